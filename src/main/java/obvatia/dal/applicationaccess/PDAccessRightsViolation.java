/*
 * Writes access-rights violation records into the ACCESSRIGHTSVIOLATION table. The constructor
 * stores an eleven-placeholder insert in CREATE, and create binds those placeholders in the same
 * column order, after drawing a fresh key for the row.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.AccessRightsViolation;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

@Repository
public final class PDAccessRightsViolation extends PersistenceDelegate<AccessRightsViolation> implements
		IPDAccessRightsViolation {

	public PDAccessRightsViolation() {
		CREATE = getSQLInsert();
	}

	@Override
	public void loadInfo(PreparedStatement stmt, AccessRightsViolation po)
			throws SQLException {
	}

	@Override
	public ArrayList<AccessRightsViolation> getCollection(SelectionCriteria sc)
			throws ServerArchipelException {
		return null;
	}

	@Override
	public long create(PreparedStatement stmt, AccessRightsViolation po,  long sysUserID) throws SQLException {
		long id = 0;
		int index = 1;
		AccessRightsViolation at = po;
		
		try {
			// The key comes from the table's own ID source; any failure there becomes a
			// SQLException with a localized message, so callers deal with a single exception type.
			id = getTableNextID("ACCESSRIGHTSVIOLATION");
		} catch (Exception ex) {
			throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
		}
		// The new key is set on the passed object before binding, so the caller's object holds the
		// stored ID after the insert.
		at.setID(id);
		stmt.setLong(index++, at.getID());
		stmt.setLong(index++, at.getDialog().getID());
		stmt.setLong(index++, at.getPlant().getID());
		stmt.setString(index++, at.getTarget());
		stmt.setString(index++, at.getSignature());
		stmt.setString(index++, at.getArguments());
		stmt.setString(index++, at.getDialogInfo());
		stmt.setString(index++, at.getDialogsOpenInReadOnly());
		stmt.setLong(index++, at.getUserGroup().getID());
		stmt.setLong(index++, sysUserID);
		// At this point index has reached 11, the last placeholder, so the row is stamped with the
		// server clock at insert time.
		stmt.setTimestamp(index, new java.sql.Timestamp(System.currentTimeMillis()));
		
				
		stmt.executeUpdate();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, AccessRightsViolation po,  long sysUserID) throws SQLException {
	}


	/**
	 * Returns the insert statement to be used
	 */
	private static String getSQLInsert() {
		// The column list must stay in the order create binds values, because the placeholders are
		// filled by position.
		return " insert into ACCESSRIGHTSVIOLATION "
				+ " (ACCESSRIGHTSVIOLATION_ID, DIALOG_ID, PLANT_ID, TARGET, SIGNATURE, ARGUMENTS, DIALOGINFO, DIALOGSOPENINREADONLY, "
				+ "\tUSERGROUP_ID, SYSTEMUSER_ID, TIMESTAMP)  values ( " 
				+ getParams(11) + " )";
	}
}
