package org.lorratra;

/**
 * Undo record for a move of a graphic by x, y.
 */
public class TranslateGraphicEvent extends GraphicEvent {
	protected int x;
	protected int y;

	public TranslateGraphicEvent(Graphic graphic, int x, int y) {
		super(graphic);
		this.x = x;
		this.y = y;
	}
	public int getX() {
		return(x);
	}
	public int getY() {
		return(y);
	}
}
