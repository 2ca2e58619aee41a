/*
 * Keeps an editable closed polygon as an ordered Vector of Point2D vertices, writes them to and
 * reads them from a points attribute, and derives its outline, hit area and dirty rectangle from
 * them. While the inherited state is CREATING, the constructor seeds two equal vertices,
 * mouseMoved moves the last one, and each plain click appends another until a modified click sets
 * DORMANT. Once drawn, outside panel state 1, pressing near a vertex selects it, dragging moves
 * it, and release pushes a PolygonGraphicEvent that undo and redo replay by index. updateCache
 * must follow every change to points, and setOrig must snapshot the points before fitToRect or a
 * vertex drag.
 */
package org.lorratra;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import org.jdom.Element;

/*
  Used to represent a polygon.
*/
public class PolygonGraphic extends ShapeGraphic {
    /**
     * Vertices in drawing order; updateCache reads index 0 unguarded, so the list needs at least
     * one entry before it runs.
     */
    protected Vector points = new Vector();
    /**
     * Copies of points taken by setOrig; fitToRect scales from them, and mouseReleased reads the
     * moved vertex's old location from them.
     */
    protected Vector origPoints = new Vector();
    /**
     * Index of the vertex being dragged, or -1 when none; transient, so Java serialisation skips
     * it.
     */
    private transient int pointMoving = -1;

    public PolygonGraphic() {
        name = "polygon1";
    }

    public PolygonGraphic(GraphicPanel graphicPanel) {
        super(graphicPanel);
        name = "polygon1";
    }

    /**
     * Both vertices start at p: the first stays fixed and the second is the one mouseMoved moves,
     * so the first edge follows the cursor at once.
     */
    public PolygonGraphic(GraphicPanel graphicPanel, Point p) {
        super(graphicPanel);
        points.add(new Point2D.Double(p.x, p.y));
        points.add(new Point2D.Double(p.x, p.y));
        updateCache();
        super.repaint();
        name = "polygon1";
    }

    public Element toElement() {
        Element element = super.toElement();
        element.setName("polygon");
        // Writes x,y pairs separated by spaces, e.g. vertices (1,2) and (3,4) give "1.0,2.0
        // 3.0,4.0"; the trailing space is removed, and no vertices give an empty string.
        StringBuffer buffer = new StringBuffer();
        Iterator iter = points.iterator();
        while (iter.hasNext()) {
            Point2D p = (Point2D)iter.next();
            buffer.append(p.getX());
            buffer.append(",");
            buffer.append(p.getY());
            buffer.append(" ");
        }
        if (buffer.length() > 0) {
            buffer.deleteCharAt(buffer.length()-1);
        }
        element.setAttribute("points", buffer.toString());
	return element;
    }

    public void fromElement(Element element) {
        super.fromElement(element);

        // Reconstruct the polygon points.
	StringTokenizer tokenizer = new StringTokenizer(
            element.getAttributeValue("points"), " ,");
        points.clear();
	// Spaces and commas both delimit, so tokens come back as x then y; an odd count of numbers
	// makes the second nextToken throw NoSuchElementException.
	while (tokenizer.hasMoreTokens()) {
            double x = Double.parseDouble(tokenizer.nextToken());
            double y = Double.parseDouble(tokenizer.nextToken());
            points.add(new Point2D.Double(x, y));
        }
        updateCache();
        repaint();
    }

    public void paintSelection(Graphics2D g2d) {
        switch (graphicPanel.getState()) {
            case 1:
	        super.paintSelection(g2d);
                break;
            // Outside panel state 1, a 5x5 square covering x-2 to x+2 and y-2 to y+2 marks each
            // vertex as a drag handle.
            default: {
                g2d.setColor(Color.black);
                g2d.setStroke(new BasicStroke());
	        Iterator iter = points.iterator();
                while (iter.hasNext()) {
                    Point2D p = (Point2D)iter.next();
                    g2d.fillRect((int)p.getX()-2, (int)p.getY()-2, 5, 5);
                }
            }
        }
    }

    /**
     * Returns false while the polygon is still being drawn (CREATING). In panel state 1 the base
     * handles are used; otherwise a vertex counts as hit within 3 pixels on each axis.
     */
    public boolean hitVertex(Point p) {
        if (super.getState() == CREATING) {
            return false;
        }
        switch (graphicPanel.getState()) { 
            case 1:
                return super.hitVertex(p);
            default: {
                Iterator iter = points.iterator();
                while (iter.hasNext()) {
                    Point2D v = (Point2D)iter.next();
		    double x = v.getX();
                    double y = v.getY();    
                    if (p.x >= x - 3 && p.x <= x + 3 &&
                        p.y >= y - 3 && p.y <= y + 3) {
                        return true;
                    }
                }
                return false;
            }
        }
    }

    /**
     * Maps each snapshot vertex from origBounds into r: shift to the origin, scale by the width
     * and height ratios, then shift to r. E.g. origBounds (10,20,100,50) and r (0,0,200,100) give
     * sx=sy=2, so (60,45) becomes (100,50).
     */
    public void fitToRect(Rectangle r) {
        // A zero width or height would divide by zero, so the points are left unchanged and the
        // base fitToRect is not called.
        if (origBounds.width == 0 || origBounds.height == 0) {
            return;
        }
        double tx1 = -origBounds.x;
        double ty1 = -origBounds.y;
        double sx = (double)r.width / origBounds.width;
        double sy = (double)r.height / origBounds.height;
        double tx2 = r.x;
        double ty2 = r.y;
        Iterator origIter = origPoints.iterator();
        Iterator iter = points.iterator();
        // origIter advances in step with iter, so origPoints must hold at least as many entries as
        // points.
        while (iter.hasNext()) {
            Point2D origP = (Point2D)origIter.next();
            Point2D p = (Point2D)iter.next();
            p.setLocation((origP.getX() + tx1) * sx + tx2,
                (origP.getY() + ty1) * sy + ty2);
        }
        super.fitToRect(r);
    }

    public void mousePressed(MouseEvent e) {
        if (super.getState() == CREATING) {
            return;
        }
        Point p = e.getPoint();
        // In panel state 1 the base handler runs, and the press and drag points are then still
        // recorded below the switch.
        switch (graphicPanel.getState()) { 
	    case 1:
            // Forward onto the default selection hotspot handler.
                super.mousePressed(e); break;
            default: {
                Iterator iter = points.iterator();
                int i = 0;
                while (iter.hasNext()) {
                    Point2D pt = (Point2D)iter.next();
		    double x = pt.getX();
                    double y = pt.getY();    
                    if (p.x >= x - 3 && p.x <= x + 3 &&
                        p.y >= y - 3 && p.y <= y + 3) {
                        // Remembering the hit vertex makes mouseDragged and mouseReleased move
                        // that vertex instead of the whole shape.
                        pointMoving = i;
                        lastDragPoint = p;
                        pressPoint = p;
                        return;
                    }
                    i++;
                }
            }
        }
        // No vertex was hit, so pointMoving stays -1 and later drags go to the base class.
        lastDragPoint = p;
        pressPoint = p;
    }

    public void setOrig() {
        super.setOrig();
        origPoints.clear();
	Iterator iter = points.iterator();
        while (iter.hasNext()) {
            Point2D origP = (Point2D)iter.next();
            // Clones, so later in-place setLocation calls from fitToRect, translate or undo leave
            // the snapshot intact.
            origPoints.add(origP.clone());
        }
    }

    /**
     * While drawing, a plain click adds a vertex and a modified click finishes the shape by
     * setting DORMANT.
     */
    public void mouseClicked(MouseEvent e) {
        if (super.getState() == CREATING) {
            if (e.isControlDown() ||
                e.isAltDown() ||
                e.isMetaDown() ||
                e.isShiftDown()) {
                super.setState(DORMANT);
            }
            else {
                Point p = e.getPoint();
                // The new vertex becomes the last one, which mouseMoved moves next, so the
                // previous vertex stays where it was placed.
                points.add(new Point2D.Double(p.x, p.y));
            }
            updateCache();
            super.repaint();
        }
    }

    public void mouseMoved(MouseEvent e) {
        if (super.getState() == CREATING) {
            // The last vertex tracks the cursor to show the pending edge.
            Point2D pt = (Point2D)points.elementAt(points.size()-1);
            Point p = e.getPoint();
            pt.setLocation(p.x, p.y);
            updateCache();
            super.repaint();
        }
    }

    public void mouseDragged(MouseEvent e) {
        if (pointMoving != -1) {
            Point p = e.getPoint();
            // Removing and then inserting at the same index replaces the vertex without changing
            // vertex order.
            points.remove(pointMoving);
            points.insertElementAt(p, pointMoving);
            updateCache();
            super.repaint();
            lastDragPoint = p;
        }
        else {
            super.mouseDragged(e);
        }
    }

    public void mouseReleased(MouseEvent e) {
        if (pointMoving != -1) {
            Point p = e.getPoint();
            points.remove(pointMoving);
            points.insertElementAt(new Point2D.Double(p.x, p.y), pointMoving);

            // The old location comes from the setOrig snapshot, so it must cover this index; the
            // event stores its own copies of both points.
            Point2D origPoint = (Point2D)origPoints.elementAt(pointMoving);
            PolygonGraphicEvent event = new PolygonGraphicEvent(this, pointMoving,
                origPoint, new Point2D.Double(p.x, p.y));
            graphicPanel.pushGraphicEvent(event);

            // Clears the drag so that later drags go back to the base handler.
            pointMoving = -1;
        }
        else {
	    super.mouseReleased(e);
        }
    }

    /**
     * Rebuilds bounds, outline, hit area and dirty region from points. Bounds start as an empty
     * rectangle at the first vertex and grow to include each other one; e.g. (10,10) and (50,30)
     * give (10,10,40,20) and a dirty region of (5,5,50,30).
     */
    public void updateCache() {
        Point2D p = (Point2D)points.get(0);
        bounds = new Rectangle((int)p.getX(), (int)p.getY(), 0, 0);
        GeneralPath path = new GeneralPath();
        path.moveTo((float)p.getX(), (float)p.getY());
        for (int i = 1; i < points.size(); i++) {
            p = (Point2D)points.get(i);
	    bounds.add((int)p.getX(), (int)p.getY());
            path.lineTo((float)p.getX(), (float)p.getY());
        }
        // Closing the path adds the edge from the last vertex back to the first.
        path.closePath();
        shape = path;
        // The hit area is a 6-pixel-wide band along the outline, plus the interior only when a
        // fill colour is set.
        Area area = new Area(new BasicStroke(6.0f).createStrokedShape(shape));
        if (fillColor != null) {
	    area.add(new Area(shape));
        }
        pathHotSpot = area;
        currDirty = (Rectangle)bounds.clone();
        currDirty.grow(5, 5);
    }

    public String getStatus() {
        return "";
    }

    /**
     * Shifts each vertex in place after the base translation.
     */
    public void translate(int x, int y) {
        super.translate(x,y);
        Iterator iter = points.iterator();
        while (iter.hasNext()) {
            Point2D p = (Point2D)iter.next();
	    p.setLocation(p.getX()+x, p.getY()+y);
        }
        super.repaint();
    }

    /**
     * Vector.clone is shallow: the returned list is new, but its Point2D elements are the live
     * vertices.
     */
    public Vector getPoints() {
        return (Vector)points.clone();
    }

    /**
     * Keeps the passed Vector itself, not a copy; it must not be empty, since updateCache reads
     * element 0.
     */
    public void setPoints(Vector points) {
        this.points = points;
        updateCache();
        super.repaint();
    }

    /**
     * Writes the recorded old location into the existing vertex object at the event's index, so
     * that index must still be valid for the current points.
     */
    public void undoGraphicEvent(GraphicEvent event) {
        super.undoGraphicEvent(event);
        if (event instanceof PolygonGraphicEvent) {
            PolygonGraphicEvent polygonGraphicEvent = (PolygonGraphicEvent)event;
            // Undo point change.
            Point2D point = (Point2D)points.elementAt(polygonGraphicEvent.getIndex());
            Point2D origPoint = polygonGraphicEvent.getOrigPoint();
            point.setLocation(origPoint);
            updateCache();
            super.repaint();
        }
    }

    /**
     * Mirrors undo, applying the recorded new location to the same vertex.
     */
    public void redoGraphicEvent(GraphicEvent event) {
        super.redoGraphicEvent(event);
        if (event instanceof PolygonGraphicEvent) {
            PolygonGraphicEvent polygonGraphicEvent = (PolygonGraphicEvent)event;
            // Redo point change.
            Point2D point = (Point2D)points.elementAt(polygonGraphicEvent.getIndex());
            Point2D newPoint = polygonGraphicEvent.getNewPoint();
            point.setLocation(newPoint);
            updateCache();
            super.repaint();
        }
    }
}
