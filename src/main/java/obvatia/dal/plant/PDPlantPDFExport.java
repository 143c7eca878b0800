/*
 * Maps a plant's PDF export settings, one row per report type, to PLANTPDFEXPORT rows under the
 * plant's ID. The constructor sets every statement the base class runs, including a locking select
 * on the audit columns and a delete of all rows for a plant. create draws a new ID and binds it
 * first, then the remaining columns. store binds the same values with the ID moved to the end for
 * its where clause. Single loads and plant-wide loads both build objects through read.
 */
package obvatia.dal.plant;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.PlantPDFExport;
import obvatia.dal.DbUtils;
import obvatia.dal.PDPOChild;
import obvatia.dal.StatementHelper;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for PLANTPDFEXPORT rows, the report types of a plant's PDF archive: the
 * report number (1 delivery notes, 2 weighing tickets, 3 invoices, 4 invoice appendices, 5 sales
 * notes, 6 client delivery notes, 7 consignment notes), whether it is exported and the format of
 * its keyword files.
 */
@Repository
public final class PDPlantPDFExport extends PDPOChild<PlantPDFExport> implements IPDPlantPDFExport {

	/**
	 * The order used by the insert, both selects and read's indexes 1 to 7.
	 */
	private static final String COLUMNS = "PLANTPDFEXPORT_ID, PLANT_ID, REPORTNUMBER, EXPORTPDF, KEYWORDFILEFORMAT, SYSTEMUSER_ID, TIMESTAMP";

	public PDPlantPDFExport() {
		CREATE = "insert into PLANTPDFEXPORT (" + COLUMNS + ") values (" + getParams(7) + ")";
		STORE = "update PLANTPDFEXPORT set PLANT_ID = ?, REPORTNUMBER = ?, EXPORTPDF = ?, KEYWORDFILEFORMAT = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? "
				+ "where PLANTPDFEXPORT_ID = ?";
		LOAD = "select " + COLUMNS + " from PLANTPDFEXPORT where PLANTPDFEXPORT_ID = ?";
		REMOVE = "delete from PLANTPDFEXPORT where PLANTPDFEXPORT_ID = ?";
		REMOVE_ALL = "delete from PLANTPDFEXPORT where PLANT_ID = ?";
		// Locks the row with "for update" and returns only the user and time of its last change.
		LOCK_AND_GET_UPD_INFO = "select SYSTEMUSER_ID, TIMESTAMP from PLANTPDFEXPORT where PLANTPDFEXPORT_ID = ? for update";
	}

	@Override
	protected long getParentID(PersistentObject po) {
		return ((PlantPDFExport) po).getPlantID();
	}

	@Override
	protected String getErrorMessage(PersistentObject po) {
		// For example "PDF export of report 3 of plant 7".
		return "PDF export of report " + ((PlantPDFExport) po).getReportNumber() + " of plant " + getParentID(po);
	}

	@Override
	protected long create(PreparedStatement stmt, long parentID, PlantPDFExport po, long sysUserID) throws Exception {
		// A new ID from the table's sequence, stored on the object along with the plant before
		// binding.
		long id = getTableNextID(Transaction.getConnection(), "PLANTPDFEXPORT");
		po.setID(id);
		po.setPlantID(parentID);
		stmt.setLong(1, id);
		// Parameter 1 holds the ID, so the other six columns bind from 2 to 7 in COLUMNS order.
		StatementHelper.bind(stmt, 2, parentID, po.getReportNumber(), po.isExportPDF(), po.getKeywordFileFormat(), sysUserID, StatementHelper.now());
		stmt.executeUpdate();
		return id;
	}

	@Override
	protected void store(PreparedStatement stmt, long parentID, PlantPDFExport po, long sysUserID) throws Exception {
		po.setPlantID(parentID);
		// The same six values are bound from 1, with the ID at 7 for the where clause; an update
		// that matches nothing raises NO_DATA_FOUND.
		StatementHelper.bind(stmt, 1, parentID, po.getReportNumber(), po.isExportPDF(), po.getKeywordFileFormat(), sysUserID, StatementHelper.now(), po.getID());
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	@Override
	public void loadInfo(PreparedStatement stmt, PlantPDFExport po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			read(rs, po);
		} finally {
			// The caller owns the statement, so only the result set is closed.
			DbUtils.close(rs);
		}
	}

	private static PlantPDFExport read(ResultSet rs, PlantPDFExport po) throws SQLException {
		po.setID(rs.getLong(1));
		po.setPlantID(rs.getLong(2));
		po.setReportNumber(rs.getLong(3));
		// EXPORTPDF is read as true only for "Y"; null or any other value means false.
		po.setExportPDF("Y".equals(rs.getString(4)));
		po.setKeywordFileFormat(rs.getInt(5));
		po.setSystemUserID(rs.getLong(6));
		po.setTimestamp(rs.getTimestamp(7));
		return po;
	}

	/** The report types of the plant, by report number. */
	@Override
	public List<PlantPDFExport> loadAll(long parentID) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<PlantPDFExport> list = new ArrayList<PlantPDFExport>();
		try {
			// Ordered by REPORTNUMBER, so the list runs by report type rather than by ID.
			stmt = Transaction.getConnection().prepareStatement("select " + COLUMNS + " from PLANTPDFEXPORT where PLANT_ID = ? order by REPORTNUMBER");
			stmt.setLong(1, parentID);
			rs = stmt.executeQuery();
			while (rs.next())
				list.add(read(rs, new PlantPDFExport()));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return list;
	}
}
