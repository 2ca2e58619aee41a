/*
 * Records a graphic's bounds before and after a handle resize, which EllipseGraphic.mouseReleased
 * pushes, and writes them as old and new x, y, w, h children of a fitToRect element.
 */
package org.lorratra;

import java.awt.Rectangle;

import org.jdom.Element;

public class FitToRectGraphicEvent extends GraphicEvent {
	protected Rectangle origRect;
	protected Rectangle newRect;
	
	public FitToRectGraphicEvent(Graphic graphic, Rectangle origRect, Rectangle newRect) {
		super(graphic);

		// Kept without copying, so the recorded states stay fixed only while callers leave these
		// objects unchanged; EllipseGraphic builds a fresh lastFitToRect on each drag and drops it
		// after pushing.
		this.origRect = origRect;
		this.newRect = newRect;
	}
	public void setOrigRect(Rectangle origRect) {
		this.origRect = origRect;
	}
	public Rectangle getOrigRect() {
		return(origRect);
	}
	public void setNewRect(Rectangle newRect) {
		this.newRect = newRect;
	}
	public Rectangle getNewRect() {
		return(newRect);
	}
	public Element toElement() {
		Element element, o, n;
		
		element = super.toElement();
		
		element.setName("fitToRect");
		
		o = new Element("old");
		o.setAttribute("x", String.valueOf(origRect.x));
		o.setAttribute("y", String.valueOf(origRect.y));
		o.setAttribute("w", String.valueOf(origRect.width));
		o.setAttribute("h", String.valueOf(origRect.height));
		
		n = new Element("new");
		n.setAttribute("x", String.valueOf(newRect.x));
		n.setAttribute("y", String.valueOf(newRect.y));
		n.setAttribute("w", String.valueOf(newRect.width));
		n.setAttribute("h", String.valueOf(newRect.height));
		
		element.addContent(o);
		element.addContent(n);
		
		return(element);
	}
}
