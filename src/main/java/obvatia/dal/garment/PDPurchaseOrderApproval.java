/*
 * Reads purchase order approvals into DTOPurchaseOrderApproval objects, with each row joined to
 * its employee's number and name. The criteria become SQL through PDPOLineConfirmation.where,
 * which is given this class's map from properties to columns. Approvals come back ordered by
 * approval date, with ties broken by ID.
 */
package obvatia.dal.garment;

import obvatia.bl.garment.DTOPurchaseOrderApproval;
import obvatia.dal.StatementHelper;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * Reads PURCHASEORDERAPPROVAL: an approval of a purchase order by an employee, when and by which user it was registered.
 */
@Repository
public final class PDPurchaseOrderApproval implements IPDPurchaseOrderApproval {

	/**
	 * The properties the criteria may name, each with its column; the map is filled once in the
	 * static block below.
	 */
	private static final Map<String, String> COLUMNS = new HashMap<String, String>();
	static {
		COLUMNS.put("purchaseOrderHeader", "POAPP.PURCHASEORDERHEADER_ID");
		COLUMNS.put("employee", "POAPP.EMPLOYEE_ID");
		COLUMNS.put("approvalDate", "POAPP.APPROVALDATE");
	}

	@Override
	public List<DTOPurchaseOrderApproval> getPurchaseOrderApprovalCollectionForPO(SelectionCriteria conditions) throws ServerArchipelException {
		List<Object> values = new ArrayList<Object>();
		// values is passed in empty and then given to the query as its parameters.
		String where = PDPOLineConfirmation.where(conditions, COLUMNS, values);
		List<DTOPurchaseOrderApproval> list = new ArrayList<DTOPurchaseOrderApproval>();
		// Because of the left outer join, an approval with no matching employee still comes back,
		// with a null number and name.
		for (Object[] row : StatementHelper.rows("select POAPP.PURCHASEORDERAPPROVAL_ID, POAPP.PURCHASEORDERHEADER_ID, POAPP.EMPLOYEE_ID, E.EMPLOYEENUMBER, "
				+ "E.NAME, POAPP.APPROVALDATE, POAPP.SYSTEMUSER_ID from PURCHASEORDERAPPROVAL POAPP left outer join EMPLOYEE E on E.EMPLOYEE_ID = "
				+ "POAPP.EMPLOYEE_ID" + (where != null ? " where " + where : "") + " order by POAPP.APPROVALDATE, POAPP.PURCHASEORDERAPPROVAL_ID",
				values.toArray())) {
			DTOPurchaseOrderApproval dto = new DTOPurchaseOrderApproval();
			dto.setPurchaseOrderApprovalID(StatementHelper.toLong(row[0]));
			dto.setPurchaseOrderHeaderID(StatementHelper.toLong(row[1]));
			dto.setEmployeeID(StatementHelper.toLong(row[2]));
			dto.setEmployeeNumber(StatementHelper.toLong(row[3]));
			dto.setEmployeeName((String) row[4]);
			// The date column arrives as a java.util.Date and is turned into a Timestamp; null
			// stays null.
			dto.setApprovalDate(row[5] == null ? null : new Timestamp(((java.util.Date) row[5]).getTime()));
			dto.setSystemUserID(StatementHelper.toLong(row[6]));
			list.add(dto);
		}
		return list;
	}
}
