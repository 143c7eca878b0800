package obvatia.dto.ra;

import java.io.Serializable;

/**
 * A transport item (a container recorded on a packing note) of a stop: the note, the container and its place on the
 * note, as PDPackingNoteContainer.getPackingNoteContainersForStop reads them.
 */
public class TransportItemDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private long packingNoteID;
	private long noteNumber;
	private long containerID;
	/**
	 * A String held alongside the numeric containerID; nothing here keeps the two in step.
	 */
	private String primaryID;
	/**
	 * A short, so -32768 to 32767; casting a larger int wraps it, e.g. (short) 40000 gives -25536.
	 */
	private short sequenceNumber;

	public long getPackingNoteID() {
		return packingNoteID;
	}

	public void setPackingNoteID(long packingNoteID) {
		this.packingNoteID = packingNoteID;
	}

	public long getNoteNumber() {
		return noteNumber;
	}

	public void setNoteNumber(long noteNumber) {
		this.noteNumber = noteNumber;
	}

	public long getContainerID() {
		return containerID;
	}

	public void setContainerID(long containerID) {
		this.containerID = containerID;
	}

	public String getPrimaryID() {
		return primaryID;
	}

	public void setPrimaryID(String primaryID) {
		this.primaryID = primaryID;
	}

	public short getSequenceNumber() {
		return sequenceNumber;
	}

	public void setSequenceNumber(short sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}
}
