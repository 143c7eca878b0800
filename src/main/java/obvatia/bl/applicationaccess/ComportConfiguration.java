/*
 * Records which serial device sits on which COM port of a workstation, plus the sorting settings
 * that apply when that device is a sorter. As a child line of the workstation it carries a
 * database flag, 'X' until set, that tells storing the workstation's lines what to do with it. All
 * values are plain state with no checks: ints start at 0 and references at null.
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;

/**
 * A serial device on a COM port of a workstation (COMPORTCONFIGURATION), with the sorting
 * settings (rows, boxes per row, device number, message logging) of a sorting device; a line of
 * the workstation.
 */
public class ComportConfiguration extends PersistentObject implements IPOChild {
	private static final long serialVersionUID = 1L;

	/**
	 * Reference back to the owning workstation; the port number only identifies a port together
	 * with it.
	 */
	private Workstation workstation;
	private int comport;
	private SerialDevice serialDevice;
	private int sortRows;
	private int sortBoxesPerRow;
	private int sortDeviceNumber;
	/**
	 * Kept as an int code, not a boolean; this class gives its values no meaning.
	 */
	private int sortDeviceLogMessages;
	private char dbFlag = 'X';

	public ComportConfiguration() {
		this(-1L);
	}

	public ComportConfiguration(long comportConfigurationID) {
		super(comportConfigurationID);
	}

	public Workstation getWorkstation() {
		return workstation;
	}

	public void setWorkstation(Workstation workstation) {
		this.workstation = workstation;
	}

	public int getComport() {
		return comport;
	}

	public void setComport(int comport) {
		this.comport = comport;
	}

	public SerialDevice getSerialDevice() {
		return serialDevice;
	}

	public void setSerialDevice(SerialDevice serialDevice) {
		this.serialDevice = serialDevice;
	}

	public int getSortRows() {
		return sortRows;
	}

	public void setSortRows(int sortRows) {
		this.sortRows = sortRows;
	}

	public int getSortBoxesPerRow() {
		return sortBoxesPerRow;
	}

	public void setSortBoxesPerRow(int sortBoxesPerRow) {
		this.sortBoxesPerRow = sortBoxesPerRow;
	}

	public int getSortDeviceNumber() {
		return sortDeviceNumber;
	}

	public void setSortDeviceNumber(int sortDeviceNumber) {
		this.sortDeviceNumber = sortDeviceNumber;
	}

	public int getSortDeviceLogMessages() {
		return sortDeviceLogMessages;
	}

	public void setSortDeviceLogMessages(int sortDeviceLogMessages) {
		this.sortDeviceLogMessages = sortDeviceLogMessages;
	}

	@Override
	public char getDbFlag() {
		return dbFlag;
	}

	@Override
	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}
}
