/*
 * Moves a Graph2DView's zoom and center from their values at start to fixed targets over a set
 * frame count. initAnimation must run before calcNextFrame, since the start values are only
 * captured there.
 */
package y.view;

import java.awt.geom.Point2D;

import y.anim.AnimationListener;
import y.anim.AnimationObject;

/* Used internally for Graph2DView. 
 * Animates zoom level and view center linearly towards the given targets.
 */
class ZoomPanAnimation implements AnimationObject
{
    double targetZoom;
    double startZoom;
    Point2D targetCenter;
    Point2D startCenter;

    Graph2DView view;

    public ZoomPanAnimation(Graph2DView view, double targetZoom, Point2D targetCenter)
    {
	this.targetZoom = targetZoom;
	this.targetCenter = targetCenter;
	this.view = view;
    }

    public AnimationListener getAnimationListener()
    {
	return view;
    }

    public int getAnimationLength()
    {
	// Thirty frames; calcNextFrame divides by this, so frame 15 lands halfway.
	return 6*5;
    }

    public long getPreferredDuration()
    {
	return 500;
    }

    public void initAnimation()
    {
	startZoom = view.getZoom();
	startCenter = view.getCenter();
    }

    public void calcNextFrame(int framenr, int millis)
    {
	double frames = getAnimationLength();
	// Going from zoom 1 to 2, frame 15 of 30 sets 1 + 1*15/30 = 1.5.
	double zoom = startZoom + (targetZoom - startZoom) * framenr / frames;
	view.setZoom(zoom);
	view.setCenter(
		       startCenter.getX() + (targetCenter.getX() - startCenter.getX()) * framenr / frames, 
		       startCenter.getY() + (targetCenter.getY() - startCenter.getY()) * framenr / frames
		       );
    }

    public void disposeAnimation()
    {
    }

}
