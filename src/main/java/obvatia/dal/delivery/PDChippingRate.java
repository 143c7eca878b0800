/*
 * Maps ChippingRate objects to CHIPPINGRATE rows and back. The constructor puts the insert,
 * update, load and delete SQL in the inherited fields, and create, store and loadInfo fill the
 * parameters of a prepared statement for them. bind writes the nine value columns in one order for
 * both insert and update, and read takes the ten columns of COLUMNS back by position, so the
 * column lists, bind and read must change together. getWeekAndYear and getChippingRate are
 * single-row lookups by business unit, week, year and product keys.
 */
package obvatia.dal.delivery;

import obvatia.bl.delivery.ChippingRate;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dto.DTONumber2;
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
 * Persistence delegate for CHIPPINGRATE rows: the percentage of a product (size, finishing method) that carries a chip, per
 * business unit and week of a year, with which the counts of an exchange cart are calculated.
 */
@Repository
public final class PDChippingRate extends PersistenceDelegate<ChippingRate> implements IPDChippingRate {

	/**
	 * read takes columns by position, so this order is its contract: ID, business unit, year,
	 * week, product, size, finishing method, rate, user and time stamp.
	 */
	private static final String COLUMNS = "CR.CHIPPINGRATE_ID, CR.BUSINESSUNIT_ID, CR.YEAR, CR.WEEK, CR.PRODUCT_ID, CR.SIZEDEFINITION_ID, CR.FINISHINGMETHOD_ID, CR.CHIPPINGRATE, CR.SYSTEMUSER_ID, CR.TIMESTAMP";
	private static final String FROM = " from CHIPPINGRATE CR";

	public PDChippingRate() {
		// The ID is the first of the ten parameters, so create binds it at 1 and the values from
		// 2.
		CREATE = "insert into CHIPPINGRATE (CHIPPINGRATE_ID, BUSINESSUNIT_ID, YEAR, WEEK, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, CHIPPINGRATE, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(10) + ")";
		// The ID is the last parameter (10), after the nine values that bind sets from 1.
		STORE = "update CHIPPINGRATE set BUSINESSUNIT_ID = ?, YEAR = ?, WEEK = ?, PRODUCT_ID = ?, SIZEDEFINITION_ID = ?, FINISHINGMETHOD_ID = ?, CHIPPINGRATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where CHIPPINGRATE_ID = ?";
		LOAD = "select " + COLUMNS + FROM + " where CR.CHIPPINGRATE_ID = ?";
		REMOVE = "delete from CHIPPINGRATE where CHIPPINGRATE_ID = ?";
	}

	/**
	 * Any name not listed, null included, throws instead of yielding a column.
	 */
	@Override
	public String getDBColumnByProperty(String property) {
		if ("id".equals(property))
			return "CR.CHIPPINGRATE_ID";
		if ("businessUnit".equals(property))
			return "CR.BUSINESSUNIT_ID";
		if ("year".equals(property))
			return "CR.YEAR";
		if ("week".equals(property))
			return "CR.WEEK";
		if ("product".equals(property))
			return "CR.PRODUCT_ID";
		if ("sizeDefinition".equals(property))
			return "CR.SIZEDEFINITION_ID";
		if ("finishingMethod".equals(property))
			return "CR.FINISHINGMETHOD_ID";
		if ("chippingRate".equals(property))
			return "CR.CHIPPINGRATE";
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	/**
	 * Sets the nine value columns from index onward and returns the next free index: from 1 it
	 * fills 1 to 9 and returns 10, the WHERE parameter of STORE. The user ID passed in and the
	 * current time are written, not the object's own.
	 */
	private static int bind(PreparedStatement stmt, int index, ChippingRate po, long sysUserID) throws SQLException {
		stmt.setObject(index++, nullableID(po.getBusinessUnit()));
		stmt.setInt(index++, po.getYear());
		stmt.setInt(index++, po.getWeek());
		stmt.setObject(index++, nullableID(po.getProduct()));
		stmt.setObject(index++, nullableID(po.getSizeDefinition()));
		stmt.setObject(index++, nullableID(po.getFinishingMethod()));
		stmt.setInt(index++, po.getChippingRate());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	/**
	 * A new ID is taken from the table before inserting; po gets it only after executeUpdate
	 * returns, so a failing insert leaves the object's ID as it was.
	 */
	@Override
	public long create(PreparedStatement stmt, ChippingRate po, long sysUserID) throws Exception {
		long id = getTableNextID(Transaction.getConnection(), "CHIPPINGRATE");
		stmt.setLong(1, id);
		bind(stmt, 2, po, sysUserID);
		stmt.executeUpdate();
		po.setID(id);
		return id;
	}

	/**
	 * An update that matches no row throws with NO_DATA_FOUND instead of passing silently.
	 */
	@Override
	public void store(PreparedStatement stmt, ChippingRate po, long sysUserID) throws Exception {
		stmt.setLong(bind(stmt, 1, po, sysUserID), po.getID());
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	private static ChippingRate read(ResultSet rs, ChippingRate po) throws SQLException {
		int index = 1;
		po.setID(rs.getLong(index++));
		po.setBusinessUnit(ref(rs.getLong(index++), BusinessUnit::new));
		po.setYear(rs.getInt(index++));
		po.setWeek(rs.getInt(index++));
		po.setProduct(ref(rs.getLong(index++), Product::new));
		po.setSizeDefinition(ref(rs.getLong(index++), SizeDefinition::new));
		po.setFinishingMethod(ref(rs.getLong(index++), FinishingMethod::new));
		po.setChippingRate(rs.getInt(index++));
		po.setSystemUserID(rs.getLong(index++));
		po.setTimestamp(rs.getTimestamp(index));
		return po;
	}

	private static ChippingRate read(ResultSet rs) throws SQLException {
		return read(rs, new ChippingRate());
	}

	@Override
	public void loadInfo(PreparedStatement stmt, ChippingRate po) throws Exception {
		loadRow(stmt, po, PDChippingRate::read);
	}

	/**
	 * Rows always come ordered by business unit, year and week, whatever the criteria.
	 */
	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		return queryCriteria("select " + COLUMNS + FROM, sc, "CR.BUSINESSUNIT_ID, CR.YEAR, CR.WEEK", PDChippingRate::read);
	}

	/** The latest week (number) and year (number2) that the business unit has chipping rates of; null when it has none. */
	@Override
	public DTONumber2 getWeekAndYear(long businessUnitID) throws ServerArchipelException {
		// Year then week, both descending, puts the latest week first: week 2 of a later year
		// ranks above week 52 of the year before, which ordering by week alone would not do.
		return queryOne("select CR.WEEK, CR.YEAR from CHIPPINGRATE CR where CR.BUSINESSUNIT_ID = ? order by CR.YEAR desc, CR.WEEK desc",
				rs -> new DTONumber2(businessUnitID, rs.getLong(1), rs.getLong(2), null), businessUnitID);
	}

	/** The chipping rate of the product, size and finishing method in the business unit's week; -1 when it has none. */
	@Override
	public int getChippingRate(long businessUnitID, int week, int year, long productID, long sizeDefinitionID, long finishingMethodID) throws ServerArchipelException {
		Integer rate = queryOne("select CR.CHIPPINGRATE from CHIPPINGRATE CR where CR.BUSINESSUNIT_ID = ? and CR.WEEK = ? and CR.YEAR = ? and CR.PRODUCT_ID = ? "
				+ "and CR.SIZEDEFINITION_ID = ? and CR.FINISHINGMETHOD_ID = ?", rs -> rs.getInt(1), businessUnitID, week, year, productID, sizeDefinitionID,
				finishingMethodID);
		// -1 keeps a missing row apart from a stored rate of 0.
		return rate == null ? -1 : rate;
	}

}
