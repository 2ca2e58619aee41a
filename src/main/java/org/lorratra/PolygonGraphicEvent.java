/*
 * Records one vertex move on a PolygonGraphic, holding its index and its old and new locations for
 * undo, redo and XML output; the graphic itself is kept in the inherited source field.
 */
package org.lorratra;

import java.awt.geom.Point2D;

import org.jdom.Element;

/*
  Represents the event of changing a vertex of the polygon.
*/
public class PolygonGraphicEvent extends GraphicEvent {
    /**
     * Position of the moved vertex in the polygon's points list.
     */
    protected int index;
    protected Point2D origPoint;
    protected Point2D newPoint;

    public PolygonGraphicEvent(PolygonGraphic graphic, int index, Point2D origPoint,
        Point2D newPoint) {
        super(graphic);
        this.index = index;
        // Cloned here and in the setters, so later in-place changes to the caller's points leave
        // the recorded locations unchanged.
        this.origPoint = (Point2D)origPoint.clone();
        this.newPoint = (Point2D)newPoint.clone();
    }

    public PolygonGraphic getPolygonGraphic() {
        return (PolygonGraphic)source;
    }

    public void setPolygonGraphic(PolygonGraphic graphic) {
        source = graphic;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public Point2D getOrigPoint() {
        return origPoint;
    }

    public void setOrigPoint(Point2D origPoint) {
        this.origPoint = (Point2D)origPoint.clone();
    }

    public Point2D getNewPoint() {
        return newPoint;
    }

    public void setNewPoint(Point2D newPoint) {
        this.newPoint = (Point2D)newPoint.clone();
    }

    /**
     * Renames the base element and adds the coordinates, e.g. <polygon index="2"><old x="1.0"
     * y="2.0"/><new x="3.0" y="4.0"/></polygon>, alongside whatever the base element already
     * carries.
     */
    public Element toElement() {
        Element element = super.toElement();
        element.setName("polygon");
        element.setAttribute("index", String.valueOf(index));
        Element o = new Element("old");
        o.setAttribute("x", String.valueOf(origPoint.getX()));
        o.setAttribute("y", String.valueOf(origPoint.getY()));
        Element n = new Element("new");
        n.setAttribute("x", String.valueOf(newPoint.getX()));
        n.setAttribute("y", String.valueOf(newPoint.getY()));
        element.addContent(o);
        element.addContent(n);
        return element;
    }
}
