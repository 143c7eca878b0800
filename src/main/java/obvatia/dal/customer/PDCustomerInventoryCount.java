/*
 * Stores and loads customer inventory counts, one row per distribution point, product, size,
 * finishing method and count date, using the inherited CREATE, LOAD, STORE and REMOVE statements.
 * It also builds the stock-take data for one customer and count date. Callers first take the
 * delivery date and up to five pickup dates from getLast6BagTagsDatesForCustomer. They pass these
 * to getCustomerInventoryCountForDates, which merges counts tied to a product list per
 * distribution point, with their circulating, chargeable, loan, shortage, delivery and pickup
 * quantities, with counts not tied to one. saveCustomerInventoryCount writes the edited counts
 * back, first creating any missing product list per customer, product list per distribution point
 * and standard delivery line.
 */
package obvatia.dal.customer;

import obvatia.bl.AmountPerDay;
import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerDeliverySchemePerWeek;
import obvatia.bl.customer.CustomerInventoryCount;
import obvatia.bl.customer.Day;
import obvatia.bl.customer.DeliveryScheme;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.bl.customer.StandardDelivery;
import obvatia.bl.customer.StandardDeliveryAmntDetails;
import obvatia.bl.customer.StandardDeliveryLine;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for CustomerInventoryCount; the query and save methods pass caught
 * exceptions to ExceptionHandlerServer.handle instead of throwing them directly.
 */
@Repository
public final class PDCustomerInventoryCount extends PersistenceDelegate<CustomerInventoryCount>
	implements IPDCustomerInventoryCount {

	/**
	 * Used by loadDetails to fill the department of a count's distribution point.
	 */
	private IPDDistributionPoint pdDistributionPoint;
	/**
	 * Finds the active product list per customer on the count date, and gives default values when
	 * saveCustomerInventoryCount must create one.
	 */
	private IPDProductListPerCustomer pdProductListPerCustomer;
	/**
	 * Finds an existing product list per distribution point, and gives the highest count sequence
	 * of a distribution point so a new list can take the next number.
	 */
	private IPDProductListPerDistributionPoint pdProductListPerDistributionPoint;
	/**
	 * Checks whether a standard delivery line already exists on the count date before
	 * saveCustomerInventoryCount creates one.
	 */
	private IPDStandardDeliveryLine pdStandardDeliveryLine;
	/**
	 * Gives the standard delivery id of a distribution point; an id of 0 or less means no standard
	 * delivery line is created.
	 */
	private IPDStandardDelivery pdStandardDelivery;
	/**
	 * Gives the customer's delivery schemes; the first one returned becomes the scheme of a newly
	 * created standard delivery line.
	 */
	private IPDCustomerDeliveryScheme pdCustomerDeliveryScheme;

	/**
	 * Sets the inherited SQL texts; the parameter order of CREATE and STORE must match the bind
	 * order in createOrStore, and the column order of LOAD must match the reads in loadInfo.
	 */
	public PDCustomerInventoryCount() {
		// Twenty columns: the new id first, then the nineteen data columns in the same order
		// createOrStore binds them.
		CREATE =
			"insert into CustomerInventoryCount (customerinventorycount_id, " +
			"productlistperdistribpoint_id, distributionpoint_id, product_id, " +
			"sizedefinition_id, finishingmethod_id, count, action, adjustmentDV, " +
			"processed, countdate, systemuser_id, timestamp, " +
			" delivery, pickup1, pickup2, pickup3, pickup4, pickup5, adjustmentCPL)  values (" +
			getParams(20) + ") ";

		LOAD =
			"select customerinventorycount_id, productlistperdistribpoint_id, " +
			"distributionpoint_id,  product_id, sizedefinition_id, " +
			"finishingmethod_id, count, action, adjustmentDV, " +
			"processed, countdate, systemuser_id, timestamp,  " +
			"delivery, pickup1, pickup2, pickup3, pickup4, pickup5, adjustmentCPL " +
			"from CustomerInventoryCount where customerinventorycount_id = ? ";

		// The nineteen data columns come first and the id goes last, as parameter 20 in the where
		// clause; this is why createOrStore binds the id at the end on update.
		STORE =
			"update CustomerInventoryCount  set productlistperdistribpoint_id = ?, " +
			"distributionpoint_id = ?,  product_id = ?, sizedefinition_id = ?, " +
			"finishingmethod_id = ?, count = ?, action = ?, adjustmentDV = ?, " +
			"processed = ?, countdate = ?,  systemuser_id = ?, timestamp = ?, " +
			"delivery = ?, pickup1 = ?, pickup2 = ?, pickup3 = ?, pickup4 = ?, pickup5 = ?, adjustmentCPL = ? " +
			"  where customerinventorycount_id = ? ";

		REMOVE =
			"delete from CustomerInventoryCount where customerinventorycount_id = ? ";
	}// PDCustomerInventoryCount

	/**
	 * Binds one count to either CREATE or STORE, depending on createOperation, and runs it. On
	 * create, the id from getTableNextID is set on the object and bound as parameter 1, so the
	 * data columns take 2 to 20. On update, the data columns take 1 to 19 and the id takes 20. It
	 * returns the new id on create and 0 on update.
	 */
	public long createOrStore(PreparedStatement stmt, PersistentObject po, long sysUserID, boolean createOperation) throws Exception {
		long id = 0;
		CustomerInventoryCount cic = (CustomerInventoryCount) po;

		Timestamp timestamp =
			new Timestamp(System.currentTimeMillis());

		int i = 1;

		if (createOperation) {
			try {
				// The next id is read on the transaction's connection; any failure is rethrown as
				// an SQLException whose message comes from the resource bundle key
				// msgFail_to_get_nextID.
				id = getTableNextID(Transaction.getConnection(), "CustomerInventoryCount");
			} catch (Exception ex) {
				throw new java.sql.SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
			}

			po.setID(id);
			// The id is set on the object before binding, so after a create the caller's object
			// already carries its database id.
			stmt.setLong(i++, po.getID());
		}

		// A count for a product that is not on a product list per distribution point keeps this
		// column NULL; loadInfo turns the NULL back into a null reference.
		if (cic.getProductListPerDistributionPoint() != null) {
			stmt.setLong(i++, cic.getProductListPerDistributionPoint().getID());
		} else {
			stmt.setNull(i++, java.sql.Types.NUMERIC);
		}
		// Distribution point, product, size and finishing method are read without null checks, so
		// all four must be set before create or store.
		stmt.setLong(i++, cic.getDistributionPoint().getID());
		stmt.setLong(i++, cic.getProduct().getID());
		stmt.setLong(i++, cic.getSizeDefinition().getID());
		stmt.setLong(i++, cic.getFinishingMethod().getID());
		stmt.setLong(i++, cic.getCount());
		stmt.setInt(i++, cic.getAction());
		stmt.setLong(i++, cic.getAdjustmentDV());
		// Stored as the character Y or N; loadInfo treats anything other than Y as not processed.
		stmt.setString(i++, cic.isProcessed() ? "Y" : "N");
		stmt.setDate(i++, cic.getCountDate());
		stmt.setLong(i++, sysUserID);
		// The audit columns always take the calling system user and the current time, not the
		// values held on the object.
		stmt.setTimestamp(i++, timestamp);
		// The six checked-date values go, in order, to delivery and pickup1 to pickup5, so
		// getCheckedDates must hold at least six entries.
		for (int j = 0; j < 6; j++) {
			stmt.setInt(i++, cic.getCheckedDates().get(j));
		}
		stmt.setLong(i++, cic.getAdjustmentCPL());

		// Only STORE has the id as its last parameter.
		if (!createOperation) {
			stmt.setLong(i++, po.getID());
		}

		int rows = stmt.executeUpdate();

		// An update that matched no row is reported as an SQLException with vendor code
		// NO_DATA_FOUND, so a missing record is not mistaken for a successful store.
		if (!createOperation && rows == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}

		return id;
	}// createOrStore

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {

		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList al = null;

		try {

			String sqlStatement = "SELECT customerinventorycount_id FROM customerinventorycount ";
			String sqlWhere = getSQLWhere(sc);

			// getSQLWhere returning null means no filter, and in that case no variables are bound
			// either.
			if (sqlWhere != null) {
				sqlStatement = sqlStatement.concat("WHERE " + sqlWhere);
			}

			stmt = con.prepareStatement(sqlStatement);

			if (sqlWhere != null) {
				doBindVariables(stmt, sc);
			}

			rs = stmt.executeQuery();
			// The fetch size is only the starting capacity of the list; the list grows as rows are
			// read.
			al = new ArrayList(rs.getFetchSize());

			while (rs.next()) {
				CustomerInventoryCount cic = new CustomerInventoryCount(rs.getLong(1));

				loadInfo(cic);
				al.add(cic);
			}

		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}

		return al;
	}// getCollection

	@Override
	public long create(PreparedStatement stmt, CustomerInventoryCount po, long sysUserID) throws Exception {
		return createOrStore(stmt, po, sysUserID, true);
	}// create


	@Override
	public void store(PreparedStatement stmt, CustomerInventoryCount po, long sysUserID) throws Exception {
		createOrStore(stmt, po, sysUserID, false);
	}// store

	@Override
	public void loadInfo(PreparedStatement stmt, CustomerInventoryCount obj) throws Exception { // $codepro.audit.disable
		CustomerInventoryCount cic = obj;

		stmt.setLong(1, cic.getID());

		ResultSet rs = null;

		try {
			rs = stmt.executeQuery();

			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}

			int i = 1;

			cic.setID(rs.getLong(i++));
			cic.setProductListPerDistributionPoint(
				new ProductListPerDistributionPoint(rs.getLong(i++)));

			//the product is not on product list per distribution point:
			if (rs.wasNull()) {
				cic.setProductListPerDistributionPoint(null);
			}

			cic.setDistributionPoint(new DistributionPoint(rs.getLong(i++)));
			cic.setProduct(new Product(rs.getLong(i++)));
			cic.setSizeDefinition(new SizeDefinition(rs.getLong(i++)));
			cic.setFinishingMethod(new FinishingMethod(rs.getLong(i++)));
			cic.setCount(rs.getLong(i++));
			cic.setAction(rs.getInt(i++));
			// Derived rather than stored: the flag is true when the action code is 5, 7 or 8.
			cic.setCircInvProcessed(cic.getAction() == 5 || cic.getAction() == 7 || cic.getAction() == 8);
			cic.setAdjustmentDV(rs.getLong(i++));
			cic.setProcessed("Y".equals(rs.getString(i++)));
			cic.setCountDate(rs.getDate(i++));
			cic.setSystemUserID(rs.getLong(i++));
			cic.setTimestamp(rs.getTimestamp(i++));
			ArrayList checkedDates = new ArrayList();
			// getInt returns 0 for a NULL column, so an empty delivery or pickup column is loaded
			// as 0.
			for (int j = 0; j < 6; j++) {
				checkedDates.add(rs.getInt(i++));
			}
			cic.setCheckedDates(checkedDates);
			cic.setAdjustmentCPL(rs.getLong(i++));
		} finally {
			DbUtils.close(rs);
		}
	}// loadInfo


	@Override
	public void loadDetails(CustomerInventoryCount obj) throws ServerArchipelException { // $codepro.audit.disable
		CustomerInventoryCount cic = obj;
		pdDistributionPoint.loadDepartmentInfo(cic.getDistributionPoint());
		genericLoadInfo(cic.getProduct());
		genericLoadInfo(cic.getSizeDefinition());
		genericLoadInfo(cic.getFinishingMethod());
	}// loadDetails

	@Override
	public String getDBColumnByProperty(String propertyName) {
		throw new IllegalArgumentException("Wrong property : " + propertyName);
	}

	@Override
	public ArrayList<Date> getLast6BagTagsDatesForCustomer(long customerID, Date countDate) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<Date> lastDates = null;

		try {
			stmt = con.prepareStatement(
				"select * " +
					"  from (select bt.deliverydate " +
					"          from bagtag bt, distributionpoint dp, department d " +
					"         where bt.distributionpoint_id = dp.distributionpoint_id " +
					"           and dp.department_id = d.department_id " +
					"           and bt.deliverydate is not null " +
					"           and trunc(bt.deliverydate) <= ? " +
					"           and d.customer_id = ? " +
					"         order by bt.deliverydate desc) " +
					" where rownum < 2 " +
					"union all " +
					"select * " +
					"  from (select distinct bt.pickupdate " +
					"          from bagtag bt, distributionpoint dp, department d " +
					"         where bt.distributionpoint_id = dp.distributionpoint_id " +
					"           and dp.department_id = d.department_id " +
					"           and bt.pickupdate is not null " +
					"           and trunc(bt.pickupdate) <= ? " +
					"           and d.customer_id = ? " +
					"         order by bt.pickupdate desc) " +
					" where rownum < 6 "
			);

			// Each union branch needs its own count date and customer, so both are bound twice.
			stmt.setDate(1, countDate);
			stmt.setLong(2, customerID);
			stmt.setDate(3, countDate);
			stmt.setLong(4, customerID);

			rs = stmt.executeQuery();
			lastDates = new ArrayList<>(rs.getFetchSize());

			while (rs.next()) {
				lastDates.add(rs.getDate(1));
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}

		return lastDates;
	}//getLast6BagTagsDatesForCustomer

	@Override
	public List<CustomerInventoryCount> getCustomerInventoryCountForDates(ArrayList<Date> dates, long customerId, Date countDate) throws ServerArchipelException { // $codepro.audit.disable NestedTryDepth

		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		// The product-list rows come first and the unlinked rows are added to the end of the same
		// list.
		List<CustomerInventoryCount> customerInventoryCountList = getCustomerInventoryCountPLPDQtysForDates(dates, customerId, countDate);

		try {
			stmt = con.prepareStatement(getSqlCustomerInventoryCountNoPLPD());

			Language lang = getSession().getCurrentLanguage();

			int i = 1;

			// The three description subqueries, for product, size and finishing method, each take
			// the session language.
			stmt.setLong(i++, lang.getID());
			stmt.setLong(i++, lang.getID());
			stmt.setLong(i++, lang.getID());

			stmt.setLong(i++, customerId);
			stmt.setDate(i++, countDate);

			rs = stmt.executeQuery();
			while (rs.next()) { // $codepro.audit.disable ignoreValue
				customerInventoryCountList.add(fillCustomerInventoryCountForDates(rs)); // $codepro.audit.disable returnValueIgnored
			}

		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}

		return customerInventoryCountList;
	}//getCustomerInventoryCountForDates

	//returns a mapping between PLPD and a list of quantities at the pickup dates (1-5) of the count date
	private Map<Long, List<Long>> getCustomerInventoryCountPickUpQtysForDates(ArrayList<Date> dates, long customerId, Date countDate) throws ServerArchipelException
	{
		// Maps each product list per distribution point id to the soil-count quantities picked up
		// on the pickup dates dates[1] to dates[5], in the order of dates. Rows come sorted by id
		// and then by pickup date, newest first, which matches the order of dates. Example: with
		// dates [D, P1, P2, P3, P4, P5] and rows (7, P1, 4) and (7, P3, 2), the list for 7 starts
		// as five zeros. Row one inserts 4 at position 0. Row two finds P2 does not match, so it
		// inserts 0 at position 1, then inserts 2 at position 2. The result is [4, 0, 2, 0, 0, 0,
		// 0, 0]: the first five places line up with P1 to P5, and the starting zeros end up at the
		// end.
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Map<Long, List<Long>> productListPerDistributionPointPickIpQtys = new HashMap<>();

		try {
			stmt = con.prepareStatement(getSqlCustomerInventoryCountPickUpQtys());

			int i = 1;

			stmt.setLong(i++, customerId);
			// Missing pickup dates are filled with the maximum date so the five placeholders in
			// the IN list are always bound.
			for (int j = 1; j < 6; j++)
				stmt.setDate(i++, dates != null && dates.size() > j ? dates.get(j) : ABSDateUtils.getABSMaxDate());
			// The customer again for the product list per customer exists test, then the count
			// date twice for its active and inactive bounds.
			stmt.setLong(i++, customerId);
			stmt.setDate(i++, countDate);
			stmt.setDate(i, countDate);

			rs = stmt.executeQuery();
			// dateSortNumber is the next position in the list, and the next date to match is
			// dates[dateSortNumber + 1]. It is reset only when a new id appears, which relies on
			// the rows of one id being next to each other.
			int dateSortNumber = 0;

			while (rs.next()) {
				int idx = 1;
				long plpdID = rs.getLong(idx++);
				Date pickUpDate = rs.getDate(idx++);
				if (!productListPerDistributionPointPickIpQtys.containsKey(plpdID)) {
					// The starting five zeros make sure at least five entries exist even if the id
					// has only one row.
					productListPerDistributionPointPickIpQtys.put(plpdID, new ArrayList<Long>(Collections.nCopies(5, Long.valueOf(0))));
					dateSortNumber = 0;
				}

				// For each pickup date in dates that this row skips, a 0 is inserted so the later
				// quantities keep their place.
				while (dates.size() > dateSortNumber + 1
								&& ABSDateUtils.compareSQLDates(pickUpDate, dates.get(dateSortNumber + 1)) != 0) {
					productListPerDistributionPointPickIpQtys.get(plpdID).add(dateSortNumber++, Long.valueOf(0));
				}
				// A row whose date matches none of the remaining dates gets quantity 0 after all
				// the dates have been skipped.
				long currentQtyForDate = dates.size() > dateSortNumber + 1
								&& ABSDateUtils.compareSQLDates(pickUpDate, dates.get(dateSortNumber + 1)) == 0
								? rs.getLong(idx) : 0;
				productListPerDistributionPointPickIpQtys.get(plpdID).add(dateSortNumber++, currentQtyForDate);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}

		return productListPerDistributionPointPickIpQtys;
	}//getCustomerInventoryCountPickUpQtysForDates


	//for each PLPDid it computes different quantities and fills a 'customerInventoryCount' object with them
	//the method returns a list of these objects
	private List<CustomerInventoryCount> getCustomerInventoryCountPLPDQtysForDates(ArrayList<Date> dates, long customerId, Date countDate) throws ServerArchipelException { // $codepro.audit.disable NestedTryDepth

		// Builds one line per product list per distribution point of the customer that has a
		// standard delivery line and a product list per customer active on the count date. It
		// left-joins the saved count for that date and adds the computed quantities in columns 28
		// to 33. The pickup map is built before the statement is prepared, because it runs its own
		// query on the same connection.
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<CustomerInventoryCount> customerInventoryCountList = new ArrayList<>();
		Map<Long, List<Long>> productListPerDistributionPointPickIpQtys = getCustomerInventoryCountPickUpQtysForDates(dates, customerId, countDate);

		try {
			stmt = con.prepareStatement(getSqlCustomerInventoryCountPLPDQtys());

			Language lang = getSession().getCurrentLanguage();

			int i = 1;

			stmt.setLong(i++, lang.getID());
			stmt.setLong(i++, lang.getID());
			stmt.setLong(i++, lang.getID());

			//circQty
			stmt.setDate(i++, countDate);
			//chargNotSampQty
			stmt.setDate(i++, countDate);
			//loan
			stmt.setDate(i++, countDate);
			//shortage
			stmt.setDate(i++, countDate);

			//delivery
			stmt.setLong(i++, customerId);
			// The delivered quantity is taken for the delivery date dates[0]; without dates, the
			// maximum date is bound.
			stmt.setDate(i++, dates != null && !dates.isEmpty() ? dates.get(0) : ABSDateUtils.getABSMaxDate());

			//where condition
			stmt.setDate(i++, countDate);
			// The count date bound just above belongs to the join on CIC.COUNTDATE. This customer
			// is for D.CUSTOMER_ID, the next one is for the product list per customer exists test,
			// and the last two dates bound its active window.
			stmt.setLong(i++, customerId);
			stmt.setLong(i++, customerId);//exists condition
			stmt.setDate(i++, countDate);
			stmt.setDate(i++, countDate);

			rs = stmt.executeQuery();

			while (rs.next()) { // $codepro.audit.disable ignoreValue
				CustomerInventoryCount cic = fillCustomerInventoryCountForDates(rs);
				// Columns 1 to 27 are read by fillCustomerInventoryCountForDates; 28 is the
				// product list id and 29 to 33 are CIRC, CHARGEABLE, LOAN, SHORTAGE and DELIVERYQ.
				// A NULL sum is read as 0.
				int idx = 28;
				cic.setProductListPerDistributionPoint(new ProductListPerDistributionPoint(rs.getLong(idx++)));
				cic.setCirculatingQty(rs.getLong(idx++));
				cic.setChargeableInvQty(rs.getLong(idx++));
				cic.setLoansQty(rs.getLong(idx++));
				cic.setShortage(rs.getLong(idx++));
				cic.setDeliveryQty(rs.getLong(idx));
				// The lists in the map are ArrayLists created in
				// getCustomerInventoryCountPickUpQtysForDates, so the cast holds.
				cic.setPickUpQty((ArrayList) productListPerDistributionPointPickIpQtys.get(cic.getProductListPerDistributionPoint().getID()));
				// A product list with no soil counts on those dates gets five zero quantities.
				if (cic.getPickUpQty() == null) {
					cic.setPickUpQty(new ArrayList<>(Collections.nCopies(5, Long.valueOf(0))));
				}

				customerInventoryCountList.add(cic);
			}

		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}

		return customerInventoryCountList;
	}//getCustomerInventoryCountPLPDQtysForDates

	/**
	 * Saved counts for the customer and count date that are not tied to a product list per
	 * distribution point. The 27 columns are in the order fillCustomerInventoryCountForDates reads
	 * them; the parameters are three language ids, then the customer, then the count date.
	 */
	private String getSqlCustomerInventoryCountNoPLPD() {
		return "select CIC.CUSTOMERINVENTORYCOUNT_ID,\r\n" +
			"       CIC.PROCESSED,\r\n" +
			"       CIC.DELIVERY,\r\n" +
			"       CIC.PICKUP1,\r\n" +
			"       CIC.PICKUP2,\r\n" +
			"       CIC.PICKUP3,\r\n" +
			"       CIC.PICKUP4,\r\n" +
			"       CIC.PICKUP5,\r\n" +
			"       CIC.COUNT,\r\n" +
			"       CIC.ACTION,\r\n" +
			"       CIC.ADJUSTMENTDV,\r\n" +
			"       CIC.ADJUSTMENTCPL,\r\n" +
			"       DP.DISTRIBUTIONPOINT_ID,\r\n" +
			"       DP.DISTRIBUTIONPOINTNUMBER,\r\n" +
			"       DP.DESCRIPTION,\r\n" +
			"       D.DEPARTMENT_ID,\r\n" +
			"       D.DEPARTMENTNUMBER,\r\n" +
			"       D.DESCRIPTION,\r\n" +
			"       P.PRODUCT_ID,\r\n" +
			"       P.CODE PCODE,\r\n" +
			"       (select T.DESCRIPTION\r\n" +
			"          from PRODUCT_DESC T\r\n" +
			"         where T.PRODUCT_ID = P.PRODUCT_ID\r\n" +
			"           and T.LANGUAGE_ID = ?) PDESC,\r\n" +
			"       SD.SIZEDEFINITION_ID,\r\n" +
			"       SD.CODE SCODE,\r\n" +
			"       (select T.DESCRIPTION\r\n" +
			"          from SIZEDEFINITION_DESC T\r\n" +
			"         where T.SIZEDEFINITION_ID = SD.SIZEDEFINITION_ID\r\n" +
			"           and T.LANGUAGE_ID = ?) SDDESC,\r\n" +
			"       FM.FINISHINGMETHOD_ID,\r\n" +
			"       FM.CODE,\r\n" +
			"       (select T.DESCRIPTION\r\n" +
			"          from FINISHINGMETHOD_DESC T\r\n" +
			"         where T.FINISHINGMETHOD_ID = FM.FINISHINGMETHOD_ID\r\n" +
			"           and T.LANGUAGE_ID = ?) FMDESC\r\n" +
			"  from CUSTOMERINVENTORYCOUNT CIC,\r\n" +
			"       DISTRIBUTIONPOINT      DP,\r\n" +
			"       DEPARTMENT             D,\r\n" +
			"       PRODUCT                P,\r\n" +
			"       SIZEDEFINITION         SD,\r\n" +
			"       FINISHINGMETHOD        FM\r\n" +
			" where CIC.DISTRIBUTIONPOINT_ID = DP.DISTRIBUTIONPOINT_ID\r\n" +
			"   and DP.DEPARTMENT_ID = D.DEPARTMENT_ID\r\n" +
			"   and D.CUSTOMER_ID = ?\r\n" +
			"   and CIC.PRODUCT_ID = P.PRODUCT_ID\r\n" +
			"   and CIC.SIZEDEFINITION_ID = SD.SIZEDEFINITION_ID\r\n" +
			"   and CIC.FINISHINGMETHOD_ID = FM.FINISHINGMETHOD_ID\r\n" +
			"   and CIC.COUNTDATE = ?\r\n" +
			"   and CIC.PRODUCTLISTPERDISTRIBPOINT_ID is null";
	}//getSqlCustomerInventoryCountNoPLPD

	/**
	 * The left join keeps product lists that have no saved count for the date. NVL then gives id
	 * -1, processed N and action 1, and the -1 id makes saveCustomerInventoryCount create the row.
	 * CIRC sums rental quantity adjustments with origin other than 2, and CHARGEABLE sums the same
	 * without sample items. LOAN sums origin 2, and SHORTAGE sums positive, unprocessed delivery
	 * variations with origin 5. All of them count only up to the count date.
	 */
	private String getSqlCustomerInventoryCountPLPDQtys() {
		return "select \r\n" +
			" NVL(CIC.CUSTOMERINVENTORYCOUNT_ID, -1),\r\n" +
			" NVL(CIC.PROCESSED, 'N'),\r\n" +
			" CIC.DELIVERY,\r\n" +
			" CIC.PICKUP1,\r\n" +
			" CIC.PICKUP2,\r\n" +
			" CIC.PICKUP3,\r\n" +
			" CIC.PICKUP4,\r\n" +
			" CIC.PICKUP5,\r\n" +
			" CIC.COUNT,\r\n" +
			" NVL(CIC.ACTION, 1),\r\n" +
			" CIC.ADJUSTMENTDV,\r\n" +
			" CIC.ADJUSTMENTCPL,\r\n" +
			" DP.DISTRIBUTIONPOINT_ID,\r\n" +
			" DP.DISTRIBUTIONPOINTNUMBER,\r\n" +
			" DP.DESCRIPTION,\r\n" +
			" D.DEPARTMENT_ID,\r\n" +
			" D.DEPARTMENTNUMBER,\r\n" +
			" D.DESCRIPTION,\r\n" +
			" P.PRODUCT_ID,\r\n" +
			" P.CODE PCODE,\r\n" +
			" (select T.DESCRIPTION\r\n" +
			"    from PRODUCT_DESC T\r\n" +
			"   where T.PRODUCT_ID = P.PRODUCT_ID\r\n" +
			"     and T.LANGUAGE_ID = ?) PDESC,\r\n" +
			" SD.SIZEDEFINITION_ID,\r\n" +
			" SD.CODE SCODE,\r\n" +
			" (select T.DESCRIPTION\r\n" +
			"    from SIZEDEFINITION_DESC T\r\n" +
			"   where T.SIZEDEFINITION_ID = SD.SIZEDEFINITION_ID\r\n" +
			"     and T.LANGUAGE_ID = ?) SDDESC,\r\n" +
			" FM.FINISHINGMETHOD_ID,\r\n" +
			" FM.CODE,\r\n" +
			" (select T.DESCRIPTION\r\n" +
			"    from FINISHINGMETHOD_DESC T\r\n" +
			"   where T.FINISHINGMETHOD_ID = FM.FINISHINGMETHOD_ID\r\n" +
			"     and T.LANGUAGE_ID = ?) FMDESC,\r\n" +
			" PLPD.PRODUCTLISTPERDISTRIBPOINT_ID,\r\n" +
			" (select sum(RQA.QUANTITY)\r\n" +
			"    from RENTALQTYADJUSTMENT RQA\r\n" +
			"   where RQA.PRODUCTLISTPERDISTRIBPOINT_ID =\r\n" +
			"         PLPD.PRODUCTLISTPERDISTRIBPOINT_ID\r\n" +
			"     and RQA.ADJUSTMENTDATE <= ?\r\n" +
			"     and RQA.ORIGIN !=  2 ) CIRC,\r\n" +
			" (select sum(RQA.QUANTITY)\r\n" +
			"    from RENTALQTYADJUSTMENT RQA\r\n" +
			"   where RQA.PRODUCTLISTPERDISTRIBPOINT_ID =\r\n" +
			"         PLPD.PRODUCTLISTPERDISTRIBPOINT_ID\r\n" +
			"     and RQA.ADJUSTMENTDATE <= ?\r\n" +
			"     and RQA.ORIGIN != 2\r\n" +
			"     and RQA.SAMPLEITEM = 'N') CHARGEABLE,\r\n" +
			" (select sum(RQA.QUANTITY)\r\n" +
			"    from RENTALQTYADJUSTMENT RQA\r\n" +
			"   where RQA.PRODUCTLISTPERDISTRIBPOINT_ID =\r\n" +
			"         PLPD.PRODUCTLISTPERDISTRIBPOINT_ID\r\n" +
			"     and RQA.ADJUSTMENTDATE <= ?\r\n" +
			"     and RQA.ORIGIN = 2 ) LOAN,\r\n" +
			" (select\r\n" +
			"   sum(DV.AMOUNT)\r\n" +
			"    from DELIVERYVARIATIONS DV\r\n" +
			"   where DV.ORIGIN = 5\r\n" +
			"     and DV.AMOUNT > 0\r\n" +
			"     and DV.PROCESSED = 'N'\r\n" +
			"     and DV.DISTRIBUTIONPOINT_ID = DP.DISTRIBUTIONPOINT_ID\r\n" +
			"     and DV.PRODUCT_ID = P.PRODUCT_ID\r\n" +
			"     and DV.SIZEDEFINITION_ID = SD.SIZEDEFINITION_ID\r\n" +
			"     and DV.FINISHINGMETHOD_ID = FM.FINISHINGMETHOD_ID\r\n" +
			"     and TRUNC(DV.DELIVERYDATE) <= ?) SHORTAGE,\r\n" +
			" (select\r\n" +
			"   sum(DH.AMOUNTDELIVERED)\r\n" +
			"    from DELIVERYHISTORY DH\r\n" +
			"   where DH.CUSTOMER_LINK_ID = ?\r\n" +
			"     and DH.DEPARTMENT_LINK_ID = D.DEPARTMENT_ID\r\n" +
			"     and DH.DISTRIBUTIONPOINT_LINK_ID = DP.DISTRIBUTIONPOINT_ID\r\n" +
			"     and DH.PRODUCT_LINK_ID = P.PRODUCT_ID\r\n" +
			"     and DH.SIZEDEFINITION_LINK_ID = SD.SIZEDEFINITION_ID\r\n" +
			"     and DH.FINISHINGMETHOD_ID = FM.FINISHINGMETHOD_ID\r\n" +
			"     and TRUNC(DH.DELIVERYDATE) = ?) DELIVERYQ\r\n" +
			"  from PRODUCTLISTPERDISTRIBPOINT PLPD\r\n" +
			"  left outer join CUSTOMERINVENTORYCOUNT CIC\r\n" +
			"    on CIC.PRODUCTLISTPERDISTRIBPOINT_ID =\r\n" +
			"       PLPD.PRODUCTLISTPERDISTRIBPOINT_ID\r\n" +
			"   \t\tand CIC.COUNTDATE = ?, " +
			" DISTRIBUTIONPOINT          DP,\r\n" +
			"  DEPARTMENT                 D,\r\n" +
			"  PRODUCT                    P,\r\n" +
			"  SIZEDEFINITION             SD,\r\n" +
			"  FINISHINGMETHOD            FM\r\n" +
			" where PLPD.DISTRIBUTIONPOINT_ID = DP.DISTRIBUTIONPOINT_ID\r\n" +
			"   and DP.DEPARTMENT_ID = D.DEPARTMENT_ID\r\n" +
			"   and D.CUSTOMER_ID = ?\r\n" +
			"   and PLPD.PRODUCT_ID = P.PRODUCT_ID\r\n" +
			"   and PLPD.SIZEDEFINITION_ID = SD.SIZEDEFINITION_ID\r\n" +
			"   and PLPD.FINISHINGMETHOD_ID = FM.FINISHINGMETHOD_ID\r\n" +
			"   and exists (select 1\r\n" +
			"          from STANDARDDELIVERYLINE SDL\r\n" +
			"         where SDL.PRODUCTLISTPERDISTRIBPOINT_ID =\r\n" +
			"               PLPD.PRODUCTLISTPERDISTRIBPOINT_ID)\r\n" +
			"   and exists\r\n" +
			" (select 1\r\n" +
			"          from PRODUCTLISTPERCUSTOMER PLPC\r\n" +
			"         where PLPC.CUSTOMER_ID = ?\r\n" +
			"           and PLPC.PRODUCT_ID = PLPD.PRODUCT_ID\r\n" +
			"           and PLPC.FINISHINGMETHOD_ID = PLPD.FINISHINGMETHOD_ID\r\n" +
			"           and PLPC.DATEACTIVE <= ?\r\n" +
			"           and PLPC.DATEINACTIVE > ?\r\n" +
			"           and (PLPC.SIZEDEFINITION_ID = PLPD.SIZEDEFINITION_ID or\r\n" +
			"               PLPC.SIZEDEFINITION_ID =\r\n" +
			"               (select SIZEDEFINITION_ID\r\n" +
			"                   from SIZEDEFINITION\r\n" +
			"                  where CODE = '*')))\r\n";
	}//getSqlCustomerInventoryCountPLPDQtys

	/**
	 * Sums the keypad, heavy-soil and clean-return counts per product list and pickup date for bag
	 * tags picked up on the five bound dates. The product list must pass the same standard
	 * delivery line and active product list per customer tests as the product-list query.
	 */
	private String getSqlCustomerInventoryCountPickUpQtys() {
		return "select\r\n" +
				" PLPD.PRODUCTLISTPERDISTRIBPOINT_ID,\r\n" +
				" BT.PICKUPDATE,\r\n" +
				" sum(SCL.COUNTKEYPAD + SCL.COUNTHEAVYSOIL + SCL.COUNTCLEANRETURN)\r\n" +
				"  from PRODUCTLISTPERDISTRIBPOINT PLPD,\r\n" +
				"       DISTRIBUTIONPOINT          DP,\r\n" +
				"       DEPARTMENT                 D,\r\n" +
				"       SOILCOUNT                  SC,\r\n" +
				"       SOILCOUNTLINE              SCL,\r\n" +
				"       BAGTAG                     BT\r\n" +
				" where PLPD.DISTRIBUTIONPOINT_ID = DP.DISTRIBUTIONPOINT_ID\r\n" +
				"   and DP.DEPARTMENT_ID = D.DEPARTMENT_ID\r\n" +
				"   and D.CUSTOMER_ID = ?\r\n" +
				"   and SC.DISTRIBUTIONPOINT_LINK_ID = DP.DISTRIBUTIONPOINT_ID\r\n" +
				"   and SC.BAGTAG_ID = BT.BAGTAG_ID\r\n" +
				"   and BT.PICKUPDATE in (?, ?, ?, ? ,?)\r\n" +
				"   and SCL.SOILCOUNT_ID = SC.SOILCOUNT_ID\r\n" +
				"   and SCL.PRODUCT_LINK_ID = PLPD.PRODUCT_ID\r\n" +
				"   and SCL.SIZEDEFINITION_LINK_ID = PLPD.SIZEDEFINITION_ID\r\n" +
				"   and SCL.FINISHINGMETHOD_ID = PLPD.FINISHINGMETHOD_ID\r\n" +
				"   and exists (select 1\r\n" +
				"          from STANDARDDELIVERYLINE SDL\r\n" +
				"         where SDL.PRODUCTLISTPERDISTRIBPOINT_ID =\r\n" +
				"               PLPD.PRODUCTLISTPERDISTRIBPOINT_ID)\r\n" +
				"   and exists\r\n" +
				" (select 1\r\n" +
				"          from PRODUCTLISTPERCUSTOMER PLPC\r\n" +
				"         where PLPC.CUSTOMER_ID = ?\r\n" +
				"           and PLPC.PRODUCT_ID = PLPD.PRODUCT_ID\r\n" +
				"           and PLPC.FINISHINGMETHOD_ID = PLPD.FINISHINGMETHOD_ID\r\n" +
				"           and PLPC.DATEACTIVE <= ?\r\n" +
				"           and PLPC.DATEINACTIVE > ?\r\n" +
				"           and (PLPC.SIZEDEFINITION_ID = PLPD.SIZEDEFINITION_ID or\r\n" +
				"               PLPC.SIZEDEFINITION_ID =\r\n" +
				"               (select SIZEDEFINITION_ID\r\n" +
				"                   from SIZEDEFINITION\r\n" +
				"                  where CODE = '*')))\r\n" +
				" group by PLPD.PRODUCTLISTPERDISTRIBPOINT_ID, BT.PICKUPDATE\r\n" +
				" order by PLPD.PRODUCTLISTPERDISTRIBPOINT_ID, BT.PICKUPDATE desc\r\n";
	}//getSqlCustomerInventoryCountPickUpQtys


	/**
	 * Reads the 27 columns common to both stock-take queries into a new count. Distribution point,
	 * department, product, size and finishing method are filled from the same row, so loadDetails
	 * is not needed for these lines. Descriptions are added only for the session language.
	 */
	private CustomerInventoryCount fillCustomerInventoryCountForDates(ResultSet rs) throws SQLException {

		Language lang = getSession().getCurrentLanguage();

		int i = 1;
		CustomerInventoryCount cic = new CustomerInventoryCount(rs.getLong(i++));
		cic.setProcessed("Y".equals(rs.getString(i++)));//$NON-NLS-1$
		for (int j = 0; j < 6; j++) {
			// The six delivery and pickup values are inserted at positions 0 to 5 of the list the
			// new object provides.
			cic.getCheckedDates().add(j, rs.getInt(i++));
		}
		cic.setCount(rs.getLong(i++));
		cic.setAction(rs.getInt(i++));
		cic.setCircInvProcessed(cic.getAction() == 5 || cic.getAction() == 7 || cic.getAction() == 8);
		cic.setAdjustmentDV(rs.getLong(i++));
		cic.setAdjustmentCPL(rs.getLong(i++));
		cic.setDistributionPoint(new DistributionPoint(rs.getLong(i++)));
		cic.getDistributionPoint().setDistributionPointNumber(rs.getLong(i++));
		cic.getDistributionPoint().setDescription(rs.getString(i++));
		cic.getDistributionPoint().setDepartment(new Department(rs.getLong(i++)));
		cic.getDistributionPoint().getDepartment().setNumber(rs.getLong(i++));
		cic.getDistributionPoint().getDepartment().setDescription(rs.getString(i++));
		cic.setProduct(new Product(rs.getLong(i++)));
		cic.getProduct().setCode(rs.getString(i++));
		// A NULL description from the subquery is added as it is; the same happens for size and
		// finishing method.
		cic.getProduct().addDescription(new DescriptionObject('X', lang, rs.getString(i++)));
		cic.setSizeDefinition(new SizeDefinition(rs.getLong(i++)));
		cic.getSizeDefinition().setCode(rs.getString(i++));
		cic.getSizeDefinition().addDescription(new DescriptionObject('X', lang, rs.getString(i++)));
		cic.setFinishingMethod(new FinishingMethod(rs.getLong(i++)));
		cic.getFinishingMethod().setCode(rs.getString(i++));
		cic.getFinishingMethod().addDescription(new DescriptionObject('X', lang, rs.getString(i)));

		return cic;
	}//fillCustomerInventoryCountForDates


	@Override
	public void saveCustomerInventoryCount(long customerID, Date countDate, ArrayList<CustomerInventoryCount> cicArray) throws ServerArchipelException { // $codepro.audit.disable NestedTryDepth
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			Iterator<CustomerInventoryCount> it = cicArray.iterator();
			while (it.hasNext()) {
				CustomerInventoryCount cic = it.next();
				//set the date
				cic.setCountDate(countDate);
				// Lines from the product-list query that have no saved count carry id -1, so they
				// reach this branch.
				if (cic.getID() <= 0) {
					create(cic);
					continue;
				}
				//update
				if (cic.getProductListPerDistributionPoint() != null
					&& cic.getProductListPerDistributionPoint().getID() > 0) {
					store(cic);
					continue;
				}
				// Looks for a product list per customer active on the count date for the same
				// product, size and finishing method.
				ProductListPerCustomer plpc = pdProductListPerCustomer.getProductListPerCustomer(
					countDate, customerID, cic.getProduct().getID(),
					cic.getSizeDefinition().getID(), cic.getFinishingMethod().getID()
				);
				if (plpc == null) {
					// The new product list per customer is active from the count date up to the
					// maximum date; its other settings are fixed defaults.
					ArrayList defaultVals = pdProductListPerCustomer.getDefaultValuesForStockTakeInsert(customerID, cic.getProduct().getID());
						//the plpc is null
					plpc = new ProductListPerCustomer(-1L);
					plpc.setCustomer(new Customer(customerID));
					plpc.setProduct(new Product(cic.getProduct().getID()));
					plpc.setSizeDefinition(new SizeDefinition(cic.getSizeDefinition().getID()));
					plpc.setFinishingMethod(new FinishingMethod(cic.getFinishingMethod().getID()));
					plpc.setDateActive(countDate);
					plpc.setDateInactive(ABSDateUtils.getABSMaxDate());

					// Index 0 holds the billing method, 1 the minimum turnaround, 2 the soil count
					// method and 3 the charge-excess setting.
					plpc.setBillingMethod((Integer) defaultVals.get(0));
					plpc.setSoilCountMethod((Integer) defaultVals.get(2));
					plpc.setMinimumTurnAround(((Integer) defaultVals.get(1)).intValue());
					plpc.setChargeExcess((Integer) defaultVals.get(3));
					plpc.setCodeUniquely(false);
					plpc.setOnSiteInventoryCount(true);
					plpc.setPercentageAfterDepreciation(0);
					plpc.setSrcMethod(0);
					plpc.setCleanCount(false);
					plpc.setSrcPercentageInventory(0);
					plpc.setSrcPercentageSoilCount(0);
					plpc.setSrcFrequency(0);
					plpc.setSrcQuantity(0);
					plpc.setChargeStockRoomInventory(false);
					plpc.setMinimumQuantity(0);
					plpc.setQtyFreeOfCharge(0);
					plpc.setCustomBundleSize(0);
					plpc.setDelayedEvenExchange(4);
					plpc.setChargeOverUse(false);
					plpc.setChangesPerWeek(false);
					plpc.setDeliverReplaceQty(false);
					plpc.setMinFrequency(1);
					plpc.setAutoReplAfterLifeTime(false);
					plpc.setAutomaticSales(false);
					plpc.setCustomerRelated(false);
					plpc.setRentPriceFrequency(false);
					plpc.setChargeRentInactiveSeason(false);
					plpc.setQuantityReturned(0);
					plpc.setStraightEvenExchange(false);
					plpc.setSpecificPutUpType(0);
					plpc.setInventoryBillingType(0);
					plpc.setFreeQtyFrequency(0);
					plpc.setReturnStockAllowed(false);
					plpc.setMaxWashes(0);

					//now insert in the database
					long plpcid = genericCreate(plpc);
					plpc.setID(plpcid);
				}
				//the same with productListPerDistributionPoint
				ProductListPerDistributionPoint plpd = pdProductListPerDistributionPoint.getPLPD(
					cic.getDistributionPoint().getID(),
					cic.getProduct().getID(),
					cic.getSizeDefinition().getID(),
					cic.getFinishingMethod().getID()
				);
				if (plpd == null) {
					// The -1 id marks a new object; genericCreate returns the database id, which
					// is then set on it.
					plpd = new ProductListPerDistributionPoint(-1L);
					plpd.setDistributionPoint(new DistributionPoint(cic.getDistributionPoint().getID()));
					plpd.setProduct(new Product(cic.getProduct().getID()));
					plpd.setSizeDefinition(new SizeDefinition(cic.getSizeDefinition().getID()));
					plpd.setFinishingMethod(new FinishingMethod(cic.getFinishingMethod().getID()));
					plpd.setOrderingMethod((byte) 2);
					plpd.setHolydayUsageFactor(100);
					//get next number for sequence:
					int seq = pdProductListPerDistributionPoint.getMaxSequenceForDistributionPoint(cic.getDistributionPoint().getID()) + 1;
					plpd.setCountSequence((short) seq);
					//now insert in the database
					long plpdid = genericCreate(plpd);
					plpd.setID(plpdid);
					//standardDeliveryLine
					StandardDeliveryLine sdl = pdStandardDeliveryLine.getStandardDeliveryLine(
						cic.getDistributionPoint().getID(),
						cic.getProduct().getID(),
						cic.getSizeDefinition().getID(),
						cic.getFinishingMethod().getID(),
						countDate
					);
					// A standard delivery line is only considered when the product list per
					// distribution point was just created; for an existing one this step is
					// skipped.
					if (sdl == null) {
						long sdId = pdStandardDelivery.getDeliveryStandardForDistributionPoint(cic.getDistributionPoint().getID());
						// Without a standard delivery for the distribution point, the new product
						// list stays without a delivery line.
						if (sdId > 0) {
							//insert sdl
							sdl = new StandardDeliveryLine(-1L);
							sdl.setStandardDelivery(new StandardDelivery(sdId));
							sdl.setProductListPerDistrPoint(plpd);
							sdl.setFixedRentQuantity(0);
							sdl.setProductListPerCustomerID(plpc.getID());
							sdl.setRenewalStandardDeliveryLineID(0);
							sdl.setDateActive(countDate);
							sdl.setDateInactive(ABSDateUtils.getABSMaxDate());

							ArrayList cdschemes = pdCustomerDeliveryScheme.getAllDistinctCustomerDeliverySchemes(customerID);
							//yes, the first that we find for this customer.
							if (cdschemes != null && !cdschemes.isEmpty()) {
								// The per-week scheme of the customer's first distinct delivery
								// scheme becomes the line's delivery scheme; a customer with no
								// schemes gets a line with none.
								CustomerDeliverySchemePerWeek cds = pdCustomerDeliveryScheme.getCustomerDeliverySchemePerWeek(
									customerID,
									((DeliveryScheme) cdschemes.get(0)).getID(),
									false
								);
								sdl.setDeliveryScheme(cds);
								if (sdl.getAllAmounts() == null) {
									sdl.setAllAmounts(new ArrayList<AmountPerDay>());
								}
								if (sdl.getAllAmountsDetails() == null) {
									sdl.setAllAmountsDetails(new ArrayList<StandardDeliveryAmntDetails>());
								}
								// Each day of the scheme gets a zero amount and a zero detail
								// entry with the same day number.
								if (cds != null && cds.getAllDays() != null) {
									for (Iterator itAm = cds.getAllDays().iterator(); itAm.hasNext(); ) {
										Day d = (Day) itAm.next();
										AmountPerDay amountPerDay = new AmountPerDay(d, 0);
										amountPerDay.setDayNumber(d.getDayNumber());
										sdl.getAllAmounts().add(amountPerDay);
										StandardDeliveryAmntDetails sda = new StandardDeliveryAmntDetails(
											Byte.valueOf(d.getDayNumber()).intValue(), 0
										);
										sda.setStandardDeliveryLine(sdl);
										sdl.getAllAmountsDetails().add(sda);
									}
								}
							}
							//insert
							genericCreate(sdl);
						}
					}
				}
				// Links the count to the product list it now has, found or created, so STORE
				// writes the product list id instead of NULL.
				cic.setProductListPerDistributionPoint(plpd);
				//now save the instance
				store(cic);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
	}//saveCustomerInventoryCount
}// PDCustomerInventoryCount
