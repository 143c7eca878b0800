package obvatia.dal.ors;

import obvatia.bl.delivery.Status;
import obvatia.bl.garment.Stay;
import obvatia.bl.ors.Cart;
import obvatia.bl.ors.CartInfo;
import obvatia.bl.ors.CleanroomBatch;
import obvatia.bl.ors.SterilizationRun;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.TreatmentType;
import obvatia.bl.scan.UniqueORPack;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.StatementHelper;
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
 * Persistence delegate for CART: the carts of a plant, numbered in the plant (CARTNUMBER) and
 * labelled (IDCODE). A cart is available (status CA 10) or loaded (CA 20): with OR packs
 * (UNIQUEORPACKCART) of a treatment type, for a sterilization run (STERILIZATIONRUN_ID), or as the
 * cart of a cleanroom batch (CLEANROOMBATCH_ID).
 */
@Repository
public final class PDCart extends PersistenceDelegate<Cart> implements IPDCart {

	/**
	 * read takes these columns by position and CREATE binds them in this order, so keep both in
	 * step. C_COLUMNS depends on the exact ", " separator.
	 */
	private static final String COLUMNS = "CART_ID, PLANT_ID, CARTNUMBER, IDCODE, STATUS_ID, CLEANROOMBATCH_ID, STERILIZATIONRUN_ID, TREATMENTTYPE_ID, ACTIVE, "
			+ "SYSTEMUSER_ID, TIMESTAMP";
	/**
	 * Prefixes each column with "C.": "CART_ID, PLANT_ID" becomes "C.CART_ID, C.PLANT_ID". The
	 * trailing space lets "from" follow directly.
	 */
	private static final String C_COLUMNS = "C." + COLUMNS.replace(", ", ", C.") + " ";

	public PDCart() {
		// 11 parameters: CART_ID, then the 10 that bindValues sets.
		CREATE = "insert into CART (" + COLUMNS + ") values (" + getParams(11) + ")";
		LOAD = "select " + COLUMNS + " from CART where CART_ID = ?";
		// The SET list follows the bindValues order, and CART_ID is the 11th parameter.
		STORE = "update CART set PLANT_ID = ?, CARTNUMBER = ?, IDCODE = ?, STATUS_ID = ?, CLEANROOMBATCH_ID = ?, STERILIZATIONRUN_ID = ?, TREATMENTTYPE_ID = ?, "
				+ "ACTIVE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where CART_ID = ?";
		REMOVE = "delete from CART where CART_ID = ?";
		LOCK_AND_GET_UPD_INFO = "select SYSTEMUSER_ID, TIMESTAMP from CART where CART_ID = ? for update";
	}

	@Override
	public String getDBColumnByProperty(String property) {
		// Maps criteria properties to columns. An unknown property throws.
		if ("plant".equals(property)) return "C.PLANT_ID";
		if ("cartNumber".equals(property)) return "C.CARTNUMBER";
		if ("idCode".equals(property)) return "C.IDCODE";
		if ("status".equals(property)) return "C.STATUS_ID";
		if ("cleanroomBatch".equals(property)) return "C.CLEANROOMBATCH_ID";
		if ("sterilizationRun".equals(property)) return "C.STERILIZATIONRUN_ID";
		if ("treatmentType".equals(property)) return "C.TREATMENTTYPE_ID";
		if ("active".equals(property)) return "C.ACTIVE";
		// the packs of getCurrentContents
		if ("primaryID".equals(property)) return "UI.PRIMARYID";
		if ("product".equals(property)) return "UI.PRODUCT_ID";
		if ("sizeDefinition".equals(property)) return "UI.SIZEDEFINITION_ID";
		if ("finishingMethod".equals(property)) return "UI.FINISHINGMETHOD_ID";
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	/** A new cart is available, and numbered next in its plant when it has no number. */
	@Override
	public long create(PreparedStatement stmt, Cart cart, long sysUserID) throws Exception {
		// The ID is set on the cart before the insert, so it stays set even if the insert fails.
		long id = getTableNextID(Transaction.getConnection(), "CART");
		cart.setID(id);
		if (cart.getStatus() == null)
			cart.setStatus(new Status(statusID("10")));
		// A number of 0 or less is replaced with the plant's next number. Without a plant the
		// number is stored as given.
		if (cart.getCartNumber() <= 0 && cart.getPlant() != null)
			cart.setCartNumber(getNextValueForCartNumber(cart.getPlant().getID()));
		stmt.setLong(1, id);
		bindValues(stmt, 2, cart, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, Cart cart, long sysUserID) throws Exception {
		int index = bindValues(stmt, 1, cart, sysUserID);
		stmt.setLong(index, cart.getID());
		// Zero updated rows means the cart no longer exists, reported as NO_DATA_FOUND.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	/**
	 * A null reference binds SQL NULL, not ID 0.
	 */
	private static void setID(PreparedStatement stmt, int index, obvatia.bl.PersistentObject po) throws SQLException {
		if (po != null)
			stmt.setLong(index, po.getID());
		else
			stmt.setNull(index, Types.NUMERIC);
	}

	private int bindValues(PreparedStatement stmt, int index, Cart cart, long sysUserID) throws SQLException {
		setID(stmt, index++, cart.getPlant());
		stmt.setInt(index++, cart.getCartNumber());
		stmt.setString(index++, cart.getIdCode());
		setID(stmt, index++, cart.getStatus());
		setID(stmt, index++, cart.getCleanroomBatch());
		setID(stmt, index++, cart.getSterilizationRun());
		setID(stmt, index++, cart.getTreatmentType());
		// Stored as Y/N. read treats anything but "N", including NULL, as active.
		stmt.setString(index++, cart.isActive() ? "Y" : "N");
		stmt.setLong(index++, sysUserID);
		// Uses the application server's clock. The CHANGED updates use the database's
		// CURRENT_TIMESTAMP.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, Cart cart) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, cart.getID());
			rs = stmt.executeQuery();
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			read(rs, cart);
		} finally {
			DbUtils.close(rs);
		}
	}

	// reads the columns of COLUMNS, in their order
	private static Cart read(ResultSet rs, Cart cart) throws SQLException {
		int index = 1;
		cart.setID(rs.getLong(index++));
		// getLong gives 0 for NULL, so wasNull tells a missing reference from ID 0.
		long id = rs.getLong(index++);
		cart.setPlant(rs.wasNull() ? null : new Plant(id));
		cart.setCartNumber(rs.getInt(index++));
		cart.setIdCode(rs.getString(index++));
		id = rs.getLong(index++);
		cart.setStatus(rs.wasNull() ? null : new Status(id));
		id = rs.getLong(index++);
		cart.setCleanroomBatch(rs.wasNull() ? null : new CleanroomBatch(id));
		id = rs.getLong(index++);
		cart.setSterilizationRun(rs.wasNull() ? null : new SterilizationRun(id));
		id = rs.getLong(index++);
		cart.setTreatmentType(rs.wasNull() ? null : new TreatmentType(id));
		cart.setActive(!"N".equals(rs.getString(index++)));
		cart.setSystemUserID(rs.getLong(index++));
		cart.setTimestamp(rs.getTimestamp(index++));
		return cart;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		String sqlWhere = getSQLWhere(sc);
		// Without criteria there is no where clause, so every cart is returned.
		return select("select " + C_COLUMNS + "from CART C" + (sqlWhere != null ? " where " + sqlWhere : "") + " order by C.CARTNUMBER", sc);
	}

	// the carts that the statement selects (C_COLUMNS); its parameters the criteria's values, then the IDs
	private ArrayList<Cart> select(String sql, SelectionCriteria sc, long... ids) throws ServerArchipelException {
		// The IDs are bound first and the criteria after them. The IDs' placeholders must
		// therefore come before the criteria's where text in the statement.
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<Cart> al = new ArrayList<Cart>();
		try {
			stmt = con.prepareStatement(sql);
			int index = 1;
			for (long id : ids)
				stmt.setLong(index++, id);
			// Criteria are bound only when they yield a where clause. A null sc binds nothing.
			if (sc != null && getSQLWhere(sc) != null)
				doBindVariables(index, stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next())
				al.add(read(rs, new Cart()));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	// the cart status (CA) of the code
	private long statusID(String code) throws ServerArchipelException {
		// Looked up on every call through the cache, with the session's locale.
		return appServerCache.getStatusID("CA", code, getSession().getLocale());
	}

	private long userID() {
		return getSession().getSysUserProfile().getID();
	}

	// the user and time columns of an update, for the statements below
	private static final String CHANGED = "SYSTEMUSER_ID = ?, TIMESTAMP = CURRENT_TIMESTAMP ";

	/** The packs on the cart (with the criteria's conditions on UI, the pack's unique item). */
	@Override
	public ArrayList getCurrentContents(SelectionCriteria sc, long cartID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<UniqueORPack> al = new ArrayList<UniqueORPack>();
		try {
			String sqlWhere = getSQLWhere(sc);
			// The left outer join keeps packs without a UNIQUEORPACK row; they get a null
			// treatment type.
			stmt = con.prepareStatement("select UI.UNIQUEITEM_ID, UI.PRIMARYID, UI.PRODUCT_ID, UI.SIZEDEFINITION_ID, UI.FINISHINGMETHOD_ID, UI.STATUS_ID, UI.STAY_ID, "
					+ "UOP.TREATMENTTYPE_ID from UNIQUEORPACKCART UOPC join UNIQUEITEM UI on UI.UNIQUEITEM_ID = UOPC.UNIQUEITEM_ID "
					+ "left outer join UNIQUEORPACK UOP on UOP.UNIQUEITEM_ID = UI.UNIQUEITEM_ID where UOPC.CART_ID = ? "
					+ (sqlWhere != null ? "and " + sqlWhere : "") + " order by UI.PRIMARYID");
			stmt.setLong(1, cartID);
			// The criteria's parameters start at 2, after the cart ID.
			if (sqlWhere != null)
				doBindVariables(2, stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next()) {
				int index = 1;
				// The unique item ID serves as the pack's ID.
				UniqueORPack pack = new UniqueORPack(rs.getLong(index++));
				pack.setPrimaryID(rs.getString(index++));
				// Product, size and finishing method are read without a NULL check, so a NULL
				// becomes ID 0.
				pack.setProduct(new Product(rs.getLong(index++)));
				pack.setSizeDefinition(new SizeDefinition(rs.getLong(index++)));
				pack.setFinishingMethod(new FinishingMethod(rs.getLong(index++)));
				long id = rs.getLong(index++);
				pack.setStatus(rs.wasNull() ? null : new Status(id));
				id = rs.getLong(index++);
				pack.setStay(rs.wasNull() ? null : new Stay(id));
				id = rs.getLong(index++);
				pack.setTreatmentType(rs.wasNull() ? null : new TreatmentType(id));
				al.add(pack);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	@Override
	public int getNextValueForCartNumber(long plantID) throws ServerArchipelException {
		// The next number within the plant, narrowed to int.
		return (int) getNextSequenceColumnValue("CART", "PLANT_ID", "CARTNUMBER", plantID);
	}

	/** Stores the status and the treatment type of the load of the cart whose packs were scanned. */
	@Override
	public void updateCartForPackScan(Cart cart) throws ServerArchipelException {
		PreparedStatement stmt = null;
		try {
			stmt = Transaction.getConnection().prepareStatement("update CART set STATUS_ID = ?, TREATMENTTYPE_ID = ?, " + CHANGED + "where CART_ID = ?");
			// Without a status the cart is stored as loaded (CA 20).
			setID(stmt, 1, cart.getStatus() != null ? cart.getStatus() : new Status(statusID("20")));
			setID(stmt, 2, cart.getTreatmentType());
			stmt.setLong(3, userID());
			stmt.setLong(4, cart.getID());
			stmt.executeUpdate();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}

	@Override
	public CartInfo getCartByIDCodeOrNumberCheck(String idCode) throws ServerArchipelException {
		return getCartByIDCodeOrNumberCheck(idCode, -1L, null, false);
	}

	@Override
	public CartInfo getCartByIDCodeOrNumberCheck(String idCode, long sterilizerID, CartInfo firstScannedCart) throws ServerArchipelException {
		return getCartByIDCodeOrNumberCheck(idCode, sterilizerID, firstScannedCart, false);
	}

	/**
	 * The active cart of the session's plant with the ID code, or else with the number, and the
	 * result of its checks, in this order: found, packs loaded on it, not yet in a sterilization
	 * run, the same treatment type as the first scanned cart (when given), and a process for its
	 * treatment type on the sterilizer (when given) or, with checkForCounterSterilizationProcesses,
	 * on an active sterilizer of the plant.
	 */
	@Override
	public CartInfo getCartByIDCodeOrNumberCheck(String idCode, long sterilizerID, CartInfo firstScannedCart, boolean checkForCounterSterilizationProcesses)
			throws ServerArchipelException {
		long plantID = getSession().getCurrentBusinessUnit().getPlant().getID();
		ArrayList<Cart> carts = new ArrayList<Cart>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement("select " + C_COLUMNS + "from CART C where C.PLANT_ID = ? and C.ACTIVE = 'Y' and C.IDCODE = ?");
			stmt.setLong(1, plantID);
			stmt.setString(2, idCode);
			rs = stmt.executeQuery();
			// Only the first row is kept. If several active carts share the code, which one is
			// kept is unspecified.
			if (rs.next())
				carts.add(read(rs, new Cart()));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		// Falls back to the cart number only for 1 to 9 digits after trimming; " 42 " looks up
		// number 42. Nine digits (at most 999,999,999) always fit in an int.
		if (carts.isEmpty() && idCode != null && idCode.trim().matches("\\d{1,9}")) {
			carts = select("select " + C_COLUMNS + "from CART C where C.PLANT_ID = ? and C.ACTIVE = 'Y' and C.CARTNUMBER = ?", null, plantID,
					Long.parseLong(idCode.trim()));
		}
		// -1 stands for no cart found.
		CartInfo info = new CartInfo(carts.isEmpty() ? -1 : carts.get(0).getID());
		if (carts.isEmpty()) {
			info.setCheckResult(CartInfo.CHECK_NOT_FOUND);
			return info;
		}
		Cart cart = carts.get(0);
		info.setCart(cart);
		info.setNumberOfPacks((int) StatementHelper.longValue(0, "select count(*) from UNIQUEORPACKCART where CART_ID = ?", cart.getID()));
		// -1 when the cart has no treatment type. Such a cart fails the check against a first cart
		// that has one.
		long treatmentTypeID = cart.getTreatmentType() != null ? cart.getTreatmentType().getID() : -1;
		// The checks run in this order, and the first one that fails sets the result.
		if (info.getNumberOfPacks() == 0)
			info.setCheckResult(CartInfo.CHECK_NO_PACKS);
		else if (cart.getSterilizationRun() != null)
			info.setCheckResult(CartInfo.CHECK_IN_STERILIZATION_RUN);
		else if (firstScannedCart != null && firstScannedCart.getCart() != null && firstScannedCart.getCart().getTreatmentType() != null
				&& firstScannedCart.getCart().getTreatmentType().getID() != treatmentTypeID)
			info.setCheckResult(CartInfo.CHECK_OTHER_TREATMENT_TYPE);
		else if (sterilizerID > 0 && (int) StatementHelper.longValue(0, "select count(*) from STERILIZERPROCESS where STERILIZER_ID = ? and TREATMENTTYPE_ID = ?", sterilizerID, treatmentTypeID) == 0)
			info.setCheckResult(CartInfo.CHECK_NO_STERILIZER_PROCESS);
		else if (sterilizerID <= 0 && checkForCounterSterilizationProcesses && (int) StatementHelper.longValue(0, "select count(*) from STERILIZERPROCESS SP, STERILIZER S "
				+ "where S.STERILIZER_ID = SP.STERILIZER_ID and S.PLANT_ID = ? and S.ACTIVE = 'Y' and SP.TREATMENTTYPE_ID = ?", plantID, treatmentTypeID) == 0)
			info.setCheckResult(CartInfo.CHECK_NO_STERILIZER_PROCESS);
		else
			info.setCheckResult(CartInfo.CHECK_OK);
		return info;
	}

	/** Whether a cart loaded with packs of the treatment type waits for a sterilization run. */
	@Override
	public boolean isCartLoaded(long treatmentTypeID) throws ServerArchipelException {
		// Counts only loaded carts (CA 20) not yet in a run.
		return (int) StatementHelper.longValue(0, "select count(*) from CART where STATUS_ID = ? and TREATMENTTYPE_ID = ? and STERILIZATIONRUN_ID is null", statusID("20"), treatmentTypeID) > 0;
	}

	/** Empties the carts of the sterilization run: their packs leave them and they are available again. */
	@Override
	public void updateCartToAvailable(long sterilizationRunID) throws ServerArchipelException {
		// The packs must be deleted first. Once STERILIZATIONRUN_ID is cleared, the subquery finds
		// no carts and the packs would stay.
		executeSql("delete from UNIQUEORPACKCART where CART_ID in (select CART_ID from CART where STERILIZATIONRUN_ID = ?)", sterilizationRunID);
		// Clears the run and the treatment type and makes the cart available (CA 10).
		executeSql("update CART set STATUS_ID = ?, STERILIZATIONRUN_ID = null, TREATMENTTYPE_ID = null, " + CHANGED + "where STERILIZATIONRUN_ID = ?", statusID("10"),
				userID(), sterilizationRunID);
	}

	/** Takes the cart out of its sterilization run; its load stays on it. */
	@Override
	public void disconnectCart(long cartID) throws ServerArchipelException {
		// Status and treatment type are left as they are.
		executeSql("update CART set STERILIZATIONRUN_ID = null, " + CHANGED + "where CART_ID = ?", userID(), cartID);
	}

	/** The cart of the run with the lowest ID; null when the run has none. */
	@Override
	public Cart getFirstCartForSterilizationRun(long sterilizationRunID) throws ServerArchipelException {
		// Ordered by CART_ID, so "first" means the lowest ID.
		ArrayList<Cart> carts = select("select " + C_COLUMNS + "from CART C where C.STERILIZATIONRUN_ID = ? order by C.CART_ID", null, sterilizationRunID);
		return carts.isEmpty() ? null : carts.get(0);
	}

	@Override
	public void connectCartToSterilizationRun(long sterilizationRunID, ArrayList<Long> cartsIDs) throws ServerArchipelException {
		// One update per ID, with no status check. An empty list changes nothing.
		for (Long cartID : cartsIDs)
			executeSql("update CART set STERILIZATIONRUN_ID = ?, " + CHANGED + "where CART_ID = ?", sterilizationRunID, userID(), cartID);
	}

	/** Whether the cart is available (status CA 10). */
	@Override
	public boolean isCartStillAvailable(long cartID) throws ServerArchipelException {
		// False also when the cart does not exist.
		return (int) StatementHelper.longValue(0, "select count(*) from CART where CART_ID = ? and STATUS_ID = ?", cartID, statusID("10")) > 0;
	}

	/** The active carts (with the criteria's conditions), by number. */
	@Override
	public List<Cart> getCollectionForComboBox(SelectionCriteria sc) throws ServerArchipelException {
		String sqlWhere = getSQLWhere(sc);
		return select("select " + C_COLUMNS + "from CART C where C.ACTIVE = 'Y'" + (sqlWhere != null ? " and " + sqlWhere : "") + " order by C.CARTNUMBER", sc);
	}

	/** The active carts (with the criteria's conditions) that are available or belong to the batch, by number. */
	@Override
	public List<Cart> getCollectionForComboBoxModifyBatch(SelectionCriteria sc, long batchId) throws ServerArchipelException {
		String sqlWhere = getSQLWhere(sc);
		// The batch ID and status bind before the criteria, matching the order in select.
		return select("select " + C_COLUMNS + "from CART C where C.ACTIVE = 'Y' and (C.CLEANROOMBATCH_ID = ? or (C.CLEANROOMBATCH_ID is null and C.STATUS_ID = ?))"
				+ (sqlWhere != null ? " and " + sqlWhere : "") + " order by C.CARTNUMBER", sc, batchId, statusID("10"));
	}

	/**
	 * Frees the cart (cartID > 0) or all carts of the cleanroom batch (cleanroomBatchID > 0) from
	 * the batch, available again; whether a cart was freed.
	 */
	@Override
	public boolean disconnectCartFromCleanroombatch(long cartID, long cleanroomBatchID) throws ServerArchipelException {
		// A cart ID above 0 wins and the batch ID is ignored. A cart in no batch is not touched,
		// which gives false.
		if (cartID > 0)
			return executeSql("update CART set STATUS_ID = ?, CLEANROOMBATCH_ID = null, " + CHANGED + "where CART_ID = ? and CLEANROOMBATCH_ID is not null",
					statusID("10"), userID(), cartID) > 0;
		// Returns false when the batch has no carts.
		return executeSql("update CART set STATUS_ID = ?, CLEANROOMBATCH_ID = null, " + CHANGED + "where CLEANROOMBATCH_ID = ?", statusID("10"), userID(),
				cleanroomBatchID) > 0;
	}

	/** The cart becomes the cart of the cleanroom batch, loaded. */
	@Override
	public void connectCartToCleanroombatch(long cleanroomBatchID, long cartID) throws ServerArchipelException {
		// Sets the cart loaded (CA 20) without checking that it was available.
		executeSql("update CART set STATUS_ID = ?, CLEANROOMBATCH_ID = ?, " + CHANGED + "where CART_ID = ?", statusID("20"), cleanroomBatchID, userID(), cartID);
	}
}
