/*
 * Maps a TurnoverGroup to one TURNOVERGROUP row and keeps its language descriptions through the
 * helper. create and store bind the same eight data columns through bind: the insert puts the new
 * ID in slot 1, and the update puts the ID last as its WHERE key. loadInfo and getCollection read
 * the columns back through read. Country, tax group and sales journal group are written and read
 * only as IDs, and a missing link is NULL in both directions. Every write and load also saves or
 * loads the descriptions through pdDescr, and initialize must point pdDescr at TURNOVERGROUP_DESC
 * before either happens.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.SalesJournalGroup;
import obvatia.bl.billing.TaxGroup;
import obvatia.bl.billing.TurnoverGroup;
import obvatia.bl.customer.Country;
import obvatia.dal.DbUtils;
import obvatia.dal.DescriptionObjectPDHelper;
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
import java.sql.Types;
import java.util.ArrayList;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for the turnover groups (TURNOVERGROUP): code, legacy code, country, tax
 * group, sales journal group and whether the group is active, with descriptions per language in
 * TURNOVERGROUP_DESC.
 */
@Repository
public final class PDTurnoverGroup extends PersistenceDelegate<TurnoverGroup> implements IPDTurnoverGroup {

	/**
	 * The insert, the load and the collection select all share this column order, and read takes
	 * the columns by position, so any change here must be matched in read and in bind.
	 */
	private static final String COLUMNS = "TURNOVERGROUP_ID, CODE, LEGACYCODE, COUNTRY_ID, TAXGROUP_ID, SALESJOURNALGROUP_ID, ACTIVE, SYSTEMUSER_ID, TIMESTAMP";

	private final DescriptionObjectPDHelper pdDescr;

	@Autowired
	public PDTurnoverGroup(DescriptionObjectPDHelper pdDescriptionObject) {
		pdDescr = pdDescriptionObject;
		CREATE = "insert into TURNOVERGROUP (" + COLUMNS + ") values (" + getParams(9) + ")";
		LOAD = "select " + COLUMNS + " from TURNOVERGROUP where TURNOVERGROUP_ID = ?";
		STORE = "update TURNOVERGROUP set CODE = ?, LEGACYCODE = ?, COUNTRY_ID = ?, TAXGROUP_ID = ?, SALESJOURNALGROUP_ID = ?, ACTIVE = ?, "
				+ "SYSTEMUSER_ID = ?, TIMESTAMP = ? where TURNOVERGROUP_ID = ?";
		REMOVE = "delete from TURNOVERGROUP where TURNOVERGROUP_ID = ?";
	}

	@PostConstruct
	public void initialize() {
		// Runs after constructor injection, so the helper has its table before any create, store
		// or load asks it for descriptions.
		pdDescr.initialize("TURNOVERGROUP_DESC");
	}

	@Override
	public long create(PreparedStatement stmt, TurnoverGroup po, long sysUserID) throws Exception {
		long id = getTableNextID(Transaction.getConnection(), "TURNOVERGROUP");
		stmt.setLong(1, id);
		// Fills slots 2 to 9, since slot 1 holds the new ID.
		bind(stmt, 2, po, sysUserID);
		stmt.executeUpdate();
		// Setting the ID on the object lets the caller hold the key of the inserted row.
		po.setID(id);
		pdDescr.storeDescriptions(id, sysUserID, po.getAllDescriptions());
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, TurnoverGroup po, long sysUserID) throws Exception {
		// bind fills slots 1 to 8 and returns 9, the slot of the WHERE key.
		int index = bind(stmt, 1, po, sysUserID);
		stmt.setLong(index, po.getID());
		// If no row is updated, the ID is not in the table, and the exception stops the
		// descriptions from being stored.
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
		pdDescr.storeDescriptions(po.getID(), sysUserID, po.getAllDescriptions());
	}

	private static int bind(PreparedStatement stmt, int index, TurnoverGroup po, long sysUserID) throws SQLException {
		stmt.setString(index++, po.getCode());
		stmt.setString(index++, po.getLegacyCode());
		// A missing link becomes -1, and setID writes NULL for it, as it also does for an ID of 0.
		setID(stmt, index++, po.getCountry() == null ? -1 : po.getCountry().getID());
		setID(stmt, index++, po.getTaxGroup() == null ? -1 : po.getTaxGroup().getID());
		setID(stmt, index++, po.getSalesJournalGroup() == null ? -1 : po.getSalesJournalGroup().getID());
		// The value is stored as Y or N, and read treats anything but N, including NULL, as
		// active.
		stmt.setString(index++, po.isActive() ? "Y" : "N");
		stmt.setLong(index++, sysUserID);
		// The timestamp is the time of this bind, not any value held on the object.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	/**
	 * IDs above zero are written as numbers and anything else as SQL NULL: a country with ID 12
	 * gives 12, and no country gives NULL.
	 */
	private static void setID(PreparedStatement stmt, int index, long id) throws SQLException {
		if (id > 0) {
			stmt.setLong(index, id);
		} else {
			stmt.setNull(index, Types.NUMERIC);
		}
	}

	@Override
	public void loadInfo(PreparedStatement stmt, TurnoverGroup po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			read(rs, po);
		} finally {
			DbUtils.close(rs);
		}
		// The descriptions load after the result set is closed, using the ID the caller set.
		po.setAllDescriptions(pdDescr.loadDescriptions(po.getID()));
	}

	private static void read(ResultSet rs, TurnoverGroup po) throws SQLException {
		po.setCode(rs.getString(2));
		po.setLegacyCode(rs.getString(3));
		// getLong gives 0 for a NULL column, so wasNull, called right after it, decides whether
		// the link is absent. The new reference carries only the ID.
		long countryID = rs.getLong(4);
		po.setCountry(rs.wasNull() ? null : new Country(countryID));
		long taxGroupID = rs.getLong(5);
		po.setTaxGroup(rs.wasNull() ? null : new TaxGroup(taxGroupID));
		long salesJournalGroupID = rs.getLong(6);
		po.setSalesJournalGroup(rs.wasNull() ? null : new SalesJournalGroup(salesJournalGroupID));
		po.setActive(!"N".equals(rs.getString(7)));
		po.setSystemUserID(rs.getLong(8));
		po.setTimestamp(rs.getTimestamp(9));
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<TurnoverGroup> al = new ArrayList<TurnoverGroup>();
		String sqlWhere = getSQLWhere(sc);
		try {
			// Without criteria the whole table comes back, and the rows are always sorted by CODE.
			stmt = con.prepareStatement("select " + COLUMNS + " from TURNOVERGROUP" + (sqlWhere != null ? " where " + sqlWhere : "") + " order by CODE");
			if (sqlWhere != null) {
				// Binding is needed only when getSQLWhere produced a clause.
				doBindVariables(stmt, sc);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				TurnoverGroup po = new TurnoverGroup(rs.getLong(1));
				read(rs, po);
				// Runs one description query for each row read.
				po.setAllDescriptions(pdDescr.loadDescriptions(po.getID()));
				al.add(po);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}
}
