/*
 * Carries one transaction as a flat, mutable set of values with no logic: links to customer,
 * invoice, stop and route, the type, who created it and when, a signature string, and a set of
 * generic numeric and text slots. Most fields are boxed, so null tells a value that was never set
 * apart from 0. Only the type, creating user, creation timestamp and route ID are primitive and
 * read 0 when unset.
 */
package obvatia.dto.ra;

import java.io.Serializable;

/**
 * The transaction data that a delegate or service hands on.
 */
public class TransactionDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Boxed like the other links, so a transaction without a customer carries null here, and
	 * unboxing it into a long would throw NullPointerException.
	 */
	private Long customerID;
	private Long invoiceID;
	private Long stopID;
	/**
	 * An int code whose meaning is not set in this class; it defaults to 0, which a reader cannot
	 * tell apart from a type 0 that was set.
	 */
	private int type;
	private long creationSystemUserID;
	/**
	 * A long rather than a date object; nothing in this class fixes the unit or the epoch, so both
	 * sides must agree on them.
	 */
	private long creationTimestamp;
	private Double double1;
	private Double double6;
	private String imageSignature;
	/**
	 * The numbered slots are not contiguous (long1 to long6 plus long12, double1 plus double6), so
	 * a caller cannot loop over them and must use each accessor by name.
	 */
	private Long long1;
	private Long long12;
	private Long long2;
	private Long long3;
	private Long long4;
	private Long long5;
	private Long long6;
	private long routeID;
	private Long stopDtoID;
	private String string1;
	private String string2;
	private String string3;
	private Long transactionDtoID;

	public Long getCustomerID() {
		return customerID;
	}

	public void setCustomerID(Long customerID) {
		this.customerID = customerID;
	}

	public Long getInvoiceID() {
		return invoiceID;
	}

	public void setInvoiceID(Long invoiceID) {
		this.invoiceID = invoiceID;
	}

	public Long getStopID() {
		return stopID;
	}

	public void setStopID(Long stopID) {
		this.stopID = stopID;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getCreationSystemUserID() {
		return creationSystemUserID;
	}

	public void setCreationSystemUserID(long creationSystemUserID) {
		this.creationSystemUserID = creationSystemUserID;
	}

	public long getCreationTimestamp() {
		return creationTimestamp;
	}

	public void setCreationTimestamp(long creationTimestamp) {
		this.creationTimestamp = creationTimestamp;
	}

	public Double getDouble1() {
		return double1;
	}

	public void setDouble1(Double double1) {
		this.double1 = double1;
	}

	public Double getDouble6() {
		return double6;
	}

	public void setDouble6(Double double6) {
		this.double6 = double6;
	}

	public String getImageSignature() {
		return imageSignature;
	}

	public void setImageSignature(String imageSignature) {
		this.imageSignature = imageSignature;
	}

	public Long getLong1() {
		return long1;
	}

	public void setLong1(Long long1) {
		this.long1 = long1;
	}

	public Long getLong12() {
		return long12;
	}

	public void setLong12(Long long12) {
		this.long12 = long12;
	}

	public Long getLong2() {
		return long2;
	}

	public void setLong2(Long long2) {
		this.long2 = long2;
	}

	public Long getLong3() {
		return long3;
	}

	public void setLong3(Long long3) {
		this.long3 = long3;
	}

	public Long getLong4() {
		return long4;
	}

	public void setLong4(Long long4) {
		this.long4 = long4;
	}

	public Long getLong5() {
		return long5;
	}

	public void setLong5(Long long5) {
		this.long5 = long5;
	}

	public Long getLong6() {
		return long6;
	}

	public void setLong6(Long long6) {
		this.long6 = long6;
	}

	public long getRouteID() {
		return routeID;
	}

	public void setRouteID(long routeID) {
		this.routeID = routeID;
	}

	public Long getStopDtoID() {
		return stopDtoID;
	}

	public void setStopDtoID(Long stopDtoID) {
		this.stopDtoID = stopDtoID;
	}

	public String getString1() {
		return string1;
	}

	public void setString1(String string1) {
		this.string1 = string1;
	}

	public String getString2() {
		return string2;
	}

	public void setString2(String string2) {
		this.string2 = string2;
	}

	public String getString3() {
		return string3;
	}

	public void setString3(String string3) {
		this.string3 = string3;
	}

	public Long getTransactionDtoID() {
		return transactionDtoID;
	}

	public void setTransactionDtoID(Long transactionDtoID) {
		this.transactionDtoID = transactionDtoID;
	}
}
