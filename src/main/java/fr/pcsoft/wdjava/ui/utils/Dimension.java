/*
 * Mutable width and height pair; the public fields and the getters read the same values.
 */
package fr.pcsoft.wdjava.ui.utils;

public class Dimension
{
	public int width;
	public int height;

	public Dimension(int width, int height)
	{
		this.width = width;
		this.height = height;
	}

	public int getWidth()
	{
		return width;
	}

	public int getHeight()
	{
		return height;
	}
}
