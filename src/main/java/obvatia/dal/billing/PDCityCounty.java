/*
 * Maps CityCounty objects to CITYCOUNTY rows of ID, name and tax authority code. create takes a
 * new ID from getTableNextID and inserts the row; store updates name and code by ID; loadInfo
 * fills an object from its ID. getCollection lists the rows that the selection criteria pick,
 * sorted by name. create and getCollection run on the connection of the current Transaction.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.CityCounty;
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
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for the city and county tax authorities (CITYCOUNTY): a name and the code
 * of the tax authority. The collection is selected on the properties name and type (the kind of
 * authority, a city or a county), which are the columns NAME and TYPE.
 */
@Repository
public final class PDCityCounty extends PersistenceDelegate<CityCounty> implements IPDCityCounty {

	/**
	 * The order here sets the positions that create, loadInfo and getCollection bind and read (1
	 * to 3), so a column that is added or moved must change all of them.
	 */
	private static final String COLUMNS = "CITYCOUNTY_ID, NAME, TAXAUTHORITYCODE";

	public PDCityCounty() {
		CREATE = "insert into CITYCOUNTY (" + COLUMNS + ") values (?, ?, ?)";
		LOAD = "select " + COLUMNS + " from CITYCOUNTY where CITYCOUNTY_ID = ?";
		STORE = "update CITYCOUNTY set NAME = ?, TAXAUTHORITYCODE = ? where CITYCOUNTY_ID = ?";
		REMOVE = "delete from CITYCOUNTY where CITYCOUNTY_ID = ?";
	}

	@Override
	public long create(PreparedStatement stmt, CityCounty po, long sysUserID) throws Exception {
		long id = getTableNextID(Transaction.getConnection(), "CITYCOUNTY");
		stmt.setLong(1, id);
		stmt.setString(2, po.getName());
		stmt.setString(3, po.getTaxAuthorityCode());
		stmt.executeUpdate();
		// The object gets its new ID only after the insert ran; if executeUpdate throws, the
		// object keeps its old ID.
		po.setID(id);
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, CityCounty po, long sysUserID) throws Exception {
		stmt.setString(1, po.getName());
		stmt.setString(2, po.getTaxAuthorityCode());
		stmt.setLong(3, po.getID());
		// When no row was updated, no row has the ID; the SQLException carries NO_DATA_FOUND as
		// its vendor code.
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	@Override
	public void loadInfo(PreparedStatement stmt, CityCounty po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			po.setName(rs.getString(2));
			po.setTaxAuthorityCode(rs.getString(3));
		} finally {
			DbUtils.close(rs);
		}
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<CityCounty> al = new ArrayList<CityCounty>();
		String sqlWhere = getSQLWhere(sc);
		try {
			// Without criteria getSQLWhere yields null, so no where clause is added and every row
			// is listed; the bind step below is skipped too.
			stmt = con.prepareStatement("select " + COLUMNS + " from CITYCOUNTY" + (sqlWhere != null ? " where " + sqlWhere : "") + " order by NAME");
			if (sqlWhere != null) {
				doBindVariables(stmt, sc);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				CityCounty cityCounty = new CityCounty();
				cityCounty.setID(rs.getLong(1));
				cityCounty.setName(rs.getString(2));
				cityCounty.setTaxAuthorityCode(rs.getString(3));
				al.add(cityCounty);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}
}
