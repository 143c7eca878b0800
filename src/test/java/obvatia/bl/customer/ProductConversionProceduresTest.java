/*
 * Runs a customer's open product conversion on an in-memory database and checks two results: the
 * conversion's line links the customer's product-list row of the old product to the row of the new
 * product in the mapped size, and the conversion is marked done. The seed gives customer 60 two
 * product-list rows, 91 (product 5, size 6) and 92 (product 15, size 16). It also gives conversion
 * 31 from product 5 to 15, which maps size 6 to 16 and finishing method 7 to itself. setUp lists
 * the persistence helpers next to ProductConversionProcedures so that the test can fetch the
 * procedures through Main.getBean. The test then reads the results back with plain SQL.
 */
package obvatia.bl.customer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.when;

import obvatia.bl.Main;
import obvatia.bl.delivery.DeliveryTestSupport;
import obvatia.bl.plant.Plant;
import obvatia.callback.CallbackObject;
import obvatia.dal.DescriptionObjectPDHelper;
import obvatia.dal.customer.PDCustomer;
import obvatia.dal.customer.PDCustomerActivities;
import obvatia.dal.customer.PDPhaseOutCPL;
import obvatia.dal.customer.PDProductConvWrInventory;
import obvatia.dal.customer.PDProductConversion;
import obvatia.dal.customer.PDProductConversionCPL;
import obvatia.dal.customer.PDProductConversionLine;
import obvatia.dal.customer.PDProductGroupPerCustomer;
import obvatia.dal.customer.PDProductListPerCustomer;
import obvatia.dal.customer.PDProductListPerDistributionPoint;
import obvatia.dal.customer.PDStandardDeliveryLine;
import obvatia.dal.customer.PricesPDHelper;
import obvatia.dal.delivery.PDDeliveryVariations;
import obvatia.dal.delivery.PDPackingNote;
import obvatia.dal.garment.PDPhaseOutWearerInventory;
import obvatia.dal.garment.PDSortAddressSize;
import obvatia.dal.garment.PDWearerInventory;
import obvatia.dal.product.PDAlternativeSizeDefinition;
import obvatia.dal.product.PDFinishingMethod;
import obvatia.dal.product.PDProduct;
import obvatia.dal.product.PDProductSize;
import obvatia.dal.product.PDSizeDefinition;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * An open product conversion of a customer carried out through ProductConversionProcedures on H2: the customer's line of
 * the source product is linked to the line of the destination product of the mapped size, and the conversion is done.
 */
class ProductConversionProceduresTest {
	/**
	 * Shared by the single test; built once in setUp and closed in tearDown.
	 */
	private static DeliveryTestSupport db;

	@BeforeAll
	static void setUp() throws Exception {
		// Row 91 is the customer's row of the source product and row 92 the row that the size
		// mapping 6 to 16 must select; the conversion starts with STATUS 0, which the test expects
		// to change to 1.
		db = new DeliveryTestSupport("productconversion",
				"insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME) values (60, 600, 'C60')",
				"insert into PRODUCT (PRODUCT_ID, CODE) values (5, 'OLD'), (15, 'NEW')",
				"insert into SIZEDEFINITION (SIZEDEFINITION_ID, CODE) values (6, 'M'), (16, 'L'), (99, '*')",
				"insert into FINISHINGMETHOD (FINISHINGMETHOD_ID, CODE) values (7, 'F')",
				"insert into PRODUCTLISTPERCUSTOMER (PRODUCTLISTPERCUSTOMER_ID, CUSTOMER_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, DATEACTIVE, "
						+ "DATEINACTIVE) values (91, 60, 5, 6, 7, date '2026-01-01', null), (92, 60, 15, 16, 7, date '2026-01-01', null)",
				"insert into PRODUCTCONVERSION (PRODUCTCONVERSION_ID, CUSTOMER_ID, CUSTOMERSELECTION, SOURCEPRODUCT_ID, DESTINATIONPRODUCT_ID, PRODUCTCATEGORY, "
						+ "STARTDATE, STATUS) values (31, 60, 0, 5, 15, 0, date '2026-03-02', 0)",
				"insert into PRODUCTCONVERSIONSIZE (PRODUCTCONVERSIONSIZE_ID, PRODUCTCONVERSION_ID, SOURCESIZEDEFINITION_ID, DESTINATIONSIZEDEFINITION_ID) "
						+ "values (32, 31, 6, 16)",
				"insert into PRODUCTCONVERSIONFM (PRODUCTCONVERSIONFM_ID, PRODUCTCONVERSION_ID, SOURCEFINISHINGMETHOD_ID, DESTFINISHINGMETHOD_ID) values (33, 31, 7, 7)");
		// The settings object is a Mockito mock, so an unstubbed int setting would read as 0;
		// LOGDESTINATION is made to return 1 for any plant.
		when(db.settings.getIntSettingValue(any(Plant.class), eq("LOGDESTINATION"))).thenReturn(1);
		// Every helper the conversion path reaches is listed here, and the procedures bean comes
		// last; start() ends the chain once all of them are given.
		db.with(new PDProductConversion(), new PDProductConversionLine(), new PDCustomer(), new PDProduct(new DescriptionObjectPDHelper()), new PDProductSize(),
				new PDProductListPerCustomer(), new PDSizeDefinition(new DescriptionObjectPDHelper(), new DescriptionObjectPDHelper()), new PDSortAddressSize(),
				new PDAlternativeSizeDefinition(), new PDFinishingMethod(new DescriptionObjectPDHelper()), new PDWearerInventory(), new PDPhaseOutWearerInventory(),
				new PDProductConvWrInventory(), new PDProductConversionCPL(), new PDPhaseOutCPL(), new PDProductListPerDistributionPoint(),
				new PDStandardDeliveryLine(), new PDPackingNote(), new PDDeliveryVariations(), new PDProductGroupPerCustomer(), new PDCustomerActivities(),
				new PricesPDHelper(), new ProductConversionProcedures()).withAspects().start();
	}

	@AfterAll
	static void tearDown() throws Exception {
		// Releases the database and whatever setUp started, so that no state leaks into other test
		// classes.
		db.close();
	}

	@Test
	void theLineOfTheSourceProductIsConvertedToTheDestinationSize() throws Exception {
		// The lambda returns null only because the transaction helper expects work that yields a
		// value; the conversion's writes are what the test checks.
		db.inTransaction(() -> {
			// Customer 60 is passed as the last argument, so only that customer's open conversions
			// are processed.
			Main.getBean(ProductConversionProcedures.class).convertProductsForCustomer(new CallbackObject("conversion"), "CONV", false, 0, 60);
			return null;
		});
		// Exactly one conversion line is expected: conversion 31 with source row 91 (product 5,
		// size 6) and destination row 92 (product 15, size 16, the size mapped from 6).
		assertEquals("31:91:92", db.column("select PRODUCTCONVERSION_ID || ':' || SOURCEPLPC_ID || ':' || DESTINATIONPLPC_ID from PRODUCTCONVERSIONLINE"));
		// The conversion seeded with STATUS 0 must now hold STATUS 1.
		assertEquals("1", db.column("select STATUS from PRODUCTCONVERSION"));
	}
}
