package obvatia.bl.scan;

import java.io.Serializable;

/**
 * A flag given while scanning, as the scanning client hands it over: the flag's ID and the
 * response entered with it.
 */
public class ScanFlagVO implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The fields are final, so the VO can't change once built; the response may be null.
	 */
	private final long ID;
	private final String flagResponse;

	public ScanFlagVO(long flagID, String flagResponse) {
		this.ID = flagID;
		this.flagResponse = flagResponse;
	}

	public long getID() {
		return ID;
	}

	public String getFlagResponse() {
		return flagResponse;
	}
}
