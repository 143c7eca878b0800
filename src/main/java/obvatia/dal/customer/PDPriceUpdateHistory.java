/*
 * Maps PRICEUPDATEHISTORY rows to PriceUpdateHistory objects and back. COLUMNS lists the 23
 * selected columns in the order read expects. bindValues binds the 22 non-key values in the same
 * order: create puts the new ID at parameter 1 and binds the rest from 2, while store binds from 1
 * and puts the ID last for its where clause. getCollection builds a filtered query from selection
 * criteria, using getDBColumnByProperty to turn property names into columns, and read turns each
 * row into an object whose references hold only IDs. A column change must be made in COLUMNS, the
 * SQL strings, bindValues and read together.
 */
package obvatia.dal.customer;

import obvatia.bl.applicationaccess.AbsLogProcessJobPart;
import obvatia.bl.billing.SpecialCharge;
import obvatia.bl.customer.Chain;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.PriceUpdateHistory;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.WeighingCategory;
import obvatia.bl.scan.RepairType;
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

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for PRICEUPDATEHISTORY rows: one price changed by a price update run (PriceUpdates.createPriceUpdateHistory): what it belonged to, the old and new price, the percentage, the kind of adjustment and the old and new price index code and lock date.
 */
@Repository
public final class PDPriceUpdateHistory extends PersistenceDelegate<PriceUpdateHistory> implements IPDPriceUpdateHistory {

	/**
	 * Package-private together with read, so other classes in the package can select these columns
	 * and map rows with the same positions. Queries using it must alias the table as P.
	 */
	static final String COLUMNS = "P.PRICEUPDATEHISTORY_ID, P.ABSLOGPROCESSJOBPART_ID, P.CHAIN_ID, P.CUSTOMER_ID, P.PRODUCT_ID, P.SIZEDEFINITION_ID, P.FINISHINGMETHOD_ID, P.SPECIALCHARGE_ID, P.WEIGHINGCATEGORY_ID, P.REPAIRTYPE_ID, P.OLDPRICE, P.NEWPRICE, P.PERCENTAGE, P.ADJUSTMENTTYPE, P.RUNTYPE, P.STARTDATEPRICEUPDATE, P.OLDPRICEINDEXCODE, P.NEWPRICEINDEXCODE, P.OLDLOCKDATE, P.NEWLOCKDATE, P.UNDOPRICEUPDATEFORDATE, P.SYSTEMUSER_ID, P.TIMESTAMP";

	public PDPriceUpdateHistory() {
		// 23 values: the ID followed by the 22 columns that bindValues fills, in the same order.
		CREATE = "insert into PRICEUPDATEHISTORY (PRICEUPDATEHISTORY_ID, ABSLOGPROCESSJOBPART_ID, CHAIN_ID, CUSTOMER_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, SPECIALCHARGE_ID, WEIGHINGCATEGORY_ID, REPAIRTYPE_ID, OLDPRICE, NEWPRICE, PERCENTAGE, ADJUSTMENTTYPE, RUNTYPE, STARTDATEPRICEUPDATE, OLDPRICEINDEXCODE, NEWPRICEINDEXCODE, OLDLOCKDATE, NEWLOCKDATE, UNDOPRICEUPDATEFORDATE, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(23) + ")";
		LOAD = "select " + COLUMNS + " from PRICEUPDATEHISTORY P where P.PRICEUPDATEHISTORY_ID = ?";
		// 22 set parameters plus the ID in the where clause as parameter 23.
		STORE = "update PRICEUPDATEHISTORY set ABSLOGPROCESSJOBPART_ID = ?, CHAIN_ID = ?, CUSTOMER_ID = ?, PRODUCT_ID = ?, SIZEDEFINITION_ID = ?, FINISHINGMETHOD_ID = ?, SPECIALCHARGE_ID = ?, WEIGHINGCATEGORY_ID = ?, REPAIRTYPE_ID = ?, OLDPRICE = ?, NEWPRICE = ?, PERCENTAGE = ?, ADJUSTMENTTYPE = ?, RUNTYPE = ?, STARTDATEPRICEUPDATE = ?, OLDPRICEINDEXCODE = ?, NEWPRICEINDEXCODE = ?, OLDLOCKDATE = ?, NEWLOCKDATE = ?, UNDOPRICEUPDATEFORDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where PRICEUPDATEHISTORY_ID = ?";
		REMOVE = "delete from PRICEUPDATEHISTORY where PRICEUPDATEHISTORY_ID = ?";
	}

	/**
	 * Only the properties listed here can be used in selection criteria. Any other name, including
	 * id, throws IllegalArgumentException.
	 */
	@Override
	public String getDBColumnByProperty(String property) {
		if ("absLogProcessJobPart".equals(property))
			return "P.ABSLOGPROCESSJOBPART_ID";
		if ("chain".equals(property))
			return "P.CHAIN_ID";
		if ("customer".equals(property))
			return "P.CUSTOMER_ID";
		if ("product".equals(property))
			return "P.PRODUCT_ID";
		if ("sizeDefinition".equals(property))
			return "P.SIZEDEFINITION_ID";
		if ("finishingMethod".equals(property))
			return "P.FINISHINGMETHOD_ID";
		if ("specialCharge".equals(property))
			return "P.SPECIALCHARGE_ID";
		if ("weighingCategory".equals(property))
			return "P.WEIGHINGCATEGORY_ID";
		if ("repairType".equals(property))
			return "P.REPAIRTYPE_ID";
		if ("oldPrice".equals(property))
			return "P.OLDPRICE";
		if ("newPrice".equals(property))
			return "P.NEWPRICE";
		if ("percentage".equals(property))
			return "P.PERCENTAGE";
		if ("adjustmentType".equals(property))
			return "P.ADJUSTMENTTYPE";
		if ("runType".equals(property))
			return "P.RUNTYPE";
		if ("startDatePriceUpdate".equals(property))
			return "P.STARTDATEPRICEUPDATE";
		if ("oldPriceIndexCode".equals(property))
			return "P.OLDPRICEINDEXCODE";
		if ("newPriceIndexCode".equals(property))
			return "P.NEWPRICEINDEXCODE";
		if ("oldLockDate".equals(property))
			return "P.OLDLOCKDATE";
		if ("newLockDate".equals(property))
			return "P.NEWLOCKDATE";
		if ("undoPriceUpdateForDate".equals(property))
			return "P.UNDOPRICEUPDATEFORDATE";
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	@Override
	public long create(PreparedStatement stmt, PriceUpdateHistory po, long sysUserID) throws Exception {
		// The ID is taken from the table's next ID and set on the object before the insert runs.
		long id = getTableNextID(Transaction.getConnection(), "PRICEUPDATEHISTORY");
		po.setID(id);
		stmt.setLong(1, id);
		bindValues(stmt, 2, po, sysUserID);
		stmt.executeUpdate();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, PriceUpdateHistory po, long sysUserID) throws Exception {
		// Starting at 1, bindValues binds 22 values and returns 23, which is the where clause
		// parameter for the ID.
		int index = bindValues(stmt, 1, po, sysUserID);
		stmt.setLong(index, po.getID());
		// Zero updated rows means there is no row with this ID. This is raised as an SQLException
		// carrying the NO_DATA_FOUND code.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	/**
	 * Binds the 22 non-key values from index on and returns the next free index. From 2, as in
	 * create, the last value goes to 23 and 24 is returned.
	 */
	private int bindValues(PreparedStatement stmt, int index, PriceUpdateHistory po, long sysUserID) throws SQLException {
		// Each of the nine references is stored as its ID, or as SQL NULL when the reference is
		// absent.
		if (po.getAbsLogProcessJobPart() != null)
			stmt.setLong(index++, po.getAbsLogProcessJobPart().getID());
		else
			stmt.setNull(index++, Types.NUMERIC);
		if (po.getChain() != null)
			stmt.setLong(index++, po.getChain().getID());
		else
			stmt.setNull(index++, Types.NUMERIC);
		if (po.getCustomer() != null)
			stmt.setLong(index++, po.getCustomer().getID());
		else
			stmt.setNull(index++, Types.NUMERIC);
		if (po.getProduct() != null)
			stmt.setLong(index++, po.getProduct().getID());
		else
			stmt.setNull(index++, Types.NUMERIC);
		if (po.getSizeDefinition() != null)
			stmt.setLong(index++, po.getSizeDefinition().getID());
		else
			stmt.setNull(index++, Types.NUMERIC);
		if (po.getFinishingMethod() != null)
			stmt.setLong(index++, po.getFinishingMethod().getID());
		else
			stmt.setNull(index++, Types.NUMERIC);
		if (po.getSpecialCharge() != null)
			stmt.setLong(index++, po.getSpecialCharge().getID());
		else
			stmt.setNull(index++, Types.NUMERIC);
		if (po.getWeighingCategory() != null)
			stmt.setLong(index++, po.getWeighingCategory().getID());
		else
			stmt.setNull(index++, Types.NUMERIC);
		if (po.getRepairType() != null)
			stmt.setLong(index++, po.getRepairType().getID());
		else
			stmt.setNull(index++, Types.NUMERIC);
		// Prices, percentage, adjustment type and run type are primitives, so they are always
		// bound as numbers and never as NULL.
		stmt.setDouble(index++, po.getOldPrice());
		stmt.setDouble(index++, po.getNewPrice());
		stmt.setDouble(index++, po.getPercentage());
		stmt.setInt(index++, po.getAdjustmentType());
		stmt.setInt(index++, po.getRunType());
		stmt.setDate(index++, po.getStartDatePriceUpdate());
		stmt.setString(index++, po.getOldPriceIndexCode());
		stmt.setString(index++, po.getNewPriceIndexCode());
		stmt.setDate(index++, po.getOldLockDate());
		stmt.setDate(index++, po.getNewLockDate());
		stmt.setDate(index++, po.getUndoPriceUpdateForDate());
		stmt.setLong(index++, sysUserID);
		// The timestamp is the server clock at each create or store, not a value taken from the
		// object.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, PriceUpdateHistory po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			// An ID with no row gives the same NO_DATA_FOUND error as store.
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			// Starts at 1 because LOAD selects exactly COLUMNS.
			read(rs, po, 1);
		} finally {
			DbUtils.close(rs);
		}
	}

	/** Reads the columns of COLUMNS, from the index on, into the object. */
	static PriceUpdateHistory read(ResultSet rs, PriceUpdateHistory po, int index) throws SQLException {
		po.setID(rs.getLong(index++));
		// getLong returns 0 for a NULL column, so wasNull decides whether there is a reference.
		// For a NULL column the object's field is left as it was.
		long absLogProcessJobPartID = rs.getLong(index++);
		if (!rs.wasNull())
			po.setAbsLogProcessJobPart(new AbsLogProcessJobPart(absLogProcessJobPartID));
		long chainID = rs.getLong(index++);
		if (!rs.wasNull())
			po.setChain(new Chain(chainID));
		long customerID = rs.getLong(index++);
		if (!rs.wasNull())
			po.setCustomer(new Customer(customerID));
		long productID = rs.getLong(index++);
		if (!rs.wasNull())
			po.setProduct(new Product(productID));
		long sizeDefinitionID = rs.getLong(index++);
		if (!rs.wasNull())
			po.setSizeDefinition(new SizeDefinition(sizeDefinitionID));
		long finishingMethodID = rs.getLong(index++);
		if (!rs.wasNull())
			po.setFinishingMethod(new FinishingMethod(finishingMethodID));
		long specialChargeID = rs.getLong(index++);
		if (!rs.wasNull())
			po.setSpecialCharge(new SpecialCharge(specialChargeID));
		long weighingCategoryID = rs.getLong(index++);
		if (!rs.wasNull())
			po.setWeighingCategory(new WeighingCategory(weighingCategoryID));
		long repairTypeID = rs.getLong(index++);
		if (!rs.wasNull())
			po.setRepairType(new RepairType(repairTypeID));
		// These columns are read with no wasNull check, so a NULL price or type arrives as 0.
		po.setOldPrice(rs.getDouble(index++));
		po.setNewPrice(rs.getDouble(index++));
		po.setPercentage(rs.getDouble(index++));
		po.setAdjustmentType(rs.getInt(index++));
		po.setRunType(rs.getInt(index++));
		po.setStartDatePriceUpdate(rs.getDate(index++));
		po.setOldPriceIndexCode(rs.getString(index++));
		po.setNewPriceIndexCode(rs.getString(index++));
		po.setOldLockDate(rs.getDate(index++));
		po.setNewLockDate(rs.getDate(index++));
		po.setUndoPriceUpdateForDate(rs.getDate(index++));
		po.setSystemUserID(rs.getLong(index++));
		// After 22 increments the index is start plus 22, which is 23 when starting from 1: the
		// TIMESTAMP column.
		po.setTimestamp(rs.getTimestamp(index));
		return po;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<PriceUpdateHistory> al = new ArrayList<PriceUpdateHistory>();
		try {
			// A null where clause means the criteria carry no conditions. In that case the query
			// has no where and nothing is bound.
			String sqlWhere = getSQLWhere(sc);
			stmt = con.prepareStatement("select " + COLUMNS + " from PRICEUPDATEHISTORY P" + (sqlWhere != null ? " where " + sqlWhere : "")
					+ " order by P.PRICEUPDATEHISTORY_ID");
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next())
				al.add(read(rs, new PriceUpdateHistory(), 1));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}
}
