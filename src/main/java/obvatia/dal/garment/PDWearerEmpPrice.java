/*
 * Stores, loads, updates and lists the dated prices of wearer employments in WEAREREMPPRICE.
 * create and store bind their values through bindValues, so its parameter order must match the
 * column order of CREATE and STORE. loadInfo and getCollection map rows back through read, which
 * reads COLUMNS by position. getCollection adds a where clause from the selection criteria and
 * binds it only when there is one.
 */
package obvatia.dal.garment;

import obvatia.bl.garment.WearerEmpPrice;
import obvatia.bl.garment.WearerEmployment;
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
 * Persistence delegate for WEAREREMPPRICE rows: the price of a wearer's employment from its start date on. A new price is a new row; the one in force on a
 * date is the one that started last on or before it.
 */
@Repository
public final class PDWearerEmpPrice extends PersistenceDelegate<WearerEmpPrice> implements IPDWearerEmpPrice {

	/**
	 * read takes these six columns by position 1 to 6, so a change here needs the same change in
	 * read.
	 */
	private static final String COLUMNS = "P.WEAREREMPPRICE_ID, P.WEAREREMPLOYMENT_ID, P.STARTDATE, P.PRICE, P.SYSTEMUSER_ID, P.TIMESTAMP";

	public PDWearerEmpPrice() {
		// The ID takes parameter 1, and bindValues fills parameters 2 to 6.
		CREATE = "insert into WEAREREMPPRICE (WEAREREMPPRICE_ID, WEAREREMPLOYMENT_ID, STARTDATE, PRICE, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(6) + ")";
		LOAD = "select " + COLUMNS + " from WEAREREMPPRICE P where P.WEAREREMPPRICE_ID = ?";
		// The ID comes last here, so store binds the values from 1 and puts the ID at the index
		// bindValues returns, which is 6.
		STORE = "update WEAREREMPPRICE set WEAREREMPLOYMENT_ID = ?, STARTDATE = ?, PRICE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where WEAREREMPPRICE_ID = ?";
		REMOVE = "delete from WEAREREMPPRICE where WEAREREMPPRICE_ID = ?";
	}

	@Override
	public String getDBColumnByProperty(String property) {
		if ("wearerEmployment".equals(property))
			return "P.WEAREREMPLOYMENT_ID";
		if ("startDate".equals(property))
			return "P.STARTDATE";
		if ("price".equals(property))
			return "P.PRICE";
		// An unknown property throws instead of returning null, so the criteria can only use these
		// three properties.
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	@Override
	public long create(PreparedStatement stmt, WearerEmpPrice po, long sysUserID) throws Exception {
		// The new ID is set on the object before the insert runs, so the object carries it from
		// then on.
		long id = getTableNextID(Transaction.getConnection(), "WEAREREMPPRICE");
		po.setID(id);
		stmt.setLong(1, id);
		bindValues(stmt, 2, po, sysUserID);
		stmt.executeUpdate();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, WearerEmpPrice po, long sysUserID) throws Exception {
		int index = bindValues(stmt, 1, po, sysUserID);
		stmt.setLong(index, po.getID());
		// If no row was updated, the ID is not in the table, and this is reported as no data
		// found.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	/**
	 * Returns the next free index: from 1 it binds 1 to 5 and returns 6; from 2 it binds 2 to 6
	 * and returns 7. The timestamp is the time of this call, not the object's.
	 */
	private int bindValues(PreparedStatement stmt, int index, WearerEmpPrice po, long sysUserID) throws SQLException {
		stmt.setLong(index++, po.getWearerEmployment().getID());
		stmt.setDate(index++, po.getStartDate());
		stmt.setDouble(index++, po.getPrice());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, WearerEmpPrice po) throws Exception {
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

	// reads the columns of COLUMNS, in their order, into the object
	private static WearerEmpPrice read(ResultSet rs, WearerEmpPrice po) throws SQLException {
		po.setID(rs.getLong(1));
		// Only the employment's ID is set; the employment's own fields are not loaded.
		po.setWearerEmployment(new WearerEmployment(rs.getLong(2)));
		po.setStartDate(rs.getDate(3));
		po.setPrice(rs.getDouble(4));
		po.setSystemUserID(rs.getLong(5));
		po.setTimestamp(rs.getTimestamp(6));
		return po;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<WearerEmpPrice> al = new ArrayList<WearerEmpPrice>();
		try {
			String sqlWhere = getSQLWhere(sc);
			// Each employment's prices come together, oldest start date first.
			stmt = con.prepareStatement("select " + COLUMNS + " from WEAREREMPPRICE P" + (sqlWhere != null ? " where " + sqlWhere : "")
					+ " order by P.WEAREREMPLOYMENT_ID, P.STARTDATE");
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next())
				al.add(read(rs, new WearerEmpPrice()));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}
}
