package y.view;

import java.awt.event.ActionEvent;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.AbstractAction;
import javax.swing.Action;

import y.base.Command;
import y.base.CommandStream;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.Graph;
import y.base.GraphEvent;
import y.base.GraphListener;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeList;
import y.base.YCursor;
import y.base.YList;

/**
 * A manager for undo and redo operations
 * on a Graph2D.
 * This class is attached to a Graph2D as GraphListener:
 * <pre>
 * Graph2D graph;
 * ...
 * Graph2DUndoManager undoManager = new Graph2DUndoManager();
 * graph.addGraphListener(undoManager);
 * </pre>
 */
public class Graph2DUndoManager implements GraphListener,Graph2D.BackupRealizersHandler
{
  private int undoDepthGuard;
  private int eventDepth;
  private ViewContainer viewContainer;

  private YList pendingCommands;

  private CommandHistory history;

  private Action undoAction;
  private Action redoAction;

  private boolean exchangeRealizers = false;

  /**
   * Creates a new Graph2DUndoManager instance.
   */
  public Graph2DUndoManager()
  {
    pendingCommands = new YList();
    history = new CommandHistory();
    undoAction = new UndoAction(this);
    redoAction = new RedoAction(this);
  }

  /**
   * Specifies the way realizers are backed up
   * prior to modifications in this undo manager 
   * when {@link #backupRealizers(Graph2D, NodeCursor)} and 
   * {@link #backupRealizers(Graph2D, EdgeCursor)} get called.
   * @param on when set to <code>true</code> each realizer is replaced
   * by a copy via {@link y.view.Graph2D#setRealizer(y.base.Node, NodeRealizer)}
   * or {@link y.view.Graph2D#setRealizer(y.base.Edge, EdgeRealizer)} and
   * the exchange is added as a {@link Command} to the manager; otherwise
   * copies of the realizers are stored in a single command.
   * @see #setExchangeRealizersOnBackup()
   */
  public void setExchangeRealizersOnBackup( boolean on)
  {
    exchangeRealizers = on;
  }

  /**
   * Returns the odering strategy for the backup of realizers.
   * @see #setExchangeRealizersOnBackup(boolean)
   */
  public boolean setExchangeRealizersOnBackup()
  {
    return exchangeRealizers;
  }

  /**
   * Returns <code>true</code> if an undo() operation is
   * currently possible, <code>false</code> otherwise.
   */
  public boolean canUndo()
  {
    return history.canUndo();
  }

  /**
   * Returns <code>true</code> if a redo() operation
   * is currently possible, <code>false</code> otherwise.
   */
  public boolean canRedo()
  {
    return history.canRedo();
  }
  
  /**
   * Adds another command to the queue
   * of undoable operations.
   * The maximum undo depth specifies the maximum number of commands that
   * can be undone.
   * @see y.view.Graph2DUndoManager#setMaximumUndoDepth
   * @see y.view.Graph2DUndoManager#getMaximumUndoDepth
   */
  public void push(Command c)
  {
    // A depth below 1 disables recording, so commands are dropped rather than buffered.
    if (getMaximumUndoDepth() < 1) {
      return;
    }

    // While undo or redo runs, the guard is above zero. The graph events that replay fires must
    // not be recorded again, so they are dropped here. Inside an event bracket, commands are
    // buffered until the bracket closes.
    if (undoDepthGuard == 0) {
      if (eventDepth == 0) {
        history.push(c);
        updateActions();
      } else {
        pendingCommands.add(c);
      }
    }
  }

  /**
   * Specifies the maximum number of operations that can
   * be undone.
   * @see y.view.Graph2DUndoManager#getMaximumUndoDepth() 
   */
  public void setMaximumUndoDepth(int maxDepth)
  {
    // The actions are refreshed because the capacity can change what is undoable.
    history.setCapacity(maxDepth);
    updateActions();
  }
  
  /**
   * Empties the queue of commands, keeping the maximum undo depth.
   */
  public void resetQueue()
  {
    // Setting capacity to zero empties the stored commands. Restoring the old value keeps the undo
    // limit unchanged.
    int prevDepth = history.getCapacity();

    history.setCapacity(0);
    history.setCapacity(prevDepth);

    updateActions();
  }
  
  
  
  /**
   * Returns the maximum number of operations that can
   * be undone.
   * @see y.view.Graph2DUndoManager#setMaximumUndoDepth(int) 
   */
  public int getMaximumUndoDepth()   
  {
    return history.getCapacity();
  }

  /**
   * Undoes the last command in the queue, if possible.
   */
  public void undo()
  {
    sanatize();
    // Raising the guard keeps the events fired while replaying out of the history.
    undoDepthGuard++;
    history.undo();
    undoDepthGuard--;
    updateActions();
  }

  /**
   * Redoes an undo()-ed operation, if possible.
   */
  public void redo()
  {
    sanatize();
    undoDepthGuard++;
    history.redo();
    undoDepthGuard--;
    updateActions();
  }

  /**
   * Forces any open bracket closed before undo or redo, so half-recorded commands become their own
   * entry first. No graph is passed, so no begin/end markers are added.
   */
  protected void sanatize()
  {
    eventDepth = 0;
    commitPending(null);
    updateActions();
  }

  /**
   * Returns an Object identifying the command that
   * would be undoable when calling {@link #undo()}.
   * This token can be used to
   * track changes in the undo/redo queue without
   * having to call any of the methods
   * {@link #canUndo()}, {@link #canRedo()} etc.
   * @see y.view.Graph2DUndoManager#isActiveToken 
   */
  public Object getActiveToken()
  {
    return history.getActiveToken();
  }
  
  /**
   * Returns whether a token corresponds to the current
   * active undoable command or not.
   * @see y.view.Graph2DUndoManager#getActiveToken
   */
  public boolean isActiveToken(Object token)   
  {
    return history.isActiveToken(token);
  }
  
  /**
   * Returns <code>true</code> if an
   * operation is currently being undone or redone,
   * <code>false</code> otherwise.
   */
  public boolean isActive()
  {
    return undoDepthGuard > 0;
  }

  /**
   * A callback handling GraphEvents fired by an
   * attached Graph2D.
   */
  public void onGraphEvent(GraphEvent e)
  {
    // Types not listed here are ignored and leave no undo entry.
    if (getMaximumUndoDepth() < 1) {
      return;
    }

    switch(e.getType()) {
      case 0:
        push(new AddNodeCommand(e.getGraph(),(Node)e.getData()));
        break;
      case 1:
        push(new AddEdgeCommand(e.getGraph(),(Edge)e.getData()));
        break;
      case 3:
        push(new DeleteNodeCommand(e.getGraph(),(Node)e.getData()));
        break;
      case 5:
        push(new DeleteEdgeCommand(e.getGraph(),(Edge)e.getData()));
        break;
      case 6:
        push(new CreateNodeCommand(e.getGraph(),(Node)e.getData()));
        break;
      case 7:
        push(new CreateEdgeCommand(e.getGraph(),(Edge)e.getData()));
        break;
      case 8:
        push(new ChangeEdgeCommand(e.getGraph(),(Edge)e.getData()));
        break;
      case 11:
        push(new MoveSubGraphCommand(e.getGraph(),(NodeList)e.getData()));
        break;
      case 12:
        // A pre event opens a bracket and the matching post event closes it. Brackets may nest,
        // and only the outermost close commits what was buffered inside.
        eventDepth++;
        break;
      case 13:
        eventDepth--;
        if(eventDepth == 0) {
         commitPending(e.getGraph());
        } else if(eventDepth < 0) {
          // More closing events than opening ones means the brackets are unbalanced.
          throw new IllegalStateException("Too many POST_EVENTs!");
        }
        break;
    }
  }

  /**
   * Returns an <code>Action</code> instance
   * that can be used to undo the last operation.
   * This Action is automatically disabled if no
   * undo operation is currently possible.
   */
  public Action getUndoAction()
  {
    return undoAction;
  }

  /**
   * Returns an <code>Action</code> instance
   * that can be used to redo an undo()-ed operation.
   * This Action is automatically disabled if no
   * redo operation is currently possible.
   */
  public Action getRedoAction()
  {
    return redoAction;
  }

  private void updateActions()
  {
    undoAction.setEnabled(canUndo());
    redoAction.setEnabled(canRedo());
  }

  /**
   * Folds buffered commands into one history entry. A single command goes in alone; two or more
   * become one CompoundCommand, so a single undo reverts the whole bracket. With a graph, begin
   * and end markers wrap the list so replaying it fires a matching pre/post pair. The compound
   * keeps the list, so a fresh list takes its place.
   */
  private void commitPending(Graph g)
  {
    if (pendingCommands.size() == 1) {
      history.push((Command)pendingCommands.pop());
    } else if (pendingCommands.size()>1) {
      if(g != null) {
        pendingCommands.addFirst(new BeginEventCommand(g));
        pendingCommands.addLast(new EndEventCommand(g));
      }
      // Wraps the whole list, including the markers when they were added.
      history.push(new CompoundCommand(pendingCommands));
      pendingCommands = new YList();
    }

    updateActions();
  }
  
  private void refreshViews()
  {
    // Without a view container, views are not refreshed after undo or redo.
    if(viewContainer != null) {
      viewContainer.getCurrentView().getGraph2D().updateViews();
    }
  }

  /**
   * Sets the ViewContainer whose current graph's views are updated
   * after the undo or redo actions are performed.
   */
  public void setViewContainer(ViewContainer viewContainer)
  {
    this.viewContainer = viewContainer;
  }

  /**
   * Returns the ViewContainer whose current graph's views are updated
   * after the undo or redo actions are performed.
   */
  public ViewContainer getViewContainer()
  {
    return this.viewContainer;
  }

  /**
   * Backups the realizers of the specified NodeCursor.
   * @see #setExchangeRealizersOnBackup(boolean) 
   */
  public void backupRealizers( Graph2D graph, NodeCursor nc)
  {
    if(getMaximumUndoDepth() == 0) 
      return;

    // Each element gets a fresh copy installed as its realizer while the original object is kept
    // in a swap command. Later edits touch only the copy, and undo puts the untouched original
    // back.
    if(exchangeRealizers) {
      if(!nc.ok())
        return;

      final Node firstNode = nc.node();
      while(nc.ok()) {
        Node n = nc.node();
        NodeRealizer oldRealizer = graph.getRealizer( nc.node() );
        NodeRealizer newRealizer = oldRealizer.createCopy();
        graph.setRealizer( n, newRealizer );
        push( new Graph2DUndoManager.NodeRealizerSwapCommand(oldRealizer,newRealizer));
        nc.next();
      }
      // The loop above moved the cursor to its end. Rewinding and scanning for the first node
      // returns it to where the caller handed it over, even if that was not the list start.
      nc.toFirst();
      while(nc.ok()) {
        if(nc.node() == firstNode)
          break;
        nc.next();
      }
    } else {
      push( new Graph2DUndoManager.RealizersBackupCommand(graph,nc,null ));
    }

  }

  /**
   * Backups the realizers of the specified EdgeCursor.
   * @see #setExchangeRealizersOnBackup(boolean) 
   */
  public void backupRealizers( Graph2D graph, EdgeCursor ec)
  {
    if(getMaximumUndoDepth() == 0) 
      return;
    if(exchangeRealizers) {
      if(!ec.ok())
        return;

      final Edge firstEdge = ec.edge();
      while(ec.ok()) {
        Edge e = ec.edge();
        EdgeRealizer oldRealizer = graph.getRealizer( ec.edge() );
        EdgeRealizer newRealizer = oldRealizer.createCopy();
        graph.setRealizer( e, newRealizer );
        push( new Graph2DUndoManager.EdgeRealizerSwapCommand(oldRealizer,newRealizer));
        ec.next();
      }
      ec.toFirst();
      while(ec.ok()) {
        if(ec.edge() == firstEdge)
          break;
        ec.next();
      }
    } else {
      push( new Graph2DUndoManager.RealizersBackupCommand(graph,null,ec ));
    }
  }

  private static final class RedoAction extends AbstractAction
  {
    private final Graph2DUndoManager undoManager;
    
    RedoAction(Graph2DUndoManager undoManager)
    {
      super("Redo");
      this.undoManager = undoManager;
      // Starts disabled; updateActions enables it once the history allows redo.
      setEnabled(false);
    }

    public void actionPerformed(ActionEvent e)
    {
      undoManager.redo();
      undoManager.refreshViews();
    }
  }

  private static final class UndoAction extends AbstractAction
  {
    private final Graph2DUndoManager undoManager;
    
    UndoAction(Graph2DUndoManager undoManager)
    {
      super("Undo");
      this.undoManager = undoManager;
      // Starts disabled; updateActions enables it once the history allows undo.
      setEnabled(false);
    }

    public void actionPerformed(ActionEvent e)
    {
      undoManager.undo();
      undoManager.refreshViews();
    }
  }

  /**
   * Holds copies of the realizers taken at backup time and swaps them in on undo.
   */
  private static class RealizersBackupCommand extends UndoableCommand
  {
    Hashtable originalRealizers;
    Hashtable currentRealizers;
    Graph2D graph;
     
    RealizersBackupCommand( Graph2D graph, NodeCursor nc, EdgeCursor ec )
    {
      this.graph = graph;
      int numOfNodes = nc == null ? 0 : nc.size();
      int numOfEdges = ec == null ? 0 : ec.size();
      // Sized at twice the entry count, e.g. 3 nodes and 2 edges give an initial capacity of 10.
      originalRealizers = new Hashtable(2*(numOfNodes+numOfEdges));
      if(nc != null) {
        while(nc.ok()) {
          originalRealizers.put(nc.node(),graph.getRealizer( nc.node() ).createCopy());      
          nc.next();
        }
      }

      if(ec != null) {
        while(ec.ok()) {
          originalRealizers.put(ec.edge(),graph.getRealizer( ec.edge() ).createCopy());      
          ec.next();
        }
      }
    }

    /**
     * Records the realizers installed right now before restoring the stored copies, so redo can
     * put them back. The map is created on first undo; redo is reached only after an undo.
     */
    public void undo()
    {
      if(currentRealizers == null)
        currentRealizers = new Hashtable(originalRealizers.size());

      for(Enumeration en = originalRealizers.keys(); en.hasMoreElements(); ) {
        Object o = en.nextElement();
        if(o instanceof Node) {
          currentRealizers.put(o,graph.getRealizer((Node)o));
          graph.setRealizer( (Node)o, (NodeRealizer)originalRealizers.get(o));
        } else if(o instanceof Edge) {
          currentRealizers.put(o,graph.getRealizer((Edge)o));
          graph.setRealizer( (Edge)o, (EdgeRealizer)originalRealizers.get(o));
        }
      }
    }

    public void redo()
    {
      for(Enumeration en = currentRealizers.keys(); en.hasMoreElements(); ) {
        Object o = en.nextElement();
        if(o instanceof Node) {
          graph.setRealizer( (Node)o, (NodeRealizer)currentRealizers.get(o));
        } else if(o instanceof Edge) {
          graph.setRealizer( (Edge)o, (EdgeRealizer)currentRealizers.get(o));
        }
      }
    }
  }

  private static class EdgeRealizerSwapCommand extends UndoableCommand
  {
    EdgeRealizer oldRealizer;
    EdgeRealizer newRealizer;

    EdgeRealizerSwapCommand( EdgeRealizer oldRealizer, EdgeRealizer newRealizer)
    {
      this.oldRealizer = oldRealizer;
      this.newRealizer = newRealizer;
    }

    public void undo()
    {
      // Before undo the new realizer is the one bound to the edge, so the edge is found through
      // it. Redo finds it through the old realizer, which undo rebound. The graph comes from the
      // edge, so none is stored.
      Edge edge = newRealizer.getEdge();
      Graph2D graph = (Graph2D)edge.getGraph();
      graph.setRealizer(edge,oldRealizer);
    }
     
    public void redo()
    {
      Edge edge = oldRealizer.getEdge();
      Graph2D graph = (Graph2D)edge.getGraph();
      graph.setRealizer(edge,newRealizer);
    }
  }

  private static class NodeRealizerSwapCommand extends UndoableCommand
  {
    NodeRealizer oldRealizer;
    NodeRealizer newRealizer;

    NodeRealizerSwapCommand( NodeRealizer oldRealizer, NodeRealizer newRealizer)
    {
      this.oldRealizer = oldRealizer;
      this.newRealizer = newRealizer;
    }

    public void undo()
    {
      // Same lookup as the edge swap: the bound realizer leads to the node and its graph.
      Node node = newRealizer.getNode();
      Graph2D graph = (Graph2D)node.getGraph();
      graph.setRealizer(node,oldRealizer);
    }
     
    public void redo()
    {
      Node node = oldRealizer.getNode();
      Graph2D graph = (Graph2D)node.getGraph();
      graph.setRealizer(node,newRealizer);
    }
  }

  static class CommandHistory
  {
    CommandStream stack;
 
    public CommandHistory( )
    {
      stack = new CommandStream();
      // Holds at most 40 commands until setMaximumUndoDepth changes it.
      stack.setMaximumSize(40);
    }

    public void setCapacity(int capacity)
    {
      stack.setMaximumSize(capacity);
    }

    public int getCapacity()
    {
      return stack.getMaximumSize();
    }

    public void push(Command command)
    {
      stack.push(command);
    }

    public boolean canUndo()
    {
      return stack.backwardPossible();
    }

    public boolean canRedo()
    {
      return stack.forwardPossible();
    }

    public void undo()
    {
      Command c = stack.backward();
      if(c != null) {
        c.undo();
      }
    }

    public void redo()
    {
      Command c = stack.forward();
      if(c != null) {
        c.redo();
      }
    }
    
    public Object getActiveToken()
    {
      return stack.getActiveToken();
    }
    
    public boolean isActiveToken(Object token)    
    {
      return stack.isActiveToken(token);
    }
  }

  /**
   * These commands only record changes that already happened, so execute does nothing.
   */
  abstract static class UndoableCommand implements Command
  {
    public void execute(){}
  }

  private static class CreateNodeCommand extends UndoableCommand
  {
    Node node;
    Graph graph;
    
    CreateNodeCommand(Graph graph, Node node)
    {
      this.node = node;
      this.graph = graph;
    }

    public void undo()
    {
      graph.removeNode(node);
    }

    public void redo()
    {
      graph.reInsertNode(node);
    }
  }

  private static class DeleteNodeCommand extends UndoableCommand
  {
    Node node;
    Graph graph;
    
    DeleteNodeCommand(Graph graph, Node node)
    {
      this.node = node;
      this.graph = graph;
    }

    public void undo()
    {
      graph.reInsertNode(node);
    }

    public void redo()
    {
      graph.removeNode(node);
    }
  }

  private static class AddNodeCommand extends UndoableCommand
  {
    Node node;
    Graph graph;
    
    AddNodeCommand(Graph graph, Node node)
    {
      this.node = node;
      this.graph = graph;
    }

    public void undo()
    {
      graph.removeNode(node);
    }

    public void redo()
    {
      graph.reInsertNode(node);
    }
  }

  private static class CreateEdgeCommand extends UndoableCommand
  {
    Edge edge;
    Graph graph;
    
    CreateEdgeCommand(Graph graph, Edge edge)
    {
      this.edge = edge;
      this.graph = graph;
    }

    public void undo()
    {
      graph.removeEdge(edge);
    }

    public void redo()
    {
      graph.reInsertEdge(edge);
    }
  }

  private static class DeleteEdgeCommand extends UndoableCommand
  {
    Edge edge;
    Graph graph;
    
    DeleteEdgeCommand(Graph graph, Edge edge)
    {
      this.edge = edge;
      this.graph = graph;
    }

    public void undo()
    {
      graph.reInsertEdge(edge);
    }

    public void redo()
    {
      graph.removeEdge(edge);
    }
  }

  private static class AddEdgeCommand extends UndoableCommand
  {
    Edge edge;
    Graph graph;
    
    AddEdgeCommand(Graph graph, Edge edge)
    {
      this.edge = edge;
      this.graph = graph;
    }

    public void undo()
    {
      graph.removeEdge(edge);
    }

    public void redo()
    {
      graph.reInsertEdge(edge);
    }
  }

  private static class ReverseEdgeCommand extends UndoableCommand
  {
    Edge edge;
    Graph graph;
    
    ReverseEdgeCommand(Graph graph, Edge edge)
    {
      this.edge = edge;
      this.graph = graph;
    }

    /**
     * Reversing is its own inverse, so undo and redo do the same thing.
     */
    public void undo()
    {
      graph.reverseEdge(edge);
    }

    public void redo()
    {
      graph.reverseEdge(edge);
    }
  }
  
  private static class ChangeEdgeCommand extends UndoableCommand
  {
    Edge edge;
    Node oldSource;
    Node oldTarget;
    Graph graph;
    
    ChangeEdgeCommand(Graph graph, Edge edge)
    {
      this.graph = graph;
      this.edge = edge;
      // The endpoints are read when the event arrives; undo moves the edge back to these.
      this.oldSource = edge.source();
      this.oldTarget = edge.target();
    }

    /**
     * Swaps the stored endpoints with the current ones, so each call toggles between the two
     * states and redo can reuse it.
     */
    public void undo()
    {
      Node currentSource = edge.source();
      Node currentTarget = edge.target();
      
      graph.changeEdge(edge,oldSource,oldTarget);
      oldSource = currentSource;
      oldTarget = currentTarget;
    }

    public void redo()
    {
      undo();
    }
  }
  
  private static class MoveSubGraphCommand extends UndoableCommand
  {
    NodeList nodes;
    Graph graph;
    
    MoveSubGraphCommand(Graph graph, NodeList nodes)
    {
      this.graph = graph;
      this.nodes = nodes;
    }

    /**
     * Moves the nodes back to the stored graph and then stores the graph they came from, so the
     * next call moves them the other way. An empty list does nothing.
     */
    public void undo()
    {
      if(nodes.size()>0)
      {
        Graph g = nodes.firstNode().getGraph();
        g.moveSubGraph(nodes,graph);
        graph = g;
      }
    }

    public void redo()
    {
      undo();
    }
  }

  private static class CompoundCommand extends UndoableCommand
  {
    YList commands;

    CompoundCommand(YList commands)
    {
      this.commands = commands;
    }

    /**
     * Undo runs children last to first so each one sees the state its own change left. Redo
     * replays them in recorded order.
     */
    public void undo()
    {
      YCursor c = commands.cursor();
      c.toLast();
      while(c.ok()) {
        ((Command)c.current()).undo();
        c.prev();
      }
    }

    public void redo()
    {
      YCursor c = commands.cursor();
      while(c.ok()) {
        ((Command)c.current()).redo();
        c.next();
      }
    }
  }

    private static class BeginEventCommand extends UndoableCommand {
      private Graph graph;

      BeginEventCommand(Graph graph) {
        this.graph = graph;
      }

      /**
       * The compound undoes its children last to first, so this runs after EndEventCommand.undo
       * has fired the pre event. Firing the post event here closes that pair.
       */
      public void undo() {
        graph.firePostEvent();
      }

      public void redo() {
        graph.firePreEvent();
      }
    }

    private static class EndEventCommand extends UndoableCommand {
      private Graph graph;

      EndEventCommand(Graph graph) {
        this.graph = graph;
      }

      public void undo() {
        graph.firePreEvent();
      }

      public void redo() {
        graph.firePostEvent();
      }
    }
}
