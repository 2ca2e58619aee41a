/*
 * Records one point-drag edit of a CubicCurveGraphic as a before curve and an after curve, which
 * the graphic applies on undo and redo. The constructor and the setters store clones, so later
 * edits to the graphic's live curve do not change the record. toElement nests an "old" child and a
 * "new" child, each with eight attributes for the start, the two control points and the end.
 */
package org.lorratra;

import java.awt.geom.CubicCurve2D;

import org.jdom.Element;

public class CubicCurveGraphicEvent extends GraphicEvent {
   protected CubicCurve2D origCurve;
   protected CubicCurve2D newCurve;

   public CubicCurveGraphicEvent(CubicCurveGraphic source, CubicCurve2D origCurve, CubicCurve2D newCurve) {
      super(source);
      this.origCurve = (CubicCurve2D)origCurve.clone();
      this.newCurve = (CubicCurve2D)newCurve.clone();
   }

   public CubicCurveGraphic getCubicCurveGraphic() {
      return (CubicCurveGraphic)source;
   }

   public void setCubicCurveGraphic(CubicCurveGraphic source) {
      this.source = source;
   }

   public CubicCurve2D getOrigCurve() {
      return origCurve;
   }

   public void setOrigCurve(CubicCurve2D origCurve) {
      this.origCurve = (CubicCurve2D)origCurve.clone();
   }

   public CubicCurve2D getNewCurve() {
      return newCurve;
   }

   public void setNewCurve(CubicCurve2D newCurve) {
      this.newCurve = (CubicCurve2D)newCurve.clone();
   }

   public Element toElement() {
      Element e = super.toElement();
      e.setName("cubicCurve");
      Element o = new Element("old");
      // String.valueOf keeps the full double, so 12.5 is written as "12.5", unlike the integer
      // path CubicCurveGraphic writes.
      o.setAttribute("x1", String.valueOf(origCurve.getX1()));
      o.setAttribute("y1", String.valueOf(origCurve.getY1()));
      o.setAttribute("ctrlx1", String.valueOf(origCurve.getCtrlX1()));
      o.setAttribute("ctrly1", String.valueOf(origCurve.getCtrlY1()));
      o.setAttribute("ctrlx2", String.valueOf(origCurve.getCtrlX2()));
      o.setAttribute("ctrly2", String.valueOf(origCurve.getCtrlY2()));
      o.setAttribute("x2", String.valueOf(origCurve.getX2()));
      o.setAttribute("y2", String.valueOf(origCurve.getY2()));
      Element n = new Element("new");
      n.setAttribute("x1", String.valueOf(newCurve.getX1()));
      n.setAttribute("y1", String.valueOf(newCurve.getY1()));
      n.setAttribute("ctrlx1", String.valueOf(newCurve.getCtrlX1()));
      n.setAttribute("ctrly1", String.valueOf(newCurve.getCtrlY1()));
      n.setAttribute("ctrlx2", String.valueOf(newCurve.getCtrlX2()));
      n.setAttribute("ctrly2", String.valueOf(newCurve.getCtrlY2()));
      n.setAttribute("x2", String.valueOf(newCurve.getX2()));
      n.setAttribute("y2", String.valueOf(newCurve.getY2()));
      e.addContent(o);
      e.addContent(n);
      return e;
   }
}
