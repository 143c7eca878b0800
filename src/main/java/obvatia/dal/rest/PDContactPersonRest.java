/*
 * Serves one page of the customers' contact persons, each with its customer number. The query
 * joins CONTACTPERSON to CUSTOMER, binds the keyset from paginationInfo plus a limit one above the
 * page size, and maps each row to a ContactPersonInfoDTO. The connection from Transaction stays
 * open; only the result set and statement are closed.
 */
package obvatia.dal.rest;

import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.rest.dtos.PaginableList;
import obvatia.rest.dtos.PaginationRequestParamDTO;
import obvatia.rest.dtos.customer.ContactPersonInfoDTO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class PDContactPersonRest implements IPDContactPersonRest {

	@Override
	public PaginableList<ContactPersonInfoDTO> getCustomerContactPersons(PaginationRequestParamDTO paginationInfo)
			throws ServerArchipelException {

		final Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;

		List<ContactPersonInfoDTO> contactPersonList = new ArrayList<>();
		long id = 0;
		String timestamp = null;
		boolean hasNextPage = false;

		// Keyset pagination on (TIMESTAMP, CONTACTPERSON_ID), as in PDStopRest; only customers' contact persons.
		String sqlStatement = "" + //
				"select CP.CONTACTPERSON_ID, CP.TIMESTAMP, C.CUSTOMERNUMBER, CP.CONTACTPERSONNUMBER, CP.NAME, CP.PHONE,\n"
				+ "CP.MOBILEPHONE, CP.FAX, CP.EMAIL, CP.INVOICECONTACTPERSON, CP.ACTIVE\n"
				+ "from CONTACTPERSON CP join CUSTOMER C on C.CUSTOMER_ID = CP.CUSTOMER_ID\n"
				+ "where (CP.TIMESTAMP > ? or (CP.TIMESTAMP = ? and CP.CONTACTPERSON_ID > ?))\n"
				+ "order by CP.TIMESTAMP, CP.CONTACTPERSON_ID\n"
				+ "fetch next ? rows only";

		try {
			int index = 1;
			stmt = con.prepareStatement(sqlStatement);
			// Binding the timestamp twice and the cursor once matches the where clause: later rows
			// qualify, and so do rows on the same timestamp with an ID above the cursor.
			stmt.setTimestamp(index++, paginationInfo.getLastTimestamp());
			stmt.setTimestamp(index++, paginationInfo.getLastTimestamp());
			stmt.setLong(index++, paginationInfo.getCursor());
			// one extra row is fetched to detect whether a next page exists
			stmt.setInt(index, paginationInfo.getNrRecords() + 1);

			rs = stmt.executeQuery();

			// Checking the size before rs.next() leaves the one extra row unread, so the rs.next()
			// after the loop reports whether another page follows. With nrRecords 20, at most 21
			// rows come back.
			while (contactPersonList.size() < paginationInfo.getNrRecords() && rs.next()) {
				index = 1;
				id = rs.getLong(index++);
				timestamp = rs.getTimestamp(index++).toLocalDateTime().toString();

				ContactPersonInfoDTO contactPerson = new ContactPersonInfoDTO();
				contactPerson.setCustomerNumber(rs.getLong(index++));
				contactPerson.setContactPersonNumber(rs.getLong(index++));
				contactPerson.setName(rs.getString(index++));
				contactPerson.setPhone(rs.getString(index++));
				contactPerson.setMobilePhone(rs.getString(index++));
				contactPerson.setFax(rs.getString(index++));
				contactPerson.setEmail(rs.getString(index++));
				// Only the text Y maps to true. N, any other value and SQL NULL all give false,
				// since "Y".equals does not throw on null.
				contactPerson.setInvoiceContactPerson("Y".equals(rs.getString(index++)));
				contactPerson.setActive("Y".equals(rs.getString(index)));

				contactPersonList.add(contactPerson);
			}

			hasNextPage = rs.next();

		} catch (SQLException ex) {
			ExceptionHandlerServer.handle(ex);
		} finally {
			DbUtils.close(rs, stmt);
		}

		// id holds the last row read; the cursor is that ID when a next page exists, otherwise 0.
		return new PaginableList<>(contactPersonList, hasNextPage ? id : 0, timestamp);
	}
}
