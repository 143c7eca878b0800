/*
 * Maintains the link rows between user groups and business units in BUSINESSUNITSPERUSERGROUP, and
 * answers queries that reach through SYSTEMUSER and BUSINESSUNIT. The constructor hands insert,
 * update and delete SQL to PDPOChild, and create, store and remove bind those statements, with the
 * parent ID being the user group. Every query takes its connection from Transaction.getConnection,
 * so it runs inside the caller's current transaction. SQL errors go to ExceptionHandlerServer;
 * when that returns, the method falls back to a default such as null, false, -1 or the list
 * gathered so far.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.BusinessUnitPerUserGroup;
import obvatia.bl.plant.BusinessUnit;
import obvatia.dal.DbUtils;
import obvatia.dal.PDPOChild;
import obvatia.dal.Transaction;
import obvatia.dal.plant.IPDBusinessUnit;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository
public final class PDBusinessUnitPerUserGroup extends
		PDPOChild<BusinessUnitPerUserGroup> implements IPDBusinessUnitPerUserGroup {

	/**
	 * Business unit persistence that loadAll hands the collected business unit IDs to.
	 */
	private IPDBusinessUnit pdBusinessUnit;

	/**
	 * Selects four columns per link. loadAll reads only column 1, while loadMinimalInfo also reads
	 * the system user (3) and timestamp (4).
	 */
	private static final String loadAll = "select businessunit_id , usergroup_id, systemuser_id, timestamp  " +
			"from " + "businessunitsperusergroup where usergroup_id = ? ";

	/**
	 * The placeholder orders are: insert (group, unit, user, time), update (user, time, unit,
	 * group) and delete (group, unit). create, store, remove and removeBusinessUnitPerUserGroup
	 * bind values in exactly these orders.
	 */
	public PDBusinessUnitPerUserGroup() {
		super("insert into BUSINESSUNITSPERUSERGROUP (usergroup_id, businessunit_id, systemuser_id, timestamp) values (?, ?, ?, ?) "	, 
			  "update BUSINESSUNITSPERUSERGROUP set systemuser_id = ?, timestamp = ?   where  businessunit_id = ? and usergroup_id = ? " ,
			  "delete from BUSINESSUNITSPERUSERGROUP where USERGROUP_ID=? and BUSINESSUNIT_ID=? "
			  );
	}

	/**
	 * Collects the group's business unit IDs as keys of a HashMap, so duplicate rows collapse into
	 * one. It passes the map to pdBusinessUnit.loadInfoMultiple and returns the map's values
	 * afterwards, in hash order rather than database order.
	 */
	@Override
	public ArrayList loadAll(long parentID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmtLoadAll = null;
		ResultSet rs = null;
		try {
			// load all business units for given user group
			stmtLoadAll = con.prepareStatement(loadAll);
			stmtLoadAll.setLong(1, parentID);
			rs = stmtLoadAll.executeQuery();
			Map<Long, BusinessUnitPerUserGroup> hmBusinessUnits = new HashMap<>();
			while (rs.next()) {
				BusinessUnitPerUserGroup buPerUG = new BusinessUnitPerUserGroup(
						rs.getLong(1));
				// Only the key carries data here; each value starts as null before
				// loadInfoMultiple is called.
				hmBusinessUnits.put(buPerUG.getID(), null);
			}
			
			pdBusinessUnit.loadInfoMultiple(hmBusinessUnits);
			return new ArrayList<BusinessUnitPerUserGroup>(hmBusinessUnits.values());

		} catch (SQLException sqle) {
			ExceptionHandlerServer.handle(sqle);
			return null;
		} finally {
			try {
				DbUtils.close(rs);
				if (stmtLoadAll != null)
					stmtLoadAll.close();
			} catch (SQLException sqle) {
				ExceptionHandlerServer.handle(sqle);
			}
		}
	}

	@Override
	public void load(BusinessUnitPerUserGroup obj) throws ServerArchipelException {

		try
		{
			genericLoadInfo(obj, BusinessUnit.class);
		}
		catch(Exception e)
		{
			// Any exception from the generic load, not just SQLException, is routed to the
			// handler.
			ExceptionHandlerServer.handle(e);
		}
	}

	/**
	 * No key is generated: the link is identified by the pair of user group and business unit, and
	 * the business unit ID is returned. Example: parent 7 and unit 42 insert (7, 42, user, now)
	 * and return 42.
	 */
	@Override
	protected long create(PreparedStatement stmt, long parentID,
			BusinessUnitPerUserGroup po, long sysUserID) throws SQLException {
		
		BusinessUnitPerUserGroup buPerUG = po;
		java.sql.Timestamp sysDate = new java.sql.Timestamp(System.currentTimeMillis());
		
		stmt.setLong(1, parentID);
		stmt.setLong(2, buPerUG.getID());
		stmt.setLong(3, sysUserID);
		stmt.setTimestamp(4, sysDate);
		
		stmt.execute();
		return buPerUG.getID();
	}

	/**
	 * Only the audit columns change. If no row matches the unit and group pair, the missing link
	 * is reported as a SQLException carrying NO_DATA_FOUND as its vendor code.
	 */
	@Override
	protected void store(PreparedStatement stmt, long parentID,
			BusinessUnitPerUserGroup po, long sysUserID) throws SQLException {

		stmt.setLong(1, sysUserID);
		stmt.setTimestamp(2, new java.sql.Timestamp(System.currentTimeMillis()));
		stmt.setLong(3, po.getID());
		stmt.setLong(4, parentID);

		int rows = stmt.executeUpdate();
		if (rows == 0) 
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	@Override
	protected String getErrorMessage(PersistentObject po) {
		BusinessUnitPerUserGroup buPerUG = (BusinessUnitPerUserGroup) po;
		return getResourceBundle().getString("BusinessUnitUserGroup") + " " + buPerUG.getCode(); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	protected long getParentID(PersistentObject po) {
		BusinessUnitPerUserGroup buPerUG = (BusinessUnitPerUserGroup) po;
		return -1;
	}

	/**
	 * Deleting a link that does not exist also raises a SQLException with NO_DATA_FOUND.
	 */
	@Override
	protected void remove(PreparedStatement stmt, long parentID,
			BusinessUnitPerUserGroup po) throws SQLException {

		stmt.setLong(1, parentID);
		stmt.setLong(2, po.getID());
		int result = stmt.executeUpdate();
		if (result < 1)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	/**
	 * Does the same delete as remove, but prepares REMOVE on the transaction's connection itself;
	 * a zero row count is raised and then passed to the handler.
	 */
	@Override
	public void removeBusinessUnitPerUserGroup(long parentID, long buID)
			throws ServerArchipelException {
		
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		try {
			stmt = con.prepareStatement(REMOVE);
			stmt.setLong(1, parentID);
			stmt.setLong(2, buID);
			int result = stmt.executeUpdate();
			if (result < 1)
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			try {
				DbUtils.close(stmt);
			} catch (Exception e) {
				ExceptionHandlerServer.handle(e);
			}
		}
	}

	/**
	 * Returns the unit IDs in database order, or an empty list when the group has no links.
	 */
	@Override
	public ArrayList<Long> getAllBusinessUnitIdsForUserGroup(long userGroupId)
			throws ServerArchipelException {

		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<Long> ret = new ArrayList<Long>();
		try {
			String sqlStatement = "select B.BUSINESSUNIT_ID from BUSINESSUNITSPERUSERGROUP B where B.USERGROUP_ID = ?";
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, userGroupId);
			rs = stmt.executeQuery();
			while (rs.next()) {
				ret.add(rs.getLong(1));
			}
		} catch (SQLException sqle) {
			ExceptionHandlerServer.handle(sqle);
		} finally {
			DbUtils.close(rs, stmt);
		}

		return ret;
	}

	/**
	 * Returns true as soon as one matching row exists; the result set and statement are closed in
	 * finally even on that early return.
	 */
	@Override
	public boolean isExistingRecord(long buID, long userGroupID)
			throws ServerArchipelException {

		Connection con = Transaction.getConnection();
		PreparedStatement stmtLoad = null;
		ResultSet rs = null;
		try {
			stmtLoad = con
					.prepareStatement("select businessunit_id from businessunitsperusergroup where " +
							"	businessunit_id = ? and usergroup_id = ? ");
			stmtLoad.setLong(1, buID);
			stmtLoad.setLong(2, userGroupID);
			rs = stmtLoad.executeQuery();
			if(rs.next())
				return true;

		} catch (SQLException sqle) {
			ExceptionHandlerServer.handle(sqle);
		} finally {
			try {
				DbUtils.close(rs);
				if (stmtLoad != null)
					stmtLoad.close();
			} catch (SQLException sqle) {
				ExceptionHandlerServer.handle(sqle);
			}
		}
		return false;
	}

	/**
	 * The join with USERGROUP means an unknown group ID counts as 0. The value -1 is returned only
	 * when no row comes back or a handled error occurs.
	 */
	@Override
	public int getNrOfBUPerUserGroup(long userGroupID)
			throws ServerArchipelException {
		
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;

		String sqlStatement = "select count(b.businessunit_id) "+ 
							 " from businessunitsperusergroup b, usergroup u "+
							 " where u.usergroup_id = ? and "+
							 " b.usergroup_id = u.usergroup_id ";
		try {
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, userGroupID);
			rs = stmt.executeQuery();
			if (rs.next()) {
				return rs.getInt(1);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			try {
				DbUtils.close(rs, stmt);
			} catch (Exception e) {
				ExceptionHandlerServer.handle(e);
			}
		}
		return -1;
	}

	/**
	 * Matches the business unit by its code, not its ID, and returns true for any count above
	 * zero.
	 */
	@Override
	public boolean existsBusinessUnitDefinedForUserGroup(long userGroupID, String buCode)
			throws ServerArchipelException {
		
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;

		String sqlStatement = 
			" SELECT COUNT(1) " +
			" FROM BUSINESSUNITSPERUSERGROUP BUPUG, BUSINESSUNIT BU " +
			" WHERE BUPUG.USERGROUP_ID = ? " +
			" AND BU.CODE = ? " +
			" AND BUPUG.BUSINESSUNIT_ID = BU.BUSINESSUNIT_ID ";

		try {
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, userGroupID);
			stmt.setString(2, buCode);
			rs = stmt.executeQuery();
			if (rs.next()) {
				int no =  rs.getInt(1);
				if  (no != 0)
					return true;
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return false;
	}

	/**
	 * The subquery lists the codes of the plant's business units, and the check matches by code. A
	 * linked unit from another plant that shares a code with one of this plant's units therefore
	 * also counts.
	 */
	@Override
	public boolean existsBusinessUnitDefinedForUserGroupAndPlant(long userGroupID,
			long plantID) throws ServerArchipelException {

		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;

		String sqlStatement = 
			"SELECT COUNT(1) "+
			"  FROM BUSINESSUNITSPERUSERGROUP BUPUG, BUSINESSUNIT BU "+   
			" WHERE BUPUG.USERGROUP_ID = ? "+
			"   AND BU.CODE IN "+
			"       (SELECT BU2.CODE FROM BUSINESSUNIT BU2 WHERE BU2.PLANT_ID = ?) "+
			"   AND BUPUG.BUSINESSUNIT_ID = BU.BUSINESSUNIT_ID ";
		
		try {
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, userGroupID);
			stmt.setLong(2, plantID);
				
			rs = stmt.executeQuery();
			if (rs.next()) {
				int no =  rs.getInt(1);
				if  (no != 0)
					return true;
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return false;
	}
	
	/**
	 * Goes from the user to their group to that group's linked units and takes the first row by
	 * ascending code. For example, with codes B01 and A07 linked, A07 is returned; null is
	 * returned when the user's group has no units.
	 */
	@Override
	public BusinessUnit getFirstBusinessUnitForSystemUser(long sysUserID)
			throws ServerArchipelException {
		
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			Connection con = Transaction.getConnection();

			String sqlStatement = 
					" select B.BUSINESSUNIT_ID, B.CODE, B.DESCRIPTION \n" +
					" from BUSINESSUNIT B, BUSINESSUNITSPERUSERGROUP BB, SYSTEMUSER S \n" +
					" where S.SYSTEMUSER_ID = ? \n" +
					"       and S.USERGROUP_ID = BB.USERGROUP_ID \n" +
					"       and BB.BUSINESSUNIT_ID = B.BUSINESSUNIT_ID \n" +
					" order by B.CODE ASC ";

			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, sysUserID);
			rs = stmt.executeQuery();
			if (! rs.next())
				return null;

			BusinessUnit bu = new BusinessUnit(); 
			bu.setID(rs.getLong(1));
			bu.setCode(rs.getString(2));
			bu.setDescription(rs.getString(3));
			
			return bu;

		} catch (Exception e) {
			// The handler is also given the current session user's name.
			ExceptionHandlerServer.handle(e, getSession().getSysUserProfile().getName());
		} finally {
			DbUtils.close(rs, stmt);
		}
		
		return null;
	}

	/**
	 * Returns each plant of the units linked to the user's group once, because of distinct; the
	 * list is empty when there are no links.
	 */
	@Override
	public List<Long> getPlantsForSystemUser(long sysUserID)
			throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<Long> result = new ArrayList<Long>();
        
		try {
			Connection con = Transaction.getConnection();

			String sqlStatement = 
					" select distinct B.PLANT_ID \n" +
					" from BUSINESSUNIT B, BUSINESSUNITSPERUSERGROUP BB, SYSTEMUSER S \n" +
					" where S.SYSTEMUSER_ID = ? \n" +
					"       and S.USERGROUP_ID = BB.USERGROUP_ID \n" +
					"       and BB.BUSINESSUNIT_ID = B.BUSINESSUNIT_ID \n";
			
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, sysUserID);
			rs = stmt.executeQuery();
			while (rs.next())
			   result.add(rs.getLong(1));

		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, getSession().getSysUserProfile().getName());
		} finally {
			DbUtils.close(rs, stmt);
		}
		
		return result;		
	}

	/**
	 * Resolves the user's group through SYSTEMUSER and checks whether that group is linked to the
	 * given unit; any count above zero means true.
	 */
	@Override
	public boolean isBusinessUnitDefinedForUser(long userID, long buID)
			throws ServerArchipelException {

		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;

		String sqlStatement = 
			"select count(1) \n" +
			"  from BUSINESSUNITSPERUSERGROUP BUPUG, SYSTEMUSER SU \n" +
			" where BUPUG.USERGROUP_ID = SU.USERGROUP_ID \n" +
			"   and SU.SYSTEMUSER_ID = ? \n" +
			"   and BUPUG.BUSINESSUNIT_ID = ? ";
		
		try {
			stmt = con.prepareStatement(sqlStatement);
			int index = 1;
			stmt.setLong(index++, userID);
			stmt.setLong(index++, buID);
			
			rs = stmt.executeQuery();
			if (!rs.next())
				return false;
			
			return rs.getInt(1) > 0;
		} 		        
		catch (Exception e) {
			ExceptionHandlerServer.handle(e);
			return false;
		} finally {
			DbUtils.close(rs, stmt);
		}
	}

	/**
	 * Builds link objects only from the link rows (unit ID, system user and timestamp) and loads
	 * no business unit details. The try-with-resources blocks close the result set and statement.
	 */
	@Override
	public List<BusinessUnitPerUserGroup> loadMinimalInfo(long parentID)
			throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		List<BusinessUnitPerUserGroup> objectList = new ArrayList<BusinessUnitPerUserGroup>();
		// load all business units for given user group
		try (PreparedStatement stmtLoadAll = con.prepareStatement(loadAll)) {
			stmtLoadAll.setLong(1, parentID);
			try (ResultSet rs = stmtLoadAll.executeQuery()) {
				while (rs.next()) {
					BusinessUnitPerUserGroup buPerUG = new BusinessUnitPerUserGroup(rs.getLong(1));
					buPerUG.setSystemUserID(rs.getLong(3));
					buPerUG.setTimestamp(rs.getTimestamp(4));
					objectList.add(buPerUG);
				}
			}
		} catch (SQLException sqle) {
			ExceptionHandlerServer.handle(sqle);
		}
		return objectList;
	}
}
