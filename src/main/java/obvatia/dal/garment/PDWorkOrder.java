package obvatia.dal.garment;

import static obvatia.dal.StatementHelper.bind;
import static obvatia.dal.StatementHelper.dateValue;
import static obvatia.dal.StatementHelper.doubleValue;
import static obvatia.dal.StatementHelper.execute;
import static obvatia.dal.StatementHelper.exists;
import static obvatia.dal.StatementHelper.in;
import static obvatia.dal.StatementHelper.loadReference;
import static obvatia.dal.StatementHelper.longValue;
import static obvatia.dal.StatementHelper.longs;
import static obvatia.dal.StatementHelper.now;
import static obvatia.dal.StatementHelper.rows;
import static obvatia.dal.StatementHelper.toDate;
import static obvatia.dal.StatementHelper.toInt;
import static obvatia.dal.StatementHelper.toLong;
import static obvatia.dal.StatementHelper.today;

import obvatia.bl.POUpdateInfo;
import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.applicationaccess.ProcessSaperionPDFArchiving;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.Stop;
import obvatia.bl.customer.Address;
import obvatia.bl.customer.CommunicationMethod;
import obvatia.bl.customer.ContactPerson;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Debtor;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.Language;
import obvatia.bl.delivery.DeliveryTerm;
import obvatia.bl.delivery.Route;
import obvatia.bl.delivery.ShipmentType;
import obvatia.bl.delivery.Status;
import obvatia.bl.delivery.Truck;
import obvatia.bl.garment.DTOFinancialInputFields;
import obvatia.bl.garment.DTOWorkOrderSalesNotesTable;
import obvatia.bl.garment.OrderPriority;
import obvatia.bl.garment.PickList;
import obvatia.bl.garment.QualityGrade;
import obvatia.bl.garment.QuantityDTO;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.StockReservationPerGrade;
import obvatia.bl.garment.StockRoom;
import obvatia.bl.garment.VCreatePickList;
import obvatia.bl.garment.VCreatePickListRscWoas;
import obvatia.bl.garment.VCreatePickListRscWops;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.garment.WorkOrder;
import obvatia.bl.garment.WorkOrderLine;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Employee;
import obvatia.bl.plant.Plant;
import obvatia.bl.plant.PlantDepartment;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.wof.WorkOrderValidationInfoDTO;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.StatementHelper;
import obvatia.dal.Transaction;
import obvatia.dto.DTONumber;
import obvatia.dto.DTOTwoIntegers;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.dto.contract.DTOProductListPerCustomer;
import obvatia.dto.garment.DTOWoReplacement;
import obvatia.dto.garment.DTOWorkOrderDelivery;
import obvatia.dto.wof.response.WorkOrderResponseDTO;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.exceptions.WorkOrderLockedAtOtherWorkstationException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.SelectionCriteria;
import obvatia.util.SendReportsFromServer;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for WORKORDER rows and what hangs on them. A work order asks for garments
 * for a wearer employment (or, without one, for a customer's pool) or sells them; its lines
 * (WORKORDERLINE) are open while they have more ordered than filled and cancelled. Its status is
 * one of the STATUS rows of type WO: 05 waiting for approval, 10 new, 15 picked, 20 in progress,
 * 25 in progress with priority, 30 completed, 40 cancelled; the first five are open. Its type 4
 * is a sales order (a sales note when confirmed), and its origin says where it came from (8: an
 * internal purchase order). A work order in process at a workstation names it
 * (INPROCESSATWORKSTATION_ID); its processing stock room belongs to the plant of the business
 * unit that manages it (STOCKROOM.MANAGEDBYBU_ID).
 */
@Repository
public final class PDWorkOrder extends PersistenceDelegate<WorkOrder> implements IPDWorkOrder {

	/**
	 * read() takes these 52 columns by position. load, loadOne and byCriteria expect them first in
	 * every select, so adding or moving one means changing read() the same way.
	 */
	static final String COLUMNS = "WO.WORKORDER_ID, WO.WORKORDERNUMBER, WO.BUSINESSUNIT_ID, WO.INVOICEBUSINESSUNIT_ID, WO.DISTRIBUTIONPOINT_ID, "
			+ "WO.CUSTOMER_LINK_ID, "
			+ "WO.WEAREREMPLOYMENT_LINK_ID, WO.STATUS_ID, WO.WORKORDERTYPE, WO.ORIGIN, WO.REQUESTDATE, WO.CONFIRMATIONDATE, WO.ENTRYDATE, WO.NEEDEDDATE, "
			+ "WO.EXPECTEDCOMPLETEDATE, WO.INTERNALSHIPPINGDATE, WO.COMPLETIONDATE, WO.PICKDATE, WO.STARTRENTDATE, WO.PROCESSINGSTOCKROOM_ID, "
			+ "WO.FIXEDSTOCKROOM, WO.DELIVERFROM, WO.ALLOWPHASEDDELIVERY, WO.DRIVERSALES, WO.MOUNTINGORDERSALES, WO.CUSTOMEROWNED, WO.REPLACEMENT, "
			+ "WO.WORKORDERPICKED, WO.BUDGETREQUIRED, WO.DIRECTINVOICE, WO.THEORETICALWEIGHT, WO.TRANSPORTCOSTS, WO.DISCOUNTPERCENTAGE, "
			+ "WO.DELIVERYTERM_ID, WO.REASONCODE_ID, WO.ROUTE_ID, WO.ROUTECONTROL_ID, WO.STOP_ID, WO.TRUCK_ID, WO.DRIVEREMPLOYEE_ID, WO.DEBTOR_ID, "
			+ "WO.ORDERPRIORITY_ID, WO.COMMUNICATIONMETHOD_ID, WO.SHIPMENTTYPE_ID, WO.RESPLAUNDRYEMPLOYEE_ID, WO.CONTACTPERSON_ID, WO.REFERENCENUMBER, "
			+ "WO.REMARK, WO.CREATIONUSER_ID, WO.CREATIONTIMESTAMP, WO.SYSTEMUSER_ID, WO.TIMESTAMP";

	/**
	 * A line is open while ordered exceeds filled plus cancelled, with nulls counting as 0. For
	 * example, ordered 10, filled 6 and cancelled 3 is open with 1 left; with cancelled 4 it is
	 * closed. The leading space lets it follow ' and' or ' where' directly, as every use does.
	 */
	private static final String WOL_OPEN = " nvl(WOL.QUANTITYORDERED, 0) > nvl(WOL.QUANTITYFILLED, 0) + nvl(WOL.QUANTITYCANCELLED, 0)";
	// the status of type WO with the code bound
	private static final String WO_STATUS = "(select S.STATUS_ID from STATUS S where S.STATUSTYPE = 'WO' and S.CODE = ?)";
	// the work order WO is open: neither completed (30) nor cancelled (40)
	private static final String WO_OPEN = " nvl(WO.STATUS_ID, 0) not in (select S.STATUS_ID from STATUS S where S.STATUSTYPE = 'WO' and S.CODE in ('30', '40'))";
	/**
	 * Status codes, not status IDs, are bound into WO_STATUS, and statusID turns a code into its
	 * ID. WO_OPEN's nvl makes a work order without a status count as open, because a NULL tested
	 * with not in would match nothing.
	 */
	private static final String CODE_WAITING_FOR_APPROVAL = "05";
	private static final String CODE_NEW = "10";
	private static final String CODE_PICKED = "15";
	private static final String CODE_IN_PROGRESS = "20";
	private static final String CODE_COMPLETED = "30";
	private static final String CODE_CANCELLED = "40";
	/**
	 * WORKORDERTYPE of a sales order, and ORIGIN of the stock delivery order made for an internal
	 * purchase order.
	 */
	private static final int TYPE_SALES = 4;
	private static final int ORIGIN_INTERNAL_PO = 8;

	private IPDWorkOrderLine pdWorkOrderLine;

	private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

	/**
	 * CREATE has 52 placeholders: the ID, then the 51 values of bindValues. STORE sets the same 51
	 * and takes the ID last. LOCK_AND_GET_UPD_INFO locks the row with for update while reading who
	 * changed it last and when.
	 */
	public PDWorkOrder() {
		CREATE = "insert into WORKORDER (WORKORDER_ID, WORKORDERNUMBER, BUSINESSUNIT_ID, INVOICEBUSINESSUNIT_ID, DISTRIBUTIONPOINT_ID, "
				+ "CUSTOMER_LINK_ID, WEAREREMPLOYMENT_LINK_ID, STATUS_ID, WORKORDERTYPE, ORIGIN, REQUESTDATE, CONFIRMATIONDATE, ENTRYDATE, "
				+ "NEEDEDDATE, EXPECTEDCOMPLETEDATE, INTERNALSHIPPINGDATE, COMPLETIONDATE, PICKDATE, STARTRENTDATE, "
				+ "PROCESSINGSTOCKROOM_ID, FIXEDSTOCKROOM, DELIVERFROM, ALLOWPHASEDDELIVERY, DRIVERSALES, MOUNTINGORDERSALES, "
				+ "CUSTOMEROWNED, REPLACEMENT, WORKORDERPICKED, BUDGETREQUIRED, DIRECTINVOICE, THEORETICALWEIGHT, TRANSPORTCOSTS, "
				+ "DISCOUNTPERCENTAGE, DELIVERYTERM_ID, REASONCODE_ID, ROUTE_ID, ROUTECONTROL_ID, STOP_ID, TRUCK_ID, DRIVEREMPLOYEE_ID, "
				+ "DEBTOR_ID, ORDERPRIORITY_ID, COMMUNICATIONMETHOD_ID, SHIPMENTTYPE_ID, RESPLAUNDRYEMPLOYEE_ID, CONTACTPERSON_ID, "
				+ "REFERENCENUMBER, REMARK, CREATIONUSER_ID, CREATIONTIMESTAMP, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(52) + ")";
		LOAD = "select " + COLUMNS + " from WORKORDER WO where WO.WORKORDER_ID = ?";
		STORE = "update WORKORDER set WORKORDERNUMBER = ?, BUSINESSUNIT_ID = ?, INVOICEBUSINESSUNIT_ID = ?, DISTRIBUTIONPOINT_ID = ?, "
				+ "CUSTOMER_LINK_ID = ?, WEAREREMPLOYMENT_LINK_ID = ?, STATUS_ID = ?, WORKORDERTYPE = ?, ORIGIN = ?, REQUESTDATE = ?, "
				+ "CONFIRMATIONDATE = ?, ENTRYDATE = ?, NEEDEDDATE = ?, EXPECTEDCOMPLETEDATE = ?, INTERNALSHIPPINGDATE = ?, "
				+ "COMPLETIONDATE = ?, PICKDATE = ?, STARTRENTDATE = ?, PROCESSINGSTOCKROOM_ID = ?, FIXEDSTOCKROOM = ?, DELIVERFROM = ?, "
				+ "ALLOWPHASEDDELIVERY = ?, DRIVERSALES = ?, MOUNTINGORDERSALES = ?, CUSTOMEROWNED = ?, REPLACEMENT = ?, "
				+ "WORKORDERPICKED = ?, BUDGETREQUIRED = ?, DIRECTINVOICE = ?, THEORETICALWEIGHT = ?, TRANSPORTCOSTS = ?, "
				+ "DISCOUNTPERCENTAGE = ?, DELIVERYTERM_ID = ?, REASONCODE_ID = ?, ROUTE_ID = ?, ROUTECONTROL_ID = ?, STOP_ID = ?, "
				+ "TRUCK_ID = ?, DRIVEREMPLOYEE_ID = ?, DEBTOR_ID = ?, ORDERPRIORITY_ID = ?, COMMUNICATIONMETHOD_ID = ?, "
				+ "SHIPMENTTYPE_ID = ?, RESPLAUNDRYEMPLOYEE_ID = ?, CONTACTPERSON_ID = ?, REFERENCENUMBER = ?, REMARK = ?, "
				+ "CREATIONUSER_ID = ?, CREATIONTIMESTAMP = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where WORKORDER_ID = ?";
		REMOVE = "delete from WORKORDER where WORKORDER_ID = ?";
		LOCK_AND_GET_UPD_INFO = "select SYSTEMUSER_ID, TIMESTAMP from WORKORDER where WORKORDER_ID = ? for update";
	}

	/**
	 * Properties that selection criteria may name, mapped to columns under the alias WO that every
	 * select here uses. Any other name is refused.
	 */
	@Override
	public String getDBColumnByProperty(String property) {
		switch (property) {
		case "workOrderNumber":
			return "WO.WORKORDERNUMBER";
		case "customer":
			return "WO.CUSTOMER_LINK_ID";
		case "wearerEmployment":
			return "WO.WEAREREMPLOYMENT_LINK_ID";
		case "status":
			return "WO.STATUS_ID";
		case "workOrderType":
			return "WO.WORKORDERTYPE";
		case "origin":
			return "WO.ORIGIN";
		case "processingStockRoom":
			return "WO.PROCESSINGSTOCKROOM_ID";
		case "businessUnit":
			return "WO.BUSINESSUNIT_ID";
		case "requestDate":
			return "WO.REQUESTDATE";
		case "neededDate":
			return "WO.NEEDEDDATE";
		case "routeControl":
			return "WO.ROUTECONTROL_ID";
		case "stop":
			return "WO.STOP_ID";
		case "referenceNumber":
			return "WO.REFERENCENUMBER";
		default:
			throw new IllegalArgumentException("Wrong property : " + property);
		}
	}

	// ---------------------------------------------------------------- rows

	@Override
	public long create(PreparedStatement stmt, WorkOrder wo, long sysUserID) throws Exception {
		// The ID is assigned first so that the work order number can default to it.
		long id = getTableNextID(Transaction.getConnection(), "WORKORDER");
		wo.setID(id);
		// A work order without a number takes its ID as its number. splitWorkOrder relies on this
		// by setting the copy's number to 0.
		if (wo.getWorkOrderNumber() <= 0) {
			wo.setWorkOrderNumber(id);
		}
		// Creation user and time are filled only when absent, so a copied or reloaded order keeps
		// its own. STORE writes them back unchanged.
		if (wo.getCreationTimestamp() == null) {
			wo.setCreationUserID(sysUserID);
			wo.setCreationTimestamp(now());
		}
		stmt.setLong(1, id);
		bindValues(stmt, 2, wo, sysUserID);
		stmt.executeUpdate();
		// the lines that the caller flagged for insertion ('I') are created with the order
		if (wo.getAllWorkOrderLines() != null) {
			for (WorkOrderLine line : wo.getAllWorkOrderLines()) {
				if (line.getDbFlag() == 'I') {
					// Each flagged line is pointed at this order first, so it is created under the
					// ID just assigned.
					line.setWorkOrder(wo);
					pdWorkOrderLine.create(line);
				}
			}
		}
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, WorkOrder wo, long sysUserID) throws Exception {
		int index = bindValues(stmt, 1, wo, sysUserID);
		// STORE's last placeholder, index 52, is the work order ID.
		stmt.setLong(index, wo.getID());
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	/**
	 * The 51 values in CREATE's column order after the ID, which is also STORE's order before its
	 * where clause; bind sets them in order from the index. Returns the next index: 53 after
	 * create, 52 for STORE's where clause.
	 */
	private static int bindValues(PreparedStatement stmt, int index, WorkOrder wo, long sysUserID) throws SQLException {
		Object[] values = { wo.getWorkOrderNumber(), wo.getBusinessUnit(), wo.getInvoiceBusinessUnit(), wo.getDistributionPoint(), wo.getCustomer(),
				wo.getWearerEmployment(), wo.getStatus(), wo.getWorkOrderType(), wo.getOrigin(), wo.getRequestDate(), wo.getConfirmationDate(), wo.getEntryDate(),
				wo.getNeededDate(), wo.getExpectedCompleteDate(), wo.getInternalShippingDate(), wo.getCompletionDate(), wo.getPickDate(), wo.getStartRentDate(),
				wo.getProcessingStockRoom(), wo.getFixedStockRoom(), wo.getDeliverFrom(), wo.isAllowPhasedDelivery(), wo.isDriverSales(), wo.isMountingOrderSales(),
				wo.isCustomerOwned(), wo.isReplacement(), wo.isWorkOrderPicked(), wo.getBudgetRequired(), wo.getDirectInvoice(), wo.getTheoreticalWeight(),
				wo.getTransportCosts(), wo.getDiscountPercentage(), wo.getDeliveryTerms(), wo.getReasonCode(), wo.getRoute(), wo.getRouteControl(), wo.getStop(),
				wo.getTruck(), wo.getDriverEmployee(), wo.getDebtor(), wo.getOrderPriority(), wo.getCommunicationMethod(), wo.getShipmentType(),
				wo.getRespLaundryEmployee(), wo.getContactPerson(), wo.getReferenceNumber(), wo.getRemark(), wo.getCreationUserID(), wo.getCreationTimestamp(),
				sysUserID, now() };
		bind(stmt, index, values);
		return index + values.length;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, WorkOrder wo) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, wo.getID());
			rs = stmt.executeQuery();
			// An unknown ID raises no data found instead of leaving the object half loaded.
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			read(rs, wo);
		} finally {
			DbUtils.close(rs);
		}
	}

	// reads the columns of COLUMNS, in their order, into the work order
	static WorkOrder read(ResultSet rs, WorkOrder wo) throws SQLException {
		wo.setID(rs.getLong(1));
		wo.setWorkOrderNumber(rs.getLong(2));
		// id() returns -1 for NULL, so the > 0 test turns both NULL and 0 into a null reference.
		wo.setBusinessUnit(id(rs, 3) > 0 ? new BusinessUnit(id(rs, 3)) : null);
		wo.setInvoiceBusinessUnit(id(rs, 4) > 0 ? new BusinessUnit(id(rs, 4)) : null);
		wo.setDistributionPoint(id(rs, 5) > 0 ? new DistributionPoint(id(rs, 5)) : null);
		wo.setCustomer(id(rs, 6) > 0 ? new Customer(id(rs, 6)) : null);
		wo.setWearerEmployment(id(rs, 7) > 0 ? new WearerEmployment(id(rs, 7)) : null);
		wo.setStatus(id(rs, 8) > 0 ? new Status(id(rs, 8)) : null);
		wo.setWorkOrderType(rs.getInt(9));
		wo.setOrigin(rs.getInt(10));
		wo.setRequestDate(rs.getDate(11));
		wo.setConfirmationDate(rs.getDate(12));
		wo.setEntryDate(rs.getDate(13));
		wo.setNeededDate(rs.getDate(14));
		wo.setExpectedCompleteDate(rs.getDate(15));
		wo.setInternalShippingDate(rs.getDate(16));
		wo.setCompletionDate(rs.getDate(17));
		wo.setPickDate(rs.getDate(18));
		wo.setStartRentDate(rs.getDate(19));
		wo.setProcessingStockRoom(id(rs, 20) > 0 ? new StockRoom(id(rs, 20)) : null);
		// Flags are stored as 'Y'; any other value, null included, reads as false.
		wo.setFixedStockRoom("Y".equals(rs.getString(21)));
		wo.setDeliverFrom(rs.getLong(22));
		wo.setAllowPhasedDelivery("Y".equals(rs.getString(23)));
		wo.setDriverSales("Y".equals(rs.getString(24)));
		wo.setMountingOrderSales("Y".equals(rs.getString(25)));
		wo.setCustomerOwned("Y".equals(rs.getString(26)));
		wo.setReplacement("Y".equals(rs.getString(27)));
		wo.setWorkOrderPicked("Y".equals(rs.getString(28)));
		wo.setBudgetRequired(rs.getInt(29));
		wo.setDirectInvoice("Y".equals(rs.getString(30)));
		wo.setTheoreticalWeight(rs.getDouble(31));
		wo.setTransportCosts(rs.getDouble(32));
		wo.setDiscountPercentage(rs.getDouble(33));
		wo.setDeliveryTerms(id(rs, 34) > 0 ? new DeliveryTerm(id(rs, 34)) : null);
		wo.setReasonCode(id(rs, 35) > 0 ? new ReasonCode(id(rs, 35)) : null);
		wo.setRoute(id(rs, 36) > 0 ? new Route(id(rs, 36)) : null);
		wo.setRouteControl(id(rs, 37) > 0 ? new RouteControl(id(rs, 37)) : null);
		wo.setStop(id(rs, 38) > 0 ? new Stop(id(rs, 38)) : null);
		wo.setTruck(id(rs, 39) > 0 ? new Truck(id(rs, 39)) : null);
		wo.setDriverEmployee(id(rs, 40) > 0 ? new Employee(id(rs, 40)) : null);
		wo.setDebtor(id(rs, 41) > 0 ? new Debtor(id(rs, 41)) : null);
		wo.setOrderPriority(id(rs, 42) > 0 ? new OrderPriority(id(rs, 42)) : null);
		wo.setCommunicationMethod(id(rs, 43) > 0 ? new CommunicationMethod(id(rs, 43)) : null);
		wo.setShipmentType(id(rs, 44) > 0 ? new ShipmentType(id(rs, 44)) : null);
		wo.setRespLaundryEmployee(id(rs, 45) > 0 ? new Employee(id(rs, 45)) : null);
		wo.setContactPerson(id(rs, 46) > 0 ? new ContactPerson(id(rs, 46)) : null);
		wo.setReferenceNumber(rs.getString(47));
		wo.setRemark(rs.getString(48));
		wo.setCreationUserID(rs.getLong(49));
		wo.setCreationTimestamp(rs.getTimestamp(50));
		wo.setSystemUserID(rs.getLong(51));
		wo.setTimestamp(rs.getTimestamp(52));
		return wo;
	}

	private static long id(ResultSet rs, int index) throws SQLException {
		// getLong returns 0 for SQL NULL; wasNull turns that case into -1 so it cannot pass for a
		// real ID.
		long id = rs.getLong(index);
		return rs.wasNull() ? -1 : id;
	}

	/** The work orders that the query selects, its first columns being COLUMNS. */
	private ArrayList<WorkOrder> load(String sql, Object... params) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<WorkOrder> list = new ArrayList<WorkOrder>();
		try {
			stmt = Transaction.getConnection().prepareStatement(sql);
			// Parameters are bound from index 1 in the order of the query's placeholders. A filter
			// written as (? <= 0 or X = ?) needs the same value twice, and a value of 0 or less
			// drops that filter.
			bind(stmt, 1, params);
			rs = stmt.executeQuery();
			while (rs.next())
				list.add(read(rs, new WorkOrder()));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return list;
	}

	private WorkOrder loadOne(String sql, Object... params) throws ServerArchipelException {
		// Takes the first row in the query's own order, which is why callers sort by ID descending
		// to get the newest. Returns null when there is no row.
		List<WorkOrder> list = load(sql, params);
		return list.isEmpty() ? null : list.get(0);
	}

	/** The work order lines that the query selects, its first columns being PDWorkOrderLine.COLUMNS. */
	private ArrayList<WorkOrderLine> loadLines(String sql, Object... params) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<WorkOrderLine> list = new ArrayList<WorkOrderLine>();
		try {
			stmt = Transaction.getConnection().prepareStatement(sql);
			bind(stmt, 1, params);
			rs = stmt.executeQuery();
			// PDWorkOrderLine.read reads by position, so PDWorkOrderLine.COLUMNS must lead every
			// select passed here.
			while (rs.next())
				list.add(PDWorkOrderLine.read(rs, new WorkOrderLine()));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return list;
	}

	/** The work orders matching the criteria, ordered by number. */
	private ArrayList<WorkOrder> byCriteria(SelectionCriteria sc, String condition) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<WorkOrder> list = new ArrayList<WorkOrder>();
		try {
			// sc may be null. The extra condition is pasted into the SQL text and nothing is bound
			// for it, so it must carry no placeholders; only the criteria's variables are bound.
			String sqlWhere = sc == null ? null : getSQLWhere(sc);
			// Criteria X with condition Y give 'where X and Y'; either one alone stands by itself,
			// and with neither there is no where clause.
			String where = sqlWhere != null ? sqlWhere + (condition != null ? " and " + condition : "") : condition;
			stmt = Transaction.getConnection().prepareStatement("select " + COLUMNS + " from WORKORDER WO" + (where != null ? " where " + where : "")
					+ " order by WO.WORKORDERNUMBER");
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next())
				list.add(read(rs, new WorkOrder()));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return list;
	}

	private static long statusID(String code) throws ServerArchipelException {
		// Returns -1 when no STATUS row of type WO has the code, a value no STATUS_ID matches.
		return longValue(-1, "select STATUS_ID from STATUS where STATUSTYPE = 'WO' and CODE = ?", code);
	}

	private int setStatus(long workOrderID, String code) throws ServerArchipelException {
		// Sets the status by code through WO_STATUS and stamps the user and time. Returns the rows
		// changed, which is 0 for an unknown work order.
		return execute("update WORKORDER set STATUS_ID = " + WO_STATUS + ", SYSTEMUSER_ID = ?, TIMESTAMP = ? where WORKORDER_ID = ?", code, getSysUserID(),
				now(), workOrderID);
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		return byCriteria(sc, null);
	}

	// ---------------------------------------------------------------- IPDWorkOrder

	/** Creates the work order when it has no ID yet, else stores it, through the statement when one is given; its ID. */
	@Override
	public long createOrStore(PreparedStatement pstmt, PersistentObject o, long plantNumber, boolean openConnection) throws Exception {
		WorkOrder wo = (WorkOrder) o;
		// An ID above 0 marks a stored work order; 0 or -1 means it is still to be inserted.
		if (wo.getID() > 0) {
			if (pstmt != null)
				store(pstmt, wo, getSysUserID());
			else
				store(wo);
			return wo.getID();
		}
		return pstmt != null ? create(pstmt, wo, getSysUserID()) : create(wo);
	}

	@Override
	public ArrayList getCollection(SelectionCriteria whereClause, Language boContext) throws ServerArchipelException {
		return byCriteria(whereClause, null);
	}

	/** As getCollection, with statusControl only the open work orders. */
	@Override
	public ArrayList getCollection(SelectionCriteria whereClause, Language boContext, boolean statusControl) throws ServerArchipelException {
		return byCriteria(whereClause, statusControl ? WO_OPEN : null);
	}

	/**
	 * Sets the status that the lines of the work order give it: cancelled when every line is
	 * cancelled, completed when none is open any more, in progress when something is filled or
	 * picked; an order with nothing done keeps its status. Returns the status ID.
	 */
	@Override
	public long updateWorkOrderStatus(long id) throws ServerArchipelException {
		// One aggregate row: the line count, the open lines, filled plus picked, and the fully
		// cancelled lines. An aggregate without group by always returns exactly one row, even for
		// a work order without lines.
		Object[] row = rows("select count(1), sum(case when" + WOL_OPEN + " then 1 else 0 end), sum(nvl(WOL.QUANTITYFILLED, 0) + nvl(WOL.QUANTITYPICKED, 0)), "
				+ "sum(case when nvl(WOL.QUANTITYCANCELLED, 0) >= nvl(WOL.QUANTITYORDERED, 0) then 1 else 0 end) from WORKORDERLINE WOL where WOL.WORKORDER_ID = ?", id)
				.get(0);
		long lines = toLong(row[0]);
		String code = null;
		// Cancelled is tested before completed, because a fully cancelled order also has no open
		// line and would otherwise be completed. Examples: 3 lines all cancelled gives cancelled;
		// 3 lines with none open gives completed; one line open with 2 filled gives in progress.
		// An order without lines is neither cancelled nor completed.
		if (lines > 0 && toLong(row[3]) == lines)
			code = CODE_CANCELLED;
		else if (lines > 0 && toLong(row[1]) == 0)
			code = CODE_COMPLETED;
		else if (toLong(row[2]) > 0)
			code = CODE_IN_PROGRESS;
		if (code != null) {
			setStatus(id, code);
			// The completion date is set only when it is empty, so recomputing keeps the first
			// one.
			if (CODE_COMPLETED.equals(code))
				execute("update WORKORDER set COMPLETIONDATE = ? where WORKORDER_ID = ? and COMPLETIONDATE is null", today(), id);
		}
		// Returns the stored status whether or not it changed; -1 when the work order does not
		// exist.
		return longValue(-1, "select STATUS_ID from WORKORDER where WORKORDER_ID = ?", id);
	}

	/** Loads the work order with its status (whose code the issue checks) and its open lines. */
	@Override
	public void loadDetailsForIssue(WorkOrder wo) throws ServerArchipelException {
		loadInfo(wo);
		// The status reference is loaded so that the issue can check its code.
		StatementHelper.loadReference(wo.getStatus());
		wo.setAllWorkOrderLines(loadLines("select " + PDWorkOrderLine.COLUMNS + " from WORKORDERLINE WOL where WOL.WORKORDER_ID = ? and" + WOL_OPEN
				+ " order by WOL.WORKORDERLINE_ID", wo.getID()));
	}

	/** As loadDetailsForIssue(wo), and marks the work order in process at the workstation. */
	@Override
	public void loadDetailsForIssue(WorkOrder wo, long workstationNumber) throws ServerArchipelException {
		loadDetailsForIssue(wo);
		// A workstation number of 0 or less clears the marker instead of setting it.
		execute("update WORKORDER set INPROCESSATWORKSTATION_ID = ? where WORKORDER_ID = ?", workstationNumber > 0 ? workstationNumber : null, wo.getID());
	}

	/** The mounting orders (MOUNTINGORDERSALES) matching the criteria. */
	@Override
	public ArrayList getMountingOrdersForStatusControl(SelectionCriteria whereClause) throws ServerArchipelException {
		return byCriteria(whereClause, "WO.MOUNTINGORDERSALES = 'Y'");
	}

	@Override
	public ArrayList getCollectionForStatusControl(SelectionCriteria whereClause, boolean includeMountingOrders) throws ServerArchipelException {
		return byCriteria(whereClause, includeMountingOrders ? null : "nvl(WO.MOUNTINGORDERSALES, 'N') = 'N'");
	}

	/** The open lines of the work order with the number, each as [line ID, product ID, size ID, open quantity]. */
	@Override
	public ArrayList<ArrayList> getLinesBeforeCancelWorkOrder(String workOrderNumber) throws ServerArchipelException {
		ArrayList<ArrayList> lines = new ArrayList<ArrayList>();
		// The number is trimmed and parsed, so blanks around it are allowed and a non-numeric one
		// throws NumberFormatException. It is matched against WORKORDERNUMBER, so lines of every
		// work order with that number come back. Example: ordered 10, filled 4, cancelled 1 gives
		// 5 open.
		for (Object[] row : rows("select WOL.WORKORDERLINE_ID, WOL.PRODUCT_LINK_ID, WOL.SIZEDEFINITION_LINK_ID, "
				+ "nvl(WOL.QUANTITYORDERED, 0) - nvl(WOL.QUANTITYFILLED, 0) - nvl(WOL.QUANTITYCANCELLED, 0) from WORKORDERLINE WOL join WORKORDER WO "
				+ "on WO.WORKORDER_ID = WOL.WORKORDER_ID where WO.WORKORDERNUMBER = ? and" + WOL_OPEN + " order by WOL.WORKORDERLINE_ID", Long.parseLong(workOrderNumber.trim()))) {
			ArrayList<Long> line = new ArrayList<Long>();
			for (Object value : row)
				line.add(toLong(value));
			lines.add(line);
		}
		return lines;
	}

	/** Whether an exported work order is to be exported again: its status changes to completed or cancelled. */
	@Override
	public boolean shouldResetExportedFlagOnChangeOfStatus(long newStatus, long oldStatus) throws ServerArchipelException {
		// Both status IDs are looked up on every call. A code without a STATUS row gives -1, which
		// matches no status.
		return newStatus != oldStatus && (newStatus == statusID(CODE_COMPLETED) || newStatus == statusID(CODE_CANCELLED));
	}

	@Override
	public void updateWorkOrderStatusToCancel(long workOrderNumber) throws ServerArchipelException {
		// workOrderNumber is bound as WORKORDER_ID throughout the cancel.
		updateWorkOrderStatusToCancel(workOrderNumber, false, -1);
	}

	@Override
	public void updateWorkOrderStatusToCancel(long workOrderNumber, boolean bEmblem) throws ServerArchipelException {
		updateWorkOrderStatusToCancel(workOrderNumber, bEmblem, -1);
	}

	/**
	 * Cancels the work order (by ID): what its lines still have open is cancelled and their stock
	 * reservations released, with bEmblem those of its emblem lines too, and the workstation that
	 * had it in process lets it go.
	 */
	@Override
	public void updateWorkOrderStatusToCancel(long workOrderNumber, boolean bEmblem, long workstationNumber) throws ServerArchipelException {
		// Reservations are released first, while WORKORDERLINERESERVATION still ties them to the
		// lines.
		updateStockReservationsPerGradeForCancel(workOrderNumber);
		// Emblem reservations are removed only with bEmblem; otherwise they stay.
		if (bEmblem)
			execute("delete from WORKORDERLINEEMBLEMRESERVATION where WORKORDERLINEEMBLEM_ID in (select WOLE.WORKORDERLINEEMBLEM_ID from WORKORDERLINEEMBLEM WOLE "
					+ "join WORKORDERLINE WOL on WOL.WORKORDERLINE_ID = WOLE.WORKORDERLINE_ID where WOL.WORKORDER_ID = ?)", workOrderNumber);
		// Cancels exactly what is open: cancelled becomes ordered less filled, replacing the
		// earlier cancelled amount. For example, ordered 10, filled 4, cancelled 1 gives cancelled
		// 6 and nothing open. Lines already closed are left untouched.
		execute("update WORKORDERLINE set QUANTITYCANCELLED = nvl(QUANTITYORDERED, 0) - nvl(QUANTITYFILLED, 0), SYSTEMUSER_ID = ?, TIMESTAMP = ? "
				+ "where WORKORDER_ID = ? and nvl(QUANTITYORDERED, 0) > nvl(QUANTITYFILLED, 0) + nvl(QUANTITYCANCELLED, 0)", getSysUserID(), now(), workOrderNumber);
		setStatus(workOrderNumber, CODE_CANCELLED);
		execute("update WORKORDER set INPROCESSATWORKSTATION_ID = null where WORKORDER_ID = ?", workOrderNumber);
	}

	/** Completes the mounting order on the date; with bMounting its lines count as mounted (filled). */
	@Override
	public void changeMountingOrderStatusToCompleted(long workOrderNumber, Date date, boolean bMounting) throws ServerArchipelException {
		if (bMounting)
			execute("update WORKORDERLINE set QUANTITYFILLED = nvl(QUANTITYORDERED, 0) - nvl(QUANTITYCANCELLED, 0) where WORKORDER_ID = ?", workOrderNumber);
		setStatus(workOrderNumber, CODE_COMPLETED);
		// Unlike updateWorkOrderStatus, this overwrites a completion date that is already set.
		execute("update WORKORDER set COMPLETIONDATE = ? where WORKORDER_ID = ?", date, workOrderNumber);
	}

	/** Puts the mounting order back to waiting for approval, dated. */
	@Override
	public void changeMountingOrderStatusToNotApproved(long workOrderNumber, Date date) throws ServerArchipelException {
		setStatus(workOrderNumber, CODE_WAITING_FOR_APPROVAL);
		// The completion date is cleared so the order no longer carries one.
		execute("update WORKORDER set CONFIRMATIONDATE = ?, COMPLETIONDATE = null where WORKORDER_ID = ?", date, workOrderNumber);
	}

	/** The mounting order with its lines (for not approved: all lines, else the open ones). */
	@Override
	public WorkOrder loadInfoForConfirmMountingOrder(long workOrderNumber, boolean forNotApproved) throws ServerArchipelException {
		WorkOrder wo = new WorkOrder(workOrderNumber);
		loadInfo(wo);
		wo.setAllWorkOrderLines(loadLines("select " + PDWorkOrderLine.COLUMNS + " from WORKORDERLINE WOL where WOL.WORKORDER_ID = ?"
				+ (forNotApproved ? "" : " and" + WOL_OPEN) + " order by WOL.WORKORDERLINE_ID", workOrderNumber));
		return wo;
	}

	/** The lines of the work order that have something filled, for its sales note. */
	@Override
	public ArrayList getLinesForSalesNoteConfirmMountingOrder(long workOrderNumber) throws ServerArchipelException {
		return loadLines("select " + PDWorkOrderLine.COLUMNS + " from WORKORDERLINE WOL where WOL.WORKORDER_ID = ? and nvl(WOL.QUANTITYFILLED, 0) > 0 "
				+ "order by WOL.WORKORDERLINE_ID", workOrderNumber);
	}

	/** All lines of the work order. */
	@Override
	public ArrayList getLinesForUpdatingOnSiteInventory(long workOrderNumber) throws ServerArchipelException {
		return loadLines("select " + PDWorkOrderLine.COLUMNS + " from WORKORDERLINE WOL where WOL.WORKORDER_ID = ? order by WOL.WORKORDERLINE_ID", workOrderNumber);
	}

	/** The open lines of the open work orders of the wearer employment, with their quantities. */
	@Override
	public List<WorkOrderLine> getAmountsCollection(long workOrderId) throws ServerArchipelException {
		// The argument is matched against WEAREREMPLOYMENT_LINK_ID, not against WORKORDER_ID.
		return loadLines("select " + PDWorkOrderLine.COLUMNS + " from WORKORDERLINE WOL join WORKORDER WO on WO.WORKORDER_ID = WOL.WORKORDER_ID "
				+ "where WO.WEAREREMPLOYMENT_LINK_ID = ? and" + WO_OPEN + " and" + WOL_OPEN + " order by WOL.WORKORDERLINE_ID", workOrderId);
	}

	/** The number of work orders of the wearer's employments. */
	@Override
	public long countWorkOrdersOnWearer(long wearer) throws ServerArchipelException {
		return longValue(0, "select count(1) from WORKORDER WO join WEAREREMPLOYMENT WE on WE.WEAREREMPLOYMENT_ID = WO.WEAREREMPLOYMENT_LINK_ID "
				+ "where WE.WEARER_ID = ?", wearer);
	}

	@Override
	public void updateWorkOrderStatusToCompleted(long generatedKey) throws ServerArchipelException {
		setStatus(generatedKey, CODE_COMPLETED);
		execute("update WORKORDER set COMPLETIONDATE = ? where WORKORDER_ID = ?", today(), generatedKey);
	}

	@Override
	public Status getWorkOrderStatus(long workOrderId) throws ServerArchipelException {
		long id = longValue(-1, "select STATUS_ID from WORKORDER where WORKORDER_ID = ?", workOrderId);
		return id > 0 ? new Status(id) : null;
	}

	// the open lines of open work orders of the product, wearer employment, finishing method and size (each when given)
	private static String outstanding(List<Object> params, long product, long wearerEmployment, long finishingMethod, long size) {
		// Each filter that is given (above 0) adds ' and column = ?' and pushes its value onto
		// params in the same order, so params must be bound exactly as built. For example, product
		// 5 and size 7 alone add the product and size tests with params [5, 7].
		StringBuilder sql = new StringBuilder(" from WORKORDERLINE WOL join WORKORDER WO on WO.WORKORDER_ID = WOL.WORKORDER_ID where" + WO_OPEN + " and" + WOL_OPEN);
		long[] ids = { product, wearerEmployment, finishingMethod, size };
		String[] columns = { "WOL.PRODUCT_LINK_ID", "WO.WEAREREMPLOYMENT_LINK_ID", "WOL.FINISHINGMETHOD_ID", "WOL.SIZEDEFINITION_LINK_ID" };
		for (int i = 0; i < ids.length; i++) {
			if (ids[i] > 0) {
				sql.append(" and ").append(columns[i]).append(" = ?");
				params.add(ids[i]);
			}
		}
		return sql.toString();
	}

	/** Whether open work orders ask for the product for the wearer employment in the finishing method and size (each when given). */
	@Override
	public boolean existsOutstandingWorkOrders(long garmentTypeNumber, long itemNumber, long colorNumber, long sizeNumber) throws ServerArchipelException {
		List<Object> params = new ArrayList<Object>();
		// The arguments go in as product, wearer employment, finishing method and size, in that
		// order, whatever their names.
		return exists("select 1" + outstanding(params, garmentTypeNumber, itemNumber, colorNumber, sizeNumber), params.toArray());
	}

	@Override
	public void updateForPurchaseOrderApproval(long woNumber) throws ServerArchipelException {
		updateForPurchaseOrderApproval(woNumber, false);
	}

	/**
	 * The purchase order of the work order is approved: a work order waiting for approval becomes
	 * new; with advanced purchasing its needed date becomes the first needed date of its lines.
	 */
	@Override
	public void updateForPurchaseOrderApproval(long woNumber, boolean advancedPurchasing) throws ServerArchipelException {
		// The status changes only from waiting for approval; an order in any other status keeps
		// it. The placeholders take CODE_NEW, the date, user, time and ID, then
		// CODE_WAITING_FOR_APPROVAL for the second WO_STATUS.
		execute("update WORKORDER set STATUS_ID = " + WO_STATUS + ", CONFIRMATIONDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where WORKORDER_ID = ? and STATUS_ID = "
				+ WO_STATUS, CODE_NEW, today(), getSysUserID(), now(), woNumber, CODE_WAITING_FOR_APPROVAL);
		if (advancedPurchasing) {
			// The needed date follows the lines even when the status did not change.
			Date first = getFirstNeededDate(woNumber, true);
			if (first != null)
				execute("update WORKORDER set NEEDEDDATE = ? where WORKORDER_ID = ?", first, woNumber);
		}
	}

	/**
	 * Releases the stock reservations of the work order's lines: the reserved quantities of the
	 * stock reservations per grade go down by them (stock type 1 non-unique, else unique) and the
	 * reservations are removed.
	 */
	@Override
	public void updateStockReservationsPerGradeForCancel(long workOrderNumber) throws ServerArchipelException {
		// Grouped by reservation and stock type, so each STOCKRESERVATIONPERGRADE row is updated
		// once per reserved column.
		for (Object[] row : rows("select WOR.STOCKRESERVATIONPERGRADE_ID, WOR.STOCKTYPE, sum(WOR.QUANTITY) from WORKORDERLINERESERVATION WOR "
				+ "join WORKORDERLINE WOL on WOL.WORKORDERLINE_ID = WOR.WORKORDERLINE_ID where WOL.WORKORDER_ID = ? group by WOR.STOCKRESERVATIONPERGRADE_ID, WOR.STOCKTYPE",
				workOrderNumber)) {
			// Stock type 1 is non-unique stock; every other type reduces the unique reserved
			// quantity.
			String column = toInt(row[1]) == 1 ? "QTYNONUNIQUERESERVED" : "QTYUNIQUERESERVED";
			// greatest keeps the reserved quantity from dropping below 0: 5 reserved less 7
			// released leaves 0.
			execute("update STOCKRESERVATIONPERGRADE set " + column + " = greatest(nvl(" + column + ", 0) - ?, 0), SYSTEMUSER_ID = ?, TIMESTAMP = ? "
					+ "where STOCKRESERVATIONPERGRADE_ID = ?", toLong(row[2]), getSysUserID(), now(), toLong(row[0]));
		}
		// The reservations are deleted only after the loop, because the loop reads its sums from
		// them.
		execute("delete from WORKORDERLINERESERVATION where WORKORDERLINE_ID in (select WORKORDERLINE_ID from WORKORDERLINE where WORKORDER_ID = ?)", workOrderNumber);
	}

	@Override
	public Date getFirstNeededDate(long workOrderNumber) throws ServerArchipelException {
		return getFirstNeededDate(workOrderNumber, false);
	}

	/**
	 * The first date on which the work order needs something: the earliest expected date of its
	 * open lines with advanced purchasing, else its needed date.
	 */
	@Override
	public Date getFirstNeededDate(long workOrderNumber, boolean advancedPurchasing) throws ServerArchipelException {
		if (advancedPurchasing) {
			// Only open lines count. When none of them has an expected date, the header's needed
			// date is used.
			Date date = dateValue("select min(WOL.EXPECTEDDATE) from WORKORDERLINE WOL where WOL.WORKORDER_ID = ? and" + WOL_OPEN, workOrderNumber);
			if (date != null)
				return date;
		}
		return dateValue("select NEEDEDDATE from WORKORDER where WORKORDER_ID = ?", workOrderNumber);
	}

	/** The open quantity of each line of the work order, as [line ID, open quantity]. */
	@Override
	public ArrayList getCancelAmounts(long workOrderNumber) throws ServerArchipelException {
		ArrayList<long[]> amounts = new ArrayList<long[]>();
		for (Object[] row : rows("select WOL.WORKORDERLINE_ID, nvl(WOL.QUANTITYORDERED, 0) - nvl(WOL.QUANTITYFILLED, 0) - nvl(WOL.QUANTITYCANCELLED, 0) "
				+ "from WORKORDERLINE WOL where WOL.WORKORDER_ID = ? and" + WOL_OPEN + " order by WOL.WORKORDERLINE_ID", workOrderNumber))
			amounts.add(new long[] { toLong(row[0]), toLong(row[1]) });
		return amounts;
	}

	@Override
	public ArrayList getInfoCollection(SelectionCriteria whereClause) throws ServerArchipelException {
		return byCriteria(whereClause, null);
	}

	/** The open work orders of the customer (first ID) in the business unit (second ID, when given). */
	@Override
	public ArrayList getOutstandingWorkOrders(long plantNumber, long wearerNumber) throws ServerArchipelException {
		// The first argument is matched as the customer and the second as the business unit; a
		// second value of 0 or less drops the business unit filter.
		return load("select " + COLUMNS + " from WORKORDER WO where WO.CUSTOMER_LINK_ID = ? and (? <= 0 or WO.BUSINESSUNIT_ID = ?) and" + WO_OPEN
				+ " order by WO.WORKORDERNUMBER", plantNumber, wearerNumber, wearerNumber);
	}

	@Override
	public ArrayList getOutstandingWOPerWearerEmployment(long wearerEmploymentNumber) throws ServerArchipelException {
		return load("select " + COLUMNS + " from WORKORDER WO where WO.WEAREREMPLOYMENT_LINK_ID = ? and" + WO_OPEN + " order by WO.WORKORDERNUMBER",
				wearerEmploymentNumber);
	}

	/**
	 * The availability of the open work orders from that of their open lines (1 available, 2
	 * available with shared reservations, 4 not available, 5 and 6 partially): available (1) when
	 * every open line is available, not available (4) when none is, else partially available (5).
	 */
	@Override
	public void updateAvailability() throws ServerArchipelException {
		// Closed work orders are skipped and keep their last availability.
		execute("update WORKORDER WO set AVAILABILITY = " + AVAILABILITY_OF_LINES + " where" + WO_OPEN);
	}

	private static final String AVAILABILITY_OF_LINES = "(select case when count(1) = 0 then 0 "
			+ "when sum(case when nvl(WOL.AVAILABILITY, 0) in (1, 2) then 1 else 0 end) = count(1) then 1 "
			+ "when sum(case when nvl(WOL.AVAILABILITY, 0) in (1, 2, 5, 6) then 1 else 0 end) = 0 then 4 else 5 end "
			+ "from WORKORDERLINE WOL where WOL.WORKORDER_ID = WO.WORKORDER_ID and" + WOL_OPEN + ")";

	/** Whether the wearer has a substitute product or size on an open work order line. */
	@Override
	public boolean hasSubstitutes(long wearerNumber) throws ServerArchipelException {
		return exists("select 1 from WORKORDERLINE WOL join WORKORDER WO on WO.WORKORDER_ID = WOL.WORKORDER_ID join WEAREREMPLOYMENT WE "
				+ "on WE.WEAREREMPLOYMENT_ID = WO.WEAREREMPLOYMENT_LINK_ID where WE.WEARER_ID = ? and nvl(WOL.QUANTITYSUBSTITUTE, 0) > 0 and" + WOL_OPEN, wearerNumber);
	}

	/**
	 * The open replacement work order of the wearer (first ID) that the returned garment may join:
	 * one of the returned wearer's employment (or, without one, of the wearer) marked as a
	 * replacement; null when there is none.
	 */
	@Override
	public WorkOrder getWorkOrderForReplacement(long wearerNumber, long returnedWearerNumber, long returnedWearerEmploymentNumber, long returnedItemNumber,
			boolean returnedIsUniqueItem, DTOWoReplacement trigger) throws ServerArchipelException {
		// Newest first (ID descending), and loadOne takes that one. A returned employment of 0 or
		// less accepts any employment of the wearer.
		return loadOne("select " + COLUMNS + " from WORKORDER WO join WEAREREMPLOYMENT WE on WE.WEAREREMPLOYMENT_ID = WO.WEAREREMPLOYMENT_LINK_ID "
				+ "where WO.REPLACEMENT = 'Y' and WE.WEARER_ID = ? and (? <= 0 or WE.WEAREREMPLOYMENT_ID = ?) and" + WO_OPEN + " order by WO.WORKORDER_ID desc",
				wearerNumber, returnedWearerEmploymentNumber, returnedWearerEmploymentNumber);
	}

	@Override
	public boolean hasQtyFilled(long woNumber) throws ServerArchipelException {
		return exists("select 1 from WORKORDERLINE where WORKORDER_ID = ? and nvl(QUANTITYFILLED, 0) > 0", woNumber);
	}

	@Override
	public boolean hasQtyReturned(long woNumber) throws ServerArchipelException {
		return exists("select 1 from WORKORDERLINE where WORKORDER_ID = ? and nvl(QUANTITYRETURNED, 0) > 0", woNumber);
	}

	/** Marks the work order lines as invoiced on the invoice. */
	@Override
	public void setLinesToInvoiced(List lines, InvoiceHeader invoiceHeader) throws ServerArchipelException {
		// One update per line; each element must be a PersistentObject.
		for (Object line : lines)
			execute("update WORKORDERLINE set INVOICEHEADER_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where WORKORDERLINE_ID = ?", invoiceHeader, getSysUserID(),
					now(), ((PersistentObject) line).getID());
	}

	/**
	 * The replacement work order (second ID) no longer replaces for the cancelled work order
	 * (first ID): it loses the link, and is cancelled itself when nothing of it was filled.
	 */
	@Override
	public void disconnectCancelReplacementWorkOrder(long wofNumber, long wordNumber, int transactionId) throws ServerArchipelException {
		// The second argument is the replacement (the WORKORDER_ID updated), the first the
		// cancelled order it replaced. The link is removed in every case; the cancel follows only
		// when no line of the replacement has anything filled.
		execute("update WORKORDER set REPLACEDWORKORDER_ID = null where WORKORDER_ID = ? and REPLACEDWORKORDER_ID = ?", wordNumber, wofNumber);
		if (!hasQtyFilled(wordNumber))
			updateWorkOrderStatusToCancel(wordNumber);
	}

	/** The numbers of the open work orders asking for the product for the wearer employment in the finishing method and size. */
	@Override
	public ArrayList existsNotCompletedWorkOrders(long garmentTypeNumber, long itemNumber, long colorNumber, long sizeNumber) throws ServerArchipelException {
		List<Object> params = new ArrayList<Object>();
		return longs("select distinct WO.WORKORDERNUMBER" + outstanding(params, garmentTypeNumber, itemNumber, colorNumber, sizeNumber) + " order by 1",
				params.toArray());
	}

	@Override
	public long getStatusID(long wooNumber) throws ServerArchipelException {
		return longValue(-1, "select STATUS_ID from WORKORDER where WORKORDER_ID = ?", wooNumber);
	}

	/** The ID of the work order with the number of the business unit (the ERP's company, by code); -1 when none. */
	@Override
	public long findWOByNumberForAxapta(long orderNumber, String companyName) throws ServerArchipelException {
		// The company name is matched against BU.CODE.
		return longValue(-1, "select WO.WORKORDER_ID from WORKORDER WO join BUSINESSUNIT BU on BU.BUSINESSUNIT_ID = WO.BUSINESSUNIT_ID "
				+ "where WO.WORKORDERNUMBER = ? and BU.CODE = ?", orderNumber, companyName);
	}

	/** The ID of the work order with the number in the business unit; -1 when none. */
	@Override
	public long findWOByNumberAndBusinessUnit(long wooNumber, long accessNumber) throws ServerArchipelException {
		return longValue(-1, "select WORKORDER_ID from WORKORDER where WORKORDERNUMBER = ? and BUSINESSUNIT_ID = ?", wooNumber, accessNumber);
	}

	/** The lines of the work order to export, as [line ID, product code, size code, quantity ordered, quantity cancelled]. */
	@Override
	public ArrayList getWorkOrderInfoToExportToAxapta(long wooNumber) throws ServerArchipelException {
		return rows("select WOL.WORKORDERLINE_ID, P.CODE, SD.CODE, nvl(WOL.QUANTITYORDERED, 0), nvl(WOL.QUANTITYCANCELLED, 0) from WORKORDERLINE WOL "
				+ "join PRODUCT P on P.PRODUCT_ID = WOL.PRODUCT_LINK_ID join SIZEDEFINITION SD on SD.SIZEDEFINITION_ID = WOL.SIZEDEFINITION_LINK_ID "
				+ "where WOL.WORKORDER_ID = ? order by WOL.WORKORDERLINE_ID", wooNumber);
	}

	@Override
	public void updateWorkOrderAfterExportToAxapta(WorkOrder myObject) throws ServerArchipelException {
		execute("update WORKORDER set EXPORTED = 'Y', SYSTEMUSER_ID = ?, TIMESTAMP = ? where WORKORDER_ID = ?", getSysUserID(), now(), myObject.getID());
	}

	/** Records the ERP's order number and the shipping date of the work order; the number of rows. */
	@Override
	public int updateWorkOrderFromAxapta(long woNumber, String axapta, Date lookupCardShippingDate, Date currentDate) throws ServerArchipelException {
		// A given current date becomes TIMESTAMP as a java.sql.Timestamp; without one, the current
		// time is used.
		return execute("update WORKORDER set REFERENCENUMBER = ?, INTERNALSHIPPINGDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where WORKORDER_ID = ?", axapta,
				lookupCardShippingDate, getSysUserID(), currentDate != null ? new java.sql.Timestamp(currentDate.getTime()) : now(), woNumber);
	}

	/** The open work orders of the wearer employment (second ID) of the wearer, with an open line of the product (when given). */
	@Override
	public ArrayList getOutstandingWO(long plantNumber, long employmentNumber, long wearerNumber, long garmentType) throws ServerArchipelException {
		// Bound as employment, wearer, then garmentType twice as the product. A product of 0 or
		// less accepts any open line.
		return load("select " + COLUMNS + " from WORKORDER WO join WEAREREMPLOYMENT WE on WE.WEAREREMPLOYMENT_ID = WO.WEAREREMPLOYMENT_LINK_ID "
				+ "where WE.WEAREREMPLOYMENT_ID = ? and WE.WEARER_ID = ? and" + WO_OPEN + " and exists (select 1 from WORKORDERLINE WOL where WOL.WORKORDER_ID = "
				+ "WO.WORKORDER_ID and (? <= 0 or WOL.PRODUCT_LINK_ID = ?) and" + WOL_OPEN + ") order by WO.WORKORDERNUMBER", employmentNumber, wearerNumber,
				garmentType, garmentType);
	}

	/** The plant department that takes internet work orders of the plant of the work order's business unit; null when none. */
	@Override
	public PlantDepartment getPlantDepartmentIDForWebWorkOrder(long wooNumber, long languageNumber) throws ServerArchipelException {
		long id = longValue(-1, "select PD.PLANTDEPARTMENT_ID from PLANTDEPARTMENT PD join BUSINESSUNIT BU on BU.PLANT_ID = PD.PLANT_ID join WORKORDER WO "
				+ "on WO.BUSINESSUNIT_ID = BU.BUSINESSUNIT_ID where WO.WORKORDER_ID = ? and PD.USEONINTERNETWORKORDER = 'Y' order by PD.PLANTDEPARTMENT_ID", wooNumber);
		return id > 0 ? new PlantDepartment(id) : null;
	}

	@Override
	public WorkOrder getMinimumInfoForReplacement(long woNumber) throws ServerArchipelException {
		return loadOne("select " + COLUMNS + " from WORKORDER WO where WO.WORKORDER_ID = ?", woNumber);
	}

	/** Whether open work orders of the type (third) and of the year of their request ask for the product (first) for the wearer employment (second). */
	@Override
	public boolean existsOpenWorkOrders(long garmentTypeNumber, long itemNumber, long orderType, long year) throws ServerArchipelException {
		// to_number(to_char(..., 'YYYY')) turns the request date into its year for comparison with
		// the year argument, so a null request date never matches. itemNumber is the employment (0
		// or less means any) and orderType the work order type.
		return exists("select 1 from WORKORDERLINE WOL join WORKORDER WO on WO.WORKORDER_ID = WOL.WORKORDER_ID where WOL.PRODUCT_LINK_ID = ? and "
				+ "(? <= 0 or WO.WEAREREMPLOYMENT_LINK_ID = ?) and WO.WORKORDERTYPE = ? and to_number(to_char(WO.REQUESTDATE, 'YYYY')) = ? and" + WO_OPEN, garmentTypeNumber,
				itemNumber, itemNumber, orderType, year);
	}

	/** The open work orders of the old wearer employment, whose unique items move to the new one. */
	@Override
	public ArrayList getAllWorkOrdersForMoveUniqueItems(long oldWearerId, long newWearerId, long oldWearerEmploymentId, long newWearerEmploymentId)
			throws ServerArchipelException {
		return getOutstandingWOPerWearerEmployment(oldWearerEmploymentId);
	}

	/** Moves the work order to the stop of the moved route stop (sales invoice header and line IDs) and its shipping date. */
	@Override
	public void updateRouteForMovedRouteStop(long orderId, long salesInvoicesHeaderId, long salesInvoicesDetailsId, Date shippingDate)
			throws ServerArchipelException {
		// nvl keeps the existing shipping date when none is given; a stop ID of 0 or less clears
		// STOP_ID.
		execute("update WORKORDER set STOP_ID = ?, INTERNALSHIPPINGDATE = nvl(?, INTERNALSHIPPINGDATE), SYSTEMUSER_ID = ?, TIMESTAMP = ? where WORKORDER_ID = ?",
				salesInvoicesDetailsId > 0 ? salesInvoicesDetailsId : null, shippingDate, getSysUserID(), now(), orderId);
	}

	/** The open lines of the work orders, for the lift's export. */
	@Override
	public ArrayList getCollectionForLeanliftExport(long[] selectedSO) {
		try {
			List<Object> params = new ArrayList<Object>();
			List<Long> ids = new ArrayList<Long>();
			for (long id : selectedSO)
				ids.add(id);
			// in() adds one placeholder per ID and appends the IDs to params.
			return loadLines("select " + PDWorkOrderLine.COLUMNS + " from WORKORDERLINE WOL where WOL.WORKORDER_ID in " + in(ids, params) + " and" + WOL_OPEN
					+ " order by WOL.WORKORDER_ID, WOL.WORKORDERLINE_ID", params.toArray());
		} catch (ServerArchipelException e) {
			// This method declares no checked exception, so the failure is rethrown unchecked.
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	/** The open work orders of the wearer's employments, or the one work order when its ID is given. */
	@Override
	public ArrayList getWorkOrdersForLindstromPoC(long wearerId, long woNumber) throws ServerArchipelException {
		// A work order ID of 0 or less returns all open work orders of the wearer.
		return load("select " + COLUMNS + " from WORKORDER WO join WEAREREMPLOYMENT WE on WE.WEAREREMPLOYMENT_ID = WO.WEAREREMPLOYMENT_LINK_ID "
				+ "where WE.WEARER_ID = ? and (? <= 0 or WO.WORKORDER_ID = ?) and" + WO_OPEN + " order by WO.WORKORDERNUMBER", wearerId, woNumber, woNumber);
	}

	/** Takes the work order into process at the workstation of the session (with forSamePickup keeping the one it has). */
	@Override
	public POUpdateInfo updateIssueAtWorkstation(WorkOrder wo, boolean forSamePickup) throws ServerArchipelException {
		// With forSamePickup, an order already held by a workstation keeps it; otherwise the
		// session's workstation takes over.
		if (!forSamePickup || longValue(-1, "select INPROCESSATWORKSTATION_ID from WORKORDER where WORKORDER_ID = ?", wo.getID()) <= 0)
			execute("update WORKORDER set INPROCESSATWORKSTATION_ID = ? where WORKORDER_ID = ?", getSession().getWorkstationID(), wo.getID());
		// lockAndGetUpdateInfo reads the row through LOCK_AND_GET_UPD_INFO, which locks it for
		// update.
		return lockAndGetUpdateInfo(wo);
	}

	/**
	 * Takes the work order into process at the workstation of the session, or, with
	 * restorePreviousStatus, lets it go; a work order that must be processed at a processing
	 * station starts in progress.
	 */
	@Override
	public POUpdateInfo updateIssueAtWorkstation(WorkOrder wo, boolean restorePreviousStatus, boolean processingStationRequired) throws ServerArchipelException {
		// restorePreviousStatus clears the workstation marker; the status is not touched here.
		execute("update WORKORDER set INPROCESSATWORKSTATION_ID = ? where WORKORDER_ID = ?", restorePreviousStatus ? null : getSession().getWorkstationID(),
				wo.getID());
		// Only a new order moves to in progress. The placeholders take CODE_IN_PROGRESS, the ID,
		// then CODE_NEW.
		if (!restorePreviousStatus && processingStationRequired)
			execute("update WORKORDER set STATUS_ID = " + WO_STATUS + " where WORKORDER_ID = ? and STATUS_ID = " + WO_STATUS, CODE_IN_PROGRESS, wo.getID(), CODE_NEW);
		return lockAndGetUpdateInfo(wo);
	}

	/**
	 * Confirms the work orders of the lines of the completed pick list (ID) of the origin: what
	 * each work order line had picked on it counts as picked (QUANTITYPICKED), and a work order
	 * with all its open lines picked becomes picked (15). Returns the number of work orders.
	 */
	@Override
	public int confirmWorkOrderForPickListLine(long WONumber, int qtyPickedConfirmed) throws ServerArchipelException {
		// The argument is the pick list ID. The work orders are collected for the status check
		// that follows the line update.
		List<Long> workOrders = longs("select distinct WOL.WORKORDER_ID from PICKLISTLINEORIGIN PLO join PICKLISTLINE PL on PL.PICKLISTLINE_ID = PLO.PICKLISTLINE_ID "
				+ "join WORKORDERLINE WOL on WOL.WORKORDERLINE_ID = PLO.BASELINETABLE_LINK_ID where PL.PICKLIST_ID = ? and PLO.BASELINETABLE = 'WORKORDERLINE'", WONumber);
		// A line on several pick list lines of the list gets their summed QTYPICKED added. The
		// where clause takes only lines with an origin row on the list, so the subquery's sum is
		// never null for them.
		execute("update WORKORDERLINE WOL set QUANTITYPICKED = nvl(QUANTITYPICKED, 0) + (select sum(nvl(PLO.QTYPICKED, 0)) from PICKLISTLINEORIGIN PLO "
				+ "join PICKLISTLINE PL on PL.PICKLISTLINE_ID = PLO.PICKLISTLINE_ID where PL.PICKLIST_ID = ? and PLO.BASELINETABLE = 'WORKORDERLINE' "
				+ "and PLO.BASELINETABLE_LINK_ID = WOL.WORKORDERLINE_ID) where WOL.WORKORDERLINE_ID in (select PLO.BASELINETABLE_LINK_ID from PICKLISTLINEORIGIN PLO "
				+ "join PICKLISTLINE PL on PL.PICKLISTLINE_ID = PLO.PICKLISTLINE_ID where PL.PICKLIST_ID = ? and PLO.BASELINETABLE = 'WORKORDERLINE')", WONumber,
				WONumber);
		for (long woID : workOrders) {
			// The update has no WO alias, so 'WO.' is stripped from WO_OPEN, turning
			// nvl(WO.STATUS_ID, 0) into nvl(STATUS_ID, 0); the subquery's S. prefixes are
			// unaffected. Closed orders are not set to picked.
			if (isWorkOrderCompletelyPicked(woID))
				execute("update WORKORDER set STATUS_ID = " + WO_STATUS + ", WORKORDERPICKED = 'Y', PICKDATE = ? where WORKORDER_ID = ? and" + WO_OPEN.replace("WO.", ""),
						CODE_PICKED, today(), woID);
		}
		// Counts the work orders touched, not the lines.
		return workOrders.size();
	}

	/** Whether a line of the work order is on a pick list that is not completed. */
	@Override
	public boolean isWorkOrderOnPicklist(long woNumber) throws ServerArchipelException {
		return isWorkOrderOnPicklistForOrigin(woNumber, -1);
	}

	/** Whether the register-picking flag (the column named) of the processing stock room of the work order is set. */
	@Override
	public boolean isStockroomRegisterPickingFlag(long stockroomNo, String columnName) throws ServerArchipelException {
		return exists("select 1 from STOCKROOM SR join WORKORDER WO on WO.PROCESSINGSTOCKROOM_ID = SR.STOCKROOM_ID where WO.WORKORDER_ID = ? and SR." + columnName
				+ " = 'Y'", stockroomNo);
	}

	/** Refreshes the availability of the open mounting orders of the plant of the process from their lines. */
	@Override
	public void checkMountOrderAvailability(PlantProcess process) throws ServerArchipelException {
		// process.getPlant() must be set; its business units limit the update.
		execute("update WORKORDER WO set AVAILABILITY = " + AVAILABILITY_OF_LINES + " where WO.MOUNTINGORDERSALES = 'Y' and" + WO_OPEN + " and WO.BUSINESSUNIT_ID in (select BUSINESSUNIT_ID from BUSINESSUNIT where "
				+ "PLANT_ID = ?)", process.getPlant().getID());
	}

	/** The cancelled work orders on the stop leave it. */
	@Override
	public void unlinkCancelledWOFromStop(long woNumber) throws ServerArchipelException {
		// The argument is bound as STOP_ID: every cancelled work order on that stop leaves it.
		execute("update WORKORDER set STOP_ID = null, SYSTEMUSER_ID = ?, TIMESTAMP = ? where STOP_ID = ? and STATUS_ID = " + WO_STATUS, getSysUserID(), now(), woNumber,
				CODE_CANCELLED);
	}

	/** Sets the status (ID) of the open mounting orders of the route control. */
	@Override
	public void updateMountingOrderStatus(long routeControlNumber, long statusNumber) throws ServerArchipelException {
		execute("update WORKORDER WO set STATUS_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where WO.ROUTECONTROL_ID = ? and WO.MOUNTINGORDERSALES = 'Y' and" + WO_OPEN,
				statusNumber, getSysUserID(), now(), routeControlNumber);
	}

	/** The status of the work order with the number and origin whose processing stock room is the one given (when given); null when none. */
	@Override
	public Status getWOStatusPerNoOrigin(long woNumber, int woNoOrigin, long statusNumber) throws ServerArchipelException {
		long id = longValue(-1, "select STATUS_ID from WORKORDER where WORKORDERNUMBER = ? and ORIGIN = ? and (? <= 0 or PROCESSINGSTOCKROOM_ID = ?)", woNumber,
				woNoOrigin, statusNumber, statusNumber);
		return id > 0 ? new Status(id) : null;
	}

	/** Of the work orders (IDs) those of the type that are not printed yet. */
	@Override
	public ArrayList<Long> getAllOrdersToPrintForRouteStatusControls(ArrayList orderIds, int orderType) throws ServerArchipelException {
		List<Object> params = new ArrayList<Object>();
		String inList = in(orderIds, params);
		// The type is appended after the in-list values because its placeholder comes after them.
		params.add(orderType);
		return longs("select WORKORDER_ID from WORKORDER where WORKORDER_ID in " + inList + " and WORKORDERTYPE = ? and nvl(PRINTED, 'N') = 'N' order by WORKORDERNUMBER",
				params.toArray());
	}

	/**
	 * The open work orders of the customer (and wearer, when given) on the route that are not on a
	 * route control yet and ship by the date.
	 */
	@Override
	public ArrayList getAllOrdersToLinkToRouteStatusControl(long routeNumber, long customerNumber, long wearerNumber, Date lookupCardShippingDate)
			throws ServerArchipelException {
		// The outer join keeps pool orders without a wearer employment when no wearer is given;
		// with a wearer, their null WEARER_ID excludes them. A null shipping date counts as due.
		return load("select " + COLUMNS + " from WORKORDER WO left outer join WEAREREMPLOYMENT WE on WE.WEAREREMPLOYMENT_ID = WO.WEAREREMPLOYMENT_LINK_ID "
				+ "where WO.ROUTE_ID = ? and WO.CUSTOMER_LINK_ID = ? and (? <= 0 or WE.WEARER_ID = ?) and WO.ROUTECONTROL_ID is null "
				+ "and (WO.INTERNALSHIPPINGDATE is null or WO.INTERNALSHIPPINGDATE <= ?) and" + WO_OPEN + " order by WO.WORKORDERNUMBER", routeNumber, customerNumber,
				wearerNumber, wearerNumber, lookupCardShippingDate);
	}

	// the open lines of the open work orders on the route control's stops (a bound ROUTECONTROL_ID)
	private static final String ON_ROUTE_CONTROL = " from WORKORDERLINE WOL join WORKORDER WO on WO.WORKORDER_ID = WOL.WORKORDER_ID "
			+ "join PRODUCT P on P.PRODUCT_ID = WOL.PRODUCT_LINK_ID where WO.ROUTECONTROL_ID = ? and" + WO_OPEN + " and" + WOL_OPEN;
	/**
	 * What a line still has open, with nulls as 0: ordered 10, filled 4, cancelled 1 gives 5.
	 */
	private static final String OPEN_QTY = "nvl(WOL.QUANTITYORDERED, 0) - nvl(WOL.QUANTITYFILLED, 0) - nvl(WOL.QUANTITYCANCELLED, 0)";

	/**
	 * What the truck of the route control is to take of active stock: per work order, product and
	 * size, the open quantity of the open lines on its stops that have no stock reservation, with
	 * the lines (ID, open quantity, origin of the work order).
	 */
	@Override
	public ArrayList getCollectionFromVCreatePickListRscWoas(long stockroomNo) throws ServerArchipelException {
		Map<String, VCreatePickListRscWoas> byKey = new LinkedHashMap<String, VCreatePickListRscWoas>();
		// The argument is bound as ROUTECONTROL_ID. Lines with any reservation are left out here;
		// they belong to the passive-stock view.
		for (Object[] row : rows("select WO.WORKORDER_ID, WO.WORKORDERNUMBER, WO.ORIGIN, WOL.PRODUCT_LINK_ID, WOL.SIZEDEFINITION_LINK_ID, P.CODEUNIQUELY, "
				+ "WOL.WORKORDERLINE_ID, " + OPEN_QTY + ON_ROUTE_CONTROL + " and not exists (select 1 from WORKORDERLINERESERVATION WOR "
				+ "where WOR.WORKORDERLINE_ID = WOL.WORKORDERLINE_ID) order by WO.WORKORDERNUMBER, WOL.PRODUCT_LINK_ID, WOL.SIZEDEFINITION_LINK_ID", stockroomNo)) {
			// One view per work order, product and size, and LinkedHashMap keeps the query's
			// order. For example, two lines of the same product and size with 3 and 2 open give
			// one view of quantity 5 that lists both lines.
			VCreatePickListRscWoas v = byKey.computeIfAbsent(row[0] + "/" + row[3] + "/" + row[4], key -> {
				VCreatePickListRscWoas view = new VCreatePickListRscWoas();
				view.setWorkOrder(workOrder(row));
				view.setProduct(new Product(toLong(row[3])));
				view.setSizeDefinition(new SizeDefinition(toLong(row[4])));
				// row[5] is P.CODEUNIQUELY; only 'Y' makes the view coded uniquely.
				view.setCodeUniquely("Y".equals(row[5]));
				return view;
			});
			v.getWorkOrderLineIDs().add(quantity(row[6], row[7], row[2]));
			v.setQuantity(v.getQuantity() + toInt(row[7]));
		}
		return new ArrayList<VCreatePickListRscWoas>(byKey.values());
	}

	/**
	 * What the truck of the route control is to take of passive stock: per stock reservation per
	 * grade, stock type and work order, the reserved quantity of the open lines on its stops, with
	 * the lines (ID, reserved quantity, origin of the work order), what the lines have open beyond
	 * their reservation (to go from active stock), the work order's processing stock room and the
	 * truck's stock room.
	 */
	@Override
	public ArrayList getCollectionFromVCreatePickListRscWops(long stockroomNo) throws ServerArchipelException {
		// The argument is bound as ROUTECONTROL_ID. The column order of this select is the one
		// wops reads by index.
		return wops("select WOR.STOCKRESERVATIONPERGRADE_ID, WOR.STOCKTYPE, WO.WORKORDER_ID, WO.WORKORDERNUMBER, WO.ORIGIN, WOL.PRODUCT_LINK_ID, "
				+ "WOL.SIZEDEFINITION_LINK_ID, SRG.QUALITYGRADE_ID, WO.PROCESSINGSTOCKROOM_ID, (select TR.STOCKROOM_ID from ROUTECONTROL RC join TRUCK TR "
				+ "on TR.CODE = RC.TRUCKCODE and TR.PLANT_ID = RC.PLANT_ID where RC.ROUTECONTROL_ID = WO.ROUTECONTROL_ID), WOL.WORKORDERLINE_ID, WOR.QUANTITY, "
				+ OPEN_QTY + ON_ROUTE_CONTROL.replace(" where", " join WORKORDERLINERESERVATION WOR on WOR.WORKORDERLINE_ID = WOL.WORKORDERLINE_ID join STOCKRESERVATIONPERGRADE SRG "
						+ "on SRG.STOCKRESERVATIONPERGRADE_ID = WOR.STOCKRESERVATIONPERGRADE_ID where")
				+ " order by WOR.STOCKRESERVATIONPERGRADE_ID, WOR.STOCKTYPE, WO.WORKORDERNUMBER", stockroomNo);
	}

	// the rows of the select of getCollectionFromVCreatePickListRscWops, one view per reservation, stock type and work order
	private ArrayList<VCreatePickListRscWops> wops(String sql, Object... params) throws ServerArchipelException {
		// Rows must have 13 columns in this order: 0 reservation per grade, 1 stock type, 2 to 4
		// work order ID, number and origin, 5 product, 6 size, 7 grade, 8 processing stock room, 9
		// truck stock room, 10 line, 11 reserved, 12 open.
		Map<String, VCreatePickListRscWops> byKey = new LinkedHashMap<String, VCreatePickListRscWops>();
		for (Object[] row : rows(sql, params)) {
			// One view per reservation per grade, stock type and work order, in the query's order.
			VCreatePickListRscWops v = byKey.computeIfAbsent(row[0] + "/" + row[1] + "/" + row[2], key -> {
				VCreatePickListRscWops view = new VCreatePickListRscWops();
				view.setStockReservationPerGrade(new StockReservationPerGrade(toLong(row[0])));
				view.setStockType(toInt(row[1]));
				WorkOrder wo = new WorkOrder(toLong(row[2]));
				wo.setWorkOrderNumber(toLong(row[3]));
				wo.setOrigin(toInt(row[4]));
				view.setWorkOrder(wo);
				view.setProduct(new Product(toLong(row[5])));
				view.setSizeDefinition(new SizeDefinition(toLong(row[6])));
				// A null quality grade stays null rather than becoming grade 0.
				view.setQualityGrade(row[7] == null ? null : new QualityGrade(toLong(row[7])));
				view.setStockroom_id(toLong(row[8]));
				view.setTruckstockroom_id(toLong(row[9]));
				return view;
			});
			v.getWorkOrderLineIDs().add(quantity(row[10], row[11], row[4]));
			v.setQuantity(v.getQuantity() + toInt(row[11]));
			// What a line has open beyond its reservation goes from active stock, never below 0:
			// open 5 with 3 reserved adds 2; open 2 with 3 reserved adds 0.
			v.setDelFromActive(v.getDelFromActive() + Math.max(toInt(row[12]) - toInt(row[11]), 0));
		}
		return new ArrayList<VCreatePickListRscWops>(byKey.values());
	}

	// a work order line (ID) with a quantity, and the origin of its work order
	private static QuantityDTO quantity(Object lineID, Object quantity, Object origin) {
		QuantityDTO dto = new QuantityDTO();
		dto.setID(toLong(lineID));
		dto.setQuantity(toInt(quantity));
		dto.setOrigin(toInt(origin));
		return dto;
	}

	private static WorkOrder workOrder(Object[] row) {
		WorkOrder wo = new WorkOrder(toLong(row[0]));
		wo.setWorkOrderNumber(toLong(row[1]));
		wo.setOrigin(toInt(row[2]));
		return wo;
	}

	/**
	 * The work order lines (IDs) go onto the truck load: what they have open counts as filled, and
	 * the status of their work orders follows. Returns the number of lines.
	 */
	@Override
	public int updateWorkOrderForTruckLoadList(ArrayList woFiltered) throws ServerArchipelException {
		int count = 0;
		for (Object id : woFiltered) {
			// Each element must be a Number holding a line ID.
			long lineID = ((Number) id).longValue();
			// Filled becomes ordered less cancelled, which closes the line. The count adds the
			// rows changed, 0 for an unknown line ID.
			count += execute("update WORKORDERLINE set QUANTITYFILLED = nvl(QUANTITYORDERED, 0) - nvl(QUANTITYCANCELLED, 0), SYSTEMUSER_ID = ?, TIMESTAMP = ? "
					+ "where WORKORDERLINE_ID = ?", getSysUserID(), now(), lineID);
			// The status is recomputed after the line is filled, so the recount sees the new
			// quantity.
			updateWorkOrderStatus(longValue(-1, "select WORKORDER_ID from WORKORDERLINE where WORKORDERLINE_ID = ?", lineID));
		}
		return count;
	}

	/** Whether the route control (ID) has open work order lines on its stops for the truck to take. */
	@Override
	public boolean hasTruckLoadForRoute(long route) {
		try {
			return exists("select 1" + ON_ROUTE_CONTROL, route);
		} catch (ServerArchipelException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	/** Whether the stock reserved for the open lines of the work order lies on locations of its processing stock room to pick from. */
	@Override
	public boolean hasLocationsForCreatingPickList(long previousStockroomToReserve) throws ServerArchipelException {
		// The argument is the work order ID. Only reserved stock lying on locations of the order's
		// own processing stock room counts.
		return exists("select 1 from WORKORDERLINE WOL join WORKORDERLINERESERVATION WOR on WOR.WORKORDERLINE_ID = WOL.WORKORDERLINE_ID join STOCKQUANTITY SQ "
				+ "on SQ.STOCKRESERVATIONPERGRADE_ID = WOR.STOCKRESERVATIONPERGRADE_ID join STOCKROOMLOCATION SRL on SRL.STOCKROOMLOCATION_ID = SQ.STOCKROOMLOCATION_ID "
				+ "join WORKORDER WO on WO.WORKORDER_ID = WOL.WORKORDER_ID where WOL.WORKORDER_ID = ? and SRL.STOCKROOM_ID = WO.PROCESSINGSTOCKROOM_ID and"
				+ WOL_OPEN, previousStockroomToReserve);
	}

	/**
	 * Another open work order of the same wearer employment (or, without one, of the same customer)
	 * entered within the period (minutes) before this one, that this one may be joined to; null
	 * when there is none.
	 */
	@Override
	public WorkOrder getWorkOrderForApparelCenter(WorkOrder wofor, int periodInMinutes) throws ServerArchipelException {
		// The window starts periodInMinutes before the creation time, computed in long: 30 minutes
		// subtracts 1,800,000 ms. Nothing bounds it above, so orders created later also qualify.
		WorkOrder wo = new WorkOrder(wofor.getID());
		loadInfo(wo);
		// Without a creation time, the window is measured back from now.
		java.sql.Timestamp created = wo.getCreationTimestamp() != null ? wo.getCreationTimestamp() : now();
		// With a wearer employment, orders of that employment qualify; without one, pool orders of
		// the same customer. The earliest created in the window comes first.
		return loadOne("select " + COLUMNS + " from WORKORDER WO where WO.WORKORDER_ID <> ? and " + (wo.getWearerEmployment() != null
				? "WO.WEAREREMPLOYMENT_LINK_ID = ?" : "WO.WEAREREMPLOYMENT_LINK_ID is null and WO.CUSTOMER_LINK_ID = ?") + " and WO.CREATIONTIMESTAMP >= ? and" + WO_OPEN
				+ " order by WO.CREATIONTIMESTAMP", wo.getID(), wo.getWearerEmployment() != null ? wo.getWearerEmployment() : wo.getCustomer(),
				new java.sql.Timestamp(created.getTime() - periodInMinutes * 60000L));
	}

	/**
	 * The quantity first served of the product (third ID) in the size (last ID) to the wearer
	 * employment (or, when it is not given, the wearer): what the lines of their work orders
	 * requested on or after the date have filled.
	 */
	@Override
	public int getQtyFirstServed(long wearerEmploymentNumber, long wearerNumber, long garmentTypeNumber, Date plantNumber, long itemNumber, long colorNumber,
			long sizeNumber) throws ServerArchipelException {
		// AND binds tighter than OR, so this reads: employment = ? or (employment <= 0 and wearer
		// = ?). The Date argument named plantNumber is the request-date limit, and null sets no
		// lower bound.
		return (int) longValue(0, "select sum(nvl(WOL.QUANTITYFILLED, 0)) from WORKORDERLINE WOL join WORKORDER WO on WO.WORKORDER_ID = WOL.WORKORDER_ID "
				+ "join WEAREREMPLOYMENT WE on WE.WEAREREMPLOYMENT_ID = WO.WEAREREMPLOYMENT_LINK_ID where (WE.WEAREREMPLOYMENT_ID = ? or ? <= 0 and WE.WEARER_ID = ?) "
				+ "and WOL.PRODUCT_LINK_ID = ? and WOL.SIZEDEFINITION_LINK_ID = ? and (? is null or WO.REQUESTDATE >= ?)", wearerEmploymentNumber, wearerEmploymentNumber,
				wearerNumber, garmentTypeNumber, sizeNumber, plantNumber, plantNumber);
	}

	/** The open work orders with open lines, for the availability calculation. */
	@Override
	public ArrayList getWorkOrdersForAvailability() throws ServerArchipelException {
		return load("select " + COLUMNS + " from WORKORDER WO where" + WO_OPEN + " and exists (select 1 from WORKORDERLINE WOL where WOL.WORKORDER_ID = WO.WORKORDER_ID "
				+ "and" + WOL_OPEN + ") order by WO.WORKORDERNUMBER");
	}

	/**
	 * The expected complete date of the work order becomes the latest expected date of its open
	 * lines (of all lines when none is open); whether it had one to take.
	 */
	@Override
	public boolean updateWOExpectedCompleteDate(long woNumber, boolean businessUnit) throws ServerArchipelException {
		return updateFromLines(woNumber, "EXPECTEDCOMPLETEDATE", "EXPECTEDDATE");
	}

	/** As updateWOExpectedCompleteDate, the internal shipping date from those of the lines. */
	@Override
	public boolean updateWOInternalShippingDate(long woNumber, boolean businessUnit) throws ServerArchipelException {
		return updateFromLines(woNumber, "INTERNALSHIPPINGDATE", "INTERNALSHIPPINGDATE");
	}

	private boolean updateFromLines(long woID, String column, String lineColumn) throws ServerArchipelException {
		// Open lines come first; when none has a date, all lines are used. When no line has a
		// date, the header keeps its value and false is returned. The column names come only from
		// the two callers' constants.
		Date date = dateValue("select max(WOL." + lineColumn + ") from WORKORDERLINE WOL where WOL.WORKORDER_ID = ? and" + WOL_OPEN, woID);
		if (date == null)
			date = dateValue("select max(WOL." + lineColumn + ") from WORKORDERLINE WOL where WOL.WORKORDER_ID = ?", woID);
		if (date == null)
			return false;
		execute("update WORKORDER set " + column + " = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where WORKORDER_ID = ?", date, getSysUserID(), now(), woID);
		return true;
	}

	/**
	 * Moves the open mounting and sales orders on the stop (first ID) of the wearer employment
	 * (when given) to the route control of the move and the stop to add them to; returns the
	 * moved work orders.
	 */
	@Override
	public ArrayList updateMountingAndSalesOrdersToMove(long routeStatusControlID, long wearerEmploymentNumber, RouteControl moveInfo, long stopsToBeAddedId)
			throws ServerArchipelException {
		// The first argument is bound as STOP_ID. The orders are loaded before the updates, so the
		// returned objects still hold their old route control and stop.
		ArrayList<WorkOrder> orders = load("select " + COLUMNS + " from WORKORDER WO where WO.STOP_ID = ? and (? <= 0 or WO.WEAREREMPLOYMENT_LINK_ID = ?) "
				+ "and (WO.MOUNTINGORDERSALES = 'Y' or WO.WORKORDERTYPE = ?) and" + WO_OPEN, routeStatusControlID, wearerEmploymentNumber, wearerEmploymentNumber,
				TYPE_SALES);
		// moveInfo is bound as the route control; a stop of 0 or less clears STOP_ID.
		for (WorkOrder wo : orders)
			execute("update WORKORDER set ROUTECONTROL_ID = ?, STOP_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where WORKORDER_ID = ?", moveInfo,
					stopsToBeAddedId > 0 ? stopsToBeAddedId : null, getSysUserID(), now(), wo.getID());
		return orders;
	}

	/** The open work orders on the cancelled stop (ID) leave it and its route control. */
	@Override
	public void updateWorkOrdersForCancelStop(long routeStatusControlID) throws ServerArchipelException {
		// The argument is bound as STOP_ID; only open orders leave.
		execute("update WORKORDER WO set STOP_ID = null, ROUTECONTROL_ID = null, SYSTEMUSER_ID = ?, TIMESTAMP = ? where WO.STOP_ID = ? and" + WO_OPEN, getSysUserID(),
				now(), routeStatusControlID);
	}

	/** The work orders (objects or IDs) leave their stop and route control. */
	@Override
	public void updateWorkOrdersForCancelStop(ArrayList ordersPerStop) throws ServerArchipelException {
		// Elements may be IDs (Number) or persistent objects; anything else throws
		// ClassCastException.
		for (Object order : ordersPerStop)
			execute("update WORKORDER set STOP_ID = null, ROUTECONTROL_ID = null, SYSTEMUSER_ID = ?, TIMESTAMP = ? where WORKORDER_ID = ?", getSysUserID(), now(),
					order instanceof Number ? ((Number) order).longValue() : ((PersistentObject) order).getID());
	}

	/**
	 * Moves the open work orders on the stop (first ID) of the wearer employment (when given) to
	 * the route control of the move: with option 1 only the mounting and sales orders, else all;
	 * the work orders in process at the workstation stay.
	 */
	@Override
	public void updateWorkOrdersForMoveStop(long routeStatusControlID, long wearerEmploymentNumber, RouteControl moveInformation, int selectedOptionID,
			long workstationNumber) throws ServerArchipelException {
		// Only ROUTECONTROL_ID changes; the stop stays. Option 1 limits the move to mounting and
		// sales orders; any other option passes (? <> 1), so every open order qualifies. Orders
		// held by the given workstation stay.
		execute("update WORKORDER WO set ROUTECONTROL_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where WO.STOP_ID = ? and (? <= 0 or WO.WEAREREMPLOYMENT_LINK_ID = ?) "
				+ "and (? <> 1 or WO.MOUNTINGORDERSALES = 'Y' or WO.WORKORDERTYPE = ?) and (WO.INPROCESSATWORKSTATION_ID is null or WO.INPROCESSATWORKSTATION_ID <> ?) and"
				+ WO_OPEN, moveInformation, getSysUserID(), now(), routeStatusControlID, wearerEmploymentNumber, wearerEmploymentNumber, selectedOptionID, TYPE_SALES,
				workstationNumber);
	}

	/** Whether the work order is a sales order of a driver's sale from the truck load. */
	@Override
	public boolean isSalesNoteFromTruckLoad(long focSalesNote) throws ServerArchipelException {
		return exists("select 1 from WORKORDER where WORKORDER_ID = ? and WORKORDERTYPE = ? and DRIVERSALES = 'Y'", focSalesNote, TYPE_SALES);
	}

	@Override
	public void updateWorkOrderPrinted(long woNumber) throws ServerArchipelException {
		execute("update WORKORDER set PRINTED = 'Y' where WORKORDER_ID = ?", woNumber);
	}

	/** The pick lists with lines of the work order, among the pick lists (IDs) when some are given. */
	@Override
	public ArrayList<PickList> getPickListsForWorkOrder(long woNumber, ArrayList<Long> pickListNumbers) throws ServerArchipelException {
		List<Object> params = new ArrayList<Object>();
		// The work order ID goes into params first because its placeholder precedes the in-list.
		params.add(woNumber);
		String among = pickListNumbers == null || pickListNumbers.isEmpty() ? "" : " and PL.PICKLIST_ID in " + in(pickListNumbers, params);
		ArrayList<PickList> pickLists = new ArrayList<PickList>();
		for (long id : longs("select distinct PL.PICKLIST_ID from PICKLISTLINEORIGIN PLO join PICKLISTLINE PL on PL.PICKLISTLINE_ID = PLO.PICKLISTLINE_ID "
				+ "join WORKORDERLINE WOL on WOL.WORKORDERLINE_ID = PLO.BASELINETABLE_LINK_ID where PLO.BASELINETABLE = 'WORKORDERLINE' and WOL.WORKORDER_ID = ?" + among
				+ " order by 1", params.toArray()))
			pickLists.add(new PickList(id));
		return pickLists;
	}

	/** The work orders whose open lines on route controls have a reservation on the stock reservation per grade of the stock type. */
	@Override
	public ArrayList getWorkOrdersFromVCreatePickListRscWops(long stockroomNo, int operator) throws ServerArchipelException {
		return wops("select WOR.STOCKRESERVATIONPERGRADE_ID, WOR.STOCKTYPE, WO.WORKORDER_ID, WO.WORKORDERNUMBER, WO.ORIGIN, WOL.PRODUCT_LINK_ID, "
				+ "WOL.SIZEDEFINITION_LINK_ID, SRG.QUALITYGRADE_ID, WO.PROCESSINGSTOCKROOM_ID, (select TR.STOCKROOM_ID from ROUTECONTROL RC join TRUCK TR "
				+ "on TR.CODE = RC.TRUCKCODE and TR.PLANT_ID = RC.PLANT_ID where RC.ROUTECONTROL_ID = WO.ROUTECONTROL_ID), WOL.WORKORDERLINE_ID, WOR.QUANTITY, "
				+ OPEN_QTY + " from WORKORDERLINE WOL join WORKORDER WO on WO.WORKORDER_ID = WOL.WORKORDER_ID join WORKORDERLINERESERVATION WOR on WOR.WORKORDERLINE_ID = "
				+ "WOL.WORKORDERLINE_ID join STOCKRESERVATIONPERGRADE SRG on SRG.STOCKRESERVATIONPERGRADE_ID = WOR.STOCKRESERVATIONPERGRADE_ID "
				+ "where WOR.STOCKRESERVATIONPERGRADE_ID = ? and WOR.STOCKTYPE = ? and WO.ROUTECONTROL_ID is not null and" + WO_OPEN + " and" + WOL_OPEN
				+ " order by WO.WORKORDERNUMBER", stockroomNo, operator);
	}

	/** The numbers of the open work orders and of the packing notes on the stop, each as "WO n" or "PN n". */
	@Override
	public ArrayList<String> getWorkOrdersAndPackNotesForCancelStop(long routeNumberSeq) throws ServerArchipelException {
		ArrayList<String> numbers = new ArrayList<String>();
		// Work orders come before packing notes, and each group is ascending.
		for (long number : longs("select WO.WORKORDERNUMBER from WORKORDER WO where WO.STOP_ID = ? and" + WO_OPEN + " order by 1", routeNumberSeq))
			numbers.add("WO " + number);
		for (long number : longs("select NOTENUMBER from PACKINGNOTE where STOP_ID = ? order by 1", routeNumberSeq))
			numbers.add("PN " + number);
		return numbers;
	}

	/** The open work orders of the plant's business units with an open line of the product and size (each when given) and of the type (when given). */
	@Override
	public ArrayList getOutstandingWorkOrders(long plantNumber, long wooNumber, long sizeNumber, int garmentPart) throws ServerArchipelException {
		// Bound as plant, type twice, product twice (wooNumber), then size twice; a value of 0 or
		// less drops that filter.
		return load("select " + COLUMNS + " from WORKORDER WO where WO.BUSINESSUNIT_ID in (select BUSINESSUNIT_ID from BUSINESSUNIT where PLANT_ID = ?) "
				+ "and (? <= 0 or WO.WORKORDERTYPE = ?) and" + WO_OPEN + " and exists (select 1 from WORKORDERLINE WOL where WOL.WORKORDER_ID = WO.WORKORDER_ID "
				+ "and (? <= 0 or WOL.PRODUCT_LINK_ID = ?) and (? <= 0 or WOL.SIZEDEFINITION_LINK_ID = ?) and" + WOL_OPEN + ") order by WO.WORKORDERNUMBER",
				plantNumber, garmentPart, garmentPart, wooNumber, wooNumber, sizeNumber, sizeNumber);
	}

	/** The open work orders on the stops of the moved route stop take the route of the route stop. */
	@Override
	public void updateRouteStopForMovedRouteStop(long newStop) throws ServerArchipelException {
		// The route stop ID is bound twice: once for the new route and once to find its stops.
		execute("update WORKORDER WO set ROUTE_ID = (select RS.ROUTE_ID from ROUTESTOP RS where RS.ROUTESTOP_ID = ?), SYSTEMUSER_ID = ?, TIMESTAMP = ? "
				+ "where WO.STOP_ID in (select S.STOP_ID from STOP S where S.ROUTESTOP_ID = ?) and" + WO_OPEN, newStop, getSysUserID(), now(), newStop);
	}

	@Override
	public void updateWorkOrderForStopNumber(long woNumber, int i) throws ServerArchipelException {
		execute("update WORKORDER set STOPNUMBER = ? where WORKORDER_ID = ?", i, woNumber);
	}

	/** Whether a line of the work order is on a pick list of the origin (any, when negative) that is not completed. */
	@Override
	public boolean isWorkOrderOnPicklistForOrigin(long woNumber, int number) throws ServerArchipelException {
		// A pick list counts as unfinished while it has no completion date; an origin below 0
		// matches any origin.
		return exists("select 1 from PICKLISTLINEORIGIN PLO join PICKLISTLINE PL on PL.PICKLISTLINE_ID = PLO.PICKLISTLINE_ID join PICKLIST P on P.PICKLIST_ID = "
				+ "PL.PICKLIST_ID join WORKORDERLINE WOL on WOL.WORKORDERLINE_ID = PLO.BASELINETABLE_LINK_ID where PLO.BASELINETABLE = 'WORKORDERLINE' and "
				+ "WOL.WORKORDER_ID = ? and P.COMPLETIONDATE is null and (? < 0 or P.ORIGIN = ?)", woNumber, number, number);
	}

	@Override
	public boolean isWorkOrderPrinted(long woNumber) throws ServerArchipelException {
		return exists("select 1 from WORKORDER where WORKORDER_ID = ? and PRINTED = 'Y'", woNumber);
	}

	/** Whether an open work order line asks for the product and size of the wearer inventory for its wearer employment. */
	@Override
	public boolean existsWorkOrderLine(WearerInventory trigger) throws ServerArchipelException {
		return existsWorkOrderLine(trigger, false);
	}

	/** As existsWorkOrderLine(trigger), with the criterion on replaced items only the lines of replacement work orders. */
	@Override
	public boolean existsWorkOrderLine(WearerInventory trigger, boolean returnedItemsCriteriumIsCheckedForReplaced) throws ServerArchipelException {
		return exists("select 1 from WORKORDERLINE WOL join WORKORDER WO on WO.WORKORDER_ID = WOL.WORKORDER_ID join WEARERINVENTORY WI on WI.WEARERINVENTORY_ID = ? "
				+ "where WO.WEAREREMPLOYMENT_LINK_ID = WI.WEAREREMPLOYMENT_ID and WOL.PRODUCT_LINK_ID = WI.PRODUCT_ID and WOL.SIZEDEFINITION_LINK_ID = WI.SIZEDEFINITION_ID "
				+ "and (? = 'N' or WO.REPLACEMENT = 'Y') and" + WO_OPEN + " and" + WOL_OPEN, trigger.getID(), returnedItemsCriteriumIsCheckedForReplaced);
	}

	@Override
	public boolean existsOpenWorkOrdersForEmployment(long toDepartmentNumber) throws ServerArchipelException {
		return exists("select 1 from WORKORDER WO where WO.WEAREREMPLOYMENT_LINK_ID = ? and" + WO_OPEN, toDepartmentNumber);
	}

	@Override
	public long getProcessingStockroom(long woNumber) throws ServerArchipelException {
		return longValue(-1, "select PROCESSINGSTOCKROOM_ID from WORKORDER where WORKORDER_ID = ?", woNumber);
	}

	/** The work orders split off the work order. */
	@Override
	public ArrayList<WorkOrder> getWOSplitPerWorkOrder(long salesNoteHeaderNumber) throws ServerArchipelException {
		return load("select " + COLUMNS + " from WORKORDER WO where WO.SPLITFROMWORKORDER_ID = ? order by WO.WORKORDERNUMBER", salesNoteHeaderNumber);
	}

	/**
	 * Splits the work order: the quantities filled of its lines (in the order of their IDs,
	 * separated by commas) are what it keeps; what its lines have open beyond them goes to lines
	 * of a new work order, a copy of it needed on the date. Returns the new work order, null when
	 * nothing was left to split off.
	 */
	@Override
	public WorkOrder splitWorkOrder(WorkOrder wo, String qtiesFilled, Date glAccountNumber) throws ServerArchipelException {
		// A null or blank list keeps every line's filled quantity.
		String[] filled = qtiesFilled == null || qtiesFilled.trim().isEmpty() ? new String[0] : qtiesFilled.split(",");
		List<WorkOrderLine> lines = loadLines("select " + PDWorkOrderLine.COLUMNS + " from WORKORDERLINE WOL where WOL.WORKORDER_ID = ? order by WOL.WORKORDERLINE_ID",
				wo.getID());
		WorkOrder split = null;
		for (int i = 0; i < lines.size(); i++) {
			WorkOrderLine line = lines.get(i);
			// A non-numeric entry throws NumberFormatException. Lines beyond the list keep their
			// filled quantity.
			int keep = i < filled.length ? Integer.parseInt(filled[i].trim()) : line.getQuantityFilled();
			// rest is what the original no longer keeps: ordered 10, cancelled 2 and keep 5 give 3
			// for the new order.
			int rest = line.getQuantityOrdered() - line.getQuantityCancelled() - keep;
			if (rest <= 0)
				continue;
			// The new order is created at the first line with something to split, so nothing is
			// created when no line has a rest.
			if (split == null) {
				split = new WorkOrder(wo.getID());
				loadInfo(split);
				// ID -1 and number 0 make create insert a copy numbered by its new ID. The copy
				// keeps the original's creation user and time, which create leaves alone when they
				// are set.
				split.setID(-1);
				split.setWorkOrderNumber(0);
				split.setNeededDate(glAccountNumber != null ? glAccountNumber : split.getNeededDate());
				split.setStatus(new Status(statusID(CODE_NEW)));
				create(split);
				// SPLITFROMWORKORDER_ID is not in CREATE, so the link is set afterwards.
				execute("update WORKORDER set SPLITFROMWORKORDER_ID = ? where WORKORDER_ID = ?", wo.getID(), split.getID());
			}
			// The original line keeps ordered = keep + cancelled and filled = keep, which leaves
			// nothing open. In the example it becomes ordered 7, filled 5, cancelled 2.
			execute("update WORKORDERLINE set QUANTITYORDERED = ? + nvl(QUANTITYCANCELLED, 0), QUANTITYFILLED = ? where WORKORDERLINE_ID = ?", keep, keep, line.getID());
			// The same line object, with its quantities reset, becomes the new order's line for
			// the rest.
			line.setWorkOrder(split);
			line.setQuantityOrdered(rest);
			line.setQuantityFilled(0);
			line.setQuantityCancelled(0);
			line.setQuantityPicked(0);
			pdWorkOrderLine.create(line);
		}
		// The original's status is recomputed only when something was split off.
		if (split != null)
			updateWorkOrderStatus(wo.getID());
		return split;
	}

	/** The open lines of the work orders that replace the work order are cancelled. */
	@Override
	public void updateReplacementWOLs(long wooNumber) throws ServerArchipelException {
		execute("update WORKORDERLINE set QUANTITYCANCELLED = nvl(QUANTITYORDERED, 0) - nvl(QUANTITYFILLED, 0), SYSTEMUSER_ID = ?, TIMESTAMP = ? "
				+ "where WORKORDER_ID in (select WORKORDER_ID from WORKORDER where REPLACEDWORKORDER_ID = ?) "
				+ "and nvl(QUANTITYORDERED, 0) > nvl(QUANTITYFILLED, 0) + nvl(QUANTITYCANCELLED, 0)", getSysUserID(), now(), wooNumber);
	}

	/** The IDs of the work orders that replace the work order. */
	@Override
	public ArrayList<Long> getInfoAboutReplacementWO(long replacedWorkOrderNumber) throws ServerArchipelException {
		return longs("select WORKORDER_ID from WORKORDER where REPLACEDWORKORDER_ID = ? order by WORKORDER_ID", replacedWorkOrderNumber);
	}

	/**
	 * What the open lines of the other work orders (of the list, not the line's own) of the
	 * line's product and size have reserved on stock (unique stock, stock type 2, for a line coded
	 * uniquely, else non-unique, type 1), of those needed by the date (their first needed date
	 * with checkFirstNeededDate) or earlier.
	 */
	@Override
	public int getQtyTotalReservedOthers(long wooNumber, boolean activateReplacement, ArrayList woNoReplacedPrevious, Date lookupCardShippingDate,
			boolean checkFirstNeededDate) throws ServerArchipelException {
		// A null or empty list gives 0 without a query.
		if (woNoReplacedPrevious == null || woNoReplacedPrevious.isEmpty())
			return 0;
		List<Object> params = new ArrayList<Object>();
		params.add(wooNumber);
		// Stock type 2 (unique) with activateReplacement, otherwise 1.
		params.add(activateReplacement ? 2 : 1);
		String among = in(woNoReplacedPrevious, params);
		params.add(lookupCardShippingDate);
		params.add(lookupCardShippingDate);
		// Bound as the own line ID (joined as OWN), the stock type, the in-list, then the date
		// twice; a null date sets no limit. With checkFirstNeededDate, the date compared is the
		// earliest expected date of all the order's lines, falling back to its needed date.
		return (int) longValue(0, "select sum(WOR.QUANTITY) from WORKORDERLINERESERVATION WOR join WORKORDERLINE WOL on WOL.WORKORDERLINE_ID = WOR.WORKORDERLINE_ID "
				+ "join WORKORDER WO on WO.WORKORDER_ID = WOL.WORKORDER_ID join WORKORDERLINE OWN on OWN.WORKORDERLINE_ID = ? where WOR.STOCKTYPE = ? "
				+ "and WOL.PRODUCT_LINK_ID = OWN.PRODUCT_LINK_ID and WOL.SIZEDEFINITION_LINK_ID = OWN.SIZEDEFINITION_LINK_ID and WOL.WORKORDER_ID <> OWN.WORKORDER_ID "
				+ "and WOL.WORKORDER_ID in " + among + " and (? is null or " + (checkFirstNeededDate ? "nvl((select min(L.EXPECTEDDATE) from WORKORDERLINE L "
						+ "where L.WORKORDER_ID = WO.WORKORDER_ID), WO.NEEDEDDATE)" : "WO.NEEDEDDATE") + " <= ?) and" + WOL_OPEN, params.toArray());
	}

	/** The availability of the work order from that of its open lines (see updateAvailability). */
	@Override
	public void updateWorkOrderAvailability(WorkOrder workOrder) throws ServerArchipelException {
		execute("update WORKORDER WO set AVAILABILITY = " + AVAILABILITY_OF_LINES + " where WO.WORKORDER_ID = ?", workOrder.getID());
	}

	/** The number of work orders that getCollectionForWeb lists. */
	@Override
	public Integer getCountCollectionForWeb(SelectionCriteria criteria, WebLanguagesDTO languages, long wearerNumber, long customerNumber)
			throws ServerArchipelException {
		// Counts by loading the whole list.
		return getCollectionForWeb(criteria, languages, wearerNumber, customerNumber).size();
	}

	/** The work orders of the web portal: of the wearer (when given) and the customer (when given) matching the criteria, the latest first. */
	@Override
	public List<WorkOrder> getCollectionForWeb(SelectionCriteria criteria, WebLanguagesDTO languages, long wearerNumber, long customerNumber)
			throws ServerArchipelException {
		String sqlWhere = criteria == null ? null : getSQLWhere(criteria);
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<WorkOrder> list = new ArrayList<WorkOrder>();
		try {
			// The outer join keeps pool orders; a wearer filter drops them, since their WEARER_ID
			// is null. Newest number first.
			stmt = Transaction.getConnection().prepareStatement("select " + COLUMNS + " from WORKORDER WO left outer join WEAREREMPLOYMENT WE "
					+ "on WE.WEAREREMPLOYMENT_ID = WO.WEAREREMPLOYMENT_LINK_ID where (? <= 0 or WE.WEARER_ID = ?) and (? <= 0 or WO.CUSTOMER_LINK_ID = ?)"
					+ (sqlWhere != null ? " and " + sqlWhere : "") + " order by WO.WORKORDERNUMBER desc");
			// The four fixed placeholders come first, so the criteria's variables are bound from
			// index 5.
			bind(stmt, 1, wearerNumber, wearerNumber, customerNumber, customerNumber);
			if (sqlWhere != null)
				doBindVariables(5, stmt, criteria);
			rs = stmt.executeQuery();
			while (rs.next())
				list.add(read(rs, new WorkOrder()));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return list;
	}

	@Override
	public boolean existWorkOrdersAndPackNotesForCancelStop(Stop myObject) throws ServerArchipelException {
		return !getWorkOrdersAndPackNotesForCancelStop(myObject.getID()).isEmpty();
	}

	/** The open work orders (objects) move to the new wearer employment and its distribution point. */
	@Override
	public void updateWorkOrdersForMoveWearerEmployment(ArrayList workOrdersAll, WearerEmployment newEmployment) throws ServerArchipelException {
		// The distribution point follows the new employment, and closed orders are not moved. Each
		// element must be a PersistentObject.
		for (Object wo : workOrdersAll)
			execute("update WORKORDER WO set WEAREREMPLOYMENT_LINK_ID = ?, DISTRIBUTIONPOINT_ID = (select DISTRIBUTIONPOINT_ID from WEAREREMPLOYMENT where "
					+ "WEAREREMPLOYMENT_ID = ?), SYSTEMUSER_ID = ?, TIMESTAMP = ? where WO.WORKORDER_ID = ? and" + WO_OPEN, newEmployment, newEmployment, getSysUserID(),
					now(), ((PersistentObject) wo).getID());
	}

	/** The stock reservations per grade of the lines of the work order, as [reservation per grade ID, stock type, quantity]. */
	@Override
	public ArrayList getWorkOrdersForSRG(long wooNumber) throws ServerArchipelException {
		return rows("select WOR.STOCKRESERVATIONPERGRADE_ID, WOR.STOCKTYPE, sum(WOR.QUANTITY) from WORKORDERLINERESERVATION WOR join WORKORDERLINE WOL "
				+ "on WOL.WORKORDERLINE_ID = WOR.WORKORDERLINE_ID where WOL.WORKORDER_ID = ? group by WOR.STOCKRESERVATIONPERGRADE_ID, WOR.STOCKTYPE", wooNumber);
	}

	/**
	 * The work orders matching the criteria: without includeNoNStock only those with a line of a
	 * product kept on stock, with onlyOutstandingWorkOrders only the open ones, and of the origin
	 * (when not negative).
	 */
	@Override
	public ArrayList dynamicGetCollection(SelectionCriteria whereClause, boolean includeNoNStock, boolean onlyOutstandingWorkOrders, int workstationOrigin)
			throws ServerArchipelException {
		// The origin is written into the SQL as a number. A negative origin compares ORIGIN with
		// itself, which matches every order with an origin but none whose ORIGIN is null.
		StringBuilder condition = new StringBuilder("WO.ORIGIN = nvl(" + (workstationOrigin >= 0 ? workstationOrigin : "null") + ", WO.ORIGIN)");
		if (onlyOutstandingWorkOrders)
			condition.append(" and").append(WO_OPEN);
		// Without includeNoNStock, an order needs a line whose product has RECORDPASSIVESTOCK 'Y'.
		if (!includeNoNStock)
			condition.append(" and exists (select 1 from WORKORDERLINE WOL join PRODUCT P on P.PRODUCT_ID = WOL.PRODUCT_LINK_ID where WOL.WORKORDER_ID = "
					+ "WO.WORKORDER_ID and P.RECORDPASSIVESTOCK = 'Y')");
		return byCriteria(whereClause, condition.toString());
	}

	/** The locations picked for the lines of the work order on its pick lists of the origin (any, when negative), as [location ID, quantity picked]. */
	@Override
	public ArrayList getPickedLocationsForWorkOrder(long woNumber, int formNumber) throws ServerArchipelException {
		// The having clause drops locations where nothing was picked.
		return rows("select PLL.STOCKROOMLOCATION_ID, sum(nvl(PLL.QTYPICKED, 0)) from PICKLISTLINELOCATION PLL join PICKLISTLINE PL on PL.PICKLISTLINE_ID = "
				+ "PLL.PICKLISTLINE_ID join PICKLIST P on P.PICKLIST_ID = PL.PICKLIST_ID where PL.PICKLISTLINE_ID in (select PLO.PICKLISTLINE_ID from PICKLISTLINEORIGIN PLO "
				+ "join WORKORDERLINE WOL on WOL.WORKORDERLINE_ID = PLO.BASELINETABLE_LINK_ID where PLO.BASELINETABLE = 'WORKORDERLINE' and WOL.WORKORDER_ID = ?) "
				+ "and (? < 0 or P.ORIGIN = ?) group by PLL.STOCKROOMLOCATION_ID having sum(nvl(PLL.QTYPICKED, 0)) > 0", woNumber, formNumber, formNumber);
	}

	/** Whether an emblem line of the work order has emblems attached (issued). */
	@Override
	public boolean hasEmblemAttachedAC(long woNumber) throws ServerArchipelException {
		return exists("select 1 from WORKORDERLINEEMBLEM WOLE join WORKORDERLINE WOL on WOL.WORKORDERLINE_ID = WOLE.WORKORDERLINE_ID where WOL.WORKORDER_ID = ? "
				+ "and nvl(WOLE.QTYISSUED, 0) > 0", woNumber);
	}

	/** The open work orders of the stock room not printed yet and entered before the execution, as DTONumber (ID, number). */
	@Override
	public ArrayList<DTONumber> getWorkOrdersForPrintPickOrdersProcess(long stockroomNo, java.sql.Timestamp executionDate) throws ServerArchipelException {
		ArrayList<DTONumber> list = new ArrayList<DTONumber>();
		// A null execution time sets no time limit.
		for (Object[] row : rows("select WO.WORKORDER_ID, WO.WORKORDERNUMBER from WORKORDER WO where WO.PROCESSINGSTOCKROOM_ID = ? and nvl(WO.PRINTED, 'N') = 'N' "
				+ "and (? is null or WO.CREATIONTIMESTAMP <= ?) and" + WO_OPEN + " order by WO.WORKORDERNUMBER", stockroomNo, executionDate, executionDate))
			list.add(new DTONumber(toLong(row[0]), toLong(row[1])));
		return list;
	}

	@Override
	public WorkOrder getWorkOrderForPushOrder(long woNumber) throws ServerArchipelException {
		WorkOrder wo = loadOne("select " + COLUMNS + " from WORKORDER WO where WO.WORKORDER_ID = ?", woNumber);
		if (wo != null)
			wo.setAllWorkOrderLines(loadLines("select " + PDWorkOrderLine.COLUMNS + " from WORKORDERLINE WOL where WOL.WORKORDER_ID = ? order by WOL.WORKORDERLINE_ID",
					woNumber));
		return wo;
	}

	@Override
	public long getCustomerNumberForWO(long myObject) throws ServerArchipelException {
		return longValue(-1, "select C.CUSTOMERNUMBER from CUSTOMER C join WORKORDER WO on WO.CUSTOMER_LINK_ID = C.CUSTOMER_ID where WO.WORKORDER_ID = ?", myObject);
	}

	@Override
	public boolean pickListCreatedForWorkOrder(long woNumber) throws ServerArchipelException {
		return exists("select 1 from PICKLISTLINEORIGIN PLO join WORKORDERLINE WOL on WOL.WORKORDERLINE_ID = PLO.BASELINETABLE_LINK_ID where PLO.BASELINETABLE = "
				+ "'WORKORDERLINE' and WOL.WORKORDER_ID = ?", woNumber);
	}

	/** Loads the work order with all its lines. */
	@Override
	public void loadDetailsForSales(WorkOrder woLoaded) throws ServerArchipelException {
		loadInfo(woLoaded);
		woLoaded.setAllWorkOrderLines(loadLines("select " + PDWorkOrderLine.COLUMNS + " from WORKORDERLINE WOL where WOL.WORKORDER_ID = ? order by WOL.WORKORDERLINE_ID",
				woLoaded.getID()));
	}

	/** Whether the work order's customer is billed to a customer it is related to (CUSTOMERRELATED 2 and up: its debtor, master account, ...). */
	@Override
	public boolean isWOBillToCustomerRelated(long toCom) throws ServerArchipelException {
		// CUSTOMERRELATED must be above 1; null counts as 0.
		return exists("select 1 from CUSTOMER C join WORKORDER WO on WO.CUSTOMER_LINK_ID = C.CUSTOMER_ID where WO.WORKORDER_ID = ? and nvl(C.CUSTOMERRELATED, 0) > 1", toCom);
	}

	/** Stores the transport costs and theoretical weight of the work order. */
	@Override
	public void updateWorkOrderTransportCostAndWeight(long woNumber, double documentTypeNumber, double invoiceNumber) throws ServerArchipelException {
		execute("update WORKORDER set TRANSPORTCOSTS = ?, THEORETICALWEIGHT = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where WORKORDER_ID = ?", documentTypeNumber,
				invoiceNumber, getSysUserID(), now(), woNumber);
	}

	@Override
	public void loadWorkOrderMinimalInfo(WorkOrder wo) throws ServerArchipelException {
		loadInfo(wo);
	}

	/** Puts the work orders matching the criteria in the picking pool. */
	@Override
	public void updateWorkOrdersPickingPool(SelectionCriteria whereClause, int pickingPool) throws ServerArchipelException {
		for (WorkOrder wo : byCriteria(whereClause, null))
			execute("update WORKORDER set PICKINGPOOL = ? where WORKORDER_ID = ?", pickingPool, wo.getID());
	}

	/**
	 * What the open lines of the open work orders of the customer (in the business unit, when
	 * given) still ask of the product (first ID) in the size (third) and finishing method (second,
	 * when given).
	 */
	@Override
	public long getOrderedQty(long garmentTypeNumber, long itemNumber, long colorNumber, int customerNumber, long businessUnit) throws ServerArchipelException {
		return longValue(0, "select sum(" + OPEN_QTY + ") from WORKORDERLINE WOL join WORKORDER WO on WO.WORKORDER_ID = WOL.WORKORDER_ID where WOL.PRODUCT_LINK_ID = ? "
				+ "and (? <= 0 or WOL.FINISHINGMETHOD_ID = ?) and WOL.SIZEDEFINITION_LINK_ID = ? and WO.CUSTOMER_LINK_ID = ? and (? <= 0 or WO.BUSINESSUNIT_ID = ?) and"
				+ WO_OPEN + " and" + WOL_OPEN, garmentTypeNumber, itemNumber, itemNumber, colorNumber, customerNumber, businessUnit, businessUnit);
	}

	/** As getOrderedQty, what those lines have reserved on stock. */
	@Override
	public long getOrderedQtyByReservation(long garmentTypeNumber, long itemNumber, long colorNumber, int customerNumber, long businessUnit)
			throws ServerArchipelException {
		return longValue(0, "select sum(WOR.QUANTITY) from WORKORDERLINERESERVATION WOR join WORKORDERLINE WOL on WOL.WORKORDERLINE_ID = WOR.WORKORDERLINE_ID "
				+ "join WORKORDER WO on WO.WORKORDER_ID = WOL.WORKORDER_ID where WOL.PRODUCT_LINK_ID = ? and (? <= 0 or WOL.FINISHINGMETHOD_ID = ?) "
				+ "and WOL.SIZEDEFINITION_LINK_ID = ? and WO.CUSTOMER_LINK_ID = ? and (? <= 0 or WO.BUSINESSUNIT_ID = ?) and" + WO_OPEN + " and" + WOL_OPEN,
				garmentTypeNumber, itemNumber, itemNumber, colorNumber, customerNumber, businessUnit, businessUnit);
	}

	/**
	 * Exports the confirmed sales notes (sales orders, type 4, completed) of the plant's business
	 * units that are not archived yet: each goes through the process's exportSalesNote and is
	 * marked archived (PDFARCHIVED) when that succeeds; a failure is logged and the note is tried
	 * again on the next run.
	 */
	@Override
	public void exportToSaperionPDFArchiving(SendReportsFromServer propertyReports, long woNumber, ProcessSaperionPDFArchiving myObject)
			throws ServerArchipelException {
		// woNumber is bound as PLANT_ID. Only completed sales orders not yet archived are taken,
		// lowest number first.
		for (WorkOrder wo : load("select " + COLUMNS + " from WORKORDER WO where WO.WORKORDERTYPE = ? and WO.STATUS_ID = " + WO_STATUS + " and nvl(WO.PDFARCHIVED, 'N') = 'N' "
				+ "and WO.BUSINESSUNIT_ID in (select BUSINESSUNIT_ID from BUSINESSUNIT where PLANT_ID = ?) order by WO.WORKORDERNUMBER", TYPE_SALES, CODE_COMPLETED, woNumber)) {
			try {
				loadReference(wo.getBusinessUnit());
				// Without an invoice business unit, the business unit stands in, and the object
				// takes it before the export.
				loadReference(wo.getInvoiceBusinessUnit() != null ? wo.getInvoiceBusinessUnit() : wo.getBusinessUnit());
				if (wo.getInvoiceBusinessUnit() == null)
					wo.setInvoiceBusinessUnit(wo.getBusinessUnit());
				// && short-circuits: the department is loaded only when the distribution point
				// was, and the customer only when the department was.
				if (loadReference(wo.getDistributionPoint()) && loadReference(wo.getDistributionPoint().getDepartment()))
					loadReference(wo.getDistributionPoint().getDepartment().getCustomer());
				myObject.exportSalesNote(propertyReports, wo);
				// Marked archived only after exportSalesNote returns, so a failure leaves the flag
				// unset for the next run.
				execute("update WORKORDER set PDFARCHIVED = 'Y' where WORKORDER_ID = ?", wo.getID());
			} catch (Exception e) {
				// The catch is per order, so one failing note is logged and the others are still
				// exported.
				ExceptionHandlerServer.addToLog("Sales note " + wo.getWorkOrderNumber() + " not exported, reason: " + e.getMessage());
			}
		}
	}

	/** Stores the status that the work order object holds. */
	@Override
	public void updateWorkOrderStatus(WorkOrder theWorkOrder) throws ServerArchipelException {
		execute("update WORKORDER set STATUS_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where WORKORDER_ID = ?", theWorkOrder.getStatus(), getSysUserID(), now(),
				theWorkOrder.getID());
	}

	/** The work orders (objects) of the apparel center become in progress. */
	@Override
	public void updateWorkOrderForAC(ArrayList wofilteredBoth) throws ServerArchipelException {
		for (Object wo : wofilteredBoth)
			execute("update WORKORDER WO set STATUS_ID = " + WO_STATUS + ", SYSTEMUSER_ID = ?, TIMESTAMP = ? where WO.WORKORDER_ID = ? and" + WO_OPEN, CODE_IN_PROGRESS,
					getSysUserID(), now(), ((PersistentObject) wo).getID());
	}

	@Override
	public void updateOpportunity(List<WorkOrder> workOrders, String opportunityName) throws ServerArchipelException {
		for (WorkOrder wo : workOrders)
			execute("update WORKORDER set OPPORTUNITYNAME = ? where WORKORDER_ID = ?", opportunityName, wo.getID());
	}

	@Override
	public Date getWorkOrderNeededDate(long woNumber) throws ServerArchipelException {
		return dateValue("select NEEDEDDATE from WORKORDER where WORKORDER_ID = ?", woNumber);
	}

	/** The first needed date of the work order's open lines of products that move slowly (not kept on stock), else its needed date. */
	@Override
	public Date getFirstNeededDateForSlowMovers(long woNumber) throws ServerArchipelException {
		Date date = dateValue("select min(nvl(WOL.EXPECTEDDATE, WO.NEEDEDDATE)) from WORKORDERLINE WOL join WORKORDER WO on WO.WORKORDER_ID = WOL.WORKORDER_ID "
				+ "join PRODUCT P on P.PRODUCT_ID = WOL.PRODUCT_LINK_ID where WOL.WORKORDER_ID = ? and nvl(P.RECORDPASSIVESTOCK, 'N') = 'N' and" + WOL_OPEN, woNumber);
		return date != null ? date : getWorkOrderNeededDate(woNumber);
	}

	/** Whether every open line of the work order has all it still needs picked. */
	@Override
	public boolean isWorkOrderCompletelyPicked(long workOrderId) throws ServerArchipelException {
		// A line is short while its picked quantity is below what it still has open; closed lines
		// are ignored. Ordered 10, filled 3, picked 7: 7 is not below 7, so the line counts as
		// picked.
		return !exists("select 1 from WORKORDERLINE WOL where WOL.WORKORDER_ID = ? and nvl(WOL.QUANTITYPICKED, 0) < " + OPEN_QTY + " and" + WOL_OPEN, workOrderId);
	}

	/** Whether the work order of the pick list row may be delivered in parts (ALLOWPHASEDDELIVERY). */
	@Override
	public boolean canPartiallyPickWO(VCreatePickList orderByNumberInit) throws ServerArchipelException {
		return exists("select 1 from WORKORDER where WORKORDER_ID = ? and ALLOWPHASEDDELIVERY = 'Y'", orderByNumberInit.getWorkOrder().getID());
	}

	/** The work order is picked (15) when all its open lines are. */
	@Override
	public void updateWOPicked(long nSONumber) throws ServerArchipelException {
		// The status changes only when no open line is short; closed orders are not set to picked.
		if (isWorkOrderCompletelyPicked(nSONumber))
			execute("update WORKORDER WO set STATUS_ID = " + WO_STATUS + ", WORKORDERPICKED = 'Y', PICKDATE = ? where WO.WORKORDER_ID = ? and" + WO_OPEN, CODE_PICKED,
					today(), nSONumber);
	}

	/** What the lines of the stock delivery work order have picked and not yet filled: the quantity to move into transit. */
	@Override
	public int getStockMoveItemsIntoTransit(long nSONumber) throws ServerArchipelException {
		// greatest keeps a line that filled more than it picked from lowering the sum: picked 5,
		// filled 2 adds 3; picked 2, filled 5 adds 0.
		return (int) longValue(0, "select sum(greatest(nvl(QUANTITYPICKED, 0) - nvl(QUANTITYFILLED, 0), 0)) from WORKORDERLINE where WORKORDER_ID = ?", nSONumber);
	}

	/** The open work order with the number processed by the stock room (and, when given, in that stock room's shipment list's origin). */
	@Override
	public WorkOrder getWOForShipmentList(long soNum, long stockroomNumber, long swrSONumber) throws ServerArchipelException {
		return loadOne("select " + COLUMNS + " from WORKORDER WO where WO.WORKORDERNUMBER = ? and WO.PROCESSINGSTOCKROOM_ID = ? and (? <= 0 or WO.ORIGIN = ?) and" + WO_OPEN,
				soNum, stockroomNumber, swrSONumber, swrSONumber);
	}

	/** Records the user of the session as the one who executed the work order. */
	@Override
	public void updateWorkOrderExecutedBy(long woNumber) throws ServerArchipelException {
		execute("update WORKORDER set EXECUTEDBY_ID = ? where WORKORDER_ID = ?", getSysUserID(), woNumber);
	}

	@Override
	public long getQuantityFilledForWO(List<Long> woNumbers) throws ServerArchipelException {
		List<Object> params = new ArrayList<Object>();
		return longValue(0, "select sum(nvl(QUANTITYFILLED, 0)) from WORKORDERLINE where WORKORDER_ID in " + in(woNumbers, params), params.toArray());
	}

	/** Whether the purchase orders (IDs or objects) may be cancelled: nothing of them is received yet. */
	@Override
	public boolean checkPurchaseOrderForCancel(ArrayList purchaseOrders) throws ServerArchipelException {
		for (Object po : purchaseOrders)
			if (exists("select 1 from PURCHASEORDERLINE where PURCHASEORDERHEADER_ID = ? and nvl(QUANTITYRECEIVED, 0) > 0",
					po instanceof Number ? ((Number) po).longValue() : ((PersistentObject) po).getID()))
				return false;
		return true;
	}

	/**
	 * The default delivery date of the work order (third ID): its needed date, or, without one,
	 * today plus the default service days (setting) of the processing stock room's plant.
	 */
	@Override
	public DTOWorkOrderDelivery calculateDefaultDeliveryDate(long stockroomNo, long garmentType, long orderNumber, long salesOrderNumber, long itemNumber)
			throws ServerArchipelException {
		Date date = getWorkOrderNeededDate(orderNumber);
		if (date == null) {
			// The plant is that of the business unit managing the stock room; without one, no days
			// are added. For example, no needed date and DEFAULTSERVICEDAYS 3 give today plus 3.
			long plantID = longValue(-1, "select BU.PLANT_ID from BUSINESSUNIT BU join STOCKROOM SR on SR.MANAGEDBYBU_ID = BU.BUSINESSUNIT_ID where SR.STOCKROOM_ID = ?",
					stockroomNo);
			date = Date.valueOf(today().toLocalDate().plusDays(plantID > 0 ? systemSettingsAndModulesMgr.getIntSettingValue(new Plant(plantID), "DEFAULTSERVICEDAYS") : 0));
		}
		return new DTOWorkOrderDelivery(-1, date, 0, 0, 0, 0, 0, 0);
	}

	/** The default delivery date of the product (first ID) for sales or not: today plus the lead days of its default supplier. */
	@Override
	public DTOWorkOrderDelivery calculateDefaultDeliveryDate(long itemNumber, long wachGruppenNumber, long huLinesValued, long source, long purchasingOrganizationNO,
			boolean isClothingSales, long sortingOpportunity) throws ServerArchipelException {
		// Uses the largest default delivery days among the product's suppliers.
		return new DTOWorkOrderDelivery(-1, Date.valueOf(today().toLocalDate().plusDays(longValue(0, "select max(S.DEFAULTDELIVERYDAYS) from SUPPLIER S "
				+ "join SUPPLIERPRODUCT SP on SP.SUPPLIER_ID = S.SUPPLIER_ID join PRODUCTSIZEPERSUPPRODUCT PSS on PSS.SUPPLIERPRODUCT_ID = SP.SUPPLIERPRODUCT_ID "
				+ "where PSS.PRODUCT_ID = ?", itemNumber))), 0, 0, 0, 0, 0, 0);
	}

	/** The web supervisor approves the work order: it becomes new and records the approval of the session. */
	@Override
	public void updateWOApprovedByWEBSupervisor(WorkOrder trigger, String appSession) throws ServerArchipelException {
		// Unlike updateWorkOrderStatusToApproved, this sets new whatever the current status is.
		execute("update WORKORDER set STATUS_ID = " + WO_STATUS + ", APPROVEDBYWEBSUPERVISOR = ?, CONFIRMATIONDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? "
				+ "where WORKORDER_ID = ?", CODE_NEW, appSession, today(), getSysUserID(), now(), trigger.getID());
	}

	/** As loadDetailsForIssue(wo), with loadDetailsForSales all lines. */
	@Override
	public void loadDetailsForIssue(WorkOrder wo, boolean loadDetailsForSales, long physicalInventoryNumber, long relatedInvoiceNumber, int daySinceStarted)
			throws ServerArchipelException {
		if (loadDetailsForSales)
			loadDetailsForSales(wo);
		else
			loadDetailsForIssue(wo);
	}

	/** Sets the remark of the work order (first ID). */
	@Override
	public void updateWorkOrderRemark(long remark, String customerName) throws ServerArchipelException {
		execute("update WORKORDER set REMARK = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where WORKORDER_ID = ?", customerName, getSysUserID(), now(), remark);
	}

	@Override
	public WorkOrder getMinimumInfoForAvailability(long woNumber) throws ServerArchipelException {
		return loadOne("select " + COLUMNS + " from WORKORDER WO where WO.WORKORDER_ID = ?", woNumber);
	}

	@Override
	public void updateWorkOrderInvoiceBusinessUnit(long businessUnit, long woNumber) throws ServerArchipelException {
		execute("update WORKORDER set INVOICEBUSINESSUNIT_ID = ? where WORKORDER_ID = ?", businessUnit, woNumber);
	}

	// the sales amounts of the lines of a sales order: quantity (ordered less cancelled) times price, and that less the discount (percent)
	private static final String LINE_AMOUNT = "(nvl(WOL.QUANTITYORDERED, 0) - nvl(WOL.QUANTITYCANCELLED, 0)) * nvl(WOL.SALESPRICE, 0)";
	/**
	 * For example, ordered 10, cancelled 2, price 5 gives an amount of 40; a discount of 10 gives
	 * 4, so the net is 36. The cancelled quantity is not charged.
	 */
	private static final String LINE_DISCOUNT = LINE_AMOUNT + " * nvl(WOL.DISCOUNT, 0) / 100";
	/**
	 * Emblems are charged on their requested quantity.
	 */
	private static final String EMBLEM_AMOUNT = "nvl(WOLE.QTYREQUESTED, 0) * nvl(WOLE.SALESPRICE, 0)";
	private static final String EMBLEM_DISCOUNT = EMBLEM_AMOUNT + " * nvl(WOLE.DISCOUNT, 0) / 100";
	private static final String EMBLEMS_OF = " from WORKORDERLINEEMBLEM WOLE join WORKORDERLINE WOL on WOL.WORKORDERLINE_ID = WOLE.WORKORDERLINE_ID where WOL.WORKORDER_ID = ?";

	@Override
	public double getSalesOrderLinesTotalNetAmount(long salesOrderNumber) throws ServerArchipelException, SQLException {
		// Total less total discount equals the sum of each line's net amount.
		return getSalesOrderLinesTotalAmount(salesOrderNumber) - getSalesOrderLinesTotalDiscount(salesOrderNumber);
	}

	@Override
	public double getSalesOrderLinesEmblemTotalNetAmount(long salesOrderNumber) throws ServerArchipelException, SQLException {
		return getSalesOrderLinesEmblemTotalAmount(salesOrderNumber) - getSalesOrderLinesEmblemTotalDiscount(salesOrderNumber, -1);
	}

	/** The VAT of the sales order: of each line's and emblem's net amount its VAT percentage, rounded to the decimals given (when not negative). */
	@Override
	public double getSalesOrderTotalVAT(long salesOrderNumber, long configurationNumber) throws ServerArchipelException, SQLException {
		// VAT is taken on each net amount, emblems at the percentage of their own line. For
		// example, net 36 at 21 percent gives 7.56.
		double vat = doubleValue("select sum((" + LINE_AMOUNT + " - " + LINE_DISCOUNT + ") * nvl(WOL.VATPERCENTAGE, 0) / 100) from WORKORDERLINE WOL where WOL.WORKORDER_ID = ?",
				salesOrderNumber) + doubleValue("select sum((" + EMBLEM_AMOUNT + " - " + EMBLEM_DISCOUNT + ") * nvl(WOL.VATPERCENTAGE, 0) / 100)" + EMBLEMS_OF,
						salesOrderNumber);
		return round(vat, configurationNumber);
	}

	/** The net amount of the sales order: its lines and emblems less their discounts, and its transport costs. */
	@Override
	public double getSalesOrderTotalNetAmount(long salesOrderNumber, long configurationNumber) throws ServerArchipelException, SQLException {
		// Transport costs are added before rounding.
		return round(getSalesOrderLinesTotalNetAmount(salesOrderNumber) + getSalesOrderLinesEmblemTotalNetAmount(salesOrderNumber)
				+ getSalesOrderTransportCosts(salesOrderNumber, -1), configurationNumber);
	}

	@Override
	public double getSalesOrderTotalGrossAmount(long salesOrderNumber, long configurationNumber) throws ServerArchipelException, SQLException {
		// Net and VAT are each rounded, and then their sum is rounded again.
		return round(getSalesOrderTotalNetAmount(salesOrderNumber, configurationNumber) + getSalesOrderTotalVAT(salesOrderNumber, configurationNumber),
				configurationNumber);
	}

	private static double round(double amount, long decimals) {
		// Negative decimals leave the amount unchanged. BigDecimal.valueOf works from the double's
		// shortest decimal form, so 2.675 rounds HALF_UP to 2.68 with 2 decimals, rather than the
		// 2.67 its binary value would give.
		return decimals < 0 ? amount : java.math.BigDecimal.valueOf(amount).setScale((int) decimals, java.math.RoundingMode.HALF_UP).doubleValue();
	}

	/** The theoretical weight of what the sales order's lines order. */
	@Override
	public double getSalesOrderLinesWeight(long salesOrderNumber) throws ServerArchipelException {
		// Weight counts what is ordered less cancelled; a product without a weight adds 0.
		return doubleValue("select sum((nvl(WOL.QUANTITYORDERED, 0) - nvl(WOL.QUANTITYCANCELLED, 0)) * nvl(P.THEORETICALWEIGHT, 0)) from WORKORDERLINE WOL "
				+ "join PRODUCT P on P.PRODUCT_ID = WOL.PRODUCT_LINK_ID where WOL.WORKORDER_ID = ?", salesOrderNumber);
	}

	@Override
	public double getSalesOrderTransportCosts(long salesOrderNumber, long deliveryAddressNumber) throws ServerArchipelException {
		return doubleValue("select TRANSPORTCOSTS from WORKORDER where WORKORDER_ID = ?", salesOrderNumber);
	}

	/** The unit price of the delivery term of the sales order for the order value: that of its price with the highest order value up to it. */
	@Override
	public double getSalesOrderDeliveryTermUnitPrice(long salesOrderNumber, double exportShopNumber, Date myDBA) throws ServerArchipelException {
		// Sorted descending by threshold, the first row is the tier with the highest
		// FROMORDERVALUE up to the value; a null threshold counts as 0. Tiers 0, 100 and 500 with
		// a value of 250 give the 100 tier.
		return doubleValue("select DTP.UNITPRICE from DELIVERYTERMPRICE DTP join WORKORDER WO on WO.DELIVERYTERM_ID = DTP.DELIVERYTERM_ID where WO.WORKORDER_ID = ? "
				+ "and nvl(DTP.FROMORDERVALUE, 0) <= ? order by DTP.FROMORDERVALUE desc", salesOrderNumber, exportShopNumber);
	}

	@Override
	public double getSalesOrderLinesTotalAmount(long salesOrderNumber) throws ServerArchipelException {
		return doubleValue("select sum(" + LINE_AMOUNT + ") from WORKORDERLINE WOL where WOL.WORKORDER_ID = ?", salesOrderNumber);
	}

	@Override
	public double getSalesOrderLinesTotalDiscount(long salesOrderNumber) throws ServerArchipelException {
		return doubleValue("select sum(" + LINE_DISCOUNT + ") from WORKORDERLINE WOL where WOL.WORKORDER_ID = ?", salesOrderNumber);
	}

	@Override
	public double getSalesOrderLinesEmblemTotalAmount(long salesOrderNumber) throws ServerArchipelException {
		return doubleValue("select sum(" + EMBLEM_AMOUNT + ")" + EMBLEMS_OF, salesOrderNumber);
	}

	@Override
	public double getSalesOrderLinesEmblemTotalDiscount(long salesOrderNumber, long remarksTypeNumber) throws ServerArchipelException {
		return doubleValue("select sum(" + EMBLEM_DISCOUNT + ")" + EMBLEMS_OF, salesOrderNumber);
	}

	/** The work order when it is a push order (origin 11, entered without a request of the customer) that is still open; null otherwise. */
	@Override
	public WorkOrder checkPushOrder(long woNumber) throws ServerArchipelException {
		return loadOne("select " + COLUMNS + " from WORKORDER WO where WO.WORKORDER_ID = ? and WO.ORIGIN = ? and" + WO_OPEN, woNumber, ORIGIN_PUSH);
	}

	private static final int ORIGIN_PUSH = 11;
	private static final int ORIGIN_REPLENISHMENT = 9;

	/**
	 * The open replenishment work order (origin 9) of the product (first ID) for the wearer
	 * employment (second ID, when given) to add replenishment lines to; null when there is none.
	 */
	@Override
	public WorkOrder getReplenishmentWorkOrderNew(long garmentTypeNumber, long itemNumber, boolean sizesInReserve, boolean clubs) throws ServerArchipelException {
		// Bound as origin 9, employment twice (itemNumber; 0 or less means any), CODE_NEW, then
		// garmentTypeNumber as the product. Only new orders, newest first.
		return loadOne("select " + COLUMNS + " from WORKORDER WO where WO.ORIGIN = ? and (? <= 0 or WO.WEAREREMPLOYMENT_LINK_ID = ?) and WO.STATUS_ID = " + WO_STATUS
				+ " and exists (select 1 from WORKORDERLINE WOL where WOL.WORKORDER_ID = WO.WORKORDER_ID and WOL.PRODUCT_LINK_ID = ?) order by WO.WORKORDER_ID desc",
				ORIGIN_REPLENISHMENT, itemNumber, itemNumber, CODE_NEW, garmentTypeNumber);
	}

	// the work order lines that the purchase order line (bound) covers, directly or through WORKORDERLINEPURCHORDLINE
	private static final String OF_PURCHASE_ORDER_LINE = " (WOL.PURCHASEORDERLINE_ID = ? or WOL.WORKORDERLINE_ID in (select WOLPOL.WORKORDERLINE_ID "
			+ "from WORKORDERLINEPURCHORDLINE WOLPOL where WOLPOL.PURCHASEORDERLINE_ID = ?))";

	// the work order lines whose back orders the purchase order line (bound) orders, as its generation links them
	private static final String OF_BACK_ORDERS_OF_LINE = " WOL.WORKORDERLINE_ID in (select BO.WORKORDERLINE_ID from BACKORDERWOL BO join BACKORDEREXECUTIONWOL BOE "
			+ "on BOE.BACKORDERWOL_ID = BO.BACKORDERWOL_ID join BACKORDERPURCHASEORDERWOL BOPO on BOPO.BACKORDEREXECUTIONWOL_ID = BOE.BACKORDEREXECUTIONWOL_ID "
			+ "join PURCHASEORDERLINEDETAIL POLD on POLD.PURCHASEORDERLINEDETAIL_ID = BOPO.PURCHASEORDERLINEDETAIL_ID where POLD.PURCHASEORDERLINE_ID = ?)";

	/** The open lines that the purchase order line covers or whose back orders it orders. */
	@Override
	public ArrayList<WorkOrderLine> getWorkOrderLinesForAdvancedPurchasingPO(long purchaseOrderNumber) throws ServerArchipelException {
		// OF_PURCHASE_ORDER_LINE takes the purchase order line ID twice and OF_BACK_ORDERS_OF_LINE
		// once, hence three bindings of the same value.
		return loadLines("select " + PDWorkOrderLine.COLUMNS + " from WORKORDERLINE WOL where (" + OF_PURCHASE_ORDER_LINE + " or" + OF_BACK_ORDERS_OF_LINE + ") and"
				+ WOL_OPEN + " order by WOL.WORKORDER_ID, WOL.WORKORDERLINE_ID", purchaseOrderNumber, purchaseOrderNumber, purchaseOrderNumber);
	}

	/** The sales orders matching the criteria with the quantity packed of them on packing notes. */
	@Override
	public ArrayList<DTOWorkOrderSalesNotesTable> getAllWorkordersForMaintainSalesNotes(SelectionCriteria whereClause) throws ServerArchipelException {
		ArrayList<DTOWorkOrderSalesNotesTable> list = new ArrayList<DTOWorkOrderSalesNotesTable>();
		for (WorkOrder wo : byCriteria(whereClause, "WO.WORKORDERTYPE = " + TYPE_SALES)) {
			DTOWorkOrderSalesNotesTable dto = new DTOWorkOrderSalesNotesTable();
			dto.setWorkOrderID(wo.getID());
			// Packed quantity is the sum of DELIVEREDAMOUNT over the order's packing note lines.
			dto.setPackedQuantity((int) longValue(0, "select sum(nvl(DELIVEREDAMOUNT, 0)) from PACKINGNOTELINE where WORKORDER_ID = ?", wo.getID()));
			list.add(dto);
		}
		return list;
	}

	@Override
	public POUpdateInfo updateIssueAtWorkstation(long workOrderNumber, boolean restorePreviousStatus) throws ServerArchipelException {
		return updateIssueAtWorkstation(new WorkOrder(workOrderNumber), restorePreviousStatus, false);
	}

	/** Creates the replenishment work order (origin 9, new) that the head describes. */
	@Override
	public WorkOrder createWOReplenishment(WorkOrder replenishmentHead) throws ServerArchipelException {
		// The origin is always forced to replenishment; status and request date are filled only
		// when missing.
		replenishmentHead.setOrigin(ORIGIN_REPLENISHMENT);
		if (replenishmentHead.getStatus() == null)
			replenishmentHead.setStatus(new Status(statusID(CODE_NEW)));
		if (replenishmentHead.getRequestDate() == null)
			replenishmentHead.setRequestDate(today());
		create(replenishmentHead);
		return replenishmentHead;
	}

	/**
	 * Creates, on the connection of the caller, the stock delivery work order (origin 8) of an
	 * internal purchase order: requested on the date, with the order's number as reference, the
	 * supplying stock room processing it, the reason code, status, business unit of the stock
	 * room's manager and internal customer, the remark, expected on the export date plus the
	 * supplier's default delivery days, the order priority, where it ships to (SHIPTO, the stock
	 * room) and the delivery point.
	 */
	@Override
	public WorkOrder createWOForInternalPO(Connection con, Date sel, long itemNumber, long wearerNumber, long employmentNumber, long wooNumber, long customerNumber,
			long purchasingOrganizationNumber, String internalPONumber, int racksTempVector, Date rackNumber, long rackMappingNO, int containerID, long sectionID,
			long taskID) throws ServerArchipelException, SQLException {
		WorkOrder wo = new WorkOrder();
		wo.setRequestDate(sel);
		wo.setEntryDate(today());
		wo.setNeededDate(sel);
		// itemNumber becomes the reference text.
		wo.setReferenceNumber(String.valueOf(itemNumber));
		// The arguments map by position, whatever their names: wearerNumber is the processing
		// stock room, employmentNumber the reason code, wooNumber the status, customerNumber the
		// business unit and purchasingOrganizationNumber the customer. A value of 0 or less leaves
		// each empty.
		wo.setProcessingStockRoom(wearerNumber > 0 ? new StockRoom(wearerNumber) : null);
		wo.setReasonCode(employmentNumber > 0 ? new ReasonCode(employmentNumber) : null);
		wo.setStatus(wooNumber > 0 ? new Status(wooNumber) : null);
		wo.setBusinessUnit(customerNumber > 0 ? new BusinessUnit(customerNumber) : null);
		wo.setInvoiceBusinessUnit(wo.getBusinessUnit());
		wo.setCustomer(purchasingOrganizationNumber > 0 ? new Customer(purchasingOrganizationNumber) : null);
		wo.setRemark(internalPONumber);
		// Expected on the export date, or today without one, plus racksTempVector days; 5 days
		// after a date gives that date plus 5.
		wo.setExpectedCompleteDate(Date.valueOf((rackNumber != null ? rackNumber : today()).toLocalDate().plusDays(racksTempVector)));
		// rackMappingNO is the order priority.
		wo.setOrderPriority(rackMappingNO > 0 ? new OrderPriority(rackMappingNO) : null);
		wo.setOrigin(ORIGIN_INTERNAL_PO);
		// 2 is delivery from stock.
		wo.setDeliverFrom(2);
		// Runs on the caller's connection for both the next ID and the insert, and leaves that
		// connection open; only the statements are closed here.
		PreparedStatement stmt = con.prepareStatement(CREATE);
		try {
			long sysUserID = getSysUserID();
			long id = getTableNextID(con, "WORKORDER");
			wo.setID(id);
			// The number is the ID, as create would default it.
			wo.setWorkOrderNumber(id);
			wo.setCreationUserID(sysUserID);
			wo.setCreationTimestamp(now());
			stmt.setLong(1, id);
			bindValues(stmt, 2, wo, sysUserID);
			stmt.executeUpdate();
		} finally {
			DbUtils.close(stmt);
		}
		// SHIPTO, SHIPTOSTOCKROOM_ID and DELIVERYPOINT_ID are not in CREATE, so a second statement
		// sets them. containerID is SHIPTO, sectionID the ship-to stock room and taskID the
		// delivery point; the last two are stored as null when 0 or less.
		PreparedStatement ship = con.prepareStatement("update WORKORDER set SHIPTO = ?, SHIPTOSTOCKROOM_ID = ?, DELIVERYPOINT_ID = ? where WORKORDER_ID = ?");
		try {
			bind(ship, 1, containerID, sectionID > 0 ? sectionID : null, taskID > 0 ? taskID : null, wo.getID());
			ship.executeUpdate();
		} finally {
			DbUtils.close(ship);
		}
		return wo;
	}

	/** The work orders that the purchase order line covers take the latest expected date of their open lines as expected complete date. */
	@Override
	public void updateExpectedDateAfterPOConfirmationForAdvancedPurchasing(long woNumber, int quantityConfirmed) throws ServerArchipelException {
		// woNumber is passed on as the purchase order line ID.
		for (WorkOrder wo : getWOInfoForUpdateExpectedCompleteDate(woNumber, quantityConfirmed))
			updateWOExpectedCompleteDate(wo.getID(), false);
	}

	/** The open work orders with open lines that the purchase order line (first ID) covers. */
	@Override
	public List<WorkOrder> getWOInfoForUpdateExpectedCompleteDate(long plantNumber, int isClothingSales) throws ServerArchipelException {
		// plantNumber is bound twice as the purchase order line ID of OF_PURCHASE_ORDER_LINE.
		return load("select " + COLUMNS + " from WORKORDER WO where" + WO_OPEN + " and WO.WORKORDER_ID in (select WOL.WORKORDER_ID from WORKORDERLINE WOL where"
				+ OF_PURCHASE_ORDER_LINE + " and" + WOL_OPEN + ") order by WO.WORKORDERNUMBER", plantNumber, plantNumber);
	}

	/** As getWOInfoForUpdateExpectedCompleteDate, each with its open lines that the purchase order line covers. */
	@Override
	public List<WorkOrder> getWOInfoForUpdateExpectedCompleteDateForExtendedCustomerService(long customerNumber, int i) throws ServerArchipelException {
		List<WorkOrder> workOrders = getWOInfoForUpdateExpectedCompleteDate(customerNumber, i);
		// customerNumber is bound as the purchase order line ID for the lines as well.
		for (WorkOrder wo : workOrders)
			wo.setAllWorkOrderLines(loadLines("select " + PDWorkOrderLine.COLUMNS + " from WORKORDERLINE WOL where WOL.WORKORDER_ID = ? and" + OF_PURCHASE_ORDER_LINE
					+ " and" + WOL_OPEN + " order by WOL.WORKORDERLINE_ID", wo.getID(), customerNumber, customerNumber));
		return workOrders;
	}

	/** The plant of the business unit that manages the work order's processing stock room; null when it has none. */
	@Override
	public Plant getPlantForWOProcessingStockroom(long woNumber) throws ServerArchipelException {
		long id = longValue(-1, "select BU.PLANT_ID from WORKORDER WO join STOCKROOM SR on SR.STOCKROOM_ID = WO.PROCESSINGSTOCKROOM_ID join BUSINESSUNIT BU "
				+ "on BU.BUSINESSUNIT_ID = SR.MANAGEDBYBU_ID where WO.WORKORDER_ID = ?", woNumber);
		return id > 0 ? new Plant(id) : null;
	}

	@Override
	public void updateExpectedDate(long woNumber, Date nextInventory) throws ServerArchipelException {
		execute("update WORKORDER set EXPECTEDCOMPLETEDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where WORKORDER_ID = ?", nextInventory, getSysUserID(), now(), woNumber);
	}

	@Override
	public WorkOrder getWorkOrderByNumber(long workOrderNUmber) throws ServerArchipelException {
		// When several work orders share the number, the highest ID is returned.
		return loadOne("select " + COLUMNS + " from WORKORDER WO where WO.WORKORDERNUMBER = ? order by WO.WORKORDER_ID desc", workOrderNUmber);
	}

	/** Whether the work order has gone out: a packing note line delivers it. */
	@Override
	public boolean isWorkOrderShipped(long woNumber) throws ServerArchipelException {
		return exists("select 1 from PACKINGNOTELINE where WORKORDER_ID = ? and nvl(DELIVEREDAMOUNT, 0) > 0", woNumber);
	}

	@Override
	public WorkOrder getWorkOrderForShippingStockroomWS(long woNumber) throws ServerArchipelException {
		return loadOne("select " + COLUMNS + " from WORKORDER WO where WO.WORKORDER_ID = ?", woNumber);
	}

	/** The work order of the back-ordered work order line (ID), with where it ships to. */
	@Override
	public WorkOrder getWorkOrderShipToInfoForBOWOL(long WOnumber) throws ServerArchipelException {
		return loadOne("select " + COLUMNS + " from WORKORDER WO join WORKORDERLINE WOL on WOL.WORKORDER_ID = WO.WORKORDER_ID where WOL.WORKORDERLINE_ID = ?", WOnumber);
	}

	/** The work order of the back-ordered work order line emblem (ID). */
	@Override
	public WorkOrder getWorkOrderShipToInfoForBOWOLE(long woNumber) throws ServerArchipelException {
		return loadOne("select " + COLUMNS + " from WORKORDER WO join WORKORDERLINE WOL on WOL.WORKORDER_ID = WO.WORKORDER_ID join WORKORDERLINEEMBLEM WOLE "
				+ "on WOLE.WORKORDERLINE_ID = WOL.WORKORDERLINE_ID where WOLE.WORKORDERLINEEMBLEM_ID = ?", woNumber);
	}

	/** The work order is approved: from waiting for approval to new. */
	@Override
	public void updateWorkOrderStatusToApproved(long wofNumber) throws ServerArchipelException {
		execute("update WORKORDER set STATUS_ID = " + WO_STATUS + ", CONFIRMATIONDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where WORKORDER_ID = ? and STATUS_ID = "
				+ WO_STATUS, CODE_NEW, today(), getSysUserID(), now(), wofNumber, CODE_WAITING_FOR_APPROVAL);
	}

	/** The address that the work order is delivered to: that of its delivery point, else the visiting address of its customer; null when none. */
	@Override
	public Address getDeliveryAddressFormWorkOrder(WorkOrder wo) throws ServerArchipelException {
		// nvl over two scalar subqueries: the delivery point's address, otherwise the customer's
		// visiting address.
		long id = longValue(-1, "select nvl((select DP.DELIVERYADDRESS_ID from DELIVERYPOINT DP where DP.DELIVERYPOINT_ID = WO.DELIVERYPOINT_ID), "
				+ "(select C.VISITADDRESS_ID from CUSTOMER C where C.CUSTOMER_ID = WO.CUSTOMER_LINK_ID)) from WORKORDER WO where WO.WORKORDER_ID = ?", wo.getID());
		return id > 0 ? new Address(id) : null;
	}

	/** Whether a line of the work order carries an emblem template. */
	@Override
	public boolean hasEmblemTemplate(WorkOrder workOrder) throws ServerArchipelException {
		return exists("select 1 from WORKORDERLINE where WORKORDER_ID = ? and EMBLEMTEMPLATE_ID is not null", workOrder.getID());
	}

	/** Whether a line of the work order waits for approval (APPROVALSTATUS 0; 1 is not approved, 2 approved). */
	@Override
	public boolean hasOpenWOL(long woNumber) throws ServerArchipelException {
		// A null approval status counts as waiting.
		return exists("select 1 from WORKORDERLINE where WORKORDER_ID = ? and nvl(APPROVALSTATUS, 0) = 0", woNumber);
	}

	/** Whether a line of the work order is approved (APPROVALSTATUS 2). */
	@Override
	public boolean hasApprovedWOL(long woNumber) throws ServerArchipelException {
		return exists("select 1 from WORKORDERLINE where WORKORDER_ID = ? and APPROVALSTATUS = 2", woNumber);
	}

	@Override
	public WorkOrder getWOInfoForPOExportPOS(long woNumber) throws ServerArchipelException {
		return loadOne("select " + COLUMNS + " from WORKORDER WO where WO.WORKORDER_ID = ?", woNumber);
	}

	/** Where the work order is delivered from (1 back order, 2 stock). */
	@Override
	public void updateWorkOrderDeliverFromToStock(long wooNumber, long plantNumber) throws ServerArchipelException {
		// plantNumber is the value stored in DELIVERFROM.
		execute("update WORKORDER set DELIVERFROM = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where WORKORDER_ID = ?", plantNumber, getSysUserID(), now(), wooNumber);
	}

	@Override
	public List dynamicGetCollectionForSearchField(SelectionCriteria whereClause) throws ServerArchipelException {
		return byCriteria(whereClause, null);
	}

	@Override
	public boolean existWorkOrdersOnWearer(long wearerNumber) throws ServerArchipelException {
		return countWorkOrdersOnWearer(wearerNumber) > 0;
	}

	/** The financial input fields of the work order. */
	@Override
	public DTOFinancialInputFields getFinancialInputFields(long woNumber, long plantNumber) throws ServerArchipelException {
		DTOFinancialInputFields dto = new DTOFinancialInputFields();
		// At most one row; without it the DTO stays as constructed.
		for (Object[] row : rows("select REFERENCENUMBER, OPPORTUNITYNAME, DEBTOR_ID from WORKORDER where WORKORDER_ID = ?", woNumber)) {
			dto.setReferenceNumber((String) row[0]);
			dto.setOpportunityName((String) row[1]);
			dto.setDebtorID(toLong(row[2]));
		}
		return dto;
	}

	/** The open work orders of the plant's business units not printed yet, for the garment pick list report. */
	@Override
	public ArrayList<WorkOrder> getWorkOrdersForPrintingWithGarmentPickListReport(long plantNumber) throws ServerArchipelException {
		return load("select " + COLUMNS + " from WORKORDER WO where WO.BUSINESSUNIT_ID in (select BUSINESSUNIT_ID from BUSINESSUNIT where PLANT_ID = ?) "
				+ "and nvl(WO.PRINTED, 'N') = 'N' and" + WO_OPEN + " order by WO.WORKORDERNUMBER", plantNumber);
	}

	/** Whether the line (second ID) of the work order replaces a customer-owned garment (its old wearer inventory). */
	@Override
	public boolean existsCOGItemReplacedByWorkOrder(long wooNumber, long inWOLnumber) throws ServerArchipelException {
		return exists("select 1 from WORKORDERLINE WOL join WORKORDER WO on WO.WORKORDER_ID = WOL.WORKORDER_ID where WO.WORKORDER_ID = ? and WOL.WORKORDERLINE_ID = ? "
				+ "and WOL.OLDWEARERINVENTORY_ID is not null and WO.CUSTOMEROWNED = 'Y'", wooNumber, inWOLnumber);
	}

	@Override
	public boolean isReplacementWorkOrder(long woNumber) throws ServerArchipelException {
		return exists("select 1 from WORKORDER where WORKORDER_ID = ? and REPLACEMENT = 'Y'", woNumber);
	}

	/** The web client's changes of the work order: its reference (the text given) and whether it is a sales order. */
	@Override
	public void updateWorkOrderFromWebClientX(long woNumber, String wearerNumber, boolean salesOrderID) throws ServerArchipelException {
		execute("update WORKORDER set REFERENCENUMBER = ?, WORKORDERTYPE = case when ? = 'Y' then ? else WORKORDERTYPE end, SYSTEMUSER_ID = ?, TIMESTAMP = ? "
				+ "where WORKORDER_ID = ?", wearerNumber, salesOrderID, TYPE_SALES, getSysUserID(), now(), woNumber);
	}

	/**
	 * The maximum inventories of the wearer inventories that the completed work orders of the
	 * plant's business units increased are reduced again by what they cancelled of the increase
	 * (the work order, second ID, or all when not given).
	 */
	@Override
	public void updateWIReduceMaxInventoryIncrease(long plantID, long formNo) throws ServerArchipelException {
		// Only completed orders of the plant count; lines join their wearer inventory by
		// employment, product and size. greatest floors the result at 0: a maximum of 5 less 2
		// cancelled gives 3, less 7 gives 0.
		for (Object[] row : rows("select WI.WEARERINVENTORY_ID, sum(nvl(WOL.QUANTITYCANCELLED, 0)) from WORKORDERLINE WOL join WORKORDER WO on WO.WORKORDER_ID = "
				+ "WOL.WORKORDER_ID join WEARERINVENTORY WI on WI.WEAREREMPLOYMENT_ID = WO.WEAREREMPLOYMENT_LINK_ID and WI.PRODUCT_ID = WOL.PRODUCT_LINK_ID and "
				+ "WI.SIZEDEFINITION_ID = WOL.SIZEDEFINITION_LINK_ID where WO.BUSINESSUNIT_ID in (select BUSINESSUNIT_ID from BUSINESSUNIT where PLANT_ID = ?) "
				+ "and (? <= 0 or WO.WORKORDER_ID = ?) and WO.STATUS_ID = " + WO_STATUS + " group by WI.WEARERINVENTORY_ID having sum(nvl(WOL.QUANTITYCANCELLED, 0)) > 0",
				plantID, formNo, formNo, CODE_COMPLETED))
			execute("update WEARERINVENTORY set MAXINVENTORY = greatest(nvl(MAXINVENTORY, 0) - ?, 0) where WEARERINVENTORY_ID = ?", toLong(row[1]), toLong(row[0]));
	}

	/** The open replacement work orders that replace the work order for non-unique items (lines without an old wearer inventory). */
	@Override
	public List<WorkOrder> getReplacementWorkOrdersForNonUniqueItems(long wofNumber) throws ServerArchipelException {
		return load("select " + COLUMNS + " from WORKORDER WO where WO.REPLACEDWORKORDER_ID = ? and WO.REPLACEMENT = 'Y' and" + WO_OPEN + " and exists (select 1 "
				+ "from WORKORDERLINE WOL where WOL.WORKORDER_ID = WO.WORKORDER_ID and WOL.OLDWEARERINVENTORY_ID is null) order by WO.WORKORDERNUMBER", wofNumber);
	}

	/**
	 * The work order for work order fulfilment: its ID, expected delivery date (milliseconds, 0
	 * without one) and the code of its processing stock room as depot.
	 */
	@Override
	public WorkOrderResponseDTO getWorkOrderInfoForWOF(long woNumber) throws ServerArchipelException {
		WorkOrderResponseDTO dto = new WorkOrderResponseDTO();
		// The outer join keeps an order without a processing stock room, whose depot code is then
		// null. An unknown ID leaves the DTO as constructed.
		for (Object[] row : rows("select WO.WORKORDER_ID, WO.EXPECTEDCOMPLETEDATE, SR.CODE from WORKORDER WO left outer join STOCKROOM SR on SR.STOCKROOM_ID = "
				+ "WO.PROCESSINGSTOCKROOM_ID where WO.WORKORDER_ID = ?", woNumber)) {
			dto.setWorkOrderID(toLong(row[0]));
			// No expected date gives 0 milliseconds.
			dto.setExpectedDeliveryDate(row[1] == null ? 0 : toDate(row[1]).getTime());
			dto.setDepotCode((String) row[2]);
		}
		return dto;
	}

	/**
	 * What work order fulfilment checks of the work order with the number: its ID (-1 when there
	 * is none), origin, status, where it is delivered from, its processing stock room with the
	 * business unit managing it and its register-picking flags (for work orders, for stock
	 * deliveries), and the workstation that has it in process.
	 */
	@Override
	public WorkOrderValidationInfoDTO getWorkOrderValidationInfo(long woNumber) throws ServerArchipelException {
		WorkOrderValidationInfoDTO dto = new WorkOrderValidationInfoDTO();
		// -1 stays when no work order has the number.
		dto.setWorkOrderID(-1);
		for (Object[] row : rows("select WO.WORKORDER_ID, WO.ORIGIN, WO.STATUS_ID, WO.DELIVERFROM, WO.PROCESSINGSTOCKROOM_ID, SR.MANAGEDBYBU_ID, SR.REGISTERPICKINGFORWO, "
				+ "SR.REGISTERPICKINGFORSTOCKDELIVER, WO.INPROCESSATWORKSTATION_ID from WORKORDER WO left outer join STOCKROOM SR on SR.STOCKROOM_ID = "
				+ "WO.PROCESSINGSTOCKROOM_ID where WO.WORKORDERNUMBER = ? order by WO.WORKORDER_ID desc", woNumber)) {
			dto.setWorkOrderID(toLong(row[0]));
			dto.setOrigin(toInt(row[1]));
			dto.setStatusID(toLong(row[2]));
			dto.setDeliverFrom(toLong(row[3]));
			dto.setProcessingStockroomID(row[4] == null ? -1 : toLong(row[4]));
			dto.setProcessingStockroomManagedByBUID(row[5] == null ? -1 : toLong(row[5]));
			dto.setProcessingStockroomRegisterPickingForWO("Y".equals(row[6]));
			dto.setProcessingStockroomRegisterPickingFromStock("Y".equals(row[7]));
			dto.setProcessingWorkstationID(row[8] == null ? -1 : toLong(row[8]));
			// Rows come newest ID first, so the break keeps the latest work order with the number.
			break;
		}
		return dto;
	}

	/** Whether the invoice invoices sales orders: a work order line is invoiced on it. */
	@Override
	public boolean isInvoiceHeaderSalesType(long invoiceHeaderNumber) throws ServerArchipelException {
		return exists("select 1 from WORKORDERLINE WOL join WORKORDER WO on WO.WORKORDER_ID = WOL.WORKORDER_ID where WOL.INVOICEHEADER_ID = ? and WO.WORKORDERTYPE = ?",
				invoiceHeaderNumber, TYPE_SALES);
	}

	/** Loads the approved work order with all its lines. */
	@Override
	public void loadWODataAfterApproval(WorkOrder wo, WebLanguagesDTO webLanguage) throws ServerArchipelException {
		loadDetailsForSales(wo);
	}

	/** Whether the wearer has an inventory line that is no longer active. */
	@Override
	public boolean hasInactiveWearerInventory(long inWearerNumberForList) throws ServerArchipelException {
		return exists("select 1 from WEARERINVENTORY WI join WEAREREMPLOYMENT WE on WE.WEAREREMPLOYMENT_ID = WI.WEAREREMPLOYMENT_ID where WE.WEARER_ID = ? "
				+ "and WI.DATEINACTIVE is not null and WI.DATEINACTIVE <= ?", inWearerNumberForList, today());
	}

	/** Per sales note (work order ID), the packing notes that deliver it. */
	@Override
	public Map<Long, List<Long>> getDeliveryNotesIDsPerSalesNote(Set<Long> inSalesNoteIDs) throws ServerArchipelException {
		Map<Long, List<Long>> notes = new HashMap<Long, List<Long>>();
		// An empty set returns at once, before an empty in-list would be built.
		if (inSalesNoteIDs.isEmpty())
			return notes;
		List<Object> params = new ArrayList<Object>();
		// Ordered by work order and packing note, so each list is ascending and holds no repeats.
		for (Object[] row : rows("select distinct WORKORDER_ID, PACKINGNOTE_ID from PACKINGNOTELINE where WORKORDER_ID in " + in(inSalesNoteIDs, params)
				+ " order by 1, 2", params.toArray()))
			notes.computeIfAbsent(toLong(row[0]), id -> new ArrayList<Long>()).add(toLong(row[1]));
		return notes;
	}

	/** The reference numbers of the work orders, for their invoice, separated by commas. */
	@Override
	public String getReferenceNumberForInvoice(List<Long> nLive) throws ServerArchipelException {
		List<Object> params = new ArrayList<Object>();
		StringBuilder references = new StringBuilder();
		// Distinct and sorted: references B, A and B give "A, B".
		for (Object[] row : rows("select distinct REFERENCENUMBER from WORKORDER where WORKORDER_ID in " + in(nLive, params) + " and REFERENCENUMBER is not null order by 1",
				params.toArray()))
			references.append(references.length() > 0 ? ", " : "").append(row[0]);
		return references.toString();
	}

	/**
	 * The open work orders with an open line of the customer's product list line (product, size,
	 * finishing method): first those not started (new or waiting for approval), second those in
	 * progress or picked.
	 */
	@Override
	public DTOTwoIntegers countWorkOrdersNotStartedOrInProgress(DTOProductListPerCustomer preparedData) throws ServerArchipelException {
		// count(distinct case ...) counts each order once however many lines match, and the nulls
		// from the case are not counted. The codes 05 to 25 leave closed orders out. A finishing
		// method of 0 matches lines without one.
		Object[] row = rows("select count(distinct case when S.CODE in ('05', '10') then WO.WORKORDER_ID end), count(distinct case when S.CODE in ('15', '20', '25') "
				+ "then WO.WORKORDER_ID end) from WORKORDER WO join STATUS S on S.STATUS_ID = WO.STATUS_ID join WORKORDERLINE WOL on WOL.WORKORDER_ID = WO.WORKORDER_ID "
				+ "where WO.CUSTOMER_LINK_ID = ? and WOL.PRODUCT_LINK_ID = ? and WOL.SIZEDEFINITION_LINK_ID = ? and nvl(WOL.FINISHINGMETHOD_ID, 0) = ? and" + WOL_OPEN,
				preparedData.getCustomerID(), preparedData.getProductID(), preparedData.getSizeDefinitionID(), preparedData.getFinishingMethodID()).get(0);
		return new DTOTwoIntegers(toInt(row[0]), toInt(row[1]));
	}

	/** Releases the stock reservations of the completed and cancelled work orders that still hold some; whether there were any. */
	@Override
	public boolean removeReservationsForCompletedOrders(long callerProcessNumber) throws ServerArchipelException {
		// not before WO_OPEN selects the completed and cancelled orders that still hold
		// reservations.
		List<Long> workOrders = longs("select distinct WOL.WORKORDER_ID from WORKORDERLINERESERVATION WOR join WORKORDERLINE WOL on WOL.WORKORDERLINE_ID = "
				+ "WOR.WORKORDERLINE_ID join WORKORDER WO on WO.WORKORDER_ID = WOL.WORKORDER_ID where not" + WO_OPEN);
		for (long woID : workOrders)
			updateStockReservationsPerGradeForCancel(woID);
		return !workOrders.isEmpty();
	}

	/** Records whether facility services approved the work order; an approved one waiting for approval becomes new. */
	@Override
	public void updateWorkOrderStatusForFacilityServices(long woNumber, boolean isFaciltityServicesApproved) throws ServerArchipelException {
		execute("update WORKORDER set FACILITYSERVICESAPPROVED = ? where WORKORDER_ID = ?", isFaciltityServicesApproved, woNumber);
		// An approved order then goes from waiting for approval to new; any other status stays.
		if (isFaciltityServicesApproved)
			updateWorkOrderStatusToApproved(woNumber);
	}

	/** Whether the rent of what the work order issues starts with it (1: it has a start rent date, 0: not). */
	@Override
	public int getStartRentForWorkOrderID(long workOrderNumber) throws ServerArchipelException {
		return exists("select 1 from WORKORDER where WORKORDER_ID = ? and STARTRENTDATE is not null", workOrderNumber) ? 1 : 0;
	}

	@Override
	public Workstation getWorkstationWhereWOIsInProcess(long workOrderNumber) throws ServerArchipelException {
		long id = longValue(-1, "select INPROCESSATWORKSTATION_ID from WORKORDER where WORKORDER_ID = ?", workOrderNumber);
		return id > 0 ? new Workstation(id) : null;
	}

	/** Whether one of the work orders is in process at a workstation other than the session's. */
	@Override
	public boolean existWOProcessedByOtherWorkstation(List<Long> inWorkOrderIds) throws ServerArchipelException {
		// An empty list gives false without a query, so no empty in-list is built.
		if (inWorkOrderIds.isEmpty())
			return false;
		List<Object> params = new ArrayList<Object>();
		String among = in(inWorkOrderIds, params);
		// The session's workstation is appended after the in-list values because its placeholder
		// comes last.
		params.add(getSession().getWorkstationID());
		return exists("select 1 from WORKORDER where WORKORDER_ID in " + among + " and INPROCESSATWORKSTATION_ID is not null and INPROCESSATWORKSTATION_ID <> ?",
				params.toArray());
	}

	/** The activate-replacement flag of the work order (1: the replacement garments are activated with it). */
	@Override
	public int getWorkOrderActivateReplacementFlagValue(long workOrderNumber) throws ServerArchipelException {
		return (int) longValue(0, "select ACTIVATEREPLACEMENT from WORKORDER where WORKORDER_ID = ?", workOrderNumber);
	}

	@Override
	public boolean existsMultipleWorkOrdersInProgress(long wearerNumber) throws ServerArchipelException {
		// True only for more than one order in progress (20 or 25) for the wearer.
		return longValue(0, "select count(1) from WORKORDER WO join WEAREREMPLOYMENT WE on WE.WEAREREMPLOYMENT_ID = WO.WEAREREMPLOYMENT_LINK_ID where WE.WEARER_ID = ? "
				+ "and WO.STATUS_ID in (select STATUS_ID from STATUS where STATUSTYPE = 'WO' and CODE in ('20', '25'))", wearerNumber) > 1;
	}

	/** The new and picked work orders of the list become in progress. */
	@Override
	public void updateStatusToInProgressForWOList(List<Long> workOrderIds) throws ServerArchipelException {
		// Duplicates are dropped with the first occurrence kept; only new or picked orders move to
		// in progress.
		for (long id : new java.util.LinkedHashSet<Long>(workOrderIds))
			execute("update WORKORDER set STATUS_ID = " + WO_STATUS + ", SYSTEMUSER_ID = ?, TIMESTAMP = ? where WORKORDER_ID = ? and STATUS_ID in (select STATUS_ID "
					+ "from STATUS where STATUSTYPE = 'WO' and CODE in ('10', '15'))", CODE_IN_PROGRESS, getSysUserID(), now(), id);
	}

	/** The work orders of the list that have no open line any more are completed. */
	@Override
	public void updateStatusToCompletedForWOList(List<Long> workOrderIds) throws ServerArchipelException {
		// Duplicates are dropped. An order is completed only when no line is open, and closed
		// orders are not touched.
		for (long id : new java.util.LinkedHashSet<Long>(workOrderIds))
			if (!exists("select 1 from WORKORDERLINE WOL where WOL.WORKORDER_ID = ? and" + WOL_OPEN, id))
				execute("update WORKORDER WO set STATUS_ID = " + WO_STATUS + ", COMPLETIONDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where WO.WORKORDER_ID = ? and" + WO_OPEN,
						CODE_COMPLETED, today(), getSysUserID(), now(), id);
	}

	/**
	 * Takes the work orders into process at the workstation of the session for the batch issue,
	 * refused when one of them is in process at another workstation; with release (the second
	 * flag) lets them go again.
	 */
	@Override
	public void updateIssueInBatchAtWorkstation(List<Long> wosWithPickingMaterial, boolean warModule) throws ServerArchipelException,
			WorkOrderLockedAtOtherWorkstationException {
		// Checked before any update, so a refusal leaves every order as it was. Releasing
		// (warModule) skips the check and clears the marker.
		if (!warModule && existWOProcessedByOtherWorkstation(wosWithPickingMaterial))
			throw new WorkOrderLockedAtOtherWorkstationException("A work order of the batch is in process at another workstation");
		for (long id : wosWithPickingMaterial)
			execute("update WORKORDER set INPROCESSATWORKSTATION_ID = ? where WORKORDER_ID = ?", warModule ? null : getSession().getWorkstationID(), id);
	}

	/** The IDs of the open work orders of the wearer employments of the distribution point. */
	@Override
	public List<Long> getOutstandingWorkOrdersForDistributionPoint(long distributionPointId) throws ServerArchipelException {
		return longs("select WO.WORKORDER_ID from WORKORDER WO join WEAREREMPLOYMENT WE on WE.WEAREREMPLOYMENT_ID = WO.WEAREREMPLOYMENT_LINK_ID where "
				+ "WE.DISTRIBUTIONPOINT_ID = ? and" + WO_OPEN + " order by WO.WORKORDERNUMBER", distributionPointId);
	}

	/** The open work orders of the wearer's employments; with checkClothes only those that still have an open line. */
	@Override
	public List<WorkOrder> getOpenWorkOrders(long wearerNumber, boolean checkClothes) throws ServerArchipelException {
		return load("select " + COLUMNS + " from WORKORDER WO join WEAREREMPLOYMENT WE on WE.WEAREREMPLOYMENT_ID = WO.WEAREREMPLOYMENT_LINK_ID where WE.WEARER_ID = ? and"
				+ WO_OPEN + (checkClothes ? " and exists (select 1 from WORKORDERLINE WOL where WOL.WORKORDER_ID = WO.WORKORDER_ID and" + WOL_OPEN + ")" : "")
				+ " order by WO.WORKORDERNUMBER", wearerNumber);
	}

	/** The open work orders with an open line of the wearer inventory's product and size for its wearer employment. */
	@Override
	public List<WorkOrder> getOpenWorkOrdersForWearerInventory(long wearerInventoryID) throws ServerArchipelException {
		return load("select " + COLUMNS + " from WORKORDER WO join WEARERINVENTORY WI on WI.WEAREREMPLOYMENT_ID = WO.WEAREREMPLOYMENT_LINK_ID where WI.WEARERINVENTORY_ID = ? "
				+ "and" + WO_OPEN + " and exists (select 1 from WORKORDERLINE WOL where WOL.WORKORDER_ID = WO.WORKORDER_ID and WOL.PRODUCT_LINK_ID = WI.PRODUCT_ID and "
				+ "WOL.SIZEDEFINITION_LINK_ID = WI.SIZEDEFINITION_ID and" + WOL_OPEN + ") order by WO.WORKORDERNUMBER", wearerInventoryID);
	}

	/** The open work orders of the customer requested up to the date; without the emblem module those that order emblems are left out. */
	@Override
	public List<WorkOrder> getOpenWorkOrdersForCustomer(long customerNumber, Date myDateTime, boolean isEmblemModuleActivated) throws ServerArchipelException {
		// A null date sets no request-date limit.
		return load("select " + COLUMNS + " from WORKORDER WO where WO.CUSTOMER_LINK_ID = ? and (? is null or WO.REQUESTDATE <= ?) and" + WO_OPEN
				+ (isEmblemModuleActivated ? "" : " and not exists (select 1 from WORKORDERLINEEMBLEM WOLE join WORKORDERLINE WOL on WOL.WORKORDERLINE_ID = "
						+ "WOLE.WORKORDERLINE_ID where WOL.WORKORDER_ID = WO.WORKORDER_ID)") + " order by WO.WORKORDERNUMBER", customerNumber, myDateTime, myDateTime);
	}
}
