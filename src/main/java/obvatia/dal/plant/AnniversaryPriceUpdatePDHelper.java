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
		StringBuilder sb = new StringBuilder(" where " + alias + ".STARTDATE = (select max(X.STARTDATE) from " + table + " X where ");
		for (String column : keyColumns.split(",")) {
			sb.append("X.").append(column.trim()).append(" = ").append(alias).append('.').append(column.trim()).append(" and ");
		}
		return sb.append("X.STARTDATE <= ?) and ").append(alias).append(".STARTDATE < ? ").toString();
	}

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
}
