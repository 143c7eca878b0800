/*
 * Maps pack sterilization rows of UNIQUEORPACKSTERILE, keyed by the pack's unique item ID, to and
 * from UniqueORPackSterile objects through JDBC. The constructor fills the inherited statement
 * strings. create and store share bindValues, which binds the six data columns in the order CREATE
 * and STORE list them, so the caller binds the ID last. loadInfo and getCollection share SELECT
 * and read, which reads columns by position. Other methods use the connection from
 * Transaction.getConnection and pass SQLExceptions to ExceptionHandlerServer.handle.
 */
package obvatia.dal.ors;

import obvatia.bl.garment.Stay;
import obvatia.bl.ors.Cart;
import obvatia.bl.ors.SterilizationRun;
import obvatia.bl.ors.UniqueORPackSterile;
import obvatia.bl.plant.Employee;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for UNIQUEORPACKSTERILE: the sterilization of a pack (keyed by the pack's
 * UNIQUEITEM_ID), its run, time, employee and cart. The stay is the pack's current stay
 * (UNIQUEITEM.STAY_ID), read with the row.
 */
@Repository
public final class PDUniqueORPackSterile extends PersistenceDelegate<UniqueORPackSterile> implements IPDUniqueORPackSterile {

	/**
	 * The outer join keeps a sterilization row even without a matching UNIQUEITEM row; the stay is
	 * then read as null. read depends on this column order, positions 1 to 8.
	 */
	private static final String SELECT = "select UOPS.UNIQUEITEM_ID, UOPS.STERILIZATIONRUN_ID, UOPS.STERILIZATIONTIMESTAMP, UOPS.STERILIZATIONEMPLOYEE_ID, "
			+ "UOPS.CART_ID, UI.STAY_ID, UOPS.SYSTEMUSER_ID, UOPS.TIMESTAMP from UNIQUEORPACKSTERILE UOPS left outer join UNIQUEITEM UI on UI.UNIQUEITEM_ID = UOPS.UNIQUEITEM_ID ";

	public PDUniqueORPackSterile() {
		// The seven columns must match the seven parameters create binds: six from bindValues,
		// then UNIQUEITEM_ID.
		CREATE = "insert into UNIQUEORPACKSTERILE (STERILIZATIONRUN_ID, STERILIZATIONTIMESTAMP, STERILIZATIONEMPLOYEE_ID, CART_ID, SYSTEMUSER_ID, TIMESTAMP, "
				+ "UNIQUEITEM_ID) values (" + getParams(7) + ")";
		LOAD = SELECT + "where UOPS.UNIQUEITEM_ID = ?";
		// Same order as CREATE, so store can reuse bindValues and bind the ID as the seventh
		// parameter in the where clause.
		STORE = "update UNIQUEORPACKSTERILE set STERILIZATIONRUN_ID = ?, STERILIZATIONTIMESTAMP = ?, STERILIZATIONEMPLOYEE_ID = ?, CART_ID = ?, SYSTEMUSER_ID = ?, "
				+ "TIMESTAMP = ? where UNIQUEITEM_ID = ?";
		REMOVE = "delete from UNIQUEORPACKSTERILE where UNIQUEITEM_ID = ?";
		// "for update" locks the pack's row until the transaction ends while the last user and
		// timestamp are read.
		LOCK_AND_GET_UPD_INFO = "select SYSTEMUSER_ID, TIMESTAMP from UNIQUEORPACKSTERILE where UNIQUEITEM_ID = ? for update";
	}

	@Override
	public String getDBColumnByProperty(String property) {
		// Accepts either the bare column name or the property name and returns the UOPS-qualified
		// column, since SELECT also joins UI; any other name throws.
		if ("STERILIZATIONRUN_ID".equals(property) || "sterilizationRun".equals(property)) return "UOPS.STERILIZATIONRUN_ID";
		if ("CART_ID".equals(property) || "cart".equals(property)) return "UOPS.CART_ID";
		if ("UNIQUEITEM_ID".equals(property) || "uniqueItem".equals(property)) return "UOPS.UNIQUEITEM_ID";
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	/** The row takes the ID of its pack (the unique item), set on the object or on its unique item. */
	@Override
	public long create(PreparedStatement stmt, UniqueORPackSterile sterile, long sysUserID) throws Exception {
		// A set unique item wins over an ID already on the object; without one, the object's own
		// ID is inserted and returned.
		if (sterile.getUniqueItem() != null)
			sterile.setID(sterile.getUniqueItem().getID());
		int index = bindValues(stmt, 1, sterile, sysUserID);
		// bindValues started at 1 and returns 7, the ID's position.
		stmt.setLong(index, sterile.getID());
		stmt.execute();
		return sterile.getID();
	}

	@Override
	public void store(PreparedStatement stmt, UniqueORPackSterile sterile, long sysUserID) throws Exception {
		int index = bindValues(stmt, 1, sterile, sysUserID);
		stmt.setLong(index, sterile.getID());
		// Zero updated rows means no row exists for that unique item, reported with the
		// NO_DATA_FOUND code.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	/**
	 * Binds from index and returns the next free index, e.g. starting at 1 it fills 1 to 6 and
	 * returns 7. Missing run, employee or cart become SQL NULL of type NUMERIC; the sterilization
	 * timestamp is bound as the object holds it.
	 */
	private int bindValues(PreparedStatement stmt, int index, UniqueORPackSterile sterile, long sysUserID) throws SQLException {
		if (sterile.getSterilizationRun() != null)
			stmt.setLong(index++, sterile.getSterilizationRun().getID());
		else
			stmt.setNull(index++, Types.NUMERIC);
		stmt.setTimestamp(index++, sterile.getSterilizationTimestamp());
		if (sterile.getSterilizationEmployee() != null)
			stmt.setLong(index++, sterile.getSterilizationEmployee().getID());
		else
			stmt.setNull(index++, Types.NUMERIC);
		if (sterile.getCart() != null)
			stmt.setLong(index++, sterile.getCart().getID());
		else
			stmt.setNull(index++, Types.NUMERIC);
		stmt.setLong(index++, sysUserID);
		// The row's TIMESTAMP is always the current time, not the object's timestamp.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, UniqueORPackSterile sterile) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, sterile.getID());
			rs = stmt.executeQuery();
			// A missing row is reported with the NO_DATA_FOUND code instead of leaving the object
			// unfilled.
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			read(rs, sterile);
		} finally {
			DbUtils.close(rs);
		}
	}

	// reads the columns of SELECT, in their order
	private static UniqueORPackSterile read(ResultSet rs, UniqueORPackSterile sterile) throws SQLException {
		sterile.setID(rs.getLong(1));
		sterile.setUniqueItem(new UniqueORPackSterile(sterile.getID()));
		// getLong returns 0 for SQL NULL, so wasNull separates a null reference from an ID of 0.
		long id = rs.getLong(2);
		sterile.setSterilizationRun(rs.wasNull() ? null : new SterilizationRun(id));
		sterile.setSterilizationTimestamp(rs.getTimestamp(3));
		id = rs.getLong(4);
		sterile.setSterilizationEmployee(rs.wasNull() ? null : new Employee(id));
		id = rs.getLong(5);
		sterile.setCart(rs.wasNull() ? null : new Cart(id));
		id = rs.getLong(6);
		sterile.setStay(rs.wasNull() ? null : new Stay(id));
		sterile.setSystemUserID(rs.getLong(7));
		sterile.setTimestamp(rs.getTimestamp(8));
		return sterile;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<UniqueORPackSterile> al = new ArrayList<UniqueORPackSterile>();
		try {
			String sqlWhere = getSQLWhere(sc);
			// Without criteria the statement has no where clause and returns every row.
			stmt = con.prepareStatement(SELECT + (sqlWhere != null ? "where " + sqlWhere : ""));
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next())
				al.add(read(rs, new UniqueORPackSterile()));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	@Override
	public boolean existUniqueORPackSterileForUniqueItem(long uniqueItemID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = con.prepareStatement("select 1 from UNIQUEORPACKSTERILE where UNIQUEITEM_ID = ?");
			stmt.setLong(1, uniqueItemID);
			rs = stmt.executeQuery();
			// True as soon as one row exists for the unique item.
			return rs.next();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
			return false;
		} finally {
			DbUtils.close(rs, stmt);
		}
	}

	/**
	 * Sets the packs of the sterilization run that are not cancelled (OR 60) to sterilized (OR 30),
	 * when the run's charge is completed.
	 */
	@Override
	public void updateStatusPacks(long sterilizationRunID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		try {
			long statusSterilizedID = appServerCache.getStatusID("OR", "30", getSession().getLocale());
			long statusCancelledID = appServerCache.getStatusID("OR", "60", getSession().getLocale());
			Timestamp now = new Timestamp(System.currentTimeMillis());
			// PREVSTATUS_ID takes the status before this update. Skipping packs already sterilized
			// keeps their previous status and change date when a run is processed again; cancelled
			// packs keep their status.
			stmt = con.prepareStatement("update UNIQUEITEM set PREVSTATUS_ID = STATUS_ID, STATUS_ID = ?, STATUSCHANGEDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? "
					+ "where UNIQUEITEM_ID in (select UNIQUEITEM_ID from UNIQUEORPACKSTERILE where STERILIZATIONRUN_ID = ?) "
					+ "and STATUS_ID <> ? and STATUS_ID <> ?");
			int index = 1;
			stmt.setLong(index++, statusSterilizedID);
			stmt.setTimestamp(index++, now);
			// The session's system user is recorded as the one who changed the packs.
			stmt.setLong(index++, getSession().getSysUserProfile().getID());
			stmt.setTimestamp(index++, now);
			stmt.setLong(index++, sterilizationRunID);
			stmt.setLong(index++, statusSterilizedID);
			stmt.setLong(index++, statusCancelledID);
			stmt.executeUpdate();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}
}
