/*
 * Reads and writes the single record of the competitor and reason for which a contract customer
 * was lost, keyed by that contract customer's ID. The constructor fills the inherited CREATE,
 * STORE, LOAD and REMOVE statements. The create and store overrides share bind, because both
 * statements take the same values in the same order. loadInfo and getCollection share
 * readDataIntoObject. createOrStoreContractCustomerGainLoss picks insert or update by checking
 * first whether the row exists.
 */
package obvatia.dal.contract;

import obvatia.bl.contract.Competitor;
import obvatia.bl.contract.ContractCustomerGainLoss;
import obvatia.bl.customer.GainLostReason;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for CONTRACTCUSTOMERGAINLOSS rows: to which competitor and for what reason a contract customer
 * was lost, one row per contract customer (the object's ID is the contract customer's).
 */
@Repository
public final class PDContractCustomerGainLoss extends PersistenceDelegate<ContractCustomerGainLoss> implements IPDContractCustomerGainLoss {

	private static final String COLUMNS = "CONTRACTCUSTOMER_ID, LOSTCOMPETITOR_ID, LOSTREASON_ID, SYSTEMUSER_ID, TIMESTAMP";

	public PDContractCustomerGainLoss() {
		// CONTRACTCUSTOMER_ID comes last here so the placeholders match STORE's where clause,
		// which lets bind fill both statements; the key is taken from the object, not generated.
		CREATE = "insert into CONTRACTCUSTOMERGAINLOSS (LOSTCOMPETITOR_ID, LOSTREASON_ID, SYSTEMUSER_ID, TIMESTAMP, CONTRACTCUSTOMER_ID) values ("
				+ getParams(5) + ")";
		STORE = "update CONTRACTCUSTOMERGAINLOSS set LOSTCOMPETITOR_ID = ?, LOSTREASON_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where CONTRACTCUSTOMER_ID = ?";
		// COLUMNS starts with the key, so the data columns begin at column 2.
		LOAD = "select " + COLUMNS + " from CONTRACTCUSTOMERGAINLOSS where CONTRACTCUSTOMER_ID = ?";
		REMOVE = "delete from CONTRACTCUSTOMERGAINLOSS where CONTRACTCUSTOMER_ID = ?";
	}

	@Override
	public String getDBColumnByProperty(String property) {
		// Both names map to the key column because the row's ID is the contract customer's; any
		// other property, such as "timestamp", throws.
		if ("id".equals(property) || "contractCustomer".equals(property)) return "CONTRACTCUSTOMER_ID";
		if ("lostCompetitor".equals(property)) return "LOSTCOMPETITOR_ID";
		if ("lostReason".equals(property)) return "LOSTREASON_ID";
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	private static void bind(PreparedStatement stmt, ContractCustomerGainLoss po, long sysUserID) throws SQLException {
		// A missing competitor or reason is written as a NUMERIC NULL rather than an ID.
		if (po.getLostCompetitor() == null)
			stmt.setNull(1, Types.NUMERIC);
		else
			stmt.setLong(1, po.getLostCompetitor().getID());
		if (po.getLostReason() == null)
			stmt.setNull(2, Types.NUMERIC);
		else
			stmt.setLong(2, po.getLostReason().getID());
		stmt.setLong(3, sysUserID);
		// Each write stamps the current time, not the object's timestamp.
		stmt.setTimestamp(4, new Timestamp(System.currentTimeMillis()));
		stmt.setLong(5, po.getID());
	}

	@Override
	public long create(PreparedStatement stmt, ContractCustomerGainLoss po, long sysUserID) throws Exception {
		bind(stmt, po, sysUserID);
		stmt.execute();
		// No ID is generated, so the object must already carry its contract customer's ID.
		return po.getID();
	}

	@Override
	public void store(PreparedStatement stmt, ContractCustomerGainLoss po, long sysUserID) throws Exception {
		bind(stmt, po, sysUserID);
		// Zero updated rows means no row exists for this ID, reported with the NO_DATA_FOUND code.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	/** Stores the row of the contract customer, or creates it when there is none. */
	@Override
	public void createOrStoreContractCustomerGainLoss(ContractCustomerGainLoss contractCustomerGainLoss) throws ServerArchipelException {
		// The existence check and the write are two separate statements.
		if (queryExists("select 1 from CONTRACTCUSTOMERGAINLOSS where CONTRACTCUSTOMER_ID = ?", contractCustomerGainLoss.getID()))
			store(contractCustomerGainLoss);
		else
			create(contractCustomerGainLoss);
	}

	/** Reads the competitor, the reason and the update info from the column after the first recordsCount columns on. */
	@Override
	public void readDataIntoObject(ResultSet rs, int recordsCount, ContractCustomerGainLoss o) throws SQLException {
		// With recordsCount 1, the competitor is read from column 2, the reason from 3, the user
		// from 4 and the timestamp from 5.
		int index = recordsCount + 1;
		long competitorID = rs.getLong(index++);
		// getLong returns 0 for NULL, so wasNull is what tells a missing competitor apart from ID
		// 0.
		o.setLostCompetitor(rs.wasNull() ? null : new Competitor(competitorID));
		long reasonID = rs.getLong(index++);
		o.setLostReason(rs.wasNull() ? null : new GainLostReason(reasonID));
		o.setSystemUserID(rs.getLong(index++));
		o.setTimestamp(rs.getTimestamp(index));
	}

	@Override
	public void loadInfo(PreparedStatement stmt, ContractCustomerGainLoss po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			// With no matching row, po is left unchanged and no error is raised, unlike store.
			if (rs.next())
				readDataIntoObject(rs, 1, po);
		} finally {
			DbUtils.close(rs);
		}
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		String sqlWhere = getSQLWhere(sc);
		ArrayList<ContractCustomerGainLoss> all = new ArrayList<ContractCustomerGainLoss>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement("select " + COLUMNS + " from CONTRACTCUSTOMERGAINLOSS" + (sqlWhere == null ? "" : " where " + sqlWhere)
					+ " order by CONTRACTCUSTOMER_ID");
			// Variables are bound only when the criteria produced a where clause.
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next()) {
				// Column 1 is the key; the remaining columns are read from offset 1.
				ContractCustomerGainLoss po = new ContractCustomerGainLoss(rs.getLong(1));
				readDataIntoObject(rs, 1, po);
				all.add(po);
			}
		} catch (SQLException e) {
			// If the handler returns instead of throwing, the rows collected so far are returned.
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return all;
	}
}
