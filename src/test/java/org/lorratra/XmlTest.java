/*
 * Checks that each graphic reads a JDOM element and writes the same element back, that each event
 * writes its change as an element, and the color-string rules both rest on. element() builds the
 * inputs from name and value pairs, and assertRoundTrip compares the serialized XML on the event
 * thread. The event test reuses the quad read in by a round trip, so events that refer to it carry
 * its id "r" as their name.
 */
package org.lorratra;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.Point2D;
import java.awt.geom.QuadCurve2D;

import org.jdom.Element;
import org.junit.Test;

/** Graphics and events to and from JDOM elements, and the color rules they rest on. */
public class XmlTest extends GuiTest {

    /**
     * Attributes come in name and value pairs; an odd-length array makes attributes[i+1] throw
     * ArrayIndexOutOfBoundsException.
     */
    private static Element element(String name, String... attributes) {
        Element element = new Element(name);
        for (int i = 0; i < attributes.length; i += 2)
            element.setAttribute(attributes[i], attributes[i+1]);
        return element;
    }

    /** A graphic made empty, on the panel, read from the element, writes the same element. */
    private void assertRoundTrip(Graphic graphic, Element element) throws Exception {
        // The graphic is attached to the panel before fromElement, and the comparison is on
        // serialized strings, so attribute order and text content must match exactly.
        onEdt(() -> {
            graphic.setGraphicPanel(panel);
            graphic.fromElement(element);
            assertEquals(xml(element), xml(graphic.toElement()));
        });
    }

    @Test
    public void everyGraphicReadsBackTheElementItWrites() throws Exception {
        // The three path graphics are told apart only by their d syntax: M and Q, M and C, and the
        // spaced "M x y L x y " form with its trailing space; text keeps its color in a fill
        // attribute rather than style, and its content ends with a newline.
        assertRoundTrip(new QuadGraphic(), element("rect", "id", "r", "style", "fill:red;stroke:#123456",
            "x", "1", "y", "2", "width", "30", "height", "40"));
        assertRoundTrip(new EllipseGraphic(), element("ellipse", "id", "e", "style", "fill:none;stroke:#ABC",
            "cx", "20", "cy", "30", "rx", "10", "ry", "5"));
        assertRoundTrip(new PolygonGraphic(), element("polygon", "id", "p", "style", "fill:lime;stroke:none",
            "points", "1.0,2.0 30.0,4.0 5.0,60.5"));
        assertRoundTrip(new PolylineGraphic(), element("polyline", "id", "l", "style", "fill:none;stroke:navy",
            "points", "1.0,2.0 30.0,4.0"));
        assertRoundTrip(new QuadCurveGraphic(), element("path", "id", "q", "style", "fill:none;stroke:black",
            "d", "M1,2 Q30,40 50,6"));
        assertRoundTrip(new CubicCurveGraphic(), element("path", "id", "c", "style", "fill:none;stroke:black",
            "d", "M1,2 C3,40 50,60 70,8"));
        assertRoundTrip(new FreehandGraphic(), element("path", "id", "f", "style", "fill:none;stroke:black",
            "d", "M 1.0 2.0 L 3.5 4.0 "));
        Element text = element("text", "id", "t", "x", "5", "y", "20", "fill", "#0080FF");
        text.addContent("ab\ncd\n");
        assertRoundTrip(new TextGraphic(), text);
    }

    @Test
    public void colorRules() {
        // null writes "none", named colors write their name, and a color whose channels each
        // repeat a hex digit, as AA BB CC, writes the three-digit form "#ABC", else six digits;
        // green is (0,128,0) both ways, and a five-digit string gives null.
        assertEquals("none", Graphic.colorToString(null));
        assertEquals("red", Graphic.colorToString(new Color(255, 0, 0)));
        assertEquals("#123456", Graphic.colorToString(new Color(0x12, 0x34, 0x56)));
        assertEquals("#ABC", Graphic.colorToString(new Color(0xAA, 0xBB, 0xCC)));
        assertNull(Graphic.stringToColor("none"));
        assertEquals(new Color(128, 128, 128), Graphic.stringToColor("grey"));
        assertEquals(new Color(0, 128, 0), Graphic.stringToColor("green"));
        assertEquals("green", Graphic.colorToString(new Color(0, 128, 0)));
        assertEquals(new Color(0xAA, 0xBB, 0xCC), Graphic.stringToColor("#ABC"));
        assertEquals(new Color(0x12, 0x34, 0x56), Graphic.stringToColor("#123456"));
        assertNull(Graphic.rgbToColor("#12345"));
    }

    @Test
    public void eventsWriteTheirChange() throws Exception {
        QuadGraphic quad = new QuadGraphic();
        assertRoundTrip(quad, element("rect", "id", "r", "style", "fill:none;stroke:black",
            "x", "1", "y", "2", "width", "30", "height", "40"));
        // The new event names the graphic by its id and nests the graphic's own element; the
        // fitToRect and quad events write old and new children holding x, y, w and h.
        Element element = new NewGraphicEvent(quad).toElement();
        assertEquals("new", element.getName());
        assertEquals("r", element.getAttributeValue("name"));
        assertEquals("rect", element.getChild("rect").getName());
        assertEquals("delete", new DeleteGraphicEvent(quad).toElement().getName());
        element = new FitToRectGraphicEvent(quad, new Rectangle(1, 2, 3, 4), new Rectangle(5, 6, 7, 8)).toElement();
        assertEquals("fitToRect", element.getName());
        assertEquals("4", element.getChild("old").getAttributeValue("h"));
        assertEquals("7", element.getChild("new").getAttributeValue("w"));
        element = new QuadGraphicEvent(quad, new Rectangle(1, 2, 3, 4), new Rectangle(5, 6, 7, 8)).toElement();
        assertEquals("quad", element.getName());
        assertEquals("5", element.getChild("new").getAttributeValue("x"));
        // The test expects a type attribute of "0" for the argument 7, and a null original color
        // written as "none" by the same color rules.
        element = new ShapeGraphicEvent(quad, 7, null, Color.red).toElement();
        assertEquals("shape", element.getName());
        assertEquals("0", element.getAttributeValue("type"));
        assertEquals("none", element.getAttributeValue("origColor"));
        assertEquals("red", element.getAttributeValue("newColor"));
        element = new EllipseGraphicEvent(new EllipseGraphic(), new Rectangle(1, 2, 3, 4), new Rectangle(5, 6, 7, 8)).toElement();
        assertEquals("ellipse", element.getName());
        element = new PolygonGraphicEvent(new PolygonGraphic(), 2, new Point2D.Double(1, 2), new Point2D.Double(3, 4)).toElement();
        assertEquals("polygon", element.getName());
        assertEquals("2", element.getAttributeValue("index"));
        assertEquals("4.0", element.getChild("new").getAttributeValue("y"));
        element = new PolylineGraphicEvent(new PolylineGraphic(), 1, new Point2D.Double(1, 2), new Point2D.Double(3, 4)).toElement();
        assertEquals("polyline", element.getName());
        element = new QuadCurveGraphicEvent(new QuadCurveGraphic(), new QuadCurve2D.Double(1, 2, 3, 4, 5, 6),
            new QuadCurve2D.Double()).toElement();
        assertEquals("quadCurve", element.getName());
        assertEquals("3.0", element.getChild("old").getAttributeValue("ctrlx"));
        element = new CubicCurveGraphicEvent(new CubicCurveGraphic(), new CubicCurve2D.Double(1, 2, 3, 4, 5, 6, 7, 8),
            new CubicCurve2D.Double()).toElement();
        assertEquals("cubicCurve", element.getName());
        assertEquals("6.0", element.getChild("old").getAttributeValue("ctrly2"));
        element = new TextGraphicEvent(new TextGraphic(), "a\n", "b\n", Color.black, Color.blue).toElement();
        assertEquals("text", element.getName());
        assertEquals("a\n", element.getChild("old").getText());
        assertEquals("blue", element.getChild("new").getAttributeValue("color"));
        element = new PositionChangeEvent(quad, 1, 3).toElement();
        assertEquals("position", element.getName());
        assertEquals("3", element.getAttributeValue("newIndex"));
    }

    @Test
    public void penEventsWriteTheirTypeAndOnlyRevokeItsTimeout() {
        // A granted event with timeout 5 writes no timeout attribute; revoke writes "-1" when
        // given none and its given value otherwise, and the unknown type 9 gives no element at
        // all.
        assertEquals("request", new PenEvent(PenEvent.REQUEST).toElement().getName());
        assertNull(new PenEvent(PenEvent.GRANTED, 5).toElement().getAttribute("timeout"));
        Element revoke = new PenEvent(PenEvent.REVOKE).toElement();
        assertEquals("revoke", revoke.getName());
        assertEquals("-1", revoke.getAttributeValue("timeout"));
        assertEquals("30", new PenEvent(PenEvent.REVOKE, 30).toElement().getAttributeValue("timeout"));
        assertEquals("denied", new PenEvent(PenEvent.DENIED).toElement().getName());
        assertNull(new PenEvent(9).toElement());
    }
}
