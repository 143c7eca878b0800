/*
 * Maps COSTPRICELISTPERPLANT rows to CostPriceListPerPlant objects and answers the cost price
 * queries of a plant. The constructor sets the insert, load, update and delete SQL, whose
 * parameters create, store and loadInfo fill, and every row is turned into an object by read in
 * COLUMNS order. getActiveCostPriceLists finds the links of a plant that are valid on a date.
 * getCostPriceListDetail walks such a list in order and returns the first matching detail line.
 * All statements run on the connection of the current Transaction.
 */
package obvatia.dal.plant;

import obvatia.bl.plant.CostPriceList;
import obvatia.bl.plant.CostPriceListDetail;
import obvatia.bl.plant.CostPriceListPerPlant;
import obvatia.bl.plant.Plant;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for COSTPRICELISTPERPLANT rows: the cost price list (COSTPRICELIST) that a
 * plant uses from STARTDATE up to, not including, ENDDATE.
 */
@Repository
public final class PDCostPriceListPerPlant extends PersistenceDelegate<CostPriceListPerPlant> implements IPDCostPriceListPerPlant {

	/**
	 * read depends on this order: positions 1 to 7 are ID, plant, price list, start, end, user and
	 * timestamp.
	 */
	private static final String COLUMNS = "CPLP.COSTPRICELISTPERPLANT_ID, CPLP.PLANT_ID, CPLP.COSTPRICELIST_ID, CPLP.STARTDATE, CPLP.ENDDATE, "
			+ "CPLP.SYSTEMUSER_ID, CPLP.TIMESTAMP";

	/**
	 * The placeholders of CREATE and STORE follow the order of bindValues, and STORE takes the row
	 * ID last.
	 */
	public PDCostPriceListPerPlant() {
		CREATE = "insert into COSTPRICELISTPERPLANT (COSTPRICELISTPERPLANT_ID, PLANT_ID, COSTPRICELIST_ID, STARTDATE, ENDDATE, SYSTEMUSER_ID, TIMESTAMP) "
				+ "values (" + getParams(7) + ")";
		LOAD = "select " + COLUMNS + " from COSTPRICELISTPERPLANT CPLP where CPLP.COSTPRICELISTPERPLANT_ID = ?";
		STORE = "update COSTPRICELISTPERPLANT set PLANT_ID = ?, COSTPRICELIST_ID = ?, STARTDATE = ?, ENDDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? "
				+ "where COSTPRICELISTPERPLANT_ID = ?";
		REMOVE = "delete from COSTPRICELISTPERPLANT where COSTPRICELISTPERPLANT_ID = ?";
	}

	/**
	 * Any other name, null included, throws IllegalArgumentException instead of giving a
	 * condition.
	 */
	@Override
	public String getDBColumnByProperty(String property) {
		if ("plant".equals(property))
			return "CPLP.PLANT_ID";
		if ("costPriceList".equals(property))
			return "CPLP.COSTPRICELIST_ID";
		if ("startDate".equals(property))
			return "CPLP.STARTDATE";
		if ("endDate".equals(property))
			return "CPLP.ENDDATE";
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	/**
	 * The ID from getTableNextID is set on the object before the insert; bindValues then fills
	 * parameters 2 to 7.
	 */
	@Override
	public long create(PreparedStatement stmt, CostPriceListPerPlant po, long sysUserID) throws Exception {
		long id = getTableNextID(Transaction.getConnection(), "COSTPRICELISTPERPLANT");
		po.setID(id);
		stmt.setLong(1, id);
		bindValues(stmt, 2, po, sysUserID);
		stmt.executeUpdate();
		return id;
	}

	/**
	 * Parameters 1 to 6 are the values and 7 is the row ID. An update that touches no row is
	 * reported as an SQLException carrying NO_DATA_FOUND.
	 */
	@Override
	public void store(PreparedStatement stmt, CostPriceListPerPlant po, long sysUserID) throws Exception {
		int index = bindValues(stmt, 1, po, sysUserID);
		stmt.setLong(index, po.getID());
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	/**
	 * Returns the next free index: starting from 2 it returns 8, and starting from 1 it returns 7.
	 * Plant and price list must be set, because their IDs are read without a null check.
	 */
	private int bindValues(PreparedStatement stmt, int index, CostPriceListPerPlant po, long sysUserID) throws SQLException {
		stmt.setLong(index++, po.getPlant().getID());
		stmt.setLong(index++, po.getCostPriceList().getID());
		stmt.setDate(index++, po.getStartDate());
		stmt.setDate(index++, po.getEndDate());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	/**
	 * A missing row throws NO_DATA_FOUND; only the result set is closed here, and the statement is
	 * left to the caller.
	 */
	@Override
	public void loadInfo(PreparedStatement stmt, CostPriceListPerPlant po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			read(rs, po);
		} finally {
			DbUtils.close(rs);
		}
	}

	// reads the columns of COLUMNS, in their order, into the object
	private static CostPriceListPerPlant read(ResultSet rs, CostPriceListPerPlant po) throws SQLException {
		po.setID(rs.getLong(1));
		// Plant and price list come back holding only their IDs.
		po.setPlant(new Plant(rs.getLong(2)));
		po.setCostPriceList(new CostPriceList(rs.getLong(3)));
		po.setStartDate(rs.getDate(4));
		po.setEndDate(rs.getDate(5));
		po.setSystemUserID(rs.getLong(6));
		po.setTimestamp(rs.getTimestamp(7));
		return po;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<CostPriceListPerPlant> al = new ArrayList<CostPriceListPerPlant>();
		try {
			String sqlWhere = getSQLWhere(sc);
			stmt = con.prepareStatement("select " + COLUMNS + " from COSTPRICELISTPERPLANT CPLP" + (sqlWhere != null ? " where " + sqlWhere : "")
					+ " order by CPLP.PLANT_ID, CPLP.STARTDATE");
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next())
				al.add(read(rs, new CostPriceListPerPlant()));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * The links of the plant whose period holds the reference date (STARTDATE <= date < ENDDATE) to an active cost price list
	 * of the price list type, the latest start first.
	 */
	@Override
	public ArrayList<CostPriceListPerPlant> getActiveCostPriceLists(long plantID, Date referenceDate, int priceListType) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<CostPriceListPerPlant> al = new ArrayList<CostPriceListPerPlant>();
		try {
			// The join to COSTPRICELIST only filters and selects CPLP columns, so read works
			// unchanged. Links with equal start dates are ordered by link ID.
			stmt = con.prepareStatement("select " + COLUMNS + " from COSTPRICELISTPERPLANT CPLP, COSTPRICELIST CPL "
					+ "where CPLP.PLANT_ID = ? and CPLP.STARTDATE <= ? and CPLP.ENDDATE > ? and CPL.COSTPRICELIST_ID = CPLP.COSTPRICELIST_ID "
					+ "and CPL.ACTIVE = 'Y' and CPL.PRICETYPE = ? order by CPLP.STARTDATE desc, CPLP.COSTPRICELISTPERPLANT_ID");
			stmt.setLong(1, plantID);
			// The date is bound twice to make the period half open: a link from day D to day E
			// holds D but not E.
			stmt.setDate(2, referenceDate);
			stmt.setDate(3, referenceDate);
			stmt.setInt(4, priceListType);
			rs = stmt.executeQuery();
			while (rs.next())
				al.add(read(rs, new CostPriceListPerPlant()));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * The detail line of the product, size and (when given, above 0) finishing method that started last on or before the
	 * reference date, taken from the first of the price lists, in their order, that holds one; null when none does.
	 */
	@Override
	public CostPriceListDetail getCostPriceListDetail(ArrayList<CostPriceListPerPlant> priceLists, long productID, long sizeDefinitionID,
			long finishingMethodID, Date referenceDate) throws ServerArchipelException {
		if (priceLists == null || priceLists.isEmpty())
			return null;
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// A single prepared statement serves every price list. It has 4 parameters, or 5 when
			// the finishing method is above 0; a value of 0 or below matches any finishing method.
			stmt = con.prepareStatement("select CPLD.COSTPRICELISTDETAIL_ID, CPLD.DEPRECIATIONPERCENTAGEPOOL, CPLD.DEPRECIATIONPERCENTAGESTOCK, "
					+ "CPLD.DEPRECIATIONSTARTWEEK from COSTPRICELISTDETAIL CPLD where CPLD.COSTPRICELIST_ID = ? and CPLD.PRODUCT_ID = ? "
					+ "and CPLD.SIZEDEFINITION_ID = ? " + (finishingMethodID > 0 ? "and CPLD.FINISHINGMETHOD_ID = ? " : "")
					+ "and CPLD.STARTDATE <= ? order by CPLD.STARTDATE desc");
			// The first list that matches wins, so with the order of getActiveCostPriceLists the
			// most recently started link is tried first.
			for (CostPriceListPerPlant priceList : priceLists) {
				int index = 1;
				stmt.setLong(index++, priceList.getCostPriceList().getID());
				stmt.setLong(index++, productID);
				stmt.setLong(index++, sizeDefinitionID);
				if (finishingMethodID > 0)
					stmt.setLong(index++, finishingMethodID);
				// index is 4 without a finishing method and 5 with one, so the date always goes to
				// the last placeholder.
				stmt.setDate(index, referenceDate);
				rs = stmt.executeQuery();
				// Only the first row counts, which is the latest STARTDATE not after the date.
				// Returning here leaves rs for the finally block to close.
				if (rs.next()) {
					CostPriceListDetail detail = new CostPriceListDetail();
					detail.setID(rs.getLong(1));
					detail.setDepreciationPercentagePool(rs.getDouble(2));
					detail.setDepreciationPercentageStock(rs.getDouble(3));
					detail.setDepreciationStartWeek(rs.getInt(4));
					return detail;
				}
				// Clearing rs keeps one result set open at a time and stops the finally block from
				// closing it twice.
				DbUtils.close(rs);
				rs = null;
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return null;
	}
}
