package org.lorratra;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.event.MouseInputListener;

/**
 * The drawing surface. It paints the graphics, hands the mouse and the keys to the graphic being
 * drawn or to the selected ones, selects, and keeps the undo and redo histories.
 */
public class GraphicPanel extends JPanel implements MouseInputListener, KeyListener {

    protected CanvasPanel canvasPanel;
    // The graphics from the bottom to the top, and the selected ones among them.
    protected Vector graphics = new Vector();
    protected Vector selectedGraphics = new Vector();
    protected Vector undoEvents = new Vector();
    protected Vector redoEvents = new Vector();
    // The mode: 0 edits points, 1 resizes by the eight bounding-box handles.
    protected int state = 1;
    // True while undo or redo applies a change, which then records nothing.
    protected boolean incoming;
    // The graphic class that a press draws; null selects.
    protected Class tool;
    // The graphic being drawn, while its state is CREATING.
    protected Graphic creatingGraphic;
    // Its constructor has used the press that created it, so that press's click is not handed on.
    protected boolean skipClick;
    // The Enter that starts editing a selected text must not also type a newline into it.
    protected boolean skipTyped;
    // The graphics that get the press, the drags and the release of the select tool.
    protected Vector pressedGraphics = new Vector();
    // The rubber band dragged from empty canvas, and the point it starts at.
    protected Point bandPoint;
    protected Rectangle band;

    public GraphicPanel(CanvasPanel canvasPanel) {
        this.canvasPanel = canvasPanel;
        super.setBackground(Color.white);
        super.setFocusable(true);
        super.addMouseListener(this);
        super.addMouseMotionListener(this);
        super.addKeyListener(this);
    }

    public CanvasPanel getCanvasPanel() {
        return canvasPanel;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        repaint();
    }

    public void setTool(Class tool) {
        this.tool = tool;
    }

    public boolean isIncoming() {
        return incoming;
    }

    public Vector getSelectedGraphics() {
        return selectedGraphics;
    }

    public boolean containsName(String name) {
        Iterator iter = graphics.iterator();
        while (iter.hasNext()) {
            if (name.equals(((Graphic)iter.next()).getName()))
                return true;
        }
        return false;
    }

    public void addGraphic(Graphic graphic) {
        if (!graphics.contains(graphic))
            graphics.add(graphic);
        repaint();
    }

    public void removeGraphic(Graphic graphic) {
        graphics.remove(graphic);
        repaint();
    }

    public void addSelectedGraphic(Graphic graphic) {
        if (!selectedGraphics.contains(graphic)) {
            selectedGraphics.add(graphic);
            selectionChanged();
        }
    }

    public void removeSelectedGraphic(Graphic graphic) {
        if (selectedGraphics.remove(graphic))
            selectionChanged();
    }

    protected void selectionChanged() {
        canvasPanel.getConveyFrame().getPropertyFrame().setSelection(selectedGraphics);
        repaint();
    }

    protected void deselectAll() {
        Iterator iter = new Vector(selectedGraphics).iterator();
        while (iter.hasNext())
            ((Graphic)iter.next()).setState(Graphic.DORMANT);
    }

    /** Records a change for undo, and forgets what was undone. Not while undo or redo runs. */
    public void pushGraphicEvent(GraphicEvent event) {
        if (!incoming) {
            undoEvents.add(event);
            redoEvents.clear();
        }
    }

    public void addGraphicEvent(GraphicEvent event) {
        pushGraphicEvent(event);
    }

    public void undo() {
        replay(undoEvents, redoEvents, true);
    }

    public void redo() {
        replay(redoEvents, undoEvents, false);
    }

    /** Undoes or redoes the newest event of one history and moves it to the other. */
    protected void replay(Vector from, Vector to, boolean undo) {
        if (from.isEmpty())
            return;
        GraphicEvent event = (GraphicEvent)from.remove(from.size()-1);
        incoming = true;
        if (undo)
            event.getGraphic().undoGraphicEvent(event);
        else
            event.getGraphic().redoGraphicEvent(event);
        incoming = false;
        to.add(event);
        repaint();
    }

    /** Removes each selected graphic as its redone DeleteGraphicEvent, and records the event. */
    public void deleteSelected() {
        Iterator iter = new Vector(selectedGraphics).iterator();
        while (iter.hasNext()) {
            DeleteGraphicEvent event = new DeleteGraphicEvent((Graphic)iter.next());
            event.getGraphic().redoGraphicEvent(event);
            pushGraphicEvent(event);
        }
    }

    /** Ends the drawing of a graphic that has left CREATING: removed if DELETE, else new. */
    protected void endCreating() {
        if (creatingGraphic != null && creatingGraphic.getState() != Graphic.CREATING) {
            Graphic graphic = creatingGraphic;
            creatingGraphic = null;
            if (graphic.getState() == Graphic.DELETE)
                removeGraphic(graphic);
            else
                pushGraphicEvent(new NewGraphicEvent(graphic));
        }
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2d = (Graphics2D)g;
        Iterator iter = graphics.iterator();
        while (iter.hasNext())
            ((Graphic)iter.next()).paint(g2d);
        iter = selectedGraphics.iterator();
        while (iter.hasNext())
            ((Graphic)iter.next()).paintSelection(g2d);
        if (band != null) {
            g2d.setColor(Color.gray);
            g2d.setStroke(new BasicStroke());
            g2d.draw(band);
        }
    }

    /**
     * With a drawing tool a press creates its graphic. With the select tool a handle of a selected
     * graphic takes the press alone; else the topmost graphic hit is selected, or keeps the
     * selection, and all selected graphics take it; a press on empty canvas deselects all and
     * starts a rubber band.
     */
    public void mousePressed(MouseEvent e) {
        super.requestFocusInWindow();
        Point p = e.getPoint();
        if (creatingGraphic != null) {
            skipClick = false;
            creatingGraphic.mousePressed(e);
        } else if (tool != null) {
            deselectAll();
            try {
                creatingGraphic = (Graphic)tool.getConstructor(GraphicPanel.class, Point.class)
                    .newInstance(this, p);
            } catch (ReflectiveOperationException ex) {
                throw new IllegalStateException(ex);
            }
            addGraphic(creatingGraphic);
            skipClick = true;
        } else {
            pressedGraphics.clear();
            for (int i = graphics.size()-1; i >= 0 && pressedGraphics.isEmpty(); i--) {
                Graphic graphic = (Graphic)graphics.elementAt(i);
                if (graphic.getState() == Graphic.SELECTED && graphic.hitVertex(p))
                    pressedGraphics.add(graphic);
            }
            for (int i = graphics.size()-1; i >= 0 && pressedGraphics.isEmpty(); i--) {
                Graphic graphic = (Graphic)graphics.elementAt(i);
                if (graphic.hitPath(p)) {
                    if (graphic.getState() != Graphic.SELECTED) {
                        deselectAll();
                        graphic.setState(Graphic.SELECTED);
                    }
                    pressedGraphics.addAll(selectedGraphics);
                }
            }
            if (pressedGraphics.isEmpty()) {
                deselectAll();
                bandPoint = p;
            }
            Iterator iter = pressedGraphics.iterator();
            while (iter.hasNext()) {
                Graphic graphic = (Graphic)iter.next();
                graphic.setOrig();
                graphic.mousePressed(e);
            }
        }
        endCreating();
    }

    public void mouseDragged(MouseEvent e) {
        if (creatingGraphic != null) {
            creatingGraphic.mouseDragged(e);
            endCreating();
        } else if (bandPoint != null) {
            band = new Rectangle(bandPoint);
            band.add(e.getPoint());
            repaint();
        } else {
            Iterator iter = pressedGraphics.iterator();
            while (iter.hasNext())
                ((Graphic)iter.next()).mouseDragged(e);
        }
    }

    public void mouseReleased(MouseEvent e) {
        if (creatingGraphic != null) {
            creatingGraphic.mouseReleased(e);
            endCreating();
        } else if (bandPoint != null) {
            for (int i = 0; band != null && i < graphics.size(); i++) {
                Graphic graphic = (Graphic)graphics.elementAt(i);
                if (graphic.hitPath(band))
                    graphic.setState(Graphic.SELECTED);
            }
            bandPoint = null;
            band = null;
            repaint();
        } else {
            Iterator iter = pressedGraphics.iterator();
            while (iter.hasNext())
                ((Graphic)iter.next()).mouseReleased(e);
            pressedGraphics.clear();
        }
    }

    public void mouseClicked(MouseEvent e) {
        if (creatingGraphic != null && !skipClick) {
            creatingGraphic.mouseClicked(e);
            endCreating();
        }
        skipClick = false;
    }

    /** Hands the move to the graphic being drawn, and shows the status of the shape under it. */
    public void mouseMoved(MouseEvent e) {
        if (creatingGraphic != null) {
            creatingGraphic.mouseMoved(e);
            endCreating();
        }
        String status = "";
        for (int i = graphics.size()-1; i >= 0; i--) {
            Graphic graphic = (Graphic)graphics.elementAt(i);
            if (graphic instanceof ShapeGraphic && graphic.hitPath(e.getPoint())) {
                status = ((ShapeGraphic)graphic).getStatus();
                break;
            }
        }
        canvasPanel.getConveyFrame().setStatus(status);
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    /** The graphics that get the keys: the one being drawn, else the selected ones. */
    protected Vector keyGraphics() {
        Vector keyGraphics = new Vector();
        if (creatingGraphic != null)
            keyGraphics.add(creatingGraphic);
        else
            keyGraphics.addAll(selectedGraphics);
        return keyGraphics;
    }

    public void keyPressed(KeyEvent e) {
        skipTyped = false;
        Iterator iter = keyGraphics().iterator();
        while (iter.hasNext()) {
            Graphic graphic = (Graphic)iter.next();
            skipTyped |= graphic instanceof TextGraphic && ((TextGraphic)graphic).getCursor() == -1;
            graphic.keyPressed(e);
        }
        endCreating();
    }

    public void keyTyped(KeyEvent e) {
        if (skipTyped)
            return;
        Iterator iter = keyGraphics().iterator();
        while (iter.hasNext())
            ((Graphic)iter.next()).keyTyped(e);
    }

    public void keyReleased(KeyEvent e) {
        Iterator iter = keyGraphics().iterator();
        while (iter.hasNext())
            ((Graphic)iter.next()).keyReleased(e);
    }
}
