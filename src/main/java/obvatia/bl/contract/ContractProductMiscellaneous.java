/*
 * Keeps the remaining details of a contract product line: a commission flag, a custom code and
 * description, eanNumber and nanNumber, a remark, two sales employees, a purchase order with its
 * line, and the competitor and reason recorded for a gain and for a loss. Every accessor simply
 * reads or writes its field, so strings are not trimmed or checked and any reference may be null.
 */
package obvatia.bl.contract;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.GainLostReason;
import obvatia.bl.plant.Employee;

/**
 * A contract product miscellaneous.
 */
public class ContractProductMiscellaneous extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private boolean commissionPayable;
	private String customCode;
	private String customDescription;
	/**
	 * eanNumber and nanNumber are Strings, so leading zeros are kept, and no length or check digit
	 * is verified here.
	 */
	private String eanNumber;
	/**
	 * Gain and loss values form separate pairs: gainCompetitor with gainReason, and lostCompetitor
	 * with lostReason. Nothing stops a gain and a loss from both being set.
	 */
	private Competitor gainCompetitor;
	private Competitor lostCompetitor;
	private String nanNumber;
	private String remark;
	private Employee salesEmployee;
	/**
	 * salesEmployee2 is independent of salesEmployee; it may hold the same Employee, or be set
	 * while the first is null.
	 */
	private Employee salesEmployee2;
	private ContractPurchaseOrder contractPurchaseOrder;
	/**
	 * Nothing here ties the line to contractPurchaseOrder. ContractPurchaseOrderLine declares no
	 * fields of its own, so setting a line that belongs to another order is not detected.
	 */
	private ContractPurchaseOrderLine contractPurchaseOrderLine;
	private GainLostReason gainReason;
	private GainLostReason lostReason;

	public ContractProductMiscellaneous() {
		super();
	}

	public ContractProductMiscellaneous(long id) {
		super(id);
	}

	public boolean isCommissionPayable() {
		return commissionPayable;
	}

	public void setCommissionPayable(boolean commissionPayable) {
		this.commissionPayable = commissionPayable;
	}

	public String getCustomCode() {
		return customCode;
	}

	public void setCustomCode(String customCode) {
		this.customCode = customCode;
	}

	public String getCustomDescription() {
		return customDescription;
	}

	public void setCustomDescription(String customDescription) {
		this.customDescription = customDescription;
	}

	public String getEanNumber() {
		return eanNumber;
	}

	public void setEanNumber(String eanNumber) {
		this.eanNumber = eanNumber;
	}

	public Competitor getGainCompetitor() {
		return gainCompetitor;
	}

	public void setGainCompetitor(Competitor gainCompetitor) {
		this.gainCompetitor = gainCompetitor;
	}

	public Competitor getLostCompetitor() {
		return lostCompetitor;
	}

	public void setLostCompetitor(Competitor lostCompetitor) {
		this.lostCompetitor = lostCompetitor;
	}

	public String getNanNumber() {
		return nanNumber;
	}

	public void setNanNumber(String nanNumber) {
		this.nanNumber = nanNumber;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Employee getSalesEmployee() {
		return salesEmployee;
	}

	public void setSalesEmployee(Employee salesEmployee) {
		this.salesEmployee = salesEmployee;
	}

	public Employee getSalesEmployee2() {
		return salesEmployee2;
	}

	public void setSalesEmployee2(Employee salesEmployee2) {
		this.salesEmployee2 = salesEmployee2;
	}

	public ContractPurchaseOrder getContractPurchaseOrder() {
		return contractPurchaseOrder;
	}

	public void setContractPurchaseOrder(ContractPurchaseOrder contractPurchaseOrder) {
		this.contractPurchaseOrder = contractPurchaseOrder;
	}

	public ContractPurchaseOrderLine getContractPurchaseOrderLine() {
		return contractPurchaseOrderLine;
	}

	public void setContractPurchaseOrderLine(ContractPurchaseOrderLine contractPurchaseOrderLine) {
		this.contractPurchaseOrderLine = contractPurchaseOrderLine;
	}

	public GainLostReason getGainReason() {
		return gainReason;
	}

	public void setGainReason(GainLostReason gainReason) {
		this.gainReason = gainReason;
	}

	public GainLostReason getLostReason() {
		return lostReason;
	}

	public void setLostReason(GainLostReason lostReason) {
		this.lostReason = lostReason;
	}
}
