package obvatia.dal.scan;

import obvatia.bl.PersistentObject;
import obvatia.bl.garment.Flag;
import obvatia.bl.scan.UniqueItemFlag;
import obvatia.dal.DbUtils;
import obvatia.dal.PDPOChild;
import obvatia.dal.Transaction;
import obvatia.dal.StatementHelper;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for the flags set on unique items: UNIQUEITEMFLAG, one row per item and flag
 * (UNIQUEITEM_ID, FLAG_ID), since STARTDATE, with a free text (FREETEXTITEM). A line's ID is the ID
 * of its flag.
 */
@Repository
public final class PDUniqueItemFlag extends PDPOChild<UniqueItemFlag> implements IPDUniqueItemFlag {

	// automatic flags (AUTOMATICFLAG_ID): 2 marks the items that a replacement replaces, 4 the items
	// that leave the circulating inventory of their contract line (PDSQWearerInventory counts them
	// out), 29 the repair asked for on the web (PDAutomaticFlag.storeAutoFlagForRepairWEB)
	private static final long AUTOFLAG_REPLACEMENT = 2;
	private static final long AUTOFLAG_OUT_OF_CONTRACT_LINE = 4;
	private static final long AUTOFLAG_REPAIR_WEB = 29;

	private static final String COLUMNS = "UIF.UNIQUEITEM_ID, UIF.FLAG_ID, UIF.STARTDATE, UIF.FREETEXTITEM, UIF.SYSTEMUSER_ID, UIF.TIMESTAMP";

	// the items of a customer's contract line: its product, finishing method and size, worn by the customer's wearers
	private static final String ITEMS_OF_PLPC = "select UI.UNIQUEITEM_ID from UNIQUEITEM UI join UNIQUEITEMNONPOOL UIN on UIN.UNIQUEITEM_ID = UI.UNIQUEITEM_ID "
			+ "join WEAREREMPLOYMENT WE on WE.WEAREREMPLOYMENT_ID = UIN.WEAREREMPLOYMENT_ID join WEARER W on W.WEARER_ID = WE.WEARER_ID "
			+ "where W.CUSTOMER_ID = ? and UI.PRODUCT_ID = ? and UI.FINISHINGMETHOD_ID = ? and UI.SIZEDEFINITION_ID = ?";

	public PDUniqueItemFlag() {
		super("insert into UNIQUEITEMFLAG (UNIQUEITEM_ID, FLAG_ID, STARTDATE, FREETEXTITEM, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(6) + ")",
				"update UNIQUEITEMFLAG set STARTDATE = ?, FREETEXTITEM = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where UNIQUEITEM_ID = ? and FLAG_ID = ?",
				"delete from UNIQUEITEMFLAG where UNIQUEITEM_ID = ? and FLAG_ID = ?");
		// Deletes every flag line of one item.
		REMOVE_ALL = "delete from UNIQUEITEMFLAG where UNIQUEITEM_ID = ?";
	}

	@Override
	public String getDBColumnByProperty(String property) {
		// Both "id" and "flag" map to FLAG_ID. An unknown property gives null.
		if ("id".equals(property) || "flag".equals(property)) return "UIF.FLAG_ID";
		if ("uniqueItemID".equals(property)) return "UIF.UNIQUEITEM_ID";
		if ("startDate".equals(property)) return "UIF.STARTDATE";
		if ("freeText".equals(property)) return "UIF.FREETEXTITEM";
		return null;
	}

	@Override
	protected long create(PreparedStatement stmt, long parentID, UniqueItemFlag uif, long sysUserID) throws Exception {
		// The same timestamp is written to the row and set on the object, so the two match.
		Timestamp now = new Timestamp(System.currentTimeMillis());
		stmt.setLong(1, parentID);
		stmt.setLong(2, uif.getID());
		stmt.setDate(3, uif.getStartDate());
		stmt.setString(4, uif.getFreeText());
		stmt.setLong(5, sysUserID);
		stmt.setTimestamp(6, now);
		stmt.execute();
		// These are set only after the insert ran, so a failed insert leaves the object as it was.
		uif.setUniqueItemID(parentID);
		uif.setSystemUserID(sysUserID);
		uif.setTimestamp(now);
		// The line's ID is its flag's ID, not a generated key.
		return uif.getID();
	}

	@Override
	protected void store(PreparedStatement stmt, long parentID, UniqueItemFlag uif, long sysUserID) throws Exception {
		Timestamp now = new Timestamp(System.currentTimeMillis());
		stmt.setDate(1, uif.getStartDate());
		stmt.setString(2, uif.getFreeText());
		stmt.setLong(3, sysUserID);
		stmt.setTimestamp(4, now);
		stmt.setLong(5, parentID);
		stmt.setLong(6, uif.getID());
		// A store that matches no line fails with NO_DATA_FOUND instead of passing silently. The
		// object's user and timestamp are then left unchanged.
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
		uif.setSystemUserID(sysUserID);
		uif.setTimestamp(now);
	}

	@Override
	protected void remove(PreparedStatement stmt, long parentID, UniqueItemFlag uif) throws SQLException {
		stmt.setLong(1, parentID);
		stmt.setLong(2, uif.getID());
		stmt.executeUpdate();
	}

	/** Deletes the item's line of the flag (the line is keyed by item and flag). */
	@Override
	public void remove(UniqueItemFlag uif) throws ServerArchipelException {
		removeUniqueItemFlag(uif.getUniqueItemID(), uif.getID());
	}

	@Override
	public void removeUniqueItemFlag(long uniqueItemID, long flagID) throws ServerArchipelException {
		// REMOVE takes the item first, then the flag.
		StatementHelper.execute(REMOVE, uniqueItemID, flagID);
	}

	@Override
	protected long getParentID(PersistentObject po) {
		return ((UniqueItemFlag) po).getUniqueItemID();
	}

	@Override
	protected String getErrorMessage(PersistentObject po) {
		return "Flag " + po.getID() + " of unique item " + getParentID(po);
	}

	@Override
	public List<UniqueItemFlag> loadAll(long parentID) throws ServerArchipelException {
		return loadAll(parentID, false);
	}

	/** The item's flags; with loadDetails each line also carries the data of its flag (FLAG). */
	@Override
	public List<UniqueItemFlag> loadAll(long uniqueItemID, boolean loadDetails) throws ServerArchipelException {
		List<UniqueItemFlag> lines = select("select " + COLUMNS + " from UNIQUEITEMFLAG UIF where UIF.UNIQUEITEM_ID = ? order by UIF.FLAG_ID", uniqueItemID);
		if (!loadDetails) {
			return lines;
		}
		List<UniqueItemFlag> detailed = new ArrayList<UniqueItemFlag>();
		for (UniqueItemFlag line : lines) {
			// The copy carries the loaded Flag and keeps the stored start date, text, user and
			// timestamp. It gets the same db flag that read gives loaded lines.
			UniqueItemFlag uif = new UniqueItemFlag(genericLoad(new Flag(line.getID())), line.getStartDate(), line.getFreeText());
			uif.setUniqueItemID(line.getUniqueItemID());
			uif.setSystemUserID(line.getSystemUserID());
			uif.setTimestamp(line.getTimestamp());
			uif.setDbFlag('X');
			detailed.add(uif);
		}
		return detailed;
	}

	@Override
	public UniqueItemFlag getUniqueItemFlag(long uniqueItemID, long flagID) throws ServerArchipelException {
		List<UniqueItemFlag> lines = select("select " + COLUMNS + " from UNIQUEITEMFLAG UIF where UIF.UNIQUEITEM_ID = ? and UIF.FLAG_ID = ?", uniqueItemID, flagID);
		// Null when the item does not carry the flag.
		return lines.isEmpty() ? null : lines.get(0);
	}

	/**
	 * Stores the lines for the item; they keep their flags, as the scheduled processes store one list of lines for
	 * each item that they flag (UniqueItemProcessor).
	 */
	@Override
	public void storeAllFlags(long uniqueItemID, ArrayList<UniqueItemFlag> uniqueItemFlags) throws ServerArchipelException {
		// The lines' db flags are saved before storeAll and put back in the finally block. This
		// way each line keeps its flag whether the store succeeds or throws. A null list gives an
		// empty array, so nothing is restored.
		char[] dbFlags = new char[uniqueItemFlags == null ? 0 : uniqueItemFlags.size()];
		for (int i = 0; i < dbFlags.length; i++)
			dbFlags[i] = uniqueItemFlags.get(i).getDbFlag();
		try {
			storeAll(uniqueItemID, uniqueItemFlags);
		} finally {
			for (int i = 0; i < dbFlags.length; i++)
				uniqueItemFlags.get(i).setDbFlag(dbFlags[i]);
		}
	}

	/** The free text of the item's flag of the repair asked for on the web, null when the item does not carry it. */
	@Override
	public String getFreeTextRepairFlag(long uniqueItemID) throws ServerArchipelException {
		// With no automatic flag 29, the subquery yields null, no line matches and the result is
		// null.
		List<UniqueItemFlag> lines = select("select " + COLUMNS + " from UNIQUEITEMFLAG UIF where UIF.UNIQUEITEM_ID = ? "
				+ "and UIF.FLAG_ID = (select AF.FLAG_ID from AUTOMATICFLAG AF where AF.AUTOMATICFLAG_ID = ?)", uniqueItemID, AUTOFLAG_REPAIR_WEB);
		return lines.isEmpty() ? null : lines.get(0).getFreeText();
	}

	/** Sets the flag of the items that leave their contract line on the items of the customer's line from the date. */
	@Override
	public void createOrUpdateUniqueItemFlagForPLPC(long customerID, long productID, long finishingMethodID, long sizeDefinitionID, Date flagStartDate)
			throws ServerArchipelException {
		// Without automatic flag 4 nothing is flagged.
		Long flagID = selectLong("select FLAG_ID from AUTOMATICFLAG where AUTOMATICFLAG_ID = ?", AUTOFLAG_OUT_OF_CONTRACT_LINE);
		if (flagID != null) {
			createOrUpdateFlagForItems(flagID, ITEMS_OF_PLPC, flagStartDate, customerID, productID, finishingMethodID, sizeDefinitionID);
		}
	}

	/**
	 * As createOrUpdateUniqueItemFlagForPLPC, for the service items of the contract line (items of a
	 * unique item service product, PRODUCTUNIQUEITEMSERVICE).
	 */
	@Override
	public void createOrUpdateUniqueItemServiceFlagForPLPC(long customerID, long productID, long finishingMethodID, long sizeDefinitionID,
			Date flagStartDate) throws ServerArchipelException {
		Long flagID = selectLong("select FLAG_ID from AUTOMATICFLAG where AUTOMATICFLAG_ID = ?", AUTOFLAG_OUT_OF_CONTRACT_LINE);
		if (flagID != null) {
			// The appended condition adds no placeholder, so the same four item parameters as
			// ITEMS_OF_PLPC still fit.
			createOrUpdateFlagForItems(flagID, ITEMS_OF_PLPC + " and exists (select 1 from PRODUCTUNIQUEITEMSERVICE PUIS where PUIS.PRODUCT_ID = UI.PRODUCT_ID)",
					flagStartDate, customerID, productID, finishingMethodID, sizeDefinitionID);
		}
	}

	// sets the flag from the date on the items that the query selects: the lines there are moved to the date, the others inserted
	private void createOrUpdateFlagForItems(long flagID, String itemsSql, Date startDate, Object... itemParams) throws ServerArchipelException {
		Timestamp now = new Timestamp(System.currentTimeMillis());
		// The order matches the placeholders of the update: date, user, time and flag, then the
		// item query's parameters.
		List<Object> params = new ArrayList<Object>(Arrays.asList(startDate, getSysUserID(), now, flagID));
		params.addAll(Arrays.asList(itemParams));
		// The update runs before the insert so that it only moves lines that already existed; the
		// insert then adds lines just for items still without the flag. The update leaves
		// FREETEXTITEM as it is, while new lines get null.
		StatementHelper.execute("update UNIQUEITEMFLAG set STARTDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where FLAG_ID = ? and UNIQUEITEM_ID in (" + itemsSql + ")",
				params.toArray());
		params = new ArrayList<Object>(Arrays.asList(flagID, startDate, getSysUserID(), now));
		params.addAll(Arrays.asList(itemParams));
		params.add(flagID);
		// The binding follows the placeholders: the four select values (flag, date, user, time),
		// then the item query's parameters, then the flag again for the not-exists check.
		StatementHelper.execute("insert into UNIQUEITEMFLAG (UNIQUEITEM_ID, FLAG_ID, STARTDATE, FREETEXTITEM, SYSTEMUSER_ID, TIMESTAMP) "
				+ "select I.UNIQUEITEM_ID, ?, ?, null, ?, ? from (" + itemsSql + ") I where not exists (select 1 from UNIQUEITEMFLAG X "
				+ "where X.UNIQUEITEM_ID = I.UNIQUEITEM_ID and X.FLAG_ID = ?)", params.toArray());
	}

	@Override
	public int updateUniqueItemFlagWhenReplaced(long workOrderLineID, long wearerInventoryID, int quantity) throws ServerArchipelException {
		return updateUniqueItemFlagWhenReplaced(workOrderLineID, wearerInventoryID, quantity, false, 0, null, true, true);
	}

	/**
	 * Marks at most the quantity of items of the wearer inventory that the work order line replaces
	 * (the given one, else the line's old wearer inventory) that are not replaced yet: with
	 * updateReplacedItems they are linked to the line (REPLACEMENTWORKORDERLINE_ID), with updateFlags
	 * they get the replacement flag from today. With setStartRent the items issued for the line's work
	 * order get the start rent option and date. Returns the number of replaced items.
	 */
	@Override
	public int updateUniqueItemFlagWhenReplaced(long workOrderLineID, long wearerInventoryID, int quantity, boolean setStartRent, int startRent,
			Date startDateRent, boolean updateReplacedItems, boolean updateFlags) throws ServerArchipelException {
		long replacedInventoryID = wearerInventoryID;
		// With no wearer inventory given (0 or less), the line's OLDWEARERINVENTORY_ID is used.
		// When that is null or missing, the ID becomes 0 and no item is selected.
		if (replacedInventoryID <= 0) {
			Long id = selectLong("select OLDWEARERINVENTORY_ID from WORKORDERLINE where WORKORDERLINE_ID = ?", workOrderLineID);
			replacedInventoryID = id == null ? 0 : id;
		}
		List<Long> itemIDs = new ArrayList<Long>();
		if (replacedInventoryID > 0) {
			itemIDs = selectIDs("select UIN.UNIQUEITEM_ID from UNIQUEITEMNONPOOL UIN where UIN.WEARERINVENTORY_ID = ? "
					+ "and UIN.REPLACEMENTWORKORDERLINE_ID is null order by UIN.UNIQUEITEM_ID", replacedInventoryID);
		}
		if (itemIDs.size() > quantity) {
			// Keeps the first items by UNIQUEITEM_ID, e.g. 5 unreplaced items with quantity 3
			// leaves 3. A zero or negative quantity leaves none, and Math.max keeps subList from
			// getting a negative end.
			itemIDs = itemIDs.subList(0, Math.max(0, quantity));
		}
		Timestamp now = new Timestamp(System.currentTimeMillis());
		// Null when updateFlags is off or no automatic flag 2 exists; the items are then only
		// linked.
		Long replacementFlagID = updateFlags ? selectLong("select FLAG_ID from AUTOMATICFLAG where AUTOMATICFLAG_ID = ?", AUTOFLAG_REPLACEMENT) : null;
		for (Long itemID : itemIDs) {
			if (updateReplacedItems) {
				StatementHelper.execute("update UNIQUEITEMNONPOOL set REPLACEMENTWORKORDERLINE_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where UNIQUEITEM_ID = ?",
						workOrderLineID, getSysUserID(), now, itemID);
			}
			// An item that already carries the replacement flag gets no second line for the same
			// (item, flag) key, but it is still linked and counted.
			if (replacementFlagID != null && getUniqueItemFlag(itemID, replacementFlagID) == null) {
				StatementHelper.execute(CREATE, itemID, replacementFlagID, new Date(now.getTime()), null, getSysUserID(), now);
			}
		}
		if (setStartRent) {
			// This covers the items issued by the line's work order with the line's
			// PRODUCT_LINK_ID. It does not depend on the selected items and runs even when none
			// were selected.
			StatementHelper.execute("update UNIQUEITEM set STARTRENTFROM = ?, STARTRENTDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where UNIQUEITEM_ID in "
					+ "(select UIF.UNIQUEITEM_ID from UNIQUEITEMFIXEDINFO UIF, WORKORDERLINE WOL where WOL.WORKORDERLINE_ID = ? "
					+ "and UIF.ISSUEDBYWORKORDER_ID = WOL.WORKORDER_ID) and PRODUCT_ID = (select PRODUCT_LINK_ID from WORKORDERLINE where WORKORDERLINE_ID = ?)",
					startRent, startDateRent, getSysUserID(), now, workOrderLineID, workOrderLineID);
		}
		// Counts the selected items even when updateReplacedItems and updateFlags are both off.
		return itemIDs.size();
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<UniqueItemFlag> al = new ArrayList<UniqueItemFlag>();
		try {
			String sqlWhere = getSQLWhere(sc);
			// Without a where clause all lines are read and nothing is bound.
			stmt = con.prepareStatement("select " + COLUMNS + " from UNIQUEITEMFLAG UIF" + (sqlWhere != null ? " where " + sqlWhere : "")
					+ " order by UIF.UNIQUEITEM_ID, UIF.FLAG_ID");
			if (sqlWhere != null) {
				doBindVariables(stmt, sc);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(read(rs));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	// the number in the first column of the first row, null when there is none
	private Long selectLong(String sql, Object... params) throws ServerArchipelException {
		List<Long> values = selectIDs(sql, params);
		return values.isEmpty() ? null : values.get(0);
	}

	private List<Long> selectIDs(String sql, Object... params) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<Long> ids = new ArrayList<Long>();
		try {
			stmt = Transaction.getConnection().prepareStatement(sql);
			StatementHelper.bind(stmt, 1, params);
			rs = stmt.executeQuery();
			while (rs.next()) {
				long id = rs.getLong(1);
				// Null values are skipped, so selectLong gives null both for no row and for a null
				// column.
				if (!rs.wasNull()) {
					ids.add(id);
				}
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return ids;
	}

	private List<UniqueItemFlag> select(String sql, long... ids) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<UniqueItemFlag> lines = new ArrayList<UniqueItemFlag>();
		try {
			stmt = Transaction.getConnection().prepareStatement(sql);
			// The IDs are bound in order from parameter 1.
			for (int i = 0; i < ids.length; i++) {
				stmt.setLong(i + 1, ids[i]);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				lines.add(read(rs));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return lines;
	}

	// reads COLUMNS
	private static UniqueItemFlag read(ResultSet rs) throws SQLException {
		long itemID = rs.getLong(1);
		UniqueItemFlag uif = new UniqueItemFlag(rs.getLong(2));
		uif.setUniqueItemID(itemID);
		uif.setStartDate(rs.getDate(3));
		uif.setFreeText(rs.getString(4));
		uif.setSystemUserID(rs.getLong(5));
		uif.setTimestamp(rs.getTimestamp(6));
		uif.setDbFlag('X');
		return uif;
	}
}
