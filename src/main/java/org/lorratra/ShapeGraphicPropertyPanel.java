/*
 * A property panel for shape graphics, with a "Filled" and a "Stroked" check box, each paired with
 * a 32x32 colour swatch that opens a modal colour chooser when clicked. The selection-state
 * methods load the panel from the selected graphics. Check box toggles and chooser OK clicks write
 * the swatch colour, or null when the box is unchecked, back to every selected graphic through
 * setFillColor and setStrokeColor. With nothing selected, getFillColor and getStrokeColor report
 * the panel's current choice. The noneSelected flag and the inherited selectedGraphics decide
 * whether a swatch click opens its dialog.
 */
package org.lorratra;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class ShapeGraphicPropertyPanel extends PropertyPanel {

    /**
     * Built on the first swatch click and reused afterwards; each later click first resets the
     * chooser to the swatch colour.
     */
    protected JDialog fillColorChooserDialog;
    protected JColorChooser fillColorChooser;

    protected JDialog strokeColorChooserDialog;
    protected JColorChooser strokeColorChooser;

    // Two fields used to obtain the current values of a shape graphic
    protected JPanel fillColorPanel;
    /**
     * Checked means the graphics have a fill. Disabled (and checked) means the selected graphics
     * disagree about fill.
     */
    protected JCheckBox filledCheckBox = null;

    protected JPanel strokeColorPanel;
    protected JCheckBox strokedCheckBox = null;

    // A flag to indicate whether or not it should be possible to
    // set the fill or stroke color
    protected boolean noneSelected;


    @SuppressWarnings("serial")
	public ShapeGraphicPropertyPanel() {
        super("Shape");

        // All four size hints are set to the same 150x155 so the layout can neither grow nor
        // shrink the panel.
        super.setSize(150, 155);
        super.setPreferredSize(new Dimension(150, 155));
        super.setMaximumSize(new Dimension(150, 155));
        super.setMinimumSize(new Dimension(150, 155));
        ((FlowLayout)super.getLayout()).setAlignment(FlowLayout.LEFT);


        // A box to hold the fill and stroke controls
        Box box = new Box(BoxLayout.Y_AXIS);
        super.add(box);

        Box fillCheckBoxBox = new Box(BoxLayout.X_AXIS);
        filledCheckBox = new JCheckBox("Filled");
        // Each toggle pushes the new state to the whole selection: the swatch colour when checked,
        // null when unchecked.
        ActionListener al = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setFillColor();
            }
        };
        filledCheckBox.addActionListener(al);
        // Swing still delivers mouse clicks to a disabled box, so clicking a box left disabled by
        // a mixed selection enables it and applies its current checked state to every graphic. For
        // example, with a red fill and a blue fill selected, the box is disabled and checked; a
        // click fills both with the swatch colour.
        MouseListener ml = new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (selectedGraphics != null && !filledCheckBox.isEnabled()) {
                    filledCheckBox.setEnabled(true);
                    setFillColor();
                }
            }
        };
        filledCheckBox.addMouseListener(ml);

        fillCheckBoxBox.add(filledCheckBox);
        fillCheckBoxBox.add(Box.createHorizontalGlue());
        box.add(fillCheckBoxBox);

        // A panel that acts like a link to open the color chooser dialog
        fillColorPanel = new JPanel();
        // The fill swatch starts white while "Filled" starts unchecked, so new shapes default to
        // no fill.
        fillColorPanel.setBackground(Color.white);
        fillColorPanel.setSize(32, 32);
        fillColorPanel.setMaximumSize(new Dimension(32, 32));
        fillColorPanel.setMinimumSize(new Dimension(32, 32));
        fillColorPanel.setPreferredSize(new Dimension(32, 32));
        // Captured because `this` inside the anonymous listeners refers to the listener, not the
        // panel, and the dialog needs the panel as its parent.
        final ShapeGraphicPropertyPanel thisPanel = this;
        // Runs only on OK, since createDialog gets null as the cancel listener. It always updates
        // the swatch but only recolours the selection when the box is checked, so an unchecked box
        // keeps its chosen colour for later.
        final ActionListener fillColorOkListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                fillColorPanel.setBackground(fillColorChooser.getColor());
                if (filledCheckBox.isSelected())
                    setFillColor();
            }
        };

        ml = new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Opens only when nothing is selected (choosing a default) or a selection exists.
                if (noneSelected || selectedGraphics != null) {
                    // Only show the dialog if nothing or some graphics
                    // are selected
                    if (fillColorChooserDialog==null) {
                        fillColorChooser = 
                            new JColorChooser(fillColorPanel.getBackground());
                        // The dialog is modal, so show() below blocks until OK or Cancel.
                        fillColorChooserDialog =
                            JColorChooser.createDialog(thisPanel, "Fill Color",
                                    true, fillColorChooser,
                                    fillColorOkListener, null);
                    } else
                        fillColorChooser.setColor(
                                fillColorPanel.getBackground());

                    fillColorChooserDialog.show();
                } // if
            } // mouseClicked
        };
        fillColorPanel.addMouseListener(ml);
        box.add(fillColorPanel);


        Box strokeCheckBoxBox = new Box(BoxLayout.X_AXIS);
        strokedCheckBox = new JCheckBox("Stroked");
        al = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setStrokeColor();
            }
        };
        // Stroke starts checked with a black swatch, so new shapes default to a black outline.
        strokedCheckBox.setSelected(true);
        strokedCheckBox.addActionListener(al);
        ml = new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (selectedGraphics != null && !strokedCheckBox.isEnabled()) {
                    strokedCheckBox.setEnabled(true);
                    setStrokeColor();
                }
            }
        };
        strokedCheckBox.addMouseListener(ml);

        strokeCheckBoxBox.add(strokedCheckBox);
        strokeCheckBoxBox.add(Box.createHorizontalGlue());
        box.add(strokeCheckBoxBox);

        // A panel that acts like a link to open the color chooser dialog
        strokeColorPanel = new JPanel();
        // Black stroke default; paired with the check box set at construction.
        strokeColorPanel.setBackground(Color.black);
        strokeColorPanel.setSize(32, 32);
        strokeColorPanel.setMaximumSize(new Dimension(32, 32));
        strokeColorPanel.setMinimumSize(new Dimension(32, 32));
        strokeColorPanel.setPreferredSize(new Dimension(32, 32));
        // Mirrors the fill OK listener: the swatch is always updated, and the selection only when
        // "Stroked" is checked.
        final ActionListener strokeColorOkListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                strokeColorPanel.setBackground(strokeColorChooser.getColor());
                if (strokedCheckBox.isSelected())
                    setStrokeColor();
            }
        };

        ml = new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (noneSelected || selectedGraphics != null) {
                    // Only show the dialog if nothing or some graphics
                    // are selected
                    if (strokeColorChooserDialog==null) {
                        strokeColorChooser = 
                            new JColorChooser(strokeColorPanel.getBackground());
                        strokeColorChooserDialog =
                            JColorChooser.createDialog(thisPanel, "Stroke Color",
                                    true, strokeColorChooser,
                                    strokeColorOkListener, null);
                    } else
                        strokeColorChooser.setColor(
                                strokeColorPanel.getBackground());

                    strokeColorChooserDialog.show();
                } // if
            } // mouseClicked
        };
        strokeColorPanel.addMouseListener(ml);
        box.add(strokeColorPanel);
    } // Constructor


    /**
     * Both boxes are enabled so the user can set defaults, and setting noneSelected lets the
     * swatches open even though there is no selection.
     */
    public void setNoneSelected() {
        filledCheckBox.setEnabled(true);
        strokedCheckBox.setEnabled(true);
        noneSelected = true;
    } // setNoneSelected


    /**
     * Called when the selection holds graphics this panel does not handle. The boxes are locked
     * and keep their state, and the swatches stay closed.
     */
    public void setWrongTypeSelected() {
        // Clearing noneSelected removes the nothing-selected permission for opening the swatch
        // dialogs.
        filledCheckBox.setEnabled(false);
        strokedCheckBox.setEnabled(false);
        noneSelected = false;
    } // setWrongTypeSelected


    /**
     * The first selected graphic is the reference, so the selection must hold at least one
     * ShapeGraphic; an empty one fails at elementAt(0). The swatches and boxes are loaded from
     * that first graphic, and each later graphic is then compared with it.
     */
    public void setRightTypeSelected() {
        // If the fill and stroke is the same for all shape graphics,
        // then update the shape panel, else disable the checkboxes and
        // select them to avoid confusion.
        ShapeGraphic graphic = (ShapeGraphic)selectedGraphics.elementAt(0);
        Color fill = graphic.getFillColor();
        Color stroke = graphic.getStrokeColor();
        // A null fill means unfilled. The swatch keeps its previous colour, so re-checking the box
        // reuses it.
        if (fill != null) {
            fillColorPanel.setBackground(fill);
            filledCheckBox.setSelected(true);
        } else
            filledCheckBox.setSelected(false);
        if (stroke != null) {
            strokeColorPanel.setBackground(stroke);
            strokedCheckBox.setSelected(true);
        } else
            strokedCheckBox.setSelected(false);

        boolean fillValue = true;
        boolean strokeValue = true;
        for (int i=1; i<selectedGraphics.size(); i++) {
            graphic = (ShapeGraphic)selectedGraphics.elementAt(i);
            // The three branches flag a mismatch when one colour is null and the other is not, or
            // when both are non-null but unequal. Two null fills count as matching.
            if (graphic.getFillColor() == null && fill != null)
                fillValue = false;
            else if (graphic.getFillColor() != null && fill == null)
                fillValue = false;
            else if (graphic.getFillColor() != null &&
                     !graphic.getFillColor().equals(fill))
                fillValue = false;


            if (graphic.getStrokeColor() == null && stroke != null)
                strokeValue = false;
            else if (graphic.getStrokeColor() != null && stroke == null)
                strokeValue = false;
            else if (graphic.getStrokeColor() != null &&
                     !graphic.getStrokeColor().equals(stroke))
                strokeValue = false;
        }
        // When the graphics agree, the box is enabled. When they disagree, it is disabled but
        // shown checked, and a click on it re-enables it through the mouse listener.
        if (fillValue)
            filledCheckBox.setEnabled(true);
        else {
            filledCheckBox.setEnabled(false);
            filledCheckBox.setSelected(true);
        }
        if (strokeValue)
            strokedCheckBox.setEnabled(true);
        else {
            strokedCheckBox.setEnabled(false);
            strokedCheckBox.setSelected(true);
        }
        // Cleared because a real selection now exists, and the swatch dialogs are gated on
        // selectedGraphics instead.
        noneSelected = false;

    } // setRightTypeSelected


    /**
     * Does nothing without a selection. Otherwise it writes the same value to every selected
     * graphic, either the swatch colour or null, which overwrites any mixed fills.
     */
    protected void setFillColor() {
        if (selectedGraphics != null) {
            if (filledCheckBox.isSelected()) {
                Iterator iter = selectedGraphics.iterator();
                while (iter.hasNext()) {
                    ShapeGraphic graphic = (ShapeGraphic)iter.next();
                    graphic.setFillColor(fillColorPanel.getBackground());
                }
            } else {
                Iterator iter = selectedGraphics.iterator();
                while (iter.hasNext()) {
                    ShapeGraphic graphic = (ShapeGraphic)iter.next();
                    graphic.setFillColor(null);
                }
            }

        }
    } // setFillColor


    /**
     * Same rule as setFillColor, applied to stroke colours and driven by the "Stroked" box.
     */
    protected void setStrokeColor() {
        if (selectedGraphics != null) {
            if (strokedCheckBox.isSelected()) {
                Iterator iter = selectedGraphics.iterator();
                while (iter.hasNext()) {
                    ShapeGraphic graphic = (ShapeGraphic)iter.next();
                    graphic.setStrokeColor(strokeColorPanel.getBackground());
                }
            } else {
                Iterator iter = selectedGraphics.iterator();
                while (iter.hasNext()) {
                    ShapeGraphic graphic = (ShapeGraphic)iter.next();
                    graphic.setStrokeColor(null);
                }
            }

        }
    } // setStrokeColor


    /**
     * The checked state decides the result: an unchecked box returns null whatever colour the
     * swatch shows.
     */
    public Color getFillColor() {
        if (filledCheckBox.isSelected())
            return fillColorPanel.getBackground();
        else
            return null;
    } // getFillColor


    /**
     * Returns the stroke swatch colour only while "Stroked" is checked, and null otherwise.
     */
    public Color getStrokeColor() {
        if (strokedCheckBox.isSelected())
            return strokeColorPanel.getBackground();
        else
            return null;
    } // getStrokeColor


} // ShapeGraphicPropertyPanel
