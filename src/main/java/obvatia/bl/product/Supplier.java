/*
 * Holds a supplier's number, name, currency, payment and buyer text, order form remark and four
 * integer setting codes. Each sits behind a plain getter and setter with no validation.
 */
package obvatia.bl.product;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Currency;

/**
 * A Supplier as the persistence delegates read and store it.
 */
public class Supplier extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * Starts null; no default currency is applied.
	 */
	private Currency currency;
	/**
	 * Held apart from the id given to the id constructor; the two are not tied together here.
	 */
	private int supplierNumber;
	private String name;
	/**
	 * fileLayout, sendPurchaseOrder, supplierType and electronicDataTransfer are raw ints that
	 * default to 0; any int is accepted.
	 */
	private int fileLayout;
	private int sendPurchaseOrder;
	private int supplierType;
	private int electronicDataTransfer;
	/**
	 * Payment terms, buyer code and remark are free text and may be null or empty.
	 */
	private String paymentTerms;
	private String buyerCode;
	private String orderFormRemark;

	public Supplier() {
		super();
	}

	public Supplier(long id) {
		super(id);
	}

	public Currency getCurrency() {
		return currency;
	}

	public void setCurrency(Currency currency) {
		this.currency = currency;
	}

	public int getSupplierNumber() {
		return supplierNumber;
	}

	public void setSupplierNumber(int supplierNumber) {
		this.supplierNumber = supplierNumber;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getFileLayout() {
		return fileLayout;
	}

	public void setFileLayout(int fileLayout) {
		this.fileLayout = fileLayout;
	}

	public int getSendPurchaseOrder() {
		return sendPurchaseOrder;
	}

	public void setSendPurchaseOrder(int sendPurchaseOrder) {
		this.sendPurchaseOrder = sendPurchaseOrder;
	}

	public int getSupplierType() {
		return supplierType;
	}

	public void setSupplierType(int supplierType) {
		this.supplierType = supplierType;
	}

	public int getElectronicDataTransfer() {
		return electronicDataTransfer;
	}

	public void setElectronicDataTransfer(int electronicDataTransfer) {
		this.electronicDataTransfer = electronicDataTransfer;
	}

	public String getPaymentTerms() {
		return paymentTerms;
	}

	public void setPaymentTerms(String paymentTerms) {
		this.paymentTerms = paymentTerms;
	}

	public String getBuyerCode() {
		return buyerCode;
	}

	public void setBuyerCode(String buyerCode) {
		this.buyerCode = buyerCode;
	}

	public String getOrderFormRemark() {
		return orderFormRemark;
	}

	public void setOrderFormRemark(String orderFormRemark) {
		this.orderFormRemark = orderFormRemark;
	}
}
