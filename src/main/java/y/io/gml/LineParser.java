package y.io.gml;

import y.base.YList;
import y.geom.YPoint;

/**
 * This reads a line from GML, a line consists of start and endpoint
 * and a number of breakpoints.
 */
public class LineParser extends ItemParser{
  private YList pointList;
  private ItemParser pointParser;  
  
  /**
   * Creates a new line parser.
   */
  public LineParser(){
    pointParser = new ItemParser();
    addChild("point",pointParser);   
  }
  
  /**
   * Begin the line and create a new pointList which will be
   * filled with each point found in this section.
   */
  public void begin(){
    super.begin();
    // A new list for each line section, so points from earlier lines never carry over.
    pointList = new YList();
  }
  
  /**
   * Add new point to the pointList when finished.
   */
  public void childFinished(ItemParser subParser){
    // Only the "point" child adds to the list; other children are ignored.
    if(subParser == pointParser)
      pointList.add(new YPoint(pointParser.getDouble("x"),pointParser.getDouble("y")));
  }
  
  /**
   * Returns the pointlist of this Line.
   */
  public YList getPointList(){
    return pointList;
  }
  
  /**
   * Returns the pointList parsed by this LineParser.
   */
  public Object getItem() {
    return pointList;
  }
}
