/*
 * Checks GMLIOHandler in both directions. The first test writes a sample graph, reads the text
 * into a new Graph2D and writes that again. describe prints every property a reader has to
 * restore, so two graphs compare as two strings, and equal texts show that the writer's output is
 * stable. The second test reads hand-written GML and checks each parsed value against the text.
 * write and read both go through the platform default charset, so a string from one reads back in
 * the other.
 */
package y.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.Test;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.Node;
import y.base.NodeCursor;
import y.view.ArcEdgeRealizer;
import y.view.Arrow;
import y.view.BendCursor;
import y.view.EdgeLabel;
import y.view.EdgeRealizer;
import y.view.Graph2D;
import y.view.LineType;
import y.view.NodeLabel;
import y.view.NodeRealizer;
import y.view.PolyLineEdgeRealizer;
import y.view.ShapeNodeRealizer;
import y.view.SplineEdgeRealizer;
import y.view.YLabel;

public class GMLIOHandlerTest {

  /** Writes, reads back into a new graph, and writes again: same graph, same text. */
  @Test
  public void roundTripKeepsGraphAndText() throws IOException {
    Graph2D g = sample();
    String text = write(g);
    Graph2D back = read(text);

    assertEquals(describe(g), describe(back));
    assertEquals(text, write(back));
    // the round trip went through the places the realizers and the mends decide
    assertTrue(text.contains("anchor\t\"se\""));
    assertTrue(text.contains("targetArrow\t\"delta\""));
    assertTrue(text.contains("style\t\"dotted\""));
    assertTrue(text.contains("type\t\"arc\""));
    assertTrue(text.contains("position\t\"thead\""));
    // Label 1 of the first node is the added south-east label, and it comes back with its model
    // and position.
    NodeLabel se = back.getRealizer(back.firstNode()).getLabel(1);
    assertEquals(NodeLabel.EIGHT_POS, se.getModel());
    assertEquals(NodeLabel.SE, se.getPosition());
    // The first edge keeps exactly its one label.
    assertEquals(1, back.getRealizer(back.getEdgeArray()[0]).labelCount());
    assertEquals(30f, ((ArcEdgeRealizer) back.getRealizer(back.getEdgeArray()[1])).getHeight(), 0);
  }

  /** The parsers' rules on hand-written GML: defaults, arrow lists, anchors, free labels, ports. */
  @Test
  public void parsersReadHandWrittenGml() throws IOException {
    // The text mixes XML entities, an exponent number, empty and free labels, an unknown section
    // and an edge to an id that no node has.
    Graph2D g = read("graph [\n"
        + " node [ id 7 label \"a &amp; &quot;b&quot; &#x20ac;\"\n"
        + "  graphics [ x 100 y 50 w 40.0 h 2E1 type \"oval\" hasFill 0 outlineStyle \"dashed\" ]\n"
        + "  LabelGraphics [ ]\n"
        + "  LabelGraphics [ text \"free\" x 90.0 y 70 ]\n"
        + "  LabelGraphics [ text \"se\" anchor \"se\" ] ]\n"
        + " node [ id 8 unknown [ x 1 ] ]\n"
        + " edge [ source 7 target 8\n"
        + "  graphics [ arrow \"both\" width 3 style \"dashed\" type \"arc\" ]\n"
        + "  edgeAnchor [ xSource 1.0 ] ]\n"
        + " edge [ source 7 target 99 ] ]\n");

    assertEquals(2, g.nodeCount());
    // The edge to id 99 is dropped, because no node has that id.
    assertEquals(1, g.edgeCount());
    NodeRealizer nr = g.getRealizer(g.firstNode());
    // &amp;, &quot; and the numeric &#x20ac; are all decoded.
    assertEquals("a & \"b\" \u20ac", nr.getLabelText());
    // GML x and y are centers: 100 - 40 / 2 = 80 and 50 - 20 / 2 = 40, where h 2E1 is 20.
    assertEquals(80, nr.getX(), 0);
    assertEquals(40, nr.getY(), 0);
    assertEquals(20, nr.getHeight(), 0);
    assertEquals(ShapeNodeRealizer.ELLIPSE, ((ShapeNodeRealizer) nr).getShapeType());
    // hasFill 0 leaves the node with no fill color.
    assertEquals(null, nr.getFillColor());
    assertSame(LineType.DASHED_1, nr.getLineType());
    NodeLabel free = nr.getLabel(1);
    assertEquals(NodeLabel.FREE, free.getModel());
    // The free label's x 90 and y 70 become offsets from the node's top-left corner (80, 40),
    // which gives 10 and 30.
    assertEquals(10, free.getOffsetX(), 0);
    assertEquals(30, free.getOffsetY(), 0);
    assertEquals(NodeLabel.EIGHT_POS, nr.getLabel(2).getModel());
    assertEquals(NodeLabel.SE, nr.getLabel(2).getPosition());

    EdgeRealizer er = g.getRealizer(g.getEdgeArray()[0]);
    ArcEdgeRealizer arc = (ArcEdgeRealizer) er;
    assertEquals(1, arc.getArcType());
    // arrow "both" puts the standard arrow at each end, and width 3 with style dashed gives
    // DASHED_3.
    assertSame(Arrow.STANDARD, er.getSourceArrow());
    assertSame(Arrow.STANDARD, er.getTargetArrow());
    assertSame(LineType.DASHED_3, er.getLineType());
    // xSource 1.0 is read relative to half the source node's width: 1.0 * 40 / 2 = 20.
    assertEquals(20, er.getSourcePort().getOffsetX(), 0);
  }

  private static Graph2D sample() {
    Graph2D g = new Graph2D();
    ShapeNodeRealizer r0 = new ShapeNodeRealizer();
    r0.setShapeType(ShapeNodeRealizer.ELLIPSE);
    // A half-transparent fill, so the alpha must survive the round trip.
    r0.setFillColor(new Color(255, 0, 0, 128));
    r0.setLineColor(Color.blue);
    r0.setSize(60, 40);
    r0.setCenter(100, 80);
    r0.setLabelText("A");
    r0.getLabel().setPosition(NodeLabel.TOP);
    r0.getLabel().setFontStyle(Font.BOLD);
    r0.addLabel(new NodeLabel("south east", NodeLabel.EIGHT_POS));
    r0.getLabel(1).setPosition(NodeLabel.SE);
    Node n0 = g.createNode(r0);

    ShapeNodeRealizer r1 = new ShapeNodeRealizer();
    r1.setShapeType(ShapeNodeRealizer.DIAMOND);
    r1.setFillColor2(Color.yellow);
    // No line color here, and this is the only node with a second fill color.
    r1.setLineColor(null);
    r1.setLineType(LineType.getLineType(2, LineType.DASHED_STYLE));
    r1.setCenter(300, 200);
    r1.setLabelText("B \"quoted\" & \u20ac");
    r1.getLabel().setModel(NodeLabel.CORNERS);
    r1.getLabel().setPosition(NodeLabel.NW);
    r1.addLabel(new NodeLabel("free", NodeLabel.FREE));
    Node n1 = g.createNode(r1);
    g.getRealizer(n1).getLabel(1).setOffset(5, -20);

    // A node with the graph's default realizer and no fill.
    Node n2 = g.createNode();
    g.getRealizer(n2).setCenter(50, 300);
    g.getRealizer(n2).setFillColor(null);

    Edge e0 = g.createEdge(n0, n1);
    EdgeRealizer er0 = g.getRealizer(e0);
    er0.appendBend(100, 200);
    er0.appendBend(200, 250.5);
    er0.setSourceArrow(Arrow.WHITE_DIAMOND);
    er0.setTargetArrow(Arrow.DELTA);
    er0.setLineType(LineType.getLineType(2, LineType.DOTTED_STYLE));
    er0.setLineColor(Color.green);
    er0.setLabelText("e0");
    er0.getLabel().setModel((byte) 2);
    er0.getLabel().setPosition((byte) 14);

    ArcEdgeRealizer arc = new ArcEdgeRealizer();
    arc.setHeight(30);
    arc.setTargetArrow(Arrow.STANDARD);
    // A source port at offset (15, 0).
    arc.setSourcePort(new y.view.Port(15, 0));
    g.setRealizer(g.createEdge(n1, n2), arc);

    // A spline and a polyline with smoothed bends; describe tells them apart by class name and by
    // the smoothing flag.
    SplineEdgeRealizer spline = new SplineEdgeRealizer();
    spline.appendBend(20, 150);
    g.setRealizer(g.createEdge(n2, n0), spline);
    PolyLineEdgeRealizer smooth = new PolyLineEdgeRealizer();
    smooth.setSmoothedBends(true);
    smooth.appendBend(400, 80);
    g.setRealizer(g.createEdge(n1, n0), smooth);
    return g;
  }

  private static String write(Graph2D g) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    new GMLIOHandler().write(g, out);
    return out.toString();
  }

  private static Graph2D read(String text) throws IOException {
    Graph2D g = new Graph2D();
    new GMLIOHandler().read(g, new ByteArrayInputStream(text.getBytes()));
    return g;
  }

  /** Lists what a reader must restore: shapes, boxes, colors, lines, labels, ends, bends, arrows. */
  private static String describe(Graph2D g) {
    StringBuilder sb = new StringBuilder();
    for (NodeCursor nc = g.nodes(); nc.ok(); nc.next()) {
      NodeRealizer r = g.getRealizer(nc.node());
      // The cast requires every node realizer to be a ShapeNodeRealizer.
      sb.append(r.getClass().getSimpleName()).append(((ShapeNodeRealizer) r).getShapeType())
          .append(r.getBoundingBox()).append(r.getFillColor()).append(r.getFillColor2())
          .append(r.getLineColor()).append(r.getLineType().getLineWidth())
          .append(r.getLineType().getLineStyle());
      for (int i = 0; i < r.labelCount(); i++) {
        describe(sb, r.getLabel(i));
      }
      sb.append('\n');
    }
    for (EdgeCursor ec = g.edges(); ec.ok(); ec.next()) {
      EdgeRealizer r = g.getRealizer(ec.edge());
      // Source and target indices catch edges reattached to other nodes, and port offsets, bends,
      // arc data and smoothing follow.
      sb.append(r.getClass().getSimpleName()).append(ec.edge().source().index())
          .append(ec.edge().target().index()).append(r.getSourceArrow().getType())
          .append(r.getTargetArrow().getType()).append(r.getLineColor())
          .append(r.getLineType().getLineWidth()).append(r.getLineType().getLineStyle())
          .append(r.getSourcePort().getOffsetX()).append(r.getSourcePort().getOffsetY());
      for (BendCursor bc = r.bends(); bc.ok(); bc.next()) {
        sb.append(" (").append(bc.bend().getX()).append(',').append(bc.bend().getY()).append(')');
      }
      if (r instanceof ArcEdgeRealizer) {
        ArcEdgeRealizer a = (ArcEdgeRealizer) r;
        sb.append(a.getArcType()).append(a.getHeight()).append(a.getRatio());
      }
      if (r instanceof PolyLineEdgeRealizer) {
        sb.append(((PolyLineEdgeRealizer) r).getSmoothedBends());
      }
      for (int i = 0; i < r.labelCount(); i++) {
        describe(sb, r.getLabel(i));
      }
      sb.append('\n');
    }
    return sb.toString();
  }

  private static void describe(StringBuilder sb, YLabel l) {
    // Location is compared too, so labels must land where they were and not only keep their model.
    sb.append(" [").append(l.getText()).append(' ').append(l.getModel()).append(' ')
        .append(l.getPosition()).append(' ').append(l.getFontStyle()).append(' ')
        .append(l.getLocation()).append(']');
    if (l instanceof EdgeLabel) {
      sb.append(((EdgeLabel) l).getModelParameter());
    }
  }
}
