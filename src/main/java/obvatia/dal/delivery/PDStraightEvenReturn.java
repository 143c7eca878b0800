/*
 * Maps straight even returns to and from STRAIGHTEVENRETURN through a bind/read pair for the base
 * statements, and adds set-based updates keyed by packing note, stop and business unit.
 * getDeliveriesAndPickUps lists a route's packing note lines together with any return row already
 * recorded for them. storeDeliveryOrPickUp writes such DeliveryOrPickUp objects back, updating or
 * inserting according to their DB flag and then marking them 'X'. Statuses are found in STATUS by
 * STATUSTYPE and CODE rather than by fixed IDs, so RETURNED resolves to whichever STATUS_ID has
 * type SR and code 20.
 */
package obvatia.dal.delivery;

import obvatia.bl.billing.Stop;
import obvatia.bl.customer.DeliveryScheme;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.delivery.DeliveryOrPickUp;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.delivery.PackingNoteLine;
import obvatia.bl.delivery.Status;
import obvatia.bl.delivery.StraightEvenReturn;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for STRAIGHTEVENRETURN rows: what a stop is to return straight for what it gets (QTYEXPECTED, status code
 * 10) and what it returned with a packing note (QTYRETURNED, status code 20).
 */
@Repository
public final class PDStraightEvenReturn extends PersistenceDelegate<StraightEvenReturn> implements IPDStraightEvenReturn {

	/**
	 * This order is shared with read and CREATE's ten placeholders. The business unit, packing
	 * note line and delivery scheme columns used by the later SQL are not part of it.
	 */
	private static final String COLUMNS = "SER.STRAIGHTEVENRETURN_ID, SER.STOP_ID, SER.STATUS_ID, SER.PACKINGNOTE_ID, SER.PRODUCT_ID, SER.SIZEDEFINITION_ID, SER.QTYEXPECTED, SER.QTYRETURNED, SER.SYSTEMUSER_ID, SER.TIMESTAMP";
	private static final String FROM = " from STRAIGHTEVENRETURN SER";
	/**
	 * A scalar subquery inlined into the SQL text; it yields null when no such status exists,
	 * which its users cover with nvl.
	 */
	private static final String RETURNED = "(select S.STATUS_ID from STATUS S where S.STATUSTYPE = 'SR' and S.CODE = '20')";

	public PDStraightEvenReturn() {
		CREATE = "insert into STRAIGHTEVENRETURN (STRAIGHTEVENRETURN_ID, STOP_ID, STATUS_ID, PACKINGNOTE_ID, PRODUCT_ID, SIZEDEFINITION_ID, QTYEXPECTED, QTYRETURNED, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(10) + ")";
		STORE = "update STRAIGHTEVENRETURN set STOP_ID = ?, STATUS_ID = ?, PACKINGNOTE_ID = ?, PRODUCT_ID = ?, SIZEDEFINITION_ID = ?, QTYEXPECTED = ?, QTYRETURNED = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where STRAIGHTEVENRETURN_ID = ?";
		LOAD = "select " + COLUMNS + FROM + " where SER.STRAIGHTEVENRETURN_ID = ?";
		REMOVE = "delete from STRAIGHTEVENRETURN where STRAIGHTEVENRETURN_ID = ?";
	}

	@Override
	public String getDBColumnByProperty(String property) {
		if ("id".equals(property))
			return "SER.STRAIGHTEVENRETURN_ID";
		if ("stop".equals(property))
			return "SER.STOP_ID";
		if ("status".equals(property))
			return "SER.STATUS_ID";
		if ("packingNote".equals(property))
			return "SER.PACKINGNOTE_ID";
		if ("product".equals(property))
			return "SER.PRODUCT_ID";
		if ("sizeDefinition".equals(property))
			return "SER.SIZEDEFINITION_ID";
		if ("qtyExpected".equals(property))
			return "SER.QTYEXPECTED";
		if ("qtyReturned".equals(property))
			return "SER.QTYRETURNED";
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	/**
	 * Started at 2 it fills 2 to 10 for the insert; started at 1 it fills 1 to 9 and returns 10,
	 * STORE's where placeholder.
	 */
	private static int bind(PreparedStatement stmt, int index, StraightEvenReturn po, long sysUserID) throws SQLException {
		stmt.setObject(index++, nullableID(po.getStop()));
		stmt.setObject(index++, nullableID(po.getStatus()));
		stmt.setObject(index++, nullableID(po.getPackingNote()));
		stmt.setObject(index++, nullableID(po.getProduct()));
		stmt.setObject(index++, nullableID(po.getSizeDefinition()));
		stmt.setInt(index++, po.getQtyExpected());
		stmt.setInt(index++, po.getQtyReturned());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public long create(PreparedStatement stmt, StraightEvenReturn po, long sysUserID) throws Exception {
		// The ID is drawn first, and po receives it only after the insert has returned.
		long id = getTableNextID(Transaction.getConnection(), "STRAIGHTEVENRETURN");
		stmt.setLong(1, id);
		bind(stmt, 2, po, sysUserID);
		stmt.executeUpdate();
		po.setID(id);
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, StraightEvenReturn po, long sysUserID) throws Exception {
		stmt.setLong(bind(stmt, 1, po, sysUserID), po.getID());
		// Zero updated rows is reported as an SQLException with the NO_DATA_FOUND code.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	private static StraightEvenReturn read(ResultSet rs, StraightEvenReturn po) throws SQLException {
		int index = 1;
		po.setID(rs.getLong(index++));
		po.setStop(ref(rs.getLong(index++), Stop::new));
		po.setStatus(ref(rs.getLong(index++), Status::new));
		po.setPackingNote(ref(rs.getLong(index++), PackingNote::new));
		po.setProduct(ref(rs.getLong(index++), Product::new));
		po.setSizeDefinition(ref(rs.getLong(index++), SizeDefinition::new));
		po.setQtyExpected(rs.getInt(index++));
		po.setQtyReturned(rs.getInt(index++));
		po.setSystemUserID(rs.getLong(index++));
		po.setTimestamp(rs.getTimestamp(index));
		return po;
	}

	private static StraightEvenReturn read(ResultSet rs) throws SQLException {
		return read(rs, new StraightEvenReturn());
	}

	@Override
	public void loadInfo(PreparedStatement stmt, StraightEvenReturn po) throws Exception {
		loadRow(stmt, po, PDStraightEvenReturn::read);
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		// Rows come sorted by stop, then by ID.
		return queryCriteria("select " + COLUMNS + FROM, sc, "SER.STOP_ID, SER.STRAIGHTEVENRETURN_ID", PDStraightEvenReturn::read);
	}

	/** What the cancelled note returned is expected again: status code 10 (of the rows' status type), nothing returned. */
	@Override
	public void updateRecordsForCancelPackingNote(long packingNoteID) throws ServerArchipelException {
		// For each row, the correlated subquery finds the status with code 10 in the same
		// STATUSTYPE as the row's current status; coalesce keeps the current status when there is
		// none. The where clause sees PACKINGNOTE_ID before this same statement sets it to null,
		// so every row of the note is reset and stamped with the current user and time.
		executeSql("update STRAIGHTEVENRETURN SER set STATUS_ID = coalesce((select S2.STATUS_ID from STATUS S1 join STATUS S2 on S2.STATUSTYPE = S1.STATUSTYPE "
				+ "where S1.STATUS_ID = SER.STATUS_ID and S2.CODE = '10'), STATUS_ID), QTYRETURNED = 0, PACKINGNOTE_ID = null, SYSTEMUSER_ID = ?, TIMESTAMP = ? "
				+ "where PACKINGNOTE_ID = ?", getSysUserID(), new Timestamp(System.currentTimeMillis()), packingNoteID);
	}

	@Override
	public void updateRecordsForChangeBU(long stopID, long fromBUID, long toBUID) throws ServerArchipelException {
		// Only the stop's rows in fromBUID move to toBUID; its rows in other business units stay
		// untouched.
		executeSql("update STRAIGHTEVENRETURN set BUSINESSUNIT_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where STOP_ID = ? and BUSINESSUNIT_ID = ?", toBUID,
				getSysUserID(), new Timestamp(System.currentTimeMillis()), stopID, fromBUID);
	}

	@Override
	public ArrayList<DeliveryOrPickUp> getDeliveriesAndPickUps(long routeControlID, long stopID, long customerID) throws ServerArchipelException {
		// Gives one row per packing note line of the route control's stops, repeated for each
		// delivery scheme the line has. A negative stopID or customerID disables that filter,
		// which is why each is bound twice. nvl(..., -1) on both delivery scheme sides lets a
		// return row without a scheme match a line without one. A line with no return row gets ID
		// -1 and returned quantity 0.
		return queryList("select nvl(SER.STRAIGHTEVENRETURN_ID, -1), PNL.PACKINGNOTELINE_ID, PNLDS.DELIVERYSCHEME_ID, PLPC.PRODUCTLISTPERCUSTOMER_ID, "
				+ "PLPC.STRAIGHTEVENEXCHANGE, nvl(SER.QTYRETURNED, 0) from STOP S join PACKINGNOTE PN on PN.STOP_ID = S.STOP_ID "
				+ "join PACKINGNOTELINE PNL on PNL.PACKINGNOTE_ID = PN.PACKINGNOTE_ID "
				+ "left join PRODUCTLISTPERCUSTOMER PLPC on PLPC.PRODUCTLISTPERCUSTOMER_ID = PNL.PRODUCTLISTPERCUSTOMER_ID "
				+ "left join PACKINGNOTELINEPERDELSCHEME PNLDS on PNLDS.PACKINGNOTELINE_ID = PNL.PACKINGNOTELINE_ID "
				+ "left join STRAIGHTEVENRETURN SER on SER.PACKINGNOTELINE_ID = PNL.PACKINGNOTELINE_ID and nvl(SER.DELIVERYSCHEME_ID, -1) = nvl(PNLDS.DELIVERYSCHEME_ID, -1) "
				+ "where S.ROUTECONTROL_ID = ? and (? < 0 or S.STOP_ID = ?) and (? < 0 or S.CUSTOMER_LINK_ID = ?) order by S.STOP_ID, PNL.PACKINGNOTELINE_ID",
				rs -> {
					DeliveryOrPickUp dpu = new DeliveryOrPickUp(rs.getLong(1));
					dpu.setPackingNoteLine(new PackingNoteLine(rs.getLong(2)));
					dpu.setDeliveryScheme(ref(rs.getLong(3), DeliveryScheme::new));
					// The product list is left-joined and can be missing, so the exchange flag is
					// set only when ref yields an object.
					ProductListPerCustomer plpc = ref(rs.getLong(4), ProductListPerCustomer::new);
					if (plpc != null)
						plpc.setStraightEvenExchange(isFlagY(rs.getString(5)));
					dpu.setPlpc(plpc);
					dpu.setQtyReturned(rs.getInt(6));
					return dpu;
				}, routeControlID, stopID, stopID, customerID, customerID);
	}

	/**
	 * The row's stop, packing note, product and size are those of the packing note line; what was returned puts it in
	 * status 20 of the straight even returns (status type SR).
	 */
	@Override
	public void storeDeliveryOrPickUp(DeliveryOrPickUp dpu, long businessUnitID) throws ServerArchipelException {
		// One timestamp serves whichever statement runs.
		Timestamp now = new Timestamp(System.currentTimeMillis());
		// A business unit ID of 0 or less becomes null. The update then keeps the stored unit
		// through nvl, and the insert stores none.
		Long buID = businessUnitID > 0 ? Long.valueOf(businessUnitID) : null;
		if (dpu.getDbFlag() == 'U') {
			// nvl keeps the current status when no SR/20 status exists. The row is addressed by
			// dpu's own ID.
			executeSql("update STRAIGHTEVENRETURN set QTYRETURNED = ?, STATUS_ID = nvl(" + RETURNED + ", STATUS_ID), BUSINESSUNIT_ID = nvl(?, BUSINESSUNIT_ID), "
					+ "SYSTEMUSER_ID = ?, TIMESTAMP = ? where STRAIGHTEVENRETURN_ID = ?", dpu.getQtyReturned(), buID, getSysUserID(), now, dpu.getID());
		} else if (dpu.getDbFlag() == 'I') {
			long id;
			try {
				// An SQLException from the ID lookup goes to ExceptionHandlerServer.handle. If
				// that returns, the method returns without inserting and without setting the flag
				// to 'X'.
				id = getTableNextID(Transaction.getConnection(), "STRAIGHTEVENRETURN");
			} catch (SQLException e) {
				ExceptionHandlerServer.handle(e);
				return;
			}
			// The insert-select copies stop, packing note, line, product and size from the packing
			// note line and its note. QTYEXPECTED starts at 0 and the status is the RETURNED one.
			executeSql("insert into STRAIGHTEVENRETURN (STRAIGHTEVENRETURN_ID, STOP_ID, STATUS_ID, PACKINGNOTE_ID, PACKINGNOTELINE_ID, DELIVERYSCHEME_ID, PRODUCT_ID, "
					+ "SIZEDEFINITION_ID, QTYEXPECTED, QTYRETURNED, BUSINESSUNIT_ID, SYSTEMUSER_ID, TIMESTAMP) select ?, PN.STOP_ID, " + RETURNED + ", "
					+ "PN.PACKINGNOTE_ID, PNL.PACKINGNOTELINE_ID, ?, PNL.PRODUCT_ID, PNL.SIZEDEFINITION_ID, 0, ?, ?, ?, ? from PACKINGNOTELINE PNL "
					+ "join PACKINGNOTE PN on PN.PACKINGNOTE_ID = PNL.PACKINGNOTE_ID where PNL.PACKINGNOTELINE_ID = ?", id, nullableID(dpu.getDeliveryScheme()),
					dpu.getQtyReturned(), buID, getSysUserID(), now, dpu.getPackingNoteLine().getID());
			// After the insert, dpu carries the generated ID instead of -1.
			dpu.setID(id);
		}
		// Any flag other than 'U' or 'I' writes nothing, but still ends as 'X'.
		dpu.setDbFlag('X');
	}

}
