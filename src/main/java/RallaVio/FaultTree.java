/*
 * Lays out and paints a fault tree on a Swing panel. addTree walks a TreeNode hierarchy depth
 * first, putting each leaf in the next free 220-pixel column and each parent halfway between its
 * first and last child, 200 pixels per depth level. It records every node in fn, parents after
 * their children, and a line in fln from each parent's lower anchor to each child's upper anchor.
 * paintComponent draws each node's shape by type and then all lines, scaled by the zoom held in
 * view.
 */
package RallaVio;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.ArrayList;

import javax.swing.JPanel;

import y.view.Graph2DView;

public class FaultTree extends JPanel {

    /**
     * Nodes in the order addTree adds them, each parent after all of its children; addTree's
     * backward scan for children depends on this order.
     */
    public ArrayList<FaultNode> fn = new ArrayList<FaultNode>();
    public ArrayList<FaultLineNode> fln = new ArrayList<FaultLineNode>();
    public boolean isempty = true;
    public int depth;
    /**
     * x of the next free leaf column; each leaf takes the current value and moves it on by 220, a
     * 200-wide shape plus a 20-pixel gap.
     */
    public int right = 0;
    /**
     * Deepest depth passed to any addTree call.
     */
    public int depthNum = 0;
    /**
     * Serves here only as the holder of the zoom factor.
     */
    protected Graph2DView view = new Graph2DView();

    /**
     * Creates a faulttree graph
     */
    public FaultTree() {
        this.setBackground(Color.white);
        this.setSize(600, 600);

        this.depth = 0;

        this.setVisible(true);
    }

    //paint the image to the picture
    @Override
    public void paintComponent(Graphics g) {
        super.paintComponents(g);
        Graphics2D g2 = (Graphics2D) g;
        super.paintComponent(g2);
        // Node positions are stored unscaled, so scaling before drawing makes them all grow
        // together; at zoom 1.2 a node at x 220 appears at 264.
        g2.scale(view.getZoom(), view.getZoom());
        for (int i = 0; i < this.fn.size(); i++) {
            // Each case draws one node type and rewrites its anchors: ux,uy at the top centre
            // where a parent line arrives, lx,ly at the bottom where lines to children leave, with
            // the same offsets SetPoint uses.
            switch (fn.get(i).nodetype) {
                case 0:
                    g2.setColor(Color.black);

                    g2.drawRect(fn.get(i).x, fn.get(i).y, 200, 100);
                    this.drawString(g2, fn.get(i).content, fn.get(i).x + 20,
                            fn.get(i).y + 20);
                    fn.get(i).ux = fn.get(i).x + 100;
                    fn.get(i).uy = fn.get(i).y;
                    fn.get(i).lx = fn.get(i).x + 100;
                    fn.get(i).ly = fn.get(i).y + 100;
                    break;
                case 1:
                    g2.setColor(Color.black);
                    g2.drawOval(fn.get(i).x, fn.get(i).y, 150, 150);
                    this.drawString(g2, fn.get(i).content, fn.get(i).x + 20,
                            fn.get(i).y + 20);
                    fn.get(i).ux = fn.get(i).x + 75;
                    fn.get(i).uy = fn.get(i).y;
                    fn.get(i).lx = fn.get(i).x + 75;
                    fn.get(i).ly = fn.get(i).y + 150;
                    break;
                case 2:
                    g2.setColor(Color.black);

                    // Diamond corners: top, left, bottom and right of a 200 by 100 box.
                    int[] xx = { fn.get(i).x + 100, fn.get(i).x,
                            fn.get(i).x + 100, fn.get(i).x + 200 };
                    int[] yy = { fn.get(i).y, fn.get(i).y + 50,
                            fn.get(i).y + 100, fn.get(i).y + 50 };
                    g2.drawPolygon(xx, yy, 4);

                    this.drawString(g2, fn.get(i).content, fn.get(i).x + 20,
                            fn.get(i).y + 20);
                    fn.get(i).ux = fn.get(i).x + 100;
                    fn.get(i).uy = fn.get(i).y;
                    fn.get(i).lx = fn.get(i).x + 100;
                    fn.get(i).ly = fn.get(i).y + 100;
                    break;
                case 3:
                    g2.setColor(Color.black);
                    // Types 3 and 4 draw no label; both build a dome from two quarter arcs of a 70
                    // by 100 ellipse spanning x+65 to x+135.
                    g2.drawArc(fn.get(i).x + 65, fn.get(i).y, 70, 100, 0, 90);
                    g2.drawArc(fn.get(i).x + 65, fn.get(i).y, 70, 100, 180, -90);
                    g2.drawLine(fn.get(i).x + 135, fn.get(i).y + 50,
                            fn.get(i).x + 135, fn.get(i).y + 70);
                    g2.drawLine(fn.get(i).x + 65, fn.get(i).y + 50,
                            fn.get(i).x + 65, fn.get(i).y + 70);
                    // Type 3 closes with a flat base at y+70, which is also its lower anchor.
                    g2.drawLine(fn.get(i).x + 65, fn.get(i).y + 70,
                            fn.get(i).x + 135, fn.get(i).y + 70);
                    fn.get(i).ux = fn.get(i).x + 100;
                    fn.get(i).uy = fn.get(i).y;
                    fn.get(i).lx = fn.get(i).x + 100;
                    fn.get(i).ly = fn.get(i).y + 70;
                    break;
                case 4:
                    g2.setColor(Color.black);
                    g2.drawArc(fn.get(i).x + 65, fn.get(i).y, 70, 100, 0, 90);
                    g2.drawArc(fn.get(i).x + 65, fn.get(i).y, 70, 100, 180, -90);
                    g2.drawLine(fn.get(i).x + 135, fn.get(i).y + 50,
                            fn.get(i).x + 135, fn.get(i).y + 70);
                    g2.drawLine(fn.get(i).x + 65, fn.get(i).y + 50,
                            fn.get(i).x + 65, fn.get(i).y + 70);
                    // Type 4 closes with a curved base from a 68 by 30 ellipse starting at y+56,
                    // where its lower anchor sits.
                    g2.drawArc(fn.get(i).x + 65, fn.get(i).y + 56, 68, 30, 0,
                            90);
                    g2.drawArc(fn.get(i).x + 65, fn.get(i).y + 56, 68, 30, 180,
                            -90);

                    fn.get(i).ux = fn.get(i).x + 100;
                    fn.get(i).uy = fn.get(i).y;
                    fn.get(i).lx = fn.get(i).x + 101;
                    fn.get(i).ly = fn.get(i).y + 56;
                    break;
            }
        }
        // Lines are drawn after all shapes, so they lie on top of them.
        for (int i = 0; i < this.fln.size(); i++) {
            g2.drawLine(this.fln.get(i).getStartPointX(), this.fln.get(i)
                    .getStartPointY(), this.fln.get(i)
                    .getDestinationPointX(), this.fln.get(i)
                    .getDestinationPointY());
        }
    }

    /**
     * Returns a new FaultNode with only the anchor fields set, so addTree knows where lines attach
     * before the node is painted; x, y and nodetype stay unset, and a type outside 0 to 4 leaves
     * the anchors at their defaults.
     */
    public FaultNode SetPoint(int type, int x, int y) {
        FaultNode node = new FaultNode();
        switch (type) {
            //root
            case 0:
                node.ux = x + 100;
                node.uy = y;
                node.lx = x + 100;
                node.ly = y + 100;
                break;
            //leaf
            case 1:
                node.ux = x + 75;
                node.uy = y;
                node.lx = x + 75;
                node.ly = y + 150;
                break;
            //medium
            case 2:
                node.ux = x + 100;
                node.uy = y;
                node.lx = x + 100;
                node.ly = y + 100;
                break;
            //And
            case 3:
                node.ux = x + 100;
                node.uy = y;
                node.lx = x + 100;
                node.ly = y + 70;
                break;

            //Or
            case 4:
                node.ux = x + 100;
                node.uy = y;
                node.lx = x + 101;
                node.ly = y + 56;
                break;
        }
        return node;
    }

    public void addEvent(TreeNode t, int depth, int left) {
        FaultNode node = new FaultNode();
        node.nodetype = t.type;
        node.x = left;
        node.y = 200 * depth;
        // A null label becomes empty text because drawString reads the content's length.
        if (null != t.label) {
            node.content = t.label;
        } else {
            node.content = "";
        }
        this.fn.add(node);
        this.repaint();

    }

    public int addLine(int plx, int ply, int cux, int cuy) {
        FaultLineNode tempFLN = new FaultLineNode(plx, ply, cux, cuy);

        this.fln.add(tempFLN);
        return this.fln.indexOf(tempFLN);
    }

    /**
     * Lays out tn's subtree and returns the x given to tn. Children go first, left to right; a
     * leaf takes the current right column and a parent the integer midpoint of its first and last
     * child's x. Example: a root with two leaf children and right at 0 gives the leaves x 0 and
     * 220 and the root 110.
     */
    public int addTree(TreeNode tn, int depth, int left) {
        int leftChild = 0, rightChild = 0;
        int templeft = left;

        if (depth > this.depthNum) {
            this.depthNum = depth;
        }
        FaultNode tempFN = null;

        for (TreeNode tt : tn.childTreeNode) {
            rightChild = this.addTree(tt, depth + 1, templeft);

            if (tn.childTreeNode.indexOf(tt) == 0) {
                leftChild = rightChild;
            }
            templeft += 220;
        }

        if (tn.childTreeNode.size() != 0) {
            left = (leftChild + rightChild) / 2;
            // Computed from the same x and y that addEvent gives tn below, so it matches the final
            // node; in the example a type 0 root at 110 sends lines from (210, 100) to a type 1
            // leaf's top at (75, 200).
            int mlx = SetPoint(tn.type, left, depth * 200).lx;
            int mly = SetPoint(tn.type, left, depth * 200).ly;
            int i = 1;
            int cux;
            int cuy;
            int CCount = 0;// Children count
            // Scans fn backwards until one node one level down is found per child; since each
            // subtree is added whole before its parent, the latest nodes at depth+1 are tn's
            // children, and y / 200 recovers depth because addEvent stores y as 200 times depth.
            while (CCount < tn.childTreeNode.size()) {
                if (this.fn.get(this.fn.size() - i).y / 200 == depth + 1) {
                    tempFN = this.fn.get(this.fn.size() - i);
                    cux = SetPoint(tempFN.nodetype, tempFN.x, tempFN.y).ux;
                    cuy = SetPoint(tempFN.nodetype, tempFN.x, tempFN.y).uy;

                    this.addLine(mlx, mly, cux, cuy);
                    CCount++;
                }
                i++;
            }
        } else {
            left = this.right;
            this.right += 220;
        }
        // tn is added only after its children and lines, keeping the order the backward scan in
        // the parent's call depends on.
        this.addEvent(tn, depth, left);
        return left;
    }

    public void drawBranch(int p_x, int p_y, int c_x, int c_y) {
    }

    /**
     * Splits content into 20-character pieces drawn 20 pixels apart and returns the length of the
     * last one, or 0 for empty text; 45 characters become rows of 20, 20 and 5, returning 5.
     */
    public int drawString(Graphics2D g, String content, int x, int y) {
        String substring = "";
        int ei = 0;
        for (int i = 0; i < content.length(); i += 20) {
            if (i + 20 > content.length()) {
                ei = content.length();
            } else {
                ei = i + 20;
            }
            substring = content.substring(i, ei);
            g.drawString(substring, x, y);
            y += 20;
        }
        return substring.length();
    }

    /** The canvas grows and shrinks with the zoom, so the scroll pane follows it. */
    @Override
    public Dimension getPreferredSize() {
        Dimension d = super.getPreferredSize();
        // The base size is multiplied by the zoom and truncated, so the scroll pane tracks the
        // scaled drawing.
        return new Dimension((int) (d.width * view.getZoom()), (int) (d.height * view.getZoom()));
    }

    public void zoomIn() {
        // A step in multiplies the zoom by 1.2 and a step out by 0.8, so one of each leaves 0.96
        // of the start; revalidate makes the new preferred size take effect.
        this.view.setZoom(this.view.getZoom() * 1.2);
        this.revalidate();
        this.repaint();
    }

    public void zoomOut() {
        this.view.setZoom(this.view.getZoom() * 0.8);
        this.revalidate();
        this.repaint();
    }
}
