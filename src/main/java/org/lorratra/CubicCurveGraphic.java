/*
 * Draws and edits a cubic Bézier curve as a shape on a GraphicPanel. While the graphic is
 * CREATING, the point constructor fixes the start, mouseMoved previews the next point, and
 * mouseClicked fixes the end point, then the first control point, then the second. After that,
 * outside panel state 1, the four points can be dragged: mousePressed picks one into pointMoving,
 * mouseDragged moves it by the mouse delta, and mouseReleased pushes a CubicCurveGraphicEvent from
 * origCurve to the current curve for undo and redo. Each change to curve is followed by
 * updateCache, which rebuilds the inherited shape, bounds, hot spot and dirty area.
 */
package org.lorratra;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.geom.Area;
import java.awt.geom.CubicCurve2D;
import java.util.StringTokenizer;

import org.jdom.Element;

public class CubicCurveGraphic extends ShapeGraphic {
   /**
    * curve is the live geometry; origCurve is the copy taken by setOrig, used as the source for
    * fitToRect scaling and as the before state of a point-drag event.
    */
   protected CubicCurve2D curve, origCurve;
   /**
    * Clicks received while CREATING, starting at 1 from the point constructor; 2 fixes the end
    * point, 3 the first control point, 4 the second and ends creation.
    */
   private transient int clickCount;
   /**
    * Which point a drag moves: -1 none, 0 start, 1 first control, 2 second control, 3 end.
    */
   private transient int pointMoving = -1;
   private transient boolean repaintedControls = false;

   /**
    * Leaves curve null; fromElement or setCurve must assign it before the curve methods here are
    * used.
    */
   public CubicCurveGraphic() {
      super();
      name = "cubicCurve1";
   }

   public CubicCurveGraphic(GraphicPanel graphicPanel) {
      super(graphicPanel);
      name = "cubicCurve1";
   }

   public CubicCurveGraphic(GraphicPanel graphicPanel, Point p) {
      super(graphicPanel);
      // All four points start at the click, giving a zero-length curve that mouseMoved then
      // stretches.
      curve = new CubicCurve2D.Double(p.x, p.y, p.x, p.y, p.x, p.y, p.x, p.y);
      clickCount = 1;
      updateCache();
      super.repaint();
      name = "cubicCurve1";
   }

   /**
    * In panel state 1 the superclass draws the selection; otherwise dashed gray lines join each
    * endpoint to its own control point and small squares mark the four draggable points.
    */
   public void paintSelection(Graphics2D g2d) {
      switch(graphicPanel.getState()) {
         case 1:
            super.paintSelection(g2d);
            break;
         default :
            g2d.setColor(Color.gray);
            float[] f = {6.0f, 6.0f};
            g2d.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0.0f, f, 0.0f));
            g2d.drawLine((int)curve.getX1(), (int)curve.getY1(), (int)curve.getCtrlX1(), (int)curve.getCtrlY1());
            g2d.drawLine((int)curve.getX2(), (int)curve.getY2(), (int)curve.getCtrlX2(), (int)curve.getCtrlY2());
            g2d.setStroke(new BasicStroke());
            g2d.setColor(Color.black);
            // Offset -2 with size 5 centres the square on the point: a point at x=100 covers 98
            // through 102.
            g2d.fillRect((int)curve.getCtrlX1() - 2, (int)curve.getCtrlY1() - 2, 5, 5);
            g2d.fillRect((int)curve.getCtrlX2() - 2, (int)curve.getCtrlY2() - 2, 5, 5);
            g2d.fillRect((int)curve.getX1() - 2, (int)curve.getY1() - 2, 5, 5);
            g2d.fillRect((int)curve.getX2() - 2, (int)curve.getY2() - 2, 5, 5);
            break;
      }
   }

   /**
    * Reports no hit while CREATING; outside panel state 1 a point counts if it lies within 3
    * pixels, inclusive, of any of the four points on both axes, the same 7-by-7 box updateCache
    * adds around control points.
    */
   public boolean hitVertex(Point p) {
      if(super.getState() == CREATING) {
         return false;
      }
      switch(graphicPanel.getState()) {
         case 1:
            return super.hitVertex(p);
         default :
            // Check whether the point is on an endpoint or a control point
            int x1 = (int)curve.getX1();
            int y1 = (int)curve.getY1();
            int x2 = (int)curve.getX2();
            int y2 = (int)curve.getY2();
            int cx1 = (int)curve.getCtrlX1();
            int cy1 = (int)curve.getCtrlY1();
            int cx2 = (int)curve.getCtrlX2();
            int cy2 = (int)curve.getCtrlY2();
            // Example: with x1=50, only x values 47 through 53 pass this test.
            if ((p.x >= (x1 - 3)) && (p.x <= (x1 + 3))) {
               if ((p.y >= (y1 - 3)) && (p.y <= (y1 + 3))) {
                  return true;
               }
            }
            if ((p.x >= (x2 - 3)) && (p.x <= (x2 + 3))) {
               if ((p.y >= (y2 - 3)) && (p.y <= (y2 + 3))) {
                  return true;
               }
            }
            if ((p.x >= (cx1 - 3)) && (p.x <= (cx1 + 3))) {
               if ((p.y >= (cy1 - 3)) && (p.y <= (cy1 + 3))) {
                  return true;
               }
            }
            if ((p.x >= (cx2 - 3)) && (p.x <= (cx2 + 3))) {
               if ((p.y >= (cy2 - 3)) && (p.y <= (cy2 + 3))) {
                  return true;
               }
            }
         break;
      }
      return false;
   }

   /**
    * Writes the curve as an SVG path element with d = "Mx1,y1 Ccx1,cy1 cx2,cy2 x2,y2"; each
    * coordinate is cast to int, so fractions are dropped, for example 12.7 is written as 12.
    */
   public Element toElement() {
      Element e = super.toElement();
      e.setName("path");
      StringBuffer sb = new StringBuffer();
      sb.append("M");
      sb.append((int)curve.getX1());
      sb.append(",");
      sb.append((int)curve.getY1());
      sb.append(" ");
      sb.append("C");
      sb.append((int)curve.getCtrlX1());
      sb.append(",");
      sb.append((int)curve.getCtrlY1());
      sb.append(" ");
      sb.append((int)curve.getCtrlX2());
      sb.append(",");
      sb.append((int)curve.getCtrlY2());
      sb.append(" ");
      sb.append((int)curve.getX2());
      sb.append(",");
      sb.append((int)curve.getY2());
      e.setAttribute("d", sb.toString());
      return e;
   }

   /**
    * Reads back the format toElement writes. The tokenizer treats M, comma, space and C each as a
    * delimiter, so "M10,20 C30,40 50,60 70,80" yields 10 20 30 40 50 60 70 80, taken as start,
    * first control, second control and end. The attribute must hold eight integer tokens; a
    * missing token makes nextToken throw and a decimal makes parseInt throw.
    */
   public void fromElement(Element e) {
      super.fromElement(e);
      StringTokenizer st = new StringTokenizer(e.getAttributeValue("d"), "M, C");
      int x1 = Integer.parseInt(st.nextToken());
      int y1 = Integer.parseInt(st.nextToken());
      int cx1 = Integer.parseInt(st.nextToken());
      int cy1 = Integer.parseInt(st.nextToken());
      int cx2 = Integer.parseInt(st.nextToken());
      int cy2 = Integer.parseInt(st.nextToken());
      int x2 = Integer.parseInt(st.nextToken());
      int y2 = Integer.parseInt(st.nextToken());
      curve = new CubicCurve2D.Double(x1, y1, cx1, cy1, cx2, cy2, x2, y2);
      updateCache();
      repaint();
   }

   /**
    * Maps origCurve, not the current curve, from origBounds onto r, so repeated fits start from
    * the state saved by setOrig instead of compounding.
    */
   public void fitToRect(Rectangle r) {
      // A zero-size original cannot be scaled, since the ratios below would divide by zero; the
      // curve is left unchanged.
      if (origBounds.width == 0 || origBounds.height == 0)
         return;

      double t1x = -origBounds.x;
      double t1y = -origBounds.y;
      double sx = r.width / (double)origBounds.width;
      double sy = r.height / (double)origBounds.height;
      double t2x = r.x;
      double t2y = r.y;

      // Each coordinate is shifted by the origin of origBounds, scaled, then moved to r. Example:
      // origBounds (10,10,20,40) and r (0,0,40,20) give sx=2 and sy=0.5, so a point at (20,30)
      // goes to (2*10, 0.5*20) = (20,10).
      double x1 = sx * (origCurve.getX1() + t1x) + t2x;
      double y1 = sy * (origCurve.getY1() + t1y) + t2y;
      double cx1 = sx * (origCurve.getCtrlX1() + t1x) + t2x;
      double cy1 = sy * (origCurve.getCtrlY1() + t1y) + t2y;
      double cx2 = sx * (origCurve.getCtrlX2() + t1x) + t2x;
      double cy2 = sy * (origCurve.getCtrlY2() + t1y) + t2y;
      double x2 = sx * (origCurve.getX2() + t1x) + t2x;
      double y2 = sy * (origCurve.getY2() + t1y) + t2y;
      curve.setCurve(x1, y1, cx1, cy1, cx2, cy2, x2, y2);
      super.fitToRect(r);
   }

   /**
    * Presses are ignored while CREATING, so clicks drive creation. In panel state 1 the superclass
    * handles the press; otherwise the first point within 3 pixels of p is stored in pointMoving.
    * In either case lastDragPoint and pressPoint become p.
    */
   public void mousePressed(MouseEvent e) {
      if (super.getState() == CREATING) {
         return;
      }

      Point p = e.getPoint();
      switch(graphicPanel.getState()) {
         case 1:
            super.mousePressed(e);
            break;
         default :
            // Check the control points first
            if ((p.x >= (curve.getCtrlX1() - 3)) && (p.x <= (curve.getCtrlX1() + 3))) {
               if ((p.y >= (curve.getCtrlY1() - 3)) && (p.y <= (curve.getCtrlY1() + 3))) {
                  pointMoving = 1;
                  // break leaves the switch, so when handles overlap a control point wins over an
                  // endpoint, and the first control point wins over the second.
                  break;
               }
            }
            if ((p.x >= (curve.getCtrlX2() - 3)) && (p.x <= (curve.getCtrlX2() + 3))) {
               if ((p.y >= (curve.getCtrlY2() - 3)) && (p.y <= (curve.getCtrlY2() + 3))) {
                  pointMoving = 2;
                  break;
               }
            }
            // Then the endpoints
            if ((p.x >= (curve.getX1() - 3)) && (p.x <= (curve.getX1() + 3))) {
               if ((p.y >= (curve.getY1() - 3)) && (p.y <= (curve.getY1() + 3))) {
                  pointMoving = 0;
                  break;
               }
            }
            if ((p.x >= (curve.getX2() - 3)) && (p.x <= (curve.getX2() + 3))) {
               if ((p.y >= (curve.getY2() - 3)) && (p.y <= (curve.getY2() + 3))) {
                  pointMoving = 3;
               }
            }
         break;
      }
      lastDragPoint = p;
      pressPoint = p;
   }

   /**
    * Clones curve so that later in-place edits to curve leave the snapshot intact.
    */
   public void setOrig() {
      super.setOrig();
      origCurve = (CubicCurve2D)curve.clone();
   }

   public void mouseClicked(MouseEvent e) {
      if (super.getState() == CREATING) {
         // Counting happens only while CREATING. The fourth click ends creation through
         // setState(DORMANT) and skips the cache refresh below.
         clickCount++;
         Point p = e.getPoint();
         if (clickCount == 2) {
            // Second click fixes the end point; both control points start there and then follow
            // mouseMoved.
            curve = new CubicCurve2D.Double(curve.getX1(), curve.getY1(), p.x, p.y, p.x, p.y, p.x, p.y);
         } else if (clickCount == 3) {
            // Third click fixes the first control point; the second control point starts on it.
            curve = new CubicCurve2D.Double(curve.getX1(), curve.getY1(), p.x, p.y, p.x, p.y, curve.getX2(), curve.getY2());
         } else if (clickCount == 4) {
            // Fourth click fixes the second control point, completing the curve.
            curve = new CubicCurve2D.Double(curve.getX1(), curve.getY1(), curve.getCtrlX1(), curve.getCtrlY1(), p.x, p.y, curve.getX2(), curve.getY2());
            setState(DORMANT);
            return;
         }
         updateCache();
         super.repaint();
      }
   }

   /**
    * Previews the point the next click will fix by editing curve in place, then refreshes the
    * cache so the preview is repainted.
    */
   public void mouseMoved(MouseEvent e) {
      if (super.getState() == CREATING) {
         Point p = e.getPoint();
         if(clickCount == 1) {
            curve.setCurve(curve.getX1(), curve.getY1(), p.x, p.y, p.x, p.y, p.x, p.y);
         } else if(clickCount == 2) {
            curve.setCurve(curve.getX1(), curve.getY1(), p.x, p.y, p.x, p.y, curve.getX2(), curve.getY2());
         } else if(clickCount == 3) {
            curve.setCurve(curve.getX1(), curve.getY1(), curve.getCtrlX1(), curve.getCtrlY1(), p.x, p.y, curve.getX2(), curve.getY2());
         }
         updateCache();
         super.repaint();
      }
   }

   /**
    * Each event adds only the movement since the previous event, so lastDragPoint must be advanced
    * after every step. Example: lastDragPoint (10,10) and p (13,8) move the handle by (3,-2). A
    * press on no handle leaves pointMoving at -1 and passes the drag to the superclass.
    */
   public void mouseDragged(MouseEvent e) {
      if (pointMoving != -1) {
         Point p = e.getPoint();
         if (pointMoving == 1) {
            curve.setCurve(curve.getX1(), curve.getY1(), curve.getCtrlX1() + p.x - lastDragPoint.x, curve.getCtrlY1() + p.y - lastDragPoint.y, curve.getCtrlX2(), curve.getCtrlY2(), curve.getX2(), curve.getY2());
         } else if (pointMoving == 2) {
            curve.setCurve(curve.getX1(), curve.getY1(), curve.getCtrlX1(), curve.getCtrlY1(), curve.getCtrlX2() + p.x - lastDragPoint.x, curve.getCtrlY2() + p.y - lastDragPoint.y, curve.getX2(), curve.getY2());
         } else if (pointMoving == 0) {
            curve.setCurve(curve.getX1() + p.x - lastDragPoint.x, curve.getY1() + p.y - lastDragPoint.y, curve.getCtrlX1(), curve.getCtrlY1(), curve.getCtrlX2(), curve.getCtrlY2(), curve.getX2(), curve.getY2());
         } else if (pointMoving == 3) {
            curve.setCurve(curve.getX1(), curve.getY1(), curve.getCtrlX1(), curve.getCtrlY1(), curve.getCtrlX2(), curve.getCtrlY2(), curve.getX2() + p.x - lastDragPoint.x, curve.getY2() + p.y - lastDragPoint.y);
         }
         updateCache();
         super.repaint();
         lastDragPoint = p;
      } else {
         super.mouseDragged(e);
      }
   }

   /**
    * Ends a handle drag by pushing an event from origCurve to the current curve onto the panel,
    * then clears pointMoving so that later drags go to the superclass again.
    */
   public void mouseReleased(MouseEvent e) {
      if (pointMoving != -1) {
         CubicCurveGraphicEvent ge = new CubicCurveGraphicEvent(this, origCurve, curve);
         graphicPanel.pushGraphicEvent(ge);
         pointMoving = -1;
      } else {
         super.mouseReleased(e);
      }
   }

   /**
    * Rebuilds the derived geometry from curve: bounds come from the 1-pixel outline, and the hot
    * spot from a 6-pixel-wide outline plus the interior when filled.
    */
   public void updateCache() {
      shape = (Shape)curve.clone();
      Area a = new Area(new BasicStroke(1.0f).createStrokedShape(shape));
      bounds = a.getBounds();
      a = new Area(new BasicStroke(6.0f).createStrokedShape(shape));
      if(fillColor != null) {
         a.add(new Area(shape));
      }
      // pathHotSpot refers to the same Area as a, so the control boxes added next also become part
      // of the hot spot.
      pathHotSpot = a;
      a.add(new Area(new Rectangle((int)curve.getCtrlX1() - 3, (int)curve.getCtrlY1() - 3, 7, 7)));
      a.add(new Area(new Rectangle((int)curve.getCtrlX2() - 3, (int)curve.getCtrlY2() - 3, 7, 7)));
      repaintedControls = true;

      // The dirty area covers the hot spot and the control boxes with a 5-pixel margin on every
      // side.
      currDirty = a.getBounds();
      currDirty.grow(5, 5);
   }

   public String getStatus() {
      return "";
   }

   /**
    * Moves all eight coordinates by the same offset, keeping the curve's shape.
    */
   public void translate(int dx, int dy) {
      super.translate(dx, dy);
      curve.setCurve(curve.getX1() + dx, curve.getY1() + dy, curve.getCtrlX1() + dx, curve.getCtrlY1() + dy, curve.getCtrlX2() + dx, curve.getCtrlY2() + dy, curve.getX2() + dx, curve.getY2() + dy);
      super.repaint();
   }

   public CubicCurve2D getCurve() {
      return curve;
   }

   /**
    * Stores a copy, so the curve passed in, such as one held by an event, is unaffected by later
    * edits to this graphic.
    */
   public void setCurve(CubicCurve2D curve) {
      this.curve = (CubicCurve2D)curve.clone();
      updateCache();
      super.repaint();
   }

   /**
    * After the superclass step, a curve event restores the curve recorded before the drag.
    */
   public void undoGraphicEvent(GraphicEvent ge) {
      super.undoGraphicEvent(ge);
      if (ge instanceof CubicCurveGraphicEvent) {
         CubicCurveGraphicEvent cge = (CubicCurveGraphicEvent)ge;
         setCurve(cge.getOrigCurve());
      }
   }

   /**
    * After the superclass step, a curve event reapplies the curve recorded after the drag.
    */
   public void redoGraphicEvent(GraphicEvent ge) {
      super.redoGraphicEvent(ge);
      if (ge instanceof CubicCurveGraphicEvent) {
         CubicCurveGraphicEvent cge = (CubicCurveGraphicEvent)ge;
         setCurve(cge.getNewCurve());
      }
   }
}
