package obvatia.dal.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.ProductConversionCPL;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.delivery.CleanCountDelivery;
import obvatia.bl.delivery.DTODistributionPointProduct;
import obvatia.bl.delivery.DTOLockNotProcessedDeliveryVariations;
import obvatia.bl.delivery.DeliveryVariations;
import obvatia.bl.delivery.InternetOrderLine;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.PlantDepartment;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.scan.DeliveryScan;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.customer.DistributionPointLink;
import obvatia.bl.product.ProductLink;
import obvatia.bl.product.SizeDefinitionLink;
import obvatia.bl.scan.UniqueItemLink;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.StatementHelper;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * PDDeliveryVariations: the delivery variations (DELIVERYVARIATIONS), changes of the quantity to deliver of a product in
 * a size and finishing method at a distribution point on a delivery date, outstanding until processed (PROCESSED 'Y')
 * on a packing note. Origins: 1 soil count, 3 from the standard delivery,
 * 5 shortage, 6 issue from the pool; 2 loan as for the rental quantity adjustments and 4 stock count. A stock count is approved (SCRUTINYSTATUS 1) or rejected (2).
 * The lookups by "(distributionPoint_id, department_id, product_id, customer_id, ...)" take a distribution point,
 * product, size and finishing method; where a method names a customer
 * or department besides a finishing method they are the department of the distribution point and its customer.
 */
@Repository
public final class PDDeliveryVariations extends PersistenceDelegate<DeliveryVariations> implements IPDDeliveryVariations {

	private static final String COLUMNS = "DELIVERYVARIATIONS_ID, DISTRIBUTIONPOINT_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, DELIVERYDATE, "
			+ "AMOUNT, FIXEDAMOUNT, PROCESSED, ORIGIN, PACKINGNOTE_ID, CAUSENOTE_ID, REFERENCE, UPDATERENTQTY, SOILCOUNTSUBTYPE, REASONCODE_ID, "
			+ "ADJUSTMENTREASON_ID, PRICE, BILLINGMETHOD, ENDDATE, PROCESSINGBUSINESSUNIT_ID, INTERNALBUSINESSUNIT_ID, SCRUTINYSTATUS, "
			+ "CHARGESTARTDATE, ADDTOEXISTINGPN, PRODUCTCONVERSIONCPL_ID, WEBORDERLINE_ID, PLANTDEPARTMENT_ID, SYSTEMUSER_ID, TIMESTAMP";
	/**
	 * Prefixes every column with the DV alias, e.g. "DELIVERYVARIATIONS_ID, DISTRIBUTIONPOINT_ID"
	 * becomes "DV.DELIVERYVARIATIONS_ID, DV.DISTRIBUTIONPOINT_ID ". DV_FROM joins
	 * DISTRIBUTIONPOINT and DEPARTMENT, which also have DISTRIBUTIONPOINT_ID and DEPARTMENT_ID, so
	 * unqualified names would be ambiguous there. This only works while COLUMNS separates every
	 * name by exactly ", ". The trailing space keeps the list apart from "from".
	 */
	private static final String DV_COLUMNS = "DV." + COLUMNS.replace(", ", ", DV.") + " ";
	private static final String DV_FROM = "from DELIVERYVARIATIONS DV join DISTRIBUTIONPOINT DP on DP.DISTRIBUTIONPOINT_ID = DV.DISTRIBUTIONPOINT_ID "
			+ "join DEPARTMENT D on D.DEPARTMENT_ID = DP.DEPARTMENT_ID ";
	/**
	 * Like the other fragments here it ends in a space, so the next condition can follow directly.
	 */
	private static final String NOT_PROCESSED = "DV.PROCESSED = 'N' ";

	private static final int ORIGIN_SOIL_COUNT = 1;
	private static final int ORIGIN_LOAN = 2;
	/**
	 * A stock count's SCRUTINYSTATUS is SCRUTINY_APPROVED or SCRUTINY_REJECTED once
	 * approveScrutiny has run.
	 */
	private static final int ORIGIN_STOCK_COUNT = 4;
	private static final int ORIGIN_SHORTAGE = 5;
	private static final int ORIGIN_ISSUE_POOL = 6;
	private static final int SCRUTINY_APPROVED = 1;
	private static final int SCRUTINY_REJECTED = 2;

	public PDDeliveryVariations() {
		// The 30 placeholders must match the 30 names in COLUMNS. Adding a column means changing
		// COLUMNS, this count, STORE, bindValues and readRow together, all in the same order.
		CREATE = "insert into DELIVERYVARIATIONS (" + COLUMNS + ") values (" + getParams(30) + ")";
		STORE = "update DELIVERYVARIATIONS set DISTRIBUTIONPOINT_ID = ?, PRODUCT_ID = ?, SIZEDEFINITION_ID = ?, FINISHINGMETHOD_ID = ?, DELIVERYDATE = ?, "
				+ "AMOUNT = ?, FIXEDAMOUNT = ?, PROCESSED = ?, ORIGIN = ?, PACKINGNOTE_ID = ?, CAUSENOTE_ID = ?, REFERENCE = ?, UPDATERENTQTY = ?, "
				+ "SOILCOUNTSUBTYPE = ?, REASONCODE_ID = ?, ADJUSTMENTREASON_ID = ?, PRICE = ?, BILLINGMETHOD = ?, ENDDATE = ?, "
				+ "PROCESSINGBUSINESSUNIT_ID = ?, INTERNALBUSINESSUNIT_ID = ?, SCRUTINYSTATUS = ?, CHARGESTARTDATE = ?, ADDTOEXISTINGPN = ?, "
				+ "PRODUCTCONVERSIONCPL_ID = ?, WEBORDERLINE_ID = ?, PLANTDEPARTMENT_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where DELIVERYVARIATIONS_ID = ?";
		LOAD = "select " + COLUMNS + " from DELIVERYVARIATIONS where DELIVERYVARIATIONS_ID = ?";
		REMOVE = "delete from DELIVERYVARIATIONS where DELIVERYVARIATIONS_ID = ?";
		LOCK_AND_GET_UPD_INFO = "select SYSTEMUSER_ID, TIMESTAMP from DELIVERYVARIATIONS where DELIVERYVARIATIONS_ID = ? for update";
	}

	// ---------------------------------------------------------------- rows

	@Override
	public long create(PreparedStatement stmt, DeliveryVariations po, long sysUserID) throws Exception {
		// The ID is taken from the table's sequence and set on the object before binding, so
		// column 1 holds it.
		long id = getTableNextID(Transaction.getConnection(), "DELIVERYVARIATIONS");
		po.setID(id);
		stmt.setLong(1, id);
		bindValues(stmt, 2, po, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, DeliveryVariations po, long sysUserID) throws Exception {
		int index = bindValues(stmt, 1, po, sysUserID);
		stmt.setLong(index, po.getID());
		// No row updated means the variation was removed or never stored. This is reported as
		// NO_DATA_FOUND.
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	// the columns after the ID, in the order of CREATE and STORE
	private int bindValues(PreparedStatement stmt, int index, DeliveryVariations po, long sysUserID) throws SQLException {
		stmt.setLong(index++, po.getDistributionPoint().getID());
		stmt.setLong(index++, po.getProduct().getID());
		setIDOrNull(stmt, index++, po.getSizeDefinition());
		setIDOrNull(stmt, index++, po.getFinishingMethod());
		stmt.setDate(index++, po.getDeliveryDate());
		stmt.setInt(index++, po.getAmount());
		stmt.setString(index++, po.isFixedAmount() ? "Y" : "N");
		stmt.setString(index++, po.isProcessed() ? "Y" : "N");
		stmt.setInt(index++, po.getOrigin());
		setIDOrNull(stmt, index++, po.getPackingNote());
		setIDOrNull(stmt, index++, po.getCauseNote());
		stmt.setString(index++, po.getReference());
		stmt.setString(index++, po.isUpdateRentQty() ? "Y" : "N");
		stmt.setInt(index++, po.getSoilCountSubType());
		setIDOrNull(stmt, index++, po.getReasonCode());
		setIDOrNull(stmt, index++, po.getAdjustmentReason());
		stmt.setDouble(index++, po.getPrice());
		stmt.setInt(index++, po.getBillingMethod());
		stmt.setDate(index++, po.getEndDate());
		setIDOrNull(stmt, index++, po.getProcessingBusinessUnit());
		setIDOrNull(stmt, index++, po.getInternalBusinessUnit());
		stmt.setInt(index++, po.getScrutinyStatus());
		stmt.setDate(index++, po.getChargeStartDate());
		stmt.setString(index++, po.isAddToExistingPN() ? "Y" : "N");
		setIDOrNull(stmt, index++, po.getProductConversionCPL());
		setIDOrNull(stmt, index++, po.getWebOrderLine());
		setIDOrNull(stmt, index++, po.getPlantDepartment());
		stmt.setLong(index++, sysUserID);
		// The row gets the current time, not the object's timestamp, and the object's own
		// timestamp is not changed here.
		stmt.setTimestamp(index++, StatementHelper.now());
		return index;
	}

	/**
	 * A missing object or one with an ID of 0 or less is stored as NULL. readRow turns NULL back
	 * into a null reference, so an unsaved linked object does not survive a round trip.
	 */
	private static void setIDOrNull(PreparedStatement stmt, int index, PersistentObject po) throws SQLException {
		if (po != null && po.getID() > 0) {
			stmt.setLong(index, po.getID());
		} else {
			stmt.setNull(index, Types.NUMERIC);
		}
	}

	@Override
	public void loadInfo(PreparedStatement stmt, DeliveryVariations po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			// No row for the ID is an error here, not a null result.
			if (!rs.next()) {
				throw new NoDataFoundException("No data found while searching in table DELIVERYVARIATIONS for id " + po.getID(), "");
			}
			readRow(rs, po);
		} finally {
			DbUtils.close(rs);
		}
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		return selectWhere(sc, null);
	}

	// ---------------------------------------------------------------- selections

	/** The not processed variations of the distribution point up to the delivery date, locked; stock counts only with inclStockcount. */
	@Override
	public ArrayList<DeliveryVariations> lockNotProcessedDeliveryVariations(DTOLockNotProcessedDeliveryVariations ld, boolean inclStockcount)
			throws ServerArchipelException {
		// The rows are locked ("for update") in a fixed order of delivery date and ID. The locks
		// last until the current transaction ends.
		return selectRows("where DV.DISTRIBUTIONPOINT_ID = ? and DV.DELIVERYDATE <= ? and " + NOT_PROCESSED
				+ (inclStockcount ? "" : "and DV.ORIGIN <> " + ORIGIN_STOCK_COUNT + " ") + "order by DV.DELIVERYDATE, DV.DELIVERYVARIATIONS_ID for update",
				ld.getDistributionPointID(), ld.getDeliveryDate());
	}

	/** The variations that the criteria select (on DELIVERYVARIATIONS' columns, e.g. PACKINGNOTE_ID, CAUSENOTE_ID). */
	@Override
	public ArrayList<DeliveryVariations> getAllWithPackingNote(final SelectionCriteria criteria) throws ServerArchipelException {
		return selectWhere(criteria, null);
	}

	@Override
	public List<DeliveryVariations> getAllWithBulkPackingNote(long bulkPackingNoteId) throws ServerArchipelException {
		return selectRows("where DV.BULKPACKINGNOTE_ID = ? order by DV.DELIVERYVARIATIONS_ID", bulkPackingNoteId);
	}

	/**
	 * The ID of the not processed variation, on no packing note, of the same distribution point, product, size,
	 * finishing method, delivery date and origin as the given one (other than it); -1 when there is none.
	 */
	@Override
	public long getUnique(DeliveryVariations po) throws ServerArchipelException {
		List<Object> params = new ArrayList<Object>();
		// The lowest matching ID wins when several match. With an ID of 0 the "<>" excludes
		// nothing.
		String sql = "select DV.DELIVERYVARIATIONS_ID from DELIVERYVARIATIONS DV where " + itemFilter(params, po) + "and DV.DELIVERYDATE = ? and DV.ORIGIN = ? "
				+ "and " + NOT_PROCESSED + "and DV.PACKINGNOTE_ID is null and DV.DELIVERYVARIATIONS_ID <> ? order by DV.DELIVERYVARIATIONS_ID";
		params.add(po.getDeliveryDate());
		params.add(po.getOrigin());
		params.add(po.getID());
		List<Long> ids = StatementHelper.longs(sql, params.toArray());
		return ids.isEmpty() ? -1 : ids.get(0);
	}

	/** The outstanding amount of the variation's product at its distribution point on its delivery date. */
	@Override
	public int getExistenDeliveryVariationsTotalAmount(PersistentObject po) throws ServerArchipelException {
		DeliveryVariations dv = (DeliveryVariations) po;
		List<Object> params = new ArrayList<Object>();
		String sql = "select sum(DV.AMOUNT) from DELIVERYVARIATIONS DV where " + itemFilter(params, dv) + "and DV.DELIVERYDATE = ? and " + NOT_PROCESSED;
		params.add(dv.getDeliveryDate());
		// The int cast wraps a sum outside the int range.
		return (int) StatementHelper.longValue(0, sql, params.toArray());
	}

	@Override
	public boolean isStockCountFoundFoundForDepartment(long departmentId, Date deliveryDate) throws ServerArchipelException {
		// Every stock count of the department's points on the date counts, processed or not.
		return StatementHelper.longValue(0, "select count(*) " + DV_FROM + "where DP.DEPARTMENT_ID = ? and DV.DELIVERYDATE = ? and DV.ORIGIN = " + ORIGIN_STOCK_COUNT,
				departmentId, deliveryDate) > 0;
	}

	/**
	 * The variations for the clean-up dialog: changed in the period (TIMESTAMP) and delivered in the delivery period
	 * (each when given), of the distribution point, department, customer, product, finishing method (each when > 0),
	 * the product of the product list of a customer (productList_id > 0), an amount in the range (when one is given), of the origin (type
	 * >= 0); processed and/or not processed ones; stock counts, internet orders, route orders, bulk and delivery notes
	 * and clean counts (CLEANROOMBATCH_ID) only when included. The flags for outscans, cancelled notes and curtains name
	 * nothing that a variation holds here.
	 */
	@Override
	public ArrayList getCleanUpCollection(final Date fromDate, final Date toDate, final Date fromDeliveryDate, final Date toDeliveryDate,
			final long distributionPointId, final long departmentId, final long productList_id, final long customerId, final long product_id,
			final long finishingMethodId, final int fromQuantity, final int toQuantity, final int type, final boolean includeProcessed,
			final boolean includeNotProcessed, final boolean includeStockCount, final boolean includeOutsannedNotMatchingPN, final boolean includeOutscanned,
			final boolean includeCancelled, final boolean includeInternetOrders, boolean includeRoutes, final boolean includeCurtains, final boolean includeBulk,
			final boolean includeDeliveryNotes, final boolean includeClean, final boolean includeUnprocessed) throws ServerArchipelException {
		List<Object> params = new ArrayList<Object>();
		// "1 = 1" lets every optional condition start with "and". Each addCondition appends its
		// parameter in the order of its "?". The include flags add no parameters, so their order
		// is free.
		StringBuilder where = new StringBuilder("where 1 = 1 ");
		addCondition(where, params, fromDate != null, "and DV.TIMESTAMP >= ? ", fromDate == null ? null : new Timestamp(fromDate.getTime()));
		// One day (86,400,000 ms) is added and compared with "<", so for a toDate at midnight
		// every change made during that day is included.
		addCondition(where, params, toDate != null, "and DV.TIMESTAMP < ? ", toDate == null ? null : new Timestamp(toDate.getTime() + 24L * 3600 * 1000));
		addCondition(where, params, fromDeliveryDate != null, "and DV.DELIVERYDATE >= ? ", fromDeliveryDate);
		addCondition(where, params, toDeliveryDate != null, "and DV.DELIVERYDATE <= ? ", toDeliveryDate);
		addCondition(where, params, distributionPointId > 0, "and DV.DISTRIBUTIONPOINT_ID = ? ", distributionPointId);
		addCondition(where, params, departmentId > 0, "and DP.DEPARTMENT_ID = ? ", departmentId);
		addCondition(where, params, customerId > 0, "and D.CUSTOMER_ID = ? ", customerId);
		addCondition(where, params, productList_id > 0, "and " + OF_PLPC, productList_id);
		addCondition(where, params, product_id > 0, "and DV.PRODUCT_ID = ? ", product_id);
		addCondition(where, params, finishingMethodId > 0, "and DV.FINISHINGMETHOD_ID = ? ", finishingMethodId);
		// The amount range applies only when toQuantity is at least fromQuantity and the two are
		// not both 0. So 0..0 and 5..2 filter nothing, while -3..0 keeps amounts from -3 to 0.
		boolean quantityRange = toQuantity >= fromQuantity && (fromQuantity != 0 || toQuantity != 0);
		addCondition(where, params, quantityRange, "and DV.AMOUNT >= ? ", fromQuantity);
		addCondition(where, params, quantityRange, "and DV.AMOUNT <= ? ", toQuantity);
		addCondition(where, params, type >= 0, "and DV.ORIGIN = ? ", type);
		boolean processed = includeProcessed;
		// includeUnprocessed counts the same as includeNotProcessed.
		boolean notProcessed = includeNotProcessed || includeUnprocessed;
		// With neither processed nor not-processed rows wanted, nothing can match, so no query is
		// run.
		if (!processed && !notProcessed) {
			return new ArrayList<DeliveryVariations>();
		}
		if (processed != notProcessed) {
			where.append(processed ? "and DV.PROCESSED = 'Y' " : "and " + NOT_PROCESSED);
		}
		if (!includeStockCount) {
			where.append("and DV.ORIGIN <> " + ORIGIN_STOCK_COUNT + " ");
		}
		if (!includeInternetOrders) {
			where.append("and DV.WEBORDER_ID is null ");
		}
		if (!includeRoutes) {
			where.append("and DV.ROUTE_ID is null ");
		}
		if (!includeBulk) {
			where.append("and DV.BULKPACKINGNOTE_ID is null ");
		}
		if (!includeDeliveryNotes) {
			where.append("and DV.PACKINGNOTE_ID is null ");
		}
		if (!includeClean) {
			where.append("and DV.CLEANROOMBATCH_ID is null ");
		}
		where.append("order by DV.DELIVERYDATE, DV.DELIVERYVARIATIONS_ID");
		return selectRows(where.toString(), params.toArray());
	}

	// the product of a product list of a customer (PRODUCTLISTPERCUSTOMER_ID bound)
	private static final String OF_PLPC = "exists (select 1 from PRODUCTLISTPERCUSTOMER PLPC where PLPC.PRODUCTLISTPERCUSTOMER_ID = ? "
			+ "and PLPC.PRODUCT_ID = DV.PRODUCT_ID and PLPC.SIZEDEFINITION_ID = DV.SIZEDEFINITION_ID and PLPC.FINISHINGMETHOD_ID = DV.FINISHINGMETHOD_ID) ";

	private static void addCondition(StringBuilder where, List<Object> params, boolean when, String condition, Object value) {
		if (when) {
			where.append(condition);
			params.add(value);
		}
	}

	/** Sets the amount of the not processed stock count of the variation's product, point and date to the variation's amount. */
	@Override
	public void updateNotProcessedStockCountDeliveryVariation(PersistentObject po) throws ServerArchipelException {
		DeliveryVariations dv = (DeliveryVariations) po;
		List<Object> params = new ArrayList<Object>();
		params.add(dv.getAmount());
		params.add(getSysUserID());
		params.add(StatementHelper.now());
		String where = itemFilter(params, dv);
		params.add(dv.getDeliveryDate());
		// The parameters were added in the order of the "?" in this text: amount, user and time
		// for the set clause, then the item filter, then the date. Moving a condition means moving
		// its parameter.
		executeSql("update DELIVERYVARIATIONS DV set AMOUNT = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where " + where + "and DV.DELIVERYDATE = ? and "
				+ NOT_PROCESSED + "and DV.ORIGIN = " + ORIGIN_STOCK_COUNT, params.toArray());
	}

	/**
	 * The outstanding positive variations of the product up to the delivery date, oldest first (or last changed first
	 * with orderBySettledDate), as many as the delivered amount settles completely.
	 */
	@Override
	public ArrayList getDeliveryVariationsQtyForCompleteSettlement(long distributionPoint_Id, long productId, long sizeDefinitionId,
			long finishingMethodId, final Date deliveryDate, int deliveredAmount, final boolean orderBySettledDate) throws ServerArchipelException {
		List<Object> params = new ArrayList<Object>();
		String where = "where " + itemFilter(params, distributionPoint_Id, productId, sizeDefinitionId, finishingMethodId) + "and DV.DELIVERYDATE <= ? and "
				+ NOT_PROCESSED + "and DV.AMOUNT > 0 order by " + (orderBySettledDate ? "DV.TIMESTAMP" : "DV.DELIVERYDATE") + ", DV.DELIVERYVARIATIONS_ID";
		params.add(deliveryDate);
		ArrayList<DeliveryVariations> settled = new ArrayList<DeliveryVariations>();
		// Takes the variations whole, in order, and stops at the first one that no longer fits,
		// even when a later, smaller one would. Example: delivered 10 with amounts 4, 7 and 2
		// gives only the 4, since 7 is more than the 6 left. A delivered amount of 0 or less gives
		// an empty list.
		int left = deliveredAmount;
		for (DeliveryVariations dv : selectRows(where, params.toArray())) {
			if (dv.getAmount() > left) {
				break;
			}
			left -= dv.getAmount();
			settled.add(dv);
		}
		return settled;
	}

	@Override
	public int getQuantityOutstandingDeliveryVariations(long distributionPoint_id, long department_id, long product_id, long customer_id,
			final Date deliveryFromDate, final Date deliveryToDate, long finishingMethodId) throws ServerArchipelException {
		return getQuantityOutstandingDeliveryVariations(distributionPoint_id, department_id, product_id, customer_id, deliveryFromDate, deliveryToDate,
				finishingMethodId, 0);
	}

	/**
	 * The outstanding amount in the delivery period of the distribution point, department, product, customer and
	 * finishing method (each when > 0): only positive variations for a sign > 0, only negative ones for a sign < 0.
	 */
	@Override
	public int getQuantityOutstandingDeliveryVariations(long distributionPoint_id, long department_id, long product_id, long customer_id,
			final Date deliveryFromDate, final Date deliveryToDate, long finishingMethodId, int sign) throws ServerArchipelException {
		List<Object> params = new ArrayList<Object>();
		StringBuilder where = new StringBuilder("where " + NOT_PROCESSED + "and DV.DELIVERYDATE >= ? and DV.DELIVERYDATE <= ? ");
		params.add(deliveryFromDate);
		params.add(deliveryToDate);
		addOwnerConditions(where, params, distributionPoint_id, department_id, customer_id);
		addCondition(where, params, product_id > 0, "and DV.PRODUCT_ID = ? ", product_id);
		addCondition(where, params, finishingMethodId > 0, "and DV.FINISHINGMETHOD_ID = ? ", finishingMethodId);
		// A sign of 0 sums positive and negative variations together.
		if (sign != 0) {
			where.append(sign > 0 ? "and DV.AMOUNT > 0 " : "and DV.AMOUNT < 0 ");
		}
		return (int) StatementHelper.longValue(0, "select sum(DV.AMOUNT) " + DV_FROM + where, params.toArray());
	}

	private static void addOwnerConditions(StringBuilder where, List<Object> params, long distributionPointId, long departmentId, long customerId) {
		addCondition(where, params, distributionPointId > 0, "and DV.DISTRIBUTIONPOINT_ID = ? ", distributionPointId);
		addCondition(where, params, departmentId > 0, "and DP.DEPARTMENT_ID = ? ", departmentId);
		addCondition(where, params, customerId > 0, "and D.CUSTOMER_ID = ? ", customerId);
	}

	@Override
	public boolean existsOutstandingDeliveryVariations(long customer_id) throws ServerArchipelException {
		return StatementHelper.longValue(0, "select count(*) " + DV_FROM + "where D.CUSTOMER_ID = ? and " + NOT_PROCESSED, customer_id) > 0;
	}

	/**
	 * Gives the outstanding variations of the source finishing method (of the department, product, customer and
	 * distribution point, each when > 0) the target finishing method, and returns them as changed.
	 */
	@Override
	public ArrayList changeFinishingMethod(long sourceFinishingMethodId, long targetFinishingMethodId, long department_id, long product_id, long customer_id,
			long distributionPoint_id) throws ServerArchipelException {
		List<Object> params = new ArrayList<Object>();
		StringBuilder where = new StringBuilder("where " + NOT_PROCESSED + "and DV.FINISHINGMETHOD_ID = ? ");
		params.add(sourceFinishingMethodId);
		addOwnerConditions(where, params, distributionPoint_id, department_id, customer_id);
		addCondition(where, params, product_id > 0, "and DV.PRODUCT_ID = ? ", product_id);
		ArrayList<DeliveryVariations> changed = selectRows(where.toString(), params.toArray());
		// The rows are read first and then updated one by one by ID. The returned objects get a
		// finishing method holding only the target ID, and they keep the user and timestamp they
		// were read with.
		for (DeliveryVariations dv : changed) {
			executeSql("update DELIVERYVARIATIONS set FINISHINGMETHOD_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where DELIVERYVARIATIONS_ID = ?",
					targetFinishingMethodId, getSysUserID(), StatementHelper.now(), dv.getID());
			dv.setFinishingMethod(new FinishingMethod(targetFinishingMethodId));
		}
		return changed;
	}

	/** The processed (delivered) amount of the variation's product at its distribution point on its delivery date. */
	@Override
	public int getDeliveredQty(DeliveryVariations dv) throws ServerArchipelException {
		List<Object> params = new ArrayList<Object>();
		String sql = "select sum(DV.AMOUNT) from DELIVERYVARIATIONS DV where " + itemFilter(params, dv) + "and DV.DELIVERYDATE = ? and DV.PROCESSED = 'Y'";
		params.add(dv.getDeliveryDate());
		return (int) StatementHelper.longValue(0, sql, params.toArray());
	}

	/** The number of packing notes on which variations of the variation's product at its distribution point were delivered. */
	@Override
	public int getNumberOfDeliveries(DeliveryVariations dv) throws ServerArchipelException {
		// count(distinct) skips variations on no packing note. All delivery dates count.
		List<Object> params = new ArrayList<Object>();
		String sql = "select count(distinct DV.PACKINGNOTE_ID) from DELIVERYVARIATIONS DV where " + itemFilter(params, dv) + "and DV.PROCESSED = 'Y'";
		return (int) StatementHelper.longValue(0, sql, params.toArray());
	}

	/**
	 * Before imported orders take their place, the customer's outstanding variations (of the distribution point,
	 * finishing method and department, each when > 0) delivered before today are set processed.
	 */
	@Override
	public void updateForImportOrdersTVNO(long customerId, long distributionPointId, long finishingMethodId, long departmentId)
			throws ServerArchipelException {
		List<Object> params = new ArrayList<Object>();
		params.add(getSysUserID());
		params.add(StatementHelper.now());
		StringBuilder where = new StringBuilder("where DV.PROCESSED = 'N' and DV.DELIVERYDATE < ? ");
		// Only variations delivered before today are set processed. Today's and later ones stay
		// outstanding.
		params.add(StatementHelper.today());
		where.append("and DV.DISTRIBUTIONPOINT_ID in (select DP.DISTRIBUTIONPOINT_ID from DISTRIBUTIONPOINT DP join DEPARTMENT D "
				+ "on D.DEPARTMENT_ID = DP.DEPARTMENT_ID where D.CUSTOMER_ID = ?");
		params.add(customerId);
		// The department condition lands inside the subquery, before its closing parenthesis, so
		// DP there is the subquery's alias. Its parameter follows the customer's, as the text
		// does.
		addCondition(where, params, departmentId > 0, " and DP.DEPARTMENT_ID = ?", departmentId);
		where.append(") ");
		addCondition(where, params, distributionPointId > 0, "and DV.DISTRIBUTIONPOINT_ID = ? ", distributionPointId);
		addCondition(where, params, finishingMethodId > 0, "and DV.FINISHINGMETHOD_ID = ? ", finishingMethodId);
		executeSql("update DELIVERYVARIATIONS DV set PROCESSED = 'Y', SYSTEMUSER_ID = ?, TIMESTAMP = ? " + where, params.toArray());
	}

	/**
	 * The variation with the fields of the unique index as GenerateAverageDeliveryVariations passes them: distribution
	 * point, product, size, finishing method, packing note (-1 none), processed, delivery date, origin, cause note (-1
	 * none), update of the rent quantity, soil count sub type, reference, web order line (-1 none), the variation
	 * itself (not this one), reason code and adjustment reason (-1 none); null when there is none.
	 */
	@Override
	public DeliveryVariations getDeliveryVariationsByUniqueIndex(final long distributionPoint_id, final long productId, final long sizeDefinitionId,
			final long finishingMethodId, final long packingNoteId, final boolean isProcessed, final Date deliveryDate, final int origin,
			final long causeNoteId, final boolean updateRentQty, final int soilCountSubType, final String reference, final long webOrderLineId,
			final long deliveryVariationsId, final long reasonCodeId, final long adjustmentReasonId) throws ServerArchipelException {
		List<Object> params = new ArrayList<Object>();
		StringBuilder where = new StringBuilder("where " + itemFilter(params, distributionPoint_id, productId, sizeDefinitionId, finishingMethodId));
		where.append("and DV.PROCESSED = ? and DV.DELIVERYDATE = ? and DV.ORIGIN = ? and DV.UPDATERENTQTY = ? and DV.SOILCOUNTSUBTYPE = ? ");
		params.add(isProcessed ? "Y" : "N");
		params.add(deliveryDate);
		params.add(origin);
		params.add(updateRentQty ? "Y" : "N");
		params.add(soilCountSubType);
		addIDCondition(where, params, "DV.PACKINGNOTE_ID", packingNoteId);
		addIDCondition(where, params, "DV.CAUSENOTE_ID", causeNoteId);
		addIDCondition(where, params, "DV.WEBORDERLINE_ID", webOrderLineId);
		addIDCondition(where, params, "DV.REASONCODE_ID", reasonCodeId);
		addIDCondition(where, params, "DV.ADJUSTMENTREASON_ID", adjustmentReasonId);
		// "= null" never matches in SQL, so a missing reference must be asked for with "is null".
		if (reference == null) {
			where.append("and DV.REFERENCE is null ");
		} else {
			addCondition(where, params, true, "and DV.REFERENCE = ? ", reference);
		}
		addCondition(where, params, true, "and DV.DELIVERYVARIATIONS_ID <> ? ", deliveryVariationsId);
		return first(selectRows(where.toString(), params.toArray()));
	}

	// the column is the ID, or empty for an ID <= 0
	private static void addIDCondition(StringBuilder where, List<Object> params, String column, long id) {
		if (id > 0) {
			addCondition(where, params, true, "and " + column + " = ? ", id);
		} else {
			where.append("and " + column + " is null ");
		}
	}

	/**
	 * The variation of the product at the distribution point on the delivery date, processed or not, for the web
	 * service that registers, updates or removes it (its transaction type is the last argument); null when there is
	 * none.
	 */
	@Override
	public DeliveryVariations getDeliveryVariationsForWS(final long distributionPoint_id, final long productId, final long sizeDefinitionId,
			final long finishingMethodId, final Date deliveryDate, final String transactionType) throws ServerArchipelException {
		List<Object> params = new ArrayList<Object>();
		String where = "where " + itemFilter(params, distributionPoint_id, productId, sizeDefinitionId, finishingMethodId)
				+ "and DV.DELIVERYDATE = ? order by DV.DELIVERYVARIATIONS_ID";
		params.add(deliveryDate);
		return first(selectRows(where, params.toArray()));
	}

	/** The variations that the criteria select, processed and/or not processed, stock counts only when isStockCount. */
	@Override
	public ArrayList getCollection(final SelectionCriteria selectionCriteria, final boolean isProcessed, final boolean isNotProcessed, final boolean isStockCount)
			throws ServerArchipelException {
		String condition = processedCondition(isProcessed, isNotProcessed, isStockCount);
		// Returns an empty list without a query when no processed state is wanted.
		return condition == null ? new ArrayList<DeliveryVariations>() : selectWhere(selectionCriteria, condition);
	}

	/**
	 * Gives null when neither processed nor not-processed rows are wanted, and callers then return
	 * an empty list without a query. When both are wanted, no PROCESSED filter is added. Column
	 * names are bare because selectWhere queries DELIVERYVARIATIONS without an alias.
	 */
	private static String processedCondition(boolean isProcessed, boolean isNotProcessed, boolean isStockCount) {
		if (!isProcessed && !isNotProcessed) {
			return null;
		}
		// "1 = 1" lets the processed filter below always start with "and".
		String condition = isStockCount ? "1 = 1 " : "ORIGIN <> " + ORIGIN_STOCK_COUNT + " ";
		if (isProcessed != isNotProcessed) {
			condition += isProcessed ? "and PROCESSED = 'Y' " : "and PROCESSED = 'N' ";
		}
		return condition;
	}

	/**
	 * The outstanding amount, on no packing note and to be added to an existing one, of the distribution point,
	 * department, product and customer (each when > 0) up to the delivery date.
	 */
	@Override
	public int getAmountForAddToDelNote(long distributionPointId, final Date deliveryDate, long departmentId, long productId, long customerId)
			throws ServerArchipelException {
		List<Object> params = new ArrayList<Object>();
		StringBuilder where = new StringBuilder("where " + NOT_PROCESSED + "and DV.PACKINGNOTE_ID is null and DV.ADDTOEXISTINGPN = 'Y' and DV.DELIVERYDATE <= ? ");
		params.add(deliveryDate);
		addOwnerConditions(where, params, distributionPointId, departmentId, customerId);
		addCondition(where, params, productId > 0, "and DV.PRODUCT_ID = ? ", productId);
		return (int) StatementHelper.longValue(0, "select sum(DV.AMOUNT) " + DV_FROM + where, params.toArray());
	}

	/** The outstanding amount on the delivery date of the distribution point, department, product and customer (each when > 0). */
	@Override
	public int getAllDeliveryVariationsProductSum(final Date deliveryDate, long distributionPointId, long departmentId, long productId, long customerId)
			throws ServerArchipelException {
		List<Object> params = new ArrayList<Object>();
		StringBuilder where = new StringBuilder("where " + NOT_PROCESSED + "and DV.DELIVERYDATE = ? ");
		params.add(deliveryDate);
		addOwnerConditions(where, params, distributionPointId, departmentId, customerId);
		addCondition(where, params, productId > 0, "and DV.PRODUCT_ID = ? ", productId);
		return (int) StatementHelper.longValue(0, "select sum(DV.AMOUNT) " + DV_FROM + where, params.toArray());
	}

	/**
	 * A delivery scan, as the outscan sort reads them, for each outstanding positive variation on no packing note of
	 * the delivery date (of the distribution point, department, product, customer, route, each when > 0; cs created at
	 * the laundry assistant: the clean room batch when > 0), with the amount as its number of pieces; by stop with
	 * groupByStop, by product with orderByProduct.
	 */
	@Override
	public List<DeliveryScan> getAllDeliveryVariationScansForOutscanSort(final Date deliveryDate, final long distributionPointId, long departmentId,
			boolean orderByProduct, long productId, long customerId, long csCreatedAtLAId, long routeId, boolean groupByStop) throws ServerArchipelException {
		List<Object> params = new ArrayList<Object>();
		StringBuilder where = new StringBuilder("where " + NOT_PROCESSED + "and DV.PACKINGNOTE_ID is null and DV.AMOUNT > 0 and DV.DELIVERYDATE = ? ");
		params.add(deliveryDate);
		addOwnerConditions(where, params, distributionPointId, departmentId, customerId);
		addCondition(where, params, productId > 0, "and DV.PRODUCT_ID = ? ", productId);
		addCondition(where, params, csCreatedAtLAId > 0, "and DV.CLEANROOMBATCH_ID = ? ", csCreatedAtLAId);
		addCondition(where, params, routeId > 0, "and DV.ROUTE_ID = ? ", routeId);
		where.append("order by " + (groupByStop ? "DV.STOP_ID, " : "") + (orderByProduct ? "DV.PRODUCT_ID, " : "") + "DV.DELIVERYVARIATIONS_ID");
		List<DeliveryScan> scans = new ArrayList<DeliveryScan>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// Each outstanding variation becomes one scan with its amount as the piece count.
			// Every scan is stamped with the time of this query.
			stmt = Transaction.getConnection().prepareStatement("select D.CUSTOMER_ID, DV.DISTRIBUTIONPOINT_ID, DV.PRODUCT_ID, DV.SIZEDEFINITION_ID, "
					+ "DV.FINISHINGMETHOD_ID, DV.ORIGIN, DV.AMOUNT " + DV_FROM + where);
			StatementHelper.bind(stmt, 1, params.toArray());
			rs = stmt.executeQuery();
			while (rs.next()) {
				DeliveryScan ds = new DeliveryScan();
				ds.setCustomerLink(new CustomerLink(rs.getLong(1)));
				ds.setDistributionPointLink(new DistributionPointLink(rs.getLong(2)));
				// a variation has no unique item
				ds.setUniqueItemLink(new UniqueItemLink(0));
				ds.setProductLink(new ProductLink(rs.getLong(3)));
				ds.setSizeDefinitionLink(new SizeDefinitionLink(rs.getLong(4)));
				ds.setFinishingMethod(new FinishingMethod(rs.getLong(5)));
				ds.setOrigin(rs.getInt(6));
				ds.setTotalNumberOfPieces(rs.getInt(7));
				ds.setScanTimeStamp(StatementHelper.now());
				scans.add(ds);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return scans;
	}

	/**
	 * The outstanding variations of the distribution point up to the delivery date for the packing note lines, as
	 * PackingNoteLineCreator passes its arguments: soil counts (origin 1) or the others; processed by the processing
	 * business unit (or, with internal calculation, the internal one); of the processing or internal plant department
	 * (each when > 0); only those on no packing note unless called from the scans and counts dialog or showing all;
	 * of the product, size, finishing method and clean room batch (each when > 0). The clean room batch customer is
	 * not held by a variation.
	 */
	@Override
	public List<DeliveryVariations> getDeliveryVariationsInfo(long distributionPointId, final Date deliveryDate, final boolean soilCounts,
			long processingBusinessUnitId, long internalBusinessUnitId, boolean hasInternalCalc, long processingPlantDepartmentId,
			long internalPlantDepartmentId, boolean fromScansAndCountsDialog, boolean showAll, long productId, long sizeDefinitionId,
			long finishingMethodId, long cleanroomBatchId, long cleanroomBatchCustomerId) throws ServerArchipelException {
		List<Object> params = new ArrayList<Object>();
		// Variations delivered on earlier dates count as well, up to and including the delivery
		// date.
		StringBuilder where = new StringBuilder("where DV.DISTRIBUTIONPOINT_ID = ? and DV.DELIVERYDATE <= ? and " + NOT_PROCESSED);
		params.add(distributionPointId);
		params.add(deliveryDate);
		where.append(soilCounts ? "and DV.ORIGIN = " + ORIGIN_SOIL_COUNT + " " : "and DV.ORIGIN <> " + ORIGIN_SOIL_COUNT + " ");
		// The internal business unit widens the filter only when internal calculation is on and a
		// processing business unit is given. Without a processing business unit, neither is
		// filtered.
		if (processingBusinessUnitId > 0) {
			if (hasInternalCalc && internalBusinessUnitId > 0) {
				where.append("and (DV.PROCESSINGBUSINESSUNIT_ID = ? or DV.INTERNALBUSINESSUNIT_ID = ?) ");
				params.add(processingBusinessUnitId);
				params.add(internalBusinessUnitId);
			} else {
				addCondition(where, params, true, "and DV.PROCESSINGBUSINESSUNIT_ID = ? ", processingBusinessUnitId);
			}
		}
		if (processingPlantDepartmentId > 0 || internalPlantDepartmentId > 0) {
			where.append("and DV.PLANTDEPARTMENT_ID in (?, ?) ");
			params.add(processingPlantDepartmentId);
			params.add(internalPlantDepartmentId);
		}
		// The scans and counts dialog and the show-all view also see variations that are already
		// on a packing note.
		if (!fromScansAndCountsDialog && !showAll) {
			where.append("and DV.PACKINGNOTE_ID is null ");
		}
		addCondition(where, params, productId > 0, "and DV.PRODUCT_ID = ? ", productId);
		addCondition(where, params, sizeDefinitionId > 0, "and DV.SIZEDEFINITION_ID = ? ", sizeDefinitionId);
		addCondition(where, params, finishingMethodId > 0, "and DV.FINISHINGMETHOD_ID = ? ", finishingMethodId);
		addCondition(where, params, cleanroomBatchId > 0, "and DV.CLEANROOMBATCH_ID = ? ", cleanroomBatchId);
		where.append("order by DV.DELIVERYDATE, DV.DELIVERYVARIATIONS_ID");
		return selectRows(where.toString(), params.toArray());
	}

	/** The outstanding loans (origin 2) of the product, caused by no packing note, delivered from the date on. */
	@Override
	public int getDeliveryAmountFromUnrelatedLoan(final Date deliveryFromDate, final long distributionPoint_id, final long productId,
			final long sizeDefinitionId, final long finishingMethodId) throws ServerArchipelException {
		List<Object> params = new ArrayList<Object>();
		String sql = "select sum(DV.AMOUNT) from DELIVERYVARIATIONS DV where " + itemFilter(params, distributionPoint_id, productId, sizeDefinitionId,
				finishingMethodId) + "and " + NOT_PROCESSED + "and DV.ORIGIN = " + ORIGIN_LOAN + " and DV.CAUSENOTE_ID is null and DV.DELIVERYDATE >= ?";
		params.add(deliveryFromDate);
		return (int) StatementHelper.longValue(0, sql, params.toArray());
	}

	@Override
	public long getDeliveryVariationID(PersistentObject pc) throws ServerArchipelException {
		// -1 leaves the plant department unfiltered.
		return getDeliveryVariationID(pc, -1);
	}

	/**
	 * The ID of the stored variation, processed or not, with the product, distribution point, delivery date and origin
	 * of the given one (DeliveryVariations), of the plant department that created it when > 0; -1 when there is none.
	 */
	@Override
	public long getDeliveryVariationID(PersistentObject pc, long creationDepartmentId) throws ServerArchipelException {
		DeliveryVariations dv = (DeliveryVariations) pc;
		List<Object> params = new ArrayList<Object>();
		StringBuilder sql = new StringBuilder("select DV.DELIVERYVARIATIONS_ID from DELIVERYVARIATIONS DV where " + itemFilter(params, dv)
				+ "and DV.DELIVERYDATE = ? and DV.ORIGIN = ? ");
		params.add(dv.getDeliveryDate());
		params.add(dv.getOrigin());
		// Used by the one-argument overload with -1, which means any plant department. Processed
		// rows count too, and the lowest ID wins.
		addCondition(sql, params, creationDepartmentId > 0, "and DV.PLANTDEPARTMENT_ID = ? ", creationDepartmentId);
		sql.append("order by DV.DELIVERYVARIATIONS_ID");
		List<Long> ids = StatementHelper.longs(sql.toString(), params.toArray());
		return ids.isEmpty() ? -1 : ids.get(0);
	}

	/**
	 * The outstanding amount of the origin (any when type < 0) of the product of the product list of the customer (and
	 * customer, product, department, finishing method, distribution point, each when > 0).
	 */
	@Override
	public int getAllDeliveryVariationsPLPCSum(int type, final long productListId, final long customer_id, final long product_id, final long department_id,
			final long finishingMethod_id, final long distributionPoint_id) throws ServerArchipelException {
		List<Object> params = new ArrayList<Object>();
		StringBuilder where = plpcConditions(params, productListId, customer_id, product_id, department_id, finishingMethod_id, distributionPoint_id);
		addCondition(where, params, type >= 0, "and DV.ORIGIN = ? ", type);
		return (int) StatementHelper.longValue(0, "select sum(DV.AMOUNT) " + DV_FROM + where, params.toArray());
	}

	// the outstanding variations of the product list's product and the other filters (each when > 0)
	private static StringBuilder plpcConditions(List<Object> params, long productListId, long customerId, long productId, long departmentId,
			long finishingMethodId, long distributionPointId) {
		StringBuilder where = new StringBuilder("where " + NOT_PROCESSED);
		// Every filter of -1 or 0 is left out. The product list's ID binds OF_PLPC's "?".
		addCondition(where, params, productListId > 0, "and " + OF_PLPC, productListId);
		addOwnerConditions(where, params, distributionPointId, departmentId, customerId);
		addCondition(where, params, productId > 0, "and DV.PRODUCT_ID = ? ", productId);
		addCondition(where, params, finishingMethodId > 0, "and DV.FINISHINGMETHOD_ID = ? ", finishingMethodId);
		return where;
	}

	/**
	 * The parentheses keep the "or" from loosening the conditions before it. The text starts with
	 * "and" because it is appended after a complete where.
	 */
	private static final String SHORTAGE_OR_REJECTED = "and (DV.ORIGIN = " + ORIGIN_SHORTAGE + " or DV.SCRUTINYSTATUS = " + SCRUTINY_REJECTED + ") ";

	/** The outstanding amount of shortages and rejected counts of the product list's product and the filters. */
	@Override
	public int getShortageAndRejectedDeliveryVariationsPLPCSum(final long productListId, final long customer_id, final long product_id,
			final long department_id, final long finishingMethod_id, final long distributionPoint_id) throws ServerArchipelException {
		List<Object> params = new ArrayList<Object>();
		StringBuilder where = plpcConditions(params, productListId, customer_id, product_id, department_id, finishingMethod_id, distributionPoint_id);
		return (int) StatementHelper.longValue(0, "select sum(DV.AMOUNT) " + DV_FROM + where + SHORTAGE_OR_REJECTED, params.toArray());
	}

	/** The variation with its product, size and finishing method loaded; null when there is none. */
	@Override
	public DeliveryVariations loadAdditionalInfoDeliveryVariations(final long deliveryVariationId) throws ServerArchipelException {
		DeliveryVariations dv = first(selectRows("where DV.DELIVERYVARIATIONS_ID = ?", deliveryVariationId));
		if (dv != null) {
			genericLoadInfo(dv.getProduct());
			if (dv.getSizeDefinition() != null) {
				genericLoadInfo(dv.getSizeDefinition());
			}
			if (dv.getFinishingMethod() != null) {
				genericLoadInfo(dv.getFinishingMethod());
			}
		}
		return dv;
	}

	@Override
	public void updateDeliveryVariationsForWebOrder(final long webOrderId, final long deliveryVariationId) throws ServerArchipelException {
		executeSql("update DELIVERYVARIATIONS set WEBORDER_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where DELIVERYVARIATIONS_ID = ?", webOrderId, getSysUserID(),
				StatementHelper.now(), deliveryVariationId);
	}

	@Override
	public boolean isShortageAndRejectedDeliveryVariationsPLPC(final long customer_id, final long product_id, final long department_id,
			final long distributionPoint_id) throws ServerArchipelException {
		List<Object> params = new ArrayList<Object>();
		// -1 switches the product list and finishing method filters off.
		StringBuilder where = plpcConditions(params, -1, customer_id, product_id, department_id, -1, distributionPoint_id);
		return StatementHelper.longValue(0, "select count(*) " + DV_FROM + where + SHORTAGE_OR_REJECTED, params.toArray()) > 0;
	}

	/** Per packing note that caused outstanding shortages or rejected counts (its ID, Long), their amount (Integer). */
	@Override
	public HashMap getShortageAndRejectedPackingNotesFromDeliveryVariationsPLPC(final long customer_id, final long product_id, final long department_id,
			final long distributionPoint_id) throws ServerArchipelException {
		List<Object> params = new ArrayList<Object>();
		StringBuilder where = plpcConditions(params, -1, customer_id, product_id, department_id, -1, distributionPoint_id);
		HashMap<Long, Integer> perNote = new HashMap<Long, Integer>();
		for (long[] row : selectPairs("select DV.CAUSENOTE_ID, sum(DV.AMOUNT) " + DV_FROM + where + SHORTAGE_OR_REJECTED
				+ "and DV.CAUSENOTE_ID is not null group by DV.CAUSENOTE_ID", params.toArray())) {
			// The sum is narrowed to int, so a sum outside the int range wraps.
			perNote.put(row[0], (int) row[1]);
		}
		return perNote;
	}

	/** The given variations per packing note line, keyed "productID*sizeDefinitionID*finishingMethodID". */
	@Override
	public HashMap<String, List<DeliveryVariations>> getAllForPackingNoteLine(final ArrayList deliveryVariations) throws ServerArchipelException {
		HashMap<String, List<DeliveryVariations>> perLine = new HashMap<String, List<DeliveryVariations>>();
		for (Object o : deliveryVariations) {
			DeliveryVariations dv = (DeliveryVariations) o;
			// Missing size or finishing method shows as -1, e.g. "15*-1*3". Within a line,
			// variations keep the order of the given list, and the map's keys have no order. A
			// variation without a product fails here.
			String key = dv.getProduct().getID() + "*" + idOf(dv.getSizeDefinition()) + "*" + idOf(dv.getFinishingMethod());
			List<DeliveryVariations> line = perLine.get(key);
			if (line == null) {
				line = new ArrayList<DeliveryVariations>();
				perLine.put(key, line);
			}
			line.add(dv);
		}
		return perLine;
	}

	/** As getCollection(criteria, ...), in the order of the load optimiser: by route and stop. */
	@Override
	public ArrayList getAllDeliveryVariationssLoadOpt(final SelectionCriteria selectionCriteria, final boolean isProcessed, final boolean isNotProcessed,
			final boolean isStockCount) throws ServerArchipelException {
		String condition = processedCondition(isProcessed, isNotProcessed, isStockCount);
		// ROUTE_ID and STOP_ID order the rows but are not read into the variations.
		return condition == null ? new ArrayList<DeliveryVariations>() : selectWhere(selectionCriteria, condition, "ROUTE_ID, STOP_ID, DELIVERYVARIATIONS_ID");
	}

	/** Sets the given variations that are on no packing note processed. */
	@Override
	public void updateProcessedDVNotOnPN(ArrayList deliveryVariations) throws ServerArchipelException {
		for (Object o : deliveryVariations) {
			DeliveryVariations dv = (DeliveryVariations) o;
			executeSql("update DELIVERYVARIATIONS set PROCESSED = 'Y', SYSTEMUSER_ID = ?, TIMESTAMP = ? where DELIVERYVARIATIONS_ID = ? and PACKINGNOTE_ID is null",
					getSysUserID(), StatementHelper.now(), dv.getID());
			// The object is marked processed even when its row was on a packing note and so was
			// not updated.
			dv.setProcessed(true);
		}
	}

	/** Approves (doApprove) or rejects the stock counts of the distribution point on the counting date, noting the user. */
	@Override
	public void approveScrutiny(DistributionPoint distributionPoint, Date stockCountingDate, boolean doApprove, String user) throws ServerArchipelException {
		// Every stock count of the point on that date gets the status, processed or not.
		executeSql("update DELIVERYVARIATIONS set SCRUTINYSTATUS = ?, CHANGEDBY = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where DISTRIBUTIONPOINT_ID = ? "
				+ "and DELIVERYDATE = ? and ORIGIN = " + ORIGIN_STOCK_COUNT, doApprove ? SCRUTINY_APPROVED : SCRUTINY_REJECTED, user, getSysUserID(), StatementHelper.now(),
				distributionPoint.getID(), stockCountingDate);
	}

	/**
	 * The outstanding variations after today of the distribution point (dpaId), department, product and customer (each
	 * when > 0). A variation holds no number of a product list.
	 */
	@Override
	public ArrayList getFutureAdjustments(long dpaId, long departmentId, long productId, long customerId, int productListNumber)
			throws ServerArchipelException {
		List<Object> params = new ArrayList<Object>();
		StringBuilder where = new StringBuilder("where " + NOT_PROCESSED + "and DV.DELIVERYDATE > ? ");
		params.add(StatementHelper.today());
		addOwnerConditions(where, params, dpaId, departmentId, customerId);
		addCondition(where, params, productId > 0, "and DV.PRODUCT_ID = ? ", productId);
		where.append("order by DV.DELIVERYDATE, DV.DELIVERYVARIATIONS_ID");
		return selectRows(where.toString(), params.toArray());
	}

	@Override
	public boolean areProcessedSoilForBagTag(long distributionPointId, Date deliveryfromDate) throws ServerArchipelException {
		// Only processed soil counts from the date on count.
		return StatementHelper.longValue(0, "select count(*) from DELIVERYVARIATIONS where DISTRIBUTIONPOINT_ID = ? and DELIVERYDATE >= ? and PROCESSED = 'Y' and ORIGIN = "
				+ ORIGIN_SOIL_COUNT, distributionPointId, deliveryfromDate) > 0;
	}

	/** Puts the outstanding variations of the distribution point up to the date on the route. */
	@Override
	public void updateDeliveryVariationsForLoadOptimizer(final Date dateInclude, final long distributionPointId, final long routeId)
			throws ServerArchipelException {
		// The date is inclusive, and every outstanding variation of the point up to it gets the
		// route.
		executeSql("update DELIVERYVARIATIONS set ROUTE_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where DISTRIBUTIONPOINT_ID = ? and DELIVERYDATE <= ? "
				+ "and PROCESSED = 'N'", routeId, getSysUserID(), StatementHelper.now(), distributionPointId, dateInclude);
	}

	/** The earliest delivery date of the packing notes that caused the variations on the packing note; null when none. */
	@Override
	public Date getCauseNoteDeliveryDate(final long packingNoteId) throws ServerArchipelException {
		Date date = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// min() always yields one row, holding NULL when no variation on the packing note has
			// a cause note, and getDate then gives null.
			stmt = Transaction.getConnection().prepareStatement("select min(PN.DELIVERYDATE) from DELIVERYVARIATIONS DV "
					+ "join PACKINGNOTE PN on PN.PACKINGNOTE_ID = DV.CAUSENOTE_ID where DV.PACKINGNOTE_ID = ?");
			StatementHelper.bind(stmt, 1, packingNoteId);
			rs = stmt.executeQuery();
			if (rs.next()) {
				date = rs.getDate(1);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return date;
	}

	/**
	 * The customer's outstanding amount in the delivery period (of the department, product, product list, route,
	 * each when > 0).
	 */
	@Override
	public int getQuantityOutstandingDeliveryVariationsPerDP(long customerId, long departmentDimension1Id, long productId, long productListId,
			Date deliveryDateFrom, Date deliveryDateTo, int routeId) throws ServerArchipelException {
		List<Object> params = new ArrayList<Object>();
		StringBuilder where = plpcConditions(params, productListId, customerId, productId, departmentDimension1Id, -1, -1);
		addCondition(where, params, true, "and DV.DELIVERYDATE >= ? ", deliveryDateFrom);
		addCondition(where, params, true, "and DV.DELIVERYDATE <= ? ", deliveryDateTo);
		addCondition(where, params, routeId > 0, "and DV.ROUTE_ID = ? ", routeId);
		return (int) StatementHelper.longValue(0, "select sum(DV.AMOUNT) " + DV_FROM + where, params.toArray());
	}

	// the outstanding variations on no packing note of the clean count's product at its distribution point up to its date
	private String cleanCountCondition(List<Object> params, CleanCountDelivery ccd) {
		String where = itemFilter(params, ccd.getDistributionPoint().getID(), ccd.getProduct().getID(), idOf(ccd.getSizeDefinition()),
				idOf(ccd.getFinishingMethod())) + "and DV.DELIVERYDATE <= ? and DV.PROCESSED = 'N' and DV.PACKINGNOTE_ID is null ";
		params.add(ccd.getDeliveryDate());
		return where;
	}

	@Override
	public int getAmountForAddToCCDPackingNoteLines(CleanCountDelivery ccd) throws ServerArchipelException {
		List<Object> params = new ArrayList<Object>();
		return (int) StatementHelper.longValue(0, "select sum(DV.AMOUNT) from DELIVERYVARIATIONS DV where " + cleanCountCondition(params, ccd), params.toArray());
	}

	/** Puts the outstanding variations that the clean count delivers on the packing note, processed. */
	@Override
	public void updateDVForCleanCountDeliveries(CleanCountDelivery ccd, long packingNoteId) throws ServerArchipelException {
		List<Object> params = new ArrayList<Object>();
		// The packing note, user and time must come first, in the order of the set clause, before
		// the condition's own parameters.
		params.add(packingNoteId);
		params.add(getSysUserID());
		params.add(StatementHelper.now());
		String where = cleanCountCondition(params, ccd);
		executeSql("update DELIVERYVARIATIONS DV set PACKINGNOTE_ID = ?, PROCESSED = 'Y', SYSTEMUSER_ID = ?, TIMESTAMP = ? where " + where, params.toArray());
	}

	/** The outstanding variations of the customer's product of the product list are processed by the business unit. */
	@Override
	public void updateRentBusinessUnitFromPLPC(ProductListPerCustomer plpc, long businessUnitId) throws ServerArchipelException {
		// The parameters bind in order: the business unit, user and time, then the product list
		// line for OF_PLPC, then its customer for the subquery.
		executeSql("update DELIVERYVARIATIONS DV set PROCESSINGBUSINESSUNIT_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where DV.PROCESSED = 'N' and "
				+ OF_PLPC + "and DV.DISTRIBUTIONPOINT_ID in (select DP.DISTRIBUTIONPOINT_ID from DISTRIBUTIONPOINT DP join DEPARTMENT D "
				+ "on D.DEPARTMENT_ID = DP.DEPARTMENT_ID where D.CUSTOMER_ID = ?)", businessUnitId, getSysUserID(), StatementHelper.now(), plpc.getID(), plpc.getCustomerID());
	}

	/**
	 * The packing note (the latest) that the customer's variations of the distribution point and department (each when
	 * > 0) on the delivery date are on; -1 when none.
	 */
	@Override
	public long getPNForAddToExisting(long customerId, long distributionPointId, long departmentId, Date deliveryDate) throws ServerArchipelException {
		List<Object> params = new ArrayList<Object>();
		StringBuilder where = new StringBuilder("where DV.DELIVERYDATE = ? and DV.PACKINGNOTE_ID is not null ");
		params.add(deliveryDate);
		addOwnerConditions(where, params, distributionPointId, departmentId, customerId);
		// "Latest" means the highest packing note ID. Processed and outstanding variations both
		// count.
		List<Long> ids = StatementHelper.longs("select DV.PACKINGNOTE_ID " + DV_FROM + where + "order by DV.PACKINGNOTE_ID desc", params.toArray());
		return ids.isEmpty() ? -1 : ids.get(0);
	}

	/** The processed variations of the stop delivered on or after the date leave the stop that moved. */
	@Override
	public void updateProcessedDeliveryVariationsForMoveStop(final long stopId, final Date deliveryDate) throws ServerArchipelException {
		// Only processed rows leave the stop. Outstanding ones are moved to the new date by
		// updateNotProcessedDeliveryVariationsForMoveStop.
		executeSql("update DELIVERYVARIATIONS set STOP_ID = null, SYSTEMUSER_ID = ?, TIMESTAMP = ? where STOP_ID = ? and PROCESSED = 'Y' and DELIVERYDATE >= ?",
				getSysUserID(), StatementHelper.now(), stopId, deliveryDate);
	}

	/** The outstanding variations of the stop on the old delivery date move to the new one. */
	@Override
	public void updateNotProcessedDeliveryVariationsForMoveStop(final long stopId, final Date oldDeliveryDate, final Date newDeliveryDate)
			throws ServerArchipelException {
		// Only rows exactly on the old date move.
		executeSql("update DELIVERYVARIATIONS set DELIVERYDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where STOP_ID = ? and DELIVERYDATE = ? and PROCESSED = 'N'",
				newDeliveryDate, getSysUserID(), StatementHelper.now(), stopId, oldDeliveryDate);
	}

	/** Whether a negative variation is on the packing note (PackingAssistantMobileWS passes the packing note's ID). */
	@Override
	public boolean isNegativeDeliveryVariationLinkedToPN(long packingNoteId) throws ServerArchipelException {
		return StatementHelper.longValue(0, "select count(*) from DELIVERYVARIATIONS where PACKINGNOTE_ID = ? and AMOUNT < 0", packingNoteId) > 0;
	}

	/** The outstanding issue from the pool (origin 6), on no packing note, of the product at the point on the date; null when none. */
	@Override
	public DeliveryVariations getDeliveryVariationsForIssuePool(final long distributionPoint_id, final long productId, final long sizeDefinitionId,
			final long finishingMethodId, final Date deliveryFromDate) throws ServerArchipelException {
		List<Object> params = new ArrayList<Object>();
		String where = "where " + itemFilter(params, distributionPoint_id, productId, sizeDefinitionId, finishingMethodId) + "and DV.DELIVERYDATE = ? and "
				+ NOT_PROCESSED + "and DV.ORIGIN = " + ORIGIN_ISSUE_POOL + " and DV.PACKINGNOTE_ID is null order by DV.DELIVERYVARIATIONS_ID";
		params.add(deliveryFromDate);
		return first(selectRows(where, params.toArray()));
	}

	/** The outstanding variations of the product that the conversion starting on the date phases out (delivered from it on). */
	@Override
	public ArrayList<DeliveryVariations> getNotProcessedDeliveryVariationsForConversion(final long distributionPoint_id, final long productId,
			final long sizeDefinitionId, final long finishingMethodId, final Date conversionStartDate) throws ServerArchipelException {
		List<Object> params = new ArrayList<Object>();
		String where = "where " + itemFilter(params, distributionPoint_id, productId, sizeDefinitionId, finishingMethodId) + "and DV.DELIVERYDATE >= ? and "
				+ NOT_PROCESSED + "order by DV.DELIVERYDATE, DV.DELIVERYVARIATIONS_ID";
		params.add(conversionStartDate);
		return selectRows(where, params.toArray());
	}

	@Override
	public void deleteDeliveryVariations(final long deliveryVariationId) throws ServerArchipelException {
		remove(deliveryVariationId);
	}

	/** The earliest delivery date of an outstanding negative variation of the product up to the date; null when none. */
	@Override
	public Date getOldestNegativeDeliveryVariationDate(final long distributionPointId, final long productId, final long sizeDefinitionId,
			final long finishingMethodId, final Date deliveryToDate) throws ServerArchipelException {
		List<Object> params = new ArrayList<Object>();
		String where = "where " + itemFilter(params, distributionPointId, productId, sizeDefinitionId, finishingMethodId) + "and DV.DELIVERYDATE <= ? and "
				+ NOT_PROCESSED + "and DV.AMOUNT < 0 order by DV.DELIVERYDATE";
		params.add(deliveryToDate);
		DeliveryVariations oldest = first(selectRows(where, params.toArray()));
		return oldest == null ? null : oldest.getDeliveryDate();
	}

	/** The amount of all variations, processed or not, of the product in the delivery period. */
	@Override
	public long getAllDVAmountInInterval(final long distributionPoint_id, final long productId, final long sizeDefinitionId, final long finishingMethodId,
			final Date deliveryFromDate, final Date deliveryToDate) throws ServerArchipelException {
		List<Object> params = new ArrayList<Object>();
		String sql = "select sum(DV.AMOUNT) from DELIVERYVARIATIONS DV where " + itemFilter(params, distributionPoint_id, productId, sizeDefinitionId,
				finishingMethodId) + "and DV.DELIVERYDATE >= ? and DV.DELIVERYDATE <= ?";
		params.add(deliveryFromDate);
		params.add(deliveryToDate);
		// The sum is returned as a long, without narrowing.
		return StatementHelper.longValue(0, sql, params.toArray());
	}

	/** The outstanding amount of the product at the point on the delivery date. */
	@Override
	public int getAllOutstandingDeliveryVariationsForDeliveryDate(final long distributionPoint_id, final long productId, final long sizeDefinitionId,
			final long finishingMethodId, final Date deliveryDate) throws ServerArchipelException {
		List<Object> params = new ArrayList<Object>();
		String sql = "select sum(DV.AMOUNT) from DELIVERYVARIATIONS DV where " + itemFilter(params, distributionPoint_id, productId, sizeDefinitionId,
				finishingMethodId) + "and DV.DELIVERYDATE = ? and " + NOT_PROCESSED;
		params.add(deliveryDate);
		return (int) StatementHelper.longValue(0, sql, params.toArray());
	}

	@Override
	public boolean doPackingNotesHaveDeliveryVariations(final List<Long> packingnoteIds) throws ServerArchipelException {
		if (packingnoteIds == null || packingnoteIds.isEmpty()) {
			return false;
		}
		// An empty list returns false before any statement, since "in ()" is no valid SQL.
		return StatementHelper.longValue(0, "select count(*) from DELIVERYVARIATIONS where PACKINGNOTE_ID in (" + getParams(packingnoteIds.size()) + ")",
				packingnoteIds.toArray()) > 0;
	}

	/** Sets the outstanding variations that are on a packing note processed at the time, by the user. */
	@Override
	public void updateDeliveryVariationsAsProcessed(Date processedAt, long userId) throws ServerArchipelException {
		// Applies to every outstanding variation in the table that is on a packing note, for all
		// distribution points.
		executeSql("update DELIVERYVARIATIONS set PROCESSED = 'Y', PROCESSEDAT = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where PROCESSED = 'N' "
				+ "and PACKINGNOTE_ID is not null", processedAt, userId, StatementHelper.now());
	}

	/**
	 * What is left of the quantity over whole bundles of the customer's product (the custom bundle size of its product
	 * list active today); 0 without a bundle size.
	 */
	@Override
	public int getBundleQtyRemainderForDeliverVariation(DTODistributionPointProduct dpp, int originalQty) throws ServerArchipelException {
		Date today = StatementHelper.today();
		// A list counts from DATEACTIVE inclusive up to DATEINACTIVE exclusive.
		long bundleSize = StatementHelper.longValue(0, "select max(PLPC.CUSTOMBUNDLESIZE) from PRODUCTLISTPERCUSTOMER PLPC join DEPARTMENT D on D.CUSTOMER_ID = PLPC.CUSTOMER_ID "
				+ "join DISTRIBUTIONPOINT DP on DP.DEPARTMENT_ID = D.DEPARTMENT_ID where DP.DISTRIBUTIONPOINT_ID = ? and PLPC.PRODUCT_ID = ? "
				+ "and PLPC.SIZEDEFINITION_ID = ? and PLPC.FINISHINGMETHOD_ID = ? and PLPC.DATEACTIVE <= ? and PLPC.DATEINACTIVE > ?",
				dpp.getDistributionPointID(), dpp.getProductID(), dpp.getSizeDefinitionID(), dpp.getFinishingMethodID(), today, today);
		// Example: 23 pieces with bundles of 10 leave 3. The sign follows the quantity, so -23
		// gives -3. With several active lists the largest bundle size is used, and a list inactive
		// from today on no longer counts.
		return bundleSize > 0 ? (int) (originalQty % bundleSize) : 0;
	}

	@Override
	public boolean existsProcessedDVsForWebOrderLines(long webOrderId) throws ServerArchipelException {
		// Processed rows only; outstanding ones do not count.
		return StatementHelper.longValue(0, "select count(*) from DELIVERYVARIATIONS where WEBORDER_ID = ? and PROCESSED = 'Y'", webOrderId) > 0;
	}

	/** Deletes the outstanding variations of the web order. */
	@Override
	public void deleteDeliveryVariationsLinkedToWebOrder(long webOrderId) throws ServerArchipelException {
		// Processed variations of the web order stay.
		executeSql("delete from DELIVERYVARIATIONS where WEBORDER_ID = ? and PROCESSED = 'N'", webOrderId);
	}

	/**
	 * Stores the variation over the outstanding one with its key (getUnique), with the variation's amount when
	 * keepAmount, else with the two amounts added; creates it when there is none.
	 */
	@Override
	public void createOrStoreDV(DeliveryVariations dv, boolean keepAmount) throws ServerArchipelException {
		// The match excludes dv's own ID, so a dv that is already stored is not found as its own
		// duplicate.
		long existingID = getUnique(dv);
		if (existingID <= 0) {
			// The ID is reset to 0 so that create gives dv a new ID rather than keeping one that
			// matched nothing.
			dv.setID(0);
			create(dv);
			return;
		}
		// The row is read again in full, since getUnique gives only its ID.
		DeliveryVariations existing = first(selectRows("where DV.DELIVERYVARIATIONS_ID = ?", existingID));
		dv.setID(existingID);
		// dv takes the stored row's user and timestamp before it is written over that row. All of
		// dv's other fields replace the stored ones, not just the amount.
		dv.setSystemUserID(existing.getSystemUserID());
		dv.setTimestamp(existing.getTimestamp());
		if (!keepAmount) {
			// Example: a stored amount of 5 and a dv amount of 3 give 8. With keepAmount the
			// result is 3.
			dv.setAmount(existing.getAmount() + dv.getAmount());
		}
		store(dv);
	}

	/**
	 * Merges the variation into the outstanding one with its key when there is one (its amount replaced by the
	 * variation's with replaceAmount, else the two added) and deletes the variation; else stores it.
	 */
	@Override
	public void updateOtherDVAmountAndDeleteDVORStoreDV(DeliveryVariations currentDV, boolean replaceAmount) throws ServerArchipelException {
		long otherID = getUnique(currentDV);
		// Without a match, the current variation is only stored and nothing is removed.
		if (otherID <= 0) {
			store(currentDV);
			return;
		}
		DeliveryVariations other = first(selectRows("where DV.DELIVERYVARIATIONS_ID = ?", otherID));
		// Example: other 5 and current 3 give 8, or 3 with replaceAmount. The other row is stored
		// before the current one is removed.
		other.setAmount(replaceAmount ? currentDV.getAmount() : other.getAmount() + currentDV.getAmount());
		store(other);
		remove(currentDV.getID());
	}

	/**
	 * The customer's outstanding variations processed by the business unit that the customer leaves go to the one that
	 * takes it over, with the internal processing business unit when one is given (> 0); as TransferCustomerProcedures
	 * passes them.
	 */
	@Override
	public void updateNotProcessedDeliveryVariationsForTransferCustomer(long customerId, long fromBusinessUnitId, long toBusinessUnitId,
			long internalBusinessUnitId) throws ServerArchipelException {
		List<Object> params = new ArrayList<Object>();
		// The optional internal business unit goes in between, so that its parameter sits where
		// its "?" sits in the set list.
		params.add(toBusinessUnitId);
		String internal = "";
		if (internalBusinessUnitId > 0) {
			internal = "INTERNALBUSINESSUNIT_ID = ?, ";
			params.add(internalBusinessUnitId);
		}
		params.add(getSysUserID());
		params.add(StatementHelper.now());
		params.add(fromBusinessUnitId);
		params.add(customerId);
		executeSql("update DELIVERYVARIATIONS set PROCESSINGBUSINESSUNIT_ID = ?, " + internal + "SYSTEMUSER_ID = ?, TIMESTAMP = ? "
				+ "where PROCESSINGBUSINESSUNIT_ID = ? and PROCESSED = 'N' and DISTRIBUTIONPOINT_ID in (select DP.DISTRIBUTIONPOINT_ID "
				+ "from DISTRIBUTIONPOINT DP join DEPARTMENT D on D.DEPARTMENT_ID = DP.DEPARTMENT_ID where D.CUSTOMER_ID = ?)", params.toArray());
	}

	// ---------------------------------------------------------------- reading and running statements

	private static long idOf(PersistentObject po) {
		// -1 for a missing link, so the "> 0" filters leave it out.
		return po == null ? -1 : po.getID();
	}

	// the variation's distribution point, product, size and finishing method (alias DV)
	private static String itemFilter(List<Object> params, DeliveryVariations dv) {
		return itemFilter(params, dv.getDistributionPoint().getID(), dv.getProduct().getID(), idOf(dv.getSizeDefinition()), idOf(dv.getFinishingMethod()));
	}

	// the distribution point and product, and the size and finishing method when > 0 (alias DV); adds the parameters
	private static String itemFilter(List<Object> params, long distributionPointId, long productId, long sizeDefinitionId, long finishingMethodId) {
		StringBuilder where = new StringBuilder("DV.DISTRIBUTIONPOINT_ID = ? and DV.PRODUCT_ID = ? ");
		params.add(distributionPointId);
		params.add(productId);
		addCondition(where, params, sizeDefinitionId > 0, "and DV.SIZEDEFINITION_ID = ? ", sizeDefinitionId);
		addCondition(where, params, finishingMethodId > 0, "and DV.FINISHINGMETHOD_ID = ? ", finishingMethodId);
		return where.toString();
	}

	// the COLUMNS from column 1 on
	private static DeliveryVariations readRow(ResultSet rs, DeliveryVariations dv) throws SQLException {
		int index = 1;
		dv.setID(rs.getLong(index++));
		dv.setDistributionPoint(new DistributionPoint(rs.getLong(index++)));
		dv.setProduct(new Product(rs.getLong(index++)));
		// getLong gives 0 for NULL, so wasNull must be asked right after each read to tell a NULL
		// link from an ID. Columns are read by position, so this works both for the DV-prefixed
		// list of selectRows and for the bare COLUMNS of LOAD and selectWhere. The last read uses
		// index without ++ because nothing follows it.
		long id = rs.getLong(index++);
		dv.setSizeDefinition(rs.wasNull() ? null : new SizeDefinition(id));
		id = rs.getLong(index++);
		dv.setFinishingMethod(rs.wasNull() ? null : new FinishingMethod(id));
		dv.setDeliveryDate(rs.getDate(index++));
		dv.setAmount(rs.getInt(index++));
		dv.setFixedAmount("Y".equals(rs.getString(index++)));
		dv.setProcessed("Y".equals(rs.getString(index++)));
		dv.setOrigin(rs.getInt(index++));
		id = rs.getLong(index++);
		dv.setPackingNote(rs.wasNull() ? null : new PackingNote(id));
		id = rs.getLong(index++);
		dv.setCauseNote(rs.wasNull() ? null : new PackingNote(id));
		dv.setReference(rs.getString(index++));
		dv.setUpdateRentQty("Y".equals(rs.getString(index++)));
		dv.setSoilCountSubType(rs.getInt(index++));
		id = rs.getLong(index++);
		dv.setReasonCode(rs.wasNull() ? null : new ReasonCode(id));
		id = rs.getLong(index++);
		dv.setAdjustmentReason(rs.wasNull() ? null : new ReasonCode(id));
		dv.setPrice(rs.getDouble(index++));
		dv.setBillingMethod(rs.getInt(index++));
		dv.setEndDate(rs.getDate(index++));
		id = rs.getLong(index++);
		dv.setProcessingBusinessUnit(rs.wasNull() ? null : new BusinessUnit(id));
		id = rs.getLong(index++);
		dv.setInternalBusinessUnit(rs.wasNull() ? null : new BusinessUnit(id));
		dv.setScrutinyStatus(rs.getInt(index++));
		dv.setChargeStartDate(rs.getDate(index++));
		dv.setAddToExistingPN("Y".equals(rs.getString(index++)));
		id = rs.getLong(index++);
		dv.setProductConversionCPL(rs.wasNull() ? null : new ProductConversionCPL(id));
		id = rs.getLong(index++);
		dv.setWebOrderLine(rs.wasNull() ? null : new InternetOrderLine(id));
		id = rs.getLong(index++);
		dv.setPlantDepartment(rs.wasNull() ? null : new PlantDepartment(id));
		dv.setSystemUserID(rs.getLong(index++));
		dv.setTimestamp(rs.getTimestamp(index));
		return dv;
	}

	/**
	 * null for no rows. Without an order by in the query, which of several rows comes first is up
	 * to the database.
	 */
	private static DeliveryVariations first(List<DeliveryVariations> rows) {
		return rows.isEmpty() ? null : rows.get(0);
	}

	// the variations that the condition (after DV_FROM: DV, DP, D) selects
	private ArrayList<DeliveryVariations> selectRows(String where, Object... params) throws ServerArchipelException {
		// The where text may refer to DV, DP and D. Because DV_FROM uses inner joins, a variation
		// whose distribution point or department row is missing is never returned here, although
		// LOAD and selectWhere would still find it.
		return queryList("select " + DV_COLUMNS + DV_FROM + where, rs -> readRow(rs, new DeliveryVariations()), params);
	}

	private ArrayList<DeliveryVariations> selectWhere(SelectionCriteria sc, String condition) throws ServerArchipelException {
		return selectWhere(sc, condition, "DELIVERYDATE, DELIVERYVARIATIONS_ID");
	}

	// the variations that the criteria (on DELIVERYVARIATIONS' columns) and the condition select
	private ArrayList<DeliveryVariations> selectWhere(SelectionCriteria sc, String condition, String orderBy) throws ServerArchipelException {
		ArrayList<DeliveryVariations> rows = new ArrayList<DeliveryVariations>();
		String sqlWhere = sc == null ? null : getSQLWhere(sc);
		// The criteria text is put in parentheses so that an "or" inside it cannot escape the
		// "and" with the condition. Only the criteria are bound, from index 1, so a condition
		// passed here must carry no "?" of its own. This query has no alias, so criteria and
		// condition must use bare column names, never DV, DP or D.
		String where = sqlWhere == null ? condition : condition == null ? sqlWhere : "(" + sqlWhere + ") and " + condition;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement("select " + COLUMNS + " from DELIVERYVARIATIONS" + (where == null ? "" : " where " + where)
					+ " order by " + orderBy);
			if (sqlWhere != null) {
				doBindVariables(stmt, sc);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				rows.add(readRow(rs, new DeliveryVariations()));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return rows;
	}

	// the rows of two numbers that the statement selects
	private List<long[]> selectPairs(String sql, Object... params) throws ServerArchipelException {
		// getLong gives 0 for a NULL value.
		return queryList(sql, rs -> new long[] { rs.getLong(1), rs.getLong(2) }, params);
	}

}
