/*
 * Stores a plant's tax export settings, one PLANTTAXEXPORTSETTINGS row per plant, using the
 * object's ID as PLANT_ID. create and store share bindValues, which binds the nine data and audit
 * columns starting at any index. That lets create put the key first and store put it last. read
 * reverses the same column order. updateReqSeqNo changes only the request sequence number of one
 * plant's row.
 */
package obvatia.dal.plant;

import obvatia.bl.plant.PlantTaxExportSettings;
import obvatia.dal.DbUtils;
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
 * Persistence delegate for PLANTTAXEXPORTSETTINGS: a plant's settings for reporting its invoices to the Hungarian tax
 * authority, keyed by the plant (PLANT_ID).
 */
@Repository
public final class PDPlantTaxExportSettings extends PersistenceDelegate<PlantTaxExportSettings> implements IPDPlantTaxExportSettings {

	/**
	 * Key first, then the nine columns that bindValues binds in this same order.
	 */
	private static final String COLUMNS = "PLANT_ID, REQUESTSEQUENCENR, TAXNUMBER, LOGIN, PASSWORD, SIGNATUREKEY, EXCHANGEKEY, SERVICEURL, "
			+ "SYSTEMUSER_ID, TIMESTAMP";

	public PDPlantTaxExportSettings() {
		CREATE = "insert into PLANTTAXEXPORTSETTINGS (" + COLUMNS + ") values (" + getParams(10) + ")";
		LOAD = "select " + COLUMNS + " from PLANTTAXEXPORTSETTINGS where PLANT_ID = ?";
		STORE = "update PLANTTAXEXPORTSETTINGS set REQUESTSEQUENCENR = ?, TAXNUMBER = ?, LOGIN = ?, PASSWORD = ?, SIGNATUREKEY = ?, EXCHANGEKEY = ?, "
				+ "SERVICEURL = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where PLANT_ID = ?";
		REMOVE = "delete from PLANTTAXEXPORTSETTINGS where PLANT_ID = ?";
	}

	@Override
	public long create(PreparedStatement stmt, PlantTaxExportSettings po, long sysUserID) throws Exception {
		// The key is the plant's ID that the object already carries; no new ID is drawn.
		stmt.setLong(1, po.getID());
		// Starting at 2, the nine values fill parameters 2 to 10.
		bindValues(stmt, 2, po, sysUserID);
		stmt.executeUpdate();
		return po.getID();
	}

	@Override
	public void store(PreparedStatement stmt, PlantTaxExportSettings po, long sysUserID) throws Exception {
		// Starting at 1, bindValues returns 10, the slot of the where clause's PLANT_ID.
		int index = bindValues(stmt, 1, po, sysUserID);
		stmt.setLong(index, po.getID());
		// An update that matches no plant raises NO_DATA_FOUND.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	private static int bindValues(PreparedStatement stmt, int index, PlantTaxExportSettings po, long sysUserID) throws SQLException {
		stmt.setLong(index++, po.getRequestSequenceNR());
		stmt.setString(index++, po.getTaxNumber());
		stmt.setString(index++, po.getLogin());
		stmt.setString(index++, po.getPassword());
		stmt.setString(index++, po.getSignatureKey());
		stmt.setString(index++, po.getExchangeKey());
		stmt.setString(index++, po.getServiceURL());
		stmt.setLong(index++, sysUserID);
		// The audit time is the server clock when the values are bound.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, PlantTaxExportSettings po) throws Exception {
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

	private static PlantTaxExportSettings read(ResultSet rs, PlantTaxExportSettings po) throws SQLException {
		int index = 1;
		po.setID(rs.getLong(index++));
		po.setRequestSequenceNR(rs.getLong(index++));
		po.setTaxNumber(rs.getString(index++));
		po.setLogin(rs.getString(index++));
		po.setPassword(rs.getString(index++));
		po.setSignatureKey(rs.getString(index++));
		po.setExchangeKey(rs.getString(index++));
		po.setServiceURL(rs.getString(index++));
		po.setSystemUserID(rs.getLong(index++));
		// The last read does not increment the index, leaving it at 10, the TIMESTAMP column.
		po.setTimestamp(rs.getTimestamp(index));
		return po;
	}

	@Override
	public ArrayList<PlantTaxExportSettings> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<PlantTaxExportSettings> al = new ArrayList<PlantTaxExportSettings>();
		try {
			String sqlWhere = getSQLWhere(sc);
			stmt = Transaction.getConnection().prepareStatement("select " + COLUMNS + " from PLANTTAXEXPORTSETTINGS"
					+ (sqlWhere != null ? " where " + sqlWhere : "") + " order by PLANT_ID");
			// Parameters are bound only when criteria produced a where clause, since otherwise the
			// statement has no placeholders.
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next())
				al.add(read(rs, new PlantTaxExportSettings()));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	@Override
	public void updateReqSeqNo(long requestSequenceNR, long plantTaxExportSettingsID) throws ServerArchipelException {
		// The parameter is matched against PLANT_ID because a settings row's ID is its plant's ID.
		updateColumn("PLANTTAXEXPORTSETTINGS", "PLANT_ID", plantTaxExportSettingsID, "REQUESTSEQUENCENR", Long.valueOf(requestSequenceNR), 1);
	}
}
