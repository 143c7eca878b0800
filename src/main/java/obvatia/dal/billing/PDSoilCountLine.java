/*
 * Stores soil count lines as SOILCOUNTLINE rows, each tied to a soil count, product, size
 * definition and finishing method, with an unrelated-loan flag and three integer counts. create
 * and store share bindValues, and loadInfo and getCollection share readLine. getUnique finds an
 * existing line by its soil count, product, size, finishing method and loan flag, and returns 0
 * when there is none. Failures in getUnique and getCollection go to ExceptionHandlerServer.handle.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.SoilCount;
import obvatia.bl.billing.SoilCountLine;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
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
 * Persistence delegate for SOILCOUNTLINE, keyed by SOILCOUNTLINE_ID: a product, size and finishing
 * method of a soil count (SOILCOUNT_ID) with what was counted on the keypad (COUNTKEYPAD, -999 when
 * nothing yet), the abused items and the delayed even exchange.
 */
@Repository
public final class PDSoilCountLine extends PersistenceDelegate<SoilCountLine> implements IPDSoilCountLine {

	/**
	 * The constructor's getParams(11) matches these eleven columns, and readLine reads them in
	 * this order.
	 */
	private static final String COLUMNS = "SOILCOUNTLINE_ID, SOILCOUNT_ID, PRODUCT_LINK_ID, SIZEDEFINITION_LINK_ID, FINISHINGMETHOD_ID, "
			+ "UNRELATEDLOAN, COUNTKEYPAD, COUNTABUSED, DELAYEDEVENEXCHANGE, SYSTEMUSER_ID, TIMESTAMP";

	public PDSoilCountLine() {
		CREATE = "insert into SOILCOUNTLINE (" + COLUMNS + ") values (" + getParams(11) + ")";
		STORE = "update SOILCOUNTLINE set SOILCOUNT_ID = ?, PRODUCT_LINK_ID = ?, SIZEDEFINITION_LINK_ID = ?, FINISHINGMETHOD_ID = ?, "
				+ "UNRELATEDLOAN = ?, COUNTKEYPAD = ?, COUNTABUSED = ?, DELAYEDEVENEXCHANGE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? "
				+ "where SOILCOUNTLINE_ID = ?";
		LOAD = "select " + COLUMNS + " from SOILCOUNTLINE where SOILCOUNTLINE_ID = ?";
		REMOVE = "delete from SOILCOUNTLINE where SOILCOUNTLINE_ID = ?";
	}

	@Override
	public void loadInfo(PreparedStatement stmt, SoilCountLine line) throws SQLException {
		ResultSet rs = null;
		try {
			stmt.setLong(1, line.getID());
			rs = stmt.executeQuery();
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			readLine(rs, line);
		} finally {
			DbUtils.close(rs);
		}
	}

	/** Reads a row of COLUMNS; the soil count is kept when the line already holds the one of the row. */
	private static void readLine(ResultSet rs, SoilCountLine line) throws SQLException {
		int index = 1;
		line.setID(rs.getLong(index++));
		long soilCountID = rs.getLong(index++);
		// Example: if the line already holds SoilCount 7 and the row says 7, that object is kept
		// together with whatever it has loaded. Any other ID, or none, replaces it with a new
		// SoilCount carrying only the row's ID.
		if (line.getSoilCount() == null || line.getSoilCount().getID() != soilCountID)
			line.setSoilCount(new SoilCount(soilCountID));
		line.setProduct(new Product(rs.getLong(index++)));
		line.setSizeDefinition(new SizeDefinition(rs.getLong(index++)));
		line.setFinishingMethod(new FinishingMethod(rs.getLong(index++)));
		// Only "Y" reads as true; "N" and NULL both read as false.
		line.setUnrelatedLoan("Y".equals(rs.getString(index++)));
		// getInt gives 0 for a NULL column, so a NULL count reads as 0.
		line.setCountKeyPad(rs.getInt(index++));
		line.setCountAbused(rs.getInt(index++));
		line.setDelayedEvenExchange(rs.getInt(index++));
		line.setSystemUserID(rs.getLong(index++));
		line.setTimestamp(rs.getTimestamp(index));
	}

	@Override
	public long create(PreparedStatement stmt, SoilCountLine line, long sysUserID) throws SQLException {
		long id;
		try {
			// A failure to get the next ID becomes an SQLException with the bundle's
			// msgFail_to_get_nextID message, keeping the original as its cause.
			id = getTableNextID("SOILCOUNTLINE");
		} catch (Exception ex) {
			throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"), ex);
		}
		// The ID is set before the insert, so it remains on the line even if the insert fails.
		line.setID(id);
		stmt.setLong(1, id);
		bindValues(stmt, 2, line, sysUserID);
		stmt.executeUpdate();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, SoilCountLine line, long sysUserID) throws SQLException {
		// Started at 1, bindValues fills ten parameters and returns 11, the position of the
		// SOILCOUNTLINE_ID key.
		int index = bindValues(stmt, 1, line, sysUserID);
		stmt.setLong(index, line.getID());
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	/**
	 * The soil count, product, size definition and finishing method must all be set; a null one
	 * throws NullPointerException.
	 */
	private static int bindValues(PreparedStatement stmt, int index, SoilCountLine line, long sysUserID) throws SQLException {
		stmt.setLong(index++, line.getSoilCount().getID());
		stmt.setLong(index++, line.getProduct().getID());
		stmt.setLong(index++, line.getSizeDefinition().getID());
		stmt.setLong(index++, line.getFinishingMethod().getID());
		// Written as "Y" or "N", the same form getUnique uses to match.
		stmt.setString(index++, line.isUnrelatedLoan() ? "Y" : "N");
		stmt.setInt(index++, line.getCountKeyPad());
		stmt.setInt(index++, line.getCountAbused());
		stmt.setInt(index++, line.getDelayedEvenExchange());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public long getUnique(SoilCountLine line) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// The loan flag is part of the key, so two lines that differ only in it are separate
			// lines.
			stmt = Transaction.getConnection().prepareStatement("select SOILCOUNTLINE_ID from SOILCOUNTLINE where SOILCOUNT_ID = ? "
					+ "and PRODUCT_LINK_ID = ? and SIZEDEFINITION_LINK_ID = ? and FINISHINGMETHOD_ID = ? and UNRELATEDLOAN = ?");
			stmt.setLong(1, line.getSoilCount().getID());
			stmt.setLong(2, line.getProduct().getID());
			stmt.setLong(3, line.getSizeDefinition().getID());
			stmt.setLong(4, line.getFinishingMethod().getID());
			stmt.setString(5, line.isUnrelatedLoan() ? "Y" : "N");
			rs = stmt.executeQuery();
			// 0 means no matching line; if several match, the first row returned is used.
			return rs.next() ? rs.getLong(1) : 0;
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
			// 0 is also the result when the handler returns instead of throwing.
			return 0;
		} finally {
			DbUtils.close(rs, stmt);
		}
	}

	/** The lines that the selection (columns of SOILCOUNTLINE) finds. */
	@Override
	public ArrayList<SoilCountLine> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		ArrayList<SoilCountLine> list = new ArrayList<>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			String where = getSQLWhere(sc);
			stmt = Transaction.getConnection().prepareStatement("select " + COLUMNS + " from SOILCOUNTLINE"
					+ (where == null ? "" : " where " + where) + " order by SOILCOUNTLINE_ID");
			doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next()) {
				SoilCountLine line = new SoilCountLine();
				readLine(rs, line);
				list.add(line);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return list;
	}
}
