/*
 * Reads and writes rows of the PLPCINSURANCEPRICE table as PLPCInsurancePrice objects. It also
 * searches customer-specific insurance prices together with general price-list insurance prices
 * for a customer. The constructor stores the insert, update, delete, single-row load and row-lock
 * SQL in inherited fields. Their placeholder and column order must match the index order used by
 * loadInfo and createOrStore. Every query takes its connection from Transaction and passes any
 * exception to ExceptionHandlerServer. It then returns whatever list or price it had built so far.
 * The price lookups order their candidate rows so that the first row fetched is the one used.
 */
package obvatia.dal.billing;

import obvatia.bl.ABSModules;
import obvatia.bl.DescriptionObject;
import obvatia.bl.billing.PLPCInsurancePrice;
import obvatia.bl.customer.GeneralInsurancePrice;
import obvatia.bl.customer.GeneralPriceList;
import obvatia.bl.customer.GenericPrice;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.customer.IPDGeneralPriceList;
import obvatia.dal.customer.IPDProductListPerCustomer;
import obvatia.dal.product.IPDSizeDefinition;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

@Repository
public final class PDPLPCInsurancePrice extends PersistenceDelegate<PLPCInsurancePrice> implements IPDPLPCInsurancePrice {
	
	/**
	 * Used only by findPLPCInsurancePriceForInvoiceLines, to find the customer's product list
	 * entry that is active on the given date.
	 */
	private IPDProductListPerCustomer pdProductListPerCustomer;
	/**
	 * Supplies the "size star" ID. It is used in the product-selection subqueries of
	 * getCollectionExtended and, through getSpecialSizeStarID, in selectPLPCInsurancePrice.
	 */
	private IPDSizeDefinition pdSizeDefinition;
	/**
	 * Fills master account data into general price lists in getCollectionExtended, only when that
	 * module is present.
	 */
	private IPDGeneralPriceList pdGeneralPriceList;
	/**
	 * Answers whether the master account management module is installed.
	 */
	private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;
	
	/**
	 * Builds the statement texts once per instance. Each column list in them fixes the parameter
	 * and result positions that the load and save methods rely on.
	 */
	public PDPLPCInsurancePrice() {
		CREATE = getSQLInsert();
		STORE = getSQLUpdate();
		REMOVE = getSQLDelete();
		LOAD = getSQLSelectOneRecord();
		LOCK_AND_GET_UPD_INFO = getLockAndGetUpdateInfo();
	}
  
	/**
	 * The "showOnlyProducts" condition switches to the extended query. That query returns a mix of
	 * PLPCInsurancePrice and GeneralInsurancePrice objects, not only rows of this table.
	 */
	@Override
	public ArrayList<PLPCInsurancePrice> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		if ((sc != null) && (sc.getConditionForField("showOnlyProducts") != null)) {
			return getCollectionExtended(sc);
		}
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;		
		ArrayList<PLPCInsurancePrice> al = null;
		try {
			// The base query ends in "where 0=0", so any generated criteria can always be joined
			// with " AND ".
			String sqlStatement = getSQLSelectAll();
			String sqlWhere = getSQLWhere(sc);
			// A null where clause means there are no criteria, so there is also nothing to bind.
			if (sqlWhere != null) {
				sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
			}			
			stmt = con.prepareStatement(sqlStatement);
			if (sqlWhere != null) {
				doBindVariables(stmt, sc);
			}
			rs = stmt.executeQuery();	
			// The fetch size serves only as the starting capacity of the list.
			al = new ArrayList<PLPCInsurancePrice>(rs.getFetchSize());
			while (rs.next()) {				
				// Column 1 is the ID. The index counter is then moved to 2, so the remaining
				// columns are read in select-list order.
				long id = rs.getLong(1);
                int index = 1;
                index++;
				PLPCInsurancePrice plpcinsuranceprice = new PLPCInsurancePrice(id);
				// getLong returns 0 for a NULL column, so wasNull is what tells a missing product
				// list entry apart.
				long plpcID = rs.getLong(index++);
				if (rs.wasNull()) {
					plpcinsuranceprice.setProductListPerCustomer(null);
				} else {
					ProductListPerCustomer plpc = new ProductListPerCustomer(plpcID);					
					// Each row triggers a separate full load of its product list entry. For
					// example, 50 rows mean 50 extra loads.
					genericLoad(plpc);
					plpcinsuranceprice.setProductListPerCustomer(plpc);
				}				
				plpcinsuranceprice.setStartDate(rs.getDate(index++));
				plpcinsuranceprice.setPrice(rs.getDouble(index++));
				plpcinsuranceprice.setRatificationStartDate(rs.getDate(index++));
				plpcinsuranceprice.setCreationUserID(rs.getLong(index++));
				plpcinsuranceprice.setCreationTimestamp(rs.getTimestamp(index++));
				plpcinsuranceprice.setRatificationUserID(rs.getLong(index++));
				plpcinsuranceprice.setRatificationTimestamp(rs.getTimestamp(index++));
				plpcinsuranceprice.setSystemUserID(rs.getLong(index++));
				plpcinsuranceprice.setTimestamp(rs.getTimestamp(index++));
				al.add(plpcinsuranceprice);
			}
		} catch (Exception e) {			
			// If the failure happens before the result set is opened, the list is still null and
			// null is returned.
			ExceptionHandlerServer.handle(e);
			return al;
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	} 	
	
	/**
	 * stmt is expected to be the single-record LOAD statement, whose one placeholder is the ID. A
	 * missing row is reported as an SQLException carrying NO_DATA_FOUND.
	 */
	@Override
	public void loadInfo(PreparedStatement stmt, PLPCInsurancePrice plpcinsuranceprice) throws Exception {
		int index = 1;
		ResultSet rs = null;
		try {
			stmt.setLong(1, plpcinsuranceprice.getID());
			rs = stmt.executeQuery();

			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
	
			// Column 1 repeats the ID that is already set, so reading starts at column 2.
			index = 2;
			// Only the ID of the product list entry is set here. loadDetails fills in the rest.
			plpcinsuranceprice.setProductListPerCustomer(new ProductListPerCustomer(rs.getLong(index++)));
			plpcinsuranceprice.setStartDate(rs.getDate(index++));
			plpcinsuranceprice.setPrice(rs.getDouble(index++));
			plpcinsuranceprice.setRatificationStartDate(rs.getDate(index++));
			plpcinsuranceprice.setCreationUserID(rs.getLong(index++));
			plpcinsuranceprice.setCreationTimestamp(rs.getTimestamp(index++));
			plpcinsuranceprice.setRatificationUserID(rs.getLong(index++));
			plpcinsuranceprice.setRatificationTimestamp(rs.getTimestamp(index++));
			plpcinsuranceprice.setSystemUserID(rs.getLong(index++));
			plpcinsuranceprice.setTimestamp(rs.getTimestamp(index++));
		} finally {
			DbUtils.close(rs);
		}
	}
	/**
	 * Expects loadInfo to have run first, so that the product list entry is not null.
	 */
	@Override
	public void loadDetails(PLPCInsurancePrice plpcinsuranceprice) throws ServerArchipelException {		
		genericLoad(plpcinsuranceprice.getProductListPerCustomer());
	}
		
	/**
	 * Shared binding for the CREATE and STORE statements. An insert binds the new ID at position 1
	 * followed by ten columns, so price lands at 4. An update binds the ten columns first (price
	 * at 3) and then the ID at 11 for its where clause. Returns the new ID on create and 0 on
	 * store.
	 */
	public long createOrStore(PreparedStatement stmt, PLPCInsurancePrice plpcinsuranceprice, long sysUserID, boolean createOperation) throws Exception {
		long id = 0;
        int index = 1;		
		if ( createOperation ) {
			try {
				// Any failure to get the next table ID is rethrown as an SQLException with a
				// localized message.
				id = getTableNextID(Transaction.getConnection(), "PLPCINSURANCEPRICE");				
			} catch (Exception ex) {
				throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
			}
			// The new ID is put on the object before the insert runs, so the object carries it
			// even if the insert then fails.
			plpcinsuranceprice.setID(id);
			stmt.setLong(1, plpcinsuranceprice.getID());
            index ++;
		}		
		stmt.setLong(index++, plpcinsuranceprice.getProductListPerCustomer().getID());
		stmt.setDate(index++, plpcinsuranceprice.getStartDate());
		stmt.setDouble(index++, plpcinsuranceprice.getPrice());
		stmt.setDate(index++, plpcinsuranceprice.getRatificationStartDate());
		stmt.setLong(index++, plpcinsuranceprice.getCreationUserID());
		stmt.setTimestamp(index++, plpcinsuranceprice.getCreationTimestamp());
		stmt.setLong(index++, plpcinsuranceprice.getRatificationUserID());
		stmt.setTimestamp(index++, plpcinsuranceprice.getRatificationTimestamp());
		// The last-writer user and timestamp come from the caller's user ID and the current clock,
		// not from the object's own fields.
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index ++, new Timestamp(System.currentTimeMillis()));
		if ( !createOperation ) {
			stmt.setLong(index++, plpcinsuranceprice.getID());
		}
		int rows = stmt.executeUpdate();
		// If an update touches no row, the record no longer exists, and this is reported as
		// NO_DATA_FOUND. An insert does not check the row count.
		if ( !createOperation && (rows == 0)) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
		return id;
	}
	
	@Override
	public  long create(PreparedStatement stmt, PLPCInsurancePrice plpcinsuranceprice, long sysUserID) throws Exception {
		return createOrStore(stmt, plpcinsuranceprice, sysUserID, true);
	}
	
	@Override
	public  void store(PreparedStatement stmt, PLPCInsurancePrice plpcinsuranceprice, long sysUserID) throws Exception {
		createOrStore(stmt, plpcinsuranceprice, sysUserID, false);
	}
	
	private static String getSQLSelectAll() {
		// The column order here is the read order used by getCollection.
		return " select PLPCINSURANCEPRICE_ID, PRODUCTLISTPERCUSTOMER_ID, STARTDATE, PRICE, RATIFICATIONSTARTDATE, CREATIONUSER_ID, CREATIONTIMESTAMP, RATIFICATIONUSER_ID, RATIFICATIONTIMESTAMP, SYSTEMUSER_ID, TIMESTAMP " +
				 " from PLPCINSURANCEPRICE " +
				 " where 0=0";
	}
  
	private static String getSQLSelectOneRecord() {
		return " select PLPCINSURANCEPRICE_ID, PRODUCTLISTPERCUSTOMER_ID, STARTDATE, PRICE, RATIFICATIONSTARTDATE, CREATIONUSER_ID, CREATIONTIMESTAMP, RATIFICATIONUSER_ID, RATIFICATIONTIMESTAMP, SYSTEMUSER_ID, TIMESTAMP " +
				 " from PLPCINSURANCEPRICE " +
				 " where PLPCINSURANCEPRICE_ID = ? ";
	}
  
	private static String getSQLInsert() {
		return " insert into PLPCINSURANCEPRICE " +
				 " (PLPCINSURANCEPRICE_ID, PRODUCTLISTPERCUSTOMER_ID, STARTDATE, PRICE, RATIFICATIONSTARTDATE, CREATIONUSER_ID, CREATIONTIMESTAMP, RATIFICATIONUSER_ID, RATIFICATIONTIMESTAMP, SYSTEMUSER_ID, TIMESTAMP ) " +
				 " values ( " + getParams(11) + " )";
	}
	
	private static String getSQLUpdate() {
		return " update PLPCINSURANCEPRICE " +
				 " set  PRODUCTLISTPERCUSTOMER_ID = ?, STARTDATE = ?, PRICE = ?, RATIFICATIONSTARTDATE = ?, CREATIONUSER_ID = ?, CREATIONTIMESTAMP = ?, RATIFICATIONUSER_ID = ?, RATIFICATIONTIMESTAMP = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? " +
				 " where PLPCINSURANCEPRICE_ID = ? ";
	}
	
	private static String getSQLDelete() {
		return " delete from PLPCINSURANCEPRICE where PLPCINSURANCEPRICE_ID = ? ";
	}

	private static String getLockAndGetUpdateInfo() {
		// Locks the row with FOR UPDATE while it returns the stored last-writer user and
		// timestamp.
		return " select SYSTEMUSER_ID, TIMESTAMP from PLPCINSURANCEPRICE where PLPCINSURANCEPRICE_ID = ? for update ";
	}
	
	/**
	 * Builds a UNION of two row kinds, each tagged in column 1. Tag 1 rows come from this table
	 * for customers that have an active customer-level price list of type 9 without a general
	 * price list. Tag 2 rows are general insurance prices from general price lists linked to the
	 * customer. Selection type 1 (the default) keeps everything. Type 2 keeps only products that
	 * are active in the customer's product list. Type 3 keeps only general prices for products
	 * that are not in that list.
	 */
	public ArrayList getCollectionExtended(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;		
		ArrayList al = null;

		// The current language selects the product, size and finishing descriptions.
		long languageID = getSession().getCurrentLanguage().getID();		
		try {			
			SelectionCriteria.ConditionObject co = null;
			int productSelectionType = 1;
			boolean checkContractOnly = false;
			// -999 stands for no customer filter.
			long customerID = -999;

			// Each special condition is removed from sc once it has been read, so getSQLWhere
			// never turns it into SQL. The caller's criteria object is changed by this. sc must
			// not be null here.
			co = sc.getConditionForField("showOnlyProducts");
			if (co != null) {
				productSelectionType = ((Integer)co.value).intValue();
				sc.removeCondition(co);
			}
			co = sc.getConditionForField("showOnlyProductsOwnedByContract");
			if (co != null) {
				checkContractOnly = ((Boolean)co.value).booleanValue();
				sc.removeCondition(co);
			}
			co = sc.getConditionForField("customer");
			if (co != null) {
				customerID = ((Long)co.value).longValue();
				sc.removeCondition(co);
			}
			
			// The size star ID is needed only by the subqueries used for types 2 and 3.
			long sizeStarID = -1;
			if (productSelectionType != 1) {
				sizeStarID = pdSizeDefinition.getSizeStarID();
			}
			
			String sqlWhere = getSQLWhere(sc);
			String sqlStatement = "";			
			
			// customer-specific prices are left out only for selection type 3
			if (productSelectionType != 3) {				
				// Columns 17 to 19 are -1, null, null, so this branch lines up with the general
				// price list columns of the second branch. Column 20 is the lowest priority among
				// the customer's active customer-level price lists. The EXISTS clause below
				// ensures such a list exists.
				sqlStatement = "SELECT  1, A.PLPCINSURANCEPRICE_ID, A.PRODUCTLISTPERCUSTOMER_ID, "+
							   "        A.PRICE, A.STARTDATE, A.SYSTEMUSER_ID, A.TIMESTAMP, "+ 
							   "        PRODUCT.PRODUCT_ID, PRODUCT.CODE, "+
							   "        SIZEDEFINITION.SIZEDEFINITION_ID, SIZEDEFINITION.CODE, "+
							   "        FINISHINGMETHOD.FINISHINGMETHOD_ID, FINISHINGMETHOD.CODE, "+
							   PersistenceDelegate.getCFsDescriptionSubSelect("PRODUCT.PRODUCT_ID", "PRODUCT")+", "+
							   PersistenceDelegate.getCFsDescriptionSubSelect("SIZEDEFINITION.SIZEDEFINITION_ID", "SIZEDEFINITION")+", "+
							   PersistenceDelegate.getCFsDescriptionSubSelect("FINISHINGMETHOD.FINISHINGMETHOD_ID", "FINISHINGMETHOD")+
							   ",         -1, null, null "+
							   "        , (SELECT MIN(PLC.PRIORITY) FROM PRICELISTPERCUSTOMER PLC "+
							   "           WHERE PLC.CUSTOMER_ID = PLPC.CUSTOMER_ID "+
							   "             AND PlC.DATEACTIVE <= ? AND PLC.DATEINACTIVE > ? "+
							   "             AND PLC.PRICETYPE = 9 AND nvl(PLC.GENERALPRICELIST_ID, 0) = 0) "+
							   "FROM PLPCINSURANCEPRICE A,"+
							   "PRODUCTLISTPERCUSTOMER PLPC, PRODUCT, SIZEDEFINITION, FINISHINGMETHOD "+
							   "WHERE A.PRODUCTLISTPERCUSTOMER_ID = PLPC.PRODUCTLISTPERCUSTOMER_ID AND "+ 
							   "      PLPC.PRODUCT_ID = PRODUCT.PRODUCT_ID AND "+
							   "      PLPC.SIZEDEFINITION_ID = SIZEDEFINITION.SIZEDEFINITION_ID AND "+
							   "      PLPC.FINISHINGMETHOD_ID = FINISHINGMETHOD.FINISHINGMETHOD_ID AND "+
							   "      EXISTS (SELECT 1 FROM PRICELISTPERCUSTOMER PC WHERE PC.CUSTOMER_ID = PLPC.CUSTOMER_ID AND "+
							   "      nvl(PC.GENERALPRICELIST_ID, 0) = 0 AND "+
							   "      PC.PRICETYPE = 9 AND PC.DATEACTIVE <= ? AND PC.DATEINACTIVE > ? ) ";							
				// The customer ID is written into the SQL text as a number rather than bound, so
				// it needs no bind position.
				if (customerID != -999) 
					sqlStatement +="      AND PLPC.CUSTOMER_ID = " + customerID + " ";
				if (productSelectionType == 2) 
					sqlStatement +="      AND PLPC.DATEACTIVE <= ? AND PLPC.DATEINACTIVE > ? ";
				if (sqlWhere != null) 
					sqlStatement = sqlStatement.concat(" AND " +  sqlWhere);				
				// UNION, not UNION ALL, so identical rows from the two branches appear only once.
				sqlStatement += " UNION \n";				
			} 
			// Column 2 is the general price ID and column 3 is always -1, since these rows have no
			// product list entry.
			sqlStatement +=  "SELECT 2, A.GENERALINSURANCEPRICE_ID, -1, \n"+
							 "       A.PRICE, A.STARTDATE, A.SYSTEMUSER_ID, A.TIMESTAMP, \n"+
							 "       PRODUCT.PRODUCT_ID, PRODUCT.CODE, \n"+
							 "       SIZEDEFINITION.SIZEDEFINITION_ID, SIZEDEFINITION.CODE, \n"+
							 "       FINISHINGMETHOD.FINISHINGMETHOD_ID, FINISHINGMETHOD.CODE, \n"+
							 PersistenceDelegate.getCFsDescriptionSubSelect("PRODUCT.PRODUCT_ID", "PRODUCT")+", "+
							 PersistenceDelegate.getCFsDescriptionSubSelect("SIZEDEFINITION.SIZEDEFINITION_ID", "SIZEDEFINITION")+", "+
							 PersistenceDelegate.getCFsDescriptionSubSelect("FINISHINGMETHOD.FINISHINGMETHOD_ID", "FINISHINGMETHOD")+
							 ",        GENERALPRICELIST.GENERALPRICELIST_ID, GENERALPRICELIST.CODE, GENERALPRICELIST.DESCRIPTION, PC.PRIORITY \n"+
							 "FROM GENERALINSURANCEPRICE A, GENERALPRICELIST, PRICELISTPERCUSTOMER PC \n"+
							 "     , PRODUCT, SIZEDEFINITION, FINISHINGMETHOD\n"+
							 "WHERE PC.GENERALPRICELIST_ID = GENERALPRICELIST.GENERALPRICELIST_ID \n"+
							 "      AND A.GENERALPRICELIST_ID = GENERALPRICELIST.GENERALPRICELIST_ID \n"+
							 "      AND A.PRODUCT_ID = PRODUCT.PRODUCT_ID \n"+
							 "      AND A.SIZEDEFINITION_ID = SIZEDEFINITION.SIZEDEFINITION_ID \n"+
							 "      AND A.FINISHINGMETHOD_ID = FINISHINGMETHOD.FINISHINGMETHOD_ID \n"+
							 "      AND PC.DATEACTIVE <= ? AND PC.DATEINACTIVE > ? \n  ";
			if (customerID != -999) {
				sqlStatement +="      AND PC.CUSTOMER_ID = "+customerID+" ";			  
			}									 
			if (productSelectionType == 2) {				
				// Matches either the exact size or the size star entry in the customer's product
				// list.
				sqlStatement += "      AND EXISTS (SELECT 1 FROM PRODUCTLISTPERCUSTOMER PLPC "+
								"              WHERE PLPC.CUSTOMER_ID = PC.CUSTOMER_ID \n"+
								"               AND PLPC.PRODUCT_ID = PRODUCT.PRODUCT_ID \n"+							  
								"               AND (PLPC.SIZEDEFINITION_ID = "+sizeStarID+" OR PLPC.SIZEDEFINITION_ID = SIZEDEFINITION.SIZEDEFINITION_ID) \n"+
								"               AND PLPC.FINISHINGMETHOD_ID = FINISHINGMETHOD.FINISHINGMETHOD_ID \n"+
								"               AND PLPC.DATEACTIVE <= ? AND PLPC.DATEINACTIVE > ?) \n" ;
			} 
			if (productSelectionType == 3) {
				sqlStatement += "      AND NOT EXISTS (SELECT 1 FROM PRODUCTLISTPERCUSTOMER PLPC "+
								"              WHERE PLPC.CUSTOMER_ID = PC.CUSTOMER_ID \n"+
								"               AND PLPC.PRODUCT_ID = PRODUCT.PRODUCT_ID \n"+							  
								"               AND (PLPC.SIZEDEFINITION_ID = "+sizeStarID+" OR PLPC.SIZEDEFINITION_ID = SIZEDEFINITION.SIZEDEFINITION_ID) \n"+
								"               AND PLPC.FINISHINGMETHOD_ID = FINISHINGMETHOD.FINISHINGMETHOD_ID) " ;
				// The contract-only restriction applies only to selection type 3.
				if (checkContractOnly)									
					sqlStatement += "       AND GENERALPRICELIST.USAGE = 1 \n";
			}							 
			if (sqlWhere != null) {
				sqlStatement = sqlStatement.concat(" AND " +  sqlWhere);			
			}									 
			// Sorts by product code (9), size code (11), finishing code (13), priority (20)
			// ascending, and start date (5) newest first. Ties are broken by price ID (2) and then
			// column 3 (-1 for general prices).
			sqlStatement +=	" order BY 9 ASC, 11 asc, 13 asc, 20 asc, 5 DESC, 2 asc, 3 ASC ";									 		
																		
			Date cDate = new Date(System.currentTimeMillis());
			stmt = con.prepareStatement(sqlStatement);							 
																		
			// Values are bound in the order their placeholders appear. For each branch, the three
			// description sub-selects are bound with the language ID, then the date pairs, then
			// the criteria. For type 2 with no criteria, the first branch uses positions 1 to 9
			// and the second uses 10 to 16.
			int idx = 1;
			
			if (productSelectionType != 3) {							
				stmt.setLong(idx++, languageID);
				stmt.setLong(idx++, languageID);
				stmt.setLong(idx++, languageID);
				// Two dates for the priority subquery and two for the EXISTS clause. Both check
				// the date against active/inactive bounds.
				stmt.setDate(idx++, cDate);
				stmt.setDate(idx++, cDate);
				stmt.setDate(idx++, cDate);
				stmt.setDate(idx++, cDate);
				if (productSelectionType == 2) {					
					stmt.setDate(idx++, cDate);
					stmt.setDate(idx++, cDate);
				}
				if (sqlWhere != null) {					
					// The same criteria appear in both branches, so they are bound twice, and idx
					// moves past them by the condition count.
					doBindVariables(idx, stmt, sc);
					idx += sc.getNoConditions();
				}
			}
			
			stmt.setLong(idx++, languageID);
			stmt.setLong(idx++, languageID);
			stmt.setLong(idx++, languageID);
			// The second branch needs only the price list date pair. Type 3's NOT EXISTS clause
			// has no dates to bind.
			stmt.setDate(idx++, cDate);
			stmt.setDate(idx++, cDate);
			if (productSelectionType == 2) {					
				stmt.setDate(idx++, cDate);
				stmt.setDate(idx++, cDate);
			}
			if (sqlWhere != null) {
				doBindVariables(idx, stmt, sc);
				idx += sc.getNoConditions();
			}
			rs = stmt.executeQuery();			
			al = new ArrayList(rs.getFetchSize());
			
			GenericPrice grp = null;
			FinishingMethod fm = null;
			SizeDefinition sd = null;
			Product product = null;
			DescriptionObject dob = null;
			ArrayList descr = null;
			
			while (rs.next()) {				
				idx = 1;
				// Tag 1 gives a PLPCInsurancePrice with its own ID. Tag 2 gives a
				// GeneralInsurancePrice with its ID negated, for example 42 becomes -42, so IDs
				// from the two tables stay distinct in one list.
				int type = rs.getInt(idx++);
				if (type == 1) {
					grp = new PLPCInsurancePrice();
					grp.setID(rs.getLong(idx++));					
				} else {
					grp = new GeneralInsurancePrice();
					grp.setID(-1*rs.getLong(idx++));
				}
								
				// For tag 2 rows column 3 holds -1, not NULL, so an entry object is created but
				// never attached to the price.
				ProductListPerCustomer plpc = new ProductListPerCustomer(rs.getLong(idx++));
				if (rs.wasNull()) 
					plpc = null;	
				if (grp instanceof PLPCInsurancePrice)
					((PLPCInsurancePrice)grp).setProductListPerCustomer(plpc);	
				grp.setPrice(rs.getDouble(idx++));				
				grp.setStartDate(rs.getDate(idx++));				
				grp.setSystemUserID(rs.getLong(idx++));
				grp.setTimestamp(rs.getTimestamp(idx++));
				product = new Product(rs.getLong(idx++));
				product.setCode(rs.getString(idx++));				
				sd = new SizeDefinition(rs.getLong(idx++));								
				sd.setCode(rs.getString(idx++));
				fm = new FinishingMethod(rs.getLong(idx++));
				fm.setCode(rs.getString(idx++));
				
				// Each description string is wrapped as a single 'U' description in the current
				// language.
				dob = new DescriptionObject('U', getSession().getCurrentLanguage(), rs.getString(idx++));
				descr = new ArrayList();
				descr.add(dob);
				product.setAllDescriptions(descr);
				// Customer prices hang product, size and finishing off their product list entry.
				// General prices hold them directly.
				if (grp instanceof PLPCInsurancePrice)
					plpc.setProduct(product);
				else
					((GeneralInsurancePrice)grp).setProduct(product);
				
				dob = new DescriptionObject('U', getSession().getCurrentLanguage(), rs.getString(idx++));
				descr = new ArrayList();
				descr.add(dob);
				sd.setAllDescriptions(descr);
				if (grp instanceof PLPCInsurancePrice)
					plpc.setSizeDefinition(sd);
				else
					((GeneralInsurancePrice)grp).setSizeDefinition(sd);
				
				dob = new DescriptionObject('U', getSession().getCurrentLanguage(), rs.getString(idx++));
				descr = new ArrayList();
				descr.add(dob);
				fm.setAllDescriptions(descr);
				if (grp instanceof PLPCInsurancePrice)
					plpc.setFinishingMethod(fm);
				else
					((GeneralInsurancePrice)grp).setFinishingMethod(fm);
				
				// Tag 1 rows skip the three placeholder columns, so both kinds read the priority
				// from column 20.
				if (grp instanceof GeneralInsurancePrice) {
					((GeneralInsurancePrice)grp).setGeneralPriceList(new GeneralPriceList(rs.getLong(idx++)));
					((GeneralInsurancePrice)grp).getGeneralPriceList().setCode(rs.getString(idx++));
					((GeneralInsurancePrice)grp).getGeneralPriceList().setDescription(rs.getString(idx++));
					
					if (isUseMasterAccManagement()) {
						// Uses the customer ID taken from the criteria, which is -999 when no
						// customer was given.
						pdGeneralPriceList.fillGenericPriceForMasterAccManagement(((GeneralInsurancePrice)grp).getGeneralPriceList(),customerID);
					}					
				} else {					
					idx++;idx++;idx++;
				}
				grp.setPriority(rs.getInt(idx++));
				al.add(grp);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
			return al;
		}  catch (Exception e) {
			ExceptionHandlerServer.handle(e);
			return al;
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

    private boolean isUseMasterAccManagement() {
	    return systemSettingsAndModulesMgr.hasModule(ABSModules.MASTERACCOUNTMANAGEMENT);
    }

    /**
     * Returns every price of one product list entry in no defined order. The passed-in entry is
     * attached to each result, and the ratification fields are not read.
     */
    @Override
    public ArrayList<PLPCInsurancePrice> getAllPLPCInsurancePrices(ProductListPerCustomer plpc) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<PLPCInsurancePrice> al = null;
		try{
			String sqlStatement = "SELECT P.PLPCINSURANCEPRICE_ID, \r\n" +
			   "       P.PRICE, \r\n" +
			   "       P.STARTDATE, \r\n" +
			   "       P.SYSTEMUSER_ID, \r\n" +
			   "       P.TIMESTAMP, \r\n" +
			   "       P.CREATIONTIMESTAMP, \r\n" +
			   "\t\t\t\tP.CREATIONUSER_ID \r\n" +
			   "  FROM PLPCINSURANCEPRICE P \r\n" +
			   " WHERE P.PRODUCTLISTPERCUSTOMER_ID = ? ";
			
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, plpc.getID());
			rs = stmt.executeQuery();
			al = new ArrayList<PLPCInsurancePrice>(rs.getFetchSize());
			while(rs.next()){
				int index = 1;
				PLPCInsurancePrice plpcInsurancePrice = new PLPCInsurancePrice(rs.getLong(index++));
				plpcInsurancePrice.setPrice(rs.getDouble(index++));
				plpcInsurancePrice.setStartDate(rs.getDate(index++));
				plpcInsurancePrice.setProductListPerCustomer(plpc);
				plpcInsurancePrice.setSystemUserID(rs.getLong(index++));
				plpcInsurancePrice.setTimestamp(rs.getTimestamp(index++));
				plpcInsurancePrice.setCreationTimestamp(rs.getTimestamp(index++));
				plpcInsurancePrice.setCreationUserID(rs.getLong(index++));
				al.add(plpcInsurancePrice);
			}
			
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
			return al;
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
    }
		
	/**
	 * Returns a bound but unexecuted statement that the caller must execute and close. It returns
	 * null after an error has been handled. Column 7 tags exact-size rows with 1 and size star
	 * rows with 2. The finishing method is not part of the match.
	 */
	private PreparedStatement selectPLPCInsurancePrice(long customerID, long productID, long sizeDefinitionID, Date date, boolean searchPriorTo, boolean searchAny) throws ServerArchipelException {
		
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		try{
			String sqlStatement = "select PIP.PLPCINSURANCEPRICE_ID, \n" + 
			   "       PIP.PRODUCTLISTPERCUSTOMER_ID, \n" +
			   "       PIP.PRICE, \n" +
			   "       PIP.STARTDATE, \n" +
			   "       PIP.SYSTEMUSER_ID, \n" +
			   "       PIP.TIMESTAMP, \n" +
			   "       1 \n" + 
			   "  from PLPCINSURANCEPRICE PIP, PRODUCTLISTPERCUSTOMER PLPC \n" +
			   " where PIP.PRODUCTLISTPERCUSTOMER_ID = PLPC.PRODUCTLISTPERCUSTOMER_ID \n" +
			   "   and PLPC.CUSTOMER_ID = ? \n" +
			   "   and PLPC.PRODUCT_ID = ? \n" +
			   "   and PLPC.SIZEDEFINITION_ID = ?";
			
			// Restricts the results to prices that start on or before the given date.
			if(searchPriorTo) {
				sqlStatement += "and PIP.STARTDATE <= ? ";
			}
			
			if(searchAny){
				sqlStatement += " UNION ALL " +
					"select PIP.PLPCINSURANCEPRICE_ID, \n" + 
					"       PIP.PRODUCTLISTPERCUSTOMER_ID, \n" +
					"       PIP.PRICE, \n" +
					"       PIP.STARTDATE, \n" +
					"       PIP.SYSTEMUSER_ID, \n" +
					"       PIP.TIMESTAMP, \n" +
					"       2 \n" + 
					"  from PLPCINSURANCEPRICE PIP, PRODUCTLISTPERCUSTOMER PLPC \n" +
					" where PIP.PRODUCTLISTPERCUSTOMER_ID = PLPC.PRODUCTLISTPERCUSTOMER_ID \n" +
					"   and PLPC.CUSTOMER_ID = ? \n" +
					"   and PLPC.PRODUCT_ID = ? \n" +
					"   and PLPC.SIZEDEFINITION_ID = ?";
					if(searchPriorTo) {
						sqlStatement += " and PIP.STARTDATE <= ? ";
					}
					// Tag ascending, then newest start date first. This way an exact-size price is
					// always preferred over a size star price.
					sqlStatement += "order by 7 asc, 4 desc";
					
				} else {
					sqlStatement += "order by PIP.STARTDATE desc";
				}

			stmt = con.prepareStatement(sqlStatement);

			int index = 1;
			stmt.setLong(index++, customerID);
			stmt.setLong(index++, productID);
			stmt.setLong(index++, sizeDefinitionID);
			if(searchPriorTo) {
				stmt.setDate(index++, date);
			}
			if(searchAny) {
				stmt.setLong(index++, customerID);
				stmt.setLong(index++, productID);
				// The second branch looks up the size star entry instead of the requested size.
				stmt.setLong(index++, getSpecialSizeStarID());
				if(searchPriorTo) {
					stmt.setDate(index++, date);
				}
			}
		} catch (Exception e){
			ExceptionHandlerServer.handle(e);
			return null;
		}
		
		return stmt;
	}
	
	/**
	 * Only the first row is used: the newest matching price, with exact size ahead of size star
	 * when searchAny is set. It returns null when nothing matches.
	 */
	@Override
	public GenericPrice findPLPCInsurancePrice(long customerID, long productID, long sizeDefinitionID, Date date, boolean searchPriorTo, boolean searchAny) throws ServerArchipelException {
		
		ResultSet rs = null;
		PreparedStatement stmt = null;
		GenericPrice po = null;
		try{
			stmt = selectPLPCInsurancePrice(customerID, productID, sizeDefinitionID, date, searchPriorTo, searchAny);
			rs = stmt.executeQuery();
			if(rs.next()){
				int index = 1;
				PLPCInsurancePrice plpcInsurancePrice = new PLPCInsurancePrice(rs.getLong(index++));
				plpcInsurancePrice.setProductListPerCustomer(new ProductListPerCustomer(rs.getLong(index++)));
				plpcInsurancePrice.setPrice(rs.getDouble(index++));
				plpcInsurancePrice.setStartDate(rs.getDate(index++));
				po = plpcInsurancePrice;
				po.setSystemUserID(rs.getLong(index++));
				po.setTimestamp(rs.getTimestamp(index++));
			}
		} catch (Exception e) {	
			ExceptionHandlerServer.handle(e);
			return po;
		} finally {
			DbUtils.close(rs, stmt);
		}
		return po;
	}
		
	/**
	 * A failed lookup is only logged, and -1 is returned in its place.
	 */
	private long getSpecialSizeStarID() throws ServerArchipelException{
		
		long specialSizeID = -1;
		try{
			specialSizeID = pdSizeDefinition.getSizeStarID();
		}catch (Exception ex){
			ExceptionHandlerServer.handleWithLogOnly(ex,ex.getMessage());
		}
		return specialSizeID;
	}
		
	/**
	 * Picks the invoice price for a product, size and finishing on a date. The customer-specific
	 * price is included only when an active product list entry exists and the customer has an
	 * active type 9 price list without a general price list. Its priority is that list's lowest
	 * priority. General prices take their customer price list's priority. Sorting by priority
	 * ascending, then newest start date, decides which one wins. For example, priority 1 beats
	 * priority 2, and on equal priority the later start date wins. Only the price is set on the
	 * result.
	 */
	@Override
	public GenericPrice findPLPCInsurancePriceForInvoiceLines(long customerID, long productID, long sizeDefinitionID, long finishingMethodID, Date date) throws ServerArchipelException{
		ResultSet rs = null;
		PreparedStatement stmt = null;
		GenericPrice po = null;
		try{
			ProductListPerCustomer plpc = pdProductListPerCustomer.getProductListPerCustomerBasicInfo(date, customerID, productID, sizeDefinitionID, finishingMethodID, true);
			String sql = "";
			if (plpc != null) {
				sql = 
						"select A.Price,        (select min(PLC.PRIORITY)\n" + 
						"          from PRICELISTPERCUSTOMER PLC\n" + 
						"         where PLC.CUSTOMER_ID = ?\n" + 
						"           and PLC.DATEACTIVE <= ?\n" + 
						"           and PLC.DATEINACTIVE > ?\n" + 
						"           and PLC.PRICETYPE = ?\n" + 
						"           and PLC.GENERALPRICELIST_ID is null), A.STARTDATE \n" + 
						"  from PLPCINSURANCEPRICE     A\n" + 
						" where A.PRODUCTLISTPERCUSTOMER_ID = ?\n" + 
						"   and exists (select 1\n" + 
						"          from PRICELISTPERCUSTOMER PC\n" + 
						"         where PC.CUSTOMER_ID = ?\n" + 
						"           and PC.GENERALPRICELIST_ID is null\n" + 
						"           and PC.PRICETYPE = ?\n" + 
						"           and PC.DATEACTIVE <= ?\n" + 
						"           and PC.DATEINACTIVE > ?)\n" + 
						"   and A.STARTDATE <= ?\n" + 
						"union all\n";
			}
			
			sql +=
					"SELECT A.PRICE, PC.PRIORITY, A.STARTDATE \n" + 
					"  from GENERALINSURANCEPRICE A,\n" + 
					"       PRICELISTPERCUSTOMER  PC\n" + 
					" where A.GENERALPRICELIST_ID = PC.GENERALPRICELIST_ID\n" + 
					"   and A.PRODUCT_ID = ?\n" + 
					"   and A.SIZEDEFINITION_ID = ?\n" + 
					"   and A.FINISHINGMETHOD_ID = ?\n" + 
					"   and PC.DATEACTIVE <= ?\n" + 
					"   and PC.DATEINACTIVE > ?\n" + 
					"   and A.STARTDATE <= ?\n" + 
					"   and PC.CUSTOMER_ID = ?\n" + 
					" order by 2 asc, 3 desc";
		
								
			// With a product list entry, the first block takes positions 1 to 10 and the general
			// block takes 11 to 17. Without one, the general block takes 1 to 7.
			stmt = Transaction.getConnection().prepareStatement(sql);
			int index = 1;
			if (plpc != null) {
				stmt.setLong(index++, customerID);
				stmt.setDate(index++, date);
				stmt.setDate(index++, date);
				// Price type 9 is bound both in the priority subquery and in the EXISTS check,
				// matching the type used by getCollectionExtended.
				stmt.setInt(index++, 9);
				stmt.setLong(index++, plpc.getID());
				stmt.setLong(index++, customerID);
				stmt.setInt(index++, 9);
				stmt.setDate(index++, date);
				stmt.setDate(index++, date);
				stmt.setDate(index++, date);
			}			
			stmt.setLong(index++, productID);
			stmt.setLong(index++, sizeDefinitionID);
			stmt.setLong(index++, finishingMethodID);
			stmt.setDate(index++, date);
			stmt.setDate(index++, date);
			stmt.setDate(index++, date);
			stmt.setLong(index, customerID);
			
			rs = stmt.executeQuery();
			if(rs.next()){
				index = 1;
				po = new GenericPrice();
				po.setPrice(rs.getDouble(index++));
			}
		}catch (Exception e){		
			ExceptionHandlerServer.handle(e);
			return po;
		} finally {
			DbUtils.close(rs, stmt);
		}
		return po;
	}
	
}
