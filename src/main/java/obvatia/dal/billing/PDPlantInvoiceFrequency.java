/*
 * Maps the link rows between plants and invoice frequencies in PLANTINVOICEFREQUENCY, each with a
 * Y/N flag that marks the plant's default frequency. getDBColumnByProperty says which column
 * stands for each of the three criteria property names. create takes a new ID from getTableNextID,
 * while store and loadInfo work on the ID the object already has. bindValues serves both create
 * and store, and read serves both loadInfo and getCollection.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.InvoiceFrequency;
import obvatia.bl.billing.PlantInvoiceFrequency;
import obvatia.bl.plant.Plant;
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
 * Persistence delegate for the invoice frequencies that the plants offer (PLANTINVOICEFREQUENCY);
 * the criteria name the properties plant, invoiceFrequency and defaultFrequency.
 */
@Repository
public final class PDPlantInvoiceFrequency extends PersistenceDelegate<PlantInvoiceFrequency> implements IPDPlantInvoiceFrequency {

	/**
	 * Column order shared by CREATE, LOAD and getCollection; read takes the values by this
	 * position.
	 */
	private static final String COLUMNS = "PLANTINVOICEFREQUENCY_ID, PLANT_ID, INVOICEFREQUENCY_ID, DEFAULTFREQUENCY, SYSTEMUSER_ID, TIMESTAMP";

	public PDPlantInvoiceFrequency() {
		CREATE = "insert into PLANTINVOICEFREQUENCY (" + COLUMNS + ") values (" + getParams(6) + ")";
		LOAD = "select " + COLUMNS + " from PLANTINVOICEFREQUENCY where PLANTINVOICEFREQUENCY_ID = ?";
		STORE = "update PLANTINVOICEFREQUENCY set PLANT_ID = ?, INVOICEFREQUENCY_ID = ?, DEFAULTFREQUENCY = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? "
				+ "where PLANTINVOICEFREQUENCY_ID = ?";
		REMOVE = "delete from PLANTINVOICEFREQUENCY where PLANTINVOICEFREQUENCY_ID = ?";
	}

	@Override
	public String getDBColumnByProperty(String property) {
		if ("plant".equals(property))
			return "PLANT_ID";
		if ("invoiceFrequency".equals(property))
			return "INVOICEFREQUENCY_ID";
		if ("defaultFrequency".equals(property))
			return "DEFAULTFREQUENCY";
		// Any other property name, null included, maps to no column.
		return null;
	}

	@Override
	public long create(PreparedStatement stmt, PlantInvoiceFrequency po, long sysUserID) throws Exception {
		// The new ID goes in parameter 1 and is returned; bindValues then fills 2 to 6.
		long id = getTableNextID("PLANTINVOICEFREQUENCY");
		stmt.setLong(1, id);
		bindValues(stmt, 2, po, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, PlantInvoiceFrequency po, long sysUserID) throws Exception {
		// bindValues fills 1 to 5 and returns 6, the ID placeholder of the where clause.
		int index = bindValues(stmt, 1, po, sysUserID);
		stmt.setLong(index, po.getID());
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	private int bindValues(PreparedStatement stmt, int index, PlantInvoiceFrequency po, long sysUserID) throws SQLException {
		// Plant and invoice frequency must both be set, since their getID is called; only their
		// IDs are written.
		stmt.setLong(index++, po.getPlant().getID());
		stmt.setLong(index++, po.getInvoiceFrequency().getID());
		// Stored as "Y" or "N"; read treats any other value, null included, as false.
		stmt.setString(index++, po.isDefaultFrequency() ? "Y" : "N");
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, PlantInvoiceFrequency po) throws Exception {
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
	private static PlantInvoiceFrequency read(ResultSet rs, PlantInvoiceFrequency po) throws SQLException {
		int index = 1;
		po.setID(rs.getLong(index++));
		// Plant and frequency come back as objects that hold only their IDs.
		po.setPlant(new Plant(rs.getLong(index++)));
		po.setInvoiceFrequency(new InvoiceFrequency(rs.getLong(index++)));
		po.setDefaultFrequency("Y".equals(rs.getString(index++)));
		po.setSystemUserID(rs.getLong(index++));
		po.setTimestamp(rs.getTimestamp(index++));
		return po;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<PlantInvoiceFrequency> al = new ArrayList<PlantInvoiceFrequency>();
		String sqlWhere = getSQLWhere(sc);
		try {
			// The where clause is added only when the criteria yield one; rows are sorted by ID.
			stmt = con.prepareStatement("select " + COLUMNS + " from PLANTINVOICEFREQUENCY" + (sqlWhere != null ? " where " + sqlWhere : "")
					+ " order by PLANTINVOICEFREQUENCY_ID");
			doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(read(rs, new PlantInvoiceFrequency()));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}
}
