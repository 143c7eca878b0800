/*
 * Maps bank institutions to BANKINSTITUTION rows and reads them back with their address and
 * country. The SELECT uses the alias BI so that where text built from getDBColumnByProperty's
 * column names fits it. create and store share bindValues for the nine columns after the ID. read
 * follows SELECT's column order and restores the address and country as placeholders, which
 * loadDetails then fills from their own rows.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.BankInstitution;
import obvatia.bl.customer.Address;
import obvatia.bl.customer.Country;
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
 * Persistence delegate for BANKINSTITUTION, keyed by BANKINSTITUTION_ID: a bank with its code (IDCODE, as the tree's
 * SQL reads it), internal code, description, address, country, IBAN number and the laundry's account with it. The
 * laundry's own banks are flagged LAUNDRYBANK, the default one DEFAULTLAUNDRYBANK (BookkeepingSystem,
 * InterfaceBOSWebSrvCustomer select on them).
 */
@Repository
public final class PDBankInstitution extends PersistenceDelegate<BankInstitution> implements IPDBankInstitution {

	/**
	 * LAUNDRYBANK and DEFAULTLAUNDRYBANK are not selected; they serve only as filter columns
	 * through getDBColumnByProperty.
	 */
	private static final String SELECT = "select BI.BANKINSTITUTION_ID, BI.IDCODE, BI.INTERNALIDCODE, BI.DESCRIPTION, BI.ADDRESS_ID, BI.COUNTRY_ID, "
			+ "BI.IBANNO, BI.LAUNDRYBANKACCOUNT, BI.SYSTEMUSER_ID, BI.TIMESTAMP from BANKINSTITUTION BI ";

	public PDBankInstitution() {
		CREATE = "insert into BANKINSTITUTION (BANKINSTITUTION_ID, IDCODE, INTERNALIDCODE, DESCRIPTION, ADDRESS_ID, COUNTRY_ID, IBANNO, "
				+ "LAUNDRYBANKACCOUNT, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(10) + ")";
		// LOAD keeps the alias because it starts from SELECT.
		LOAD = SELECT + "where BI.BANKINSTITUTION_ID = ?";
		// The update names columns without the alias; its order matches bindValues, with the ID
		// last.
		STORE = "update BANKINSTITUTION set IDCODE = ?, INTERNALIDCODE = ?, DESCRIPTION = ?, ADDRESS_ID = ?, COUNTRY_ID = ?, IBANNO = ?, "
				+ "LAUNDRYBANKACCOUNT = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where BANKINSTITUTION_ID = ?";
		REMOVE = "delete from BANKINSTITUTION where BANKINSTITUTION_ID = ?";
		LOCK_AND_GET_UPD_INFO = "select SYSTEMUSER_ID, TIMESTAMP from BANKINSTITUTION where BANKINSTITUTION_ID = ? for update";
	}

	@Override
	public long create(PreparedStatement stmt, BankInstitution po, long sysUserID) throws Exception {
		// The ID is taken on the transaction connection and set on the object before the insert.
		long id = getTableNextID(Transaction.getConnection(), "BANKINSTITUTION");
		po.setID(id);
		stmt.setLong(1, id);
		bindValues(stmt, 2, po, sysUserID);
		stmt.executeUpdate();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, BankInstitution po, long sysUserID) throws Exception {
		// bindValues fills 1 to 9 and returns 10, the where clause's ID.
		int index = bindValues(stmt, 1, po, sysUserID);
		stmt.setLong(index, po.getID());
		// No updated row is reported as NO_DATA_FOUND.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	/**
	 * Binds from index on in the column order of CREATE after its ID and returns the next free
	 * index, which callers use to place the ID.
	 */
	private static int bindValues(PreparedStatement stmt, int index, BankInstitution po, long sysUserID) throws SQLException {
		stmt.setString(index++, po.getIdCode());
		stmt.setString(index++, po.getInternalIdCode());
		stmt.setString(index++, po.getDescription());
		// A missing address or country is written as SQL NULL, which read turns back into null.
		if (po.getAddress() == null)
			stmt.setNull(index++, Types.NUMERIC);
		else
			stmt.setLong(index++, po.getAddress().getID());
		if (po.getCountry() == null)
			stmt.setNull(index++, Types.NUMERIC);
		else
			stmt.setLong(index++, po.getCountry().getID());
		stmt.setString(index++, po.getIbanno());
		stmt.setString(index++, po.getLaundryBankAccount());
		// The row records the calling user and the current time, not the object's own values.
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, BankInstitution po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			read(rs, po);
		} finally {
			// The statement is the caller's; only the result set is closed here.
			DbUtils.close(rs);
		}
	}

	/** The bank's address and country with their own rows. */
	@Override
	public void loadDetails(BankInstitution po) throws ServerArchipelException {
		// Null references are skipped, so a bank without address or country loads without error.
		if (po.getAddress() != null)
			genericLoadInfo(po.getAddress());
		if (po.getCountry() != null)
			genericLoadInfo(po.getCountry());
	}

	// reads the columns of SELECT, in their order, into the bank
	private static BankInstitution read(ResultSet rs, BankInstitution po) throws SQLException {
		int index = 1;
		po.setID(rs.getLong(index++));
		po.setIdCode(rs.getString(index++));
		po.setInternalIdCode(rs.getString(index++));
		po.setDescription(rs.getString(index++));
		// getLong returns 0 for NULL, so wasNull right after it tells a missing address from a
		// real one.
		long addressID = rs.getLong(index++);
		po.setAddress(rs.wasNull() ? null : new Address(addressID));
		long countryID = rs.getLong(index++);
		po.setCountry(rs.wasNull() ? null : new Country(countryID));
		po.setIbanno(rs.getString(index++));
		po.setLaundryBankAccount(rs.getString(index++));
		po.setSystemUserID(rs.getLong(index++));
		po.setTimestamp(rs.getTimestamp(index));
		return po;
	}

	/** The selection's property names as columns: the bank's code, and the laundry bank and default laundry bank flags. */
	@Override
	public String getDBColumnByProperty(String property) {
		if ("idCode".equals(property))
			return "BI.IDCODE";
		if ("laundryBank".equals(property))
			return "BI.LAUNDRYBANK";
		if ("defaultLaundryBank".equals(property))
			return "BI.DEFAULTLAUNDRYBANK";
		if ("description".equals(property))
			return "BI.DESCRIPTION";
		// Any other property, such as an unlisted field name, gives null.
		return null;
	}

	/** The banks that the selection finds, by code. */
	@Override
	public ArrayList<BankInstitution> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		ArrayList<BankInstitution> al = new ArrayList<BankInstitution>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			String where = getSQLWhere(sc);
			// When the criteria produce no where text, every bank is read.
			stmt = Transaction.getConnection().prepareStatement(SELECT + (where == null ? "" : "where " + where) + "order by BI.IDCODE, BI.BANKINSTITUTION_ID");
			// Variables are bound even when no where clause was added.
			doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next())
				al.add(read(rs, new BankInstitution()));
		} catch (SQLException e) {
			// If the handler returns, the rows read so far are returned.
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}
}
