package obvatia.dal.scan;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.garment.Flag;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.scan.InternalValueCalculationProcess;
import obvatia.bl.scan.NonUniqueItem;
import obvatia.bl.scan.RagReason;
import obvatia.bl.scan.ScanProcedures;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.StatementHelper;
import obvatia.dto.scan.RagInBatchSelectionDTO;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for NONUNIQUEITEM rows: the items of a wearer inventory line that carry no ID code of their own,
 * numbered within their inventory (SEQUENCE), with their issue date, the flag set on them (FLAG_ID from FLAGDATE), the
 * date they were last used (USEDONDATE), the replacement work order line that replaces them and their loss charge
 * (CHARGEDFORLOSS, LOSSCHARGEDATE; LOSSCREDITAMOUNT when a charge is taken back). Flags passed as int are automatic flags
 * (AUTOMATICFLAG_ID), turned into their FLAG_ID as PDUniqueItemFlag does. A ragged item becomes a RAGGEDITEM row of its
 * wearer inventory and its row goes.
 */
@Repository
public final class PDNonUniqueItem extends PersistenceDelegate<NonUniqueItem> implements IPDNonUniqueItem {

	// automatic flag (AUTOMATICFLAG_ID) of the items that a replacement replaces, as PDUniqueItemFlag uses it
	private static final long AUTOFLAG_REPLACEMENT = 2;

	/**
	 * read takes these columns by position, and the customer as column 7 right after them.
	 */
	private static final String COLUMNS = "NUI.NONUNIQUEITEM_ID, NUI.WEARERINVENTORY_ID, NUI.ISSUEDATE, NUI.FLAG_ID, NUI.SYSTEMUSER_ID, NUI.TIMESTAMP";
	// the items with their wearer inventory, wearer employment and wearer (whose customer is read as the item's custID)
	private static final String FROM = " from NONUNIQUEITEM NUI left outer join WEARERINVENTORY WI on WI.WEARERINVENTORY_ID = NUI.WEARERINVENTORY_ID"
			+ " left outer join WEAREREMPLOYMENT WE on WE.WEAREREMPLOYMENT_ID = WI.WEAREREMPLOYMENT_ID left outer join WEARER W on W.WEARER_ID = WE.WEARER_ID";
	/**
	 * This starts with a comma, so it must follow COLUMNS directly in a select list. It makes
	 * W.CUSTOMER_ID column 7.
	 */
	private static final String FROM_ITEMS = ", W.CUSTOMER_ID" + FROM;
	/**
	 * Takes one placeholder, the AUTOMATICFLAG_ID. When no AUTOMATICFLAG row matches, it yields
	 * null; where it is wrapped in nvl, FLAG_ID then stays as it was.
	 */
	private static final String FLAG_OF_AUTOMATICFLAG = "(select AF.FLAG_ID from AUTOMATICFLAG AF where AF.AUTOMATICFLAG_ID = ?)";

	public PDNonUniqueItem() {
		// SEQUENCE and FLAGDATE are set only here and by the methods below. STORE leaves them,
		// USEDONDATE, the replacement line and the loss columns untouched.
		CREATE = "insert into NONUNIQUEITEM (NONUNIQUEITEM_ID, WEARERINVENTORY_ID, SEQUENCE, ISSUEDATE, FLAG_ID, FLAGDATE, SYSTEMUSER_ID, TIMESTAMP) values ("
				+ getParams(8) + ")";
		LOAD = "select " + COLUMNS + FROM_ITEMS + " where NUI.NONUNIQUEITEM_ID = ?";
		STORE = "update NONUNIQUEITEM set WEARERINVENTORY_ID = ?, ISSUEDATE = ?, FLAG_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where NONUNIQUEITEM_ID = ?";
		REMOVE = "delete from NONUNIQUEITEM where NONUNIQUEITEM_ID = ?";
	}

	@Override
	public String getDBColumnByProperty(String property) {
		if ("id".equals(property)) return "NUI.NONUNIQUEITEM_ID";
		if ("wearerInventory".equals(property)) return "NUI.WEARERINVENTORY_ID";
		if ("issueDate".equals(property)) return "NUI.ISSUEDATE";
		if ("flag".equals(property)) return "NUI.FLAG_ID";
		if ("customer".equals(property) || "custID".equals(property)) return "W.CUSTOMER_ID";
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	/**
	 * A new item takes the next sequence of its wearer inventory; a flag set on it counts from today.
	 */
	@Override
	public long create(PreparedStatement stmt, NonUniqueItem item, long sysUserID) throws Exception {
		long id = getTableNextID(Transaction.getConnection(), "NONUNIQUEITEM");
		item.setID(id);
		long wearerInventoryID = item.getWearerInventory().getID();
		// The sequence follows the highest one in use, so gaps are not refilled: with items at 1,
		// 2 and 5, the new item gets 6. A null flag gives a null FLAGDATE as well.
		bind(stmt, id, wearerInventoryID, getMaxSequenceForWearerInventory(wearerInventoryID) + 1, item.getIssueDate(),
				item.getFlag() == null ? null : item.getFlag().getID(), item.getFlag() == null ? null : today(), sysUserID, StatementHelper.now());
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, NonUniqueItem item, long sysUserID) throws Exception {
		bind(stmt, item.getWearerInventory().getID(), item.getIssueDate(), item.getFlag() == null ? null : item.getFlag().getID(), sysUserID, StatementHelper.now(), item.getID());
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	@Override
	public void loadInfo(PreparedStatement stmt, NonUniqueItem item) throws Exception {
		// LOAD reads through FROM_ITEMS, so the row carries the customer that read expects in
		// column 7.
		ResultSet rs = null;
		try {
			stmt.setLong(1, item.getID());
			rs = stmt.executeQuery();
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			read(rs, item);
		} finally {
			DbUtils.close(rs);
		}
	}

	// reads COLUMNS and the customer of FROM_ITEMS, in their order, into the item
	private static NonUniqueItem read(ResultSet rs, NonUniqueItem item) throws SQLException {
		item.setID(rs.getLong(1));
		long wearerInventoryID = rs.getLong(2);
		// wasNull must follow the getLong it checks. A NULL foreign key becomes a null reference,
		// not an object with ID 0.
		item.setWearerInventory(rs.wasNull() ? null : new WearerInventory(wearerInventoryID));
		item.setIssueDate(rs.getDate(3));
		long flagID = rs.getLong(4);
		item.setFlag(rs.wasNull() ? null : new Flag(flagID));
		item.setSystemUserID(rs.getLong(5));
		item.setTimestamp(rs.getTimestamp(6));
		// getLong gives 0 for NULL, so an item with no wearer chain gets custID 0.
		item.setCustID(rs.getLong(7));
		return item;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		return loadItems("", sc);
	}

	// the items of the condition (" and ...", its parameters given) and of the criteria, ordered by wearer inventory and sequence
	private ArrayList<NonUniqueItem> loadItems(String condition, SelectionCriteria sc, Object... params) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<NonUniqueItem> al = new ArrayList<NonUniqueItem>();
		try {
			String sqlWhere = sc == null ? null : getSQLWhere(sc);
			// "where 1 = 1" lets the condition and the criteria each append with " and". The fixed
			// order makes the first item of a list the one with the lowest sequence.
			stmt = Transaction.getConnection().prepareStatement("select " + COLUMNS + FROM_ITEMS + " where 1 = 1" + condition
					+ (sqlWhere != null ? " and " + sqlWhere : "") + " order by NUI.WEARERINVENTORY_ID, NUI.SEQUENCE, NUI.NONUNIQUEITEM_ID");
			// The condition's parameters bind first and the criteria's after them. With two
			// condition parameters, the criteria start at 3.
			bind(stmt, params);
			if (sqlWhere != null) {
				doBindVariables(params.length + 1, stmt, sc);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(read(rs, new NonUniqueItem()));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	// ---------------------------------------------------------------- sequences

	/**
	 * The item of the wearer inventory with the sequence was used on the date (USEDONDATE).
	 */
	@Override
	public void updateFlag(long p_wearerInventoryID, long p_sequence, Date p_usedOnDate) throws ServerArchipelException {
		// Only items holding that sequence match; items without a SEQUENCE are never touched here.
		execute("update NONUNIQUEITEM set USEDONDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where WEARERINVENTORY_ID = ? and SEQUENCE = ?", p_usedOnDate,
				getSysUserID(), StatementHelper.now(), p_wearerInventoryID, p_sequence);
	}

	/**
	 * The sequences (Integers) from 1 to the wearer inventory's maximum inventory that none of its items holds.
	 */
	@Override
	public ArrayList getAvailableSequencesWI(long p_wearerInventoryID) throws ServerArchipelException {
		// With no wearer inventory row, the maximum is 0 and the list is empty. Example: maximum
		// 4, used [1, 3] gives [2, 4].
		long maxInventory = selectLong(0, "select MAXINVENTORY from WEARERINVENTORY where WEARERINVENTORY_ID = ?", p_wearerInventoryID);
		ArrayList<Integer> used = getUsedSequencesWI(p_wearerInventoryID);
		ArrayList<Integer> available = new ArrayList<Integer>();
		for (int sequence = 1; sequence <= maxInventory; sequence++) {
			if (!used.contains(Integer.valueOf(sequence))) {
				available.add(Integer.valueOf(sequence));
			}
		}
		return available;
	}

	/** The sequences (Integers) that the items of the wearer inventory hold, in order. */
	@Override
	public ArrayList<Integer> getUsedSequencesWI(long p_wearerInventoryID) throws ServerArchipelException {
		ArrayList<Integer> used = new ArrayList<Integer>();
		for (Long sequence : selectLongs("select SEQUENCE from NONUNIQUEITEM where WEARERINVENTORY_ID = ? and SEQUENCE is not null order by SEQUENCE",
				p_wearerInventoryID)) {
			used.add(Integer.valueOf(sequence.intValue()));
		}
		return used;
	}

	/** The highest sequence of the items of the wearer inventory, 0 when it has none. */
	@Override
	public int getMaxSequenceForWearerInventory(long wearerInventoryId) throws ServerArchipelException {
		// nvl and the default both give 0 for an inventory without items, so the first new item
		// gets sequence 1.
		return (int) selectLong(0, "select nvl(max(SEQUENCE), 0) from NONUNIQUEITEM where WEARERINVENTORY_ID = ?", wearerInventoryId);
	}

	// ---------------------------------------------------------------- flags

	/**
	 * Marks at most the quantity of items of the wearer inventory that the work order line replaces (the given one,
	 * else the line's old wearer inventory) that are not replaced yet: they are linked to the line
	 * (REPLACEMENTWORKORDERLINE_ID) and get the replacement flag from today. As IssueWorkordersInBatchProcessing calls it
	 * (line, -1, the quantity that unique items did not cover), like PDUniqueItemFlag.updateUniqueItemFlagWhenReplaced.
	 * Returns the number of items marked.
	 */
	@Override
	public int updateNonUniqueItemFlagWhenReplaced(long workOrderLineID, long oldWearerInventoryID, int quantity) throws ServerArchipelException {
		return updateNonUniqueItemFlagWhenReplaced(Transaction.getConnection(), workOrderLineID, oldWearerInventoryID, quantity);
	}

	/** As the form without a connection, on the caller's connection. */
	@Override
	public int updateNonUniqueItemFlagWhenReplaced(Connection connection, long workOrderLineID, long oldWearerInventoryID, int quantity)
			throws ServerArchipelException {
		// A positive old wearer inventory is used as given. Otherwise the line's
		// OLDWEARERINVENTORY_ID is read, and a missing line or a null column gives -1.
		long replacedInventoryID = oldWearerInventoryID > 0 ? oldWearerInventoryID
				: selectLong(connection, -1, "select OLDWEARERINVENTORY_ID from WORKORDERLINE where WORKORDERLINE_ID = ?", workOrderLineID);
		// With no inventory to replace, nothing is marked and 0 is returned.
		if (replacedInventoryID <= 0) {
			return 0;
		}
		// Items already linked to a replacement line are left out, so a repeated call does not
		// mark them again. The lowest sequences go first.
		List<Long> itemIDs = selectLongs(connection, "select NONUNIQUEITEM_ID from NONUNIQUEITEM where WEARERINVENTORY_ID = ? and REPLACEMENTWORKORDERLINE_ID is null"
				+ " order by SEQUENCE, NONUNIQUEITEM_ID", replacedInventoryID);
		// A zero or negative quantity marks nothing. Example: five unlinked items and quantity 3
		// mark the three lowest sequences.
		if (itemIDs.size() > quantity) {
			itemIDs = itemIDs.subList(0, Math.max(0, quantity));
		}
		for (Long itemID : itemIDs) {
			execute(connection, "update NONUNIQUEITEM set REPLACEMENTWORKORDERLINE_ID = ?, FLAG_ID = nvl(" + FLAG_OF_AUTOMATICFLAG + ", FLAG_ID), FLAGDATE = ?,"
					+ " SYSTEMUSER_ID = ?, TIMESTAMP = ? where NONUNIQUEITEM_ID = ?", workOrderLineID, AUTOFLAG_REPLACEMENT, today(), getSysUserID(), StatementHelper.now(), itemID);
		}
		// This counts the items chosen, each updated by its own statement.
		return itemIDs.size();
	}

	/**
	 * The item of the wearer inventory gets the flag of the automatic flag from today (a substitute is active). Returns
	 * the number of items flagged.
	 */
	@Override
	public int activateNonUniqueItemFlagForSubstitute(long wearerInventoryId, long nonUniqueItemId, int intFlag) throws ServerArchipelException {
		// The item must still belong to the wearer inventory, else 0 is returned. Without nvl, an
		// unknown automatic flag sets FLAG_ID to null while FLAGDATE is still set.
		return execute("update NONUNIQUEITEM set FLAG_ID = " + FLAG_OF_AUTOMATICFLAG + ", FLAGDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ?"
				+ " where NONUNIQUEITEM_ID = ? and WEARERINVENTORY_ID = ?", intFlag, today(), getSysUserID(), StatementHelper.now(), nonUniqueItemId, wearerInventoryId);
	}

	/** The item gets the flag of the automatic flag from today. Returns the number of items flagged. */
	@Override
	public int updateNonUniqueItemFlagWhenSubstitute(long nonUniqueItemId, int intFlag) throws ServerArchipelException {
		return setAutomaticFlag(nonUniqueItemId, intFlag);
	}

	/** The item (that an inventory decrease takes out) gets the flag of the automatic flag from today. */
	@Override
	public void updateNonUniqueItemDecreaseFlag(long oldNonUniqueId, int intFlag) throws ServerArchipelException {
		setAutomaticFlag(oldNonUniqueId, intFlag);
	}

	private int setAutomaticFlag(long nonUniqueItemId, long automaticFlagID) throws ServerArchipelException {
		return execute("update NONUNIQUEITEM set FLAG_ID = " + FLAG_OF_AUTOMATICFLAG + ", FLAGDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where NONUNIQUEITEM_ID = ?",
				automaticFlagID, today(), getSysUserID(), StatementHelper.now(), nonUniqueItemId);
	}

	/** Whether an item of the wearer inventory carries the flag of the automatic flag. */
	@Override
	public boolean existsAutomaticFlagForNonUnique(int flag, long wearerInventoryId) throws ServerArchipelException {
		// Parameters go in placeholder order: the inventory, then the automatic flag.
		return selectLong(0, "select count(1) from NONUNIQUEITEM where WEARERINVENTORY_ID = ? and FLAG_ID = " + FLAG_OF_AUTOMATICFLAG, wearerInventoryId, flag) > 0;
	}

	/**
	 * The item moves from the old wearer inventory to the new one, used on the date; with
	 * makeCogReplacementOnIncreasedInventory it gets the replacement flag from that date.  hasRoundingTolerance changes nothing that a table holds.
	 */
	@Override
	public void updateNonUniqueItemFlagWhenUpdWearerInv(long oldWearerInventoryId, long nonUniqueItemId, Date usedOnDate, long newWearerInventoryId,
			boolean hasRoundingTolerance, boolean makeCogReplacementOnIncreasedInventory) throws ServerArchipelException {
		// The move matches only while the item is in the old inventory.
		execute("update NONUNIQUEITEM set WEARERINVENTORY_ID = ?, USEDONDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where NONUNIQUEITEM_ID = ? and WEARERINVENTORY_ID = ?",
				newWearerInventoryId, usedOnDate, getSysUserID(), StatementHelper.now(), nonUniqueItemId, oldWearerInventoryId);
		if (makeCogReplacementOnIncreasedInventory) {
			// This update goes by item ID alone, so it applies even when the move above matched no
			// row. The flag date is the used-on date, today when that is null.
			execute("update NONUNIQUEITEM set FLAG_ID = nvl(" + FLAG_OF_AUTOMATICFLAG + ", FLAG_ID), FLAGDATE = ? where NONUNIQUEITEM_ID = ?", AUTOFLAG_REPLACEMENT,
					usedOnDate == null ? today() : usedOnDate, nonUniqueItemId);
		}
	}

	/** The item gets the flag (a FLAG_ID; none when not positive) and belongs to the wearer inventory. */
	@Override
	public void updateNonUniqueItemWhenFlagOrWearerInventoryWasChanged(long nonUniqueItemId, long flag, long wearerInventoryId) throws ServerArchipelException {
		// A flag of 0 or less clears both FLAG_ID and FLAGDATE.
		execute("update NONUNIQUEITEM set FLAG_ID = ?, FLAGDATE = ?, WEARERINVENTORY_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where NONUNIQUEITEM_ID = ?",
				flag > 0 ? flag : null, flag > 0 ? today() : null, wearerInventoryId, getSysUserID(), StatementHelper.now(), nonUniqueItemId);
	}

	/**
	 * The items become customer owned: they move to the next wearer inventory, flagged from the due date.
	 */
	@Override
	public void updateNonUniqueItemFlagWhenMakeCOG(List<Long> nonUniqueItemsList, long nextWearerInventoryId, Date dueDate) throws ServerArchipelException {
		for (Long itemID : nonUniqueItemsList) {
			// FLAG_ID is left as it is; only its date moves to the due date. A null list throws
			// NullPointerException.
			execute("update NONUNIQUEITEM set WEARERINVENTORY_ID = ?, CUSTOMEROWNED = 'Y', FLAGDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where NONUNIQUEITEM_ID = ?",
					nextWearerInventoryId, dueDate, getSysUserID(), StatementHelper.now(), itemID);
		}
	}

	/**
	 * For each wearer inventory (by ID): the number of its items with the replacement flag and the number without, of
	 * the customer's wearers.
	 */
	@Override
	public Map<Long, ArrayList<Integer>> getNoOfNonUniqueItemForReplacementFlag(List<WearerInventory> wearerInventoriesList, long customerId)
			throws ServerArchipelException {
		// The map keeps the order of the list; an inventory listed twice keeps its last counts.
		// Each value is [with the replacement flag, without it].
		Map<Long, ArrayList<Integer>> counts = new LinkedHashMap<Long, ArrayList<Integer>>();
		for (WearerInventory wearerInventory : wearerInventoriesList) {
			String from = FROM + " where NUI.WEARERINVENTORY_ID = ? and W.CUSTOMER_ID = ?";
			ArrayList<Integer> count = new ArrayList<Integer>();
			count.add(Integer.valueOf((int) selectLong(0, "select count(1)" + from + " and NUI.FLAG_ID = " + FLAG_OF_AUTOMATICFLAG, wearerInventory.getID(), customerId,
					AUTOFLAG_REPLACEMENT)));
			// nvl(..., -1) keeps flagged items in this count when the automatic flag has no row,
			// since "FLAG_ID <> null" is never true.
			count.add(Integer.valueOf((int) selectLong(0, "select count(1)" + from + " and (NUI.FLAG_ID is null or NUI.FLAG_ID <> nvl(" + FLAG_OF_AUTOMATICFLAG + ", -1))",
					wearerInventory.getID(), customerId, AUTOFLAG_REPLACEMENT)));
			counts.put(Long.valueOf(wearerInventory.getID()), count);
		}
		return counts;
	}

	/** The work order of the replacement work order line that replaces the item, -1 when none. */
	@Override
	public long getReplacementWorkOrder(long nonUniqueId) throws ServerArchipelException {
		// -1 when the item is not replaced or the line is gone.
		return selectLong(-1, "select WOL.WORKORDER_ID from NONUNIQUEITEM NUI, WORKORDERLINE WOL where NUI.NONUNIQUEITEM_ID = ?"
				+ " and WOL.WORKORDERLINE_ID = NUI.REPLACEMENTWORKORDERLINE_ID", nonUniqueId);
	}

	// ---------------------------------------------------------------- items of a wearer inventory

	/** The items of the wearer inventory that carry a flag (the ones that a make-buy-your-own order takes). */
	@Override
	public List<NonUniqueItem> getAllNonUniqueItemsPerWearerInvForMBYO(long wearerInventoryId) throws ServerArchipelException {
		return loadItems(" and NUI.WEARERINVENTORY_ID = ? and NUI.FLAG_ID is not null", null, wearerInventoryId);
	}

	/** The items of the wearer inventory with the flag of the automatic flag; all of them when the flag is not positive. */
	@Override
	public List<NonUniqueItem> getAllNonUniqueItemsPerWearerInv(long wearerInventoryId, int flag) throws ServerArchipelException {
		// The flag is an AUTOMATICFLAG_ID, not a FLAG_ID.
		if (flag <= 0) {
			return loadItems(" and NUI.WEARERINVENTORY_ID = ?", null, wearerInventoryId);
		}
		return loadItems(" and NUI.WEARERINVENTORY_ID = ? and NUI.FLAG_ID = " + FLAG_OF_AUTOMATICFLAG, null, wearerInventoryId, flag);
	}

	/** The items of the wearer inventory that move with it: those neither replaced nor charged for loss. */
	@Override
	public List<NonUniqueItem> getAllNonUniqueItemsPerWearerInvForMoveWearerInventory(long wearerInventoryId) throws ServerArchipelException {
		// A null CHARGEDFORLOSS counts as not charged.
		return loadItems(" and NUI.WEARERINVENTORY_ID = ? and NUI.REPLACEMENTWORKORDERLINE_ID is null and nvl(NUI.CHARGEDFORLOSS, 'N') = 'N'", null, wearerInventoryId);
	}

	/** The first item of the wearer inventory (lowest sequence), null when it has none. */
	@Override
	public NonUniqueItem selectOneNonUniqueItemForWearerInventory(long wearerInventoryId) throws ServerArchipelException {
		List<NonUniqueItem> items = loadItems(" and NUI.WEARERINVENTORY_ID = ?", null, wearerInventoryId);
		return items.isEmpty() ? null : items.get(0);
	}

	/** The first item of the wearer inventory (lowest sequence) with its flag (-1 when none); empty when it has none. */
	@Override
	public Map<Long, Long> getOneNonUniqueItemForWearerInventory(long wearerInventoryId) throws ServerArchipelException {
		Map<Long, Long> item = new HashMap<Long, Long>();
		NonUniqueItem first = selectOneNonUniqueItemForWearerInventory(wearerInventoryId);
		if (first != null) {
			item.put(Long.valueOf(first.getID()), Long.valueOf(first.getFlag() == null ? -1 : first.getFlag().getID()));
		}
		return item;
	}

	/** The number of flagged items of the wearer inventory. */
	@Override
	public int getNumberOfFlaggedNonUniques(long wearerInventoryID) throws ServerArchipelException {
		return (int) selectLong(0, "select count(1) from NONUNIQUEITEM where WEARERINVENTORY_ID = ? and FLAG_ID is not null", wearerInventoryID);
	}

	/** The number of the listed items of the customer's wearers that were flagged on or before the invoice date. */
	@Override
	public int getNoOfNonUniqueItemsFlagged(List<Long> nonUniqueItems, long customerId, Date invoiceDate) throws ServerArchipelException {
		// An empty list returns 0 without a query, since an empty in list is not valid SQL.
		if (nonUniqueItems == null || nonUniqueItems.isEmpty()) {
			return 0;
		}
		// The item IDs bind first, in list order, for the placeholders of the in condition, then
		// the customer and the invoice date.
		List<Object> params = new ArrayList<Object>(nonUniqueItems);
		params.add(Long.valueOf(customerId));
		params.add(invoiceDate);
		return (int) selectLong(0, "select count(1)" + FROM + " where "
				+ prepareConditionsForSqlInSplitted("NUI.NONUNIQUEITEM_ID", nonUniqueItems.size()) + " and W.CUSTOMER_ID = ? and NUI.FLAG_ID is not null and NUI.FLAGDATE <= ?",
				params.toArray());
	}

	// ---------------------------------------------------------------- ragging

	/** The items that the criteria select for ragging. */
	@Override
	public ArrayList getNonUniqueItemsToRag(SelectionCriteria sc) throws ServerArchipelException {
		return loadItems("", sc);
	}

	/** The number of flagged items of the wearers of the customers of the session's business unit, that a rag in batch takes. */
	@Override
	public int getCountOfNonUniqueItemsToRag(RagInBatchSelectionDTO selection) throws ServerArchipelException {
		return (int) selectLong(0, "select count(1)" + FROM + " join CUSTOMER C on C.CUSTOMER_ID = W.CUSTOMER_ID"
				+ " where C.DEFAULTBUSINESSUNIT_ID = ? and NUI.FLAG_ID is not null", getSession().getCurrentBusinessUnit().getID());
	}

	/**
	 * Rags the items of the wearer inventories with the reasons on the date (today when null). With ragOnlyFlagged only
	 * flagged items are ragged, with updateWearerInventory the circulating inventory of each wearer inventory goes down by
	 * the items ragged.
	 */
	@Override
	public void ragInBatch(List<Long> wearerInventoryIDs, ReasonCode reasonCode, RagReason ragReason, boolean ragOnlyFlagged, Date ragDate,
			boolean updateWearerInventory) throws ServerArchipelException {
		for (Long wearerInventoryID : wearerInventoryIDs) {
			// Items go in sequence order, so a failure part way leaves the lowest sequences
			// ragged.
			List<Long> itemIDs = selectLongs("select NONUNIQUEITEM_ID from NONUNIQUEITEM where WEARERINVENTORY_ID = ?" + (ragOnlyFlagged ? " and FLAG_ID is not null" : "")
					+ " order by SEQUENCE, NONUNIQUEITEM_ID", wearerInventoryID);
			int ragged = ragItems(itemIDs, reasonCode, ragReason, ragDate);
			if (updateWearerInventory && ragged > 0) {
				// greatest keeps the circulating inventory at 0 or above, and a null counts as 0:
				// 3 less 5 ragged gives 0.
				execute("update WEARERINVENTORY set CIRCINVENTORY = greatest(nvl(CIRCINVENTORY, 0) - ?, 0), SYSTEMUSER_ID = ?, TIMESTAMP = ? where WEARERINVENTORY_ID = ?",
						ragged, getSysUserID(), StatementHelper.now(), wearerInventoryID);
			}
		}
	}

	@Override
	public void ragInBatch(List<Long> wearerInventoryIDs, ReasonCode reasonCode, RagReason ragReason) throws ServerArchipelException {
		ragInBatch(wearerInventoryIDs, reasonCode, ragReason, false, null, false);
	}

	/** Rags the items of the wearer inventory today; the number ragged. */
	@Override
	public int ragInBatch(WearerInventory wearerInventory, ReasonCode reasonCode, RagReason ragReason, ScanProcedures scanProcedure) throws ServerArchipelException {
		return ragItems(selectLongs("select NONUNIQUEITEM_ID from NONUNIQUEITEM where WEARERINVENTORY_ID = ? order by SEQUENCE, NONUNIQUEITEM_ID", wearerInventory.getID()),
				reasonCode, ragReason, null);
	}

	/** Rags today the flagged items of the wearer inventories that the lines of the work order replace. */
	@Override
	public void ragInBatchForMBYO(ReasonCode reasonCode, RagReason ragReason, long orderId) throws ServerArchipelException {
		ragItems(selectLongs("select NUI.NONUNIQUEITEM_ID from NONUNIQUEITEM NUI where NUI.FLAG_ID is not null and NUI.WEARERINVENTORY_ID in"
				+ " (select WOL.OLDWEARERINVENTORY_ID from WORKORDERLINE WOL where WOL.WORKORDER_ID = ?) order by NUI.NONUNIQUEITEM_ID", orderId), reasonCode, ragReason, null);
	}

	/**
	 * Each item becomes a RAGGEDITEM row (under a RAGGEDITEM ID, with its wearer inventory's product, size, finishing
	 * method and wearer employment) with the reasons and date, and its row goes. Returns the number ragged.
	 */
	private int ragItems(List<Long> itemIDs, ReasonCode reasonCode, RagReason ragReason, Date ragDate) throws ServerArchipelException {
		int ragged = 0;
		for (Long itemID : itemIDs) {
			long raggedItemID;
			try {
				// If handling the error returns, the items ragged so far are counted and the rest
				// stay.
				raggedItemID = getTableNextID("RAGGEDITEM");
			} catch (SQLException e) {
				ExceptionHandlerServer.handle(e);
				return ragged;
			}
			// The insert copies from the item joined to its wearer inventory. It adds no row when
			// the item is gone or has no wearer inventory; the item then stays and is not counted.
			// POOLITEM is 0.
			int rows = execute("insert into RAGGEDITEM (RAGGEDITEM_ID, PRODUCT_LINK_ID, SIZEDEFINITION_LINK_ID, FINISHINGMETHOD_ID, WEAREREMPLOYMENT_LINK_ID, POOLITEM,"
					+ " WEARERINVENTORY_ID, RAGDATE, REASONCODE_ID, RAGREASON_ID, SYSTEMUSER_ID, TIMESTAMP) select ?, WI.PRODUCT_ID, WI.SIZEDEFINITION_ID,"
					+ " WI.FINISHINGMETHOD_ID, WI.WEAREREMPLOYMENT_ID, 0, WI.WEARERINVENTORY_ID, ?, ?, ?, ?, ? from NONUNIQUEITEM NUI, WEARERINVENTORY WI"
					+ " where NUI.NONUNIQUEITEM_ID = ? and WI.WEARERINVENTORY_ID = NUI.WEARERINVENTORY_ID", raggedItemID, ragDate == null ? today() : ragDate,
					reasonCode == null ? null : reasonCode.getID(), ragReason == null ? null : ragReason.getID(), getSysUserID(), StatementHelper.now(), itemID);
			if (rows > 0) {
				// The delete follows a successful insert, so an item never goes without its
				// RAGGEDITEM row.
				execute("delete from NONUNIQUEITEM where NONUNIQUEITEM_ID = ?", itemID);
				ragged++;
			}
		}
		return ragged;
	}

	// ---------------------------------------------------------------- loss charges

	/**
	 * The items of the wearer inventory not charged for loss yet are charged today.
	 */
	@Override
	public void updateNonUniqueItemChargedForLossStatus(long wearerInventoryID) throws ServerArchipelException {
		// Items already charged keep their earlier LOSSCHARGEDATE.
		execute("update NONUNIQUEITEM set CHARGEDFORLOSS = 'Y', LOSSCHARGEDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where WEARERINVENTORY_ID = ?"
				+ " and nvl(CHARGEDFORLOSS, 'N') = 'N'", today(), getSysUserID(), StatementHelper.now(), wearerInventoryID);
	}

	/** The flagged items (flagged on or before the invoice date) of the wearer inventory not charged for loss yet are charged on the invoice date. */
	@Override
	public void updateFlaggedNonUniqueItemChargedForLossStatus(long wearerInventoryId, Date invoiceDate) throws ServerArchipelException {
		execute("update NONUNIQUEITEM set CHARGEDFORLOSS = 'Y', LOSSCHARGEDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where WEARERINVENTORY_ID = ?"
				+ " and nvl(CHARGEDFORLOSS, 'N') = 'N' and FLAG_ID is not null and FLAGDATE <= ?", invoiceDate, getSysUserID(), StatementHelper.now(), wearerInventoryId, invoiceDate);
	}

	/**
	 * The items (NonUniqueItems or their IDs) and every item of the wearer inventories (WearerInventories or their IDs)
	 * are charged for loss on the invoice date.
	 */
	@Override
	public void updateChargedForLoss(List nonNonUniqueItems, List wearerInventoryList, Date invoiceDate) throws ServerArchipelException {
		chargeItems(nonNonUniqueItems, invoiceDate);
		if (wearerInventoryList != null) {
			for (Object wearerInventory : wearerInventoryList) {
				execute("update NONUNIQUEITEM set CHARGEDFORLOSS = 'Y', LOSSCHARGEDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where WEARERINVENTORY_ID = ?"
						+ " and nvl(CHARGEDFORLOSS, 'N') = 'N'", invoiceDate, getSysUserID(), StatementHelper.now(), idOf(wearerInventory));
			}
		}
	}

	/** The items (NonUniqueItems or their IDs) that an inventory decrease takes out are charged for loss on the invoice date. */
	@Override
	public void updateChargedForLossDecreaseInv(List nonNonUniqueItems, Date invoiceDate) throws ServerArchipelException {
		chargeItems(nonNonUniqueItems, invoiceDate);
	}

	private void chargeItems(List items, Date chargeDate) throws ServerArchipelException {
		if (items == null) {
			return;
		}
		for (Object item : items) {
			// Unlike the per-inventory charges, this has no charged filter: items already charged
			// are charged again and take the new date.
			execute("update NONUNIQUEITEM set CHARGEDFORLOSS = 'Y', LOSSCHARGEDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where NONUNIQUEITEM_ID = ?", chargeDate,
					getSysUserID(), StatementHelper.now(), idOf(item));
		}
	}

	// the ID of a business object, or the number itself
	private static long idOf(Object element) {
		// Any other element throws ClassCastException, and a null element throws
		// NullPointerException.
		return element instanceof PersistentObject ? ((PersistentObject) element).getID() : ((Number) element).longValue();
	}

	/** The loss charge of the items of the wearer inventories is taken back, the amount credited kept (LOSSCREDITAMOUNT). */
	@Override
	public void updateChargedForLossToNo(List<WearerInventory> wearerInventoriesList, double amount) throws ServerArchipelException {
		for (WearerInventory wearerInventory : wearerInventoriesList) {
			// Only items charged 'Y' are reset; each one keeps the same amount.
			execute("update NONUNIQUEITEM set CHARGEDFORLOSS = 'N', LOSSCREDITAMOUNT = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where WEARERINVENTORY_ID = ?"
					+ " and CHARGEDFORLOSS = 'Y'", amount, getSysUserID(), StatementHelper.now(), wearerInventory.getID());
		}
	}

	/**
	 * As updateChargedForLossToNo, for the items of the wearer inventories charged on the invoice date that carry the flag
	 * of the automatic flag (a replacement or an inventory decrease), crediting the percentage.
	 */
	@Override
	public void updateChargedForLossToNoForReplacementOrDecrease(List<WearerInventory> wearerInventories, double percentageValue, Date invoiceDate, int automatic)
			throws ServerArchipelException {
		for (WearerInventory wearerInventory : wearerInventories) {
			// LOSSCHARGEDATE must equal the invoice date, and the flag is given as an
			// AUTOMATICFLAG_ID.
			execute("update NONUNIQUEITEM set CHARGEDFORLOSS = 'N', LOSSCREDITAMOUNT = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where WEARERINVENTORY_ID = ?"
					+ " and CHARGEDFORLOSS = 'Y' and LOSSCHARGEDATE = ? and FLAG_ID = " + FLAG_OF_AUTOMATICFLAG, percentageValue, getSysUserID(), StatementHelper.now(),
					wearerInventory.getID(), invoiceDate, automatic);
		}
	}

	/** The loss charge of the items of the invoice's customer charged on the invoice date is taken back (the customer is not charged for lost garments). */
	@Override
	public void updateNonUniqueChargedForLossWhenCustomerIsGarmentNotChargeLoss(InvoiceHeader invoiceHeader) throws ServerArchipelException {
		// LOSSCREDITAMOUNT is not changed here.
		execute("update NONUNIQUEITEM set CHARGEDFORLOSS = 'N', SYSTEMUSER_ID = ?, TIMESTAMP = ? where CHARGEDFORLOSS = 'Y' and LOSSCHARGEDATE = ? and WEARERINVENTORY_ID in"
				+ " (select WI.WEARERINVENTORY_ID from WEARERINVENTORY WI, WEAREREMPLOYMENT WE, WEARER W where WE.WEAREREMPLOYMENT_ID = WI.WEAREREMPLOYMENT_ID"
				+ " and W.WEARER_ID = WE.WEARER_ID and W.CUSTOMER_ID = ?)", getSysUserID(), StatementHelper.now(), invoiceHeader.getInvoiceDate(), invoiceHeader.getCustomer().getID());
	}

	/** The items of the customer's wearers charged for loss on the invoice date lose their flag (the flag is invoiced). */
	@Override
	public void updateNonUniqueItemFlagForCustomerID(long customerId, Date invoiceDate) throws ServerArchipelException {
		// CHARGEDFORLOSS stays 'Y'; only the flag and its date are cleared.
		execute("update NONUNIQUEITEM set FLAG_ID = null, FLAGDATE = null, SYSTEMUSER_ID = ?, TIMESTAMP = ? where CHARGEDFORLOSS = 'Y' and LOSSCHARGEDATE = ?"
				+ " and WEARERINVENTORY_ID in (select WI.WEARERINVENTORY_ID from WEARERINVENTORY WI, WEAREREMPLOYMENT WE, WEARER W"
				+ " where WE.WEAREREMPLOYMENT_ID = WI.WEAREREMPLOYMENT_ID and W.WEARER_ID = WE.WEARER_ID and W.CUSTOMER_ID = ?)", getSysUserID(), StatementHelper.now(), invoiceDate,
				customerId);
	}

	// ---------------------------------------------------------------- internal value

	/**
	 * Hands each item of the wearers of the customers of the plant's business units (InternalValueCalculationProcess
	 * passes the plant) to the process: the item with its customer (custID), issue date and wearer inventory (product,
	 * size and finishing method with their codes, wearer employment with the wearer's number). A failing item is logged
	 * and the next one follows.
	 */
	@Override
	public void processAllNonUniqueItemsForInternalValue(OutputStreamWriter writer, long internalValueProcessID,
			InternalValueCalculationProcess internalValueCalculationProcess) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// The inner joins to CUSTOMER and BUSINESSUNIT leave out items without a wearer,
			// customer or business unit. The left joins let a missing product, size or finishing
			// method come through as ID 0 with a null code.
			stmt = Transaction.getConnection().prepareStatement("select " + COLUMNS + ", W.CUSTOMER_ID, WI.PRODUCT_ID, P.CODE, WI.SIZEDEFINITION_ID, SD.CODE,"
					+ " WI.FINISHINGMETHOD_ID, FM.CODE, WE.WEAREREMPLOYMENT_ID, W.WEARER_ID, W.WEARERNUMBER" + FROM
					+ " join CUSTOMER C on C.CUSTOMER_ID = W.CUSTOMER_ID join BUSINESSUNIT BU on BU.BUSINESSUNIT_ID = C.DEFAULTBUSINESSUNIT_ID"
					+ " left outer join PRODUCT P on P.PRODUCT_ID = WI.PRODUCT_ID left outer join SIZEDEFINITION SD on SD.SIZEDEFINITION_ID = WI.SIZEDEFINITION_ID"
					+ " left outer join FINISHINGMETHOD FM on FM.FINISHINGMETHOD_ID = WI.FINISHINGMETHOD_ID where BU.PLANT_ID = ?"
					+ " order by W.CUSTOMER_ID, WI.PRODUCT_ID, WI.SIZEDEFINITION_ID, WI.FINISHINGMETHOD_ID, NUI.NONUNIQUEITEM_ID");
			stmt.setLong(1, internalValueProcessID);
			rs = stmt.executeQuery();
			while (rs.next()) {
				NonUniqueItem item = read(rs, new NonUniqueItem());
				WearerInventory wearerInventory = item.getWearerInventory() == null ? new WearerInventory() : item.getWearerInventory();
				// read fills columns 1 to 7. The wearer inventory's columns run from 8 to 16 in
				// the order of the select list.
				int index = 8;
				Product product = new Product(rs.getLong(index++));
				product.setCode(rs.getString(index++));
				wearerInventory.setProduct(product);
				SizeDefinition sizeDefinition = new SizeDefinition(rs.getLong(index++));
				sizeDefinition.setCode(rs.getString(index++));
				wearerInventory.setSizeDefinition(sizeDefinition);
				FinishingMethod finishingMethod = new FinishingMethod(rs.getLong(index++));
				finishingMethod.setCode(rs.getString(index++));
				wearerInventory.setFinishingMethod(finishingMethod);
				WearerEmployment wearerEmployment = new WearerEmployment(rs.getLong(index++));
				Wearer wearer = new Wearer(rs.getLong(index++));
				wearer.setWearerNumber(rs.getLong(index));
				wearerEmployment.setWearer(wearer);
				wearerInventory.setWearerEmployment(wearerEmployment);
				item.setWearerInventory(wearerInventory);
				try {
					// Only an IOException is logged and skipped; anything else ends the run.
					internalValueCalculationProcess.processNonUniqueItem(writer, item);
				} catch (IOException e) {
					ExceptionHandlerServer.handleWithLogOnly(e, "Internal value of non unique item " + item.getID());
				}
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
	}

	// ---------------------------------------------------------------- statements

	private static Date today() {
		return new Date(System.currentTimeMillis());
	}

	private int execute(String sql, Object... params) throws ServerArchipelException {
		return execute(Transaction.getConnection(), sql, params);
	}

	private int execute(Connection con, String sql, Object... params) throws ServerArchipelException {
		PreparedStatement stmt = null;
		try {
			stmt = con.prepareStatement(sql);
			bind(stmt, params);
			return stmt.executeUpdate();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
			// This runs only when handling the error returns, and then 0 rows count as changed.
			return 0;
		} finally {
			DbUtils.close(stmt);
		}
	}

	private long selectLong(long ifNone, String sql, Object... params) throws ServerArchipelException {
		return selectLong(Transaction.getConnection(), ifNone, sql, params);
	}

	// the first column of the first row as a number, ifNone when there is no row or it is null
	private long selectLong(Connection con, long ifNone, String sql, Object... params) throws ServerArchipelException {
		List<Long> values = selectLongs(con, sql, params);
		// Since selectLongs drops nulls, a null first value also gives ifNone.
		return values.isEmpty() ? ifNone : values.get(0).longValue();
	}

	private List<Long> selectLongs(String sql, Object... params) throws ServerArchipelException {
		return selectLongs(Transaction.getConnection(), sql, params);
	}

	// the non-null values of the first column
	private List<Long> selectLongs(Connection con, String sql, Object... params) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<Long> values = new ArrayList<Long>();
		try {
			stmt = con.prepareStatement(sql);
			bind(stmt, params);
			rs = stmt.executeQuery();
			while (rs.next()) {
				long value = rs.getLong(1);
				// wasNull must follow getLong, since getLong gives 0 for NULL.
				if (!rs.wasNull()) {
					values.add(Long.valueOf(value));
				}
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return values;
	}

	private static void bind(PreparedStatement stmt, Object... params) throws SQLException {
		for (int i = 0; i < params.length; i++) {
			setParam(stmt, i + 1, params[i]);
		}
	}

	private static void setParam(PreparedStatement stmt, int index, Object param) throws SQLException {
		if (param == null) {
			// setObject with null gives the driver no type, so nulls are bound with setNull.
			stmt.setNull(index, Types.NULL);
		} else {
			stmt.setObject(index, param);
		}
	}
}
