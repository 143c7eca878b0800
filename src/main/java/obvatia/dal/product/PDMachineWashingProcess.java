/*
 * Keeps the links between a machine and its washing processes, where each row is keyed by the pair
 * MACHINE_ID and WASHINGPROCESS_ID and has no ID of its own. The object's ID carries
 * WASHINGPROCESS_ID, so create draws no new ID and store only refreshes the user and timestamp.
 * remove is overridden because its delete binds both keys.
 */
package obvatia.dal.product;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.Machine;
import obvatia.bl.product.MachineWashingProcess;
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
 * Persistence delegate of the washing processes that a machine runs (MACHINEWASHINGPROCESS, as PDWashingProcess joins
 * it), the lines that PDMachine loads and stores: a line's ID is that of its washing process.
 */
@Repository
public final class PDMachineWashingProcess extends PDPOChild<MachineWashingProcess> {

	public PDMachineWashingProcess() {
		super("insert into MACHINEWASHINGPROCESS (MACHINE_ID, WASHINGPROCESS_ID, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(4) + ")",
				"update MACHINEWASHINGPROCESS set SYSTEMUSER_ID = ?, TIMESTAMP = ? where MACHINE_ID = ? and WASHINGPROCESS_ID = ?",
				"delete from MACHINEWASHINGPROCESS where MACHINE_ID = ? and WASHINGPROCESS_ID = ?");
		// REMOVE_ALL drops every washing process link of one machine.
		REMOVE_ALL = "delete from MACHINEWASHINGPROCESS where MACHINE_ID = ?";
	}

	@Override
	public ArrayList<MachineWashingProcess> loadAll(long parentID) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<MachineWashingProcess> al = new ArrayList<>();
		try {
			stmt = Transaction.getConnection().prepareStatement("select MACHINE_ID, WASHINGPROCESS_ID, SYSTEMUSER_ID, TIMESTAMP from MACHINEWASHINGPROCESS "
					+ "where MACHINE_ID = ? order by WASHINGPROCESS_ID");
			stmt.setLong(1, parentID);
			rs = stmt.executeQuery();
			while (rs.next()) {
				int index = 1;
				MachineWashingProcess mwp = new MachineWashingProcess();
				mwp.setMachine(new Machine(rs.getLong(index++)));
				// The second column, WASHINGPROCESS_ID, becomes the object's ID.
				mwp.setID(rs.getLong(index++));
				mwp.setSystemUserID(rs.getLong(index++));
				mwp.setTimestamp(rs.getTimestamp(index++));
				mwp.setDbFlag('X');
				al.add(mwp);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	@Override
	protected long create(PreparedStatement stmt, long parentID, MachineWashingProcess mwp, long sysUserID) throws Exception {
		// No new ID is taken; the returned ID is the washing process ID that the object already
		// holds.
		stmt.setLong(1, parentID);
		stmt.setLong(2, mwp.getID());
		stmt.setLong(3, sysUserID);
		stmt.setTimestamp(4, new Timestamp(System.currentTimeMillis()));
		stmt.execute();
		return mwp.getID();
	}

	@Override
	protected void store(PreparedStatement stmt, long parentID, MachineWashingProcess mwp, long sysUserID) throws Exception {
		// The set list takes parameters 1 and 2, and the key pair takes 3 and 4.
		stmt.setLong(1, sysUserID);
		stmt.setTimestamp(2, new Timestamp(System.currentTimeMillis()));
		stmt.setLong(3, parentID);
		stmt.setLong(4, mwp.getID());
		// Zero rows means the machine has no link to that washing process.
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	@Override
	protected void remove(PreparedStatement stmt, long parentID, MachineWashingProcess mwp) throws SQLException {
		stmt.setLong(1, parentID);
		stmt.setLong(2, mwp.getID());
		// The row count is not checked here, so removing a pair that is not there raises nothing.
		stmt.executeUpdate();
	}

	@Override
	protected long getParentID(PersistentObject po) {
		Machine machine = ((MachineWashingProcess) po).getMachine();
		// When no machine is set, the parent ID is -1.
		return machine == null ? -1 : machine.getID();
	}

	@Override
	protected String getErrorMessage(PersistentObject po) {
		return "Washing process " + po.getID() + " of machine " + getParentID(po);
	}
}
