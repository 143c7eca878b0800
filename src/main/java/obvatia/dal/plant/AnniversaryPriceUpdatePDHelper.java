package obvatia.dal.plant;

import obvatia.dal.PersistenceDelegate;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.springframework.stereotype.Repository;

/**
 * The statements of the anniversary price update: per price type, the customer's prices that an update at
 * the anniversary date raises. Each selects the price that is current at the date (the latest start date
 * on or before it, per price key) and started before it, so that a price is raised once per anniversary.
 * <p>
 * Columns, as AnniversaryPriceUpdaterBasic reads them: 1 and 2 the IDs that the updater's
 * setFieldsFromResultSet takes, 3 the price, 4 and 5 the code and description of the product (of the
 * repair type for repair prices), 6 the size code, 7 the finishing method code, then the updater's own
 * columns. Parameters, in the order that AnniversaryPriceUpdaterBasic binds them: the session language (of
 * the description), the anniversary date two to five times, the customer.
 */
@Repository
public class AnniversaryPriceUpdatePDHelper {

	// the price is the current one at the date and began before it: 2 date parameters
	private static String current(String alias, String table, String keyColumns) {
		// For keyColumns "A, B" and alias T this gives: where T.STARTDATE = (select
		// max(X.STARTDATE) from TABLE X where X.A = T.A and X.B = T.B and X.STARTDATE <= ?) and
		// T.STARTDATE < ? . With start dates D1 < D2 <= date, only D2 qualifies, and then only if
		// D2 is before the date.
		StringBuilder sb = new StringBuilder(" where " + alias + ".STARTDATE = (select max(X.STARTDATE) from " + table + " X where ");
		for (String column : keyColumns.split(",")) {
			// Every key column has to be in the correlation. Otherwise the max is taken over other
			// keys' prices too, and a key whose latest start is earlier finds no row. Names are
			// trimmed because callers separate them with ", ".
			sb.append("X.").append(column.trim()).append(" = ").append(alias).append('.').append(column.trim()).append(" and ");
		}
		// Two placeholders in this order: the date for the latest start on or before it, then the
		// date that the price must have started before.
		return sb.append("X.STARTDATE <= ?) and ").append(alias).append(".STARTDATE < ? ").toString();
	}

	/**
	 * %s is the alias of the price table. The product line and its product are inner joins. A
	 * missing size or finishing method gives a null code.
	 */
	private static final String PLPC_JOINS = " join PRODUCTLISTPERCUSTOMER PLPC on PLPC.PRODUCTLISTPERCUSTOMER_ID = %s.PRODUCTLISTPERCUSTOMER_ID"
			+ " join PRODUCT P on P.PRODUCT_ID = PLPC.PRODUCT_ID"
			+ " left join SIZEDEFINITION SD on SD.SIZEDEFINITION_ID = PLPC.SIZEDEFINITION_ID"
			+ " left join FINISHINGMETHOD FM on FM.FINISHINGMETHOD_ID = PLPC.FINISHINGMETHOD_ID";

	/**
	 * Rent prices of the customer's product lines that are active at the date, per line, changes per week,
	 * type of rent and invoice frequency; columns 8 to 13 as RentAnniversaryPriceUpdater reads them. Five
	 * dates: current price (2), line active from (1) and not ended (1), price ratified by then (1).
	 */
	public PreparedStatement preparePriceUpdateAtAnniversaryDateRent(Connection conn) throws SQLException {
		// Bind order follows the text: the language in the description subselect, the date twice
		// for current(), then DATEACTIVE, DATEINACTIVE, RATIFICATIONSTARTDATE, and the customer. A
		// null ratification start counts as ratified.
		return conn.prepareStatement("select CRP.PRODUCTLISTPERCUSTOMER_ID, CRP.CUSTOMERRENTPRICE_ID, CRP.PRICE, P.CODE, "
				+ PersistenceDelegate.getCFsDescriptionSubSelect("P.PRODUCT_ID", "PRODUCT") + ", SD.CODE, FM.CODE, "
				+ "CRP.CHANGESPERWEEK, CRP.TYPEOFRENT, CRP.INVOICEFREQUENCYNUMBER, CRP.SIZEBILLINGGROUP_ID, CRP.MAXINVENTORY, CRP.COEFFICIENT"
				+ " from CUSTOMERRENTPRICE CRP" + String.format(PLPC_JOINS, "CRP")
				+ current("CRP", "CUSTOMERRENTPRICE", "PRODUCTLISTPERCUSTOMER_ID, CHANGESPERWEEK, TYPEOFRENT, INVOICEFREQUENCYNUMBER")
				+ " and PLPC.DATEACTIVE <= ? and (PLPC.DATEINACTIVE is null or PLPC.DATEINACTIVE > ?)"
				+ " and (CRP.RATIFICATIONSTARTDATE is null or CRP.RATIFICATIONSTARTDATE <= ?)"
				+ " and PLPC.CUSTOMER_ID = ? order by P.CODE, SD.CODE, FM.CODE");
	}

	// wash prices of the customer's active product lines; the last parameter is the wash price type of customer owned goods
	private static PreparedStatement prepareWashPrice(Connection conn, String priceTypeCondition) throws SQLException {
		// priceTypeCondition is the operator placed before the last placeholder, so "=" and "<>"
		// split the wash prices on the same bound price type. The two sets never overlap.
		return conn.prepareStatement("select CWP.PRODUCTLISTPERCUSTOMER_ID, CWP.CUSTOMERWASHPRICE_ID, CWP.PRICE, P.CODE, "
				+ PersistenceDelegate.getCFsDescriptionSubSelect("P.PRODUCT_ID", "PRODUCT") + ", SD.CODE, FM.CODE, CWP.PRICETYPE"
				+ " from CUSTOMERWASHPRICE CWP" + String.format(PLPC_JOINS, "CWP")
				+ current("CWP", "CUSTOMERWASHPRICE", "PRODUCTLISTPERCUSTOMER_ID, PRICETYPE")
				+ " and PLPC.DATEACTIVE <= ? and (PLPC.DATEINACTIVE is null or PLPC.DATEINACTIVE > ?)"
				+ " and (CWP.RATIFICATIONSTARTDATE is null or CWP.RATIFICATIONSTARTDATE <= ?)"
				+ " and PLPC.CUSTOMER_ID = ? and CWP.PRICETYPE " + priceTypeCondition + " ? order by P.CODE, SD.CODE, FM.CODE");
	}

	/**
	 * Wash prices of customer owned goods (COG): the wash price type that AnniversaryPriceUpdaterBasic binds after
	 * the customer (2, the type that the price updates give the "wash COG only" prices); column 8 the price type
	 * (WashCogAnniversaryPriceUpdater). Five dates, as for rent prices.
	 */
	public PreparedStatement preparePriceUpdateAtAnniversaryDateWashCog(Connection conn) throws SQLException {
		return prepareWashPrice(conn, "=");
	}

	/**
	 * Wash prices of laundry owned goods (LOG): every wash price type but the COG one bound after the customer;
	 * column 8 the price type (WashLogAnniversaryPriceUpdater). Five dates, as for rent prices.
	 */
	public PreparedStatement preparePriceUpdateAtAnniversaryDateWashLog(Connection conn) throws SQLException {
		return prepareWashPrice(conn, "<>");
	}

	// sales and replacement prices: per customer, product and size, while the customer still has an active line of the product
	private static PreparedStatement prepareProductSizePrice(Connection conn, String table) throws SQLException {
		// The literal null keeps column 7, the finishing method of the line-based prices, so that
		// column 8 is the size billing group. The size can be null. Only the line's end is
		// checked, so a line not yet active still qualifies.
		return conn.prepareStatement("select CP.PRODUCT_ID, CP.SIZEDEFINITION_ID, CP.PRICE, P.CODE, "
				+ PersistenceDelegate.getCFsDescriptionSubSelect("P.PRODUCT_ID", "PRODUCT") + ", SD.CODE, null, CP.SIZEBILLINGGROUP_ID"
				+ " from " + table + " CP join PRODUCT P on P.PRODUCT_ID = CP.PRODUCT_ID"
				+ " left join SIZEDEFINITION SD on SD.SIZEDEFINITION_ID = CP.SIZEDEFINITION_ID"
				+ current("CP", table, "CUSTOMER_ID, PRODUCT_ID, SIZEDEFINITION_ID")
				+ " and exists (select 1 from PRODUCTLISTPERCUSTOMER PLPC where PLPC.CUSTOMER_ID = CP.CUSTOMER_ID and PLPC.PRODUCT_ID = CP.PRODUCT_ID"
				+ " and (PLPC.DATEINACTIVE is null or PLPC.DATEINACTIVE > ?))"
				+ " and CP.CUSTOMER_ID = ? order by P.CODE, SD.CODE");
	}

	/** Sales prices; column 8 the size billing group (SalesAnniversaryPriceUpdater). Three dates. */
	public PreparedStatement preparePriceUpdateAtAnniversaryDateSales(Connection conn) throws SQLException {
		return prepareProductSizePrice(conn, "CUSTOMERSALESPRICE");
	}

	/** Replacement prices; column 8 the size billing group (ReplacementAnniversaryPriceUpdater). Three dates. */
	public PreparedStatement preparePriceUpdateAtAnniversaryDateRepl(Connection conn) throws SQLException {
		return prepareProductSizePrice(conn, "CUSTOMERREPLACEMENTPRICE");
	}

	/** Repair prices per repair type (column 2), with the repair type's code and description. Two dates. */
	public PreparedStatement preparePriceUpdateAtAnniversaryDateRepair(Connection conn) throws SQLException {
		return conn.prepareStatement("select CRP.CUSTOMERREPAIRPRICE_ID, CRP.REPAIRTYPE_ID, CRP.PRICE, RT.CODE, "
				+ PersistenceDelegate.getCFsDescriptionSubSelect("RT.REPAIRTYPE_ID", "REPAIRTYPE")
				+ " from CUSTOMERREPAIRPRICE CRP join REPAIRTYPE RT on RT.REPAIRTYPE_ID = CRP.REPAIRTYPE_ID"
				+ current("CRP", "CUSTOMERREPAIRPRICE", "CUSTOMER_ID, REPAIRTYPE_ID")
				+ " and CRP.CUSTOMER_ID = ? order by RT.CODE");
	}

	/** Insurance prices of the customer's product lines (column 2 the line). Two dates. */
	public PreparedStatement preparePriceUpdateAtAnniversaryDatePLPCInsurance(Connection conn) throws SQLException {
		return conn.prepareStatement("select PIP.PLPCINSURANCEPRICE_ID, PIP.PRODUCTLISTPERCUSTOMER_ID, PIP.PRICE, P.CODE, "
				+ PersistenceDelegate.getCFsDescriptionSubSelect("P.PRODUCT_ID", "PRODUCT") + ", SD.CODE, FM.CODE"
				+ " from PLPCINSURANCEPRICE PIP" + String.format(PLPC_JOINS, "PIP")
				+ current("PIP", "PLPCINSURANCEPRICE", "PRODUCTLISTPERCUSTOMER_ID")
				+ " and PLPC.CUSTOMER_ID = ? order by P.CODE, SD.CODE, FM.CODE");
	}

	/**
	 * Budget protection prices per product, size and price component: columns 7 to 9 the product, size and
	 * component (CustomerBgProtectionAnniversaryPriceUpdater). Two dates.
	 */
	public PreparedStatement preparePriceUpdateAtAnniversaryDateCustomerBgProtection(Connection conn) throws SQLException {
		// The product is selected twice: column 2 for setFieldsFromResultSet and column 7 for the
		// updater's own columns. Unlike the line-based prices, column 7 here is not a finishing
		// method.
		return conn.prepareStatement("select CBP.CUSTOMERBGPROTECTIONPRICE_ID, CBP.PRODUCT_ID, CBP.PRICE, P.CODE, "
				+ PersistenceDelegate.getCFsDescriptionSubSelect("P.PRODUCT_ID", "PRODUCT") + ", SD.CODE, "
				+ "CBP.PRODUCT_ID, CBP.SIZEDEFINITION_ID, CBP.PRICECOMPONENT"
				+ " from CUSTOMERBGPROTECTIONPRICE CBP join PRODUCT P on P.PRODUCT_ID = CBP.PRODUCT_ID"
				+ " left join SIZEDEFINITION SD on SD.SIZEDEFINITION_ID = CBP.SIZEDEFINITION_ID"
				+ current("CBP", "CUSTOMERBGPROTECTIONPRICE", "CUSTOMER_ID, PRODUCT_ID, SIZEDEFINITION_ID, PRICECOMPONENT")
				+ " and CBP.CUSTOMER_ID = ? order by P.CODE, SD.CODE, CBP.PRICECOMPONENT");
	}

	/**
	 * The customer's insurance price (one per customer and start date): columns 1 to 3 only, as
	 * CustomerInsuranceAnniversaryPriceUpdater reads them, and no language parameter. Two dates.
	 */
	public PreparedStatement preparePriceUpdateAtAnniversaryDateCustomerInsurance(Connection conn) throws SQLException {
		// No join to PRODUCT, so the customer ID is also the last parameter and no description
		// subselect adds a language parameter.
		return conn.prepareStatement("select CIP.CUSTOMERINSURANCEPRICE_ID, CIP.CUSTOMER_ID, CIP.PRICE from CUSTOMERINSURANCEPRICE CIP"
				+ current("CIP", "CUSTOMERINSURANCEPRICE", "CUSTOMER_ID") + " and CIP.CUSTOMER_ID = ?");
	}

	/**
	 * Prices of the customer's emblem templates (column 2 the template), with the template's code and
	 * description; no language parameter. Two dates.
	 */
	public PreparedStatement preparePriceUpdateAtAnniversaryDateEmblemTemplate(Connection conn) throws SQLException {
		return conn.prepareStatement("select ETP.EMBLEMTEMPLATEPRICE_ID, ETP.EMBLEMTEMPLATE_ID, ETP.PRICE, ET.CODE, ET.DESCRIPTION"
				+ " from EMBLEMTEMPLATEPRICE ETP join EMBLEMTEMPLATE ET on ET.EMBLEMTEMPLATE_ID = ETP.EMBLEMTEMPLATE_ID"
				+ current("ETP", "EMBLEMTEMPLATEPRICE", "EMBLEMTEMPLATE_ID") + " and ET.CUSTOMER_ID = ? order by ET.CODE");
	}

	/**
	 * Prices of the lines of the customer's emblem templates (column 2 the line), with the template's code and
	 * description and the line's size code; no language parameter. Two dates.
	 */
	public PreparedStatement preparePriceUpdateAtAnniversaryDateEmblemTemplateLine(Connection conn) throws SQLException {
		return conn.prepareStatement("select ETLP.EMBLEMTEMPLATELINEPRICE_ID, ETLP.EMBLEMTEMPLATELINE_ID, ETLP.PRICE, ET.CODE, ET.DESCRIPTION, SD.CODE"
				+ " from EMBLEMTEMPLATELINEPRICE ETLP join EMBLEMTEMPLATELINE ETL on ETL.EMBLEMTEMPLATELINE_ID = ETLP.EMBLEMTEMPLATELINE_ID"
				+ " join EMBLEMTEMPLATE ET on ET.EMBLEMTEMPLATE_ID = ETL.EMBLEMTEMPLATE_ID"
				+ " left join SIZEDEFINITION SD on SD.SIZEDEFINITION_ID = ETL.SIZEDEFINITION_ID"
				+ current("ETLP", "EMBLEMTEMPLATELINEPRICE", "EMBLEMTEMPLATELINE_ID") + " and ET.CUSTOMER_ID = ? order by ET.CODE, SD.CODE");
	}
	// the customer is still active at the date: 1 date parameter
	private static final String CUSTOMER_ACTIVE = " and (C.DATEINACTIVE is null or C.DATEINACTIVE > ?)";

	/**
	 * The contracts of the plant's customers (by their default business unit) that the update looks at: in force at
	 * the date, with an anniversary price adjustment (1 is none), and with the anniversary on or before the date when
	 * the prices are raised automatically (2); the others are signal only. Columns, as
	 * AnniversaryPriceUpdateProcess.processCustomer reads them: the customer, the adjustment, the next anniversary,
	 * the signaling weeks, CPI based, the decimals of the customer's currency, the price update method, the 7 fixed
	 * percentages of the contract (method 0), the 12 percentages of the contract's price index in force at the date
	 * (method 2), the customer's number and name, the contract, the customer's garment rent specification and
	 * insurance price type, and, grouped by route, the number of the customer's first route. Parameters: the plant,
	 * then the date four times.
	 */
	public PreparedStatement preparePriceUpdateAtAnniversaryDateCustomer(Connection conn, boolean groupByRoute) throws SQLException {
		// The route subquery has no placeholders, so grouping by route does not change the
		// parameters. It appears in both the select and the order by, so the sort is on the same
		// value that is shown. A customer without an active route stop gets null.
		String route = "(select min(R.ROUTENUMBER) from ROUTESTOP RS join ROUTE R on R.ROUTE_ID = RS.ROUTE_ID where RS.CUSTOMER_ID = C.CUSTOMER_ID "
				+ "and RS.DATEINACTIVE is null)";
		// NVL gives a customer without a currency 2 decimals. The price index history is left
		// joined, so a contract without an index, or without history at the date, has null
		// percentages. Bind order: the plant in the join, then the date for the index history,
		// DATEACTIVE, DATEINACTIVE (a contract ending on the date still counts), and
		// NEXTANNIVERSARYDATE. Adjustments other than 1 and 2 are selected whatever their
		// anniversary date.
		return conn.prepareStatement("select C.CUSTOMER_ID, CPC.ANNIVERSARYPRICEADJ, CPC.NEXTANNIVERSARYDATE, CPC.SIGNALINGWEEKS, CPC.CPIBASED, "
				+ "NVL(CUR.DECIMALS, 2), CPC.PRICEUPDATEMETHOD, CPC.FIXEDWASHPERC, CPC.FIXEDRENTPERC, CPC.FIXEDSALESPERC, CPC.FIXEDREPLACEPERC, "
				+ "CPC.FIXEDWEIGHTPERC, CPC.FIXEDIMAGECAREPERC, CPC.FIXEDSPECCHARGEPERC, PIH.PERCWASHLOG, PIH.PERCWASHCOG, PIH.PERCRENT, "
				+ "PIH.PERCSALES, PIH.PERCREPLACE, PIH.PERCWEIGHT, PIH.PERCINSURANCE, PIH.PERCSPECIALCHARGE, PIH.PERCWEARER, PIH.PERCWEARERINV, "
				+ "PIH.PERCEMBLEM, PIH.PERCREPAIR, C.CUSTOMERNUMBER, C.NAME, CPC.CONTRACTSPERCUSTOMER_ID, C.GARMENTRENTSPECIFICATION, "
				+ "C.INSURANCEPRICETYPE" + (groupByRoute ? ", " + route : "")
				+ " from CONTRACTSPERCUSTOMER CPC join CUSTOMER C on C.CUSTOMER_ID = CPC.CUSTOMER_ID"
				+ " join BUSINESSUNIT BU on BU.BUSINESSUNIT_ID = C.DEFAULTBUSINESSUNIT_ID and BU.PLANT_ID = ?"
				+ " left join CURRENCY CUR on CUR.CURRENCY_ID = C.CURRENCY_ID"
				+ " left join PRICEINDEXHISTORY PIH on PIH.PRICEINDEX_ID = CPC.PRICEINDEX_ID and PIH.STARTDATE = (select max(X.STARTDATE) "
				+ "from PRICEINDEXHISTORY X where X.PRICEINDEX_ID = CPC.PRICEINDEX_ID and X.STARTDATE <= ?)"
				+ " where CPC.ANNIVERSARYPRICEADJ <> 1 and CPC.DATEACTIVE <= ? and (CPC.DATEINACTIVE is null or CPC.DATEINACTIVE >= ?)"
				+ " and (CPC.ANNIVERSARYPRICEADJ <> 2 or CPC.NEXTANNIVERSARYDATE <= ?)"
				+ " order by " + (groupByRoute ? route + ", " : "") + "C.CUSTOMERNUMBER");
	}

	/** The description of the plant's route with the number: parameters the route number and the plant. */
	public PreparedStatement preparePriceUpdateAtAnniversaryDateRoute(Connection conn) throws SQLException {
		// Bind the route number first, then the plant.
		return conn.prepareStatement("select R.DESCRIPTION from ROUTE R where R.ROUTENUMBER = ? and R.PLANT_ID = ?");
	}

	/**
	 * The customer's special charge prices per special charge (column 1), with the charge's code and description.
	 * Three dates: current price (2), customer active (1).
	 */
	public PreparedStatement preparePriceUpdateAtAnniversaryDateSpecialCharge(Connection conn) throws SQLException {
		// The two nulls pad columns 6 and 7 (size and finishing method) so that the column layout
		// matches the line-based prices.
		return conn.prepareStatement("select CSP.SPECIALCHARGE_ID, CSP.CUSTOMERSPECIALCHARGEPRICE_ID, CSP.PRICE, SC.CODE, "
				+ PersistenceDelegate.getCFsDescriptionSubSelect("SC.SPECIALCHARGE_ID", "SPECIALCHARGE") + ", null, null"
				+ " from CUSTOMERSPECIALCHARGEPRICE CSP join SPECIALCHARGE SC on SC.SPECIALCHARGE_ID = CSP.SPECIALCHARGE_ID"
				+ " join CUSTOMER C on C.CUSTOMER_ID = CSP.CUSTOMER_ID"
				+ current("CSP", "CUSTOMERSPECIALCHARGEPRICE", "CUSTOMER_ID, SPECIALCHARGE_ID") + CUSTOMER_ACTIVE
				+ " and CSP.CUSTOMER_ID = ? order by SC.CODE");
	}

	/**
	 * The customer's weight prices per weighing category (column 1), with the category's code and description.
	 * Five dates: current price (2), customer active (2), the customer's activity of the category not ended (1).
	 */
	public PreparedStatement preparePriceUpdateAtAnniversaryDateWeight(Connection conn) throws SQLException {
		// A null C.DATEACTIVE counts as active. A customer activity of the category that ended on
		// or before the date excludes the price. An activity with no end date keeps it, since a
		// comparison with null is never true.
		return conn.prepareStatement("select CWP.WEIGHINGCATEGORY_ID, CWP.CUSTOMERWEIGHTPRICE_ID, CWP.PRICE, WC.CODE, "
				+ PersistenceDelegate.getCFsDescriptionSubSelect("WC.WEIGHINGCATEGORY_ID", "WEIGHINGCATEGORY") + ", null, null"
				+ " from CUSTOMERWEIGHTPRICE CWP join WEIGHINGCATEGORY WC on WC.WEIGHINGCATEGORY_ID = CWP.WEIGHINGCATEGORY_ID"
				+ " join CUSTOMER C on C.CUSTOMER_ID = CWP.CUSTOMER_ID"
				+ current("CWP", "CUSTOMERWEIGHTPRICE", "CUSTOMER_ID, WEIGHINGCATEGORY_ID") + " and (C.DATEACTIVE is null or C.DATEACTIVE <= ?)" + CUSTOMER_ACTIVE
				+ " and not exists (select 1 from CUSTOMERACTIVITIES CA where CA.CUSTOMER_ID = CWP.CUSTOMER_ID and CA.ACTIVITY_ID = WC.ACTIVITY_ID"
				+ " and CA.DATEINACTIVE <= ?) and CWP.CUSTOMER_ID = ? order by WC.CODE");
	}

	/**
	 * Image care prices of the customer's product lines (column 1 the line), as the rent prices. Three dates: current
	 * price (2), line not ended (1).
	 */
	public PreparedStatement preparePriceUpdateAtAnniversaryDateImageCare(Connection conn) throws SQLException {
		// Unlike rent prices, the line's start date is not checked, only that it has not ended.
		return conn.prepareStatement("select CIP.PRODUCTLISTPERCUSTOMER_ID, CIP.CUSTOMERIMAGECAREPRICE_ID, CIP.PRICE, P.CODE, "
				+ PersistenceDelegate.getCFsDescriptionSubSelect("P.PRODUCT_ID", "PRODUCT") + ", SD.CODE, FM.CODE"
				+ " from CUSTOMERIMAGECAREPRICE CIP" + String.format(PLPC_JOINS, "CIP")
				+ current("CIP", "CUSTOMERIMAGECAREPRICE", "PRODUCTLISTPERCUSTOMER_ID")
				+ " and (PLPC.DATEINACTIVE is null or PLPC.DATEINACTIVE > ?)"
				+ " and PLPC.CUSTOMER_ID = ? order by P.CODE, SD.CODE, FM.CODE");
	}

	/**
	 * The default prices of the customer's wearer functions (column 1 the function, 2 the price), with the
	 * function's code and description. The language, two dates (current price), the customer.
	 */
	public PreparedStatement preparePriceUpdateAtAnniversaryDateDefaultWearer(Connection conn) throws SQLException {
		// The single trailing null pads column 6, which DefaultPriceAnniversaryPriceUpdaterBasic
		// reads as the log detail.
		return conn.prepareStatement("select DWP.WEARERFUNCTION_ID, DWP.DEFAULTWEARERPRICE_ID, DWP.PRICE, WF.CODE, "
				+ PersistenceDelegate.getCFsDescriptionSubSelect("WF.WEARERFUNCTION_ID", "WEARERFUNCTION") + ", null"
				+ " from DEFAULTWEARERPRICE DWP join WEARERFUNCTION WF on WF.WEARERFUNCTION_ID = DWP.WEARERFUNCTION_ID"
				+ current("DWP", "DEFAULTWEARERPRICE", "WEARERFUNCTION_ID") + " and WF.CUSTOMER_ID = ? order by WF.CODE");
	}

	/**
	 * The default prices of the standard inventory lines of the customer's wearer functions (column 1 the line, 2
	 * the price), with the product's code and description and the function's code. The language, two dates (current
	 * price), the customer.
	 */
	public PreparedStatement preparePriceUpdateAtAnniversaryDateDefaultWearerInv(Connection conn) throws SQLException {
		return conn.prepareStatement("select DIP.STANDARDINVENTORY_ID, DIP.DEFAULTWEARERINVPRICE_ID, DIP.PRICE, P.CODE, "
				+ PersistenceDelegate.getCFsDescriptionSubSelect("P.PRODUCT_ID", "PRODUCT") + ", WF.CODE"
				+ " from DEFAULTWEARERINVPRICE DIP join STANDARDINVENTORY SI on SI.STANDARDINVENTORY_ID = DIP.STANDARDINVENTORY_ID"
				+ " join WEARERFUNCTION WF on WF.WEARERFUNCTION_ID = SI.WEARERFUNCTION_ID join PRODUCT P on P.PRODUCT_ID = SI.PRODUCT_ID"
				+ current("DIP", "DEFAULTWEARERINVPRICE", "STANDARDINVENTORY_ID") + " and WF.CUSTOMER_ID = ? order by WF.CODE, P.CODE");
	}

	// the wearer and its customer are active at the date: 3 date parameters
	private static final String WEARER_ACTIVE = " and W.DATEACTIVE <= ? and (W.DATEINACTIVE is null or W.DATEINACTIVE > ?)" + CUSTOMER_ACTIVE;

	/**
	 * The prices of the customer's wearer employments (column 1 the employment), of active wearers who have garments
	 * in circulation, with the wearer's function in place of the product. Columns as
	 * WearerInventoryAnniversaryPriceUpdaterBasic reads them. The language, seven dates: current price (2), wearer
	 * and customer active (3), a wearer inventory active (2); the customer.
	 */
	public PreparedStatement preparePriceUpdateAtAnniversaryDateWearerEmployment(Connection conn) throws SQLException {
		// A different layout from the price updaters above: the price is column 2, and columns 3
		// and 4 are the wearer's number and name. A wearer without a function gets null code and
		// description. Date order: current price, WEARER_ACTIVE (W.DATEACTIVE, W.DATEINACTIVE,
		// C.DATEINACTIVE), then the inventory's start and end.
		return conn.prepareStatement("select WEP.WEAREREMPLOYMENT_ID, WEP.PRICE, W.WEARERNUMBER, W.FULLNAME, WF.CODE, "
				+ PersistenceDelegate.getCFsDescriptionSubSelect("WF.WEARERFUNCTION_ID", "WEARERFUNCTION") + ", null, null"
				+ " from WEAREREMPPRICE WEP join WEAREREMPLOYMENT WE on WE.WEAREREMPLOYMENT_ID = WEP.WEAREREMPLOYMENT_ID"
				+ " join WEARER W on W.WEARER_ID = WE.WEARER_ID join CUSTOMER C on C.CUSTOMER_ID = W.CUSTOMER_ID"
				+ " left join WEARERFUNCTION WF on WF.WEARERFUNCTION_ID = WE.WEARERFUNCTION_ID"
				+ current("WEP", "WEAREREMPPRICE", "WEAREREMPLOYMENT_ID") + WEARER_ACTIVE
				+ " and exists (select 1 from WEARERINVENTORY WI where WI.WEAREREMPLOYMENT_ID = WE.WEAREREMPLOYMENT_ID and WI.DATEACTIVE <= ?"
				+ " and (WI.DATEINACTIVE is null or WI.DATEINACTIVE > ?)) and W.CUSTOMER_ID = ? order by W.WEARERNUMBER, WE.SEQUENCENUMBER");
	}

	/**
	 * The prices of the customer's wearer inventories (column 1 the inventory) of active wearers, with the
	 * inventory's product, size and finishing method. Columns as WearerInventoryAnniversaryPriceUpdaterBasic reads
	 * them. The language, seven dates: current price (2), inventory active (2), wearer and customer active (3); the
	 * customer.
	 */
	public PreparedStatement preparePriceUpdateAtAnniversaryDateWearerInventory(Connection conn) throws SQLException {
		// Date order: current price, the inventory's start and end, then WEARER_ACTIVE
		// (W.DATEACTIVE, W.DATEINACTIVE, C.DATEINACTIVE).
		return conn.prepareStatement("select WIP.WEARERINVENTORY_ID, WIP.PRICE, W.WEARERNUMBER, W.FULLNAME, P.CODE, "
				+ PersistenceDelegate.getCFsDescriptionSubSelect("P.PRODUCT_ID", "PRODUCT") + ", SD.CODE, FM.CODE"
				+ " from WEARERINVPRICE WIP join WEARERINVENTORY WI on WI.WEARERINVENTORY_ID = WIP.WEARERINVENTORY_ID"
				+ " join WEAREREMPLOYMENT WE on WE.WEAREREMPLOYMENT_ID = WI.WEAREREMPLOYMENT_ID join WEARER W on W.WEARER_ID = WE.WEARER_ID"
				+ " join CUSTOMER C on C.CUSTOMER_ID = W.CUSTOMER_ID join PRODUCT P on P.PRODUCT_ID = WI.PRODUCT_ID"
				+ " left join SIZEDEFINITION SD on SD.SIZEDEFINITION_ID = WI.SIZEDEFINITION_ID"
				+ " left join FINISHINGMETHOD FM on FM.FINISHINGMETHOD_ID = WI.FINISHINGMETHOD_ID"
				+ current("WIP", "WEARERINVPRICE", "WEARERINVENTORY_ID")
				+ " and WI.DATEACTIVE <= ? and (WI.DATEINACTIVE is null or WI.DATEINACTIVE > ?)" + WEARER_ACTIVE
				+ " and W.CUSTOMER_ID = ? order by W.WEARERNUMBER, P.CODE, SD.CODE");
	}
}
