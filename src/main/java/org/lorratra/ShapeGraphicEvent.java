package org.lorratra;

import java.awt.Color;

import org.jdom.Element;

/**
 * Shape graphic event, recording a change of the fill or stroke color
 * of a shape graphic.
 */
public class ShapeGraphicEvent extends GraphicEvent {

    /**
     * TYPE_MAX equals TYPE_STROKE, the highest valid type.
     */
    public static final int TYPE_FILL = 0;   
    public static final int TYPE_STROKE = 1;   
    public static final int TYPE_MAX = 1;

    protected int type;
    protected Color origColor;
    protected Color newColor;

    /**
     * Shape Ctor.
     *
     * @param graphic
     *     ShapeGraphic
     *         The source shape graphic.
     * @param type
     *     int
     *         The type (TYPE_FILL, TYPE_STROKE).
     * @param origColor
     *     Color
     *         The original color.
     * @param newColor
     *     Color
     *         The replacement color.
     */
    public ShapeGraphicEvent(ShapeGraphic graphic, 
            int type, Color origColor, Color newColor) {
        super(graphic);
        // Any value outside 0..1 becomes TYPE_FILL, so a bad type is silently recorded as a fill
        // change.
        if (type >= TYPE_FILL && type <= TYPE_STROKE) {
            this.type = type;
        } else {
            // out of range, fall back to TYPE_FILL.
            this.type = TYPE_FILL;
        }
        // Colors are stored as given; null is kept, and it means no fill or no stroke.
        this.origColor = origColor;
        this.newColor = newColor;
    }

    /**
     * Get shape graphic.
     *
     * @return
     *     ShapeGraphic
     *         The shape graphic from which the event was generated.
     */
    public ShapeGraphic getShapeGraphic() {
        return (ShapeGraphic)source;
    }

    /**
     * Set shape graphic.
     *
     * @param graphic
     *     ShapeGraphic
     *         The graphic for which it was initiated.
     */
    public void setShapeGraphic(ShapeGraphic graphic) {
        this.source = graphic;
    }

    /**
     * Get the type.
     *
     * @return
     *     int
     *         The type.
     */
    public int getType() {
        return type;
    }

    /**
     * Set type.
     *
     * @param type
     *     int
     *         The type.
     */
    public void setType(int type) {
        // Out-of-range values are ignored and the current type is kept, unlike the constructor,
        // which falls back to TYPE_FILL.
        if (type >= TYPE_FILL && type <= TYPE_STROKE) {
            this.type = type;
        }
    }

    /**
     * Get orig color.
     *
     * @return
     *     Color
     *         The orig color.
     */
    public Color getOrigColor() {
        return origColor;
    }

    /**
     * Set orig color.
     *
     * @param origColor
     *     Color
     *         The orig color.
     */
    public void setOrigColor(Color origColor) {
        this.origColor = origColor;
    }

    /**
     * Get new color.
     *
     * @return
     *     Color
     *         The new color.
     */
    public Color getNewColor() {
        return newColor;
    }

    /**
     * Set new color.
     *
     * @param newColor
     *     Color
     *         The new color.
     */
    public void setNewColor(Color newColor) {
        this.newColor = newColor;
    }

    /**
     * To Element.
     */
    public Element toElement() { 
        Element element = super.toElement();
        element.setName("shape");
        // Written as the integer code, 0 for fill and 1 for stroke.
        element.setAttribute("type", String.valueOf(type));
        element.setAttribute("origColor", ShapeGraphic.colorToString(origColor));
        element.setAttribute("newColor", ShapeGraphic.colorToString(newColor));
        return element;
    } 

}
