/*
 * Boots the server's Spring application as Main would, on an H2 database in Oracle mode that loads
 * the project's schema, and tests the data delegates the way a client reaches them: through the
 * create, load, update and get-all calls of one ContactMgr used as GenericManager. A few delegates
 * are also taken from the context with Main.getBean. Seed rows (customers, business units, a
 * product, a wash price list) are written once in startServerContext; each test then runs in a
 * session and transaction opened by beginTransaction and committed by endTransaction, so a test's
 * rows stay in the database for the tests after it.
 */
package obvatia.dal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.InitLogger;
import obvatia.bl.GenericManager;
import obvatia.bl.DescriptionObject;
import obvatia.bl.Main;
import obvatia.bl.PersistentObject;
import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.ServerConfig;
import obvatia.bl.ServerTestContext;
import obvatia.bl.applicationaccess.ApplicationAccessMgr;
import obvatia.bl.applicationaccess.LabelPrinter;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.contact.ContactMgr;
import obvatia.dal.applicationaccess.IPDLabelPrinter;
import obvatia.dal.customer.IPricesPDHelper;
import obvatia.bl.contract.ContractService;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.customer.GenericPrice;
import obvatia.bl.customer.GeneralPriceList;
import obvatia.bl.customer.DeliveryScheme;
import obvatia.bl.customer.Day;
import obvatia.bl.customer.CustomerDeliveryScheme;
import obvatia.bl.customer.ContactPerson;
import obvatia.bl.contract.Contract;
import obvatia.bl.contract.ContractCompliancy;
import obvatia.bl.contract.ContractCustomer;
import obvatia.bl.contract.ContractCustomerGainLoss;
import obvatia.bl.contract.ContractEmbTemp;
import obvatia.bl.contract.ContractProductAddBilling;
import obvatia.bl.contract.ContractProductBgProtection;
import obvatia.bl.contract.ContractProductBilling;
import obvatia.bl.contract.ContractProductImageCare;
import obvatia.bl.contract.ContractProductMiscellaneous;
import obvatia.bl.contract.ContractProductOrderDelivery;
import obvatia.bl.contract.ContractProductPLPC;
import obvatia.bl.contract.ContractSpecialCharge;
import obvatia.bl.contract.ContractStdInventory;
import obvatia.bl.customer.Customer;
import obvatia.bl.pwb.BatchColor;
import obvatia.bl.pwb.Batch;
import obvatia.bl.pwb.CustomerResidentialSettings;
import obvatia.bl.pwb.ClientBillingInfo;
import obvatia.bl.pwb.ClientContactPerson;
import obvatia.bl.pwb.Client;
import obvatia.bl.pwb.ClientDeliveryNoteLine;
import obvatia.bl.pwb.ClientDeliveryNote;
import obvatia.bl.pwb.ClientDeliveryNoteLineScan;
import obvatia.bl.billing.BankInstitution;
import obvatia.bl.billing.CustomerSpecialCharge;
import obvatia.bl.billing.LegalEntity;
import obvatia.bl.billing.VertexTransactionLog;
import obvatia.bl.scan.EmblemHistory;
import obvatia.bl.scan.MultiReadScanBatch;
import obvatia.bl.scan.MultiReadScanBatchContents;
import obvatia.bl.scan.RagReason;
import obvatia.bl.scan.RaggedItem;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.garment.WearerFunction;
import obvatia.bl.garment.Image;
import obvatia.bl.garment.Locker;
import obvatia.bl.delivery.Container;
import obvatia.bl.delivery.MatCarryUnit;
import obvatia.bl.delivery.MatCarryUnitContents;
import obvatia.bl.garment.Stay;
import obvatia.bl.delivery.BagTag;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.delivery.ChippingRate;
import obvatia.bl.delivery.ExchangeCartCycle;
import obvatia.bl.delivery.ExchangeCart;
import obvatia.bl.product.ProductLink;
import obvatia.bl.delivery.StockCountSchedule;
import obvatia.bl.delivery.StockCountScheduleDist;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.delivery.StraightEvenReturn;
import obvatia.bl.billing.Stop;
import obvatia.bl.delivery.UnrelatedLoan;
import obvatia.bl.customer.Address;
import obvatia.bl.customer.CountryPostalInfo;
import obvatia.bl.customer.ContactPersonFunction;
import obvatia.bl.customer.CurrencyExchangeRate;
import obvatia.bl.customer.Currency;
import obvatia.bl.customer.CustomerEDIInfo;
import obvatia.bl.customer.CustomerInsurancePrice;
import obvatia.bl.customer.CustomerLabelLayoutPrice;
import obvatia.bl.customer.CustomerLockerPrice;
import obvatia.bl.customer.CustomerRestockingFeePrice;
import obvatia.bl.customer.CustomerStockChargePrice;
import obvatia.bl.customer.CustomersPerCluster;
import obvatia.bl.customer.Cluster;
import obvatia.bl.customer.PLPCBudgetProtection;
import obvatia.bl.customer.PhoneFaxDefinition;
import obvatia.bl.customer.Country;
import obvatia.bl.customer.PhaseOutCPL;
import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.bl.customer.ProductConvWrInventory;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.garment.Wearer;
import obvatia.dal.garment.IPDLocker;
import obvatia.bl.garment.SQMaxItemInCirculation;
import obvatia.bl.garment.SQStockCharge;
import obvatia.bl.customer.ProductConversion;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.customer.AutoSoilQuantity;
import obvatia.bl.customer.GainLostReason;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.garment.EmblemTemplate;
import obvatia.bl.garment.EmblemTemplateLine;
import obvatia.bl.product.Activity;
import obvatia.bl.product.Color;
import obvatia.bl.product.Product;
import obvatia.bl.product.WashingProcess;
import obvatia.bl.plant.Plant;
import obvatia.bl.scan.PlantRepairTypeSettings;
import obvatia.bl.scan.RepairType;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSFolders;
import obvatia.util.PropertiesChecked;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.boot.Banner;
import org.springframework.boot.SpringApplication;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * Delegates as a client reaches them through the GenericManager: the Spring context of the server (as Main starts it) on
 * H2 in Oracle mode with the project's schema, a session behind the licence check, and ContactMgr's GenericManager.
 */
class GenericManagerDelegatesTest {
	/**
	 * INIT runs the schema script when a connection is opened; DB_CLOSE_DELAY=-1 keeps the
	 * in-memory database for the life of the JVM; NON_KEYWORDS lets the listed words serve as
	 * column names.
	 */
	private static final String URL = "jdbc:h2:mem:genericmanagerdelegates;MODE=Oracle;DB_CLOSE_DELAY=-1;"
			+ "NON_KEYWORDS=VALUE,KEY,YEAR,MONTH,DAY,HOUR,MINUTE,SECOND,USER,ROW;INIT=RUNSCRIPT FROM 'classpath:db/schema.sql'";
	private static ConfigurableApplicationContext context;
	/**
	 * A ContactMgr made with new rather than taken from the context; every generic call of the
	 * tests goes through it.
	 */
	private static final GenericManager manager = new ContactMgr();
	/**
	 * The transaction of the running test, opened in beginTransaction and released in
	 * endTransaction.
	 */
	private Transaction transaction;

	@BeforeAll
	static void startServerContext() throws Exception {
		ServerConfig.setValuesFromArguments(new String[] { "-version", "8.3.12", "-license", "target/no-licence.lic" });
		// The logger is set up from the configuration folder before Main.initialize and the Spring
		// start.
		InitLogger.initLogger(ABSFolders.getInstance().getConfigFolder() + "log4j.properties");
		Main.initialize();
		ServerConfig.setStandalone(true);
		ServerConfig.determineServerErrorLogPath();
		SpringApplication app = new SpringApplication(Main.class);
		app.setBannerMode(Banner.Mode.OFF);
		context = app.run("--abs.restEndpoint.port=0");
		Main.applicationContext = context;
		ServerTestContext.bindNameService();
		// Seeds through a plain JDBC connection, before the pooled transaction managers exist, so
		// these rows are committed before any test runs.
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement()) {
			st.execute("insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME) values (501, 5001, 'Hotel')");
			st.execute("insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME) values (502, 5002, 'Clinic')");
			// Unit 23 is the default business unit of customer 503 on the next line, which the
			// emblem colour test relies on.
			st.execute("insert into BUSINESSUNIT (BUSINESSUNIT_ID, CODE) values (21, 'NORTH'), (22, 'SOUTH'), (23, 'EAST')");
			st.execute("insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, DEFAULTBUSINESSUNIT_ID) values (503, 5003, 'Spa', 23)");
			st.execute("insert into PRODUCT (PRODUCT_ID, CODE) values (601, 'COAT')");
			st.execute("insert into SIZEDEFINITION (SIZEDEFINITION_ID, CODE) values (611, 'L')");
			st.execute("insert into FINISHINGMETHOD (FINISHINGMETHOD_ID, CODE) values (621, 'F')");
			st.execute("insert into SPECIALCHARGE (SPECIALCHARGE_ID, CODE, FIXEDAMOUNT) values (1101, 'FUEL', 'Y')");
			st.execute("insert into COUNTRY (COUNTRY_ID, CODE) values (41, 'NL')");
			st.execute("insert into BANKINSTITUTION (BANKINSTITUTION_ID, IDCODE) values (5, 'BANK')");
			// a wash price list of the customer with the coat's general price
			st.execute("insert into CURRENCY (CURRENCY_ID, CODE) values (1004, 'EUR')");
			// Price list 1001 has one wash price line, 1002, of 2.5 for coat 601 in size 611 with
			// finishing 621; the next row links the list to customer 501 with priority 1.
			st.execute("insert into GENERALPRICELIST (GENERALPRICELIST_ID, PRICETYPE, CODE, ACTIVE, CURRENCY_ID) values (1001, 1, 'WASH', 'Y', 1004)");
			st.execute("insert into GENERALWASHPRICE (GENERALWASHPRICE_ID, GENERALPRICELIST_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, PRICE, "
					+ "STARTDATE, PRICETYPE) values (1002, 1001, 601, 611, 621, 2.5, date '2026-01-01', 1)");
			st.execute("insert into PRICELISTPERCUSTOMER (PRICELISTPERCUSTOMER_ID, CUSTOMER_ID, GENERALPRICELIST_ID, PRICETYPE, PRIORITY, DATEACTIVE) "
					+ "values (1003, 501, 1001, 1, 1, date '2026-01-01')");
		}
		Properties settings = new Properties();
		settings.putAll(Map.of("DBConnectionFactoryClassName", "org.h2.jdbcx.JdbcDataSource", "DBUser", "sa", "DBPassword", "", "DBMinPoolSize", "1",
				"DBMaxPoolSize", "4"));
		// The pool is set up only after the seed rows are written.
		OracleUCPTransactionManager.setUpTransactionManagers(URL, new PropertiesChecked(settings));
	}

	@AfterAll
	static void stopServerContext() throws Exception {
		Main.applicationContext = null;
		context.close();
		if (TransactionManager.getInstance() != null)
			TransactionManager.getInstance().closeAllConnections();
	}

	@BeforeEach
	void beginTransaction() throws Exception {
		// A test session with language 1 and profile 7, started before the transaction that is
		// bound to it.
		Session session = ServerSessionMgr.createTestSession();
		session.setCurrentLanguage(new Language(1));
		session.setSysUserProfile(new SysUserProfile(7));
		ServerSessionMgr.startNestedSession(session);
		transaction = TransactionManager.getInstance().getTransaction(session, "GenericManagerDelegatesTest", "delegates");
		ServerSessionMgr.startNestedTransaction(transaction);
	}

	@AfterEach
	void endTransaction() throws Exception {
		// Commits whatever the test did; JUnit runs this even after a failed test, so its rows are
		// committed too.
		Transaction.commit();
		// Ends the transaction before the session, the reverse of the order they were started in.
		ServerSessionMgr.endNestedTransaction();
		TransactionManager.getInstance().releaseTransaction(transaction);
		ServerSessionMgr.endNestedSession();
	}

	/**
	 * Creates a contract with the code and a start day through the manager; genericCreate sets the
	 * contract's ID, which callers read.
	 */
	private static Contract contract(String code) throws Exception {
		Contract contract = new Contract();
		contract.setCode(code);
		contract.setStartDate(Date.valueOf("2026-01-01"));
		manager.genericCreate(contract);
		return contract;
	}

	// a business object of a delegate, with one value set, and how to read that value back
	private static final class Row<T extends PersistentObject> {
		/**
		 * Builds a new object with one value set; called once per run of the loop.
		 */
		final Supplier<T> create;
		/**
		 * Reads the compared value from an object; values from several fields are joined with "/"
		 * so one equals check covers them all.
		 */
		final Function<T, Object> value;

		Row(Supplier<T> create, Function<T, Object> value) {
			this.create = create;
			this.value = value;
		}
	}

	/**
	 * Lets the array below infer the type of each row from its lambdas.
	 */
	private static <T extends PersistentObject> Row<T> row(Supplier<T> create, Function<T, Object> value) {
		return new Row<T>(create, value);
	}

	@Test
	@SuppressWarnings({ "unchecked", "rawtypes" })
	void eachDelegateCreatesAndLoadsItsObjectThroughTheGenericManager() throws Exception {
		// The contract that several rows below link to.
		long contractID = contract("GEN").getID();
		// One row per delegate; the fixed IDs passed to the constructors are taken as the rows
		// give them and are not created here.
		Row[] rows = {
				row(() -> { ContractCustomer o = new ContractCustomer(); o.setContract(new Contract(contractID)); o.setCustomer(new Customer(501));
					o.setStartDate(Date.valueOf("2026-02-01")); return o; }, o -> o.getCustomer().getID() + "/" + o.getStartDate()),
				row(() -> { ContractProductBilling o = new ContractProductBilling(701); o.setMinimumQuantity(12); return o; }, o -> o.getMinimumQuantity()),
				row(() -> { ContractProductOrderDelivery o = new ContractProductOrderDelivery(701); o.setSoilCountMethod(3); return o; }, o -> o.getSoilCountMethod()),
				row(() -> { ContractProductMiscellaneous o = new ContractProductMiscellaneous(701); o.setCustomCode("C-1"); return o; }, o -> o.getCustomCode()),
				row(() -> { ContractProductAddBilling o = new ContractProductAddBilling(701); o.setSrcFrequency(4); return o; }, o -> o.getSrcFrequency()),
				row(() -> { ContractProductBgProtection o = new ContractProductBgProtection(701); o.setGarmentLoss(true); return o; }, o -> o.isGarmentLoss()),
				row(() -> { ContractProductImageCare o = new ContractProductImageCare(701); o.setImageCare(2); return o; }, o -> o.getImageCare()),
				row(() -> { ContractProductPLPC o = new ContractProductPLPC(701); o.setPlpc(new ProductListPerCustomer(801)); return o; }, o -> o.getPlpc().getID()),
				row(() -> { ContractCustomerGainLoss o = new ContractCustomerGainLoss(702); o.setLostReason(new GainLostReason(5)); return o; },
						o -> o.getLostReason().getID()),
				row(() -> { ContractCompliancy o = new ContractCompliancy(); o.setContract(new Contract(contractID)); o.setContractFieldName("Table_CONTRACTPRODUCTBILLING");
					o.setCompliancy(1); return o; }, o -> o.getContractFieldName() + "/" + o.getCompliancy()),
				row(() -> { ContractEmbTemp o = new ContractEmbTemp(); o.setContract(new Contract(contractID)); o.setEmblemTemplate(new EmblemTemplate(901));
					return o; }, o -> o.getEmblemTemplate().getID()),
				row(() -> { ContractStdInventory o = new ContractStdInventory(); o.setProduct(new Product(601)); o.setQuantity(8); return o; },
						o -> o.getProduct().getID() + "/" + o.getQuantity()),
				row(() -> { ContractSpecialCharge o = new ContractSpecialCharge(903); o.setContractID(contractID); return o; }, o -> o.getContractID()),
				row(() -> { EmblemTemplate o = new EmblemTemplate(); o.setCustomer(new Customer(501)); o.setCode("LOGO"); return o; }, o -> o.getCode()),
				row(() -> { EmblemTemplateLine o = new EmblemTemplateLine(); o.setEmblemTemplate(new EmblemTemplate(904)); o.setProduct(new Product(601));
					return o; }, o -> o.getProduct().getID()),
				row(() -> { CountryPostalInfo o = new CountryPostalInfo(40); o.setPcReturnsCity(true); return o; }, o -> o.isPcReturnsCity()),
				row(() -> { ContactPersonFunction o = new ContactPersonFunction(); o.setCode("MGR"); return o; }, o -> o.getCode()),
				row(() -> { CurrencyExchangeRate o = new CurrencyExchangeRate(); o.setFromCurrency(new Currency(1004)); o.setToCurrency(new Currency(1005));
					o.setStartDate(Date.valueOf("2026-01-01")); o.setExchangeRate(1.25); return o; }, o -> o.getExchangeRate()),
				row(() -> { CustomerEDIInfo o = new CustomerEDIInfo(501); o.setRequisitionNumber("R-1"); return o; }, o -> o.getRequisitionNumber()),
				row(() -> { CustomerInsurancePrice o = new CustomerInsurancePrice(); o.setCustomer(new Customer(501)); o.setPrice(3.5);
					o.setStartDate(Date.valueOf("2026-01-01")); return o; }, o -> o.getPrice()),
				row(() -> { CustomerLabelLayoutPrice o = new CustomerLabelLayoutPrice(); o.setCustomer(new Customer(501)); o.setLabelType(2); return o; },
						o -> o.getLabelType()),
				row(() -> { CustomerLockerPrice o = new CustomerLockerPrice(); o.setCustomer(new Customer(501)); o.setPricetype(2); return o; }, o -> o.getPricetype()),
				row(() -> { CustomerRestockingFeePrice o = new CustomerRestockingFeePrice(); o.setCustomer(new Customer(501)); o.setPrice(1.5); return o; },
						o -> o.getPrice()),
				row(() -> { CustomerStockChargePrice o = new CustomerStockChargePrice(); o.setCustomer(new Customer(501)); o.setPrice(0.75); return o; },
						o -> o.getPrice()),
				row(() -> { CustomersPerCluster o = new CustomersPerCluster(); o.setCustomer(new Customer(501)); o.setCluster(new Cluster(31)); return o; },
						o -> o.getCustomer().getID()),
				row(() -> { PLPCBudgetProtection o = new PLPCBudgetProtection(1010); o.setGarmentLoss(true); o.setMBYOPercentage(5); return o; },
						o -> o.isGarmentLoss() + "/" + o.getMBYOPercentage()),
				row(() -> { PhoneFaxDefinition o = new PhoneFaxDefinition(); o.setCountry(new Country(40)); o.setMask("+## ###"); return o; }, o -> o.getMask()),
				row(() -> { PhaseOutCPL o = new PhaseOutCPL(1020); o.setPhaseInPLDP(new ProductListPerDistributionPoint(1021)); return o; },
						o -> o.getPhaseInPLDP().getID()),
				row(() -> { ProductConvWrInventory o = new ProductConvWrInventory(); o.setProductConversionID(5); o.setWearerInventory(new WearerInventory(7));
					return o; }, o -> o.getWearerInventory().getID()),
				row(() -> { ProductConversion o = new ProductConversion(); o.setCustomer(new Customer(501)); o.setSourceProduct(new Product(601));
					o.setDestinationProduct(new Product(602)); o.setStartDate(Date.valueOf("2026-04-01")); return o; }, o -> o.getDestinationProduct().getID()),
				row(() -> { WEBUser o = new WEBUser(); o.setLoginName("web1"); return o; }, o -> o.getLoginName()),
				row(() -> { AutoSoilQuantity o = new AutoSoilQuantity(); o.setProductListPerCustomer(new ProductListPerCustomer(1010)); o.setDay(new Day(3));
					o.setQuantity(4); return o; }, o -> o.getQuantity()),
				row(() -> { Container o = new Container(); o.setPrimaryID("CART-1"); o.setStay(new Stay(10)); o.setTareWeight(12.5); return o; },
						o -> o.getPrimaryID() + "/" + o.getStay().getID()),
				row(() -> { BagTag o = new BagTag(); o.setPrimaryID("BAG-1"); o.setPackingNote(new PackingNote(77)); return o; }, o -> o.getPackingNote().getID()),
				row(() -> { ChippingRate o = new ChippingRate(); o.setYear(2026); o.setWeek(9); o.setChippingRate(80); return o; }, o -> o.getChippingRate()),
				row(() -> { ExchangeCartCycle o = new ExchangeCartCycle(); o.setExchangeCart(new ExchangeCart(5)); o.setProduct(new ProductLink(601)); o.setPar(20);
					return o; }, o -> o.getPar()),
				row(() -> { StockCountSchedule o = new StockCountSchedule(); o.setCustomer(new Customer(501)); o.setCode("MON"); return o; }, o -> o.getCode()),
				row(() -> { StockCountScheduleDist o = new StockCountScheduleDist(); o.setStockCountSchedule(new StockCountSchedule(3));
					o.setDistributionPoint(new DistributionPoint(8)); o.setCountSequence(2); return o; }, o -> o.getCountSequence()),
				row(() -> { StraightEvenReturn o = new StraightEvenReturn(); o.setStop(new Stop(44)); o.setQtyExpected(6); return o; }, o -> o.getQtyExpected()),
				row(() -> { UnrelatedLoan o = new UnrelatedLoan(); o.setCustomer(new Customer(501)); o.setProduct(new Product(601)); o.setDeliveredQty(3); return o; },
						o -> o.getDeliveredQty()),
				row(() -> { SQMaxItemInCirculation o = new SQMaxItemInCirculation(); o.setProduct(new Product(601)); o.setQtyRentedPerPiece(6); return o; },
						o -> o.getProduct().getID() + "/" + o.getQtyRentedPerPiece()),
				row(() -> { WearerFunction o = new WearerFunction(); o.setCustomer(new Customer(501)); o.setCode("NURSE"); o.setDefaultDispenseCredit(3); return o; },
						o -> o.getCode() + "/" + o.getDefaultDispenseCredit()),
				row(() -> { Image o = new Image(); o.setCode("IMG"); o.setImageName("coat.png"); return o; }, o -> o.getImageName()),
				row(() -> { Locker o = new Locker(); o.setCustomer(new Customer(501)); o.setBank("B1"); o.setLocker("017"); return o; },
						o -> o.getBank() + "/" + o.getLocker()),
				row(() -> { EmblemHistory o = new EmblemHistory(); o.setProduct(new Product(601)); o.setQuantity(2); o.setIssueDate(Date.valueOf("2026-03-02")); return o; },
						o -> o.getQuantity()),
				row(() -> { MultiReadScanBatch o = new MultiReadScanBatch(); o.setWorkstation(new Workstation(3)); o.setTransactionType(4); return o; },
						o -> o.getTransactionType()),
				row(() -> { MultiReadScanBatchContents o = new MultiReadScanBatchContents(); o.setMultiReadScanBatch(new MultiReadScanBatch(9)); o.setIDCode("E200-1");
					return o; }, o -> o.getIDCode()),
				row(() -> { RagReason o = new RagReason(); o.setCode("TORN"); o.setBypassCustomerInsurance(true); return o; },
						o -> o.getCode() + "/" + o.isBypassCustomerInsurance()),
				row(() -> { RaggedItem o = new RaggedItem(); o.setPrimaryID("UI-77"); o.setBusinessUnit(new BusinessUnit(2)); return o; }, o -> o.getPrimaryID()),
				row(() -> { BatchColor o = new BatchColor(); o.setCode("RED"); o.setSequenceNumber(1); return o; }, o -> o.getCode()),
				row(() -> { Batch o = new Batch(); o.setBatchNumber(4711); o.setStatus(3); o.setOrigin(4); o.setBusinessUnit(new BusinessUnit(2)); return o; },
						o -> o.getBatchNumber() + "/" + o.getStatus()),
				row(() -> { CustomerResidentialSettings o = new CustomerResidentialSettings(502); o.setCustomerClients(1); return o; }, o -> o.getCustomerClients()),
				row(() -> { ClientBillingInfo o = new ClientBillingInfo(61); o.setDebtorNr(90061); o.setIbanNumber("NL91ABNA0417164300"); return o; },
						o -> o.getDebtorNr() + "/" + o.getIbanNumber()),
				row(() -> { ClientContactPerson o = new ClientContactPerson(); o.setClient(new Client(61)); o.setName("Mrs Smit"); o.setInvoiceContactPerson(true);
					return o; }, o -> o.getName()),
				row(() -> { ClientDeliveryNoteLine o = new ClientDeliveryNoteLine(); o.setClientDeliveryNote(new ClientDeliveryNote(62)); o.setQtyScannedOut(5);
					return o; }, o -> o.getQtyScannedOut()),
				row(() -> { ClientDeliveryNoteLineScan o = new ClientDeliveryNoteLineScan(); o.setClientDeliveryNoteLine(new ClientDeliveryNoteLine(63)); o.setScanType(3);
					return o; }, o -> o.getScanType()),
				row(() -> { CustomerSpecialCharge o = new CustomerSpecialCharge(1101); o.setCustomer(new Customer(501)); o.setNewAmount(4.5); o.setActive(true);
					return o; }, o -> o.getNewAmount() + "/" + o.isActive()),
				row(() -> { VertexTransactionLog o = new VertexTransactionLog(); o.setBatchID(12); o.setDocumentNumber("7001"); o.setTotalLineItemTax(1.19); return o; },
						o -> o.getDocumentNumber()),
		};
		// Rows run in order and the first failure stops the loop, so later delegates go untested
		// until it is mended.
		for (Row r : rows) {
			PersistentObject created = (PersistentObject) r.create.get();
			// The simple class name labels every assertion and error, so a failure names the
			// delegate.
			String name = created.getClass().getSimpleName();
			try {
				// genericCreate returns the new ID, which genericLoad uses together with the
				// created object's class to choose the delegate.
				long id = manager.genericCreate(created);
				PersistentObject loaded = manager.genericLoad(id, created.getClass());
				// The value is read from the created and the loaded object and compared with
				// equals, so numbers must come back as the same boxed type.
				assertEquals(r.value.apply(created), r.value.apply(loaded), name);
			} catch (ServerArchipelException e) {
				// A server error becomes an AssertionError carrying the class name, with the
				// original exception as its cause.
				throw new AssertionError(name + ": " + e.getMessage(), e);
			}
		}
	}

	@Test
	void carryUnitContentsAreLoadedAndStoredAgain() throws Exception {
		MatCarryUnitContents contents = new MatCarryUnitContents();
		contents.setMatCarryUnit(new MatCarryUnit(41));
		contents.setMatIdCode("MAT-1");
		// Created and loaded again in one line; the loaded copy is the one changed below.
		MatCarryUnitContents loaded = manager.genericLoad(manager.genericCreate(contents), MatCarryUnitContents.class);
		assertEquals("41/MAT-1", loaded.getMatCarryUnit().getID() + "/" + loaded.getMatIdCode());
		loaded.setMatIdCode("MAT-2");
		manager.genericUpdate(loaded);
		// Reloaded by the ID that genericCreate wrote into the original object; the new code must
		// replace the old one.
		assertEquals("MAT-2", manager.genericLoad(contents.getID(), MatCarryUnitContents.class).getMatIdCode());
	}

	@Test
	void aStatusQuoStockChargeKeepsItsStockTypeQuantitiesWhenStoredAgain() throws Exception {
		SQStockCharge charge = new SQStockCharge();
		charge.setCustomer(new Customer(501));
		// The invoice header ID is taken as given; the test reads back only the quantities.
		charge.setInvoiceHeaderID(-999);
		charge.setQuantity(5);
		charge.setQtyGeneralStockNew(3);
		charge.setQtyLeasedStockUsed(2);
		// Only the quantity changes, from 5 to 6; the two stock-type quantities 3 and 2 must
		// survive the update, giving "6/3/2".
		SQStockCharge loaded = manager.genericLoad(manager.genericCreate(charge), SQStockCharge.class);
		loaded.setQuantity(6);
		manager.genericUpdate(loaded);
		loaded = manager.genericLoad(charge.getID(), SQStockCharge.class);
		assertEquals("6/3/2", loaded.getQuantity() + "/" + loaded.getQtyGeneralStockNew() + "/" + loaded.getQtyLeasedStockUsed());
	}

	@Test
	void colorsAreCreatedAndLoadedWithTheirFlags() throws Exception {
		// Colours are created in the session's business unit, 2 of plant 1, set before the create.
		BusinessUnit businessUnit = new BusinessUnit(2);
		businessUnit.setPlant(new Plant(1));
		ServerSessionMgr.getCurrentSession().setBusinessUnit(businessUnit);
		// Each flag is stored once as true and once as false, so a flag that always reads back one
		// value fails one of the runs.
		for (boolean onlyInBusinessUnits : new boolean[] { true, false }) {
			Color color = new Color();
			color.setCode(onlyInBusinessUnits ? "NAVY" : "WHITE");
			color.setIsOnlyAvailableForBUs(onlyInBusinessUnits);
			// Both flags take the same value, so NAVY has both set and WHITE neither.
			color.setIsForText(onlyInBusinessUnits);
			Color loaded = manager.genericLoad(manager.genericCreate(color), Color.class);
			assertEquals(color.getCode(), loaded.getCode());
			assertEquals(onlyInBusinessUnits, loaded.isOnlyAvailableForBUs());
			assertEquals(onlyInBusinessUnits, loaded.isForText());
		}
	}

	// a new colour with the code, of no country and limited to the business units, created in business unit 2
	private static Color color(String code, boolean usedForEmblem, long... businessUnitIDs) throws Exception {
		BusinessUnit businessUnit = new BusinessUnit(2);
		businessUnit.setPlant(new Plant(1));
		// Sets the session's business unit on each call, so the helper works whatever a test set
		// before.
		ServerSessionMgr.getCurrentSession().setBusinessUnit(businessUnit);
		Color color = new Color();
		color.setCode(code);
		color.setUsedForEmblem(usedForEmblem);
		// Limited to business units, so the list set below is stored with the colour.
		color.setIsOnlyAvailableForBUs(true);
		ArrayList<BusinessUnit> businessUnits = new ArrayList<BusinessUnit>();
		for (long id : businessUnitIDs)
			businessUnits.add(new BusinessUnit(id));
		// The IDs are kept in the order given; the loaded list comes back sorted by ID.
		color.setAllBusinesssUnitsPerColor(businessUnits);
		manager.genericCreate(color);
		return color;
	}

	// the colours' codes, the other objects' IDs
	private static List<Object> keys(List<?> objects) {
		List<Object> keys = new ArrayList<Object>();
		for (Object o : objects)
			keys.add(o instanceof Color ? ((Color) o).getCode() : (Object) ((PersistentObject) o).getID());
		return keys;
	}

	@Test
	void coloursLimitedToBusinessUnitsAreLoadedWithTheirUnitsAndChanged() throws Exception {
		// Two colours run the same check, so a result that depends on which colour came first
		// shows up.
		for (String code : new String[] { "TEAL", "OCHRE" }) {
			// Created with units 22 then 21, loaded back as 21, 22.
			Color loaded = manager.genericLoad(color(code, false, 22, 21).getID(), Color.class);
			assertEquals(List.of(21L, 22L), keys(loaded.getAllBusinesssUnitsPerColor()), "by code");
			// Drops unit 21 from the loaded list; after the update and a reload only 22 is left.
			loaded.getAllBusinesssUnitsPerColor().remove(0);
			manager.genericUpdate(loaded);
			assertEquals(List.of(22L), keys(manager.genericLoad(loaded.getID(), Color.class).getAllBusinesssUnitsPerColor()));
		}
	}

	@Test
	void colourListsAreOrderedByCodeAndAnEmblemListHasTheColoursOfTheCustomersUnit() throws Exception {
		// The accented code is limited to unit 23, BLACK to unit 21; azure, made below, to both 21
		// and 23, and all three are used for emblems.
		color("\u00c9cru", true, 23);
		color("BLACK", true, 21);
		// a colour of no country stored again keeps no country
		manager.genericUpdate(manager.genericLoad(color("azure", true, 21, 23).getID(), Color.class));
		List<?> all = manager.genericGetAll(new SelectionCriteria(), Color.class);
		// Colours made by other tests stay in the database, so only the three made here are kept
		// for the order check.
		all.removeIf(c -> !List.of("\u00c9cru", "BLACK", "azure").contains(((Color) c).getCode()));
		// azure, BLACK and the accented code sort as if in one case and without accents.
		assertEquals(List.of("azure", "BLACK", "\u00c9cru"), keys(all), "case and accents ignored");

		SelectionCriteria sc = new SelectionCriteria();
		sc.addEqualCondition("isForEmblem", Boolean.TRUE);
		sc.addEqualCondition("usedForEmblem", "Y");
		// Customer 503 has default unit 23, so the emblem list holds azure and the accented code,
		// which include unit 23, and leaves out BLACK of unit 21.
		sc.addEqualCondition("customer_id", 503L);
		assertEquals(List.of("azure", "\u00c9cru"), keys(manager.genericGetAll(sc, Color.class)), "the colours of unit 23");
	}

	@Test
	void washingProcessesAreFoundByTheirSortAddressInThePlantOfTheSession() throws Exception {
		BusinessUnit businessUnit = new BusinessUnit(2);
		businessUnit.setPlant(new Plant(1));
		ServerSessionMgr.getCurrentSession().setBusinessUnit(businessUnit);
		// Two processes in the session's plant; only HOT has sort address A7.
		for (String[] codeAndSortAddress : new String[][] { { "HOT", "A7" }, { "COLD", "B2" } }) {
			WashingProcess wp = new WashingProcess();
			wp.setCode(codeAndSortAddress[0]);
			wp.setSortAddress(codeAndSortAddress[1]);
			manager.genericCreate(wp);
		}
		SelectionCriteria sc = new SelectionCriteria();
		sc.addEqualCondition("sortAddress", "A7");
		// The joined result must be exactly HOT:A7, so no other washing process in the database
		// may have that sort address.
		assertEquals("HOT:A7", manager.genericGetAll(sc, WashingProcess.class).stream().map(o -> ((WashingProcess) o).getCode() + ":"
				+ ((WashingProcess) o).getSortAddress()).collect(Collectors.joining(",")));
	}

	@Test
	@SuppressWarnings({ "unchecked", "rawtypes" })
	void loadedRepairTypesAndActivitiesAreStoredAgainWithTheirCodesAndDescriptions() throws Exception {
		for (String code : new String[] { "PATCH", "SEAM" }) {
			RepairType type = new RepairType();
			type.setCode(code);
			// A repair type is made with settings flagged 'I', to be inserted with it.
			type.setPlantRepairTypeSettings(new PlantRepairTypeSettings());
			type.getPlantRepairTypeSettings().setDbFlag('I');
			Activity activity = new Activity();
			activity.setCode(code);
			// The same description round trip runs for a repair type and for an activity.
			for (PersistentObjectDesc po : new PersistentObjectDesc[] { type, activity }) {
				// the codes and descriptions of language 1, as loadCodesAndDescriptions gives them
				ArrayList pair = new ArrayList(List.of(new ArrayList(List.of(new DescriptionObject('I', new Language(1), code))),
						new ArrayList(List.of(new DescriptionObject('I', new Language(1), code + " repair")))));
				po.setAllDescriptions(pair);
				PersistentObjectDesc loaded = manager.genericLoad(manager.genericCreate(po), po.getClass());
				pair = (ArrayList) loaded.getAllDescriptions();
				// After the create the loaded descriptions hold the inserted text.
				assertEquals(code + " repair", ((List<DescriptionObject>) pair.get(1)).get(0).getDescription());
				for (int i = 0; i < 2; i++) {
					DescriptionObject o = ((List<DescriptionObject>) pair.get(i)).get(0);
					o.setDescription(o.getDescription() + " 2");
					// Flagged 'U' so the update writes the changed code and description; after it
					// the reload shows both with " 2" appended.
					o.setDbFlag('U');
				}
				manager.genericUpdate(loaded);
				pair = (ArrayList) manager.genericLoad(po.getID(), po.getClass()).getAllDescriptions();
				String name = po.getClass().getSimpleName();
				assertEquals(code + " 2", ((List<DescriptionObject>) pair.get(0)).get(0).getDescription(), name);
				assertEquals(code + " repair 2", ((List<DescriptionObject>) pair.get(1)).get(0).getDescription(), name);
			}
		}
	}

	@Test
	void repairTypesAreCreatedWithTheirPlantSettingsAndLoadedWhole() throws Exception {
		// Two repair types run the same check.
		for (String code : new String[] { "HEM", "ZIP" }) {
			RepairType type = new RepairType();
			type.setCode(code);
			PlantRepairTypeSettings settings = new PlantRepairTypeSettings();
			settings.setDbFlag('I');
			type.setPlantRepairTypeSettings(settings);
			long id = manager.genericCreate(type);
			RepairType loaded = manager.genericLoad(id, RepairType.class);
			assertEquals(code, loaded.getCode());
			// genericCreate also gives the attached settings an ID.
			assertTrue(settings.getID() > 0);
			assertEquals(settings.getID(), loaded.getPlantRepairTypeSettings().getID());
			// The loaded settings carry the settings' ID and point back to the repair type by its
			// ID.
			assertEquals(id, loaded.getPlantRepairTypeSettings().getRepairType().getID());
		}
	}

	@Test
	void contractCustomersAreStoredAndReloadedWithTheContract() throws Exception {
		Contract contract = new Contract();
		contract.setCode("CC");
		contract.setStartDate(Date.valueOf("2026-01-01"));
		ArrayList<ContractCustomer> customers = new ArrayList<ContractCustomer>();
		// Customers are added as 502 then 501, each flagged 'I' to be inserted with the contract.
		for (long customerID : new long[] { 502, 501 }) {
			ContractCustomer cc = new ContractCustomer();
			cc.setCustomer(new Customer(customerID));
			cc.setStartDate(Date.valueOf("2026-01-01"));
			cc.setDbFlag('I');
			customers.add(cc);
		}
		contract.setContractCustomer(customers);
		long id = manager.genericCreate(contract);

		Contract loaded = manager.genericLoad(id, Contract.class);
		assertNotNull(loaded.getContractCustomer());
		assertEquals(2, loaded.getContractCustomer().size());
		ContractCustomer first = (ContractCustomer) loaded.getContractCustomer().get(0);
		// The first loaded link is customer 501, number 5001, although it was added second: the
		// links come back ordered by customer number.
		assertEquals(5001, first.getCustomer().getNumber(), "by customer number");
		// Each loaded link carries the code of its contract.
		assertEquals("CC", first.getCode());
		// Customer 502 now counts as having a contract.
		assertTrue(Main.getBean(obvatia.dal.contract.IPDContractCustomer.class).hasCustomerDefinedAnyContract(502));
	}

	@Test
	void endingACustomersContractLinksEndsALinkThatStartsLaterOnItsStartDate() throws Exception {
		Contract contract = new Contract();
		contract.setCode("END");
		contract.setStartDate(Date.valueOf("2026-01-01"));
		ArrayList<ContractCustomer> customers = new ArrayList<ContractCustomer>();
		// Two links of customer 503, the second starting later than the first.
		for (String start : new String[] { "2026-01-01", "2026-09-01" }) {
			ContractCustomer cc = new ContractCustomer();
			cc.setCustomer(new Customer(503));
			cc.setStartDate(Date.valueOf(start));
			cc.setDbFlag('I');
			customers.add(cc);
		}
		contract.setContractCustomer(customers);
		long id = manager.genericCreate(contract);

		// The cut-off day lies between the two starts.
		Main.getBean(obvatia.dal.contract.IPDContractCustomer.class).setContractsPerCustomerInactive(null, new Customer(503), Date.valueOf("2026-06-30"));
		List<?> links = manager.genericLoad(id, Contract.class).getContractCustomer();
		// The first link gets the cut-off day as its end date.
		assertEquals(Date.valueOf("2026-06-30"), ((ContractCustomer) links.get(0)).getEndDate());
		// The second link starts after the cut-off, so it ends on its own start date rather than
		// before it.
		assertEquals(Date.valueOf("2026-09-01"), ((ContractCustomer) links.get(1)).getEndDate(), "not before its start");
	}

	@Test
	void theCustomersPriceIsFoundInTheGeneralListAndTheListHasItsLines() throws Exception {
		ProductListPerCustomer plpc = new ProductListPerCustomer(1010);
		plpc.setCustomer(new Customer(501));
		plpc.setProduct(new Product(601));
		plpc.setSizeDefinition(new SizeDefinition(611));
		plpc.setFinishingMethod(new FinishingMethod(621));
		// The asked-for day lies after the line's start date.
		GenericPrice price = Main.getBean(IPricesPDHelper.class).findPrice(1, plpc, Date.valueOf("2026-03-02"), false);
		assertNotNull(price);
		assertEquals(2.5, price.getPrice(), 0.0001);
		assertEquals(1001, price.getGeneralPriceList().getID(), "a line of the customer's general list");

		GeneralPriceList list = manager.genericLoad(1001, GeneralPriceList.class);
		assertEquals(1, list.getPriceLines().size());
		assertEquals(1002, list.getPriceLines().get(0).getID());
	}

	@Test
	void aContactPersonKeepsItsLastName() throws Exception {
		ContactPerson person = new ContactPerson();
		person.setCustomer(new Customer(501));
		person.setName("Anna");
		person.setLastName("Verhoeven");
		long id = manager.genericCreate(person);
		assertEquals("Verhoeven", manager.genericLoad(id, ContactPerson.class).getLastName());
	}

	@Test
	void aDeliverySchemeIsCreatedWithItsCustomerSchemesAndGivesTheNextDeliveryDate() throws Exception {
		DeliveryScheme scheme = new DeliveryScheme();
		scheme.setCode("W1");
		scheme.setFrequency(1);
		// genericCreate returns a positive ID, used for the customer's scheme below.
		long schemeID = manager.genericCreate(scheme);
		assertTrue(schemeID > 0);
		// the customer takes the scheme on Wednesday
		CustomerDeliveryScheme customerScheme = new CustomerDeliveryScheme(schemeID);
		customerScheme.setCustomerID(502);
		customerScheme.setDay(new Day(3));
		manager.genericCreate(customerScheme);

		// Asked from a Monday, the answer is the Wednesday two days later, day 3 of customer 502's
		// scheme.
		Date next = Main.getBean(ContractService.class).getNextDeliveryDateWithinTrans(Date.valueOf("2026-03-02"), 502, 0, 0, false, false, 0, -2);
		assertEquals(Date.valueOf("2026-03-04"), next);
	}

	@Test
	void aLegalEntityWithoutAnAddressForItsInvoicesIsCreatedAndStored() throws Exception {
		LegalEntity entity = new LegalEntity();
		entity.setCode("LE1");
		Address address = new Address();
		address.setStreet("Main street 1");
		// The entity has an address but no separate address for its invoices.
		entity.setAddress(address);
		entity.setCountry(new Country(41));
		entity.setBankInstitution(new BankInstitution(5));
		long id = manager.genericCreate(entity);
		entity.setName("Linen Ltd");
		// The update after the create sets the name.
		manager.genericUpdate(entity);
		LegalEntity loaded = manager.genericLoad(id, LegalEntity.class);
		assertEquals("Linen Ltd", loaded.getName());
		// No invoice address was given, and none is made by the create or the update.
		assertNull(loaded.getSendInvoiceToAddress());
	}

	@Test
	void aLabelPrinterCreatedOrStoredAtAWorkstationIsTheConfiguredPrinterOfItsLabelType() throws Exception {
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement()) {
			// Layout 1201 has label type 1 and 1202 type 2; inserted over a plain connection, so
			// they are committed at once.
			st.execute("insert into LABELLAYOUT (LABELLAYOUT_ID, CODE, LABELTYPE) values (1201, 'CODE', 1), (1202, 'NAME', 2)");
		}
		LabelPrinter printer = new LabelPrinter();
		printer.setCode("LP-WS3");
		printer.setWorkstation(new Workstation(3));
		printer.setLabelType(1);
		manager.genericCreate(printer);
		IPDLabelPrinter pd = Main.getBean(IPDLabelPrinter.class);
		// A printer at workstation 3 with label type 1 is the printer configured for layout 1201
		// there.
		assertEquals(printer.getID(), pd.getConfiguredLabelPrinter(1201, 3).getID());
		LabelPrinter loaded = manager.genericLoad(printer.getID(), LabelPrinter.class);
		loaded.setLabelType(2);
		// With its label type changed to 2 the printer serves layout 1202 instead.
		manager.genericUpdate(loaded);
		assertEquals(printer.getID(), pd.getConfiguredLabelPrinter(1202, 3).getID());
		// Workstation 3 now has no printer for layout 1201, and null is returned.
		assertNull(pd.getConfiguredLabelPrinter(1201, 3));
	}

	@Test
	void theServersLanguageIsTheFirstLanguageWhenNoCodeStartsWithItsCode() throws Exception {
		Language language = Main.getBean(ApplicationAccessMgr.class).getLanguageFromHiddenTable("fr");
		// No language code starts with "fr", so the first language, ID 1 with code "en", is
		// returned.
		assertEquals(1, language.getID());
		assertEquals("en", language.getCode());
	}

	@Test
	void theWearersOfTheIdsAreOnlyThoseThatMatchTheCriteria() throws Exception {
		// Written through the connection of the test's own transaction and committed with it in
		// endTransaction.
		try (Statement st = Transaction.getConnection().createStatement()) {
			st.execute("insert into WEARER (WEARER_ID, CUSTOMER_ID, WEARERNUMBER, FULLNAME) values (701, 501, 1, 'Ann'), (702, 502, 1, 'Bob')");
		}
		SelectionCriteria sc = new SelectionCriteria();
		sc.addEqualCondition("CUSTOMER_ID", 502L);
		// The ID list is one comma-separated string; the criteria further limit it to customer
		// 502, so only wearer 702, Bob, is returned.
		List<?> wearers = Main.getBean(IPDLocker.class).getWearersFromIds("701, 702", sc);
		assertEquals(List.of("Bob"), wearers.stream().map(w -> ((Wearer) w).getFullName()).collect(Collectors.toList()));
	}
}
