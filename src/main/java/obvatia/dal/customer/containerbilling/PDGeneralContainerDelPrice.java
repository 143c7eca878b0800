/*
 * Stores general container delivery prices, each a price and start date for one container type
 * within a general price list, and reads them back three ways: per price list, as one record, and
 * per customer through PRICELISTPERCUSTOMER. Writes use the insert and update statements given to
 * the parent class in the constructor, and createOrStore fills them, so its bind order must match
 * that SQL text. Reads open statements on the current Transaction connection and map columns by a
 * running index. Any exception goes to ExceptionHandlerServer, and the finally blocks close the
 * result set and statement.
 */
package obvatia.dal.customer.containerbilling;

import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.GeneralPriceList;
import obvatia.bl.customer.containerbilling.GeneralContainerDelPrice;
import obvatia.bl.customer.containerbilling.GeneralContainerPrice;
import obvatia.bl.delivery.ContainerType;
import obvatia.dal.DbUtils;
import obvatia.dal.PDPOChild;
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
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Spring repository bean that builds its write statements and single-record select once, in the
 * constructor.
 */
@Repository
public final class PDGeneralContainerDelPrice
    extends PDPOChild<GeneralContainerDelPrice> implements IPDGeneralContainerDelPrice {

  public PDGeneralContainerDelPrice() {
    super(getSQLInsert(), getSQLUpdate(), getSQLDelete());
    // LOAD gets the same text that load() builds again for itself.
    LOAD = getSQLSelectOneRecord();
  }

  @Override
  public List<GeneralContainerDelPrice> loadAll(long parentID, SelectionCriteria sc)
    throws ServerArchipelException {
    // The criteria are turned into an extra AND filter inside getInfoCollection.
    return getInfoCollection(parentID, sc);
  }

  @Override
  public List<GeneralContainerDelPrice> loadAll(long parentID)
    throws ServerArchipelException {
    // Passes null criteria, so only the price list ID restricts the rows that getSQLWhere lets
    // through.
    return getInfoCollection(parentID, null);
  }

  /**
   * Return all container delivery prices of a general price list,
   * with selection criteria.
   */
  private List<GeneralContainerDelPrice> getInfoCollection(long generalPriceListID,
      SelectionCriteria sc)
    throws ServerArchipelException {
    Connection con = Transaction.getConnection();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    ArrayList<GeneralContainerDelPrice> al = new ArrayList<>();

    try {
      // The CASE column is 1 when this row's start date equals the latest start date not after
      // sysdate for the same container type and price list. With rows starting the first of last
      // month, this month and next month, only this month's row gets 1. Two rows sharing that date
      // would both get 1.
      String sqlStatement = "select GCDELP.GENERALCONTAINERDELPRICE_ID,\n" +
          "       GCDELP.GENERALPRICELIST_ID,\n" +
          "       GCDELP.CONTAINERTYPE_ID,\n" +
          "       CONTAINERTYPE.CODE,\n" +
          getCFsDescriptionSubSelect("CONTAINERTYPE.CONTAINERTYPE_ID", "CONTAINERTYPE") +
          ",        GCDELP.PRICE,\n" +
          "       GCDELP.STARTDATE,\n" +
          "       case GCDELP.STARTDATE\n" +
          "         when (select max(GPS.STARTDATE)\n" +
          "             from GENERALCONTAINERDELPRICE GPS\n" +
          "            where GPS.STARTDATE <= sysdate\n" +
          "              and GPS.CONTAINERTYPE_ID = CONTAINERTYPE.CONTAINERTYPE_ID\n" +
          "              and GPS.GENERALPRICELIST_ID = GCDELP.GENERALPRICELIST_ID) then\n" +
          "          1\n" +
          "         else\n" +
          "          0\n" +
          "       end,\n" +
          "       GCDELP.SYSTEMUSER_ID,\n" +
          "       GCDELP.TIMESTAMP\n" +
          "  from GENERALCONTAINERDELPRICE GCDELP\n" +
          "  join CONTAINERTYPE\n" +
          "    on GCDELP.CONTAINERTYPE_ID = CONTAINERTYPE.CONTAINERTYPE_ID\n" +
          " where GCDELP.GENERALPRICELIST_ID = ?";
      // The criteria are joined with AND after the price list filter, so they can only narrow the
      // result.
      String sqlWhere = getSQLWhere(sc);
      if (sqlWhere != null) {
        sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
      }
      // Groups by container code, and within each code puts the newest start date first.
      sqlStatement = sqlStatement + " order by CONTAINERTYPE.CODE asc, GCDELP.STARTDATE desc";
      stmt = con.prepareStatement(sqlStatement);
      int index = 1;
      // The language ID is bound first because the description subselect comes before the WHERE
      // placeholder in the SQL text. The price list ID is bound second, so doBindVariables starts
      // at index 3.
      stmt.setLong(index++, getSession().getCurrentLanguage().getID());
      stmt.setLong(index++, generalPriceListID);
      if (sqlWhere != null) {
        doBindVariables(index, stmt, sc);
      }
      rs = stmt.executeQuery();
      while (rs.next()) {
        // The index restarts at 1 for columns. Ten columns are read in SELECT order, and the last
        // one uses the index without incrementing it.
        index = 1;
        GeneralContainerDelPrice generalContainerDelPrice =
            new GeneralContainerDelPrice(rs.getLong(index++));
        generalContainerDelPrice.setGeneralPriceList(new GeneralPriceList(rs.getLong(index++)));
        generalContainerDelPrice.setContainerType(new ContainerType(rs.getLong(index++)));
        generalContainerDelPrice.getContainerType().setCode(rs.getString(index++));
        // The description from the subselect is attached in the session's current language.
        generalContainerDelPrice.getContainerType().addDescription(
            new DescriptionObject('U', getSession().getCurrentLanguage(), rs.getString(index++)));
        generalContainerDelPrice.setPrice(rs.getDouble(index++));
        generalContainerDelPrice.setStartDate(rs.getDate(index++));
        // Converts the CASE result into a boolean marking the price currently in force.
        generalContainerDelPrice.setLastActiveDefinedPrice(rs.getInt(index++) == 1);
        generalContainerDelPrice.setSystemUserID(rs.getLong(index++));
        generalContainerDelPrice.setTimestamp(rs.getTimestamp(index));
        al.add(generalContainerDelPrice);
      }
    }
    catch (Exception e) {
      // If handle returns without throwing, the caller gets the rows collected so far.
      ExceptionHandlerServer.handle(e);
    }
    finally {
      // Restituisci oggetti alla connection pool
      DbUtils.close(rs, stmt);
    }
    return al;
  }

  /**
   * Load an existing object
   * Throws ServerArchipelException
   */
  @Override
  public void load(GeneralContainerDelPrice generalContainerDelPrice)
    throws ServerArchipelException {
    int index = 1;
    Connection con = Transaction.getConnection();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try {
      String sqlStatement = getSQLSelectOneRecord();
      stmt = con.prepareStatement(sqlStatement);
      // After the ID is bound, index is 2. Reading therefore starts at column 2
      // (GENERALPRICELIST_ID) and skips the ID the object already has.
      index = 1; // jdbc field index counter
      stmt.setLong(index++, generalContainerDelPrice.getID());
      rs = stmt.executeQuery();
      if (rs.next()) {
        generalContainerDelPrice.setGeneralPriceList(new GeneralPriceList(rs.getLong(index++)));
        generalContainerDelPrice.setContainerType(new ContainerType(rs.getLong(index++)));
        generalContainerDelPrice.setPrice(rs.getDouble(index++));
        generalContainerDelPrice.setStartDate(rs.getDate(index++));
        generalContainerDelPrice.setSystemUserID(rs.getLong(index++));
        generalContainerDelPrice.setTimestamp(rs.getTimestamp(index));
      }
      else {
        // A missing row becomes an SQLException with the NO_DATA_FOUND code, which the catch below
        // passes to the handler.
        throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
      }
      // Runs only when a row was found. It passes the container type, created here with just its
      // ID, to genericLoadInfo.
      genericLoadInfo(generalContainerDelPrice.getContainerType());
    }
    catch (Exception e) {
      ExceptionHandlerServer.handle(e);
    }
    finally {
      // Restituisci oggetti alla connection pool
      DbUtils.close(rs, stmt);
    }
  }

  /**
   * This method create a new object and store in DB.
   */
  @Override
  public long create(PreparedStatement stmt,
      GeneralContainerDelPrice generalContainerDelPrice, long sysUserID) throws Exception {
    // The parent ID is taken from the object's own price list, so that price list must be set.
    return create(stmt, generalContainerDelPrice.getGeneralPriceList().getID(),
        generalContainerDelPrice, sysUserID);
  }

  @Override
  public long create(PreparedStatement stmt,
      long parentID, GeneralContainerDelPrice generalContainerDelPrice, long sysUserID)
    throws SQLException {
    // true selects the insert path: a new ID is fetched and bound first.
    return createOrStore(stmt, parentID, generalContainerDelPrice, sysUserID, true);
  }

  @Override
  public void store(PreparedStatement stmt, GeneralContainerDelPrice generalContainerDelPrice,
      long sysUserID) throws Exception {
    store(stmt, generalContainerDelPrice.getGeneralPriceList().getID(), generalContainerDelPrice,
        sysUserID);
  }

  @Override
  public void store(PreparedStatement stmt, long parentID,
      final GeneralContainerDelPrice generalContainerDelPrice, long sysUserID)
      throws SQLException {
    // false selects the update path: the ID is bound last, for the WHERE clause.
    createOrStore(stmt, parentID, generalContainerDelPrice, sysUserID, false);
  }

  /**
   * This method creates a new object or updates an existing one in DB.
   */
  public long createOrStore(PreparedStatement stmt,
      long parentID, final GeneralContainerDelPrice generalContainerDelPrice, long sysUserID,
      boolean createOperation) throws SQLException {
    // On update id stays 0, so only create returns a useful value.
    long id = 0;
    int index = 1;
    if (createOperation) {
      try {
        id = getTableNextID("GENERALCONTAINERDELPRICE");
      }
      catch (Exception ex) {
        // Any failure to get the next ID becomes an SQLException carrying the localized message.
        throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
      }
      // The new ID is written back into the object before the insert runs, so the caller can read
      // it from the object too.
      generalContainerDelPrice.setID(id);
      // Insert binds run 1 to 7 with the ID at 1. Update binds put the parent at 1, the timestamp
      // at 6 and the ID at 7.
      stmt.setLong(index++, generalContainerDelPrice.getID());
    }
    stmt.setLong(index++, parentID);
    stmt.setLong(index++, generalContainerDelPrice.getContainerType().getID());
    stmt.setDouble(index++, generalContainerDelPrice.getPrice());
    stmt.setDate(index++, generalContainerDelPrice.getStartDate());
    stmt.setLong(index++, sysUserID);
    // The stored timestamp is the current system time, not the object's timestamp.
    stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
    if (!createOperation) {
      stmt.setLong(index, generalContainerDelPrice.getID());
    }
    int rows = stmt.executeUpdate();
    // An update that matches no row is reported as NO_DATA_FOUND; the insert row count is not
    // checked.
    if (!createOperation && rows == 0) {
      throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
    }
    return id;
  }

  @Override
  public GeneralContainerDelPrice getActiveContainerDelPriceFromGeneralPriceList(long customerID,
      long containerTypeID, Date startDate) throws ServerArchipelException {
    GeneralContainerDelPrice generalContainerDelPrice = null;
    Connection con = Transaction.getConnection();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try {
      // Finds the one price that applies to a customer on a date. It considers only price lists
      // assigned to the customer on that date and flagged ACTIVE = 'Y', and only prices whose
      // start is not after the date. Sorting by priority ascending, then newest start, puts the
      // winner first. For example, with list A at priority 1 and list B at priority 2, A's latest
      // qualifying price wins even if B has a newer one.
      String sqlStatement = "select GCDELP.GENERALCONTAINERDELPRICE_ID,\n" +
          "\t\t\t\tGCDELP.GENERALPRICELIST_ID,\n" +
          "\t\t\t\tGCDELP.PRICE,\n" +
          "\t\t\t\tGCDELP.STARTDATE,\n" +
          "\t\t\t\tPLC.PRIORITY, \n" +
          "       GCDELP.SYSTEMUSER_ID,\n" +
          "       GCDELP.TIMESTAMP,\n" +
          "       GPL.CODE,\n" +
          "       GPL.DESCRIPTION\n" +
          "  from GENERALCONTAINERDELPRICE GCDELP\n" +
          "  join GENERALPRICELIST GPL\n" +
          "    on GCDELP.GENERALPRICELIST_ID = GPL.GENERALPRICELIST_ID\n" +
          "  join PRICELISTPERCUSTOMER PLC\n" +
          "    on PLC.GENERALPRICELIST_ID = GPL.GENERALPRICELIST_ID\n" +
          " where PLC.CUSTOMER_ID = ?\n" +
          "   and GCDELP.CONTAINERTYPE_ID = ?\n" +
          "   and GCDELP.STARTDATE <= ?\n" +
          "\t\tand PLC.DATEACTIVE <= ?\n" +
          "\t\tand PLC.DATEINACTIVE >= ?\n" +
          "\t\tand GPL.ACTIVE = 'Y'\n" +
          "order by PLC.PRIORITY, GCDELP.STARTDATE desc";
      stmt = con.prepareStatement(sqlStatement);
      int index = 1;
      stmt.setLong(index++, customerID);
      stmt.setLong(index++, containerTypeID);
      // The same date is bound three times: for the price start, the assignment start and the
      // assignment end, which is inclusive here.
      stmt.setDate(index++, startDate);
      stmt.setDate(index++, startDate);
      stmt.setDate(index, startDate);
      rs = stmt.executeQuery();
      // Only the first row is used. The method returns null when nothing qualifies.
      if (rs.next()) {
        index = 1;
        generalContainerDelPrice = new GeneralContainerDelPrice(rs.getLong(index++));
        generalContainerDelPrice.setGeneralPriceList(new GeneralPriceList(rs.getLong(index++)));
        generalContainerDelPrice.setPrice(rs.getDouble(index++));
        generalContainerDelPrice.setStartDate(rs.getDate(index++));
        generalContainerDelPrice.setPriority(rs.getInt(index++));
        generalContainerDelPrice.setSystemUserID(rs.getLong(index++));
        generalContainerDelPrice.setTimestamp(rs.getTimestamp(index++));
        generalContainerDelPrice.getGeneralPriceList().setCode(rs.getString(index++));
        generalContainerDelPrice.getGeneralPriceList().setDescription(rs.getString(index));
        // The container type is built from the argument because the query does not select it.
        generalContainerDelPrice.setContainerType(new ContainerType(containerTypeID));
      }
    }
    catch (Exception e) {
      ExceptionHandlerServer.handle(e);
    }
    finally {
      // Restituisci oggetti alla connection pool
      DbUtils.close(rs, stmt);
    }
    return generalContainerDelPrice;
  }

  /**
   * Return customer general container delivery prices
   *
   * @param customerID - the customer ID
   * @param showOnlyActive - whether only the active prices or all prices should be returned
   */
  @Override
  public List<GeneralContainerPrice> getGeneralContainerDeliveryPricesForCustomer(long customerID,
      boolean showOnlyActive) throws ServerArchipelException {
    Connection con = Transaction.getConnection();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    List<GeneralContainerPrice> result = new ArrayList<>();
    try {
      String sqlStatement = getSQLGeneralContainerDelPricesForCustomer(showOnlyActive);
      int index = 1;
      stmt = con.prepareStatement(sqlStatement);
      // The language bind comes first because the description subselect precedes the customer
      // placeholder.
      stmt.setLong(index++, getSession().getCurrentLanguage().getID());
      // Binds the customer at 2 without incrementing the index. The loop's ++index then binds
      // today's date at 3, 4 and 5.
      stmt.setLong(index, customerID);
      if (showOnlyActive) {
        for (int i = 0; i < 3; i++) {
          stmt.setDate(++index, java.sql.Date.valueOf(LocalDate.now()));
        }
      }
      rs = stmt.executeQuery();
      // Thirteen columns are read. The all-prices query also returns ROW_NUMBER as a fourteenth
      // column, which is left unread.
      while (rs.next()) {
        index = 1;
        GeneralContainerDelPrice generalContainerDelPrice =
            new GeneralContainerDelPrice(rs.getLong(index++));
        generalContainerDelPrice.setPrice(rs.getDouble(index++));
        generalContainerDelPrice.setStartDate(rs.getDate(index++));
        generalContainerDelPrice.setSystemUserID(rs.getLong(index++));
        generalContainerDelPrice.setTimestamp(rs.getTimestamp(index++));
        ContainerType containerType = new ContainerType(rs.getLong(index++));
        containerType.setCode(rs.getString(index++));
        containerType.addDescription(
            new DescriptionObject('U', getSession().getCurrentLanguage(), rs.getString(index++)));
        generalContainerDelPrice.setContainerType(containerType);
        GeneralPriceList gpl = new GeneralPriceList(rs.getLong(index++));
        gpl.setCode(rs.getString(index++));
        gpl.setDescription(rs.getString(index++));
        generalContainerDelPrice.setGeneralPriceList(gpl);
        generalContainerDelPrice.setPriority(rs.getInt(index++));
        // The end date is the customer assignment's DATEINACTIVE, not a property of the price row
        // itself.
        generalContainerDelPrice.setEndDate(rs.getDate(index));
        result.add(generalContainerDelPrice);
      }
    }
    catch (Exception e) {
      ExceptionHandlerServer.handle(e);
    }
    finally {
      // Return the objects to the connection pool
      DbUtils.close(rs, stmt);
    }
    return result;
  }

  /**
   * Without showOnlyActive, the base query returns every price of every list assigned to the
   * customer, with no date filter and no ORDER BY. With it, the rows are filtered to today and
   * wrapped in a CTE that keeps ROW_NUMBER = 1. That leaves one price per container type, chosen
   * by lowest priority and then newest start. The assignment end here is compared with a strict >,
   * unlike the >= in the single lookup.
   */
  private String getSQLGeneralContainerDelPricesForCustomer(boolean showOnlyActive) {
    String sqlStatement = " select GCDELP.GENERALCONTAINERDELPRICE_ID,\n" +
        "       GCDELP.PRICE,\n" +
        "       GCDELP.STARTDATE,\n" +
        "       GCDELP.SYSTEMUSER_ID,\n" +
        "       GCDELP.TIMESTAMP,\n" +
        "       CT.CONTAINERTYPE_ID,\n" +
        "       CT.CODE as CONTAINERTYPECODE,\n" +
        getCFsDescriptionSubSelect("CT.CONTAINERTYPE_ID", "CONTAINERTYPE") +
        " as CONTAINERTYPEDESC, \n" +
        "       GPL.GENERALPRICELIST_ID,\n" +
        "       GPL.CODE,\n" +
        "       GPL.DESCRIPTION,\n" +
        "       PLC.PRIORITY,\n" +
        "       PLC.DATEINACTIVE,\n" +
        "       ROW_NUMBER() OVER(partition by CT.CONTAINERTYPE_ID order by PLC.PRIORITY, GCDELP.STARTDATE desc) as ROW_NUMBER\n" +
        "  from GENERALCONTAINERDELPRICE GCDELP\n" +
        "  join GENERALPRICELIST GPL\n" +
        "    on GCDELP.GENERALPRICELIST_ID = GPL.GENERALPRICELIST_ID\n" +
        "  join PRICELISTPERCUSTOMER PLC\n" +
        "    on PLC.GENERALPRICELIST_ID = GPL.GENERALPRICELIST_ID\n" +
        "  join CONTAINERTYPE CT\n" +
        "    on GCDELP.CONTAINERTYPE_ID = CT.CONTAINERTYPE_ID\n" +
        " where PLC.CUSTOMER_ID = ?\n";
    if (showOnlyActive) {
      return
          "with CONTAINERDELPRICES as (" + sqlStatement +
              "   and GCDELP.STARTDATE <= ?\n" +
              "   and PLC.DATEACTIVE <= ?\n" +
              "   and PLC.DATEINACTIVE > ?)\n" +
              " select CDP.GENERALCONTAINERDELPRICE_ID,\n" +
              "       CDP.PRICE,\n" +
              "       CDP.STARTDATE,\n" +
              "       CDP.SYSTEMUSER_ID,\n" +
              "       CDP.TIMESTAMP,\n" +
              "       CDP.CONTAINERTYPE_ID,\n" +
              "       CDP.CONTAINERTYPECODE,\n" +
              "       CDP.CONTAINERTYPEDESC,\n" +
              "       CDP.GENERALPRICELIST_ID,\n" +
              "       CDP.CODE,\n" +
              "       CDP.DESCRIPTION,\n" +
              "       CDP.PRIORITY,\n" +
              "       CDP.DATEINACTIVE\n" +
              "  from CONTAINERDELPRICES CDP\n" +
              " where CDP.ROW_NUMBER = 1";
    }
    else {
      return sqlStatement;
    }
  }

  @Override
  public long getParentID(PersistentObject po) {
    GeneralContainerDelPrice generalContainerDelPrice = (GeneralContainerDelPrice) po;
    // The parent of each price is its general price list.
    return generalContainerDelPrice.getGeneralPriceList().getID();
  }

  @Override
  public String getErrorMessage(PersistentObject po) {
    GeneralContainerDelPrice generalContainerDelPrice = (GeneralContainerDelPrice) po;
    return generalContainerDelPrice.toString();
  }

  /**
   * Maps criteria property names to columns using the aliases of getInfoCollection's query, so the
   * result is valid only there. Any other name throws IllegalArgumentException.
   */
  @Override
  public String getDBColumnByProperty(String property) {
    if (property.equals("CODE")) {
      return "CONTAINERTYPE.CODE";
    }
    else if (property.equals("PRICE")) {
      return "GCDELP.PRICE";
    }
    else if (property.equals("STARTDATE")) {
      return "GCDELP.STARTDATE";
    }
    else {
      throw new IllegalArgumentException("Wrong property : " + property);
    }
  }

  /**
   * SQL Statement for load
   */
  private static String getSQLSelectOneRecord() {
    // The column order is the order that load() reads, starting from column 2.
    return
        " select GENERALCONTAINERDELPRICE_ID, GENERALPRICELIST_ID, CONTAINERTYPE_ID, PRICE, STARTDATE, SYSTEMUSER_ID, TIMESTAMP" +
            "  from GENERALCONTAINERDELPRICE " +
            " where GENERALCONTAINERDELPRICE_ID = ? ";
  }

  /**
   * SQL Statement for insert
   */
  private static String getSQLInsert() {
    // Seven columns are listed, in the order that createOrStore binds them on the insert path.
    return " insert into GENERALCONTAINERDELPRICE " +
        " (GENERALCONTAINERDELPRICE_ID, GENERALPRICELIST_ID, CONTAINERTYPE_ID, PRICE, STARTDATE, SYSTEMUSER_ID, TIMESTAMP )" +
        " values ( " + getParams(7) + " )";
  }

  /**
   * SQL Statement for update
   */
  private static String getSQLUpdate() {
    // The SET order plus the trailing ID is the order that createOrStore binds on the update path.
    return " update GENERALCONTAINERDELPRICE " +
        " set  GENERALPRICELIST_ID = ?, CONTAINERTYPE_ID = ?, PRICE = ?, STARTDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ?" +
        " where GENERALCONTAINERDELPRICE_ID = ? ";
  }

  /**
   * SQL Statement for delete
   */
  private static String getSQLDelete() {
    // Deletes a single price by its ID.
    return " delete from GENERALCONTAINERDELPRICE " +
        " where GENERALCONTAINERDELPRICE_ID = ? ";
  }

}
