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

/**
 * A freehand (curvy) graphic.  You can use the mouse drag event to
 * draw on the panel
 */
public class FreehandGraphic extends ShapeGraphic {

  /**
   * This is excluded from Java serialization. The path is written out through the "d" attribute in
   * toElement.
   */
  private transient Vector points = new Vector();

  /**
   * Keeps track of original points, excluding bounds
   */
  protected Vector origPoints = new Vector();

  /**
   * Create a new one.
   */
  public FreehandGraphic() {
    name = "freehand1";
  }

  public FreehandGraphic(GraphicPanel graphicPanel) {
    super(graphicPanel);
    name = "freehand1";
  }

  /**
   * Create a new one.
   *
   * @param p Where to position the figure.
   */
  public FreehandGraphic(GraphicPanel graphicPanel, Point p) {
    super(graphicPanel);
    points.add(new Point2D.Double(p.x, p.y));
    updateCache();
    super.repaint();
    name = "freehand1";
  }

  /**
   * Convert this object to an XML Jdom element.
   */
  public Element toElement(){
    Element element = super.toElement();

    // Change the name, and add the path data.
    element.setName("path");
    // Build the path, with one extra " L " at the end...
    StringBuffer buffer = new StringBuffer();
    buffer.append("M ");
    for (Iterator iter = points.iterator(); iter.hasNext();) {
      Point2D p = (Point2D) iter.next();
      buffer.append(p.getX());
      buffer.append(" ");
      buffer.append(p.getY());
      buffer.append(" L ");
    }
    // Dump the extra "L" at the end
    if (buffer.length() > 0) {
      // Removes the trailing " L" but keeps the final space, so "M 1.0 2.0 L 3.0 4.0 L " becomes
      // "M 1.0 2.0 L 3.0 4.0 ".
      buffer.delete(buffer.length() - 3, buffer.length() - 1);
    }
    element.setAttribute("d", buffer.toString());

    // Return this element
    return element;
  }

  /**
   * Create a graphic from a JDOM xml element.
   */
  public void fromElement(Element element){
    super.fromElement(element);

    // Parse the path points
    StringTokenizer tokenizer = new StringTokenizer(element.getAttributeValue("d"), " ML");
    points.clear();
    while(tokenizer.hasMoreTokens()){
      double x = Double.parseDouble(tokenizer.nextToken());
      double y = Double.parseDouble(tokenizer.nextToken());
      points.add(new Point2D.Double(x, y));
    }

    updateCache();
    repaint();
  }

  /**
   * Paint the selection of this graphic.  This is called by the graphic panel.
   *
   * @param g2d Graphics 2D context to use to draw.
   */
  public void paintSelection(Graphics2D g2d) {
    switch (graphicPanel.getState()) {
    case 1:
      super.paintSelection(g2d);
      break;
    default:
      g2d.setColor(Color.black);
      g2d.setStroke(new BasicStroke());
    }
  }

  public void mouseReleased(MouseEvent e) {
    // CREATING means the stroke is still being drawn. Releasing the mouse ends drawing by moving to
    // DORMANT before the base handling runs.
    if (super.getState() != CREATING) {
      super.mouseReleased(e);
    } else {
      super.setState(DORMANT);
      super.mouseReleased(e);
    }
  }

  /**
   * Track the mouse.
   *
   * @param e Event received.
   */
  public void mouseDragged(MouseEvent e) {
    // While drawing, each drag extends the path instead of moving the graphic.
    if (super.getState() == CREATING) {
      // Add the point
      Point p = e.getPoint();
      points.add(new Point2D.Double(p.x, p.y));
      updateCache();
      super.repaint();
    } else {
      super.mouseDragged(e);
    }
  }

  public void setOrig() {
    super.setOrig();
    origPoints.clear(); // Get rid of the old ones.
    // Clone the array
    for (Iterator iter = points.iterator(); iter.hasNext();) {
      // These are cloned so that later moves of the points leave the originals unchanged.
      origPoints.add(((Point2D) iter.next()).clone());
    }
  }

  /**
   * Get the status bar information for this graphic when the mouse is
   * over it.
   *
   * @return Status bar string.
   */
  public String getStatus() {
    return "";
  }

  /**
   * Fit to a new rectangle
   *
   * @param r New rectangle
   */
  public void fitToRect(Rectangle r) {
    // Get the original rectangle
    if (origBounds.width == 0 || origBounds.height == 0) {
      return;
    }
    double tx1 = -origBounds.x;
    double ty1 = -origBounds.y;
    double sx = ((double) r.width) / origBounds.width;
    double sy = ((double) r.height) / origBounds.height;
    double tx2 = r.x;
    double ty2 = r.y;

    Iterator origIter = origPoints.iterator();
    // This pairs each point with its saved original by position, so setOrig must have run after
    // the last point was added.
    for (Iterator iter = points.iterator(); iter.hasNext();) {
      Point2D origP = (Point2D) origIter.next();
      Point2D p = (Point2D) iter.next();

      // Fit to rect
      p.setLocation((origP.getX() + tx1) * sx + tx2, (origP.getY() + ty1) * sy + ty2);
    }

    super.fitToRect(r);
  }

  /**
   * Update the cached bounding box and other internal data
   *  used to draw this figure.
   * Subclasses should call this anytime the figure's defining
   *  characteristics change.
   */
  public void updateCache() {
    // Create the path.
    GeneralPath path = new GeneralPath();
    // This needs at least one point. The constructors without a point leave the list empty, so
    // this must not run until a point has been added.
    Point2D p = (Point2D) points.elementAt(0);
    path.moveTo((float) p.getX(), (float) p.getY());

    for (int i = 1; i < points.size(); i++) {
      p = (Point2D) points.elementAt(i);
      path.lineTo((float) p.getX(), (float) p.getY());
    }

    // Adjust the cache objects
    shape = path;
    // The hit area is a 6-pixel stroke around the path, so a thin line can still be picked. Filled
    // shapes also take their interior.
    Area area = new Area(new BasicStroke(6.0F).createStrokedShape(shape));
    if (fillColor != null) {
      area.add(new Area(shape));
    }
    pathHotSpot = area;
    currDirty = shape.getBounds();
    // This adds a 5-pixel margin so the edges of the stroke are repainted too.
    currDirty.grow(5, 5);
    bounds = shape.getBounds();
  }

  public void translate(int x, int y) {
    super.translate(x, y);
    for (Iterator iter = points.iterator(); iter.hasNext();) {
      Point2D p = (Point2D) iter.next();
      p.setLocation(p.getX() + x, p.getY() + y);
    }
    super.repaint();
  }

  /**
   * Set the points array for this freehand drawing.
   */
  public void setPoints(Vector points){
    // The given vector is stored as is, not copied, and it must hold at least one point.
    this.points = points;
    updateCache();
    super.repaint();
  }

}
