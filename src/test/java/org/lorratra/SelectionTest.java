/*
 * Checks how the Select tool turns presses, drags and releases into selection, moves, resizes and
 * vertex edits. The rectangle helper draws and then returns to Select, and graphic(i) reads
 * graphics in drawing order. Each edit is checked through the final bounds and the single event
 * lastEvent returns. Vertex editing needs the mode box set to index 0 first, which also sets the
 * panel state to 0.
 */
package org.lorratra;

import static org.junit.Assert.*;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.geom.Point2D;

import org.junit.Test;

/** The select tool hands presses, drags and releases to the graphics in both modes. */
public class SelectionTest extends GuiTest {

    private void rectangle(int x1, int y1, int x2, int y2) throws Exception {
        button("Rectangle");
        drag(x1, y1, x2, y2);
        button("Select");
    }

    @Test
    public void pressSelectsAndDragMovesTheGraphic() throws Exception {
        rectangle(10, 10, 60, 50);
        // The press at (10,20) on the left edge selects the rectangle, and the drag through
        // (20,25) to (30,30) moves it by a net (20,10): bounds go from (10,10,50,40) to
        // (30,20,50,40), and the one TranslateGraphicEvent holds the total rather than each step.
        drag(10, 20, 20, 25, 30, 30);
        Graphic graphic = graphic(0);
        assertEquals(Graphic.SELECTED, graphic.getState());
        assertEquals(new Rectangle(30, 20, 50, 40), graphic.getBounds());
        TranslateGraphicEvent event = (TranslateGraphicEvent)lastEvent();
        assertEquals(20, event.getX());
        assertEquals(10, event.getY());
        // A press and release on empty canvas at (200,200) returns the graphic to DORMANT and
        // empties the selection.
        drag(200, 200);
        assertEquals(Graphic.DORMANT, graphic.getState());
        assertTrue(panel.getSelectedGraphics().isEmpty());
    }

    @Test
    public void rubberBandSelectsWhatItMeetsAndAllSelectedMoveTogether() throws Exception {
        rectangle(10, 10, 60, 50);
        rectangle(100, 10, 150, 50);
        rectangle(300, 300, 350, 350);
        // The band from (0,0) to (120,30) only partly overlaps both rectangles yet selects them,
        // and misses the third at (300,300).
        drag(0, 0, 120, 30);
        assertEquals(2, panel.getSelectedGraphics().size());
        assertEquals(Graphic.DORMANT, graphic(2).getState());
        // Pressing on the second rectangle's edge and moving (5,5) shifts both selected rectangles
        // by (5,5) and leaves the unselected third in place.
        drag(100, 20, 105, 25);
        assertEquals(new Rectangle(15, 15, 50, 40), graphic(0).getBounds());
        assertEquals(new Rectangle(105, 15, 50, 40), graphic(1).getBounds());
        assertEquals(new Rectangle(300, 300, 50, 50), graphic(2).getBounds());
    }

    @Test
    public void handleResizesInModeOne() throws Exception {
        rectangle(10, 10, 60, 50);
        // The click on the edge selects the rectangle; the press at (60,50) is its bottom-right
        // corner, and dragging it to (80,70) grows 50 by 40 to 70 by 60, recorded as one
        // FitToRectGraphicEvent with the start and end rectangles.
        click(10, 20, 0);
        drag(60, 50, 70, 60, 80, 70);
        assertEquals(new Rectangle(10, 10, 70, 60), graphic(0).getBounds());
        FitToRectGraphicEvent event = (FitToRectGraphicEvent)lastEvent();
        assertEquals(new Rectangle(10, 10, 50, 40), event.getOrigRect());
        assertEquals(new Rectangle(10, 10, 70, 60), event.getNewRect());
    }

    @Test
    public void vertexIsDraggedInModeZero() throws Exception {
        // Two plain clicks and a shift-click give the three points the later assertion expects.
        button("Polygon");
        click(10, 10, 0);
        click(50, 10, 0);
        click(50, 50, InputEvent.SHIFT_DOWN_MASK);
        button("Select");
        onEdt(() -> frame.modeComboBox.setSelectedIndex(0));
        assertEquals(0, panel.getState());
        // (30,10) lies on the polygon's top edge and selects it; the press at (50,10) hits vertex
        // index 1, which ends at (70,0) after passing (60,5).
        click(30, 10, 0);
        drag(50, 10, 60, 5, 70, 0);
        assertEquals("10.0,10.0 70.0,0.0 50.0,50.0",
            graphic(0).toElement().getAttributeValue("points"));
        PolygonGraphicEvent event = (PolygonGraphicEvent)lastEvent();
        assertEquals(1, event.getIndex());
        assertEquals(new Point2D.Double(50, 10), event.getOrigPoint());
        assertEquals(new Point2D.Double(70, 0), event.getNewPoint());
    }

    @Test
    public void statusLineShowsTheShapeUnderTheMouse() throws Exception {
        rectangle(10, 10, 60, 50);
        // The status line shows the type and the x, y, width and height of the shape under the
        // mouse, and a single space once the mouse leaves every shape.
        move(10, 20);
        assertEquals("RECTANGLE: (10,10,50,40)", frame.statusLabel.getText());
        move(200, 200);
        assertEquals(" ", frame.statusLabel.getText());
    }
}
