package obvatia.dal.customer;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerRentPrice;
import obvatia.bl.customer.DeliveryScheme;
import obvatia.bl.customer.GenericPrice;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.bl.customer.ResidualValueScheme;
import obvatia.bl.customer.SeasonType;
import obvatia.bl.delivery.DTOGetActivePLPCListPerDate;
import obvatia.bl.garment.EmblemTemplate;
import obvatia.bl.garment.LabelLayout;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.WashingProcess;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.billing.bm6.IPDPLPCBM6;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for PRODUCTLISTPERCUSTOMER rows ('PLPC'): the product, size and finishing method that a customer
 * rents or buys from DATEACTIVE up to and including DATEINACTIVE (none: without end), with how it is billed. A line with
 * the special size "*" (SIZEDEFINITION.CODE) stands for every size of the product that has no line of its own.
 */
@Repository
public final class PDProductListPerCustomer extends PersistenceDelegate<ProductListPerCustomer> implements IPDProductListPerCustomer {

	// price types: 1 wash, 2 rent, 3 replacement, 4 sales
	private static final int WASH_PRICE = 1;
	private static final int RENT_PRICE = 2;
	/**
	 * getAllPricesForPlpc runs from WASH_PRICE up to this value, so type 3 (replacement) is set
	 * too, although it has no constant.
	 */
	private static final int SALES_PRICE = 4;
	// the current price of a type that has no price
	private static final double NO_PRICE = -999;
	// the billing method of the lines that are billed per delivery day (billing method 6)
	private static final int BILLING_METHOD_6 = 6;
	// CHARGEWASHESONLYFORCOG: 1 the wash of customer owned goods or of laundry owned goods, 3 only that of customer owned goods
	private static final int CHARGE_WASH_COG_OR_LOG = 1;
	private static final int CHARGE_WASH_COG_ONLY = 3;
	// the status code of a unique item in circulation
	private static final String STATUS_IN_CIRCULATION = "20";

	/**
	 * This order is used three ways: create binds the ID and then bindValues in it, read reads in
	 * it, and STORE is derived from this string. A new column goes at the same place in bindValues
	 * and in read.
	 */
	private static final String COLUMN_NAMES = "PRODUCTLISTPERCUSTOMER_ID, CUSTOMER_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, DATEACTIVE, "
			+ "DATEINACTIVE, BILLINGMETHOD, CUSTOMCODE, CUSTOMDESCRIPTION, CUSTOMERRELATED, CODEUNIQUELY, IMAGECARE, INVENTORYBILLINGTYPE, "
			+ "INVENTORYINCIRC, MINFREQUENCY, MINIMUMQUANTITY, MINIMUMTURNAROUND, QUANTITYRETURNED, SOILCOUNTMETHOD, SEASONTYPE, CHANGESPERWEEK, "
			+ "BM1RENTCPWMAX, CHARGEEXCESS, CHARGEWASHESPACK, CHARGERENTINACTIVESEASON, DELAYEDEVENEXCHANGE, "
			+ "STRAIGHTEVENEXCHANGE, AUTOMATICSALES, AUTOSOIL, RENTPRICEFREQUENCY, INVOICEFREQRELATEDRENTPRICE, ONSITEINVENTORYCOUNT, "
			+ "INVWASHBASEDONSOIL, CHARGELOSSFORPOOL, PROCESSBU_ID, RESIDUALVALUESCHEME_ID, WASHINGPROCESS_ID, EMBLEMTEMPLATE_ID, "
			+ "DELIVERYLABELLAYOUT_ID, DEEDELIVERYSCHEME_ID, LOCATION, LOSSCHARGEPERCENTAGE, PERCENTAGEAFTERDEPRECIATION, SPECIFICPUTUPTYPE, "
			+ "MAXWASHES, CHARGERENTNORETURNPOOLAFTERWEEKS, SOILWEIGHT, REMARK, SYSTEMUSER_ID, TIMESTAMP";

	/**
	 * Counted by commas, this gives 51 columns. The CREATE placeholders and the extra columns of
	 * getPLPCForLossChargesToInvoice (52 to 55) rest on it.
	 */
	private static final int COLUMN_COUNT = COLUMN_NAMES.split(",").length;

	// the columns under the alias PLPC
	private static final String PLPC_COLUMNS = "PLPC." + COLUMN_NAMES.replace(", ", ", PLPC.");

	// the line of the customer's product, size and finishing method that is active on the date
	private static final String ACTIVE_LINE = "select " + PLPC_COLUMNS + " from PRODUCTLISTPERCUSTOMER PLPC where PLPC.CUSTOMER_ID = ? "
			+ "and PLPC.PRODUCT_ID = ? and PLPC.SIZEDEFINITION_ID = ? and PLPC.FINISHINGMETHOD_ID = ? and PLPC.DATEACTIVE <= ? "
			+ "and (PLPC.DATEINACTIVE is null or PLPC.DATEINACTIVE >= ?) order by PLPC.DATEACTIVE desc";

	@Autowired
	@Lazy
	private IPricesPDHelper pricesPDHelper;

	@Autowired
	@Lazy
	private IPDPLPCBM6 pdPLPCBM6;

	public PDProductListPerCustomer() {
		CREATE = "insert into PRODUCTLISTPERCUSTOMER (" + COLUMN_NAMES + ") values (" + getParams(COLUMN_COUNT) + ")";
		LOAD = "select " + PLPC_COLUMNS + " from PRODUCTLISTPERCUSTOMER PLPC where PLPC.PRODUCTLISTPERCUSTOMER_ID = ?";
		// Drops "PRODUCTLISTPERCUSTOMER_ID, " and turns each comma into " = ?,", giving
		// "CUSTOMER_ID = ?, PRODUCT_ID = ?, ..., TIMESTAMP = ? where PRODUCTLISTPERCUSTOMER_ID =
		// ?". That is 50 set placeholders with the ID as the 51st, and it needs the ID to stay the
		// first column.
		STORE = "update PRODUCTLISTPERCUSTOMER set " + COLUMN_NAMES.substring(COLUMN_NAMES.indexOf(',') + 2).replace(",", " = ?,")
				+ " = ? where PRODUCTLISTPERCUSTOMER_ID = ?";
		REMOVE = "delete from PRODUCTLISTPERCUSTOMER where PRODUCTLISTPERCUSTOMER_ID = ?";
		LOCK_AND_GET_UPD_INFO = "select SYSTEMUSER_ID, TIMESTAMP from PRODUCTLISTPERCUSTOMER where PRODUCTLISTPERCUSTOMER_ID = ? for update";
	}

	@Override
	public String getDBColumnByProperty(String property) {
		if ("customer".equals(property) || "customerID".equals(property))
			return "PLPC.CUSTOMER_ID";
		if ("product".equals(property))
			return "PLPC.PRODUCT_ID";
		if ("sizeDefinition".equals(property))
			return "PLPC.SIZEDEFINITION_ID";
		if ("finishingMethod".equals(property))
			return "PLPC.FINISHINGMETHOD_ID";
		if ("dateActive".equals(property))
			return "PLPC.DATEACTIVE";
		if ("dateInactive".equals(property))
			return "PLPC.DATEINACTIVE";
		if ("billingMethod".equals(property))
			return "PLPC.BILLINGMETHOD";
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	// ---------------------------------------------------------------- create, store, load

	@Override
	public long create(PreparedStatement stmt, ProductListPerCustomer plpc, long sysUserID) throws Exception {
		long id = getTableNextID(Transaction.getConnection(), "PRODUCTLISTPERCUSTOMER");
		plpc.setID(id);
		stmt.setLong(1, id);
		// The ID takes placeholder 1 and bindValues fills 2 to 51.
		bindValues(stmt, 2, plpc, sysUserID);
		stmt.executeUpdate();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, ProductListPerCustomer plpc, long sysUserID) throws Exception {
		int index = bindValues(stmt, 1, plpc, sysUserID);
		// In store, bindValues fills 1 to 50 and returns 51, the index of the ID in the where
		// clause.
		stmt.setLong(index, plpc.getID());
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	// binds the columns after PRODUCTLISTPERCUSTOMER_ID, in the order of COLUMN_NAMES
	private int bindValues(PreparedStatement stmt, int index, ProductListPerCustomer p, long sysUserID) throws SQLException {
		stmt.setLong(index++, customerIDOf(p));
		stmt.setLong(index++, p.getProduct().getID());
		stmt.setLong(index++, p.getSizeDefinition().getID());
		stmt.setLong(index++, p.getFinishingMethod().getID());
		stmt.setDate(index++, p.getDateActive());
		// An open end is written as the maximum date, not as NULL. After a reload the line carries
		// that date instead of null, while the queries still accept NULL.
		stmt.setDate(index++, p.getDateInactive() == null ? ABSDateUtils.getABSMaxDate() : p.getDateInactive());
		stmt.setInt(index++, p.getBillingMethod());
		stmt.setString(index++, p.getCustomCode());
		stmt.setString(index++, p.getCustomDescription());
		stmt.setString(index++, flag(p.isCustomerRelated()));
		stmt.setString(index++, flag(p.isCodeUniquely()));
		stmt.setInt(index++, p.getImageCare());
		stmt.setInt(index++, p.getInventoryBillingType());
		stmt.setInt(index++, p.getInventoryInCirc());
		stmt.setInt(index++, p.getMinFrequency());
		stmt.setInt(index++, p.getMinimumQuantity());
		stmt.setInt(index++, p.getMinimumTurnAround());
		stmt.setInt(index++, p.getQuantityReturned());
		stmt.setInt(index++, p.getSoilCountMethod());
		// Passed as an object, so a missing season type is bound as NULL.
		stmt.setObject(index++, p.getSeasonType() == null ? null : p.getSeasonType().getID());
		stmt.setString(index++, flag(p.isChangesPerWeek()));
		stmt.setInt(index++, p.getBM1RentCPWMax());
		stmt.setInt(index++, p.getChargeExcess());
		stmt.setInt(index++, p.getChargeWashesPack());
		stmt.setString(index++, flag(p.isChargeRentInactiveSeason()));
		stmt.setInt(index++, p.getDelayedEvenExchange());
		stmt.setString(index++, flag(p.isStraightEvenExchange()));
		stmt.setString(index++, flag(p.isAutomaticSales()));
		stmt.setInt(index++, p.getAutoSoil());
		stmt.setString(index++, flag(p.isRentPriceFrequency()));
		stmt.setString(index++, flag(p.isInvoiceFreqRelatedRentPrice()));
		stmt.setString(index++, flag(p.isOnSiteInventoryCount()));
		stmt.setString(index++, flag(p.isInvWashBasedOnSoil()));
		stmt.setString(index++, flag(p.isChargeLossForPool()));
		// bindID writes 0 or less as NULL, which is why missing references are passed as 0.
		index = bindID(stmt, index, p.getProcessBU_ID());
		index = bindID(stmt, index, p.getResidualValueScheme() == null ? 0 : p.getResidualValueScheme().getID());
		index = bindID(stmt, index, p.getWashProcess() == null ? 0 : p.getWashProcess().getID());
		index = bindID(stmt, index, p.getEmblemTemplate() == null ? 0 : p.getEmblemTemplate().getID());
		index = bindID(stmt, index, p.getDeliveryLabelLayout() == null ? 0 : p.getDeliveryLabelLayout().getID());
		index = bindID(stmt, index, p.getDeeDeliveryScheme() == null ? 0 : p.getDeeDeliveryScheme().getID());
		stmt.setString(index++, p.getLocation());
		stmt.setDouble(index++, p.getLossChargePercentage());
		stmt.setInt(index++, p.getPercentageAfterDepreciation());
		stmt.setInt(index++, p.getSpecificPutUpType());
		stmt.setInt(index++, p.getMaxWashes());
		stmt.setInt(index++, p.getChargeRentNoReturnPoolAfterWeeks());
		stmt.setDouble(index++, p.getSoilWeight());
		stmt.setString(index++, p.getRemark());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	private static String flag(boolean value) {
		return value ? "Y" : "N";
	}

	private static int bindID(PreparedStatement stmt, int index, long id) throws SQLException {
		if (id > 0)
			stmt.setLong(index, id);
		else
			stmt.setNull(index, Types.NUMERIC);
		return index + 1;
	}

	private static long readID(ResultSet rs, int column) throws SQLException {
		long id = rs.getLong(column);
		// NULL reads as -1 rather than 0, so a line without a process business unit gets -1.
		return rs.wasNull() ? -1 : id;
	}

	private static long customerIDOf(ProductListPerCustomer plpc) {
		// The customer object takes precedence over the bare customer ID.
		return plpc.getCustomer() != null ? plpc.getCustomer().getID() : plpc.getCustomerID();
	}

	@Override
	public void loadInfo(PreparedStatement stmt, ProductListPerCustomer plpc) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, plpc.getID());
			rs = stmt.executeQuery();
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			read(rs, 1, plpc);
		} finally {
			DbUtils.close(rs);
		}
	}

	/**
	 * Reads the columns of COLUMN_NAMES from the column index on into the line; references are set by ID only.
	 */
	private static ProductListPerCustomer read(ResultSet rs, int index, ProductListPerCustomer p) throws SQLException {
		long id;
		p.setID(rs.getLong(index++));
		long customerID = rs.getLong(index++);
		p.setCustomerID(customerID);
		// Customer, product, size and finishing method are ID-only objects; loadDetails loads the
		// rest.
		p.setCustomer(new Customer(customerID));
		p.setProduct(new Product(rs.getLong(index++)));
		p.setSizeDefinition(new SizeDefinition(rs.getLong(index++)));
		p.setFinishingMethod(new FinishingMethod(rs.getLong(index++)));
		p.setDateActive(rs.getDate(index++));
		p.setDateInactive(rs.getDate(index++));
		p.setBillingMethod(rs.getInt(index++));
		p.setCustomCode(rs.getString(index++));
		p.setCustomDescription(rs.getString(index++));
		p.setCustomerRelated("Y".equals(rs.getString(index++)));
		p.setCodeUniquely("Y".equals(rs.getString(index++)));
		p.setImageCare(rs.getInt(index++));
		p.setInventoryBillingType(rs.getInt(index++));
		p.setInventoryInCirc(rs.getInt(index++));
		p.setMinFrequency(rs.getInt(index++));
		p.setMinimumQuantity(rs.getInt(index++));
		p.setMinimumTurnAround(rs.getInt(index++));
		p.setQuantityReturned(rs.getInt(index++));
		p.setSoilCountMethod(rs.getInt(index++));
		long seasonTypeID = rs.getLong(index++);
		// A NULL season type reads as 0 and gives no season type.
		p.setSeasonType(seasonTypeID > 0 ? new SeasonType(seasonTypeID) : null);
		p.setChangesPerWeek("Y".equals(rs.getString(index++)));
		p.setBM1RentCPWMax(rs.getInt(index++));
		p.setChargeExcess(rs.getInt(index++));
		p.setChargeWashesPack(rs.getInt(index++));
		p.setChargeRentInactiveSeason("Y".equals(rs.getString(index++)));
		p.setDelayedEvenExchange(rs.getInt(index++));
		p.setStraightEvenExchange("Y".equals(rs.getString(index++)));
		p.setAutomaticSales("Y".equals(rs.getString(index++)));
		p.setAutoSoil(rs.getInt(index++));
		p.setRentPriceFrequency("Y".equals(rs.getString(index++)));
		p.setInvoiceFreqRelatedRentPrice("Y".equals(rs.getString(index++)));
		p.setOnSiteInventoryCount("Y".equals(rs.getString(index++)));
		p.setInvWashBasedOnSoil("Y".equals(rs.getString(index++)));
		p.setChargeLossForPool("Y".equals(rs.getString(index++)));
		p.setProcessBU_ID(readID(rs, index++));
		id = readID(rs, index++);
		p.setResidualValueScheme(id > 0 ? new ResidualValueScheme(id) : null);
		id = readID(rs, index++);
		p.setWashProcess(id > 0 ? new WashingProcess(id) : null);
		id = readID(rs, index++);
		p.setEmblemTemplate(id > 0 ? new EmblemTemplate(id) : null);
		id = readID(rs, index++);
		p.setDeliveryLabelLayout(id > 0 ? new LabelLayout(id) : null);
		id = readID(rs, index++);
		p.setDeeDeliveryScheme(id > 0 ? new DeliveryScheme(id) : null);
		p.setLocation(rs.getString(index++));
		p.setLossChargePercentage(rs.getDouble(index++));
		p.setPercentageAfterDepreciation(rs.getInt(index++));
		p.setSpecificPutUpType(rs.getInt(index++));
		p.setMaxWashes(rs.getInt(index++));
		p.setChargeRentNoReturnPoolAfterWeeks(rs.getInt(index++));
		p.setSoilWeight(rs.getDouble(index++));
		p.setRemark(rs.getString(index++));
		p.setSystemUserID(rs.getLong(index++));
		p.setTimestamp(rs.getTimestamp(index++));
		return p;
	}

	/**
	 * Loads the product, size, finishing method and residual value scheme (with its definitions) of the line, and the
	 * billing method 6 settings of a line billed by method 6.
	 */
	@Override
	public void loadDetails(ProductListPerCustomer plpc) throws ServerArchipelException {
		if (plpc.getProduct() != null)
			genericLoadInfo(plpc.getProduct());
		if (plpc.getSizeDefinition() != null)
			genericLoadInfo(plpc.getSizeDefinition());
		if (plpc.getFinishingMethod() != null)
			genericLoadInfo(plpc.getFinishingMethod());
		if (plpc.getResidualValueScheme() != null)
			genericLoad(plpc.getResidualValueScheme());
		// The billing method 6 settings are fetched by the line's ID, so the line needs its ID
		// set.
		if (plpc.getBillingMethod() == BILLING_METHOD_6)
			plpc.setPlpcBM6(pdPLPCBM6.getPLPCBM6(plpc.getID()));
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		String sqlWhere = getSQLWhere(sc);
		return select("select " + PLPC_COLUMNS + " from PRODUCTLISTPERCUSTOMER PLPC" + (sqlWhere != null ? " where " + sqlWhere : "")
				+ " order by PLPC.CUSTOMER_ID, PLPC.PRODUCT_ID, PLPC.SIZEDEFINITION_ID, PLPC.FINISHINGMETHOD_ID, PLPC.DATEACTIVE", sc);
	}

	/**
	 * The lines (their own rows) that the statement selects, its leading parameters the given values (Long, Integer,
	 * String or Date), then the criteria's values.
	 */
	private ArrayList<ProductListPerCustomer> select(String sql, SelectionCriteria sc, Object... params) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<ProductListPerCustomer> al = new ArrayList<ProductListPerCustomer>();
		try {
			stmt = con.prepareStatement(sql);
			// The given values take the first placeholders and the criteria follow from the
			// returned index.
			int index = bindParams(stmt, params);
			// getSQLWhere runs again only to learn whether the criteria added placeholders.
			if (sc != null && getSQLWhere(sc) != null)
				doBindVariables(index, stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next())
				al.add(read(rs, 1, new ProductListPerCustomer()));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	private static int bindParams(PreparedStatement stmt, Object... params) throws SQLException {
		int index = 1;
		for (Object param : params) {
			// Dates must be java.sql.Date. An Integer binds as int and any other Number as long,
			// so a null value or a non-number throws: no parameter may be null.
			if (param instanceof Date)
				stmt.setDate(index++, (Date) param);
			else if (param instanceof String)
				stmt.setString(index++, (String) param);
			else if (param instanceof Integer)
				stmt.setInt(index++, (Integer) param);
			else
				stmt.setLong(index++, ((Number) param).longValue());
		}
		return index;
	}

	// the first column of the rows that the statement selects, read as long (null read as -1)
	private ArrayList<Long> selectLongs(String sql, Object... params) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<Long> al = new ArrayList<Long>();
		try {
			stmt = con.prepareStatement(sql);
			bindParams(stmt, params);
			rs = stmt.executeQuery();
			while (rs.next())
				al.add(readID(rs, 1));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	private static <T> T first(List<T> list) {
		return list.isEmpty() ? null : list.get(0);
	}

	private static Date today() {
		return new Date(System.currentTimeMillis());
	}

	// the line of the customer's product, size and finishing method active on the date (its own row), or null
	private ProductListPerCustomer findActiveLine(Date date, long customerID, long productID, long sizeDefinitionID, long finishingMethodID)
			throws ServerArchipelException {
		// The date is bound twice, for DATEACTIVE and DATEINACTIVE. Of overlapping lines, the one
		// that started last comes first.
		return first(select(ACTIVE_LINE, null, customerID, productID, sizeDefinitionID, finishingMethodID, date, date));
	}

	// the active line of the exact size, else that of the special size "*"
	private ProductListPerCustomer findActiveLineOrSizeStar(Date date, long customerID, long productID, long sizeDefinitionID,
			long finishingMethodID) throws ServerArchipelException {
		ProductListPerCustomer plpc = findActiveLine(date, customerID, productID, sizeDefinitionID, finishingMethodID);
		long sizeStarID = getSpecialSizeID();
		// Size "*" is tried only when the exact size has no line, the size "*" exists, and the
		// asked size is not itself "*".
		if (plpc == null && sizeStarID > 0 && sizeStarID != sizeDefinitionID)
			plpc = findActiveLine(date, customerID, productID, sizeStarID, finishingMethodID);
		return plpc;
	}

	// the CHARGEWASHESONLYFORCOG setting of the active line (size, else size "*"), or -1 when there is none
	private int getChargeWashesOnlyForCOG(Date date, long customerID, long productID, long sizeDefinitionID, long finishingMethodID)
			throws ServerArchipelException {
		ProductListPerCustomer plpc = findActiveLineOrSizeStar(date, customerID, productID, sizeDefinitionID, finishingMethodID);
		// The setting is read by a second query on the found line's ID.
		return plpc == null ? -1 : getPLPCChargeWashOnlyForCog(plpc.getID());
	}

	// ---------------------------------------------------------------- the line of a product

	/**
	 * The ID of the special size "*" (SIZEDEFINITION.CODE), which stands for every size of a product; -1 when there is none.
	 */
	@Override
	public long getSpecialSizeID() throws ServerArchipelException {
		// If several sizes carry the code "*", the first row the database gives is used.
		Long id = first(selectLongs("select SIZEDEFINITION_ID from SIZEDEFINITION where CODE = '*'"));
		return id == null ? -1 : id;
	}

	/** The line of the customer's product, of any size and finishing method, that is active on the date; null when there is none. */
	@Override
	public ProductListPerCustomer getProductListPerCustomer(Date date, long customerID, long productID) throws ServerArchipelException {
		// -1 for size and finishing method makes the wildcard query accept any.
		return getProductListPerCustomer(date, customerID, productID, -1, -1);
	}

	@Override
	public ProductListPerCustomer getProductListPerCustomer(Date date, long customerID, long productID, long sizeDefinitionID, long finishingMethodID)
			throws ServerArchipelException {
		return getProductListPerCustomer(date, customerID, productID, sizeDefinitionID, finishingMethodID, -1, true, true, false);
	}

	@Override
	public ProductListPerCustomer getProductListPerCustomer(Date date, long customerID, long productID, long sizeDefinitionID, long finishingMethodID,
			int typeOfMerchandise, boolean loadInfo, boolean loadDetails) throws ServerArchipelException {
		return getProductListPerCustomer(date, customerID, productID, sizeDefinitionID, finishingMethodID, typeOfMerchandise, loadInfo, loadDetails,
				false);
	}

	/**
	 * The line of the customer's product, size and finishing method (each -1: any) that is active on the date, of a product of
	 * the type of merchandise (-1: any); null when there is none. Without loadInfo only its ID, customer, product, size and finishing
	 * method are set; loadDetails adds the product, size, finishing method and residual value scheme, loadPrices the
	 * current prices on the date.
	 */
	@Override
	public ProductListPerCustomer getProductListPerCustomer(Date date, long customerID, long productID, long sizeDefinitionID, long finishingMethodID,
			int typeOfMerchandise, boolean loadInfo, boolean loadDetails, boolean loadPrices) throws ServerArchipelException {
		// Each wildcard value is bound twice, once for "? = -1" and once for the comparison. For
		// example, size -1 makes "(-1 = -1 or ...)" true for every size.
		ProductListPerCustomer found = first(select("select " + PLPC_COLUMNS + " from PRODUCTLISTPERCUSTOMER PLPC, PRODUCT P where PLPC.CUSTOMER_ID = ? "
				+ "and PLPC.PRODUCT_ID = ? and (? = -1 or PLPC.SIZEDEFINITION_ID = ?) and (? = -1 or PLPC.FINISHINGMETHOD_ID = ?) and PLPC.DATEACTIVE <= ? "
				+ "and (PLPC.DATEINACTIVE is null or PLPC.DATEINACTIVE >= ?) and P.PRODUCT_ID = PLPC.PRODUCT_ID and (? = -1 or P.TYPEOFMERCHANDISE = ?) "
				+ "order by PLPC.DATEACTIVE desc", null, customerID, productID, sizeDefinitionID, sizeDefinitionID, finishingMethodID, finishingMethodID,
				date, date, typeOfMerchandise, typeOfMerchandise));
		if (found == null)
			return null;
		ProductListPerCustomer plpc = found;
		// The fresh object keeps only the ID, customer, product, size and finishing method. Its
		// other fields stay at the defaults of a new ProductListPerCustomer.
		if (!loadInfo) {
			plpc = new ProductListPerCustomer(found.getID());
			plpc.setCustomerID(customerID);
			plpc.setCustomer(found.getCustomer());
			plpc.setProduct(found.getProduct());
			plpc.setSizeDefinition(found.getSizeDefinition());
			plpc.setFinishingMethod(found.getFinishingMethod());
		}
		if (loadDetails)
			loadDetails(plpc);
		if (loadPrices)
			getAllPricesForPlpc(plpc, date, -1);
		return plpc;
	}

	/**
	 * The own row of the line active on the date, or null.
	 */
	@Override
	public ProductListPerCustomer getProductListPerCustomerLoadInfo(Date date, long customerID, long productID, long sizeDefinitionID,
			long finishingMethodID) throws ServerArchipelException {
		return findActiveLine(date, customerID, productID, sizeDefinitionID, finishingMethodID);
	}

	/**
	 * The own row of the line of this exact product, size and finishing method active on the date, or null (logged as
	 * missing data when logNoDataFound).
	 */
	@Override
	public ProductListPerCustomer getProductListPerCustomerBasicInfo(Date date, long customerID, long productID, long sizeDefinitionID,
			long finishingMethodID, boolean logNoDataFound) throws ServerArchipelException {
		ProductListPerCustomer plpc = findActiveLine(date, customerID, productID, sizeDefinitionID, finishingMethodID);
		if (plpc == null && logNoDataFound)
			logger.warn("No product list line of customer " + customerID + " for product " + productID + ", size " + sizeDefinitionID
					+ ", finishing method " + finishingMethodID + " on " + date);
		return plpc;
	}

	/**
	 * The line active on the date (size, else size "*") with its residual value scheme, for the residual value of a returned
	 * item; the default line when the customer has none.
	 */
	@Override
	public ProductListPerCustomer getProductListPerCustomerForResValue(Date date, long customerID, long productID, long sizeDefinitionID,
			long finishingMethodID, ProductListPerCustomer defaultPlpc) throws ServerArchipelException {
		ProductListPerCustomer plpc = findActiveLineOrSizeStar(date, customerID, productID, sizeDefinitionID, finishingMethodID);
		if (plpc == null)
			return defaultPlpc;
		if (plpc.getResidualValueScheme() != null)
			genericLoad(plpc.getResidualValueScheme());
		return plpc;
	}

	/**
	 * The line active today (size, else size "*") of the product, size and finishing method of a product list per
	 * distribution point, or null.
	 */
	@Override
	public ProductListPerCustomer getProductListPerCustomerForLA(long customerID, ProductListPerDistributionPoint plpd) throws ServerArchipelException {
		// The distribution point line must have its product, size and finishing method set.
		return findActiveLineOrSizeStar(today(), customerID, plpd.getProduct().getID(), plpd.getSizeDefinition().getID(),
				plpd.getFinishingMethod().getID());
	}

	/**
	 * The line active today of the customer with the number for the product and size with the codes (the first by finishing
	 * method), for a garment dispenser file; null when there is none.
	 */
	@Override
	public ProductListPerCustomer getProductListPerCustomerForGD(long customerNumber, String productCode, String sizeCode) throws ServerArchipelException {
		Date today = today();
		return first(select("select " + PLPC_COLUMNS + " from PRODUCTLISTPERCUSTOMER PLPC, CUSTOMER C, PRODUCT P, SIZEDEFINITION SD "
				+ "where C.CUSTOMERNUMBER = ? and PLPC.CUSTOMER_ID = C.CUSTOMER_ID and P.CODE = ? and PLPC.PRODUCT_ID = P.PRODUCT_ID "
				+ "and SD.CODE = ? and PLPC.SIZEDEFINITION_ID = SD.SIZEDEFINITION_ID and PLPC.DATEACTIVE <= ? and (PLPC.DATEINACTIVE is null or PLPC.DATEINACTIVE >= ?) "
				+ "order by PLPC.FINISHINGMETHOD_ID, PLPC.DATEACTIVE desc", null, customerNumber, productCode, sizeCode, today, today));
	}

	/**
	 * The own row of the line, or null when there is none.
	 */
	@Override
	public ProductListPerCustomer loadPLPCminInfo(long plpcID) throws ServerArchipelException {
		return first(select("select " + PLPC_COLUMNS + " from PRODUCTLISTPERCUSTOMER PLPC where PLPC.PRODUCTLISTPERCUSTOMER_ID = ?", null, plpcID));
	}

	/**
	 * The start date of the first line of the customer's product, size and finishing method that becomes active after the
	 * date, or null.
	 */
	@Override
	public Date getStartDateForNextActivePlpc(long customerID, long productID, long sizeDefinitionID, long finishingMethodID, Date date)
			throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Date startDate = null;
		try {
			// min() gives one row, NULL when no later line exists, and that reads as null.
			stmt = con.prepareStatement("select min(DATEACTIVE) from PRODUCTLISTPERCUSTOMER where CUSTOMER_ID = ? and PRODUCT_ID = ? "
					+ "and SIZEDEFINITION_ID = ? and FINISHINGMETHOD_ID = ? and DATEACTIVE > ?");
			bindParams(stmt, customerID, productID, sizeDefinitionID, finishingMethodID, date);
			rs = stmt.executeQuery();
			if (rs.next())
				startDate = rs.getDate(1);
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return startDate;
	}

	/**
	 * Whether the line of the customer's product, size and finishing method exists: 1 with its own size, 3 through the
	 * special size "*", 0 when neither (with active: only lines active today count).
	 */
	@Override
	public int existsProductListPerCustomer(ProductListPerCustomer plpc, boolean active) throws ServerArchipelException {
		Date today = today();
		String sql = "select count(*) from PRODUCTLISTPERCUSTOMER where CUSTOMER_ID = ? and PRODUCT_ID = ? and SIZEDEFINITION_ID = ? "
				+ "and FINISHINGMETHOD_ID = ?" + (active ? " and DATEACTIVE <= ? and (DATEINACTIVE is null or DATEINACTIVE >= ?)" : "");
		long customerID = customerIDOf(plpc);
		long productID = plpc.getProduct().getID();
		long finishingMethodID = plpc.getFinishingMethod().getID();
		// 1 is checked before 3, so a line of the own size wins over the size "*".
		if (countLines(sql, active, today, customerID, productID, plpc.getSizeDefinition().getID(), finishingMethodID) > 0)
			return 1;
		long sizeStarID = getSpecialSizeID();
		if (sizeStarID > 0 && countLines(sql, active, today, customerID, productID, sizeStarID, finishingMethodID) > 0)
			return 3;
		return 0;
	}

	private long countLines(String sql, boolean active, Date date, long customerID, long productID, long sizeDefinitionID, long finishingMethodID)
			throws ServerArchipelException {
		ArrayList<Long> count = active ? selectLongs(sql, customerID, productID, sizeDefinitionID, finishingMethodID, date, date)
				: selectLongs(sql, customerID, productID, sizeDefinitionID, finishingMethodID);
		// count(*) always gives one row, so the list has a first element.
		return count.get(0);
	}

	/**
	 * 2 when a line of the customer's product and finishing method with the special size "*" is active on the date, else 0.
	 */
	@Override
	public int existsSizeStarForProductListPerCustomer(ProductListPerCustomer plpc, Date date) throws ServerArchipelException {
		long sizeStarID = getSpecialSizeID();
		if (sizeStarID <= 0)
			return 0;
		// Only the size "*" is looked at here; a line of the exact size does not count.
		return findActiveLine(date, customerIDOf(plpc), plpc.getProduct().getID(), sizeStarID, plpc.getFinishingMethod().getID()) == null ? 0 : 2;
	}

	// ---------------------------------------------------------------- settings of a line

	/**
	 * The setting of the line for charging washes of customer owned goods (CHARGEWASHESONLYFORCOG: 0 not, 1 customer or
	 * laundry owned, 2 laundry owned, 3 customer owned only); -1 when there is no such line.
	 */
	@Override
	public int getPLPCChargeWashOnlyForCog(long plpcID) throws ServerArchipelException {
		// coalesce turns a missing setting into 0, so -1 comes only when no row has the ID.
		Long value = first(selectLongs("select coalesce(CHARGEWASHESONLYFORCOG, 0) from PRODUCTLISTPERCUSTOMER where PRODUCTLISTPERCUSTOMER_ID = ?",
				plpcID));
		return value == null ? -1 : value.intValue();
	}

	@Override
	public boolean isProductChargeWashForCogOnly(Date deliveryDate, long customerID, long prodID, long sizeID, long fmID) throws ServerArchipelException {
		// -1 (no line) matches neither 1 nor 3, so both checks are then false.
		return getChargeWashesOnlyForCOG(deliveryDate, customerID, prodID, sizeID, fmID) == CHARGE_WASH_COG_ONLY;
	}

	@Override
	public boolean isProductChargeWashForCogOrLog(Date deliveryDate, long customerID, long prodID, long sizeID, long fmID) throws ServerArchipelException {
		return getChargeWashesOnlyForCOG(deliveryDate, customerID, prodID, sizeID, fmID) == CHARGE_WASH_COG_OR_LOG;
	}

	/**
	 * Whether the washes of the product delivered on the date are charged as to its season: always for a line without a
	 * season type (or without a line), in a week of a season of the line's season type (SEASON, SEASONWEEK), and outside
	 * them only when the line charges in its inactive season.
	 */
	@Override
	public boolean isProductInActiveSeasonChargedWashings(Date deliveryDate, long customerID, long prodID, long sizeID, long fmID, int weekno)
			throws ServerArchipelException {
		ProductListPerCustomer plpc = findActiveLineOrSizeStar(deliveryDate, customerID, prodID, sizeID, fmID);
		if (plpc == null || plpc.getSeasonType() == null)
			return true;
		// The week number is looked for in every season of the line's season type; the delivery
		// date only picks the line.
		boolean inSeason = !selectLongs("select S.SEASON_ID from SEASON S, SEASONWEEK SW where S.SEASONTYPE_ID = ? and SW.SEASON_ID = S.SEASON_ID "
				+ "and SW.WEEKNUMBER = ?", plpc.getSeasonType().getID(), weekno).isEmpty();
		return inSeason || plpc.isChargeRentInactiveSeason();
	}

	/**
	 * Whether the active line today of the customer's product (billing method 6) is billed per delivery day.
	 */
	@Override
	public boolean isProductBM6(long productID, long sizeDefinitionID, long finishingMethodID, long customerID) throws ServerArchipelException {
		ProductListPerCustomer plpc = findActiveLineOrSizeStar(today(), customerID, productID, sizeDefinitionID, finishingMethodID);
		return plpc != null && plpc.getBillingMethod() == BILLING_METHOD_6;
	}

	/**
	 * Whether the customer's line active today (size, else size "*") is related to the customer (CUSTOMERRELATED).
	 */
	@Override
	public boolean getPLPCCustomerRelated(long customerID, long productID, long sizeDefinitionID, long finishingMethodID) throws ServerArchipelException {
		ProductListPerCustomer plpc = findActiveLineOrSizeStar(today(), customerID, productID, sizeDefinitionID, finishingMethodID);
		return plpc != null && plpc.isCustomerRelated();
	}

	/**
	 * Whether items of the customer's product need sterilization: the customer has a line active today (size, else size "*")
	 * and the product is a sterile OR pack (PRODUCTORPACK.STERILE); a missing line is logged when logNoDataFound.
	 */
	@Override
	public boolean isSterilizationRequired(long customerID, long productID, long sizeDefinitionID, long finishingMethodID, boolean logNoDataFound)
			throws ServerArchipelException {
		ProductListPerCustomer plpc = findActiveLineOrSizeStar(today(), customerID, productID, sizeDefinitionID, finishingMethodID);
		if (plpc == null) {
			if (logNoDataFound)
				logger.warn("No active product list line of customer " + customerID + " for product " + productID + ", size " + sizeDefinitionID
						+ ", finishing method " + finishingMethodID);
			return false;
		}
		// The sterile flag belongs to the product, whatever size and finishing method the line
		// has.
		return !selectLongs("select PRODUCT_ID from PRODUCTORPACK where PRODUCT_ID = ? and STERILE = 1", productID).isEmpty();
	}

	/**
	 * The finishing method of the customer's line active today for the product and size (size, else size "*"): the given
	 * one when such a line has it, else that of the first line; the given one when there is no line.
	 */
	@Override
	public long getFinishingMethodForProductSizeFM(long customerID, long productID, long sizeDefinitionID, long finishingMethodID)
			throws ServerArchipelException {
		Date today = today();
		String sql = "select FINISHINGMETHOD_ID from PRODUCTLISTPERCUSTOMER where CUSTOMER_ID = ? and PRODUCT_ID = ? and SIZEDEFINITION_ID = ? "
				+ "and DATEACTIVE <= ? and (DATEINACTIVE is null or DATEINACTIVE >= ?) order by FINISHINGMETHOD_ID";
		ArrayList<Long> methods = selectLongs(sql, customerID, productID, sizeDefinitionID, today, today);
		long sizeStarID = getSpecialSizeID();
		if (methods.isEmpty() && sizeStarID > 0)
			methods = selectLongs(sql, customerID, productID, sizeStarID, today, today);
		// For lines with methods 3 and 7, asking for 7 gives 7 and asking for 5 gives 3, the
		// lowest ID by the order by.
		if (methods.isEmpty() || methods.contains(finishingMethodID))
			return finishingMethodID;
		return methods.get(0);
	}

	/**
	 * The custom code and custom description of the line active on the date, or an empty list when there is none.
	 */
	@Override
	public ArrayList getCustomDescriptions(Date date, long customerID, long productID, long sizeDefinitionID, long finishingMethodID)
			throws ServerArchipelException {
		ArrayList<String> descriptions = new ArrayList<String>();
		ProductListPerCustomer plpc = findActiveLine(date, customerID, productID, sizeDefinitionID, finishingMethodID);
		if (plpc != null) {
			descriptions.add(plpc.getCustomCode());
			descriptions.add(plpc.getCustomDescription());
		}
		return descriptions;
	}

	/**
	 * The billing settings that a stock take gives a product that it adds to the customer's list, as Integers: billing
	 * method, minimum turnaround, soil count method and charge excess of the customer's latest line of the product, 0 each
	 * when it has none.
	 */
	@Override
	public ArrayList getDefaultValuesForStockTakeInsert(long customerID, long productID) throws ServerArchipelException {
		ProductListPerCustomer latest = first(select("select " + PLPC_COLUMNS + " from PRODUCTLISTPERCUSTOMER PLPC where PLPC.CUSTOMER_ID = ? "
				+ "and PLPC.PRODUCT_ID = ? order by PLPC.DATEACTIVE desc, PLPC.PRODUCTLISTPERCUSTOMER_ID desc", null, customerID, productID));
		ArrayList<Integer> values = new ArrayList<Integer>();
		values.add(latest == null ? 0 : latest.getBillingMethod());
		values.add(latest == null ? 0 : latest.getMinimumTurnAround());
		values.add(latest == null ? 0 : latest.getSoilCountMethod());
		values.add(latest == null ? 0 : latest.getChargeExcess());
		return values;
	}

	/**
	 * The last day of full rent of an item issued today: today plus the calculation weeks of the residual value scheme of the
	 * customer's active line (size, else size "*"), less the days that the item was in circulation at its previous issue;
	 * the maximum date when the line has no scheme.
	 */
	@Override
	public Date getEndDateFullRent(long customerID, long productID, long sizeDefinitionID, long finishingMethodID, int daysInCirculationPreviousIssue)
			throws ServerArchipelException {
		Date today = today();
		ProductListPerCustomer plpc = findActiveLineOrSizeStar(today, customerID, productID, sizeDefinitionID, finishingMethodID);
		if (plpc == null || plpc.getResidualValueScheme() == null)
			return ABSDateUtils.getABSMaxDate();
		ResidualValueScheme scheme = genericLoadInfo(plpc.getResidualValueScheme());
		// With 26 calculation weeks and 10 days in circulation this is today + 182 - 10 = today +
		// 172 days. A negative day count counts as 0.
		return ABSDateUtils.getDatePlusDays(today, scheme.getCalculationWeeks() * 7 - Math.max(0, daysInCirculationPreviousIssue));
	}

	// ---------------------------------------------------------------- lists of lines

	// the description of the product in the language (PRODUCT_DESC)
	private List<String> selectDescriptions(long productID, long languageID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<String> descriptions = new ArrayList<String>();
		try {
			stmt = con.prepareStatement("select DESCRIPTION from PRODUCT_DESC where PRODUCT_ID = ? and LANGUAGE_ID = ?");
			bindParams(stmt, productID, languageID);
			rs = stmt.executeQuery();
			while (rs.next())
				descriptions.add(rs.getString(1));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return descriptions;
	}

	/**
	 * The IDs of the customer's lines active today that are coded uniquely, the garments of a garment dispenser's initial
	 * upload.
	 */
	@Override
	public List<Long> getPLPCForGDABSStandardInitialUpload(long customerID) throws ServerArchipelException {
		Date today = today();
		return selectLongs("select PRODUCTLISTPERCUSTOMER_ID from PRODUCTLISTPERCUSTOMER where CUSTOMER_ID = ? and CODEUNIQUELY = 'Y' "
				+ "and DATEACTIVE <= ? and (DATEINACTIVE is null or DATEINACTIVE >= ?) order by PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID", customerID,
				today, today);
	}

	/**
	 * The customer's lines of the product active on the date, of the size and finishing method (-1: any), with their
	 * product, size and finishing method.
	 */
	@Override
	public ArrayList getCollectionForProductConversion(long customerID, long productID, long sizeDefinitionID, long finishingMethodID, Date date)
			throws ServerArchipelException {
		ArrayList<ProductListPerCustomer> lines = select("select " + PLPC_COLUMNS + " from PRODUCTLISTPERCUSTOMER PLPC where PLPC.CUSTOMER_ID = ? "
				+ "and PLPC.PRODUCT_ID = ? and (? = -1 or PLPC.SIZEDEFINITION_ID = ?) and (? = -1 or PLPC.FINISHINGMETHOD_ID = ?) "
				+ "and PLPC.DATEACTIVE <= ? and (PLPC.DATEINACTIVE is null or PLPC.DATEINACTIVE >= ?) order by PLPC.SIZEDEFINITION_ID, PLPC.FINISHINGMETHOD_ID",
				null, customerID, productID, sizeDefinitionID, sizeDefinitionID, finishingMethodID, finishingMethodID, date, date);
		for (ProductListPerCustomer plpc : lines)
			loadDetails(plpc);
		return lines;
	}

	/**
	 * The custom description of the customer's line active today for the product and size with the codes (size, else size
	 * "*"), else the product's description in the session's language; empty when there is neither.
	 */
	@Override
	public String getPLPCDescriptionForInitialUpload(long customerID, String productCode, String sizeCode) throws ServerArchipelException {
		Date today = today();
		long languageID = getSession().getCurrentLanguage().getID();
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String description = null;
		try {
			// The language placeholder sits in the description sub-select, ahead of the where
			// clause, which is why languageID is bound first.
			stmt = con.prepareStatement("select PLPC.CUSTOMDESCRIPTION, " + getCFsDescriptionSubSelect("P.PRODUCT_ID", "PRODUCT", "?")
					+ "from PRODUCTLISTPERCUSTOMER PLPC, PRODUCT P, SIZEDEFINITION SD where PLPC.CUSTOMER_ID = ? and P.CODE = ? "
					+ "and PLPC.PRODUCT_ID = P.PRODUCT_ID and (SD.CODE = ? or SD.CODE = '*') and PLPC.SIZEDEFINITION_ID = SD.SIZEDEFINITION_ID "
					+ "and PLPC.DATEACTIVE <= ? and (PLPC.DATEINACTIVE is null or PLPC.DATEINACTIVE >= ?) "
					+ "order by case when SD.CODE = '*' then 1 else 0 end, PLPC.DATEACTIVE desc");
			bindParams(stmt, languageID, customerID, productCode, sizeCode, today, today);
			rs = stmt.executeQuery();
			if (rs.next())
				description = rs.getString(1) != null && !rs.getString(1).isEmpty() ? rs.getString(1) : rs.getString(2);
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return description == null ? "" : description;
	}

	/**
	 * The customer's lines active on the date that are soil counted (SOILCOUNTMETHOD above 0), with their product, size and
	 * finishing method.
	 */
	@Override
	public List<ProductListPerCustomer> getSoilPLPC(Customer customer, Date date) throws ServerArchipelException {
		ArrayList<ProductListPerCustomer> lines = select("select " + PLPC_COLUMNS + " from PRODUCTLISTPERCUSTOMER PLPC where PLPC.CUSTOMER_ID = ? "
				+ "and PLPC.SOILCOUNTMETHOD > 0 and PLPC.DATEACTIVE <= ? and (PLPC.DATEINACTIVE is null or PLPC.DATEINACTIVE >= ?) "
				+ "order by PLPC.PRODUCT_ID, PLPC.SIZEDEFINITION_ID, PLPC.FINISHINGMETHOD_ID", null, customer.getID(), date, date);
		for (ProductListPerCustomer plpc : lines) {
			// The caller's customer object replaces the ID-only one that read sets.
			plpc.setCustomer(customer);
			loadDetails(plpc);
		}
		return lines;
	}

	/**
	 * The customer's lines active today with their product (code, description in the language), size and finishing
	 * method, for the order form, by product code.
	 */
	@Override
	public ArrayList getAllProductsForASCIIOrderForm(long customerID, long languageID) throws ServerArchipelException {
		Date today = today();
		ArrayList<ProductListPerCustomer> lines = select("select " + PLPC_COLUMNS + " from PRODUCTLISTPERCUSTOMER PLPC, PRODUCT P "
				+ "where PLPC.CUSTOMER_ID = ? and PLPC.DATEACTIVE <= ? and (PLPC.DATEINACTIVE is null or PLPC.DATEINACTIVE >= ?) and P.PRODUCT_ID = PLPC.PRODUCT_ID "
				+ "order by P.CODE, PLPC.SIZEDEFINITION_ID, PLPC.FINISHINGMETHOD_ID", null, customerID, today, today);
		Language language = new Language(languageID);
		for (ProductListPerCustomer plpc : lines) {
			loadDetails(plpc);
			// When the product has several descriptions in the language, the first row is used.
			Object description = first(selectDescriptions(plpc.getProduct().getID(), languageID));
			if (description != null)
				plpc.getProduct().setAllDescriptions(language, (String) description);
		}
		return lines;
	}

	/**
	 * The lines of the customer active on the date, of products processed by the business unit (PROCESSBU_ID, or lines
	 * without one), leaving out the types of merchandise to exclude; with plpcToBeSkipped 1 none.
	 */
	@Override
	public ArrayList<ProductListPerCustomer> getAllActiveProductListPerCustomerPerDate(DTOGetActivePLPCListPerDate dto) throws ServerArchipelException {
		// A value of 1 gives an empty list without any query.
		if (dto.getPlpcToBeSkipped() == 1)
			return new ArrayList<ProductListPerCustomer>();
		List<Object> params = new ArrayList<Object>();
		StringBuilder sql = new StringBuilder("select " + PLPC_COLUMNS + " from PRODUCTLISTPERCUSTOMER PLPC, PRODUCT P where PLPC.CUSTOMER_ID = ? "
				+ "and PLPC.DATEACTIVE <= ? and (PLPC.DATEINACTIVE is null or PLPC.DATEINACTIVE >= ?) and P.PRODUCT_ID = PLPC.PRODUCT_ID "
				+ "and (PLPC.PROCESSBU_ID is null or PLPC.PROCESSBU_ID = ?)");
		params.add(dto.getCustomerID());
		params.add(dto.getDateActive());
		params.add(dto.getDateActive());
		params.add(dto.getBusinessUnitID());
		// Only a non-empty exclusion list adds the clause. Its values are bound after the business
		// unit, each by its own type through bindParams.
		if (dto.getExcludeTOM() != null && !dto.getExcludeTOM().isEmpty()) {
			sql.append(" and P.TYPEOFMERCHANDISE not in ").append(addMarksInSQLStatement(dto.getExcludeTOM().size()));
			params.addAll(dto.getExcludeTOM());
		}
		sql.append(" order by PLPC.PRODUCT_ID, PLPC.SIZEDEFINITION_ID, PLPC.FINISHINGMETHOD_ID");
		ArrayList<ProductListPerCustomer> lines = select(sql.toString(), null, params.toArray());
		for (ProductListPerCustomer plpc : lines) {
			loadDetails(plpc);
			plpc.setLastPLPDP(queryOne("select PLPD.PRODUCTLISTPERDISTRIBPOINT_ID, PLPD.COUNTSEQUENCE from PRODUCTLISTPERDISTRIBPOINT PLPD "
					+ "where PLPD.DISTRIBUTIONPOINT_ID = ? and PLPD.PRODUCT_ID = ? and (PLPD.SIZEDEFINITION_ID = ? or ? <= 0) and (PLPD.FINISHINGMETHOD_ID = ? or ? <= 0) "
					+ "order by PLPD.PRODUCTLISTPERDISTRIBPOINT_ID desc", rs -> {
						ProductListPerDistributionPoint plpd = new ProductListPerDistributionPoint(rs.getLong(1));
						plpd.setCountSequence(rs.getShort(2));
						return plpd;
					}, dto.getDistributionPointID(), idOf(plpc.getProduct()), idOf(plpc.getSizeDefinition()), idOf(plpc.getSizeDefinition()),
					idOf(plpc.getFinishingMethod()), idOf(plpc.getFinishingMethod())));
		}
		return lines;
	}

	/**
	 * The number of the customer's items of the product, size and finishing method in circulation (unique item status 20)
	 * issued on or before the date, in a department (-1: all), pool items only when asked.
	 */
	@Override
	public int getCirculatingInventory(long customerID, long departmentID, Date date, long productID, long sizeDefinitionID, long finishingMethodID,
			boolean includePool) throws ServerArchipelException {
		// The status ID is found through the cache by the code 20 of "UI".
		long statusInCirculation = appServerCache.getStatusID("UI", STATUS_IN_CIRCULATION, Locale.getDefault());
		List<Object> params = new ArrayList<Object>();
		StringBuilder sql = new StringBuilder("select count(*) from UNIQUEITEM UI join DISTRIBUTIONPOINT D on D.DISTRIBUTIONPOINT_ID = UI.DISTRIBUTIONPOINT_ID "
				+ "join DEPARTMENT E on E.DEPARTMENT_ID = D.DEPARTMENT_ID left outer join UNIQUEITEMFIXEDINFO F on F.UNIQUEITEM_ID = UI.UNIQUEITEM_ID "
				+ "where E.CUSTOMER_ID = ? and UI.STATUS_ID = ? and UI.PRODUCT_ID = ? and UI.SIZEDEFINITION_ID = ? and UI.FINISHINGMETHOD_ID = ? "
				+ "and (F.LASTISSUEDATE is null or F.LASTISSUEDATE <= ?)");
		params.add(customerID);
		params.add(statusInCirculation);
		params.add(productID);
		params.add(sizeDefinitionID);
		params.add(finishingMethodID);
		params.add(date);
		if (departmentID > 0) {
			sql.append(" and E.DEPARTMENT_ID = ?");
			params.add(departmentID);
		}
		if (!includePool)
			sql.append(" and coalesce(UI.POOLITEM, 0) = 0");
		return selectLongs(sql.toString(), params.toArray()).get(0).intValue();
	}

	// ---------------------------------------------------------------- prices

	/**
	 * Sets the current wash, rent, replacement and sales prices of the line on the date (IPricesPDHelper.findPrice); a price
	 * type without a price gets the price -999. A line charged per changes per week takes the rent price for the delivery
	 * frequency (changes per week) when one is given.
	 */
	@Override
	public ProductListPerCustomer getAllPricesForPlpc(ProductListPerCustomer plpc, Date date, int deliveryFrequency) throws ServerArchipelException {
		if (plpc == null)
			return null;
		for (int priceType = WASH_PRICE; priceType <= SALES_PRICE; priceType++) {
			GenericPrice price = pricesPDHelper.findPrice(priceType, plpc, date, false);
			// For a line charged per changes per week, with a delivery frequency given, the usual
			// rent price is dropped in favour of the price for exactly that many changes. When no
			// such price exists, the rent price becomes -999 too.
			if (priceType == RENT_PRICE && plpc.isChangesPerWeek() && deliveryFrequency > 0) {
				price = null;
				for (Object candidate : pricesPDHelper.findChangesPerWeekPrices(plpc, date, false, false)) {
					if (candidate instanceof CustomerRentPrice && ((CustomerRentPrice) candidate).getChangesPerWeek() == deliveryFrequency) {
						price = (GenericPrice) candidate;
						break;
					}
				}
			}
			if (price == null) {
				price = new GenericPrice();
				price.setPrice(NO_PRICE);
				// The placeholder price starts on the date asked.
				price.setStartDate(date);
			}
			plpc.setCurrentPrice(priceType, price);
		}
		return plpc;
	}

	/**
	 * The wash prices of the line on the date: first that of customer owned goods (the COG price, with the wash COG price
	 * kept separate), then the usual one; -1 for one that is missing.
	 */
	@Override
	public ArrayList<Double> getPrices(long plpcID, long productID, long sizeDefinitionID, long finishingMethodID, Date date) throws ServerArchipelException {
		ProductListPerCustomer plpc = loadPLPCminInfo(plpcID);
		ArrayList<Double> prices = new ArrayList<Double>();
		if (plpc == null) {
			prices.add(-1d);
			prices.add(-1d);
			return prices;
		}
		// Prices are looked up for the given product, size and finishing method, which replace the
		// line's own.
		plpc.setProduct(new Product(productID));
		plpc.setSizeDefinition(new SizeDefinition(sizeDefinitionID));
		plpc.setFinishingMethod(new FinishingMethod(finishingMethodID));
		GenericPrice cogPrice;
		// The separate COG mode is on only for the first lookup. finally switches it off even when
		// findPrice throws, so the second lookup gives the usual wash price.
		pricesPDHelper.setWashCOGPriceSeparate(true);
		try {
			cogPrice = pricesPDHelper.findPrice(WASH_PRICE, plpc, date, false);
		} finally {
			pricesPDHelper.setWashCOGPriceSeparate(false);
		}
		GenericPrice washPrice = pricesPDHelper.findPrice(WASH_PRICE, plpc, date, false);
		prices.add(cogPrice == null ? -1d : cogPrice.getPrice());
		prices.add(washPrice == null ? -1d : washPrice.getPrice());
		return prices;
	}

	@Override
	public List<Long> getAllSizesFromActivePlpcBM1RentForCustomerProduct(long customerID, long productID, Date date) throws ServerArchipelException {
		List<Long> sizes = new ArrayList<Long>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement("select distinct PLPC.SIZEDEFINITION_ID from PRODUCTLISTPERCUSTOMER PLPC "
					+ "join SIZEDEFINITION SD on SD.SIZEDEFINITION_ID = PLPC.SIZEDEFINITION_ID where PLPC.CUSTOMER_ID = ? and PLPC.PRODUCT_ID = ? "
					+ "and PLPC.BILLINGMETHOD = 1 and PLPC.BM1RENTCPWMAX <> 0 and SD.CODE <> '*' and PLPC.DATEACTIVE <= ? "
					+ "and (PLPC.DATEINACTIVE is null or PLPC.DATEINACTIVE >= ?)");
			stmt.setLong(1, customerID);
			stmt.setLong(2, productID);
			stmt.setDate(3, date);
			stmt.setDate(4, date);
			rs = stmt.executeQuery();
			while (rs.next())
				sizes.add(rs.getLong(1));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return sizes;
	}

	private static long idOf(obvatia.bl.PersistentObject po) {
		return po == null ? -1 : po.getID();
	}

	@Override
	public List<Product> getPLPCForInitialUpload(long customerID, long languageID) throws ServerArchipelException {
		Date today = new Date(System.currentTimeMillis());
		List<Product> products = new ArrayList<Product>();
		// Products are ordered by their description in the language, then by code, and each one is
		// loaded in full.
		for (Long productID : selectLongs("select P.PRODUCT_ID from PRODUCT P where P.PRODUCT_ID in (select PLPC.PRODUCT_ID from PRODUCTLISTPERCUSTOMER PLPC "
				+ "where PLPC.CUSTOMER_ID = ? and PLPC.DATEACTIVE <= ? and (PLPC.DATEINACTIVE is null or PLPC.DATEINACTIVE >= ?)) "
				+ "order by (select PD.DESCRIPTION from PRODUCT_DESC PD "
				+ "where PD.PRODUCT_ID = P.PRODUCT_ID and PD.LANGUAGE_ID = ?), P.CODE", customerID, today, today, languageID)) {
			products.add(genericLoad(new Product(productID)));
		}
		return products;
	}

	@Override
	public List<SizeDefinition> getPLPCSizesForInitialUpload(long customerID, long productID) throws ServerArchipelException {
		Date today = new Date(System.currentTimeMillis());
		List<SizeDefinition> sizes = new ArrayList<SizeDefinition>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// These are the sizes of the lines active today, each once, by code; the size "*" is
			// included when a line has it.
			stmt = Transaction.getConnection().prepareStatement("select SD.SIZEDEFINITION_ID, SD.CODE from SIZEDEFINITION SD where SD.SIZEDEFINITION_ID in "
					+ "(select PLPC.SIZEDEFINITION_ID from PRODUCTLISTPERCUSTOMER PLPC where PLPC.CUSTOMER_ID = ? and PLPC.PRODUCT_ID = ? "
					+ "and PLPC.DATEACTIVE <= ? and (PLPC.DATEINACTIVE is null or PLPC.DATEINACTIVE >= ?)) order by SD.CODE");
			stmt.setLong(1, customerID);
			stmt.setLong(2, productID);
			stmt.setDate(3, today);
			stmt.setDate(4, today);
			rs = stmt.executeQuery();
			while (rs.next()) {
				SizeDefinition size = new SizeDefinition(rs.getLong(1));
				size.setCode(rs.getString(2));
				sizes.add(size);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return sizes;
	}

	@Override
	public boolean useChippingRateExchangeCart(long customerID, long productID, long sizeDefinitionID, long finishingMethodID) throws ServerArchipelException {
		java.sql.Date today = new java.sql.Date(System.currentTimeMillis());
		// True when a line of the exact size is active today; the size "*" does not count.
		return queryExists("select 1 from PRODUCTLISTPERCUSTOMER PLPC where PLPC.CUSTOMER_ID = ? and PLPC.PRODUCT_ID = ? and PLPC.SIZEDEFINITION_ID = ? "
				+ "and PLPC.FINISHINGMETHOD_ID = ? and PLPC.DATEACTIVE <= ? and (PLPC.DATEINACTIVE is null or PLPC.DATEINACTIVE >= ?)", customerID, productID,
				sizeDefinitionID, finishingMethodID, today, today);
	}

	@Override
	public double existsRentOnStockChargePercentage(long customerID, obvatia.bl.garment.SQStockCharge sqStockCharge) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// max() gives one row, and NULL reads as 0. A missing product or size is bound as -1,
			// as is the size "*" ID when none exists.
			stmt = Transaction.getConnection().prepareStatement("select max(PLPC.RENTONSTOCKCHARGEPERC) from PRODUCTLISTPERCUSTOMER PLPC "
					+ "where PLPC.CUSTOMER_ID = ? and PLPC.PRODUCT_ID = ? and (PLPC.SIZEDEFINITION_ID = ? or PLPC.SIZEDEFINITION_ID = ?)");
			stmt.setLong(1, customerID);
			stmt.setLong(2, sqStockCharge.getProduct() != null ? sqStockCharge.getProduct().getID() : -1);
			stmt.setLong(3, sqStockCharge.getSizeDefinition() != null ? sqStockCharge.getSizeDefinition().getID() : -1);
			stmt.setLong(4, getSpecialSizeID());
			rs = stmt.executeQuery();
			return rs.next() ? rs.getDouble(1) : 0;
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return 0;
	}

	@Override
	public ProductListPerCustomer getProductListPerCustomerWithMaxImageCare(Date date, long customerID, long productID, long sizeDefinitionID)
			throws ServerArchipelException {
		ProductListPerCustomer plpc = first(select("select " + PLPC_COLUMNS + " from PRODUCTLISTPERCUSTOMER PLPC where PLPC.CUSTOMER_ID = ? "
				+ "and PLPC.PRODUCT_ID = ? and (PLPC.SIZEDEFINITION_ID = ? or PLPC.SIZEDEFINITION_ID = ?) and PLPC.DATEACTIVE <= ? "
				+ "and (PLPC.DATEINACTIVE is null or PLPC.DATEINACTIVE >= ?) "
				+ "order by PLPC.IMAGECARE desc, PLPC.DATEACTIVE desc", null, customerID, productID, sizeDefinitionID, getSpecialSizeID(), date, date));
		if (plpc != null)
			loadDetails(plpc);
		return plpc;
	}

	@Override
	public ProductListPerCustomer getFirstActiveProductListPerCustomer(long customerID, long productID, int typeOfMerchandise, long sizeDefinitionID,
			long finishingMethodID, Date date, boolean includeEndDated) throws ServerArchipelException {
		ProductListPerCustomer plpc = first(select("select " + PLPC_COLUMNS + " from PRODUCTLISTPERCUSTOMER PLPC, PRODUCT P where PLPC.CUSTOMER_ID = ? "
				+ "and PLPC.PRODUCT_ID = ? and (PLPC.SIZEDEFINITION_ID = ? or PLPC.SIZEDEFINITION_ID = ?) and (? = -1 or PLPC.FINISHINGMETHOD_ID = ?) "
				+ "and PLPC.DATEACTIVE <= ? and (? = 'Y' or PLPC.DATEINACTIVE is null or PLPC.DATEINACTIVE >= ?) and P.PRODUCT_ID = PLPC.PRODUCT_ID "
				+ "and (? = -1 or P.TYPEOFMERCHANDISE = ?) "
				+ "order by PLPC.DATEACTIVE desc", null, customerID, productID, sizeDefinitionID, getSpecialSizeID(), finishingMethodID, finishingMethodID,
				date, includeEndDated ? "Y" : "N", date, typeOfMerchandise, typeOfMerchandise));
		if (plpc != null)
			loadDetails(plpc);
		return plpc;
	}

	@Override
	public void updateRentBUFromPLPC(long customerID, long fromBUID, long toBUID) throws ServerArchipelException {
		// Rows with a NULL PROCESSBU_ID are not changed, since "= ?" never matches NULL.
		executeSql("update PRODUCTLISTPERCUSTOMER set PROCESSBU_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where CUSTOMER_ID = ? and PROCESSBU_ID = ?", toBUID,
				getSysUserID(), new Timestamp(System.currentTimeMillis()), customerID, fromBUID);
	}

	@Override
	public ArrayList getPLPCForLossChargesToInvoice(Customer customer, Date date, long languageID) throws ServerArchipelException {
		return queryList("select " + PLPC_COLUMNS + ", P.CODE, P.TYPEOFMERCHANDISE, SD.CODE, "
				+ "(select PD.DESCRIPTION from PRODUCT_DESC PD where PD.PRODUCT_ID = P.PRODUCT_ID and PD.LANGUAGE_ID = ?) "
				+ "from PRODUCTLISTPERCUSTOMER PLPC join PRODUCT P on P.PRODUCT_ID = PLPC.PRODUCT_ID "
				+ "left join SIZEDEFINITION SD on SD.SIZEDEFINITION_ID = PLPC.SIZEDEFINITION_ID "
				+ "where PLPC.CUSTOMER_ID = ? and PLPC.DATEACTIVE <= ? and (PLPC.DATEINACTIVE is null or PLPC.DATEINACTIVE > ?) order by P.CODE, SD.CODE", rs -> {
					ProductListPerCustomer plpc = read(rs, 1, new ProductListPerCustomer());
					// The joined columns follow the 51 of the line: product code, type of
					// merchandise, size code (NULL without a size row) and description.
					plpc.getProduct().setCode(rs.getString(COLUMN_COUNT + 1));
					plpc.getProduct().setTypeOfMerchandise(rs.getInt(COLUMN_COUNT + 2));
					plpc.getSizeDefinition().setCode(rs.getString(COLUMN_COUNT + 3));
					plpc.getProduct().setDescription(rs.getString(COLUMN_COUNT + 4));
					return plpc;
				}, languageID, customer.getID(), date, date);
	}
}
