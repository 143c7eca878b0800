/*
 * Maps POHeaderConfirmation objects to POHEADERCONFIRMATION rows with positional SQL set in the
 * constructor. create takes a new table ID and binds all six columns, store binds five with the ID
 * last, and loadInfo and getCollection share read for the column order of COLUMNS.
 * getConfirmationForPOH builds criteria on the purchase order header and keeps the first row that
 * getCollection returns.
 */
package obvatia.dal.garment;

import obvatia.bl.garment.POHeaderConfirmation;
import obvatia.bl.garment.PurchaseOrderHeader;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.StatementHelper;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for POHEADERCONFIRMATION rows: the confirmation of a purchase order, its date and user.
 */
@Repository
public final class PDPOHeaderConfirmation extends PersistenceDelegate<POHeaderConfirmation> implements IPDPOHeaderConfirmation {

	/**
	 * read takes these six columns by index 1 to 6 in this order, and CREATE and STORE bind in the
	 * same order.
	 */
	private static final String COLUMNS = "POHC.POHEADERCONFIRMATION_ID, POHC.PURCHASEORDERHEADER_ID, POHC.CONFIRMATIONDATE, POHC.CONFIRMATIONUSER_ID, "
			+ "POHC.SYSTEMUSER_ID, POHC.TIMESTAMP";

	public PDPOHeaderConfirmation() {
		CREATE = "insert into POHEADERCONFIRMATION (POHEADERCONFIRMATION_ID, PURCHASEORDERHEADER_ID, CONFIRMATIONDATE, CONFIRMATIONUSER_ID, SYSTEMUSER_ID, "
				+ "TIMESTAMP) values (" + getParams(6) + ")";
		LOAD = "select " + COLUMNS + " from POHEADERCONFIRMATION POHC where POHC.POHEADERCONFIRMATION_ID = ?";
		STORE = "update POHEADERCONFIRMATION set PURCHASEORDERHEADER_ID = ?, CONFIRMATIONDATE = ?, CONFIRMATIONUSER_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? "
				+ "where POHEADERCONFIRMATION_ID = ?";
		REMOVE = "delete from POHEADERCONFIRMATION where POHEADERCONFIRMATION_ID = ?";
	}

	@Override
	public long create(PreparedStatement stmt, POHeaderConfirmation po, long sysUserID) throws Exception {
		long id = getTableNextID(Transaction.getConnection(), "POHEADERCONFIRMATION");
		po.setID(id);
		// Parameters follow the column order of CREATE: ID, header, date, confirmation user, the
		// given system user and the current time.
		StatementHelper.bind(stmt, 1, id, po.getPurchaseOrderHeader(), po.getConfirmationDate(), po.getConfirmationUserID(), sysUserID, StatementHelper.now());
		stmt.executeUpdate();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, POHeaderConfirmation po, long sysUserID) throws Exception {
		// The ID goes last, for the where clause of STORE; zero updated rows is reported as not
		// found.
		StatementHelper.bind(stmt, 1, po.getPurchaseOrderHeader(), po.getConfirmationDate(), po.getConfirmationUserID(), sysUserID, StatementHelper.now(),
				po.getID());
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	@Override
	public void loadInfo(PreparedStatement stmt, POHeaderConfirmation po) throws Exception {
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

	private static POHeaderConfirmation read(ResultSet rs, POHeaderConfirmation po) throws SQLException {
		po.setID(rs.getLong(1));
		// The header is set as a reference holding only its ID; none of its other fields are
		// loaded here.
		po.setPurchaseOrderHeader(new PurchaseOrderHeader(rs.getLong(2)));
		po.setConfirmationDate(rs.getDate(3));
		po.setConfirmationUserID(rs.getLong(4));
		po.setSystemUserID(rs.getLong(5));
		po.setTimestamp(rs.getTimestamp(6));
		return po;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<POHeaderConfirmation> al = new ArrayList<>();
		try {
			String sqlWhere = getSQLWhere(sc);
			// Rows come in ascending ID order, so getConfirmationForPOH gets the one with the
			// lowest ID.
			stmt = Transaction.getConnection().prepareStatement("select " + COLUMNS + " from POHEADERCONFIRMATION POHC"
					+ (sqlWhere != null ? " where " + sqlWhere : "") + " order by POHC.POHEADERCONFIRMATION_ID");
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next())
				al.add(read(rs, new POHeaderConfirmation()));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	@Override
	public String getDBColumnByProperty(String property) {
		// Only id and purchaseOrderHeader can be used in criteria; any other property throws
		// IllegalArgumentException.
		if ("id".equals(property)) return "POHC.POHEADERCONFIRMATION_ID";
		if ("purchaseOrderHeader".equals(property)) return "POHC.PURCHASEORDERHEADER_ID";
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	@Override
	public POHeaderConfirmation getConfirmationForPOH(long purchaseOrderHeaderID) throws ServerArchipelException {
		// Returns null when the header has no confirmation, and the lowest-ID one when it has
		// several.
		SelectionCriteria sc = new SelectionCriteria();
		sc.addCondition("purchaseOrderHeader", 1, Long.valueOf(purchaseOrderHeaderID), 9);
		ArrayList<POHeaderConfirmation> confirmations = getCollection(sc);
		return confirmations.isEmpty() ? null : confirmations.get(0);
	}
}
