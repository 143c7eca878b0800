package obvatia.dal.billing;

import obvatia.bl.billing.TaxGroup;
import obvatia.bl.billing.TurnoverGroup;
import obvatia.bl.customer.Country;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dto.billing.DTOSuppressStateTaxForTaxGroup;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Persistence for tax groups (TAXGROUP: code, description, legacy and export code, country, tax rate, the old rate that
 * applies before the start date of the current one, active), and the tax groups of the objects that are taxed per country
 * (the relation tables PRODUCTGROUPTAX, SPECIALCHARGETAX, INVOICELINETYPETAX, INVOICELINESUBTYPETAX, PRODUCTTAX: a row per
 * object, COUNTRY_ID and TAXGROUP_ID, and the state, STATES_ID, where the tax of a
 * country is set per state).
 */
@Repository
public final class PDTaxGroup extends PersistenceDelegate<TaxGroup> implements IPDTaxGroup {

	/**
	 * read depends on this column order: 13 columns, with CT.CODE seventh. The left outer join
	 * keeps tax groups without a country. The trailing space lets callers append "where" or "join"
	 * directly.
	 */
	private static final String SELECT = "select TG.TAXGROUP_ID, TG.CODE, TG.DESCRIPTION, TG.LEGACYCODE, TG.EXPORTCODE, TG.COUNTRY_ID, CT.CODE,"
			+ " TG.TAXRATE, TG.OLDTAXRATE, TG.STARTDATETAXRATE, TG.ACTIVE, TG.SYSTEMUSER_ID, TG.TIMESTAMP"
			+ " from TAXGROUP TG left outer join COUNTRY CT on CT.COUNTRY_ID = TG.COUNTRY_ID ";

	private static final String ORDER = " order by CT.CODE, TG.CODE";

	/**
	 * The relation tables of the objects that have a tax group per country and state, with their object's column; a
	 * relNameID is the position in this list, counted from 1.
	 */
	private static final String[][] RELATIONS = {
		{"PRODUCTGROUPTAX", "PRODUCTGROUP_ID"},
		{"SPECIALCHARGETAX", "SPECIALCHARGE_ID"},
		{"INVOICELINETYPETAX", "INVOICELINETYPE_ID"},
		{"INVOICELINESUBTYPETAX", "INVOICELINESUBTYPE_ID"},
		{"PRODUCTTAX", "PRODUCT_ID"}
	};

	public PDTaxGroup() {
		// 12 parameters: TAXGROUP_ID, then the 11 that bind fills, in the same order.
		CREATE = "insert into TAXGROUP (TAXGROUP_ID, CODE, DESCRIPTION, LEGACYCODE, EXPORTCODE, COUNTRY_ID, TAXRATE, OLDTAXRATE, STARTDATETAXRATE,"
				+ " ACTIVE, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(12) + ")";
		LOAD = SELECT + "where TG.TAXGROUP_ID = ?";
		// bind fills the set columns in this order; TAXGROUP_ID is the 12th parameter.
		STORE = "update TAXGROUP set CODE = ?, DESCRIPTION = ?, LEGACYCODE = ?, EXPORTCODE = ?, COUNTRY_ID = ?, TAXRATE = ?, OLDTAXRATE = ?,"
				+ " STARTDATETAXRATE = ?, ACTIVE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where TAXGROUP_ID = ?";
		REMOVE = "delete from TAXGROUP where TAXGROUP_ID = ?";
		// for update locks the tax group's row until the transaction ends.
		LOCK_AND_GET_UPD_INFO = "select SYSTEMUSER_ID, TIMESTAMP from TAXGROUP where TAXGROUP_ID = ? for update";
	}

	@Override
	public long create(PreparedStatement stmt, TaxGroup po, long sysUserID) throws Exception {
		long id = getTableNextID(Transaction.getConnection(), "TAXGROUP");
		po.setID(id);
		stmt.setLong(1, id);
		bind(stmt, 2, po, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, TaxGroup po, long sysUserID) throws Exception {
		int index = bind(stmt, 1, po, sysUserID);
		stmt.setLong(index, po.getID());
		// No row updated means the tax group no longer exists; it is reported like a failed load.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	/**
	 * Binds the 11 columns after TAXGROUP_ID from index on and returns the next free index. From 2
	 * (create) it fills 2 to 12 and returns 13; from 1 (store) it fills 1 to 11 and returns 12 for
	 * STORE's TAXGROUP_ID.
	 */
	private int bind(PreparedStatement stmt, int index, TaxGroup po, long sysUserID) throws SQLException {
		stmt.setString(index++, po.getCode());
		stmt.setString(index++, po.getDescription());
		stmt.setString(index++, po.getLegacyCode());
		stmt.setString(index++, po.getExportCode());
		// A tax group without a country stores NULL in COUNTRY_ID.
		if (po.getCountry() == null)
			stmt.setNull(index++, Types.NUMERIC);
		else
			stmt.setLong(index++, po.getCountry().getID());
		stmt.setDouble(index++, po.getTaxRate());
		stmt.setDouble(index++, po.getOldTaxRate());
		stmt.setDate(index++, po.getStartDateTaxRate());
		stmt.setString(index++, po.isActive() ? "Y" : "N");
		stmt.setLong(index++, sysUserID);
		// TIMESTAMP gets the time of writing, not the one the object holds.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, TaxGroup po) throws Exception {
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

	private static TaxGroup read(ResultSet rs, TaxGroup po) throws SQLException {
		return read(rs, po, 1);
	}

	/** Reads the columns of SELECT from the given column on. */
	private static TaxGroup read(ResultSet rs, TaxGroup po, int index) throws SQLException {
		po.setID(rs.getLong(index++));
		po.setCode(rs.getString(index++));
		po.setDescription(rs.getString(index++));
		po.setLegacyCode(rs.getString(index++));
		po.setExportCode(rs.getString(index++));
		// getLong gives 0 for the NULL COUNTRY_ID of a tax group without a country. Such a tax
		// group gets a null country, so real country IDs must be above 0.
		long countryID = rs.getLong(index++);
		String countryCode = rs.getString(index++);
		if (countryID > 0) {
			Country country = new Country(countryID);
			country.setCode(countryCode);
			po.setCountry(country);
		} else {
			po.setCountry(null);
		}
		po.setTaxRate(rs.getDouble(index++));
		po.setOldTaxRate(rs.getDouble(index++));
		po.setStartDateTaxRate(rs.getDate(index++));
		// Only 'Y' is active; 'N', NULL or any other value reads as inactive, whereas
		// PDTurnoverGroup treats only 'N' as inactive.
		po.setActive("Y".equals(rs.getString(index++)));
		po.setSystemUserID(rs.getLong(index++));
		po.setTimestamp(rs.getTimestamp(index));
		return po;
	}

	/**
	 * Binds the values from parameter 1 in order; each row is read from column 1 in SELECT's
	 * layout.
	 */
	private ArrayList<TaxGroup> select(String sql, Object... values) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<TaxGroup> al = new ArrayList<TaxGroup>();
		try {
			stmt = Transaction.getConnection().prepareStatement(sql);
			for (int i = 0; i < values.length; i++)
				stmt.setObject(i + 1, values[i]);
			rs = stmt.executeQuery();
			while (rs.next())
				al.add(read(rs, new TaxGroup()));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	@Override
	public ArrayList<TaxGroup> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<TaxGroup> al = new ArrayList<TaxGroup>();
		try {
			String sqlWhere = getSQLWhere(sc);
			// ORDER is always appended; the where clause and its bind values are added only when
			// the criteria give one.
			stmt = Transaction.getConnection().prepareStatement(SELECT + (sqlWhere != null ? "where " + sqlWhere : "") + ORDER);
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next())
				al.add(read(rs, new TaxGroup()));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * The active tax groups of the countries whose tax definitions apply (COUNTRY.DEFINETAX 'Y').
	 */
	@Override
	public ArrayList loadDefaultTaxGroups() throws ServerArchipelException {
		return select(SELECT + "where CT.DEFINETAX = 'Y' and TG.ACTIVE = 'Y'" + ORDER);
	}

	/**
	 * The tax groups of an object per country, read with the caller's statement (relName: the relation's select, as
	 * PDProductGroup's LOAD_PRODUCTGROUPTAX) with the object's ID bound: each row gives the object, COUNTRY_ID,
	 * COUNTRY.CODE, TAXGROUP_ID, TAXGROUP.CODE and TAXGROUP.DESCRIPTION; a country without a tax group gives a tax group
	 * with ID -1 for that country.
	 */
	@Override
	public ArrayList loadRelatedTaxGroups(String relName, long objectID) throws ServerArchipelException {
		return loadRelated(relName, objectID);
	}

	private ArrayList<TaxGroup> loadRelated(String sql, Object... values) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<TaxGroup> al = new ArrayList<TaxGroup>();
		try {
			stmt = Transaction.getConnection().prepareStatement(sql);
			for (int i = 0; i < values.length; i++)
				stmt.setObject(i + 1, values[i]);
			rs = stmt.executeQuery();
			while (rs.next()) {
				// wasNull reports on the last column read, so TAXGROUP_ID must be read right
				// before it. A NULL there is a country row without a tax group, from the left
				// outer join. It becomes ID -1, which the update methods skip or store as NULL.
				long taxGroupID = rs.getLong(4);
				TaxGroup taxGroup = new TaxGroup(rs.wasNull() ? -1L : taxGroupID);
				Country country = new Country(rs.getLong(2));
				country.setCode(rs.getString(3));
				taxGroup.setCountry(country);
				taxGroup.setCode(rs.getString(5));
				taxGroup.setDescription(rs.getString(6));
				al.add(taxGroup);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * Writes the object's tax group per country with the caller's insert (relName, as PDProductGroup's
	 * ADD_PRODUCTGROUPTAX: object, country, tax group, user, timestamp); a country without a tax group (ID -1) is left
	 * out. updateTaxers changes nothing here.
	 */
	@Override
	public void updateRelatedTaxGroups(String relName, long objectID, ArrayList taxGroups, boolean updateTaxers) throws ServerArchipelException {
		// A null list writes nothing.
		if (taxGroups == null)
			return;
		PreparedStatement stmt = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(relName);
			for (Object o : taxGroups) {
				TaxGroup taxGroup = (TaxGroup) o;
				// Skips the -1 entries that loadRelated gives for countries without a tax group,
				// and entries without a country; no row is written for them.
				if (taxGroup.getID() <= 0 || taxGroup.getCountry() == null)
					continue;
				stmt.setLong(1, objectID);
				stmt.setLong(2, taxGroup.getCountry().getID());
				stmt.setLong(3, taxGroup.getID());
				stmt.setLong(4, getSysUserID());
				stmt.setTimestamp(5, new Timestamp(System.currentTimeMillis()));
				stmt.executeUpdate();
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}

	/**
	 * Sets the object's tax group per country by the update (as MODIFY_PRODUCTGROUPTAX: tax group, user, timestamp where
	 * object and country); a country whose row does not exist yet gets one by the insert (as ADD_PRODUCTGROUPTAX).
	 */
	@Override
	public void updateORCreateRelatedTaxGroups(String updateSql, String insertSql, long objectID, ArrayList taxGroups)
			throws ServerArchipelException {
		// A null list changes nothing.
		if (taxGroups == null)
			return;
		Connection con = Transaction.getConnection();
		PreparedStatement update = null;
		PreparedStatement insert = null;
		try {
			update = con.prepareStatement(updateSql);
			insert = con.prepareStatement(insertSql);
			long sysUserID = getSysUserID();
			for (Object o : taxGroups) {
				TaxGroup taxGroup = (TaxGroup) o;
				if (taxGroup.getCountry() == null)
					continue;
				// The update and the insert of the same country share one timestamp.
				Timestamp now = new Timestamp(System.currentTimeMillis());
				// No tax group (ID 0 or less, as the -1 of loadRelated) clears TAXGROUP_ID on the
				// existing row instead of deleting the row.
				if (taxGroup.getID() > 0)
					update.setLong(1, taxGroup.getID());
				else
					update.setNull(1, Types.NUMERIC);
				update.setLong(2, sysUserID);
				update.setTimestamp(3, now);
				update.setLong(4, objectID);
				update.setLong(5, taxGroup.getCountry().getID());
				// The update runs first. A row is inserted only when the update matched none and
				// there is a tax group, so a country without a row and without a tax group stays
				// without a row.
				if (update.executeUpdate() == 0 && taxGroup.getID() > 0) {
					insert.setLong(1, objectID);
					insert.setLong(2, taxGroup.getCountry().getID());
					insert.setLong(3, taxGroup.getID());
					insert.setLong(4, sysUserID);
					insert.setTimestamp(5, now);
					insert.executeUpdate();
				}
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(update);
			DbUtils.close(insert);
		}
	}

	/**
	 * The tax groups of the country whose tax definitions apply (COUNTRY.DEFINETAX 'Y').
	 */
	@Override
	public List<TaxGroup> loadTaxGroupsForDefaultCountry() throws ServerArchipelException {
		// Unlike loadDefaultTaxGroups, this includes inactive tax groups.
		return select(SELECT + "where CT.DEFINETAX = 'Y'" + ORDER);
	}

	@Override
	public List<TaxGroup> loadTaxGroupsForCountry(long countryID) throws ServerArchipelException {
		return select(SELECT + "where TG.COUNTRY_ID = ?" + ORDER, countryID);
	}

	@Override
	public List<TaxGroup> loadTaxGroupsForAllCountries() throws ServerArchipelException {
		return select(SELECT + ORDER);
	}

	/**
	 * The tax group with the code in the country whose tax definitions apply, for a special charge; null when there is
	 * none.
	 */
	@Override
	public TaxGroup loadTaxGroupForSpecialCharge(String taxGroupCode) throws ServerArchipelException {
		// When several DEFINETAX countries hold the code, ORDER makes the lowest country code win.
		ArrayList<TaxGroup> al = select(SELECT + "where TG.CODE = ? and CT.DEFINETAX = 'Y'" + ORDER, taxGroupCode);
		return al.isEmpty() ? null : al.get(0);
	}

	/**
	 * The tax group with the code in the country (InterfaceBOSWebSrv passes the country's ID as the second argument);
	 * null when there is none.
	 */
	@Override
	public TaxGroup getTaxGroupForCode(String code, long taxGroupType) throws ServerArchipelException {
		// There is no order by, so with several matches the first row returned is taken.
		ArrayList<TaxGroup> al = select(SELECT + "where TG.CODE = ? and TG.COUNTRY_ID = ?", code, taxGroupType);
		return al.isEmpty() ? null : al.get(0);
	}

	/**
	 * The tax groups of the invoice line subtypes in the country, keyed "line type*subtype" (INVOICELINETYPE.TYPE and
	 * INVOICELINESUBTYPE.SUBTYPE) as the invoice line generators look them up (InvoiceLineStockCharge "23*0"); they pass
	 * the country's ID.
	 */
	@Override
	public HashMap<String, TaxGroup> getTaxGroupPerInvoiceLineSubType(long invoiceLineSubTypeID) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		HashMap<String, TaxGroup> map = new HashMap<String, TaxGroup>();
		try {
			stmt = Transaction.getConnection().prepareStatement("select ILT.TYPE, ILST.SUBTYPE, TG.TAXGROUP_ID, TG.CODE, TG.DESCRIPTION,"
					+ " TG.LEGACYCODE, TG.EXPORTCODE, TG.COUNTRY_ID, CT.CODE, TG.TAXRATE, TG.OLDTAXRATE, TG.STARTDATETAXRATE, TG.ACTIVE,"
					+ " TG.SYSTEMUSER_ID, TG.TIMESTAMP"
					+ " from INVOICELINESUBTYPETAX ILSTT join INVOICELINESUBTYPE ILST on ILST.INVOICELINESUBTYPE_ID = ILSTT.INVOICELINESUBTYPE_ID"
					+ " join INVOICELINETYPE ILT on ILT.INVOICELINETYPE_ID = ILST.INVOICELINETYPE_ID"
					+ " join TAXGROUP TG on TG.TAXGROUP_ID = ILSTT.TAXGROUP_ID left outer join COUNTRY CT on CT.COUNTRY_ID = TG.COUNTRY_ID"
					+ " where ILSTT.COUNTRY_ID = ?");
			// The argument filters on ILSTT.COUNTRY_ID.
			stmt.setLong(1, invoiceLineSubTypeID);
			rs = stmt.executeQuery();
			while (rs.next()) {
				// Rows for the same type and subtype in several states share one key, and with no
				// order by the last row returned wins. TYPE 23 and SUBTYPE 0, for example, give
				// "23*0".
				String key = rs.getLong(1) + "*" + rs.getLong(2);
				// Columns 3 to 15 follow SELECT's order, so read starts at 3.
				map.put(key, read(rs, new TaxGroup(), 3));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return map;
	}

	/**
	 * Whether the invoice line type has a tax group in the country and state (INVOICELINETYPETAX with its STATES_ID).
	 */
	@Override
	public boolean existsTaxGroupForStateAndInvLineType(long countryID, long stateID, long invoiceLineTypeID) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// A row without a TAXGROUP_ID does not count.
			stmt = Transaction.getConnection().prepareStatement("select 1 from INVOICELINETYPETAX ILTX where ILTX.COUNTRY_ID = ? and ILTX.STATES_ID = ?"
					+ " and ILTX.INVOICELINETYPE_ID = ? and ILTX.TAXGROUP_ID is not null");
			stmt.setLong(1, countryID);
			stmt.setLong(2, stateID);
			stmt.setLong(3, invoiceLineTypeID);
			rs = stmt.executeQuery();
			return rs.next();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		// Reached only after a handled SQLException.
		return false;
	}

	/**
	 * The tax group of the invoice line subtype in the country and state (INVOICELINESUBTYPETAX with its STATES_ID); null
	 * when there is none.
	 */
	@Override
	public TaxGroup getTaxGroupPerInvoiceLineSubType(long invoiceLineSubtypeID, long state, long country) throws ServerArchipelException {
		ArrayList<TaxGroup> al = select(SELECT + "join INVOICELINESUBTYPETAX ILSTT on ILSTT.TAXGROUP_ID = TG.TAXGROUP_ID"
				+ " where ILSTT.INVOICELINESUBTYPE_ID = ? and ILSTT.STATES_ID = ? and ILSTT.COUNTRY_ID = ?", invoiceLineSubtypeID, state, country);
		return al.isEmpty() ? null : al.get(0);
	}

	/**
	 * The tax group of an automatic replacement line in the country and state: that of its invoice line subtype when it
	 * has one (> 0), else that of the replacement invoice line type (INVOICELINETYPETAX); null when there is none.
	 */
	@Override
	public TaxGroup getRelatedTaxGroupForAutoReplacementInvoiceLineType(long countryID, long stateID, long replacementInvoiceLineTypeID,
			long invoiceLineSubtype) throws ServerArchipelException {
		// A subtype of 0 or less means none. A subtype without a tax group in that state also
		// falls back to the line type.
		if (invoiceLineSubtype > 0) {
			TaxGroup taxGroup = getTaxGroupPerInvoiceLineSubType(invoiceLineSubtype, stateID, countryID);
			if (taxGroup != null)
				return taxGroup;
		}
		ArrayList<TaxGroup> al = select(SELECT + "join INVOICELINETYPETAX ILTX on ILTX.TAXGROUP_ID = TG.TAXGROUP_ID"
				+ " where ILTX.INVOICELINETYPE_ID = ? and ILTX.STATES_ID = ? and ILTX.COUNTRY_ID = ?", replacementInvoiceLineTypeID, stateID, countryID);
		return al.isEmpty() ? null : al.get(0);
	}

	private TaxGroup first(String sql, Object... values) throws ServerArchipelException {
		ArrayList<TaxGroup> al = select(sql, values);
		return al.isEmpty() ? null : al.get(0);
	}

	private static String[] relation(int relNameID) throws ServerArchipelException {
		// relNameID counts from 1, and a value outside 1 to 5 fails here instead of indexing past
		// RELATIONS. Only the table and column names held in RELATIONS are put into the SQL.
		if (relNameID < 1 || relNameID > RELATIONS.length)
			throw new ServerArchipelException("Unknown tax group relation " + relNameID);
		return RELATIONS[relNameID - 1];
	}

	/**
	 * The tax groups of an invoice line type (objectID) in a state (objectStateID), one per country of its
	 * INVOICELINETYPETAX rows of that state, in the form of loadRelatedTaxGroups (a country without a tax group gives a
	 * tax group with ID -1). The invoice line type is the object whose tax is kept per state.
	 */
	@Override
	public ArrayList loadStatesTaxGroups(long objectID, long objectStateID) throws ServerArchipelException {
		// Columns 1 to 6 sit where loadRelated reads them. The left outer join on TAXGROUP keeps
		// rows without a tax group, which become ID -1.
		return loadRelated("select ILTX.INVOICELINETYPE_ID, ILTX.COUNTRY_ID, CT.CODE, ILTX.TAXGROUP_ID, TG.CODE, TG.DESCRIPTION"
				+ " from INVOICELINETYPETAX ILTX join COUNTRY CT on CT.COUNTRY_ID = ILTX.COUNTRY_ID"
				+ " left outer join TAXGROUP TG on TG.TAXGROUP_ID = ILTX.TAXGROUP_ID"
				+ " where ILTX.INVOICELINETYPE_ID = ? and ILTX.STATES_ID = ? order by CT.CODE", objectID, objectStateID);
	}

	/**
	 * The tax group of the object in the state on the relation table that relNameID names (1 product group, 2 special
	 * charge, 3 invoice line type, 4 invoice line subtype, 5 product); null when
	 * there is none.
	 */
	@Override
	public TaxGroup getRelatedTaxGroup(int relNameID, long objectID, long objectStateID) throws ServerArchipelException {
		String[] rel = relation(relNameID);
		// There is no order by, so with several matching rows the first one the database returns
		// is taken.
		return first(SELECT + "join " + rel[0] + " R on R.TAXGROUP_ID = TG.TAXGROUP_ID where R." + rel[1] + " = ? and R.STATES_ID = ?",
				objectID, objectStateID);
	}

	/**
	 * Deletes the tax groups that the objects hold for other countries than the one of the code (the relation rows of the
	 * tax groups whose country's code is not incomeShiftCountryCode, CUSTOMERTAX's too; the tax groups themselves stay).
	 */
	@Override
	public void deleteTaxGroupsOfForeignCountries(String incomeShiftCountryCode) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		// The relation tables plus CUSTOMERTAX, each cleared by its own delete.
		String[] tables = new String[RELATIONS.length + 1];
		for (int i = 0; i < RELATIONS.length; i++)
			tables[i] = RELATIONS[i][0];
		tables[RELATIONS.length] = "CUSTOMERTAX";
		for (String table : tables) {
			PreparedStatement stmt = null;
			try {
				// The inner join on COUNTRY leaves out tax groups without a country, so their
				// relation rows stay.
				stmt = con.prepareStatement("delete from " + table + " where TAXGROUP_ID in (select TG.TAXGROUP_ID from TAXGROUP TG"
						+ " join COUNTRY CT on CT.COUNTRY_ID = TG.COUNTRY_ID where CT.CODE <> ?)");
				stmt.setString(1, incomeShiftCountryCode);
				stmt.executeUpdate();
			} catch (SQLException e) {
				ExceptionHandlerServer.handle(e);
			} finally {
				DbUtils.close(stmt);
			}
		}
	}

	/**
	 * The turnover group (TURNOVERGROUP.TAXGROUP_ID) of the taxer's tax group among the given ones; the taxer is read as
	 * the start of the tax group's code, and advanced as going on to the taxer's next tax groups when the first has no
	 * turnover group. Null when there is none; a failure is logged, as this member
	 * declares no exception.
	 */
	@Override
	public TurnoverGroup getTurnoverForTax(List<TaxGroup> taxGroups, String taxer, boolean advanced) {
		if (taxGroups == null || taxer == null)
			return null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement("select TURNOVERGROUP_ID, CODE, LEGACYCODE from TURNOVERGROUP"
					+ " where TAXGROUP_ID = ? order by CODE");
			for (TaxGroup taxGroup : taxGroups) {
				// A tax group whose code does not start with taxer is skipped and does not count
				// as the first one tried. Taxer "AB", for example, takes "AB1" and "AB2" but not
				// "C1".
				if (taxGroup == null || taxGroup.getCode() == null || !taxGroup.getCode().startsWith(taxer))
					continue;
				stmt.setLong(1, taxGroup.getID());
				rs = stmt.executeQuery();
				// Of several turnover groups for the tax group, the one with the lowest CODE is
				// taken.
				if (rs.next()) {
					TurnoverGroup turnoverGroup = new TurnoverGroup(rs.getLong(1));
					turnoverGroup.setCode(rs.getString(2));
					turnoverGroup.setLegacyCode(rs.getString(3));
					turnoverGroup.setCountry(taxGroup.getCountry());
					turnoverGroup.setTaxGroup(taxGroup);
					return turnoverGroup;
				}
				// The result set is closed before the statement runs again; nulling it keeps
				// finally from closing it twice.
				DbUtils.close(rs);
				rs = null;
				// Without advanced, only the first tax group of the taxer is tried.
				if (!advanced)
					break;
			}
		} catch (SQLException e) {
			// A failure ends in null, the same result as no turnover group.
			logger.error("Turnover group of taxer " + taxer, e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return null;
	}

	/**
	 * The tax group that a relationship gives the customers (or suppliers) of the type in the country and state, valid on
	 * the date: the CUSTOMERTAX row (RELATIONSHIP, CUSTOMERSUPPLIERTYPE, COUNTRY_ID, STATES_ID, TAXGROUP_ID, STARTDATE) with
	 * the latest start on or before it. Null when there is none.
	 */
	@Override
	public TaxGroup getRelatedTaxGroupPerCustomer(int relationship, long countryID, long stateID, int customerSupplierType, Date date)
			throws ServerArchipelException {
		// Ordered by start descending with NULL last, so the first row has the latest start on or
		// before the date. A row without a start applies on any date, but only when no dated row
		// does.
		return first(SELECT + "join CUSTOMERTAX R on R.TAXGROUP_ID = TG.TAXGROUP_ID where R.RELATIONSHIP = ? and R.CUSTOMERSUPPLIERTYPE = ?"
				+ " and R.COUNTRY_ID = ? and R.STATES_ID = ? and (R.STARTDATE is null or R.STARTDATE <= ?)"
				+ " order by R.STARTDATE desc nulls last", relationship, customerSupplierType, countryID, stateID, date);
	}

	/**
	 * Per tax group of the invoice line subtypes in the country and state, whether the state tax is suppressed
	 * (INVOICELINESUBTYPETAX.SUPPRESSSTATETAX 'Y' on any of its rows there).
	 */
	@Override
	public List<DTOSuppressStateTaxForTaxGroup> getSuppressStateTaxPerTaxGroupForCountryAndState(long countryID, long stateID)
			throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<DTOSuppressStateTaxForTaxGroup> list = new ArrayList<DTOSuppressStateTaxForTaxGroup>();
		try {
			// max over 'Y' and 'N' gives 'Y' when any row of the tax group has 'Y'; a NULL counts
			// as 'N'.
			stmt = Transaction.getConnection().prepareStatement("select TG.TAXGROUP_ID, TG.CODE, max(coalesce(ILSTT.SUPPRESSSTATETAX, 'N'))"
					+ " from INVOICELINESUBTYPETAX ILSTT join TAXGROUP TG on TG.TAXGROUP_ID = ILSTT.TAXGROUP_ID"
					+ " where ILSTT.COUNTRY_ID = ? and ILSTT.STATES_ID = ? group by TG.TAXGROUP_ID, TG.CODE order by TG.CODE");
			stmt.setLong(1, countryID);
			stmt.setLong(2, stateID);
			rs = stmt.executeQuery();
			while (rs.next()) {
				DTOSuppressStateTaxForTaxGroup dto = new DTOSuppressStateTaxForTaxGroup();
				dto.setTaxGroupID(rs.getLong(1));
				dto.setTaxGroupCode(rs.getString(2));
				dto.setCountryID(countryID);
				dto.setStateID(stateID);
				dto.setSuppressStateTax(rs.getString(3));
				list.add(dto);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return list;
	}

	/**
	 * Returns the first column of the first row, or null when there is no row.
	 */
	private String selectString(String sql, Object... values) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(sql);
			for (int i = 0; i < values.length; i++)
				stmt.setObject(i + 1, values[i]);
			rs = stmt.executeQuery();
			if (rs.next())
				return rs.getString(1);
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return null;
	}

	/**
	 * Whether the state tax is suppressed ('Y'/'N', INVOICELINESUBTYPETAX.SUPPRESSSTATETAX) for the tax group of the
	 * invoice line subtype in the country and state; null when the subtype has no tax group there.
	 */
	@Override
	public String getSuppressStateTaxForProductTaxGroup(long invoiceLineSubtypeID, long countryID, long stateID)
			throws ServerArchipelException {
		// coalesce turns a NULL into 'N', so null comes back only when no row with a tax group
		// matches.
		return selectString("select coalesce(SUPPRESSSTATETAX, 'N') from INVOICELINESUBTYPETAX where INVOICELINESUBTYPE_ID = ?"
				+ " and COUNTRY_ID = ? and STATES_ID = ? and TAXGROUP_ID is not null", invoiceLineSubtypeID, countryID, stateID);
	}

	/**
	 * The code of the tax group of the invoice line type (INVOICELINETYPE.TYPE) in the country of the tenant, read as the
	 * plant (PLANT.COUNTRY_ID); the row without a state first. Null when there is none.
	 */
	@Override
	public String getTaxGroupCodeByInvoiceLineType(long tenantID, long invoiceLineType) throws ServerArchipelException {
		// STATES_ID is ordered with NULL first, so the row without a state wins, else the one with
		// the lowest state ID.
		return selectString("select TG.CODE from INVOICELINETYPETAX ILTX join INVOICELINETYPE ILT on ILT.INVOICELINETYPE_ID = ILTX.INVOICELINETYPE_ID"
				+ " join TAXGROUP TG on TG.TAXGROUP_ID = ILTX.TAXGROUP_ID join PLANT P on P.COUNTRY_ID = ILTX.COUNTRY_ID"
				+ " where P.PLANT_ID = ? and ILT.TYPE = ? order by ILTX.STATES_ID nulls first", tenantID, invoiceLineType);
	}

	/**
	 * The code of the tax group of the invoice line subtype (INVOICELINETYPE.TYPE, INVOICELINESUBTYPE.SUBTYPE) in the country
	 * of the tenant, read as the plant (PLANT.COUNTRY_ID); the row without a state first. Null
	 * when there is none.
	 */
	@Override
	public String getTaxGroupCodeByInvoiceLineSubtype(long tenantID, long invoiceLineType, long invoiceLineSubType)
			throws ServerArchipelException {
		return selectString("select TG.CODE from INVOICELINESUBTYPETAX ILSTT"
				+ " join INVOICELINESUBTYPE ILST on ILST.INVOICELINESUBTYPE_ID = ILSTT.INVOICELINESUBTYPE_ID"
				+ " join INVOICELINETYPE ILT on ILT.INVOICELINETYPE_ID = ILST.INVOICELINETYPE_ID"
				+ " join TAXGROUP TG on TG.TAXGROUP_ID = ILSTT.TAXGROUP_ID join PLANT P on P.COUNTRY_ID = ILSTT.COUNTRY_ID"
				+ " where P.PLANT_ID = ? and ILT.TYPE = ? and ILST.SUBTYPE = ? order by ILSTT.STATES_ID nulls first",
				tenantID, invoiceLineType, invoiceLineSubType);
	}
}
