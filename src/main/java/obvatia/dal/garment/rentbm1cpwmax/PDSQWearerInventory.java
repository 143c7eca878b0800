/*
 * Reads and writes status-quo wearer inventory rows: snapshots of each wearer's garment stock
 * (changes per week, maximum and circulating inventory) tied to a status-quo header. The usual
 * persistence-delegate path has the constructor prepare the CREATE, STORE, REMOVE, LOAD and lock
 * statements, which loadInfo and createOrStore then bind. Batch methods build their own SQL.
 * createOrStoreSQWI fills a header's snapshot from live wearer inventory with one merge.
 * writeLogSQWearerInventory totals a snapshot for logging, and the two getLinesToInvoice methods
 * group snapshot rows into invoice lines per cost center, product, size, finishing method and
 * week. Every column list here follows the order of getFields, and each binding step relies on
 * that order.
 */
package obvatia.dal.garment.rentbm1cpwmax;

import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.rentbm1cpwmax.SQWearerInventoryForInvoiceDTO;
import obvatia.bl.garment.SQWearerInventory;
import obvatia.bl.garment.StatusQuoHeader;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.invgen.line.rent.rentbm1cpwmax.SQWearerInventoryRetrievalDTO;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSStringUtils;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * This class is a Persistence Delegate for SQWearerInventory object.
 */
@Repository
public final class PDSQWearerInventory extends PersistenceDelegate<SQWearerInventory> implements IPDSQWearerInventory {
  
    /**
     * Read only by shouldCheckInvoiceBusinessUnit, for the CHECKINVOICEBUSINESSUNIT setting.
     */
    private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;
  
    /**
     * Constructor.
     */
    public PDSQWearerInventory() {
        super();
        // The 14 placeholders match the 14 columns of getFields, and createOrStore binds them in
        // that order when it creates a row.
        CREATE = " insert into SQWEARERINVENTORY SQWI ("
                + getFields() + " )  values ( " + getParams(14) + " )";
        // The update binds 13 set columns and then the ID in the where clause, which is again 14
        // parameters.
        STORE = getSQLUpdate();
        REMOVE = " delete from SQWEARERINVENTORY where SQWEARERINVENTORY_ID = ? ";
        LOAD = getSQLSelectOneRecord();
        // Locks the row and reads its last user and timestamp.
        LOCK_AND_GET_UPD_INFO = " select SYSTEMUSER_ID, TIMESTAMP from SQWEARERINVENTORY where SQWEARERINVENTORY_ID = ? for update ";
    }
    
    @Override
    public ArrayList<SQWearerInventory> getCollection(SelectionCriteria sc) throws ServerArchipelException {
        // The connection belongs to the current transaction, so only the statement and result set
        // are closed here.
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList<SQWearerInventory> al = null;
        try {
            // The base query ends in "where 0 = 0", so any filter can be appended with a plain
            // AND.
            String sqlStatement = getSQLSelectAll();
            String sqlWhere = getSQLWhere(sc);
            if (sqlWhere != null) {
                sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
            }
            stmt = con.prepareStatement(sqlStatement);
            // Binding is skipped when there is no filter, because the statement then has no
            // placeholders.
            if (sqlWhere != null) {
                doBindVariables(stmt, sc);
            }
            rs = stmt.executeQuery();
            // The fetch size is only a sizing hint; the list grows as rows are added.
            al = new ArrayList<SQWearerInventory>(rs.getFetchSize());
            while (rs.next()) {
                // Columns are read in the select order of getSQLSelectAll, starting with the ID.
                // Linked entities are created holding only their IDs, not loaded.
                int index = 1;
                SQWearerInventory sqwearerinventory = new SQWearerInventory(rs.getLong(index++));
                sqwearerinventory.setStatusQuoHeader(new StatusQuoHeader(rs.getLong(index++)));
                sqwearerinventory.setCustomer(new Customer(rs.getLong(index++)));
                sqwearerinventory.setWearerEmployment(new WearerEmployment(rs.getLong(index++)));
                sqwearerinventory.setProduct(new Product(rs.getLong(index++)));
                sqwearerinventory.setSizeDefinition(new SizeDefinition(rs.getLong(index++)));
                sqwearerinventory.setFinishingMethod(new FinishingMethod(rs.getLong(index++)));
                sqwearerinventory.setChangesPerWeek(rs.getInt(index++));
                sqwearerinventory.setMaxInventory(rs.getInt(index++));
                sqwearerinventory.setCircInventory(rs.getInt(index++));
                // Any value other than "Y", including null, counts as not expired.
                sqwearerinventory.setExpiredYN("Y".equals(rs.getString(index++)));
                sqwearerinventory.setDistributionPoint(new DistributionPoint(rs.getLong(index++)));
                sqwearerinventory.setSystemUserID(rs.getLong(index++));
                // The last column is read with the plain index, because no column follows it.
                sqwearerinventory.setTimestamp(rs.getTimestamp(index));
                al.add(sqwearerinventory);
            }
        } catch (Exception e) {
            // If the handler returns instead of throwing, the caller gets the list as built so
            // far, or null if the failure came before the query ran.
            ExceptionHandlerServer.handle(e);
            return al;
        } finally {
            // Close used db resources
            DbUtils.close(rs, stmt);
        }
        return al;
    }
    
    /**
     * Method load info from database according to criteria.
     * 
     * @param stmt
     *            The PreparedStatement object to be executed.
     * @param sqwearerinventory
     *            the object to load information to.
     * @exception SQLException
     *                when error occurs.
     */
    @Override
    public void loadInfo(PreparedStatement stmt, SQWearerInventory sqwearerinventory) throws SQLException {
        // The ID at column 1 is not read back, because the object already carries it and it was
        // bound as the only parameter.
        int index = 1;

        ResultSet rs = null;
        try {
            stmt.setLong(1, sqwearerinventory.getID());
            rs = stmt.executeQuery();
            if (rs.next()) {
                index = 2;
                sqwearerinventory.setStatusQuoHeader(new StatusQuoHeader(rs.getLong(index++)));
                sqwearerinventory.setCustomer(new Customer(rs.getLong(index++)));
                sqwearerinventory.setWearerEmployment(new WearerEmployment(rs.getLong(index++)));
                sqwearerinventory.setProduct(new Product(rs.getLong(index++)));
                sqwearerinventory.setSizeDefinition(new SizeDefinition(rs.getLong(index++)));
                sqwearerinventory.setFinishingMethod(new FinishingMethod(rs.getLong(index++)));
                sqwearerinventory.setChangesPerWeek(rs.getInt(index++));
                sqwearerinventory.setMaxInventory(rs.getInt(index++));
                sqwearerinventory.setCircInventory(rs.getInt(index++));
                sqwearerinventory.setExpiredYN("Y".equals(rs.getString(index++)));
                sqwearerinventory.setDistributionPoint(new DistributionPoint(rs.getLong(index++)));
                sqwearerinventory.setSystemUserID(rs.getLong(index++));
                sqwearerinventory.setTimestamp(rs.getTimestamp(index));
              } else {
                // An empty result is reported as NO_DATA_FOUND so the caller can tell a missing
                // row from other SQL errors.
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            }
        } finally {
            // Close used db resources
            DbUtils.close(rs);
        }
    }
    
    /**
     * Creates and updates share one binding sequence because both statements list the same 13 data
     * columns in the same order. A create binds a newly drawn ID first, at position 1, which makes
     * it 14 parameters. An update binds the ID last, after the 13 columns, for its where clause.
     * Every linked object must be set, since its ID is read without a null check. The method
     * returns the new ID for a create and 0 for an update.
     */
    public long createOrStore(PreparedStatement stmt, SQWearerInventory sqwearerinventory, long sysUserID, boolean createOperation) throws SQLException {
        long id = 0;
        int index = 1;
        if (createOperation) {
            try {
                // Any failure to draw the next ID is rethrown as an SQLException carrying the
                // bundle message, so callers only deal with SQL errors.
                id = getTableNextID("SQWEARERINVENTORY");
            } catch (Exception ex) {
                throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
            }
            // The ID is written into the object before the insert, so the caller's object already
            // holds it.
            sqwearerinventory.setID(id);
            stmt.setLong(index++, sqwearerinventory.getID());
        }
        stmt.setLong(index++, sqwearerinventory.getStatusQuoHeader().getID());
        stmt.setLong(index++, sqwearerinventory.getCustomer().getID());
        stmt.setLong(index++, sqwearerinventory.getWearerEmployment().getID());
        stmt.setLong(index++, sqwearerinventory.getProduct().getID());
        stmt.setLong(index++, sqwearerinventory.getSizeDefinition().getID());
        stmt.setLong(index++, sqwearerinventory.getFinishingMethod().getID());
        stmt.setInt(index++, sqwearerinventory.getChangesPerWeek());
        stmt.setInt(index++, sqwearerinventory.getMaxInventory());
        stmt.setInt(index++, sqwearerinventory.getCircInventory());
        stmt.setString(index++, sqwearerinventory.isExpiredYN() ? "Y" : "N");
        stmt.setLong(index++, sqwearerinventory.getDistributionPoint().getID());
        // The acting user and the current time are stamped on every write, and the lock statement
        // reads them back later.
        stmt.setLong(index++, sysUserID);
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
        if (!createOperation) {
            stmt.setLong(index, sqwearerinventory.getID());
        }
        int rows = stmt.executeUpdate();
        // For an update, zero affected rows means the record no longer exists. An insert that
        // affects no rows is not checked.
        if (!createOperation && rows == 0) {
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        }
        return id;
    }
    
    @Override
    public long create(PreparedStatement stmt, SQWearerInventory sqwearerinventory, long sysUserID) throws SQLException {
        return createOrStore(stmt, sqwearerinventory, sysUserID, true);
    }
    
    @Override
    public void store(PreparedStatement stmt, SQWearerInventory sqwearerinventory, long sysUserID) throws SQLException {
        createOrStore(stmt, sqwearerinventory, sysUserID, false);
    }

    /**
     * Get String with SQL command for selecting all records from 
     * database.
     * 
     * @return String with SQL query statement.
     */
    private static String getSQLSelectAll() {
        // The column order must match the reading order in getCollection. The always-true "0 = 0"
        // condition lets filters be appended with AND.
        return " select SQWEARERINVENTORY_ID, STATUSQUOHEADER_ID, CUSTOMER_LINK_ID, "
                + "WEAREREMPLOYMENT_LINK_ID, PRODUCT_LINK_ID, SIZEDEFINITION_LINK_ID, FINISHINGMETHOD_LINK_ID, "
                + "CHANGESPERWEEK, MAXINVENTORY, CIRCINVENTORY, EXPIREDYN, DISTRIBUTIONPOINT_LINK_ID, "
                + "SYSTEMUSER_ID, TIMESTAMP " + " from SQWEARERINVENTORY "
                + " where 0 = 0 ";
    }

    /**
     * Get String with SQL command for selecting ONLY one record from 
     * database.
     * 
     * @return String with SQL query statement.
     */
    private static String getSQLSelectOneRecord() {
        // Uses the same columns as the select-all query, filtered by ID. loadInfo binds that ID as
        // the only parameter.
        return " select SQWEARERINVENTORY_ID, STATUSQUOHEADER_ID, CUSTOMER_LINK_ID, "
                + "WEAREREMPLOYMENT_LINK_ID, PRODUCT_LINK_ID, SIZEDEFINITION_LINK_ID, FINISHINGMETHOD_LINK_ID, "
                + "CHANGESPERWEEK, MAXINVENTORY, CIRCINVENTORY, EXPIREDYN, DISTRIBUTIONPOINT_LINK_ID, "
                + "SYSTEMUSER_ID, TIMESTAMP " + " from SQWEARERINVENTORY "
                + " where SQWEARERINVENTORY_ID = ? ";
    }

    /**
     * Get String with SQL command for updating record in database.
     * 
     * @return String with SQL query statement.
     */
    private static String getSQLUpdate() {
        // The set-list order must stay identical to the binding order in createOrStore, with the
        // ID as the 14th parameter.
        return " update SQWEARERINVENTORY "
                + " set  STATUSQUOHEADER_ID = ?, CUSTOMER_LINK_ID = ?, WEAREREMPLOYMENT_LINK_ID = ?, "
                + "PRODUCT_LINK_ID = ?, SIZEDEFINITION_LINK_ID = ?, FINISHINGMETHOD_LINK_ID = ?, "
                + "CHANGESPERWEEK = ?, MAXINVENTORY = ?, CIRCINVENTORY = ?, EXPIREDYN = ?, "
                + "DISTRIBUTIONPOINT_LINK_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? "
                + " where SQWEARERINVENTORY_ID = ? ";
    }
    
    @SuppressWarnings("resource")
    @Override
    public void createOrStoreSQWI(StatusQuoHeader sqHeader, long customerID,
                                   ScheduledProcessLogFile logOk, ScheduledProcessLogFile logFailed) throws ServerArchipelException {
        // Runs as one merge, so the whole snapshot for a customer is inserted in a single
        // statement within the caller's transaction.
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        try {
            // The source query takes each active wearer-inventory line (active on or before the
            // status-quo date, with circulating inventory above zero) whose product group's
            // activity belongs to the customer in the header's process business unit. When
            // MAXINVENTORY is above zero, it subtracts from the circulating count the non-pool
            // unique items of that employment, product and size that carry the flag found through
            // automatic-flag row 4 and whose flag has already started. For example, circulating 5
            // with 2 such items stores 3. The merge matches on header, employment, product and
            // size, and only inserts rows that are not yet matched, so a rerun adds only missing
            // lines. EXPIREDYN becomes 'Y' when the inventory's inactive date is on or before the
            // status-quo date. A null inactive date gives 'N'.
            String sql = "merge into SQWEARERINVENTORY SQWI\n" + 
                         "using (select W.CUSTOMER_ID, WE.WEAREREMPLOYMENT_ID, WI.PRODUCT_ID, WI.SIZEDEFINITION_ID, WI.FINISHINGMETHOD_ID,\r\n"
                         + "       WI.CHANGESPERWEEK, WI.MAXINVENTORY, WI.CIRCINVENTORY - \t\t\t\t \t\t\t\t(case when WI.MAXINVENTORY > 0 "
                         + "then (select count(UIF.UNIQUEITEM_ID)\r\n"
            + "\t\t\t\t                   from UNIQUEITEMFLAG UIF\r\n"
            + "\t\t\t\t                   join UNIQUEITEM UI on UIF.UNIQUEITEM_ID = UI.UNIQUEITEM_ID\r\n"
            + "\t\t\t\t\t\t\t\t\t\t\t\t\t\tjoin UNIQUEITEMNONPOOL UIP on UIF.UNIQUEITEM_ID = UIP.UNIQUEITEM_ID\r\n"
            + "\t\t\t\t                  where UIF.FLAG_ID = (select AF.FLAG_ID from AUTOMATICFLAG AF where AF.AUTOMATICFLAG_ID = 4)\r\n"
            + "\t\t\t\t                    and UIF.STARTDATE <= sysdate\r\n"
            + "\t\t\t\t                    and UIP.WEAREREMPLOYMENT_ID = WE.WEAREREMPLOYMENT_ID\r\n"
            + "\t\t\t\t                    and UI.PRODUCT_ID = WI.PRODUCT_ID\r\n"
            + "\t\t\t\t                    and UI.SIZEDEFINITION_ID = WI.SIZEDEFINITION_ID)\r\n"
            + "\t\t\t\t \t\t\t\telse 0\r\n"
            + "\t\t\t\t \t\t\t\tend) as CIRCINVENTORY,\r\n"
            + "\t\t\t\t\tWE.DISTRIBUTIONPOINT_ID, WI.DATEINACTIVE\r\n" + 
            // Get wearer inventory
            "  from WEARERINVENTORY WI\r\n" + 
            // Get wearer employment
            "  join WEAREREMPLOYMENT WE on WI.WEAREREMPLOYMENT_ID = WE.WEAREREMPLOYMENT_ID\r\n" + 
            // Get wearer
            "  join WEARER W            on WE.WEARER_ID = W.WEARER_ID\r\n" + 
            // Get product
            "  join PRODUCT P           on P.PRODUCT_ID = WI.PRODUCT_ID\r\n" + 
            // Get product group
            "  join PRODUCTGROUP PG     on PG.PRODUCTGROUP_ID = P.PRODUCTGROUP_ID\r\n" + 
            // Get customer activity
            "  join CUSTOMERACTIVITIES CA\r\n" + 
            "                           on PG.ACTIVITY_ID = CA.ACTIVITY_ID\r\n" + 
            "                           and W.CUSTOMER_ID = CA.CUSTOMER_ID\r\n" + 
                         // Only existing records
             " where WI.DATEACTIVE <= ?\r\n" + "   and WI.CIRCINVENTORY > 0\r\n" + 
             // Get customer
             "   and CA.CUSTOMER_ID = ?\r\n" + "   and CA.PROCESSBUSINESSUNIT_ID = ?\r\n" + ""          
             + (shouldCheckInvoiceBusinessUnit() ? " and CA.INVOICEBUSINESSUNIT_ID = ?\r\n" : "") + ") WINFO\n" + 
            "on (SQWI.STATUSQUOHEADER_ID = ? and SQWI.WEAREREMPLOYMENT_LINK_ID = WINFO.WEAREREMPLOYMENT_ID "
                         + "and SQWI.PRODUCT_LINK_ID = WINFO.PRODUCT_ID and SQWI.SIZEDEFINITION_LINK_ID = WINFO.SIZEDEFINITION_ID)\n" + 
                         "when not matched then\n" + 
                         "  insert\n    (" + getFields() + ")\n" + 
                         "  values\n    (SEQ_SQWEARERINVENTORY.NEXTVAL,\n" + 
                         "     ?,\n" + 
                         "     WINFO.CUSTOMER_ID,\n" + 
                         "     WINFO.WEAREREMPLOYMENT_ID,\n" + 
                         "     WINFO.PRODUCT_ID,\n" + 
                         "     WINFO.SIZEDEFINITION_ID,\n" + 
                         "     WINFO.FINISHINGMETHOD_ID,\n" + 
                         "     WINFO.CHANGESPERWEEK,\n" + 
                         "     WINFO.MAXINVENTORY,\n" + 
                         "     WINFO.CIRCINVENTORY,\n" + 
                         "     CASE\n" + "         WHEN WINFO.DATEINACTIVE <= ? THEN\n" + "          'Y'\n" + "         ELSE\n" + 
                         "          'N'\n" + 
                         "     END,     WINFO.DISTRIBUTIONPOINT_ID,\n" + "     ?,\n" + "     ?)";
      stmt = con.prepareStatement(sql);
      // Bind order follows the placeholders as they appear in the text. These are the active date,
      // customer, process business unit and optional invoice business unit, then the header ID for
      // the match and again for the insert. After them come the status-quo date for the expiry
      // test, the user and the timestamp.
      int index = 1;
      stmt.setDate(index++, sqHeader.getStatusQuoDate());
      stmt.setLong(index++, customerID);
      stmt.setLong(index++, sqHeader.getProcessBusinessUnit().getID());
      // This must match the decision made while building the SQL. Both read the same setting, and
      // the placeholders and binds line up only if both calls return the same value.
      if (shouldCheckInvoiceBusinessUnit()) {
        stmt.setLong(index++, sqHeader.getInvoiceBusinessUnit().getID());
      }
      stmt.setLong(index++, sqHeader.getID());
      stmt.setLong(index++, sqHeader.getID());
      stmt.setDate(index++, sqHeader.getStatusQuoDate());
      stmt.setLong(index++, getSysUserID());
      stmt.setTimestamp(index, new Timestamp(System.currentTimeMillis()));
      stmt.executeUpdate();
    } catch (Exception e) {
      // The error text goes to both the success log and the failure log before the exception is
      // handled.
      logOk.addMessageLinePlusNewLine(e.getMessage(), 3);
      logFailed.addMessageLinePlusNewLine(e.getMessage(), 3);
      ExceptionHandlerServer.handle(e);
    } finally {
      DbUtils.close(stmt);
    }
  }

  /**
   * A setting that cannot be read is logged and treated as false. The invoice business unit filter
   * is then left out.
   */
  private boolean shouldCheckInvoiceBusinessUnit() {
    boolean shouldCheckInvoiceBusinessUnit = false;
    try {
      shouldCheckInvoiceBusinessUnit = systemSettingsAndModulesMgr.getBooleanSettingValue("CHECKINVOICEBUSINESSUNIT");
    } catch (Exception e) {
      shouldCheckInvoiceBusinessUnit = false;
      ExceptionHandlerServer.handleWithLogOnly(e, "");
    }
    return shouldCheckInvoiceBusinessUnit;
  }

  @SuppressWarnings("resource")
  @Override
  public Map<String, String> writeLogSQWearerInventory(long plantID, int sqType, Date sqDate) throws ServerArchipelException {
    ABSResourceBundle res = ABSResourceBundle.getBundle("SQMessages_Res");
    Connection con = Transaction.getConnection();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    // A LinkedHashMap keeps the three totals in insertion order for the log output.
    Map<String, String> logInfoMap = new LinkedHashMap<String, String>();
    try {
      // Sums changes per week, maximum and circulating inventory over every snapshot row of one
      // plant, status-quo type and date. The plant is reached through each header's process
      // business unit.
      String sql = "select sum(SQWI.CHANGESPERWEEK),\r\n" + "       sum(SQWI.MAXINVENTORY),\r\n"
                   + "       sum(SQWI.CIRCINVENTORY)\r\n" + "  from STATUSQUOHEADER SH, SQWEARERINVENTORY SQWI, BUSINESSUNIT BU\r\n"
                   + " where SH.STATUSQUOHEADER_ID = SQWI.STATUSQUOHEADER_ID\r\n"
                   + "   and SH.PROCESSBUSINESSUNIT_ID = BU.BUSINESSUNIT_ID\r\n" + "   and BU.PLANT_ID = ?\r\n"
                   + "   and SH.STATUSQUOTYPE = ?\r\n" + "   and SH.STATUSQUODATE = ?";
      stmt = con.prepareStatement(sql);
      int idx = 1;
      stmt.setLong(idx++, plantID);
      stmt.setInt(idx++, sqType);
      stmt.setDate(idx++, sqDate);
      rs = stmt.executeQuery();
      // An aggregate without group by returns one row even when nothing matches. The sums are then
      // null, and getLong turns them into 0.
      if (rs.next()) {
        idx = 1;
        // Labels are padded to 45 characters so the values line up in the log file.
        logInfoMap.put(ABSStringUtils.rightPad(res.getString("msgSQ_WI_1"), 45, ' '), String.valueOf(rs.getLong(idx++)));
        logInfoMap.put(ABSStringUtils.rightPad(res.getString("msgSQ_13"), 45, ' '), String.valueOf(rs.getLong(idx++)));
        logInfoMap.put(ABSStringUtils.rightPad(res.getString("msgSQ_14"), 45, ' '), String.valueOf(rs.getLong(idx)));
      }
      return logInfoMap;
    } catch (Exception ex) {
      ExceptionHandlerServer.handle(ex);
      // On failure the caller gets an empty immutable map rather than partial totals.
      return Collections.emptyMap();
    } finally {
      DbUtils.close(rs, stmt);
    }
  }
  
  @SuppressWarnings("resource")
  @Override
  public List<SQWearerInventoryForInvoiceDTO> getLinesToInvoiceForCustomerAndSQHeader(long sqHeaderID,
      SQWearerInventoryRetrievalDTO sqWearerInventoryRetrievalDTO) throws ServerArchipelException {
    Connection con = Transaction.getConnection();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try {
      // The shared query ends inside its where clause, so the header filter and then the group by
      // are appended after it.
      String sql = getSQLLinesToInvoice(sqWearerInventoryRetrievalDTO.getActivityIDList().size());
      sql = sql + "and SQ.STATUSQUOHEADER_ID = ?\n";
      sql = sql + getGroupByLinesToInvoice();
      stmt = con.prepareStatement(sql);
      int idx = 1;
      // The language ID comes first because the size-description subselect in the select list
      // holds the first placeholder.
      stmt.setLong(idx++, getSession().getCurrentLanguage().getID());
      stmt.setLong(idx++, sqWearerInventoryRetrievalDTO.getCustomerID());
      // The target date is bound twice, once for the start and once for the end of the temporary
      // rent stop test.
      stmt.setDate(idx++, sqWearerInventoryRetrievalDTO.getToDate());
      stmt.setDate(idx++, sqWearerInventoryRetrievalDTO.getToDate());
      // One value is bound per activity ID, in list order, to match the marks added for that
      // count. An empty list binds nothing.
      for (long custActivityID : sqWearerInventoryRetrievalDTO.getActivityIDList()) {
        stmt.setLong(idx++, custActivityID);
      }
      stmt.setLong(idx, sqHeaderID);
      rs = stmt.executeQuery();
      return processRSForLineToInvoice(rs);
    } catch (Exception ex) {
      ExceptionHandlerServer.handle(ex);
      return Collections.emptyList();
    } finally {
      DbUtils.close(rs, stmt);
    }
  }
  
  /**
   * Columns are read in the select order of getSQLLinesToInvoice: the grouped keys, then the size
   * code and description, then year and week, then the two sums and the row count. Each result row
   * becomes one invoice-line DTO.
   */
  private List<SQWearerInventoryForInvoiceDTO> processRSForLineToInvoice(ResultSet rs) throws SQLException {
    List<SQWearerInventoryForInvoiceDTO> linesToInvoice = new ArrayList<SQWearerInventoryForInvoiceDTO>();
    while (rs.next()) {
      int idx = 1;
      SQWearerInventoryForInvoiceDTO sqWi = new SQWearerInventoryForInvoiceDTO();
      sqWi.setCostCenterID(rs.getLong(idx++));
      sqWi.setProductID(rs.getLong(idx++));
      sqWi.setSizeDefinitionID(rs.getLong(idx++));
      sqWi.setFinishingMethodID(rs.getLong(idx++));
      sqWi.setSizeCode(rs.getString(idx++));
      sqWi.setSizeDescription(rs.getString(idx++));
      sqWi.setChangesPerWeek(rs.getInt(idx++));
      sqWi.setMaxInventory(rs.getInt(idx++));
      sqWi.setYear(rs.getInt(idx++));
      sqWi.setWeek(rs.getInt(idx++));
      sqWi.setSumMaxInventory(rs.getInt(idx++));
      sqWi.setSumCirculatingInventory(rs.getInt(idx++));
      sqWi.setCountSqWearerInventory(rs.getInt(idx));
      linesToInvoice.add(sqWi);
    }
    return linesToInvoice;
  }
  
  /**
   * Groups by every plain select column except the two size subselects. Those depend only on the
   * grouped size ID.
   */
  private String getGroupByLinesToInvoice() {
    return "group by DIP.COSTCENTER_ID,\n" + 
           "         SQWI.PRODUCT_LINK_ID,\n" + 
           "         SQWI.SIZEDEFINITION_LINK_ID,\n" + 
           "         SQWI.FINISHINGMETHOD_LINK_ID,\n" + 
           "         SQWI.CHANGESPERWEEK,\n" + 
           "         SQWI.MAXINVENTORY,\n" + 
           "         SQ.YEAR,\n" + 
           "         SQ.WEEK";
  }

  /**
   * Builds the shared invoice-line query up to an open where clause that callers extend with "and"
   * conditions and then the group by. Rows are dropped when the matching wearer inventory line has
   * a temporary rent stop covering the date bound to both rent-stop placeholders.
   */
  private String getSQLLinesToInvoice(int activityIDListSize) {
    String sql = 
                 "select DIP.COSTCENTER_ID, "
                 + "SQWI.PRODUCT_LINK_ID, "
                 + "SQWI.SIZEDEFINITION_LINK_ID, "
                 + "SQWI.FINISHINGMETHOD_LINK_ID,\n" + 
                 "(select SZ.CODE from SIZEDEFINITION SZ where SZ.SIZEDEFINITION_ID = SQWI.SIZEDEFINITION_LINK_ID),\n" + 
                 getCFsDescriptionSubSelect("SQWI.SIZEDEFINITION_LINK_ID", "SIZEDEFINITION", " ? ") + ",\n" + 
                 "       SQWI.CHANGESPERWEEK, SQWI.MAXINVENTORY,\n" + 
                 "       SQ.YEAR, SQ.WEEK,\n" + 
                 "       sum(SQWI.MAXINVENTORY),\n" + 
                 "       sum(SQWI.CIRCINVENTORY),\n" + 
                 "       count(1)\n" + 
                 "from SQWEARERINVENTORY SQWI\n" + 
                 "join STATUSQUOHEADER SQ on SQWI.STATUSQUOHEADER_ID = SQ.STATUSQUOHEADER_ID\n" + 
                 "join DISTRIBUTIONPOINT DIP on SQWI.DISTRIBUTIONPOINT_LINK_ID = DIP.DISTRIBUTIONPOINT_ID\n";
    // Product and product group are joined only when activities are given, because they are needed
    // only for the activity filter.
    if (activityIDListSize > 0) {
      sql = sql + "join PRODUCT P on SQWI.PRODUCT_LINK_ID = P.PRODUCT_ID\n" + 
            "join PRODUCTGROUP PG on PG.PRODUCTGROUP_ID = P.PRODUCTGROUP_ID\n";
    }
    sql = sql + "where SQWI.CUSTOMER_LINK_ID = ?\n" + 
        // Filter inventory in temporary rent stop
        "   and not exists\r\n" + " (select 1\r\n" + 
                "          from WEARERINVENTORY WI\r\n" + "         where WI.WEAREREMPLOYMENT_ID = SQWI.WEAREREMPLOYMENT_LINK_ID\n" + 
                "           and WI.PRODUCT_ID = SQWI.PRODUCT_LINK_ID\n" + 
                "           and WI.SIZEDEFINITION_ID = SQWI.SIZEDEFINITION_LINK_ID\n" + 
                "           and WI.FINISHINGMETHOD_ID = SQWI.FINISHINGMETHOD_LINK_ID\n" + 
                "           and WI.TEMPORARYRENTSTOPSTARTDATE <= ?\n" + 
                "           and WI.TEMPORARYRENTSTOPENDDATE >= ?)\n" + 
                (activityIDListSize > 0 ? "and PG.ACTIVITY_ID in " + addMarksInSQLStatement(activityIDListSize) + "\n" : "\n");
    return sql;
  }

  @SuppressWarnings("resource")
  @Override
  public List<SQWearerInventoryForInvoiceDTO> getLinesToInvoiceForCustomerAndPeriod(SQWearerInventoryRetrievalDTO paramDTO) throws ServerArchipelException {
    Connection con = Transaction.getConnection();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try {
      // Get SQWI sql
      String sql = getSQLLinesToInvoice(paramDTO.getActivityIDList().size());
      
      // Add filter for period
      sql = sql + "and SQ.STATUSQUOTYPE = 16\n" + "and SQ.STATUSQUODATE >= ? and SQ.STATUSQUODATE <= ?\n";
      // The invoice business unit filter is added only for a positive ID, and the bind below uses
      // the same test so that the placeholder counts match.
      sql = sql + (paramDTO.getInvoiceBusinessUnitID() > 0 ? "and SQ.INVOICEBUSINESSUNIT_ID = ?\n" : "");
      sql = sql + getGroupByLinesToInvoice();
      stmt = con.prepareStatement(sql);
      int idx = 1;
      // The binds up to the activity IDs follow the same order as the header-based variant. The
      // period dates and the optional business unit come after them.
      stmt.setLong(idx++, getSession().getCurrentLanguage().getID());
      stmt.setLong(idx++, paramDTO.getCustomerID());
      stmt.setDate(idx++, paramDTO.getToDate());
      stmt.setDate(idx++, paramDTO.getToDate());
      for (long custActivityID : paramDTO.getActivityIDList()) {
        stmt.setLong(idx++, custActivityID);
      }
      stmt.setDate(idx++, paramDTO.getFromDate());
      stmt.setDate(idx++, paramDTO.getToDate());
      if(paramDTO.getInvoiceBusinessUnitID() > 0) {
        stmt.setLong(idx, paramDTO.getInvoiceBusinessUnitID());
      }
      rs = stmt.executeQuery();
      return processRSForLineToInvoice(rs);
    } catch (Exception ex) {
      ExceptionHandlerServer.handle(ex);
      return Collections.emptyList();
    } finally {
      DbUtils.close(rs, stmt);
    }
  }

  /**
   * Fourteen columns with the SQWI alias, which both the CREATE statement and the merge insert use
   * for their target. The merge values list and the bindings in createOrStore follow this order.
   */
  private String getFields() {
    return 
     "SQWI.SQWEARERINVENTORY_ID,\n" + 
     "     SQWI.STATUSQUOHEADER_ID,\n" + 
     "     SQWI.CUSTOMER_LINK_ID,\n" + 
     "     SQWI.WEAREREMPLOYMENT_LINK_ID,\n" + 
     "     SQWI.PRODUCT_LINK_ID,\n" + 
     "     SQWI.SIZEDEFINITION_LINK_ID,\n" + 
     "     SQWI.FINISHINGMETHOD_LINK_ID,\n" + 
     "     SQWI.CHANGESPERWEEK,\n" + 
     "     SQWI.MAXINVENTORY,\n" + 
     "     SQWI.CIRCINVENTORY,\n" + 
     "     SQWI.EXPIREDYN,\n" + 
     "     SQWI.DISTRIBUTIONPOINT_LINK_ID,\n" + 
     "     SQWI.SYSTEMUSER_ID,\n" + 
     "     SQWI.TIMESTAMP";
  }
}
