package org.lorratra;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.io.Serializable;
import java.util.Hashtable;

import javax.swing.event.MouseInputListener;

import org.jdom.Element;

/** Abstract base class for graphic objects */
public abstract class Graphic implements MouseInputListener, KeyListener, Serializable
{
	/** graphic creating state  */
	public static final int CREATING = 0;

	/** graphic dormant state */
	public static final int DORMANT = 1;

	/** graphic selected state */
	public static final int SELECTED  = 2;

	/** graphic to be deleted state */
	public static final int DELETE = 3;

	private static final int MAX_STATE = 3;

	public static final int TOP_LEFT = 0;

	public static final int TOP = 1;

	public static final int TOP_RIGHT = 2;

	public static final int RIGHT = 3;

	public static final int BOTTOM_RIGHT = 4;

	public static final int BOTTOM = 5;

	public static final int BOTTOM_LEFT = 6;

	public static final int LEFT = 7;

	/** the current state of this graphic */
	private transient int state;

	/** color to string table to follow SVG specs */
	protected static Hashtable colorToStringTable = new Hashtable ();

	/** string to color table to follow SVG specs */
	protected static Hashtable stringToColorTable = new Hashtable ();

	/** the name of this graphic */
	protected String name;

	/** the press point for this graphic */
	protected transient Point pressPoint;

	/** the last dragged point for this graphic */
	protected transient Point lastDragPoint;

	/** the parent graphic panel */
	protected transient GraphicPanel graphicPanel;

	/** the bounds of this graphic */
	protected transient Rectangle bounds;

	/** rectangle drawn last (could contain prevDirty) */
	protected transient Rectangle currDirty = new Rectangle ();

	/** rectangle drawn before last */
	protected transient Rectangle prevDirty = new Rectangle ();

	/** the path for hot spot check, used by hitPath */
	protected transient Shape pathHotSpot;

	/** indicating if graphic is being scaled up/down according to one of the 8 compass */
	protected transient int scaleAnchor;

	/** the original bounds. Prior to transforming the graphic */
	protected transient Rectangle origBounds;

	/** last rectangle for fit to rect */
	protected transient Rectangle lastFitToRect;

	static
	{
		colorToStringTable.put (new Color (0x00, 0xFF, 0xFF), "aqua");
		colorToStringTable.put (new Color (0x00, 0x00, 0x00), "black");
		colorToStringTable.put (new Color (0x00, 0x00, 0xFF), "blue");
		colorToStringTable.put (new Color (0xFF, 0x00, 0xFF), "fuchsia");
		colorToStringTable.put (new Color (0x80, 0x80, 0x80), "gray");
		colorToStringTable.put (new Color (0x00, 0x80, 0x00), "green");
		colorToStringTable.put (new Color (0x00, 0xFF, 0x00), "lime");
		colorToStringTable.put (new Color (0x80, 0x00, 0x00), "maroon");
		colorToStringTable.put (new Color (0x00, 0x00, 0x80), "navy");
		colorToStringTable.put (new Color (0x80, 0x80, 0x00), "olive");
		colorToStringTable.put (new Color (0x80, 0x00, 0x80), "purple");
		colorToStringTable.put (new Color (0xFF, 0x00, 0x00), "red");
		colorToStringTable.put (new Color (0xC0, 0xC0, 0xC0), "silver");
		colorToStringTable.put (new Color (0x00, 0x80, 0x80), "teal");
		colorToStringTable.put (new Color (0xFF, 0xFF, 0xFF), "white");
		colorToStringTable.put (new Color (0xFF, 0xFF, 0x00), "yellow");

		stringToColorTable.put ("aqua", new Color (0x00, 0xFF, 0xFF));
		stringToColorTable.put ("black", new Color (0x00, 0x00, 0x00));
		stringToColorTable.put ("blue", new Color (0x00, 0x00, 0xFF));
		stringToColorTable.put ("fuchsia", new Color (0xFF, 0x00, 0xFF));
		stringToColorTable.put ("gray", new Color (0x80, 0x80, 0x80));
		stringToColorTable.put ("grey", new Color (0x80, 0x80, 0x80));
		stringToColorTable.put ("green", new Color (0x00, 0x80, 0x00));
		stringToColorTable.put ("lime", new Color (0x00, 0xFF, 0x00));
		stringToColorTable.put ("maroon", new Color (0x80, 0x00, 0x00));
		stringToColorTable.put ("navy", new Color (0x00, 0x00, 0x80));
		stringToColorTable.put ("olive", new Color (0x80, 0x80, 0x00));
		stringToColorTable.put ("purple", new Color (0x80, 0x00, 0x80));
		stringToColorTable.put ("red", new Color (0xFF, 0x00, 0x00));
		stringToColorTable.put ("silver", new Color (0xC0, 0xC0, 0xC0));
		stringToColorTable.put ("teal", new Color (0x00, 0x80, 0x80));
		stringToColorTable.put ("white", new Color (0xFF, 0xFF, 0xFF));
		stringToColorTable.put ("yellow", new Color (0xFF, 0xFF, 0x00));
	}

	/** constructor */
	public Graphic ()
	{
		state = DORMANT;
		name = "graphic1";
		scaleAnchor = -1;
	}

	/** constructor */
	public Graphic (GraphicPanel graphicPanel)
	{
		this.graphicPanel = graphicPanel;
		state = CREATING;
		name = "graphic1";
		scaleAnchor = -1;
	}

	/** set the name of this graphic. If null, empty or already used, ignored */
	public void setName (String name)
	{
		if ((name != null) && !name.equals ("") && !graphicPanel.containsName (name))
		{
			String oldName = this.name;
			this.name = name;
			if (!graphicPanel.isIncoming ())
				graphicPanel.addGraphicEvent (new GraphicNameEvent (this, oldName, name));
		}
	}

	/** get the name of this graphic */
	public String getName () { return name; }

	/** paint this graphic */
	public abstract void paint (Graphics2D g2d);

	/** repaint this shape */
	public void repaint ()
	{
		if (currDirty != prevDirty)
		{
			graphicPanel.repaint (currDirty.union (prevDirty));
			prevDirty = currDirty;
		}
	}

	/** repaint this shape, even if the dirty area did not change */
	public void forceRepaint ()
	{
		if (currDirty != prevDirty)
		{
			graphicPanel.repaint (currDirty.union (prevDirty));
			prevDirty = currDirty;
		}
		else
			graphicPanel.repaint (currDirty);
	}

	/**
	 * paint on top the selection marks.
	 */
	public void paintSelection (Graphics2D g2d)
	{
		switch (graphicPanel.getState ())
		{
			case 1:
				g2d.setStroke (new BasicStroke (1));
				g2d.setColor (Color.gray);
				g2d.draw (bounds);
				g2d.setColor (Color.black);
				g2d.fillRect (bounds.x - 2, bounds.y - 2, 5, 5);
				g2d.fillRect (bounds.x + bounds.width - 2, bounds.y - 2, 5, 5);
				g2d.fillRect (bounds.x + bounds.width - 2, bounds.y + bounds.height - 2, 5, 5);
				g2d.fillRect (bounds.x - 2, bounds.y + bounds.height - 2, 5, 5);

				g2d.fillRect (bounds.x + bounds.width / 2 - 2, bounds.y - 2, 5, 5);
				g2d.fillRect (bounds.x + bounds.width / 2 - 2, bounds.y + bounds.height - 2, 5, 5);
				g2d.fillRect (bounds.x - 2, bounds.y + bounds.height / 2 - 2, 5, 5);
				g2d.fillRect (bounds.x + bounds.width - 2, bounds.y + bounds.height / 2 - 2, 5, 5);
				break;
		}
	}

	/** get the bounds of this graphic. */
	public Rectangle getBounds () { return (Rectangle) bounds.clone (); }

	/** get the original bounds of this graphic. */
	public Rectangle getOrigBounds () { return origBounds; }

	/** return if this graphic is hit on path */
	public boolean hitPath (Point p)
	{
		return pathHotSpot.contains (p);
	}

	/** return if this graphic is hit on path */
	public boolean hitPath (Rectangle r)
	{
		return pathHotSpot.intersects (r);
	}

	/** return if this graphic is hit on vertex */
	public boolean hitVertex (Point p)
	{
		if (getState () == Graphic.CREATING)
			return false;

		switch (graphicPanel.getState ())
		{
			case 1:
				int xcoin = -1;
				if ((p.x >= bounds.x - 3) && (p.x <= bounds.x + 3))
					xcoin = TOP_LEFT;
				else if ((p.x >= bounds.x + bounds.width - 3) && (p.x <= bounds.x + bounds.width + 3))
					xcoin = TOP_RIGHT;
				else if ((p.x >= bounds.x + bounds.width / 2 - 3) && (p.x <= bounds.x + bounds.width / 2 + 3))
					xcoin = TOP;
				else
					return false;

				if ((p.y >= bounds.y - 3) && (p.y <= bounds.y + 3))
					return true;
				else if ((p.y >= bounds.y + bounds.height - 3) && (p.y <= bounds.y + bounds.height + 3))
					return true;
				else if ((xcoin != TOP) && (p.y >= bounds.y + bounds.height / 2 - 3) && (p.y <= bounds.y + bounds.height / 2 + 3))
					return true;
				else
					return false;
		}

		return false;
	}

	/** get the parent graphic panel */
	public GraphicPanel getGraphicPanel () { return graphicPanel; }

	/** set the parent graphic panel */
	public void setGraphicPanel (GraphicPanel graphicPanel) { this.graphicPanel = graphicPanel; }

	/** set the state of this graphic */
	public void setState (int state)
	{
		if ((state <= MAX_STATE) && (state >= CREATING) && (this.state != state))
		{
			this.state = state;
			if (this.state == SELECTED)
				graphicPanel.addSelectedGraphic (this);
			else if (this.state == DORMANT)
				graphicPanel.removeSelectedGraphic (this);
			if (state != DELETE)
			{
				updateCache ();
				repaint ();
			}
		}
	}

	/** return the state of this graphic */
	public int getState () { return state; }

	/** update the internal cache */
	public abstract void updateCache ();

	/** translate the path */
	public void translate (int x, int y)
	{
		PathIterator pathIter = pathHotSpot.getPathIterator (null);
		GeneralPath path = new GeneralPath ();
		float [] coords = new float [6];
		while (!pathIter.isDone ())
		{
			switch (pathIter.currentSegment (coords))
			{
				case PathIterator.SEG_MOVETO:
					coords [0] += x;
					coords [1] += y;
					path.moveTo (coords [0], coords [1]);
					break;
				case PathIterator.SEG_LINETO:
					coords [0] += x;
					coords [1] += y;
					path.lineTo (coords [0], coords [1]);
					break;
				case PathIterator.SEG_QUADTO:
					coords [0] += x;
					coords [1] += y;
					coords [2] += x;
					coords [3] += y;
					path.quadTo (coords [0], coords [1], coords [2], coords [3]);
					break;
				case PathIterator.SEG_CUBICTO:
					coords [0] += x;
					coords [1] += y;
					coords [2] += x;
					coords [3] += y;
					coords [4] += x;
					coords [5] += y;
					path.curveTo (coords [0], coords [1], coords [2], coords [3], coords [4], coords [5]);
					break;
				case PathIterator.SEG_CLOSE:
					path.closePath ();
					break;
			}
			pathIter.next ();
		}
		pathHotSpot = path;
		bounds.translate (x, y);

		currDirty = (Rectangle) currDirty.clone ();
		currDirty.translate (x, y);
		repaint ();
	}

	/** convert this node into a JDOM element */
	public Element toElement ()
	{
		Element element = new Element ("dummy");
		element.setAttribute ("id", name);

		return element;
	}

	/** populate this node from JDOM element */
	public void fromElement (Element element)
	{
		name = element.getAttributeValue ("id");
	}

	/** remember the original bounds state of this graphic */
	public void setOrig ()
	{
		origBounds = (Rectangle) bounds.clone ();
	}

	/**
	 * transform the graphic to a specified rect.
	 * Note: will not do the transformation if the origin bounds has a 0 height or width.
	 */
	public void fitToRect (Rectangle r)
	{
		if ((origBounds.width == 0) || (origBounds.height == 0))
			return;

		float tx1 = -origBounds.x;
		float ty1 = -origBounds.y;
		float sx = (float) r.width / origBounds.width;
		float sy = (float) r.height / origBounds.height;
		float tx2 = r.x;
		float ty2 = r.y;

		PathIterator pathIter = pathHotSpot.getPathIterator (null);
		GeneralPath path = new GeneralPath ();
		float [] coords = new float [6];
		while (!pathIter.isDone ())
		{
			switch (pathIter.currentSegment (coords))
			{
				case PathIterator.SEG_MOVETO:
					coords [0] = (coords [0] + tx1) * sx + tx2;
					coords [1] = (coords [1] + ty1) * sy + ty2;
					path.moveTo (coords [0], coords [1]);
					break;
				case PathIterator.SEG_LINETO:
					coords [0] = (coords [0] + tx1) * sx + tx2;
					coords [1] = (coords [1] + ty1) * sy + ty2;
					path.lineTo (coords [0], coords [1]);
					break;
				case PathIterator.SEG_QUADTO:
					coords [0] = (coords [0] + tx1) * sx + tx2;
					coords [1] = (coords [1] + ty1) * sy + ty2;
					coords [2] = (coords [2] + tx1) * sx + tx2;
					coords [3] = (coords [3] + ty1) * sy + ty2;
					path.quadTo (coords [0], coords [1], coords [2], coords [3]);
					break;
				case PathIterator.SEG_CUBICTO:
					coords [0] = (coords [0] + tx1) * sx + tx2;
					coords [1] = (coords [1] + ty1) * sy + ty2;
					coords [2] = (coords [2] + tx1) * sx + tx2;
					coords [3] = (coords [3] + ty1) * sy + ty2;
					coords [4] = (coords [4] + tx1) * sx + tx2;
					coords [5] = (coords [5] + ty1) * sy + ty2;
					path.curveTo (coords [0], coords [1], coords [2], coords [3], coords [4], coords [5]);
					break;
				case PathIterator.SEG_CLOSE:
					path.closePath ();
					break;
			}
			pathIter.next ();
		}
		pathHotSpot = path;
		bounds = (Rectangle) r.clone ();

		currDirty = (Rectangle) bounds.clone ();
		currDirty.grow (5, 5);
		repaint ();
	}

	/** mouse clicked event for this graphic */
	public void mouseClicked (MouseEvent e) { }

    /**
     * mouse pressed for the graphic. Remembers the press point and, when pressed on
     * one of the selection handles, the anchor to scale against.
     * @see MouseListener#mousePressed
     */
	public void mousePressed (MouseEvent e)
	{
		Point p = e.getPoint ();		

		if (graphicPanel.getState () == 1)
		{
			int xcoin = -1;
			int ycoin = -1;
			if ((p.x >= bounds.x - 3) && (p.x <= bounds.x + 3))
				xcoin = TOP_LEFT;
			else if ((p.x >= bounds.x + bounds.width - 3) && (p.x <= bounds.x + bounds.width + 3))
				xcoin = TOP_RIGHT;
			else if ((p.x >= bounds.x + bounds.width / 2 - 3) && (p.x <= bounds.x + bounds.width / 2 + 3))
				xcoin = TOP;
	
			if ((p.y >= bounds.y - 3) && (p.y <= bounds.y + 3))
				ycoin = TOP_LEFT;
			else if ((p.y >= bounds.y + bounds.height - 3) && (p.y <= bounds.y + bounds.height + 3))
				ycoin = TOP_RIGHT;
			else if ((p.y >= bounds.y + bounds.height / 2 - 3) && (p.y <= bounds.y + bounds.height / 2 + 3))
				ycoin = TOP;
			
			scaleAnchor = -1;
			if (xcoin == TOP_LEFT)
			{
				if (ycoin == TOP_LEFT)
					scaleAnchor = BOTTOM_RIGHT;
				else if (ycoin == TOP_RIGHT)
					scaleAnchor = TOP_RIGHT;
				else if (ycoin == TOP)
					scaleAnchor = RIGHT;
			}
			else if (xcoin == TOP_RIGHT)
			{
				if (ycoin == TOP_LEFT)
					scaleAnchor = BOTTOM_LEFT;
				else if (ycoin == TOP_RIGHT)
					scaleAnchor = TOP_LEFT;
				else if (ycoin == TOP)
					scaleAnchor = LEFT;
			}
			else if (xcoin == TOP)
			{
				if (ycoin == TOP_LEFT)
					scaleAnchor = BOTTOM;
				if (ycoin == TOP_RIGHT)
					scaleAnchor = TOP;
			}
		}	
				
		lastDragPoint = pressPoint = e.getPoint ();
	}

	/** mouse dragged event for this graphic */
	public void mouseDragged (MouseEvent e)
	{
		Point p = e.getPoint ();

		if (state == SELECTED)
		{
			switch (graphicPanel.getState ())
			{
				case 0:
					translate (p.x - lastDragPoint.x, p.y - lastDragPoint.y);
					lastDragPoint = p;
					break;
				case 1:
					if (scaleAnchor != -1)
					{
						lastFitToRect = (Rectangle) origBounds.clone ();
						switch (scaleAnchor)
						{
							case TOP_LEFT:
								lastFitToRect.x = origBounds.x;
								lastFitToRect.width = p.x - origBounds.x;
								lastFitToRect.y = origBounds.y;
								lastFitToRect.height = p.y - origBounds.y;
								break;
							case TOP_RIGHT:
								lastFitToRect.x = p.x;
								lastFitToRect.width = origBounds.x + origBounds.width - p.x;
								lastFitToRect.y = origBounds.y;
								lastFitToRect.height = p.y - origBounds.y;
								break;
							case BOTTOM_RIGHT:
								lastFitToRect.x = p.x;
								lastFitToRect.width = origBounds.x + origBounds.width - p.x;
								lastFitToRect.y = p.y;
								lastFitToRect.height = origBounds.y + origBounds.height - p.y;
								break;
							case BOTTOM_LEFT:
								lastFitToRect.x = origBounds.x;
								lastFitToRect.width = p.x - origBounds.x;
								lastFitToRect.y = p.y;
								lastFitToRect.height = origBounds.y + origBounds.height - p.y;
								break;
							case TOP:
								lastFitToRect.y = origBounds.y;
								lastFitToRect.height = p.y - origBounds.y;
								break;
							case RIGHT:
								lastFitToRect.x = p.x;
								lastFitToRect.width = origBounds.x + origBounds.width - p.x;
								break;
							case BOTTOM:
								lastFitToRect.y = p.y;
								lastFitToRect.height = origBounds.y + origBounds.height - p.y;
								break;
							case LEFT:
								lastFitToRect.x = origBounds.x;
								lastFitToRect.width = p.x - origBounds.x;
								break;
						}
						
						fitToRect (lastFitToRect);
						updateCache ();
					}
					else
					{
						translate (p.x - lastDragPoint.x, p.y - lastDragPoint.y);
						lastDragPoint = p;
					}
					break;
			}
		}
		repaint ();
	}

    /**
     * mouse released for the graphic. Records the finished move or scale as an
     * undoable graphic event.
     * @see MouseListener#mouseReleased
     */
	public void mouseReleased (MouseEvent e)
	{
		if (state == SELECTED)
		{
			if (scaleAnchor == -1)
			{
				Point p = e.getPoint ();
				int x = p.x - pressPoint.x;
				int y = p.y - pressPoint.y;
				if ((x != 0) || (y != 0))
					graphicPanel.pushGraphicEvent (new TranslateGraphicEvent (this, x, y));
			}
			else if (lastFitToRect != null)
			{
				graphicPanel.pushGraphicEvent (new FitToRectGraphicEvent (this, origBounds, lastFitToRect));
				scaleAnchor = -1;
				lastFitToRect = null;
			}
		}
	}

	/** mouse moved event for this graphic */
	public void mouseMoved (MouseEvent e) { }

	/** mouse exited event for this graphic */
	public void mouseExited (MouseEvent e) { }

	/** mouse entered event for this graphic */
	public void mouseEntered (MouseEvent e) { }

	/** key typed for this graphic */
	public void keyTyped (KeyEvent e) { };

	/** key pressed for this graphic */
	public void keyPressed (KeyEvent e) { };

	/** key released for this graphic */
	public void keyReleased (KeyEvent e) { };

	/** undo the currently encapsulated event. The event doesn't have to have popped yet */
	public void undoGraphicEvent (GraphicEvent event)
	{
		if ((event == null) || (this != event.getGraphic ()))
			throw new IllegalArgumentException ("Invalid event");

		if (event instanceof GraphicNameEvent)
		{
			GraphicNameEvent graphicNameEvent = (GraphicNameEvent) event;
			name = graphicNameEvent.getOrigName ();
		}
		else if (event instanceof NewGraphicEvent)
		{
			graphicPanel.removeSelectedGraphic (this);
			setState (DORMANT);
			graphicPanel.removeGraphic (this);

			forceRepaint ();
		}
		else if (event instanceof DeleteGraphicEvent)
		{
			graphicPanel.addGraphic (this);
			graphicPanel.addSelectedGraphic (this);
			setState (SELECTED);
		}
		else if (event instanceof TranslateGraphicEvent)
		{
			TranslateGraphicEvent translateGraphicEvent = (TranslateGraphicEvent) event;
			translate (-translateGraphicEvent.getX (), -translateGraphicEvent.getY ());
		}
		else if (event instanceof FitToRectGraphicEvent)
		{
			FitToRectGraphicEvent fitToRectGraphicEvent = (FitToRectGraphicEvent) event;
			setOrig ();
			fitToRect (fitToRectGraphicEvent.getOrigRect ());
		}
	}

	/** redo the currently encapsulated event. The event has been pushed on to the stack. We just need to redo it */
	public void redoGraphicEvent (GraphicEvent event)
	{
		if (event instanceof GraphicNameEvent)
		{
			GraphicNameEvent graphicNameEvent = (GraphicNameEvent) event;
			name = graphicNameEvent.getNewName ();
		}
		else if (event instanceof NewGraphicEvent)
		{
			NewGraphicEvent newGraphicEvent = (NewGraphicEvent) event;
			Graphic graphic = newGraphicEvent.getGraphic ();
			graphicPanel.addGraphic (graphic);
			graphicPanel.addSelectedGraphic (graphic);
			graphic.setState (SELECTED);
		}
		else if (event instanceof DeleteGraphicEvent)
		{
			DeleteGraphicEvent deleteGraphicEvent = (DeleteGraphicEvent) event;
			Graphic graphic = deleteGraphicEvent.getGraphic ();
			graphicPanel.removeSelectedGraphic (graphic);
			graphic.setState (DORMANT);
			graphicPanel.removeGraphic (graphic);
			
			forceRepaint ();
		}
		else if (event instanceof TranslateGraphicEvent)
		{
			TranslateGraphicEvent translateGraphicEvent = (TranslateGraphicEvent) event;
			Graphic graphic = translateGraphicEvent.getGraphic ();
			graphic.translate (translateGraphicEvent.getX (), translateGraphicEvent.getY ());
		}
		else if (event instanceof FitToRectGraphicEvent)
		{
			FitToRectGraphicEvent fitToRectGraphicEvent = (FitToRectGraphicEvent) event;
			Graphic graphic = fitToRectGraphicEvent.getGraphic ();
			setOrig ();
			graphic.fitToRect (fitToRectGraphicEvent.getNewRect ());
		}
	}

	/**
	 * map this color to its SVG color name, or to #RGB syntax if it has none. SVG recognizes
	 * the following list of colors as valid color name: <p>
	 * aqua, black, blue, fuchsia, gray, green, lime, maroon, navy, olive, purple, red, silver,
	 * teal, white, yellow
	 */
	public static String colorToString (Color color)
	{
		if (color == null)
			return ("none");
			
		if (colorToStringTable.containsKey (color))
			return ((String) colorToStringTable.get (color));
		else
			return (colorToRGB (color));
	}

	/** convert a java color structure to the #HHHHHH syntax, or #HHH where possible */
	public static String colorToRGB (Color color)
	{
		String red = Integer.toHexString (color.getRed ()).toUpperCase ();
		String green = Integer.toHexString (color.getGreen ()).toUpperCase ();
		String blue = Integer.toHexString (color.getBlue ()).toUpperCase ();

		if (red.length () == 1)
			red = "0" + red;
		if (green.length () == 1)
			green = "0" + green;
		if (blue.length () == 1)
			blue = "0" + blue;

		StringBuffer buffer = new StringBuffer ("#");
		if ((red.charAt (0) == red.charAt (1)) &&
			(green.charAt (0) == green.charAt (1)) &&
			(blue.charAt (0) == blue.charAt (1)))
		{
			buffer.append (red.charAt (0));
			buffer.append (green.charAt (0));
			buffer.append (blue.charAt (0));
		}
		else
		{
			buffer.append (red);
			buffer.append (green);
			buffer.append (blue);
		}

		return (buffer.toString ());
	}

	/**
	 * reverse mapper of colorToString. Returns null for "none", the color named in the
	 * stringToColorTable table, or otherwise the color parsed from #RGB syntax.
	 */
	public static Color stringToColor (String str)
	{
		if (str.equals ("none"))
			return null;

		if (stringToColorTable.containsKey (str))
			return ((Color) stringToColorTable.get (str));
		else
			return (rgbToColor (str));
	}

	/**
	 * convert a string in the #HHH or #HHHHHH structure to Java color (J2D specs)
	 */
	public static Color rgbToColor (String rgb)
	{
		if (rgb.length () == 4)
		{
			int red = Character.digit (rgb.charAt (1), 16);
			int green = Character.digit (rgb.charAt (2), 16);
			int blue = Character.digit (rgb.charAt (3), 16);
			return (new Color ((red << 4) + red, (green << 4) + green, (blue << 4) + blue));
		}
		else if (rgb.length () == 7)
		{
			int red0 = Character.digit (rgb.charAt (2), 16);
			int green0 = Character.digit (rgb.charAt (4), 16);
			int blue0 = Character.digit (rgb.charAt (6), 16);

			int red1 = Character.digit (rgb.charAt (1), 16);
			int green1 = Character.digit (rgb.charAt (3), 16);
			int blue1 = Character.digit (rgb.charAt (5), 16);
			return (new Color ((red1 << 4) + red0, (green1 << 4) + green0, (blue1 << 4) + blue0));
		}
		else
		{
			return null;
		}
	}
}
