/*
 * Maps ShipmentListMat objects to SHIPMENTLISTMAT rows using SQL strings that the constructor
 * stores in inherited fields. create and store both fill their parameters through bindValues.
 * bindValues writes the four nullable endpoint IDs, the user ID and a fresh timestamp in COLUMNS
 * order. read maps a row back in that same order, and both loadInfo and select use it.
 * getCollection turns selection criteria into a where clause and passes it to select, which binds
 * any leading IDs and then the criteria variables.
 */
package obvatia.dal.delivery;

import obvatia.bl.delivery.ShipmentListMat;
import obvatia.bl.garment.StockRoom;
import obvatia.bl.plant.BusinessUnit;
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
import java.sql.Types;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for SHIPMENTLISTMAT rows: a shipment list of mats (CONTAINERSCAN.SHIPMENTLISTMAT_ID refers to it), from a
 * business unit or stock room to a business unit or stock room; PDContainerScan loads it with those four.
 */
@Repository
public final class PDShipmentListMat extends PersistenceDelegate<ShipmentListMat> implements IPDShipmentListMat {

	/**
	 * CREATE, LOAD, read and getCollection all depend on this column order, so any change here
	 * must also be made in bindValues and read.
	 */
	private static final String COLUMNS = "SHIPMENTLISTMAT_ID, SHIPFROMBUSINESSUNIT_ID, SHIPTOBUSINESSUNIT_ID, SHIPFROMSTOCKROOM_ID, SHIPTOSTOCKROOM_ID, SYSTEMUSER_ID, TIMESTAMP";

	public PDShipmentListMat() {
		// Seven placeholders, one for each entry in COLUMNS.
		CREATE = "insert into SHIPMENTLISTMAT (" + COLUMNS + ") values (" + getParams(7) + ")";
		LOAD = "select " + COLUMNS + " from SHIPMENTLISTMAT where SHIPMENTLISTMAT_ID = ?";
		// The ID comes last in this statement, so store binds the six values from index 1 and then
		// puts the ID at the index bindValues returns, which is 7.
		STORE = "update SHIPMENTLISTMAT set SHIPFROMBUSINESSUNIT_ID = ?, SHIPTOBUSINESSUNIT_ID = ?, SHIPFROMSTOCKROOM_ID = ?, SHIPTOSTOCKROOM_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where SHIPMENTLISTMAT_ID = ?";
		REMOVE = "delete from SHIPMENTLISTMAT where SHIPMENTLISTMAT_ID = ?";
	}

	@Override
	public long create(PreparedStatement stmt, ShipmentListMat po, long sysUserID) throws Exception {
		// The new ID comes from the transaction's connection before the insert runs, and it is set
		// on po so the caller can read it.
		long id = getTableNextID(Transaction.getConnection(), "SHIPMENTLISTMAT");
		po.setID(id);
		stmt.setLong(1, id);
		// Binding starts at 2 because parameter 1 holds the ID.
		bindValues(stmt, 2, po, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, ShipmentListMat po, long sysUserID) throws Exception {
		int index = bindValues(stmt, 1, po, sysUserID);
		stmt.setLong(index, po.getID());
		// An update that changes zero rows means no row has this ID, which is reported as an
		// SQLException with the NO_DATA_FOUND code.
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	/**
	 * Binds six values starting at index and returns the next free index: starting at 1, it fills
	 * parameters 1 to 6 and returns 7. A missing endpoint is bound as NUMERIC NULL.
	 */
	private int bindValues(PreparedStatement stmt, int index, ShipmentListMat po, long sysUserID) throws SQLException {
		if (po.getShipFromBusinessUnit() == null) {
			stmt.setNull(index++, Types.NUMERIC);
		} else {
			stmt.setLong(index++, po.getShipFromBusinessUnit().getID());
		}
		if (po.getShipToBusinessUnit() == null) {
			stmt.setNull(index++, Types.NUMERIC);
		} else {
			stmt.setLong(index++, po.getShipToBusinessUnit().getID());
		}
		if (po.getShipFromStockroom() == null) {
			stmt.setNull(index++, Types.NUMERIC);
		} else {
			stmt.setLong(index++, po.getShipFromStockroom().getID());
		}
		if (po.getShipToStockroom() == null) {
			stmt.setNull(index++, Types.NUMERIC);
		} else {
			stmt.setLong(index++, po.getShipToStockroom().getID());
		}
		stmt.setLong(index++, sysUserID);
		// The current time is written, not the object's own timestamp, so every store also
		// replaces the stored timestamp.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, ShipmentListMat po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			// If no row matches the ID, the load fails with NO_DATA_FOUND.
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			read(rs, po);
		} finally {
			DbUtils.close(rs);
		}
	}

	// reads the columns of COLUMNS, in their order, into the object
	static ShipmentListMat read(ResultSet rs, ShipmentListMat po) throws SQLException {
		int index = 1;
		po.setID(rs.getLong(index++));
		// getLong gives 0 for SQL NULL, so wasNull is checked right after each read to turn an
		// empty column back into a null endpoint; otherwise the object holds only the ID.
		long setShipFromBusinessUnitID = rs.getLong(index++);
		po.setShipFromBusinessUnit(rs.wasNull() ? null : new BusinessUnit(setShipFromBusinessUnitID));
		long setShipToBusinessUnitID = rs.getLong(index++);
		po.setShipToBusinessUnit(rs.wasNull() ? null : new BusinessUnit(setShipToBusinessUnitID));
		long setShipFromStockroomID = rs.getLong(index++);
		po.setShipFromStockroom(rs.wasNull() ? null : new StockRoom(setShipFromStockroomID));
		long setShipToStockroomID = rs.getLong(index++);
		po.setShipToStockroom(rs.wasNull() ? null : new StockRoom(setShipToStockroomID));
		po.setSystemUserID(rs.getLong(index++));
		po.setTimestamp(rs.getTimestamp(index++));
		return po;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		String sqlWhere = getSQLWhere(sc);
		// When getSQLWhere returns null, the query selects every row.
		return select("select " + COLUMNS + " from SHIPMENTLISTMAT" + (sqlWhere != null ? " where " + sqlWhere : "") + "", sc);
	}

	/**
	 * The rows that the statement selects (its leading parameters the given IDs, then the conditions of the criteria),
	 * read as COLUMNS.
	 */
	private ArrayList<ShipmentListMat> select(String sql, SelectionCriteria sc, long... ids) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<ShipmentListMat> al = new ArrayList<ShipmentListMat>();
		try {
			stmt = con.prepareStatement(sql);
			for (int i = 0; i < ids.length; i++) {
				stmt.setLong(i + 1, ids[i]);
			}
			// Criteria parameters follow the leading IDs; getCollection passes no IDs, so they
			// start at 1.
			doBindVariables(ids.length + 1, stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(read(rs, new ShipmentListMat()));
			}
		} catch (SQLException e) {
			// The partly filled list is returned only if handle returns instead of throwing.
			ExceptionHandlerServer.handle(e);
		} finally {
			// Only the result set and statement are closed here; the connection comes from
			// Transaction and stays open.
			DbUtils.close(rs, stmt);
		}
		return al;
	}
}
