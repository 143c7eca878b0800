/*
 * Reads and writes general rent prices, which are rows of GENERALRENTPRICE linking a price list to
 * a product, size definition and finishing method with a price, start date, rent terms,
 * ratification data and an optional size billing group, all through JDBC on the connection of the
 * current Transaction. The constructor hands the insert, update and delete SQL to PDPOChild, and
 * the create and store methods bind the parameters of those statements in exactly their column
 * order. load fills one object by ID. getInfoCollection and its DTO-based variant share one join
 * query that also flags each row's currently active price, while the tooltip and product-list
 * lookups run their own queries. Each querying method closes its result set and statement through
 * DbUtils but not the transaction's connection, and passes failures to
 * ExceptionHandlerServer.handle.
 */
package obvatia.dal.customer;

import obvatia.bl.ABSModules;
import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.GeneralPriceList;
import obvatia.bl.customer.GeneralRentPrice;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeBillingGroup;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.DbUtils;
import obvatia.dal.PDPOChild;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dto.DTOCodeDesc;
import obvatia.dto.customer.DTOGenericPriceList;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSNumberUtils;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * <p>Title: pdGeneralRentPrice</p>
 */

@Repository
public final class PDGeneralRentPrice extends PDPOChild<GeneralRentPrice> implements  IPDGeneralRentPrice {

	/**
	 * Settings and modules manager consulted by hasUnderUse, whose answer decides which rent type
	 * getGeneralRentPriceList asks the product list entry for.
	 */
	private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;
	
  /**
   * The insert lists 17 columns with generalrentprice_id first, the update sets 16 columns and
   * takes the ID in its 17th placeholder, and the delete takes only the ID. create and store bind
   * in exactly these orders, so a new column means changing the SQL and both binders together.
   * creationuser_id and creationtimestamp appear in neither write statement, only in LOAD.
   */
  public PDGeneralRentPrice(){
    super("insert into GENERALRENTPRICE "
    + "(generalrentprice_id, generalpricelist_id, product_id, sizedefinition_id, finishingmethod_id, price"
    +" \t, startdate, changesperweek, typeofrent, systemuser_id, timestamp, invoicefrequencynumber, ratificationstartdate, ratificationuser_id, ratificationtimestamp, sizebillinggroup_id, maxinventory)" 
    +" values (" + getParams(17) + ")",
           "update GENERALRENTPRICE set "
             +"generalpricelist_id = ?, product_id = ?, sizedefinition_id = ?, finishingmethod_id = ?, "
             +" \tprice = ?, startdate = ?, changesperweek = ?, typeofrent = ?, systemuser_id = ?, timestamp = ?, invoicefrequencynumber = ?, "
             +" ratificationstartdate = ?, ratificationuser_id = ?, ratificationtimestamp = ?, sizebillinggroup_id = ?, maxinventory = ?  " 
             +" where generalrentprice_id = ? ",
             "delete from GENERALRENTPRICE where generalrentprice_id = ?");
    // Reads 19 columns, the written ones plus creationuser_id and creationtimestamp, in the order
    // load consumes them from column 2 on.
    LOAD = "select generalrentprice_id, generalpricelist_id, product_id, sizedefinition_id, finishingmethod_id, price, startdate, "
          +"changesperweek, typeofrent, systemuser_id, timestamp, invoicefrequencynumber, ratificationstartdate, ratificationuser_id, ratificationtimestamp, " 
          +"creationuser_id, creationtimestamp, sizebillinggroup_id, maxinventory from GENERALRENTPRICE where generalrentprice_id = ? ";
  }

  /**
   * Update entry point: takes the parent ID from the object's price list, so that list must be
   * set, and delegates to the four-argument store.
   */
  public void store(PreparedStatement stmt, GeneralRentPrice obj, long sysUserID) throws Exception {
     store(stmt, obj.getGeneralPriceList().getID(), obj, sysUserID);
  }

  /**
   * Binds the 16 SET values in the update's column order and the row ID as the 17th, then runs the
   * update. An update that touches no row, for example because the ID no longer exists, becomes an
   * SQLException carrying NO_DATA_FOUND.
   */
  public void store(PreparedStatement stmt, long parentID, GeneralRentPrice obj, long sysUserID) throws SQLException {
    GeneralRentPrice grp = obj;
    int i = 1;
    stmt.setLong(i++, parentID);
    stmt.setLong(i++, grp.getProduct().getID());
    stmt.setLong(i++, grp.getSizeDefinition().getID());
    stmt.setLong(i++, grp.getFinishingMethod().getID());
    stmt.setDouble(i++, grp.getPrice());
    stmt.setDate(i++, grp.getStartDate());
    stmt.setInt(i++, grp.getChangesPerWeek());
    stmt.setInt(i++, grp.getTypeOfRent());
    // System user and timestamp record who writes now and when; the object's own timestamp value
    // is not written.
    stmt.setLong(i++, sysUserID);
    stmt.setTimestamp(i++, new Timestamp(System.currentTimeMillis()));
    stmt.setInt(i++, grp.getInvoiceFrequencyNumber());
    stmt.setDate(i++,grp.getRatificationStartDate());
    // A ratification user ID of 0 means no ratifier and is stored as NULL rather than 0.
    if (grp.getRatificationUserID() != 0){
      stmt.setLong(i++,grp.getRatificationUserID());
    }
    else {
      stmt.setNull(i++,Types.NUMERIC);
    }
    stmt.setTimestamp(i++, grp.getRatificationTimestamp());
    // A missing size billing group is stored as NULL, otherwise its ID.
    if (grp.getSizeBillingGroup() != null){
      stmt.setLong(i++,grp.getSizeBillingGroup().getID());
    } else {
      stmt.setNull(i++, Types.NUMERIC);
    }
    stmt.setInt(i++, grp.getMaxInventory());

    // where-Klausel
    stmt.setLong(i ,obj.getID());
    int rows = stmt.executeUpdate();
    if(rows == 0) throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
  }

  /**
   *
   * @param obj GeneralRentPrice
   * @throws ServerArchipelException
   */
  public void load(GeneralRentPrice obj) throws ServerArchipelException {
    Connection conn = null;
    PreparedStatement stmt = null;
    long sysUserID = 0;
    ResultSet rs = null;
    try{
      conn = Transaction.getConnection();
      stmt = conn.prepareStatement(LOAD);
      GeneralRentPrice grp = obj;
      // The same counter binds the ID to placeholder 1 and then reads columns, so reading starts
      // at column 2 and skips the ID already on the object; by maxinventory i has reached 19.
      int i = 1;
      stmt.setLong(i++, grp.getID());
      rs = stmt.executeQuery();
      if(rs.next()){
        grp.setGeneralPriceList(new GeneralPriceList(rs.getLong(i++)));
        grp.setProduct(new Product(rs.getLong(i++)));
        grp.setSizeDefinition(new SizeDefinition(rs.getLong(i++)));
        grp.setFinishingMethod(new FinishingMethod(rs.getLong(i++)));
        // genericLoad fills the whole price list here, before the remaining columns are read, so
        // its currency's decimal count is known and the stored price is rounded to that many
        // places, for example two places for a currency with 2 decimals.
        if (grp.getGeneralPriceList() != null){
          GeneralPriceList gpl = grp.getGeneralPriceList();
          genericLoad(gpl);
          int decimals = gpl.getCurrency().getDecimals();
          grp.setPrice(ABSNumberUtils.round(rs.getDouble(i++), decimals));
        }
  	  	else{
  	  	  grp.setPrice(rs.getDouble(i++));
  	  	}
        grp.setStartDate(rs.getDate(i++));
        grp.setChangesPerWeek(rs.getInt(i++));
        grp.setTypeOfRent(rs.getInt(i++));
        grp.setSystemUserID(rs.getLong(i++));
        grp.setTimestamp(rs.getTimestamp(i++));
        grp.setInvoiceFrequencyNumber(rs.getInt(i++));
        grp.setRatificationStartDate(rs.getDate(i++));
        grp.setRatificationUserID(rs.getLong(i++));
        grp.setRatificationTimestamp(rs.getTimestamp(i++));
        grp.setCreationUserID(rs.getLong(i++));
        grp.setCreationTimestamp(rs.getTimestamp(i++));
        // getLong returns 0 for NULL, so wasNull decides whether a size billing group exists;
        // without one the field is left as the object already had it.
        long sizeBillingGroupID = rs.getLong(i++);
        if (!rs.wasNull()){
            grp.setSizeBillingGroup(new SizeBillingGroup(sizeBillingGroupID));
        }
        grp.setMaxInventory(rs.getInt(i));

        // Only after every column is read are the referenced product, size, finishing method and
        // any size billing group filled in through genericLoadInfo.
        genericLoadInfo(grp.getProduct());
        genericLoadInfo(grp.getSizeDefinition());
        genericLoadInfo(grp.getFinishingMethod());
        if (grp.getSizeBillingGroup() != null){
           genericLoadInfo(grp.getSizeBillingGroup());
        }
      }
      else{
        // A missing row is raised as NO_DATA_FOUND and, like any other failure in this method,
        // handed to ExceptionHandlerServer.handle.
        throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
      }
    }catch(Exception ex){
      ExceptionHandlerServer.handle(ex);
    }finally{
      DbUtils.close(rs, stmt);
    }
  }

   /**
    * Insert entry point for an object that carries its price list: draws the next GENERALRENTPRICE
    * ID on the transaction's connection, binds 17 values in the insert's column order and returns
    * the new ID. A failure to get the ID propagates unchanged.
    */
   public long create(PreparedStatement stmt, GeneralRentPrice obj, long sysUserID) throws Exception {
    GeneralRentPrice grp = obj;
    long id = 0;
    id = getTableNextID(Transaction.getConnection(),"GENERALRENTPRICE");

	int i=1;

    stmt.setLong(i++,id);
    // The ID is set on the object before the insert runs, so it stays set even if execute fails.
    obj.setID(id);
    stmt.setLong(i++, grp.getGeneralPriceList().getID());
    stmt.setLong(i++, grp.getProduct().getID());
    stmt.setLong(i++, grp.getSizeDefinition().getID());
    stmt.setLong(i++, grp.getFinishingMethod().getID());
    stmt.setDouble(i++, grp.getPrice());
    stmt.setDate(i++, grp.getStartDate());
    stmt.setInt(i++, grp.getChangesPerWeek());
    stmt.setInt(i++, grp.getTypeOfRent());
    stmt.setLong(i++, sysUserID);
    stmt.setTimestamp(i++, new Timestamp(System.currentTimeMillis()));
    stmt.setInt(i++, grp.getInvoiceFrequencyNumber());
    stmt.setDate(i++,grp.getRatificationStartDate());
    // Same NULL rules as store: a ratification user of 0 and a missing size billing group are
    // written as NULL.
    if (grp.getRatificationUserID() != 0){
      stmt.setLong(i++,grp.getRatificationUserID());
    }
    else {
      stmt.setNull(i++,Types.NUMERIC);
    }
    stmt.setTimestamp(i++, grp.getRatificationTimestamp());
    if (grp.getSizeBillingGroup() != null){
      stmt.setLong(i++,grp.getSizeBillingGroup().getID());
    } else {
      stmt.setNull(i++, Types.NUMERIC);
    }
    // maxinventory is the 17th and last placeholder, so i is not incremented.
    stmt.setInt(i, grp.getMaxInventory());

    stmt.execute();
    return id;
  }

  /**
   * Same insert as the three-argument create, but the parent price list ID is passed in instead of
   * read from the object, and a failure to get the next ID is rethrown as an SQLException with the
   * msgFail_to_get_nextID text from the resource bundle.
   */
  public long create(PreparedStatement stmt, long parentID, GeneralRentPrice obj, long sysUserID) throws SQLException {
    GeneralRentPrice grp = obj;
    long id = 0;
    try{
	  id = getTableNextID(Transaction.getConnection(),"GENERALRENTPRICE");
	}
	catch(Exception ex){
	  throw new SQLException((getResourceBundle()).getString("msgFail_to_get_nextID"));
	}
	int i=1;

    stmt.setLong(i++,id);
    obj.setID(id);
    stmt.setLong(i++, parentID);
    stmt.setLong(i++, grp.getProduct().getID());
    stmt.setLong(i++, grp.getSizeDefinition().getID());
    stmt.setLong(i++, grp.getFinishingMethod().getID());
    stmt.setDouble(i++, grp.getPrice());
    stmt.setDate(i++, grp.getStartDate());
    stmt.setInt(i++, grp.getChangesPerWeek());
    stmt.setInt(i++, grp.getTypeOfRent());
    stmt.setLong(i++, sysUserID);
    stmt.setTimestamp(i++, new Timestamp(System.currentTimeMillis()));
    stmt.setInt(i++, grp.getInvoiceFrequencyNumber());
    stmt.setDate(i++,grp.getRatificationStartDate());
    if (grp.getRatificationUserID() != 0){
      stmt.setLong(i++,grp.getRatificationUserID());
    }
    else {
      stmt.setNull(i++,Types.NUMERIC);
    }
    stmt.setTimestamp(i++, grp.getRatificationTimestamp());
    if (grp.getSizeBillingGroup() != null){
      stmt.setLong(i++,grp.getSizeBillingGroup().getID());
    } else {
      stmt.setNull(i++, Types.NUMERIC);
    }
    stmt.setInt(i, grp.getMaxInventory());


    stmt.execute();
    return id;
  }


  public ArrayList getCollection(SelectionCriteria obj) throws ServerArchipelException {
    return null;
  }

  /**
   *
   * @param generalPriceListID long
   * @return ArrayList
   * @throws ServerArchipelException
   */
  public ArrayList getInfoCollection (long generalPriceListID) throws ServerArchipelException{
    // Runs the list query for one price list with no extra criteria.
    return getInfoCollection(generalPriceListID, null);
  }

  /**
   *
   * @param generalPriceListID long
   * @param sc SelectionCriteria
   * @return ArrayList
   * @throws ServerArchipelException
   */
  public ArrayList getInfoCollection (long generalPriceListID, SelectionCriteria sc) throws ServerArchipelException {
    Connection con = Transaction.getConnection();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    ArrayList al = null;
    try {
    	
      // A memoryCheck condition is not a filter: it is removed from the caller's criteria object,
      // which changes that object, and the remaining criteria go to
      // getInfoCollectionMemoryImprove, which fills DTO-based objects instead.
      if (sc!=null){
        SelectionCriteria.ConditionObject co = sc.getConditionForField("memoryCheck");
  	  if (co != null){
  	    sc.removeCondition(co);
  	    return getInfoCollectionMemoryImprove(generalPriceListID, sc);
  	  }
      }

      String sqlStatement = getInfoCollection();
            
      // getSQLWhere turns the remaining criteria into SQL that is ANDed after the price list
      // condition; null means no extra conditions.
      String sqlWhere = getSQLWhere(sc);
      if (sqlWhere != null) sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
      // Sorting by product, size and finishing method codes, rent type and changes, then start
      // date descending puts the newest price of each combination first.
      sqlStatement = sqlStatement + " ORDER BY PRODUCT.CODE,SIZEDEFINITION.CODE,FINISHINGMETHOD.CODE , A.TYPEOFRENT, A.CHANGESPERWEEK ASC" +
        " , A.STARTDATE DESC";
      stmt = con.prepareStatement(sqlStatement);
      // Placeholders 1 to 3 belong to the three description subselects for product, size and
      // finishing method and take the session language ID, 4 is the price list ID, so criteria
      // values are bound from 5 on.
      stmt.setLong(1,getSession().getCurrentLanguage().getID());
      stmt.setLong(2,getSession().getCurrentLanguage().getID());
      stmt.setLong(3,getSession().getCurrentLanguage().getID());
      stmt.setLong(4,generalPriceListID);
      if (sqlWhere != null) doBindVariables(5, stmt, sc);
      rs = stmt.executeQuery();
      // The fetch size only sets the list's starting capacity; the list grows as rows arrive.
      al = new ArrayList(rs.getFetchSize());
      while(rs.next()){
        int i =1;
        GeneralRentPrice grp = new GeneralRentPrice(rs.getLong(i++));
        grp.setGeneralPriceList(new GeneralPriceList(rs.getLong(i++)));
        Product product = new Product(rs.getLong(i++));
        product.setCode(rs.getString(i++));
        // Each description comes from the single subselect column in the session's current
        // language and is stored as a one-element description list.
        DescriptionObject dob = new DescriptionObject('U',getSession().getCurrentLanguage(),rs.getString(i++));
        ArrayList descr = new ArrayList();
  	  descr.add(dob);
  	  product.setAllDescriptions(descr);
        grp.setProduct(product);
  	  SizeDefinition size=new SizeDefinition(rs.getLong(i++));
  	  size.setCode(rs.getString(i++));
  	  dob = new DescriptionObject('U',getSession().getCurrentLanguage(),rs.getString(i++));
  	  descr = new ArrayList();
  	  descr.add(dob);
  	  size.setAllDescriptions(descr);
        grp.setSizeDefinition(size);
        FinishingMethod fin = new FinishingMethod(rs.getLong(i++));
        fin.setCode(rs.getString(i++));
        dob = new DescriptionObject('U',getSession().getCurrentLanguage(),rs.getString(i++));
        descr = new ArrayList();
  	  descr.add(dob);
  	  fin.setAllDescriptions(descr);
        grp.setFinishingMethod(fin);
        // In this query the start date comes before the price, the reverse of LOAD's order.
        grp.setStartDate(rs.getDate(i++));
        grp.setPrice(rs.getDouble(i++));
        grp.setChangesPerWeek(rs.getInt(i++));
        grp.setTypeOfRent(rs.getInt(i++));
        grp.setSystemUserID(rs.getLong(i++));
        grp.setTimestamp(rs.getTimestamp(i++));
        grp.setInvoiceFrequencyNumber(rs.getInt(i++));
        grp.setRatificationStartDate(rs.getDate(i++));
        grp.setRatificationUserID(rs.getLong(i++));
        grp.setRatificationTimestamp(rs.getTimestamp(i++));
        grp.setCreationUserID(rs.getLong(i++));
        grp.setCreationTimestamp(rs.getTimestamp(i++));
        // The CASE column is 1 only for the row whose start date equals the latest start date not
        // after SYSDATE within the same list, product, size, finishing method, rent type, changes
        // per week and invoice frequency. Example: start dates two months ago, last week and next
        // month give 1 only for last week's row.
        grp.setLastActiveDefinedPrice(rs.getInt(i++) == 1);
        // Without a size billing group its description column is skipped with i++, so maxinventory
        // is still read from the last column.
        long sizeBillingGroupID = rs.getLong(i++);
        if (!rs.wasNull()){
            grp.setSizeBillingGroup(new SizeBillingGroup(sizeBillingGroupID));
            grp.getSizeBillingGroup().setDescription(rs.getString(i++));
        }
        else {
            grp.setSizeBillingGroup(null);
            i++;
        }
        grp.setMaxInventory(rs.getInt(i));

        al.add(grp);
      }
    }catch (SQLException e){
      ExceptionHandlerServer.handle(e);
    }
    finally {
      DbUtils.close(rs, stmt);
    }
    return al;
  }

  /**
   * Builds the join shared by both list methods: GENERALRENTPRICE as A with PRODUCT,
   * SIZEDEFINITION and FINISHINGMETHOD, three description subselects, the active-price flag and
   * the size billing group description. It ends with the price list placeholder so callers can
   * append AND conditions and ORDER BY.
   */
  private String getInfoCollection() {
    return  "SELECT A.GENERALRENTPRICE_ID, A.GENERALPRICELIST_ID,  "+
        "A.PRODUCT_ID,PRODUCT.CODE, "+PDPOChild.getCFsDescriptionSubSelect("PRODUCT.PRODUCT_ID","PRODUCT")+",  "+
        "A.SIZEDEFINITION_ID,SIZEDEFINITION.CODE, "+PDPOChild.getCFsDescriptionSubSelect("SIZEDEFINITION.SIZEDEFINITION_ID","SIZEDEFINITION")+", "+
        "A.FINISHINGMETHOD_ID,FINISHINGMETHOD.CODE, "+PDPOChild.getCFsDescriptionSubSelect("FINISHINGMETHOD.FINISHINGMETHOD_ID","FINISHINGMETHOD")+", "+
        "A.STARTDATE, A.PRICE, A.CHANGESPERWEEK, A.TYPEOFRENT, A.SYSTEMUSER_ID,A.TIMESTAMP, A.INVOICEFREQUENCYNUMBER, A.RATIFICATIONSTARTDATE, A.RATIFICATIONUSER_ID, "+
        "A.RATIFICATIONTIMESTAMP, A.CREATIONUSER_ID, A.CREATIONTIMESTAMP"+
        ", CASE A.STARTDATE \n" +
        "                          WHEN  (SELECT MAX(GPS.STARTDATE)\n"+
        "                                FROM GENERALRENTPRICE GPS\n"+
        "                                WHERE GPS.STARTDATE <= SYSDATE\n"+
        "                                AND GPS.PRODUCT_ID = PRODUCT.PRODUCT_ID\n"+
        "                                AND GPS.SIZEDEFINITION_ID = SIZEDEFINITION.SIZEDEFINITION_ID\n"+
        "                                AND GPS.FINISHINGMETHOD_ID = FINISHINGMETHOD.FINISHINGMETHOD_ID\n"+
        "                                AND GPS.GENERALPRICELIST_ID =A.GENERALPRICELIST_ID\n"+
        "                                AND GPS.TYPEOFRENT = A.TYPEOFRENT \n" +
        "                                AND GPS.CHANGESPERWEEK = A.CHANGESPERWEEK \n" +
        "                                AND GPS.INVOICEFREQUENCYNUMBER = A.INVOICEFREQUENCYNUMBER \n" +
        "                                ) \n" +
        "                           THEN 1\n"+
        "                           ELSE 0\n"+
        "                           END, A.SIZEBILLINGGROUP_ID, (select SBG.DESCRIPTION from SIZEBILLINGGROUP SBG where SBG.SIZEBILLINGGROUP_ID = A.SIZEBILLINGGROUP_ID), A.MAXINVENTORY" +
        " FROM GENERALRENTPRICE A ,PRODUCT, SIZEDEFINITION, FINISHINGMETHOD"+
        " WHERE A.PRODUCT_ID = PRODUCT.PRODUCT_ID"+
        " AND A.SIZEDEFINITION_ID = SIZEDEFINITION.SIZEDEFINITION_ID AND A.FINISHINGMETHOD_ID = FINISHINGMETHOD.FINISHINGMETHOD_ID" +
        " AND A.GENERALPRICELIST_ID = ? ";
  }

  /**
   * Runs the same SQL, binding and column order as getInfoCollection but fills lighter objects:
   * the price list as DTOGenericPriceList and product, size and finishing method as DTOCodeDesc
   * with code and one description. It catches any Exception, not only SQLException, and does not
   * look for memoryCheck itself, since getInfoCollection removes that condition before calling it.
   */
  public ArrayList getInfoCollectionMemoryImprove(long generalPriceListID, SelectionCriteria sc) throws ServerArchipelException {
    Connection con = Transaction.getConnection();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    ArrayList priceList=null;
    try {
      String sqlStatement = getInfoCollection();
            
      String sqlWhere = getSQLWhere(sc);
      if (sqlWhere != null) sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
      sqlStatement = sqlStatement + " ORDER BY PRODUCT.CODE,SIZEDEFINITION.CODE,FINISHINGMETHOD.CODE , A.TYPEOFRENT, A.CHANGESPERWEEK ASC" +
        " , A.STARTDATE DESC";
      stmt = con.prepareStatement(sqlStatement);
      stmt.setLong(1,getSession().getCurrentLanguage().getID());
      stmt.setLong(2,getSession().getCurrentLanguage().getID());
      stmt.setLong(3,getSession().getCurrentLanguage().getID());
      stmt.setLong(4,generalPriceListID);
      if (sqlWhere != null) doBindVariables(5, stmt, sc);
      rs = stmt.executeQuery();
      priceList = new ArrayList();
      while(rs.next()){
        int i =1;
        GeneralRentPrice grp = new GeneralRentPrice(rs.getLong(i++), false);
        grp.setDTOGeneralPriceList(new DTOGenericPriceList(rs.getLong(i++)));

  	  DTOCodeDesc product=
				new DTOCodeDesc(rs.getLong(i++),
								rs.getString(i++),
								new DescriptionObject('U',getSession().getCurrentLanguage(),rs.getString(i++)));
	  grp.setProduct(product);

  	  DTOCodeDesc size=
				new DTOCodeDesc(rs.getLong(i++),
								rs.getString(i++),
								new DescriptionObject('U',getSession().getCurrentLanguage(),rs.getString(i++)));
  	  grp.setSizeDefinition(size);

  	  DTOCodeDesc fin =
				new DTOCodeDesc(rs.getLong(i++),
								rs.getString(i++),
								new DescriptionObject('U',getSession().getCurrentLanguage(),rs.getString(i++)));
	  grp.setFinishingMethod(fin);

        grp.setStartDate(rs.getDate(i++));
        grp.setPrice(rs.getDouble(i++));
        grp.setChangesPerWeek(rs.getInt(i++));
        grp.setTypeOfRent(rs.getInt(i++));
        grp.setSystemUserID(rs.getLong(i++));
        grp.setTimestamp(rs.getTimestamp(i++));
        grp.setInvoiceFrequencyNumber(rs.getInt(i++));
        grp.setRatificationStartDate(rs.getDate(i++));
        grp.setRatificationUserID(rs.getLong(i++));
        grp.setRatificationTimestamp(rs.getTimestamp(i++));
        grp.setCreationUserID(rs.getLong(i++));
        grp.setCreationTimestamp(rs.getTimestamp(i++));
        grp.setLastActiveDefinedPrice(rs.getInt(i++) == 1);
        long sizeBillingGroupID = rs.getLong(i++);
        if (!rs.wasNull()){
            grp.setSizeBillingGroup(new SizeBillingGroup(sizeBillingGroupID));
            grp.getSizeBillingGroup().setDescription(rs.getString(i++));
        }
        else {
            grp.setSizeBillingGroup(null);
            i++;
        }
        grp.setMaxInventory(rs.getInt(i));

        priceList.add(grp);
      }
    }catch (Exception e){
      ExceptionHandlerServer.handle(e);
    }
    finally {
      DbUtils.close(rs, stmt);
    }
    return priceList;
  }
   /* (non-Javadoc)
    * @see obvatia.dal.IPersistenceDelegate#loadAll(long)
    */
   public ArrayList loadAll(long customerID)
           throws ServerArchipelException {
      // Passes the given ID on unchanged as the price list ID.
      return loadAll (customerID,null);
   }

   /* (non-Javadoc)
    * @see obvatia.dal.IPersistenceDelegate#loadAll(long, obvatia.util.SelectionCriteria)
    */
   public ArrayList loadAll(long customerID, SelectionCriteria sc)
           throws ServerArchipelException {
      // Delegates to getInfoCollection, so a memoryCheck condition in sc switches to the DTO
      // variant here too.
      return getInfoCollection(customerID,sc);
   }

   /**
    * Builds a message from the msgGeneralRentPrice bundle text followed by the product, size and
    * finishing method codes, start date and price joined by slashes. For codes A, M and X and
    * price 4.5 the tail reads A/M/X/<start date>/4.5. Product, size and finishing method must be
    * set on the object.
    */
   protected String getErrorMessage(PersistentObject po) {
		GeneralRentPrice grp = (GeneralRentPrice) po;
		return getResourceBundle().getString("msgGeneralRentPrice") +
						grp.getProduct().getCode() + "/" +
						grp.getSizeDefinition().getCode() + "/" +
						grp.getFinishingMethod().getCode() + "/" +
						grp.getStartDate() + "/" +
						grp.getPrice();
	  }

	 /**
	  * The parent of a rent price is its general price list, which must be set on the object.
	  */
	 protected long getParentID(PersistentObject po) {
	 	GeneralRentPrice grp = (GeneralRentPrice) po;
	 	return grp.getGeneralPriceList().getID();
	 }
	 /**
	  * Maps property names used in selection criteria to SQL expressions of the list query, which
	  * is why they use the A alias and the joined table names. Unknown names throw
	  * IllegalArgumentException. The first seven checks are null-safe, but a null property then
	  * throws NullPointerException at the first property.equals call.
	  */
	 public String getDBColumnByProperty(String property) {
		if ("Code".equals(property)) return "PRODUCT.CODE";
   		if ("Size_Code".equals(property)) return "SIZEDEFINITION.CODE";
   		if ("Finish_Method_Code".equals(property)) return "FINISHINGMETHOD.CODE";
   		if ("Rent_Type".equals(property)) return "A.TYPEOFRENT";
   		if ("Changes".equals(property)) return "A.CHANGESPERWEEK";
   		if ("Price".equals(property)) return "A.PRICE";
   		if ("Start_Date".equals(property)) return "A.STARTDATE";
       if (property.equals("productgroup_id")) return "PRODUCT.PRODUCTGROUP_ID";
		  if (property.equals("ratificationstartdate")) return "A.RATIFICATIONSTARTDATE"; 
		  if (property.equals("ratificationuser_id")) return "A.RATIFICATIONUSER_ID"; 
		  if (property.equals("ratificationtimestamp")) return "A.RATIFICATIONTIMESTAMP"; 
		  if (property.equals("creationuser_id")) return "A.CREATIONUSER_ID"; 
		  if (property.equals("creationtimestamp")) return "A.CREATIONTIMESTAMP"; 
       if (property.equals("Code"))return "PRODUCT.CODE";
       else
       if (property.equals("Description"))return PersistenceDelegate.getCFsDescriptionSubSelect("PRODUCT.PRODUCT_ID","PRODUCT",String.valueOf(getSession().getCurrentLanguage().getID()));
       else
       if (property.equals("Size Code"))return "SIZEDEFINITION.CODE";
       else
       if (property.equals("Finishing Method Code"))return "FINISHINGMETHOD.CODE";
       else
       if (property.equals("Price"))return "A.PRICE";
       else
       if (property.equals("Start Date"))return "A.STARTDATE";
       else
       	throw new java.lang.IllegalArgumentException("Wrong property : "+property);
    }

 /**
  * For the parent price's list, product, size, finishing method, changes per week and invoice
  * frequency, returns the currently valid price for each size billing group, ordered by group ID,
  * together with the list's code and description. Rent type is not bound, so one row per rent type
  * and group can come back.
  */
 public ArrayList<GeneralRentPrice> getSizeSpecialRentPricesForToolTip(GeneralRentPrice parentPrice) throws ServerArchipelException{
      Connection con = Transaction.getConnection();
      PreparedStatement stmt = null;
      ResultSet rs = null;
      ArrayList <GeneralRentPrice>al= new ArrayList<GeneralRentPrice>(); 
       // The subquery picks the latest start date not after SYSDATE for each combination. nvl maps
       // a missing size billing group to 0, so rows without a group are compared with each other,
       // and the left outer join keeps those rows in the result.
       String sqlStatement="select GRP.GENERALRENTPRICE_ID, GRP.GENERALPRICELIST_ID, GRP.STARTDATE, GRP.PRICE,"+
       "\n GRP.CHANGESPERWEEK, GRP.INVOICEFREQUENCYNUMBER, GRP.SIZEBILLINGGROUP_ID, SZ.DESCRIPTION,"+ 
       "\n GL.CODE, GL.DESCRIPTION"+
       "\n  from GENERALRENTPRICE GRP left outer join SIZEBILLINGGROUP SZ on GRP.SIZEBILLINGGROUP_ID = SZ.SIZEBILLINGGROUP_ID, "+ 
        "     GENERALPRICELIST GL"+
 "\n where GRP.GENERALPRICELIST_ID = GL.GENERALPRICELIST_ID"+
 "\n   and GRP.FINISHINGMETHOD_ID = ?"+
 "\n   and GRP.SIZEDEFINITION_ID = ?"+
 "\n   and GRP.PRODUCT_ID = ?"+
 "\n   and GRP.CHANGESPERWEEK = ?"+
 "\n   and GRP.INVOICEFREQUENCYNUMBER = ?"+
 "\n   and GL.GENERALPRICELIST_ID = ?"+
 "\n   and GRP.STARTDATE ="+
 "\n       (select max(G.STARTDATE)"+
 "\n          from GENERALRENTPRICE G"+
 "\n         where G.GENERALPRICELIST_ID = GRP.GENERALPRICELIST_ID"+
 "\n           and G.PRODUCT_ID = GRP.PRODUCT_ID"+
 "\n           and G.SIZEDEFINITION_ID = GRP.SIZEDEFINITION_ID"+
 "\n           and G.FINISHINGMETHOD_ID = GRP.FINISHINGMETHOD_ID"+
 "\n           and G.CHANGESPERWEEK = GRP.CHANGESPERWEEK"+
 "\n           and nvl(G.SIZEBILLINGGROUP_ID, 0) = nvl(GRP.SIZEBILLINGGROUP_ID, 0) "+
 "\n           and G.TYPEOFRENT = GRP.TYPEOFRENT"+
 "\n           and G.INVOICEFREQUENCYNUMBER = GRP.INVOICEFREQUENCYNUMBER"+
 "\n           and G.STARTDATE <= SYSDATE)"+
 "\n order by GRP.SIZEBILLINGGROUP_ID";

      try{
            stmt = con.prepareStatement(sqlStatement);
            int idx=1;
		        stmt.setLong(idx++,parentPrice.getFinishingMethod().getID());
		        stmt.setLong(idx++,parentPrice.getSizeDefinition().getID());
		        stmt.setLong(idx++,parentPrice.getProduct().getID());
            stmt.setInt(idx++,parentPrice.getChangesPerWeek());
            stmt.setInt(idx++,parentPrice.getInvoiceFrequencyNumber());
 		    stmt.setLong(idx++,parentPrice.getGeneralPriceList().getID());
 	        rs =stmt.executeQuery();
 	        while (rs.next()){
 	              idx=1;
 	              GeneralRentPrice grp = new GeneralRentPrice(rs.getLong(idx++),false);
 	            grp.setGeneralPriceList(new GeneralPriceList(rs.getLong(idx++)));
 	            grp.setStartDate(rs.getDate(idx++));
 	            grp.setPrice(rs.getDouble(idx++));
 	            grp.setChangesPerWeek(rs.getInt(idx++));
 	            grp.setInvoiceFrequencyNumber(rs.getInt(idx++));
 	            
 	            // For a row without a group getLong yields 0, so a SizeBillingGroup with ID 0 and
 	            // a null description is attached rather than null.
 	            grp.setSizeBillingGroup(new SizeBillingGroup(rs.getLong(idx++)));
 	            grp.getSizeBillingGroup().setDescription(rs.getString(idx++));
 	            grp.getGeneralPriceList().setCode(rs.getString(idx++));
 	            grp.getGeneralPriceList().setDescription(rs.getString(idx++));
 	            
 	            al.add(grp);
 	        }
           
      } catch (Exception e){
          ExceptionHandlerServer.handle(e);
      } finally  {
     	 DbUtils.close(rs, stmt);                                     
      }
      return al;
}   
 
 /**
  * Finds the rent prices of a price list for one product list entry. The rent type comes from the
  * entry, chosen with the UNDERUSE module setting, and size definition and finishing method match
  * either exactly or the definition whose code is '*'. Rows of every start date are returned, with
  * no ORDER BY.
  */
 public List<GeneralRentPrice> getGeneralRentPriceList(PersistentObject priceList, ProductListPerCustomer plpc) throws ServerArchipelException{
	    Connection con = Transaction.getConnection();
	    PreparedStatement stmt = null;
	    ResultSet rs = null;
	    List<GeneralRentPrice> grpList= new ArrayList<GeneralRentPrice>();
         try{
        	 String sqlStatement="select GRP.GENERALRENTPRICE_ID, "+
        	 "      GRP.PRICE, "+
        	 "      GRP.STARTDATE,"+
        	 "\t\t\t\tGRP.TYPEOFRENT "+
        	 " from GENERALRENTPRICE GRP where GRP.GENERALPRICELIST_ID = ?"+
        	 "\t\tand GRP.TYPEOFRENT = ?  "+
        	 "  and GRP.PRODUCT_ID = ? "+
        	 "  and (GRP.SIZEDEFINITION_ID = ? or "+
        	 "      GRP.SIZEDEFINITION_ID = "+
        	 "      (select SD.SIZEDEFINITION_ID "+
        	 "          from SIZEDEFINITION SD "+
        	 "         where SD.CODE = '*')) "+
        	 "  and (GRP.FINISHINGMETHOD_ID = ? or "+
        	 "      GRP.FINISHINGMETHOD_ID = "+
        	 "      (select FM.FINISHINGMETHOD_ID "+
        	 "          from FINISHINGMETHOD FM "+
        	 "         where FM.CODE = '*'))";
             stmt = con.prepareStatement(sqlStatement);
    		 stmt.setLong(1,priceList.getID());  	  	  		
      		 // Binding must follow the placeholder order: list, rent type, product, size
      		 // definition, finishing method.
      		 stmt.setInt(2,plpc.getRentType(hasUnderUse()));
      		 stmt.setLong(3,plpc.getProduct().getID());
      		 stmt.setLong(4,plpc.getSizeDefinition().getID());
      		 stmt.setLong(5,plpc.getFinishingMethod().getID());

             rs =stmt.executeQuery();
 	         while (rs.next()){
 	        	  // Columns are read by fixed position 1 to 4. The entry's own product, size and
 	        	  // finishing method are attached even when the row matched a '*' definition, and
 	        	  // priceList is cast to GeneralPriceList, so it must be one.
 	        	  GeneralRentPrice grp = new GeneralRentPrice(rs.getLong(1));
 	        	  grp.setProduct(plpc.getProduct());
 	        	  grp.setSizeDefinition(plpc.getSizeDefinition());
 	        	  grp.setFinishingMethod(plpc.getFinishingMethod());
 	        	  grp.setPrice(rs.getDouble(2));
 	        	  grp.setStartDate(rs.getDate(3));
 	        	  grp.setTypeOfRent(rs.getInt(4));
 	        	  grp.setGeneralPriceList((GeneralPriceList)priceList);
 	        	  grpList.add(grp);
 	              
 	         }
         }catch (Exception e){
             ExceptionHandlerServer.handle(e);
         }
         finally{
        	 DbUtils.close(rs, stmt);                                     
         }
         return grpList;
 }
 
 /**
  * True when the UNDERUSE module is active according to the settings manager;
  * getGeneralRentPriceList passes this to getRentType.
  */
 private boolean hasUnderUse() {
	  return systemSettingsAndModulesMgr.hasModule(ABSModules.UNDERUSE);
 }

}
