/*
 * Drives the drawing frame through the GuiTest helpers to check the Properties window's filled and
 * stroked check boxes and the frame's text color box. The rectangle helper draws with the
 * Rectangle tool and switches back to Select, so each new shape is the last entry of
 * panel.graphics. Box changes are then checked through the shape's colors and the size of
 * panel.undoEvents. clickBox dispatches mouse events straight to a box, which the mixed-selection
 * test needs in order to click a box while it is disabled. The last test builds a ColorComboBox on
 * its own, with no frame.
 */
package org.lorratra;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** The Properties window's fill and stroke, and the text color box. */
public class PropertiesTest extends GuiTest {

    /**
     * Looked up through the frame's property frame on every call, so each use reads the panel the
     * frame holds at that moment.
     */
    private ShapeGraphicPropertyPanel shapePanel() {
        return frame.getPropertyFrame().getShapeGraphicPropertyPanel();
    }

    /**
     * Draws from (x,10) to (x+50,50), a 50 by 40 rectangle, then returns to Select; the result is
     * the last element of panel.graphics, so this relies on new graphics being appended and on the
     * last graphic being a ShapeGraphic.
     */
    private ShapeGraphic rectangle(int x) throws Exception {
        button("Rectangle");
        drag(x, 10, x+50, 50);
        button("Select");
        return (ShapeGraphic)panel.graphics.lastElement();
    }

    @Test
    public void boxesSetTheNextShapesThenChangeTheSelection() throws Exception {
        // Fill is switched on before any shape exists, so the box sets the style of the next
        // shape: the new rectangle gets white fill and black stroke.
        onEdt(() -> shapePanel().filledCheckBox.doClick());
        ShapeGraphic shape = rectangle(10);
        assertEquals(Color.white, shape.getFillColor());
        assertEquals(Color.black, shape.getStrokeColor());
        // (10,20) lies on the rectangle's left edge, so this click selects it and the stroked box
        // then acts on the selection; counting undoEvents first proves that unchecking it records
        // exactly one event, which Undo reverses back to black.
        click(10, 20, 0);
        int events = panel.undoEvents.size();
        clickBox(shapePanel().strokedCheckBox);
        assertNull(shape.getStrokeColor());
        assertEquals(events + 1, panel.undoEvents.size());
        button("Undo");
        assertEquals(Color.black, shape.getStrokeColor());
    }

    /** A real mouse click on a box: pressed, released and clicked. */
    private void clickBox(JCheckBox box) throws Exception {
        // Press carries BUTTON1_DOWN_MASK, release and click carry no modifiers; all three hit
        // (5,5) inside the box with click count 1, each dispatched in its own EDT call.
        for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED})
            onEdt(() -> box.dispatchEvent(new MouseEvent(box, id, System.currentTimeMillis(),
                id == MouseEvent.MOUSE_PRESSED ? InputEvent.BUTTON1_DOWN_MASK : 0, 5, 5, 1, false, MouseEvent.BUTTON1)));
    }

    @Test
    public void mixedSelectionIsUnifiedByAClickOnItsDisabledBox() throws Exception {
        // The first toggle turns fill on for the rectangle at x=10 and the second turns it off for
        // the one at x=100, so the two shapes disagree on fill but agree on stroke.
        onEdt(() -> shapePanel().filledCheckBox.doClick());
        ShapeGraphic filled = rectangle(10);
        onEdt(() -> shapePanel().filledCheckBox.doClick());
        ShapeGraphic empty = rectangle(100);
        assertNull(empty.getFillColor());
        // The band from (0,0) to (200,100) covers both shapes; differing fill disables the filled
        // box while the shared stroke leaves the stroked box enabled, and a click on the disabled
        // box enables it and gives both shapes the same fill.
        drag(0, 0, 200, 100);
        assertFalse(shapePanel().filledCheckBox.isEnabled());
        assertTrue(shapePanel().strokedCheckBox.isEnabled());
        clickBox(shapePanel().filledCheckBox);
        assertTrue(shapePanel().filledCheckBox.isEnabled());
        assertEquals(filled.getFillColor(), empty.getFillColor());
    }

    @Test
    public void boxesAreLockedWithTextSelectedAndKeepTheirState() throws Exception {
        // Escape ends the text edit with the text still selected, and with text selected both
        // boxes are disabled.
        button("Text");
        click(100, 30, 0);
        type("a");
        key(java.awt.event.KeyEvent.VK_ESCAPE, (char)27, 0);
        assertFalse(shapePanel().filledCheckBox.isEnabled());
        assertFalse(shapePanel().strokedCheckBox.isEnabled());
        // A rectangle drawn while the boxes are locked still gets black stroke, so locking does
        // not change the state they hand to new shapes; selecting text and rectangle together
        // keeps both boxes locked.
        assertEquals(Color.black, rectangle(10).getStrokeColor());
        drag(0, 0, 300, 100);
        assertEquals(2, panel.getSelectedGraphics().size());
        assertFalse(shapePanel().filledCheckBox.isEnabled());
        assertFalse(shapePanel().strokedCheckBox.isEnabled());
    }

    @Test
    public void colorBoxColorsNewTextAndRecolorsSelectedText() throws Exception {
        // The test expects index 5 to be red; after Escape the text stays SELECTED, so moving to
        // index 13 recolors it blue and records one TextGraphicEvent from red to blue.
        onEdt(() -> frame.textColorComboBox.setSelectedIndex(5));
        button("Text");
        click(20, 30, 0);
        type("a");
        key(java.awt.event.KeyEvent.VK_ESCAPE, (char)27, 0);
        TextGraphic text = (TextGraphic)graphic(0);
        assertEquals(Color.red, text.getTextColor());
        assertEquals(Graphic.SELECTED, text.getState());
        onEdt(() -> frame.textColorComboBox.setSelectedIndex(13));
        assertEquals(Color.blue, text.getTextColor());
        TextGraphicEvent event = (TextGraphicEvent)lastEvent();
        assertEquals(Color.red, event.getOrigColor());
        assertEquals(Color.blue, event.getNewColor());
        // Index 16 opens a modal dialog titled "Color", so it is set with invokeLater to keep this
        // thread free; the loop polls Window.getWindows up to 100 times, 50 ms apart (about 5
        // seconds), and if no dialog shows, chooser stays null and find fails.
        SwingUtilities.invokeLater(() -> frame.textColorComboBox.setSelectedIndex(16));
        JDialog chooser = null;
        for (int i = 0; i < 100 && chooser == null; i++, Thread.sleep(50))
            for (Window window : Window.getWindows())
                if (window.isShowing() && window instanceof JDialog && "Color".equals(((JDialog)window).getTitle()))
                    chooser = (JDialog)window;
        // Cancel must put the box back on blue and leave the text and the last recorded event
        // untouched, which assertSame checks by identity.
        AbstractButton cancel = find(chooser.getContentPane(), "Cancel");
        onEdt(() -> cancel.doClick());
        onEdt(() -> assertEquals(Color.blue, frame.textColorComboBox.getSelectedColor()));
        assertEquals(Color.blue, text.getTextColor());
        assertSame(event, lastEvent());
    }

    @Test
    public void customColorsAreAddedReusedAndOverwrittenInTurn() throws Exception {
        // Trace: custom[0] goes to index 17 and custom[1] to 18; custom[0] again reuses 17 and the
        // count stays 19; custom[2] overwrites 17 and custom[3] overwrites 18, so only these two
        // slots ever hold custom colors; red is already an entry and selects index 5 without
        // adding one.
        ColorComboBox box = new ColorComboBox(2, false);
        Color[] custom = {new Color(1, 2, 3), new Color(4, 5, 6), new Color(7, 8, 9), new Color(10, 11, 12)};
        box.setSelectedColor(custom[0]);
        assertEquals(17, box.getSelectedIndex());
        box.setSelectedColor(custom[1]);
        box.setSelectedColor(custom[0]);
        assertEquals(17, box.getSelectedIndex());
        assertEquals(19, box.getItemCount());
        box.setSelectedColor(custom[2]);
        assertEquals(17, box.getSelectedIndex());
        box.setSelectedColor(custom[3]);
        assertEquals(18, box.getSelectedIndex());
        assertEquals(custom[3], box.getSelectedColor());
        assertEquals(19, box.getItemCount());
        box.setSelectedColor(new Color(255, 0, 0));
        assertEquals(5, box.getSelectedIndex());
    }
}
