/*
 * Writes and reads the tax log rows in one column order. bind fills the thirteen data columns for
 * both the insert and the update, and read takes all fourteen columns back by position, ID first.
 * loadInfo and getCollection hand read to the inherited loadRow and queryCriteria. The remaining
 * methods run single statements through executeSql, queryList and queryExists: targeted updates,
 * finding the invoices that share batches with an invoice, and the tax-only and skip checks.
 * Invoice and line IDs of zero or less are written as NULL and come back as 0.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.VertexTransactionLog;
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
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for VERTEXTRANSACTIONLOG rows: the tax that the Vertex tax service calculated for a line item of a
 * document (invoice) of a batch, and the error that it reported for an invoice and line.
 */
@Repository
public final class PDVertexTransactionLog extends PersistenceDelegate<VertexTransactionLog> implements IPDVertexTransactionLog {

	/**
	 * The VTL alias is needed because LOAD and getCollection build on FROM, and
	 * getDBColumnByProperty returns aliased names for the criteria.
	 */
	private static final String COLUMNS = "VTL.VERTEXTRANSACTIONLOG_ID, VTL.BATCHID, VTL.DOCUMENTNUMBER, VTL.LINEITEMNUMBER, VTL.COMBINEDRATE, VTL.TOTALLINEITEMTAX, VTL.TAXAREAID, VTL.ERRORCAUSE, VTL.ERRORTYPE, VTL.ERRORTEXT, VTL.INVOICEHEADER_ID, VTL.INVOICELINE_ID, VTL.SYSTEMUSER_ID, VTL.TIMESTAMP";
	private static final String FROM = " from VERTEXTRANSACTIONLOG VTL";

	public PDVertexTransactionLog() {

		CREATE = "insert into VERTEXTRANSACTIONLOG (VERTEXTRANSACTIONLOG_ID, BATCHID, DOCUMENTNUMBER, LINEITEMNUMBER, COMBINEDRATE, TOTALLINEITEMTAX, TAXAREAID, ERRORCAUSE, ERRORTYPE, ERRORTEXT, INVOICEHEADER_ID, INVOICELINE_ID, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(14) + ")";
		STORE = "update VERTEXTRANSACTIONLOG set BATCHID = ?, DOCUMENTNUMBER = ?, LINEITEMNUMBER = ?, COMBINEDRATE = ?, TOTALLINEITEMTAX = ?, TAXAREAID = ?, ERRORCAUSE = ?, ERRORTYPE = ?, ERRORTEXT = ?, INVOICEHEADER_ID = ?, INVOICELINE_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where VERTEXTRANSACTIONLOG_ID = ?";
		LOAD = "select " + COLUMNS + FROM + " where VTL.VERTEXTRANSACTIONLOG_ID = ?";
		REMOVE = "delete from VERTEXTRANSACTIONLOG where VERTEXTRANSACTIONLOG_ID = ?";
	}

	/**
	 * Turns a criteria property name into its aliased column. Only the twelve names listed are
	 * accepted, so systemUserID, timestamp or any misspelt name raises IllegalArgumentException.
	 */
	@Override
	public String getDBColumnByProperty(String property) {
		if ("id".equals(property))
			return "VTL.VERTEXTRANSACTIONLOG_ID";
		if ("batchID".equals(property))
			return "VTL.BATCHID";
		if ("documentNumber".equals(property))
			return "VTL.DOCUMENTNUMBER";
		if ("lineItemNumber".equals(property))
			return "VTL.LINEITEMNUMBER";
		if ("combinedRate".equals(property))
			return "VTL.COMBINEDRATE";
		if ("totalLineItemTax".equals(property))
			return "VTL.TOTALLINEITEMTAX";
		if ("taxAreaID".equals(property))
			return "VTL.TAXAREAID";
		if ("errorCause".equals(property))
			return "VTL.ERRORCAUSE";
		if ("errorType".equals(property))
			return "VTL.ERRORTYPE";
		if ("errorText".equals(property))
			return "VTL.ERRORTEXT";
		if ("invoiceHeaderID".equals(property))
			return "VTL.INVOICEHEADER_ID";
		if ("invoiceLineID".equals(property))
			return "VTL.INVOICELINE_ID";
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	/**
	 * Fills thirteen slots starting at index and returns the next free one. Starting from 1 it
	 * returns 14, the WHERE key of the update; starting from 2 it fills the insert after the ID.
	 */
	private static int bind(PreparedStatement stmt, int index, VertexTransactionLog po, long sysUserID) throws SQLException {
		stmt.setLong(index++, po.getBatchID());
		stmt.setString(index++, po.getDocumentNumber());
		stmt.setInt(index++, po.getLineItemNumber());
		stmt.setDouble(index++, po.getCombinedRate());
		stmt.setDouble(index++, po.getTotalLineItemTax());
		stmt.setString(index++, po.getTaxAreaID());
		stmt.setString(index++, po.getErrorCause());
		stmt.setString(index++, po.getErrorType());
		stmt.setString(index++, po.getErrorText());
		// setObject with null stores NULL for an ID of 0 or less, and read gets 0 back through
		// getLong.
		stmt.setObject(index++, po.getInvoiceHeaderID() > 0 ? po.getInvoiceHeaderID() : null);
		stmt.setObject(index++, po.getInvoiceLineID() > 0 ? po.getInvoiceLineID() : null);
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public long create(PreparedStatement stmt, VertexTransactionLog po, long sysUserID) throws Exception {
		// The ID comes from getTableNextID before the insert and is set on the log once the insert
		// has run.
		long id = getTableNextID(Transaction.getConnection(), "VERTEXTRANSACTIONLOG");
		stmt.setLong(1, id);
		bind(stmt, 2, po, sysUserID);
		stmt.executeUpdate();
		po.setID(id);
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, VertexTransactionLog po, long sysUserID) throws Exception {
		// bind returns 14, the slot of VERTEXTRANSACTIONLOG_ID.
		stmt.setLong(bind(stmt, 1, po, sysUserID), po.getID());
		// If no row is updated, the exception reports that the ID is not in the table.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	/**
	 * Reads the fourteen columns in COLUMNS order. The last index is not advanced because
	 * TIMESTAMP is the final column.
	 */
	private static VertexTransactionLog read(ResultSet rs, VertexTransactionLog po) throws SQLException {
		int index = 1;
		po.setID(rs.getLong(index++));
		po.setBatchID(rs.getLong(index++));
		po.setDocumentNumber(rs.getString(index++));
		po.setLineItemNumber(rs.getInt(index++));
		po.setCombinedRate(rs.getDouble(index++));
		po.setTotalLineItemTax(rs.getDouble(index++));
		po.setTaxAreaID(rs.getString(index++));
		po.setErrorCause(rs.getString(index++));
		po.setErrorType(rs.getString(index++));
		po.setErrorText(rs.getString(index++));
		po.setInvoiceHeaderID(rs.getLong(index++));
		po.setInvoiceLineID(rs.getLong(index++));
		po.setSystemUserID(rs.getLong(index++));
		po.setTimestamp(rs.getTimestamp(index));
		return po;
	}

	/**
	 * Gives queryCriteria a fresh log for each row.
	 */
	private static VertexTransactionLog read(ResultSet rs) throws SQLException {
		return read(rs, new VertexTransactionLog());
	}

	@Override
	public void loadInfo(PreparedStatement stmt, VertexTransactionLog po) throws Exception {
		// loadRow gets the form of read that fills the object passed in.
		loadRow(stmt, po, PDVertexTransactionLog::read);
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		// Rows come sorted by batch, then document, then line item number.
		return queryCriteria("select " + COLUMNS + FROM, sc, "VTL.BATCHID, VTL.DOCUMENTNUMBER, VTL.LINEITEMNUMBER", PDVertexTransactionLog::read);
	}

	@Override
	public void updateErrorCauseAndType(long vertexTransactionLogID, String errorCause, String errorType) throws ServerArchipelException {
		// Changes only the error cause and type plus the audit columns, leaving the error text and
		// the invoice links as they are.
		executeSql("update VERTEXTRANSACTIONLOG set ERRORCAUSE = ?, ERRORTYPE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where VERTEXTRANSACTIONLOG_ID = ?", errorCause,
				errorType, getSysUserID(), new Timestamp(System.currentTimeMillis()), vertexTransactionLogID);
	}

	/** The log entry gets the error text, against the invoice and its line. */
	@Override
	public void updateErrorTextForInvoiceAndLine(long invoiceHeaderID, long invoiceLineID, long vertexTransactionLogID, String errorText) throws ServerArchipelException {
		// An invoice or line ID of 0 or less clears that link to NULL rather than keeping the old
		// value.
		executeSql("update VERTEXTRANSACTIONLOG set ERRORTEXT = ?, INVOICEHEADER_ID = ?, INVOICELINE_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? "
				+ "where VERTEXTRANSACTIONLOG_ID = ?", errorText, invoiceHeaderID > 0 ? invoiceHeaderID : null, invoiceLineID > 0 ? invoiceLineID : null,
				getSysUserID(), new Timestamp(System.currentTimeMillis()), vertexTransactionLogID);
	}

	/** The invoices (ID and number) logged in the batches that the invoice is logged in, by number. */
	@Override
	public List<InvoiceHeader> getListOfInvoicesFromVertexTransactionLog(InvoiceHeader ih) throws ServerArchipelException {
		// The inner select finds the batches that hold the invoice's document. The outer join then
		// matches every log row of those batches to an invoice whose number, cast to text, equals
		// the trimmed document number. distinct keeps each invoice once however many lines it has.
		// For invoice 1042 the parameter is '1042', which matches a DOCUMENTNUMBER of '1042'
		// followed by spaces.
		return queryList("select distinct IH.INVOICEHEADER_ID, IH.INVOICENUMBER from INVOICEHEADER IH join VERTEXTRANSACTIONLOG VTL "
				+ "on rtrim(VTL.DOCUMENTNUMBER) = cast(IH.INVOICENUMBER as varchar(30)) where VTL.BATCHID in (select V.BATCHID from VERTEXTRANSACTIONLOG V "
				+ "where rtrim(V.DOCUMENTNUMBER) = ?) order by IH.INVOICENUMBER", rs -> {
					InvoiceHeader header = new InvoiceHeader(rs.getLong(1));
					header.setInvoiceNumber(rs.getLong(2));
					return header;
				}, String.valueOf(ih.getInvoiceNumber()));
	}

	/** Whether the product is invoiced for its tax only (PRODUCT.VERTEXTAXONLY). */
	@Override
	public boolean isProductForTaxOnlyAdjustmentInd(long productID) throws ServerArchipelException {
		// Returns true only when the product row exists with VERTEXTAXONLY = 'Y'; a missing
		// product gives false.
		return queryExists("select 1 from PRODUCT where PRODUCT_ID = ? and VERTEXTAXONLY = 'Y'", productID);
	}

	/** Whether the batch is skipped: one of its entries has an error. */
	@Override
	public boolean shouldSkipBatch(long batchID) throws ServerArchipelException {
		// Only ERRORTYPE counts: a row with only ERRORTEXT set does not cause a skip.
		return queryExists("select 1 from VERTEXTRANSACTIONLOG where BATCHID = ? and ERRORTYPE is not null", batchID);
	}

}
