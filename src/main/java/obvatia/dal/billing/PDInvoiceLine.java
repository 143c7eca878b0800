package obvatia.dal.billing;

import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.stereotype.Repository;

/**
 * Invoice lines (INVOICELINE: INVOICEHEADER_ID, LINENUMBER, DESCRIPTION, AMOUNT as the first commit's SQL reads them)
 * and the contract purchase order that a line is charged to (CONTRACTPURCHASEORDER_ID; null = no PO attached). Moving
 * lines between purchase orders is what ContractPurchaseOrderService does with them.
 */
@Repository
public final class PDInvoiceLine implements IPDInvoiceLine {

	/**
	 * The net amount of the invoice's lines that are charged to no purchase order.
	 */
	@Override
	public double getAmountOfInvoiceLinesWithNoAttachedPO(long invoiceHeaderID) throws ServerArchipelException {
		return sumAmount("select coalesce(sum(IL.AMOUNT), 0) from INVOICELINE IL where IL.INVOICEHEADER_ID = ? and IL.CONTRACTPURCHASEORDER_ID is null",
				invoiceHeaderID, -1);
	}

	/**
	 * The net amount of the invoice's lines that are charged to the purchase order.
	 */
	@Override
	public double getInvoiceAmountForPO(long contractPOID, long invoiceHeaderID) throws ServerArchipelException {
		return sumAmount("select coalesce(sum(IL.AMOUNT), 0) from INVOICELINE IL where IL.INVOICEHEADER_ID = ? and IL.CONTRACTPURCHASEORDER_ID = ?",
				invoiceHeaderID, contractPOID);
	}

	private double sumAmount(String sql, long invoiceHeaderID, long contractPOID) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(sql);
			stmt.setLong(1, invoiceHeaderID);
			if (contractPOID != -1)
				stmt.setLong(2, contractPOID);
			rs = stmt.executeQuery();
			return rs.next() ? rs.getDouble(1) : 0;
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return 0;
	}

	/**
	 * The line number and description of each of the invoice's lines charged to the purchase order, in line number
	 * order, separated by ", " (the text that the change of a line's purchase order is logged with).
	 */
	@Override
	public String getInvoiceLinesAndDescriptionConnectedToCPO(long contractPOID, long invoiceHeaderID) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		StringBuilder lines = new StringBuilder();
		try {
			stmt = Transaction.getConnection().prepareStatement("select IL.LINENUMBER, IL.DESCRIPTION from INVOICELINE IL"
					+ " where IL.INVOICEHEADER_ID = ? and IL.CONTRACTPURCHASEORDER_ID = ? order by IL.LINENUMBER");
			stmt.setLong(1, invoiceHeaderID);
			stmt.setLong(2, contractPOID);
			rs = stmt.executeQuery();
			while (rs.next()) {
				if (lines.length() > 0)
					lines.append(", ");
				lines.append(rs.getInt(1)).append(' ').append(rs.getString(2) == null ? "" : rs.getString(2));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return lines.toString();
	}

	/**
	 * Charges the invoice's lines that have no purchase order to the new one.
	 */
	@Override
	public void updateInvoiceLinesWithNewContractPO(long newContractPOID, long invoiceHeaderID) throws ServerArchipelException {
		update("update INVOICELINE set CONTRACTPURCHASEORDER_ID = ? where INVOICEHEADER_ID = ? and CONTRACTPURCHASEORDER_ID is null",
				newContractPOID, invoiceHeaderID, -1);
	}

	/**
	 * Moves the invoice's lines from the old purchase order to the new one.
	 */
	@Override
	public void changeContractPO(long oldContractPOID, long newContractPOID, long invoiceHeaderID) throws ServerArchipelException {
		update("update INVOICELINE set CONTRACTPURCHASEORDER_ID = ? where INVOICEHEADER_ID = ? and CONTRACTPURCHASEORDER_ID = ?",
				newContractPOID, invoiceHeaderID, oldContractPOID);
	}

	private void update(String sql, long newContractPOID, long invoiceHeaderID, long oldContractPOID) throws ServerArchipelException {
		PreparedStatement stmt = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(sql);
			stmt.setLong(1, newContractPOID);
			stmt.setLong(2, invoiceHeaderID);
			if (oldContractPOID != -1)
				stmt.setLong(3, oldContractPOID);
			stmt.executeUpdate();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}
}
