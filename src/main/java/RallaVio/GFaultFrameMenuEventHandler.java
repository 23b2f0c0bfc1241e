/*
 * Turns clicks on the View and Help menu items of a GFaultFrame into calls on that frame. Each
 * item's action command is parsed as an int and matched against the ON_MENU_* ids, whose values
 * differ from the toolbar handler's ids. A command that matches no case only prints an error.
 */
package RallaVio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GFaultFrameMenuEventHandler implements ActionListener {
         /**
         * GFaultFrame의 menu event를 처리하는 ActionListener
          */
        public static final int ON_MENU_VIEW_AUTO_ALIGN        = 400;
        public static final int ON_MENU_VIEW_FITTO_WINDOW      = 410;
        public static final int ON_MENU_VIEW_ZOOMOUT           = 430;
        public static final int ON_MENU_VIEW_ZOOMIN            = 440;
        public static final int ON_MENU_VIEW_ZOOM_SELECTED     = 450;
        /* help menu related constants */
        public static final int ON_MENU_HELP_ABOUT             = 550;

        public GFaultFrame adaptee;
        GFaultFrameMenuEventHandler(GFaultFrame adaptee) {
                this.adaptee = adaptee;
        }
        public void actionPerformed(ActionEvent event) {
                // Integer.parseInt throws NumberFormatException for non-numeric text; the items
                // that createMenuItem builds always carry a numeric command.
                int actionCmd = Integer.parseInt(event.getActionCommand());
                switch (actionCmd) {
                case ON_MENU_VIEW_AUTO_ALIGN:
                        adaptee.onMenuViewAutoAlign();
                        break;
                case ON_MENU_VIEW_FITTO_WINDOW:
                        adaptee.onMenuViewFitToWindow();
                        break;
                case ON_MENU_VIEW_ZOOMOUT:
                        adaptee.onMenuViewZoomOut();
                        break;
                case ON_MENU_VIEW_ZOOMIN:
                        adaptee.onMenuViewZoomIn();
                        break;
                case ON_MENU_VIEW_ZOOM_SELECTED:
                        adaptee.onMenuViewZoomSelected();
                        break;
                case ON_MENU_HELP_ABOUT:
                        adaptee.onMenuHelpAbout();
                        break;
                // An unrecognised id changes nothing on the frame; it only writes a message to
                // stderr.
                default:
                        System.err.println("Invalid Action Command: MainFrameEventHandler");
                        break;
                }
        }
}
