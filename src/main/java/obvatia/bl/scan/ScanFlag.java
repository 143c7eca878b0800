package obvatia.bl.scan;

import obvatia.bl.garment.Flag;

/**
 * A flag given to an item while it was scanned, with the response entered with it.
 */
public class ScanFlag extends Flag {
	private static final long serialVersionUID = 1L;

	private String flagResponse;

	public ScanFlag() {
		super();
	}

	public ScanFlag(long flagID) {
		super(flagID);
	}

	/**
	 * The flag as it is handed over and stored with a scan: its ID and response.
	 */
	public ScanFlagVO createVO() {
		// Only the ID and the response go into the VO; nothing else of the flag travels with it.
		return new ScanFlagVO(getID(), flagResponse);
	}

	public String getFlagResponse() {
		return flagResponse;
	}

	public void setFlagResponse(String flagResponse) {
		this.flagResponse = flagResponse;
	}

}
