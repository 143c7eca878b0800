/*
 * Creates, updates, deletes, loads and lists rows of SIZEBILLINGGROUP. The constructor sets the
 * CREATE, LOAD, STORE and REMOVE statements used by the overrides here. create and store share
 * bindValues for the code, description, user and time columns. loadInfo and getCollection share
 * readSizeBillingGroup, which depends on the column order of COLUMNS.
 */
package obvatia.dal.product;

import obvatia.bl.product.SizeBillingGroup;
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
 * Persistence delegate of the size billing groups (SIZEBILLINGGROUP: code and description), by which sizes are
 * priced together (SIZEDEFINITION.SIZEBILLINGGROUP_ID, as PDSizeDefinition and PDGeneralRentPrice join them).
 */
@Repository
public final class PDSizeBillingGroup extends PersistenceDelegate<SizeBillingGroup> implements IPDSizeBillingGroup {

	/**
	 * Uses the alias SBG, so any statement that includes these columns must name the table SBG;
	 * readSizeBillingGroup reads them by position.
	 */
	private static final String COLUMNS = "SBG.SIZEBILLINGGROUP_ID, SBG.CODE, SBG.DESCRIPTION, SBG.SYSTEMUSER_ID, SBG.TIMESTAMP";

	public PDSizeBillingGroup() {
		CREATE = "insert into SIZEBILLINGGROUP (SIZEBILLINGGROUP_ID, CODE, DESCRIPTION, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(5) + ")";
		LOAD = "select " + COLUMNS + " from SIZEBILLINGGROUP SBG where SBG.SIZEBILLINGGROUP_ID = ?";
		STORE = "update SIZEBILLINGGROUP set CODE = ?, DESCRIPTION = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where SIZEBILLINGGROUP_ID = ?";
		REMOVE = "delete from SIZEBILLINGGROUP where SIZEBILLINGGROUP_ID = ?";
	}

	@Override
	public long create(PreparedStatement stmt, SizeBillingGroup sbg, long sysUserID) throws Exception {
		// The new ID is fetched and set on the object before binding, so the caller's object
		// carries the key of the inserted row.
		long id = getTableNextID(Transaction.getConnection(), "SIZEBILLINGGROUP");
		sbg.setID(id);
		stmt.setLong(1, id);
		bindValues(stmt, 2, sbg, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, SizeBillingGroup sbg, long sysUserID) throws Exception {
		// Binding from 1 fills code, description, user and time at 1 to 4 and returns 5, which is
		// the placeholder of the ID in the where clause.
		int index = bindValues(stmt, 1, sbg, sysUserID);
		stmt.setLong(index, sbg.getID());
		// Zero rows updated means no row has this ID, which is reported as an SQLException with
		// NO_DATA_FOUND.
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	/**
	 * Binds the four value columns starting at index and returns the next free index; called from
	 * 2 in create, it ends at 5 and returns 6.
	 */
	private static int bindValues(PreparedStatement stmt, int index, SizeBillingGroup sbg, long sysUserID) throws SQLException {
		stmt.setString(index++, sbg.getCode());
		stmt.setString(index++, sbg.getDescription());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, SizeBillingGroup sbg) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, sbg.getID());
			rs = stmt.executeQuery();
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			readSizeBillingGroup(rs, sbg);
		} finally {
			// Only the result set is closed here, because the statement was passed in by the
			// caller.
			DbUtils.close(rs);
		}
	}

	// reads the columns of COLUMNS, in their order
	private static SizeBillingGroup readSizeBillingGroup(ResultSet rs, SizeBillingGroup sbg) throws SQLException {
		int index = 1;
		sbg.setID(rs.getLong(index++));
		sbg.setCode(rs.getString(index++));
		sbg.setDescription(rs.getString(index++));
		sbg.setSystemUserID(rs.getLong(index++));
		sbg.setTimestamp(rs.getTimestamp(index++));
		return sbg;
	}

	@Override
	public String getDBColumnByProperty(String property) {
		// The returned names carry the SBG alias that getCollection uses, and unknown properties
		// throw IllegalArgumentException.
		if ("code".equals(property)) return "SBG.CODE";
		if ("description".equals(property)) return "SBG.DESCRIPTION";
		throw new IllegalArgumentException("Wrong column property " + property);
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<SizeBillingGroup> al = new ArrayList<>();
		try {
			String sqlWhere = getSQLWhere(sc);
			// Without conditions, a blank takes the place of the where clause and the rows are
			// still ordered by code; variables are bound only when a where clause exists.
			stmt = con.prepareStatement("select " + COLUMNS + " from SIZEBILLINGGROUP SBG" + (sqlWhere != null ? " where " + sqlWhere : " ") + " order by SBG.CODE");
			if (sqlWhere != null) {
				doBindVariables(stmt, sc);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(readSizeBillingGroup(rs, new SizeBillingGroup()));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}
}
