/*
 * Maps a contract product's miscellaneous settings to one CONTRACTPRODUCTMISCELLANEOUS row through
 * the PDContractProductSettings base. The row holds a commission flag, free-text fields and eight
 * optional references: competitors, sales employees, a purchase order and its line, and gain or
 * lost reasons. References are stored as their IDs and come back as objects built from the ID
 * alone, or null where the column is NULL. bind and read walk the constructor's 14 columns in one
 * shared order.
 */
package obvatia.dal.contract;

import obvatia.bl.contract.Competitor;
import obvatia.bl.contract.ContractProductMiscellaneous;
import obvatia.bl.contract.ContractPurchaseOrder;
import obvatia.bl.contract.ContractPurchaseOrderLine;
import obvatia.bl.customer.GainLostReason;
import obvatia.bl.plant.Employee;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for the miscellaneous settings (custom code and description, numbers, competitors) of a contract product (CONTRACTPRODUCTMISCELLANEOUS, one row per contract product).
 */
@Repository
public final class PDContractProductMiscellaneous extends PDContractProductSettings<ContractProductMiscellaneous> implements IPDContractProductMiscellaneous {

	/**
	 * Fourteen columns, so bind returns 15. The base binds the system user at 15, the timestamp at
	 * 16 and CONTRACTPRODUCT_ID, the update's where key, at 17.
	 */
	public PDContractProductMiscellaneous() {
		super("CONTRACTPRODUCTMISCELLANEOUS", "COMMISSIONPAYABLE", "CUSTOMCODE", "CUSTOMDESCRIPTION", "EANNUMBER", "GAINCOMPETITOR_ID", "LOSTCOMPETITOR_ID", "NANNUMBER", "REMARK", "SALESEMPLOYEE_ID", "SALESEMPLOYEE2_ID", "CONTRACTPURCHASEORDER_ID", "CONTRACTPURCHASEORDERLINE_ID", "GAINREASON_ID", "LOSTREASON_ID");
	}

	@Override
	protected ContractProductMiscellaneous newObject(long contractProductID) {
		return new ContractProductMiscellaneous(contractProductID);
	}

	@Override
	protected int bind(PreparedStatement stmt, int index, ContractProductMiscellaneous po) throws SQLException {
		stmt.setString(index++, yn(po.isCommissionPayable()));
		// Text fields are passed as they are, null included. They are read back with getString,
		// which gives null for a NULL column.
		stmt.setString(index++, po.getCustomCode());
		stmt.setString(index++, po.getCustomDescription());
		stmt.setString(index++, po.getEanNumber());
		// Each optional reference takes one parameter whether set or not: its ID, or NULL typed
		// NUMERIC when absent. This keeps the index aligned with the column list.
		if (po.getGainCompetitor() == null)
			stmt.setNull(index++, Types.NUMERIC);
		else
			stmt.setLong(index++, po.getGainCompetitor().getID());
		if (po.getLostCompetitor() == null)
			stmt.setNull(index++, Types.NUMERIC);
		else
			stmt.setLong(index++, po.getLostCompetitor().getID());
		stmt.setString(index++, po.getNanNumber());
		stmt.setString(index++, po.getRemark());
		if (po.getSalesEmployee() == null)
			stmt.setNull(index++, Types.NUMERIC);
		else
			stmt.setLong(index++, po.getSalesEmployee().getID());
		if (po.getSalesEmployee2() == null)
			stmt.setNull(index++, Types.NUMERIC);
		else
			stmt.setLong(index++, po.getSalesEmployee2().getID());
		if (po.getContractPurchaseOrder() == null)
			stmt.setNull(index++, Types.NUMERIC);
		else
			stmt.setLong(index++, po.getContractPurchaseOrder().getID());
		if (po.getContractPurchaseOrderLine() == null)
			stmt.setNull(index++, Types.NUMERIC);
		else
			stmt.setLong(index++, po.getContractPurchaseOrderLine().getID());
		if (po.getGainReason() == null)
			stmt.setNull(index++, Types.NUMERIC);
		else
			stmt.setLong(index++, po.getGainReason().getID());
		if (po.getLostReason() == null)
			stmt.setNull(index++, Types.NUMERIC);
		else
			stmt.setLong(index++, po.getLostReason().getID());
		return index;
	}

	@Override
	protected int read(ResultSet rs, int index, ContractProductMiscellaneous po) throws SQLException {
		// Only 'Y' reads as payable; NULL reads false.
		po.setCommissionPayable("Y".equals(rs.getString(index++)));
		po.setCustomCode(rs.getString(index++));
		po.setCustomDescription(rs.getString(index++));
		po.setEanNumber(rs.getString(index++));
		// getLong returns 0 for NULL, so wasNull must be checked straight after it, before the
		// next getter, to tell "no competitor" from ID 0.
		long gainCompetitorID = rs.getLong(index++);
		po.setGainCompetitor(rs.wasNull() ? null : new Competitor(gainCompetitorID));
		long lostCompetitorID = rs.getLong(index++);
		po.setLostCompetitor(rs.wasNull() ? null : new Competitor(lostCompetitorID));
		po.setNanNumber(rs.getString(index++));
		po.setRemark(rs.getString(index++));
		long salesEmployeeID = rs.getLong(index++);
		po.setSalesEmployee(rs.wasNull() ? null : new Employee(salesEmployeeID));
		long salesEmployee2ID = rs.getLong(index++);
		po.setSalesEmployee2(rs.wasNull() ? null : new Employee(salesEmployee2ID));
		long contractPurchaseOrderID = rs.getLong(index++);
		po.setContractPurchaseOrder(rs.wasNull() ? null : new ContractPurchaseOrder(contractPurchaseOrderID));
		long contractPurchaseOrderLineID = rs.getLong(index++);
		po.setContractPurchaseOrderLine(rs.wasNull() ? null : new ContractPurchaseOrderLine(contractPurchaseOrderLineID));
		long gainReasonID = rs.getLong(index++);
		po.setGainReason(rs.wasNull() ? null : new GainLostReason(gainReasonID));
		long lostReasonID = rs.getLong(index++);
		po.setLostReason(rs.wasNull() ? null : new GainLostReason(lostReasonID));
		// Returns 15, where the base reads SYSTEMUSER_ID and then TIMESTAMP.
		return index;
	}
}
