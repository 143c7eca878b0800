package obvatia.dal.product;

import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObject;
import obvatia.bl.billing.TaxGroup;
import obvatia.bl.billing.TurnoverGroup;
import obvatia.bl.customer.Language;
import obvatia.bl.garment.FinishingCode;
import obvatia.bl.garment.Image;
import obvatia.bl.garment.QualityGrade;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.Color;
import obvatia.bl.product.EmblemFont;
import obvatia.bl.product.Fabric;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductGroup;
import obvatia.bl.product.ProductModificationGroup;
import obvatia.bl.product.ProductRanking;
import obvatia.bl.product.RegistrationUnit;
import obvatia.bl.product.SizeType;
import obvatia.bl.product.Supplier;
import obvatia.bl.product.WashingProcess;
import obvatia.bl.product.WeighingCategory;
import obvatia.dal.DbUtils;
import obvatia.dal.DescriptionObjectPDHelper;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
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
import java.util.List;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate of the products (PRODUCT; descriptions and long descriptions in PRODUCT_DESC). A model is a
 * product with a parent product (PARENTPRODUCT_ID). The products of a customer are those of its product list
 * (PRODUCTLISTPERCUSTOMER, valid from DATEACTIVE until DATEINACTIVE); those of a distribution point its
 * PRODUCTLISTPERDISTRIBPOINT rows. The business units of a customer's product are those of the customer's row of the
 * product's activity (CUSTOMERACTIVITIES of PRODUCTGROUP.ACTIVITY_ID). Types of merchandise: 1 linen, 2 garments,
 * 5 residential items (Customer).
 */
@Repository
public abstract class PDProduct extends PersistenceDelegate<Product> implements IPDProduct {

	// ---------------------------------------------------------------- helpers (part 1)

	/** The columns that create and store write, in the order of p1Values and p1Read (after PRODUCT_ID). */
	private static final String[] P1_STORED = { "CODE", "ACTIVE", "EXPORTDATE", "REGISTRATIONUNIT_ID", "THEORETICALWEIGHT", "EXCHANGEMETHOD",
			"EANNUMBER", "WASHTURNOVERGROUP_ID", "PRODUCTGROUP_ID", "WEIGHINGCATEGORY_ID", "PARENTPRODUCT_ID", "TYPEOFMERCHANDISE",
			"LEGACYPRODUCTCODE", "ABCCODE", "PACKINGSEQUENCE", "SHORTDESCRIPTION", "COLOR_ID", "FABRIC_ID", "WASHINGPROCESS_ID", "SUPPLIER_ID",
			"RENTTURNOVERGROUP_ID", "WASHCOGTURNOVERGROUP_ID", "REPLACEMENTTURNOVERGROUP_ID", "SALESTURNOVERGROUP_ID", "LOSSTURNOVERGROUP_ID",
			"ADVANCETURNOVERGROUP_ID", "CORRECTIONSTURNOVERGROUP_ID", "FINISHINGCODE_ID", "SOILCOUNTMETHOD", "PUTUPTYPE", "MAXWASHES",
			"DEFAUTOREPLACEMENT", "AUTOREPLACEMENT", "DEFMINTURNOVER", "MINIMUMTURNAROUND", "TAXGROUP_ID", "VOLUMEUNITS", "INVOICECOLUMN",
			"DEFRECORDPASSIVE", "RECORDPASSIVESTOCK", "OCCUPANCYRELATED", "UNIQUEPOOLITEM", "SIZETYPE_ID", "SPECIALSIZE", "SQUAREMETERS", "PACK",
			"PACKINGAMOUNT", "EMBLEMPRODUCT_ID", "IMAGE_ID", "DEFAULTQUALITYGRADE_ID", "PRODUCTRANKING_ID", "FULFILLMENTGROUP",
			"CONFIRMPRODUCTONPDA", "PACKTYPE", "REMARKFORWEB", "ORPACKCONTENTSALLOWED", "LOTNUMBERREQUIRED", "TEXTCOLOR_ID", "BORDERCOLOR_ID",
			"EMBLEMFONT_ID", "EMBLEMTYPE", "SHOWONPICKLISTRSC", "DELIVERFROMONPICKLISTRSCMO" };

	/** The columns of a product row as p1Read reads them: PRODUCT_ID, P1_STORED, SYSTEMUSER_ID, TIMESTAMP and the parent's code. */
	private static final String P1_COLUMNS = "P.PRODUCT_ID, P." + String.join(", P.", P1_STORED)
			+ ", P.SYSTEMUSER_ID, P.TIMESTAMP, (select PP.CODE from PRODUCT PP where PP.PRODUCT_ID = P.PARENTPRODUCT_ID) PARENTCODE";

	/** The products of the customer's product list valid on the date (two parameters: customer, date). */
	private static final String P1_IN_CUSTOMER_LIST = " exists (select 1 from PRODUCTLISTPERCUSTOMER PLPC where PLPC.PRODUCT_ID = P.PRODUCT_ID "
			+ "and PLPC.CUSTOMER_ID = ? and PLPC.DATEACTIVE <= ? and (PLPC.DATEINACTIVE is null or PLPC.DATEINACTIVE > ?)) ";

	/** The activity of the product (one parameter: the product) as CUSTOMERACTIVITIES CA selects it. */
	private static final String P1_ACTIVITY_OF_PRODUCT = " CA.ACTIVITY_ID = (select PG.ACTIVITY_ID from PRODUCT P join PRODUCTGROUP PG "
			+ "on PG.PRODUCTGROUP_ID = P.PRODUCTGROUP_ID where P.PRODUCT_ID = ?) ";

	/** A row of a statement, read into an object. */
	private interface P1Row<V> {
		V read(ResultSet rs) throws SQLException;
	}

	private final DescriptionObjectPDHelper pdDescriptionObject;

	private IPDProductSize pdProductSize;
	private IPDProductFinishingMethod pdProductFinishingMethod;
	private IPDPackContents pdPackContents;

	@Autowired
	public PDProduct(DescriptionObjectPDHelper pdDescriptionObject) {
		this.pdDescriptionObject = pdDescriptionObject;
		CREATE = "insert into PRODUCT (PRODUCT_ID, " + String.join(", ", P1_STORED) + ", SYSTEMUSER_ID, TIMESTAMP) values ("
				+ getParams(P1_STORED.length + 3) + ")";
		LOAD = "select " + P1_COLUMNS + " from PRODUCT P where P.PRODUCT_ID = ?";
		STORE = "update PRODUCT set " + String.join(" = ?, ", P1_STORED) + " = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where PRODUCT_ID = ?";
		REMOVE = "delete from PRODUCT where PRODUCT_ID = ?";
		LOCK_AND_GET_UPD_INFO = "select SYSTEMUSER_ID, TIMESTAMP from PRODUCT where PRODUCT_ID = ? for update";
	}

	@PostConstruct
	public void initialize() {
		pdDescriptionObject.initialize("PRODUCT_DESC");
	}

	private static Long p1ID(PersistentObject po) {
		return po == null || po.getID() <= 0 ? null : Long.valueOf(po.getID());
	}

	private static String p1Flag(boolean value) {
		return value ? "Y" : "N";
	}

	/** The values of P1_STORED of the product, in their order. */
	private static Object[] p1Values(Product p) {
		return new Object[] { p.getCode(), p1Flag(p.isActive()), p.getExportDate(), p1ID(p.getRegistrationUnit()), p.getTheoreticalWeight(),
				p.getExchangeMethod(), p.getEANNumber(), p1ID(p.getWashTurnoverGroup()), p1ID(p.getProductGroup()), p1ID(p.getWeighingCategory()),
				p1ID(p.getParentProduct()), p.getTypeOfMerchandise(), p.getLegacyProductCode(), p.getABCCode(), p.getPackingSequence(),
				p.getShortDescription(), p1ID(p.getColor()), p1ID(p.getFabric()), p1ID(p.getWashingProcess()), p1ID(p.getSupplier()),
				p1ID(p.getRentTurnoverGroup()), p1ID(p.getWashCOGTurnoverGroup()), p1ID(p.getReplacementTurnoverGroup()),
				p1ID(p.getSalesTurnoverGroup()), p1ID(p.getLossTurnoverGroup()), p1ID(p.getAdvanceTurnoverGroup()),
				p1ID(p.getCorrectionsTurnoverGroup()), p1ID(p.getFinishingCode()), p.getSoilCountMethod(), p.getPutUpType(), p.getMaxWashes(),
				p1Flag(p.isDefAutoReplacement()), p.getAutoReplacement(), p1Flag(p.isDefMinTurnOver()), p.getMinimumTurnAround(),
				p1ID(p.getTaxGroup()), p.getVolumeUnits(), p.getInvoiceColumn(), p1Flag(p.isDefRecordPassive()), p1Flag(p.isRecordPassiveStock()),
				p1Flag(p.isOccupancyRelated()), p1Flag(p.getUniquePoolItem()), p1ID(p.getSizeType()), p1Flag(p.isSpecialSize()),
				p.getSquareMeters(), p1Flag(p.isPack()), p.getPackingAmount(), p1ID(p.getEmblemProduct()), p1ID(p.getImage()),
				p1ID(p.getDefaultQualityGrade()), p1ID(p.getProductRanking()), p.getFulFillmentGroup(), p.getConfirmProductOnPda(),
				p.getPackType(), p.getRemarkForWeb(), p.getOrPackContentsAllowed(), p1Flag(p.getLotNumberRequired()), p1ID(p.getTextColor()),
				p1ID(p.getBorderColor()), p1ID(p.getFont()), p.getEmblemType(), p1Flag(p.isShowOnPickListRsc()),
				p.getDeliverFromOnPickListRSCMO() };
	}

	/** Binds the values from the index on (a null as SQL NULL); returns the next index. */
	private static int p1Bind(PreparedStatement stmt, int index, Object... values) throws SQLException {
		for (Object value : values) {
			if (value == null) {
				stmt.setNull(index++, Types.VARCHAR);
			} else {
				stmt.setObject(index++, value);
			}
		}
		return index;
	}

	/** The ID of column index as a long, or -1 when it is NULL. */
	private static long p1LongOrNone(ResultSet rs, int index) throws SQLException {
		long value = rs.getLong(index);
		return rs.wasNull() ? -1 : value;
	}

	/** Reads the columns of P1_COLUMNS from the index on into the product; returns the next index. */
	private static int p1Read(ResultSet rs, Product p, int index) throws SQLException {
		long id;
		p.setID(rs.getLong(index++));
		p.setCode(rs.getString(index++));
		p.setActive("Y".equals(rs.getString(index++)));
		p.setExportDate(rs.getDate(index++));
		p.setRegistrationUnit((id = p1LongOrNone(rs, index++)) > 0 ? new RegistrationUnit(id) : null);
		p.setTheoreticalWeight(rs.getDouble(index++));
		p.setExchangeMethod(rs.getInt(index++));
		p.setEANNumber(rs.getLong(index++));
		p.setWashTurnoverGroup(p1TurnoverGroup(rs, index++));
		p.setProductGroup((id = p1LongOrNone(rs, index++)) > 0 ? new ProductGroup(id) : null);
		p.setWeighingCategory((id = p1LongOrNone(rs, index++)) > 0 ? new WeighingCategory(id) : null);
		p.setParentProduct((id = p1LongOrNone(rs, index++)) > 0 ? new Product(id) : null);
		p.setModel(p.getParentProduct() != null);
		p.setTypeOfMerchandise(rs.getInt(index++));
		p.setLegacyProductCode(rs.getString(index++));
		p.setABCCode(rs.getString(index++));
		p.setPackingSequence(rs.getInt(index++));
		p.setShortDescription(rs.getString(index++));
		p.setColor((id = p1LongOrNone(rs, index++)) > 0 ? new Color(id) : null);
		p.setFabric((id = p1LongOrNone(rs, index++)) > 0 ? new Fabric(id) : null);
		p.setWashingProcess((id = p1LongOrNone(rs, index++)) > 0 ? new WashingProcess(id) : null);
		p.setSupplier((id = p1LongOrNone(rs, index++)) > 0 ? new Supplier(id) : null);
		p.setRentTurnoverGroup(p1TurnoverGroup(rs, index++));
		p.setWashCOGTurnoverGroup(p1TurnoverGroup(rs, index++));
		p.setReplacementTurnoverGroup(p1TurnoverGroup(rs, index++));
		p.setSalesTurnoverGroup(p1TurnoverGroup(rs, index++));
		p.setLossTurnoverGroup(p1TurnoverGroup(rs, index++));
		p.setAdvanceTurnoverGroup(p1TurnoverGroup(rs, index++));
		p.setCorrectionsTurnoverGroup(p1TurnoverGroup(rs, index++));
		if ((id = p1LongOrNone(rs, index++)) > 0) {
			FinishingCode finishingCode = new FinishingCode();
			finishingCode.setID(id);
			p.setFinishingCode(finishingCode);
		} else {
			p.setFinishingCode(null);
		}
		p.setSoilCountMethod(rs.getInt(index++));
		p.setPutUpType(rs.getInt(index++));
		p.setMaxWashes(rs.getInt(index++));
		p.setDefAutoReplacement("Y".equals(rs.getString(index++)));
		p.setAutoReplacement(rs.getDouble(index++));
		p.setDefMinTurnOver("Y".equals(rs.getString(index++)));
		p.setMinimumTurnAround(rs.getInt(index++));
		p.setTaxGroup((id = p1LongOrNone(rs, index++)) > 0 ? new TaxGroup(id) : null);
		p.setVolumeUnits(rs.getFloat(index++));
		p.setInvoiceColumn(rs.getInt(index++));
		p.setDefRecordPassive("Y".equals(rs.getString(index++)));
		p.setRecordPassiveStock("Y".equals(rs.getString(index++)));
		p.setOccupancyRelated("Y".equals(rs.getString(index++)));
		p.setUniquePoolItem("Y".equals(rs.getString(index++)));
		p.setSizeType((id = p1LongOrNone(rs, index++)) > 0 ? new SizeType(id) : null);
		p.setSpecialSize("Y".equals(rs.getString(index++)));
		p.setSquareMeters(rs.getDouble(index++));
		p.setPack("Y".equals(rs.getString(index++)));
		p.setPackingAmount(rs.getShort(index++));
		p.setEmblemProduct((id = p1LongOrNone(rs, index++)) > 0 ? new Product(id) : null);
		p.setImage((id = p1LongOrNone(rs, index++)) > 0 ? new Image(id) : null);
		p.setDefaultQualityGrade((id = p1LongOrNone(rs, index++)) > 0 ? new QualityGrade(id) : null);
		p.setProductRanking((id = p1LongOrNone(rs, index++)) > 0 ? new ProductRanking(id) : null);
		p.setFulFillmentGroup(rs.getInt(index++));
		p.setConfirmProductOnPda(rs.getInt(index++));
		p.setPackType(rs.getInt(index++));
		p.setRemarkForWeb(rs.getString(index++));
		p.setOrPackContentsAllowed(rs.getInt(index++));
		p.setLotNumberRequired("Y".equals(rs.getString(index++)));
		p.setTextColor((id = p1LongOrNone(rs, index++)) > 0 ? new Color(id) : null);
		p.setBorderColor((id = p1LongOrNone(rs, index++)) > 0 ? new Color(id) : null);
		p.setFont((id = p1LongOrNone(rs, index++)) > 0 ? new EmblemFont(id) : null);
		p.setEmblemType(rs.getInt(index++));
		p.setShowOnPickListRsc("Y".equals(rs.getString(index++)));
		p.setDeliverFromOnPickListRSCMO(rs.getInt(index++));
		p.setSystemUserID(rs.getLong(index++));
		p.setTimestamp(rs.getTimestamp(index++));
		String parentCode = rs.getString(index++);
		if (p.getParentProduct() != null) {
			p.getParentProduct().setCode(parentCode);
		}
		return index;
	}

	private static TurnoverGroup p1TurnoverGroup(ResultSet rs, int index) throws SQLException {
		long id = p1LongOrNone(rs, index);
		return id > 0 ? new TurnoverGroup(id) : null;
	}

	/**
	 * The objects that the statement selects, read by the reader: the conditions of sc (when given) bound after the
	 * values before them (valuesBefore), then the values.
	 */
	private <V> ArrayList<V> p1Query(String sql, P1Row<V> reader, Object[] valuesBefore, SelectionCriteria sc, Object... values)
			throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<V> al = new ArrayList<>();
		try {
			stmt = con.prepareStatement(sql);
			int index = p1Bind(stmt, 1, valuesBefore);
			if (sc != null) {
				doBindVariables(index, stmt, sc);
				index += sc.getNoOfConditionsUsedToBindVariables();
			}
			p1Bind(stmt, index, values);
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

	/** As p1Query, with the values only. */
	private <V> ArrayList<V> p1Query(String sql, P1Row<V> reader, Object... values) throws ServerArchipelException {
		return p1Query(sql, reader, new Object[0], null, values);
	}

	/** The first column of the statement's first row as a long; the default when there is no row or it is NULL. */
	private long p1Long(long defaultValue, String sql, Object... values) throws ServerArchipelException {
		ArrayList<Long> al = p1Query(sql, rs -> {
			long value = rs.getLong(1);
			return rs.wasNull() ? null : value;
		}, values);
		return al.isEmpty() || al.get(0) == null ? defaultValue : al.get(0);
	}

	/** True when the statement selects a row. */
	private boolean p1Exists(String sql, Object... values) throws ServerArchipelException {
		return !p1Query(sql, rs -> Boolean.TRUE, values).isEmpty();
	}

	/** Runs the update; returns the number of rows. */
	private int p1Update(String sql, Object... values) throws ServerArchipelException {
		PreparedStatement stmt = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(sql);
			p1Bind(stmt, 1, values);
			return stmt.executeUpdate();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
			return 0;
		} finally {
			DbUtils.close(stmt);
		}
	}

	/** The whole products (P1_COLUMNS, with their descriptions) that the statement selects. */
	private ArrayList<Product> p1Products(String sql, Object[] valuesBefore, SelectionCriteria sc, Object... values) throws ServerArchipelException {
		ArrayList<Product> al = p1Query(sql, rs -> {
			Product p = new Product();
			p1Read(rs, p, 1);
			return p;
		}, valuesBefore, sc, values);
		for (Product p : al) {
			p.setAllDescriptions(pdDescriptionObject.loadDescriptions(p.getID()));
		}
		return al;
	}

	/** As p1Products, with the values only. */
	private ArrayList<Product> p1Products(String sql, Object... values) throws ServerArchipelException {
		return p1Products(sql, new Object[0], null, values);
	}

	/** The language of the session. */
	private long p1LanguageID() {
		return getSession().getCurrentLanguage().getID();
	}

	/** ID, code, type of merchandise and description (in the language) of the products that the where clause selects, by code. */
	private ArrayList<Product> p1MinimalInfo(String where, long languageID, Object[] valuesBefore, SelectionCriteria sc, Object... values)
			throws ServerArchipelException {
		Object[] before = new Object[valuesBefore.length + 1];
		before[0] = languageID;
		System.arraycopy(valuesBefore, 0, before, 1, valuesBefore.length);
		return p1Query("select P.PRODUCT_ID, P.CODE, P.TYPEOFMERCHANDISE, " + getCFsDescriptionSubSelect("P.PRODUCT_ID", "PRODUCT", "?")
				+ " from PRODUCT P " + where + " order by P.CODE", rs -> {
					Product p = new Product(rs.getLong(1));
					p.setCode(rs.getString(2));
					p.setTypeOfMerchandise(rs.getInt(3));
					p.setDescription(rs.getString(4));
					if (languageID > 0) {
						p.addDescription(new DescriptionObject('X', new Language(languageID), rs.getString(4)));
					}
					return p;
				}, before, sc, values);
	}

	/** The business unit with its code and description; null for an ID <= 0. */
	private BusinessUnit p1BusinessUnit(long id) throws ServerArchipelException {
		if (id <= 0) {
			return null;
		}
		ArrayList<BusinessUnit> al = p1Query("select BU.BUSINESSUNIT_ID, BU.CODE, BU.DESCRIPTION from BUSINESSUNIT BU where BU.BUSINESSUNIT_ID = ?", rs -> {
			BusinessUnit bu = new BusinessUnit(rs.getLong(1));
			bu.setCode(rs.getString(2));
			bu.setDescription(rs.getString(3));
			return bu;
		}, id);
		return al.isEmpty() ? new BusinessUnit(id) : al.get(0);
	}

	/** A business unit column of the customer's row of the product's activity; -1 when none. */
	private long p1CustomerActivityUnit(String column, long customerId, long productId) throws ServerArchipelException {
		return p1Long(-1, "select CA." + column + " from CUSTOMERACTIVITIES CA where CA.CUSTOMER_ID = ? and " + P1_ACTIVITY_OF_PRODUCT
				+ "and CA." + column + " is not null order by CA.CUSTOMERACTIVITIES_ID", customerId, productId);
	}

	/** Today, as the products of the product lists are valid. */
	private static Date p1Today() {
		return new Date(System.currentTimeMillis());
	}

	// ---------------------------------------------------------------- rows

	@Override
	public long create(PreparedStatement stmt, Product p, long sysUserID) throws Exception {
		long id = getTableNextID(Transaction.getConnection(), "PRODUCT");
		p.setID(id);
		stmt.setLong(1, id);
		int index = p1Bind(stmt, 2, p1Values(p));
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index, new Timestamp(System.currentTimeMillis()));
		stmt.execute();
		p1StoreDescriptions(p, sysUserID);
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, Product p, long sysUserID) throws Exception {
		int index = p1Bind(stmt, 1, p1Values(p));
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		stmt.setLong(index, p.getID());
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
		p1StoreDescriptions(p, sysUserID);
	}

	/** The descriptions, then the long descriptions (PRODUCT_DESC.LONGDESCRIPTION of the languages that have one). */
	private void p1StoreDescriptions(Product p, long sysUserID) throws SQLException, ServerArchipelException {
		pdDescriptionObject.storeDescriptions(p.getID(), sysUserID, p.getAllDescriptions());
		if (p.getAllLongDescriptions() == null) {
			return;
		}
		for (DescriptionObject longDescription : p.getAllLongDescriptions()) {
			if (longDescription.getLanguage() == null || longDescription.getDbFlag() == 'X') {
				continue;
			}
			String text = longDescription.getDbFlag() == 'D' ? null : longDescription.getDescription();
			if (p1Update("update PRODUCT_DESC set LONGDESCRIPTION = ? where PRODUCT_ID = ? and LANGUAGE_ID = ?", text, p.getID(),
					longDescription.getLanguage().getID()) == 0 && text != null) {
				p1Update("insert into PRODUCT_DESC (PRODUCT_ID, LANGUAGE_ID, LONGDESCRIPTION, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(5) + ")",
						p.getID(), longDescription.getLanguage().getID(), text, sysUserID, new Timestamp(System.currentTimeMillis()));
			}
			longDescription.setDbFlag('X');
		}
	}

	/** The modification groups that the product holds (the product web service sets them before it stores the product). */
	@Override
	protected void actionsAfterCreatePO(Product p) throws ServerArchipelException {
		if (p.getAllModificationGroups() != null) {
			storeAllModificationGroups(p.getID(), p.getAllModificationGroups());
		}
	}

	@Override
	protected void actionsAfterStorePO(Product p) throws ServerArchipelException {
		actionsAfterCreatePO(p);
	}

	/** The product's descriptions and modification groups go with it. */
	@Override
	protected void actionsBeforeRemovePO(long id) throws ServerArchipelException {
		p1Update("delete from PRODUCT_DESC where PRODUCT_ID = ?", id);
		p1Update("delete from PRODUCTMODIFICATIONGROUP where PRODUCT_ID = ?", id);
	}

	@Override
	public void loadInfo(PreparedStatement stmt, Product p) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, p.getID());
			rs = stmt.executeQuery();
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			p1Read(rs, p, 1);
			p.setAllDescriptions(pdDescriptionObject.loadDescriptions(p.getID()));
		} finally {
			DbUtils.close(rs);
		}
	}

	/** The long descriptions, sizes, finishing methods, pack contents and modification groups of the product. */
	@Override
	public void loadDetails(Product p) throws ServerArchipelException {
		p.setAllLongDescriptions(p1Query("select LANGUAGE_ID, LONGDESCRIPTION from PRODUCT_DESC where PRODUCT_ID = ? and LONGDESCRIPTION is not null "
				+ "order by LANGUAGE_ID", rs -> new DescriptionObject('X', new Language(rs.getLong(1)), rs.getString(2)), p.getID()));
		p.setAllProductSizes(new ArrayList<>(pdProductSize.getAllProductSizes(p.getID())));
		SelectionCriteria byProduct = new SelectionCriteria();
		byProduct.addCondition("product", 1, Long.valueOf(p.getID()), 9);
		p.setAllProductFinishingMethods(pdProductFinishingMethod.getCollection(byProduct));
		p.setAllPackContents(pdPackContents.loadAll(p.getID()));
		p.setAllModificationGroups(loadAllModificationGroups(p.getID(), true));
	}

	@Override
	public String getDBColumnByProperty(String property) {
		if ("id".equals(property)) return "P.PRODUCT_ID";
		if ("code".equals(property)) return "P.CODE";
		if ("active".equals(property)) return "P.ACTIVE";
		if ("description".equals(property)) return getCFsDescriptionSubSelect("P.PRODUCT_ID", "PRODUCT", String.valueOf(p1LanguageID()));
		// a property of the product: its column, or the ID column of the object it names (productGroup: PRODUCTGROUP_ID)
		String column = property.toUpperCase();
		for (String stored : P1_STORED) {
			if (stored.equals(column) || stored.equals(column + "_ID")) return "P." + stored;
		}
		// else a column as the caller names it
		return super.getDBColumnByProperty(property);
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		String sqlWhere = getSQLWhere(sc);
		return p1Products("select " + P1_COLUMNS + " from PRODUCT P" + (sqlWhere != null ? " where " + sqlWhere : "") + " order by P.CODE",
				new Object[0], sqlWhere != null ? sc : null);
	}

	// ---------------------------------------------------------------- IPDProduct (part 1)

	@Override
	public String getDescription(long productID, long language) throws ServerArchipelException {
		return pdDescriptionObject.getDescription(productID, language);
	}

	/**
	 * The products of the customer's product list valid on the delivery date (today when null): only the product
	 * with the ID when it is > 0, only those with the modification group when its ID is > 0, only active ones and only
	 * garments (type of merchandise 2) when asked.
	 */
	@Override
	public ArrayList getProductListPerCustomer(long customerId, long productID, long modGroupID, boolean onlyActiveProducts, boolean onlyForGarments,
			Date ARTICLE_DELIVERYDATE) throws ServerArchipelException {
		Date date = ARTICLE_DELIVERYDATE != null ? ARTICLE_DELIVERYDATE : p1Today();
		List<Object> values = new ArrayList<>();
		values.add(customerId);
		values.add(date);
		values.add(date);
		String where = "where" + P1_IN_CUSTOMER_LIST;
		if (productID > 0) {
			where += "and P.PRODUCT_ID = ? ";
			values.add(productID);
		}
		if (modGroupID > 0) {
			where += "and exists (select 1 from PRODUCTMODIFICATIONGROUP PMG where PMG.PRODUCT_ID = P.PRODUCT_ID and PMG.MODIFICATIONGROUP_ID = ?) ";
			values.add(modGroupID);
		}
		if (onlyActiveProducts) {
			where += "and P.ACTIVE = 'Y' ";
		}
		if (onlyForGarments) {
			where += "and P.TYPEOFMERCHANDISE = 2 ";
		}
		return p1Products("select " + P1_COLUMNS + " from PRODUCT P " + where + "order by P.CODE", values.toArray());
	}

	/** As getInvoiceBusinessUnit(customerId, productId, true, true, true). */
	@Override
	public BusinessUnit getInvoiceBusinessUnit(long customerId, long productId) throws ServerArchipelException {
		return getInvoiceBusinessUnit(customerId, productId, true, true, true);
	}

	/** As getInvoiceBusinessUnit(customerId, productId, firstOption, true, true). */
	@Override
	public BusinessUnit getInvoiceBusinessUnit(long customerId, long productId, boolean firstOption) throws ServerArchipelException {
		return getInvoiceBusinessUnit(customerId, productId, firstOption, true, true);
	}

	/** As getInvoiceBusinessUnit(customerId, productId, firstOption, secondOption, true). */
	@Override
	public BusinessUnit getInvoiceBusinessUnit(long customerId, long productId, boolean firstOption, boolean secondOption) throws ServerArchipelException {
		return getInvoiceBusinessUnit(customerId, productId, firstOption, secondOption, true);
	}

	/**
	 * The invoicing business unit of the customer's product, with code and description, from the first source that is
	 * switched on and has one: first the invoice unit of the customer's row of the product's activity
	 * (CUSTOMERACTIVITIES), second the customer's default invoice unit, third the customer's default business unit;
	 * null when none has one. (The first commit has no production process or process row tables: the sources are the
	 * customer's, in the order the javadoc names them.)
	 */
	@Override
	public BusinessUnit getInvoiceBusinessUnit(long customerId, long productId, boolean firstOption, boolean secondOption, boolean thirdOption)
			throws ServerArchipelException {
		long unit = -1;
		if (firstOption) {
			unit = p1CustomerActivityUnit("INVOICEBUSINESSUNIT_ID", customerId, productId);
		}
		if (unit <= 0 && secondOption) {
			unit = p1Long(-1, "select C.DEFAULTINVOICEBUSINESSUNIT_ID from CUSTOMER C where C.CUSTOMER_ID = ?", customerId);
		}
		if (unit <= 0 && thirdOption) {
			unit = p1Long(-1, "select C.DEFAULTBUSINESSUNIT_ID from CUSTOMER C where C.CUSTOMER_ID = ?", customerId);
		}
		return p1BusinessUnit(unit);
	}

	/**
	 * The internal processing business unit of the customer's row of the product's activity, when that unit is one of
	 * the plant (any plant for a plant ID <= 0); null when none.
	 */
	@Override
	public BusinessUnit getInternalProcessingBusinessUnitForProduct(long customerId, long productId, long plantId) throws ServerArchipelException {
		return p1BusinessUnit(p1Long(-1, "select CA.INTERNALPROCESSINGBU_ID from CUSTOMERACTIVITIES CA join BUSINESSUNIT BU on BU.BUSINESSUNIT_ID = "
				+ "CA.INTERNALPROCESSINGBU_ID where CA.CUSTOMER_ID = ? and " + P1_ACTIVITY_OF_PRODUCT + "and (? <= 0 or BU.PLANT_ID = ?) "
				+ "order by CA.CUSTOMERACTIVITIES_ID", customerId, productId, plantId, plantId));
	}

	/**
	 * The products of the selection that belong to the plant: those of a plant department of the plant, or of none
	 * (PRODUCT.PLANTDEPARTMENT_ID); all of the selection for a plant ID <= 0.
	 */
	@Override
	public ArrayList getCollection(SelectionCriteria selection, long plantId) throws ServerArchipelException {
		String sqlWhere = getSQLWhere(selection);
		return p1Products("select " + P1_COLUMNS + " from PRODUCT P where " + (sqlWhere != null ? sqlWhere + " and " : "")
				+ "(? <= 0 or P.PLANTDEPARTMENT_ID is null or P.PLANTDEPARTMENT_ID in (select PD.PLANTDEPARTMENT_ID from PLANTDEPARTMENT PD "
				+ "where PD.PLANT_ID = ?)) order by P.CODE", new Object[0], sqlWhere != null ? selection : null, plantId, plantId);
	}

	/**
	 * The turnover groups (ID and code, each once, by code) that the products of the selection name as their wash, rent,
	 * wash COG, replacement, sales, loss, advance or corrections turnover group.
	 */
	@Override
	public ArrayList getAllProductsTurnoverGroups(SelectionCriteria selection) throws ServerArchipelException {
		String sqlWhere = getSQLWhere(selection);
		String products = "select P.WASHTURNOVERGROUP_ID, P.RENTTURNOVERGROUP_ID, P.WASHCOGTURNOVERGROUP_ID, P.REPLACEMENTTURNOVERGROUP_ID, "
				+ "P.SALESTURNOVERGROUP_ID, P.LOSSTURNOVERGROUP_ID, P.ADVANCETURNOVERGROUP_ID, P.CORRECTIONSTURNOVERGROUP_ID from PRODUCT P"
				+ (sqlWhere != null ? " where " + sqlWhere : "");
		return p1Query("select TG.TURNOVERGROUP_ID, TG.CODE from TURNOVERGROUP TG where exists (select 1 from (" + products + ") X where "
				+ "TG.TURNOVERGROUP_ID in (X.WASHTURNOVERGROUP_ID, X.RENTTURNOVERGROUP_ID, X.WASHCOGTURNOVERGROUP_ID, X.REPLACEMENTTURNOVERGROUP_ID, "
				+ "X.SALESTURNOVERGROUP_ID, X.LOSSTURNOVERGROUP_ID, X.ADVANCETURNOVERGROUP_ID, X.CORRECTIONSTURNOVERGROUP_ID)) order by TG.CODE", rs -> {
					TurnoverGroup tg = new TurnoverGroup(rs.getLong(1));
					tg.setCode(rs.getString(2));
					return tg;
				}, new Object[0], sqlWhere != null ? selection : null);
	}

	/** The linen products (type of merchandise 1) of the customer's product list today for a linen lift, else its garments (2). */
	@Override
	public ArrayList getMerchandiseGarmentsPerCustomer(long customerID, boolean isForLinenLift) throws ServerArchipelException {
		return getMerchandiseGarmentsPerCustomer(customerID, isForLinenLift ? 1 : 2);
	}

	/** The products of the type of merchandise in the customer's product list valid today, by code. */
	@Override
	public ArrayList getMerchandiseGarmentsPerCustomer(long customerID, int typeOfMerch) throws ServerArchipelException {
		Date today = p1Today();
		return p1Products("select " + P1_COLUMNS + " from PRODUCT P where" + P1_IN_CUSTOMER_LIST + "and P.TYPEOFMERCHANDISE = ? order by P.CODE",
				customerID, today, today, typeOfMerch);
	}

	/** ID, code and description (session language) of the garments (type of merchandise 2) of the customer's product list today. */
	@Override
	public ArrayList getMerchandiseGarmentsPerCustomerMinimalInfo(long customerID) throws ServerArchipelException {
		return getMerchandiseGarmentsPerCustomerMinimalInfo(customerID, false);
	}

	/** As getMerchandiseGarmentsPerCustomerMinimalInfo(customerID), the linen products (type of merchandise 1) for isForLinen. */
	@Override
	public ArrayList getMerchandiseGarmentsPerCustomerMinimalInfo(long customerID, boolean isForLinen) throws ServerArchipelException {
		Date today = p1Today();
		return p1MinimalInfo("where" + P1_IN_CUSTOMER_LIST + "and P.TYPEOFMERCHANDISE = ?", p1LanguageID(), new Object[0], null, customerID, today, today,
				isForLinen ? 1 : 2);
	}

	/**
	 * Loads the product's row and descriptions, its long description in the language, and the code and the description
	 * in the language of its parent product (a model prints those of its parent).
	 */
	@Override
	public void loadInfoForPrintQueue(Product product, Language language) throws ServerArchipelException {
		loadInfo(product);
		if (language == null) {
			return;
		}
		for (DescriptionObject longDescription : p1Query("select LONGDESCRIPTION from PRODUCT_DESC where PRODUCT_ID = ? and LANGUAGE_ID = ? "
				+ "and LONGDESCRIPTION is not null", rs -> new DescriptionObject('X', language, rs.getString(1)), product.getID(), language.getID())) {
			product.addLongDescription(longDescription);
		}
		Product parent = product.getParentProduct();
		if (parent != null) {
			String description = pdDescriptionObject.getDescription(parent.getID(), language.getID());
			if (description != null) {
				parent.addDescription(new DescriptionObject('X', language, description));
			}
		}
	}

	/** The supplier of the product (number, name, type); null when it has none. */
	@Override
	public Supplier getSupplierInfo(long productId) throws ServerArchipelException {
		ArrayList<Supplier> al = p1Query("select S.SUPPLIER_ID, S.SUPPLIERNUMBER, S.NAME, S.SUPPLIERTYPE from SUPPLIER S join PRODUCT P "
				+ "on P.SUPPLIER_ID = S.SUPPLIER_ID where P.PRODUCT_ID = ?", rs -> {
					Supplier supplier = new Supplier(rs.getLong(1));
					supplier.setSupplierNumber(rs.getInt(2));
					supplier.setName(rs.getString(3));
					supplier.setSupplierType(rs.getInt(4));
					return supplier;
				}, productId);
		return al.isEmpty() ? null : al.get(0);
	}

	/** The modification groups of the product that hold an active modification. */
	@Override
	public ArrayList<ProductModificationGroup> loadAllModificationGroups(long productId) throws ServerArchipelException {
		return loadAllModificationGroups(productId, false);
	}

	/**
	 * The modification groups of the product (ID of the group, its code, the sequence number), by sequence number; without
	 * includeInactiveModifications only the groups that hold an active modification (MODIFICATION.ACTIVE).
	 */
	@Override
	public ArrayList<ProductModificationGroup> loadAllModificationGroups(long productId, boolean includeInactiveModifications) throws ServerArchipelException {
		return p1Query("select PMG.MODIFICATIONGROUP_ID, MG.CODE, PMG.SEQUENCENUMBER from PRODUCTMODIFICATIONGROUP PMG join MODIFICATIONGROUP MG "
				+ "on MG.MODIFICATIONGROUP_ID = PMG.MODIFICATIONGROUP_ID where PMG.PRODUCT_ID = ? "
				+ (includeInactiveModifications ? "" : "and exists (select 1 from MODIFICATIONSPERGROUP MPG join MODIFICATION M on M.MODIFICATION_ID = "
						+ "MPG.MODIFICATION_ID where MPG.MODIFICATIONGROUP_ID = PMG.MODIFICATIONGROUP_ID and M.ACTIVE = 'Y') ")
				+ "order by PMG.SEQUENCENUMBER", rs -> {
					ProductModificationGroup pmg = new ProductModificationGroup();
					pmg.setID(rs.getLong(1));
					pmg.setCode(rs.getString(2));
					pmg.setSequenceNumber(rs.getShort(3));
					return pmg;
				}, productId);
	}

	/** The parent product's ID; -1 when the product has none. */
	@Override
	public long getParentProductId(long productId) throws ServerArchipelException {
		return p1Long(-1, "select PARENTPRODUCT_ID from PRODUCT where PRODUCT_ID = ?", productId);
	}

	/** Whether a product has the product as its parent. */
	@Override
	public boolean hasModels(long productID) throws ServerArchipelException {
		return p1Exists("select 1 from PRODUCT where PARENTPRODUCT_ID = ?", productID);
	}

	/** Whether a stock quantity of the product (through its reservation per grade and stock definition) holds items. */
	@Override
	public boolean existItemsInStock(long productID) throws ServerArchipelException {
		return p1Exists("select 1 from STOCKQUANTITY SQ join STOCKRESERVATIONPERGRADE SRPG on SRPG.STOCKRESERVATIONPERGRADE_ID = "
				+ "SQ.STOCKRESERVATIONPERGRADE_ID join STOCKDEFINITIONPERITEM SDI on SDI.STOCKDEFINITIONPERITEM_ID = SRPG.STOCKDEFINITIONPERITEM_ID "
				+ "where SDI.PRODUCT_ID = ? and (SQ.QTYUNIQUE > 0 or SQ.QTYNONUNIQUE > 0)", productID);
	}

	/** Whether a stock room location is a standard location of the product (STANDARDLOCATIONPERPRODUCT). */
	@Override
	public boolean existStandardLocations(long productID) throws ServerArchipelException {
		return p1Exists("select 1 from STANDARDLOCATIONPERPRODUCT where PRODUCT_ID = ?", productID);
	}

	@Override
	public boolean isRecordPassiveStock(long productID) throws ServerArchipelException {
		return p1Exists("select 1 from PRODUCT where PRODUCT_ID = ? and RECORDPASSIVESTOCK = 'Y'", productID);
	}

	/** Whether no other product has the EAN number. */
	@Override
	public boolean isEANNumberUnique(final long productId, final long eanId) throws ServerArchipelException {
		return !p1Exists("select 1 from PRODUCT where EANNUMBER = ? and PRODUCT_ID <> ?", eanId, productId);
	}

	/**
	 * The products of the customer's product list valid today, by code; with onlyActiveForPlant only the active ones of
	 * the plant (of a plant department of the plant, or of none).
	 */
	@Override
	public ArrayList getAllProductsPerCustomerForStock(long customerId, long plantID, boolean onlyActiveForPlant) throws ServerArchipelException {
		Date today = p1Today();
		return p1Products("select " + P1_COLUMNS + " from PRODUCT P where" + P1_IN_CUSTOMER_LIST
				+ (onlyActiveForPlant ? "and P.ACTIVE = 'Y' and (P.PLANTDEPARTMENT_ID is null or P.PLANTDEPARTMENT_ID in (select PD.PLANTDEPARTMENT_ID "
						+ "from PLANTDEPARTMENT PD where PD.PLANT_ID = ?)) " : "")
				+ "order by P.CODE", onlyActiveForPlant ? new Object[] { customerId, today, today, plantID } : new Object[] { customerId, today, today });
	}

	/**
	 * The products assigned to the customer's distribution point (PRODUCTLISTPERDISTRIBPOINT) that the customer's product
	 * list holds on the document date (today when null) and that belong to the plant (of a plant department of the plant,
	 * or of none; any plant for an ID <= 0); garments (type of merchandise 2) only with includeMerchGarments, linen (1)
	 * only with includeLinenGarments; with includeAllModels also the models of those products.
	 */
	@Override
	public List<Product> getAllProductsPerDistributionPoint(long customerID, long plantID, long distributionPointID, Date documentDate,
			boolean includeAllModels, boolean includeMerchGarments, boolean includeLinenGarments) throws ServerArchipelException {
		Date date = documentDate != null ? documentDate : p1Today();
		String assigned = "select PLPD.PRODUCT_ID from PRODUCTLISTPERDISTRIBPOINT PLPD where PLPD.DISTRIBUTIONPOINT_ID = ?";
		String where = "(P.PRODUCT_ID in (" + assigned + ")" + (includeAllModels ? " or P.PARENTPRODUCT_ID in (" + assigned + ")" : "") + ") and"
				+ P1_IN_CUSTOMER_LIST + "and (? <= 0 or P.PLANTDEPARTMENT_ID is null or P.PLANTDEPARTMENT_ID in (select PD.PLANTDEPARTMENT_ID "
				+ "from PLANTDEPARTMENT PD where PD.PLANT_ID = ?)) " + (includeMerchGarments ? "" : "and P.TYPEOFMERCHANDISE <> 2 ")
				+ (includeLinenGarments ? "" : "and P.TYPEOFMERCHANDISE <> 1 ");
		List<Object> values = new ArrayList<>();
		values.add(distributionPointID);
		if (includeAllModels) {
			values.add(distributionPointID);
		}
		values.add(customerID);
		values.add(date);
		values.add(date);
		values.add(plantID);
		values.add(plantID);
		return p1Products("select " + P1_COLUMNS + " from PRODUCT P where " + where + "order by P.CODE", values.toArray());
	}

	/** The product's fulfillment group; 0 when it has none. */
	@Override
	public int getFulfillmentGroup(long productID) throws ServerArchipelException {
		return (int) p1Long(0, "select FULFILLMENTGROUP from PRODUCT where PRODUCT_ID = ?", productID);
	}

	/**
	 * Replaces the product's modification groups (PRODUCTMODIFICATIONGROUP) by those of the list (ProductModificationGroup,
	 * its ID that of the group), each with its sequence number (its place in the list, from 1, when it has none).
	 */
	@Override
	public void storeAllModificationGroups(long productId, ArrayList modificationGroups) throws ServerArchipelException {
		p1Update("delete from PRODUCTMODIFICATIONGROUP where PRODUCT_ID = ?", productId);
		if (modificationGroups == null) {
			return;
		}
		short sequence = 0;
		for (Object o : modificationGroups) {
			ProductModificationGroup pmg = (ProductModificationGroup) o;
			sequence++;
			if (pmg == null) {
				continue;
			}
			p1Update("insert into PRODUCTMODIFICATIONGROUP (PRODUCT_ID, MODIFICATIONGROUP_ID, SEQUENCENUMBER) values (?, ?, ?)", productId, pmg.getID(),
					pmg.getSequenceNumber() > 0 ? pmg.getSequenceNumber() : sequence);
		}
	}

	/** The product's type of merchandise; 0 when the product is not there. */
	@Override
	public int getTypeOfMerchandise(long productId) throws ServerArchipelException {
		return (int) p1Long(0, "select TYPEOFMERCHANDISE from PRODUCT where PRODUCT_ID = ?", productId);
	}

	/** Loads the product, with its details (loadDetails) for includeDetails. */
	@Override
	public void loadProductDetails(Product product, boolean includeDetails) throws ServerArchipelException {
		loadInfo(product);
		if (includeDetails) {
			loadDetails(product);
		}
	}

	/** The description of the product (the callers pass a product ID) in the language (the callers pass the plant's language ID). */
	@Override
	public String getLinkDescription(long linkID, long plantID) throws ServerArchipelException {
		return pdDescriptionObject.getDescription(linkID, plantID);
	}

	/**
	 * The processing business unit of the customer's row of the activity (process) with the ID, with code and
	 * description; null when none. Read from its name only.
	 */
	@Override
	public BusinessUnit getProcessBusinessUnit(long processId, long customerId) throws ServerArchipelException {
		return p1BusinessUnit(p1Long(-1, "select CA.PROCESSBUSINESSUNIT_ID from CUSTOMERACTIVITIES CA where CA.ACTIVITY_ID = ? and CA.CUSTOMER_ID = ? "
				+ "and CA.PROCESSBUSINESSUNIT_ID is not null order by CA.CUSTOMERACTIVITIES_ID", processId, customerId));
	}

	/** A new product with the row and descriptions of the one with the ID. */
	@Override
	public Product getInfoProduct(long productID) throws ServerArchipelException {
		Product product = new Product(productID);
		loadInfo(product);
		return product;
	}

	/** The highest numeric legacy product code; 0 when no product has one. */
	@Override
	public long getMaxLegacyProductCode() throws ServerArchipelException {
		return p1Long(0, "select max(cast(LEGACYPRODUCTCODE as number(20))) from PRODUCT where regexp_like(LEGACYPRODUCTCODE, '^[0-9]+$')");
	}

	/** The products of the stock room (STOCKROOMPRODUCT), each once, by code. */
	@Override
	public ArrayList getAllStockRoomProducts(long stockRoomID) throws ServerArchipelException {
		return p1Products("select " + P1_COLUMNS + " from PRODUCT P where P.PRODUCT_ID in (select SRP.PRODUCT_ID from STOCKROOMPRODUCT SRP "
				+ "where SRP.STOCKROOM_ID = ?) order by P.CODE", stockRoomID);
	}

	/** Sets the product's export date to today. */
	@Override
	public void updateExportDate(long productID) throws ServerArchipelException {
		p1Update("update PRODUCT set EXPORTDATE = ? where PRODUCT_ID = ?", p1Today(), productID);
	}

	/** The products of the work order's lines, each once, by code. */
	@Override
	public ArrayList getProductsForExportToIndaut(long workOrderID) throws ServerArchipelException {
		return p1Products("select " + P1_COLUMNS + " from PRODUCT P where P.PRODUCT_ID in (select WOL.PRODUCT_LINK_ID from WORKORDERLINE WOL "
				+ "where WOL.WORKORDER_ID = ?) order by P.CODE", workOrderID);
	}

	/** ID, code, type of merchandise and description (session language) of the products of the selection, by code. */
	@Override
	public ArrayList getAllProductsMinimalInfo(SelectionCriteria selection) throws ServerArchipelException {
		String sqlWhere = getSQLWhere(selection);
		return p1MinimalInfo(sqlWhere != null ? "where " + sqlWhere : "", p1LanguageID(), new Object[0], sqlWhere != null ? selection : null);
	}

	/**
	 * The active products of the product group that the customer of the product list line (plpcId) has in its product list
	 * today. Read from its name only.
	 */
	@Override
	public ArrayList getAllProductsPerProductGroupAndActivePLPC(long productGroupID, long plpcId) throws ServerArchipelException {
		Date today = p1Today();
		return p1Products("select " + P1_COLUMNS + " from PRODUCT P where P.PRODUCTGROUP_ID = ? and P.ACTIVE = 'Y' and exists (select 1 from "
				+ "PRODUCTLISTPERCUSTOMER PLPC where PLPC.PRODUCT_ID = P.PRODUCT_ID and PLPC.CUSTOMER_ID = (select X.CUSTOMER_ID from "
				+ "PRODUCTLISTPERCUSTOMER X where X.PRODUCTLISTPERCUSTOMER_ID = ?) and PLPC.DATEACTIVE <= ? and (PLPC.DATEINACTIVE is null or "
				+ "PLPC.DATEINACTIVE > ?)) order by P.CODE", productGroupID, plpcId, today, today);
	}

	/** Whether the product (the product size's product) has the finishing method (PRODUCTFINISHINGMETHOD). */
	@Override
	public boolean existsFinMethodSize(long finMethId, long productSizeId) throws ServerArchipelException {
		return pdProductFinishingMethod.existsFinMethodSize(productSizeId, finMethId);
	}

	/**
	 * ID, code, type of merchandise and description (in the language) of the products of the type of merchandise that the
	 * customer's product list holds on the date (today when null): the products that a conversion can choose.
	 */
	@Override
	public ArrayList refreshProductsForConversion(long customerId, int typeOfMerchandise, Date date, int languageId) throws ServerArchipelException {
		Date day = date != null ? date : p1Today();
		return p1MinimalInfo("where" + P1_IN_CUSTOMER_LIST + "and P.TYPEOFMERCHANDISE = ?", languageId, new Object[0], null, customerId, day, day,
				typeOfMerchandise);
	}
}
