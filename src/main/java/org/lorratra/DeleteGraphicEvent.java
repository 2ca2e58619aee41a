/*
 * Records the deletion of a graphic as an event serialised under the element name "delete".
 */
package org.lorratra;

import org.jdom.Element;

public class DeleteGraphicEvent extends GraphicEvent {
   public DeleteGraphicEvent(Graphic source) {
      super(source);
   }

   public Element toElement() {
      Element e = super.toElement();
      e.setName("delete");
      return e;
   }
}
