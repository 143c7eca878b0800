package obvatia.dal.product;

import obvatia.bl.billing.TurnoverGroup;
import obvatia.bl.customer.DeliveryDay;
import obvatia.bl.customer.Language;
import obvatia.bl.delivery.PackingNoteLine;
import obvatia.bl.garment.QualityGrade;
import obvatia.bl.ors.ProductORPack;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.Color;
import obvatia.bl.product.Fabric;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductFinishingMethod;
import obvatia.bl.product.ProductSize;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dto.DTOCode;
import obvatia.dto.DTOCodeDesc;
import obvatia.dto.DTONumber;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.dto.bpa.response.BPAReturnProductDTO;
import obvatia.dto.ga.GAProductDTO;
import obvatia.dto.id.ItemDispenseProductDTO;
import obvatia.dto.la.LAProductDTO;
import obvatia.dto.ra.ProductDTO;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Scratch class: the methods of IPDProduct declared from its line 535 to its end, to be merged into PDProduct.
 * Inventory models (PRODUCT.TYPEOFMERCHANDISE): 1 linen/garments, 2 merchandise, 3 purchases.
 */
public abstract class PDProductPart2 extends PersistenceDelegate<Product> {

	private static final int P2_INVENTORY_MODEL_LINEN_GARMENTS = 1;
	private static final int P2_INVENTORY_MODEL_MERCHANDISE = 2;

	// the row of a statement, read into one object
	private interface P2RowReader<V> {
		V read(ResultSet rs) throws SQLException;
	}

	// binds the values in their order: numbers, text, dates, booleans as 'Y'/'N', null as a null number
	private static void p2Bind(PreparedStatement stmt, Object... params) throws SQLException {
		int index = 1;
		for (Object param : params) {
			if (param == null)
				stmt.setNull(index++, Types.NUMERIC);
			else if (param instanceof Integer)
				stmt.setInt(index++, (Integer) param);
			else if (param instanceof Number)
				stmt.setLong(index++, ((Number) param).longValue());
			else if (param instanceof Date)
				stmt.setDate(index++, (Date) param);
			else if (param instanceof Timestamp)
				stmt.setTimestamp(index++, (Timestamp) param);
			else if (param instanceof Boolean)
				stmt.setString(index++, ((Boolean) param) ? "Y" : "N");
			else
				stmt.setString(index++, param.toString());
		}
	}

	// the rows of the statement, each read by the reader
	private static <V> ArrayList<V> p2List(String sql, P2RowReader<V> reader, Object... params) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<V> al = new ArrayList<V>();
		try {
			stmt = con.prepareStatement(sql);
			p2Bind(stmt, params);
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(reader.read(rs));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	// the first row of the statement, read by the reader; null when there is none
	private static <V> V p2One(String sql, P2RowReader<V> reader, Object... params) throws ServerArchipelException {
		ArrayList<V> al = p2List(sql, reader, params);
		return al.isEmpty() ? null : al.get(0);
	}

	// the number in the first column of the first row; notFound when there is no row or the value is null
	private static long p2Long(long notFound, String sql, Object... params) throws ServerArchipelException {
		Long value = p2One(sql, rs -> {
			long l = rs.getLong(1);
			return rs.wasNull() ? null : l;
		}, params);
		return value == null ? notFound : value;
	}

	private static int p2Update(String sql, Object... params) throws ServerArchipelException {
		PreparedStatement stmt = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(sql);
			p2Bind(stmt, params);
			return stmt.executeUpdate();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
			return 0;
		} finally {
			DbUtils.close(stmt);
		}
	}

	private long p2LanguageID() {
		return getSession().getCurrentLanguage().getID();
	}

	private static Date p2Today() {
		return new Date(System.currentTimeMillis());
	}

	// a product of the columns PRODUCT_ID, CODE, description (in the language asked for), from the column at index
	private static Product p2ReadProduct(ResultSet rs, int index, Language language) throws SQLException {
		Product product = new Product(rs.getLong(index++));
		product.setCode(rs.getString(index++));
		String description = rs.getString(index);
		product.setDescription(description);
		if (language != null)
			product.setAllDescriptions(language, description);
		return product;
	}

	// "P.PRODUCT_ID, P.CODE, <description in the web user's language, else in the plant's>": two parameters
	private static String p2WebProductColumns() {
		return "P.PRODUCT_ID, P.CODE, " + getCFsDescriptionSubSelectForWeb("P.PRODUCT_ID", "PRODUCT");
	}

	/**
	 * Gets true if at least one link product (PRODUCTPACKINGLINK) is found with the minimum quantity equal to 1
	 * for the product.
	 */
	public boolean isUniquePoolItem(long productID) throws ServerArchipelException {
		return p2Long(0, "select count(*) from PRODUCTPACKINGLINK where PRODUCT_ID = ? and MINIMUMQUANTITY = 1", productID) > 0;
	}

	/**
	 * The lot numbers of a product (OrsMgr passes product ID, lot number, show only available, business unit ID):
	 * per product, size and lot number, the quantity received in stock at the business unit (RECEIVEINSTOCKHISTORY)
	 * and the quantity used in OR packs (UNIQUEORPACKCONTENTS), as Object[] {product ID, product code, size ID,
	 * size code, lot number, received, used}. A lot number narrows them (like, '%' allowed); show only available
	 * keeps the lots with more received than used.
	 */
	public ArrayList getCollectionForProductLotNumber(long customerID, String departmentID, boolean convertProduct, long plantID) throws ServerArchipelException {
		long productID = customerID;
		String lotNumber = departmentID;
		boolean showOnlyAvailable = convertProduct;
		long businessUnitID = plantID;
		List<Object> params = new ArrayList<Object>();
		params.add(businessUnitID);
		String sql = "select RSH.PRODUCT_ID, RSH.SIZEDEFINITION_ID, RSH.LOTNUMBER, sum(RSH.QUANTITY) RECEIVED from RECEIVEINSTOCKHISTORY RSH "
				+ "where RSH.BUSINESSUNIT_ID = ? and RSH.LOTNUMBER is not null ";
		if (productID > 0) {
			sql += "and RSH.PRODUCT_ID = ? ";
			params.add(productID);
		}
		if (lotNumber != null && lotNumber.trim().length() > 0) {
			sql += "and RSH.LOTNUMBER like ? ";
			params.add(lotNumber.trim());
		}
		sql += "group by RSH.PRODUCT_ID, RSH.SIZEDEFINITION_ID, RSH.LOTNUMBER";
		sql = "select * from (select R.PRODUCT_ID, P.CODE PRODUCTCODE, R.SIZEDEFINITION_ID, SD.CODE SIZECODE, R.LOTNUMBER, R.RECEIVED, "
				+ "(select NVL(sum(NVL(U.QTYNONUNIQUE, 1)), 0) from UNIQUEORPACKCONTENTS U where U.PRODUCT_ID = R.PRODUCT_ID "
				+ "and U.SIZEDEFINITION_ID = R.SIZEDEFINITION_ID and U.LOTNUMBER = R.LOTNUMBER) USED "
				+ "from (" + sql + ") R join PRODUCT P on P.PRODUCT_ID = R.PRODUCT_ID "
				+ "left outer join SIZEDEFINITION SD on SD.SIZEDEFINITION_ID = R.SIZEDEFINITION_ID) L "
				+ (showOnlyAvailable ? "where L.RECEIVED > L.USED " : "") + "order by L.PRODUCTCODE, L.SIZECODE, L.LOTNUMBER";
		return p2List(sql, rs -> new Object[] { rs.getLong(1), rs.getString(2), rs.getLong(3), rs.getString(4), rs.getString(5), rs.getLong(6),
				rs.getLong(7) }, params.toArray());
	}

	/**
	 * The details of one lot number (OrsMgr passes business unit ID, product ID, lot number, size ID, received or
	 * used): with 1 the receipts in stock at the business unit as Object[] {receive date, PO number, supplier
	 * delivery note number, quantity}; else the OR packs that used it as Object[] {unique item ID, primary ID,
	 * quantity}.
	 */
	public ArrayList getCollectionForProductLotNumberDetails(long customerID, long productID, String documentCode, long deliveryPointID, int documentType) throws ServerArchipelException {
		long businessUnitID = customerID;
		String lotNumber = documentCode;
		long sizeDefinitionID = deliveryPointID;
		if (documentType == 1) {
			return p2List("select RSH.RECEIVEDATE, RSH.PONUMBER, RSH.SUPPLIERDELNOTENUMBER, RSH.QUANTITY from RECEIVEINSTOCKHISTORY RSH "
					+ "where RSH.BUSINESSUNIT_ID = ? and RSH.PRODUCT_ID = ? and RSH.SIZEDEFINITION_ID = ? and RSH.LOTNUMBER = ? order by RSH.RECEIVEDATE",
					rs -> new Object[] { rs.getTimestamp(1), rs.getString(2), rs.getString(3), rs.getLong(4) }, businessUnitID, productID, sizeDefinitionID,
					lotNumber);
		}
		return p2List("select U.UNIQUEITEM_ID, UI.PRIMARYID, NVL(U.QTYNONUNIQUE, 1) from UNIQUEORPACKCONTENTS U "
				+ "left outer join UNIQUEITEM UI on UI.UNIQUEITEM_ID = U.UNIQUEITEM_ID "
				+ "where U.PRODUCT_ID = ? and U.SIZEDEFINITION_ID = ? and U.LOTNUMBER = ? order by UI.PRIMARYID",
				rs -> new Object[] { rs.getLong(1), rs.getString(2), rs.getLong(3) }, productID, sizeDefinitionID, lotNumber);
	}

	/**
	 * The products of the customer's active price list lines (PRODUCTLISTPERCUSTOMER), with code and description in
	 * the web languages: the merchandise ones (inventory model 2) when merchandise is asked for, else all.
	 */
	public ArrayList<Product> getAllCustomerProductsForWeb(long customerID, int typeOfMerchandise, WebLanguagesDTO languageDTO) throws ServerArchipelException {
		Date today = p2Today();
		boolean onlyMerchandise = typeOfMerchandise == P2_INVENTORY_MODEL_MERCHANDISE;
		String sql = "select " + p2WebProductColumns() + " from PRODUCT P where exists (select 1 from PRODUCTLISTPERCUSTOMER PLPC "
				+ "where PLPC.PRODUCT_ID = P.PRODUCT_ID and PLPC.CUSTOMER_ID = ? and PLPC.DATEACTIVE <= ? and PLPC.DATEINACTIVE > ?) "
				+ (onlyMerchandise ? "and P.TYPEOFMERCHANDISE = ? " : "") + "order by P.CODE";
		Language language = new Language(languageDTO.getWebUserLanguageID());
		List<Object> params = new ArrayList<Object>();
		params.add(languageDTO.getWebUserLanguageID());
		params.add(languageDTO.getWebUserPlantLanguageID());
		params.add(customerID);
		params.add(today);
		params.add(today);
		if (onlyMerchandise)
			params.add(P2_INVENTORY_MODEL_MERCHANDISE);
		return p2List(sql, rs -> p2ReadProduct(rs, 1, language), params.toArray());
	}

	// the products of the residential items of the customer's clients
	private static final String P2_RESIDENTIAL_PRODUCTS_WHERE = " from PRODUCT P where exists (select 1 from UNIQUERESIDENTIALITEMPRODUCT URIP "
			+ "join UNIQUERESIDENTIALITEM URI on URI.UNIQUERESIDENTIALITEM_ID = URIP.UNIQUERESIDENTIALITEM_ID "
			+ "join CLIENT C on C.CLIENT_ID = URI.CLIENT_ID where URIP.PRODUCT_ID = P.PRODUCT_ID and C.CUSTOMER_ID = ?) order by P.CODE";

	/**
	 * The products of the residential items of the customer's clients, with code and description in the web
	 * languages.
	 */
	public ArrayList<Product> getResidentialItemsForWeb(long customerID, WebLanguagesDTO languageDTO) throws ServerArchipelException {
		Language language = new Language(languageDTO.getWebUserLanguageID());
		return p2List("select " + p2WebProductColumns() + P2_RESIDENTIAL_PRODUCTS_WHERE, rs -> p2ReadProduct(rs, 1, language),
				languageDTO.getWebUserLanguageID(), languageDTO.getWebUserPlantLanguageID(), customerID);
	}

	/**
	 * The product whose code is the text (case ignored), with code and description in the session's language; with
	 * extendedItemInfo the whole product row is loaded. Null when no product has the code.
	 */
	public Product loadProdForSearchField(String textToSearch, boolean extendedItemInfo) throws ServerArchipelException {
		if (textToSearch == null)
			return null;
		long languageID = p2LanguageID();
		Product product = p2One("select P.PRODUCT_ID, P.CODE, " + getCFsDescriptionSubSelect("P.PRODUCT_ID", "PRODUCT") + " from PRODUCT P where upper(P.CODE) = ?",
				rs -> p2ReadProduct(rs, 1, new Language(languageID)), languageID, textToSearch.trim().toUpperCase());
		if (product != null && extendedItemInfo)
			loadInfo(product);
		return product;
	}

	/**
	 * The products of the customer's active price list lines (PRODUCTLISTPERCUSTOMER), with code and description in
	 * the session's language. A product ID above 0 narrows them to that product; forWaiting TRUE keeps the lines
	 * that become active later (waiting), FALSE or null the lines active today; a non-empty list of product IDs
	 * (the products delivered only at walk-in) narrows them to those; plantAvailable keeps the products that have
	 * settings for the plant of the customer's default business unit (PLANTPRODUCTSETTINGS).
	 */
	public ArrayList getProductListPerCustomer(long customerId, long productID, Boolean forWaiting, ArrayList ONLY_DELIVERED_PRODUCTS_WALK_IN, boolean plantAvailable) throws ServerArchipelException {
		long languageID = p2LanguageID();
		Date today = p2Today();
		List<Object> params = new ArrayList<Object>();
		params.add(languageID);
		params.add(customerId);
		String sql = "select P.PRODUCT_ID, P.CODE, " + getCFsDescriptionSubSelect("P.PRODUCT_ID", "PRODUCT") + " from PRODUCT P "
				+ "where exists (select 1 from PRODUCTLISTPERCUSTOMER PLPC where PLPC.PRODUCT_ID = P.PRODUCT_ID and PLPC.CUSTOMER_ID = ? ";
		if (Boolean.TRUE.equals(forWaiting)) {
			sql += "and PLPC.DATEACTIVE > ?) ";
			params.add(today);
		} else {
			sql += "and PLPC.DATEACTIVE <= ? and PLPC.DATEINACTIVE > ?) ";
			params.add(today);
			params.add(today);
		}
		if (productID > 0) {
			sql += "and P.PRODUCT_ID = ? ";
			params.add(productID);
		}
		if (ONLY_DELIVERED_PRODUCTS_WALK_IN != null && !ONLY_DELIVERED_PRODUCTS_WALK_IN.isEmpty()) {
			sql += "and " + prepareConditionsForSqlInSplitted("P.PRODUCT_ID", ONLY_DELIVERED_PRODUCTS_WALK_IN.size());
			params.addAll(ONLY_DELIVERED_PRODUCTS_WALK_IN);
		}
		if (plantAvailable) {
			sql += "and exists (select 1 from PLANTPRODUCTSETTINGS PPS, CUSTOMER C, BUSINESSUNIT BU where PPS.PRODUCT_ID = P.PRODUCT_ID "
					+ "and BU.BUSINESSUNIT_ID = C.DEFAULTBUSINESSUNIT_ID and PPS.PLANT_ID = BU.PLANT_ID and C.CUSTOMER_ID = ?) ";
			params.add(customerId);
		}
		sql += "order by P.CODE";
		return p2List(sql, rs -> p2ReadProduct(rs, 1, new Language(languageID)), params.toArray());
	}

	/**
	 * The packing sequence of the product (PRODUCT.PACKINGSEQUENCE); 0 when it has none.
	 */
	public int getPackingSequence(long productID) throws ServerArchipelException {
		return (int) p2Long(0, "select PACKINGSEQUENCE from PRODUCT where PRODUCT_ID = ?", productID);
	}

	/**
	 * The active products that the touch screen's criteria select (on the properties of getDBColumnByProperty), with
	 * code and description in the session's language, ordered by code.
	 */
	public ArrayList getAllProductsForTouchScreenSearch(SelectionCriteria criteria) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<Product> al = new ArrayList<Product>();
		long languageID = p2LanguageID();
		try {
			String where = criteria == null ? null : getSQLWhere(criteria);
			stmt = con.prepareStatement("select P.PRODUCT_ID, P.CODE, " + getCFsDescriptionSubSelect("P.PRODUCT_ID", "PRODUCT", String.valueOf(languageID))
					+ " from PRODUCT P where NVL(P.ACTIVE, 'Y') = 'Y' " + (where != null ? "and (" + where + ") " : "") + "order by P.CODE");
			if (criteria != null)
				doBindVariables(stmt, criteria);
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(p2ReadProduct(rs, 1, new Language(languageID)));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * Loads the sizes (PRODUCTSIZE) and the finishing methods (PRODUCTFINISHINGMETHOD) of the product into it.
	 */
	public Product loadProdSizesAndProdFM(Product product) throws ServerArchipelException {
		product.setAllProductSizes(genericLoadAll(product.getID(), ProductSize.class));
		product.setAllProductFinishingMethods(this.<ProductFinishingMethod>loadRelatedChildren(
				"select PRODUCT_ID, PRODUCTFINISHINGMETHOD_ID from PRODUCTFINISHINGMETHOD where PRODUCT_ID = ? order by PRODUCTFINISHINGMETHOD_ID",
				product.getID(), ProductFinishingMethod.class.getName()));
		return product;
	}

	/**
	 * The processing business unit of the product group at the plant: the internal processing business unit that
	 * a business unit of the plant has for the group's activity (INTERNALBUACTIVITIES, the default one first).
	 */
	public BusinessUnit getProcessingBUByProductGroup(long productGroupId, long plantId) throws ServerArchipelException {
		return getProcessingBUByProductGroup(productGroupId, plantId, 0, false);
	}

	/**
	 * The processing business unit of the product group: for a customer the process business unit of the customer's
	 * activity for the group's activity that is active today (CUSTOMERACTIVITIES); else, or when the customer has
	 * none, the one of the plant (getProcessingBUByProductGroup(productGroupId, plantId)). Null when there is none.
	 */
	public BusinessUnit getProcessingBUByProductGroup(long productGroupId, long plantId, long customerId, boolean isForCustomer) throws ServerArchipelException {
		long businessUnitID = -1;
		if (isForCustomer) {
			Date today = p2Today();
			businessUnitID = p2Long(-1, "select CA.PROCESSBUSINESSUNIT_ID from CUSTOMERACTIVITIES CA join PRODUCTGROUP PG on PG.ACTIVITY_ID = CA.ACTIVITY_ID "
					+ "where PG.PRODUCTGROUP_ID = ? and CA.CUSTOMER_ID = ? and CA.PROCESSBUSINESSUNIT_ID is not null "
					+ "and (CA.DATEACTIVE is null or CA.DATEACTIVE <= ?) and (CA.DATEINACTIVE is null or CA.DATEINACTIVE > ?)", productGroupId, customerId, today, today);
		}
		if (businessUnitID < 0) {
			businessUnitID = p2Long(-1, "select IBUA.INTERNALPROCESSINGBU_ID from INTERNALBUACTIVITIES IBUA "
					+ "join BUSINESSUNIT BU on BU.BUSINESSUNIT_ID = IBUA.BUSINESSUNIT_ID join PRODUCTGROUP PG on PG.ACTIVITY_ID = IBUA.ACTIVITY_ID "
					+ "where PG.PRODUCTGROUP_ID = ? and BU.PLANT_ID = ? and IBUA.INTERNALPROCESSINGBU_ID is not null "
					+ "order by case when IBUA.DEFAULTVALUE = 'Y' then 0 else 1 end, IBUA.INTERNALBUACTIVITIES_ID", productGroupId, plantId);
		}
		return businessUnitID < 0 ? null : genericLoad(new BusinessUnit(businessUnitID));
	}

	/**
	 * The product's fabric of the part of fabric (PRODUCTFABRIC), its color (PRODUCT.COLOR_ID) and its remark for the
	 * web, each with its descriptions.
	 */
	public Product getProductFabricInfo(long productId, long partOfFabricId) throws ServerArchipelException {
		long fabricID = p2Long(-1, "select FABRIC_ID from PRODUCTFABRIC where PRODUCT_ID = ? and PARTOFFABRIC_ID = ?", productId, partOfFabricId);
		return p2FabricInfo(productId, fabricID);
	}

	/**
	 * The product's fabric (PRODUCT.FABRIC_ID), color (PRODUCT.COLOR_ID) and remark for the web (PRODUCT.REMARKFORWEB);
	 * fabric and color carry their descriptions in all languages (WebPortalService picks the web user's).
	 */
	public Product getProductFabricInfoForWeb(long productId, WebLanguagesDTO webLanguagesDTO) throws ServerArchipelException {
		return p2FabricInfo(productId, p2Long(-1, "select FABRIC_ID from PRODUCT where PRODUCT_ID = ?", productId));
	}

	// the product with the fabric (an empty one when fabricID < 0), its color and its remark for the web
	private Product p2FabricInfo(long productId, long fabricID) throws ServerArchipelException {
		Product product = new Product(productId);
		product.setFabric(fabricID < 0 ? new Fabric() : genericLoad(new Fabric(fabricID)));
		long colorID = p2Long(-1, "select COLOR_ID from PRODUCT where PRODUCT_ID = ?", productId);
		product.setColor(colorID < 0 ? new Color() : genericLoad(new Color(colorID)));
		product.setRemarkForWeb(p2One("select REMARKFORWEB from PRODUCT where PRODUCT_ID = ?", rs -> rs.getString(1), productId));
		return product;
	}

	/**
	 * The default sales grade of the product: the quality grade of its product group (PRODUCTGROUP.QUALITYGRADE_ID);
	 * null when the group has none.
	 */
	public QualityGrade getGetDefaultSalesGrade(long productId) throws ServerArchipelException {
		long gradeID = p2Long(-1, "select PG.QUALITYGRADE_ID from PRODUCT P join PRODUCTGROUP PG on PG.PRODUCTGROUP_ID = P.PRODUCTGROUP_ID where P.PRODUCT_ID = ?",
				productId);
		return gradeID < 0 ? null : genericLoad(new QualityGrade(gradeID));
	}

	// the products of the IDs with code and description in the web languages, ordered by code
	private ArrayList<Product> p2ProductsForWeb(List<Long> productIds, WebLanguagesDTO webLanguagesDTO) throws ServerArchipelException {
		if (productIds == null || productIds.isEmpty())
			return new ArrayList<Product>();
		Language language = new Language(webLanguagesDTO.getWebUserLanguageID());
		List<Object> params = new ArrayList<Object>();
		params.add(webLanguagesDTO.getWebUserLanguageID());
		params.add(webLanguagesDTO.getWebUserPlantLanguageID());
		params.addAll(productIds);
		return p2List("select " + p2WebProductColumns() + " from PRODUCT P where " + prepareConditionsForSqlInSplitted("P.PRODUCT_ID", productIds.size())
				+ "order by P.CODE", rs -> p2ReadProduct(rs, 1, language), params.toArray());
	}

	/**
	 * The products of the IDs (of the delivery history) with code and description in the web languages.
	 */
	public ArrayList<Product> getAllProductsFromDeliveryHistory(ArrayList<Long> productIds, WebLanguagesDTO webLanguagesDTO) throws ServerArchipelException {
		return p2ProductsForWeb(productIds, webLanguagesDTO);
	}

	// the ID of the turnover group, null for none
	private static Long p2TurnoverGroupID(TurnoverGroup group) {
		return group == null ? null : group.getID();
	}

	/**
	 * Writes the turnover groups that the product holds into its row.
	 */
	public void updateTurnOverGroupsForProduct(Product product) throws ServerArchipelException {
		Timestamp timestamp = new Timestamp(System.currentTimeMillis());
		p2Update("update PRODUCT set WASHTURNOVERGROUP_ID = ?, RENTTURNOVERGROUP_ID = ?, WASHCOGTURNOVERGROUP_ID = ?, REPLACEMENTTURNOVERGROUP_ID = ?, "
				+ "SALESTURNOVERGROUP_ID = ?, LOSSTURNOVERGROUP_ID = ?, ADVANCETURNOVERGROUP_ID = ?, CORRECTIONSTURNOVERGROUP_ID = ?, TIMESTAMP = ? where PRODUCT_ID = ?",
				p2TurnoverGroupID(product.getWashTurnoverGroup()), p2TurnoverGroupID(product.getRentTurnoverGroup()),
				p2TurnoverGroupID(product.getWashCOGTurnoverGroup()), p2TurnoverGroupID(product.getReplacementTurnoverGroup()),
				p2TurnoverGroupID(product.getSalesTurnoverGroup()), p2TurnoverGroupID(product.getLossTurnoverGroup()),
				p2TurnoverGroupID(product.getAdvanceTurnoverGroup()), p2TurnoverGroupID(product.getCorrectionsTurnoverGroup()), timestamp, product.getID());
		product.setTimestamp(timestamp);
	}

	// the packing sequence of the product at the customer's plant (PLANTPRODUCTSETTINGS), else the product's
	private static final String P2_PACKING_SEQUENCE_AT_CUSTOMER_PLANT = "coalesce((select max(PPS.PACKINGSEQUENCE) from PLANTPRODUCTSETTINGS PPS, CUSTOMER CU, BUSINESSUNIT BU "
			+ "where PPS.PRODUCT_ID = P.PRODUCT_ID and BU.BUSINESSUNIT_ID = CU.DEFAULTBUSINESSUNIT_ID and PPS.PLANT_ID = BU.PLANT_ID and CU.CUSTOMER_ID = ?), "
			+ "P.PACKINGSEQUENCE, 0)";

	// an LA product of the columns PRODUCT_ID, CODE, description, PACKINGAMOUNT, packing sequence
	private static LAProductDTO p2ReadLAProduct(ResultSet rs) throws SQLException {
		LAProductDTO dto = new LAProductDTO();
		dto.setProductID(rs.getLong(1));
		dto.setCode(rs.getString(2));
		dto.setDescription(rs.getString(3));
		dto.setPackingAmount(rs.getInt(4));
		dto.setPackingSequence(rs.getInt(5));
		return dto;
	}

	/**
	 * The products of the customer's price list lines active today, for the linen assistant (LinenAssistantMobileWS
	 * passes web user ID and customer ID): code, description (the line's custom description, else the product's in the
	 * language of determineLanguageTranslateDescriptionLA), packing amount and packing sequence at the customer's plant.
	 */
	public ArrayList<LAProductDTO> getProductDataForLA(long customerID, long plantID) throws ServerArchipelException {
		long webUserID = customerID;
		long customer = plantID;
		long languageID = determineLanguageTranslateDescriptionLA(webUserID, customer);
		Date today = p2Today();
		return p2List("select P.PRODUCT_ID, P.CODE, coalesce((select max(PLPC.CUSTOMDESCRIPTION) from PRODUCTLISTPERCUSTOMER PLPC where PLPC.PRODUCT_ID = P.PRODUCT_ID "
				+ "and PLPC.CUSTOMER_ID = ? and PLPC.DATEACTIVE <= ? and PLPC.DATEINACTIVE > ?), "
				+ getCFsDescriptionSubSelect("P.PRODUCT_ID", "PRODUCT") + "), NVL(P.PACKINGAMOUNT, 0), " + P2_PACKING_SEQUENCE_AT_CUSTOMER_PLANT + " from PRODUCT P "
				+ "where exists (select 1 from PRODUCTLISTPERCUSTOMER PLPC where PLPC.PRODUCT_ID = P.PRODUCT_ID and PLPC.CUSTOMER_ID = ? "
				+ "and PLPC.DATEACTIVE <= ? and PLPC.DATEINACTIVE > ?) order by P.CODE", PDProductPart2::p2ReadLAProduct,
				customer, today, today, languageID, customer, customer, today, today);
	}

	/**
	 * The products of the customer's price list lines active today, for the garment app: code, description in the
	 * plant's language (PLANT.LANGUAGE_ID) and inventory model.
	 */
	public ArrayList<GAProductDTO> getProductDataForGA(long customerID, long plantID) throws ServerArchipelException {
		Date today = p2Today();
		return p2List("select P.PRODUCT_ID, P.CODE, " + getCFsDescriptionSubSelect("P.PRODUCT_ID", "PRODUCT", "(select PL.LANGUAGE_ID from PLANT PL where PL.PLANT_ID = ?)")
				+ ", NVL(P.TYPEOFMERCHANDISE, 0) from PRODUCT P where exists (select 1 from PRODUCTLISTPERCUSTOMER PLPC where PLPC.PRODUCT_ID = P.PRODUCT_ID "
				+ "and PLPC.CUSTOMER_ID = ? and PLPC.DATEACTIVE <= ? and PLPC.DATEINACTIVE > ?) order by P.CODE", rs -> {
					GAProductDTO dto = new GAProductDTO();
					dto.setProductID(rs.getLong(1));
					dto.setCode(rs.getString(2));
					dto.setDescription(rs.getString(3));
					dto.setTypeOfMerchandise(rs.getInt(4));
					return dto;
				}, plantID, customerID, today, today);
	}

	/**
	 * The products with code and description in the session's language: of the IDs (all when empty); with customers
	 * or plants given, one row a product, customer and plant of the price list lines (PRODUCTLISTPERCUSTOMER) of those
	 * customers (the plant of the customer's default business unit for the plants).
	 */
	public List<ProductDTO> getAllProductsForRA(List<Long> productIds, List<Long> customerIds, List<Long> plantIds) throws ServerArchipelException {
		boolean perCustomer = (customerIds != null && !customerIds.isEmpty()) || (plantIds != null && !plantIds.isEmpty());
		List<Object> params = new ArrayList<Object>();
		params.add(p2LanguageID());
		String sql = "select distinct P.PRODUCT_ID, P.CODE, " + getCFsDescriptionSubSelect("P.PRODUCT_ID", "PRODUCT")
				+ (perCustomer ? ", CU.CUSTOMER_ID, NVL(BU.PLANT_ID, 0) from PRODUCT P join PRODUCTLISTPERCUSTOMER PLPC on PLPC.PRODUCT_ID = P.PRODUCT_ID "
						+ "join CUSTOMER CU on CU.CUSTOMER_ID = PLPC.CUSTOMER_ID left outer join BUSINESSUNIT BU on BU.BUSINESSUNIT_ID = CU.DEFAULTBUSINESSUNIT_ID "
						: ", 0, 0 from PRODUCT P ") + "where 0 = 0 ";
		if (productIds != null && !productIds.isEmpty()) {
			sql += "and " + prepareConditionsForSqlInSplitted("P.PRODUCT_ID", productIds.size());
			params.addAll(productIds);
		}
		if (customerIds != null && !customerIds.isEmpty()) {
			sql += "and " + prepareConditionsForSqlInSplitted("CU.CUSTOMER_ID", customerIds.size());
			params.addAll(customerIds);
		}
		if (plantIds != null && !plantIds.isEmpty()) {
			sql += "and " + prepareConditionsForSqlInSplitted("BU.PLANT_ID", plantIds.size());
			params.addAll(plantIds);
		}
		return p2List(sql + "order by 2", rs -> {
			ProductDTO dto = new ProductDTO();
			dto.setProductID(rs.getLong(1));
			dto.setCode(rs.getString(2));
			dto.setDescription(rs.getString(3));
			dto.setCustomerID(rs.getLong(4));
			dto.setPlantID(rs.getLong(5));
			return dto;
		}, params.toArray());
	}

	/**
	 * The description of the product in the session's language; null when it has none.
	 */
	public String getProductDescriptionForProduct(long productId) throws ServerArchipelException {
		return p2One("select DESCRIPTION from PRODUCT_DESC where PRODUCT_ID = ? and LANGUAGE_ID = ?", rs -> rs.getString(1), productId, p2LanguageID());
	}

	/**
	 * The product with only its code, description (session's language) and inventory model.
	 */
	public Product getProductMinimalInfo(long productDTO) throws ServerArchipelException {
		long languageID = p2LanguageID();
		Product product = p2One("select P.PRODUCT_ID, P.CODE, " + getCFsDescriptionSubSelect("P.PRODUCT_ID", "PRODUCT") + ", NVL(P.TYPEOFMERCHANDISE, 0) from PRODUCT P "
				+ "where P.PRODUCT_ID = ?", rs -> {
					Product p = p2ReadProduct(rs, 1, new Language(languageID));
					p.setTypeOfMerchandise(rs.getInt(4));
					return p;
				}, languageID, productDTO);
		return product == null ? new Product(productDTO) : product;
	}

	/**
	 * The products of the IDs (those that the web sales report's data name) with code and description in the web
	 * languages.
	 */
	public ArrayList<Product> getAllProductsForWebReport(ArrayList<Long> productIds, WebLanguagesDTO webLanguagesDTO) throws ServerArchipelException {
		return p2ProductsForWeb(productIds, webLanguagesDTO);
	}

	/**
	 * The LA data of one product, with no customer: description in the session's language, packing amount and the
	 * product's own packing sequence. Null when there is no such product.
	 */
	public LAProductDTO getProductForLACustomerProduct(long productId) throws ServerArchipelException {
		return p2One("select P.PRODUCT_ID, P.CODE, " + getCFsDescriptionSubSelect("P.PRODUCT_ID", "PRODUCT") + ", NVL(P.PACKINGAMOUNT, 0), NVL(P.PACKINGSEQUENCE, 0) "
				+ "from PRODUCT P where P.PRODUCT_ID = ?", PDProductPart2::p2ReadLAProduct, p2LanguageID(), productId);
	}

	/**
	 * The products of the customer's price list lines active at the date, narrowed to the product IDs when some are
	 * given, with code and description in the plant's language (PLANT.LANGUAGE_ID).
	 */
	public ArrayList<Product> getAllActiveProducts(long customerId, long plantId, Date date, ArrayList<Long> products) throws ServerArchipelException {
		long languageID = p2Long(-1, "select LANGUAGE_ID from PLANT where PLANT_ID = ?", plantId);
		List<Object> params = new ArrayList<Object>();
		params.add(languageID);
		params.add(customerId);
		params.add(date);
		params.add(date);
		String sql = "select P.PRODUCT_ID, P.CODE, " + getCFsDescriptionSubSelect("P.PRODUCT_ID", "PRODUCT") + " from PRODUCT P where exists (select 1 "
				+ "from PRODUCTLISTPERCUSTOMER PLPC where PLPC.PRODUCT_ID = P.PRODUCT_ID and PLPC.CUSTOMER_ID = ? and PLPC.DATEACTIVE <= ? and PLPC.DATEINACTIVE > ?) ";
		if (products != null && !products.isEmpty()) {
			sql += "and " + prepareConditionsForSqlInSplitted("P.PRODUCT_ID", products.size());
			params.addAll(products);
		}
		return p2List(sql + "order by P.CODE", rs -> p2ReadProduct(rs, 1, new Language(languageID)), params.toArray());
	}

	/**
	 * True when a size of the product (PRODUCTSIZE) allows reserving an alternative size (SIZEDEFINITION.RESERVEALTERNATIVESIZE).
	 */
	public boolean isAlternativeSizeReservation(long productId) throws ServerArchipelException {
		return p2Long(0, "select count(*) from PRODUCTSIZE PS join SIZEDEFINITION SD on SD.SIZEDEFINITION_ID = PS.SIZEDEFINITION_ID "
				+ "where PS.PRODUCT_ID = ? and SD.RESERVEALTERNATIVESIZE = 'Y'", productId) > 0;
	}

	// the products linked to aggregated supplier product sizes (PRODSIZEAGGSUPPLPRODSIZE) that the condition selects
	private ArrayList<Product> p2ProductsOfAggSupplierSizes(String condition, long id) throws ServerArchipelException {
		long languageID = p2LanguageID();
		return p2List("select P.PRODUCT_ID, P.CODE, " + getCFsDescriptionSubSelect("P.PRODUCT_ID", "PRODUCT") + " from PRODUCT P where exists (select 1 "
				+ "from PRODSIZEAGGSUPPLPRODSIZE PAGG join AGGSUPPLIERPRODUCTSIZE AGGSPS on AGGSPS.AGGSUPPLIERPRODUCTSIZE_ID = PAGG.AGGSUPPLIERPRODUCTSIZE_ID "
				+ "join AGGSUPPLIERPRODUCT AGGSP on AGGSP.AGGSUPPLIERPRODUCT_ID = AGGSPS.AGGSUPPLIERPRODUCT_ID where PAGG.PRODUCT_ID = P.PRODUCT_ID and "
				+ condition + " = ?) order by P.CODE", rs -> p2ReadProduct(rs, 1, new Language(languageID)), languageID, id);
	}

	/**
	 * The products linked to a size of the aggregated supplier product.
	 */
	public List<Product> getAllProductsForProdSizeAggSupplProduct(long prodSizeAggSupplProductId) throws ServerArchipelException {
		return p2ProductsOfAggSupplierSizes("AGGSP.AGGSUPPLIERPRODUCT_ID", prodSizeAggSupplProductId);
	}

	/**
	 * Gets the packing sequence of a product that exists in the delivery variations (DELIVERYVARIATIONS), otherwise 0.
	 */
	public int getPackingSequenceForDeliveryVariations(long productId) throws ServerArchipelException {
		return (int) p2Long(0, "select NVL(P.PACKINGSEQUENCE, 0) from PRODUCT P where P.PRODUCT_ID = ? "
				+ "and exists (select 1 from DELIVERYVARIATIONS DV where DV.PRODUCT_ID = P.PRODUCT_ID)", productId);
	}

	private static final Pattern P2_BRACKETED_NUMBER = Pattern.compile("\\((\\d+)[^)]*\\)");

	/**
	 * The contents allowed in an OR pack: the number between the brackets of the product's description (session's
	 * language), e.g. "OR-Pack-201(5)" gives 5; 0 when the description has none.
	 */
	public int getORPackContentsAllowed(long productID) throws ServerArchipelException {
		String description = getProductDescriptionForProduct(productID);
		if (description == null)
			return 0;
		Matcher matcher = P2_BRACKETED_NUMBER.matcher(description);
		int contents = 0;
		while (matcher.find()) {
			contents = Integer.parseInt(matcher.group(1));
		}
		return contents;
	}

	/**
	 * The products linked to the sizes of the aggregated supplier products of the supplier model.
	 */
	public List<Product> getAllProductsForProdSizeAggSupplModel(long prodSizeAggSupplModelId) throws ServerArchipelException {
		return p2ProductsOfAggSupplierSizes("AGGSP.SUPPLIERMODEL_ID", prodSizeAggSupplModelId);
	}

	/**
	 * The products linked to the aggregated supplier product size.
	 */
	public List<Product> getAllProductsForProdSizeAggSupplProductSize(long prodSizeAggSupplProdSizeId) throws ServerArchipelException {
		return p2ProductsOfAggSupplierSizes("AGGSPS.AGGSUPPLIERPRODUCTSIZE_ID", prodSizeAggSupplProdSizeId);
	}

	/**
	 * Loads the pack type (PRODUCT.PACKTYPE) into the product and returns it.
	 */
	public Product loadPackType(Product product) throws ServerArchipelException {
		product.setPackType((int) p2Long(0, "select PACKTYPE from PRODUCT where PRODUCT_ID = ?", product.getID()));
		return product;
	}

	/**
	 * The products of the items in the active production process buffers of the plant and process
	 * (UNIQUEITEMBUFFERINFO.PRODUCT_LINK_ID), as code entries with the description in the session's language.
	 */
	public List<DTOCode> findAllProductsForProcessBuffer(long plantID, long processID) throws ServerArchipelException {
		return p2List("select P.PRODUCT_ID, P.CODE, " + getCFsDescriptionSubSelect("P.PRODUCT_ID", "PRODUCT") + " from PRODUCT P where exists (select 1 "
				+ "from UNIQUEITEMBUFFERINFO B join PRODUCTIONPROCESSBUFFER PPB on PPB.PRODUCTIONPROCESSBUFFER_ID = B.PRODUCTIONPROCESSBUFFER_ID "
				+ "where B.PRODUCT_LINK_ID = P.PRODUCT_ID and PPB.PLANT_ID = ? and PPB.PROCESS_ID = ? and PPB.ACTIVE = 'Y') order by P.CODE",
				rs -> new DTOCode(rs.getLong(1), rs.getString(2), rs.getString(3)), p2LanguageID(), plantID, processID);
	}

	/**
	 * The products of the IDs (all active products when none is given) for the item dispenser, with code and
	 * description in the language.
	 */
	public List<ItemDispenseProductDTO> getAllProducts(List<Long> productIDs, long languageID) throws ServerArchipelException {
		List<Object> params = new ArrayList<Object>();
		params.add(languageID);
		String sql = "select P.PRODUCT_ID, P.CODE, " + getCFsDescriptionSubSelect("P.PRODUCT_ID", "PRODUCT") + " from PRODUCT P ";
		if (productIDs != null && !productIDs.isEmpty()) {
			sql += "where " + prepareConditionsForSqlInSplitted("P.PRODUCT_ID", productIDs.size());
			params.addAll(productIDs);
		} else {
			sql += "where NVL(P.ACTIVE, 'Y') = 'Y' ";
		}
		return p2List(sql + "order by P.CODE", rs -> {
			ItemDispenseProductDTO dto = new ItemDispenseProductDTO();
			dto.setProductID(rs.getLong(1));
			dto.setCode(rs.getString(2));
			dto.setDescription(rs.getString(3));
			return dto;
		}, params.toArray());
	}

	/**
	 * The packing group of the product (PRODUCT.PACKINGGROUP; read from the name only); 0 when it has none.
	 */
	public int getProductPackingGroup(long productID) throws ServerArchipelException {
		return (int) p2Long(0, "select PACKINGGROUP from PRODUCT where PRODUCT_ID = ?", productID);
	}

	/**
	 * The ID of the product with the code; 0 when there is none.
	 */
	public long getProductByCode(String productCode) throws ServerArchipelException {
		return p2Long(0, "select PRODUCT_ID from PRODUCT where CODE = ?", productCode);
	}

	/**
	 * The products of the residential items of the customer's clients, with code and description in the session's
	 * language.
	 */
	public ArrayList getAllProductsPerCustomerForResidentialItems(long customerID) throws ServerArchipelException {
		long languageID = p2LanguageID();
		return p2List("select P.PRODUCT_ID, P.CODE, " + getCFsDescriptionSubSelect("P.PRODUCT_ID", "PRODUCT") + P2_RESIDENTIAL_PRODUCTS_WHERE,
				rs -> p2ReadProduct(rs, 1, new Language(languageID)), languageID, customerID);
	}

	/**
	 * Loads the code and the description (session's language, as it is stored, dots included) of the OR pack's product.
	 */
	public void loadProductORPackCode(ProductORPack pack) throws ServerArchipelException {
		long languageID = p2LanguageID();
		Product product = p2One("select P.PRODUCT_ID, P.CODE, " + getCFsDescriptionSubSelect("P.PRODUCT_ID", "PRODUCT") + " from PRODUCT P where P.PRODUCT_ID = ?",
				rs -> p2ReadProduct(rs, 1, new Language(languageID)), languageID, pack.getID());
		if (product != null) {
			pack.setCode(product.getCode());
			pack.setDescription(product.getDescription());
			pack.setAllDescriptions(new Language(languageID), product.getDescription());
		}
	}

	/**
	 * The IDs of the fabrics of the product's parts of fabric (PRODUCTFABRIC); an empty array when there are none.
	 */
	public long[] getFabricIDsForProduct(final long productId) throws ServerArchipelException {
		ArrayList<Long> ids = p2List("select distinct FABRIC_ID from PRODUCTFABRIC where PRODUCT_ID = ? and FABRIC_ID is not null order by FABRIC_ID",
				rs -> rs.getLong(1), productId);
		long[] result = new long[ids.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = ids.get(i);
		}
		return result;
	}

	/**
	 * The fabrics of the product's parts of fabric (PRODUCTFABRIC) with code and description in the session's language.
	 */
	public DTOCodeDesc[] getFabricsForProduct(final long productId) throws ServerArchipelException {
		ArrayList<DTOCodeDesc> fabrics = p2List("select F.FABRIC_ID, F.CODE, " + getCFsDescriptionSubSelect("F.FABRIC_ID", "FABRIC") + " from FABRIC F "
				+ "where exists (select 1 from PRODUCTFABRIC PF where PF.FABRIC_ID = F.FABRIC_ID and PF.PRODUCT_ID = ?) order by F.CODE",
				rs -> new DTOCodeDesc(rs.getLong(1), rs.getString(2), rs.getString(3)), p2LanguageID(), productId);
		return fabrics.toArray(new DTOCodeDesc[fabrics.size()]);
	}

	/**
	 * The inventory model (PRODUCT.TYPEOFMERCHANDISE) of the contract product's product; 0 when there is none.
	 */
	public int getTypeOfMerchandiseForContractProduct(long contractProductId) throws ServerArchipelException {
		return (int) p2Long(0, "select P.TYPEOFMERCHANDISE from CONTRACTPRODUCT CP join PRODUCT P on P.PRODUCT_ID = CP.PRODUCT_ID where CP.CONTRACTPRODUCT_ID = ?",
				contractProductId);
	}

	/**
	 * The customer's delivery days for linen (CUSTOMERDELIVERYDAY of inventory model 1), in day order.
	 */
	public List<DeliveryDay> getLinenDeliveryDays(long customerId) throws ServerArchipelException {
		return p2List("select D.DAY_ID, D.DAYNUMBER from CUSTOMERDELIVERYDAY CDD join DAY D on D.DAY_ID = CDD.DAY_ID "
				+ "where CDD.CUSTOMER_ID = ? and CDD.TYPEOFMERCHADISE = ? order by D.DAYNUMBER", rs -> {
					DeliveryDay day = new DeliveryDay(rs.getLong(1));
					day.setDayNumber(rs.getByte(2));
					return day;
				}, customerId, P2_INVENTORY_MODEL_LINEN_GARMENTS);
	}

	/**
	 * The inventory model (PRODUCT.TYPEOFMERCHANDISE) of the price list line's product; 0 when there is none.
	 */
	public int getTypeOfMerchandiseForPLPC(long plpcId) throws ServerArchipelException {
		return (int) p2Long(0, "select P.TYPEOFMERCHANDISE from PRODUCTLISTPERCUSTOMER PLPC join PRODUCT P on P.PRODUCT_ID = PLPC.PRODUCT_ID "
				+ "where PLPC.PRODUCTLISTPERCUSTOMER_ID = ?", plpcId);
	}

	/**
	 * The language of the LA descriptions (LinenAssistantMobileWS passes web user ID and customer ID): the customer's
	 * language, else the language of the plant of its default business unit, else the session's.
	 */
	public long determineLanguageTranslateDescriptionLA(long customerId, long plantId) throws ServerArchipelException {
		long customer = plantId;
		long languageID = p2Long(-1, "select NVL(CU.LANGUAGE_ID, PL.LANGUAGE_ID) from CUSTOMER CU left outer join BUSINESSUNIT BU on BU.BUSINESSUNIT_ID = CU.DEFAULTBUSINESSUNIT_ID "
				+ "left outer join PLANT PL on PL.PLANT_ID = BU.PLANT_ID where CU.CUSTOMER_ID = ?", customer);
		return languageID < 0 ? p2LanguageID() : languageID;
	}

	/**
	 * The contract's products (CONTRACTPRODUCT, released and not ended) of the inventory model, with code and
	 * description in the session's language.
	 */
	public ArrayList<Product> getAvailableMerchandiseGarmentsForContract(final long contractId, final int inventoryModel) throws ServerArchipelException {
		long languageID = p2LanguageID();
		Date today = p2Today();
		return p2List("select P.PRODUCT_ID, P.CODE, " + getCFsDescriptionSubSelect("P.PRODUCT_ID", "PRODUCT") + " from PRODUCT P where P.TYPEOFMERCHANDISE = ? "
				+ "and exists (select 1 from CONTRACTPRODUCT CP where CP.PRODUCT_ID = P.PRODUCT_ID and CP.CONTRACT_ID = ? and NVL(CP.RELEASED, 'Y') = 'Y' "
				+ "and (CP.ENDDATE is null or CP.ENDDATE > ?)) order by P.CODE", rs -> p2ReadProduct(rs, 1, new Language(languageID)), languageID,
				inventoryModel, contractId, today);
	}

	/**
	 * True when the product's code or description (session's language) contains each of the search texts (case
	 * ignored) and, for a plant above 0, the plant has settings for it (PLANTPRODUCTSETTINGS).
	 */
	public boolean existsProductForSearchField(final long productId, final long plantId, final List searchParams) throws ServerArchipelException {
		List<Object> params = new ArrayList<Object>();
		params.add(productId);
		String sql = "select count(*) from PRODUCT P where P.PRODUCT_ID = ? ";
		if (searchParams != null) {
			for (Object param : searchParams) {
				if (param == null)
					continue;
				sql += "and (upper(P.CODE) like ? or exists (select 1 from PRODUCT_DESC PD where PD.PRODUCT_ID = P.PRODUCT_ID and PD.LANGUAGE_ID = ? "
						+ "and upper(PD.DESCRIPTION) like ?)) ";
				String like = "%" + param.toString().trim().toUpperCase() + "%";
				params.add(like);
				params.add(p2LanguageID());
				params.add(like);
			}
		}
		if (plantId > 0) {
			sql += "and exists (select 1 from PLANTPRODUCTSETTINGS PPS where PPS.PRODUCT_ID = P.PRODUCT_ID and PPS.PLANT_ID = ?) ";
			params.add(plantId);
		}
		return p2Long(0, sql, params.toArray()) > 0;
	}

	/**
	 * The supplier of the product (PRODUCT.SUPPLIER_ID); 0 when it has none.
	 */
	public long getSupplierID(long productID) throws ServerArchipelException {
		return p2Long(0, "select SUPPLIER_ID from PRODUCT where PRODUCT_ID = ?", productID);
	}

	/**
	 * The merchandise products (inventory model 2) of the customer's price list lines active today, for replacement,
	 * with code and description in the session's language.
	 */
	public ArrayList getMerchandiseGarmentsPerCustomerForReplacement(long customerId) throws ServerArchipelException {
		long languageID = p2LanguageID();
		Date today = p2Today();
		return p2List("select P.PRODUCT_ID, P.CODE, " + getCFsDescriptionSubSelect("P.PRODUCT_ID", "PRODUCT") + " from PRODUCT P where P.TYPEOFMERCHANDISE = ? "
				+ "and exists (select 1 from PRODUCTLISTPERCUSTOMER PLPC where PLPC.PRODUCT_ID = P.PRODUCT_ID and PLPC.CUSTOMER_ID = ? and PLPC.DATEACTIVE <= ? "
				+ "and PLPC.DATEINACTIVE > ?) order by P.CODE", rs -> p2ReadProduct(rs, 1, new Language(languageID)), languageID, P2_INVENTORY_MODEL_MERCHANDISE,
				customerId, today, today);
	}

	/**
	 * The active products whose description in the language with the code (LANGUAGES.CODE) contains the search text
	 * (case ignored; all when it is empty), as code and description (value).
	 */
	public List<BPAReturnProductDTO> getProductsForReturn(String language, String searchByDescription) throws ServerArchipelException {
		String like = "%" + (searchByDescription == null ? "" : searchByDescription.trim().toUpperCase()) + "%";
		return p2List("select P.CODE, PD.DESCRIPTION from PRODUCT P join PRODUCT_DESC PD on PD.PRODUCT_ID = P.PRODUCT_ID "
				+ "join LANGUAGES L on L.LANGUAGE_ID = PD.LANGUAGE_ID where L.CODE = ? and NVL(P.ACTIVE, 'Y') = 'Y' and upper(PD.DESCRIPTION) like ? order by P.CODE",
				rs -> {
					BPAReturnProductDTO dto = new BPAReturnProductDTO();
					dto.setCode(rs.getString(1));
					dto.setValue(rs.getString(2));
					return dto;
				}, language, like);
	}

	/**
	 * Loads the product's parent (PRODUCT.PARENTPRODUCT_ID) with code and description in the web languages into it;
	 * a product without a parent keeps none.
	 */
	public Product loadParentWithCodeAndDescriptionForWeb(Product product, WebLanguagesDTO webLanguagesDTO) throws ServerArchipelException {
		Language language = new Language(webLanguagesDTO.getWebUserLanguageID());
		Product parent = p2One("select " + p2WebProductColumns() + " from PRODUCT P join PRODUCT C on C.PARENTPRODUCT_ID = P.PRODUCT_ID where C.PRODUCT_ID = ?",
				rs -> p2ReadProduct(rs, 1, language), webLanguagesDTO.getWebUserLanguageID(), webLanguagesDTO.getWebUserPlantLanguageID(), product.getID());
		product.setParentProduct(parent);
		return product;
	}

	/**
	 * The products of the customer's price list lines active at the date whose inventory model is one of the allowed
	 * ones (all when none is given), narrowed by the product filter (properties of getDBColumnByProperty), with code
	 * and description in the session's language.
	 */
	public List<Product> getActivePLPCProducts(final long customerId, final List<Integer> allowedProductTypes, final Date date, final SelectionCriteria productFilter) throws ServerArchipelException {
		long languageID = p2LanguageID();
		String sql = "select P.PRODUCT_ID, P.CODE, " + getCFsDescriptionSubSelect("P.PRODUCT_ID", "PRODUCT", String.valueOf(languageID)) + " from PRODUCT P "
				+ "where exists (select 1 from PRODUCTLISTPERCUSTOMER PLPC where PLPC.PRODUCT_ID = P.PRODUCT_ID and PLPC.CUSTOMER_ID = ? "
				+ "and PLPC.DATEACTIVE <= ? and PLPC.DATEINACTIVE > ?) ";
		if (allowedProductTypes != null && !allowedProductTypes.isEmpty())
			sql += "and " + prepareConditionsForSqlInSplitted("P.TYPEOFMERCHANDISE", allowedProductTypes.size());
		String where = productFilter == null ? null : getSQLWhere(productFilter);
		if (where != null)
			sql += "and (" + where + ") ";
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<Product> al = new ArrayList<Product>();
		try {
			stmt = con.prepareStatement(sql + "order by P.CODE");
			int index = 1;
			stmt.setLong(index++, customerId);
			stmt.setDate(index++, date);
			stmt.setDate(index++, date);
			if (allowedProductTypes != null) {
				for (Integer type : allowedProductTypes) {
					stmt.setInt(index++, type);
				}
			}
			if (where != null)
				doBindVariables(index, stmt, productFilter);
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(p2ReadProduct(rs, 1, new Language(languageID)));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * The contents of the product (PACKCONTENTS of the pack or set), with code and description in the session's
	 * language; the product itself when it has no contents.
	 */
	public List<Product> getAllProductContentForCabinetService(final long productId) throws ServerArchipelException {
		long languageID = p2LanguageID();
		String columns = "select P.PRODUCT_ID, P.CODE, " + getCFsDescriptionSubSelect("P.PRODUCT_ID", "PRODUCT") + " from PRODUCT P ";
		List<Product> contents = p2List(columns + "join PACKCONTENTS PC on PC.PRODUCT_ID = P.PRODUCT_ID where PC.PACK_ID = ? "
				+ "order by PC.PACKSEQUENCE, PC.ROWNUMBER, PC.POSITIONNUMBER", rs -> p2ReadProduct(rs, 1, new Language(languageID)), languageID, productId);
		if (contents.isEmpty())
			contents = p2List(columns + "where P.PRODUCT_ID = ?", rs -> p2ReadProduct(rs, 1, new Language(languageID)), languageID, productId);
		return contents;
	}

	/**
	 * True when the product is scanned as a cleanroom pair (PRODUCT.SCANCLEANROOMPAIR 'Y'; read from the name only: no
	 * file of the code names the pair).
	 */
	public boolean isProductScanCleanroomPair(final long productID) throws ServerArchipelException {
		return p2Long(0, "select count(*) from PRODUCT where PRODUCT_ID = ? and SCANCLEANROOMPAIR = 'Y'", productID) > 0;
	}

	/**
	 * True when the literature has rows for the printing order form report for the product in the web language
	 * (LITERATUREPRODUCT; read from the name only: no file of the code names the literature or the report's rows).
	 */
	public boolean hasRecordsToPrintingOrderFormReport(long literatureId, long productID, long webLanguageID) throws ServerArchipelException {
		return p2Long(0, "select count(*) from LITERATUREPRODUCT where LITERATURE_ID = ? and PRODUCT_ID = ? and LANGUAGE_ID = ?", literatureId, productID,
				webLanguageID) > 0;
	}

	/**
	 * True when the product is related to the Vertex tax only (a VERTEXTAXPRODUCT row; read from the name and javadoc
	 * only: the code names Vertex tax only as a module).
	 */
	public boolean existsVertexTaxOnlyProductForProductID(final long product) throws ServerArchipelException {
		return p2Long(0, "select count(*) from VERTEXTAXPRODUCT where PRODUCT_ID = ?", product) > 0;
	}

	/**
	 * The packing amount of the product (PRODUCT.PACKINGAMOUNT); 0 when it has none.
	 */
	public int getPackingAmount(long productID) throws ServerArchipelException {
		return (int) p2Long(0, "select PACKINGAMOUNT from PRODUCT where PRODUCT_ID = ?", productID);
	}

	/**
	 * The active stock type used for bulk packing of the product (PRODUCT.BULKPACKINGACTIVESTOCKTYPE; read from the name
	 * only); 0 when it has none.
	 */
	public int getBulkPackingActiveStockType(long productID) throws ServerArchipelException {
		return (int) p2Long(0, "select BULKPACKINGACTIVESTOCKTYPE from PRODUCT where PRODUCT_ID = ?", productID);
	}

	/**
	 * The auto replacement percentage of the product (PRODUCT.AUTOREPLACEMENT: no customer is given, so no price list
	 * line is chosen); 0 when it has none.
	 */
	public double getAutoReplacementPercentage(long productId) throws ServerArchipelException {
		Double percentage = p2One("select AUTOREPLACEMENT from PRODUCT where PRODUCT_ID = ?", rs -> rs.getDouble(1), productId);
		return percentage == null ? 0 : percentage;
	}

	/**
	 * The products of the customer's price list lines active today that are charged per worn with billing method 1
	 * (BILLINGMETHOD 1) and a maximum instead of rent (BM1RENTCPWMAX above 0), with code and description in the
	 * session's language.
	 */
	public List<Product> getProductsWithNoRentBM1CPWMax(final long customerId) throws ServerArchipelException {
		long languageID = p2LanguageID();
		Date today = p2Today();
		return p2List("select P.PRODUCT_ID, P.CODE, " + getCFsDescriptionSubSelect("P.PRODUCT_ID", "PRODUCT") + " from PRODUCT P "
				+ "where exists (select 1 from PRODUCTLISTPERCUSTOMER PLPC where PLPC.PRODUCT_ID = P.PRODUCT_ID and PLPC.CUSTOMER_ID = ? and PLPC.DATEACTIVE <= ? "
				+ "and PLPC.DATEINACTIVE > ? and PLPC.BILLINGMETHOD = 1 and NVL(PLPC.BM1RENTCPWMAX, 0) > 0) order by P.CODE",
				rs -> p2ReadProduct(rs, 1, new Language(languageID)), languageID, customerId, today, today);
	}

	/**
	 * The fabric with its data and descriptions when it is one of the product's (PRODUCT.FABRIC_ID or PRODUCTFABRIC);
	 * null otherwise.
	 */
	public Fabric getFabricInfoForProduct(long product, long fabric) throws ServerArchipelException {
		long count = p2Long(0, "select count(*) from PRODUCT P where P.PRODUCT_ID = ? and (P.FABRIC_ID = ? or exists (select 1 from PRODUCTFABRIC PF "
				+ "where PF.PRODUCT_ID = P.PRODUCT_ID and PF.FABRIC_ID = ?))", product, fabric, fabric);
		return count > 0 ? genericLoad(new Fabric(fabric)) : null;
	}

	/**
	 * The exchange method (ID) and the minimum turnaround (number) of the contract product's product
	 * (PRODUCT.EXCHANGEMETHOD, MINIMUMTURNAROUND); null when there is no such contract product.
	 */
	public DTONumber getProductExchangeMethodAndTomForContractProduct(long contractProductId) throws ServerArchipelException {
		return p2One("select NVL(P.EXCHANGEMETHOD, 0), NVL(P.MINIMUMTURNAROUND, 0) from CONTRACTPRODUCT CP join PRODUCT P on P.PRODUCT_ID = CP.PRODUCT_ID "
				+ "where CP.CONTRACTPRODUCT_ID = ?", rs -> new DTONumber(rs.getLong(1), rs.getLong(2)), contractProductId);
	}

	/**
	 * The sub-select of the product's description for a statement's select list, as the callers use it (isCode:
	 * the long description, defaultValue: the column of the product ID, webLanguageCode: the table): the description in
	 * the web user's language, else in the plant's; two parameters, bound with those two language IDs.
	 */
	public String getProductDescription(boolean isCode, String defaultValue, String webLanguageCode) throws ServerArchipelException {
		return isCode ? getCFsLongDescriptionSubSelectForWeb(defaultValue, webLanguageCode) : getCFsDescriptionSubSelectForWeb(defaultValue, webLanguageCode);
	}

	/**
	 * True when one of the products does not record passive stock (PRODUCT.RECORDPASSIVESTOCK 'N').
	 */
	public boolean productsHaveRecordPassiveStockN(Set<Long> productIDs) throws ServerArchipelException {
		if (productIDs == null || productIDs.isEmpty())
			return false;
		List<Long> ids = new ArrayList<Long>(productIDs);
		return p2Long(0, "select count(*) from PRODUCT where RECORDPASSIVESTOCK = 'N' and " + prepareConditionsForSqlInSplitted("PRODUCT_ID", ids.size()),
				ids.toArray()) > 0;
	}

	/**
	 * The packing sequence (PRODUCT.PACKINGSEQUENCE) of each product of the packing note lines.
	 */
	public Map<Long, Integer> getPackingSequencesFromPNLs(List<PackingNoteLine> pnls) throws ServerArchipelException {
		Map<Long, Integer> sequences = new HashMap<Long, Integer>();
		Set<Long> productIDs = new LinkedHashSet<Long>();
		for (PackingNoteLine pnl : pnls) {
			if (pnl.getProduct() != null)
				productIDs.add(pnl.getProduct().getID());
		}
		if (productIDs.isEmpty())
			return sequences;
		List<Long> ids = new ArrayList<Long>(productIDs);
		for (Object[] row : p2List("select PRODUCT_ID, NVL(PACKINGSEQUENCE, 0) from PRODUCT where " + prepareConditionsForSqlInSplitted("PRODUCT_ID", ids.size()),
				rs -> new Object[] { rs.getLong(1), rs.getInt(2) }, ids.toArray())) {
			sequences.put((Long) row[0], (Integer) row[1]);
		}
		return sequences;
	}
}
