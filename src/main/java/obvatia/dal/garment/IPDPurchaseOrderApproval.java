package obvatia.dal.garment;

import obvatia.bl.garment.DTOPurchaseOrderApproval;
import obvatia.dal.IPersistenceDelegateBasic;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.List;

/**
 * The approvals of purchase orders by employees (PURCHASEORDERAPPROVAL, whose amounts per period PDPurchaseOrderHeader sums).
 */
public interface IPDPurchaseOrderApproval extends IPersistenceDelegateBasic {

	/** The approvals that the criteria select (purchaseOrderHeader, employee, approvalDate), in the order in which they were given. */
	List<DTOPurchaseOrderApproval> getPurchaseOrderApprovalCollectionForPO(SelectionCriteria conditions) throws ServerArchipelException;
}
