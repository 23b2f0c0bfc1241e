/*
 * Routes toolbar actions to the FaultFrame by reading the action command as an int: 40 zooms in,
 * 50 zooms out, anything else is reported on standard error. A command that is not a number makes
 * Integer.parseInt throw NumberFormatException.
 */
package RallaVio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainFrameToolBarEventHandler implements ActionListener{
	public static final int ON_TOOLBAR_ZOOMIN = 40;
	public static final int ON_TOOLBAR_ZOOMOUT = 50;
	
	FaultFrame adaptee;
	MainFrameToolBarEventHandler(FaultFrame adaptee){
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent event){
		int actionCmd = Integer.parseInt(event.getActionCommand());
		switch(actionCmd){
			case ON_TOOLBAR_ZOOMIN:
				adaptee.onToolBarZoomIn();
				break;
			case ON_TOOLBAR_ZOOMOUT:
				adaptee.onToolBarZoomOut();
				break;
			default:
				System.err.println("Invalud Action Command:MainFrameToolBarEventHandler");
				break;	
		}
	}
}
