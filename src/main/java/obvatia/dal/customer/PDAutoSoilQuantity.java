package obvatia.dal.customer;

import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.customer.AutoSoilQuantity;
import obvatia.bl.customer.Day;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.product.DTOAutosoilPercentagePplc;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for AUTOSOILQUANTITY rows: the quantity of a customer's product list line that counts as soiled on a
 * day of the week without being counted (auto soil): the line's auto soil percentage (PRODUCTLISTPERCUSTOMER.AUTOSOIL) of
 * the amount that its standard deliveries bring on that day.
 */
@Repository
public final class PDAutoSoilQuantity extends PersistenceDelegate<AutoSoilQuantity> implements IPDAutoSoilQuantity {

	/**
	 * The column order must match read, which reads by index.
	 */
	private static final String COLUMNS = "ASQ.AUTOSOILQUANTITY_ID, ASQ.PRODUCTLISTPERCUSTOMER_ID, ASQ.DAY_ID, ASQ.QUANTITY, ASQ.SYSTEMUSER_ID, ASQ.TIMESTAMP";
	private static final String FROM = " from AUTOSOILQUANTITY ASQ";

	public PDAutoSoilQuantity() {
		// Parameter 1 is the new ID; bind fills parameters 2 to 6.
		CREATE = "insert into AUTOSOILQUANTITY (AUTOSOILQUANTITY_ID, PRODUCTLISTPERCUSTOMER_ID, DAY_ID, QUANTITY, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(6) + ")";
		// bind fills parameters 1 to 5, and the index it returns (6) takes the key.
		STORE = "update AUTOSOILQUANTITY set PRODUCTLISTPERCUSTOMER_ID = ?, DAY_ID = ?, QUANTITY = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where AUTOSOILQUANTITY_ID = ?";
		LOAD = "select " + COLUMNS + FROM + " where ASQ.AUTOSOILQUANTITY_ID = ?";
		REMOVE = "delete from AUTOSOILQUANTITY where AUTOSOILQUANTITY_ID = ?";
	}

	@Override
	public String getDBColumnByProperty(String property) {
		if ("id".equals(property))
			return "ASQ.AUTOSOILQUANTITY_ID";
		if ("productListPerCustomer".equals(property))
			return "ASQ.PRODUCTLISTPERCUSTOMER_ID";
		if ("day".equals(property))
			return "ASQ.DAY_ID";
		if ("quantity".equals(property))
			return "ASQ.QUANTITY";
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	private static int bind(PreparedStatement stmt, int index, AutoSoilQuantity po, long sysUserID) throws SQLException {
		stmt.setObject(index++, nullableID(po.getProductListPerCustomer()));
		stmt.setObject(index++, nullableID(po.getDay()));
		stmt.setInt(index++, po.getQuantity());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public long create(PreparedStatement stmt, AutoSoilQuantity po, long sysUserID) throws Exception {
		long id = getTableNextID(Transaction.getConnection(), "AUTOSOILQUANTITY");
		stmt.setLong(1, id);
		bind(stmt, 2, po, sysUserID);
		// The ID is set on the object only after the insert succeeds, so a failed insert leaves
		// the object's ID unchanged.
		stmt.executeUpdate();
		po.setID(id);
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, AutoSoilQuantity po, long sysUserID) throws Exception {
		stmt.setLong(bind(stmt, 1, po, sysUserID), po.getID());
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	private static AutoSoilQuantity read(ResultSet rs, AutoSoilQuantity po) throws SQLException {
		int index = 1;
		po.setID(rs.getLong(index++));
		po.setProductListPerCustomer(ref(rs.getLong(index++), ProductListPerCustomer::new));
		po.setDay(ref(rs.getLong(index++), Day::new));
		po.setQuantity(rs.getInt(index++));
		po.setSystemUserID(rs.getLong(index++));
		// TIMESTAMP is the last column, so the index is not advanced.
		po.setTimestamp(rs.getTimestamp(index));
		return po;
	}

	private static AutoSoilQuantity read(ResultSet rs) throws SQLException {
		return read(rs, new AutoSoilQuantity());
	}

	@Override
	public void loadInfo(PreparedStatement stmt, AutoSoilQuantity po) throws Exception {
		loadRow(stmt, po, PDAutoSoilQuantity::read);
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		return queryCriteria("select " + COLUMNS + FROM, sc, "ASQ.PRODUCTLISTPERCUSTOMER_ID, ASQ.DAY_ID", PDAutoSoilQuantity::read);
	}

	/** The line's quantities by day of the week. */
	@Override
	public ArrayList loadAutoSoilQuantities(long prodListPerCustId) throws ServerArchipelException {
		return queryList("select " + COLUMNS + FROM + " where ASQ.PRODUCTLISTPERCUSTOMER_ID = ? order by ASQ.DAY_ID", PDAutoSoilQuantity::read, prodListPerCustId);
	}

	/** The quantities (AutoSoilQuantity) become the line's: its former quantities are removed. */
	@Override
	public void storeAutoSoilQuantities(long prodListPerCustId, ArrayList autoSoilQLines) throws ServerArchipelException {
		// The old quantities are removed first. A null or empty list therefore leaves the line
		// with no quantities at all.
		removeAutoSoilQuantities(prodListPerCustId);
		if (autoSoilQLines == null)
			return;
		for (Object line : autoSoilQLines) {
			AutoSoilQuantity asq = (AutoSoilQuantity) line;
			// Each object is moved to this line whatever line it carried before, so the caller's
			// objects are changed.
			asq.setProductListPerCustomer(new ProductListPerCustomer(prodListPerCustId));
			create(asq);
		}
	}

	@Override
	public void removeAutoSoilQuantities(long prodListPerCustId) throws ServerArchipelException {
		executeSql("delete from AUTOSOILQUANTITY where PRODUCTLISTPERCUSTOMER_ID = ?", prodListPerCustId);
	}

	/** The line's quantity on the day of the week; 0 when it has none. */
	@Override
	public int getQtyForPlpcAndDay(long prodListPerCustId, long deliveryDayId) throws ServerArchipelException {
		Integer qty = queryOne("select QUANTITY from AUTOSOILQUANTITY where PRODUCTLISTPERCUSTOMER_ID = ? and DAY_ID = ?", rs -> rs.getInt(1), prodListPerCustId,
				deliveryDayId);
		// No row for the line and day gives 0, not null.
		return qty == null ? 0 : qty;
	}

	/** The line's quantity of a day on which the customer is no longer delivered is removed. */
	@Override
	public void removeASQOnDeleteCustomerDeliveryDay(long prodListPerCustId, long deliveryDayId) throws ServerArchipelException {
		executeSql("delete from AUTOSOILQUANTITY where PRODUCTLISTPERCUSTOMER_ID = ? and DAY_ID = ?", prodListPerCustId, deliveryDayId);
	}

	/** The line's quantities recalculated from its standard deliveries valid today. */
	@Override
	public DTOAutosoilPercentagePplc updateAutosoil(long plpcID) throws ServerArchipelException {
		return recalculate(plpcID, new Date(System.currentTimeMillis()));
	}

	@Override
	public void updateAutosoil(ProductListPerCustomer productListPerCustomer) throws ServerArchipelException {
		updateAutosoil(productListPerCustomer.getID());
	}

	/**
	 * The quantities of the customer's lines delivered to the distribution point recalculated from the standard deliveries valid
	 * on the cut-off date: of the lines that soil automatically, or with calculateAll of every line (a line without auto soil
	 * then has no quantities). The result of the last line; null when the point has no line.
	 */
	@Override
	public DTOAutosoilPercentagePplc updateAutosoilByProductListPerDistributionPointID(long distributionPointID, Date cutOffDate, boolean calculateAll)
			throws ServerArchipelException {
		DTOAutosoilPercentagePplc last = null;
		// Only lines with a standard delivery line at the point that is valid on the cut-off date
		// count: DATEACTIVE is inclusive and DATEINACTIVE exclusive. Lines come in ascending ID
		// order, so the result is that of the highest line ID.
		for (Long plpcID : queryList("select distinct SDL.PRODUCTLISTPERCUSTOMER_ID from STANDARDDELIVERYLINE SDL join PRODUCTLISTPERCUSTOMER PLPC "
				+ "on PLPC.PRODUCTLISTPERCUSTOMER_ID = SDL.PRODUCTLISTPERCUSTOMER_ID where SDL.DISTRIBUTIONPOINT_ID = ? and SDL.DATEACTIVE <= ? "
				+ "and (SDL.DATEINACTIVE is null or SDL.DATEINACTIVE > ?)" + (calculateAll ? "" : " and PLPC.AUTOSOIL > 0") + " order by 1",
				rs -> rs.getLong(1), distributionPointID, cutOffDate, cutOffDate))
			last = recalculate(plpcID, cutOffDate);
		return last;
	}

	/**
	 * The lines of the plant's customers (by their default business unit) that soil automatically, each with the date a week
	 * before today (the start of the last week that the recalculation looks at).
	 */
	@Override
	public Map<Long, Date> getAutoSoilRecalculationProcessIterator(PlantProcess plantProcess) throws ServerArchipelException {
		Map<Long, Date> lines = new LinkedHashMap<Long, Date>();
		// The date is the same weekday one week before today, by the server clock.
		Date lastWeek = Date.valueOf(new Date(System.currentTimeMillis()).toLocalDate().minusWeeks(1));
		for (Long id : queryList("select PLPC.PRODUCTLISTPERCUSTOMER_ID from PRODUCTLISTPERCUSTOMER PLPC join CUSTOMER C on C.CUSTOMER_ID = PLPC.CUSTOMER_ID "
				+ "join BUSINESSUNIT BU on BU.BUSINESSUNIT_ID = C.DEFAULTBUSINESSUNIT_ID where BU.PLANT_ID = ? and PLPC.AUTOSOIL > 0 order by 1",
				rs -> rs.getLong(1), plantProcess.getPlant() == null ? 0 : plantProcess.getPlant().getID()))
			lines.put(id, lastWeek);
		return lines;
	}

	/** Whether the line has quantities. */
	@Override
	public boolean hasRecords(long plpcID) throws ServerArchipelException {
		return queryExists("select 1 from AUTOSOILQUANTITY where PRODUCTLISTPERCUSTOMER_ID = ?", plpcID);
	}

	/** The percentage of the line's average standard amount per delivery day (valid today), rounded. */
	@Override
	public int getAutoSoilQuantity(long plpcID, double percentage) throws ServerArchipelException {
		Date today = new Date(System.currentTimeMillis());
		// The inner query sums the positive amounts per day and the outer query averages over
		// those days. For example, days of 40 and 60 give 50. With no such days, avg is SQL NULL,
		// which getDouble reads as 0.
		Double average = queryOne("select avg(AMOUNT) from (select SDA.DAY_ID, sum(SDA.AMOUNT) AMOUNT from STANDARDDELIVERYAMOUNT SDA join STANDARDDELIVERYLINE SDL "
				+ "on SDL.STANDARDDELIVERYLINE_ID = SDA.STANDARDDELIVERYLINE_ID where SDL.PRODUCTLISTPERCUSTOMER_ID = ? and SDL.DATEACTIVE <= ? "
				+ "and (SDL.DATEINACTIVE is null or SDL.DATEINACTIVE > ?) and SDA.AMOUNT > 0 group by SDA.DAY_ID) D", rs -> rs.getDouble(1), plpcID, today, today);
		// Math.round rounds half up. For example, 50 at 15% is 7.5, which gives 8.
		return average == null ? 0 : (int) Math.round(average * percentage / 100.0);
	}

	/** Whether the line has more than one quantity and all are 0. */
	@Override
	public boolean hasMultipleRecordsInAutoSoilQuantityAndAllValuesAreZero(long plpcID) throws ServerArchipelException {
		// HAVING without GROUP BY treats all of the line's rows as one group. A line without rows
		// gives no group, so false. max 0 means no quantity is above 0.
		return queryExists("select 1 from AUTOSOILQUANTITY where PRODUCTLISTPERCUSTOMER_ID = ? having count(*) > 1 and max(QUANTITY) = 0", plpcID);
	}

	// the line's quantity per day: its auto soil percentage of the amounts that its standard delivery lines valid on the date bring
	private DTOAutosoilPercentagePplc recalculate(long plpcID, Date date) throws ServerArchipelException {
		// The percentage is null only when the line does not exist; a NULL AUTOSOIL reads as 0.
		Integer percentage = queryOne("select AUTOSOIL from PRODUCTLISTPERCUSTOMER where PRODUCTLISTPERCUSTOMER_ID = ?", rs -> rs.getInt(1), plpcID);
		DTOAutosoilPercentagePplc result = new DTOAutosoilPercentagePplc();
		result.setProductListPerCustomerID(plpcID);
		result.setAutoSoilPercentage(percentage == null ? 0 : percentage);
		ArrayList<AutoSoilQuantity> lines = new ArrayList<AutoSoilQuantity>();
		// A percentage of 0 or less gives no days, so the store below removes the line's
		// quantities.
		if (result.getAutoSoilPercentage() > 0) {
			for (long[] row : queryList("select SDA.DAY_ID, sum(SDA.AMOUNT) from STANDARDDELIVERYAMOUNT SDA join STANDARDDELIVERYLINE SDL "
					+ "on SDL.STANDARDDELIVERYLINE_ID = SDA.STANDARDDELIVERYLINE_ID where SDL.PRODUCTLISTPERCUSTOMER_ID = ? and SDL.DATEACTIVE <= ? "
					+ "and (SDL.DATEINACTIVE is null or SDL.DATEINACTIVE > ?) and SDA.AMOUNT > 0 group by SDA.DAY_ID order by SDA.DAY_ID",
					rs -> new long[] { rs.getLong(1), rs.getLong(2) }, plpcID, date, date)) {
				AutoSoilQuantity asq = new AutoSoilQuantity();
				asq.setDay(new Day(row[0]));
				// For example, a day sum of 37 at 20% is 7.4, which gives 7. Dividing by 100.0
				// keeps the fraction until the rounding.
				asq.setQuantity((int) Math.round(row[1] * result.getAutoSoilPercentage() / 100.0));
				lines.add(asq);
			}
		}
		// The store runs even when the list is empty.
		storeAutoSoilQuantities(plpcID, lines);
		double total = 0;
		for (AutoSoilQuantity asq : lines)
			total += asq.getQuantity();
		// The average is taken over the stored, already rounded, quantities. An empty list gives 0
		// instead of dividing by zero.
		result.setAverageQuantity(lines.isEmpty() ? 0 : total / lines.size());
		return result;
	}

}
