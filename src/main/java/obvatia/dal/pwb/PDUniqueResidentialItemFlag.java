/*
 * Persists the flags of residential items as children of the item, using PDPOChild. Each row is
 * keyed by item ID and flag ID together, and the line's own ID is the flag ID. create, store and
 * remove bind the item ID passed in as parentID, while the public remove takes it from the line
 * itself. The loadAll methods and getUniqueItemFlag share one select helper, and it and
 * getCollection map rows with read. When details are requested, the FLAG columns are joined in and
 * read after COLUMNS. removeFlags deletes by date and dialog in a single statement.
 */
package obvatia.dal.pwb;

import obvatia.bl.PersistentObject;
import obvatia.bl.pwb.UniqueResidentialItemFlag;
import obvatia.dal.DbUtils;
import obvatia.dal.PDPOChild;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for the flags set on residential items: UNIQUERESIDENTIALITEMFLAG, one row per item and flag
 * (UNIQUERESIDENTIALITEM_ID, FLAG_ID), since STARTDATE, with a free text. A line's ID is the ID of its flag.
 */
@Repository
public final class PDUniqueResidentialItemFlag extends PDPOChild<UniqueResidentialItemFlag> implements IPDUniqueResidentialItemFlag {

	/**
	 * read depends on this order: the item ID first, then the flag ID that becomes the line's ID.
	 */
	private static final String COLUMNS = "URIF.UNIQUERESIDENTIALITEM_ID, URIF.FLAG_ID, URIF.STARTDATE, URIF.FREETEXT, URIF.SYSTEMUSER_ID, URIF.TIMESTAMP";

	/**
	 * The leading comma lets these columns be appended straight after COLUMNS.
	 */
	private static final String DETAIL_COLUMNS = ", F.FLAGTYPE, F.CODE, F.PRIORITY, F.COLOR";

	public PDUniqueResidentialItemFlag() {
		// There is no generated ID: the insert writes the item ID and flag ID as the key, and the
		// update and delete find the row by both.
		super("insert into UNIQUERESIDENTIALITEMFLAG (UNIQUERESIDENTIALITEM_ID, FLAG_ID, STARTDATE, FREETEXT, SYSTEMUSER_ID, TIMESTAMP) values ("
				+ getParams(6) + ")",
				"update UNIQUERESIDENTIALITEMFLAG set STARTDATE = ?, FREETEXT = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? "
						+ "where UNIQUERESIDENTIALITEM_ID = ? and FLAG_ID = ?",
				"delete from UNIQUERESIDENTIALITEMFLAG where UNIQUERESIDENTIALITEM_ID = ? and FLAG_ID = ?");
		REMOVE_ALL = "delete from UNIQUERESIDENTIALITEMFLAG where UNIQUERESIDENTIALITEM_ID = ?";
	}

	@Override
	public String getDBColumnByProperty(String property) {
		// Both id and flag map to FLAG_ID, because a line's ID is its flag's ID.
		if ("id".equals(property) || "flag".equals(property)) return "URIF.FLAG_ID";
		if ("uniqueResidentialItemID".equals(property)) return "URIF.UNIQUERESIDENTIALITEM_ID";
		if ("startDate".equals(property)) return "URIF.STARTDATE";
		if ("freeText".equals(property)) return "URIF.FREETEXT";
		return null;
	}

	@Override
	protected long create(PreparedStatement stmt, long parentID, UniqueResidentialItemFlag urif, long sysUserID) throws Exception {
		// One timestamp is written to the row and set on the object, so the two match.
		Timestamp now = new Timestamp(System.currentTimeMillis());
		stmt.setLong(1, parentID);
		stmt.setLong(2, urif.getID());
		stmt.setDate(3, urif.getStartDate());
		stmt.setString(4, urif.getFreeText());
		stmt.setLong(5, sysUserID);
		stmt.setTimestamp(6, now);
		stmt.execute();
		// Only after the insert has run does the object take the parent item, the user and the
		// time.
		urif.setUniqueResidentialItemID(parentID);
		urif.setSystemUserID(sysUserID);
		urif.setTimestamp(now);
		return urif.getID();
	}

	@Override
	protected void store(PreparedStatement stmt, long parentID, UniqueResidentialItemFlag urif, long sysUserID) throws Exception {
		Timestamp now = new Timestamp(System.currentTimeMillis());
		stmt.setDate(1, urif.getStartDate());
		stmt.setString(2, urif.getFreeText());
		stmt.setLong(3, sysUserID);
		stmt.setTimestamp(4, now);
		// The key comes last: the item ID at 5 and the flag ID at 6, after the four updated
		// columns.
		stmt.setLong(5, parentID);
		stmt.setLong(6, urif.getID());
		// Zero updated rows means the item has no line for this flag; the object is then left
		// unchanged.
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
		urif.setSystemUserID(sysUserID);
		urif.setTimestamp(now);
	}

	@Override
	protected void remove(PreparedStatement stmt, long parentID, UniqueResidentialItemFlag urif) throws SQLException {
		stmt.setLong(1, parentID);
		stmt.setLong(2, urif.getID());
		stmt.executeUpdate();
	}

	/** Deletes the item's line of the flag (the line is keyed by item and flag). */
	@Override
	public void remove(UniqueResidentialItemFlag urif) throws ServerArchipelException {
		PreparedStatement stmt = null;
		try {
			// REMOVE is the delete statement passed to the superclass, and the item ID is taken
			// from the line rather than passed in.
			stmt = Transaction.getConnection().prepareStatement(REMOVE);
			remove(stmt, urif.getUniqueResidentialItemID(), urif);
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e, getErrorMessage(urif));
		} finally {
			DbUtils.close(stmt);
		}
	}

	@Override
	protected long getParentID(PersistentObject po) {
		return ((UniqueResidentialItemFlag) po).getUniqueResidentialItemID();
	}

	@Override
	protected String getErrorMessage(PersistentObject po) {
		return "Flag " + po.getID() + " of residential item " + getParentID(po);
	}

	@Override
	public List<UniqueResidentialItemFlag> loadAll(long parentID) throws ServerArchipelException {
		// Loads the item's lines without the flag details.
		return loadAll(parentID, false);
	}

	@Override
	public List<UniqueResidentialItemFlag> loadAll(long uniqueResidentialItemID, boolean loadDetails) throws ServerArchipelException {
		// With details, the inner join to FLAG leaves out any line whose flag has no FLAG row.
		// Lines come ordered by flag ID either way.
		return select("select " + COLUMNS + (loadDetails ? DETAIL_COLUMNS : "") + " from UNIQUERESIDENTIALITEMFLAG URIF "
				+ (loadDetails ? "join FLAG F on F.FLAG_ID = URIF.FLAG_ID " : "") + "where URIF.UNIQUERESIDENTIALITEM_ID = ? order by URIF.FLAG_ID",
				loadDetails, uniqueResidentialItemID);
	}

	@Override
	public UniqueResidentialItemFlag getUniqueItemFlag(long uniqueResidentialItemID, long flagID) throws ServerArchipelException {
		List<UniqueResidentialItemFlag> lines = select("select " + COLUMNS + " from UNIQUERESIDENTIALITEMFLAG URIF "
				+ "where URIF.UNIQUERESIDENTIALITEM_ID = ? and URIF.FLAG_ID = ?", false, uniqueResidentialItemID, flagID);
		// Returns null when the item has no line for the flag.
		return lines.isEmpty() ? null : lines.get(0);
	}

	/**
	 * Deletes the item's flags that were set before the date and that the dialog removes (FLAGOPTIONS.REMOVE = 'Y'
	 * for the dialog); flags set on the date itself stay.
	 */
	@Override
	public void removeFlags(long uniqueResidentialItemID, Date endDate, long dialogNumber) throws ServerArchipelException {
		PreparedStatement stmt = null;
		try {
			// STARTDATE < ? is strict. With an end date of 10 March, a flag set on 9 March is
			// deleted and one set on 10 March stays.
			stmt = Transaction.getConnection().prepareStatement("delete from UNIQUERESIDENTIALITEMFLAG where UNIQUERESIDENTIALITEM_ID = ? "
					+ "and STARTDATE < ? and FLAG_ID in (select FO.FLAG_ID from FLAGOPTIONS FO where FO.DIALOG_ID = ? and FO.REMOVE = 'Y')");
			stmt.setLong(1, uniqueResidentialItemID);
			stmt.setDate(2, endDate);
			stmt.setLong(3, dialogNumber);
			stmt.executeUpdate();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<UniqueResidentialItemFlag> al = new ArrayList<UniqueResidentialItemFlag>();
		try {
			String sqlWhere = getSQLWhere(sc);
			stmt = con.prepareStatement("select " + COLUMNS + " from UNIQUERESIDENTIALITEMFLAG URIF" + (sqlWhere != null ? " where " + sqlWhere : "")
					+ " order by URIF.UNIQUERESIDENTIALITEM_ID, URIF.FLAG_ID");
			if (sqlWhere != null) {
				doBindVariables(stmt, sc);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				// Lines from criteria are read without the flag details.
				al.add(read(rs, false));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	private List<UniqueResidentialItemFlag> select(String sql, boolean loadDetails, long... ids) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<UniqueResidentialItemFlag> lines = new ArrayList<UniqueResidentialItemFlag>();
		try {
			stmt = Transaction.getConnection().prepareStatement(sql);
			// Binds the ids to placeholders 1 to n in order; the loadAll and getUniqueItemFlag
			// queries pass one and two ids.
			for (int i = 0; i < ids.length; i++) {
				stmt.setLong(i + 1, ids[i]);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				lines.add(read(rs, loadDetails));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return lines;
	}

	// reads COLUMNS (and DETAIL_COLUMNS after them when loadDetails)
	private static UniqueResidentialItemFlag read(ResultSet rs, boolean loadDetails) throws SQLException {
		int idx = 1;
		// The item ID is read first and held, because the line is constructed with the flag ID
		// from the second column.
		long itemID = rs.getLong(idx++);
		UniqueResidentialItemFlag urif = new UniqueResidentialItemFlag(rs.getLong(idx++));
		urif.setUniqueResidentialItemID(itemID);
		urif.setStartDate(rs.getDate(idx++));
		urif.setFreeText(rs.getString(idx++));
		urif.setSystemUserID(rs.getLong(idx++));
		urif.setTimestamp(rs.getTimestamp(idx++));
		if (loadDetails) {
			// The detail columns follow COLUMNS at indexes 7 to 10, so they are read only when the
			// query selected them.
			urif.setFlagType(rs.getShort(idx++));
			urif.setCode(rs.getString(idx++));
			urif.setPriority(rs.getShort(idx++));
			urif.setColor(rs.getString(idx++));
		}
		urif.setDbFlag('X');
		return urif;
	}
}
