/*
 * Reads and writes customer-specific container delivery prices in the CUSTOMERCONTAINERDELPRICE
 * table, where each row belongs to a CONTAINERBILLPERCUSTOMER record. The constructor passes the
 * insert, update and delete SQL to PDPOChild, and sets the single-row load and lock queries. Read
 * methods run on the connection from Transaction.getConnection, send every caught exception to
 * ExceptionHandlerServer.handle, and close their result set and statement in finally. Writes go
 * through createOrStore, which binds values onto a statement the caller prepares from the matching
 * insert or update SQL.
 */
package obvatia.dal.customer.containerbilling;

import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.containerbilling.ContainerBillPerCustomer;
import obvatia.bl.customer.containerbilling.CustomerContainerDelPrice;
import obvatia.bl.customer.containerbilling.CustomerContainerPrice;
import obvatia.bl.delivery.ContainerType;
import obvatia.dal.DbUtils;
import obvatia.dal.PDPOChild;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public final class PDCustomerContainerDelPrice extends PDPOChild<CustomerContainerDelPrice> implements 

	IPDCustomerContainerDelPrice {

	public PDCustomerContainerDelPrice() {

		// The SQL builders are static so they can be called in the super(...) argument list,
		// before the instance exists.
		super(getSQLInsert(), getSQLUpdate(), getSQLDelete());

		LOAD = getSQLSelectOneRecord();
		// Row-locking query ("for update") that returns the last user and timestamp of one price
		// row by its ID.
		LOCK_AND_GET_UPD_INFO = " select SYSTEMUSER_ID, TIMESTAMP"
				+ " from CUSTOMERCONTAINERDELPRICE where CUSTOMERCONTAINERDELPRICE_ID = ? for update ";
	}


	/**
	 * Returns every price row of one parent. Columns are read in the order of getSQLSelectAll. The
	 * list is only created after the query has run.
	 */
	@Override
	public ArrayList<CustomerContainerDelPrice> loadAll(long parentID)
			throws ServerArchipelException {

		Connection con = Transaction.getConnection();

		PreparedStatement stmtLoadAll = null;
		ResultSet rs = null;
		ArrayList<CustomerContainerDelPrice> al = null;

		try {
			String loadAll = getSQLSelectAll();

			stmtLoadAll = con.prepareStatement(loadAll);
			stmtLoadAll.setLong(1, parentID);
			rs = stmtLoadAll.executeQuery();

			al = new ArrayList<CustomerContainerDelPrice>();

			while (rs.next()) {

				int index = 1;

				CustomerContainerDelPrice customerContainerDelPrice = new CustomerContainerDelPrice(rs.getLong(index++));
				customerContainerDelPrice.setPrice(rs.getDouble(index++));
				customerContainerDelPrice.setStartDate(rs.getDate(index++));
				customerContainerDelPrice.setSystemUserID(rs.getLong(index++));
				customerContainerDelPrice.setTimestamp(rs.getTimestamp(index++));
				// The select-all query does not return CONTAINERBILLPERCUSTOMER_ID, so the parent
				// is rebuilt from the parentID argument with only its ID set.
				customerContainerDelPrice.setContainerBillperCustomer(new ContainerBillPerCustomer(parentID));
				al.add(customerContainerDelPrice);

			}

		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmtLoadAll);
		}

		return al;
	}

	
	
	/**
	 * Returns the price with the latest STARTDATE on or before currentDate, but only when the
	 * customer also has a PRICELISTPERCUSTOMER row whose DATEACTIVE..DATEINACTIVE range includes
	 * currentDate (both ends inclusive). Returns null when no row matches. Example: prices start
	 * at S1 < S2 and currentDate lies between them, so S1 is returned.
	 */
	@Override
	public CustomerContainerDelPrice getActivePriceFromCustomerSpecific(long containerBillPerCustomerId, Date currentDate)
			throws ServerArchipelException {
		
		CustomerContainerDelPrice customerContainerDelPrice = null;
		Connection con = Transaction.getConnection();	
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		String sql = "select CCDELP.CUSTOMERCONTAINERDELPRICE_ID,\n"
				+ "       CCDELP.CONTAINERBILLPERCUSTOMER_ID,\n"
				+ "       CCDELP.PRICE,\n"
				+ "       CCDELP.STARTDATE,\n"
				+ "       CCDELP.SYSTEMUSER_ID,\n"
				+ "       CCDELP.TIMESTAMP\n"
				+ "  from CUSTOMERCONTAINERDELPRICE CCDELP\n"
				+ "  join CONTAINERBILLPERCUSTOMER CBPC\n"
				+ "    on CCDELP.CONTAINERBILLPERCUSTOMER_ID = CBPC.CONTAINERBILLPERCUSTOMER_ID\n"
				+ "  join PRICELISTPERCUSTOMER PLC\n"
				+ "    on PLC.CUSTOMER_ID = CBPC.CUSTOMER_ID\n"
				+ " where CCDELP.CONTAINERBILLPERCUSTOMER_ID = ?\n"
				+ "   and CCDELP.STARTDATE <= ?\n"
				+ "   and PLC.DATEACTIVE <= ?\n"
				+ "   and PLC.DATEINACTIVE >= ? order by CCDELP.STARTDATE desc fetch first row only";
		
		try {
	
			stmt = con.prepareStatement(sql);
			int index = 1;
			// The same date is bound to three placeholders: the price start bound and both ends of
			// the price-list range.
			stmt.setLong(index++, containerBillPerCustomerId);
			stmt.setDate(index++, currentDate);
			stmt.setDate(index++, currentDate);
			stmt.setDate(index, currentDate);
			rs = stmt.executeQuery();

			if (rs.next()) {
				index = 1;
				customerContainerDelPrice = new CustomerContainerDelPrice(rs.getLong(index++));
				customerContainerDelPrice.setContainerBillperCustomer(new ContainerBillPerCustomer(rs.getLong(index++)));
				customerContainerDelPrice.setPrice(rs.getDouble(index++));
				customerContainerDelPrice.setStartDate(rs.getDate(index++));
				customerContainerDelPrice.setSystemUserID(rs.getLong(index++));
				customerContainerDelPrice.setTimestamp(rs.getTimestamp(index));
			}

		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
			// If the handler returns, the method returns whatever was assigned before the failure.
			return customerContainerDelPrice;
		} finally {
			DbUtils.close(rs, stmt);
		}
		return customerContainerDelPrice;
	}



	/**
	 * Fills the given object in place, looked up by its ID. If no row matches, a NO_DATA_FOUND
	 * SQLException is thrown and goes to the handler.
	 */
	@Override
	public void load(CustomerContainerDelPrice customerContainerDelPrice)
			throws ServerArchipelException {

		int index = 1;

		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {

			String sqlStatement = getSQLSelectOneRecord();

			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, customerContainerDelPrice.getID());

			rs = stmt.executeQuery();

			if (rs.next()) {
				// Reading starts at column 2 because column 1 is the ID the object already
				// carries.
				index = 2;
				customerContainerDelPrice.setContainerBillperCustomer(new ContainerBillPerCustomer(rs.getLong(index++)));
				customerContainerDelPrice.setPrice(rs.getDouble(index++));
				customerContainerDelPrice.setStartDate(rs.getDate(index++));
				customerContainerDelPrice.setSystemUserID(rs.getLong(index++));
				customerContainerDelPrice.setTimestamp(rs.getTimestamp(index++));
			} else
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
					
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
	}

	/**
	 * Binds one row onto an insert or update statement and executes it. The parameter order
	 * follows the two SQL texts. On create, the new ID goes in slot 1, followed by parent, price,
	 * start date, user and timestamp (slots 2–6). On store, those five take slots 1–5 and the ID
	 * goes in slot 6 for the WHERE clause. Returns the new ID on create and 0 on store.
	 */
	public long createOrStore(PreparedStatement stmt, long parentID,
			CustomerContainerDelPrice customercontainerrentprice, long sysUserID, boolean createOperation)
			throws SQLException {

		long id = 0L;
		int index = 1;

		if (createOperation) {

			try {
				// Any failure to get the next ID is turned into an SQLException with a message
				// from the resource bundle.
				id = getTableNextID("CUSTOMERCONTAINERDELPRICE");
			} catch (Exception ex) {
				throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
			}

			// The ID is written back into the object so the caller has it after the insert.
			customercontainerrentprice.setID(id);

			stmt.setLong(index++, customercontainerrentprice.getID());
		}

		stmt.setLong(index++, parentID);
		stmt.setDouble(index++, customercontainerrentprice.getPrice());
		stmt.setDate(index++, customercontainerrentprice.getStartDate());
		stmt.setLong(index++, sysUserID);
		// TIMESTAMP is always the current time at write, not the object's stored value.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));

		if (!createOperation)
			stmt.setLong(index, customercontainerrentprice.getID());

		// Execute insert or update
		int rows = stmt.executeUpdate();

		// Check update (store op only)
		if (!createOperation && rows == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);

		return id;
	}

	@Override
	public long create(PreparedStatement stmt, long parentID,
			CustomerContainerDelPrice customercontainerrentprice, long sysUserID) throws SQLException {

		return createOrStore(stmt, parentID, customercontainerrentprice, sysUserID, true);
	}

	@Override
	public void store(PreparedStatement stmt, long parentID,
			CustomerContainerDelPrice customercontainerrentprice, long sysUserID) throws SQLException {

		createOrStore(stmt, parentID, customercontainerrentprice, sysUserID, false);
	}

	/**
	 * Lists a customer's container delivery prices, including container type code, description in
	 * the session language, price-list priority and end date. The first placeholder, which comes
	 * before the customer one in the statement, takes the current language ID.
	 */
	@Override
	public List<CustomerContainerPrice> getCustomerSpecificContainerDelPricesForCustomer(long customerID, boolean showOnlyActive) throws ServerArchipelException{
		Connection con = Transaction.getConnection(); 
		PreparedStatement stmt = null; 
		ResultSet rs = null; 
		List<CustomerContainerPrice> result = new ArrayList<>();

		try {
			
			String sqlStatement = getSQLCustomerSpecificContainerDelPricesForCustomer(showOnlyActive);
			
			int index = 1;
			stmt = con.prepareStatement(sqlStatement); 
			stmt.setLong(index++, getSession().getCurrentLanguage().getID());
			stmt.setLong(index, customerID);
			
			//condition needed for showing only the active price for a specific container type and for a specific customer
			if(showOnlyActive) {
				// Only in the active variant: index goes 3, 4, 5, binding today's date to the
				// STARTDATE, DATEACTIVE and DATEINACTIVE placeholders appended by the SQL builder.
				for (int i = 0; i < 3; i++) {	
					index++;
					stmt.setDate(index, Date.valueOf(LocalDate.now()));					
				}
				
			}
			
			rs = stmt.executeQuery(); 
			
			// Columns are read in select order. The ROW_NUMBER column of the base query is never
			// read, and the active variant does not return it.
			while (rs.next()) {
				
				index = 1;
				CustomerContainerDelPrice customerContainerDelPrice = new CustomerContainerDelPrice(rs.getLong(index++));
				customerContainerDelPrice.setPrice(rs.getDouble(index++));
				customerContainerDelPrice.setStartDate(rs.getDate(index++));
				customerContainerDelPrice.setSystemUserID(rs.getLong(index++));
				customerContainerDelPrice.setTimestamp(rs.getTimestamp(index++));
				ContainerType containerType = new ContainerType(rs.getLong(index++));
				containerType.setCode(rs.getString(index++));
				containerType.addDescription(new DescriptionObject('U', getSession().getCurrentLanguage(), rs.getString(index++)));
				ContainerBillPerCustomer cbpc = new ContainerBillPerCustomer(rs.getLong(index++));
				cbpc.setContainerType(containerType);
				customerContainerDelPrice.setContainerBillperCustomer(cbpc);
				customerContainerDelPrice.setPriority(rs.getInt(index++));
				customerContainerDelPrice.setEndDate(rs.getDate(index));
				
				result.add(customerContainerDelPrice);
			}
			
		} catch (Exception e) { 
			ExceptionHandlerServer.handle(e); 
		} finally { 
			DbUtils.close(rs, stmt); 
			} 
		return result; 
	}
	
	/**
	 * Builds the query for the customer list. It keeps only price-list rows with PRICETYPE 14 and
	 * no general price list. ROW_NUMBER numbers the prices within each container type, newest
	 * start date first. With showOnlyActive, the base query becomes a CTE with today's date
	 * filters applied before numbering. The outer select then keeps row 1: the newest
	 * already-started price per container type. Example: a type with starts S1 < S2 <= today < S3
	 * drops S3 in the CTE and returns S2. Here DATEINACTIVE must be strictly after today.
	 */
	private String getSQLCustomerSpecificContainerDelPricesForCustomer(boolean showOnlyActive) {
		String sqlStatement = " select CCDELP.CUSTOMERCONTAINERDELPRICE_ID,\n" + 
				"       CCDELP.PRICE,\n" + 
				"       CCDELP.STARTDATE,\n" + 
				"       CCDELP.SYSTEMUSER_ID,\n" + 
				"       CCDELP.TIMESTAMP,\n" + 
				"       CT.CONTAINERTYPE_ID,\n" + 
				"       CT.CODE,\n"
				+ getCFsDescriptionSubSelect("CT.CONTAINERTYPE_ID", "CONTAINERTYPE") + "as DESCRIPTION, \n"  +
				"       CBPC.CONTAINERBILLPERCUSTOMER_ID,\n" + 
				"       PLC.PRIORITY,\n" + 
				"       PLC.DATEINACTIVE,\n" + 
				"       ROW_NUMBER() OVER(partition by CT.CONTAINERTYPE_ID order by CCDELP.STARTDATE desc) as ROW_NUMBER\n" + 
				"  from CONTAINERBILLPERCUSTOMER CBPC\n" + 
				"  join CUSTOMERCONTAINERDELPRICE CCDELP\n" + 
				"    on CBPC.CONTAINERBILLPERCUSTOMER_ID = CCDELP.CONTAINERBILLPERCUSTOMER_ID\n" + 
				"  join PRICELISTPERCUSTOMER PLC\n" + 
				"    on PLC.CUSTOMER_ID = CBPC.CUSTOMER_ID\n" + 
				"  join CONTAINERTYPE CT\n" + 
				"    on CBPC.CONTAINERTYPE_ID = CT.CONTAINERTYPE_ID\n" + 
				" where CBPC.CUSTOMER_ID = ?\n" + 
				"   and PLC.PRICETYPE = 14\n" + 
				"   and PLC.GENERALPRICELIST_ID is null\n";

		if (showOnlyActive) {		
			sqlStatement = "with CONTAINERDELPRICES as (" + sqlStatement + "   and CCDELP.STARTDATE <= ?\n" + 
					"   and PLC.DATEACTIVE <= ?\n" + 
					"   and PLC.DATEINACTIVE > ?)\r\n" + "select CDP.CUSTOMERCONTAINERDELPRICE_ID,\n" + 
					"       CDP.PRICE,\n" + "       CDP.STARTDATE,\n" + "       CDP.SYSTEMUSER_ID,\n" + 
					"       CDP.TIMESTAMP,\n" + "       CDP.CONTAINERTYPE_ID,\n" + "       CDP.CODE,\n"
					+ "       CDP.DESCRIPTION,\n" + "       CDP.CONTAINERBILLPERCUSTOMER_ID,\n" +
					"       CDP.PRIORITY,\n" + "       CDP.DATEINACTIVE\n" + "  from CONTAINERDELPRICES CDP\n"
					+ " where CDP.ROW_NUMBER = 1\n";
		}
		return sqlStatement;
		}

	/**
	 * Prepares the insert on the transaction connection, closes it through try-with-resources, and
	 * returns the generated ID from create, written as the session's system user.
	 */
	@Override
	public long createCustomerContainerDelPrice(CustomerContainerDelPrice customerContDelPrice, long parentID)
			throws SQLException {
		Connection conn = Transaction.getConnection();
		try (PreparedStatement stmt = conn.prepareStatement(getSQLInsert())) {
			return create(stmt, parentID, customerContDelPrice, getSysUserID());
		}
	}

	@Override
	public long getParentID(PersistentObject po) {
		// Requires the price's ContainerBillPerCustomer to be set; a null parent here throws
		// NullPointerException.
		return ((CustomerContainerDelPrice) po).getContainerBillperCustomer().getID();
	}

	@Override
	public String getErrorMessage(PersistentObject po) {
		return ((CustomerContainerDelPrice) po).toString();
	}


	private static String getSQLSelectAll() {
		// "0 = 0" is always true; the real filter is the parent ID. The column order must match
		// the reads in loadAll.
		return " select CUSTOMERCONTAINERDELPRICE_ID, PRICE, STARTDATE, SYSTEMUSER_ID, TIMESTAMP "
				+ " from CUSTOMERCONTAINERDELPRICE " + " where 0 = 0 " + " AND CONTAINERBILLPERCUSTOMER_ID = ? ";
	}

	private static String getSQLSelectOneRecord() {
		return " select CUSTOMERCONTAINERDELPRICE_ID, CONTAINERBILLPERCUSTOMER_ID, PRICE, STARTDATE, SYSTEMUSER_ID, TIMESTAMP "
				+ " from CUSTOMERCONTAINERDELPRICE " + " where CUSTOMERCONTAINERDELPRICE_ID = ? ";

	}

	/**
	 * The six values follow the column order that createOrStore binds on create, with the ID
	 * first.
	 */
	private static String getSQLInsert() {
		return " insert into CUSTOMERCONTAINERDELPRICE " + " (CUSTOMERCONTAINERDELPRICE_ID, "
				+ "CONTAINERBILLPERCUSTOMER_ID, PRICE, STARTDATE, SYSTEMUSER_ID, TIMESTAMP ) " + " values ( "
				+ getParams(6) + " )";
	}

	/**
	 * The ID is the last parameter, matching createOrStore's store binding.
	 */
	private static String getSQLUpdate() {
		return " update CUSTOMERCONTAINERDELPRICE " + " set  CONTAINERBILLPERCUSTOMER_ID = ?, PRICE = ?, STARTDATE = ?,"
				+ " SYSTEMUSER_ID = ?, TIMESTAMP = ? " + " where CUSTOMERCONTAINERDELPRICE_ID = ? ";
	}

	private static String getSQLDelete() {
		return " delete from CUSTOMERCONTAINERDELPRICE " + " where CUSTOMERCONTAINERDELPRICE_ID = ? ";
	}
	
}
