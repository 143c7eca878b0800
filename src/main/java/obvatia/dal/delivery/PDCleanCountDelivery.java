package obvatia.dal.delivery;

import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.delivery.CleanCountDelivery;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.ors.CleanroomBatch;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dto.ors.DTOCleanroomBatchDetails;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for CLEANCOUNTDELIVERY rows: the counted clean quantities of a product, size and finishing method
 * for a distribution point and delivery date (of a clean room batch), and the packing note that delivers them
 * (PACKINGNOTE_ID, null until a note takes them; columns as PDCleanroomBatchContent's SQL names them).
 */
@Repository
public final class PDCleanCountDelivery extends PersistenceDelegate<CleanCountDelivery> implements IPDCleanCountDelivery {

	/**
	 * Both the insert's column list and the select list; bindValues and read follow this order by
	 * position, with CLEANCOUNTDELIVERY_ID first, bound by create.
	 */
	private static final String COLUMNS = "CLEANCOUNTDELIVERY_ID, CLEANROOMBATCH_ID, DELIVERYDATE, DISTRIBUTIONPOINT_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, QUANTITY, PACKINGNOTE_ID, WORKSTATION_ID, SYSTEMUSER_ID, TIMESTAMP";

	public PDCleanCountDelivery() {
		// Twelve parameters: the ID, then the eleven that bindValues sets.
		CREATE = "insert into CLEANCOUNTDELIVERY (" + COLUMNS + ") values (" + getParams(12) + ")";
		LOAD = "select " + COLUMNS + " from CLEANCOUNTDELIVERY where CLEANCOUNTDELIVERY_ID = ?";
		STORE = "update CLEANCOUNTDELIVERY set CLEANROOMBATCH_ID = ?, DELIVERYDATE = ?, DISTRIBUTIONPOINT_ID = ?, PRODUCT_ID = ?, SIZEDEFINITION_ID = ?, FINISHINGMETHOD_ID = ?, QUANTITY = ?, PACKINGNOTE_ID = ?, WORKSTATION_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where CLEANCOUNTDELIVERY_ID = ?";
		REMOVE = "delete from CLEANCOUNTDELIVERY where CLEANCOUNTDELIVERY_ID = ?";
	}

	@Override
	public long create(PreparedStatement stmt, CleanCountDelivery po, long sysUserID) throws Exception {
		long id = getTableNextID(Transaction.getConnection(), "CLEANCOUNTDELIVERY");
		// The object gets its ID before the insert runs, so it carries the ID even when the insert
		// throws.
		po.setID(id);
		stmt.setLong(1, id);
		bindValues(stmt, 2, po, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, CleanCountDelivery po, long sysUserID) throws Exception {
		int index = bindValues(stmt, 1, po, sysUserID);
		stmt.setLong(index, po.getID());
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	/**
	 * Binds eleven values from index on and returns the next free index (from 1 it returns 12, the
	 * slot of the ID in STORE). A null reference or date is bound as SQL NULL of the column's
	 * type.
	 */
	private int bindValues(PreparedStatement stmt, int index, CleanCountDelivery po, long sysUserID) throws SQLException {
		if (po.getCleanroomBatch() == null) {
			stmt.setNull(index++, Types.NUMERIC);
		} else {
			stmt.setLong(index++, po.getCleanroomBatch().getID());
		}
		if (po.getDeliveryDate() == null) {
			stmt.setNull(index++, Types.DATE);
		} else {
			stmt.setDate(index++, new java.sql.Date(po.getDeliveryDate().getTime()));
		}
		if (po.getDistributionPoint() == null) {
			stmt.setNull(index++, Types.NUMERIC);
		} else {
			stmt.setLong(index++, po.getDistributionPoint().getID());
		}
		if (po.getProduct() == null) {
			stmt.setNull(index++, Types.NUMERIC);
		} else {
			stmt.setLong(index++, po.getProduct().getID());
		}
		if (po.getSizeDefinition() == null) {
			stmt.setNull(index++, Types.NUMERIC);
		} else {
			stmt.setLong(index++, po.getSizeDefinition().getID());
		}
		if (po.getFinishingMethod() == null) {
			stmt.setNull(index++, Types.NUMERIC);
		} else {
			stmt.setLong(index++, po.getFinishingMethod().getID());
		}
		stmt.setInt(index++, po.getQuantity());
		if (po.getPackingNote() == null) {
			stmt.setNull(index++, Types.NUMERIC);
		} else {
			stmt.setLong(index++, po.getPackingNote().getID());
		}
		if (po.getWorkstation() == null) {
			stmt.setNull(index++, Types.NUMERIC);
		} else {
			stmt.setLong(index++, po.getWorkstation().getID());
		}
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, CleanCountDelivery po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			read(rs, po);
		} finally {
			DbUtils.close(rs);
		}
	}

	// reads the columns of COLUMNS, in their order, into the object
	static CleanCountDelivery read(ResultSet rs, CleanCountDelivery po) throws SQLException {
		int index = 1;
		po.setID(rs.getLong(index++));
		// getLong gives 0 for NULL. wasNull must be asked right after it, before the next column
		// is read, to tell a missing reference from ID 0.
		long setCleanroomBatchID = rs.getLong(index++);
		po.setCleanroomBatch(rs.wasNull() ? null : new CleanroomBatch(setCleanroomBatchID));
		po.setDeliveryDate(rs.getDate(index++));
		long setDistributionPointID = rs.getLong(index++);
		po.setDistributionPoint(rs.wasNull() ? null : new DistributionPoint(setDistributionPointID));
		long setProductID = rs.getLong(index++);
		po.setProduct(rs.wasNull() ? null : new Product(setProductID));
		long setSizeDefinitionID = rs.getLong(index++);
		po.setSizeDefinition(rs.wasNull() ? null : new SizeDefinition(setSizeDefinitionID));
		long setFinishingMethodID = rs.getLong(index++);
		po.setFinishingMethod(rs.wasNull() ? null : new FinishingMethod(setFinishingMethodID));
		po.setQuantity(rs.getInt(index++));
		long setPackingNoteID = rs.getLong(index++);
		po.setPackingNote(rs.wasNull() ? null : new PackingNote(setPackingNoteID));
		long setWorkstationID = rs.getLong(index++);
		po.setWorkstation(rs.wasNull() ? null : new Workstation(setWorkstationID));
		po.setSystemUserID(rs.getLong(index++));
		po.setTimestamp(rs.getTimestamp(index++));
		return po;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		String sqlWhere = getSQLWhere(sc);
		// When the criteria give no condition, there is no where clause, so every row is selected.
		return select("select " + COLUMNS + " from CLEANCOUNTDELIVERY" + (sqlWhere != null ? " where " + sqlWhere : "") + "", sc);
	}

	/**
	 * The rows that the statement selects (its leading parameters the given IDs, then the conditions of the criteria),
	 * read as COLUMNS.
	 */
	private ArrayList<CleanCountDelivery> select(String sql, SelectionCriteria sc, long... ids) throws ServerArchipelException {
		// The connection belongs to the transaction; only the result set and statement are closed
		// here.
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<CleanCountDelivery> al = new ArrayList<CleanCountDelivery>();
		try {
			stmt = con.prepareStatement(sql);
			for (int i = 0; i < ids.length; i++) {
				stmt.setLong(i + 1, ids[i]);
			}
			// The criteria's parameters follow the IDs: with two IDs, the first criteria parameter
			// is number 3.
			doBindVariables(ids.length + 1, stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(read(rs, new CleanCountDelivery()));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	// runs an update whose parameters are the given IDs, in their order
	private void update(String sql, long... ids) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		try {
			stmt = con.prepareStatement(sql);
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

	/**
	 * The clean counts of the distribution point up to the delivery date for a packing note line, as PackingNoteLineCreator
	 * passes its arguments: only those on no packing note unless called from the scans and counts dialog; of the
	 * product, size, finishing method and clean room batch (each when > 0); oldest first. A clean count holds no
	 * business unit, so the business unit values select nothing here.
	 */
	@Override
	public List<CleanCountDelivery> getAmountForCleanCount(long distributionPointID, Date deliveryDate, boolean fromScansAndCountsDialog,
			boolean hasInternalCalc, long processingBusinessUnitID, long internalBusinessUnitID, long productID, long sizeDefinitionID,
			long finishingMethodID, long cleanroomBatchID) throws ServerArchipelException {
		SelectionCriteria sc = new SelectionCriteria();
		// The conditions are bound in the order they are added here, so getSQLWhere and
		// doBindVariables must see the same sequence.
		sc.addCondition("DISTRIBUTIONPOINT_ID", 1, Long.valueOf(distributionPointID), 9);
		sc.addCondition("DELIVERYDATE", 5, deliveryDate, 9);
		if (!fromScansAndCountsDialog) {
			sc.addCondition("PACKINGNOTE_ID", 13, null, 9);
		}
		// Columns and values are parallel arrays. A value of 0 or less adds no condition, so 0
		// takes every product, size, finishing method or batch.
		String[] columns = { "PRODUCT_ID", "SIZEDEFINITION_ID", "FINISHINGMETHOD_ID", "CLEANROOMBATCH_ID" };
		long[] values = { productID, sizeDefinitionID, finishingMethodID, cleanroomBatchID };
		for (int i = 0; i < columns.length; i++) {
			if (values[i] > 0) {
				sc.addCondition(columns[i], 1, Long.valueOf(values[i]), 9);
			}
		}
		// At least two conditions are always added, so the where clause is never empty.
		// DELIVERYDATE orders oldest first, and the ID keeps the order fixed within a date.
		return select("select " + COLUMNS + " from CLEANCOUNTDELIVERY where " + getSQLWhere(sc) + " order by DELIVERYDATE, CLEANCOUNTDELIVERY_ID", sc);
	}

	/**
	 * Frees the clean counts of a cancelled packing note, so that a next note takes them again.
	 */
	@Override
	public void restoreCleanCounts(long pnID) throws ServerArchipelException {
		// Clears the link on every row of the note; if the note has no rows, nothing changes.
		update("update CLEANCOUNTDELIVERY set PACKINGNOTE_ID = null where PACKINGNOTE_ID = ?", pnID);
	}

	/**
	 * Links the clean count to the packing note that delivers it.
	 */
	@Override
	public void updateCleanCountWithPN(long pnID, long ccdID) throws ServerArchipelException {
		update("update CLEANCOUNTDELIVERY set PACKINGNOTE_ID = ? where CLEANCOUNTDELIVERY_ID = ?", pnID, ccdID);
	}

	/**
	 * Links the clean counts of the clean room batch for the product, size and finishing method of the count that no
	 * packing note delivers yet to the packing note, and the count to it.
	 */
	@Override
	public void updateCleanCountWithPNForCleanroomBatch(long pnID, long cleanroomBatchID, CleanCountDelivery ccd) throws ServerArchipelException {
		// Only rows on no note are taken, so rows that another note delivers keep their link. The
		// count's product, size and finishing method must not be null.
		update("update CLEANCOUNTDELIVERY set PACKINGNOTE_ID = ? where CLEANROOMBATCH_ID = ? and PRODUCT_ID = ? and SIZEDEFINITION_ID = ? "
				+ "and FINISHINGMETHOD_ID = ? and PACKINGNOTE_ID is null", pnID, cleanroomBatchID, ccd.getProduct().getID(),
				ccd.getSizeDefinition().getID(), ccd.getFinishingMethod().getID());
		// Changes only the object in memory. Its row is updated above only when it matches the
		// batch, product, size, finishing method and has no note.
		ccd.setPackingNote(new PackingNote(pnID));
	}

	/**
	 * The charges of a row of the clean room batch's details: the amount of the outstanding delivery variations (not
	 * processed, on no packing note) of its distribution point, product (the row's product, else the children of its
	 * parent product), size and finishing method delivered up to its delivery date, of the batch or of none; the
	 * variation amount that a packing note line of the clean count takes on (as PackingNoteLineCreator adds it).
	 */
	@Override
	public int getCharges(DTOCleanroomBatchDetails dto, long cleanroomBatchID) throws ServerArchipelException {
		// A product ID of 0 or less switches to the parent's children, and parameter 2 then takes
		// the parent product ID.
		boolean ownProduct = dto.getProductID() > 0;
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = con.prepareStatement("select sum(DV.AMOUNT) from DELIVERYVARIATIONS DV where DV.DISTRIBUTIONPOINT_ID = ? "
					+ (ownProduct ? "and DV.PRODUCT_ID = ? " : "and DV.PRODUCT_ID in (select P.PRODUCT_ID from PRODUCT P where P.PARENTPRODUCT_ID = ?) ")
					+ "and DV.SIZEDEFINITION_ID = ? and DV.FINISHINGMETHOD_ID = ? and DV.DELIVERYDATE <= ? and DV.PROCESSED = 'N' "
					+ "and DV.PACKINGNOTE_ID is null and (DV.CLEANROOMBATCH_ID is null or DV.CLEANROOMBATCH_ID = ?)");
			int index = 1;
			stmt.setLong(index++, dto.getConsPointID());
			stmt.setLong(index++, ownProduct ? dto.getProductID() : dto.getParentProductId());
			stmt.setLong(index++, dto.getSizeID());
			stmt.setLong(index++, dto.getFinishingMethodID());
			stmt.setDate(index++, dto.getDeliveryDate());
			stmt.setLong(index, cleanroomBatchID);
			rs = stmt.executeQuery();
			// sum over no rows gives one row with NULL, and getInt reads that as 0, so no
			// outstanding variations yields 0.
			return rs.next() ? rs.getInt(1) : 0;
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
			// Reached only when the handler returns instead of throwing.
			return 0;
		} finally {
			DbUtils.close(rs, stmt);
		}
	}
}
