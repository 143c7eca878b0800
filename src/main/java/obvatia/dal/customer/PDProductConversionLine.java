/*
 * Reads and writes PRODUCTCONVERSIONLINE rows through the statements that the constructor builds
 * for PersistenceDelegate. create and store share bindValues, which fills the five non-key columns
 * in the same order for both statements and returns the index left for the ID. read maps a row
 * back in COLUMNS order. select builds every query from an optional where clause and returns lines
 * with the highest ID first, which is how getProductLineToConvertTo picks the latest line of a
 * source.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.ProductConversion;
import obvatia.bl.customer.ProductConversionLine;
import obvatia.bl.customer.ProductListPerCustomer;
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
 * Persistence delegate for PRODUCTCONVERSIONLINE: a line of a product conversion (PRODUCTCONVERSION) that converts a
 * customer's product-list line (SOURCEPLPC_ID) into another one (DESTINATIONPLPC_ID).
 */
@Repository
public final class PDProductConversionLine extends PersistenceDelegate<ProductConversionLine> implements IPDProductConversionLine {

	/**
	 * The order here is the order read uses, so a new column must be added to both in the same
	 * place.
	 */
	private static final String COLUMNS = "PRODUCTCONVERSIONLINE_ID, PRODUCTCONVERSION_ID, SOURCEPLPC_ID, DESTINATIONPLPC_ID, SYSTEMUSER_ID, TIMESTAMP";

	public PDProductConversionLine() {
		// The ID is the last column here, as it is the last parameter of STORE, so bindValues
		// fills parameters 1 to 5 and returns 6 for the ID in both statements.
		CREATE = "insert into PRODUCTCONVERSIONLINE (PRODUCTCONVERSION_ID, SOURCEPLPC_ID, DESTINATIONPLPC_ID, SYSTEMUSER_ID, TIMESTAMP, "
				+ "PRODUCTCONVERSIONLINE_ID) values (" + getParams(6) + ")";
		LOAD = "select " + COLUMNS + " from PRODUCTCONVERSIONLINE where PRODUCTCONVERSIONLINE_ID = ?";
		STORE = "update PRODUCTCONVERSIONLINE set PRODUCTCONVERSION_ID = ?, SOURCEPLPC_ID = ?, DESTINATIONPLPC_ID = ?, SYSTEMUSER_ID = ?, "
				+ "TIMESTAMP = ? where PRODUCTCONVERSIONLINE_ID = ?";
		REMOVE = "delete from PRODUCTCONVERSIONLINE where PRODUCTCONVERSIONLINE_ID = ?";
	}

	@Override
	public String getDBColumnByProperty(String property) {
		if ("id".equals(property)) return "PRODUCTCONVERSIONLINE_ID";
		if ("productConversion".equals(property)) return "PRODUCTCONVERSION_ID";
		if ("sourcePLPC".equals(property)) return "SOURCEPLPC_ID";
		if ("destinationPLPC".equals(property)) return "DESTINATIONPLPC_ID";
		// An unknown property fails at once rather than giving a null column.
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	@Override
	public long create(PreparedStatement stmt, ProductConversionLine pcl, long sysUserID) throws Exception {
		// The new ID is set on the line before the insert, so the caller holds it even if the
		// insert then fails.
		long id = getTableNextID(Transaction.getConnection(), "PRODUCTCONVERSIONLINE");
		pcl.setID(id);
		stmt.setLong(bindValues(stmt, pcl, sysUserID), id);
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, ProductConversionLine pcl, long sysUserID) throws Exception {
		stmt.setLong(bindValues(stmt, pcl, sysUserID), pcl.getID());
		// No updated row means the ID is not in the table, reported as NO_DATA_FOUND.
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	// binds the columns of CREATE and STORE before the ID, and gives the index of the ID
	private int bindValues(PreparedStatement stmt, ProductConversionLine pcl, long sysUserID) throws SQLException {
		int index = 1;
		// A missing reference becomes -1, which setID writes as a NULL column.
		setID(stmt, index++, pcl.getProductConversion() == null ? -1 : pcl.getProductConversion().getID());
		setID(stmt, index++, pcl.getSourcePLPC() == null ? -1 : pcl.getSourcePLPC().getID());
		setID(stmt, index++, pcl.getDestinationPLPC() == null ? -1 : pcl.getDestinationPLPC().getID());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	private static void setID(PreparedStatement stmt, int index, long id) throws SQLException {
		// Any ID of 0 or below is stored as NULL, not only the -1 used for a missing reference.
		if (id > 0) {
			stmt.setLong(index, id);
		} else {
			stmt.setNull(index, Types.NUMERIC);
		}
	}

	@Override
	public void loadInfo(PreparedStatement stmt, ProductConversionLine pcl) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, pcl.getID());
			rs = stmt.executeQuery();
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			read(rs, pcl);
		} finally {
			// Only the result set is closed, because the statement is passed in by the caller.
			DbUtils.close(rs);
		}
	}

	// reads the columns of COLUMNS, in their order, into the line
	private static ProductConversionLine read(ResultSet rs, ProductConversionLine pcl) throws SQLException {
		pcl.setID(rs.getLong(1));
		long id = rs.getLong(2);
		// wasNull must follow each getLong, since a NULL column reads as 0; it turns that column
		// into a null reference.
		pcl.setProductConversion(rs.wasNull() ? null : new ProductConversion(id));
		id = rs.getLong(3);
		pcl.setSourcePLPC(rs.wasNull() ? null : new ProductListPerCustomer(id));
		id = rs.getLong(4);
		pcl.setDestinationPLPC(rs.wasNull() ? null : new ProductListPerCustomer(id));
		pcl.setSystemUserID(rs.getLong(5));
		pcl.setTimestamp(rs.getTimestamp(6));
		return pcl;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		return select(getSQLWhere(sc), sc);
	}

	private ArrayList<ProductConversionLine> select(String sqlWhere, SelectionCriteria sc, long... ids) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<ProductConversionLine> al = new ArrayList<ProductConversionLine>();
		try {
			// Sorting by descending ID puts the newest line first, for example IDs 9 then 7.
			stmt = Transaction.getConnection().prepareStatement("select " + COLUMNS + " from PRODUCTCONVERSIONLINE"
					+ (sqlWhere != null ? " where " + sqlWhere : "") + " order by PRODUCTCONVERSIONLINE_ID desc");
			// Criteria are bound only when they gave a where clause.
			if (sc != null && sqlWhere != null) {
				doBindVariables(stmt, sc);
			}
			// The given IDs are bound from parameter 1, as getProductLineToConvertTo does with no
			// criteria.
			for (int i = 0; i < ids.length; i++) {
				stmt.setLong(i + 1, ids[i]);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(read(rs, new ProductConversionLine()));
			}
		} catch (SQLException e) {
			// SQL errors are handed to ExceptionHandlerServer.handle instead of being thrown from
			// here.
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * The latest conversion line that converts the product-list line (its source), with the line it converts to; null
	 * when the line is converted by none. {@code value} changes nothing
	 * here.
	 */
	@Override
	public ProductConversionLine getProductLineToConvertTo(long plpcID, int value) throws ServerArchipelException {
		ArrayList<ProductConversionLine> lines = select("SOURCEPLPC_ID = ?", null, plpcID);
		return lines.isEmpty() ? null : lines.get(0);
	}
}
