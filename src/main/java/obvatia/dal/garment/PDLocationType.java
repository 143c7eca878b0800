/*
 * Stores, loads, updates and lists LOCATIONTYPE rows for LocationType objects, whose one business
 * value, the picking-location flag, is kept as "Y" or "N". The constructor fills the inherited
 * CREATE, LOAD, STORE and REMOVE statements, and create, store and loadInfo bind or read
 * statements prepared from them. A shared read method maps the four columns in COLUMNS order, both
 * for single loads and for criteria-driven lists.
 */
package obvatia.dal.garment;

import obvatia.bl.garment.LocationType;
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
 * Persistence delegate for LOCATIONTYPE rows: whether items are picked from the stock room locations of
 * the type.
 */
@Repository
public final class PDLocationType extends PersistenceDelegate<LocationType> implements IPDLocationType {

	/**
	 * read takes these columns by position 1 to 4, so the order here must match it.
	 */
	private static final String COLUMNS = "LT.LOCATIONTYPE_ID, LT.PICKINGLOCATION, LT.SYSTEMUSER_ID, LT.TIMESTAMP";

	public PDLocationType() {
		CREATE = "insert into LOCATIONTYPE (LOCATIONTYPE_ID, PICKINGLOCATION, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(4) + ")";
		LOAD = "select " + COLUMNS + " from LOCATIONTYPE LT where LT.LOCATIONTYPE_ID = ?";
		STORE = "update LOCATIONTYPE set PICKINGLOCATION = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where LOCATIONTYPE_ID = ?";
		REMOVE = "delete from LOCATIONTYPE where LOCATIONTYPE_ID = ?";
	}

	@Override
	public long create(PreparedStatement stmt, LocationType po, long sysUserID) throws Exception {
		// The ID is drawn and set on the object before the insert runs, so the object holds it
		// even if the insert fails.
		long id = getTableNextID(Transaction.getConnection(), "LOCATIONTYPE");
		po.setID(id);
		StatementHelper.bind(stmt, 1, id, po.isPickingLocation() ? "Y" : "N", sysUserID, StatementHelper.now());
		stmt.executeUpdate();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, LocationType po, long sysUserID) throws Exception {
		StatementHelper.bind(stmt, 1, po.isPickingLocation() ? "Y" : "N", sysUserID, StatementHelper.now(), po.getID());
		// An update touching no row means the ID does not exist, reported as NO_DATA_FOUND.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	@Override
	public void loadInfo(PreparedStatement stmt, LocationType po) throws Exception {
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

	private static LocationType read(ResultSet rs, LocationType po) throws SQLException {
		po.setID(rs.getLong(1));
		// Any value other than "Y", null included, reads as not a picking location.
		po.setPickingLocation("Y".equals(rs.getString(2)));
		po.setSystemUserID(rs.getLong(3));
		po.setTimestamp(rs.getTimestamp(4));
		return po;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<LocationType> al = new ArrayList<>();
		try {
			String sqlWhere = getSQLWhere(sc);
			stmt = Transaction.getConnection().prepareStatement("select " + COLUMNS + " from LOCATIONTYPE LT" + (sqlWhere != null ? " where " + sqlWhere : "")
					+ " order by LT.LOCATIONTYPE_ID");
			// Placeholders exist only when the criteria produced a where clause, so binding is
			// skipped otherwise.
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next())
				al.add(read(rs, new LocationType()));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	@Override
	public String getDBColumnByProperty(String property) {
		// Only these two properties map to columns; any other property throws
		// IllegalArgumentException.
		if ("id".equals(property)) return "LT.LOCATIONTYPE_ID";
		if ("pickingLocation".equals(property)) return "LT.PICKINGLOCATION";
		throw new IllegalArgumentException("Wrong property : " + property);
	}
}
