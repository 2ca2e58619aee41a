package org.lorratra;

import java.awt.Color;

import org.jdom.Element;

/**
 * Records a text edit on a TextGraphic as before and after pairs of text and color, so the change
 * can be written out as XML.
 */
public class TextGraphicEvent extends GraphicEvent {
    protected String origText;
    protected String newText;
    protected Color origColor;
    protected Color newColor;

    /**
     * construct using given parameters.
     * @param origText orginal value
     * @param newText new value
     */
    public TextGraphicEvent(TextGraphic source, String origText, String newText,
			    Color origColor, Color newColor) {
	super(source);
	this.origText = new String(origText);
	this.newText = new String(newText);
	// Only red, green and blue are copied, so any alpha in the given colors is dropped. A null
	// text or color throws NullPointerException here.
	this.origColor = new Color(origColor.getRed(), origColor.getGreen(), origColor.getBlue());
	this.newColor = new Color(newColor.getRed(), newColor.getGreen(), newColor.getBlue());
    }

    /**
     * get related TextGraphic
     */
    public TextGraphic getTextGraphic() {
	// The cast throws ClassCastException if source was set to something other than a TextGraphic.
	return (TextGraphic)source;
    }

    /**
     * set related TextGraphic
     */
    public void setTextGraphic(TextGraphic source) {
	this.source = source;
    }

    /**
     * get original value
     */
    public String getOrigText() {
	return origText;
    }

    /**
     * set original value
     */
    public void setOrigText(String origText) {
	this.origText = new String(origText);
    }

    /**
     * get new value
     */
    public String getNewText() {
	return newText;
    }

    /**
     * set new value
     */
    public void setNewText(String newText) {
	this.newText = new String(newText);
    }

    /**
     * get original color
     */
    public Color getOrigColor() {
	return origColor;
    }

    /**
     * set original color
     */
    public void setOrigColor(Color origColor) {
	this.origColor = new Color(origColor.getRed(), origColor.getGreen(), origColor.getBlue());
    }

    /**
     *  get new color
     */
    public Color getNewColor() {
	return newColor;
    }

    /**
     *  set new color
     */
    public void setNewColor(Color newColor) {
	this.newColor = new Color(newColor.getRed(), newColor.getGreen(), newColor.getBlue());
    }

    /**
     * get XML element representing object
     */
    public Element toElement()
    {
	Element e = super.toElement();
	// Renames the element built by GraphicEvent, so its attributes and content are kept under the
	// name "text".
	e.setName("text");
	Element o = new Element("old");
	o.addContent(origText);
	o.setAttribute("color", Graphic.colorToString(origColor));
	Element n = new Element("new");
	n.addContent(newText);
	n.setAttribute("color", Graphic.colorToString(newColor));
	// Old is added before new, so the element lists the original value first.
	e.addContent(o);
	e.addContent(n);
	return e;
    }
}
