package obvatia.dal.plant;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.InternalBUActivities;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.Activity;
import obvatia.dal.DbUtils;
import obvatia.dal.PDPOChild;
import obvatia.dal.Transaction;
import obvatia.dal.product.IPDActivity;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for InternalBUActivities rows. Reads map result columns by position, so the
 * column order in the select builders and in these readers must stay in step.
 */
@Repository
public final class PDInternalBUActivities extends PDPOChild<InternalBUActivities> implements IPDInternalBUActivities{
	
	/**
	 * Used only in getAllInternalBUActivitiesForActivityAndBU to load each row's activity. No
	 * assignment is made in this class, so that method fails on its first row unless the field is
	 * set from outside.
	 */
	private IPDActivity pdActivity;
	
	/**
	 * Constructor
	 */
	public PDInternalBUActivities () {
		// The insert, update and delete texts go to the parent. createOrStore binds its parameters
		// in the same order as those statements.
		super(getSQLInsert(), getSQLUpdate(), getSQLDelete());
	}

	/**
	 * Reads all data about internalbuactivities from database and constructs 
   * collection of internalbuactivities.
   * @exception ServerArchipelException
	 * @param   long parentID identifier of parent object
	 * @return  ArrayList
	 */
	@Override
	public ArrayList<InternalBUActivities> loadAll (long parentID) throws ServerArchipelException {
		// Loads every INTERNALBUACTIVITIES row. Column 1 is the id and columns 2 to 8 map to the
		// fields in select order.
		Connection    con		= Transaction.getConnection();
		PreparedStatement stmtLoadAll = null;
		ResultSet     rs			= null;
		ArrayList<InternalBUActivities> al = null;
		try 
		{
        // The select-all text ends in "where 0=0" and has no placeholder, so no parameter is
        // bound.
        String loadAll = getSQLSelectAll();

		    stmtLoadAll = con.prepareStatement(loadAll);
		    //Register all input paramaters to statement 
			rs = stmtLoadAll.executeQuery(); 
			al = new ArrayList<InternalBUActivities>();
			//Constructing collection internalbuactivitiess
			while (rs.next()) {
			long id = rs.getLong(1);
			int index = 1;
			// Moves past the id column so the field reads start at column 2.
			index++;
			InternalBUActivities internalbuactivities = new InternalBUActivities(id);
			internalbuactivities.setBusinessUnit(new BusinessUnit(rs.getLong(index++)));
			internalbuactivities.setActivity(new Activity(rs.getLong(index++)));
			internalbuactivities.setInternalProcessingBU(new BusinessUnit(rs.getLong(index++)));
			// Flags are stored as "Y"/"N". Any other value, including SQL NULL, reads as false.
			internalbuactivities.setDefaultValue("Y".equals(rs.getString(index++)));
			internalbuactivities.setFixed("Y".equals(rs.getString(index++)));
			internalbuactivities.setSystemUserID(rs.getLong(index++));
			internalbuactivities.setTimestamp(rs.getTimestamp(index++));
			al.add(internalbuactivities);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			try {
				DbUtils.close(rs);
				if (stmtLoadAll != null) stmtLoadAll.close();
			} catch (Exception e2) {
				ExceptionHandlerServer.handle(e2);
			}
		}
		// Returns an empty list, not null, when the query finds no rows.
		return al;
	}

	/** 
	 * Reads information about internalbuactivities from database and constructs business-object 
	 * based on data from database.
	 * @exception ServerArchipelException
	 * @param   internalbuactivities InternalBUActivities
	 */
	@Override
	public void load (InternalBUActivities internalbuactivities) throws ServerArchipelException {
		// Refills the given object from the row whose id matches its own. Columns 2 to 8 are read
		// in select order.
		int index = 1;
		Connection    con     = Transaction.getConnection();
		PreparedStatement stmt    = null;
		ResultSet     rs      = null;
		try {
            String sqlStatement = getSQLSelectOneRecord();

            stmt = con.prepareStatement(sqlStatement);
			//Sets primary key value
			stmt.setLong(1, internalbuactivities.getID());
			index++;
			rs = stmt.executeQuery();
			if (rs.next()) {
				index = 2;
				internalbuactivities.setBusinessUnit(new BusinessUnit(rs.getLong(index++)));
				internalbuactivities.setActivity(new Activity(rs.getLong(index++)));
				internalbuactivities.setInternalProcessingBU(new BusinessUnit(rs.getLong(index++)));
				internalbuactivities.setDefaultValue("Y".equals(rs.getString(index++)));
				internalbuactivities.setFixed("Y".equals(rs.getString(index++)));
				internalbuactivities.setSystemUserID(rs.getLong(index++));
				internalbuactivities.setTimestamp(rs.getTimestamp(index++));
			} else {
				// A missing row is reported through the NO_DATA_FOUND error code, the same path
				// store uses when its update changes nothing.
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			try {
				DbUtils.close(rs, stmt);
			} catch (Exception e2) {
				ExceptionHandlerServer.handle(e2);
			}
		}
	}
	
	/**
	 * Fills common internalbuactivities fields (in both create and store).
	 * @param stmt PreparedStatement
	 * @param internalbuactivities InternalBUActivities
	 * @param sysUserID long
	 * @param createOperation boolean
	 * @return long
	 * @throws SQLException
	 */
	public long createOrStore (PreparedStatement stmt, InternalBUActivities internalbuactivities, long sysUserID, boolean createOperation) throws SQLException {
		long id = 0;
		int index = 1;
		
		if (createOperation) {
			try {
				// The id is taken from the table sequence helper and written back onto the object
				// before binding.
				id = getTableNextID(Transaction.getConnection(), "INTERNALBUACTIVITIES");
			} catch (Exception ex) {
				// The cause is replaced by a message from the resource bundle, so the original
				// exception is lost.
				throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
			} 
			internalbuactivities.setID(id);
			stmt.setLong(index++, internalbuactivities.getID());
			stmt.setLong(index++, internalbuactivities.getBusinessUnit().getID());
			stmt.setLong(index++, internalbuactivities.getActivity().getID());
		}
		// The business unit and activity are bound only on create, so an update never changes
		// them.
		stmt.setLong(index++, internalbuactivities.getInternalProcessingBU().getID());
		
		stmt.setString(index++, (internalbuactivities.isDefaultValue()? "Y" : "N"));
		
		stmt.setString(index++, (internalbuactivities.isFixed()? "Y" : "N"));
		stmt.setLong(index++, sysUserID);
		// The audit timestamp is always the server's current time, never the object's own value.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		if (!createOperation) {
				stmt.setLong(index++, internalbuactivities.getID());
		}
			
		// Create always returns the new id. Store returns 0 and raises NO_DATA_FOUND when no row
		// matched the id.
		int rows = stmt.executeUpdate();
 		if (!createOperation && rows == 0) throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);

		return id;
	}
	
	/** 
	 * Saves data about a new internalbuactivities in declared in SQL insert statement table(s).
	 * @exception SQLException 
	 * @param stmt PreparedStatement
	 * @param parentID long
	 * @param internalbuactivities InternalBUActivities
	 * @param sysUserID long
	 * @return long
	 */
	@Override
	public long create (PreparedStatement stmt,long parentID, InternalBUActivities internalbuactivities, long sysUserID) throws SQLException {
		return createOrStore(stmt, internalbuactivities, sysUserID, true);
	}
	
	/** 
	 * Updates data about internalbuactivities in declared in SQL update(s) table(s).
	 * @exception SQLException 
	 * @param stmt PreparedStatement
	 * @param parentID long
	 * @param internalbuactivities InternalBUActivities
	 * @param sysUserID long
	 */
	@Override
	public void store (PreparedStatement stmt, long parentID, InternalBUActivities internalbuactivities, long sysUserID) throws SQLException {
		createOrStore(stmt, internalbuactivities, sysUserID, false);
	}

	/**
	 * Get the parent ID.
	 * @param po PersistentObject
	 * @return long
	 */
	@Override
	public long getParentID (PersistentObject po) {
		InternalBUActivities internalbuactivities = (InternalBUActivities) po;
		// Always returns -1 whatever object is passed.
		return -1; 
	}

	/**
	 * Get the name of this object which is needed by some error messages.
	 * @param  po PersistentObject
	 * @return String
	 */
	@Override
	public String getErrorMessage (PersistentObject po) {
		InternalBUActivities internalbuactivities = (InternalBUActivities) po;
		return internalbuactivities.toString(); 
	}
	
	/** 
	 * Gets SQL select statement for selection of all data about internalbuactivities.
	 * @return String
	 */
	private static String getSQLSelectAll () {
		StringBuffer  stmt = new StringBuffer();
		stmt.append(" select INTERNALBUACTIVITIES_ID, ")
			.append("BUSINESSUNIT_ID, ")
			.append("ACTIVITY_ID, ")
			.append("INTERNALPROCESSINGBU_ID, ")
			.append("DEFAULTVALUE, ")
			.append("FIXED, ")
			.append("SYSTEMUSER_ID, ")
			.append("TIMESTAMP ").append(" from INTERNALBUACTIVITIES IBUA ")
			.append(" where 0=0");
		return stmt.toString();
	}
	
	/**
	 * Gets SQL select statement for data about internalbuactivities.
	 * @return String
	 */
	private static String getSQLSelectOneRecord () {
		StringBuffer stmt = new StringBuffer();
		stmt.append(" select INTERNALBUACTIVITIES_ID, ")
			.append("BUSINESSUNIT_ID, ")
			.append("ACTIVITY_ID, ")
			.append("INTERNALPROCESSINGBU_ID, ")
			.append("DEFAULTVALUE, ")
			.append("FIXED, ")
			.append("SYSTEMUSER_ID, ")
			.append("TIMESTAMP ").append(" from INTERNALBUACTIVITIES ")
			.append(" where INTERNALBUACTIVITIES_ID = ? ");
		return stmt.toString();
	}

	/** 
	 * Gets SQL insert statement for creating of one internalbuactivities.
	 * @return String
	 */
	private static String getSQLInsert () {
		StringBuffer stmt = new StringBuffer();
		stmt.append(" insert into INTERNALBUACTIVITIES ")
			.append(" (INTERNALBUACTIVITIES_ID, ")
			.append("BUSINESSUNIT_ID, ")
			.append("ACTIVITY_ID, ")
			.append("INTERNALPROCESSINGBU_ID, ")
			.append("DEFAULTVALUE, ")
			.append("FIXED, ")
			.append("SYSTEMUSER_ID, ")
			.append("TIMESTAMP )")
			.append(" values ( ").append(getParams(8)).append(" )");
		return stmt.toString();
	}
	
	/**
	 * Gets SQL update for storing of one internalbuactivities record.
	 * @return String
	 */
	private static String getSQLUpdate () {
		StringBuffer stmt = new StringBuffer();
		stmt.append(" update INTERNALBUACTIVITIES ")
			.append(" set ").append("INTERNALPROCESSINGBU_ID = ?, ")
							 .append("DEFAULTVALUE = ?, ")
							 .append("FIXED = ?, ")
							 .append("SYSTEMUSER_ID = ?, ")
							 .append("TIMESTAMP = ? ")
			.append(" where INTERNALBUACTIVITIES_ID = ? ");
		return stmt.toString();
	}
	
	/**
	 * Gets SQL delete statement for deleting of one internalbuactivities record.
	 * @return String
	 */
	private static String getSQLDelete () {
		StringBuffer stmt = new StringBuffer();
		stmt.append(" delete from INTERNALBUACTIVITIES ")
			.append("where INTERNALBUACTIVITIES_ID = ? ");
		return stmt.toString();
	}
	
	/**
	 * Gets SQL statement for locking row in internalbuactivities table and getting 
	 * information about last update.
	 * @return String
	 */
	private static String getLockAndGetUpdateInfo () {
		StringBuffer  stmt = new StringBuffer() ;
		stmt.append(" select ").append("SYSTEMUSER_ID, ")
							   .append("TIMESTAMP")
			.append(" from ").append("INTERNALBUACTIVITIES ")
			.append("where INTERNALBUACTIVITIES_ID = ? ")
			.append("for update ");
		return stmt.toString();
	}
	
	/**
	 * Returns database column name for provided property.
	 * @param property String - name of instance variable
	 * @return String
	 */
	@Override
	public String getDBColumnByProperty (String property) {
		if (property.equals("activity")) {
			return "IBUA.ACTIVITY_ID ";
		}
		if (property.equals("businessunit")) {
			return "IBUA.BUSINESSUNIT_ID ";
		}
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	/* (non-Javadoc)
	 * @see obvatia.dal.plant.IPDInternalBUActivities#getAllInternalBUActivitiesForActivityAndBU(long, long)
	 */
	@Override
	public ArrayList<InternalBUActivities> getAllInternalBUActivitiesForActivityAndBU(long activityID, long buID) throws ServerArchipelException {
		Connection    con		= Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet     rs		 = null;
	
		ArrayList<InternalBUActivities> result = null;
		try
		{
			String sqlStatement = "SELECT IBUA.INTERNALBUACTIVITIES_ID, A.CODE, BU.CODE, BU.DESCRIPTION\n" +
								  "  FROM INTERNALBUACTIVITIES IBUA, ACTIVITY A, BUSINESSUNIT BU\n" +
								  " WHERE IBUA.ACTIVITY_ID = A.ACTIVITY_ID\n" +
								  "   AND IBUA.INTERNALPROCESSINGBU_ID = BU.BUSINESSUNIT_ID\n" +
								  "   AND IBUA.ACTIVITY_ID = ?\n" +
								  ((buID > 0) ? "   AND IBUA.BUSINESSUNIT_ID = ?" : "") +
								  " ORDER BY BU.CODE";
			stmt = con.prepareStatement(sqlStatement);
			int index = 1;
			stmt.setLong(index++, activityID);
			
			// The bind must mirror the conditional clause above, or the parameter count will not
			// match.
			if (buID > 0) stmt.setLong(index++, buID);
			
			rs = stmt.executeQuery();
			// The fetch size is only a capacity hint and does not limit the result.
			result = new ArrayList<InternalBUActivities>(rs.getFetchSize());
			while(rs.next()) {
				index = 1;
				rs.getLong(index++/*INTERNALBUACTIVITIES_ID*/);				
				InternalBUActivities internalBUActivities = new InternalBUActivities(rs.getLong(1));
				// A full reload per row issues one extra query per row, plus another for the
				// activity below.
				load(internalBUActivities);
				internalBUActivities.getActivity().setCode(rs.getString(index++));
				internalBUActivities.getInternalProcessingBU().setCode(rs.getString(index++));
				internalBUActivities.getInternalProcessingBU().setDescription(rs.getString(index++));
				pdActivity.load(internalBUActivities.getActivity());
				internalBUActivities.getActivity().setLongDescriptions(internalBUActivities.getActivity().getAllDescriptions());
				
				result.add(internalBUActivities);
			}
		} catch(Exception e) {
			ExceptionHandlerServer.handle(e);
			// On any error this returns null rather than an empty list. Callers check for both.
			return null;
		} finally {
			DbUtils.close(rs, stmt);
		}
		return result;
	}
	
	/* (non-Javadoc)
	 * @see obvatia.dal.plant.IPDInternalBUActivities#getInternalBUForCustomerActivity(long, obvatia.bl.plant.BusinessUnit)
	 */
	@Override
	public BusinessUnit getInternalBUForCustomerActivity(long activityID, BusinessUnit businessUnit) throws ServerArchipelException {
		
		BusinessUnit result = null;
		try
		{			
			// Passing a unit with id 0 or less drops the unit filter, so rows from every business
			// unit are considered.
			ArrayList<InternalBUActivities> internalBUActivitiesList = getAllInternalBUActivitiesForActivityAndBU(activityID, businessUnit.getID());
			
			if (internalBUActivitiesList != null && !internalBUActivitiesList.isEmpty()) {				
				for (InternalBUActivities internalBUActivities : internalBUActivitiesList) {															
					// Fixed and default both end the search at once. A self-match only sets a
					// value that a later fixed or default row may still replace.
					if (internalBUActivities.isFixed() || internalBUActivities.isDefaultValue()) {
						result = internalBUActivities.getInternalProcessingBU();
						break;
					} else if (internalBUActivities.getInternalProcessingBU().getID() == businessUnit.getID()) {
						result = businessUnit;
					}						
				}
				
				if (result == null) result = internalBUActivitiesList.get(0).getInternalProcessingBU();
			} 

			if (result == null) result = businessUnit;
			
		} catch(Exception e) {
			// After a handled error the result may be null or a unit found before the failure.
			ExceptionHandlerServer.handle(e);
		} 
		return result;
	}

	/* (non-Javadoc)
	 * @see obvatia.dal.plant.IPDInternalBUActivities#getPlantListForInternalProcessingBusinessUnitID(long)
	 */
	@Override
	public List<Plant> getPlantListForInternalProcessingBusinessUnitID( long internalProcessingBUId) throws ServerArchipelException{
		
		Connection    con  = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet         rs   = null;
        ArrayList<Plant> al = new ArrayList<Plant>();
        try {
        	String sqlStatement = "select distinct BU.PLANT_ID, P.CODE, P.NAME\n" +
        						  "  from BUSINESSUNIT BU, INTERNALBUACTIVITIES IBA, PLANT P\n" +
        						  " where BU.BUSINESSUNIT_ID = IBA.BUSINESSUNIT_ID\n" +
        						  "   and BU.PLANT_ID = P.PLANT_ID\n" +
        						  "   and IBA.INTERNALPROCESSINGBU_ID = ?\n";
        	stmt = con.prepareStatement(sqlStatement);
			int index = 1;
			stmt.setLong(index++, internalProcessingBUId);
			rs = stmt.executeQuery();			
			while(rs.next()) {
				index = 1;
				Plant plant = new Plant(rs.getLong(index++/*PlantId*/));
				plant.setCode(rs.getString(index++/*Code*/));
				plant.setName(rs.getString(index/*Name*/));
				al.add(plant);
			}
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return al;
	}
}
