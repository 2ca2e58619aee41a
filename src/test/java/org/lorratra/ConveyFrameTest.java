/*
 * Checks that a new main window registers itself as the shared instance with an empty canvas, and
 * that the Properties button shows that window again after a close.
 */
package org.lorratra;

import static org.junit.Assert.*;

import java.awt.event.WindowEvent;

import org.junit.Test;

public class ConveyFrameTest extends GuiTest {

    @Test
    public void startsWithAnEmptyCanvasAndShowsAndHidesTheProperties() throws Exception {
        assertSame(frame, ConveyFrame.getConveyFrame());
        assertTrue(panel.isShowing());
        assertTrue(panel.graphics.isEmpty());
        PropertyFrame properties = frame.getPropertyFrame();
        assertFalse(properties.isVisible());
        button("Properties");
        assertTrue(properties.isVisible());
        // A close request sent as an event must leave the window invisible yet able to be
        // reopened.
        onEdt(() -> properties.dispatchEvent(new WindowEvent(properties, WindowEvent.WINDOW_CLOSING)));
        assertFalse(properties.isVisible());
        button("Properties");
        assertTrue(properties.isVisible());
    }
}
