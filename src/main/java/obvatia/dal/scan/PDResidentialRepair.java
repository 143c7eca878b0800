/*
 * Reads and writes residential repair rows over JDBC and maps them to ResidentialRepair entities
 * or to DTOs for the repair screens. The constructor fills the inherited CREATE, STORE, REMOVE and
 * LOAD statements, and create, store and loadInfo only bind into or read from a PreparedStatement
 * they are handed, so their bind and read order must follow those strings column for column. The
 * other methods each prepare their own SQL on Transaction.getConnection(), bind values, map rows,
 * pass any exception to ExceptionHandlerServer.handle and close only the result set and statement
 * in finally. Several queries take the current language, the user's language, the plant language,
 * the business unit or the user id from getSession(). getResidentialRepairsToBeInvoiced computes
 * each repair's amount, and updateResidentialRepairs writes amounts together with an invoice
 * header id.
 */
package obvatia.dal.scan;

import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.ResidentialRepairPriceDTO;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.CostCenterGroup;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.pwb.ClientDeliveryNote;
import obvatia.bl.pwb.UniqueResidentialItemProduct;
import obvatia.bl.scan.RepairType;
import obvatia.bl.scan.ResidentialRepair;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dto.rere.RERECompletedRepairDTO;
import obvatia.dto.rere.RERECustomerDTO;
import obvatia.dto.rere.RERERCMRepair;
import obvatia.dto.rere.RepairTypeDTO;
import obvatia.dto.rere.request.REREUpdateRepairForRCMRequestDTO;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.NumberFormat;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Registered as a Spring repository bean. No method here closes the connection from
 * Transaction.getConnection(); only statements and result sets are released.
 */
@Repository
public class PDResidentialRepair
  extends PersistenceDelegate<ResidentialRepair>
  implements IPDResidentialRepair
{
  /**
   * The four statement strings share one column order, and createOrStore and loadInfo depend on
   * it. Adding a column means changing the string, its placeholder count and the matching bind or
   * read code together.
   */
  public PDResidentialRepair()
  {
    // CREATE lists 16 columns, and the count passed to getParams matches them. The id is the first
    // value and TIMESTAMP the last, which is the order createOrStore binds when it creates a row.
    this.CREATE = ("insert into RESIDENTIALREPAIR (RESIDENTIALREPAIR_ID, REPAIRTYPE_ID, BUSINESSUNIT_ID, STARTTIMESTAMP,        \t\t\t\t\t\t\t\t\t\t\t\t DURATION, QUANTITY, PROCESSED_YN, CREATIONUSER_ID,        \t\t\t\t\t\t\t\t\t\t\t\t STATUS, INVOICEHEADER_ID, AMOUNT, UNIQUERESIDENTIALITEM_LINK_ID,        \t\t\t\t\t\t\t\t\t\t\t\t CLIENTDELIVERYNOTE_ID, SPECIFICUNITPRICE, SYSTEMUSER_ID, TIMESTAMP)  values (" + 
      
      getParams(16) + ")");
    
    // The id is the only parameter.
    this.REMOVE = "delete from RESIDENTIALREPAIR where RESIDENTIALREPAIR_ID = ? ";
    
    // STORE sets the same 15 non-key columns in the same order as CREATE and takes the id as a
    // 16th parameter in the WHERE clause.
    this.STORE = ("update RESIDENTIALREPAIR RR \t\tset RR.REPAIRTYPE_ID = ?, RR.BUSINESSUNIT_ID = ?, RR.STARTTIMESTAMP = ?, RR.DURATION = ?,        RR.QUANTITY = ?, RR.PROCESSED_YN = ?, RR.CREATIONUSER_ID = ?, RR.STATUS = ?,        RR.INVOICEHEADER_ID = ?, RR.AMOUNT = ?, RR.UNIQUERESIDENTIALITEM_LINK_ID = ?, RR.CLIENTDELIVERYNOTE_ID = ?,        RR.SPECIFICUNITPRICE = ?, RR.SYSTEMUSER_ID = ?, RR.TIMESTAMP = ?  where RR.RESIDENTIALREPAIR_ID = ? ");
    
    // LOAD returns the 15 non-key columns without the id, because the caller already holds it, so
    // loadInfo reads REPAIRTYPE_ID at index 1.
    this.LOAD = ("select RR.REPAIRTYPE_ID, RR.BUSINESSUNIT_ID, RR.STARTTIMESTAMP, RR.DURATION,        RR.QUANTITY, RR.PROCESSED_YN, RR.CREATIONUSER_ID, RR.STATUS,        RR.INVOICEHEADER_ID, RR.AMOUNT, RR.UNIQUERESIDENTIALITEM_LINK_ID, RR.CLIENTDELIVERYNOTE_ID,        RR.SPECIFICUNITPRICE, RR.SYSTEMUSER_ID, RR.TIMESTAMP   from RESIDENTIALREPAIR RR  where RR.RESIDENTIALREPAIR_ID = ? ");
  }
  
  /**
   * Returns every row that matches the criteria, with all 16 columns mapped onto a new entity.
   * Related objects are created holding only their id.
   */
  @Override
  public ArrayList<ResidentialRepair> getCollection(SelectionCriteria sc)
    throws ServerArchipelException
  {
    // The connection is fetched before the try block, so a failure here is thrown directly instead
    // of reaching the handler.
    Connection con = Transaction.getConnection();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    ArrayList<ResidentialRepair> al = null;
    try
    {
      // The condition 0 = 0 is always true, so criteria can always be appended with a leading
      // "and" whether or not any exist.
      String sqlStatement = "select RR.RESIDENTIALREPAIR_ID, RR.REPAIRTYPE_ID, RR.BUSINESSUNIT_ID, RR.STARTTIMESTAMP,        RR.DURATION, RR.QUANTITY, RR.PROCESSED_YN, RR.CREATIONUSER_ID,        RR.STATUS, RR.INVOICEHEADER_ID, RR.AMOUNT, RR.UNIQUERESIDENTIALITEM_LINK_ID,        RR.CLIENTDELIVERYNOTE_ID, RR.SPECIFICUNITPRICE, RR.SYSTEMUSER_ID, RR.TIMESTAMP   from RESIDENTIALREPAIR RR  where 0 = 0 ";
      
      // A null result means no filter, and then no value is bound.
      String sqlWhere = getSQLWhere(sc);
      if (sqlWhere != null) {
        sqlStatement = sqlStatement.concat(" and " + sqlWhere);
      }
      stmt = con.prepareStatement(sqlStatement);
      int idx = 1;
      if (sqlWhere != null) {
        // Criteria values are bound from the first placeholder, since the base query has none of
        // its own.
        doBindVariables(idx, stmt, sc);
      }
      rs = stmt.executeQuery();
      // The list is created only after executeQuery succeeds. A failure before this point leaves
      // al null when the method returns.
      al = new ArrayList();
      while (rs.next())
      {
        // Columns are read in select-list order: the id first, then the same order as LOAD.
        int index = 1;
        ResidentialRepair residentialRepair = new ResidentialRepair(rs.getLong(index++));
        residentialRepair.setRepairType(new RepairType(rs.getLong(index++)));
        residentialRepair.setBusinessUnit(new BusinessUnit(rs.getLong(index++)));
        residentialRepair.setStartTimestamp(rs.getTimestamp(index++));
        residentialRepair.setDuration(rs.getInt(index++));
        residentialRepair.setQuantity(rs.getInt(index++));
        // PROCESSED_YN holds Y or N. Any other value, including null, reads as false.
        residentialRepair.setProcessed("Y".equals(rs.getString(index++)));
        residentialRepair.setCreationUser(new SysUserProfile(rs.getLong(index++)));
        residentialRepair.setStatus(rs.getInt(index++));
        // Nullable foreign keys and amounts are read through wasNull because getLong and getDouble
        // return 0 for SQL null.
        long invoiceHeaderID = rs.getLong(index++);
        if (rs.wasNull()) {
          residentialRepair.setInvoiceHeader(null);
        } else {
          residentialRepair.setInvoiceHeader(new InvoiceHeader(invoiceHeaderID));
        }
        double amount = rs.getDouble(index++);
        if (rs.wasNull()) {
          residentialRepair.setAmount(null);
        } else {
          residentialRepair.setAmount(Double.valueOf(amount));
        }
        // The unique residential item link is read without a wasNull check, so a null column gives
        // an object with id 0.
        residentialRepair.setUniqueResidentialItemProduct(new UniqueResidentialItemProduct(rs.getLong(index++)));
        
        long clientDeliveryNoteID = rs.getLong(index++);
        if (rs.wasNull()) {
          residentialRepair.setClientDeliveryNote(null);
        } else {
          residentialRepair.setClientDeliveryNote(new ClientDeliveryNote(clientDeliveryNoteID));
        }
        double specificUnitPrice = rs.getDouble(index++);
        if (rs.wasNull()) {
          residentialRepair.setSpecificUnitPrice(null);
        } else {
          residentialRepair.setSpecificUnitPrice(Double.valueOf(specificUnitPrice));
        }
        residentialRepair.setSystemUserID(rs.getLong(index++));
        // The last column is read at the current index without incrementing it.
        residentialRepair.setTimestamp(rs.getTimestamp(index));
        al.add(residentialRepair);
      }
    }
    catch (Exception e)
    {
      // Any exception, including one from an SQL or mapping step, goes to the handler, and the
      // finally block still closes rs and stmt.
      ExceptionHandlerServer.handle(e);
    }
    finally
    {
      DbUtils.close(rs, stmt);
    }
    return al;
  }
  
  /**
   * Returns the id assigned to the entity during the insert.
   */
  @Override
  public long create(PreparedStatement stmt, ResidentialRepair residentialRepair, long sysUserID)
    throws Exception
  {
    return createOrStore(stmt, residentialRepair, sysUserID, true);
  }
  
  /**
   * The id is not changed. Updating a missing row raises a no-data-found SQLException.
   */
  @Override
  public void store(PreparedStatement stmt, ResidentialRepair residentialRepair, long sysUserID)
    throws Exception
  {
    createOrStore(stmt, residentialRepair, sysUserID, false);
  }
  
  /**
   * Column binding order must follow CREATE or STORE: on create the new id comes first, on store
   * it is bound last for the WHERE clause.
   */
  private long createOrStore(PreparedStatement stmt, ResidentialRepair residentialRepair, long sysUserID, boolean createOperation)
    throws Exception
  {
    // Trace: on create the id goes to index 1 and TIMESTAMP to 16. On store the columns take 1 to
    // 15 and the id takes 16.
    int index = 1;
    if (createOperation)
    {
      // A failure to obtain the next id is rethrown as an SQLException with a localized message,
      // dropping the cause.
      try
      {
        // The new id is set on the entity before the insert runs, so the entity keeps it even if
        // executeUpdate later throws.
        residentialRepair.setID(getTableNextID(Transaction.getConnection(), "RESIDENTIALREPAIR"));
      }
      catch (Exception ex)
      {
        throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
      }
      stmt.setLong(index++, residentialRepair.getID());
    }
    // The repair type, business unit, creation user and unique residential item product must not
    // be null, because getID is called on each of them directly.
    stmt.setLong(index++, residentialRepair.getRepairType().getID());
    stmt.setLong(index++, residentialRepair.getBusinessUnit().getID());
    stmt.setTimestamp(index++, residentialRepair.getStartTimestamp());
    stmt.setInt(index++, residentialRepair.getDuration());
    stmt.setInt(index++, residentialRepair.getQuantity());
    // Stored as Y or N, matching the read side that treats only Y as processed.
    stmt.setString(index++, residentialRepair.isProcessed() ? "Y" : "N");
    stmt.setLong(index++, residentialRepair.getCreationUser().getID());
    stmt.setInt(index++, residentialRepair.getStatus());
    if (residentialRepair.getInvoiceHeader() == null) {
      // Type code 2 is java.sql.Types.NUMERIC, used for every nullable numeric column here.
      stmt.setNull(index++, 2);
    } else {
      stmt.setLong(index++, residentialRepair.getInvoiceHeader().getID());
    }
    if (residentialRepair.getAmount() == null) {
      stmt.setNull(index++, 2);
    } else {
      stmt.setDouble(index++, residentialRepair.getAmount().doubleValue());
    }
    // Unlike the other foreign keys, the unique residential item is always bound as a plain long
    // and has no null branch.
    stmt.setLong(index++, residentialRepair.getUniqueResidentialItemProduct().getID());
    if (residentialRepair.getClientDeliveryNote() == null) {
      stmt.setNull(index++, 2);
    } else {
      stmt.setLong(index++, residentialRepair.getClientDeliveryNote().getID());
    }
    if (residentialRepair.getSpecificUnitPrice() == null) {
      stmt.setNull(index++, 2);
    } else {
      stmt.setDouble(index++, residentialRepair.getSpecificUnitPrice().doubleValue());
    }
    // SYSTEMUSER_ID gets the sysUserID argument, not the value held in the entity.
    stmt.setLong(index++, sysUserID);
    // The row's timestamp is always set to the current time on both insert and update, regardless
    // of the entity's own value.
    stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
    // Only an update binds the id, at index 16 after the fifteen column values, for STORE's WHERE
    // clause.
    if (!createOperation) {
      stmt.setLong(index, residentialRepair.getID());
    }
    int rows = stmt.executeUpdate();
    // An update that touched no row is reported as no data found; an insert does not check the row
    // count.
    if ((!createOperation) && (rows == 0)) {
      throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
    }
    // Both paths return the entity id. For an insert this is the id fetched above.
    return residentialRepair.getID();
  }
  
  /**
   * Fills the given entity from the row with its id. The statement must be prepared from LOAD,
   * because the read order below assumes its column list.
   */
  @Override
  public void loadInfo(PreparedStatement stmt, ResidentialRepair residentialRepair)
    throws Exception
  {
    int index = 1;
    // The id is the only parameter.
    stmt.setLong(index++, residentialRepair.getID());
    ResultSet rs = null;
    try
    {
      rs = stmt.executeQuery();
      // A missing row is reported as no data found rather than leaving the entity half filled.
      if (!rs.next()) {
        throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
      }
      // The index is reset because result columns count from 1, independently of the parameter
      // index.
      index = 1;
      residentialRepair.setRepairType(new RepairType(rs.getLong(index++)));
      residentialRepair.setBusinessUnit(new BusinessUnit(rs.getLong(index++)));
      residentialRepair.setStartTimestamp(rs.getTimestamp(index++));
      residentialRepair.setDuration(rs.getInt(index++));
      residentialRepair.setQuantity(rs.getInt(index++));
      residentialRepair.setProcessed("Y".equals(rs.getString(index++)));
      residentialRepair.setCreationUser(new SysUserProfile(rs.getLong(index++)));
      residentialRepair.setStatus(rs.getInt(index++));
      long invoiceHeaderID = rs.getLong(index++);
      if (rs.wasNull()) {
        residentialRepair.setInvoiceHeader(null);
      } else {
        residentialRepair.setInvoiceHeader(new InvoiceHeader(invoiceHeaderID));
      }
      double amount = rs.getDouble(index++);
      if (rs.wasNull()) {
        residentialRepair.setAmount(null);
      } else {
        residentialRepair.setAmount(Double.valueOf(amount));
      }
      residentialRepair.setUniqueResidentialItemProduct(new UniqueResidentialItemProduct(rs.getLong(index++)));
      
      long clientDeliveryNoteID = rs.getLong(index++);
      if (rs.wasNull()) {
        residentialRepair.setClientDeliveryNote(null);
      } else {
        residentialRepair.setClientDeliveryNote(new ClientDeliveryNote(clientDeliveryNoteID));
      }
      double specificUnitPriceID = rs.getDouble(index++);
      if (rs.wasNull()) {
        residentialRepair.setSpecificUnitPrice(null);
      } else {
        residentialRepair.setSpecificUnitPrice(Double.valueOf(specificUnitPriceID));
      }
      residentialRepair.setSystemUserID(rs.getLong(index++));
      // The entity's own id is not touched, since LOAD does not return it.
      residentialRepair.setTimestamp(rs.getTimestamp(index++));
    }
    finally
    {
      // Only the result set is closed here. The statement belongs to the caller.
      DbUtils.close(rs);
    }
  }
  
  /**
   * Marks a unique residential item's repairs as delivered on a client delivery note, or takes
   * them back. Example: linking item 7 to note 42 sets Y and 42 on item 7's rows that are still N.
   * Unlinking item 7 from note 42 sets N and a null note only where the note is 42.
   */
  @Override
  public void linkOrUnlinkResidentialItemRepairs(long uniqueResidentialItemID, long clientDeliveryNoteID, boolean shouldLink)
    throws ServerArchipelException
  {
    Connection con = null;
    PreparedStatement stmt = null;
    try
    {
      con = Transaction.getConnection();
      
      // When linking, only repairs still marked N are claimed and set to Y with the note id; when
      // unlinking, only repairs tied to this exact note are reset to N with a null note, so other
      // notes' repairs are left alone.
      String sqlStatement = "update RESIDENTIALREPAIR RR\r\n   set RR.TIMESTAMP             = ?,\r\n       RR.SYSTEMUSER_ID         = ?,\r\n       RR.PROCESSED_YN          = ?,\r\n       RR.CLIENTDELIVERYNOTE_ID = ?\r\n where RR.UNIQUERESIDENTIALITEM_LINK_ID = ?\r\n" + (shouldLink ? "   and RR.PROCESSED_YN = ?\r\n" : " and RR.CLIENTDELIVERYNOTE_ID = ?\r\n");
      


      stmt = con.prepareStatement(sqlStatement);
      int index = 1;
      // The timestamp and user id come from the current time and session, not from parameters.
      stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
      stmt.setLong(index++, getSession().getSysUserProfile().getID());
      // Bind order must match the SET list first and then the WHERE list of the branch chosen
      // above; both branches bind four values after the timestamp and user.
      if (shouldLink)
      {
        stmt.setString(index++, "Y");
        stmt.setLong(index++, clientDeliveryNoteID);
        stmt.setLong(index++, uniqueResidentialItemID);
        stmt.setString(index, "N");
      }
      else
      {
        stmt.setString(index++, "N");
        stmt.setNull(index++, 2);
        stmt.setLong(index++, uniqueResidentialItemID);
        stmt.setLong(index, clientDeliveryNoteID);
      }
      // The update count is ignored, so matching no rows is not treated as an error.
      stmt.executeUpdate();
    }
    catch (Exception ex)
    {
      ExceptionHandlerServer.handle(ex);
    }
    finally
    {
      DbUtils.close(stmt);
    }
  }
  
  /**
   * Returns repairs matching the criteria, optionally with display details joined in. Every join
   * is a left outer join, so a repair missing a linked item, type, invoice or note still appears.
   * With every flag off the row has 14 columns. With all four on it has 28: one for the note
   * number, ten for the item product, two for the repair type and one for the invoice number.
   */
  @Override
  public List<ResidentialRepair> getResidentialRepairDetails(SelectionCriteria sc)
    throws ServerArchipelException
  {
    // As in getCollection, the connection is obtained outside the try block.
    Connection con = Transaction.getConnection();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    // The list is created up front, so an empty list is returned when nothing matches or the
    // handler returns after a failure.
    List<ResidentialRepair> residentialRepairs = new ArrayList();
    
    // These flags are removed from the criteria before the WHERE clause is built, so they only
    // switch optional columns and joins on or off.
    boolean shouldLoadUniqueResItemProductDetails = getConditionValueForField(sc, "SC_LOAD_UNIQUE_RES_ITEM_PRODUCT_DETAILS");
    boolean shouldLoadRepairTypeDetails = getConditionValueForField(sc, "SC_LOAD_REPAIR_TYPE_DETAILS");
    boolean shouldLoadInvoiceHeaderDetails = getConditionValueForField(sc, "SC_LOAD_INVOICE_HEADER_DETAILS");
    boolean shouldLoadClientDeliveryNoteDetails = getConditionValueForField(sc, "SC_LOAD_CLIENT_DELIVERY_NOTE_DETAILS");
    try
    {
      // The order of optional columns here must match the read order in the loop below, and the
      // order of language placeholders must match the binds after prepareStatement.
      String sqlStatement = "select RR.RESIDENTIALREPAIR_ID,\r\n       RR.STARTTIMESTAMP,\r\n       RR.CREATIONUSER_ID,\r\n       RR.QUANTITY,\r\n       RR.DURATION,\r\n       RR.STATUS,\r\n       RR.SPECIFICUNITPRICE,\r\n       RR.PROCESSED_YN,\r\n       RR.SYSTEMUSER_ID,\r\n       RR.TIMESTAMP, \t\t\t\tRR.CLIENTDELIVERYNOTE_ID, " + (shouldLoadClientDeliveryNoteDetails ? "\t\t\t\tCDN.CLIENTDELIVERYNOTENUMBER, " : "") + 
      
        "\t\t\t\tRR.UNIQUERESIDENTIALITEM_LINK_ID, " + (shouldLoadUniqueResItemProductDetails ? 
        " \t\t\tURI.PRIMARYID,\r\n       P.PRODUCT_ID,\r\n       P.CODE,\r\n       (select PD.DESCRIPTION\r\n          from PRODUCT_DESC PD\r\n         where PD.PRODUCT_ID = P.PRODUCT_ID\r\n           and PD.LANGUAGE_ID = ?),\r\n       SD.SIZEDEFINITION_ID,\r\n       SD.CODE,\r\n       (select SDD.DESCRIPTION\r\n          from SIZEDEFINITION_DESC SDD\r\n         where SDD.SIZEDEFINITION_ID = SD.SIZEDEFINITION_ID\r\n           and SDD.LANGUAGE_ID = ?),\r\n       FM.FINISHINGMETHOD_ID,\r\n       FM.CODE,\r\n       (select FMD.DESCRIPTION\r\n          from FINISHINGMETHOD_DESC FMD\r\n         where FMD.FINISHINGMETHOD_ID = FM.FINISHINGMETHOD_ID\r\n           and FMD.LANGUAGE_ID = ?),\r\n" : "") + 
        
        "       RR.REPAIRTYPE_ID,\r\n" + (shouldLoadRepairTypeDetails ? 
        "       RT.CODE,\r\n       (select RTD.DESCRIPTION\r\n          from REPAIRTYPE_DESC RTD\r\n         where RTD.REPAIRTYPE_ID = RT.REPAIRTYPE_ID\r\n           and RTD.LANGUAGE_ID = ?),\r\n" : "") + 
        
        "       RR.INVOICEHEADER_ID\r\n" + (shouldLoadInvoiceHeaderDetails ? 
        ",       IH.INVOICENUMBER\r\n" : "") + "  from RESIDENTIALREPAIR RR\r\n" + (
        
        shouldLoadUniqueResItemProductDetails ? 
        "  left outer join UNIQUERESIDENTIALITEM URI\r\n    on RR.UNIQUERESIDENTIALITEM_LINK_ID = URI.UNIQUERESIDENTIALITEM_ID\r\n  left outer join UNIQUERESIDENTIALITEMPRODUCT URIP\r\n    on URIP.UNIQUERESIDENTIALITEM_ID = URI.UNIQUERESIDENTIALITEM_ID\r\n  left outer join PRODUCT P\r\n    on URIP.PRODUCT_ID = P.PRODUCT_ID\r\n  left outer join SIZEDEFINITION SD\r\n    on URIP.SIZEDEFINITION_ID = SD.SIZEDEFINITION_ID\r\n  left outer join FINISHINGMETHOD FM\r\n    on URIP.FINISHINGMETHOD_ID = FM.FINISHINGMETHOD_ID\r\n" : "") + (
        
        shouldLoadRepairTypeDetails ? 
        "  left outer join REPAIRTYPE RT\r\n    on RR.REPAIRTYPE_ID = RT.REPAIRTYPE_ID\r\n" : "") + (
        
        shouldLoadInvoiceHeaderDetails ? 
        "  left outer join INVOICEHEADER IH\r\n    on RR.INVOICEHEADER_ID = IH.INVOICEHEADER_ID\r\n" : "") + (
        
        shouldLoadClientDeliveryNoteDetails ? 
        "  left outer join CLIENTDELIVERYNOTE CDN\r\n    on RR.CLIENTDELIVERYNOTE_ID = CDN.CLIENTDELIVERYNOTE_ID \r\n" : "") + 
        
        " where 0 = 0 \r\n";
      
      String sqlWhere = getSQLWhere(sc);
      if (sqlWhere != null) {
        sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
      }
      // The selected columns, the placeholders and the read order all depend on the same four
      // flags, so any new optional column must be added in all three places.
      stmt = con.prepareStatement(sqlStatement);
      int index = 1;
      // Language ids are bound before the criteria values because the description subqueries
      // appear in the select list ahead of the WHERE clause.
      if (shouldLoadUniqueResItemProductDetails)
      {
        stmt.setLong(index++, getSession().getCurrentLanguage().getID());
        stmt.setLong(index++, getSession().getCurrentLanguage().getID());
        stmt.setLong(index++, getSession().getCurrentLanguage().getID());
      }
      if (shouldLoadRepairTypeDetails) {
        stmt.setLong(index++, getSession().getCurrentLanguage().getID());
      }
      if (sqlWhere != null) {
        // Criteria binding starts after any language parameters already bound.
        doBindVariables(index, stmt, sc);
      }
      rs = stmt.executeQuery();
      while (rs.next())
      {
        index = 1;
        // The first eleven columns are always present and are read in the select-list order, which
        // differs from LOAD.
        ResidentialRepair residentialRepair = new ResidentialRepair(rs.getLong(index++));
        residentialRepair.setStartTimestamp(rs.getTimestamp(index++));
        residentialRepair.setCreationUser(new SysUserProfile(rs.getLong(index++)));
        residentialRepair.setQuantity(rs.getInt(index++));
        residentialRepair.setDuration(rs.getInt(index++));
        residentialRepair.setStatus(rs.getInt(index++));
        double specificUnitPrice = rs.getDouble(index++);
        if (rs.wasNull()) {
          residentialRepair.setSpecificUnitPrice(null);
        } else {
          residentialRepair.setSpecificUnitPrice(Double.valueOf(specificUnitPrice));
        }
        // As elsewhere, only Y counts as processed.
        residentialRepair.setProcessed("Y".equals(rs.getString(index++)));
        residentialRepair.setSystemUserID(rs.getLong(index++));
        residentialRepair.setTimestamp(rs.getTimestamp(index++));
        long clientDeliveryNoteID = rs.getLong(index++);
        if (!rs.wasNull())
        {
          residentialRepair.setClientDeliveryNote(new ClientDeliveryNote(clientDeliveryNoteID));
          if (shouldLoadClientDeliveryNoteDetails) {
            // The note number is read with getLong, so a null number becomes 0.
            residentialRepair.getClientDeliveryNote().setNoteNumber(rs.getLong(index++));
          }
        }
        else if (shouldLoadClientDeliveryNoteDetails)
        {
          // The client-delivery-note number column exists only when that detail is requested;
          // skipping it keeps later column indexes aligned when the note id is null.
          index++;
        }
        // The item link is read without a null check, giving id 0 when the column is null.
        residentialRepair.setUniqueResidentialItemProduct(new UniqueResidentialItemProduct(rs.getLong(index++)));
        if (shouldLoadUniqueResItemProductDetails)
        {
          // The primary id can be null when no UNIQUERESIDENTIALITEM row joins, and a null is
          // stored as is.
          residentialRepair.getUniqueResidentialItemProduct().setPrimaryid(rs.getString(index++));
          long productID = rs.getLong(index++);
          if (!rs.wasNull())
          {
            residentialRepair.getUniqueResidentialItemProduct().setProduct(new Product(productID));
            residentialRepair.getUniqueResidentialItemProduct().getProduct().setCode(rs.getString(index++));
            residentialRepair.getUniqueResidentialItemProduct().getProduct().setDescription(rs.getString(index++));
          }
          else
          {
            // Product code and description columns are skipped together so size and
            // finishing-method columns stay at the right index when no product is linked.
            index += 2;
          }
          long sizeID = rs.getLong(index++);
          if (!rs.wasNull())
          {
            residentialRepair.getUniqueResidentialItemProduct().setSizeDefinition(new SizeDefinition(sizeID));
            residentialRepair.getUniqueResidentialItemProduct().getSizeDefinition().setCode(rs.getString(index++));
            residentialRepair.getUniqueResidentialItemProduct().getSizeDefinition().setDescription(rs.getString(index++));
          }
          else
          {
            // Same skip of code and description for a missing size definition.
            index += 2;
          }
          long fmID = rs.getLong(index++);
          if (!rs.wasNull())
          {
            residentialRepair.getUniqueResidentialItemProduct().setFinishingMethod(new FinishingMethod(fmID));
            residentialRepair.getUniqueResidentialItemProduct().getFinishingMethod().setCode(rs.getString(index++));
            residentialRepair.getUniqueResidentialItemProduct().getFinishingMethod().setDescription(rs.getString(index++));
          }
          else
          {
            // Same skip for a missing finishing method, keeping REPAIRTYPE_ID at the next index.
            index += 2;
          }
        }
        // The repair type object is always created, even with id 0 when the column is null.
        residentialRepair.setRepairType(new RepairType(rs.getLong(index++)));
        if (shouldLoadRepairTypeDetails)
        {
          residentialRepair.getRepairType().setCode(rs.getString(index++));
          residentialRepair.getRepairType().setDescription(rs.getString(index++));
        }
        long invoiceHeaderID = rs.getLong(index++);
        if (!rs.wasNull())
        {
          residentialRepair.setInvoiceHeader(new InvoiceHeader(invoiceHeaderID));
          // The invoice number is read only when the invoice id is not null; with no invoice there
          // is no later column, so no skip is needed here.
          if (shouldLoadInvoiceHeaderDetails) {
            residentialRepair.getInvoiceHeader().setInvoiceNumber(rs.getLong(index++));
          }
        }
        residentialRepairs.add(residentialRepair);
      }
    }
    catch (Exception ex)
    {
      ExceptionHandlerServer.handle(ex);
    }
    finally
    {
      DbUtils.close(rs, stmt);
    }
    return residentialRepairs;
  }
  
  // Reads a boolean flag condition and removes it so it is not used in the SQL where clause.
  private boolean getConditionValueForField(SelectionCriteria sc, String conditionName)
  {
    // A flag that is absent from the criteria counts as false. A flag that is present must hold a
    // Boolean, because its value is cast directly.
    boolean conditionValue = false;
    if (sc.getConditionForField(conditionName) != null)
    {
      SelectionCriteria.ConditionObject co = sc.getConditionForField(conditionName);
      conditionValue = ((Boolean)co.value).booleanValue();
      // Removing the condition changes the caller's SelectionCriteria, so a second call with the
      // same object no longer sees the flag.
      sc.removeCondition(co);
    }
    return conditionValue;
  }
  
  /**
   * Maps a criteria property name to an SQL expression. Several results name the aliases URI, P,
   * SD, FM, RT or IH, which exist in getResidentialRepairDetails only when the matching detail
   * flag adds their join.
   */
  @Override
  public String getDBColumnByProperty(String property)
  {
    // Description columns embed the language id as a literal rather than a placeholder, so
    // criteria binding does not have to account for extra parameters.
    long languageID = getSession().getCurrentLanguage().getID();
    // A null property makes the string switch throw a NullPointerException.
    switch (property)
    {
    case "SC_START_TIMESTAMP": 
      return "RR.STARTTIMESTAMP";
    case "SC_CREATION_USERNAME": 
      // Username properties map to no column and are left out of the WHERE clause.
      return null;
    case "SC_URI_PRIMARY_ID": 
      return "URI.PRIMARYID";
    case "SC_PRODUCT_DESC": 
      return "(select PD.DESCRIPTION           from PRODUCT_DESC PD          where PD.PRODUCT_ID = P.PRODUCT_ID            and PD.LANGUAGE_ID = " + languageID + ")";
    
    case "SC_REPAIR_TYPE_CODE": 
      return "RT.CODE";
    case "SC_REPAIR_TYPE_DESC": 
      return "(select RTD.DESCRIPTION           from REPAIRTYPE_DESC RTD          where RTD.REPAIRTYPE_ID = RT.REPAIRTYPE_ID            and RTD.LANGUAGE_ID = " + languageID + ")";
    
    case "SC_QUANTITY": 
      return "RR.QUANTITY";
    case "SC_DURATION": 
      return "RR.DURATION";
    case "SC_STATUS": 
      return "RR.STATUS";
    case "SC_SPECIFIC_UNIT_PRICE": 
      return "RR.SPECIFICUNITPRICE";
    case "SC_INVOICE_NUMBER": 
      return "IH.INVOICENUMBER";
    case "SC_PRODUCT_CODE": 
      return "P.CODE";
    case "SC_SIZE_CODE": 
      return "SD.CODE";
    case "SC_SIZE_DESC": 
      return "(select SDD.DESCRIPTION           from SIZEDEFINITION_DESC SDD          where SDD.SIZEDEFINITION_ID = SD.SIZEDEFINITION_ID            and SDD.LANGUAGE_ID = " + languageID + ")";
    
    case "SC_FM_CODE": 
      return "FM.CODE";
    case "SC_FM_DESC": 
      return "(select FMD.DESCRIPTION\r\n          from FINISHINGMETHOD_DESC FMD\r\n         where FMD.FINISHINGMETHOD_ID = FM.FINISHINGMETHOD_ID\r\n           and FMD.LANGUAGE_ID = " + languageID + ")";
    
    // Handled like the creation username: no column.
    case "SC_USERNAME": 
      return null;
    case "SC_TIMESTAMP": 
      return "RR.TIMESTAMP";
    case "SC_CLIENT_DELIVERY_NOTE_ID": 
      return "RR.CLIENTDELIVERYNOTE_ID";
    case "SC_PROCESSED": 
      return "RR.PROCESSED_YN";
    case "SC_UNIQUE_RES_ITEM_ID": 
      return "RR.UNIQUERESIDENTIALITEM_LINK_ID";
    }
    // Unknown properties map to an empty column name.
    return "";
  }
  
  /**
   * Returns every repair linked to the given item, with no filter on status, processed flag or
   * invoice. The inner join to REPAIRTYPE drops repairs whose type row is missing.
   */
  @Override
  public List<RERECompletedRepairDTO> getAllCompletedRepairs(long uniqueResidentialItemID)
    throws ServerArchipelException
  {
    Connection con = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    List<RERECompletedRepairDTO> repairs = new ArrayList();
    try
    {
      con = Transaction.getConnection();
      
      String sqlStatement = "select RR.RESIDENTIALREPAIR_ID,\r\n\t\t\t\tRR.STARTTIMESTAMP,\r\n       RTD.DESCRIPTION,\r\n       RTD2.DESCRIPTION,\r\n       RT.CODE,\r\n       RR.QUANTITY,\r\n       RR.DURATION,\r\n       RR.SPECIFICUNITPRICE\r\n  from RESIDENTIALREPAIR RR\r\n  join REPAIRTYPE RT\r\n    on RT.REPAIRTYPE_ID = RR.REPAIRTYPE_ID\r\n  left outer join REPAIRTYPE_DESC RTD\r\n    on RTD.REPAIRTYPE_ID = RT.REPAIRTYPE_ID\r\n   and RTD.LANGUAGE_ID = ?\r\n  left outer join REPAIRTYPE_DESC RTD2\r\n    on RTD2.REPAIRTYPE_ID = RT.REPAIRTYPE_ID\r\n   and RTD2.LANGUAGE_ID = ?\r\n where RR.UNIQUERESIDENTIALITEM_LINK_ID = ?\r\n";
      


      stmt = con.prepareStatement(sqlStatement);
      int index = 1;
      // The first language is the user's own and the second is the plant language of the current
      // business unit, matching the RTD and RTD2 joins.
      stmt.setLong(index++, getSession().getSysUserProfile().getLanguage().getID());
      stmt.setLong(index++, getSession().getCurrentBusinessUnit().getPlant().getLanguage().getID());
      stmt.setLong(index, uniqueResidentialItemID);
      rs = stmt.executeQuery();
      while (rs.next())
      {
        index = 1;
        RERECompletedRepairDTO dto = new RERECompletedRepairDTO();
        dto.setId(rs.getLong(index++));
        // The start timestamp is formatted as an ISO offset date-time using the JVM default zone's
        // offset.
        dto.setDate(rs.getTimestamp(index++).toLocalDateTime().atZone(ZoneOffset.systemDefault()).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME));
        
        // Description comes from the user's language first, then the plant language, then the
        // repair-type code; each fallback reads the next column only if the previous was null,
        // otherwise the remaining candidate columns are skipped.
        dto.setRepairDescription(rs.getString(index++));
        if (rs.wasNull())
        {
          dto.setRepairDescription(rs.getString(index++));
          if (rs.wasNull()) {
            dto.setRepairDescription(rs.getString(index++));
          } else {
            index++;
          }
        }
        else
        {
          index += 2;
        }
        // Trace: a non-null first description leaves index at 4 and then 6. A null first and
        // non-null second reaches 5 and then 6. Both null reads the code at 5 and ends at 6.
        // Quantity is therefore always read from column 6.
        dto.setQuantity(rs.getInt(index++));
        dto.setMinutes(rs.getInt(index++));
        // The price is the last column, so the index is not advanced.
        dto.setSpecificUnitPrice(rs.getDouble(index));
        if (rs.wasNull()) {
          dto.setSpecificUnitPrice(null);
        }
        repairs.add(dto);
      }
    }
    catch (Exception ex)
    {
      ExceptionHandlerServer.handle(ex);
    }
    finally
    {
      DbUtils.close(rs, stmt);
    }
    return repairs;
  }
  
  /**
   * Returns 1 or 0 from the invoice category of the client owning the item. Only the first
   * returned row is read.
   */
  @Override
  public int getRepairStatus(long uniqueResidentialItemID)
    throws ServerArchipelException
  {
    Connection con = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    int status = 0;
    try
    {
      con = Transaction.getConnection();
      
      // The join runs from the item to its client, then to the client's billing info and then to
      // its invoice category.
      String sqlStatement = "select CIC.INVOICEREPAIRS\r\n  from CLIENT C\r\n  join CLIENTBILLINGINFO CBI\r\n    on CBI.CLIENT_ID = C.CLIENT_ID\r\n  join CLIENTINVOICECATEGORY CIC\r\n    on CIC.CLIENTINVOICECATEGORY_ID = CBI.CLIENTINVOICECATEGORY_ID\r\n  join UNIQUERESIDENTIALITEM URI\r\n    on URI.CLIENT_ID = C.CLIENT_ID\r\n   and URI.UNIQUERESIDENTIALITEM_ID = ?";
      


      stmt = con.prepareStatement(sqlStatement);
      int index = 1;
      stmt.setLong(index, uniqueResidentialItemID);
      rs = stmt.executeQuery();
      if (rs.next())
      {
        index = 1;
        // The category's invoice-repairs value 2 maps to status 1 and anything else to 0; no
        // matching row also leaves status 0.
        status = rs.getInt(index) == 2 ? 1 : 0;
      }
    }
    catch (Exception ex)
    {
      ExceptionHandlerServer.handle(ex);
    }
    finally
    {
      DbUtils.close(rs, stmt);
    }
    return status;
  }
  
  /**
   * Returns one DTO per repair type id found in REPAIRTYPE, with the customer's price when the
   * pricing function returns one. Ids that match no row produce no DTO.
   */
  @Override
  public List<RepairTypeDTO> getRepairTypesPricesForCustomer(List<Long> repairTypeIDs, long customerID)
    throws ServerArchipelException
  {
    List<RepairTypeDTO> list = new ArrayList();
    // An empty id list returns at once, since an empty IN condition could not form valid SQL.
    if (repairTypeIDs.isEmpty()) {
      return list;
    }
    Connection con = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      con = Transaction.getConnection();
      
      // The pricing function's text result is cut to its first 12 characters and trimmed before
      // parsing; the customer id is the only bound parameter, so the IN-list built for the ids
      // must not add placeholders.
      String sqlStatement = "select RT.REPAIRTYPE_ID,\r\n       TRIM(SUBSTR(PACK_PRICE_CUSTOMER.F_PRICE_REPAIR_DETAILS(?, RT.REPAIRTYPE_ID), 0, 12))\r\n  from REPAIRTYPE RT\r\n where " + 
        prepareConditionsForSqlInSplitted("RT.REPAIRTYPE_ID", repairTypeIDs, repairTypeIDs.size());
      



      stmt = con.prepareStatement(sqlStatement);
      int index = 1;
      // The customer id fills the pricing function's first argument for every row.
      stmt.setLong(index, customerID);
      rs = stmt.executeQuery();
      while (rs.next())
      {
        index = 1;
        RepairTypeDTO dto = new RepairTypeDTO();
        dto.setId(rs.getLong(index++));
        String price = rs.getString(index);
        // A null price leaves the DTO's price unset.
        if (!rs.wasNull()) {
          // The price text is parsed with the default-locale NumberFormat, so the decimal
          // separator the database returns must match the server locale.
          dto.setSpecificPrice(NumberFormat.getInstance().parse(price).doubleValue());
        }
        list.add(dto);
      }
    }
    catch (Exception ex)
    {
      ExceptionHandlerServer.handle(ex);
    }
    finally
    {
      DbUtils.close(rs, stmt);
    }
    return list;
  }
  
  /**
   * Collects the repairs ready to invoice for a customer, optionally narrowed to one client, and
   * attaches prices, a computed amount and delivery-note billing data. The tables are joined with
   * where-clause equalities, so a repair lacking any link in the chain from note through client,
   * room, distribution point, cost center and billing category is left out.
   */
  @Override
  public List<ResidentialRepair> getResidentialRepairsToBeInvoiced(long customerID, long clientID)
    throws ServerArchipelException
  {
    List<ResidentialRepair> residentialRepairs = new ArrayList();
    Connection con = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      con = Transaction.getConnection();
      
      // Only processed, not yet invoiced repairs on closed delivery notes whose status differs
      // from the bound value are returned. With a client id, that client's category must invoice
      // repairs as 1, or as 2 with invoice-to 1; without one, the category must be 0, or 2 with
      // invoice-to 0 or 2.
      String sqlStatement = "select RR.RESIDENTIALREPAIR_ID,\r\n       RR.BUSINESSUNIT_ID,\r\n       RR.DURATION,\r\n       RR.QUANTITY,\r\n       RR.UNIQUERESIDENTIALITEM_LINK_ID,\r\n       RR.CLIENTDELIVERYNOTE_ID,\r\n       RR.SPECIFICUNITPRICE,\r\n       RR.SYSTEMUSER_ID,\r\n       RR.TIMESTAMP,\r\n       RR.STARTTIMESTAMP,\r\n       RR.REPAIRTYPE_ID,\r\n       RR.STATUS\r\n,\t\t\t\ttrim(SUBSTR(PACK_PRICE_CUSTOMER.F_PRICE_REPAIR_DETAILS(CDN.CUSTOMER_LINK_ID, RR.REPAIRTYPE_ID, CDN.DELIVERYDATE, 1), 0, 12)) as UNITPRICE,\r\n       trim(SUBSTR(PACK_PRICE_CUSTOMER.F_PRICE_REPAIR_DETAILS(CDN.CUSTOMER_LINK_ID, RR.REPAIRTYPE_ID, CDN.DELIVERYDATE, 2), 0, 12)) as PRICEPERMINUTE,\r\n\t\t\t\tCDN.CLIENTDELIVERYNOTE_ID,\r\n       CDN.PROCESSBUSINESSUNIT_ID,\r\n\t\t\t\tCDN.DELIVERYDATE,\r\n\t\t\t\tDP.COSTCENTER_ID,\r\n  \t\t\tCC.CODE,\r\n\t\t\t\tCC.COSTCENTERGROUP_ID\r\n  from RESIDENTIALREPAIR RR, \t\t\tCLIENTDELIVERYNOTE CDN,\r\n\t\t\t\tCLIENTRESIDENT CR,\r\n       DEPARTMENTROOM DR,\r\n       DISTRIBUTIONPOINT DP,\r\n       COSTCENTER CC,\r\n       CLIENTBILLINGINFO CBI,\r\n       CLIENTINVOICECATEGORY CIC\r\n where RR.CLIENTDELIVERYNOTE_ID = CDN.CLIENTDELIVERYNOTE_ID\r\n \tand CDN.CLIENT_LINK_ID = CR.CLIENT_ID\r\n   and CR.DEPARTMENTROOM_ID = DR.DEPARTMENTROOM_ID\r\n   and DR.DISTRIBUTIONPOINT_ID = DP.DISTRIBUTIONPOINT_ID\r\n\t  and CC.COSTCENTER_ID = DP.COSTCENTER_ID\r\n   and RR.PROCESSED_YN = ?\r\n   and CDN.STATUS <> ?\r\n   and CDN.CLOSINGDATE is not null\r\n\t\tand RR.INVOICEHEADER_ID is null\r\n   and CBI.CLIENT_ID = CR.CLIENT_ID\r\n   and CIC.CLIENTINVOICECATEGORY_ID = CBI.CLIENTINVOICECATEGORY_ID\r\n   and CDN.CUSTOMER_LINK_ID = ?" + (clientID > 0L ? 
        
        "   and CDN.CLIENT_LINK_ID = ?   and (CIC.INVOICEREPAIRS = ? or\r\n       (CIC.INVOICEREPAIRS = ? and CIC.INVOICETO = ?))" : "   and (CIC.INVOICEREPAIRS = ? or (CIC.INVOICEREPAIRS = ? and\r\n       (CIC.INVOICETO = ? or CIC.INVOICETO = ?)))");
      







      stmt = con.prepareStatement(sqlStatement);
      int index = 1;
      // In order: PROCESSED_YN must be Y, CDN.STATUS must not be 1, and the note's customer must
      // be customerID.
      stmt.setString(index++, "Y");
      stmt.setInt(index++, 1);
      stmt.setLong(index++, customerID);
      // The four values bound in each branch fill the placeholders of the matching tail appended
      // to the query above, in order.
      if (clientID > 0L)
      {
        stmt.setLong(index++, clientID);
        stmt.setInt(index++, 1);
        stmt.setInt(index++, 2);
        stmt.setInt(index, 1);
      }
      else
      {
        stmt.setInt(index++, 0);
        stmt.setInt(index++, 2);
        stmt.setInt(index++, 0);
        stmt.setInt(index, 2);
      }
      rs = stmt.executeQuery();
      while (rs.next())
      {
        index = 1;
        // Read order: twelve repair columns, then the unit price (13), the price per minute (14),
        // the note id (15), the process business unit (16), the delivery date (17), the cost
        // center id (18), its code (19) and its group (20).
        ResidentialRepair rr = new ResidentialRepair(rs.getLong(index++));
        rr.setBusinessUnit(new BusinessUnit(rs.getLong(index++)));
        rr.setDuration(rs.getInt(index++));
        rr.setQuantity(rs.getInt(index++));
        rr.setUniqueResidentialItemProduct(new UniqueResidentialItemProduct(rs.getLong(index++)));
        // Read without a null check, though the join guarantees a note.
        rr.setClientDeliveryNote(new ClientDeliveryNote(rs.getLong(index++)));
        double specificUnitPrice = rs.getDouble(index++);
        rr.setSpecificUnitPrice(!rs.wasNull() ? Double.valueOf(specificUnitPrice) : null);
        rr.setSystemUserID(rs.getLong(index++));
        rr.setTimestamp(rs.getTimestamp(index++));
        rr.setStartTimestamp(rs.getTimestamp(index++));
        rr.setRepairType(new RepairType(rs.getLong(index++)));
        rr.setStatus(rs.getInt(index++));
        ResidentialRepairPriceDTO rrp = new ResidentialRepairPriceDTO();
        // UNITPRICE comes from the pricing function called with 1 and PRICEPERMINUTE from the call
        // with 2. Both are parsed with the default-locale NumberFormat, like
        // getRepairTypesPricesForCustomer.
        String unitPrice = rs.getString(index++);
        if (!rs.wasNull()) {
          rrp.setUnitPrice(Double.valueOf(NumberFormat.getInstance().parse(unitPrice).doubleValue()));
        }
        String pricePerMinute = rs.getString(index++);
        if (!rs.wasNull()) {
          rrp.setPricePerMinute(Double.valueOf(NumberFormat.getInstance().parse(pricePerMinute).doubleValue()));
        }
        rr.setResidentialRepairPriceDTO(rrp);
        


        Double amount = null;
        // Amount rule: a status above zero bills nothing; a missing unit or per-minute price
        // leaves the amount null; otherwise amount = quantity × unit price + duration × price per
        // minute, where a specific unit price replaces the looked-up unit price. Example: quantity
        // 2, unit price 3.5, duration 10, per minute 0.4 gives 7.0 + 4.0 = 11.0.
        if (rr.getStatus() > 0)
        {
          // A positive status yields an amount of 0.0, not null, so such repairs are still billed
          // at zero.
          amount = Double.valueOf(0.0D);
        }
        else if ((rrp.getUnitPrice() == null) || (rrp.getPricePerMinute() == null))
        {
          // The per-minute price must be present even when a specific unit price exists, because
          // this check comes before the specific-price branch.
          amount = null;
        }
        else if (rr.getSpecificUnitPrice() == null)
        {
          // BigDecimal.valueOf on each factor avoids binary rounding in the intermediate products;
          // the result is converted back to a double only at the end.
          amount = Double.valueOf(BigDecimal.valueOf(rr.getQuantity()).multiply(BigDecimal.valueOf(rrp.getUnitPrice().doubleValue())).add(BigDecimal.valueOf(rr.getDuration()).multiply(BigDecimal.valueOf(rrp.getPricePerMinute().doubleValue()))).doubleValue());
        }
        else
        {
          // Example with a specific unit price: quantity 2 at 5.0 plus duration 10 at 0.4 gives
          // 10.0 + 4.0 = 14.0, and the looked-up unit price is ignored.
          amount = Double.valueOf(BigDecimal.valueOf(rr.getQuantity()).multiply(BigDecimal.valueOf(rr.getSpecificUnitPrice().doubleValue())).add(BigDecimal.valueOf(rr.getDuration()).multiply(BigDecimal.valueOf(rrp.getPricePerMinute().doubleValue()))).doubleValue());
        }
        rr.setAmount(amount);
        
        // The delivery note read from column 6 is replaced here by the one from the join, which
        // also carries the process business unit, delivery date and cost center.
        rr.setClientDeliveryNote(new ClientDeliveryNote(rs.getLong(index++)));
        rr.getClientDeliveryNote().setProcessBU(new BusinessUnit(rs.getLong(index++)));
        // Only the date part of the delivery date is kept, since it is read with getDate.
        rr.getClientDeliveryNote().setDeliveryDate(rs.getDate(index++));
        
        rr.getClientDeliveryNote().setCostCenter(new CostCenter(rs.getLong(index++)));
        rr.getClientDeliveryNote().getCostCenter().setCode(rs.getString(index++));
        // The cost center group is set only when its id is not null. The cost center itself is
        // always set.
        long costCenterGroupID = rs.getLong(index++);
        if (!rs.wasNull()) {
          rr.getClientDeliveryNote().getCostCenter().setCostCenterGroup(new CostCenterGroup(costCenterGroupID));
        }
        residentialRepairs.add(rr);
      }
    }
    catch (Exception ex)
    {
      ExceptionHandlerServer.handle(ex);
    }
    finally
    {
      DbUtils.close(rs, stmt);
    }
    return residentialRepairs;
  }
  
  /**
   * Sets the invoice header id, the amount, the user and the timestamp on each given repair, using
   * the amount each entity already holds, for example the one computed in
   * getResidentialRepairsToBeInvoiced.
   */
  @Override
  public void updateResidentialRepairs(List<ResidentialRepair> residentialRepairList, long invoiceHeaderID)
    throws ServerArchipelException
  {
    Connection con = null;
    PreparedStatement stmt = null;
    try
    {
      con = Transaction.getConnection();
      String sqlStatement = "update RESIDENTIALREPAIR RR\r\n   set RR.INVOICEHEADER_ID = ?,\r\n       RR.AMOUNT           = ?,\r\n       RR.SYSTEMUSER_ID    = ?,\r\n       RR.TIMESTAMP        = ?\r\n where RR.RESIDENTIALREPAIR_ID = ?";
      


      stmt = con.prepareStatement(sqlStatement);
      // All repairs are sent in one batch with the same invoice header id; a null amount is stored
      // as NULL.
      for (ResidentialRepair rr : residentialRepairList)
      {
        int index = 1;
        stmt.setLong(index++, invoiceHeaderID);
        if (rr.getAmount() != null) {
          stmt.setDouble(index++, rr.getAmount().doubleValue());
        } else {
          stmt.setNull(index++, 2);
        }
        // The user id comes from getSysUserID, whereas other update methods here read it from the
        // session profile.
        stmt.setLong(index++, getSysUserID());
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
        stmt.setLong(index, rr.getID());
        stmt.addBatch();
      }
      // Batch update counts are not checked, so ids that match no row pass without error. An empty
      // list runs an empty batch.
      stmt.executeBatch();
    }
    catch (Exception ex)
    {
      ExceptionHandlerServer.handle(ex);
    }
    finally
    {
      DbUtils.close(stmt);
    }
  }
  
  /**
   * Lists customers with residential settings who are served by the current business unit, ordered
   * by customer number. The inner join to CUSTOMERRESIDENTIALSETTINGS leaves out customers without
   * such a row.
   */
  @Override
  public List<RERECustomerDTO> getCustomerListForRCM()
    throws ServerArchipelException
  {
    List<RERECustomerDTO> customers = new ArrayList();
    Connection con = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    int index = 1;
    try
    {
      con = Transaction.getConnection();
      
      // A customer qualifies if the current business unit is its default or appears among its
      // activities; both placeholders take the same id.
      String sqlStatement = "select C.CUSTOMER_ID, C.CUSTOMERNUMBER, C.NAME\r\n  from CUSTOMER C\r\n  join CUSTOMERRESIDENTIALSETTINGS CRS\r\n    on CRS.CUSTOMER_ID = C.CUSTOMER_ID\r\n where C.DEFAULTBUSINESSUNIT_ID = ?\r\n    or exists (select 1\r\n          from CUSTOMERACTIVITIES CA\r\n         where CA.CUSTOMER_ID = C.CUSTOMER_ID\r\n           and CA.PROCESSBUSINESSUNIT_ID = ?)\r\n order by C.CUSTOMERNUMBER";
      




      stmt = con.prepareStatement(sqlStatement);
      stmt.setLong(index++, getSession().getCurrentBusinessUnit().getID());
      stmt.setLong(index, getSession().getCurrentBusinessUnit().getID());
      rs = stmt.executeQuery();
      while (rs.next())
      {
        index = 1;
        RERECustomerDTO dto = new RERECustomerDTO();
        dto.setId(rs.getLong(index++));
        // The customer number is read as a long.
        dto.setCustomerNumber(rs.getLong(index++));
        dto.setCustomerName(rs.getString(index));
        customers.add(dto);
      }
    }
    catch (Exception ex)
    {
      ExceptionHandlerServer.handle(ex);
    }
    finally
    {
      DbUtils.close(rs, stmt);
    }
    return customers;
  }
  
  /**
   * Returns a customer's repairs for the current business unit that started on or after startDate.
   * The inner joins require the item, client, billing info, invoice category and repair type to
   * exist. The delivery note and invoice are optional outer joins.
   */
  @Override
  public List<RERERCMRepair> getResidentialChargesMonitorRepairs(long customerID, Date startDate)
    throws ServerArchipelException
  {
    List<RERERCMRepair> repairs = new ArrayList();
    Connection con = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    int index = 1;
    try
    {
      con = Transaction.getConnection();
      
      String sqlStatement = "select RR.RESIDENTIALREPAIR_ID,\r\n       C.CLIENTNUMBER,\r\n       C.NAME,\r\n       RTD.DESCRIPTION,\r\n       RTD2.DESCRIPTION,\r\n       RR.QUANTITY,\r\n       RR.DURATION,\r\n       RR.SPECIFICUNITPRICE,\r\n       RR.PROCESSED_YN,\r\n       CDN.CLIENTDELIVERYNOTENUMBER,\r\n       IH.INVOICENUMBER,\r\n       RR.STARTTIMESTAMP,\r\n       RR.STATUS,\r\n       RT.ALLOWMANUALPRICE,\r\n       CIC.INVOICEREPAIRS,\r\n       UI.PRIMARYID\r\n  from RESIDENTIALREPAIR RR\r\n  join UNIQUERESIDENTIALITEM UI\r\n    on UI.UNIQUERESIDENTIALITEM_ID = RR.UNIQUERESIDENTIALITEM_LINK_ID\r\n  join CLIENT C\r\n    on C.CLIENT_ID = UI.CLIENT_ID\r\n  join CLIENTBILLINGINFO CBI\r\n    on CBI.CLIENT_ID = C.CLIENT_ID\r\n  join CLIENTINVOICECATEGORY CIC\r\n    on CIC.CLIENTINVOICECATEGORY_ID = CBI.CLIENTINVOICECATEGORY_ID\r\n  join REPAIRTYPE RT\r\n    on RT.REPAIRTYPE_ID = RR.REPAIRTYPE_ID\r\n  left outer join REPAIRTYPE_DESC RTD\r\n    on RTD.REPAIRTYPE_ID = RT.REPAIRTYPE_ID\r\n   and RTD.LANGUAGE_ID = ?\r\n  left outer join REPAIRTYPE_DESC RTD2\r\n    on RTD2.REPAIRTYPE_ID = RT.REPAIRTYPE_ID\r\n   and RTD2.LANGUAGE_ID = ?\r\n  left outer join CLIENTDELIVERYNOTE CDN\r\n    on CDN.CLIENTDELIVERYNOTE_ID = RR.CLIENTDELIVERYNOTE_ID\r\n  left outer join INVOICEHEADER IH\r\n    on IH.INVOICEHEADER_ID = RR.INVOICEHEADER_ID\r\n where C.CUSTOMER_ID = ?\r\n   and RR.BUSINESSUNIT_ID = ?\r\n   and RR.STARTTIMESTAMP >= ?\r\n";
      








      stmt = con.prepareStatement(sqlStatement);
      // Two language ids feed the user-language and plant-language descriptions; binding order
      // must follow the join order in the query.
      stmt.setLong(index++, getSession().getSysUserProfile().getLanguage().getID());
      stmt.setLong(index++, getSession().getCurrentBusinessUnit().getPlant().getLanguage().getID());
      stmt.setLong(index++, customerID);
      stmt.setLong(index++, getSession().getCurrentBusinessUnit().getID());
      // startDate is a date, so the comparison with STARTTIMESTAMP includes repairs from the start
      // of that day.
      stmt.setDate(index, startDate);
      rs = stmt.executeQuery();
      while (rs.next())
      {
        index = 1;
        RERERCMRepair dto = new RERERCMRepair();
        dto.setId(rs.getLong(index++));
        dto.setClientNumber(rs.getLong(index++));
        dto.setClientName(rs.getString(index++));
        // The user-language description is preferred; the plant-language description is read only
        // if it is null, and skipped otherwise so the quantity column is read at the right index.
        dto.setRepairType(rs.getString(index++));
        if (rs.wasNull()) {
          dto.setRepairType(rs.getString(index++));
        } else {
          index++;
        }
        dto.setQuantity(rs.getInt(index++));
        dto.setDuration(rs.getInt(index++));
        dto.setSpecificUnitPrice(rs.getDouble(index++));
        if (rs.wasNull()) {
          dto.setSpecificUnitPrice(null);
        }
        // Only Y counts as processed.
        dto.setProcessed("Y".equals(rs.getString(index++)));
        // A null note number from the outer join is read as 0, whereas a null invoice number is
        // kept as null.
        dto.setNoteNumber(rs.getLong(index++));
        dto.setInvoiceNumber(rs.getLong(index++));
        if (rs.wasNull()) {
          dto.setInvoiceNumber(null);
        }
        // Formatted with the JVM default zone's offset, as in getAllCompletedRepairs.
        dto.setStartTimestamp(rs.getTimestamp(index++).toLocalDateTime().atZone(ZoneOffset.systemDefault()).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME));
        
        dto.setStatus(rs.getInt(index++));
        // The manual-price permission and the invoice-repairs category value are passed through as
        // raw integers.
        dto.setAllowManualPrice(rs.getInt(index++));
        dto.setInvoiceRepairs(rs.getInt(index++));
        // The item's primary id is the last of the sixteen columns, so the index is not advanced.
        dto.setIdCode(rs.getString(index));
        repairs.add(dto);
      }
    }
    catch (Exception ex)
    {
      ExceptionHandlerServer.handle(ex);
    }
    finally
    {
      DbUtils.close(rs, stmt);
    }
    return repairs;
  }
  
  /**
   * Overwrites one repair's specific unit price and status and stamps the session user and current
   * time. The update count is ignored, so an unknown id updates nothing and raises no error.
   */
  @Override
  public void updateRepairForRCM(REREUpdateRepairForRCMRequestDTO requestDTO)
    throws ServerArchipelException
  {
    Connection con = null;
    PreparedStatement stmt = null;
    int index = 1;
    try
    {
      con = Transaction.getConnection();
      String sqlStatement = "update RESIDENTIALREPAIR RR\r\n   set RR.SPECIFICUNITPRICE = ?,\r\n       RR.STATUS            = ?,\r\n       RR.SYSTEMUSER_ID     = ?,\r\n       RR.TIMESTAMP         = ?\r\n where RR.RESIDENTIALREPAIR_ID = ?";
      


      stmt = con.prepareStatement(sqlStatement);
      // The specific unit price must be present in the request; a null value fails when it is
      // unboxed.
      stmt.setDouble(index++, requestDTO.getSpecificUnitPrice().doubleValue());
      stmt.setInt(index++, requestDTO.getStatus());
      stmt.setLong(index++, getSession().getSysUserProfile().getID());
      stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
      // The repair id is bound last, for the WHERE clause.
      stmt.setLong(index, requestDTO.getId());
      stmt.executeUpdate();
    }
    catch (Exception ex)
    {
      ExceptionHandlerServer.handle(ex);
    }
    finally
    {
      DbUtils.close(stmt);
    }
  }
}
