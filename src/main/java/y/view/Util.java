package y.view;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * A convenience class.
 */
public final class Util {

  public static float[] FLOAT2 = new float[2];
  public static float[] FLOAT6 = new float[6];
  public static Point2D POINT2D = new Point2D.Double();
  public static AffineTransform TRANSFORM = new AffineTransform();
  
   public static final double EPSILON = 0.000001d;
  
  /*
  * This map maps graphics2d to a depth. if it is not found it is assumed to be 0
  */
  private static final Map aliasDepths = new WeakHashMap();
  private static Graphics2D currentGraphics;
  private static int aliasDepth;
  
  private Util() {}

  /**
   * Switches on antialiasing for the given graphics context.
   */
  public static void alias(Graphics2D gfx) {
  	// Depth is tracked per context. Switching contexts stores the old depth, or drops the stored
  	// one when it is 0, and then loads the new one, which defaults to 0 when absent.
  	if (gfx != currentGraphics) {
  		if ((currentGraphics != null) && (aliasDepth != 0)) {
  			aliasDepths.put(currentGraphics, new Integer(aliasDepth));
  		} else if (currentGraphics != null) {
  			aliasDepths.remove(currentGraphics);
  		}
  		currentGraphics = gfx;
  		
  		Integer depth = (Integer) aliasDepths.get(gfx);
  		aliasDepth = depth == null ? 0 : depth.intValue();
  	}

  	// Calls nest: two alias calls need two unalias calls before antialiasing turns off again.
  	++aliasDepth;
  	
  	// Any positive depth keeps both shape and text antialiasing on, so a nested call sets the same
  	// hints again.
  	if (aliasDepth > 0) {
      gfx.setRenderingHint(
        RenderingHints.KEY_ANTIALIASING,
        RenderingHints.VALUE_ANTIALIAS_ON);
      gfx.setRenderingHint(
        RenderingHints.KEY_TEXT_ANTIALIASING,
        RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    }
  }

  /**
   * Switches off antialiasing for the given graphics context.
   */
  public static void unalias(Graphics2D gfx) {
  	// This does the same per-context swap as alias, so alias and unalias can be interleaved across
  	// several contexts.
  	if (gfx != currentGraphics) {
  		if ((currentGraphics != null) && (aliasDepth != 0)) {
  			aliasDepths.put(currentGraphics, new Integer(aliasDepth));
  		} else if (currentGraphics != null) {
  			aliasDepths.remove(currentGraphics);
  		}
  		currentGraphics = gfx;
  		
  		Integer depth = (Integer) aliasDepths.get(gfx);
  		aliasDepth = depth == null ? 0 : depth.intValue();
  	}

  	--aliasDepth;
  	
  	// Hints are switched off only once the depth reaches 0 or below. An extra unalias leaves a
  	// negative depth, which later alias calls must make up.
  	if (aliasDepth <= 0) {
      gfx.setRenderingHint(
        RenderingHints.KEY_ANTIALIASING,
        RenderingHints.VALUE_ANTIALIAS_OFF);
      gfx.setRenderingHint(
        RenderingHints.KEY_TEXT_ANTIALIASING,
        RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
    }
  }
}
