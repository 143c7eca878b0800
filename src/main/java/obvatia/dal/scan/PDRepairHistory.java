/*
 * Maps REPAIRHISTORY rows to RepairHistory objects and back. The base class drives single-row work
 * through the CREATE, STORE, LOAD and REMOVE statements set in the constructor, together with
 * create, store and loadInfo. List queries turn a SelectionCriteria into SQL through getSQLWhere
 * and getDBColumnByProperty, bind its values, add a repair category filter, and read every row by
 * fixed column position. For invoicing, getLinesToInvoice selects uninvoiced lines with for update
 * and setLinesToInvoiced writes prices and the invoice header back; both take their connection
 * from Transaction.getConnection, so the lock holds between them only inside one transaction. An
 * invoice header ID of 0 stands for NULL throughout, and getCollection, dynamicGetCollection and
 * setLinesToInvoiced also use a price of -999 for a NULL price.
 */
package obvatia.dal.scan;

import obvatia.bl.ABSModules;
import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObject;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Currency;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerActivities;
import obvatia.bl.customer.DistribPointBgProtection;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.Language;
import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.Supplier;
import obvatia.bl.scan.OutOfCirculationHistory;
import obvatia.bl.scan.RepairHistory;
import obvatia.bl.scan.RepairType;
import obvatia.bl.scan.UniqueItemNonPool;
import obvatia.bl.scan.UniqueItemPool;
import obvatia.bl.scan.VRepairHistory;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.billing.IPDInvoiceHeader;
import obvatia.dal.customer.IPDCostCenter;
import obvatia.dal.garment.IPDWearer;
import obvatia.dal.product.IPDProduct;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSDateUtils;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Spring repository bean extending PersistenceDelegate typed to RepairHistory. Members used here
 * but not declared here come from the supertypes, such as getSession, getSQLWhere, doBindVariables
 * and getTableNextID. The delegate fields below are other persistence delegates this class calls
 * for related data.
 */
@Repository
public final class PDRepairHistory extends PersistenceDelegate<RepairHistory> implements IPDRepairHistory {
	
	/**
	 * Reads the repair type columns that follow the repair history fields in
	 * getAllRepairHistoriesForTsServiceRegistration, continuing from the index that
	 * readDataIntoObject returns.
	 */
	private IPDRepairType pdRepairType;
	
	/**
	 * Used only in actionsBeforeCreatePO, to find the business unit that invoices a given customer
	 * and product.
	 */
	private IPDProduct pdProduct;
	
	/**
	 * Called once per row in both collection readers to resolve a cost center code and description
	 * for the line's distribution point and customer link.
	 */
	private IPDCostCenter pdCostCenter;
	
	/**
	 * Supplies the invoice header attached to each export line; it is called only when the header
	 * ID changes between consecutive rows.
	 */
	private IPDInvoiceHeader pdInvoiceHeader;
	
	/**
	 * Used only by the getLinesToInvoice variant with customer activities, to attach wearer
	 * details to a line's wearer employment.
	 */
	private IPDWearer pdWearer;
	
	/**
	 * Answers, through hasBudgetProtection, whether the budget protection module is present.
	 */
	private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

	/**
	 * Constructor of the persistence delegate. It initializes the SQL statements used by the
	 * load and update operations.
	 */
	public PDRepairHistory() {
		super();
		// These twenty-seven columns are the contract for readDataIntoObject, which reads them one
		// by one from its idx argument. Adding or moving a column here means changing that method,
		// CREATE and STORE in the same way.
		TABLE_FIELDS= " repairhistory_id, supplier_id, currency_id, product_link_id, distributionpoint_link_id, weareremployment_link_id \n"+
					  "\t, customer_link_id, repairtype_id, uniqueitem_link_id, businessunit_id, repairdate, minutes \n"+
					  "\t, year, week, day, pool, invoiceheader_id, unitprice \n"+
					  "\t, priceperminute, systemuser_id, timestamp, status, invoicebusinessunit_id, primaryid \n"+
					  "\t, amount, Quantity, CustomerOwned ";

		// The 27 placeholders follow the TABLE_FIELDS order with repairhistory_id first.
		// createOrStore binds the new ID at 1 and the remaining 26 values at 2 to 27.
		CREATE = "insert into REPAIRHISTORY (repairhistory_id, supplier_id, currency_id, product_link_id, distributionpoint_link_id, weareremployment_link_id " +
				"\t, customer_link_id, repairtype_id, uniqueitem_link_id, businessunit_id, repairdate, minutes " +
				"\t, year, week, day, pool, invoiceheader_id, unitprice " +
				"\t, priceperminute, systemuser_id, timestamp, status, invoicebusinessunit_id, primaryid " +
				"\t, amount, Quantity, CustomerOwned) " +
				"values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? " +
				"\t, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? " +
				"\t, ?, ?, ?)";
		
		// Uses the same 26 value columns as CREATE but without the ID, which moves to the where
		// clause as the 27th placeholder. This lets one bind sequence in createOrStore serve both
		// statements.
		STORE = "update REPAIRHISTORY " +
				"set supplier_id = ?, currency_id = ?, product_link_id = ?, distributionpoint_link_id = ?, " +
				" \tweareremployment_link_id = ?, customer_link_id = ?, repairtype_id = ?, uniqueitem_link_id = ?, businessunit_id = ?, repairdate = ?, " +
				" \tminutes = ?, year = ?, week = ?, day = ?, pool = ?, invoiceheader_id = ?, " +
				" \tunitprice = ?, priceperminute = ?, systemuser_id = ?, timestamp = ?, status = ?, invoicebusinessunit_id = ?, " +
				" \tprimaryid = ?, amount = ?, Quantity = ?, CustomerOwned = ?  " +
				" where repairhistory_id = ?";

		// loadInfo binds the ID as the only placeholder and maps the row from column 1 with
		// readDataIntoObject.
		LOAD = "select " + TABLE_FIELDS + " from REPAIRHISTORY where repairhistory_id = ? ";

		REMOVE = "delete from REPAIRHISTORY where repairhistory_id = ?";
	}

	/**
	 * Fills in the invoicing business unit before insert when the line has both a customer and a
	 * product but no unit yet. A unit that is already set is left alone, and a line missing either
	 * the customer or the product is stored without one. The two boolean flags are passed to
	 * IPDProduct as they stand.
	 */
	@Override
	protected void actionsBeforeCreatePO(RepairHistory obj) throws ServerArchipelException {
		RepairHistory history = obj;
		if (history.getCustomer() != null && history.getProduct() != null && history.getInvoicedBusinessUnit() == null) {
			history.setInvoicedBusinessUnit(pdProduct.getInvoiceBusinessUnit(history.getCustomer().getID(), history.getProduct().getID(), true, false));
		}
	}

	/**
	 * Applies the same rule before an update, so a line that gains a customer and product after
	 * creation gets its invoicing business unit on the next store.
	 */
	@Override
	protected void actionsBeforeStorePO(RepairHistory obj) throws ServerArchipelException {
		actionsBeforeCreatePO(obj);
	}

	/**
	 * Loads repair history lines matching the criteria in one query, with joined customer, wearer,
	 * item, product, business unit and distribution point details, plus one cost center call per
	 * row. Besides real properties, the criteria may hold the flags regularRepair, serviceCharge
	 * and modificationCharge, which select repair categories 1, 2 and 3. Returns an empty list
	 * when nothing matches.
	 */
	@Override
	public ArrayList<RepairHistory> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		final Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<RepairHistory> al = null;
		// One flag per category pseudo field. count, below, is the number of flags set and so the
		// number of placeholders in the category filter.
		boolean repairType_1 = false;
		boolean repairType_2 = false;
		boolean repairType_3 = false;
		int count = 0;

		// These conditions are removed from the caller's SelectionCriteria itself, so a second
		// call with the same object sees no category filter.
		SelectionCriteria.ConditionObject co = sc.getConditionForField("regularRepair");
		if (co != null) {
			repairType_1 = true;
			sc.removeCondition(co);
		}
		co = sc.getConditionForField("serviceCharge");
		if (co != null) {
			repairType_2 = true;
			sc.removeCondition(co);
		}
		co = sc.getConditionForField("modificationCharge");
		if (co != null) {
			repairType_3 = true;
			sc.removeCondition(co);
		}

		// Example: with regularRepair and modificationCharge given but not serviceCharge, count is
		// 2 and the filter gets two placeholders, later bound to 1 and 3.
		if (repairType_1)
			count++;
		if (repairType_2)
			count++;
		if (repairType_3)
			count++;
		
		// The three pseudo fields regularRepair, serviceCharge and modificationCharge are not
		// columns; they are removed from the criteria before getSQLWhere runs and turned into a
		// category filter with one placeholder per flag set (values 1, 2 and 3). With none set,
		// count is 0 and no category filter is added.
		String sqlST = " rt.category in ( "+ getParams(count) +") ";

		
		try {
			// The select list has 50 columns, read by position below. Columns 1 to 22 are
			// repairhistory fields, 23 to 27 the unique and ragged item, 28 to 30 the customer, 31
			// to 33 the wearer, 34 and 35 the product, 36 and 37 the repair type code and
			// description. Columns 38 to 40 are the invoicing business unit, 41 to 48 further
			// line, wearer and distribution point fields, 49 the category and 50 the product
			// description. The language ID is concatenated as text rather than bound as "?". The
			// repair type is joined through the where clause, so lines without a matching repair
			// type are not returned.
			String sqlStatement = "select rh.repairhistory_id, rh.supplier_id, " +
					"rh.currency_id, rh.product_link_id, rh.distributionpoint_link_id, rh.weareremployment_link_id, " +
					"rh.customer_link_id,  rh.repairtype_id, rh.uniqueitem_link_id, rh.businessunit_id, rh.repairdate, " +
					" rh.minutes, rh.year, rh.week, rh.day, rh.pool,  rh.invoiceheader_id, rh.unitprice, " +
					"rh.priceperminute, rh.systemuser_id, rh.timestamp, rh.status , ui.poolitem,ui.uniqueitem_id, ui.primaryid, " +
					"ri.raggeditem_id, ri.primaryid , cust.customer_id, cust.customernumber,cust.name , wearer.weareremployment_id,  " +
					"wearer.wearernumber, wearer.wearername, prod.code, prod.product_id, RT.CODE, "+
					getCFsDescriptionSubSelect("RH.REPAIRTYPE_ID", "REPAIRTYPE", String.valueOf(getSession().getCurrentLanguage().getID()))+
					", rh.invoicebusinessunit_id,bu.code,bu.description,rh.primaryid , rh.amount , wearer.distributionpoint_link_id, Quantity, rh.customerowned, " +
					"dp.distributionpoint_id, dp.distributionpointnumber,\n" +
					"       dp.description,\n" + 
					"       rt.category,\n"+
					" (select DESCRIPTION\n" + 
					"          from product_DESC\n" + 
					"         where product_DESC.product_id = prod.product_id\n" + 
					"           and LANGUAGE_ID =  "+ String.valueOf(getSession().getCurrentLanguage().getID()) +" )\n"+ 
					"from repairhistory rh " +
					"        left outer join " +
					"                  ( uniqueitem_link uil " +
					"                    left outer join uniqueitem ui on uil.uniqueitem_id = ui.uniqueitem_id " +
					"                    left outer join raggeditem ri on uil.raggeditem_id = ri.raggeditem_id ) " +
					"              on rh.uniqueitem_link_id = uil.uniqueitem_link_id " +
					"        left outer join invoiceheader on rh.invoiceheader_id = invoiceheader.invoiceheader_id " +
					"        left outer join weareremployment_link wearer on rh.weareremployment_link_id = wearer.weareremployment_link_id " +
					"        left outer join customer_link cust on rh.customer_link_id = cust.customer_link_id " +
					"        left outer join businessunit bu on rh.invoicebusinessunit_id = bu.businessunit_id " +
					"        left outer join distributionpoint dp on rh.distributionpoint_link_id = dp.distributionpoint_id " +
					"       left outer join product_link prod on rh.product_link_id = prod.product_link_id " +
					"     , repairtype rt " +
					"where rh.repairtype_id = rt.repairtype_id  " ;
			

			// getDBColumnByProperty has no entry for the three pseudo fields, so they must be gone
			// before this call. A null result adds no condition and skips doBindVariables.
			String sqlWhere = getSQLWhere(sc);
			if (sqlWhere != null)
				sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
			// The category filter is appended after the criteria conditions, so its placeholders
			// are numbered after theirs. With count 0 the getParams text is built but never
			// appended.
			if (count > 0)
				sqlStatement = sqlStatement.concat("\n AND "+sqlST);

			stmt = con.prepareStatement(sqlStatement);
			
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			
			// The condition count is taken after the pseudo conditions were removed, so they do
			// not shift the numbering.
			int index = sc.getNoConditions();
			
			//Check every condition on the sc.relOperator value.
			for (int i=0; i<index; i++){
				if (sc.getRelOperator(i) == 14 || sc.getRelOperator(i) == 13){
					index--;
				}
			}
			
			index++;
            // After the caller's binds, index is one past the last placeholder getSQLWhere
            // produced; conditions with operator 13 or 14 bind nothing, so each one is subtracted.
            // Example: 3 conditions, one with operator 14, gives index 3, and the category values
            // go to placeholders 3, 4 and 5 in the order regular, service, modification.
            if (repairType_1) stmt.setInt(index++,1);
            if (repairType_2) stmt.setInt(index++,2);
            if (repairType_3) stmt.setInt(index++,3);


			rs = stmt.executeQuery();
			
			// The fetch size only sets the list's starting capacity; the list grows with the rows
			// read.
			al = new ArrayList<RepairHistory>(rs.getFetchSize());

			while (rs.next()) {
				long id = rs.getLong(1);
				RepairHistory repairhistory = new RepairHistory(id);
				
				// A NULL supplier leaves the supplier unset instead of setting it to null, unlike
				// currency below.
				long id2 = rs.getLong(2);
				if (!rs.wasNull())
					repairhistory.setSupplier(new Supplier(id2));

				long id3 = rs.getLong(3);
				if (rs.wasNull())
					repairhistory.setCurrency(null);
				else
					repairhistory.setCurrency(new Currency(id3));
				
				// The inner join on repairtype means this ID is present on every row, so a
				// RepairType is always created before its code and description are attached.
				long id8 = rs.getLong(8);
				repairhistory.setRepairType(new RepairType(id8));
				// Column 37 is the repair type description subselect and 36 is RT.CODE; the
				// positions must match the select list above, which is why the reads jump out of
				// order.
				repairhistory.getRepairType().setAllDescriptions(getSession().getCurrentLanguage(),rs.getString(37));
				repairhistory.getRepairType().setCode(rs.getString(36));

				// The business unit is created without a NULL check; a NULL column would give ID 0
				// from getLong.
				long id10 = rs.getLong(10);
				repairhistory.setBusinessUnit(new BusinessUnit(id10));
				repairhistory.setRepairDate(rs.getTimestamp(11));
				repairhistory.setMinutes(rs.getInt(12));
				repairhistory.setYear(rs.getInt(13));
				repairhistory.setWeek(rs.getInt(14));
				repairhistory.setDay(rs.getInt(15));
				// Only an exact upper case "Y" counts as pool, while customer owned below is
				// compared ignoring case.
				repairhistory.setPool("Y".equals(rs.getString(16)));
				
				long idIH = rs.getLong(17);
				if (rs.wasNull())
					idIH = 0;
				// A NULL invoice header becomes 0, which createOrStore turns back into NULL and
				// the invoicing queries treat as "not invoiced".
				repairhistory.setInvoiceHeaderID(idIH);
				
				// A NULL unit price or price per minute becomes -999. This keeps it apart from a
				// real 0, so setLinesToInvoiced can write NULL back.
				repairhistory.setUnitPrice(rs.getDouble(18));
				if (rs.wasNull())
					repairhistory.setUnitPrice(-999);
				repairhistory.setPricePerMinute(rs.getDouble(19));
				if (rs.wasNull())
					repairhistory.setPricePerMinute(-999);
				repairhistory.setSystemUserID(rs.getLong(20));
				repairhistory.setTimestamp(rs.getTimestamp(21));
				repairhistory.setStatus(rs.getInt(22));

				// Customer ID, number and name all come from the customer_link join. When the link
				// row is missing, all three are NULL and the customer is cleared.
				long custId = rs.getLong(28);
				if (!rs.wasNull()) {
					Customer cust = new Customer(custId);
					cust.setNumber(rs.getLong(29));
					cust.setName(rs.getString(30));
					repairhistory.setCustomer(cust);
				} else {
					repairhistory.setCustomer(null);
				}
				
				// The WearerEmployment gets a new Wearer holding only the number from column 32
				// and the name from column 33; no wearer ID is set.
				long wearerEmpl = rs.getLong(31);
				if (!rs.wasNull()) {
					WearerEmployment wel = new WearerEmployment(wearerEmpl);
					wel.setWearer(new Wearer());
					wel.getWearer().setFullName(rs.getString(33));
					wel.getWearer().setWearerNumber(rs.getLong(32));
					repairhistory.setWearerEmployment(wel);	
				} else {
					repairhistory.setWearerEmployment(null);
				}

				// The unique item ID in column 24 is tested for NULL first, and only then is the
				// pool flag in column 23 read. A flag of 1 gives a pool item; any other value,
				// including NULL read as 0, gives a non pool item.
				long uiID = rs.getLong(24);
				if (!rs.wasNull()) {
					int poolItem = rs.getInt(23);
					if (poolItem == 1) {
						repairhistory.setUniqueItem(new UniqueItemPool(uiID));
					} else {
						repairhistory.setUniqueItem(new UniqueItemNonPool(uiID));
					}

					repairhistory.getUniqueItem().setPrimaryID(rs.getString(25));
				}

				// A ragged item replaces any unique item set just above, since both come from the
				// same uniqueitem_link row; the ragged item is always held as a non pool item.
				long riID = rs.getLong(26);
				if (!rs.wasNull()) {
					repairhistory.setUniqueItem(new UniqueItemNonPool(riID));
					repairhistory.getUniqueItem().setPrimaryID(rs.getString(27));
				}

				// The product ID is column 35 and its code is column 34, the reverse of their
				// order in the select list.
				long prodId = rs.getLong(35);
				if (!rs.wasNull()) {
					Product prod = new Product(prodId);
					prod.setCode(rs.getString(34));
					repairhistory.setProduct(prod);
				} else {
					repairhistory.setProduct(null);
				}
				
				// Code and description from the businessunit join are attached only when the
				// invoicing business unit ID is present.
				long id38 = rs.getLong(38);
				if (rs.wasNull()){
					repairhistory.setInvoicedBusinessUnit(null);
				} else {
					repairhistory.setInvoicedBusinessUnit(new BusinessUnit(id38));
					repairhistory.getInvoicedBusinessUnit().setCode(rs.getString(39));
					repairhistory.getInvoicedBusinessUnit().setDescription(rs.getString(40));
				}
				
				repairhistory.setPrimaryID(rs.getString(41));
				repairhistory.setAmount(rs.getDouble(42));
				
				// The cost center is looked up by the wearer's distribution point (column 43)
				// first, then the line's own distribution point (column 5), and -1 when both are
				// NULL.
				long distPointLinkID = rs.getLong(43);
				
				if (rs.wasNull()){
					distPointLinkID = rs.getLong(5);
					if (rs.wasNull())
						distPointLinkID = -1;
				}
				ArrayList cc = new  ArrayList(2);
				// getHistoryCostCenter gets the chosen distribution point ID (or -1) and the
				// customer link ID from column 7. The returned list is read as code at position 0
				// and description at 1; an empty list leaves both unset.
				cc = pdCostCenter.getHistoryCostCenter(distPointLinkID, rs.getLong(7));
				if (!cc.isEmpty()) {
					repairhistory.setCostCenterCode((String) cc.get(0));
					repairhistory.setCostCenterDesc((String) cc.get(1));
				}
				
				// From column 44 on the positions are counted; when the distribution point is
				// absent its number and description columns are skipped so that category still
				// lands on column 49.
				index = 44;
				repairhistory.setQuantity(rs.getInt(index++));
				repairhistory.setCustomerOwned("Y".equalsIgnoreCase(rs.getString(index++)));

				
				long dpID = rs.getLong(index++);
				// A distribution point ID of 0 is treated like NULL. Example: with no distribution
				// point, columns 44 and 45 are read, 46 is read and found NULL, index skips 47 and
				// 48, category comes from 49 and any product description from 50.
				if (!rs.wasNull() && dpID > 0){
					repairhistory.setDistributionPoint(new DistributionPoint(dpID));
					repairhistory.getDistributionPoint().setDistributionPointNumber(rs.getLong(index++));
					repairhistory.getDistributionPoint().setDescription(rs.getString(index++));
				} else {
					repairhistory.setDistributionPoint(null);
					index++;
					index++;
				}
				
				repairhistory.getRepairType().setCategory(rs.getInt(index++));

				// The product description is read only when a product was found; otherwise the
				// last column is left unread, which is harmless because it is the last one.
				if (repairhistory.getProduct() != null)
					repairhistory.getProduct().addDescription(new DescriptionObject('X', getSession().getCurrentLanguage(), rs.getString(index++)));
				
				al.add(repairhistory);
			}
		} catch (Exception e) {
			// When handle returns instead of throwing, the method still returns al. That is null
			// if the failure came before the list was created, otherwise the rows mapped so far.
			ExceptionHandlerServer.handle(e);
		} finally {
			// The result set and statement are closed on every path; the connection, taken from
			// Transaction, is not closed here.
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * Same query and row mapping as getCollection, but the select list and paging are built by
	 * prepareDynamicSql; the columns carry aliases so the dynamic wrapper can refer to them, and
	 * their order must stay the same as in getCollection because rows are read by position.
	 */
	@Override
	public List dynamicGetCollection(SelectionCriteria sc) throws ServerArchipelException {
		final Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList al =null;
		boolean repairType_1 = false;
		boolean repairType_2 = false;
		boolean repairType_3 = false;
		int count = 0;

		// The category pseudo fields are removed from the caller's criteria here as well, so
		// reusing the same criteria afterwards drops the category filter.
		if (sc != null){
			SelectionCriteria.ConditionObject co = sc.getConditionForField("regularRepair");
			if (co != null) {
				repairType_1 = true;
				sc.removeCondition(co);
			}
			co = sc.getConditionForField("serviceCharge");
			if (co != null) {
				repairType_2 = true;
				sc.removeCondition(co);
			}
			co = sc.getConditionForField("modificationCharge");
			if (co != null) {
				repairType_3 = true;
				sc.removeCondition(co);
			}
		}
			
	    if (repairType_1) count++;
	    if (repairType_2) count++;
	    if (repairType_3) count++;

		// Same category filter text as in getCollection; it is appended only when count is above
		// 0.
		String sqlST = " rt.category in ( "+ getParams(count) +") ";	
		
		try {
			// Only the from and where part is built here. prepareDynamicSql combines it with
			// fixedColumns and the criteria, keyed on rh.repairhistory_id.
			String sqlStatement = " from repairhistory rh " +
					"        left outer join " +
					"                  ( uniqueitem_link uil " +
					"                    left outer join uniqueitem ui on uil.uniqueitem_id = ui.uniqueitem_id " +
					"                    left outer join raggeditem ri on uil.raggeditem_id = ri.raggeditem_id ) " +
					"              on rh.uniqueitem_link_id = uil.uniqueitem_link_id " +
					"        left outer join invoiceheader on rh.invoiceheader_id = invoiceheader.invoiceheader_id " +
					"        left outer join weareremployment_link wearer on rh.weareremployment_link_id = wearer.weareremployment_link_id " +
					"        left outer join customer_link cust on rh.customer_link_id = cust.customer_link_id " +
					"        left outer join businessunit bu on rh.invoicebusinessunit_id = bu.businessunit_id " +
					"        left outer join distributionpoint dp on rh.distributionpoint_link_id = dp.distributionpoint_id " +
					"       left outer join product_link prod on rh.product_link_id = prod.product_link_id " +
					"     , repairtype rt " +
					"where rh.repairtype_id = rt.repairtype_id  " ;

			
			// Same 50 columns in the same order as getCollection. Aliases are added where joined
			// tables share a column name, for example ui_primaryid, ri_primaryid and rh_primaryid,
			// so the wrapping query can refer to each column unambiguously.
			String fixedColumns = " rh.repairhistory_id, rh.supplier_id, " +
			"rh.currency_id, rh.product_link_id, rh.distributionpoint_link_id, rh.weareremployment_link_id, " +
			"rh.customer_link_id,  rh.repairtype_id, rh.uniqueitem_link_id, rh.businessunit_id, rh.repairdate, " +
			" rh.minutes, rh.year, rh.week, rh.day, rh.pool,  rh.invoiceheader_id, rh.unitprice, " +
			"rh.priceperminute, rh.systemuser_id, rh.timestamp, rh.status , ui.poolitem, ui.uniqueitem_id, ui.primaryid ui_primaryid, " +
			"ri.raggeditem_id, ri.primaryid ri_primaryid, cust.customer_id, cust.customernumber, cust.name, wearer.weareremployment_id,  " +
			"wearer.wearernumber, wearer.wearername, prod.code prodcode, prod.product_id, RT.CODE rtcode, "+
			getCFsDescriptionSubSelect("RH.REPAIRTYPE_ID", "REPAIRTYPE", String.valueOf(getSession().getCurrentLanguage().getID()))+
			" rtdesc, rh.invoicebusinessunit_id, bu.code bucode, bu.description budesc, rh.primaryid rh_primaryid, rh.amount , wearer.distributionpoint_link_id we_dp_id, Quantity, rh.customerowned, " +
			" dp.distributionpoint_id dp_id, dp.distributionpointnumber,\n" +
			"       dp.description dpdesc,\n" + 
			"       rt.category,\n"+
			" (select DESCRIPTION\n" + 
			"          from product_DESC\n" + 
			"         where product_DESC.product_id = prod.product_id\n" + 
			"           and LANGUAGE_ID =  "+ String.valueOf(getSession().getCurrentLanguage().getID()) +") proddesc";

			// The conditions and the category filter are appended to the from and where part
			// before prepareDynamicSql wraps it.
			String sqlWhere = getSQLWhere(sc);
			if (sqlWhere != null)
				sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
			if (count > 0)
				sqlStatement = sqlStatement.concat("\n AND "+sqlST);
			
			//Construct the dynamic statement
	        String sqlToExecute = persistenceDelegateHelper.prepareDynamicSql(sc, sqlStatement, fixedColumns,"rh.repairhistory_id", this);
	    	
	        stmt = con.prepareStatement(sqlToExecute);
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
		    // Counts placeholders the same way as getCollection: one past the criteria binds, less
		    // one for each condition with operator 13 or 14.
		    int index = sc.getNoConditions();			
		    //Check every condition on the sc.relOperator value.
			for (int i = 0; i < index; i++){
				if (sc.getRelOperator(i) == 14 || sc.getRelOperator(i) == 13){
					index--;
				}
			}
			index++;
            if (repairType_1) stmt.setInt(index++,1);
            if (repairType_2) stmt.setInt(index++,2);
            if (repairType_3) stmt.setInt(index++,3);
		     
            
            // Row limit variables bind after the where and category placeholders, so they must be
            // bound last.
            doBindRowLoadVariables(stmt, sc);
			rs = stmt.executeQuery();
			
			al = new ArrayList(rs.getFetchSize());
			
			//	Normally only one count(*) row will be returned
			if (isCountSelect(sc) && rs.next()){
				al.add(Long.valueOf(rs.getLong(1)));
				return al;
			}	
			
			// This mapping copies getCollection's. Any column change must be made in both mappings
			// and both select lists.
			while (rs.next()) {
				long id = rs.getLong(1);
				RepairHistory repairhistory = new RepairHistory(id);
				
				long id2 = rs.getLong(2);
				if (!rs.wasNull())
					repairhistory.setSupplier(new Supplier(id2));

				long id3 = rs.getLong(3);
				if (rs.wasNull())
					repairhistory.setCurrency(null);
				else
					repairhistory.setCurrency(new Currency(id3));
				
				long id8 = rs.getLong(8);
				repairhistory.setRepairType(new RepairType(id8));
				repairhistory.getRepairType().setAllDescriptions(getSession().getCurrentLanguage(),rs.getString(37));
				repairhistory.getRepairType().setCode(rs.getString(36));

				long id10 = rs.getLong(10);
				repairhistory.setBusinessUnit(new BusinessUnit(id10));
				repairhistory.setRepairDate(rs.getTimestamp(11));
				repairhistory.setMinutes(rs.getInt(12));
				repairhistory.setYear(rs.getInt(13));
				repairhistory.setWeek(rs.getInt(14));
				repairhistory.setDay(rs.getInt(15));
				repairhistory.setPool("Y".equals(rs.getString(16)));
				
				long idIH = rs.getLong(17);
				if (rs.wasNull())
					idIH = 0;
				repairhistory.setInvoiceHeaderID(idIH);
				
				repairhistory.setUnitPrice(rs.getDouble(18));
				if (rs.wasNull())
					repairhistory.setUnitPrice(-999);
				repairhistory.setPricePerMinute(rs.getDouble(19));
				if (rs.wasNull())
					repairhistory.setPricePerMinute(-999);
				repairhistory.setSystemUserID(rs.getLong(20));
				repairhistory.setTimestamp(rs.getTimestamp(21));
				repairhistory.setStatus(rs.getInt(22));

				long custId = rs.getLong(28);
				if (!rs.wasNull()) {
					Customer cust = new Customer(custId);
					cust.setNumber(rs.getLong(29));
					cust.setName(rs.getString(30));
					repairhistory.setCustomer(cust);
				} else {
					repairhistory.setCustomer(null);
				}
				
				long wearerEmpl = rs.getLong(31);
				if (!rs.wasNull()) {
					WearerEmployment wel = new WearerEmployment(wearerEmpl);
					wel.setWearer(new Wearer());
					wel.getWearer().setFullName(rs.getString(33));
					wel.getWearer().setWearerNumber(rs.getLong(32));
					repairhistory.setWearerEmployment(wel);	
				} else {
					repairhistory.setWearerEmployment(null);
				}

				long uiID = rs.getLong(24);
				if (!rs.wasNull()) {
					int poolItem = rs.getInt(23);
					if (poolItem == 1) {
						repairhistory.setUniqueItem(new UniqueItemPool(uiID));
					} else {
						repairhistory.setUniqueItem(new UniqueItemNonPool(uiID));
					}

					repairhistory.getUniqueItem().setPrimaryID(rs.getString(25));
				}

				long riID = rs.getLong(26);
				if (!rs.wasNull()) {
					repairhistory.setUniqueItem(new UniqueItemNonPool(riID));
					repairhistory.getUniqueItem().setPrimaryID(rs.getString(27));
				}

				long prodId = rs.getLong(35);
				if (!rs.wasNull()) {
					Product prod = new Product(prodId);
					prod.setCode(rs.getString(34));
					repairhistory.setProduct(prod);
				} else {
					repairhistory.setProduct(null);
				}
				
				long id38 = rs.getLong(38);
				if (rs.wasNull()){
					repairhistory.setInvoicedBusinessUnit(null);
				} else {
					repairhistory.setInvoicedBusinessUnit(new BusinessUnit(id38));
					repairhistory.getInvoicedBusinessUnit().setCode(rs.getString(39));
					repairhistory.getInvoicedBusinessUnit().setDescription(rs.getString(40));
				}
				
				repairhistory.setPrimaryID(rs.getString(41));
				repairhistory.setAmount(rs.getDouble(42));
				
				long distPointLinkID = rs.getLong(43);
				
				if (rs.wasNull()){
					distPointLinkID = rs.getLong(5);
					if (rs.wasNull())
						distPointLinkID = -1;
				}
				// Cost center lookup as in getCollection, one call per row.
				ArrayList cc = pdCostCenter.getHistoryCostCenter(distPointLinkID, rs.getLong(7));
				if (!cc.isEmpty()) {
					repairhistory.setCostCenterCode((String) cc.get(0));
					repairhistory.setCostCenterDesc((String) cc.get(1));
				}
				
				// Positions from 44 on are counted as in getCollection, and 47 and 48 are skipped
				// when there is no distribution point.
				index = 44;
				repairhistory.setQuantity(rs.getInt(index++));
				repairhistory.setCustomerOwned("Y".equalsIgnoreCase(rs.getString(index++)));

				
				long dpID = rs.getLong(index++);
				if (!rs.wasNull() && dpID > 0){
					repairhistory.setDistributionPoint(new DistributionPoint(dpID));
					repairhistory.getDistributionPoint().setDistributionPointNumber(rs.getLong(index++));
					repairhistory.getDistributionPoint().setDescription(rs.getString(index++));
				} else {
					repairhistory.setDistributionPoint(null);
					index++;
					index++;
				}

				repairhistory.getRepairType().setCategory(rs.getInt(index++));

				if (repairhistory.getProduct() != null)
					repairhistory.getProduct().addDescription(new DescriptionObject('X', getSession().getCurrentLanguage(), rs.getString(index++)));
			
				al.add(repairhistory);
			}
			
		
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	
	// -----------------------------------------------------------
	// Implementation
	// -----------------------------------------------------------
	@Override
	public ArrayList getAllVarServHistoryForUniqueItem(long uiID) throws ServerArchipelException {
		final Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList al = null;
		// idx first numbers the two placeholders, then is reset to 1 for each row to walk the nine
		// select columns.
		int idx = 1;
		
		try {
			// The description subselect placeholder comes before the unique item placeholder, so
			// the language is bound first.
			String sqlStatement = "select rh.repairhistory_id, rh.repairdate, rh.quantity, rh.status, " +
			 				"\t\t\t\tih.invoicenumber, rt.repairtype_id, rt.code, rt.category, "+getCFsDescriptionSubSelect("RH.REPAIRTYPE_ID", "REPAIRTYPE", "?")+" "+
			 				" from repairtype rt, repairhistory rh " + 
							"       left outer join invoiceheader ih on rh.invoiceheader_id = ih.invoiceheader_id " + 
							" where rh.repairtype_id = rt.repairtype_id " + 
							"\t\tand rh.uniqueitem_link_id = ? ";
			
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(idx++,getSession().getCurrentLanguage().getID());
			stmt.setLong(idx++,uiID);
			rs = stmt.executeQuery();

			al = new ArrayList(rs.getFetchSize());
			while (rs.next()) {
				idx = 1;

				RepairHistory repairHistory = new RepairHistory(rs.getLong(idx++));
				repairHistory.setRepairDate(rs.getTimestamp(idx++));
				repairHistory.setQuantity(rs.getInt(idx++));
				repairHistory.setStatus(rs.getInt(idx++));
				// Here a NULL invoice header is read as 0 by getLong, the same value the other
				// readers use for "not invoiced".
				repairHistory.setInvoiceHeaderID(rs.getLong(idx++));
				repairHistory.setRepairType(new RepairType(rs.getLong(idx++)));
				repairHistory.getRepairType().setCode(rs.getString(idx++));
				
				repairHistory.getRepairType().setCategory(rs.getInt(idx++));	
				// The description is added for the session language, the same language bound to
				// the subselect placeholder.
				repairHistory.getRepairType().addDescription(new DescriptionObject('U', getSession().getCurrentLanguage(), rs.getString(idx++)));
				
			
				al.add(repairHistory);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * Loads one row by ID with the LOAD statement; a missing row is raised as NO_DATA_FOUND.
	 */
	@Override
	public void loadInfo(PreparedStatement stmt, RepairHistory po) throws Exception {
		ResultSet rs = null;
		try {
		RepairHistory repairhistory = po;
		// The prepared LOAD statement comes from the caller; only the ID is bound here.
		stmt.setLong(1, repairhistory.getID());
		rs = stmt.executeQuery();
		if (!rs.next())
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		
		// Reading starts at column 1 because LOAD selects exactly TABLE_FIELDS; the returned index
		// is not needed.
		readDataIntoObject(rs, repairhistory,1);
		} finally {
			// Only the result set is closed; the statement stays with the caller.
			DbUtils.close(rs);
		}	
	}

	/**
	 * Reads the TABLE_FIELDS columns in their declared order starting at idx and returns the index
	 * after the last column read, so a caller can read more columns that follow.
	 */
	@Override
	public int readDataIntoObject(ResultSet rs, RepairHistory po, int idx)
			throws SQLException {
		RepairHistory repairhistory = po;
		
		// The ID is taken from the row, overwriting any ID already on the object.
		repairhistory.setID(rs.getLong(idx++));
		long id2 = rs.getLong(idx++);
		// NULL references are set to null explicitly, so an object reused for another row keeps no
		// old links.
		if (rs.wasNull())
			repairhistory.setSupplier(null);
		else
			repairhistory.setSupplier(new Supplier(id2));

		long id3 = rs.getLong(idx++);
		if (rs.wasNull())
			repairhistory.setCurrency(null);
		else
			repairhistory.setCurrency(new Currency(id3));
		long id4 = rs.getLong(idx++);
		if (rs.wasNull())
			repairhistory.setProduct(null);
		else
			repairhistory.setProduct(new Product(id4));
		
		id3 = rs.getLong(idx++);
		if (rs.wasNull())
			repairhistory.setDistributionPoint(null);
		else
			repairhistory.setDistributionPoint(new DistributionPoint(id3));
		
		id3 = rs.getLong(idx++);
		if (rs.wasNull())
			repairhistory.setWearerEmployment(null);
		else
			repairhistory.setWearerEmployment(new WearerEmployment(id3));

		id3 = rs.getLong(idx++);
		if (rs.wasNull())
			repairhistory.setCustomer(null);
		else
			repairhistory.setCustomer(new Customer(id3));

		// Repair type and business unit are built without NULL checks.
		repairhistory.setRepairType(new RepairType(rs.getLong(idx++)));
		
		// These columns do not say whether the item is a pool item, so any unique item is held
		// here as a UniqueItemPool.
		long id9 = rs.getLong(idx++);
		if (rs.wasNull())
			repairhistory.setUniqueItem(null);
		else
			repairhistory.setUniqueItem(new UniqueItemPool(id9));
			
		repairhistory.setBusinessUnit(new BusinessUnit(rs.getLong(idx++)));
		
		repairhistory.setRepairDate(rs.getTimestamp(idx++));
		repairhistory.setMinutes(rs.getInt(idx++));
		repairhistory.setYear(rs.getInt(idx++));
		repairhistory.setWeek(rs.getInt(idx++));
		repairhistory.setDay(rs.getInt(idx++));
		repairhistory.setPool("Y".equals(rs.getString(idx++)));
		
		long idIH = rs.getLong(idx++);
		if (rs.wasNull())
			idIH = 0;
		repairhistory.setInvoiceHeaderID(idIH);
		
		// Unlike the collection readers, this method does not turn NULL prices into -999;
		// getDouble gives 0.0 for them.
		repairhistory.setUnitPrice(rs.getDouble(idx++));
		repairhistory.setPricePerMinute(rs.getDouble(idx++));
		repairhistory.setSystemUserID(rs.getLong(idx++));
		repairhistory.setTimestamp(rs.getTimestamp(idx++));
		repairhistory.setStatus(rs.getInt(idx++));
		
		long id23 = rs.getLong(idx++);
		if (rs.wasNull())
			repairhistory.setInvoicedBusinessUnit(null);
		else
			repairhistory.setInvoicedBusinessUnit(new BusinessUnit(id23));
		
		repairhistory.setPrimaryID(rs.getString(idx++));
		repairhistory.setAmount(rs.getDouble(idx++));
		repairhistory.setQuantity(rs.getInt(idx++));
		// Customer owned ignores case here, while pool above does not.
		repairhistory.setCustomerOwned("Y".equalsIgnoreCase(rs.getString(idx++)));
		
		
		// Example: starting at 1, columns 1 to 27 are read and 28 is returned. Starting at 2, as
		// getAllRepairHistoriesForTsServiceRegistration does, the method returns 29.
		return idx;
	}

	/**
	 * Binds the repair history values to the CREATE or STORE statement and executes it.
	 * 
	 * @param stmt
	 * @param po
	 * @param sysUserID
	 * @param createOperation
	 * @return the new ID on create, otherwise 0
	 * @throws Exception
	 */
	public long createOrStore(PreparedStatement stmt, PersistentObject po, long sysUserID, boolean createOperation)
			throws Exception {
		long id = 0;
		int index = 1;
		
		// The cast requires po to be a RepairHistory; any other persistent object throws
		// ClassCastException.
		RepairHistory repairhistory = (RepairHistory) po;

		if (createOperation) {
			// The new ID is taken before binding because it is the first placeholder of the insert
			// only.
			id = getTableNextID(Transaction.getConnection(), "REPAIRHISTORY");
			stmt.setLong(index++, id);
		}
		// One bind sequence serves both statements. On create, the ID is 1, supplier 2 and
		// CustomerOwned 27. On store, supplier is 1, CustomerOwned 26 and the ID 27.
		if (repairhistory.getSupplier() != null)
			stmt.setLong(index++, repairhistory.getSupplier().getID());
		else
			stmt.setNull(index++, Types.NUMERIC);
		if (repairhistory.getCurrency() == null)
			stmt.setNull(index++, Types.NUMERIC);
		else
			stmt.setLong(index++, repairhistory.getCurrency().getID());
		if (repairhistory.getProduct() != null)
			stmt.setLong(index++, repairhistory.getProduct().getID());
		else
			stmt.setNull(index++, Types.NUMERIC);

		if (repairhistory.getDistributionPoint() == null)
			stmt.setNull(index++, Types.NUMERIC);
		else
			stmt.setLong(index++, repairhistory.getDistributionPoint().getID());

		if (repairhistory.getWearerEmployment() == null)
			stmt.setNull(index++, Types.NUMERIC);
		else
			stmt.setLong(index++, repairhistory.getWearerEmployment().getID());

		if (repairhistory.getCustomer() == null)
			stmt.setNull(index++, Types.NUMERIC);
		else
			stmt.setLong(index++, repairhistory.getCustomer().getID());

		// Repair type and business unit must be set, since their IDs are read without a null
		// check; the unique item is optional.
		stmt.setLong(index++, repairhistory.getRepairType().getID());
		if (repairhistory.getUniqueItem() != null)
			stmt.setLong(index++, repairhistory.getUniqueItem().getID());
		else
			stmt.setNull(index++, Types.NUMERIC);
		stmt.setLong(index++, repairhistory.getBusinessUnit().getID());
		// The repair date must be set. It is stored as is and also feeds the year and week below.
		stmt.setTimestamp(index++, repairhistory.getRepairDate());
		stmt.setInt(index++, repairhistory.getMinutes());
		// Year and week are derived from the repair date, not copied from the object, so the
		// stored values always follow the date; the year is the year of the week, which can differ
		// from the calendar year around New Year.
		stmt.setInt(index++, ABSDateUtils.getYearNumberOfWeek(repairhistory.getRepairDate()));
		stmt.setInt(index++, ABSDateUtils.getWeekNumber(repairhistory.getRepairDate()));
		// Day is copied from the object, unlike year and week.
		stmt.setInt(index++, repairhistory.getDay());
		stmt.setString(index++, (repairhistory.isPool() ? "Y" : "N"));
		
		// An invoice header ID of 0 is written as NULL, the counterpart of the readers mapping
		// NULL to 0.
		if (repairhistory.getInvoiceHeaderID() == 0)
			stmt.setNull(index++, Types.NUMERIC);
		else
			stmt.setLong(index++, repairhistory.getInvoiceHeaderID());
		
		// Prices are written as held on the object; only setLinesToInvoiced turns -999 back into
		// NULL.
		stmt.setDouble(index++, repairhistory.getUnitPrice());
		stmt.setDouble(index++, repairhistory.getPricePerMinute());
		// The system user is the sysUserID argument, not the user held on the object.
		stmt.setLong(index++, sysUserID);
		// The row timestamp is always the current server time, not the object's timestamp.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		stmt.setInt(index++, repairhistory.getStatus());
		
		if (repairhistory.getInvoicedBusinessUnit() == null)
			stmt.setNull(index++, Types.NUMERIC);
		else
			stmt.setLong(index++, repairhistory.getInvoicedBusinessUnit().getID());

		stmt.setString(index++, repairhistory.getPrimaryID());
		stmt.setDouble(index++, repairhistory.getAmount());
		// Quantity is an int on the object and is bound with setLong.
		stmt.setLong(index++, repairhistory.getQuantity());
		stmt.setString(index++, repairhistory.isCustomerOwned() ? "Y" : "N");

		// Only the update has the trailing where placeholder for the ID.
		if (createOperation == false) {
			stmt.setLong(index++, po.getID());
		}

		int rows = stmt.executeUpdate();
		// An update that touches no row is reported as NO_DATA_FOUND; an insert with 0 rows is not
		// checked.
		if ((createOperation == false) && (rows == 0))
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		// id stays 0 on store.
		return id;
	}

	/**
	 * Inserts with the CREATE statement and returns the ID from getTableNextID; this method does
	 * not put that ID on po.
	 */
	@Override
	public long create(PreparedStatement stmt, RepairHistory po, long sysUserID) throws Exception {
		return createOrStore(stmt, po, sysUserID, true);
	}

	/**
	 * Updates by the object's ID and throws NO_DATA_FOUND when no row has that ID.
	 */
	@Override
	public void store(PreparedStatement stmt, RepairHistory po, long sysUserID) throws Exception {
		createOrStore(stmt, po, sysUserID, false);
	}

	/**
	 * Maps the property names usable in selection criteria to columns of the getCollection query;
	 * any other name throws IllegalArgumentException.
	 */
	@Override
	public String getDBColumnByProperty(String property) {
		// Only this first test is null safe. The others call property.equals, so a null property
		// ends in NullPointerException rather than IllegalArgumentException.
		if ("repairtype_id".equals(property))
			return "rh.REPAIRTYPE_ID";
		// customer maps to the customer_link alias cust, which exists only in the joined queries
		// of getCollection and dynamicGetCollection.
		if (property.equals("customer"))
			return "cust.customer_id";
		if (property.equals("invoiceHeaderID"))
			return "rh.INVOICEHEADER_ID";
		if (property.equals("status"))
			return "rh.status";
		if (property.equals("repairDate"))
			return "rh.repairdate";
		// invoiceNumber uses the unaliased invoiceheader table, which is joined only in the two
		// collection queries.
		if (property.equals("invoiceNumber"))
			return "invoiceheader.invoicenumber";
		if (property.equals("invoicedBusinessUnit"))
			return "rh.invoicebusinessunit_id";

		else{ // Wrong property!!
			throw new IllegalArgumentException("Wrong property : " + property);
		}

	}

	/**
	 * Lists repair lines for one unique item link ID, optionally limited to one business unit and
	 * one day. After mapping, each row's repair type is passed to genericLoadInfo.
	 */
	@Override
	public ArrayList getRepairsForUniqueItem(long businessUnitID, long uniqueItemID, java.sql.Date repairDate)
			throws ServerArchipelException {
		final Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			// The select has 23 columns: 1 to 21 are repairhistory fields, 22 is the repair type
			// code and 23 the quantity. Column 22 is not read by the mapping below.
			String sqlStatement = "select r.repairhistory_id, r.supplier_id, r.currency_id, r.product_link_id, r.distributionpoint_link_id, "
					+ "r.weareremployment_link_id, r.customer_link_id, r.repairtype_id, r.uniqueitem_link_id, r.businessunit_id, r.repairdate, "
					+ "r.minutes, r.year, r.week, r.day, r.pool, r.invoiceheader_id, r.unitprice, r.priceperminute, r.systemuser_id, "
					+ "r.timestamp, t.code, r.quantity "
					+ " from repairhistory r, repairtype t "
					+ "where r.uniqueitem_link_id = ? and r.repairtype_id = t.repairtype_id ";
			// Business unit filter applies only for a positive ID; with a repair date the list is
			// filtered to that day and left unordered, without one it is ordered newest first.
			if (businessUnitID > 0)
				sqlStatement += " and r.businessunit_id = ? ";
			// trunc(r.repairdate) compared with a java.sql.Date matches any time on that day.
			if (repairDate != null )
				sqlStatement += " and trunc(r.repairdate) = ? ";
			if (repairDate == null )
				sqlStatement += " order by repairdate desc, t.code asc ";

			stmt = con.prepareStatement(sqlStatement);
			// Binds follow the optional clauses: item first, then the business unit if positive,
			// then the date if given. Example: businessUnitID 0 and a date puts the date at
			// placeholder 2.
			int index = 1;
			stmt.setLong(index++, uniqueItemID);
			if (businessUnitID > 0)
				stmt.setLong(index++, businessUnitID);
			if (repairDate != null)
				stmt.setDate(index++, repairDate);

			RepairHistory rh;
			ArrayList al = new ArrayList();
			rs = stmt.executeQuery();
			while (rs.next()) {
				rh = new RepairHistory(rs.getLong(1));
				
				long id = rs.getLong(2);
				if (!rs.wasNull())
					rh.setSupplier(new Supplier(id));

				id = rs.getLong(3);
				if (rs.wasNull())
					rh.setCurrency(null);
				else
					rh.setCurrency(new Currency(id));

				// The product is created even when the column is NULL, in which case its ID is 0.
				rh.setProduct(new Product(rs.getLong(4)));
				
				id = rs.getLong(5);
				if (rs.wasNull())
					rh.setDistributionPoint(null);
				else
					rh.setDistributionPoint(new DistributionPoint(id));
				
				id = rs.getLong(6);
				if (rs.wasNull())
					rh.setWearerEmployment(null);
				else
					rh.setWearerEmployment(new WearerEmployment(id));
				
				id = rs.getLong(7);
				if (rs.wasNull())
					rh.setCustomer(null);
				else
					rh.setCustomer(new Customer(id));

				rh.setRepairType(new RepairType(rs.getLong(8)));
				// The unique item is always created as a UniqueItemPool.
				rh.setUniqueItem(new UniqueItemPool(rs.getLong(9)));
				rh.setBusinessUnit(new BusinessUnit(rs.getLong(10)));
				rh.setRepairDate(rs.getTimestamp(11));
				rh.setMinutes(rs.getInt(12));
				rh.setYear(rs.getInt(13));
				rh.setWeek(rs.getInt(14));
				rh.setDay(rs.getInt(15));
				rh.setPool("Y".equals(rs.getString(16)));

				long idIH = rs.getLong(17);
				if (rs.wasNull())
					idIH = 0;
				rh.setInvoiceHeaderID(idIH);
				
				rh.setUnitPrice(rs.getDouble(18));
				rh.setPricePerMinute(rs.getDouble(19));
				rh.setSystemUserID(rs.getLong(20));
				rh.setTimestamp(rs.getTimestamp(21));
				rh.setOriginalQuantity( rh.getOriginalQuantity());
				rh.setQuantity( rs.getInt(23));
				
				// genericLoadInfo is given the RepairType built from column 8, once per row.
				genericLoadInfo(rh.getRepairType());

				al.add(rh);
			}
			// The list is returned from inside the try; the finally block still closes the result
			// set and statement.
			return al;
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		// Reached only when an exception was handled without being rethrown.
		return null;
	}

	@Override
	public ArrayList getLinesToInvoice(BusinessUnit invoiceBU, Customer customer, java.sql.Date startDate, java.sql.Date endDate) throws ServerArchipelException {
		// Passing null for the activities skips the per activity product filter.
		return getLinesToInvoice(invoiceBU, customer, startDate, endDate, null);
	}

	/**
	 * Returns uninvoiced repair lines of a customer in the date range and locks them with for
	 * update until the transaction ends, so two invoicing runs cannot take the same lines.
	 */
	@Override
	public ArrayList<RepairHistory> getLinesToInvoice(BusinessUnit invoiceBU, Customer customer, java.sql.Date startDate, java.sql.Date endDate, ArrayList customerActivities) throws ServerArchipelException {
		final Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList al = null;
		// Per activity invoicing keeps lines without a product or whose product group belongs to
		// one of the given activities; a null or empty list drops this filter.
		boolean isInvoicedPerActivity = customerActivities != null && !customerActivities.isEmpty();

		try {
			// The repair type description is taken in the customer's language and, when missing,
			// in the session language; the two placeholders are bound in that order. Customer
			// owned comes from a non pool unique item first, then from the line, defaulting to
			// 'N'.
			String sqlStatement = 
				"select RH.REPAIRHISTORY_ID, RH.DISTRIBUTIONPOINT_LINK_ID, " 
				+ " RH.REPAIRTYPE_ID, RH.STATUS, RH.REPAIRDATE, DIP.COSTCENTER_ID, RH.MINUTES, coalesce( coalesce ((select UI.CUSTOMEROWNED from UNIQUEITEM UI where UI.UNIQUEITEM_ID = RH.UNIQUEITEM_LINK_ID and UI.POOLITEM != 1), RH.CUSTOMEROWNED), 'N') CUSTOMEROWNED, REPAIRTYPE.CODE, REPAIRTYPE.CATEGORY, RH.QUANTITY, RH.BUSINESSUNIT_ID , coalesce((select rd.description  from repairtype_desc rd where rd.repairtype_id = rh.repairtype_id and rd.language_id = ?) ," +
				"(select rd.description  from repairtype_desc rd where rd.repairtype_id = rh.repairtype_id and rd.language_id = ? )), " +
				"RH.WEAREREMPLOYMENT_LINK_ID " 
				+ " from REPAIRHISTORY RH , DISTRIBUTIONPOINT DIP, REPAIRTYPE "
				+ "where "
				+ (isInvoicedPerActivity ? "(RH.PRODUCT_LINK_ID is null or RH.PRODUCT_LINK_ID in (SELECT PRODUCT_ID from PRODUCT PR, PRODUCTGROUP PRG WHERE PR.PRODUCTGROUP_ID = PRG.PRODUCTGROUP_ID and PRG.ACTIVITY_ID in "+ addMarksInSQLStatement(customerActivities.size())+ ")) and " : "")
				+ (invoiceBU != null ? " RH.INVOICEBUSINESSUNIT_ID = ? and " : "")
				+ "RH.CUSTOMER_LINK_ID = ? and " +
				" TRUNC(RH.REPAIRDATE) >= ? and " +
				" TRUNC(RH.REPAIRDATE) <= ? and nvl(RH.INVOICEHEADER_ID, 0) = 0 and RH.DISTRIBUTIONPOINT_LINK_ID = DIP.DISTRIBUTIONPOINT_ID" +
				" and REPAIRTYPE.REPAIRTYPE_ID = RH.REPAIRTYPE_ID" +
				" order by RH.PRODUCT_LINK_ID "+
				" for update of RH.REPAIRHISTORY_ID ";

			// The distribution point is an inner join, so lines without one are not returned. nvl
			// makes a NULL and a 0 invoice header both count as uninvoiced, and TRUNC makes both
			// dates inclusive whole days.
			stmt = con.prepareStatement(sqlStatement);
			// Binds must follow the SQL: the two language IDs, one ID per customer activity, the
			// invoice business unit if given, then customer, start and end date. Example: two
			// activities and an invoice business unit put the languages at 1 and 2, activities at
			// 3 and 4, the unit at 5, customer at 6, start at 7 and end at 8.
			int index = 1;
			// The customer and its language must be set; both are read without null checks.
			stmt.setLong(index++, customer.getLanguage().getID());
			stmt.setLong(index++, getSession().getCurrentLanguage().getID());
			if (isInvoicedPerActivity) {
				CustomerActivities cua;
				Iterator it = customerActivities.iterator();
				while (it.hasNext()) {
					cua = (CustomerActivities)(it.next());
					stmt.setLong(index++, cua.getActivity().getID());	
				}
			}
			if (invoiceBU != null)
				stmt.setLong(index++, invoiceBU.getID());
			stmt.setLong(index++, customer.getID());
			stmt.setDate(index++, startDate);
			stmt.setDate(index++, endDate);
			rs = stmt.executeQuery();

			al = new ArrayList(rs.getFetchSize());
			while (rs.next()) {
				RepairHistory rh = new RepairHistory(rs.getLong(1));
				// Every returned line carries the invoiceBU argument, which is null when none was
				// given.
				rh.setInvoicedBusinessUnit(invoiceBU);
				rh.setDistributionPoint(new DistributionPoint(rs.getLong(2)));
				rh.setRepairType(new RepairType(rs.getLong(3)));
				rh.setStatus(rs.getInt(4));
				rh.setRepairDate(rs.getTimestamp(5));
				// The cost center comes from the distribution point row, not from the line.
				rh.getDistributionPoint().setCostCenter(new CostCenter(rs.getLong(6)));
				rh.setMinutes(rs.getInt(7));
				String customerOwned = rs.getString(8);
				// The coalesce to 'N' means this value is never NULL, so a unique item holder is
				// created for every line.
				if(!rs.wasNull()){
					rh.setUniqueItem(new UniqueItemNonPool());
					rh.getUniqueItem().setCustomerOwned("Y".equals(customerOwned));
				}
				rh.getRepairType().setCode(rs.getString(9));
				rh.getRepairType().setCategory(rs.getInt(10));
				rh.setQuantity(rs.getInt(11));
				rh.setBusinessUnit(new BusinessUnit(rs.getLong(12)));
				rh.getRepairType().setDescription(rs.getString(13));
				
				// The wearer employment is optional; lines without one get none.
				long id = rs.getLong(14);
				if (!rs.wasNull()) {
					rh.setWearerEmployment(new WearerEmployment(id));
					// Wearer details are loaded only when the customer's repair specification
					// setting is 2.
					if (customer.getRepairSpecifOnInvoice() == 2){
						rh.getWearerEmployment().setWearer(pdWearer.getWearerInfoFromWearerEmployment(id));
					}
				}
				
				al.add(rh);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * Returns all uninvoiced lines up to the invoice date for the invoice business unit, locked
	 * for update and ordered by wearer, product, size and finishing so equal items come together.
	 */
	@Override
	public ArrayList<RepairHistory> getLinesToInvoice(BusinessUnit invoiceBU, Customer customer, java.sql.Date invoiceDate) throws ServerArchipelException {
		final Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList al = null;

		try {
			// Budget protection joins are added only when the module is present and the customer
			// protects garment repairs; the extra GARMENTREPAIR column is then read as column 15.
			boolean excludeBudgetProtection = (hasBudgetProtection() && customer.getCustomerBudgetProtection()!=null && customer.getCustomerBudgetProtection().isGarmentRepair());			
			// The unique item join keeps only non pool items, so the UI columns are NULL for a
			// pool item or a line without an item. With budget protection on,
			// DISTRIBPOINTBGPROTECTION and WEAREREMPLOYMENT are inner joined through the line's
			// wearer employment. Lines without a wearer employment, or without a protection row
			// for its distribution point, are then not returned.
			String sqlStatement = 
				"select RH.REPAIRHISTORY_ID, RH.WEAREREMPLOYMENT_LINK_ID, RH.PRODUCT_LINK_ID, UI.SIZEDEFINITION_ID, UI.FINISHINGMETHOD_ID, RH.REPAIRTYPE_ID, RH.STATUS, RH.REPAIRDATE, RH.MINUTES, UI.CUSTOMEROWNED, REPAIRTYPE.CATEGORY, RH.QUANTITY, RH.BUSINESSUNIT_ID, RH.CUSTOMEROWNED " +
						(excludeBudgetProtection ? ", DIPBP.GARMENTREPAIR " : "") +
				"from REPAIRHISTORY RH " +
				" left outer join UNIQUEITEM UI on RH.UNIQUEITEM_LINK_ID = UI.UNIQUEITEM_ID and UI.POOLITEM != 1, " +
				" REPAIRTYPE "+
				(excludeBudgetProtection ? ", DISTRIBPOINTBGPROTECTION DIPBP, WEAREREMPLOYMENT WE " : "") +
				"where RH.INVOICEBUSINESSUNIT_ID = ? and RH.CUSTOMER_LINK_ID = ? and " +
				" TRUNC(RH.REPAIRDATE) <= ? and " +
				" nvl(RH.INVOICEHEADER_ID, 0) = 0 " +
				" and RH.REPAIRTYPE_ID = REPAIRTYPE.REPAIRTYPE_ID " +
				(excludeBudgetProtection ? " and DIPBP.DISTRIBUTIONPOINT_ID = WE.DISTRIBUTIONPOINT_ID and WE.WEAREREMPLOYMENT_ID=RH.WEAREREMPLOYMENT_LINK_ID ": "") +
				"order by RH.WEAREREMPLOYMENT_LINK_ID, " +
				" RH.PRODUCT_LINK_ID, UI.SIZEDEFINITION_ID, UI.FINISHINGMETHOD_ID " +
				" for update of RH.REPAIRHISTORY_ID ";

			stmt = con.prepareStatement(sqlStatement);
			// All three arguments are required. There is no lower date bound, so every older
			// uninvoiced line is included.
			stmt.setLong(1, invoiceBU.getID());
			stmt.setLong(2, customer.getID());
			stmt.setDate(3, invoiceDate);
			rs = stmt.executeQuery();

			al = new ArrayList(rs.getFetchSize());
			while (rs.next()) {
				RepairHistory rh = new RepairHistory(rs.getLong(1));
				rh.setInvoicedBusinessUnit(invoiceBU);
				long id = rs.getLong(2);
				rh.setWearerEmployment(rs.wasNull() ? null : new WearerEmployment(id));
				id = rs.getLong(3);
				rh.setProduct(rs.wasNull() ? null : new Product(id));
				// Column 10 is the item's customer owned flag. It is NULL when no non pool item
				// joined, and only then is the unique item holder left out.
				String customerOwned = rs.getString(10);
				
				if(!rs.wasNull()){
					rh.setUniqueItem(new UniqueItemNonPool());
					// The holder shares the line's Product object and gets size and finishing IDs
					// from columns 4 and 5, or null when they are NULL.
					rh.getUniqueItem().setProduct(rh.getProduct());
					id = rs.getLong(4);
					rh.getUniqueItem().setSizeDefinition(rs.wasNull() ? null :  new SizeDefinition(id));
					id = rs.getLong(5);
					rh.getUniqueItem().setFinishingMethod(rs.wasNull() ? null :  new FinishingMethod(id));
					rh.getUniqueItem().setCustomerOwned("Y".equals(customerOwned));
				}
				rh.setRepairType(new RepairType(rs.getLong(6)));
				rh.setStatus(rs.getInt(7));
				rh.setRepairDate(rs.getTimestamp(8));
				rh.setMinutes(rs.getInt(9));
				rh.getRepairType().setCategory(rs.getInt(11));
				rh.setQuantity(rs.getInt(12));
				rh.setBusinessUnit(new BusinessUnit(rs.getLong(13)));
				// The line's own customer owned flag is kept apart from the item's.
				rh.setCustomerOwned("Y".equals(rs.getString(14)));
				int idx = 15;
				if (excludeBudgetProtection) {
					// The new DistributionPoint has no ID; it only carries the garment repair
					// flag.
					rh.setDistributionPoint(new DistributionPoint());
					DistribPointBgProtection dipbp = new DistribPointBgProtection();
					dipbp.setGarmentRepair("Y".equals(rs.getString(idx++)));
					rh.getDistributionPoint().setDistributionPointBgProtection(dipbp);
				}
				al.add(rh);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	@Override
	public void setLinesToInvoiced(List repairLines, InvoiceHeader invoiceHeader) throws ServerArchipelException {
		final Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		// Taken once before the loop, so every line of one call gets the same timestamp.
		final Timestamp timestamp = new Timestamp(System.currentTimeMillis());

		try {
			// Null or empty input returns before a statement is prepared.
			if ((repairLines == null) || repairLines.isEmpty())
				return;

			String sqlStatement = "update REPAIRHISTORY " +
					"set UNITPRICE = ?, PRICEPERMINUTE = ?, AMOUNT = ?, INVOICEHEADER_ID = ?, "
					+ "CURRENCY_ID = ?, STATUS = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? " + "where REPAIRHISTORY_ID = ? ";
			// Prepared once and rebound on each iteration. All nine placeholders are set every
			// time, so no value carries over from the previous line.
			stmt = con.prepareStatement(sqlStatement);
			RepairHistory rh;
			Iterator it = repairLines.iterator();
			while (it.hasNext()) {
				rh = (RepairHistory) it.next();
				// -999 is the marker loadedfrom a NULL price; it is stored back as NULL.
				if (rh.getUnitPrice() == -999)
					stmt.setNull(1, Types.NUMERIC);
				else
					stmt.setDouble(1, rh.getUnitPrice());
				if (rh.getPricePerMinute() == -999)
					stmt.setNull(2, Types.NUMERIC);
				else
					stmt.setDouble(2, rh.getPricePerMinute());
				stmt.setDouble(3, rh.getAmount());
				// The invoice header and its currency must be set.
				stmt.setLong(4, invoiceHeader.getID());
				stmt.setLong(5, invoiceHeader.getCurrency().getID());
				stmt.setInt(6, rh.getStatus());
				stmt.setLong(7, getSysUserID());
				stmt.setTimestamp(8, timestamp);
				stmt.setLong(9, rh.getID());
				stmt.executeUpdate();
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}

	@Override
	public ArrayList getAllRepairHistoriesForTsServiceRegistration(long customerId, long distribPointId, java.sql.Date date, long uniqueItemId) throws ServerArchipelException {
		final Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList repairList = new ArrayList();
		InvoiceHeader ih = null;

		try {
			// The select starts with the ID and then the full table fields, so readDataIntoObject
			// starts at column 2 and the repair type fields follow where it stops.
			String sqlStatement = "select rh.repairhistory_id \n , " + getTableFields("rh") + " \n , "
					+ getGenericTableFields("rt",RepairType.class) + " \n" +
					"from repairhistory rh, repairtype rt \n" +
					"where rh.repairtype_id = rt.repairtype_id \n" +
					"      and rh.customer_link_id = ? \n" +
					"      and rh.distributionpoint_link_id = ? \n" +
					"      and trunc(rh.repairdate) = trunc(?) \n" +
					"      and exists (select 1 from touchscreenbutton tsb, touchscreenpage tp where tsb.touchscreenpage_id = tp.touchscreenpage_id\n" +
					"                  and tp.application = ? and tsb.repairtype_id = rt.repairtype_id) ";
					// Without a positive unique item ID, only lines without a unique item are
					// matched.
					if (uniqueItemId > 0)
					sqlStatement += "      and rh.uniqueitem_link_id = ? \n";
					else
						
					sqlStatement += "      and rh.uniqueitem_link_id is null \n";

			sqlStatement += "order by rh.repairhistory_id ";
			stmt = con.prepareStatement(sqlStatement);
			int idx = 1;
			stmt.setLong(idx++, customerId);
			stmt.setLong(idx++, distribPointId);
			// The date is truncated on both sides, so any time on that day matches.
			stmt.setDate(idx++, date);
			// Only repair types placed on touchscreen pages of application 3 are returned.
			stmt.setInt(idx++, 3);
			if (uniqueItemId > 0)
				stmt.setLong(idx++, uniqueItemId);

			RepairHistory rh = null;

			rs = stmt.executeQuery();

			while (rs.next()) {
				idx = 1;
				// readDataIntoObject reads the ID again from column 2 and returns 29. pdRepairType
				// starts reading there, into the RepairType that readDataIntoObject created.
				rh = new RepairHistory(rs.getLong(idx++));
				idx = readDataIntoObject(rs, rh, idx);
				idx = pdRepairType.readDataIntoObject(rs, rh.getRepairType(), idx);
				repairList.add(rh);
			}

		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return repairList;
	}

	@Override
	public ArrayList getLinesStralforsExport_Repairs(long invoiceHeaderID, long parentHeaderID, Language language) throws ServerArchipelException {
		final Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList repairList = new ArrayList();
		InvoiceHeader ih = null;

		try {
			String sqlStatement =  "select r.repaircode, r.repairdesc, r.priceperminute, r.unitprice, r.minutes,r.amount\n" +
							"\t\t\t ,r.year, r.week, r.departmentnumber, r.departmentdesc, r.wearernumber, r.wearername,r.invoiceheader_id, r.category, r.quantity, r.customerowned\n"+
							" from v_repairhistory r\n" +
							"where \n"+
							((parentHeaderID>0) ? 
							" r.invoiceheader_id in (select distinct h.invoiceheader_id from invoiceheader h where h.parentinvoiceheader_id = ?) \n" :
							" r.invoiceheader_id  = ? ")+
							"and r.language_id = ?\n" +
							"order by r.invoiceheader_id";
			stmt = con.prepareStatement(sqlStatement);
			int idx = 1;
			if (parentHeaderID>0)
				stmt.setLong(idx++, parentHeaderID);
			else
				stmt.setLong(idx++, invoiceHeaderID);
			stmt.setLong(idx++, language.getID());

			VRepairHistory repairHis = null;
			// -1 differs from any header ID read, so the first row always fetches its header.
			long prevInvoiceHeader_id = -1;
			rs = stmt.executeQuery();
			while (rs.next()) {
				idx = 1;
				repairHis = new VRepairHistory();
				repairHis.setRepairCode(rs.getString(idx++));
				repairHis.setRepairDesc(rs.getString(idx++));
				repairHis.setPricePerMinute(rs.getDouble(idx++));
				repairHis.setUnitePrice(rs.getDouble(idx++));
				repairHis.setMinutes(rs.getInt(idx++));
				repairHis.setAmount(rs.getDouble(idx++));
				repairHis.setYear(rs.getInt(idx++));
				repairHis.setWeek(rs.getInt(idx++));
				repairHis.setDepartmentNumber(rs.getLong(idx++));
				repairHis.setDepartmentDesc(rs.getString(idx++));
				repairHis.setWearerNumber(rs.getLong(idx++));
				repairHis.setWearerName(rs.getString(idx++));
				long invoiceHeader_id = rs.getLong(idx++);
				// Rows are ordered by invoice header, so the header is fetched only when the ID
				// changes and reused for the following rows.
				if (prevInvoiceHeader_id != invoiceHeader_id)
					ih = pdInvoiceHeader.getInvoiceHeaderInfoForStralfors(invoiceHeader_id, language);
				repairHis.setInvoiceHeader(ih);
				prevInvoiceHeader_id = invoiceHeader_id;
				repairHis.setCategory(rs.getInt(idx++));
				repairHis.setQuantity(rs.getInt(idx++));
				repairHis.setCustomerOwned("Y".equals(rs.getString(idx++)));

				repairList.add(repairHis);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return repairList;
	}
	
	@Override
	public long existsRepairHistoryForUniqueItemAndDate(long uniqueItemId, long repairTypeID) throws ServerArchipelException {
		final Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			String sqlStatement = "SELECT RH.REPAIRHISTORY_ID FROM REPAIRHISTORY RH, REPAIRTYPE RT WHERE RH.REPAIRTYPE_ID = RT.REPAIRTYPE_ID "
					+ "              AND RH.UNIQUEITEM_LINK_ID = ? "
					+ "              AND TRUNC(RH.REPAIRDATE) = ? "
					+ "              AND RT.REPAIRTYPE_ID  = ? ";

			stmt = con.prepareStatement(sqlStatement);
			int idx = 1;
			stmt.setLong(idx++, uniqueItemId);
			// The date is always today; only today's line for this item and repair type is found,
			// returning its ID or -1.
			stmt.setDate(idx++, new Date(System.currentTimeMillis()));
			stmt.setLong(idx++, repairTypeID);

			rs = stmt.executeQuery();

			if (rs.next()){
				return rs.getLong(1);
			} else {
				return -1;
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		// Reached only when an exception was handled without being rethrown.
		return -1;
	}
	
	@Override
	public RepairHistory getRepairHistoryForOutOfCirculation(OutOfCirculationHistory ooc, long repairTypeID, boolean isUnique, boolean isCustomerOwned) throws ServerArchipelException {
		final Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		RepairHistory rh = null;

		try {
			String sqlStatement = "select SCH.REPAIRHISTORY_ID, SCH.QUANTITY\r\n"
					+ "  from REPAIRHISTORY SCH\r\n"
					+ " where SCH.REPAIRTYPE_ID = ?\r\n"
					+ "   and SCH.CUSTOMER_LINK_ID = ?\r\n"
					+ "   and SCH.DISTRIBUTIONPOINT_LINK_ID = ?\r\n"
					+ "   and SCH.CUSTOMEROWNED = ?\r\n";
			// A unique item is matched on item alone over all dates; otherwise today's line for
			// the same wearer and product without a unique item is matched. Only the first row is
			// loaded; with none, null is returned.
			if (isUnique)
			sqlStatement += "AND SCH.UNIQUEITEM_LINK_ID = ?";
			else
			sqlStatement += "and TRUNC(SCH.REPAIRDATE) = TRUNC(sysdate)\r\n"
					+ "   and SCH.WEAREREMPLOYMENT_LINK_ID = ?\r\n"
					+ "   and SCH.PRODUCT_LINK_ID = ?\r\n   and SCH.UNIQUEITEM_LINK_ID is null";
			stmt = con.prepareStatement(sqlStatement);
			int idx = 1;
			stmt.setLong(idx++, repairTypeID);
			stmt.setLong(idx++, ooc.getCustomer().getID());
			stmt.setLong(idx++, ooc.getDistributionPoint().getID());
			stmt.setString(idx++, isCustomerOwned ? "Y" : "N");
			// The bind count depends on isUnique: five placeholders with the unique item, six with
			// wearer employment and product. ooc must hold the objects read for the chosen branch.
			if (isUnique){
			stmt.setLong(idx++, ooc.getUniqueItem().getID());
			}else{
				stmt.setLong(idx++, ooc.getWearerEmployment().getID());
				stmt.setLong(idx++, ooc.getProduct().getID());
			}
			rs = stmt.executeQuery();

			int index = 1;
			if (rs.next()){ 
				rh = new RepairHistory(rs.getLong(index++));
				// Only the ID from column 1 is used; the quantity in column 2 is not read here,
				// and load fills in the rest of the object.
				load(rh);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return rh;
	}
	
	
	/**
	 * True when the budget protection module is present; called by the three argument
	 * getLinesToInvoice.
	 */
	private boolean hasBudgetProtection(){
		return systemSettingsAndModulesMgr.hasModule(ABSModules.BUDGETPROTECTION);
	}

	/**
	 * Merges repair history lines, dated today, for the modifications of the given unique items:
	 * an existing line for the same unique item and repair type gets its quantity raised by one,
	 * otherwise a new line is inserted.
	 */
	@Override
	public void insertAllRepairHistoryHistoryForUniqueItems(List<Long> uniqueItemIDList, List<Long> noChargeModifReasonCodeIDList)
	        throws ServerArchipelException {
	    // New rows get NULL supplier, currency and invoice header, 0 prices and amount, quantity
	    // 1, pool 'N', and minutes from the repair type's DEFAULTTIME. The distribution point
	    // comes from the item, or from the wearer employment when the item has none. The invoicing
	    // business unit comes from the item's issue history through a scalar subquery, which must
	    // find at most one row per item.
	    Connection con = Transaction.getConnection();
	    PreparedStatement stmt = null;
	    
	    // Rows whose repair type resolves to NULL are not inserted. Customer owned items take the
	    // modification's COG repair type, others its normal type, each falling back to the group's
	    // COG type. Status is 1 when the customer's variable services is 1 or the fixed info
	    // reason code is in the no charge list, else 0; only customers with variable services 1 or
	    // 2 take part.
	    String sqlStatement = 
	        "merge into REPAIRHISTORY RH\n" +
	        "using (select UI.PRODUCT_ID,\n" +
	        "              nvl(UI.DISTRIBUTIONPOINT_ID, WE.DISTRIBUTIONPOINT_ID) as DISTRIBUTIONPOINT_ID,\n" +
	        "              UIN.WEAREREMPLOYMENT_ID,\n" +
	        "              W.CUSTOMER_ID,\n" +
	        "              case\n" +
	        "                when UI.CUSTOMEROWNED = 'Y' then coalesce(M.REPAIRTYPECOG_ID, MG.REPAIRTYPECOG_ID)\n" +
	        "                else coalesce(M.REPAIRTYPE_ID, MG.REPAIRTYPECOG_ID)\n" +
	        "              end REPAIRTYPE,\n" +
	        "              UI.UNIQUEITEM_ID,\n" +
	        "              case\n" +
	        "                when C.VARIABLESERVICES = 1 " + (!noChargeModifReasonCodeIDList.isEmpty() ? " or " + prepareConditionsForSqlInSplitted(
	                "UIF.REASONCODE_ID", noChargeModifReasonCodeIDList.size()) : "") + " "+
	        						"\t\t\t\t\t\t\t\t\tthen 1\n" +
	        "                else 0\n" +
	        "              end STATUS,\n" +
	        "              (select IH.INVOICEBUSINESSUNIT_ID from ISSUEHISTORY IH\n" + 
	        "                where IH.UNIQUEITEM_LINK_ID = UI.UNIQUEITEM_ID) INVBU,\n" +
	        "              UI.PRIMARYID,\n" +
	        "              UI.CUSTOMEROWNED\n" +
	        "         from UNIQUEITEMMODIFICATION UIM join MODIFICATION M on UIM.MODIFICATION_ID = M.MODIFICATION_ID\n" +
	        "         join MODIFICATIONSPERGROUP MPG on MPG.MODIFICATION_ID = M.MODIFICATION_ID\n" +
	        "  \t\t\t\tjoin MODIFICATIONGROUP MG on MG.MODIFICATIONGROUP_ID = MPG.MODIFICATIONGROUP_ID\n" +
	        "         join UNIQUEITEM UI on UIM.UNIQUEITEM_ID = UI.UNIQUEITEM_ID\n" +
	        "         join UNIQUEITEMNONPOOL UIN on UIN.UNIQUEITEM_ID = UIM.UNIQUEITEM_ID\n" +
	        "         join WEAREREMPLOYMENT WE on UIN.WEAREREMPLOYMENT_ID = WE.WEAREREMPLOYMENT_ID\n" +
	        "         join WEARER W on WE.WEARER_ID = W.WEARER_ID\n" +
	        "         join CUSTOMER C on C.CUSTOMER_ID = W.CUSTOMER_ID\n" +
	        "         join UNIQUEITEMFIXEDINFO UIF on UI.UNIQUEITEM_ID = UIF.UNIQUEITEM_ID\n" +
	        "        where " + prepareConditionsForSqlInSplitted("UIM.UNIQUEITEM_ID", uniqueItemIDList.size()) +"\n" +
	        "          and C.VARIABLESERVICES in (1, 2)) INFO\n" +
	        "on (RH.UNIQUEITEM_LINK_ID = INFO.UNIQUEITEM_ID and RH.REPAIRTYPE_ID = INFO.REPAIRTYPE)\n" +
	        "when matched then\n" +
	        "  update set RH.QUANTITY = RH.QUANTITY + 1\n" +
	        "when not matched then\n" +
	        "  insert\n" +
	        "    (REPAIRHISTORY_ID,\n" +
	        "     SUPPLIER_ID,\n" +
	        "     CURRENCY_ID,\n" +
	        "     PRODUCT_LINK_ID,\n" +
	        "     DISTRIBUTIONPOINT_LINK_ID,\n" +
	        "     WEAREREMPLOYMENT_LINK_ID,\n" +
	        "     CUSTOMER_LINK_ID,\n" +
	        "     REPAIRTYPE_ID,\n" +
	        "     UNIQUEITEM_LINK_ID,\n" +
	        "     BUSINESSUNIT_ID,\n" +
	        "     REPAIRDATE,\n" +
	        "     MINUTES,\n" +
	        "     YEAR,\n" +
	        "     WEEK,\n" +
	        "     DAY,\n" +
	        "     POOL,\n" +
	        "     INVOICEHEADER_ID,\n" +
	        "     UNITPRICE,\n" +
	        "     PRICEPERMINUTE,\n" +
	        "     SYSTEMUSER_ID,\n" +
	        "     TIMESTAMP,\n" +
	        "     STATUS,\n" +
	        "     INVOICEBUSINESSUNIT_ID,\n" +
	        "     PRIMARYID,\n" +
	        "     AMOUNT,\n" +
	        "     QUANTITY,\n" +
	        "     CUSTOMEROWNED)\n" +
	        "  values\n" +
	        "    (SEQ_REPAIRHISTORY.NEXTVAL,\n" +
	        "     null,\n" +
	        "     null,\n" +
	        "     INFO.PRODUCT_ID,\n" +
	        "     INFO.DISTRIBUTIONPOINT_ID,\n" +
	        "     INFO.WEAREREMPLOYMENT_ID,\n" +
	        "     INFO.CUSTOMER_ID,\n" +
	        "     INFO.REPAIRTYPE,\n" +
	        "     INFO.UNIQUEITEM_ID,\n" +
	        "     ?,\n" +
	        "     ?,\n" +
	        "     (select RT.DEFAULTTIME from REPAIRTYPE RT\n" + 
	        "       where RT.REPAIRTYPE_ID = INFO.REPAIRTYPE),\n" +
	        "     ?,\n" +
	        "     ?,\n" +
	        "     ?,\n" +
	        "     'N',\n" +
	        "     null,\n" +
	        "     0,\n" +
	        "     0,\n" +
	        "     ?,\n" +
	        "     ?,\n" +
	        "     INFO.STATUS,\n" +
	        "     INFO.INVBU,\n" +
	        "     INFO.PRIMARYID,\n" +
	        "     0,\n" +
	        "     1,\n" +
	        "     INFO.CUSTOMEROWNED)\n" +
	        "where INFO.REPAIRTYPE is not null";
	    
	    // Date and timestamp are taken once, so every inserted row gets the same repair date and
	    // row timestamp.
	    Date today = Date.valueOf(LocalDate.now());
	    Timestamp currentTimestamp = Timestamp.valueOf(LocalDateTime.now());
	    try {
	        stmt = con.prepareStatement(sqlStatement);
	        // Example: two no charge reason codes and three items put the reason codes at 1 and 2
	        // and the items at 3 to 5. The business unit is then 6, repair date 7, year 8, week 9,
	        // day 10, user 11 and timestamp 12.
	        int idx = 1;
	        // Placeholders appear in the SQL in this order: no charge reason codes, unique item
	        // IDs, then the insert values; the bind order must follow it.
	        for (int i = 0; i < noChargeModifReasonCodeIDList.size(); i++) {
	        	// noChargeModifReasonCodeIDList must not be null, since isEmpty is called on it
	        	// while building the SQL. When it is empty, the reason code condition is left out
	        	// and this loop binds nothing.
	        	stmt.setLong(idx++, noChargeModifReasonCodeIDList.get(i));
			}
	        for (int i = 0; i < uniqueItemIDList.size(); i++) {
	        	stmt.setLong(idx++, uniqueItemIDList.get(i));
			}
	        // New lines take the session's current business unit.
	        stmt.setLong(idx++,getSession().getCurrentBusinessUnit().getID());
	        stmt.setTimestamp(idx++,currentTimestamp);
	        stmt.setInt(idx++,ABSDateUtils.getYearNumberOfWeek(today));
	        stmt.setInt(idx++,ABSDateUtils.getWeekNumber(today));
	        // DAY holds the day of the month here, while YEAR and WEEK are the week-based year and
	        // week of today.
	        stmt.setInt(idx++,ABSDateUtils.getDayOfMonth(today));
	        stmt.setLong(idx++,getSysUserID());
	        // The last placeholder is bound without incrementing idx, since nothing follows.
	        stmt.setTimestamp(idx,currentTimestamp);
	        // A matched row only has its quantity raised; its status, date and other columns stay
	        // as they were.
	        stmt.executeUpdate();
	    } catch (Exception e) {
	        ExceptionHandlerServer.handle(e);
	    } finally {
	        DbUtils.close(stmt);
	    }
	}
}
