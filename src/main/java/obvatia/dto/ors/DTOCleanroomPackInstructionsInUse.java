/*
 * Holds one packing instruction link in use for a customer's product. It carries the customer, the
 * product, size and finishing method codes with their descriptions, the plpcDateActive and
 * plpcDateInActive dates, a business unit code and description, and a system user ID with a
 * timestamp. Setters store their arguments as given, getters return the stored values, and no
 * field is validated or derived from another. Fields never set read 0 or null.
 */
package obvatia.dto.ors;

import java.io.Serializable;
import java.sql.Date;
import java.sql.Timestamp;

/**
 * A DTOCleanroomPackInstructionsInUse as the persistence delegates read and store it.
 */
public class DTOCleanroomPackInstructionsInUse implements Serializable {
	/**
	 * Kept at 1 so that serialized instances remain readable by this class. Any change breaks
	 * deserialization of data written earlier.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Long customer number with no range check. It reads 0 until setCustomerNumber runs.
	 */
	private long customerNumber;
	private String customerName;
	/**
	 * Each code and its description are separate Strings. Setting productCode does not fill
	 * productDescription, and the same holds for the size and finishing method pairs.
	 */
	private String productCode;
	private String productDescription;
	private String sizeCode;
	private String finishingMethodCode;
	/**
	 * Both are mutable java.sql.Date objects held by reference. Nothing here compares them, so an
	 * inactive date earlier than the active date, or a null inactive date, is kept exactly as
	 * given.
	 */
	private Date plpcDateActive;
	private Date plpcDateInActive;
	private String sizeDescription;
	private String finishingMethodDescription;
	/**
	 * businessUnitCode and businessUnitDescription are independent Strings. A description set
	 * without a code leaves the code null.
	 */
	private String businessUnitCode;
	private String businessUnitDescription;
	private long systemUserID;
	/**
	 * java.sql.Timestamp adds nanosecond precision to a date and time. It is stored by reference
	 * as passed to setTimestamp, and it stays null until that call.
	 */
	private Timestamp timestamp;

	public long getCustomerNumber() {
		return customerNumber;
	}

	public void setCustomerNumber(long customerNumber) {
		this.customerNumber = customerNumber;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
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

	public String getSizeCode() {
		return sizeCode;
	}

	public void setSizeCode(String sizeCode) {
		this.sizeCode = sizeCode;
	}

	public String getFinishingMethodCode() {
		return finishingMethodCode;
	}

	public void setFinishingMethodCode(String finishingMethodCode) {
		this.finishingMethodCode = finishingMethodCode;
	}

	public Date getPlpcDateActive() {
		return plpcDateActive;
	}

	public void setPlpcDateActive(Date plpcDateActive) {
		this.plpcDateActive = plpcDateActive;
	}

	public Date getPlpcDateInActive() {
		return plpcDateInActive;
	}

	public void setPlpcDateInActive(Date plpcDateInActive) {
		this.plpcDateInActive = plpcDateInActive;
	}

	public String getSizeDescription() {
		return sizeDescription;
	}

	public void setSizeDescription(String sizeDescription) {
		this.sizeDescription = sizeDescription;
	}

	public String getFinishingMethodDescription() {
		return finishingMethodDescription;
	}

	public void setFinishingMethodDescription(String finishingMethodDescription) {
		this.finishingMethodDescription = finishingMethodDescription;
	}

	public String getBusinessUnitCode() {
		return businessUnitCode;
	}

	public void setBusinessUnitCode(String businessUnitCode) {
		this.businessUnitCode = businessUnitCode;
	}

	public String getBusinessUnitDescription() {
		return businessUnitDescription;
	}

	public void setBusinessUnitDescription(String businessUnitDescription) {
		this.businessUnitDescription = businessUnitDescription;
	}

	/** The user who last changed the link of the category to the product list line. */
	public void setSystemUserID(long systemUserID) {
		this.systemUserID = systemUserID;
	}

	public void setTimestamp(Timestamp timestamp) {
		this.timestamp = timestamp;
	}
}
