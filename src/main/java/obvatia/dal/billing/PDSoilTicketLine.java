/*
 * Maps soil ticket lines to SOILTICKETLINE rows. The constructor builds the SQL from COLUMNS.
 * create and store bind the same twelve values through bindValues, starting at different parameter
 * positions, and read turns a row in COLUMNS order back into a line. loadAll reads every line of a
 * ticket, closes its statement, and only then loads each line's product, size definition and
 * finishing method. getParentID looks up a line's ticket with its own statement and logs any SQL
 * error instead of raising it.
 */
package obvatia.dal.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.SoilTicketLine;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.DbUtils;
import obvatia.dal.PDPOChild;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for SOILTICKETLINE, keyed by SOILTICKETLINE_ID, the lines of a soil ticket (SOILTICKET_ID, the
 * parent): product, size and finishing method (named as SOILCOUNTLINE names them), unrelated loan, inventory, invoice
 * line number, delayed even exchange, automatic soil quantity and keypad count.
 */
@Repository
public final class PDSoilTicketLine extends PDPOChild<SoilTicketLine> implements IPDSoilTicketLine {

	/**
	 * CREATE, LOAD and loadAll all select or insert in this column order, and read and bindValues
	 * depend on it, so a new column must go in at the same position in each of them and in the
	 * getParams count.
	 */
	private static final String COLUMNS = "SOILTICKETLINE_ID, SOILTICKET_ID, PRODUCT_LINK_ID, SIZEDEFINITION_LINK_ID, FINISHINGMETHOD_ID, UNRELATEDLOAN, "
			+ "INVENTORY, INVOICELINENUMBER, DELAYEDEVENEXCHANGE, AUTOSOILQUANTITY, COUNTKEYPAD, SYSTEMUSER_ID, TIMESTAMP";

	public PDSoilTicketLine() {
		// Thirteen placeholders, one per column: the new ID at 1, then the twelve values from
		// bindValues at 2 to 13.
		CREATE = "insert into SOILTICKETLINE (" + COLUMNS + ") values (" + getParams(13) + ")";
		// The twelve set columns follow bindValues' order, and the key placeholder comes
		// thirteenth, which is the index store binds it at.
		STORE = "update SOILTICKETLINE set SOILTICKET_ID = ?, PRODUCT_LINK_ID = ?, SIZEDEFINITION_LINK_ID = ?, FINISHINGMETHOD_ID = ?, UNRELATEDLOAN = ?, "
				+ "INVENTORY = ?, INVOICELINENUMBER = ?, DELAYEDEVENEXCHANGE = ?, AUTOSOILQUANTITY = ?, COUNTKEYPAD = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? "
				+ "where SOILTICKETLINE_ID = ?";
		LOAD = "select " + COLUMNS + " from SOILTICKETLINE where SOILTICKETLINE_ID = ?";
		REMOVE = "delete from SOILTICKETLINE where SOILTICKETLINE_ID = ?";
		// Deletes every line of one ticket, by parent key.
		REMOVE_ALL = "delete from SOILTICKETLINE where SOILTICKET_ID = ?";
	}

	@Override
	protected long create(PreparedStatement stmt, long parentID, SoilTicketLine po, long sysUserID) throws Exception {
		long id = getTableNextID(Transaction.getConnection(), "SOILTICKETLINE");
		po.setID(id);
		stmt.setLong(1, id);
		// Binding starts at 2 because parameter 1 is the ID, so bindValues fills 2 to 13.
		bindValues(stmt, 2, parentID, po, sysUserID);
		stmt.executeUpdate();
		return id;
	}

	@Override
	protected void store(PreparedStatement stmt, long parentID, SoilTicketLine po, long sysUserID) throws Exception {
		// Started at 1, bindValues fills 1 to 12 and returns 13, the where clause's placeholder.
		int index = bindValues(stmt, 1, parentID, po, sysUserID);
		stmt.setLong(index, po.getID());
		// No row updated means no line with this ID exists, which is reported as NO_DATA_FOUND.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	/**
	 * Binds twelve values from index onward and returns the next free index. For example, it
	 * returns 13 when started at 1 and 14 when started at 2. Product, size definition and
	 * finishing method are dereferenced, so each must be set.
	 */
	private static int bindValues(PreparedStatement stmt, int index, long parentID, SoilTicketLine po, long sysUserID) throws SQLException {
		// A parent ID of 0 or less is written as SQL NULL.
		if (parentID > 0)
			stmt.setLong(index++, parentID);
		else
			stmt.setNull(index++, Types.NUMERIC);
		stmt.setLong(index++, po.getProduct().getID());
		stmt.setLong(index++, po.getSizeDefinition().getID());
		stmt.setLong(index++, po.getFinishingMethod().getID());
		// Written as "Y" or "N". read treats any other value, null included, as false.
		stmt.setString(index++, po.isUnrelatedLoan() ? "Y" : "N");
		stmt.setInt(index++, po.getInventory());
		stmt.setInt(index++, po.getInvoiceLineNumber());
		stmt.setInt(index++, po.getDelayedEvenExchange());
		stmt.setInt(index++, po.getAutoSoilQuantity());
		stmt.setInt(index++, po.getCountKeyPad());
		stmt.setLong(index++, sysUserID);
		// The timestamp is the server clock at binding time, not a value taken from the line.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	/** The soil ticket of a stored line; -1 for a line that is not stored. */
	@Override
	protected long getParentID(PersistentObject po) {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement("select SOILTICKET_ID from SOILTICKETLINE where SOILTICKETLINE_ID = ?");
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			return rs.next() ? rs.getLong(1) : -1;
		} catch (SQLException e) {
			// The error is only logged, so the caller gets -1, the same result as for a missing
			// row.
			ExceptionHandlerServer.handleWithLogOnly(e, getErrorMessage(po));
			return -1;
		} finally {
			DbUtils.close(rs, stmt);
		}
	}

	@Override
	protected String getErrorMessage(PersistentObject po) {
		return "Soil ticket line " + po.getID();
	}

	@Override
	public void loadInfo(PreparedStatement stmt, SoilTicketLine po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			// stmt is LOAD, whose select list is COLUMNS, so read's positions match.
			read(rs, po);
		} finally {
			// Only the result set is closed; the statement passed in stays open for the caller.
			DbUtils.close(rs);
		}
	}

	// reads the columns of COLUMNS, in their order (the soil ticket skipped), into the line
	private static SoilTicketLine read(ResultSet rs, SoilTicketLine po) throws SQLException {
		int index = 1;
		po.setID(rs.getLong(index++));
		// Skips SOILTICKET_ID, column 2, because the line object is not given its parent.
		index++;
		// The linked objects carry only their IDs here; loadAll fills them in afterwards.
		po.setProduct(new Product(rs.getLong(index++)));
		po.setSizeDefinition(new SizeDefinition(rs.getLong(index++)));
		po.setFinishingMethod(new FinishingMethod(rs.getLong(index++)));
		po.setUnrelatedLoan("Y".equals(rs.getString(index++)));
		po.setInventory(rs.getInt(index++));
		po.setInvoiceLineNumber(rs.getInt(index++));
		po.setDelayedEvenExchange(rs.getInt(index++));
		po.setAutoSoilQuantity(rs.getInt(index++));
		po.setCountKeyPad(rs.getInt(index++));
		po.setSystemUserID(rs.getLong(index++));
		// Column 13 is the last one, so the index is not advanced.
		po.setTimestamp(rs.getTimestamp(index));
		return po;
	}

	/** The lines of the soil ticket, with their products, sizes and finishing methods loaded (codes and descriptions), by line. */
	@Override
	public List<SoilTicketLine> loadAll(long parentID) throws ServerArchipelException {
		ArrayList<SoilTicketLine> lines = new ArrayList<SoilTicketLine>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement("select " + COLUMNS + " from SOILTICKETLINE where SOILTICKET_ID = ? "
					+ "order by INVOICELINENUMBER, SOILTICKETLINE_ID");
			stmt.setLong(1, parentID);
			rs = stmt.executeQuery();
			while (rs.next())
				lines.add(read(rs, new SoilTicketLine()));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		// These loads run after the cursor and statement are closed. A ticket with no lines
		// returns an empty list.
		for (SoilTicketLine line : lines) {
			genericLoad(line.getProduct());
			genericLoad(line.getSizeDefinition());
			genericLoadInfo(line.getFinishingMethod());
		}
		return lines;
	}
}
