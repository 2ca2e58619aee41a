package org.lorratra;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

/**
 * The main window: the tool bar, the canvas and the status line. It also keeps the Properties
 * window, whose shape panel gives the colors of new shapes, and the text color box.
 */
public class ConveyFrame extends JFrame implements ActionListener {

    protected static ConveyFrame conveyFrame;

    // The tools in the tool bar and the graphic each one draws; Select draws none.
    protected static final String[] toolNames = {"Select", "Rectangle", "Ellipse", "Polygon",
        "Polyline", "Quadratic curve", "Cubic curve", "Fitted curve", "Freehand", "Text"};
    protected static final Class[] toolClasses = {null, QuadGraphic.class, EllipseGraphic.class,
        PolygonGraphic.class, PolylineGraphic.class, QuadCurveGraphic.class,
        CubicCurveGraphic.class, FittedCurveGraphic.class, FreehandGraphic.class,
        TextGraphic.class};

    protected CanvasPanel canvasPanel;
    protected PropertyFrame propertyFrame;
    // The mode, by its index: 0 edits points, 1 resizes by the bounding box.
    protected JComboBox modeComboBox;
    protected ColorComboBox textColorComboBox;
    protected Color textColor;
    protected JLabel statusLabel;

    public ConveyFrame() {
        super("Lorratra");
        conveyFrame = this;
        super.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        propertyFrame = new PropertyFrame();
        canvasPanel = new CanvasPanel(this);

        JToolBar toolBar = new JToolBar();
        ButtonGroup toolGroup = new ButtonGroup();
        for (int i = 0; i < toolNames.length; i++) {
            JToggleButton toolButton = new JToggleButton(toolNames[i], i == 0);
            toolButton.addActionListener(this);
            toolGroup.add(toolButton);
            toolBar.add(toolButton);
        }
        toolBar.addSeparator();
        modeComboBox = new JComboBox(new String[] {"Edit points", "Resize"});
        modeComboBox.setSelectedIndex(canvasPanel.getGraphicPanel().getState());
        modeComboBox.setMaximumSize(modeComboBox.getPreferredSize());
        modeComboBox.addActionListener(this);
        toolBar.add(modeComboBox);
        toolBar.addSeparator();
        String[] commands = {"Undo", "Redo", "Delete", "Properties"};
        for (int i = 0; i < commands.length; i++) {
            JButton button = new JButton(commands[i]);
            button.addActionListener(this);
            toolBar.add(button);
        }
        toolBar.addSeparator();
        textColorComboBox = new ColorComboBox(false);
        textColorComboBox.setMaximumSize(textColorComboBox.getPreferredSize());
        textColorComboBox.addActionListener(this);
        textColor = textColorComboBox.getSelectedColor();
        toolBar.add(textColorComboBox);

        statusLabel = new JLabel(" ");
        super.getContentPane().add(toolBar, BorderLayout.NORTH);
        super.getContentPane().add(canvasPanel, BorderLayout.CENTER);
        super.getContentPane().add(statusLabel, BorderLayout.SOUTH);
        // With nothing selected the shape panel sets the colors of the next shapes.
        propertyFrame.setSelection(canvasPanel.getGraphicPanel().getSelectedGraphics());
        super.setSize(Math.max(toolBar.getPreferredSize().width, 800), 600);
    }

    public static ConveyFrame getConveyFrame() {
        return conveyFrame;
    }

    public void actionPerformed(ActionEvent e) {
        GraphicPanel graphicPanel = canvasPanel.getGraphicPanel();
        String command = e.getActionCommand();
        if (e.getSource() == modeComboBox)
            graphicPanel.setState(modeComboBox.getSelectedIndex());
        else if (e.getSource() == textColorComboBox)
            setTextColor(textColorComboBox.getSelectedColor());
        else if (command.equals("Undo"))
            graphicPanel.undo();
        else if (command.equals("Redo"))
            graphicPanel.redo();
        else if (command.equals("Delete"))
            graphicPanel.deleteSelected();
        else if (command.equals("Properties"))
            propertyFrame.setVisible(true);
        else
            graphicPanel.setTool(toolClasses[Arrays.asList(toolNames).indexOf(command)]);
    }

    /**
     * Sets the color of new text and of the selected texts. Null, the Browse... entry before a
     * color is chosen, is passed over.
     */
    protected void setTextColor(Color color) {
        if (color == null)
            return;
        textColor = color;
        Iterator iter = new Vector(canvasPanel.getGraphicPanel().getSelectedGraphics()).iterator();
        while (iter.hasNext()) {
            Object graphic = iter.next();
            if (graphic instanceof TextGraphic &&
                !color.equals(((TextGraphic)graphic).getTextColor()))
                ((TextGraphic)graphic).setTextColor(color);
        }
    }

    public Color getTextColor() {
        return textColor;
    }

    /** Color for newly drawn shapes, from the Properties window. Null means no fill. */
    public Color getFillColor() {
        return propertyFrame.getShapeGraphicPropertyPanel().getFillColor();
    }

    public Color getStrokeColor() {
        return propertyFrame.getShapeGraphicPropertyPanel().getStrokeColor();
    }

    public PropertyFrame getPropertyFrame() {
        return propertyFrame;
    }

    public CanvasPanel getCanvasPanel() {
        return canvasPanel;
    }

    /** Shows the status of the shape under the mouse; an empty status keeps the line's height. */
    public void setStatus(String status) {
        statusLabel.setText(status.length() == 0 ? " " : status);
    }

    public static void main(String[] args) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                new ConveyFrame().setVisible(true);
            }
        });
    }
}
