/*
 * Maps exchange cart cycles between the EXCHANGECARTCYCLE table and ExchangeCartCycle objects. The
 * inherited create, store, load and remove run the four statements set in the constructor, writing
 * through bind and reading back through read, and both helpers walk the same column order. The
 * other methods find a cart's open cycle for one product, size and finishing method, mark cycles
 * delivered or open again for packing notes, and record scanned products. A cycle counts as open
 * while its DELIVERYDATE is null, and that test is what every query here for open cycles relies
 * on.
 */
package obvatia.dal.delivery;

import obvatia.bl.delivery.ExchangeCart;
import obvatia.bl.delivery.ExchangeCartCycle;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.ProductLink;
import obvatia.bl.product.SizeDefinitionLink;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for EXCHANGECARTCYCLE rows: a cycle of an exchange cart for a product (size, finishing method): its par,
 * the clean return, the scanned and counted quantities and the delivery that the packing note line brings.
 */
@Repository
public final class PDExchangeCartCycle extends PersistenceDelegate<ExchangeCartCycle> implements IPDExchangeCartCycle {

	/**
	 * Seventeen columns, in the order that read consumes them and that CREATE lists them. Adding a
	 * column means changing COLUMNS, CREATE, STORE, bind and read together.
	 */
	private static final String COLUMNS = "ECC.EXCHANGECARTCYCLE_ID, ECC.EXCHANGECART_ID, ECC.PRODUCT_ID, ECC.SIZEDEFINITION_ID, ECC.FINISHINGMETHOD_ID, ECC.PAR, ECC.CODEUNIQUELY, ECC.CLEANRETURNDATE, ECC.DELIVERYDATE, ECC.CHIPPINGRATE, ECC.REALSCANNEDIN, ECC.COUNTEDIN, ECC.REALSCANNEDOUT, ECC.CALCULATEDSCANNEDOUT, ECC.PACKINGNOTELINETOBEDEL, ECC.SYSTEMUSER_ID, ECC.TIMESTAMP";
	private static final String FROM = " from EXCHANGECARTCYCLE ECC";

	public PDExchangeCartCycle() {
		CREATE = "insert into EXCHANGECARTCYCLE (EXCHANGECARTCYCLE_ID, EXCHANGECART_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, PAR, CODEUNIQUELY, CLEANRETURNDATE, DELIVERYDATE, CHIPPINGRATE, REALSCANNEDIN, COUNTEDIN, REALSCANNEDOUT, CALCULATEDSCANNEDOUT, PACKINGNOTELINETOBEDEL, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(17) + ")";
		STORE = "update EXCHANGECARTCYCLE set EXCHANGECART_ID = ?, PRODUCT_ID = ?, SIZEDEFINITION_ID = ?, FINISHINGMETHOD_ID = ?, PAR = ?, CODEUNIQUELY = ?, CLEANRETURNDATE = ?, DELIVERYDATE = ?, CHIPPINGRATE = ?, REALSCANNEDIN = ?, COUNTEDIN = ?, REALSCANNEDOUT = ?, CALCULATEDSCANNEDOUT = ?, PACKINGNOTELINETOBEDEL = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where EXCHANGECARTCYCLE_ID = ?";
		LOAD = "select " + COLUMNS + FROM + " where ECC.EXCHANGECARTCYCLE_ID = ?";
		REMOVE = "delete from EXCHANGECARTCYCLE where EXCHANGECARTCYCLE_ID = ?";
	}

	/**
	 * Only these fifteen properties map to columns. Any other name throws
	 * IllegalArgumentException, and so does null, because equals on a literal is false for null.
	 * This means systemUserID and timestamp have no column here.
	 */
	@Override
	public String getDBColumnByProperty(String property) {
		if ("id".equals(property))
			return "ECC.EXCHANGECARTCYCLE_ID";
		if ("exchangeCart".equals(property))
			return "ECC.EXCHANGECART_ID";
		if ("product".equals(property))
			return "ECC.PRODUCT_ID";
		if ("sizeDefinition".equals(property))
			return "ECC.SIZEDEFINITION_ID";
		if ("finishingMethod".equals(property))
			return "ECC.FINISHINGMETHOD_ID";
		if ("par".equals(property))
			return "ECC.PAR";
		if ("codeUniquely".equals(property))
			return "ECC.CODEUNIQUELY";
		if ("cleanReturnDate".equals(property))
			return "ECC.CLEANRETURNDATE";
		if ("deliveryDate".equals(property))
			return "ECC.DELIVERYDATE";
		if ("chippingRate".equals(property))
			return "ECC.CHIPPINGRATE";
		if ("realScannedIn".equals(property))
			return "ECC.REALSCANNEDIN";
		if ("countedIn".equals(property))
			return "ECC.COUNTEDIN";
		if ("realScannedOut".equals(property))
			return "ECC.REALSCANNEDOUT";
		if ("calculatedScannedOut".equals(property))
			return "ECC.CALCULATEDSCANNEDOUT";
		if ("packingNoteLineToBeDelivered".equals(property))
			return "ECC.PACKINGNOTELINETOBEDEL";
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	/**
	 * Binds the sixteen values after the ID, in column order, and returns the next free index.
	 * Started at 1 for STORE it returns 17, the position of the WHERE ID; started at 2 for CREATE
	 * it returns 18, which is not used. The timestamp is the current time and the user is the
	 * given sysUserID, not the object's own values.
	 */
	private static int bind(PreparedStatement stmt, int index, ExchangeCartCycle po, long sysUserID) throws SQLException {
		stmt.setObject(index++, nullableID(po.getExchangeCart()));
		stmt.setObject(index++, nullableID(po.getProduct()));
		stmt.setObject(index++, nullableID(po.getSizeDefinition()));
		stmt.setObject(index++, nullableID(po.getFinishingMethod()));
		stmt.setInt(index++, po.getPar());
		stmt.setString(index++, flagYN(po.isCodeUniquely()));
		stmt.setDate(index++, po.getCleanReturnDate());
		stmt.setDate(index++, po.getDeliveryDate());
		stmt.setInt(index++, po.getChippingRate());
		stmt.setInt(index++, po.getRealScannedIn());
		stmt.setInt(index++, po.getCountedIn());
		stmt.setInt(index++, po.getRealScannedOut());
		stmt.setInt(index++, po.getCalculatedScannedOut());
		stmt.setLong(index++, po.getPackingNoteLineToBeDelivered());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public long create(PreparedStatement stmt, ExchangeCartCycle po, long sysUserID) throws Exception {
		// The ID is fetched first because it fills parameter 1. po receives it only after
		// executeUpdate returns, so a failed insert leaves the object's ID as it was.
		long id = getTableNextID(Transaction.getConnection(), "EXCHANGECARTCYCLE");
		stmt.setLong(1, id);
		bind(stmt, 2, po, sysUserID);
		stmt.executeUpdate();
		po.setID(id);
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, ExchangeCartCycle po, long sysUserID) throws Exception {
		// bind returns 17, the position of the WHERE parameter. When no row has that ID,
		// executeUpdate returns 0 and a NO_DATA_FOUND SQLException is thrown.
		stmt.setLong(bind(stmt, 1, po, sysUserID), po.getID());
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	/**
	 * Reads strictly in COLUMNS order. The cart, product, size definition and finishing method
	 * references are built from their IDs through ref, using the matching constructor.
	 */
	private static ExchangeCartCycle read(ResultSet rs, ExchangeCartCycle po) throws SQLException {
		int index = 1;
		po.setID(rs.getLong(index++));
		po.setExchangeCart(ref(rs.getLong(index++), ExchangeCart::new));
		po.setProduct(ref(rs.getLong(index++), ProductLink::new));
		po.setSizeDefinition(ref(rs.getLong(index++), SizeDefinitionLink::new));
		po.setFinishingMethod(ref(rs.getLong(index++), FinishingMethod::new));
		po.setPar(rs.getInt(index++));
		po.setCodeUniquely(isFlagY(rs.getString(index++)));
		po.setCleanReturnDate(rs.getDate(index++));
		po.setDeliveryDate(rs.getDate(index++));
		po.setChippingRate(rs.getInt(index++));
		po.setRealScannedIn(rs.getInt(index++));
		po.setCountedIn(rs.getInt(index++));
		po.setRealScannedOut(rs.getInt(index++));
		po.setCalculatedScannedOut(rs.getInt(index++));
		po.setPackingNoteLineToBeDelivered(rs.getLong(index++));
		po.setSystemUserID(rs.getLong(index++));
		// This is the last column, number 17, so index is not advanced.
		po.setTimestamp(rs.getTimestamp(index));
		return po;
	}

	private static ExchangeCartCycle read(ResultSet rs) throws SQLException {
		return read(rs, new ExchangeCartCycle());
	}

	@Override
	public void loadInfo(PreparedStatement stmt, ExchangeCartCycle po) throws Exception {
		loadRow(stmt, po, PDExchangeCartCycle::read);
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		// Rows come ordered by exchange cart and then by cycle ID, so the cycles of one cart sit
		// next to each other.
		return queryCriteria("select " + COLUMNS + FROM, sc, "ECC.EXCHANGECART_ID, ECC.EXCHANGECARTCYCLE_ID", PDExchangeCartCycle::read);
	}

	/** The open cycle (without delivery date) of the cart for the same product, size and finishing method; -1 when none. */
	@Override
	public long existExchangeCartCycle(ExchangeCartCycle exchangeCartCycle) throws ServerArchipelException {
		// A missing size definition or finishing method is matched through -1 on both sides: idOf
		// turns a null reference into -1, and coalesce turns a null column into -1. For example, a
		// lookup with no size definition compares -1 = -1 against a cycle whose SIZEDEFINITION_ID
		// is null and matches it, while a lookup with size definition 7 does not. Only cycles
		// without a DELIVERYDATE qualify.
		Long id = queryOne("select ECC.EXCHANGECARTCYCLE_ID from EXCHANGECARTCYCLE ECC where ECC.EXCHANGECART_ID = ? and ECC.PRODUCT_ID = ? "
				+ "and coalesce(ECC.SIZEDEFINITION_ID, -1) = ? and coalesce(ECC.FINISHINGMETHOD_ID, -1) = ? and ECC.DELIVERYDATE is null",
				rs -> rs.getLong(1), idOf(exchangeCartCycle.getExchangeCart()), idOf(exchangeCartCycle.getProduct()), idOf(exchangeCartCycle.getSizeDefinition()),
				idOf(exchangeCartCycle.getFinishingMethod()));
		return id == null ? -1 : id;
	}

	/**
	 * Returns -1 for a null reference, the same default that the coalesce calls in the queries
	 * use.
	 */
	private static long idOf(obvatia.bl.PersistentObject po) {
		return po == null ? -1 : po.getID();
	}

	/**
	 * The cycles that the cancelled note delivered (the carts of its distribution point delivered on its delivery date) are open
	 * again.
	 */
	@Override
	public void updateExchangeCartCycleForCancelledPackingNote(long pnID) throws ServerArchipelException {
		// The note's ID is bound twice, once for each subquery. A cycle is matched when its cart
		// belongs to the note's distribution point and its DELIVERYDATE equals the note's; it then
		// gets a null date and a zero amount again. If no packing note has that ID, the date
		// subquery yields null, the equality is never true, and no row is updated.
		executeSql("update EXCHANGECARTCYCLE set DELIVERYDATE = null, PACKINGNOTELINETOBEDEL = 0, SYSTEMUSER_ID = ?, TIMESTAMP = ? where EXCHANGECART_ID in "
				+ "(select EC.EXCHANGECART_ID from EXCHANGECART EC join PACKINGNOTE PN on PN.DISTRIBUTIONPOINT_ID = EC.DISTRIBUTIONPOINT_ID where PN.PACKINGNOTE_ID = ?) "
				+ "and DELIVERYDATE = (select PN.DELIVERYDATE from PACKINGNOTE PN where PN.PACKINGNOTE_ID = ?)", getSysUserID(),
				new Timestamp(System.currentTimeMillis()), pnID, pnID);
	}

	/** The cycle is delivered on the date with the amount of the packing note line. */
	@Override
	public void updateExchangeCartCycleForPNL(long eccID, long pnlToBeDeliveredAmount, Date deliveryDate) throws ServerArchipelException {
		// With a non-null date the cycle stops being open, so existExchangeCartCycle and
		// updateExchangeCartCycleForScannedProducts no longer find it.
		executeSql("update EXCHANGECARTCYCLE set PACKINGNOTELINETOBEDEL = ?, DELIVERYDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where EXCHANGECARTCYCLE_ID = ?",
				pnlToBeDeliveredAmount, deliveryDate, getSysUserID(), new Timestamp(System.currentTimeMillis()), eccID);
	}

	/** The cart's cycles still open or delivered on the date. */
	@Override
	public List<ExchangeCartCycle> getCyclesForExchangeCart(long exchangeCartID, Date deliveryDate) throws ServerArchipelException {
		// If the date is null, DELIVERYDATE = ? is never true, so only open cycles are returned.
		// Ordering by cycle ID keeps the list in a fixed order.
		return queryList("select " + COLUMNS + FROM + " where ECC.EXCHANGECART_ID = ? and (ECC.DELIVERYDATE is null or ECC.DELIVERYDATE = ?) "
				+ "order by ECC.EXCHANGECARTCYCLE_ID", PDExchangeCartCycle::read, exchangeCartID, deliveryDate);
	}

	/** A uniquely coded product scanned into the cart: its open cycle is marked as in scan, with the par. */
	@Override
	public void updateExchangeCartCycleForScannedProducts(long productID, long sizeDefinitionID, long finishingMethodID, long exchangeCartID, int par)
			throws ServerArchipelException {
		// Pass size definition and finishing method as -1 when absent, so they meet the coalesce
		// defaults. Parameters bind as par, user, timestamp, cart, product, size, finishing
		// method. Every open cycle with that key is updated, not just the first.
		executeSql("update EXCHANGECARTCYCLE set EXCHANGECARTINSCAN = 'Y', PAR = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where EXCHANGECART_ID = ? and PRODUCT_ID = ? "
				+ "and coalesce(SIZEDEFINITION_ID, -1) = ? and coalesce(FINISHINGMETHOD_ID, -1) = ? and DELIVERYDATE is null", par, getSysUserID(),
				new Timestamp(System.currentTimeMillis()), exchangeCartID, productID, sizeDefinitionID, finishingMethodID);
	}

}
