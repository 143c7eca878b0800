package obvatia.dal.garment;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.garment.GarmentDispenser;
import obvatia.bl.garment.dispenser.GarmentDispenserForMessageBroker;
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
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for the garment dispensers of customers (GARMENTDISPENSER): code, interface type
 * (INTERFACE: 1 LCT, 2 Kannegiesser, 3/4 Unimat, 5 ABS standard, 6 Walk'n Closet) and sequence number of the
 * customer's dispenser set-up, dispenser number, delivery point, whether secondary IDs are used
 * (USESECONDARYID 'Y'/'N') and the communication type (COMMUNICATIONTYPE: 0 file exchange, 1 message broker).
 * Dispensers are read with their customer's number.
 */
@Repository
public final class PDGarmentDispenser extends PersistenceDelegate<GarmentDispenser> implements IPDGarmentDispenser {

	/**
	 * The outer join keeps dispensers without a customer, whose CUSTOMERNUMBER is then null.
	 * SELECT ends in a space so that "where" can follow it directly.
	 */
	private static final String SELECT = "select GD.GARMENTDISPENSER_ID, GD.CUSTOMER_ID, GD.CODE, GD.INTERFACE, GD.SEQUENCENUMBER, "
			+ "GD.DISPENSERNUMBER, GD.DELIVERYPOINT_ID, GD.USESECONDARYID, GD.COMMUNICATIONTYPE, GD.SYSTEMUSER_ID, GD.TIMESTAMP, "
			+ "C.CUSTOMERNUMBER from GARMENTDISPENSER GD left outer join CUSTOMER C on C.CUSTOMER_ID = GD.CUSTOMER_ID ";

	/** Interface type of the Walk'n Closet dispensers. */
	private static final int INTERFACE_WNC = 6;

	/** Communication type of the dispensers reached through the message broker. */
	private static final int COMMUNICATION_MESSAGE_BROKER = 1;

	public PDGarmentDispenser() {
		// The ID is last in both CREATE and STORE, so both bind the same values from 1 and put the
		// ID at the index bindValues returns, 11.
		CREATE = "insert into GARMENTDISPENSER (CUSTOMER_ID, CODE, INTERFACE, SEQUENCENUMBER, DISPENSERNUMBER, DELIVERYPOINT_ID, "
				+ "USESECONDARYID, COMMUNICATIONTYPE, SYSTEMUSER_ID, TIMESTAMP, GARMENTDISPENSER_ID) values (" + getParams(11) + ")";
		LOAD = SELECT + "where GD.GARMENTDISPENSER_ID = ?";
		STORE = "update GARMENTDISPENSER set CUSTOMER_ID = ?, CODE = ?, INTERFACE = ?, SEQUENCENUMBER = ?, DISPENSERNUMBER = ?, "
				+ "DELIVERYPOINT_ID = ?, USESECONDARYID = ?, COMMUNICATIONTYPE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? "
				+ "where GARMENTDISPENSER_ID = ?";
		REMOVE = "delete from GARMENTDISPENSER where GARMENTDISPENSER_ID = ?";
	}

	@Override
	public String getDBColumnByProperty(String property) {
		// An unknown property throws rather than being left out of the condition.
		if ("id".equals(property)) return "GD.GARMENTDISPENSER_ID";
		if ("customer".equals(property)) return "GD.CUSTOMER_ID";
		if ("code".equals(property)) return "GD.CODE";
		if ("interfaceI".equals(property)) return "GD.INTERFACE";
		if ("sequenceNumber".equals(property)) return "GD.SEQUENCENUMBER";
		if ("dispenserNumber".equals(property)) return "GD.DISPENSERNUMBER";
		if ("deliveryPoint".equals(property)) return "GD.DELIVERYPOINT_ID";
		if ("useSecondaryID".equals(property)) return "GD.USESECONDARYID";
		if ("communicationType".equals(property)) return "GD.COMMUNICATIONTYPE";
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	@Override
	public long create(PreparedStatement stmt, GarmentDispenser gd, long sysUserID) throws Exception {
		long id = getTableNextID(Transaction.getConnection(), "GARMENTDISPENSER");
		// The ID is set on gd before the insert, so gd carries it even when the insert fails.
		gd.setID(id);
		stmt.setLong(bindValues(stmt, gd, sysUserID), id);
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, GarmentDispenser gd, long sysUserID) throws Exception {
		stmt.setLong(bindValues(stmt, gd, sysUserID), gd.getID());
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	// binds the columns of CREATE and STORE before the ID, and gives the index of the ID
	private int bindValues(PreparedStatement stmt, GarmentDispenser gd, long sysUserID) throws SQLException {
		int index = 1;
		// The customer and the delivery point are optional; when absent they are written as
		// NUMERIC NULL.
		if (gd.getCustomer() == null) {
			stmt.setNull(index++, Types.NUMERIC);
		} else {
			stmt.setLong(index++, gd.getCustomer().getID());
		}
		stmt.setString(index++, gd.getCode());
		stmt.setInt(index++, gd.getInterfaceI());
		stmt.setInt(index++, gd.getSequenceNumber());
		stmt.setInt(index++, gd.getDispenserNumber());
		if (gd.getDeliveryPoint() == null) {
			stmt.setNull(index++, Types.NUMERIC);
		} else {
			stmt.setLong(index++, gd.getDeliveryPoint().getID());
		}
		stmt.setString(index++, gd.isUseSecondaryID() ? "Y" : "N");
		stmt.setInt(index++, gd.getCommunicationType());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, GarmentDispenser gd) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, gd.getID());
			rs = stmt.executeQuery();
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			read(rs, gd);
		} finally {
			DbUtils.close(rs);
		}
	}

	// reads the columns of SELECT, in their order, into the dispenser
	private static <G extends GarmentDispenser> G read(ResultSet rs, G gd) throws SQLException {
		gd.setID(rs.getLong(1));
		long customerID = rs.getLong(2);
		// wasNull must be asked right after getLong(2), because getLong gives 0 for NULL. Column
		// 12, the customer number from the join, is only read when there is a customer.
		gd.setCustomer(rs.wasNull() ? null : new Customer(customerID, rs.getLong(12)));
		gd.setCode(rs.getString(3));
		gd.setInterfaceI(rs.getInt(4));
		gd.setSequenceNumber(rs.getInt(5));
		gd.setDispenserNumber(rs.getInt(6));
		long deliveryPointID = rs.getLong(7);
		// The same wasNull check keeps a missing delivery point apart from ID 0.
		gd.setDeliveryPoint(rs.wasNull() ? null : new DeliveryPoint(deliveryPointID));
		gd.setUseSecondaryID("Y".equals(rs.getString(8)));
		gd.setCommunicationType(rs.getInt(9));
		gd.setSystemUserID(rs.getLong(10));
		gd.setTimestamp(rs.getTimestamp(11));
		return gd;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<GarmentDispenser> al = new ArrayList<GarmentDispenser>();
		try {
			String sqlWhere = getSQLWhere(sc);
			// A null condition selects every dispenser, ordered by customer and code.
			stmt = Transaction.getConnection().prepareStatement(SELECT + (sqlWhere != null ? "where " + sqlWhere : "")
					+ " order by GD.CUSTOMER_ID, GD.CODE");
			if (sqlWhere != null) {
				doBindVariables(stmt, sc);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(read(rs, new GarmentDispenser()));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	// the dispensers of SELECT that the condition (with its parameters) selects, by customer and code
	private List<GarmentDispenser> select(String where, Object... params) throws ServerArchipelException {
		// The parameters fill the condition's placeholders by position, as objects.
		List<GarmentDispenser> list = new ArrayList<GarmentDispenser>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(SELECT + "where " + where + " order by GD.CUSTOMER_ID, GD.CODE");
			bind(stmt, params);
			rs = stmt.executeQuery();
			while (rs.next()) {
				list.add(read(rs, new GarmentDispenser()));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return list;
	}

	private GarmentDispenser selectFirst(String where, Object... params) throws ServerArchipelException {
		List<GarmentDispenser> list = select(where, params);
		// Because of the order by customer and code, for a single customer this is the dispenser
		// with the lowest code.
		return list.isEmpty() ? null : list.get(0);
	}

	// the first column of the first row of the statement, or null
	private Object selectValue(String sql, Object... params) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(sql);
			bind(stmt, params);
			rs = stmt.executeQuery();
			if (rs.next()) {
				// A min or max over no rows still gives one row holding NULL, so null comes back
				// both for no row and for no match.
				return rs.getObject(1);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return null;
	}

	private static void bind(PreparedStatement stmt, Object... params) throws SQLException {
		for (int i = 0; i < params.length; i++) {
			stmt.setObject(i + 1, params[i]);
		}
	}

	/**
	 * The lowest dispenser code of the customer, of interface type {@code type} (any type when it is negative);
	 * with wearerConnectionOnly only a dispenser that a wearer employment is connected to. Null when there is none.
	 */
	@Override
	public String getFirstGarmentDispenserCode(long customerId, int type, boolean wearerConnectionOnly) throws ServerArchipelException {
		// The interface condition and its parameter are added together. For example, type 3 gives
		// {customerId, 3}, while type -1 gives {customerId} and matches any type.
		String where = "GD.CUSTOMER_ID = ?" + (type >= 0 ? " and GD.INTERFACE = ?" : "")
				+ (wearerConnectionOnly ? " and exists (select 1 from WEAREREMPLOYMENT WE where WE.GARMENTDISPENSER_ID = GD.GARMENTDISPENSER_ID)" : "");
		Object[] params = type >= 0 ? new Object[] { customerId, type } : new Object[] { customerId };
		return (String) selectValue("select min(GD.CODE) from GARMENTDISPENSER GD where " + where, params);
	}

	/**
	 * Whether an active wearer (no inactive date, or one after today) of the customer has an employment that is
	 * connected to no garment dispenser.
	 */
	@Override
	public boolean hasCustomerNotConnectedWearers(long customerId) throws ServerArchipelException {
		// Only whether a first row exists matters; one such employment is enough to return true.
		return selectValue("select 1 from WEARER W, WEAREREMPLOYMENT WE where W.CUSTOMER_ID = ? and WE.WEARER_ID = W.WEARER_ID"
				+ " and WE.GARMENTDISPENSER_ID is null and (W.DATEINACTIVE is null or W.DATEINACTIVE > CURRENT_DATE)", customerId) != null;
	}

	/**
	 * The customer's dispensers whose code lies in the range codeFrom..codeTill (a null bound leaves that side open).
	 */
	@Override
	public List<GarmentDispenser> getGarmentDispensersForInitialUpload(long customerId, String codeFrom, String codeTill)
			throws ServerArchipelException {
		// Both bounds are inclusive and compared as strings by the database. For example, codeFrom
		// "A10" with codeTill null selects the codes from "A10" upward.
		List<Object> params = new ArrayList<Object>();
		params.add(customerId);
		String where = "GD.CUSTOMER_ID = ?";
		if (codeFrom != null) {
			where += " and GD.CODE >= ?";
			params.add(codeFrom);
		}
		if (codeTill != null) {
			where += " and GD.CODE <= ?";
			params.add(codeTill);
		}
		return select(where, params.toArray());
	}

	/**
	 * The dispensers of the customers that have an active product-list line (PRODUCTLISTPERCUSTOMER active today)
	 * of the product: PDGDTransaction passes the product whose sizes changed.
	 */
	@Override
	public List<GarmentDispenser> getAllRecordsLinkedWithActivePLPC(long productId) throws ServerArchipelException {
		// An active line means DATEACTIVE is today or earlier, and DATEINACTIVE is null or after
		// today.
		return select("exists (select 1 from PRODUCTLISTPERCUSTOMER PLPC where PLPC.CUSTOMER_ID = GD.CUSTOMER_ID and PLPC.PRODUCT_ID = ?"
				+ " and PLPC.DATEACTIVE <= CURRENT_DATE and (PLPC.DATEINACTIVE is null or PLPC.DATEINACTIVE > CURRENT_DATE))", productId);
	}

	/**
	 * The highest dispenser number of the customer, 0 when it has none.
	 */
	@Override
	public int getMaxDispenserNumberForCustomer(long customerId) throws ServerArchipelException {
		// Max over no dispensers is NULL, which becomes 0. The value is cast to Number because the
		// driver chooses the numeric type.
		Object max = selectValue("select max(DISPENSERNUMBER) from GARMENTDISPENSER where CUSTOMER_ID = ?", customerId);
		return max == null ? 0 : ((Number) max).intValue();
	}

	/**
	 * The lowest code of the dispensers that the wearer's employments are connected to, or null.
	 */
	@Override
	public String getFirstGarmentDispenserCodeFromWearer(long wearerId) throws ServerArchipelException {
		return (String) selectValue("select min(GD.CODE) from GARMENTDISPENSER GD, WEAREREMPLOYMENT WE"
				+ " where WE.WEARER_ID = ? and WE.GARMENTDISPENSER_ID = GD.GARMENTDISPENSER_ID", wearerId);
	}

	/**
	 * The interface type of the customer's first dispenser (by code); 0 when the customer has none.
	 */
	@Override
	public int getInterfaceTypeGarmentDispenser(long customerId) throws ServerArchipelException {
		// All rows belong to one customer, so "first" means the lowest code.
		GarmentDispenser gd = selectFirst("GD.CUSTOMER_ID = ?", customerId);
		return gd == null ? 0 : gd.getInterfaceI();
	}

	@Override
	public GarmentDispenser getGarmentDispenserForCode(long customerId, String code) throws ServerArchipelException {
		return selectFirst("GD.CUSTOMER_ID = ? and GD.CODE = ?", customerId, code);
	}

	@Override
	public GarmentDispenser getGarmentDispenserForDeliveryPoint(long customerId, long deliveryPointId) throws ServerArchipelException {
		return selectFirst("GD.CUSTOMER_ID = ? and GD.DELIVERYPOINT_ID = ?", customerId, deliveryPointId);
	}

	/**
	 * The dispenser used for the customer's pool (USEDFORPOOL 'Y') in the dispenser set-up of the interface type
	 * and sequence number that the callers pass, or null.
	 */
	@Override
	public GarmentDispenser getGarmentDispenserForCustomerPool(long customerId, int interfaceType, int sequenceNumber)
			throws ServerArchipelException {
		// When several dispensers match, the one with the lowest code is returned.
		return selectFirst("GD.CUSTOMER_ID = ? and GD.INTERFACE = ? and GD.SEQUENCENUMBER = ? and GD.USEDFORPOOL = 'Y'",
				customerId, interfaceType, sequenceNumber);
	}

	/**
	 * Whether a dispenser of the customer uses secondary IDs.
	 */
	@Override
	public boolean hasGarmentDispenserForSecondaryID(long customerId) throws ServerArchipelException {
		return selectValue("select 1 from GARMENTDISPENSER where CUSTOMER_ID = ? and USESECONDARYID = 'Y'", customerId) != null;
	}

	/**
	 * The customer's dispensers of the dispenser set-up of the interface type and sequence number that the
	 * callers pass.
	 */
	@Override
	public List<GarmentDispenser> getGarmentDispenserForCustomer(long customerId, int interfaceType, int sequenceNumber)
			throws ServerArchipelException {
		return select("GD.CUSTOMER_ID = ? and GD.INTERFACE = ? and GD.SEQUENCENUMBER = ?", customerId, interfaceType, sequenceNumber);
	}

	/**
	 * The customer's Walk'n Closet dispensers of the communication type garmentDispenserType.
	 */
	@Override
	public List<GarmentDispenser> getSpecificWnCGarmentDispensers(long customerId, int garmentDispenserType) throws ServerArchipelException {
		// The interface is always Walk'n Closet; only the communication type comes from the
		// caller.
		return select("GD.CUSTOMER_ID = ? and GD.INTERFACE = ? and GD.COMMUNICATIONTYPE = ?", customerId, INTERFACE_WNC, garmentDispenserType);
	}

	/**
	 * The Walk'n Closet dispensers of all customers, which the Walk'n Closet import processes one by one.
	 */
	@Override
	public List<GarmentDispenser> getSpecificWnCGarmentDispensers() throws ServerArchipelException {
		return select("GD.INTERFACE = ?", INTERFACE_WNC);
	}

	/**
	 * The message broker dispensers (communication type 1) of the customers whose numbers the string lists,
	 * separated by commas.
	 */
	@Override
	public List<GarmentDispenserForMessageBroker> getGarmentDispensersForMessageBroker(String customerNumberSeparatedWithComma)
			throws ServerArchipelException {
		List<GarmentDispenserForMessageBroker> list = new ArrayList<GarmentDispenserForMessageBroker>();
		List<Object> params = new ArrayList<Object>();
		params.add(COMMUNICATION_MESSAGE_BROKER);
		StringBuilder in = new StringBuilder();
		// Blank pieces are skipped. A piece that is not a number makes Long.valueOf throw before
		// any query. For example, "12, ,34" gives "?, ?" and the parameters {1, 12, 34}.
		for (String number : customerNumberSeparatedWithComma.split(",")) {
			if (!number.trim().isEmpty()) {
				in.append(in.length() == 0 ? "?" : ", ?");
				params.add(Long.valueOf(number.trim()));
			}
		}
		// With no numbers at all, "in ()" would not be valid SQL, so an empty list is returned
		// without a query.
		if (in.length() == 0) {
			return list;
		}
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(SELECT + "where GD.COMMUNICATIONTYPE = ? and C.CUSTOMERNUMBER in (" + in
					+ ") order by C.CUSTOMERNUMBER, GD.CODE");
			// The communication type comes first, then the customer numbers in the order of their
			// placeholders.
			bind(stmt, params.toArray());
			rs = stmt.executeQuery();
			while (rs.next()) {
				// Read is generic, so it fills the message broker subclass with the same columns.
				list.add(read(rs, new GarmentDispenserForMessageBroker()));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return list;
	}

	/**
	 * Whether the customer has the dispenser of the number, of the interface type and the communication type (the
	 * "communication method").
	 */
	@Override
	public boolean hasDispenserForCommunicationMethod(long customerId, int dispenserNumber, int interfaceType, int communicationType)
			throws ServerArchipelException {
		// True when at least one dispenser matches all four values.
		return selectValue("select 1 from GARMENTDISPENSER where CUSTOMER_ID = ? and DISPENSERNUMBER = ? and INTERFACE = ?"
				+ " and COMMUNICATIONTYPE = ?", customerId, dispenserNumber, interfaceType, communicationType) != null;
	}
}
