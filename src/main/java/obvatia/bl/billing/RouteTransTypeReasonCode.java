/*
 * Holds one link from a route transaction type to a reason code, with its order and its own code;
 * as an IPOChild it exposes a dbFlag through the overridden getter and setter.
 */
package obvatia.bl.billing;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.garment.ReasonCode;

/**
 * A reason code that a route transaction type offers, in its sequence.
 */
public class RouteTransTypeReasonCode extends PersistentObjectDesc implements IPOChild {
	private static final long serialVersionUID = 1L;

	private ReasonCode reasonCode;
	/**
	 * A short, so values above 32767 do not fit; the setter takes no range check.
	 */
	private short sequenceNumber;
	private String code;
	/**
	 * Starts as 'X' on every new instance until setDbFlag changes it.
	 */
	private char dbFlag = 'X';

	public RouteTransTypeReasonCode() {
		this(-1L);
	}

	public RouteTransTypeReasonCode(long id) {
		super(id);
	}

	public ReasonCode getReasonCode() {
		return reasonCode;
	}

	public void setReasonCode(ReasonCode reasonCode) {
		this.reasonCode = reasonCode;
	}

	public short getSequenceNumber() {
		return sequenceNumber;
	}

	public void setSequenceNumber(short sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	@Override
	public char getDbFlag() {
		return dbFlag;
	}

	@Override
	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}
}
