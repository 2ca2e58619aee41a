/*
 * A fixed-size window titled "Properties" that shows one shape property panel inside a vertical
 * scrolling box. setSelection sorts the current selection into three cases. An empty selection
 * puts the panel in its none-selected state. A selection made only of ShapeGraphic instances is
 * handed to the panel with its right-type state. Anything else clears the panel's selection and
 * sets its wrong-type state.
 */
package org.lorratra;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

public class PropertyFrame extends JFrame{
  protected ShapeGraphicPropertyPanel shapeGraphicPropertyPanel;
  protected Box box = new Box(BoxLayout.Y_AXIS);

  public PropertyFrame() {
    super("Properties");
    this.shapeGraphicPropertyPanel = new ShapeGraphicPropertyPanel();

    // Hiding instead of disposing lets the same frame and panel be shown again later.
    super.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
    WindowListener l = new WindowAdapter()
            {
                public void windowClosing(WindowEvent e) 
                { 
                }
            };
    super.addWindowListener(l);
    
    super.setContentPane(new JScrollPane(box, 
        JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
        JScrollPane.HORIZONTAL_SCROLLBAR_NEVER));
    super.setResizable(false); 
    box.add(shapeGraphicPropertyPanel);
    // Packing after the panel is added sizes the window to that panel.
    super.pack();
  }

  public void setSelection(Vector selectedGraphics) {
    // The Vector must not be null, since size() is called on it directly.
    if (selectedGraphics.size() == 0) {
      shapeGraphicPropertyPanel.setSelectedGraphics(null);
      shapeGraphicPropertyPanel.setNoneSelected();
    } else if (selectedGraphics.size() == 1) {
      Graphic graphic = (Graphic)selectedGraphics.elementAt(0);
      if (graphic instanceof ShapeGraphic) {
        // The caller's Vector instance is passed on, not a copy.
        shapeGraphicPropertyPanel.setSelectedGraphics(selectedGraphics);
        shapeGraphicPropertyPanel.setRightTypeSelected();
      } else {
        shapeGraphicPropertyPanel.setSelectedGraphics(null);
        shapeGraphicPropertyPanel.setWrongTypeSelected();
      }
    } else {
      // Both flags must end true for a multi-selection to count as shapes; for example
      // [ShapeGraphic, other Graphic] gives any=true, only=false and falls to the wrong-type
      // branch.
      boolean anyShapeGraphics = false;
      boolean onlyShapeGraphics = true;
      Iterator iter = selectedGraphics.iterator();
      while(iter.hasNext()) {
        Graphic graphic = (Graphic)iter.next();
        if (graphic instanceof ShapeGraphic) {
          anyShapeGraphics = true;
        } else {
          onlyShapeGraphics = false;
        }
      }
      if (anyShapeGraphics && onlyShapeGraphics) {
        shapeGraphicPropertyPanel.setSelectedGraphics(selectedGraphics);
        shapeGraphicPropertyPanel.setRightTypeSelected();
      } else {
        shapeGraphicPropertyPanel.setSelectedGraphics(null);
        shapeGraphicPropertyPanel.setWrongTypeSelected();
      }
    }
  }
    
  public ShapeGraphicPropertyPanel getShapeGraphicPropertyPanel() {
    return shapeGraphicPropertyPanel;
  }
}
