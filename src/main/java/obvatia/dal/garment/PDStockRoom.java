package obvatia.dal.garment;

import obvatia.bl.billing.LegalEntity;
import obvatia.bl.customer.Address;
import obvatia.bl.PersistentObject;
import obvatia.bl.garment.DTOPhysicalStockAndReservedStock;
import obvatia.bl.garment.LabelLayout;
import obvatia.bl.garment.LocationType;
import obvatia.bl.garment.OOSAction;
import obvatia.bl.garment.OOSRestriction;
import obvatia.bl.garment.ProductPerStock;
import obvatia.bl.garment.ProductSizeQuality;
import obvatia.bl.garment.QualityGrade;
import obvatia.bl.garment.StockDefinitionPerItem;
import obvatia.bl.garment.StockLabels;
import obvatia.bl.garment.StockRoom;
import obvatia.bl.garment.StockRoomSupplier;
import obvatia.bl.garment.StockValueDTO;
import obvatia.bl.garment.StockroomOOSActions;
import obvatia.bl.garment.WorkOrderLine;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.Supplier;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.StatementHelper;
import obvatia.dal.Transaction;
import obvatia.dto.plant.DTOBusinessUnit;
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
 * Persistence delegate of the stock rooms (STOCKROOM), the business units they service by priority (STOCKROOMSSERVICINGBU)
 * and the value of the stock that a stock reservation per grade holds.
 */
@Repository
public final class PDStockRoom extends PersistenceDelegate<StockRoom> implements IPDStockRoom {

	/**
	 * read() takes these columns by position, so every statement passed to loadStockRooms, and
	 * LOAD, must select them first and in this order. A column added here needs a matching read
	 * and, for writes, a matching place in CREATE, STORE and bindValues.
	 */
	private static final String COLUMNS = "SR.STOCKROOM_ID, SR.CODE, SR.NAME, SR.MANAGEDBYBU_ID, SR.VOLUMECHECK, SR.PASSWORDAPPROVEPO, "
			+ "SR.DELIVERYADDRESS_ID, SR.LEGALENTITY_ID, SR.SYSTEMUSER_ID, SR.TIMESTAMP";

	/** QUALITYGRADE.STOCKVALUATIONMETHOD of the average purchase price (1 is FIFO, as ReceiveItemsInStockProcessing reads them). */
	private static final int VALUATION_AVGPP = 2;

	public PDStockRoom() {
		// The ID is placeholder 1, and bindValues fills 2 to 10 in the order of these columns.
		CREATE = "insert into STOCKROOM (STOCKROOM_ID, CODE, NAME, MANAGEDBYBU_ID, VOLUMECHECK, PASSWORDAPPROVEPO, DELIVERYADDRESS_ID, "
				+ "LEGALENTITY_ID, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(10) + ")";
		LOAD = "select " + COLUMNS + " from STOCKROOM SR where SR.STOCKROOM_ID = ?";
		// bindValues fills placeholders 1 to 9 and returns 10, the index of the STOCKROOM_ID in
		// the where clause.
		STORE = "update STOCKROOM set CODE = ?, NAME = ?, MANAGEDBYBU_ID = ?, VOLUMECHECK = ?, PASSWORDAPPROVEPO = ?, DELIVERYADDRESS_ID = ?, "
				+ "LEGALENTITY_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where STOCKROOM_ID = ?";
		REMOVE = "delete from STOCKROOM where STOCKROOM_ID = ?";
	}

	@Override
	public String getDBColumnByProperty(String property) {
		// "product" and "productCode" name the SDI and P aliases, which only productsPerStockRoom
		// joins. Criteria on them in getCollection or getAllStockRoomsByPriorities would refer to
		// tables those statements lack. Unknown properties give null.
		if ("id".equals(property) || "stockRoom".equals(property)) return "SR.STOCKROOM_ID";
		if ("code".equals(property)) return "SR.CODE";
		if ("name".equals(property)) return "SR.NAME";
		if ("managedByBU".equals(property)) return "SR.MANAGEDBYBU_ID";
		if ("legalEntity".equals(property)) return "SR.LEGALENTITY_ID";
		if ("product".equals(property)) return "SDI.PRODUCT_ID";
		if ("productCode".equals(property)) return "P.CODE";
		return null;
	}

	@Override
	public long create(PreparedStatement stmt, StockRoom stockRoom, long sysUserID) throws Exception {
		// The new ID is set on the object before the insert runs, so the object carries it even
		// when the execute fails.
		long id = getTableNextID(Transaction.getConnection(), "STOCKROOM");
		stockRoom.setID(id);
		stmt.setLong(1, id);
		bindValues(stmt, 2, stockRoom, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, StockRoom stockRoom, long sysUserID) throws Exception {
		int index = bindValues(stmt, 1, stockRoom, sysUserID);
		stmt.setLong(index, stockRoom.getID());
		// When no row is updated, for example because the stock room was removed meanwhile,
		// NO_DATA_FOUND is raised instead of the write passing silently.
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	/**
	 * Binds the nine values after STOCKROOM_ID in the order of CREATE and STORE and returns the
	 * next index: from 2 it returns 11, from 1 it returns 10. The timestamp written is always the
	 * current time, not the object's own.
	 */
	private static int bindValues(PreparedStatement stmt, int index, StockRoom stockRoom, long sysUserID) throws SQLException {
		stmt.setString(index++, stockRoom.getCode());
		stmt.setString(index++, stockRoom.getName());
		// -1 makes setID write NULL for a stock room without a managing business unit.
		setID(stmt, index++, stockRoom.getManagedByBU() == null ? -1 : stockRoom.getManagedByBU().getID());
		stmt.setString(index++, stockRoom.isVolumeCheck() ? "Y" : "N");
		stmt.setString(index++, stockRoom.getPasswordApprovePo());
		setID(stmt, index++, stockRoom.getDeliveryAddress() == null ? -1 : stockRoom.getDeliveryAddress().getID());
		setID(stmt, index++, stockRoom.getLegalEntity() == null ? -1 : stockRoom.getLegalEntity().getID());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	/**
	 * An ID of 0 or less is written as NULL. The callers pass -1 for a missing reference, so a
	 * referenced object whose ID is 0 is stored as no reference as well.
	 */
	private static void setID(PreparedStatement stmt, int index, long id) throws SQLException {
		if (id > 0) {
			stmt.setLong(index, id);
		} else {
			stmt.setNull(index, Types.NUMERIC);
		}
	}

	@Override
	public void loadInfo(PreparedStatement stmt, StockRoom stockRoom) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, stockRoom.getID());
			rs = stmt.executeQuery();
			// Only the first row is read; no row raises NO_DATA_FOUND.
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			read(rs, stockRoom);
		} finally {
			DbUtils.close(rs);
		}
	}

	// reads the columns of COLUMNS, in their order, into the stock room
	private static StockRoom read(ResultSet rs, StockRoom stockRoom) throws SQLException {
		// wasNull must follow the getLong of the same column, because getLong gives 0 for NULL. A
		// NULL reference column becomes a null reference, so a reference of ID 0 written through
		// setID reads back as null. VOLUMECHECK is true only for "Y"; null reads as false.
		stockRoom.setID(rs.getLong(1));
		stockRoom.setCode(rs.getString(2));
		stockRoom.setName(rs.getString(3));
		long id = rs.getLong(4);
		stockRoom.setManagedByBU(rs.wasNull() ? null : new BusinessUnit(id));
		stockRoom.setVolumeCheck("Y".equals(rs.getString(5)));
		stockRoom.setPasswordApprovePo(rs.getString(6));
		id = rs.getLong(7);
		stockRoom.setDeliveryAddress(rs.wasNull() ? null : new Address(id));
		id = rs.getLong(8);
		stockRoom.setLegalEntity(rs.wasNull() ? null : new LegalEntity(id));
		stockRoom.setSystemUserID(rs.getLong(9));
		stockRoom.setTimestamp(rs.getTimestamp(10));
		return stockRoom;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		String sqlWhere = getSQLWhere(sc);
		// The criteria are passed only when they produce a where clause; otherwise nothing is
		// bound.
		return loadStockRooms("select " + COLUMNS + " from STOCKROOM SR" + (sqlWhere != null ? " where " + sqlWhere : "") + " order by SR.CODE",
				sqlWhere != null ? sc : null);
	}

	// the stock rooms of the statement (COLUMNS first), bound by the criteria if given, else by the IDs
	private ArrayList<StockRoom> loadStockRooms(String sql, SelectionCriteria sc, long... ids) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<StockRoom> al = new ArrayList<StockRoom>();
		try {
			stmt = con.prepareStatement(sql);
			// Criteria and IDs exclude each other: with criteria the IDs are not bound. With
			// neither, nothing is bound, which fits a statement without placeholders.
			if (sc != null) {
				doBindVariables(stmt, sc);
			} else {
				for (int i = 0; i < ids.length; i++) {
					stmt.setLong(i + 1, ids[i]);
				}
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(read(rs, new StockRoom()));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	// the first column of the first row as a long, -1 when there is no row or it is null
	private long selectID(String sql, long... ids) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = con.prepareStatement(sql);
			for (int i = 0; i < ids.length; i++) {
				stmt.setLong(i + 1, ids[i]);
			}
			rs = stmt.executeQuery();
			// Only the first row is read. A count(*) always gives a row, so callers test it with >
			// 0. A sum over no rows is NULL and gives -1, which callers clamp to 0 with Math.max.
			if (rs.next()) {
				long id = rs.getLong(1);
				return rs.wasNull() ? -1 : id;
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return -1;
	}

	/**
	 * The stock valuation method and calculation price of the stock of the list's product: the stock reservation per grade of its
	 * first element (callers pass one). The method is the QUALITYGRADE.STOCKVALUATIONMETHOD of the reservation's grade. With the
	 * average purchase price method (2) the price is the AVGPURCHASEPRICE of the latest STOCKVALUEAVGPP row of the reservation's
	 * stock room, product, size, grade and customer; otherwise, or when no such row exists, it is the supplier's purchase price of the
	 * product and size valid today (SUPPLIERPRODUCTPRICE), of defaultSupplierID, or of the stock definition's default supplier when
	 * that is not given (-1). An empty list, or a reservation that does not exist, gives method 0 and price 0.
	 */
	@Override
	public StockValueDTO getProductValue(ArrayList<ProductSizeQuality> prodList, long defaultSupplierID) throws ServerArchipelException {
		StockValueDTO dto = new StockValueDTO();
		if (prodList == null || prodList.isEmpty()) {
			return dto;
		}
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = con.prepareStatement("select QG.STOCKVALUATIONMETHOD, SD.STOCKROOM_ID, SD.PRODUCT_ID, SD.SIZEDEFINITION_ID, SRG.QUALITYGRADE_ID, "
					+ "SD.CUSTOMER_ID, SD.DEFAULTSUPPLIER_ID from STOCKRESERVATIONPERGRADE SRG, STOCKDEFINITIONPERITEM SD, QUALITYGRADE QG "
					+ "where SRG.STOCKRESERVATIONPERGRADE_ID = ? and SD.STOCKDEFINITIONPERITEM_ID = SRG.STOCKDEFINITIONPERITEM_ID "
					+ "and QG.QUALITYGRADE_ID = SRG.QUALITYGRADE_ID");
			// Only the first element is read; the others change nothing.
			stmt.setLong(1, prodList.get(0).getStockReservationPerGrade_ID());
			rs = stmt.executeQuery();
			if (!rs.next()) {
				return dto;
			}
			// A null STOCKVALUATIONMETHOD reads as 0, which is not the average purchase price
			// method.
			int method = rs.getInt(1);
			long stockRoomID = rs.getLong(2);
			long productID = rs.getLong(3);
			long sizeID = rs.getLong(4);
			long gradeID = rs.getLong(5);
			// getLong gives 0 for a null CUSTOMER_ID, which matches the nvl(A.CUSTOMER_LINK_ID, 0)
			// = ? of the general stock below.
			long customerID = rs.getLong(6);
			// A given supplier wins over the definition's default. A null default reads as 0, and
			// then the supplier price is skipped.
			long supplierID = defaultSupplierID > 0 ? defaultSupplierID : rs.getLong(7);
			// Set to null so that the finally block closes only the statement still open when it
			// runs.
			DbUtils.close(rs, stmt);
			rs = null;
			stmt = null;
			dto.setStockValuationMethod(method);
			Double price = null;
			// Descending order puts the latest row first; on the same TRANSACTIONDATE the highest
			// ID wins. A row found stops the fallback even when its price is 0 or null, since
			// getDouble gives 0 for null.
			if (method == VALUATION_AVGPP) {
				stmt = con.prepareStatement("select A.AVGPURCHASEPRICE from STOCKVALUEAVGPP A, PRODUCT_LINK P, SIZEDEFINITION_LINK SZ "
						+ "where A.PRODUCT_LINK_ID = P.PRODUCT_LINK_ID and A.SIZEDEFINITION_LINK_ID = SZ.SIZEDEFINITION_LINK_ID "
						+ "and A.STOCKROOM_ID = ? and P.PRODUCT_ID = ? and SZ.SIZEDEFINITION_ID = ? and A.QUALITYGRADE_ID = ? "
						+ "and nvl(A.CUSTOMER_LINK_ID, 0) = ? order by A.TRANSACTIONDATE desc, A.STOCKVALUEAVGPP_ID desc");
				stmt.setLong(1, stockRoomID);
				stmt.setLong(2, productID);
				stmt.setLong(3, sizeID);
				stmt.setLong(4, gradeID);
				stmt.setLong(5, customerID);
				rs = stmt.executeQuery();
				if (rs.next()) {
					price = rs.getDouble(1);
				}
				DbUtils.close(rs, stmt);
				rs = null;
				stmt = null;
			}
			// Only the price with the latest start date not after today is taken. With no such row
			// the price stays null and the result is 0.
			if (price == null && supplierID > 0) {
				stmt = con.prepareStatement("select SPP.PURCHASEPRICE from SUPPLIERPRODUCT SP, PRODUCTSIZEPERSUPPRODUCT PS, SUPPLIERPRODUCTPRICE SPP "
						+ "where SP.SUPPLIER_ID = ? and PS.SUPPLIERPRODUCT_ID = SP.SUPPLIERPRODUCT_ID and PS.PRODUCT_ID = ? and PS.SIZEDEFINITION_ID = ? "
						+ "and SPP.SUPPLIERPRODUCT_ID = SP.SUPPLIERPRODUCT_ID and SPP.STARTDATE <= ? order by SPP.STARTDATE desc");
				stmt.setLong(1, supplierID);
				stmt.setLong(2, productID);
				stmt.setLong(3, sizeID);
				stmt.setDate(4, new java.sql.Date(System.currentTimeMillis()));
				rs = stmt.executeQuery();
				if (rs.next()) {
					price = rs.getDouble(1);
				}
			}
			dto.setCalculationPrice(price == null ? 0 : price);
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return dto;
	}

	/**
	 * As getProductValue(prodList, defaultSupplierID). The callers that book a stock transaction pass true; the flag changes nothing.
	 */
	@Override
	public StockValueDTO getProductValue(ArrayList<ProductSizeQuality> prodList, long defaultSupplierID, boolean forStockTransaction)
			throws ServerArchipelException {
		return getProductValue(prodList, defaultSupplierID);
	}

	@Override
	public DTOBusinessUnit getManagedByBUForStockRoom(long stockRoomID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = con.prepareStatement("select BU.BUSINESSUNIT_ID, BU.CODE, BU.DESCRIPTION, BU.PLANT_ID, BU.STATUSBARCOLOR "
					+ "from BUSINESSUNIT BU, STOCKROOM SR where SR.STOCKROOM_ID = ? and BU.BUSINESSUNIT_ID = SR.MANAGEDBYBU_ID");
			stmt.setLong(1, stockRoomID);
			rs = stmt.executeQuery();
			if (rs.next()) {
				return new DTOBusinessUnit(rs.getLong(1), rs.getString(2), rs.getString(3), rs.getLong(4), rs.getString(5));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return null;
	}

	@Override
	public boolean isBUServicingStockroom(long stockRoomID, long businessUnitID) throws ServerArchipelException {
		// Only the first row is read, so duplicate service rows still give true.
		return selectID("select 1 from STOCKROOMSSERVICINGBU SBU where SBU.STOCKROOM_ID = ? and SBU.BUSINESSUNIT_ID = ?", stockRoomID,
				businessUnitID) == 1;
	}

	@Override
	public boolean isBUManagedByStockroom(long stockRoomID, long businessUnitID) throws ServerArchipelException {
		// A stock room without a managing business unit never matches, so this gives false.
		return selectID("select 1 from STOCKROOM SR where SR.STOCKROOM_ID = ? and SR.MANAGEDBYBU_ID = ?", stockRoomID, businessUnitID) == 1;
	}

	@Override
	public StockRoom getStockRoomWithHighestPriorityForBusinessUnit(long businessUnitID) throws ServerArchipelException {
		// The lowest PRIORITY number is the highest priority. When several rooms share it, the
		// lowest STOCKROOM_ID wins.
		ArrayList<StockRoom> al = loadStockRooms("select " + COLUMNS + " from STOCKROOM SR, STOCKROOMSSERVICINGBU SBU "
				+ "where SBU.STOCKROOM_ID = SR.STOCKROOM_ID and SBU.BUSINESSUNIT_ID = ? and SBU.PRIORITY = (select min(SBU2.PRIORITY) "
				+ "from STOCKROOMSSERVICINGBU SBU2 where SBU2.BUSINESSUNIT_ID = SBU.BUSINESSUNIT_ID) order by SR.STOCKROOM_ID", null, businessUnitID);
		return al.isEmpty() ? null : al.get(0);
	}

	/**
	 * The stock rooms that service the business unit, by priority. serviceEmblems and fromWorkOrder change nothing.
	 */
	@Override
	public ArrayList<StockRoom> getAllStockRoomsServicedByBUForCombo(BusinessUnit bu, boolean serviceEmblems, boolean fromWorkOrder)
			throws ServerArchipelException {
		// No business unit gives an empty list rather than a failure.
		if (bu == null) {
			return new ArrayList<StockRoom>();
		}
		return loadStockRooms("select " + COLUMNS + " from STOCKROOM SR, STOCKROOMSSERVICINGBU SBU where SBU.STOCKROOM_ID = SR.STOCKROOM_ID "
				+ "and SBU.BUSINESSUNIT_ID = ? order by SBU.PRIORITY, SR.CODE", null, bu.getID());
	}

	@Override
	public StockRoom getDefaultStockroomForPLPC(long customerID, long productID, long sizeID, long finishingMethodID, long reasonCodeID,
			boolean checkExistingPLPC) throws ServerArchipelException {
		return getDefaultStockroomForPLPC(customerID, productID, sizeID, finishingMethodID, reasonCodeID, checkExistingPLPC, -1);
	}

	/**
	 * The default stock room of a customer's product list line:
	 * with checkExistingPLPC, null unless the customer has an active PRODUCTLISTPERCUSTOMER line of the product, size and (when
	 * given) finishing method. Then the first that is set of: the STOCKROOMSPERREASONCODE default of the reason code (for the
	 * business unit when given, else any), the product group's DEFAULTSTOCKROOM_ID, the customer's ORDERINGSTOCKROOM_ID.
	 */
	@Override
	public StockRoom getDefaultStockroomForPLPC(long customerID, long productID, long sizeID, long finishingMethodID, long reasonCodeID,
			boolean checkExistingPLPC, long businessUnitID) throws ServerArchipelException {
		// Each (? <= 0 or ...) test needs the value twice, once per placeholder. A
		// finishingMethodID of 0 or less matches any finishing method. A line whose DATEINACTIVE
		// is later than now still counts as active.
		if (checkExistingPLPC && selectID("select 1 from PRODUCTLISTPERCUSTOMER PLPC where PLPC.CUSTOMER_ID = ? and PLPC.PRODUCT_ID = ? "
				+ "and PLPC.SIZEDEFINITION_ID = ? and (? <= 0 or PLPC.FINISHINGMETHOD_ID = ?) and (PLPC.DATEINACTIVE is null or PLPC.DATEINACTIVE > sysdate)",
				customerID, productID, sizeID, finishingMethodID, finishingMethodID) != 1) {
			return null;
		}
		long stockRoomID = -1;
		if (reasonCodeID > 0) {
			// Of several reason code rows, the one with the lowest ID wins. businessUnitID -1, as
			// the six-argument form passes it, accepts any business unit.
			stockRoomID = selectID("select SRC.DEFAULTSTOCKROOM_ID from STOCKROOMSPERREASONCODE SRC where SRC.REASONCODE_ID = ? "
					+ "and SRC.DEFAULTSTOCKROOM_ID is not null and (? <= 0 or SRC.BUSINESSUNIT_ID = ?) order by SRC.STOCKROOMSPERREASONCODE_ID",
					reasonCodeID, businessUnitID, businessUnitID);
		}
		// selectID gives -1 both for no row and for a null column, so each step falls through to
		// the next in either case.
		if (stockRoomID <= 0) {
			stockRoomID = selectID("select PG.DEFAULTSTOCKROOM_ID from PRODUCT P, PRODUCTGROUP PG where P.PRODUCT_ID = ? "
					+ "and PG.PRODUCTGROUP_ID = P.PRODUCTGROUP_ID", productID);
		}
		if (stockRoomID <= 0) {
			stockRoomID = selectID("select C.ORDERINGSTOCKROOM_ID from CUSTOMER C where C.CUSTOMER_ID = ?", customerID);
		}
		if (stockRoomID <= 0) {
			return null;
		}
		// A default ID that names no stock room gives null.
		ArrayList<StockRoom> al = loadStockRooms(LOAD, null, stockRoomID);
		return al.isEmpty() ? null : al.get(0);
	}

	/** The stock room's own legal entity, else that of the business unit that manages it; -1 if neither has one. */
	@Override
	public long getStockroomLegalEntity(long stockRoomID) throws ServerArchipelException {
		return selectID("select nvl(SR.LEGALENTITY_ID, (select BU.LEGALENTITY_ID from BUSINESSUNIT BU where BU.BUSINESSUNIT_ID = SR.MANAGEDBYBU_ID)) "
				+ "from STOCKROOM SR where SR.STOCKROOM_ID = ?", stockRoomID);
	}

	@Override
	public long getPlantForStockroom(long stockRoomID) throws ServerArchipelException {
		return selectID("select BU.PLANT_ID from BUSINESSUNIT BU, STOCKROOM SR where SR.STOCKROOM_ID = ? and BU.BUSINESSUNIT_ID = SR.MANAGEDBYBU_ID",
				stockRoomID);
	}

	// the stock definitions of the customer's stock (as PDStockReservationPerGrade selects it): the related customer's own stock, owned
	// or not, when a customer is given, else the general stock
	private static String customerStock(long customerID, boolean customerOwned) {
		// With a customer, only its definitions with exactly the asked owned flag are selected.
		// Without one, the definitions with no customer (null or 0) that are not customer owned
		// are selected.
		return customerID > 0 ? " and SDI.CUSTOMER_ID = ? and nvl(SDI.CUSTOMEROWNED, 'N') = '" + (customerOwned ? "Y" : "N") + "'"
				: " and nvl(SDI.CUSTOMER_ID, 0) = 0 and nvl(SDI.CUSTOMEROWNED, 'N') = 'N'";
	}

	/**
	 * The stock of the work order line's product and size in its requested grade (any grade if it has none) in the stock room (any
	 * room if -1), of the customer's stock: physical = the reservations' non-unique quantity plus the unique, modified and non-unique
	 * quantities on their locations (as PDStockValueAvgpp totals them); reserved = the unique, modified and non-unique quantities reserved.
	 */
	@Override
	public DTOPhysicalStockAndReservedStock getPhysicalAndReservedStock(long customerID, boolean customerOwned, WorkOrderLine wol, long stockRoomID)
			throws ServerArchipelException {
		DTOPhysicalStockAndReservedStock dto = new DTOPhysicalStockAndReservedStock();
		// A line without a requested grade binds -1, which the (? <= 0 or ...) test reads as any
		// grade; a stockRoomID of -1 likewise means any room.
		long gradeID = wol.getRequestedGrade() != null ? wol.getRequestedGrade().getID() : -1;
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// Physical stock per reservation is its non-unique quantity plus all quantities on its
			// locations. For example, QTYNONUNIQUE 3 with location rows (2, 0, 1) and (1, 1, 0)
			// gives 3 + 5 = 8. customerOwned goes in as a literal through customerStock, so only a
			// customer above 0 adds a placeholder, bound last below.
			stmt = con.prepareStatement("select sum(nvl(SRG.QTYNONUNIQUE, 0) + nvl((select sum(SQ.QTYUNIQUE + SQ.QTYUNIQUEWITHMODIFICATIONS + SQ.QTYNONUNIQUE) "
					+ "from STOCKQUANTITY SQ where SQ.STOCKRESERVATIONPERGRADE_ID = SRG.STOCKRESERVATIONPERGRADE_ID), 0)), "
					+ "sum(nvl(SRG.QTYUNIQUERESERVED, 0) + nvl(SRG.QTYUNIQUEWIITHMODIFRESERVED, 0) + nvl(SRG.QTYNONUNIQUERESERVED, 0)) "
					+ "from STOCKRESERVATIONPERGRADE SRG, STOCKDEFINITIONPERITEM SDI where SDI.STOCKDEFINITIONPERITEM_ID = SRG.STOCKDEFINITIONPERITEM_ID "
					+ "and SDI.PRODUCT_ID = ? and SDI.SIZEDEFINITION_ID = ? and (? <= 0 or SDI.STOCKROOM_ID = ?) and (? <= 0 or SRG.QUALITYGRADE_ID = ?)"
					+ customerStock(customerID, customerOwned));
			int index = 1;
			stmt.setLong(index++, wol.getProduct().getID());
			stmt.setLong(index++, wol.getSizeDefinition().getID());
			stmt.setLong(index++, stockRoomID);
			stmt.setLong(index++, stockRoomID);
			stmt.setLong(index++, gradeID);
			stmt.setLong(index++, gradeID);
			if (customerID > 0) {
				stmt.setLong(index++, customerID);
			}
			rs = stmt.executeQuery();
			// A sum over no rows is null, and getLong reads it as 0.
			if (rs.next()) {
				dto.setPhysicalStock(rs.getLong(1));
				dto.setReservedStock(rs.getLong(2));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return dto;
	}

	/**
	 * Whether another open line (ordered less filled less cancelled above 0) of the given work orders, processed from the stock room
	 * (any if -1), asks for the work order line's product and size in a lower grade than the line's requested grade: one of a higher
	 * QUALITYGRADE.PRIORITY number. With a customer, only the lines of that customer's work orders count.
	 * customerOwned: the work orders' own flag; no column of the work order holds it, so it selects nothing.
	 */
	@Override
	public boolean existsLowerGradeRequest(long customerID, boolean customerOwned, WorkOrderLine wol, long stockRoomID, ArrayList<Long> workOrderIDs)
			throws ServerArchipelException {
		// Returns before the statement is built, because an empty list would make an invalid in
		// (). Without a requested grade there is nothing to compare against.
		if (workOrderIDs == null || workOrderIDs.isEmpty() || wol.getRequestedGrade() == null) {
			return false;
		}
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// A line is open when ordered less filled less cancelled is above 0. For example, 10 -
			// 6 - 3 = 1 is open, while 10 - 6 - 4 = 0 is not. A higher PRIORITY number is a lower
			// grade.
			stmt = con.prepareStatement("select count(*) from WORKORDERLINE WOL, WORKORDER WO, PRODUCT_LINK PL, SIZEDEFINITION_LINK SZL, QUALITYGRADE QG, "
					+ "QUALITYGRADE QGW where WO.WORKORDER_ID = WOL.WORKORDER_ID and WOL.WORKORDER_ID in (" + getParams(workOrderIDs.size()) + ") "
					+ "and WOL.WORKORDERLINE_ID <> ? and PL.PRODUCT_LINK_ID = WOL.PRODUCT_LINK_ID and PL.PRODUCT_ID = ? "
					+ "and SZL.SIZEDEFINITION_LINK_ID = WOL.SIZEDEFINITION_LINK_ID and SZL.SIZEDEFINITION_ID = ? "
					+ "and nvl(WOL.QUANTITYORDERED, 0) - nvl(WOL.QUANTITYFILLED, 0) - nvl(WOL.QUANTITYCANCELLED, 0) > 0 "
					+ "and QG.QUALITYGRADE_ID = WOL.REQUESTEDGRADE_ID and QGW.QUALITYGRADE_ID = ? and QG.PRIORITY > QGW.PRIORITY "
					+ "and (? <= 0 or WO.PROCESSINGSTOCKROOM_ID = ?) and (? <= 0 or WO.CUSTOMER_LINK_ID = ?)");
			// Binding follows the text: the work order IDs, then line, product, size, grade, the
			// stock room twice and the customer twice.
			int index = 1;
			for (Long id : workOrderIDs) {
				stmt.setLong(index++, id);
			}
			stmt.setLong(index++, wol.getID());
			stmt.setLong(index++, wol.getProduct().getID());
			stmt.setLong(index++, wol.getSizeDefinition().getID());
			stmt.setLong(index++, wol.getRequestedGrade().getID());
			stmt.setLong(index++, stockRoomID);
			stmt.setLong(index++, stockRoomID);
			stmt.setLong(index++, customerID);
			stmt.setLong(index++, customerID);
			rs = stmt.executeQuery();
			return rs.next() && rs.getLong(1) > 0;
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return false;
	}

	@Override
	public ArrayList<StockRoom> getAllStockRoomsManagedByBU(BusinessUnit bu) throws ServerArchipelException {
		return loadStockRooms("select " + COLUMNS + " from STOCKROOM SR where SR.MANAGEDBYBU_ID = ? order by SR.CODE", null, bu.getID());
	}

	/** The stock rooms that service the business unit and no other one, by code. */
	@Override
	public ArrayList<StockRoom> getAllStockRoomsServiceOneBUForCombo(BusinessUnit bu) throws ServerArchipelException {
		// A room that also services any other business unit is left out.
		return loadStockRooms("select " + COLUMNS + " from STOCKROOM SR, STOCKROOMSSERVICINGBU SBU where SBU.STOCKROOM_ID = SR.STOCKROOM_ID "
				+ "and SBU.BUSINESSUNIT_ID = ? and not exists (select 1 from STOCKROOMSSERVICINGBU SBU2 where SBU2.STOCKROOM_ID = SR.STOCKROOM_ID "
				+ "and SBU2.BUSINESSUNIT_ID <> SBU.BUSINESSUNIT_ID) order by SR.CODE", null, bu.getID());
	}

	/**
	 * The stock rooms that the business unit manages or that service it, by code. userID: nothing in the tables links stock rooms
	 * to users, so it selects nothing more.
	 */
	@Override
	public ArrayList<StockRoom> getAllStockRoomsServicedByOrManagedByBU(long userID, BusinessUnit bu) throws ServerArchipelException {
		// The business unit ID is bound once per placeholder. exists, rather than a join, keeps a
		// room that is both managed by and servicing the business unit from being listed twice.
		return loadStockRooms("select " + COLUMNS + " from STOCKROOM SR where SR.MANAGEDBYBU_ID = ? or exists (select 1 from STOCKROOMSSERVICINGBU SBU "
				+ "where SBU.STOCKROOM_ID = SR.STOCKROOM_ID and SBU.BUSINESSUNIT_ID = ?) order by SR.CODE", null, bu.getID(), bu.getID());
	}

	/**
	 * The stock rooms managed by a business unit of the plant, by code. typeOfMerchandise: no column of a stock room holds it, so it
	 * selects nothing.
	 */
	@Override
	public ArrayList<StockRoom> getAllStockRoomsLinkedToPlant(Plant plant, int typeOfMerchandise) throws ServerArchipelException {
		return loadStockRooms("select " + COLUMNS + " from STOCKROOM SR, BUSINESSUNIT BU where BU.BUSINESSUNIT_ID = SR.MANAGEDBYBU_ID "
				+ "and BU.PLANT_ID = ? order by SR.CODE", null, plant.getID());
	}

	/**
	 * Of the stock rooms that service the business unit, the one with the highest priority that holds stock of the work order
	 * line's product and size; else the one with the highest priority. Null if none services it.
	 */
	@Override
	public StockRoom getStockRoomWithHigherPriorityForWOL(long buID, long workOrderLineID) throws ServerArchipelException {
		// Only quantities on locations (STOCKQUANTITY) count as stock here, not SRG.QTYNONUNIQUE.
		// Ties are broken by STOCKROOM_ID, as in getStockRoomWithHighestPriorityForBusinessUnit,
		// so the fallback below picks by the same rule.
		ArrayList<StockRoom> al = loadStockRooms("select " + COLUMNS + " from STOCKROOM SR, STOCKROOMSSERVICINGBU SBU where SBU.STOCKROOM_ID = SR.STOCKROOM_ID "
				+ "and SBU.BUSINESSUNIT_ID = ? and exists (select 1 from STOCKDEFINITIONPERITEM SDI, STOCKRESERVATIONPERGRADE SRG, STOCKQUANTITY SQ, "
				+ "WORKORDERLINE WOL, PRODUCT_LINK PL, SIZEDEFINITION_LINK SZL where WOL.WORKORDERLINE_ID = ? and PL.PRODUCT_LINK_ID = WOL.PRODUCT_LINK_ID "
				+ "and SZL.SIZEDEFINITION_LINK_ID = WOL.SIZEDEFINITION_LINK_ID and SDI.STOCKROOM_ID = SR.STOCKROOM_ID and SDI.PRODUCT_ID = PL.PRODUCT_ID "
				+ "and SDI.SIZEDEFINITION_ID = SZL.SIZEDEFINITION_ID and SRG.STOCKDEFINITIONPERITEM_ID = SDI.STOCKDEFINITIONPERITEM_ID "
				+ "and SQ.STOCKRESERVATIONPERGRADE_ID = SRG.STOCKRESERVATIONPERGRADE_ID and SQ.QTYUNIQUE + SQ.QTYUNIQUEWITHMODIFICATIONS + SQ.QTYNONUNIQUE > 0) "
				+ "order by SBU.PRIORITY, SR.STOCKROOM_ID", null, buID, workOrderLineID);
		return al.isEmpty() ? getStockRoomWithHighestPriorityForBusinessUnit(buID) : al.get(0);
	}

	/** The suppliers linked to the stock room (STOCKROOMSUPPLIER), by supplier number. */
	@Override
	public List<StockRoomSupplier> getAllSuppliers(long stockroomID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<StockRoomSupplier> al = new ArrayList<StockRoomSupplier>();
		try {
			stmt = con.prepareStatement("select SU.SUPPLIER_ID, SU.SUPPLIERNUMBER, SU.NAME, SU.SUPPLIERTYPE from STOCKROOMSUPPLIER SRS, SUPPLIER SU "
					+ "where SRS.STOCKROOM_ID = ? and SU.SUPPLIER_ID = SRS.SUPPLIER_ID order by SU.SUPPLIERNUMBER");
			stmt.setLong(1, stockroomID);
			rs = stmt.executeQuery();
			while (rs.next()) {
				Supplier supplier = new Supplier(rs.getLong(1));
				supplier.setSupplierNumber(rs.getInt(2));
				supplier.setName(rs.getString(3));
				supplier.setSupplierType(rs.getInt(4));
				StockRoomSupplier link = new StockRoomSupplier();
				link.setStockroom(new StockRoom(stockroomID));
				link.setSupplier(supplier);
				al.add(link);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	@Override
	public void removeSupplier(long stockroomID, long supplierID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		try {
			stmt = con.prepareStatement("delete from STOCKROOMSUPPLIER where STOCKROOM_ID = ? and SUPPLIER_ID = ?");
			stmt.setLong(1, stockroomID);
			stmt.setLong(2, supplierID);
			stmt.executeUpdate();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}

	/**
	 * Whether the supplier's link to the stock room can be deleted: 0 yes; 1 no, it is the default supplier of
	 * a stock definition of the stock room; 2 no, a purchase order of the stock room is placed with it.
	 */
	@Override
	public int canDeleteStockRoomSupplier(long stockRoomID, long supplierID) throws ServerArchipelException {
		// The default-supplier check runs first, so a supplier that matches both checks gives 1.
		if (selectID("select count(*) from STOCKDEFINITIONPERITEM SDI where SDI.STOCKROOM_ID = ? and SDI.DEFAULTSUPPLIER_ID = ?", stockRoomID,
				supplierID) > 0) {
			return 1;
		}
		if (selectID("select count(*) from PURCHASEORDERHEADER POH where POH.STOCKROOM_ID = ? and POH.SUPPLIER_ID = ?", stockRoomID, supplierID) > 0) {
			return 2;
		}
		return 0;
	}

	/** Whether the supplier has a supplier product for the product (PRODUCTSIZEPERSUPPRODUCT). */
	@Override
	public boolean supplierProductDefined(long supplierID, long productID) throws ServerArchipelException {
		return selectID("select count(*) from SUPPLIERPRODUCT SP, PRODUCTSIZEPERSUPPRODUCT PS where SP.SUPPLIER_ID = ? "
				+ "and PS.SUPPLIERPRODUCT_ID = SP.SUPPLIERPRODUCT_ID and PS.PRODUCT_ID = ?", supplierID, productID) > 0;
	}

	/** The password that approves the stock room's purchase orders (PASSWORDAPPROVEPO), null if none. */
	@Override
	public String getStockroomPassword(long stockRoomID) throws ServerArchipelException {
		ArrayList<StockRoom> al = loadStockRooms(LOAD, null, stockRoomID);
		return al.isEmpty() ? null : al.get(0).getPasswordApprovePo();
	}

	/** The area codes of the stock room's locations. */
	@Override
	public ArrayList<String> getStockRoomAreaCodes(long stockRoomID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<String> al = new ArrayList<String>();
		try {
			stmt = con.prepareStatement("select distinct SRL.AREACODE from STOCKROOMLOCATION SRL where SRL.STOCKROOM_ID = ? and SRL.AREACODE is not null "
					+ "order by SRL.AREACODE");
			stmt.setLong(1, stockRoomID);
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

	/** Whether items of a defect grade (QUALITYGRADE.DEFECTITEM 'Y') are on stock in the stock room. */
	@Override
	public boolean existDefectItemsInStock(long stockRoomID) throws ServerArchipelException {
		return selectID("select count(*) from STOCKDEFINITIONPERITEM SDI, STOCKRESERVATIONPERGRADE SRG, QUALITYGRADE QG where SDI.STOCKROOM_ID = ? "
				+ "and SRG.STOCKDEFINITIONPERITEM_ID = SDI.STOCKDEFINITIONPERITEM_ID and QG.QUALITYGRADE_ID = SRG.QUALITYGRADE_ID and QG.DEFECTITEM = 'Y' "
				+ "and nvl(SRG.QTYNONUNIQUE, 0) + nvl((select sum(SQ.QTYUNIQUE + SQ.QTYUNIQUEWITHMODIFICATIONS + SQ.QTYNONUNIQUE) from STOCKQUANTITY SQ "
				+ "where SQ.STOCKRESERVATIONPERGRADE_ID = SRG.STOCKRESERVATIONPERGRADE_ID), 0) > 0", stockRoomID) > 0;
	}

	/**
	 * The quantity on stock in the stock room of the product, size and grade, of every stock definition (as PDStockValueAvgpp totals
	 * it); with onlyNotUnique the non-unique items only.
	 */
	@Override
	public long getActualStock(long stockRoomID, long productID, long sizeDefinitionID, long qualityGradeID, boolean onlyNotUnique)
			throws ServerArchipelException {
		// For example, no reservation in the grade makes the sum null, selectID gives -1, and the
		// result is 0. A negative total is also returned as 0.
		long qty = selectID("select sum(nvl(SRG.QTYNONUNIQUE, 0) + nvl((select sum(" + (onlyNotUnique ? "SQ.QTYNONUNIQUE"
				: "SQ.QTYUNIQUE + SQ.QTYUNIQUEWITHMODIFICATIONS + SQ.QTYNONUNIQUE") + ") from STOCKQUANTITY SQ "
				+ "where SQ.STOCKRESERVATIONPERGRADE_ID = SRG.STOCKRESERVATIONPERGRADE_ID), 0)) from STOCKDEFINITIONPERITEM SDI, STOCKRESERVATIONPERGRADE SRG "
				+ "where SDI.STOCKROOM_ID = ? and SDI.PRODUCT_ID = ? and SDI.SIZEDEFINITION_ID = ? and SRG.STOCKDEFINITIONPERITEM_ID = SDI.STOCKDEFINITIONPERITEM_ID "
				+ "and SRG.QUALITYGRADE_ID = ?", stockRoomID, productID, sizeDefinitionID, qualityGradeID);
		return Math.max(qty, 0);
	}

	// the stock rooms that service a business unit of the user's group (BUSINESSUNITSPERUSERGROUP, as PDBusinessUnitPerUserGroup joins it)
	private static final String SERVICING_USERGROUP = "exists (select 1 from STOCKROOMSSERVICINGBU SBU, BUSINESSUNITSPERUSERGROUP BB, SYSTEMUSER S "
			+ "where SBU.STOCKROOM_ID = SR.STOCKROOM_ID and BB.BUSINESSUNIT_ID = SBU.BUSINESSUNIT_ID and BB.USERGROUP_ID = S.USERGROUP_ID "
			+ "and S.SYSTEMUSER_ID = ?%s)";

	/** The stock rooms that service a business unit of the user's user group, by code. */
	@Override
	public ArrayList<StockRoom> getAllStockRoomsServicedByUserGroupForCombo(long userID) throws ServerArchipelException {
		return loadStockRooms("select " + COLUMNS + " from STOCKROOM SR where " + String.format(SERVICING_USERGROUP, "") + " order by SR.CODE", null,
				userID);
	}

	/** The stock rooms that service the business unit, when it is one of the user's user group, by code. */
	@Override
	public ArrayList<StockRoom> getAllStockRoomsServicedByUserGroupForCombo(long userID, BusinessUnit bu) throws ServerArchipelException {
		return loadStockRooms("select " + COLUMNS + " from STOCKROOM SR where " + String.format(SERVICING_USERGROUP, " and SBU.BUSINESSUNIT_ID = ?")
				+ " order by SR.CODE", null, userID, bu.getID());
	}

	/** The stock rooms that service a business unit of the user's user group, and the given stock room, by code. */
	@Override
	public ArrayList<StockRoom> getAllStockRoomsServicedByUserGroupAndStockroomForCombo(long userID, long stockRoomID) throws ServerArchipelException {
		// SR.STOCKROOM_ID = ? comes before the subquery, so the stock room is bound before the
		// user. The given stock room is listed even when it services none of the group's business
		// units.
		return loadStockRooms("select " + COLUMNS + " from STOCKROOM SR where SR.STOCKROOM_ID = ? or " + String.format(SERVICING_USERGROUP, "")
				+ " order by SR.CODE", null, stockRoomID, userID);
	}

	/** The stock rooms managed by a business unit of a plant with a code in the range, that service the user's user group, by code. */
	@Override
	public ArrayList<StockRoom> getAllStockRoomsLinkedToPlantAndUserForCombo(String fromPlant, String toPlant, long userID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<StockRoom> al = new ArrayList<StockRoom>();
		try {
			stmt = con.prepareStatement("select " + COLUMNS + " from STOCKROOM SR, BUSINESSUNIT BU, PLANT P where BU.BUSINESSUNIT_ID = SR.MANAGEDBYBU_ID "
					+ "and P.PLANT_ID = BU.PLANT_ID and P.CODE >= ? and P.CODE <= ? and " + String.format(SERVICING_USERGROUP, "") + " order by SR.CODE");
			// Plant codes compare as text with both ends included: "A" to "C" takes "B7" but not
			// "C1".
			stmt.setString(1, fromPlant);
			stmt.setString(2, toPlant);
			stmt.setLong(3, userID);
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(read(rs, new StockRoom()));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * The stock rooms managed by a business unit of the plant, by code. typeOfMerchandise: no column of a stock room holds it, so it
	 * selects nothing.
	 */
	@Override
	public ArrayList<StockRoom> getAllStockRoomsTOM(int typeOfMerchandise, long plantID) throws ServerArchipelException {
		return loadStockRooms("select " + COLUMNS + " from STOCKROOM SR, BUSINESSUNIT BU where BU.BUSINESSUNIT_ID = SR.MANAGEDBYBU_ID "
				+ "and BU.PLANT_ID = ? order by SR.CODE", null, plantID);
	}

	/** The stock rooms that service the customer's default business unit and keep the product (a stock definition of it), by priority. */
	@Override
	public ArrayList<StockRoom> getAllStockRoomsServicedByBUForCustomerProduct(long customerID, long productID) throws ServerArchipelException {
		return loadStockRooms("select " + COLUMNS + " from STOCKROOM SR, STOCKROOMSSERVICINGBU SBU, CUSTOMER C where C.CUSTOMER_ID = ? "
				+ "and SBU.BUSINESSUNIT_ID = C.DEFAULTBUSINESSUNIT_ID and SR.STOCKROOM_ID = SBU.STOCKROOM_ID and exists (select 1 from STOCKDEFINITIONPERITEM SDI "
				+ "where SDI.STOCKROOM_ID = SR.STOCKROOM_ID and SDI.PRODUCT_ID = ?) order by SBU.PRIORITY, SR.CODE", null, customerID, productID);
	}

	/**
	 * The stock rooms that service the business unit and that the criteria (code, name, managedByBU ...) select, by priority; with
	 * justFirstRecord only the first.
	 */
	@Override
	public ArrayList<StockRoom> getAllStockRoomsByPriorities(SelectionCriteria sc, BusinessUnit bu, boolean justFirstRecord) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<StockRoom> al = new ArrayList<StockRoom>();
		try {
			String sqlWhere = getSQLWhere(sc);
			// The criteria are wrapped in parentheses so that an or inside them cannot escape the
			// business unit condition. The business unit is placeholder 1, so the criteria bind
			// from 2.
			stmt = con.prepareStatement("select " + COLUMNS + " from STOCKROOM SR, STOCKROOMSSERVICINGBU SBU where SBU.STOCKROOM_ID = SR.STOCKROOM_ID "
					+ "and SBU.BUSINESSUNIT_ID = ?" + (sqlWhere != null ? " and (" + sqlWhere + ")" : "") + " order by SBU.PRIORITY, SR.CODE");
			stmt.setLong(1, bu.getID());
			if (sqlWhere != null) {
				doBindVariables(2, stmt, sc);
			}
			rs = stmt.executeQuery();
			// With justFirstRecord the loop stops after one room. The size check comes after
			// rs.next(), so one further row is fetched and dropped.
			while (rs.next() && !(justFirstRecord && al.size() == 1)) {
				al.add(read(rs, new StockRoom()));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/** The suppliers linked to the stock room that have a supplier product for the product. */
	@Override
	public ArrayList<StockRoomSupplier> getStockRoomSuppliersPerProduct(long stockRoomID, long productID) throws ServerArchipelException {
		ArrayList<StockRoomSupplier> al = new ArrayList<StockRoomSupplier>();
		for (StockRoomSupplier link : getAllSuppliers(stockRoomID)) {
			if (supplierProductDefined(link.getSupplier().getID(), productID)) {
				al.add(link);
			}
		}
		return al;
	}

	/**
	 * Whether the stock room has a check-in location (location type CHECKINLOCATION 'Y'). shipTo: it changes nothing.
	 */
	@Override
	public boolean hasCheckInLocation(long stockroomID, int shipTo) throws ServerArchipelException {
		return selectID("select count(*) from STOCKROOMLOCATION SRL, LOCATIONTYPE LT where SRL.STOCKROOM_ID = ? and LT.LOCATIONTYPE_ID = SRL.LOCATIONTYPE_ID "
				+ "and LT.CHECKINLOCATION = 'Y'", stockroomID) > 0;
	}

	/**
	 * Whether a stock room of the plant registers picking (one of its REGISTERPICKINGFOR... flags, as PickListGenerator and the work
	 * order delegate read them, is 'Y').
	 */
	@Override
	public boolean hasStockRoomsRegisteredForPickingFromStock(long plantID) throws ServerArchipelException {
		return selectID("select count(*) from STOCKROOM SR, BUSINESSUNIT BU where BU.BUSINESSUNIT_ID = SR.MANAGEDBYBU_ID and BU.PLANT_ID = ? "
				+ "and (SR.REGISTERPICKINGFORMOUNTING = 'Y' or SR.REGISTERPICKINGFORSALESNOTE = 'Y' or SR.REGISTERPICKINGFORSTOCKDELIVER = 'Y')", plantID) > 0;
	}

	// the grade of the quantities: the given one (bound after the other values, see values), else the kind that the flags name (new;
	// used defect; used not defect), as PDStockReservationPerGrade selects grade types
	private static String gradeSelection(String gradeColumn, long qualityGradeID, boolean newItem, boolean defectItem) {
		// With a grade, its placeholder comes last in the statement, which is why values() appends
		// the grade last. Without one, newItem selects every new grade and ignores defectItem;
		// otherwise it selects the used grades whose DEFECTITEM equals the flag. The flags go in
		// as literals, so they add no placeholder.
		if (qualityGradeID > 0) {
			return " and " + gradeColumn + " = ?";
		}
		return " and exists (select 1 from QUALITYGRADE QG where QG.QUALITYGRADE_ID = " + gradeColumn + (newItem ? " and QG.NEWGARMENT = 'Y')"
				: " and QG.NEWGARMENT = 'N' and QG.DEFECTITEM = '" + (defectItem ? "Y" : "N") + "')");
	}

	// the values of a statement of reservations(...) or getTransitInOut: stock room, product, size, customer and the grade if one is given
	private static long[] values(long stockRoomID, long productID, long sizeID, long customerRelatedID, long qualityGradeID) {
		// The array must follow the placeholders of reservations() and getTransitInOut in order:
		// stock room, product, size, customer, then the grade only when gradeSelection added its
		// "= ?". A customer of 0 or less is bound as 0, which the nvl(..., 0) = ? tests read as
		// the general stock. For example, -1 selects the rows whose customer column is null or 0.
		return qualityGradeID > 0 ? new long[] { stockRoomID, productID, sizeID, Math.max(customerRelatedID, 0), qualityGradeID }
				: new long[] { stockRoomID, productID, sizeID, Math.max(customerRelatedID, 0) };
	}

	// the reservations per grade of the stock room, product and size of the customer's stock (or the general stock) in the grade
	private static String reservations(long customerRelatedID, long qualityGradeID, boolean newItem, boolean defectItem) {
		return " from STOCKRESERVATIONPERGRADE SRG, STOCKDEFINITIONPERITEM SDI where SDI.STOCKDEFINITIONPERITEM_ID = SRG.STOCKDEFINITIONPERITEM_ID "
				+ "and SDI.STOCKROOM_ID = ? and SDI.PRODUCT_ID = ? and SDI.SIZEDEFINITION_ID = ? and nvl(SDI.CUSTOMER_ID, 0) = ?"
				+ gradeSelection("SRG.QUALITYGRADE_ID", qualityGradeID, newItem, defectItem);
	}

	/**
	 * The quantity reserved of the stock room's product and size in the grade (or the grade kind the flags name), of the related
	 * customer's stock (0 or less: the general stock): the unique and modified items reserved, or the non-unique ones.
	 */
	@Override
	public long getAllocations(long stockRoomID, long customerRelatedID, long productID, long sizeID, long qualityGradeID, boolean newItem,
			boolean unique, boolean defectItem) throws ServerArchipelException {
		return Math.max(0, selectID("select sum(" + (unique ? "nvl(SRG.QTYUNIQUERESERVED, 0) + nvl(SRG.QTYUNIQUEWIITHMODIFRESERVED, 0)"
				: "nvl(SRG.QTYNONUNIQUERESERVED, 0)") + ")" + reservations(customerRelatedID, qualityGradeID, newItem, defectItem),
				values(stockRoomID, productID, sizeID, customerRelatedID, qualityGradeID)));
	}

	/**
	 * The quantity picked and not yet confirmed completely (PICKLISTLINE.QTYPICKED) of the stock room's product and size in the grade
	 * (or grade kind), of the related customer's stock. unique: 1 the unique items, 0 the non-unique ones (pick list line stock type
	 * 1, as PickListGenerator books them), any other value both.
	 */
	@Override
	public long getPicked(long stockRoomID, long customerRelatedID, long productID, long sizeID, long qualityGradeID, boolean newItem, int unique,
			boolean defectItem) throws ServerArchipelException {
		// The PICKLISTLINE join is spliced in by replacing the exact text " from
		// STOCKRESERVATIONPERGRADE SRG," that reservations() produces. If that text changes, the
		// replace finds nothing and the PLL conditions refer to a table that is not in the
		// statement. The added conditions bind no values, so values() still matches the
		// placeholders. unique 1 keeps the lines whose STOCKTYPE is not 1 (a null type counts as
		// 0); unique 0 keeps type 1 only.
		return Math.max(0, selectID("select sum(nvl(PLL.QTYPICKED, 0))" + reservations(customerRelatedID, qualityGradeID, newItem, defectItem).replace(
				" from STOCKRESERVATIONPERGRADE SRG,", " from PICKLISTLINE PLL, STOCKRESERVATIONPERGRADE SRG,")
				+ " and PLL.STOCKRESERVATIONPERGRADE_ID = SRG.STOCKRESERVATIONPERGRADE_ID and nvl(PLL.CONFIRMEDCOMPLETELY, 'N') = 'N'"
				+ (unique == 1 ? " and nvl(PLL.STOCKTYPE, 0) <> 1" : unique == 0 ? " and PLL.STOCKTYPE = 1" : ""),
				values(stockRoomID, productID, sizeID, customerRelatedID, qualityGradeID)));
	}

	/**
	 * The quantity on its way (shipped, not yet accepted or rejected, of a stock transfer not yet accepted, as PDStockTransferLine
	 * selects it) into the stock room (in) or out of it, of the product and size in the grade (or grade kind), of the related
	 * customer's stock. unique: 1 uniquely coded lines, 0 the others, any other value both.
	 */
	@Override
	public long getTransitInOut(long stockRoomID, long customerRelatedID, long productID, long sizeID, long qualityGradeID, boolean newItem, boolean in,
			int unique, boolean defectItem) throws ServerArchipelException {
		// The net transit of a line is shipped less accepted less rejected; for example, 10 - 6 -
		// 1 = 3. Only headers with ACCEPTED 'N' count, and a negative total is returned as 0.
		return Math.max(0, selectID("select sum(nvl(STL.QTYSHIPPED, 0) - nvl(STL.QTYACCEPTED, 0) - nvl(STL.QTYREJECTED, 0)) from STOCKTRANSFERLINE STL, "
				+ "STOCKTRANSFERHEADER STH where STH.STOCKTRANSFERHEADER_ID = STL.STOCKTRANSFERHEADER_ID and STH.ACCEPTED = 'N' and STH."
				+ (in ? "TARGETSTOCKROOM_ID" : "SOURCESTOCKROOM_ID") + " = ? and STL.PRODUCT_LINK_ID = ? and STL.SIZEDEFINITION_LINK_ID = ? "
				+ "and nvl(STL.CUSTOMER_LINK_ID, 0) = ?" + gradeSelection("STL.QUALITYGRADE_ID", qualityGradeID, newItem, defectItem)
				+ (unique == 1 ? " and STL.UNIQUELYCODED = 1" : unique == 0 ? " and nvl(STL.UNIQUELYCODED, 0) = 0" : ""),
				values(stockRoomID, productID, sizeID, customerRelatedID, qualityGradeID)));
	}

	/** The quantity on the location of the product, of the customer's stock (customer owned or not as asked) or the general stock. */
	@Override
	public long getActualStockPerStandardLocation(long stockRoomLocationID, long productID, boolean customerOwned, long customerID)
			throws ServerArchipelException {
		return Math.max(0, selectID("select sum(SQ.QTYUNIQUE + SQ.QTYUNIQUEWITHMODIFICATIONS + SQ.QTYNONUNIQUE) from STOCKQUANTITY SQ, "
				+ "STOCKRESERVATIONPERGRADE SRG, STOCKDEFINITIONPERITEM SDI where SQ.STOCKROOMLOCATION_ID = ? "
				+ "and SRG.STOCKRESERVATIONPERGRADE_ID = SQ.STOCKRESERVATIONPERGRADE_ID and SDI.STOCKDEFINITIONPERITEM_ID = SRG.STOCKDEFINITIONPERITEM_ID "
				+ "and SDI.PRODUCT_ID = ? and nvl(SDI.CUSTOMER_ID, 0) = ? and nvl(SDI.CUSTOMEROWNED, 'N') = '" + (customerID > 0 && customerOwned ? "Y" : "N")
				+ "'", stockRoomLocationID, productID, Math.max(customerID, 0)));
	}

	/**
	 * The stock room to which a returned emblem of the product and size goes: the first stock room (by code)
	 * that keeps the product and size in the grade (a stock reservation of it) and has an emblem location (location type
	 * EMBLEMLOCATION 'Y'); null if none.
	 */
	@Override
	public StockRoom getDefaultStockroomForReturnEmblem(long productID, long sizeID, long qualityGradeID) throws ServerArchipelException {
		ArrayList<StockRoom> al = loadStockRooms("select " + COLUMNS + " from STOCKROOM SR where exists (select 1 from STOCKDEFINITIONPERITEM SDI, "
				+ "STOCKRESERVATIONPERGRADE SRG where SDI.STOCKROOM_ID = SR.STOCKROOM_ID and SDI.PRODUCT_ID = ? and SDI.SIZEDEFINITION_ID = ? "
				+ "and SRG.STOCKDEFINITIONPERITEM_ID = SDI.STOCKDEFINITIONPERITEM_ID and SRG.QUALITYGRADE_ID = ?) and exists (select 1 "
				+ "from STOCKROOMLOCATION SRL, LOCATIONTYPE LT where SRL.STOCKROOM_ID = SR.STOCKROOM_ID and LT.LOCATIONTYPE_ID = SRL.LOCATIONTYPE_ID "
				+ "and LT.EMBLEMLOCATION = 'Y') order by SR.CODE", null, productID, sizeID, qualityGradeID);
		return al.isEmpty() ? null : al.get(0);
	}

	// the out-of-stock actions (OOSACTION) with the stock room's restriction for each (STOCKROOMOOSACTIONS, as PDStockReservationPerGrade
	// reads it); onlySet: only the actions the stock room has a row for, else only those it has none for; withoutAdvancedPurchasing
	// leaves out the two actions that PDOOSAction.getAllOOSActions leaves out without that module
	private ArrayList<StockroomOOSActions> loadOOSActions(long stockRoomID, boolean onlySet, boolean withoutAdvancedPurchasing)
			throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<StockroomOOSActions> al = new ArrayList<StockroomOOSActions>();
		try {
			// The stock room test sits in the join condition, not in the where clause, so every
			// action keeps a row and gets nulls when the stock room has none for it. The where
			// clause then picks the set (not null) or the unset (null) ones. Moving the test into
			// the where clause would drop every unset action. Placeholder 1 is the stock room; 2
			// and 3 exist only with withoutAdvancedPurchasing.
			stmt = con.prepareStatement("select OA.OOSACTION_ID, OA.FACTORYDESCRIPTION, SOOA.OOSRESTRICTION_ID, OOR.FACTORYDESCRIPTION from OOSACTION OA "
					+ "left outer join STOCKROOMOOSACTIONS SOOA on SOOA.OOSACTION_ID = OA.OOSACTION_ID and SOOA.STOCKROOM_ID = ? "
					+ "left outer join OOSRESTRICTION OOR on OOR.OOSRESTRICTION_ID = SOOA.OOSRESTRICTION_ID where SOOA.STOCKROOM_ID is "
					+ (onlySet ? "not null" : "null") + (withoutAdvancedPurchasing ? " and OA.OOSACTION_ID not in (?, ?)" : "") + " order by OA.OOSACTION_ID");
			stmt.setLong(1, stockRoomID);
			// The two excluded action IDs are bound only when the clause that holds their
			// placeholders was added.
			if (withoutAdvancedPurchasing) {
				stmt.setLong(2, OOSAction.ACTION_ALLOCATE_ITEMS_FOR_BACKORDERS);
				stmt.setLong(3, OOSAction.ORDER_ITEMS_FOR_STOCK_REPLENISHMENT);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				StockroomOOSActions sooa = new StockroomOOSActions();
				sooa.setStockRoom(new StockRoom(stockRoomID));
				OOSAction action = new OOSAction(rs.getLong(1));
				action.setFactoryDescription(rs.getString(2));
				sooa.setOosAction(action);
				long restrictionID = rs.getLong(3);
				if (!rs.wasNull()) {
					OOSRestriction restriction = new OOSRestriction(restrictionID);
					restriction.setFactoryDescription(rs.getString(4));
					sooa.setOosRestriction(restriction);
				}
				al.add(sooa);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/** The out-of-stock actions that the stock room has set, with its restriction for each. */
	@Override
	public ArrayList<StockroomOOSActions> getAllStockroomOOSActions(long stockRoomID) throws ServerArchipelException {
		return loadOOSActions(stockRoomID, true, false);
	}

	/** As getAllStockroomOOSActions, without the two actions that only advanced purchasing has. */
	@Override
	public ArrayList<StockroomOOSActions> getAllStockroomOOSActionsWithoutAdvancedPurchasing(long stockRoomID) throws ServerArchipelException {
		return loadOOSActions(stockRoomID, true, true);
	}

	/** One row without restriction for each out-of-stock action that the stock room has not set yet. */
	@Override
	public ArrayList<StockroomOOSActions> getEmptyStockroomOOSActions(long stockRoomID) throws ServerArchipelException {
		return loadOOSActions(stockRoomID, false, false);
	}

	/**
	 * The restrictions that an out-of-stock action can take: every OOSRESTRICTION, by ID. No table links restrictions to actions, so
	 * actionID selects nothing.
	 */
	@Override
	public ArrayList<OOSRestriction> getAllRestrictions(long actionID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<OOSRestriction> al = new ArrayList<OOSRestriction>();
		try {
			stmt = con.prepareStatement("select OOR.OOSRESTRICTION_ID, OOR.FACTORYDESCRIPTION from OOSRESTRICTION OOR order by OOR.OOSRESTRICTION_ID");
			rs = stmt.executeQuery();
			while (rs.next()) {
				OOSRestriction restriction = new OOSRestriction(rs.getLong(1));
				restriction.setFactoryDescription(rs.getString(2));
				al.add(restriction);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * Writes the stock room's out-of-stock actions (StockroomOOSActions): with addMode each becomes a new STOCKROOMOOSACTIONS row,
	 * else the existing row of its stock room and action gets its restriction (none: null).
	 */
	@Override
	public void updateStockroomOOSActions(List stockOOSActions, boolean addMode) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		try {
			stmt = con.prepareStatement(addMode
					? "insert into STOCKROOMOOSACTIONS (OOSRESTRICTION_ID, SYSTEMUSER_ID, TIMESTAMP, STOCKROOM_ID, OOSACTION_ID) values (?, ?, ?, ?, ?)"
					: "update STOCKROOMOOSACTIONS set OOSRESTRICTION_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where STOCKROOM_ID = ? and OOSACTION_ID = ?");
			// Both statements take the same five values in the same order, so one loop binds
			// either. An update of a row that does not exist changes nothing and raises no error.
			// The statement is prepared once and run for each element.
			for (Object o : stockOOSActions) {
				StockroomOOSActions sooa = (StockroomOOSActions) o;
				if (sooa.getOosRestriction() == null) {
					stmt.setNull(1, Types.NUMERIC);
				} else {
					stmt.setLong(1, sooa.getOosRestriction().getID());
				}
				stmt.setLong(2, getSysUserID());
				stmt.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
				stmt.setLong(4, sooa.getStockRoom().getID());
				stmt.setLong(5, sooa.getOosAction().getID());
				stmt.executeUpdate();
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}

	// the location types (LOCATIONTYPE, the columns that PDLocationType reads) of the statement, bound by the IDs
	private ArrayList<LocationType> loadLocationTypes(String where, long... ids) throws ServerArchipelException {
		ArrayList<LocationType> al = new ArrayList<LocationType>();
		// The IDs are boxed by toObjects, because a long[] passed to an Object... parameter would
		// count as a single value. The (Object[]) cast hands the boxed array over as the list of
		// values.
		for (Object[] row : StatementHelper.rows("select LT.LOCATIONTYPE_ID, LT.PICKINGLOCATION, LT.SYSTEMUSER_ID, LT.TIMESTAMP from LOCATIONTYPE LT "
				+ where + " order by LT.LOCATIONTYPE_ID", (Object[]) toObjects(ids))) {
			LocationType lt = new LocationType(StatementHelper.toLong(row[0]));
			lt.setPickingLocation("Y".equals(row[1]));
			lt.setSystemUserID(StatementHelper.toLong(row[2]));
			lt.setTimestamp((Timestamp) row[3]);
			al.add(lt);
		}
		return al;
	}

	private static Long[] toObjects(long... ids) {
		Long[] objects = new Long[ids.length];
		for (int i = 0; i < ids.length; i++) {
			objects[i] = ids[i];
		}
		return objects;
	}

	/** Unlinks the location type from the stock room (STOCKROOMLOCATIONTYPE). */
	@Override
	public void removeLocationTypeStockroom(long stockroomID, long locationtypeID) throws ServerArchipelException {
		StatementHelper.execute("delete from STOCKROOMLOCATIONTYPE where STOCKROOM_ID = ? and LOCATIONTYPE_ID = ?", stockroomID, locationtypeID);
	}

	/** The location type when it is linked to the stock room, else null. */
	@Override
	public LocationType getLocationTypeStockroom(long stockroomID, long locationtypeID) throws ServerArchipelException {
		ArrayList<LocationType> al = loadLocationTypes("where LT.LOCATIONTYPE_ID = ? and exists (select 1 from STOCKROOMLOCATIONTYPE SRLT "
				+ "where SRLT.LOCATIONTYPE_ID = LT.LOCATIONTYPE_ID and SRLT.STOCKROOM_ID = ?)", locationtypeID, stockroomID);
		return al.isEmpty() ? null : al.get(0);
	}

	/** The location types that are not linked to the stock room yet. */
	@Override
	public ArrayList<LocationType> getAvailableLocationTypesStockroom(long stockroomID) throws ServerArchipelException {
		return loadLocationTypes("where not exists (select 1 from STOCKROOMLOCATIONTYPE SRLT where SRLT.LOCATIONTYPE_ID = LT.LOCATIONTYPE_ID "
				+ "and SRLT.STOCKROOM_ID = ?)", stockroomID);
	}

	/** The location types linked to the stock room. */
	@Override
	public ArrayList<LocationType> getAllLocationTypesStockroom(long stockroomID) throws ServerArchipelException {
		return loadLocationTypes("where exists (select 1 from STOCKROOMLOCATIONTYPE SRLT where SRLT.LOCATIONTYPE_ID = LT.LOCATIONTYPE_ID "
				+ "and SRLT.STOCKROOM_ID = ?)", stockroomID);
	}

	/** The location types linked to the stock room; with locationOverflowPick only the overflow and the picking ones. */
	@Override
	public ArrayList<LocationType> getAllLocationTypesPerStockroom(long stockroomID, boolean locationOverflowPick) throws ServerArchipelException {
		// The parentheses keep the or from swallowing the stock room condition that follows.
		return loadLocationTypes("where " + (locationOverflowPick ? "(LT.OVERFLOWLOCATION = 'Y' or LT.PICKINGLOCATION = 'Y') and " : "")
				+ "exists (select 1 from STOCKROOMLOCATIONTYPE SRLT where SRLT.LOCATIONTYPE_ID = LT.LOCATIONTYPE_ID and SRLT.STOCKROOM_ID = ?)", stockroomID);
	}

	/**
	 * Writes the location type (a LocationType): with insert and no ID yet a new LOCATIONTYPE row, else its row is updated. With
	 * stockStore the type is linked to the stock room parentID when it is not yet. Returns the location type's ID.
	 */
	@Override
	public long insertUpdateLocationType(PersistentObject po, long parentID, boolean insert, boolean stockStore) throws ServerArchipelException {
		LocationType lt = (LocationType) po;
		String picking = lt.isPickingLocation() ? "Y" : "N";
		try {
			// A new row is written only when insert is asked and the type has no ID yet; insert
			// with an ID updates instead. The ID is set before the insert, so it is what the
			// method returns.
			if (insert && lt.getID() <= 0) {
				lt.setID(getTableNextID(Transaction.getConnection(), "LOCATIONTYPE"));
				StatementHelper.execute("insert into LOCATIONTYPE (LOCATIONTYPE_ID, PICKINGLOCATION, SYSTEMUSER_ID, TIMESTAMP) values (?, ?, ?, ?)",
						lt.getID(), picking, getSysUserID(), StatementHelper.now());
			} else {
				StatementHelper.execute("update LOCATIONTYPE set PICKINGLOCATION = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where LOCATIONTYPE_ID = ?", picking,
						getSysUserID(), StatementHelper.now(), lt.getID());
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		}
		// The exists check keeps a second link row from being written when the type is already
		// linked. A parentID of 0 or less links nothing.
		if (stockStore && parentID > 0 && !StatementHelper.exists("select 1 from STOCKROOMLOCATIONTYPE where STOCKROOM_ID = ? and LOCATIONTYPE_ID = ?",
				parentID, lt.getID())) {
			StatementHelper.execute("insert into STOCKROOMLOCATIONTYPE (STOCKROOM_ID, LOCATIONTYPE_ID, SYSTEMUSER_ID, TIMESTAMP) values (?, ?, ?, ?)",
					parentID, lt.getID(), getSysUserID(), StatementHelper.now());
		}
		return lt.getID();
	}

	/** Whether the location type can be unlinked from the stock room: no location of the stock room is of that type. */
	@Override
	public boolean canDeleteStockRoomLocationType(long stockRoomID, long locationTypeID) throws ServerArchipelException {
		return !StatementHelper.exists("select 1 from STOCKROOMLOCATION SRL where SRL.STOCKROOM_ID = ? and SRL.LOCATIONTYPE_ID = ?", stockRoomID,
				locationTypeID);
	}

	// the quantity on stock and the quantity reserved of a reservation per grade SRG (as getPhysicalAndReservedStock totals them)
	private static final String QTY_ON_STOCK = "nvl(SRG.QTYNONUNIQUE, 0) + nvl((select sum(SQ.QTYUNIQUE + SQ.QTYUNIQUEWITHMODIFICATIONS + SQ.QTYNONUNIQUE) "
			+ "from STOCKQUANTITY SQ where SQ.STOCKRESERVATIONPERGRADE_ID = SRG.STOCKRESERVATIONPERGRADE_ID), 0)";
	private static final String QTY_RESERVED = "nvl(SRG.QTYUNIQUERESERVED, 0) + nvl(SRG.QTYUNIQUEWIITHMODIFRESERVED, 0) + nvl(SRG.QTYNONUNIQUERESERVED, 0)";

	// the stock of the stock room's stock definitions SDI of the laundry (the general stock) or of the related customer
	private static String ownerStock(boolean laundryOwned) {
		// Only the customer form adds a placeholder, so the caller binds customerRelatedID only
		// when laundryOwned is false.
		return laundryOwned ? " and nvl(SDI.CUSTOMER_ID, 0) = 0" : " and SDI.CUSTOMER_ID = ?";
	}

	// the products (one per product, per product and default supplier with perSupplier) of the stock room's stock definitions of the
	// owner, with the criteria on them (product, productCode) and, when productID is given, only that product; allProducts also
	// lists the products that have nothing on stock
	private ArrayList<ProductPerStock> productsPerStockRoom(long stockroomID, boolean laundryOwned, long customerRelatedID, SelectionCriteria sc,
			long productID, boolean allProducts, boolean perSupplier) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<ProductPerStock> al = new ArrayList<ProductPerStock>();
		try {
			String sqlWhere = sc == null ? null : getSQLWhere(sc);
			String supplier = perSupplier ? "SDI.DEFAULTSUPPLIER_ID" : "null";
			// The left join keeps definitions without a reservation, which count as 0. With
			// allProducts they are listed; without it, having drops products whose total on stock
			// is 0. Binding order follows the text: stock room, the customer only when not
			// laundryOwned, the product only when given, then the criteria.
			stmt = con.prepareStatement("select SDI.PRODUCT_ID, P.CODE, " + supplier + ", sum(nvl(" + QTY_ON_STOCK + ", 0)), sum(nvl(" + QTY_RESERVED
					+ ", 0)) from STOCKDEFINITIONPERITEM SDI join PRODUCT P on P.PRODUCT_ID = SDI.PRODUCT_ID left outer join STOCKRESERVATIONPERGRADE SRG "
					+ "on SRG.STOCKDEFINITIONPERITEM_ID = SDI.STOCKDEFINITIONPERITEM_ID where SDI.STOCKROOM_ID = ?" + ownerStock(laundryOwned)
					+ (productID > 0 ? " and SDI.PRODUCT_ID = ?" : "") + (sqlWhere != null ? " and (" + sqlWhere + ")" : "")
					+ " group by SDI.PRODUCT_ID, P.CODE" + (perSupplier ? ", SDI.DEFAULTSUPPLIER_ID" : "")
					+ (allProducts ? "" : " having sum(nvl(" + QTY_ON_STOCK + ", 0)) > 0") + " order by P.CODE, SDI.PRODUCT_ID");
			int index = 1;
			stmt.setLong(index++, stockroomID);
			if (!laundryOwned) {
				stmt.setLong(index++, customerRelatedID);
			}
			if (productID > 0) {
				stmt.setLong(index++, productID);
			}
			if (sqlWhere != null) {
				doBindVariables(index, stmt, sc);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				ProductPerStock pps = new ProductPerStock();
				Product product = new Product(rs.getLong(1));
				product.setCode(rs.getString(2));
				pps.setProduct(product);
				long supplierID = rs.getLong(3);
				pps.setDefaultSupplier(rs.wasNull() ? null : new Supplier(supplierID));
				pps.setQtyOnStock(rs.getLong(4));
				pps.setQtyReserved(rs.getLong(5));
				al.add(pps);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * The products of the stock room's stock of the laundry (laundryOwned) or of the related customer, with their quantities on stock and
	 * reserved, by code; the criteria select on product (ID) and productCode; without allProducts only those that have stock.
	 */
	@Override
	public ArrayList<ProductPerStock> getAllProductsPerStockRoom(long stockroomID, boolean laundryOwned, long customerRelatedID, SelectionCriteria sc,
			boolean allProducts) throws ServerArchipelException {
		return productsPerStockRoom(stockroomID, laundryOwned, customerRelatedID, sc, -1, allProducts, false);
	}

	/** The product of the stock room's stock of the laundry or of the related customer, as getAllProductsPerStockRoom lists it; null if none. */
	@Override
	public ProductPerStock getProductPerStockRoom(long stockroomID, boolean laundryOwned, long customerRelatedID, long productID)
			throws ServerArchipelException {
		// allProducts is true, so a product with a stock definition but nothing on stock is still
		// returned. The result is null only when the owner has no definition of the product.
		ArrayList<ProductPerStock> al = productsPerStockRoom(stockroomID, laundryOwned, customerRelatedID, null, productID, true, false);
		return al.isEmpty() ? null : al.get(0);
	}

	/**
	 * As getAllProductsPerStockRoom, one row per product and default supplier of its stock definitions, for the product only when
	 * productID is given.
	 */
	@Override
	public ArrayList<ProductPerStock> getProdPerStockRoomDefineSupp(long stockroomID, boolean laundryOwned, long customerRelatedID,
			SelectionCriteria sc, long productID, boolean allProducts) throws ServerArchipelException {
		return productsPerStockRoom(stockroomID, laundryOwned, customerRelatedID, sc, productID, allProducts, true);
	}

	// the IDs of the stock definitions of the list (stock definitions, other persistent objects that carry the definition's ID, or IDs)
	private static ArrayList<Long> stockDefinitionIDs(ArrayList<?> stockDefinitionItems) {
		ArrayList<Long> ids = new ArrayList<Long>();
		if (stockDefinitionItems != null) {
			for (Object o : stockDefinitionItems) {
				// ProductPerStock is tested before PersistentObject so that the definition's ID is
				// taken; one without a definition falls through to the later tests. Nulls and
				// elements of other types are skipped.
				if (o instanceof ProductPerStock && ((ProductPerStock) o).getStockDefinitionPerItem() != null) {
					ids.add(((ProductPerStock) o).getStockDefinitionPerItem().getID());
				} else if (o instanceof PersistentObject) {
					ids.add(((PersistentObject) o).getID());
				} else if (o instanceof Number) {
					ids.add(((Number) o).longValue());
				}
			}
		}
		return ids;
	}

	// the sizes of the stock definitions, one row per stock definition or, with a group column (grade, new), per definition and its value
	private ArrayList<ProductPerStock> sizesPerStock(ArrayList<?> stockDefinitionItems, String groupColumn) throws ServerArchipelException {
		ArrayList<ProductPerStock> al = new ArrayList<ProductPerStock>();
		ArrayList<Long> ids = stockDefinitionIDs(stockDefinitionItems);
		// An empty list returns before any statement is built.
		if (ids.isEmpty()) {
			return al;
		}
		ArrayList<Object> params = new ArrayList<Object>();
		String in = StatementHelper.in(ids, params);
		for (Object[] row : StatementHelper.rows("select SDI.STOCKDEFINITIONPERITEM_ID, SDI.PRODUCT_ID, P.CODE, SDI.SIZEDEFINITION_ID, SZ.CODE, "
				+ "SDI.DEFAULTSUPPLIER_ID, " + (groupColumn != null ? groupColumn : "null") + ", sum(nvl(" + QTY_ON_STOCK + ", 0)), sum(nvl(" + QTY_RESERVED + ", 0)) "
				+ "from STOCKDEFINITIONPERITEM SDI join PRODUCT P on P.PRODUCT_ID = SDI.PRODUCT_ID join SIZEDEFINITION SZ on SZ.SIZEDEFINITION_ID = SDI.SIZEDEFINITION_ID "
				+ "left outer join STOCKRESERVATIONPERGRADE SRG on SRG.STOCKDEFINITIONPERITEM_ID = SDI.STOCKDEFINITIONPERITEM_ID "
				+ "left outer join QUALITYGRADE QG on QG.QUALITYGRADE_ID = SRG.QUALITYGRADE_ID where SDI.STOCKDEFINITIONPERITEM_ID in " + in
				+ " group by SDI.STOCKDEFINITIONPERITEM_ID, SDI.PRODUCT_ID, P.CODE, SDI.SIZEDEFINITION_ID, SZ.CODE, SDI.DEFAULTSUPPLIER_ID"
				+ (groupColumn != null ? ", " + groupColumn : "") + " order by P.CODE, SZ.CODE" + (groupColumn != null ? ", " + groupColumn : ""),
				params.toArray())) {
			ProductPerStock pps = new ProductPerStock();
			pps.setStockDefinitionPerItem(new StockDefinitionPerItem(StatementHelper.toLong(row[0])));
			Product product = new Product(StatementHelper.toLong(row[1]));
			product.setCode(StatementHelper.toText(row[2]));
			pps.setProduct(product);
			SizeDefinition size = new SizeDefinition(StatementHelper.toLong(row[3]));
			size.setCode(StatementHelper.toText(row[4]));
			pps.setSizeDefinition(size);
			pps.setDefaultSupplier(row[5] == null ? null : new Supplier(StatementHelper.toLong(row[5])));
			// groupColumn is compared with these exact strings, so callers must pass
			// "QG.QUALITYGRADE_ID" or "QG.NEWGARMENT" as written. A definition without a
			// reservation has a null grade. A null NEWGARMENT counts as new, since only "N" gives
			// false.
			if ("QG.QUALITYGRADE_ID".equals(groupColumn)) {
				pps.setQualityGrade(row[6] == null ? null : new QualityGrade(StatementHelper.toLong(row[6])));
			} else if ("QG.NEWGARMENT".equals(groupColumn)) {
				pps.setNewItem(!"N".equals(row[6]));
			}
			pps.setQtyOnStock(StatementHelper.toLong(row[7]));
			pps.setQtyReserved(StatementHelper.toLong(row[8]));
			al.add(pps);
		}
		return al;
	}

	/** The sizes (stock definitions) of the list with their quantities on stock and reserved; with perGrade one row per size and grade. */
	@Override
	public ArrayList<ProductPerStock> getAllSizesPerStockRoom(ArrayList stockDefinitionItems, boolean perGrade) throws ServerArchipelException {
		return sizesPerStock(stockDefinitionItems, perGrade ? "QG.QUALITYGRADE_ID" : null);
	}

	/** The sizes (stock definitions) of the list with their default supplier, one row for the new grades and one for the used ones held. */
	@Override
	public ArrayList<ProductPerStock> getAllSizesPerStockPerNewUsedDefSupp(ArrayList stockDefinitionItems) throws ServerArchipelException {
		return sizesPerStock(stockDefinitionItems, "QG.NEWGARMENT");
	}

	/**
	 * The sizes of the product (PRODUCTSIZE) that have no stock definition of the laundry's stock in the stock room, by code, with
	 * nothing on stock.
	 */
	@Override
	public List<ProductPerStock> getAllSizesNotInStockPerNewUsedDefSuppForExistingProduct(long productID, long stockroomID)
			throws ServerArchipelException {
		ArrayList<ProductPerStock> al = new ArrayList<ProductPerStock>();
		// Only definitions without a customer count as present, so a size kept only for a customer
		// is still listed.
		for (Object[] row : StatementHelper.rows("select P.PRODUCT_ID, P.CODE, SZ.SIZEDEFINITION_ID, SZ.CODE from PRODUCT P, PRODUCTSIZE PS, SIZEDEFINITION SZ "
				+ "where P.PRODUCT_ID = ? and PS.PRODUCT_ID = P.PRODUCT_ID and SZ.SIZEDEFINITION_ID = PS.SIZEDEFINITION_ID and not exists (select 1 "
				+ "from STOCKDEFINITIONPERITEM SDI where SDI.STOCKROOM_ID = ? and SDI.PRODUCT_ID = P.PRODUCT_ID and SDI.SIZEDEFINITION_ID = SZ.SIZEDEFINITION_ID "
				+ "and nvl(SDI.CUSTOMER_ID, 0) = 0) order by SZ.CODE", productID, stockroomID)) {
			ProductPerStock pps = new ProductPerStock();
			Product product = new Product(StatementHelper.toLong(row[0]));
			product.setCode(StatementHelper.toText(row[1]));
			pps.setProduct(product);
			SizeDefinition size = new SizeDefinition(StatementHelper.toLong(row[2]));
			size.setCode(StatementHelper.toText(row[3]));
			pps.setSizeDefinition(size);
			al.add(pps);
		}
		return al;
	}

	// the stock room's labels (STOCKLABELS) of the new or the used grades that the condition selects, by dialog and type of merchandise
	private ArrayList<StockLabels> loadStockLabels(String condition, Object... params) throws ServerArchipelException {
		ArrayList<StockLabels> al = new ArrayList<StockLabels>();
		// The stock room is the first placeholder, so params must start with it, followed by the
		// condition's values.
		for (Object[] row : StatementHelper.rows("select SL.STOCKLABELS_ID, SL.STOCKROOM_ID, SL.DIALOGCODE, SL.TYPEOFMERCHANDISE, SL.NEWGRADE, SL.AUTOPRINT, "
				+ "SL.LABELLAYOUT_ID, LL.CODE, SL.SYSTEMUSER_ID, SL.TIMESTAMP from STOCKLABELS SL left outer join LABELLAYOUT LL on LL.LABELLAYOUT_ID = SL.LABELLAYOUT_ID "
				+ "where SL.STOCKROOM_ID = ?" + condition + " order by SL.DIALOGCODE, SL.TYPEOFMERCHANDISE, SL.STOCKLABELS_ID", params)) {
			StockLabels sl = new StockLabels();
			sl.setID(StatementHelper.toLong(row[0]));
			sl.setStockRoom(new StockRoom(StatementHelper.toLong(row[1])));
			sl.setDialogCode(StatementHelper.toText(row[2]));
			sl.setTypeOfMerchandise(StatementHelper.toInt(row[3]));
			sl.setNewGrade("Y".equals(row[4]));
			sl.setAutoPrint("Y".equals(row[5]));
			if (row[6] != null) {
				LabelLayout layout = new LabelLayout(StatementHelper.toLong(row[6]));
				layout.setCode(StatementHelper.toText(row[7]));
				sl.setLabelLayout(layout);
			}
			sl.setSystemUserID(StatementHelper.toLong(row[8]));
			sl.setTimestamp((Timestamp) row[9]);
			al.add(sl);
		}
		return al;
	}

	/** The stock room's labels of the new (isNew) or the used grades. */
	@Override
	public ArrayList<StockLabels> getAllStockLabels(boolean isNew, long stockRoomID) throws ServerArchipelException {
		return loadStockLabels(" and SL.NEWGRADE = ?", stockRoomID, isNew ? "Y" : "N");
	}

	/** The stock room's labels of the new or the used grades that are not set yet: no automatic printing and no label layout. */
	@Override
	public ArrayList<StockLabels> getEmptyStockLabels(boolean isNew, long stockRoomID) throws ServerArchipelException {
		return loadStockLabels(" and SL.NEWGRADE = ? and SL.AUTOPRINT = 'N' and SL.LABELLAYOUT_ID is null", stockRoomID, isNew ? "Y" : "N");
	}

	/** Stores the automatic printing and the label layout of each of the labels (StockLabels) in its row. */
	@Override
	public void updateStockLabels(ArrayList stockLabels) throws ServerArchipelException {
		for (Object o : stockLabels) {
			StockLabels sl = (StockLabels) o;
			// Only AUTOPRINT and LABELLAYOUT_ID change; the dialog, type of merchandise and grade
			// kind of a label row stay as they are.
			StatementHelper.execute("update STOCKLABELS set AUTOPRINT = ?, LABELLAYOUT_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where STOCKLABELS_ID = ?",
					sl.isAutoPrint() ? "Y" : "N", sl.getLabelLayout() == null ? null : sl.getLabelLayout().getID(), getSysUserID(), StatementHelper.now(),
					sl.getID());
		}
	}

	/** The stock room's labels that the dialog prints automatically. */
	@Override
	public ArrayList<StockLabels> getAutoPrintPerStockroom(long stockRoomID, String dialogCode) throws ServerArchipelException {
		return loadStockLabels(" and SL.DIALOGCODE = ? and SL.AUTOPRINT = 'Y'", stockRoomID, dialogCode);
	}

	/** Whether the dialog prints the stock reception sticker automatically in the stock room for the type of merchandise and grade kind. */
	@Override
	public boolean isAutoPrintStockReceptionSticker(long stockRoomID, String dialogCode, int typeOfMerchandise, boolean isGradeNew)
			throws ServerArchipelException {
		return StatementHelper.exists("select 1 from STOCKLABELS SL where SL.STOCKROOM_ID = ? and SL.DIALOGCODE = ? and SL.TYPEOFMERCHANDISE = ? "
				+ "and SL.NEWGRADE = ? and SL.AUTOPRINT = 'Y'", stockRoomID, dialogCode, typeOfMerchandise, isGradeNew ? "Y" : "N");
	}

	/**
	 * What the stock room screen shows: the stock room, loaded; its suppliers; the location types linked to it; its out-of-stock
	 * actions.
	 */
	@Override
	public ArrayList loadStockRoomForScreen(StockRoom stockRoom) throws ServerArchipelException {
		loadInfo(stockRoom);
		// Callers read the list by position: 0 is the stock room, 1 its suppliers, 2 its location
		// types, 3 its out-of-stock actions.
		ArrayList<Object> al = new ArrayList<Object>();
		al.add(stockRoom);
		al.add(getAllSuppliers(stockRoom.getID()));
		al.add(getAllLocationTypesStockroom(stockRoom.getID()));
		al.add(getAllStockroomOOSActions(stockRoom.getID()));
		return al;
	}

	/** Frees the stock room from the workstation that generates its purchase requisitions (STOCKROOM.PRGENWORKSTATION_ID). */
	@Override
	public void releaseStockRoomForPRGeneration(long stockRoomID) throws ServerArchipelException {
		StatementHelper.execute("update STOCKROOM set PRGENWORKSTATION_ID = null where STOCKROOM_ID = ?", stockRoomID);
	}
}
