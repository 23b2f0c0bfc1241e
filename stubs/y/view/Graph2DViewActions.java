// Small stand-in for the missing graph library class: the keyboard actions of a Graph2DView and their default keys.
package y.view;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.KeyStroke;

/**
 * Actions on a view: delete the selection and select all.
 */
public class Graph2DViewActions {
  /**
   * This stub defines only two actions; the library's class holds more, such as label editing.
   */
  private static final String DELETE_SELECTION = "DELETE_SELECTION";
  private static final String SELECT_ALL = "SELECT_ALL";

  private final Graph2DView view;

  /** Creates the actions for the view. */
  public Graph2DViewActions(Graph2DView view) {
    this.view = view;
  }

  /** Returns a map from the action names to the actions. */
  public ActionMap createActionMap() {
    ActionMap amap = new ActionMap();
    amap.put(DELETE_SELECTION, new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        view.getGraph2D().removeSelection();
        view.getGraph2D().updateViews();
      }
    });
    amap.put(SELECT_ALL, new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        view.getGraph2D().selectAllNodesAndBends(true);
        view.getGraph2D().updateViews();
      }
    });
    return amap;
  }

  /** Returns the default keys for the actions: Delete and Backspace delete, ctrl A selects all. */
  public InputMap createDefaultInputMap(ActionMap amap) {
    InputMap imap = new InputMap();
    imap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), DELETE_SELECTION);
    imap.put(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0), DELETE_SELECTION);
    imap.put(KeyStroke.getKeyStroke("ctrl A"), SELECT_ALL);
    return imap;
  }
}
