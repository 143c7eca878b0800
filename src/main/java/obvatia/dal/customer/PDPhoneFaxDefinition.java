package obvatia.dal.customer;

import obvatia.bl.customer.PhoneFaxDefinition;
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
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for the forms of the phone and fax numbers of the countries (PHONEFAXDEFINITION).
 */
@Repository
public final class PDPhoneFaxDefinition extends PersistenceDelegate<PhoneFaxDefinition> implements IPDPhoneFaxDefinition {

	private static final String COLUMNS = "PHONEFAXDEFINITION_ID, COUNTRY_ID, NATIONALMASK, INTERNATIONALMASK, SYSTEMUSER_ID, TIMESTAMP";

	public PDPhoneFaxDefinition() {
		CREATE = "insert into PHONEFAXDEFINITION (" + COLUMNS + ") values (" + getParams(6) + ")";
		LOAD = "select " + COLUMNS + " from PHONEFAXDEFINITION where PHONEFAXDEFINITION_ID = ?";
		STORE = "update PHONEFAXDEFINITION set COUNTRY_ID = ?, NATIONALMASK = ?, INTERNATIONALMASK = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? "
				+ "where PHONEFAXDEFINITION_ID = ?";
		REMOVE = "delete from PHONEFAXDEFINITION where PHONEFAXDEFINITION_ID = ?";
	}

	@Override
	public long create(PreparedStatement stmt, PhoneFaxDefinition po, long sysUserID) throws Exception {
		long id = getTableNextID("PHONEFAXDEFINITION");
		stmt.setLong(1, id);
		bindValues(stmt, 2, po, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, PhoneFaxDefinition po, long sysUserID) throws Exception {
		int index = bindValues(stmt, 1, po, sysUserID);
		stmt.setLong(index, po.getID());
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	private int bindValues(PreparedStatement stmt, int index, PhoneFaxDefinition po, long sysUserID) throws SQLException {
		stmt.setLong(index++, po.getCountryID());
		stmt.setString(index++, po.getNationalMask());
		stmt.setString(index++, po.getInternationalMask());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, PhoneFaxDefinition po) throws Exception {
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

	// reads the columns of COLUMNS, in their order, into the object
	private static PhoneFaxDefinition read(ResultSet rs, PhoneFaxDefinition po) throws SQLException {
		int index = 1;
		po.setID(rs.getLong(index++));
		po.setCountryID(rs.getLong(index++));
		po.setNationalMask(rs.getString(index++));
		po.setInternationalMask(rs.getString(index++));
		po.setSystemUserID(rs.getLong(index++));
		po.setTimestamp(rs.getTimestamp(index++));
		return po;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		String sqlWhere = getSQLWhere(sc);
		return select("select " + COLUMNS + " from PHONEFAXDEFINITION" + (sqlWhere != null ? " where " + sqlWhere : "") + " order by PHONEFAXDEFINITION_ID", sc);
	}

	/**
	 * The forms of the phone and fax numbers of the country.
	 */
	@Override
	public List<PhoneFaxDefinition> getDefaultPhoneFaxDefinition(long countryID) throws ServerArchipelException {
		return select("select " + COLUMNS + " from PHONEFAXDEFINITION where COUNTRY_ID = ? order by PHONEFAXDEFINITION_ID", null, countryID);
	}

	private ArrayList<PhoneFaxDefinition> select(String sql, SelectionCriteria sc, Object... values) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<PhoneFaxDefinition> al = new ArrayList<PhoneFaxDefinition>();
		try {
			stmt = con.prepareStatement(sql);
			for (int i = 0; i < values.length; i++) {
				stmt.setObject(i + 1, values[i]);
			}
			doBindVariables(values.length + 1, stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(read(rs, new PhoneFaxDefinition()));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}
}
