package obvatia.bl.webservices.rest.inwatec;

import obvatia.bl.delivery.ConsignmentNote;
import obvatia.bl.delivery.PackingNote;
import obvatia.dto.inwatec.DTOPackingNoteInwatecRequest;

import java.io.Serializable;

/**
 * What the packing status that the Inwatec packing system reports for a packing note came to: the
 * code of the first check that failed (0: none; 1 the gross weight is out of tolerance, 2 the
 * transport item is no known container, 3 the container is inactive, 4 a negative gross weight, 5
 * a packing status other than 1 packing or 2 packed, 6 neither weight nor stacks), the note and,
 * when it was finished, its consignment note.
 */
public class DTOPackingNoteProcessResult implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * One code only: each setValidationCode replaces the one before, so the code kept is the last
	 * one set.
	 */
	private short validationCode;
	private PackingNote packingNote;
	private ConsignmentNote consNote;

	/** A result for the request; a packing status other than 1 or 2 is refused at once (code 5). */
	public DTOPackingNoteProcessResult(DTOPackingNoteInwatecRequest request) {
		// Status 1 or 2 starts at 0 and any other value at 5; the checks that follow can change
		// this code only through setValidationCode.
		validationCode = (short) (request.getPackingStatus() == 1 || request.getPackingStatus() == 2 ? 0 : 5);
	}

	public short getValidationCode() {
		return validationCode;
	}

	public void setValidationCode(short validationCode) {
		this.validationCode = validationCode;
	}

	public PackingNote getPackingNote() {
		return packingNote;
	}

	public void setPackingNote(PackingNote packingNote) {
		this.packingNote = packingNote;
	}

	public ConsignmentNote getConsNote() {
		return consNote;
	}

	public void setConsNote(ConsignmentNote consNote) {
		this.consNote = consNote;
	}
}
