/*
 * Base for titled-border property panels: it keeps the selected Vector passed to
 * setSelectedGraphics, and subclasses implement the three display states that the caller chooses.
 */
package org.lorratra;

import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public abstract class PropertyPanel extends JPanel  {
  protected Vector selectedGraphics;
  
  public PropertyPanel(String title) {
    super.setBorder(new TitledBorder(title));
  }
  
  public void setSelectedGraphics(Vector selectedGraphics) {
    this.selectedGraphics = selectedGraphics;
  }
  
  public abstract void setNoneSelected();
  public abstract void setWrongTypeSelected();
  public abstract void setRightTypeSelected();
}
