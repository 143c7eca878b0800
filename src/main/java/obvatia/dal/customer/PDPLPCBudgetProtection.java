/*
 * Maps the budget protection of a product list line between PLPCBudgetProtection objects and
 * PLPCBUDGETPROTECTION rows. The constructor fills the inherited CREATE, STORE, LOAD and REMOVE
 * statements. create and store bind their values through bind, which writes the six flags and four
 * percentages, then the acting user and the current time. read goes the other way, and its column
 * order must follow COLUMNS. The row's key is the line's ID that the caller supplies; create
 * generates none.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.PLPCBudgetProtection;
import obvatia.dal.PersistenceDelegate;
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
 * Persistence delegate for PLPCBUDGETPROTECTION rows: the budget protection of a customer's product list line (which garment
 * costs it covers, and its merchandise buyout, material loss and material maintenance percentages), one row per line
 * under the line's ID.
 */
@Repository
public final class PDPLPCBudgetProtection extends PersistenceDelegate<PLPCBudgetProtection> implements IPDPLPCBudgetProtection {

	/**
	 * Column order here is the order read consumes them, 1 to 13, so adding a column means
	 * changing COLUMNS, read and both write statements together.
	 */
	private static final String COLUMNS = "PRODUCTLISTPERCUSTOMER_ID, GARMENTEMBLEM, GARMENTLOSS, GARMENTMAINTENANCE, GARMENTREPAIR, GARMENTSETUP, MERCHANDISEBUYOUT, GARMENTLOSSPERCENTAGE, MBYOPPERCENTAGE, MLPSPECIFICPERCENTAGE, MMPSPECIFICPERCENTAGE, SYSTEMUSER_ID, TIMESTAMP";
	private static final String FROM = " from PLPCBUDGETPROTECTION";

	public PDPLPCBudgetProtection() {
		// Thirteen placeholders: the ID at 1, then the twelve values bind writes from 2 to 13.
		CREATE = "insert into PLPCBUDGETPROTECTION (PRODUCTLISTPERCUSTOMER_ID, GARMENTEMBLEM, GARMENTLOSS, GARMENTMAINTENANCE, GARMENTREPAIR, GARMENTSETUP, MERCHANDISEBUYOUT, GARMENTLOSSPERCENTAGE, MBYOPPERCENTAGE, MLPSPECIFICPERCENTAGE, MMPSPECIFICPERCENTAGE, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(13) + ")";
		// Twelve SET placeholders are followed by the key, so store binds the ID at position 13,
		// the index bind returns when started at 1.
		STORE = "update PLPCBUDGETPROTECTION set GARMENTEMBLEM = ?, GARMENTLOSS = ?, GARMENTMAINTENANCE = ?, GARMENTREPAIR = ?, GARMENTSETUP = ?, MERCHANDISEBUYOUT = ?, GARMENTLOSSPERCENTAGE = ?, MBYOPPERCENTAGE = ?, MLPSPECIFICPERCENTAGE = ?, MMPSPECIFICPERCENTAGE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where PRODUCTLISTPERCUSTOMER_ID = ?";
		LOAD = "select " + COLUMNS + FROM + " where PRODUCTLISTPERCUSTOMER_ID = ?";
		REMOVE = "delete from PLPCBUDGETPROTECTION where PRODUCTLISTPERCUSTOMER_ID = ?";
	}

	@Override
	public String getDBColumnByProperty(String property) {
		// Matching is exact and case-sensitive. SYSTEMUSER_ID and TIMESTAMP have no property here,
		// so asking for them, or for any unknown name, ends in the IllegalArgumentException.
		if ("id".equals(property))
			return "PRODUCTLISTPERCUSTOMER_ID";
		if ("garmentEmblem".equals(property))
			return "GARMENTEMBLEM";
		if ("garmentLoss".equals(property))
			return "GARMENTLOSS";
		if ("garmentMaintenance".equals(property))
			return "GARMENTMAINTENANCE";
		if ("garmentRepair".equals(property))
			return "GARMENTREPAIR";
		if ("garmentSetup".equals(property))
			return "GARMENTSETUP";
		if ("merchandiseBuyout".equals(property))
			return "MERCHANDISEBUYOUT";
		if ("garmentLossPercentage".equals(property))
			return "GARMENTLOSSPERCENTAGE";
		if ("mBYOPercentage".equals(property))
			return "MBYOPPERCENTAGE";
		if ("materialLossPercentage".equals(property))
			return "MLPSPECIFICPERCENTAGE";
		if ("mmpSpecificPercentage".equals(property))
			return "MMPSPECIFICPERCENTAGE";
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	/**
	 * Binds twelve consecutive parameters from index and returns the next free one: started at 2
	 * by create it returns 14, and started at 1 by store it returns 13.
	 */
	private static int bind(PreparedStatement stmt, int index, PLPCBudgetProtection po, long sysUserID) throws SQLException {
		stmt.setString(index++, flagYN(po.isGarmentEmblem()));
		stmt.setString(index++, flagYN(po.isGarmentLoss()));
		stmt.setString(index++, flagYN(po.isGarmentMaintenance()));
		stmt.setString(index++, flagYN(po.isGarmentRepair()));
		stmt.setString(index++, flagYN(po.isGarmentSetup()));
		stmt.setString(index++, flagYN(po.isMerchandiseBuyout()));
		stmt.setInt(index++, po.getGarmentLossPercentage());
		stmt.setInt(index++, po.getMBYOPercentage());
		stmt.setInt(index++, po.getMaterialLossPercentage());
		stmt.setInt(index++, po.getMmpSpecificPercentage());
		// The acting user comes from the argument and the time from the clock, so whatever user
		// and timestamp the object holds are not written.
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	/** The budget protection of the product list line whose ID the object has (its ID is the line's). */
	@Override
	public long create(PreparedStatement stmt, PLPCBudgetProtection po, long sysUserID) throws Exception {
		// The key is the line's ID already on the object, so the caller must set it before
		// calling; nothing is generated.
		stmt.setLong(1, po.getID());
		bind(stmt, 2, po, sysUserID);
		// The update count is not checked here, unlike in store.
		stmt.executeUpdate();
		return po.getID();
	}

	@Override
	public void store(PreparedStatement stmt, PLPCBudgetProtection po, long sysUserID) throws Exception {
		// bind's return value, 13, is exactly the WHERE position in STORE, so the key is bound
		// last.
		stmt.setLong(bind(stmt, 1, po, sysUserID), po.getID());
		// When no row is updated, no budget protection exists for that line, and this is reported
		// as an SQLException carrying the NO_DATA_FOUND code.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	/**
	 * Fills the given object from the current row in COLUMNS order, and it also overwrites the
	 * object's ID with the row's.
	 */
	private static PLPCBudgetProtection read(ResultSet rs, PLPCBudgetProtection po) throws SQLException {
		int index = 1;
		po.setID(rs.getLong(index++));
		po.setGarmentEmblem(isFlagY(rs.getString(index++)));
		po.setGarmentLoss(isFlagY(rs.getString(index++)));
		po.setGarmentMaintenance(isFlagY(rs.getString(index++)));
		po.setGarmentRepair(isFlagY(rs.getString(index++)));
		po.setGarmentSetup(isFlagY(rs.getString(index++)));
		po.setMerchandiseBuyout(isFlagY(rs.getString(index++)));
		po.setGarmentLossPercentage(rs.getInt(index++));
		po.setMBYOPercentage(rs.getInt(index++));
		po.setMaterialLossPercentage(rs.getInt(index++));
		po.setMmpSpecificPercentage(rs.getInt(index++));
		// Unlike bind, reading restores the user and timestamp the row was last written with.
		po.setSystemUserID(rs.getLong(index++));
		po.setTimestamp(rs.getTimestamp(index));
		return po;
	}

	/**
	 * The single-argument form builds a fresh object, for lookups that return new instances
	 * instead of filling one.
	 */
	private static PLPCBudgetProtection read(ResultSet rs) throws SQLException {
		return read(rs, new PLPCBudgetProtection());
	}

	@Override
	public void loadInfo(PreparedStatement stmt, PLPCBudgetProtection po) throws Exception {
		loadRow(stmt, po, PDPLPCBudgetProtection::read);
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		return queryCriteria("select " + COLUMNS + FROM, sc, "PRODUCTLISTPERCUSTOMER_ID", PDPLPCBudgetProtection::read);
	}

	/** The budget protection of the product list line; null when the line has none. */
	@Override
	public PLPCBudgetProtection getPLPCBudgetProtection(long plpcID) throws ServerArchipelException {
		// Same select as LOAD, but it yields a new object instead of filling one passed in.
		return queryOne("select " + COLUMNS + FROM + " where PRODUCTLISTPERCUSTOMER_ID = ?", PDPLPCBudgetProtection::read, plpcID);
	}

}
