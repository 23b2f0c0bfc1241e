package y.layout.hierarchic;

import y.base.DataProvider;
import y.base.Edge;
import y.base.ListCell;
import y.base.Node;
import y.base.NodeList;
import y.base.NodeMap;
import y.layout.LayoutGraph;
import y.util.Tuple;

/**
 * Wraps a given drawing algorithm in a preprocessing step for
 * the median calculation of edges.
 * In a preprocessing step, for every node n with an even number (greater than one)
 * of out-edges (or in-edges), an intermediate dummy node is connected via
 * a dummy edge to n. The dummy node is inserted into the adjacent row halfway
 * between the ends of the two middle edges of n. The dummy nodes are removed
 * again after the delegate has assigned the coordinates.
 */
public class MedianDrawerWrapper implements Drawer
{

  protected Drawer drawerDelegate;
  protected NodeMap dummy;

  private NodeList insertedDummies;
  private NodeMap cellMap;
  private NodeMap layerIds;

  public MedianDrawerWrapper(Drawer drawerDelegate)
  {
    this.drawerDelegate = drawerDelegate;
  }

  public void assignCoordinates
      (
          LayoutGraph graph,
          NodeList[] rowArray,
          DataProvider idp
          )
  {
    // The dummies get their layer written into this map, so a read-only DataProvider is refused.
    if (idp instanceof NodeMap)
    {
      layerIds = (NodeMap) idp;
    }
    else throw new IllegalStateException("Expected NodeMap layerID!");

    cellMap = graph.createNodeMap();
    insertedDummies = new NodeList();

    preprocess(graph, rowArray, layerIds);

    drawerDelegate.assignCoordinates(graph, rowArray, layerIds);

    postprocess(graph, rowArray, layerIds);

    // Guards against the map having been replaced during the delegate run.
    if (layerIds != idp)
    {
      throw new IllegalStateException("Expected NodeMap layerID!");
    }

    graph.disposeNodeMap(cellMap);
    cellMap = null;
    insertedDummies = null;
    dummy = null;
  }

  public void setDummyMap(NodeMap dummyMap)
  {
    this.dummy = dummyMap;
    drawerDelegate.setDummyMap(dummy);
  }

  public void setMinimalEdgeDistance(double minimalEdgeDistance)
  {
    drawerDelegate.setMinimalEdgeDistance(minimalEdgeDistance);
  }

  public void setMinimalLayerDistance(double minimalLayerDistance)
  {
    drawerDelegate.setMinimalLayerDistance(minimalLayerDistance);
  }

  public void setMinimalMultiEdgeDistance(double minimalMultiEdgeDistance)
  {
    drawerDelegate.setMinimalMultiEdgeDistance(minimalMultiEdgeDistance);
  }

  public void setMinimalNodeDistance(double minimalNodeDistance)
  {
    drawerDelegate.setMinimalNodeDistance(minimalNodeDistance);
  }

  protected void preprocess
      (
          LayoutGraph graph,
          NodeList[] rowArray,
          NodeMap layer
          )
  {
    int i;
    ListCell la;
    NodeList adjacentRow;

    for (i = 0; i < rowArray.length; i++)
    {
      for (ListCell lc = rowArray[i].firstCell(); lc != null; lc = lc.succ())
      {
        // Maps each node to its own list cell so that positions within a row can be reached in
        // constant time.
        cellMap.set(lc.getInfo(), lc);
      }
    }

    for (i = 0; i < rowArray.length - 1; i++)
    {
      adjacentRow = rowArray[i + 1];

      for (la = rowArray[i].firstCell(); la != null; la = la.succ())
      {
        Node n = (Node) la.getInfo();

        // Only an even out-degree has two middle edges whose ends are averaged; an odd degree
        // already has one median target.
        if (n.outDegree() > 1 && n.outDegree() % 2 == 0)
        {
          // Steps to the first of the two middle edges. Example: 4 out-edges gives z 2 and one
          // step, so the second edge.
          int z = n.outDegree() / 2;
          Edge middleEdge = n.firstOutEdge();

          for (z--; z > 0; z--) middleEdge = middleEdge.nextOutEdge();

          ListCell firstLC = (ListCell) cellMap.get(middleEdge.target());
          // Assumes both middle targets lie in row i+1, i.e. the cells walked toward each other
          // are in the same list.
          ListCell lastLC = (ListCell) cellMap.get(middleEdge.nextOutEdge().target());

          // both middle edges end at the same node, no dummy is needed
          if (firstLC == lastLC)
          {
            continue;
          }

          // move both cells towards each other to find the middle position
          boolean moveFirst = true;

          // Stepping the two cells in turn meets roughly halfway between them. Example: cells at
          // positions 1 and 5 meet at 3.
          while (firstLC != lastLC)
          {
            if (moveFirst)
            {
              moveFirst = false;
              firstLC = firstLC.succ();
            }
            else
            {
              moveFirst = true;
              lastLC = lastLC.pred();
            }
          }

          Node dummyTarget = graph.createNode();
          insertedDummies.add(Tuple.create(dummyTarget, adjacentRow));
          // The dummy goes before the middle cell; its cell is stored so postprocess can remove
          // it.
          cellMap.set(dummyTarget, adjacentRow.insertBefore(dummyTarget, firstLC));
          layer.setInt(dummyTarget, i + 1);

          // The new edge is put right after the first middle edge, giving an odd degree whose
          // median lies at the dummy.
          graph.createEdge(n, middleEdge, dummyTarget, null, 0, 0);

          // Zero size, so the dummy takes no room in the row.
          graph.setSize(dummyTarget, 0, 0);
        }
      }
    }

    // Same step for an even in-degree, with a dummy added to the row above.
    for (i = rowArray.length - 1; i >= 1; i--)
    {
      adjacentRow = rowArray[i - 1];

      for (la = rowArray[i].firstCell(); la != null; la = la.succ())
      {
        Node n = (Node) la.getInfo();

        if (n.inDegree() > 1 && n.inDegree() % 2 == 0)
        {
          int z = n.inDegree() / 2;
          Edge middleEdge = n.firstInEdge();

          for (z--; z > 0; z--) middleEdge = middleEdge.nextInEdge();

          ListCell firstLC = (ListCell) cellMap.get(middleEdge.source());
          ListCell lastLC = (ListCell) cellMap.get(middleEdge.nextInEdge().source());

          // both middle edges start at the same node, no dummy is needed
          if (firstLC == lastLC)
          {
            continue;
          }

          // move both cells towards each other to find the middle position
          boolean moveFirst = true;

          while (firstLC != lastLC)
          {
            if (moveFirst)
            {
              moveFirst = false;
              firstLC = firstLC.succ();
            }
            else
            {
              moveFirst = true;
              lastLC = lastLC.pred();
            }
          }

          Node dummySource = graph.createNode();
          insertedDummies.add(Tuple.create(dummySource, adjacentRow));
          cellMap.set(dummySource, adjacentRow.insertBefore(dummySource, firstLC));
          layer.setInt(dummySource, i - 1);

          graph.createEdge(dummySource, null, n, middleEdge, 0, 0);

          graph.setSize(dummySource, 0, 0);
        }
      }
    }
  }

  protected void postprocess(LayoutGraph graph, NodeList[] ranks, NodeMap layer)
  {
    for (ListCell lc = insertedDummies.firstCell(); lc != null; lc = lc.succ())
    {
      Tuple t = (Tuple) lc.getInfo();

      Node dummyNode = (Node) t.o1;
      NodeList containingList = (NodeList) t.o2;
      // Each dummy is removed from its row list and from the graph, leaving both as before
      // preprocessing.
      containingList.removeCell((ListCell) cellMap.get(dummyNode));
      graph.removeNode(dummyNode);
    }
  }

  public Drawer getDelegate()
  {
    return drawerDelegate;
  }

  public void setDelegate(Drawer drawerDelegate)
  {
    this.drawerDelegate = drawerDelegate;
  }
}
