/*
 * Stores and reads residential rent rows: a customer's rent of a product in one size and finishing
 * method between a start and an end date, with an auto-add quantity and an optional business unit.
 * The constructor hands the base class its fixed SQL text, and the base class calls back into
 * loadInfo, create, store and the before/after hooks. createOrStore binds the one column order
 * shared by insert and update. getCollection and loadDetails add codes, descriptions in the
 * session language and a current price from the prices helper. moveRentForCustomer turns active
 * rents and existing client adjustments into new client rent adjustment records moved between an
 * old and a new client. The remaining methods answer lookups by customer and active date, taking
 * the connection from Transaction.getConnection and closing only their own statements and result
 * sets.
 */
package obvatia.dal.pwb;

import obvatia.bl.DescriptionObject;
import obvatia.bl.Main;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerService;
import obvatia.bl.customer.GenericPrice;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.pwb.Client;
import obvatia.bl.pwb.ClientRentAdjustment;
import obvatia.bl.pwb.ClientRentAdjustmentView;
import obvatia.bl.pwb.ResidentialRent;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.customer.IPDCustomerResidentialRentPrice;
import obvatia.dal.customer.IPricesPDHelper;
import obvatia.dal.customer.PricesPDHelper;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.exceptions.UniqueConstrainedException;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * Data access for the RESIDENTIALRENT table, registered as a Spring repository; the rent-specific
 * SQL lives here and the shared create/load/store/remove flow is inherited.
 */
@Repository
public final class PDResidentialRent extends PersistenceDelegate<ResidentialRent> implements IPDResidentialRent {

	// initialise the SQL Statements
	public PDResidentialRent() {
		// Each SQL string is fixed at construction, so every instance shares the same column
		// order; the parameter binding in createOrStore and loadInfo must stay in step with these
		// strings.
		this.CREATE = PDResidentialRent.getSQLInsert();
		STORE = PDResidentialRent.getSQLUpdate();
		REMOVE = PDResidentialRent.getSQLDelete();
		LOAD = PDResidentialRent.getSQLSelectOneRecord();
		LOCK_AND_GET_UPD_INFO = PDResidentialRent.getLockAndGetUpdateInfo();
	}

	/**
	 * Used only by moveRentForCustomer (modes 2 and 3) to delete a client's rent adjustment
	 * records.
	 */
	private IPDClientRentAdjustment pdClientRentAdjustment;

	/**
	 * Used only by actionsBeforeRemovePO to delete the price records of a rent that is about to be
	 * removed.
	 */
	private IPDCustomerResidentialRentPrice pdCustomerResidentialRentPrice;

	/**
	 * Used only by actionsAfterCreatePO, after a new rent and its prices are saved.
	 */
	private CustomerService customerService;

	/**
	 * Builds one query over RESIDENTIALRENT with the criteria from sc. For each row it returns a
	 * rent with codes, descriptions, optional business unit and the current price.
	 */
	@Override
	public ArrayList<ResidentialRent> getCollection(SelectionCriteria sc)
			throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<ResidentialRent> al = null;
		boolean onlyActive = false;
		// One date is taken for the whole call, so every row's price lookup uses the same day,
		// even if the loop runs past midnight.
		Date currDate = new Date(System.currentTimeMillis());
		try {
			{				
			// ONLYACTIVE is not a column filter: it is taken out of sc before getSQLWhere runs, so
			// it is not turned into a plain condition and its placeholder is bound separately
			// below.
			SelectionCriteria.ConditionObject co = sc.getConditionForField("ONLYACTIVE");
			
				if (co != null) {
					onlyActive = ((Boolean) co.value).booleanValue();
					sc.removeCondition(co);
				}	
				// The column order here is fixed by the reads in the loop: 10 base columns, 3
				// codes, 3 descriptions, then business unit ID, code and description (19 in all).
				// The trailing "where 0 = 0" lets every extra condition start with AND.
				String sqlStatement = "select RESIDENTIALRENT_ID,\n"
						+ "       CUSTOMER_ID,\n"
						+ "       PRODUCT_ID,\n"
						+ "       SIZEDEFINITION_ID,\n"
						+ "       FINISHINGMETHOD_ID,\n"
						+ "       STARTDATE,\n"
						+ "       ENDDATE,\n"
						+ "       AUTOADDQUANTITY,\n"
						+ "       SYSTEMUSER_ID,\n"
						+ "       TIMESTAMP,\n"
						+ "       (select p.code from product_link p where p.product_id = RESIDENTIALRENT.PRODUCT_ID),\n"
						+ "       (select sl.code from sizedefinition_link sl where sl.sizedefinition_id = RESIDENTIALRENT.SIZEDEFINITION_ID),\n"
						+ "       (select fm.code from finishingmethod fm where fm.finishingmethod_id = RESIDENTIALRENT.Finishingmethod_Id),\n"
						+ getCFsDescriptionSubSelect(
								"RESIDENTIALRENT.PRODUCT_ID", "PRODUCT",
								String.valueOf(getSession()
										.getCurrentLanguage().getID())) + ",\n"
						+ getCFsDescriptionSubSelect(
								"RESIDENTIALRENT.SIZEDEFINITION_ID",
								"SIZEDEFINITION",
								String.valueOf(getSession()
										.getCurrentLanguage().getID())) + ",\n"
						+ getCFsDescriptionSubSelect(
								"RESIDENTIALRENT.FINISHINGMETHOD_ID",
								"FINISHINGMETHOD",
								String.valueOf(getSession()
										.getCurrentLanguage().getID())) + ",\n"
						+ " BUSINESSUNIT_ID,"
						+ "        (select bu.code from businessunit bu where bu.businessunit_id = RESIDENTIALRENT.BUSINESSUNIT_ID),\n"
						+ "       (select bu.description from businessunit bu where bu.businessunit_id = RESIDENTIALRENT.BUSINESSUNIT_ID)\n"
						+ "  from RESIDENTIALRENT \n" + " where 0 = 0 ";
				String sqlWhere = getSQLWhere(sc);
				if (onlyActive) {
					// The ONLYACTIVE fragment carries its own leading AND and one date
					// placeholder, so it is appended directly and must come before the sc
					// conditions to match the bind order below.
					sqlStatement = sqlStatement.concat(getDBColumnByProperty("ONLYACTIVE"));
				}
				if (sqlWhere != null) {
					sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
				}

				int index = 1;
				stmt = con.prepareStatement(sqlStatement);	
				
				// The active-date placeholder is the first parameter when present. The sc
				// variables then start at index 2 instead of 1; for example, with ONLYACTIVE and
				// one sc condition the date goes to 1 and the condition value to 2.
				if (onlyActive) {
					stmt.setDate(index++, new Date(System.currentTimeMillis()));
				}
				
				if (sqlWhere != null) {
					doBindVariables(index, stmt, sc);
				}
				rs = stmt.executeQuery();
				// getFetchSize is only a driver hint, not the row count, so it serves as an
				// initial capacity only.
				al = new ArrayList<ResidentialRent>(rs.getFetchSize());
				index = 1;
				ResidentialRent residentialrent = null;
				// The prices helper is fetched once per call and reused for every row.
				IPricesPDHelper pdPrices = (IPricesPDHelper)Main.getBean(PricesPDHelper.class);
				
				while (rs.next()) {
					// The column index restarts per row because the business unit branch may skip
					// columns 18 and 19; resetting keeps each row's reads aligned.
					index = 1;
					long id = rs.getLong(index++);
					residentialrent = new ResidentialRent(id);
				
					residentialrent.setCustomer(new Customer(rs.getLong(index++)));
					residentialrent.setProduct(new Product(rs.getLong(index++)));
					residentialrent.setSizedefinition(new SizeDefinition(rs
							.getLong(index++)));
					residentialrent.setFinishingMethod(new FinishingMethod(rs
							.getLong(index++)));
					residentialrent.setStartDate(rs.getDate(index++));
					residentialrent.setEndDate(rs.getDate(index++));
					residentialrent.setAutoAddQuantity(rs.getInt(index++));
					residentialrent.setSystemUserID(rs.getLong(index++));
					residentialrent.setTimestamp(rs.getTimestamp(index++));

					residentialrent.getProduct().setCode(rs.getString(index++));
					residentialrent.getSizedefinition().setCode(
							rs.getString(index++));
					residentialrent.getFinishingMethod().setCode(
							rs.getString(index++));

					residentialrent.getProduct().addDescription(
							new DescriptionObject('X', getSession()
									.getCurrentLanguage(), rs
									.getString(index++)));
					residentialrent.getSizedefinition().addDescription(
							new DescriptionObject('X', getSession()
									.getCurrentLanguage(), rs
									.getString(index++)));
					residentialrent.getFinishingMethod().addDescription(
							new DescriptionObject('X', getSession()
									.getCurrentLanguage(), rs
									.getString(index++)));
					
					// Price lookup uses the rent's customer, product, size and finishing method
					// IDs just set above. It runs before the business unit columns are read, so it
					// sees the rent without a business unit.
					residentialrent.setCurrentPrice(106, pdPrices.findPrice(106, residentialrent, currDate, true));
						
					// Column 17 is the business unit ID; a SQL NULL comes back as 0 from getLong,
					// so wasNull decides whether the rent has a unit. When it has none, the code
					// and description columns are not read and the business unit stays unset.
					long businessUnitID = rs.getLong(index++);
					if (!rs.wasNull()) {
						residentialrent.setBusinessUnit(new BusinessUnit(businessUnitID));
						residentialrent.getBusinessUnit().setCode(rs.getString(index++));
						residentialrent.getBusinessUnit().setDescription(rs.getString(index++));		
					}
					
					al.add(residentialrent);
				}
			}
		} catch (SQLException e) {
			// A failure while building, binding or reading is passed to the shared handler, and
			// the list built so far (or null if none yet) is what reaches the return below.
			ExceptionHandlerServer.handle(e);
		} finally {
			try {
				DbUtils.close(rs, stmt);
			} catch (Exception e) {
				ExceptionHandlerServer.handle(e);
			}
		}
		return al;
	}

	/**
	 * Fills po from the single-row select: the rent's ID is bound as the only parameter, and
	 * reading starts at column 2 because column 1 is that same ID.
	 */
	@Override
	public void loadInfo(PreparedStatement stmt, ResidentialRent po)
			throws Exception {
		int index = 1;
		ResidentialRent residentialrent = po;
		ResultSet rs = null;
		try {
			stmt.setLong(index++, residentialrent.getID());
			rs = stmt.executeQuery();
			if (rs.next()) {
				index = 2;
				residentialrent.setCustomer(new Customer(rs.getLong(index++)));	
				residentialrent.setProduct(new Product(rs.getLong(index++)));
				residentialrent.setSizedefinition(new SizeDefinition(rs
						.getLong(index++)));
				residentialrent.setFinishingMethod(new FinishingMethod(rs
						.getLong(index++)));
				residentialrent.setStartDate(rs.getDate(index++));
				residentialrent.setEndDate(rs.getDate(index++));
				residentialrent.setAutoAddQuantity(rs.getInt(index++));
				residentialrent.setSystemUserID(rs.getLong(index++));
				residentialrent.setTimestamp(rs.getTimestamp(index++));
				// Column 11 is BUSINESSUNIT_ID. Unlike getCollection, only the IDs are set here,
				// with no codes or descriptions; loadDetails fills those in.
				long businessUnitID = rs.getLong(index++);
				residentialrent.setBusinessUnit(rs.wasNull() ? null : new BusinessUnit(businessUnitID));
			} else {
				// A missing row is reported as an SQLException carrying the handler's
				// NO_DATA_FOUND code, so callers see a stale or deleted ID as an error, not as an
				// empty object.
				throw new SQLException("", "",
						ExceptionHandlerServer.NO_DATA_FOUND);
			}
		} finally {
			DbUtils.close(rs);
		}

	}

	/**
	 * Completes a rent loaded by loadInfo: the customer, finishing method, size and product are
	 * each loaded in full, then the current price is looked up for today.
	 */
	@Override
	public void loadDetails(ResidentialRent po) throws ServerArchipelException {

		ResidentialRent residentialrent = po;
		genericLoadInfo(residentialrent.getCustomer());
		genericLoadInfo(residentialrent.getFinishingMethod());
		genericLoadInfo(residentialrent.getSizedefinition());
		genericLoadInfo(residentialrent.getProduct());
		Date currDate = new Date(System.currentTimeMillis());		
		IPricesPDHelper pdPrices = (IPricesPDHelper)Main.getBean(PricesPDHelper.class);
		residentialrent.setCurrentPrice(106, pdPrices.findPrice(106, residentialrent, currDate, true));
	}

	/**
	 * Shared binder for insert and update, which use the same 10 value columns in the same order.
	 * For create, RESIDENTIALRENT_ID comes first; for update, the ID is bound last as the WHERE
	 * parameter, so both statements take 11 parameters.
	 */
	public long createOrStore(PreparedStatement stmt, PersistentObject po,
			long sysUserID, boolean createOperation) throws Exception {
		long id = 0;
		int index = 1;
		ResidentialRent residentialrent = (ResidentialRent) po;
		if (createOperation) {
			// The new ID is taken from the table's ID source and written back onto the object
			// before binding, so after create the caller's object already carries its database ID.
			try {
				id = getTableNextID(Transaction.getConnection(),
						"RESIDENTIALRENT");
			} catch (Exception ex) {
				// Any failure to get the next ID is reported as an SQLException with a localized
				// message, and no insert is attempted.
				throw new SQLException(getResourceBundle().getString(
						"msgFail_to_get_nextID"));
			}
			residentialrent.setID(id);
			stmt.setLong(index++, residentialrent.getID());
		}

		stmt.setLong(index++, residentialrent.getCustomer().getID());
		stmt.setLong(index++, residentialrent.getProduct().getID());
		stmt.setLong(index++, residentialrent.getSizedefinition().getID());
		stmt.setLong(index++, residentialrent.getFinishingMethod().getID());
		stmt.setDate(index++, residentialrent.getStartDate());
		stmt.setDate(index++, residentialrent.getEndDate());
		stmt.setInt(index++, residentialrent.getAutoAddQuantity());
		stmt.setLong(index++, sysUserID);
		// The timestamp is always the current time and the user is the caller's sysUserID, not
		// values read from the object.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		// A rent without a business unit stores SQL NULL, which getCollection and loadInfo detect
		// with wasNull and read back as no business unit.
		if (residentialrent.getBusinessUnit() != null) {
			stmt.setLong(index++, residentialrent.getBusinessUnit().getID());
		} else {
			stmt.setNull(index++, java.sql.Types.NUMERIC);
		}

		if (!createOperation) {
			stmt.setLong(index++, po.getID());
		}

		int rows = stmt.executeUpdate();
		// An update that touches no row (ID not present) raises NO_DATA_FOUND; for create the row
		// count is not checked. The returned ID is 0 for updates.
		if (!createOperation && rows == 0) {
			throw new SQLException("", "",
					ExceptionHandlerServer.NO_DATA_FOUND);
		}

		return id;
	}

	@Override
	public long create(PreparedStatement stmt, ResidentialRent po,
			long sysUserID) throws Exception {

		return createOrStore(stmt, po, sysUserID, true);
	}

	/**
	 * Runs after the insert: it saves every price of the new rent held on the object under the
	 * same price code used for lookups, loads the customer in full, then passes product and
	 * customer to the customer service.
	 */
	@Override
	protected void actionsAfterCreatePO(ResidentialRent obj) throws ServerArchipelException  {

		ResidentialRent rentParent = obj;
		IPricesPDHelper pdPrices = (IPricesPDHelper)Main.getBean(PricesPDHelper.class);	
		pdPrices.saveAllCustomerPrices(106, rentParent, rentParent.getAllPrices(106));		
		genericLoadInfo(rentParent.getCustomer());		
		customerService.createPgpcAndCustomerActivities(rentParent.getProduct(), rentParent.getCustomer());
	}
	
	@Override
	public void store(PreparedStatement stmt, ResidentialRent po,
			long sysUserID) throws Exception {
		createOrStore(stmt, po, sysUserID, false);
	}

	/**
	 * Same column list and order as the single-row select, without an ID filter; "where 0=0" lets
	 * conditions be appended with AND.
	 */
	private static String getSQLSelectAll() {
		return " select RESIDENTIALRENT_ID, CUSTOMER_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, STARTDATE, ENDDATE, AUTOADDQUANTITY, SYSTEMUSER_ID, TIMESTAMP, BUSINESSUNIT_ID "
				+ " from RESIDENTIALRENT "
				+ " where 0=0";
	}

	/**
	 * Column order must match loadInfo, which reads columns 2 to 11 in this sequence.
	 */
	private static String getSQLSelectOneRecord() {
		return " select RESIDENTIALRENT_ID, CUSTOMER_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, STARTDATE, ENDDATE, AUTOADDQUANTITY, SYSTEMUSER_ID, TIMESTAMP, BUSINESSUNIT_ID "
				+ " from RESIDENTIALRENT "
				+ " where RESIDENTIALRENT_ID = ? ";
	}

	/**
	 * Eleven placeholders, in the order createOrStore binds them when createOperation is true.
	 */
	private static String getSQLInsert() {
		return " insert into RESIDENTIALRENT "
				+ " (RESIDENTIALRENT_ID, CUSTOMER_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, STARTDATE, ENDDATE, AUTOADDQUANTITY, SYSTEMUSER_ID, TIMESTAMP, BUSINESSUNIT_ID ) "
				+ " values ( " + getParams(11) + " )";
	}

	/**
	 * Ten SET placeholders followed by the ID in the WHERE clause, matching createOrStore's update
	 * binding.
	 */
	private static String getSQLUpdate() {
		return " update RESIDENTIALRENT "
				+ " set  CUSTOMER_ID = ?, PRODUCT_ID = ?, SIZEDEFINITION_ID = ?, FINISHINGMETHOD_ID = ?, STARTDATE = ?, ENDDATE = ?, AUTOADDQUANTITY = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ?, BUSINESSUNIT_ID = ? "
				+ " where RESIDENTIALRENT_ID = ? ";
	}

	private static String getSQLDelete() {
		return " delete from RESIDENTIALRENT" + " where RESIDENTIALRENT_ID = ? ";
	}
	
	/**
	 * FOR UPDATE locks the row until the transaction ends while returning the last writer and
	 * timestamp stored by createOrStore.
	 */
	private static String getLockAndGetUpdateInfo() {
		return " select SYSTEMUSER_ID, TIMESTAMP" + " from RESIDENTIALRENT" + " where RESIDENTIALRENT_ID = ? for update ";
	}	

	/**
	 * Maps property names used in selection criteria to SQL expressions; matching is exact and
	 * case-sensitive, and an unknown name yields null.
	 */
	@Override
	public String getDBColumnByProperty(String property) {

		if (property.equals("Customer_ID")) {
			return "RESIDENTIALRENT.CUSTOMER_ID";
		} else if (property.equals("ONLYACTIVE")) {

			// Unlike the other entries this is a whole predicate with its own AND and a
			// placeholder, which is why getCollection appends it itself and binds the date first.
			// BETWEEN includes both the start and end dates.
			return " AND ? between RESIDENTIALRENT.STARTDATE and RESIDENTIALRENT.ENDDATE ";
		} else if (property.equals("AUTOADDQTY")) {
			return "RESIDENTIALRENT.AUTOADDQUANTITY";
		} else if (property.equals("PRODUCTCODE")) {
			// Code filters use subselects on the linked tables, so they compare against the code
			// text, not the stored ID.
			return "(select pl.code from product_link pl where pl.product_id = RESIDENTIALRENT.PRODUCT_ID)";
		} else if (property.equals("STARTDATE")) {
			return "RESIDENTIALRENT.STARTDATE";
		} else if (property.equals("ENDDATE")) {
			return "RESIDENTIALRENT.ENDDATE";
		} else if (property.equals("FINISHINGMCODE")) {
			return "(select fm.code from finishingmethod fm where fm.finishingmethod_id = RESIDENTIALRENT.FINISHINGMETHOD_ID) ";
		} else if (property.equals("SIZECODE")) {
			return "(select sl.code from sizedefinition_link sl where sl.sizedefinition_id = RESIDENTIALRENT.SIZEDEFINITION_ID) ";
		} else {
			return null;
		}

	}

	/**
	 * Creates client rent adjustment records according to mode: 1 adds the customer's active
	 * auto-add rents to the new client, 2 takes the old client's rent to zero, and 3 merges the
	 * old client into the new one. Any other mode does nothing. A reason code is attached only
	 * when reasonCodeID is positive.
	 */
	@Override
	public void moveRentForCustomer(long customerID, long oldClientID,
			long newClientID, long reasonCodeID, int mode)
			throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList resultList = null;
		String sqlStatement = null;
		ReasonCode reasonCode = null;

		try {
			if (reasonCodeID > 0)
				reasonCode = new ReasonCode(reasonCodeID);

			// Active here means started on or before now and ending after now. Each matching rent
			// becomes one positive adjustment of its auto-add quantity for newClientID, dated
			// today. Columns are read as product 2, finishing method 3, size 4, the order this
			// select lists them.
			if (mode == 1) { // Add rent
				sqlStatement = " select rr.residentialrent_id,\n"
						+ "       rr.product_id,\n"
						+ "       rr.finishingmethod_id,\n"
						+ "       rr.sizedefinition_id,\n"
						+ "       rr.autoaddquantity\n"
						+ "  from residentialrent rr\n"
						+ " where rr.customer_id = ?\n"
						+ "   and rr.autoaddquantity > 0\n"
						+ "   and rr.startdate <= sysdate\n"
						+ "   and rr.enddate > sysdate ";
				stmt = con.prepareStatement(sqlStatement);
				stmt.setLong(1, customerID);
				rs = stmt.executeQuery();
				while (rs.next()) {
					ClientRentAdjustment rentAdj = new ClientRentAdjustment();
					rentAdj.setClient(new Client(newClientID));
					rentAdj.setProduct(new Product(rs.getLong(2)));
					rentAdj.setFinishingMethod(new FinishingMethod(rs.getLong(3)));
					rentAdj.setSizeDefinition(new SizeDefinition(rs.getLong(4)));
					rentAdj.setQuantity(rs.getInt(5));
					rentAdj.setAdjustmentDate(new Date(System
							.currentTimeMillis()));
					rentAdj.setReasonCode(reasonCode);
					genericCreate(rentAdj);
				}
			} else if (mode == 2) { // delete rent
				// The old client's adjustments are deleted first; the query below then sums what
				// remains per product, size and finishing method up to today.
				pdClientRentAdjustment.deleteRentAdjustmentForClient(oldClientID);
				sqlStatement = "select cra.product_id,\n"
						+ "       cra.sizedefinition_id,\n"
						+ "       cra.finishingmethod_id,\n"
						+ "       sum(cra.quantity) currentquantity\n"
						+ "  from clientrentadjustment cra\n"
						+ " where cra.client_id = ?\n"
						+ " and trunc(cra.adjustmentdate) <= trunc(sysdate) \n"
						+ " group by \n" + "          cra.product_id,\n"
						+ "          cra.sizedefinition_id,\n"
						+ "          cra.finishingmethod_id";
				stmt = con.prepareStatement(sqlStatement);
				stmt.setLong(1, oldClientID);
				rs = stmt.executeQuery();
				while (rs.next()) {
					ClientRentAdjustment rentAdj = new ClientRentAdjustment();
					rentAdj.setClient(new Client(oldClientID));
					rentAdj.setProduct(new Product(rs.getLong(1)));
					rentAdj.setSizeDefinition(new SizeDefinition(rs.getLong(2)));
					rentAdj.setFinishingMethod(new FinishingMethod(rs.getLong(3)));
					// Each group gets one adjustment that negates its sum, whatever the sign: a
					// remaining sum of 3 yields -3 and a sum of -2 yields +2.
					rentAdj.setQuantity(-1 * rs.getInt(4));
					rentAdj.setAdjustmentDate(new Date(System
							.currentTimeMillis()));
					rentAdj.setReasonCode(reasonCode);
					genericCreate(rentAdj);
				}
			} else if (mode == 3) { // Merge rent
				// load from residential rent
				sqlStatement = "select rr.residentialrent_id,\n"
						+ "       rr.customer_id,\n"
						+ "       rr.product_id,\n"
						+ "       rr.finishingmethod_id,\n"
						+ "       rr.sizedefinition_id,\n"
						+ "       rr.autoaddquantity\n"
						+ "  from residentialrent rr\n"
						+ " where rr.customer_id = ?\n"
						+ "   and rr.autoaddquantity > 0\n"
						+ "   and rr.startdate <= sysdate\n"
						+ "   and rr.enddate > sysdate\n"
						+ "   and not exists\n"
						+ " (select 1\n"
						+ "          from v_Clientrent vcr\n"
						+ "         where vcr.client_id = ?\n"
						+ "           and vcr.product_id = rr.product_id\n"
						+ "           and vcr.sizedefinition_id = rr.sizedefinition_id\n"
						+ "           and vcr.finishingmethod_id = rr.finishingmethod_id)\n";
				stmt = con.prepareStatement(sqlStatement);
				stmt.setLong(1, customerID);
				stmt.setLong(2, oldClientID);
				rs = stmt.executeQuery();

				while (rs.next()) {
					ClientRentAdjustment rentAdj = new ClientRentAdjustment();
					rentAdj.setClient(new Client(newClientID));
					rentAdj.setProduct(new Product(rs.getLong(3)));
					rentAdj.setFinishingMethod(new FinishingMethod(rs.getLong(4)));
					rentAdj.setSizeDefinition(new SizeDefinition(rs.getLong(5)));					
					rentAdj.setQuantity(rs.getInt(6));
					rentAdj.setAdjustmentDate(new Date(System
							.currentTimeMillis()));
					rentAdj.setReasonCode(reasonCode);
					genericCreate(rentAdj);
				}
				// The result set and statement are closed here because the variables are reused
				// for the next query; the finally block only closes the last pair.
				rs.close();
				stmt.close();

				// carry the old client's adjusted rent for active residential rent over to the new client
				sqlStatement = "select cra.product_id,\n"
						+ "       cra.sizedefinition_id,\n"
						+ "       cra.finishingmethod_id,\n"
						+ "       sum(cra.quantity) currentquantity\n"
						+ "  from clientrentadjustment cra\n"
						+ " where cra.client_id = ?\n"
						+ "   and exists\n"
						+ " (select 1\n"
						+ "          from residentialrent rr\n"
						+ "         where rr.customer_id = ?\n"
						+ "           and rr.startdate <= sysdate\n"
						+ "           and rr.enddate > sysdate\n"
						+ "           and rr.product_id = cra.product_id\n"
						+ "           and rr.sizedefinition_id = cra.sizedefinition_id\n"
						+ "           and rr.finishingmethod_id = cra.finishingmethod_id)\n"
						+ " group by cra.product_id, cra.sizedefinition_id, cra.finishingmethod_id\n";

				stmt = con.prepareStatement(sqlStatement);
				stmt.setLong(1, oldClientID);
				stmt.setLong(2, customerID);
				rs = stmt.executeQuery();

				while (rs.next()) {
					ClientRentAdjustment rentAdj = new ClientRentAdjustment();
					rentAdj.setClient(new Client(newClientID));					
					rentAdj.setProduct(new Product(rs.getLong(1)));
					// This query lists size before finishing method, so the finishing method is
					// column 3 and the size column 2.
					rentAdj.setFinishingMethod(new FinishingMethod(rs.getLong(3)));	
					rentAdj.setSizeDefinition(new SizeDefinition(rs.getLong(2)));					
					rentAdj.setQuantity(rs.getInt(4));
					rentAdj.setAdjustmentDate(new Date(System
							.currentTimeMillis()));
					rentAdj.setReasonCode(reasonCode);
					genericCreate(rentAdj);
				}
				rs.close();
				stmt.close();

				// delete rent for the old client
				sqlStatement = "select cra.product_id,\n"
						+ "       cra.sizedefinition_id,\n"
						+ "       cra.finishingmethod_id,\n"
						+ "       sum(cra.quantity) currentquantity\n"
						+ " from clientrentadjustment cra\n"
						+ " where cra.client_id = ?\n"
						+ " and trunc(cra.adjustmentdate) <= trunc(sysdate)\n"
						+ " group by \n" + "          cra.product_id,\n"
						+ "          cra.sizedefinition_id,\n"
						+ "          cra.finishingmethod_id\n";
				stmt = con.prepareStatement(sqlStatement);
				stmt.setLong(1, oldClientID);
				rs = stmt.executeQuery();
				long productID = -1, finMethodID = -1, sizeID = -1;
				int qty = 0;
				while (rs.next()) {
					qty = rs.getInt(4);
					productID = rs.getLong(1);
					sizeID = rs.getLong(2);
					finMethodID = rs.getLong(3);
					if (qty > 0) {
						ClientRentAdjustment rentAdj = new ClientRentAdjustment();
						rentAdj.setClient(new Client(oldClientID));
						rentAdj.setProduct(new Product(productID));
						rentAdj.setSizeDefinition(new SizeDefinition(sizeID));
						rentAdj.setFinishingMethod(new FinishingMethod(finMethodID));
						rentAdj.setQuantity(-1 * qty);
						rentAdj.setAdjustmentDate(new Date(System
								.currentTimeMillis()));
						rentAdj.setReasonCode(reasonCode);
						genericCreate(rentAdj);
					}
					// The delete runs for every group, including those with no compensating
					// adjustment, after any new adjustment for that group has been created.
					pdClientRentAdjustment.deleteRentAdjustmentForClientAndProduct(oldClientID,
							productID, sizeID, finMethodID);
				}
			}
		} catch (UniqueConstrainedException e) {
			throw e;
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
	}
	
	/**
	 * Lists the customer's auto-add rents active on dateActive (start on or before it, end after
	 * it) as adjustment views ready for insertion, with codes, descriptions in the session
	 * language and a price.
	 */
	@Override
	public ArrayList<ClientRentAdjustmentView> loadResidentialRentForNewClient(long customerID, Date dateActive) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<ClientRentAdjustmentView> list = null;
		String sqlStatement = null;
		Date currentDate = new Date(System.currentTimeMillis());
		try {
			sqlStatement = "select rr.residentialrent_id,\n"
					+ "       rr.customer_id,\n"
					+ "       rr.product_id,\n"
					+ "       rr.finishingmethod_id,\n"
					+ "       rr.sizedefinition_id,\n"
					+ "       rr.autoaddquantity,\n"
					+ "       (select pl.code from product_link pl where pl.product_id = rr.product_id) pcode,\n"
					+ "       (select pld.description from product_link_desc pld where pld.product_link_id = rr.product_id\n"
					+ "                and pld.language_id = ? ) pdesc,\n"
					+ "       (select sl.code from sizedefinition_link sl where sl.sizedefinition_id = rr.sizedefinition_id) scode,\n"
					+ "       (select sld.description from sizedefinition_link_desc sld where sld.sizedefinition_link_id = rr.sizedefinition_id\n"
					+ "                and sld.language_id = ? ) sdesc,\n"
					+ "       (select fm.code from finishingmethod fm where fm.finishingmethod_id = rr.finishingmethod_id) fcode,\n"
					+ "       (select fmd.description from finishingmethod_desc fmd where fmd.finishingmethod_id = rr.finishingmethod_id\n"
					+ "                and fmd.language_id = ? ) fdesc"
					+ "  from residentialrent rr\n"
					+ " where rr.customer_id = ?\n"
					+ "   and rr.autoaddquantity > 0\n"
					+ "   and rr.startdate <= ?\n"
					+ "   and rr.enddate > ?\n";
			list = new ArrayList<ClientRentAdjustmentView>();
			stmt = con.prepareStatement(sqlStatement);
			// The session language ID fills the three description subselects, then customerID and
			// dateActive fill the filter; dateActive is bound twice, once for each date bound.
			stmt.setLong(1, getSession().getCurrentLanguage().getID());
			stmt.setLong(2, getSession().getCurrentLanguage().getID());		
			stmt.setLong(3, getSession().getCurrentLanguage().getID());				
			stmt.setLong(4, customerID);
			stmt.setDate(5, dateActive);
			stmt.setDate(6, dateActive);
			ClientRentAdjustmentView rentAdj;		
			// One rent and customer object are reused across rows as the key for the price lookup;
			// only the product, size and finishing method change per row.
			ResidentialRent rent =  new ResidentialRent();
			Customer cust = new Customer(customerID);
			rs = stmt.executeQuery();
			while (rs.next()) {
				rentAdj = new ClientRentAdjustmentView();
				rentAdj.setProduct(new Product(rs.getLong(3)));
				rentAdj.setFinishingMethod(new FinishingMethod(rs.getLong(4)));
				rentAdj.setSizeDefinition(new SizeDefinition(rs.getLong(5)));
				rentAdj.setQuantity(rs.getInt(6));
				rentAdj.setAdjustmentDate(dateActive);
				// Each view is flagged 'I' and dated dateActive, though its price below is looked
				// up for the current date.
				rentAdj.setDbFlag('I');
				rentAdj.getProduct().setCode(rs.getString(7));
				// A description is added only when the linked description row exists in the
				// session language; a missing one leaves the object without a description.
				String desc = rs.getString(8);
				if (!rs.wasNull())
					rentAdj.getProduct().addDescription(new DescriptionObject('X',
							getSession().getCurrentLanguage(), desc));		
				rentAdj.getSizeDefinition().setCode(rs.getString(9));
				desc = rs.getString(10);
				if (!rs.wasNull())
					rentAdj.getSizeDefinition().addDescription(new DescriptionObject('X',
							getSession().getCurrentLanguage(), desc));				
				rentAdj.getFinishingMethod().setCode(rs.getString(11));
				desc = rs.getString(12);
				if (!rs.wasNull())
					rentAdj.getFinishingMethod().addDescription(new DescriptionObject('X',
							getSession().getCurrentLanguage(), desc));	
				rent.setProduct(rentAdj.getProduct());
				rent.setSizedefinition(rentAdj.getSizeDefinition());
				rent.setFinishingMethod(rentAdj.getFinishingMethod());
				rent.setCustomer(cust);
				IPricesPDHelper pdPrices = (IPricesPDHelper)Main.getBean(PricesPDHelper.class);					
				GenericPrice price = pdPrices.findPrice(106, rent, currentDate, true);	
				// When no price is found, the view keeps its default price.
				if (price != null) {
					rentAdj.setPrice(price.getPrice());
				}
				list.add(rentAdj);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return list;
	}
	
	/**
	 * Returns the products of the customer's rents active on dateActive, with code and
	 * session-language description. There is no DISTINCT, so a product with several active rents
	 * appears once per rent.
	 */
	@Override
	public ArrayList loadResidentialRentProducts(long customerID, Date dateActive) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList list = null;
		String sqlStatement = null;
		try {
			sqlStatement = "select rr.product_id,\n"
					+ "       (select pl.code from product_link pl where pl.product_id = rr.product_id) pcode,\n"
					+ "       (select pld.description from product_link_desc pld where pld.product_link_id = rr.product_id\n"
					+ "                and pld.language_id = ? ) pdesc\n"
					+ "  from residentialrent rr\n"
					+ " where rr.customer_id = ?\n"
					+ "   and rr.startdate <= ?\n"
					+ "   and rr.enddate > ?";
			list = new ArrayList();
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, getSession().getCurrentLanguage().getID());					
			stmt.setLong(2, customerID);
			stmt.setDate(3, dateActive);
			stmt.setDate(4, dateActive);
			Product prod = null;
			rs = stmt.executeQuery();
			while (rs.next()) {
				prod = new Product(rs.getLong(1));
				prod.setCode(rs.getString(2));
			    // Unlike loadResidentialRentForNewClient, the description is added even when the
			    // subselect returns NULL.
			    prod.addDescription(new DescriptionObject('X',
						getSession().getCurrentLanguage(), rs.getString(3)));
				list.add(prod);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {		
			DbUtils.close(rs, stmt);
		}
		return list;
	}
	
	/**
	 * Second step of the product, size and finishing method cascade: size definitions of the
	 * customer's rents active on dateActive for one product, one entry per matching rent.
	 */
	@Override
	public ArrayList loadResidentialRentSizeDefinitionsForProduct(long customerID, Date dateActive, long productID) throws ServerArchipelException { 
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList list = null;
		SizeDefinition sizeDef;
		String sqlStatement = null;
		try {
			sqlStatement = "select rr.sizedefinition_id,\n"
					+ "       (select sl.code\n"
					+ "          from sizedefinition_link sl\n"
					+ "         where sl.sizedefinition_id = rr.sizedefinition_id) scode,\n"
					+ "       (select sld.description\n"
					+ "          from sizedefinition_link_desc sld\n"
					+ "         where sld.sizedefinition_link_id = rr.sizedefinition_id\n"
					+ "           and sld.language_id = ?) sdesc\n"
					+ "  from residentialrent rr\n"
					+ " where rr.customer_id = ?\n"
					+ "   and rr.startdate <= ?\n"
					+ "   and rr.enddate > ?\n"
					+ "   and rr.product_id = ?"; 						
			list = new ArrayList();
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, getSession().getCurrentLanguage().getID());					
			stmt.setLong(2, customerID);
			stmt.setDate(3, dateActive);
			stmt.setDate(4, dateActive);
			stmt.setLong(5, productID);
			rs = stmt.executeQuery();
			while (rs.next()) {
				sizeDef = new SizeDefinition(rs.getLong(1));
				sizeDef.setCode(rs.getString(2));
				sizeDef.addDescription(new DescriptionObject('X',
						getSession().getCurrentLanguage(), rs.getString(3)));
				list.add(sizeDef);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {		
			DbUtils.close(rs, stmt);
		}
		return list;
	}
	
	/**
	 * Last step of the cascade: finishing methods of the customer's active rents for one product
	 * and size, one entry per matching rent.
	 */
	@Override
	public ArrayList loadResidentialRentFinMethodsForProductAndSize(long customerID, Date dateActive, long productID, long sizeID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList list = null;
		FinishingMethod finishingM;
		String sqlStatement = null;
		try {
			sqlStatement = "select rr.finishingmethod_id,\n"
					+ "       (select fm.code\n"
					+ "          from finishingmethod fm\n"
					+ "         where fm.finishingmethod_id = rr.finishingmethod_id) fcode,\n"
					+ "       (select fld.description\n"
					+ "          from finishingmethod_desc fld\n"
					+ "         where fld.finishingmethod_id = rr.finishingmethod_id\n"
					+ "           and fld.language_id = ?) fdesc\n"
					+ "  from residentialrent rr\n"
					+ " where rr.customer_id = ?\n"
					+ "   and rr.startdate <= ?\n"
					+ "   and rr.enddate > ?\n"
					+ "   and rr.product_id = ?\n"
					+ "   and rr.sizedefinition_id = ?"; 
			list = new ArrayList();
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, getSession().getCurrentLanguage().getID());					
			stmt.setLong(2, customerID);
			stmt.setDate(3, dateActive);
			stmt.setDate(4, dateActive);
			stmt.setLong(5, productID);
			stmt.setLong(6, sizeID);
			rs = stmt.executeQuery();
			while (rs.next()) {
				finishingM = new FinishingMethod(rs.getLong(1));
				finishingM.setCode(rs.getString(2));
				finishingM.addDescription(new DescriptionObject('X',
						getSession().getCurrentLanguage(), rs.getString(3)));
				list.add(finishingM);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {		
			DbUtils.close(rs, stmt);
		}
		return list;
	}
	
	/**
	 * Runs before the rent row is deleted, so its price records are removed while the rent ID
	 * still exists.
	 */
	@Override
	protected void actionsBeforeRemovePO(long id) throws ServerArchipelException {		
		pdCustomerResidentialRentPrice.deleteAllForResidentialRentPLPC(id);
	}
	
	/**
	 * Moves all of the customer's rents from business unit fromBU to toBU; rents with no business
	 * unit never match the equality test and keep NULL. The number of rows changed is not
	 * returned.
	 */
	@Override	
	public void updateResidentialRentBU(long customerID, long fromBU, long toBU) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		try {
			String sqlStatement = "\n"
					+ "update residentialrent rr\n"
					+ "   set rr.businessunit_id = ?\n"
					+ " where rr.customer_id = ?\n"
					+ "   and rr.businessunit_id = ?";
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, toBU);
			stmt.setLong(2, customerID);	
			stmt.setLong(3, fromBU);	
			stmt.executeUpdate();										
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}
	
	/**
	 * True when at least one rent matches the customer, product, size and finishing method. With
	 * checkDate it must also be active now (start on or before now, end after now); without it,
	 * any date range counts.
	 */
	@Override	
	public boolean hasResidentialRent(long customerID, long productID, long sizeDefinitionID, long finishingMethodID, boolean checkDate) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		boolean hasResidentialRent = false;
		try {
			String sqlStatement = " select rr.residentialrent_id\n"					
					+ "  from residentialrent rr\n"					
					+ " where rr.customer_id = ?\n"   
					+ "   and rr.product_id = ?\n"   
					+ "   and rr.sizedefinition_id = ?\n"   
					+ "   and rr.finishingmethod_id = ?\n"
					+ (checkDate ? "   and rr.startdate <= sysdate and rr.enddate > sysdate " : "");	
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, customerID);	
			stmt.setLong(2, productID);	
			stmt.setLong(3, sizeDefinitionID);
			stmt.setLong(4, finishingMethodID);
			rs = stmt.executeQuery();										
			hasResidentialRent =  rs.next();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);			
		}
		return hasResidentialRent;
	}
	
	/**
	 * Asks the database function pack_price.ResidentialRent_Price for the rent's price and reports
	 * whether it is nonzero; getDouble returns 0 for SQL NULL, so a missing price also gives
	 * false.
	 */
	@Override
	public boolean hasResidentialRentPrice(long customerID, long productID, long sizeDefinitionID, long finishingMethodID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();		
		PreparedStatement stmt = null;
		String sqlStatement = null;
		ResultSet rs = null;
		boolean hasPrice = false;
		try {
			sqlStatement = "select pack_price.ResidentialRent_Price(?, ?, ?, ?) from dual";			
		    stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, customerID);	
			stmt.setLong(2, productID);	
			stmt.setLong(3, sizeDefinitionID);
			stmt.setLong(4, finishingMethodID);
			rs = stmt.executeQuery();
			if (rs.next()) {
				hasPrice = 0 != rs.getDouble(1);
			}
		} catch (SQLException e) {
    		ExceptionHandlerServer.handle(e);
    	} finally {
    		DbUtils.close(rs, stmt);		
    	}
		return hasPrice;
	}
	
}
