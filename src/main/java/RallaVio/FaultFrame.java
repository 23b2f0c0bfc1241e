/*
 * Shows one fault tree in a scrollable FaultTree panel, with a View menu and a toolbar that both
 * offer zoom in and zoom out. Menu items and buttons carry their command as a number in string
 * form and report to the two handler objects built with this frame. The onMenu and onToolBar
 * methods forward zooming to the panel.
 */
package RallaVio;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ScrollPaneConstants;

import nuscrUI.MainFrame;

public class FaultFrame extends JFrame{
	
   /**
    * Both handlers receive this frame before the constructor body runs, since field initializers
    * run before it.
    */
   MainFrameMenuEventHandler 	menuEventListener = new MainFrameMenuEventHandler(this);
   MainFrameToolBarEventHandler toolBarEventListener = new MainFrameToolBarEventHandler(this);
   
   private JMenuBar menu = new JMenuBar();
   private JToolBar tool = new JToolBar();
   private FaultTree ft;
   private JScrollPane scroll = new JScrollPane();
   private String title = null;
   private int width;
   private int height;
   
   public FaultFrame(Frame frame, String failure, TreeNode tn){
		// Any exception during setup is printed and the window is still shown. pack after setSize
		// resizes the window to its components' preferred sizes.
		try{
			title = "Fault Tree of "+failure;
			initFrame(tn);
			setSize(new Dimension(width,height));
			this.pack();
	    }catch (Exception ex)
	    {
	      ex.printStackTrace();
	    }
		this.setVisible(true);
	}
	private void initFrame(TreeNode tn){
		// These fields must be set here because the constructor reads them right after initFrame
		// returns.
		width = 600;
		height = 800;
		
		
		
		this.setTitle(title);
		this.setLayout(new BorderLayout());
		
		this.setJMenuBar(createMenuBar());
		menu.setVisible(true);
		
		
		this.add(createMainToolBar(), BorderLayout.NORTH);
		tool.setVisible(true);
		
		scroll.setSize(600,600);
		scroll.getViewport().setBackground(Color.white);
		scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		scroll.setWheelScrollingEnabled(true);
		
		ft = new FaultTree();
		// The tree is added before the preferred size below is computed from ft.right and
		// ft.depthNum.
		setFaultTree(tn);
		

		Dimension size = new Dimension();
		// The panel is sized to ft.right plus a 300 margin in width and 300 per ft.depthNum in
		// height, so the scroll pane can scroll over the whole drawing.
		size.setSize(ft.right+300, ft.depthNum*300);
		ft.setPreferredSize(size);
		
		scroll.setViewportView(ft);
		scroll.setVisible(true);
		this.add(scroll, BorderLayout.CENTER);
	}
	
	public void setFaultTree(TreeNode tn){
		ft.addTree(tn,0,0);
	}
	
	private JMenuItem createMenuItem(String itemText, ActionListener listener, int actionCommand) {
		JMenuItem menu = new JMenuItem(itemText);
		menu.setActionCommand(new Integer(actionCommand).toString());
		menu.addActionListener(listener);

		return (menu);
	}
	private JMenuItem createMenuItem(String itemText, String imageName, ActionListener listener, int actionCommand) {
		// Icons load relative to this class; a missing one falls back to plain text and a message
		// on standard error.
		URL imageURL = FaultFrame.class.getResource(imageName);
		JMenuItem menu = null;

		menu = createMenuItem(itemText, listener, actionCommand);

		if (imageURL != null) {
			menu.setIcon(new ImageIcon(imageURL, itemText));
		} else {
			menu.setText(itemText);
			System.err.println("Resource not found: " + imageName);
		}

		return (menu);
	}
	private JMenu createViewMenu() {
		JMenu viewMenu = new JMenu("View");
		viewMenu.add(createMenuItem("Zoom In", "zoom_in_16.png", menuEventListener, MainFrameMenuEventHandler.ON_MENU_VIEW_ZOOMIN));
		viewMenu.add(createMenuItem("Zoom Out", "zoom_out_16.png", menuEventListener, MainFrameMenuEventHandler.ON_MENU_VIEW_ZOOMOUT));
		return (viewMenu);
	}
	private JMenuBar createMenuBar() {
		JMenuBar menu = new JMenuBar();

		menu.add(createViewMenu());
		return (menu);
	}
	
	protected JButton makeButton(String imageName, String toolTipText, String altText, int actionCommand, ActionListener listener) {
		// Toolbar icons resolve relative to MainFrame's class, not this one.
		URL imageURL = MainFrame.class.getResource(imageName);
		JButton button = new JButton();

		button.setToolTipText(toolTipText);
		button.setActionCommand(new Integer(actionCommand).toString());
		button.addActionListener(listener);

		if (imageURL != null) {
			button.setIcon(new ImageIcon(imageURL, altText));
		} else {
			button.setText(altText);
			System.err.println("Resource not found: " + imageName);
		}

		return (button);
	}
	
	private JToolBar createMainToolBar() {
		JToolBar toolBar = new JToolBar();

		//Zoom In
		toolBar.add(makeButton("zoom_in.png", "Zoom In", "Zoom In", MainFrameToolBarEventHandler.ON_TOOLBAR_ZOOMIN, toolBarEventListener));
		//Zoom Out
		toolBar.add(makeButton("zoom_out.png", "Zoom Out", "Zoom Out", MainFrameToolBarEventHandler.ON_TOOLBAR_ZOOMOUT, toolBarEventListener));
		return (toolBar);
	}
	
	//menu view
	public void onMenuViewZoomOut() {
		// Menu and toolbar zoom share one implementation.
		onToolBarZoomOut();
	}
	public void onMenuViewZoomIn() {
		onToolBarZoomIn();
	}
	
	//tool bar zoom in 
	public void onToolBarZoomIn() {
		ft.zoomIn();
	}
	///tool bar zoom out 
	public void onToolBarZoomOut() {
		ft.zoomOut();
	}
}
