/*
 * Stores unique bundles in UNIQUEBUNDLE and reads them back. The constructor fills the inherited
 * statement strings. create and store write the same column layout through bind, while loadInfo,
 * getCollection and getUniqueBundleIDCode read rows back through read. Links to product, size,
 * finishing method and customer are written as their IDs, or NULL when missing, and come back as
 * objects that hold only the ID. Each write stamps the system user and the current server time.
 */
package obvatia.dal.scan;

import obvatia.bl.customer.Customer;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.scan.UniqueBundle;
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
 * PDUniqueBundle: the unique bundles (UNIQUEBUNDLE), a number of items of one product, size and
 * finishing method under one ID code (PRIMARYID) of a business unit, the customer that the bundle
 * belongs to, and when it was scanned out.
 */
@Repository
public final class PDUniqueBundle extends PersistenceDelegate<UniqueBundle> implements IPDUniqueBundle {

	/**
	 * The order here is the contract for CREATE, LOAD and read's positional indexes; reordering a
	 * column shifts every bound and read position.
	 */
	private static final String COLUMNS = "UNIQUEBUNDLE_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, QUANTITY, CUSTOMER_ID, OUTSCANDATE, "
			+ "SYSTEMUSER_ID, TIMESTAMP";

	public PDUniqueBundle() {
		TABLE_FIELDS = COLUMNS;
		// Nine placeholders, one per column of COLUMNS, with UNIQUEBUNDLE_ID first.
		CREATE = "insert into UNIQUEBUNDLE (" + COLUMNS + ") values (" + getParams(9) + ")";
		// Parameters 1 to 8 follow the COLUMNS order after the ID, so bind can start at 1; the ID
		// is parameter 9.
		STORE = "update UNIQUEBUNDLE set PRODUCT_ID = ?, SIZEDEFINITION_ID = ?, FINISHINGMETHOD_ID = ?, QUANTITY = ?, CUSTOMER_ID = ?, OUTSCANDATE = ?, "
				+ "SYSTEMUSER_ID = ?, TIMESTAMP = ? where UNIQUEBUNDLE_ID = ?";
		LOAD = "select " + COLUMNS + " from UNIQUEBUNDLE where UNIQUEBUNDLE_ID = ?";
		REMOVE = "delete from UNIQUEBUNDLE where UNIQUEBUNDLE_ID = ?";
		LOCK_AND_GET_UPD_INFO = "select SYSTEMUSER_ID, TIMESTAMP from UNIQUEBUNDLE where UNIQUEBUNDLE_ID = ? for update";
	}

	@Override
	public long create(PreparedStatement stmt, UniqueBundle bundle, long sysUserID) throws Exception {
		// The ID is drawn before the insert and set on the bundle, so the caller holds the new ID
		// once create returns.
		long id = getTableNextID(Transaction.getConnection(), "UNIQUEBUNDLE");
		bundle.setID(id);
		stmt.setLong(1, id);
		// Fills parameters 2 to 9 (2+7), right after the ID.
		bind(stmt, 2, bundle, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, UniqueBundle bundle, long sysUserID) throws Exception {
		bind(stmt, 1, bundle, sysUserID);
		stmt.setLong(9, bundle.getID());
		// An update that matches no row, for example a deleted bundle, raises NO_DATA_FOUND
		// instead of passing silently.
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	// binds the columns from PRODUCT_ID to TIMESTAMP, the first at position first
	private static void bind(PreparedStatement stmt, int first, UniqueBundle bundle, long sysUserID) throws SQLException {
		// A missing link becomes ID 0, which setID writes as NULL; a bundle without a product
		// stores PRODUCT_ID as NULL.
		setID(stmt, first, bundle.getProduct() != null ? bundle.getProduct().getID() : 0);
		setID(stmt, first + 1, bundle.getSizeDefinition() != null ? bundle.getSizeDefinition().getID() : 0);
		setID(stmt, first + 2, bundle.getFinishingMethod() != null ? bundle.getFinishingMethod().getID() : 0);
		stmt.setInt(first + 3, bundle.getQuantity());
		setID(stmt, first + 4, bundle.getCustomer() != null ? bundle.getCustomer().getID() : 0);
		stmt.setTimestamp(first + 5, bundle.getOutscanDate());
		stmt.setLong(first + 6, sysUserID);
		// The stored TIMESTAMP is always the server's current time, never the value the bundle
		// carries.
		stmt.setTimestamp(first + 7, new Timestamp(System.currentTimeMillis()));
	}

	private static void setID(PreparedStatement stmt, int index, long id) throws SQLException {
		// Only positive IDs are taken as real rows; 0 and negatives are bound as a NUMERIC NULL.
		if (id > 0) {
			stmt.setLong(index, id);
		} else {
			stmt.setNull(index, Types.NUMERIC);
		}
	}

	@Override
	public void loadInfo(PreparedStatement stmt, UniqueBundle bundle) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, bundle.getID());
			rs = stmt.executeQuery();
			// A missing row is reported as NO_DATA_FOUND, the same code that store uses.
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			read(rs, bundle);
		} finally {
			DbUtils.close(rs);
		}
	}

	// reads the columns of COLUMNS, in their order; the links hold only their IDs
	private static UniqueBundle read(ResultSet rs, UniqueBundle bundle) throws SQLException {
		bundle.setID(rs.getLong(1));
		long id = rs.getLong(2);
		// getLong returns 0 for NULL, so wasNull has to be checked right after each getLong to
		// tell "no link" from ID 0.
		bundle.setProduct(rs.wasNull() ? null : new Product(id));
		id = rs.getLong(3);
		bundle.setSizeDefinition(rs.wasNull() ? null : new SizeDefinition(id));
		id = rs.getLong(4);
		bundle.setFinishingMethod(rs.wasNull() ? null : new FinishingMethod(id));
		bundle.setQuantity(rs.getInt(5));
		id = rs.getLong(6);
		bundle.setCustomer(rs.wasNull() ? null : new Customer(id));
		bundle.setOutscanDate(rs.getTimestamp(7));
		bundle.setSystemUserID(rs.getLong(8));
		bundle.setTimestamp(rs.getTimestamp(9));
		return bundle;
	}

	@Override
	public ArrayList<UniqueBundle> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<UniqueBundle> al = new ArrayList<UniqueBundle>();
		try {
			String sqlWhere = getSQLWhere(sc);
			// Without criteria, no where clause is added and every bundle is returned, ordered by
			// ID.
			stmt = Transaction.getConnection().prepareStatement("select " + COLUMNS + " from UNIQUEBUNDLE" + (sqlWhere != null ? " where " + sqlWhere : "")
					+ " order by UNIQUEBUNDLE_ID");
			// Binding only when a where clause exists keeps the bound values in step with the
			// placeholders.
			if (sqlWhere != null) {
				doBindVariables(stmt, sc);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(read(rs, new UniqueBundle()));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	@Override
	public UniqueBundle getUniqueBundleIDCode(long processBusinessUnitID, String idCode) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// The subquery adds the customer's number as a tenth column after the nine that read
			// consumes.
			stmt = Transaction.getConnection().prepareStatement("select " + COLUMNS + ", (select C.CUSTOMERNUMBER from CUSTOMER C where C.CUSTOMER_ID = "
					+ "UNIQUEBUNDLE.CUSTOMER_ID) from UNIQUEBUNDLE where BUSINESSUNIT_ID = ? and PRIMARYID = ?");
			stmt.setLong(1, processBusinessUnitID);
			stmt.setString(2, idCode);
			rs = stmt.executeQuery();
			if (rs.next()) {
				UniqueBundle bundle = read(rs, new UniqueBundle());
				if (bundle.getCustomer() != null) {
					// The number is set only on a bundle that has a customer; column 10 is NULL
					// otherwise.
					bundle.getCustomer().setNumber(rs.getLong(10));
				}
				return bundle;
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		// Reached when no row matches; with several matches only the first returned row is used.
		return null;
	}
}
