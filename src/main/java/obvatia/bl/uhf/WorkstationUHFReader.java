/*
 * A persistent child row tying one UHF reader to its workstation, with its sequence number, reader
 * configuration and filter flag. As an IPOChild it also carries a one-character flag read and
 * written through getDbFlag and setDbFlag.
 */
package obvatia.bl.uhf;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.Workstation;

/**
 * A UHF reader of a workstation (a line of the workstation): its sequence number, its reader
 * configuration and whether it filters the tags it reads.
 */
public class WorkstationUHFReader extends PersistentObject implements IPOChild {
	private static final long serialVersionUID = 1L;

	private Workstation workstation;
	/**
	 * A plain int with no range check; it is 0 until set.
	 */
	private int sequenceNumber;
	private UhfReaderConfiguration uhfReaderConfiguration;
	private boolean useFilter;

	/**
	 * Starts as 'X' on each new instance; this class gives the letter no meaning and only stores
	 * whatever setDbFlag passes.
	 */
	private char dbFlag = 'X';

	public WorkstationUHFReader() {
		super();
	}

	public WorkstationUHFReader(long id) {
		super(id);
	}

	@Override
	public char getDbFlag() {
		return dbFlag;
	}

	@Override
	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}

	public Workstation getWorkstation() {
		return workstation;
	}

	public void setWorkstation(Workstation workstation) {
		this.workstation = workstation;
	}

	public int getSequenceNumber() {
		return sequenceNumber;
	}

	public void setSequenceNumber(int sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}

	public UhfReaderConfiguration getUhfReaderConfiguration() {
		return uhfReaderConfiguration;
	}

	public void setUhfReaderConfiguration(UhfReaderConfiguration uhfReaderConfiguration) {
		this.uhfReaderConfiguration = uhfReaderConfiguration;
	}

	public boolean isUseFilter() {
		return useFilter;
	}

	public void setUseFilter(boolean useFilter) {
		this.useFilter = useFilter;
	}

}
