/*
 * Maps WEBUSER rows to WEBUser objects and answers the login, plant, department and phone queries
 * of the web side. The CRUD path shares two helpers. bind fills login name, language, e-mail,
 * plant, user and timestamp from a start index and returns the next one. read fills an object in
 * COLUMNS order and is handed by loadInfo and getCollection to the inherited loadRow and
 * queryCriteria. The other queries go through queryOne or StatementHelper and return their own
 * shapes.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.Language;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.Plant;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.StatementHelper;
import obvatia.dal.Transaction;
import obvatia.dto.la.LAWebUserDTO;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for WEBUSER rows: the users of the web portal and the mobile applications, by login name, with
 * their language, e-mail address and plant.
 */
@Repository
public final class PDWEBUser extends PersistenceDelegate<WEBUser> implements IPDWEBUser {

	/**
	 * Columns carry the WU alias of FROM, so the columns from getDBColumnByProperty fit the same
	 * select; read depends on this order.
	 */
	private static final String COLUMNS = "WU.WEBUSER_ID, WU.LOGINNAME, WU.LANGUAGE_ID, WU.EMAILADDRESS, WU.PLANT_ID, WU.SYSTEMUSER_ID, WU.TIMESTAMP";
	private static final String FROM = " from WEBUSER WU";

	public PDWEBUser() {
		CREATE = "insert into WEBUSER (WEBUSER_ID, LOGINNAME, LANGUAGE_ID, EMAILADDRESS, PLANT_ID, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(7) + ")";
		STORE = "update WEBUSER set LOGINNAME = ?, LANGUAGE_ID = ?, EMAILADDRESS = ?, PLANT_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where WEBUSER_ID = ?";
		LOAD = "select " + COLUMNS + FROM + " where WU.WEBUSER_ID = ?";
		REMOVE = "delete from WEBUSER where WEBUSER_ID = ?";
	}

	@Override
	public String getDBColumnByProperty(String property) {
		if ("id".equals(property))
			return "WU.WEBUSER_ID";
		if ("loginName".equals(property))
			return "WU.LOGINNAME";
		if ("language".equals(property))
			return "WU.LANGUAGE_ID";
		if ("emailAddress".equals(property))
			return "WU.EMAILADDRESS";
		if ("plant".equals(property))
			return "WU.PLANT_ID";
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	/**
	 * Returns the index after the last bound parameter: from 2 it fills 2 to 7 and returns 8, and
	 * from 1 it fills 1 to 6 and returns 7.
	 */
	private static int bind(PreparedStatement stmt, int index, WEBUser po, long sysUserID) throws SQLException {
		stmt.setString(index++, po.getLoginName());
		stmt.setObject(index++, nullableID(po.getLanguage()));
		stmt.setString(index++, po.getEmailAddress());
		stmt.setObject(index++, nullableID(po.getPlant()));
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public long create(PreparedStatement stmt, WEBUser po, long sysUserID) throws Exception {
		long id = getTableNextID(Transaction.getConnection(), "WEBUSER");
		stmt.setLong(1, id);
		// The ID takes parameter 1, so bind starts at 2 and fills the remaining six.
		bind(stmt, 2, po, sysUserID);
		stmt.executeUpdate();
		// The ID is set only after executeUpdate returns, so a failed insert leaves po's ID as it
		// was.
		po.setID(id);
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, WEBUser po, long sysUserID) throws Exception {
		// bind returns 7 here, the position of WEBUSER_ID in STORE's where clause.
		stmt.setLong(bind(stmt, 1, po, sysUserID), po.getID());
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	private static WEBUser read(ResultSet rs, WEBUser po) throws SQLException {
		int index = 1;
		po.setID(rs.getLong(index++));
		po.setLoginName(rs.getString(index++));
		// getLong gives 0 for a NULL column, and that value is what ref receives for language and
		// plant.
		po.setLanguage(ref(rs.getLong(index++), Language::new));
		po.setEmailAddress(rs.getString(index++));
		po.setPlant(ref(rs.getLong(index++), Plant::new));
		po.setSystemUserID(rs.getLong(index++));
		po.setTimestamp(rs.getTimestamp(index));
		return po;
	}

	private static WEBUser read(ResultSet rs) throws SQLException {
		return read(rs, new WEBUser());
	}

	@Override
	public void loadInfo(PreparedStatement stmt, WEBUser po) throws Exception {
		loadRow(stmt, po, PDWEBUser::read);
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		return queryCriteria("select " + COLUMNS + FROM, sc, "WU.LOGINNAME", PDWEBUser::read);
	}

	/** The web user's plant with its code; null when the user has none. */
	@Override
	public Plant getWEBUserPlant(long webUserID) throws ServerArchipelException {
		// The PLANT_ID test leaves no row for a user without a plant; the outer join still returns
		// the plant ID with a null code when no PLANT row matches.
		return queryOne("select WU.PLANT_ID, P.CODE from WEBUSER WU left outer join PLANT P on P.PLANT_ID = WU.PLANT_ID where WU.WEBUSER_ID = ? "
				+ "and WU.PLANT_ID is not null", rs -> {
					Plant plant = new Plant(rs.getLong(1));
					plant.setCode(rs.getString(2));
					return plant;
				}, webUserID);
	}


	/**
	 * The web user of the login name (case ignored) with its password, the encryption of it, whether it is active or read
	 * only, and its plant; null when there is none.
	 */
	@Override
	public LAWebUserDTO getWebUserLALogin(String loginName) throws ServerArchipelException {
		// upper on both sides makes the match ignore case; a null loginName matches no row.
		ArrayList<Object[]> rows = StatementHelper.rows("select WU.WEBUSER_ID, WU.PASSWORD, WU.PASSWORDENCRYPTION, WU.ACTIVE, WU.READONLY, WU.PLANT_ID, "
				+ "P.CODE from WEBUSER WU left outer join PLANT P on P.PLANT_ID = WU.PLANT_ID where upper(WU.LOGINNAME) = upper(?)", loginName);
		if (rows.isEmpty())
			return null;
		// When login names differ only in case, only the first row returned is used.
		Object[] row = rows.get(0);
		LAWebUserDTO dto = new LAWebUserDTO();
		dto.setWebUserID(StatementHelper.toLong(row[0]));
		dto.setPassword(StatementHelper.toText(row[1]));
		dto.setPasswordEncryption(StatementHelper.toText(row[2]));
		dto.setActive(StatementHelper.toBoolean(row[3]));
		dto.setReadOnly(StatementHelper.toBoolean(row[4]));
		// A user without a plant gets -1 as plant ID, not 0.
		dto.setPlantID(row[5] == null ? -1 : StatementHelper.toLong(row[5]));
		dto.setPlantCode(StatementHelper.toText(row[6]));
		return dto;
	}

	/** The departments that the web user is given for its customers (WEBUSERDEPARTMENT through WEBUSERCUSTOMER). */
	@Override
	public List<Long> getWebUserDepartments(long webUserID) throws ServerArchipelException {
		// Without distinct, a department linked through two of the user's customer rows is listed
		// twice.
		return StatementHelper.longs("select WUD.DEPARTMENT_ID from WEBUSERDEPARTMENT WUD join WEBUSERCUSTOMER WUC on WUC.WEBUSERCUSTOMER_ID = "
				+ "WUD.WEBUSERCUSTOMER_ID where WUC.WEBUSER_ID = ? order by WUD.DEPARTMENT_ID", webUserID);
	}

	/**
	 * Records the phone that the web user logs in from, with the time when asked; the phone is taken from the other web
	 * users when asked.
	 */
	@Override
	public void updatePhoneId(long webUserID, String phoneID, boolean withTimestamp, boolean clearOtherUsers) throws ServerArchipelException {
		// Clearing runs first, so the phone ID then rests on webUserID alone; a null phoneID
		// clears nothing, as PHONEID = null is never true in SQL.
		if (clearOtherUsers)
			StatementHelper.execute("update WEBUSER set PHONEID = null where PHONEID = ? and WEBUSER_ID <> ?", phoneID, webUserID);
		if (withTimestamp)
			StatementHelper.execute("update WEBUSER set PHONEID = ?, PHONEIDTIMESTAMP = ? where WEBUSER_ID = ?", phoneID, StatementHelper.now(), webUserID);
		else
			StatementHelper.execute("update WEBUSER set PHONEID = ? where WEBUSER_ID = ?", phoneID, webUserID);
	}
}
