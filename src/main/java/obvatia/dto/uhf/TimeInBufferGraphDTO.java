package obvatia.dto.uhf;

import java.io.Serializable;

/**
 * A bar of the graph of the time that items spend in a buffer: the duration class (value and
 * label) and the number of items.
 */
public class TimeInBufferGraphDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private int xAxisValue;
	private String xAxisDuration;
	private int quantity;

	/**
	 * The JavaBeans introspector reads this getter as property XAxisValue, since its first two
	 * letters are upper case. The same holds for XAxisDuration.
	 */
	public int getXAxisValue() {
		return xAxisValue;
	}

	public void setXAxisValue(int xAxisValue) {
		this.xAxisValue = xAxisValue;
	}

	public String getXAxisDuration() {
		return xAxisDuration;
	}

	public void setXAxisDuration(String xAxisDuration) {
		this.xAxisDuration = xAxisDuration;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

}
