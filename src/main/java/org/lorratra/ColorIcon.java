package org.lorratra;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Icon that paints a small swatch of its color. A null color is the "None" entry: an empty
 * swatch, only outlined.
 */
public class ColorIcon implements Icon
{
	private Color color;

	public ColorIcon(Color color)
	{
		this.color = color;
	}

	public Color getColor()
	{
		return color;
	}

	public int getIconWidth()
	{
		return 16;
	}

	public int getIconHeight()
	{
		return 12;
	}

	public void paintIcon(Component c, Graphics g, int x, int y)
	{
		if (color != null)
		{
			g.setColor(color);
			g.fillRect(x, y, 16, 12);
		}
		g.setColor(Color.black);
		g.drawRect(x, y, 15, 11);
	}
}
