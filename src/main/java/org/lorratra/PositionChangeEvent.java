/*
 * Records a graphic's index changing from origIndex to newIndex, and writes both as attributes of
 * a "position" element built on the superclass element.
 */
package org.lorratra;

import org.jdom.Element;

public class PositionChangeEvent extends GraphicEvent {
  protected int origIndex;
  protected int newIndex;
  
  public PositionChangeEvent(Graphic graphic, int origIndex, int newIndex) {
    super(graphic);
    this.origIndex = origIndex;
    this.newIndex = newIndex;
  }
  
  public int getOrigIndex() {
    return origIndex;
  } 
  
  public int getNewIndex() {
    return newIndex;
  } 
  
  public void setOrigIndex(int origIndex) {
    this.origIndex = origIndex;
  }
  
  public void setNewIndex(int newIndex) {
    this.newIndex = newIndex;
  }
  
  public Element toElement() {
    Element element = super.toElement();
    element.setName("position");
    element.setAttribute("origIndex", String.valueOf(origIndex));
    element.setAttribute("newIndex", String.valueOf(newIndex));
    return element;
  }
}
