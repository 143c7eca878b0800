/*
 * Runs PDResidentialRent against a database seeded from the shipped schema. open() seeds one
 * customer, one product group holding two products, and one customer price list row. It then
 * builds the delegates and puts a CustomerService into the shared PD by reflection. Each test
 * works through db.inTransaction and checks raw rows read back with db.rows, which joins a row's
 * column values with slashes. Both tests share the static PD and database, so rents stored by one
 * test stay in the tables for the other.
 */
package obvatia.dal.pwb;

import static org.junit.jupiter.api.Assertions.assertEquals;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerResidentialRentPrice;
import obvatia.bl.customer.CustomerService;
import obvatia.bl.customer.GenericPrice;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.pwb.ClientRentAdjustmentView;
import obvatia.bl.pwb.ResidentialRent;
import obvatia.dal.DescriptionObjectPDHelper;
import obvatia.dal.customer.PDCustomer;
import obvatia.dal.customer.PDCustomerActivities;
import obvatia.dal.customer.PDCustomerResidentialRentPrice;
import obvatia.dal.customer.PDProductGroupPerCustomer;
import obvatia.dal.customer.PricesPDHelper;
import obvatia.dal.product.PDProduct;
import obvatia.dal.product.PDProductGroup;
import obvatia.testsupport.SchemaDatabase;

import java.sql.Date;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * A customer's residential rent stored with its price: the customer gets the product's product group and its
 * activity (processed and invoiced by its default unit) once, and a new client of the customer is offered the rent at
 * that price. H2 in Oracle mode with the shipped schema.
 */
class ResidentialRentTest {
	private static SchemaDatabase db;
	/**
	 * Shared by both tests; its customerService field is only set at the end of open(), so PD must
	 * not be used before that.
	 */
	private static final PDResidentialRent PD = new PDResidentialRent();

	@BeforeAll
	static void open() throws Exception {
		// Customer 10 has default business unit 2, which the activity assertion later expects as
		// both process and invoice unit; both products belong to group 6, whose activity is 60.
		db = new SchemaDatabase("residentialrent",
				"insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, DEFAULTBUSINESSUNIT_ID) values (10, 4711, 'Care home', 2)",
				"insert into PRODUCTGROUP (PRODUCTGROUP_ID, ACTIVITY_ID) values (6, 60)",
				"insert into PRODUCT (PRODUCT_ID, CODE, PRODUCTGROUP_ID) values (30, 'BLANKET', 6), (31, 'SHEET', 6)",
				"insert into PRODUCT_LINK (PRODUCT_LINK_ID, PRODUCT_ID, CODE) values (30, 30, 'BLANKET'), (31, 31, 'SHEET')",
				// the customer's own residential rent prices
				"insert into PRICELISTPERCUSTOMER (PRICELISTPERCUSTOMER_ID, CUSTOMER_ID, PRICETYPE, PRIORITY, DATEACTIVE) values (1, 10, 106, 1, date '2020-01-01')");
		db.bean(PricesPDHelper.class, PricesPDHelper::new);
		// The new objects are discarded, so these lines count only for what their constructors and
		// initialize calls do.
		new PDCustomerResidentialRentPrice();
		new PDCustomer();
		new PDProduct(new DescriptionObjectPDHelper()).initialize();
		new PDProductGroup(new DescriptionObjectPDHelper()).initialize();
		CustomerService customerService = new CustomerService();
		// The fields are set by name, so renaming either field in CustomerService makes this fail
		// at run time rather than at compile time.
		ReflectionTestUtils.setField(customerService, "pdProductGroupPerCustomer", new PDProductGroupPerCustomer());
		ReflectionTestUtils.setField(customerService, "pdCustomerActivities", new PDCustomerActivities());
		ReflectionTestUtils.setField(PD, "customerService", customerService);
	}

	@AfterAll
	static void close() throws Exception {
		db.close();
	}

	/**
	 * Builds a rent for customer 10 with size definition and finishing method 1, valid from 2020
	 * through 2099, plus one price row with the same keys. The price is filed under price type
	 * 106, the same type as the seeded PRICELISTPERCUSTOMER row.
	 */
	private static ResidentialRent rent(long productID, double price) {
		ResidentialRent rent = new ResidentialRent();
		rent.setCustomer(new Customer(10));
		rent.setProduct(new Product(productID));
		rent.setSizedefinition(new SizeDefinition(1));
		rent.setFinishingMethod(new FinishingMethod(1));
		rent.setStartDate(Date.valueOf("2020-01-01"));
		rent.setEndDate(Date.valueOf("2099-12-31"));
		// This auto-add quantity is the quantity the new client is offered, checked as the middle
		// part of "BLANKET/2/12.5".
		rent.setAutoAddQuantity(2);
		CustomerResidentialRentPrice rentPrice = new CustomerResidentialRentPrice();
		rentPrice.setCustomer(rent.getCustomer());
		rentPrice.setProduct(rent.getProduct());
		rentPrice.setSizeDefinition(rent.getSizedefinition());
		rentPrice.setFinishingMethod(rent.getFinishingMethod());
		rentPrice.setPrice(price);
		rentPrice.setStartDate(Date.valueOf("2020-01-01"));
		rentPrice.setDbFlag('I');
		rent.setAllPrices(106, List.<GenericPrice>of(rentPrice));
		return rent;
	}

	@Test
	void aRentGivesTheCustomerItsProductGroupAndActivityOnceAndANewClientItsRent() throws Exception {
		// Each rent is created in its own transaction, and both products are in group 6. The
		// single expected PRODUCTGROUPPERCUSTOMER row therefore shows that the second create does
		// not add the group again.
		db.inTransaction(() -> PD.create(rent(30, 12.5)));
		db.inTransaction(() -> PD.create(rent(31, 4)));
		assertEquals("10/6/Y", db.rows("select CUSTOMER_ID, PRODUCTGROUP_ID, ACTIVE from PRODUCTGROUPPERCUSTOMER"));
		// Process and invoice unit 2 both match customer 10's DEFAULTBUSINESSUNIT_ID, and activity
		// 60 is group 6's activity.
		assertEquals("10/60/2/2", db.rows("select CUSTOMER_ID, ACTIVITY_ID, PROCESSBUSINESSUNIT_ID, INVOICEBUSINESSUNIT_ID from CUSTOMERACTIVITIES"));

		// The date falls inside both rents' 2020 to 2099 window, so both rents are expected in the
		// offer.
		List<ClientRentAdjustmentView> offered = db.inTransaction(() -> PD.loadResidentialRentForNewClient(10, Date.valueOf("2026-01-05")));
		assertEquals(2, offered.size());
		// The offer's order is not asserted, so the blanket is picked out by product ID 30.
		ClientRentAdjustmentView blanket = offered.stream().filter(v -> v.getProduct().getID() == 30).findFirst().get();
		// 12.5 is the price passed to rent(30, 12.5), and 2 is the auto-add quantity.
		assertEquals("BLANKET/2/12.5", blanket.getProduct().getCode() + "/" + blanket.getQuantity() + "/" + blanket.getPrice());
	}

	@Test
	void aRentWithoutBusinessUnitIsStoredWithoutOne() throws Exception {
		// The row is inserted by plain SQL with no BUSINESSUNIT_ID and for customer 11, which is
		// not in the seeded CUSTOMER table.
		db.execute("insert into RESIDENTIALRENT (RESIDENTIALRENT_ID, CUSTOMER_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, STARTDATE, ENDDATE, AUTOADDQUANTITY)"
				+ " values (900, 11, 30, 1, 1, date '2020-01-01', date '2099-12-31', 1)");
		ResidentialRent rent = new ResidentialRent(900);
		db.inTransaction(() -> {
			// Loading before storing makes this a round trip of the row as read.
			PD.loadInfo(rent);
			PD.storeInfo(rent);
			return null;
		});
		// nvl over to_char turns a null column into the text 'null', so an empty business unit and
		// any stored value give different strings.
		assertEquals("null", db.rows("select nvl(to_char(BUSINESSUNIT_ID), 'null') from RESIDENTIALRENT where RESIDENTIALRENT_ID = 900"));
	}
}
