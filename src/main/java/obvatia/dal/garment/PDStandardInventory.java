/*
 * Maps STANDARDINVENTORY rows, each a wearer function's product and dispense credit, to
 * StandardInventory objects, joined with PRODUCT for code and legacy code. The constructor sets
 * the CREATE, STORE, LOAD and REMOVE SQL inherited from PersistenceDelegate. create, store and
 * loadInfo fill statements built from that SQL, sharing bindValues for the five value columns and
 * read for the eight selected columns. getCollection and getStdInventoriesForInitialUpload run
 * SELECT through select.
 */
package obvatia.dal.garment;

import obvatia.bl.garment.StandardInventory;
import obvatia.bl.garment.WearerFunction;
import obvatia.bl.product.Product;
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
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for the standard inventories of the wearer functions (STANDARDINVENTORY: function, product,
 * dispense credit), read with their product's code and legacy code.
 */
@Repository
public final class PDStandardInventory extends PersistenceDelegate<StandardInventory> implements IPDStandardInventory {

	/**
	 * The outer join keeps an inventory whose product row is absent, with null code and legacy
	 * code. The trailing space lets "where" be appended directly.
	 */
	private static final String SELECT = "select SI.STANDARDINVENTORY_ID, SI.WEARERFUNCTION_ID, SI.PRODUCT_ID, SI.DISPENSECREDIT, SI.SYSTEMUSER_ID, SI.TIMESTAMP, "
			+ "P.CODE, P.LEGACYPRODUCTCODE from STANDARDINVENTORY SI left outer join PRODUCT P on P.PRODUCT_ID = SI.PRODUCT_ID ";

	public PDStandardInventory() {
		CREATE = "insert into STANDARDINVENTORY (STANDARDINVENTORY_ID, WEARERFUNCTION_ID, PRODUCT_ID, DISPENSECREDIT, SYSTEMUSER_ID, TIMESTAMP) values ("
				+ getParams(6) + ")";
		STORE = "update STANDARDINVENTORY set WEARERFUNCTION_ID = ?, PRODUCT_ID = ?, DISPENSECREDIT = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? "
				+ "where STANDARDINVENTORY_ID = ?";
		LOAD = SELECT + "where SI.STANDARDINVENTORY_ID = ?";
		REMOVE = "delete from STANDARDINVENTORY where STANDARDINVENTORY_ID = ?";
	}

	/**
	 * Maps criteria property names to aliased columns for the SQL where clause. Any other property
	 * gives null.
	 */
	@Override
	public String getDBColumnByProperty(String property) {
		if ("id".equals(property)) return "SI.STANDARDINVENTORY_ID";
		if ("wearerFunction".equals(property)) return "SI.WEARERFUNCTION_ID";
		if ("product".equals(property)) return "SI.PRODUCT_ID";
		return null;
	}

	/**
	 * The ID is bound at position 1 and bindValues fills 2 to 6. The ID is set on the object only
	 * after the insert executed.
	 */
	@Override
	public long create(PreparedStatement stmt, StandardInventory si, long sysUserID) throws Exception {
		long id = getTableNextID(Transaction.getConnection(), "STANDARDINVENTORY");
		stmt.setLong(1, id);
		bindValues(stmt, 2, si, sysUserID);
		stmt.execute();
		si.setID(id);
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, StandardInventory si, long sysUserID) throws Exception {
		// bindValues returns the next free index, 6, which is where the update's
		// STANDARDINVENTORY_ID goes.
		int index = bindValues(stmt, 1, si, sysUserID);
		stmt.setLong(index, si.getID());
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	/**
	 * Binds function, product, credit, user and the current time from index onward. Starting at 2
	 * fills 2 to 6 and returns 7. The wearer function and product must be non-null.
	 */
	private static int bindValues(PreparedStatement stmt, int index, StandardInventory si, long sysUserID) throws SQLException {
		stmt.setLong(index++, si.getWearerFunction().getID());
		stmt.setLong(index++, si.getProduct().getID());
		stmt.setInt(index++, si.getDispenseCredit());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, StandardInventory si) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, si.getID());
			rs = stmt.executeQuery();
			// An ID without a row raises SQLException with NO_DATA_FOUND instead of leaving the
			// object unfilled.
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			read(rs, si);
		} finally {
			DbUtils.close(rs);
		}
	}

	/**
	 * Columns follow SELECT's order. The product is built from column 3 but attached only after
	 * its code and legacy code from columns 7 and 8 are set.
	 */
	private static StandardInventory read(ResultSet rs, StandardInventory si) throws SQLException {
		si.setID(rs.getLong(1));
		si.setWearerFunction(new WearerFunction(rs.getLong(2)));
		Product product = new Product(rs.getLong(3));
		si.setDispenseCredit(rs.getInt(4));
		si.setSystemUserID(rs.getLong(5));
		si.setTimestamp(rs.getTimestamp(6));
		product.setCode(rs.getString(7));
		product.setLegacyProductCode(rs.getString(8));
		si.setProduct(product);
		return si;
	}

	@Override
	public ArrayList<StandardInventory> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		String sqlWhere = getSQLWhere(sc);
		// A where clause is added only when the criteria produce one. Rows are ordered by wearer
		// function, then product code.
		return select(SELECT + (sqlWhere == null ? "" : "where " + sqlWhere) + " order by SI.WEARERFUNCTION_ID, P.CODE", sc, null);
	}

	@Override
	public List<StandardInventory> getStdInventoriesForInitialUpload(long wearerFunctionID) throws ServerArchipelException {
		// The single placeholder is the wearer function, bound by select through its ID path.
		return select(SELECT + "where SI.WEARERFUNCTION_ID = ? order by P.CODE", null, wearerFunctionID);
	}

	private ArrayList<StandardInventory> select(String sql, SelectionCriteria sc, Long id) throws ServerArchipelException {
		ArrayList<StandardInventory> al = new ArrayList<>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(sql);
			// An ID takes precedence over criteria. Criteria variables are bound only when
			// getSQLWhere yields a clause, matching what getCollection appended, so the
			// placeholder count agrees.
			if (id != null) {
				stmt.setLong(1, id);
			} else if (sc != null && getSQLWhere(sc) != null) {
				doBindVariables(stmt, sc);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(read(rs, new StandardInventory()));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}
}
