/*
 * Reads and writes work order lines and answers the queries that other layers need about them:
 * reservations, pick lists, purchase order links, label layouts and modifications. Single-row
 * create, load and store go through the inherited persistence-delegate calls, which use the SQL
 * strings set in the constructor. Those calls also use bindValues and read, which must keep the
 * column order of COLUMNS. Most other methods build ad hoc SQL around COLUMNS, the OPEN condition
 * and OF_PURCHASE_ORDER_LINE. They run it on the current transaction's connection, either directly
 * or through StatementHelper. Writes stamp SYSTEMUSER_ID and TIMESTAMP with the current user and
 * time.
 */
package obvatia.dal.garment;

import obvatia.bl.garment.PurchaseOrderLine;
import obvatia.bl.garment.QualityGrade;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.WorkOrder;
import obvatia.bl.garment.WorkOrderLine;
import obvatia.bl.garment.WorkOrderLineModification;
import obvatia.bl.issueworkordersinbatch.DTOPurchaseInfo;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.StatementHelper;
import obvatia.dal.Transaction;
import obvatia.dto.DTONumber;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.dto.contract.DTOProductListPerCustomer;
import obvatia.dto.wof.response.WorkOrderFulfillmentDTO;
import obvatia.dto.wof.response.WorkOrderFulfillmentModificationDTO;
import obvatia.dto.wof.response.WorkOrderLineDTO;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for WORKORDERLINE rows, with the columns that the code's SQL reads of them: the work order, the
 * product, size, finishing method and requested grade, the purchase order line, and the quantities ordered, filled,
 * cancelled and picked, its approval status (0 waiting, 1 not approved, 2 approved), reason code, whether it is coded
 * uniquely, its expected and internal shipping dates, availability, instructions and prewash. A line is open while it has more ordered than filled and cancelled. Its requested modifications
 * are the rows of WORKORDERLINEMODIFICATION (as UNIQUEITEMMODIFICATION holds an item's). The label layouts of a batch
 * issue are the code and name label layouts of the
 * customer (CUSTOMER.CODELABELLAYOUT_ID, NAMELABELLAYOUT_ID), as PDLabelLayout finds them for a work order line; a
 * personalized garment's wearer inventory is the wearer's inventory line of the line's product and size, and a pool work
 * order is one without a wearer employment, for its customer (WORKORDER.CUSTOMER_LINK_ID).
 */
@Repository
public final class PDWorkOrderLine extends PersistenceDelegate<WorkOrderLine> implements IPDWorkOrderLine {

	/**
	 * The select list shared by LOAD, lines, getCollection and getCollectionForWEB; read takes its
	 * values by position 1 to 21, so adding or moving a column here means changing read in step,
	 * and getCollectionForWEB's extra columns start at 22.
	 */
	static final String COLUMNS = "WOL.WORKORDERLINE_ID, WOL.WORKORDER_ID, WOL.PRODUCT_LINK_ID, WOL.SIZEDEFINITION_LINK_ID, WOL.FINISHINGMETHOD_ID, "
			+ "WOL.REQUESTEDGRADE_ID, WOL.PURCHASEORDERLINE_ID, WOL.QUANTITYORDERED, WOL.QUANTITYFILLED, WOL.QUANTITYCANCELLED, WOL.QUANTITYPICKED, "
			+ "WOL.SYSTEMUSER_ID, WOL.TIMESTAMP, WOL.APPROVALSTATUS, WOL.REASONCODE_ID, WOL.CODEUNIQUELY, WOL.EXPECTEDDATE, WOL.INTERNALSHIPPINGDATE, WOL.AVAILABILITY, "
			+ "WOL.INSTRUCTIONS, WOL.PREWASH";

	/**
	 * Starts with " and", so it can only follow an existing where condition; nvl counts nulls as
	 * 0, so ordered 10, filled 6, cancelled 3 is open (10 > 9) while filled 6, cancelled 4 is not
	 * (10 > 10 fails).
	 */
	private static final String OPEN = " and nvl(WOL.QUANTITYORDERED, 0) > nvl(WOL.QUANTITYFILLED, 0) + nvl(WOL.QUANTITYCANCELLED, 0)";

	public PDWorkOrderLine() {
		// Twenty-one placeholders: the new ID first, then the twenty values that bindValues binds
		// starting at index 2, in exactly this column order.
		CREATE = "insert into WORKORDERLINE (WORKORDERLINE_ID, WORKORDER_ID, PRODUCT_LINK_ID, SIZEDEFINITION_LINK_ID, FINISHINGMETHOD_ID, REQUESTEDGRADE_ID, "
				+ "PURCHASEORDERLINE_ID, QUANTITYORDERED, QUANTITYFILLED, QUANTITYCANCELLED, QUANTITYPICKED, SYSTEMUSER_ID, TIMESTAMP, APPROVALSTATUS, REASONCODE_ID, "
				+ "CODEUNIQUELY, EXPECTEDDATE, INTERNALSHIPPINGDATE, AVAILABILITY, INSTRUCTIONS, PREWASH) values (" + getParams(21) + ")";
		// The only placeholder is the line ID, which loadInfo binds at index 1.
		LOAD = "select " + COLUMNS + " from WORKORDERLINE WOL where WOL.WORKORDERLINE_ID = ?";
		// The twenty set columns follow bindValues' order, so the ID for the where clause lands at
		// index 21, the index that bindValues returns to store.
		STORE = "update WORKORDERLINE set WORKORDER_ID = ?, PRODUCT_LINK_ID = ?, SIZEDEFINITION_LINK_ID = ?, FINISHINGMETHOD_ID = ?, REQUESTEDGRADE_ID = ?, "
				+ "PURCHASEORDERLINE_ID = ?, QUANTITYORDERED = ?, QUANTITYFILLED = ?, QUANTITYCANCELLED = ?, QUANTITYPICKED = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ?, "
				+ "APPROVALSTATUS = ?, REASONCODE_ID = ?, CODEUNIQUELY = ?, EXPECTEDDATE = ?, INTERNALSHIPPINGDATE = ?, AVAILABILITY = ?, INSTRUCTIONS = ?, PREWASH = ? "
				+ "where WORKORDERLINE_ID = ?";
		REMOVE = "delete from WORKORDERLINE where WORKORDERLINE_ID = ?";
		// The row lock taken by "for update" holds until the transaction ends; the selected user
		// and timestamp are what the inherited locking code reads back.
		LOCK_AND_GET_UPD_INFO = "select SYSTEMUSER_ID, TIMESTAMP from WORKORDERLINE where WORKORDERLINE_ID = ? for update";
	}

	/**
	 * Maps a selection property name to its aliased column, so only queries that alias
	 * WORKORDERLINE as WOL can use the result; "qualityGrade" and "requestedGrade" both mean the
	 * requested grade, and any other name throws IllegalArgumentException.
	 */
	@Override
	public String getDBColumnByProperty(String property) {
		if ("workOrder".equals(property))
			return "WOL.WORKORDER_ID";
		if ("product".equals(property))
			return "WOL.PRODUCT_LINK_ID";
		if ("sizeDefinition".equals(property))
			return "WOL.SIZEDEFINITION_LINK_ID";
		if ("finishingMethod".equals(property))
			return "WOL.FINISHINGMETHOD_ID";
		if ("qualityGrade".equals(property) || "requestedGrade".equals(property))
			return "WOL.REQUESTEDGRADE_ID";
		if ("purchaseOrderLine".equals(property))
			return "WOL.PURCHASEORDERLINE_ID";
		if ("quantityOrdered".equals(property))
			return "WOL.QUANTITYORDERED";
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	/**
	 * Takes the next ID before binding and sets it on the object, so the caller holds the new ID
	 * even though only the insert count comes back from the database.
	 */
	@Override
	public long create(PreparedStatement stmt, WorkOrderLine po, long sysUserID) throws Exception {
		long id = getTableNextID(Transaction.getConnection(), "WORKORDERLINE");
		po.setID(id);
		stmt.setLong(1, id);
		bindValues(stmt, 2, po, sysUserID);
		stmt.executeUpdate();
		return id;
	}

	/**
	 * bindValues starts at 1 and returns 21, where the ID goes; if no row has that ID, the update
	 * counts 0 rows and the NO_DATA_FOUND SQLException is raised.
	 */
	@Override
	public void store(PreparedStatement stmt, WorkOrderLine po, long sysUserID) throws Exception {
		int index = bindValues(stmt, 1, po, sysUserID);
		stmt.setLong(index, po.getID());
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	/**
	 * Binds twenty values from index on and returns the next free index: from 1, the twelve single
	 * binds fill 1 to 12 and the eight values bound by StatementHelper fill 13 to 20, so 21 comes
	 * back. Work order, product and size definition must be set, or a NullPointerException is
	 * thrown. The user and the current time are stamped whatever the object holds.
	 */
	private int bindValues(PreparedStatement stmt, int index, WorkOrderLine po, long sysUserID) throws SQLException {
		stmt.setLong(index++, po.getWorkOrder().getID());
		stmt.setLong(index++, po.getProduct().getID());
		stmt.setLong(index++, po.getSizeDefinition().getID());
		// Optional references are passed as -1 when absent, which setID turns into SQL null.
		setID(stmt, index++, po.getFinishingMethod() == null ? -1 : po.getFinishingMethod().getID());
		setID(stmt, index++, po.getRequestedGrade() == null ? -1 : po.getRequestedGrade().getID());
		setID(stmt, index++, po.getPurchaseOrderLine() == null ? -1 : po.getPurchaseOrderLine().getID());
		stmt.setInt(index++, po.getQuantityOrdered());
		stmt.setInt(index++, po.getQuantityFilled());
		stmt.setInt(index++, po.getQuantityCancelled());
		stmt.setInt(index++, po.getQuantityPicked());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		// Binds these eight values in this order at index through index + 7, matching
		// APPROVALSTATUS to PREWASH in CREATE and STORE.
		StatementHelper.bind(stmt, index, po.getApprovalStatus(), po.getReasonCode(), po.isCodeUniquely(), po.getExpectedDate(), po.getInternalShippingDate(),
				po.getAvailability(), po.getInstructions(), po.getPrewash());
		return index + 8;
	}

	// binds the ID, or null when there is none (not positive)
	private static void setID(PreparedStatement stmt, int index, long id) throws SQLException {
		// Zero and negative IDs both become null, so an ID of 0 is never written.
		if (id > 0)
			stmt.setLong(index, id);
		else
			stmt.setNull(index, Types.NUMERIC);
	}

	/**
	 * Expects the LOAD statement; only the result set is closed here, and the statement stays with
	 * the caller. A missing row raises NO_DATA_FOUND rather than leaving the object half filled.
	 */
	@Override
	public void loadInfo(PreparedStatement stmt, WorkOrderLine po) throws Exception {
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

	// reads the columns of COLUMNS, in their order, into the object
	static WorkOrderLine read(ResultSet rs, WorkOrderLine po) throws SQLException {
		// getLong returns 0 for SQL null; for work order, product and size definition the
		// reference is built even then, while the optional ones below use wasNull to give null
		// instead.
		po.setID(rs.getLong(1));
		po.setWorkOrder(new WorkOrder(rs.getLong(2)));
		po.setProduct(new Product(rs.getLong(3)));
		po.setSizeDefinition(new SizeDefinition(rs.getLong(4)));
		long id = rs.getLong(5);
		po.setFinishingMethod(rs.wasNull() ? null : new FinishingMethod(id));
		id = rs.getLong(6);
		po.setRequestedGrade(rs.wasNull() ? null : new QualityGrade(id));
		id = rs.getLong(7);
		po.setPurchaseOrderLine(rs.wasNull() ? null : new PurchaseOrderLine(id));
		po.setQuantityOrdered(rs.getInt(8));
		po.setQuantityFilled(rs.getInt(9));
		po.setQuantityCancelled(rs.getInt(10));
		po.setQuantityPicked(rs.getInt(11));
		po.setSystemUserID(rs.getLong(12));
		po.setTimestamp(rs.getTimestamp(13));
		po.setApprovalStatus(rs.getInt(14));
		id = rs.getLong(15);
		po.setReasonCode(rs.wasNull() ? null : new ReasonCode(id));
		// Only "Y" means true; null or any other text reads as false.
		po.setCodeUniquely("Y".equals(rs.getString(16)));
		po.setExpectedDate(rs.getDate(17));
		po.setInternalShippingDate(rs.getDate(18));
		// getInt yields 0 for null, so a missing availability or prewash reads as 0, as missing
		// quantities do above.
		po.setAvailability(rs.getInt(19));
		po.setInstructions(rs.getString(20));
		po.setPrewash(rs.getInt(21));
		return po;
	}

	/**
	 * Without criteria every line is returned; variables are bound only when getSQLWhere produced
	 * a condition. Rows come out grouped by work order, then by line ID.
	 */
	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<WorkOrderLine> al = new ArrayList<WorkOrderLine>();
		try {
			String sqlWhere = getSQLWhere(sc);
			stmt = con.prepareStatement("select " + COLUMNS + " from WORKORDERLINE WOL" + (sqlWhere != null ? " where " + sqlWhere : "")
					+ " order by WOL.WORKORDER_ID, WOL.WORKORDERLINE_ID");
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next())
				al.add(read(rs, new WorkOrderLine()));
		} catch (SQLException e) {
			// An SQLException goes to the shared handler; the list as filled so far is what
			// reaches the return below if the handler does not throw.
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	@Override
	public List<WorkOrderLineModification> loadAllModifications(long workOrderLineID) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<WorkOrderLineModification> modifications = new ArrayList<WorkOrderLineModification>();
		try {
			stmt = Transaction.getConnection().prepareStatement("select WOLM.MODIFICATION_ID, WOLM.SEQUENCENUMBER from WORKORDERLINEMODIFICATION WOLM "
					+ "where WOLM.WORKORDERLINE_ID = ? order by WOLM.SEQUENCENUMBER");
			stmt.setLong(1, workOrderLineID);
			rs = stmt.executeQuery();
			while (rs.next()) {
				WorkOrderLineModification modification = new WorkOrderLineModification(rs.getLong(1));
				modification.setSequenceNumber(rs.getShort(2));
				modifications.add(modification);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return modifications;
	}

	@Override
	public Map<Long, DTONumber> getLabelLayoutForIssueWorkOrdersInBatchForPersonalizedGarments(SelectionCriteria sc) throws ServerArchipelException {
		Map<Long, DTONumber> layouts = new HashMap<Long, DTONumber>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			String sqlWhere = getSQLWhere(sc);
			stmt = Transaction.getConnection().prepareStatement("select distinct WI.WEARERINVENTORY_ID, C.CODELABELLAYOUT_ID, C.NAMELABELLAYOUT_ID"
					+ " from WORKORDERLINE WOL, WORKORDER WO, WEAREREMPLOYMENT WE, DISTRIBUTIONPOINT DP, DEPARTMENT D, CUSTOMER C, WEARERINVENTORY WI"
					+ " where WO.WORKORDER_ID = WOL.WORKORDER_ID and WE.WEAREREMPLOYMENT_ID = WO.WEAREREMPLOYMENT_LINK_ID"
					+ " and DP.DISTRIBUTIONPOINT_ID = WE.DISTRIBUTIONPOINT_ID and D.DEPARTMENT_ID = DP.DEPARTMENT_ID and C.CUSTOMER_ID = D.CUSTOMER_ID"
					+ " and WI.WEAREREMPLOYMENT_ID = WE.WEAREREMPLOYMENT_ID and WI.PRODUCT_ID = WOL.PRODUCT_LINK_ID"
					+ " and WI.SIZEDEFINITION_ID = WOL.SIZEDEFINITION_LINK_ID" + OPEN + (sqlWhere != null ? " and " + sqlWhere : ""));
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next())
				layouts.put(rs.getLong(1), new DTONumber(rs.getLong(2), rs.getLong(3)));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return layouts;
	}

	@Override
	public Map<DTOProductListPerCustomer, DTONumber> getLabelLayoutForIssueWorkOrdersInBatchForPool(SelectionCriteria sc) throws ServerArchipelException {
		Map<DTOProductListPerCustomer, DTONumber> layouts = new HashMap<DTOProductListPerCustomer, DTONumber>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			String sqlWhere = getSQLWhere(sc);
			stmt = Transaction.getConnection().prepareStatement("select distinct C.CUSTOMER_ID, WOL.PRODUCT_LINK_ID, WOL.SIZEDEFINITION_LINK_ID,"
					+ " nvl(WOL.FINISHINGMETHOD_ID, 0), C.CODELABELLAYOUT_ID, C.NAMELABELLAYOUT_ID"
					+ " from WORKORDERLINE WOL, WORKORDER WO, CUSTOMER C"
					+ " where WO.WORKORDER_ID = WOL.WORKORDER_ID and WO.WEAREREMPLOYMENT_LINK_ID is null and C.CUSTOMER_ID = WO.CUSTOMER_LINK_ID"
					+ OPEN + (sqlWhere != null ? " and " + sqlWhere : ""));
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next()) {
				DTOProductListPerCustomer plpc = new DTOProductListPerCustomer();
				plpc.setCustomerID(rs.getLong(1));
				plpc.setProductID(rs.getLong(2));
				plpc.setSizeDefinitionID(rs.getLong(3));
				plpc.setFinishingMethodID(rs.getLong(4));
				layouts.put(plpc, new DTONumber(rs.getLong(5), rs.getLong(6)));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return layouts;
	}

	/**
	 * The purchase info of each of the work order lines that a purchase order line covers, directly
	 * (WORKORDERLINE.PURCHASEORDERLINE_ID) or through WORKORDERLINEPURCHORDLINE, as PDPurchaseOrderHeader
	 * joins them: the order's supplier and currency and the line's purchase price and ID, by work order
	 * line ID. Lines without a purchase order line are not in the map.
	 */
	@Override
	public Map<Long, DTOPurchaseInfo> getPurchaseInfoForWOL(List<Long> workOrderLineIDs) throws ServerArchipelException {
		Map<Long, DTOPurchaseInfo> info = new HashMap<Long, DTOPurchaseInfo>();
		// Null or empty input gives an empty map without a query, since "in ()" is not valid SQL.
		if (workOrderLineIDs == null || workOrderLineIDs.isEmpty()) {
			return info;
		}
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement("select WOL.WORKORDERLINE_ID, POH.SUPPLIER_ID, POH.CURRENCY_ID, POL.PURCHASEPRICE, "
					+ "POL.PURCHASEORDERLINE_ID from WORKORDERLINE WOL left outer join WORKORDERLINEPURCHORDLINE WOLPOL "
					+ "on WOLPOL.WORKORDERLINE_ID = WOL.WORKORDERLINE_ID, PURCHASEORDERLINE POL, PURCHASEORDERHEADER POH "
					+ "where WOL.WORKORDERLINE_ID in (" + getParams(workOrderLineIDs.size()) + ") "
					+ "and COALESCE(WOL.PURCHASEORDERLINE_ID, WOLPOL.PURCHASEORDERLINE_ID, 0) = POL.PURCHASEORDERLINE_ID "
					+ "and POH.PURCHASEORDERHEADER_ID = POL.PURCHASEORDERHEADER_ID order by POL.PURCHASEORDERLINE_ID");
			for (int i = 0; i < workOrderLineIDs.size(); i++) {
				stmt.setLong(i + 1, workOrderLineIDs.get(i));
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				DTOPurchaseInfo dto = new DTOPurchaseInfo();
				dto.setSupplierId(rs.getLong(2));
				dto.setCurrencyId(rs.getLong(3));
				dto.setPrice(rs.getDouble(4));
				dto.setPurchaseOrderLineId(rs.getLong(5));
				info.putIfAbsent(rs.getLong(1), dto);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return info;
	}

	@Override
	public List<WorkOrderLine> loadWorkOrderLinesForAvailabilityCalculation(List<Long> workOrderLineIDs) throws ServerArchipelException {
		List<Object> params = new ArrayList<Object>();
		List<WorkOrderLine> lines = new ArrayList<WorkOrderLine>();
		if (workOrderLineIDs.isEmpty())
			return lines;
		Map<Long, WorkOrder> workOrders = new HashMap<Long, WorkOrder>();
		for (Object[] row : StatementHelper.rows("select WOL.WORKORDERLINE_ID, nvl(WOL.AVAILABILITY, 0), P.CODEUNIQUELY from WORKORDERLINE WOL join PRODUCT P "
				+ "on P.PRODUCT_ID = WOL.PRODUCT_LINK_ID where WOL.WORKORDERLINE_ID in " + StatementHelper.in(workOrderLineIDs, params) + " order by WOL.WORKORDERLINE_ID",
				params.toArray())) {
			WorkOrderLine wol = new WorkOrderLine(StatementHelper.toLong(row[0]));
			loadInfo(wol);
			wol.setAvailability(StatementHelper.toInt(row[1]));
			wol.setCodeUniquely(StatementHelper.toBoolean(row[2]));
			// Lines of the same work order share one WorkOrder instance, whose own data, status
			// and customer are loaded only for the first line that meets it.
			WorkOrder wo = workOrders.get(wol.getWorkOrder().getID());
			if (wo == null) {
				wo = wol.getWorkOrder();
				StatementHelper.loadReference(wo);
				StatementHelper.loadReference(wo.getStatus());
				StatementHelper.loadReference(wo.getCustomer());
				workOrders.put(wo.getID(), wo);
			}
			wol.setWorkOrder(wo);
			StatementHelper.loadReference(wol.getProduct());
			StatementHelper.loadReference(wol.getSizeDefinition());
			lines.add(wol);
		}
		return lines;
	}

	@Override
	public void updateAvailabilityForWorkOrderLines(List<Long> workOrderLineIDs, int availability) throws ServerArchipelException {
		if (workOrderLineIDs.isEmpty())
			return;
		List<Object> params = new ArrayList<Object>();
		params.add(availability);
		params.add(getSysUserID());
		params.add(StatementHelper.now());
		StatementHelper.execute("update WORKORDERLINE set AVAILABILITY = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where WORKORDERLINE_ID in "
				+ StatementHelper.in(workOrderLineIDs, params), params.toArray());
	}

	@Override
	public WorkOrderLine createWOLForInternalPO(long workOrderID, long productID, long sizeDefinitionID, long finishingMethodID, long requestedGradeID,
			long reasonCodeID, String uniqueItem, int quantityOrdered, String instructions, int prewash) throws ServerArchipelException {
		WorkOrderLine wol = new WorkOrderLine();
		wol.setWorkOrder(new WorkOrder(workOrderID));
		wol.setProduct(new Product(productID));
		wol.setSizeDefinition(new SizeDefinition(sizeDefinitionID));
		wol.setFinishingMethod(finishingMethodID > 0 ? new FinishingMethod(finishingMethodID) : null);
		wol.setRequestedGrade(requestedGradeID > 0 ? new QualityGrade(requestedGradeID) : null);
		wol.setQuantityOrdered(quantityOrdered);
		wol.setReasonCode(reasonCodeID > 0 ? new ReasonCode(reasonCodeID) : null);
		wol.setCodeUniquely("Y".equals(uniqueItem));
		wol.setInstructions(instructions);
		wol.setPrewash(prewash);
		create(wol);
		return wol;
	}

	@Override
	public void createWorkOrderLineModifications(long workOrderID, long workOrderLineID, long modification1ID, long modification2ID, long modification3ID)
			throws ServerArchipelException {
		long[] modifications = { modification1ID, modification2ID, modification3ID };
		for (int i = 0; i < modifications.length; i++)
			if (modifications[i] > 0)
				StatementHelper.execute("insert into WORKORDERLINEMODIFICATION (WORKORDERLINE_ID, MODIFICATION_ID, SEQUENCENUMBER, SYSTEMUSER_ID, TIMESTAMP) "
						+ "values (?, ?, ?, ?, ?)", workOrderLineID, modifications[i], i + 1, getSysUserID(), StatementHelper.now());
	}

	@Override
	public WorkOrderLine getWorkOrderLineForPOL(long workOrderID, long finishingMethodID, long reasonCodeID, PurchaseOrderLine purchaseOrderLine)
			throws ServerArchipelException {
		// A purchase order line without a grade only matches work order lines without a requested
		// grade, since both sides then compare as -1.
		long gradeID = purchaseOrderLine.getQualityGrade() != null ? purchaseOrderLine.getQualityGrade().getID() : -1;
		// Finishing method and reason code are normalised the same way, 0 or negative becoming -1
		// to meet the nvl(…, -1) columns. When several lines match, ordering by ID makes the
		// lowest one the candidate.
		long id = StatementHelper.longValue(-1, "select WORKORDERLINE_ID from WORKORDERLINE where WORKORDER_ID = ? and PRODUCT_LINK_ID = ? and SIZEDEFINITION_LINK_ID = ? "
				+ "and nvl(REQUESTEDGRADE_ID, -1) = ? and nvl(FINISHINGMETHOD_ID, -1) = ? and nvl(REASONCODE_ID, -1) = ? order by WORKORDERLINE_ID", workOrderID,
				purchaseOrderLine.getProduct().getID(), purchaseOrderLine.getSizeDefinition().getID(), gradeID, finishingMethodID > 0 ? finishingMethodID : -1,
				reasonCodeID > 0 ? reasonCodeID : -1);
		// A lookup with no positive ID gives null rather than a line object.
		if (id <= 0)
			return null;
		WorkOrderLine wol = new WorkOrderLine(id);
		loadInfo(wol);
		return wol;
	}

	@Override
	public void updateQuantityOrdered(long workOrderLineID, int quantity) throws ServerArchipelException {
		StatementHelper.execute("update WORKORDERLINE set QUANTITYORDERED = nvl(QUANTITYORDERED, 0) + ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where WORKORDERLINE_ID = ?",
				quantity, getSysUserID(), StatementHelper.now(), workOrderLineID);
	}

	// the lines that the purchase order line (bound twice) covers, directly or through WORKORDERLINEPURCHORDLINE
	private static final String OF_PURCHASE_ORDER_LINE = " (WOL.PURCHASEORDERLINE_ID = ? or WOL.WORKORDERLINE_ID in (select WOLPOL.WORKORDERLINE_ID "
			+ "from WORKORDERLINEPURCHORDLINE WOLPOL where WOLPOL.PURCHASEORDERLINE_ID = ?))";

	@Override
	public ArrayList<WorkOrderLine> getPurchaseWorkOrderLinesWebSrv(long purchaseOrderLineID) throws ServerArchipelException {
		return lines("where" + OF_PURCHASE_ORDER_LINE + " order by WOL.WORKORDERLINE_ID", purchaseOrderLineID, purchaseOrderLineID);
	}

	/**
	 * where supplies everything after the table alias, such as a join or a where clause with its
	 * ordering; params are bound in order from index 1 and must match its placeholders.
	 */
	private ArrayList<WorkOrderLine> lines(String where, Object... params) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<WorkOrderLine> lines = new ArrayList<WorkOrderLine>();
		try {
			stmt = Transaction.getConnection().prepareStatement("select " + COLUMNS + " from WORKORDERLINE WOL " + where);
			StatementHelper.bind(stmt, 1, params);
			rs = stmt.executeQuery();
			while (rs.next())
				lines.add(read(rs, new WorkOrderLine()));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return lines;
	}

	// the lines with their work orders loaded
	private static List<WorkOrderLine> withWorkOrders(List<WorkOrderLine> lines) throws ServerArchipelException {
		Map<Long, WorkOrder> workOrders = new HashMap<Long, WorkOrder>();
		for (WorkOrderLine wol : lines) {
			WorkOrder wo = workOrders.get(wol.getWorkOrder().getID());
			if (wo == null) {
				wo = wol.getWorkOrder();
				StatementHelper.loadReference(wo);
				workOrders.put(wo.getID(), wo);
			}
			wol.setWorkOrder(wo);
		}
		return lines;
	}

	@Override
	public ArrayList<WorkOrderLine> loadAll(long workOrderID) throws ServerArchipelException {
		return lines("where WOL.WORKORDER_ID = ? order by WOL.WORKORDERLINE_ID", workOrderID);
	}

	// sets the column of the lines of the condition to the value
	private void update(String column, Object value, String where, Object... params) throws ServerArchipelException {
		List<Object> values = new ArrayList<Object>();
		values.add(value);
		values.add(getSysUserID());
		values.add(StatementHelper.now());
		values.addAll(java.util.Arrays.asList(params));
		StatementHelper.execute("update WORKORDERLINE WOL set " + column + " = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where " + where, values.toArray());
	}

	@Override
	public void updateInternalShippingDateAndExpectedDeliveryDate(long workOrderLineID, Date internalShippingDate, Date expectedDate)
			throws ServerArchipelException {
		// Two separate updates, each stamping the user and time again; a null date is written as
		// null, clearing the column.
		update("INTERNALSHIPPINGDATE", internalShippingDate, "WOL.WORKORDERLINE_ID = ?", workOrderLineID);
		update("EXPECTEDDATE", expectedDate, "WOL.WORKORDERLINE_ID = ?", workOrderLineID);
	}

	@Override
	public void updateExpectedDate(long workOrderLineID, Date expectedDate) throws ServerArchipelException {
		update("EXPECTEDDATE", expectedDate, "WOL.WORKORDERLINE_ID = ?", workOrderLineID);
	}

	@Override
	public void updateExpectedDate(long purchaseOrderLineID, Date confirmedDate, int updateEddOnConfirmPO) throws ServerArchipelException {
		// Applies the confirmed date to the open lines linked to the purchase order line in either
		// way; updateEddOnConfirmPO plays no part in the statement.
		update("EXPECTEDDATE", confirmedDate, OF_PURCHASE_ORDER_LINE + OPEN, purchaseOrderLineID, purchaseOrderLineID);
	}

	@Override
	public void updateExpectedDateForWorkOrder(long workOrderID, Date expectedDate) throws ServerArchipelException {
		update("EXPECTEDDATE", expectedDate, "WOL.WORKORDER_ID = ?", workOrderID);
	}

	@Override
	public void updateInternalShippingDateForWorkOrder(long workOrderID, Date internalShippingDate) throws ServerArchipelException {
		update("INTERNALSHIPPINGDATE", internalShippingDate, "WOL.WORKORDER_ID = ?", workOrderID);
	}

	@Override
	public void updateInternalShippingDate(long workOrderLineID, Date internalShippingDate) throws ServerArchipelException {
		update("INTERNALSHIPPINGDATE", internalShippingDate, "WOL.WORKORDERLINE_ID = ?", workOrderLineID);
	}

	@Override
	public void updateExpectedDateForAdvancedPurchasing(long workOrderLineID, Date confirmedDate) throws ServerArchipelException {
		updateExpectedDate(workOrderLineID, confirmedDate);
	}

	@Override
	public long getProcessingBusinessUnitForWOL(long workOrderLineID) throws ServerArchipelException {
		return StatementHelper.longValue(-1, "select CA.PROCESSBUSINESSUNIT_ID from WORKORDERLINE WOL join WORKORDER WO on WO.WORKORDER_ID = WOL.WORKORDER_ID "
				+ "join PRODUCT P on P.PRODUCT_ID = WOL.PRODUCT_LINK_ID join PRODUCTGROUP PG on PG.PRODUCTGROUP_ID = P.PRODUCTGROUP_ID join CUSTOMERACTIVITIES CA "
				+ "on CA.CUSTOMER_ID = WO.CUSTOMER_LINK_ID and CA.ACTIVITY_ID = PG.ACTIVITY_ID where WOL.WORKORDERLINE_ID = ? and CA.PROCESSBUSINESSUNIT_ID is not null "
				+ "and (CA.VALIDTO is null or CA.VALIDTO > sysdate) order by CA.CUSTOMERACTIVITIES_ID", workOrderLineID);
	}

	@Override
	public List<WorkOrderLine> getWOLInfoForPOConfirmationForAdvancedPurchasing(long purchaseOrderLineID, int updateEddOnConfirmPO) throws ServerArchipelException {
		return withWorkOrders(lines("where" + OF_PURCHASE_ORDER_LINE + OPEN + " order by WOL.WORKORDERLINE_ID", purchaseOrderLineID, purchaseOrderLineID));
	}

	@Override
	public List<WorkOrderLine> getWOLInfoForExpectedDateForCustomerService(long purchaseOrderLineID, long workOrderID) throws ServerArchipelException {
		// Parameter order follows the placeholders: the work order ID first, then the purchase
		// order line ID twice for OF_PURCHASE_ORDER_LINE.
		return withWorkOrders(lines("where WOL.WORKORDER_ID = ? and" + OF_PURCHASE_ORDER_LINE + OPEN + " order by WOL.WORKORDERLINE_ID", workOrderID,
				purchaseOrderLineID, purchaseOrderLineID));
	}

	@Override
	public ArrayList<WorkOrderLine> getCollectionForWEB(long workOrderID, WebLanguagesDTO languages) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<WorkOrderLine> al = new ArrayList<WorkOrderLine>();
		try {
			stmt = Transaction.getConnection().prepareStatement("select " + COLUMNS + ", P.CODE, " + getCFsDescriptionSubSelectForWeb("WOL.PRODUCT_LINK_ID", "PRODUCT")
					+ ", SD.CODE, " + getCFsDescriptionSubSelectForWeb("WOL.SIZEDEFINITION_LINK_ID", "SIZEDEFINITION") + ", FM.CODE, "
					+ getCFsDescriptionSubSelectForWeb("WOL.FINISHINGMETHOD_ID", "FINISHINGMETHOD")
					+ " from WORKORDERLINE WOL join PRODUCT P on P.PRODUCT_ID = WOL.PRODUCT_LINK_ID"
					+ " left outer join SIZEDEFINITION SD on SD.SIZEDEFINITION_ID = WOL.SIZEDEFINITION_LINK_ID"
					+ " left outer join FINISHINGMETHOD FM on FM.FINISHINGMETHOD_ID = WOL.FINISHINGMETHOD_ID where WOL.WORKORDER_ID = ? order by WOL.WORKORDERLINE_ID");
			long language = languages.getWebUserLanguageID();
			long plantLanguage = languages.getWebUserPlantLanguageID();
			StatementHelper.bind(stmt, 1, language, plantLanguage, language, plantLanguage, language, plantLanguage, workOrderID);
			rs = stmt.executeQuery();
			while (rs.next()) {
				WorkOrderLine wol = read(rs, new WorkOrderLine());
				// A line without a finishing method gets an empty one, so the setters below cannot
				// hit null; lines from this method, unlike those from read, never have a null
				// finishing method.
				if (wol.getFinishingMethod() == null)
					wol.setFinishingMethod(new FinishingMethod());
				wol.getProduct().setCode(rs.getString(22));
				wol.getProduct().setDescription(rs.getString(23));
				wol.getSizeDefinition().setCode(rs.getString(24));
				wol.getSizeDefinition().setDescription(rs.getString(25));
				wol.getFinishingMethod().setCode(rs.getString(26));
				wol.getFinishingMethod().setDescription(rs.getString(27));
				al.add(wol);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	@Override
	public List<WorkOrderLine> getWOLForIssueWorkOrdersInBatch(SelectionCriteria sc, boolean personalizedGarments) throws ServerArchipelException {
		StringBuilder where = new StringBuilder("join WORKORDER WO on WO.WORKORDER_ID = WOL.WORKORDER_ID where WO.WEAREREMPLOYMENT_LINK_ID is "
				+ (personalizedGarments ? "not null" : "null") + OPEN);
		List<Object> params = new ArrayList<Object>();
		String[][] conditions = { { "processingstockroom_id", "WO.PROCESSINGSTOCKROOM_ID" }, { "product", "WOL.PRODUCT_LINK_ID" },
				{ "sizeDefinition", "WOL.SIZEDEFINITION_LINK_ID" }, { "finishingMethod", "WOL.FINISHINGMETHOD_ID" }, { "qualityGrade", "WOL.REQUESTEDGRADE_ID" },
				{ "customerOwned", "WO.CUSTOMEROWNED" }, { "relatedCustomer", "WO.CUSTOMER_LINK_ID" } };
		for (String[] condition : conditions) {
			SelectionCriteria.ConditionObject co = sc.getConditionForField(condition[0]);
			// A condition is skipped when it is missing or null, or numeric and not positive,
			// except for product: finishingMethod 0 adds no filter, while product 0 adds
			// WOL.PRODUCT_LINK_ID = 0.
			if (co == null || co.value == null || (co.value instanceof Number && ((Number) co.value).longValue() <= 0 && !"product".equals(condition[0])))
				continue;
			where.append(" and ").append(condition[1]).append(" = ?");
			params.add(co.value);
		}
		// The WO alias from the join allows ordering by work order number; after the work orders,
		// each product is loaded too.
		List<WorkOrderLine> lines = withWorkOrders(lines(where + " order by WO.WORKORDERNUMBER, WOL.WORKORDERLINE_ID", params.toArray()));
		for (WorkOrderLine wol : lines)
			StatementHelper.loadReference(wol.getProduct());
		return lines;
	}

	@Override
	public void updateWorkOrderLinesQtyFilledInBatch(List<WorkOrderLine> workOrderLines) throws ServerArchipelException {
		for (WorkOrderLine wol : workOrderLines)
			update("QUANTITYFILLED", wol.getQuantityFilled(), "WOL.WORKORDERLINE_ID = ?", wol.getID());
	}

	@Override
	public void updateWorkOrderLinesQtyFilledInBatchForIssuePool(List<WorkOrderLine> workOrderLines) throws ServerArchipelException {
		updateWorkOrderLinesQtyFilledInBatch(workOrderLines);
	}

	@Override
	public boolean existsWorkOrderLineReservationToIssueForWorkOrder(long workOrderID) throws ServerArchipelException {
		return StatementHelper.exists("select 1 from WORKORDERLINERESERVATION WOLR join WORKORDERLINE WOL on WOL.WORKORDERLINE_ID = WOLR.WORKORDERLINE_ID "
				+ "where WOL.WORKORDER_ID = ? and nvl(WOLR.QUANTITY, 0) > 0 "
				+ "and nvl(WOL.QUANTITYPICKED, 0) < nvl(WOL.QUANTITYORDERED, 0) - nvl(WOL.QUANTITYCANCELLED, 0)", workOrderID);
	}

	@Override
	public List<WorkOrderLineDTO> getWorkOrderLineList(long workOrderID) throws ServerArchipelException {
		List<WorkOrderLineDTO> lines = new ArrayList<>();
		for (Object[] row : StatementHelper.rows("select WORKORDERLINE_ID, PRODUCT_LINK_ID, SIZEDEFINITION_LINK_ID, "
				+ "nvl(QUANTITYORDERED, 0) - nvl(QUANTITYCANCELLED, 0) - nvl(QUANTITYFILLED, 0) from WORKORDERLINE where WORKORDER_ID = ? order by WORKORDERLINE_ID",
				workOrderID)) {
			WorkOrderLineDTO dto = new WorkOrderLineDTO();
			dto.setWorkOrderLineID(StatementHelper.toLong(row[0]));
			dto.setProductID(StatementHelper.toLong(row[1]));
			dto.setSizeDefinitionID(StatementHelper.toLong(row[2]));
			dto.setQuantityToIssue(Math.max(StatementHelper.toInt(row[3]), 0));
			lines.add(dto);
		}
		return lines;
	}

	@Override
	public int getIssueAsForWorkOrderLineList(long workOrderLineID, Date date) throws ServerArchipelException {
		return (int) StatementHelper.longValue(-1, "select PLPC.BILLINGMETHOD from WORKORDERLINE WOL join WORKORDER WO on WO.WORKORDER_ID = WOL.WORKORDER_ID "
				+ "join PRODUCTLISTPERCUSTOMER PLPC on PLPC.CUSTOMER_ID = WO.CUSTOMER_LINK_ID and PLPC.PRODUCT_ID = WOL.PRODUCT_LINK_ID "
				+ "and (PLPC.SIZEDEFINITION_ID is null or PLPC.SIZEDEFINITION_ID = WOL.SIZEDEFINITION_LINK_ID) "
				+ "where WOL.WORKORDERLINE_ID = ? and PLPC.DATEACTIVE <= ? and (PLPC.DATEINACTIVE is null or PLPC.DATEINACTIVE >= ?) "
				+ "order by PLPC.SIZEDEFINITION_ID nulls last", workOrderLineID, date, date);
	}

	@Override
	public List<WorkOrderFulfillmentDTO> getWOLPreparationListForWorkOrder(long workOrderLineID) throws ServerArchipelException {
		List<WorkOrderFulfillmentDTO> list = new ArrayList<>();
		for (Object[] row : StatementHelper.rows("select WORKORDERLINEPREPARATION_ID, STOCKRESERVATIONPERGRADE_ID, UNIQUEITEM_ID, nvl(QUANTITY, 0) - nvl(QTYISSUED, 0) "
				+ "from WORKORDERLINEPREPARATION where WORKORDERLINE_ID = ? and nvl(QUANTITY, 0) > nvl(QTYISSUED, 0) order by WORKORDERLINEPREPARATION_ID", workOrderLineID)) {
			list.add(fulfillment(1, row));
		}
		return list;
	}

	@Override
	public List<WorkOrderFulfillmentDTO> getWOLReservationListOnPickListForWorkOrder(long workOrderLineID) throws ServerArchipelException {
		List<WorkOrderFulfillmentDTO> list = new ArrayList<>();
		for (Object[] row : StatementHelper.rows("select PLLO.PICKLISTLINEORIGIN_ID, PLL.STOCKRESERVATIONPERGRADE_ID, null, nvl(PLLO.QTYPICKED, 0) - nvl(PLLO.QTYISSUED, 0) "
				+ "from PICKLISTLINEORIGIN PLLO join PICKLISTLINE PLL on PLL.PICKLISTLINE_ID = PLLO.PICKLISTLINE_ID where PLLO.BASELINETABLE = 'WORKORDERLINE' "
				+ "and PLLO.BASELINETABLE_LINK_ID = ? and nvl(PLLO.QTYPICKED, 0) > nvl(PLLO.QTYISSUED, 0) order by PLLO.PICKLISTLINEORIGIN_ID", workOrderLineID)) {
			list.add(fulfillment(2, row));
		}
		return list;
	}

	// a preparation (1) or pick list origin (2) row: its ID, stock reservation per grade, unique item and quantity to issue
	private static WorkOrderFulfillmentDTO fulfillment(int type, Object[] row) {
		WorkOrderFulfillmentDTO dto = new WorkOrderFulfillmentDTO();
		dto.setFulfillmentType(type);
		dto.setFulfillmentID(StatementHelper.toLong(row[0]));
		dto.setStockReservationPerGradeID(row[1] == null ? -1 : StatementHelper.toLong(row[1]));
		dto.setUniqueItemID(row[2] == null ? -1 : StatementHelper.toLong(row[2]));
		dto.setQuantity(StatementHelper.toInt(row[3]));
		return dto;
	}

	@Override
	public Map<Long, List<WorkOrderFulfillmentModificationDTO>> getRequestedWorkOrderLineModifications(List<Long> workOrderLineIDs) throws ServerArchipelException {
		Map<Long, List<WorkOrderFulfillmentModificationDTO>> map = new HashMap<>();
		workOrderLineIDs.forEach(id -> map.put(id, new ArrayList<>()));
		if (workOrderLineIDs.isEmpty())
			return map;
		List<Object> params = new ArrayList<>();
		String in = StatementHelper.in(workOrderLineIDs, params);
		for (Object[] row : StatementHelper.rows("select WORKORDERLINE_ID, MODIFICATION_ID, SEQUENCENUMBER from WORKORDERLINEMODIFICATION where WORKORDERLINE_ID in " + in
				+ " order by WORKORDERLINE_ID, SEQUENCENUMBER", params.toArray())) {
			WorkOrderFulfillmentModificationDTO dto = new WorkOrderFulfillmentModificationDTO();
			dto.setModificationID(StatementHelper.toLong(row[1]));
			dto.setSequenceNumber(StatementHelper.toInt(row[2]));
			map.get(StatementHelper.toLong(row[0])).add(dto);
		}
		return map;
	}

	@Override
	public boolean shouldPrintNameLabel(long workOrderLineID) throws ServerArchipelException {
		return StatementHelper.exists("select 1 from WORKORDERLINE WOL join EMBLEMTEMPLATE ET on ET.EMBLEMTEMPLATE_ID = WOL.EMBLEMTEMPLATE_ID "
				+ "where WOL.WORKORDERLINE_ID = ? and ET.PRINTNAMELABEL = 'Y'", workOrderLineID);
	}

	@Override
	public List<WorkOrderLine> getWorkOrderLinesForMountingOrder(long pickListLineID) throws ServerArchipelException {
		return withWorkOrders(lines("where WOL.WORKORDERLINE_ID in (select PLLO.BASELINETABLE_LINK_ID from PICKLISTLINEORIGIN PLLO where PLLO.PICKLISTLINE_ID = ? "
				+ "and PLLO.BASELINETABLE = 'WORKORDERLINE') order by WOL.WORKORDER_ID, WOL.WORKORDERLINE_ID", pickListLineID));
	}

	@Override
	public void updateIssuedQuantitiesForActiveStockPicking(long pickListID) throws ServerArchipelException {
		String originsOfPickList = "from PICKLISTLINEORIGIN PLLO join PICKLISTLINE PLL on PLL.PICKLISTLINE_ID = PLLO.PICKLISTLINE_ID where PLL.PICKLIST_ID = ? "
				+ "and PLLO.BASELINETABLE = 'WORKORDERLINE'";
		StatementHelper.execute("update WORKORDERLINE WOL set QUANTITYPICKED = (select nvl(sum(PLLO.QTYPICKED), 0) " + originsOfPickList
				+ " and PLLO.BASELINETABLE_LINK_ID = WOL.WORKORDERLINE_ID), SYSTEMUSER_ID = ?, TIMESTAMP = ? where WOL.WORKORDERLINE_ID in (select PLLO.BASELINETABLE_LINK_ID "
				+ originsOfPickList + ")", pickListID, getSysUserID(), StatementHelper.now(), pickListID);
	}

	@Override
	public void updateQtyFilledForActiveStock(ArrayList<?> workOrderLineIDs) throws ServerArchipelException {
		for (Object id : workOrderLineIDs) {
			// The filled quantity becomes the sum of QTYTOPICK on completely confirmed
			// active-stock pick list lines, capped at ordered minus cancelled: ordered 10,
			// cancelled 2 and 9 confirmed gives 8. Each element must be a Number, or the cast
			// throws.
			StatementHelper.execute("update WORKORDERLINE WOL set QUANTITYFILLED = least(nvl(QUANTITYORDERED, 0) - nvl(QUANTITYCANCELLED, 0), "
					+ "(select nvl(sum(PLLOAS.QTYTOPICK), 0) from PICKLISTLINEORIGINAS PLLOAS join PICKLISTLINEAS PLLAS on PLLAS.PICKLISTLINEAS_ID = PLLOAS.PICKLISTLINEAS_ID "
					+ "where PLLOAS.BASELINETABLE = 'WORKORDERLINE' and PLLOAS.BASELINETABLE_LINK_ID = WOL.WORKORDERLINE_ID and PLLAS.CONFIRMEDCOMPLETELY = 'Y')), "
					+ "SYSTEMUSER_ID = ?, TIMESTAMP = ? where WOL.WORKORDERLINE_ID = ?", getSysUserID(), StatementHelper.now(), ((Number) id).longValue());
		}
	}

	@Override
	public boolean isWorkOrderLineLinkedToPickList(long workOrderLineID, ArrayList<Integer> pickListStatusCodes) throws ServerArchipelException {
		for (Integer statusCode : pickListStatusCodes) {
			if (StatementHelper.exists("select 1 from PICKLISTLINEORIGIN PLLO join PICKLISTLINE PLL on PLL.PICKLISTLINE_ID = PLLO.PICKLISTLINE_ID "
					+ "join PICKLIST PL on PL.PICKLIST_ID = PLL.PICKLIST_ID join STATUS S on S.STATUS_ID = PL.STATUS_ID where PLLO.BASELINETABLE = 'WORKORDERLINE' "
					+ "and PLLO.BASELINETABLE_LINK_ID = ? and S.STATUSTYPE = 'PL' and S.CODE = ?", workOrderLineID, String.valueOf(statusCode))) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean isPriorityFound(long workOrderLineID, int priorityID) throws ServerArchipelException {
		return StatementHelper.exists("select 1 from WORKORDERLINERESERVATION WOR join STOCKRESERVATIONPERGRADE SRG on SRG.STOCKRESERVATIONPERGRADE_ID = "
				+ "WOR.STOCKRESERVATIONPERGRADE_ID join QUALITYGRADE QG on QG.QUALITYGRADE_ID = SRG.QUALITYGRADE_ID where WOR.WORKORDERLINE_ID = ? "
				+ "and nvl(WOR.QUANTITY, 0) > 0 and QG.PRIORITY = ?", workOrderLineID, priorityID);
	}

	@Override
	public int getHighestPriorityReserved(long workOrderLineID) throws ServerArchipelException {
		return (int) StatementHelper.longValue(-1, "select min(QG.PRIORITY) from WORKORDERLINERESERVATION WOR join STOCKRESERVATIONPERGRADE SRG "
				+ "on SRG.STOCKRESERVATIONPERGRADE_ID = WOR.STOCKRESERVATIONPERGRADE_ID join QUALITYGRADE QG on QG.QUALITYGRADE_ID = SRG.QUALITYGRADE_ID "
				+ "where WOR.WORKORDERLINE_ID = ? and nvl(WOR.QUANTITY, 0) > 0", workOrderLineID);
	}

	@Override
	public ArrayList getReservationsPerWorkOrderLine(long workOrderLineID, boolean billToCustomerRelated, long customerID, long productID, long sizeID)
			throws ServerArchipelException {
		ArrayList<ArrayList<Object>> reservations = new ArrayList<>();
		for (Object[] row : StatementHelper.rows("select SRG.STOCKRESERVATIONPERGRADE_ID, SRG.QUALITYGRADE_ID, "
				+ "nvl(sum(case when WOR.STOCKTYPE <> 1 then WOR.QUANTITY end), 0), QG.CODE, QG.PRIORITY, SDI.STOCKROOM_ID, SR.CODE, SDI.PRODUCT_ID, "
				+ "SDI.SIZEDEFINITION_ID, SDI.CUSTOMEROWNED, SDI.CUSTOMER_ID, SDI.STOCKDEFINITIONPERITEM_ID, nvl(sum(case when WOR.STOCKTYPE = 1 then WOR.QUANTITY end), 0) "
				+ "from WORKORDERLINERESERVATION WOR join STOCKRESERVATIONPERGRADE SRG on SRG.STOCKRESERVATIONPERGRADE_ID = WOR.STOCKRESERVATIONPERGRADE_ID "
				+ "join QUALITYGRADE QG on QG.QUALITYGRADE_ID = SRG.QUALITYGRADE_ID join STOCKDEFINITIONPERITEM SDI on SDI.STOCKDEFINITIONPERITEM_ID = "
				+ "SRG.STOCKDEFINITIONPERITEM_ID left outer join STOCKROOM SR on SR.STOCKROOM_ID = SDI.STOCKROOM_ID where WOR.WORKORDERLINE_ID = ? "
				+ "and SDI.PRODUCT_ID = ? and nvl(SDI.SIZEDEFINITION_ID, -1) = ?" + (billToCustomerRelated ? " and SDI.CUSTOMER_ID = ?" : "")
				+ " group by SRG.STOCKRESERVATIONPERGRADE_ID, SRG.QUALITYGRADE_ID, QG.CODE, QG.PRIORITY, SDI.STOCKROOM_ID, SR.CODE, SDI.PRODUCT_ID, "
				+ "SDI.SIZEDEFINITION_ID, SDI.CUSTOMEROWNED, SDI.CUSTOMER_ID, SDI.STOCKDEFINITIONPERITEM_ID order by QG.PRIORITY, SRG.STOCKRESERVATIONPERGRADE_ID",
				billToCustomerRelated ? new Object[] { workOrderLineID, productID, sizeID, customerID } : new Object[] { workOrderLineID, productID, sizeID })) {
			// Each reservation is a 13-element list, read by position: reservation ID, grade ID,
			// quantity of stock types other than 1, grade code, priority, stockroom ID, stockroom
			// code, product, size (-1 if none), customer owned, customer (-1 if none), stock
			// definition ID, and the type-1 quantity last.
			ArrayList<Object> reservation = new ArrayList<>();
			reservation.add(StatementHelper.toLong(row[0]));
			reservation.add(StatementHelper.toLong(row[1]));
			reservation.add(StatementHelper.toLong(row[2]));
			reservation.add(row[3]);
			reservation.add(StatementHelper.toInt(row[4]));
			reservation.add(StatementHelper.toLong(row[5]));
			reservation.add(row[6]);
			reservation.add(StatementHelper.toLong(row[7]));
			reservation.add(row[8] == null ? -1L : StatementHelper.toLong(row[8]));
			reservation.add(StatementHelper.toBoolean(row[9]));
			reservation.add(row[10] == null ? -1L : StatementHelper.toLong(row[10]));
			reservation.add(StatementHelper.toLong(row[11]));
			reservation.add(StatementHelper.toLong(row[12]));
			reservations.add(reservation);
		}
		return reservations;
	}
}
