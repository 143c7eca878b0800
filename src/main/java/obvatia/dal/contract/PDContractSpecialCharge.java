package obvatia.dal.contract;

import obvatia.bl.billing.SpecialCharge;
import obvatia.bl.contract.ContractSpecialCharge;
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
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for CONTRACTSPECIALCHARGE rows: the special charges that a contract lays down (the object is the
 * special charge, ID and code, with its contract), and the contract customers that took them (CONTRACTSPECIALCHARGECUST).
 * A charge stands on a contract once; the rows stored by a later save are those of its time stamp.
 */
@Repository
public final class PDContractSpecialCharge extends PersistenceDelegate<ContractSpecialCharge> implements IPDContractSpecialCharge {

	/**
	 * Column order is the index order that read uses (1 to 7). SC.CODE is null for a charge with
	 * no SPECIALCHARGE row, because of the outer join below.
	 */
	private static final String COLUMNS = "CSC.SPECIALCHARGE_ID, SC.CODE, CSC.CONTRACT_ID, CT.CODE, CT.DESCRIPTION, CSC.SYSTEMUSER_ID, CSC.TIMESTAMP ";
	/**
	 * The inner join drops rows whose contract is missing. The left outer join keeps charges that
	 * have no SPECIALCHARGE row.
	 */
	private static final String FROM = "from CONTRACTSPECIALCHARGE CSC join CONTRACT CT on CT.CONTRACT_ID = CSC.CONTRACT_ID "
			+ "left outer join SPECIALCHARGE SC on SC.SPECIALCHARGE_ID = CSC.SPECIALCHARGE_ID ";

	public PDContractSpecialCharge() {
		// Binds the contract first and then the charge; create sets them in that order.
		CREATE = "insert into CONTRACTSPECIALCHARGE (CONTRACT_ID, SPECIALCHARGE_ID, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(4) + ")";
		// A row is keyed by the contract and charge pair, so only the user and the time stamp
		// change.
		STORE = "update CONTRACTSPECIALCHARGE set SYSTEMUSER_ID = ?, TIMESTAMP = ? where CONTRACT_ID = ? and SPECIALCHARGE_ID = ?";
		// Keyed by the charge alone, so there is one row per contract that carries it. The order
		// by contract code makes loadInfo take the first contract by code.
		LOAD = "select " + COLUMNS + FROM + "where CSC.SPECIALCHARGE_ID = ? order by CT.CODE";
		// Keyed by the charge alone, so this removes the charge from every contract.
		REMOVE = "delete from CONTRACTSPECIALCHARGE where SPECIALCHARGE_ID = ?";
	}

	@Override
	public String getDBColumnByProperty(String property) {
		if ("id".equals(property)) return "CSC.SPECIALCHARGE_ID";
		if ("contractID".equals(property)) return "CSC.CONTRACT_ID";
		if ("code".equals(property)) return "SC.CODE";
		if ("contractCode".equals(property)) return "CT.CODE";
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	@Override
	public long create(PreparedStatement stmt, ContractSpecialCharge po, long sysUserID) throws Exception {
		stmt.setLong(1, po.getContractID());
		stmt.setLong(2, po.getID());
		stmt.setLong(3, sysUserID);
		stmt.setTimestamp(4, new Timestamp(System.currentTimeMillis()));
		stmt.execute();
		// Nothing is generated: the row is keyed by contract and charge, so the charge ID comes
		// back unchanged.
		return po.getID();
	}

	@Override
	public void store(PreparedStatement stmt, ContractSpecialCharge po, long sysUserID) throws Exception {
		stmt.setLong(1, sysUserID);
		stmt.setTimestamp(2, new Timestamp(System.currentTimeMillis()));
		stmt.setLong(3, po.getContractID());
		stmt.setLong(4, po.getID());
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	private static ContractSpecialCharge read(ResultSet rs, ContractSpecialCharge po) throws SQLException {
		po.setID(rs.getLong(1));
		po.setCode(rs.getString(2));
		po.setContractID(rs.getLong(3));
		po.setContractCode(rs.getString(4));
		po.setContractDesc(rs.getString(5));
		po.setSystemUserID(rs.getLong(6));
		po.setTimestamp(rs.getTimestamp(7));
		return po;
	}

	/** The charge on its contract (the first contract by code when the object names none). */
	@Override
	public void loadInfo(PreparedStatement stmt, ContractSpecialCharge po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			boolean found = false;
			while (rs.next() && !found) {
				// A contract ID of 0 or less matches any contract. Column 3 is CSC.CONTRACT_ID.
				if (po.getContractID() <= 0 || rs.getLong(3) == po.getContractID()) {
					read(rs, po);
					found = true;
				}
			}
			if (!found)
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		} finally {
			DbUtils.close(rs);
		}
	}

	private ArrayList<ContractSpecialCharge> select(String where, Object... values) throws ServerArchipelException {
		return queryList("select " + COLUMNS + FROM + where, rs -> read(rs, new ContractSpecialCharge()), values);
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		String sqlWhere = getSQLWhere(sc);
		ArrayList<ContractSpecialCharge> all = new ArrayList<ContractSpecialCharge>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// With no criteria there is no where clause, so every contract charge is read.
			stmt = Transaction.getConnection().prepareStatement("select " + COLUMNS + FROM + (sqlWhere == null ? "" : "where " + sqlWhere + " ")
					+ "order by CT.CODE, SC.CODE");
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next())
				all.add(read(rs, new ContractSpecialCharge()));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return all;
	}

	/**
	 * The charges become the contract's: each stands on the contract (created or, when it stands there, stored with a
	 * new time stamp). Returns them as contract special charges.
	 */
	@Override
	public List storeContractSpecialCharges(long oid, List<SpecialCharge> specialCharges) throws ServerArchipelException {
		List<ContractSpecialCharge> stored = convertToContractSpecialCharge(specialCharges, oid);
		for (ContractSpecialCharge csc : stored) {
			// Both branches give the row a new time stamp. A removeContractSpecialChargeChilds
			// call with a time stamp taken before this loop therefore keeps these rows and drops
			// only the others.
			if (queryExists("select 1 from CONTRACTSPECIALCHARGE where CONTRACT_ID = ? and SPECIALCHARGE_ID = ?", oid, csc.getID()))
				store(csc);
			else
				create(csc);
		}
		return stored;
	}

	/** Removes the contract's charges (with the customers' links to them) last stored before the time stamp. */
	@Override
	public void removeContractSpecialChargeChilds(long oid, long timeStamp) throws ServerArchipelException {
		Timestamp before = new Timestamp(timeStamp);
		// Customer links go first, because they are found through the CONTRACTSPECIALCHARGE rows
		// deleted next. The less-than is strict, so rows stamped exactly at the time stamp stay.
		executeSql("delete from CONTRACTSPECIALCHARGECUST where CONTRACT_ID = ? and SPECIALCHARGE_ID in (select SPECIALCHARGE_ID from CONTRACTSPECIALCHARGE "
				+ "where CONTRACT_ID = ? and TIMESTAMP < ?)", oid, oid, before);
		executeSql("delete from CONTRACTSPECIALCHARGE where CONTRACT_ID = ? and TIMESTAMP < ?", oid, before);
	}

	/** The contract customer (identifier) takes the contract's charge. */
	@Override
	public void createContractSpecialChargeCust(ContractSpecialCharge contractSpecialCharge, long identifier) throws ServerArchipelException {
		executeSql("insert into CONTRACTSPECIALCHARGECUST (CONTRACT_ID, SPECIALCHARGE_ID, CONTRACTCUSTOMER_ID, SYSTEMUSER_ID, TIMESTAMP) values (?, ?, ?, ?, ?)",
				contractSpecialCharge.getContractID(), contractSpecialCharge.getID(), identifier, getSysUserID(), new Timestamp(System.currentTimeMillis()));
	}

	/** The contract charges that the customer's contract customers took. */
	@Override
	public List<ContractSpecialCharge> loadAllContractSpecialChargesForCustomer(long oid) throws ServerArchipelException {
		// The exists clause gives each contract charge once, however many of the customer's
		// contract customers took it.
		return select("where exists (select 1 from CONTRACTSPECIALCHARGECUST CSCC join CONTRACTCUSTOMER CC on CC.CONTRACTCUSTOMER_ID = CSCC.CONTRACTCUSTOMER_ID "
				+ "where CSCC.CONTRACT_ID = CSC.CONTRACT_ID and CSCC.SPECIALCHARGE_ID = CSC.SPECIALCHARGE_ID and CC.CUSTOMER_LINK_ID = ?) order by CT.CODE, SC.CODE", oid);
	}

	/** The special charges as charges of the contract (ID and code kept, with the contract's code and description). */
	@Override
	public List convertToContractSpecialCharge(List specialCharges, long oid) throws ServerArchipelException {
		// Null when the contract has no row; the charges then keep whatever contract code and
		// description they had.
		String[] contract = queryOne("select CODE, DESCRIPTION from CONTRACT where CONTRACT_ID = ?", rs -> new String[] { rs.getString(1), rs.getString(2) }, oid);
		List<ContractSpecialCharge> converted = new ArrayList<ContractSpecialCharge>();
		for (Object o : specialCharges) {
			SpecialCharge sc = (SpecialCharge) o;
			// An object that already is a ContractSpecialCharge is changed in place and put in the
			// list, not copied.
			ContractSpecialCharge csc = sc instanceof ContractSpecialCharge ? (ContractSpecialCharge) sc : new ContractSpecialCharge();
			csc.setID(sc.getID());
			csc.setCode(sc.getCode());
			csc.setContractID(oid);
			if (contract != null) {
				csc.setContractCode(contract[0]);
				csc.setContractDesc(contract[1]);
			}
			converted.add(csc);
		}
		return converted;
	}

	/** Removes the contract customer's links to contract charges last stored before the time stamp. */
	@Override
	public void removeContractCustomerSpecialCharges(long customerIdentifier, long updateTimeStamp) throws ServerArchipelException {
		// Strict less-than: links stamped exactly at the time stamp stay.
		executeSql("delete from CONTRACTSPECIALCHARGECUST where CONTRACTCUSTOMER_ID = ? and TIMESTAMP < ?", customerIdentifier, new Timestamp(updateTimeStamp));
	}
}
