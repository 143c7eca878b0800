/*
 * Reads and writes the typed values that an entity holds for a dialog's flex-field
 * characteristics, one DIALOGFLEXFIELDS row per entity, dialog and characteristic. The
 * characteristic's datatype selects the value column: 1 uses the number column, 2 the string
 * column, 3 the date column and 5 the predefined-value ID. Each loader builds a DialogFlexFields
 * with a FlexObject from the result set. The characteristic is completed by genericLoadInfo, by a
 * batched pdCharacteristic load, or from joined columns in the route-stop query. The create and
 * store overrides share createOrStore, which binds exactly one value column and sets the others to
 * SQL NULL.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.DescriptionObject;
import obvatia.bl.HelperService;
import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.DialogFlexFields;
import obvatia.bl.applicationaccess.Dialogs;
import obvatia.bl.applicationaccess.FlexObject;
import obvatia.bl.delivery.RouteStop;
import obvatia.bl.garment.Characteristic;
import obvatia.bl.garment.CharacteristicPredefValue;
import obvatia.dal.DbUtils;
import obvatia.dal.PDPOChild;
import obvatia.dal.Transaction;
import obvatia.dal.garment.IPDCharacteristic;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.stereotype.Repository;

@Repository
public final class PDDialogFlexFields extends PDPOChild<DialogFlexFields> implements IPDDialogFlexFields {

	/**
	 * Needed by loadAllForMultipleParents for the batched characteristic load and by
	 * insertDialogFlexFieldPerDialogEntity to list a dialog's flex-field characteristics, so it
	 * must be non-null before either of them runs.
	 */
	private IPDCharacteristic pdCharacteristic;

	/**
	 * The same SQL texts go to the superclass and into the inherited CREATE, STORE, REMOVE and
	 * LOCK_AND_GET_UPD_INFO fields; removeAllDialogFlexFields prepares REMOVE directly.
	 */
	public PDDialogFlexFields() {
		super(getSQLInsert(), getSQLUpdate(), getSQLDelete());
		CREATE = getSQLInsert();
		STORE = getSQLUpdate();
		REMOVE = getSQLDelete();
		LOCK_AND_GET_UPD_INFO = getLockAndGetUpdateInfo();
	}

	private static String getSQLSelectAll() {
		return " SELECT DIALOGFLEXFIELD_ID,\r\n" + 
				"       DIALOG_ID,\r\n" + 
				"       ENTITY_ID,\r\n" + 
				"       CHARACTERISTIC_ID,\r\n" + 
				"       NUMBERVALUE,\r\n" + 
				"       STRINGVALUE,\r\n" + 
				"       DATEVALUE,\r\n" + 
				"       CHARACTERISTICPREDEFVALUE_ID,\r\n" + 
				"       SYSTEMUSER_ID,\r\n" + 
				"       TIMESTAMP\r\n" + 
				"  FROM DIALOGFLEXFIELDS\r\n" + 
				" WHERE 0=0";
	}

	/**
	 * Column order is the binding order in createOrStore when it creates a row: the new ID goes to
	 * placeholder 1 and SYSTEMUSER_ID and TIMESTAMP go to 9 and 10.
	 */
	private static String getSQLInsert() {
		return " INSERT INTO DIALOGFLEXFIELDS " + 
				" (DIALOGFLEXFIELD_ID, DIALOG_ID, ENTITY_ID, CHARACTERISTIC_ID, NUMBERVALUE, STRINGVALUE, DATEVALUE, CHARACTERISTICPREDEFVALUE_ID, SYSTEMUSER_ID, TIMESTAMP" + 
				" ) " + 
				" VALUES ( " + getParams(10)  + " )";
	}

	/**
	 * The key comes last, as placeholder 10, so createOrStore starts the SET values at placeholder
	 * 1 and binds the ID after the timestamp.
	 */
	private static String getSQLUpdate() {
		return " UPDATE DIALOGFLEXFIELDS " + 
				" SET " + 
				" DIALOG_ID = ?, ENTITY_ID = ?, CHARACTERISTIC_ID = ?, NUMBERVALUE = ?, STRINGVALUE = ?, DATEVALUE = ?, CHARACTERISTICPREDEFVALUE_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? " + 
				" where DIALOGFLEXFIELD_ID = ? ";
	}

	/**
	 * Deletes by entity and dialog rather than by row ID, so one call removes every flex field
	 * that entity has in that dialog.
	 */
	private static String getSQLDelete() {
		return " delete from DIALOGFLEXFIELDS where ENTITY_ID = ? and  DIALOG_ID = ?";
	}

	private static String getLockAndGetUpdateInfo() {
		return " select SYSTEMUSER_ID, TIMESTAMP from DIALOGFLEXFIELDS where DIALOGFLEXFIELD_ID = ? for update ";
	}

	/**
	 * The text ends with "and ", so a caller must append an entity-ID condition. Placeholder 1 is
	 * the dialog code. The select order (dialog, flex field, entity, characteristic, then values)
	 * is the read order in loadAllForMultipleParents.
	 */
	private String getSQLLoadInfoMultiple() {
		return "select DFF.DIALOG_ID,\r\n" + 
				"				DFF.DIALOGFLEXFIELD_ID,\r\n" +
				"				DFF.ENTITY_ID,\r\n" + 
				"       DFF.CHARACTERISTIC_ID,\r\n" + 
				"       DFF.NUMBERVALUE,\r\n" + 
				"       DFF.STRINGVALUE,\r\n" + 
				"       DFF.DATEVALUE,\r\n" + 
				"       DFF.CHARACTERISTICPREDEFVALUE_ID,\r\n" + 
				"       DFF.SYSTEMUSER_ID,\r\n" + 
				"       DFF.TIMESTAMP\r\n" + 
				"  from DIALOGFLEXFIELDS DFF\r\n" + 
				"  where DFF.DIALOG_ID = (select DIALOG_ID from DIALOGS where CODE = ?) \r\n" + 
				"  and ";
	}
	
	@Override
	public ArrayList<DialogFlexFields> loadAll(long parentID) throws ServerArchipelException {
		return loadAll(parentID, null);
	}
	
	/**
	 * Matches rows by entity ID and by the dialog whose CODE equals dialogCode. The scalar
	 * subquery must yield at most one dialog, or the database rejects the query. If an exception
	 * is handled before the list is created and handle returns, the result is null.
	 */
	@Override
	public ArrayList<DialogFlexFields> loadAll(long parentID, String dialogCode) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmtLoadAll = null;
		ResultSet rs = null;
		ArrayList<DialogFlexFields> objectList = null;
		boolean isNumberValueNull = false;
		try {
			String strSelect = "select DFF.DIALOG_ID,\r\n" + 
					"				DFF.DIALOGFLEXFIELD_ID,\r\n" + 
					"       DFF.CHARACTERISTIC_ID,\r\n" + 
					"       DFF.NUMBERVALUE,\r\n" + 
					"       DFF.STRINGVALUE,\r\n" + 
					"       DFF.DATEVALUE,\r\n" + 
					"       DFF.CHARACTERISTICPREDEFVALUE_ID,\r\n" + 
					"       DFF.SYSTEMUSER_ID,\r\n" + 
					"       DFF.TIMESTAMP\r\n" + 
					"  from DIALOGFLEXFIELDS DFF\r\n" + 
					" where DFF.ENTITY_ID = ? \r\n" + 
					"   and DFF.DIALOG_ID = (select DIALOG_ID from DIALOGS where CODE = ?) ";
			stmtLoadAll = con.prepareStatement(strSelect);
			stmtLoadAll.setLong(1, parentID);
			stmtLoadAll.setString(2, dialogCode);
			rs = stmtLoadAll.executeQuery();
			// The fetch size is only a capacity hint, not the row count; the list grows as rows
			// are added.
			objectList = new ArrayList<>(rs.getFetchSize());
			while (rs.next()) {
				// Nine columns are read in select order. ENTITY_ID is not selected and comes from
				// parentID instead.
				byte index = 1;
				byte dialogIdCol = index; index++;
				long dialogId = rs.getLong(dialogIdCol);
				byte dffIdCol = index; index++;
				long dffId = rs.getLong(dffIdCol);
				DialogFlexFields dff = new DialogFlexFields(dffId);
				dff.setDialog(new Dialogs(dialogId));
				dff.setEntityID(parentID);
				byte charIdCol = index; index++;
				dff.setCharacteristic(new Characteristic(rs.getLong(charIdCol)));
				// The datatype set on the FlexObject is taken from this characteristic, so it is
				// loaded once for every row before the value columns are read.
				genericLoadInfo(dff.getCharacteristic());
				
				FlexObject fo = new FlexObject();
				dff.setFlexObject(fo);
				
				dff.getFlexObject().setDatatype(dff.getCharacteristic().getDatatype());
				byte numberCol = index; index++;
				double numberValue = rs.getDouble(numberCol);
				// wasNull reports on the last column read, so it must follow getDouble
				// immediately; getDouble returns 0 for NULL, which would hide a missing number.
				isNumberValueNull = rs.wasNull();
				byte stringCol = index; index++;
				String stringValue = rs.getString(stringCol);
				byte dateCol = index; index++;
				Date dateValue = rs.getDate(dateCol);
				byte predefIdCol = index; index++;
				long characteristicPredefValueID = rs.getLong(predefIdCol);
				// A NULL number becomes "" rather than 0, so a type-1 value is either a Double or
				// an empty String. createOrStore writes "" back as NULL. Datatypes other than 1,
				// 2, 3 and 5 leave the value unset.
				if (dff.getFlexObject().getDatatype() == 1) {
					dff.getFlexObject().setValue(isNumberValueNull ? "" : numberValue);
				} else if (dff.getFlexObject().getDatatype() == 2) {
					dff.getFlexObject().setValue(stringValue);
				} else if (dff.getFlexObject().getDatatype() == 3) {
					dff.getFlexObject().setValue(dateValue);
				} else if (dff.getFlexObject().getDatatype() == 5) {
					CharacteristicPredefValue cpv = null;
					// getLong returns 0 for a NULL ID, so a missing predefined value gives a null
					// value, not an object with ID 0.
					if (characteristicPredefValueID > 0) {
						cpv = new CharacteristicPredefValue(characteristicPredefValueID);
						genericLoadInfo(cpv);
					}
					dff.getFlexObject().setValue(cpv);
				}

				byte userCol = index; index++;
				dff.setSystemUserID(rs.getLong(userCol));
				// After the user column the counter is 9, the TIMESTAMP column.
				dff.setTimestamp(rs.getTimestamp(index));
				objectList.add(dff);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmtLoadAll);
		}
		return objectList;
	}
	
	@Override
	public Map<Long, List<DialogFlexFields>> loadAllForMultipleParents(List<Long> parentsID, String dialogCode) throws ServerArchipelException {
		Map<Long, List<DialogFlexFields>> hmResult = new HashMap<>();
		if (parentsID.isEmpty())
			return hmResult;
		
		Connection con = Transaction.getConnection();
		PreparedStatement stmtLoadAll = null;
		ResultSet rs = null;
		boolean isNumberValueNull = false;
		try {
			// The loop below binds one value per parent ID after the dialog code, so the appended
			// condition must contain exactly parentsID.size() placeholders, in list order.
			String strSelect = getSQLLoadInfoMultiple() + prepareConditionsForSqlInSplitted("DFF.ENTITY_ID", parentsID.size());
			stmtLoadAll = con.prepareStatement(strSelect);
			int index = 1;
			stmtLoadAll.setString(index++, dialogCode);
			for (int i = 0; i < parentsID.size(); i++) {
				stmtLoadAll.setLong(index++, parentsID.get(i));
			}
			rs = stmtLoadAll.executeQuery();
			// Keys are the distinct characteristic IDs seen in the rows, with null values;
			// duplicate IDs collapse to one key. After the loop the map goes to pdCharacteristic,
			// and its values replace each field's characteristic.
			Map<Long, Characteristic> hmCharacteristics = new HashMap<>();
			while (rs.next()) {
				index = 1;
				long dialogId = rs.getLong(index++);
				long dffId = rs.getLong(index++);
				DialogFlexFields dff = new DialogFlexFields(dffId);
				dff.setDialog(new Dialogs(dialogId));
				
				dff.setEntityID(rs.getLong(index++));
				dff.setCharacteristic(new Characteristic(rs.getLong(index++)));
				// The per-row load is still needed here because the datatype picks the value
				// column before the shared characteristics are attached.
				genericLoadInfo(dff.getCharacteristic());
				hmCharacteristics.put(dff.getCharacteristic().getID(), null);
				FlexObject fo = new FlexObject();
				dff.setFlexObject(fo);
				
				dff.getFlexObject().setDatatype(dff.getCharacteristic().getDatatype());
				double numberValue = rs.getDouble(index++);
				isNumberValueNull = rs.wasNull();
				String stringValue = rs.getString(index++);
				Date dateValue = rs.getDate(index++);
				long characteristicPredefValueID = rs.getLong(index++);
				if (dff.getFlexObject().getDatatype() == 1) {
					dff.getFlexObject().setValue(isNumberValueNull ? "" : numberValue);
				} else if (dff.getFlexObject().getDatatype() == 2) {
					dff.getFlexObject().setValue(stringValue);
				} else if (dff.getFlexObject().getDatatype() == 3) {
					dff.getFlexObject().setValue(dateValue);
				} else if (dff.getFlexObject().getDatatype() == 5) {
					CharacteristicPredefValue cpv = null;
					if (characteristicPredefValueID > 0) {
						cpv = new CharacteristicPredefValue(characteristicPredefValueID);
						genericLoadInfo(cpv);
					}
					dff.getFlexObject().setValue(cpv);
				}
				
				dff.setSystemUserID(rs.getLong(index++));
				dff.setTimestamp(rs.getTimestamp(index));
				// Appends to the entity's existing list or starts one; for example, rows for
				// entities 7, 7 and 9 give {7=[a, b], 9=[c]}.
				List<DialogFlexFields> dialogFlexFields = new ArrayList<>();
				if (hmResult.get(dff.getEntityID()) != null)
					dialogFlexFields = hmResult.get(dff.getEntityID());
				dialogFlexFields.add(dff);
				hmResult.put(dff.getEntityID(), dialogFlexFields);
			}
			
			// load all distinct characteristics at once and share them among the flex fields
			pdCharacteristic.loadAllForMultipleParents(hmCharacteristics);
			// Fields with the same characteristic ID end up sharing one instance, namely whatever
			// the map holds for that ID after the batched load.
			for(Map.Entry<Long, List<DialogFlexFields>> iterator : hmResult.entrySet()) {
				List<DialogFlexFields> flexFields = iterator.getValue();
				flexFields.forEach(p-> p.setCharacteristic(hmCharacteristics.get(p.getCharacteristic().getID())));
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmtLoadAll);
		}
		return hmResult;
	}

	/**
	 * The parent of a flex field is the entity it belongs to, not the dialog.
	 */
	@Override
	protected long getParentID(PersistentObject po) {
		DialogFlexFields dff = (DialogFlexFields) po;
		return dff.getEntityID();
	}

	@Override
	protected String getErrorMessage(PersistentObject po) {
		return null;
	}

	/**
	 * parentID is ignored; the entity ID is bound from the object itself.
	 */
	@Override
	protected long create(PreparedStatement stmt, long parentID, DialogFlexFields po, long sysUserID) throws Exception {
		return createOrStore(stmt, po, sysUserID, true);
	}
	
	@Override
	protected void store(PreparedStatement stmt, long parentID, DialogFlexFields po, long sysUserID) throws Exception {
		createOrStore(stmt, po, sysUserID, false);
	}
	
	/**
	 * Binds in the column order of the insert when creating, or of the update when storing. On
	 * create the new ID is set on the object and returned. On store it returns 0, and zero updated
	 * rows raise an SQLException whose vendor code is NO_DATA_FOUND.
	 */
	public long createOrStore(PreparedStatement stmt, PersistentObject po, long sysUserID, boolean createOperation) throws Exception {
		long id = 0l;
		int index = 1;
		DialogFlexFields dff = (DialogFlexFields) po;
		if (createOperation) {
			try {
				// The ID is fetched and assigned before any column is bound, so the object carries
				// its new ID even if the insert then fails.
				id = getTableNextID(Transaction.getConnection(), "DIALOGFLEXFIELDS");
			} catch (Exception ex) {
				throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
			}
			dff.setID(id);
			stmt.setLong(1, dff.getID());
			// This advance puts DIALOG_ID at placeholder 2 for the insert; for the update the
			// counter stays at 1, the first SET column.
			index++;
		}
		stmt.setLong(index++, dff.getDialog().getID());
		stmt.setLong(index++, dff.getEntityID());
		stmt.setLong(index++, dff.getCharacteristic().getID());
		// A number is written only for datatype 1 with a non-null value whose text is not empty,
		// so the "" the loaders use for NULL goes back as NULL. Any other non-empty value must be
		// a Double for the cast to work.
		if (dff.getFlexObject().getDatatype() == 1 && dff.getFlexObject().getValue() != null && !String.valueOf(dff.getFlexObject().getValue()).isEmpty()) {
			stmt.setDouble(index++, (double) dff.getFlexObject().getValue());
		} else {
			stmt.setNull(index++, Types.NUMERIC);
		}
		// An empty string is stored as NULL, so "" and null cannot be told apart after a reload.
		if (dff.getFlexObject().getDatatype() == 2 && dff.getFlexObject().getValue() != null && !String.valueOf(dff.getFlexObject().getValue()).isEmpty()) {
			stmt.setString(index++, (String) dff.getFlexObject().getValue());
		} else {
			stmt.setNull(index++, Types.VARCHAR);
		}
		// The value must be a java.sql.Date here; for types other than 3 the column is always
		// NULL.
		if (dff.getFlexObject().getDatatype() == 3 && (dff.getFlexObject().getValue() != null)) {
			stmt.setDate(index++, (Date) dff.getFlexObject().getValue());
		} else {
			stmt.setNull(index++, Types.DATE);
		}
		// For datatype 5 the value must be a CharacteristicPredefValue, and only its ID is stored.
		if (dff.getFlexObject().getDatatype() == 5 && dff.getFlexObject().getValue() != null) {
			stmt.setLong(index++, ((CharacteristicPredefValue) dff.getFlexObject().getValue()).getID());
		} else {
			stmt.setNull(index++, Types.NUMERIC);
		}
		stmt.setLong(index++, sysUserID);
		// The timestamp is the server clock at binding time, not the timestamp the object carries.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		if (!createOperation) {
			stmt.setLong(index++, dff.getID());
		}
		int rows = stmt.executeUpdate();
		if (!createOperation && rows == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
		return id;
	}
	
	@Override
	public void removeAllDialogFlexFields(long entityID, long dialogID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		try {
			stmt = con.prepareStatement(REMOVE);
			stmt.setLong(1, entityID);
			stmt.setLong(2, dialogID);
			stmt.executeUpdate();
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}
	
	@Override
	public DialogFlexFields loadDialogFlexField(long parentID, long dialogID, long characteristicID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmtLoad = null;
		ResultSet rs = null;
		DialogFlexFields dff = null;
		try {
			String strSelect = "select DFF.DIALOGFLEXFIELD_ID,\r\n" + 
					"       DFF.CHARACTERISTIC_ID,\r\n" + 
					"       DFF.NUMBERVALUE,\r\n" + 
					"       DFF.STRINGVALUE,\r\n" + 
					"       DFF.DATEVALUE,\r\n" + 
					"       DFF.CHARACTERISTICPREDEFVALUE_ID,\r\n" + 
					"       DFF.SYSTEMUSER_ID,\r\n" + 
					"       DFF.TIMESTAMP\r\n" + 
					"  from DIALOGFLEXFIELDS DFF\r\n" + 
					" where DFF.ENTITY_ID = ? \r\n" + 
					"   and DFF.DIALOG_ID = ? \r\n" + 
					"   and DFF.CHARACTERISTIC_ID = ? \r\n ";
			stmtLoad = con.prepareStatement(strSelect);
			stmtLoad.setLong(1, parentID);
			stmtLoad.setLong(2, dialogID);
			stmtLoad.setLong(3, characteristicID);
			rs = stmtLoad.executeQuery();
			if (rs.next()) {
				byte index = 1;
				byte idCol = index; index++;
				long id = rs.getLong(idCol);
				dff = new DialogFlexFields(id);
				dff.setDialog(new Dialogs(dialogID));
				dff.setEntityID(parentID);
				byte charCol = index; index++;
				dff.setCharacteristic(new Characteristic(rs.getLong(charCol)));
				genericLoadInfo(dff.getCharacteristic());
				
				FlexObject fo = new FlexObject();
				dff.setFlexObject(fo);
				
				dff.getFlexObject().setDatatype(dff.getCharacteristic().getDatatype());
				byte numberCol = index; index++;
				double numberValue = rs.getDouble(numberCol);
				boolean isNumberValueNull = rs.wasNull();
				byte stringCol = index; index++;
				String stringValue = rs.getString(stringCol);
				byte dateCol = index; index++;
				Date dateValue = rs.getDate(dateCol);
				byte predefCol = index; index++;
				long characteristicPredefValueID = rs.getLong(predefCol);
				if (dff.getFlexObject().getDatatype() == 1) {
					// As in loadAll, wasNull decides, so a NULL number becomes an empty string
					// rather than 0.
					dff.getFlexObject().setValue(isNumberValueNull ? "" : numberValue);
				} else if (dff.getFlexObject().getDatatype() == 2) {
					dff.getFlexObject().setValue(stringValue);
				} else if (dff.getFlexObject().getDatatype() == 3) {
					dff.getFlexObject().setValue(dateValue);
				} else if (dff.getFlexObject().getDatatype() == 5) {
					// As in the list loaders, null is set when the id is 0.
					CharacteristicPredefValue cpv = null;
					if (characteristicPredefValueID > 0) {
						cpv = new CharacteristicPredefValue(characteristicPredefValueID);
						genericLoadInfo(cpv);
					}
					dff.getFlexObject().setValue(cpv);
				}

				byte userCol = index; index++;
				dff.setSystemUserID(rs.getLong(userCol));
				byte timestampCol = index; index++;
				dff.setTimestamp(rs.getTimestamp(timestampCol));
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmtLoad);
		}
		return dff;
	}
	
	@Override
	public void loadFlexFieldsForRouteStops(List<RouteStop> routeStops) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmtLoad = null;
		ResultSet rs = null;
		int index = 1;
		try {
			String strSelect = getFlexFieldsForRouteStopsSQL(routeStops);
			stmtLoad = con.prepareStatement(strSelect);
			long dialogID = HelperService.getIDByCode("DIALOGS", "CODE", "DIALOG_ID", "RouteStop");
			// The language placeholder appears first in the text, inside the description subquery
			// ahead of the WHERE clause, so it is parameter 1 and the dialog ID is 2. Only these
			// two are bound, so the entity-ID condition built from the stop IDs must carry no
			// placeholders.
			stmtLoad.setLong(index++, getSession().getCurrentLanguage().getID());
			stmtLoad.setLong(index, dialogID);
			rs = stmtLoad.executeQuery();
			// Layout: columns 1 to 5 hold the entity, flex field, user, timestamp and
			// characteristic ID; 6 to 22 the characteristic; 23 to 25 the number, string and date
			// values; 26 to 32 the predefined value.
			while (rs.next()) {
				index = 1;
				long routeStopID = rs.getLong(index++);
				DialogFlexFields dff = new DialogFlexFields(rs.getLong(index++));
				dff.setDialog(new Dialogs(dialogID));
				dff.setEntityID(routeStopID);
				dff.setSystemUserID(rs.getLong(index++));
				dff.setTimestamp(rs.getTimestamp(index++));
				Characteristic characteristic = new Characteristic(rs.getLong(index++));
				// Starts at column 6 and returns 23, the NUMBERVALUE column, after reading
				// seventeen characteristic columns.
				index = mapRouteStopCharacteristic(rs, index, characteristic);
				dff.setCharacteristic(characteristic);
				
				FlexObject fo = new FlexObject();
				dff.setFlexObject(fo);
				dff.getFlexObject().setDatatype(dff.getCharacteristic().getDatatype());
		
				double numberValue = rs.getDouble(index++);
				boolean isNumberValueNull = rs.wasNull();
				String stringValue = rs.getString(index++);
				Date dateValue = rs.getDate(index++);
				if (dff.getFlexObject().getDatatype() == 1) {
					dff.getFlexObject().setValue(isNumberValueNull ? "" : numberValue);
				} else if (dff.getFlexObject().getDatatype() == 2) {
					dff.getFlexObject().setValue(stringValue);
				} else if (dff.getFlexObject().getDatatype() == 3) {
					dff.getFlexObject().setValue(dateValue);
				} else if (dff.getFlexObject().getDatatype() == 5) {
					// index is 26 here, the predefined-value ID. The helper advances its own copy,
					// which is harmless because nothing is read after it.
					mapRouteStopCharacteristicPredefValue(rs, index, dff);
				}

				// Scans every stop for each row, so the cost is rows times stops.
				addDialogFlexFieldToRouteStop(routeStops, dff);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmtLoad);
		}
	}
	
	/**
	 * The outer joins keep flex rows whose characteristic is missing. Its columns are then NULL,
	 * getInt reads DATATYPE as 0, and no value branch matches, so the field keeps no value.
	 */
	private String getFlexFieldsForRouteStopsSQL(List<RouteStop> routeStops) {
		return "select DFF.ENTITY_ID,\r\n" + 
				"       DFF.DIALOGFLEXFIELD_ID,\r\n" + 
				"       DFF.SYSTEMUSER_ID,\r\n" + 
				"       DFF.TIMESTAMP,\r\n" + 
				"       DFF.CHARACTERISTIC_ID,\r\n" + 
				"       C.CODE,\r\n" + 
				"       C.ACTIVE,\r\n" + 
				"       C.DATATYPE,\r\n" + 
				"       C.LENGTH,\r\n" + 
				"       C.DECIMALS,\r\n" + 
				"       C.MANDATORY,\r\n" + 
				"       C.KEEPVALUE,\r\n" + 
				"       C.MINVALUE,\r\n" + 
				"       C.MAXVALUE,\r\n" + 
				"       C.DEFNUMBERVALUE,\r\n" + 
				"       C.DEFSTRINGVALUE,\r\n" + 
				"       C.DEFDATEVALUE,\r\n" + 
				"       C.SYSTEMUSER_ID,\r\n" + 
				"       C.TIMESTAMP,\r\n" + 
				"       C.DIALOG_ID,\r\n" + 
				"       C.TOOLTIP,\r\n" + 
				"       (select CD.DESCRIPTION\r\n" + 
				"          from CHARACTERISTIC_DESC CD\r\n" + 
				"         where CD.CHARACTERISTIC_ID = C.CHARACTERISTIC_ID\r\n" + 
				"           and CD.LANGUAGE_ID = ?) as DESCRIPTION,\r\n" + 
				"       DFF.NUMBERVALUE,\r\n" + 
				"       DFF.STRINGVALUE,\r\n" + 
				"       DFF.DATEVALUE,\r\n" + 
				"       DFF.CHARACTERISTICPREDEFVALUE_ID,\r\n" + 
				"       CPV.SEQUENCENUMBER,\r\n" + 
				"       CPV.NUMBERVALUE,\r\n" + 
				"       CPV.STRINGVALUE,\r\n" + 
				"       CPV.DEFAULTVALUE,\r\n" + 
				"       CPV.SYSTEMUSER_ID,\r\n" + 
				"       CPV.TIMESTAMP\r\n" + 
				"  from DIALOGFLEXFIELDS DFF\r\n" + 
				"  left outer join CHARACTERISTIC C\r\n" + 
				"    on C.CHARACTERISTIC_ID = DFF.CHARACTERISTIC_ID\r\n" +
				"  left outer join CHARACTERISTICPREDEFVALUE CPV\r\n" + 
				"    on CPV.CHARACTERISTICPREDEFVALUE_ID = DFF.CHARACTERISTICPREDEFVALUE_ID\r\n" + 
				" where DFF.DIALOG_ID = ?\r\n" + 
				"  and "+ prepareConditionsForSqlInSplitted("DFF.ENTITY_ID", routeStops.stream().map(PersistentObject::getID).collect(Collectors.toList()), 
						routeStops.size());
	}

	/**
	 * Each stop whose ID equals the entity ID receives the same object, and its list is created on
	 * first use. Stops without rows keep their list unchanged, possibly null.
	 */
	private void addDialogFlexFieldToRouteStop(List<RouteStop> routeStops, DialogFlexFields dff) {
		routeStops.forEach(routestop -> {
			if (routestop.getID() == dff.getEntityID()) {
				if (routestop.getAllDialogFlexFields() == null) {
					routestop.setAllDialogFlexFields(new ArrayList<>());
				}
				routestop.getAllDialogFlexFields().add(dff);
			}
		});
	}

	/**
	 * Reads columns 26 to 32 when the ID is positive. A NULL or zero ID sets a null value and
	 * skips the remaining predefined-value columns.
	 */
	private void mapRouteStopCharacteristicPredefValue(ResultSet rs, int index, DialogFlexFields dff) throws SQLException {
		long characteristicPredefValueID = rs.getLong(index++);
		if (characteristicPredefValueID > 0) {
			CharacteristicPredefValue characteristicPredefValue = new CharacteristicPredefValue(characteristicPredefValueID);
			characteristicPredefValue.setSequenceNumber(rs.getInt(index++));
			double d = rs.getDouble(index++);
			// The number must be checked right after getDouble, or a NULL number would be kept as
			// 0.
			if (rs.wasNull()) {
				characteristicPredefValue.setNumberValue(null);
			} else {
				characteristicPredefValue.setNumberValue(d);
			}
			characteristicPredefValue.setStringValue(rs.getString(index++));				
			characteristicPredefValue.setDefaultValue("Y".equals(rs.getString(index++)));
			characteristicPredefValue.setSystemUserID(rs.getLong(index++));
			characteristicPredefValue.setTimestamp(rs.getTimestamp(index));
			dff.getFlexObject().setValue(characteristicPredefValue);
		} else {
			dff.getFlexObject().setValue(null);
		}
	}

	/**
	 * Reads seventeen columns in the select order from CODE through DESCRIPTION and returns the
	 * index just past them. The "Y" columns become booleans, and a NULL DIALOG_ID gives a null
	 * dialog.
	 */
	private int mapRouteStopCharacteristic(ResultSet rs, int index, Characteristic characteristic) throws SQLException {
		characteristic.setCode(rs.getString(index++));
		characteristic.setActive("Y".equals(rs.getString(index++)));
		characteristic.setDatatype(rs.getInt(index++));
		characteristic.setLength(rs.getInt(index++));
		characteristic.setDecimals(rs.getInt(index++));
		characteristic.setMandatory("Y".equals(rs.getString(index++)));
		characteristic.setKeepValue("Y".equals(rs.getString(index++)));
		double d = rs.getDouble(index++);
		if (rs.wasNull()) {
			characteristic.setMinValue(null);
		} else {
			characteristic.setMinValue(d);
		}
		d = rs.getDouble(index++);
		if (rs.wasNull()) {
			characteristic.setMaxValue(null);
		} else {
			characteristic.setMaxValue(d);
		}
		d = rs.getDouble(index++);
		if (rs.wasNull()) {
			characteristic.setDefNumberValue(null);
		} else {
			characteristic.setDefNumberValue(d);
		}
		characteristic.setDefStringValue(rs.getString(index++));
		characteristic.setDefDateValue("Y".equals(rs.getString(index++)));
		characteristic.setSystemUserID(rs.getLong(index++));
		characteristic.setTimestamp(rs.getTimestamp(index++));
		long id = rs.getLong(index++);
		if (rs.wasNull()) {
			characteristic.setDialog(null);
		} else {
			characteristic.setDialog(new Dialogs(id));
		}
		characteristic.setTooltip(rs.getString(index++));
		// The list holds one description only, the one for the session's current language fetched
		// by the subquery.
		characteristic.setAllDescriptions(new ArrayList<>());
		characteristic.getAllDescriptions().add(new DescriptionObject('X', getSession().getCurrentLanguage(), rs.getString(index++)));
		return index;
	}
	
	@Override
	public void insertDialogFlexFieldPerDialogEntity(long entityID, long dialogID) throws ServerArchipelException {

		ArrayList<Characteristic> flexfields = pdCharacteristic.getAllFlexFieldsForDialog(dialogID);
		DialogFlexFields dff;

		if (flexfields == null || flexfields.isEmpty()) {
			return;
		}
		for (Iterator<Characteristic> it = flexfields.iterator(); it.hasNext();) {
			Characteristic characteristic = it.next();

			if (!characteristic.isActive() || !characteristic.isMandatory()) {
				continue;
			}

			dff = new DialogFlexFields();
			dff.setDialog(new Dialogs(dialogID));
			dff.setEntityID(entityID);
			dff.setCharacteristic(characteristic);

			FlexObject fo = new FlexObject();
			dff.setFlexObject(fo);

			dff.getFlexObject().setDatatype(dff.getCharacteristic().getDatatype());
			if (dff.getFlexObject().getDatatype() == 1) {
				dff.getFlexObject().setValue(characteristic.getDefNumberValue());
			} else if (dff.getFlexObject().getDatatype() == 2) {
				dff.getFlexObject().setValue(characteristic.getDefStringValue());
			} else if (dff.getFlexObject().getDatatype() == 5) {
				// The details load must happen before the loop so that the characteristic's
				// predefined values are available.
				pdCharacteristic.loadDetails(characteristic);
				// The loop does not stop at the first default, so if two values are flagged the
				// later one in the list wins. With none flagged the value stays null and the
				// column is stored as NULL.
				for (CharacteristicPredefValue cpv : characteristic.getCharacteristicsPredefValues()) {
					if (cpv.isDefaultValue()) {
						dff.getFlexObject().setValue(cpv);
					}
				}
			}
			genericCreate(dff);
		}
	}
}
