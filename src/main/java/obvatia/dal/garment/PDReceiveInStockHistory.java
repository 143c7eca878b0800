package obvatia.dal.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.garment.PurchaseOrderLine;
import obvatia.bl.garment.QualityGrade;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.ReceiveInStockHistory;
import obvatia.bl.garment.StockReservationPerGrade;
import obvatia.bl.garment.StockRoom;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dto.garment.DTOCheckinMonitorCorrections;
import obvatia.dto.garment.DTOCheckinMonitorLinkedWOLines;
import obvatia.dto.garment.DTOCheckinMonitorReplenishment;
import obvatia.dto.garment.DTOPurchaseOrderInformation;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate of the receive in stock history (RECEIVEINSTOCKHISTORY, RSH): one row each time items of a
 * product, size and grade are received into a stock room location, with the purchase order (line), lot and delivery
 * note they came with. The row keeps how many of them were checked out since (QUANTITYCHECKEDOUT, and
 * CHECKEDOUTCOMPLETELY once all were) and whether it still has to be sent to the Kardex shuttle
 * (FOREXPORTKARDEXSHUTTLE 'Y', set to 'N' with EXPORTKARDEXSHUTTLEDATE when exported).
 */
@Repository
public final class PDReceiveInStockHistory extends PersistenceDelegate<ReceiveInStockHistory> implements IPDReceiveInStockHistory {

	/**
	 * readReceiveInStockHistory reads these columns by position, so their order has to match it.
	 */
	private static final String COLUMNS = "RSH.RECEIVEINSTOCKHISTORY_ID, RSH.BUSINESSUNIT_ID, RSH.STOCKROOM_ID, RSH.REASONCODE_ID, RSH.CUSTOMER_ID, RSH.PRODUCT_ID, "
			+ "RSH.SIZEDEFINITION_ID, RSH.QUALITYGRADE_ID, RSH.CUSTOMEROWNED, RSH.AGEINWEEKS, RSH.NOOFWASHES, RSH.QUANTITY, RSH.PONUMBER, RSH.WORKSTATIONCODE, "
			+ "RSH.LOTNUMBER, RSH.SUPPLIERDELNOTENUMBER, RSH.PURCHASEORDERLINE_ID, RSH.ROWCODE, RSH.LOCATIONCODE, RSH.AREACODE, RSH.SYSTEMUSER_ID, RSH.TIMESTAMP";

	// a row that is not yet checked out completely, with the quantity still there
	private static final String AVAILABLE = "RSH.QUANTITY - NVL(RSH.QUANTITYCHECKEDOUT, 0)";

	public PDReceiveInStockHistory() {
		// The 22 placeholders take the ID and the 21 values of bindValues, and RECEIVEDATE is
		// parameter 23. A new row starts with nothing checked out, not checked out completely, and
		// flagged for the shuttle export.
		CREATE = "insert into RECEIVEINSTOCKHISTORY (RECEIVEINSTOCKHISTORY_ID, BUSINESSUNIT_ID, STOCKROOM_ID, REASONCODE_ID, CUSTOMER_ID, PRODUCT_ID, "
				+ "SIZEDEFINITION_ID, QUALITYGRADE_ID, CUSTOMEROWNED, AGEINWEEKS, NOOFWASHES, QUANTITY, PONUMBER, WORKSTATIONCODE, LOTNUMBER, "
				+ "SUPPLIERDELNOTENUMBER, PURCHASEORDERLINE_ID, ROWCODE, LOCATIONCODE, AREACODE, SYSTEMUSER_ID, TIMESTAMP, RECEIVEDATE, QUANTITYCHECKEDOUT, "
				+ "CHECKEDOUTCOMPLETELY, FOREXPORTKARDEXSHUTTLE) values (" + getParams(22) + ", ?, 0, 'N', 'Y')";
		LOAD = "select " + COLUMNS + " from RECEIVEINSTOCKHISTORY RSH where RSH.RECEIVEINSTOCKHISTORY_ID = ?";
		// STORE leaves RECEIVEDATE, the checked-out columns and the export flag as they are. Only
		// the update methods below change them.
		STORE = "update RECEIVEINSTOCKHISTORY set BUSINESSUNIT_ID = ?, STOCKROOM_ID = ?, REASONCODE_ID = ?, CUSTOMER_ID = ?, PRODUCT_ID = ?, SIZEDEFINITION_ID = ?, "
				+ "QUALITYGRADE_ID = ?, CUSTOMEROWNED = ?, AGEINWEEKS = ?, NOOFWASHES = ?, QUANTITY = ?, PONUMBER = ?, WORKSTATIONCODE = ?, LOTNUMBER = ?, "
				+ "SUPPLIERDELNOTENUMBER = ?, PURCHASEORDERLINE_ID = ?, ROWCODE = ?, LOCATIONCODE = ?, AREACODE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? "
				+ "where RECEIVEINSTOCKHISTORY_ID = ?";
		REMOVE = "delete from RECEIVEINSTOCKHISTORY where RECEIVEINSTOCKHISTORY_ID = ?";
	}

	@Override
	public long create(PreparedStatement stmt, ReceiveInStockHistory rsh, long sysUserID) throws Exception {
		long id = getTableNextID(Transaction.getConnection(), "RECEIVEINSTOCKHISTORY");
		rsh.setID(id);
		stmt.setLong(1, id);
		int index = bindValues(stmt, 2, rsh, sysUserID);
		// bindValues fills parameters 2 to 22 and returns 23, the receive date. The receive date
		// is the server time of the insert.
		stmt.setTimestamp(index, new Timestamp(System.currentTimeMillis()));
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, ReceiveInStockHistory rsh, long sysUserID) throws Exception {
		int index = bindValues(stmt, 1, rsh, sysUserID);
		// In STORE the 21 values are parameters 1 to 21, so the ID is parameter 22.
		stmt.setLong(index, rsh.getID());
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	private static void setID(PreparedStatement stmt, int index, PersistentObject po) throws SQLException {
		// A missing object or an ID of 0 or less is stored as NULL. getID reads NULL back as -1,
		// and the reader turns that into null.
		if (po == null || po.getID() <= 0) {
			stmt.setNull(index, Types.NUMERIC);
		} else {
			stmt.setLong(index, po.getID());
		}
	}

	/**
	 * The order here must follow the column order of both CREATE and STORE.
	 */
	private int bindValues(PreparedStatement stmt, int index, ReceiveInStockHistory rsh, long sysUserID) throws SQLException {
		setID(stmt, index++, rsh.getBusinessUnit());
		setID(stmt, index++, rsh.getStockRoom());
		setID(stmt, index++, rsh.getReasonCode());
		setID(stmt, index++, rsh.getCustomer());
		setID(stmt, index++, rsh.getProduct());
		setID(stmt, index++, rsh.getSizeDefinition());
		setID(stmt, index++, rsh.getQualityGrade());
		stmt.setString(index++, rsh.isCustomerOwned() ? "Y" : "N");
		stmt.setInt(index++, rsh.getAgeInWeeks());
		stmt.setInt(index++, rsh.getNoOfWashes());
		stmt.setInt(index++, rsh.getQuantity());
		stmt.setLong(index++, rsh.getPoNumber());
		stmt.setString(index++, rsh.getWorkstationCode());
		stmt.setString(index++, rsh.getLotNumber());
		stmt.setString(index++, rsh.getSupplierDelNoteNumber());
		setID(stmt, index++, rsh.getPurchaseOrderLine());
		stmt.setString(index++, rsh.getRowCode());
		stmt.setString(index++, rsh.getLocationCode());
		stmt.setString(index++, rsh.getAreaCode());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, ReceiveInStockHistory rsh) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, rsh.getID());
			rs = stmt.executeQuery();
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			readReceiveInStockHistory(rs, rsh);
		} finally {
			DbUtils.close(rs);
		}
	}

	// the ID in the column, or -1 for null
	private static long getID(ResultSet rs, int index) throws SQLException {
		long id = rs.getLong(index);
		// getLong gives 0 for NULL, so wasNull is what tells a NULL apart from an ID of 0.
		return rs.wasNull() ? -1 : id;
	}

	// reads the columns of COLUMNS, in their order
	private static ReceiveInStockHistory readReceiveInStockHistory(ResultSet rs, ReceiveInStockHistory rsh) throws SQLException {
		int index = 1;
		rsh.setID(rs.getLong(index++));
		long id = getID(rs, index++);
		// Linked objects are created carrying their ID only.
		rsh.setBusinessUnit(id < 0 ? null : new BusinessUnit(id));
		id = getID(rs, index++);
		rsh.setStockRoom(id < 0 ? null : new StockRoom(id));
		id = getID(rs, index++);
		rsh.setReasonCode(id < 0 ? null : new ReasonCode(id));
		id = getID(rs, index++);
		rsh.setCustomer(id < 0 ? null : new Customer(id));
		id = getID(rs, index++);
		rsh.setProduct(id < 0 ? null : new Product(id));
		id = getID(rs, index++);
		rsh.setSizeDefinition(id < 0 ? null : new SizeDefinition(id));
		id = getID(rs, index++);
		rsh.setQualityGrade(id < 0 ? null : new QualityGrade(id));
		rsh.setCustomerOwned("Y".equals(rs.getString(index++)));
		rsh.setAgeInWeeks(rs.getInt(index++));
		rsh.setNoOfWashes(rs.getInt(index++));
		rsh.setQuantity(rs.getInt(index++));
		rsh.setPoNumber(rs.getLong(index++));
		rsh.setWorkstationCode(rs.getString(index++));
		rsh.setLotNumber(rs.getString(index++));
		rsh.setSupplierDelNoteNumber(rs.getString(index++));
		id = getID(rs, index++);
		rsh.setPurchaseOrderLine(id < 0 ? null : new PurchaseOrderLine(id));
		rsh.setRowCode(rs.getString(index++));
		rsh.setLocationCode(rs.getString(index++));
		rsh.setAreaCode(rs.getString(index++));
		rsh.setSystemUserID(rs.getLong(index++));
		rsh.setTimestamp(rs.getTimestamp(index++));
		return rsh;
	}

	@Override
	public String getDBColumnByProperty(String property) {
		if ("id".equals(property)) return "RSH.RECEIVEINSTOCKHISTORY_ID";
		if ("businessUnit".equals(property)) return "RSH.BUSINESSUNIT_ID";
		if ("stockRoom".equals(property)) return "RSH.STOCKROOM_ID";
		if ("customer".equals(property)) return "RSH.CUSTOMER_ID";
		if ("product".equals(property)) return "RSH.PRODUCT_ID";
		if ("sizeDefinition".equals(property)) return "RSH.SIZEDEFINITION_ID";
		if ("qualityGrade".equals(property)) return "RSH.QUALITYGRADE_ID";
		if ("reasonCode".equals(property)) return "RSH.REASONCODE_ID";
		if ("purchaseOrderLine".equals(property)) return "RSH.PURCHASEORDERLINE_ID";
		if ("poNumber".equals(property)) return "RSH.PONUMBER";
		if ("lotNumber".equals(property)) return "RSH.LOTNUMBER";
		if ("supplierDelNoteNumber".equals(property)) return "RSH.SUPPLIERDELNOTENUMBER";
		if ("receiveDate".equals(property)) return "RSH.RECEIVEDATE";
		// Any property not listed here is refused.
		throw new IllegalArgumentException("Wrong column property " + property);
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		String sqlWhere = getSQLWhere(sc);
		return selectReceiveInStockHistories("select " + COLUMNS + " from RECEIVEINSTOCKHISTORY RSH" + (sqlWhere != null ? " where " + sqlWhere : " ")
				+ " order by RSH.RECEIVEINSTOCKHISTORY_ID", sqlWhere != null ? sc : null);
	}

	/**
	 * The rows that the statement selects (COLUMNS): the conditions of sc bound first, then the values.
	 */
	private ArrayList<ReceiveInStockHistory> selectReceiveInStockHistories(String sql, SelectionCriteria sc, Object... values) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<ReceiveInStockHistory> al = new ArrayList<>();
		try {
			stmt = con.prepareStatement(sql);
			int index = 1;
			if (sc != null) {
				doBindVariables(stmt, sc);
				// Values are bound after the parameters of the criteria.
				index += sc.getNoOfConditionsUsedToBindVariables();
			}
			bind(stmt, index, values);
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(readReceiveInStockHistory(rs, new ReceiveInStockHistory()));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	private static void bind(PreparedStatement stmt, int index, Object... values) throws SQLException {
		for (Object value : values) {
			stmt.setObject(index++, value);
		}
	}

	// the first column of the first row as a number; null without a row or for null
	private Number selectNumber(String sql, Object... values) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = con.prepareStatement(sql);
			bind(stmt, 1, values);
			rs = stmt.executeQuery();
			if (rs.next()) {
				// The first column must be numeric, else the cast fails.
				return (Number) rs.getObject(1);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return null;
	}

	private int update(String sql, Object... values) throws ServerArchipelException {
		PreparedStatement stmt = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(sql);
			bind(stmt, 1, values);
			return stmt.executeUpdate();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
			// When the handler returns, the failed update counts as 0 rows.
			return 0;
		} finally {
			DbUtils.close(stmt);
		}
	}

	/**
	 * The day of the last receipt of the product, size and grade of the stock reservation into its stock room (for
	 * its customer, or for none); null when none was received.
	 */
	@Override
	public Date getMaxReceiveDate(StockReservationPerGrade gradeStock) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = con.prepareStatement("select max(RSH.RECEIVEDATE) from RECEIVEINSTOCKHISTORY RSH, STOCKRESERVATIONPERGRADE SRG, STOCKDEFINITIONPERITEM SDI "
					+ "where SRG.STOCKRESERVATIONPERGRADE_ID = ? and SDI.STOCKDEFINITIONPERITEM_ID = SRG.STOCKDEFINITIONPERITEM_ID "
					+ "and RSH.QUALITYGRADE_ID = SRG.QUALITYGRADE_ID and RSH.PRODUCT_ID = SDI.PRODUCT_ID and RSH.SIZEDEFINITION_ID = SDI.SIZEDEFINITION_ID "
					+ "and RSH.STOCKROOM_ID = SDI.STOCKROOM_ID and NVL(RSH.CUSTOMER_ID, 0) = NVL(SDI.CUSTOMER_ID, 0)");
			stmt.setLong(1, gradeStock.getID());
			rs = stmt.executeQuery();
			// max over no rows still gives one row, with NULL, hence the null check.
			if (rs.next() && rs.getTimestamp(1) != null) {
				return new Date(rs.getTimestamp(1).getTime());
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return null;
	}

	/**
	 * The rows received today by the business units of the plant, for the export to the point of sale.
	 */
	@Override
	public ArrayList getRSHForPosExport(Plant plant) throws ServerArchipelException {
		Date today = new Date(System.currentTimeMillis());
		return selectReceiveInStockHistories("select " + COLUMNS + " from RECEIVEINSTOCKHISTORY RSH, BUSINESSUNIT BU where BU.BUSINESSUNIT_ID = RSH.BUSINESSUNIT_ID "
				+ "and BU.PLANT_ID = ? and RSH.RECEIVEDATE >= ? order by RSH.RECEIVEINSTOCKHISTORY_ID", null, plant.getID(), today);
	}

	@Override
	public boolean isLotReceived(long customerId, long productId, long purchaseOrderId, String productLotNumber) throws ServerArchipelException {
		Number count = selectNumber("select count(*) from RECEIVEINSTOCKHISTORY RSH, PURCHASEORDERLINE POL where POL.PURCHASEORDERLINE_ID = RSH.PURCHASEORDERLINE_ID "
				+ "and NVL(RSH.CUSTOMER_ID, 0) = ? and RSH.PRODUCT_ID = ? and POL.PURCHASEORDERHEADER_ID = ? and RSH.LOTNUMBER = ?", Math.max(customerId, 0), productId,
				purchaseOrderId, productLotNumber);
		return count != null && count.intValue() > 0;
	}

	@Override
	public void updateQuantity(long id2, String locationCode, int newQuantity) throws ServerArchipelException {
		// The row must also be on the given location code. When no such row exists, NO_DATA_FOUND
		// goes to the handler.
		if (update("update RECEIVEINSTOCKHISTORY set QUANTITY = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where RECEIVEINSTOCKHISTORY_ID = ? and LOCATIONCODE = ?", newQuantity,
				getSysUserID(), new Timestamp(System.currentTimeMillis()), id2, locationCode) == 0) {
			ExceptionHandlerServer.handle(new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND));
		}
	}

	/**
	 * Whether the row was received into the stock room location: same stock room, row, location and area.
	 */
	@Override
	public boolean checkRowLocation(long rowId, long locationId) throws ServerArchipelException {
		Number count = selectNumber("select count(*) from RECEIVEINSTOCKHISTORY RSH, STOCKROOMLOCATION SRL where RSH.RECEIVEINSTOCKHISTORY_ID = ? "
				+ "and SRL.STOCKROOMLOCATION_ID = ? and SRL.STOCKROOM_ID = RSH.STOCKROOM_ID and SRL.ROWCODE = RSH.ROWCODE and SRL.LOCATIONCODE = RSH.LOCATIONCODE "
				+ "and NVL(SRL.AREACODE, ' ') = NVL(RSH.AREACODE, ' ')", rowId, locationId);
		return count != null && count.intValue() > 0;
	}

	@Override
	public int getAvailableQtyForReceiveHistory(long receiveInStockhistoryId) throws ServerArchipelException {
		// With 10 received and 4 checked out this gives 6. A NULL checked-out quantity counts as
		// 0, and a missing row or a negative result gives 0.
		Number qty = selectNumber("select " + AVAILABLE + " from RECEIVEINSTOCKHISTORY RSH where RSH.RECEIVEINSTOCKHISTORY_ID = ?", receiveInStockhistoryId);
		return qty == null ? 0 : Math.max(qty.intValue(), 0);
	}

	/**
	 * The rows of the plant's business units that are still to be sent to the Kardex shuttle.
	 */
	@Override
	public ArrayList getCollectionForExportKardexShuttle(long plantID) throws ServerArchipelException {
		return selectReceiveInStockHistories("select " + COLUMNS + " from RECEIVEINSTOCKHISTORY RSH, BUSINESSUNIT BU where BU.BUSINESSUNIT_ID = RSH.BUSINESSUNIT_ID "
				+ "and BU.PLANT_ID = ? and RSH.FOREXPORTKARDEXSHUTTLE = 'Y' order by RSH.RECEIVEINSTOCKHISTORY_ID", null, plantID);
	}

	/**
	 * Whether receipts of the purchase order's lines are still to be sent to the Kardex shuttle.
	 */
	@Override
	public boolean existTransForExportKardexShuttle(long purchaseOrderID) throws ServerArchipelException {
		Number count = selectNumber("select count(*) from RECEIVEINSTOCKHISTORY RSH, PURCHASEORDERLINE POL where POL.PURCHASEORDERLINE_ID = RSH.PURCHASEORDERLINE_ID "
				+ "and POL.PURCHASEORDERHEADER_ID = ? and RSH.FOREXPORTKARDEXSHUTTLE = 'Y'", purchaseOrderID);
		return count != null && count.intValue() > 0;
	}

	@Override
	public void updateForExportKardexShuttle(long plantId) throws ServerArchipelException {
		// This clears the flag of every flagged row of the plant's business units and stamps the
		// export time. Run it once the rows of getCollectionForExportKardexShuttle were sent.
		update("update RECEIVEINSTOCKHISTORY set FOREXPORTKARDEXSHUTTLE = 'N', EXPORTKARDEXSHUTTLEDATE = ? where FOREXPORTKARDEXSHUTTLE = 'Y' "
				+ "and BUSINESSUNIT_ID in (select BU.BUSINESSUNIT_ID from BUSINESSUNIT BU where BU.PLANT_ID = ?)", new Timestamp(System.currentTimeMillis()), plantId);
	}

	// the rows of the customer's product (of the purchase order and lot when above 0), received within daysBack days (0: all)
	private static String receiptsWhere(long orderId, long lotId, int daysBack) {
		// receiptsValues must add a value for each of these conditions, in the same order.
		return "where NVL(RSH.CUSTOMER_ID, 0) = ? and RSH.PRODUCT_ID = ? " + (orderId > 0 ? "and POL.PURCHASEORDERHEADER_ID = ? " : "")
				+ (lotId > 0 ? "and RSH.LOTNUMBER = ? " : "") + (daysBack > 0 ? "and RSH.RECEIVEDATE >= ? " : "");
	}

	private static Object[] receiptsValues(long customerId, long productId, long orderId, long lotId, int daysBack) {
		List<Object> values = new ArrayList<>();
		values.add(Math.max(customerId, 0));
		values.add(productId);
		if (orderId > 0) {
			values.add(orderId);
		}
		if (lotId > 0) {
			// LOTNUMBER is text, so the lot ID is bound as its decimal string, e.g. 42 as "42".
			values.add(String.valueOf(lotId));
		}
		if (daysBack > 0) {
			// 24L keeps the product in long: 30 days are 2,592,000,000 ms, past the int range. A
			// daysBack of 7 goes back 604,800,000 ms from now.
			values.add(new Timestamp(System.currentTimeMillis() - daysBack * 24L * 60 * 60 * 1000));
		}
		return values.toArray();
	}

	/**
	 * The receipts of the customer's product on purchase orders (of the order and lot when they are above 0).
	 */
	@Override
	public ArrayList<DTOPurchaseOrderInformation> getPurchaseOrderInformations(long customerId, long productId, long orderId, long lotId) throws ServerArchipelException {
		ArrayList<DTOPurchaseOrderInformation> list = new ArrayList<>();
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = con.prepareStatement("select RSH.RECEIVEINSTOCKHISTORY_ID, RSH.RECEIVEDATE, RSH.PONUMBER, RSH.LOTNUMBER, RSH.SUPPLIERDELNOTENUMBER, RSH.QUANTITY "
					+ "from RECEIVEINSTOCKHISTORY RSH join PURCHASEORDERLINE POL on POL.PURCHASEORDERLINE_ID = RSH.PURCHASEORDERLINE_ID "
					+ receiptsWhere(orderId, lotId, 0) + "order by RSH.RECEIVEDATE desc");
			// A daysBack of 0 leaves out the date condition, so receipts of any date qualify.
			bind(stmt, 1, receiptsValues(customerId, productId, orderId, lotId, 0));
			rs = stmt.executeQuery();
			while (rs.next()) {
				DTOPurchaseOrderInformation dto = new DTOPurchaseOrderInformation();
				int index = 1;
				dto.setReceiveInStockHistoryID(rs.getLong(index++));
				dto.setReceiveDate(rs.getTimestamp(index++));
				dto.setPoNumber(rs.getLong(index++));
				dto.setLotNumber(rs.getString(index++));
				dto.setSupplierDelNoteNumber(rs.getString(index++));
				dto.setQuantity(rs.getInt(index++));
				list.add(dto);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return list;
	}

	// the receipts on a location (its stock room, row and location code) of the product, size, grade and owner of a stock reservation per
	// grade; CHECKIN_WHERE binds the location, the reservation and a type of merchandise of the product (all types when it is 0 or less)
	private static final String CHECKIN_RECEIPTS = "from RECEIVEINSTOCKHISTORY RSH join STOCKROOMLOCATION SRL on SRL.STOCKROOM_ID = RSH.STOCKROOM_ID "
			+ "and SRL.ROWCODE = RSH.ROWCODE and SRL.LOCATIONCODE = RSH.LOCATIONCODE join STOCKRESERVATIONPERGRADE SRG on SRG.QUALITYGRADE_ID = RSH.QUALITYGRADE_ID "
			+ "join STOCKDEFINITIONPERITEM SDI on SDI.STOCKDEFINITIONPERITEM_ID = SRG.STOCKDEFINITIONPERITEM_ID and SDI.PRODUCT_ID = RSH.PRODUCT_ID "
			+ "and SDI.SIZEDEFINITION_ID = RSH.SIZEDEFINITION_ID and NVL(SDI.CUSTOMER_ID, 0) = NVL(RSH.CUSTOMER_ID, 0) join PRODUCT P on P.PRODUCT_ID = RSH.PRODUCT_ID "
			+ "left outer join SIZEDEFINITION SD on SD.SIZEDEFINITION_ID = RSH.SIZEDEFINITION_ID left outer join REASONCODE RC on RC.REASONCODE_ID = RSH.REASONCODE_ID ";
	/**
	 * The type of merchandise is bound twice. A value of 0 or less makes the condition true for
	 * every product, and a product without a type counts as type 0.
	 */
	private static final String CHECKIN_WHERE = "where SRL.STOCKROOMLOCATION_ID = ? and SRG.STOCKRESERVATIONPERGRADE_ID = ? and (? <= 0 or NVL(P.TYPEOFMERCHANDISE, 0) = ?) ";

	/**
	 * The check-in history of the purchase order line on the check-in location: its receipts of the stock reservation per
	 * grade (with includeCorrections also the corrections there without a purchase order line), with onlyActiveOrders only
	 * those that are not checked out completely; the last one first.
	 */
	@Override
	public ArrayList<DTOCheckinMonitorCorrections> getCheckinHistoryLines(long stockroomLocationID, long purchaseOrderLineID, long stockReservationPerGradeID,
			boolean includeCorrections, boolean onlyActiveOrders, int typeOfMerchandise) throws ServerArchipelException {
		ArrayList<DTOCheckinMonitorCorrections> list = new ArrayList<>();
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = con.prepareStatement("select RSH.RECEIVEINSTOCKHISTORY_ID, RSH.RECEIVEDATE, RSH.PONUMBER, RSH.LOTNUMBER, RSH.SUPPLIERDELNOTENUMBER, RSH.QUANTITY, "
					+ "RC.CODE, NVL(RSH.QUANTITYCHECKEDOUT, 0) " + CHECKIN_RECEIPTS + CHECKIN_WHERE + "and (RSH.PURCHASEORDERLINE_ID = ?"
					+ (includeCorrections ? " or RSH.PURCHASEORDERLINE_ID is null) " : ") ") + (onlyActiveOrders ? "and RSH.CHECKEDOUTCOMPLETELY = 'N' " : "")
					+ "order by RSH.RECEIVEDATE desc, RSH.RECEIVEINSTOCKHISTORY_ID desc");
			bind(stmt, 1, stockroomLocationID, stockReservationPerGradeID, typeOfMerchandise, typeOfMerchandise, purchaseOrderLineID);
			rs = stmt.executeQuery();
			while (rs.next()) {
				DTOCheckinMonitorCorrections dto = new DTOCheckinMonitorCorrections();
				int index = 1;
				dto.setReceiveInStockHistoryID(rs.getLong(index++));
				dto.setReceiveDate(rs.getTimestamp(index++));
				dto.setPoNumber(rs.getLong(index++));
				dto.setLotNumber(rs.getString(index++));
				dto.setSupplierDelNoteNumber(rs.getString(index++));
				dto.setQuantity(rs.getInt(index++));
				dto.setReasonCode(rs.getString(index++));
				dto.setQuantityCheckedOut(rs.getInt(index++));
				list.add(dto);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return list;
	}

	/**
	 * The open work order lines that the purchase order line was ordered for (their PURCHASEORDERLINE_ID,
	 * WORKORDERLINEPURCHORDLINE, or their back orders that the line orders), with the number of the order and the lot of
	 * the line's receipts of the stock reservation per grade on the check-in location.
	 */
	@Override
	public ArrayList<DTOCheckinMonitorLinkedWOLines> getCheckinWOLines(long stockroomLocationID, long purchaseOrderLineID, long stockReservationPerGradeID,
			int typeOfMerchandise) throws ServerArchipelException {
		ArrayList<DTOCheckinMonitorLinkedWOLines> list = new ArrayList<>();
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// distinct is needed because a work order line can match through more than one of the
			// three links, and through several receipts of the line.
			stmt = con.prepareStatement("select distinct WOL.WORKORDERLINE_ID, WOL.WORKORDER_ID, RSH.PONUMBER, RSH.LOTNUMBER, WOL.QUANTITYORDERED, WOL.QUANTITYFILLED "
					+ CHECKIN_RECEIPTS + "join WORKORDERLINE WOL on (WOL.PURCHASEORDERLINE_ID = RSH.PURCHASEORDERLINE_ID or WOL.WORKORDERLINE_ID in "
					+ "(select WOLPOL.WORKORDERLINE_ID from WORKORDERLINEPURCHORDLINE WOLPOL where WOLPOL.PURCHASEORDERLINE_ID = RSH.PURCHASEORDERLINE_ID) or"
					+ " WOL.WORKORDERLINE_ID in (select BO.WORKORDERLINE_ID from BACKORDERWOL BO join BACKORDEREXECUTIONWOL BOE on BOE.BACKORDERWOL_ID = BO.BACKORDERWOL_ID "
					+ "join BACKORDERPURCHASEORDERWOL BOPO on BOPO.BACKORDEREXECUTIONWOL_ID = BOE.BACKORDEREXECUTIONWOL_ID join PURCHASEORDERLINEDETAIL POLD "
					+ "on POLD.PURCHASEORDERLINEDETAIL_ID = BOPO.PURCHASEORDERLINEDETAIL_ID where POLD.PURCHASEORDERLINE_ID = RSH.PURCHASEORDERLINE_ID)) "
					+ CHECKIN_WHERE + "and RSH.PURCHASEORDERLINE_ID = ? and NVL(WOL.QUANTITYORDERED, 0) > NVL(WOL.QUANTITYFILLED, 0) + NVL(WOL.QUANTITYCANCELLED, 0) order by WOL.WORKORDER_ID, WOL.WORKORDERLINE_ID");
			bind(stmt, 1, stockroomLocationID, stockReservationPerGradeID, typeOfMerchandise, typeOfMerchandise, purchaseOrderLineID);
			rs = stmt.executeQuery();
			while (rs.next()) {
				DTOCheckinMonitorLinkedWOLines dto = new DTOCheckinMonitorLinkedWOLines();
				int index = 1;
				dto.setWorkOrderLineID(rs.getLong(index++));
				dto.setWorkOrderID(rs.getLong(index++));
				dto.setPoNumber(rs.getLong(index++));
				dto.setLotNumber(rs.getString(index++));
				dto.setQuantityOrdered(rs.getInt(index++));
				dto.setQuantityFilled(rs.getInt(index++));
				list.add(dto);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return list;
	}

	/**
	 * The receipts of the stock reservation per grade on the check-in location that are not checked out completely: where
	 * they are and how many are still there.
	 */
	@Override
	public ArrayList<DTOCheckinMonitorReplenishment> getCheckinPutAwayLines(long stockroomLocationID, long stockReservationPerGradeID) throws ServerArchipelException {
		ArrayList<DTOCheckinMonitorReplenishment> list = new ArrayList<>();
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = con.prepareStatement("select RSH.RECEIVEINSTOCKHISTORY_ID, P.CODE, SD.CODE, RSH.ROWCODE, RSH.LOCATIONCODE, RSH.AREACODE, " + AVAILABLE + " "
					+ CHECKIN_RECEIPTS + CHECKIN_WHERE + "and RSH.CHECKEDOUTCOMPLETELY = 'N' order by RSH.RECEIVEINSTOCKHISTORY_ID");
			// 0 for the type of merchandise takes every type.
			bind(stmt, 1, stockroomLocationID, stockReservationPerGradeID, 0, 0);
			rs = stmt.executeQuery();
			while (rs.next()) {
				DTOCheckinMonitorReplenishment dto = new DTOCheckinMonitorReplenishment();
				int index = 1;
				dto.setReceiveInStockHistoryID(rs.getLong(index++));
				dto.setProductCode(rs.getString(index++));
				dto.setSizeCode(rs.getString(index++));
				dto.setRowCode(rs.getString(index++));
				dto.setLocationCode(rs.getString(index++));
				dto.setAreaCode(rs.getString(index++));
				dto.setQuantityAvailable(rs.getInt(index++));
				list.add(dto);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return list;
	}

	/**
	 * Adds the quantity to the checked out quantity of the row; once all that was received is checked out the row is
	 * checked out completely.
	 */
	@Override
	public void updateCheckedOutCompletely(long receiveInStockHistoryId, int quantity) throws ServerArchipelException {
		// Both expressions see the checked-out quantity from before the update. With 10 received,
		// 7 checked out and 3 added, it becomes 10 and the row turns 'Y'. A NULL QUANTITY fails
		// the comparison and leaves the row 'N'.
		update("update RECEIVEINSTOCKHISTORY set QUANTITYCHECKEDOUT = NVL(QUANTITYCHECKEDOUT, 0) + ?, "
				+ "CHECKEDOUTCOMPLETELY = case when NVL(QUANTITYCHECKEDOUT, 0) + ? >= QUANTITY then 'Y' else 'N' end where RECEIVEINSTOCKHISTORY_ID = ?", quantity, quantity,
				receiveInStockHistoryId);
	}

	/**
	 * After stock moved from the source row to the target row: the source row counts the old quantity (what it held
	 * before the move) as checked out, the target row as received.
	 */
	@Override
	public void updateCheckedOutCompletelyForMoveStock(long receiveInStockHistorySource, long targetId, int oldQuantity) throws ServerArchipelException {
		// The source is checked out first. The target then gains oldQuantity and is reopened; its
		// user and timestamp stay unchanged.
		updateCheckedOutCompletely(receiveInStockHistorySource, oldQuantity);
		update("update RECEIVEINSTOCKHISTORY set QUANTITY = NVL(QUANTITY, 0) + ?, CHECKEDOUTCOMPLETELY = 'N' where RECEIVEINSTOCKHISTORY_ID = ?", oldQuantity, targetId);
	}

	/**
	 * The row to issue the customer's product from: the given row when it still holds items, else the oldest row of
	 * the customer's product that does; null when there is none.
	 */
	@Override
	public ReceiveInStockHistory getReceiveInStockHistoryForIssueSDO(long customerId, long productId, long receivedIsStockHistroyId) throws ServerArchipelException {
		// A customer ID of 0 or less selects rows without a customer.
		ArrayList<ReceiveInStockHistory> al = selectReceiveInStockHistories("select " + COLUMNS + " from RECEIVEINSTOCKHISTORY RSH where NVL(RSH.CUSTOMER_ID, 0) = ? "
				+ "and RSH.PRODUCT_ID = ? and RSH.CHECKEDOUTCOMPLETELY = 'N' "
				+ "order by case when RSH.RECEIVEINSTOCKHISTORY_ID = ? then 0 else 1 end, RSH.RECEIVEINSTOCKHISTORY_ID", null, Math.max(customerId, 0), productId,
				receivedIsStockHistroyId);
		return al.isEmpty() ? null : al.get(0);
	}

	/**
	 * Whether a unique item with the ID code was received in stock from the purchase order line: a stock transaction
	 * of the line (PURCHASEORDERSTOCKTRANSACTION) on that item.
	 */
	@Override
	public boolean isIDCodeAlreadyReceivedForPOLine(long purchaseOrderLineId, String idCode) throws ServerArchipelException {
		Number count = selectNumber("select count(*) from PURCHASEORDERSTOCKTRANSACTION POST, STOCKTRANSACTION ST, UNIQUEITEM UI "
				+ "where POST.PURCHASEORDERLINE_ID = ? and ST.STOCKTRANSACTION_ID = POST.STOCKTRANSACTION_ID and UI.UNIQUEITEM_ID = ST.UNIQUEITEM_LINK_ID "
				+ "and UI.PRIMARYID = ?", purchaseOrderLineId, idCode);
		return count != null && count.intValue() > 0;
	}

	/**
	 * The age in weeks of the most recent receipt (highest ID) of the customer; 0 without one.
	 */
	@Override
	public long getAgeInWeeksForRecentRSH(long customerId) throws ServerArchipelException {
		Number age = selectNumber("select RSH.AGEINWEEKS from RECEIVEINSTOCKHISTORY RSH where RSH.RECEIVEINSTOCKHISTORY_ID = "
				+ "(select max(R.RECEIVEINSTOCKHISTORY_ID) from RECEIVEINSTOCKHISTORY R where R.CUSTOMER_ID = ?)", customerId);
		return age == null ? 0 : age.longValue();
	}
}
