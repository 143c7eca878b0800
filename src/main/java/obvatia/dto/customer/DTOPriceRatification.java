/*
 * Serializable flat row for one price ratification entry: the customer by number and name, the
 * product, size and finishing method by code and description, the price figures, several type
 * codes, and the users and timestamps attached to it. Every field is a plain value with a getter
 * and setter pair; the class computes nothing and checks nothing, so the values are only as
 * consistent as the code that fills them.
 */
package obvatia.dto.customer;

import java.io.Serializable;
import java.sql.Date;
import java.sql.Timestamp;

/**
 * The price ratification data that a delegate or service hands on.
 */
public class DTOPriceRatification implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Several fields are int codes (changesPerWeek, invoiceFrequencyNumber, priceListType,
	 * priceType, selectableFor, typeOfRent, volumePrice); their meanings are defined elsewhere,
	 * and each reads 0 until set.
	 */
	private int changesPerWeek;
	/**
	 * creationTimestamp pairs with creationUser and timestamp with systemUser; the class links
	 * neither pair and never compares the two times, and both timestamps stay null until set.
	 */
	private Timestamp creationTimestamp;
	private String creationUser;
	private String currencyCode;
	private String customerName;
	/**
	 * Customer number is a String in this class, whereas DTOContractCustomerForQuantityControl and
	 * DTOProductConvWrInventory hold it as long, so passing it between them needs a conversion.
	 */
	private String customerNumber;
	private String finishingMethodCode;
	private String finishingMethodDescription;
	private long iD;
	private int invoiceFrequencyNumber;
	/**
	 * minimumAmount and maximumAmount are independent doubles; no check keeps the minimum at or
	 * below the maximum, and both read 0.0 when unset, which looks the same as a real zero bound.
	 */
	private double maximumAmount;
	private double minimumAmount;
	/**
	 * percentage, price and pricePerMinute are stored exactly as given, with no rounding or
	 * currency handling; currencyCode is a separate String that callers pair with them.
	 */
	private double percentage;
	private double price;
	private int priceListType;
	private double pricePerMinute;
	private int priceType;
	private String productCode;
	private String productDescription;
	/**
	 * A java.sql.Date, so only the day is held; it is null until set.
	 */
	private Date ratificationStartDate;
	private int selectableFor;
	private String sizeCode;
	private String sizeDescription;
	/**
	 * Defaults to false when the setter is not called.
	 */
	private boolean soil;
	private String systemUser;
	private Timestamp timestamp;
	private int typeOfRent;
	private int volumePrice;

	public int getChangesPerWeek() {
		return changesPerWeek;
	}

	public void setChangesPerWeek(int changesPerWeek) {
		this.changesPerWeek = changesPerWeek;
	}

	public Timestamp getCreationTimestamp() {
		return creationTimestamp;
	}

	public void setCreationTimestamp(Timestamp creationTimestamp) {
		this.creationTimestamp = creationTimestamp;
	}

	public String getCreationUser() {
		return creationUser;
	}

	public void setCreationUser(String creationUser) {
		this.creationUser = creationUser;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getCustomerNumber() {
		return customerNumber;
	}

	public void setCustomerNumber(String customerNumber) {
		this.customerNumber = customerNumber;
	}

	public String getFinishingMethodCode() {
		return finishingMethodCode;
	}

	public void setFinishingMethodCode(String finishingMethodCode) {
		this.finishingMethodCode = finishingMethodCode;
	}

	public String getFinishingMethodDescription() {
		return finishingMethodDescription;
	}

	public void setFinishingMethodDescription(String finishingMethodDescription) {
		this.finishingMethodDescription = finishingMethodDescription;
	}

	public long getID() {
		return iD;
	}

	public void setID(long iD) {
		this.iD = iD;
	}

	public int getInvoiceFrequencyNumber() {
		return invoiceFrequencyNumber;
	}

	public void setInvoiceFrequencyNumber(int invoiceFrequencyNumber) {
		this.invoiceFrequencyNumber = invoiceFrequencyNumber;
	}

	public double getMaximumAmount() {
		return maximumAmount;
	}

	public void setMaximumAmount(double maximumAmount) {
		this.maximumAmount = maximumAmount;
	}

	public double getMinimumAmount() {
		return minimumAmount;
	}

	public void setMinimumAmount(double minimumAmount) {
		this.minimumAmount = minimumAmount;
	}

	public double getPercentage() {
		return percentage;
	}

	public void setPercentage(double percentage) {
		this.percentage = percentage;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public int getPriceListType() {
		return priceListType;
	}

	public void setPriceListType(int priceListType) {
		this.priceListType = priceListType;
	}

	public double getPricePerMinute() {
		return pricePerMinute;
	}

	public void setPricePerMinute(double pricePerMinute) {
		this.pricePerMinute = pricePerMinute;
	}

	public int getPriceType() {
		return priceType;
	}

	public void setPriceType(int priceType) {
		this.priceType = priceType;
	}

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public String getProductDescription() {
		return productDescription;
	}

	public void setProductDescription(String productDescription) {
		this.productDescription = productDescription;
	}

	public Date getRatificationStartDate() {
		return ratificationStartDate;
	}

	public void setRatificationStartDate(Date ratificationStartDate) {
		this.ratificationStartDate = ratificationStartDate;
	}

	public int getSelectableFor() {
		return selectableFor;
	}

	public void setSelectableFor(int selectableFor) {
		this.selectableFor = selectableFor;
	}

	public String getSizeCode() {
		return sizeCode;
	}

	public void setSizeCode(String sizeCode) {
		this.sizeCode = sizeCode;
	}

	public String getSizeDescription() {
		return sizeDescription;
	}

	public void setSizeDescription(String sizeDescription) {
		this.sizeDescription = sizeDescription;
	}

	public boolean isSoil() {
		return soil;
	}

	public void setSoil(boolean soil) {
		this.soil = soil;
	}

	public String getSystemUser() {
		return systemUser;
	}

	public void setSystemUser(String systemUser) {
		this.systemUser = systemUser;
	}

	public Timestamp getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Timestamp timestamp) {
		this.timestamp = timestamp;
	}

	public int getTypeOfRent() {
		return typeOfRent;
	}

	public void setTypeOfRent(int typeOfRent) {
		this.typeOfRent = typeOfRent;
	}

	public int getVolumePrice() {
		return volumePrice;
	}

	public void setVolumePrice(int volumePrice) {
		this.volumePrice = volumePrice;
	}
}
