/*
 * Reads and writes customer-specific service event prices in the CUSTOMERSERVICEEVENTPRICE table,
 * one row per price with a type, amount, start date and last-changed user and timestamp. The
 * constructor hands the insert, update and delete SQL to the PDPOChild base. create and store both
 * route through createOrStore, which binds parameters onto a statement the caller prepared from
 * that SQL. The read methods each open a statement on the connection from Transaction, map rows
 * into CustomerServiceEventPrice objects, pass any exception to ExceptionHandlerServer and close
 * the result set and statement in finally. The "active" queries join PRICELISTPERCUSTOMER and pick
 * the newest started price per type.
 */
package obvatia.dal.customer.serviceevent;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.serviceevent.CustomerServiceEventPrice;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository
public class PDCustomerServiceEventPrice extends PDPOChild<CustomerServiceEventPrice>
				implements IPDCustomerServiceEventPrice {

  /**
   * The insert, update and delete strings go to the base class. LOAD and LOCK_AND_GET_UPD_INFO are
   * base-class fields filled here. The lock query reads the stored user and timestamp with FOR
   * UPDATE, which holds a row lock until the surrounding transaction ends.
   */
  public PDCustomerServiceEventPrice() {
    super(getSQLInsert(), getSQLUpdate(), getSQLDelete());
    LOAD = getSQLSelectOneRecord();
    LOCK_AND_GET_UPD_INFO = " select SYSTEMUSER_ID, TIMESTAMP" +
      " from CUSTOMERSERVICEEVENTPRICE" +
      " where CUSTOMERSERVICEEVENTPRICE_ID = ?" +
      " for update ";
  }

	@Override
	public ArrayList<CustomerServiceEventPrice> loadAll(long iD) throws ServerArchipelException {
		// The connection is not closed here; only the result set and statement are released in
		// finally.
		Connection con = Transaction.getConnection();
		PreparedStatement stmtLoadAll = null;
		ResultSet rs = null;
		// Stays null until the query has run, so the catch branch returns null if the failure
		// comes before the list is created, and returns the rows read so far if it comes during
		// the loop, provided handle returns normally.
		ArrayList<CustomerServiceEventPrice> al = null;
		try {
			String loadAll = getSQLSelectAll();
			stmtLoadAll = con.prepareStatement(loadAll);
			stmtLoadAll.setLong(1, iD);
			rs = stmtLoadAll.executeQuery();
			al = new ArrayList<>();
			while (rs.next()) {
				int index = 1;
				// Columns are read by position in the order of getSQLSelectAll: ID, TYPE, PRICE,
				// STARTDATE, SYSTEMUSER_ID, TIMESTAMP.
				CustomerServiceEventPrice customerServiceEventPrice = new CustomerServiceEventPrice(rs.getLong(index++));
				customerServiceEventPrice.setType(rs.getInt(index++));
				customerServiceEventPrice.setPrice(rs.getDouble(index++));
				customerServiceEventPrice.setStartDate(rs.getDate(index++));
				customerServiceEventPrice.setSystemUserID(rs.getLong(index++));
				customerServiceEventPrice.setTimestamp(rs.getTimestamp(index++));
				// The select-all query omits CUSTOMER_ID, so the customer is filled from the
				// argument that filtered the rows.
				customerServiceEventPrice.setCustomerID(iD);
				al.add(customerServiceEventPrice);
			}
		} catch (Exception ex) {
			ExceptionHandlerServer.handle(ex);
			return al;
		} finally {
			DbUtils.close(rs, stmtLoadAll);
		}
		return al;
	}

  @Override
  public void load(CustomerServiceEventPrice customerServiceEventPrice) throws ServerArchipelException {
    // Fills an existing object in place, using the ID it already holds as the key.
    int index = 1;
    Connection con = Transaction.getConnection();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try {
			String sLoad = getSQLSelectOneRecord();
			stmt = con.prepareStatement(sLoad);
      stmt.setLong(index, customerServiceEventPrice.getID());
      rs = stmt.executeQuery();
      if (!rs.next()) {
        // An empty result is turned into an SQLException carrying NO_DATA_FOUND as its vendor
        // code, and the catch below passes it to the handler.
        throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
      }
      // Position 1 is the ID column, which the object already has, so reading starts at
      // CUSTOMER_ID.
      index = 2;
			customerServiceEventPrice.setCustomerID(rs.getLong(index++));
			customerServiceEventPrice.setType(rs.getInt(index++));
			customerServiceEventPrice.setPrice(rs.getDouble(index++));
			customerServiceEventPrice.setStartDate(rs.getDate(index++));
			customerServiceEventPrice.setSystemUserID(rs.getLong(index++));
			customerServiceEventPrice.setTimestamp(rs.getTimestamp(index++));
    } catch (Exception ex) {
      ExceptionHandlerServer.handle(ex);
    } finally {
      DbUtils.close(rs, stmt);
    }
  }

  /**
   * The caller's statement must come from the insert SQL when createOperation is true and from the
   * update SQL otherwise, because the binding order follows those column lists. Returns the new ID
   * on create and 0 on store.
   */
  public long createOrStore(PreparedStatement stmt, long iD, CustomerServiceEventPrice customerServiceEventPrice, long systemUserID, boolean createOperation) throws SQLException {
    long id = 0;
    int index = 1;
    if (createOperation) {
      try {
        // The ID is fetched and written into the object before any parameter is bound, so the
        // caller sees the new ID even if the insert later fails.
        id = getTableNextID("CUSTOMERSERVICEEVENTPRICE");
      } catch (Exception e) {
        throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
      }
      customerServiceEventPrice.setID(id);
      // Only the insert has the ID as its first parameter. Create binds positions 1 to 7 starting
      // with the ID. Update binds CUSTOMER_ID through TIMESTAMP at 1 to 6 and the ID at 7 for the
      // where clause.
      stmt.setLong(index++, customerServiceEventPrice.getID());
    }
    stmt.setLong(index++, iD);
    stmt.setInt(index++, customerServiceEventPrice.getType());
    stmt.setDouble(index++, customerServiceEventPrice.getPrice());
    stmt.setDate(index++, customerServiceEventPrice.getStartDate());
    // The user and timestamp come from the arguments and the application clock, not from the
    // object, so every write stamps who changed the row and when.
    stmt.setLong(index++, systemUserID);
    stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
    if (!createOperation) {
      stmt.setLong(index, customerServiceEventPrice.getID());
    }
    int rows = stmt.executeUpdate();
    // Only updates are checked. An update that matched no row reports NO_DATA_FOUND, while an
    // insert count is not inspected.
    if (!createOperation && (rows == 0)) {
      throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
    }
    return id;
  }

  @Override
  public long create(PreparedStatement stmt, long iD, CustomerServiceEventPrice customerServiceEventPrice, long systemUserID) throws SQLException {
    return createOrStore(stmt, iD, customerServiceEventPrice, systemUserID, true);
  }

  @Override
  public void store(PreparedStatement stmt, long iD, CustomerServiceEventPrice customerServiceEventPrice, long systemUserID) throws SQLException {
    createOrStore(stmt, iD, customerServiceEventPrice, systemUserID, false);
  }

  @Override
  public List<CustomerServiceEventPrice> getCustomerSpecificServiceEventPricesForCustomer(long customerID, boolean showOnlyActive) throws ServerArchipelException {
    Connection connection = Transaction.getConnection();
    PreparedStatement statement = null;
    ResultSet resultSet = null;
    List<CustomerServiceEventPrice> result = new ArrayList<>();
    try {
      // With showOnlyActive the SQL has three date placeholders after the customer ID. Otherwise
      // it has only the customer placeholder.
      String sLoad = getSQLCustomerSpecificServiceEventPricesForCustomer(showOnlyActive);
      int index = 1;
      statement = connection.prepareStatement(sLoad);
      statement.setLong(index, customerID);
      if (showOnlyActive) {
        // Binds today's date at positions 2, 3 and 4 to match the start-date, date-active and
        // date-inactive conditions in the order the SQL lists them.
        for (int i = 0; i < 3; i++) {
          statement.setDate(++index, Date.valueOf(LocalDate.now()));
        }
      }
      resultSet = statement.executeQuery();
      while (resultSet.next()) {
        index = 1;
        CustomerServiceEventPrice customerServiceEventPrice = new CustomerServiceEventPrice(resultSet.getLong(index++));
        customerServiceEventPrice.setCustomerID(resultSet.getLong(index++));
        customerServiceEventPrice.setType(resultSet.getInt(index++));
        customerServiceEventPrice.setPrice(resultSet.getDouble(index++));
        customerServiceEventPrice.setStartDate(resultSet.getDate(index++));
        customerServiceEventPrice.setSystemUserID(resultSet.getLong(index++));
        customerServiceEventPrice.setTimestamp(resultSet.getTimestamp(index++));
        // PRIORITY and DATEINACTIVE come from the joined price-list row. DATEINACTIVE is stored as
        // the end date.
        customerServiceEventPrice.setPriority(resultSet.getInt(index++));
        // The unfiltered query has a tenth ROW_NUMBER column. Reading stops at the ninth, so it is
        // ignored.
        customerServiceEventPrice.setEndDate(resultSet.getDate(index));
        result.add(customerServiceEventPrice);
      }
    } catch (Exception ex) {
      ExceptionHandlerServer.handle(ex);
    } finally {
      DbUtils.close(resultSet, statement);
    }
    return result;
  }

  /**
   * Without showOnlyActive this returns every price for the customer, repeated once per matching
   * price-list row. With it, the same select becomes a CTE and only the row numbered 1 per type is
   * kept.
   */
  private String getSQLCustomerSpecificServiceEventPricesForCustomer(boolean showOnlyActive) {
    String sLoad = " select CSEP.CUSTOMERSERVICEEVENTPRICE_ID,\n" +
        "       CSEP.CUSTOMER_ID,\n" +
        "       CSEP.TYPE,\n" +
        "       CSEP.PRICE,\n" +
        "       CSEP.STARTDATE,\n" +
        "       CSEP.SYSTEMUSER_ID,\n" +
        "       CSEP.TIMESTAMP,\n" +
        "       PLC.PRIORITY,\n" +
        "       PLC.DATEINACTIVE,\n" +
        "       ROW_NUMBER() OVER(partition by CSEP.TYPE order by CSEP.STARTDATE desc) as ROW_NUMBER\n" +
        "  from CUSTOMERSERVICEEVENTPRICE CSEP\n" +
        "  join PRICELISTPERCUSTOMER PLC\n" +
        "    on PLC.CUSTOMER_ID = CSEP.CUSTOMER_ID\n" +
        " where CSEP.CUSTOMER_ID = ?\n" +
        "   and PLC.PRICETYPE = 16\n" +
        "   and PLC.GENERALPRICELIST_ID is null\n";
    // Here the inactive date must be strictly after today, while the two per-date methods below
    // accept a price list whose inactive date equals the given date.
    if (showOnlyActive) {
      return "with SERVICEEVENTPRICES as (" + sLoad +
          "   and CSEP.STARTDATE <= ?\n" +
          "   and PLC.DATEACTIVE <= ?\n" +
          "   and PLC.DATEINACTIVE > ?)\r\n" +
          "select CSP.CUSTOMERSERVICEEVENTPRICE_ID,\n" +
          "       CSP.CUSTOMER_ID,\n" +
          "       CSP.TYPE,\n" +
          "       CSP.PRICE,\n" +
          "       CSP.STARTDATE,\n" +
          "       CSP.SYSTEMUSER_ID,\n" +
          "       CSP.TIMESTAMP,\n" +
          "       CSP.PRIORITY,\n" +
          "       CSP.DATEINACTIVE\n" +
          "  from SERVICEEVENTPRICES CSP\n" +
          " where CSP.ROW_NUMBER = 1\n";
    }
    return sLoad;
  }

  @Override
  public long getParentID(PersistentObject po) {
    // The owning customer's ID is the parent key for this child record.
    return ((CustomerServiceEventPrice) po).getCustomerID();
  }

  @Override
  public String getErrorMessage(PersistentObject po) {
		return ((CustomerServiceEventPrice) po).toString();
  }

  /**
   * Has no CUSTOMER_ID column, so callers must supply the customer separately, as loadAll does.
   */
  private static String getSQLSelectAll() {
    return
      " select CUSTOMERSERVICEEVENTPRICE_ID, TYPE, PRICE, STARTDATE, SYSTEMUSER_ID, TIMESTAMP " +
      " from CUSTOMERSERVICEEVENTPRICE " +
      " where CUSTOMER_ID = ? ";
  }

  /**
   * Returns the ID first, which is why load starts reading at position 2.
   */
  private static String getSQLSelectOneRecord() {
    return
      " select CUSTOMERSERVICEEVENTPRICE_ID, CUSTOMER_ID, TYPE, PRICE, STARTDATE, SYSTEMUSER_ID, TIMESTAMP " +
      " from CUSTOMERSERVICEEVENTPRICE " +
      " where CUSTOMERSERVICEEVENTPRICE_ID = ? ";
  }

  /**
   * The seven columns here, the count passed to getParams, and the seven values createOrStore
   * binds on create must stay in step.
   */
  private static String getSQLInsert() {
    return
      " insert into CUSTOMERSERVICEEVENTPRICE " +
      " (CUSTOMERSERVICEEVENTPRICE_ID, CUSTOMER_ID, TYPE, PRICE, STARTDATE, SYSTEMUSER_ID, TIMESTAMP ) " +
      " values ( " + getParams(7) + " )";
  }

  /**
   * The ID comes last, in the where clause, matching the final binding that createOrStore makes on
   * store.
   */
  private static String getSQLUpdate() {
    return
      " update CUSTOMERSERVICEEVENTPRICE " +
      " set  CUSTOMER_ID = ?, TYPE = ?, PRICE = ?, STARTDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? " +
      " where CUSTOMERSERVICEEVENTPRICE_ID = ? ";
  }

  private static String getSQLDelete() {
    return
      " delete from CUSTOMERSERVICEEVENTPRICE " +
      " where CUSTOMERSERVICEEVENTPRICE_ID = ? ";
  }


  @Override
  public List<CustomerServiceEventPrice> loadCustomerServiceEventPricesForType(int eventType, long customerId) throws ServerArchipelException {
    Connection connection = Transaction.getConnection();
    PreparedStatement statement = null;
    ResultSet resultSet = null;
    List<CustomerServiceEventPrice> customerPricesList = new ArrayList<>();
    try {
      // Selects TIMESTAMP before SYSTEMUSER_ID, the reverse of the other queries, and the reads
      // below follow that order. It has no price-list join and no ORDER BY, so every price of the
      // type is returned in database order.
      String sql = "select CSEP.CUSTOMERSERVICEEVENTPRICE_ID, CSEP.PRICE, CSEP.STARTDATE, CSEP.TIMESTAMP, CSEP.SYSTEMUSER_ID" +
              " from CUSTOMERSERVICEEVENTPRICE CSEP\n" +
              " where CSEP.TYPE = ?\n" +
              "   and CSEP.CUSTOMER_ID = ?\n";
      statement = connection.prepareStatement(sql);
      int index = 1;
      statement.setInt(index++, eventType);
      statement.setLong(index, customerId);
      resultSet = statement.executeQuery();
      while (resultSet.next()) {
        index = 1;
        CustomerServiceEventPrice custServiceEventPrice = new CustomerServiceEventPrice(resultSet.getLong(index++));
        // Customer and type are not selected; they are copied from the arguments that filtered the
        // rows.
        custServiceEventPrice.setCustomerID(customerId);
        custServiceEventPrice.setType(eventType);
        custServiceEventPrice.setPrice(resultSet.getDouble(index++));
        custServiceEventPrice.setStartDate(resultSet.getDate(index++));
        custServiceEventPrice.setTimestamp(resultSet.getTimestamp(index++));
        custServiceEventPrice.setSystemUserID(resultSet.getLong(index));
        customerPricesList.add(custServiceEventPrice);
      }
    } catch (Exception ex) {
      ExceptionHandlerServer.handle(ex);
    } finally {
      DbUtils.close(resultSet, statement);
    }
    return customerPricesList;
  }

  @Override
  public Map<Integer, CustomerServiceEventPrice> getAllActivePricesFromCustomerSpecificPerEventType(long customerId, Date startDate) throws ServerArchipelException {
    Map<Integer, CustomerServiceEventPrice> customerPricePerEventTypeMap = new HashMap<>();
    Connection connection = Transaction.getConnection();
    PreparedStatement statement = null;
    ResultSet resultSet = null;
    try {
      // Returns at most one price per event type, the latest started on or before startDate,
      // limited to customers with a qualifying price-list row active on that date.
      String sql = "with PRICES as\n" +
              " (select CSEP.CUSTOMERSERVICEEVENTPRICE_ID,\n" +
              "         CSEP.TYPE,\n" +
              "         CSEP.PRICE,\n" +
              "         CSEP.STARTDATE,\n" +
              "         CSEP.SYSTEMUSER_ID,\n" +
              "         CSEP.TIMESTAMP,\n" +
              "         PLC.PRIORITY,\n" +
              "         row_number() over(partition by CSEP.TYPE order by CSEP.STARTDATE desc) as ROW_NUMBER\n" +
              "    from CUSTOMERSERVICEEVENTPRICE CSEP\n" +
              "    join PRICELISTPERCUSTOMER PLC\n" +
              "      on PLC.CUSTOMER_ID = CSEP.CUSTOMER_ID\n" +
              "   where CSEP.CUSTOMER_ID = ?\n" +
              "     and CSEP.STARTDATE <= ?\n" +
              "     and PLC.DATEACTIVE <= ?\n" +
              "     and PLC.DATEINACTIVE >= ?\n" +
              "     and PLC.PRICETYPE = 16\n" +
              "     and PLC.GENERALPRICELIST_ID is null)\n" +
              " select P.CUSTOMERSERVICEEVENTPRICE_ID,\n" +
              "       P.TYPE,\n" +
              "       P.PRICE,\n" +
              "       P.STARTDATE,\n" +
              "       P.SYSTEMUSER_ID,\n" +
              "       P.TIMESTAMP,\n" +
              "       P.PRIORITY\n" +
              "  from PRICES P\n" +
              " where P.ROW_NUMBER = 1";
      statement = connection.prepareStatement(sql);
      int index = 1;
      statement.setLong(index++, customerId);
      statement.setDate(index++, startDate);
      statement.setDate(index++, startDate);
      // The same date fills the price start check and both ends of the price-list active window.
      statement.setDate(index, startDate);
      resultSet = statement.executeQuery();
      while (resultSet.next()) {
        index = 1;
        CustomerServiceEventPrice customerPrice = new CustomerServiceEventPrice(resultSet.getLong(index++));
        customerPrice.setType(resultSet.getInt(index++));
        customerPrice.setPrice(resultSet.getDouble(index++));
        customerPrice.setStartDate(resultSet.getDate(index++));
        customerPrice.setSystemUserID(resultSet.getLong(index++));
        customerPrice.setTimestamp(resultSet.getTimestamp(index++));
        customerPrice.setPriority(resultSet.getInt(index));
        // ROW_NUMBER is unique within each TYPE partition, so each type appears once and put never
        // replaces an earlier entry. Customer ID is not set on these objects.
        customerPricePerEventTypeMap.put(customerPrice.getType(), customerPrice);
      }
    } catch (Exception ex) {
      ExceptionHandlerServer.handle(ex);
    } finally {
      DbUtils.close(resultSet, statement);
    }
    return customerPricePerEventTypeMap;
  }

  @Override
  public CustomerServiceEventPrice getActivePriceFromCustomerSpecific(long customerId, int eventType, Date startDate) throws ServerArchipelException {
    CustomerServiceEventPrice custServiceEventPrice = null;
    Connection connection = Transaction.getConnection();
    PreparedStatement statement = null;
    ResultSet resultSet = null;
    try {
      // Same filters as the map query but for one type: it orders by start date descending and
      // keeps the first row, giving the newest price already started on startDate.
      String sql = "select CSEP.CUSTOMERSERVICEEVENTPRICE_ID,\n" +
              "       CSEP.PRICE,\n" +
              "       CSEP.STARTDATE,\n" +
              "       PLC.PRIORITY,\n" +
              "       CSEP.SYSTEMUSER_ID,\n" +
              "       CSEP.TIMESTAMP\n" +
              "  from CUSTOMERSERVICEEVENTPRICE CSEP\n" +
              "  join PRICELISTPERCUSTOMER PLC\n" +
              "    on PLC.CUSTOMER_ID = CSEP.CUSTOMER_ID\n" +
              " where CSEP.TYPE = ?\n" +
              "   and CSEP.CUSTOMER_ID = ?\n" +
              "   and CSEP.STARTDATE <= ?\n" +
              "   and PLC.DATEACTIVE <= ?\n" +
              "   and PLC.DATEINACTIVE >= ?\n" +
              "   and PLC.PRICETYPE = 16\n" +
              "   and PLC.GENERALPRICELIST_ID is null" +
              "  order by CSEP.STARTDATE desc\n fetch first row only\n";
      statement = connection.prepareStatement(sql);
      int index = 1;
      statement.setInt(index++, eventType);
      statement.setLong(index++, customerId);
      statement.setDate(index++, startDate);
      statement.setDate(index++, startDate);
      statement.setDate(index, startDate);
      resultSet = statement.executeQuery();
      // Returns null when no price qualifies. The result carries no type or customer ID because
      // neither is selected.
      if (resultSet.next()) {
        index = 1;
        custServiceEventPrice = new CustomerServiceEventPrice(resultSet.getLong(index++));
        custServiceEventPrice.setPrice(resultSet.getDouble(index++));
        custServiceEventPrice.setStartDate(resultSet.getDate(index++));
        custServiceEventPrice.setPriority(resultSet.getInt(index++));
        custServiceEventPrice.setSystemUserID(resultSet.getLong(index++));
        custServiceEventPrice.setTimestamp(resultSet.getTimestamp(index));
      }
    } catch (Exception ex) {
      ExceptionHandlerServer.handle(ex);
    } finally {
      DbUtils.close(resultSet, statement);
    }
    return custServiceEventPrice;
  }

}
