/*
 * Maps ClientDeliveryNoteLine objects to CLIENTDELIVERYNOTELINE rows, one line per product on a
 * client's delivery note, with bind and read sharing one fixed column order for insert, update and
 * every select. getDBColumnByProperty lets selection criteria name line properties.
 * updateCDNLineAndLineScan finds the line an item went out on and rewrites the item's scan row on
 * that line.
 */
package obvatia.dal.pwb;

import obvatia.bl.billing.InvoiceLineProduct;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.pwb.ClientDeliveryNote;
import obvatia.bl.pwb.ClientDeliveryNoteLine;
import obvatia.bl.pwb.UniqueResidentialItem;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for CLIENTDELIVERYNOTELINE rows: a line of a client's delivery note for a product (size, finishing
 * method): the quantities counted and scanned out and in, its price and the invoice line that charged it.
 */
@Repository
public final class PDClientDeliveryNoteLine extends PersistenceDelegate<ClientDeliveryNoteLine> implements IPDClientDeliveryNoteLine {

	/**
	 * read takes these by position, 1 as the ID through 13 as the timestamp.
	 */
	private static final String COLUMNS = "CDNL.CLIENTDELIVERYNOTELINE_ID, CDNL.CLIENTDELIVERINOTE_ID, CDNL.PRODUCT_LINK_ID, CDNL.SIZEDEFINITION_LINK_ID, CDNL.FINISHINGMETHOD_ID, CDNL.QTYCOUNTEDOUT, CDNL.QTYSCANNEDOUT, CDNL.QTYCOUNTEDIN, CDNL.QTYSCANNEDIN, CDNL.PRICE, CDNL.INVOICELINE_ID, CDNL.SYSTEMUSER_ID, CDNL.TIMESTAMP";
	private static final String FROM = " from CLIENTDELIVERYNOTELINE CDNL";

	public PDClientDeliveryNoteLine() {

		// Thirteen placeholders: the ID, then bind's twelve columns in this order.
		CREATE = "insert into CLIENTDELIVERYNOTELINE (CLIENTDELIVERYNOTELINE_ID, CLIENTDELIVERINOTE_ID, PRODUCT_LINK_ID, SIZEDEFINITION_LINK_ID, FINISHINGMETHOD_ID, QTYCOUNTEDOUT, QTYSCANNEDOUT, QTYCOUNTEDIN, QTYSCANNEDIN, PRICE, INVOICELINE_ID, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(13) + ")";
		// bind fills parameters 1 to 12 and returns 13, which is the ID in the where clause.
		STORE = "update CLIENTDELIVERYNOTELINE set CLIENTDELIVERINOTE_ID = ?, PRODUCT_LINK_ID = ?, SIZEDEFINITION_LINK_ID = ?, FINISHINGMETHOD_ID = ?, QTYCOUNTEDOUT = ?, QTYSCANNEDOUT = ?, QTYCOUNTEDIN = ?, QTYSCANNEDIN = ?, PRICE = ?, INVOICELINE_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where CLIENTDELIVERYNOTELINE_ID = ?";
		LOAD = "select " + COLUMNS + FROM + " where CDNL.CLIENTDELIVERYNOTELINE_ID = ?";
		REMOVE = "delete from CLIENTDELIVERYNOTELINE where CLIENTDELIVERYNOTELINE_ID = ?";
	}

	/**
	 * Maps criteria property names to columns under the CDNL alias; clientDeliveryNote maps to the
	 * note's foreign key, and any other name, system user and timestamp included, throws.
	 */
	@Override
	public String getDBColumnByProperty(String property) {
		if ("id".equals(property))
			return "CDNL.CLIENTDELIVERYNOTELINE_ID";
		if ("clientDeliveryNote".equals(property))
			return "CDNL.CLIENTDELIVERINOTE_ID";
		if ("product".equals(property))
			return "CDNL.PRODUCT_LINK_ID";
		if ("sizeDefinition".equals(property))
			return "CDNL.SIZEDEFINITION_LINK_ID";
		if ("finishingMethod".equals(property))
			return "CDNL.FINISHINGMETHOD_ID";
		if ("qtyCountedOut".equals(property))
			return "CDNL.QTYCOUNTEDOUT";
		if ("qtyScannedOut".equals(property))
			return "CDNL.QTYSCANNEDOUT";
		if ("qtyCountedIn".equals(property))
			return "CDNL.QTYCOUNTEDIN";
		if ("qtyScannedIn".equals(property))
			return "CDNL.QTYSCANNEDIN";
		if ("price".equals(property))
			return "CDNL.PRICE";
		if ("invoiceLine".equals(property))
			return "CDNL.INVOICELINE_ID";
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	/**
	 * Binds from index and returns the next free index; the four quantities go in as ints, the
	 * price as a double and the row timestamp always as the current time.
	 */
	private static int bind(PreparedStatement stmt, int index, ClientDeliveryNoteLine po, long sysUserID) throws SQLException {
		stmt.setObject(index++, nullableID(po.getClientDeliveryNote()));
		stmt.setObject(index++, nullableID(po.getProduct()));
		stmt.setObject(index++, nullableID(po.getSizeDefinition()));
		stmt.setObject(index++, nullableID(po.getFinishingMethod()));
		stmt.setInt(index++, po.getQtyCountedOut());
		stmt.setInt(index++, po.getQtyScannedOut());
		stmt.setInt(index++, po.getQtyCountedIn());
		stmt.setInt(index++, po.getQtyScannedIn());
		stmt.setDouble(index++, po.getPrice());
		stmt.setObject(index++, nullableID(po.getInvoiceLine()));
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public long create(PreparedStatement stmt, ClientDeliveryNoteLine po, long sysUserID) throws Exception {
		// The ID is set on the object only after the insert.
		long id = getTableNextID(Transaction.getConnection(), "CLIENTDELIVERYNOTELINE");
		stmt.setLong(1, id);
		bind(stmt, 2, po, sysUserID);
		stmt.executeUpdate();
		po.setID(id);
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, ClientDeliveryNoteLine po, long sysUserID) throws Exception {
		stmt.setLong(bind(stmt, 1, po, sysUserID), po.getID());
		// No updated row raises a SQLException with the NO_DATA_FOUND code.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	private static ClientDeliveryNoteLine read(ResultSet rs, ClientDeliveryNoteLine po) throws SQLException {
		int index = 1;
		po.setID(rs.getLong(index++));
		// Note, product, size, finishing method and invoice line are references built from the
		// stored IDs.
		po.setClientDeliveryNote(ref(rs.getLong(index++), ClientDeliveryNote::new));
		po.setProduct(ref(rs.getLong(index++), Product::new));
		po.setSizeDefinition(ref(rs.getLong(index++), SizeDefinition::new));
		po.setFinishingMethod(ref(rs.getLong(index++), FinishingMethod::new));
		po.setQtyCountedOut(rs.getInt(index++));
		po.setQtyScannedOut(rs.getInt(index++));
		po.setQtyCountedIn(rs.getInt(index++));
		po.setQtyScannedIn(rs.getInt(index++));
		po.setPrice(rs.getDouble(index++));
		po.setInvoiceLine(ref(rs.getLong(index++), InvoiceLineProduct::new));
		po.setSystemUserID(rs.getLong(index++));
		po.setTimestamp(rs.getTimestamp(index));
		return po;
	}

	private static ClientDeliveryNoteLine read(ResultSet rs) throws SQLException {
		return read(rs, new ClientDeliveryNoteLine());
	}

	@Override
	public void loadInfo(PreparedStatement stmt, ClientDeliveryNoteLine po) throws Exception {
		loadRow(stmt, po, PDClientDeliveryNoteLine::read);
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		// Lines come grouped by note, each note's lines in ID order.
		return queryCriteria("select " + COLUMNS + FROM, sc, "CDNL.CLIENTDELIVERINOTE_ID, CDNL.CLIENTDELIVERYNOTELINE_ID", PDClientDeliveryNoteLine::read);
	}

	/**
	 * The line of the item's product on the note that the item last went out with; the item's scan on the line gets the scan type
	 * (1 rewash, 3 repair). Null when the item went out with no note or the note has no line of its product.
	 */
	@Override
	public ClientDeliveryNoteLine updateCDNLineAndLineScan(UniqueResidentialItem uniqueResidentialItem, int scanType) throws ServerArchipelException {
		// Without a last out-scan note or a product there is nothing to match, so null is returned
		// and no scan row is touched.
		if (uniqueResidentialItem.getLastOutscanDelNote() == null || uniqueResidentialItem.getProduct() == null)
			return null;
		// If the note has several lines of the product, ordering by ID puts the lowest-ID line
		// first.
		ClientDeliveryNoteLine line = queryOne("select " + COLUMNS + FROM + " where CDNL.CLIENTDELIVERINOTE_ID = ? and CDNL.PRODUCT_LINK_ID = ? "
				+ "order by CDNL.CLIENTDELIVERYNOTELINE_ID", PDClientDeliveryNoteLine::read, uniqueResidentialItem.getLastOutscanDelNote().getID(),
				uniqueResidentialItem.getProduct().getID());
		// The scan row is picked by line and item together, and its scan type, scan time, user and
		// row timestamp are overwritten; the two timestamps come from separate calls and can
		// differ slightly. A null line skips the update.
		if (line != null)
			executeSql("update CLIENTDELIVERYNOTELINESCAN set SCANTYPE = ?, SCANTIMESTAMP = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where CLIENTDELIVERYNOTELINE_ID = ? "
					+ "and UNIQUERESIDENTIALITEM_ID = ?", scanType, new Timestamp(System.currentTimeMillis()), getSysUserID(), new Timestamp(System.currentTimeMillis()),
					line.getID(), uniqueResidentialItem.getID());
		return line;
	}

}
