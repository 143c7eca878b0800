/*
 * Stores and reads label printers in LABELPRINTER. The constructor fills the CREATE, LOAD, STORE
 * and REMOVE statements inherited from PersistenceDelegate. create, store and loadInfo receive
 * prepared statements and use bind and read, which follow the same column order as SELECT and the
 * insert and update texts. The three query methods run their own statements on the transaction's
 * connection, pass any SQLException to ExceptionHandlerServer, and close the result set and
 * statement in finally.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.LabelPrinter;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dto.DTONumber;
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
 * PersistenceDelegate for the label printers (LABELPRINTER). A label printer stands at a
 * workstation and prints the labels of one label type (LABELLAYOUT.LABELTYPE: 1 code labels,
 * 2 name labels, ...), on the server into its print directory or through a print file that the
 * client generates.
 */
@Repository
public final class PDLabelPrinter extends PersistenceDelegate<LabelPrinter> implements IPDLabelPrinter {

	/**
	 * Column 1 is the ID and read takes the rest from index 2, so reordering these columns breaks
	 * read. The trailing space lets callers append "where" or "join" directly.
	 */
	private static final String SELECT = "select LP.LABELPRINTER_ID, LP.CODE, LP.DESCRIPTION, LP.PRINTDIRECTORY, LP.GENERATEPRINTFILE, LP.LABELPRINTENGINE_ID,"
			+ " LP.WORKSTATION_ID, LP.LABELTYPE, LP.SYSTEMUSER_ID, LP.TIMESTAMP from LABELPRINTER LP ";

	public PDLabelPrinter() {
		// Ten placeholders: the ID at 1, then the nine values bind sets from index 2.
		CREATE = "insert into LABELPRINTER (LABELPRINTER_ID, CODE, DESCRIPTION, PRINTDIRECTORY, GENERATEPRINTFILE, LABELPRINTENGINE_ID, WORKSTATION_ID, LABELTYPE,"
				+ " SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(10) + ")";
		LOAD = SELECT + "where LP.LABELPRINTER_ID = ?";
		// The nine SET values come in bind's order, and the ID comes last at index 10, where store
		// places it using bind's return value.
		STORE = "update LABELPRINTER set CODE = ?, DESCRIPTION = ?, PRINTDIRECTORY = ?, GENERATEPRINTFILE = ?, LABELPRINTENGINE_ID = ?, WORKSTATION_ID = ?,"
				+ " LABELTYPE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where LABELPRINTER_ID = ?";
		REMOVE = "delete from LABELPRINTER where LABELPRINTER_ID = ?";
	}

	@Override
	public long create(PreparedStatement stmt, LabelPrinter po, long sysUserID) throws Exception {
		// The ID goes onto the object before binding, so after the insert the caller's object
		// carries the new key.
		long id = getTableNextID(Transaction.getConnection(), "LABELPRINTER");
		po.setID(id);
		stmt.setLong(1, id);
		bind(stmt, po, 2, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, LabelPrinter po, long sysUserID) throws Exception {
		int index = bind(stmt, po, 1, sysUserID);
		stmt.setLong(index, po.getID());
		// No updated row means the printer no longer exists, which is reported as an SQLException
		// with NO_DATA_FOUND.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	/**
	 * Returns the next free index: starting at 2 it returns 11, starting at 1 it returns 10. A
	 * missing engine or workstation, or one whose ID is 0 or below, is written as NULL. The
	 * timestamp is always the current time, not the object's own.
	 */
	private static int bind(PreparedStatement stmt, LabelPrinter po, int index, long sysUserID) throws SQLException {
		stmt.setString(index++, po.getCode());
		stmt.setString(index++, po.getDescription());
		stmt.setString(index++, po.getPrintDirectory());
		stmt.setInt(index++, po.getGeneratePrintFile());
		if (po.getLabelPrintEngine() != null && po.getLabelPrintEngine().getID() > 0)
			stmt.setLong(index++, po.getLabelPrintEngine().getID());
		else
			stmt.setNull(index++, Types.NUMERIC);
		if (po.getWorkstation() != null && po.getWorkstation().getID() > 0)
			stmt.setLong(index++, po.getWorkstation().getID());
		else
			stmt.setNull(index++, Types.NUMERIC);
		stmt.setInt(index++, po.getLabelType());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, LabelPrinter po) throws Exception {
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

	/**
	 * Starts at index 2 because column 1, the ID, is already set by the caller.
	 */
	private static void read(ResultSet rs, LabelPrinter po) throws SQLException {
		int index = 2;
		po.setCode(rs.getString(index++));
		po.setDescription(rs.getString(index++));
		po.setPrintDirectory(rs.getString(index++));
		po.setGeneratePrintFile(rs.getInt(index++));
		long engineID = rs.getLong(index++);
		// wasNull turns a NULL column into a null reference instead of an object with ID 0.
		po.setLabelPrintEngine(rs.wasNull() ? null : new DTONumber(engineID));
		long workstationID = rs.getLong(index++);
		// Same NULL handling for the workstation.
		po.setWorkstation(rs.wasNull() ? null : new Workstation(workstationID));
		po.setLabelType(rs.getInt(index++));
		po.setSystemUserID(rs.getLong(index++));
		po.setTimestamp(rs.getTimestamp(index++));
	}

	@Override
	public ArrayList<LabelPrinter> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<LabelPrinter> al = new ArrayList<LabelPrinter>();
		try {
			String sqlWhere = getSQLWhere(sc);
			// Without criteria, every printer is listed, sorted by code.
			stmt = con.prepareStatement(SELECT + (sqlWhere != null ? "where " + sqlWhere : "") + "order by LP.CODE");
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next()) {
				LabelPrinter labelPrinter = new LabelPrinter(rs.getLong(1));
				read(rs, labelPrinter);
				al.add(labelPrinter);
			}
		} catch (SQLException e) {
			// If handle returns instead of throwing, the printers read so far are returned.
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	@Override
	public String getDBColumnByProperty(String property) {
		// Only these two properties are renamed. Any other property gets an LP. prefix as it
		// stands, so it must match the column name exactly.
		if ("workstation".equals(property))
			return "LP.WORKSTATION_ID";
		if ("labelType".equals(property))
			return "LP.LABELTYPE";
		return "LP." + property;
	}

	@Override
	public LabelPrinter getConfiguredLabelPrinter(long labelLayoutID, long workstationID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// Picks the printers at the workstation whose label type equals that of the layout.
			// Sorting by ID makes the lowest ID win when several match, and null means none is
			// configured.
			stmt = con.prepareStatement(SELECT + "join LABELLAYOUT LL on LL.LABELTYPE = LP.LABELTYPE where LL.LABELLAYOUT_ID = ? and LP.WORKSTATION_ID = ?"
					+ " order by LP.LABELPRINTER_ID");
			stmt.setLong(1, labelLayoutID);
			stmt.setLong(2, workstationID);
			rs = stmt.executeQuery();
			if (!rs.next())
				return null;
			LabelPrinter labelPrinter = new LabelPrinter(rs.getLong(1));
			read(rs, labelPrinter);
			return labelPrinter;
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
			return null;
		} finally {
			DbUtils.close(rs, stmt);
		}
	}

	@Override
	public boolean isAnyLabelPrinterDefined(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			String sqlWhere = getSQLWhere(sc);
			// Counts the rows instead of loading them; the result is true only for a count above
			// 0, and an empty result gives false.
			stmt = con.prepareStatement("select count(1) from LABELPRINTER LP" + (sqlWhere != null ? " where " + sqlWhere : ""));
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			return rs.next() && rs.getLong(1) > 0;
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
			return false;
		} finally {
			DbUtils.close(rs, stmt);
		}
	}
}
