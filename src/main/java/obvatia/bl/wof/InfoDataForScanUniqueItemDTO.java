/*
 * Carries the work order line facts as plain primitive fields that a caller fills through the
 * setters and a reader takes back through the getters, with nothing checked or worked out in
 * between. Every field starts at 0 or false, so a reader cannot tell a value that was never set
 * from a real 0 or false.
 */
package obvatia.bl.wof;

import java.io.Serializable;

/**
 * What the work order fulfillment validation reads of a work order line for an item scanned to
 * issue: the work order, customer and product, the processing stock room, the line's reason code
 * (and its inventory trigger), whether the contract line sells automatically, whether it is a
 * replacement work order, and the wearer inventory line's counts (in circulation, maximum,
 * substitutes, free of charge and their maximum).
 */
public class InfoDataForScanUniqueItemDTO implements Serializable {
	/**
	 * With the version fixed, a stream written before a field was added or removed still reads,
	 * and a field the stream lacks comes back as 0 or false.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The IDs are longs whose default is 0, which is also what a getter returns when its setter
	 * was never called.
	 */
	private long workOrderId;
	private long customerId;
	private long productId;
	private long woProcessingStockroomId;
	private long workOrderLineReasonCodeId;
	/**
	 * Kept as a plain int beside the reason code's ID; the class stores it as given and does not
	 * check it against that reason code.
	 */
	private int wolReasoncodeInventoryTrigger;
	/**
	 * Both flags stay false until set, so a reader of an object whose setters were skipped sees
	 * neither automatic sales nor a replacement work order.
	 */
	private boolean plpcAutomaticSales;
	private boolean replacementWo;
	/**
	 * The five wearer inventory counts are stored as given: nothing compares circulation with the
	 * maximum or free of charge with its maximum, and negative values are accepted.
	 */
	private int wearerInventoryCircInventory;
	private int wearerInventoryMaxInventory;
	private int wearerInventoryNumberOfSubstitutes;
	private int wearerInventoryFreeOfCharge;
	private int wearerInventoryMaxFreeOfCharge;

	public long getWorkOrderId() {
		return workOrderId;
	}

	public void setWorkOrderId(long workOrderId) {
		this.workOrderId = workOrderId;
	}

	public long getCustomerId() {
		return customerId;
	}

	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}

	public long getProductId() {
		return productId;
	}

	public void setProductId(long productId) {
		this.productId = productId;
	}

	public long getWoProcessingStockroomId() {
		return woProcessingStockroomId;
	}

	public void setWoProcessingStockroomId(long woProcessingStockroomId) {
		this.woProcessingStockroomId = woProcessingStockroomId;
	}

	public long getWorkOrderLineReasonCodeId() {
		return workOrderLineReasonCodeId;
	}

	public void setWorkOrderLineReasonCodeId(long workOrderLineReasonCodeId) {
		this.workOrderLineReasonCodeId = workOrderLineReasonCodeId;
	}

	public int getWolReasoncodeInventoryTrigger() {
		return wolReasoncodeInventoryTrigger;
	}

	public void setWolReasoncodeInventoryTrigger(int wolReasoncodeInventoryTrigger) {
		this.wolReasoncodeInventoryTrigger = wolReasoncodeInventoryTrigger;
	}

	public boolean isPlpcAutomaticSales() {
		return plpcAutomaticSales;
	}

	public void setPlpcAutomaticSales(boolean plpcAutomaticSales) {
		this.plpcAutomaticSales = plpcAutomaticSales;
	}

	public boolean isReplacementWo() {
		return replacementWo;
	}

	public void setReplacementWo(boolean replacementWo) {
		this.replacementWo = replacementWo;
	}

	public int getWearerInventoryCircInventory() {
		return wearerInventoryCircInventory;
	}

	public void setWearerInventoryCircInventory(int wearerInventoryCircInventory) {
		this.wearerInventoryCircInventory = wearerInventoryCircInventory;
	}

	public int getWearerInventoryMaxInventory() {
		return wearerInventoryMaxInventory;
	}

	public void setWearerInventoryMaxInventory(int wearerInventoryMaxInventory) {
		this.wearerInventoryMaxInventory = wearerInventoryMaxInventory;
	}

	public int getWearerInventoryNumberOfSubstitutes() {
		return wearerInventoryNumberOfSubstitutes;
	}

	public void setWearerInventoryNumberOfSubstitutes(int wearerInventoryNumberOfSubstitutes) {
		this.wearerInventoryNumberOfSubstitutes = wearerInventoryNumberOfSubstitutes;
	}

	public int getWearerInventoryFreeOfCharge() {
		return wearerInventoryFreeOfCharge;
	}

	public void setWearerInventoryFreeOfCharge(int wearerInventoryFreeOfCharge) {
		this.wearerInventoryFreeOfCharge = wearerInventoryFreeOfCharge;
	}

	public int getWearerInventoryMaxFreeOfCharge() {
		return wearerInventoryMaxFreeOfCharge;
	}

	public void setWearerInventoryMaxFreeOfCharge(int wearerInventoryMaxFreeOfCharge) {
		this.wearerInventoryMaxFreeOfCharge = wearerInventoryMaxFreeOfCharge;
	}

}
