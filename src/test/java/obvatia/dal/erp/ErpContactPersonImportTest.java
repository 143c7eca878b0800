package obvatia.dal.erp;

import static org.junit.jupiter.api.Assertions.assertEquals;

import obvatia.dal.customer.PDContactPerson;
import obvatia.testsupport.SchemaDatabase;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The contact persons that the ERP system hands over for a customer become the customer's contact
 * persons; a row with an unknown function is refused, and one whose number the customer has already is
 * not taken again. H2 in Oracle mode with the shipped schema.
 */
class ErpContactPersonImportTest {
	private static SchemaDatabase db;

	@BeforeAll
	static void open() throws Exception {
		db = new SchemaDatabase("erpcontact",
				"insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME) values (10, 4711, 'Hotel')",
				"insert into CONTACTPERSONFUNCTION (CONTACTPERSONFUNCTION_ID, CODE) values (3, 'PURCH')",
				"insert into CONTACTPERSON (CONTACTPERSON_ID, CUSTOMER_ID, CONTACTPERSONNUMBER, NAME) values (90, 10, 1, 'Old')",
				"insert into ERP_I_CONTACTPERSON (TRANSFER_ID, TRANSFER_STATUS, CUSTOMERNUMBER, CONTACTPERSONNUMBER, CONTACTPERSONFUNCTIONCODE, NAME, "
						+ "PHONE, EMAIL, INVOICECONTACTPERSON, ACTIVE) values (101, 0, 4711, 2, 'PURCH', 'Smith', '0301', 's@x.org', 'Y', 'Y'), "
						+ "(102, 0, 4711, 3, 'NONE', 'Jones', null, null, 'N', 'Y'), (103, 0, 4711, 1, 'PURCH', 'Again', null, null, 'N', 'Y')");
		new PDContactPerson();
	}

	@AfterAll
	static void close() throws Exception {
		db.close();
	}

	@Test
	void theCustomersWaitingContactPersonsAreImported() throws Exception {
		PDErp_I_ContactPerson pd = new PDErp_I_ContactPerson();
		// Only transfer 101 is taken: 102 names the function code NONE, which
		// CONTACTPERSONFUNCTION lacks, and 103 carries number 1, which customer 10 already has as
		// 'Old'.
		assertEquals(1, db.inTransaction(() -> pd.importErpObjects(4711)));
		// The function code PURCH of the transfer row becomes CONTACTPERSONFUNCTION_ID 3, the ID
		// seeded for that code.
		assertEquals("2/3/Smith/0301/s@x.org/Y", db.rows("select CONTACTPERSONNUMBER, CONTACTPERSONFUNCTION_ID, NAME, PHONE, EMAIL, "
				+ "INVOICECONTACTPERSON from CONTACTPERSON where CUSTOMER_ID = 10 and CONTACTPERSONNUMBER = 2"));
		// Each transfer row gets a status: 101 imported is 1, 102 refused is 2, and 103 stays at 0
		// because its number already exists.
		assertEquals("101/1;102/2;103/0", db.rows("select TRANSFER_ID, TRANSFER_STATUS from ERP_I_CONTACTPERSON order by TRANSFER_ID"));
		// The refused row can still be read through loadInfo, and its 'N' invoice flag comes back
		// as false.
		assertEquals("Jones/N", db.inTransaction(() -> {
			obvatia.bl.erp.Erp_I_ContactPerson row = new obvatia.bl.erp.Erp_I_ContactPerson(102);
			pd.loadInfo(row);
			return row.getName() + "/" + (row.isInvoiceContactPerson() ? "Y" : "N");
		}));
	}
}
