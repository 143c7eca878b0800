/*
 * Reads and writes plant department rows in the PLANTDEPARTMENT table through JDBC, using the
 * connection that Transaction supplies. The constructor gives the base class its insert, update
 * and delete SQL, and create and store must bind values in that same order. After a department is
 * created or stored, actionsAfterStore writes its four child collections. It then clears the
 * internet-work-order flag and the default flag on the plant's other departments when this
 * department carries them. Most read methods run one query, turn 'Y' columns into booleans and
 * build PlantDepartment objects or DTOs. Exceptions go to ExceptionHandlerServer, and the result
 * set and statement are closed in finally.
 */
package obvatia.dal.plant;

import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.CustomerUserInstructionExclPlantDep;
import obvatia.bl.applicationaccess.GeneralUserInstructionExclPlantDep;
import obvatia.bl.applicationaccess.OptimaNorm;
import obvatia.bl.customer.Day;
import obvatia.bl.delivery.MatSortPosition;
import obvatia.bl.plant.FlexibleStorageLocation;
import obvatia.bl.plant.Plant;
import obvatia.bl.plant.PlantDepartment;
import obvatia.bl.plant.PlantDepartmentFinMethod;
import obvatia.dal.DbUtils;
import obvatia.dal.PDPOChild;
import obvatia.dal.Transaction;
import obvatia.dto.bpa.BPAPlantDepartmentDTO;
import obvatia.dto.pa.PAPlantDepartmentDTO;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * Spring repository for plant departments. As a PDPOChild, its rows belong to a parent, and
 * getParentID takes that parent's ID from the department's plant; create and store write the ID
 * into PLANT_ID.
 */
@Repository
public final class PDPlantDepartment extends PDPOChild<PlantDepartment> implements  IPDPlantDepartment
{

/**
 * Reads one row by primary key for loadPlantDepartment. Its column order is the order
 * readDataIntoObject reads, so the two must be changed together.
 */
private static final String LOAD =
         "select plantdepartment_id, code, description, defaultplantdepartment,  systemuser_id, plant_id " +
         "\t, timestamp, useoninternetworkorder from PLANTDEPARTMENT where plantdepartment_id = ? ";

public PDPlantDepartment()
{
    // The insert binds eight values in column order, with the ID first. The update puts
    // plantdepartment_id last because the ID is used in the WHERE clause. That is why create binds
    // the ID at index 1 and store binds it at index 8.
    super("insert into PLANTDEPARTMENT (plantdepartment_id, code, description, defaultplantdepartment, systemuser_id, plant_id " +
                  "\t, timestamp, useoninternetworkorder) values (?, ?, ?, ?, ?, ?, ?, ?)",

          "update PLANTDEPARTMENT set code = ?, description = ?, defaultplantdepartment = ?, systemuser_id = ?,  " +
                  "\tplant_id = ?, timestamp = ? , useoninternetworkorder = ?" +
                  "   where plantdepartment_id = ?",

          "delete from PLANTDEPARTMENT where plantdepartment_id = ?");

  // Sets the inherited column list in the same order as LOAD, so that rows selected with these
  // fields line up with the columns readDataIntoObject reads.
  TABLE_FIELDS = " plantdepartment_id, code, description, defaultplantdepartment, systemuser_id, plant_id " +
                  " , timestamp, useoninternetworkorder";

}

@Override
protected void actionsAfterCreate(PlantDepartment obj) throws ServerArchipelException
{
    // A new department gets the same follow-up work as an updated one: its child lists are written
    // and the plant-wide flags are checked.
    actionsAfterStore(obj);
}

@Override
protected void actionsAfterStore(PlantDepartment obj) throws ServerArchipelException
{
    PlantDepartment pd = obj;

    // The other departments are cleared only when this one is flagged for internet work orders.
    // Storing an unflagged department leaves the others untouched, so a plant can end up with none
    // flagged.
    if (pd.isUseOnInternetWO())
    {
        setNotCheckedUseOnInternetWO(obj); // reset all others pd if exist use on Internet 
    }

        // Each child collection is written through the base class's generic child storage, keyed
        // by this department's ID.
        genericStoreAll(pd.getID(),pd.getAllOptimaNorms());
        genericStoreAll(pd.getID(),pd.getAllFinishingMethods());
        genericStoreAll(pd.getID(),pd.getFlexibleStorageLocations());
        genericStoreAll(pd.getID(),pd.getMatSortPositions());

//обновяване на всичко останали
      if(!pd.isDefault())
          return;

        // Loads every department of the same plant so that any other department still marked
        // default can be found. The departments loadAll returns carry their optima norms but no
        // plant.
        ArrayList restPD = loadAll(pd.getPlant().getID());
        // loadAll creates its list before it queries, so a plant with no departments normally
        // gives an empty list here rather than null.
        if(restPD == null || restPD.isEmpty())
          return;

        Iterator it = restPD.iterator();
        PlantDepartment pd1;
          
        while(it.hasNext())
        {
          pd1 = (PlantDepartment)it.next();

          // The department just saved is skipped, so it keeps its default flag. Example: saving
          // department 12 as the default of plant 3 while department 7 is also default stores
          // department 7 again with default false.
          if(pd1.isDefault() && pd.getID() != pd1.getID())
          {
            pd1.setDefault(false);
            // loadAll does not set a plant on the departments it builds, so the plant is copied
            // from pd before the store. This makes the parent plant ID available for the PLANT_ID
            // column.
            pd1.setPlant(pd.getPlant());
            store(pd1);
          }
        }
}

/**
 * Sets useoninternetworkorder to 'N' for the plant's other departments in a single UPDATE and
 * leaves the given department's own row as it is. Any exception is passed to
 * ExceptionHandlerServer.
 */
private void setNotCheckedUseOnInternetWO(PersistentObject obj) throws ServerArchipelException
{
    PlantDepartment pd = (PlantDepartment) obj;
    Connection con = Transaction.getConnection();
    PreparedStatement stmt = null;

    try
    {
        // Example: for plant 3 and department 12, every row with PLANT_ID 3 except ID 12 is set to
        // 'N'. Rows of other plants are not touched.
        String sqlStatement = "update PLANTDEPARTMENT set useoninternetworkorder = 'N' where PLANT_ID = ? AND PLANTDEPARTMENT_ID <> ?";
        stmt = con.prepareStatement(sqlStatement);

        stmt.setLong(1, pd.getPlant().getID());
        stmt.setLong(2, pd.getID());

        stmt.executeUpdate();

        stmt.close();
    }
    catch (Exception e)
    {
        ExceptionHandlerServer.handle(e);
    }
    finally
    {
        try
        {
            DbUtils.close(stmt);
        }
        catch (Exception e)
        {
            ExceptionHandlerServer.handle(e);
        }
    }
}


/**
 * Reads eight consecutive columns starting at idx, in LOAD order, and returns the index just after
 * the last one, so a caller can go on reading later columns of the same row. With idx 1 the return
 * value is 9.
 */
@Override
public int readDataIntoObject(ResultSet rs, PlantDepartment po, int idx) throws SQLException
{
		
		PlantDepartment plantDepartment = po;
		plantDepartment.setID(rs.getLong(idx++));
		plantDepartment.setCode(rs.getString(idx++));
		plantDepartment.setDescription(rs.getString(idx++));
        // Only the exact string 'Y' gives true. 'N', any other text and SQL NULL all give false.
        // The internet flag below follows the same rule.
        plantDepartment.setDefault("Y".equals(rs.getString(idx++)));
		plantDepartment.setSystemUserID(rs.getLong(idx++));
		// The row holds only the plant's ID, so the plant is a new Plant carrying just that ID.
		plantDepartment.setPlant(new Plant(rs.getLong(idx++)));
		plantDepartment.setTimestamp(rs.getTimestamp(idx++));
        plantDepartment.setUseOnInternetWO("Y".equals(rs.getString(idx++)));
	return idx;
}


@Override
public void load(PlantDepartment obj)throws ServerArchipelException 
{
    // A full load reads the row and all four child collections.
    loadPlantDepartment(obj, true);
}

/**
 * The object must already carry its ID. The row is read into that same object, and when loadDetail
 * is false only the table columns are filled.
 */
@Override
public void loadPlantDepartment(PlantDepartment obj, boolean loadDetail)throws ServerArchipelException
{

    PlantDepartment plantDepartment = obj;

    Connection con = Transaction.getConnection();      
    PreparedStatement stmt = null;
    ResultSet rs = null;

    try
    {
    	stmt = con.prepareStatement(LOAD);
    	stmt.setLong(1, plantDepartment.getID());
    	
    	rs = stmt.executeQuery();
    			
        // A missing row is raised as an SQLException with NO_DATA_FOUND as its vendor code. The
        // catch below hands it to ExceptionHandlerServer like any other error.
        if(!rs.next())
            throw new  SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        
           readDataIntoObject(rs, obj, 1);
            
           if (loadDetail)
           {
        		// The four child lists are each loaded by class through the generic child loader,
        		// keyed by this department's ID. This happens only after readDataIntoObject has
        		// run.
        		plantDepartment.setAllOptimaNorms(genericLoadAll(plantDepartment.getID(),OptimaNorm.class));
        		plantDepartment.setAllFinishingMethods(genericLoadAll(plantDepartment.getID(),PlantDepartmentFinMethod.class));
        		plantDepartment.setFlexibleStorageLocations(genericLoadAll(plantDepartment.getID(),FlexibleStorageLocation.class));
        		plantDepartment.setMatSortPositions(genericLoadAll(plantDepartment.getID(),MatSortPosition.class));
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
}

/**
 * Fills the map in place. Each key found in the table gets a new PlantDepartment built from its
 * row, and keys with no row keep their current value. An empty map returns at once, so no IN
 * condition is ever built with zero values.
 */
@Override
public void loadInfoMultiple(Map<Long, PlantDepartment> hmPlantDepartment) 
    throws ServerArchipelException 
{
    if (hmPlantDepartment.isEmpty())
        return;

    Connection con = Transaction.getConnection();
    PreparedStatement stmt = null;
    ResultSet rs = null;

    try
    {
        String sqlStatement = "select PLANTDEPARTMENT_ID, CODE, DESCRIPTION, DEFAULTPLANTDEPARTMENT," +
            " SYSTEMUSER_ID, PLANT_ID, TIMESTAMP, USEONINTERNETWORKORDER" +
            " from PLANTDEPARTMENT" +
            " where " + prepareConditionsForSqlInSplitted("PLANTDEPARTMENT_ID", hmPlantDepartment.size());

        stmt = con.prepareStatement(sqlStatement);

        int index = 1;
		
		// Keys are bound in entry-set order. For an IN list only the number of values matters, not
		// their order.
		for (Map.Entry<Long, PlantDepartment> bu : hmPlantDepartment.entrySet())
        {
            stmt.setLong(index++, bu.getKey().longValue());
        }

        rs = stmt.executeQuery();
        while (rs.next())
        {
            index = 1;
            PlantDepartment plantDepartment = new PlantDepartment (
                rs.getLong(index++));

            plantDepartment.setCode(rs.getString(index++));
            plantDepartment.setDescription(rs.getString(index++));
            plantDepartment.setDefault("Y".equals(rs.getString(index++)));
            plantDepartment.setSystemUserID(rs.getLong(index++));
            plantDepartment.setPlant(new Plant(rs.getLong(index++)));
            plantDepartment.setTimestamp(rs.getTimestamp(index++));
            // index is not advanced here because this is the row's last column.
            plantDepartment.setUseOnInternetWO("Y".equals(rs.getString(index)));
            // The put replaces the value of a key that already exists, so the map's size does not
            // change. The iteration over the entry set has already finished by this point.
            hmPlantDepartment.put(plantDepartment.getID(), plantDepartment);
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
}

/**
 * Returns the plant's departments in ID order, each with its optima norms, from a single joined
 * query. Day codes are in the session language, and no plant is set on the departments.
 */
@Override
public ArrayList loadAll(long plantID)throws ServerArchipelException
{
    Connection con = Transaction.getConnection();
    PreparedStatement stmtLoadAll = null;
    ResultSet rs = null;

    ArrayList plantDepartments = new ArrayList();

    try {

        // The LEFT OUTER JOIN keeps departments that have no optima norm; their norm columns come
        // back as NULL. The inner join of OPTIMANORM with DAY drops any norm whose day has no DAY
        // row. The columns are the 7 department fields, then DAY_ID, NORMQUANTITY, SYSTEMUSER_ID,
        // TIMESTAMP, the day code and DAYNUMBER.
        String loadAllOpt = 	
                "SELECT P.PLANTDEPARTMENT_ID, P.CODE, P.DESCRIPTION, P.DEFAULTPLANTDEPARTMENT, P.SYSTEMUSER_ID, P.TIMESTAMP, P.USEONINTERNETWORKORDER,\n" +
                "  A.DAY_ID, A.NORMQUANTITY, A.SYSTEMUSER_ID, A.TIMESTAMP,\n" +
                " (SELECT B.CODE FROM DAY_DESC B WHERE B.DAY_ID = A.DAY_ID AND B.LANGUAGE_ID = ?)\n" +
                " ,C.DAYNUMBER \n" +
                " FROM PLANTDEPARTMENT P LEFT OUTER JOIN (OPTIMANORM A JOIN DAY C ON A.DAY_ID = C.DAY_ID ) ON P.PLANTDEPARTMENT_ID = A.PLANTDEPARTMENT_ID \n" +
                " WHERE PLANT_ID = ? ORDER BY P.PLANTDEPARTMENT_ID";

        stmtLoadAll = con.prepareStatement(loadAllOpt);

        int i;
        // Parameter 1 is the language for the day-code subquery, and parameter 2 is the plant.
        stmtLoadAll.setLong(1, getSession().getCurrentLanguage().getID());
        stmtLoadAll.setLong(2, plantID);

        rs = stmtLoadAll.executeQuery();

        PlantDepartment pd = null;
        OptimaNorm optimanorm;
        // idPD starts at 0, so the first row opens a new department unless a department has ID 0.
        long idPD = 0;

        // rows are ordered by plant department: a new ID starts a new department,
        // further rows of the same department only add optima norms
        while (rs.next())
        {
            i=1;
            // The comparison does not advance i, so the ID is read again at column 1 when a new
            // department begins.
            if(idPD != rs.getLong(i))
            {
                idPD = rs.getLong(i++);
                pd = new PlantDepartment(idPD);
                pd.setCode(rs.getString(i++));
                pd.setDescription(rs.getString(i++));
                pd.setDefault("Y".equals(rs.getString(i++)));
                pd.setSystemUserID(rs.getLong(i++));
                pd.setTimestamp(rs.getTimestamp(i++));
                pd.setUseOnInternetWO("Y".equals(rs.getString(i++)));
                long day = rs.getLong(i++);

                // wasNull separates a department with no norms, whose outer-join columns are NULL,
                // from a norm on a real day. A department without norms never has
                // setAllOptimaNorms called here.
                if (!rs.wasNull())
                {
                  // The list is created together with the department's first norm. Later rows for
                  // the same department add to it through getAllOptimaNorms.
                  ArrayList al = new ArrayList();
                  optimanorm = new OptimaNorm();

                  optimanorm.setPlantDepartmentID(idPD);
                  optimanorm.setDay(new Day(day));
                  optimanorm.setNormQuantity(rs.getLong(i++));
                  optimanorm.setSystemUserID(rs.getLong(i++));
                  optimanorm.setTimestamp(rs.getTimestamp(i++));
                  optimanorm.getDay().addCode(new DescriptionObject(
                          'X', getSession().getCurrentLanguage(), rs.getString(i++)));
                  optimanorm.getDay().setDayNumber((byte)rs.getInt(i++));//DAYNUMBER
                  al.add(optimanorm);

                  pd.setAllOptimaNorms(al);
                }

                  // Each department is added to the result once, on its first row.
                  plantDepartments.add(pd);
             }
             else
             {
                  // skip the plant department columns
                  i = i + 7;
                  // After the skip, i is 8, which is the DAY_ID column. No wasNull check is
                  // needed: the outer join gives a department without norms a single NULL row, so
                  // a second row for the same department always holds a real norm.
                  optimanorm = new OptimaNorm();
                  optimanorm.setPlantDepartmentID(idPD);
                  optimanorm.setDay(new Day(rs.getLong(i++)));
                  optimanorm.setNormQuantity(rs.getLong(i++));
                  optimanorm.setSystemUserID(rs.getLong(i++));
                  optimanorm.setTimestamp(rs.getTimestamp(i++));

                  optimanorm.getDay().addCode(new DescriptionObject(
                          'X', getSession().getCurrentLanguage(), rs.getString(i++)));
                  optimanorm.getDay().setDayNumber((byte)rs.getInt(i++));

                  // pd is the department opened on an earlier row. By the same outer-join
                  // argument, that first row held a norm, so this list already exists.
                  pd.getAllOptimaNorms().add(optimanorm);
             }
          }//while
        }       
        catch (Exception e) 
        {
           ExceptionHandlerServer.handle(e);
        }
        
        finally
        {
            try
            {
               DbUtils.close(rs);
               
               if (stmtLoadAll != null)
               {
            	   stmtLoadAll.close();
               }
            }
            catch (Exception e) 
            {
              ExceptionHandlerServer.handle(e);
            }
        }
    
        return plantDepartments;
    }

    @Override
    public ArrayList<PlantDepartment> loadAllForCombo(long plantID)throws ServerArchipelException
    {
      // A plantID of zero or below returns null rather than an empty list, so callers must test
      // for null.
      ArrayList<PlantDepartment> plantDepartments = null;
      
      if (plantID <= 0)
          return plantDepartments;
      
      Connection con = Transaction.getConnection();
      PreparedStatement stmt = null;
      ResultSet rs = null;

      plantDepartments = new ArrayList<PlantDepartment>();

      try
      {
    	  // A short list for selection that reads only ID, code, description and the default flag.
    	  // There is no ORDER BY, so rows come in whatever order the database returns.
    	  String sqlStatement = "select PD.PLANTDEPARTMENT_ID, PD.CODE, PD.DESCRIPTION, PD.DEFAULTPLANTDEPARTMENT \n" +
                                "from PLANTDEPARTMENT PD \n" +
                                "where PD.PLANT_ID = ?";
    	  
          stmt = con.prepareStatement(sqlStatement);   
                    
          stmt.setLong(1, plantID);
          
          rs = stmt.executeQuery();
          
         while(rs.next())
         {
         	int idx = 1;
         	PlantDepartment pd = new PlantDepartment(rs.getLong(idx++));
         	pd.setCode(rs.getString(idx++));
         	pd.setDescription(rs.getString(idx++));
         	pd.setDefault("Y".equals(rs.getString(idx)));
         	plantDepartments.add(pd);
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
      return plantDepartments;
    }

/**
 * Returns every department whose plant is not plantID. Optima norms and finishing methods are
 * loaded for each one; flexible storage locations and sort positions are not loaded, and no plant
 * is set.
 */
@Override
public ArrayList getAllFromOtherPlants(long plantID)throws ServerArchipelException
{
    Connection con = Transaction.getConnection();
    PreparedStatement stmtLoadAll = null;
    ResultSet rs = null;

    ArrayList plantDepartments = new ArrayList();
    PlantDepartment pd; 
    
    try
     {
    	
    	stmtLoadAll = con.prepareStatement("select plantdepartment_id, code, description, defaultplantdepartment,\n" +
    			                           "systemuser_id, timestamp, useoninternetworkorder\n" +
    			                           "from plantdepartment where plant_id != ?");

        stmtLoadAll.setLong(1, plantID);
    
        rs = stmtLoadAll.executeQuery();
        
        while(rs.next())
        {
              pd = new PlantDepartment(rs.getLong(1));
              pd.setCode(rs.getString(2));
              pd.setDescription(rs.getString(3));
              pd.setDefault("Y".equals(rs.getString(4)));
              pd.setSystemUserID(rs.getLong(5));
              pd.setTimestamp(rs.getTimestamp(6));
              pd.setUseOnInternetWO("Y".equals(rs.getString(7)));
              
              // These two child loads run for every row while the outer result set stays open, so
              // N departments cost 2N extra loads.
              pd.setAllOptimaNorms(genericLoadAll(pd.getID(),OptimaNorm.class));
              pd.setAllFinishingMethods(genericLoadAll(pd.getID(),PlantDepartmentFinMethod.class));
          
              plantDepartments.add(pd);
        }
    }
    catch (Exception e)
    {
       ExceptionHandlerServer.handle(e);
    }
    finally
    {
        try
        {
           DbUtils.close(rs);
           
           if (stmtLoadAll != null)
           {
        	   stmtLoadAll.close();
           }
        }
        catch (Exception e) 
        {
           ExceptionHandlerServer.handle(e);
        }
    }
    return plantDepartments;
}

//ret list of PlantDepartment of the plants whose BUs manage stockrooms
//servicing the current business unit
@Override
public ArrayList loadAllWithBUCheck()throws ServerArchipelException
{
    // The business unit comes from the session rather than from a parameter.
    Connection con = Transaction.getConnection();
    PreparedStatement stmtLoadAll = null;
    ResultSet rs = null;

    ArrayList plantDepartments = new ArrayList();
    PlantDepartment pd; 
    
    try
     {
        // Finds the plants of business units that manage a stockroom serving the current business
        // unit. Because the match uses IN, each department appears once even when its plant is
        // reached through several stockrooms.
        String sqlStatement = 
          "select plantdepartment_id, code, description \n" +
          "  from plantdepartment where plant_id in " +
          "(select bu.plant_id " +
             "from businessunit bu, stockroom st, stockroomsservicingbu ssbu " +
             "where bu.businessunit_id = st.managedbybu_id " +
               "and st.stockroom_id = ssbu.stockroom_id " +
               "and ssbu.businessunit_id = ?)";
        stmtLoadAll = con.prepareStatement(sqlStatement);
       
        stmtLoadAll.setLong(1, getSession().getCurrentBusinessUnit().getID());
        
        rs = stmtLoadAll.executeQuery();
        
        while(rs.next())
        {
            // Only ID, code and description are filled. The flags, system user, timestamp and
            // plant stay unset.
            pd = new PlantDepartment(rs.getLong(1));
            pd.setCode(rs.getString(2));
            pd.setDescription(rs.getString(3));
                          
            plantDepartments.add(pd);
        }
    }
    catch (Exception e)
    {
       ExceptionHandlerServer.handle(e);
    }
    finally
    {
        try
        {
           DbUtils.close(rs);
           
           if (stmtLoadAll != null)
           {
        	   stmtLoadAll.close();
           }
        }
	    catch (Exception e) 
	    {
	       ExceptionHandlerServer.handle(e);
	    }
    }
    return plantDepartments;
}


/**
 * Gets the next PLANTDEPARTMENT ID before binding anything, then inserts the row and returns the
 * new ID. parentID is written to PLANT_ID.
 */
@Override
protected long create(PreparedStatement stmt, long parentID, PlantDepartment po, long sysUserID)throws SQLException
{    	
   
  PlantDepartment plantDepartment = po;

  long id = 0;
    try
    {
     id = getTableNextID(Transaction.getConnection(),"PLANTDEPARTMENT");
    }
    catch (Exception ex)
     {
       // If getting the ID fails, the error becomes an SQLException with a localized message. The
       // original exception is not attached to it, and nothing has been inserted.
       throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
     }

    	stmt.setLong(1, id);
    	stmt.setString(2, plantDepartment.getCode());
    	stmt.setString(3, plantDepartment.getDescription());
    	// Booleans are stored as 'Y' or 'N', which matches the 'Y' test used when reading.
    	stmt.setString(4, plantDepartment.isDefault()?"Y":"N");
    	stmt.setLong(5, sysUserID);
        stmt.setLong(6, parentID);
        // The stored timestamp is the server clock at write time, not the object's own timestamp,
        // and the object's timestamp is not updated here.
        stmt.setTimestamp(7, new Timestamp(System.currentTimeMillis()));
        stmt.setString(8, plantDepartment.isUseOnInternetWO() ? "Y" : "N");
        
        stmt.execute();
        
    return id;
}

@Override
protected void store(PreparedStatement stmt, long parentID, PlantDepartment po, long sysUserID)throws SQLException
{
      
    PlantDepartment plantDepartment = po; 
    // Binds in the order of the UPDATE text: seven SET values at indexes 1 to 7, then the ID for
    // the WHERE clause at index 8.
    int index = 1;
      	
    	stmt.setString(index++, plantDepartment.getCode());
    	stmt.setString(index++, plantDepartment.getDescription());
    	stmt.setString(index++, plantDepartment.isDefault()?"Y":"N");
    	stmt.setLong(index++, sysUserID);
        stmt.setLong(index++, parentID);
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
        stmt.setString(index++, plantDepartment.isUseOnInternetWO() ? "Y" : "N");
        
        stmt.setLong(index, po.getID());
        
        int rows = stmt.executeUpdate();
        // Zero updated rows means no row has this ID. This is raised as NO_DATA_FOUND, the same
        // way loadPlantDepartment reports a missing row.
        if (rows == 0)
        {
        	throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        }
    }

@Override
protected String getErrorMessage(PersistentObject po)
{
    PlantDepartment pd = (PlantDepartment)po;
    // Joins the localized label, the department's code and the localized suffix, with single
    // spaces between them.
    return getResourceBundle().getString("Plant_department") +" "+ pd.getCode()+" " + 
           getResourceBundle().getString("cannot_be_saved_1");
}

@Override
protected long getParentID(PersistentObject po)
{
     PlantDepartment pd = (PlantDepartment)po;
     // Requires the department to have a plant set; the plant's ID becomes the parent ID.
     return pd.getPlant().getID();
}

@Override
public String getDBColumnByProperty(String property)
{
    // Only the properties plant, code and description map to columns. Any other name, including
    // the same name in a different case, throws IllegalArgumentException, and a null property
    // fails when equals is called.
    if (property.equals("plant")) {
        return "PLANT_ID";
    } else if (property.equals("code")) {
        return "CODE";
    } else if (property.equals("description")) {
        return "DESCRIPTION";
    } else {
        throw new IllegalArgumentException("Wrong property : " + property);
    }
}

   @Override
   public List<PlantDepartment> getAllPlantDepartmentPerCustomer(long customerID)throws ServerArchipelException
   {
       Connection con = Transaction.getConnection();
       PreparedStatement stmt = null;
       ResultSet rs = null;
       ArrayList al = null;

       // Results hold only code and description, with no ID. UNION removes duplicate pairs, so a
       // department reached both through the customer and through one of its departments appears
       // once.
       try
       {
           //plantDepartment of the customer + plantDepartments of the customer's departments
           String sqlStatement = "select pd.code, pd.description " +
                                 "from plantdepartment pd, customer c" +
                                " where pd.plantdepartment_id = c.plantdepartment_id " + 
                                  " and c.customer_id = ?" +
                               "union " +
                               "select pd.code, pd.description " +
                                 "from plantdepartment pd, customer c, department d" +
                                " where pd.plantdepartment_id = d.plantdepartment_id " +
                                  " and d.customer_id = c.customer_id " +
                                  " and c.customer_id = ?";
    
            stmt = con.prepareStatement(sqlStatement);
            // The customer ID is bound twice, once for each branch of the union.
            stmt.setLong(1, customerID);
            stmt.setLong(2, customerID);
                          
            rs = stmt.executeQuery();
            // The fetch size is used only as the list's starting capacity, and the list still
            // grows as needed.
            al = new ArrayList(rs.getFetchSize());

            while(rs.next())
            {
                int index = 1;
                
                PlantDepartment plantDepartment = new PlantDepartment();
                plantDepartment.setCode(rs.getString(index++));
                plantDepartment.setDescription(rs.getString(index++));

                al.add(plantDepartment);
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

        // al is still null if the query fails before the list is created.
        return al;
    }

      @Override
      public PlantDepartment getDefaultPlantDepartment(long plantID)throws ServerArchipelException
      {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        PlantDepartment pd = null;

        try
        {
            // If several departments are flagged default, the first row returned is used. There is
            // no ORDER BY, so which one that is is not defined.
            String sqlStatement = "select plantdepartment_id, code, description, systemuser_id, timestamp, useoninternetworkorder from PLANTDEPARTMENT where plant_id = ? and defaultplantdepartment = 'Y'";

            stmt = con.prepareStatement(sqlStatement);
            
            stmt.setLong(1, plantID);
         
            rs = stmt.executeQuery();

            if (rs.next())
            {   
                pd = new PlantDepartment(rs.getLong(1));
                pd.setCode(rs.getString(2));
                pd.setDescription(rs.getString(3));
                // The default flag is set to true without reading the column, because the WHERE
                // clause only returns rows where it is 'Y'.
                pd.setDefault(true);
                pd.setPlant(new Plant(plantID));
                pd.setSystemUserID(rs.getLong(4));
                pd.setTimestamp(rs.getTimestamp(5));
                pd.setUseOnInternetWO("Y".equals(rs.getString(6)));
            }
        }
        catch (Exception e)
        {
            ExceptionHandlerServer.handle(e);
            // On an exception, null is returned after the exception is handled, just as when no
            // default exists.
            return null;
        }
        finally
        {
           DbUtils.close(rs, stmt); 
        }

        return pd;
    }
 
//ret list of the default PlantDepartment of every plant
      @Override
      public ArrayList getAllPlantDepartmentWithDefaults(Connection con)throws ServerArchipelException
      {
        // Uses the connection the caller passes in, not Transaction's. Returns ID, code and plant
        // ID for each department flagged default.
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList al = null;

        try
        {
            String sqlStatement = "select pd.plantdepartment_id, pd.code , pd.plant_id " +
                                 "from plantdepartment pd " +
                                 " where pd.defaultplantdepartment = ? ";
    
            stmt = con.prepareStatement(sqlStatement);
            stmt.setString(1, "Y");
         
            rs = stmt.executeQuery();
            al = new ArrayList(rs.getFetchSize());

            while(rs.next())
            {
                PlantDepartment plantDepartment = 
                   new PlantDepartment(rs.getLong(1));
                plantDepartment.setCode(rs.getString(2));
                plantDepartment.setPlant(new Plant(rs.getLong(3)));
                
                al.add(plantDepartment);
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

      //ret count of PlantDepartment for this code
      @Override
      public int getNoOfPlantDepartmentsForCode(String code)throws ServerArchipelException
      {
        // Counts exact matches of the code. A null code compares as unknown in SQL, so it matches
        // nothing and the count is 0.
        PreparedStatement stmt = null;
        ResultSet rs = null;
        int res = 0;

        try
        {
            String sqlStatement = " select count(1) " + 
                                  "   from plantdepartment pd " + 
                                  "  where pd.code = ? "; 
    
            stmt = Transaction.getConnection().prepareStatement(sqlStatement);
       
            stmt.setString(1, code);
         
            rs = stmt.executeQuery();
           
            if(rs.next())
                res = rs.getInt(1);
        }
        catch (Exception e)
        {
              ExceptionHandlerServer.handle(e);
        }
        finally
        {
             DbUtils.close(rs, stmt); 
        }

        return res;
    }

      @Override
      public long getPlantDepartmentForWorstation(long plantID)throws ServerArchipelException
      {
           Connection con = Transaction.getConnection();
           PreparedStatement stmt = null;
           ResultSet rs = null;
           
           // Descending text order puts 'Y' before 'N', so a default department wins, and among
           // equal flags the highest ID wins. Example: departments 4 (N), 9 (Y) and 11 (N) give 9;
           // without the 'Y' row they give 11.
           String sqlString =   "select P.PLANTDEPARTMENT_ID\n" +
                                "          from PLANTDEPARTMENT P\n" +
                               "         where P.PLANT_ID = ?\n" +
                               "         order by P.DEFAULTPLANTDEPARTMENT desc, P.PLANTDEPARTMENT_ID desc";
           try
           {
             stmt = con.prepareStatement(sqlString);
    
           // idx is 1 both for the plant parameter and for the single result column.
           int idx = 1;

           stmt.setLong(idx, plantID);

           rs = stmt.executeQuery();
           
            // -1 means the plant has no departments. An SQLException also returns -1, after it has
            // been handled.
            if (rs.next())
                return rs.getLong(idx);
            else
                return -1;
          }
          catch (SQLException e)
          {
              ExceptionHandlerServer.handle(e);
              return -1;
          }
          finally
          {
              DbUtils.close(rs, stmt);
          }

     }
  
  @Override
  public ArrayList getAllPlantDepForCustomersDefOrProcBU(long customerID)throws ServerArchipelException
  {
    Connection con = Transaction.getConnection();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    ArrayList al = null;

    try
    {       
// Finds the plants of the customer's process business units from its customer activities, plus the
// plant of its default business unit. UNION ALL may repeat a plant ID inside the IN, but that does
// not repeat the departments.
String sqlStatement = "  select pd.plantdepartment_id, pd.code, pd.description" +       
                      "     from plantdepartment pd" +
                      "    where pd.plant_id in" +
                      "              (" +
                      "              select bu.plant_id" +
                      "                from businessunit bu, customeractivities ca, customer c" +
                      "               where bu.businessunit_id = ca.processbusinessunit_id" +
                      "                 and ca.customer_id = c.customer_id" +
                      "                 and c.customer_id = ?" +    		
                      "              union all" +
                      "              select bu.plant_id" +
                      "                from businessunit bu, customer c" +
                      "               where bu.businessunit_id = c.defaultbusinessunit_id" +
                      "                 and c.customer_id = ?" +
                      "          )" +
                      "    order by pd.plantdepartment_id ";

      
      stmt = con.prepareStatement(sqlStatement);
    
      // The customer ID is bound once for each subquery.
      stmt.setLong(1, customerID);
      stmt.setLong(2, customerID);
    
      rs = stmt.executeQuery();
      
      // al is still null if the query fails before this line.
      al = new ArrayList(rs.getFetchSize());

      while (rs.next())
      {
         int index = 1;
         
         PlantDepartment plantDepartment = new PlantDepartment(rs.getLong(index++));
         plantDepartment.setCode(rs.getString(index++));
         plantDepartment.setDescription(rs.getString(index++));

         
         al.add(plantDepartment);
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
  public List<PAPlantDepartmentDTO> getAllPlantDepartmentsForPA(long plantID) throws ServerArchipelException
  {
      Connection con = Transaction.getConnection();
      PreparedStatement stmt = null;
      ResultSet rs = null;
      List<PAPlantDepartmentDTO> plantDepartmentList = new ArrayList<PAPlantDepartmentDTO>();

    try
    {
        // Fills a DTO with only the ID and description of each department of the plant. The list
        // is empty when the plant has none.
        String sqlStatement1 = "select PD.PLANTDEPARTMENT_ID, PD.DESCRIPTION\r\n" + 
                               "  from PLANTDEPARTMENT PD\r\n" + 
                               " where PD.PLANT_ID = ?";

        stmt = con.prepareStatement(sqlStatement1);

        int index = 1;

        stmt.setLong(index++, plantID);

        rs = stmt.executeQuery();

        while (rs.next())
        {
            index = 1;
            PAPlantDepartmentDTO plantDepartmentDTO = new PAPlantDepartmentDTO();

            plantDepartmentDTO.setId(rs.getLong(index++));
            plantDepartmentDTO.setDescription(rs.getString(index++));
            plantDepartmentList.add(plantDepartmentDTO);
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
    return plantDepartmentList;
}

 @Override
 public <T extends GeneralUserInstructionExclPlantDep> ArrayList<T> getAvailablePlantDepartmentsForUserInstractionsExclude(T t) 
          throws ServerArchipelException
 {
	 // Returns one copy of t for each available department, each carrying the department, plant
	 // code and plant name. Only departments of active plants are included.
	 PreparedStatement stmt = null;
     Connection con = Transaction.getConnection();
     ResultSet rs = null;
     ArrayList<T> al = null;
     String sqlStatement = null;
     
     //общата част на SQL-a
     String whereClause = "where PD.PLANT_ID = P.PLANT_ID and P.ACTIVE = 'Y'  ";
	   
    try
    {
      // distinct is needed because the customer branch joins business units: a plant with several
      // matching business units would otherwise repeat its departments.
      sqlStatement =  "select distinct PD.PLANTDEPARTMENT_ID,\r\n" +
                      "                PD.CODE,\r\n" + 
                      "                PD.DESCRIPTION,\r\n" +
                      "                P.CODE,\r\n" + 
                      "                P.NAME\r\n" + 
                      "  from PLANTDEPARTMENT PD, PLANT P "; 

      // With a positive customer ID, the result is limited to plants of business units linked to
      // that customer. A unit counts as linked if it is the customer's default business unit or
      // appears as the process, invoice or internal-processing business unit in its customer
      // activities.
      if (t instanceof CustomerUserInstructionExclPlantDep && ((CustomerUserInstructionExclPlantDep)t).getCustomerID() > 0)
      {
           sqlStatement += ", BUSINESSUNIT BU, CUSTOMER C " + whereClause + " \n and BU.PLANT_ID = P.PLANT_ID\r\n" + 
           		   "   and C.CUSTOMER_ID = ?\r\n" + 
           		   "and ((BU.BUSINESSUNIT_ID = C.DEFAULTBUSINESSUNIT_ID) or exists (select 1\r\n" + 
           		   "         from CUSTOMERACTIVITIES CA\r\n" + 
           		   "         where CA.CUSTOMER_ID =\r\n" + 
           		   "               C.CUSTOMER_ID\r\n" + 
           		   "               and ((CA.PROCESSBUSINESSUNIT_ID =\r\n" + 
           		   "                     BU.BUSINESSUNIT_ID) or\r\n" + 
           		   "                     (CA.INVOICEBUSINESSUNIT_ID =\r\n" + 
           		   "                     BU.BUSINESSUNIT_ID) or\r\n" + 
           		   "                     (CA.INTERNALPROCESSINGBU_ID =\r\n" + 
           		   "                     BU.BUSINESSUNIT_ID)))       )";
      }
      else
         sqlStatement += whereClause;

      stmt = con.prepareStatement(sqlStatement);  

      // The same test is repeated before binding, so the parameter is set exactly when its
      // placeholder was added to the SQL.
      if (t instanceof CustomerUserInstructionExclPlantDep && ((CustomerUserInstructionExclPlantDep)t).getCustomerID() > 0)
          stmt.setLong(1, ((CustomerUserInstructionExclPlantDep)t).getCustomerID());

      rs = stmt.executeQuery();

      al = new ArrayList<T>(rs.getFetchSize());
      
      while (rs.next())
      {
          int index = 1;
          
          @SuppressWarnings("unchecked")
          T t1 = (T)t.makeCopy();
          
          PlantDepartment pd = new PlantDepartment(rs.getLong(index++));
          pd.setCode(rs.getString(index++));
          pd.setDescription(rs.getString(index++));
          t1.setPlantDepartment(pd);
          
          t1.setPlantCode(rs.getString(index++));
          t1.setPlantName(rs.getString(index++));
          
          al.add(t1);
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
    
    // al is null if the query fails before the list is created.
    return al;
  
 }

	@Override
	   public PlantDepartment getPlantDepartmentCodeAndDesc(long plantDeptID)throws ServerArchipelException
	   {
	       Connection con = Transaction.getConnection();
	       PreparedStatement stmt = null;
	       ResultSet rs = null;
	       PlantDepartment plantDepartment = null;

	       try
	       {
	    	   // Returns null when no row has this ID. Otherwise the ID comes from the argument
	    	   // and code and description come from the row.
	    	   String sqlStatement = "select CODE, DESCRIPTION\r\n" + 
	    	   		                 "  from PLANTDEPARTMENT\r\n" + 
	    	   		                 " where PLANTDEPARTMENT_ID = ? \r\n";
	      
	           stmt = con.prepareStatement(sqlStatement);
	           
	           stmt.setLong(1, plantDeptID);
	           
	           rs = stmt.executeQuery();
	           
	           if(rs.next())
	           {
	               plantDepartment = new PlantDepartment(plantDeptID);
	               plantDepartment.setCode(rs.getString(1));
	               plantDepartment.setDescription(rs.getString(2));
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

	       return plantDepartment;

	   }

  @Override
  public List<PlantDepartment> getPlantDepartmentsCodeAndDesc(List<Long> plantDeptIDs)throws ServerArchipelException
  {
      Connection con = Transaction.getConnection();
      PreparedStatement stmt = null;
      ResultSet rs = null;
      PlantDepartment plantDepartment = null;
      List<PlantDepartment> plantDeptList = new ArrayList<PlantDepartment>();
      
      try
      {
         // The list of IDs is handed to the condition builder and no parameters are bound
         // afterwards, so the condition must carry the IDs in its SQL text.
         String sqlStatement = "select CODE, DESCRIPTION from PLANTDEPARTMENT where " + 
                                 prepareConditionsForSqlInSplitted("PLANTDEPARTMENT_ID", plantDeptIDs, plantDeptIDs.size());
     
         stmt = con.prepareStatement(sqlStatement);
         rs = stmt.executeQuery();
         
         while (rs.next())
         {
             // Every result gets ID -1 because only code and description are selected. Rows
             // therefore cannot be matched back to the requested IDs.
             plantDepartment = new PlantDepartment(-1L);
             plantDepartment.setCode(rs.getString(1));
             plantDepartment.setDescription(rs.getString(2));
             
             plantDeptList.add(plantDepartment);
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

      return plantDeptList;

  }

  @Override
  public PlantDepartment getFirstPlantDepartment(long plantID)throws ServerArchipelException
  {
      Connection con = Transaction.getConnection();
      PreparedStatement stmt = null;
      ResultSet rs = null;
      PlantDepartment plantDepartment = null;
      int index;

      // Returns the lowest-ID department of the plant, or null when the plant has none. FETCH
      // FIRST limits the result to one row, and no plant is set on the object.
      String sqlStatement =  "select P.PLANTDEPARTMENT_ID,\n" +
                             "       P.CODE,\n" + 
                             "       P.DESCRIPTION,\n" +
                             "       P.DEFAULTPLANTDEPARTMENT,\n" + 
                             "       P.SYSTEMUSER_ID,\n" + 
                             "       P.TIMESTAMP,\n" + 
                             "       P.USEONINTERNETWORKORDER\n" +
                             "  from PLANTDEPARTMENT P\n" + 
                             " where PLANT_ID = ?\n" +
                             " order by P.PLANTDEPARTMENT_ID\n" +
                             " fetch first row only";

      try
      {
          stmt = con.prepareStatement(sqlStatement);
          
          stmt.setLong(1, plantID);
          
          rs = stmt.executeQuery();
          
          if(rs.next())
          {
              index = 1;
              plantDepartment = new PlantDepartment(rs.getLong(index++));
              plantDepartment.setCode(rs.getString(index++));
              plantDepartment.setDescription(rs.getString(index++));
              plantDepartment.setDefault("Y".equals(rs.getString(index++)));
              plantDepartment.setSystemUserID(rs.getLong(index++));
              plantDepartment.setTimestamp(rs.getTimestamp(index++));
              plantDepartment.setUseOnInternetWO("Y".equals(rs.getString(index)));
          }
      }
      catch (SQLException e)
      {
          ExceptionHandlerServer.handle(e);
      }
      finally
      {
         DbUtils.close(rs, stmt);  
      }
      
      return plantDepartment;
  }

   @Override
   public List<BPAPlantDepartmentDTO> getAllPlantDepartmentsForBPA(long plantID) throws ServerArchipelException
   {
       Connection con = Transaction.getConnection();
       PreparedStatement stmt = null;
       ResultSet rs = null;
       List<BPAPlantDepartmentDTO> result = new ArrayList<BPAPlantDepartmentDTO>();
       BPAPlantDepartmentDTO dto;
       int index;
       
       // Fills a DTO with ID, description and default flag for each department of the plant.
       String sqlStatement = "select PD.PLANTDEPARTMENT_ID,\r\n" + 
                             "       PD.DESCRIPTION,\r\n" +
                             "       PD.DEFAULTPLANTDEPARTMENT\r\n" + 
                             "  from PLANTDEPARTMENT PD\r\n" + 
                             " where PD.PLANT_ID = ?";
       
       try
       {
           stmt = con.prepareStatement(sqlStatement);
           
           stmt.setLong(1, plantID);
           
           rs = stmt.executeQuery();
           
           while(rs.next())
           {
               index = 1;
               dto = new BPAPlantDepartmentDTO();
               dto.setPlantDepartmentID(rs.getLong(index++));
               dto.setPlantDepartmentDescription(rs.getString(index++));
               // Only 'Y' marks the DTO as default; any other value, including NULL, gives false.
               dto.setDefaultPlantDepartment("Y".equals(rs.getString(index)));
               
               result.add(dto);
           }
       }
       catch (SQLException e)
       {
           ExceptionHandlerServer.handle(e);
       }
       finally
       {
          DbUtils.close(rs, stmt);  
       }
       
       return result;
   }


}
