/*
 * Carries the inputs of a price search as plain fields: IDs, rent type, number of changes, a date
 * and six boolean flags. Setters store values without checks, so unset IDs stay 0, flags stay
 * false and the date stays null.
 */
package obvatia.dal.customer;

import java.io.Serializable;
import java.sql.Date;

/**
 * What the search of a customer rent price by number of changes per week is asked for: the price
 * list line (customer, product, size, finishing method), the type of rent and number of changes, the
 * date (null: any date) and how the search goes.
 */
public class DTOCustomerChangesPerWeekPriceBySizeBillingGroupParameter implements Serializable {
	/**
	 * Fixed at 1, so Java serialization still accepts older streams after fields change; a field
	 * missing from a stream reads as its default.
	 */
	private static final long serialVersionUID = 1L;

	private int typeOfRent;
	/**
	 * No range check is made: zero or negative counts are kept as given.
	 */
	private int noOfChanges;
	/**
	 * IDs are plain longs, so an unset ID reads as 0 rather than null.
	 */
	private long customerID;
	private long productID;
	private long sizeDefinitionID;
	private long finishingMethodID;
	/**
	 * The Date reference is held as given and returned as is, so a caller that changes the object
	 * after setDate changes the parameter too.
	 */
	private Date date;
	/**
	 * The six flags are independent booleans, and nothing here stops conflicting combinations from
	 * being set together.
	 */
	private boolean findBestFitPriceForGivenNoOfChanges;
	private boolean useSysSettingSetPricePerChange;
	private boolean searchPriorTo;
	private boolean orderStartDateDesc;
	private boolean exactMatchStartDate;
	private boolean searchAny;

	public int getTypeOfRent() {
		return typeOfRent;
	}

	public void setTypeOfRent(int typeOfRent) {
		this.typeOfRent = typeOfRent;
	}

	public int getNoOfChanges() {
		return noOfChanges;
	}

	public void setNoOfChanges(int noOfChanges) {
		this.noOfChanges = noOfChanges;
	}

	public long getCustomerID() {
		return customerID;
	}

	public void setCustomerID(long customerID) {
		this.customerID = customerID;
	}

	public long getProductID() {
		return productID;
	}

	public void setProductID(long productID) {
		this.productID = productID;
	}

	public long getSizeDefinitionID() {
		return sizeDefinitionID;
	}

	public void setSizeDefinitionID(long sizeDefinitionID) {
		this.sizeDefinitionID = sizeDefinitionID;
	}

	public long getFinishingMethodID() {
		return finishingMethodID;
	}

	public void setFinishingMethodID(long finishingMethodID) {
		this.finishingMethodID = finishingMethodID;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public boolean isFindBestFitPriceForGivenNoOfChanges() {
		return findBestFitPriceForGivenNoOfChanges;
	}

	public void setFindBestFitPriceForGivenNoOfChanges(boolean findBestFitPriceForGivenNoOfChanges) {
		this.findBestFitPriceForGivenNoOfChanges = findBestFitPriceForGivenNoOfChanges;
	}

	public boolean isUseSysSettingSetPricePerChange() {
		return useSysSettingSetPricePerChange;
	}

	public void setUseSysSettingSetPricePerChange(boolean useSysSettingSetPricePerChange) {
		this.useSysSettingSetPricePerChange = useSysSettingSetPricePerChange;
	}

	public boolean isSearchPriorTo() {
		return searchPriorTo;
	}

	public void setSearchPriorTo(boolean searchPriorTo) {
		this.searchPriorTo = searchPriorTo;
	}

	public boolean isOrderStartDateDesc() {
		return orderStartDateDesc;
	}

	public void setOrderStartDateDesc(boolean orderStartDateDesc) {
		this.orderStartDateDesc = orderStartDateDesc;
	}

	public boolean isExactMatchStartDate() {
		return exactMatchStartDate;
	}

	public void setExactMatchStartDate(boolean exactMatchStartDate) {
		this.exactMatchStartDate = exactMatchStartDate;
	}

	public boolean isSearchAny() {
		return searchAny;
	}

	public void setSearchAny(boolean searchAny) {
		this.searchAny = searchAny;
	}
}
