/*
 * Stores the billing settings of a contract product: its billing method and inventory billing
 * type, minimums for frequency, quantity and turnaround, a percentage after depreciation, and
 * several charge and price settings. The fields are seven booleans and twelve ints, each exposed
 * by a getter and a setter that only read or write it. No method computes anything from these
 * values or checks one against another, so a combination such as chargeOverUse false with a
 * nonzero minimumQuantity is stored unchanged.
 */
package obvatia.bl.contract;

import obvatia.bl.PersistentObject;

/**
 * A contract product billing.
 */
public class ContractProductBilling extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * billingMethod and inventoryBillingType are int codes with no constants or checks in this
	 * class. Any int is accepted, and a new instance holds 0 until set.
	 */
	private int billingMethod;
	private boolean changesPerWeek;
	private boolean chargeLossForPool;
	private boolean chargeOverUse;
	private int chargeWashesPack;
	private boolean invWashBasedOnSoilCount;
	private int inventoryBillingType;
	private boolean invoiceFreqRelatedRentPrice;
	/**
	 * The three minimums are plain ints with no lower bound, so 0 or a negative value is stored as
	 * given. This class keeps no rule that a minimum must be positive.
	 */
	private int minimumFrequency;
	private int minimumQuantity;
	private int minimumTurnAround;
	/**
	 * percentageAfterDepreciation is a whole-number int, so a fraction such as 12.5 cannot be
	 * held, and the value is not limited to 0 to 100.
	 */
	private int percentageAfterDepreciation;
	private boolean rentPricePerFrequency;
	private boolean returnStockAllowed;
	/**
	 * Several settings with charge-like names are ints while others are booleans.
	 * chargeRentNoReturnPoolAfterWks, chargeWashesOnlyForCOG, chargeLossUniquePoolDays and
	 * chargeRentNotReturned take numbers, whereas chargeLossForPool and chargeOverUse take true or
	 * false.
	 */
	private int chargeRentNoReturnPoolAfterWks;
	private int chargeWashesOnlyForCOG;
	private int chargeLossUniquePoolDays;
	private int priceUsage;
	private int chargeRentNotReturned;

	public ContractProductBilling() {
		super();
	}

	public ContractProductBilling(long id) {
		super(id);
	}

	public int getBillingMethod() {
		return billingMethod;
	}

	public void setBillingMethod(int billingMethod) {
		this.billingMethod = billingMethod;
	}

	public boolean isChangesPerWeek() {
		return changesPerWeek;
	}

	public void setChangesPerWeek(boolean changesPerWeek) {
		this.changesPerWeek = changesPerWeek;
	}

	public boolean isChargeLossForPool() {
		return chargeLossForPool;
	}

	public void setChargeLossForPool(boolean chargeLossForPool) {
		this.chargeLossForPool = chargeLossForPool;
	}

	public boolean isChargeOverUse() {
		return chargeOverUse;
	}

	public void setChargeOverUse(boolean chargeOverUse) {
		this.chargeOverUse = chargeOverUse;
	}

	public int getChargeWashesPack() {
		return chargeWashesPack;
	}

	public void setChargeWashesPack(int chargeWashesPack) {
		this.chargeWashesPack = chargeWashesPack;
	}

	public boolean isInvWashBasedOnSoilCount() {
		return invWashBasedOnSoilCount;
	}

	public void setInvWashBasedOnSoilCount(boolean invWashBasedOnSoilCount) {
		this.invWashBasedOnSoilCount = invWashBasedOnSoilCount;
	}

	public int getInventoryBillingType() {
		return inventoryBillingType;
	}

	public void setInventoryBillingType(int inventoryBillingType) {
		this.inventoryBillingType = inventoryBillingType;
	}

	public boolean isInvoiceFreqRelatedRentPrice() {
		return invoiceFreqRelatedRentPrice;
	}

	public void setInvoiceFreqRelatedRentPrice(boolean invoiceFreqRelatedRentPrice) {
		this.invoiceFreqRelatedRentPrice = invoiceFreqRelatedRentPrice;
	}

	public int getMinimumFrequency() {
		return minimumFrequency;
	}

	public void setMinimumFrequency(int minimumFrequency) {
		this.minimumFrequency = minimumFrequency;
	}

	public int getMinimumQuantity() {
		return minimumQuantity;
	}

	public void setMinimumQuantity(int minimumQuantity) {
		this.minimumQuantity = minimumQuantity;
	}

	public int getMinimumTurnAround() {
		return minimumTurnAround;
	}

	public void setMinimumTurnAround(int minimumTurnAround) {
		this.minimumTurnAround = minimumTurnAround;
	}

	public int getPercentageAfterDepreciation() {
		return percentageAfterDepreciation;
	}

	public void setPercentageAfterDepreciation(int percentageAfterDepreciation) {
		this.percentageAfterDepreciation = percentageAfterDepreciation;
	}

	public boolean isRentPricePerFrequency() {
		return rentPricePerFrequency;
	}

	public void setRentPricePerFrequency(boolean rentPricePerFrequency) {
		this.rentPricePerFrequency = rentPricePerFrequency;
	}

	public boolean isReturnStockAllowed() {
		return returnStockAllowed;
	}

	public void setReturnStockAllowed(boolean returnStockAllowed) {
		this.returnStockAllowed = returnStockAllowed;
	}

	public int getChargeRentNoReturnPoolAfterWks() {
		return chargeRentNoReturnPoolAfterWks;
	}

	public void setChargeRentNoReturnPoolAfterWks(int chargeRentNoReturnPoolAfterWks) {
		this.chargeRentNoReturnPoolAfterWks = chargeRentNoReturnPoolAfterWks;
	}

	public int getChargeWashesOnlyForCOG() {
		return chargeWashesOnlyForCOG;
	}

	public void setChargeWashesOnlyForCOG(int chargeWashesOnlyForCOG) {
		this.chargeWashesOnlyForCOG = chargeWashesOnlyForCOG;
	}

	public int getChargeLossUniquePoolDays() {
		return chargeLossUniquePoolDays;
	}

	public void setChargeLossUniquePoolDays(int chargeLossUniquePoolDays) {
		this.chargeLossUniquePoolDays = chargeLossUniquePoolDays;
	}

	public int getPriceUsage() {
		return priceUsage;
	}

	public void setPriceUsage(int priceUsage) {
		this.priceUsage = priceUsage;
	}

	public int getChargeRentNotReturned() {
		return chargeRentNotReturned;
	}

	public void setChargeRentNotReturned(int chargeRentNotReturned) {
		this.chargeRentNotReturned = chargeRentNotReturned;
	}
}
