package obvatia.dal.plant;

import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObject;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.BusinessUnitActivities;
import obvatia.bl.plant.Employee;
import obvatia.bl.product.Activity;
import obvatia.dal.DbUtils;
import obvatia.dal.DescriptionObjectPDHelper;
import obvatia.dal.PDPOChild;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * This class is responsible for persisting BusinessUnitActivities objects.
 */

@Repository
public final class PDBusinessUnitActivities extends PDPOChild<BusinessUnitActivities> implements IPDBusinessUnitActivities {
	
	private IPDInternalBUActivities pdInternalBUActivities;
	private IPDEmployee pdEmployee;

	// Persistence Delegate of persistent object
	private final DescriptionObjectPDHelper pdDescr;

	@Autowired
	public PDBusinessUnitActivities(DescriptionObjectPDHelper pdDescriptionObject) {
		super(
            "insert into BUSINESSUNITACTIVITIES (businessunit_id, activity_id, systemuser_id, timestamp, invoicedbybusinessunit_id, serviceemployee_id)"
                        + " values (?, ?, ?, ?, ?, ?)",
			"update BUSINESSUNITACTIVITIES set systemuser_id = ?, timestamp = ?, invoicedbybusinessunit_id = ?, serviceemployee_id = ? "
                        + "  where  businessunit_id = ? and  activity_id = ?",
			"delete from BUSINESSUNITACTIVITIES where businessunit_id = ? and activity_id = ?");
		pdDescr = pdDescriptionObject;
	}

	@PostConstruct
	public void initialize() {
		pdDescr.initialize("ACTIVITY_DESC");
	}

	/**
	 * @see DataPersistence.load
	 */
	@Override
	public ArrayList<BusinessUnitActivities> loadAll(long parentID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmtLoadAll = null;
		ResultSet rs = null;
		// The inner joins drop any row whose invoicing unit or activity is missing, so such rows
		// never appear in the result.
		try {
			// 1. Prepare the statement that retrieves all BUAs and invoicedbyBU for given BU
			String loadAllopt =
					"select bua.activity_id, bua.systemuser_id, bua.timestamp, \n"+
					"       bua.invoicedbybusinessunit_id, invoiceBU.code, invoiceBU.description \n"+
					"\t\t\t\t,a.code, a.active, a.legacyactivitycode, bua.serviceemployee_id \n"+
					"from businessunitactivities bua, businessunit invoiceBU, activity a \n"+
					"where bua.invoicedbybusinessunit_id = invoiceBU.businessunit_id and \n"+
					"\t\t\t bua.activity_id = a.activity_id and \n"+
					"      bua.businessunit_id = ? ";
			stmtLoadAll = con.prepareStatement(loadAllopt);
			// 2. Bind input variables 
			stmtLoadAll.setLong(1, parentID);
			// 3. Execute the statement
			rs = stmtLoadAll.executeQuery();
			// 4. Extract the BUAs
			ArrayList<BusinessUnitActivities> objectList = new ArrayList<BusinessUnitActivities>();
			while (rs.next()) {
				int i = 1;
				// Column order here must follow the select list exactly; the counter i walks
				// activity_id, systemuser_id, timestamp, the three invoicing-unit columns, the
				// three activity columns and finally serviceemployee_id (10 columns).
				BusinessUnitActivities bua = new BusinessUnitActivities(rs.getLong(i++));
				bua.setSystemUserID(rs.getLong(i++));
				bua.setTimestamp(rs.getTimestamp(i++));
				bua.setInvoicedbyBussinesUnit(new BusinessUnit(rs.getLong(i++)));
				bua.getInvoicedbyBussinesUnit().setCode(rs.getString(i++));
				bua.getInvoicedbyBussinesUnit().setDescription(rs.getString(i++));
				bua.setCode(rs.getString(i++));
				// The active flag is stored as a string; only "Y" counts as active, so null or any
				// other value loads as inactive.
				bua.setActive("Y".equals(rs.getString(i++)));
				bua.setLegacyActivityCode(rs.getString(i++));
				
				// getLong returns 0 for SQL NULL, so wasNull is what tells an activity with no
				// service employee apart from one whose employee ID is 0.
				long serviceEmployeeID = rs.getLong(i++); 
				if (!rs.wasNull()) {
					bua.setServiceEmployee(new Employee(serviceEmployeeID));
					pdEmployee.loadInfo(bua.getServiceEmployee());
				}
			
				// Descriptions and internal activities are loaded per row with further queries, so
				// a unit with n activities costs about 2n extra round trips plus one employee
				// lookup per row that has an employee.
				bua.setAllDescriptions(pdDescr.loadCodesAndDescriptions(bua.getID()));
				bua.setInternalBUActivities(
						pdInternalBUActivities.getAllInternalBUActivitiesForActivityAndBU(bua.getID(), parentID));
				objectList.add(bua);
			}
			return objectList;
		} catch (SQLException sqle) {
			ExceptionHandlerServer.handle(sqle);
			// Returns null rather than an empty list when the handler does not rethrow, so callers
			// must check for null.
			return null;
		} finally {
			// 5. close the resources
			DbUtils.close(rs, stmtLoadAll);
		}
	}

	/**
	 * Loads rest of attributes of the object, except of the object's ID
	 * 
	 * @param obj
	 *            PersistantObject to be loaded. Load will load all the data except
	 *            the PO ID that is required for the object to be loaded
	 */
	@Override
	public void load(BusinessUnitActivities obj) throws ServerArchipelException {
		BusinessUnitActivities bua = obj;
		try {
			genericLoad(bua, Activity.class);
			if (bua.getInvoicedbyBussinesUnit() != null)
				genericLoadInfo(bua.getInvoicedbyBussinesUnit());
			SelectionCriteria sc = new SelectionCriteria();
			// Passing -1 as the business unit, unlike loadAll which passes the parent ID, so the
			// result here is not narrowed to one unit the same way.
			bua.setInternalBUActivities(pdInternalBUActivities
					.getAllInternalBUActivitiesForActivityAndBU(bua.getID(), -1));
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		}
	}

	@Override
	public PersistentObject loadBUA(long activityId, long buID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			stmt = con.prepareStatement(
					"SELECT bua.invoicedbybusinessunit_id, bu.code, bu.description "
							+ " FROM businessunitactivities bua, businessunit bu "
							+ " where bua.invoicedbybusinessunit_id=bu.businessunit_id "
							+ "and bua.businessunit_id=? and bua.activity_id=? ");

			stmt.setLong(1, buID);
			stmt.setLong(2, activityId);
			rs = stmt.executeQuery();
			// No matching row, or a row whose invoicing unit is missing from the join, gives null
			// rather than an exception.
			if (!rs.next())
				return null;

			BusinessUnitActivities bua = new BusinessUnitActivities(activityId);
			genericLoad(bua, Activity.class);
			// Only the activity and its invoicing unit are filled in; service employee and
			// internal activities stay unset on this path.
			bua.setInvoicedbyBussinesUnit(new BusinessUnit(rs.getLong(1)));
			bua.getInvoicedbyBussinesUnit().setCode(rs.getString(2));
			bua.getInvoicedbyBussinesUnit().setDescription(rs.getString(3));

			return bua;

		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, getSession().getSysUserProfile().getName());
		} finally {
			DbUtils.close(rs, stmt);
		}
		return null;
	}

	/**
	 * Method inserts a record in the database and executes on a prepared
	 * statement as passed to the method as parameter. It is the calling
	 * methods responsibility to close the prepared statement
	 *
	 *
	 * @param stmt
	 *            The prepared statement
	 * @param parentID
	 *            The business unit ID
	 * @param po
	 *            The object to use to extract the attributes and insert into the
	 *            database
	 * @param sysUserID
	 *            The ID of the system user storing the record
	 * @return long The ID of the record created.
	 */
	@Override
	protected long create(PreparedStatement stmt, long parentID, BusinessUnitActivities po, long sysUserID)
			throws SQLException {

		BusinessUnitActivities bua = po;
		Timestamp sysDate = new Timestamp(System.currentTimeMillis());
		stmt.setLong(1, parentID);
		stmt.setLong(2, bua.getID());
		stmt.setLong(3, sysUserID);
		stmt.setTimestamp(4, sysDate);
		// The invoicing unit must be set before create; a null one fails here before anything is
		// written.
		stmt.setLong(5, bua.getInvoicedbyBussinesUnit().getID());
		// A missing service employee is written as SQL NULL, which loadAll reads back through
		// wasNull.
		if (bua.getServiceEmployee()==null) {
			stmt.setNull(6, Types.NUMERIC);
		}
		else {
			stmt.setLong(6, bua.getServiceEmployee().getID());		
		}

		stmt.execute();

		return bua.getID();

	}

	/**
	 * Method updates a record in the database and executes on a prepared
	 * statement as passed to the method as parameter. It is the calling
	 * methods responsibility to close the prepared statement.
	 *
	 *
	 * @param stmt
	 *            The prepared statement.
	 * @param parentID
	 *            The business unit ID
	 * @param po
	 *            The object to use to extract the attributes to update the data in
	 *            the database.
	 * @param sysUserID
	 *            The ID of the system user storing the record
	 *
	 * @throws SQLException
	 */
	@Override
	protected void store(PreparedStatement stmt, long parentID, BusinessUnitActivities po, long sysUserID)
			throws SQLException {

		BusinessUnitActivities bua = po;
		Timestamp sysDate = new Timestamp(System.currentTimeMillis());
		// Bind order follows the STORE text: the four SET columns first, then the two key columns
		// of the WHERE clause.
		int index = 1;

		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, sysDate);
		stmt.setLong(index++, bua.getInvoicedbyBussinesUnit().getID());
		if (bua.getServiceEmployee()==null) {
			stmt.setNull(index++, Types.NUMERIC);
		}
		else {
			stmt.setLong(index++, bua.getServiceEmployee().getID());		
		}

		stmt.setLong(index++, parentID);
		stmt.setLong(index++, bua.getID());

		int rows = stmt.executeUpdate();
		// Zero rows means the unit/activity pair no longer exists; it is reported as NO_DATA_FOUND
		// instead of passing silently.
		if (rows == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	/**
	 * Stores the object in the DB with the data saved in the obj
	 */
	@Override
	public void storeBusinessUnitActivities(BusinessUnitActivities po, long parentID) throws ServerArchipelException {

		Connection con = Transaction.getConnection();

		long sysUserID = getSysUserID();
		PreparedStatement stmt = null;
		try {
			stmt = con.prepareStatement(STORE);
			// The before/after hooks run around the single-row update here so that internal
			// activities are saved together with the row.
			actionsBeforeStore(po);
			store(stmt, parentID, po, sysUserID);
			actionsAfterStore(po);
		} catch (SQLException sqle) {
			ExceptionHandlerServer.handle(sqle);
			return;
		} finally {
			DbUtils.close(stmt);
		}
	}



    @Override
    protected void actionsAfterCreatePO(BusinessUnitActivities obj) throws ServerArchipelException {
        // Internal activities are stored under the activity ID, which getParentID also returns as
        // the parent key.
        genericStoreAll(obj.getID(), obj.getInternalBUActivities());
    }

	@Override
	protected void actionsAfterStore(BusinessUnitActivities obj) throws ServerArchipelException {
		genericStoreAll(obj.getID(), obj.getInternalBUActivities());
	}

	@Override
	protected String getErrorMessage(PersistentObject po) {
		BusinessUnitActivities bua = (BusinessUnitActivities) po;
		return "BusinessUnitActivity " + bua.getCode();
	}

	@Override
	protected long getParentID(PersistentObject po) {
		BusinessUnitActivities bua = (BusinessUnitActivities) po;
		return bua.getID();
	}



	/**
	 * Method removes a given BusinessUnitActivities record.
	 *
	 *
	 * @param stmt The prepared statement.
	 * @param parentID The business unit ID.
	 * @param po The object to be removed.
	 *
	 * @throws SQLException
	 */
	@Override
	protected void remove(PreparedStatement stmt, long parentID, BusinessUnitActivities po) throws SQLException {
		stmt.setLong(1, parentID);
		stmt.setLong(2, po.getID());
		int result = stmt.executeUpdate();
		// A delete that matches nothing is treated as an error, the same as in store.
		if (result < 1) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	/**
	 * Removes business unit activities for given business unit
	 * 
	 * @param parentID business unit ID
	 * @param activityID  activity ID
	 */
	@Override
	public void removeBusinessUnitActivities(long parentID, long activityID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		try {
			stmt = con.prepareStatement(REMOVE);

			int i = 1;
			stmt.setLong(i++, parentID);
			stmt.setLong(i, activityID);
			int rows = stmt.executeUpdate();
			if (rows == 0) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}

	}
	
	
	/**
	* Method returns a collection of the all activities for a 
	* given business unit.
	* @param businessUnitID 
	* @return 		java.util.ArrayList
	*/
	@Override
	public  ArrayList getAllBusinessUnitActivities(long businessUnitID) throws  ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList al = null;		
		try {
		  String sqlStatement =
			"select A.ACTIVITY_ID, B.CODE, "
			+ PDPOChild.getCFsDescriptionSubSelect("A.ACTIVITY_ID", "ACTIVITY")
			+ " from BUSINESSUNITACTIVITIES A, ACTIVITY B where A.ACTIVITY_ID = B.ACTIVITY_ID AND A.BUSINESSUNIT_ID = ? "
			+ "ORDER BY B.CODE ";
		  stmt = con.prepareStatement(sqlStatement);
		  
		  // The description sub-select carries its own placeholder, so the language ID binds first
		  // and the business unit ID second.
		  stmt.setLong(1, getSession().getCurrentLanguage().getID()); // LangID
		  stmt.setLong(2, businessUnitID);
		  rs = stmt.executeQuery();
	
		  // getFetchSize is only a capacity hint for the list; it does not limit how many rows are
		  // read.
		  al = new ArrayList(rs.getFetchSize());
		  while (rs.next()) {
		  	rs.getLong(1);
		  	Activity activity = new Activity(rs.getLong(1));
		  	activity.setCode(rs.getString(2));
				activity.addDescription(new DescriptionObject('X', getSession().getCurrentLanguage(), rs.getString(3)));
				al.add(activity);
			}
        } catch(Exception e) {
          ExceptionHandlerServer.handle(e);
          return null;
        } finally {
          DbUtils.close(rs, stmt);
	    }
		  
	   return al;
	}


	/*
	 * checks if the given Activity and business unit combination already exists
	 */
	@Override
	public boolean existsBUActivityForBUandActivity(long businessUnitID, long activityID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		boolean result = false;		
		try {
		  String sqlStatement ="" +
		  	"select 1\n"+
		  	"  from BUSINESSUNITACTIVITIES BUA\n"+
		  	" where BUA.ACTIVITY_ID = ?\n"+
		  	"   and BUA.BUSINESSUNIT_ID = ? ";
		  stmt = con.prepareStatement(sqlStatement);
		  
		  int idx = 1;
		  stmt.setLong(idx++, activityID);
		  stmt.setLong(idx, businessUnitID);
		  rs = stmt.executeQuery();
	
		  // Any matching row means the pair exists; on a SQL error the handler runs and false is
		  // returned unless it rethrows.
		  result = rs.next();
        } catch(SQLException sqle) {
          ExceptionHandlerServer.handle(sqle);
        } finally {
          DbUtils.close(rs, stmt);
	    }
		  
	   return result;
	   
		
	}
}
