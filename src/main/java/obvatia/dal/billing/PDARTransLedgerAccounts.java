/*
 * Maps ARTRANSLEDGERACCOUNTS rows to ARTransLedgerAccounts objects and back. The constructor fills
 * the CREATE, LOAD, STORE, REMOVE and lock statements that the PersistenceDelegate base class
 * runs. create and store both bind through bindColumns, so the insert's column order after the ID
 * matches the update's set list. Every read goes through read, whose column positions fit both
 * SELECT and SELECT_SUMMED. The turnover group is held on the object only as a code: it is looked
 * up as an ID on each write and read back as a code.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.ARTransLedgerAccounts;
import obvatia.bl.billing.ARTransaction;
import obvatia.bl.billing.LedgerAccount;
import obvatia.bl.billing.TaxGroup;
import obvatia.bl.plant.BusinessUnit;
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
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Persistence for the bookings of AR transactions on ledger accounts (ARTRANSLEDGERACCOUNTS), read with their ledger
 * account (LEDGERACCOUNT: number, export code, description, tax group), business unit code and turnover group code.
 */
@Repository
public final class PDARTransLedgerAccounts extends PersistenceDelegate<ARTransLedgerAccounts> implements IPDARTransLedgerAccounts {

	/**
	 * The eight insert columns; bindColumns binds them in this order after the ID.
	 */
	private static final String COLUMN_NAMES = "ARTRANSLEDGERACCOUNTS_ID, ARTRANSACTION_ID, LEDGERACCOUNT_ID, TURNOVERGROUP_ID, BUSINESSUNIT_ID, "
			+ "AMOUNT, SYSTEMUSER_ID, TIMESTAMP";
	/**
	 * Outer joins keep bookings without a ledger account, business unit or turnover group; the
	 * joined columns then come back null.
	 */
	private static final String JOINS = " from ARTRANSLEDGERACCOUNTS ATLA left outer join LEDGERACCOUNT LA on LA.LEDGERACCOUNT_ID = ATLA.LEDGERACCOUNT_ID"
			+ " left outer join BUSINESSUNIT BU on BU.BUSINESSUNIT_ID = ATLA.BUSINESSUNIT_ID"
			+ " left outer join TURNOVERGROUP TOG on TOG.TURNOVERGROUP_ID = ATLA.TURNOVERGROUP_ID ";
	/**
	 * Thirteen columns in the order that read expects: 4 to 7 describe the ledger account, 9 is
	 * the business unit code and 10 the turnover group code.
	 */
	private static final String SELECT = "select ATLA.ARTRANSLEDGERACCOUNTS_ID, ATLA.ARTRANSACTION_ID, ATLA.LEDGERACCOUNT_ID, LA.ACCOUNTNUMBER,"
			+ " LA.EXPORTCODE, LA.DESCRIPTION, LA.TAXGROUP_ID, ATLA.BUSINESSUNIT_ID, BU.CODE, TOG.CODE, ATLA.AMOUNT, ATLA.SYSTEMUSER_ID, ATLA.TIMESTAMP"
			+ JOINS;
	/** One line a ledger account, business unit and turnover group with the summed amount; the booking ID is the lowest. */
	private static final String SELECT_SUMMED = "select min(ATLA.ARTRANSLEDGERACCOUNTS_ID), min(ATLA.ARTRANSACTION_ID), ATLA.LEDGERACCOUNT_ID, LA.ACCOUNTNUMBER,"
			+ " LA.EXPORTCODE, LA.DESCRIPTION, LA.TAXGROUP_ID, ATLA.BUSINESSUNIT_ID, BU.CODE, TOG.CODE, sum(ATLA.AMOUNT), max(ATLA.SYSTEMUSER_ID),"
			+ " max(ATLA.TIMESTAMP)" + JOINS;
	/**
	 * Groups on every column of SELECT_SUMMED that is not aggregated, so bookings whose turnover
	 * group codes differ stay on separate lines.
	 */
	private static final String GROUP_BY = " group by ATLA.LEDGERACCOUNT_ID, LA.ACCOUNTNUMBER, LA.EXPORTCODE, LA.DESCRIPTION, LA.TAXGROUP_ID,"
			+ " ATLA.BUSINESSUNIT_ID, BU.CODE, TOG.CODE order by LA.ACCOUNTNUMBER, ATLA.BUSINESSUNIT_ID";

	public PDARTransLedgerAccounts() {
		// Eight placeholders, one for each name in COLUMN_NAMES.
		CREATE = "insert into ARTRANSLEDGERACCOUNTS (" + COLUMN_NAMES + ") values (" + getParams(8) + ")";
		LOAD = SELECT + "where ATLA.ARTRANSLEDGERACCOUNTS_ID = ?";
		// The set list follows bindColumns's order, so store can bind it from 1 and put the ID
		// last.
		STORE = "update ARTRANSLEDGERACCOUNTS set ARTRANSACTION_ID = ?, LEDGERACCOUNT_ID = ?, TURNOVERGROUP_ID = ?, BUSINESSUNIT_ID = ?, AMOUNT = ?,"
				+ " SYSTEMUSER_ID = ?, TIMESTAMP = ? where ARTRANSLEDGERACCOUNTS_ID = ?";
		REMOVE = "delete from ARTRANSLEDGERACCOUNTS where ARTRANSLEDGERACCOUNTS_ID = ?";
		LOCK_AND_GET_UPD_INFO = "select SYSTEMUSER_ID, TIMESTAMP from ARTRANSLEDGERACCOUNTS where ARTRANSLEDGERACCOUNTS_ID = ? for update";
	}

	/**
	 * The turnover group is stored by the booking's turnover group code (TURNOVERGROUP.CODE).
	 */
	@Override
	public long create(PreparedStatement stmt, ARTransLedgerAccounts po, long sysUserID) throws Exception {
		// The new ID is taken before binding and set on po, so the caller sees it after the
		// insert.
		long id = getTableNextID(Transaction.getConnection(), "ARTRANSLEDGERACCOUNTS");
		po.setID(id);
		stmt.setLong(1, id);
		// Starts at 2 because placeholder 1 holds the ID.
		bindColumns(stmt, 2, po, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, ARTransLedgerAccounts po, long sysUserID) throws Exception {
		// bindColumns binds seven values from 1 and returns 8, the placeholder of the where
		// clause's ID.
		int idx = bindColumns(stmt, 1, po, sysUserID);
		stmt.setLong(idx, po.getID());
		// No updated row means no booking has that ID; this is raised as an SQLException carrying
		// the NO_DATA_FOUND code.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	/**
	 * Binds transaction, ledger account, turnover group, business unit, amount, user and time from
	 * idx, and returns the index after the last one (from 2 it returns 9, from 1 it returns 8).
	 */
	private int bindColumns(PreparedStatement stmt, int idx, ARTransLedgerAccounts po, long sysUserID) throws Exception {
		// The booking's transaction must be set; it is read without a null check.
		stmt.setLong(idx++, po.getArtransaction().getID());
		if (po.getLedgerAccount() != null)
			stmt.setLong(idx++, po.getLedgerAccount().getID());
		else
			stmt.setNull(idx++, Types.NUMERIC);
		// The code is turned into an ID here; a null code or an unknown code gives -1, which is
		// stored as NULL.
		long turnoverGroupId = getTurnoverGroupID(po.getTurnoverGroupCode());
		if (turnoverGroupId > 0)
			stmt.setLong(idx++, turnoverGroupId);
		else
			stmt.setNull(idx++, Types.NUMERIC);
		if (po.getBusinessUnit() != null)
			stmt.setLong(idx++, po.getBusinessUnit().getID());
		else
			stmt.setNull(idx++, Types.NUMERIC);
		stmt.setDouble(idx++, po.getAmount());
		stmt.setLong(idx++, sysUserID);
		// The stored time is always now, not the timestamp held by po.
		stmt.setTimestamp(idx++, new Timestamp(System.currentTimeMillis()));
		return idx;
	}

	/**
	 * Returns the lowest ID among the turnover groups with the code, or -1 when the code is null
	 * or matches none.
	 */
	private static long getTurnoverGroupID(String code) throws SQLException {
		if (code == null)
			return -1;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement("select min(TURNOVERGROUP_ID) from TURNOVERGROUP where CODE = ?");
			stmt.setString(1, code);
			rs = stmt.executeQuery();
			// An aggregate returns one row even when nothing matches, with a NULL value, so the
			// null check is what yields -1.
			return rs.next() && rs.getObject(1) != null ? rs.getLong(1) : -1;
		} finally {
			DbUtils.close(rs, stmt);
		}
	}

	@Override
	public void loadInfo(PreparedStatement stmt, ARTransLedgerAccounts po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			read(rs, po);
		} finally {
			DbUtils.close(rs);
		}
	}

	/**
	 * Column positions: 1 ID, 2 transaction, 3 ledger account ID, 4 to 7 its number, export code,
	 * description and tax group, 8 business unit ID, 9 its code, 10 turnover group code, 11
	 * amount, 12 user, 13 time.
	 */
	private ARTransLedgerAccounts read(ResultSet rs, ARTransLedgerAccounts po) throws SQLException {
		int idx = 1;
		po.setID(rs.getLong(idx++));
		po.setArtransaction(new ARTransaction(rs.getLong(idx++)));
		long id = rs.getLong(idx++);
		LedgerAccount la = null;
		// wasNull refers to the ledger account ID just read; a NULL ID leaves the ledger account
		// null and skips its four columns.
		if (!rs.wasNull()) {
			la = new LedgerAccount(id);
			la.setAccountNumber(rs.getString(idx));
			la.setExportCode(rs.getString(idx + 1));
			la.setDescription(rs.getString(idx + 2));
			long taxGroupId = rs.getLong(idx + 3);
			// A NULL tax group column leaves the account without a tax group.
			la.setTaxGroup(rs.wasNull() ? null : new TaxGroup(taxGroupId));
		}
		// Advances past the four ledger account columns whether or not they were read, so idx is 8
		// at the business unit ID.
		idx += 4;
		po.setLedgerAccount(la);
		id = rs.getLong(idx++);
		if (rs.wasNull()) {
			po.setBusinessUnit(null);
			// Skips the unread business unit code, so the turnover group code is read at 10 in
			// both branches.
			idx++;
		} else {
			BusinessUnit bu = new BusinessUnit(id);
			bu.setCode(rs.getString(idx++));
			po.setBusinessUnit(bu);
		}
		po.setTurnoverGroupCode(rs.getString(idx++));
		po.setAmount(rs.getDouble(idx++));
		po.setSystemUserID(rs.getLong(idx++));
		po.setTimestamp(rs.getTimestamp(idx));
		return po;
	}

	/**
	 * Binds each long as parameters 1 to n in order and reads every row; an SQLException goes to
	 * ExceptionHandlerServer.handle and the list gathered so far is returned.
	 */
	private List<ARTransLedgerAccounts> query(String sql, long... params) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<ARTransLedgerAccounts> l = new ArrayList<ARTransLedgerAccounts>();
		try {
			stmt = Transaction.getConnection().prepareStatement(sql);
			for (int i = 0; i < params.length; i++)
				stmt.setLong(i + 1, params[i]);
			rs = stmt.executeQuery();
			while (rs.next())
				l.add(read(rs, new ARTransLedgerAccounts()));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return l;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<ARTransLedgerAccounts> al = new ArrayList<ARTransLedgerAccounts>();
		try {
			String sqlWhere = getSQLWhere(sc);
			// SELECT ends with a space, so "where" can follow it directly; without criteria every
			// booking is returned, ordered by ID.
			stmt = Transaction.getConnection().prepareStatement(SELECT + (sqlWhere != null ? "where " + sqlWhere : "")
					+ " order by ATLA.ARTRANSLEDGERACCOUNTS_ID");
			// Variables are bound only when the criteria produced a where clause.
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next())
				al.add(read(rs, new ARTransLedgerAccounts()));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	@Override
	public List<ARTransLedgerAccounts> loadAll(long arTransactionID) throws ServerArchipelException {
		// The bookings of one transaction, one line for each row.
		return query(SELECT + "where ATLA.ARTRANSACTION_ID = ? order by ATLA.ARTRANSLEDGERACCOUNTS_ID", arTransactionID);
	}

	@Override
	public List<ARTransLedgerAccounts> loadAllForExportAspect4(long arTransactionID) throws ServerArchipelException {
		// One summed line for each ledger account, business unit and turnover group code of the
		// transaction, for the export.
		return query(SELECT_SUMMED + "where ATLA.ARTRANSACTION_ID = ?" + GROUP_BY, arTransactionID);
	}

	@Override
	public List<ARTransLedgerAccounts> loadAllForConsolidatedInvoice(long arTransactionID) throws ServerArchipelException {
		// Sums the bookings of the consolidated transaction's children; the ID is bound twice,
		// once as the parent and once to exclude the transaction itself when it is its own parent.
		List<ARTransLedgerAccounts> l = query(SELECT_SUMMED + "where ATLA.ARTRANSACTION_ID in (select AR.ARTRANSACTION_ID from ARTRANSACTION AR"
				+ " where AR.PARENTARTRANSACTION_ID = ? and AR.ARTRANSACTION_ID <> ?)" + GROUP_BY, arTransactionID, arTransactionID);
		// the lines stand for the consolidated invoice's own transaction
		for (ARTransLedgerAccounts atla : l)
			atla.setArtransaction(new ARTransaction(arTransactionID));
		// Every line's transaction is set to the consolidated one, replacing the lowest child ID
		// that the summing query returned.
		return l;
	}
}
