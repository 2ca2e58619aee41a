package org.lorratra;

import org.jdom.Element;

/*
  Represents the addition of a graphic to the graphic panel.
*/
public class NewGraphicEvent extends GraphicEvent {
    public NewGraphicEvent(Graphic graphic) {
        super(graphic);
    }

    /**
     * Renames the base event element to "new" and nests the full serialized graphic, so the
     * receiver can rebuild the graphic from this element alone.
     */
    public Element toElement() {
        Element element = super.toElement();
        element.setName("new");
        element.addContent(super.getGraphic().toElement());
        return element;
    }
}
