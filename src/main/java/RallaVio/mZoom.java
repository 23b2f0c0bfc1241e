/*
 * Swing action that divides a view's zoom by 1.2 and repaints, undoing one Zoom step; GFaultTree
 * binds it to keypad minus.
 */
package RallaVio;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import y.view.Graph2DView;

public class mZoom extends AbstractAction 
{
	Graph2DView view;

	public mZoom(Graph2DView v) {
		super("mZoom");
		view = v;
	}

	public void actionPerformed(ActionEvent e) 
	{
		view.setZoom(view.getZoom() / 1.2);
		view.repaint();
	}
}
