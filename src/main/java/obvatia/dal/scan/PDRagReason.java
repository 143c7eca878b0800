/*
 * Maps rag reasons between RAGREASON rows and RagReason objects, with their per-language
 * descriptions stored and loaded through the injected description helper. The constructor fills
 * the inherited CREATE, STORE, LOAD and REMOVE statements, and bind and read fix the column order
 * those statements and COLUMNS share. create and store write the row first and then the
 * descriptions under its ID. The lookups build their own selects from COLUMNS and read each row
 * with read.
 */
package obvatia.dal.scan;

import obvatia.bl.scan.RagReason;
import obvatia.dal.DescriptionObjectPDHelper;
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
import java.util.HashMap;
import java.util.List;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for RAGREASON rows: why items are ragged, by code, with a description per language (RAGREASON_DESC):
 * whether the customer's insurance is bypassed, the invoice line subtype that the remaining value of an item ragged for it
 * is invoiced with, and whether the import of the shuttle process rags with it.
 */
@Repository
public final class PDRagReason extends PersistenceDelegate<RagReason> implements IPDRagReason {

	/**
	 * The order here must match read, which takes columns by position 1 to 7; LOAD and the lookups
	 * all select this list.
	 */
	private static final String COLUMNS = "RR.RAGREASON_ID, RR.CODE, RR.BYPASSCUSTOMERINSURANCE, RR.INVOICELINESUBTYPE_ID, RR.IMPORTSHUTTLE, RR.SYSTEMUSER_ID, RR.TIMESTAMP";
	private static final String FROM = " from RAGREASON RR";

	private final DescriptionObjectPDHelper pdDescriptionObject;

	@Autowired
	public PDRagReason(DescriptionObjectPDHelper pdDescriptionObject) {
		this.pdDescriptionObject = pdDescriptionObject;

		// Seven parameters: the ID first, then the six that bind fills from position 2.
		CREATE = "insert into RAGREASON (RAGREASON_ID, CODE, BYPASSCUSTOMERINSURANCE, INVOICELINESUBTYPE_ID, IMPORTSHUTTLE, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(7) + ")";
		STORE = "update RAGREASON set CODE = ?, BYPASSCUSTOMERINSURANCE = ?, INVOICELINESUBTYPE_ID = ?, IMPORTSHUTTLE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where RAGREASON_ID = ?";
		LOAD = "select " + COLUMNS + FROM + " where RR.RAGREASON_ID = ?";
		REMOVE = "delete from RAGREASON where RAGREASON_ID = ?";
	}

	@PostConstruct
	public void initialize() {
		// Runs once after injection, so the helper is set to RAGREASON_DESC before create, store
		// or loadDetails use it.
		pdDescriptionObject.initialize("RAGREASON_DESC");
	}

	@Override
	public String getDBColumnByProperty(String property) {
		// Unknown properties throw IllegalArgumentException rather than yielding a column.
		if ("id".equals(property))
			return "RR.RAGREASON_ID";
		if ("code".equals(property))
			return "RR.CODE";
		if ("bypassCustomerInsurance".equals(property))
			return "RR.BYPASSCUSTOMERINSURANCE";
		if ("invoiceLineSubTypeID".equals(property))
			return "RR.INVOICELINESUBTYPE_ID";
		if ("importShuttle".equals(property))
			return "RR.IMPORTSHUTTLE";
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	/**
	 * Fills six parameters from index on and returns the next free index, so the caller can bind
	 * what follows; from 1 it returns 7.
	 */
	private static int bind(PreparedStatement stmt, int index, RagReason po, long sysUserID) throws SQLException {
		stmt.setString(index++, po.getCode());
		stmt.setString(index++, flagYN(po.isBypassCustomerInsurance()));
		// A subtype ID of 0 or below is written as NULL; read gets it back as 0, since JDBC
		// getLong returns 0 for NULL.
		stmt.setObject(index++, po.getInvoiceLineSubTypeID() > 0 ? po.getInvoiceLineSubTypeID() : null);
		stmt.setString(index++, flagYN(po.isImportShuttle()));
		stmt.setLong(index++, sysUserID);
		// The row time is always the current time, not a value from the object.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public long create(PreparedStatement stmt, RagReason po, long sysUserID) throws Exception {
		// The ID is taken before the insert so it can be bound at position 1 and then used for the
		// descriptions.
		long id = getTableNextID(Transaction.getConnection(), "RAGREASON");
		stmt.setLong(1, id);
		bind(stmt, 2, po, sysUserID);
		stmt.executeUpdate();
		po.setID(id);
		// Descriptions are written only after the row exists, under its new ID.
		pdDescriptionObject.storeDescriptions(id, sysUserID, po.getAllDescriptions());
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, RagReason po, long sysUserID) throws Exception {
		// bind fills positions 1 to 6 and returns 7, the RAGREASON_ID parameter of STORE.
		stmt.setLong(bind(stmt, 1, po, sysUserID), po.getID());
		// No updated row means the ID is not in the table; the SQLException carries NO_DATA_FOUND
		// as its vendor code and the descriptions are left untouched.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		pdDescriptionObject.storeDescriptions(po.getID(), sysUserID, po.getAllDescriptions());
	}

	/** The object with its descriptions. */
	@Override
	public void loadDetails(RagReason po) throws ServerArchipelException {
		po.setAllDescriptions(pdDescriptionObject.loadDescriptions(po.getID()));
	}

	private static RagReason read(ResultSet rs, RagReason po) throws SQLException {
		int index = 1;
		po.setID(rs.getLong(index++));
		po.setCode(rs.getString(index++));
		po.setBypassCustomerInsurance(isFlagY(rs.getString(index++)));
		po.setInvoiceLineSubTypeID(rs.getLong(index++));
		po.setImportShuttle(isFlagY(rs.getString(index++)));
		po.setSystemUserID(rs.getLong(index++));
		// The seventh column, TIMESTAMP, is the last, so index is not advanced.
		po.setTimestamp(rs.getTimestamp(index));
		return po;
	}

	private static RagReason read(ResultSet rs) throws SQLException {
		return read(rs, new RagReason());
	}

	@Override
	public void loadInfo(PreparedStatement stmt, RagReason po) throws Exception {
		loadRow(stmt, po, PDRagReason::read);
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		return queryCriteria("select " + COLUMNS + FROM, sc, "RR.CODE", PDRagReason::read);
	}

	/** The rag reason that the shuttle import rags with (the first by code); null when none is marked for it. */
	@Override
	public RagReason getRagReasonForImportShuttleProcess() throws ServerArchipelException {
		return queryOne("select " + COLUMNS + FROM + " where RR.IMPORTSHUTTLE = 'Y' order by RR.CODE", PDRagReason::read);
	}

	/** The invoice line subtype of each of the rag reasons (by its ID) that has one. */
	@Override
	public HashMap<Long, Long> getRagReasonIlSubtype(List<Long> outOfCirculationHistoryIDs, List<Long> ragReasonIDs) throws ServerArchipelException {
		HashMap<Long, Long> subtypes = new HashMap<Long, Long>();
		// A null or empty list returns an empty map without querying, which also avoids building
		// an empty IN condition.
		if (ragReasonIDs == null || ragReasonIDs.isEmpty())
			return subtypes;
		// The ID list is bound as the parameters of the split IN condition; rows with a NULL
		// subtype are filtered out. For IDs 4 and 9, where only 4 has subtype 12, the map is
		// {4=12}.
		for (long[] row : queryList("select RR.RAGREASON_ID, RR.INVOICELINESUBTYPE_ID from RAGREASON RR where RR.INVOICELINESUBTYPE_ID is not null and "
				+ prepareConditionsForSqlInSplitted("RR.RAGREASON_ID", ragReasonIDs.size()), rs -> new long[] { rs.getLong(1), rs.getLong(2) }, ragReasonIDs.toArray()))
			subtypes.put(row[0], row[1]);
		return subtypes;
	}

}
