package obvatia.bl.delivery;

import java.io.Serializable;

/**
 * The business units that process what a delivery note is generated for (getBuDto() of the objects that
 * PackingNoteCreator and PackingNoteLineCreator work on): the processing business unit and the internal (processing)
 * business unit. An ID of 0 means none is given: the creators then take the session's business unit, and the
 * delivery variation and clean count queries filter on no business unit.
 */
public class DTOProcessingBusinessUnits implements Serializable {
	private static final long serialVersionUID = 1L;

	private long processingBusinessUnitID;
	/**
	 * There are no setters, so both values stay as the constructor left them.
	 */
	private long internalBusinessUnitId;

	/**
	 * Leaves both IDs at 0, which by the rule above means neither unit is given.
	 */
	public DTOProcessingBusinessUnits() {
		super();
	}

	public DTOProcessingBusinessUnits(long processingBusinessUnitID, long internalBusinessUnitId) {
		this.processingBusinessUnitID = processingBusinessUnitID;
		this.internalBusinessUnitId = internalBusinessUnitId;
	}

	public long getProcessingBusinessUnitID() {
		return processingBusinessUnitID;
	}

	public long getInternalBusinessUnitId() {
		return internalBusinessUnitId;
	}
}
