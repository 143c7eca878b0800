/*
 * Stores the links between trucks and safety checks as SAFETYCHECKPERTRUCK rows, each owned by one
 * truck. The constructor hands PDPOChild the insert, update and delete statements and sets
 * REMOVE_ALL for all of a truck's rows. create and store bind parameters into statements prepared
 * from those texts on the transaction's connection. The public methods prepare a statement,
 * delegate or execute, and close it in finally. Failures go to ExceptionHandlerServer.handle, with
 * a message naming the link and its truck where one is built. loadAll rebuilds links around Truck
 * and SafetyCheck objects that carry only their IDs.
 */
package obvatia.dal.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.SafetyCheck;
import obvatia.bl.billing.SafetyCheckPerTruck;
import obvatia.bl.delivery.Truck;
import obvatia.dal.DbUtils;
import obvatia.dal.PDPOChild;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for SAFETYCHECKPERTRUCK, the link table between a truck (TRUCK_ID) and a
 * safety check (SAFETYCHECK_ID), keyed by SAFETYCHECKPERTRUCK_ID: the safety checks of a truck.
 */
@Repository
public final class PDSafetyCheckPerTruck extends PDPOChild<SafetyCheckPerTruck> implements IPDSafetyCheckPerTruck {

	public PDSafetyCheckPerTruck() {
		// create binds its five parameters in the insert's column order: link ID, truck, check,
		// user, time. The update's where clause also names the truck, so a link ID that belongs to
		// another truck matches no row.
		super("insert into SAFETYCHECKPERTRUCK (SAFETYCHECKPERTRUCK_ID, TRUCK_ID, SAFETYCHECK_ID, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(5) + ")",
				"update SAFETYCHECKPERTRUCK set SAFETYCHECK_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where SAFETYCHECKPERTRUCK_ID = ? and TRUCK_ID = ?",
				"delete from SAFETYCHECKPERTRUCK where SAFETYCHECKPERTRUCK_ID = ?");
		// Deletes by TRUCK_ID rather than by link ID, so one call removes every link the truck
		// has.
		REMOVE_ALL = "delete from SAFETYCHECKPERTRUCK where TRUCK_ID = ?";
	}

	@Override
	protected long create(PreparedStatement stmt, long truckID, SafetyCheckPerTruck sct, long sysUserID) throws Exception {
		// The new ID is written back to sct only after executeUpdate returns, so a failed insert
		// leaves sct without it.
		long id = getTableNextID(Transaction.getConnection(), "SAFETYCHECKPERTRUCK");
		stmt.setLong(1, id);
		stmt.setLong(2, truckID);
		stmt.setLong(3, sct.getSafetyCheck().getID());
		stmt.setLong(4, sysUserID);
		// The time comes from the server clock at write time, not from sct; store does the same.
		stmt.setTimestamp(5, new Timestamp(System.currentTimeMillis()));
		stmt.executeUpdate();
		sct.setID(id);
		return id;
	}

	@Override
	protected void store(PreparedStatement stmt, long truckID, SafetyCheckPerTruck sct, long sysUserID) throws Exception {
		// Parameters follow the update: check, user and time, then the two keys of the where
		// clause.
		stmt.setLong(1, sct.getSafetyCheck().getID());
		stmt.setLong(2, sysUserID);
		stmt.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
		stmt.setLong(4, sct.getID());
		stmt.setLong(5, truckID);
		// No updated row means no link with this ID under this truck; it is raised as an
		// SQLException whose vendor code is NO_DATA_FOUND.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	@Override
	protected long getParentID(PersistentObject po) {
		Truck truck = ((SafetyCheckPerTruck) po).getTruck();
		// A link without a truck yields -1, which then appears in getErrorMessage.
		return truck == null ? -1 : truck.getID();
	}

	@Override
	protected String getErrorMessage(PersistentObject po) {
		// Example: link 12 of truck 3 gives "Safety check 12 of truck 3"; the number is the link's
		// ID, not the safety check's.
		return "Safety check " + po.getID() + " of truck " + getParentID(po);
	}

	/** The truck's safety checks, in the order they were added. */
	@Override
	public List<SafetyCheckPerTruck> loadAll(long truckID) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<SafetyCheckPerTruck> lines = new ArrayList<SafetyCheckPerTruck>();
		try {
			stmt = Transaction.getConnection().prepareStatement("select SAFETYCHECKPERTRUCK_ID, SAFETYCHECK_ID, SYSTEMUSER_ID, TIMESTAMP "
					+ "from SAFETYCHECKPERTRUCK where TRUCK_ID = ? order by SAFETYCHECKPERTRUCK_ID");
			stmt.setLong(1, truckID);
			rs = stmt.executeQuery();
			while (rs.next()) {
				SafetyCheckPerTruck sct = new SafetyCheckPerTruck(rs.getLong(1));
				// Every link gets its own Truck built from truckID alone. The safety check holds
				// only its ID, so callers that need its details must load them.
				sct.setTruck(new Truck(truckID));
				sct.setSafetyCheck(new SafetyCheck(rs.getLong(2)));
				sct.setSystemUserID(rs.getLong(3));
				sct.setTimestamp(rs.getTimestamp(4));
				lines.add(sct);
			}
		} catch (SQLException e) {
			// If the handler returns instead of throwing, the links read up to the failure are
			// returned.
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return lines;
	}

	/** Links the safety check to the truck; returns the new link's ID. */
	@Override
	public long createSafetyCheckPerTruck(long truckID, SafetyCheckPerTruck sct) throws ServerArchipelException {
		PreparedStatement stmt = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(CREATE);
			return create(stmt, truckID, sct, getSysUserID());
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, getErrorMessage(sct));
		} finally {
			DbUtils.close(stmt);
		}
		// Reached only when the handler returns without throwing.
		return -1;
	}

	@Override
	public void storeSafetyCheckPerTruck(long truckID, SafetyCheckPerTruck sct) throws ServerArchipelException {
		PreparedStatement stmt = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(STORE);
			store(stmt, truckID, sct, getSysUserID());
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, getErrorMessage(sct));
		} finally {
			DbUtils.close(stmt);
		}
	}

	/** Deletes the truck's link to the safety check. */
	@Override
	public void removeSafetyCheckPerTruck(long truckID, long safetyCheckID) throws ServerArchipelException {
		PreparedStatement stmt = null;
		try {
			// Matches on truck and safety check rather than on the link ID, so every link of that
			// pair is deleted. Unlike store, deleting no row is not treated as an error.
			stmt = Transaction.getConnection().prepareStatement("delete from SAFETYCHECKPERTRUCK where TRUCK_ID = ? and SAFETYCHECK_ID = ?");
			stmt.setLong(1, truckID);
			stmt.setLong(2, safetyCheckID);
			stmt.executeUpdate();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}
}
