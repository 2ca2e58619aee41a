/*
 * Lets the user pick a color from a combo box whose items are Integer positions, drawn as a swatch
 * and a name. The positions run from an optional None item through sixteen named colors, then a
 * Browse item and up to customCount custom colors. The named colors live in shared static tables,
 * and each instance keeps its own custom colors. Browse opens a JColorChooser and hands the chosen
 * color to setSelectedColor. That method selects a matching named or custom entry, adds a custom
 * slot, or overwrites the slots in turn once all are full. getSelectedColor maps the selected
 * position back through the same layout.
 */
package org.lorratra;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class ColorComboBox extends JComboBox implements ActionListener
{
	/**
	 * Shared by all instances: the last color picked through the chooser, used as the chooser's
	 * start color next time.
	 */
	private static Color previousColor = null;
	/**
	 * colorNames and colorIcons are parallel, so entry i of one belongs with entry i of the other;
	 * each holds sixteen entries.
	 */
	private static Vector colorNames = new Vector();
	private static Vector colorIcons = new Vector();
	private static ColorIcon noColorIcon = new ColorIcon(null);
	static
	{
		colorNames.add("Black");
		colorNames.add("Silver");
		colorNames.add("Gray");
		colorNames.add("White");
		colorNames.add("Maroon");
		colorNames.add("Red");
		colorNames.add("Purple");
		colorNames.add("Fuchsia");
		colorNames.add("Green");
		colorNames.add("Lime");
		colorNames.add("Olive");
		colorNames.add("Yellow");
		colorNames.add("Navy");
		colorNames.add("Blue");
		colorNames.add("Teal");
		colorNames.add("Aqua");
		colorIcons.add(new ColorIcon(new Color(0, 0, 0)));
		colorIcons.add(new ColorIcon(new Color(192, 192, 192)));
		colorIcons.add(new ColorIcon(new Color(128, 128, 128)));
		colorIcons.add(new ColorIcon(new Color(255, 255, 255)));
		colorIcons.add(new ColorIcon(new Color(128, 0, 0)));
		colorIcons.add(new ColorIcon(new Color(255, 0, 0)));
		colorIcons.add(new ColorIcon(new Color(128, 0, 128)));
		colorIcons.add(new ColorIcon(new Color(255, 0, 255)));
		colorIcons.add(new ColorIcon(new Color(0, 192, 0)));
		colorIcons.add(new ColorIcon(new Color(0, 255, 0)));
		colorIcons.add(new ColorIcon(new Color(192, 192, 0)));
		colorIcons.add(new ColorIcon(new Color(255, 255, 0)));
		colorIcons.add(new ColorIcon(new Color(0, 0, 192)));
		colorIcons.add(new ColorIcon(new Color(0, 0, 255)));
		colorIcons.add(new ColorIcon(new Color(0, 192, 192)));
		colorIcons.add(new ColorIcon(new Color(0, 255, 255)));
	}
	/**
	 * Grows to customCount entries, and after that entries are replaced in place.
	 */
	private Vector customColorIcons = new Vector();
	/**
	 * Slot replaced most recently; starting at -1 makes the first overwrite hit slot 0.
	 */
	private int lastCustomOverwrite = -1;
	private int customCount;
	/**
	 * Shifts every position by one: with None, 0 is None, 1 to 16 are the names, 17 is Browse and
	 * 18 onward are custom. Without None they are 0 to 15, then 16, then 17 onward.
	 */
	private boolean allowNone;
	/** The item selected before Browse, which a cancelled chooser selects again. */
	private Object priorItem = new Integer(0);

	// Items are indices: optional "None", the named colors, "Browse...", then the custom colors
	private class ColorComboBoxRenderer extends JLabel implements ListCellRenderer
	{
		public ColorComboBoxRenderer()
		{
			// A JLabel is not opaque by default, so without this the selection background set
			// below would not paint.
			setOpaque(true);
			super.setHorizontalAlignment(LEFT);
		}

		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
		{
			int selectedIndex = ((Integer)value).intValue();
			if (isSelected)
			{
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
			}
			else
			{
				setBackground(list.getBackground());
				setForeground(list.getForeground());
			}
			if (allowNone)
			{
				if (selectedIndex == 0)
				{
					super.setIcon(noColorIcon);
					super.setText("None");
				}
				else if (selectedIndex < colorNames.size()+1)
				{
					super.setIcon((Icon)colorIcons.elementAt(selectedIndex-1));
					super.setText((String)colorNames.elementAt(selectedIndex-1));
				}
				else if (selectedIndex == colorNames.size()+1)
				{
					super.setIcon(null);
					super.setText("Browse...");
				}
				else if (selectedIndex > colorNames.size()+1)
				{
					// Position 18 maps to custom entry 18 - 16 - 2 = 0.
					super.setIcon((Icon)customColorIcons.elementAt(selectedIndex-colorNames.size()-2));
					super.setText("Custom");
				}
			}
			else
			{
				if (selectedIndex < colorNames.size())
				{
					super.setIcon((Icon)colorIcons.elementAt(selectedIndex));
					super.setText((String)colorNames.elementAt(selectedIndex));
				}
				else if (selectedIndex == colorNames.size())
				{
					super.setIcon(null);
					super.setText("Browse...");
				}
				else if (selectedIndex > colorNames.size())
				{
					super.setIcon((Icon)customColorIcons.elementAt(selectedIndex-colorNames.size()-1));
					super.setText("Custom");
				}
			}
			return this;
		}
	}

	public ColorComboBox()
	{
		this(8, true);
	}
	
	public ColorComboBox(boolean allowNone)
	{
		this(8, allowNone);
	}

	public ColorComboBox(int customCount)
	{
		this(customCount, true);
	}
	
	public ColorComboBox(int customCount, boolean allowNone)
	{
		this.allowNone = allowNone;
		Integer[] intArray = null;
		// With no custom slots there is no Browse item, so the Browse branch in actionPerformed is
		// never reached.
		if (customCount <= 0)
		{
			this.customCount = 0;
			if (this.allowNone)
			{
				intArray = new Integer[colorNames.size()+1];
				super.setMaximumRowCount(colorNames.size()+1);
			}
			else
			{
				intArray = new Integer[colorNames.size()];
				super.setMaximumRowCount(colorNames.size());
			}
			for (int i = 0; i < intArray.length; i++)
			{
				intArray[i] = new Integer(i);
			}
		}
		else
		{
			this.customCount = customCount;
			if (this.allowNone)
			{
				intArray = new Integer[colorNames.size()+2];
				// For example, customCount 8 with None gives 18 initial items (0 to 17) and room
				// for 16 + 2 + 8 = 26 rows, so the list can show every custom color once all are
				// added.
				super.setMaximumRowCount(colorNames.size()+2+this.customCount);
			}
			else
			{
				intArray = new Integer[colorNames.size()+1];
				super.setMaximumRowCount(colorNames.size()+1+this.customCount);
			}
			for (int i = 0; i < intArray.length; i++)
			{
				intArray[i] = new Integer(i);
			}
		}
		super.setModel(new DefaultComboBoxModel(intArray));
		super.setRenderer(new ColorComboBoxRenderer());
		super.addActionListener(this);
	}
	
	public boolean isFocusTraversable()
	{
		return false;
	}
	 
	public Color getSelectedColor()
	{
		// Returns null for None and for Browse, since neither branch covers those positions.
		int selectedIndex = ((Integer)super.getSelectedItem()).intValue();
		if (allowNone)
		{
			if (selectedIndex > 0 && selectedIndex < colorNames.size()+1)
			{
				return ((ColorIcon)colorIcons.elementAt(selectedIndex-1)).getColor();
			}
			else if (selectedIndex > colorNames.size()+1)
			{
				return ((ColorIcon)customColorIcons.elementAt(selectedIndex-colorNames.size()-2)).getColor();
			}
		}
		else
		{
			if (selectedIndex >= 0 && selectedIndex < colorNames.size())
			{
				return ((ColorIcon)colorIcons.elementAt(selectedIndex)).getColor();
			}
			else if (selectedIndex > colorNames.size())
			{
				return ((ColorIcon)customColorIcons.elementAt(selectedIndex-colorNames.size()-1)).getColor();
			}
		}
		return null;
	}

	public void setSelectedColor(Color color)
	{
		// A null color selects None when None is allowed and is ignored otherwise.
		if (color == null)
		{
			if (!allowNone)
			{
				return;
			}
			setSelectedIndex(0);
			return;
		}
		else if (allowNone)
		{
			for (int i = 0; i < colorIcons.size(); i++)
			{
				if (((ColorIcon)colorIcons.elementAt(i)).getColor().equals(color))
				{
					setSelectedIndex(i+1);
					return;
				}
			}
		}
		else
		{
			for (int i = 0; i < colorIcons.size(); i++)
			{
				if (((ColorIcon)colorIcons.elementAt(i)).getColor().equals(color))
				{
					setSelectedIndex(i);
					return;
				}
			}
		}
		// Not a named color: reuse a matching custom entry, add one, or overwrite the slots in turn
		if (customCount > 0)
		{
			if (allowNone)
			{
				for (int i = 0; i < customColorIcons.size(); i++)
				{
					if (((ColorIcon)customColorIcons.elementAt(i)).getColor().equals(color))
					{
						setSelectedIndex(i+colorNames.size()+2);
						return;
					}
				}
				if (customColorIcons.size() < customCount)
				{
					customColorIcons.add(new ColorIcon(color));
					((DefaultComboBoxModel)getModel()).addElement(new Integer(customColorIcons.size()+colorNames.size()+1));
					setSelectedIndex(customColorIcons.size()+colorNames.size()+1);
				}
				else
				{
					// Overwrites slots in turn: with 8 slots the order is 0, 1, ..., 7, then 0
					// again. Only the icon is replaced, so the Integer item at that position now
					// draws the new color.
					if (lastCustomOverwrite == customCount-1)
					{
						lastCustomOverwrite = 0;
					}
					else
					{
						lastCustomOverwrite++;
					}
					customColorIcons.removeElementAt(lastCustomOverwrite);
					customColorIcons.insertElementAt(new ColorIcon(color), lastCustomOverwrite);
					setSelectedIndex(colorNames.size()+2+lastCustomOverwrite);
				}
			}
			else
			{
				for (int i = 0; i < customColorIcons.size(); i++)
				{
					if (((ColorIcon)customColorIcons.elementAt(i)).getColor().equals(color))
					{
						setSelectedIndex(i+colorNames.size()+1);
						return;
					}
				}
				if (customColorIcons.size() < customCount)
				{
					customColorIcons.add(new ColorIcon(color));
					((DefaultComboBoxModel)getModel()).addElement(new Integer(customColorIcons.size()+colorNames.size()));
					// Without None, the first custom color gets 1 + 16 = 17.
					setSelectedIndex(customColorIcons.size()+colorNames.size());
				}
				else
				{
					if (lastCustomOverwrite == customCount-1)
					{
						lastCustomOverwrite = 0;
					}
					else
					{
						lastCustomOverwrite++;
					}
					customColorIcons.removeElementAt(lastCustomOverwrite);
					customColorIcons.insertElementAt(new ColorIcon(color), lastCustomOverwrite);
					setSelectedIndex(colorNames.size()+1+lastCustomOverwrite);
				}
			}
		}
	}

	/**
	 * Reacts to the Browse item, then remembers the selected item. The setSelectedColor calls
	 * re-enter this method, but the selection is then no longer Browse, so the chooser does not reopen.
	 */
	public void actionPerformed(ActionEvent ae)
	{
		if ((getSelectedIndex() == colorNames.size()+1 && allowNone) ||
			(getSelectedIndex() == colorNames.size()) && !allowNone)
		{
			// Opens with previousColor as its starting color.
			Color newColor = JColorChooser.showDialog(this, "Color", previousColor);
			// A cancelled chooser returns null, so the item selected before Browse is reselected.
			if (newColor == null)
			{
				setSelectedItem(priorItem);
			}
			else
			{
				setSelectedColor(newColor);
				// Read back through getSelectedColor, so it holds the color of the entry that was
				// actually selected.
				previousColor = getSelectedColor();
			}
			// Pass the event on to the other listeners once the chosen color is selected
			ActionListener[] als = listenerList.getListeners(ActionListener.class);
			for (int i = 0; i < als.length; i++)
			{
				// This method is the one now running, so it is skipped to avoid handling the same
				// event twice.
				if (als[i] != this)
				{
					als[i].actionPerformed(ae);
				}
			}
		}
		// Runs after every event, including the re-entrant ones, so after Browse is handled it
		// holds the item that replaced Browse and never Browse itself.
		priorItem = getSelectedItem();
	}
}
