/*
 * Base for the GUI tests: it builds a fresh main window before each test and disposes it after,
 * and gives helpers that run on the Swing event thread and dispatch synthetic mouse and key events
 * straight to the graphic panel. Each helper wraps its work in onEdt, so the events are handled
 * before the call returns and a test can assert on panel state right away.
 */
package org.lorratra;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.jdom.Element;
import org.jdom.output.XMLOutputter;
import org.junit.After;
import org.junit.Before;

/** Opens the real main window for each test and drives its graphic panel with dispatched events. */
public abstract class GuiTest {
    protected ConveyFrame frame;
    protected GraphicPanel panel;

    /**
     * Like Runnable but allowed to throw checked exceptions, so steps can call code that throws.
     */
    public interface Step {
        void run() throws Exception;
    }

    /**
     * Runs the step on the event thread, waits for it, and rethrows on the test thread any
     * Exception it threw; an AssertionError is no Exception, so it escapes the catch and
     * invokeAndWait reports it wrapped in an InvocationTargetException.
     */
    protected static void onEdt(Step step) throws Exception {
        Exception[] thrown = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                step.run();
            } catch (Exception e) {
                thrown[0] = e;
            }
        });
        if (thrown[0] != null)
            throw thrown[0];
    }

    @Before
    public void openFrame() throws Exception {
        onEdt(() -> {
            // The constructor also sets the static instance that ConveyFrame.getConveyFrame
            // returns, so that names this test's window.
            frame = new ConveyFrame();
            frame.setVisible(true);
            panel = frame.getCanvasPanel().getGraphicPanel();
        });
    }

    @After
    public void closeFrame() throws Exception {
        onEdt(() -> {
            // The Properties window is a separate frame and must be disposed on its own.
            frame.getPropertyFrame().dispose();
            frame.dispose();
        });
    }

    /** Clicks the tool bar button with this text. */
    protected void button(String text) throws Exception {
        onEdt(() -> find(frame.getContentPane(), text).doClick());
    }

    /**
     * Depth-first search through nested containers, returning the first button with exactly this
     * text, or null.
     */
    protected static AbstractButton find(Container container, String text) {
        for (Component c : container.getComponents()) {
            if (c instanceof AbstractButton && text.equals(((AbstractButton)c).getText()))
                return (AbstractButton)c;
            AbstractButton button = c instanceof Container ? find((Container)c, text) : null;
            if (button != null)
                return button;
        }
        return null;
    }

    protected void mouse(int id, int x, int y, int modifiers) throws Exception {
        // Each event is a single-count button 1 event stamped with the current time; dispatchEvent
        // delivers it on the calling thread.
        onEdt(() -> panel.dispatchEvent(new MouseEvent(panel, id, System.currentTimeMillis(),
            modifiers, x, y, 1, false, MouseEvent.BUTTON1)));
    }

    protected void press(int x, int y) throws Exception {
        mouse(MouseEvent.MOUSE_PRESSED, x, y, InputEvent.BUTTON1_DOWN_MASK);
    }

    protected void release(int x, int y) throws Exception {
        // The release carries no button mask, as the button is up by then.
        mouse(MouseEvent.MOUSE_RELEASED, x, y, 0);
    }

    protected void move(int x, int y) throws Exception {
        mouse(MouseEvent.MOUSE_MOVED, x, y, 0);
    }

    /** A move to the point, then a press, a release and a click there, with these modifiers. */
    protected void click(int x, int y, int modifiers) throws Exception {
        // The move first lets a graphic being drawn see the pointer reach the point before the
        // press.
        move(x, y);
        mouse(MouseEvent.MOUSE_PRESSED, x, y, modifiers | InputEvent.BUTTON1_DOWN_MASK);
        mouse(MouseEvent.MOUSE_RELEASED, x, y, modifiers);
        mouse(MouseEvent.MOUSE_CLICKED, x, y, modifiers);
    }

    /** A press at the first point, drags through the others and a release at the last. */
    protected void drag(int... xy) throws Exception {
        // Takes x,y pairs; with a single pair the press and release fall on the same point and no
        // drag is sent.
        press(xy[0], xy[1]);
        for (int i = 2; i < xy.length; i += 2)
            mouse(MouseEvent.MOUSE_DRAGGED, xy[i], xy[i+1], InputEvent.BUTTON1_DOWN_MASK);
        release(xy[xy.length-2], xy[xy.length-1]);
    }

    /** Presses and releases a key, with the typed event between when it types a character. */
    protected void key(int keyCode, char ch, int modifiers) throws Exception {
        onEdt(() -> {
            long when = System.currentTimeMillis();
            panel.dispatchEvent(new KeyEvent(panel, KeyEvent.KEY_PRESSED, when, modifiers, keyCode, ch));
            // Keys with no character, such as arrows and Home, send no KEY_TYPED event.
            if (ch != KeyEvent.CHAR_UNDEFINED)
                panel.dispatchEvent(new KeyEvent(panel, KeyEvent.KEY_TYPED, when, modifiers,
                    KeyEvent.VK_UNDEFINED, ch));
            panel.dispatchEvent(new KeyEvent(panel, KeyEvent.KEY_RELEASED, when, modifiers, keyCode, ch));
        });
    }

    protected void key(int keyCode) throws Exception {
        key(keyCode, KeyEvent.CHAR_UNDEFINED, 0);
    }

    protected void type(String text) throws Exception {
        for (char ch : text.toCharArray())
            key(ch == '\n' ? KeyEvent.VK_ENTER : KeyEvent.getExtendedKeyCodeForChar(ch), ch, 0);
    }

    protected Graphic graphic(int index) {
        return (Graphic)panel.graphics.elementAt(index);
    }

    protected GraphicEvent lastEvent() {
        // The newest event on the undo history.
        return (GraphicEvent)panel.undoEvents.lastElement();
    }

    protected static String xml(Element element) {
        return new XMLOutputter().outputString(element);
    }
}
