/*
 * Maps ClientContactPerson objects to CLIENTCONTACTPERSON rows, with the SQL built once in the
 * constructor for the PersistenceDelegate base class. create and store fill their statements
 * through bind, which writes the data columns in a fixed order and returns the next free index, so
 * the ID goes first on insert and last on update. Every select reuses read, which expects the
 * columns in COLUMNS order, so COLUMNS, bind, read and the SQL strings must change together.
 */
package obvatia.dal.pwb;

import obvatia.bl.customer.Address;
import obvatia.bl.pwb.Client;
import obvatia.bl.pwb.ClientContactPerson;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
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
 * Persistence delegate for CLIENTCONTACTPERSON rows: the contact persons of a client by type, with their address, phone, fax
 * and e-mail, and whether invoices go to them.
 */
@Repository
public final class PDClientContactPerson extends PersistenceDelegate<ClientContactPerson> implements IPDClientContactPerson {

	/**
	 * read takes these by position, 1 as the ID through 12 as the timestamp, so reordering a
	 * column here means changing read at the same place.
	 */
	private static final String COLUMNS = "CCP.CLIENTCONTACTPERSON_ID, CCP.CLIENT_ID, CCP.CONTACTPERSONTYPE, CCP.NAME, CCP.ADDRESS_ID, CCP.PHONE, CCP.MOBILEPHONE, CCP.FAX, CCP.EMAIL, CCP.INVOICECONTACTPERSON, CCP.SYSTEMUSER_ID, CCP.TIMESTAMP";
	private static final String FROM = " from CLIENTCONTACTPERSON CCP";

	public PDClientContactPerson() {

		// Twelve placeholders: create sets the ID at 1 and bind fills 2 to 12, so the column list
		// follows bind's order after the ID.
		CREATE = "insert into CLIENTCONTACTPERSON (CLIENTCONTACTPERSON_ID, CLIENT_ID, CONTACTPERSONTYPE, NAME, ADDRESS_ID, PHONE, MOBILEPHONE, FAX, EMAIL, INVOICECONTACTPERSON, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(12) + ")";
		// bind fills the eleven set clauses as parameters 1 to 11 and returns 12, which is the ID
		// in the where clause.
		STORE = "update CLIENTCONTACTPERSON set CLIENT_ID = ?, CONTACTPERSONTYPE = ?, NAME = ?, ADDRESS_ID = ?, PHONE = ?, MOBILEPHONE = ?, FAX = ?, EMAIL = ?, INVOICECONTACTPERSON = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where CLIENTCONTACTPERSON_ID = ?";
		LOAD = "select " + COLUMNS + FROM + " where CCP.CLIENTCONTACTPERSON_ID = ?";
		REMOVE = "delete from CLIENTCONTACTPERSON where CLIENTCONTACTPERSON_ID = ?";
	}

	/**
	 * Maps a property name from selection criteria to its column under the CCP alias used by every
	 * select here; system user, timestamp and unknown names throw IllegalArgumentException.
	 */
	@Override
	public String getDBColumnByProperty(String property) {
		if ("id".equals(property))
			return "CCP.CLIENTCONTACTPERSON_ID";
		if ("client".equals(property))
			return "CCP.CLIENT_ID";
		if ("contactPersonType".equals(property))
			return "CCP.CONTACTPERSONTYPE";
		if ("name".equals(property))
			return "CCP.NAME";
		if ("address".equals(property))
			return "CCP.ADDRESS_ID";
		if ("phone".equals(property))
			return "CCP.PHONE";
		if ("mobilePhone".equals(property))
			return "CCP.MOBILEPHONE";
		if ("fax".equals(property))
			return "CCP.FAX";
		if ("email".equals(property))
			return "CCP.EMAIL";
		if ("invoiceContactPerson".equals(property))
			return "CCP.INVOICECONTACTPERSON";
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	/**
	 * Binds the eleven data columns from index on and returns the index after the last, e.g. 12
	 * when starting at 1. The row timestamp is always the current time, not the object's.
	 */
	private static int bind(PreparedStatement stmt, int index, ClientContactPerson po, long sysUserID) throws SQLException {
		stmt.setObject(index++, nullableID(po.getClient()));
		stmt.setInt(index++, po.getContactPersonType());
		stmt.setString(index++, po.getName());
		stmt.setObject(index++, nullableID(po.getAddress()));
		stmt.setString(index++, po.getPhone());
		stmt.setString(index++, po.getMobilePhone());
		stmt.setString(index++, po.getFax());
		stmt.setString(index++, po.getEmail());
		stmt.setString(index++, flagYN(po.isInvoiceContactPerson()));
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public long create(PreparedStatement stmt, ClientContactPerson po, long sysUserID) throws Exception {
		// The object gets its new ID only after executeUpdate returns, so a failed insert leaves
		// its ID unchanged.
		long id = getTableNextID(Transaction.getConnection(), "CLIENTCONTACTPERSON");
		stmt.setLong(1, id);
		bind(stmt, 2, po, sysUserID);
		stmt.executeUpdate();
		po.setID(id);
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, ClientContactPerson po, long sysUserID) throws Exception {
		stmt.setLong(bind(stmt, 1, po, sysUserID), po.getID());
		// No updated row means no row has this ID; it surfaces as a SQLException with the
		// NO_DATA_FOUND code.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	private static ClientContactPerson read(ResultSet rs, ClientContactPerson po) throws SQLException {
		int index = 1;
		po.setID(rs.getLong(index++));
		// Client and address come back as references built by ref from the stored IDs, not as
		// loaded objects.
		po.setClient(ref(rs.getLong(index++), Client::new));
		po.setContactPersonType(rs.getInt(index++));
		po.setName(rs.getString(index++));
		po.setAddress(ref(rs.getLong(index++), Address::new));
		po.setPhone(rs.getString(index++));
		po.setMobilePhone(rs.getString(index++));
		po.setFax(rs.getString(index++));
		po.setEmail(rs.getString(index++));
		po.setInvoiceContactPerson(isFlagY(rs.getString(index++)));
		po.setSystemUserID(rs.getLong(index++));
		po.setTimestamp(rs.getTimestamp(index));
		return po;
	}

	private static ClientContactPerson read(ResultSet rs) throws SQLException {
		return read(rs, new ClientContactPerson());
	}

	@Override
	public void loadInfo(PreparedStatement stmt, ClientContactPerson po) throws Exception {
		loadRow(stmt, po, PDClientContactPerson::read);
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		// Grouped by client, then in type order, then by ID.
		return queryCriteria("select " + COLUMNS + FROM, sc, "CCP.CLIENT_ID, CCP.CONTACTPERSONTYPE, CCP.CLIENTCONTACTPERSON_ID", PDClientContactPerson::read);
	}

	/** The client's contact person that invoices go to (the first); null when it has none. */
	@Override
	public ClientContactPerson getInvoiceContactPerson(long clientID) throws ServerArchipelException {
		// Of several persons flagged 'Y' for one client, the one with the lowest ID comes first.
		return queryOne("select " + COLUMNS + FROM + " where CCP.CLIENT_ID = ? and CCP.INVOICECONTACTPERSON = 'Y' order by CCP.CLIENTCONTACTPERSON_ID",
				PDClientContactPerson::read, clientID);
	}

	/** The client's first contact person of the type (of any type with -1); null when it has none. */
	@Override
	public ClientContactPerson getContactPersonForType(long clientID, int contactPersonType) throws ServerArchipelException {
		// The type is bound twice, first for the -1 test and then for the type match. With -1
		// every type passes and the order by type puts the lowest type first, e.g. persons of
		// types 2 and 5 give the type 2 person; with 5 only type 5 rows pass.
		return queryOne("select " + COLUMNS + FROM + " where CCP.CLIENT_ID = ? and (? = -1 or CCP.CONTACTPERSONTYPE = ?) order by CCP.CONTACTPERSONTYPE, "
				+ "CCP.CLIENTCONTACTPERSON_ID", PDClientContactPerson::read, clientID, contactPersonType, contactPersonType);
	}

}
