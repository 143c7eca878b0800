/*
 * Maps ClientDeliveryNote objects to CLIENTDELIVERYNOTE rows and answers the note queries around
 * residential items: the open note of an item's client, the note of its last out scan, per-product
 * quantities and in-scan counts over a set of notes. bind writes the sixteen data columns in one
 * fixed order for both insert and update, and read rebuilds an object from the COLUMNS order that
 * every select here uses. The archiving export reads closed notes, loads their referenced objects
 * in full and passes each to the archiving process one at a time.
 */
package obvatia.dal.pwb;

import obvatia.bl.applicationaccess.ProcessSaperionPDFArchiving;
import obvatia.bl.billing.InvoiceLineProduct;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.pwb.Batch;
import obvatia.bl.pwb.Client;
import obvatia.bl.pwb.ClientDeliveryNote;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dto.ra.ProductCountsDTO;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;
import obvatia.util.SendReportsFromServer;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for CLIENTDELIVERYNOTE rows: the delivery notes of the clients of residential customers, on
 * which their items are scanned out and in (CLIENTDELIVERYNOTELINE, CLIENTDELIVERYNOTELINESCAN).
 */
@Repository
public final class PDClientDeliveryNote extends PersistenceDelegate<ClientDeliveryNote> implements IPDClientDeliveryNote {

	/**
	 * read takes these by position, 1 as the ID through 17 as the timestamp, so this order and
	 * read's must match.
	 */
	private static final String COLUMNS = "CDN.CLIENTDELIVERYNOTE_ID, CDN.CLIENTDELIVERYNOTENUMBER, CDN.CLIENT_LINK_ID, CDN.CUSTOMER_LINK_ID, CDN.PROCESSBUSINESSUNIT_ID, "
			+ "CDN.INVOICEBUSINESSUNIT_ID, CDN.COSTCENTER_ID, CDN.BATCH_ID, CDN.DELIVERYDATE, CDN.CLOSINGDATE, CDN.STATUS, CDN.ORIGIN, CDN.STARTOUTSCANDATE, "
			+ "CDN.INVOICELINE_ID, CDN.PDFARCHIVED, CDN.SYSTEMUSER_ID, CDN.TIMESTAMP";
	private static final String FROM = " from CLIENTDELIVERYNOTE CDN";
	// the item's scans on the lines of the notes: 1 in, 2 out
	private static final String ITEM_SCANS = " join CLIENTDELIVERYNOTELINE CDNL on CDNL.CLIENTDELIVERINOTE_ID = CDN.CLIENTDELIVERYNOTE_ID "
			+ "join CLIENTDELIVERYNOTELINESCAN CDNLS on CDNLS.CLIENTDELIVERYNOTELINE_ID = CDNL.CLIENTDELIVERYNOTELINE_ID ";

	public PDClientDeliveryNote() {
		// Seventeen placeholders: the ID first, then bind's sixteen columns in this same order.
		CREATE = "insert into CLIENTDELIVERYNOTE (CLIENTDELIVERYNOTE_ID, CLIENTDELIVERYNOTENUMBER, CLIENT_LINK_ID, CUSTOMER_LINK_ID, PROCESSBUSINESSUNIT_ID, "
				+ "INVOICEBUSINESSUNIT_ID, COSTCENTER_ID, BATCH_ID, DELIVERYDATE, CLOSINGDATE, STATUS, ORIGIN, STARTOUTSCANDATE, INVOICELINE_ID, PDFARCHIVED, "
				+ "SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(17) + ")";
		// bind fills parameters 1 to 16 and returns 17, which is the ID in the where clause.
		STORE = "update CLIENTDELIVERYNOTE set CLIENTDELIVERYNOTENUMBER = ?, CLIENT_LINK_ID = ?, CUSTOMER_LINK_ID = ?, PROCESSBUSINESSUNIT_ID = ?, "
				+ "INVOICEBUSINESSUNIT_ID = ?, COSTCENTER_ID = ?, BATCH_ID = ?, DELIVERYDATE = ?, CLOSINGDATE = ?, STATUS = ?, ORIGIN = ?, STARTOUTSCANDATE = ?, "
				+ "INVOICELINE_ID = ?, PDFARCHIVED = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where CLIENTDELIVERYNOTE_ID = ?";
		LOAD = "select " + COLUMNS + FROM + " where CDN.CLIENTDELIVERYNOTE_ID = ?";
		REMOVE = "delete from CLIENTDELIVERYNOTE where CLIENTDELIVERYNOTE_ID = ?";
	}

	/**
	 * Binds from index and returns the next free index; the dates come from the object as they
	 * are, and only the row timestamp is always the current time.
	 */
	private static int bind(PreparedStatement stmt, int index, ClientDeliveryNote po, long sysUserID) throws SQLException {
		stmt.setLong(index++, po.getNoteNumber());
		stmt.setObject(index++, nullableID(po.getClient()));
		stmt.setObject(index++, nullableID(po.getCustomer()));
		stmt.setObject(index++, nullableID(po.getProcessBU()));
		stmt.setObject(index++, nullableID(po.getInvoiceBU()));
		stmt.setObject(index++, nullableID(po.getCostCenter()));
		stmt.setObject(index++, nullableID(po.getBatch()));
		stmt.setDate(index++, po.getDeliveryDate());
		stmt.setDate(index++, po.getClosingDate());
		stmt.setInt(index++, po.getStatus());
		stmt.setInt(index++, po.getOrigin());
		stmt.setTimestamp(index++, po.getStartOutscanDate());
		stmt.setObject(index++, nullableID(po.getInvoiceLine()));
		stmt.setString(index++, flagYN(po.isPdfArchived()));
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public long create(PreparedStatement stmt, ClientDeliveryNote po, long sysUserID) throws Exception {
		// The ID is set on the object only after the insert succeeds.
		long id = getTableNextID(Transaction.getConnection(), "CLIENTDELIVERYNOTE");
		stmt.setLong(1, id);
		bind(stmt, 2, po, sysUserID);
		stmt.executeUpdate();
		po.setID(id);
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, ClientDeliveryNote po, long sysUserID) throws Exception {
		stmt.setLong(bind(stmt, 1, po, sysUserID), po.getID());
		// A missing row is reported as a SQLException with the NO_DATA_FOUND code.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	private static ClientDeliveryNote read(ResultSet rs, ClientDeliveryNote po) throws SQLException {
		int index = 1;
		po.setID(rs.getLong(index++));
		po.setNoteNumber(rs.getLong(index++));
		// Client, customer, business units, cost center, batch and invoice line come back as
		// references built from the stored IDs, not loaded objects; the archiving export loads
		// several of them in full.
		po.setClient(ref(rs.getLong(index++), Client::new));
		po.setCustomer(ref(rs.getLong(index++), Customer::new));
		po.setProcessBU(ref(rs.getLong(index++), BusinessUnit::new));
		po.setInvoiceBU(ref(rs.getLong(index++), BusinessUnit::new));
		po.setCostCenter(ref(rs.getLong(index++), CostCenter::new));
		po.setBatch(ref(rs.getLong(index++), Batch::new));
		po.setDeliveryDate(rs.getDate(index++));
		po.setClosingDate(rs.getDate(index++));
		po.setStatus(rs.getInt(index++));
		po.setOrigin(rs.getInt(index++));
		po.setStartOutscanDate(rs.getTimestamp(index++));
		po.setInvoiceLine(ref(rs.getLong(index++), InvoiceLineProduct::new));
		po.setPdfArchived(isFlagY(rs.getString(index++)));
		po.setSystemUserID(rs.getLong(index++));
		po.setTimestamp(rs.getTimestamp(index));
		return po;
	}

	private static ClientDeliveryNote read(ResultSet rs) throws SQLException {
		return read(rs, new ClientDeliveryNote());
	}

	@Override
	public void loadInfo(PreparedStatement stmt, ClientDeliveryNote po) throws Exception {
		loadRow(stmt, po, PDClientDeliveryNote::read);
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		// Ordered by note number.
		return queryCriteria("select " + COLUMNS + FROM, sc, "CDN.CLIENTDELIVERYNOTENUMBER", PDClientDeliveryNote::read);
	}

	/** The latest open note (status 0) of the residential item's client. */
	@Override
	public ClientDeliveryNote getClientDelNoteForResidentialItem(long uniqueResidentialItemID) throws ServerArchipelException {
		// The join keeps notes whose client is the item's client; nvl treats a null status as
		// open, and descending ID puts the newest note first.
		return queryOne("select " + COLUMNS + FROM + " join UNIQUERESIDENTIALITEM URI on URI.CLIENT_ID = CDN.CLIENT_LINK_ID "
				+ "where URI.UNIQUERESIDENTIALITEM_ID = ? and nvl(CDN.STATUS, 0) = 0 order by CDN.CLIENTDELIVERYNOTE_ID desc", PDClientDeliveryNote::read,
				uniqueResidentialItemID);
	}

	/** The note of the residential item's last out scan (scan type 2 on a note line). */
	@Override
	public ClientDeliveryNote getClientDelNoteForURI(long uniqueResidentialItemID) throws ServerArchipelException {
		// Scans come newest scan time first, with the scan ID breaking ties between scans of the
		// same time, so the note of the latest out scan comes first.
		return queryOne("select " + COLUMNS + FROM + ITEM_SCANS + "where CDNLS.UNIQUERESIDENTIALITEM_ID = ? and CDNLS.SCANTYPE = 2 "
				+ "order by CDNLS.SCANTIMESTAMP desc, CDNLS.CLIENTDELIVERYNOTELINESCAN_ID desc", PDClientDeliveryNote::read, uniqueResidentialItemID);
	}

	/** Per product of the notes' lines: its code, description in the language and the quantity scanned out. */
	@Override
	public List<ProductCountsDTO> getProductCountsForCDNList(List<Long> clientDeliveryNoteIDs, long languageID) throws ServerArchipelException {
		// A null or empty list returns an empty list before any SQL, so no empty IN list is built.
		if (clientDeliveryNoteIDs == null || clientDeliveryNoteIDs.isEmpty())
			return new ArrayList<>();
		// Values follow the placeholders in the SQL text: the language ID of the description
		// subselect first, then the note IDs for the IN clause, e.g. notes 10 and 11 in language 2
		// give 2, 10, 11.
		Object[] values = new Object[clientDeliveryNoteIDs.size() + 1];
		values[0] = languageID;
		for (int i = 0; i < clientDeliveryNoteIDs.size(); i++)
			values[i + 1] = clientDeliveryNoteIDs.get(i);
		// Grouping by product sums the scanned-out quantity of all its lines over all the notes; a
		// product with no description in the language gets a null description.
		return queryList("select P.CODE, (select PD.DESCRIPTION from PRODUCT_DESC PD where PD.PRODUCT_ID = P.PRODUCT_ID and PD.LANGUAGE_ID = ?), "
				+ "sum(CDNL.QTYSCANNEDOUT) from CLIENTDELIVERYNOTELINE CDNL join PRODUCT P on P.PRODUCT_ID = CDNL.PRODUCT_LINK_ID where "
				+ getEquivalentINStatement("CDNL.CLIENTDELIVERINOTE_ID", clientDeliveryNoteIDs, true) + " group by P.PRODUCT_ID, P.CODE order by P.CODE",
				rs -> new ProductCountsDTO(rs.getString(1), rs.getString(2), rs.getInt(3)), values);
	}

	/** The number of in scans (scan type 1) on the lines of the notes. */
	@Override
	public int getResidentialInscansForCDNList(List<Long> clientDeliveryNoteIDs) throws ServerArchipelException {
		// Null or empty input counts as 0 without querying.
		if (clientDeliveryNoteIDs == null || clientDeliveryNoteIDs.isEmpty())
			return 0;
		// Only the note IDs are bound, in list order, for the IN clause; each type 1 scan row on
		// any line of the notes counts once.
		Integer count = queryOne("select count(*)" + FROM + ITEM_SCANS + "where CDNLS.SCANTYPE = 1 and "
				+ getEquivalentINStatement("CDN.CLIENTDELIVERYNOTE_ID", clientDeliveryNoteIDs, true), rs -> rs.getInt(1), clientDeliveryNoteIDs.toArray());
		// A missing result counts as 0.
		return count != null ? count : 0;
	}

	/**
	 * Hands the plant's closed notes (status 1) that are not archived yet, with their client, customer and business
	 * units, to the archiving process, which exports each and marks it archived; a note that fails is logged and left.
	 */
	@Override
	public void exportToSaperionPDFArchiving(SendReportsFromServer sendReportsFromServer, long plantID, ProcessSaperionPDFArchiving archiving)
			throws ServerArchipelException {
		// Business units are matched through their plant, and nvl treats a missing archive flag as
		// not archived; notes are exported in note number order.
		List<ClientDeliveryNote> notes = queryList("select " + COLUMNS + FROM + " where CDN.STATUS = 1 and nvl(CDN.PDFARCHIVED, 'N') = 'N' "
				+ "and CDN.PROCESSBUSINESSUNIT_ID in (select BUSINESSUNIT_ID from BUSINESSUNIT where PLANT_ID = ?) order by CDN.CLIENTDELIVERYNOTENUMBER",
				PDClientDeliveryNote::read, plantID);
		for (ClientDeliveryNote note : notes) {
			try {
				// The notes as read hold only ID references, so client, customer and process
				// business unit are loaded in full before export.
				note.setClient(genericLoadInfo(note.getClient()));
				note.setCustomer(genericLoadInfo(note.getCustomer()));
				note.setProcessBU(genericLoadInfo(note.getProcessBU()));
				// The invoice business unit may be absent, and a null one is left as it is.
				if (note.getInvoiceBU() != null)
					note.setInvoiceBU(genericLoadInfo(note.getInvoiceBU()));
				archiving.exportClientDeliveryNote(sendReportsFromServer, note);
			} catch (Exception e) {
				// Catching per note lets a failed note be logged while the loop goes on to the
				// next.
				ExceptionHandlerServer.addToLog("Client delivery note " + note.getNoteNumber() + " not exported, reason: " + e.getMessage());
			}
		}
	}
}
