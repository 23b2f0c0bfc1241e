package y.view.hierarchy;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

import y.base.GraphEvent;
import y.base.GraphListener;
import y.base.Node;
import y.view.Graph2D;
import y.view.Graph2DSelectionEvent;
import y.view.Graph2DSelectionListener;

/**
 * Maintains the selection state between a tree of groups and a graph.
 */
public class HierarchyTreeSelectionModel extends DefaultTreeSelectionModel{

  //the associated hierarchy manager.
  HierarchyManager hierarchyManager;

  public HierarchyTreeSelectionModel(final HierarchyManager hm){
    super();
    this.hierarchyManager = hm;
    /*
    * Register all relevant call-backs. We always use the root graph.
    */
    Graph2D rootGraph = (Graph2D)hm.getRootGraph();
    // One handler serves both listener roles, so selection events and batch brackets share the
    // same batch counter and pending sets.
    final SelectionEventHandler handler = new SelectionEventHandler();
    rootGraph.addGraph2DSelectionListener(handler);
    rootGraph.addGraphListener(handler);

    // A tree selection change is pushed to the graph; the handler's listener then sees a node
    // already in its requested state and adds nothing new.
    addTreeSelectionListener(new TreeSelectionSync());
    
  }


  /**
   * Removes paths from the argument that contain a node which no longer
   * belongs to a graph.
   */
  void removeDetachedPaths(final Collection l){
    for(Iterator it = l.iterator();it.hasNext();){
      //check all the way to the root.
      TreePath path = (TreePath)it.next();
      // A path is dropped when its own node or any node on the way to the root has left its graph,
      // because a path through a removed group cannot be selected.
      while(path != null){
        final Object c = path.getLastPathComponent();
        if((c instanceof Node) && (((Node)c).getGraph() == null)){
          it.remove();
          break;
        }
        path = path.getParentPath();
      }
    }
  }



  /**
   * Propagates changes to the tree selection model to the underlying graph.
   */
  private class TreeSelectionSync implements TreeSelectionListener{
    public void valueChanged(final TreeSelectionEvent e){
      final TreePath[] paths = e.getPaths();
      final Set graphsToUpdate = new HashSet(); //graphs to be updated.

      for(int i = 0;i < paths.length;i++){
        final TreePath path = paths[i];
        /*
        * Propagate selection status to the graph that is part of the tree.
        */
        final Object c = path.getLastPathComponent();
        if(c instanceof Node){
          final Node n = (Node)c;
          final Graph2D g = (Graph2D) n.getGraph();
          // Nodes whose graph is null are skipped, so a removed node in the tree selection does
          // not fail here.
          if(g != null){
            if(e.isAddedPath(path)){
              // Only a change of state marks the graph for a view update; a node already in the
              // requested state adds nothing.
              if(!g.isSelected(n)){
                g.setSelected(n, true);
                graphsToUpdate.add(g);
              }
            }else{
              if(g.isSelected(n)){
                g.setSelected(n, false);
                graphsToUpdate.add(g);
              }
            }
          }
        }
      }
      //update views.
      if(graphsToUpdate.size() > 0){
        for(Iterator it = graphsToUpdate.iterator();it.hasNext();){
          final Graph2D g = (Graph2D)it.next();
          g.updateViews();
        } //for
      }
    }
  }

  
  private class SelectionEventHandler
         implements Graph2DSelectionListener, GraphListener{
    
    //Collects selections/deselections while a batch of graph events is
    // running and applies them to the tree when the batch ends.

    int batchDepth = 0;
    Collection pathsToAdd = new HashSet();
    Collection pathsToRemove = new HashSet();
    
    public void onGraph2DSelectionEvent(final Graph2DSelectionEvent e){
      if(e.getSubject() instanceof Node){
        final Node n = (Node)e.getSubject();
        /*
        * Inside a batch, record the path to be modified; otherwise update
        * the tree selection immediately.
        */
        final TreePath p = new TreePath(hierarchyManager.getTreePath(n)).
                                pathByAddingChild(n);
        if(e.getGraph2D().isSelected(n)){
          if(batchDepth > 0){
            // A node toggled several times within one batch ends up only in the set matching its
            // latest state.
            pathsToAdd.add(p);
            pathsToRemove.remove(p);
          }else
            addSelectionPath(p);
        }else{
          if(batchDepth > 0){
            pathsToRemove.add(p);
            pathsToAdd.remove(p);
          }else
            removeSelectionPath(p);
        }
      }
    }

    public void onGraphEvent(final GraphEvent ev){
      // Event types 12 and 13 open and close a batch; batches can nest, so only the count matters
      // and no path is applied at the start.
      if(ev.getType() == 12){
        //a batch of events starts.
        batchDepth++;
      }else if(ev.getType() == 13){
        //a batch of events ends; an inner batch leaves the paths to the outermost one.
        if(--batchDepth > 0) return;
        /*
        * Apply deferred (de)selections, skipping paths whose nodes are no
        * longer part of a graph.
        */
        removeDetachedPaths(pathsToAdd);
        // Deferred additions go out as one call so listeners see a single tree selection event per
        // batch rather than one per node.
        if(!pathsToAdd.isEmpty()){
          addSelectionPaths((TreePath[])pathsToAdd.toArray(
                  new TreePath[pathsToAdd.size()]));
          pathsToAdd.clear();
        }
        // Removals run after additions; a path is never in both sets, because recording it in one
        // drops it from the other, so the order cannot undo a later choice.
        removeDetachedPaths(pathsToRemove);
        if(!pathsToRemove.isEmpty()){
          removeSelectionPaths((TreePath[])pathsToRemove.toArray(
                  new TreePath[pathsToRemove.size()]));
          pathsToRemove.clear();
        }
      }else if(ev.getType() == 6){
        final Node node = (Node)ev.getData();
        final Graph2D g = (Graph2D)node.getGraph();
        /*
        * Inside a batch, record the path to be modified; otherwise update
        * the tree selection immediately.
        */
        final TreePath p = new TreePath(
                hierarchyManager.getTreePath(node)).
                pathByAddingChild(node);
        if(g.isSelected(node)){
          if(batchDepth > 0){
            pathsToAdd.add(p);
            pathsToRemove.remove(p);
          }else
            addSelectionPath(p);
        }else{
          if(batchDepth > 0){
            pathsToRemove.add(p);
            pathsToAdd.remove(p);
          }else
            removeSelectionPath(p);
        }
      }
    }
  }
}
