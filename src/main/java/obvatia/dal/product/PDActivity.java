/*
 * Persists Activity records in the ACTIVITY table and reads them back, with each activity's
 * descriptions kept through a description helper bound to ACTIVITY_DESC. The constructor fills the
 * CREATE, LOAD, STORE and REMOVE fields inherited from PersistenceDelegate, and create, store and
 * loadInfo bind parameters in the positional order of those strings. Every read path turns the
 * stored "Y"/"N" flag into a boolean and then loads the descriptions row by row. The query methods
 * take their connection from Transaction, pass failures to ExceptionHandlerServer and close the
 * result set and statement in finally.
 */
package obvatia.dal.product;

import obvatia.bl.product.Activity;
import obvatia.dal.DbUtils;
import obvatia.dal.DescriptionObjectPDHelper;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public final class PDActivity extends PersistenceDelegate<Activity>
		  implements IPDActivity {

	/**
	 * Shared by every write and read to store or load the descriptions keyed by activity ID.
	 */
	private final DescriptionObjectPDHelper pdDescr;

	@Autowired
	public PDActivity(DescriptionObjectPDHelper pdDescriptionObject) {
		this.pdDescr = pdDescriptionObject;

		// The column order in these strings fixes the parameter and column indexes used in create,
		// store and loadInfo, so a change in one must be mirrored in the other.
		CREATE = "insert into ACTIVITY (activity_id, code, active, systemuser_id, legacyactivitycode, timestamp ) values (?, ?, ?, ?, ?, ?)";
		LOAD = "select activity_id, code, active, systemuser_id, legacyactivitycode, timestamp  from ACTIVITY where activity_id = ? ";
		STORE = "update ACTIVITY set code = ?, active = ?, systemuser_id = ?, legacyactivitycode = ?,  timestamp = ?   where activity_id = ?";
		REMOVE = "delete from ACTIVITY where activity_id = ?";
	}

	@PostConstruct
	public void initialize()
	{
		// Points the helper at its description table once injection is done; this must happen
		// before any descriptions are stored or loaded.
		this.pdDescr.initialize("ACTIVITY_DESC");
	}

	@Override
	public long create(PreparedStatement stmt, Activity obj, long sysUserID) throws Exception {
		Activity act = obj;
		// The active flag is stored as the single character "Y" or "N".
		String s = "N";
		if(act.isActive())
			s = "Y";

		long id = 0;
		// The new key comes from getTableNextID before the insert and is set on the object, so the
		// storeDescriptions call below writes under the new ID.
		id = getTableNextID(Transaction.getConnection(), "ACTIVITY");
		stmt.setLong(1, id);
		obj.setID(id);

		stmt.setString(2, act.getCode());
		stmt.setString(3, s);
		stmt.setLong(4, sysUserID);
		stmt.setString(5,act.getLegacyActivityCode());
		stmt.setTimestamp(6, new Timestamp(System.currentTimeMillis()));

		stmt.execute();

		// Descriptions are written only after the activity row exists, keyed by the same ID.
		this.pdDescr.storeDescriptions(act.getID(), sysUserID, act.getAllDescriptions());
        return id;
	}



	@Override
	public void store(PreparedStatement stmt, Activity obj, long sysUserID) throws Exception {
		Activity act = obj;
		String s="N";
		if(act.isActive())
			s="Y";

		// Binds code, active, user, legacy code and timestamp in order; the ID goes last because
		// it fills the WHERE placeholder, the sixth parameter.
		int index = 1;
		stmt.setString(index++, act.getCode());
		stmt.setString(index++, s);
		stmt.setLong(index++, sysUserID);
		stmt.setString(index++,act.getLegacyActivityCode());
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));

		stmt.setLong(index++, obj.getID());

		int rows = stmt.executeUpdate();

		// Zero rows means no activity has that ID; it is raised as an SQLException carrying
		// NO_DATA_FOUND, and the descriptions are not touched.
		if (rows == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}

		this.pdDescr.storeDescriptions(act.getID(), sysUserID, act.getAllDescriptions());

	}

	@Override
	public void loadInfo(PreparedStatement stmt, Activity obj) throws Exception {
		Activity act = obj;

		ResultSet rs = null;
		try {
			// The ID is the only parameter; column 1 is not read back because it is already known.
			stmt.setLong(1,act.getID());
			rs = stmt.executeQuery();
			if(!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}

			act.setCode(rs.getString(2));
			// Any value other than "Y", null included, makes the activity inactive.
			if("Y".equals(rs.getString(3)))
				act.setActive(true);
			else
				act.setActive(false);

			act.setSystemUserID(rs.getLong(4));
			act.setLegacyActivityCode(rs.getString(5));

			act.setTimestamp(rs.getTimestamp(6));

			ArrayList allDescriptions = this.pdDescr.loadCodesAndDescriptions(act.getID());
			act.setAllDescriptions(allDescriptions);
		}
		finally {
			DbUtils.close(rs);
		}
	}


	@Override
	public ArrayList<Activity> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<Activity> al = null;

		Activity act = new Activity();

		try //selecting all activities from DB
		{
			String sqlStatement = "SELECT ACTIVITY.ACTIVITY_ID, "
									+ "CODE, "
									+ "ACTIVE, "
									+ "ACTIVITY.SYSTEMUSER_ID, "
									+ "LEGACYACTIVITYCODE, "
									+ "ACTIVITY.TIMESTAMP "
									+ " FROM ACTIVITY ";

			// When this is null, no WHERE clause is added and no variables are bound further down.
			String sqlWhere = this.getSQLWhere(sc);
			if (sqlWhere != null) {
				// filtering by business unit needs the join with BUSINESSUNITACTIVITIES
				if (sqlWhere.toUpperCase().indexOf("BUSINESSUNITACTIVITIES") != -1)
				{
					// The join table is added as a comma join; for example, a businessUnitId
					// criterion maps to BUSINESSUNITACTIVITIES.BUSINESSUNIT_ID, which triggers
					// this branch.
					sqlStatement += ", BUSINESSUNITACTIVITIES ";
					sqlStatement += " WHERE BUSINESSUNITACTIVITIES.ACTIVITY_ID = ACTIVITY.ACTIVITY_ID ";
					sqlStatement += "AND " + sqlWhere;
				}
				else
					sqlStatement += "WHERE " + sqlWhere;
			}

			sqlStatement += " ORDER BY ACTIVITY.CODE";

			//Executing the query
			stmt = con.prepareStatement(sqlStatement);
			if (sqlWhere != null)	this.doBindVariables(stmt,sc);
			rs = stmt.executeQuery();

			// The fetch size only sets the initial capacity; the list still grows as rows are
			// added.
			al = new ArrayList<Activity>(rs.getFetchSize());

			//retrieving all results
			while (rs.next())
			{
				act = new Activity();

				long id = rs.getLong(1);
				act.setID(id);
				act.setCode(rs.getString(2));
				if("Y".equals(rs.getString(3)))
					act.setActive(true);
				else
					act.setActive(false);

				act.setSystemUserID(rs.getLong(4));
				act.setLegacyActivityCode(rs.getString(5));


				act.setTimestamp(rs.getTimestamp(6));

				// This costs one extra description query for each activity row.
				act.setAllDescriptions(this.pdDescr.loadCodesAndDescriptions(act.getID()));
				al.add(act);
			}
		}
		catch(Exception e)
		{
			ExceptionHandlerServer.handle(e);
		}
		finally
		{
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * Turns criteria property names into qualified columns for getSQLWhere; any other name throws
	 * IllegalArgumentException.
	 */
	public static String getDBColumnByPropertyName(String property){
	      if ("code".equals(property))
	    	   return "ACTIVITY.CODE";
	       if ("active".equals(property))
	    	   return "ACTIVITY.ACTIVE";
	       if ("legacyActivityCode".equals(property))
	    	   return "ACTIVITY.LEGACYACTIVITYCODE";
	       if ("businessUnitId".equals(property))
	    	   return "BUSINESSUNITACTIVITIES.BUSINESSUNIT_ID";
	       else
	    	   throw new IllegalArgumentException("Wrong property : " + property);
	    }

	@Override
	public  String getDBColumnByProperty(String property){
	 	  return getDBColumnByPropertyName(property);
	  }


	@Override
	public long getActivityDefined(long productID, long weighingCategoryID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
        // Stays -1 when no row matches.
        long activity_id = -1;

		try
		{
			// A positive productID looks up the activity of the product's group; otherwise
			// weighingCategoryID is used, so productID 0 with category 7 queries weighingcategory
			// for ID 7.
			if (productID>0) {
				stmt = con.prepareStatement
						(" select pg.activity_id from productgroup pg, product p\n" +
								" where pg.productgroup_id = p.productgroup_id and p.product_id = ? ");
				stmt.setLong(1,productID);
			}
			else {
				stmt = con.prepareStatement
						(" select wc.activity_id from weighingcategory wc\n" +
								" where wc.weighingcategory_id = ? ");
				stmt.setLong(1,weighingCategoryID);
			}


			//Executing the query
			rs = stmt.executeQuery();

			// Only the first row is read.
			if (rs.next()) {
				activity_id = rs.getLong(1);
			}
		}
		catch(Exception e) {
			ExceptionHandlerServer.handle(e);
		}
		finally
		{
			DbUtils.close(rs, stmt);
		}
	    return activity_id;
	}

	@Override
	public List<Activity> getAllActivitiesForInternalProcessingBU(long businessUnitID, long minCustomerNumber, long maxCustomerNumber, int ssInternalBU)
			throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<Activity> activities = null;

		try
		{
			// Only active activities are returned, and distinct removes the duplicate rows
			// produced when several customers link to the same activity.
			String sqlStatement = "select distinct A.ACTIVITY_ID,\r\n" +
					"                A.CODE,\r\n" +
					"                A.ACTIVE,\r\n" +
					"                A.SYSTEMUSER_ID,\r\n" +
					"                A.LEGACYACTIVITYCODE,\r\n" +
					"                A.TIMESTAMP\r\n" +
					"  from ACTIVITY A, CUSTOMERACTIVITIES CA, CUSTOMER C\r\n" +
					" where A.ACTIVE = \'Y\'\r\n" +
					"   and C.CUSTOMER_ID = CA.CUSTOMER_ID\r\n" +
					"   and A.ACTIVITY_ID = CA.ACTIVITY_ID\r\n";
			// Each optional filter appended here has a matching bind below under the same
			// condition, which keeps the placeholder indexes aligned: with ssInternalBU 1 and
			// range 100 to 200, the BU goes to 1, the minimum to 2 and the maximum to 3; with
			// ssInternalBU 0, the minimum goes to 1 and the maximum to 2.
			if(ssInternalBU == 1)
				sqlStatement += "   and CA.INTERNALPROCESSINGBU_ID = ?\r\n";
			// Both bounds must be positive; if either is zero, the customer range filter is
			// dropped.
			if(minCustomerNumber > 0 && maxCustomerNumber > 0)
				sqlStatement += "   and C.CUSTOMERNUMBER between ? and ?\r\n";
			sqlStatement += " order by A.CODE";

			//Executing the query
			stmt = con.prepareStatement(sqlStatement);
			int index = 1;
			if(ssInternalBU == 1)
				stmt.setLong(index++, businessUnitID);
			if(minCustomerNumber > 0 && maxCustomerNumber > 0)
			{
				stmt.setLong(index++,minCustomerNumber);
				stmt.setLong(index,maxCustomerNumber);
			}
			rs = stmt.executeQuery();

			activities = new ArrayList<Activity>();

			// retrieving all results
			while (rs.next()) {
				index = 1;
				Activity activity = new Activity(rs.getLong(index++));
				activity.setCode(rs.getString(index++));
				activity.setActive("Y".equals(rs.getString(index++)));
				activity.setSystemUserID(rs.getLong(index++));
				activity.setLegacyActivityCode(rs.getString(index++));
				activity.setTimestamp(rs.getTimestamp(index));
				activity.setAllDescriptions(this.pdDescr.loadCodesAndDescriptions(activity.getID()));
				activities.add(activity);
			}
		}
		catch(Exception e)
		{
			ExceptionHandlerServer.handle(e);
			// When an error occurs, the handler is called first and an empty list is returned in
			// place of a partial result.
			return new ArrayList<Activity>();
		}
		finally
		{
			DbUtils.close(rs, stmt);
		}
		return activities;
	}
}
