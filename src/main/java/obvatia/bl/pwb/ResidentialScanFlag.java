package obvatia.bl.pwb;

import obvatia.bl.scan.ScanFlag;

/**
 * A flag given to a residential item while it was scanned (a line of RESIDENTIALITEMSCANFLAG),
 * with the response entered with it.
 */
public class ResidentialScanFlag extends ScanFlag {
	private static final long serialVersionUID = 1L;

	public ResidentialScanFlag() {
		super();
	}

	/**
	 * This class adds no state of its own; the flag ID goes to ScanFlag as given.
	 */
	public ResidentialScanFlag(long flagID) {
		super(flagID);
	}
}
