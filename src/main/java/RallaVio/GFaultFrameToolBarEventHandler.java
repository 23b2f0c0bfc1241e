package RallaVio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * GFaultFrameToolBarEventHandler:  GFault Frame Tool bar class for the Event handler class related to the ToolBar
 */
class GFaultFrameToolBarEventHandler implements ActionListener {
  /* GraphFaultFrameToolBar에서 사용하는 Event Listener클래스  GraphFaultFrameToolBar에서
   * 사용하는 모든 이벤트를 처리 한다 ID는 구분이 가능하게 만들어야 함 */
  public static final int ON_TOOLBAR_ZOOMIN             = 40;
  /**
   * Toolbar IDs are kept in the 40 to 150 range so they never collide with the menu IDs from 400
   * upward.
   */
  public static final int ON_TOOLBAR_ZOOMOUT            = 50;
  public static final int ON_TOOLBAR_ZOOM_SELECTED      = 60;
  public static final int ON_BTN_FITTOSIZE              = 80;
  public static final int ON_TOOLBAR_AUTOALIGN          = 90;

  /* help menu related constants */
  public static final int ON_TOOLBAR_HELP_ABOUT           = 150;


  GFaultFrame adaptee;
  GFaultFrameToolBarEventHandler(GFaultFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent event) {
    // Only buttons made by makeButton put a numeric command here; anything else would fail to
    // parse.
    int actionCmd = Integer.parseInt(event.getActionCommand());
    switch (actionCmd) {
      case ON_TOOLBAR_ZOOMIN:
        adaptee.onToolBarZoomIn();
        break;
      case ON_TOOLBAR_ZOOMOUT:
        adaptee.onToolBarZoomOut();
        break;
      case ON_TOOLBAR_ZOOM_SELECTED:
        adaptee.onToolBarZoomSelected();
        break;
      case ON_BTN_FITTOSIZE:
        adaptee.onToolBarFitToSize();
        break;
      case ON_TOOLBAR_AUTOALIGN:
        adaptee.onToolBarAutoAlign();
        break;
      case ON_TOOLBAR_HELP_ABOUT:
        adaptee.onToolBarHelpAbout();
        break;
      default:
        System.err.println("Invalud Action Command:MainFrameToolBarEventHandler");
        break;
    }
  }
}
