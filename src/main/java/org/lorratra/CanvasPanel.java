package org.lorratra;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * The panel in the main window that holds the graphic panel, the drawing surface.
 */
public class CanvasPanel extends JPanel {
    protected ConveyFrame conveyFrame;
    protected GraphicPanel graphicPanel;

    public CanvasPanel(ConveyFrame conveyFrame) {
        super(new BorderLayout());
        this.conveyFrame = conveyFrame;
        graphicPanel = new GraphicPanel(this);
        super.add(graphicPanel, BorderLayout.CENTER);
    }

    public ConveyFrame getConveyFrame() {
        return conveyFrame;
    }

    public GraphicPanel getGraphicPanel() {
        return graphicPanel;
    }
}
