/*
 * Keeps the STOCKQUANTITY rows, each holding the quantities of one stock reservation per grade on
 * one stock room location or on none, and answers stock questions from them. Single rows go
 * through the framework's CREATE, LOAD and STORE statements, with bindValues and read fixing the
 * column order. Quantity changes run as direct updates that also stamp the current user and time.
 * Queries that filter by product, size, grade or ownership join the reservation and its stock
 * definition through RESERVATION, and select picking or check-in locations by location type. They
 * use OWNERSHIP with ownershipParams to choose between a customer's stock and the general stock.
 */
package obvatia.dal.garment;

import obvatia.dal.StatementHelper;
import obvatia.bl.issueworkordersinbatch.DTOProductSelected;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;
import obvatia.bl.garment.StockQuantity;
import obvatia.bl.garment.StockReservationPerGrade;
import obvatia.bl.garment.StockRoomLocation;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.dto.garment.DTOCheckinMonitor;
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
 * Persistence delegate of the stock quantities (STOCKQUANTITY): the unique, non-unique and modified quantities of a stock reservation
 * per grade on a stock room location, and the quantity last counted there.
 */
@Repository
public final class PDStockQuantity extends PersistenceDelegate<StockQuantity> implements IPDStockQuantity {

	/**
	 * read takes these ten columns by position, so they must change together with it.
	 */
	private static final String COLUMNS = "SQ.STOCKQUANTITY_ID, SQ.STOCKRESERVATIONPERGRADE_ID, SQ.STOCKROOMLOCATION_ID, SQ.QTYUNIQUE, SQ.QTYNONUNIQUE, "
			+ "SQ.QTYUNIQUEWITHMODIFICATIONS, SQ.QTYCOUNTED, SQ.DATECOUNTED, SQ.SYSTEMUSER_ID, SQ.TIMESTAMP";

	public PDStockQuantity() {
		// CREATE has ten placeholders: the new ID, then the nine that bindValues fills. STORE has
		// the nine first and the ID last, matching the index that bindValues returns.
		CREATE = "insert into STOCKQUANTITY (STOCKQUANTITY_ID, STOCKRESERVATIONPERGRADE_ID, STOCKROOMLOCATION_ID, QTYUNIQUE, QTYNONUNIQUE, "
				+ "QTYUNIQUEWITHMODIFICATIONS, QTYCOUNTED, DATECOUNTED, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(10) + ")";
		LOAD = "select " + COLUMNS + " from STOCKQUANTITY SQ where SQ.STOCKQUANTITY_ID = ?";
		STORE = "update STOCKQUANTITY set STOCKRESERVATIONPERGRADE_ID = ?, STOCKROOMLOCATION_ID = ?, QTYUNIQUE = ?, QTYNONUNIQUE = ?, "
				+ "QTYUNIQUEWITHMODIFICATIONS = ?, QTYCOUNTED = ?, DATECOUNTED = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where STOCKQUANTITY_ID = ?";
		REMOVE = "delete from STOCKQUANTITY where STOCKQUANTITY_ID = ?";
	}

	@Override
	public String getDBColumnByProperty(String property) {
		if ("id".equals(property)) return "SQ.STOCKQUANTITY_ID";
		if ("stockReservationPerGrade".equals(property)) return "SQ.STOCKRESERVATIONPERGRADE_ID";
		if ("stockRoomLocation".equals(property)) return "SQ.STOCKROOMLOCATION_ID";
		if ("qtyUnique".equals(property)) return "SQ.QTYUNIQUE";
		if ("qtyNonUnique".equals(property)) return "SQ.QTYNONUNIQUE";
		if ("qtyUniqueWithModifications".equals(property)) return "SQ.QTYUNIQUEWITHMODIFICATIONS";
		if ("qtyCounted".equals(property)) return "SQ.QTYCOUNTED";
		// the counted quantity where it differs from the quantity on stock, else null
		if ("differencesOnStock".equals(property)) return "NULLIF(SQ.QTYCOUNTED, SQ.QTYUNIQUE + SQ.QTYNONUNIQUE)";
		// of the reservation's grade and stock definition (getCollectionForCorrection joins them)
		if ("Grade Code".equals(property)) return "SRG.QUALITYGRADE_ID";
		// These aliases, like SRG above, exist only in queries that join the reservation and its
		// stock definition. getCollection selects from SQ alone.
		if ("stockRoom".equals(property)) return "SDI.STOCKROOM_ID";
		if ("product".equals(property)) return "SDI.PRODUCT_ID";
		if ("sizeDefinition".equals(property)) return "SDI.SIZEDEFINITION_ID";
		if ("customer".equals(property)) return "SDI.CUSTOMER_ID";
		if ("customerOwned".equals(property)) return "SDI.CUSTOMEROWNED";
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	@Override
	public long create(PreparedStatement stmt, StockQuantity sq, long sysUserID) throws Exception {
		// The ID is set on the quantity before binding, so the caller,
		// getOrCreateStockQuantityPerLocation among them, holds it after the insert.
		long id = getTableNextID(Transaction.getConnection(), "STOCKQUANTITY");
		sq.setID(id);
		stmt.setLong(1, id);
		bindValues(stmt, 2, sq, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, StockQuantity sq, long sysUserID) throws Exception {
		// bindValues returns 10 when it starts at 1, which is STORE's where clause placeholder for
		// the ID.
		int index = bindValues(stmt, 1, sq, sysUserID);
		stmt.setLong(index, sq.getID());
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	private static int bindValues(PreparedStatement stmt, int index, StockQuantity sq, long sysUserID) throws SQLException {
		stmt.setLong(index++, sq.getStockReservationPerGrade().getID());
		// The reservation must be set, but a quantity without a location is stored with a NULL
		// location, the row that updateQtyNONUniqueSQ(long, int) updates.
		if (sq.getStockRoomLocation() == null) {
			stmt.setNull(index++, Types.NUMERIC);
		} else {
			stmt.setLong(index++, sq.getStockRoomLocation().getID());
		}
		stmt.setLong(index++, sq.getQtyUnique());
		stmt.setLong(index++, sq.getQtyNonUnique());
		stmt.setLong(index++, sq.getQtyUniqueWithModifications());
		stmt.setInt(index++, sq.getQtyCounted());
		stmt.setTimestamp(index++, sq.getDateCounted());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	/** The stock quantity by its ID, or without one by its stock reservation and location. */
	@Override
	public void loadInfo(PreparedStatement stmt, StockQuantity sq) throws Exception {
		ResultSet rs = null;
		try {
			// The lookup runs only when the ID is unset (0 or below) and both the reservation and
			// the location are known. The ID found is then what LOAD selects by.
			if (sq.getID() <= 0 && sq.getStockReservationPerGrade() != null && sq.getStockRoomLocation() != null)
				sq.setID(StatementHelper.longValue(-1, "select STOCKQUANTITY_ID from STOCKQUANTITY where STOCKRESERVATIONPERGRADE_ID = ? and STOCKROOMLOCATION_ID = ?",
						sq.getStockReservationPerGrade().getID(), sq.getStockRoomLocation().getID()));
			stmt.setLong(1, sq.getID());
			rs = stmt.executeQuery();
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			read(rs, sq);
		} finally {
			DbUtils.close(rs);
		}
	}

	// reads the columns of COLUMNS, in their order, into the stock quantity
	private static StockQuantity read(ResultSet rs, StockQuantity sq) throws SQLException {
		sq.setID(rs.getLong(1));
		sq.setStockReservationPerGrade(new StockReservationPerGrade(rs.getLong(2)));
		// getLong gives 0 for a NULL location, so wasNull keeps such a row with no location, as
		// bindValues wrote it.
		long locationID = rs.getLong(3);
		sq.setStockRoomLocation(rs.wasNull() ? null : new StockRoomLocation(locationID));
		sq.setQtyUnique(rs.getLong(4));
		sq.setQtyNonUnique(rs.getLong(5));
		sq.setQtyUniqueWithModifications(rs.getLong(6));
		sq.setQtyCounted(rs.getInt(7));
		sq.setDateCounted(rs.getTimestamp(8));
		sq.setSystemUserID(rs.getLong(9));
		sq.setTimestamp(rs.getTimestamp(10));
		return sq;
	}

	/**
	 * The stock quantities of the criteria, which may name the reservation's grade ("Grade Code") and stock definition (stock room,
	 * product, size, customer, customer owned) too.
	 */
	@Override
	public ArrayList<StockQuantity> getCollectionForCorrection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<StockQuantity> al = new ArrayList<StockQuantity>();
		try {
			// The generic where text is appended directly after "where 0 = 0", which keeps the
			// statement valid whether conditions exist or not. Because the statement joins SRG and
			// SDI, the grade and stock definition properties can be used here.
			String sqlWhere = getSQLWhereForOneColumnGeneric(sc);
			stmt = con.prepareStatement("select " + COLUMNS + " from STOCKQUANTITY SQ join STOCKRESERVATIONPERGRADE SRG on SRG.STOCKRESERVATIONPERGRADE_ID = "
					+ "SQ.STOCKRESERVATIONPERGRADE_ID join STOCKDEFINITIONPERITEM SDI on SDI.STOCKDEFINITIONPERITEM_ID = SRG.STOCKDEFINITIONPERITEM_ID "
					+ "where 0 = 0" + (sqlWhere != null ? sqlWhere : "") + " order by SQ.STOCKQUANTITY_ID");
			if (sqlWhere != null) {
				doBindVariables(stmt, sc);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(read(rs, new StockQuantity()));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<StockQuantity> al = new ArrayList<StockQuantity>();
		try {
			// Only columns of the SQ alias are present in this statement.
			String sqlWhere = getSQLWhere(sc);
			stmt = con.prepareStatement("select " + COLUMNS + " from STOCKQUANTITY SQ" + (sqlWhere != null ? " where " + sqlWhere : "")
					+ " order by SQ.STOCKQUANTITY_ID");
			if (sqlWhere != null) {
				doBindVariables(stmt, sc);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(read(rs, new StockQuantity()));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	@Override
	public void updateQtyNONUniqueSQ(long stockReservationPerGradeID, int quantity, long stockRoomLocationID, boolean addToQuantity)
			throws ServerArchipelException {
		// With addToQuantity the quantity is added to the stored one, otherwise it replaces it.
		// For example, with 10 stored and a quantity of 3, the result is 13 or 3. The statement
		// changes every row of that reservation on that location.
		update("update STOCKQUANTITY set QTYNONUNIQUE = " + (addToQuantity ? "QTYNONUNIQUE + ?" : "?")
				+ ", SYSTEMUSER_ID = ?, TIMESTAMP = ? where STOCKRESERVATIONPERGRADE_ID = ? and STOCKROOMLOCATION_ID = ?", quantity,
				stockReservationPerGradeID, stockRoomLocationID);
	}

	@Override
	public void decreaseQtyNONUniqueSQ(long quantity, long stockReservationPerGradeID, long stockRoomLocationID) throws ServerArchipelException {
		// Subtracts the quantity. For example, 10 stored minus 4 leaves 6.
		update("update STOCKQUANTITY set QTYNONUNIQUE = QTYNONUNIQUE - ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? "
				+ "where STOCKRESERVATIONPERGRADE_ID = ? and STOCKROOMLOCATION_ID = ?", quantity, stockReservationPerGradeID, stockRoomLocationID);
	}

	// runs the update of the quantity on the reservation's row of the location, with the current user and time
	private void update(String sql, long quantity, long stockReservationPerGradeID, long stockRoomLocationID) throws ServerArchipelException {
		// Binds in a fixed order: quantity, user, time, reservation, location. Each statement
		// given here must place its placeholders in that order.
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		try {
			stmt = con.prepareStatement(sql);
			stmt.setLong(1, quantity);
			stmt.setLong(2, getSysUserID());
			stmt.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
			stmt.setLong(4, stockReservationPerGradeID);
			stmt.setLong(5, stockRoomLocationID);
			stmt.executeUpdate();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}

	/**
	 * The inner join with PICKINGLOCATION = 'Y' drops quantities on other location types and
	 * quantities with no location. The trailing space lets the next clause follow directly.
	 */
	private static final String PICKING_LOCATION = " join STOCKROOMLOCATION SRL on SRL.STOCKROOMLOCATION_ID = SQ.STOCKROOMLOCATION_ID"
			+ " join LOCATIONTYPE LT on LT.LOCATIONTYPE_ID = SRL.LOCATIONTYPE_ID and LT.PICKINGLOCATION = 'Y' ";

	@Override
	public Map<Long, List<StockQuantity>> getStockQuantityForPickingStockroomLocationPerSRG(long stockRoomID, List<Long> stockReservationPerGradeIDs)
			throws ServerArchipelException {
		// A LinkedHashMap keeps reservations in the order their first row appears, that is, by row
		// and location code. A reservation with no picking stock is absent from the map rather
		// than mapped to an empty list.
		Map<Long, List<StockQuantity>> quantities = new LinkedHashMap<Long, List<StockQuantity>>();
		List<Object> params = new ArrayList<Object>();
		// The stock room ID comes first because its placeholder comes before the IN list of
		// reservation IDs in the statement.
		params.add(stockRoomID);
		String in = StatementHelper.in(stockReservationPerGradeIDs, params);
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement("select " + COLUMNS + " from STOCKQUANTITY SQ" + PICKING_LOCATION + "where SRL.STOCKROOM_ID = ?"
					+ " and SQ.STOCKRESERVATIONPERGRADE_ID in " + in + " and SQ.QTYNONUNIQUE > 0 order by SRL.ROWCODE, SRL.LOCATIONCODE, SQ.STOCKQUANTITY_ID");
			StatementHelper.bind(stmt, 1, params.toArray());
			rs = stmt.executeQuery();
			while (rs.next()) {
				StockQuantity sq = read(rs, new StockQuantity());
				// Each row is added to its reservation's list, which is created on that
				// reservation's first row, so every list keeps the location order of the query.
				quantities.computeIfAbsent(sq.getStockReservationPerGrade().getID(), k -> new ArrayList<StockQuantity>()).add(sq);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return quantities;
	}

	@Override
	public long getAvailableNonUniqueStockQuantityPerSRG(long stockReservationPerGradeID) throws ServerArchipelException {
		// Only non-unique stock on picking locations counts, summed over all such locations of the
		// reservation.
		return StatementHelper.longValue(0, "select sum(SQ.QTYNONUNIQUE) from STOCKQUANTITY SQ" + PICKING_LOCATION + "where SQ.STOCKRESERVATIONPERGRADE_ID = ?",
				stockReservationPerGradeID);
	}

	@Override
	public void updateStockQuantityNonUniqueInBatch(List<StockQuantity> takenQuantities) throws ServerArchipelException {
		// Each taken quantity carries, in its non-unique field, the amount to subtract from its
		// own row. For example, a row holding 10 and a taken quantity of 4 leaves 6.
		for (StockQuantity sq : takenQuantities)
			StatementHelper.execute("update STOCKQUANTITY set QTYNONUNIQUE = QTYNONUNIQUE - ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where STOCKQUANTITY_ID = ?",
					sq.getQtyNonUnique(), getSysUserID(), StatementHelper.now(), sq.getID());
	}

	@Override
	public boolean checkNonUniqueStockAvailable(Map<DTOProductSelected, Integer> quantities, long stockRoomID, long qualityGradeID) throws ServerArchipelException {
		for (Map.Entry<DTOProductSelected, Integer> entry : quantities.entrySet()) {
			DTOProductSelected product = entry.getKey();
			// Sums non-unique stock on picking locations for the product, size and grade in the
			// stock room. General stock always counts. When the product's related customer is
			// above 0, that customer's stock also counts: stock not customer owned always, and
			// customer owned stock only when the product is customer owned. The customer ID fills
			// two placeholders.
			long available = StatementHelper.longValue(0, "select sum(SQ.QTYNONUNIQUE) from STOCKQUANTITY SQ" + PICKING_LOCATION
					+ "join STOCKRESERVATIONPERGRADE SRG on SRG.STOCKRESERVATIONPERGRADE_ID = SQ.STOCKRESERVATIONPERGRADE_ID"
					+ " join STOCKDEFINITIONPERITEM SDI on SDI.STOCKDEFINITIONPERITEM_ID = SRG.STOCKDEFINITIONPERITEM_ID where SDI.STOCKROOM_ID = ?"
					+ " and SDI.PRODUCT_ID = ? and SDI.SIZEDEFINITION_ID = ? and SRG.QUALITYGRADE_ID = ? and ((SDI.CUSTOMEROWNED = 'N' and nvl(SDI.CUSTOMER_ID, 0) = 0)"
					+ " or (? > 0 and SDI.CUSTOMER_ID = ? and (SDI.CUSTOMEROWNED = 'N' or ? = 'Y')))", stockRoomID, product.getProductID(), product.getSizeID(),
					qualityGradeID, product.getCustomerRelatedID(), product.getCustomerRelatedID(), product.isCustomerOwned());
			// Stops at the first product that falls short. For example, 7 available against 8
			// asked returns false. An empty map returns true.
			if (available < entry.getValue())
				return false;
		}
		return true;
	}

	@Override
	public StockQuantity getOrCreateStockQuantityPerLocation(long stockRoomLocationID, long stockReservationPerGradeID) throws ServerArchipelException {
		// When no row exists for the location and reservation, a new one is created with only
		// these two references set, and create gives it its ID.
		StockQuantity sq = getStockQuantityPerLocation(stockRoomLocationID, stockReservationPerGradeID);
		if (sq == null) {
			sq = new StockQuantity();
			sq.setStockReservationPerGrade(new StockReservationPerGrade(stockReservationPerGradeID));
			sq.setStockRoomLocation(new StockRoomLocation(stockRoomLocationID));
			create(sq);
		}
		return sq;
	}

	@Override
	public StockQuantity getStockQuantityPerLocation(long stockRoomLocationID, long stockReservationPerGradeID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// Only the first row is returned. Null is returned when there is none.
			stmt = con.prepareStatement("select " + COLUMNS + " from STOCKQUANTITY SQ where SQ.STOCKROOMLOCATION_ID = ? and SQ.STOCKRESERVATIONPERGRADE_ID = ?");
			stmt.setLong(1, stockRoomLocationID);
			stmt.setLong(2, stockReservationPerGradeID);
			rs = stmt.executeQuery();
			if (rs.next()) {
				return read(rs, new StockQuantity());
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return null;
	}
	@Override
	public void updateQtyNONUniqueSQ(long stockReservationPerGradeID, int quantity) throws ServerArchipelException {
		// Changes only the reservation's row that has no stock room location, and sets the
		// quantity rather than adding to it.
		StatementHelper.execute("update STOCKQUANTITY set QTYNONUNIQUE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where STOCKRESERVATIONPERGRADE_ID = ? "
				+ "and STOCKROOMLOCATION_ID is null", quantity, getSysUserID(), StatementHelper.now(), stockReservationPerGradeID);
	}

	@Override
	public void removeStockQuantity(long stockReservationPerGradeID, long stockRoomLocationID) throws ServerArchipelException {
		StatementHelper.execute("delete from STOCKQUANTITY where STOCKRESERVATIONPERGRADE_ID = ? and STOCKROOMLOCATION_ID = ?", stockReservationPerGradeID,
				stockRoomLocationID);
	}

	/**
	 * Joins each quantity to its reservation (SRG) and that reservation's stock definition (SDI).
	 * The trailing space lets "where" or another join follow directly.
	 */
	private static final String RESERVATION = " join STOCKRESERVATIONPERGRADE SRG on SRG.STOCKRESERVATIONPERGRADE_ID = SQ.STOCKRESERVATIONPERGRADE_ID"
			+ " join STOCKDEFINITIONPERITEM SDI on SDI.STOCKDEFINITIONPERITEM_ID = SRG.STOCKDEFINITIONPERITEM_ID ";

	// the customer's stock (customer owned or not) when the customer is above 0, else the general stock; its parameters are
	// those of ownershipParams
	private static final String OWNERSHIP = " and ((? > 0 and SDI.CUSTOMER_ID = ? and nvl(SDI.CUSTOMEROWNED, 'N') = ?)"
			+ " or (? <= 0 and nvl(SDI.CUSTOMER_ID, 0) = 0 and nvl(SDI.CUSTOMEROWNED, 'N') = 'N'))";

	/**
	 * Gives the values for OWNERSHIP's four placeholders in their order: the customer for "? > 0",
	 * the customer for CUSTOMER_ID, the owned flag, and the customer for "? <= 0". A customer of 0
	 * or below therefore selects the general stock.
	 */
	private static Object[] ownershipParams(long customerID, boolean customerOwned) {
		return new Object[] { customerID, customerID, customerOwned, customerID };
	}

	/**
	 * Joins two value arrays in order. For example, {location, product, size, grade} followed by
	 * the four ownership values gives the eight values that the placeholders expect.
	 */
	private static Object[] params(Object[] first, Object... then) {
		Object[] all = new Object[first.length + then.length];
		System.arraycopy(first, 0, all, 0, first.length);
		System.arraycopy(then, 0, all, first.length, then.length);
		return all;
	}

	@Override
	public int getAvailableStockQuantity(long stockRoomID, long productID, long sizeDefinitionID, long qualityGradeID, boolean customerOwned,
			long relatedCustomerID, boolean qtyWithModifications, boolean subtractReserved) throws ServerArchipelException {
		// Passes mustExist as false, so a stock definition or reservation that cannot be found
		// yields 0 rather than an error.
		return availableStockQuantity(stockRoomID, productID, sizeDefinitionID, qualityGradeID, customerOwned, relatedCustomerID, qtyWithModifications,
				subtractReserved, false);
	}

	@Override
	public int getAvailableStockQuantityIfExists(long stockRoomID, long productID, long sizeDefinitionID, long qualityGradeID, boolean customerOwned,
			long relatedCustomerID, boolean qtyWithModifications, boolean subtractReserved) throws ServerArchipelException {
		// Passes mustExist as true, so finding no matching reservation is reported as
		// NO_DATA_FOUND.
		return availableStockQuantity(stockRoomID, productID, sizeDefinitionID, qualityGradeID, customerOwned, relatedCustomerID, qtyWithModifications,
				subtractReserved, true);
	}

	// the unique quantity on stock of each reservation of the grade in the stock definition, less what is reserved of it when asked
	private int availableStockQuantity(long stockRoomID, long productID, long sizeDefinitionID, long qualityGradeID, boolean customerOwned,
			long relatedCustomerID, boolean qtyWithModifications, boolean subtractReserved, boolean mustExist) throws ServerArchipelException {
		// The quantity summed and the reserved quantity subtracted are taken from the same family:
		// with or without modifications.
		String quantity = qtyWithModifications ? "SQ.QTYUNIQUEWITHMODIFICATIONS" : "SQ.QTYUNIQUE";
		String reserved = qtyWithModifications ? "SRG.QTYUNIQUEWIITHMODIFRESERVED" : "SRG.QTYUNIQUERESERVED";
		// Gives one row per matching reservation: its unique quantity over all its locations,
		// nulls read as 0, less its reserved quantity when subtractReserved is set.
		ArrayList<Object[]> rows = StatementHelper.rows("select nvl((select sum(" + quantity + ") from STOCKQUANTITY SQ where SQ.STOCKRESERVATIONPERGRADE_ID = "
				+ "SRG.STOCKRESERVATIONPERGRADE_ID), 0)" + (subtractReserved ? " - nvl(" + reserved + ", 0)" : "") + " from STOCKRESERVATIONPERGRADE SRG"
				+ " join STOCKDEFINITIONPERITEM SDI on SDI.STOCKDEFINITIONPERITEM_ID = SRG.STOCKDEFINITIONPERITEM_ID where SDI.STOCKROOM_ID = ?"
				+ " and SDI.PRODUCT_ID = ? and SDI.SIZEDEFINITION_ID = ? and SRG.QUALITYGRADE_ID = ?" + OWNERSHIP,
				params(new Object[] { stockRoomID, productID, sizeDefinitionID, qualityGradeID }, ownershipParams(relatedCustomerID, customerOwned)));
		// A reservation that exists but holds nothing still gives a row, so only a missing
		// definition or grade reaches the handler here.
		if (rows.isEmpty() && mustExist) {
			ExceptionHandlerServer.handle(new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND));
		}
		int available = 0;
		// Adds up the rows. For example, two reservations with 5 and 3 on stock and 2 and 0
		// reserved give (5 - 2) + (3 - 0) = 6 when reserved quantities are subtracted.
		for (Object[] row : rows) {
			available += StatementHelper.toInt(row[0]);
		}
		return available;
	}

	@Override
	public int getStockQuantityPerLocation(long stockRoomLocationID, long productID, long sizeDefinitionID, long qualityGradeID, boolean customerOwned,
			long customerID) throws ServerArchipelException {
		// Counts unique, modified and non-unique quantities together, for one location only, and
		// casts the sum to int.
		return (int) StatementHelper.longValue(0, "select sum(SQ.QTYUNIQUE + SQ.QTYUNIQUEWITHMODIFICATIONS + SQ.QTYNONUNIQUE) from STOCKQUANTITY SQ"
				+ RESERVATION + "where SQ.STOCKROOMLOCATION_ID = ? and SDI.PRODUCT_ID = ? and SDI.SIZEDEFINITION_ID = ? and SRG.QUALITYGRADE_ID = ?"
				+ OWNERSHIP, params(new Object[] { stockRoomLocationID, productID, sizeDefinitionID, qualityGradeID },
						ownershipParams(customerID, customerOwned)));
	}

	@Override
	public void correctStockQty(StockQuantity stockQuantity) throws ServerArchipelException {
		// The counted date on the object is set to the same instant that is written to both
		// DATECOUNTED and TIMESTAMP. Only the counted columns change; the stock quantities do not.
		// No row updated means the ID is unknown.
		Timestamp now = StatementHelper.now();
		stockQuantity.setDateCounted(now);
		if (StatementHelper.execute("update STOCKQUANTITY set QTYCOUNTED = ?, DATECOUNTED = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where STOCKQUANTITY_ID = ?",
				stockQuantity.getQtyCounted(), now, getSysUserID(), now, stockQuantity.getID()) == 0) {
			ExceptionHandlerServer.handle(new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND));
		}
	}

	/**
	 * The conditions are those of getSQLWhere, whose columns stand under the alias SQ; they are taken under the alias of the table
	 * given (its last word).
	 */
	@Override
	public double getSumAmount(String column, String fromTable, SelectionCriteria sc) throws ServerArchipelException {
		// The alias is the last word of the table text. For example, "STOCKQUANTITY X" gives X,
		// and "SQ.QTYUNIQUE = ?" becomes "X.QTYUNIQUE = ?". Text with no space is used whole as
		// the alias.
		String alias = fromTable.trim().substring(fromTable.trim().lastIndexOf(' ') + 1);
		String sqlWhere = getSQLWhere(sc);
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement("select sum(" + column + ") from " + fromTable
					+ (sqlWhere != null ? " where " + sqlWhere.replace("SQ.", alias + ".") : ""));
			if (sqlWhere != null) {
				doBindVariables(stmt, sc);
			}
			rs = stmt.executeQuery();
			// Gives 0 when there is no result row.
			return rs.next() ? rs.getDouble(1) : 0d;
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return 0d;
	}

	@Override
	public boolean existAnotherStockQuantityForReservation(StockQuantity stockQuantity) throws ServerArchipelException {
		// Excludes the quantity's own row by ID, so only other locations of the same reservation
		// count.
		return StatementHelper.exists("select 1 from STOCKQUANTITY SQ where SQ.STOCKRESERVATIONPERGRADE_ID = ? and SQ.STOCKQUANTITY_ID <> ?",
				stockQuantity.getStockReservationPerGrade().getID(), stockQuantity.getID());
	}

	@Override
	public int getAllStockQuantityPerLocation(long stockRoomLocationID, int stockType) throws ServerArchipelException {
		// Stock type 1 limits the sum to general stock (no customer) and 2 to customer stock. Any
		// other value counts all stock on the location.
		return (int) StatementHelper.longValue(0, "select sum(SQ.QTYUNIQUE + SQ.QTYUNIQUEWITHMODIFICATIONS + SQ.QTYNONUNIQUE) from STOCKQUANTITY SQ"
				+ RESERVATION + "where SQ.STOCKROOMLOCATION_ID = ?" + (stockType == 1 ? " and nvl(SDI.CUSTOMER_ID, 0) = 0" : "")
				+ (stockType == 2 ? " and nvl(SDI.CUSTOMER_ID, 0) > 0" : ""), stockRoomLocationID);
	}

	@Override
	public void updateStockDifference(StockQuantity stockQuantity, long difference) throws ServerArchipelException {
		// The difference is signed. For example, +3 adds three non-unique pieces and -3 removes
		// three.
		StatementHelper.execute("update STOCKQUANTITY set QTYNONUNIQUE = QTYNONUNIQUE + ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where STOCKQUANTITY_ID = ?",
				difference, getSysUserID(), StatementHelper.now(), stockQuantity.getID());
	}

	@Override
	public ArrayList<DTOCheckinMonitor> getCheckinMonitorLines(long stockroomID, boolean showCompletedLines, long stockroomLocationID)
			throws ServerArchipelException {
		// the receipts of the reservation's product, size and grade on the location, the last one first
		String receipts = "from RECEIVEINSTOCKHISTORY RSH where RSH.STOCKROOM_ID = SRL.STOCKROOM_ID and RSH.ROWCODE = SRL.ROWCODE"
				+ " and RSH.LOCATIONCODE = SRL.LOCATIONCODE and RSH.PRODUCT_ID = SDI.PRODUCT_ID and RSH.SIZEDEFINITION_ID = SDI.SIZEDEFINITION_ID"
				+ " and RSH.QUALITYGRADE_ID = SRG.QUALITYGRADE_ID and RSH.PURCHASEORDERLINE_ID is not null order by RSH.RECEIVEDATE desc, RSH.RECEIVEINSTOCKHISTORY_ID desc";
		ArrayList<DTOCheckinMonitor> lines = new ArrayList<DTOCheckinMonitor>();
		// Lists quantities on check-in locations of the stock room, restricted to one location
		// when its ID is above 0, which is why that ID fills two placeholders. Unless completed
		// lines are shown, only lines with a total above 0 are kept. The two subqueries take the
		// purchase order line and number of the latest receipt.
		for (Object[] row : StatementHelper.rows("select SQ.STOCKQUANTITY_ID, SRL.STOCKROOMLOCATION_ID, SRL.ROWCODE, SRL.LOCATIONCODE, SRG.STOCKRESERVATIONPERGRADE_ID,"
				+ " SDI.PRODUCT_ID, P.CODE, SDI.SIZEDEFINITION_ID, SD.CODE, SRG.QUALITYGRADE_ID, QG.CODE, SDI.CUSTOMER_ID, SDI.CUSTOMEROWNED,"
				+ " SQ.QTYUNIQUE + SQ.QTYUNIQUEWITHMODIFICATIONS + SQ.QTYNONUNIQUE,"
				+ " (select RSH.PURCHASEORDERLINE_ID " + receipts + " fetch first 1 rows only), (select RSH.PONUMBER " + receipts + " fetch first 1 rows only)"
				+ " from STOCKQUANTITY SQ" + RESERVATION + "join STOCKROOMLOCATION SRL on SRL.STOCKROOMLOCATION_ID = SQ.STOCKROOMLOCATION_ID"
				+ " join LOCATIONTYPE LT on LT.LOCATIONTYPE_ID = SRL.LOCATIONTYPE_ID and LT.CHECKINLOCATION = 'Y'"
				+ " join PRODUCT P on P.PRODUCT_ID = SDI.PRODUCT_ID join SIZEDEFINITION SD on SD.SIZEDEFINITION_ID = SDI.SIZEDEFINITION_ID"
				+ " join QUALITYGRADE QG on QG.QUALITYGRADE_ID = SRG.QUALITYGRADE_ID where SRL.STOCKROOM_ID = ? and (? <= 0 or SRL.STOCKROOMLOCATION_ID = ?)"
				+ (showCompletedLines ? "" : " and SQ.QTYUNIQUE + SQ.QTYUNIQUEWITHMODIFICATIONS + SQ.QTYNONUNIQUE > 0")
				+ " order by SRL.ROWCODE, SRL.LOCATIONCODE, P.CODE, SD.CODE, QG.CODE, SQ.STOCKQUANTITY_ID", stockroomID, stockroomLocationID,
				stockroomLocationID)) {
			DTOCheckinMonitor line = new DTOCheckinMonitor();
			line.setStockQuantityID(StatementHelper.toLong(row[0]));
			line.setStockroomLocationID(StatementHelper.toLong(row[1]));
			line.setRowCode(StatementHelper.toText(row[2]));
			line.setLocationCode(StatementHelper.toText(row[3]));
			line.setStockReservationPerGradeID(StatementHelper.toLong(row[4]));
			line.setProductID(StatementHelper.toLong(row[5]));
			line.setProductCode(StatementHelper.toText(row[6]));
			line.setSizeDefinitionID(StatementHelper.toLong(row[7]));
			line.setSizeCode(StatementHelper.toText(row[8]));
			line.setQualityGradeID(StatementHelper.toLong(row[9]));
			line.setGradeCode(StatementHelper.toText(row[10]));
			// A NULL customer, purchase order line or number is reported as -1.
			line.setCustomerID(row[11] == null ? -1 : StatementHelper.toLong(row[11]));
			line.setCustomerOwned(StatementHelper.toBoolean(row[12]));
			line.setQuantity(StatementHelper.toLong(row[13]));
			line.setPurchaseOrderLineID(row[14] == null ? -1 : StatementHelper.toLong(row[14]));
			line.setPurchaseOrderNumber(row[15] == null ? -1 : StatementHelper.toLong(row[15]));
			lines.add(line);
		}
		return lines;
	}
}
