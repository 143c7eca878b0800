/*
 * Maps client rent adjustment rows to ClientRentAdjustment objects and back, using the connection
 * of the current Transaction. The constructor gives PDPOChild the insert, update and delete
 * statements, then sets the remove-all and lock statements. create and store both fill their
 * statements through bindColumns, which binds the nine columns after the ID in the order of
 * COLUMNS. loadAll reads a client's rows in date order. The two delete methods share one helper
 * that drops a client's rows dated after today.
 */
package obvatia.dal.pwb;

import obvatia.bl.PersistentObject;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.pwb.Client;
import obvatia.bl.pwb.ClientRentAdjustment;
import obvatia.dal.DbUtils;
import obvatia.dal.PDPOChild;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * PDClientRentAdjustment: the rent adjustments of a client (CLIENTRENTADJUSTMENT, the columns that
 * PDResidentialRent sums: CLIENT_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, QUANTITY,
 * ADJUSTMENTDATE).
 */
@Repository
public final class PDClientRentAdjustment extends PDPOChild<ClientRentAdjustment> implements IPDClientRentAdjustment {

	/**
	 * The insert binds these columns in this order: the ID first, then the nine that bindColumns
	 * binds. loadAll reads by the same positions, so a new column means changing getParams(10),
	 * bindColumns and loadAll together.
	 */
	private static final String COLUMNS = "CLIENTRENTADJUSTMENT_ID, CLIENT_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, QUANTITY, "
			+ "ADJUSTMENTDATE, REASONCODE_ID, SYSTEMUSER_ID, TIMESTAMP";

	public PDClientRentAdjustment() {
		// The update lists the same nine columns and then the ID. That lets store reuse
		// bindColumns from index 1 and bind the ID at the index it returns, which is 10.
		super("insert into CLIENTRENTADJUSTMENT (" + COLUMNS + ") values (" + getParams(10) + ")",
				"update CLIENTRENTADJUSTMENT set CLIENT_ID = ?, PRODUCT_ID = ?, SIZEDEFINITION_ID = ?, FINISHINGMETHOD_ID = ?, QUANTITY = ?, "
						+ "ADJUSTMENTDATE = ?, REASONCODE_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where CLIENTRENTADJUSTMENT_ID = ?",
				"delete from CLIENTRENTADJUSTMENT where CLIENTRENTADJUSTMENT_ID = ?");
		REMOVE_ALL = "delete from CLIENTRENTADJUSTMENT where CLIENT_ID = ?";
		// The select takes a row lock with for update and returns the user and timestamp last
		// written for that row.
		LOCK_AND_GET_UPD_INFO = "select SYSTEMUSER_ID, TIMESTAMP from CLIENTRENTADJUSTMENT where CLIENTRENTADJUSTMENT_ID = ? for update";
	}

	@Override
	public ArrayList<ClientRentAdjustment> loadAll(long parentID) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<ClientRentAdjustment> al = new ArrayList<>();
		try {
			// Ordering by ID after the date gives a fixed order when several adjustments share one
			// date.
			stmt = Transaction.getConnection().prepareStatement("select " + COLUMNS + " from CLIENTRENTADJUSTMENT where CLIENT_ID = ? "
					+ "order by ADJUSTMENTDATE, CLIENTRENTADJUSTMENT_ID");
			stmt.setLong(1, parentID);
			rs = stmt.executeQuery();
			while (rs.next()) {
				int index = 1;
				// Client, product, size definition and finishing method are made from their ID
				// columns alone; nothing else of them is read here.
				ClientRentAdjustment adjustment = new ClientRentAdjustment(rs.getLong(index++));
				adjustment.setClient(new Client(rs.getLong(index++)));
				adjustment.setProduct(new Product(rs.getLong(index++)));
				adjustment.setSizeDefinition(new SizeDefinition(rs.getLong(index++)));
				adjustment.setFinishingMethod(new FinishingMethod(rs.getLong(index++)));
				adjustment.setQuantity(rs.getInt(index++));
				adjustment.setAdjustmentDate(rs.getDate(index++));
				// getLong gives 0 for SQL NULL, so wasNull decides the case: a missing reason code
				// becomes null rather than a ReasonCode with ID 0.
				long reasonCodeID = rs.getLong(index++);
				adjustment.setReasonCode(rs.wasNull() ? null : new ReasonCode(reasonCodeID));
				adjustment.setSystemUserID(rs.getLong(index++));
				adjustment.setTimestamp(rs.getTimestamp(index++));
				al.add(adjustment);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	@Override
	protected long create(PreparedStatement stmt, long parentID, ClientRentAdjustment po, long sysUserID) throws Exception {
		long id;
		try {
			// Any failure to get the next ID is raised as an SQLException carrying the
			// resource-bundle message, before anything is bound.
			id = getTableNextID(Transaction.getConnection(), "CLIENTRENTADJUSTMENT");
		} catch (Exception ex) {
			throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
		}
		stmt.setLong(1, id);
		// Binding starts at index 2, after the ID. The client column takes parentID, not the
		// client held by the adjustment.
		bindColumns(stmt, 2, parentID, po, sysUserID);
		stmt.executeUpdate();
		// The ID is set on the object only after the insert has run.
		po.setID(id);
		return id;
	}

	@Override
	protected void store(PreparedStatement stmt, long parentID, ClientRentAdjustment po, long sysUserID) throws Exception {
		int index = bindColumns(stmt, 1, parentID, po, sysUserID);
		stmt.setLong(index, po.getID());
		// Zero updated rows means no row has this ID. The SQLException carries
		// ExceptionHandlerServer.NO_DATA_FOUND as its vendor code.
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	/**
	 * Returns the next free index. From 1 it binds indexes 1 to 9 and returns 10; from 2 it
	 * returns 11.
	 */
	private int bindColumns(PreparedStatement stmt, int index, long clientID, ClientRentAdjustment po, long sysUserID) throws SQLException {
		stmt.setLong(index++, clientID);
		stmt.setLong(index++, po.getProduct().getID());
		stmt.setLong(index++, po.getSizeDefinition().getID());
		stmt.setLong(index++, po.getFinishingMethod().getID());
		stmt.setInt(index++, po.getQuantity());
		stmt.setDate(index++, po.getAdjustmentDate());
		// A null reason code is written as a NUMERIC NULL, which is the case loadAll turns back
		// into null.
		if (po.getReasonCode() == null) {
			stmt.setNull(index++, Types.NUMERIC);
		} else {
			stmt.setLong(index++, po.getReasonCode().getID());
		}
		stmt.setLong(index++, sysUserID);
		// The stored timestamp is the current time when binding, not the timestamp held by the
		// object.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	protected long getParentID(PersistentObject po) {
		return ((ClientRentAdjustment) po).getClient().getID();
	}

	@Override
	protected String getErrorMessage(PersistentObject po) {
		return "ClientRentAdjustment: " + po;
	}

	/**
	 * Removes the client's adjustments after today: PDResidentialRent then offsets what stands up
	 * to today with a negative adjustment of today.
	 */
	@Override
	public void deleteRentAdjustmentForClient(long clientID) throws ServerArchipelException {
		// trunc compares whole days, so a row dated today at any hour stays and a row dated
		// tomorrow at midnight is deleted.
		delete("delete from CLIENTRENTADJUSTMENT where CLIENT_ID = ? and trunc(ADJUSTMENTDATE) > trunc(sysdate)", clientID);
	}

	/**
	 * Removes the client's adjustments of the product, size and finishing method after today (the
	 * negative adjustment of today that PDResidentialRent has just made for them stays).
	 */
	@Override
	public void deleteRentAdjustmentForClientAndProduct(long clientID, long productID, long sizeDefinitionID, long finishingMethodID)
			throws ServerArchipelException {
		delete("delete from CLIENTRENTADJUSTMENT where CLIENT_ID = ? and PRODUCT_ID = ? and SIZEDEFINITION_ID = ? and FINISHINGMETHOD_ID = ? "
				+ "and trunc(ADJUSTMENTDATE) > trunc(sysdate)", clientID, productID, sizeDefinitionID, finishingMethodID);
	}

	/**
	 * Binds the ids to placeholders 1 to n in the order given, so the count and order must match
	 * the placeholders in sql.
	 */
	private void delete(String sql, long... ids) throws ServerArchipelException {
		PreparedStatement stmt = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(sql);
			for (int i = 0; i < ids.length; i++) {
				stmt.setLong(i + 1, ids[i]);
			}
			stmt.executeUpdate();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}
}
