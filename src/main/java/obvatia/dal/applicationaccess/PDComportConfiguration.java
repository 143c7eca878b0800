/*
 * Reads and writes rows of the COMPORTCONFIGURATION table, which link a workstation and a comport
 * to a serial device and hold four sort settings. The constructor passes the insert, update and
 * delete SQL to the PDPOChild base and sets LOAD for single-row reads. The store and create
 * overloads bind one caller-supplied statement, taking the workstation ID either from the object
 * or from the caller. load and getInfoCollection rebuild objects from result columns and pass each
 * serial device to genericLoadInfo.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.ComportConfiguration;
import obvatia.bl.applicationaccess.SerialDevice;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.dal.DbUtils;
import obvatia.dal.PDPOChild;
import obvatia.dal.Transaction;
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
public final class PDComportConfiguration extends PDPOChild<ComportConfiguration> implements IPDComportConfiguration
{
	public PDComportConfiguration()
	{
		// The SQL comes from static helpers because no instance method can be called before super
		// returns. LOAD is assigned only after that call.
		super(getInsertStatement(), getUpdateStatement(), getDeleteStatement());
		LOAD = "select COMPORTCONFIGURATION_ID,\r\n" + 
				"       WORKSTATION_ID,\r\n" + 
				"       COMPORT,\r\n" + 
				"       SERIALDEVICE_ID,\r\n" + 
				"       SYSTEMUSER_ID,\r\n" + 
				"       timestamp,\r\n" + 
				"       SORTROWS,\r\n" + 
				"       SORTBOXESPERROW,\r\n" + 
				"       SORTDEVICENUMBER,\r\n" + 
				"       SORTDEVICELOGMESSAGES\r\n" +
				"  from COMPORTCONFIGURATION\r\n" + 
				" where COMPORTCONFIGURATION_ID = ?\r\n";
	}
	

	@Override
	public void store(PreparedStatement stmt, ComportConfiguration obj, long sysUserID) throws Exception {
		// Takes the workstation ID from the object, so the workstation must be set.
		store(stmt, obj.getWorkstation().getID(), obj, sysUserID);
	}

	@Override
	public void store(PreparedStatement stmt, long workstationID, ComportConfiguration obj, long sysUserID) throws SQLException
	{
		ComportConfiguration cc = obj;
		int idx = 1;
		// Binding order follows getUpdateStatement: nine SET values first, then the row ID as
		// parameter 10.
		stmt.setLong(idx ++, workstationID);
		stmt.setInt(idx ++, cc.getComport());
		stmt.setLong(idx ++, cc.getSerialDevice().getID());

		stmt.setLong(idx ++, sysUserID);
		// The stored timestamp is the server clock at the time of this call, not a value taken
		// from the object.
		stmt.setTimestamp(idx ++, new Timestamp(System.currentTimeMillis()));

		stmt.setInt(idx ++, cc.getSortRows());
		stmt.setInt(idx ++, cc.getSortBoxesPerRow());
		stmt.setInt(idx ++, cc.getSortDeviceNumber());
		stmt.setInt(idx ++, cc.getSortDeviceLogMessages());

		stmt.setLong(idx ++, obj.getID());

		// Zero updated rows means no row has this ID. That case is raised as an SQLException whose
		// vendor code is NO_DATA_FOUND.
		int rows = stmt.executeUpdate();
		if (rows == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	@Override
	public void load(ComportConfiguration obj) throws ServerArchipelException
	{
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		// idx serves both the one bind parameter and the result columns. After the ID is bound,
		// idx is 2, so reading starts at column 2 (WORKSTATION_ID) and skips the ID column.
		int idx = 1;

		try
		{
			conn = Transaction.getConnection();
			stmt = conn.prepareStatement(LOAD);
			ComportConfiguration cc = obj;

			stmt.setLong(idx ++, cc.getID());

			rs = stmt.executeQuery();
			// If no row is found, an SQLException with NO_DATA_FOUND is thrown, and the catch
			// below receives it like any other failure.
			if (rs.next())
			{
				cc.setWorkstation(new Workstation(rs.getLong(idx ++)));
				cc.setComport(rs.getInt(idx ++));
				cc.setSerialDevice(new SerialDevice(rs.getLong(idx ++)));
				// genericLoadInfo receives a SerialDevice that was built from its ID alone.
				genericLoadInfo(cc.getSerialDevice());
				cc.setSystemUserID(rs.getLong(idx ++));
				cc.setTimestamp(rs.getTimestamp(idx ++));

				cc.setSortRows(rs.getInt(idx ++));
				cc.setSortBoxesPerRow(rs.getInt(idx ++));
				cc.setSortDeviceNumber(rs.getInt(idx ++));
				cc.setSortDeviceLogMessages(rs.getInt(idx ++));

			}
			else
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
		catch (Exception ex)
		{
			// Every failure from connection, query or column reading is passed to
			// ExceptionHandlerServer.handle.
			ExceptionHandlerServer.handle(ex);
		}
		finally
		{
			// Only the result set and statement are closed. The connection belongs to Transaction.
			DbUtils.close(rs, stmt);
		}
	}


	@Override
	public long create(PreparedStatement stmt, ComportConfiguration obj, long sysUserID) throws Exception
	{
		ComportConfiguration cc = obj;
		long id = 0;
		int idx = 1;

			// The new ID is set on obj before the insert runs. If execute fails, obj still carries
			// that ID.
			id = getTableNextID(Transaction.getConnection(), "COMPORTCONFIGURATION");
			stmt.setLong(idx ++, id);
			obj.setID(id);
			stmt.setLong(idx ++, cc.getWorkstation().getID());
			stmt.setInt(idx ++, cc.getComport());
			stmt.setLong(idx ++, cc.getSerialDevice().getID());

			stmt.setLong(idx ++, sysUserID);
			stmt.setTimestamp(idx ++, new Timestamp(System.currentTimeMillis()));

			stmt.setInt(idx ++, cc.getSortRows());
			stmt.setInt(idx ++, cc.getSortBoxesPerRow());
			stmt.setInt(idx ++, cc.getSortDeviceNumber());
			// The tenth and last placeholder needs no increment. The ID filled placeholder 1.
			stmt.setInt(idx, cc.getSortDeviceLogMessages());

			stmt.execute();

		return id;
	}


	@Override
	public long create(PreparedStatement stmt, long workstationID, ComportConfiguration obj, long sysUserID) throws SQLException
	{
		ComportConfiguration cc = obj;
		long id = 0;
		int idx = 1;

		// An ID lookup failure is turned into an SQLException with a localized message, which
		// keeps this overload's throws clause to SQLException.
		try { id = getTableNextID(Transaction.getConnection(), "COMPORTCONFIGURATION"); }
		catch (Exception ex) { throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID")); }
		stmt.setLong(idx ++, id);
		obj.setID(id);

		stmt.setLong(idx ++, workstationID);
		stmt.setInt(idx ++, cc.getComport());
		stmt.setLong(idx ++, cc.getSerialDevice().getID());

		stmt.setLong(idx ++, sysUserID);
		stmt.setTimestamp(idx ++, new Timestamp(System.currentTimeMillis()));

		stmt.setInt(idx ++, cc.getSortRows());
		stmt.setInt(idx ++, cc.getSortBoxesPerRow());
		stmt.setInt(idx ++, cc.getSortDeviceNumber());
		stmt.setInt(idx, cc.getSortDeviceLogMessages());

		stmt.execute();

		return id;
	}


	@Override
	public ArrayList<ComportConfiguration> getCollection(SelectionCriteria obj) throws ServerArchipelException
	{
		return null;
	}

	/**
	 * Objects built here get their ID, comport, serial device and sort settings. Workstation,
	 * system user and timestamp are not set. If the workstation has no rows, the list is empty.
	 */
	public ArrayList<ComportConfiguration> getInfoCollection(long workstationID) throws ServerArchipelException
	{
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<ComportConfiguration> al = new ArrayList<ComportConfiguration>();
		try
		{
			String sqlStatement =
					"select COMPORTCONFIGURATION_ID,\r\n" +
							"       COMPORT,\r\n" + 
							"       SERIALDEVICE_ID,\r\n" + 
							"       SORTROWS,\r\n" + 
							"       SORTBOXESPERROW,\r\n" + 
							"       SORTDEVICENUMBER,\r\n" + 
							"       SORTDEVICELOGMESSAGES\r\n" +
							"  from COMPORTCONFIGURATION\r\n" + 
							" where WORKSTATION_ID = ?";
			stmt = con.prepareStatement(sqlStatement);
			int idx = 1;
			stmt.setLong(idx ++, workstationID);
			rs = stmt.executeQuery();
			ComportConfiguration cc = null;

			while (rs.next())
			{
				// Column positions restart at 1 for each row, so idx is reset inside the loop.
				idx = 1;
				cc = new ComportConfiguration(rs.getLong(idx ++));
				cc.setComport(rs.getInt(idx ++));
				cc.setSerialDevice(new SerialDevice(rs.getLong(idx ++)));
				genericLoadInfo(cc.getSerialDevice());

				cc.setSortRows(rs.getInt(idx ++));
				cc.setSortBoxesPerRow(rs.getInt(idx ++));
				cc.setSortDeviceNumber(rs.getInt(idx ++));
				cc.setSortDeviceLogMessages(rs.getInt(idx ++));

				al.add(cc);
			}
		}
		catch (Exception e)
		{
			ExceptionHandlerServer.handle(e);
		}
		finally
		{
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	@Override
	public ArrayList<ComportConfiguration> loadAll(long workstationID) throws ServerArchipelException {
		// Gives the same result as getInfoCollection.
		return getInfoCollection(workstationID);
	}

	@Override
	protected String getErrorMessage(obvatia.bl.PersistentObject po)
	{
		ComportConfiguration cc = (ComportConfiguration)po;
		// The message is the localized "ComportConfiguration" label, a space, then the ID, for
		// example label + " 42".
		return getResourceBundle().getString("ComportConfiguration") + " " + cc.getID();
	}

	@Override
	protected long getParentID(PersistentObject po) {
		ComportConfiguration cc = (ComportConfiguration)po;
		// The parent of a comport configuration is its workstation.
		return cc.getWorkstation().getID();
	}

	/**
	 * Ten placeholders, with the ID first. create binds them in this column order.
	 */
	private static String getInsertStatement()
	{
		return
				"insert into COMPORTCONFIGURATION\r\n" +
						"  (COMPORTCONFIGURATION_ID,\r\n" + 
						"   WORKSTATION_ID,\r\n" + 
						"   COMPORT,\r\n" + 
						"   SERIALDEVICE_ID,\r\n" + 
						"   SYSTEMUSER_ID,\r\n" + 
						"   timestamp,\r\n" + 
						"   SORTROWS,\r\n" + 
						"   SORTBOXESPERROW,\r\n" + 
						"   SORTDEVICENUMBER,\r\n" + 
						"   SORTDEVICELOGMESSAGES)\r\n" + 
						"values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	}

	/**
	 * The ID is the last placeholder, in the WHERE clause, which is why store binds it at the end.
	 */
	private static String getUpdateStatement()
	{
		return
				"update COMPORTCONFIGURATION\r\n" +
						"   set WORKSTATION_ID        = ?,\r\n" + 
						"       COMPORT               = ?,\r\n" + 
						"       SERIALDEVICE_ID       = ?,\r\n" + 
						"       SYSTEMUSER_ID         = ?,\r\n" + 
						"       timestamp             = ?,\r\n" + 
						"       SORTROWS              = ?,\r\n" + 
						"       SORTBOXESPERROW       = ?,\r\n" + 
						"       SORTDEVICENUMBER      = ?,\r\n" + 
						"       SORTDEVICELOGMESSAGES = ?\r\n" + 
						" where COMPORTCONFIGURATION_ID = ?\r\n";
	}

	/**
	 * Deletes by primary key only.
	 */
	private static String getDeleteStatement()
	{
		return
				"delete from COMPORTCONFIGURATION where COMPORTCONFIGURATION_ID = ?\r\n";
	}
}
