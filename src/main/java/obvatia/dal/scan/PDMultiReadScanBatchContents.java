/*
 * Maps MultiReadScanBatchContents objects to MULTIREADSCANBATCHCONTENTS rows, one row for each ID
 * code read into a batch and sub-batch. Inserts and updates share bind, and loads and criteria
 * queries share read; both follow the column order of COLUMNS. The selects go through the MC
 * alias, which is the alias that getDBColumnByProperty names. Every write stamps the system user
 * and the current time.
 */
package obvatia.dal.scan;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.scan.MultiReadScanBatch;
import obvatia.bl.scan.MultiReadScanBatchContents;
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
 * Persistence delegate for MULTIREADSCANBATCHCONTENTS rows: the ID codes read in a multi-read scan batch (by sub-batch), with the
 * customer and distribution point they were read for.
 */
@Repository
public final class PDMultiReadScanBatchContents extends PersistenceDelegate<MultiReadScanBatchContents> implements IPDMultiReadScanBatchContents {

	/**
	 * read takes the columns by position in this order, so read and bind, which starts at the
	 * batch ID, must change along with it.
	 */
	private static final String COLUMNS = "MC.MULTIREADSCANBATCHCONTENTS_ID, MC.MULTIREADSCANBATCH_ID, MC.SUBBATCHNUMBER, MC.IDCODE, MC.CUSTOMER_ID, MC.DISTRIBUTIONPOINT_ID, MC.SYSTEMUSER_ID, MC.TIMESTAMP";
	private static final String FROM = " from MULTIREADSCANBATCHCONTENTS MC";

	public PDMultiReadScanBatchContents() {

		CREATE = "insert into MULTIREADSCANBATCHCONTENTS (MULTIREADSCANBATCHCONTENTS_ID, MULTIREADSCANBATCH_ID, SUBBATCHNUMBER, IDCODE, CUSTOMER_ID, DISTRIBUTIONPOINT_ID, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(8) + ")";
		// bind fills the seven set columns from 1 and returns 8, the position of the key in the
		// where clause.
		STORE = "update MULTIREADSCANBATCHCONTENTS set MULTIREADSCANBATCH_ID = ?, SUBBATCHNUMBER = ?, IDCODE = ?, CUSTOMER_ID = ?, DISTRIBUTIONPOINT_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where MULTIREADSCANBATCHCONTENTS_ID = ?";
		LOAD = "select " + COLUMNS + FROM + " where MC.MULTIREADSCANBATCHCONTENTS_ID = ?";
		REMOVE = "delete from MULTIREADSCANBATCHCONTENTS where MULTIREADSCANBATCHCONTENTS_ID = ?";
	}

	@Override
	public String getDBColumnByProperty(String property) {
		// Property names are compared exactly, so "IDCode" matches but "idCode" does not, and any
		// other name throws IllegalArgumentException.
		if ("id".equals(property))
			return "MC.MULTIREADSCANBATCHCONTENTS_ID";
		if ("multiReadScanBatch".equals(property))
			return "MC.MULTIREADSCANBATCH_ID";
		if ("subBatchNumber".equals(property))
			return "MC.SUBBATCHNUMBER";
		if ("IDCode".equals(property))
			return "MC.IDCODE";
		if ("customer".equals(property))
			return "MC.CUSTOMER_ID";
		if ("distributionPoint".equals(property))
			return "MC.DISTRIBUTIONPOINT_ID";
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	private static int bind(PreparedStatement stmt, int index, MultiReadScanBatchContents po, long sysUserID) throws SQLException {
		stmt.setObject(index++, nullableID(po.getMultiReadScanBatch()));
		stmt.setInt(index++, po.getSubBatchNumber());
		stmt.setString(index++, po.getIDCode());
		stmt.setObject(index++, nullableID(po.getCustomer()));
		stmt.setObject(index++, nullableID(po.getDistributionPoint()));
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public long create(PreparedStatement stmt, MultiReadScanBatchContents po, long sysUserID) throws Exception {
		// The ID goes in parameter 1 and bind fills 2 to 8. The object gets its ID only after
		// executeUpdate returns, so an insert that throws leaves the object unchanged.
		long id = getTableNextID(Transaction.getConnection(), "MULTIREADSCANBATCHCONTENTS");
		stmt.setLong(1, id);
		bind(stmt, 2, po, sysUserID);
		stmt.executeUpdate();
		po.setID(id);
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, MultiReadScanBatchContents po, long sysUserID) throws Exception {
		stmt.setLong(bind(stmt, 1, po, sysUserID), po.getID());
		// Zero rows updated means no row has this ID, and it is raised as NO_DATA_FOUND.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	private static MultiReadScanBatchContents read(ResultSet rs, MultiReadScanBatchContents po) throws SQLException {
		int index = 1;
		po.setID(rs.getLong(index++));
		po.setMultiReadScanBatch(ref(rs.getLong(index++), MultiReadScanBatch::new));
		po.setSubBatchNumber(rs.getInt(index++));
		po.setIDCode(rs.getString(index++));
		po.setCustomer(ref(rs.getLong(index++), Customer::new));
		po.setDistributionPoint(ref(rs.getLong(index++), DistributionPoint::new));
		po.setSystemUserID(rs.getLong(index++));
		po.setTimestamp(rs.getTimestamp(index));
		return po;
	}

	private static MultiReadScanBatchContents read(ResultSet rs) throws SQLException {
		return read(rs, new MultiReadScanBatchContents());
	}

	@Override
	public void loadInfo(PreparedStatement stmt, MultiReadScanBatchContents po) throws Exception {
		loadRow(stmt, po, PDMultiReadScanBatchContents::read);
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		// Rows come ordered by batch, sub-batch and ID code, not by their own ID.
		return queryCriteria("select " + COLUMNS + FROM, sc, "MC.MULTIREADSCANBATCH_ID, MC.SUBBATCHNUMBER, MC.IDCODE", PDMultiReadScanBatchContents::read);
	}

	@Override
	public boolean alreadyExistsScanBatchContent(long multiReadScanBatchID, String idCode) throws ServerArchipelException {
		// Matches the code anywhere in the batch, whatever its sub-batch, so a code read in one
		// sub-batch counts as present for all the others.
		return queryExists("select 1 from MULTIREADSCANBATCHCONTENTS where MULTIREADSCANBATCH_ID = ? and IDCODE = ?", multiReadScanBatchID, idCode);
	}

}
