package obvatia.dal.pwb;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.garment.Flag;
import obvatia.bl.pwb.Client;
import obvatia.bl.pwb.ClientBillingInfo;
import obvatia.bl.pwb.ClientInvoiceCategory;
import obvatia.bl.pwb.ClientPrivatePerson;
import obvatia.bl.pwb.ClientResident;
import obvatia.bl.pwb.CustomerResidentialSettings;
import obvatia.bl.pwb.DTOSelectClient;
import obvatia.bl.pwb.DepartmentRoom;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dto.DTOSortBatchQuantities;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for the clients of residential customers (CLIENT: number within the customer, names, dates,
 * presort number, i.e. the number of the client whose bin the client's items are sorted into, and the short count
 * code that the count dialogs look clients up by). A resident has a row in CLIENTRESIDENT (the room, label name,
 * invoice category, birth and decease dates), a private person one in CLIENTPRIVATEPERSON (distribution point, own
 * delivery point); the billing info stands in CLIENTBILLINGINFO. The client's distribution point is the one of the
 * resident's room or the private person's own.
 */
@Repository
public final class PDClient extends PersistenceDelegate<Client> implements IPDClient {

	/**
	 * Eighteen columns; readClient reads them by position 1 to 18, and SUBTYPE_INDEX depends on
	 * that count.
	 */
	private static final String CLIENT_COLUMNS = "C.CLIENT_ID, C.CUSTOMER_ID, C.CLIENTNUMBER, C.NAME, C.FIRSTNAME, C.SEARCHNAME, C.GENDER, "
			+ "C.PHONENUMBER, C.EMAIL, C.DATEACTIVE, C.DATEINACTIVE, C.PRESORTNUMBER, C.REMARK, C.ADMINNUMBER, C.FLAG_ID, C.SHORTCOUNTCODE, C.SYSTEMUSER_ID, C.TIMESTAMP";

	/**
	 * These are columns 19 to 29: CR.CLIENT_ID at 19, the seven resident columns at 20 to 26,
	 * CPP.CLIENT_ID at 27 and the private person's two at 28 and 29. read() and readSubtype() rely
	 * on these positions.
	 */
	private static final String SUBTYPE_COLUMNS = ", CR.CLIENT_ID, CR.DEPARTMENTROOM_ID, CR.LABELNAME, CR.CLIENTINVOICECATEGORY_ID, CR.BIRTHDATE, "
			+ "CR.DECEASEDDATE, CR.MOBILEPHONENUMBER, CR.LAUNDRYSERVICESPARTICIPANT, CPP.CLIENT_ID, CPP.DISTRIBUTIONPOINT_ID, CPP.DELIVERYPOINT_ID";

	/**
	 * Left outer joins keep plain clients, whose subtype columns come back NULL. The trailing
	 * space lets callers append "where" directly.
	 */
	private static final String FROM = " from CLIENT C left outer join CLIENTRESIDENT CR on CR.CLIENT_ID = C.CLIENT_ID "
			+ "left outer join CLIENTPRIVATEPERSON CPP on CPP.CLIENT_ID = C.CLIENT_ID ";

	private static final String SELECT = "select " + CLIENT_COLUMNS + SUBTYPE_COLUMNS + FROM;

	// the client's distribution point: the resident's room's or the private person's own
	private static final String CLIENT_DIP = "coalesce((select DR.DISTRIBUTIONPOINT_ID from CLIENTRESIDENT CR2 join DEPARTMENTROOM DR "
			+ "on DR.DEPARTMENTROOM_ID = CR2.DEPARTMENTROOM_ID where CR2.CLIENT_ID = C.CLIENT_ID), "
			+ "(select CPP2.DISTRIBUTIONPOINT_ID from CLIENTPRIVATEPERSON CPP2 where CPP2.CLIENT_ID = C.CLIENT_ID))";

	// active at the date bound at its ?s
	private static final String ACTIVE_AT = "C.DATEACTIVE <= ? and (C.DATEINACTIVE is null or C.DATEINACTIVE >= ?)";

	public PDClient() {
		// The placeholders are CLIENT_ID, the fifteen values of bindClient, then SYSTEMUSER_ID and
		// TIMESTAMP. STORE has the same values without the leading ID, which goes last as the
		// where parameter.
		CREATE = "insert into CLIENT (CLIENT_ID, CUSTOMER_ID, CLIENTNUMBER, NAME, FIRSTNAME, SEARCHNAME, GENDER, PHONENUMBER, EMAIL, DATEACTIVE, "
				+ "DATEINACTIVE, PRESORTNUMBER, REMARK, ADMINNUMBER, FLAG_ID, SHORTCOUNTCODE, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(18) + ")";
		LOAD = SELECT + "where C.CLIENT_ID = ?";
		STORE = "update CLIENT set CUSTOMER_ID = ?, CLIENTNUMBER = ?, NAME = ?, FIRSTNAME = ?, SEARCHNAME = ?, GENDER = ?, PHONENUMBER = ?, "
				+ "EMAIL = ?, DATEACTIVE = ?, DATEINACTIVE = ?, PRESORTNUMBER = ?, REMARK = ?, ADMINNUMBER = ?, FLAG_ID = ?, SHORTCOUNTCODE = ?, SYSTEMUSER_ID = ?, "
				+ "TIMESTAMP = ? where CLIENT_ID = ?";
		REMOVE = "delete from CLIENT where CLIENT_ID = ?";
		// The for update clause holds a lock on the client's row until the transaction ends.
		LOCK_AND_GET_UPD_INFO = "select SYSTEMUSER_ID, TIMESTAMP from CLIENT where CLIENT_ID = ? for update";
	}

	@Override
	public String getDBColumnByProperty(String property) {
		if ("id".equals(property)) return "C.CLIENT_ID";
		if ("customer".equals(property) || "customer.id".equals(property)) return "C.CUSTOMER_ID";
		if ("clientNumber".equals(property)) return "C.CLIENTNUMBER";
		if ("name".equals(property)) return "C.NAME";
		if ("firstName".equals(property)) return "C.FIRSTNAME";
		if ("searchName".equals(property)) return "C.SEARCHNAME";
		if ("gender".equals(property)) return "C.GENDER";
		if ("phoneNumber".equals(property)) return "C.PHONENUMBER";
		if ("email".equals(property)) return "C.EMAIL";
		if ("dateActive".equals(property)) return "C.DATEACTIVE";
		if ("dateInactive".equals(property)) return "C.DATEINACTIVE";
		if ("presortNumber".equals(property)) return "C.PRESORTNUMBER";
		if ("remark".equals(property)) return "C.REMARK";
		if ("adminNumber".equals(property)) return "C.ADMINNUMBER";
		if ("flag".equals(property)) return "C.FLAG_ID";
		if ("shortCountCode".equals(property)) return "C.SHORTCOUNTCODE";
		if ("departmentRoom".equals(property)) return "CR.DEPARTMENTROOM_ID";
		if ("labelName".equals(property)) return "CR.LABELNAME";
		if ("distributionPoint".equals(property)) return "CPP.DISTRIBUTIONPOINT_ID";
		// Unknown properties give null here rather than an exception.
		return null;
	}

	// ---------------------------------------------------------------- create, store, load, remove

	/**
	 * Inserts the client, its resident or private person row and its billing info.
	 */
	@Override
	public long create(PreparedStatement stmt, Client client, long sysUserID) throws Exception {
		// The ID is put on the client before the insert, so the subtype and billing rows below can
		// use it.
		long id = getTableNextID(Transaction.getConnection(), "CLIENT");
		client.setID(id);
		stmt.setLong(1, id);
		int index = bindClient(stmt, 2, client);
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		stmt.execute();
		// The subtype row is chosen by the object's class; a plain Client gets neither row.
		if (client instanceof ClientResident) {
			// CLIENT_ID is the last column so that residentValues serves both this insert and the
			// update in store, where it is the where parameter.
			execute("insert into CLIENTRESIDENT (DEPARTMENTROOM_ID, LABELNAME, CLIENTINVOICECATEGORY_ID, BIRTHDATE, DECEASEDDATE, MOBILEPHONENUMBER, "
					+ "LAUNDRYSERVICESPARTICIPANT, CLIENT_ID) values (" + getParams(8) + ")", residentValues((ClientResident) client, id));
		} else if (client instanceof ClientPrivatePerson) {
			execute("insert into CLIENTPRIVATEPERSON (DISTRIBUTIONPOINT_ID, DELIVERYPOINT_ID, CLIENT_ID) values (?, ?, ?)",
					privatePersonValues((ClientPrivatePerson) client, id));
		}
		// Billing info is written only on create; store leaves CLIENTBILLINGINFO untouched.
		ClientBillingInfo cbi = client.getBillingInfo();
		if (cbi != null) {
			execute("insert into CLIENTBILLINGINFO (CLIENT_ID, CLIENTINVOICECATEGORY_ID, DEBTORNR, BANKACCOUNT, IBANNUMBER, PAYMENTTYPE, SENDINVOICETO, "
					+ "SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(9) + ")", id, idOrNull(cbi.getInvoiceCategory()), cbi.getDebtorNr(),
					cbi.getBankAccount(), cbi.getIbanNumber(), cbi.getPaymentType(), cbi.getSendInvoiceTo(), sysUserID,
					new Timestamp(System.currentTimeMillis()));
			// CLIENTBILLINGINFO is keyed by the client's ID, so the billing info takes that ID.
			cbi.setID(id);
		}
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, Client client, long sysUserID) throws Exception {
		// bindClient fills placeholders 1 to 15 here, since CLIENT_ID comes last in STORE.
		int index = bindClient(stmt, 1, client);
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		stmt.setLong(index, client.getID());
		// Zero rows updated means the client is gone; the subtype rows are then left alone.
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
		// These are only updates: the subtype row must already exist, and an update that matches
		// no row goes unreported.
		if (client instanceof ClientResident) {
			execute("update CLIENTRESIDENT set DEPARTMENTROOM_ID = ?, LABELNAME = ?, CLIENTINVOICECATEGORY_ID = ?, BIRTHDATE = ?, DECEASEDDATE = ?, "
					+ "MOBILEPHONENUMBER = ?, LAUNDRYSERVICESPARTICIPANT = ? where CLIENT_ID = ?", residentValues((ClientResident) client, client.getID()));
		} else if (client instanceof ClientPrivatePerson) {
			execute("update CLIENTPRIVATEPERSON set DISTRIBUTIONPOINT_ID = ?, DELIVERYPOINT_ID = ? where CLIENT_ID = ?",
					privatePersonValues((ClientPrivatePerson) client, client.getID()));
		}
	}

	private int bindClient(PreparedStatement stmt, int index, Client client) throws SQLException {
		// Customer and flag are stored as NULL when missing or not yet saved (ID 0 or less).
		setID(stmt, index++, client.getCustomer());
		stmt.setLong(index++, client.getClientNumber());
		stmt.setString(index++, client.getName());
		stmt.setString(index++, client.getFirstName());
		stmt.setString(index++, client.getSearchName());
		stmt.setByte(index++, client.getGender());
		stmt.setString(index++, client.getPhoneNumber());
		stmt.setString(index++, client.getEmail());
		stmt.setDate(index++, client.getDateActive());
		stmt.setDate(index++, client.getDateInactive());
		stmt.setInt(index++, client.getPresortNumber());
		stmt.setString(index++, client.getRemark());
		stmt.setString(index++, client.getAdminNumber());
		setID(stmt, index++, client.getFlag());
		stmt.setString(index++, client.getShortCountCode());
		return index;
	}

	private static Object[] residentValues(ClientResident cr, long clientID) {
		// The laundry flag is stored as Y or N; readSubtype reads only Y as true.
		return new Object[] { idOrNull(cr.getDepartmentRoom()), cr.getLabelName(), idOrNull(cr.getClientCategory()), cr.getBirthDate(),
				cr.getDeceseadDate(), cr.getMobilePhoneNumber(), cr.isLaundryServicesParticipant() ? "Y" : "N", clientID };
	}

	private static Object[] privatePersonValues(ClientPrivatePerson cpp, long clientID) {
		return new Object[] { idOrNull(cpp.getDistributionPoint()), idOrNull(cpp.getDeliveryPoint()), clientID };
	}

	private static Long idOrNull(PersistentObject po) {
		// Same rule as setID: no object, or an ID of 0 or less, becomes NULL.
		return po == null || po.getID() <= 0 ? null : Long.valueOf(po.getID());
	}

	private static void setID(PreparedStatement stmt, int index, PersistentObject po) throws SQLException {
		if (po == null || po.getID() <= 0) {
			stmt.setNull(index, Types.NUMERIC);
		} else {
			stmt.setLong(index, po.getID());
		}
	}

	/** The client's resident, private person and billing rows go before the client's own. */
	@Override
	protected void actionsBeforeRemovePO(long id) throws ServerArchipelException {
		try {
			execute("delete from CLIENTRESIDENT where CLIENT_ID = ?", id);
			execute("delete from CLIENTPRIVATEPERSON where CLIENT_ID = ?", id);
			execute("delete from CLIENTBILLINGINFO where CLIENT_ID = ?", id);
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		}
	}

	/**
	 * Loads the client's row, and the resident's or private person's part when the object is one.
	 */
	@Override
	public void loadInfo(PreparedStatement stmt, Client client) throws Exception {
		ResultSet rs = null;
		try {
			// LOAD is SELECT, so the subtype columns are there for readSubtype.
			stmt.setLong(1, client.getID());
			rs = stmt.executeQuery();
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			readClient(rs, client);
			// The object's class decides what is read; a plain Client loaded for a resident's row
			// gets no resident part.
			readSubtype(rs, client);
		} finally {
			DbUtils.close(rs);
		}
	}

	// reads CLIENT_COLUMNS into the client
	private static void readClient(ResultSet rs, Client client) throws SQLException {
		int idx = 1;
		client.setID(rs.getLong(idx++));
		long customerID = rs.getLong(idx++);
		// getLong gives 0 for NULL, so wasNull decides whether a customer is set.
		client.setCustomer(rs.wasNull() ? null : new Customer(customerID));
		client.setClientNumber(rs.getLong(idx++));
		client.setName(rs.getString(idx++));
		client.setFirstName(rs.getString(idx++));
		client.setSearchName(rs.getString(idx++));
		client.setGender(rs.getByte(idx++));
		client.setPhoneNumber(rs.getString(idx++));
		client.setEmail(rs.getString(idx++));
		client.setDateActive(rs.getDate(idx++));
		client.setDateInactive(rs.getDate(idx++));
		client.setPresortNumber(rs.getInt(idx++));
		client.setRemark(rs.getString(idx++));
		client.setAdminNumber(rs.getString(idx++));
		long flagID = rs.getLong(idx++);
		client.setFlag(rs.wasNull() ? null : new Flag(flagID));
		client.setShortCountCode(rs.getString(idx++));
		client.setSystemUserID(rs.getLong(idx++));
		client.setTimestamp(rs.getTimestamp(idx++));
	}

	private static final int SUBTYPE_INDEX = 19;

	// reads SUBTYPE_COLUMNS (after CLIENT_COLUMNS) into the resident's or private person's part
	private static void readSubtype(ResultSet rs, Client client) throws SQLException {
		// Starts after CR.CLIENT_ID, at the room column (20).
		int idx = SUBTYPE_INDEX + 1;
		if (client instanceof ClientResident) {
			ClientResident cr = (ClientResident) client;
			long roomID = rs.getLong(idx++);
			cr.setDepartmentRoom(rs.wasNull() ? null : new DepartmentRoom(roomID));
			cr.setLabelName(rs.getString(idx++));
			long categoryID = rs.getLong(idx++);
			cr.setClientCategory(rs.wasNull() ? null : new ClientInvoiceCategory(categoryID));
			cr.setBirthDate(rs.getDate(idx++));
			cr.setDeceseadDate(rs.getDate(idx++));
			cr.setMobilePhoneNumber(rs.getString(idx++));
			cr.setLaundryServicesParticipant("Y".equals(rs.getString(idx++)));
		} else if (client instanceof ClientPrivatePerson) {
			ClientPrivatePerson cpp = (ClientPrivatePerson) client;
			// Skips the seven resident columns and CPP.CLIENT_ID: 20 + 8 = 28, the distribution
			// point column.
			idx += 8;
			long dipID = rs.getLong(idx++);
			cpp.setDistributionPoint(rs.wasNull() ? null : new DistributionPoint(dipID));
			long deliveryPointID = rs.getLong(idx++);
			cpp.setDeliveryPoint(rs.wasNull() ? null : new DeliveryPoint(deliveryPointID));
		}
	}

	// a row of SELECT as the client of its kind: a resident, a private person or a plain client
	private static Client read(ResultSet rs) throws SQLException {
		Client client;
		// Only wasNull matters here: CR.CLIENT_ID at 19 marks a resident, CPP.CLIENT_ID at 27 a
		// private person. A row with both is read as a resident.
		rs.getLong(SUBTYPE_INDEX);
		if (!rs.wasNull()) {
			client = new ClientResident();
		} else {
			rs.getLong(SUBTYPE_INDEX + 8);
			client = rs.wasNull() ? new Client() : new ClientPrivatePerson();
		}
		readClient(rs, client);
		readSubtype(rs, client);
		return client;
	}

	// ---------------------------------------------------------------- statements with parameters

	// binds the values in their order; a collection binds each of its elements
	private static void bind(PreparedStatement stmt, Object... values) throws SQLException {
		int index = 1;
		for (Object value : values) {
			// A collection binds one parameter per element, filling an in list made by
			// getParams(n). An empty one binds nothing, which lets a caller drop an optional
			// parameter.
			if (value instanceof Collection) {
				for (Object element : (Collection<?>) value) {
					stmt.setObject(index++, element);
				}
			} else if (value == null) {
				stmt.setNull(index++, Types.NULL);
			} else {
				stmt.setObject(index++, value);
			}
		}
	}

	private static int execute(String sql, Object... values) throws SQLException {
		PreparedStatement stmt = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(sql);
			bind(stmt, values);
			return stmt.executeUpdate();
		} finally {
			DbUtils.close(stmt);
		}
	}

	private void update(String sql, Object... values) throws ServerArchipelException {
		try {
			// The row count is dropped, so an unknown client ID passes unnoticed.
			execute(sql, values);
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		}
	}

	private ArrayList<Client> selectClients(String sql, Object... values) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<Client> al = new ArrayList<Client>();
		try {
			stmt = con.prepareStatement(sql);
			bind(stmt, values);
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(read(rs));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	private Client selectClient(String sql, Object... values) throws ServerArchipelException {
		ArrayList<Client> al = selectClients(sql, values);
		return al.isEmpty() ? null : al.get(0);
	}

	// the first column of each row
	private List<Object> selectColumn(String sql, Object... values) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<Object> column = new ArrayList<Object>();
		try {
			stmt = con.prepareStatement(sql);
			bind(stmt, values);
			rs = stmt.executeQuery();
			while (rs.next()) {
				column.add(rs.getObject(1));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return column;
	}

	// the first column of the first row as a number, the default when there is no row or it is null
	private long selectLong(long defaultValue, String sql, Object... values) throws ServerArchipelException {
		List<Object> column = selectColumn(sql, values);
		// An aggregate over no rows gives one NULL row, which also yields the default:
		// getMaxClientNumber returns 0 for a customer without clients.
		return column.isEmpty() || column.get(0) == null ? defaultValue : ((Number) column.get(0)).longValue();
	}

	// the criteria's conditions after the where clause that the statement has opened, with their values after the given ones
	private ArrayList<Client> selectClients(String sqlWithWhere, SelectionCriteria sc, String orderBy, Object... values) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<Client> al = new ArrayList<Client>();
		try {
			String sqlWhere = getSQLWhere(sc);
			// The statement must already hold a where clause, since the criteria are joined with
			// "and"; orderBy brings its own leading space.
			stmt = con.prepareStatement(sqlWithWhere + (sqlWhere != null ? " and (" + sqlWhere + ")" : "") + orderBy);
			bind(stmt, values);
			if (sqlWhere != null) {
				// Criteria parameters follow the fixed ones, counted by element: values
				// (customerID, a list of three IDs) put the first criteria parameter at 5.
				doBindVariables(countValues(values) + 1, stmt, sc);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(read(rs));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	private static int countValues(Object... values) {
		int count = 0;
		for (Object value : values) {
			count += value instanceof Collection ? ((Collection<?>) value).size() : 1;
		}
		return count;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		// The clause where 1 = 1 gives the criteria a where clause to join.
		return selectClients(SELECT + "where 1 = 1", sc, " order by C.CUSTOMER_ID, C.CLIENTNUMBER");
	}

	@Override
	public ArrayList getCollectionForCombo(SelectionCriteria selectionCriteria) throws ServerArchipelException {
		return selectClients(SELECT + "where 1 = 1", selectionCriteria, " order by C.CLIENTNUMBER");
	}

	/** The clients that the criteria select, in customer and client number order, with their customer's number and name. */
	@Override
	public ArrayList getCollectionForSwitchBoard(SelectionCriteria selectionCriteria) throws ServerArchipelException {
		ArrayList<Client> clients = selectClients(SELECT + "where 1 = 1", selectionCriteria, " order by C.CUSTOMER_ID, C.CLIENTNUMBER");
		for (Client client : clients) {
			// One query per client; the customer reference is filled in place.
			loadCustomer(client);
		}
		return clients;
	}

	private void loadCustomer(Client client) throws ServerArchipelException {
		if (client.getCustomer() == null) {
			return;
		}
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = con.prepareStatement("select CU.CUSTOMERNUMBER, CU.NAME from CUSTOMER CU where CU.CUSTOMER_ID = ?");
			stmt.setLong(1, client.getCustomer().getID());
			rs = stmt.executeQuery();
			if (rs.next()) {
				client.getCustomer().setNumber(rs.getLong(1));
				client.getCustomer().setName(rs.getString(2));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
	}

	// ---------------------------------------------------------------- single clients

	/** The client of its kind (resident, private person), null when there is none. */
	@Override
	public Client getClientByID(long clientID) throws ServerArchipelException {
		return selectClient(SELECT + "where C.CLIENT_ID = ?", clientID);
	}

	@Override
	public Client getClientByNumber(long customerID, long number) throws ServerArchipelException {
		return selectClient(SELECT + "where C.CUSTOMER_ID = ? and C.CLIENTNUMBER = ?", customerID, number);
	}

	/** The customer's resident of the name, null when there is none. */
	@Override
	public ClientResident getClientByName(long customerID, String name) throws ServerArchipelException {
		// The condition CR.CLIENT_ID is not null makes read() build a resident, so the cast sees
		// only a resident or null. Of several with the name, the lowest number wins.
		Client client = selectClient(SELECT + "where C.CUSTOMER_ID = ? and C.NAME = ? and CR.CLIENT_ID is not null order by C.CLIENTNUMBER", customerID, name);
		return (ClientResident) client;
	}

	@Override
	public ArrayList getClientsByID(ArrayList clientList) throws ServerArchipelException {
		ArrayList<Client> clients = new ArrayList<Client>();
		for (Object id : clientList) {
			// Elements may be objects or plain numbers; IDs without a client are skipped, and each
			// ID costs a query.
			Client client = getClientByID(id instanceof PersistentObject ? ((PersistentObject) id).getID() : ((Number) id).longValue());
			if (client != null) {
				clients.add(client);
			}
		}
		return clients;
	}

	@Override
	public ArrayList<Client> getAllClientsForCustomer(long customerID) throws ServerArchipelException {
		return selectClients(SELECT + "where C.CUSTOMER_ID = ? order by C.CLIENTNUMBER", customerID);
	}

	/** The customer's client with the lowest number, null when it has none. */
	@Override
	public PersistentObject getMinClient(long customerID) throws ServerArchipelException {
		// All the customer's clients are read, and the first is kept.
		return selectClient(SELECT + "where C.CUSTOMER_ID = ? order by C.CLIENTNUMBER", customerID);
	}

	/** The customer's client with the highest number, null when it has none. */
	@Override
	public PersistentObject getMaxClient(long customerID) throws ServerArchipelException {
		return selectClient(SELECT + "where C.CUSTOMER_ID = ? order by C.CLIENTNUMBER desc", customerID);
	}

	/** The customer's highest client number, 0 when it has no clients. */
	@Override
	public long getMaxClientNumber(long customerID) throws ServerArchipelException {
		return selectLong(0, "select max(C.CLIENTNUMBER) from CLIENT C where C.CUSTOMER_ID = ?", customerID);
	}

	@Override
	public boolean existsClientNoForCustomer(long customerID, long clientNo) throws ServerArchipelException {
		return !selectColumn("select C.CLIENT_ID from CLIENT C where C.CUSTOMER_ID = ? and C.CLIENTNUMBER = ?", customerID, clientNo).isEmpty();
	}

	@Override
	public boolean existsClientByNumber(long customerID, long clientNumber) throws ServerArchipelException {
		return existsClientNoForCustomer(customerID, clientNumber);
	}

	/** The client's presort number, -1 when there is no such client. */
	@Override
	public int getPresortNumber(long clientID) throws ServerArchipelException {
		// The coalesce separates a client without a presort number (0) from no client at all (-1).
		return (int) selectLong(-1, "select coalesce(C.PRESORTNUMBER, 0) from CLIENT C where C.CLIENT_ID = ?", clientID);
	}

	/**
	 * -1 when there is no such client, 0 for a resident, 1 for a private person.
	 */
	@Override
	public int isClientResidentOrPrivatePerson(long clientID) throws ServerArchipelException {
		// Any client without a resident row gives 1, a plain client too.
		return (int) selectLong(-1, "select case when CR.CLIENT_ID is null then 1 else 0 end" + FROM + "where C.CLIENT_ID = ?", clientID);
	}

	/** The date of the client's last rent adjustment, null when it has none. */
	@Override
	public Date getLastClientRentdate(long clientID) throws ServerArchipelException {
		List<Object> column = selectColumn("select max(CRA.ADJUSTMENTDATE) from CLIENTRENTADJUSTMENT CRA where CRA.CLIENT_ID = ?", clientID);
		Object date = column.isEmpty() ? null : column.get(0);
		// The driver may return a timestamp or another java.util.Date; only its time in
		// milliseconds is kept.
		return date == null ? null : new Date(((java.util.Date) date).getTime());
	}

	/**
	 * Loads the client's own row into the object (a client of any kind), without its resident or private person part.
	 */
	@Override
	public void loadInfoLink(PersistentObject obj) throws ServerArchipelException {
		Client client = (Client) obj;
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// Only CLIENT_COLUMNS are read, so the object's resident or private person fields keep
			// their values.
			stmt = con.prepareStatement("select " + CLIENT_COLUMNS + " from CLIENT C where C.CLIENT_ID = ?");
			stmt.setLong(1, client.getID());
			rs = stmt.executeQuery();
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			readClient(rs, client);
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
	}

	/**
	 * The client number when exactly one client of the customer is active on the day, else -1.
	 */
	@Override
	public long getActiveClientNumberIfOnlyOne(long customerID, Date toDay) throws ServerArchipelException {
		// The day is bound twice, once for each ? of ACTIVE_AT; both ends of the active range are
		// inclusive.
		return onlyOne(selectColumn("select C.CLIENTNUMBER from CLIENT C where C.CUSTOMER_ID = ? and " + ACTIVE_AT, customerID, toDay, toDay));
	}

	/**
	 * As getActiveClientNumberIfOnlyOne(customerID, toDay), among the residents (findResident) or the private persons.
	 */
	@Override
	public long getActiveClientNumberIfOnlyOne(long customerID, Date toDay, boolean findResident) throws ServerArchipelException {
		return onlyOne(selectColumn("select C.CLIENTNUMBER" + FROM + "where C.CUSTOMER_ID = ? and " + ACTIVE_AT + " and "
				+ (findResident ? "CR.CLIENT_ID is not null" : "CPP.CLIENT_ID is not null"), customerID, toDay, toDay));
	}

	private static long onlyOne(List<Object> numbers) {
		// No active client and several active clients both give -1.
		return numbers.size() == 1 ? ((Number) numbers.get(0)).longValue() : -1;
	}

	// ---------------------------------------------------------------- residents and private persons

	@Override
	public ArrayList getCollectionPrivatePersons(SelectionCriteria selectionCriteria, boolean loadClientExtra) throws ServerArchipelException {
		return getCollectionPrivatePersons(selectionCriteria, loadClientExtra, null);
	}

	@Override
	public ArrayList getCollectionResidents(SelectionCriteria selectionCriteria, boolean loadClientExtra) throws ServerArchipelException {
		return getCollectionResidents(selectionCriteria, loadClientExtra, null);
	}

	/**
	 * The residents that the criteria select, those still active at the date when one is given, each with its room,
	 * distribution point and billing info when loadClientExtraInfo.
	 */
	@Override
	public ArrayList getCollectionResidents(SelectionCriteria sc, boolean loadClientExtraInfo, Date endDateBeforeOrActiveDate) throws ServerArchipelException {
		return getCollectionOfKind("CR.CLIENT_ID is not null", sc, loadClientExtraInfo, endDateBeforeOrActiveDate);
	}

	@Override
	public ArrayList getCollectionPrivatePersons(SelectionCriteria sc, boolean loadClientExtraInfo, Date endDateBeforeOrActiveDate)
			throws ServerArchipelException {
		return getCollectionOfKind("CPP.CLIENT_ID is not null", sc, loadClientExtraInfo, endDateBeforeOrActiveDate);
	}

	private ArrayList<Client> getCollectionOfKind(String kind, SelectionCriteria sc, boolean loadExtra, Date activeAt) throws ServerArchipelException {
		// With a date, only the end is tested: clients starting after it are still included.
		ArrayList<Client> clients = activeAt == null
				? selectClients(SELECT + "where " + kind, sc, " order by C.CUSTOMER_ID, C.CLIENTNUMBER")
				: selectClients(SELECT + "where " + kind + " and (C.DATEINACTIVE is null or C.DATEINACTIVE >= ?)", sc,
						" order by C.CUSTOMER_ID, C.CLIENTNUMBER", activeAt);
		if (loadExtra) {
			for (Client client : clients) {
				loadClientExtraInfoForMaintainScreen(client);
			}
		}
		return clients;
	}

	/**
	 * The residents that the criteria select, of customers whose default business unit is one of the given ones (all
	 * when none is given); with the room and distribution point for a page (pageOrThumbnail), without for thumbnails.
	 */
	@Override
	public ArrayList getAllResidentsForWeb(SelectionCriteria selectionCriteria, ArrayList bus, boolean pageOrThumbnail, WebLanguagesDTO dto_languages)
			throws ServerArchipelException {
		List<Long> buIDs = new ArrayList<Long>();
		// An empty or null list drops the business unit filter; elements may be objects or
		// numbers.
		if (bus != null) {
			for (Object bu : bus) {
				buIDs.add(bu instanceof PersistentObject ? ((PersistentObject) bu).getID() : ((Number) bu).longValue());
			}
		}
		ArrayList<Client> residents = selectClients(SELECT + "where CR.CLIENT_ID is not null"
				+ (buIDs.isEmpty() ? "" : " and exists (select 1 from CUSTOMER CU where CU.CUSTOMER_ID = C.CUSTOMER_ID and CU.DEFAULTBUSINESSUNIT_ID in ("
						+ getParams(buIDs.size()) + "))"), selectionCriteria, " order by C.NAME, C.CLIENTNUMBER", buIDs);
		// Thumbnails skip the per-resident queries of the extra info.
		if (pageOrThumbnail) {
			for (Client resident : residents) {
				loadClientExtraInfoForMaintainScreen(resident);
			}
		}
		return residents;
	}

	// ---------------------------------------------------------------- extra info

	/**
	 * The resident's room (with its department and distribution point) and invoice category, or the private person's
	 * distribution point and delivery point; and the client's billing info.
	 */
	@Override
	public void loadClientExtraInfoForMaintainScreen(Client client) throws ServerArchipelException {
		loadLocation(client);
		loadBillingInfo(client);
	}

	/**
	 * What the label of a print queue shows: the resident's room number, department (number, description) and
	 * distribution point (number, description, delivery point), or the private person's distribution point and
	 * delivery points.
	 */
	@Override
	public void loadClientExtraInfoForPrintQueue(Client client) throws ServerArchipelException {
		loadLocation(client);
	}

	/**
	 * The client's billing info with its invoice category (code, invoice to).
	 */
	@Override
	public void loadClientExtraInfoForInvoicing(Client client) throws ServerArchipelException {
		loadBillingInfo(client);
	}

	private void loadLocation(Client client) throws ServerArchipelException {
		if (client instanceof ClientResident) {
			ClientResident cr = (ClientResident) client;
			if (cr.getDepartmentRoom() != null) {
				// The room is replaced by a fully loaded one; the earlier object held only the ID.
				cr.setDepartmentRoom(loadDepartmentRoom(cr.getDepartmentRoom().getID()));
			}
		} else if (client instanceof ClientPrivatePerson) {
			ClientPrivatePerson cpp = (ClientPrivatePerson) client;
			if (cpp.getDistributionPoint() != null) {
				cpp.setDistributionPoint(loadDistributionPoint(cpp.getDistributionPoint().getID()));
			}
			if (cpp.getDeliveryPoint() != null) {
				cpp.setDeliveryPoint(loadDeliveryPoint(cpp.getDeliveryPoint().getID()));
			}
		}
	}

	private DepartmentRoom loadDepartmentRoom(long roomID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		// With no row, the room comes back holding only its ID.
		DepartmentRoom room = new DepartmentRoom(roomID);
		try {
			stmt = con.prepareStatement("select DR.ROOMNUMBER, DR.ACTIVE, DR.DEPARTMENT_ID, D.DEPARTMENTNUMBER, D.DESCRIPTION, DR.DISTRIBUTIONPOINT_ID "
					+ "from DEPARTMENTROOM DR left outer join DEPARTMENT D on D.DEPARTMENT_ID = DR.DEPARTMENT_ID where DR.DEPARTMENTROOM_ID = ?");
			stmt.setLong(1, roomID);
			rs = stmt.executeQuery();
			if (rs.next()) {
				room.setRoomNumber(rs.getString(1));
				room.setActive("Y".equals(rs.getString(2)));
				Department department = new Department(rs.getLong(3));
				department.setNumber(rs.getLong(4));
				department.setDescription(rs.getString(5));
				room.setDepartment(department);
				long dipID = rs.getLong(6);
				// Loading a room also loads its distribution point and, through that, the delivery
				// point: up to three queries per room.
				room.setDistributionPoint(rs.wasNull() ? null : loadDistributionPoint(dipID));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return room;
	}

	// the distribution point with its number, description, cost center and delivery point
	private DistributionPoint loadDistributionPoint(long dipID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		// With no row, the point keeps only its ID.
		DistributionPoint dip = new DistributionPoint(dipID);
		try {
			stmt = con.prepareStatement("select DIP.DISTRIBUTIONPOINTNUMBER, DIP.DESCRIPTION, DIP.DEPARTMENT_ID, DIP.COSTCENTER_ID, CC.CODE, CC.DESCRIPTION, "
					+ "DIP.DELIVERYPOINT_ID from DISTRIBUTIONPOINT DIP left outer join COSTCENTER CC on CC.COSTCENTER_ID = DIP.COSTCENTER_ID "
					+ "where DIP.DISTRIBUTIONPOINT_ID = ?");
			stmt.setLong(1, dipID);
			rs = stmt.executeQuery();
			if (rs.next()) {
				dip.setDistributionPointNumber(rs.getLong(1));
				dip.setDescription(rs.getString(2));
				long departmentID = rs.getLong(3);
				dip.setDepartment(rs.wasNull() ? null : new Department(departmentID));
				long costCenterID = rs.getLong(4);
				if (!rs.wasNull()) {
					CostCenter costCenter = new CostCenter(costCenterID);
					costCenter.setCode(rs.getString(5));
					costCenter.setDescription(rs.getString(6));
					dip.setCostCenter(costCenter);
				}
				long deliveryPointID = rs.getLong(7);
				dip.setDeliveryPoint(rs.wasNull() ? null : loadDeliveryPoint(deliveryPointID));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return dip;
	}

	private DeliveryPoint loadDeliveryPoint(long deliveryPointID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		DeliveryPoint deliveryPoint = new DeliveryPoint(deliveryPointID);
		try {
			stmt = con.prepareStatement("select DP.CODE, DP.DESCRIPTION, DP.SORTADDRESS from DELIVERYPOINT DP where DP.DELIVERYPOINT_ID = ?");
			stmt.setLong(1, deliveryPointID);
			rs = stmt.executeQuery();
			if (rs.next()) {
				deliveryPoint.setCode(rs.getString(1));
				deliveryPoint.setDescription(rs.getString(2));
				deliveryPoint.setSortAddress(rs.getString(3));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return deliveryPoint;
	}

	private void loadBillingInfo(Client client) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = con.prepareStatement("select CBI.DEBTORNR, CBI.BANKACCOUNT, CBI.IBANNUMBER, CBI.PAYMENTTYPE, CBI.SENDINVOICETO, CBI.CLIENTINVOICECATEGORY_ID, "
					+ "CIC.CODE, CIC.DESCRIPTION, CIC.INVOICETO from CLIENTBILLINGINFO CBI left outer join CLIENTINVOICECATEGORY CIC "
					+ "on CIC.CLIENTINVOICECATEGORY_ID = CBI.CLIENTINVOICECATEGORY_ID where CBI.CLIENT_ID = ?");
			stmt.setLong(1, client.getID());
			rs = stmt.executeQuery();
			if (!rs.next()) {
				// No row clears any billing info the client already had.
				client.setBillingInfo(null);
				return;
			}
			ClientBillingInfo cbi = new ClientBillingInfo(client.getID());
			cbi.setDebtorNr(rs.getLong(1));
			cbi.setBankAccount(rs.getString(2));
			cbi.setIbanNumber(rs.getString(3));
			cbi.setPaymentType(rs.getInt(4));
			cbi.setSendInvoiceTo(rs.getInt(5));
			long categoryID = rs.getLong(6);
			// The category fields are filled only when the billing row references a category.
			if (!rs.wasNull()) {
				ClientInvoiceCategory category = new ClientInvoiceCategory(categoryID);
				category.setCode(rs.getString(7));
				category.setDescription(rs.getString(8));
				category.setInvoiceTo(rs.getInt(9));
				cbi.setInvoiceCategory(category);
			}
			client.setBillingInfo(cbi);
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
	}

	/**
	 * The client's distribution point (the resident's room's, or the private person's) with its cost center; null
	 * when it has none.
	 */
	@Override
	public DistributionPoint getDipAndCC(long clientID) throws ServerArchipelException {
		// CLIENT_DIP takes the resident's room's distribution point first, then the private
		// person's own. No client, or no point, gives -1 and so null.
		long dipID = selectLong(-1, "select " + CLIENT_DIP + " from CLIENT C where C.CLIENT_ID = ?", clientID);
		return dipID <= 0 ? null : loadDistributionPoint(dipID);
	}

	/**
	 * The private person's own delivery point, else the one of the client's distribution point; null when there is
	 * none.
	 */
	@Override
	public DeliveryPoint getClientDeliveryPoint(long clientID) throws ServerArchipelException {
		// A private person with no delivery point of its own falls through to its distribution
		// point's.
		long deliveryPointID = selectLong(-1, "select coalesce((select CPP.DELIVERYPOINT_ID from CLIENTPRIVATEPERSON CPP where CPP.CLIENT_ID = C.CLIENT_ID), "
				+ "(select DIP.DELIVERYPOINT_ID from DISTRIBUTIONPOINT DIP where DIP.DISTRIBUTIONPOINT_ID = " + CLIENT_DIP + ")) "
				+ "from CLIENT C where C.CLIENT_ID = ?", clientID);
		return deliveryPointID <= 0 ? null : loadDeliveryPoint(deliveryPointID);
	}

	/**
	 * The cost center of the client's distribution point; when it has none, the one of the distribution point of the
	 * client with the presort number (of the same customer); null when neither has one.
	 */
	@Override
	public CostCenter getDefaultCostCenter(long clientID, long presortNumber) throws ServerArchipelException {
		DistributionPoint dip = getDipAndCC(clientID);
		if (dip != null && dip.getCostCenter() != null) {
			return dip.getCostCenter();
		}
		// The presort client is looked up within the client's own customer.
		long presortClientID = selectLong(-1, "select P.CLIENT_ID from CLIENT C join CLIENT P on P.CUSTOMER_ID = C.CUSTOMER_ID "
				+ "where C.CLIENT_ID = ? and P.CLIENTNUMBER = ?", clientID, presortNumber);
		dip = presortClientID <= 0 ? null : getDipAndCC(presortClientID);
		return dip == null ? null : dip.getCostCenter();
	}

	/** The department of the resident's room, -1 when there is none. */
	@Override
	public long getClientDepartmentID(long residentID) throws ServerArchipelException {
		return selectLong(-1, "select DR.DEPARTMENT_ID from CLIENTRESIDENT CR join DEPARTMENTROOM DR on DR.DEPARTMENTROOM_ID = CR.DEPARTMENTROOM_ID "
				+ "where CR.CLIENT_ID = ?", residentID);
	}

	/** True when the clients' distribution points all belong to one department. */
	@Override
	public boolean clientsHaveSameDepartment(ArrayList<Long> clients) throws ServerArchipelException {
		if (clients == null || clients.isEmpty()) {
			return false;
		}
		// Clients without a distribution point drop out of the join, and count(distinct) ignores a
		// NULL department, so neither counts against the result.
		return selectLong(0, "select count(distinct DIP.DEPARTMENT_ID) from CLIENT C join DISTRIBUTIONPOINT DIP on DIP.DISTRIBUTIONPOINT_ID = "
				+ CLIENT_DIP + " where C.CLIENT_ID in (" + getParams(clients.size()) + ")", clients) == 1;
	}

	// ---------------------------------------------------------------- presort

	/**
	 * The number of the customer's active clients sorted into the presort number (of the distribution point
	 * multiDeliveryID when one is given).
	 */
	@Override
	public int getPresortSize(int presortNumber, long customerID, long multiDeliveryID) throws ServerArchipelException {
		Date today = new Date(System.currentTimeMillis());
		// The parameters follow the SQL order. Without a distribution point, an empty list binds
		// nothing, matching the missing "= ?".
		return (int) selectLong(0, "select count(*) from CLIENT C where C.CUSTOMER_ID = ? and C.PRESORTNUMBER = ? and " + ACTIVE_AT
				+ (multiDeliveryID > 0 ? " and " + CLIENT_DIP + " = ?" : ""), customerID, presortNumber, today, today,
				multiDeliveryID > 0 ? Long.valueOf(multiDeliveryID) : new ArrayList<Object>());
	}

	/**
	 * The lowest presort number of the customer that holds fewer active clients than the presort size; the next number
	 * after the highest when all are full, 1 when the customer has none.
	 */
	@Override
	public int getDefaultPresortNumber(long customerID, int presortSize) throws ServerArchipelException {
		Date today = new Date(System.currentTimeMillis());
		// Each presort number with fewer active clients than the size forms a row, and order by 1
		// puts the lowest first, the one selectLong keeps. Example: with size 2, number 1 holding
		// two clients and number 2 holding one gives 2.
		long free = selectLong(-1, "select min(C.PRESORTNUMBER) from CLIENT C where C.CUSTOMER_ID = ? and C.PRESORTNUMBER > 0 and " + ACTIVE_AT
				+ " group by C.PRESORTNUMBER having count(*) < ? order by 1", customerID, today, today, presortSize);
		if (free > 0) {
			return (int) free;
		}
		// The fallback counts every client, inactive ones too: a highest number of 3 gives 4, and
		// no clients give 0 + 1 = 1.
		return (int) selectLong(0, "select max(C.PRESORTNUMBER) from CLIENT C where C.CUSTOMER_ID = ?", customerID) + 1;
	}

	/**
	 * The sort address that the client's items are sorted by: for a client (isClient) its own, else the one of the
	 * customer's client with the presort number; the department's sort address, else the delivery point's; null when
	 * there is none.
	 */
	@Override
	public String getClientSortingInfo(int presortNumber, long clientID, boolean isClient) throws ServerArchipelException {
		// Without a matching presort client the ID is -1, so no row is found and null comes back.
		long sortClientID = isClient ? clientID
				: selectLong(-1, "select P.CLIENT_ID from CLIENT C join CLIENT P on P.CUSTOMER_ID = C.CUSTOMER_ID where C.CLIENT_ID = ? and P.CLIENTNUMBER = ?",
						clientID, presortNumber);
		List<Object> column = selectColumn("select coalesce(D.SORTADDRESS, DP.SORTADDRESS) from CLIENT C join DISTRIBUTIONPOINT DIP "
				+ "on DIP.DISTRIBUTIONPOINT_ID = " + CLIENT_DIP + " left outer join DEPARTMENT D on D.DEPARTMENT_ID = DIP.DEPARTMENT_ID "
				+ "left outer join DELIVERYPOINT DP on DP.DELIVERYPOINT_ID = DIP.DELIVERYPOINT_ID where C.CLIENT_ID = ?", sortClientID);
		return column.isEmpty() ? null : (String) column.get(0);
	}

	/**
	 * The customer's pool client for the client: the client (a resident for a customer of residents, else a private
	 * person) whose number is the client's presort number; the client itself when it has no presort number; null when
	 * there is no such client.
	 */
	@Override
	public Client getPoolClient(CustomerResidentialSettings customerResidentialSettings, Client client) throws ServerArchipelException {
		int presortNumber = getPresortNumber(client.getID());
		// Also covers -1 (no such client), for which getClientByID gives null.
		if (presortNumber <= 0) {
			return getClientByID(client.getID());
		}
		// A customer clients setting of 0 means residents; any other value means private persons.
		String kind = customerResidentialSettings.getCustomerClients() == 0 ? "CR.CLIENT_ID is not null" : "CPP.CLIENT_ID is not null";
		return selectClient(SELECT + "where C.CUSTOMER_ID = (select C2.CUSTOMER_ID from CLIENT C2 where C2.CLIENT_ID = ?) and C.CLIENTNUMBER = ? and "
				+ kind, client.getID(), presortNumber);
	}

	// ---------------------------------------------------------------- short count codes

	/** Another client of the customer with the short count code, -1 when there is none. */
	@Override
	public long getClientSameShortCountCode(long customerID, long clientID, String shortCountCode) throws ServerArchipelException {
		// The client itself is excluded, so a client saved again does not clash with its own code;
		// of several, any one may be returned.
		return selectLong(-1, "select C.CLIENT_ID from CLIENT C where C.CUSTOMER_ID = ? and C.CLIENT_ID <> ? and C.SHORTCOUNTCODE = ?", customerID,
				clientID, shortCountCode);
	}

	/** The DTO of the one client of the customer whose short count code is the code, null when none or several. */
	@Override
	public DTOSelectClient getClientForExactMatchingShortCode(long customerID, String shortCountCode) throws ServerArchipelException {
		// All matches are read so that several can be told apart from one.
		ArrayList<Client> clients = selectClients(SELECT + "where C.CUSTOMER_ID = ? and C.SHORTCOUNTCODE = ?", customerID, shortCountCode);
		// An ambiguous code gives null, just like an unknown one.
		if (clients.size() != 1) {
			return null;
		}
		Client client = clients.get(0);
		DTOSelectClient dto = new DTOSelectClient();
		dto.setClientID(client.getID());
		dto.setCustomerID(customerID);
		dto.setClientNumber(client.getClientNumber());
		dto.setName(client.getName());
		dto.setFirstName(client.getFirstName());
		dto.setPresortNumber(client.getPresortNumber());
		return dto;
	}

	/**
	 * The customer's clients whose short count code starts with the code: the clients themselves (isClient), or the
	 * presort clients (those whose number other clients of the customer have as presort number).
	 */
	@Override
	public ArrayList getAllClientsForShortCode(long customerID, String shortCountCode, boolean isClient) throws ServerArchipelException {
		// The characters % and _ in the code also act as like wildcards.
		return selectClients(SELECT + "where C.CUSTOMER_ID = ? and C.SHORTCOUNTCODE like ?"
				+ (isClient ? "" : " and exists (select 1 from CLIENT P where P.CUSTOMER_ID = C.CUSTOMER_ID and P.PRESORTNUMBER = C.CLIENTNUMBER)")
				+ " order by C.SHORTCOUNTCODE, C.CLIENTNUMBER", customerID, shortCountCode + "%");
	}

	/** The customer's clients active today whose short count code starts with the code. */
	@Override
	public ArrayList<Client> getAllClientsForWebReporting(long customerID, String shortCountCode) throws ServerArchipelException {
		Date today = new Date(System.currentTimeMillis());
		return selectClients(SELECT + "where C.CUSTOMER_ID = ? and C.SHORTCOUNTCODE like ? and " + ACTIVE_AT + " order by C.CLIENTNUMBER", customerID,
				shortCountCode + "%", today, today);
	}

	/** The customer's clients among the IDs. */
	@Override
	public ArrayList<Client> getAllClientsForWebReporting(long customerID, List<Long> clientIDs) throws ServerArchipelException {
		// An empty in list would not be valid SQL, so no query is run.
		if (clientIDs == null || clientIDs.isEmpty()) {
			return new ArrayList<Client>();
		}
		return selectClients(SELECT + "where C.CUSTOMER_ID = ? and C.CLIENT_ID in (" + getParams(clientIDs.size()) + ") order by C.CLIENTNUMBER",
				customerID, clientIDs);
	}

	// ---------------------------------------------------------------- invoicing and sorting

	/**
	 * The customer's clients in the number range (0 or less: open) that are active before the end of the invoice period
	 * and whose invoice category has the client pay (buyerPays, INVOICETO other than 0) or the customer.
	 */
	@Override
	public ArrayList getClientsToInvoice(long customerID, long clientNrFrom, long clientNrTo, boolean buyerPays, Date invoicePeriodTo)
			throws ServerArchipelException {
		// Inner joins: clients without billing info or invoice category are never invoiced. Only
		// DATEACTIVE is tested, so clients ended before the period still qualify.
		ArrayList<Client> clients = selectClients(SELECT + "join CLIENTBILLINGINFO CBI on CBI.CLIENT_ID = C.CLIENT_ID "
				+ "join CLIENTINVOICECATEGORY CIC on CIC.CLIENTINVOICECATEGORY_ID = CBI.CLIENTINVOICECATEGORY_ID "
				+ "where C.CUSTOMER_ID = ? and C.CLIENTNUMBER >= ? and C.CLIENTNUMBER <= ? and C.DATEACTIVE <= ? and "
				+ (buyerPays ? "CIC.INVOICETO <> 0" : "CIC.INVOICETO = 0") + " order by C.CLIENTNUMBER", customerID,
				clientNrFrom > 0 ? clientNrFrom : Long.MIN_VALUE, clientNrTo > 0 ? clientNrTo : Long.MAX_VALUE, invoicePeriodTo);
		for (Client client : clients) {
			// The billing info with its category is loaded again for each client, one query each.
			loadBillingInfo(client);
		}
		return clients;
	}

	// the customer's clients with scans of residential items in the batch (RESIDENTIALITEMSCAN)
	private static final String CLIENTS_IN_BATCH = SELECT + "where C.CUSTOMER_ID = ? and exists (select 1 from RESIDENTIALITEMSCAN RIS "
			+ "where RIS.BATCH_ID = ? and RIS.CLIENT_ID = C.CLIENT_ID)";

	@Override
	public ArrayList getClientsInBatchForSortDeviceScan(long batchID, long customerID) throws ServerArchipelException {
		// CLIENTS_IN_BATCH takes the customer before the batch, the reverse of the method's
		// parameters.
		return selectClients(CLIENTS_IN_BATCH + " order by C.PRESORTNUMBER, C.CLIENTNUMBER", customerID, batchID);
	}

	/** As getClientsInBatchForSortDeviceScan(batchID, customerID), only the client. */
	@Override
	public ArrayList getClientsInBatchForSortDeviceScan(long batchID, long customerID, long clientID) throws ServerArchipelException {
		return selectClients(CLIENTS_IN_BATCH + " and C.CLIENT_ID = ?", customerID, batchID, clientID);
	}

	/** The DTO of the client's scans in the batch, null when the batch holds none of the customer's client. */
	@Override
	public DTOSortBatchQuantities getQuantitiesForSortDeviceScan(long batchID, long customerID, long clientID) throws ServerArchipelException {
		// The client query checks that the client belongs to the customer and has scans in the
		// batch before anything is counted.
		ArrayList<Client> clients = selectClients(CLIENTS_IN_BATCH + " and C.CLIENT_ID = ?", customerID, batchID, clientID);
		if (clients.isEmpty()) {
			return null;
		}
		Client client = clients.get(0);
		DTOSortBatchQuantities dto = new DTOSortBatchQuantities();
		dto.setBatchID(batchID);
		dto.setCustomerID(customerID);
		dto.setClientID(clientID);
		dto.setClientNumber(client.getClientNumber());
		dto.setClientName(client.getName());
		dto.setPresortNumber(client.getPresortNumber());
		// The quantity counts the client's scan rows in the batch.
		dto.setScannedQuantity(selectLong(0, "select count(*) from RESIDENTIALITEMSCAN RIS where RIS.BATCH_ID = ? and RIS.CLIENT_ID = ?", batchID, clientID));
		return dto;
	}

	// ---------------------------------------------------------------- HL7 (arguments: the client's ID)

	/** Moves the resident to the room. */
	@Override
	public void updateForHL7DepartmentRoom(long customerID, long departmentRoomID) throws ServerArchipelException {
		// Here customerID holds the client's ID; a client without a resident row is left as it is.
		update("update CLIENTRESIDENT set DEPARTMENTROOM_ID = ? where CLIENT_ID = ?", departmentRoomID, customerID);
		update("update CLIENT set SYSTEMUSER_ID = ?, TIMESTAMP = ? where CLIENT_ID = ?", getSysUserID(), new Timestamp(System.currentTimeMillis()), customerID);
	}

	/** Moves the private person to the distribution point, and a resident to the room when one is given. */
	@Override
	public void updateForHL7DistributionPoint(long customerID, long distributionPointID, long departmentRoomID) throws ServerArchipelException {
		// A resident is untouched by this update; its room is set only when an ID above 0 is
		// given.
		update("update CLIENTPRIVATEPERSON set DISTRIBUTIONPOINT_ID = ? where CLIENT_ID = ?", distributionPointID, customerID);
		if (departmentRoomID > 0) {
			update("update CLIENTRESIDENT set DEPARTMENTROOM_ID = ? where CLIENT_ID = ?", departmentRoomID, customerID);
		}
		// Each HL7 change stamps the CLIENT row with the user and time, even when the subtype
		// update matched no row.
		update("update CLIENT set SYSTEMUSER_ID = ?, TIMESTAMP = ? where CLIENT_ID = ?", getSysUserID(), new Timestamp(System.currentTimeMillis()), customerID);
	}

	/** Ends the client at the first date; a resident's decease date becomes the second (HL7 A03). */
	@Override
	public void updateForHL7ClientEndDate(long customerID, Date startDate, Date endDate) throws ServerArchipelException {
		update("update CLIENT set DATEINACTIVE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where CLIENT_ID = ?", startDate, getSysUserID(),
				new Timestamp(System.currentTimeMillis()), customerID);
		// For a client without a resident row this updates nothing.
		update("update CLIENTRESIDENT set DECEASEDDATE = ? where CLIENT_ID = ?", endDate, customerID);
	}

	@Override
	public void updateForHL7EndDateAndRemark(long customerID, Date endDate, String remark) throws ServerArchipelException {
		update("update CLIENT set DATEINACTIVE = ?, REMARK = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where CLIENT_ID = ?", endDate, remark, getSysUserID(),
				new Timestamp(System.currentTimeMillis()), customerID);
	}
}
