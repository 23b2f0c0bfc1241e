package y.layout.hierarchic;

import java.util.Comparator;

import y.algo.NodeOrders;
import y.base.DataProvider;
import y.base.Edge;
import y.base.Graph;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeList;
import y.base.NodeMap;
import y.geom.YPoint;

/**
 * Implements a drawing algorithm for a hierarchic graph that keeps
 * chains of nodes (linear segments) vertically aligned.
 * The chains and all remaining nodes are ordered topologically and
 * placed from left to right, each chain at one common x coordinate.
 * <p>
 *  The layout is then tightened by the following cosmetic postprocessing,
 *  repeated three times:
 *  </p>
 *
 * <p><pre><code>for each row from the top to the second last row do
 *               begin
 *                 for v := last_vertex_in_row downto first_vertex_in_row do
 *                 begin
 *                   try to move v to the median position of its successors;
 *                   if this is not possible, move it as close as possible to
 *                   that position without changing the position of other vertices
 *                 end
 *               end;
 *               for each row from the bottom to the second row do
 *                 the same with the predecessors of v
 *               </code>
 *               </pre>
 *               </p>
 * Nodes that are part of a chain are not moved by this postprocessing.
 */
public class LinearSegmentsDrawer extends AbstractDrawer
{

  protected void assignCoordinates
      (
          NodeList[] rowArray,
          DataProvider idp
          )
  {
    assignYCoords(graph, rowArray);

    // Chain graph: one node per chain of in/out-degree-1 nodes and one per other node, so a
    // topological order places each chain only after everything to its left in every row.
    Graph g = new Graph();
    NodeMap chainToList = g.createNodeMap();
    buildChainGraph(graph, rowArray, g, chainToList);

    // The row edges added by buildChainGraph make this order consistent with the left-to-right
    // order within each row.
    NodeList nl = NodeOrders.topological(g);

    // Next free x per row, indexed by the row number idp gives each node; starts at 0 for every
    // row.
    double[] nextFreeX = new double[rowArray.length];

    for (NodeCursor nc = nl.nodes(); nc.ok(); nc.next())
    {
      NodeList nodes = (NodeList) chainToList.get(nc.node());

      // A chain gets the largest x any of its rows allows, so all its nodes share one center x.
      double maxX = 0;

      for (NodeCursor nc2 = nodes.nodes(); nc2.ok(); nc2.next())
      {
        y.base.Node n = nc2.node();
        // Required center in this row: next free x plus half the width. Example: free x 40, width
        // 20 gives 50.
        maxX = Math.max(maxX, nextFreeX[idp.getInt(n)] + graph.getWidth(n) / 2);
      }

      for (NodeCursor nc2 = nodes.nodes(); nc2.ok(); nc2.next())
      {
        y.base.Node n = nc2.node();
        graph.setCenter(n, maxX, graph.getCenterY(n));
        // Reserve the right half of the node plus the minimal gap. Example: center 50, width 20,
        // distance 10 gives 70.
        nextFreeX[idp.getInt(n)] = maxX + graph.getWidth(n) / 2 + minimalNodeDistance;
      }
    }

    // Only nodes outside chains are moved, and only to the right, so chains stay aligned.
    balanceNodePositions(rowArray);
  }

  /**
   * Computes a graph consisting of the chains plus all nodes with inDegree or
   * outDegree != 1 in <b>graph</b>. The resulting graph will be added to
   * <b>chains</b>. Additionally <b>chainToList</b> will map every node
   * in <b>chains</b> to the NodeList of it's chain.
   */
  void buildChainGraph(Graph graph, NodeList[] rows, Graph chains, NodeMap chainToList)
  {
    NodeMap nodeToNode = graph.createNodeMap();

    for (NodeCursor cc = graph.nodes(); cc.ok(); cc.next())
    {
      Node n = cc.node();

      if (isChainNode(n))
      {
        // A chain is walked whole from its first member met; its other members are skipped here
        // because they are already mapped.
        if (nodeToNode.get(n) == null)   // node not yet visited
        {
          NodeList nodes = new NodeList();
          nodes.add(n);
          Node chainNode = chains.createNode();
          nodeToNode.set(n, chainNode);

          // Walks up while predecessors are chain nodes; the first non-chain node stops the walk,
          // so chain ends are never degree-1 chain members.
          for (Node act = n.firstInEdge().source(); isChainNode(act); act = act.firstInEdge().source())
          {
            nodeToNode.set(act, chainNode);
            nodes.addFirst(act);
          }

          for (Node act = n.firstOutEdge().target(); isChainNode(act); act = act.firstOutEdge().target())
          {
            nodeToNode.set(act, chainNode);
            nodes.addLast(act);
          }
          chainToList.set(chainNode, nodes);
        }
      }
      else
      {
        Node newNode = chains.createNode();
        NodeList nl = new NodeList();
        nl.add(n);
        chainToList.set(newNode, nl);
        nodeToNode.set(n, newNode);
      }
    }

    // Per chain-graph node, its 1-based position in the row being processed; 0 means not seen in
    // this row. Entries are never reset between rows.
    int[] rowIndices = new int[graph.nodeCount()];

    for (int i = 0; i < rows.length; i++)
    {
      NodeList row = rows[i];
      int maxIndex = 0;

      // cut nodes of old chains if they have been destroyed by new chains
      for (NodeCursor nc = row.nodes(); nc.ok(); nc.next())
      {
        Node n0 = nc.node();
        Node chainNodeN0 = (Node) nodeToNode.get(n0);
        int actIndex = rowIndices[chainNodeN0.index()];

        // A chain seen at an earlier position than a chain already passed in this row would make
        // the row edges cyclic, so the chain is cut here.
        if (actIndex != 0)
        {
          if (actIndex < maxIndex)
          {
            Node splitNode = chains.createNode();
            NodeList oldNodeList = (NodeList) chainToList.get(chainNodeN0);
            NodeList splitNodeList = new NodeList();
            chainToList.set(splitNode, splitNodeList);

            // The part of the chain from n0 downward moves to a new chain-graph node, and the same
            // number of nodes is removed from the end of the old list.
            for (Node n = n0; isChainNode(n); n = n.firstOutEdge().target())
            {
              nodeToNode.set(n, splitNode);
              splitNodeList.addLast(n);
              oldNodeList.popLast();
            }
          }
          else maxIndex = actIndex;
        }
      }

      // Assumes every row holds at least one node.
      NodeCursor nc1 = row.nodes();
      nc1.toFirst();
      Node lastChainNode = (Node) nodeToNode.get(nc1.node());
      rowIndices[lastChainNode.index()] = 1;
      int ind = 2;

      // insert missing chain edges
      for (nc1.next(); nc1.ok(); nc1.next())
      {
        Node actChainNode = (Node) nodeToNode.get(nc1.node());

        // Consecutive row entries are linked left to right, skipping duplicates such as a chain
        // already linked in an earlier row.
        if (lastChainNode.getEdgeTo(actChainNode) == null)
        {
          chains.createEdge(lastChainNode, actChainNode);
        }

        rowIndices[actChainNode.index()] = ind++;
        lastChainNode = actChainNode;
      }
    }

    graph.disposeNodeMap(nodeToNode);
  }

  private boolean isChainNode(Node n)
  {
    return (n.inDegree() == 1 && n.outDegree() == 1);
  }

  void balanceNodePositions
      (
          NodeList[] rowArray
          )
  {
    y.util.D.bug(this, "balanceLayout");

    // first sort edges
    Comparator tc = new Comparator()
    {
      public int compare(Object o1, Object o2)
      {
        Node t1 = ((Edge) o1).target();
        Node t2 = ((Edge) o2).target();
        // Compares left x coordinates; the cast truncates, so nodes less than 1 apart count as
        // equal.
        return (int) (graph.getX(t1) - graph.getX(t2));
      }
    };

    Comparator sc = new Comparator()
    {
      public int compare(Object o1, Object o2)
      {
        Node s1 = ((Edge) o1).source();
        Node s2 = ((Edge) o2).source();
        return (int) (graph.getX(s1) - graph.getX(s2));
      }
    };

    Node n;

    for (NodeCursor nodeCursor = graph.nodes(); nodeCursor.ok(); nodeCursor.next())
    {
      n = nodeCursor.node();
      // Edges are sorted by the x of their other end so that the middle cursor element in
      // medianCenterX is the median neighbour.
      n.sortOutEdges(tc);
      n.sortInEdges(sc);
    }

    double limitX;
    double posX;
    Node v;

    for (int round = 0; round < 3; round++)
    {
      // Phase A:
      for (int rowIndex = 0; rowIndex < rowArray.length - 1; rowIndex++)
      {
        limitX = Double.MAX_VALUE;
        NodeCursor nc2 = rowArray[rowIndex].nodes();

        y.util.D.bug(this, "ROW : " + rowIndex);
        for (nc2.toLast(); nc2.ok(); nc2.prev())
        {
          v = nc2.node();

          y.util.D.bug(this, "balancing node " + v + " old centerX = " + graph.getCenter(v).getX());
          if (!isChainNode(v))
          {
            posX = medianCenterX(v, v.successors()) - graph.getWidth(v) / 2;

            y.util.D.bug(this, "medianX = " + posX + "  upperLimitX = " + limitX);

            // Never moves a node left; to the right it stops short of limitX, which is the left x
            // of the right neighbour minus the minimal distance.
            posX = Math.max(graph.getX(v), Math.min(posX, limitX - graph.getWidth(v)));

            y.util.D.bug(this, "node " + v + " previous posX = " + graph.getX(v) + " freshX = " + posX);

            graph.setLocation(v, new YPoint(posX, graph.getY(v)));
          }

          // Rows are scanned right to left, so each node bounds the one to its left, including
          // chain nodes, which stay fixed.
          limitX = graph.getX(v) - getMinimalNodeDistance();
        }
      }

      // Phase B:
      for (int rowIndex = rowArray.length - 1; rowIndex > 0; rowIndex--)
      {
        limitX = Double.MAX_VALUE;
        NodeCursor nc2 = rowArray[rowIndex].nodes();

        for (nc2.toLast(); nc2.ok(); nc2.prev())
        {
          v = nc2.node();

          if (!isChainNode(v))
          {
            posX = medianCenterX(v, v.predecessors()) - graph.getWidth(v) / 2;
            posX = Math.max(graph.getX(v), Math.min(posX, limitX - graph.getWidth(v)));

            graph.setLocation(v, new YPoint(posX, graph.getY(v)));
          }

          limitX = graph.getX(v) - getMinimalNodeDistance();
        }
      }
    }
  }

  double medianCenterX(Node v, NodeCursor neighbours)
  {
    double target;

    if (!neighbours.ok())
    {
      // Without neighbours the node stays where it is.
      target = graph.getCenter(v).getX();
    }
    else
    {
      // Lower median: 4 neighbours give index 1, 5 give index 2.
      int i = (neighbours.size() - 1) / 2;

      for (; i > 0; i--) neighbours.next();

      target = graph.getCenter(neighbours.node()).getX();
    }

    return target;
  }
}
