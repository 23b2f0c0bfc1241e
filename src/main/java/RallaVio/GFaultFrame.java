/*
 * Shows a fault tree in its own window. The constructor wraps the given root node in a GFaultTree
 * held in ft, creates the menu and toolbar handlers, and then builds the window: toolbar at the
 * top, tree in the centre, and a View/Help menu bar. Every menu item and toolbar button carries
 * its integer id as a string action command. The matching handler parses that id back and calls
 * one of the on... methods here. Each menu callback forwards to its toolbar twin, which acts on ft
 * or opens the About dialog.
 */
package RallaVio;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JToolBar;

/**
 * GFaultFrame은 fault tree를 보여주는 Frame 객체를 묘사하는 클래스다 (JFrame의 상속
 * 관계). toolbar, menu와 얻어온 Fault Tree를 그리는 GFaultTree로 이루어진다.
 */
public class GFaultFrame extends JFrame {
          /**
         * eventHandler
         */
        /* Menu */
        GFaultFrameMenuEventHandler     menuEventListener;
        /* Toolbar Event Handler */
        GFaultFrameToolBarEventHandler 	toolBarEventListener;
        /**
         * 초기 화면의 Title String
         */
        public static final String      applicationTitle = "RallaVio 1.0";
        /**
         * The tree that this frame's zoom and align handlers act on.
         */
        private GFaultTree                        ft;

        /**
         * Fault Frame Constructor  FaultFrame은 생성자 안에서 생성과 동시에 보여지게 된다.
         * Frame생성과 핸들러 연결 UI 등을 초기화 시켜준다.
         *
         * @param rootnode
         *            fault tree의 시작 node로, 이 node 정보에 따라 frame이 생긴다
         */
        public GFaultFrame(TreeNode rootnode) {
                // The tree must exist before showFrame runs, because showFrame adds ft to the
                // centre region and every zoom or align callback dereferences it.
                ft = new GFaultTree(rootnode);
                // The handlers must be created before showFrame, because createMenuBar and
                // createFaultToolBar pass these fields to each item; built afterwards, the items
                // would be wired to null listeners.
                initDataStructure();
                setLayout(new BorderLayout());
                // showFrame ends with setVisible(true), so the window is already on screen when
                // this call returns.
                showFrame();
                // DISPOSE_ON_CLOSE releases only this window when it is closed, so other open
                // frames and the application keep running.
                setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        }

        /**
         * initDataStructure has the purpose of initializing the essential data structure
         */
        private void initDataStructure() {
                menuEventListener = new GFaultFrameMenuEventHandler(this);
                toolBarEventListener = new GFaultFrameToolBarEventHandler(this);
        }

        /**
         * 마지막 showFrame에서는 frame을 생성해주며 frame에 붙여야할때 tool bar similar with the
         * normal oriented diagram user interface. atach the tool bar and treepanel on this frame
         */
        private void showFrame() {

                add(createFaultToolBar(), BorderLayout.NORTH);
                add(ft, BorderLayout.CENTER);

                /* 메뉴가 붙을때 */
                setJMenuBar(createMenuBar());

                setTitle(applicationTitle);
                // The 50-pixel inset is applied on every side: on a 1920x1080 screen the frame
                // sits at (50,50) with size 1820x980.
                int inset = 50;
                Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                setBounds(inset, inset, screenSize.width - inset * 2, screenSize.height - inset * 2);
                setVisible(true);
        }

        private JMenuItem createMenuItem(String itemText,
                        ActionListener listener,   int actionCommand) {
                JMenuItem menu = new JMenuItem(itemText);
                // The id is stored as its decimal text, e.g. ON_MENU_VIEW_ZOOMIN 440 becomes
                // "440", which GFaultFrameMenuEventHandler turns back into an int with
                // Integer.parseInt.
                menu.setActionCommand((new Integer(actionCommand)).toString());
                // Action event를 처리할 핸들러가 필요하다 초기에 선언된 컴포넌트를 넣어준다
                menu.addActionListener(listener);
                return menu;
        }

        private JMenuItem createMenuItem(String itemText,
                        String imageName,
                        ActionListener listener,
                        int            actionCommand) {
                // The image name is relative, so Class.getResource looks for it in FaultFrame's
                // package; the result is null when the file is absent.
                URL imageURL = FaultFrame.class.getResource(imageName);
                JMenuItem menu = createMenuItem(itemText, listener, actionCommand);
                // The item already has its label from the three-argument overload, so it stays
                // usable without an icon; a missing image only adds a line on stderr.
                if (imageURL != null) {
                        menu.setIcon(new ImageIcon(imageURL, itemText));
                } else {
                        menu.setText(itemText);
                        System.err.println("Resource not found: " + imageName);
                }
                return menu;
        }
        /**
         * Each View entry sends one ON_MENU_VIEW_* id to menuEventListener, and those ids must
         * match the switch cases in GFaultFrameMenuEventHandler.
         */
        private JMenu createViewMenu() {
                JMenu viewMenu = new JMenu("View");
                viewMenu.add(createMenuItem("Zoom In",
                                "zoom_in_16.png",
                                menuEventListener,
                                GFaultFrameMenuEventHandler.ON_MENU_VIEW_ZOOMIN));
                viewMenu.add(createMenuItem("Zoom Out",
                                "zoom_out_16.png",
                                menuEventListener,
                                GFaultFrameMenuEventHandler.ON_MENU_VIEW_ZOOMOUT));
                viewMenu.add(createMenuItem("Zoom Selected",
                                "selection_view_16.png",
                                menuEventListener,
                                GFaultFrameMenuEventHandler.ON_MENU_VIEW_ZOOM_SELECTED));
                viewMenu.add(createMenuItem("Fit to Window",
                                "fit_to_size_16.png",
                                menuEventListener,
                                GFaultFrameMenuEventHandler.ON_MENU_VIEW_FITTO_WINDOW));
                viewMenu.add(createMenuItem("Auto Align",
                                "auto_align_16.png",
                                menuEventListener,
                                GFaultFrameMenuEventHandler.ON_MENU_VIEW_AUTO_ALIGN));

                return viewMenu;
        }
        private JMenu createHelpMenu() {
                JMenu helpMenu = new JMenu("Help");
                helpMenu.add(createMenuItem("About",
                                "about.png",
                                menuEventListener,
                                GFaultFrameMenuEventHandler.ON_MENU_HELP_ABOUT));
                return helpMenu;
        }

        /**
         * The add order fixes the bar layout: View first, then Help.
         */
        private JMenuBar createMenuBar() {
                JMenuBar menu = new JMenuBar();
                menu.add(createViewMenu());
                menu.add(createHelpMenu());
                return menu;
        }

        /**
         * The buttons repeat the menu actions but carry the toolbar handler's ids (40 to 150) and
         * are wired to toolBarEventListener, so a button's id is only ever parsed by that handler.
         */
        private JToolBar createFaultToolBar() {
                JToolBar toolBar = new JToolBar();
                toolBar.add(makeButton("zoom_in.png",
                                "Zoom In",
                                "Zoom In",
                                GFaultFrameToolBarEventHandler.ON_TOOLBAR_ZOOMIN,
                                toolBarEventListener));
                toolBar.add(makeButton("zoom_out.png",
                                "Zoom Out",
                                "Zoom Out",
                                GFaultFrameToolBarEventHandler.ON_TOOLBAR_ZOOMOUT,
                                toolBarEventListener));
                toolBar.add(makeButton("selection_view.png",
                                "Zoom Selected",
                                "Zoom Selected",
                                GFaultFrameToolBarEventHandler.ON_TOOLBAR_ZOOM_SELECTED,
                                toolBarEventListener));

                toolBar.add(makeButton("fit_to_size.png",
                                "Fit to size",
                                "Fit to size",
                                GFaultFrameToolBarEventHandler.ON_BTN_FITTOSIZE,
                                toolBarEventListener));
                toolBar.add(makeButton("layout_center.png",
                                "Auto Align",
                                "Auto Align",
                                GFaultFrameToolBarEventHandler.ON_TOOLBAR_AUTOALIGN,
                                toolBarEventListener));
                // The separator sets the About button apart from the view controls before it.
                toolBar.addSeparator();
                toolBar.add(makeButton("about.png",
                                "About",
                                "About",
                                GFaultFrameToolBarEventHandler.ON_TOOLBAR_HELP_ABOUT,
                                toolBarEventListener));
                return toolBar;
        }

        /**
         * create button for toolbar
         *
         * @param imageName
         * @param toolTipText
         * @param altText
         * @param actionCommand
         * @param listener
         * @return 생성된 button
         */
        protected JButton makeButton(String              imageName,
                        String              toolTipText,
                        String              altText,
                        int                 actionCommand,
                        ActionListener listener) {
                // The icon is looked up as in createMenuItem; a button found without its image
                // shows altText as its label instead, so it stays clickable.
                URL imageURL = FaultFrame.class.getResource(imageName);
                JButton button = new JButton();
                button.setToolTipText(toolTipText);
                // The toolbar handler parses this string back with Integer.parseInt, so it must
                // stay numeric and equal to one of the ON_TOOLBAR_* or ON_BTN_* ids.
                button.setActionCommand((new Integer(actionCommand)).toString());
                button.addActionListener(listener);
                if (imageURL != null) {
                        button.setIcon(new ImageIcon(imageURL, altText));
                } else {
                        button.setText(altText);
                        System.err.println("Resource not found: " + imageName);
                }
                return button;
        }

        /**
         * The menu callbacks only delegate to the toolbar ones, so a change to an action's
         * behaviour belongs in the onToolBar... method alone.
         */
        public void onMenuViewFitToWindow() {
                onToolBarFitToSize();
        }
        public void onMenuViewAutoAlign() {
                onToolBarAutoAlign();
        }
        public void onMenuViewZoomOut() {
                onToolBarZoomOut();
        }
        public void onMenuViewZoomIn() {
                onToolBarZoomIn();
        }
        public void onMenuViewZoomSelected() {
                onToolBarZoomSelected();
        }

        public void onMenuHelpAbout() {
                onToolBarHelpAbout();
        }

        /**
         * The zoom, selection, fit and align actions all work on the single GFaultTree created in
         * the constructor.
         */
        public void onToolBarZoomIn() {
                ft.zoomIn();
        }
        public void onToolBarZoomOut() {
                ft.zoomOut();
        }
        public void onToolBarZoomSelected() {
                ft.selected();
        }

        public void onToolBarFitToSize() {
                ft.fitToSize();
        }
        public void onToolBarAutoAlign() {
                ft.autoAlignWithConfirm();
        }
        public void onToolBarHelpAbout() {
                GFaultFrame_AboutBox dlg = new GFaultFrame_AboutBox(this);
                // The dialog's preferred size is read before pack(), so the centring uses whatever
                // size the dialog reports at that moment.
                Dimension dlgSize = dlg.getPreferredSize();
                Dimension frmSize = this.getSize();
                Point loc = this.getLocation();
                // The dialog is centred over the frame: with a 1000x800 frame at (50,50) and a
                // 300x200 dialog it is placed at (400,350).
                dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x,
                                (frmSize.height - dlgSize.height) / 2 + loc.y);
                // The dialog is modal, so setVisible(true) blocks input to this frame until the
                // dialog is closed.
                dlg.setModal(true);
                dlg.pack();
                dlg.setVisible(true);
        }
}
