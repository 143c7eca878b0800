package obvatia.bl.uhf;

import obvatia.bl.PersistentObject;

/**
 * A configuration of UHF readers (a row of UHFREADERCONFIGURATION) that the readers of a
 * workstation use.
 */
public class UhfReaderConfiguration extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public UhfReaderConfiguration() {
		super();
	}

	public UhfReaderConfiguration(long id) {
		super(id);
	}
}
