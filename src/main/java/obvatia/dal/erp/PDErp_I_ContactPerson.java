/*
 * Maps the erp_i_contactperson import table to SQL statements for insert, update, delete and load
 * by transfer_id, and turns one import row into a ContactPerson. The constructor builds all four
 * statements from one column list. getSqlStatement selects pending rows (transfer_status 0) for
 * one customer number that have no contact person yet, oldest transfer_id first.
 * getAbsObjectForErpObject joins a row to customer and contactpersonfunction to resolve their ids,
 * and getInfo gives a short label.
 */
package obvatia.dal.erp;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.ContactPerson;
import obvatia.bl.customer.ContactPersonFunction;
import obvatia.bl.customer.Customer;
import obvatia.bl.erp.Erp_I_ContactPerson;
import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.springframework.stereotype.Repository;

/**
 * PD for table erp_i_contactperson
 */
@Repository
public final class PDErp_I_ContactPerson extends
		PDErp_I_General<Erp_I_ContactPerson> implements
		IPDErp_I_ContactPerson {

	public PDErp_I_ContactPerson() {
		super();
		// The column order here is also the order of CREATE's placeholders and LOAD's result
		// columns; its 13 names match getParams(13), so adding a column means changing both.
		this.TABLE_FIELDS =

		"transfer_id, transfer_status, customernumber,"
				+ "contactpersonnumber, contactpersonfunctioncode, name, phone, email "
				+ ", mobilephone, invoicecontactperson, fax, active, externalwebportalaccess";

		this.CREATE = " INSERT INTO erp_i_contactperson ("
				+ TABLE_FIELDS
				+ ") values ( "
				+ getParams(13) + " )";

		// Every column except transfer_id is set here, and transfer_id is bound last as the 13th
		// parameter in WHERE, so the bind order differs from CREATE's.
		this.STORE = " UPDATE erp_i_contactperson "
				+ " SET  transfer_status = ?, "
				+ " customernumber = ?, " + "	  contactpersonnumber = ?, "
				+ " contactpersonfunctioncode = ?, "
				+ " name = ?, phone = ?,   "
				+ " email = ?, mobilephone = ?, "
				+ " invoicecontactperson = ?, "
				+ " fax = ?, active = ?, externalwebportalaccess = ? "
				+ " WHERE transfer_id = ? ";

		this.REMOVE = " DELETE FROM erp_i_contactperson WHERE transfer_id = ? ";

		this.LOAD = " SELECT " + this.TABLE_FIELDS
				+ " FROM erp_i_contactperson WHERE transfer_id = ? ";
	}

	@Override
	public PersistentObject getAbsObjectForErpObject(long erpObjectId)
			throws ServerArchipelException {
		ContactPerson contactPerson = null;
		String sqlStatement = null;
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			int idx;
			// These are inner joins, so a row whose customer number or function code has no match
			// returns nothing and the method returns null.
			sqlStatement = "SELECT c.customer_id, "
					+ "        ec.contactpersonnumber, cf.contactpersonfunction_id, "
					+ "        ec.name, ec.phone, ec.email, ec.mobilephone, "
					+ "        ec.invoicecontactperson, ec.fax, ec.active, ec.externalwebportalaccess "
					+ " FROM erp_i_contactperson ec, "
					+ "      customer c, contactpersonfunction cf WHERE ec.customernumber = c.customernumber "
					+ "   AND cf.code = ec.contactpersonfunctioncode "
					+ "   AND ec.transfer_id = ?";

			stmt = con.prepareStatement(sqlStatement);
			idx = 1;
			stmt.setLong(idx++, erpObjectId);

			rs = stmt.executeQuery();
			if (rs.next()) {
				idx = 1;
				contactPerson = new ContactPerson(-1);
				// Customer and function are set as new objects holding only the joined ids.
				contactPerson.setCustomer(new Customer(rs.getLong(idx++)));
				contactPerson.setContactPersonNumber(rs.getInt(idx++));
				contactPerson.setContactPersonFunction(new ContactPersonFunction(rs.getLong(idx++)));
				contactPerson.setName(rs.getString(idx++));
				contactPerson.setPhone(rs.getString(idx++));
				contactPerson.setEMail(rs.getString(idx++));
				contactPerson.setMobilePhone(rs.getString(idx++));
				// A flag is true only for the exact string "Y"; null, "N" or "y" give false.
				contactPerson.setInvoiceContactPerson("Y".equals(rs.getString(idx++)));
				contactPerson.setFax(rs.getString(idx++));
				contactPerson.setActive("Y".equals(rs.getString(idx++)));
				contactPerson.setExternalWebPortalAccess("Y".equals(rs.getString(idx++)));
			}
		} catch (Exception e) {
			// If the handler returns instead of throwing, the method goes on and returns whatever
			// contactPerson holds.
			ExceptionHandlerServer.handle(e);
		} finally {
			// Only the result set and statement are closed; the connection comes from Transaction
			// and stays open.
			DbUtils.close(rs, stmt);
		}

		return contactPerson;
	}

	/**
	 * Get SQL statement to collect all integration data for current object
	 */
	@Override
	protected String getSqlStatement() {
		// NOT EXISTS skips rows whose customer already has a contact person with the same number,
		// so repeated runs pick up only new ones.
		return " SELECT e.transfer_id " + "  FROM erp_i_contactperson e "
				+ " WHERE e.transfer_status = 0 "
				+ "   AND e.customernumber = ? "
				+ " AND NOT EXISTS (SELECT 1 from customer c, contactperson p "
				+ "                 WHERE p.customer_id = c.customer_id "
				+ "                       AND c.customernumber = e.customernumber "
				+ "                       AND p.contactpersonnumber = e.contactpersonnumber) "
				+ "   ORDER BY e.transfer_id ASC ";
	}

	/**
	 * Get info for one Customer Contact Person
	 */
	@Override
	public <U extends PersistentObject> String getInfo(U obj) {

		// instanceof is false for null, so null input also returns null.
		if (!(obj instanceof ContactPerson))
			return null;

		// Customer number 4711 and last name "Smith" give "4711 Smith"; a null last name prints as
		// "null".
		return String.valueOf(((ContactPerson) obj).getCustomer().getNumber())+
				" " + String.valueOf(((ContactPerson) obj).getLastName());
	}

}
