/*
 * Reads and writes customer protection price rows in the CUSTOMERBGPROTECTIONPRICE table over
 * JDBC, and maps each row to a CustomerBgProtectionPrice with customer, product, size definition,
 * price component, start date, price, user and timestamp. The constructor hands the SQL for
 * insert, update, delete, single-row load and row locking to the inherited persistence framework,
 * which supplies the statements that create, store and loadInfo bind and run. The collection
 * queries take their connection from Transaction.getConnection, bind parameters in the exact order
 * of the placeholders in their SQL, and close the result set and statement in finally. Lookup
 * methods pick one price by customer, product, size definition and price component, with the
 * latest start date first.
 */
package obvatia.dal.customer;

import obvatia.bl.DescriptionObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerBgProtectionPrice;
import obvatia.bl.customer.GenericPrice;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.product.IPDProduct;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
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
 * Implements query for accessing persistent data
 * related to CustomerBgProtectionPrice
 */
@Repository
public final class PDCustomerBgProtectionPrice
    extends PersistenceDelegate<CustomerBgProtectionPrice>
    implements IPDCustomerBgProtectionPrice
{
	/**
	 * Product lookup used by loadDetails; it is dereferenced there, so it must be set before any
	 * row details are loaded.
	 */
	IPDProduct pdProduct;
    public PDCustomerBgProtectionPrice()
		{
        // The inherited statement fields must be filled here, before the base class prepares any
        // of them; the column order in these SQL strings is what createOrStore and loadInfo rely
        // on when binding and reading by index.
        CREATE = getSQLInsert();
        STORE = getSQLUpdate();
        REMOVE = getSQLDelete();
        LOAD = getSQLSelectOneRecord();
        LOCK_AND_GET_UPD_INFO = getLockAndGetUpdateInfo();
        }

    @Override
    public ArrayList<CustomerBgProtectionPrice> getCollection(SelectionCriteria sc)
        throws ServerArchipelException
    {
        // The statement and result set are closed in finally, but the connection belongs to the
        // current transaction and stays open.
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList<CustomerBgProtectionPrice> al = null;
        try
            {
            // The base query ends in "where 0=0", so any extra condition can always be joined with
            // " AND " without checking whether a WHERE clause exists.
            String sqlStatement = getSQLSelectAll();
            String sqlWhere = getSQLWhere(sc);
            if (sqlWhere != null)
                sqlStatement = sqlStatement.concat(" AND " + sqlWhere);

            stmt = con.prepareStatement(sqlStatement);
            // Criteria values are bound only when getSQLWhere produced a clause, so the number of
            // placeholders and bound values match.
            if (sqlWhere != null)
                doBindVariables(stmt, sc);

            rs = stmt.executeQuery();
            // The fetch size is only a hint from the driver and may be 0; it sets the starting
            // capacity and the list grows as rows are added.
            al = new ArrayList<CustomerBgProtectionPrice>(rs.getFetchSize());
            while (rs.next())
                {
                long id = rs.getLong(1);

                // Column 1 (the ID) was already read, so reading starts at column 2: customer 2,
                // product 3, size definition 4, price component 5, start date 6, price 7, user 8,
                // timestamp 9.
                int index = 1;
                index++;
                CustomerBgProtectionPrice customerbgprotectionprice = new CustomerBgProtectionPrice(id);
                customerbgprotectionprice.setCustomer(new Customer(rs.getLong(index++)));
                customerbgprotectionprice.setProduct(new Product(rs.getLong(index++)));
                customerbgprotectionprice.setSizeDefinition(new SizeDefinition(rs.getLong(index++)));
                customerbgprotectionprice.setPriceComponent(rs.getInt(index++));
                customerbgprotectionprice.setStartDate(rs.getDate(index++));
                customerbgprotectionprice.setPrice(rs.getDouble(index++));
                customerbgprotectionprice.setSystemUserID(rs.getLong(index++));
                customerbgprotectionprice.setTimestamp(rs.getTimestamp(index++));

                //try to load master
                //per customerbgprotectionprice
                loadDetails(customerbgprotectionprice);
                // Each row triggers its own loadDetails calls, so a result of N rows costs N
                // further product and size definition loads.
                al.add(customerbgprotectionprice);
                }
            } // end try
        catch (Exception e)
            {
            // Any failure, including one from loadDetails, goes to the shared handler; if that
            // handler returns, the method returns whatever list exists so far, or null if it was
            // not yet created.
            ExceptionHandlerServer.handle(e);
            } // end catch
        finally
            {
            DbUtils.close(rs, stmt);
            } // end finally
        return (al);
        } // end method


    /**
     * Load only record information(without details)
     */
    //returns only customerbgprotectionprice information
    @Override
    public void loadInfo(PreparedStatement stmt, CustomerBgProtectionPrice customerbgprotectionprice)
        throws Exception
        {
        // Expects stmt to be the single-record LOAD select with one placeholder for the ID; the
        // caller owns the statement, so only the result set is closed here.
        int index = 1;

        ResultSet rs = null;
        try
            {
            stmt.setLong(1, customerbgprotectionprice.getID());
            rs = stmt.executeQuery();

            // A missing ID is reported as an SQLException carrying the NO_DATA_FOUND code rather
            // than leaving the object half-filled.
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);

            // Column 1 is the ID already set on the object, so mapping starts at column 2 in the
            // same order as getCollection.
            index = 2;
            customerbgprotectionprice.setCustomer(new Customer(rs.getLong(index++)));
            customerbgprotectionprice.setProduct(new Product(rs.getLong(index++)));
            customerbgprotectionprice.setSizeDefinition(new SizeDefinition(rs.getLong(index++)));
            customerbgprotectionprice.setPriceComponent(rs.getInt(index++));
            customerbgprotectionprice.setStartDate(rs.getDate(index++));
            customerbgprotectionprice.setPrice(rs.getDouble(index++));
            customerbgprotectionprice.setSystemUserID(rs.getLong(index++));
            customerbgprotectionprice.setTimestamp(rs.getTimestamp(index++));

            } // end try
        finally
            {
            DbUtils.close(rs);
            } // end finally
        } // end method

    /**
     * Load the details(masters and children) of the specified
     * customerbgprotectionprice.
     */
    @Override
    public void loadDetails(CustomerBgProtectionPrice customerbgprotectionprice) throws ServerArchipelException
        {
        //load product and size definition
        customerbgprotectionprice.setProduct(pdProduct.getProductMinimalInfo(customerbgprotectionprice.getProduct().getID()));
        // The product is replaced by a new object holding the minimal info, while the size
        // definition object is passed to genericLoadInfo and kept as the same instance.
        genericLoadInfo(customerbgprotectionprice.getSizeDefinition());
        }


    /**
     * Create/Store
     */
    public long createOrStore(
        PreparedStatement stmt,
        CustomerBgProtectionPrice customerbgprotectionprice,
        long sysUserID,
        boolean createOperation) throws Exception
        {
        // Stays 0 for an update, so store effectively discards the return value.
        long id = 0;
        int index = 1;
        // Insert and update share one binding routine; the only difference is where the ID goes.
        // Insert binds the new ID at 1 and the data at 2 to 9, matching getSQLInsert. Update binds
        // the data at 1 to 8 and the ID at 9, matching the WHERE clause of getSQLUpdate.
        if (createOperation)
            {
            try
                {
                // Any failure to get the next ID is rethrown as an SQLException with a localized
                // message, so the original cause is not kept.
                id = getTableNextID(Transaction.getConnection(), "CUSTOMERBGPROTECTIONPRICE");
                } // end try
            catch (Exception ex)
                {
                throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
                } // end catch

            // The new ID is written back to the object before the insert runs, so the caller's
            // object holds the ID even if executeUpdate later fails.
            customerbgprotectionprice.setID(id);
            stmt.setLong(1, customerbgprotectionprice.getID());
            index++;
            } // end if

        stmt.setLong(index++, customerbgprotectionprice.getCustomer().getID());
        stmt.setLong(index++, customerbgprotectionprice.getProduct().getID());
        stmt.setLong(index++, customerbgprotectionprice.getSizeDefinition().getID());
        stmt.setInt(index++, customerbgprotectionprice.getPriceComponent());
        stmt.setDate(index++, customerbgprotectionprice.getStartDate());
        stmt.setDouble(index++, customerbgprotectionprice.getPrice());
        // The user column takes the sysUserID argument, not the value on the object, and the
        // timestamp is always the current server time, so both record who saved the row last and
        // when.
        stmt.setLong(index++, sysUserID);
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
        if (!createOperation)
            {
            stmt.setLong(index++, customerbgprotectionprice.getID());
            } // end if

        int rows = stmt.executeUpdate();

        // An update that matches no row means the ID no longer exists; inserts are not checked
        // because a failed insert throws.
        if ( (!createOperation) && (rows == 0) )
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);

        return (id);
        } // end method


    /**
     * Create the specified customerbgprotectionprice row.
     * Return the new customerbgprotectionprice id.
     */
    @Override
    public long create(PreparedStatement stmt,
                       CustomerBgProtectionPrice customerbgprotectionprice,
                       long sysUserID) throws Exception
        {
        return (createOrStore(stmt, customerbgprotectionprice, sysUserID, true));
        } // end method


    /**
     * Store the specified customerbgprotectionprice
     */
    @Override
    public void store(PreparedStatement stmt, CustomerBgProtectionPrice customerbgprotectionprice, long sysUserID) throws Exception
        {
        createOrStore(stmt, customerbgprotectionprice, sysUserID, false);
        } // end method


    /**
     *  SQL statements
     */
    private static String getSQLSelectAll()
        {
        // The trailing "where 0=0" lets getCollection append criteria with " AND ".
        return " select CUSTOMERBGPROTECTIONPRICE_ID, CUSTOMER_ID, PRODUCT_ID, SIZEDEFINITION_ID, PRICECOMPONENT, STARTDATE, PRICE, SYSTEMUSER_ID, TIMESTAMP  from CUSTOMERBGPROTECTIONPRICE  where 0=0";
        }

    private static String getSQLSelectOneRecord()
        {
        return " select CUSTOMERBGPROTECTIONPRICE_ID, CUSTOMER_ID, PRODUCT_ID, SIZEDEFINITION_ID, PRICECOMPONENT, STARTDATE, PRICE, SYSTEMUSER_ID, TIMESTAMP  from CUSTOMERBGPROTECTIONPRICE  where CUSTOMERBGPROTECTIONPRICE_ID = ? ";
        }

    private static String getSQLInsert()
        {
        // getParams(9) produces the placeholder list for the nine columns; its count must stay
        // equal to the column list and to the bindings in createOrStore.
        return " insert into CUSTOMERBGPROTECTIONPRICE  (CUSTOMERBGPROTECTIONPRICE_ID, CUSTOMER_ID, PRODUCT_ID, SIZEDEFINITION_ID, PRICECOMPONENT, STARTDATE, PRICE, SYSTEMUSER_ID, TIMESTAMP )  values ( " + getParams(9) + " )";
        }

    private static String getSQLUpdate()
        {
        return " update CUSTOMERBGPROTECTIONPRICE  set  CUSTOMER_ID = ?, PRODUCT_ID = ?, SIZEDEFINITION_ID = ?, PRICECOMPONENT = ?, STARTDATE = ?, PRICE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ?  where CUSTOMERBGPROTECTIONPRICE_ID = ? ";
        }

    private static String getSQLDelete()
        {
        return " delete from CUSTOMERBGPROTECTIONPRICE where CUSTOMERBGPROTECTIONPRICE_ID = ? ";
        }

    private static String getLockAndGetUpdateInfo()
        {
        // "for update" locks the row inside the current transaction until commit or rollback, and
        // returns the user and timestamp of the last save.
        return " select SYSTEMUSER_ID, TIMESTAMP from CUSTOMERBGPROTECTIONPRICE where CUSTOMERBGPROTECTIONPRICE_ID = ? for update ";
        }
        
    /**
     * Returns every price row, in any start date order, for the customer, product and size
     * definition of the given ProductListPerCustomer and the given price component; the query
     * reads only ID, price, start date, user and timestamp.
     */
    @Override
    public ArrayList<CustomerBgProtectionPrice> getAllCustomerBgProtectionPrices(
            ProductListPerCustomer plpc,
            int priceComponent
            ) throws ServerArchipelException {
    	Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList<CustomerBgProtectionPrice> al = null;
    	try {
    		String sqlStatement = 
    			"select CBPP.CUSTOMERBGPROTECTIONPRICE_ID,\n"
    			+ "        CBPP.PRICE,\n"
    			+ "        CBPP.STARTDATE,\n"
    			+ "        CBPP.SYSTEMUSER_ID,\n"
    			+ "        CBPP.TIMESTAMP\n"
    			+ "   from CUSTOMERBGPROTECTIONPRICE CBPP\n"
    			+ "  where CBPP.CUSTOMER_ID = ?\n"
    			+ "    and CBPP.PRODUCT_ID = ?\n"
    			+ "    and CBPP.SIZEDEFINITION_ID = ?\n"
    			+ "    and CBPP.PRICECOMPONENT = ?"
    			;

    		stmt = con.prepareStatement(sqlStatement);
    		stmt.setLong(1, plpc.getCustomerID());
    		stmt.setLong(2, plpc.getProduct().getID());
    		stmt.setLong(3, plpc.getSizeDefinition().getID());
    		stmt.setInt(4, priceComponent);
        	
        	rs = stmt.executeQuery();
        	
        	al = new ArrayList<CustomerBgProtectionPrice>(rs.getFetchSize());
        	
        	while (rs.next())
        	{
        		int index = 1;
        		CustomerBgProtectionPrice customerBgProtectionPrice = new CustomerBgProtectionPrice(rs.getLong(index++));
        		customerBgProtectionPrice.setPrice(rs.getDouble(index++));
        		customerBgProtectionPrice.setStartDate(rs.getDate(index++));
        		customerBgProtectionPrice.setSystemUserID(rs.getLong(index++));
        		customerBgProtectionPrice.setTimestamp(rs.getTimestamp(index++));
        		// The filter values are copied from the arguments instead of read from columns;
        		// product and size definition are the same instances held by plpc, so every
        		// returned price shares them.
        		customerBgProtectionPrice.setCustomer(new Customer(plpc.getCustomerID()));
        		customerBgProtectionPrice.setProduct(plpc.getProduct());
        		customerBgProtectionPrice.setSizeDefinition(plpc.getSizeDefinition());
        		customerBgProtectionPrice.setPriceComponent(priceComponent);

        		al.add(customerBgProtectionPrice);
        	}
    	}
    	catch (Exception e)
    	{
    		ExceptionHandlerServer.handle(e);
    	}
    	finally
    	{
    		DbUtils.close(rs, stmt);
    	}
    	return al;
    }

	@Override
	public String getDBColumnByProperty(String property) {
		// Only these two property names map to columns; any other name throws
		// IllegalArgumentException.
		if (property.equals("CUSTOMER_ID")) return "CUSTOMER_ID";
		if (property.equals("STARTDATE")) return "STARTDATE";
		throw new IllegalArgumentException("Wrong property : "+property);
	}

	@Override
	public ArrayList<CustomerBgProtectionPrice> getCollectionExtended(
			SelectionCriteria sc) throws ServerArchipelException {
		
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<CustomerBgProtectionPrice> al = null;
		// The current session language selects which description the sub-selects return, and it is
		// also stored on the description objects built for each row.
		long languageID = getSession().getCurrentLanguage().getID();
		
		try 
		{
			SelectionCriteria.ConditionObject co = null;
			int productSelectionType = 1;
			boolean checkContractOnly = false;
			long customerID = -999;
			
			// The three special conditions are read and then removed from the caller's
			// SelectionCriteria, so getSQLWhere does not turn them into columns; the caller's
			// criteria object is changed by this call.
			co = sc.getConditionForField("showOnlyProducts");
			if (co != null)
			{
				// The condition values are cast directly; a value of another type throws
				// ClassCastException, which is passed to the exception handler below.
				productSelectionType = (Integer)co.value;
				sc.removeCondition(co);
			}
			co = sc.getConditionForField("showOnlyProductsOwnedByContract");
			if (co != null)
			{
				checkContractOnly = (Boolean)co.value;
				sc.removeCondition(co);
			}
			co = sc.getConditionForField("CUSTOMER_ID");
			if (co != null)
			{
				// Without a CUSTOMER_ID condition the query binds -999, so only rows stored with
				// that customer ID are returned.
				customerID = (Long)co.value;
				sc.removeCondition(co);
			}
			
			// product selection type 3 selects no products
			if (productSelectionType != 3)
			{
			    // Selected columns in order: ID, product, size definition, price component, start
			    // date, price, user, timestamp, product code, product description, size code, size
			    // description, and the lowest PRIORITY among the customer's price lists of the
			    // bound price type that have no general price list (NVL maps a null
			    // GENERALPRICELIST_ID to 0).
			    String sqlStatement = 
				" select CBP.CUSTOMERBGPROTECTIONPRICE_ID,\n"+
				"       CBP.PRODUCT_ID,\n"+
				"       CBP.SIZEDEFINITION_ID,\n"+
				"       CBP.PRICECOMPONENT,\n"+
				"       CBP.STARTDATE,\n"+
				"       CBP.PRICE,\n"+
				"       CBP.SYSTEMUSER_ID,\n"+
				"       CBP.TIMESTAMP,\n"+
				"       P.CODE,\n"+
				PersistenceDelegate.getCFsDescriptionSubSelect("P.PRODUCT_ID","PRODUCT")+",\n"+
				"       SZ.CODE,\n"+
				PersistenceDelegate.getCFsDescriptionSubSelect("SZ.SIZEDEFINITION_ID","SIZEDEFINITION")+" ,\n"+
			    "       (select min(PLC.PRIORITY)\n"+
			    "          from PRICELISTPERCUSTOMER PLC\n"+
			    "         where PLC.CUSTOMER_ID = CBP.CUSTOMER_ID\n"+
			    "           and PLC.PRICETYPE = ?\n"+
			    "           and NVL(PLC.GENERALPRICELIST_ID, 0) = 0)\n"+
				"  from CUSTOMERBGPROTECTIONPRICE CBP, SIZEDEFINITION SZ, PRODUCT P\n"+
				" where P.PRODUCT_ID = CBP.PRODUCT_ID\n"+
				"   and SZ.SIZEDEFINITION_ID = CBP.SIZEDEFINITION_ID\n"
				+ "   and CBP.CUSTOMER_ID = ?\n"
				; 
			    		// Extra criteria are appended before the ORDER BY clause, which is added
			    		// after them; their bind values follow the four fixed ones bound below.
			    		String sqlWhere = getSQLWhere(sc);
			    		if (sqlWhere != null) {
			    			sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
			    		}
			    		sqlStatement = sqlStatement.concat("		order by P.CODE asc, SZ.CODE asc, CBP.PRICECOMPONENT asc, CBP.STARTDATE desc ");
			    		stmt = con.prepareStatement(sqlStatement);
			    		int idx = 1;
			    		// The language ID fills the first two placeholders, which come before
			    		// PLC.PRICETYPE in the text, so they belong to the two description
			    		// sub-selects; then comes the price type, then the customer.
			    		stmt.setLong(idx++, languageID);
			    		stmt.setLong(idx++, languageID);
                		stmt.setInt(idx++, 9); // PLC.PRICETYPE
			    		stmt.setLong(idx++, customerID);

			    		if (sqlWhere != null)
			    			doBindVariables(idx, stmt, sc);

			    		rs = stmt.executeQuery();
			    		// When selection type 3 skips the query, this line never runs and the
			    		// method returns null, not an empty list.
			    		al = new ArrayList<CustomerBgProtectionPrice>(rs.getFetchSize());

			    		while (rs.next())
			    		{
			    			int index = 1;
			    			CustomerBgProtectionPrice customerbgprotectionprice = new CustomerBgProtectionPrice(rs.getLong(index++));
			    			customerbgprotectionprice.setProduct(new Product(rs.getLong(index++)));
			    			customerbgprotectionprice.setSizeDefinition(new SizeDefinition(rs.getLong(index++)));
			    			customerbgprotectionprice.setPriceComponent(rs.getInt(index++));
			    			customerbgprotectionprice.setStartDate(rs.getDate(index++));
			    			customerbgprotectionprice.setPrice(rs.getDouble(index++));
			    			customerbgprotectionprice.setSystemUserID(rs.getLong(index++));
			    			customerbgprotectionprice.setTimestamp(rs.getTimestamp(index++));
							customerbgprotectionprice.getProduct().setCode(rs.getString(index++));
							// wasNull must be checked right after this getString call; when the
							// sub-select finds no description, the product's descriptions are left
							// as they were.
							String prodDesription = rs.getString(index++);
							if (!rs.wasNull())
							{
	    						ArrayList<DescriptionObject> descrProd = getProductDescription(languageID, prodDesription);
	    						customerbgprotectionprice.getProduct().setAllDescriptions(descrProd);
							}										
							customerbgprotectionprice.getSizeDefinition().setCode(rs.getString(index++));
							String sizeDescription = rs.getString(index++);
							if (!rs.wasNull())
							{
	    						ArrayList<DescriptionObject> descrSize = getSizeDescription(languageID, sizeDescription);
    							customerbgprotectionprice.getSizeDefinition().setAllDescriptions(descrSize);
							}
							// The priority is null when the customer has no matching price list,
							// and getInt then returns 0.
							customerbgprotectionprice.setPriority(rs.getInt(index++));
			    			al.add(customerbgprotectionprice);
			    		}
			}		
		}
		catch (Exception e)
		{
    		ExceptionHandlerServer.handle(e);
		}
		finally
		{
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * Wraps one description string into a one-element list tagged with the given language, the
	 * form setAllDescriptions takes.
	 */
	protected ArrayList<DescriptionObject> getSizeDescription(long languageID, String sizeDescription) {
		ArrayList<DescriptionObject> descrSize = new ArrayList<DescriptionObject>(1);
		DescriptionObject dobSize = new DescriptionObject();
		dobSize.setLanguage(new Language(languageID));
		dobSize.setDescription(sizeDescription);
		descrSize.add(dobSize);
		return descrSize;
	}

	/**
	 * Product descriptions are built the same way as size descriptions.
	 */
	protected ArrayList<DescriptionObject> getProductDescription(long languageID, String prodDesription) {
		return getSizeDescription(languageID, prodDesription);
	}

	/**
	 * Builds and binds a query for prices of one customer, product, size definition and price
	 * component, newest start date first, and returns it unexecuted; the caller runs it and must
	 * close it. Example: searchPriorTo true and searchAny false gives five placeholders: customer,
	 * product, size definition, component, date.
	 */
	private PreparedStatement selectPLPCBudgetPrice(
		long customerID,
		long productID, 
		long sizeDefinitionID, 
		Date date,
		boolean searchPriorTo,
		boolean searchAny,
		int priceComponent
	) throws ServerArchipelException
	{
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		try 
		{
			String sqlStatement = 
			"select PIP.CUSTOMERBGPROTECTIONPRICE_ID, \n" +
			"       PIP.PRICE, \n" + 				
			"       PIP.STARTDATE, \n" +				
			"       PIP.SYSTEMUSER_ID, \n" +
			"       PIP.TIMESTAMP \n" +
			"  from CUSTOMERBGPROTECTIONPRICE PIP \n" + 
			" where PIP.CUSTOMER_ID = ? \n" +
			"   and PIP.PRODUCT_ID = ? \n" +
			"   and PIP.SIZEDEFINITION_ID = ? \n" +
			"\t\tand PIP.PRICECOMPONENT = ? "
			; 
		// With searchPriorTo only rows starting on or before the given date qualify.
		if (searchPriorTo)
			sqlStatement += "and PIP.STARTDATE <= ? ";
		if (searchAny)
		{
			// With both flags set the same date condition is added a second time, so a second date
			// is bound below to fill it.
			if (searchPriorTo)
				sqlStatement += " and PIP.STARTDATE <= ? ";
			// With searchAny as well the latest start date comes first.
			sqlStatement += "order by PIP.STARTDATE desc";
		}
		else
			sqlStatement += "order by PIP.STARTDATE desc";
			
			stmt = con.prepareStatement(sqlStatement);
			int index = 1;
			stmt.setLong(index++, customerID);
			stmt.setLong(index++, productID);
			stmt.setLong(index++, sizeDefinitionID);
			stmt.setInt(index++, priceComponent);
			// The date is bound only when a placeholder was added for it; with searchPriorTo false
			// the date argument is ignored.
			if (searchPriorTo)
				stmt.setDate(index++, date);
			if (searchAny && searchPriorTo)
				stmt.setDate(index++, date);
			return stmt;
		}
		catch (Exception e)
		{
			ExceptionHandlerServer.handle(e);
		}
		// Reached only if the handler returns after a failure; the caller then receives null.
		return null;
	}
	
	
	/**
	 * Returns the price with the latest start date that meets the filters, or null when no row
	 * matches.
	 */
	@Override
	public GenericPrice findCustomerBgProtectionPrice(
		long customerID,
		long productID, 
		long sizeDefinitionID, 
		Date date,
		boolean searchPriorTo,
		boolean searchAny,
		int priceComponent
	) throws ServerArchipelException
	{
		ResultSet rs = null;
		PreparedStatement stmt = null;
		GenericPrice po = null;
		try 
		{
			stmt = selectPLPCBudgetPrice(customerID, productID, sizeDefinitionID, date, searchPriorTo, searchAny, priceComponent);
			rs = stmt.executeQuery();
			// Only the first row is used, so the ORDER BY decides which price wins: the
			// latest start date.
			if (rs.next())
			{
				int index = 1;
				CustomerBgProtectionPrice customerBgProtectionPrice = new CustomerBgProtectionPrice(rs.getLong(index++));
				customerBgProtectionPrice.setPrice(rs.getDouble(index++));
				customerBgProtectionPrice.setStartDate(rs.getDate(index++));
				// Only ID, price, start date, user, timestamp, product ID and size definition ID
				// are filled; customer and price component are not set on the result.
				customerBgProtectionPrice.setProduct(new Product(productID));
				customerBgProtectionPrice.setSizeDefinition(new SizeDefinition(sizeDefinitionID));
				po = customerBgProtectionPrice;
    			po.setSystemUserID(rs.getLong(index++));
    			po.setTimestamp(rs.getTimestamp(index++));
			}
		}
		catch (Exception e)
		{
			ExceptionHandlerServer.handle(e);
		}
		finally
		{
			DbUtils.close(rs, stmt);
		}
		return po;
	}

	@Override
	public boolean isCustomerBgProtectionDefined(
			long customerID
	) throws ServerArchipelException
	{
		// Checks a different table, CUSTOMERBUDGETPROTECTION, for any row of the customer; one row
		// is enough to return true.
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try 
		{
			String sqlStatement = 
				"select 1 from CUSTOMERBUDGETPROTECTION CBP where CBP.CUSTOMER_ID = ?"
			; 
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, customerID);
			rs = stmt.executeQuery();
			if (rs.next())
				return true;
			return false;
		}
		catch (SQLException e)
		{
			// Only SQLException is caught here; if the handler returns, the method reports false.
			ExceptionHandlerServer.handle(e);
		}
		finally
		{
			DbUtils.close(rs, stmt);
		}
		return false;
	}
	
}
