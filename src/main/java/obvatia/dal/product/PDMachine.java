/*
 * Persists Machine rows, which belong to a plant, in the MACHINE table, together with their
 * compartment and washing-process children. The constructor hands insert, update and delete SQL to
 * PDPOChild and sets the row-locking query. create and store both go through createOrStore, which
 * binds the same seven columns and differs only in where MACHINE_ID goes. After a create, children
 * not flagged 'D' are created with a back-reference to the machine; after a store, both child
 * lists go to genericStoreAll. load reads one machine and its children, while loadAll and
 * getMachinesForCleanroom return lists filtered by plant.
 */
package obvatia.dal.product;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.Machine;
import obvatia.bl.product.MachineCompartment;
import obvatia.bl.product.MachineType;
import obvatia.bl.product.MachineWashingProcess;
import obvatia.dal.DbUtils;
import obvatia.dal.PDPOChild;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public final class PDMachine extends PDPOChild<Machine> implements IPDMachine {
	
	public PDMachine() {
		super(getSQLInsert(), getSQLUpdate(), getSQLDelete());
		// An inherited field set here, since the super constructor takes only the three write
		// statements.
		LOCK_AND_GET_UPD_INFO = getLockAndGetUpdateInfo(); 
	}
	
	@Override
	public ArrayList<Machine> loadAll(long parentID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmtLoadAll = null;
		ResultSet rs = null;
		ArrayList<Machine> al = null;
		try {
			String loadAll = getSQLSelectAll();
			stmtLoadAll = con.prepareStatement(loadAll);
			// parentID is a plant ID, so this lists every machine of one plant, in no set order.
			stmtLoadAll.setLong(1, parentID);
            rs = stmtLoadAll.executeQuery();
            al = new ArrayList<Machine>();
            while (rs.next()) {
                long id = rs.getLong(1);
                int index = 1;
                // Column 1 is the ID, already read, so index moves to 2 and the field reads start
                // at PLANT_ID.
                index++;
                Machine machine = new Machine(id);
                machine.setPlant(new Plant(rs.getLong(index++)));
                machine.setCode(rs.getString(index++));
                MachineType machineType = new MachineType(rs.getLong(index++));
                // Unlike load, each row's machine type is fully loaded, one extra query per
                // machine.
                genericLoad(machineType);
                machine.setMachinetype(machineType);
                machine.setActive("Y".equals(rs.getString(index++)));
                machine.setDescription(rs.getString(index++));
                machine.setSystemUserID(rs.getLong(index++));
                machine.setTimestamp(rs.getTimestamp(index++));
                al.add(machine);
            }
            return al;
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
			// Reached only if the handler does not throw; al is still null when the failure came
			// before the list was created.
			return al;
		} finally {
			try {
				DbUtils.close(rs);
				if (stmtLoadAll != null)
					stmtLoadAll.close();
			} catch (Exception e) {
				ExceptionHandlerServer.handle(e);
			}
		}		
	}

	@Override
	public void load(Machine machine) throws ServerArchipelException {
		int index = 1;
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			String sqlStatement = getSQLSelectOneRecord();
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, machine.getID());
			++index;
			rs = stmt.executeQuery();
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			// Column 1 is MACHINE_ID, already known, so reads start at PLANT_ID.
			index = 2;
			machine.setPlant(new Plant(rs.getLong(index++)));
			machine.setCode(rs.getString(index++));
			// Here the machine type holds only its ID, whereas loadAll loads it fully.
			machine.setMachinetype(new MachineType(rs.getLong(index++)));
			machine.setActive("Y".equals(rs.getString(index++)));
			machine.setDescription(rs.getString(index++));
			machine.setSystemUserID(rs.getLong(index++));
			machine.setTimestamp(rs.getTimestamp(index++));
			// Children are loaded in the same transaction, keyed by this machine's ID.
			machine.setAllMachineCompartment(genericLoadAll(machine.getID(), MachineCompartment.class));
			machine.setAllMachineWashingProcess(genericLoadAll(machine.getID(), MachineWashingProcess.class));			
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			try {
				DbUtils.close(rs, stmt);
			} catch (Exception e) {
				ExceptionHandlerServer.handle(e);
			}
		}
	}
	
	/**
	 * Binds the machine for either statement. On create, the ID from getTableNextID goes to
	 * parameter 1 and the fields to 2 through 8, matching the insert. On store, the fields go to 1
	 * through 7 and the ID to 8, matching the update's WHERE. Returns the new ID on create and 0
	 * on store.
	 */
	public long createOrStore(PreparedStatement stmt, Machine machine,
			                  long sysUserID, boolean createOperation) throws SQLException {
		long id = 0;
        int index = 1;
        if (createOperation) {
			try {				
				id = getTableNextID(Transaction.getConnection(), "MACHINE");
			} catch (Exception e) {
				// Any failure while getting the ID becomes an SQLException with a localized
				// message.
				throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
			}
			// The ID is set on the machine before binding, so the caller can read it and child
			// creation can take it through the back-reference.
			machine.setID(id);
            stmt.setLong(1, machine.getID());
            index++;            
        }
        // Plant and machine type must both be set; if either is null, this throws before anything
        // executes.
        stmt.setLong(index++, machine.getPlant().getID());
        stmt.setString(index++, machine.getCode());
        stmt.setLong(index++, machine.getMachinetype().getID());
        stmt.setString(index++, machine.isActive() ? "Y" : "N");
        stmt.setString(index++, machine.getDescription());
        stmt.setLong(index++, sysUserID);
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
        if (!createOperation)
        	stmt.setLong(index++, machine.getID());
        int rows = stmt.executeUpdate();
        // Only an update is checked for zero rows, which is reported as NO_DATA_FOUND.
        if (!createOperation && rows == 0)
        	throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        return id;
	}	
	
	@Override
	protected void actionsAfterCreate(Machine machine)
			throws ServerArchipelException {
		// Compartments are created before washing processes.
		addAllCompartments(machine);
		addAllWashingProcesses(machine);
	}
	
	@Override
	protected void actionsAfterStore(Machine machine)
			throws ServerArchipelException {
		// The raw casts require both lists to be ArrayList instances; otherwise a
		// ClassCastException is thrown.
		genericStoreAll(machine.getID(), (ArrayList)machine.getAllMachineCompartment());
		genericStoreAll(machine.getID(), (ArrayList)machine.getAllMachineWashingProcess());
	}
	
	@Override
	 public long create(PreparedStatement stmt, long parentID, 
			 		    Machine machine, long sysUserID) throws SQLException {
		 // parentID is not used; the plant is taken from the machine itself.
		 return createOrStore(stmt, machine, sysUserID, true);
	 }
	
    @Override
    public void store(PreparedStatement stmt, long parentID, 
    		          Machine machine, long sysUserID) throws SQLException {
    	createOrStore (stmt, machine, sysUserID, false);
    }

	@Override
	public long getParentID(PersistentObject po) {
		Machine machine  = (Machine)po;
        // The parent is the plant, so a machine without a plant throws here.
        return machine.getPlant().getID();
	}

	@Override
	public String getErrorMessage(PersistentObject po) {
		Machine machine = (Machine)po;
		return machine.toString();
	}	
	
	private static String getSQLSelectAll() {
		return
			" select MACHINE_ID, PLANT_ID, CODE, MACHINETYPE_ID, ACTIVE, DESCRIPTION, SYSTEMUSER_ID, TIMESTAMP " +
			" from MACHINE " +
			" where PLANT_ID = ?";
	}
	
	private static String getSQLSelectOneRecord() {
		return 
			" select MACHINE_ID, PLANT_ID, CODE, MACHINETYPE_ID, ACTIVE, DESCRIPTION, SYSTEMUSER_ID, TIMESTAMP " +
			" from MACHINE " +
			" where MACHINE_ID = ? ";
	}
	
	/**
	 * Eight parameters match the eight columns and the eight binds createOrStore makes in create
	 * mode.
	 */
	private static String getSQLInsert() {
		return
			" insert into MACHINE " +
			" (MACHINE_ID, PLANT_ID, CODE, MACHINETYPE_ID, ACTIVE, DESCRIPTION, SYSTEMUSER_ID, TIMESTAMP ) " +
			" values ( " + getParams(8) + " )";
	}
	
	private static String getSQLUpdate() {
		return
			" update MACHINE " +
			" set  PLANT_ID = ?, CODE = ?, MACHINETYPE_ID = ?, ACTIVE = ?, DESCRIPTION = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? " +
			" where MACHINE_ID = ? ";
	}
	
	private static String getSQLDelete() {
		return " delete from MACHINE where MACHINE_ID = ? ";
	}
	
	private static String getLockAndGetUpdateInfo() {
		// Reads only the audit columns and locks the row with for update until the transaction
		// ends.
		return " select SYSTEMUSER_ID, TIMESTAMP from MACHINE where MACHINE_ID = ? for update ";
	}
	
	private void addAllCompartments(Machine machine) throws ServerArchipelException {
		List<MachineCompartment> compartments = machine.getAllMachineCompartment();
		// A null or empty list means there is nothing to create.
		if (compartments == null || compartments.isEmpty()) {
			return;
		}
		for (MachineCompartment comp : compartments) {
			// skip entries marked for deletion
			if (comp.getDbFlag() == 'D')
				continue;
			// The back-reference ties the child to this machine before it is written.
			comp.setMachine(machine);
			genericCreate(comp);
		}		
	}
	
	private void addAllWashingProcesses(Machine machine) throws ServerArchipelException {
		List<MachineWashingProcess> washProcesses = machine.getAllMachineWashingProcess();
		if (washProcesses == null || washProcesses.isEmpty()) {
			return;
		}
		for (MachineWashingProcess wp : washProcesses) {
			// skip entries marked for deletion
			if (wp.getDbFlag() == 'D')
				continue;
			// Same pattern as compartments: each kept process points back to the machine before
			// creation.
			wp.setMachine(machine);
			genericCreate(wp);
		}		
	}

	@Override
	public ArrayList<Machine> getMachinesForCleanroom()
			throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<Machine> al = null;
		// Only active machines whose type has ALLOWONCLEANROOMBATCHES set to 'Y' are returned.
		String sqlStatement = 
				" select M.MACHINE_ID, M.CODE, M.DESCRIPTION \n" +
						" from MACHINE M, MACHINETYPE MT \n" +
						" where M.PLANT_ID = ? and M.MACHINETYPE_ID = MT.MACHINETYPE_ID \n" +
						"\tand MT.ALLOWONCLEANROOMBATCHES = 'Y' and M.ACTIVE = 'Y'";
		try {
			stmt = con.prepareStatement(sqlStatement);
			// The plant comes from the session rather than an argument, so results depend on the
			// caller's current plant.
			stmt.setLong(1, getSession().getCurrentPlantID());
			rs = stmt.executeQuery();
			al = new ArrayList<Machine>();
			int index = 1;
			while (rs.next()) {
				index = 1;
				Machine machine = new Machine(rs.getLong(index++));
				machine.setCode(rs.getString(index++));
				// Only ID, code and description are filled in; plant, type and the other fields
				// are not set here.
				machine.setDescription(rs.getString(index));				
				al.add(machine);
            }
            return al;
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
			return al;
		} finally {
			try {
				DbUtils.close(rs, stmt);
			} catch (Exception e) {
				ExceptionHandlerServer.handle(e);
			}
		}
	}

}
