/*
 * Maps phone and fax number masks between PhoneFaxDefinition objects and PHONEFAXDEFINITION rows.
 * The select text aliases the table as PFD, and the columns that getDBColumnByProperty hands out
 * carry that alias, while CREATE, STORE and REMOVE name the table bare. create draws a new key
 * from getTableNextID and binds the rest through bind. read maps a row back in COLUMNS order for
 * loadInfo, getCollection and getDefaultPhoneFaxDefinition.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.Country;
import obvatia.bl.customer.PhoneFaxDefinition;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for PHONEFAXDEFINITION rows: the masks that phone and fax numbers of a country follow, national or
 * international, and whether a mask is one of the country's default definitions.
 */
@Repository
public final class PDPhoneFaxDefinition extends PersistenceDelegate<PhoneFaxDefinition> implements IPDPhoneFaxDefinition {

	/**
	 * Each column carries the PFD alias, so COLUMNS only works together with FROM, which declares
	 * it.
	 */
	private static final String COLUMNS = "PFD.PHONEFAXDEFINITION_ID, PFD.COUNTRY_ID, PFD.MASK, PFD.NATIONALMASK, PFD.DEFAULTDEFINITION, PFD.SYSTEMUSER_ID, PFD.TIMESTAMP";
	private static final String FROM = " from PHONEFAXDEFINITION PFD";

	public PDPhoneFaxDefinition() {
		CREATE = "insert into PHONEFAXDEFINITION (PHONEFAXDEFINITION_ID, COUNTRY_ID, MASK, NATIONALMASK, DEFAULTDEFINITION, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(7) + ")";
		STORE = "update PHONEFAXDEFINITION set COUNTRY_ID = ?, MASK = ?, NATIONALMASK = ?, DEFAULTDEFINITION = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where PHONEFAXDEFINITION_ID = ?";
		// LOAD keeps the alias, while the write statements use unqualified names because their
		// table has no alias.
		LOAD = "select " + COLUMNS + FROM + " where PFD.PHONEFAXDEFINITION_ID = ?";
		REMOVE = "delete from PHONEFAXDEFINITION where PHONEFAXDEFINITION_ID = ?";
	}

	@Override
	public String getDBColumnByProperty(String property) {
		// Returned names are alias-qualified, so conditions built from them only fit selects built
		// on FROM.
		if ("id".equals(property))
			return "PFD.PHONEFAXDEFINITION_ID";
		if ("country".equals(property))
			return "PFD.COUNTRY_ID";
		if ("mask".equals(property))
			return "PFD.MASK";
		if ("nationalMask".equals(property))
			return "PFD.NATIONALMASK";
		if ("defaultDefinition".equals(property))
			return "PFD.DEFAULTDEFINITION";
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	/**
	 * Binds six parameters from index and returns the next one: 8 after create starts at 2, and 7
	 * after store starts at 1, which is STORE's key position.
	 */
	private static int bind(PreparedStatement stmt, int index, PhoneFaxDefinition po, long sysUserID) throws SQLException {
		stmt.setObject(index++, nullableID(po.getCountry()));
		stmt.setString(index++, po.getMask());
		stmt.setString(index++, flagYN(po.isNationalMask()));
		stmt.setString(index++, flagYN(po.isDefaultDefinition()));
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public long create(PreparedStatement stmt, PhoneFaxDefinition po, long sysUserID) throws Exception {
		// The key comes from getTableNextID, not from the object.
		long id = getTableNextID(Transaction.getConnection(), "PHONEFAXDEFINITION");
		stmt.setLong(1, id);
		bind(stmt, 2, po, sysUserID);
		stmt.executeUpdate();
		// The ID is set only after executeUpdate returns, so if the insert throws, the object
		// keeps its previous ID.
		po.setID(id);
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, PhoneFaxDefinition po, long sysUserID) throws Exception {
		stmt.setLong(bind(stmt, 1, po, sysUserID), po.getID());
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	private static PhoneFaxDefinition read(ResultSet rs, PhoneFaxDefinition po) throws SQLException {
		int index = 1;
		po.setID(rs.getLong(index++));
		po.setCountry(ref(rs.getLong(index++), Country::new));
		po.setMask(rs.getString(index++));
		po.setNationalMask(isFlagY(rs.getString(index++)));
		po.setDefaultDefinition(isFlagY(rs.getString(index++)));
		po.setSystemUserID(rs.getLong(index++));
		po.setTimestamp(rs.getTimestamp(index));
		return po;
	}

	private static PhoneFaxDefinition read(ResultSet rs) throws SQLException {
		return read(rs, new PhoneFaxDefinition());
	}

	@Override
	public void loadInfo(PreparedStatement stmt, PhoneFaxDefinition po) throws Exception {
		loadRow(stmt, po, PDPhoneFaxDefinition::read);
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		// Passes three columns, country, national flag and then ID, as one comma-separated string.
		return queryCriteria("select " + COLUMNS + FROM, sc, "PFD.COUNTRY_ID, PFD.NATIONALMASK, PFD.PHONEFAXDEFINITION_ID", PDPhoneFaxDefinition::read);
	}

	/** The country's default definitions, national ones first. */
	@Override
	public List<PhoneFaxDefinition> getDefaultPhoneFaxDefinition(long countryID) throws ServerArchipelException {
		// Only the given country's rows flagged 'Y' as default are selected. Ties in NATIONALMASK
		// fall back to ascending ID, so the order is the same from call to call.
		return queryList("select " + COLUMNS + FROM + " where PFD.COUNTRY_ID = ? and PFD.DEFAULTDEFINITION = 'Y' order by PFD.NATIONALMASK desc, "
				+ "PFD.PHONEFAXDEFINITION_ID", PDPhoneFaxDefinition::read, countryID);
	}

}
