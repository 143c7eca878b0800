package obvatia.rest.dtos;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * The page that a REST request asks for: the records changed after the last timestamp (and, at
 * that timestamp, after the cursor ID), at most nrRecords of them.
 */
public class PaginationRequestParamDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The cursor breaks ties between records with the same timestamp. For example, lastTimestamp T
	 * with cursor 42 asks for records after T, or at T with an ID above 42.
	 */
	private final long cursor;
	private final Timestamp lastTimestamp;
	private final int nrRecords;

	public PaginationRequestParamDTO(long cursor, Timestamp lastTimestamp, int nrRecords) {
		this.cursor = cursor;
		this.lastTimestamp = lastTimestamp;
		this.nrRecords = nrRecords;
	}

	public long getCursor() {
		return cursor;
	}

	public Timestamp getLastTimestamp() {
		return lastTimestamp;
	}

	public int getNrRecords() {
		return nrRecords;
	}
}
