/*
 * Keeps, per workstation, the number of OR pack labels to print for a product, size and finishing
 * method, optionally tied to a delivery point. The table has no ID of its own: KEY identifies a
 * row by those five values, and bindKey binds it for update, load and delete, while create writes
 * the same values with SQL NULL for a missing delivery point. updateORLabelForWorkstation replaces
 * a row by deleting under the old and new keys and then inserting afresh.
 */
package obvatia.dal.ors;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.ors.OrLabelsPerWorkstation;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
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
 * Persistence delegate for the OR pack labels that the workstations are to print (ORLABELSPERWORKSTATION), a
 * row known by its workstation, product, size, finishing method and delivery point (none: null).
 */
@Repository
public final class PDOrLabelsPerWorkstation extends PersistenceDelegate<OrLabelsPerWorkstation> implements IPDOrLabelsPerWorkstation {

	/**
	 * coalesce maps a NULL delivery point to -1 on the row side, and bindKey sends -1 for a label
	 * without one, so such rows match; a plain equality with NULL would never match.
	 */
	private static final String KEY = "WORKSTATION_ID = ? and PRODUCT_ID = ? and SIZEDEFINITION_ID = ? and FINISHINGMETHOD_ID = ? "
			+ "and coalesce(DELIVERYPOINT_ID, -1) = ?";

	/**
	 * Ends with a space so a where clause can follow directly; read expects these eight columns in
	 * this order.
	 */
	private static final String SELECT = "select WORKSTATION_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, DELIVERYPOINT_ID, QUANTITY, "
			+ "SYSTEMUSER_ID, TIMESTAMP from ORLABELSPERWORKSTATION ";

	public PDOrLabelsPerWorkstation() {
		CREATE = "insert into ORLABELSPERWORKSTATION (WORKSTATION_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, DELIVERYPOINT_ID, QUANTITY, "
				+ "SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(8) + ")";
		STORE = "update ORLABELSPERWORKSTATION set QUANTITY = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where " + KEY;
		LOAD = SELECT + "where " + KEY;
		REMOVE = "delete from ORLABELSPERWORKSTATION where " + KEY;
	}

	/**
	 * Only these three properties map to columns; for any other name null is returned instead of
	 * an exception.
	 */
	@Override
	public String getDBColumnByProperty(String property) {
		if ("workstation".equals(property)) return "WORKSTATION_ID";
		if ("product".equals(property)) return "PRODUCT_ID";
		if ("deliveryPoint".equals(property)) return "DELIVERYPOINT_ID";
		return null;
	}

	// binds KEY from the index on
	private static int bindKey(PreparedStatement stmt, int index, OrLabelsPerWorkstation label) throws SQLException {
		// Binds the five KEY values in KEY's order and returns the next index, e.g. 4 in, 9 out;
		// workstation, product, size and finishing method must be set.
		stmt.setLong(index++, label.getWorkstation().getID());
		stmt.setLong(index++, label.getProduct().getID());
		stmt.setLong(index++, label.getSizeDefinition().getID());
		stmt.setLong(index++, label.getFinishingMethod().getID());
		stmt.setLong(index++, label.getDeliveryPoint() == null ? -1 : label.getDeliveryPoint().getID());
		return index;
	}

	/**
	 * Binds all eight columns in insert order; a missing delivery point is stored as SQL NULL, not
	 * -1, which KEY's coalesce still matches later. No ID is generated: the returned value is
	 * whatever ID the label already holds.
	 */
	@Override
	public long create(PreparedStatement stmt, OrLabelsPerWorkstation label, long sysUserID) throws Exception {
		int index = 1;
		stmt.setLong(index++, label.getWorkstation().getID());
		stmt.setLong(index++, label.getProduct().getID());
		stmt.setLong(index++, label.getSizeDefinition().getID());
		stmt.setLong(index++, label.getFinishingMethod().getID());
		if (label.getDeliveryPoint() == null) {
			stmt.setNull(index++, Types.NUMERIC);
		} else {
			stmt.setLong(index++, label.getDeliveryPoint().getID());
		}
		stmt.setInt(index++, label.getQuantity());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index, new Timestamp(System.currentTimeMillis()));
		stmt.execute();
		return label.getID();
	}

	/**
	 * Only quantity, user and time change; the key bound from placeholder 4 on selects the row,
	 * and if none matches, NO_DATA_FOUND is raised.
	 */
	@Override
	public void store(PreparedStatement stmt, OrLabelsPerWorkstation label, long sysUserID) throws Exception {
		stmt.setInt(1, label.getQuantity());
		stmt.setLong(2, sysUserID);
		stmt.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
		bindKey(stmt, 4, label);
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	@Override
	public void loadInfo(PreparedStatement stmt, OrLabelsPerWorkstation label) throws Exception {
		ResultSet rs = null;
		try {
			bindKey(stmt, 1, label);
			rs = stmt.executeQuery();
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			read(rs, label);
		} finally {
			DbUtils.close(rs);
		}
	}

	private static OrLabelsPerWorkstation read(ResultSet rs, OrLabelsPerWorkstation label) throws SQLException {
		label.setWorkstation(new Workstation(rs.getLong(1)));
		label.setProduct(new Product(rs.getLong(2)));
		label.setSizeDefinition(new SizeDefinition(rs.getLong(3)));
		label.setFinishingMethod(new FinishingMethod(rs.getLong(4)));
		// getLong gives 0 for SQL NULL, so wasNull turns an empty delivery point back into null.
		long deliveryPointID = rs.getLong(5);
		label.setDeliveryPoint(rs.wasNull() ? null : new DeliveryPoint(deliveryPointID));
		label.setQuantity(rs.getInt(6));
		label.setSystemUserID(rs.getLong(7));
		label.setTimestamp(rs.getTimestamp(8));
		return label;
	}

	/**
	 * Rows come sorted by workstation, product, size and finishing method; if handle returns after
	 * an SQL error, the rows read so far are returned.
	 */
	@Override
	public ArrayList<OrLabelsPerWorkstation> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		ArrayList<OrLabelsPerWorkstation> al = new ArrayList<>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			String sqlWhere = getSQLWhere(sc);
			stmt = Transaction.getConnection().prepareStatement(SELECT + (sqlWhere == null ? "" : "where " + sqlWhere)
					+ " order by WORKSTATION_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID");
			if (sqlWhere != null) {
				doBindVariables(stmt, sc);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(read(rs, new OrLabelsPerWorkstation()));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * Deletes by the full key without checking the deleted count, so removing a row that does not
	 * exist does nothing.
	 */
	@Override
	public void removeObject(PersistentObject obj) throws ServerArchipelException {
		PreparedStatement stmt = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(REMOVE);
			bindKey(stmt, 1, (OrLabelsPerWorkstation) obj);
			stmt.executeUpdate();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}

	/**
	 * The previous row, if given, is deleted first, then any row under the new key, so the insert
	 * does not meet an existing row; the insert comes last. If both labels share one key, the
	 * second delete finds nothing.
	 */
	@Override
	public void updateORLabelForWorkstation(OrLabelsPerWorkstation orLabelsPerWorkstation, OrLabelsPerWorkstation prevOrLabel) throws ServerArchipelException {
		if (prevOrLabel != null) {
			removeObject(prevOrLabel);
		}
		removeObject(orLabelsPerWorkstation);
		create(orLabelsPerWorkstation);
	}
}
