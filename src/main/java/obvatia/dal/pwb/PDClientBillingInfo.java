/*
 * Maps a client's billing data between ClientBillingInfo objects and CLIENTBILLINGINFO rows keyed
 * by the client's own ID, using SQL texts set in the constructor and run through the
 * PersistenceDelegate base. Insert and update both fill their shared columns through bind in one
 * fixed order, and every read takes columns in the order of COLUMNS. The debtor queries join
 * CLIENT to attach each client's number and name. The Fibu path then reloads each client's billing
 * row together with its referenced banks and invoice category.
 */
package obvatia.dal.pwb;

import obvatia.bl.billing.BankInstitution;
import obvatia.bl.pwb.Client;
import obvatia.bl.pwb.ClientBillingInfo;
import obvatia.bl.pwb.ClientInvoiceCategory;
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
 * Persistence delegate for CLIENTBILLINGINFO rows: the billing data of a client (its debtor number, bank and account, the
 * laundry's bank, invoice category, payment type and where invoices go), one row per client under the client's ID.
 */
@Repository
public final class PDClientBillingInfo extends PersistenceDelegate<ClientBillingInfo> implements IPDClientBillingInfo {

	/**
	 * The order here must match the indexes read uses, and debtors relies on these eleven columns
	 * so that CLIENTNUMBER lands at 12 and NAME at 13.
	 */
	private static final String COLUMNS = "CBI.CLIENT_ID, CBI.DEBTORNR, CBI.BANKINSTITUTION_ID, CBI.BANKACCOUNT, CBI.IBANNUMBER, CBI.LAUNDRYBANKINSTITUTION_ID, CBI.CLIENTINVOICECATEGORY_ID, CBI.PAYMENTTYPE, CBI.SENDINVOICETO, CBI.SYSTEMUSER_ID, CBI.TIMESTAMP";
	private static final String FROM = " from CLIENTBILLINGINFO CBI";

	public PDClientBillingInfo() {

		// The client ID is bound first by create, and bind fills the remaining ten columns from
		// index 2.
		CREATE = "insert into CLIENTBILLINGINFO (CLIENT_ID, DEBTORNR, BANKINSTITUTION_ID, BANKACCOUNT, IBANNUMBER, LAUNDRYBANKINSTITUTION_ID, CLIENTINVOICECATEGORY_ID, PAYMENTTYPE, SENDINVOICETO, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(11) + ")";
		// CLIENT_ID comes last so that store can bind it at the index bind returns, which is 11
		// when bind starts at 1.
		STORE = "update CLIENTBILLINGINFO set DEBTORNR = ?, BANKINSTITUTION_ID = ?, BANKACCOUNT = ?, IBANNUMBER = ?, LAUNDRYBANKINSTITUTION_ID = ?, CLIENTINVOICECATEGORY_ID = ?, PAYMENTTYPE = ?, SENDINVOICETO = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where CLIENT_ID = ?";
		LOAD = "select " + COLUMNS + FROM + " where CBI.CLIENT_ID = ?";
		REMOVE = "delete from CLIENTBILLINGINFO where CLIENT_ID = ?";
	}

	@Override
	public String getDBColumnByProperty(String property) {
		if ("id".equals(property))
			return "CBI.CLIENT_ID";
		if ("debtorNr".equals(property))
			return "CBI.DEBTORNR";
		if ("bankInstitution".equals(property))
			return "CBI.BANKINSTITUTION_ID";
		if ("bankAccount".equals(property))
			return "CBI.BANKACCOUNT";
		if ("ibanNumber".equals(property))
			return "CBI.IBANNUMBER";
		if ("laundryBankInstitution".equals(property))
			return "CBI.LAUNDRYBANKINSTITUTION_ID";
		if ("invoiceCategory".equals(property))
			return "CBI.CLIENTINVOICECATEGORY_ID";
		if ("paymentType".equals(property))
			return "CBI.PAYMENTTYPE";
		if ("sendInvoiceTo".equals(property))
			return "CBI.SENDINVOICETO";
		// Any property not listed above is rejected, so selection criteria can only sort or filter
		// on these nine names.
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	/**
	 * Returns the next free index, for example 11 from a start of 1 and 12 from a start of 2, so
	 * callers can append the key after it.
	 */
	private static int bind(PreparedStatement stmt, int index, ClientBillingInfo po, long sysUserID) throws SQLException {
		stmt.setLong(index++, po.getDebtorNr());
		// The value goes through setObject, so whatever nullableID gives for a missing reference
		// can be bound.
		stmt.setObject(index++, nullableID(po.getBankInstitution()));
		stmt.setString(index++, po.getBankAccount());
		stmt.setString(index++, po.getIbanNumber());
		stmt.setObject(index++, nullableID(po.getLaundryBankInstitution()));
		stmt.setObject(index++, nullableID(po.getInvoiceCategory()));
		stmt.setInt(index++, po.getPaymentType());
		stmt.setInt(index++, po.getSendInvoiceTo());
		stmt.setLong(index++, sysUserID);
		// The stored timestamp is the time of this write, not the object's own timestamp, and the
		// object is left unchanged.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	/** The billing data of the client whose ID the object has (its ID is the client's). */
	@Override
	public long create(PreparedStatement stmt, ClientBillingInfo po, long sysUserID) throws Exception {
		// No key is generated: the row takes the object's ID, which is also returned as the new
		// ID.
		stmt.setLong(1, po.getID());
		bind(stmt, 2, po, sysUserID);
		stmt.executeUpdate();
		return po.getID();
	}

	@Override
	public void store(PreparedStatement stmt, ClientBillingInfo po, long sysUserID) throws Exception {
		stmt.setLong(bind(stmt, 1, po, sysUserID), po.getID());
		// Zero updated rows means no billing row exists for this client, which is reported as the
		// NO_DATA_FOUND code.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	private static ClientBillingInfo read(ResultSet rs, ClientBillingInfo po) throws SQLException {
		int index = 1;
		po.setID(rs.getLong(index++));
		po.setDebtorNr(rs.getLong(index++));
		// getLong yields 0 for a NULL column, and ref receives that value as the ID.
		po.setBankInstitution(ref(rs.getLong(index++), BankInstitution::new));
		po.setBankAccount(rs.getString(index++));
		po.setIbanNumber(rs.getString(index++));
		po.setLaundryBankInstitution(ref(rs.getLong(index++), BankInstitution::new));
		po.setInvoiceCategory(ref(rs.getLong(index++), ClientInvoiceCategory::new));
		po.setPaymentType(rs.getInt(index++));
		po.setSendInvoiceTo(rs.getInt(index++));
		po.setSystemUserID(rs.getLong(index++));
		// This is the last column, so the index is not advanced.
		po.setTimestamp(rs.getTimestamp(index));
		return po;
	}

	private static ClientBillingInfo read(ResultSet rs) throws SQLException {
		return read(rs, new ClientBillingInfo());
	}

	@Override
	public void loadInfo(PreparedStatement stmt, ClientBillingInfo po) throws Exception {
		loadRow(stmt, po, PDClientBillingInfo::read);
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		// Rows are returned in debtor-number order.
		return queryCriteria("select " + COLUMNS + FROM, sc, "CBI.DEBTORNR", PDClientBillingInfo::read);
	}

	// the clients with a debtor number (of the client, all with -1), each with its billing data, by debtor number
	private ArrayList<Client> debtors(long clientID) throws ServerArchipelException {
		// The client ID is bound twice, so -1 matches every client, while any other value keeps
		// just that client; rows with a debtor number of 0 or less are left out.
		return queryList("select " + COLUMNS + ", C.CLIENTNUMBER, C.NAME from CLIENT C join CLIENTBILLINGINFO CBI on CBI.CLIENT_ID = C.CLIENT_ID "
				+ "where CBI.DEBTORNR > 0 and (? = -1 or C.CLIENT_ID = ?) order by CBI.DEBTORNR", rs -> {
					ClientBillingInfo info = read(rs);
					Client client = new Client(info.getID());
					// Columns 12 and 13 follow the eleven columns of COLUMNS in the select list.
					client.setClientNumber(rs.getLong(12));
					client.setName(rs.getString(13));
					client.setBillingInfo(info);
					return client;
				}, clientID, clientID);
	}

	/** The clients that are debtors (with a debtor number) for the bookkeeping export: the client, or all with -1. */
	@Override
	public ArrayList getAllDebtorsForBookkeeppingSystem(long clientID) throws ServerArchipelException {
		return debtors(clientID);
	}

	/** As getAllDebtorsForBookkeeppingSystem, for the Fibu export: each client's billing data with its details. */
	@Override
	public ArrayList getAllDebtorsForBookkeeppingFibu(long clientID) throws ServerArchipelException {
		// Each client's billing data is queried again here, one query per client, and replaces the
		// data set by debtors.
		ArrayList<Client> clients = debtors(clientID);
		for (Client client : clients)
			loadDetailsForFibu(client);
		return clients;
	}

	/** The client gets its billing data with its banks and invoice category loaded; without billing data it keeps none. */
	@Override
	public void loadDetailsForFibu(Client client) throws ServerArchipelException {
		ClientBillingInfo info = queryOne("select " + COLUMNS + FROM + " where CBI.CLIENT_ID = ?", PDClientBillingInfo::read, client.getID());
		// With no billing row, the client is left as it was.
		if (info == null)
			return;
		if (info.getBankInstitution() != null)
			genericLoadInfo(info.getBankInstitution());
		if (info.getLaundryBankInstitution() != null)
			genericLoadInfo(info.getLaundryBankInstitution());
		if (info.getInvoiceCategory() != null)
			genericLoadInfo(info.getInvoiceCategory());
		// Attached only after the referenced objects have been loaded.
		client.setBillingInfo(info);
	}

}
