/*
 * Stores the queued label print jobs for residential items in PRINTQUEUERESIDENTIALITEM. create
 * inserts a row with a new ID and PROCESSED 'N'. store rewrites every column except PROCESSED.
 * setPrintQueueToProcessed sets it to 'Y'. The shared bind writes foreign keys through bindID,
 * which stores SQL NULL for a missing or non-positive reference, and read turns NULL columns back
 * into null references. Each of the three writes stamps SYSTEMUSER_ID and TIMESTAMP with the
 * acting user and the current time.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.LabelPrinter;
import obvatia.bl.applicationaccess.PrintQueueResidentialItem;
import obvatia.bl.garment.LabelLayout;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.pwb.Client;
import obvatia.bl.pwb.UniqueResidentialItem;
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
import java.sql.Types;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * PersistenceDelegate for the labels of residential items waiting to be printed
 * (PRINTQUEUERESIDENTIALITEM), as PDPrintQueue keeps those of garments: PROCESSED is Y once the
 * label printer printed it.
 */
@Repository
public final class PDPrintQueueResidentialItem extends PersistenceDelegate<PrintQueueResidentialItem> implements IPDPrintQueueResidentialItem {

	/**
	 * This column order is shared by CREATE, STORE, SELECT, bind and read; PROCESSED is left out
	 * so that store never changes it.
	 */
	private static final String COLUMNS = "LABELPRINTER_ID, LABELLAYOUT_ID, BUSINESSUNIT_ID, STATIONNUMBER, CLIENT_ID, UNIQUERESIDENTIALITEM_ID, QUANTITY,"
			+ " SYSTEMUSER_ID, TIMESTAMP";

	private static final String SELECT = "select PRINTQUEUERESIDENTIALITEM_ID, " + COLUMNS + " from PRINTQUEUERESIDENTIALITEM ";

	public PDPrintQueueResidentialItem() {
		// The eleven placeholders are the ID, the nine COLUMNS entries and PROCESSED, in that
		// order.
		CREATE = "insert into PRINTQUEUERESIDENTIALITEM (PRINTQUEUERESIDENTIALITEM_ID, " + COLUMNS + ", PROCESSED) values (" + getParams(11) + ")";
		LOAD = SELECT + "where PRINTQUEUERESIDENTIALITEM_ID = ?";
		// replace turns each comma into " = ?,", so "QUANTITY, SYSTEMUSER_ID" becomes "QUANTITY =
		// ?, SYSTEMUSER_ID", and the appended " = ?" closes the last column. This gives nine
		// assignments followed by the ID placeholder.
		STORE = "update PRINTQUEUERESIDENTIALITEM set " + COLUMNS.replace(",", " = ?,") + " = ? where PRINTQUEUERESIDENTIALITEM_ID = ?";
		REMOVE = "delete from PRINTQUEUERESIDENTIALITEM where PRINTQUEUERESIDENTIALITEM_ID = ?";
	}

	@Override
	public long create(PreparedStatement stmt, PrintQueueResidentialItem po, long sysUserID) throws Exception {
		long id = getTableNextID(Transaction.getConnection(), "PRINTQUEUERESIDENTIALITEM");
		po.setID(id);
		stmt.setLong(1, id);
		// bind from 2 fills placeholders 2 to 10 and returns 11, which is the PROCESSED
		// placeholder.
		int index = bind(stmt, po, 2, sysUserID);
		stmt.setString(index, "N");
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, PrintQueueResidentialItem po, long sysUserID) throws Exception {
		// bind from 1 fills placeholders 1 to 9 and returns 10, the ID of the where clause.
		int index = bind(stmt, po, 1, sysUserID);
		stmt.setLong(index, po.getID());
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	/**
	 * The user and time written come from sysUserID and the clock, not from the item's own
	 * SystemUserID and Timestamp.
	 */
	private static int bind(PreparedStatement stmt, PrintQueueResidentialItem po, int index, long sysUserID) throws SQLException {
		index = bindID(stmt, index, po.getLabelPrinter());
		index = bindID(stmt, index, po.getLabelLayout());
		index = bindID(stmt, index, po.getBusinessUnit());
		stmt.setString(index++, po.getStationNumber());
		index = bindID(stmt, index, po.getClient());
		index = bindID(stmt, index, po.getUniqueResidentialItem());
		stmt.setInt(index++, po.getQuantity());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	/**
	 * A null object or an ID of 0 or below is stored as NULL; for example, a Client with ID 0
	 * gives a NULL CLIENT_ID. Either way the index advances by exactly one, so later positions
	 * stay aligned.
	 */
	private static int bindID(PreparedStatement stmt, int index, PersistentObject po) throws SQLException {
		if (po != null && po.getID() > 0)
			stmt.setLong(index, po.getID());
		else
			stmt.setNull(index, Types.NUMERIC);
		return index + 1;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, PrintQueueResidentialItem po) throws Exception {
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
	 * Reads columns in SELECT order, ID first. wasNull after each getLong tells a NULL key from a
	 * stored 0, so NULL gives a null reference, mirroring bindID.
	 */
	private static PrintQueueResidentialItem read(ResultSet rs, PrintQueueResidentialItem po) throws SQLException {
		int index = 1;
		po.setID(rs.getLong(index++));
		long id = rs.getLong(index++);
		po.setLabelPrinter(rs.wasNull() ? null : new LabelPrinter(id));
		id = rs.getLong(index++);
		po.setLabelLayout(rs.wasNull() ? null : new LabelLayout(id));
		id = rs.getLong(index++);
		po.setBusinessUnit(rs.wasNull() ? null : new BusinessUnit(id));
		po.setStationNumber(rs.getString(index++));
		id = rs.getLong(index++);
		po.setClient(rs.wasNull() ? null : new Client(id));
		id = rs.getLong(index++);
		po.setUniqueResidentialItem(rs.wasNull() ? null : new UniqueResidentialItem(id));
		po.setQuantity(rs.getInt(index++));
		po.setSystemUserID(rs.getLong(index++));
		po.setTimestamp(rs.getTimestamp(index++));
		return po;
	}

	@Override
	public ArrayList<PrintQueueResidentialItem> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<PrintQueueResidentialItem> al = new ArrayList<PrintQueueResidentialItem>();
		try {
			String sqlWhere = getSQLWhere(sc);
			stmt = Transaction.getConnection().prepareStatement(SELECT + (sqlWhere != null ? "where " + sqlWhere : "")
					+ "order by PRINTQUEUERESIDENTIALITEM_ID");
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			// Each row is read into a fresh object.
			while (rs.next())
				al.add(read(rs, new PrintQueueResidentialItem()));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	@Override
	public void setPrintQueueToProcessed(long printQueueResidentialItemID) throws ServerArchipelException {
		PreparedStatement stmt = null;
		try {
			// PROCESSED becomes 'Y', stamped with the session user and the current time. The
			// updated row count is not checked, so an unknown ID changes nothing and raises no
			// error.
			stmt = Transaction.getConnection().prepareStatement("update PRINTQUEUERESIDENTIALITEM set PROCESSED = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ?"
					+ " where PRINTQUEUERESIDENTIALITEM_ID = ?");
			stmt.setString(1, "Y");
			stmt.setLong(2, getSysUserID());
			stmt.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
			stmt.setLong(4, printQueueResidentialItemID);
			stmt.executeUpdate();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}
}
