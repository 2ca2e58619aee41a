package org.lorratra;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Area;

import org.jdom.Element;

/**
 * Quad Graphic base class for all the four-sided geometric graphics (such as
 * ellipses, rectangles, etc.)
 */
public class QuadGraphic extends ShapeGraphic { 

    /**
     * Kept as drawn, so width and height may be negative when the drag ends above or left of the
     * start point; updateCache normalises it into shape and bounds.
     */
    protected Rectangle quad;
    /**
     * Snapshot taken by setOrig before a change, not serialized.
     */
    protected transient Rectangle origQuad;
    /**
     * Initialised to -1; no method shown here reads or writes it.
     */
    protected transient int vertexMoving = -1;

    /**
     * Empty Ctor.
     */
    public QuadGraphic() {
        name = "quad1";
    }

    /**
     * Quad Ctor.
     */
    public QuadGraphic(GraphicPanel graphicPanel) {
        super(graphicPanel);
        name = "quad1";
    }

    /**
     * Quad Ctor for drawing effect.
     */
    public QuadGraphic(GraphicPanel graphicPanel, Point p) {
        super(graphicPanel);
        // Starts as a zero-size rectangle at the press point; mouseDragged grows it while the
        // graphic's state is CREATING.
        quad = new Rectangle(p.x, p.y, 0, 0);
        updateCache();
        super.repaint();
        name = "quad1";
    }

    /**
     * Paint selection.
     */
    public void paintSelection(Graphics2D g2d) {
        // Panel state 1 hands selection painting to the base class; any other state draws four 5x5
        // handles centred on the quad corners, e.g. a corner at (10,10) fills (8,8) to (12,12).
        switch (graphicPanel.getState()) {
        case 1:
            super.paintSelection(g2d);
            break;
        default:
            g2d.setColor(Color.black);
            g2d.setStroke(new BasicStroke(1.0f));
            g2d.fillRect(quad.x-2, quad.y-2, 5, 5);
            g2d.fillRect(quad.x+quad.width-2, quad.y-2, 5, 5);
            g2d.fillRect(quad.x+quad.width-2, quad.y+quad.height-2, 5, 5);
            g2d.fillRect(quad.x-2, quad.y+quad.height-2, 5, 5);
            break;
        }
    }

    /**
     * To Element.
     */
    public Element toElement() { 
        Element element = super.toElement();
        element.setName("rect");
        element.setAttribute("x", String.valueOf(quad.x));
        element.setAttribute("y", String.valueOf(quad.y));
        element.setAttribute("width", String.valueOf(quad.width));
        element.setAttribute("height", String.valueOf(quad.height));
        return element;
    } 

    /**
     * Update from Element.
     */
    public void fromElement(Element element) {
        super.fromElement(element);
        // Throws NumberFormatException if any of the four attributes is missing or not an integer.
        int x = Integer.parseInt(element.getAttributeValue("x"));
        int y = Integer.parseInt(element.getAttributeValue("y"));
        int width = Integer.parseInt(element.getAttributeValue("width"));
        int height = Integer.parseInt(element.getAttributeValue("height"));
        quad = new Rectangle(x, y, width, height);
        updateCache();
        repaint();
    }

    /**
     * Logic to determine hit at various vertices.
     *
     * @return
     *     boolean
     *         true if vertex hit, false if not.
     */
    public boolean hitVertex(Point p) {
        // A graphic still CREATING, in the drawing phase, has no vertices to hit.
        if (super.getState() == CREATING) 
            return false;
        switch (graphicPanel.getState()) {
        case 1:
            return super.hitVertex(p);
        default:
            // Each axis is matched within 3 pixels of the start edge (0), far edge (1) or midpoint
            // (2); only corner pairs count as a hit, so midpoint matches always end up false.
            int xcoin = -1, ycoin = -1;
            if (p.x >= (quad.x - 3) && p.x <= (quad.x + 3))
                xcoin = 0;
            else 
            if (p.x >= ((quad.x+quad.width) - 3) &&
                p.x <= ((quad.x+quad.width) + 3))
                xcoin = 1; 
            else 
            if (p.x >= ((quad.x + quad.width / 2) - 3) &&
                p.x <= ((quad.x + quad.width / 2) + 3))
                xcoin = 2;
            // Returns early when no x edge or midpoint matches, so ycoin is never tested.
            if (xcoin == -1) return false;
            if (p.y >= (quad.y - 3) && p.y <= (quad.y + 3))
                ycoin = 0;
            else 
            if (p.y >= ((quad.y+quad.height) - 3) &&
                p.y <= ((quad.y+quad.height) + 3))
                ycoin = 1;
            else 
            if (p.y >= ((quad.y + quad.height / 2) - 3) &&
                p.y <= ((quad.y + quad.height / 2) + 3)) 
                ycoin = 2;
            if ((xcoin == 0 || xcoin == 1) &&
                (ycoin == 0 || ycoin == 1)) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Mouse pressed.
     */
    public void mousePressed(MouseEvent e) { 
        if (super.getState() == CREATING) {
            return;
        }
        switch (graphicPanel.getState()) {
        case 1:
            super.mousePressed(e);
            break;
        default:
            Point p = e.getPoint();
            int xcoin = -1, ycoin = -1;
            // Uses the normalised bounds rather than quad, so a quad drawn with negative width
            // still maps to the right corners.
            if (p.x >= (bounds.x - 3) && p.x <= (bounds.x + 3))
                xcoin = 0;
            else
            if (p.x >= (bounds.x+bounds.width - 3) &&
                p.x <= (bounds.x+bounds.width + 3))
                xcoin = 1;
            if (p.y >= (bounds.y - 3) && p.y <= (bounds.y + 3))
                ycoin = 0;
            else
            if (p.y >= (bounds.y+bounds.height-3)  && 
                p.y <= (bounds.y+bounds.height+3))
                ycoin = 1;
            // The anchor names the corner that stays fixed, opposite the grabbed one; -1 means no
            // corner, so a later drag translates instead.
            scaleAnchor = -1;
            if (xcoin == 0) {
                if (ycoin == 0)
                    scaleAnchor = BOTTOM_RIGHT;
                else 
                if (ycoin == 1) 
                    scaleAnchor = TOP_RIGHT; 
            } else 
            if (xcoin == 1) {
                if (ycoin == 0)
                    scaleAnchor = BOTTOM_LEFT;
                else
                if (ycoin == 1) 
                    scaleAnchor = TOP_LEFT; 
            }
            break;
        }
        // Runs for every state except CREATING, so both scaling and translation measure from this
        // point.
        lastDragPoint = pressPoint = e.getPoint(); 
    }

    /**
     * Set Orig.
     */
    public void setOrig() {
        super.setOrig();
        // Copied so that later edits to quad leave origQuad unchanged.
        origQuad = (Rectangle)quad.clone();
    }

    /**
     * Mode scaling.
     * For subclasses of viewing graphics does mean scaling of path
     * points from origBounds to new bounds, so context independent
     * operation to allow undo/redo.
     */
    public void fitToRect(Rectangle r) {
        // Cloned so that the caller's rectangle is never aliased; must come before the super call,
        // which scales the shape path.
        quad = (Rectangle)r.clone();
        super.fitToRect(r);
    } 

    /**
     * Mouse released.
     */
    public void mouseReleased(MouseEvent e) { 
        if (super.getState() == CREATING) {
            Point p = e.getPoint();
            // Ends the drawing phase: the release point fixes the far corner and moves the graphic
            // to DORMANT.
            quad.width = p.x-quad.x;
            quad.height = p.y-quad.y;
            super.setState(DORMANT);
        } else if (scaleAnchor != -1) {
            // Only a drag that produced a rectangle pushes an undoable event; a press and release
            // on a corner without movement pushes nothing.
            if (lastFitToRect != null) {
                graphicPanel.pushGraphicEvent(new FitToRectGraphicEvent(
                    this, origBounds, lastFitToRect));
                scaleAnchor = -1;
                lastFitToRect = null;
            }
        } else {
            super.mouseReleased(e);
        }
    }

    /**
     * Mouse dragged.
     */
    public void mouseDragged(MouseEvent e) { 
        if (super.getState() == CREATING) {
            Point p = e.getPoint();
            quad.width = p.x-quad.x;
            quad.height = p.y-quad.y;
            updateCache();
            super.repaint();
        } else { 
        Point p = e.getPoint(); 
        switch (graphicPanel.getState()) {
        case 1:
            super.mouseDragged(e);
            break;
        default:
            if (scaleAnchor != -1) {
                // Each drag recomputes from origBounds rather than the previous frame, so the
                // opposite corner stays fixed; for example, origBounds (10,10,40,20) dragged at
                // anchor BOTTOM_RIGHT to (5,8) gives (5,8,45,22).
                lastFitToRect = (Rectangle)origBounds.clone();
                switch (scaleAnchor) {
                case TOP_LEFT:
                    lastFitToRect.x = origBounds.x;
                    lastFitToRect.width = p.x - origBounds.x;
                    lastFitToRect.y = origBounds.y;
                    lastFitToRect.height = p.y - origBounds.y;
                    break;
                case BOTTOM_RIGHT:
                    lastFitToRect.x = p.x;
                    lastFitToRect.width = origBounds.x + origBounds.width - p.x;
                    lastFitToRect.y = p.y;
                    lastFitToRect.height = origBounds.y + origBounds.height - p.y;
                    break;
                case TOP_RIGHT:
                    lastFitToRect.x = p.x;
                    lastFitToRect.width = origBounds.x + origBounds.width - p.x;
                    lastFitToRect.y = origBounds.y;
                    lastFitToRect.height = p.y - origBounds.y;
                    break;
                case BOTTOM_LEFT:
                    lastFitToRect.x = origBounds.x;
                    lastFitToRect.width = p.x - origBounds.x;
                    lastFitToRect.y = p.y;
                    lastFitToRect.height = origBounds.y + origBounds.height - p.y;
                    break;
                }
                fitToRect(lastFitToRect);
                updateCache();
                super.repaint();
            } else {
                // Moves by the change since the last drag event, which is then advanced, so the
                // steps add up to the total movement.
                translate(p.x - lastDragPoint.x, p.y - lastDragPoint.y);
                lastDragPoint = p;
            }
            break;
        }
        }
    }

    /**
     * Update cache, for actions in the future.
     */
    public void updateCache() { 
        // Normalises a quad with negative size, e.g. x=50,width=-20 gives x=30,w=20.
        int x = Math.min(quad.x, quad.x + quad.width);
        int y = Math.min(quad.y, quad.y + quad.height);
        int w = Math.abs(quad.width);
        int h = Math.abs(quad.height);
        shape = new Rectangle(x, y, w, h);
        // The hit area is a 6-pixel band around the outline, plus the interior only when the shape
        // is filled.
        Area area = new Area(new BasicStroke(6.0f).createStrokedShape(shape));
        if (fillColor != null)
            area.add(new Area(shape));
        pathHotSpot = area;
        bounds = new Rectangle(x, y, w, h);
        currDirty = new Rectangle(x, y, w, h);
        // Grown by 5 on each side to cover the handles and the stroke width.
        currDirty.grow(5, 5);
    } 

    /**
     * Get status of this drawing's current scene info.
     */
    public String getStatus() {
        return "RECTANGLE: ("+
               quad.x+","+
               quad.y+","+
               quad.width+","+
               quad.height+")";
    }

    /**
     * Translate graphic.
     */
    public void translate(int x, int y) { 
        // translate each constituent base field.
        super.translate(x, y);
        quad.translate(x, y);
        super.repaint();
    }

    /**
     * Set quad.
     */
    public void setQuad(Rectangle quad) {
        // Cloned so that the event's stored rectangle is never mutated through this graphic.
        this.quad = (Rectangle)quad.clone();
        updateCache();
        super.repaint();
    }

    /**
     * Undo a graphic event.
     *
     * @param event
     *     GraphicEvent
     *         The event to undo.
     */
    public void undoGraphicEvent(GraphicEvent event) {
        super.undoGraphicEvent(event);
        if (event instanceof QuadGraphicEvent) { 
            // Only quad events restore quad here; other event types are handled only by the base
            // class call.
            QuadGraphicEvent quadGraphicEvent =
                (QuadGraphicEvent)event;
            setQuad(quadGraphicEvent.getOrigQuad());
        } 
    }

    /**
     * Redo a graphic event.
     *
     * @param event
     *     GraphicEvent
     *         The event to redo.
     */
    public void redoGraphicEvent(GraphicEvent event) {
        super.redoGraphicEvent(event);
        if (event instanceof QuadGraphicEvent) { 
            QuadGraphicEvent quadGraphicEvent =
                (QuadGraphicEvent)event;
            setQuad(quadGraphicEvent.getNewQuad());
        } 
    }

}
