/*
 * Persists unique ID code range configurations in the UNIQUEIDCONFIGURATION table through the
 * inherited create, store, load and remove flow, and keeps one database sequence per
 * code-generating configuration in step with those rows. Inserts and updates bind the fields
 * through createOrStore. The after-store hook then creates the generating sequence or drops it
 * when generation was switched off. Removal loads the row before the delete and keeps it in the
 * session so the after-remove hook can drop the sequence. The remaining queries answer questions
 * about ranges, overlaps, counts of codes in use and which configuration applies to a business
 * unit, package type or code.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.ABSModules;
import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.UniqueIdConfiguration;
import obvatia.bl.customer.Currency;
import obvatia.bl.customer.CustomerCode;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.Supplier;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dto.ra.UniqueIdConfigurationDTO;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.DatabaseSettingsCache;
import obvatia.server.ServerVersionCheckMgr;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.SelectionCriteria;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Class that implements the persistence methods for the class UniqueIdConfiguration
*/

@Repository
public final class PDUniqueIdConfiguration
    extends PersistenceDelegate<UniqueIdConfiguration> implements IPDUniqueIdConfiguration {

  /**
   * Used only by getModeForAssignChipScan, to choose between the listagg and stragg aggregates
   * depending on the database version.
   */
  private ServerVersionCheckMgr serverVersionCheckMgr;
  /**
   * Read only by getModeForAssignChipScan, which needs the company short name to settle the case
   * where both primary and secondary configurations cover both types.
   */
  private DatabaseSettingsCache databaseSettingsCache;
  /**
   * Queried by hasBagTags, which decides whether package type 8 counts its codes in the BAGTAG
   * table.
   */
  private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

  /*
  * Construct an PDUniqueIdConfiguration instance
  */
  public PDUniqueIdConfiguration() {
    // The four statements below share one column order with createOrStore. CREATE binds the id
    // first and then 14 columns. STORE binds the same 14 columns and puts the id last in its where
    // clause. Reordering a column here means changing the binding order in createOrStore as well.
    super();

    //creation string
    CREATE =
      "insert into UNIQUEIDCONFIGURATION " +
      "(uniqueidconfiguration_id, businessunit_id, packagetype, type, length, minimumrange " +
      "\t, maximumrange, primaryid, purchaseprice, supplier_id, currency_id, generateidcodes " +
      "\t, idcodeformat, systemuser_id, timestamp) " +
      "values (" + getParams(15) + ") ";

    //storage string
    STORE =
        "update UNIQUEIDCONFIGURATION " +
        "set businessunit_id = ?, packagetype = ?, type = ?, length = ?,  " +
        "\tminimumrange = ?, maximumrange = ?, primaryid = ?, purchaseprice = ?, supplier_id = ?, currency_id = ?,  " +
        "\tgenerateidcodes = ?, idcodeformat = ?, systemuser_id = ?, timestamp = ?  " +
        " where uniqueidconfiguration_id = ? ";

    //load string
    LOAD =
      "select uniqueidconfiguration_id, businessunit_id, packagetype, type, length, minimumrange " +
      "\t, maximumrange, primaryid, purchaseprice, supplier_id, currency_id, generateidcodes " +
      "\t, idcodeformat, systemuser_id, timestamp from UNIQUEIDCONFIGURATION " +
      "where uniqueidconfiguration_id = ? ";

    //removal string
    REMOVE =
        "delete from UNIQUEIDCONFIGURATION "+
        "where uniqueidconfiguration_id = ? ";
  }

  @Override
  protected void actionsAfterCreatePO(UniqueIdConfiguration obj) throws ServerArchipelException {
    // A new row gets the same sequence handling as an updated one, so a configuration created with
    // generation on has its sequence created right after the insert.
    actionsAfterStorePO(obj);
  }

  @Override
  protected void actionsAfterStorePO(UniqueIdConfiguration obj) throws ServerArchipelException {
    // The sequence for a configuration is keyed by a code and the package type. Package type 3
    // uses the fixed code CONTAINER, so container configurations need no business unit. Every
    // other type uses the business unit code, so that unit and its code must already be set on the
    // object.
    UniqueIdConfiguration uniqueidconfiguration = obj;
    try {
      if(uniqueidconfiguration.isGenerateIDCodes()) {
        if (uniqueidconfiguration.getPackageType() == 3) {
          createSequence(String.valueOf(uniqueidconfiguration.getPackageType()), "CONTAINER", uniqueidconfiguration.getMinimumRange() ,uniqueidconfiguration.getMaximumRange());
        } else {
          createSequence(String.valueOf(uniqueidconfiguration.getPackageType()), uniqueidconfiguration.getBusinessUnit().getCode() ,uniqueidconfiguration.getMinimumRange() ,uniqueidconfiguration.getMaximumRange());
        }
      } else {
        // isPrevGenerateIDCodes holds the flag as loadInfo last read it from the database. So the
        // drop runs only when generation was on before this store and is off now. A configuration
        // that never generated codes is left alone.
        if(uniqueidconfiguration.getBusinessUnit() != null && uniqueidconfiguration.isPrevGenerateIDCodes()) {
          if (uniqueidconfiguration.getPackageType() == 3) {
            dropSequence("SEQ_UNIQUEITEM_CONTAINER_"+uniqueidconfiguration.getPackageType());
          } else {
            // For example, business unit code AB with package type 2 drops SEQ_UNIQUEITEM_AB_2.
            // This is the name built from the same code and package type that createSequence was
            // given.
            dropSequence("SEQ_UNIQUEITEM_"+uniqueidconfiguration.getBusinessUnit().getCode()+"_"+uniqueidconfiguration.getPackageType());
          }
        }
      }
    } catch(Exception e) {
      ExceptionHandlerServer.handle(e);
    }
  }

  /**
   * Returns whether the bag tags module is enabled
   * @return true - the bag tags module is enabled
   *         false otherwise
   */
  private boolean hasBagTags() {
    // True when the BAGTAGS module is enabled in the system settings. getSQLQueryForConfiguration
    // reads it to decide whether package type 8 is counted in BAGTAG.
    return systemSettingsAndModulesMgr.hasModule(ABSModules.BAGTAGS);
  }

  /**
   * Runs before the delete because the row is gone afterwards. The package type, the generate flag
   * and the business unit code are all needed to name the sequence that has to be dropped.
   */
  @Override
  protected void actionsBeforeRemovePO(long id) throws ServerArchipelException {
    //load the objects required for after remove actions
    UniqueIdConfiguration configObject = new UniqueIdConfiguration(id);
    // Fills the object through the LOAD statement. If the id has no row, loadInfo raises
    // NO_DATA_FOUND before anything is put in the session.
    loadInfo(configObject);
    if(configObject.getBusinessUnit() != null) {
      // The business unit is loaded separately because loadInfo sets only its id, and the drop
      // name needs its code.
      genericLoadInfo(configObject.getBusinessUnit());
    }

    //save the loaded objects in the session
    setSessionVariable("configObject", configObject);
  }

  /**
   * Depends on actionsBeforeRemovePO having stored "configObject" in the same session. Without
   * that call, the lookup falls back to the null default given here.
   */
  @Override
  protected void actionsAfterRemovePO(long id) throws ServerArchipelException {
    //get the objects loaded in the actionsBeforeRemovePO method
    UniqueIdConfiguration configObject = getSessionVariable("configObject", null);

    // Failures to drop the sequence are swallowed, so a removal still succeeds when the sequence
    // is already gone.
    if(configObject.isGenerateIDCodes()) {
      try {
        if (configObject.getPackageType() == 3) {
          dropSequence("SEQ_UNIQUEITEM_CONTAINER_" + configObject.getPackageType());
        } else {
          dropSequence("SEQ_UNIQUEITEM_" + configObject.getBusinessUnit().getCode() + "_" + configObject.getPackageType());
        }
      } catch (Exception e) {
        //nothing to do
      }
    }
  }


  /**
  * Method to get a collection of UniqueIdConfiguration objects (only the objects that correspond to the given
  * selection criteria;  if no criteria is received,
  * all possible UniqueIdConfiguration objects are returned).
  * @param sc The selection criteria used to filter output.
  * @return Collection The collection of the UniqueIdConfiguration objects
  * (empty if none satify the selection criteria).
  * @throws ServerArchipelException if an error occurs.
  */
  @Override
  public ArrayList<UniqueIdConfiguration> getCollection(SelectionCriteria sc)
      throws ServerArchipelException{

    // The connection belongs to the current Transaction, so only the result set and statement are
    // closed in the finally block.
    Connection con =  Transaction.getConnection();
    PreparedStatement stmt=null;
    ResultSet rs=null;

    ArrayList<UniqueIdConfiguration> al = null;
    try{
      //sql string
      String sqlStatement = "SELECT A.UNIQUEIDCONFIGURATION_ID,A.BUSINESSUNIT_ID,A.PACKAGETYPE,A.TYPE,A.LENGTH,A.MINIMUMRANGE,A.MAXIMUMRANGE,A.PRIMARYID,A.PURCHASEPRICE,A.SUPPLIER_ID,A.CURRENCY_ID,A.GENERATEIDCODES,A.IDCODEFORMAT,A.SYSTEMUSER_ID,A.TIMESTAMP, BUSINESSUNIT.CODE,CURRENCY.CODE,SUPPLIER.SUPPLIERNUMBER,SUPPLIER.NAME "+
          "FROM UNIQUEIDCONFIGURATION A "+
          "left outer join CURRENCY on A.CURRENCY_ID = CURRENCY.CURRENCY_ID "+
          " left outer join SUPPLIER on A.SUPPLIER_ID = SUPPLIER.SUPPLIER_ID "+
          " left outer join BUSINESSUNIT on A.BUSINESSUNIT_ID = BUSINESSUNIT.BUSINESSUNIT_ID ";
      String sqlWhere = "WHERE (1 = 1) ";
      SelectionCriteria.ConditionObject co = null;
      // The customerActivitiesBUs condition is taken out of the criteria and rendered as an IN
      // list on A.BUSINESSUNIT_ID. If it stayed, getSQLWhere would try to render it as an ordinary
      // field. The caller's SelectionCriteria is changed by this removal.
      ArrayList bUs = null;
      if (sc != null && null != sc.getConditionForField("customerActivitiesBUs")){
          //extract out of the criteria the customerActivitiesBUs
          co = sc.getConditionForField("customerActivitiesBUs");
          if (null != co){
            bUs = (ArrayList)co.value;
            sc.removeCondition(sc.getConditionForField("customerActivitiesBUs"));
          }
          if (bUs != null && !bUs.isEmpty()){
            // The fragment gets one placeholder per business unit, matching the binding loop
            // below. An empty list adds no condition at all.
            sqlWhere += " AND " + prepareConditionsForSqlInSplitted("A.BUSINESSUNIT_ID", bUs.size());
          }
      }
      //get the SQL where piece
      String sqlWhereSC = getSQLWhere(sc);
      if(sqlWhereSC != null) {
        // Generic conditions come after the business unit list in the SQL text, so their bind
        // variables must also come after it.
        sqlWhere=sqlWhere.concat(" AND " +sqlWhereSC);
      }
      //put together the SQL statement
      sqlStatement = sqlStatement.concat(sqlWhere + " ORDER BY A.LENGTH ");

      //prepare statement
      stmt = con.prepareStatement(sqlStatement);

      //doBindVariables
      int index = 1;
      if(null != bUs){
        Iterator it = bUs.iterator();
        while (it.hasNext()){
          // Business unit ids take the first positions. For example, three units take indexes 1 to
          // 3, and doBindVariables then starts at 4.
          stmt.setLong(index++,((BusinessUnit)it.next()).getID());
        }
      }
      if(sqlWhere != null) {
        doBindVariables(index,stmt,sc);
      }
      //execute ..
      rs = stmt.executeQuery();

      //some initialization
      al = new ArrayList<UniqueIdConfiguration>(rs.getFetchSize());
      //loop
      while(rs.next()){
       long id = rs.getLong(1);
       UniqueIdConfiguration uniqueidconfiguration = new UniqueIdConfiguration(id);
       {
            // getLong returns 0 for an SQL NULL, so wasNull is what tells a missing business unit
            // apart from one whose id is 0. The supplier and currency columns below use the same
            // pattern.
            long buID = rs.getLong(2);
            if(rs.wasNull()) {
                uniqueidconfiguration.setBusinessUnit(null);
            } else {
                uniqueidconfiguration.setBusinessUnit(new BusinessUnit(buID));
            }
       }
       uniqueidconfiguration.setPackageType(rs.getInt(3));
       uniqueidconfiguration.setType(rs.getInt(4));
       uniqueidconfiguration.setLength(rs.getInt(5));
       uniqueidconfiguration.setMinimumRange(rs.getString(6));
       uniqueidconfiguration.setMaximumRange(rs.getString(7));
       // Flags are stored as 'Y' or 'N'. Any other value, including NULL, reads as false.
       uniqueidconfiguration.setPrimaryID("Y".equals(rs.getString(8)));
       uniqueidconfiguration.setPurchasePrice(rs.getDouble(9));
       {
            long supplierID = rs.getLong(10);
            if(rs.wasNull()) {
                uniqueidconfiguration.setSupplier(null);
            } else {
                uniqueidconfiguration.setSupplier(new Supplier(supplierID));
            }
       }
       {
            long currencyID = rs.getLong(11);
            if(rs.wasNull()) {
                uniqueidconfiguration.setCurrency(null);
            } else {
                uniqueidconfiguration.setCurrency(new Currency(currencyID));
            }
       }
       uniqueidconfiguration.setGenerateIDCodes("Y".equals(rs.getString(12)));
       uniqueidconfiguration.setFormat(rs.getInt(13));
       uniqueidconfiguration.setSystemUserID(rs.getLong(14));
       uniqueidconfiguration.setTimestamp(rs.getTimestamp(15));
       // Columns 16 to 19 come from left outer joins and may be NULL. They are copied only onto
       // references that exist, so each related object carries just its id plus its code, or its
       // number and name.
       if(uniqueidconfiguration.getBusinessUnit() != null){
        uniqueidconfiguration.getBusinessUnit().setCode(rs.getString(16));
       }
       if(uniqueidconfiguration.getCurrency() != null){
        uniqueidconfiguration.getCurrency().setCode(rs.getString(17));
       }
       if(uniqueidconfiguration.getSupplier() != null){
        uniqueidconfiguration.getSupplier().setSupplierNumber(rs.getInt(18));
        uniqueidconfiguration.getSupplier().setName(rs.getString(19));
       }
       al.add(uniqueidconfiguration);
       }
     //end loop
    } catch(Exception e) {
      ExceptionHandlerServer.handle(e);
    } finally {
          DbUtils.close(rs, stmt);
    }
    return al;
  }



  @Override
  public void loadInfo(PreparedStatement stmt,UniqueIdConfiguration po) throws Exception{
    // The statement is the prepared LOAD query. Its single placeholder is the id, and column 1 is
    // not read back because the object already carries it.
    UniqueIdConfiguration uniqueidconfiguration = po;
    stmt.setLong(1,uniqueidconfiguration.getID());
    ResultSet rs = null;
    try{
        rs = stmt.executeQuery();
        if (rs.next()){
            {
                long buID = rs.getLong(2);
                if(rs.wasNull()) {
                    uniqueidconfiguration.setBusinessUnit(null);
                } else {
                    uniqueidconfiguration.setBusinessUnit(new BusinessUnit(buID));
                }
            }
            uniqueidconfiguration.setPackageType(rs.getInt(3));
            uniqueidconfiguration.setType(rs.getInt(4));
            uniqueidconfiguration.setLength(rs.getInt(5));
            uniqueidconfiguration.setMinimumRange(rs.getString(6));
            uniqueidconfiguration.setMaximumRange(rs.getString(7));
            uniqueidconfiguration.setPrimaryID("Y".equals(rs.getString(8)));
            uniqueidconfiguration.setPurchasePrice(rs.getDouble(9));
            {
                long supplierID = rs.getLong(10);
                if(rs.wasNull()) {
                    uniqueidconfiguration.setSupplier(null);
                } else {
                    uniqueidconfiguration.setSupplier(new Supplier(supplierID));
                }
            }
            {
                long currencyID = rs.getLong(11);
                if(rs.wasNull()) {
                    uniqueidconfiguration.setCurrency(null);
                } else {
                    uniqueidconfiguration.setCurrency(new Currency(currencyID));
                }
            }
            uniqueidconfiguration.setGenerateIDCodes("Y".equals(rs.getString(12)));
            // Records the stored generate flag before any edit. actionsAfterStorePO compares
            // against it to decide whether switching generation off has to drop a sequence.
            uniqueidconfiguration.setPrevGenerateIDCodes(uniqueidconfiguration.isGenerateIDCodes());
            uniqueidconfiguration.setFormat(rs.getInt(13));
            uniqueidconfiguration.setSystemUserID(rs.getLong(14));
            uniqueidconfiguration.setTimestamp(rs.getTimestamp(15));
        } else {
            // No row for the id is reported as an SQLException carrying the NO_DATA_FOUND code
            // from ExceptionHandlerServer.
            throw new SQLException("","",ExceptionHandlerServer.NO_DATA_FOUND);
        }
    } finally {
        DbUtils.close(rs);
    }
  }

  @Override
  public void loadDetails(UniqueIdConfiguration po) throws ServerArchipelException {
    UniqueIdConfiguration uniqueidconfiguration = po;

    // The business unit is fully loaded here so its code can form the sequence name. The next
    // sequence number is fetched only for configurations that generate codes.
    if(uniqueidconfiguration.getBusinessUnit()!=null){
      genericLoadInfo(uniqueidconfiguration.getBusinessUnit());
      if (uniqueidconfiguration.isGenerateIDCodes()){
              try{
              uniqueidconfiguration.setSequenceNextVal(
                      getSequenceNextNumber("SEQ_UNIQUEITEM_"+uniqueidconfiguration.getBusinessUnit().getCode()+"_"+uniqueidconfiguration.getPackageType()));

              }catch(Exception e){
                ExceptionHandlerServer.handle(e);
              }
      }
    }
    // Container ranges are counted without a business unit condition, so -1 is passed and never
    // bound. Every other package type reads the business unit id, so it needs a business unit to
    // be set.
    if (uniqueidconfiguration.getPackageType() == 3) {
        countIDCodesInUse(uniqueidconfiguration.isPrimaryID(), -1L, uniqueidconfiguration.getMinimumRange(), uniqueidconfiguration.getMaximumRange(), uniqueidconfiguration.getLength(), uniqueidconfiguration);
    } else {
        countIDCodesInUse(uniqueidconfiguration.isPrimaryID(), uniqueidconfiguration.getBusinessUnit().getID(), uniqueidconfiguration.getMinimumRange(), uniqueidconfiguration.getMaximumRange(), uniqueidconfiguration.getLength(), uniqueidconfiguration);
    }
  }
  /**
   * Shared by create and store. On create the id is bound first; on store it is bound last, after
   * the timestamp, to fill STORE's where clause. The index counter keeps the columns in between in
   * the same order for both. The method returns the new id on create and 0 on store.
   */
  public long createOrStore(PreparedStatement stmt, PersistentObject po, long sysUserID,
          boolean createOperation)
      throws Exception {
    long id = 0;
    int index = 1;
    UniqueIdConfiguration uniqueidconfiguration = (UniqueIdConfiguration)po;
    if(createOperation) {
      // The id is taken from getTableNextID before the insert and written back to the object, so
      // callers see the new id as soon as this returns.
      id = getTableNextID(Transaction.getConnection(), "UNIQUEIDCONFIGURATION");
      stmt.setLong(index++,id);
      po.setID(id);
    }
    {
        if (uniqueidconfiguration.getBusinessUnit() == null){
            // Optional references are written as NUMERIC NULLs rather than 0. loadInfo relies on
            // wasNull to turn these back into null references.
            stmt.setNull(index++,java.sql.Types.NUMERIC);
        }else{
            stmt.setLong(index++,uniqueidconfiguration.getBusinessUnit().getID());
        }
    }
    stmt.setInt(index++,uniqueidconfiguration.getPackageType());
    stmt.setInt(index++,uniqueidconfiguration.getType());
    stmt.setInt(index++,uniqueidconfiguration.getLength());
    stmt.setString(index++,uniqueidconfiguration.getMinimumRange());
    stmt.setString(index++,uniqueidconfiguration.getMaximumRange());
    stmt.setString(index++,uniqueidconfiguration.isPrimaryID()?"Y":"N");
    stmt.setDouble(index++,uniqueidconfiguration.getPurchasePrice());
    {
        if (uniqueidconfiguration.getSupplier() == null){
            stmt.setNull(index++,java.sql.Types.NUMERIC);
        }else{
            stmt.setLong(index++,uniqueidconfiguration.getSupplier().getID());
        }
    }
    {
        if (uniqueidconfiguration.getCurrency() == null){
            stmt.setNull(index++,java.sql.Types.NUMERIC);
        }else{
            stmt.setLong(index++,uniqueidconfiguration.getCurrency().getID());
        }
    }
    stmt.setString(index++,uniqueidconfiguration.isGenerateIDCodes()?"Y":"N");
    stmt.setInt(index++,uniqueidconfiguration.getFormat());
    stmt.setLong(index++,sysUserID);
    // The stored timestamp is always the server clock at write time. Any timestamp already on the
    // object is ignored, and the user comes from sysUserID.
    stmt.setTimestamp(index++,new Timestamp(System.currentTimeMillis()));
    if(!createOperation) {
      stmt.setLong(index++, po.getID());
    }
    int  rows = stmt.executeUpdate();
    if(!createOperation) {
      // An update touching zero rows means the id no longer exists, and this is reported the same
      // way as a failed load. Inserts are not checked this way.
      if(rows == 0){
        throw new SQLException("","",ExceptionHandlerServer.NO_DATA_FOUND);
      }
    }
    return id;
  }

  @Override
  public long create(PreparedStatement stmt, UniqueIdConfiguration po, long sysUserID) throws Exception{
    return createOrStore(stmt, po, sysUserID, true);
  }

  @Override
  public void store(PreparedStatement stmt,UniqueIdConfiguration po, long sysUserID) throws Exception{
    createOrStore(stmt, po, sysUserID, false);
  }

  /**
   * extracode is the package type as a string and bucode is the business unit code, or CONTAINER
   * for package type 3. The range bounds are passed as the stored strings.
   */
  public void createSequence(String extracode,String bucode ,String startValue , String endValue) throws ServerArchipelException
  {
     createSequenceOracle(extracode ,bucode ,startValue ,endValue);
  }

  public void createSequenceOracle(String extracode, String bucode ,String startValue, String endValue) throws ServerArchipelException
  {
     Connection conn = null;
     CallableStatement stmt = null;

     try {
        String tableName = "UNIQUEITEM";
        String primaryid = "PRIMARYID";

          // Picks the table and id column that the stored procedure receives for each package
          // type. Unlisted types keep UNIQUEITEM and PRIMARYID. Type 2 is the only one that uses
          // the UNIQUEID column, and types 3, 4, 5 and 10 change only the table. These tables
          // match the ones getSQLQueryForConfiguration counts in.
          if (("2").equals(extracode)){
                tableName = "ACTIVESTOCKLOCATION";
                primaryid = "UNIQUEID";
          }
          if (("3").equals(extracode)){
                tableName = "CONTAINER";
          }
          if (("4").equals(extracode)){
                tableName = "UNIQUEBUNDLE";
          }
          if (("5").equals(extracode)){
            tableName = "UNIQUERESIDENTIALITEM";
          }
          if (extracode.equals(String.valueOf(10))) {
            tableName = "UniqueCurtain";
          }

        // Calls the nine-parameter database procedure PACK_UTILITIES.CREATEIDCODESEQUENCE. Its
        // arguments are the sequence prefix, the package type, table and column, business unit
        // code, range bounds and the business unit column name.
        String sqlStr = "{call PACK_UTILITIES.CREATEIDCODESEQUENCE(" + getParams(9) + ")} ";

        conn = Transaction.getConnection();
        stmt = conn.prepareCall(sqlStr);
        stmt.setString(1,"SEQ_UNIQUEITEM");
        stmt.setString(2,extracode);
        stmt.setString(3,tableName);
        stmt.setString(4,primaryid);
        stmt.setString(5,bucode);
        stmt.setString(6,startValue);
        stmt.setString(7,endValue);
        stmt.setString(8,"BUSINESSUNIT_ID");
        stmt.setString(9,"");
        stmt.execute();

     } catch(SQLException ex){
        // SQL errors are logged and rethrown with the database message, so a store whose sequence
        // cannot be created reaches its caller as a ServerArchipelException. Other exceptions go
        // to the general handler.
        ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
        throw new ServerArchipelException("",ex.getMessage());
     } catch(Exception ex){
        ExceptionHandlerServer.handle(ex);
     } finally {
          DbUtils.close(stmt);
     }
  }

  private void dropSequence(String seqName) throws SQLException
  {
     dropSequenceOracle(seqName);
  }

  /**
   * Any SQLException from the drop is discarded, so dropping a sequence that does not exist has no
   * visible effect here.
   */
  private void dropSequenceOracle(String seqName) throws SQLException
  {
      PreparedStatement stmt=null;
      ResultSet rs=null;

      //get connection
      Connection conn = Transaction.getConnection();
      //create the statement string
      String sqlStatement = "drop sequence "+seqName;

      //execute ..
      try {
        stmt = conn.prepareStatement(sqlStatement);
        rs = stmt.executeQuery();
      } catch(SQLException e) {
        //errors while dropping the sequence are ignored
      }finally {
          //close result set & statement
          DbUtils.close(rs, stmt);
      }
  }

  /**
   * Finds configurations of the same package type, and of bu_id when it is positive, whose range
   * overlaps minValue to maxValue. Two ranges overlap when the stored minimum is at most maxValue
   * and the stored maximum is at least minValue. For example, a stored range 1000-1999 overlaps a
   * new range 1500-2500 because 1000 <= 2500 and 1999 >= 1500.
   */
  @Override
  public ArrayList checkOverlapMinMaxRanges(long id, long bu_id, String minValue, String maxValue , int type) throws ServerArchipelException
  {
    Connection con =  Transaction.getConnection();
    PreparedStatement stmt=null;
    ResultSet rs=null;

    try{
        //sql string
        //check also the length
        String sqlStatement="SELECT A.UNIQUEIDCONFIGURATION_ID,A.PACKAGETYPE,A.TYPE,A.LENGTH,A.MINIMUMRANGE,A.MAXIMUMRANGE,A.BUSINESSUNIT_ID,BUSINESSUNIT.CODE, A.GENERATEIDCODES "+
            "FROM UNIQUEIDCONFIGURATION A "+
            "left outer join BUSINESSUNIT on A.BUSINESSUNIT_ID = BUSINESSUNIT.BUSINESSUNIT_ID " +
            "WHERE A.UNIQUEIDCONFIGURATION_ID != ? AND A.MINIMUMRANGE <= ? AND A.MAXIMUMRANGE >= ? AND "+getSQLLenghtFunction()+"(MINIMUMRANGE) =  ? AND A.PACKAGETYPE = ? ";
        if(bu_id>0)
         sqlStatement+=" AND A.BUSINESSUNIT_ID = ?  ";

        //prepare statement
        stmt = con.prepareStatement(sqlStatement);
        //doBindVariables
        stmt.setLong(1,id);
        stmt.setString(2,maxValue);
        stmt.setString(3,minValue);
        stmt.setInt(4,minValue.length());
        stmt.setInt(5,type);

        if(bu_id>0)
            stmt.setLong(6,bu_id);
        //execute ..
        rs = stmt.executeQuery();

        //some initialization
        ArrayList all    = new ArrayList();
        //loop
        while (rs.next()){
        {
            long uicID = rs.getLong(1);
            UniqueIdConfiguration uniqueidconfiguration = new UniqueIdConfiguration(uicID);
            uniqueidconfiguration.setPackageType(rs.getInt(2));
            uniqueidconfiguration.setType(rs.getInt(3));
            uniqueidconfiguration.setLength(rs.getInt(4));
            uniqueidconfiguration.setMinimumRange(rs.getString(5));
            uniqueidconfiguration.setMaximumRange(rs.getString(6));
            long buID = rs.getLong(7);
                // The business unit is left null when the column is NULL, so the joined code is
                // read only for rows that have one.
                BusinessUnit bu = null;
                if(!rs.wasNull()) {
                    bu = new BusinessUnit(buID);
                bu.setCode(rs.getString(8));
                }
                uniqueidconfiguration.setBusinessUnit(bu);
                uniqueidconfiguration.setGenerateIDCodes("Y".equals(rs.getString(9)));
                all.add(uniqueidconfiguration);
        }
        }
        return all;
    } catch(Exception e) {
      ExceptionHandlerServer.handle(e);
    } finally {
        DbUtils.close(rs, stmt);
    }//end try catch
    return null;
  }
  /**
   * Counts only ranges that generate codes, of the given package type and the same minimum length,
   * across all business units. The to_number comparisons need numeric range strings, and a value
   * that does not convert fails the query.
   */
  @Override
  public boolean existsRangesOverlapForType(long id, String minValue, String maxValue , int type) throws ServerArchipelException
  {
    Connection con =  Transaction.getConnection();
    PreparedStatement stmt=null;
    ResultSet rs=null;

    try{

        String sqlStatement = "select uic.minimumrange, uic.*\n" +
                "  from uniqueidconfiguration uic\n" +
                "   where uic.packagetype = ?\n" +
                "   and uic.generateidcodes = 'Y'\n" +
                " and "+getSQLLenghtFunction()+"(MINIMUMRANGE) =  ?"+
                "   and ((to_number(uic.minimumrange) >= ? and to_number(uic.minimumrange) <= ?) or\n" +
                "      (to_number(uic.maximumrange) >= ? and to_number(uic.maximumrange) <= ?) or \n" +
                "      (to_number(uic.minimumrange) <= ? and to_number(uic.maximumrange) >= ?))\n";

        // An id of -1 compares against every row, for a configuration that does not exist yet. Any
        // other id leaves its own row out.
        if(id != -1) {
          sqlStatement += " and uic.uniqueidconfiguration_id != ?";
        }

        //prepare statement
        stmt = con.prepareStatement(sqlStatement);

        //doBindVariables
        int index = 1;

        stmt.setInt(index++, type);

        stmt.setLong(index++, minValue.length());

        stmt.setString(index++, minValue);
        stmt.setString(index++, maxValue);
        stmt.setString(index++, minValue);
        stmt.setString(index++, maxValue);
        stmt.setString(index++, minValue);
        stmt.setString(index++, maxValue);

        if(id != -1) {
          stmt.setLong(index, id);
        }

        //execute ..
        rs = stmt.executeQuery();

        return rs.next();
    } catch(Exception e) {
      ExceptionHandlerServer.handle(e);
      // A failed check is treated as an overlap, so callers see true rather than false when the
      // query cannot run.
      return true;
    } finally {
        DbUtils.close(rs, stmt);
    }//end try catch
  }


  /**
   * Counts the codes that already exist inside a configuration's range and records that count
   * along with the lowest and highest code found. bu_id is ignored for package types 3 and 8,
   * whose binding skips the business unit placeholder.
   */
  public void countIDCodesInUse(boolean primary, long bu_id, String minValue, String maxValue, int length, UniqueIdConfiguration config) throws ServerArchipelException
  {
    Connection con =  Transaction.getConnection();
    PreparedStatement stmt=null;
    ResultSet rs=null;

    try{
        //sql string
        //check also the length
        String sqlStatement = getSQLQueryForConfiguration(primary, config);

        //prepare statement
        stmt = con.prepareStatement(sqlStatement);
        //doBindVariables
        int index = 1;
        // container and bag tag queries have no business unit condition
        if(config.getPackageType() != 3 && config.getPackageType() != 8){
          stmt.setLong(index++,bu_id);
        }
        // The bind order of business unit, minimum, maximum and length must follow the placeholder
        // order of every query that getSQLQueryForConfiguration can return.
        stmt.setString(index++,minValue);
        stmt.setString(index++,maxValue);
        stmt.setInt(index++,length);
        //execute ..
        rs = stmt.executeQuery();

        // count(*) always returns one row. With no codes in range, min and max come back NULL and
        // are stored as null strings.
        if (rs.next()){
            config.setNrIDCodesInUse(rs.getLong(1));
            config.setMinIDCodesInUse(rs.getString(2));
            config.setMaxIDCodesInUse(rs.getString(3));
        }
    } catch(Exception e) {
      ExceptionHandlerServer.handle(e);
    } finally {
        DbUtils.close(rs, stmt);
    }//end try catch
  }

  /**
   * Builds the query by setting a default and then overriding it in order: UNIQUEITEM for primary
   * codes and SECONDARYUNIQUEITEM for secondary ones; the residential tables for type 5; the
   * container tables for type 3; single tables for types 10, 2 and 4, whatever the primary flag;
   * and BAGTAG for type 8 when the module is on.
   */
  private String getSQLQueryForConfiguration(boolean primary, UniqueIdConfiguration config) throws SQLException {
    String sqlStatement = "SELECT count(*),min(PRIMARYID),max(PRIMARYID)"
            + " FROM UNIQUEITEM A "
            + "WHERE A.BUSINESSUNIT_ID = ? "
            + "AND A.PRIMARYID >= ? "
            + "AND A.PRIMARYID <= ? "
            + "AND "+getSQLLenghtFunction()+"(A.PRIMARYID) = ?";
    if(!primary) {
      sqlStatement = "SELECT count(*),min(SECONDARYID),max(SECONDARYID)"
              + " FROM SECONDARYUNIQUEITEM A "
              + "WHERE A.BUSINESSUNIT_ID = ? "
              + "AND A.SECONDARYID >= ? "
              + "AND A.SECONDARYID <= ? "
              + "AND "+getSQLLenghtFunction()+"(A.SECONDARYID) = ?";
    }

    if(config.getPackageType() == 5) {
      if(primary) {
        sqlStatement = "SELECT count(*),min(PRIMARYID),max(PRIMARYID)"
                + " FROM UNIQUERESIDENTIALITEM A "
                + "WHERE A.BUSINESSUNIT_ID = ? "
                + "AND A.PRIMARYID >= ? "
                + "AND A.PRIMARYID <= ? "
                + "AND "+getSQLLenghtFunction()+"(A.PRIMARYID) = ?";
      } else {
        sqlStatement = "SELECT count(*),min(SECONDARYID),max(SECONDARYID)"
                + " FROM SECONDARYIDRESIDENTIALITEM A "
                + "WHERE A.BUSINESSUNIT_ID = ? "
                + "AND A.SECONDARYID >= ? "
                + "AND A.SECONDARYID <= ? "
                + "AND "+getSQLLenghtFunction()+"(A.SECONDARYID) = ?";
      }
    }
    // Only the container queries, and the bag tag query below, leave out the business unit
    // condition. countIDCodesInUse skips that bind for types 3 and 8 to match.
    if (config.getPackageType() == 3) {
      sqlStatement = "SELECT COUNT(*), MIN(C.PRIMARYID), MAX(C.PRIMARYID) " +
              "FROM CONTAINER C " +
              "WHERE C.PRIMARYID >= ? AND C.PRIMARYID <= ? " +
              "AND "+getSQLLenghtFunction()+"(C.PRIMARYID) = ? ";
      if (!primary) {
        sqlStatement = "select count(*), min(t.secondaryid), max(t.secondaryid) " +
                "from secondarycontainer t " +
                "where t.secondaryid >= ? and t.secondaryid <= ? " +
                "and "+getSQLLenghtFunction()+"(t.secondaryid) = ? ";
      }
    }
    if (config.getPackageType() == 10) {
        sqlStatement = "SELECT COUNT(*), MIN(UC.PRIMARYID), MAX(UC.PRIMARYID) FROM UNIQUECURTAIN UC "
                + "WHERE UC.BUSINESSUNIT_ID = ? "
                + "AND UC.PRIMARYID >= ? "
                + "AND UC.PRIMARYID <= ? "
                + "AND "+getSQLLenghtFunction()+"(UC.PRIMARYID) = ? ";
    }
    if (config.getPackageType() == 2) {
      sqlStatement = "select COUNT(*), MIN(T.UNIQUEID), MAX(T.UNIQUEID)" +
        " from ACTIVESTOCKLOCATION T " +
        "WHERE T.BUSINESSUNIT_ID = ? " +
        "AND T.UNIQUEID >= ? " +
        "AND T.UNIQUEID <= ? " +
        "AND "+getSQLLenghtFunction()+"(T.UNIQUEID) = ? ";
    }
    if (config.getPackageType() == 4) {
      sqlStatement = "SELECT COUNT(*), MIN(C.PRIMARYID), MAX(C.PRIMARYID) "
              + "FROM UNIQUEBUNDLE C "
              + "WHERE C.BUSINESSUNIT_ID = ? "
              + "AND  C.PRIMARYID >= ? "
              + "AND C.PRIMARYID <= ? "
              + "AND "+getSQLLenghtFunction()+"(C.PRIMARYID) = ? ";
    }
    // Without the bag tags module, package type 8 keeps the default UNIQUEITEM or
    // SECONDARYUNIQUEITEM query chosen above.
    if (config.getPackageType() == 8 && hasBagTags()) {
      sqlStatement = "SELECT COUNT(*), MIN(B.PRIMARYID), MAX(B.PRIMARYID) "
              + "FROM BAGTAG B "
              + "WHERE B.PRIMARYID >= ? "
              + "AND B.PRIMARYID <= ? "
              + "AND "+getSQLLenghtFunction()+"(B.PRIMARYID) = ? ";
    }
    return sqlStatement;
  }

  @Override
  public boolean isSecondaryIdCodeConfigured(int packageType, SelectionCriteria sc) throws ServerArchipelException
  {
    Connection con =  Transaction.getConnection();
    PreparedStatement stmt=null;
    ResultSet rs=null;
    try{
        //sql string
        String sqlStatement="SELECT A.UNIQUEIDCONFIGURATION_ID "+
            "FROM UNIQUEIDCONFIGURATION A "+
            "WHERE A.PACKAGETYPE = ? AND A.PRIMARYID = 'N' AND ";
        // Package types 1 and 5 look for secondary ID configurations of the session's current
        // business unit. All other types look only at configurations with no business unit, which
        // nvl maps to 0.
        if(packageType == 1 || packageType == 5) {
          sqlStatement += " A.BUSINESSUNIT_ID = ? ";
        } else {
          sqlStatement += " nvl(A.BUSINESSUNIT_ID, 0) = 0 ";
        }

        //get the SQL where piece
        String sqlWhere = getSQLWhere(sc);
        if(sqlWhere != null) {
          sqlStatement = sqlStatement.concat(" AND "+sqlWhere);
        }

        //prepare statement
        stmt = con.prepareStatement(sqlStatement);

        //doBindVariables
        int i = 1;
        stmt.setInt(i++,packageType);
        if(packageType == 1 || packageType == 5) {
          stmt.setLong(i++,getSession().getCurrentBusinessUnit().getID());
        }
        if(sqlWhere != null) {
          // Criteria variables are bound after the package type and the optional business unit, in
          // the same order their conditions were appended.
          doBindVariables(i++,stmt,sc);
        }

        //execute ..
        rs = stmt.executeQuery();

        return rs.next();
    } catch(Exception e) {
      ExceptionHandlerServer.handle(e);
    } finally {
        DbUtils.close(rs, stmt);
    }//end try catch
    return false;
  }

  @Override
  public String getDBColumnByProperty(String property)
  {
    // Maps SelectionCriteria property names to columns under the aliases used by getCollection, A
    // and the joined BUSINESSUNIT. bu_plantID works only in queries that join BUSINESSUNIT. Any
    // other property name is rejected with an IllegalArgumentException.
    if(property.equals("packageType")) return "A.PACKAGETYPE";
    if(property.equals("type")) return "A.TYPE";
    if(property.equals("generateIDCodes")) return "A.GENERATEIDCODES";
    if("id".equals(property)) return "A.UNIQUEIDCONFIGURATION_ID";
    if(property.equals("businessUnit")) return "A.BUSINESSUNIT_ID";
    if(property.equals("minimumRange")) return "A.MINIMUMRANGE";
    if(property.equals("maximumRange")) return "A.MAXIMUMRANGE";
    if(property.equals("primaryID")) return "A.PRIMARYID";
    if(property.equals("bu_plantID")) return "BUSINESSUNIT.PLANT_ID";
    throw new IllegalArgumentException("Wrong property : "+property);
  }
  @Override
  public UniqueIdConfiguration getGenerateConfiguration(int packageType) throws ServerArchipelException
  {
    Connection con =  Transaction.getConnection();
    PreparedStatement stmt=null;
    ResultSet rs=null;
    UniqueIdConfiguration configuration = null;
    try{
        //sql string
        String sqlStatement="SELECT UNIQUEIDCONFIGURATION_ID, LENGTH FROM UNIQUEIDCONFIGURATION  WHERE "
            +(packageType != 3?" BUSINESSUNIT_ID = ? AND ":" ")
            +" PACKAGETYPE = ? "
            +(packageType != 7?"AND GENERATEIDCODES = 'Y'":"");

        //prepare statement
        stmt = con.prepareStatement(sqlStatement);

        int idx = 1;

        if(packageType != 3) {
            stmt.setLong(idx++,getSession().getCurrentBusinessUnit().getID());
        }
        stmt.setInt(idx++,packageType);

        //execute ..
        rs = stmt.executeQuery();

        // Only the first row is used, and only its id and length are filled in. The method returns
        // null when nothing matches.
        if (rs.next()){
            long id=rs.getLong(1);
            configuration = new UniqueIdConfiguration(id);
            {
                configuration.setLength(rs.getInt(2));
            }
        }

    } catch(Exception e) {
      ExceptionHandlerServer.handle(e);
    } finally {
        DbUtils.close(rs, stmt);
    }//end try catch
    return configuration;
  }
  @Override
  public ArrayList<Integer> getAllDistinctIDLengths(long plant_id, int type) throws ServerArchipelException
  {
    Connection con =  Transaction.getConnection();
    PreparedStatement stmt=null;
    ResultSet rs=null;

    try{
        //sql string
        String sqlStatement;

        // A plant_id of -1 returns the lengths of every configuration of the type. Any other value
        // restricts the lengths to business units of that plant. The lengths come back ascending
        // and without duplicates.
        if(plant_id != -1){
            sqlStatement="SELECT DISTINCT A.LENGTH "+
                " FROM UNIQUEIDCONFIGURATION A WHERE "+
                " A.PACKAGETYPE = ? AND A.BUSINESSUNIT_ID in (select B.BUSINESSUNIT_ID FROM BUSINESSUNIT B WHERE B.PLANT_ID = ? ) "+
                " ORDER BY A.LENGTH ";
        } else {
            sqlStatement="SELECT DISTINCT A.LENGTH "+
                " FROM UNIQUEIDCONFIGURATION A WHERE "+
                " A.PACKAGETYPE = ? "+
                " ORDER BY A.LENGTH ";
        }

        //prepare statement
        stmt = con.prepareStatement(sqlStatement);

        stmt.setInt(1,type);
        if(plant_id != -1){
            stmt.setLong(2,plant_id);
        }
        //execute ..
        rs = stmt.executeQuery();

        //some initialization
        ArrayList<Integer> all    = new ArrayList<Integer>();
        //loop
        while (rs.next()){
            all.add(Integer.valueOf(rs.getInt(1)));
        }
        return all;
    } catch(Exception e) {
      ExceptionHandlerServer.handle(e);
    } finally {
        DbUtils.close(rs, stmt);
    }//end try catch
    return null;
  }

  @Override
  public UniqueIdConfiguration getMatchedConfigurationForIDCode(long businessUnitID, int packageType, String IDCode) throws ServerArchipelException {
    // A null or blank code matches nothing, so null is returned without a query.
    if(IDCode == null || "".equalsIgnoreCase(IDCode.trim())) {
      return null;
    }

    Connection con =  Transaction.getConnection();
    PreparedStatement stmt=null;
    ResultSet rs=null;
    UniqueIdConfiguration configuration = null;
    try{
      //sql string
        //check also the length
        String sqlStatement = "select uic.uniqueidconfiguration_id, uic.type, uic.primaryid, uic.generateidcodes \n" +
                "from uniqueidconfiguration uic \n" +
                "where uic.businessunit_id " + (businessUnitID > 0?
                      " = ?" :
                      "is null") +
                "      and uic.packagetype = ? \n" +
                "      and uic.length = ? \n" +
                "      and uic.minimumrange <= ? and ? <= uic.maximumrange";

        //prepare statement
        stmt = con.prepareStatement(sqlStatement);

        int idx = 1;
        if(businessUnitID > 0) {
          stmt.setLong(idx++,businessUnitID);
        }
        stmt.setInt(idx++,packageType);
        stmt.setInt(idx++,IDCode.length());

        stmt.setString(idx++, IDCode);
        stmt.setString(idx++, IDCode);

        //execute ..
        rs = stmt.executeQuery();

        if (rs.next()){
          idx = 1;
          configuration = new UniqueIdConfiguration(rs.getLong(idx++));
          configuration.setType(rs.getInt(idx++));
          configuration.setPrimaryID("Y".equals(rs.getString(idx++)));
          configuration.setGenerateIDCodes("Y".equals(rs.getString(idx++)));
          // The package type is copied from the argument, and the method returns null when no
          // range contains the code.
          configuration.setPackageType(packageType);
        }

    } catch(Exception e) {
      ExceptionHandlerServer.handle(e);
    } finally {
        DbUtils.close(rs, stmt);
    }//end try catch
    return configuration;
  }

  @Override
  public boolean hasMatchingNonGenerateIDCodeRangeConfiguration(String idCode, boolean isPrimary) throws ServerArchipelException {
    Connection con =  Transaction.getConnection();
    PreparedStatement stmt=null;
    ResultSet rs=null;
    try{
      //sql string
      //check also the length
      String sqlStatement = "select 1 " +
              "  from UNIQUEIDCONFIGURATION UIC " +
              " where UIC.BUSINESSUNIT_ID = ? " +
              "   and UIC.PACKAGETYPE = ? " +
              "   and UIC.LENGTH = ? " +
              "   and (? between UIC.MINIMUMRANGE and UIC.MAXIMUMRANGE) " +
              "   and UIC.PRIMARYID = " + (isPrimary ? "'Y' " : "'N' ") +
              "   and UIC.GENERATEIDCODES = 'N' ";

      //prepare statement
      stmt = con.prepareStatement(sqlStatement);

      int idx = 1;
      stmt.setLong(idx++, getSession().getCurrentBusinessUnit().getID());
      // The package type is fixed at 1 rather than taken from an argument.
      stmt.setInt(idx++, 1);
      stmt.setInt(idx++, idCode.length());

      stmt.setString(idx, idCode);

      //execute ..
      rs = stmt.executeQuery();

      return rs.next();
    } catch(Exception e) {
      ExceptionHandlerServer.handle(e);
    } finally {
      DbUtils.close(rs, stmt);
    }//end try catch
    return false;
  }

  @Override
  public UniqueIdConfiguration getGenerateConfigurationBU(int packageType, long buID)
      throws ServerArchipelException {
    Connection con =  Transaction.getConnection();
    PreparedStatement stmt=null;
    ResultSet rs=null;
    UniqueIdConfiguration configuration = null;
    try{
        //sql string
        String sqlStatement="SELECT UNIQUEIDCONFIGURATION_ID,LENGTH "+
            "FROM UNIQUEIDCONFIGURATION  WHERE BUSINESSUNIT_ID = ? "+
            "AND PACKAGETYPE = ? "+(packageType != 7?"AND GENERATEIDCODES = 'Y'":"");
        //prepare statement
        stmt = con.prepareStatement(sqlStatement);
        stmt.setLong(1,buID);
        stmt.setInt(2,packageType);

        //execute ..
        rs = stmt.executeQuery();

        if (rs.next()){
            long id=rs.getLong(1);
            configuration = new UniqueIdConfiguration(id);
            {
                configuration.setLength(rs.getInt(2));
            }
        }

    } catch(Exception e) {
      ExceptionHandlerServer.handle(e);
    } finally {
        DbUtils.close(rs, stmt);
    }//end try catch
    return configuration;
  }

  @Override
  public boolean existsGeneratePrimaryIdConfigurationBU(int packageType, long buID) throws ServerArchipelException {
    Connection con =  Transaction.getConnection();
    PreparedStatement stmt=null;
    ResultSet rs=null;
    try{
      // True only when the business unit has a configuration for this package type that both
      // generates codes and is the primary ID range.
      String sqlStatement="select 1 from UNIQUEIDCONFIGURATION where BUSINESSUNIT_ID = ? and  PACKAGETYPE = ? and GENERATEIDCODES = 'Y' and PRIMARYID = 'Y'";
      //prepare statement
      stmt = con.prepareStatement(sqlStatement);
      stmt.setLong(1,buID);
      stmt.setInt(2,packageType);

      //execute ..
      rs = stmt.executeQuery();

      return rs.next();

    } catch(Exception e) {
      ExceptionHandlerServer.handle(e);
    } finally {
      DbUtils.close(rs, stmt);
    }//end try catch
    return false;
  }

  @Override
  public boolean existsConfigurationForContainers() throws ServerArchipelException
  {
    Connection con =  Transaction.getConnection();
    PreparedStatement stmt=null;
    ResultSet rs=null;

    try{
        //sql string
        String sqlStatement="SELECT 1 FROM UNIQUEIDCONFIGURATION  WHERE PACKAGETYPE = ? ";

        //prepare statement
        stmt = con.prepareStatement(sqlStatement);

        // Package type 3 is bound as a constant. Any container configuration counts, whatever its
        // business unit or generate flag.
        stmt.setInt(1,3);

        //execute ..
        rs = stmt.executeQuery();

        if (rs.next()){
            return true;
        }else{
            return false;
        }
    } catch(Exception e) {
      ExceptionHandlerServer.handle(e);
    } finally {
        DbUtils.close(rs, stmt);
    }//end try catch
    return false;

  }

  /**
   * Derives the chip scan assignment mode from the type 1 and type 2 configurations of the
   * business unit and package type. Mode 1 is the default and is also what returns if handle lets
   * the exception pass.
   */
  @Override
  public int getModeForAssignChipScan(long buID, int packageType)
      throws ServerArchipelException {
      Connection con =  Transaction.getConnection();
      PreparedStatement stmt=null;
      ResultSet rs=null;
      int mode = 1;
      try{
          // The inner query turns type 1 into B and type 2 into C, one row per distinct code and
          // primary flag. Grouping by primaryid joins the codes into one comma-separated list per
          // flag. Sorting descending puts the Y row before the N row. Oracle 11.2 and later use
          // listagg; older versions use stragg.
          String sqlStatement = "SELECT primaryid, "
                  + (serverVersionCheckMgr.isOracleVersionGreaterOrEqualWith(11, 2) ?
                        "listagg(code, ',') WITHIN GROUP(ORDER BY code)" : "stragg(code)") + " codes "
                  + "  FROM (select distinct decode(uidc.type, 1, 'B', 2, 'C') code, " +
                  "                        uidc.primaryid " +
                  "          from uniqueidconfiguration uidc " +
                  "         where uidc.packagetype = ? " +
                  "           and uidc.type in (1, 2) " +
                  "           and uidc.businessunit_id = ?) " +
                  " GROUP BY primaryid " +
                  " order by primaryid desc";
          //prepare statement
          stmt = con.prepareStatement(sqlStatement);
          stmt.setInt(1,packageType);
          stmt.setLong(2,buID);
          //execute ..
          rs = stmt.executeQuery();
          // Both a primary row and a secondary row are required. A missing row or unexpected flags
          // raise an exception, which the catch below hands to the handler.
          if (!rs.next()){
            throw new ServerArchipelException("");
          }

          String primaryId = rs.getString(1);
          if(!"Y".equalsIgnoreCase(primaryId)) {
            throw new ServerArchipelException("");
          }
          primaryId = rs.getString(2);
          if(!rs.next()) {
            throw new ServerArchipelException("");
          }

          String secondaryId = rs.getString(1);
          if(!"N".equalsIgnoreCase(secondaryId)) {
            throw new ServerArchipelException("");
          }
          secondaryId = rs.getString(2);

          // A primary list and a secondary list that are the same single letter, such as B and B,
          // are rejected. B,C on both sides falls through to the company rule below.
          if(primaryId.length() == 1 && primaryId.equalsIgnoreCase(secondaryId)) {
            throw new ServerArchipelException("");
          }

          // For example, primary B and secondary C give mode 2, and primary B,C with secondary B
          // gives mode 1. When both lists are B,C, the company short name decides, matched against
          // two CustomerCode constants. Any other name keeps mode 1.
          if("B".equalsIgnoreCase(primaryId) || ("B,C".equalsIgnoreCase(primaryId) && "C".equalsIgnoreCase(secondaryId))) {
            mode = 2;
          }
          if("C".equalsIgnoreCase(primaryId) || ("B,C".equalsIgnoreCase(primaryId) && "B".equalsIgnoreCase(secondaryId))) {
            mode = 1;
          }
          if("B,C".equalsIgnoreCase(primaryId) && "B,C".equalsIgnoreCase(secondaryId)) {
            String companyName = databaseSettingsCache.getCompanyShortName();
            if(CustomerCode.AMM.getCode().equalsIgnoreCase(companyName)) {
              mode = 1;
            }
            if(CustomerCode.DFD.getCode().equalsIgnoreCase(companyName)) {
              mode = 2;
            }
          }
      } catch(Exception e) {
        ExceptionHandlerServer.handle(e);
      } finally {
          //close result set & statement
          DbUtils.close(rs, stmt);
      }//end try catch
      return mode;
  }

  @Override
  public UniqueIdConfiguration getGenerateConfigurationForDatabase(int packageType)
      throws ServerArchipelException {
      // Finds a configuration for the package type regardless of business unit. As in the other
      // lookups, type 7 skips the generate flag and only the first row's id and length are filled
      // in.
      Connection con =  Transaction.getConnection();
      PreparedStatement stmt=null;
      ResultSet rs=null;
      UniqueIdConfiguration configuration = null;
      try{
          //sql string
          String sqlStatement="SELECT UNIQUEIDCONFIGURATION_ID,LENGTH "+
              "FROM UNIQUEIDCONFIGURATION  WHERE PACKAGETYPE = ? "+
              (packageType != 7?"AND GENERATEIDCODES = 'Y'":"");

          //prepare statement
          stmt = con.prepareStatement(sqlStatement);
          stmt.setInt(1,packageType);

          //execute ..
          rs = stmt.executeQuery();

          if (rs.next()){
              long id=rs.getLong(1);
              configuration = new UniqueIdConfiguration(id);
              configuration.setLength(rs.getInt(2));
          }
      } catch(Exception e) {
        ExceptionHandlerServer.handle(e);
      } finally {
          DbUtils.close(rs, stmt);
      }
      return configuration;
  }

  @Override
  public List<UniqueIdConfigurationDTO> getConfigurationsForPlantAndPackType(int packType) throws ServerArchipelException {

    Connection con = Transaction.getConnection();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    List<UniqueIdConfigurationDTO> all = new LinkedList<UniqueIdConfigurationDTO>();

    try {
      String sqlStatement = "SELECT UIC.UNIQUEIDCONFIGURATION_ID,\r\n" +
              "       UIC.LENGTH,\r\n" +
              "       UIC.PACKAGETYPE,\r\n" +
              "       UIC.MINIMUMRANGE,\r\n" +
              "       UIC.MAXIMUMRANGE,\r\n" +
              "\t\t\t\tUIC.IDCODEFORMAT\r\n" +
              "  FROM UNIQUEIDCONFIGURATION UIC\r\n";
      if (packType > 0) {
        sqlStatement += "  WHERE UIC.PACKAGETYPE = ? ";
      }

      //prepare statement
      stmt = con.prepareStatement(sqlStatement);
      if (packType > 0) {
        stmt.setInt(1, packType);
      }

      //execute
      rs = stmt.executeQuery();

      //loop
      while (rs.next()) {
        UniqueIdConfigurationDTO uidc = new UniqueIdConfigurationDTO();
        uidc.setId(rs.getLong(1));
        uidc.setLength(rs.getInt(2));
        uidc.setPackageType(rs.getInt(3));
        uidc.setMinRange(rs.getString(4));
        uidc.setMaxRange(rs.getString(5));
        uidc.setIdcodeformat(rs.getInt(6));
        all.add(uidc);
      }
    } catch (Exception e) {
      ExceptionHandlerServer.handle(e);
    } finally {
      DbUtils.close(rs, stmt);
    }
    return all;
  }

  @Override
  public boolean existConfigurationForBusinessUnitAndPackageType(long businessUnitID,
      int packType) throws ServerArchipelException {
      Connection con =  Transaction.getConnection();
      PreparedStatement stmt=null;
      ResultSet rs=null;

      try{
          // True for any configuration of the business unit and package type, whatever its flags.
          String sqlStatement = "select 1\r\n" +
                  "  from UNIQUEIDCONFIGURATION\r\n" +
                  " where BUSINESSUNIT_ID = ?\r\n" +
                  "   and PACKAGETYPE = ?";

          stmt = con.prepareStatement(sqlStatement);
          stmt.setLong(1, businessUnitID);
          stmt.setInt(2, packType);

          rs = stmt.executeQuery();
          return rs.next();
      } catch(Exception e) {
          ExceptionHandlerServer.handle(e);
      } finally {
          DbUtils.close(rs, stmt);
      }
      return false;
  }

  @Override
  public int getSecondaryIdCodeGeneratePropertyForCurrentBU(int packageType)
      throws ServerArchipelException {
    Connection con =  Transaction.getConnection();
    PreparedStatement stmt=null;
    ResultSet rs=null;
    int secondaryIDCodeRange = 0;
    try{
        // Reads the distinct generate flags of the secondary ID configurations in scope. Types 1
        // and 5 are scoped to the current business unit; other types use configurations without
        // one.
        String sqlStatement="select distinct A.GENERATEIDCODES from UNIQUEIDCONFIGURATION A where A.PACKAGETYPE = ? and A.PRIMARYID = 'N' ";
        if(packageType == 1 || packageType == 5) {
          sqlStatement += " and A.BUSINESSUNIT_ID = ? ";
        } else {
          sqlStatement += " and nvl(A.BUSINESSUNIT_ID, 0) = 0 ";
        }

        stmt = con.prepareStatement(sqlStatement);
        int i = 1;
        stmt.setInt(i++,packageType);
        if(packageType == 1 || packageType == 5) {
          stmt.setLong(i, getSession().getCurrentBusinessUnit().getID());
        }

        rs = stmt.executeQuery();

        if (rs.next()){
          // The result is 0 when there is no secondary configuration. It is 2 when the first flag
          // read is Y or a second distinct flag exists, for example N and Y. It is 1 when the only
          // flag is N. The second rs.next() runs only when the first flag is not Y.
          if("Y".equalsIgnoreCase(rs.getString(1)) || rs.next()) {
            secondaryIDCodeRange = 2;
          } else {
            secondaryIDCodeRange = 1;
          }
        }
    } catch(Exception e) {
      ExceptionHandlerServer.handle(e);
    } finally {
        DbUtils.close(rs, stmt);
    }
    return secondaryIDCodeRange;
  }

  @Override
  public boolean existConfigurationForPrimaryIdChipCode(long businessUnitID, int packageType, int type,
      boolean primaryId) throws ServerArchipelException {
      Connection con =  Transaction.getConnection();
      PreparedStatement stmt=null;
      ResultSet rs=null;

      try{
          String sqlStatement = "select 1 \n" +
                  "  from UNIQUEIDCONFIGURATION \n" +
                  " where BUSINESSUNIT_ID = ? \n" +
                  "\t\tand PACKAGETYPE = ? \n" +
                  "   and TYPE = ? \n" +
                  (primaryId ? "\t\tand PRIMARYID = 'Y' " : "");

          stmt = con.prepareStatement(sqlStatement);
          int idx = 1;
          stmt.setLong(idx++, businessUnitID);
          stmt.setInt(idx++, packageType);
          stmt.setInt(idx, type);

          rs = stmt.executeQuery();
          return rs.next();
      } catch(Exception e) {
          ExceptionHandlerServer.handle(e);
      } finally {
          DbUtils.close(rs, stmt);
      }
      return false;
  }

  @Override
  public boolean hasMatchingNonGenerateIDCodeRangeConfigurationExternalPO(String idCode, boolean isUniqueItem)
        throws ServerArchipelException {
      Connection con =  Transaction.getConnection();
      PreparedStatement stmt=null;
      ResultSet rs=null;
      try{
          //sql string
          //check also the length
          String sqlStatement = "select 1 " +
                  "  from UNIQUEIDCONFIGURATION UIC " +
                  " where UIC.BUSINESSUNIT_ID = ? " +
                  "   and UIC.PACKAGETYPE = ? " +
                  "   and UIC.LENGTH = ? " +
                  "   and (? between UIC.MINIMUMRANGE and UIC.MAXIMUMRANGE) " +
                  (isUniqueItem ? "" : "   and UIC.PRIMARYID = 'Y' ") +
                  "   and UIC.GENERATEIDCODES = 'N' ";

          //prepare statement
          stmt = con.prepareStatement(sqlStatement);

          int idx = 1;
          stmt.setLong(idx++, getSession().getCurrentBusinessUnit().getID());
          stmt.setInt(idx++, 1);
          stmt.setInt(idx++, idCode.length());

          stmt.setString(idx, idCode);

          //execute ..
          rs = stmt.executeQuery();

          return rs.next();
      } catch(Exception e) {
          ExceptionHandlerServer.handle(e);
      } finally {
          DbUtils.close(rs, stmt);
      }
      return false;
  }

}//end class
