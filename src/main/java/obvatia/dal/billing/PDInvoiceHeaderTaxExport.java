/*
 * Maps InvoiceHeaderTaxExport objects to INVOICEHEADERTAXEXPORT rows, one per invoice header ID.
 * create and store share bindValues for the eight non-key columns, and only the placement of the
 * ID differs: first in the insert, last in the update's where clause. loadInfo and getCollection
 * read rows back through read in COLUMNS order. existsRecord checks for a row through the static
 * exists helper, which runs a query with one long parameter and reports whether it returns a row.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.InvoiceHeaderTaxExport;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for INVOICEHEADERTAXEXPORT: the report of an invoice to the Hungarian tax authority, keyed by
 * the invoice header (INVOICEHEADER_ID); a report sent again overwrites the row.
 */
@Repository
public final class PDInvoiceHeaderTaxExport extends PersistenceDelegate<InvoiceHeaderTaxExport> implements IPDInvoiceHeaderTaxExport {

	/**
	 * Nine columns, the invoice header ID first; the insert, the selects and read all follow this
	 * order.
	 */
	private static final String COLUMNS = "INVOICEHEADER_ID, STATUS, REQUESTNUMBER, TRANSACTIONID, EXPORTSTATUS, ERRORCODE, MESSAGE, SYSTEMUSER_ID, TIMESTAMP";

	public PDInvoiceHeaderTaxExport() {
		CREATE = "insert into INVOICEHEADERTAXEXPORT (" + COLUMNS + ") values (" + getParams(9) + ")";
		LOAD = "select " + COLUMNS + " from INVOICEHEADERTAXEXPORT where INVOICEHEADER_ID = ?";
		STORE = "update INVOICEHEADERTAXEXPORT set STATUS = ?, REQUESTNUMBER = ?, TRANSACTIONID = ?, EXPORTSTATUS = ?, ERRORCODE = ?, MESSAGE = ?, "
				+ "SYSTEMUSER_ID = ?, TIMESTAMP = ? where INVOICEHEADER_ID = ?";
		REMOVE = "delete from INVOICEHEADERTAXEXPORT where INVOICEHEADER_ID = ?";
	}

	@Override
	public long create(PreparedStatement stmt, InvoiceHeaderTaxExport po, long sysUserID) throws Exception {
		// The ID goes to placeholder 1, and bindValues fills 2 to 9.
		stmt.setLong(1, po.getID());
		bindValues(stmt, 2, po, sysUserID);
		stmt.executeUpdate();
		return po.getID();
	}

	@Override
	public void store(PreparedStatement stmt, InvoiceHeaderTaxExport po, long sysUserID) throws Exception {
		// The values take placeholders 1 to 8, so the returned index is 9, the ID in the where
		// clause.
		int index = bindValues(stmt, 1, po, sysUserID);
		stmt.setLong(index, po.getID());
		// No row exists for this invoice header, so the update changed nothing: this is reported
		// as NO_DATA_FOUND.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	/**
	 * Binds status, request number, transaction ID, export status, error code, message, user and
	 * write time, and returns index + 8.
	 */
	private static int bindValues(PreparedStatement stmt, int index, InvoiceHeaderTaxExport po, long sysUserID) throws SQLException {
		stmt.setString(index++, po.getStatus());
		stmt.setString(index++, po.getRequestNumber());
		stmt.setString(index++, po.getTransactionID());
		stmt.setInt(index++, po.getExportStatus());
		stmt.setString(index++, po.getErrorCode());
		stmt.setString(index++, po.getMessage());
		stmt.setLong(index++, sysUserID);
		// The write time is taken when the statement is bound, not from po.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, InvoiceHeaderTaxExport po) throws Exception {
		ResultSet rs = null;
		try {
			// LOAD has one placeholder, the invoice header ID.
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			// Only the first row is read; the key is the invoice header ID, so it matches at most
			// one row.
			read(rs, po);
		} finally {
			DbUtils.close(rs);
		}
	}

	/**
	 * Reads the columns in COLUMNS order into po and returns po.
	 */
	private static InvoiceHeaderTaxExport read(ResultSet rs, InvoiceHeaderTaxExport po) throws SQLException {
		int index = 1;
		po.setID(rs.getLong(index++));
		po.setStatus(rs.getString(index++));
		po.setRequestNumber(rs.getString(index++));
		po.setTransactionID(rs.getString(index++));
		po.setExportStatus(rs.getInt(index++));
		po.setErrorCode(rs.getString(index++));
		po.setMessage(rs.getString(index++));
		po.setSystemUserID(rs.getLong(index++));
		po.setTimestamp(rs.getTimestamp(index));
		return po;
	}

	@Override
	public ArrayList<InvoiceHeaderTaxExport> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<InvoiceHeaderTaxExport> al = new ArrayList<InvoiceHeaderTaxExport>();
		try {
			String sqlWhere = getSQLWhere(sc);
			stmt = Transaction.getConnection().prepareStatement("select " + COLUMNS + " from INVOICEHEADERTAXEXPORT"
					+ (sqlWhere != null ? " where " + sqlWhere : "") + " order by INVOICEHEADER_ID");
			// Variables are bound only when the criteria produced a where clause.
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next())
				al.add(read(rs, new InvoiceHeaderTaxExport()));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		// Rows come ordered by invoice header ID; the list is empty when nothing matches.
		return al;
	}

	@Override
	public boolean existsRecord(long invoiceHeaderID) throws ServerArchipelException {
		return exists("select 1 from INVOICEHEADERTAXEXPORT where INVOICEHEADER_ID = ?", invoiceHeaderID);
	}

	/**
	 * sql must have exactly one placeholder, which receives id; the result is true when the query
	 * returns at least one row.
	 */
	static boolean exists(String sql, long id) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(sql);
			stmt.setLong(1, id);
			rs = stmt.executeQuery();
			return rs.next();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
			// Reached only after the handler returns, and then the answer is false.
			return false;
		} finally {
			DbUtils.close(rs, stmt);
		}
	}
}
