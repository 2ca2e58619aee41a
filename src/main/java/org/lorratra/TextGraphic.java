package org.lorratra;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.font.TextHitInfo;
import java.awt.font.TextLayout;
import java.util.Iterator;
import java.util.Vector;

import org.jdom.Element;

/**
 * A multi-line text graphic that edits itself from key events. The text always ends in '\n'. Each
 * line becomes one TextLayout with a trailing space, which gives the caret room after the last
 * character.
 */
public class TextGraphic extends Graphic implements KeyListener {

    //////////////////////////////////////////////////////////////////////////////
    // FIELDS
    //////////////////////////////////////////////////////////////////////////////

    // A point in the graphic canvas that is the upper left corner of the
    // rectangle bounding the text to be displayed;
    protected Point origin = new Point();

    // Text will be displayed within a rectangle. These values are offsets from
    // the upper left corner of this rectangle, within which the text is
    // place and limit the text from the rectangle edges.
    protected Insets insets = new Insets(3, 3, 3, 3);

    // The text to be displayed
    protected StringBuffer text = new StringBuffer("\n");
    // The state of the text before an edit. This is only valid while editing.
    protected String beforeEdit = "\n";

    // The text color
    protected Color textColor;

    // The text broken into lines for display
    protected transient Vector lines = new Vector();

    // The cursor position when editing. -1 means the graphic is not in edit
    // mode.
    protected int cursor = -1;
    // cursorLine is the line that contains the cursor.
    protected int cursorLine = -1;
    // cursorLineIndex is the index into the line that contains cursor that is
    // at the cursor position.
    protected int cursorLineIndex = -1;
    

    //////////////////////////////////////////////////////////////////////////////
    // CONSTRUCTORS AND SUCH
    //////////////////////////////////////////////////////////////////////////////

    /**
     * Creates an empty text graphic without a graphic panel.
     */
    public TextGraphic() {
        super();
        name = "text1";
    } // Constructor


    /**
     * Create a text graphic with empty text at position (0,0) and put it
     * into edit mode.
     */
    public TextGraphic(GraphicPanel graphicPanel) {
        super(graphicPanel);
        name = "text1";

        // Get the color from the conveyFrame
        textColor = this.graphicPanel.getCanvasPanel().
            getConveyFrame().getTextColor();
        // The cache must be built before setCursor, because setCursor reads lines for the line
        // lookup.
        updateCache();
        // A new graphic starts in edit mode, with the caret at the start of the text.
        setCursor(0);
    } // Constructor


    public TextGraphic(GraphicPanel graphicPanel, Point p) {
        super(graphicPanel);
        name = "text1";

        // Get the color from the conveyFrame
        textColor = this.graphicPanel.getCanvasPanel().
            getConveyFrame().getTextColor();
        // Cloned, so later moves of the caller's point do not move this graphic.
        origin = (Point)p.clone();
        updateCache();
        setCursor(0);
    } // Constructor


    @Override
    public void paint(Graphics2D g2d) {
        // If the textColor is null, then don't draw anything.
        if (textColor == null)
            return;

        g2d.setColor(textColor);
        FontMetrics fm = g2d.getFontMetrics();
        int x = origin.x + insets.left;
        int y = origin.y + insets.top;
        Iterator iter = lines.iterator();
        TextLayout layout;
        while (iter.hasNext()) {
            layout = (TextLayout)iter.next();
            layout.draw(g2d, x, y);
            // Lines are stacked one font height apart. The y passed to draw is the baseline, which
            // is why bounds start at origin.y minus the ascent.
            y += fm.getHeight();
        } // while

        // If cursorLine != -1, then the graphic is in edit mode and the
        // caret should be drawn in addition to the normal text.
        if (cursorLine != -1) {
            // The layout rectangle matches the one used for VK_UP and VK_DOWN, so the caret drawn
            // here is the one those keys start from.
            layout = (TextLayout)lines.elementAt(cursorLine);
            Rectangle layoutBounds = new Rectangle(origin.x + insets.left,
                    origin.y + fm.getHeight()*cursorLine - fm.getAscent() +
                    insets.top, bounds.width-insets.left-insets.right,
                    fm.getHeight());
            Shape[] carets = layout.getCaretShapes(cursorLineIndex,
                    layoutBounds);
            // The caret shapes are measured from the layout's own x origin. They are shifted over
            // to the text column and then shifted back, so later painting is not offset.
            g2d.translate(layoutBounds.x, 0);
            g2d.draw(carets[0]);
            g2d.translate(-layoutBounds.x, 0);
        } // if
    } // paint


    @Override
    public void paintSelection(Graphics2D g2d) {
        g2d.setColor(Color.gray);
        g2d.setStroke(new BasicStroke());
        g2d.draw(super.getBounds());
    } // paintSelection


    @Override
    public void setState(int state) {
        super.setState(state);
        // If the state is set by some outside force to something other than
        // editing mode (SELECTED)
        if (super.getState() != SELECTED && cursor!=-1)
            setCursor(-1);
    } // setState


    @Override
    public Element toElement() {
        Element element = super.toElement();
        element.setName("text");
        element.setAttribute("x", String.valueOf(origin.x));
        element.setAttribute("y", String.valueOf(origin.y));
        // Write out the color of the text as the value of the fill
        element.setAttribute("fill", toFillColor());
        // Write out the text of the graphic
        element.addContent(text.toString());
        return element;
    } // toElement


    @Override
    public void fromElement(Element element) {
        super.fromElement(element);
        // Read in the origin of the graphic
        origin.x = Integer.parseInt(element.getAttributeValue("x"));
        origin.y = Integer.parseInt(element.getAttributeValue("y"));
        // Read in the color of the text
        textColor = stringToColor(element.getAttributeValue("fill"));
        // Read in the text
        text = new StringBuffer(element.getText());
        updateCache();
        repaint();
    } // fromElement


    //////////////////////////////////////////////////////////////////////////////
    // GRAPHIC METHODS
    //////////////////////////////////////////////////////////////////////////////

    // The text graphic does not support vertex dragging.
    public boolean hitVertex(Point p) {
        return false;
    } // hitVertex


    // The text graphic does not support this method.
    public void fitToRect(Rectangle r) {
    } // fitToRect


    @Override
    public void mousePressed(MouseEvent e) {
        // In edit mode, a press moves the cursor.
        if (cursor == -1)
            super.mousePressed(e);
        else
            edit(e.getPoint());
    } // mousePressed


    @Override
    public void mouseClicked(MouseEvent e) {
    }


    @Override
    public void mouseMoved(MouseEvent e) {
    }


    @Override
    public void mouseDragged(MouseEvent e) {
        if (cursor==-1)
            super.mouseDragged(e);
    } // mouseDragged


    @Override
    public void mouseReleased(MouseEvent e) {
        if (cursor==-1)
            super.mouseReleased(e);
    } // mouseReleased


    public void edit(Point p) {
        Graphics2D g2d = (Graphics2D)graphicPanel.getGraphics();
        FontMetrics fm = g2d.getFontMetrics();
        TextLayout line = (TextLayout)lines.elementAt(0);
        // If the point is on the first line
        if (p.y < origin.y - fm.getAscent() + fm.getHeight() + insets.top) {
            TextHitInfo info = line.hitTestChar(p.x - origin.x - insets.left,
                    p.y - origin.y - insets.top);
            // A hit on the padding space maps to the last real character position, so the caret
            // never sits beyond the line's newline.
            if (info.getInsertionIndex() == line.getCharacterCount())
                setCursor(info.getInsertionIndex() - 1);
            else
                setCursor(info.getInsertionIndex());
        } // if
        else { // Somewhere else in the text
            // index is the index of the first character in the line on which
            // the point lies
            int index = line.getCharacterCount() + 1;
            // Find the line on which the point lies
            for (int i=1; i<lines.size(); i++) {
                line = (TextLayout)lines.elementAt(i);
                // If the point lies within this line
                if (p.y < origin.y - fm.getAscent() + fm.getHeight()*i +
                        fm.getHeight() + insets.top || i == lines.size()-1) {
                    TextHitInfo info =
                        line.hitTestChar(p.x - origin.x - insets.left,
                                            p.y - origin.y - insets.top);
                    if (info.getInsertionIndex() == line.getCharacterCount())
                        setCursor(index + info.getInsertionIndex() - i - 1);
                    else
                        setCursor(index + info.getInsertionIndex() - i);
                    break;
                } // if
                index += line.getCharacterCount() + 1;
            } // for
        } // else
    } // edit


    //////////////////////////////////////////////////////////////////////////////
    // MISCELLANEOUS METHODS
    //////////////////////////////////////////////////////////////////////////////

    // Make sure the text is correctly updated for when the graphic is repainted.
    public void updateCache() {
        // No graphics context exists until the panel is showing. In that case lines and bounds
        // stay as they were.
        Graphics2D g2d = (Graphics2D)graphicPanel.getGraphics();
        // Without a graphics context there is nothing to measure
        if (g2d == null)
            return;
        FontMetrics fm = g2d.getFontMetrics();
        lines.clear();
        // The bounds top sits one ascent above origin.y, because lines are drawn with the origin
        // as the first baseline.
        int y = origin.y - fm.getAscent();
        int x = origin.x;
        int width = 0;
        int height = 0;
        int en = 0;
        for (int st=0; st<text.length(); st=en) {
            // Find the newline that ends the current line
            for (; en<text.length() && text.charAt(en)!='\n'; en++);
            // Tack a space on the end to give room for the cursor
            StringBuffer run = new StringBuffer(text.substring(st, en));
            run.append(' ');
            // Steps past the '\n', so the next line starts after it. Because the text ends in
            // '\n', every line, the last one included, gets a layout.
            en++;
            TextLayout layout = new TextLayout(run.toString(), g2d.getFont(),
                    g2d.getFontRenderContext());
            lines.add(layout);
            height = height + fm.getHeight();
            width = (int)Math.max(width, layout.getBounds().getWidth());
        } // for
        bounds = new Rectangle(x, y, width+insets.left+insets.right,
                height+insets.top+insets.bottom);
        // The dirty area is 5 pixels larger on each side than the bounds, so the caret and the
        // selection outline are also repainted.
        currDirty = (Rectangle)bounds.clone();
        currDirty.grow(5, 5);
        pathHotSpot = (Rectangle)bounds.clone();
    } // updateCache


    @Override
    public void translate(int x, int y) {
        super.translate(x, y);
        origin.translate(x, y);
        // Repaint at the new position
        super.repaint();
    } // translate


    public void setOrigin(Point p) {
        translate(p.x - origin.x, p.y - origin.y);
    } // setOrigin


    /**
     * Null or empty text becomes "\n". Any other text gets a trailing '\n' only if it lacks one.
     * Example: "hi" becomes "hi\n", and "hi\n" stays as it is.
     */
    public void setText(String str) {
        if (str==null || str.length()==0) {
            // Make sure the text is never empty
            text.setLength(0);
            text.append('\n');
        } else if (str.charAt(str.length()-1) == '\n') {
            // If the string already has a newline at the end, then just use it
            text.setLength(0);
            text.append(str);
        } else { // If there is no newline on the end, tack one on
            text.setLength(0);
            text.append(str);
            text.append("\n");
        }
        updateCache();
        super.repaint();
    } // setText


    public int getCursor() {
        return cursor;
    } // getCursor


    // Sets the position of the cursor with respect to the whole text. A
    // negative value turns off editing; any other value is interpreted as a
    // character index.
    public void setCursor(int cursor) {
        // Records the text as the edit begins. The event fired at the end of editing compares
        // against it.
        if (cursor >= 0 && this.cursor == -1)
            beforeEdit = text.toString();
        // A negative index disables edit mode of the graphic
        if (cursor < 0) {
            // If the graphic is new (CREATING), move it to the editing state (SELECTED).
            if (super.getState() == CREATING)
                super.setState(SELECTED);
            // Otherwise fire off a GraphicEvent recording the edit.
            else {
                graphicPanel.addGraphicEvent(new TextGraphicEvent(this,
                            beforeEdit, text.toString(), textColor, textColor));
            }
            this.cursor = -1;
            cursorLine = -1;
            cursorLineIndex = -1;
        } // if
        else if (cursor >= text.length()) {
            this.cursor = text.length()-1;
            cursorLine = lines.size()-1;
            cursorLineIndex = ((TextLayout)lines.elementAt(lines.size()-1))
                .getCharacterCount()-1;
        } // if
        else {
            this.cursor = cursor;
            // Find the line that the cursor is on
            cursorLine = 0;
            // Counts the newlines before the cursor. Example: in "ab\ncd\n", cursor 4 gives line 1
            // and index 1.
            int lastNewline = 0;
            for (int i=0; i<this.cursor; i++)
                if (text.charAt(i) == '\n') {
                    cursorLine++;
                    lastNewline = i+1;
                }
            cursorLineIndex = this.cursor - lastNewline;
        } // else
        super.forceRepaint();
    } // setCursor


    // Added to support the KeyListener interface
    public void keyTyped(KeyEvent e) {
        // If not in edit mode, ignore key events
        if (cursor == -1)
            return;

        char ch = e.getKeyChar();

        // If the character is a Unicode control character other than newline,
        // then don't insert it into the text.
        if (!Character.isISOControl(ch) || ch == '\n') {
            text.insert(cursor, ch);
            updateCache();
            setCursor(cursor+1);
        }
    } // keyTyped


    // Added to support the KeyListener interface
    public void keyPressed(KeyEvent e) {
        // If not in edit mode, only respond to a return key
        if (cursor == -1) {
            // Enter on a graphic that is not being edited re-enters edit mode at the start.
            if (e.getKeyCode() == KeyEvent.VK_ENTER)
                setCursor(0);
            return;
        } // if
        // Font metrics are needed for moving between lines
        Graphics2D g2d = (Graphics2D)graphicPanel.getGraphics();
        FontMetrics fm = g2d.getFontMetrics();
        switch (e.getKeyCode()) {
            case KeyEvent.VK_BACK_SPACE:
                if (cursor == 0)
                    return;
                text.deleteCharAt(cursor-1);
                updateCache();
                setCursor(cursor-1);
                break;
            case KeyEvent.VK_DELETE:
                // The final newline cannot be deleted, which keeps the trailing-newline invariant.
                if (cursor == text.length()-1)
                    return;
                text.deleteCharAt(cursor);
                updateCache();
                forceRepaint();
                break;
            case KeyEvent.VK_ESCAPE:
                setCursor(-1);
                break;
            case KeyEvent.VK_HOME:
                // If jumping to beginning of text
                if (e.isControlDown())
                    setCursor(0);
                else // beginning of line
                    setCursor(cursor - cursorLineIndex);
                break;
            case KeyEvent.VK_END:
                // If jumping to end of text
                if (e.isControlDown())
                    setCursor(text.length()-1);
                else // end of line
                    setCursor(cursor +
                            ((TextLayout)lines.elementAt(cursorLine))
                            .getCharacterCount() - cursorLineIndex - 1);
                break;
            case KeyEvent.VK_LEFT:
                if (cursor == 0)
                    return;
                // Special behavior for control key
                if (e.isControlDown()) {
                    // eatWhite is true if the character before the cursor is
                    // whitespace.
                    boolean eatWhite = false;
                    // We will move from right to left, starting at the cursor
                    int newCursor = cursor;
                    if (Character.isWhitespace(text.charAt(cursor-1)))
                        eatWhite = true;
                    while (newCursor>0 && eatWhite) {
                        newCursor--;
                        // Stop eating once the character before is not whitespace
                        if (newCursor>0 && !Character.isWhitespace(text.charAt(newCursor-1)))
                            eatWhite = false;
                    } // while
                    // Move left until the character before is whitespace
                    while (newCursor>0 && (--newCursor <= 0 || !Character
                            .isWhitespace(text.charAt(newCursor-1))));
                    setCursor(newCursor);
                } // if
                else if (cursor > 0)
                    setCursor(cursor-1);
                break;
            case KeyEvent.VK_RIGHT:
                if (cursor == text.length()-1)
                    return;
                // Special behavior for control key
                if (e.isControlDown()) {
                    // eatChars is true if the cursor is on a non-whitespace
                    // character, and used to pass over the rest of the word.
                    boolean eatChars = false;
                    // We will move from left to right, starting at the cursor
                    int newCursor = cursor;
                    if (!Character.isWhitespace(text.charAt(cursor)))
                        eatChars = true;
                    // Eat up characters until a whitespace character is found
                    while (newCursor<text.length()-1 && eatChars) {
                        newCursor++;
                        // Stop eating at a whitespace character
                        if (Character.isWhitespace(text.charAt(newCursor)))
                            eatChars = false;
                    } // while
                    // Move to the next non-whitespace character
                    while (newCursor<text.length()-1) {
                        newCursor++;
                        // This also stops at the final newline, so the cursor never goes past it.
                        if (newCursor >= text.length()-1 ||
                                !Character.isWhitespace(text.charAt(newCursor)))
                            break;
                    } // while
                    setCursor(newCursor);
                } // if
                else if (cursor < text.length()-1)
                    setCursor(cursor+1);
                break;
            case KeyEvent.VK_UP: {
                if (cursorLine == 0)
                    return;
                // insets and origin need to be added in to get g2d and the
                // layout to match up.
                TextLayout layout = (TextLayout)lines.elementAt(cursorLine);
                Rectangle layoutBounds = new Rectangle(origin.x + insets.left,
                        origin.y + fm.getHeight()*cursorLine - fm.getAscent() +
                        insets.top, bounds.width - insets.left - insets.right,
                        fm.getHeight());
                Shape[] carets = layout.getCaretShapes(cursorLineIndex,
                        layoutBounds);
                Rectangle caretBounds = carets[0].getBounds();
                // Moving up or down is a hit test one font height above or below the current
                // caret, so the column is kept by pixel position rather than by character count.
                edit(new Point(caretBounds.x + layoutBounds.x,
                            caretBounds.y - fm.getHeight()));
            } break;
            case KeyEvent.VK_DOWN: {
                if (cursorLine == lines.size()-1)
                    return;
                // insets and origin need to be added in to get g2d and the
                // layout to match up.
                TextLayout layout = (TextLayout)lines.elementAt(cursorLine);
                Rectangle layoutBounds = new Rectangle(origin.x + insets.left,
                        origin.y + fm.getHeight()*cursorLine - fm.getAscent() +
                        insets.top, bounds.width - insets.left - insets.right,
                        fm.getHeight());
                Shape[] carets = layout.getCaretShapes(cursorLineIndex,
                        layoutBounds);
                Rectangle caretBounds = carets[0].getBounds();
                edit(new Point(caretBounds.x + layoutBounds.x,
                            caretBounds.y + fm.getHeight()));
            } break;
            default:
                break;
        } // switch
    } // keyPressed


    // Added to support the KeyListener interface
    public void keyReleased(KeyEvent e) {
    } // keyReleased


    /**
     * Sets the text color of the graphic.
     */
    public void setTextColor(Color color) {
        if (color==null)
            return;
        Color origColor = textColor;
        textColor = color;
        super.forceRepaint();
        // Changes that arrive from elsewhere, or that touch a graphic still in the new state
        // (CREATING), record no event.
        if (!graphicPanel.isIncoming() && super.getState()!=CREATING) {
            // Only fire off the event for a local change to a graphic that
            // is not new.
            graphicPanel.addGraphicEvent(new TextGraphicEvent(this,
                        text.toString(), text.toString(), origColor, textColor));
        }
    } // setTextColor


    public Color getTextColor() {
        return textColor;
    } // getTextColor


    // Undo a text edit or a color change: the original text and color come back.
    public void undoGraphicEvent(GraphicEvent event) {
        super.undoGraphicEvent(event);
        if (event instanceof TextGraphicEvent) {
            TextGraphicEvent textGraphicEvent = (TextGraphicEvent)event;
            setText(textGraphicEvent.getOrigText());
            setTextColor(textGraphicEvent.getOrigColor());
        } // if
    } // undoGraphicEvent


    // Redo a text edit or a color change: the new text and color come back.
    public void redoGraphicEvent(GraphicEvent event) {
        super.redoGraphicEvent(event);
        if (event instanceof TextGraphicEvent) {
            TextGraphicEvent textGraphicEvent = (TextGraphicEvent)event;
            setText(textGraphicEvent.getNewText());
            setTextColor(textGraphicEvent.getNewColor());
        } // if
    } // redoGraphicEvent


    //////////////////////////////////////////////////////////////////////////////
    // XML METHODS
    //////////////////////////////////////////////////////////////////////////////

    public String toFillColor() {
        return colorToString(textColor);
    } // toFillColor


} // TextGraphic
