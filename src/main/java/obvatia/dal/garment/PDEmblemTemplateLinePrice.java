/*
 * Writes EmblemTemplateLinePrice objects to EMBLEMTEMPLATELINEPRICE and reads them back. create
 * and store share bindValues, so both statements bind line, start date, price, user and time in
 * one order and differ only in where the row ID goes; read takes COLUMNS back in that order.
 * getCollection sorts by line and then by start date, so the prices of one line come in date
 * order.
 */
package obvatia.dal.garment;

import obvatia.bl.garment.EmblemTemplateLinePrice;
import obvatia.bl.garment.EmblemTemplateLine;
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
 * Persistence delegate for EMBLEMTEMPLATELINEPRICE rows: the price of an emblem template line from its start date on (EMBLEMTEMPLATELINE_ID, STARTDATE: the key that
 * EmblemTemplateLineAnniversaryPriceUpdater looks a price up by). A new price is a new row; the one in force on a
 * date is the one that started last on or before it.
 */
@Repository
public final class PDEmblemTemplateLinePrice extends PersistenceDelegate<EmblemTemplateLinePrice> implements IPDEmblemTemplateLinePrice {

	/**
	 * No trailing space: each query adds its own leading space before "from".
	 */
	private static final String COLUMNS = "P.EMBLEMTEMPLATELINEPRICE_ID, P.EMBLEMTEMPLATELINE_ID, P.STARTDATE, P.PRICE, P.SYSTEMUSER_ID, P.TIMESTAMP";

	public PDEmblemTemplateLinePrice() {
		CREATE = "insert into EMBLEMTEMPLATELINEPRICE (EMBLEMTEMPLATELINEPRICE_ID, EMBLEMTEMPLATELINE_ID, STARTDATE, PRICE, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(6) + ")";
		LOAD = "select " + COLUMNS + " from EMBLEMTEMPLATELINEPRICE P where P.EMBLEMTEMPLATELINEPRICE_ID = ?";
		STORE = "update EMBLEMTEMPLATELINEPRICE set EMBLEMTEMPLATELINE_ID = ?, STARTDATE = ?, PRICE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where EMBLEMTEMPLATELINEPRICE_ID = ?";
		REMOVE = "delete from EMBLEMTEMPLATELINEPRICE where EMBLEMTEMPLATELINEPRICE_ID = ?";
	}

	@Override
	public String getDBColumnByProperty(String property) {
		// Only these three properties can be used in selection criteria; there is no mapping for
		// the ID, and any other name throws IllegalArgumentException.
		if ("emblemTemplateLine".equals(property))
			return "P.EMBLEMTEMPLATELINE_ID";
		if ("startDate".equals(property))
			return "P.STARTDATE";
		if ("price".equals(property))
			return "P.PRICE";
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	@Override
	public long create(PreparedStatement stmt, EmblemTemplateLinePrice po, long sysUserID) throws Exception {
		long id = getTableNextID(Transaction.getConnection(), "EMBLEMTEMPLATELINEPRICE");
		// The ID is set on the object before the insert runs.
		po.setID(id);
		stmt.setLong(1, id);
		bindValues(stmt, 2, po, sysUserID);
		stmt.executeUpdate();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, EmblemTemplateLinePrice po, long sysUserID) throws Exception {
		// bindValues fills 1 to 5 and returns 6, the placeholder of the where ID.
		int index = bindValues(stmt, 1, po, sysUserID);
		stmt.setLong(index, po.getID());
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	private int bindValues(PreparedStatement stmt, int index, EmblemTemplateLinePrice po, long sysUserID) throws SQLException {
		// The price must have a template line; a null line throws NullPointerException here,
		// before the statement runs.
		stmt.setLong(index++, po.getEmblemTemplateLine().getID());
		stmt.setDate(index++, po.getStartDate());
		stmt.setDouble(index++, po.getPrice());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, EmblemTemplateLinePrice po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			// With no row for the ID, an SQLException carrying NO_DATA_FOUND is raised.
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			read(rs, po);
		} finally {
			DbUtils.close(rs);
		}
	}

	// reads the columns of COLUMNS, in their order, into the object
	private static EmblemTemplateLinePrice read(ResultSet rs, EmblemTemplateLinePrice po) throws SQLException {
		po.setID(rs.getLong(1));
		po.setEmblemTemplateLine(new EmblemTemplateLine(rs.getLong(2)));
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
		ArrayList<EmblemTemplateLinePrice> al = new ArrayList<EmblemTemplateLinePrice>();
		try {
			String sqlWhere = getSQLWhere(sc);
			stmt = con.prepareStatement("select " + COLUMNS + " from EMBLEMTEMPLATELINEPRICE P" + (sqlWhere != null ? " where " + sqlWhere : "")
					+ " order by P.EMBLEMTEMPLATELINE_ID, P.STARTDATE");
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next())
				al.add(read(rs, new EmblemTemplateLinePrice()));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}
}
