/*
 * Maps Chain objects, each a code and a name, to CHAIN rows. The constructor fills the inherited
 * insert, load, update and delete statements; bindValues binds code, name, system user and the
 * current time in one order for both insert and update, and read turns a row back into a Chain.
 * getCollection lists chains sorted by code, filtered by selection criteria when any are given.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.Chain;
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
 * Persistence delegate for CHAIN rows: the code and name of a chain that customers belong to (CUSTOMER.CHAIN_ID).
 */
@Repository
public final class PDChain extends PersistenceDelegate<Chain> implements IPDChain {

	/**
	 * read uses these positions 1 to 5 directly, so this order must not change without changing
	 * read.
	 */
	private static final String COLUMNS = "CHAIN_ID, CODE, NAME, SYSTEMUSER_ID, TIMESTAMP";

	public PDChain() {
		CREATE = "insert into CHAIN (" + COLUMNS + ") values (" + getParams(5) + ")";
		LOAD = "select " + COLUMNS + " from CHAIN where CHAIN_ID = ?";
		STORE = "update CHAIN set CODE = ?, NAME = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where CHAIN_ID = ?";
		REMOVE = "delete from CHAIN where CHAIN_ID = ?";
	}

	@Override
	public String getDBColumnByProperty(String property) {
		// Only code and name can be used in criteria, and any other property, "id" included,
		// throws. The columns are unqualified, which works because getCollection reads from CHAIN
		// alone.
		if ("code".equals(property)) return "CODE";
		if ("name".equals(property)) return "NAME";
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	@Override
	public long create(PreparedStatement stmt, Chain po, long sysUserID) throws Exception {
		// The key comes from the table's next ID and is set on the chain before the insert runs.
		long id = getTableNextID(Transaction.getConnection(), "CHAIN");
		po.setID(id);
		stmt.setLong(1, id);
		bindValues(stmt, 2, po, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, Chain po, long sysUserID) throws Exception {
		// bindValues fills parameters 1 to 4 and returns 5, the CHAIN_ID placeholder of STORE.
		int index = bindValues(stmt, 1, po, sysUserID);
		stmt.setLong(index, po.getID());
		// Zero updated rows means the chain no longer exists, and this is reported as
		// NO_DATA_FOUND.
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	private int bindValues(PreparedStatement stmt, int index, Chain po, long sysUserID) throws SQLException {
		stmt.setString(index++, po.getCode());
		stmt.setString(index++, po.getName());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, Chain po) throws Exception {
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
	}

	// reads the columns of COLUMNS, in their order
	private static Chain read(ResultSet rs, Chain po) throws SQLException {
		po.setID(rs.getLong(1));
		po.setCode(rs.getString(2));
		po.setName(rs.getString(3));
		po.setSystemUserID(rs.getLong(4));
		po.setTimestamp(rs.getTimestamp(5));
		return po;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<Chain> al = new ArrayList<Chain>();
		try {
			String sqlWhere = getSQLWhere(sc);
			// The result is sorted by code whether or not criteria are given; the extra blank when
			// there are none does no harm.
			stmt = con.prepareStatement("select " + COLUMNS + " from CHAIN" + (sqlWhere != null ? " where " + sqlWhere : " ") + " order by CODE");
			if (sqlWhere != null) {
				doBindVariables(stmt, sc);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(read(rs, new Chain()));
			}
		} catch (SQLException e) {
			// If the handler returns without throwing, the chains read so far are returned.
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}
}
