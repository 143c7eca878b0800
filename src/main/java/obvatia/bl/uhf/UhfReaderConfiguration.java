package obvatia.bl.uhf;

import obvatia.bl.PersistentObject;

/**
 * A configuration of UHF readers (a row of UHFREADERCONFIGURATION) that the readers of a
 * workstation use; SINGLEMULTI 'M' marks a multi-read configuration (PDWorkstationUHFReader).
 */
public class UhfReaderConfiguration extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * A String, not a char: a test for 'M' must compare strings, and null means unset.
	 */
	private String singleMulti;

	public UhfReaderConfiguration() {
		super();
	}

	public UhfReaderConfiguration(long id) {
		super(id);
	}

	public String getSingleMulti() {
		return singleMulti;
	}

	public void setSingleMulti(String singleMulti) {
		this.singleMulti = singleMulti;
	}
}
