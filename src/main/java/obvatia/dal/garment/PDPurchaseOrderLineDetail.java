/*
 * Maps PURCHASEORDERLINEDETAIL rows to PurchaseOrderLineDetail objects and back. The constructor
 * sets the CREATE, LOAD, STORE and REMOVE statements, and create, store and loadInfo bind their
 * parameters in the same order. loadInfo and getCollection both turn result rows into objects
 * through read, which depends on the column order of COLUMNS. Each loaded detail also carries two
 * summed quantities: how much of it the linked back order executions of work order lines and of
 * their emblems have ordered. getPolDetailForAdjustingOnWORepl narrows getCollection to one
 * purchase order line.
 */
package obvatia.dal.garment;

import obvatia.bl.customer.CustomerLink;
import obvatia.bl.garment.PurchaseOrderLine;
import obvatia.bl.garment.PurchaseOrderLineDetail;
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
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for PURCHASEORDERLINEDETAIL rows: a part of a purchase order line for one origin, customer and
 * ownership, with what of it executes back orders (the executions linked to it through BACKORDERPURCHASEORDERWOL and
 * BACKORDERPURCHASEORDERWOLE).
 */
@Repository
public final class PDPurchaseOrderLineDetail extends PersistenceDelegate<PurchaseOrderLineDetail> implements IPDPurchaseOrderLineDetail {

	/**
	 * Has twelve columns whose positions read relies on. The last two sum QUANTITYORDERED over the
	 * executions linked to this detail, and nvl makes them 0 when none are linked. For example,
	 * two linked executions of 3 and 5 give 8.
	 */
	private static final String COLUMNS = "POLD.PURCHASEORDERLINEDETAIL_ID, POLD.PURCHASEORDERLINE_ID, POLD.ORIGIN, POLD.PREWASH, POLD.CUSTOMEROWNED, "
			+ "POLD.CUSTOMER_LINK_ID, POLD.QUANTITYORDERED, POLD.QUANTITYCANCELLED, POLD.SYSTEMUSER_ID, POLD.TIMESTAMP, "
			+ "(select nvl(sum(BOE.QUANTITYORDERED), 0) from BACKORDERPURCHASEORDERWOL BOPO join BACKORDEREXECUTIONWOL BOE "
			+ "on BOE.BACKORDEREXECUTIONWOL_ID = BOPO.BACKORDEREXECUTIONWOL_ID where BOPO.PURCHASEORDERLINEDETAIL_ID = POLD.PURCHASEORDERLINEDETAIL_ID), "
			+ "(select nvl(sum(BOE.QUANTITYORDERED), 0) from BACKORDERPURCHASEORDERWOLE BOPO join BACKORDEREXECUTIONWOLE BOE "
			+ "on BOE.BACKORDEREXECUTIONWOLE_ID = BOPO.BACKORDEREXECUTIONWOLE_ID where BOPO.PURCHASEORDERLINEDETAIL_ID = POLD.PURCHASEORDERLINEDETAIL_ID)";

	public PDPurchaseOrderLineDetail() {
		// The ten placeholders take, in column order, the ten values that create binds from index
		// 1.
		CREATE = "insert into PURCHASEORDERLINEDETAIL (PURCHASEORDERLINEDETAIL_ID, PURCHASEORDERLINE_ID, ORIGIN, PREWASH, CUSTOMEROWNED, CUSTOMER_LINK_ID, "
				+ "QUANTITYORDERED, QUANTITYCANCELLED, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(10) + ")";
		LOAD = "select " + COLUMNS + " from PURCHASEORDERLINEDETAIL POLD where POLD.PURCHASEORDERLINEDETAIL_ID = ?";
		// PURCHASEORDERLINEDETAIL_ID is the last placeholder, so store binds the ID after the nine
		// set values, at index 10.
		STORE = "update PURCHASEORDERLINEDETAIL set PURCHASEORDERLINE_ID = ?, ORIGIN = ?, PREWASH = ?, CUSTOMEROWNED = ?, CUSTOMER_LINK_ID = ?, "
				+ "QUANTITYORDERED = ?, QUANTITYCANCELLED = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where PURCHASEORDERLINEDETAIL_ID = ?";
		REMOVE = "delete from PURCHASEORDERLINEDETAIL where PURCHASEORDERLINEDETAIL_ID = ?";
	}

	@Override
	public long create(PreparedStatement stmt, PurchaseOrderLineDetail po, long sysUserID) throws Exception {
		// The new ID is read on the current transaction's connection and set on po before the
		// insert, so the object holds its key as soon as it is written.
		long id = getTableNextID(Transaction.getConnection(), "PURCHASEORDERLINEDETAIL");
		po.setID(id);
		// The binding order must match CREATE: the ID, then the object's fields, then sysUserID as
		// SYSTEMUSER_ID, then StatementHelper.now() as TIMESTAMP.
		StatementHelper.bind(stmt, 1, id, po.getPurchaseOrderLine(), po.getOrigin(), po.getPrewash(), po.isCustomerOwned(), po.getCustomerLink(),
				po.getQuantityOrdered(), po.getQuantityCancelled(), sysUserID, StatementHelper.now());
		stmt.executeUpdate();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, PurchaseOrderLineDetail po, long sysUserID) throws Exception {
		StatementHelper.bind(stmt, 1, po.getPurchaseOrderLine(), po.getOrigin(), po.getPrewash(), po.isCustomerOwned(), po.getCustomerLink(),
				po.getQuantityOrdered(), po.getQuantityCancelled(), sysUserID, StatementHelper.now(), po.getID());
		// No updated row means no row has this ID. That case is raised as an SQLException whose
		// vendor code is NO_DATA_FOUND.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	@Override
	public void loadInfo(PreparedStatement stmt, PurchaseOrderLineDetail po) throws Exception {
		ResultSet rs = null;
		try {
			// The ID is the only parameter of LOAD.
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			read(rs, po);
		} finally {
			// Only the result set is closed here; the statement was passed in by the caller.
			DbUtils.close(rs);
		}
	}

	/**
	 * Fills po from the current row by column position, for loadInfo and getCollection alike, and
	 * returns the same object.
	 */
	private static PurchaseOrderLineDetail read(ResultSet rs, PurchaseOrderLineDetail po) throws SQLException {
		po.setID(rs.getLong(1));
		po.setPurchaseOrderLine(new PurchaseOrderLine(rs.getLong(2)));
		po.setOrigin(rs.getInt(3));
		po.setPrewash(rs.getInt(4));
		// Only "Y" counts as customer owned; NULL or any other value gives false.
		po.setCustomerOwned("Y".equals(rs.getString(5)));
		long customerID = rs.getLong(6);
		// getLong returns 0 for SQL NULL, so a NULL or non-positive customer link ID leaves no
		// link.
		po.setCustomerLink(customerID > 0 ? new CustomerLink(customerID) : null);
		po.setQuantityOrdered(rs.getInt(7));
		po.setQuantityCancelled(rs.getInt(8));
		po.setSystemUserID(rs.getLong(9));
		po.setTimestamp(rs.getTimestamp(10));
		// Columns 11 and 12 are the two execution sums of COLUMNS, already 0 when nothing is
		// linked.
		po.setQuantityOnBackOrderExecutionWOL(rs.getInt(11));
		po.setQuantityOnBackOrderExecutionWOLE(rs.getInt(12));
		return po;
	}

	@Override
	public ArrayList<PurchaseOrderLineDetail> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<PurchaseOrderLineDetail> al = new ArrayList<>();
		try {
			String sqlWhere = getSQLWhere(sc);
			// Without criteria conditions no where clause is added. Rows always come back in ID
			// order.
			stmt = Transaction.getConnection().prepareStatement("select " + COLUMNS + " from PURCHASEORDERLINEDETAIL POLD"
					+ (sqlWhere != null ? " where " + sqlWhere : "") + " order by POLD.PURCHASEORDERLINEDETAIL_ID");
			// Variables are bound only when the criteria produced a where clause, which is the
			// only place they have placeholders.
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next())
				al.add(read(rs, new PurchaseOrderLineDetail()));
		} catch (SQLException e) {
			// SQL errors are passed to ExceptionHandlerServer.handle; the finally block closes the
			// result set and statement in every case.
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	@Override
	public String getDBColumnByProperty(String property) {
		// Only these three properties can be used in criteria. Matching ignores case, so "ID" also
		// maps to the key, and any other name throws IllegalArgumentException.
		if ("id".equalsIgnoreCase(property)) return "POLD.PURCHASEORDERLINEDETAIL_ID";
		if ("purchaseOrderLine".equalsIgnoreCase(property)) return "POLD.PURCHASEORDERLINE_ID";
		if ("origin".equalsIgnoreCase(property)) return "POLD.ORIGIN";
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	@Override
	public List<PurchaseOrderLineDetail> getPolDetailForAdjustingOnWORepl(long purchaseOrderLineID) throws ServerArchipelException {
		SelectionCriteria sc = new SelectionCriteria();
		// The condition on purchaseOrderLine maps through getDBColumnByProperty to
		// POLD.PURCHASEORDERLINE_ID. The result is that line's details in ID order.
		sc.addCondition("purchaseOrderLine", 1, Long.valueOf(purchaseOrderLineID), 9);
		return getCollection(sc);
	}
}
