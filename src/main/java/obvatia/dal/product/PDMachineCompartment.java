/*
 * Keeps the compartment rows of machines in step with MachineCompartment objects, using the
 * insert, update and delete texts that the constructor hands to the superclass, plus LOAD and
 * REMOVE_ALL. create and store both fill their parameters through bindValues, so the insert (after
 * its ID) and the update share one column order; readMachineCompartment reads back in the order of
 * COLUMNS. loadAll lists a machine's compartments, and getMaxLoad reads one value. Every statement
 * runs on Transaction.getConnection(), the connection of the current transaction.
 */
package obvatia.dal.product;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.Machine;
import obvatia.bl.product.MachineCompartment;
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

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate of the compartments of a machine (MACHINECOMPARTMENT, as PDCleanroomBatch joins it to MACHINE):
 * a code and the most that the compartment takes (MAXLOAD).
 */
@Repository
public final class PDMachineCompartment extends PDPOChild<MachineCompartment> implements IPDMachineCompartment {

	/**
	 * The insert column list, LOAD, the loadAll select and readMachineCompartment all depend on
	 * this order; for example, MAXLOAD is the fourth column and is read with getInt(4).
	 */
	private static final String COLUMNS = "MACHINECOMPARTMENT_ID, MACHINE_ID, CODE, MAXLOAD, SYSTEMUSER_ID, TIMESTAMP";

	public PDMachineCompartment() {
		// The 6 matches the six names in COLUMNS.
		super("insert into MACHINECOMPARTMENT (" + COLUMNS + ") values (" + getParams(6) + ")",
				"update MACHINECOMPARTMENT set MACHINE_ID = ?, CODE = ?, MAXLOAD = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where MACHINECOMPARTMENT_ID = ?",
				"delete from MACHINECOMPARTMENT where MACHINECOMPARTMENT_ID = ?");
		// LOAD has a single parameter, the compartment ID, which loadInfo binds; REMOVE_ALL
		// removes every compartment of one machine.
		LOAD = "select " + COLUMNS + " from MACHINECOMPARTMENT where MACHINECOMPARTMENT_ID = ?";
		REMOVE_ALL = "delete from MACHINECOMPARTMENT where MACHINE_ID = ?";
	}

	@Override
	public ArrayList<MachineCompartment> loadAll(long parentID) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<MachineCompartment> al = new ArrayList<>();
		try {
			stmt = Transaction.getConnection().prepareStatement("select " + COLUMNS + " from MACHINECOMPARTMENT where MACHINE_ID = ? order by CODE");
			stmt.setLong(1, parentID);
			rs = stmt.executeQuery();
			while (rs.next()) {
				MachineCompartment mc = readMachineCompartment(rs, new MachineCompartment());
				// Each listed compartment gets db flag 'X', the same flag that
				// PDMachineWashingProcess.loadAll gives its rows.
				mc.setDbFlag('X');
				al.add(mc);
			}
		} catch (SQLException e) {
			// If handle returns instead of throwing, the compartments read before the failure are
			// still returned.
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, MachineCompartment mc) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, mc.getID());
			rs = stmt.executeQuery();
			// A missing row is reported as an SQLException whose vendor code is NO_DATA_FOUND.
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			readMachineCompartment(rs, mc);
		} finally {
			// Only the result set is closed here, because the statement belongs to the caller.
			DbUtils.close(rs);
		}
	}

	// reads the columns of COLUMNS, in their order
	private static MachineCompartment readMachineCompartment(ResultSet rs, MachineCompartment mc) throws SQLException {
		int index = 1;
		mc.setID(rs.getLong(index++));
		// The machine is a shell that carries only its ID.
		mc.setMachine(new Machine(rs.getLong(index++)));
		mc.setCode(rs.getString(index++));
		mc.setMaxLoad(rs.getInt(index++));
		mc.setSystemUserID(rs.getLong(index++));
		mc.setTimestamp(rs.getTimestamp(index++));
		return mc;
	}

	@Override
	protected long create(PreparedStatement stmt, long parentID, MachineCompartment mc, long sysUserID) throws Exception {
		// The ID is taken and set on the compartment before the insert, so the caller can see the
		// new ID on the object.
		long id = getTableNextID(Transaction.getConnection(), "MACHINECOMPARTMENT");
		mc.setID(id);
		stmt.setLong(1, id);
		// Parameter 1 holds the ID; bindValues then fills 2 to 6 (machine, code, max load, user,
		// timestamp) and returns 7.
		bindValues(stmt, 2, parentID, mc, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	protected void store(PreparedStatement stmt, long parentID, MachineCompartment mc, long sysUserID) throws Exception {
		// In the update, bindValues fills 1 to 5 and returns 6, which is the parameter of the
		// where clause.
		int index = bindValues(stmt, 1, parentID, mc, sysUserID);
		stmt.setLong(index, mc.getID());
		// Zero updated rows means no compartment has the ID.
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	private static int bindValues(PreparedStatement stmt, int index, long parentID, MachineCompartment mc, long sysUserID) throws SQLException {
		stmt.setLong(index++, parentID);
		stmt.setString(index++, mc.getCode());
		stmt.setInt(index++, mc.getMaxLoad());
		stmt.setLong(index++, sysUserID);
		// Each write stamps the current time, not the timestamp held by the object.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	protected long getParentID(PersistentObject po) {
		Machine machine = ((MachineCompartment) po).getMachine();
		// When no machine is set, the parent ID is -1.
		return machine == null ? -1 : machine.getID();
	}

	@Override
	protected String getErrorMessage(PersistentObject po) {
		return "Compartment " + ((MachineCompartment) po).getCode() + " of machine " + getParentID(po);
	}

	/**
	 * The most that the compartment takes; 0 for an unknown compartment.
	 */
	@Override
	public int getMaxLoad(long machineCompartmentID) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement("select MAXLOAD from MACHINECOMPARTMENT where MACHINECOMPARTMENT_ID = ?");
			stmt.setLong(1, machineCompartmentID);
			rs = stmt.executeQuery();
			// A NULL MAXLOAD also gives 0, because getInt returns 0 for NULL.
			return rs.next() ? rs.getInt(1) : 0;
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
			return 0;
		} finally {
			DbUtils.close(rs, stmt);
		}
	}
}
