/*
 * Persists the printer names installed at a workstation as child rows of that workstation through
 * PDPOChild. The constructor hands the insert, update and delete SQL to the superclass and sets
 * the load, remove-all-by-workstation and row-lock statements. create and store take the
 * workstation ID as a separate parentID argument, and getParentID derives that ID from the
 * printer's workstation (-1 when there is none). read maps a SELECT row back, and loadAll lists
 * one workstation's printers sorted by name.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.PrinterPerWorkstation;
import obvatia.bl.applicationaccess.Workstation;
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
 * PersistenceDelegate for the printers installed locally at the workstations
 * (PRINTERPERWORKSTATION), the lines of a workstation that its form print configurations print on.
 */
@Repository
public final class PDPrinterPerWorkstation extends PDPOChild<PrinterPerWorkstation> implements IPDPrinterPerWorkstation {

	/**
	 * read depends on this column order by position.
	 */
	private static final String SELECT = "select PRINTERPERWORKSTATION_ID, WORKSTATION_ID, PRINTERNAME, SYSTEMUSER_ID, TIMESTAMP from PRINTERPERWORKSTATION ";

	public PDPrinterPerWorkstation() {
		super("insert into PRINTERPERWORKSTATION (PRINTERPERWORKSTATION_ID, WORKSTATION_ID, PRINTERNAME, SYSTEMUSER_ID, TIMESTAMP) values ("
				+ getParams(5) + ")",
				"update PRINTERPERWORKSTATION set WORKSTATION_ID = ?, PRINTERNAME = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where PRINTERPERWORKSTATION_ID = ?",
				"delete from PRINTERPERWORKSTATION where PRINTERPERWORKSTATION_ID = ?");
		LOAD = SELECT + "where PRINTERPERWORKSTATION_ID = ?";
		// Deletes every printer of one workstation, keyed by WORKSTATION_ID rather than by the
		// printer's ID.
		REMOVE_ALL = "delete from PRINTERPERWORKSTATION where WORKSTATION_ID = ?";
		// "for update" locks the row while reading who last changed it and when.
		LOCK_AND_GET_UPD_INFO = "select SYSTEMUSER_ID, TIMESTAMP from PRINTERPERWORKSTATION where PRINTERPERWORKSTATION_ID = ? for update";
	}

	@Override
	protected long create(PreparedStatement stmt, long parentID, PrinterPerWorkstation po, long sysUserID) throws Exception {
		long id = getTableNextID(Transaction.getConnection(), "PRINTERPERWORKSTATION");
		po.setID(id);
		stmt.setLong(1, id);
		// WORKSTATION_ID comes from the parentID argument, not from the printer's own workstation
		// reference.
		stmt.setLong(2, parentID);
		stmt.setString(3, po.getPrinterName());
		stmt.setLong(4, sysUserID);
		stmt.setTimestamp(5, new Timestamp(System.currentTimeMillis()));
		stmt.execute();
		return id;
	}

	@Override
	protected void store(PreparedStatement stmt, long parentID, PrinterPerWorkstation po, long sysUserID) throws Exception {
		// Because WORKSTATION_ID is rewritten from parentID, a different parentID moves the
		// printer to that workstation.
		stmt.setLong(1, parentID);
		stmt.setString(2, po.getPrinterName());
		stmt.setLong(3, sysUserID);
		stmt.setTimestamp(4, new Timestamp(System.currentTimeMillis()));
		stmt.setLong(5, po.getID());
		// No row with that ID is reported as the NO_DATA_FOUND SQLException.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	@Override
	protected long getParentID(PersistentObject po) {
		Workstation workstation = ((PrinterPerWorkstation) po).getWorkstation();
		// Returns -1 for a printer without a workstation, which is never a real table ID.
		return workstation == null ? -1 : workstation.getID();
	}

	@Override
	protected String getErrorMessage(PersistentObject po) {
		return "PrinterPerWorkstation " + ((PrinterPerWorkstation) po).getPrinterName();
	}

	@Override
	public void loadInfo(PreparedStatement stmt, PrinterPerWorkstation po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			read(rs, po);
		} finally {
			DbUtils.close(rs);
		}
	}

	private static PrinterPerWorkstation read(ResultSet rs, PrinterPerWorkstation po) throws SQLException {
		po.setID(rs.getLong(1));
		// The workstation is created from its ID only; its other fields are not loaded.
		po.setWorkstation(new Workstation(rs.getLong(2)));
		po.setPrinterName(rs.getString(3));
		po.setSystemUserID(rs.getLong(4));
		po.setTimestamp(rs.getTimestamp(5));
		return po;
	}

	/** The local printers of the workstation, by name. */
	@Override
	public ArrayList<PrinterPerWorkstation> loadAll(long parentID) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<PrinterPerWorkstation> printers = new ArrayList<PrinterPerWorkstation>();
		try {
			// The statement and result set are both closed in finally, unlike loadInfo, which
			// closes only its result set.
			stmt = Transaction.getConnection().prepareStatement(SELECT + "where WORKSTATION_ID = ? order by PRINTERNAME");
			stmt.setLong(1, parentID);
			rs = stmt.executeQuery();
			while (rs.next())
				printers.add(read(rs, new PrinterPerWorkstation()));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return printers;
	}
}
