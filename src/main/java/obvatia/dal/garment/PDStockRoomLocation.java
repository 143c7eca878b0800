package obvatia.dal.garment;

import obvatia.bl.customer.Customer;
import obvatia.bl.garment.LocationType;
import obvatia.bl.garment.StockDefinitionPerItem;
import obvatia.bl.garment.StockQuantity;
import obvatia.bl.garment.StockReservationPerGrade;
import obvatia.bl.garment.StockRoom;
import obvatia.bl.garment.StockRoomLocation;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dto.DTONumber;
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
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate of the stock room locations (STOCKROOMLOCATION: a row and location code within an area of a stock room, of
 * a location type, with a volume and a unique barcode), the stock on them (STOCKQUANTITY), the products whose standard location they
 * are (STANDARDLOCATIONPERPRODUCT) and the trucks whose location they are (TRUCK.STOCKROOMLOCATION_ID). The location types
 * (LOCATIONTYPE) mark overflow, check-in, emblem and picking locations, and the grades a location takes (N new, U used, D defect).
 */
@Repository
public final class PDStockRoomLocation extends PersistenceDelegate<StockRoomLocation> implements IPDStockRoomLocation {

	/**
	 * The order of these columns is what read() relies on, positions 1 to 10. A change here must
	 * be made there too.
	 */
	private static final String COLUMNS = "SRL.STOCKROOMLOCATION_ID, SRL.STOCKROOM_ID, SRL.LOCATIONTYPE_ID, SRL.ROWCODE, SRL.LOCATIONCODE, SRL.AREACODE, "
			+ "SRL.VOLUME, SRL.UNIQUEID, SRL.SYSTEMUSER_ID, SRL.TIMESTAMP";

	/**
	 * The outer join keeps locations without a location type. Their LT columns are null, so the
	 * nvl(..., 'N') conditions treat them as standard, non-overflow locations.
	 */
	private static final String FROM = " from STOCKROOMLOCATION SRL left outer join LOCATIONTYPE LT on LT.LOCATIONTYPE_ID = SRL.LOCATIONTYPE_ID ";

	// the volume that the stock on the location SRL takes: its quantities times the product's volume units
	private static final String USED_VOLUME = "(select nvl(sum((SQ.QTYUNIQUE + SQ.QTYUNIQUEWITHMODIFICATIONS%s) * nvl(P.VOLUMEUNITS, 0)), 0) "
			+ "from STOCKQUANTITY SQ, STOCKRESERVATIONPERGRADE SRG, STOCKDEFINITIONPERITEM SDI, PRODUCT P "
			+ "where SQ.STOCKROOMLOCATION_ID = SRL.STOCKROOMLOCATION_ID and SRG.STOCKRESERVATIONPERGRADE_ID = SQ.STOCKRESERVATIONPERGRADE_ID "
			+ "and SDI.STOCKDEFINITIONPERITEM_ID = SRG.STOCKDEFINITIONPERITEM_ID and P.PRODUCT_ID = SDI.PRODUCT_ID)";

	// the quantity on the location SRL
	private static final String QUANTITY = "(select nvl(sum(SQ.QTYUNIQUE + SQ.QTYUNIQUEWITHMODIFICATIONS + SQ.QTYNONUNIQUE), 0) from STOCKQUANTITY SQ "
			+ "where SQ.STOCKROOMLOCATION_ID = SRL.STOCKROOMLOCATION_ID)";

	public PDStockRoomLocation() {
		// After the ID, the columns are in the same order as STORE's set list. This lets
		// bindValues serve both statements.
		CREATE = "insert into STOCKROOMLOCATION (STOCKROOMLOCATION_ID, STOCKROOM_ID, LOCATIONTYPE_ID, ROWCODE, LOCATIONCODE, AREACODE, VOLUME, UNIQUEID, "
				+ "SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(10) + ")";
		LOAD = "select " + COLUMNS + " from STOCKROOMLOCATION SRL where SRL.STOCKROOMLOCATION_ID = ?";
		STORE = "update STOCKROOMLOCATION set STOCKROOM_ID = ?, LOCATIONTYPE_ID = ?, ROWCODE = ?, LOCATIONCODE = ?, AREACODE = ?, VOLUME = ?, "
				+ "UNIQUEID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where STOCKROOMLOCATION_ID = ?";
		REMOVE = "delete from STOCKROOMLOCATION where STOCKROOMLOCATION_ID = ?";
	}

	/** The columns of the properties that the callers' criteria name; other properties are read by the members themselves. */
	@Override
	public String getDBColumnByProperty(String property) {
		// Only SRL columns are mapped. The same criteria therefore work in loadCodes, whose
		// statement has no LOCATIONTYPE join.
		if ("id".equals(property) || "stockRoomLocation".equals(property)) return "SRL.STOCKROOMLOCATION_ID";
		if ("stockRoom".equals(property) || "stockRoomID".equals(property)) return "SRL.STOCKROOM_ID";
		if ("locationType".equals(property)) return "SRL.LOCATIONTYPE_ID";
		if ("rowCode".equals(property)) return "SRL.ROWCODE";
		if ("locationCode".equals(property)) return "SRL.LOCATIONCODE";
		if ("areaCode".equals(property)) return "SRL.AREACODE";
		if ("uniqueID".equals(property)) return "SRL.UNIQUEID";
		return null;
	}

	@Override
	public long create(PreparedStatement stmt, StockRoomLocation srl, long sysUserID) throws Exception {
		// The new ID is set on the location before the insert runs.
		long id = getTableNextID(Transaction.getConnection(), "STOCKROOMLOCATION");
		srl.setID(id);
		stmt.setLong(1, id);
		// bindValues fills positions 2 to 10, matching the ten placeholders.
		bindValues(stmt, 2, srl, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, StockRoomLocation srl, long sysUserID) throws Exception {
		// bindValues binds positions 1 to 9 and returns 10, the position of the ID in the where
		// clause.
		int index = bindValues(stmt, 1, srl, sysUserID);
		stmt.setLong(index, srl.getID());
		// An update of no rows means the location no longer exists.
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	private static int bindValues(PreparedStatement stmt, int index, StockRoomLocation srl, long sysUserID) throws SQLException {
		// A stock room is required, since it is read without a null check. A location type is
		// optional and stored as NULL.
		stmt.setLong(index++, srl.getStockRoom().getID());
		if (srl.getLocationType() == null) {
			stmt.setNull(index++, Types.NUMERIC);
		} else {
			stmt.setLong(index++, srl.getLocationType().getID());
		}
		stmt.setString(index++, srl.getRowCode());
		stmt.setString(index++, srl.getLocationCode());
		stmt.setString(index++, srl.getAreaCode());
		stmt.setLong(index++, srl.getVolume());
		stmt.setString(index++, srl.getUniqueID());
		stmt.setLong(index++, sysUserID);
		// Every create and store stamps the server's current time. The object's own timestamp is
		// left unchanged.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, StockRoomLocation srl) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, srl.getID());
			rs = stmt.executeQuery();
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			read(rs, srl);
		} finally {
			DbUtils.close(rs);
		}
	}

	// reads the columns of COLUMNS, in their order, into the location
	private static StockRoomLocation read(ResultSet rs, StockRoomLocation srl) throws SQLException {
		srl.setID(rs.getLong(1));
		srl.setStockRoom(new StockRoom(rs.getLong(2)));
		// getLong returns 0 for NULL, so wasNull tells a location without a type apart from a type
		// with ID 0.
		long typeID = rs.getLong(3);
		srl.setLocationType(rs.wasNull() ? null : new LocationType(typeID));
		srl.setRowCode(rs.getString(4));
		srl.setLocationCode(rs.getString(5));
		srl.setAreaCode(rs.getString(6));
		srl.setVolume(rs.getLong(7));
		srl.setUniqueID(rs.getString(8));
		srl.setSystemUserID(rs.getLong(9));
		srl.setTimestamp(rs.getTimestamp(10));
		return srl;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		return loadLocations(sc, null, " order by SRL.ROWCODE, SRL.LOCATIONCODE");
	}

	// the locations that the criteria (mapped properties) and the extra condition select, in the given order
	private ArrayList<StockRoomLocation> loadLocations(SelectionCriteria sc, String extraWhere, String orderBy, Object... params)
			throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<StockRoomLocation> al = new ArrayList<StockRoomLocation>();
		try {
			String sqlWhere = getSQLWhere(sc);
			// "where 0 = 0" lets the criteria and every extra condition start with " and". Each
			// extraWhere passed in must therefore begin with " and".
			stmt = con.prepareStatement("select " + COLUMNS + FROM + "where 0 = 0" + (sqlWhere != null ? " and " + sqlWhere : "")
					+ (extraWhere != null ? extraWhere : "") + orderBy);
			// Placeholders are bound in SQL order: first the criteria's, then those of extraWhere.
			// This only holds if getNoOfConditionsUsedToBindVariables counts every placeholder of
			// sqlWhere.
			int index = 1;
			if (sqlWhere != null) {
				doBindVariables(stmt, sc);
				index += sc.getNoOfConditionsUsedToBindVariables();
			}
			for (Object param : params) {
				stmt.setObject(index++, param);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(read(rs, new StockRoomLocation()));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	// the values of the first column of the statement's rows, distinct and ordered, for the criteria
	private ArrayList<String> loadCodes(String column, SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<String> al = new ArrayList<String>();
		try {
			String sqlWhere = getSQLWhere(sc);
			stmt = con.prepareStatement("select distinct " + column + " from STOCKROOMLOCATION SRL where " + column + " is not null"
					+ (sqlWhere != null ? " and " + sqlWhere : "") + " order by " + column);
			if (sqlWhere != null) {
				doBindVariables(stmt, sc);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(rs.getString(1));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	// the first column of the first row as a long, -1 when there is none
	private long selectLong(String sql, Object... params) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = con.prepareStatement(sql);
			for (int i = 0; i < params.length; i++) {
				stmt.setObject(i + 1, params[i]);
			}
			rs = stmt.executeQuery();
			if (rs.next()) {
				long value = rs.getLong(1);
				// A NULL value gives -1, the same as no row at all. For example, a location
				// without a type, or a stock room without a managing business unit, reads as -1.
				return rs.wasNull() ? -1 : value;
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return -1;
	}

	private static StockRoomLocation first(List<StockRoomLocation> locations) {
		// An empty list gives null.
		return locations.isEmpty() ? null : locations.get(0);
	}

	private static Object value(SelectionCriteria sc, String field) {
		// A null criteria or a missing field gives null, which callers treat as "no condition".
		SelectionCriteria.ConditionObject co = sc == null ? null : sc.getConditionForField(field);
		return co == null ? null : co.value;
	}

	/**
	 * The volume that the stock on the location takes: as DTONumber with the location's ID and, as number, the volume of its unique
	 * and modified items and its non-unique items together.
	 */
	@Override
	public DTONumber getUsedVolume(long stockRoomLocationID) throws ServerArchipelException {
		return new DTONumber(stockRoomLocationID, getUsedVolume(stockRoomLocationID, true));
	}

	/**
	 * The volume that the stock on the location takes (quantity times the product's volume units): the unique and modified items,
	 * and, with alsoNonUnique, the non-unique items too.
	 */
	@Override
	public long getUsedVolume(long stockRoomLocationID, boolean alsoNonUnique) throws ServerArchipelException {
		// The %s in USED_VOLUME takes " + SQ.QTYNONUNIQUE" only with alsoNonUnique. A missing
		// VOLUMEUNITS counts as 0. For example, 3 unique and 1 modified item with 2 volume units
		// each use 8; adding 2 non-unique items makes it 12.
		long used = selectLong("select " + String.format(USED_VOLUME, alsoNonUnique ? " + SQ.QTYNONUNIQUE" : "")
				+ " from STOCKROOMLOCATION SRL where SRL.STOCKROOMLOCATION_ID = ?", stockRoomLocationID);
		// The subquery's nvl already gives 0 for a location without stock. A -1 from selectLong
		// only means that no such location exists, and it is reported as 0 used.
		return Math.max(used, 0);
	}

	/** The row codes of the locations that the criteria select (stockRoom, areaCode, locationType ...). */
	@Override
	public ArrayList getAllStockRoomLocationRows(SelectionCriteria selCrit) throws ServerArchipelException {
		return loadCodes("SRL.ROWCODE", selCrit);
	}

	/** Whether every location of the list is still among the available locations of the criteria. */
	@Override
	public boolean areLocationsStillValid(SelectionCriteria selCrit, ArrayList<Long> locationList) throws ServerArchipelException {
		ArrayList<StockRoomLocation> available = getAvailableLocations(selCrit, false);
		for (Long id : locationList) {
			if (!containsID(available, id)) {
				return false;
			}
		}
		return true;
	}

	private static boolean containsID(List<StockRoomLocation> locations, long id) {
		for (StockRoomLocation srl : locations) {
			if (srl.getID() == id) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The locations of the stock room (criteria stockRoomID) that can take the product: standard or overflow locations as
	 * standardVSOverflow says, whose location type takes the grade (gradeAllowed N/U/D; a type that names none takes all), that hold
	 * no stock of another product, size or customer (productID, sizeDefinitionID, customerRelatedID, customerOwned); with volumeCheck
	 * only those with free volume for one item (productVolumeUnits). Locations that already hold the product come first, then by row
	 * and location code. The flag changes nothing.
	 */
	@Override
	public ArrayList<StockRoomLocation> getAvailableLocations(SelectionCriteria selCrit, boolean replenish) throws ServerArchipelException {
		// The replenish flag is not passed on.
		return getAvailableLocations(selCrit, false, null);
	}

	/**
	 * As getAvailableLocations(criteria, flag), limited to the given locations when the list is not empty. consMatchingBu: it changes nothing.
	 */
	@Override
	public ArrayList getAvailableLocations(SelectionCriteria stockRoomLocationCriteria, boolean consMatchingBu, ArrayList<Long> criteriaLocationIds)
			throws ServerArchipelException {
		SelectionCriteria sc = stockRoomLocationCriteria;
		Object overflow = value(sc, "standardVSOverflow");
		Object grade = value(sc, "gradeAllowed");
		Object productID = value(sc, "productID");
		Object sizeID = value(sc, "sizeDefinitionID");
		Object customerID = value(sc, "customerRelatedID");
		// Only Boolean.TRUE counts as customer-owned. Any other value binds 'N'.
		boolean customerOwned = Boolean.TRUE.equals(value(sc, "customerOwned"));
		StringBuilder where = new StringBuilder();
		ArrayList<Object> params = new ArrayList<Object>();
		if (overflow != null) {
			where.append(" and nvl(LT.OVERFLOWLOCATION, 'N') = ?");
			// Any non-null value other than Boolean.TRUE selects standard locations.
			params.add(Boolean.TRUE.equals(overflow) ? "Y" : "N");
		}
		if (grade != null) {
			where.append(" and (LT.GRADESALLOWED is null or instr(LT.GRADESALLOWED, ?) > 0)");
			params.add(grade.toString());
		}
		// Only rows with a positive quantity exclude a location. The size is compared only when
		// one is given.
		if (productID != null) {
			where.append(" and not exists (select 1 from STOCKQUANTITY SQ, STOCKRESERVATIONPERGRADE SRG, STOCKDEFINITIONPERITEM SDI "
					+ "where SQ.STOCKROOMLOCATION_ID = SRL.STOCKROOMLOCATION_ID and SQ.QTYUNIQUE + SQ.QTYUNIQUEWITHMODIFICATIONS + SQ.QTYNONUNIQUE > 0 "
					+ "and SRG.STOCKRESERVATIONPERGRADE_ID = SQ.STOCKRESERVATIONPERGRADE_ID and SDI.STOCKDEFINITIONPERITEM_ID = SRG.STOCKDEFINITIONPERITEM_ID "
					+ "and (SDI.PRODUCT_ID <> ?" + (sizeID != null ? " or SDI.SIZEDEFINITION_ID <> ?" : "")
					+ " or nvl(SDI.CUSTOMER_ID, 0) <> ? or nvl(SDI.CUSTOMEROWNED, 'N') <> ?))");
			params.add(productID);
			if (sizeID != null) {
				params.add(sizeID);
			}
			// With no customer, 0 is bound to match nvl(SDI.CUSTOMER_ID, 0), so only stock that is
			// not customer-related fits. The parameters are added in the order of the placeholders
			// above: product, size, customer, owned.
			params.add(customerID != null ? customerID : Long.valueOf(0));
			params.add(customerOwned ? "Y" : "N");
		}
		// An empty or null list leaves the locations unrestricted; it does not select none.
		// getParams supplies one placeholder per ID.
		if (criteriaLocationIds != null && !criteriaLocationIds.isEmpty()) {
			where.append(" and SRL.STOCKROOMLOCATION_ID in (").append(getParams(criteriaLocationIds.size())).append(")");
			params.addAll(criteriaLocationIds);
		}
		// Locations with a positive stock quantity come first. The not-exists condition has
		// already dropped every location where another product, size or customer has a positive
		// quantity.
		String orderBy = " order by " + (productID != null ? "case when " + QUANTITY + " > 0 then 0 else 1 end, " : "") + "SRL.ROWCODE, SRL.LOCATIONCODE";
		ArrayList<StockRoomLocation> locations = loadLocations(sc, where.toString(), orderBy, params.toArray());
		// Only the presence of volumeCheck counts, not its value. Without a numeric
		// productVolumeUnits, one item needs 0, so every location that is not over its volume
		// remains.
		if (sc != null && sc.getConditionForField("volumeCheck") != null) {
			Object units = value(sc, "productVolumeUnits");
			double unitsPerItem = units instanceof Number ? ((Number) units).doubleValue() : 0;
			ArrayList<StockRoomLocation> withRoom = new ArrayList<StockRoomLocation>();
			for (StockRoomLocation srl : locations) {
				// For example, volume 100 with 96 used leaves 4, which is too little for an item
				// of 5. Used volume includes the non-unique items, and it is queried once per
				// location.
				if (srl.getVolume() - getUsedVolume(srl.getID(), true) >= unitsPerItem) {
					withRoom.add(srl);
				}
			}
			return withRoom;
		}
		return locations;
	}

	/**
	 * The standard (not overflow) locations of the stock room; with onlyEmpty those without stock. With a customer, locations
	 * holding another customer's or owner's stock are left out.
	 */
	@Override
	public ArrayList getAvailableStandardLocations(long stockRoomID, boolean customerOwned, long customerID, boolean onlyEmpty)
			throws ServerArchipelException {
		// The customer condition always applies. A customerID of 0 or less binds 0, so only
		// locations without customer-related stock remain. Unlike the other checks, any stock row
		// counts here, even one with quantity 0.
		return loadLocations(null, " and SRL.STOCKROOM_ID = ? and nvl(LT.OVERFLOWLOCATION, 'N') = 'N'"
				+ (onlyEmpty ? " and " + QUANTITY + " = 0" : "")
				+ " and not exists (select 1 from STOCKQUANTITY SQ, STOCKRESERVATIONPERGRADE SRG, STOCKDEFINITIONPERITEM SDI "
				+ "where SQ.STOCKROOMLOCATION_ID = SRL.STOCKROOMLOCATION_ID and SRG.STOCKRESERVATIONPERGRADE_ID = SQ.STOCKRESERVATIONPERGRADE_ID "
				+ "and SDI.STOCKDEFINITIONPERITEM_ID = SRG.STOCKDEFINITIONPERITEM_ID and (nvl(SDI.CUSTOMER_ID, 0) <> ? or nvl(SDI.CUSTOMEROWNED, 'N') <> ?))",
				" order by SRL.ROWCODE, SRL.LOCATIONCODE", stockRoomID, Math.max(customerID, 0), customerOwned ? "Y" : "N");
	}

	/** The location codes of the locations that the criteria select. */
	@Override
	public ArrayList getAllStockRoomLocationLocations(SelectionCriteria selCrit) throws ServerArchipelException {
		return loadCodes("SRL.LOCATIONCODE", selCrit);
	}

	/** The ID of the stock room's location of the row and location code, -1 if none. */
	@Override
	public long getStockRoomLocationID(long stockRoomId, String rowCode, String locationCode) throws ServerArchipelException {
		return selectLong("select SRL.STOCKROOMLOCATION_ID from STOCKROOMLOCATION SRL where SRL.STOCKROOM_ID = ? and SRL.ROWCODE = ? "
				+ "and SRL.LOCATIONCODE = ?", stockRoomId, rowCode, locationCode);
	}

	/** The stock definition of the stock on the location (the first by ID), null if it holds none. */
	@Override
	public StockDefinitionPerItem getSDIFromStockRoomLocation(long stockRoomLocationID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = con.prepareStatement("select SDI.STOCKDEFINITIONPERITEM_ID, SDI.STOCKROOM_ID, SDI.PRODUCT_ID, SDI.SIZEDEFINITION_ID, SDI.CUSTOMER_ID, "
					+ "SDI.CUSTOMEROWNED from STOCKQUANTITY SQ, STOCKRESERVATIONPERGRADE SRG, STOCKDEFINITIONPERITEM SDI where SQ.STOCKROOMLOCATION_ID = ? "
					+ "and SRG.STOCKRESERVATIONPERGRADE_ID = SQ.STOCKRESERVATIONPERGRADE_ID and SDI.STOCKDEFINITIONPERITEM_ID = SRG.STOCKDEFINITIONPERITEM_ID "
					+ "order by SDI.STOCKDEFINITIONPERITEM_ID");
			stmt.setLong(1, stockRoomLocationID);
			rs = stmt.executeQuery();
			if (rs.next()) {
				StockDefinitionPerItem sdi = new StockDefinitionPerItem(rs.getLong(1));
				sdi.setStockRoom(new StockRoom(rs.getLong(2)));
				sdi.setProduct(new Product(rs.getLong(3)));
				sdi.setSizeDefinition(new SizeDefinition(rs.getLong(4)));
				long customerID = rs.getLong(5);
				sdi.setCustomer(rs.wasNull() ? null : new Customer(customerID));
				sdi.setCustomerOwned("Y".equals(rs.getString(6)));
				return sdi;
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return null;
	}

	/** The locations that the criteria select and that are the standard location of a product (STANDARDLOCATIONPERPRODUCT). */
	@Override
	public ArrayList getAllStockRoomLocationWithSPL(SelectionCriteria stockRoomLocationCriteria) throws ServerArchipelException {
		return loadLocations(stockRoomLocationCriteria, " and exists (select 1 from STANDARDLOCATIONPERPRODUCT SPL "
				+ "where SPL.STOCKROOMLOCATION_ID = SRL.STOCKROOMLOCATION_ID)", " order by SRL.ROWCODE, SRL.LOCATIONCODE");
	}

	/**
	 * The locations to which stock can be moved within a stock room: the stock room's locations of the type (if given) and area (if given), overflow or standard as asked, but the
	 * one left out; those holding stock of other products (if product IDs are given), of another size (if given) or of another
	 * customer's or owner's stock are left out.
	 */
	@Override
	public ArrayList getAllStockRoomLocationsForMoveStockWithinStockRoom(long stockroomID, long locationTypeID, String area, boolean overflowLocations,
			long exceptingStockRoomLocationID, ArrayList productIDs, boolean stockCustomerRelated, boolean stockCustomerOwned, long relatedCustomerID, long selectedSizeID)
			throws ServerArchipelException {
		ArrayList<Object> params = new ArrayList<Object>();
		// The excepted location is the one the stock is moved from. A location type of 0 or less,
		// or an empty area, applies no filter.
		StringBuilder where = new StringBuilder(" and SRL.STOCKROOM_ID = ? and nvl(LT.OVERFLOWLOCATION, 'N') = ? and SRL.STOCKROOMLOCATION_ID <> ?");
		params.add(stockroomID);
		params.add(overflowLocations ? "Y" : "N");
		params.add(exceptingStockRoomLocationID);
		if (locationTypeID > 0) {
			where.append(" and SRL.LOCATIONTYPE_ID = ?");
			params.add(locationTypeID);
		}
		if (area != null && area.length() > 0) {
			where.append(" and SRL.AREACODE = ?");
			params.add(area);
		}
		// Without stockCustomerRelated, only locations holding customer-related stock are
		// excluded, and no placeholder is needed.
		String customerStock = stockCustomerRelated ? " or nvl(SDI.CUSTOMER_ID, 0) <> ? or nvl(SDI.CUSTOMEROWNED, 'N') <> ?"
				: " or nvl(SDI.CUSTOMER_ID, 0) <> 0";
		where.append(" and not exists (select 1 from STOCKQUANTITY SQ, STOCKRESERVATIONPERGRADE SRG, STOCKDEFINITIONPERITEM SDI "
				+ "where SQ.STOCKROOMLOCATION_ID = SRL.STOCKROOMLOCATION_ID and SQ.QTYUNIQUE + SQ.QTYUNIQUEWITHMODIFICATIONS + SQ.QTYNONUNIQUE > 0 "
				+ "and SRG.STOCKRESERVATIONPERGRADE_ID = SQ.STOCKRESERVATIONPERGRADE_ID and SDI.STOCKDEFINITIONPERITEM_ID = SRG.STOCKDEFINITIONPERITEM_ID and (1 = 0");
		if (productIDs != null && !productIDs.isEmpty()) {
			where.append(" or SDI.PRODUCT_ID not in (").append(getParams(productIDs.size())).append(")");
			params.addAll(productIDs);
		}
		if (selectedSizeID > 0) {
			where.append(" or SDI.SIZEDEFINITION_ID <> ?");
			params.add(selectedSizeID);
		}
		where.append(customerStock).append("))");
		// The customer values are bound last because customerStock is appended after the product
		// and size conditions.
		if (stockCustomerRelated) {
			params.add(Math.max(relatedCustomerID, 0));
			params.add(stockCustomerOwned ? "Y" : "N");
		}
		return loadLocations(null, where.toString(), " order by SRL.ROWCODE, SRL.LOCATIONCODE", params.toArray());
	}

	/**
	 * Whether the location can be deleted: 0 yes; 1 no, stock is on it; 2 no, it is a product's standard
	 * location; 3 no, it is a truck's location.
	 */
	@Override
	public int canDeleteStockRoomLocation(long srlId) throws ServerArchipelException {
		// The checks run in this order, so a location with stock that is also a standard location
		// returns 1. Rows with quantity 0 do not block deletion.
		if (selectLong("select count(*) from STOCKQUANTITY SQ where SQ.STOCKROOMLOCATION_ID = ? "
				+ "and SQ.QTYUNIQUE + SQ.QTYUNIQUEWITHMODIFICATIONS + SQ.QTYNONUNIQUE > 0", srlId) > 0) {
			return 1;
		}
		if (selectLong("select count(*) from STANDARDLOCATIONPERPRODUCT SPL where SPL.STOCKROOMLOCATION_ID = ?", srlId) > 0) {
			return 2;
		}
		if (selectLong("select count(*) from TRUCK T where T.STOCKROOMLOCATION_ID = ?", srlId) > 0) {
			return 3;
		}
		return 0;
	}

	/** The location of the truck in the stock room (TRUCK.STOCKROOMLOCATION_ID). */
	@Override
	public ArrayList<StockRoomLocation> getStockRoomLocationTruck(long stockRoomId, long truckId) throws ServerArchipelException {
		// A truck whose location lies in another stock room gives an empty list.
		return loadLocations(null, " and SRL.STOCKROOM_ID = ? and SRL.STOCKROOMLOCATION_ID in (select T.STOCKROOMLOCATION_ID from TRUCK T "
				+ "where T.TRUCK_ID = ?)", " order by SRL.ROWCODE, SRL.LOCATIONCODE", stockRoomId, truckId);
	}

	/**
	 * The stock quantities on the location, with stock. rclId: the route control whose truck the location is; nothing else is kept
	 * per route control, so it selects nothing more.
	 */
	@Override
	public ArrayList getStockRoomLocationsWithQty(long locationId, long rclId) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<StockQuantity> al = new ArrayList<StockQuantity>();
		try {
			// Only rows with a positive total quantity are returned. rclId is not read.
			stmt = con.prepareStatement("select SQ.STOCKQUANTITY_ID, SQ.STOCKRESERVATIONPERGRADE_ID, SQ.QTYUNIQUE, SQ.QTYNONUNIQUE, SQ.QTYUNIQUEWITHMODIFICATIONS "
					+ "from STOCKQUANTITY SQ where SQ.STOCKROOMLOCATION_ID = ? and SQ.QTYUNIQUE + SQ.QTYUNIQUEWITHMODIFICATIONS + SQ.QTYNONUNIQUE > 0 "
					+ "order by SQ.STOCKQUANTITY_ID");
			stmt.setLong(1, locationId);
			rs = stmt.executeQuery();
			while (rs.next()) {
				StockQuantity sq = new StockQuantity(rs.getLong(1));
				sq.setStockReservationPerGrade(new StockReservationPerGrade(rs.getLong(2)));
				sq.setStockRoomLocation(new StockRoomLocation(locationId));
				sq.setQtyUnique(rs.getLong(3));
				sq.setQtyNonUnique(rs.getLong(4));
				sq.setQtyUniqueWithModifications(rs.getLong(5));
				al.add(sq);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/** The location of the truck of the route control (ROUTECONTROL.TRUCKCODE = TRUCK.CODE in the route control's plant, as PDTruck joins them). */
	@Override
	public StockRoomLocation getStockRoomLocationForRouteControl(long rclId) throws ServerArchipelException {
		// Truck codes are matched within the route control's plant. If several trucks match, the
		// location with the lowest ID is returned.
		return first(loadLocations(null, " and SRL.STOCKROOMLOCATION_ID in (select T.STOCKROOMLOCATION_ID from TRUCK T, ROUTECONTROL RC "
				+ "where RC.TRUCKCODE = T.CODE and RC.PLANT_ID = T.PLANT_ID and RC.ROUTECONTROL_ID = ?)", " order by SRL.STOCKROOMLOCATION_ID", rclId));
	}

	/**
	 * The location in the stock room where the stock of the product and size of the customer's stock lies: the one with the most of it; else the product's standard location in
	 * the stock room; null if neither. The code selects nothing.
	 */
	@Override
	public StockRoomLocation getStockRoomLocationsUI(long productID, long stockroomID, long sizeID, long customerRelatedID,
			boolean customerOwned, String newCode) throws ServerArchipelException {
		StockRoomLocation srl = first(loadLocations(null, " and SRL.STOCKROOM_ID = ? and exists (select 1 from STOCKQUANTITY SQ, "
				+ "STOCKRESERVATIONPERGRADE SRG, STOCKDEFINITIONPERITEM SDI where SQ.STOCKROOMLOCATION_ID = SRL.STOCKROOMLOCATION_ID "
				+ "and SRG.STOCKRESERVATIONPERGRADE_ID = SQ.STOCKRESERVATIONPERGRADE_ID and SDI.STOCKDEFINITIONPERITEM_ID = SRG.STOCKDEFINITIONPERITEM_ID "
				+ "and SDI.PRODUCT_ID = ? and SDI.SIZEDEFINITION_ID = ? and nvl(SDI.CUSTOMER_ID, 0) = ? and nvl(SDI.CUSTOMEROWNED, 'N') = ?)",
				" order by " + QUANTITY + " desc, SRL.ROWCODE, SRL.LOCATIONCODE", stockroomID, productID, sizeID, Math.max(customerRelatedID, 0),
				customerOwned ? "Y" : "N"));
		// The fallback to the standard location ignores size and customer.
		return srl != null ? srl : getStandardStockRoomLocationForProduct(stockroomID, productID, sizeID, customerRelatedID, customerOwned);
	}

	@Override
	public long getLocationTypeFromStockRoomLocation(long locationId) throws ServerArchipelException {
		// The result is -1 both for a location without a type and for an unknown location.
		return selectLong("select SRL.LOCATIONTYPE_ID from STOCKROOMLOCATION SRL where SRL.STOCKROOMLOCATION_ID = ?", locationId);
	}

	/** The location is no longer the standard location of any product. */
	@Override
	public void disconnectProductsFromLocation(long locationId) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		try {
			stmt = con.prepareStatement("delete from STANDARDLOCATIONPERPRODUCT where STOCKROOMLOCATION_ID = ?");
			stmt.setLong(1, locationId);
			stmt.executeUpdate();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}

	/** The business unit that manages the location's stock room, -1 if none. */
	@Override
	public long getBUFromStockRoomLocation(long stockRoomLocationId) throws ServerArchipelException {
		return selectLong("select SR.MANAGEDBYBU_ID from STOCKROOMLOCATION SRL, STOCKROOM SR where SRL.STOCKROOMLOCATION_ID = ? "
				+ "and SR.STOCKROOM_ID = SRL.STOCKROOM_ID", stockRoomLocationId);
	}

	/**
	 * The stock room's location with the unique barcode when one is given, else that of the row and location code; null if none.
	 */
	@Override
	public StockRoomLocation getStockRoomLocation(long stockRoomId, String rowCode, String locationCode, String uniqueBarCode) throws ServerArchipelException {
		// Only a null barcode falls back to the row and location code.
		if (uniqueBarCode != null) {
			return getStockRoomLocationFromUniqueID(stockRoomId, uniqueBarCode);
		}
		// No order is given. If several rows match the codes, which one is returned is not fixed.
		return first(loadLocations(null, " and SRL.STOCKROOM_ID = ? and SRL.ROWCODE = ? and SRL.LOCATIONCODE = ?", "", stockRoomId, rowCode, locationCode));
	}

	@Override
	public StockRoomLocation getStockRoomLocationFromUniqueID(long stockRoomId, String uniqueId) throws ServerArchipelException {
		return first(loadLocations(null, " and SRL.STOCKROOM_ID = ? and SRL.UNIQUEID = ?", "", stockRoomId, uniqueId));
	}

	/** Whether the location's location type has the code. */
	@Override
	public boolean checkLocationTypeForStockRoomLocation(long stockRoomLocationId, String locationType) throws ServerArchipelException {
		return selectLong("select count(*)" + FROM + "where SRL.STOCKROOMLOCATION_ID = ? and LT.CODE = ?", stockRoomLocationId, locationType) > 0;
	}

	/** The area codes of the locations that the criteria select. */
	@Override
	public ArrayList getAllAreasForStockRoomLocation(SelectionCriteria pdaStockSLLocationCrit) throws ServerArchipelException {
		return loadCodes("SRL.AREACODE", pdaStockSLLocationCrit);
	}

	/** The location with its stock room loaded (code, name), null if it does not exist. */
	@Override
	public StockRoomLocation getStockRoomLocationForUI(long stockRoomLocationId) throws ServerArchipelException {
		StockRoomLocation srl = first(loadLocations(null, " and SRL.STOCKROOMLOCATION_ID = ?", "", stockRoomLocationId));
		if (srl != null) {
			genericLoad(srl.getStockRoom());
		}
		return srl;
	}

	/**
	 * Loads into the location the one that the criteria select (stockRoomLocation, stockRoom, rowCode, locationCode ...), whatever
	 * stock lies on it; a product in the criteria selects nothing more. NO_DATA_FOUND if there is none.
	 */
	@Override
	public void loadStockRoomLocation(StockRoomLocation stockRoomLocation, SelectionCriteria criteria) throws ServerArchipelException {
		// If the criteria select several locations, the one with the lowest ID is loaded.
		ArrayList<StockRoomLocation> al = loadLocations(criteria, null, " order by SRL.STOCKROOMLOCATION_ID");
		if (al.isEmpty()) {
			// If handle returns, the passed location is left unchanged.
			ExceptionHandlerServer.handle(new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND));
			return;
		}
		StockRoomLocation found = al.get(0);
		stockRoomLocation.setID(found.getID());
		stockRoomLocation.setStockRoom(found.getStockRoom());
		stockRoomLocation.setLocationType(found.getLocationType());
		stockRoomLocation.setRowCode(found.getRowCode());
		stockRoomLocation.setLocationCode(found.getLocationCode());
		stockRoomLocation.setAreaCode(found.getAreaCode());
		stockRoomLocation.setVolume(found.getVolume());
		stockRoomLocation.setUniqueID(found.getUniqueID());
		stockRoomLocation.setSystemUserID(found.getSystemUserID());
		stockRoomLocation.setTimestamp(found.getTimestamp());
	}

	/**
	 * The stock room's first location (by row and location code) whose location type has the flag column set to 'Y' (the
	 * LOCATIONTYPE column: PICKINGLOCATION, OVERFLOWLOCATION, CHECKINLOCATION or EMBLEMLOCATION); null for another name or
	 * when there is none.
	 */
	@Override
	public StockRoomLocation getStandardStockRoomLocation(long stockRoomId, String locationTypeColumn) throws ServerArchipelException {
		// The column name is concatenated into the SQL, so only these four LOCATIONTYPE flag
		// columns get through. Trimming and upper-casing accept a name such as " checkinLocation
		// ". A null name becomes "" and so returns null like any other unknown name.
		String column = locationTypeColumn == null ? "" : locationTypeColumn.trim().toUpperCase();
		if (!column.equals("PICKINGLOCATION") && !column.equals("OVERFLOWLOCATION") && !column.equals("CHECKINLOCATION")
				&& !column.equals("EMBLEMLOCATION")) {
			return null;
		}
		return first(loadLocations(null, " and SRL.STOCKROOM_ID = ? and LT." + column + " = 'Y'", " order by SRL.ROWCODE, SRL.LOCATIONCODE", stockRoomId));
	}

	/** The stock room's check-in locations (location type CHECKINLOCATION 'Y'). */
	@Override
	public ArrayList<StockRoomLocation> getStandardStockLocationsForCheckInPanel(long stockRoomID) throws ServerArchipelException {
		return loadLocations(null, " and SRL.STOCKROOM_ID = ? and LT.CHECKINLOCATION = 'Y'", " order by SRL.ROWCODE, SRL.LOCATIONCODE", stockRoomID);
	}

	/** The ID of the stock room's first check-in location, -1 if it has none. */
	@Override
	public long getCheckInStockRoomLocation(long stockRoomId) throws ServerArchipelException {
		StockRoomLocation srl = getStandardStockRoomLocation(stockRoomId, "CHECKINLOCATION");
		return srl != null ? srl.getID() : -1;
	}

	/**
	 * The product's standard location in the stock room (STANDARDLOCATIONPERPRODUCT). A standard location is kept per product only,
	 * so size and customer select nothing more. Null if the product has none there.
	 */
	@Override
	public StockRoomLocation getStandardStockRoomLocationForProduct(long stockRoomId, long productId, long sizeId, long relatedCustomerId, boolean customerOwned)
			throws ServerArchipelException {
		// Size, customer and ownership are not used in the query.
		return first(loadLocations(null, " and SRL.STOCKROOM_ID = ? and SRL.STOCKROOMLOCATION_ID in (select SPL.STOCKROOMLOCATION_ID "
				+ "from STANDARDLOCATIONPERPRODUCT SPL where SPL.PRODUCT_ID = ?)", " order by SRL.ROWCODE, SRL.LOCATIONCODE", stockRoomId, productId));
	}

	/** The locations of any stock room with the unique barcode. productModel selects nothing. */
	@Override
	public List<StockRoomLocation> checkStockRoomLocationUniqueID(String uniqueBarCode, String productModel) throws ServerArchipelException {
		// No stock room restriction is applied, so a barcode used in several stock rooms returns
		// all of those locations.
		return loadLocations(null, " and SRL.UNIQUEID = ?", " order by SRL.STOCKROOMLOCATION_ID", uniqueBarCode);
	}

	/**
	 * The products that can get a location of the criteria (stockRoomLocation) as their standard location: those that have stock in
	 * the location's stock room and no standard location there yet.
	 */
	@Override
	public ArrayList getProductsForAddingStandardStockroomLocation(SelectionCriteria sc) throws ServerArchipelException {
		Object locationID = value(sc, "stockRoomLocation");
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<Product> al = new ArrayList<Product>();
		try {
			// A stock definition in the stock room is enough, whatever its quantity. A standard
			// location in any location of that stock room excludes the product.
			stmt = con.prepareStatement("select distinct P.PRODUCT_ID, P.CODE from PRODUCT P, STOCKDEFINITIONPERITEM SDI, STOCKROOMLOCATION SRL "
					+ "where SRL.STOCKROOMLOCATION_ID = ? and SDI.STOCKROOM_ID = SRL.STOCKROOM_ID and P.PRODUCT_ID = SDI.PRODUCT_ID "
					+ "and not exists (select 1 from STANDARDLOCATIONPERPRODUCT SPL, STOCKROOMLOCATION SRL2 where SPL.PRODUCT_ID = P.PRODUCT_ID "
					+ "and SRL2.STOCKROOMLOCATION_ID = SPL.STOCKROOMLOCATION_ID and SRL2.STOCKROOM_ID = SRL.STOCKROOM_ID) order by P.CODE");
			stmt.setObject(1, locationID);
			rs = stmt.executeQuery();
			while (rs.next()) {
				Product product = new Product(rs.getLong(1));
				product.setCode(rs.getString(2));
				al.add(product);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/** Whether the stock room has an emblem location (location type EMBLEMLOCATION 'Y'). */
	@Override
	public boolean existsStandardEmblemLocation(long stockRoomID) throws ServerArchipelException {
		return getStandardEmblemLocation(stockRoomID) != null;
	}

	/** The stock room's first emblem location (location type EMBLEMLOCATION 'Y'); null if none. */
	@Override
	public StockRoomLocation getStandardEmblemLocation(long stockRoomID) throws ServerArchipelException {
		return getStandardStockRoomLocation(stockRoomID, "EMBLEMLOCATION");
	}
}
