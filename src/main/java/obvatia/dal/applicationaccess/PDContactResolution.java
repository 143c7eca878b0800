/*
 * Maps contact resolutions to the CONTACTRESOLUTION table and their translated descriptions to
 * CONTACTRESOLUTION_DESC through the injected description helper. The constructor fills the
 * inherited SQL fields for insert, update, delete, load and lock. createOrStore and loadInfo bind
 * and read columns in the same order those strings list them. After a create or store of a
 * resolution marked as default, every other default row is reset to 'N'. Removal deletes the
 * description rows before the main row.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.ContactResolution;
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

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public final class PDContactResolution extends PersistenceDelegate<ContactResolution> implements IPDContactResolution {

	/**
	 * Reads and writes the description rows; initialize points it at CONTACTRESOLUTION_DESC.
	 */
	private final DescriptionObjectPDHelper pdDescriptionObject;

	@Autowired
	public PDContactResolution(DescriptionObjectPDHelper pdDescriptionObject) {
		this.pdDescriptionObject  = pdDescriptionObject;
		// The SQL strings are static text, so they are ready before Spring calls initialize.
		CREATE = getSQLInsert();
		STORE = getSQLUpdate();
		REMOVE = getSQLDelete();
		LOAD = getSQLSelectOneRecord();
		LOCK_AND_GET_UPD_INFO = getLockAndGetUpdateInfo();
	}
	
	@PostConstruct
	public void initialize(){
		// Runs once after injection and names the description table the helper works on.
		pdDescriptionObject.initialize("CONTACTRESOLUTION_DESC");
	}

	@Override
	public ArrayList<ContactResolution> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<ContactResolution> al = new ArrayList<>();
		try {
			// The base query ends in "where 0=0", so criteria can always be appended with AND.
			String sqlStatement = getSQLSelectAll();
			String sqlWhere = getSQLWhere(sc);
			if (sqlWhere != null)
				sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
			// 'Y' sorts after 'N', so DESC puts the default resolution first and the rest follow
			// by code.
			sqlStatement += " ORDER BY DEFAULTRESOLUTION DESC, CODE ASC";
			stmt = con.prepareStatement(sqlStatement);
			// Variables are bound only when the criteria produced a clause; without one the
			// statement has no placeholders.
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next()) {
				int index = 1;
				ContactResolution contactresolution = new ContactResolution(rs.getLong(index++));
				contactresolution.setCode(rs.getString(index++));
				contactresolution.setDefaultResolution("Y".equals(rs.getString(index++)));
				contactresolution.setSystemUserID(rs.getLong(index++));
				contactresolution.setTimestamp(rs.getTimestamp(index++));
				// Each row triggers its own description load, keyed by the row's ID.
				contactresolution.setAllDescriptions(pdDescriptionObject.loadDescriptions(contactresolution.getID()));
				al.add(contactresolution);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, ContactResolution contactresolution) throws Exception {
		int index = 1;
		ResultSet rs = null;
		try {
			// After the ID is bound, index is 2, so reading starts at column 2 (CODE) and skips
			// the ID column, which is already known.
			stmt.setLong(index++, contactresolution.getID());
			rs = stmt.executeQuery();
			// If no row has this ID, the method throws an SQLException that carries NO_DATA_FOUND.
			if (rs.next()) {
				contactresolution.setCode(rs.getString(index++));
				contactresolution.setDefaultResolution("Y".equals(rs.getString(index++)));
				contactresolution.setSystemUserID(rs.getLong(index++));
				contactresolution.setTimestamp(rs.getTimestamp(index++));
				contactresolution.setAllDescriptions(pdDescriptionObject.loadDescriptions(contactresolution.getID()));
			} else
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		} finally {
			DbUtils.close(rs, stmt);
		}
	}

	@Override
	public void loadDetails(ContactResolution po) throws ServerArchipelException {
	}

	/**
	 * Shared by create and store, with the flag choosing the placeholder order. On create the ID
	 * from getTableNextID is bound first (1 ID, 2 CODE, 3 flag, 4 user, 5 time). On store the ID
	 * goes last as the WHERE value (1 CODE to 4 time, 5 ID). Returns the new ID on create and 0 on
	 * store. Descriptions are written after the main row in both cases.
	 */
	public long createOrStore(PreparedStatement stmt, PersistentObject po, long sysUserID, boolean createOperation) throws Exception {
		long id = 0;
		int rows;
		int index = 1;
		ContactResolution contactresolution = (ContactResolution) po;
		if (createOperation) {
			try {
				id = getTableNextID(Transaction.getConnection(), "CONTACTRESOLUTION");
			} catch (Exception ex) {
				// The message comes from the "msgFail_to_get_nextID" resource-bundle key.
				throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
			}
			contactresolution.setID(id);
			stmt.setLong(index++, contactresolution.getID());
		}
		stmt.setString(index++, contactresolution.getCode());
		// The boolean is stored as 'Y' or 'N', the same values the read paths compare against "Y".
		stmt.setString(index++, contactresolution.isDefaultResolution() ? "Y" : "N");
		stmt.setLong(index++, sysUserID);
		// The audit timestamp is the current server time, not the timestamp the object carries.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		if (!createOperation) {
			stmt.setLong(index++, po.getID());
		}
		rows = stmt.executeUpdate();
		// An update that touches zero rows means the ID no longer exists, so it is reported as
		// NO_DATA_FOUND.
		if (!createOperation && rows == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
		//Saving all the descriptions
		if (createOperation)
			pdDescriptionObject.storeDescriptions(id, sysUserID, contactresolution.getAllDescriptions());
		else
			pdDescriptionObject.storeDescriptions(contactresolution.getID(), sysUserID, contactresolution.getAllDescriptions());
		return id;
	}

	@Override
	public long create(PreparedStatement stmt, ContactResolution po, long sysUserID) throws Exception {
		return createOrStore(stmt, po, sysUserID, true);
	}

	@Override
	public void store(PreparedStatement stmt, ContactResolution po, long sysUserID) throws Exception {
		createOrStore(stmt, po, sysUserID, false);
	}

	@Override
	protected void actionsAfterCreatePO(ContactResolution obj) throws ServerArchipelException {
		// Create reuses the store hook, so a newly created default also clears the flag on the
		// others.
		actionsAfterStorePO(obj);
	}

	/**
	 * Only a default resolution triggers the update. The update stamps the changed rows with the
	 * session user and the current time, and its WHERE clause excludes this resolution's own ID.
	 */
	@Override
	protected void actionsAfterStorePO(ContactResolution contactResolution) throws ServerArchipelException {
		// Hay que poner los demas a N
		if (!contactResolution.isDefaultResolution())
			return;
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		try {
			String sqlStatement = "UPDATE CONTACTRESOLUTION " +
								  " \tSET DEFAULTRESOLUTION = 'N', SYSTEMUSER_ID = ?, TIMESTAMP = ?" +
								  " \tWHERE CONTACTRESOLUTION_ID <> ? " +
								  " \t\tAND DEFAULTRESOLUTION ='Y' ";
			stmt = con.prepareStatement(sqlStatement);
			int index = 1;
			stmt.setLong(index++, getSession().getSysUserProfile().getID());
			stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
			stmt.setLong(index++, contactResolution.getID());
			stmt.executeUpdate();
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}

	@Override
	protected void actionsBeforeRemovePO(long id) throws ServerArchipelException {
		// Deletes the description rows for the ID before the main row is removed, so none are left
		// pointing at it.
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		try {
			String sqlStatement = "delete from CONTACTRESOLUTION_DESC" +
								  " \twhere CONTACTRESOLUTION_ID = ?";
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, id);
			stmt.executeUpdate();
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}

	@Override
	public String getDBColumnByProperty(String property) {
		// Only "id" can be used in selection criteria; any other property throws.
		if ("id".equals(property))
				return "CONTACTRESOLUTION_ID";
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	private static String getSQLSelectAll() {
		return " select CONTACTRESOLUTION_ID, CODE, DEFAULTRESOLUTION, SYSTEMUSER_ID, TIMESTAMP " + 
				" from CONTACTRESOLUTION " + " where 0=0";
	}

	private static String getSQLSelectOneRecord() {
		return " select CONTACTRESOLUTION_ID, CODE, DEFAULTRESOLUTION, SYSTEMUSER_ID, TIMESTAMP " + 
				" from CONTACTRESOLUTION " + " where CONTACTRESOLUTION_ID = ? ";
	}

	private static String getSQLInsert() {
		// getParams(5) must match the five listed columns, in the order createOrStore binds them.
		return " insert into CONTACTRESOLUTION " + " (CONTACTRESOLUTION_ID, CODE, DEFAULTRESOLUTION, SYSTEMUSER_ID, TIMESTAMP ) " + " values ( " + getParams(5) + " )";
	}

	private static String getSQLUpdate() {
		return " update CONTACTRESOLUTION " + " set  CODE = ?, DEFAULTRESOLUTION = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? " + " where CONTACTRESOLUTION_ID = ? ";
	}

	private static String getSQLDelete() {
		return " delete from CONTACTRESOLUTION where CONTACTRESOLUTION_ID = ? ";
	}

	private static String getLockAndGetUpdateInfo() {
		// FOR UPDATE locks the row while returning its audit fields.
		return " select SYSTEMUSER_ID, TIMESTAMP from CONTACTRESOLUTION where CONTACTRESOLUTION_ID = ? for update ";
	}

	@Override
	public ContactResolution getDefaultContactResolution() throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ContactResolution contactResolution = null;
		int index = 1;
		try {
			String sqlStatement = "select *\n" +
							      "  from (select CR.CONTACTRESOLUTION_ID, CR.CODE, CRD.DESCRIPTION, CR.DEFAULTRESOLUTION\n" + 
								  "          from CONTACTRESOLUTION CR, CONTACTRESOLUTION_DESC CRD\n" + 
								  "         where CRD.CONTACTRESOLUTION_ID = CR.CONTACTRESOLUTION_ID\n" +
								  "           and CRD.LANGUAGE_ID = ?\n" + 
								  "         order by CR.DEFAULTRESOLUTION desc, CR.CODE)\n" + 
								  " where ROWNUM <= 1";
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(index++, getSession().getCurrentLanguage().getID());
			rs = stmt.executeQuery();
			if (rs.next()) {
				index = 1;
				contactResolution = new ContactResolution(rs.getLong(index++));
				contactResolution.setCode(rs.getString(index++));
				contactResolution.setDescription(rs.getString(index++));
				// The last column is read without incrementing; index is 4 here.
				contactResolution.setDefaultResolution("Y".equals(rs.getString(index)));
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return contactResolution;
	}
}
