/*
 * Models an ellipse as the rectangle that bounds it, held in ellipse. updateCache derives the
 * drawn Ellipse2D, the hit area, bounds and dirty region from that rectangle, so each change to
 * ellipse is followed by updateCache and a repaint. While the graphic is CREATING, drags and the
 * release size the rectangle from its start corner. Afterwards, when the panel state is not 1, a
 * press on one of the four side-middle handles picks a scale anchor and drags resize through
 * fitToRect; a press anywhere else makes drags translate. Panel state 1 hands selection painting,
 * hit tests, presses and drags to ShapeGraphic. A finished resize is recorded on release as a
 * FitToRectGraphicEvent, and XML round-trips through centre and radius attributes.
 */
package org.lorratra;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;

import org.jdom.Element;

public class EllipseGraphic extends ShapeGraphic {
	/**
	 * Bounding rectangle of the ellipse; width and height go negative when it is drawn up or left
	 * of its start point, and updateCache normalises them.
	 */
	protected Rectangle ellipse;
	/**
	 * Copy of ellipse taken by setOrig, so later edits to ellipse leave it unchanged.
	 */
	protected transient Rectangle origEllipse;
	protected transient int vertexMoving = -1;

	public EllipseGraphic() {
		super();
		name = "ellipse1";
	}
	public EllipseGraphic(GraphicPanel graphicPanel) {
		super(graphicPanel);
		name = "ellipse1";
	}
	public EllipseGraphic(GraphicPanel graphicPanel, Point p) {
		super(graphicPanel);
		
		// Starts as a zero-size rectangle at the press point, which mouseDragged then grows from
		// this corner.
		ellipse = new Rectangle(p.x, p.y, 0, 0);
		updateCache();
		super.repaint();
		name = "ellipse1";
	}
	public Element toElement() {
		Element element = super.toElement();
		
		element.setName("ellipse");
		
		// Radii are truncated halves, so an odd size loses a pixel: x 10 and width 11 write cx 15
		// and rx 5, and fromElement rebuilds x 10 and width 10.
		int halfWidth = (int)(ellipse.width / 2.0);
		int halfHeight = (int)(ellipse.height / 2.0);
		
		element.setAttribute("cx", String.valueOf(ellipse.x + halfWidth));
		element.setAttribute("cy", String.valueOf(ellipse.y + halfHeight));
		element.setAttribute("rx", String.valueOf(halfWidth));
		element.setAttribute("ry", String.valueOf(halfHeight));
		
		return(element);
	}
	public void fromElement(Element element) {
		super.fromElement(element);
		
		// Integer.parseInt throws NumberFormatException when an attribute is missing or is not an
		// integer, before ellipse is touched.
		int cx = Integer.parseInt(element.getAttributeValue("cx"));
		int cy = Integer.parseInt(element.getAttributeValue("cy"));
		int rx = Integer.parseInt(element.getAttributeValue("rx"));
		int ry = Integer.parseInt(element.getAttributeValue("ry"));
		
		ellipse = new Rectangle(cx - rx, cy - ry, 2 * rx, 2 * ry);
		
		updateCache();
		repaint();
	}
	public void paintSelection(Graphics2D g2d) {
		switch(graphicPanel.getState()) {
			case 1:
				super.paintSelection(g2d);
				break;
			default:
				// handles at the middle of each side
				g2d.setStroke(new BasicStroke());
                g2d.setColor(Color.black);
                // Each 5x5 square starts 2 pixels before the midpoint, so it is centred on it.
                g2d.fillRect(ellipse.x - 2, ellipse.y + ellipse.height / 2 - 2, 5, 5);
                g2d.fillRect(ellipse.x + ellipse.width - 2, ellipse.y + ellipse.height / 2 - 2, 5, 5);
                g2d.fillRect(ellipse.x + ellipse.width / 2 - 2, ellipse.y - 2, 5, 5);
                g2d.fillRect(ellipse.x + ellipse.width / 2 - 2, ellipse.y + ellipse.height - 2, 5, 5);
		}
	}
	public boolean hitVertex(Point p) {
		int xcoin, ycoin;
		
		// While the ellipse is still being drawn, no handle can be hit.
		if(super.getState() == CREATING) {
			return(false);
		}
		
		switch(graphicPanel.getState()) {
			case 1:
				return(super.hitVertex(p));
			default:
				xcoin = -1;
				ycoin = -1;
				
				// xcoin marks the column the point lies in, within 3 pixels (0 left edge, 1 right
				// edge, 2 middle), and ycoin the row; with bounds (10,10,40,20), point (30,8)
				// gives xcoin 2 and ycoin 0, a hit, while (29,21) gives 2 and 2, the centre, which
				// is not a handle.
				if(p.x >= bounds.x - 3 && p.x <= bounds.x + 3) {
					xcoin = 0;
				} else if(p.x >= bounds.x + bounds.width - 3 && p.x <= bounds.x + bounds.width + 3) {
					xcoin = 1;
				} else if(p.x >= bounds.x + bounds.width / 2 - 3 && p.x <= bounds.x + bounds.width / 2 + 3) {
					xcoin = 2;
				}
				if(xcoin == -1) {
					return(false);
				} else if(p.y >= bounds.y - 3 && p.y <= bounds.y + 3) {
					ycoin = 0;
				} else if(p.y >= bounds.y + bounds.height - 3 && p.y <= bounds.y + bounds.height + 3) {
					ycoin = 1;
				} else if(p.y >= bounds.y + bounds.height / 2 - 3 && p.y <= bounds.y + bounds.height / 2 + 3) {
					ycoin = 2;
				}
				// only the side-middle handles count, not the corners
				if(ycoin == 2 && (xcoin == 0 || xcoin == 1)) {
					return(true);
				} else if(xcoin == 2 && (ycoin == 0 || ycoin == 1)) {
					return(true);
				} else {
					return(false);
				}
		}
	}
	public void fitToRect(Rectangle r) {
		// ellipse gets its own copy of r, so the caller's rectangle can be reused; mouseDragged
		// calls updateCache afterwards to rebuild the shape from it.
		ellipse = (Rectangle)r.clone();
		super.fitToRect(r);
	}
	/**
	 * Maps the pressed side handle to a scale anchor, the side that stays fixed: left RIGHT, right
	 * LEFT, top BOTTOM, bottom TOP; any other point leaves -1, which mouseDragged treats as a move.
	 */
	public void mousePressed(MouseEvent e) {
        Point p;
        int xcoin, ycoin;
		
		if(super.getState() == CREATING) {
			return;
		}
        
        switch(graphicPanel.getState()) {
			case 1:
				super.mousePressed(e);
				break;
			default:
				p = e.getPoint();
				xcoin = -1;
				ycoin = -1;
				
				if(p.x >= bounds.x - 3 && p.x <= bounds.x + 3) {
					xcoin = 0;
				} else if(p.x >= bounds.x + bounds.width - 3 && p.x <= bounds.x + bounds.width + 3) {
					xcoin = 1;
				} else if(p.x >= bounds.x + bounds.width / 2 - 3 && p.x <= bounds.x + bounds.width / 2 + 3) {
					xcoin = 2;
				}
				// Unlike hitVertex, the row is found even when no column matched, but an anchor
				// needs both.
				if(p.y >= bounds.y - 3 && p.y <= bounds.y + 3) {
					ycoin = 0;
				} else if(p.y >= bounds.y + bounds.height - 3 && p.y <= bounds.y + bounds.height + 3) {
					ycoin = 1;
				} else if(p.y >= bounds.y + bounds.height / 2 - 3 && p.y <= bounds.y + bounds.height / 2 + 3) {
					ycoin = 2;
				}
				// Cleared on every press, so a press off the handles falls back to a move; no
				// corner anchor is chosen here.
				scaleAnchor = -1;
				if(xcoin == 0) {
					if(ycoin == 2) {
						scaleAnchor = RIGHT;
					}
				} else if(xcoin == 1) {
					if(ycoin == 2) {
						scaleAnchor = LEFT;
					}
				} else if(xcoin == 2) {
					if(ycoin == 0) {
						scaleAnchor = BOTTOM;
					} else if(ycoin == 1) {
						scaleAnchor = TOP;
					}
				}
		}
        // Runs in every state except CREATING, so a later move drag measures from the press point.
        lastDragPoint = pressPoint = e.getPoint();
    }
    public void setOrig() {
        super.setOrig();
        // Taken alongside the superclass's originals so a later change can be compared against the
        // rectangle at this point.
        origEllipse = (Rectangle)ellipse.clone();
    }
	public void mouseReleased(MouseEvent e) {
		Point p;
		
		// CREATING means the ellipse is still being drawn; release fixes its size and leaves
		// drawing.
		if(super.getState() == CREATING) {
			p = e.getPoint();
			// The final pointer position fixes the size; width and height may be negative here.
			ellipse.width = p.x - ellipse.x;
			ellipse.height = p.y - ellipse.y;
			
			super.setState(DORMANT);
		} else if(scaleAnchor != -1) {
			// A handle press with no drag leaves lastFitToRect null, so nothing is pushed;
			// otherwise one event covers the whole drag, from origBounds to the last fitted
			// rectangle.
			if(lastFitToRect != null) {
				graphicPanel.pushGraphicEvent(new FitToRectGraphicEvent(this, origBounds, lastFitToRect));
				scaleAnchor = -1;
				lastFitToRect = null;
			}
		} else {
			super.mouseReleased(e);
		}
	}
	public void mouseDragged(MouseEvent e) {
		Point p;
		
		if(super.getState() == CREATING) {
            p = e.getPoint();
			// Same sizing as on release, so the outline follows the pointer while the button is
			// held.
			ellipse.width = p.x - ellipse.x;
			ellipse.height = p.y - ellipse.y;
			updateCache();
			super.repaint();
		} else {
			p = e.getPoint();
			
			switch(graphicPanel.getState()) {
				case 1:
					super.mouseDragged(e);
					break;
				default:
					// Each anchor keeps the opposite edge of origBounds fixed and moves the
					// dragged edge to the pointer; anchors RIGHT, LEFT, BOTTOM and TOP change one
					// axis only.
					if(scaleAnchor != -1) {
						// Each drag recomputes from origBounds rather than from the previous
						// frame; with anchor RIGHT (left handle pressed), origBounds (10,10,40,20)
						// and the pointer at x 20, the result is x 20 and width 30.
						lastFitToRect = (Rectangle)origBounds.clone();
						switch(scaleAnchor) {
							case TOP_LEFT:
								lastFitToRect.x = origBounds.x;
								lastFitToRect.width = p.x - origBounds.x;
								lastFitToRect.y = origBounds.y;
								lastFitToRect.height = p.y - origBounds.y;
								break;
							case TOP:
								lastFitToRect.y = origBounds.y;
								lastFitToRect.height = p.y - origBounds.y;
								break;
							case TOP_RIGHT:	
								lastFitToRect.x = p.x;
								lastFitToRect.width = (origBounds.x + origBounds.width) - p.x;
								lastFitToRect.y = origBounds.y;
								lastFitToRect.height = p.y - origBounds.y;
								break;
							case RIGHT:
								lastFitToRect.x = p.x;
								lastFitToRect.width = origBounds.x + origBounds.width - p.x;
								break;
							case BOTTOM_RIGHT:
								lastFitToRect.x = p.x;
								lastFitToRect.width = origBounds.x + origBounds.width - p.x;
								lastFitToRect.y = p.y;
								lastFitToRect.height = origBounds.y + origBounds.height - p.y;
								break;
							case BOTTOM:
								lastFitToRect.y = p.y;
								lastFitToRect.height = origBounds.y + origBounds.height - p.y;
								break;
							case BOTTOM_LEFT:
								lastFitToRect.x = origBounds.x;
								lastFitToRect.width = p.x - origBounds.x;
								lastFitToRect.y = p.y;
								lastFitToRect.height = origBounds.y + origBounds.height - p.y;
								break;
							case LEFT:
								lastFitToRect.x = origBounds.x;
								lastFitToRect.width = p.x - origBounds.x;
								break;
						}
						// fitToRect copies the rectangle into ellipse, and updateCache then
						// rebuilds shape, bounds and dirty area from it.
						fitToRect(lastFitToRect);
						updateCache();
						super.repaint();
					} else {
						// Moves by the step since lastDragPoint, which mousePressed set to the
						// press point, and advances it so successive steps sum to the full drag.
						translate(p.x - lastDragPoint.x, p.y - lastDragPoint.y);
						lastDragPoint = p;
					}
			}
		}
	}
	public void updateCache() {
		float x, y, w, h;
		Area hitArea;
		
		// min and abs normalise a negative size: ellipse (50,40,-20,-10) gives x 30, y 30, w 20, h
		// 10.
		x = Math.min(ellipse.x, ellipse.x + ellipse.width);
		y = Math.min(ellipse.y, ellipse.y + ellipse.height);
		w = Math.abs(ellipse.width);
		h = Math.abs(ellipse.height);
		
		shape = new Ellipse2D.Float(x, y, w, h);

		// A 6-pixel stroke lets points within 3 pixels of the outline hit it; the interior counts
		// only when there is a fill colour.
		hitArea = new Area(new BasicStroke(6.0f).createStrokedShape(shape));
		if(fillColor != null) {
			hitArea.add(new Area(shape));
		}

		pathHotSpot = hitArea;

		bounds = new Rectangle((int)x, (int)y, (int)w, (int)h);
		
		currDirty = new Rectangle((int)x, (int)y, (int)w, (int)h);
		// The 5-pixel margin covers the stroke and the handles, which reach 2 pixels past the
		// bounds.
		currDirty.grow(5, 5);
	}
	public String getStatus() {
        return "ELLIPSE: (" + ellipse.x + "," + ellipse.y + "," + ellipse.width + "," + ellipse.height + ")";
    }
	public void translate(int x, int y) {
        super.translate(x, y);
        // ellipse must move too, or the next updateCache would rebuild the shape at its old place.
        ellipse.translate(x, y);
        super.repaint();
    }
	public void setEllipse(Rectangle ellipse) {
		// Copied, so the caller's rectangle, such as one stored in an event, is never aliased by
		// ellipse.
		this.ellipse = (Rectangle)ellipse.clone();
        updateCache();
        super.repaint();
	}
	public void undoGraphicEvent(GraphicEvent event) {
		EllipseGraphicEvent ellipseGraphicEvent;
		
		super.undoGraphicEvent(event);
		
		// Only an EllipseGraphicEvent restores the rectangle; other event types are left to the
		// superclass call above.
		if(event instanceof EllipseGraphicEvent) {
			ellipseGraphicEvent = (EllipseGraphicEvent)event;
			setEllipse(ellipseGraphicEvent.getOrigEllipse());
		}
	}
	public void redoGraphicEvent(GraphicEvent event) {
		EllipseGraphicEvent ellipseGraphicEvent;
		
		super.redoGraphicEvent(event);
		
		if(event instanceof EllipseGraphicEvent) {
			ellipseGraphicEvent = (EllipseGraphicEvent)event;
			setEllipse(ellipseGraphicEvent.getNewEllipse());
		}
	}
}
