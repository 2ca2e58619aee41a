/*
 * Records a curve edit as copies of the curve before and after it. QuadCurveGraphic uses these
 * copies for undo and redo. The constructor and setters clone their arguments, while the getters
 * return the stored objects. toElement writes a "quadCurve" element with "old" and "new" children,
 * each carrying x1, y1, ctrlx, ctrly, x2 and y2. Values are written as doubles through
 * String.valueOf, so fractions such as 10.5 are kept.
 */
package org.lorratra;

import java.awt.geom.QuadCurve2D;

import org.jdom.Element;

public class QuadCurveGraphicEvent extends GraphicEvent {
  protected QuadCurve2D origCurve;
  protected QuadCurve2D newCurve;
  
  public QuadCurveGraphicEvent(QuadCurveGraphic graphic, QuadCurve2D origCurve, QuadCurve2D newCurve) {
    super(graphic);
    // Cloning is needed because mouseReleased passes its live curve, which later drags keep
    // mutating.
    this.origCurve = (QuadCurve2D)origCurve.clone();
    this.newCurve = (QuadCurve2D)newCurve.clone();
  }
  
  public QuadCurveGraphic getQuadCurveGraphic() {
    return (QuadCurveGraphic)source;
  }
  
  public void setQuadCurveGraphic(QuadCurveGraphic graphic) {
    this.source = graphic;
  }

  public QuadCurve2D getOrigCurve() {
    // Returns the stored copy itself; callers that mutate it change the recorded state.
    return origCurve;
  }

  public void setOrigCurve(QuadCurve2D origCurve) {
    this.origCurve = (QuadCurve2D)origCurve.clone();
  }

  public QuadCurve2D getNewCurve() {
    return newCurve;
  }

  public void setNewCurve(QuadCurve2D newCurve) {
    this.newCurve = (QuadCurve2D)newCurve.clone();
  }
  
  public Element toElement() {
    Element element = super.toElement();
    element.setName("quadCurve");
    Element o = new Element("old");
    o.setAttribute("x1", String.valueOf(origCurve.getX1()));
    o.setAttribute("y1", String.valueOf(origCurve.getY1()));
    o.setAttribute("ctrlx", String.valueOf(origCurve.getCtrlX()));
    o.setAttribute("ctrly", String.valueOf(origCurve.getCtrlY()));
    o.setAttribute("x2", String.valueOf(origCurve.getX2()));
    o.setAttribute("y2", String.valueOf(origCurve.getY2()));
    Element n = new Element("new");
    n.setAttribute("x1", String.valueOf(newCurve.getX1()));
    n.setAttribute("y1", String.valueOf(newCurve.getY1()));
    n.setAttribute("ctrlx", String.valueOf(newCurve.getCtrlX()));
    n.setAttribute("ctrly", String.valueOf(newCurve.getCtrlY()));
    n.setAttribute("x2", String.valueOf(newCurve.getX2()));
    n.setAttribute("y2", String.valueOf(newCurve.getY2()));
    element.addContent(o);
    element.addContent(n);
    return element;
  }

}
