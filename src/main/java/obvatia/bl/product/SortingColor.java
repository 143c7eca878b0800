package obvatia.bl.product;

import obvatia.bl.PersistentObject;

/**
 * A SortingColor as the persistence delegates read and store it.
 */
public class SortingColor extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private int colorNumber;
	private Color color;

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

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}
}
