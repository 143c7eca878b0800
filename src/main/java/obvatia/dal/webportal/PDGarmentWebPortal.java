/*
 * Reads the garments a customer has in circulation for the web portal, for listing and for
 * counting. Two kinds of garment are covered: non-pool items linked to a wearer employment through
 * UNIQUEITEMNONPOOL, and pool items (POOLITEM = 1) on a temporary assignment with no return date.
 * Both public queries join the two halves with union all and bind the same parameter sequence once
 * per half. Conditions the query handles by hand are removed from the caller's SelectionCriteria
 * before getSQLWhere turns the rest into SQL, so the caller's sc is changed by each call. The
 * remaining persistence methods do nothing and return empty values.
 */
package obvatia.dal.webportal;

import obvatia.bl.product.Product;
import obvatia.dal.DbUtils;
import obvatia.dal.IPersistenceDelegateBasic;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.product.IPDProduct;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.dto.scan.UniqueItemWeb;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Spring repository for web garment rows of type UniqueItemWeb, with pdProduct for product
 * descriptions and parent lookups, and the settings manager for the description length. It also
 * uses appServerCache, getSession, getOneWhereClause, getSQLWhere and doBindVariables, which it
 * inherits.
 */
@Repository
public final class PDGarmentWebPortal extends PersistenceDelegate<UniqueItemWeb> implements IPersistenceDelegateBasic {

	/**
	 * Provides the product description SQL fragment placed in both select lists, and fills parent
	 * product data for getParentProduct.
	 */
	private IPDProduct pdProduct;
	/**
	 * Read once per list call for the SHOWLONGPRODUCTDESC setting.
	 */
	private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

	/**
	 * Returns the garments in circulation (non pool and pool) for a specific
	 * customer
	 *
	 * @param customerID        the customer ID
	 * @param webLanguagesDTO   the language information
	 * @param sc                the selection criteria
	 * @param showParentProduct whether the parent product of each garment is loaded
	 * @return list of garments
	 * @throws ServerArchipelException
	 */
	public List<UniqueItemWeb> getGarmentsPerCustomer(long customerID, WebLanguagesDTO webLanguagesDTO,
													   SelectionCriteria sc, boolean showParentProduct) throws ServerArchipelException {
		// Only rs and stmt are closed in the finally block; the connection is left to Transaction.
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<UniqueItemWeb> result = new ArrayList<UniqueItemWeb>();
		// Every date placeholder in both halves gets this one value, so custom description
		// validity, flag start dates and flag counts all refer to the same day.
		Date today = Date.valueOf(LocalDate.now());
		// Passed to pdProduct.getProductDescription to choose which description expression is the
		// fallback in the COALESCE.
		boolean showLongProductDescription = systemSettingsAndModulesMgr
				.getBooleanSettingValue("SHOWLONGPRODUCTDESC");
		try {
			// These three remember the "code" condition so that each fetched row can be checked
			// again in Java by doesProductMatch.
			boolean bSelectProduct = false;
			String mask = null;
			int productRelOperator = -1;
			String sqlSelectionCriteria = "";

			// The "code" condition is written into both halves as a PRODUCT.CODE clause and then
			// removed from sc, so getSQLWhere does not add it a second time.
			SelectionCriteria.ConditionObject co = sc.getConditionForField("code");
			if (co != null) {
				bSelectProduct = true;
				mask = (String) co.value;
				productRelOperator = co.relOperator;
				sqlSelectionCriteria += " and " + getOneWhereClause("", "PRODUCT.CODE", co.relOperator, (String) co.value,
						true);
				sc.removeCondition(co);
			}

			// One search value is matched against either the primary ID or the secondary ID. The
			// clause refers to the SUI alias, which both halves join with a left outer join, so
			// items without a secondary ID can still match on PRIMARYID.
			co = sc.getConditionForField("primaryOrSecondaryIDCode");
			if (co != null) {
				sqlSelectionCriteria += " and (" + getOneWhereClause("", "UNIQUEITEM.PRIMARYID", co.relOperator,
						(String) co.value, true) + " OR "
						+ getOneWhereClause("", "SUI.SECONDARYID", co.relOperator, (String) co.value, true) + ")";
				sc.removeCondition(co);
			}

			// The "customcode" value matches the upper-cased product code, or the customer's
			// custom code that is active today. For that lookup the size definition may be the
			// item's own or the one whose code is '*'. Its date test uses the database sysdate,
			// not the bound today value.
			String sqlStatementPLPCCustomCodeWhere = "";
			SelectionCriteria.ConditionObject coCode = sc.getConditionForField("customcode");
			if (coCode != null) {
				String sqlCode = getOneWhereClause("", "UPPER(PRODUCT.CODE)", coCode.relOperator,
						(String) coCode.value, true);
				String sqlCodePLPC = getOneWhereClause("",
						"(select PLPC.CUSTOMCODE\r\n" + "           from PRODUCTLISTPERCUSTOMER PLPC\r\n"
								+ "          where PLPC.PRODUCT_ID = UNIQUEITEM.PRODUCT_ID\r\n"
								+ "            and PLPC.SIZEDEFINITION_ID in\r\n"
								+ "                (UNIQUEITEM.SIZEDEFINITION_ID,\r\n"
								+ "                 (select SDSTAR.SIZEDEFINITION_ID\r\n"
								+ "                    from SIZEDEFINITION SDSTAR\r\n"
								+ "                   where SDSTAR.CODE = '*'))\r\n"
								+ "            and PLPC.FINISHINGMETHOD_ID = UNIQUEITEM.FINISHINGMETHOD_ID\r\n"
								+ "            and PLPC.CUSTOMER_ID = WEARER.CUSTOMER_ID\r\n"
								+ "            and TRUNC(PLPC.DATEACTIVE) <= TRUNC(sysdate)\r\n"
								+ "            and TRUNC(PLPC.DATEINACTIVE) > TRUNC(sysdate))",
						coCode.relOperator, (String) coCode.value, true);
				sqlStatementPLPCCustomCodeWhere = " AND ( " + sqlCode + " OR   " + sqlCodePLPC + " ) ";
				sc.removeCondition(coCode);
			}

			// Status ID looked up by the keys "UI" and "20" for the session locale. Both halves
			// bind it to UNIQUEITEM.STATUS_ID.
			long statusInCirc = appServerCache.getStatusID("UI", "20", getSession().getLocale());

			// Called after the removals above, so it covers only the conditions left in sc. A null
			// result means no extra clause and no extra binds in either half.
			String sqlWhere = getSQLWhere(sc);
			// Non-pool half. Its first column is the literal 1, which the row loop reads as the
			// non-pool marker. The description is the customer's custom description, or the
			// product description when none is active. FLAGDESC is the smallest description among
			// web flags with the earliest start date. The binds below supply six alternating user
			// and plant language IDs before FLD2's, so the three generated fragments together must
			// hold exactly six placeholders in that order.
			String sqlStatement = "select 1 as NONPOOLGARMENTS,\r\n" + "       UNIQUEITEM.UNIQUEITEM_ID,\r\n"
					+ "       UNIQUEITEM.PRIMARYID,\r\n" + "       UNIQUEITEM.LASTSCANDATE,\r\n"
					+ "       WEARER.FULLNAME,\r\n" + "       UNIQUEITEM.PRODUCT_ID,\r\n"
					+ "       PRODUCT.CODE," + " "
					+ " COALESCE ((select PLPC.CUSTOMDESCRIPTION from PRODUCTLISTPERCUSTOMER PLPC where "
					+ " PLPC.PRODUCT_ID = UNIQUEITEM.PRODUCT_ID and PLPC.SIZEDEFINITION_ID = UNIQUEITEM.SIZEDEFINITION_ID and "
					+ "PLPC.FINISHINGMETHOD_ID = UNIQUEITEM.FINISHINGMETHOD_ID and "
					+ "PLPC.CUSTOMER_ID = WEARER.CUSTOMER_ID and "
					+ "PLPC.DATEACTIVE <= ? and PLPC.DATEINACTIVE > ?), "
					+ pdProduct.getProductDescription(showLongProductDescription, "UNIQUEITEM.PRODUCT_ID", "PRODUCT")
					+ ")        " + ", SIZEDEFINITION.CODE, "
					+ getCFsDescriptionSubSelectForWeb("SIZEDEFINITION.SIZEDEFINITION_ID", "SIZEDEFINITION") + ","
					+ getCFsDescriptionSubSelectForWeb("UNIQUEITEM.FINISHINGMETHOD_ID", "FINISHINGMETHOD")
					+ "       , V_NOOFFLAGS.NOOFFLAGS,\r\n" + "       (select min(FLD.DESCRIPTION)\r\n"
					+ "          from UNIQUEITEMFLAG UIF, FLAG F, FLAG_DESC FLD\r\n"
					+ "         where UIF.UNIQUEITEM_ID = UNIQUEITEM.UNIQUEITEM_ID\r\n"
					+ "           and UIF.FLAG_ID = F.FLAG_ID\r\n"
					+ "           and F.USEINWEBAPPLICATION = 'Y'\r\n" + "           and UIF.STARTDATE =\r\n"
					+ "               (select min(UIF2.STARTDATE)\r\n"
					+ "                  from UNIQUEITEMFLAG UIF2, FLAG F2, FLAG_DESC FLD2\r\n"
					+ "                 where UIF2.UNIQUEITEM_ID = UIF.UNIQUEITEM_ID\r\n"
					+ "                   and UIF2.FLAG_ID = F2.FLAG_ID\r\n"
					+ "                   and F2.USEINWEBAPPLICATION = 'Y'\r\n"
					+ "                   and FLD2.LANGUAGE_ID = ? \r\n"
					+ "                   and UIF2.STARTDATE <= TRUNC(?))\r\n" + "           and FLD.FLAG_ID = F.FLAG_ID\r\n"
					+ "           and FLD.LANGUAGE_ID = ? ) FLAGDESC,\r\n" + "       (select SUI.SECONDARYID\r\n"
					+ "          from SECONDARYUNIQUEITEM SUI\r\n"
					+ "         where SUI.UNIQUEITEM_ID = UNIQUEITEM.UNIQUEITEM_ID) SECIDCODE,\r\n"
					+ "       UNIQUEITEMNONPOOL.GARMENTSEQUENCENUMBER,\r\n"
					+ "       WEARER.WEARERNUMBER,\r\n" + "       WEARER.CUSTOMEREMPLOYEENUMBER,\r\n"
					+ "       LOCKER.LOCKER\r\n" + "  from UNIQUEITEM\r\n" + "  left outer join "
					+ "(select UIF.UNIQUEITEM_ID, count(1) NOOFFLAGS\r\n"
					+ "                     from UNIQUEITEMFLAG UIF, FLAG F\r\n"
					+ "                    where UIF.FLAG_ID = F.FLAG_ID\r\n"
					+ "                      and F.USEINWEBAPPLICATION = 'Y'\r\n"
					+ "                      and UIF.STARTDATE <= ? \r\n"
					+ "                    group by UIF.UNIQUEITEM_ID) V_NOOFFLAGS\r\n"
					+ "    on V_NOOFFLAGS.UNIQUEITEM_ID = UNIQUEITEM.UNIQUEITEM_ID\r\n"
					+ "  left outer join SECONDARYUNIQUEITEM SUI\r\n"
					+ "    on SUI.UNIQUEITEM_ID = UNIQUEITEM.UNIQUEITEM_ID,"
					+ " UNIQUEITEMNONPOOL,\r\n" + " WEAREREMPLOYMENT\r\n" + "  left outer join LOCKER\r\n"
					+ "    on LOCKER.LOCKER_ID = WEAREREMPLOYMENT.LOCKER_ID,"
					+ " WEARER, PRODUCT,\r\n" + " SIZEDEFINITION\r\n"
					+ " where UNIQUEITEM.UNIQUEITEM_ID = UNIQUEITEMNONPOOL.UNIQUEITEM_ID\r\n"
					+ "   and UNIQUEITEMNONPOOL.WEAREREMPLOYMENT_ID =\r\n"
					+ "       WEAREREMPLOYMENT.WEAREREMPLOYMENT_ID\r\n"
					+ "   and WEAREREMPLOYMENT.WEARER_ID = WEARER.WEARER_ID\r\n"
					+ "   and WEARER.CUSTOMER_ID = ? \r\n"
					+ "   and UNIQUEITEM.PRODUCT_ID = PRODUCT.PRODUCT_ID\r\n"
					+ "   and UNIQUEITEM.SIZEDEFINITION_ID = SIZEDEFINITION.SIZEDEFINITION_ID\r\n"
					+ "   and UNIQUEITEM.STATUS_ID = ? \r\n"
					+ sqlSelectionCriteria + sqlStatementPLPCCustomCodeWhere;

			// The remaining criteria are appended here after the status filter, so their binds
			// come right after statusInCirc.
			if (sqlWhere != null)
				sqlStatement = sqlStatement.concat(" AND " + sqlWhere);

			// Pool half. Its columns must match the first half in number and type for union all,
			// which is why the literal 1 takes the place of GARMENTSEQUENCENUMBER. Its first
			// column is 2, the pool marker; the alias POOLGARMENTS does not matter because union
			// column names come from the first select.
			sqlStatement = sqlStatement + " union all \r\n" +
					"select 2 as POOLGARMENTS,\r\n" +
					"       UNIQUEITEM.UNIQUEITEM_ID,\r\n" +
					"       UNIQUEITEM.PRIMARYID,\r\n" +
					"       UNIQUEITEM.LASTSCANDATE,\r\n" +
					"       WEARER.FULLNAME,\r\n" +
					"       UNIQUEITEM.PRODUCT_ID,\r\n" +
					"       PRODUCT.CODE," + " " +
					" COALESCE ((select PLPC.CUSTOMDESCRIPTION from PRODUCTLISTPERCUSTOMER PLPC where " +
					" PLPC.PRODUCT_ID = UNIQUEITEM.PRODUCT_ID and PLPC.SIZEDEFINITION_ID = UNIQUEITEM.SIZEDEFINITION_ID and " +
					"PLPC.FINISHINGMETHOD_ID = UNIQUEITEM.FINISHINGMETHOD_ID and " +
					"PLPC.CUSTOMER_ID = WEARER.CUSTOMER_ID and " +
					"PLPC.DATEACTIVE <= ? and PLPC.DATEINACTIVE > ?), " +
					pdProduct.getProductDescription(showLongProductDescription, "UNIQUEITEM.PRODUCT_ID", "PRODUCT") + ")" +
					"          , SIZEDEFINITION.CODE, " +
					getCFsDescriptionSubSelectForWeb("SIZEDEFINITION.SIZEDEFINITION_ID", "SIZEDEFINITION") + "," +
					getCFsDescriptionSubSelectForWeb("UNIQUEITEM.FINISHINGMETHOD_ID", "FINISHINGMETHOD") +
					"      , V_NOOFFLAGS.NOOFFLAGS,\r\n" +
					"       (select min(FLD.DESCRIPTION)\r\n" +
					"          from UNIQUEITEMFLAG UIF, FLAG F, FLAG_DESC FLD\r\n" +
					"         where UIF.UNIQUEITEM_ID = UNIQUEITEM.UNIQUEITEM_ID\r\n" +
					"           and UIF.FLAG_ID = F.FLAG_ID\r\n" +
					"           and F.USEINWEBAPPLICATION = 'Y'\r\n" +
					"           and UIF.STARTDATE =\r\n" +
					"               (select min(UIF2.STARTDATE)\r\n" +
					"                  from UNIQUEITEMFLAG UIF2, FLAG F2, FLAG_DESC FLD2\r\n" +
					"                 where UIF2.UNIQUEITEM_ID = UIF.UNIQUEITEM_ID\r\n" +
					"                   and UIF2.FLAG_ID = F2.FLAG_ID\r\n" +
					"                   and F2.USEINWEBAPPLICATION = 'Y'\r\n" +
					"                   and FLD2.LANGUAGE_ID = ? \r\n" +
					"                   and UIF2.STARTDATE <= TRUNC(?))\r\n" +
					"           and FLD.FLAG_ID = F.FLAG_ID\r\n" +
					"           and FLD.LANGUAGE_ID = ? ) FLAGDESC,\r\n" +
					"       (select SUI.SECONDARYID\r\n" +
					"          from SECONDARYUNIQUEITEM SUI\r\n" +
					"         where SUI.UNIQUEITEM_ID = UNIQUEITEM.UNIQUEITEM_ID) SECIDCODE,\r\n" +
					"       1,\r\n" +
					"       WEARER.WEARERNUMBER,\r\n" +
					"       WEARER.CUSTOMEREMPLOYEENUMBER,\r\n" +
					"       LOCKER.LOCKER\r\n" +
					"  from UNIQUEITEM\r\n" +
					"  left outer join " +
					"(select UIF.UNIQUEITEM_ID, count(1) NOOFFLAGS\r\n" +
					"                     from UNIQUEITEMFLAG UIF, FLAG F\r\n" +
					"                    where UIF.FLAG_ID = F.FLAG_ID\r\n" +
					"                      and F.USEINWEBAPPLICATION = 'Y'\r\n" +
					"                      and UIF.STARTDATE <= ? \r\n" +
					"                    group by UIF.UNIQUEITEM_ID) V_NOOFFLAGS\r\n" +
					"    on V_NOOFFLAGS.UNIQUEITEM_ID = UNIQUEITEM.UNIQUEITEM_ID\r\n" +
					"  left outer join SECONDARYUNIQUEITEM SUI\r\n" +
					"    on SUI.UNIQUEITEM_ID = UNIQUEITEM.UNIQUEITEM_ID, WEARERTEMPASSIGNMENT WTA,\r\n" +
					" WEAREREMPLOYMENT\r\n" +
					"  left outer join LOCKER\r\n" +
					"    on LOCKER.LOCKER_ID = WEAREREMPLOYMENT.LOCKER_ID," +
					" WEARER, PRODUCT,\r\n" +
					" SIZEDEFINITION\r\n" +
					" where WTA.UNIQUEITEM_LINK_ID = UNIQUEITEM.UNIQUEITEM_ID\r\n" +
					"   and WTA.WEAREREMPLOYMENT_ID = WEAREREMPLOYMENT.WEAREREMPLOYMENT_ID\r\n" +
					"   and WEAREREMPLOYMENT.WEARER_ID = WEARER.WEARER_ID\r\n" +
					"   and WEARER.CUSTOMER_ID = ? \r\n" +
					"   and UNIQUEITEM.PRODUCT_ID = PRODUCT.PRODUCT_ID\r\n" +
					"   and UNIQUEITEM.SIZEDEFINITION_ID = SIZEDEFINITION.SIZEDEFINITION_ID\r\n" +
					"\t\tand UNIQUEITEM.POOLITEM = 1 \n" +
					"   and WTA.RETURNFROMWEARERDATE is null\r\n" +
					"   and UNIQUEITEM.STATUS_ID = ? " +
					sqlSelectionCriteria + sqlStatementPLPCCustomCodeWhere;

			// The same sqlWhere is appended again, so its values must be bound a second time for
			// this half.
			if (sqlWhere != null)
				sqlStatement = sqlStatement.concat(" AND " + sqlWhere);

			stmt = con.prepareStatement(sqlStatement);
			int idx = 1;
			// Non pool garments
			stmt.setDate(idx++, today);
			stmt.setDate(idx++, today);

			// Six alternating user and plant language IDs fill the fragments from
			// getProductDescription and getCFsDescriptionSubSelectForWeb. The seventh, a user
			// language ID, fills FLD2.LANGUAGE_ID.
			stmt.setLong(idx++, webLanguagesDTO.getWebUserLanguageID());
			stmt.setLong(idx++, webLanguagesDTO.getWebUserPlantLanguageID());
			stmt.setLong(idx++, webLanguagesDTO.getWebUserLanguageID());
			stmt.setLong(idx++, webLanguagesDTO.getWebUserPlantLanguageID());
			stmt.setLong(idx++, webLanguagesDTO.getWebUserLanguageID());
			stmt.setLong(idx++, webLanguagesDTO.getWebUserPlantLanguageID());
			stmt.setLong(idx++, webLanguagesDTO.getWebUserLanguageID());
			// TRUNC(?) of the earliest flag start date, then the FLD language, then the
			// V_NOOFFLAGS start date limit.
			stmt.setDate(idx++, today);
			stmt.setLong(idx++, webLanguagesDTO.getWebUserLanguageID());
			stmt.setDate(idx++, today);

			// Customer and status come last among the fixed placeholders of each half.
			stmt.setLong(idx++, customerID);
			stmt.setLong(idx++, statusInCirc);

			if (sqlWhere != null)
				doBindVariables(idx, stmt, sc);

			// Skips past the criteria placeholders so the pool half continues after them. For
			// example, the fixed binds fill positions 1 to 14, leaving idx at 15; if sc reports 2
			// bound values they take 15 and 16, and the pool half starts at 17.
			idx = idx + sc.getNoOfConditionsUsedToBindVariables();

			// Pool garments
			stmt.setDate(idx++, today);
			stmt.setDate(idx++, today);

			stmt.setLong(idx++, webLanguagesDTO.getWebUserLanguageID());
			stmt.setLong(idx++, webLanguagesDTO.getWebUserPlantLanguageID());
			stmt.setLong(idx++, webLanguagesDTO.getWebUserLanguageID());
			stmt.setLong(idx++, webLanguagesDTO.getWebUserPlantLanguageID());
			stmt.setLong(idx++, webLanguagesDTO.getWebUserLanguageID());
			stmt.setLong(idx++, webLanguagesDTO.getWebUserPlantLanguageID());
			stmt.setLong(idx++, webLanguagesDTO.getWebUserLanguageID());
			stmt.setDate(idx++, today);
			stmt.setLong(idx++, webLanguagesDTO.getWebUserLanguageID());
			stmt.setDate(idx++, today);

			stmt.setLong(idx++, customerID);
			stmt.setLong(idx++, statusInCirc);

			// Binds the same criteria values again at the pool half's positions.
			if (sqlWhere != null)
				doBindVariables(idx, stmt, sc);

			rs = stmt.executeQuery();

			// idx is reset for each row, and the reads follow the order of the select list.
			while (rs.next()) {
				idx = 1;
				// A marker of 2 means the row came from the pool half.
				boolean isPoolItem = rs.getInt(idx++) == 2;
				UniqueItemWeb uiw = new UniqueItemWeb(rs.getLong(idx++));
				uiw.setUniqueItemPool(isPoolItem);
				uiw.setPrimaryID(rs.getString(idx++));
				uiw.setLastScanDate(rs.getTimestamp(idx++));
				uiw.setWearerFullName(rs.getString(idx++));
				// Product ID, code and description are kept in locals because they are needed
				// after the other columns have been read.
				long productId = rs.getLong(idx++);
				String productCode = rs.getString(idx++);
				String productDesc = rs.getString(idx++);
				uiw.setSizeCode(rs.getString(idx++));
				uiw.setSizeDesc(rs.getString(idx++));
				uiw.setFinishingMethodDesc(rs.getString(idx++));
				uiw.setNumberOfFlags(rs.getInt(idx++));

				uiw.setUniqueItemFlagDescription(rs.getString(idx++));
				uiw.setSecondaryID(rs.getString(idx++));
				// Non-pool rows read the stored sequence number. Pool rows always get 1, and idx
				// is still advanced so the next reads stay aligned.
				if (!isPoolItem) {
					uiw.setGarmentSequenceNumber(rs.getInt(idx++));
				} else {
					uiw.setGarmentSequenceNumber(1);
					idx++;
				}
				uiw.setWearerNumber(rs.getLong(idx++));
				// The admin number comes from WEARER.CUSTOMEREMPLOYEENUMBER.
				uiw.setAdminNumber(rs.getString(idx++));
				uiw.setLocker(rs.getString(idx++));
				uiw.setProductCode(productCode);
				uiw.setProductDesc(productDesc);

				// When a "code" condition was given, a row is kept only if doesProductMatch
				// accepts its code. An operator that method does not handle returns false, which
				// drops every row.
				boolean productMatch = true;
				if (bSelectProduct)
					productMatch = doesProductMatch(mask, productRelOperator, productCode);

				uiw.setProductCodeDesc(productDesc);
				// The parent product is loaded before the match check, so rows that are then
				// dropped also cost a lookup.
				if (showParentProduct)
					uiw.setParentProduct(getParentProduct(webLanguagesDTO, productId));
				
				// Equivalent to keeping the row when no product filter is set or the code matched.
				if (!bSelectProduct || (bSelectProduct && productMatch))
					result.add(uiw);
			}
		} catch (SQLException e) {
			// If the handler returns instead of throwing, the method returns the rows collected
			// before the failure.
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return result;
	}

	/**
	 * Checks if the product code matches the entered mask.
	 *
	 * @param mask
	 * @param productRelOperator
	 * @param productCode
	 * @return
	 */
	private boolean doesProductMatch(String mask, int productRelOperator, String productCode) {
		// Operators 8 and 11 test for a prefix, 7 and 12 test containment, and 1 tests equality
		// ignoring case; any other operator returns false. Only the product code is upper-cased,
		// so for prefix and containment the mask must already be upper case. For example, code
		// "ab12" with mask "AB" and operator 8 gives "AB12".startsWith("AB"), which is true.
		if (productRelOperator == 8 || productRelOperator == 11) {
			return productCode.toUpperCase().startsWith(mask);
		} else if (productRelOperator == 7 || productRelOperator == 12) {
			return productCode.toUpperCase().indexOf(mask) != -1;
		} else if (productRelOperator == 1) {
			return productCode.equalsIgnoreCase(mask);
		}
		return false;
	}

	/**
	 * Retrieves the Product parent information of a product
	 *
	 * @param languages languages for the descriptions of the product
	 * @param productId the id of the product
	 * @return the information of the Product
	 * @throws ServerArchipelException
	 */
	private Product getParentProduct(WebLanguagesDTO languages, long productId) throws ServerArchipelException {
		// The new Product, carrying only productId, is passed with the languages to pdProduct.
		// Whatever that call sets on the object is what the row receives as its parent product.
		Product product = new Product(productId);
		pdProduct.loadParentWithCodeAndDescriptionForWeb(product, languages);
		return product;
	}

	/**
	 * Returns number of garments for a specific customer
	 *
	 * @param customerID the customer id
	 * @param sc         the selection criteria
	 * @return the count
	 * @throws ServerArchipelException
	 */
	public int countGarmentsPerCustomer(long customerID, SelectionCriteria sc) throws ServerArchipelException {
		// Counts with the same two-half structure as the list query but selects only count(1). The
		// "code" condition is not taken out here, so it stays in sc and getSQLWhere turns it into
		// a PRODUCT.CODE clause.
		int count = 0;
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {

			long statusInCirc = appServerCache.getStatusID("UI", "20", getSession().getLocale());

			String sqlSelectionCriteria = "";

			// Same primary-or-secondary ID clause as the list query. The SUI join it needs is
			// added below only when this clause is present.
			SelectionCriteria.ConditionObject co = sc.getConditionForField("primaryOrSecondaryIDCode");
			if (co != null) {
				sqlSelectionCriteria = " AND (" + getOneWhereClause("", "UNIQUEITEM.PRIMARYID", co.relOperator,
						(String) co.value, true) + " OR "
						+ getOneWhereClause("", "SUI.SECONDARYID", co.relOperator, (String) co.value, true) + ")";
				sc.removeCondition(co);
			}

			// Same custom code clause as the list query. It needs PRODUCT and WEARER, which both
			// count halves join.
			String sqlStatementPLPCCustomCodeWhere = "";
			SelectionCriteria.ConditionObject coCode = sc.getConditionForField("customcode");
			if (coCode != null) {
				String sqlCode = getOneWhereClause("", "UPPER(PRODUCT.CODE)", coCode.relOperator,
						(String) coCode.value, true);
				String sqlCodePLPC = getOneWhereClause("",
						"(select PLPC.CUSTOMCODE\r\n" + "           from PRODUCTLISTPERCUSTOMER PLPC\r\n"
								+ "          where PLPC.PRODUCT_ID = UNIQUEITEM.PRODUCT_ID\r\n"
								+ "            and PLPC.SIZEDEFINITION_ID in\r\n"
								+ "                (UNIQUEITEM.SIZEDEFINITION_ID,\r\n"
								+ "                 (select SDSTAR.SIZEDEFINITION_ID\r\n"
								+ "                    from SIZEDEFINITION SDSTAR\r\n"
								+ "                   where SDSTAR.CODE = '*'))\r\n"
								+ "            and PLPC.FINISHINGMETHOD_ID = UNIQUEITEM.FINISHINGMETHOD_ID\r\n"
								+ "            and PLPC.CUSTOMER_ID = WEARER.CUSTOMER_ID\r\n"
								+ "            and TRUNC(PLPC.DATEACTIVE) <= TRUNC(sysdate)\r\n"
								+ "            and TRUNC(PLPC.DATEINACTIVE) > TRUNC(sysdate))",
						coCode.relOperator, (String) coCode.value, true);
				sqlStatementPLPCCustomCodeWhere = " AND ( " + sqlCode + " OR   " + sqlCodePLPC + " ) ";
				sc.removeCondition(coCode);
			}

			String sqlWhere = getSQLWhere(sc);
			String sqlStatement = "select count(1)\r\n from UNIQUEITEM ";
			// SECONDARYUNIQUEITEM is joined only when the ID clause refers to SUI, so a count
			// without that clause has no such join.
			if (!sqlSelectionCriteria.isEmpty())
				sqlStatement += " left outer join SECONDARYUNIQUEITEM SUI "
						+ " on SUI.UNIQUEITEM_ID = UNIQUEITEM.UNIQUEITEM_ID ";

			// Non-pool half of the count. PRODUCT is joined so that the "code" and "customcode"
			// clauses can resolve their columns.
			sqlStatement += " ,UNIQUEITEMNONPOOL, WEAREREMPLOYMENT, WEARER, PRODUCT \r\n"
					+ " where UNIQUEITEM.UNIQUEITEM_ID = UNIQUEITEMNONPOOL.UNIQUEITEM_ID\r\n"
					+ "   and UNIQUEITEMNONPOOL.WEAREREMPLOYMENT_ID =\r\n"
					+ "       WEAREREMPLOYMENT.WEAREREMPLOYMENT_ID\r\n"
					+ "   and WEAREREMPLOYMENT.WEARER_ID = WEARER.WEARER_ID\r\n"
					+ "\t\tand UNIQUEITEM.PRODUCT_ID = PRODUCT.PRODUCT_ID \n" + "   and WEARER.CUSTOMER_ID = ? \r\n"
					+ "   and UNIQUEITEM.STATUS_ID = ? \r\n" + sqlSelectionCriteria + sqlStatementPLPCCustomCodeWhere;
			if (sqlWhere != null)
				sqlStatement = sqlStatement.concat(" AND " + sqlWhere);

			// union all returns two rows, one per half, which the loop below adds together.
			sqlStatement = sqlStatement + " union all \r\n" + " select count(1)\r\n" + " from UNIQUEITEM ";

			if (!sqlSelectionCriteria.isEmpty())
				sqlStatement += " left outer join SECONDARYUNIQUEITEM SUI "
						+ "    on SUI.UNIQUEITEM_ID = UNIQUEITEM.UNIQUEITEM_ID";

			// Pool half of the count, with the same open-assignment and POOLITEM filters as in the
			// list query.
			sqlStatement += " \t\t\t\t,WEARERTEMPASSIGNMENT WTA,\r\n" + "       WEAREREMPLOYMENT,\r\n"
					+ "       WEARER, PRODUCT \r\n"
					+ " where WTA.UNIQUEITEM_LINK_ID = UNIQUEITEM.UNIQUEITEM_ID\r\n"
					+ "   and WTA.WEAREREMPLOYMENT_ID = WEAREREMPLOYMENT.WEAREREMPLOYMENT_ID\r\n"
					+ "\t\tand UNIQUEITEM.PRODUCT_ID = PRODUCT.PRODUCT_ID \n"
					+ "   and WEAREREMPLOYMENT.WEARER_ID = WEARER.WEARER_ID\r\n"
					+ "\t\tand UNIQUEITEM.POOLITEM = 1 \n"
					+ "   and WTA.RETURNFROMWEARERDATE is null\r\n" + "   and WEARER.CUSTOMER_ID = ? \r\n"
					+ "   and UNIQUEITEM.STATUS_ID = ? \r\n" + sqlSelectionCriteria + sqlStatementPLPCCustomCodeWhere;
			if (sqlWhere != null)
				sqlStatement = sqlStatement.concat(" and " + sqlWhere);

			stmt = con.prepareStatement(sqlStatement);

			// Each half binds customer and status, then its criteria values. With no sqlWhere the
			// positions are 1 and 2, then 3 and 4 if sc reports no bound values.
			int idx = 1;
			stmt.setLong(idx++, customerID);
			stmt.setLong(idx++, statusInCirc);

			if (sqlWhere != null)
				doBindVariables(idx, stmt, sc);

			idx = idx + sc.getNoOfConditionsUsedToBindVariables();

			stmt.setLong(idx++, customerID);
			stmt.setLong(idx++, statusInCirc);

			if (sqlWhere != null)
				doBindVariables(idx, stmt, sc);

			rs = stmt.executeQuery();

			// Adds the two partial counts; for example, 5 non-pool rows and 3 pool rows give 8.
			while (rs.next()) {
				count += rs.getInt(1);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return count;
	}

	@Override
	public String getDBColumnByProperty(String property) {
		// Maps SelectionCriteria property names to the columns getSQLWhere writes. Every column
		// named here belongs to a table joined in both halves of the list query and of the count
		// query, and a new mapping must keep that true. Any other property throws
		// IllegalArgumentException.
		if (property.equals("customerEmployeeNumber"))
			return "WEARER.CUSTOMEREMPLOYEENUMBER";

		if (property.equals("wearerNumber"))
			return "WEARER.WEARERNUMBER";

		if (property.equals("wearer_ID"))
			return "WEARER.WEARER_ID";
		if (property.equals("searchName"))
			return "WEARER.SEARCHNAME";

		if (property.equals("code"))
			return "PRODUCT.CODE";

		if (property.equals("wearerEmployment"))
			return "WEAREREMPLOYMENT.WEAREREMPLOYMENT_id";

		if (property.equals("customerOwned"))
			return "UNIQUEITEM.CUSTOMEROWNED";

		throw new IllegalArgumentException("Wrong property : " + property);
	}

	/**
	 * Returns a new empty list whatever sc holds; the garment lists come from
	 * getGarmentsPerCustomer.
	 */
	@Override
	public ArrayList<UniqueItemWeb> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		return new ArrayList<UniqueItemWeb>();
	}

	/**
	 * Writes nothing through stmt and always returns 0.
	 */
	@Override
	public long create(PreparedStatement stmt, UniqueItemWeb obj, long sysUserID) throws Exception {
		return 0;
	}

	/**
	 * Does nothing; stmt and obj are left as given.
	 */
	@Override
	public void loadInfo(PreparedStatement stmt, UniqueItemWeb obj) throws Exception {
	}

	/**
	 * Does nothing; no row is written.
	 */
	@Override
	public void store(PreparedStatement stmt, UniqueItemWeb obj, long sysUserID) throws Exception {
	}

}
