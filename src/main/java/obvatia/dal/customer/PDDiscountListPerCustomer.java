/*
 * Maps rows of the DISCOUNTLISTPERCUSTOMER table to DiscountListPerCustomer objects and back, and
 * also serves the price ratification dialog for wash, rent and weight customer discounts. The
 * constructor fills the inherited SQL fields, and create, store and loadInfo bind or read
 * parameters in exactly the column order of those strings. getCollection builds its own joined
 * query from a SelectionCriteria, and getDBColumnByProperty turns client property names into the
 * aliased columns that criteria refer to. The ratification part assembles one select per price
 * list type, binds its parameters in the same order the SQL pieces were concatenated, and later
 * confirms or deletes the chosen rows. All statements run on the connection from
 * Transaction.getConnection(); the session supplies the language, locale and user group.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DiscountListPerCustomer;
import obvatia.bl.customer.GeneralDiscountList;
import obvatia.bl.customer.PriceUpdates;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dto.customer.DTOPriceRatification;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Persistence Delegate class for DiscountListPerCustomer table.
 */
@Repository
public final class PDDiscountListPerCustomer
   extends PersistenceDelegate<DiscountListPerCustomer>
   implements IPDDiscountListPerCustomer
{
  /**
   * Constructor
   */
  public PDDiscountListPerCustomer()
  {
    super();

    // Nine placeholders in the order create binds them: key, customer, price type, general
    // discount list, priority, active and inactive dates, user, timestamp.
    CREATE =
        "insert into DISCOUNTLISTPERCUSTOMER (discountlistpercustomer_id, customer_id, pricetype, generaldiscountlist_id, priority, dateactive, dateinactive, systemuser_id, timestamp) " +
        "values (" + getParams(9) + ")";

    // loadInfo reads these columns by position 2 to 9; column 1, the key, is already known and is
    // not read back.
    LOAD =
        "select DISCOUNTLISTPERCUSTOMER_ID, CUSTOMER_ID, PRICETYPE, GENERALDISCOUNTLIST_ID, PRIORITY, DATEACTIVE, DATEINACTIVE, SYSTEMUSER_ID, TIMESTAMP from DISCOUNTLISTPERCUSTOMER where DISCOUNTLISTPERCUSTOMER_ID = ? ";

    REMOVE =
        "delete from DISCOUNTLISTPERCUSTOMER where discountlistpercustomer_id = ? ";

    // The key is the ninth and last placeholder, so store binds it after the timestamp.
    STORE =
        "update DISCOUNTLISTPERCUSTOMER set " +
        "CUSTOMER_ID = ?, PRICETYPE = ?, GENERALDISCOUNTLIST_ID = ?, PRIORITY = ?, DATEACTIVE = ?, DATEINACTIVE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ?  where DISCOUNTLISTPERCUSTOMER_ID = ? ";

    // Reads the last updating user and timestamp of one row while locking it with FOR UPDATE.
    LOCK_AND_GET_UPD_INFO =
        "select systemuser_id, timestamp from DISCOUNTLISTPERCUSTOMER where discountlistpercustomer_id = ?  for update";

    // The alias A must match the A. prefix used by getDBColumnByPropertyName and by the query in
    // getCollection.
    TABLENAME = "DISCOUNTLISTPERCUSTOMER A";
    TABLENAME_ID = "A.DISCOUNTLISTPERCUSTOMER_ID";

    // Validity columns use the same A alias as TABLENAME.
    DATEACTIVE = "A.DATEACTIVE";
    DATEINACTIVE = "A.DATEINACTIVE";
  }

  /**
   * Create discount list per customer object
   * @param obj object that will persist in database as a
   *            row.
   * @return generated objects ID
   */
  @Override
  public long create(PreparedStatement stmt, DiscountListPerCustomer obj,
                     long sysUserID) throws Exception
  {
    DiscountListPerCustomer discountListPerCustomer = obj;

    long id = 0;

    // The key comes from getTableNextID on the current transaction connection, before the insert
    // runs.
    id = getTableNextID(Transaction.getConnection(), "DISCOUNTLISTPERCUSTOMER");
    stmt.setLong(1, id);

    // The key is written back to the caller's object, so after create the object carries its new
    // database ID.
    obj.setID(id);
    stmt.setLong(1, discountListPerCustomer.getID());
    stmt.setLong(2, discountListPerCustomer.getCustomer().getID());
    stmt.setShort(3, discountListPerCustomer.getPriceType());

    // A missing general discount list is stored as SQL NULL; loadInfo and getCollection turn NULL
    // back into null via wasNull.
    if (discountListPerCustomer.getGeneralDiscountList() == null)
      stmt.setNull(4, Types.NUMERIC);
    else
    {
      stmt.setLong(4, discountListPerCustomer.getGeneralDiscountList().getID());
    }

    stmt.setShort(5, discountListPerCustomer.getPriority());
    stmt.setDate(6, discountListPerCustomer.getDateActive());
    stmt.setDate(7, discountListPerCustomer.getDateInactive());

    stmt.setLong(8, sysUserID);
    // The row timestamp is the server clock at insert time, not any timestamp held by the object.
    stmt.setTimestamp(9, new Timestamp(System.currentTimeMillis()));

    stmt.execute();

    return discountListPerCustomer.getID();
  }

  /**
   * Store object into persistent database
   * @param obj object to store (update row in a table)
   */
  @Override
  public void store(PreparedStatement stmt, DiscountListPerCustomer obj,
                    long sysUserID) throws Exception
  {
    DiscountListPerCustomer discountListPerCustomer = obj;

    // The index follows STORE's placeholder order, so the general discount list branch must
    // advance it in both cases to keep later columns aligned.
    int index = 1;

    stmt.setLong(index++, discountListPerCustomer.getCustomer().getID());
    stmt.setShort(index++, discountListPerCustomer.getPriceType());

    if (discountListPerCustomer.getGeneralDiscountList() == null)
      stmt.setNull(index++, Types.NUMERIC);
    else
    {
      stmt.setLong(index++, discountListPerCustomer.getGeneralDiscountList().getID());
    }

    stmt.setShort(index++, discountListPerCustomer.getPriority());
    stmt.setDate(index++, discountListPerCustomer.getDateActive());
    stmt.setDate(index++, discountListPerCustomer.getDateInactive());

    stmt.setLong(index++, sysUserID);
    stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));

    // Parameter 9 is the WHERE key of STORE.
    stmt.setLong(index++, obj.getID());

    int rows = stmt.executeUpdate();

    // Zero updated rows means no row has this key; this is reported as an SQLException whose
    // vendor code is NO_DATA_FOUND.
    if (rows == 0)
    {
      throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
    }
  }

  /**
   * Loads base informations of the object from the
   * data store.
   *
   * @param obj Object to read
   */
  @Override
  public void loadInfo(PreparedStatement stmt, DiscountListPerCustomer obj) throws
      Exception
  {
    ResultSet rs = null;

    try
    {
      DiscountListPerCustomer discountListPerCustomer = obj;

      stmt.setLong(1, discountListPerCustomer.getID());

      rs = stmt.executeQuery();

      // No matching row raises the same NO_DATA_FOUND SQLException as store.
      if (!rs.next())
      {
        throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
      }

      // Only the customer ID is set here; its other fields are filled later by loadDetails.
      discountListPerCustomer.setCustomer(new Customer(rs.getLong(2)));
      discountListPerCustomer.setPriceType(rs.getShort(3));

      // getLong returns 0 for SQL NULL, so wasNull must be checked right after this read to tell a
      // missing list from ID 0.
      long generalDiscountID = rs.getLong(4);

      discountListPerCustomer.setGeneralDiscountList(rs.wasNull() ? null :
                                                     new GeneralDiscountList(
          generalDiscountID));
      discountListPerCustomer.setPriority(rs.getShort(5));
      discountListPerCustomer.setDateActive(rs.getDate(6));
      discountListPerCustomer.setDateInactive(rs.getDate(7));

      discountListPerCustomer.setSystemUserID(rs.getLong(8));
      discountListPerCustomer.setTimestamp(rs.getTimestamp(9));
    }
    finally
    {
      // Only the result set is closed here; the statement is passed in and closed by its caller.
      DbUtils.close(rs);
    }
  }

  /**
   * Load details for the object.
   * @param obj Object to read
   * @throws ServerArchipelException
   */
  @Override
  public void loadDetails(DiscountListPerCustomer obj) throws
      ServerArchipelException
  {
    // Expects the customer set by loadInfo to be non-null; the general discount list is loaded
    // only when present.
    DiscountListPerCustomer discountListPerCustomer = obj;

    genericLoadInfo(discountListPerCustomer.getCustomer());
    if (discountListPerCustomer.getGeneralDiscountList() != null)
      genericLoadInfo(discountListPerCustomer.getGeneralDiscountList());
  }

  /**
   * Returns table rows as an array of base objects. Selection criteria is given.
   * @throws ServerArchipelException
   */
  @Override
  public ArrayList getCollection(SelectionCriteria sc) throws
      ServerArchipelException
  {
    // Same as the two-argument form with onlyActive false, so rows of any date range are returned.
    return getCollection(sc, false);
  }

  /**
   * Returns table rows as an array of base objects. Selection criteria is given.
   */
  @Override
  public ArrayList getCollection(SelectionCriteria sc, boolean onlyActive) throws
      ServerArchipelException
  {
    Connection con = Transaction.getConnection();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    ArrayList resultArrayList = null;
    String sqlStatement = null;

    try
    {
      sqlStatement =
          "SELECT A.DISCOUNTLISTPERCUSTOMER_ID, A.CUSTOMER_ID, A.PRICETYPE, " +
          "A.GENERALDISCOUNTLIST_ID, A.PRIORITY, A.DATEACTIVE, A.DATEINACTIVE, " +
          " A.SYSTEMUSER_ID, A.TIMESTAMP, C.CUSTOMERNUMBER, C.NAME " +
          "FROM DISCOUNTLISTPERCUSTOMER A, CUSTOMER C ";

      // The join to CUSTOMER is always present, so the query always gets a WHERE clause and
      // criteria are added with AND.
      String whereCondition = " C.CUSTOMER_ID = A.CUSTOMER_ID ";
      // The active filter's placeholder comes before any criteria placeholders, which fixes the
      // binding order below.
      if (onlyActive)
        whereCondition = whereCondition.concat(
            " AND ? between A.DATEACTIVE AND A.DATEINACTIVE ");

      // getSQLWhere returns null when the criteria add no conditions; in that case doBindVariables
      // is skipped too.
      String sqlWhere = getSQLWhere(sc);

      if (sqlWhere != null)
        sqlStatement = sqlStatement.concat(
            "WHERE " + whereCondition + " AND " + sqlWhere);
      else
        sqlStatement = sqlStatement.concat("WHERE " + whereCondition);

      // Rows are grouped by customer number, then by priority and active date within each
      // customer.
      sqlStatement = sqlStatement.concat(
          " ORDER BY C.CUSTOMERNUMBER, A.PRIORITY, A.DATEACTIVE ");

      stmt = con.prepareStatement(sqlStatement);

      // Binding order mirrors the SQL: with onlyActive true and criteria present, today's date
      // takes parameter 1 and doBindVariables starts at 2; without onlyActive it starts at 1.
      int index = 1;
      if (onlyActive) // pass actual date
        stmt.setDate(index++, new Date(System.currentTimeMillis()));
      if (sqlWhere != null)
        doBindVariables(index, stmt, sc); //bind variables

      rs = stmt.executeQuery();

      resultArrayList = new ArrayList(rs.getFetchSize());

      while (rs.next())
      {
        DiscountListPerCustomer discountListPerCustomer =
            new DiscountListPerCustomer(rs.getLong(1));
        // Customer number and name come from the joined columns 10 and 11, so no separate customer
        // lookup per row is needed.
        Customer customer = new Customer(rs.getLong(2));

        discountListPerCustomer.setPriceType(rs.getShort(3));

        long generalDiscountID = rs.getLong(4);

        discountListPerCustomer.setGeneralDiscountList(rs.wasNull() ? null :
            new
            GeneralDiscountList(generalDiscountID));
        discountListPerCustomer.setPriority(rs.getShort(5));
        discountListPerCustomer.setDateActive(rs.getDate(6));
        discountListPerCustomer.setDateInactive(rs.getDate(7));

        discountListPerCustomer.setSystemUserID(rs.getLong(8));
        discountListPerCustomer.setTimestamp(rs.getTimestamp(9));

        //fill linked object's data
        customer.setNumber(rs.getLong(10));
        customer.setName(rs.getString(11));
        discountListPerCustomer.setCustomer(customer);
        // Unlike the customer, each general discount list costs one genericLoadInfo call per row.
        if (discountListPerCustomer.getGeneralDiscountList() != null)
          genericLoadInfo(discountListPerCustomer.getGeneralDiscountList());
        resultArrayList.add(discountListPerCustomer);
      }
    }
    catch (Exception e)
    {
      // Any exception, including from genericLoadInfo, is passed to ExceptionHandlerServer.handle.
      ExceptionHandlerServer.handle(e);
    }
    finally
    {
      DbUtils.close(rs, stmt);
    }

    return resultArrayList;
  }

  /**
   * Translate property name used in client side to
   * database column used in server object language.
   */
  public static String getDBColumnByPropertyName(String property)
  {
    // Matching is exact and case-sensitive on the strings below; an unknown name throws
    // IllegalArgumentException with the name in its message.
    if (property.equals("generalDiscountListID"))
      return "A.GENERALDISCOUNTLIST_ID";
    else if (property.equals("dateinactive"))
      return "A.DATEINACTIVE";
    else if (property.equals("customer"))
      return "A.CUSTOMER_ID";
    else if (property.equals("pricetype"))
      return "A.PRICETYPE";
    else if (property.equals("priority"))
      return "A.PRIORITY";
    else
      throw new IllegalArgumentException("Wrong property : " + property);
  }

  @Override
  public String getDBColumnByProperty(String property)
  {
    // Nine characters strip the "customer." prefix, so "customer.name" is looked up as "name" in
    // PDCustomer; a plain "customer" maps to A.CUSTOMER_ID here.
    if (property.startsWith("customer."))
      return PDCustomer.getDBColumnByPropertyName(property.substring(9));
    return getDBColumnByPropertyName(property);
  }

  // --- RATIFICATION

  @Override
  public List<DTOPriceRatification> getCustomerDiscountsForRatificationDialog(
      long customerID, int priceType) throws ServerArchipelException
  {
    // Price types 1, 2 and 5 select wash, rent and weight discounts; a value of 0 or less combines
    // all three with UNION ALL.
    Connection con = Transaction.getConnection();
    PreparedStatement stmt = null;
    ResultSet rs = null;

    // Starts as an immutable empty list and is replaced by a fresh ArrayList only after the query
    // has run.
    List<DTOPriceRatification> resultList = Collections.emptyList();

    String sqlStatement = null;
    if (priceType > 0)
    {
      switch (priceType)
      {
        case 1:
          sqlStatement = getSQLStatementForWashPrice(customerID);
          break;

        case 2:
          sqlStatement = getSQLStatementForRentPrice(customerID);
          break;

        case 5:
          sqlStatement = getSQLStatementForWeightPrice(customerID);
          break;
      }
    }
    else
    {
      StringBuilder sb = new StringBuilder();
      // Each branch selects 17 columns in the same order and types, which UNION ALL needs in order
      // to line the three parts up.
      sb.append("(").append(getSQLStatementForWashPrice(customerID)).append(
          ")\r\n");
      sb.append("union all\r\n");
      sb.append("(").append(getSQLStatementForRentPrice(customerID)).append(
          ")\r\n");
      sb.append("union all\r\n");
      sb.append("(").append(getSQLStatementForWeightPrice(customerID)).append(
          ")\r\n");

      sqlStatement = sb.toString();
    }

    try
    {
      stmt = con.prepareStatement(sqlStatement);

      // Each mapper binds its part's placeholders from idx and returns the next free index, so the
      // calls must follow the SQL order wash, rent, weight.
      int idx = 1;
      // One language ID is bound for each description sub-select that getCFsDescriptionSubSelect
      // adds.
      long languageID = getSession().getCurrentLanguage().getID();
      if (priceType > 0)
      {
        switch (priceType)
        {
          case 1:
            idx = mapParametersForWashPrice(stmt, idx, customerID, languageID);
            break;

          case 2:
            idx = mapParametersForRentPrice(stmt, idx, customerID, languageID);
            break;

          case 5:
            idx = mapParametersForWeightPrice(stmt, idx, customerID, languageID);
            break;
        }
      }
      else
      {
        // With customerID 0 each WHERE part adds three placeholders: wash takes 1 to 7, rent 8 to
        // 14, weight 15 to 19; with customerID 42 they take 1 to 5, 6 to 10 and 11 to 13.
        idx = mapParametersForWashPrice(stmt, idx, customerID, languageID);
        idx = mapParametersForRentPrice(stmt, idx, customerID, languageID);
        idx = mapParametersForWeightPrice(stmt, idx, customerID, languageID);
      }

      rs = stmt.executeQuery();

      resultList = new ArrayList<DTOPriceRatification>();

      while (rs.next())
      {
        // Columns are read in select-list order; the discount column becomes the price and the
        // product or weighing category code becomes the product code.
        idx = 1;
        DTOPriceRatification gp = new DTOPriceRatification();
        gp.setPriceListType(rs.getInt(idx++));
        gp.setID(rs.getLong(idx++));
        gp.setCustomerNumber(rs.getString(idx++));
        gp.setCustomerName(rs.getString(idx++));
        gp.setPrice(rs.getDouble(idx++));
        gp.setRatificationStartDate(rs.getDate(idx++));
        gp.setCreationUser(rs.getString(idx++));
        gp.setCreationTimestamp(rs.getTimestamp(idx++));
        gp.setSystemUser(rs.getString(idx++));
        gp.setTimestamp(rs.getTimestamp(idx++));
        gp.setProductCode(rs.getString(idx++));
        gp.setProductDescription(rs.getString(idx++));
        gp.setSizeCode(rs.getString(idx++));
        gp.setSizeDescription(rs.getString(idx++));
        gp.setFinishingMethodCode(rs.getString(idx++));
        gp.setFinishingMethodDescription(rs.getString(idx++));
        // Soil is true only for "Y"; the wash and rent selects emit '' here, so it is false for
        // them.
        gp.setSoil("Y".equals(rs.getString(idx++)));
        resultList.add(gp);
      }
    }
    catch (SQLException sqlex)
    {
      // Only SQLException is caught here; other exceptions leave the method unchanged.
      ExceptionHandlerServer.handle(sqlex);
    }
    finally
    {
      DbUtils.close(rs, stmt);
    }

    return resultList;
  }

  /**
   * Selects wash discounts whose startdate equals the parameter bound by the mapper;
   * confirmRatification overwrites startdate with ratificationstartdate, so a confirmed row drops
   * out unless that date equals the bound date too.
   */
  private String getSQLStatementForWashPrice(long customerID)
  {
    return
        "select 1,\r\n" +
        "       cwd.customerwashdiscount_id,\r\n" +
        "       c.customernumber,\r\n" +
        "       c.name,\r\n" +
        "       cwd.discount,\r\n" +
        "       cwd.ratificationstartdate,\r\n" +
        "       (select su.username\r\n" +
        "          from systemuser su\r\n" +
        "         where su.systemuser_id = cwd.creationuser_id),\r\n" +
        "       cwd.creationtimestamp,\r\n" +
        "       (select su.username\r\n" +
        "          from systemuser su\r\n" +
        "         where su.systemuser_id = cwd.systemuser_id),\r\n" +
        "       cwd.timestamp,\r\n" +
        "       (select p.code from product p where p.product_id = " +
        "plpc.product_id) p_code,\r\n" +
        "" + getCFsDescriptionSubSelect("plpc.product_id", "product") + ",\r\n" +

        "       (select sd.code\r\n" +
        "          from sizedefinition sd\r\n" +
        "         where sd.sizedefinition_id = plpc.sizedefinition_id) sd_code,\r\n" +
        "" +
        getCFsDescriptionSubSelect("plpc.sizedefinition_id", "sizedefinition") +
        ",\r\n" +

        "       (select fm.code\r\n" +
        "          from finishingmethod fm\r\n" +
        "         where fm.finishingmethod_id = plpc.finishingmethod_id) fm_code,\r\n" +
        "" +
        getCFsDescriptionSubSelect("plpc.finishingmethod_id", "finishingmethod") +
        ",\r\n" +
        "       '' soil\r\n" +
        "  from customerwashdiscount cwd, productlistpercustomer plpc, customer c\r\n" +
        " where cwd.productlistpercustomer_id = plpc.productlistpercustomer_id\r\n" +
        "   and plpc.customer_id = c.customer_id\r\n" +
        "   and cwd.startdate = ?\r\n" +
        getSQLWhereForRatification(customerID);
  }

  /**
   * Binds three language IDs for the product, size and finishing method descriptions, then the
   * startdate value, then the ratification WHERE parameters.
   */
  private int mapParametersForWashPrice(PreparedStatement stmt, int idx,
                                        long customerID,
                                        long languageID) throws SQLException
  {
    stmt.setLong(idx++, languageID);
    stmt.setLong(idx++, languageID);
    stmt.setLong(idx++, languageID);
    stmt.setDate(idx++, ABSDateUtils.getABSMaxDate());
    idx = mapParametersWhereForRatification(stmt, idx, customerID);

    return idx;
  }

  /**
   * Same shape as the wash select, on customer rent discounts with type constant 2.
   */
  private String getSQLStatementForRentPrice(long customerID)
  {
    return
        "select 2,\r\n" +
        "       crd.customerrentdiscount_id,\r\n" +
        "       c.customernumber,\r\n" +
        "       c.name,\r\n" +
        "       crd.discount,\r\n" +
        "       crd.ratificationstartdate,\r\n" +
        "       (select su.username\r\n" +
        "          from systemuser su\r\n" +
        "         where su.systemuser_id = crd.creationuser_id),\r\n" +
        "       crd.creationtimestamp,\r\n" +
        "       (select su.username\r\n" +
        "          from systemuser su\r\n" +
        "         where su.systemuser_id = crd.systemuser_id),\r\n" +
        "       crd.timestamp,\r\n" +
        "       (select p.code from product p where p.product_id = " +
        "plpc.product_id) p_code,\r\n" +
        "" + getCFsDescriptionSubSelect("plpc.product_id", "product") + ",\r\n" +

        "       (select sd.code\r\n" +
        "          from sizedefinition sd\r\n" +
        "         where sd.sizedefinition_id = plpc.sizedefinition_id) sd_code,\r\n" +
        "" +
        getCFsDescriptionSubSelect("plpc.sizedefinition_id", "sizedefinition") +
        ",\r\n" +

        "       (select fm.code\r\n" +
        "          from finishingmethod fm\r\n" +
        "         where fm.finishingmethod_id = plpc.finishingmethod_id) fm_code,\r\n" +
        "" +
        getCFsDescriptionSubSelect("plpc.finishingmethod_id", "finishingmethod") +
        ",\r\n" +
        "       '' soil\r\n" +
        "  from customerrentdiscount crd, productlistpercustomer plpc, customer c\r\n" +
        " where crd.productlistpercustomer_id = plpc.productlistpercustomer_id\r\n" +
        "   and plpc.customer_id = c.customer_id\r\n" +
        "   and crd.startdate = ?\r\n" +
        getSQLWhereForRatification(customerID);
  }

  /**
   * Same placeholder layout as the wash select, so the binding steps match those of the wash
   * mapper.
   */
  private int mapParametersForRentPrice(PreparedStatement stmt, int idx,
                                        long customerID,
                                        long languageID) throws SQLException
  {
    stmt.setLong(idx++, languageID);
    stmt.setLong(idx++, languageID);
    stmt.setLong(idx++, languageID);
    stmt.setDate(idx++, ABSDateUtils.getABSMaxDate());
    idx = mapParametersWhereForRatification(stmt, idx, customerID);

    return idx;
  }

  /**
   * Weight discounts hang on weighing categories per customer; the empty size and finishing
   * columns keep the 17-column layout, and soil is a real column here.
   */
  private String getSQLStatementForWeightPrice(long customerID)
  {
    return
        "select 5,\r\n" +
        "       cwgd.customerweightdiscount_id,\r\n" +
        "       c.customernumber,\r\n" +
        "       c.name,\r\n" +
        "       cwgd.discount,\r\n" +
        "       cwgd.ratificationstartdate,\r\n" +
        "       (select su.username\r\n" +
        "          from systemuser su\r\n" +
        "         where su.systemuser_id = cwgd.creationuser_id),\r\n" +
        "       cwgd.creationtimestamp,\r\n" +
        "       (select su.username\r\n" +
        "          from systemuser su\r\n" +
        "         where su.systemuser_id = cwgd.systemuser_id),\r\n" +
        "       cwgd.timestamp,\r\n" +
        "       (select w.code\r\n" +
        "          from weighingcategory w\r\n" +
        "         where w.weighingcategory_id = wcpc.weighingcategory_id) w_code,\r\n" +
        "" +
        getCFsDescriptionSubSelect("wcpc.weighingcategory_id", "weighingcategory") +
        ",\r\n" +

        "       '' sd_code,\r\n" +
        "       '' sd_desc,\r\n" +
        "       '' fm_code,\r\n" +
        "       '' fm_desc,\r\n" +
        "       cwgd.soil\r\n" +
        "  from customerweightdiscount cwgd, weighingcategpercustomer wcpc, customer c\r\n" +
        " where cwgd.weighingcategpercustomer_id = wcpc.weighingcategpercustomer_id\r\n" +
        "   and wcpc.customer_id = c.customer_id\r\n" +
        "   and cwgd.startdate = ?\r\n" +
        getSQLWhereForRatification(customerID);
  }

  /**
   * Only one description sub-select exists in the weight select, so a single language ID precedes
   * the startdate value.
   */
  private int mapParametersForWeightPrice(PreparedStatement stmt, int idx,
                                          long customerID,
                                          long languageID) throws SQLException
  {
    stmt.setLong(idx++, languageID);
    stmt.setDate(idx++, ABSDateUtils.getABSMaxDate());
    idx = mapParametersWhereForRatification(stmt, idx, customerID);

    return idx;

  }

  /**
   * Appended after "startdate = ?", so its placeholders always come last in each part; a positive
   * ID limits the results to one customer, otherwise active customers are kept whose default
   * business unit, or a process or invoice business unit in their activities, belongs to the
   * user's group.
   */
  private String getSQLWhereForRatification(long customerID)
  {
    StringBuilder sb = new StringBuilder();
    if (customerID > 0)
    {
      sb.append("   and c.customer_id = ?\r\n");
    }
    else
    {
      sb.append("   and c.active = ?\r\n");
      sb.append(
          "   and (exists (select 1\r\n");
      sb.append(
          "                  from businessunitsperusergroup buug\r\n");
      sb.append(
          "                 where buug.businessunit_id = c.defaultbusinessunit_id\r\n");
      sb.append("                   and buug.usergroup_id = ?) \r\n");
      sb.append("        or exists\r\n");
      sb.append("        (select 1\r\n");
      sb.append("           from customeractivities ca, businessunitsperusergroup buug\r\n");
      sb.append("          where ca.customer_id = c.customer_id\r\n");
      sb.append(
          "            and ((buug.businessunit_id = ca.processbusinessunit_id) or\r\n");
      sb.append("                (buug.businessunit_id = ca.invoicebusinessunit_id))\r\n");
      sb.append("            and buug.usergroup_id = ?))\r\n");
    }

    return sb.toString();
  }

  /**
   * Must be called with the same customerID as getSQLWhereForRatification so that the branches,
   * and thus the placeholder counts, match.
   */
  private int mapParametersWhereForRatification(PreparedStatement stmt, int idx,
                                                long customerID) throws
      SQLException
  {
    if (customerID > 0)
    {
      stmt.setLong(idx++, customerID);
    }
    else
    {
      stmt.setString(idx++, "Y");
      // The user group ID is bound twice, once for each EXISTS sub-query.
      stmt.setLong(idx++, getSession().getSysUserProfile().getUserGroup().getID());
      stmt.setLong(idx++, getSession().getSysUserProfile().getUserGroup().getID());
    }

    return idx;
  }

  @Override
  public void confirmRatification(List<DTOPriceRatification> prices) throws
      ServerArchipelException
  {
    // Each price gets its own statement, since the target table depends on the price list type;
    // the previous statement is closed before the next is prepared.
    Connection con = Transaction.getConnection();
    PreparedStatement stmt = null;
    String tableName = "";
    try
    {
      for (DTOPriceRatification gp : prices)
      {
        switch (gp.getPriceListType())
        {
          case 1:
            tableName = "WASH";
            break;

          case 2:
            tableName = "RENT";
            break;

          case 5:
            tableName = "WEIGHT";
            break;
        }

        // For type 1 this updates customerwashdiscount keyed by customerwashdiscount_id, making
        // the ratification start date the effective start date.
        String sqlStatement =
            "update customer" + tableName +
            "discount gp \r\n" +
            "   set gp.startdate             = gp.ratificationstartdate,\r\n" +
            "       gp.ratificationuser_id   = ?,\r\n" +
            "       gp.ratificationtimestamp = ?,\r\n" +
            "       gp.systemuser_id         = ?,\r\n" +
            "       gp.timestamp             = ? \r\n" +
            " where gp.customer" + tableName + "discount_id = ?\r\n";

        DbUtils.close(stmt);
        stmt = con.prepareStatement(sqlStatement);

        int idx = 1;
        // The same user and current time are recorded both as the ratifier and as the last change.
        stmt.setLong(idx++, getSysUserID());
        stmt.setTimestamp(idx++, new Timestamp(System.currentTimeMillis()));
        stmt.setLong(idx++, getSysUserID());
        stmt.setTimestamp(idx++, new Timestamp(System.currentTimeMillis()));
        stmt.setLong(idx++, gp.getID());

        try
        {
          stmt.executeUpdate();
        }
        catch (SQLException e)
        {
          int sqlErrorCode = e.getErrorCode();

          // A duplicate key or primary key violation is reported as overlapping discounts, with
          // the localized price list type code and the ratification start date in the message.
          if (sqlErrorCode == ExceptionHandlerServer.DUP_VAL_ON_INDEX ||
              sqlErrorCode == ExceptionHandlerServer.PRIMARY_KEY_VIOLATED)
          {
            String msg =
                getResourceBundle(
                "PriceRatification_Res").getString("msgOverlappingDiscounts") +
                " " +
                PriceUpdates.getPriceListTypeCode(gp.getPriceListType(),
                                                  getSession().getLocale()) +
                ", " +
                getResourceBundle("PriceRatification_Res").getString(
                "msgRatificationStartDate") +
                " " + gp.getRatificationStartDate();

            // This ServerArchipelException is not an SQLException, so the outer catch does not
            // handle it and it leaves the method directly.
            throw new ServerArchipelException(msg);
          }
          else
            throw e;
        }
      }
    }
    catch (SQLException e)
    {
      // Other SQL errors, rethrown from the inner catch, go to ExceptionHandlerServer.handle.
      ExceptionHandlerServer.handle(e);
    }
    finally
    {
      DbUtils.close(stmt);
    }
  }

  @Override
  public void deleteForRatification(List<DTOPriceRatification> prices) throws
      ServerArchipelException
  {
    // Builds the table name from the price list type the same way as confirmRatification and
    // deletes each row by its ID.
    Connection con = Transaction.getConnection();
    PreparedStatement stmt = null;
    String tableName = "";
    try
    {
      for (DTOPriceRatification gp : prices)
      {
        switch (gp.getPriceListType())
        {
          case 1:
            tableName = "WASH";
            break;

          case 2:
            tableName = "RENT";
            break;

          case 5:
            tableName = "WEIGHT";
            break;
        }

        String sqlStatement =
            "delete from customer" + tableName +
            "discount gp \r\n" +
            " where gp.customer" + tableName + "discount_id = ?\r\n";

        DbUtils.close(stmt);
        stmt = con.prepareStatement(sqlStatement);

        int idx = 1;
        stmt.setLong(idx++, gp.getID());

        stmt.executeUpdate();
      }
    }
    catch (Exception e)
    {
      // Unlike confirmRatification, this catches any exception and passes it to
      // ExceptionHandlerServer.handle.
      ExceptionHandlerServer.handle(e);
    }
    finally
    {
      DbUtils.close(stmt);
    }
  }

}
