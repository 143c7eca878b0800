/*
 * Maps PURCHASEORDERLINE rows to PurchaseOrderLine objects and back, and answers queries about the
 * lines of one purchase order. FIELDS lists the 31 stored columns and COLUMNS puts the ID in front
 * of them; CREATE, LOAD and STORE are all built from these lists, and bindValues and read walk the
 * same order by position. Object links are written as NULL when they are missing or not positive,
 * and read turns a NULL link back into null. As an IPDPOChild the class also loads, saves and
 * removes all lines of a header, and it builds check-in lists with open quantities for external
 * and internal purchase orders.
 */
package obvatia.dal.garment;

import obvatia.bl.billing.TurnoverGroup;
import obvatia.bl.garment.PurchaseOrderHeader;
import obvatia.bl.garment.PurchaseOrderLine;
import obvatia.bl.garment.QualityGrade;
import obvatia.bl.product.Modification;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.DbUtils;
import obvatia.dal.IPDPOChild;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.StatementHelper;
import obvatia.dal.Transaction;
import obvatia.dto.garment.DTOPurchaseOrderLine;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate of the purchase order lines (PURCHASEORDERLINE: the POL.* columns of the code's SQL). The product and
 * size are kept in PRODUCT_LINK_ID / SIZEDEFINITION_LINK_ID with the product's and size's own IDs, as PDStockTransferLine joins its
 * link columns to PRODUCT and SIZEDEFINITION; the requested grade in REQUESTEDGRADE_ID.
 */
@Repository
public final class PDPurchaseOrderLine extends PersistenceDelegate<PurchaseOrderLine> implements IPDPurchaseOrderLine, IPDPOChild<PurchaseOrderLine> {

	/**
	 * bindValues and read follow this order exactly, so a new column needs a higher placeholder
	 * count in CREATE and an entry in both methods.
	 */
	private static final String FIELDS = "PURCHASEORDERHEADER_ID, PRODUCT_LINK_ID, SIZEDEFINITION_LINK_ID, REQUESTEDGRADE_ID, QUANTITYORDERED, "
			+ "QUANTITYCANCELLED, QUANTITYCONFIRMED, CONFIRMEDDATE, CONFIRMATIONUSER_ID, QUANTITYORDEREDDIRECTISSUE, QUANTITYRECEIVED, "
			+ "QUANTITYRECEIVEDDIRECTISSUE, UNIQUEITEM, PURCHASEPRICE, LASTRECEIVEDATE, QUANTITYORDEREDSTOCK, PACKING, TURNOVERGROUP_ID, REMARK, "
			+ "TAXCODE, SUPPLIERPRODUCTCODE, FINEXPQTYORDERED, FINEXPQTYCANCELLED, FINEXPDATE, LINENUMBER, PREWASHBYSUPPLIER, MODIFICATION1_ID, "
			+ "MODIFICATION2_ID, MODIFICATION3_ID, SYSTEMUSER_ID, TIMESTAMP";

	private static final String COLUMNS = "PURCHASEORDERLINE_ID, " + FIELDS;

	public PDPurchaseOrderLine() {
		// 32 placeholders: the ID plus the 31 fields.
		CREATE = "insert into PURCHASEORDERLINE (" + COLUMNS + ") values (" + getParams(32) + ")";
		LOAD = "select " + COLUMNS + " from PURCHASEORDERLINE where PURCHASEORDERLINE_ID = ?";
		// Each comma becomes " = ?," and a final " = ?" closes the last name, so "A, B" gives "A =
		// ?, B = ?"; the ID is then the 32nd placeholder.
		STORE = "update PURCHASEORDERLINE set " + FIELDS.replace(",", " = ?,") + " = ? where PURCHASEORDERLINE_ID = ?";
		REMOVE = "delete from PURCHASEORDERLINE where PURCHASEORDERLINE_ID = ?";
	}

	@Override
	public String getDBColumnByProperty(String property) {
		if ("id".equals(property)) return "PURCHASEORDERLINE_ID";
		if ("purchaseOrderHeader".equals(property)) return "PURCHASEORDERHEADER_ID";
		if ("product".equals(property)) return "PRODUCT_LINK_ID";
		if ("sizeDefinition".equals(property)) return "SIZEDEFINITION_LINK_ID";
		if ("qualityGrade".equals(property)) return "REQUESTEDGRADE_ID";
		if ("lineNumber".equals(property)) return "LINENUMBER";
		// An unknown property gives null here rather than an exception.
		return null;
	}

	@Override
	public long create(PreparedStatement stmt, PurchaseOrderLine pol, long sysUserID) throws Exception {
		long id = getTableNextID(Transaction.getConnection(), "PURCHASEORDERLINE");
		pol.setID(id);
		// The ID goes at 1, and bindValues fills parameters 2 to 32.
		stmt.setLong(1, id);
		bindValues(stmt, 2, pol, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, PurchaseOrderLine pol, long sysUserID) throws Exception {
		// bindValues fills parameters 1 to 31 and returns 32, which is where the where clause's ID
		// goes.
		int index = bindValues(stmt, 1, pol, sysUserID);
		stmt.setLong(index, pol.getID());
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	/**
	 * IDs of 0 or less are written as NULL, so a line with no product or grade, passed in as -1,
	 * stores NULL.
	 */
	private static void setID(PreparedStatement stmt, int index, long id) throws SQLException {
		if (id > 0) {
			stmt.setLong(index, id);
		} else {
			stmt.setNull(index, Types.NUMERIC);
		}
	}

	// binds the values of FIELDS, in their order
	private static int bindValues(PreparedStatement stmt, int index, PurchaseOrderLine pol, long sysUserID) throws SQLException {
		setID(stmt, index++, pol.getPurchaseOrderHeader() == null ? -1 : pol.getPurchaseOrderHeader().getID());
		setID(stmt, index++, pol.getProduct() == null ? -1 : pol.getProduct().getID());
		setID(stmt, index++, pol.getSizeDefinition() == null ? -1 : pol.getSizeDefinition().getID());
		setID(stmt, index++, pol.getQualityGrade() == null ? -1 : pol.getQualityGrade().getID());
		stmt.setInt(index++, pol.getQuantityOrdered());
		stmt.setInt(index++, pol.getQuantityCancelled());
		stmt.setInt(index++, pol.getQuantityConfirmed());
		stmt.setDate(index++, pol.getConfirmedDate());
		// A confirmation user ID of 0 is stored as NULL, and read's getLong turns it back into 0.
		setID(stmt, index++, pol.getConfirmationUser_id());
		stmt.setInt(index++, pol.getQuantityOrderedDirrectIssue());
		stmt.setInt(index++, pol.getQuantityReceived());
		stmt.setInt(index++, pol.getQuantityReceivedDirectIssue());
		// true is stored as "Y" and false as "N".
		stmt.setString(index++, pol.isUniqueitem() ? "Y" : "N");
		stmt.setDouble(index++, pol.getPurchasePrice());
		stmt.setDate(index++, pol.getLastReceiveDate());
		stmt.setInt(index++, pol.getQuantityOrderedStock());
		stmt.setInt(index++, pol.getPacking());
		setID(stmt, index++, pol.getTurnoverGroup() == null ? -1 : pol.getTurnoverGroup().getID());
		stmt.setString(index++, pol.getRemark());
		stmt.setString(index++, pol.getTaxCode());
		stmt.setString(index++, pol.getSupplierProductCode());
		stmt.setLong(index++, pol.getFinExpQtyOrdered());
		stmt.setLong(index++, pol.getFinExpQtyCancelled());
		stmt.setTimestamp(index++, pol.getFinExpDate());
		stmt.setLong(index++, pol.getLineNumber());
		stmt.setInt(index++, pol.getPrewashBySupplier());
		setID(stmt, index++, pol.getModification1() == null ? -1 : pol.getModification1().getID());
		setID(stmt, index++, pol.getModification2() == null ? -1 : pol.getModification2().getID());
		setID(stmt, index++, pol.getModification3() == null ? -1 : pol.getModification3().getID());
		stmt.setLong(index++, sysUserID);
		// The timestamp is the current time, not the line's own timestamp.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, PurchaseOrderLine pol) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, pol.getID());
			rs = stmt.executeQuery();
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			read(rs, pol);
		} finally {
			DbUtils.close(rs);
		}
	}

	// reads the columns of COLUMNS, in their order, into the line
	private static PurchaseOrderLine read(ResultSet rs, PurchaseOrderLine pol) throws SQLException {
		int index = 1;
		pol.setID(rs.getLong(index++));
		long id = rs.getLong(index++);
		// wasNull checks the getLong just before it, so a NULL header gives null rather than a
		// header with ID 0.
		pol.setPurchaseOrderHeader(rs.wasNull() ? null : new PurchaseOrderHeader(id));
		id = rs.getLong(index++);
		pol.setProduct(rs.wasNull() ? null : new Product(id));
		id = rs.getLong(index++);
		pol.setSizeDefinition(rs.wasNull() ? null : new SizeDefinition(id));
		id = rs.getLong(index++);
		pol.setQualityGrade(rs.wasNull() ? null : new QualityGrade(id));
		pol.setQuantityOrdered(rs.getInt(index++));
		pol.setQuantityCancelled(rs.getInt(index++));
		pol.setQuantityConfirmed(rs.getInt(index++));
		pol.setConfirmedDate(rs.getDate(index++));
		pol.setConfirmationUser_id(rs.getLong(index++));
		pol.setQuantityOrderedDirrectIssue(rs.getInt(index++));
		pol.setQuantityReceived(rs.getInt(index++));
		pol.setQuantityReceivedDirectIssue(rs.getInt(index++));
		// Only "Y" reads as true.
		pol.setUniqueitem("Y".equals(rs.getString(index++)));
		pol.setPurchasePrice(rs.getDouble(index++));
		pol.setLastReceiveDate(rs.getDate(index++));
		pol.setQuantityOrderedStock(rs.getInt(index++));
		pol.setPacking(rs.getInt(index++));
		id = rs.getLong(index++);
		pol.setTurnoverGroup(rs.wasNull() ? null : new TurnoverGroup(id));
		pol.setRemark(rs.getString(index++));
		pol.setTaxCode(rs.getString(index++));
		pol.setSupplierProductCode(rs.getString(index++));
		pol.setFinExpQtyOrdered(rs.getLong(index++));
		pol.setFinExpQtyCancelled(rs.getLong(index++));
		pol.setFinExpDate(rs.getTimestamp(index++));
		pol.setLineNumber(rs.getLong(index++));
		pol.setPrewashBySupplier(rs.getInt(index++));
		id = rs.getLong(index++);
		pol.setModification1(rs.wasNull() ? null : new Modification(id));
		id = rs.getLong(index++);
		pol.setModification2(rs.wasNull() ? null : new Modification(id));
		id = rs.getLong(index++);
		pol.setModification3(rs.wasNull() ? null : new Modification(id));
		pol.setSystemUserID(rs.getLong(index++));
		// This is the last column, number 32, so no increment is needed.
		pol.setTimestamp(rs.getTimestamp(index));
		return pol;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		String sqlWhere = getSQLWhere(sc);
		// Rows are sorted by header, then line number, then ID; the criteria are passed to load
		// only when a where clause exists.
		return load("select " + COLUMNS + " from PURCHASEORDERLINE" + (sqlWhere != null ? " where " + sqlWhere : "")
				+ " order by PURCHASEORDERHEADER_ID, LINENUMBER, PURCHASEORDERLINE_ID", sqlWhere != null ? sc : null);
	}

	// the lines of the statement, bound by the criteria if given, else by the IDs
	private ArrayList<PurchaseOrderLine> load(String sql, SelectionCriteria sc, long... ids) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<PurchaseOrderLine> al = new ArrayList<PurchaseOrderLine>();
		try {
			stmt = con.prepareStatement(sql);
			if (sc != null) {
				doBindVariables(stmt, sc);
			}
			// IDs are bound from parameter 1, where criteria values start too, so both callers
			// here pass either criteria or IDs, never both.
			for (int i = 0; i < ids.length; i++) {
				stmt.setLong(i + 1, ids[i]);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(read(rs, new PurchaseOrderLine()));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * Whether a line of the purchase order is not completed: its quantity received and cancelled (stock and direct issue) stays
	 * below its quantity ordered (stock and direct issue).
	 */
	@Override
	public boolean existsLinesNotCompleted(long purchaseOrderHeaderID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// nvl counts a NULL quantity as 0. For example, ordered 10 plus 2 direct is 12, while
			// received 5, 2 direct and 3 cancelled make 10, which is below 12, so the line counts
			// as open.
			stmt = con.prepareStatement("select count(*) from PURCHASEORDERLINE POL where POL.PURCHASEORDERHEADER_ID = ? "
					+ "and nvl(POL.QUANTITYRECEIVED, 0) + nvl(POL.QUANTITYRECEIVEDDIRECTISSUE, 0) + nvl(POL.QUANTITYCANCELLED, 0) "
					+ "< nvl(POL.QUANTITYORDERED, 0) + nvl(POL.QUANTITYORDEREDDIRECTISSUE, 0)");
			stmt.setLong(1, purchaseOrderHeaderID);
			rs = stmt.executeQuery();
			// count(*) gives one row, so the answer is whether that count is above zero.
			return rs.next() && rs.getLong(1) > 0;
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		// Reached only when the query failed and handle returned instead of throwing.
		return false;
	}

	@Override
	public ArrayList<PurchaseOrderLine> getPurchaseOrderLineForPOH(long purchaseOrderHeaderID) throws ServerArchipelException {
		// Ordered by line number, with the ID deciding between equal numbers.
		return load("select " + COLUMNS + " from PURCHASEORDERLINE where PURCHASEORDERHEADER_ID = ? order by LINENUMBER, PURCHASEORDERLINE_ID", null,
				purchaseOrderHeaderID);
	}

	@Override
	public List<PurchaseOrderLine> loadAll(long parentID) throws ServerArchipelException {
		return getPurchaseOrderLineForPOH(parentID);
	}

	/** Works each line of the purchase order by its database flag: 'D' deleted first, then 'I' inserted and 'U' updated. */
	@Override
	public void storeAll(long parentID, List<PurchaseOrderLine> children) throws ServerArchipelException {
		// A null list changes nothing.
		if (children == null)
			return;
		for (PurchaseOrderLine pol : children) {
			// A 'D' line with an ID of 0 or less has never been stored, so it has no row to
			// delete.
			if (pol.getDbFlag() == 'D' && pol.getID() > 0)
				remove(pol.getID());
		}
		for (PurchaseOrderLine pol : children) {
			// Lines flagged 'X', or with any flag other than 'I' or 'U', are left untouched.
			if (pol.getDbFlag() != 'I' && pol.getDbFlag() != 'U')
				continue;
			// Every line saved here is pointed at the given header, whatever header it held
			// before.
			pol.setPurchaseOrderHeader(new PurchaseOrderHeader(parentID));
			if (pol.getDbFlag() == 'I')
				pol.setID(create(pol));
			else
				store(pol);
			// The 'X' flag makes a second storeAll over the same list skip this line.
			pol.setDbFlag('X');
		}
	}

	@Override
	public void remove(PurchaseOrderLine po) throws ServerArchipelException {
		remove(po.getID());
	}

	@Override
	public void removeAll(long parentID, boolean checkRowsDeleted) throws ServerArchipelException {
		PreparedStatement stmt = null;
		try {
			stmt = Transaction.getConnection().prepareStatement("delete from PURCHASEORDERLINE where PURCHASEORDERHEADER_ID = ?");
			stmt.setLong(1, parentID);
			// With checkRowsDeleted set, a header without lines raises NO_DATA_FOUND; without it,
			// zero deletions are accepted.
			if (stmt.executeUpdate() == 0 && checkRowsDeleted)
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}

	@Override
	public List<DTOPurchaseOrderLine> getCollectionForCheckInItemsFromPO(long purchaseOrderHeaderID, boolean showIncomplete) throws ServerArchipelException {
		// The open quantity of an external order is ordered minus cancelled minus received, so 10
		// ordered, 2 cancelled and 5 received leave 3 open.
		return checkInLines("nvl(POL.QUANTITYORDERED, 0) - nvl(POL.QUANTITYCANCELLED, 0) - nvl(POL.QUANTITYRECEIVED, 0)", purchaseOrderHeaderID, showIncomplete);
	}

	@Override
	public List<DTOPurchaseOrderLine> getCollectionForCheckInItemsFromInternalPO(long purchaseOrderHeaderID, boolean showIncomplete)
			throws ServerArchipelException {
		// For internal orders, the open quantity is what stock transfer lines shipped for this
		// line minus what was received: shipments of 8 and 4 with 5 received leave 7 open.
		return checkInLines("nvl((select sum(STL.QTYSHIPPED) from STOCKTRANSFERLINE STL where STL.PURCHASEORDERLINE_ID = POL.PURCHASEORDERLINE_ID), 0) "
				+ "- nvl(POL.QUANTITYRECEIVED, 0)", purchaseOrderHeaderID, showIncomplete);
	}

	// the lines of the purchase order with the open quantity that the expression gives
	private static List<DTOPurchaseOrderLine> checkInLines(String open, long purchaseOrderHeaderID, boolean showIncomplete) throws ServerArchipelException {
		List<DTOPurchaseOrderLine> lines = new ArrayList<DTOPurchaseOrderLine>();
		// Columns by position: 7 is ordered less cancelled, 8 is received and 9 is the open
		// expression. Product and size use outer joins, so lines without them still come back,
		// with null codes.
		for (Object[] row : StatementHelper.rows("select POL.PURCHASEORDERLINE_ID, POL.LINENUMBER, POL.PRODUCT_LINK_ID, P.CODE, POL.SIZEDEFINITION_LINK_ID, SD.CODE, "
				+ "POL.REQUESTEDGRADE_ID, nvl(POL.QUANTITYORDERED, 0) - nvl(POL.QUANTITYCANCELLED, 0), nvl(POL.QUANTITYRECEIVED, 0), " + open + " "
				+ "from PURCHASEORDERLINE POL left outer join PRODUCT P on P.PRODUCT_ID = POL.PRODUCT_LINK_ID left outer join SIZEDEFINITION SD "
				+ "on SD.SIZEDEFINITION_ID = POL.SIZEDEFINITION_LINK_ID where POL.PURCHASEORDERHEADER_ID = ? order by POL.LINENUMBER, POL.PURCHASEORDERLINE_ID",
				purchaseOrderHeaderID)) {
			DTOPurchaseOrderLine line = new DTOPurchaseOrderLine();
			line.setPurchaseOrderLineID(StatementHelper.toLong(row[0]));
			line.setLineNumber(StatementHelper.toLong(row[1]));
			line.setProductID(StatementHelper.toLong(row[2]));
			line.setProductCode((String) row[3]);
			line.setSizeDefinitionID(StatementHelper.toLong(row[4]));
			line.setSizeCode((String) row[5]);
			line.setQualityGradeID(StatementHelper.toLong(row[6]));
			line.setQuantityOrdered(StatementHelper.toInt(row[7]));
			line.setQuantityReceived(StatementHelper.toInt(row[8]));
			// A negative open quantity is shown as 0: 10 ordered, 2 cancelled and 9 received give
			// -1, which becomes 0.
			line.setQuantityOpen(Math.max(StatementHelper.toInt(row[9]), 0));
			// With showIncomplete false every line is kept; with it true, only lines that still
			// have an open quantity are kept.
			if (!showIncomplete || line.getQuantityOpen() > 0)
				lines.add(line);
		}
		return lines;
	}
}
