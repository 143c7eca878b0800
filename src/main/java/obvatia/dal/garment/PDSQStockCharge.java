/*
 * Maps rows of the SQSTOCKCHARGE table to SQStockCharge objects and back, and runs the invoicing
 * queries over a customer's stock charges. The constructor gives the inherited create, store,
 * remove, load and lock fields their SQL. create, store and loadInfo then fill or read statements
 * prepared from those strings, so the column lists and the bind and read positions must stay in
 * step. Reads turn a null invoice header into -999, and writes turn -999 back into NULL. The
 * quantity and line queries select only charges whose invoice header is NULL or 0, and the
 * setLinesToInvoiced updates write an invoice header onto such charges, which drops them from
 * later results unless the header written is 0.
 */
package obvatia.dal.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerActivities;
import obvatia.bl.garment.SQStockCharge;
import obvatia.bl.garment.StatusQuoHeader;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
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
import java.util.Hashtable;
import java.util.Iterator;

import org.springframework.stereotype.Repository;

@Repository
public final class PDSQStockCharge extends PersistenceDelegate<SQStockCharge> 
	implements IPDSQStockCharge {

	/**
	 * Sets each inherited statement field once; the column order of each string fixes the
	 * parameter and column positions used by the methods below.
	 */
	public PDSQStockCharge() {

		CREATE= getSQLInsert();
		STORE= getSQLUpdate();
		REMOVE= getSQLDelete();
		LOAD=getSQLSelectOneRecord();
		LOCK_AND_GET_UPD_INFO= getLockAndGetUpdateInfo();

	}

	/**
	 * Runs the select-all query, narrowed when getSQLWhere returns a clause, and builds one
	 * SQStockCharge per row. A NULL link becomes a null reference, and a NULL invoice header
	 * becomes -999.
	 */
	@Override
	public ArrayList getCollection(SelectionCriteria sc)
		throws ServerArchipelException {

		Connection con = Transaction.getConnection();
		PreparedStatement stmt= null;
		ResultSet rs=null;
		ArrayList al = null;
		try {
			String sqlStatement = getSQLSelectAll();
			String sqlWhere = getSQLWhere(sc);
			// The base query already ends in where 0=0, so a clause can be appended with AND; when
			// there is no clause, nothing is bound.
			if (sqlWhere!= null)
				sqlStatement += " AND " + sqlWhere;
			
			stmt = con.prepareStatement(sqlStatement);
			
			if (sqlWhere != null)
				doBindVariables(stmt, sc);

			rs = stmt.executeQuery();
			// The fetch size only sets the starting capacity; the list still grows for every row.
			al = new ArrayList(rs.getFetchSize());
			while (rs.next()) {

				long id = rs.getLong(1);
				
				SQStockCharge sqStockCharge = new SQStockCharge(id);

			    // Column 1 was already read as the ID, so after the increment reading starts at
			    // column 2.
			    int i =1;

				i++;
				
				long statusQuoHeaderID = rs.getLong(i++);
				if (rs.wasNull())
					sqStockCharge.setStatusQuoHeader(null);
				else
					sqStockCharge.setStatusQuoHeader(new StatusQuoHeader(statusQuoHeaderID));

				long customerID = rs.getLong(i++);
				if (rs.wasNull())
					sqStockCharge.setCustomer(null);
				else
					sqStockCharge.setCustomer(new Customer(customerID));

				long productID = rs.getLong(i++);
				if (rs.wasNull())
					sqStockCharge.setProduct(null);
				else
					sqStockCharge.setProduct(new Product(productID));

				long sizeDefinitionID = rs.getLong(i++);
				if (rs.wasNull())
					sqStockCharge.setSizeDefinition(null);
				else
					sqStockCharge.setSizeDefinition(new SizeDefinition(sizeDefinitionID));

				sqStockCharge.setQuantity(rs.getLong(i++));

				
				// -999 stands for no invoice header. For example, a NULL column gives -999, and
				// createOrStore writes that -999 back as NULL.
				long invoiceHeaderID = rs.getLong(i++);
				if(rs.wasNull())
					sqStockCharge.setInvoiceHeaderID(-999);
				else
					sqStockCharge.setInvoiceHeaderID(invoiceHeaderID);
					
				// The rest must follow getSQLSelectAll exactly: user in column 8, timestamp in 9,
				// and the eight quantities in columns 10 to 17.
				sqStockCharge.setSystemUserID(rs.getLong(i++));
				sqStockCharge.setTimestamp(rs.getTimestamp(i++));
				sqStockCharge.setQtyGeneralStockNew(rs.getLong(i++));
				sqStockCharge.setQtyGeneralStockUsed(rs.getLong(i++));
				sqStockCharge.setQtyCustomerRelatedNew(rs.getLong(i++));
				sqStockCharge.setQtyCustomerRelatedUsed(rs.getLong(i++));
				sqStockCharge.setQtyCustomerOwnedNew(rs.getLong(i++));
				sqStockCharge.setQtyCustomerOwnedUsed(rs.getLong(i++));
				sqStockCharge.setQtyLeasedStockNew(rs.getLong(i++));
				sqStockCharge.setQtyLeasedStockUsed(rs.getLong(i++));
				al.add(sqStockCharge);
			}
		}
		catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		}

		finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}
	
	
	/**
	 * Binds the ID of po as the only parameter of the single-record select and overwrites the
	 * fields of po in place. A missing row raises an SQLException carrying NO_DATA_FOUND. Only the
	 * result set is closed here; the statement stays with the caller.
	 */
	@Override
	public void loadInfo(PreparedStatement stmt, SQStockCharge po)
		throws Exception {

		int i = 1;
		SQStockCharge sqStockCharge = po;
		stmt.setLong(i, sqStockCharge.getID());

		ResultSet rs = null;

		try {
			rs = stmt.executeQuery();
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			// Column 1 holds the ID already known from po, so reading resumes at column 2 in the
			// same order as getCollection.
			i = 2;
			
			long statusQuoHeaderID = rs.getLong(i++);
			if (rs.wasNull())
				sqStockCharge.setStatusQuoHeader(null);
			else
				sqStockCharge.setStatusQuoHeader(new StatusQuoHeader(statusQuoHeaderID));
			
			
			long customerID = rs.getLong(i++);
			if (rs.wasNull())
				sqStockCharge.setCustomer(null);
			else
				sqStockCharge.setCustomer(new Customer(customerID));
			
			
			long productID = rs.getLong(i++);
			if (rs.wasNull())
				sqStockCharge.setProduct(null);
			else
				sqStockCharge.setProduct(new Product(productID));
			
			long sizeDefinitionID = rs.getLong(i++);
			if (rs.wasNull())
				sqStockCharge.setSizeDefinition(null);
			else
				sqStockCharge.setSizeDefinition(new SizeDefinition(sizeDefinitionID));

			sqStockCharge.setQuantity(rs.getLong(i++));

			// Here id holds the invoice header, not the charge's own ID.
			long id = rs.getLong(i++);
			if(rs.wasNull())
				sqStockCharge.setInvoiceHeaderID(-999);
			else
				sqStockCharge.setInvoiceHeaderID(id);

			sqStockCharge.setSystemUserID(rs.getLong(i++));
			sqStockCharge.setTimestamp(rs.getTimestamp(i++));
			sqStockCharge.setQtyGeneralStockNew(rs.getLong(i++));
			sqStockCharge.setQtyGeneralStockUsed(rs.getLong(i++));
			sqStockCharge.setQtyCustomerRelatedNew(rs.getLong(i++));
			sqStockCharge.setQtyCustomerRelatedUsed(rs.getLong(i++));
			sqStockCharge.setQtyCustomerOwnedNew(rs.getLong(i++));
			sqStockCharge.setQtyCustomerOwnedUsed(rs.getLong(i++));
			sqStockCharge.setQtyLeasedStockNew(rs.getLong(i++));
			sqStockCharge.setQtyLeasedStockUsed(rs.getLong(i++));
		}
		 finally {
			 DbUtils.close(rs);
		}
	}

	/**
	 * Binds every value and runs the insert or update prepared from the constructor's strings. On
	 * create the ID is bound first, giving the 17 values of getSQLInsert. On store the same 16
	 * values come first and the ID last, for the where clause of getSQLUpdate. The user and
	 * timestamp come from sysUserID and the current time, not from po. Returns the new ID on
	 * create and 0 on store.
	 */
	public long createOrStore(PreparedStatement stmt, PersistentObject po, long sysUserID, boolean createOperation)
		throws Exception {

		long id = 0;
		int i = 1;
		
		SQStockCharge sqStockCharge= (SQStockCharge) po;

		// Any failure to get the next ID is rethrown as an SQLException with the bundled message,
		// and po keeps its old ID.
		if (createOperation) {
			try {
				id = getTableNextID(Transaction.getConnection(), "SQSTOCKCHARGE");
			}
			catch (Exception ex) { 
				throw new java.sql.SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
			}
			sqStockCharge.setID(id);
			stmt.setLong(i++, sqStockCharge.getID());
		}
		
		if (sqStockCharge.getStatusQuoHeader()== null)
			stmt.setNull(i++, java.sql.Types.NUMERIC);
		else
			stmt.setLong(i++,sqStockCharge.getStatusQuoHeader().getID());
			
		if (sqStockCharge.getCustomer() == null)
			stmt.setNull(i++, java.sql.Types.NUMERIC);
		else
			stmt.setLong(i++,sqStockCharge.getCustomer().getID());

		if (sqStockCharge.getProduct() == null)
			stmt.setNull(i++, java.sql.Types.NUMERIC);
		else
			stmt.setLong(i++,sqStockCharge.getProduct().getID());

		if (sqStockCharge.getSizeDefinition() == null)
			stmt.setNull(i++, java.sql.Types.NUMERIC);
		else
			stmt.setLong(i++,sqStockCharge.getSizeDefinition().getID());

		
		stmt.setLong(i++,sqStockCharge.getQuantity());
		
		// This mirrors the reads: an uninvoiced charge loaded as -999 is stored back as NULL.
		if(sqStockCharge.getInvoiceHeaderID() == -999)
			stmt.setNull(i++, java.sql.Types.NUMERIC);
		else
			stmt.setLong(i++,sqStockCharge.getInvoiceHeaderID());
		
		stmt.setLong(i++, sysUserID);
		stmt.setTimestamp(i++, new java.sql.Timestamp(java.lang.System.currentTimeMillis()));
		
		// The eight stock-type quantities are written here and are read back by both selects, so
		// loaded objects have them filled.
		stmt.setLong(i++,sqStockCharge.getQtyGeneralStockNew());
		stmt.setLong(i++,sqStockCharge.getQtyGeneralStockUsed());
		stmt.setLong(i++,sqStockCharge.getQtyCustomerRelatedNew());
		stmt.setLong(i++,sqStockCharge.getQtyCustomerRelatedUsed());
		stmt.setLong(i++,sqStockCharge.getQtyCustomerOwnedNew());
		stmt.setLong(i++,sqStockCharge.getQtyCustomerOwnedUsed());
		stmt.setLong(i++,sqStockCharge.getQtyLeasedStockNew());
		stmt.setLong(i++,sqStockCharge.getQtyLeasedStockUsed());
		

		// On update the ID fills parameter 17, the where clause.
		if (!createOperation)
			stmt.setLong(i++, po.getID());
		int rows = stmt.executeUpdate();
		// An update that matches no row means the record is gone and is reported as NO_DATA_FOUND;
		// the row count of an insert is not checked.
		if (!createOperation && rows == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);

		return id;
	}

	/** Creates persistent object to database. */
	@Override
	public long create(PreparedStatement stmt, SQStockCharge po, long svcPersonID)
		throws Exception {

		return createOrStore(stmt, po, svcPersonID, true);
	}

	/** Stores changes made in persistent object to database. */
	@Override
	public void store(PreparedStatement stmt, SQStockCharge po, long svcPersonID) throws Exception {
		createOrStore(stmt, po, svcPersonID, false);
	}
	
	/**
	 * The trailing where 0=0 lets getCollection append criteria with AND whether or not any exist.
	 */
	private static String getSQLSelectAll()	{
		return  
			"select SQSTOCKCHARGE_ID, STATUSQUOHEADER_ID, CUSTOMER_LINK_ID, PRODUCT_LINK_ID, SIZEDEFINITION_LINK_ID, QUANTITY, INVOICEHEADER_ID, SYSTEMUSER_ID, TIMESTAMP, "
				+ "QTYGENERALSTOCKNEW, QTYGENERALSTOCKUSED, QTYCUSTOMERRELATEDNEW, QTYCUSTOMERRELATEDUSED, QTYCUSTOMEROWNEDNEW, QTYCUSTOMEROWNEDUSED, "
				+ "QTYLEASEDSTOCKNEW, QTYLEASEDSTOCKUSED from SQSTOCKCHARGE "
				+ "where 0=0";
	}

	/**
	 * Uses the same column list and order as getSQLSelectAll, so loadInfo and getCollection read
	 * by the same positions.
	 */
	private static String getSQLSelectOneRecord() {
		return "select SQSTOCKCHARGE_ID, STATUSQUOHEADER_ID, CUSTOMER_LINK_ID, PRODUCT_LINK_ID, SIZEDEFINITION_LINK_ID, QUANTITY, INVOICEHEADER_ID, SYSTEMUSER_ID, TIMESTAMP, "
			+ "QTYGENERALSTOCKNEW, QTYGENERALSTOCKUSED, QTYCUSTOMERRELATEDNEW, QTYCUSTOMERRELATEDUSED, QTYCUSTOMEROWNEDNEW, QTYCUSTOMEROWNEDUSED, "
			+ "QTYLEASEDSTOCKNEW, QTYLEASEDSTOCKUSED from SQSTOCKCHARGE "
			+ "where SQSTOCKCHARGE_ID = ?";
	}

	/**
	 * Seventeen columns with 17 markers from getParams; the ID comes first, matching the bind
	 * order of createOrStore on create.
	 */
	private static String getSQLInsert() {
		return "insert into SQSTOCKCHARGE (SQSTOCKCHARGE_ID, STATUSQUOHEADER_ID, CUSTOMER_LINK_ID, PRODUCT_LINK_ID, SIZEDEFINITION_LINK_ID, "
		+ "QUANTITY, INVOICEHEADER_ID, SYSTEMUSER_ID, TIMESTAMP, QTYGENERALSTOCKNEW,"
		+"\tQTYGENERALSTOCKUSED, "
		+"\tQTYCUSTOMERRELATEDNEW, QTYCUSTOMERRELATEDUSED, QTYCUSTOMEROWNEDNEW, QTYCUSTOMEROWNEDUSED, "
		+"\tQTYLEASEDSTOCKNEW, QTYLEASEDSTOCKUSED ) "
		+"values ( " + getParams(17) + " )"; 
	}

	/**
	 * Sixteen set columns followed by the ID in the where clause, 17 parameters in all.
	 */
	private static String getSQLUpdate() {
		return "update SQSTOCKCHARGE set STATUSQUOHEADER_ID = ?, CUSTOMER_LINK_ID = ?, PRODUCT_LINK_ID = ?, SIZEDEFINITION_LINK_ID = ?, QUANTITY = ?, "
		+"INVOICEHEADER_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ?, QTYGENERALSTOCKNEW = ?, QTYGENERALSTOCKUSED = ?, QTYCUSTOMERRELATEDNEW = ?, "
		+" \tQTYCUSTOMERRELATEDUSED = ?, QTYCUSTOMEROWNEDNEW = ?, QTYCUSTOMEROWNEDUSED = ?, "
		+"\tQTYLEASEDSTOCKNEW = ?,"
		+"\tQTYLEASEDSTOCKUSED = ? " 
				+" where SQSTOCKCHARGE_ID = ? ";
	}

	private static String getSQLDelete() {
		return "delete from SQSTOCKCHARGE where SQSTOCKCHARGE_ID = ? ";
	}

	/**
	 * The for update clause locks the row while its last user and timestamp are read.
	 */
	private static String getLockAndGetUpdateInfo() {
		return "select SYSTEMUSER_ID, TIMESTAMP from SQSTOCKCHARGE where SQSTOCKCHARGE_ID = ? for update ";
	}
	
	/**
	 * Only statusQuoHeader has a column; any other name throws IllegalArgumentException, and a
	 * null name throws NullPointerException at equals.
	 */
	@Override
	public String getDBColumnByProperty(String property) {

		if (property.equals("statusQuoHeader"))
			return "STATUSQUOHEADER_ID";

		throw new IllegalArgumentException("Wrong property : " + property); 
	}



	/**
	 * Returns <key,value> where 
	 * <key> process business unit id (PROCESSBUSINESSUNIT_ID)
	 * <value> quantity to invoice (in table SQSTOCKCHARGE)
	 * The total quantity is kept as session variable "quantityToInvoice".
	 */
	@Override
	public Hashtable getQuantityToInvoiceForCustomer(
	 long customerID,
	 long invoiceBusinessUnitID)
		throws ServerArchipelException {

		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Hashtable result = new Hashtable();
		
		try {
		
			// Sums the quantity of uninvoiced charges (header NULL or 0) for the customer whose
			// status quo header has the given invoice business unit. The query returns one row per
			// process business unit.
			String sqlStatement = 
			"select SUM(SQSTOCKCHARGE.QUANTITY), SQH.PROCESSBUSINESSUNIT_ID "
			+" from SQSTOCKCHARGE, STATUSQUOHEADER SQH "
			+" where nvl(SQSTOCKCHARGE.INVOICEHEADER_ID, 0) = 0"
				+" and SQSTOCKCHARGE.STATUSQUOHEADER_ID = SQH.STATUSQUOHEADER_ID"
				+" and SQSTOCKCHARGE.CUSTOMER_LINK_ID = ?"
				+" and SQH.INVOICEBUSINESSUNIT_ID = ?"
				+" group by SQH.PROCESSBUSINESSUNIT_ID ";
			
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, customerID);
			stmt.setLong(2, invoiceBusinessUnitID);
			
			rs = stmt.executeQuery();
			double qtyToInvoice = 0;
			
			// For example, rows (5, unit 10) and (3, unit 20) give the map {10=5.0, 20=3.0} and a
			// total of 8.0.
			while (rs.next()) { 
				long processBU_ID = rs.getLong(2);	
				qtyToInvoice += rs.getDouble(1);
				// Grouping already yields each unit once, so this branch only adds to the key if a
				// unit repeats. Keys are boxed Long values and map values are Double.
				if(result.containsKey(processBU_ID)) {
					Double qty = (Double)result.get(processBU_ID);
					result.put(processBU_ID, qty + rs.getDouble(1));
				}	
				else {
					result.put(processBU_ID, rs.getDouble(1));
				}	
			}
			// The total is stored even when no row matched, which sets the session value to 0.
			setQuantityToInvoice(qtyToInvoice);
		}
		catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		}

		finally {
			DbUtils.close(rs, stmt);
		}
		return result;		
	}

	@Override
	public ArrayList getLinesToInvoiceForCustomer(
	 long customerID,
	 long invoiceBusinessUnitID,
	 Date fromDate,
	 Date toDate) throws ServerArchipelException {
	 
	 	// Passing null drops the activity filter and its product joins.
	 	return getLinesToInvoiceForCustomer(customerID, invoiceBusinessUnitID, fromDate, toDate, null);
	 }


	/**
	 * Returns the not yet invoiced stock charges of a customer, summed per
	 * process business unit, year, week, status quo date, product and size.
	 * When customer activities are given, only products of those activities are taken.
	 */
	 @Override
	 public ArrayList getLinesToInvoiceForCustomer(
	 long customerID,
	 long invoiceBusinessUnitID,
	 Date fromDate,
	 Date toDate,
	 ArrayList customerActivities)
		throws ServerArchipelException {

		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		// An empty list is treated like null, so no activity joins are added.
		boolean isInvoicedPerActivity = (customerActivities != null) && (!customerActivities.isEmpty());
		
		ArrayList result = new ArrayList();
		try {
		
		// Date bounds are inclusive. Placeholders run from date, to date, customer, then the
		// business unit only when invoiceBusinessUnitID > 0, then one per activity; the binds
		// below follow this order.
		String sqlStatement = 
		"select sum(SQSTOCKCHARGE.QUANTITY),\r\n"
		       +"       SQSTOCKCHARGE.PRODUCT_LINK_ID,\r\n"
		       +"       SQSTOCKCHARGE.SIZEDEFINITION_LINK_ID,\r\n"
		       +"       SQH.YEAR,\r\n"
		       +"       SQH.WEEK,\r\n"
		       +"       SQH.PROCESSBUSINESSUNIT_ID,\r\n"
		       +"       SQH.STATUSQUODATE\r\n"
		       +"  from SQSTOCKCHARGE, STATUSQUOHEADER SQH\r\n"
		     + (isInvoicedPerActivity ? ", PRODUCT PR, PRODUCTGROUP PRG\r\n" : "")		       
		       +" where NVL(SQSTOCKCHARGE.INVOICEHEADER_ID, 0) = 0\r\n"
		       +"   and SQSTOCKCHARGE.STATUSQUOHEADER_ID = SQH.STATUSQUOHEADER_ID\r\n"
		       +"   and SQH.STATUSQUODATE >= ?\r\n"
		       +"   and SQH.STATUSQUODATE <= ?\r\n"
		       +"   and SQSTOCKCHARGE.CUSTOMER_LINK_ID = ?\r\n"
		       + (invoiceBusinessUnitID > 0 ? "and SQH.INVOICEBUSINESSUNIT_ID = ?\r\n" : "")
		       + (isInvoicedPerActivity  ? "and SQSTOCKCHARGE.PRODUCT_LINK_ID = PR.PRODUCT_ID and PR.PRODUCTGROUP_ID = PRG.PRODUCTGROUP_ID\r\n"
		       + "   and PRG.ACTIVITY_ID in " + addMarksInSQLStatement(customerActivities.size()) : " ")
		       + " group by SQH.PROCESSBUSINESSUNIT_ID,\r\n"
		       +"          SQH.YEAR,\r\n"
		       +"          SQH.WEEK,\r\n"
		       +"          SQH.STATUSQUODATE,\r\n"
		       +"          SQSTOCKCHARGE.PRODUCT_LINK_ID,\r\n"
		       +"          SQSTOCKCHARGE.SIZEDEFINITION_LINK_ID";
			
			stmt = con.prepareStatement(sqlStatement);
			
			int index = 1;
			stmt.setDate(index++, fromDate);
			stmt.setDate(index++, toDate);
			stmt.setLong(index++, customerID);
		    // A value of 0 or less leaves the business unit unfiltered, and no parameter is bound
		    // for it.
		    if (invoiceBusinessUnitID > 0)
				stmt.setLong(index++, invoiceBusinessUnitID);
			// One ID is bound per activity, in list order, so addMarksInSQLStatement must produce
			// customerActivities.size() markers. Each element is cast to CustomerActivities.
			if (isInvoicedPerActivity) {
				Iterator activityIterator = customerActivities.iterator();
				
				while (activityIterator.hasNext())
					stmt.setLong(index ++, ((CustomerActivities) activityIterator.next()).getActivity().getID());
			}
			
			rs = stmt.executeQuery();
			
			// Each row is a sum, not a stored charge: the object has no ID, and its
			// StatusQuoHeader carries only year, week, process unit and date. For example, charges
			// of 4 and 6 for the same product, size, unit and date give one line of 10. Product
			// and size skip the null check, so a NULL link gives ID 0.
			while (rs.next()) { 
				index = 1;
				SQStockCharge sqStockCharge = new SQStockCharge();
				sqStockCharge.setQuantity(rs.getLong(index++));
				sqStockCharge.setProduct(new Product(rs.getLong(index++)));
				sqStockCharge.setSizeDefinition(new SizeDefinition(rs.getLong(index++)));
				sqStockCharge.setStatusQuoHeader(new StatusQuoHeader());
				sqStockCharge.getStatusQuoHeader().setYear(rs.getInt(index++));
				sqStockCharge.getStatusQuoHeader().setWeek(rs.getInt(index++));
				sqStockCharge.getStatusQuoHeader().setProcessBusinessUnit(new BusinessUnit(rs.getLong(index++)));
				// Column 7 is the last one, so index is not advanced.
				sqStockCharge.getStatusQuoHeader().setStatusQuoDate(rs.getDate(index));
				result.add(sqStockCharge);
			}
		}
		catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		}

		finally {
			DbUtils.close(rs, stmt);
		}
		
		return result;
	}

	
	@Override
	public void setLinesToInvoiced(
	 long customerID,
	 long invoiceBusinessUnitID,
	 long invoiceHeaderID,
	 Date fromDate,
	 Date toDate) throws ServerArchipelException {

		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		// One timestamp is taken before the update so every updated row carries the same value.
		Timestamp timestamp = new Timestamp(System.currentTimeMillis());
		try {
			// Stamps the invoice header, current user and time onto each uninvoiced charge of the
			// customer whose header has this invoice unit and a date within the inclusive range.
			// Unlike getLinesToInvoiceForCustomer, the unit is always filtered and activities are
			// ignored. The updated row count is not checked, so matching nothing passes silently.
			String sqlStatement =
			"update SQSTOCKCHARGE set INVOICEHEADER_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? "
			+" where nvl(SQSTOCKCHARGE.INVOICEHEADER_ID, 0) = 0"
				+ " and SQSTOCKCHARGE.CUSTOMER_LINK_ID = ?"
				+ " and SQSTOCKCHARGE.STATUSQUOHEADER_ID in (select STATUSQUOHEADER_ID from STATUSQUOHEADER "
					+ "where INVOICEBUSINESSUNIT_ID = ?"
					+" and   STATUSQUODATE >= ?"
					+" and   STATUSQUODATE <= ?)";
			stmt = con.prepareStatement(sqlStatement);
			int index = 1;
			stmt.setLong(index++, invoiceHeaderID);
			stmt.setLong(index++, getSysUserID());
			stmt.setTimestamp(index++, timestamp);
			stmt.setLong(index++, customerID);
			stmt.setLong(index++, invoiceBusinessUnitID);
			stmt.setDate(index++, fromDate);
			stmt.setDate(index++, toDate);
			stmt.executeUpdate();
		}
		catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		}

		finally {
			DbUtils.close(stmt);
		}
	}

	
	@Override
	public void setLinesToInvoiced(
	 long customerID,
	 long invoiceBusinessUnitID,
	 long invoiceHeaderID) throws ServerArchipelException {

		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		Timestamp timestamp = new Timestamp(System.currentTimeMillis());
		try {
			// Same update without a date range: uninvoiced charges of the customer under any
			// header of this invoice unit are marked.
			String sqlStatement =
			"update SQSTOCKCHARGE set INVOICEHEADER_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? "
			+" where nvl(SQSTOCKCHARGE.INVOICEHEADER_ID, 0) = 0"
				+ " and SQSTOCKCHARGE.CUSTOMER_LINK_ID = ?"
				+ " and SQSTOCKCHARGE.STATUSQUOHEADER_ID in (select STATUSQUOHEADER_ID from STATUSQUOHEADER "
					+ "where INVOICEBUSINESSUNIT_ID = ?) ";

			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, invoiceHeaderID);
			stmt.setLong(2, this.getSysUserID());
			stmt.setTimestamp(3, timestamp);
			stmt.setLong(4, customerID);
			stmt.setLong(5, invoiceBusinessUnitID);
			stmt.executeUpdate();
		}
		catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		}

		finally {
			DbUtils.close(stmt);
		}
	}
	
	/**
	 * Keeps the total under the session key quantityToInvoice, which getQuantityToInvoice reads
	 * back.
	 */
	public void setQuantityToInvoice(double quantityToInvoice)	{
		setSessionVariable("quantityToInvoice", quantityToInvoice);
	}
	
	@Override
	public double getQuantityToInvoice()	{
		return getSessionVariableDoubleType("quantityToInvoice", 0);
	}
}
