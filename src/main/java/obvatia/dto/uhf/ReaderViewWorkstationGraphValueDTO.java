package obvatia.dto.uhf;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * A value of the reader view graph of a workstation (IPDWorkstation): the number of scans in the
 * minute that starts at the time.
 */
public class ReaderViewWorkstationGraphValueDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private Timestamp time;
	private long count;

	/**
	 * Both values are fixed here. With no no-argument constructor, every instance needs a time and
	 * a count.
	 */
	public ReaderViewWorkstationGraphValueDTO(Timestamp time, long count) {
		this.time = time;
		this.count = count;
	}
}
