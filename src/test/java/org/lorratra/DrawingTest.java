/*
 * Picks a tool by its tool bar button, feeds the panel synthetic events, and reads the result back
 * through bounds, exported XML attributes or fields.
 */
package org.lorratra;

import static org.junit.Assert.*;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.Point2D;

import org.jdom.Element;
import org.junit.Test;

/** Each tool draws its graphic from the mouse and the keys, and records it as new. */
public class DrawingTest extends GuiTest {

    /** The only graphic on the canvas, once recorded as new and no longer being drawn. */
    private Graphic drawn(Class type) {
        assertEquals(1, panel.graphics.size());
        Graphic graphic = graphic(0);
        assertEquals(type, graphic.getClass());
        assertNotEquals(Graphic.CREATING, graphic.getState());
        assertTrue(lastEvent() instanceof NewGraphicEvent);
        assertSame(graphic, lastEvent().getGraphic());
        return graphic;
    }

    @Test
    public void rectangle() throws Exception {
        button("Rectangle");
        // Dragged from the bottom right corner back to the top left through a midpoint: x spans 10
        // to 60 and y 10 to 50, so the bounds are 10,10 and 50 by 40 whatever the direction.
        drag(60, 50, 30, 30, 10, 10);
        assertEquals(new Rectangle(10, 10, 50, 40), drawn(QuadGraphic.class).getBounds());
    }

    @Test
    public void ellipse() throws Exception {
        button("Ellipse");
        // The box from 10,20 to 50,60 has its centre at 30,40, and half of its 40 wide side, 20,
        // is rx.
        drag(10, 20, 40, 40, 50, 60);
        Element element = drawn(EllipseGraphic.class).toElement();
        assertEquals("30", element.getAttributeValue("cx"));
        assertEquals("40", element.getAttributeValue("cy"));
        assertEquals("20", element.getAttributeValue("rx"));
    }

    @Test
    public void freehand() throws Exception {
        button("Freehand");
        // A press, two drags and a release at the last drag point yield three points: M for the
        // first, L for each later one.
        drag(10, 10, 20, 15, 30, 30);
        assertEquals("M 10.0 10.0 L 20.0 15.0 L 30.0 30.0 ",
            drawn(FreehandGraphic.class).toElement().getAttributeValue("d"));
    }

    @Test
    public void fittedCurveOfPointsOnALineIsThatLine() throws Exception {
        button("Fitted curve");
        drag(0, 0, 10, 10, 20, 20, 30, 30, 40, 40);
        // Splitting on M, C, commas and spaces leaves an empty first element, then the x and y of
        // four points: nine elements in all.
        String[] numbers = drawn(FittedCurveGraphic.class).toElement().getAttributeValue("d")
            .split("[MC, ]+");
        assertEquals(9, numbers.length);
        // Each x equals its y, so every fitted point lies on the drag line.
        for (int i = 1; i < numbers.length; i += 2)
            assertEquals(numbers[i], numbers[i+1]);
        CubicCurve2D curve = ((FittedCurveGraphic)graphic(0)).curve;
        // The curve's first end is the last dragged point and its second end the first;
        // coordinates are rounded because the fit yields doubles.
        assertEquals(new Point2D.Double(40, 40), new Point2D.Double(Math.round(curve.getX1()), Math.round(curve.getY1())));
        assertEquals(new Point2D.Double(0, 0), new Point2D.Double(Math.round(curve.getX2()), Math.round(curve.getY2())));
    }

    @Test
    public void fittedCurveClickLeavesNothing() throws Exception {
        button("Fitted curve");
        // A click with no drag must leave neither a graphic nor an undo event.
        click(10, 10, 0);
        assertTrue(panel.graphics.isEmpty());
        assertTrue(panel.undoEvents.isEmpty());
    }

    @Test
    public void polygon() throws Exception {
        button("Polygon");
        click(10, 10, 0);
        click(50, 10, 0);
        // Shift on the third click ends the polygon, and that point is kept.
        click(50, 50, InputEvent.SHIFT_DOWN_MASK);
        Element element = drawn(PolygonGraphic.class).toElement();
        assertEquals("polygon", element.getName());
        assertEquals("10.0,10.0 50.0,10.0 50.0,50.0", element.getAttributeValue("points"));
    }

    @Test
    public void polyline() throws Exception {
        button("Polyline");
        click(10, 10, 0);
        click(50, 10, 0);
        click(60, 20, 0);
        click(50, 50, InputEvent.CTRL_DOWN_MASK);
        Element element = drawn(PolylineGraphic.class).toElement();
        assertEquals("polyline", element.getName());
        assertEquals("10.0,10.0 50.0,10.0 60.0,20.0 50.0,50.0", element.getAttributeValue("points"));
    }

    @Test
    public void quadraticCurve() throws Exception {
        button("Quadratic curve");
        click(10, 10, 0);
        click(100, 10, 0);
        // The clicks give start, end and control point in that order; the path writes the control
        // point before the end.
        click(50, 80, 0);
        assertEquals("M10,10 Q50,80 100,10",
            drawn(QuadCurveGraphic.class).toElement().getAttributeValue("d"));
    }

    @Test
    public void cubicCurve() throws Exception {
        button("Cubic curve");
        click(10, 10, 0);
        click(100, 10, 0);
        click(30, 60, 0);
        click(80, 60, 0);
        assertEquals("M10,10 C30,60 80,60 100,10",
            drawn(CubicCurveGraphic.class).toElement().getAttributeValue("d"));
    }

    @Test
    public void textIsTypedAndEditedByTheKeys() throws Exception {
        button("Text");
        press(20, 30);
        // A press and release with the Text tool start a text that stays CREATING and takes the
        // keys.
        release(20, 30);
        type("hello world");
        // Ctrl+Left goes to the start of world and Backspace drops the space; Home and Delete then
        // drop the h, leaving elloworld.
        key(KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED, InputEvent.CTRL_DOWN_MASK);
        key(KeyEvent.VK_BACK_SPACE, '\b', 0);
        key(KeyEvent.VK_HOME);
        key(KeyEvent.VK_DELETE, (char)127, 0);
        key(KeyEvent.VK_END);
        // Enter starts a second line; typing x and y, then Left and a dash, gives x-y.
        type("\nxy");
        key(KeyEvent.VK_LEFT);
        type("-");
        key(KeyEvent.VK_UP);
        TextGraphic text = (TextGraphic)graphic(0);
        assertEquals(0, text.cursorLine);
        key(KeyEvent.VK_HOME, KeyEvent.CHAR_UNDEFINED, InputEvent.CTRL_DOWN_MASK);
        // From the text's start Ctrl+Right lands before the second line's x, where the underscore
        // goes, as the final text shows.
        key(KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED, InputEvent.CTRL_DOWN_MASK);
        type("_");
        key(KeyEvent.VK_END, KeyEvent.CHAR_UNDEFINED, InputEvent.CTRL_DOWN_MASK);
        int[] atEnd = {text.getCursor(), text.cursorLine, text.cursorLineIndex};
        // Setting the cursor past the end must give the same position, line and index in line as
        // Ctrl+End.
        onEdt(() -> text.setCursor(100));
        assertArrayEquals(atEnd, new int[] {text.getCursor(), text.cursorLine, text.cursorLineIndex});
        key(KeyEvent.VK_RIGHT);
        type("!");
        assertEquals(Graphic.CREATING, text.getState());
        // Escape ends the drawing, records the text as new and sets the cursor to -1.
        key(KeyEvent.VK_ESCAPE, (char)27, 0);
        assertSame(text, drawn(TextGraphic.class));
        assertEquals("elloworld\n_x-y!\n", text.toElement().getText());
        assertEquals(-1, text.getCursor());
    }
}
