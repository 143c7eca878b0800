package obvatia.bl;

import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.customer.Language;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.Session;
import obvatia.dal.applicationaccess.IPDApplicationServer;
import obvatia.dal.applicationaccess.IPDWorkstation;
import obvatia.dal.applicationaccess.PDApplicationServer;
import obvatia.dal.customer.IPDLanguage;
import obvatia.dal.plant.IPDBusinessUnit;
import obvatia.dal.plant.IPDPlant;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSResourceBundle;

import java.util.HashMap;
import java.util.Locale;

import org.springframework.stereotype.Service;

/**
 * 
 * Title: HelperService.java Description: Service for operations
 * 
 */
@Service
public class HelperService extends GenericService {

	private transient IPDApplicationServer			pdApplicationServer;
	private transient IPDWorkstation				pdWorkstation;
	private transient IPDBusinessUnit				pdBusinessUnit;
	private transient IPDPlant						pdPlant;
	private transient IPDLanguage					pdLanguage;
	private SystemSettingsAndModulesMgr				systemSettingsAndModulesMgr;

	public HelperService() {
		super();
	}

	/**
	 * updates a given table fields with the given field values where a given id
	 * is matched.
	 * 
	 * @param tableName
	 *            The table to update.
	 * @param idFieldName
	 *            The identification field.
	 * @param id
	 *            The identification field value.
	 * @param updatableFieldsHM
	 *            A Key->Value pair with fields and values to update.
	 * @return how many records were updated.
	 * @exception ServerArchipelException
	 *                if some exception occurred while accessing the database.
	 */
	public int updateColumns(String tableName, String idFieldName, long id, HashMap updatableFieldsHM) throws ServerArchipelException {
		return pdApplicationServer.updateColumns(tableName, idFieldName, id, updatableFieldsHM);
	}

	/**
	 * getIDByCode does select/count on the master table. If it finds only one
	 * record it returns the ID. Otherwise it returns 0.
	 * 
	 * @param tableName
	 *            e.g. "SystemUser".
	 * @param idFieldName
	 *            the id field of the table e.g. "SystemUserID".
	 * @param pairs
	 *            how many fields fieldNames has.
	 * @param fieldNames
	 *            array of e.g. the code field e.g. "Code".
	 * @param values
	 *            array for the value of the fieldname e.g."MyUserCode".
	 * @param servweb
	 *            indicates we are called from a web service.
	 * @return the id for the record found (0 if no record found).
	 * @exception ServerArchipelException
	 *                if some exception occurred while accessing the master
	 *                table.
	 */
	public long getIDByCode(String tableName, String idFieldName, int pairs, String[] fieldNames, Object[] values, boolean servweb) throws ServerArchipelException {
		return pdApplicationServer.getIDByCode(tableName, idFieldName, pairs, fieldNames, values, servweb);
	}

	/**
	 * gets the first id of a record of a given table.
	 * 
	 * @param tableName
	 *            The table name to get the parent recid.
	 * @param idFieldName
	 *            The identification field.
	 * @return the first id of a record of a given table.
	 * @exception ServerArchipelException
	 *                if some exception occurred while accessing the database.
	 */
	public long getFirstID(String tableName, String idFieldName) throws ServerArchipelException {
		return getFirstID(tableName, idFieldName, null, null);
	}

	/**
	 * gets the first id of a record of a given table limited by a restriction
	 * (fieldName & value).
	 * 
	 * @param tableName
	 *            The table name to get the parent recid.
	 * @param idFieldName
	 *            The identification field.
	 * @param fieldName
	 *            The restriction field.
	 * @param value
	 *            The restriction value.
	 * @return the first id of a record of a given table.
	 * @exception ServerArchipelException
	 *                if some exception occurred while accessing the database.
	 */
	public long getFirstID(String tableName, String idFieldName, String fieldName, Object value) throws ServerArchipelException {
		return pdApplicationServer.getFirstID(tableName, idFieldName, fieldName, value);
	}

	/**
	 * getIDByCode does select/count on the master table. If it finds only one
	 * record it returns the ID. Otherwise it returns 0.
	 * 
	 * @param tableName
	 *            e.g. "SystemUser".
	 * @param fieldName
	 *            the code field e.g. "Code".
	 * @param idFieldName
	 *            the id field of the table e.g. "SystemUserID".
	 * @param value
	 *            for the fieldname e.g."MyUserCode".
	 * @return the id for the record found (0 if no record found).
	 * @exception ServerArchipelException
	 *                if some exception occurred while accessing the master
	 *                table.
	 * @see #getIDByCode(String, String, int, String[], Object[])
	 */
	@SuppressWarnings("rawtypes")
	public static long getIDByCode(String tableName, String fieldName, String idFieldName, Object value) throws ServerArchipelException {
		String[] fieldNames = { fieldName };
		Object[] values = { value };
		return getIDByCode(tableName, idFieldName, 1, fieldNames, values);
	}

	/**
	 * getIDByCode does select/count on the master table. If it finds only one
	 * record it returns the ID. Otherwise it returns 0.
	 * 
	 * @param tableName
	 *            e.g. "SystemUser".
	 * @param idFieldName
	 *            the id field of the table e.g. "SystemUserID".
	 * @param fieldName1
	 *            the 1st field e.g. "Code".
	 * @param value1
	 *            for the 1st fieldname e.g."MyUserCode".
	 * @param fieldName2
	 *            the 2nd field e.g. "Status".
	 * @param value2
	 *            for the 2nd fieldname e.g."ACTIVE".
	 * @return the id for the record found (0 if no record found).
	 * @exception ServerArchipelException
	 *                if some exception occurred while accessing the master
	 *                table.
	 * @see #getIDByCode(String, String, int, String[], Object[])
	 */
	@SuppressWarnings("rawtypes")
	public static long getIDByCode(String tableName, String idFieldName, String fieldName1, Object value1, String fieldName2, Object value2) throws ServerArchipelException {
		String[] fieldNames = { fieldName1, fieldName2 };
		Object[] values = { value1, value2 };
		return getIDByCode(tableName, idFieldName, 2, fieldNames, values);
	}

	/**
	 * getIDByCode does select/count on the master table. If it finds only one
	 * record it returns the ID. Otherwise it returns 0.
	 * 
	 * @param tableName
	 *            e.g. "SystemUser".
	 * @param idFieldName
	 *            the id field of the table e.g. "SystemUserID".
	 * @param fieldName1
	 *            the 1st field e.g. "Code".
	 * @param value1
	 *            for the 1st fieldname e.g."MyUserCode".
	 * @param fieldName2
	 *            the 2nd field e.g. "Status".
	 * @param value2
	 *            for the 2nd fieldname e.g."ACTIVE".
	 * @param fieldName3
	 *            the 3rd field e.g. "Code".
	 * @param value3
	 *            for the 3rd fieldname e.g."MyUserCode".
	 * @return the id for the record found (0 if no record found).
	 * @exception ServerArchipelException
	 *                if some exception occurred while accessing the master
	 *                table.
	 * @see #getIDByCode(String, String, int, String[], Object[])
	 */
	@SuppressWarnings("rawtypes")
	public static long getIDByCode(String tableName, String idFieldName, String fieldName1, Object value1, String fieldName2, Object value2, String fieldName3, Object value3) throws ServerArchipelException {
		String[] fieldNames = { fieldName1, fieldName2, fieldName3 };
		Object[] values = { value1, value2, value3 };
		return getIDByCode(tableName, idFieldName, 3, fieldNames, values);
	}

	/**
	 * getIDByCode does select/count on the master table. If it finds only one
	 * record it returns the ID. Otherwise it returns 0.
	 * 
	 * @param tableName
	 *            e.g. "SystemUser".
	 * @param idFieldName
	 *            the id field of the table e.g. "SystemUserID".
	 * @param pairs
	 *            e.g. 4, how many fields fieldNames has.
	 * @param fieldNames
	 *            array of e.g. the code field e.g. "Code".
	 * @param values
	 *            array for the value of the fieldname e.g."MyUserCode".
	 * @return the id for the record found (0 if no record found).
	 * @exception ServerArchipelException
	 *                if some exception occurred while accessing the master
	 *                table.
	 */
	@SuppressWarnings("rawtypes")
	public static long getIDByCode(String tableName, String idFieldName, int pairs, String[] fieldNames, Object[] values) throws ServerArchipelException {
		// Static methods cannot use the injected field, so the bean is fetched from the
		// application context on every call. Main.getBean returns null before the Spring context
		// is running, so calling this during startup fails with a NullPointerException.
		IPDApplicationServer pdApplicationServer = Main.getBean(PDApplicationServer.class);
		// The web-service flag is always false on this static path; callers that need it set go
		// through the instance overload instead.
		return pdApplicationServer.getIDByCode(tableName, idFieldName, pairs, fieldNames, values, false);
	}

	/**
	 * getObjectByCode does select/count on the master table. If it finds only
	 * one record it returns one field of that record. Otherwise it returns
	 * null.
	 * 
	 * @param tableName
	 *            the table e.g. "SystemUser".
	 * @param resultField
	 *            the requested fieldname e.g."Code".
	 * @param pairs
	 *            how many fields fieldNames has.
	 * @param fieldNames
	 *            array of e.g. the code field e.g. "Code".
	 * @param values
	 *            array for the value of the fieldname e.g."MyUserCode".
	 * @return the value for the record fieldname found (null if no record
	 *         found).
	 * @exception ServerArchipelException
	 *                if some exception occurred while accessing the
	 *                database table.
	 */
	@SuppressWarnings("rawtypes")
	public static Object getObjectByCode(String tableName, String resultField, int pairs, String[] fieldNames, Object[] values) throws ServerArchipelException {
		// Same context lookup as the static getIDByCode; the returned Object is whatever the data
		// layer yields for resultField, or null when no single record matches.
		IPDApplicationServer pdApplicationServer = Main.getBean(PDApplicationServer.class);
		return pdApplicationServer.getObjectByCode(tableName, resultField, pairs, fieldNames, values);
	}

	/**
	 * getObjectByCode does select/count on the master table. If it finds only
	 * one record it returns one field of that record. Otherwise it returns
	 * null.
	 * 
	 * @param tableName
	 *            the table e.g. "SystemUser".
	 * @param resultField
	 *            the requested fieldname e.g."Code".
	 * @param pairs
	 *            how many fields fieldNames has.
	 * @param fieldNames
	 *            array of e.g. the code field e.g. "Code".
	 * @param values
	 *            array for the value of the fieldname e.g."MyUserCode".
	 * @return the value for the record fieldname found (null if no record
	 *         found).
	 * @exception ServerArchipelException
	 *                if some exception occurred while accessing the
	 *                database table.
	 */
	@SuppressWarnings("rawtypes")
	public static <T> T getObjectByCode(String tableName, String resultField, int pairs, String[] fieldNames, Object[] values, Class<T> classType) throws ServerArchipelException {
		// Typed variant: classType is handed to the data layer so the caller receives T without
		// casting here.
		IPDApplicationServer pdApplicationServer = Main.getBean(PDApplicationServer.class);
		return pdApplicationServer.getObjectByCode(tableName, resultField, pairs, fieldNames, values, classType);
	}

	/**
	 * getExportCharset.
	 * 
	 * @param session
	 *            the session
	 * @param plant
	 *            the plant to load when the session has no business unit
	 * @return the Charset for file exporting
	 */
	public int getExportCharset(Session session, Plant plant) {
		// Zero is the value returned when the setting cannot be read; callers see the same result
		// for a failed lookup and for a stored value of 0.
		int chset = 0;

		try {
			// Without a business unit on the session, the setting lookup below would have no plant
			// to read from, so one is built from the workstation and attached to the session
			// first.
			if (session.getCurrentBusinessUnit() == null) {
				Workstation wstation = (Workstation) pdWorkstation.getWorkstation(session.getWorkstation()
																			.getCode(), false);

				// Only the ID is taken from the workstation's business unit; the object is then
				// filled by the load call.
				BusinessUnit bus = new BusinessUnit(wstation.getBusinessUnit()
																.getID());
				pdBusinessUnit.load(bus);

				// The plant argument is loaded and put on the business unit in place of any plant
				// the load just set, so the caller's plant decides which settings apply. It must
				// already carry a valid ID.
				pdPlant.load(plant);

				bus.setPlant(plant);

				// The language must be loaded after the plant, because its ID comes from the
				// plant's language reference.
				Language l = new Language(bus.getPlant().getLanguage()
														.getID());
				pdLanguage.load(l);
				bus.getPlant().setLanguage(l);
				// This mutates the caller's session: later calls see this business unit and skip
				// this block.
				session.setBusinessUnit(bus);

			}

			chset = systemSettingsAndModulesMgr.getIntSettingValue(session.getCurrentBusinessUnit().getPlant(), "EXPORTCHARSET");

		} catch (ServerArchipelException ex) {
			chset = 0;
		}

		return chset;
	}

	/**
	 * getIDByCode does select/count on the master table. If it finds only one
	 * record it returns the ID. Otherwise it returns 0.
	 * 
	 * @param tableName
	 *            e.g. "SystemUser".
	 * @param fieldName
	 *            the code field e.g. "Code".
	 * @param idFieldName
	 *            the id field of the table e.g. "SystemUserID".
	 * @param value
	 *            for the fieldname e.g."MyUserCode".
	 * @return the id for the record found (0 if no record found).
	 * @exception ServerArchipelException
	 *                if some exception occurred while accessing the master
	 *                table.
	 * @see #getIDByCode(String, String, int, String[], Object[])
	 */
	public long getIdByCode(String tableName, String fieldName, String idFieldName, Object value) throws ServerArchipelException {
		String[] fieldNames = { fieldName };
		Object[] values = { value };
		// This goes to getIdByCode on the data layer, a different method from getIDByCode, and
		// only that one is expected to throw ExhaustedResultSetException, which getDefaultForTable
		// depends on.
		return pdApplicationServer.getIdByCode(tableName, idFieldName, 1, fieldNames, values);
	}

	/**
	 * getDefaultForTable finds the ID of the default record for a table. If it
	 * is found it returns the ID otherwise it throws an exception.
	 * 
	 * @param table
	 *            e.g. "Currency".
	 * @param locale
	 *            the locale to be used for error message.
	 * @return the id of the default record for the asked table.
	 * @exception ServerArchipelException
	 *                if no default record for this table found.
	 * @see #getDefaultPlantDepartmentID
	 */
	public long getDefaultForTable(String table, Locale locale) throws ServerArchipelException {
		long objectID = 0;
		try {
			// Follows a naming convention: for table "Currency" it queries column
			// "DEFAULTCurrency" equal to "Y" and returns "Currency_ID".
			objectID = getIdByCode(table, "DEFAULT" + table, table + "_ID", "Y");
			return objectID;
		} catch (ExhaustedResultSetException sae) {
			ABSResourceBundle res = ABSResourceBundle.getBundle("ServerMessages_Res", locale);
			// The message is built from two localized fragments around the table name, and the
			// original exception message is passed as the detail.
			throw new ServerArchipelException(res.getString("msgDefault_for") + " " + table + " " + res.getString("msgnot_found_1"), sae.getMessage());
		}
	}

	/**
	 * getDefaultPlantDepartmentID finds the ID of the default record for a
	 * plantDepartment. If it is found it returns the ID otherwise it throws an
	 * exception.
	 * 
	 * @param plant
	 *            the plant for which default department is asked.
	 * @param locale
	 *            the locale to be used for error message.
	 * @return the id of the default record for the asked plant department.
	 * @exception ServerArchipelException
	 *                if no default record for this table was found.
	 * @see #getDefaultForTable
	 */
	public long getDefaultPlantDepartmentID(Plant plant, Locale locale) throws ServerArchipelException {
		long plantDepID = 0;
		try {
			// Matches on two columns: the plant's ID, boxed as Long, and the default flag "Y". The
			// ID column is PLANTDEPARTMENT_ID.
			plantDepID = pdApplicationServer.getIdByCode("PLANTDEPARTMENT", "PLANTDEPARTMENT_ID", 2, new String[] { "PLANT_ID", "DEFAULTPLANTDEPARTMENT" }, new Object[] { Long.valueOf(plant.getID()), "Y" });
			return plantDepID;
		} catch (ExhaustedResultSetException erse) {
			ABSResourceBundle res = ABSResourceBundle.getBundle("ServerMessages_Res", locale);
			throw new ServerArchipelException(res.getString("msgDefault_Plant"), erse.getMessage());
		}
	}

}
