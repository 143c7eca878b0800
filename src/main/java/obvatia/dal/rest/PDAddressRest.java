/*
 * Serves one page of customers with their visit, mail and invoice addresses.
 * getCustomerAddressList left-joins ADDRESS three times, binds the keyset cursor from
 * paginationInfo and hands each row's three address blocks to readAddress at fixed offsets. The
 * connection comes from Transaction and stays open; only the result set and statement are closed.
 */
package obvatia.dal.rest;

import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.rest.dtos.PaginableList;
import obvatia.rest.dtos.PaginationRequestParamDTO;
import obvatia.rest.dtos.customer.CustomerAddressesDTO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class PDAddressRest implements IPDAddressRest {

	/**
	 * %1$s repeats the single format argument, so each of the eight columns gets that alias;
	 * readAddress relies on this count and order.
	 */
	private static final String ADDRESS_COLUMNS = "%1$s.ADDRESS_ID, %1$s.STREET, %1$s.STREET2, %1$s.HOUSENR, %1$s.HOUSENREXT, %1$s.ZIPCODE, %1$s.CITY, %1$s.STATE";

	@Override
	public PaginableList<CustomerAddressesDTO> getCustomerAddressList(PaginationRequestParamDTO paginationInfo)
			throws ServerArchipelException {

		final Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;

		List<CustomerAddressesDTO> customerAddressList = new ArrayList<>();
		long id = 0;
		String timestamp = null;
		boolean hasNextPage = false;

		// Keyset pagination on the customer's (TIMESTAMP, CUSTOMER_ID), as in PDCustomerRest.
		String sqlStatement = "" + //
				"select C.CUSTOMER_ID, C.TIMESTAMP, C.CUSTOMERNUMBER,\n"
				+ String.format(ADDRESS_COLUMNS, "VA") + ",\n"
				+ String.format(ADDRESS_COLUMNS, "MA") + ",\n"
				+ String.format(ADDRESS_COLUMNS, "IA") + "\n"
				+ "from CUSTOMER C\n"
				+ "left outer join ADDRESS VA on VA.ADDRESS_ID = C.VISITADDRESS_ID\n"
				+ "left outer join ADDRESS MA on MA.ADDRESS_ID = C.MAILADDRESS_ID\n"
				+ "left outer join ADDRESS IA on IA.ADDRESS_ID = C.INVOICEADDRESS_ID\n"
				+ "where (C.TIMESTAMP > ? or (C.TIMESTAMP = ? and C.CUSTOMER_ID > ?))\n"
				+ "order by C.TIMESTAMP, C.CUSTOMER_ID\n"
				+ "fetch next ? rows only";

		try {
			int index = 1;
			stmt = con.prepareStatement(sqlStatement);
			// The last timestamp is bound twice. Rows after it qualify, and rows tied on it
			// qualify only with an ID above the cursor, so rows with equal timestamps are neither
			// skipped nor repeated.
			stmt.setTimestamp(index++, paginationInfo.getLastTimestamp());
			stmt.setTimestamp(index++, paginationInfo.getLastTimestamp());
			stmt.setLong(index++, paginationInfo.getCursor());
			// one extra row is fetched to detect whether a next page exists
			stmt.setInt(index, paginationInfo.getNrRecords() + 1);

			rs = stmt.executeQuery();

			// The size check comes first so the extra row is not consumed. With nrRecords 50 the
			// query gives at most 51 rows, the loop takes 50, and rs.next() below probes the 51st.
			while (customerAddressList.size() < paginationInfo.getNrRecords() && rs.next()) {
				index = 1;
				id = rs.getLong(index++);
				timestamp = rs.getTimestamp(index++).toLocalDateTime().toString();

				CustomerAddressesDTO customerAddresses = new CustomerAddressesDTO();
				customerAddresses.setCustomerNumber(rs.getLong(index++));
				// index is 4 after the ID, timestamp and customer number, so the three addresses
				// span columns 4 to 11, 12 to 19 and 20 to 27.
				customerAddresses.setVisitAddress(readAddress(rs, index));
				customerAddresses.setMailAddress(readAddress(rs, index + 8));
				customerAddresses.setInvoiceAddress(readAddress(rs, index + 16));

				customerAddressList.add(customerAddresses);
			}

			hasNextPage = rs.next();

		} catch (SQLException ex) {
			ExceptionHandlerServer.handle(ex);
		} finally {
			DbUtils.close(rs, stmt);
		}

		// The cursor is the last row's ID only when another page exists, else 0; the timestamp
		// stays null on an empty page.
		return new PaginableList<>(customerAddressList, hasNextPage ? id : 0, timestamp);
	}

	/** The address of the eight ADDRESS_COLUMNS from index on; null when the customer has none there. */
	private static CustomerAddressesDTO.Address readAddress(ResultSet rs, int index) throws SQLException {
		// A null ADDRESS_ID means the outer join found no address, so the customer gets null
		// rather than an address of empty fields.
		rs.getLong(index++);
		if (rs.wasNull())
			return null;
		CustomerAddressesDTO.Address address = new CustomerAddressesDTO.Address();
		address.setStreet(rs.getString(index++));
		address.setStreet2(rs.getString(index++));
		address.setHouseNumber(rs.getInt(index++));
		address.setHouseNumberExtension(rs.getString(index++));
		address.setZipCode(rs.getString(index++));
		address.setCity(rs.getString(index++));
		address.setState(rs.getString(index));
		return address;
	}
}
