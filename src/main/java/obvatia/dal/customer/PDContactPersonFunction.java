/*
 * Maps ContactPersonFunction objects to CONTACTPERSONFUNCTION rows. The constructor fills the
 * inherited CREATE, STORE, LOAD and REMOVE statements. create, store and read then bind or read by
 * position, so their indices must follow the column order of those statements. read is shared by
 * single loads and by getCollection.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.ContactPersonFunction;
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

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for CONTACTPERSONFUNCTION rows: the functions that contact persons have,
 * by code.
 */
@Repository
public final class PDContactPersonFunction extends PersistenceDelegate<ContactPersonFunction> implements IPDContactPersonFunction {

	/**
	 * This order fixes the parameter positions in create (1 to 4) and the column positions in read
	 * (1 to 4), so a change here needs both updated.
	 */
	private static final String COLUMNS = "CONTACTPERSONFUNCTION_ID, CODE, SYSTEMUSER_ID, TIMESTAMP";

	public PDContactPersonFunction() {
		CREATE = "insert into CONTACTPERSONFUNCTION (" + COLUMNS + ") values (" + getParams(4) + ")";
		// The ID comes last in this statement, so store binds it at index 4, after the three
		// values.
		STORE = "update CONTACTPERSONFUNCTION set CODE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where CONTACTPERSONFUNCTION_ID = ?";
		LOAD = "select " + COLUMNS + " from CONTACTPERSONFUNCTION where CONTACTPERSONFUNCTION_ID = ?";
		REMOVE = "delete from CONTACTPERSONFUNCTION where CONTACTPERSONFUNCTION_ID = ?";
	}

	/**
	 * Only id and code can be used in selection criteria. Any other property, null included,
	 * throws IllegalArgumentException.
	 */
	@Override
	public String getDBColumnByProperty(String property) {
		if ("id".equals(property))
			return "CONTACTPERSONFUNCTION_ID";
		if ("code".equals(property))
			return "CODE";
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	@Override
	public long create(PreparedStatement stmt, ContactPersonFunction po, long sysUserID) throws Exception {
		// The ID is fetched before the insert but set on the object only after executeUpdate
		// returns, so a failing insert leaves the object's ID unchanged.
		long id = getTableNextID(Transaction.getConnection(), "CONTACTPERSONFUNCTION");
		stmt.setLong(1, id);
		stmt.setString(2, po.getCode());
		stmt.setLong(3, sysUserID);
		// The timestamp is the server clock at binding time, not a value taken from the object.
		stmt.setTimestamp(4, new Timestamp(System.currentTimeMillis()));
		stmt.executeUpdate();
		po.setID(id);
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, ContactPersonFunction po, long sysUserID) throws Exception {
		stmt.setString(1, po.getCode());
		stmt.setLong(2, sysUserID);
		stmt.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
		stmt.setLong(4, po.getID());
		// Zero updated rows means no row has the object's ID. This is raised as an SQLException
		// whose vendor code is NO_DATA_FOUND.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	private static void read(ResultSet rs, ContactPersonFunction po) throws SQLException {
		po.setID(rs.getLong(1));
		po.setCode(rs.getString(2));
		po.setSystemUserID(rs.getLong(3));
		po.setTimestamp(rs.getTimestamp(4));
	}

	@Override
	public void loadInfo(PreparedStatement stmt, ContactPersonFunction po) throws Exception {
		loadRow(stmt, po, PDContactPersonFunction::read);
	}

	/** The functions that match the criteria, by code. */
	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		return queryCriteria("select " + COLUMNS + " from CONTACTPERSONFUNCTION", sc, "CODE", rs -> {
			ContactPersonFunction po = new ContactPersonFunction();
			read(rs, po);
			return po;
		});
	}
}
