/*
 * Maps free-of-charge adjustments to the FREEOFCHARGEADJUSTMENT table. The constructor sets the
 * CREATE, LOAD, STORE and REMOVE strings. create, store and loadInfo then bind and run a statement
 * handed to them, whose parameters follow those strings. Each write records the given user ID and
 * the current time. getCollection and getFreeOfChargeAmountPerPLPDip instead prepare their own
 * statements on the connection from Transaction and close them in finally. The amount query is the
 * only code here that touches QUANTITY, STARTDATE and ENDDATE.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.FreeOfChargeAdjustment;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for FREEOFCHARGEADJUSTMENT rows (the free of charge quantity, QUANTITY, of a product line of a distribution point, PRODUCTLISTPERDISTRIBPOINT_ID, from STARTDATE up to ENDDATE, open when null). FreeOfChargeAdjustment holds no fields of its own, so a row is its ID with the user and time of
 * its last change.
 */
@Repository
public final class PDFreeOfChargeAdjustment extends PersistenceDelegate<FreeOfChargeAdjustment> implements IPDFreeOfChargeAdjustment {

	/**
	 * The order of these columns is the order read takes them, by position 1 to 3, so any change
	 * here must be matched in read and in create's binds.
	 */
	private static final String COLUMNS = "FREEOFCHARGEADJUSTMENT_ID, SYSTEMUSER_ID, TIMESTAMP";

	public PDFreeOfChargeAdjustment() {
		// getParams(3) has to agree with the three columns of COLUMNS and the three values create
		// binds.
		CREATE = "insert into FREEOFCHARGEADJUSTMENT (" + COLUMNS + ") values (" + getParams(3) + ")";
		LOAD = "select " + COLUMNS + " from FREEOFCHARGEADJUSTMENT where FREEOFCHARGEADJUSTMENT_ID = ?";
		// The ID comes last, as parameter 3, which is where store binds it after the user and the
		// time.
		STORE = "update FREEOFCHARGEADJUSTMENT set SYSTEMUSER_ID = ?, TIMESTAMP = ? where FREEOFCHARGEADJUSTMENT_ID = ?";
		REMOVE = "delete from FREEOFCHARGEADJUSTMENT where FREEOFCHARGEADJUSTMENT_ID = ?";
	}

	@Override
	public long create(PreparedStatement stmt, FreeOfChargeAdjustment po, long sysUserID) throws Exception {
		// The ID is set on the object before the insert runs, so if execute throws, the object
		// still holds an ID that has no row.
		long id = getTableNextID(Transaction.getConnection(), "FREEOFCHARGEADJUSTMENT");
		po.setID(id);
		stmt.setLong(1, id);
		stmt.setLong(2, sysUserID);
		// The stored time comes from this JVM's clock, not from the database.
		stmt.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, FreeOfChargeAdjustment po, long sysUserID) throws Exception {
		stmt.setLong(1, sysUserID);
		stmt.setTimestamp(2, new Timestamp(System.currentTimeMillis()));
		stmt.setLong(3, po.getID());
		// No updated row means no row has this ID; that is reported as an SQLException whose
		// vendor code is NO_DATA_FOUND.
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	@Override
	public void loadInfo(PreparedStatement stmt, FreeOfChargeAdjustment po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			// An ID with no row fails the same way as an update of zero rows in store.
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			read(rs, po);
		} finally {
			DbUtils.close(rs);
		}
	}

	/**
	 * Reads by position, so it relies on the COLUMNS order; it returns the object it filled so
	 * getCollection can add it in one step.
	 */
	private static FreeOfChargeAdjustment read(ResultSet rs, FreeOfChargeAdjustment po) throws SQLException {
		po.setID(rs.getLong(1));
		po.setSystemUserID(rs.getLong(2));
		po.setTimestamp(rs.getTimestamp(3));
		return po;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<FreeOfChargeAdjustment> al = new ArrayList<FreeOfChargeAdjustment>();
		try {
			String sqlWhere = getSQLWhere(sc);
			// A null where clause means no criteria, and every row is returned, ordered by ID.
			stmt = con.prepareStatement("select " + COLUMNS + " from FREEOFCHARGEADJUSTMENT" + (sqlWhere != null ? " where " + sqlWhere : "") + " order by FREEOFCHARGEADJUSTMENT_ID");
			if (sqlWhere != null) {
				// Variables are bound only when there is a where clause to take them.
				doBindVariables(stmt, sc);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(read(rs, new FreeOfChargeAdjustment()));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * The free of charge quantity of the product line of the distribution point: the sum of its adjustments that are
	 * in effect today (0 when none is).
	 */
	@Override
	public int getFreeOfChargeAmountPerPLPDip(long productListPerDistrPointID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		int amount = 0;
		try {
			// trunc drops the time of day from the stored dates. An adjustment whose STARTDATE is
			// later today therefore already counts, and one whose ENDDATE is today still counts
			// until the day is over.
			Date today = new Date(System.currentTimeMillis());
			stmt = con.prepareStatement("select sum(QUANTITY) from FREEOFCHARGEADJUSTMENT where PRODUCTLISTPERDISTRIBPOINT_ID = ? "
					+ "and trunc(STARTDATE) <= ? and (ENDDATE is null or trunc(ENDDATE) >= ?)");
			stmt.setLong(1, productListPerDistrPointID);
			stmt.setDate(2, today);
			stmt.setDate(3, today);
			rs = stmt.executeQuery();
			// sum over no matching rows still gives one row holding NULL, which getInt turns into
			// 0. Two active rows with quantities 3 and 5 give 8.
			if (rs.next()) {
				amount = rs.getInt(1);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return amount;
	}
}
