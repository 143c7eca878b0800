/*
 * Maps Batch objects to the BATCH table and back. The constructor's SQL, bind and read all rely on
 * one column order: ID, number, status, origin, four referenced IDs, system user, timestamp.
 * create and store fill their statements through bind. loadInfo, getCollection and the
 * status-and-origin lookup turn rows into Batch objects through read.
 */
package obvatia.dal.pwb;

import obvatia.bl.customer.Customer;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.pwb.Batch;
import obvatia.bl.pwb.BatchColor;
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
 * Persistence delegate for BATCH rows: the batches in which residential items are processed, by number, with their status,
 * origin, color, business unit and customer, and the bulk batch that they belong to.
 */
@Repository
public final class PDBatch extends PersistenceDelegate<Batch> implements IPDBatch {

	/**
	 * read takes columns in exactly this order, so adding a column means changing read's indexes
	 * as well as CREATE and STORE.
	 */
	private static final String COLUMNS = "B.BATCH_ID, B.BATCHNUMBER, B.STATUS, B.ORIGIN, B.BULKMASTERBATCH_ID, B.BATCHCOLOR_ID, B.BUSINESSUNIT_ID, B.CUSTOMER_ID, B.SYSTEMUSER_ID, B.TIMESTAMP";
	private static final String FROM = " from BATCH B";

	public PDBatch() {

		CREATE = "insert into BATCH (BATCH_ID, BATCHNUMBER, STATUS, ORIGIN, BULKMASTERBATCH_ID, BATCHCOLOR_ID, BUSINESSUNIT_ID, CUSTOMER_ID, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(10) + ")";
		STORE = "update BATCH set BATCHNUMBER = ?, STATUS = ?, ORIGIN = ?, BULKMASTERBATCH_ID = ?, BATCHCOLOR_ID = ?, BUSINESSUNIT_ID = ?, CUSTOMER_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where BATCH_ID = ?";
		LOAD = "select " + COLUMNS + FROM + " where B.BATCH_ID = ?";
		REMOVE = "delete from BATCH where BATCH_ID = ?";
	}

	/**
	 * Only these eight property names map to a column; any other, the system user and timestamp
	 * included, throws IllegalArgumentException.
	 */
	@Override
	public String getDBColumnByProperty(String property) {
		if ("id".equals(property))
			return "B.BATCH_ID";
		if ("batchNumber".equals(property))
			return "B.BATCHNUMBER";
		if ("status".equals(property))
			return "B.STATUS";
		if ("origin".equals(property))
			return "B.ORIGIN";
		if ("bulkMasterBatch".equals(property))
			return "B.BULKMASTERBATCH_ID";
		if ("batchColor".equals(property))
			return "B.BATCHCOLOR_ID";
		if ("businessUnit".equals(property))
			return "B.BUSINESSUNIT_ID";
		if ("customer".equals(property))
			return "B.CUSTOMER_ID";
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	/**
	 * Writes the nine non-key values from index on and returns the next free index, so the key can
	 * go before or after them. From 2 it fills 2 to 10 for create; from 1 it fills 1 to 9 and
	 * returns 10, where store binds BATCH_ID.
	 */
	private static int bind(PreparedStatement stmt, int index, Batch po, long sysUserID) throws SQLException {
		stmt.setLong(index++, po.getBatchNumber());
		stmt.setInt(index++, po.getStatus());
		stmt.setInt(index++, po.getOrigin());
		stmt.setObject(index++, nullableID(po.getBulkMasterBatch()));
		stmt.setObject(index++, nullableID(po.getBatchColor()));
		stmt.setObject(index++, nullableID(po.getBusinessUnit()));
		stmt.setObject(index++, nullableID(po.getCustomer()));
		stmt.setLong(index++, sysUserID);
		// Every write restamps the row with the server's current time, not the object's own
		// timestamp.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public long create(PreparedStatement stmt, Batch po, long sysUserID) throws Exception {
		// The new ID is taken on the transaction's connection before the insert and bound as
		// parameter 1.
		long id = getTableNextID(Transaction.getConnection(), "BATCH");
		stmt.setLong(1, id);
		bind(stmt, 2, po, sysUserID);
		stmt.executeUpdate();
		// The object gets its ID only after the insert has run, so a failed insert leaves it
		// unchanged.
		po.setID(id);
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, Batch po, long sysUserID) throws Exception {
		stmt.setLong(bind(stmt, 1, po, sysUserID), po.getID());
		// No updated row means no batch has this ID, which is reported as an SQLException carrying
		// NO_DATA_FOUND.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	private static Batch read(ResultSet rs, Batch po) throws SQLException {
		int index = 1;
		po.setID(rs.getLong(index++));
		po.setBatchNumber(rs.getLong(index++));
		po.setStatus(rs.getInt(index++));
		po.setOrigin(rs.getInt(index++));
		po.setBulkMasterBatch(ref(rs.getLong(index++), Batch::new));
		po.setBatchColor(ref(rs.getLong(index++), BatchColor::new));
		po.setBusinessUnit(ref(rs.getLong(index++), BusinessUnit::new));
		po.setCustomer(ref(rs.getLong(index++), Customer::new));
		po.setSystemUserID(rs.getLong(index++));
		// The last column is read without advancing, so index ends at 10, the position of
		// TIMESTAMP in COLUMNS.
		po.setTimestamp(rs.getTimestamp(index));
		return po;
	}

	private static Batch read(ResultSet rs) throws SQLException {
		return read(rs, new Batch());
	}

	@Override
	public void loadInfo(PreparedStatement stmt, Batch po) throws Exception {
		loadRow(stmt, po, PDBatch::read);
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		return queryCriteria("select " + COLUMNS + FROM, sc, "B.BATCHNUMBER", PDBatch::read);
	}

	/** The business unit's open batch of residential item scanning (status 3, origin 4), the latest; null when there is none. */
	@Override
	public Batch getCurrentBatchForResidentialItemScanning(long businessUnitID) throws ServerArchipelException {
		// When several open batches match, ordering by BATCH_ID descending puts the highest ID
		// first.
		return queryOne("select " + COLUMNS + FROM + " where B.BUSINESSUNIT_ID = ? and B.STATUS = 3 and B.ORIGIN = 4 order by B.BATCH_ID desc", PDBatch::read,
				businessUnitID);
	}

}
