package obvatia.dto.uhf;

import java.io.Serializable;

/**
 * A point of the influx and outflux graph of a buffer: the time (HH:mm) and the items in and out.
 */
public class InfluxOutfluxGraphValueDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String time;
	/**
	 * Influx minus outflux is the buffer's change at this time. For example, 12 in and 9 out grow
	 * it by 3.
	 */
	private int influxQuantity;
	private int outfluxQuantity;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getInfluxQuantity() {
		return influxQuantity;
	}

	public void setInfluxQuantity(int influxQuantity) {
		this.influxQuantity = influxQuantity;
	}

	public int getOutfluxQuantity() {
		return outfluxQuantity;
	}

	public void setOutfluxQuantity(int outfluxQuantity) {
		this.outfluxQuantity = outfluxQuantity;
	}

}
