package obvatia.dal.product;

import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Language;
import obvatia.bl.product.FinishingMethod;
import obvatia.dal.DbUtils;
import obvatia.dal.DescriptionObjectPDHelper;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.garment.PDSortAddressFinishingMethod;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.dto.ra.FinishingMethodDTO;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate of the finishing methods (FINISHINGMETHOD, descriptions in FINISHINGMETHOD_DESC). The
 * finishing methods of a product are its PRODUCTFINISHINGMETHOD rows; those of a customer its product list
 * (PRODUCTLISTPERCUSTOMER, valid from DATEACTIVE until DATEINACTIVE); those of a contract the ones that the wash or
 * rent prices of the contract's price lists (CONTRACTPRICELIST) name. The finishing method with code '*' stands for
 * any finishing method.
 */
@Repository
public final class PDFinishingMethod extends PersistenceDelegate<FinishingMethod> implements IPDFinishingMethod {

	/**
	 * The column order must match the index order of readFinishingMethod.
	 */
	private static final String COLUMNS = "FM.FINISHINGMETHOD_ID, FM.CODE, FM.PRICEFACTOR, FM.ACTIVE, FM.DEFACTIVE, FM.COLOR, FM.SYSTEMUSER_ID, FM.TIMESTAMP";

	private final DescriptionObjectPDHelper pdDescriptionObject;

	private PDSortAddressFinishingMethod pdSortAddressFinishingMethod;

	@Autowired
	public PDFinishingMethod(DescriptionObjectPDHelper pdDescriptionObject) {
		this.pdDescriptionObject = pdDescriptionObject;
		CREATE = "insert into FINISHINGMETHOD (FINISHINGMETHOD_ID, CODE, PRICEFACTOR, ACTIVE, DEFACTIVE, COLOR, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(8) + ")";
		LOAD = "select " + COLUMNS + " from FINISHINGMETHOD FM where FM.FINISHINGMETHOD_ID = ?";
		STORE = "update FINISHINGMETHOD set CODE = ?, PRICEFACTOR = ?, ACTIVE = ?, DEFACTIVE = ?, COLOR = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? "
				+ "where FINISHINGMETHOD_ID = ?";
		REMOVE = "delete from FINISHINGMETHOD where FINISHINGMETHOD_ID = ?";
		// Selects the user and timestamp and locks the row until the transaction ends.
		LOCK_AND_GET_UPD_INFO = "select SYSTEMUSER_ID, TIMESTAMP from FINISHINGMETHOD where FINISHINGMETHOD_ID = ? for update";
	}

	@PostConstruct
	public void initialize() {
		// Binds the description helper to FINISHINGMETHOD_DESC after construction. This must
		// happen before any description is stored or loaded.
		pdDescriptionObject.initialize("FINISHINGMETHOD_DESC");
	}

	@Override
	public long create(PreparedStatement stmt, FinishingMethod fm, long sysUserID) throws Exception {
		long id = getTableNextID(Transaction.getConnection(), "FINISHINGMETHOD");
		fm.setID(id);
		stmt.setLong(1, id);
		// Parameter 1 is the new ID; bindValues fills parameters 2 to 8.
		bindValues(stmt, 2, fm, sysUserID);
		stmt.execute();
		// Descriptions are stored after the row exists, under its new ID.
		pdDescriptionObject.storeDescriptions(id, sysUserID, fm.getAllDescriptions());
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, FinishingMethod fm, long sysUserID) throws Exception {
		int index = bindValues(stmt, 1, fm, sysUserID);
		stmt.setLong(index, fm.getID());
		// No row updated means no row has the ID; this is reported as NO_DATA_FOUND, before any
		// descriptions are written.
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
		pdDescriptionObject.storeDescriptions(fm.getID(), sysUserID, fm.getAllDescriptions());
	}

	/**
	 * Binds seven values from index and returns the next free index: from 1 it returns 8, the
	 * position of the key in STORE.
	 */
	private int bindValues(PreparedStatement stmt, int index, FinishingMethod fm, long sysUserID) throws SQLException {
		stmt.setString(index++, fm.getCode());
		stmt.setInt(index++, fm.getPriceFactor());
		stmt.setString(index++, fm.isActive() ? "Y" : "N");
		stmt.setString(index++, fm.isDefActive() ? "Y" : "N");
		stmt.setString(index++, fm.getColor());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	protected void actionsAfterCreatePO(FinishingMethod fm) throws ServerArchipelException {
		// The sort address is written after every create, and also after every store through
		// actionsAfterStorePO.
		pdSortAddressFinishingMethod.storeSortAddress(fm.getID(), fm.getSortAddress());
	}

	@Override
	protected void actionsAfterStorePO(FinishingMethod fm) throws ServerArchipelException {
		actionsAfterCreatePO(fm);
	}

	@Override
	public void loadInfo(PreparedStatement stmt, FinishingMethod fm) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, fm.getID());
			rs = stmt.executeQuery();
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			readFinishingMethod(rs, fm);
			// The row's columns do not include the descriptions, so they are read separately
			// through the helper.
			fm.setAllDescriptions(pdDescriptionObject.loadDescriptions(fm.getID()));
		} finally {
			DbUtils.close(rs);
		}
	}

	// reads the columns of COLUMNS, in their order
	private static FinishingMethod readFinishingMethod(ResultSet rs, FinishingMethod fm) throws SQLException {
		int index = 1;
		fm.setID(rs.getLong(index++));
		fm.setCode(rs.getString(index++));
		fm.setPriceFactor(rs.getInt(index++));
		// Only 'Y' reads as true; NULL or any other value is false.
		fm.setActive("Y".equals(rs.getString(index++)));
		fm.setDefActive("Y".equals(rs.getString(index++)));
		fm.setColor(rs.getString(index++));
		fm.setSystemUserID(rs.getLong(index++));
		fm.setTimestamp(rs.getTimestamp(index++));
		return fm;
	}

	@Override
	public String getDBColumnByProperty(String property) {
		if ("code".equals(property)) return "FM.CODE";
		if ("active".equals(property)) return "FM.ACTIVE";
		if ("priceFactor".equals(property)) return "FM.PRICEFACTOR";
		if ("color".equals(property)) return "FM.COLOR";
		// Filtering by description compares against the description in the session's current
		// language.
		if ("description".equals(property)) return getCFsDescriptionSubSelect("FM.FINISHINGMETHOD_ID", "FINISHINGMETHOD", String.valueOf(getSession().getCurrentLanguage().getID()));
		throw new IllegalArgumentException("Wrong column property " + property);
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		String sqlWhere = getSQLWhere(sc);
		// sc is passed only when it produced a where clause, so nothing is bound for an empty
		// filter.
		return selectFinishingMethods("select " + COLUMNS + " from FINISHINGMETHOD FM" + (sqlWhere != null ? " where " + sqlWhere : " ") + " order by FM.CODE",
				sqlWhere != null ? sc : null);
	}

	/**
	 * The finishing methods that the statement selects (COLUMNS), with all their descriptions: the conditions of sc
	 * bound first, then the values.
	 */
	private ArrayList<FinishingMethod> selectFinishingMethods(String sql, SelectionCriteria sc, Object... values) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<FinishingMethod> al = new ArrayList<>();
		try {
			stmt = con.prepareStatement(sql);
			int index = 1;
			if (sc != null) {
				doBindVariables(stmt, sc);
				// The extra values follow the criteria's placeholders. With 2 conditions bound,
				// the first value goes to parameter 3.
				index += sc.getNoOfConditionsUsedToBindVariables();
			}
			for (Object value : values) {
				stmt.setObject(index++, value);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				FinishingMethod fm = readFinishingMethod(rs, new FinishingMethod());
				// Descriptions are loaded with one extra query per finishing method found.
				fm.setAllDescriptions(pdDescriptionObject.loadDescriptions(fm.getID()));
				al.add(fm);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * The ID, code and description (column 3) of the finishing methods that the statement selects; the description
	 * is added in the language of the language ID, or without a language for -1.
	 */
	private ArrayList<FinishingMethod> selectCodesAndDescriptions(String sql, long languageID, Object... values) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<FinishingMethod> al = new ArrayList<>();
		try {
			stmt = con.prepareStatement(sql);
			// Values are bound from parameter 1 in order. The description sub-select in the select
			// list holds the first placeholders, so language IDs lead the values.
			for (int i = 0; i < values.length; i++) {
				stmt.setObject(i + 1, values[i]);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				FinishingMethod fm = new FinishingMethod(rs.getLong(1));
				fm.setCode(rs.getString(2));
				fm.setDescription(rs.getString(3));
				// languageID is only the language recorded on the added description. The language
				// of the text itself comes from the bound values.
				fm.addDescription(new DescriptionObject('X', languageID == -1 ? null : new Language(languageID), rs.getString(3)));
				al.add(fm);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	// the first column of the first row of the statement as a long, -1 without a row
	private long selectID(String sql, Object... values) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		long id = -1;
		try {
			stmt = con.prepareStatement(sql);
			for (int i = 0; i < values.length; i++) {
				stmt.setObject(i + 1, values[i]);
			}
			rs = stmt.executeQuery();
			// Only the first row counts, so multi-row statements decide the result by their order
			// by.
			if (rs.next()) {
				id = rs.getLong(1);
				// A NULL value, such as min over no rows, also yields -1.
				if (rs.wasNull()) {
					id = -1;
				}
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return id;
	}

	// ID, code and description: in the language of one parameter, or forWeb in the web user's language else his plant's (two)
	private static String codeAndDescription(boolean forWeb) {
		return "FM.FINISHINGMETHOD_ID, FM.CODE, " + (forWeb ? getCFsDescriptionSubSelectForWeb("FM.FINISHINGMETHOD_ID", "FINISHINGMETHOD")
				: getCFsDescriptionSubSelect("FM.FINISHINGMETHOD_ID", "FINISHINGMETHOD", "?"));
	}

	@Override
	public String getDescription(long finID, long language) throws ServerArchipelException {
		return pdDescriptionObject.getDescription(finID, language);
	}

	/**
	 * The ID of the finishing method with code '*'; -1 when there is none.
	 */
	@Override
	public long getFinishingMethodStarID() throws ServerArchipelException {
		return selectID("select FINISHINGMETHOD_ID from FINISHINGMETHOD where CODE = ?", "*");
	}

	@Override
	public void loadSortAddress(PersistentObject obj) throws ServerArchipelException {
		FinishingMethod fm = (FinishingMethod) obj;
		fm.setSortAddress(pdSortAddressFinishingMethod.getSortAddress(fm.getID()));
	}

	/**
	 * Loads into the object the finishing method fmID where the product (in the size) has it; else where the '*'
	 * product has it in that size; else the '*' finishing method of the '*' product; NO_DATA_FOUND when none is.
	 */
	@Override
	public void loadProductSizeFMDefined(FinishingMethod poFinishingMethod, long productID, long sizeID, long fmID) throws ServerArchipelException {
		String defined = "select PFM.FINISHINGMETHOD_ID from PRODUCTFINISHINGMETHOD PFM where PFM.PRODUCT_ID = ? and PFM.FINISHINGMETHOD_ID = ? "
				+ "and exists (select 1 from PRODUCTSIZE PS where PS.PRODUCT_ID = PFM.PRODUCT_ID and PS.SIZEDEFINITION_ID = ?)";
		// Without a '*' product this is -1, and the two fallbacks below then find nothing.
		long starProductID = selectID("select PRODUCT_ID from PRODUCT where CODE = ?", "*");
		long id = selectID(defined, productID, fmID, sizeID);
		// Both -1 (no row) and 0 count as not found.
		if (id <= 0) {
			id = selectID(defined, starProductID, fmID, sizeID);
		}
		if (id <= 0) {
			// The last fallback no longer requires a product size.
			id = selectID("select PFM.FINISHINGMETHOD_ID from PRODUCTFINISHINGMETHOD PFM where PFM.PRODUCT_ID = ? and PFM.FINISHINGMETHOD_ID = ?", starProductID,
					getFinishingMethodStarID());
		}
		if (id <= 0) {
			// If handle returns instead of throwing, the object is left unchanged.
			ExceptionHandlerServer.handle(new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND));
			return;
		}
		poFinishingMethod.setID(id);
		loadInfo(poFinishingMethod);
	}

	/**
	 * The active finishing methods of the product where the product has the size, described in the web user's
	 * language (else his plant's).
	 */
	@Override
	public ArrayList<FinishingMethod> getAllFinishingMethodsForPwbWeb(long productID, long sizeID, WebLanguagesDTO languageDTO) throws ServerArchipelException {
		// Parameter order: web user language and plant language for the description sub-select,
		// then product, then size. -1 leaves the descriptions without a language.
		return selectCodesAndDescriptions("select " + codeAndDescription(true) + " from FINISHINGMETHOD FM, PRODUCTFINISHINGMETHOD PFM "
				+ "where PFM.FINISHINGMETHOD_ID = FM.FINISHINGMETHOD_ID and PFM.PRODUCT_ID = ? and FM.ACTIVE = 'Y' "
				+ "and exists (select 1 from PRODUCTSIZE PS where PS.PRODUCT_ID = PFM.PRODUCT_ID and PS.SIZEDEFINITION_ID = ?) order by FM.CODE", -1,
				languageDTO.getWebUserLanguageID(), languageDTO.getWebUserPlantLanguageID(), productID, sizeID);
	}

	@Override
	public long getFinishingMethodMinID() throws ServerArchipelException {
		// -1 when the table is empty, because min returns NULL.
		return selectID("select min(FINISHINGMETHOD_ID) from FINISHINGMETHOD");
	}

	/**
	 * The active finishing methods of the product, where the plant does not have the product switched off in its
	 * product settings (PLANTPRODUCTSETTINGS.ACTIVE = 'N'), described in the web user's language (else his plant's).
	 */
	@Override
	public List<FinishingMethod> getFinishingMethodsPerProduct(long productId, long plantId, WebLanguagesDTO languageDTO) throws ServerArchipelException {
		// Parameter order: the two web language IDs, then product, then plant.
		return selectCodesAndDescriptions("select " + codeAndDescription(true) + " from FINISHINGMETHOD FM, PRODUCTFINISHINGMETHOD PFM "
				+ "where PFM.FINISHINGMETHOD_ID = FM.FINISHINGMETHOD_ID and PFM.PRODUCT_ID = ? and FM.ACTIVE = 'Y' "
				+ "and not exists (select 1 from PLANTPRODUCTSETTINGS PPS where PPS.PLANT_ID = ? and PPS.PRODUCT_ID = PFM.PRODUCT_ID and PPS.ACTIVE = 'N') "
				+ "order by FM.CODE", -1, languageDTO.getWebUserLanguageID(), languageDTO.getWebUserPlantLanguageID(), productId, plantId);
	}

	/**
	 * The finishing methods of the customer's product list for the product and size (or the '*' size) on the date,
	 * described in the language; only the finishing method finishingMethodID when it is above 0.
	 */
	@Override
	public ArrayList<FinishingMethod> getFinishingMethodsFromCPL(long customerID, long productID, long sizeID, long finishingMethodID, Date date, long language)
			throws ServerArchipelException {
		// The language is bound first for the select list, then customer, product, size and the
		// date twice. The finishing method ID follows only when the extra condition is added.
		// Validity is DATEACTIVE <= date < DATEINACTIVE.
		return selectCodesAndDescriptions("select " + codeAndDescription(false) + " from FINISHINGMETHOD FM where FM.FINISHINGMETHOD_ID in "
				+ "(select PLPC.FINISHINGMETHOD_ID from PRODUCTLISTPERCUSTOMER PLPC where PLPC.CUSTOMER_ID = ? and PLPC.PRODUCT_ID = ? "
				+ "and PLPC.SIZEDEFINITION_ID in (?, (select SD.SIZEDEFINITION_ID from SIZEDEFINITION SD where SD.CODE = '*')) "
				+ "and PLPC.DATEACTIVE <= ? and PLPC.DATEINACTIVE > ?) " + (finishingMethodID > 0 ? "and FM.FINISHINGMETHOD_ID = ? " : "")
				+ "order by FM.CODE", language, finishingMethodID > 0
						? new Object[] { language, customerID, productID, sizeID, date, date, finishingMethodID }
						: new Object[] { language, customerID, productID, sizeID, date, date });
	}

	/**
	 * The active finishing methods for the mobile devices, described in the session's language (else by code).
	 */
	@Override
	public ArrayList<FinishingMethodDTO> getAllFinishingMethodsForRA() throws ServerArchipelException {
		ArrayList<FinishingMethodDTO> list = new ArrayList<>();
		// The session's language is bound for the text while -1 leaves the description without a
		// language. A missing description falls back to the code.
		for (FinishingMethod fm : selectCodesAndDescriptions("select " + codeAndDescription(false) + " from FINISHINGMETHOD FM where FM.ACTIVE = 'Y' order by FM.CODE", -1,
				getSession().getCurrentLanguage().getID())) {
			FinishingMethodDTO dto = new FinishingMethodDTO();
			dto.setId(fm.getID());
			dto.setCode(fm.getCode());
			dto.setDescription(fm.getDescription() != null ? fm.getDescription() : fm.getCode());
			list.add(dto);
		}
		return list;
	}

	@Override
	public void loadFinishingMethodCodeAndDesc(PersistentObject finishingMethod) throws ServerArchipelException {
		FinishingMethod fm = (FinishingMethod) finishingMethod;
		// The session language appears twice: first as the recorded description language, then as
		// the bound parameter for the sub-select.
		ArrayList<FinishingMethod> al = selectCodesAndDescriptions("select " + codeAndDescription(false) + " from FINISHINGMETHOD FM where FM.FINISHINGMETHOD_ID = ?",
				getSession().getCurrentLanguage().getID(), getSession().getCurrentLanguage().getID(), fm.getID());
		if (al.isEmpty()) {
			ExceptionHandlerServer.handle(new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND));
			return;
		}
		fm.setCode(al.get(0).getCode());
		fm.setDescription(al.get(0).getDescription());
		fm.setAllDescriptions(al.get(0).getAllDescriptions());
	}

	/**
	 * The finishing methods of the product lists valid today of the customers whose column customerField (of
	 * CUSTOMER) holds the customer ID, described in the language.
	 */
	@Override
	public ArrayList getAllFinishingMethodsForConversion(long customerID, String customerField, long languageID) throws ServerArchipelException {
		// customerField goes into the SQL text as a column name, so only plain identifiers are accepted
		if (customerField == null || !customerField.matches("[A-Za-z_][A-Za-z0-9_]*")) {
			ExceptionHandlerServer.handle(new SQLException("Invalid customer field: " + customerField));
			return new ArrayList<FinishingMethod>();
		}
		// Today comes from the server clock. A list row is valid from DATEACTIVE up to, but not
		// including, DATEINACTIVE.
		Date today = new Date(System.currentTimeMillis());
		return selectCodesAndDescriptions("select " + codeAndDescription(false) + " from FINISHINGMETHOD FM where FM.FINISHINGMETHOD_ID in "
				+ "(select PLPC.FINISHINGMETHOD_ID from PRODUCTLISTPERCUSTOMER PLPC, CUSTOMER C where PLPC.CUSTOMER_ID = C.CUSTOMER_ID "
				+ "and C." + customerField + " = ? and PLPC.DATEACTIVE <= ? and PLPC.DATEINACTIVE > ?) order by FM.CODE", languageID, languageID, customerID, today, today);
	}

	/**
	 * The finishing methods of the customer's product list for the product on the date; described in the language
	 * of the ID when it is above 0, else in the web user's language (else his plant's).
	 */
	@Override
	public ArrayList<FinishingMethod> getAllFMsForProduct(long productId, long customerId, long languageId, WebLanguagesDTO language, Date date) throws ServerArchipelException {
		String from = " from FINISHINGMETHOD FM where FM.FINISHINGMETHOD_ID in (select PLPC.FINISHINGMETHOD_ID from PRODUCTLISTPERCUSTOMER PLPC "
				+ "where PLPC.CUSTOMER_ID = ? and PLPC.PRODUCT_ID = ? and PLPC.DATEACTIVE <= ? and PLPC.DATEINACTIVE > ?) order by FM.CODE";
		// A null DTO takes this branch even when languageId is 0 or less, and that ID is bound as
		// the language.
		if (languageId > 0 || language == null) {
			return selectCodesAndDescriptions("select " + codeAndDescription(false) + from, languageId, languageId, customerId, productId, date, date);
		}
		return selectCodesAndDescriptions("select " + codeAndDescription(true) + from, -1, language.getWebUserLanguageID(), language.getWebUserPlantLanguageID(),
				customerId, productId, date, date);
	}

	@Override
	public String getFMColor(long finishingMethodID) throws ServerArchipelException {
		// Loads the full row and all descriptions just to return the color; null when no row has
		// the ID.
		ArrayList<FinishingMethod> al = selectFinishingMethods("select " + COLUMNS + " from FINISHINGMETHOD FM where FM.FINISHINGMETHOD_ID = ?", null, finishingMethodID);
		return al.isEmpty() ? null : al.get(0).getColor();
	}

	/**
	 * The default finishing method (DEFACTIVE = 'Y', the lowest ID of them), with which stock is replenished; -1 when
	 * none is marked.
	 */
	@Override
	public long getFinishingMethodIDForStockReplenishment() throws ServerArchipelException {
		// -1 when no row has DEFACTIVE = 'Y', because min returns NULL.
		return selectID("select min(FINISHINGMETHOD_ID) from FINISHINGMETHOD where DEFACTIVE = 'Y'");
	}

	/**
	 * The first (by code) finishing method of the product, for the work order line of a purchase order line; -1 when
	 * the product has none.
	 */
	@Override
	public long getFinishingMethodIDForPOLProduct(long productId) throws ServerArchipelException {
		// selectID keeps only the first row, so ordering by code makes it the lowest code.
		return selectID("select FM.FINISHINGMETHOD_ID from FINISHINGMETHOD FM, PRODUCTFINISHINGMETHOD PFM where PFM.FINISHINGMETHOD_ID = FM.FINISHINGMETHOD_ID "
				+ "and PFM.PRODUCT_ID = ? order by FM.CODE", productId);
	}

	@Override
	public List<FinishingMethod> getFinishingMethodsForPLPC(long plpcId, WebLanguagesDTO languageDTO) throws ServerArchipelException {
		return selectCodesAndDescriptions("select " + codeAndDescription(true) + " from FINISHINGMETHOD FM, PRODUCTLISTPERCUSTOMER PLPC "
				+ "where PLPC.FINISHINGMETHOD_ID = FM.FINISHINGMETHOD_ID and PLPC.PRODUCTLISTPERCUSTOMER_ID = ? order by FM.CODE", -1,
				languageDTO.getWebUserLanguageID(), languageDTO.getWebUserPlantLanguageID(), plpcId);
	}

	/**
	 * The finishing methods that the wash or rent prices of the contract's price lists hold for the product.
	 */
	@Override
	public ArrayList<FinishingMethod> getAvailableFinishingMethodsForContractProduct(long idContract, long idProduct) throws ServerArchipelException {
		// The union removes finishing methods found in both wash and rent prices. Contract and
		// product are bound once for each branch.
		return selectFinishingMethods("select " + COLUMNS + " from FINISHINGMETHOD FM where FM.FINISHINGMETHOD_ID in "
				+ "(select GWP.FINISHINGMETHOD_ID from GENERALWASHPRICE GWP, CONTRACTPRICELIST CPL where CPL.CONTRACT_ID = ? "
				+ "and GWP.GENERALPRICELIST_ID = CPL.GENERALPRICELIST_ID and GWP.PRODUCT_ID = ? "
				+ "union select GRP.FINISHINGMETHOD_ID from GENERALRENTPRICE GRP, CONTRACTPRICELIST CPL where CPL.CONTRACT_ID = ? "
				+ "and GRP.GENERALPRICELIST_ID = CPL.GENERALPRICELIST_ID and GRP.PRODUCT_ID = ?) order by FM.CODE", null, idContract, idProduct, idContract, idProduct);
	}

	/**
	 * The finishing methods of the customer's product list rows valid today for the product in the size (or the '*'
	 * size) that charge per worn without rent (BM1RENTCPWMAX = 0), as PDSizeDefinition selects their sizes.
	 */
	@Override
	public List<FinishingMethod> getFinishingMethodsWithNoRentBM1CPWMax(final long customerId, final long productId, final long sizeId) throws ServerArchipelException {
		Date today = new Date(System.currentTimeMillis());
		return selectFinishingMethods("select " + COLUMNS + " from FINISHINGMETHOD FM where FM.FINISHINGMETHOD_ID in "
				+ "(select PLPC.FINISHINGMETHOD_ID from PRODUCTLISTPERCUSTOMER PLPC where PLPC.CUSTOMER_ID = ? and PLPC.PRODUCT_ID = ? "
				+ "and PLPC.SIZEDEFINITION_ID in (?, (select SD.SIZEDEFINITION_ID from SIZEDEFINITION SD where SD.CODE = '*')) "
				+ "and PLPC.BM1RENTCPWMAX = 0 and PLPC.DATEACTIVE <= ? and PLPC.DATEINACTIVE >= ?) order by FM.CODE", null, customerId, productId, sizeId, today, today);
	}

	/**
	 * The finishing methods that every one of the products has, less the excluded ones.
	 */
	@Override
	public List<FinishingMethod> getCommonFinishingMethodsForMultipleProductsExcludingAlreadyFMs(Set<Long> productIds, Set<Long> excludedFmIds) throws ServerArchipelException {
		// Without products there is no query, because "in ()" is not valid SQL.
		if (productIds == null || productIds.isEmpty()) {
			return new ArrayList<>();
		}
		List<Object> values = new ArrayList<>(productIds);
		// The values follow the placeholder order: product IDs, then the product count, then any
		// excluded IDs.
		values.add(productIds.size());
		String sql = "select " + COLUMNS + " from FINISHINGMETHOD FM where FM.FINISHINGMETHOD_ID in (select PFM.FINISHINGMETHOD_ID from PRODUCTFINISHINGMETHOD PFM "
				+ "where PFM.PRODUCT_ID in (" + getParams(productIds.size()) + ") group by PFM.FINISHINGMETHOD_ID "
				+ "having count(distinct PFM.PRODUCT_ID) = ?)";
		// An empty exclusion set adds no condition, because "not in ()" is not valid SQL.
		if (excludedFmIds != null && !excludedFmIds.isEmpty()) {
			sql += " and FM.FINISHINGMETHOD_ID not in (" + getParams(excludedFmIds.size()) + ")";
			values.addAll(excludedFmIds);
		}
		return selectFinishingMethods(sql + " order by FM.CODE", null, values.toArray());
	}
}
