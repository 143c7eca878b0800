package obvatia.dal.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.DTORentAmountPLPCCustomerInput;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.RentalQuantityAdjustment;
import obvatia.bl.customer.RentalQuantityAdjustmentDTO;
import obvatia.bl.customer.StandardDeliveryLine;
import obvatia.bl.customer.serviceevent.SECRentalQtyAdjustment;
import obvatia.bl.customer.serviceevent.ServiceEventCharge;
import obvatia.bl.garment.ReasonCode;
import obvatia.dal.DbUtils;
import obvatia.dal.PDPOChild;
import obvatia.dal.Transaction;
import obvatia.dal.StatementHelper;
import obvatia.dal.customer.serviceevent.IPDSECRentalQtyAdjustment;
import obvatia.dal.customer.serviceevent.IPDServiceEventCharge;
import obvatia.dto.DTOTwoIntegers;
import obvatia.dto.contract.DTOProductListPerCustomer;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSCalendar;
import obvatia.util.ABSDateUtils;
import obvatia.util.SelectionCriteria;

import java.io.FileWriter;
import java.io.IOException;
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
 * PDRentalQuantityAdjustment: the rental quantity adjustments (RENTALQTYADJUSTMENT) of the product lists of the
 * distribution points (PRODUCTLISTPERDISTRIBPOINT, the parent). The quantity that a distribution point rents of a
 * product on a date is the sum of the quantities of its adjustments dated on or before it. The customer of an
 * adjustment is the one of the department of its distribution point, and its cost center the distribution
 * point's, as PDSECRentalQtyAdjustment joins them; a packing note that caused an adjustment stands in its REMARK,
 * as DeliveryNoteCanceller looks it up.
 */
@Repository
public final class PDRentalQuantityAdjustment extends PDPOChild<RentalQuantityAdjustment> implements IPDRentalQuantityAdjustment {

	private static final String COLUMNS = "RENTALQTYADJUSTMENT_ID, PRODUCTLISTPERDISTRIBPOINT_ID, ADJUSTMENTDATE, QUANTITY, REASONCODE_ID, "
			+ "DELIVERYVARIATIONS_ID, REMARK, MOUNTINGORDER_ID, INVOICEHEADER_ID, ORIGIN, SAMPLEITEM, CUSTOMEROWNED, SYSTEMUSER_ID, TIMESTAMP";
	private static final String RQA_COLUMNS = "RQA." + COLUMNS.replace(", ", ", RQA.") + " ";
	private static final String RQA_FROM = "from RENTALQTYADJUSTMENT RQA "
			+ "join PRODUCTLISTPERDISTRIBPOINT PLPD on PLPD.PRODUCTLISTPERDISTRIBPOINT_ID = RQA.PRODUCTLISTPERDISTRIBPOINT_ID "
			+ "join DISTRIBUTIONPOINT DP on DP.DISTRIBUTIONPOINT_ID = PLPD.DISTRIBUTIONPOINT_ID "
			+ "join DEPARTMENT D on D.DEPARTMENT_ID = DP.DEPARTMENT_ID ";
	// the product, size and finishing method of the product list of the customer (a bound PRODUCTLISTPERCUSTOMER_ID)
	private static final String OF_PLPC = "exists (select 1 from PRODUCTLISTPERCUSTOMER PLPC where PLPC.PRODUCTLISTPERCUSTOMER_ID = ? "
			+ "and PLPC.PRODUCT_ID = PLPD.PRODUCT_ID and PLPC.SIZEDEFINITION_ID = PLPD.SIZEDEFINITION_ID "
			+ "and PLPC.FINISHINGMETHOD_ID = PLPD.FINISHINGMETHOD_ID) ";
	// the type of service event charge of a rental quantity adjustment, and its status before it is invoiced
	// (PDSECRentalQtyAdjustment.getServiceEventChargeRQAForInvoice)
	private static final int CHARGE_TYPE_RQA = 1;
	private static final int CHARGE_STATUS_OPEN = 0;
	private static final int DAYS_IN_WEEK = 7;

	private IPDServiceEventCharge pdServiceEventCharge;
	private IPDSECRentalQtyAdjustment pdSECRentalQtyAdjustment;

	public PDRentalQuantityAdjustment() {
		CREATE = "insert into RENTALQTYADJUSTMENT (" + COLUMNS + ") values (" + getParams(14) + ")";
		STORE = "update RENTALQTYADJUSTMENT set PRODUCTLISTPERDISTRIBPOINT_ID = ?, ADJUSTMENTDATE = ?, QUANTITY = ?, REASONCODE_ID = ?, "
				+ "DELIVERYVARIATIONS_ID = ?, REMARK = ?, MOUNTINGORDER_ID = ?, INVOICEHEADER_ID = ?, ORIGIN = ?, SAMPLEITEM = ?, CUSTOMEROWNED = ?, "
				+ "SYSTEMUSER_ID = ?, "
				+ "TIMESTAMP = ? where RENTALQTYADJUSTMENT_ID = ?";
		LOAD = "select " + COLUMNS + " from RENTALQTYADJUSTMENT where RENTALQTYADJUSTMENT_ID = ?";
		REMOVE = "delete from RENTALQTYADJUSTMENT where RENTALQTYADJUSTMENT_ID = ?";
		REMOVE_ALL = "delete from RENTALQTYADJUSTMENT where PRODUCTLISTPERDISTRIBPOINT_ID = ?";
		LOCK_AND_GET_UPD_INFO = "select SYSTEMUSER_ID, TIMESTAMP from RENTALQTYADJUSTMENT where RENTALQTYADJUSTMENT_ID = ? for update";
	}

	// ---------------------------------------------------------------- rows of a product list of a distribution point

	@Override
	protected long getParentID(PersistentObject po) {
		return ((RentalQuantityAdjustment) po).getProductListPerDistribPointID();
	}

	@Override
	protected String getErrorMessage(PersistentObject po) {
		RentalQuantityAdjustment rqa = (RentalQuantityAdjustment) po;
		return "Rental quantity adjustment " + rqa.getID() + " of product list per distribution point " + rqa.getProductListPerDistribPointID();
	}

	@Override
	protected long create(PreparedStatement stmt, long parentID, RentalQuantityAdjustment po, long sysUserID) throws Exception {
		long id = getTableNextID(Transaction.getConnection(), "RENTALQTYADJUSTMENT");
		po.setID(id);
		po.setProductListPerDistribPointID(parentID);
		stmt.setLong(1, id);
		bindValues(stmt, 2, po, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	protected void store(PreparedStatement stmt, long parentID, RentalQuantityAdjustment po, long sysUserID) throws Exception {
		po.setProductListPerDistribPointID(parentID);
		int index = bindValues(stmt, 1, po, sysUserID);
		stmt.setLong(index, po.getID());
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	// the columns after the ID, in the order of CREATE and STORE
	private int bindValues(PreparedStatement stmt, int index, RentalQuantityAdjustment po, long sysUserID) throws SQLException {
		stmt.setLong(index++, po.getProductListPerDistribPointID());
		stmt.setDate(index++, po.getAdjustmentDate());
		stmt.setInt(index++, po.getQuantity());
		setIDOrNull(stmt, index++, po.getReasonCode() == null ? 0 : po.getReasonCode().getID());
		setIDOrNull(stmt, index++, po.getDeliveryVariationsID());
		stmt.setString(index++, po.getRemark());
		setIDOrNull(stmt, index++, po.getMountingOrderID());
		setIDOrNull(stmt, index++, po.getInvoiceHeaderID());
		stmt.setInt(index++, po.getOrigin());
		stmt.setString(index++, po.isSampleItem() ? "Y" : "N");
		stmt.setString(index++, po.isCustomerOwned() ? "Y" : "N");
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	private static void setIDOrNull(PreparedStatement stmt, int index, long id) throws SQLException {
		if (id > 0) {
			stmt.setLong(index, id);
		} else {
			stmt.setNull(index, Types.NUMERIC);
		}
	}

	@Override
	public void loadInfo(PreparedStatement stmt, RentalQuantityAdjustment po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			if (!rs.next()) {
				throw new NoDataFoundException("No data found while searching in table RENTALQTYADJUSTMENT for id " + po.getID(), "");
			}
			readRow(rs, po);
		} finally {
			DbUtils.close(rs);
		}
	}

	@Override
	public List<RentalQuantityAdjustment> loadAll(long parentID) throws ServerArchipelException {
		return selectRows("where RQA.PRODUCTLISTPERDISTRIBPOINT_ID = ? order by RQA.ADJUSTMENTDATE, RQA.RENTALQTYADJUSTMENT_ID", parentID);
	}

	// ---------------------------------------------------------------- rent amounts

	@Override
	public int getRentAmountPerPLPDip(long productListPerDistribPointId) throws ServerArchipelException {
		return getRentAmountPerPLPDip(productListPerDistribPointId, StatementHelper.today());
	}

	/** The quantity that the distribution point rents of the product list's product on the date. */
	@Override
	public int getRentAmountPerPLPDip(long productListPerDistribPointId, Date date) throws ServerArchipelException {
		return (int) StatementHelper.longValue(0, "select sum(RQA.QUANTITY) from RENTALQTYADJUSTMENT RQA where RQA.PRODUCTLISTPERDISTRIBPOINT_ID = ? and RQA.ADJUSTMENTDATE <= ?",
				productListPerDistribPointId, date);
	}

	/** Stores the adjustment without its delivery variation. */
	@Override
	public void updateRentalQtyAndSetNullDelVar(RentalQuantityAdjustment rentalQty) throws ServerArchipelException {
		rentalQty.setDeliveryVariationsID(0);
		store(rentalQty);
	}

	@Override
	public ArrayList getRQAForDelVar(long delVarId) throws ServerArchipelException {
		return selectRows("where RQA.DELIVERYVARIATIONS_ID = ? order by RQA.ADJUSTMENTDATE", delVarId);
	}

	@Override
	public void storeAllForProductListPerDistribPoint(ArrayList<RentalQuantityAdjustment> rqaList, long productListPerDipId) throws ServerArchipelException {
		storeAll(productListPerDipId, rqaList);
	}

	/**
	 * The quantity that the customer rents on the date of the product in the size and finishing method (any when not
	 * > 0), at the distribution point when one is given (> 0); of the origin when one is given (> 0), without loans
	 * when noLoan, without sample items when checkSampleItem.
	 */
	@Override
	public int getRentAmountPerPLPCustomer(DTORentAmountPLPCCustomerInput dto) throws ServerArchipelException {
		List<Object> params = new ArrayList<Object>();
		String sql = "select sum(RQA.QUANTITY) " + RQA_FROM + "where " + productFilter(params, dto.getCustomerID(), dto.getProductID(),
				dto.getSizeDefinitionID(), dto.getFinishingMethodID(), dto.getDistributionPointID()) + "and RQA.ADJUSTMENTDATE <= ? ";
		params.add(dto.getDate());
		if (dto.getOrigin() > 0) {
			sql += "and RQA.ORIGIN = ? ";
			params.add(dto.getOrigin());
		}
		if (dto.isNoLoan()) {
			sql += "and RQA.ORIGIN <> " + RentalQuantityAdjustment.ORIGIN_LOAN + " ";
		}
		if (dto.isCheckSampleItem()) {
			sql += "and RQA.SAMPLEITEM = 'N' ";
		}
		return (int) StatementHelper.longValue(0, sql, params.toArray());
	}

	/**
	 * The adjustments to invoice (not on another invoice than invoiceId) of the customer's product in the size and
	 * finishing method up to the last of the dates; sumPerWeek gets, per cost center and week of a date
	 * ("costCenterID*year*week"), the highest quantity that the cost center rents on a date of that week.
	 */
	@Override
	public ArrayList getRQAtoInvoicePerCostCenter(long customerId, long productId, long sizeDefinitionId, long finishingMethodId, List dates,
			long invoiceId, HashMap<String, Integer> sumPerWeek) throws ServerArchipelException {
		Date lastDate = null;
		for (Object o : dates) {
			Date date = (Date) o;
			if (lastDate == null || ABSDateUtils.compareSQLDates(date, lastDate) > 0) {
				lastDate = date;
			}
			List<Object> params = new ArrayList<Object>();
			String sql = "select DP.COSTCENTER_ID, sum(RQA.QUANTITY) " + RQA_FROM + "where "
					+ productFilter(params, customerId, productId, sizeDefinitionId, finishingMethodId, -1) + "and RQA.ADJUSTMENTDATE <= ? "
					+ "group by DP.COSTCENTER_ID";
			params.add(date);
			String week = "*" + ABSDateUtils.getYearNumberOfWeek(date) + "*" + ABSDateUtils.getWeekNumber(date);
			PreparedStatement stmt = null;
			ResultSet rs = null;
			try {
				stmt = Transaction.getConnection().prepareStatement(sql);
				StatementHelper.bind(stmt, 1, params.toArray());
				rs = stmt.executeQuery();
				while (rs.next()) {
					String key = rs.getLong(1) + week;
					int quantity = rs.getInt(2);
					if (sumPerWeek.get(key) == null || sumPerWeek.get(key) < quantity) {
						sumPerWeek.put(key, quantity);
					}
				}
			} catch (SQLException e) {
				ExceptionHandlerServer.handle(e);
			} finally {
				DbUtils.close(rs, stmt);
			}
		}
		if (lastDate == null) {
			return new ArrayList<RentalQuantityAdjustment>();
		}
		List<Object> params = new ArrayList<Object>();
		String where = "where " + productFilter(params, customerId, productId, sizeDefinitionId, finishingMethodId, -1)
				+ "and RQA.ADJUSTMENTDATE <= ? and (RQA.INVOICEHEADER_ID is null or RQA.INVOICEHEADER_ID = ?) order by RQA.ADJUSTMENTDATE";
		params.add(lastDate);
		params.add(invoiceId);
		return selectRows(where, params.toArray());
	}

	/**
	 * Deletes the adjustments that the delivery variation caused (DeliveryNoteCanceller, restoring the variations of
	 * a cancelled note, reads their product list by DELIVERYVARIATIONS_ID first).
	 */
	@Override
	public void deleteRelatedRentalQuantityAdjustments(long deliveryVariationsId) throws ServerArchipelException {
		executeSql("delete from RENTALQTYADJUSTMENT where DELIVERYVARIATIONS_ID = ?", deliveryVariationsId);
	}

	/** The adjustment, or null when there is none of the ID. */
	@Override
	public RentalQuantityAdjustment getRentalQuantityAdjustment(long rentalQuantityAdjustmentId) throws ServerArchipelException {
		ArrayList<RentalQuantityAdjustment> rows = selectRows("where RQA.RENTALQTYADJUSTMENT_ID = ?", rentalQuantityAdjustmentId);
		return rows.isEmpty() ? null : rows.get(0);
	}

	@Override
	public HashMap getRentAmountPerPLPCustomerPerYearWeek(long customerId, long productId, long sizeDefinitionId, long finishingMethodId,
			Date calcBeginDate, Date calcEndDate, long distributionPointId, boolean isCalculateAll) throws ServerArchipelException {
		return getRentAmountPerPLPCustomerPerYearWeek(customerId, productId, sizeDefinitionId, finishingMethodId, calcBeginDate, calcEndDate,
				distributionPointId, isCalculateAll, false, false, null, false);
	}

	/**
	 * The quantity that the customer rents of the product in the size and finishing method (at the distribution point
	 * when > 0, else at all), per week (key year * 100 + week, Long) from the week of the begin date to the week of the
	 * end date: the quantity on the last day of the week that lies in the period, or with isAVG the average over the
	 * days of the week that lie in it. isCheckActiveDip counts only active distribution points; a period list (of
	 * StandardDeliveryLine) keeps only the weeks in which one of its lines is active; isBillingPeriodeOnly keeps only
	 * the weeks that lie wholly in the period; weeks without quantity are left out unless isCalculateAll.
	 */
	@Override
	public HashMap getRentAmountPerPLPCustomerPerYearWeek(long customerId, long productId, long sizeDefinitionId, long finishingMethodId,
			Date calcBeginDate, Date calcEndDate, long distributionPointId, boolean isCalculateAll, boolean isAVG, boolean isCheckActiveDip,
			ArrayList periodeList, boolean isBillingPeriodeOnly) throws ServerArchipelException {
		HashMap<Long, Long> perYearWeek = new HashMap<Long, Long>();
		List<Object> params = new ArrayList<Object>();
		String sql = "select sum(RQA.QUANTITY) " + RQA_FROM + "where "
				+ productFilter(params, customerId, productId, sizeDefinitionId, finishingMethodId, distributionPointId)
				+ (isCheckActiveDip ? "and DP.ACTIVE = 'Y' " : "") + "and RQA.ADJUSTMENTDATE <= ? ";
		Date weekStart = ABSDateUtils.getDateFromYearWeekDay(ABSDateUtils.getYearNumberOfWeek(calcBeginDate), ABSDateUtils.getWeekNumber(calcBeginDate),
				ABSCalendar.FIRST_DAY_OF_WEEK);
		while (ABSDateUtils.compareSQLDates(weekStart, calcEndDate) <= 0) {
			Date weekEnd = ABSDateUtils.getDatePlusDays(weekStart, DAYS_IN_WEEK - 1);
			boolean whole = ABSDateUtils.compareSQLDates(weekStart, calcBeginDate) >= 0 && ABSDateUtils.compareSQLDates(weekEnd, calcEndDate) <= 0;
			if ((!isBillingPeriodeOnly || whole) && isInPeriods(periodeList, weekStart, weekEnd)) {
				Date from = ABSDateUtils.getMaxDate(weekStart, calcBeginDate);
				Date to = ABSDateUtils.getMinDateAcceptNull(weekEnd, calcEndDate);
				long quantity;
				if (isAVG) {
					long total = 0;
					int days = 0;
					for (Date day = from; ABSDateUtils.compareSQLDates(day, to) <= 0; day = ABSDateUtils.getDatePlusDays(day, 1)) {
						total += sumAt(sql, params, day);
						days++;
					}
					quantity = Math.round((double) total / days);
				} else {
					quantity = sumAt(sql, params, to);
				}
				if (quantity != 0 || isCalculateAll) {
					perYearWeek.put((long) ABSDateUtils.getYearNumberOfWeek(weekStart) * 100 + ABSDateUtils.getWeekNumber(weekStart), quantity);
				}
			}
			weekStart = ABSDateUtils.getDatePlusDays(weekStart, DAYS_IN_WEEK);
		}
		return perYearWeek;
	}

	// whether a standard delivery line of the list is active in the week; true without a list
	private static boolean isInPeriods(ArrayList periodeList, Date weekStart, Date weekEnd) {
		if (periodeList == null) {
			return true;
		}
		for (Object o : periodeList) {
			StandardDeliveryLine line = (StandardDeliveryLine) o;
			if ((line.getDateActive() == null || ABSDateUtils.compareSQLDates(line.getDateActive(), weekEnd) <= 0)
					&& (line.getDateInactive() == null || ABSDateUtils.compareSQLDates(line.getDateInactive(), weekStart) > 0)) {
				return true;
			}
		}
		return false;
	}

	private int sumAt(String sql, List<Object> params, Date date) throws ServerArchipelException {
		List<Object> all = new ArrayList<Object>(params);
		all.add(date);
		return (int) StatementHelper.longValue(0, sql, all.toArray());
	}

	/**
	 * The quantity that the customer's distribution points (the one when distribPointId > 0) rent on the date of the
	 * product of the product list of the customer ownerId (any customer's when not > 0).
	 */
	@Override
	public int getRentAmountForProduct(long customerId, long productListPerCustomerId, long distribPointId, long ownerId, Date date)
			throws ServerArchipelException {
		List<Object> params = new ArrayList<Object>();
		String sql = "select sum(RQA.QUANTITY) " + RQA_FROM + "where " + plpcFilter(params, customerId, productListPerCustomerId, distribPointId, ownerId)
				+ "and RQA.ADJUSTMENTDATE <= ? ";
		params.add(date);
		return (int) StatementHelper.longValue(0, sql, params.toArray());
	}

	/** As getRentAmountForProduct, the sum of the adjustments dated from the date on. */
	@Override
	public int getRentAmountForCustomerAndProduct(long currentCustomerId, long currentProdListPerCustomerId, long distrPointId, long ownerId,
			Date fromDate) throws ServerArchipelException {
		List<Object> params = new ArrayList<Object>();
		String sql = "select sum(RQA.QUANTITY) " + RQA_FROM + "where " + plpcFilter(params, currentCustomerId, currentProdListPerCustomerId, distrPointId,
				ownerId) + "and RQA.ADJUSTMENTDATE >= ? ";
		params.add(fromDate);
		return (int) StatementHelper.longValue(0, sql, params.toArray());
	}

	// ---------------------------------------------------------------- mounting and dismounting orders

	/** The adjustments of the cancelled order take effect from the date. */
	@Override
	public void updateAdjustmentDateForCancelMountingOrder(long mountingOrderId, Date fromDate) throws ServerArchipelException {
		updateAdjustmentDate(mountingOrderId, fromDate);
	}

	/** The adjustments of the order that was not approved take effect from the date. */
	@Override
	public void updateAdjustmentDateForNotApprovedMountingOrder(long mountingOrderId, Date fromDate) throws ServerArchipelException {
		updateAdjustmentDate(mountingOrderId, fromDate);
	}

	private void updateAdjustmentDate(long mountingOrderId, Date date) throws ServerArchipelException {
		executeSql("update RENTALQTYADJUSTMENT set ADJUSTMENTDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where MOUNTINGORDER_ID = ?", date, getSysUserID(),
				StatementHelper.now(), mountingOrderId);
	}

	@Override
	public ArrayList getRentalQuantitiesForConfirmMountingOrder(long mountingOrderId) throws ServerArchipelException {
		return selectRows("where RQA.MOUNTINGORDER_ID = ? order by RQA.PRODUCTLISTPERDISTRIBPOINT_ID", mountingOrderId);
	}

	/**
	 * The stored adjustments of the order and product list of each line (RentalQuantityAdjustment), dated on the
	 * line's adjustment date unless noCheckOnDate.
	 */
	@Override
	public ArrayList getRQAForMountDismountOrder(ArrayList lines, boolean noCheckOnDate) throws ServerArchipelException {
		ArrayList<RentalQuantityAdjustment> result = new ArrayList<RentalQuantityAdjustment>();
		for (Object o : lines) {
			RentalQuantityAdjustment line = (RentalQuantityAdjustment) o;
			if (noCheckOnDate) {
				result.addAll(selectRows("where RQA.MOUNTINGORDER_ID = ? and RQA.PRODUCTLISTPERDISTRIBPOINT_ID = ?", line.getMountingOrderID(),
						line.getProductListPerDistribPointID()));
			} else {
				result.addAll(selectRows("where RQA.MOUNTINGORDER_ID = ? and RQA.PRODUCTLISTPERDISTRIBPOINT_ID = ? and RQA.ADJUSTMENTDATE = ?",
						line.getMountingOrderID(), line.getProductListPerDistribPointID(), line.getAdjustmentDate()));
			}
		}
		return result;
	}

	/** The adjustments of the order take effect on the day of the mount time (milliseconds). */
	@Override
	public void updateMountingOrder(long mountingOrderId, long mountTime) throws ServerArchipelException {
		updateAdjustmentDate(mountingOrderId, ABSDateUtils.getDatePlusDays(new Date(mountTime), 0));
	}

	/**
	 * Bills the sample quantities of the plant's customers: for each product list of a distribution point whose
	 * adjustments under the sample period reason add up to a quantity other than 0 up to today, that quantity is
	 * moved, dated today, from the sample period reason to the automatic billing reason; a line per product list goes
	 * to the log.
	 */
	@Override
	public void automaticBilling(long plantId, long reasonCodeSamplePeriodId, long reasonCodeForAutoBillingId, FileWriter fw) throws ServerArchipelException {
		List<long[]> balances = new ArrayList<long[]>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Date today = StatementHelper.today();
		try {
			stmt = Transaction.getConnection().prepareStatement("select RQA.PRODUCTLISTPERDISTRIBPOINT_ID, D.CUSTOMER_ID, sum(RQA.QUANTITY) " + RQA_FROM
					+ "join CUSTOMER C on C.CUSTOMER_ID = D.CUSTOMER_ID join BUSINESSUNIT BU on BU.BUSINESSUNIT_ID = C.DEFAULTBUSINESSUNIT_ID "
					+ "where BU.PLANT_ID = ? and RQA.REASONCODE_ID = ? and RQA.ADJUSTMENTDATE <= ? "
					+ "group by RQA.PRODUCTLISTPERDISTRIBPOINT_ID, D.CUSTOMER_ID having sum(RQA.QUANTITY) <> 0 "
					+ "order by D.CUSTOMER_ID, RQA.PRODUCTLISTPERDISTRIBPOINT_ID");
			StatementHelper.bind(stmt, 1, plantId, reasonCodeSamplePeriodId, today);
			rs = stmt.executeQuery();
			while (rs.next()) {
				balances.add(new long[] { rs.getLong(1), rs.getLong(2), rs.getLong(3) });
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		for (long[] balance : balances) {
			create(newAdjustment(balance[0], today, (int) -balance[2], new ReasonCode(reasonCodeSamplePeriodId)));
			create(newAdjustment(balance[0], today, (int) balance[2], new ReasonCode(reasonCodeForAutoBillingId)));
			if (fw != null) {
				try {
					fw.write("Customer " + balance[1] + ", product list per distribution point " + balance[0] + ": " + balance[2] + "\r\n");
				} catch (IOException e) {
					ExceptionHandlerServer.handleWithLogOnly(e, "");
				}
			}
		}
	}

	private static RentalQuantityAdjustment newAdjustment(long productListPerDistribPointID, Date date, int quantity, ReasonCode reasonCode) {
		RentalQuantityAdjustment rqa = new RentalQuantityAdjustment();
		rqa.setProductListPerDistribPointID(productListPerDistribPointID);
		rqa.setAdjustmentDate(date);
		rqa.setQuantity(quantity);
		rqa.setReasonCode(reasonCode);
		return rqa;
	}

	/**
	 * Per week (year * 100 + week, Number) of the list the rent of the customer's product of the product list (the
	 * product when productId > 0), at the cost center and distribution point when given (> 0), not on another invoice
	 * than invoiceId: one RentalQuantityAdjustment per distribution point's product list with isAllDistribPointDetails,
	 * else one for all (product list 0), dated on the first day of the week, with the quantity on the last day of
	 * the week or with isAverage the average over its days.
	 */
	@Override
	public ArrayList getRQAtoInvoicePerDip(long customerId, long costCenterId, long distrPointId, long prodListPerCustomerId, long productId,
			ArrayList weekYearList, boolean isAverage, boolean isAllDistribPointDetails, long invoiceId) throws ServerArchipelException {
		ArrayList<RentalQuantityAdjustment> result = new ArrayList<RentalQuantityAdjustment>();
		List<Object> params = new ArrayList<Object>();
		String where = "where D.CUSTOMER_ID = ? ";
		params.add(customerId);
		if (prodListPerCustomerId > 0) {
			where += "and " + OF_PLPC;
			params.add(prodListPerCustomerId);
		}
		if (productId > 0) {
			where += "and PLPD.PRODUCT_ID = ? ";
			params.add(productId);
		}
		if (costCenterId > 0) {
			where += "and DP.COSTCENTER_ID = ? ";
			params.add(costCenterId);
		}
		if (distrPointId > 0) {
			where += "and DP.DISTRIBUTIONPOINT_ID = ? ";
			params.add(distrPointId);
		}
		where += "and (RQA.INVOICEHEADER_ID is null or RQA.INVOICEHEADER_ID = ?) and RQA.ADJUSTMENTDATE <= ? ";
		params.add(invoiceId);
		String sql = isAllDistribPointDetails
				? "select RQA.PRODUCTLISTPERDISTRIBPOINT_ID, sum(RQA.QUANTITY) " + RQA_FROM + where + "group by RQA.PRODUCTLISTPERDISTRIBPOINT_ID"
				: "select 0, sum(RQA.QUANTITY) " + RQA_FROM + where;
		for (Object o : weekYearList) {
			int yearWeek = ((Number) o).intValue();
			Date weekStart = ABSDateUtils.getDateFromYearWeekDay(yearWeek / 100, yearWeek % 100, ABSCalendar.FIRST_DAY_OF_WEEK);
			HashMap<Long, RentalQuantityAdjustment> perPLPD = new HashMap<Long, RentalQuantityAdjustment>();
			int days = isAverage ? DAYS_IN_WEEK : 1;
			for (int day = isAverage ? 0 : DAYS_IN_WEEK - 1; day < DAYS_IN_WEEK; day++) {
				List<Object> all = new ArrayList<Object>(params);
				all.add(ABSDateUtils.getDatePlusDays(weekStart, day));
				for (long[] row : selectPairs(sql, all.toArray())) {
					RentalQuantityAdjustment rqa = perPLPD.get(row[0]);
					if (rqa == null) {
						rqa = newAdjustment(row[0], weekStart, 0, null);
						perPLPD.put(row[0], rqa);
						result.add(rqa);
					}
					rqa.setQuantity(rqa.getQuantity() + (int) row[1]);
				}
			}
			for (RentalQuantityAdjustment rqa : perPLPD.values()) {
				rqa.setQuantity(Math.round((float) rqa.getQuantity() / days));
			}
		}
		return result;
	}

	/** The quantity that the order's adjustments dated on or before the date add up to. */
	@Override
	public int getRentalQuantitiesForDismounting(long mountingOrderId, Date adjusmentDate) throws ServerArchipelException {
		return (int) StatementHelper.longValue(0, "select sum(QUANTITY) from RENTALQTYADJUSTMENT where MOUNTINGORDER_ID = ? and ADJUSTMENTDATE <= ?", mountingOrderId, adjusmentDate);
	}

	/** The quantity that the customer rents today of the product of its product list, at all its distribution points. */
	@Override
	public int getRentAmountForCancellationFee(long customerId, long prodListPerCustomerId) throws ServerArchipelException {
		return getRentAmountForProduct(customerId, prodListPerCustomerId, -1, -1, StatementHelper.today());
	}

	/**
	 * Moves the adjustments of the product list of the distribution point dated after the given adjustment to the
	 * product list of that adjustment.
	 */
	@Override
	public void updateFutureRQA(long prodListPerDistribPointId, long rqaId) throws ServerArchipelException {
		executeSql("update RENTALQTYADJUSTMENT set PRODUCTLISTPERDISTRIBPOINT_ID = "
				+ "(select R.PRODUCTLISTPERDISTRIBPOINT_ID from RENTALQTYADJUSTMENT R where R.RENTALQTYADJUSTMENT_ID = ?), SYSTEMUSER_ID = ?, TIMESTAMP = ? "
				+ "where PRODUCTLISTPERDISTRIBPOINT_ID = ? and RENTALQTYADJUSTMENT_ID <> ? "
				+ "and ADJUSTMENTDATE > (select R.ADJUSTMENTDATE from RENTALQTYADJUSTMENT R where R.RENTALQTYADJUSTMENT_ID = ?)", rqaId, getSysUserID(), StatementHelper.now(),
				prodListPerDistribPointId, rqaId, rqaId);
	}

	/** The customer's adjustments of the product of the product list (and product, distribution point when > 0) in the period. */
	@Override
	public ArrayList getRQAPerPLPC(long customerId, long prodListPerCustomerId, long distrPointId, long productId, Date startDate, Date endDate)
			throws ServerArchipelException {
		List<Object> params = new ArrayList<Object>();
		String where = "where " + plpcFilter(params, customerId, prodListPerCustomerId, distrPointId, -1);
		if (productId > 0) {
			where += "and PLPD.PRODUCT_ID = ? ";
			params.add(productId);
		}
		where += "and RQA.ADJUSTMENTDATE >= ? and RQA.ADJUSTMENTDATE <= ? order by RQA.ADJUSTMENTDATE";
		params.add(startDate);
		params.add(endDate);
		return selectRows(where, params.toArray());
	}

	/** Deletes the adjustments that name the packing note (its number, not a part of a longer number) in their remark. */
	@Override
	public void deleteRelatedRQAperPN(long packingNoteNumber) throws ServerArchipelException {
		executeSql("delete from RENTALQTYADJUSTMENT where regexp_like(REMARK, ?)", "(^|[^0-9])" + packingNoteNumber + "([^0-9]|$)");
	}

	/** The loans (of the loan origin) that match the criteria. */
	@Override
	public ArrayList getCollectionForRelatedLoanBilling(SelectionCriteria sc) throws ServerArchipelException {
		ArrayList<RentalQuantityAdjustment> rows = new ArrayList<RentalQuantityAdjustment>();
		String sqlWhere = getSQLWhere(sc);
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement("select " + COLUMNS + " from RENTALQTYADJUSTMENT where ORIGIN = " + RentalQuantityAdjustment.ORIGIN_LOAN + " "
					+ (sqlWhere == null ? "" : "and " + sqlWhere) + " order by ADJUSTMENTDATE");
			if (sqlWhere != null) {
				doBindVariables(stmt, sc);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				rows.add(readRow(rs, new RentalQuantityAdjustment()));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return rows;
	}

	/**
	 * The circulating inventory of the customer's product of the product list (the product when productId > 0), per
	 * product list of a distribution point (the one when distribPointId > 0): a RentalQuantityAdjustment each with the
	 * quantity rented on the date, or, with a week number (> 0), on the last day of that week of the date's year.
	 */
	@Override
	public ArrayList getCircInventoryPerProductDip(long customerId, long prodListPerCustomerId, long productId, long distribPointId, Date date, int weekNr)
			throws ServerArchipelException {
		Date onDate = weekNr > 0 ? ABSDateUtils.getLastWeekDate(ABSDateUtils.getYearNumberOfWeek(date), weekNr) : date;
		List<Object> params = new ArrayList<Object>();
		String where = "where " + plpcFilter(params, customerId, prodListPerCustomerId, distribPointId, -1);
		if (productId > 0) {
			where += "and PLPD.PRODUCT_ID = ? ";
			params.add(productId);
		}
		where += "and RQA.ADJUSTMENTDATE <= ? ";
		params.add(onDate);
		ArrayList<RentalQuantityAdjustment> result = new ArrayList<RentalQuantityAdjustment>();
		for (long[] row : selectPairs("select RQA.PRODUCTLISTPERDISTRIBPOINT_ID, sum(RQA.QUANTITY) " + RQA_FROM + where
				+ "group by RQA.PRODUCTLISTPERDISTRIBPOINT_ID order by RQA.PRODUCTLISTPERDISTRIBPOINT_ID", params.toArray())) {
			result.add(newAdjustment(row[0], onDate, (int) row[1], null));
		}
		return result;
	}

	/**
	 * The loaned quantity (of the loan origin) of the customer's product of the product list (of the one billed to, billToPLPCoId,
	 * when > 0; the product when productId > 0, the distribution point when > 0) outstanding on the date and not yet on
	 * an invoice.
	 */
	@Override
	public int getOustandingLoanPerPLPCustomerForPLPC(long customerId, long plpcId, long productId, long distributionPoint, Date outstandingDate,
			long billToPLPCoId) throws ServerArchipelException {
		List<Object> params = new ArrayList<Object>();
		String sql = "select sum(RQA.QUANTITY) " + RQA_FROM + "where " + plpcFilter(params, customerId, billToPLPCoId > 0 ? billToPLPCoId : plpcId,
				distributionPoint, -1);
		if (productId > 0) {
			sql += "and PLPD.PRODUCT_ID = ? ";
			params.add(productId);
		}
		sql += "and RQA.ORIGIN = " + RentalQuantityAdjustment.ORIGIN_LOAN + " and RQA.INVOICEHEADER_ID is null and RQA.ADJUSTMENTDATE <= ? ";
		params.add(outstandingDate);
		return (int) StatementHelper.longValue(0, sql, params.toArray());
	}

	@Override
	public int getLineCountPerPLPDP(long plpdId) throws ServerArchipelException {
		return (int) StatementHelper.longValue(0, "select count(*) from RENTALQTYADJUSTMENT where PRODUCTLISTPERDISTRIBPOINT_ID = ?", plpdId);
	}

	@Override
	public int getLineCountPerPLPDP(long customerId, long plplId, long distrPointId, long productId) throws ServerArchipelException {
		List<Object> params = new ArrayList<Object>();
		String sql = "select count(*) " + RQA_FROM + "where " + plpcFilter(params, customerId, plplId, distrPointId, -1);
		if (productId > 0) {
			sql += "and PLPD.PRODUCT_ID = ? ";
			params.add(productId);
		}
		return (int) StatementHelper.longValue(0, sql, params.toArray());
	}

	/** Whether an adjustment of the customer dated on or before the date is on the invoice. */
	@Override
	public boolean isRentalQtyAdjustmentAlreadyUpdated(long customerId, Date date, long invoiceId) throws ServerArchipelException {
		return (int) StatementHelper.longValue(0, "select count(*) " + RQA_FROM + "where D.CUSTOMER_ID = ? and RQA.INVOICEHEADER_ID = ? and RQA.ADJUSTMENTDATE <= ?", customerId,
				invoiceId, date) > 0;
	}

	/**
	 * Creates, on the product list of the distribution point that rents most of the product list's product, an
	 * adjustment of -qty dated at the end of the product list's period, under the reason code; null when the customer
	 * has no distribution point with that product.
	 */
	@Override
	public RentalQuantityAdjustment createRentalQtyToClosePeriod(ProductListPerCustomer oldPLPC, ReasonCode reasonCode, int qty)
			throws ServerArchipelException {
		List<Object> params = new ArrayList<Object>();
		String where = plpcFilter(params, oldPLPC.getCustomerID(), oldPLPC.getID(), -1, -1);
		List<long[]> rows = selectPairs("select PLPD.PRODUCTLISTPERDISTRIBPOINT_ID, "
				+ "(select coalesce(sum(RQA.QUANTITY), 0) from RENTALQTYADJUSTMENT RQA where RQA.PRODUCTLISTPERDISTRIBPOINT_ID = PLPD.PRODUCTLISTPERDISTRIBPOINT_ID) Q "
				+ "from PRODUCTLISTPERDISTRIBPOINT PLPD join DISTRIBUTIONPOINT DP on DP.DISTRIBUTIONPOINT_ID = PLPD.DISTRIBUTIONPOINT_ID "
				+ "join DEPARTMENT D on D.DEPARTMENT_ID = DP.DEPARTMENT_ID where " + where + "order by Q desc, PLPD.PRODUCTLISTPERDISTRIBPOINT_ID",
				params.toArray());
		if (rows.isEmpty()) {
			return null;
		}
		RentalQuantityAdjustment rqa = newAdjustment(rows.get(0)[0], oldPLPC.getDateInactive(), -qty, reasonCode);
		create(rqa);
		return rqa;
	}

	/** Whether the product list of the distribution point holds customer owned goods (adjustments with CUSTOMEROWNED 'Y'). */
	@Override
	public boolean isCOG(long plpdId) throws ServerArchipelException {
		return (int) StatementHelper.longValue(0, "select count(*) from RENTALQTYADJUSTMENT where PRODUCTLISTPERDISTRIBPOINT_ID = ? and CUSTOMEROWNED = 'Y'", plpdId) > 0;
	}

	@Override
	public int getBalancePerPLPDip(long plpdId) throws ServerArchipelException {
		return getBalancePerPLPDip(plpdId, false);
	}

	/** The sum of all adjustments of the product list of the distribution point, future ones included; without loans when excludeLoan. */
	@Override
	public int getBalancePerPLPDip(long plpdId, boolean excludeLoan) throws ServerArchipelException {
		return (int) StatementHelper.longValue(0, "select sum(QUANTITY) from RENTALQTYADJUSTMENT where PRODUCTLISTPERDISTRIBPOINT_ID = ?"
				+ (excludeLoan ? " and ORIGIN <> " + RentalQuantityAdjustment.ORIGIN_LOAN : ""),
				plpdId);
	}

	/** Creates an adjustment, dated today, of the product list of the distribution point (which must be the point's). */
	@Override
	public RentalQuantityAdjustment createRQARecordPerDistributionPoints(long dipId, int qty, ReasonCode reasonCode, long productListPerDistribPointId)
			throws ServerArchipelException {
		if ((int) StatementHelper.longValue(0, "select count(*) from PRODUCTLISTPERDISTRIBPOINT where PRODUCTLISTPERDISTRIBPOINT_ID = ? and DISTRIBUTIONPOINT_ID = ?",
				productListPerDistribPointId, dipId) == 0) {
			throw new ServerArchipelException("Product list per distribution point " + productListPerDistribPointId + " is not of distribution point " + dipId);
		}
		RentalQuantityAdjustment rqa = newAdjustment(productListPerDistribPointId, StatementHelper.today(), qty, reasonCode);
		create(rqa);
		return rqa;
	}

	/** Adds delta to the quantity of the adjustment, noting the user who changed it. */
	@Override
	public void updateRQAForQMG(long rqaId, int delta, String userName) throws ServerArchipelException {
		executeSql("update RENTALQTYADJUSTMENT set QUANTITY = QUANTITY + ?, CHANGEDBY = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where RENTALQTYADJUSTMENT_ID = ?",
				delta, userName, getSysUserID(), StatementHelper.now(), rqaId);
	}

	/** The quantity that the customer rents on the billing date of the product, size and finishing method of the product list. */
	@Override
	public int getSumRQAForQMGChecks(long customerId, DTOProductListPerCustomer dtoProductListPerCustomer, Date billingDate) throws ServerArchipelException {
		List<Object> params = new ArrayList<Object>();
		String sql = "select sum(RQA.QUANTITY) " + RQA_FROM + "where " + productFilter(params, customerId, dtoProductListPerCustomer.getProductID(),
				dtoProductListPerCustomer.getSizeDefinitionID(), dtoProductListPerCustomer.getFinishingMethodID(), -1) + "and RQA.ADJUSTMENTDATE <= ? ";
		params.add(billingDate);
		return (int) StatementHelper.longValue(0, sql, params.toArray());
	}

	/** The future (after today) increases and decreases of the product list of the distribution point: first the sum of the positive, second of the negative quantities. */
	@Override
	public DTOTwoIntegers getFutureRentalQuantitiesForPLPD(long prodListPerDipId) throws ServerArchipelException {
		String sql = "select sum(QUANTITY) from RENTALQTYADJUSTMENT where PRODUCTLISTPERDISTRIBPOINT_ID = ? and ADJUSTMENTDATE > ? and QUANTITY ";
		Date today = StatementHelper.today();
		return new DTOTwoIntegers((int) StatementHelper.longValue(0, sql + "> 0", prodListPerDipId, today), (int) StatementHelper.longValue(0, sql + "< 0", prodListPerDipId, today));
	}

	/** The customer's first adjustment of the product on the date, or null. */
	@Override
	public RentalQuantityAdjustment getRentalQuantityAdjustmentByDate(long customerId, Date date, long productId) throws ServerArchipelException {
		ArrayList<RentalQuantityAdjustment> rows = selectRows("where D.CUSTOMER_ID = ? and RQA.ADJUSTMENTDATE = ? and PLPD.PRODUCT_ID = ? order by RQA.RENTALQTYADJUSTMENT_ID", customerId, date, productId);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** The adjustment of the product list of the distribution point on the date under the reason code, or null. */
	@Override
	public RentalQuantityAdjustment getRentalQuantityAdjustmentByUniqueContraint(RentalQuantityAdjustmentDTO rqaDTO) throws ServerArchipelException {
		ArrayList<RentalQuantityAdjustment> rows = selectRows("where RQA.PRODUCTLISTPERDISTRIBPOINT_ID = ? and RQA.ADJUSTMENTDATE = ? and RQA.REASONCODE_ID = ?",
				rqaDTO.getProductListPerDistribPointID(), rqaDTO.getAdjustmentDate(), rqaDTO.getReasonCodeID());
		return rows.isEmpty() ? null : rows.get(0);
	}

	/**
	 * Creates the open service event charge of the adjustment (SERVICEEVENTCHARGE of the adjustment type) and its
	 * link to the adjustment (SECRENTALQTYADJUSTMENT), which the invoicing of service event charges reads.
	 */
	@Override
	public void createServiceEventChargeForRQA(RentalQuantityAdjustment rqa) throws ServerArchipelException {
		ServiceEventCharge charge = new ServiceEventCharge();
		charge.setType(CHARGE_TYPE_RQA);
		charge.setStatus(CHARGE_STATUS_OPEN);
		pdServiceEventCharge.create(charge);
		SECRentalQtyAdjustment link = new SECRentalQtyAdjustment(charge.getID());
		link.setRentalQuantityAdjustment(rqa);
		pdSECRentalQtyAdjustment.create(link);
	}

	// ---------------------------------------------------------------- reading and running statements

	/**
	 * The condition on the customer's adjustments (under RQA_FROM) of the product (and size and finishing method and
	 * distribution point, each when > 0); adds its parameters.
	 */
	private static String productFilter(List<Object> params, long customerId, long productId, long sizeDefinitionId, long finishingMethodId,
			long distributionPointId) {
		String sql = "D.CUSTOMER_ID = ? and PLPD.PRODUCT_ID = ? ";
		params.add(customerId);
		params.add(productId);
		if (sizeDefinitionId > 0) {
			sql += "and PLPD.SIZEDEFINITION_ID = ? ";
			params.add(sizeDefinitionId);
		}
		if (finishingMethodId > 0) {
			sql += "and PLPD.FINISHINGMETHOD_ID = ? ";
			params.add(finishingMethodId);
		}
		if (distributionPointId > 0) {
			sql += "and DP.DISTRIBUTIONPOINT_ID = ? ";
			params.add(distributionPointId);
		}
		return sql;
	}

	/**
	 * The condition on the customer's product lists of distribution points (PLPD, DP, D) that hold the product of the
	 * product list of a customer (of the owner when ownerId > 0), at the distribution point when > 0; adds its
	 * parameters.
	 */
	private static String plpcFilter(List<Object> params, long customerId, long productListPerCustomerId, long distributionPointId, long ownerId) {
		String sql = "D.CUSTOMER_ID = ? and " + OF_PLPC.replace("PLPC.PRODUCTLISTPERCUSTOMER_ID = ? ",
				"PLPC.PRODUCTLISTPERCUSTOMER_ID = ? " + (ownerId > 0 ? "and PLPC.CUSTOMER_ID = ? " : ""));
		params.add(customerId);
		params.add(productListPerCustomerId);
		if (ownerId > 0) {
			params.add(ownerId);
		}
		if (distributionPointId > 0) {
			sql += "and DP.DISTRIBUTIONPOINT_ID = ? ";
			params.add(distributionPointId);
		}
		return sql;
	}

	// the COLUMNS from column 1 on
	private static RentalQuantityAdjustment readRow(ResultSet rs, RentalQuantityAdjustment rqa) throws SQLException {
		int index = 1;
		rqa.setID(rs.getLong(index++));
		rqa.setProductListPerDistribPointID(rs.getLong(index++));
		rqa.setAdjustmentDate(rs.getDate(index++));
		rqa.setQuantity(rs.getInt(index++));
		long reasonCodeID = rs.getLong(index++);
		rqa.setReasonCode(rs.wasNull() ? null : new ReasonCode(reasonCodeID));
		rqa.setDeliveryVariationsID(rs.getLong(index++));
		rqa.setRemark(rs.getString(index++));
		rqa.setMountingOrderID(rs.getLong(index++));
		rqa.setInvoiceHeaderID(rs.getLong(index++));
		rqa.setOrigin(rs.getInt(index++));
		rqa.setSampleItem("Y".equals(rs.getString(index++)));
		rqa.setCustomerOwned("Y".equals(rs.getString(index++)));
		rqa.setSystemUserID(rs.getLong(index++));
		rqa.setTimestamp(rs.getTimestamp(index));
		return rqa;
	}

	// the adjustments that the condition (after RQA_FROM: RQA, PLPD, DP, D) selects
	private ArrayList<RentalQuantityAdjustment> selectRows(String where, Object... params) throws ServerArchipelException {
		return queryList("select " + RQA_COLUMNS + RQA_FROM + where, rs -> readRow(rs, new RentalQuantityAdjustment()), params);
	}

	// the rows of two numbers that the statement selects
	private List<long[]> selectPairs(String sql, Object... params) throws ServerArchipelException {
		return queryList(sql, rs -> new long[] { rs.getLong(1), rs.getLong(2) }, params);
	}

}
