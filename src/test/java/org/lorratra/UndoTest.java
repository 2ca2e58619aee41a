/*
 * Checks that undo and redo restore the canvas after each kind of recorded change, and covers
 * delete and rename. The main test runs a list of Steps, snapshots the canvas as XML after each,
 * and then checks the snapshots again while undoing back to the start and redoing to the end.
 * canvas() produces the snapshots, so two canvases compare equal only when every graphic writes
 * the same element.
 */
package org.lorratra;

import static org.junit.Assert.*;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

/** Undo and redo over every kind of recorded change, delete, and rename. */
public class UndoTest extends GuiTest {

    /** The canvas written out: each graphic's element, bottom to top. */
    private String canvas() {
        // Uses a raw Iterator with a cast per element, writing one element per line in list order,
        // so a change of stacking order also changes the string.
        StringBuilder builder = new StringBuilder();
        for (Iterator iter = panel.graphics.iterator(); iter.hasNext();)
            builder.append(xml(((Graphic)iter.next()).toElement())).append('\n');
        return builder.toString();
    }

    @Test
    public void undoAndRedoWalkBackAndForthThroughTheChanges() throws Exception {
        // Each step must add exactly one undo event and must change the canvas. The move at index
        // 1 puts the rectangle at (30,20)-(80,60), so the next drag grabs its new bottom-right
        // corner at (80,60) and (30,40) in the fill step hits its left edge.
        List<Step> changes = new ArrayList<>();
        changes.add(() -> { button("Rectangle"); drag(10, 10, 60, 50); button("Select"); });
        changes.add(() -> drag(10, 20, 30, 30));
        changes.add(() -> drag(80, 60, 90, 80));
        changes.add(() -> {
            button("Polygon");
            click(200, 10, 0);
            click(250, 10, 0);
            click(250, 50, InputEvent.ALT_DOWN_MASK);
            button("Select");
        });
        changes.add(() -> {
            onEdt(() -> frame.modeComboBox.setSelectedIndex(0));
            click(225, 10, 0);
            drag(250, 50, 260, 70);
        });
        changes.add(() -> { click(30, 40, 0); frame.getPropertyFrame().shapeGraphicPropertyPanel.filledCheckBox.doClick(); });
        changes.add(() -> { button("Text"); click(20, 150, 0); type("ab"); key(KeyEvent.VK_ESCAPE, (char)27, 0); });
        // Enter reopens the selected text for editing; the final event's original text is "ab\n",
        // the text as it stood after the previous step.
        changes.add(() -> { key(KeyEvent.VK_ENTER, '\n', 0); type("c\n"); key(KeyEvent.VK_ESCAPE, (char)27, 0); });
        List<String> canvases = new ArrayList<>();
        canvases.add(canvas());
        for (Step change : changes) {
            change.run();
            assertEquals(canvases.size(), panel.undoEvents.size());
            assertNotEquals(canvases.get(canvases.size()-1), canvas());
            canvases.add(canvas());
        }
        assertTrue(lastEvent() instanceof TextGraphicEvent);
        assertEquals("ab\n", ((TextGraphicEvent)lastEvent()).getOrigText());
        // After undoing change i the canvas must equal the snapshot taken before it, and redoing
        // then walks forward through the same snapshots, leaving changes.size() undo events and an
        // empty redo list.
        for (int i = changes.size()-1; i >= 0; i--) {
            button("Undo");
            assertEquals(canvases.get(i), canvas());
        }
        for (int i = 1; i <= changes.size(); i++) {
            button("Redo");
            assertEquals(canvases.get(i), canvas());
        }
        assertEquals(changes.size(), panel.undoEvents.size());
        assertTrue(panel.redoEvents.isEmpty());
    }

    private void rectangleAndEllipse() throws Exception {
        button("Rectangle");
        drag(10, 10, 60, 50);
        button("Ellipse");
        drag(100, 10, 150, 50);
    }

    @Test
    public void deleteRemovesTheSelectionAndUndoBringsItBackSelected() throws Exception {
        // The band selects both shapes; the test expects two Undo presses to bring both back, and
        // they return SELECTED rather than dormant.
        rectangleAndEllipse();
        button("Select");
        drag(0, 0, 200, 200);
        Graphic rectangle = graphic(0);
        Graphic ellipse = graphic(1);
        button("Delete");
        assertTrue(panel.graphics.isEmpty());
        assertTrue(panel.getSelectedGraphics().isEmpty());
        assertTrue(lastEvent() instanceof DeleteGraphicEvent);
        button("Undo");
        button("Undo");
        assertTrue(panel.graphics.contains(rectangle));
        assertTrue(panel.graphics.contains(ellipse));
        assertEquals(Graphic.SELECTED, rectangle.getState());
        assertEquals(2, panel.getSelectedGraphics().size());
    }

    @Test
    public void renameIsRecordedUnlessNullEmptyOrUsed() throws Exception {
        // setName is called directly on the graphic; null, the empty string and a name already
        // used by the ellipse are all ignored and record no event, leaving "quad1", while "roof"
        // records a GraphicNameEvent that Undo and Redo swap.
        rectangleAndEllipse();
        Graphic rectangle = graphic(0);
        int events = panel.undoEvents.size();
        rectangle.setName(null);
        rectangle.setName("");
        rectangle.setName(graphic(1).getName());
        assertEquals("quad1", rectangle.getName());
        assertEquals(events, panel.undoEvents.size());
        rectangle.setName("roof");
        assertEquals("roof", rectangle.getName());
        assertTrue(lastEvent() instanceof GraphicNameEvent);
        button("Undo");
        assertEquals("quad1", rectangle.getName());
        button("Redo");
        assertEquals("roof", rectangle.getName());
    }
}
