/*
 * Records one vertex change of a polyline graphic as the vertex index plus the point before and
 * after the change. The constructor and both point setters store clones, so later changes to the
 * caller's points do not alter the record. toElement writes it as a "polyline" element with an
 * index attribute and "old" and "new" children carrying x and y.
 */
package org.lorratra;

import java.awt.geom.Point2D;

import org.jdom.Element;

public class PolylineGraphicEvent extends GraphicEvent {
  protected int index;
  protected Point2D origPoint;
  protected Point2D newPoint;
  
  public PolylineGraphicEvent(PolylineGraphic graphic, int index, Point2D origPoint, Point2D newPoint) {
    super(graphic);
    this.index = index;
    // Throws NullPointerException if either point is null, because clone is called directly.
    this.origPoint = (Point2D)origPoint.clone();
    this.newPoint = (Point2D)newPoint.clone();
  }
  
  public PolylineGraphic getPolylineGraphic() {
    return (PolylineGraphic)source;
  }
  
  public void setPolylineGraphic(PolylineGraphic graphic) {
    this.source = graphic;
  }
  
  public int getIndex() {
    return index;
  }
  
  public void setIndex(int index) {
    this.index = index;
  }

  public Point2D getOrigPoint() {
    // Returns the stored clone itself, so a caller that mutates it changes the recorded point.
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
  
  public Element toElement() {
    Element element = super.toElement();
    // Replaces whatever element name the superclass set.
    element.setName("polyline");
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
