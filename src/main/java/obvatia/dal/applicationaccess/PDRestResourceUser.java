/*
 * Persists REST access rights, where each record links a REST resource to a system user with
 * retrieve, create, update and delete values. The constructor fills the inherited SQL fields, and
 * createOrStore and loadInfo bind and read columns in the order those strings list them.
 * getCollection joins user and resource data and replaces each stored password with a SHA512 hash
 * of its decrypted value. getRestResourcesPerSystemUser lists every resource with the given user's
 * rights, defaulted where none exist, and keeps only resources whose module is present.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.ABSModules;
import obvatia.bl.applicationaccess.RestResourceUser;
import obvatia.bl.applicationaccess.SystemUserDTO;
import obvatia.bl.rest.RestResource;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.rest.dtos.RestModulesDTO;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSCripto;
import obvatia.util.ABSEncryption;
import obvatia.util.ABSEncryptionFactory;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public final class PDRestResourceUser extends PersistenceDelegate<RestResourceUser> implements IPDRestResourceUser {
	private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

	public PDRestResourceUser() {
		CREATE = getSQLInsert();
		STORE = getSQLUpdate();
		REMOVE = getSQLDelete();
		LOAD = getSQLSelectOneRecord();
		LOCK_AND_GET_UPD_INFO = getLockAndGetUpdateInfo();
	}

	@Override
	public ArrayList<RestResourceUser> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<RestResourceUser> al = null;

		try {
			String sqlStatement = getSQLSelectAll();
			String sqlWhere = getSQLWhere(sc);
			// The base query ends in "where 0 = 0", so criteria can always be appended with "and".
			if (sqlWhere != null)
				sqlStatement = sqlStatement.concat(" and " + sqlWhere);
			stmt = con.prepareStatement(sqlStatement);
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			// getFetchSize only sets the list's initial capacity; the list still grows with every
			// row.
			al = new ArrayList<>(rs.getFetchSize());
			while (rs.next()) {
				int index = 1;
				RestResourceUser restResourceUser = new RestResourceUser(rs.getLong(index++));
				RestResource restResource = new RestResource(rs.getLong(index++));
				restResource.setResourceName(rs.getString(index++));
				restResourceUser.setRestResource(restResource);
				SystemUserDTO restSystemUser = new SystemUserDTO(rs.getLong(index++));
				restSystemUser.setUserName(rs.getString(index++));
				// The stored password is decrypted first, and the literal "EMPTY" is treated as no
				// password and passed on as null.
				String password = ABSCripto.decryptPassword(rs.getString(index++));
				if ("EMPTY".equals(password))
					password = null;
				// The DTO receives the SHA512 hash, not the decrypted value.
				restSystemUser.setPassword(encrypt(password));
				restResourceUser.setRestSystemUser(restSystemUser);
				restResourceUser.setAllowRetrieve(rs.getInt(index++));
				restResourceUser.setAllowCreate(rs.getInt(index++));
				restResourceUser.setAllowUpdate(rs.getInt(index++));
				restResourceUser.setAllowDelete(rs.getInt(index++));
				restResourceUser.setSystemUserID(rs.getLong(index++));
				// The final column (12, TIMESTAMP) is read without incrementing.
				restResourceUser.setTimestamp(rs.getTimestamp(index));
				al.add(restResourceUser);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}
	
	/**
	 * Hashes with the "SHA512" implementation from the factory; any exception makes the method
	 * return null instead of a hash.
	 */
	private String encrypt(String password) {
	   try {
		ABSEncryption absEncryption = new ABSEncryptionFactory().getABSEncryption("SHA512");
		return absEncryption.encrypt(password, -1L);
	} catch (Exception e) {
		return null;
	}
    }

	@Override
	public void loadInfo(PreparedStatement stmt, RestResourceUser restResourceUser) throws SQLException {
		int index = 1;
		ResultSet rs = null;
		try {
			// After the ID is bound, index is 2, so reading starts at RESTRESOURCE_ID and skips
			// the ID column.
			stmt.setLong(index++, restResourceUser.getID());
			rs = stmt.executeQuery();
			if (rs.next()) {
				// Only IDs are set on the linked resource and user; names and password are not
				// loaded here.
				restResourceUser.setRestResource(new RestResource(rs.getLong(index++)));
				restResourceUser.setRestSystemUser(new SystemUserDTO(rs.getLong(index++)));
				restResourceUser.setAllowRetrieve(rs.getInt(index++));
				restResourceUser.setAllowCreate(rs.getInt(index++));
				restResourceUser.setAllowUpdate(rs.getInt(index++));
				restResourceUser.setAllowDelete(rs.getInt(index++));
				restResourceUser.setSystemUserID(rs.getLong(index++));
				restResourceUser.setTimestamp(rs.getTimestamp(index));
			} else
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		} finally {
			// Only the result set is closed here; the statement is not closed by this method.
			DbUtils.close(rs);
		}
	}

	/**
	 * Create binds the new ID first and store binds it last as the WHERE value. Both return the
	 * object's ID, which create has just set.
	 */
	public long createOrStore(PreparedStatement stmt, RestResourceUser restResourceUser, long sysUserID, boolean createOperation) throws SQLException {
		long id = 0;
		int rows;
		int index = 1;
		if (createOperation) {
			// Unlike the contact-resolution version, any SQLException from getTableNextID
			// propagates unchanged.
			id = getTableNextID(Transaction.getConnection(), "RESTRESOURCEUSER");
			stmt.setLong(index++, id);
			restResourceUser.setID(id);
		}
		stmt.setLong(index++, restResourceUser.getRestResource().getID());
		stmt.setLong(index++, restResourceUser.getRestSystemUser().getId());
		stmt.setInt(index++, restResourceUser.getAllowRetrieve());
		stmt.setInt(index++, restResourceUser.getAllowCreate());
		stmt.setInt(index++, restResourceUser.getAllowUpdate());
		stmt.setInt(index++, restResourceUser.getAllowDelete());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		if (!createOperation)
			stmt.setLong(index, restResourceUser.getID());
		rows = stmt.executeUpdate();
		// An update that touches zero rows means the ID no longer exists, so it is reported as
		// NO_DATA_FOUND.
		if (!createOperation && rows == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		return restResourceUser.getID();
	}

	@Override
	public long create(PreparedStatement stmt, RestResourceUser restResourceUser, long sysUserID) throws SQLException {
		return createOrStore(stmt, restResourceUser, sysUserID, true);
	}

	@Override
	public void store(PreparedStatement stmt, RestResourceUser restResourceUser, long sysUserID) throws SQLException {
		createOrStore(stmt, restResourceUser, sysUserID, false);
	}

	@Override
	public List<RestResourceUser> getRestResourcesPerSystemUser(long restSystemUserID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		RestModulesDTO restModules = new RestModulesDTO();
		// Module flags are read once per call, before the query runs.
		restModules.setRestCustomerModule(systemSettingsAndModulesMgr.hasModule(ABSModules.REST_CUSTOMER));
		restModules.setRestRouteModule(systemSettingsAndModulesMgr.hasModule(ABSModules.REST_ROUTE));
		restModules.setUNFCustomModule(systemSettingsAndModulesMgr.hasModule(ABSModules.UNFCUSTOM));
		List<RestResourceUser> restResourceUserList = new ArrayList<>();
		try {
			// Every resource, joined with the permissions of the given user where present
			String sqlStatement = "select RR.RESTRESOURCE_ID,\n" + 
                                       "       RR.RESOURCENAME,\n" + 
                                       "       RR.ALLOWUSAGE,\n" + 
                                       "       NVL(RRU.RESTRESOURCEUSER_ID, -1),\n" + 
                                       "       NVL(RRU.RESTSYSTEMUSER_ID, -1),\n" + 
                                       "       NVL(RRU.ALLOWRETRIEVE, 0),\n" + 
                                       "       NVL(RRU.ALLOWCREATE, 0),\n" + 
                                       "       NVL(RRU.ALLOWUPDATE, 0),\n" + 
                                       "       NVL(RRU.ALLOWDELETE, 0),\n" + 
                                       "       NVL(RRU.SYSTEMUSER_ID, 0),\n" + 
                                       "       RRU.TIMESTAMP\n" + 
                                       "  from RESTRESOURCEUSER RRU\n" + 
                                       " right outer join RESTRESOURCE RR\n" + 
                                       "    on RRU.RESTRESOURCE_ID = RR.RESTRESOURCE_ID"   + 
                                       " and RRU.RESTSYSTEMUSER_ID =?";
			stmt = con.prepareStatement(sqlStatement);
			int index = 1;
			// The query has a single placeholder, the user ID in the join condition.
			stmt.setLong(index, restSystemUserID);
			rs = stmt.executeQuery();
			while (rs.next()) {
				index = 1;
				long resourceId = rs.getLong(index++);
				String resourceName = rs.getString(index++);
				// A skipped row needs no further reads, because columns are fetched by index per
				// row.
				if(!isResourceAllowed(restModules, resourceName))
					continue;
				RestResource rr = new RestResource(resourceId);
				rr.setResourceName(resourceName);
				rr.setAllowUsage(rs.getInt(index++));
				RestResourceUser restResourceUser = new RestResourceUser(rs.getLong(index++));
				restResourceUser.setRestResource(rr);
				restResourceUser.setRestSystemUser(new SystemUserDTO(rs.getLong(index++)));
				restResourceUser.setAllowRetrieve(rs.getInt(index++));
				restResourceUser.setAllowCreate(rs.getInt(index++));
				restResourceUser.setAllowUpdate(rs.getInt(index++));
				restResourceUser.setAllowDelete(rs.getInt(index++));
				restResourceUser.setSystemUserID(rs.getLong(index++));
				restResourceUser.setTimestamp(rs.getTimestamp(index));
				restResourceUserList.add(restResourceUser);
			}
		} catch (SQLException exception) {
			ExceptionHandlerServer.handle(exception);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return restResourceUserList;
	}

	/**
	 * Only four names can pass, each gated by a module: "deliveryPoints" and "customers" by
	 * REST_CUSTOMER, "routeControls" by REST_ROUTE, and "generators" by UNFCUSTOM. Any other name
	 * returns false.
	 */
	private boolean isResourceAllowed(RestModulesDTO restModules, String resourceName) {
		switch (resourceName) {
		case "deliveryPoints":
		case "customers":
			return restModules.isRestCustomerModule();
		case "routeControls":
			return restModules.isRestRouteModule();
		case "generators":
			return restModules.isUNFCustomModule();
		}
		return false;
	}

	@Override
	public void remove(long id) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		try {
			stmt = con.prepareStatement(REMOVE);
			stmt.setLong(1, id);
			stmt.execute();
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}

	private static String getSQLSelectAll() {
		// The inner joins drop records whose user or resource row is missing. The RU, SU and RR
		// aliases are the ones getDBColumnByProperty refers to.
		return " select RU.RESTRESOURCEUSER_ID, RU.RESTRESOURCE_ID, RR.RESOURCENAME, RU.RESTSYSTEMUSER_ID, SU.USERNAME, SU.PASSWORD, RU.ALLOWRETRIEVE, RU.ALLOWCREATE, RU.ALLOWUPDATE, RU.ALLOWDELETE, RU.SYSTEMUSER_ID, RU.TIMESTAMP \r\n" + 
				" from RESTRESOURCEUSER RU join SYSTEMUSER SU on SU.SYSTEMUSER_ID = RU.RESTSYSTEMUSER_ID join RESTRESOURCE RR on RR.RESTRESOURCE_ID = RU.RESTRESOURCE_ID where 0 = 0 ";
	}

	private static String getSQLSelectOneRecord() {
		return " select RESTRESOURCEUSER_ID, RESTRESOURCE_ID, RESTSYSTEMUSER_ID, ALLOWRETRIEVE, ALLOWCREATE, ALLOWUPDATE, ALLOWDELETE, SYSTEMUSER_ID, TIMESTAMP  " + " from RESTRESOURCEUSER " + " where RESTRESOURCEUSER_ID = ? ";
	}

	private static String getSQLInsert() {
		// getParams(9) must match the nine listed columns, in the order createOrStore binds them.
		return " insert into RESTRESOURCEUSER" + " (RESTRESOURCEUSER_ID, RESTRESOURCE_ID, RESTSYSTEMUSER_ID, ALLOWRETRIEVE, ALLOWCREATE, ALLOWUPDATE, ALLOWDELETE, SYSTEMUSER_ID, TIMESTAMP) " + " values ( " + getParams(9) + " )";
	}

	private static String getSQLUpdate() {
		return " update RESTRESOURCEUSER " + " set RESTRESOURCE_ID = ?, RESTSYSTEMUSER_ID = ?, ALLOWRETRIEVE = ?, ALLOWCREATE = ?, ALLOWUPDATE = ?, ALLOWDELETE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? " + " where RESTRESOURCEUSER_ID = ? ";
	}

	private static String getSQLDelete() {
		return " delete from RESTRESOURCEUSER " + " where RESTRESOURCEUSER_ID = ? ";
	}

	private static String getLockAndGetUpdateInfo() {
		return " select SYSTEMUSER_ID, TIMESTAMP " + " from RESTRESOURCEUSER " + " where RESTRESOURCEUSER_ID = ? for update ";
	}

	@Override
	public String getDBColumnByProperty(String property) {
		if (property.equals("restSystemUser"))
			return "RU.RESTSYSTEMUSER_ID";
		if (property.equals("allowRetrieve"))
			return "RU.ALLOWRETRIEVE";
		if (property.equals("allowCreate"))
			return "RU.ALLOWCREATE";
		if (property.equals("allowDelete"))
			return "RU.ALLOWDELETE";
		if (property.equals("allowUpdate"))
			return "RU.ALLOWUPDATE";
		throw new IllegalArgumentException("Wrong property : " + property);
	}
}
