/*
 * Maps FlagOptions objects to FLAGOPTIONS rows and reads each one with the code of its dialog.
 * Writes go through bindValues, which create and store share, while every read joins DIALOGS and
 * fills the object through read. The list queries share one private select that filters either by
 * a single flag ID or by the criteria's condition, ordered by option ID.
 */
package obvatia.dal.garment;

import obvatia.bl.applicationaccess.Dialogs;
import obvatia.bl.garment.Flag;
import obvatia.bl.garment.FlagOptions;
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
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for FLAGOPTIONS rows: how a flag behaves in a dialog (DIALOGS), for every plant that has no options of its own (PLANTFLAGOPTIONS).
 * SELECTABLE ('Y'/'N') is whether the dialog shows the flag, REMOVE whether the dialog removes it.
 */
@Repository
public final class PDFlagOptions extends PersistenceDelegate<FlagOptions> implements IPDFlagOptions {

	private static final String COLUMNS = "FO.FLAGOPTIONS_ID, FO.FLAG_ID, FO.DIALOG_ID, D.CODE, FO.SELECTABLE, FO.REMOVE, FO.SYSTEMUSER_ID, FO.TIMESTAMP";
	/**
	 * This is an inner join, so an options row whose dialog row is missing is never read.
	 */
	private static final String FROM = " from FLAGOPTIONS FO join DIALOGS D on D.DIALOG_ID = FO.DIALOG_ID";

	public PDFlagOptions() {
		// Seven parameters: the ID, then the six values that bindValues binds.
		CREATE = "insert into FLAGOPTIONS (FLAGOPTIONS_ID, FLAG_ID, DIALOG_ID, SELECTABLE, REMOVE, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(7) + ")";
		LOAD = "select " + COLUMNS + FROM + " where FO.FLAGOPTIONS_ID = ?";
		STORE = "update FLAGOPTIONS set FLAG_ID = ?, DIALOG_ID = ?, SELECTABLE = ?, REMOVE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where FLAGOPTIONS_ID = ?";
		REMOVE = "delete from FLAGOPTIONS where FLAGOPTIONS_ID = ?";
	}

	/** The properties of the criteria (PDFlag asks for "selectable" and "flag_id"). */
	@Override
	public String getDBColumnByProperty(String property) {
		// In the first two checks, the first name is matched ignoring case and the alias beside it
		// exactly, so "FLAG_ID" maps to FO.FLAG_ID but "Flag" throws.
		if ("selectable".equalsIgnoreCase(property) || "show".equals(property))
			return "FO.SELECTABLE";
		if ("flag_id".equalsIgnoreCase(property) || "flag".equals(property))
			return "FO.FLAG_ID";
		if ("dialogs".equals(property))
			return "FO.DIALOG_ID";
		if ("remove".equals(property))
			return "FO.REMOVE";
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	@Override
	public long create(PreparedStatement stmt, FlagOptions po, long sysUserID) throws Exception {
		long id = getTableNextID(Transaction.getConnection(), "FLAGOPTIONS");
		po.setID(id);
		stmt.setLong(1, id);
		bindValues(stmt, 2, po, sysUserID);
		stmt.executeUpdate();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, FlagOptions po, long sysUserID) throws Exception {
		// bindValues fills 1 to 6 and returns 7 for the where ID.
		int index = bindValues(stmt, 1, po, sysUserID);
		stmt.setLong(index, po.getID());
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	private int bindValues(PreparedStatement stmt, int index, FlagOptions po, long sysUserID) throws SQLException {
		// Flag and dialog must both be set; either one being null throws NullPointerException.
		stmt.setLong(index++, po.getFlag().getID());
		stmt.setLong(index++, po.getDialogs().getID());
		// The object's show property is stored in SELECTABLE.
		stmt.setString(index++, po.isShow() ? "Y" : "N");
		stmt.setString(index++, po.isRemove() ? "Y" : "N");
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, FlagOptions po) throws Exception {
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

	// reads the columns of COLUMNS, in their order, into the object
	private static FlagOptions read(ResultSet rs, FlagOptions po) throws SQLException {
		int index = 1;
		po.setID(rs.getLong(index++));
		po.setFlag(new Flag(rs.getLong(index++)));
		// The dialog stub carries its code from the joined DIALOGS row, so callers need no second
		// load to get it.
		Dialogs dialogs = new Dialogs(rs.getLong(index++));
		dialogs.setCode(rs.getString(index++));
		po.setDialogs(dialogs);
		// Only exactly 'Y' reads as true; null or any other value gives false.
		po.setShow("Y".equals(rs.getString(index++)));
		po.setRemove("Y".equals(rs.getString(index++)));
		po.setSystemUserID(rs.getLong(index++));
		po.setTimestamp(rs.getTimestamp(index++));
		return po;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		// A flag ID of -1 makes select use the criteria's condition.
		return select(getSQLWhere(sc), sc, -1);
	}

	@Override
	public ArrayList<FlagOptions> getFlagOptionsForFlag(long flagID) throws ServerArchipelException {
		return select(null, null, flagID);
	}

	// the rows of the criteria's conditions, or of the flag (flagID > 0)
	private ArrayList<FlagOptions> select(String sqlWhere, SelectionCriteria sc, long flagID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<FlagOptions> al = new ArrayList<FlagOptions>();
		try {
			// A positive flagID wins over any condition; with a flagID of 0 or less and no
			// condition, there is no where clause and every row is selected.
			String where = flagID > 0 ? "FO.FLAG_ID = ?" : sqlWhere;
			stmt = con.prepareStatement("select " + COLUMNS + FROM + (where != null ? " where " + where : "") + " order by FO.FLAGOPTIONS_ID");
			// Binds the single placeholder of the flag condition here; criteria variables are
			// bound only when the criteria produced a condition.
			if (flagID > 0)
				stmt.setLong(1, flagID);
			else if (sqlWhere != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next())
				al.add(read(rs, new FlagOptions()));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}
}
