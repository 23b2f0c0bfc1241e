/*
 * Swing action that multiplies a view's zoom by 1.2 and repaints; GFaultTree binds it to keypad
 * plus.
 */
package RallaVio;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import y.view.Graph2DView;

public class Zoom extends AbstractAction 
{
	Graph2DView view;

	public Zoom(Graph2DView v) {
		super("Zoom");
		view = v;
	}

	public void actionPerformed(ActionEvent e) 
	{
		view.setZoom(view.getZoom() * 1.2);
		view.repaint();
	}
}
