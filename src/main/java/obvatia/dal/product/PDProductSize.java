/*
 * Stores a product's sizes as child rows of the product in PRODUCTSIZE, keyed by product ID and
 * SIZEDEFINITION_ID, through the PDPOChild base. The constructor hands the base the insert, update
 * and delete texts, and create, store and remove bind their parameters. Most reads go through
 * selectProductSizes, which joins PRODUCT and SIZEDEFINITION to fill in both codes, binds the
 * given values in order and maps each row with readProductSize. Lookups differ only in their where
 * clause and take the first row of its order, while getCollection builds its where clause from
 * SelectionCriteria. bindValues gives the shared order of the non-key columns for insert and
 * update.
 */
package obvatia.dal.product;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductSize;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.DbUtils;
import obvatia.dal.PDPOChild;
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
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate of the sizes of a product (PRODUCTSIZE, one row a product and size, as the stock and size
 * delegates join it). A line's ID is that of its size. Of the sizes of one grouping code (SIZEDEFINITION.SIZEGROUPINGCODE_ID,
 * one width in several lengths) the one with STANDARDLENGTH 'Y' is the standard size that the stock reservation
 * also takes.
 */
@Repository
public final class PDProductSize extends PDPOChild<ProductSize> implements IPDProductSize {

	/**
	 * The order of these columns must match the index order in readProductSize; STANDARDLENGTH is
	 * not read, only filtered on.
	 */
	private static final String COLUMNS = "PS.PRODUCT_ID, P.CODE, PS.SIZEDEFINITION_ID, SD.CODE, PS.SEQUENCENUMBER, PS.PACKINGAMOUNT, PS.SQUAREMETERS, "
			+ "PS.ACTIVE, PS.SPECIALSIZE, PS.THEORETICALWEIGHT, PS.SYSTEMUSER_ID, PS.TIMESTAMP";
	/**
	 * The trailing space lets a where clause follow directly, as getCollection appends "where "
	 * with no leading space.
	 */
	private static final String FROM = " from PRODUCTSIZE PS join PRODUCT P on P.PRODUCT_ID = PS.PRODUCT_ID "
			+ "join SIZEDEFINITION SD on SD.SIZEDEFINITION_ID = PS.SIZEDEFINITION_ID ";

	public PDProductSize() {
		// The insert binds product and size at 1 and 2, then the eight bindValues columns at 3 to
		// 10. The update binds those eight at 1 to 8 and the key at 9 and 10.
		super("insert into PRODUCTSIZE (PRODUCT_ID, SIZEDEFINITION_ID, SEQUENCENUMBER, PACKINGAMOUNT, SQUAREMETERS, ACTIVE, SPECIALSIZE, THEORETICALWEIGHT, "
				+ "SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(10) + ")",
				"update PRODUCTSIZE set SEQUENCENUMBER = ?, PACKINGAMOUNT = ?, SQUAREMETERS = ?, ACTIVE = ?, SPECIALSIZE = ?, THEORETICALWEIGHT = ?, "
						+ "SYSTEMUSER_ID = ?, TIMESTAMP = ? where PRODUCT_ID = ? and SIZEDEFINITION_ID = ?",
				"delete from PRODUCTSIZE where PRODUCT_ID = ? and SIZEDEFINITION_ID = ?");
		// REMOVE_ALL drops every size of one product at once.
		REMOVE_ALL = "delete from PRODUCTSIZE where PRODUCT_ID = ?";
	}

	/**
	 * The product sizes that the where clause selects (COLUMNS), by sequence number; the values bound in order.
	 */
	private ArrayList<ProductSize> selectProductSizes(String where, Object... values) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<ProductSize> al = new ArrayList<>();
		try {
			// Rows sort by sequence number, then size code, so a lookup's first row is the lowest
			// sequence number, ties broken by code.
			stmt = con.prepareStatement("select " + COLUMNS + FROM + where + " order by PS.SEQUENCENUMBER, SD.CODE");
			for (int i = 0; i < values.length; i++) {
				// setObject lets the driver type each value from its Java class, long for IDs and
				// String for codes.
				stmt.setObject(i + 1, values[i]);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(readProductSize(rs));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	// reads the columns of COLUMNS, in their order
	private static ProductSize readProductSize(ResultSet rs) throws SQLException {
		int index = 1;
		// The product gets only its ID and code.
		Product product = new Product(rs.getLong(index++));
		product.setCode(rs.getString(index++));
		// The size is built with its SIZEDEFINITION_ID as its ID.
		ProductSize ps = new ProductSize(rs.getLong(index++));
		ps.setProduct(product);
		ps.setCode(rs.getString(index++));
		ps.setSequenceNumber(rs.getShort(index++));
		ps.setPackingAmount(rs.getInt(index++));
		ps.setSquareMeters(rs.getDouble(index++));
		// Any ACTIVE value but 'N', null included, reads as active, while only 'Y' in SPECIALSIZE
		// reads as special.
		ps.setActive(!"N".equals(rs.getString(index++)));
		ps.setSpecialSize("Y".equals(rs.getString(index++)));
		ps.setTheoreticalWeight(rs.getInt(index++));
		ps.setSystemUserID(rs.getLong(index++));
		ps.setTimestamp(rs.getTimestamp(index++));
		ps.setDbFlag('X');
		return ps;
	}

	@Override
	public String getDBColumnByProperty(String property) {
		if ("product".equals(property)) return "PS.PRODUCT_ID";
		// "id" maps to the same column as "sizeDefinition", since a size's ID is its definition's.
		if ("sizeDefinition".equals(property) || "id".equals(property)) return "PS.SIZEDEFINITION_ID";
		if ("code".equals(property)) return "SD.CODE";
		if ("active".equals(property)) return "PS.ACTIVE";
		throw new IllegalArgumentException("Wrong column property " + property);
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<ProductSize> al = new ArrayList<>();
		try {
			String sqlWhere = getSQLWhere(sc);
			// This sorts by product first, unlike selectProductSizes, so several products' sizes
			// stay grouped.
			stmt = con.prepareStatement("select " + COLUMNS + FROM + (sqlWhere != null ? "where " + sqlWhere : "") + " order by PS.PRODUCT_ID, PS.SEQUENCENUMBER");
			if (sqlWhere != null) {
				doBindVariables(stmt, sc);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(readProductSize(rs));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	@Override
	public ArrayList<ProductSize> loadAll(long parentID) throws ServerArchipelException {
		return selectProductSizes("where PS.PRODUCT_ID = ?", parentID);
	}

	@Override
	protected long create(PreparedStatement stmt, long parentID, ProductSize ps, long sysUserID) throws Exception {
		int index = 1;
		// The key comes first, as in the insert text; the returned ID is the size's, unchanged.
		stmt.setLong(index++, parentID);
		stmt.setLong(index++, ps.getID());
		bindValues(stmt, index, ps, sysUserID);
		stmt.execute();
		return ps.getID();
	}

	@Override
	protected void store(PreparedStatement stmt, long parentID, ProductSize ps, long sysUserID) throws Exception {
		int index = bindValues(stmt, 1, ps, sysUserID);
		// After the eight bound values the key takes 9 and 10; from 1 bindValues returns 9.
		stmt.setLong(index++, parentID);
		stmt.setLong(index, ps.getID());
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	private static int bindValues(PreparedStatement stmt, int index, ProductSize ps, long sysUserID) throws SQLException {
		stmt.setShort(index++, ps.getSequenceNumber());
		stmt.setInt(index++, ps.getPackingAmount());
		stmt.setDouble(index++, ps.getSquareMeters());
		// Both flags are written as 'Y' or 'N', matching how readProductSize reads them.
		stmt.setString(index++, ps.isActive() ? "Y" : "N");
		stmt.setString(index++, ps.isSpecialSize() ? "Y" : "N");
		stmt.setInt(index++, ps.getTheoreticalWeight());
		stmt.setLong(index++, sysUserID);
		// The stored timestamp is the current time, not the entity's.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	protected void remove(PreparedStatement stmt, long parentID, ProductSize ps) throws SQLException {
		stmt.setLong(1, parentID);
		stmt.setLong(2, ps.getID());
		// Unlike store, the row count is not checked, so removing a missing size passes silently.
		stmt.executeUpdate();
	}

	@Override
	protected long getParentID(PersistentObject po) {
		Product product = ((ProductSize) po).getProduct();
		// Without a product, -1 is used, so queries keyed on it find no sizes.
		return product == null ? -1 : product.getID();
	}

	@Override
	protected String getErrorMessage(PersistentObject po) {
		return "Size " + ((ProductSize) po).getCode() + " of product " + getParentID(po);
	}

	@Override
	public boolean existsProductSize(long productID, long sizeDefinitionID) throws ServerArchipelException {
		// Full rows are loaded only to test whether any exists.
		return !selectProductSizes("where PS.PRODUCT_ID = ? and PS.SIZEDEFINITION_ID = ?", productID, sizeDefinitionID).isEmpty();
	}

	@Override
	public List<ProductSize> getAllProductSizes(long productID) throws ServerArchipelException {
		return loadAll(productID);
	}

	/**
	 * The sequence number of the size (by code) of the product (by code); 0 when the product has no such size.
	 */
	@Override
	public int getSequenceNumberForProductSizeWC(String productCode, String sizeCode) throws ServerArchipelException {
		ArrayList<ProductSize> al = selectProductSizes("where P.CODE = ? and SD.CODE = ?", productCode, sizeCode);
		// With sizes of sequence numbers 3 and 1 matching, the first row has 1, the lowest.
		return al.isEmpty() ? 0 : al.get(0).getSequenceNumber();
	}

	/**
	 * The product code and the size code of the product's size, as a list of the two; empty when the product has no
	 * such size.
	 */
	@Override
	public List getProductSizeForSizeDefinition(long productID, long sizeDefinitionID) throws ServerArchipelException {
		List<String> codes = new ArrayList<>();
		ArrayList<ProductSize> al = selectProductSizes("where PS.PRODUCT_ID = ? and PS.SIZEDEFINITION_ID = ?", productID, sizeDefinitionID);
		if (!al.isEmpty()) {
			// The product code comes first and the size code second.
			codes.add(al.get(0).getProduct().getCode());
			codes.add(al.get(0).getCode());
		}
		return codes;
	}

	/**
	 * The first size (by sequence number) of the product other than the '*' size; null when it has none.
	 */
	@Override
	public SizeDefinition getFirstSize(long productID, long sizeStarID) throws ServerArchipelException {
		// Every size but sizeStarID counts; the lowest sequence number wins.
		ArrayList<ProductSize> al = selectProductSizes("where PS.PRODUCT_ID = ? and PS.SIZEDEFINITION_ID <> ?", productID, sizeStarID);
		return al.isEmpty() ? null : al.get(0);
	}

	@Override
	public void setAllProductSizesToInactive(long productID) throws ServerArchipelException {
		PreparedStatement stmt = null;
		try {
			// The user is taken from getSysUserID, and every size of the product is set inactive
			// in one statement.
			stmt = Transaction.getConnection().prepareStatement("update PRODUCTSIZE set ACTIVE = 'N', SYSTEMUSER_ID = ?, TIMESTAMP = ? where PRODUCT_ID = ?");
			stmt.setLong(1, getSysUserID());
			stmt.setTimestamp(2, new Timestamp(System.currentTimeMillis()));
			stmt.setLong(3, productID);
			stmt.executeUpdate();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}

	/**
	 * The highest sequence number of the sizes of the product size's product; 0 without sizes.
	 */
	@Override
	public int getMaxSequenceNumber(ProductSize productSize) throws ServerArchipelException {
		int max = 0;
		// With sequence numbers 1, 3 and 2 the result is 3; with no sizes the start value 0 stays.
		for (ProductSize ps : loadAll(getParentID(productSize))) {
			max = Math.max(max, ps.getSequenceNumber());
		}
		return max;
	}

	@Override
	public SizeDefinition getProductSize(long productID, long sizeDefinitionID) throws ServerArchipelException {
		ArrayList<ProductSize> al = selectProductSizes("where PS.PRODUCT_ID = ? and PS.SIZEDEFINITION_ID = ?", productID, sizeDefinitionID);
		return al.isEmpty() ? null : al.get(0);
	}

	/**
	 * The product's size of standard length (STANDARDLENGTH 'Y') among the sizes of the size's grouping code; null when
	 * there is none.
	 */
	@Override
	public ProductSize getStandardSizeForProductSize(long productID, long sizeDefinitionID) throws ServerArchipelException {
		// The subquery finds the grouping code of the given size. Only the product's sizes in that
		// grouping code marked STANDARDLENGTH 'Y' match. If the size definition does not exist,
		// the comparison is with null, nothing matches, and null is returned.
		ArrayList<ProductSize> al = selectProductSizes("where PS.PRODUCT_ID = ? and PS.STANDARDLENGTH = 'Y' and SD.SIZEGROUPINGCODE_ID = "
				+ "(select G.SIZEGROUPINGCODE_ID from SIZEDEFINITION G where G.SIZEDEFINITION_ID = ?)", productID, sizeDefinitionID);
		return al.isEmpty() ? null : al.get(0);
	}
}
