package obvatia.dto.uhf;

import java.io.Serializable;

/**
 * A point of the trend graph of the size of a production process buffer: the time (HH:mm) and the
 * number of items.
 */
public class BufferSizeTrendGraphValueDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Zero-padded HH:mm strings sort in time order within one day, so "09:45" comes before
	 * "10:00".
	 */
	private String time;
	private int value;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

}
