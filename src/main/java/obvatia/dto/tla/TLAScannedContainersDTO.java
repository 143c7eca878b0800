package obvatia.dto.tla;

import java.io.Serializable;

/**
 * The containers (or transport articles) of a route control that are loaded on the truck and that
 * are left to scan.
 */
public class TLAScannedContainersDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * These counts are ints here but longs in TLATruckLoadingInfoDTO. Only values up to
	 * Integer.MAX_VALUE fit both.
	 */
	private int scannedContainers;
	private int leftToScanContainers;

	public int getScannedContainers() {
		return scannedContainers;
	}

	public void setScannedContainers(int scannedContainers) {
		this.scannedContainers = scannedContainers;
	}

	public int getLeftToScanContainers() {
		return leftToScanContainers;
	}

	public void setLeftToScanContainers(int leftToScanContainers) {
		this.leftToScanContainers = leftToScanContainers;
	}
}
