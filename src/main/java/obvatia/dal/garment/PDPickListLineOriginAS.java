/*
 * Maps rows of PICKLISTLINEORIGINAS to PickListLineOriginAS objects and back, using the SQL texts
 * that the constructor puts into the inherited CREATE, LOAD, STORE and REMOVE fields. create and
 * store bind their values in the order of those texts. loadInfo and getCollection both go through
 * read, which takes the columns by their position in COLUMNS. getDBColumnByProperty maps the two
 * criteria properties it knows to columns.
 */
package obvatia.dal.garment;

import obvatia.bl.garment.PickListLineAS;
import obvatia.bl.garment.PickListLineOriginAS;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.StatementHelper;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for PICKLISTLINEORIGINAS rows: the base line (a PACKINGNOTELINE or WORKORDERLINE, by table and ID) and
 * order origin that an active stock line of a truck load pick list picks for, with the quantity to pick for it.
 */
@Repository
public final class PDPickListLineOriginAS extends PersistenceDelegate<PickListLineOriginAS> implements IPDPickListLineOriginAS {

	/**
	 * read takes these columns by index in this order, so adding or moving a column means changing
	 * read as well.
	 */
	private static final String COLUMNS = "PLLOAS.PICKLISTLINEORIGINAS_ID, PLLOAS.PICKLISTLINEAS_ID, PLLOAS.BASELINETYPE, PLLOAS.BASELINETABLE, "
			+ "PLLOAS.BASELINETABLE_LINK_ID, PLLOAS.QTYTOPICK, PLLOAS.SYSTEMUSER_ID, PLLOAS.TIMESTAMP";

	public PDPickListLineOriginAS() {
		// Eight placeholders: the new ID first, then the seven values that create binds after it.
		CREATE = "insert into PICKLISTLINEORIGINAS (PICKLISTLINEORIGINAS_ID, PICKLISTLINEAS_ID, BASELINETYPE, BASELINETABLE, BASELINETABLE_LINK_ID, QTYTOPICK, "
				+ "SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(8) + ")";
		LOAD = "select " + COLUMNS + " from PICKLISTLINEORIGINAS PLLOAS where PLLOAS.PICKLISTLINEORIGINAS_ID = ?";
		// The ID is the eighth and last placeholder, so store binds it after the seven new values.
		STORE = "update PICKLISTLINEORIGINAS set PICKLISTLINEAS_ID = ?, BASELINETYPE = ?, BASELINETABLE = ?, "
				+ "BASELINETABLE_LINK_ID = ?, QTYTOPICK = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where PICKLISTLINEORIGINAS_ID = ?";
		REMOVE = "delete from PICKLISTLINEORIGINAS where PICKLISTLINEORIGINAS_ID = ?";
	}

	@Override
	public long create(PreparedStatement stmt, PickListLineOriginAS po, long sysUserID) throws Exception {
		long id = getTableNextID(Transaction.getConnection(), "PICKLISTLINEORIGINAS");
		po.setID(id);
		StatementHelper.bind(stmt, 1, id, po.getPickListLineAS(), po.getBaseLineType(), po.getBaseLineTable(), po.getBaseLineTableLink(),
				po.getQtyToPick(), sysUserID, StatementHelper.now());
		stmt.executeUpdate();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, PickListLineOriginAS po, long sysUserID) throws Exception {
		StatementHelper.bind(stmt, 1, po.getPickListLineAS(), po.getBaseLineType(), po.getBaseLineTable(), po.getBaseLineTableLink(),
				po.getQtyToPick(), sysUserID, StatementHelper.now(), po.getID());
		// No row updated means no row has this ID, and that is reported as a NO_DATA_FOUND
		// SQLException.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	@Override
	public void loadInfo(PreparedStatement stmt, PickListLineOriginAS po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			// An ID without a row gives a NO_DATA_FOUND SQLException, and the object is left
			// unchanged because read is never reached.
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			read(rs, po);
		} finally {
			// Only the result set is closed here; the statement came from the caller.
			DbUtils.close(rs);
		}
	}

	private static PickListLineOriginAS read(ResultSet rs, PickListLineOriginAS po) throws SQLException {
		po.setID(rs.getLong(1));
		// Only the line's ID is set; the rest of the PickListLineAS is not loaded here.
		po.setPickListLineAS(new PickListLineAS(rs.getLong(2)));
		po.setBaseLineType(rs.getInt(3));
		po.setBaseLineTable(rs.getString(4));
		po.setBaseLineTableLink(rs.getLong(5));
		po.setQtyToPick(rs.getInt(6));
		po.setSystemUserID(rs.getLong(7));
		po.setTimestamp(rs.getTimestamp(8));
		return po;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<PickListLineOriginAS> al = new ArrayList<>();
		try {
			String sqlWhere = getSQLWhere(sc);
			// Without criteria there is no where clause, and every row comes back sorted by ID.
			stmt = Transaction.getConnection().prepareStatement("select " + COLUMNS + " from PICKLISTLINEORIGINAS PLLOAS" + (sqlWhere != null ? " where " + sqlWhere : "")
					+ " order by PLLOAS.PICKLISTLINEORIGINAS_ID");
			// Binding happens only when a where clause was built, because without one the
			// statement has no placeholders.
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next())
				al.add(read(rs, new PickListLineOriginAS()));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	@Override
	public String getDBColumnByProperty(String property) {
		if ("id".equals(property)) return "PLLOAS.PICKLISTLINEORIGINAS_ID";
		if ("pickListLineAS".equals(property)) return "PLLOAS.PICKLISTLINEAS_ID";
		// Only "id" and "pickListLineAS" are accepted, and they are matched case-sensitively; any
		// other property throws IllegalArgumentException.
		throw new IllegalArgumentException("Wrong property : " + property);
	}
}
