/*
 * Holds a sorting color as a number and a color name.
 */
package obvatia.bl.product;

import obvatia.bl.PersistentObject;

/**
 * A SortingColor as the persistence delegates read and store it.
 */
public class SortingColor extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * colorNumber and color are set separately, and nothing keeps the number and the name
	 * consistent.
	 */
	private int colorNumber;
	private String color;

	public SortingColor() {
		super();
	}

	public SortingColor(long id) {
		super(id);
	}

	public int getColorNumber() {
		return colorNumber;
	}

	public void setColorNumber(int colorNumber) {
		this.colorNumber = colorNumber;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}
}
