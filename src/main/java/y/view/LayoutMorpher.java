/*
 * Animates a Graph2D from its current geometry to a target GraphLayout. initAnimation must run
 * first: it applies node sizes, port offsets and label parameters at once, and records per-node
 * and per-bend deltas in the order the node and edge cursors yield them, adding bends where the
 * target path has more points and marking surplus ones. calcNextFrame moves each node and bend by
 * a share of its delta, and at the last frame assignLayout writes the exact target coordinates.
 * disposeAnimation then removes the surplus bends. The view is panned and zoomed along, panned
 * toward a focus node, or, when the layout has bounds, fitted once.
 */
package y.view;

import java.awt.Rectangle;
import java.awt.geom.Point2D;

import y.anim.AnimationCommand;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.Node;
import y.base.NodeCursor;
import y.base.YCursor;
import y.base.YList;
import y.geom.YPoint;
import y.layout.EdgeLabelLayout;
import y.layout.EdgeLayout;
import y.layout.GraphLayout;
import y.layout.NodeLabelLayout;
import y.layout.NodeLayout;

/**
 * A command that morphs an actual graph structure to a given
 * instance of a {@link GraphLayout}.
 * This morphing is realized by an animated transformation
 * from actual coordinates to the ones given by the target layout.
 */
public class LayoutMorpher extends AnimationCommand
{
  Graph2D graph;
  GraphLayout layout;
  /**
   * Surplus bends that are steered to a midpoint during the animation; filled by initAnimation and
   * removed from their edges in disposeAnimation.
   */
  YList addedBends;
  /**
   * Target minus current position per node, indexed in node cursor order; calcNextFrame assumes
   * the graph keeps the same nodes in the same order between the two calls.
   */
  double[] nodeDeltaX;
  double[] nodeDeltaY;
  /**
   * One array per edge in edge cursor order, with one delta per bend as counted after
   * initAnimation added bends, so its length matches the bend count during the frames.
   */
  double[][] bendDeltaX;
  double[][] bendDeltaY;
  YList spareList;
  /**
   * When set and smooth transform is off, the view center is panned toward this node's target
   * center.
   */
  Node focusNode;
  //used to animate a translation
  Point2D centerOffset;
  //used to animate zooming
  double zoomStep;
  Graph2DView view;
  //indicates whether smooth view transformation should be used
  boolean smoothViewTransform = false;

  /**
   * Creates a new <code>LayoutMorpher</code> instance.
   */
  public LayoutMorpher( Graph2DView _view,  GraphLayout _layout  )
  {
    super( _view );
    this.graph = _view.getGraph2D();
    this.view = _view;
    this.layout = _layout;
    // The animation length is the divisor for every per-frame step in calcNextFrame and for
    // zoomStep, so a delta of 100 with length 25 moves 4 units per unit of aiLastMillis.
    setAnimationLength( 25 );
    setPreferredDuration( 1000 );
  }

  public void setFocusNode(Node node){
      this.focusNode = node;
  }
  public void setSmoothViewTransform(boolean enable){
      this.smoothViewTransform = enable;
  }

  /**
   * initializes the animation.
   */
  public void initAnimation()
  {
    nodeDeltaX = new double[graph.nodeCount()];
    nodeDeltaY = new double[graph.nodeCount()];
    NodeLabelLayout[] nodeLabelLayout;

    NodeCursor nc = graph.nodes();
    for (int i = 0; nc.ok(); ++i) {
      Node node = nc.node();
      NodeLayout il = layout.getNodeLayout(nc.node());

      // Resizing happens before the deltas are taken, so the deltas start from the post-resize x
      // and y; size itself jumps at once and only position is animated.
      double width = graph.getWidth(node);
      double height = graph.getHeight(node);
      //update realizer size: note that this might affect positions of
      // attached bends
      if( il.getWidth() != width || il.getHeight() != height ){
        graph.setSize( node, il.getWidth(),  il.getHeight());
      }
      //update position
      nodeDeltaX[i] = il.getX()-graph.getX(node);
      nodeDeltaY[i] = il.getY()-graph.getY(node);

      //copy label positions
      nodeLabelLayout = layout.getNodeLabelLayout(node);
      // Only the first target node label's model parameter is copied, to the realizer's first
      // label, and it takes effect immediately rather than animating.
      if (nodeLabelLayout != null && nodeLabelLayout.length >0)
          graph.getRealizer(node).getLabel().setModelParameter(nodeLabelLayout[0].getModelParameter());
      nc.next();
    }

    bendDeltaX = new double[graph.edgeCount()][];
    bendDeltaY = new double[graph.edgeCount()][];
    addedBends = new YList();

    EdgeCursor ec = graph.edges();
    for (int i = 0; ec.ok(); ++i) {
      Edge edge = ec.edge();
      EdgeRealizer er = graph.getRealizer(edge);
      EdgeLayout el = layout.getEdgeLayout(edge);
    if(el==null)y.util.D.bug("edgelayout is null! "+edge);
      //update port positions
      YPoint anP = el.getSourcePoint();
      // Port offsets jump to their target values at once; only node and bend positions are
      // interpolated.
      er.getSourcePort().setOffsets(anP.getX(),anP.getY());
      anP = el.getTargetPoint();
      er.getTargetPort().setOffsets(anP.getX(),anP.getY());

      //update bends
      if (el.pointCount() > er.bendCount()) {
    // Create enough bends for the path to be configurated
        Point2D sourcePoint =
            new Point2D.Double(graph.getCenterX(edge.source()),
                               graph.getCenterY(edge.source()));
        Point2D target;
        if(er.bendCount() > 0){
            Bend bend = er.getBend(0);
            target = new Point2D.Double(bend.getX(), bend.getY());
        }
         else
             target = new Point2D.Double(graph.getCenterX(edge.target()),
                                 graph.getCenterY(edge.target()));

        // New bends start at the midpoint between the source center and the first existing bend,
        // or the target center if there is none; e.g. source center (0,0) and first bend (100,40)
        // give (50,20).
        double newBendX = (target.getX()+sourcePoint.getX())/2;
        double newBendY = (target.getY()+sourcePoint.getY())/2;

        while (el.pointCount() > er.bendCount()) {
            // Each new bend is created relative to the current first bend; a null result stops the
            // loop, leaving fewer bends than target points instead of looping forever.
            if (er.createBend(newBendX,newBendY,er.getBend(0),1) == null) {
              // can't create any more bends -> break to prevent endless loop
              break;
            }
        }

        bendDeltaX[i] = new double[er.bendCount()];
        bendDeltaY[i] = new double[er.bendCount()];

        double[] xnd = bendDeltaX[i];
        double[] ynd = bendDeltaY[i];
        BendCursor bc = er.bends();
        // The loop stops at whichever runs out first, so if bend creation was cut short the extra
        // target points get no delta and each bend still has its own array slot.
        for (int k = 0; k < el.pointCount() && bc.ok(); ++k) {
          YPoint p = el.getPoint(k);
          xnd[k] = p.getX()-bc.bend().getX();
          ynd[k] = p.getY()-bc.bend().getY();
          bc.next();
        }
      } else {
          // Here the edge has at least as many bends as the target has points: matching bends move
          // to their points and the rest collapse to a midpoint.
          if (el.pointCount() <= er.bendCount()) {
            // Merge bends for the path to be configurated
            double nx, ny;
            if(el.pointCount()==0){
                YPoint anchorP = el.getSourcePoint();
                NodeLayout nl = layout.getNodeLayout(edge.source());
                // The source point is an offset from the node center, so the absolute position
                // adds the node's x plus half its width; e.g. x 10, width 40, offset 5 gives 35.
                nx = anchorP.getX() + nl.getX() + nl.getWidth()/2;
                ny = anchorP.getY() + nl.getY() + nl.getHeight()/2;
            }
             else{
              // With target points present, the last one starts the final segment where the
              // surplus bends are gathered.
              YPoint aPoint = el.getPoint(el.pointCount()-1);
              nx = aPoint.getX();
              ny = aPoint.getY();
             }
            //calc target point
              NodeLayout nl = layout.getNodeLayout(edge.target());
              YPoint anchorP = el.getTargetPoint();
              // Target anchor in absolute coordinates, computed like the source side; surplus
              // bends head for the midpoint between this and the start point.
              double ox = anchorP.getX() + nl.getX() + nl.getWidth()/2;
              double oy = anchorP.getY() + nl.getY() + nl.getHeight()/2;

            //position extra bends in the middle of source and target
            double aBx = (ox+nx)/2;
            double aBy = (oy+ny)/2;
            int index = 0;
            bendDeltaX[i] = new double[er.bendCount()];
            bendDeltaY[i] = new double[er.bendCount()];
            double[] xnd = bendDeltaX[i];
            double[] ynd = bendDeltaY[i];
            BendCursor bc = er.bends();
            for (; index < el.pointCount(); ++index, bc.next())
            {
              YPoint p = el.getPoint(index);
              xnd[index] = p.getX()-bc.bend().getX();
              ynd[index] = p.getY()-bc.bend().getY();
            }

            while (bc.ok()) {
              // mark bend at the current cursor position
              //for later removal
              xnd[index] = aBx-bc.bend().getX();
              ynd[index] = aBy-bc.bend().getY();
              // Surplus bends are only recorded here; they stay on the edge through every frame
              // and are removed in disposeAnimation.
              addedBends.addFirst(bc.bend());
              bc.next();
              index++;
            }
          }
        }
      EdgeLabelLayout[] labelLayouts = graph.getEdgeLabelLayout(edge);
      EdgeLabelLayout[] targetLabelLayouts = layout.getEdgeLabelLayout(edge);
      // Edge label parameters are copied pairwise up to the shorter of the two arrays, immediately
      // rather than animated.
      if (labelLayouts != null && targetLabelLayouts != null)
          for (int j=0; j<labelLayouts.length && j<targetLabelLayouts.length; j++)
              labelLayouts[j].setModelParameter(targetLabelLayouts[j].getModelParameter());
      ec.next();
    }

    //init smooth view transformation
    if( smoothViewTransform ){
      Rectangle visibleRect;
      // centerOffset becomes the full vector from the current view center to the target bounding
      // box center; calcNextFrame spreads it over the frames.
      centerOffset = view.getCenter();
      Rectangle rLayout =  layout.getBoundingBox();
      centerOffset.setLocation(
          rLayout.getX()+rLayout.getWidth()/2-centerOffset.getX(),
          rLayout.getY()+rLayout.getHeight()/2-centerOffset.getY());
      //record  rectangles for zooming
      visibleRect = view.getVisibleRect();
      double z = view.getZoom();
      //calc new zoom factor
      view.fitRectangle(rLayout);
      // The view is fitted to the target bounds only to read the zoom it would need, then fitted
      // back to the visible rectangle; e.g. zoom 1.0 to 0.5 over 25 frames gives a step of -0.02.
      zoomStep = (view.getZoom()-z)/ getAnimationLength();
      //restore current state
      view.fitRectangle(visibleRect);
    }
    else if(focusNode!=null) {
        centerOffset = view.getCenter();
        NodeLayout nl = layout.getNodeLayout(focusNode);
        centerOffset.setLocation(nl.getX()+nl.getWidth()/2-centerOffset.getX(),
                                 nl.getY()+nl.getHeight()/2-centerOffset.getY());
    }
    else if(layout.getBoundingBox() != null)
        //adjust view to target layout
        view.fitRectangle(layout.getBoundingBox());
  }

  /**
   * calculate the given animation steps.
   */
  public void calcNextFrame(  int aiCurrentFrame, int aiLastMillis )
  {
    int animationLength = this.getAnimationLength();
    // Before the last frame positions move by increments; from then on assignLayout sets the exact
    // target, so the end state does not depend on how the increments added up.
    if( aiCurrentFrame < animationLength )
    {
      int i = 0;
      for( NodeCursor nc = graph.nodes(); nc.ok(); i++, nc.next() )
      {
        NodeRealizer rn = graph.getRealizer(nc.node());
        // The step is delta times aiLastMillis divided by the animation length; i must follow the
        // same node order as in initAnimation.
        rn.moveBy((aiLastMillis*nodeDeltaX[i])/animationLength,(aiLastMillis*nodeDeltaY[i])/animationLength);
      }

      int ePos=0;
      for( EdgeCursor ec = graph.edges(); ec.ok(); ec.next(), ePos++ ){
        Edge edge = ec.edge();
        EdgeRealizer er = graph.getRealizer(edge);
        int pos=0;
        for (BendCursor bc = er.bends(); bc.ok(); bc.next(), pos++)
        {
          Bend b = bc.bend();
          // bendDeltaX[ePos] has one slot per bend recorded in initAnimation, so bends added or
          // removed in between would break this indexing.
          double dx = (aiLastMillis*bendDeltaX[ePos][pos])/animationLength;
          double dy = (aiLastMillis*bendDeltaY[ePos][pos])/animationLength;
          b.moveBy(dx,dy);
        }
      }
    }
    else
      assignLayout( graph, layout );

    // The view translation also runs on the final frame. As in initAnimation, the smooth view
    // transform takes precedence over the focus node.
    if( focusNode!=null && !smoothViewTransform ){
      //translate
      Point2D currp = view.getCenter();
      view.setCenter(currp.getX()+(aiLastMillis*centerOffset.getX())/animationLength,
                              currp.getY()+(aiLastMillis*centerOffset.getY())/animationLength);
    }else if (smoothViewTransform) {
        //transform
        Point2D currp = view.getCenter();
        view.setCenter( currp.getX()+(aiLastMillis*centerOffset.getX())/animationLength,
                                currp.getY()+(aiLastMillis*centerOffset.getY())/animationLength);
        // zoomStep was already divided by the animation length, so here it is only scaled by
        // aiLastMillis.
        view.setZoom(view.getZoom()+(aiLastMillis*zoomStep));
    }
  }


  public void redo()
  {
  }

  public void undo()
  {
  }


  /**
   * Disposes the animation.
   */
  public void disposeAnimation()
  {
    // Until this runs after the animation, the surplus bends remain on their edges at their
    // midpoint.
    for( YCursor c = addedBends.cursor(); c.ok(); c.next() )
    {
      Bend b = (Bend) c.current();
      graph.getRealizer(b.getEdge()).removeBend(b);
    }
  }

  /**
   * Sets node x and y and edge end points from the layout and moves bends in order onto the target
   * points; bends beyond the target point count, such as the surplus ones, keep their place. Node
   * sizes are left alone, as initAnimation already applied them.
   */
  protected static void assignLayout(Graph2D aGraph, GraphLayout aLayout) {
    // Assign node geometry
    for (NodeCursor nc = aGraph.nodes(); nc.ok(); nc.next()) {
      NodeRealizer rn = aGraph.getRealizer(nc.node());
      NodeLayout   il = aLayout.getNodeLayout(nc.node());

      rn.setX(il.getX());
      rn.setY(il.getY());
    }

    // Assign edge geometry
    for (EdgeCursor ec = aGraph.edges(); ec.ok(); ec.next()) {
      EdgeLayout el = aLayout.getEdgeLayout(ec.edge());
      EdgeRealizer er = aGraph.getRealizer(ec.edge());
      er.setSourcePoint(el.getSourcePoint());
      er.setTargetPoint(el.getTargetPoint());
      BendCursor bc = er.bends();
      for (int bi = 0; bc.ok() && bi < el.pointCount(); bi++) {
        YPoint aP = el.getPoint(bi);
        bc.bend().setLocation(aP.getX(), aP.getY());
        bc.next();
      }
    }
  }
}
