/*
 * Maps ReasonCode objects to REASONCODE rows through the SQL that the constructor assigns to the
 * inherited CREATE, LOAD, STORE, REMOVE and LOCK_AND_GET_UPD_INFO fields, and answers the process
 * and code lookups of the interface. Full reason codes are read through selectReasonCodes, which
 * reads the COLUMNS layout with readReasonCode and loads every description per row. The web,
 * handheld and single-description lookups go through selectCodesAndDescriptions, which fills only
 * the ID, code and one description. The description helper is bound to REASONCODE_DESC in
 * initialize, and create and store write the descriptions after the row. Lookups that find nothing
 * return null, or -1 through idOf.
 */
package obvatia.dal.garment;

import obvatia.bl.DescriptionObject;
import obvatia.bl.customer.Language;
import obvatia.bl.garment.ReasonCode;
import obvatia.dal.DbUtils;
import obvatia.dal.DescriptionObjectPDHelper;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate of the reason codes (REASONCODE, descriptions in REASONCODE_DESC). INVENTORYTRIGGER tells what a
 * reason does to the inventory (0 none, 1 check in, 2 check out, 3 move, 5 free of charge, 6 garment scan, ...), as
 * PDRouteTransTypeReasonCode selects them; INVOICEADJUSTMENT marks the billing adjustments. A process that takes a
 * reason code of its own finds it by the fixed code that it documents ("201" print labels, "306" stock replenishment,
 * "999" garment default and fixed delivery), else by the reason code marked for it (DEFAULTFORPROCESS).
 */
@Repository
public final class PDReasonCode extends PersistenceDelegate<ReasonCode> implements IPDReasonCode {

	/**
	 * The order of these columns must match the index sequence in readReasonCode. LOAD uses the
	 * same list, so loadInfo and the collection queries share one row layout.
	 */
	private static final String COLUMNS = "RC.REASONCODE_ID, RC.CODE, RC.INVENTORYTRIGGER, RC.GARMENTREASON, RC.LINENREASON, RC.SAMPLEISSUE, RC.EXCLUDESCRUTINYCHECK, "
			+ "RC.INVOICECATEGORY, RC.ALLOWPREPCHARGES, RC.CHARGEEXCHANGECHARGE, RC.SPECIALSIZECHARGE, RC.SYSTEMUSER_ID, RC.TIMESTAMP";

	// the processes that take the reason code marked for them (REASONCODE.DEFAULTFORPROCESS)
	private static final String PROCESS_DELIVERY_NOTE = "DELIVERYNOTE";
	private static final String PROCESS_ISSUE_FROM_DELIVERY_NOTE = "ISSUEFROMDELIVERYNOTE";
	private static final String PROCESS_IMPORT_SHUTTLE = "IMPORTSHUTTLE";
	private static final String PROCESS_LABELING = "LABELING";
	private static final String PROCESS_SDO_PUSH = "SDOPUSH";
	private static final String PROCESS_ORS = "ORS";
	private static final String PROCESS_CANCEL_ORPACKS = "CANCELORPACKS";
	private static final String PROCESS_CANCEL_ORPACKS_QUARANTINE = "CANCELORPACKSQUARANTINE";
	private static final String PROCESS_STOCK_INVENTORY = "STOCKINVENTORY";
	private static final String PROCESS_DRIVER_SALES = "DRIVERSALES";
	private static final String PROCESS_NOT_CHARGE_MODIFICATION = "NOTCHARGEMODIFICATION";

	/**
	 * Compared with RC.CODE as strings, so the match is exact text, not numeric.
	 */
	private static final String CODE_PRINT_LABELS = "201";
	private static final String CODE_STOCK_REPLENISHMENT = "306";
	private static final String CODE_GARMENT_DEFAULT = "999";

	/**
	 * Bound as the INVENTORYTRIGGER parameter by the move and adjustment lookups below.
	 */
	private static final int TRIGGER_MOVE = 3;
	private static final int TRIGGER_GARMENT_SCAN = 6;

	private final DescriptionObjectPDHelper pdDescriptionObject;

	@Autowired
	public PDReasonCode(DescriptionObjectPDHelper pdDescriptionObject) {
		this.pdDescriptionObject = pdDescriptionObject;
		// The ID comes first, then the 12 values that bindValues binds in the same order. create
		// binds the ID at 1 and bindValues from 2, which ends at index 14.
		CREATE = "insert into REASONCODE (REASONCODE_ID, CODE, INVENTORYTRIGGER, GARMENTREASON, LINENREASON, SAMPLEISSUE, EXCLUDESCRUTINYCHECK, INVOICECATEGORY, "
				+ "ALLOWPREPCHARGES, CHARGEEXCHANGECHARGE, SPECIALSIZECHARGE, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(13) + ")";
		LOAD = "select " + COLUMNS + " from REASONCODE RC where RC.REASONCODE_ID = ?";
		// The 12 values come first and REASONCODE_ID is the 13th parameter. store binds from 1, so
		// bindValues returns 13 for the where clause.
		STORE = "update REASONCODE set CODE = ?, INVENTORYTRIGGER = ?, GARMENTREASON = ?, LINENREASON = ?, SAMPLEISSUE = ?, EXCLUDESCRUTINYCHECK = ?, "
				+ "INVOICECATEGORY = ?, ALLOWPREPCHARGES = ?, CHARGEEXCHANGECHARGE = ?, SPECIALSIZECHARGE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where REASONCODE_ID = ?";
		REMOVE = "delete from REASONCODE where REASONCODE_ID = ?";
		// The for update clause holds a lock on the row until the transaction ends, while the last
		// writer and timestamp are read.
		LOCK_AND_GET_UPD_INFO = "select SYSTEMUSER_ID, TIMESTAMP from REASONCODE where REASONCODE_ID = ? for update";
	}

	@PostConstruct
	public void initialize() {
		// Points the shared description helper at REASONCODE_DESC. It runs after construction, so
		// the helper is set before create, store or loadInfo use it.
		pdDescriptionObject.initialize("REASONCODE_DESC");
	}

	@Override
	public long create(PreparedStatement stmt, ReasonCode rc, long sysUserID) throws Exception {
		// The new ID is taken on the transaction's connection before the insert. It is set on rc
		// so that the caller and the description rows see the same key.
		long id = getTableNextID(Transaction.getConnection(), "REASONCODE");
		rc.setID(id);
		stmt.setLong(1, id);
		bindValues(stmt, 2, rc, sysUserID);
		stmt.execute();
		// Descriptions are written after the row exists, keyed by the new ID.
		pdDescriptionObject.storeDescriptions(id, sysUserID, rc.getAllDescriptions());
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, ReasonCode rc, long sysUserID) throws Exception {
		int index = bindValues(stmt, 1, rc, sysUserID);
		stmt.setLong(index, rc.getID());
		// No updated row means no reason code with that ID. The NO_DATA_FOUND code travels as the
		// vendor code of the SQLException, and the descriptions are not written.
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
		pdDescriptionObject.storeDescriptions(rc.getID(), sysUserID, rc.getAllDescriptions());
	}

	/**
	 * Flags are stored as "Y" or "N". readReasonCode takes only "Y" as true, so NULL or any other
	 * value reads back as false.
	 */
	private static String yesNo(boolean value) {
		return value ? "Y" : "N";
	}

	/**
	 * Binds the 12 row values from index and returns the next free index: from 2 it returns 14,
	 * from 1 it returns 13. The timestamp is always the current time, not the one held by rc.
	 */
	private int bindValues(PreparedStatement stmt, int index, ReasonCode rc, long sysUserID) throws SQLException {
		stmt.setString(index++, rc.getCode());
		stmt.setInt(index++, rc.getInventoryTrigger());
		stmt.setString(index++, yesNo(rc.isGarmentReason()));
		stmt.setString(index++, yesNo(rc.isLinenReason()));
		stmt.setString(index++, yesNo(rc.isSampleIssue()));
		stmt.setString(index++, yesNo(rc.isExcludeScrutinyCheck()));
		stmt.setLong(index++, rc.getInvoiceCategory());
		stmt.setString(index++, yesNo(rc.isAllowPrepCharges()));
		stmt.setString(index++, yesNo(rc.isChargeExchangeCharge()));
		stmt.setString(index++, yesNo(rc.isSpecialSizeCharge()));
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, ReasonCode rc) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, rc.getID());
			rs = stmt.executeQuery();
			// An ID without a row is reported as NO_DATA_FOUND rather than leaving rc half filled.
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			readReasonCode(rs, rc);
			rc.setAllDescriptions(pdDescriptionObject.loadDescriptions(rc.getID()));
		} finally {
			DbUtils.close(rs);
		}
	}

	// reads the columns of COLUMNS, in their order
	private static ReasonCode readReasonCode(ResultSet rs, ReasonCode rc) throws SQLException {
		// Reads by position in COLUMNS order. A SQL NULL in a numeric column reads as 0 through
		// getLong and getInt.
		int index = 1;
		rc.setID(rs.getLong(index++));
		rc.setCode(rs.getString(index++));
		rc.setInventoryTrigger(rs.getInt(index++));
		rc.setGarmentReason("Y".equals(rs.getString(index++)));
		rc.setLinenReason("Y".equals(rs.getString(index++)));
		rc.setSampleIssue("Y".equals(rs.getString(index++)));
		rc.setExcludeScrutinyCheck("Y".equals(rs.getString(index++)));
		rc.setInvoiceCategory(rs.getLong(index++));
		rc.setAllowPrepCharges("Y".equals(rs.getString(index++)));
		rc.setChargeExchangeCharge("Y".equals(rs.getString(index++)));
		rc.setSpecialSizeCharge("Y".equals(rs.getString(index++)));
		rc.setSystemUserID(rs.getLong(index++));
		rc.setTimestamp(rs.getTimestamp(index++));
		return rc;
	}

	@Override
	public String getDBColumnByProperty(String property) {
		// Maps the property names of SelectionCriteria to SQL. REASONGROUP and ACTIVE can filter
		// results but are not in COLUMNS, so they are not read into the object. Unknown names
		// throw.
		if ("id".equals(property)) return "RC.REASONCODE_ID";
		if ("code".equals(property)) return "RC.CODE";
		if ("inventoryTrigger".equals(property)) return "RC.INVENTORYTRIGGER";
		if ("garmentReason".equals(property)) return "RC.GARMENTREASON";
		if ("linenReason".equals(property)) return "RC.LINENREASON";
		if ("sampleIssue".equals(property)) return "RC.SAMPLEISSUE";
		if ("invoiceCategory".equals(property)) return "RC.INVOICECATEGORY";
		if ("reasonGroup".equals(property)) return "RC.REASONGROUP";
		if ("active".equals(property)) return "RC.ACTIVE";
		// The session language ID is written into the subselect as text, not bound as a parameter.
		if ("description".equals(property)) return getCFsDescriptionSubSelect("RC.REASONCODE_ID", "REASONCODE", String.valueOf(getSession().getCurrentLanguage().getID()));
		throw new IllegalArgumentException("Wrong column property " + property);
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		String sqlWhere = getSQLWhere(sc);
		// Without where conditions, sc is passed as null so that no criteria variables are bound,
		// and the clause becomes just " order by RC.CODE".
		return selectReasonCodes((sqlWhere != null ? "where " + sqlWhere : "") + " order by RC.CODE", sqlWhere != null ? sc : null);
	}

	/**
	 * The reason codes (COLUMNS, with all their descriptions) that the where and order clause selects: the conditions
	 * of sc bound first, then the values.
	 */
	private ArrayList<ReasonCode> selectReasonCodes(String whereAndOrder, SelectionCriteria sc, Object... values) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<ReasonCode> al = new ArrayList<>();
		try {
			// The caller's clause follows the RC alias, so it may refer to any REASONCODE column
			// through RC.
			stmt = con.prepareStatement("select " + COLUMNS + " from REASONCODE RC " + whereAndOrder);
			int index = 1;
			if (sc != null) {
				// The criteria take the first placeholders and index skips past them. With 2 bound
				// conditions, the extra values start at parameter 3.
				doBindVariables(stmt, sc);
				index += sc.getNoOfConditionsUsedToBindVariables();
			}
			for (Object value : values) {
				stmt.setObject(index++, value);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				ReasonCode rc = readReasonCode(rs, new ReasonCode());
				// One description query per row, on the same transaction connection.
				rc.setAllDescriptions(pdDescriptionObject.loadDescriptions(rc.getID()));
				al.add(rc);
			}
		} catch (SQLException e) {
			// SQL errors go to ExceptionHandlerServer.handle. The statement and result set are
			// closed in the finally block either way.
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * The first reason code in the clause's order, or null when none matches. Without an order by,
	 * which of several matches comes first is left to the database.
	 */
	private ReasonCode selectFirst(String whereAndOrder, Object... values) throws ServerArchipelException {
		ArrayList<ReasonCode> al = selectReasonCodes(whereAndOrder, null, values);
		return al.isEmpty() ? null : al.get(0);
	}

	/**
	 * -1 stands for "not found" in the ID lookups below.
	 */
	private static long idOf(ReasonCode rc) {
		return rc == null ? -1 : rc.getID();
	}

	// the reason code marked for the process (the lowest code when several are)
	private ReasonCode getReasonCodeForProcess(String process) throws ServerArchipelException {
		// Ties are broken by the lowest CODE in string order, so "10" comes before "9".
		return selectFirst("where RC.DEFAULTFORPROCESS = ? order by RC.CODE", process);
	}

	/**
	 * The ID, code and description (column 3) of the reason codes that the statement selects; the description in the
	 * language of the ID, or without a language for -1.
	 */
	private ArrayList<ReasonCode> selectCodesAndDescriptions(String sql, long languageID, Object... values) throws ServerArchipelException {
		// The statement must select the ID, code and description as columns 1 to 3. Its values are
		// bound in order from parameter 1.
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<ReasonCode> al = new ArrayList<>();
		try {
			stmt = con.prepareStatement(sql);
			for (int i = 0; i < values.length; i++) {
				stmt.setObject(i + 1, values[i]);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				ReasonCode rc = new ReasonCode(rs.getLong(1));
				rc.setCode(rs.getString(2));
				rc.setDescription(rs.getString(3));
				// The description is kept both as the plain description and as a description
				// object of type 'X'. Its language is null when languageID is -1.
				rc.addDescription(new DescriptionObject('X', languageID == -1 ? null : new Language(languageID), rs.getString(3)));
				al.add(rc);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * Callers bind the web user's and the plant's language IDs as the first two values. The
	 * placeholders of this subselect therefore come before those of the where clause.
	 */
	private static String codeAndDescriptionForWeb() {
		return "select RC.REASONCODE_ID, RC.CODE, " + getCFsDescriptionSubSelectForWeb("RC.REASONCODE_ID", "REASONCODE") + " from REASONCODE RC ";
	}

	/**
	 * The garment reasons (the active ones with activeOnly) in the web user's language, else his plant's; led by an
	 * empty entry with useEmptyRecord.
	 */
	@Override
	public ArrayList<ReasonCode> getGarmReasonCodesForWEB(WebLanguagesDTO language, boolean useEmptyRecord, boolean activeOnly) throws ServerArchipelException {
		ArrayList<ReasonCode> list = new ArrayList<>();
		// A blank entry with ID -1 heads the list, ahead of the reason codes read from the
		// database.
		if (useEmptyRecord) {
			ReasonCode empty = new ReasonCode(-1);
			empty.setCode("");
			empty.setDescription("");
			list.add(empty);
		}
		// languageID -1 here, so the description objects carry no language.
		list.addAll(selectCodesAndDescriptions(codeAndDescriptionForWeb() + "where RC.GARMENTREASON = 'Y' " + (activeOnly ? "and RC.ACTIVE = 'Y' " : "") + "order by RC.CODE",
				-1, language.getWebUserLanguageID(), language.getWebUserPlantLanguageID()));
		return list;
	}

	/**
	 * The reason code of the garments that a delivery note issues to the invoice customer: the one marked for the
	 * customer's issue from delivery notes, else the one of the delivery notes.
	 */
	@Override
	public ReasonCode getReasonCodeForIssueFromDeliveryNote(long invoiceCustomerId) throws ServerArchipelException {
		// Falls back to the delivery note reason code only when no reason code is marked for issue
		// from delivery notes.
		ReasonCode rc = getReasonCodeForProcess(PROCESS_ISSUE_FROM_DELIVERY_NOTE);
		return rc != null ? rc : getReasonCodeForDeliveryNote();
	}

	@Override
	public ReasonCode getReasonCodeForDeliveryNote() throws ServerArchipelException {
		return getReasonCodeForProcess(PROCESS_DELIVERY_NOTE);
	}

	/**
	 * The garment reasons that change the inventory, which a product list line may be set per.
	 */
	@Override
	public ArrayList<ReasonCode> getCollectionForPLPCPerReasonCode() throws ServerArchipelException {
		// Excludes trigger 0, and a NULL trigger fails the <> comparison too.
		return selectReasonCodes("where RC.GARMENTREASON = 'Y' and RC.INVENTORYTRIGGER <> 0 order by RC.CODE", null);
	}

	@Override
	public ArrayList<String> getReasonGroupsForCombo() throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<String> groups = new ArrayList<>();
		try {
			// Each non-null group appears once, in alphabetical order.
			stmt = con.prepareStatement("select distinct RC.REASONGROUP from REASONCODE RC where RC.REASONGROUP is not null order by RC.REASONGROUP");
			rs = stmt.executeQuery();
			while (rs.next()) {
				groups.add(rs.getString(1));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return groups;
	}

	@Override
	public ReasonCode getReasonCodeForCode(String string) throws ServerArchipelException {
		// Matches the code exactly. There is no order clause, so if a code repeats, the database
		// decides which row is returned.
		return selectFirst("where RC.CODE = ?", string);
	}

	@Override
	public ReasonCode getReasonCodeForImportShuttleProcess() throws ServerArchipelException {
		return getReasonCodeForProcess(PROCESS_IMPORT_SHUTTLE);
	}

	@Override
	public long getDefaultReasonForLabeling() throws ServerArchipelException {
		return idOf(getReasonCodeForProcess(PROCESS_LABELING));
	}

	/**
	 * The reason code "999" (move stock, RA tool), for garment transactions that a web service sends without one.
	 */
	@Override
	public long getDefaultReasonForGarment() throws ServerArchipelException {
		// -1 when no reason code has the code "999".
		return idOf(getReasonCodeForCode(CODE_GARMENT_DEFAULT));
	}

	@Override
	public long getDefaultReasonForSDOPush() throws ServerArchipelException {
		return idOf(getReasonCodeForProcess(PROCESS_SDO_PUSH));
	}

	/**
	 * The reason code with the code whose inventory trigger is the read direction's transaction type; else the one
	 * with the code.
	 */
	@Override
	public ReasonCode getReasonCodeForWebService(String reasonCode, int readDirectionTransactionType) throws ServerArchipelException {
		// A match on code and trigger wins. For example, a code that exists only with trigger 2,
		// asked for with trigger 1, misses here and is still returned by the code-only lookup.
		ReasonCode rc = selectFirst("where RC.CODE = ? and RC.INVENTORYTRIGGER = ?", reasonCode, readDirectionTransactionType);
		return rc != null ? rc : getReasonCodeForCode(reasonCode);
	}

	@Override
	public ReasonCode getFixedDeliveryAdjustCircRC() throws ServerArchipelException {
		// "999" is taken only when it is a garment reason; otherwise the result is null.
		return selectFirst("where RC.CODE = ? and RC.GARMENTREASON = 'Y'", CODE_GARMENT_DEFAULT);
	}

	/**
	 * The active garment reasons that move garments, in the web user's language, else his plant's.
	 */
	@Override
	public ArrayList<ReasonCode> getReasonCodesForWebMoveToEmployment(WebLanguagesDTO language) throws ServerArchipelException {
		// Parameters in order: web user language, plant language, then the move trigger for
		// INVENTORYTRIGGER.
		return selectCodesAndDescriptions(codeAndDescriptionForWeb() + "where RC.GARMENTREASON = 'Y' and RC.INVENTORYTRIGGER = ? and RC.ACTIVE = 'Y' order by RC.CODE", -1,
				language.getWebUserLanguageID(), language.getWebUserPlantLanguageID(), TRIGGER_MOVE);
	}

	@Override
	public ReasonCode getFirstReasonCodeForORS() throws ServerArchipelException {
		return getReasonCodeForProcess(PROCESS_ORS);
	}

	@Override
	public ReasonCode getReasonCodeAndDesc(long reasonCodeId) throws ServerArchipelException {
		// The session language is bound to the "?" of the description subselect, and the reason
		// code ID to the where clause.
		long languageID = getSession().getCurrentLanguage().getID();
		ArrayList<ReasonCode> al = selectCodesAndDescriptions("select RC.REASONCODE_ID, RC.CODE, " + getCFsDescriptionSubSelect("RC.REASONCODE_ID", "REASONCODE", "?")
				+ " from REASONCODE RC where RC.REASONCODE_ID = ?", languageID, languageID, reasonCodeId);
		if (al.isEmpty()) {
			return null;
		}
		// The returned object carries only the ID and the description; the code read by the query
		// is not copied.
		ReasonCode rc = new ReasonCode(reasonCodeId);
		rc.setDescription(al.get(0).getDescription());
		return rc;
	}

	@Override
	public ReasonCode getReasonCodeForCancelORPacksForDN(boolean quarantine) throws ServerArchipelException {
		return getReasonCodeForProcess(quarantine ? PROCESS_CANCEL_ORPACKS_QUARANTINE : PROCESS_CANCEL_ORPACKS);
	}

	/**
	 * Unlike the other lookups, it lets SQLException escape to the caller. It reads only the ID
	 * and returns -1 without a "201" row.
	 */
	@Override
	public long getReasonCodeIDForPrintLabels() throws SQLException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement("select REASONCODE_ID from REASONCODE where CODE = ?");
			stmt.setString(1, CODE_PRINT_LABELS);
			rs = stmt.executeQuery();
			return rs.next() ? rs.getLong(1) : -1;
		} finally {
			DbUtils.close(rs, stmt);
		}
	}

	@Override
	public long getReasonCodeIDForStockReplenishment() throws ServerArchipelException {
		return idOf(getReasonCodeForCode(CODE_STOCK_REPLENISHMENT));
	}

	/**
	 * The statement must have SYSTEMUSER_ID and TIMESTAMP as its only parameters, 1 and 2. They
	 * are stamped with the session's user and the current time.
	 */
	private void update(String sql) throws ServerArchipelException {
		PreparedStatement stmt = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(sql);
			stmt.setLong(1, getSysUserID());
			stmt.setTimestamp(2, new Timestamp(System.currentTimeMillis()));
			stmt.executeUpdate();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}

	/**
	 * Turns off every reason code as an adjustment for losses (ADJUSTLOSS), for a customer on standard inventory.
	 */
	@Override
	public void updateReasonsAdjustLossToN() throws ServerArchipelException {
		// Only rows that are still 'Y' change, so the other rows keep their last writer and
		// timestamp.
		update("update REASONCODE set ADJUSTLOSS = 'N', SYSTEMUSER_ID = ?, TIMESTAMP = ? where ADJUSTLOSS = 'Y'");
	}

	/**
	 * Turns off every reason code as an adjustment for returned items (ADJUSTRETURNED), for a customer on standard
	 * inventory.
	 */
	@Override
	public void updateReasonsAdjustReturnedToN() throws ServerArchipelException {
		update("update REASONCODE set ADJUSTRETURNED = 'N', SYSTEMUSER_ID = ?, TIMESTAMP = ? where ADJUSTRETURNED = 'Y'");
	}

	/**
	 * The reason codes exported to the handhelds, described in the session's language (else by their code).
	 */
	@Override
	public List<ReasonCode> getAllReasonCodesForPDA() throws ServerArchipelException {
		long languageID = getSession().getCurrentLanguage().getID();
		// NVL falls back to the code when the reason code has no description in the session
		// language. The language ID is bound to the subselect's placeholder.
		return selectCodesAndDescriptions("select RC.REASONCODE_ID, RC.CODE, NVL(" + getCFsDescriptionSubSelect("RC.REASONCODE_ID", "REASONCODE", "?")
				+ ", RC.CODE) from REASONCODE RC where RC.EXPORTTOHANDHELD = 'Y' order by RC.CODE", languageID, languageID);
	}

	@Override
	public long getReasonCodeIDForStockInventoryTransaction() throws ServerArchipelException {
		return idOf(getReasonCodeForProcess(PROCESS_STOCK_INVENTORY));
	}

	@Override
	public long getReasonCodeIDForDriverSales() throws ServerArchipelException {
		// Math.max turns "not found" (-1) into 0. For example, a marked reason code with ID 57
		// gives 57, and none gives 0.
		return Math.max(idOf(getReasonCodeForProcess(PROCESS_DRIVER_SALES)), 0);
	}

	/**
	 * The first (by code) garment reason that moves garments (move client, adjust rent); -1 without one.
	 */
	@Override
	public long getReasonCodeIDForMoveClientAdjustRent() throws ServerArchipelException {
		// Trigger 3 (move), with the lowest code first.
		return idOf(selectFirst("where RC.GARMENTREASON = 'Y' and RC.INVENTORYTRIGGER = ? order by RC.CODE", TRIGGER_MOVE));
	}

	@Override
	public int getInventoryTrigger(long id) throws ServerArchipelException {
		ReasonCode rc = selectFirst("where RC.REASONCODE_ID = ?", id);
		// An unknown ID gives 0, the same value as a reason code without an inventory effect.
		return rc == null ? 0 : rc.getInventoryTrigger();
	}

	@Override
	public ArrayList<ReasonCode> getBillingAdjustmentReasonCodes() throws ServerArchipelException {
		// Rows with 0 or NULL in INVOICEADJUSTMENT are left out.
		return selectReasonCodes("where RC.INVOICEADJUSTMENT <> 0 order by RC.CODE", null);
	}

	/**
	 * The active garment reasons of the group that the users may choose (no system reasons) for adjustments, losses
	 * and returns.
	 */
	@Override
	public List<ReasonCode> getSelectableGarmentReasonCodesForDlg(String reasonGroup) throws ServerArchipelException {
		// A null reasonGroup matches nothing, since "= NULL" is never true in SQL.
		return selectReasonCodes("where RC.GARMENTREASON = 'Y' and RC.SYSTEMREASON = 'N' and RC.ACTIVE = 'Y' and RC.REASONGROUP = ? order by RC.CODE", null, reasonGroup);
	}

	@Override
	public List<Long> getReasonCodeIDListForNotChargeModification() throws ServerArchipelException {
		List<Long> ids = new ArrayList<>();
		// Unlike getReasonCodeForProcess, this collects every reason code marked for the process,
		// in code order.
		for (ReasonCode rc : selectReasonCodes("where RC.DEFAULTFORPROCESS = ? order by RC.CODE", null, PROCESS_NOT_CHARGE_MODIFICATION)) {
			ids.add(rc.getID());
		}
		return ids;
	}

	/**
	 * The reason codes linked to each of the route transaction types (ROUTETRANSTYPEREASONCODE), by code descending.
	 */
	@Override
	public Map<Long, List<ReasonCode>> getReasonCodesForSpecificRouteTransactionTypes(List<Long> transactionTypeIds) throws ServerArchipelException {
		Map<Long, List<ReasonCode>> map = new LinkedHashMap<>();
		// A null or empty list returns an empty map without a query.
		if (transactionTypeIds == null || transactionTypeIds.isEmpty()) {
			return map;
		}
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// One placeholder per requested type ID. Rows come grouped by type, with codes
			// descending within each type.
			stmt = con.prepareStatement("select RTR.ROUTETRANSACTIONTYPE_ID, RC.REASONCODE_ID from ROUTETRANSTYPEREASONCODE RTR, REASONCODE RC "
					+ "where RTR.REASONCODE_ID = RC.REASONCODE_ID and RTR.ROUTETRANSACTIONTYPE_ID in (" + getParams(transactionTypeIds.size()) + ") "
					+ "order by RTR.ROUTETRANSACTIONTYPE_ID, RC.CODE desc");
			int index = 1;
			for (Long id : transactionTypeIds) {
				stmt.setLong(index++, id);
			}
			rs = stmt.executeQuery();
			// All pairs are read first, and the reason codes are then loaded in one further query
			// by their distinct IDs.
			List<Long[]> links = new ArrayList<>();
			while (rs.next()) {
				links.add(new Long[] { rs.getLong(1), rs.getLong(2) });
			}
			Map<Long, ReasonCode> reasonCodes = getCollectionByReasonCodeIds(distinctSecond(links));
			for (Long[] link : links) {
				// Each type's list keeps the descending code order of the SQL. A reason code
				// linked to several types is the same object in each of their lists.
				map.computeIfAbsent(link[0], k -> new ArrayList<>()).add(reasonCodes.get(link[1]));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return map;
	}

	/**
	 * Distinct reason code IDs in first-seen order. For example, the pairs (1,5), (1,7), (2,5)
	 * give [5, 7].
	 */
	private static List<Long> distinctSecond(List<Long[]> links) {
		List<Long> ids = new ArrayList<>();
		for (Long[] link : links) {
			if (!ids.contains(link[1])) {
				ids.add(link[1]);
			}
		}
		return ids;
	}

	@Override
	public Map<Long, ReasonCode> getCollectionByReasonCodeIds(List<Long> allReasonCodeIds) throws ServerArchipelException {
		Map<Long, ReasonCode> map = new LinkedHashMap<>();
		if (allReasonCodeIds == null || allReasonCodeIds.isEmpty()) {
			return map;
		}
		// The IDs are bound as objects in list order. The map follows code order, and IDs without
		// a row are simply absent.
		for (ReasonCode rc : selectReasonCodes("where RC.REASONCODE_ID in (" + getParams(allReasonCodeIds.size()) + ") order by RC.CODE", null, allReasonCodeIds.toArray())) {
			map.put(rc.getID(), rc);
		}
		return map;
	}

	/**
	 * The garment reasons of the garment scans that adjust the inventory (inventory trigger 6), as the route
	 * transaction types of the garment adjustments take them.
	 */
	@Override
	public List<ReasonCode> getAdjustmentReasonCodes() throws ServerArchipelException {
		// Trigger 6 (garment scan), garment reasons only, by code.
		return selectReasonCodes("where RC.GARMENTREASON = 'Y' and RC.INVENTORYTRIGGER = ? order by RC.CODE", null, TRIGGER_GARMENT_SCAN);
	}
}
