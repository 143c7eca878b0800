package obvatia.dal.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.ARTransaction;
import obvatia.bl.billing.CreditCardTransaction;
import obvatia.bl.billing.InvoiceHeader;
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

import org.springframework.stereotype.Repository;

/**
 * Persistence for credit card transactions (CREDITCARDTRANSACTION).
 */
@Repository
public final class PDCreditCardTransaction extends PersistenceDelegate<CreditCardTransaction> implements IPDCreditCardTransaction {

	private static final String COLUMN_NAMES = "CREDITCARDTRANSACTION_ID, CREATIONDATE, BUSINESSUNIT_ID, ORIGIN, INVOICEHEADER_ID, ARTRANSACTION_ID, "
			+ "PROFILENUMBER, MERCHANTID, STATUS, LASTEXPORTTIMESTAMP, SYSTEMUSER_ID, TIMESTAMP";
	private static final int COLUMN_COUNT = COLUMN_NAMES.split(",").length;
	private static final String SELECT = "select " + COLUMN_NAMES + " from CREDITCARDTRANSACTION ";

	public PDCreditCardTransaction() {
		CREATE = "insert into CREDITCARDTRANSACTION (" + COLUMN_NAMES + ") values (" + getParams(COLUMN_COUNT) + ")";
		LOAD = SELECT + "where CREDITCARDTRANSACTION_ID = ?";
		STORE = "update CREDITCARDTRANSACTION set " + COLUMN_NAMES.substring(COLUMN_NAMES.indexOf(',') + 2).replace(",", " = ?,")
				+ " = ? where CREDITCARDTRANSACTION_ID = ?";
		REMOVE = "delete from CREDITCARDTRANSACTION where CREDITCARDTRANSACTION_ID = ?";
		LOCK_AND_GET_UPD_INFO = "select SYSTEMUSER_ID, TIMESTAMP from CREDITCARDTRANSACTION where CREDITCARDTRANSACTION_ID = ? for update";
	}

	@Override
	public long create(PreparedStatement stmt, CreditCardTransaction po, long sysUserID) throws Exception {
		long id = getTableNextID(Transaction.getConnection(), "CREDITCARDTRANSACTION");
		po.setID(id);
		stmt.setLong(1, id);
		bindColumns(stmt, 2, po, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, CreditCardTransaction po, long sysUserID) throws Exception {
		int idx = bindColumns(stmt, 1, po, sysUserID);
		stmt.setLong(idx, po.getID());
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	private static void setId(PreparedStatement stmt, int idx, PersistentObject po) throws SQLException {
		if (po != null && po.getID() > 0)
			stmt.setLong(idx, po.getID());
		else
			stmt.setNull(idx, Types.NUMERIC);
	}

	private int bindColumns(PreparedStatement stmt, int idx, CreditCardTransaction po, long sysUserID) throws SQLException {
		stmt.setDate(idx++, po.getCreationDate());
		setId(stmt, idx++, po.getBusinessUnit());
		stmt.setInt(idx++, po.getOrigin());
		setId(stmt, idx++, po.getInvoiceHeader());
		setId(stmt, idx++, po.getArtransaction());
		stmt.setString(idx++, po.getProfileNumber());
		stmt.setString(idx++, po.getMerchantID());
		stmt.setInt(idx++, po.getStatus());
		stmt.setTimestamp(idx++, po.getLastExportTimestamp());
		stmt.setLong(idx++, sysUserID);
		stmt.setTimestamp(idx++, new Timestamp(System.currentTimeMillis()));
		return idx;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, CreditCardTransaction po) throws Exception {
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

	private CreditCardTransaction read(ResultSet rs, CreditCardTransaction po) throws SQLException {
		int idx = 1;
		po.setID(rs.getLong(idx++));
		po.setCreationDate(rs.getDate(idx++));
		long id = rs.getLong(idx++);
		po.setBusinessUnit(rs.wasNull() ? null : new BusinessUnit(id));
		po.setOrigin(rs.getInt(idx++));
		id = rs.getLong(idx++);
		po.setInvoiceHeader(rs.wasNull() ? null : new InvoiceHeader(id));
		id = rs.getLong(idx++);
		po.setArtransaction(rs.wasNull() ? null : new ARTransaction(id));
		po.setProfileNumber(rs.getString(idx++));
		po.setMerchantID(rs.getString(idx++));
		po.setStatus(rs.getInt(idx++));
		po.setLastExportTimestamp(rs.getTimestamp(idx++));
		po.setSystemUserID(rs.getLong(idx++));
		po.setTimestamp(rs.getTimestamp(idx));
		return po;
	}

	@Override
	public ArrayList<CreditCardTransaction> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<CreditCardTransaction> al = new ArrayList<CreditCardTransaction>();
		try {
			String sqlWhere = getSQLWhere(sc);
			stmt = Transaction.getConnection().prepareStatement(SELECT + (sqlWhere != null ? "where " + sqlWhere : "")
					+ " order by CREDITCARDTRANSACTION_ID");
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next())
				al.add(read(rs, new CreditCardTransaction()));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}
}
