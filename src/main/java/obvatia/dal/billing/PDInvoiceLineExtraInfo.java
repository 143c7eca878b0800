/*
 * Reads and writes INVOICELINEEXTRAINFO, which holds one tax record per invoice line keyed by
 * INVOICELINE_ID. Each record has a tax percentage, a tax amount, two tax area IDs and an audit
 * user and timestamp. The constructor builds the generic insert, update, delete and single-row
 * select from one shared column list. The inherited persistence machinery prepares those
 * statements and hands them to create, store and loadInfo, whose bind and read positions follow
 * that list's order. The remaining methods run their own SQL on the connection from Transaction
 * and work per invoice line or per invoice header; each passes failures to
 * ExceptionHandlerServer.handle.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.InvoiceLineExtraInfo;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dto.ra.TransactionDTO;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

@Repository
final public class PDInvoiceLineExtraInfo extends PersistenceDelegate<InvoiceLineExtraInfo>
		implements IPDInvoiceLineExtraInfo {
	/**
	 * TABLE_FIELDS must be assigned before the getSQL calls, because the insert and single-row
	 * select concatenate it; a Java null would be written into the SQL as the text "null".
	 */
	public PDInvoiceLineExtraInfo() {
		// This order fixes the positions used everywhere. The key is column 1, and columns 2 to 7
		// are what loadInvoiceLineExtraInfo reads and createOrStore binds after the key.
		this.TABLE_FIELDS = "INVOICELINE_ID, TOTALTAXPERCENTAGE, TOTALTAX, TAXAREAID, TAXAREAID2, SYSTEMUSER_ID, TIMESTAMP";
		this.CREATE = getSQLInsert();
		this.STORE = getSQLUpdate();
		this.REMOVE = getSQLDelete();
		this.LOAD = getSQLSelectOneRecord();
	}

	@Override
	public ArrayList<InvoiceLineExtraInfo> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<InvoiceLineExtraInfo> al = null;
		try {
			// The base query ends in "where 0 = 0", so any criteria can be appended with a plain
			// AND.
			String sqlStatement = getSQLSelectAll();
			String sqlWhere = getSQLWhere(sc);
			if (sqlWhere != null) {
				sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
			}
			stmt = con.prepareStatement(sqlStatement);
			// Variables are bound only when criteria produced a where clause, because otherwise
			// the statement has no placeholders.
			if (sqlWhere != null) {
				doBindVariables(stmt, sc);
			}
			rs = stmt.executeQuery();
			// The fetch size is only a starting capacity for the list; the list still grows to
			// hold every row.
			al = new ArrayList<InvoiceLineExtraInfo>(rs.getFetchSize());
			while (rs.next()) {
				// Column 1 is INVOICELINE_ID and becomes the object's ID; the remaining columns
				// are read from position 2.
				InvoiceLineExtraInfo invoicelineextrainfo = new InvoiceLineExtraInfo(rs.getLong(1));
				loadInvoiceLineExtraInfo(rs, 2, invoicelineextrainfo);
				al.add(invoicelineextrainfo);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, InvoiceLineExtraInfo invoicelineextrainfo) throws SQLException {
		// A null target is ignored without touching the statement.
		if (invoicelineextrainfo == null) {
			return;
		}
		ResultSet rs = null;
		try {
			stmt.setLong(1, invoicelineextrainfo.getID());
			rs = stmt.executeQuery();
			// A missing row is reported as an SQLException whose vendor code is NO_DATA_FOUND.
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			loadInvoiceLineExtraInfo(rs, 2, invoicelineextrainfo);
		} finally {
			DbUtils.close(rs);
		}
	}

	/**
	 * Reads six consecutive columns starting at index and returns the position of the last column
	 * read, not the next free one. For example, index 2 reads columns 2 to 7 and returns 7.
	 */
	public int loadInvoiceLineExtraInfo(ResultSet rs, int index, InvoiceLineExtraInfo invoiceLineExtraInfo)
			throws SQLException {
		invoiceLineExtraInfo.setTotalTaxPercentage(rs.getDouble(index++));
		invoiceLineExtraInfo.setTotalTax(rs.getDouble(index++));
		invoiceLineExtraInfo.setTaxAreaId(rs.getString(index++));
		invoiceLineExtraInfo.setTaxAreaId2(rs.getString(index++));
		invoiceLineExtraInfo.setSystemUserID(rs.getLong(index++));
		invoiceLineExtraInfo.setTimestamp(rs.getTimestamp(index));
		return index;
	}

	/**
	 * For an insert, the key is bound at 1 and the fields at 2 to 7, matching TABLE_FIELDS. For an
	 * update, the SET values take 1 to 6 and the key goes last at 7 for the WHERE clause. The key
	 * always comes from the caller, and the audit timestamp is always the current time rather than
	 * the object's own value.
	 */
	public long createOrStore(PreparedStatement stmt, InvoiceLineExtraInfo invoicelineextrainfo, long sysUserID,
			boolean createOperation) throws SQLException {
		int index = 1;
		if (createOperation) {
			stmt.setLong(index++, invoicelineextrainfo.getID());
		}
		stmt.setDouble(index++, invoicelineextrainfo.getTotalTaxPercentage());
		stmt.setDouble(index++, invoicelineextrainfo.getTotalTax());
		stmt.setString(index++, invoicelineextrainfo.getTaxAreaId());
		stmt.setString(index++, invoicelineextrainfo.getTaxAreaId2());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new java.sql.Timestamp(System.currentTimeMillis()));
		if (!createOperation) {
			stmt.setLong(index, invoicelineextrainfo.getID());
		}
		int rows = stmt.executeUpdate();
		// Only updates are checked, so storing a line with no existing row fails with
		// NO_DATA_FOUND.
		if (!createOperation && rows == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
		return invoicelineextrainfo.getID();
	}

	/**
	 * Finds the rows to delete through INVOICELINE. If the header's invoice lines were removed
	 * first, the subquery would match nothing and these rows would stay.
	 */
	@Override
	public void deleteLinesForInvoiceHeader(long invoiceHeaderID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		String sqlStatement = "delete" //
				+ " from INVOICELINEEXTRAINFO ILEI " //
				+ " where ILEI.INVOICELINE_ID in" //
				+ "        (select IL.INVOICELINE_ID" //
				+ "           from INVOICELINE IL" //
				+ "          where IL.INVOICEHEADER_ID = ?)";
		try {
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, invoiceHeaderID);
			stmt.executeUpdate();
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}

	@Override
	public long create(PreparedStatement stmt, InvoiceLineExtraInfo invoiceLineExtraInfo, long sysUserID)
			throws SQLException {
		return createOrStore(stmt, invoiceLineExtraInfo, sysUserID, true);
	}

	@Override
	public void store(PreparedStatement stmt, InvoiceLineExtraInfo invoiceLineExtraInfo, long sysUserID)
			throws SQLException {
		createOrStore(stmt, invoiceLineExtraInfo, sysUserID, false);
	}

	@Override
	public double getTotalTax(long invoiceLineID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		// Stays 0 when the line has no row. getDouble also yields 0 for a NULL TOTALTAX, so
		// neither case can be told apart from a stored zero.
		double totalTax = 0;
		try {
			String sqlStatement = "select ILEI.TOTALTAX" + " from INVOICELINEEXTRAINFO ILEI"
					+ " where ILEI.INVOICELINE_ID = ?";
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, invoiceLineID);
			rs = stmt.executeQuery();
			if (rs.next()) {
				totalTax = rs.getDouble(1);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return totalTax;
	}

	private String getSQLSelectAll() {
		return //
		" select " + TABLE_FIELDS //
				+ " from INVOICELINEEXTRAINFO " //
				+ " where 0 = 0 ";
	}

	private String getSQLSelectOneRecord() {
		return " select " + TABLE_FIELDS //
				+ " from INVOICELINEEXTRAINFO " //
				+ " where INVOICELINE_ID = ? ";
	}

	/**
	 * The seven placeholders must match the seven TABLE_FIELDS columns, in the same order.
	 */
	private String getSQLInsert() {
		return " insert into INVOICELINEEXTRAINFO " //
				+ " (" + TABLE_FIELDS + ") " //
				+ " values ( " + getParams(7) + " )";
	}

	/**
	 * The SET order is the binding order createOrStore uses for store, with the key bound last.
	 */
	private String getSQLUpdate() {
		return " update INVOICELINEEXTRAINFO " //
				+ " set " //
				+ " TOTALTAXPERCENTAGE = ?, TOTALTAX = ?, TAXAREAID = ?, TAXAREAID2 = ?, SYSTEMUSER_ID = ?, " //
				+ "TIMESTAMP = ? " //
				+ " where INVOICELINE_ID = ? ";
	}

	private static String getSQLDelete() {
		return " delete from INVOICELINEEXTRAINFO "//
				+ "where INVOICELINE_ID = ? ";
	}

	/**
	 * Upserts one record per invoice line of the header from the log rows of the given batch.
	 * Lines are matched by LINENUMBER to LINEITEMNUMBER, and by a DOCUMENTNUMBER equal to
	 * invoiceNumber once trailing characters are trimmed. Matched rows get the rate, tax and
	 * TAXAREAID but keep TAXAREAID2; inserted rows leave TAXAREAID2 unset.
	 */
	@Override
	public void createOrUpdateLinesForVertex(long batchID, String invoiceNumber, long invoiceHeaderID)
			throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		try {
			String sqlStatement = "merge into INVOICELINEEXTRAINFO ILEI" //
					+ " using (select IL.INVOICELINE_ID," //
					+ "               VTL.COMBINEDRATE," //
					+ "               VTL.TOTALLINEITEMTAX," //
					+ "               VTL.TAXAREAID" //
					+ "          from INVOICELINE IL" //
					+ "          join VERTEXTRANSACTIONLOG VTL" //
					+ "            on VTL.LINEITEMNUMBER = IL.LINENUMBER" //
					+ "           and VTL.BATCHID = ?" //
					+ "           and RTRIM(VTL.DOCUMENTNUMBER, ?) = ?" //
					+ "         where IL.INVOICEHEADER_ID = ?) INFO" //
					+ " on (ILEI.INVOICELINE_ID = INFO.INVOICELINE_ID)" //
					+ " when matched then" //
					+ "   update" //
					+ "      set ILEI.TOTALTAXPERCENTAGE = INFO.COMBINEDRATE," //
					+ "          ILEI.TOTALTAX           = INFO.TOTALLINEITEMTAX," //
					+ "          ILEI.SYSTEMUSER_ID      = ?," //
					+ "          ILEI.TIMESTAMP          = ?," //
					+ "          ILEI.TAXAREAID          = INFO.TAXAREAID" //
					+ " when not matched then" //
					+ "   insert" //
					+ "     (INVOICELINE_ID," //
					+ "      TOTALTAXPERCENTAGE," //
					+ "      TOTALTAX," //
					+ "      SYSTEMUSER_ID," //
					+ "      timestamp," //
					+ "      TAXAREAID)" //
					+ "   values" //
					+ "     (INFO.INVOICELINE_ID," //
					+ "      INFO.COMBINEDRATE," //
					+ "      INFO.TOTALLINEITEMTAX," //
					+ "      ?," //
					+ "      ?," //
					+ "      INFO.TAXAREAID) ";
			stmt = con.prepareStatement(sqlStatement);
			// The eight placeholders are: batch, trim characters, invoice number, header, then
			// user and timestamp for the update branch, then user and timestamp again for the
			// insert branch.
			int index = 1;
			stmt.setLong(index++, batchID);
			// This string is the set of characters RTRIM strips from the end of DOCUMENTNUMBER
			// before comparing.
			stmt.setString(index++, "LD");
			stmt.setString(index++, invoiceNumber);
			stmt.setLong(index++, invoiceHeaderID);
			stmt.setLong(index++, getSysUserID());
			stmt.setTimestamp(index++, new java.sql.Timestamp(System.currentTimeMillis()));
			stmt.setLong(index++, getSysUserID());
			stmt.setTimestamp(index, new java.sql.Timestamp(System.currentTimeMillis()));
			stmt.executeUpdate();
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}

	/**
	 * Inserts a copy of the source line's record under toInvoiceLineID, with the current user and
	 * time. If the source has no record, nothing is inserted.
	 */
	@Override
	public void copyLinesForCreditInvoice(long fromInvoiceLineID, long toInvoiceLineID,
			boolean isPartlyCreditedForPercentageSpecialChargeLine) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		try {
			// The tax column is either the negated source tax, or the target line's AMOUNT (0 if
			// absent) times the source percentage. For example, AMOUNT -50 and percentage 0.2 give
			// -10.
			String sqlStatement = "insert into INVOICELINEEXTRAINFO (" + TABLE_FIELDS + ") "
					+ " (select ?," //
					+ "          TOTALTAXPERCENTAGE, "
					+ (isPartlyCreditedForPercentageSpecialChargeLine
							? "         nvl((select AMOUNT from INVOICELINE where INVOICELINE_ID = ?),0) * TOTALTAXPERCENTAGE, " //
							: "        -TOTALTAX, ") //
					+ "\t\t\t\t  TAXAREAID, " //
					+ "\t\t\t\t  TAXAREAID2," //
					+ "          ?," //
					+ "          ?" //
					+ "     from INVOICELINEEXTRAINFO" //
					+ "    where INVOICELINE_ID = ?)";
			stmt = con.prepareStatement(sqlStatement);
			int index = 1;
			stmt.setLong(index++, toInvoiceLineID);
			// The extra placeholder exists only in the percentage variant, which shifts the later
			// positions: fromInvoiceLineID is bound at 5 in that case and at 4 otherwise.
			if (isPartlyCreditedForPercentageSpecialChargeLine) {
				stmt.setLong(index++, toInvoiceLineID);
			}
			stmt.setLong(index++, getSysUserID());
			stmt.setTimestamp(index++, new java.sql.Timestamp(System.currentTimeMillis()));
			stmt.setLong(index++, fromInvoiceLineID);
			stmt.executeUpdate();
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}

	/**
	 * Returns an empty string when the line has no record or after a handled failure, and null
	 * when the stored TAXAREAID is NULL.
	 */
	@Override
	public String getLineTaxAreaID(long invoiceLineID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			String sqlStatement = " select ILE.TAXAREAID" //
					+ "   from INVOICELINEEXTRAINFO ILE" //
					+ "  inner join INVOICELINE IL" //
					+ "     on IL.INVOICELINE_ID = ILE.INVOICELINE_ID" //
					+ "  where IL.INVOICELINE_ID = ?";
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, invoiceLineID);
			rs = stmt.executeQuery();
			if (!rs.next()) {
				return "";
			}
			return rs.getString(1);
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
			return "";
		} finally {
			DbUtils.close(rs, stmt);
		}
	}

	@Override
	public double getSumTotalTax(long invoiceHeaderID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		double result = 0;
		try {
			String sqlStatement = " select sum(ILEI.TOTALTAX)" //
					+ "   from INVOICELINEEXTRAINFO ILEI" //
					+ "   join INVOICELINE IL" //
					+ "     on IL.INVOICELINE_ID = ILEI.INVOICELINE_ID" //
					+ "  where IL.INVOICEHEADER_ID = ? ";
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, invoiceHeaderID);
			rs = stmt.executeQuery();
			// SUM always yields one row; it is NULL when the header has no records, which
			// getDouble turns into 0.
			if (rs.next()) {
				result = rs.getDouble(1);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return result;
	}

	/**
	 * Sets the tax to the DTO's getDouble6 value, or to 0.0 when the DTO or that value is null.
	 * Returns the number of updated rows: 0 if the line has no record, and also 0 after a handled
	 * failure.
	 */
	@Override
	public int updateInvoiceLineExtraInfoTotalTax(long invoiceLineID, TransactionDTO invLineAdjTrans)
			throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		int result = 0;
		try {
			String sqlStatement = "update INVOICELINEEXTRAINFO ILE" + "\n" + "   set ILE.TOTALTAX = ?"
					+ ", ILE.SYSTEMUSER_ID = ?" + ", ILE.TIMESTAMP = ?" + "\n" + " where ILE.INVOICELINE_ID = ?"
					+ "\n";
			stmt = con.prepareStatement(sqlStatement);
			int index = 1;
			if (invLineAdjTrans != null && invLineAdjTrans.getDouble6() != null) {
				stmt.setDouble(index++, invLineAdjTrans.getDouble6());
			} else {
				stmt.setDouble(index++, 0.0);
			}
			stmt.setLong(index++, getSysUserID());
			stmt.setTimestamp(index++, new java.sql.Timestamp(System.currentTimeMillis()));
			stmt.setLong(index, invoiceLineID);
			result = stmt.executeUpdate();
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
		return result;
	}
}
