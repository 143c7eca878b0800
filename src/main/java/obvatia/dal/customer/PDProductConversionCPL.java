package obvatia.dal.customer;

import obvatia.bl.customer.ProductConversion;
import obvatia.bl.customer.ProductConversionCPL;
import obvatia.bl.customer.ProductListPerDistributionPoint;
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
import java.util.Date;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for PRODUCTCONVERSIONCPL, keyed by PRODUCTCONVERSIONCPL_ID: the product list line of a
 * distribution point (PRODUCTLISTPERDISTRIBPOINT_ID) that a product conversion (PRODUCTCONVERSION_ID) converts, with
 * the new rental quantity that the wearer inventory changes gave it (the delivery variations point at it by
 * PRODUCTCONVERSIONCPL_ID).
 */
@Repository
public final class PDProductConversionCPL extends PersistenceDelegate<ProductConversionCPL> implements IPDProductConversionCPL {

	/**
	 * The order of these columns is the order in which read takes them. A column added here has to
	 * be read at the same place there.
	 */
	private static final String COLUMNS = "PCCPL.PRODUCTCONVERSIONCPL_ID, PCCPL.PRODUCTCONVERSION_ID, PCCPL.PRODUCTLISTPERDISTRIBPOINT_ID, "
			+ "PCCPL.NEWRENTALQUANTITY, PCCPL.SYSTEMUSER_ID, PCCPL.TIMESTAMP";

	public PDProductConversionCPL() {
		// The ID comes first here, so create binds it at 1 and bindValues fills 2 to 6. STORE puts
		// it last, at the index that bindValues returns (6).
		CREATE = "insert into PRODUCTCONVERSIONCPL (PRODUCTCONVERSIONCPL_ID, PRODUCTCONVERSION_ID, PRODUCTLISTPERDISTRIBPOINT_ID, NEWRENTALQUANTITY, "
				+ "SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(6) + ")";
		STORE = "update PRODUCTCONVERSIONCPL set PRODUCTCONVERSION_ID = ?, PRODUCTLISTPERDISTRIBPOINT_ID = ?, NEWRENTALQUANTITY = ?, SYSTEMUSER_ID = ?, "
				+ "TIMESTAMP = ? where PRODUCTCONVERSIONCPL_ID = ?";
		LOAD = "select " + COLUMNS + " from PRODUCTCONVERSIONCPL PCCPL where PCCPL.PRODUCTCONVERSIONCPL_ID = ?";
		REMOVE = "delete from PRODUCTCONVERSIONCPL where PRODUCTCONVERSIONCPL_ID = ?";
		// The "for update" keeps the row locked until the transaction ends.
		LOCK_AND_GET_UPD_INFO = "select SYSTEMUSER_ID, TIMESTAMP from PRODUCTCONVERSIONCPL where PRODUCTCONVERSIONCPL_ID = ? for update";
	}

	@Override
	public long create(PreparedStatement stmt, ProductConversionCPL po, long sysUserID) throws Exception {
		// The ID is set on the object before the insert binds it, so the object carries the new ID
		// as soon as create returns.
		long id = getTableNextID(Transaction.getConnection(), "PRODUCTCONVERSIONCPL");
		po.setID(id);
		stmt.setLong(1, id);
		bindValues(stmt, 2, po, sysUserID);
		stmt.executeUpdate();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, ProductConversionCPL po, long sysUserID) throws Exception {
		int index = bindValues(stmt, 1, po, sysUserID);
		stmt.setLong(index, po.getID());
		// No updated row means there is no record with this ID. That is reported as NO_DATA_FOUND
		// instead of passing unnoticed.
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	/**
	 * Binds from the given index on: the conversion and the list line (each NULL when missing),
	 * the quantity, the user, and the current time rather than the object's timestamp. It returns
	 * the index after the last value: starting at 2, it fills 2 to 6 and returns 7.
	 */
	private static int bindValues(PreparedStatement stmt, int index, ProductConversionCPL po, long sysUserID) throws SQLException {
		if (po.getProductConversion() == null)
			stmt.setNull(index++, Types.NUMERIC);
		else
			stmt.setLong(index++, po.getProductConversion().getID());
		if (po.getProductListPerDistributionPoint() == null)
			stmt.setNull(index++, Types.NUMERIC);
		else
			stmt.setLong(index++, po.getProductListPerDistributionPoint().getID());
		stmt.setInt(index++, po.getNewRentalQuantity());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, ProductConversionCPL po) throws Exception {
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
	private static ProductConversionCPL read(ResultSet rs, ProductConversionCPL po) throws SQLException {
		int index = 1;
		po.setID(rs.getLong(index++));
		long productConversionID = rs.getLong(index++);
		// getLong gives 0 for a NULL column, so wasNull decides between a reference and null.
		po.setProductConversion(rs.wasNull() ? null : new ProductConversion(productConversionID));
		long pldpID = rs.getLong(index++);
		po.setProductListPerDistributionPoint(rs.wasNull() ? null : new ProductListPerDistributionPoint(pldpID));
		po.setNewRentalQuantity(rs.getInt(index++));
		po.setSystemUserID(rs.getLong(index++));
		po.setTimestamp(rs.getTimestamp(index));
		return po;
	}

	/** The selection's property names as columns: product conversion, product list line of the distribution point. */
	@Override
	public String getDBColumnByProperty(String property) {
		if ("productConversion".equals(property))
			return "PCCPL.PRODUCTCONVERSION_ID";
		if ("productListPerDistributionPoint".equals(property))
			return "PCCPL.PRODUCTLISTPERDISTRIBPOINT_ID";
		// Any other property gives null here, where the other delegates throw.
		return null;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		String where = getSQLWhere(sc);
		return select("select " + COLUMNS + " from PRODUCTCONVERSIONCPL PCCPL" + (where == null ? "" : " where " + where)
				+ " order by PCCPL.PRODUCTCONVERSIONCPL_ID", sc);
	}

	/** The conversion's record of the product list line of the distribution point; null when it has none yet. */
	@Override
	public ProductConversionCPL getUnique(long pcToConvertID, long sourcePLDPID) throws ServerArchipelException {
		ArrayList<ProductConversionCPL> found = select("select " + COLUMNS + " from PRODUCTCONVERSIONCPL PCCPL where PCCPL.PRODUCTCONVERSION_ID = ? "
				+ "and PCCPL.PRODUCTLISTPERDISTRIBPOINT_ID = ? order by PCCPL.PRODUCTCONVERSIONCPL_ID", null, pcToConvertID, sourcePLDPID);
		// When several records match, the one with the lowest ID is taken, by the order by.
		return found.isEmpty() ? null : found.get(0);
	}

	/**
	 * The record (ID) of the product conversion that phases out the product, size and finishing method of the
	 * distribution point's product list on the date (a conversion that starts on or before it); -1 when the product is
	 * not phased out there.
	 */
	@Override
	public long getPhaseOutConversionProduct(long productID, long sizeDefinitionID, long finishingMethodID, long distributionPointID, Date date)
			throws ServerArchipelException {
		// Without a date no query runs and the product counts as not phased out.
		if (date == null)
			return -1;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// max() always gives one row, NULL when nothing matches. When several conversions
			// qualify, the highest record ID is returned.
			stmt = Transaction.getConnection().prepareStatement("select max(PCCPL.PRODUCTCONVERSIONCPL_ID) from PRODUCTCONVERSIONCPL PCCPL "
					+ "join PRODUCTCONVERSION PC on PC.PRODUCTCONVERSION_ID = PCCPL.PRODUCTCONVERSION_ID "
					+ "join PRODUCTLISTPERDISTRIBPOINT PLDP on PLDP.PRODUCTLISTPERDISTRIBPOINT_ID = PCCPL.PRODUCTLISTPERDISTRIBPOINT_ID "
					+ "where PLDP.DISTRIBUTIONPOINT_ID = ? and PLDP.PRODUCT_ID = ? and PLDP.SIZEDEFINITION_ID = ? and PLDP.FINISHINGMETHOD_ID = ? "
					+ "and PC.STARTDATE <= ?");
			stmt.setLong(1, distributionPointID);
			stmt.setLong(2, productID);
			stmt.setLong(3, sizeDefinitionID);
			stmt.setLong(4, finishingMethodID);
			// Bound as java.sql.Date, so only the day of the given date counts against STARTDATE.
			stmt.setDate(5, new java.sql.Date(date.getTime()));
			rs = stmt.executeQuery();
			if (rs.next()) {
				long id = rs.getLong(1);
				if (!rs.wasNull())
					return id;
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		// Reached when nothing matches, and after a handled SQLException if handle returns.
		return -1;
	}

	/** The records that the statement selects (its leading parameters the given IDs, then the conditions of the criteria). */
	private ArrayList<ProductConversionCPL> select(String sql, SelectionCriteria sc, long... ids) throws ServerArchipelException {
		ArrayList<ProductConversionCPL> al = new ArrayList<ProductConversionCPL>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(sql);
			for (int i = 0; i < ids.length; i++)
				stmt.setLong(i + 1, ids[i]);
			// The IDs take the first placeholders and the criteria start right after them
			// (ids.length + 1). A statement therefore lists its ID conditions before the
			// criteria's where clause.
			doBindVariables(ids.length + 1, stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next())
				al.add(read(rs, new ProductConversionCPL()));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}
}
