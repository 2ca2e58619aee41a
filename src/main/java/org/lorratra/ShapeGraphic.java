/*
 * Holds one shape with an optional fill and stroke color. It paints the shape, and it writes both
 * colors into a "style" attribute that fromElement parses back. A local color change is recorded
 * as a ShapeGraphicEvent, which undo and redo replay through setColor. fitToRect and translate
 * rebuild the shape's path point by point. fitToRect maps points from origBounds, so origBounds
 * must hold the bounds taken before scaling begins.
 */
package org.lorratra;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.util.StringTokenizer;

import org.jdom.Element;

/**
 * ShapeGraphic Geometric object base class for graphic:
 *     - all objects may be filled (one solid color or none).
 *     - all objects may be outlined (one color or none).
 */
public abstract class ShapeGraphic extends Graphic {

    /**
     * A null fill means no interior is painted. QuadGraphic's updateCache also adds the interior
     * to the hot spot only when this is non-null.
     */
    protected Color fillColor;
    protected Color strokeColor;
    /**
     * This stays null until a subclass sets it, and paint draws nothing meanwhile. fitToRect and
     * translate iterate its path, so they need it set.
     */
    protected Shape shape;

    /**
     * Empty Ctor.
     */
    public ShapeGraphic() {
        name = "shape1";
    }

    /**
     * Ctor.
     */
    public ShapeGraphic(GraphicPanel graphicPanel) {
        super(graphicPanel);
        shape = null;
        // A new shape takes the frame's current fill and stroke colors.
        this.fillColor = graphicPanel.getCanvasPanel().getConveyFrame().getFillColor();
        this.strokeColor = graphicPanel.getCanvasPanel().getConveyFrame().getStrokeColor();
        name = "shape1";
    }

    /**
     * To Element.
     */
    public Element toElement() { 
        Element element = super.toElement();
        element.setAttribute("style", toStyle());
        return element;
    }

    /**
     * Update from Element.
     */
    public void fromElement(Element element) {
        super.fromElement(element);
        String style = element.getAttributeValue("style");
        // Tokens are split on both ':' and ';' and read as name/value pairs. For example,
        // "fill:A;stroke:B" yields fill, A, stroke, B. Names other than fill and stroke are
        // skipped.
        StringTokenizer tokenizer = new StringTokenizer(style, ":;"); 
        while (tokenizer.hasMoreTokens()) {
            String name = tokenizer.nextToken();
            String value = tokenizer.nextToken();
            if (name.equals("fill")) {
                fillColor = stringToColor(value);
            } else if (name.equals("stroke")) {
                strokeColor = stringToColor(value);
            }
        }
    }

    /**
     * Paint.
     */
    public void paint(Graphics2D g2d) {
        if (shape != null) {
            // The fill is painted before the stroke, so the outline is drawn over the interior.
            if (fillColor != null) {
                g2d.setColor(fillColor);
                g2d.fill(shape);
            }
            if (strokeColor != null) {
                g2d.setColor(strokeColor);
                g2d.setStroke(new BasicStroke(1.5f));
                g2d.draw(shape);
            }
       }
    }

    /**
     * Update the new shape.
     */
    public void setShape(Shape shape) {
        this.shape = shape;
        // The cache is rebuilt before repainting, so the hit area and bounds match the new shape.
        updateCache();
        repaint();
    }

    /**
     * Get the shape.
     *
     * @return
     *     Shape
     *         The shape outlining the boundary of this graphic.
     */
    public Shape getShape() {
        return shape;
    }
    
    /**
     * Set brush color.
     */
    public void setFillColor(Color fill) {
        Color origColor = fillColor;
        fillColor = fill;
        // An event is added only when the panel is not handling an incoming change. It carries the
        // previous color, so undo can restore it.
        if (!graphicPanel.isIncoming())  { 
            ShapeGraphicEvent event =
                new ShapeGraphicEvent(this,
                    ShapeGraphicEvent.TYPE_FILL,
                    origColor,
                    fill);
            graphicPanel.addGraphicEvent(event);
        }
        // The fill is part of the cached hot spot in QuadGraphic, so the cache is rebuilt after a
        // fill change.
        updateCache();
        super.repaint();
    }

    /**
     * Get fill color.
     *
     * @return
     *     Color
     *         The current fill color.
     */
    public Color getFillColor() {
        return fillColor;
    }

    /**
     * Set stroke color.
     */
    public void setStrokeColor(Color stroke) {
        Color origColor = strokeColor;
        strokeColor = stroke;
        if (!graphicPanel.isIncoming()) {
            ShapeGraphicEvent event =
                new ShapeGraphicEvent(this,
                    ShapeGraphicEvent.TYPE_STROKE,
                    origColor,
                    stroke);
            graphicPanel.addGraphicEvent(event);
        }
        // The stroke color is not used by the cached geometry, so no updateCache call is made
        // here.
        super.forceRepaint();
    }

    /**
     * Get stroke color.
     *
     * @return
     *     Color
     *         The current Stroke color.
     */
    public Color getStrokeColor() {
        return strokeColor;
    }

    /**
     * Fit to rect, overload needed for Shapes so that path
     * points may be translated.
     */
    public void fitToRect(Rectangle r) {
	// validate.
	if (origBounds.width == 0 || origBounds.height == 0) {
	    // A zero width or height in origBounds would divide by zero in the scale factors below. In
	    // that case the shape is left unchanged and super.fitToRect is skipped.
	    return;
	}

        // Each point is shifted so that origBounds' corner sits at the origin, scaled, and then
        // moved to r's corner. For example, with origBounds (10,10,40,20) and r (5,8,45,22), the
        // point (50,30) maps to ((50-10)*45/40+5, (30-10)*22/20+8) = (50,30), and (10,10) maps to
        // (5,8).
        float tx1 = -origBounds.x;
        float ty1 = -origBounds.y;
        float sx = (float)r.width / origBounds.width;
        float sy = (float)r.height / origBounds.height;
        float tx2 = r.x;
        float ty2 = r.y;

        PathIterator pathIter = shape.getPathIterator(null);
        GeneralPath path = new GeneralPath();
        float[] coords = new float[6];
        // Every segment is copied with the same segment type, and each of its points is mapped the
        // same way, so curves stay curves. SEG_CLOSE carries no points.
        while (!pathIter.isDone()) {
            switch (pathIter.currentSegment(coords)) {
            case PathIterator.SEG_MOVETO:
                coords[0] = (coords[0] + tx1) * sx + tx2;
                coords[1] = (coords[1] + ty1) * sy + ty2;
                path.moveTo(coords[0], coords[1]);
                break;
            case PathIterator.SEG_LINETO:
                coords[0] = (coords[0] + tx1) * sx + tx2;
                coords[1] = (coords[1] + ty1) * sy + ty2;
                path.lineTo(coords[0], coords[1]);
                break;
            case PathIterator.SEG_QUADTO:
                coords[0] = (coords[0] + tx1) * sx + tx2;
                coords[1] = (coords[1] + ty1) * sy + ty2;
                coords[2] = (coords[2] + tx1) * sx + tx2;
                coords[3] = (coords[3] + ty1) * sy + ty2;
                path.quadTo(coords[0], coords[1], coords[2], coords[3]);
                break;
            case PathIterator.SEG_CUBICTO:
                coords[0] = (coords[0] + tx1) * sx + tx2;
                coords[1] = (coords[1] + ty1) * sy + ty2;
                coords[2] = (coords[2] + tx1) * sx + tx2;
                coords[3] = (coords[3] + ty1) * sy + ty2;
                coords[4] = (coords[4] + tx1) * sx + tx2;
                coords[5] = (coords[5] + ty1) * sy + ty2;
                path.curveTo(coords[0], coords[1], 
                             coords[2], coords[3], 
                             coords[4], coords[5]);
                break;
            case PathIterator.SEG_CLOSE:
                path.closePath();
                break;
            }
            pathIter.next();
        }
        // The rebuilt path replaces the shape before the superclass call runs.
        shape = path;
        super.fitToRect(r);
    }

    /**
     * Translate graphic, which for paths means translate all path points
     * from their orig location to the new location.
     */
    public void translate(int x, int y) { 
        // The superclass moves its own fields first. Then every path point is shifted by (x, y)
        // into a new path. QuadGraphic's translate additionally moves its quad.
        super.translate(x, y);
        PathIterator pathIter = shape.getPathIterator(null);
        GeneralPath path = new GeneralPath();
        float[] coords = new float[6];
        while (!pathIter.isDone()) {
            switch (pathIter.currentSegment(coords)) {
            case PathIterator.SEG_MOVETO:
                coords[0] = coords[0] + x;
                coords[1] = coords[1] + y;
                path.moveTo(coords[0], coords[1]);
                break;
            case PathIterator.SEG_LINETO:
                coords[0] = coords[0] + x;
                coords[1] = coords[1] + y;
                path.lineTo(coords[0], coords[1]);
                break;
            case PathIterator.SEG_QUADTO:
                coords[0] = coords[0] + x;
                coords[1] = coords[1] + y;
                coords[2] = coords[2] + x;
                coords[3] = coords[3] + y;
                path.quadTo(coords[0], coords[1], coords[2], coords[3]);
                break;
            case PathIterator.SEG_CUBICTO:
                coords[0] = coords[0] + x;
                coords[1] = coords[1] + y;
                coords[2] = coords[2] + x;
                coords[3] = coords[3] + y;
                coords[4] = coords[4] + x;
                coords[5] = coords[5] + y;
                path.curveTo(coords[0], coords[1], 
                             coords[2], coords[3], 
                             coords[4], coords[5]);
                break;
            case PathIterator.SEG_CLOSE:
                path.closePath();
                break;
            }
            pathIter.next();
        }
        shape = path;
        super.repaint();
    }

    /**
     * Get the status bar information for this graphic when the mouse is over it.
     */
    public abstract String getStatus();

    /**
     * Undo a fill or stroke change: the color of the event's type goes back to origColor.
     */
    public void undoGraphicEvent(GraphicEvent event) {
        // The superclass handles its own event kinds first. Only a ShapeGraphicEvent changes a
        // color here.
        super.undoGraphicEvent(event);
        if (event instanceof ShapeGraphicEvent) {
            ShapeGraphicEvent shapeGraphicEvent = (ShapeGraphicEvent)event;
            // Undo applies origColor to whichever color the event's type names.
            setColor(shapeGraphicEvent.getType(), shapeGraphicEvent.getOrigColor());
        }
    }

    /**
     * Redo a fill or stroke change: the color of the event's type becomes newColor.
     */
    public void redoGraphicEvent(GraphicEvent event) {
        super.redoGraphicEvent(event);
        if (event instanceof ShapeGraphicEvent) {
            ShapeGraphicEvent shapeGraphicEvent = (ShapeGraphicEvent)event;
            // Redo applies newColor, the color that was set when the event was recorded.
            setColor(shapeGraphicEvent.getType(), shapeGraphicEvent.getNewColor());
        }
    }

    /**
     * Set the fill (ShapeGraphicEvent.TYPE_FILL) or the stroke color.
     */
    protected void setColor(int type, Color color) {
        // Any type other than TYPE_FILL is treated as stroke. ShapeGraphicEvent keeps its type
        // within TYPE_FILL..TYPE_STROKE.
        if (type == ShapeGraphicEvent.TYPE_FILL) {
            // This goes through the public setters, so it repaints and adds an event unless
            // graphicPanel.isIncoming() is true.
            setFillColor(color);
        } else {
            setStrokeColor(color);
        }
    }

    public String toFillStyle() {
        return "fill:" + colorToString(fillColor);
    }

    public String toStrokeStyle() {
        return "stroke:" + colorToString(strokeColor);
    }
 
    public String toStyle() {
        // This builds "fill:<color>;stroke:<color>", the exact layout that fromElement splits back
        // into pairs.
        StringBuffer buffer = new StringBuffer(toFillStyle()); 
        buffer.append(";");
        buffer.append(toStrokeStyle());
        return buffer.toString();
    }

}
