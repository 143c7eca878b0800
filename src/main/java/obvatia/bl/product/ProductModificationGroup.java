/*
 * Holds a sequence number and a code for one product modification group, with only a no-arg
 * constructor.
 */
package obvatia.bl.product;

import obvatia.bl.PersistentObject;

/**
 * A ProductModificationGroup as the persistence delegates read and store it.
 */
public class ProductModificationGroup extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * A short, so the range is -32768 to 32767; an int cast to short wraps, for example (short)
	 * 40000 gives -25536.
	 */
	private short sequenceNumber;
	private String code;

	public ProductModificationGroup() {
		super();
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
}
