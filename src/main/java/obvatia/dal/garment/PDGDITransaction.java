/*
 * Persists GDITransaction objects in GDITRANSACTION, one row per dispenser transaction. create and
 * store bind the eleven non-key columns through bind, which returns the index after them, and read
 * takes the twelve COLUMNS in the same order, so the three must change together. Loading one row
 * and listing by criteria both hand read to loadRow and queryCriteria as the row mapper.
 */
package obvatia.dal.garment;

import obvatia.bl.customer.Customer;
import obvatia.bl.delivery.Status;
import obvatia.bl.garment.GDITransaction;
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
 * Persistence delegate for GDITRANSACTION rows: the transactions that garment dispensers sent through the message
 * broker, with their message content and the status of their processing.
 */
@Repository
public final class PDGDITransaction extends PersistenceDelegate<GDITransaction> implements IPDGDITransaction {

	/**
	 * Order matters: read indexes these columns from 1 to 12.
	 */
	private static final String COLUMNS = "GDIT.GDITRANSACTION_ID, GDIT.CUSTOMER_ID, GDIT.INTERFACE, GDIT.SEQUENCENUMBER, GDIT.TRANSACTIONNUMBER, GDIT.GDTRANSACTIONTYPE, "
			+ "GDIT.GDMESSAGECONTENT, GDIT.STATUS_ID, GDIT.CREATIONTIMESTAMP, GDIT.RESPONSESENT, GDIT.SYSTEMUSER_ID, GDIT.TIMESTAMP";
	private static final String FROM = " from GDITRANSACTION GDIT";

	public PDGDITransaction() {
		CREATE = "insert into GDITRANSACTION (GDITRANSACTION_ID, CUSTOMER_ID, INTERFACE, SEQUENCENUMBER, TRANSACTIONNUMBER, GDTRANSACTIONTYPE, GDMESSAGECONTENT, STATUS_ID, "
				+ "CREATIONTIMESTAMP, RESPONSESENT, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(12) + ")";
		STORE = "update GDITRANSACTION set CUSTOMER_ID = ?, INTERFACE = ?, SEQUENCENUMBER = ?, TRANSACTIONNUMBER = ?, GDTRANSACTIONTYPE = ?, GDMESSAGECONTENT = ?, STATUS_ID = ?, "
				+ "CREATIONTIMESTAMP = ?, RESPONSESENT = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where GDITRANSACTION_ID = ?";
		LOAD = "select " + COLUMNS + FROM + " where GDIT.GDITRANSACTION_ID = ?";
		REMOVE = "delete from GDITRANSACTION where GDITRANSACTION_ID = ?";
	}

	/**
	 * Binds eleven values from index on: from 2 in create (2 to 12) and from 1 in store (1 to 11),
	 * where it returns 12 for the where ID.
	 */
	private static int bind(PreparedStatement stmt, int index, GDITransaction po, long sysUserID) throws SQLException {
		stmt.setObject(index++, nullableID(po.getCustomer()));
		stmt.setInt(index++, po.getInterfaceType());
		stmt.setInt(index++, po.getSequenceNumber());
		stmt.setInt(index++, po.getTransactionNumber());
		// The transaction type is bound as an object rather than a primitive, because the column
		// may be NULL and read maps NULL back to null.
		stmt.setObject(index++, po.getGdTransactionType());
		stmt.setString(index++, po.getGdMessageContent());
		stmt.setObject(index++, nullableID(po.getStatus()));
		// CREATIONTIMESTAMP comes from the object, unlike TIMESTAMP, which is the write time.
		stmt.setTimestamp(index++, po.getCreationTimestamp());
		stmt.setTimestamp(index++, po.getResponseSent());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public long create(PreparedStatement stmt, GDITransaction po, long sysUserID) throws Exception {
		long id = getTableNextID(Transaction.getConnection(), "GDITRANSACTION");
		stmt.setLong(1, id);
		bind(stmt, 2, po, sysUserID);
		stmt.executeUpdate();
		// The ID is set only after the insert has run, so a failing insert leaves the object's ID
		// unchanged.
		po.setID(id);
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, GDITransaction po, long sysUserID) throws Exception {
		stmt.setLong(bind(stmt, 1, po, sysUserID), po.getID());
		// Zero updated rows means no transaction has this ID, which is reported as NO_DATA_FOUND.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	private static GDITransaction read(ResultSet rs, GDITransaction po) throws SQLException {
		int index = 1;
		po.setID(rs.getLong(index++));
		po.setCustomer(ref(rs.getLong(index++), Customer::new));
		po.setInterfaceType(rs.getInt(index++));
		po.setSequenceNumber(rs.getInt(index++));
		po.setTransactionNumber(rs.getInt(index++));
		// getInt returns 0 for NULL, so wasNull keeps a NULL apart from a real type 0.
		int gdTransactionType = rs.getInt(index++);
		po.setGdTransactionType(rs.wasNull() ? null : gdTransactionType);
		po.setGdMessageContent(rs.getString(index++));
		po.setStatus(ref(rs.getLong(index++), Status::new));
		po.setCreationTimestamp(rs.getTimestamp(index++));
		po.setResponseSent(rs.getTimestamp(index++));
		po.setSystemUserID(rs.getLong(index++));
		// This is the last column, so the index is not advanced.
		po.setTimestamp(rs.getTimestamp(index));
		return po;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, GDITransaction po) throws Exception {
		loadRow(stmt, po, PDGDITransaction::read);
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		return queryCriteria("select " + COLUMNS + FROM, sc, "GDIT.GDITRANSACTION_ID", rs -> read(rs, new GDITransaction()));
	}
}
