/*
 * Holds a purchase order number, a single-customer flag and a list of purchase order customer
 * DTOs.
 */
package obvatia.bl.contract;

import obvatia.bl.PersistentObject;
import obvatia.dto.contract.DTOContractPurchaseOrderCustomer;

import java.util.ArrayList;

/**
 * A contract purchase order.
 */
public class ContractPurchaseOrder extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private String purchaseOrderNumber;
	private boolean singleCustomerPO;
	/**
	 * The list is null until set. The setter keeps the caller's list and the getter returns it, so
	 * changes made through either reference change this order's customers. singleCustomerPO is not
	 * checked against the list size, so true is stored even with several customers.
	 */
	private ArrayList<DTOContractPurchaseOrderCustomer> contractPOCustomers;

	public ContractPurchaseOrder() {
		super();
	}

	public ContractPurchaseOrder(long id) {
		super(id);
	}

	public String getPurchaseOrderNumber() {
		return purchaseOrderNumber;
	}

	public void setPurchaseOrderNumber(String purchaseOrderNumber) {
		this.purchaseOrderNumber = purchaseOrderNumber;
	}

	public boolean isSingleCustomerPO() {
		return singleCustomerPO;
	}

	public void setSingleCustomerPO(boolean singleCustomerPO) {
		this.singleCustomerPO = singleCustomerPO;
	}

	public ArrayList<DTOContractPurchaseOrderCustomer> getContractPOCustomers() {
		return contractPOCustomers;
	}

	public void setContractPOCustomers(ArrayList<DTOContractPurchaseOrderCustomer> contractPOCustomers) {
		this.contractPOCustomers = contractPOCustomers;
	}
}
