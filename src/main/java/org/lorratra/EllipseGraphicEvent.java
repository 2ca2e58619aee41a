/*
 * Records an ellipse rectangle before and after a change: EllipseGraphic's undo applies
 * origEllipse and its redo applies newEllipse. Both are serialised as old and new child elements
 * with x, y, w and h.
 */
package org.lorratra;

import java.awt.Rectangle;

import org.jdom.Element;

public class EllipseGraphicEvent extends GraphicEvent {
	protected Rectangle origEllipse;
	protected Rectangle newEllipse;
	
	public EllipseGraphicEvent(EllipseGraphic ellipseGraphic, Rectangle origEllipse, Rectangle newEllipse) {
		super(ellipseGraphic);
		
		// Copies keep the recorded states fixed even if the graphic later changes the rectangles
		// it passed in.
		this.origEllipse = (Rectangle)origEllipse.clone();
		this.newEllipse = (Rectangle)newEllipse.clone();
	}
	public EllipseGraphic getEllipseGraphic() {
		return((EllipseGraphic)source);
	}
	public void setEllipseGraphic(EllipseGraphic ellipseGraphic) {
		source = ellipseGraphic;
	}
	/**
	 * Returned without copying; setEllipse copies it when applying.
	 */
	public Rectangle getOrigEllipse() {
		return(origEllipse);
	}
	public void setOrigEllipse(Rectangle origEllipse) {
		this.origEllipse = (Rectangle)origEllipse.clone();
	}
	public Rectangle getNewEllipse() {
		return(newEllipse);
	}
	public void setNewEllipse(Rectangle newEllipse) {
		this.newEllipse = (Rectangle)newEllipse.clone();
	}
	public Element toElement() {
		Element element, o, n;
		
		element = super.toElement();
		
		// Uses the same element name as EllipseGraphic.toElement, but stores corner and size
		// rather than centre and radius.
		element.setName("ellipse");
		
		o = new Element("old");
		o.setAttribute("x", String.valueOf(origEllipse.x));
		o.setAttribute("y", String.valueOf(origEllipse.y));
		o.setAttribute("w", String.valueOf(origEllipse.width));
		o.setAttribute("h", String.valueOf(origEllipse.height));
		
		n = new Element("new");
		n.setAttribute("x", String.valueOf(newEllipse.x));
		n.setAttribute("y", String.valueOf(newEllipse.y));
		n.setAttribute("w", String.valueOf(newEllipse.width));
		n.setAttribute("h", String.valueOf(newEllipse.height));
		
		element.addContent(o);
		element.addContent(n);
		
		return(element);
	}
}
