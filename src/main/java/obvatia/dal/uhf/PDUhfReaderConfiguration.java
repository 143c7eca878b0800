/*
 * Maps UHF reader configurations to UHFREADERCONFIGURATION rows, whose only data column is
 * SINGLEMULTI beside the user and timestamp. The instance initializer sets the SQL strings that
 * the base class prepares for create, store, load, remove and locking, and getCollection builds
 * its own select. create and store bind their values inline at fixed positions that must match
 * CREATE and STORE.
 */
package obvatia.dal.uhf;

import obvatia.bl.uhf.UhfReaderConfiguration;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * PDUhfReaderConfiguration: the UHF reader configurations (UHFREADERCONFIGURATION, whose
 * SINGLEMULTI PDWorkstationUHFReader reads).
 */
@Repository
public final class PDUhfReaderConfiguration extends PersistenceDelegate<UhfReaderConfiguration> implements IPDUhfReaderConfiguration {

	{
		// Placeholder positions: ID 1, SINGLEMULTI 2, user 3, timestamp 4, as create binds them.
		CREATE = "insert into UHFREADERCONFIGURATION (UHFREADERCONFIGURATION_ID, SINGLEMULTI, SYSTEMUSER_ID, TIMESTAMP) values (?, ?, ?, ?)";
		// Here the ID is the fourth placeholder, after the three updated columns, as store binds
		// it.
		STORE = "update UHFREADERCONFIGURATION set SINGLEMULTI = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where UHFREADERCONFIGURATION_ID = ?";
		LOAD = "select UHFREADERCONFIGURATION_ID, SINGLEMULTI, SYSTEMUSER_ID, TIMESTAMP from UHFREADERCONFIGURATION where UHFREADERCONFIGURATION_ID = ?";
		REMOVE = "delete from UHFREADERCONFIGURATION where UHFREADERCONFIGURATION_ID = ?";
		LOCK_AND_GET_UPD_INFO = "select SYSTEMUSER_ID, TIMESTAMP from UHFREADERCONFIGURATION where UHFREADERCONFIGURATION_ID = ? for update";
	}

	@Override
	public ArrayList<UhfReaderConfiguration> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<UhfReaderConfiguration> al = new ArrayList<>();
		try {
			// A null where clause from the criteria means no filter and no bound variables; rows
			// come ordered by ID.
			String sqlWhere = getSQLWhere(sc);
			stmt = Transaction.getConnection().prepareStatement("select UHFREADERCONFIGURATION_ID, SINGLEMULTI, SYSTEMUSER_ID, TIMESTAMP "
					+ "from UHFREADERCONFIGURATION" + (sqlWhere == null ? "" : " where " + sqlWhere) + " order by UHFREADERCONFIGURATION_ID");
			if (sqlWhere != null) {
				doBindVariables(stmt, sc);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				UhfReaderConfiguration configuration = new UhfReaderConfiguration();
				readDataIntoObject(rs, configuration, 1);
				al.add(configuration);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	@Override
	public int readDataIntoObject(ResultSet rs, UhfReaderConfiguration po, int index) throws SQLException {
		// Reads four columns from index on and returns index plus 4, for example 5 when called
		// with 1.
		po.setID(rs.getLong(index++));
		po.setSingleMulti(rs.getString(index++));
		po.setSystemUserID(rs.getLong(index++));
		po.setTimestamp(rs.getTimestamp(index++));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, UhfReaderConfiguration po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			// A missing row ends in NoDataFoundException with the ID in its message.
			if (!rs.next()) {
				throw new NoDataFoundException("No data found while searching in table UHFREADERCONFIGURATION for id " + po.getID(), "");
			}
			readDataIntoObject(rs, po, 1);
		} finally {
			DbUtils.close(rs);
		}
	}

	@Override
	public long create(PreparedStatement stmt, UhfReaderConfiguration po, long sysUserID) throws Exception {
		long id;
		try {
			// The next ID is fetched on the transaction's connection before the insert; any
			// failure becomes a SQLException with the bundle message.
			id = getTableNextID(Transaction.getConnection(), "UHFREADERCONFIGURATION");
		} catch (Exception ex) {
			throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
		}
		stmt.setLong(1, id);
		stmt.setString(2, po.getSingleMulti());
		stmt.setLong(3, sysUserID);
		// Both create and store stamp the row with the current server time and sysUserID rather
		// than the object's timestamp and user.
		stmt.setTimestamp(4, new Timestamp(System.currentTimeMillis()));
		stmt.execute();
		// The new ID is set on the object only after execute returns.
		po.setID(id);
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, UhfReaderConfiguration po, long sysUserID) throws Exception {
		stmt.setString(1, po.getSingleMulti());
		stmt.setLong(2, sysUserID);
		stmt.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
		stmt.setLong(4, po.getID());
		stmt.execute();
	}
}
