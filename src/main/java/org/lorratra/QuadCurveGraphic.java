/*
 * An editable quadratic curve graphic. While its state is CREATING, mouseMoved previews the curve
 * and mouseClicked fixes its points, with clickCount tracking progress. After that, when the panel
 * state is not 1, mousePressed picks the start, control or end handle and mouseDragged moves it.
 * mouseReleased then pushes a QuadCurveGraphicEvent from origCurve to curve; in panel state 1 the
 * superclass handles the mouse instead. Every change to curve is followed by updateCache, which
 * rebuilds shape, bounds, hot spot and dirty rectangle.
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
import java.awt.geom.QuadCurve2D;
import java.util.StringTokenizer;

import org.jdom.Element;

public class QuadCurveGraphic extends ShapeGraphic {

  /**
   * Live geometry; painting, hit tests and saving all read it.
   */
  protected QuadCurve2D curve;
  /**
   * Snapshot taken by setOrig; fitToRect scales from it, and mouseReleased uses it as the undo
   * state, so setOrig must run before a handle drag ends.
   */
  protected QuadCurve2D origCurve; 
  /**
   * Number of points fixed during creation; it is 1 after the point constructor and reaches 3 when
   * creation ends.
   */
  protected transient int clickCount;

  /**
   * Handle being dragged: -1 none, 0 start, 1 control, 2 end.
   */
  private transient int pointMoving = -1;
  /**
   * Set false when a selected cache update adds handle squares, and true again after the next
   * unselected update adds them once more, so the old handle area stays in the dirty region for
   * that one update.
   */
  private transient boolean repaintedControls = true;

  public QuadCurveGraphic() {
    name = "quadCurve1";
  }

  public QuadCurveGraphic(GraphicPanel graphicPanel) {
    super(graphicPanel);
    name = "quadCurve1";
  }

  public QuadCurveGraphic(GraphicPanel graphicPanel, Point p) {
    super(graphicPanel);
    // All three points start at the press point, so the curve is a single point until the mouse
    // moves.
    curve = new QuadCurve2D.Double(p.x, p.y, p.x, p.y, p.x, p.y);
    clickCount = 1;
    updateCache();
    super.repaint();
    name = "quadCurve1";
  }

  /**
   * Saves a path string such as "M10,20 Q30,40 50,60"; each coordinate is cast to int, so 10.7 is
   * written as 10.
   */
  public Element toElement() {
    Element element = super.toElement();
    element.setName("path");
    StringBuffer buffer = new StringBuffer();
    buffer.append("M");
    buffer.append((int)curve.getX1());
    buffer.append(",");
    buffer.append((int)curve.getY1());
    buffer.append(" ");
    buffer.append("Q");
    buffer.append((int)curve.getCtrlX());
    buffer.append(",");
    buffer.append((int)curve.getCtrlY());
    buffer.append(" ");
    buffer.append((int)curve.getX2());
    buffer.append(",");
    buffer.append((int)curve.getY2());
    element.setAttribute("d", buffer.toString());
    return element;
  }

  public void fromElement(Element element) {
    super.fromElement(element);
    // Each of the characters M, comma, space and Q is a separate delimiter, so the string yields
    // six numbers in order. A non-integer token throws NumberFormatException, and fewer than six
    // tokens throw NoSuchElementException.
    StringTokenizer tokenizer = new StringTokenizer(element.getAttributeValue("d"), "M, Q");
    int x1 = Integer.parseInt(tokenizer.nextToken());
    int y1 = Integer.parseInt(tokenizer.nextToken());
    int ctrlX = Integer.parseInt(tokenizer.nextToken());
    int ctrlY = Integer.parseInt(tokenizer.nextToken());
    int x2 = Integer.parseInt(tokenizer.nextToken());
    int y2 = Integer.parseInt(tokenizer.nextToken());
    curve = new QuadCurve2D.Float(x1, y1, ctrlX, ctrlY, x2, y2);
    updateCache();
    repaint();
  }

  /**
   * Maps each point of origCurve from origBounds into r by shifting to the origin, scaling and
   * shifting to r. For example, with origBounds (10,10,20,40) and r (0,0,40,20), point (30,50)
   * becomes (20*2, 40*0.5) = (40,20). A zero width or height returns early, which leaves the curve
   * unchanged and avoids dividing by zero.
   */
  public void fitToRect(Rectangle r) {
    if (origBounds.width == 0 ||origBounds.height == 0) return;
    double tx1 = -origBounds.x;
    double ty1 = -origBounds.y;
    double sx = (double)r.width / origBounds.width;
    double sy = (double)r.height / origBounds.height;
    double tx2 = r.x;
    double ty2 = r.y;
    double x1 = (origCurve.getX1() + tx1) * sx + tx2;
    double y1 = (origCurve.getY1() + ty1) * sy + ty2;
    double ctrlX = (origCurve.getCtrlX() + tx1) * sx + tx2;
    double ctrlY = (origCurve.getCtrlY() + ty1) * sy + ty2;
    double x2 = (origCurve.getX2() + tx1) * sx + tx2;
    double y2 = (origCurve.getY2() + ty1) * sy + ty2;
    curve.setCurve(x1, y1, ctrlX, ctrlY, x2, y2);
    super.fitToRect(r);
  }

  /**
   * Outside panel state 1, draws dashed gray lines from each end point to the control point and a
   * black square on each of the three points.
   */
  public void paintSelection(Graphics2D g2d) {
    switch(graphicPanel.getState()) {
      case 1 :
                     super.paintSelection(g2d);
                     break;
      default : g2d.setColor(Color.gray);
                float dash[] = {6, 6};
                g2d.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0.0f, dash, 0.0f));
                g2d.drawLine((int)curve.getX1(), (int)curve.getY1(),
                             (int)curve.getCtrlX(), (int)curve.getCtrlY());
                g2d.drawLine((int)curve.getX2(), (int)curve.getY2(),
                             (int)curve.getCtrlX(), (int)curve.getCtrlY());
                g2d.setColor(Color.black);
                g2d.setStroke(new BasicStroke());
                // An offset of -2 with size 5 centres the square on the point.
                g2d.fillRect((int)curve.getCtrlX() - 2, (int)curve.getCtrlY() - 2, 5, 5);
                g2d.fillRect((int)curve.getX1() - 2, (int)curve.getY1() - 2, 5, 5);
                g2d.fillRect((int)curve.getX2() - 2, (int)curve.getY2() - 2, 5, 5);
                break;
    }
  }

  /**
   * Never hits while CREATING. Otherwise each point has an inclusive ±3 box; an end at (100,100)
   * is hit by (103,97) but not by (104,100).
   */
  public boolean hitVertex(Point p) {
    if (super.getState() == CREATING) return false;
    switch(graphicPanel.getState()) {
      case 1 :
                 return super.hitVertex(p);
      default : int x1 = (int)curve.getX1();
                int y1 = (int)curve.getY1();
                int x2 = (int)curve.getX2();
                int y2 = (int)curve.getY2();
                int ctrlX = (int)curve.getCtrlX();
                int ctrlY = (int)curve.getCtrlY();
                if ((p.x >= x1 - 3 && p.x <= x1 + 3) &&
                    (p.y >= y1 - 3 && p.y <= y1 + 3)) return true;
                if ((p.x >= x2 - 3 && p.x <= x2 + 3) &&
                    (p.y >= y2 - 3 && p.y <= y2 + 3)) return true;
                if ((p.x >= ctrlX - 3 && p.x <= ctrlX + 3) &&
                    (p.y >= ctrlY - 3 && p.y <= ctrlY + 3)) return true;
                return false;
    }
  }

  public void mousePressed(MouseEvent e) {
    if (super.getState() == CREATING) return;
    Point p = e.getPoint();
    switch(graphicPanel.getState()) {
      case 1 :
                   super.mousePressed(e);
                   break;
      // The control point is tested first, so it wins when it overlaps an end point.
      default : if ((p.x >= curve.getCtrlX() - 3 && p.x <= curve.getCtrlX() + 3) &&
                    (p.y >= curve.getCtrlY() - 3 && p.y <= curve.getCtrlY() + 3)) { 
                  pointMoving = 1;
                } else if ((p.x >= curve.getX1() - 3 && p.x <= curve.getX1() + 3) &&
                    (p.y >= curve.getY1() - 3 && p.y <= curve.getY1() + 3)) { 
                  pointMoving = 0;
                } else if ((p.x >= curve.getX2() - 3 && p.x <= curve.getX2() + 3) &&
                    (p.y >= curve.getY2() - 3 && p.y <= curve.getY2() + 3)) { 
                  pointMoving = 2;
                }
    }
    // Both fields are reset on every press that is not during creation, including after
    // super.mousePressed; mouseDragged measures from lastDragPoint.
    lastDragPoint = p;
    pressPoint = p;
  }

  public void setOrig() {
    super.setOrig();
    origCurve = (QuadCurve2D) curve.clone();
  }

  public void mouseClicked(MouseEvent e) {
    if (super.getState() == CREATING) {
      // The press that created the curve counts as click 1. Click 2 fixes the end point, and click
      // 3 fixes the control point and leaves CREATING.
      clickCount++;
      Point p = e.getPoint();
      if (clickCount == 2) {
        // The control point is also set to the click, so the curve is straight until mouseMoved
        // moves the control point.
        curve.setCurve(curve.getX1(), curve.getY1(), p.x, p.y, p.x, p.y);
      } else if (clickCount == 3) {
        curve.setCurve(curve.getX1(), curve.getY1(), p.x, p.y, curve.getX2(), curve.getY2());
        super.setState(DORMANT);
      }
      updateCache();
      super.repaint();
    }
  }
  /**
   * With one point fixed, the end and control points follow the mouse; with two fixed, only the
   * control point follows.
   */
  public void mouseMoved(MouseEvent e) {
    if (super.getState() == CREATING) {
      Point p = e.getPoint();
      if (clickCount == 1) {
        curve.setCurve(curve.getX1(), curve.getY1(), p.x, p.y, p.x, p.y);
      } else if (clickCount == 2) {
        curve.setCurve(curve.getX1(), curve.getY1(), p.x, p.y, curve.getX2(), curve.getY2());
      }
      updateCache();
      super.repaint();
    }
  }

  /**
   * Moves the chosen handle by the mouse delta since the last event, so the grab offset is kept.
   * For example, control (50,50), last (52,51) and mouse (55,51) give control (53,50).
   */
  public void mouseDragged(MouseEvent e) {
    if (pointMoving != -1) {
      Point p = e.getPoint();
      if (pointMoving == 1) {
        curve.setCurve(curve.getX1(), curve.getY1(), curve.getCtrlX() + p.x - lastDragPoint.x,
                                                    curve.getCtrlY() + p.y - lastDragPoint.y,
                                                    curve.getX2(), curve.getY2());
      } else if (pointMoving == 0) {
        curve.setCurve(curve.getX1() + p.x - lastDragPoint.x, curve.getY1() + p.y - lastDragPoint.y,
                                                      curve.getCtrlX(), curve.getCtrlY(),
                                                      curve.getX2(), curve.getY2());
      } else if (pointMoving == 2) {
        curve.setCurve(curve.getX1(), curve.getY1(), curve.getCtrlX(), curve.getCtrlY(),
                                                     curve.getX2() + p.x - lastDragPoint.x,
                                                     curve.getY2() + p.y - lastDragPoint.y);
      }
      updateCache();
      super.repaint();
      // The next drag event measures its delta from here.
      lastDragPoint = p;
    } else {
      super.mouseDragged(e);
    }
  }

  public void mouseReleased(MouseEvent e) {
    if (pointMoving != -1) {
      // The event clones both curves, so later drags on curve do not alter it.
      QuadCurveGraphicEvent event = new QuadCurveGraphicEvent(this, origCurve, curve); 
      graphicPanel.pushGraphicEvent(event);
      pointMoving = -1;
    } else {
      super.mouseReleased(e);
    }
  }

  /**
   * bounds comes from a 1-pixel outline, and the hot spot from a 6-pixel outline plus the interior
   * when fillColor is set.
   */
  public void updateCache() {
    shape = (Shape)curve.clone();
    Area area = new Area(new BasicStroke(1.0f).createStrokedShape(shape));
    bounds = area.getBounds(); 
    area = new Area(new BasicStroke(6.0f).createStrokedShape(shape)); 
    if (fillColor != null) {
      area.add(new Area(shape)); 
    }
    // The same Area object is stored, so handle squares added below also become part of
    // pathHotSpot.
    pathHotSpot = area;
    if (super.getState() == SELECTED) {
      switch(graphicPanel.getState()) {
        case 1 : break;
        // 7x7 squares at -3 cover the same ±3 boxes that hitVertex and mousePressed test.
        default : area.add(new Area(new Rectangle((int)curve.getCtrlX() - 3, (int)curve.getCtrlY() - 3, 7, 7)));
                  area.add(new Area(new Rectangle((int)curve.getX1() - 3, (int)curve.getY1() - 3, 7, 7)));
                  area.add(new Area(new Rectangle((int)curve.getX2() - 3, (int)curve.getY2() - 3, 7, 7)));
                  repaintedControls = false;
      }
    } else if (! repaintedControls) {
      area.add(new Area(new Rectangle((int)curve.getCtrlX() - 3, (int)curve.getCtrlY() - 3, 7, 7)));
      area.add(new Area(new Rectangle((int)curve.getX1() - 3, (int)curve.getY1() - 3, 7, 7)));
      area.add(new Area(new Rectangle((int)curve.getX2() - 3, (int)curve.getY2() - 3, 7, 7)));
      repaintedControls = true;
    }
    currDirty = area.getBounds(); 
    // Grown by 5 on every side, so a 10x10 area yields a 20x20 dirty rectangle.
    currDirty.grow(5,5);
  }
  
  public String getStatus() {
    return "";
  }

  /**
   * Shifts all three points by the same offset after the superclass translate.
   */
  public void translate(int x, int y) {
    super.translate(x, y);
    curve.setCurve(curve.getX1() + x, curve.getY1() + y, 
                   curve.getCtrlX() + x, curve.getCtrlY() + y, 
                   curve.getX2() + x, curve.getY2() + y);
    super.repaint();
  }
  
  /**
   * Stores a clone so the caller's curve, such as one held by an event, is never shared with the
   * live geometry.
   */
  public void setCurve(QuadCurve2D curve) {
    this.curve = (QuadCurve2D)curve.clone();
    updateCache();
    super.repaint();
  }
  
  /**
   * Restores origCurve through setCurve, which clones it, so the event keeps its own copy for a
   * later redo.
   */
  public void undoGraphicEvent(GraphicEvent event) {
    super.undoGraphicEvent(event);
    if (event instanceof QuadCurveGraphicEvent) {
      QuadCurveGraphicEvent quadCurveGraphicEvent = (QuadCurveGraphicEvent)event;
      setCurve(quadCurveGraphicEvent.getOrigCurve());
    } 
  }

  public void redoGraphicEvent(GraphicEvent event) {
    super.redoGraphicEvent(event);
    if (event instanceof QuadCurveGraphicEvent) {
      QuadCurveGraphicEvent quadCurveGraphicEvent = (QuadCurveGraphicEvent)event;
      setCurve(quadCurveGraphicEvent.getNewCurve());
    } 
  }
  
}
