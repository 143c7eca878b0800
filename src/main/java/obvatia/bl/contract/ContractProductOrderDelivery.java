/*
 * Records the order and delivery settings of a contract product: eight boolean switches and five
 * int settings, each with a getter and a setter that only read or write the field. No member
 * combines or checks these values, so a new instance has every switch false and every int 0 until
 * callers set them.
 */
package obvatia.bl.contract;

import obvatia.bl.PersistentObject;

/**
 * A contract product order delivery.
 */
public class ContractProductOrderDelivery extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private boolean autoReplAfterLifeTime;
	private boolean automaticSales;
	private boolean cleanCount;
	private boolean codeUniquely;
	private boolean customerRelated;
	/**
	 * delayedEvenExchange is an int while straightEvenExchange is a boolean, so the two exchange
	 * settings take different kinds of value, and neither excludes the other here.
	 */
	private int delayedEvenExchange;
	private boolean onsiteInventoryCount;
	private boolean orderViaWeb;
	/**
	 * soilCountMethod is an int code with no constants here. Within this class it is stored apart
	 * from the cleanCount and onsiteInventoryCount switches and has no effect on them.
	 */
	private int soilCountMethod;
	private boolean straightEvenExchange;
	/**
	 * allowReturnToStock is an int despite its yes-or-no name, so callers pass a number; any int,
	 * including 0 (the starting value), is kept.
	 */
	private int allowReturnToStock;
	/**
	 * deeDeliveryFrequency is an int with no range check, so 0 and negative values are stored
	 * unchanged.
	 */
	private int deeDeliveryFrequency;
	private int raggedItemAction;

	public ContractProductOrderDelivery() {
		super();
	}

	public ContractProductOrderDelivery(long id) {
		super(id);
	}

	public boolean isAutoReplAfterLifeTime() {
		return autoReplAfterLifeTime;
	}

	public void setAutoReplAfterLifeTime(boolean autoReplAfterLifeTime) {
		this.autoReplAfterLifeTime = autoReplAfterLifeTime;
	}

	public boolean isAutomaticSales() {
		return automaticSales;
	}

	public void setAutomaticSales(boolean automaticSales) {
		this.automaticSales = automaticSales;
	}

	public boolean isCleanCount() {
		return cleanCount;
	}

	public void setCleanCount(boolean cleanCount) {
		this.cleanCount = cleanCount;
	}

	public boolean isCodeUniquely() {
		return codeUniquely;
	}

	public void setCodeUniquely(boolean codeUniquely) {
		this.codeUniquely = codeUniquely;
	}

	public boolean isCustomerRelated() {
		return customerRelated;
	}

	public void setCustomerRelated(boolean customerRelated) {
		this.customerRelated = customerRelated;
	}

	public int getDelayedEvenExchange() {
		return delayedEvenExchange;
	}

	public void setDelayedEvenExchange(int delayedEvenExchange) {
		this.delayedEvenExchange = delayedEvenExchange;
	}

	public boolean isOnsiteInventoryCount() {
		return onsiteInventoryCount;
	}

	public void setOnsiteInventoryCount(boolean onsiteInventoryCount) {
		this.onsiteInventoryCount = onsiteInventoryCount;
	}

	public boolean isOrderViaWeb() {
		return orderViaWeb;
	}

	public void setOrderViaWeb(boolean orderViaWeb) {
		this.orderViaWeb = orderViaWeb;
	}

	public int getSoilCountMethod() {
		return soilCountMethod;
	}

	public void setSoilCountMethod(int soilCountMethod) {
		this.soilCountMethod = soilCountMethod;
	}

	public boolean isStraightEvenExchange() {
		return straightEvenExchange;
	}

	public void setStraightEvenExchange(boolean straightEvenExchange) {
		this.straightEvenExchange = straightEvenExchange;
	}

	public int getAllowReturnToStock() {
		return allowReturnToStock;
	}

	public void setAllowReturnToStock(int allowReturnToStock) {
		this.allowReturnToStock = allowReturnToStock;
	}

	public int getDeeDeliveryFrequency() {
		return deeDeliveryFrequency;
	}

	public void setDeeDeliveryFrequency(int deeDeliveryFrequency) {
		this.deeDeliveryFrequency = deeDeliveryFrequency;
	}

	public int getRaggedItemAction() {
		return raggedItemAction;
	}

	public void setRaggedItemAction(int raggedItemAction) {
		this.raggedItemAction = raggedItemAction;
	}
}
