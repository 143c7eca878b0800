package obvatia.dal.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.customer.Customer;
import obvatia.bl.delivery.Status;
import obvatia.bl.garment.PickList;
import obvatia.bl.garment.QualityGrade;
import obvatia.bl.garment.StockReservationPerGrade;
import obvatia.bl.garment.StockRoom;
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
import obvatia.util.SelectionCriteria;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for PICKLIST rows: a pick list of a stock room, its number, origin (1: work orders, 2: truck
 * load), type and status, who created and who picked it, and when it was completed.
 */
@Repository
public final class PDPickList extends PersistenceDelegate<PickList> implements IPDPickList {

	private static final String COLUMNS = "PL.PICKLIST_ID, PL.PICKLISTNUMBER, PL.BUSINESSUNIT_ID, PL.PROCESSINGSTOCKROOM_ID, PL.ORIGIN, PL.STATUS_ID, "
			+ "PL.PICKLISTTYPE, PL.CREATIONUSER_ID, PL.CREATIONTIMESTAMP, PL.PICKUSER_ID, PL.ROUTECONTROL_ID, PL.AREACODE, PL.COMPLETIONDATE, "
			+ "PL.INPROCESSSTARTED, PL.SYSTEMUSER_ID, PL.TIMESTAMP";

	public PDPickList() {
		CREATE = "insert into PICKLIST (PICKLIST_ID, PICKLISTNUMBER, BUSINESSUNIT_ID, PROCESSINGSTOCKROOM_ID, ORIGIN, STATUS_ID, PICKLISTTYPE, CREATIONUSER_ID, "
				+ "CREATIONTIMESTAMP, PICKUSER_ID, ROUTECONTROL_ID, AREACODE, COMPLETIONDATE, INPROCESSSTARTED, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(16) + ")";
		LOAD = "select " + COLUMNS + " from PICKLIST PL where PL.PICKLIST_ID = ?";
		STORE = "update PICKLIST set PICKLISTNUMBER = ?, BUSINESSUNIT_ID = ?, PROCESSINGSTOCKROOM_ID = ?, ORIGIN = ?, STATUS_ID = ?, PICKLISTTYPE = ?, "
				+ "CREATIONUSER_ID = ?, CREATIONTIMESTAMP = ?, PICKUSER_ID = ?, ROUTECONTROL_ID = ?, AREACODE = ?, COMPLETIONDATE = ?, INPROCESSSTARTED = ?, "
				+ "SYSTEMUSER_ID = ?, TIMESTAMP = ? where PICKLIST_ID = ?";
		REMOVE = "delete from PICKLIST where PICKLIST_ID = ?";
	}

	/** A new pick list takes its ID as its number when it has none. */
	@Override
	public long create(PreparedStatement stmt, PickList po, long sysUserID) throws Exception {
		long id = getTableNextID(Transaction.getConnection(), "PICKLIST");
		po.setID(id);
		if (po.getPicklistNumber() <= 0)
			po.setPicklistNumber(id);
		StatementHelper.bind(stmt, 1, id);
		bind(stmt, 2, po, sysUserID);
		stmt.executeUpdate();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, PickList po, long sysUserID) throws Exception {
		StatementHelper.bind(stmt, bind(stmt, 1, po, sysUserID), po.getID());
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	private static int bind(PreparedStatement stmt, int index, PickList po, long sysUserID) throws SQLException {
		Object[] values = { po.getPicklistNumber(), po.getBusinessUnit(), po.getProcessingStockroom(), po.getOrigin(), po.getStatus(), po.getPickListType(),
				po.getCreationUser(), po.getCreationTimestamp(), po.getPickUser(), po.getRouteControl(), po.getAreaCode(), po.getCompletionDate(),
				po.getInprocessStarted(), sysUserID, StatementHelper.now() };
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
		return po;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<PickList> al = new ArrayList<>();
		try {
			String sqlWhere = getSQLWhere(sc);
			stmt = Transaction.getConnection().prepareStatement("select " + COLUMNS + " from PICKLIST PL" + (sqlWhere != null ? " where " + sqlWhere : "")
					+ " order by PL.PICKLIST_ID");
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
		List<Long> workOrderIDs = new ArrayList<>();
		for (Object wo : workOrders)
			workOrderIDs.add(wo instanceof PersistentObject ? ((PersistentObject) wo).getID() : ((Number) wo).longValue());
		if (workOrderIDs.isEmpty())
			return list;
		List<Object> params = new ArrayList<>();
		String in = StatementHelper.in(workOrderIDs, params);
		String onPicking = " from STOCKQUANTITY SQ join STOCKROOMLOCATION SL on SL.STOCKROOMLOCATION_ID = SQ.STOCKROOMLOCATION_ID join LOCATIONTYPE LT "
				+ "on LT.LOCATIONTYPE_ID = SL.LOCATIONTYPE_ID where SQ.STOCKRESERVATIONPERGRADE_ID = WOLR.STOCKRESERVATIONPERGRADE_ID and LT.PICKINGLOCATION = 'Y'";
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
			int quantity = StatementHelper.toInt(row[19]);
			if (quantity <= 0)
				continue;
			VCreatePickList vcpl = new VCreatePickList();
			vcpl.setStockReservationPerGrade(new StockReservationPerGrade(StatementHelper.toLong(row[0])));
			vcpl.setStockType(StatementHelper.toInt(row[1]));
			vcpl.setWorkOrderLine(new WorkOrderLine(StatementHelper.toLong(row[2])));
			WorkOrder wo = new WorkOrder(StatementHelper.toLong(row[3]));
			wo.setOrigin(StatementHelper.toInt(row[4]));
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
			SizeDefinition size = new SizeDefinition(row[11] == null ? -1 : StatementHelper.toLong(row[11]));
			size.setCode(row[12] == null ? "" : (String) row[12]);
			vcpl.setSizeDefinition(size);
			QualityGrade grade = new QualityGrade(StatementHelper.toLong(row[13]));
			grade.setCode((String) row[14]);
			vcpl.setQualityGrade(grade);
			vcpl.setCustomerOwned("Y".equals(row[15]));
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
		return (int) StatementHelper.longValue(0, "select sum(nvl(PLL.QTYTOPICK, 0) - nvl(PLL.QTYPICKED, 0)) from PICKLISTLINE PLL where "
				+ "PLL.STOCKRESERVATIONPERGRADE_ID = ? and PLL.STOCKTYPE = ? and nvl(PLL.CONFIRMEDCOMPLETELY, 'N') <> 'Y'", stockReservationPerGradeID, stockType);
	}

	@Override
	public long getWONumberForPL(long pickListID) throws ServerArchipelException {
		return StatementHelper.longValue(-1, "select WO.WORKORDERNUMBER from PICKLISTLINEORIGIN PLLO join PICKLISTLINE PLL on PLL.PICKLISTLINE_ID = PLLO.PICKLISTLINE_ID "
				+ "join WORKORDERLINE WOL on WOL.WORKORDERLINE_ID = PLLO.BASELINETABLE_LINK_ID join WORKORDER WO on WO.WORKORDER_ID = WOL.WORKORDER_ID "
				+ "where PLL.PICKLIST_ID = ? and PLLO.BASELINETABLE = 'WORKORDERLINE' order by PLLO.PICKLISTLINEORIGIN_ID", pickListID);
	}
}
