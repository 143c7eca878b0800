/*
 * Maps PickList objects to PICKLIST rows and answers the queries of pick list processing. These
 * cover building pick lists from work order reservations, counting and listing unconfirmed pick
 * lists, handing pick lists to mobile devices and workstations, and reading the lines and
 * locations to pick. The positional SQL in the constructor, bind and read share the column order
 * of COLUMNS. Lists are built either by the criteria-based select, which reads rows directly, or
 * by the where-based select, which fetches IDs and loads each pick list with loadInfo. Pool
 * assignment claims a pick list with an update that only succeeds while no device is set.
 */
package obvatia.dal.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.customer.Customer;
import obvatia.bl.delivery.Status;
import obvatia.bl.garment.ConfirmPickedItems;
import obvatia.bl.garment.MobileDevice;
import obvatia.bl.garment.PickList;
import obvatia.bl.garment.PickListLine;
import obvatia.bl.garment.PickListLineAS;
import obvatia.bl.garment.PickListLineLocation;
import obvatia.bl.garment.QualityGrade;
import obvatia.bl.garment.StockReservationPerGrade;
import obvatia.bl.garment.StockRoom;
import obvatia.bl.garment.StockRoomLocation;
import obvatia.bl.garment.VCreatePickList;
import obvatia.bl.garment.WorkOrder;
import obvatia.bl.garment.WorkOrderLine;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.StatementHelper;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.exceptions.UniqueOptimizedPickListException;
import obvatia.util.SelectionCriteria;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for PICKLIST rows: a pick list of a stock room, its number, origin (1: work orders, 2: truck
 * load), type and status, who created and who picked it, when it was completed, the mobile device that picks it and the
 * workstation that has it in process.
 */
@Repository
public final class PDPickList extends PersistenceDelegate<PickList> implements IPDPickList {

	/**
	 * read takes these columns by index 1 to 18 in this order, and CREATE lists the same columns
	 * for bind.
	 */
	private static final String COLUMNS = "PL.PICKLIST_ID, PL.PICKLISTNUMBER, PL.BUSINESSUNIT_ID, PL.PROCESSINGSTOCKROOM_ID, PL.ORIGIN, PL.STATUS_ID, "
			+ "PL.PICKLISTTYPE, PL.CREATIONUSER_ID, PL.CREATIONTIMESTAMP, PL.PICKUSER_ID, PL.ROUTECONTROL_ID, PL.AREACODE, PL.COMPLETIONDATE, "
			+ "PL.INPROCESSSTARTED, PL.SYSTEMUSER_ID, PL.TIMESTAMP, PL.MOBILEDEVICE_ID, PL.INPROCESSATWORKSTATION_ID";

	/** A pick list that is not confirmed yet (status code 30 of "PL"). */
	private static final String NOT_CONFIRMED = "not exists (select 1 from STATUS S where S.STATUS_ID = PL.STATUS_ID and S.STATUSTYPE = 'PL' and S.CODE = '30')";

	/**
	 * STORE sets the same 17 columns as bind, in the same order, and takes the ID as its 18th
	 * parameter.
	 */
	public PDPickList() {
		CREATE = "insert into PICKLIST (PICKLIST_ID, PICKLISTNUMBER, BUSINESSUNIT_ID, PROCESSINGSTOCKROOM_ID, ORIGIN, STATUS_ID, PICKLISTTYPE, CREATIONUSER_ID, "
				+ "CREATIONTIMESTAMP, PICKUSER_ID, ROUTECONTROL_ID, AREACODE, COMPLETIONDATE, INPROCESSSTARTED, SYSTEMUSER_ID, TIMESTAMP, MOBILEDEVICE_ID, "
				+ "INPROCESSATWORKSTATION_ID) values (" + getParams(18) + ")";
		LOAD = "select " + COLUMNS + " from PICKLIST PL where PL.PICKLIST_ID = ?";
		STORE = "update PICKLIST set PICKLISTNUMBER = ?, BUSINESSUNIT_ID = ?, PROCESSINGSTOCKROOM_ID = ?, ORIGIN = ?, STATUS_ID = ?, PICKLISTTYPE = ?, "
				+ "CREATIONUSER_ID = ?, CREATIONTIMESTAMP = ?, PICKUSER_ID = ?, ROUTECONTROL_ID = ?, AREACODE = ?, COMPLETIONDATE = ?, INPROCESSSTARTED = ?, "
				+ "SYSTEMUSER_ID = ?, TIMESTAMP = ?, MOBILEDEVICE_ID = ?, INPROCESSATWORKSTATION_ID = ? where PICKLIST_ID = ?";
		REMOVE = "delete from PICKLIST where PICKLIST_ID = ?";
	}

	/** A new pick list takes its ID as its number when it has none. */
	@Override
	public long create(PreparedStatement stmt, PickList po, long sysUserID) throws Exception {
		// The number is set on the object before bind so the inserted row carries it: number 0
		// with new ID 512 gives number 512.
		long id = getTableNextID(Transaction.getConnection(), "PICKLIST");
		po.setID(id);
		if (po.getPicklistNumber() <= 0)
			po.setPicklistNumber(id);
		// The ID fills index 1, and bind fills 2 to 18.
		StatementHelper.bind(stmt, 1, id);
		bind(stmt, 2, po, sysUserID);
		stmt.executeUpdate();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, PickList po, long sysUserID) throws Exception {
		// bind starting at 1 returns 18, where the ID of the where clause goes; zero rows updated
		// is reported as not found.
		StatementHelper.bind(stmt, bind(stmt, 1, po, sysUserID), po.getID());
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	private static int bind(PreparedStatement stmt, int index, PickList po, long sysUserID) throws SQLException {
		// The order must match the column lists of CREATE and STORE; the given system user and the
		// current time replace those of the object. Returns index plus 17, e.g. 18 when index is
		// 1.
		Object[] values = { po.getPicklistNumber(), po.getBusinessUnit(), po.getProcessingStockroom(), po.getOrigin(), po.getStatus(), po.getPickListType(),
				po.getCreationUser(), po.getCreationTimestamp(), po.getPickUser(), po.getRouteControl(), po.getAreaCode(), po.getCompletionDate(),
				po.getInprocessStarted(), sysUserID, StatementHelper.now(), po.getMobileDevice(), po.getinprocessatWorkstation() };
		StatementHelper.bind(stmt, index, values);
		return index + values.length;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, PickList po) throws Exception {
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

	private static PickList read(ResultSet rs, PickList po) throws SQLException {
		po.setID(rs.getLong(1));
		po.setPicklistNumber(rs.getLong(2));
		// getLong gives 0 for NULL, so an ID of 0 or less leaves the reference null; each
		// reference holds only its ID.
		po.setBusinessUnit(rs.getLong(3) > 0 ? new BusinessUnit(rs.getLong(3)) : null);
		po.setProcessingStockroom(rs.getLong(4) > 0 ? new StockRoom(rs.getLong(4)) : null);
		po.setOrigin(rs.getInt(5));
		po.setStatus(rs.getLong(6) > 0 ? new Status(rs.getLong(6)) : null);
		po.setPickListType(rs.getInt(7));
		po.setCreationUser(rs.getLong(8) > 0 ? new SysUserProfile(rs.getLong(8)) : null);
		po.setCreationTimestamp(rs.getTimestamp(9));
		po.setPickUser(rs.getLong(10) > 0 ? new SysUserProfile(rs.getLong(10)) : null);
		po.setRouteControl(rs.getLong(11) > 0 ? new RouteControl(rs.getLong(11)) : null);
		po.setAreaCode(rs.getString(12));
		po.setCompletionDate(rs.getDate(13));
		po.setInprocessStarted(rs.getDate(14));
		po.setSystemUserID(rs.getLong(15));
		po.setTimestamp(rs.getTimestamp(16));
		po.setMobileDevice(rs.getLong(17) > 0 ? new MobileDevice(rs.getLong(17)) : null);
		po.setinprocessatWorkstation(rs.getLong(18) > 0 ? new Workstation(rs.getLong(18)) : null);
		return po;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		// Sorted by ID; getCollectionForCombo uses the same select sorted by number, highest
		// first.
		return select(sc, "PL.PICKLIST_ID");
	}

	/**
	 * Reads rows straight into new pick lists. Without criteria there is no where clause and
	 * nothing to bind, and an SQLException goes to ExceptionHandlerServer.handle before the list
	 * is returned.
	 */
	private ArrayList<PickList> select(SelectionCriteria sc, String orderBy) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<PickList> al = new ArrayList<>();
		try {
			String sqlWhere = getSQLWhere(sc);
			stmt = Transaction.getConnection().prepareStatement("select " + COLUMNS + " from PICKLIST PL" + (sqlWhere != null ? " where " + sqlWhere : "")
					+ " order by " + orderBy);
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next())
				al.add(read(rs, new PickList()));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	@Override
	public String getDBColumnByProperty(String property) {
		if ("id".equals(property)) return "PL.PICKLIST_ID";
		if ("picklistNumber".equals(property)) return "PL.PICKLISTNUMBER";
		if ("processingStockroom".equals(property)) return "PL.PROCESSINGSTOCKROOM_ID";
		if ("origin".equals(property)) return "PL.ORIGIN";
		if ("status".equals(property)) return "PL.STATUS_ID";
		if ("routeControl".equals(property)) return "PL.ROUTECONTROL_ID";
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	@Override
	public ArrayList<VCreatePickList> getCollectionFromVCreatePickList(ArrayList<?> workOrders) throws ServerArchipelException {
		ArrayList<VCreatePickList> list = new ArrayList<>();
		List<Long> workOrderIDs = ids(workOrders);
		// An empty list returns at once, before any IN list is built.
		if (workOrderIDs.isEmpty())
			return list;
		List<Object> params = new ArrayList<>();
		String in = StatementHelper.in(workOrderIDs, params);
		// Correlated subquery tail that sums stock of the reservation over locations whose type is
		// a picking location; it is used three times, once per quantity kind.
		String onPicking = " from STOCKQUANTITY SQ join STOCKROOMLOCATION SL on SL.STOCKROOMLOCATION_ID = SQ.STOCKROOMLOCATION_ID join LOCATIONTYPE LT "
				+ "on LT.LOCATIONTYPE_ID = SL.LOCATIONTYPE_ID where SQ.STOCKRESERVATIONPERGRADE_ID = WOLR.STOCKRESERVATIONPERGRADE_ID and LT.PICKINGLOCATION = 'Y'";
		// Column 19 is the reserved quantity less what pick list line origins of this work order
		// line already take for the same reservation and stock type: 10 reserved with 4 already on
		// pick lists gives 6. Columns 20 to 22 are the non-unique, unique and
		// unique-with-modifications stock on picking locations.
		for (Object[] row : StatementHelper.rows("select WOLR.STOCKRESERVATIONPERGRADE_ID, WOLR.STOCKTYPE, WOL.WORKORDERLINE_ID, WO.WORKORDER_ID, WO.ORIGIN, "
				+ "WO.ALLOWPHASEDDELIVERY, SR.STOCKROOM_ID, SR.CODE, SR.NAME, P.PRODUCT_ID, P.CODE, SD.SIZEDEFINITION_ID, SD.CODE, QG.QUALITYGRADE_ID, QG.CODE, "
				+ "SDI.CUSTOMEROWNED, C.CUSTOMER_ID, C.CUSTOMERNUMBER, C.NAME, "
				+ "nvl(WOLR.QUANTITY, 0) - nvl((select sum(PLLO.QTYTOPICK) from PICKLISTLINEORIGIN PLLO join PICKLISTLINE PLL on PLL.PICKLISTLINE_ID = PLLO.PICKLISTLINE_ID "
				+ "where PLLO.BASELINETABLE = 'WORKORDERLINE' and PLLO.BASELINETABLE_LINK_ID = WOL.WORKORDERLINE_ID "
				+ "and PLL.STOCKRESERVATIONPERGRADE_ID = WOLR.STOCKRESERVATIONPERGRADE_ID and PLL.STOCKTYPE = WOLR.STOCKTYPE), 0), "
				+ "nvl((select sum(SQ.QTYNONUNIQUE)" + onPicking + "), 0), nvl((select sum(SQ.QTYUNIQUE)" + onPicking + "), 0), "
				+ "nvl((select sum(SQ.QTYUNIQUEWITHMODIFICATIONS)" + onPicking + "), 0) "
				+ "from WORKORDERLINERESERVATION WOLR join WORKORDERLINE WOL on WOL.WORKORDERLINE_ID = WOLR.WORKORDERLINE_ID "
				+ "join WORKORDER WO on WO.WORKORDER_ID = WOL.WORKORDER_ID "
				+ "join STOCKRESERVATIONPERGRADE SRG on SRG.STOCKRESERVATIONPERGRADE_ID = WOLR.STOCKRESERVATIONPERGRADE_ID "
				+ "join STOCKDEFINITIONPERITEM SDI on SDI.STOCKDEFINITIONPERITEM_ID = SRG.STOCKDEFINITIONPERITEM_ID "
				+ "join STOCKROOM SR on SR.STOCKROOM_ID = SDI.STOCKROOM_ID join PRODUCT P on P.PRODUCT_ID = SDI.PRODUCT_ID "
				+ "left outer join SIZEDEFINITION SD on SD.SIZEDEFINITION_ID = SDI.SIZEDEFINITION_ID join QUALITYGRADE QG on QG.QUALITYGRADE_ID = SRG.QUALITYGRADE_ID "
				+ "left outer join CUSTOMER C on C.CUSTOMER_ID = SDI.CUSTOMER_ID "
				+ "where WO.WORKORDER_ID in " + in + " and nvl(WOLR.QUANTITY, 0) > 0 "
				+ "order by SR.STOCKROOM_ID, WOLR.STOCKRESERVATIONPERGRADE_ID, WOLR.STOCKTYPE, WOL.WORKORDERLINE_ID", params.toArray())) {
			// Reservations already covered by pick lists (0 or less left) are skipped; the query
			// itself only drops those with no reserved quantity.
			int quantity = StatementHelper.toInt(row[19]);
			if (quantity <= 0)
				continue;
			VCreatePickList vcpl = new VCreatePickList();
			vcpl.setStockReservationPerGrade(new StockReservationPerGrade(StatementHelper.toLong(row[0])));
			vcpl.setStockType(StatementHelper.toInt(row[1]));
			vcpl.setWorkOrderLine(new WorkOrderLine(StatementHelper.toLong(row[2])));
			WorkOrder wo = new WorkOrder(StatementHelper.toLong(row[3]));
			wo.setOrigin(StatementHelper.toInt(row[4]));
			// Flags count as true only for exactly "Y"; null or any other value gives false.
			wo.setAllowPhasedDelivery("Y".equals(row[5]));
			vcpl.setWorkOrder(wo);
			vcpl.setOrigin(wo.getOrigin());
			StockRoom stockRoom = new StockRoom(StatementHelper.toLong(row[6]));
			stockRoom.setCode((String) row[7]);
			stockRoom.setName((String) row[8]);
			vcpl.setStockRoom(stockRoom);
			Product product = new Product(StatementHelper.toLong(row[9]));
			product.setCode((String) row[10]);
			vcpl.setProduct(product);
			// A missing size becomes ID -1 with an empty code rather than null.
			SizeDefinition size = new SizeDefinition(row[11] == null ? -1 : StatementHelper.toLong(row[11]));
			size.setCode(row[12] == null ? "" : (String) row[12]);
			vcpl.setSizeDefinition(size);
			QualityGrade grade = new QualityGrade(StatementHelper.toLong(row[13]));
			grade.setCode((String) row[14]);
			vcpl.setQualityGrade(grade);
			vcpl.setCustomerOwned("Y".equals(row[15]));
			// The customer comes from an outer join, so stock without a customer gives a null
			// customer.
			vcpl.setCustomer(row[16] == null ? null : new Customer(StatementHelper.toLong(row[16]), StatementHelper.toLong(row[17]), (String) row[18]));
			vcpl.setQuantity(quantity);
			vcpl.setSumQuantityNonUnique(StatementHelper.toInt(row[20]));
			vcpl.setSumQuantityUnique(StatementHelper.toInt(row[21]));
			vcpl.setSumQuantityUniqueWithModifications(StatementHelper.toInt(row[22]));
			list.add(vcpl);
		}
		return list;
	}

	@Override
	public int getAlreadyAllocatedQty(long stockReservationPerGradeID, int stockType) throws ServerArchipelException {
		// Open quantity of pick list lines not completely confirmed, where a null flag counts as
		// not confirmed: 8 to pick with 3 picked gives 5.
		return (int) StatementHelper.longValue(0, "select sum(nvl(PLL.QTYTOPICK, 0) - nvl(PLL.QTYPICKED, 0)) from PICKLISTLINE PLL where "
				+ "PLL.STOCKRESERVATIONPERGRADE_ID = ? and PLL.STOCKTYPE = ? and nvl(PLL.CONFIRMEDCOMPLETELY, 'N') <> 'Y'", stockReservationPerGradeID, stockType);
	}

	@Override
	public long getWONumberForPL(long pickListID) throws ServerArchipelException {
		// Takes the work order of the first origin, by origin ID, among the pick list's lines that
		// come from work order lines; when those lines span several work orders, only that first
		// number is returned.
		return StatementHelper.longValue(-1, "select WO.WORKORDERNUMBER from PICKLISTLINEORIGIN PLLO join PICKLISTLINE PLL on PLL.PICKLISTLINE_ID = PLLO.PICKLISTLINE_ID "
				+ "join WORKORDERLINE WOL on WOL.WORKORDERLINE_ID = PLLO.BASELINETABLE_LINK_ID join WORKORDER WO on WO.WORKORDER_ID = WOL.WORKORDER_ID "
				+ "where PLL.PICKLIST_ID = ? and PLLO.BASELINETABLE = 'WORKORDERLINE' order by PLLO.PICKLISTLINEORIGIN_ID", pickListID);
	}

	/** The IDs of the objects or numbers of the list. */
	private static List<Long> ids(List<?> objects) {
		// Elements that are PersistentObjects give their ID; any other element must be a Number or
		// the cast fails.
		List<Long> ids = new ArrayList<>();
		for (Object o : objects)
			ids.add(o instanceof PersistentObject ? ((PersistentObject) o).getID() : ((Number) o).longValue());
		return ids;
	}

	/**
	 * Takes a where clause with its own order by and fills each found pick list through loadInfo,
	 * in the order of the ID query.
	 */
	private ArrayList<PickList> select(String where, Object... params) throws ServerArchipelException {
		ArrayList<PickList> list = new ArrayList<>();
		for (Long id : StatementHelper.longs("select PL.PICKLIST_ID from PICKLIST PL " + where, params)) {
			PickList pl = new PickList(id);
			loadInfo(pl);
			list.add(pl);
		}
		return list;
	}

	@Override
	public ArrayList getCollectionForCombo(SelectionCriteria sc) throws ServerArchipelException {
		return select(sc, "PL.PICKLISTNUMBER desc");
	}

	@Override
	public PickList getPickListForPickingScan(long pickListID, boolean idAsParameter) throws ServerArchipelException {
		// idAsParameter chooses whether the scanned value is matched as ID or as pick list number;
		// only the first row is used, and null means no match.
		ArrayList<Object[]> rows = StatementHelper.rows("select PL.PICKLIST_ID, W.CODE, W.DESCRIPTION from PICKLIST PL left outer join WORKSTATION W "
				+ "on W.WORKSTATION_ID = PL.INPROCESSATWORKSTATION_ID where " + (idAsParameter ? "PL.PICKLIST_ID" : "PL.PICKLISTNUMBER") + " = ?", pickListID);
		if (rows.isEmpty())
			return null;
		PickList pl = new PickList(StatementHelper.toLong(rows.get(0)[0]));
		loadInfo(pl);
		// loadInfo leaves the workstation as a bare ID reference, so its code and description are
		// copied from the joined row.
		if (pl.getinprocessatWorkstation() != null) {
			pl.getinprocessatWorkstation().setCode((String) rows.get(0)[1]);
			pl.getinprocessatWorkstation().setDescription((String) rows.get(0)[2]);
		}
		return pl;
	}

	@Override
	public ArrayList getAllPickListsToPrintForRouteStatusControls(ArrayList routeControlIds) throws ServerArchipelException {
		List<Object> params = new ArrayList<>();
		String in = StatementHelper.in(ids(routeControlIds), params);
		// Unconfirmed pick lists of the given route controls, grouped by route control and in
		// number order.
		return select("where PL.ROUTECONTROL_ID in " + in + " and " + NOT_CONFIRMED + " order by PL.ROUTECONTROL_ID, PL.PICKLISTNUMBER", params.toArray());
	}

	@Override
	public int getAllPickListOrdersProcessed(ArrayList originList, ArrayList stockRoomList) throws ServerArchipelException {
		List<Object> params = new ArrayList<>();
		// origins is built first, so its values come before those of the stock rooms in params, as
		// their placeholders do in the SQL.
		String origins = StatementHelper.in(ids(originList), params);
		String stockRooms = StatementHelper.in(ids(stockRoomList), params);
		return (int) StatementHelper.longValue(0, "select count(*) from PICKLIST PL where PL.ORIGIN in " + origins + " and PL.PROCESSINGSTOCKROOM_ID in " + stockRooms
				+ " and " + NOT_CONFIRMED, params.toArray());
	}

	@Override
	public boolean getAllPickListsProcessed(long stockroomId) throws ServerArchipelException {
		return getAllPickListsProcessed(stockroomId, false);
	}

	@Override
	public boolean getAllPickListsProcessed(long stockroomId, boolean forPDA) throws ServerArchipelException {
		// True when no unconfirmed pick list of the stock room exists; with forPDA only those
		// assigned to a mobile device count.
		return !StatementHelper.exists("select 1 from PICKLIST PL where PL.PROCESSINGSTOCKROOM_ID = ? and " + NOT_CONFIRMED
				+ (forPDA ? " and PL.MOBILEDEVICE_ID is not null" : ""), stockroomId);
	}

	@Override
	public ArrayList getPickListsForMoveStops(long routeControlId) throws ServerArchipelException {
		// All pick lists of the route control, whatever their status.
		return select("where PL.ROUTECONTROL_ID = ? order by PL.PICKLISTNUMBER", routeControlId);
	}

	@Override
	public PickList generateUniqueOptimizedPickListFromPool(long businessunitId, long stockroomId, String areaCode, long mobileDeviceId)
			throws ServerArchipelException {
		// A device that still holds an unconfirmed pick list of this stock room gets it back
		// first, the lowest number if it holds several, before any new one is claimed.
		ArrayList<PickList> assigned = select("where PL.MOBILEDEVICE_ID = ? and PL.PROCESSINGSTOCKROOM_ID = ? and " + NOT_CONFIRMED + " order by PL.PICKLISTNUMBER",
				mobileDeviceId, stockroomId);
		if (!assigned.isEmpty())
			return assigned.get(0);
		// A null or empty area code adds no area filter; otherwise only pick lists with a line
		// location in that area qualify.
		String inArea = areaCode == null || areaCode.isEmpty() ? "" : " and exists (select 1 from PICKLISTLINE PLL join PICKLISTLINELOCATION PLLOC "
				+ "on PLLOC.PICKLISTLINE_ID = PLL.PICKLISTLINE_ID join STOCKROOMLOCATION SL on SL.STOCKROOMLOCATION_ID = PLLOC.STOCKROOMLOCATION_ID "
				+ "where PLL.PICKLIST_ID = PL.PICKLIST_ID and SL.AREACODE = ?)";
		List<Object> params = new ArrayList<>();
		// Parameter order follows the placeholders: stock room, then business unit only when
		// positive, then area code only when filtered.
		params.add(stockroomId);
		if (businessunitId > 0)
			params.add(businessunitId);
		if (!inArea.isEmpty())
			params.add(areaCode);
		// The oldest free pick list of the pool goes to the device; one that another device takes meanwhile is passed over.
		for (Long id : StatementHelper.longs("select PL.PICKLIST_ID from PICKLIST PL where PL.PROCESSINGSTOCKROOM_ID = ?"
				+ (businessunitId > 0 ? " and PL.BUSINESSUNIT_ID = ?" : "") + " and PL.MOBILEDEVICE_ID is null and PL.INPROCESSATWORKSTATION_ID is null and "
				+ NOT_CONFIRMED + inArea + " order by PL.PICKLISTNUMBER", params.toArray())) {
			// The condition on MOBILEDEVICE_ID makes the claim fail, with 0 rows, once the pick
			// list is no longer free; the area code passed in is written to the pick list even
			// when null or empty.
			if (StatementHelper.execute("update PICKLIST set MOBILEDEVICE_ID = ?, AREACODE = ?, INPROCESSSTARTED = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? "
					+ "where PICKLIST_ID = ? and MOBILEDEVICE_ID is null", mobileDeviceId, areaCode, StatementHelper.today(), getSysUserID(), StatementHelper.now(),
					id) > 0) {
				PickList pl = new PickList(id);
				loadInfo(pl);
				return pl;
			}
		}
		// Reached only when no candidate was found or every claim failed.
		throw new UniqueOptimizedPickListException("No pick list to pick in the pool of stock room " + stockroomId
				+ (inArea.isEmpty() ? "" : " for area " + areaCode) + ".");
	}

	@Override
	public ArrayList getPickListInfoForAssignPDA(long pickListID) throws ServerArchipelException {
		// Positions of the result: number, stock room code, area code, status code, device code,
		// line count and open quantity to pick; empty when no pick list has that ID.
		ArrayList<Object> info = new ArrayList<>();
		ArrayList<Object[]> rows = StatementHelper.rows("select PL.PICKLISTNUMBER, SR.CODE, PL.AREACODE, S.CODE, MD.CODE, "
				+ "(select count(*) from PICKLISTLINE PLL where PLL.PICKLIST_ID = PL.PICKLIST_ID), "
				+ "(select nvl(sum(nvl(PLL.QTYTOPICK, 0) - nvl(PLL.QTYPICKED, 0)), 0) from PICKLISTLINE PLL where PLL.PICKLIST_ID = PL.PICKLIST_ID) "
				+ "from PICKLIST PL left outer join STOCKROOM SR on SR.STOCKROOM_ID = PL.PROCESSINGSTOCKROOM_ID left outer join STATUS S on S.STATUS_ID = PL.STATUS_ID "
				+ "left outer join MOBILEDEVICE MD on MD.MOBILEDEVICE_ID = PL.MOBILEDEVICE_ID where PL.PICKLIST_ID = ?", pickListID);
		if (!rows.isEmpty()) {
			Object[] row = rows.get(0);
			info.add(StatementHelper.toLong(row[0]));
			info.add(row[1]);
			info.add(row[2]);
			info.add(row[3]);
			info.add(row[4]);
			info.add(StatementHelper.toInt(row[5]));
			info.add(StatementHelper.toInt(row[6]));
		}
		return info;
	}

	@Override
	public void updatePickListAfterAssignToPDA(long pickListID, long mobileDeviceID) throws ServerArchipelException {
		// Unlike the pool claim, this update sets the device whatever device the pick list already
		// has.
		StatementHelper.execute("update PICKLIST set MOBILEDEVICE_ID = ?, INPROCESSSTARTED = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where PICKLIST_ID = ?", mobileDeviceID,
				StatementHelper.today(), getSysUserID(), StatementHelper.now(), pickListID);
	}

	@Override
	public void updatePickListAfterCancel(long pickListID) throws ServerArchipelException {
		// Clears the device and the start date, so the pool query can select the pick list again
		// while no workstation holds it.
		StatementHelper.execute("update PICKLIST set MOBILEDEVICE_ID = null, INPROCESSSTARTED = null, SYSTEMUSER_ID = ?, TIMESTAMP = ? where PICKLIST_ID = ?",
				getSysUserID(), StatementHelper.now(), pickListID);
	}

	@Override
	public void updateInProcessAtWorkstation(PickList pickList, boolean release, boolean updateTimestamp) throws ServerArchipelException {
		// The object is updated first and its values are then bound, so object and row agree; the
		// workstation comes from the session, and release sets null. The parameter array matches
		// whether INPROCESSSTARTED is in the SQL, and SYSTEMUSER_ID and TIMESTAMP are left
		// unchanged.
		pickList.setinprocessatWorkstation(release ? null : new Workstation(getSession().getWorkstationID()));
		if (updateTimestamp)
			pickList.setInprocessStarted(release ? null : StatementHelper.today());
		StatementHelper.execute("update PICKLIST set INPROCESSATWORKSTATION_ID = ?" + (updateTimestamp ? ", INPROCESSSTARTED = ?" : "")
				+ " where PICKLIST_ID = ?", updateTimestamp ? new Object[] { pickList.getinprocessatWorkstation(), pickList.getInprocessStarted(), pickList.getID() }
						: new Object[] { pickList.getinprocessatWorkstation(), pickList.getID() });
	}

	@Override
	public ArrayList getPickListLinesItemsActiveStock(long pickListID) throws ServerArchipelException {
		ArrayList<PickListLineAS> lines = new ArrayList<>();
		// Lines come from PICKLISTLINEAS ordered by line number; a missing size gives ID -1 and an
		// empty code.
		for (Object[] row : StatementHelper.rows("select PLLAS.PICKLISTLINEAS_ID, PLLAS.PRODUCT_LINK_ID, P.CODE, PLLAS.SIZEDEFINITION_LINK_ID, SD.CODE, PLLAS.STOCKTYPE, "
				+ "PLLAS.QTYTOPICK, PLLAS.QTYREQUIRED, PLLAS.LINENUMBER, PLLAS.CONFIRMEDCOMPLETELY from PICKLISTLINEAS PLLAS left outer join PRODUCT P "
				+ "on P.PRODUCT_ID = PLLAS.PRODUCT_LINK_ID left outer join SIZEDEFINITION SD on SD.SIZEDEFINITION_ID = PLLAS.SIZEDEFINITION_LINK_ID "
				+ "where PLLAS.PICKLIST_ID = ? order by PLLAS.LINENUMBER, PLLAS.PICKLISTLINEAS_ID", pickListID)) {
			PickListLineAS line = new PickListLineAS(StatementHelper.toLong(row[0]));
			line.setPickList(new PickList(pickListID));
			Product product = new Product(StatementHelper.toLong(row[1]));
			product.setCode((String) row[2]);
			line.setProduct(product);
			SizeDefinition size = new SizeDefinition(row[3] == null ? -1 : StatementHelper.toLong(row[3]));
			size.setCode(row[4] == null ? "" : (String) row[4]);
			line.setSizeDefinition(size);
			line.setStockType(StatementHelper.toInt(row[5]));
			line.setQtyToPick(StatementHelper.toInt(row[6]));
			line.setQtyRequired(StatementHelper.toInt(row[7]));
			line.setLineNumber(StatementHelper.toLong(row[8]));
			line.setConfirmedCompletely(StatementHelper.toBoolean(row[9]));
			lines.add(line);
		}
		return lines;
	}

	@Override
	public ArrayList getPickListLinesItemsFromStock(long pickListID, boolean areaCode) throws ServerArchipelException {
		ArrayList<ConfirmPickedItems> items = new ArrayList<>();
		// One item per line location that has something to pick or was picked; with areaCode the
		// order starts with the area, then the row and location codes.
		for (Object[] row : StatementHelper.rows("select PLLOC.PICKLISTLINELOCATION_ID, PLLOC.QTYTOPICK, PLLOC.QTYPICKED, SL.STOCKROOMLOCATION_ID, SL.ROWCODE, "
				+ "SL.LOCATIONCODE, SL.AREACODE, PLL.PICKLISTLINE_ID, PLL.STOCKTYPE, PLL.QTYTOPICK, PLL.QTYPICKED, PLL.LINENUMBER, P.PRODUCT_ID, P.CODE, "
				+ "SD.SIZEDEFINITION_ID, SD.CODE, QG.QUALITYGRADE_ID, QG.CODE from PICKLISTLINELOCATION PLLOC join PICKLISTLINE PLL "
				+ "on PLL.PICKLISTLINE_ID = PLLOC.PICKLISTLINE_ID join STOCKROOMLOCATION SL on SL.STOCKROOMLOCATION_ID = PLLOC.STOCKROOMLOCATION_ID "
				+ "join STOCKRESERVATIONPERGRADE SRG on SRG.STOCKRESERVATIONPERGRADE_ID = PLL.STOCKRESERVATIONPERGRADE_ID "
				+ "join STOCKDEFINITIONPERITEM SDI on SDI.STOCKDEFINITIONPERITEM_ID = SRG.STOCKDEFINITIONPERITEM_ID join PRODUCT P on P.PRODUCT_ID = SDI.PRODUCT_ID "
				+ "left outer join SIZEDEFINITION SD on SD.SIZEDEFINITION_ID = SDI.SIZEDEFINITION_ID join QUALITYGRADE QG on QG.QUALITYGRADE_ID = SRG.QUALITYGRADE_ID "
				+ "where PLL.PICKLIST_ID = ? and (nvl(PLLOC.QTYTOPICK, 0) <> 0 or nvl(PLLOC.QTYPICKED, 0) <> 0) order by "
				+ (areaCode ? "SL.AREACODE, " : "") + "SL.ROWCODE, SL.LOCATIONCODE, P.CODE, SD.CODE, QG.CODE, PLLOC.PICKLISTLINELOCATION_ID", pickListID)) {
			// Each row builds its own line object, so two locations of one line give two objects
			// with the same line ID.
			PickListLine line = new PickListLine(StatementHelper.toLong(row[7]));
			line.setPickList(new PickList(pickListID));
			line.setStockType(StatementHelper.toInt(row[8]));
			line.setQtyToPick(StatementHelper.toInt(row[9]));
			line.setQtyPicked(StatementHelper.toInt(row[10]));
			line.setLineNumber(StatementHelper.toLong(row[11]));
			StockRoomLocation stockRoomLocation = new StockRoomLocation(StatementHelper.toLong(row[3]));
			stockRoomLocation.setRowCode((String) row[4]);
			stockRoomLocation.setLocationCode((String) row[5]);
			stockRoomLocation.setAreaCode((String) row[6]);
			PickListLineLocation location = new PickListLineLocation(StatementHelper.toLong(row[0]));
			location.setQtyToPick(StatementHelper.toInt(row[1]));
			location.setQtyPicked(StatementHelper.toInt(row[2]));
			location.setStockRoomLocation(stockRoomLocation);
			location.setPickListLine(line);
			Product product = new Product(StatementHelper.toLong(row[12]));
			product.setCode((String) row[13]);
			SizeDefinition size = new SizeDefinition(row[14] == null ? -1 : StatementHelper.toLong(row[14]));
			size.setCode(row[15] == null ? "" : (String) row[15]);
			QualityGrade grade = new QualityGrade(StatementHelper.toLong(row[16]));
			grade.setCode((String) row[17]);
			ConfirmPickedItems item = new ConfirmPickedItems();
			item.setPickListLine(line);
			item.setPickListLineLocation(location);
			item.setProduct(product);
			item.setSizeDefinition(size);
			item.setQualityGrade(grade);
			items.add(item);
		}
		return items;
	}
}
