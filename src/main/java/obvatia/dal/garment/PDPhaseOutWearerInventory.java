/*
 * Maps PhaseOutWearerInventory objects to PHASEOUTWEARERINVENTORY rows. bind and read share the
 * column order of COLUMNS, and create and store reuse bind at different start indexes. loadInfo
 * and getCollection pass read to the inherited loadRow and queryCriteria helpers.
 */
package obvatia.dal.garment;

import obvatia.bl.customer.ProductConversionSize;
import obvatia.bl.garment.PhaseOutWearerInventory;
import obvatia.bl.garment.WearerInventory;
import obvatia.dal.PersistenceDelegate;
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
 * Persistence delegate for PHASEOUTWEARERINVENTORY rows: a wearer inventory phased out by a product conversion (its ID is
 * that of the wearer inventory), the wearer inventory of the destination product that phases in for it and the size
 * mapping of the conversion that led to it.
 */
@Repository
public final class PDPhaseOutWearerInventory extends PersistenceDelegate<PhaseOutWearerInventory> implements IPDPhaseOutWearerInventory {

	/**
	 * One list serves insert, load and query; read takes the columns by index 1 to 5 in this
	 * order.
	 */
	private static final String COLUMNS = "PHASEOUTWEARERINVENTORY_ID, PHASEINWEARERINVENTORY_ID, PRODUCTCONVERSIONSIZE_ID, SYSTEMUSER_ID, TIMESTAMP";

	public PDPhaseOutWearerInventory() {
		CREATE = "insert into PHASEOUTWEARERINVENTORY (" + COLUMNS + ") values (" + getParams(5) + ")";
		STORE = "update PHASEOUTWEARERINVENTORY set PHASEINWEARERINVENTORY_ID = ?, PRODUCTCONVERSIONSIZE_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? "
				+ "where PHASEOUTWEARERINVENTORY_ID = ?";
		LOAD = "select " + COLUMNS + " from PHASEOUTWEARERINVENTORY where PHASEOUTWEARERINVENTORY_ID = ?";
		REMOVE = "delete from PHASEOUTWEARERINVENTORY where PHASEOUTWEARERINVENTORY_ID = ?";
	}

	/**
	 * Binds the phase-in inventory and conversion size references, the user and the current time
	 * from index, and returns the next index.
	 */
	private static int bind(PreparedStatement stmt, int index, PhaseOutWearerInventory po, long sysUserID) throws SQLException {
		stmt.setObject(index++, nullableID(po.getPhaseInWearerInventory()));
		stmt.setObject(index++, nullableID(po.getProductConversionSize()));
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public long create(PreparedStatement stmt, PhaseOutWearerInventory po, long sysUserID) throws Exception {
		// No new ID is drawn: the object must already carry the ID of its wearer inventory, bound
		// at 1 before bind fills 2 to 5.
		stmt.setLong(1, po.getID());
		bind(stmt, 2, po, sysUserID);
		stmt.executeUpdate();
		return po.getID();
	}

	@Override
	public void store(PreparedStatement stmt, PhaseOutWearerInventory po, long sysUserID) throws Exception {
		// bind fills 1 to 4 and returns 5, the index of the ID in the where clause of STORE.
		stmt.setLong(bind(stmt, 1, po, sysUserID), po.getID());
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	private static void read(ResultSet rs, PhaseOutWearerInventory po) throws SQLException {
		po.setID(rs.getLong(1));
		// ref turns the ID read into a reference, with the constructor reference giving its type.
		po.setPhaseInWearerInventory(ref(rs.getLong(2), WearerInventory::new));
		po.setProductConversionSize(ref(rs.getLong(3), ProductConversionSize::new));
		po.setSystemUserID(rs.getLong(4));
		po.setTimestamp(rs.getTimestamp(5));
	}

	@Override
	public void loadInfo(PreparedStatement stmt, PhaseOutWearerInventory po) throws Exception {
		loadRow(stmt, po, PDPhaseOutWearerInventory::read);
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		// Rows are ordered by PHASEOUTWEARERINVENTORY_ID, and each becomes a new object filled by
		// read.
		return queryCriteria("select " + COLUMNS + " from PHASEOUTWEARERINVENTORY", sc, "PHASEOUTWEARERINVENTORY_ID", rs -> {
			PhaseOutWearerInventory po = new PhaseOutWearerInventory();
			read(rs, po);
			return po;
		});
	}
}
