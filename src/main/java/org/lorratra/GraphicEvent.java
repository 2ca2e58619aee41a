package org.lorratra;

import java.util.EventObject;
import java.util.Vector;

import org.jdom.Element;

/** Event relating to a graphic object */
public class GraphicEvent extends EventObject
{
	/** constructor */
	public GraphicEvent (Vector graphicEvents)
	{
		super (graphicEvents);
	}

	/** constructor */
	public GraphicEvent (Graphic graphic)
	{
		super (graphic);
	}

	/**
	 * returns the source of this event as a graphic object.
	 */
	public Graphic getGraphic ()
	{
		return ((Graphic) source);
	}

	/**
	 * sets the graphic this event relates to
	 */
	public void setGraphic (Graphic graphic)
	{
		source = graphic;
	}

	/** convert this node into a JDOM element */
	public Element toElement ()
	{
		Element element = new Element ("dummy");
		element.setAttribute ("name", getGraphic ().getName ());

		return element;
	}
}
