/*
 * Stores and loads the numbered box labels of cleanroom batches, and works out what a box can be
 * packed with. The constructor sets the inherited CREATE, LOAD, STORE and REMOVE statements.
 * create, store and loadInfo bind the statement they are given by position, so COLUMNS, bindValues
 * and read must keep one column order. getProductsForBoxLabel first finds the box through getBox,
 * which falls back to an unsaved box with ID -1, and then sums the batch contents per product,
 * size and finishing method against what that box already holds. Connections come from
 * Transaction, and SQL errors in the query methods go to ExceptionHandlerServer.handle.
 */
package obvatia.dal.ors;

import obvatia.bl.ors.CleanroomBatch;
import obvatia.bl.ors.CleanroomBatchCustomer;
import obvatia.bl.ors.CleanroomBatchPKBox;
import obvatia.bl.ors.CleanroomBatchPKBoxQty;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for CLEANROOMBATCHPKBOX: the numbered box labels of a cleanroom batch, each
 * for one batch customer (CLEANROOMBATCHCUSTOMER), with their product quantities in
 * CLEANROOMBATCHPKBOXQTY.
 */
@Repository
public final class PDCleanroomBatchPKBox extends PersistenceDelegate<CleanroomBatchPKBox> implements IPDCleanroomBatchPKBox {

	/**
	 * Column order binds the whole class together: CREATE binds the ID and then bindValues' five
	 * values, STORE lists the same five with the ID moved to the where clause, and read fetches
	 * positions 1 to 6.
	 */
	private static final String COLUMNS = "CLEANROOMBATCHPKBOX_ID, CLEANROOMBATCH_ID, CLEANROOMBATCHCUSTOMER_ID, BOXNUMBER, SYSTEMUSER_ID, TIMESTAMP";

	public PDCleanroomBatchPKBox() {
		CREATE = "insert into CLEANROOMBATCHPKBOX (" + COLUMNS + ") values (" + getParams(6) + ")";
		LOAD = "select " + COLUMNS + " from CLEANROOMBATCHPKBOX where CLEANROOMBATCHPKBOX_ID = ?";
		STORE = "update CLEANROOMBATCHPKBOX set CLEANROOMBATCH_ID = ?, CLEANROOMBATCHCUSTOMER_ID = ?, BOXNUMBER = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? "
				+ "where CLEANROOMBATCHPKBOX_ID = ?";
		REMOVE = "delete from CLEANROOMBATCHPKBOX where CLEANROOMBATCHPKBOX_ID = ?";
	}

	/**
	 * Maps criteria property names to columns for getSQLWhere; any other name, null included,
	 * raises IllegalArgumentException instead of being ignored.
	 */
	@Override
	public String getDBColumnByProperty(String property) {
		if ("cleanroomBatch".equals(property)) return "CLEANROOMBATCH_ID";
		if ("cleanroomBatchCustomer".equals(property)) return "CLEANROOMBATCHCUSTOMER_ID";
		if ("boxNumber".equals(property)) return "BOXNUMBER";
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	/**
	 * Takes a new ID from getTableNextID and sets it on the box before the insert runs, binds it
	 * at 1, then lets bindValues fill placeholders 2 to 6.
	 */
	@Override
	public long create(PreparedStatement stmt, CleanroomBatchPKBox box, long sysUserID) throws Exception {
		long id = getTableNextID(Transaction.getConnection(), "CLEANROOMBATCHPKBOX");
		box.setID(id);
		stmt.setLong(1, id);
		bindValues(stmt, 2, box, sysUserID);
		stmt.execute();
		return id;
	}

	/**
	 * bindValues fills placeholders 1 to 5 and returns 6, the where-clause ID. An update that
	 * touches no row raises SQLException with NO_DATA_FOUND as its error code, so a deleted or
	 * never-saved box is reported.
	 */
	@Override
	public void store(PreparedStatement stmt, CleanroomBatchPKBox box, long sysUserID) throws Exception {
		int index = bindValues(stmt, 1, box, sysUserID);
		stmt.setLong(index, box.getID());
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	/**
	 * Binds batch, customer, box number, user and a fresh timestamp from index on and returns the
	 * next free index, e.g. 2 in, 7 out. The batch must be set; a null customer is written as SQL
	 * NULL. The timestamp is the clock at binding time, not the box's own timestamp.
	 */
	private int bindValues(PreparedStatement stmt, int index, CleanroomBatchPKBox box, long sysUserID) throws SQLException {
		stmt.setLong(index++, box.getCleanroomBatch().getID());
		if (box.getCleanroomBatchCustomer() != null)
			stmt.setLong(index++, box.getCleanroomBatchCustomer().getID());
		else
			stmt.setNull(index++, Types.NUMERIC);
		stmt.setInt(index++, box.getBoxNumber());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	/**
	 * Binds the box's ID and reads the single row into the same object, raising NO_DATA_FOUND when
	 * there is none; only the result set is closed here, and the statement stays with the caller.
	 */
	@Override
	public void loadInfo(PreparedStatement stmt, CleanroomBatchPKBox box) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, box.getID());
			rs = stmt.executeQuery();
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			read(rs, box);
		} finally {
			DbUtils.close(rs);
		}
	}

	// reads the columns of COLUMNS, in their order
	private static CleanroomBatchPKBox read(ResultSet rs, CleanroomBatchPKBox box) throws SQLException {
		box.setID(rs.getLong(1));
		box.setCleanroomBatch(new CleanroomBatch(rs.getLong(2)));
		// getLong yields 0 for SQL NULL, so wasNull decides whether the box has a customer at all.
		long batchCustomerID = rs.getLong(3);
		box.setCleanroomBatchCustomer(rs.wasNull() ? null : new CleanroomBatchCustomer(batchCustomerID));
		box.setBoxNumber(rs.getInt(4));
		box.setSystemUserID(rs.getLong(5));
		box.setTimestamp(rs.getTimestamp(6));
		return box;
	}

	/**
	 * Selects the boxes that match the criteria, or every box when getSQLWhere yields null, sorted
	 * by box number. If handle returns instead of throwing, the rows read so far are returned.
	 */
	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<CleanroomBatchPKBox> al = new ArrayList<CleanroomBatchPKBox>();
		try {
			String sqlWhere = getSQLWhere(sc);
			stmt = con.prepareStatement("select " + COLUMNS + " from CLEANROOMBATCHPKBOX" + (sqlWhere != null ? " where " + sqlWhere : "") + " order by BOXNUMBER");
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next())
				al.add(read(rs, new CleanroomBatchPKBox()));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * The number of the next box label of the batch: the highest box number so far, plus one.
	 */
	@Override
	public int getNextBoxLabelNumber(long cleanroomBatchID) throws ServerArchipelException {
		return (int) getNextSequenceColumnValue("CLEANROOMBATCHPKBOX", "CLEANROOMBATCH_ID", "BOXNUMBER", cleanroomBatchID);
	}

	/**
	 * The products that the box boxNumber of the batch can hold for the distribution point: the
	 * scanned items (CLEANROOMBATCHCONTENT) and counted quantities (CLEANROOMBATCHCOUNTCONTENT) of
	 * the batch for it, by product, size and finishing method, as the available quantity. With
	 * showAdditionalBatches the other batches that deliver to the distribution point on the same
	 * delivery date count too. Each line holds the box (a new one, ID -1, when the batch has no box
	 * of that number yet) and, where the box already has the product, its stored line and quantity.
	 */
	@Override
	public List<CleanroomBatchPKBoxQty> getProductsForBoxLabel(long cleanroomBatchID, long distributionPointID, int boxNumber, boolean showAdditionalBatches)
			throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<CleanroomBatchPKBoxQty> al = new ArrayList<CleanroomBatchPKBoxQty>();
		try {
			// The box is fetched first because its ID feeds both subselects; for an unsaved box
			// that ID is -1, which matches no CLEANROOMBATCHPKBOXQTY row.
			CleanroomBatchPKBox box = getBox(con, cleanroomBatchID, distributionPointID, boxNumber);
			// Without additional batches, only this batch's customer rows count. With them, any
			// customer row of the distribution point counts whose delivery date is one this batch
			// has for that point, so other batches delivered the same day add to the availability.
			// The condition has one placeholder, or two with additional batches.
			String batchCondition = showAdditionalBatches
					? " and CBCUST.DELIVERYDATE in (select C2.DELIVERYDATE from CLEANROOMBATCHCUSTOMER C2 where C2.CLEANROOMBATCH_ID = ? and C2.DISTRIBUTIONPOINT_LINK_ID = ?) "
					: " and CBCUST.CLEANROOMBATCH_ID = ? ";
			// Scanned items count one each and counted lines count their QUANTITY; union all keeps
			// repeated rows, so every scanned item adds one. Three scanned items of a product,
			// size and finishing method plus a count line of 5 give an available quantity of 8.
			// The subselects take the highest stored line ID and the summed stored quantity for
			// that box.
			String sqlStatement = "select X.PRODUCT_ID, X.SIZEDEFINITION_ID, X.FINISHINGMETHOD_ID, sum(X.QTY), "
					+ " (select max(Q.CLEANROOMBATCHPKBOXQTY_ID) from CLEANROOMBATCHPKBOXQTY Q where Q.CLEANROOMBATCHPKBOX_ID = ? "
					+ "   and Q.PRODUCT_LINK_ID = X.PRODUCT_ID and Q.SIZEDEFINITION_LINK_ID = X.SIZEDEFINITION_ID and Q.FINISHINGMETHOD_ID = X.FINISHINGMETHOD_ID), "
					+ " (select sum(Q.QUANTITY) from CLEANROOMBATCHPKBOXQTY Q where Q.CLEANROOMBATCHPKBOX_ID = ? "
					+ "   and Q.PRODUCT_LINK_ID = X.PRODUCT_ID and Q.SIZEDEFINITION_LINK_ID = X.SIZEDEFINITION_ID and Q.FINISHINGMETHOD_ID = X.FINISHINGMETHOD_ID) "
					+ " from (select UI.PRODUCT_ID, UI.SIZEDEFINITION_ID, UI.FINISHINGMETHOD_ID, 1 QTY "
					+ "         from CLEANROOMBATCHCONTENT CBC, CLEANROOMBATCHCUSTOMER CBCUST, UNIQUEITEM UI "
					+ "        where CBCUST.CLEANROOMBATCHCUSTOMER_ID = CBC.CLEANROOMBATCHCUSTOMER_ID and UI.UNIQUEITEM_ID = CBC.UNIQUEITEM_ID "
					+ "          and CBCUST.DISTRIBUTIONPOINT_LINK_ID = ? " + batchCondition
					+ "       union all "
					+ "       select CBCC.PRODUCT_LINK_ID, CBCC.SIZEDEFINITION_LINK_ID, CBCC.FINISHINGMETHOD_ID, CBCC.QUANTITY "
					+ "         from CLEANROOMBATCHCOUNTCONTENT CBCC, CLEANROOMBATCHCUSTOMER CBCUST "
					+ "        where CBCUST.CLEANROOMBATCHCUSTOMER_ID = CBCC.CLEANROOMBATCHCUSTOMER_ID "
					+ "          and CBCUST.DISTRIBUTIONPOINT_LINK_ID = ? " + batchCondition + ") X "
					+ " group by X.PRODUCT_ID, X.SIZEDEFINITION_ID, X.FINISHINGMETHOD_ID "
					+ " order by X.PRODUCT_ID, X.SIZEDEFINITION_ID, X.FINISHINGMETHOD_ID";
			stmt = con.prepareStatement(sqlStatement);
			int index = 1;
			// Placeholders in text order: the box ID for both subselects, then for each union
			// branch the distribution point, the batch and, with additional batches, the
			// distribution point again for C2. That makes 6 values, or 8 with additional batches.
			stmt.setLong(index++, box.getID());
			stmt.setLong(index++, box.getID());
			for (int i = 0; i < 2; i++) {
				stmt.setLong(index++, distributionPointID);
				stmt.setLong(index++, cleanroomBatchID);
				if (showAdditionalBatches)
					stmt.setLong(index++, distributionPointID);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				CleanroomBatchPKBoxQty boxQty = new CleanroomBatchPKBoxQty();
				boxQty.setCleanroomBatchPKBox(box);
				boxQty.setProduct(new Product(rs.getLong(1)));
				boxQty.setSizeDefinition(new SizeDefinition(rs.getLong(2)));
				boxQty.setFinishingMethod(new FinishingMethod(rs.getLong(3)));
				boxQty.setAvailableQuantity(rs.getInt(4));
				// A product the box does not hold yet gives SQL NULL in both subselects, which
				// getLong and getInt turn into line ID 0 and quantity 0.
				boxQty.setID(rs.getLong(5));
				boxQty.setQuantity(rs.getInt(6));
				al.add(boxQty);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	// the box boxNumber of the batch, or a new one (ID -1) for the batch's customer row of the distribution point
	private CleanroomBatchPKBox getBox(Connection con, long cleanroomBatchID, long distributionPointID, int boxNumber) throws SQLException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// Looks up by batch and box number only; if several rows matched, the first one
			// returned would be used.
			stmt = con.prepareStatement("select " + COLUMNS + " from CLEANROOMBATCHPKBOX where CLEANROOMBATCH_ID = ? and BOXNUMBER = ?");
			stmt.setLong(1, cleanroomBatchID);
			stmt.setInt(2, boxNumber);
			rs = stmt.executeQuery();
			if (rs.next())
				return read(rs, new CleanroomBatchPKBox());
			// The first statement and result set are closed before the variables are reused,
			// because finally only closes whatever they hold at the end.
			DbUtils.close(rs, stmt);
			CleanroomBatchPKBox box = new CleanroomBatchPKBox(-1);
			box.setCleanroomBatch(new CleanroomBatch(cleanroomBatchID));
			box.setBoxNumber(boxNumber);
			// min picks one customer row when the batch has several for the distribution point.
			// The aggregate always returns one row, NULL when none match, hence the wasNull check,
			// which leaves the box's customer unset.
			stmt = con.prepareStatement("select min(CLEANROOMBATCHCUSTOMER_ID) from CLEANROOMBATCHCUSTOMER where CLEANROOMBATCH_ID = ? and DISTRIBUTIONPOINT_LINK_ID = ?");
			stmt.setLong(1, cleanroomBatchID);
			stmt.setLong(2, distributionPointID);
			rs = stmt.executeQuery();
			if (rs.next()) {
				long batchCustomerID = rs.getLong(1);
				if (!rs.wasNull())
					box.setCleanroomBatchCustomer(new CleanroomBatchCustomer(batchCustomerID));
			}
			return box;
		} finally {
			DbUtils.close(rs, stmt);
		}
	}
}
