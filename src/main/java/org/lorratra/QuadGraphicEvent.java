package org.lorratra;

import java.awt.Rectangle;

import org.jdom.Element;

/**
 * Quad graphic event, recording the original and the new quad of a
 * quad graphic.
 */
public class QuadGraphicEvent extends GraphicEvent {
    
    /**
     * Both rectangles are held as private copies taken in the constructor and setters.
     */
    protected Rectangle origQuad;
    protected Rectangle newQuad;

    /**
     * Quad ctor.
     *
     * @param graphic
     *     QuadGraphic
     *         The source graphic.
     * @param origQuad
     *     Rectangle
     *         The bounds of the original quad.
     * @param newQuad
     *     Rectangle
     *         The bounds of the new quad.
     */
    public QuadGraphicEvent(QuadGraphic graphic, 
            Rectangle origQuad, Rectangle newQuad) {
        super(graphic);
        // Cloning detaches the event from the graphic's live rectangles, which keep changing after
        // the event is recorded.
        this.origQuad = (Rectangle)origQuad.clone();
        this.newQuad = (Rectangle)newQuad.clone();
    }

    /**
     * Get quad graphic.
     *
     * @return
     *     QuadGraphic
     *         The quad graphic from which the event was generated.
     */
    public QuadGraphic getQuadGraphic() {
        return (QuadGraphic)source;
    }

    /**
     * Set graphic.
     *
     * @param graphic
     *     QuadGraphic
     *         The graphic for which it was initiated.
     */
    public void setQuadGraphic(QuadGraphic graphic) {
        this.source = graphic;
    }

    /**
     * Get orig quad.
     *
     * @return
     *     Rectangle
     *         The orig (undistorted) quad.
     */
    public Rectangle getOrigQuad() {
        // Returns the internal rectangle itself; callers such as setQuad clone it before use.
        return origQuad;
    }

    /**
     * Set orig quad.
     *
     * @param origQuad
     *     Rectangle
     *         The orig quad.
     */
    public void setOrigQuad(Rectangle origQuad) {
        this.origQuad = (Rectangle)origQuad.clone();
    }

    /**
     * Get new quad.
     *
     * @return
     *     Rectangle
     *         The new (distorted) quad.
     */
    public Rectangle getNewQuad() {
        return newQuad;
    }

    /**
     * Set new quad.
     *
     * @param newQuad
     *     Rectangle
     *         The new quad.
     */
    public void setNewQuad(Rectangle newQuad) {
        this.newQuad = (Rectangle)newQuad.clone();
    }

    /**
     * To Element.
     */
    public Element toElement() { 
        Element element = super.toElement();
        // Uses w and h as attribute names, unlike the width and height written by
        // QuadGraphic.toElement.
        element.setName("quad");
        Element o = new Element("old");
        o.setAttribute("x", String.valueOf(origQuad.x));
        o.setAttribute("y", String.valueOf(origQuad.y));
        o.setAttribute("w", String.valueOf(origQuad.width));
        o.setAttribute("h", String.valueOf(origQuad.height));
        Element n = new Element("new");
        n.setAttribute("x", String.valueOf(newQuad.x));
        n.setAttribute("y", String.valueOf(newQuad.y));
        n.setAttribute("w", String.valueOf(newQuad.width));
        n.setAttribute("h", String.valueOf(newQuad.height));
        element.addContent(o);
        element.addContent(n);
        return element;
    } 

}
