/*
 * Reads and writes AutomaticFlag rows in the AUTOMATICFLAG table and answers lookups around the
 * Flag each row links to. The constructor fills the inherited CREATE, STORE, LOAD and REMOVE SQL
 * strings, and create, createOrStore and loadInfo bind or read columns in exactly those strings'
 * order. Other methods map automatic flags to flag IDs and back, check item tables for uses of a
 * flag, and add the web repair flag to a unique item. Every query runs on
 * Transaction.getConnection(), so it shares the caller's transaction; each method closes its own
 * statements and result sets. After a store, actionsAfterStorePO uses the three delegate fields to
 * update the linked Flag and its dialog options.
 */
package obvatia.dal.scan;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.Dialogs;
import obvatia.bl.garment.Flag;
import obvatia.bl.garment.FlagOptions;
import obvatia.bl.garment.PlantFlagOptions;
import obvatia.bl.scan.AutomaticFlag;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.garment.IPDFlag;
import obvatia.dal.garment.IPDFlagOptions;
import obvatia.dal.garment.IPDPlantFlagOptions;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSStringUtils;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;

import org.springframework.stereotype.Repository;

@Repository
public final class PDAutomaticFlag extends PersistenceDelegate<AutomaticFlag>
		implements IPDAutomaticFlag {

	/**
	 * CREATE binds nine placeholders from getParams(9), in the listed column order, and create
	 * must bind them in that same order.
	 */
	public PDAutomaticFlag() {
		CREATE = "INSERT INTO automaticflag(automaticflag_id, event, flag_id, systemuser_id, timestamp, selectable, deletable, transferable, flagtype) "
				+ "VALUES(" + getParams(9) + ")";
		// STORE leaves SELECTABLE untouched and puts the ID in the last placeholder, which is why
		// createOrStore binds the ID only in update mode.
		STORE = "update AUTOMATICFLAG set event = ?, flag_id = ?, systemuser_id = ?, timestamp = ?, deletable = ?,"
				+ " transferable = ?, flagtype = ? "
				+ "  where automaticflag_id = ?";
		// LOAD does not select SELECTABLE, so loadInfo reads DELETABLE from column 6 rather than
		// 7.
		LOAD = "select automaticflag_id, event, flag_id, systemuser_id, timestamp, deletable, transferable, flagtype from AUTOMATICFLAG "
				+ "where automaticflag_id = ? ";
		REMOVE = "delete from AUTOMATICFLAG where automaticflag_id = ?";
	}

	/**
	 * These delegates are used only in actionsAfterStorePO, to update the linked Flag and its
	 * global and per-plant dialog options.
	 */
	private IPDFlag pdFlag;
	private IPDFlagOptions pdFlagOptions;
	private IPDPlantFlagOptions pdPlantFlagOptions;

	/**
	 * Clears the link only on selectable rows that point at flagId; rows with SELECTABLE other
	 * than 'Y' keep their FLAG_ID. A failure is passed to handleWithLogOnly and the method then
	 * returns.
	 */
	@Override
	public void unlinkFlag_idFromAutomaticFlags(long flagId)
			throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		String sqlStatement = "";
		try {
			// clean FLAG_ID from AUTOMATIC FLAGS
			sqlStatement = "update AUTOMATICFLAG " + "set flag_id = ? "
					+ "where flag_id = ? and selectable = 'Y'";
			stmt = con.prepareStatement(sqlStatement);
			// The NULL is bound with an explicit NUMERIC type because setNull needs the SQL type
			// of the FLAG_ID column.
			stmt.setNull(1, java.sql.Types.NUMERIC);
			stmt.setLong(2, flagId);
			stmt.executeUpdate();
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "");
			return;
		} finally {
			try {
				// The close sits in its own try so that a failure while closing goes to handle and
				// does not replace the method's outcome.
				DbUtils.close(stmt);
			} catch (Exception e1) {
				ExceptionHandlerServer.handle(e1);
			}
		}
	}

	/**
	 * The base query ends in "where 0 = 0" so criteria can always be appended with " AND ". When
	 * getSQLWhere returns null, no variables are bound and every row is returned. Each row's
	 * linked Flag is loaded in full through genericLoadInfo. If an exception is handled, the
	 * method returns the rows built so far, which is null if it fails before the list exists.
	 */
	@Override
	@SuppressWarnings({ "unchecked", "resource" })
	public ArrayList<AutomaticFlag> getCollection(SelectionCriteria sc)
			throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<AutomaticFlag> al = null;
		try {
			final String sqlBaseSelectStatement = "select AUTOMATICFLAG_ID,\r\n"
					+ "       EVENT,\r\n"
					+ "       FLAG_ID,\r\n"
					+ "       SYSTEMUSER_ID,\r\n"
					+ "       timestamp,\r\n"
					+ "       SELECTABLE,\r\n"
					+ "       DELETABLE,\r\n"
					+ "       TRANSFERABLE,\r\n"
					+ "       FLAGTYPE\r\n"
					+ "  from AUTOMATICFLAG\r\n"
					+ " where 0 = 0";
			String sqlStatement = sqlBaseSelectStatement;
			String sqlWhere = getSQLWhere(sc);
			if (sqlWhere != null) {
				sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
			}
			stmt = con.prepareStatement(sqlStatement);
			if (sqlWhere != null) {
				doBindVariables(stmt, sc);
			}
			rs = stmt.executeQuery();
			// The fetch size only sizes the list at the start; the list still grows for any number
			// of rows.
			al = new ArrayList<AutomaticFlag>(rs.getFetchSize());
			while (rs.next()) {
				int index = 1;
				long id = rs.getLong(index++);
				AutomaticFlag automaticFlag = new AutomaticFlag(id);
				automaticFlag.setEvent(rs.getString(index++));
				long flagId = rs.getLong(index++);
				// getLong returns 0 for SQL NULL, so wasNull is what tells "no linked flag" apart
				// from a flag with ID 0.
				if (rs.wasNull()) {
					automaticFlag.setFlag(null);
				} else {
					automaticFlag.setFlag(new Flag(flagId));
				}
				if (automaticFlag.getFlag() != null) {
					genericLoadInfo(automaticFlag.getFlag());
				}
				automaticFlag.setSystemUserID(rs.getLong(index++));
				automaticFlag.setTimestamp(rs.getTimestamp(index++));
				// SELECTABLE is compared case-sensitively and the next two flags are not: a stored
				// "y" gives selectable false but deletable true.
				automaticFlag.setSelectable("Y".equals(rs.getString(index++)));
				automaticFlag
						.setDeletable("Y".equalsIgnoreCase(rs.getString(index++)));
				automaticFlag
						.setTransferable("Y".equalsIgnoreCase(rs.getString(index++)));
				// No increment here because FLAGTYPE is the ninth and last column.
				automaticFlag.setFlagType(rs.getInt(index));
				al.add(automaticFlag);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
			return al;
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * Expects stmt to be the LOAD statement. It binds the ID, reads columns 2 to 8 by position and
	 * leaves selectable unset. The linked Flag is only an ID stub; loadDetails fills it in. If no
	 * row matches, it throws SQLException with the NO_DATA_FOUND code.
	 */
	@Override
	public void loadInfo(PreparedStatement stmt, AutomaticFlag po)
			throws Exception {
		ResultSet rs = null;
		try {
			AutomaticFlag automaticflag = po;
			stmt.setLong(1, automaticflag.getID());
			rs = stmt.executeQuery();
			if (rs.next()) {
				automaticflag.setEvent(rs.getString(2));
				long flagId = rs.getLong(3);
				if (rs.wasNull()) {
					automaticflag.setFlag(null);
				} else {
					automaticflag.setFlag(new Flag(flagId));
				}
				automaticflag.setSystemUserID(rs.getLong(4));
				automaticflag.setTimestamp(rs.getTimestamp(5));
				automaticflag
						.setDeletable("Y".equalsIgnoreCase(rs.getString(6)));
				automaticflag
						.setTransferable("Y".equalsIgnoreCase(rs.getString(7)));
				automaticflag.setFlagType(rs.getInt(8));
			} else {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
		} finally {
			DbUtils.close(rs);
		}
	}

	/**
	 * Completes the Flag stub left by loadInfo. It does nothing when the automatic flag has no
	 * linked flag.
	 */
	@Override
	public void loadDetails(AutomaticFlag po) throws ServerArchipelException {
		AutomaticFlag automaticflag = po;
		if (automaticflag.getFlag() != null) {
			genericLoadInfo(automaticflag.getFlag());
		}
	}

	/**
	 * Binds event, flag ID (NULL when there is no flag), user, current time, deletable,
	 * transferable and flag type, then the ID in update mode, matching the STORE order. The stored
	 * timestamp is always the server time now, not po's timestamp. The returned id stays 0; store
	 * ignores it.
	 */
	public long createOrStore(PreparedStatement stmt, AutomaticFlag po,
			long sysUserID, boolean createOperation) throws Exception {
		long id = 0L;
		int index = 1;
		AutomaticFlag automaticflag = po;
		stmt.setString(index++, automaticflag.getEvent());
		if (automaticflag.getFlag() != null) {
			stmt.setLong(index++, automaticflag.getFlag().getID());
		} else {
			stmt.setNull(index++, java.sql.Types.NUMERIC);
		}
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		stmt.setString(index++, (automaticflag.isDeletable()) ? "Y" : "N");
		stmt.setString(index++, (automaticflag.isTransferable()) ? "Y" : "N");
		stmt.setInt(index++, automaticflag.getFlagType());

		if (!createOperation) {
			stmt.setLong(index++, po.getID());
		}

		int rows = stmt.executeUpdate();
		// An update that touches zero rows means no row has po's ID, so it is reported as
		// NO_DATA_FOUND; inserts skip this check.
		if (!createOperation && rows == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
		return id;
	}

	/**
	 * Takes the next ID from getTableNextID before binding and writes it into po, so the caller
	 * sees the new key. All nine CREATE columns are bound, including SELECTABLE. Unlike
	 * createOrStore, it calls getFlag().getID() directly, so po must have a linked Flag.
	 */
	@Override
	public long create(PreparedStatement stmt, AutomaticFlag po, long sysUserID)
			throws Exception {
		AutomaticFlag flag = po;
		long id = 0L;

		id = getTableNextID(Transaction.getConnection(), "AUTOMATICFLAG");

		int col = 1;
		stmt.setLong(col++, id);
		// po gets its ID before the insert runs, so po already carries the new ID even if execute
		// then throws.
		po.setID(id);
		stmt.setString(col++, flag.getEvent());
		stmt.setLong(col++, flag.getFlag().getID());
		stmt.setLong(col++, sysUserID);
		stmt.setTimestamp(col++, new Timestamp(System.currentTimeMillis()));
		stmt.setString(col++, (flag.isSelectable()) ? "Y" : "N");
		stmt.setString(col++, (flag.isDeletable()) ? "Y" : "N");
		stmt.setString(col++, (flag.isTransferable()) ? "Y" : "N");
		stmt.setInt(col++, flag.getFlagType());
		stmt.execute();

		return id;
	}

	/**
	 * Update mode makes createOrStore bind the ID as the eighth parameter, matching the WHERE
	 * clause of STORE.
	 */
	@Override
	public void store(PreparedStatement stmt, AutomaticFlag po, long sysUserID)
			throws Exception {
		createOrStore(stmt, po, sysUserID, false);
	}

	/**
	 * Only the exact strings "id" and "flagtype" are mapped. Anything else, including "ID", throws
	 * IllegalArgumentException.
	 */
	@Override
	public String getDBColumnByProperty(String property) {
		if ("id".equals(property)) {
			return "AUTOMATICFLAG_ID";
		} else if ("flagtype".equals(property)) {
			return "FLAGTYPE";
		} else {
			throw new IllegalArgumentException("Wrong property : " + property);
		}
	}

	/**
	 * Returns -1 when no row matches, when FLAG_ID is NULL, or after an error has gone to
	 * handleWithLogOnly.
	 */
	@SuppressWarnings("resource")
	@Override
	public long getFlagID_LinkedToAutomaticFlag(long automatFlagID)
			throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String sqlStatement = "";
		long result = -1;
		try {
			sqlStatement = "select af.flag_id from automaticflag af \n"
					+ "   where af.automaticflag_id = ? ";
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, automatFlagID);
			rs = stmt.executeQuery();
			if (rs.next()) {
				long id = rs.getLong(1);
				if (!rs.wasNull())
					result = id;
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "");
			return result;
		} finally {
			DbUtils.close(rs, stmt);
		}
		return result;
	}

	/**
	 * Checks uniqueitemflag, nonuniqueitem and uniqueresidentialitemflag in that order and returns
	 * true at the first count above zero. After an error has been handled it returns false, the
	 * same value as "not linked".
	 */
	@SuppressWarnings("resource")
	@Override
	public boolean existsItemsLinkedToFlag(long flagID)
			throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			String sqlStatement = "";
			sqlStatement = "select count(*) from uniqueitemflag uif where uif.flag_id = ? ";
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, flagID);
			rs = stmt.executeQuery();
			if (rs.next()) {
				long cnt = rs.getLong(1);
				if (cnt > 0)
					return true;
			}
			// The first pair is closed here before the variables are reused; otherwise the finally
			// block would close only the last statement.
			DbUtils.close(rs, stmt);
			sqlStatement = "select count(*) from nonuniqueitem nui where nui.flag_id = ? ";
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, flagID);
			rs = stmt.executeQuery();
			if (rs.next()) {
				long cnt = rs.getLong(1);
				if (cnt > 0)
					return true;
			}
			DbUtils.close(rs, stmt);
			sqlStatement = "select count(*) from uniqueresidentialitemflag urif where urif.flag_id = ? ";
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, flagID);
			rs = stmt.executeQuery();
			if (rs.next()) {
				long cnt = rs.getLong(1);
				if (cnt > 0)
					return true;
			}

		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
			return false;
		} finally {
			DbUtils.close(rs, stmt);
		}
		return false;
	}

	/**
	 * Uses only the first row found for flagID and returns null if there is none. Selectable and
	 * flag type are not read. The Flag is a stub built from the argument.
	 */
	@SuppressWarnings({ "unchecked", "resource" })
	@Override
	public PersistentObject getAutomaticFlagForFlagID(long flagID)
			throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		AutomaticFlag autoFlag = null;
		try {
			String sqlStatement = "select automaticflag_id, event, systemuser_id, timestamp, deletable, transferable from AUTOMATICFLAG "
					+ "where flag_id = ? ";
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, flagID);
			rs = stmt.executeQuery();
			if (rs.next()) {
				int index = 1;
				autoFlag = new AutomaticFlag( rs.getLong( index++ ) );
				autoFlag.setEvent( rs.getString( index++ ) );
				autoFlag.setSystemUserID( rs.getLong( index++ ) );
				autoFlag.setTimestamp( rs.getTimestamp( index++ ) );
				autoFlag.setDeletable("Y".equalsIgnoreCase(rs.getString(index++)));
				autoFlag.setTransferable("Y".equalsIgnoreCase(rs.getString(index++)));
				autoFlag.setFlag(new Flag(flagID));
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
			return autoFlag;
		} finally {
			DbUtils.close(rs, stmt);
		}
		return autoFlag;
	}
	
	/**
	 * Builds a comma-separated list of JDBC placeholders: getParams(3) returns "?,?,?", and 0
	 * returns "". Any negative count skips the loop and returns "?".
	 */
	public static String getParams(int noParams) {
		if (noParams == 0) {
			return "";
		}
		StringBuilder parameterPlaceholders = new StringBuilder("?");
		for (int i = 1; i < noParams; i++) {
			ABSStringUtils.concatenateStringsToStringBuilder(parameterPlaceholders,
					new String[] { ",?" });
		}
		return parameterPlaceholders.toString();
	}
	
	/**
	 * Unites the per-plant options for the business unit's plant with the global flag options,
	 * both for dialog code CheckPointScan, and returns whether the first row's SELECTABLE is 'Y'.
	 * automaticFlagID is written into the SQL text, so the three placeholders are code, business
	 * unit and code. UNION removes duplicates and there is no ORDER BY, so when both 'Y' and 'N'
	 * occur the database decides which row comes first. No rows gives false.
	 */
	@Override
	public boolean hasAutoFlagForCheckpointScan( int automaticFlagID, long businessUnitID ) throws ServerArchipelException {
		Connection conn = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String sqlStatement =
					  "SELECT FO.SELECTABLE\n"
				+ "  FROM AUTOMATICFLAG AF, FLAG F, PLANTFLAGOPTIONS FO, DIALOGS D\n"
				+ " WHERE AF.AUTOMATICFLAG_ID = \n" + automaticFlagID
				+ "   AND AF.FLAG_ID = F.FLAG_ID\n"
				+ "   AND F.FLAG_ID = FO.FLAG_ID\n"
				+ "   AND FO.DIALOG_ID = D.DIALOG_ID\n"
				+ "   AND D.CODE = ?\n"
				+ "   AND FO.PLANT_ID = (SELECT BU.PLANT_ID FROM BUSINESSUNIT BU WHERE BU.BUSINESSUNIT_ID = ?)\n"
				+ "   UNION\n"
				+ "   SELECT FO.SELECTABLE\n"
				+ "  FROM AUTOMATICFLAG AF, FLAG F, FLAGOPTIONS FO, DIALOGS D\n"
				+ " WHERE AF.AUTOMATICFLAG_ID = \n" + automaticFlagID
				+ "   AND AF.FLAG_ID = F.FLAG_ID\n"
				+ "   AND F.FLAG_ID = FO.FLAG_ID\n"
				+ "   AND FO.DIALOG_ID = D.DIALOG_ID\n"
				+ "   AND D.CODE = ? ";
		try {
			stmt = conn.prepareStatement(sqlStatement);
			stmt.setString(1, "CheckPointScan");
			stmt.setLong(2, businessUnitID);
			stmt.setString(3, "CheckPointScan");
			rs = stmt.executeQuery();
			if (rs.next()) {
				return "Y".equalsIgnoreCase(rs.getString(1));
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
			return false;
		} finally {
			DbUtils.close(rs, stmt);
		}
		return false;
	}
	
	/**
	 * Turns eventType into its event string through AutomaticFlag.getEvent. It takes the first
	 * matching row and returns -1 when there is no row, the value is NULL, or an error occurred.
	 */
	@Override
	public long getFlagIDForEventType(int eventType) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String sqlStatement = "";
		long result = -1;
		try {
			sqlStatement = "select af.flag_id from automaticflag af\r\n"
					+ "where af.event = ?";
			stmt = con.prepareStatement(sqlStatement);
			stmt.setString(1, AutomaticFlag.getEvent(eventType));
			rs = stmt.executeQuery();
			if (rs.next()) {
				long id = rs.getLong(1);
				if (!rs.wasNull())
					result = id;
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "");
			return result;
		} finally {
			DbUtils.close(rs, stmt);
		}
		return result;
	}

	/**
	 * Runs after an automatic flag is stored and does nothing when it has no linked Flag. For IDs
	 * 4, 7, 12 and 16 it sets prohibitDelivery on the Flag; for IDs 33 to 40 it sets the Flag's
	 * LOSTANDFOUND column. It then makes sure the global and per-plant options for seven outgoing
	 * dialog codes are shown and not removed.
	 */
	@Override
	protected void actionsAfterStorePO(AutomaticFlag obj)
			throws ServerArchipelException {
		AutomaticFlag af = obj;
		Flag flag = af.getFlag();
		if (flag == null) {
			return;
		}
		// for these automatic flags, ensure that the linked flag
		// prohibits items for delivery.
		if (af.getID() == 4 || af.getID() == 7 || af.getID() == 12
				|| af.getID() == 16) {
			// The Flag is loaded first because af may hold only an ID stub from loadInfo; storing
			// the stub would write its empty fields back.
			pdFlag.load(flag);
			flag.setProhibitDelivery(true);
			pdFlag.store(flag);
		}

		// if the automatic Flag is one of the lost & found ones
		// (33-40), then mark the respective flag as lost and found
		if (af.getID() >= 33 && af.getID() <= 40) {
			pdFlag.updateColumn("FLAG", "LOSTANDFOUND", flag.getID(), "Y");
		}

		// ensure that this flag is shown and NOT removed in the
		// outgoing scan dialogs

		@SuppressWarnings("unchecked")
		ArrayList<FlagOptions> alFlagOptions = pdFlagOptions
				.getFlagOptionsForFlag(af.getFlag().getID());
		for (Iterator<FlagOptions> it = alFlagOptions.iterator(); it.hasNext();) {
			FlagOptions fo = it.next();
			Dialogs dialogs = fo.getDialogs();
			if (dialogs != null) {
				if ("OutScan".equals(dialogs.getCode())
						|| "OutScanSortBatch".equals(dialogs.getCode())
						|| "DeliveryNote".equals(dialogs.getCode())
						|| "OutscanBulkPutUpByRoute".equals(dialogs.getCode())
						|| "BundleSortScan".equals(dialogs.getCode())
						|| "UniqueBundle".equals(dialogs.getCode())
						|| "OutscanMultiRead".equals(dialogs.getCode())) {
					// An option is written back only when it needs a change, so options that are
					// already correct cause no update.
					if (!fo.isShow() || fo.isRemove()) {
						fo.setShow(true);
						fo.setRemove(false);
						pdFlagOptions.store(fo);
					}
				}
			}
		}

		// Same rule as the global options above, applied to each plant's own option rows for this
		// flag.
		@SuppressWarnings("unchecked")
		ArrayList<PlantFlagOptions> alPlantFlagOptions = pdPlantFlagOptions
				.getPlantFlagOptionsForFlag(af.getFlag().getID());
		for (Iterator<PlantFlagOptions> itPFO = alPlantFlagOptions.iterator(); itPFO
				.hasNext();) {
			PlantFlagOptions pfo = itPFO.next();
			Dialogs dialogs = pfo.getDialogs();
			if (dialogs != null) {
				if ("OutScan".equals(dialogs.getCode())
						|| "OutScanSortBatch".equals(dialogs.getCode())
						|| "DeliveryNote".equals(dialogs.getCode())
						|| "OutscanBulkPutUpByRoute".equals(dialogs.getCode())
						|| "BundleSortScan".equals(dialogs.getCode())
						|| "UniqueBundle".equals(dialogs.getCode())
						|| "OutscanMultiRead".equals(dialogs.getCode())) {
					if (!pfo.isShow() || pfo.isRemove()) {
						pfo.setShow(true);
						pfo.setRemove(false);
						pdPlantFlagOptions.store(pfo);
					}
				}
			}
		}

	}
	
	/**
	 * @return true if there is an auto flag for 29
	 */
	@Override
	public boolean existsAutoFlagForRepairWEB() throws ServerArchipelException {
		// Returns true when automatic flag 29 links to a flag with USEINWEBAPPLICATION = 'Y'.
		// After an error has been handled it returns false.
		Connection conn = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String sqlStatement = "select af.automaticflag_id\r\n"
				+ "  from AUTOMATICFLAG af, flag f\r\n"
				+ " where af.automaticflag_id = ?\r\n" + "   and f.flag_id = af.flag_id\r\n"
				+ "   and f.useinwebapplication = 'Y' ";
		try {
			stmt = conn.prepareStatement(sqlStatement);
			stmt.setInt(1, 29);
			rs = stmt.executeQuery();
			if (rs.next()) {
				return true;
			}
			return false;
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
			return false;
		} finally {
			DbUtils.close(rs, stmt);
		}
	}

	/**
	 * Same test as existsAutoFlagForRepairWEB, plus a uniqueitemflag row linking that flag to
	 * uniqueID.
	 */
	@Override
	public boolean hasAutoFlagForRepairWEB(long uniqueID)
			throws ServerArchipelException {
		Connection conn = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String sqlStatement = "select af.automaticflag_id\r\n"
				+ "  from automaticflag af, flag f, uniqueitemflag unf\r\n"
				+ " where af.automaticflag_id = ?\r\n"
				+ "   and f.flag_id = af.flag_id\r\n"
				+ "   and f.useinwebapplication = 'Y'\r\n"
				+ "   and unf.flag_id = f.flag_id\r\n"
				+ "   and unf.uniqueitem_id = ? ";
		try {
			stmt = conn.prepareStatement(sqlStatement);
			stmt.setInt(1, 29);
			stmt.setLong(2, uniqueID);
			rs = stmt.executeQuery();
			if (rs.next()) {
				return true;
			}
			return false;
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
			return false;
		} finally {
			DbUtils.close(rs, stmt);
		}
	}

	/**
	 * INSERT ... SELECT takes the flag from automatic flag 29, so nothing is inserted when that
	 * flag is missing or not enabled for web use. Binds in order: item, today's date, current
	 * timestamp, session user, remark, 29.
	 */
	@Override
	public void storeAutoFlagForRepairWEB(long uniqueID, String remark)
			throws ServerArchipelException {
		Connection conn = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String sqlStatement = "insert into uniqueitemflag\r\n"
				+ "  (uniqueitem_id,\r\n" + "   flag_id,\r\n"
				+ "   startdate,\r\n" + "   TIMESTAMP,\r\n"
				+ "   systemuser_id,\r\n" + "   freetextitem)\r\n"
				+ "  (select ?, f.flag_id, ? , ? , ? , ?\r\n"
				+ "     from automaticflag af, flag f\r\n"
				+ "    where af.automaticflag_id = ?\r\n"
				+ "      and f.flag_id = af.flag_id\r\n"
				+ "      and f.useinwebapplication = 'Y')";
		try {
			stmt = conn.prepareStatement(sqlStatement);
			int index = 1;
			stmt.setLong(index++, uniqueID);
			stmt.setDate(index++, new Date(System.currentTimeMillis()));
			stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
			stmt.setLong(index++, getSession().getSysUserProfile().getID());
			stmt.setString(index++, remark);
			stmt.setInt(index++, 29);
			stmt.executeUpdate();
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
			return;
		} finally {
			DbUtils.close(rs, stmt);
		}
	}
	
	
	/**
	 * Builds an IN list of the event names for 33 to 40 as SQL literals and copies the first eight
	 * FLAG_IDs into the array in the order returned. There is no ORDER BY, so that order is up to
	 * the database. If an error occurs while reading, the slots not yet filled stay 0 and the
	 * array is returned.
	 */
	@Override
	public long[] getLostItemFlags() throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		ResultSet rs = null;
		Statement stmt = null;
		long[] lostItemFlagIDs = new long[8];
		String sqlStatement = "select AF.FLAG_ID from AUTOMATICFLAG AF " + "where AF.EVENT IN ('"
				+ AutomaticFlag.getEvent(33) + "', '"
				+ AutomaticFlag.getEvent(34) + "', '"
				+ AutomaticFlag.getEvent(35) + "', '"
				+ AutomaticFlag.getEvent(36) + "', '"
				+ AutomaticFlag.getEvent(37) + "', '"
				+ AutomaticFlag.getEvent(38) + "', '"
				+ AutomaticFlag.getEvent(39) + "', '"
				+ AutomaticFlag.getEvent(40) + "')";
		try {
			stmt = con.createStatement();
			rs = stmt.executeQuery(sqlStatement);
			for (int i = 0; i < 8; i++) {
				rs.next();
				lostItemFlagIDs[i] = rs.getLong(1);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
			return lostItemFlagIDs;
		} finally {
			DbUtils.close(rs, stmt);
		}
		return lostItemFlagIDs;
	}
	
	/**
	 * Returns the linked flag only when the row's FLAGTYPE equals the residential type; otherwise,
	 * or on NULL or error, it returns -1.
	 */
	@Override
	public long getFlagIDLinkedToAutomaticFlagForResidential(long automatFlagID)
			throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String sqlStatement = "";
		long result = -1;
		try {
			sqlStatement = "select AF.FLAG_ID\r\n" + "  from AUTOMATICFLAG AF\r\n"
					+ " where AF.AUTOMATICFLAG_ID = ?\r\n" + "   and AF.FLAGTYPE = ?";
			stmt = con.prepareStatement(sqlStatement);
			int index = 1;
			stmt.setLong(index++, automatFlagID);
			// residential flag type
			stmt.setInt(index, 4);
			rs = stmt.executeQuery();
			if (rs.next()) {
				long id = rs.getLong(1);
				if (!rs.wasNull())
					result = id;
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "");
			return result;
		} finally {
			DbUtils.close(rs, stmt);
		}
		return result;
	}
}
