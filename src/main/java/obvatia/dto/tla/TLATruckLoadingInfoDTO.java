package obvatia.dto.tla;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The state of the loading of a truck: its capacity, the containers scanned and left to scan, the load order, and where the consumption point of the last scan is loaded.
 */
public class TLATruckLoadingInfoDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private long truckCapacity;
	/**
	 * Scanned plus left to scan gives the route's containers. For example, 12 scanned and 6 left
	 * make 18.
	 */
	private long scannedContainers;
	private long leftToScanContainers;
	/**
	 * Starts empty and non-null. The setter keeps the caller's list, so later changes to that list
	 * show here.
	 */
	private List<TLALoadOrderLineDTO> loadOrderLineDTOList = new ArrayList<>();
	/**
	 * Null until set. This class puts no format on the position.
	 */
	private String consumptionPointTruckLoadPosition;

	public long getTruckCapacity() {
		return truckCapacity;
	}

	public void setTruckCapacity(long truckCapacity) {
		this.truckCapacity = truckCapacity;
	}

	public long getScannedContainers() {
		return scannedContainers;
	}

	public void setScannedContainers(long scannedContainers) {
		this.scannedContainers = scannedContainers;
	}

	public long getLeftToScanContainers() {
		return leftToScanContainers;
	}

	public void setLeftToScanContainers(long leftToScanContainers) {
		this.leftToScanContainers = leftToScanContainers;
	}

	public List<TLALoadOrderLineDTO> getLoadOrderLineDTOList() {
		return loadOrderLineDTOList;
	}

	public void setLoadOrderLineDTOList(List<TLALoadOrderLineDTO> loadOrderLineDTOList) {
		this.loadOrderLineDTOList = loadOrderLineDTOList;
	}

	public String getConsumptionPointTruckLoadPosition() {
		return consumptionPointTruckLoadPosition;
	}

	public void setConsumptionPointTruckLoadPosition(String consumptionPointTruckLoadPosition) {
		this.consumptionPointTruckLoadPosition = consumptionPointTruckLoadPosition;
	}
}
