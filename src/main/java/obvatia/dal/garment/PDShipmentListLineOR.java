/*
 * Stores and loads the lines of an OR shipment list, each holding a transport unit number and the
 * unique items (packs) on it, kept in SHIPMENTLISTLINEORPACK. The constructor passes the insert,
 * update and delete SQL to PDPOChild. create and store fill parameters in those strings' column
 * order and then rewrite the line's packs wholesale through storePacks. Loading reads the lines
 * first, then runs one pack query per line on the same connection.
 */
package obvatia.dal.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.garment.ShipmentListLineOR;
import obvatia.bl.garment.ShipmentListOR;
import obvatia.bl.scan.UniqueItemPool;
import obvatia.dal.DbUtils;
import obvatia.dal.PDPOChild;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate of the lines of an OR shipment list (SHIPMENTLISTLINEOR: one transport unit of
 * the list) and of the packs that each line carries (SHIPMENTLISTLINEORPACK), as PDShipmentListOR
 * reads them.
 */
@Repository
public final class PDShipmentListLineOR extends PDPOChild<ShipmentListLineOR> implements IPDShipmentListLineOR {

	/**
	 * storePacks binds the four parameters in this column order: line, unique item, user,
	 * timestamp.
	 */
	private static final String INSERT_PACK = "insert into SHIPMENTLISTLINEORPACK (SHIPMENTLISTLINEOR_ID, UNIQUEITEM_ID, SYSTEMUSER_ID, TIMESTAMP) values ("
			+ getParams(4) + ")";

	private static final String DELETE_PACKS = "delete from SHIPMENTLISTLINEORPACK where SHIPMENTLISTLINEOR_ID = ?";

	/**
	 * create binds the insert's five parameters in column order. store binds the update with the
	 * line ID last, at position 5.
	 */
	public PDShipmentListLineOR() {
		super("insert into SHIPMENTLISTLINEOR (SHIPMENTLISTLINEOR_ID, SHIPMENTLISTOR_ID, TRANSPORTUNITNUMBER, SYSTEMUSER_ID, TIMESTAMP) values ("
				+ getParams(5) + ")",
				"update SHIPMENTLISTLINEOR set SHIPMENTLISTOR_ID = ?, TRANSPORTUNITNUMBER = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where SHIPMENTLISTLINEOR_ID = ?",
				"delete from SHIPMENTLISTLINEOR where SHIPMENTLISTLINEOR_ID = ?");
	}

	/**
	 * A transport unit of -1 means every unit of the list.
	 */
	@Override
	public ArrayList<ShipmentListLineOR> loadAll(long parentID) throws ServerArchipelException {
		return load(parentID, -1, true);
	}

	@Override
	public ArrayList<ShipmentListLineOR> loadAllForTransportUnit(long shipmentListORID, int transportUnitNumber) throws ServerArchipelException {
		return load(shipmentListORID, transportUnitNumber, true);
	}

	private ArrayList<ShipmentListLineOR> load(long shipmentListORID, int transportUnitNumber, boolean withPacks) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<ShipmentListLineOR> al = new ArrayList<ShipmentListLineOR>();
		try {
			stmt = con.prepareStatement("select SHIPMENTLISTLINEOR_ID, TRANSPORTUNITNUMBER, SYSTEMUSER_ID, TIMESTAMP from SHIPMENTLISTLINEOR "
					+ "where SHIPMENTLISTOR_ID = ?" + (transportUnitNumber < 0 ? "" : " and TRANSPORTUNITNUMBER = ?") + " order by TRANSPORTUNITNUMBER, SHIPMENTLISTLINEOR_ID");
			stmt.setLong(1, shipmentListORID);
			if (transportUnitNumber >= 0)
				stmt.setInt(2, transportUnitNumber);
			rs = stmt.executeQuery();
			while (rs.next()) {
				int index = 1;
				ShipmentListLineOR line = new ShipmentListLineOR();
				line.setID(rs.getLong(index++));
				line.setShipmentListOR(new ShipmentListOR(shipmentListORID));
				line.setTransportUnitNumber(rs.getInt(index++));
				line.setSystemUserID(rs.getLong(index++));
				line.setTimestamp(rs.getTimestamp(index++));
				line.setDbFlag('X');
				al.add(line);
			}
			// The line query is closed before the same variables are reused for the pack query.
			// Setting them to null stops the finally block from closing them a second time.
			DbUtils.close(rs, stmt);
			rs = null;
			stmt = null;
			if (withPacks) {
				stmt = con.prepareStatement("select UNIQUEITEM_ID from SHIPMENTLISTLINEORPACK where SHIPMENTLISTLINEOR_ID = ? order by UNIQUEITEM_ID");
				// One pack statement is executed per line, and packs are appended to
				// line.getPacks(). This relies on a new ShipmentListLineOR returning a list there.
				for (ShipmentListLineOR line : al) {
					stmt.setLong(1, line.getID());
					rs = stmt.executeQuery();
					while (rs.next())
						line.getPacks().add(new UniqueItemPool(rs.getLong(1)));
					DbUtils.close(rs);
					// Clearing rs after each line means the finally block closes only a result set
					// that is still open, together with the pack statement.
					rs = null;
				}
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * The new ID is set on the line before the packs are written, because storePacks keys the pack
	 * rows by line.getID(). The parent is bound from parentID, not from the line's list.
	 */
	@Override
	protected long create(PreparedStatement stmt, long parentID, ShipmentListLineOR line, long sysUserID) throws Exception {
		long id = getTableNextID(Transaction.getConnection(), "SHIPMENTLISTLINEOR");
		line.setID(id);
		stmt.setLong(1, id);
		stmt.setLong(2, parentID);
		stmt.setInt(3, line.getTransportUnitNumber());
		stmt.setLong(4, sysUserID);
		stmt.setTimestamp(5, new Timestamp(System.currentTimeMillis()));
		stmt.execute();
		storePacks(line, sysUserID);
		return id;
	}

	/**
	 * An update that matches no row throws SQLException with NO_DATA_FOUND. The packs are
	 * rewritten only after the update succeeded.
	 */
	@Override
	protected void store(PreparedStatement stmt, long parentID, ShipmentListLineOR line, long sysUserID) throws Exception {
		stmt.setLong(1, parentID);
		stmt.setInt(2, line.getTransportUnitNumber());
		stmt.setLong(3, sysUserID);
		stmt.setTimestamp(4, new Timestamp(System.currentTimeMillis()));
		stmt.setLong(5, line.getID());
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		storePacks(line, sysUserID);
	}

	/** Replaces the packs of the line by the ones that it holds now. */
	private void storePacks(ShipmentListLineOR line, long sysUserID) throws SQLException {
		// The delete always runs first, so packs removed from the line vanish from the table. A
		// null or empty pack list leaves the line with no pack rows.
		deletePacks(line.getID());
		if (line.getPacks() == null || line.getPacks().isEmpty())
			return;
		PreparedStatement stmt = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(INSERT_PACK);
			for (UniqueItemPool pack : line.getPacks()) {
				stmt.setLong(1, line.getID());
				stmt.setLong(2, pack.getID());
				stmt.setLong(3, sysUserID);
				stmt.setTimestamp(4, new Timestamp(System.currentTimeMillis()));
				stmt.executeUpdate();
			}
		} finally {
			DbUtils.close(stmt);
		}
	}

	private void deletePacks(long lineID) throws SQLException {
		PreparedStatement stmt = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(DELETE_PACKS);
			stmt.setLong(1, lineID);
			stmt.executeUpdate();
		} finally {
			DbUtils.close(stmt);
		}
	}

	/**
	 * Deletes the line's pack rows so that no SHIPMENTLISTLINEORPACK row keeps the ID of the
	 * removed line. SQL errors go to ExceptionHandlerServer.
	 */
	@Override
	protected void actionsBeforeRemovePO(long id) throws ServerArchipelException {
		try {
			deletePacks(id);
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		}
	}

	/**
	 * Returns -1 when the line has no shipment list set.
	 */
	@Override
	protected long getParentID(PersistentObject po) {
		ShipmentListOR list = ((ShipmentListLineOR) po).getShipmentListOR();
		return list == null ? -1 : list.getID();
	}

	/**
	 * For example, "Transport unit 3 of shipment list 12". A line without a list shows -1.
	 */
	@Override
	protected String getErrorMessage(PersistentObject po) {
		return "Transport unit " + ((ShipmentListLineOR) po).getTransportUnitNumber() + " of shipment list " + getParentID(po);
	}
}
