/*
 * Keeps the working state for one scanned item while route returns are processed. It holds the
 * scanned item (either a UniqueItemNonPool or a RaggedItem), the lists offered for selection and
 * the current SmartBarcodeUtils step, the smart barcode with its route number and customer, the
 * target stop and route transaction ids, and a flag for the smart-barcode case that applies. The
 * constructors decide which item field is filled; the rest is set later through setters. equals
 * compares field by field while hashCode stays constant, so the hash does not change when setters
 * mutate an instance.
 */
package obvatia.bl.scan;

import obvatia.dto.DTOCodeDouble;
import obvatia.dto.scan.DTOSmartBarcodeInfoRouteReturns;
import obvatia.util.ABSStringUtils;
import obvatia.util.SmartBarcodeUtils;

import java.io.Serializable;
import java.util.List;

public class RouteReturnsPO implements Serializable {
	private UniqueItemNonPool uniqueItemNonPool;
	private RaggedItem raggedItem;
	private List<DTOCodeDouble> selectionList;
	private SmartBarcodeUtils.SelectionSteps currentSelectionStep;
	private List<DTOSmartBarcodeInfoRouteReturns> smartBarcodeSelectionList;
	private long stopIdForAddingItemToRoute;
	private long customerIdForSmartBarcode;
	private long routeTransactionId;
	private boolean scannedInRA;
	/**
	 * Takes one of the FLAG_* constants below; a new instance starts at 0, which is FLAG_NOT_SET.
	 */
	private int flag;
	private int routeNumberFromSmartBarcode;
	private String smartBarcode;
	private boolean garmentNotScannedOnRoute;

	/**
	 * FLAG_NOT_SET equals the int default, so no constructor has to assign it.
	 */
	public static final int FLAG_NOT_SET = 0;
	public static final int FLAG_NON_EXISTING_SMART_BARCODE = 1;
	public static final int FLAG_EXISTING_SMART_BARCODE_ALL_PROCESSED = 2;
	public static final int FLAG_EXISTING_SMART_BARCODE_DUPLICATES_DIFFERENT_WEARER_PROD_SIZE = 3;

	public RouteReturnsPO() {
		super();
	}

	/**
	 * Delegates to the three-argument constructor, leaving selectionList and currentSelectionStep
	 * null.
	 */
	public RouteReturnsPO(UniqueItemNonPool uniqueItemNonPool) {
		this(uniqueItemNonPool, null, null);
	}

	/**
	 * Only raggedItem is set here; uniqueItemNonPool stays null.
	 */
	public RouteReturnsPO(RaggedItem raggedItem) {
		this.raggedItem = raggedItem;
	}

	/**
	 * Chooses the field by runtime type; a null argument or an IUniqueItem of another type fails
	 * both instanceof checks and leaves both item fields null.
	 */
	public RouteReturnsPO(IUniqueItem ui) {
		if (ui instanceof RaggedItem) {
			this.raggedItem = (RaggedItem) ui;
		}

		if (ui instanceof UniqueItemNonPool) {
			this.uniqueItemNonPool = (UniqueItemNonPool) ui;
		}
	}

	public RouteReturnsPO(UniqueItemNonPool uniqueItemNonPool, List<DTOCodeDouble> selectionList, SmartBarcodeUtils.SelectionSteps currentSelectionStep) {
		this.uniqueItemNonPool = uniqueItemNonPool;
		this.selectionList = selectionList;
		this.currentSelectionStep = currentSelectionStep;
	}

	public UniqueItemNonPool getUniqueItemNonPool() {
		return uniqueItemNonPool;
	}

	public void setUniqueItemNonPool(UniqueItemNonPool uniqueItemNonPool) {
		this.uniqueItemNonPool = uniqueItemNonPool;
	}

	public RaggedItem getRaggedItem() {
		return raggedItem;
	}

	public List<DTOCodeDouble> getSelectionList() {
		return selectionList;
	}

	public void setSelectionList(List<DTOCodeDouble> selectionList) {
		this.selectionList = selectionList;
	}

	public SmartBarcodeUtils.SelectionSteps getCurrentSelectionStep() {
		return currentSelectionStep;
	}

	public void setCurrentSelectionStep(SmartBarcodeUtils.SelectionSteps currentSelectionStep) {
		this.currentSelectionStep = currentSelectionStep;
	}

	public long getStopIdForAddingItemToRoute() {
		return stopIdForAddingItemToRoute;
	}

	public void setStopIdForAddingItemToRoute(long stopIdForAddingItemToRoute) {
		this.stopIdForAddingItemToRoute = stopIdForAddingItemToRoute;
	}

	public long getRouteTransactionId() {
		return routeTransactionId;
	}

	public void setRouteTransactionId(long routeTransactionId) {
		this.routeTransactionId = routeTransactionId;
	}

	public long getCustomerIdForSmartBarcode() {
		return customerIdForSmartBarcode;
	}

	/**
	 * The parameter name differs from the field, but the value lands in customerIdForSmartBarcode.
	 */
	public void setCustomerIdForSmartBarcode(long customerIdForAddingItemToRoute) {
		this.customerIdForSmartBarcode = customerIdForAddingItemToRoute;
	}

	public boolean isScannedInRA() {
		return scannedInRA;
	}

	public void setScannedInRA(boolean scannedInRA) {
		this.scannedInRA = scannedInRA;
	}

	public List<DTOSmartBarcodeInfoRouteReturns> getSmartBarcodeSelectionList() {
		return smartBarcodeSelectionList;
	}

	public void setSmartBarcodeSelectionList(List<DTOSmartBarcodeInfoRouteReturns> smartBarcodeSelectionList) {
		this.smartBarcodeSelectionList = smartBarcodeSelectionList;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	@Override
	public int hashCode() {
		// Every instance returns 31, so mutating fields never breaks the equals/hashCode contract,
		// but all instances fall into the same hash bucket.
		return 31;
	}

	@Override
	public boolean equals(Object obj) {
		// Checks run from cheap identity and class tests to field comparisons, returning false at
		// the first difference; garmentNotScannedOnRoute is not compared.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		RouteReturnsPO other = (RouteReturnsPO) obj;
		// The selection step is compared by reference with !=, not through equals.
		if (this.currentSelectionStep != other.currentSelectionStep)
			return false;
		if (this.customerIdForSmartBarcode != other.customerIdForSmartBarcode)
			return false;
		if (this.routeTransactionId != other.routeTransactionId)
			return false;
		if (this.scannedInRA != other.scannedInRA)
			return false;
		if (this.routeNumberFromSmartBarcode != other.routeNumberFromSmartBarcode)
			return false;
		// Any non-zero result from ABSStringUtils.compareStrings counts as a different smart
		// barcode.
		if (ABSStringUtils.compareStrings(this.smartBarcode, other.smartBarcode) != 0)
			return false;
		// Two null lists match; otherwise List.equals compares elements in order, so the same
		// entries in another order differ.
		if (this.selectionList == null) {
			if (other.selectionList != null)
				return false;
		} else if (!this.selectionList.equals(other.selectionList))
			return false;
		if (this.smartBarcodeSelectionList == null) {
			if (other.smartBarcodeSelectionList != null)
				return false;
		} else if (!this.smartBarcodeSelectionList.equals(other.smartBarcodeSelectionList))
			return false;
		if (this.stopIdForAddingItemToRoute != other.stopIdForAddingItemToRoute)
			return false;
		// Both item fields are compared through their own equals, with null matching only null.
		if (this.uniqueItemNonPool == null) {
			if (other.uniqueItemNonPool != null)
				return false;
		} else if (!this.uniqueItemNonPool.equals(other.uniqueItemNonPool))
			return false;
		if (this.raggedItem == null) {
			if (other.raggedItem != null)
				return false;
		} else if (!this.raggedItem.equals(other.raggedItem))
			return false;
		if (this.flag != other.flag)
			return false;
		return true;
	}

	@Override
	public String toString() {
		// Only the ID of uniqueItemNonPool is printed, or "null" when absent; raggedItem, the
		// smart barcode and its route number are not included.
		return "RouteReturnsPO [uniqueItemNonPool=" + (uniqueItemNonPool == null ? "null" : uniqueItemNonPool.getID()) + ", selectionList=" + selectionList
				+ ", currentSelectionStep=" + currentSelectionStep + ", stopIdForAddingItemToRoute=" + stopIdForAddingItemToRoute + ", customerIdForSmartBarcode="
				+ customerIdForSmartBarcode + ", routeTransactionId=" + routeTransactionId + ", scannedInRA=" + scannedInRA + ", smartBarcodeSelectionList="
				+ smartBarcodeSelectionList + ", flag=" + flag + "]";
	}

	public int getRouteNumberFromSmartBarcode() {
		return routeNumberFromSmartBarcode;
	}

	public void setRouteNumberFromSmartBarcode(int routeNumberFromSmartBarcode) {
		this.routeNumberFromSmartBarcode = routeNumberFromSmartBarcode;
	}

	public String getSmartBarcode() {
		return smartBarcode;
	}

	public void setSmartBarcode(String smartBarcode) {
		this.smartBarcode = smartBarcode;
	}

	public boolean isGarmentNotScannedOnRoute() {
		return garmentNotScannedOnRoute;
	}

	public void setGarmentNotScannedOnRoute(boolean garmentNotScannedOnRoute) {
		this.garmentNotScannedOnRoute = garmentNotScannedOnRoute;
	}

}
