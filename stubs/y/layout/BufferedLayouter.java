// Small stand-in for the missing graph library class: runs a layouter on a copy of the graph and hands back the result.
package y.layout;

import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.Map;

import y.base.DataProvider;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.Node;
import y.base.NodeCursor;
import y.geom.YPoint;
import y.geom.YRectangle;
import y.layout.organic.OrganicLayouter;
import y.layout.organic.ShuffleLayouter;

/**
 * Lays out a copy of a graph (nodes, edges, their layouts and labels, and the data providers the
 * core layouter reads) with a core layouter, so the graph itself stays untouched until the result
 * is applied, e.g. by an animation.
 */
public class BufferedLayouter implements Layouter {
  /** The data-provider keys that are passed on to the copy. */
  private static final Object[] KEYS = {SELECTED_EDGES, SELECTED_NODES,
      OrganicLayouter.PREFERRED_EDGE_LENGTH_DATA, ShuffleLayouter.MINIMAL_DISTANCE_DPKEY,
      PortConstraintKeys.SOURCE_PORT_CONSTRAINT_KEY, PortConstraintKeys.TARGET_PORT_CONSTRAINT_KEY,
      PortConstraintKeys.SOURCE_GROUPID_KEY, PortConstraintKeys.TARGET_GROUPID_KEY};

  private final Layouter core;

  /** Creates a buffered layouter around the given core layouter. */
  public BufferedLayouter(Layouter core) {
    this.core = core;
  }

  /** Returns whether the core layouter can lay out the graph. */
  public boolean canLayout(LayoutGraph graph) {
    return core.canLayout(graph);
  }

  /** Computes the layout on a copy and writes it into the graph. */
  public void doLayout(LayoutGraph graph) {
    LayoutTool.applyGraphLayout(graph, calcLayout(graph));
  }

  /** Computes the layout on a copy and returns it; the graph is not changed. */
  public GraphLayout calcLayout(LayoutGraph graph) {
    LayoutGraph copy = new LayoutGraph();
    final Map<Object, Object> toCopy = new HashMap<Object, Object>();
    final Map<Object, Object> toOriginal = new HashMap<Object, Object>();
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      Node v = nc.node();
      Node c = copy.createNode();
      toCopy.put(v, c);
      toOriginal.put(c, v);
      copy.setSize(c, graph.getWidth(v), graph.getHeight(v));
      copy.setLocation(c, graph.getX(v), graph.getY(v));
      NodeLabelLayout[] labels = graph.getNodeLabelLayout(v);
      NodeLabelLayout[] copies = new NodeLabelLayout[labels.length];
      for (int i = 0; i < labels.length; i++) {
        copies[i] = new LabelCopy(labels[i].getModelParameter(), labels[i].getBox(),
            copy.getLayout(c), copy.getLayout(c), null);
      }
      copy.setLabelLayout(c, copies);
    }
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      Edge e = ec.edge();
      Edge c = copy.createEdge((Node) toCopy.get(e.source()), (Node) toCopy.get(e.target()));
      toCopy.put(e, c);
      toOriginal.put(c, e);
      EdgeLayout el = graph.getLayout(e);
      for (int i = 0; i < el.pointCount(); i++) {
        copy.getLayout(c).addPoint(el.getPoint(i).getX(), el.getPoint(i).getY());
      }
      copy.setSourcePointRel(c, el.getSourcePoint());
      copy.setTargetPointRel(c, el.getTargetPoint());
      EdgeLabelLayout[] labels = graph.getEdgeLabelLayout(e);
      EdgeLabelLayout[] copies = new EdgeLabelLayout[labels.length];
      for (int i = 0; i < labels.length; i++) {
        copies[i] = new LabelCopy(labels[i].getModelParameter(), labels[i].getBox(),
            copy.getLayout(c.source()), copy.getLayout(c.target()), labels[i]);
      }
      copy.setLabelLayout(c, copies);
    }
    // In this stub, only the data providers under the keys in KEYS reach the copy. The library
    // class makes every data provider of the graph readable on the copy.
    for (int k = 0; k < KEYS.length; k++) {
      final DataProvider dp = graph.getDataProvider(KEYS[k]);
      if (dp != null) {
        copy.addDataProvider(KEYS[k], new DataProvider() {
          public Object get(Object o) {
            return dp.get(toOriginal.get(o));
          }

          public int getInt(Object o) {
            return dp.getInt(toOriginal.get(o));
          }

          public double getDouble(Object o) {
            return dp.getDouble(toOriginal.get(o));
          }

          public boolean getBool(Object o) {
            return dp.getBool(toOriginal.get(o));
          }
        });
      }
    }
    core.doLayout(copy);
    return new DefaultGraphLayout(copy, toCopy);
  }

  /**
   * A copied label: its model parameter, and its box, which keeps its offset to the midpoint of the
   * owner's node centers (for an edge label, the centers of source and target) as they move. An
   * edge label's candidates and their boxes are those of the original label's model.
   */
  private static class LabelCopy implements NodeLabelLayout, EdgeLabelLayout {
    private Object parameter;
    private final NodeLayout a;
    private final NodeLayout b;
    private final double dx;
    private final double dy;
    private final double width;
    private final double height;
    private final EdgeLabelLayout original;

    LabelCopy(Object parameter, YRectangle box, NodeLayout a, NodeLayout b, EdgeLabelLayout original) {
      this.parameter = parameter;
      this.original = original;
      this.a = a;
      this.b = b;
      YPoint anchor = anchor();
      dx = box.getX() - anchor.getX();
      dy = box.getY() - anchor.getY();
      width = box.getWidth();
      height = box.getHeight();
    }

    private YPoint anchor() {
      return new YPoint((a.getCenterX() + b.getCenterX()) / 2, (a.getCenterY() + b.getCenterY()) / 2);
    }

    public Object getModelParameter() {
      return parameter;
    }

    public void setModelParameter(Object p) {
      parameter = p;
    }

    public YRectangle getBox() {
      YPoint anchor = anchor();
      return new YRectangle(anchor.getX() + dx, anchor.getY() + dy, width, height);
    }

    public Object[] getCandidateParameters() {
      return original.getCandidateParameters();
    }

    public YRectangle getBox(Object p, Point2D[] path) {
      return original.getBox(p, path);
    }
  }
}
