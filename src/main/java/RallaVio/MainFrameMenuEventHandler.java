/*
 * Routes menu actions to the FaultFrame by reading the action command as an int: 430 zooms out,
 * 440 zooms in, anything else is reported on standard error. A command that is not a number makes
 * Integer.parseInt throw NumberFormatException.
 */
package RallaVio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainFrameMenuEventHandler implements ActionListener{
	public static final int ON_MENU_VIEW_ZOOMOUT = 430;
	public static final int ON_MENU_VIEW_ZOOMIN = 440;
	
	
	public FaultFrame adaptee;
	MainFrameMenuEventHandler(FaultFrame adaptee){
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent event){
		int actionCmd = Integer.parseInt(event.getActionCommand());
		switch(actionCmd){
		case ON_MENU_VIEW_ZOOMOUT:
			adaptee.onMenuViewZoomOut();
			break;
		case ON_MENU_VIEW_ZOOMIN:
			adaptee.onMenuViewZoomIn();
			break;
		default:
			System.err.println("Invalid Action Command: MainFrameEventHandler");
			break;
		}
	}
}
