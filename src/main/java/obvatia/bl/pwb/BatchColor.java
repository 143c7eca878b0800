package obvatia.bl.pwb;

import obvatia.bl.PersistentObject;

/**
 * A color that batches of residential items get in turn, so that the batches in the plant can be
 * told apart (a row of BATCHCOLOR).
 */
public class BatchColor extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private String code;
	/**
	 * Gives the turn order in which batches get the colors; nothing here keeps it unique.
	 */
	private int sequenceNumber;

	public BatchColor() {
		super();
	}

	public BatchColor(long id) {
		super(id);
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getSequenceNumber() {
		return sequenceNumber;
	}

	public void setSequenceNumber(int sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}
}
