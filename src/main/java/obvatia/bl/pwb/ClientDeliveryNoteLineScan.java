/*
 * Records one scan of a residential item against a delivery note line: the line, the
 * UniqueResidentialItem scanned, an int scan type and the time of the scan. The link runs from
 * scan to line only, because ClientDeliveryNoteLine holds no list of its scans.
 */
package obvatia.bl.pwb;

import obvatia.bl.PersistentObject;

import java.sql.Timestamp;

/**
 * The scan of a residential item on a line of a client delivery note.
 */
public class ClientDeliveryNoteLineScan extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private ClientDeliveryNoteLine clientDeliveryNoteLine;
	private UniqueResidentialItem uniqueResidentialItem;
	private int scanType;
	/**
	 * A Timestamp that is null until set, while scanType stays 0 until set.
	 */
	private Timestamp scanTimestamp;

	public ClientDeliveryNoteLineScan() {
		super();
	}

	public ClientDeliveryNoteLineScan(long id) {
		super(id);
	}

	public ClientDeliveryNoteLine getClientDeliveryNoteLine() {
		return clientDeliveryNoteLine;
	}

	public void setClientDeliveryNoteLine(ClientDeliveryNoteLine clientDeliveryNoteLine) {
		this.clientDeliveryNoteLine = clientDeliveryNoteLine;
	}

	public UniqueResidentialItem getUniqueResidentialItem() {
		return uniqueResidentialItem;
	}

	public void setUniqueResidentialItem(UniqueResidentialItem uniqueResidentialItem) {
		this.uniqueResidentialItem = uniqueResidentialItem;
	}

	public int getScanType() {
		return scanType;
	}

	public void setScanType(int scanType) {
		this.scanType = scanType;
	}

	public Timestamp getScanTimestamp() {
		return scanTimestamp;
	}

	public void setScanTimestamp(Timestamp scanTimestamp) {
		this.scanTimestamp = scanTimestamp;
	}
}
