/*
 * Maps UniqueORPackCart objects to UNIQUEORPACKCART rows, which record the cart each pack is on.
 * The constructor builds the CREATE, LOAD, STORE and REMOVE statements that create, loadInfo and
 * store bind. read turns a row into an object and is shared by loadInfo and getCollection, so
 * COLUMNS, CREATE and read must keep the same column order. The two lookups by pack, or by pack
 * and cart, go through selectCartID on the transaction's connection.
 */
package obvatia.dal.ors;

import obvatia.bl.ors.Cart;
import obvatia.bl.ors.UniqueORPackCart;
import obvatia.bl.scan.UniqueORPack;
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
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for UNIQUEORPACKCART: the packs (UNIQUEITEM_ID) loaded on a cart. A pack is
 * on one cart at a time; the row's ID is the pack's unique item ID.
 */
@Repository
public final class PDUniqueORPackCart extends PersistenceDelegate<UniqueORPackCart> implements IPDUniqueORPackCart {

	/**
	 * read fetches these by position 1 to 4, and create binds in the same order, so a reordering
	 * must be made in all three places.
	 */
	private static final String COLUMNS = "UNIQUEITEM_ID, CART_ID, SYSTEMUSER_ID, TIMESTAMP";

	public PDUniqueORPackCart() {
		CREATE = "insert into UNIQUEORPACKCART (" + COLUMNS + ") values (" + getParams(4) + ")";
		LOAD = "select " + COLUMNS + " from UNIQUEORPACKCART where UNIQUEITEM_ID = ?";
		// The key comes last here, so store binds it as parameter 4 after the three updated
		// columns.
		STORE = "update UNIQUEORPACKCART set CART_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where UNIQUEITEM_ID = ?";
		REMOVE = "delete from UNIQUEORPACKCART where UNIQUEITEM_ID = ?";
	}

	@Override
	public String getDBColumnByProperty(String property) {
		// Accepting both the bean property and the column name lets selection criteria be written
		// either way; anything else throws.
		if ("cart".equals(property) || "CART_ID".equals(property)) return "CART_ID";
		if ("uniqueItem".equals(property) || "UNIQUEITEM_ID".equals(property)) return "UNIQUEITEM_ID";
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	/** The time of the row is the one set on the object (the load time of the pack), or now. */
	@Override
	public long create(PreparedStatement stmt, UniqueORPackCart packCart, long sysUserID) throws Exception {
		// The row's ID is the pack's ID, so the pack must be set and must already carry its ID
		// before the insert.
		packCart.setID(packCart.getUniqueItem().getID());
		stmt.setLong(1, packCart.getID());
		stmt.setLong(2, packCart.getCart().getID());
		stmt.setLong(3, sysUserID);
		stmt.setTimestamp(4, packCart.getTimestamp() != null ? packCart.getTimestamp() : new Timestamp(System.currentTimeMillis()));
		stmt.execute();
		return packCart.getID();
	}

	@Override
	public void store(PreparedStatement stmt, UniqueORPackCart packCart, long sysUserID) throws Exception {
		stmt.setLong(1, packCart.getCart().getID());
		stmt.setLong(2, sysUserID);
		// Unlike create, store always stamps the current time, replacing the time set on the
		// object.
		stmt.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
		stmt.setLong(4, packCart.getID());
		// Zero updated rows means no row exists for the pack, which is reported as NO_DATA_FOUND.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	@Override
	public void loadInfo(PreparedStatement stmt, UniqueORPackCart packCart) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, packCart.getID());
			rs = stmt.executeQuery();
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			read(rs, packCart);
		} finally {
			// Only the result set is closed here; the statement is passed in, so the caller closes
			// it.
			DbUtils.close(rs);
		}
	}

	private static UniqueORPackCart read(ResultSet rs, UniqueORPackCart packCart) throws SQLException {
		packCart.setID(rs.getLong(1));
		// The pack and the cart are built from their IDs alone; none of their other fields are
		// loaded here.
		packCart.setUniqueItem(new UniqueORPack(packCart.getID()));
		packCart.setCart(new Cart(rs.getLong(2)));
		packCart.setSystemUserID(rs.getLong(3));
		packCart.setTimestamp(rs.getTimestamp(4));
		return packCart;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<UniqueORPackCart> al = new ArrayList<UniqueORPackCart>();
		try {
			// With no criteria, the statement has no where clause and every row is returned.
			String sqlWhere = getSQLWhere(sc);
			stmt = con.prepareStatement("select " + COLUMNS + " from UNIQUEORPACKCART" + (sqlWhere != null ? " where " + sqlWhere : ""));
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next())
				al.add(read(rs, new UniqueORPackCart()));
		} catch (SQLException e) {
			// If handle returns instead of throwing, the rows read so far are returned.
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/** Whether the pack is on the cart. */
	@Override
	public boolean existUniqueORPackCartForUniqueItem(long uniqueItemID, long cartID) throws ServerArchipelException {
		// true when selectCartID finds a row for both IDs, that is, when it returns anything other
		// than -1.
		return selectCartID("select CART_ID from UNIQUEORPACKCART where UNIQUEITEM_ID = ? and CART_ID = ?", uniqueItemID, cartID) != -1;
	}

	/** The cart that the pack is on, or -1. */
	@Override
	public long existUniqueORPackForUniqueItem(long uniqueItemID) throws ServerArchipelException {
		return selectCartID("select CART_ID from UNIQUEORPACKCART where UNIQUEITEM_ID = ?", uniqueItemID);
	}

	/**
	 * Binds the IDs in the order given as parameters 1 to n. The result is the CART_ID of the
	 * first row, -1 when there is no row, and also -1 when a handled SQLException occurs.
	 */
	private long selectCartID(String sql, long... ids) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = con.prepareStatement(sql);
			for (int i = 0; i < ids.length; i++)
				stmt.setLong(i + 1, ids[i]);
			rs = stmt.executeQuery();
			return rs.next() ? rs.getLong(1) : -1;
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
			return -1;
		} finally {
			DbUtils.close(rs, stmt);
		}
	}
}
