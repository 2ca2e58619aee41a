package org.lorratra;

/**
 * Undo record for the rename of a graphic from origName to newName.
 */
public class GraphicNameEvent extends GraphicEvent {
	protected String origName;
	protected String newName;

	public GraphicNameEvent(Graphic graphic, String origName, String newName) {
		super(graphic);
		this.origName = origName;
		this.newName = newName;
	}
	public String getOrigName() {
		return(origName);
	}
	public String getNewName() {
		return(newName);
	}
}
