// Small stand-in for the missing graph library class: the keyboard actions of a Graph2DView and their default keys.
package y.view;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.KeyStroke;

import y.base.NodeCursor;

/**
 * Actions on a view: delete the selection, select all, unselect all, zoom in and out, fit the
 * graph, and edit the label of the selected node.
 */
public class Graph2DViewActions {
  /** Removes the selected elements. */
  public static final String DELETE_SELECTION = "DELETE_SELECTION";
  /** Selects all nodes and bends. */
  public static final String SELECT_ALL = "SELECT_ALL";
  /** Clears the selection. */
  public static final String UNSELECT_ALL = "UNSELECT_ALL";
  /** Zooms in by 1.2. */
  public static final String ZOOM_IN = "ZOOM_IN";
  /** Zooms out by 1/1.2. */
  public static final String ZOOM_OUT = "ZOOM_OUT";
  /** Fits the graph into the view. */
  public static final String FIT_CONTENT = "FIT_CONTENT";
  /** Edits the label of the first selected node. */
  public static final String EDIT_LABEL = "EDIT_LABEL";

  private final Graph2DView view;

  /** Creates the actions for the view. */
  public Graph2DViewActions(Graph2DView view) {
    this.view = view;
  }

  /** Returns a map from the action names above to the actions. */
  public ActionMap createActionMap() {
    ActionMap amap = new ActionMap();
    amap.put(DELETE_SELECTION, action(() -> view.getGraph2D().removeSelection()));
    amap.put(SELECT_ALL, action(() -> view.getGraph2D().selectAllNodesAndBends(true)));
    amap.put(UNSELECT_ALL, action(() -> view.getGraph2D().unselectAll()));
    amap.put(ZOOM_IN, action(() -> view.setZoom(view.getZoom() * 1.2)));
    amap.put(ZOOM_OUT, action(() -> view.setZoom(view.getZoom() / 1.2)));
    amap.put(FIT_CONTENT, action(() -> view.fitContent()));
    amap.put(EDIT_LABEL, action(() -> {
      NodeCursor nc = view.getGraph2D().selectedNodes();
      if (nc.ok()) {
        NodeLabel label = view.getGraph2D().getRealizer(nc.node()).getLabel();
        view.openLabelEditor(label, label.getLocation().getX(), label.getLocation().getY(), null,
            true);
      }
    }));
    return amap;
  }

  /** Returns the default keys for those actions of amap that it holds. */
  public InputMap createDefaultInputMap(ActionMap amap) {
    InputMap imap = new InputMap();
    bind(imap, amap, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), DELETE_SELECTION);
    bind(imap, amap, KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0), DELETE_SELECTION);
    bind(imap, amap, KeyStroke.getKeyStroke("ctrl A"), SELECT_ALL);
    bind(imap, amap, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), UNSELECT_ALL);
    bind(imap, amap, KeyStroke.getKeyStroke("ctrl ADD"), ZOOM_IN);
    bind(imap, amap, KeyStroke.getKeyStroke("ctrl SUBTRACT"), ZOOM_OUT);
    bind(imap, amap, KeyStroke.getKeyStroke("ctrl F"), FIT_CONTENT);
    bind(imap, amap, KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0), EDIT_LABEL);
    return imap;
  }

  private static void bind(InputMap imap, ActionMap amap, KeyStroke key, String name) {
    if (amap.get(name) != null) {
      imap.put(key, name);
    }
  }

  private Action action(Runnable work) {
    return new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        work.run();
        view.getGraph2D().updateViews();
      }
    };
  }
}
