/*
 * Stores the contents lines of an OR pack. create and store share bindValues, and loadInfo and
 * getCollection share read, so the column order is fixed in those few places.
 * assembleORPackContents links scanned unique items to a line, getAllPackConetntsForAssemblePack
 * compares the pack's planned contents with what has been packed, the lot number methods count
 * matching lines, and stopAssembleORPackContents removes a pack's links and then its lines. Every
 * method runs on Transaction.getConnection() and passes any SQLException to
 * ExceptionHandlerServer.handle.
 */
package obvatia.dal.ors;

import obvatia.bl.PersistentObject;
import obvatia.bl.ors.UniqueORPackContents;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.scan.UniqueItemScanInfo;
import obvatia.bl.scan.UniqueORPack;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dto.ors.DTOAssemblePackContents;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for UNIQUEORPACKCONTENTS: the contents lines of an OR pack (UNIQUEITEM_ID is
 * the pack), each for a line of the pack's planned contents (PACKCONTENTS: pack sequence, row,
 * position, product, size, finishing method). Uniquely coded items scanned into a line are linked
 * to it in UNIQUEORPACKUNIQUECONTENTS; other items count as QTYNONUNIQUE, with their lot number.
 */
@Repository
public final class PDUniqueORPackContents extends PersistenceDelegate<UniqueORPackContents> implements IPDUniqueORPackContents {

	/**
	 * The ID comes first, so create binds it at index 1 and bindValues fills the other twelve
	 * columns from index 2; read uses this same order.
	 */
	private static final String COLUMNS = "UNIQUEORPACKCONTENTS_ID, UNIQUEITEM_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, QTYNONUNIQUE, "
			+ "PACKSEQUENCE, ROWNUMBER, POSITIONNUMBER, REMARK, LOTNUMBER, SYSTEMUSER_ID, TIMESTAMP";

	public PDUniqueORPackContents() {
		CREATE = "insert into UNIQUEORPACKCONTENTS (" + COLUMNS + ") values (" + getParams(13) + ")";
		LOAD = "select " + COLUMNS + " from UNIQUEORPACKCONTENTS where UNIQUEORPACKCONTENTS_ID = ?";
		// The same twelve columns as bindValues, followed by the key, which store binds at the
		// index that bindValues returns (13).
		STORE = "update UNIQUEORPACKCONTENTS set UNIQUEITEM_ID = ?, PRODUCT_ID = ?, SIZEDEFINITION_ID = ?, FINISHINGMETHOD_ID = ?, QTYNONUNIQUE = ?, "
				+ "PACKSEQUENCE = ?, ROWNUMBER = ?, POSITIONNUMBER = ?, REMARK = ?, LOTNUMBER = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where UNIQUEORPACKCONTENTS_ID = ?";
		REMOVE = "delete from UNIQUEORPACKCONTENTS where UNIQUEORPACKCONTENTS_ID = ?";
	}

	@Override
	public String getDBColumnByProperty(String property) {
		// Only uniqueItem also accepts its column name; the other properties accept only the bean
		// name.
		if ("uniqueItem".equals(property) || "UNIQUEITEM_ID".equals(property)) return "UNIQUEITEM_ID";
		if ("product".equals(property)) return "PRODUCT_ID";
		if ("sizeDefinition".equals(property)) return "SIZEDEFINITION_ID";
		if ("finishingMethod".equals(property)) return "FINISHINGMETHOD_ID";
		if ("lotNumber".equals(property)) return "LOTNUMBER";
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	@Override
	public long create(PreparedStatement stmt, UniqueORPackContents contents, long sysUserID) throws Exception {
		// The new ID is set on the object before binding, so the caller gets the object with its
		// ID.
		long id = getTableNextID(Transaction.getConnection(), "UNIQUEORPACKCONTENTS");
		contents.setID(id);
		stmt.setLong(1, id);
		bindValues(stmt, 2, contents, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, UniqueORPackContents contents, long sysUserID) throws Exception {
		// Starting at 1, bindValues fills parameters 1 to 12 and returns 13, the slot for the key.
		int index = bindValues(stmt, 1, contents, sysUserID);
		stmt.setLong(index, contents.getID());
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	// pack sequence, row and position numbers of zero or less are stored as null (no position)
	private int bindValues(PreparedStatement stmt, int index, UniqueORPackContents contents, long sysUserID) throws SQLException {
		// The pack, product, size definition and finishing method must all be set, since each
		// one's ID is read here.
		stmt.setLong(index++, contents.getUniqueItem().getID());
		stmt.setLong(index++, contents.getProduct().getID());
		stmt.setLong(index++, contents.getSizeDefinition().getID());
		stmt.setLong(index++, contents.getFinishingMethod().getID());
		stmt.setInt(index++, contents.getQtyNonUnique());
		setPositiveOrNull(stmt, index++, contents.getPackSequence());
		setPositiveOrNull(stmt, index++, contents.getRowNumber());
		setPositiveOrNull(stmt, index++, contents.getPositionNumber());
		stmt.setString(index++, contents.getRemark());
		stmt.setString(index++, contents.getLotNumber());
		stmt.setLong(index++, sysUserID);
		// The row's time is always the time of the write, on both insert and update.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		// The next free index, which is always the start index plus 12.
		return index;
	}

	/**
	 * For example, a value of 3 is stored as 3, while 0 or -1 is stored as SQL NULL of type
	 * NUMERIC.
	 */
	private static void setPositiveOrNull(PreparedStatement stmt, int index, int value) throws SQLException {
		if (value > 0)
			stmt.setInt(index, value);
		else
			stmt.setNull(index, Types.NUMERIC);
	}

	@Override
	public void loadInfo(PreparedStatement stmt, UniqueORPackContents contents) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, contents.getID());
			rs = stmt.executeQuery();
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			read(rs, contents);
		} finally {
			DbUtils.close(rs);
		}
	}

	private static UniqueORPackContents read(ResultSet rs, UniqueORPackContents contents) throws SQLException {
		int index = 1;
		contents.setID(rs.getLong(index++));
		contents.setUniqueItem(new UniqueORPack(rs.getLong(index++)));
		contents.setProduct(new Product(rs.getLong(index++)));
		contents.setSizeDefinition(new SizeDefinition(rs.getLong(index++)));
		contents.setFinishingMethod(new FinishingMethod(rs.getLong(index++)));
		contents.setQtyNonUnique(rs.getInt(index++));
		// JDBC getInt returns 0 for SQL NULL, so a position stored as null comes back as 0.
		contents.setPackSequence(rs.getInt(index++));
		contents.setRowNumber(rs.getInt(index++));
		contents.setPositionNumber(rs.getInt(index++));
		contents.setRemark(rs.getString(index++));
		contents.setLotNumber(rs.getString(index++));
		contents.setSystemUserID(rs.getLong(index++));
		contents.setTimestamp(rs.getTimestamp(index++));
		return contents;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<UniqueORPackContents> al = new ArrayList<UniqueORPackContents>();
		try {
			String sqlWhere = getSQLWhere(sc);
			// The lines come back in pack sequence, row and position order; with no criteria, all
			// lines are returned.
			stmt = con.prepareStatement("select " + COLUMNS + " from UNIQUEORPACKCONTENTS" + (sqlWhere != null ? " where " + sqlWhere : "")
					+ " order by PACKSEQUENCE, ROWNUMBER, POSITIONNUMBER");
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next())
				al.add(read(rs, new UniqueORPackContents()));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * Links the scanned unique item to the contents line (UNIQUEORPACKUNIQUECONTENTS); an item
	 * already linked to the line is not linked twice.
	 */
	@Override
	public void assembleORPackContents(UniqueORPackContents uniqueORPackContents, UniqueItemScanInfo uniqueItemScanInfo) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		try {
			// The insert selects from DUAL only when no link exists, so it adds zero or one row,
			// and a repeated scan of the same item changes nothing.
			stmt = con.prepareStatement("insert into UNIQUEORPACKUNIQUECONTENTS (UNIQUEORPACKCONTENTS_ID, UNIQUEITEM_ID, SYSTEMUSER_ID, TIMESTAMP) "
					+ "select ?, ?, ?, ? from DUAL where not exists (select 1 from UNIQUEORPACKUNIQUECONTENTS where UNIQUEORPACKCONTENTS_ID = ? and UNIQUEITEM_ID = ?)");
			int index = 1;
			stmt.setLong(index++, uniqueORPackContents.getID());
			stmt.setLong(index++, uniqueItemScanInfo.getId());
			// The user is taken from the session's profile, not from a parameter.
			stmt.setLong(index++, getSession().getSysUserProfile().getID());
			stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
			// Parameters 5 and 6 repeat 1 and 2 for the not-exists check.
			stmt.setLong(index++, uniqueORPackContents.getID());
			stmt.setLong(index++, uniqueItemScanInfo.getId());
			stmt.executeUpdate();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}

	/** Adds a contents line of items that are not uniquely coded (quantity and lot number) and returns its ID. */
	@Override
	public long addUniqueORPackContents(PersistentObject uniqueORPackContents) throws ServerArchipelException {
		// The argument must be a UniqueORPackContents, or the cast throws ClassCastException.
		return create((UniqueORPackContents) uniqueORPackContents);
	}

	/**
	 * The planned contents of the pack product, valid on the delivery date (today when none is
	 * given), each marked not packed complete while fewer items are in the pack for it than its
	 * amount: scanned items for uniquely coded contents, the non-unique quantities otherwise.
	 */
	@Override
	public ArrayList<DTOAssemblePackContents> getAllPackConetntsForAssemblePack(long uniqueORPackID, long packProductID, Date deliveryDate) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<DTOAssemblePackContents> al = new ArrayList<DTOAssemblePackContents>();
		// A contents line belongs to a planned line when product, size and finishing method are
		// equal and sequence, row and position are equal, with NULL read as 0 on both sides; an
		// unpositioned line therefore matches an unpositioned plan line.
		String match = " and NVL(UPC.PACKSEQUENCE, 0) = NVL(PC.PACKSEQUENCE, 0) and UPC.PRODUCT_ID = PC.PRODUCT_ID "
				+ " and UPC.SIZEDEFINITION_ID = PC.SIZEDEFINITION_ID and UPC.FINISHINGMETHOD_ID = PC.FINISHINGMETHOD_ID "
				+ " and NVL(UPC.ROWNUMBER, 0) = NVL(PC.ROWNUMBER, 0) and NVL(UPC.POSITIONNUMBER, 0) = NVL(PC.POSITIONNUMBER, 0)";
		try {
			// For each planned line active on the date (DATEACTIVE <= date < DATEINACTIVE), the
			// last column is the count of linked items for uniquely coded contents, or else the
			// sum of QTYNONUNIQUE. NVL turns a sum over no lines, which is NULL, into 0.
			stmt = con.prepareStatement("select PC.ROWNUMBER, PC.POSITIONNUMBER, PC.PACKSEQUENCE, PC.PRODUCT_ID, PC.SIZEDEFINITION_ID, PC.FINISHINGMETHOD_ID, "
					+ " PC.REMARK, PC.AMOUNT, "
					+ " NVL(case when PC.UNIQUELYCODED = 'Y' then "
					+ "   (select count(UPUC.UNIQUEITEM_ID) from UNIQUEORPACKCONTENTS UPC, UNIQUEORPACKUNIQUECONTENTS UPUC "
					+ "     where UPUC.UNIQUEORPACKCONTENTS_ID = UPC.UNIQUEORPACKCONTENTS_ID and UPC.UNIQUEITEM_ID = ? " + match + ") "
					+ "  else (select sum(UPC.QTYNONUNIQUE) from UNIQUEORPACKCONTENTS UPC where UPC.UNIQUEITEM_ID = ? " + match + ") end, 0) "
					+ " from PACKCONTENTS PC "
					+ " where PC.PACK_ID = ? and PC.DATEACTIVE <= ? and PC.DATEINACTIVE > ? "
					+ " order by PC.PACKSEQUENCE, PC.ROWNUMBER, PC.POSITIONNUMBER");
			Date date = deliveryDate != null ? deliveryDate : new Date(System.currentTimeMillis());
			int index = 1;
			// The pack ID is bound twice, once for each subquery; then come the pack product and
			// the date, twice.
			stmt.setLong(index++, uniqueORPackID);
			stmt.setLong(index++, uniqueORPackID);
			stmt.setLong(index++, packProductID);
			stmt.setDate(index++, date);
			stmt.setDate(index++, date);
			rs = stmt.executeQuery();
			while (rs.next()) {
				DTOAssemblePackContents dto = new DTOAssemblePackContents();
				index = 1;
				// A NULL row, position or sequence reads as 0.
				dto.setRowNumber(rs.getInt(index++));
				dto.setPositionNumber(rs.getInt(index++));
				dto.setPackSequence(rs.getInt(index++));
				dto.setProduct(new Product(rs.getLong(index++)));
				dto.setSizeDefinition(new SizeDefinition(rs.getLong(index++)));
				dto.setFinishingMethod(new FinishingMethod(rs.getLong(index++)));
				dto.setRemark(rs.getString(index++));
				int amount = rs.getInt(index++);
				// With an amount of 3, two packed items give true, while 3 or more give false.
				dto.setNotPackedComplete(rs.getInt(index++) < amount);
				al.add(dto);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/** The number of contents lines of the pack with the product, size and lot number. */
	@Override
	public int lotNumberDefined(long packID, long productID, long sizeDefinitionID, String lotNr) throws ServerArchipelException {
		return count("select count(*) from UNIQUEORPACKCONTENTS where UNIQUEITEM_ID = ? and PRODUCT_ID = ? and SIZEDEFINITION_ID = ? and LOTNUMBER = ?",
				lotNr, packID, productID, sizeDefinitionID);
	}

	/** The number of contents lines of any pack with the product, size and lot number. */
	@Override
	public int lotNumberDefinedForPackContent(long productID, long sizeDefinitionID, String lotNr) throws ServerArchipelException {
		return count("select count(*) from UNIQUEORPACKCONTENTS where PRODUCT_ID = ? and SIZEDEFINITION_ID = ? and LOTNUMBER = ?",
				lotNr, productID, sizeDefinitionID);
	}

	// the count that the statement selects: its parameters the IDs, then the text
	private int count(String sql, String text, long... ids) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = con.prepareStatement(sql);
			int index = 1;
			for (long id : ids)
				stmt.setLong(index++, id);
			// The text goes at index ids.length + 1; for example, with three IDs it goes at 4.
			stmt.setString(index, text);
			rs = stmt.executeQuery();
			// count(*) always yields one row, so 0 is returned here only after a handled
			// exception.
			return rs.next() ? rs.getInt(1) : 0;
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
			return 0;
		} finally {
			DbUtils.close(rs, stmt);
		}
	}

	/**
	 * Stops the assembly of the pack: its contents lines and the items scanned into them are
	 * released, so that the items can go into another pack.
	 */
	@Override
	public void stopAssembleORPackContents(long uniqueORPackID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		try {
			// The link rows are removed first because they are found through the pack's lines;
			// once the lines are deleted, this subquery would find nothing and the links would
			// stay.
			stmt = con.prepareStatement("delete from UNIQUEORPACKUNIQUECONTENTS where UNIQUEORPACKCONTENTS_ID in "
					+ "(select UNIQUEORPACKCONTENTS_ID from UNIQUEORPACKCONTENTS where UNIQUEITEM_ID = ?)");
			stmt.setLong(1, uniqueORPackID);
			stmt.executeUpdate();
			// The first statement is closed before the variable is reused, so the finally block
			// closes only the second.
			DbUtils.close(stmt);
			stmt = con.prepareStatement("delete from UNIQUEORPACKCONTENTS where UNIQUEITEM_ID = ?");
			stmt.setLong(1, uniqueORPackID);
			stmt.executeUpdate();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}
}
