/*
 * Stores the stock room locations that a pick list line is picked from as children of that line,
 * and answers two queries that span a whole pick list. The single-row insert, update and delete
 * SQL goes to the PDPOChild constructor, and LOAD and REMOVE_ALL are set after it. loadInfo and
 * loadAll both fill objects through read, which reads six columns by position and receives the
 * parent line ID as an argument. getCollectionForConfirmPickedItems joins each location through
 * its line and stock reservation to its product, size and quality grade.
 */
package obvatia.dal.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.garment.ConfirmPickedItems;
import obvatia.bl.garment.PickListLine;
import obvatia.bl.garment.PickListLineLocation;
import obvatia.bl.garment.QualityGrade;
import obvatia.bl.garment.StockRoomLocation;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.DbUtils;
import obvatia.dal.PDPOChild;
import obvatia.dal.StatementHelper;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate of the stock room locations that a pick list line is picked from (PICKLISTLINELOCATION:
 * the quantity to pick there and the quantity picked), which PDPickListLine loads as the line's locations.
 */
@Repository
public final class PDPickListLineLocation extends PDPOChild<PickListLineLocation> implements IPDPickListLineLocation {

	public PDPickListLineLocation() {
		super("insert into PICKLISTLINELOCATION (PICKLISTLINELOCATION_ID, PICKLISTLINE_ID, STOCKROOMLOCATION_ID, QTYTOPICK, QTYPICKED, SYSTEMUSER_ID, TIMESTAMP) "
				+ "values (" + getParams(7) + ")",
				"update PICKLISTLINELOCATION set PICKLISTLINE_ID = ?, STOCKROOMLOCATION_ID = ?, QTYTOPICK = ?, QTYPICKED = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? "
						+ "where PICKLISTLINELOCATION_ID = ?",
				"delete from PICKLISTLINELOCATION where PICKLISTLINELOCATION_ID = ?");
		// PICKLISTLINE_ID is selected last, as column 7, so that columns 1 to 6 line up with read
		// in the same way as in loadAll, which does not select it.
		LOAD = "select PICKLISTLINELOCATION_ID, STOCKROOMLOCATION_ID, QTYTOPICK, QTYPICKED, SYSTEMUSER_ID, TIMESTAMP, PICKLISTLINE_ID "
				+ "from PICKLISTLINELOCATION where PICKLISTLINELOCATION_ID = ?";
		REMOVE_ALL = "delete from PICKLISTLINELOCATION where PICKLISTLINE_ID = ?";
	}

	/** The location by its ID alone, with the line that it belongs to. */
	@Override
	public void loadInfo(PreparedStatement stmt, PickListLineLocation po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			// The parent ID comes from column 7 of the same row, so only the location ID needs to
			// be set on po beforehand.
			read(rs, po, rs.getLong(7));
		} finally {
			DbUtils.close(rs);
		}
	}

	/**
	 * index runs from 1 to 6 over the ID, stock room location, quantity to pick, quantity picked,
	 * user and timestamp; both calling queries must keep this column order.
	 */
	private static PickListLineLocation read(ResultSet rs, PickListLineLocation location, long parentID) throws SQLException {
		int index = 1;
		location.setID(rs.getLong(index++));
		location.setPickListLine(new PickListLine(parentID));
		location.setStockRoomLocation(new StockRoomLocation(rs.getLong(index++)));
		location.setQtyToPick(rs.getInt(index++));
		location.setQtyPicked(rs.getInt(index++));
		location.setSystemUserID(rs.getLong(index++));
		location.setTimestamp(rs.getTimestamp(index++));
		location.setDbFlag('X');
		return location;
	}

	@Override
	public ArrayList<PickListLineLocation> loadAll(long parentID) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<PickListLineLocation> al = new ArrayList<>();
		try {
			// Ordering by location ID returns the line's locations in a stable order; a line with
			// no locations gives an empty list.
			stmt = Transaction.getConnection().prepareStatement("select PICKLISTLINELOCATION_ID, STOCKROOMLOCATION_ID, QTYTOPICK, QTYPICKED, SYSTEMUSER_ID, TIMESTAMP "
					+ "from PICKLISTLINELOCATION where PICKLISTLINE_ID = ? order by PICKLISTLINELOCATION_ID");
			stmt.setLong(1, parentID);
			rs = stmt.executeQuery();
			while (rs.next())
				al.add(read(rs, new PickListLineLocation(), parentID));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	@Override
	protected long create(PreparedStatement stmt, long parentID, PickListLineLocation location, long sysUserID) throws Exception {
		// Parameter 1 is the new ID, and bindValues then fills parameters 2 to 7, matching the
		// seven placeholders of the insert.
		long id = getTableNextID(Transaction.getConnection(), "PICKLISTLINELOCATION");
		location.setID(id);
		stmt.setLong(1, id);
		bindValues(stmt, 2, parentID, location, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	protected void store(PreparedStatement stmt, long parentID, PickListLineLocation location, long sysUserID) throws Exception {
		// bindValues fills parameters 1 to 6 and returns 7, which is the position of the
		// where-clause ID in the update.
		int index = bindValues(stmt, 1, parentID, location, sysUserID);
		stmt.setLong(index, location.getID());
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	private static int bindValues(PreparedStatement stmt, int index, long parentID, PickListLineLocation location, long sysUserID) throws SQLException {
		stmt.setLong(index++, parentID);
		// The stock room location must be set, because its ID is read here without a null check.
		stmt.setLong(index++, location.getStockRoomLocation().getID());
		stmt.setInt(index++, location.getQtyToPick());
		stmt.setInt(index++, location.getQtyPicked());
		stmt.setLong(index++, sysUserID);
		// The time is taken at bind time, so each insert or update records its own current time.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	protected long getParentID(PersistentObject po) {
		PickListLine line = ((PickListLineLocation) po).getPickListLine();
		// -1 stands for a location that has no line.
		return line == null ? -1 : line.getID();
	}

	@Override
	protected String getErrorMessage(PersistentObject po) {
		StockRoomLocation location = ((PickListLineLocation) po).getStockRoomLocation();
		return "Location " + (location == null ? "" : String.valueOf(location.getID())) + " of pick list line " + getParentID(po);
	}

	@Override
	public boolean isPickListNonUnique(long pickListID) throws ServerArchipelException {
		// The result is true only when the pick list has at least one line and none of its lines
		// has a stock type other than 1. A null stock type counts as 0 and so makes the result
		// false, and a pick list without lines also gives false.
		return StatementHelper.exists("select 1 from PICKLISTLINE where PICKLIST_ID = ?", pickListID)
				&& !StatementHelper.exists("select 1 from PICKLISTLINE where PICKLIST_ID = ? and nvl(STOCKTYPE, 0) <> 1", pickListID);
	}

	@Override
	public ArrayList<ConfirmPickedItems> getCollectionForConfirmPickedItems(long pickListID, boolean withEmptyLocations) throws ServerArchipelException {
		ArrayList<ConfirmPickedItems> list = new ArrayList<>();
		// The joins go from the location to its line, then to the line's stock reservation per
		// grade, then to the stock definition per item, which supplies the product and size.
		// Unless withEmptyLocations is set, locations whose quantity to pick and quantity picked
		// are both zero or null are dropped.
		for (Object[] row : StatementHelper.rows("select PLLOC.PICKLISTLINELOCATION_ID, PLLOC.STOCKROOMLOCATION_ID, PLLOC.QTYTOPICK, PLLOC.QTYPICKED, PLL.PICKLISTLINE_ID, "
				+ "SDI.PRODUCT_ID, SDI.SIZEDEFINITION_ID, SRG.QUALITYGRADE_ID from PICKLISTLINELOCATION PLLOC join PICKLISTLINE PLL on PLL.PICKLISTLINE_ID = PLLOC.PICKLISTLINE_ID "
				+ "join STOCKRESERVATIONPERGRADE SRG on SRG.STOCKRESERVATIONPERGRADE_ID = PLL.STOCKRESERVATIONPERGRADE_ID "
				+ "join STOCKDEFINITIONPERITEM SDI on SDI.STOCKDEFINITIONPERITEM_ID = SRG.STOCKDEFINITIONPERITEM_ID where PLL.PICKLIST_ID = ? "
				+ (withEmptyLocations ? "" : "and (nvl(PLLOC.QTYTOPICK, 0) <> 0 or nvl(PLLOC.QTYPICKED, 0) <> 0) ")
				+ "order by SDI.PRODUCT_ID, SDI.SIZEDEFINITION_ID, SRG.QUALITYGRADE_ID, PLLOC.PICKLISTLINELOCATION_ID", pickListID)) {
			ConfirmPickedItems cpi = new ConfirmPickedItems();
			PickListLineLocation location = new PickListLineLocation(StatementHelper.toLong(row[0]));
			location.setStockRoomLocation(new StockRoomLocation(StatementHelper.toLong(row[1])));
			location.setQtyToPick(StatementHelper.toInt(row[2]));
			location.setQtyPicked(StatementHelper.toInt(row[3]));
			PickListLine line = new PickListLine(StatementHelper.toLong(row[4]));
			// The same PickListLine instance is set on the location and on the result row.
			location.setPickListLine(line);
			cpi.setPickListLineLocation(location);
			cpi.setPickListLine(line);
			cpi.setProduct(new Product(StatementHelper.toLong(row[5])));
			// Only the size column is checked for null; a missing size becomes a SizeDefinition
			// with ID -1.
			cpi.setSizeDefinition(new SizeDefinition(row[6] == null ? -1 : StatementHelper.toLong(row[6])));
			cpi.setQualityGrade(new QualityGrade(StatementHelper.toLong(row[7])));
			list.add(cpi);
		}
		return list;
	}
}
