package obvatia.dal.product;

import obvatia.bl.DescriptionObject;
import obvatia.bl.billing.TaxGroup;
import obvatia.bl.billing.TurnoverGroup;
import obvatia.bl.customer.Language;
import obvatia.bl.garment.FinishingCode;
import obvatia.bl.garment.Image;
import obvatia.bl.garment.QualityGrade;
import obvatia.bl.ors.TreatmentCheckScheme;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.AlternativeSizeDefinition;
import obvatia.bl.product.BundleProduct;
import obvatia.bl.product.Color;
import obvatia.bl.product.EmblemFont;
import obvatia.bl.product.Fabric;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductGroup;
import obvatia.bl.product.ProductModificationGroup;
import obvatia.bl.product.ProductRanking;
import obvatia.bl.product.RegistrationUnit;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.SizeType;
import obvatia.bl.product.Supplier;
import obvatia.bl.product.WashingProcess;
import obvatia.bl.product.WeighingCategory;
import obvatia.dal.DbUtils;
import obvatia.dal.DescriptionObjectPDHelper;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.dto.customer.DTOPlpcEmblemTemplateInfo;
import obvatia.dto.product.DTOProductSearchCriteria;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ITableRowHelper;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.util.SelectionCriteria;

import java.io.IOException;
import java.io.OutputStreamWriter;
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
import obvatia.bl.billing.PLPCBM6History;
import obvatia.bl.customer.DeliveryDay;
import obvatia.bl.customer.GeneralBgProtectionPrice;
import obvatia.bl.delivery.PackingNoteLine;
import obvatia.bl.ors.ProductORPack;
import obvatia.bl.product.ProductFinishingMethod;
import obvatia.bl.product.ProductSize;
import obvatia.dto.DTOCode;
import obvatia.dto.DTOCodeDesc;
import obvatia.dto.DTONumber;
import obvatia.dto.bpa.response.BPAReturnProductDTO;
import obvatia.dto.ga.GAProductDTO;
import obvatia.dto.id.ItemDispenseProductDTO;
import obvatia.dto.la.LAProductDTO;
import obvatia.dto.ra.ProductDTO;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Persistence delegate of the products (PRODUCT; descriptions and long descriptions in PRODUCT_DESC). A model is a
 * product with a parent product (PARENTPRODUCT_ID). The products of a customer are those of its product list
 * (PRODUCTLISTPERCUSTOMER, valid from DATEACTIVE until DATEINACTIVE); those of a distribution point its
 * PRODUCTLISTPERDISTRIBPOINT rows. The business units of a customer's product are those of the customer's row of the
 * product's activity (CUSTOMERACTIVITIES of PRODUCTGROUP.ACTIVITY_ID). Types of merchandise: 1 linen, 2 garments,
 * 5 residential items (Customer).
 */
@Repository
public class PDProduct extends PersistenceDelegate<Product> implements IPDProduct {

	// ---------------------------------------------------------------- helpers

	/** The columns that create and store write, in the order of storedValues and readColumns (after PRODUCT_ID). */
	private static final String[] STORED_COLUMNS = { "CODE", "ACTIVE", "EXPORTDATE", "REGISTRATIONUNIT_ID", "THEORETICALWEIGHT", "EXCHANGEMETHOD",
			"EANNUMBER", "WASHTURNOVERGROUP_ID", "PRODUCTGROUP_ID", "WEIGHINGCATEGORY_ID", "PARENTPRODUCT_ID", "TYPEOFMERCHANDISE",
			"LEGACYPRODUCTCODE", "ABCCODE", "PACKINGSEQUENCE", "SHORTDESCRIPTION", "COLOR_ID", "FABRIC_ID", "WASHINGPROCESS_ID", "SUPPLIER_ID",
			"RENTTURNOVERGROUP_ID", "WASHCOGTURNOVERGROUP_ID", "REPLACEMENTTURNOVERGROUP_ID", "SALESTURNOVERGROUP_ID", "LOSSTURNOVERGROUP_ID",
			"ADVANCETURNOVERGROUP_ID", "CORRECTIONSTURNOVERGROUP_ID", "FINISHINGCODE_ID", "SOILCOUNTMETHOD", "PUTUPTYPE", "MAXWASHES",
			"DEFAUTOREPLACEMENT", "AUTOREPLACEMENT", "DEFMINTURNOVER", "MINIMUMTURNAROUND", "TAXGROUP_ID", "VOLUMEUNITS", "INVOICECOLUMN",
			"DEFRECORDPASSIVE", "RECORDPASSIVESTOCK", "OCCUPANCYRELATED", "UNIQUEPOOLITEM", "SIZETYPE_ID", "SPECIALSIZE", "SQUAREMETERS", "PACK",
			"PACKINGAMOUNT", "EMBLEMPRODUCT_ID", "IMAGE_ID", "DEFAULTQUALITYGRADE_ID", "PRODUCTRANKING_ID", "FULFILLMENTGROUP",
			"CONFIRMPRODUCTONPDA", "PACKTYPE", "REMARKFORWEB", "ORPACKCONTENTSALLOWED", "LOTNUMBERREQUIRED", "TEXTCOLOR_ID", "BORDERCOLOR_ID",
			"EMBLEMFONT_ID", "EMBLEMTYPE", "SHOWONPICKLISTRSC", "DELIVERFROMONPICKLISTRSCMO" };

	/** The columns of a product row as readColumns reads them: PRODUCT_ID, STORED_COLUMNS, SYSTEMUSER_ID, TIMESTAMP and the parent's code. */
	private static final String COLUMNS = "P.PRODUCT_ID, P." + String.join(", P.", STORED_COLUMNS)
			+ ", P.SYSTEMUSER_ID, P.TIMESTAMP, (select PP.CODE from PRODUCT PP where PP.PRODUCT_ID = P.PARENTPRODUCT_ID) PARENTCODE";

	/** The products of the customer's product list valid on the date (two parameters: customer, date). */
	private static final String IN_CUSTOMER_LIST = " exists (select 1 from PRODUCTLISTPERCUSTOMER PLPC where PLPC.PRODUCT_ID = P.PRODUCT_ID "
			+ "and PLPC.CUSTOMER_ID = ? and PLPC.DATEACTIVE <= ? and (PLPC.DATEINACTIVE is null or PLPC.DATEINACTIVE > ?)) ";

	/** The activity of the product (one parameter: the product) as CUSTOMERACTIVITIES CA selects it. */
	private static final String ACTIVITY_OF_PRODUCT = " CA.ACTIVITY_ID = (select PG.ACTIVITY_ID from PRODUCT P join PRODUCTGROUP PG "
			+ "on PG.PRODUCTGROUP_ID = P.PRODUCTGROUP_ID where P.PRODUCT_ID = ?) ";

	private final DescriptionObjectPDHelper pdDescriptionObject;

	private IPDProductSize pdProductSize;
	private IPDProductFinishingMethod pdProductFinishingMethod;
	private IPDPackContents pdPackContents;

	@Autowired
	public PDProduct(DescriptionObjectPDHelper pdDescriptionObject) {
		this.pdDescriptionObject = pdDescriptionObject;
		// CREATE takes 66 values, the 63 of STORED_COLUMNS plus 3: PRODUCT_ID first, then the
		// stored columns, then SYSTEMUSER_ID and TIMESTAMP. create binds exactly these, so adding
		// a column means changing STORED_COLUMNS, storedValues and readColumns together and in the
		// same place.
		CREATE = "insert into PRODUCT (PRODUCT_ID, " + String.join(", ", STORED_COLUMNS) + ", SYSTEMUSER_ID, TIMESTAMP) values ("
				+ getParams(STORED_COLUMNS.length + 3) + ")";
		LOAD = "select " + COLUMNS + " from PRODUCT P where P.PRODUCT_ID = ?";
		// join puts " = ?, " between the names, and the last name gets its " = ?" from the
		// literal. That gives 66 placeholders: 63 stored columns, the user, the time and
		// PRODUCT_ID last, which is the order store binds.
		STORE = "update PRODUCT set " + String.join(" = ?, ", STORED_COLUMNS) + " = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where PRODUCT_ID = ?";
		REMOVE = "delete from PRODUCT where PRODUCT_ID = ?";
		LOCK_AND_GET_UPD_INFO = "select SYSTEMUSER_ID, TIMESTAMP from PRODUCT where PRODUCT_ID = ? for update";
	}

	@PostConstruct
	public void initialize() {
		pdDescriptionObject.initialize("PRODUCT_DESC");
	}

	/** The values of STORED_COLUMNS of the product, in their order. */
	private static Object[] storedValues(Product p) {
		// These values must keep the order of STORED_COLUMNS. Flags go through flagYN and
		// references through nullableID. readColumns reads a flag back as true only for "Y" and a
		// reference only for an ID above 0.
		return new Object[] { p.getCode(), flagYN(p.isActive()), p.getExportDate(), nullableID(p.getRegistrationUnit()), p.getTheoreticalWeight(),
				p.getExchangeMethod(), p.getEANNumber(), nullableID(p.getWashTurnoverGroup()), nullableID(p.getProductGroup()), nullableID(p.getWeighingCategory()),
				nullableID(p.getParentProduct()), p.getTypeOfMerchandise(), p.getLegacyProductCode(), p.getABCCode(), p.getPackingSequence(),
				p.getShortDescription(), nullableID(p.getColor()), nullableID(p.getFabric()), nullableID(p.getWashingProcess()), nullableID(p.getSupplier()),
				nullableID(p.getRentTurnoverGroup()), nullableID(p.getWashCOGTurnoverGroup()), nullableID(p.getReplacementTurnoverGroup()),
				nullableID(p.getSalesTurnoverGroup()), nullableID(p.getLossTurnoverGroup()), nullableID(p.getAdvanceTurnoverGroup()),
				nullableID(p.getCorrectionsTurnoverGroup()), nullableID(p.getFinishingCode()), p.getSoilCountMethod(), p.getPutUpType(), p.getMaxWashes(),
				flagYN(p.isDefAutoReplacement()), p.getAutoReplacement(), flagYN(p.isDefMinTurnOver()), p.getMinimumTurnAround(),
				nullableID(p.getTaxGroup()), p.getVolumeUnits(), p.getInvoiceColumn(), flagYN(p.isDefRecordPassive()), flagYN(p.isRecordPassiveStock()),
				flagYN(p.isOccupancyRelated()), flagYN(p.getUniquePoolItem()), nullableID(p.getSizeType()), flagYN(p.isSpecialSize()),
				p.getSquareMeters(), flagYN(p.isPack()), p.getPackingAmount(), nullableID(p.getEmblemProduct()), nullableID(p.getImage()),
				nullableID(p.getDefaultQualityGrade()), nullableID(p.getProductRanking()), p.getFulFillmentGroup(), p.getConfirmProductOnPda(),
				p.getPackType(), p.getRemarkForWeb(), p.getOrPackContentsAllowed(), flagYN(p.getLotNumberRequired()), nullableID(p.getTextColor()),
				nullableID(p.getBorderColor()), nullableID(p.getFont()), p.getEmblemType(), flagYN(p.isShowOnPickListRsc()),
				p.getDeliverFromOnPickListRSCMO() };
	}

	/** Binds the values from the index on (a null as SQL NULL); returns the next index. */
	private static int bindFrom(PreparedStatement stmt, int index, Object... values) throws SQLException {
		for (Object value : values) {
			if (value == null) {
				// Every null is bound as a VARCHAR NULL, whatever the column's type. Other values
				// go through setObject, which leaves their SQL type to the driver.
				stmt.setNull(index++, Types.VARCHAR);
			} else {
				stmt.setObject(index++, value);
			}
		}
		return index;
	}

	/** The ID of column index as a long, or -1 when it is NULL. */
	private static long longOrNone(ResultSet rs, int index) throws SQLException {
		long value = rs.getLong(index);
		// wasNull must follow the getLong of the same column. getLong returns 0 for NULL, so
		// without this check a NULL would read as ID 0. Callers test "> 0", so both give no
		// object.
		return rs.wasNull() ? -1 : value;
	}

	/** Reads the columns of COLUMNS from the index on into the product; returns the next index. */
	private static int readColumns(ResultSet rs, Product p, int index) throws SQLException {
		long id;
		p.setID(rs.getLong(index++));
		p.setCode(rs.getString(index++));
		p.setActive("Y".equals(rs.getString(index++)));
		p.setExportDate(rs.getDate(index++));
		// The pattern "(id = ...) > 0" keeps the ID for the constructor. A NULL or an ID of 0
		// leaves the reference null.
		p.setRegistrationUnit((id = longOrNone(rs, index++)) > 0 ? new RegistrationUnit(id) : null);
		p.setTheoreticalWeight(rs.getDouble(index++));
		p.setExchangeMethod(rs.getInt(index++));
		p.setEANNumber(rs.getLong(index++));
		p.setWashTurnoverGroup(turnoverGroup(rs, index++));
		p.setProductGroup((id = longOrNone(rs, index++)) > 0 ? new ProductGroup(id) : null);
		p.setWeighingCategory((id = longOrNone(rs, index++)) > 0 ? new WeighingCategory(id) : null);
		p.setParentProduct((id = longOrNone(rs, index++)) > 0 ? new Product(id) : null);
		// The model flag comes from the parent reference, so it must be set after
		// setParentProduct. A parent ID of 0 or NULL makes the product no model.
		p.setModel(p.getParentProduct() != null);
		p.setTypeOfMerchandise(rs.getInt(index++));
		p.setLegacyProductCode(rs.getString(index++));
		p.setABCCode(rs.getString(index++));
		p.setPackingSequence(rs.getInt(index++));
		p.setShortDescription(rs.getString(index++));
		p.setColor((id = longOrNone(rs, index++)) > 0 ? new Color(id) : null);
		p.setFabric((id = longOrNone(rs, index++)) > 0 ? new Fabric(id) : null);
		p.setWashingProcess((id = longOrNone(rs, index++)) > 0 ? new WashingProcess(id) : null);
		p.setSupplier((id = longOrNone(rs, index++)) > 0 ? new Supplier(id) : null);
		p.setRentTurnoverGroup(turnoverGroup(rs, index++));
		p.setWashCOGTurnoverGroup(turnoverGroup(rs, index++));
		p.setReplacementTurnoverGroup(turnoverGroup(rs, index++));
		p.setSalesTurnoverGroup(turnoverGroup(rs, index++));
		p.setLossTurnoverGroup(turnoverGroup(rs, index++));
		p.setAdvanceTurnoverGroup(turnoverGroup(rs, index++));
		p.setCorrectionsTurnoverGroup(turnoverGroup(rs, index++));
		if ((id = longOrNone(rs, index++)) > 0) {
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
		p.setTaxGroup((id = longOrNone(rs, index++)) > 0 ? new TaxGroup(id) : null);
		p.setVolumeUnits(rs.getFloat(index++));
		p.setInvoiceColumn(rs.getInt(index++));
		p.setDefRecordPassive("Y".equals(rs.getString(index++)));
		p.setRecordPassiveStock("Y".equals(rs.getString(index++)));
		p.setOccupancyRelated("Y".equals(rs.getString(index++)));
		p.setUniquePoolItem("Y".equals(rs.getString(index++)));
		p.setSizeType((id = longOrNone(rs, index++)) > 0 ? new SizeType(id) : null);
		p.setSpecialSize("Y".equals(rs.getString(index++)));
		p.setSquareMeters(rs.getDouble(index++));
		p.setPack("Y".equals(rs.getString(index++)));
		p.setPackingAmount(rs.getShort(index++));
		p.setEmblemProduct((id = longOrNone(rs, index++)) > 0 ? new Product(id) : null);
		p.setImage((id = longOrNone(rs, index++)) > 0 ? new Image(id) : null);
		p.setDefaultQualityGrade((id = longOrNone(rs, index++)) > 0 ? new QualityGrade(id) : null);
		p.setProductRanking((id = longOrNone(rs, index++)) > 0 ? new ProductRanking(id) : null);
		p.setFulFillmentGroup(rs.getInt(index++));
		p.setConfirmProductOnPda(rs.getInt(index++));
		p.setPackType(rs.getInt(index++));
		p.setRemarkForWeb(rs.getString(index++));
		p.setOrPackContentsAllowed(rs.getInt(index++));
		p.setLotNumberRequired("Y".equals(rs.getString(index++)));
		p.setTextColor((id = longOrNone(rs, index++)) > 0 ? new Color(id) : null);
		p.setBorderColor((id = longOrNone(rs, index++)) > 0 ? new Color(id) : null);
		p.setFont((id = longOrNone(rs, index++)) > 0 ? new EmblemFont(id) : null);
		p.setEmblemType(rs.getInt(index++));
		p.setShowOnPickListRsc("Y".equals(rs.getString(index++)));
		p.setDeliverFromOnPickListRSCMO(rs.getInt(index++));
		p.setSystemUserID(rs.getLong(index++));
		p.setTimestamp(rs.getTimestamp(index++));
		// PARENTCODE is read even when there is no parent, because the returned index must move
		// past it. The code is set only on a parent that readColumns created.
		String parentCode = rs.getString(index++);
		if (p.getParentProduct() != null) {
			p.getParentProduct().setCode(parentCode);
		}
		// Starting at 1, the method reads 67 columns (PRODUCT_ID, 63 stored, SYSTEMUSER_ID,
		// TIMESTAMP, PARENTCODE) and returns 68. That is where the Proteus export finds its four
		// extra codes.
		return index;
	}

	private static TurnoverGroup turnoverGroup(ResultSet rs, int index) throws SQLException {
		long id = longOrNone(rs, index);
		return id > 0 ? new TurnoverGroup(id) : null;
	}

	/**
	 * The objects that the statement selects, read by the reader: the conditions of sc (when given) bound after the
	 * values before them (valuesBefore), then the values.
	 */
	private <V> ArrayList<V> query(String sql, RowMapper<V> reader, Object[] valuesBefore, SelectionCriteria sc, Object... values)
			throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<V> al = new ArrayList<>();
		try {
			stmt = con.prepareStatement(sql);
			// Parameters are bound in the order valuesBefore, then the criteria, then values, so
			// the statement text must place its placeholders in that order. For example, a
			// select-list sub-select parameter comes before the where clause's.
			int index = bindFrom(stmt, 1, valuesBefore);
			if (sc != null) {
				doBindVariables(index, stmt, sc);
				// The values after the criteria start after as many parameters as sc reports
				// having bound. Criteria that bind more or fewer than that count shift every later
				// value.
				index += sc.getNoOfConditionsUsedToBindVariables();
			}
			bindFrom(stmt, index, values);
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(reader.map(rs));
			}
		} catch (SQLException e) {
			// Whatever handle does, the finally block closes the result set and statement. If
			// handle returns, the list holds the rows read before the failure.
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/** As query, with the values only. */
	private <V> ArrayList<V> query(String sql, RowMapper<V> reader, Object... values) throws ServerArchipelException {
		return query(sql, reader, new Object[0], null, values);
	}

	/** The first column of the statement's first row as a long; the default when there is no row or it is NULL. */
	private long queryLong(long defaultValue, String sql, Object... values) throws ServerArchipelException {
		ArrayList<Long> al = query(sql, rs -> {
			long value = rs.getLong(1);
			// Returning null for a NULL column makes queryLong fall back to its default. Without
			// it, a NULL would come back as 0.
			return rs.wasNull() ? null : value;
		}, values);
		// Only the first row counts, so the statement's order decides which row wins when several
		// match.
		return al.isEmpty() || al.get(0) == null ? defaultValue : al.get(0);
	}

	/** True when the statement selects a row. */
	private boolean selectsRow(String sql, Object... values) throws ServerArchipelException {
		// Each row maps to TRUE and only emptiness is tested, so the select list can be anything.
		return !query(sql, rs -> Boolean.TRUE, values).isEmpty();
	}

	/** Runs the update; returns the number of rows. */
	private int update(String sql, Object... values) throws ServerArchipelException {
		PreparedStatement stmt = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(sql);
			bindFrom(stmt, 1, values);
			return stmt.executeUpdate();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
			// A failed update reports 0 rows when handle returns, the same as an update that
			// matched nothing.
			return 0;
		} finally {
			DbUtils.close(stmt);
		}
	}

	/** The whole products (COLUMNS, with their descriptions) that the statement selects. */
	private ArrayList<Product> products(String sql, Object[] valuesBefore, SelectionCriteria sc, Object... values) throws ServerArchipelException {
		ArrayList<Product> al = query(sql, rs -> {
			Product p = new Product();
			readColumns(rs, p, 1);
			return p;
		}, valuesBefore, sc, values);
		// Descriptions are loaded once the rows are read and the statement is closed, with one
		// helper call per product. A selection of n products makes n such calls.
		for (Product p : al) {
			p.setAllDescriptions(pdDescriptionObject.loadDescriptions(p.getID()));
		}
		return al;
	}

	/** As products, with the values only. */
	private ArrayList<Product> products(String sql, Object... values) throws ServerArchipelException {
		return products(sql, new Object[0], null, values);
	}

	/** The language of the session. */
	private long sessionLanguageID() {
		return getSession().getCurrentLanguage().getID();
	}

	/** ID, code, type of merchandise and description (in the language) of the products that the where clause selects, by code. */
	private ArrayList<Product> minimalInfo(String where, long languageID, Object[] valuesBefore, SelectionCriteria sc, Object... values)
			throws ServerArchipelException {
		// The language ID goes first because the description sub-select with its "?" sits in the
		// select list, ahead of every placeholder of the where clause. For example, valuesBefore
		// {a, b} becomes {languageID, a, b}.
		Object[] before = new Object[valuesBefore.length + 1];
		before[0] = languageID;
		System.arraycopy(valuesBefore, 0, before, 1, valuesBefore.length);
		return query("select P.PRODUCT_ID, P.CODE, P.TYPEOFMERCHANDISE, " + getCFsDescriptionSubSelect("P.PRODUCT_ID", "PRODUCT", "?")
				+ " from PRODUCT P " + where + " order by P.CODE", rs -> {
					Product p = new Product(rs.getLong(1));
					p.setCode(rs.getString(2));
					p.setTypeOfMerchandise(rs.getInt(3));
					p.setDescription(rs.getString(4));
					// The plain description is set in any case. A language ID of 0 or less adds no
					// DescriptionObject, since there is no language to file it under.
					if (languageID > 0) {
						p.addDescription(new DescriptionObject('X', new Language(languageID), rs.getString(4)));
					}
					return p;
				}, before, sc, values);
	}

	/** The business unit with its code and description; null for an ID <= 0. */
	private BusinessUnit businessUnit(long id) throws ServerArchipelException {
		if (id <= 0) {
			return null;
		}
		ArrayList<BusinessUnit> al = query("select BU.BUSINESSUNIT_ID, BU.CODE, BU.DESCRIPTION from BUSINESSUNIT BU where BU.BUSINESSUNIT_ID = ?", rs -> {
			BusinessUnit bu = new BusinessUnit(rs.getLong(1));
			bu.setCode(rs.getString(2));
			bu.setDescription(rs.getString(3));
			return bu;
		}, id);
		// null comes only for an ID of 0 or less. An ID with no BUSINESSUNIT row gives a bare
		// BusinessUnit without code or description.
		return al.isEmpty() ? new BusinessUnit(id) : al.get(0);
	}

	/** A business unit column of the customer's row of the product's activity; -1 when none. */
	private long customerActivityUnit(String column, long customerId, long productId) throws ServerArchipelException {
		// The column name is pasted into the SQL text, so callers pass fixed column names only.
		// The customer is bound before the product because ACTIVITY_OF_PRODUCT follows the
		// CUSTOMER_ID test. The lowest CUSTOMERACTIVITIES_ID with a value wins.
		return queryLong(-1, "select CA." + column + " from CUSTOMERACTIVITIES CA where CA.CUSTOMER_ID = ? and " + ACTIVITY_OF_PRODUCT
				+ "and CA." + column + " is not null order by CA.CUSTOMERACTIVITIES_ID", customerId, productId);
	}

	/** Today, as the products of the product lists are valid. */
	private static Date today() {
		// Callers take one value and bind it to both the DATEACTIVE and the DATEINACTIVE
		// placeholders, so both tests compare against the same instant.
		return new Date(System.currentTimeMillis());
	}

	// ---------------------------------------------------------------- rows

	@Override
	public long create(PreparedStatement stmt, Product p, long sysUserID) throws Exception {
		// The ID is drawn and set on the product before binding, so the insert and
		// storeDescriptions both use it.
		long id = getTableNextID(Transaction.getConnection(), "PRODUCT");
		p.setID(id);
		stmt.setLong(1, id);
		// PRODUCT_ID takes parameter 1, so the 63 stored values fill 2 to 64 and bindFrom returns
		// 65. The user goes to 65 and the timestamp to 66.
		int index = bindFrom(stmt, 2, storedValues(p));
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index, new Timestamp(System.currentTimeMillis()));
		stmt.execute();
		// Descriptions are written only after the insert ran. If the insert throws, no description
		// row is made.
		storeDescriptions(p, sysUserID);
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, Product p, long sysUserID) throws Exception {
		// The stored values fill 1 to 63 and bindFrom returns 64. The user then takes 64, the time
		// 65 and PRODUCT_ID 66, the where clause of STORE.
		int index = bindFrom(stmt, 1, storedValues(p));
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		stmt.setLong(index, p.getID());
		// When no row has the ID, NO_DATA_FOUND is raised, and the descriptions are then not
		// written.
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
		storeDescriptions(p, sysUserID);
	}

	/** The descriptions, then the long descriptions (PRODUCT_DESC.LONGDESCRIPTION of the languages that have one). */
	private void storeDescriptions(Product p, long sysUserID) throws SQLException, ServerArchipelException {
		// Short descriptions go first. A language whose PRODUCT_DESC row the helper has just
		// written then gets its long text through the update below rather than a second insert.
		pdDescriptionObject.storeDescriptions(p.getID(), sysUserID, p.getAllDescriptions());
		if (p.getAllLongDescriptions() == null) {
			return;
		}
		for (DescriptionObject longDescription : p.getAllLongDescriptions()) {
			// A long description without a language has no row to go to. One flagged 'X' is
			// unchanged since it was read, so it is skipped.
			if (longDescription.getLanguage() == null || longDescription.getDbFlag() == 'X') {
				continue;
			}
			// A deletion ('D') clears LONGDESCRIPTION to NULL instead of removing the row, because
			// the same PRODUCT_DESC row also holds the language's short description.
			String text = longDescription.getDbFlag() == 'D' ? null : longDescription.getDescription();
			if (update("update PRODUCT_DESC set LONGDESCRIPTION = ? where PRODUCT_ID = ? and LANGUAGE_ID = ?", text, p.getID(),
					longDescription.getLanguage().getID()) == 0 && text != null) {
				update("insert into PRODUCT_DESC (PRODUCT_ID, LANGUAGE_ID, LONGDESCRIPTION, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(5) + ")",
						p.getID(), longDescription.getLanguage().getID(), text, sysUserID, new Timestamp(System.currentTimeMillis()));
			}
			// The entry is marked 'X' after it is written, so storing the product again does not
			// write it twice.
			longDescription.setDbFlag('X');
		}
	}

	/** The modification groups that the product holds (the product web service sets them before it stores the product). */
	@Override
	protected void actionsAfterCreatePO(Product p) throws ServerArchipelException {
		// A null list leaves the product's groups as they are. An empty list clears them, since
		// storeAllModificationGroups deletes before it inserts.
		if (p.getAllModificationGroups() != null) {
			storeAllModificationGroups(p.getID(), p.getAllModificationGroups());
		}
	}

	@Override
	protected void actionsAfterStorePO(Product p) throws ServerArchipelException {
		// A store writes the modification groups by the same rule as a create.
		actionsAfterCreatePO(p);
	}

	/** The product's descriptions and modification groups go with it. */
	@Override
	protected void actionsBeforeRemovePO(long id) throws ServerArchipelException {
		// These rows name the product, so they are deleted before the product row goes.
		update("delete from PRODUCT_DESC where PRODUCT_ID = ?", id);
		update("delete from PRODUCTMODIFICATIONGROUP where PRODUCT_ID = ?", id);
	}

	@Override
	public void loadInfo(PreparedStatement stmt, Product p) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, p.getID());
			rs = stmt.executeQuery();
			if (!rs.next()) {
				// A product ID with no row fails with NO_DATA_FOUND instead of leaving the product
				// half filled.
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			readColumns(rs, p, 1);
			p.setAllDescriptions(pdDescriptionObject.loadDescriptions(p.getID()));
		} finally {
			// Only the result set is closed here. The statement belongs to the caller.
			DbUtils.close(rs);
		}
	}

	/** The long descriptions, sizes, finishing methods, pack contents and modification groups of the product. */
	@Override
	public void loadDetails(Product p) throws ServerArchipelException {
		p.setAllLongDescriptions(query("select LANGUAGE_ID, LONGDESCRIPTION from PRODUCT_DESC where PRODUCT_ID = ? and LONGDESCRIPTION is not null "
				+ "order by LANGUAGE_ID", rs -> new DescriptionObject('X', new Language(rs.getLong(1)), rs.getString(2)), p.getID()));
		p.setAllProductSizes(new ArrayList<>(pdProductSize.getAllProductSizes(p.getID())));
		SelectionCriteria byProduct = new SelectionCriteria();
		byProduct.addCondition("product", 1, Long.valueOf(p.getID()), 9);
		p.setAllProductFinishingMethods(pdProductFinishingMethod.getCollection(byProduct));
		p.setAllPackContents(pdPackContents.loadAll(p.getID()));
		// true includes the groups without an active modification, unlike
		// loadAllModificationGroups(productId).
		p.setAllModificationGroups(loadAllModificationGroups(p.getID(), true));
	}

	@Override
	public String getDBColumnByProperty(String property) {
		if ("id".equals(property)) return "P.PRODUCT_ID";
		if ("code".equals(property)) return "P.CODE";
		if ("active".equals(property)) return "P.ACTIVE";
		// The language ID is written into the SQL text, not bound, because this column text lands
		// in where and order clauses where no extra parameter is bound.
		if ("description".equals(property)) return getCFsDescriptionSubSelect("P.PRODUCT_ID", "PRODUCT", String.valueOf(sessionLanguageID()));
		// a property of the product: its column, or the ID column of the object it names (productGroup: PRODUCTGROUP_ID)
		String column = property.toUpperCase();
		for (String stored : STORED_COLUMNS) {
			// The first name in STORED_COLUMNS order that matches wins. For example, "maxWashes"
			// matches MAXWASHES, and "productGroup" matches PRODUCTGROUP_ID.
			if (stored.equals(column) || stored.equals(column + "_ID")) return "P." + stored;
		}
		// else a column as the caller names it
		return super.getDBColumnByProperty(property);
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		String sqlWhere = getSQLWhere(sc);
		// sc is passed only with a where clause, so no criteria are bound when the statement has
		// no placeholders of theirs.
		return products("select " + COLUMNS + " from PRODUCT P" + (sqlWhere != null ? " where " + sqlWhere : "") + " order by P.CODE",
				new Object[0], sqlWhere != null ? sc : null);
	}

	// ---------------------------------------------------------------- IPDProduct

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
		Date date = ARTICLE_DELIVERYDATE != null ? ARTICLE_DELIVERYDATE : today();
		List<Object> values = new ArrayList<>();
		values.add(customerId);
		values.add(date);
		// The date is bound twice, once for DATEACTIVE and once for DATEINACTIVE of
		// IN_CUSTOMER_LIST.
		values.add(date);
		// IN_CUSTOMER_LIST starts and ends with a space. Each added condition starts with "and"
		// and ends with a space, so the pieces join without further spacing. Values must be added
		// in the same order as their conditions.
		String where = "where" + IN_CUSTOMER_LIST;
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
		return products("select " + COLUMNS + " from PRODUCT P " + where + "order by P.CODE", values.toArray());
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
	 * null when none has one. (the code has no production process or process row tables: the sources are the
	 * customer's, in the order the javadoc names them.)
	 */
	@Override
	public BusinessUnit getInvoiceBusinessUnit(long customerId, long productId, boolean firstOption, boolean secondOption, boolean thirdOption)
			throws ServerArchipelException {
		long unit = -1;
		if (firstOption) {
			unit = customerActivityUnit("INVOICEBUSINESSUNIT_ID", customerId, productId);
		}
		// Each later source is tried only while no unit above 0 has been found. For example, with
		// firstOption false the customer's default invoice unit comes first.
		if (unit <= 0 && secondOption) {
			unit = queryLong(-1, "select C.DEFAULTINVOICEBUSINESSUNIT_ID from CUSTOMER C where C.CUSTOMER_ID = ?", customerId);
		}
		if (unit <= 0 && thirdOption) {
			unit = queryLong(-1, "select C.DEFAULTBUSINESSUNIT_ID from CUSTOMER C where C.CUSTOMER_ID = ?", customerId);
		}
		// When every source is switched off or empty, unit stays -1 and businessUnit gives null.
		return businessUnit(unit);
	}

	/**
	 * The internal processing business unit of the customer's row of the product's activity, when that unit is one of
	 * the plant (any plant for a plant ID <= 0); null when none.
	 */
	@Override
	public BusinessUnit getInternalProcessingBusinessUnitForProduct(long customerId, long productId, long plantId) throws ServerArchipelException {
		// The plant ID is bound twice: once for "? <= 0", which switches the plant test off, and
		// once for BU.PLANT_ID. The join drops units that have no BUSINESSUNIT row.
		return businessUnit(queryLong(-1, "select CA.INTERNALPROCESSINGBU_ID from CUSTOMERACTIVITIES CA join BUSINESSUNIT BU on BU.BUSINESSUNIT_ID = "
				+ "CA.INTERNALPROCESSINGBU_ID where CA.CUSTOMER_ID = ? and " + ACTIVITY_OF_PRODUCT + "and (? <= 0 or BU.PLANT_ID = ?) "
				+ "order by CA.CUSTOMERACTIVITIES_ID", customerId, productId, plantId, plantId));
	}

	/**
	 * The products of the selection that belong to the plant: those of a plant department of the plant, or of none
	 * (PRODUCT.PLANTDEPARTMENT_ID); all of the selection for a plant ID <= 0.
	 */
	@Override
	public ArrayList getCollection(SelectionCriteria selection, long plantId) throws ServerArchipelException {
		String sqlWhere = getSQLWhere(selection);
		// The criteria's placeholders stand before the plant pair in the text, which matches query
		// binding sc before values.
		return products("select " + COLUMNS + " from PRODUCT P where " + (sqlWhere != null ? sqlWhere + " and " : "")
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
		// The exists test against the products' rows returns each turnover group once, without a
		// distinct. The selection's placeholders are the only ones in the statement.
		return query("select TG.TURNOVERGROUP_ID, TG.CODE from TURNOVERGROUP TG where exists (select 1 from (" + products + ") X where "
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
		Date today = today();
		// The three placeholders of IN_CUSTOMER_LIST come first (customer, date, date), then the
		// type of merchandise.
		return products("select " + COLUMNS + " from PRODUCT P where" + IN_CUSTOMER_LIST + "and P.TYPEOFMERCHANDISE = ? order by P.CODE",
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
		Date today = today();
		// minimalInfo binds the session language ahead of these values.
		return minimalInfo("where" + IN_CUSTOMER_LIST + "and P.TYPEOFMERCHANDISE = ?", sessionLanguageID(), new Object[0], null, customerID, today, today,
				isForLinen ? 1 : 2);
	}

	/**
	 * Loads the product's row and descriptions, its long description in the language, and the code and the description
	 * in the language of its parent product (a model prints those of its parent).
	 */
	@Override
	public void loadInfoForPrintQueue(Product product, Language language) throws ServerArchipelException {
		loadInfo(product);
		// Without a language, only the row and descriptions are loaded.
		if (language == null) {
			return;
		}
		for (DescriptionObject longDescription : query("select LONGDESCRIPTION from PRODUCT_DESC where PRODUCT_ID = ? and LANGUAGE_ID = ? "
				+ "and LONGDESCRIPTION is not null", rs -> new DescriptionObject('X', language, rs.getString(1)), product.getID(), language.getID())) {
			product.addLongDescription(longDescription);
		}
		// The parent carries only the ID and code that readColumns set on it. Its description in
		// the language is added only when one exists.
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
		ArrayList<Supplier> al = query("select S.SUPPLIER_ID, S.SUPPLIERNUMBER, S.NAME, S.SUPPLIERTYPE from SUPPLIER S join PRODUCT P "
				+ "on P.SUPPLIER_ID = S.SUPPLIER_ID where P.PRODUCT_ID = ?", rs -> {
					Supplier supplier = new Supplier(rs.getLong(1));
					supplier.setSupplierNumber(rs.getInt(2));
					supplier.setName(rs.getString(3));
					supplier.setSupplierType(rs.getInt(4));
					return supplier;
				}, productId);
		// When the product names no supplier, or the supplier row is missing, the join yields no
		// row and null is returned.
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
		return query("select PMG.MODIFICATIONGROUP_ID, MG.CODE, PMG.SEQUENCENUMBER from PRODUCTMODIFICATIONGROUP PMG join MODIFICATIONGROUP MG "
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
		return queryLong(-1, "select PARENTPRODUCT_ID from PRODUCT where PRODUCT_ID = ?", productId);
	}

	/** Whether a product has the product as its parent. */
	@Override
	public boolean hasModels(long productID) throws ServerArchipelException {
		return selectsRow("select 1 from PRODUCT where PARENTPRODUCT_ID = ?", productID);
	}

	/** Whether a stock quantity of the product (through its reservation per grade and stock definition) holds items. */
	@Override
	public boolean existItemsInStock(long productID) throws ServerArchipelException {
		return selectsRow("select 1 from STOCKQUANTITY SQ join STOCKRESERVATIONPERGRADE SRPG on SRPG.STOCKRESERVATIONPERGRADE_ID = "
				+ "SQ.STOCKRESERVATIONPERGRADE_ID join STOCKDEFINITIONPERITEM SDI on SDI.STOCKDEFINITIONPERITEM_ID = SRPG.STOCKDEFINITIONPERITEM_ID "
				+ "where SDI.PRODUCT_ID = ? and (SQ.QTYUNIQUE > 0 or SQ.QTYNONUNIQUE > 0)", productID);
	}

	/** Whether a stock room location is a standard location of the product (STANDARDLOCATIONPERPRODUCT). */
	@Override
	public boolean existStandardLocations(long productID) throws ServerArchipelException {
		return selectsRow("select 1 from STANDARDLOCATIONPERPRODUCT where PRODUCT_ID = ?", productID);
	}

	@Override
	public boolean isRecordPassiveStock(long productID) throws ServerArchipelException {
		return selectsRow("select 1 from PRODUCT where PRODUCT_ID = ? and RECORDPASSIVESTOCK = 'Y'", productID);
	}

	/** Whether no other product has the EAN number. */
	@Override
	public boolean isEANNumberUnique(final long productId, final long eanId) throws ServerArchipelException {
		// The product itself is left out, so storing a product with its own number still counts as
		// unique.
		return !selectsRow("select 1 from PRODUCT where EANNUMBER = ? and PRODUCT_ID <> ?", eanId, productId);
	}

	/**
	 * The products of the customer's product list valid today, by code; with onlyActiveForPlant only the active ones of
	 * the plant (of a plant department of the plant, or of none).
	 */
	@Override
	public ArrayList getAllProductsPerCustomerForStock(long customerId, long plantID, boolean onlyActiveForPlant) throws ServerArchipelException {
		Date today = today();
		return products("select " + COLUMNS + " from PRODUCT P where" + IN_CUSTOMER_LIST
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
		Date date = documentDate != null ? documentDate : today();
		String assigned = "select PLPD.PRODUCT_ID from PRODUCTLISTPERDISTRIBPOINT PLPD where PLPD.DISTRIBUTIONPOINT_ID = ?";
		// With includeAllModels, the assigned sub-select appears twice, so the distribution point
		// is bound twice. The values are then dp, dp, customer, date, date, plant, plant: seven
		// values, or six without models.
		String where = "(P.PRODUCT_ID in (" + assigned + ")" + (includeAllModels ? " or P.PARENTPRODUCT_ID in (" + assigned + ")" : "") + ") and"
				+ IN_CUSTOMER_LIST + "and (? <= 0 or P.PLANTDEPARTMENT_ID is null or P.PLANTDEPARTMENT_ID in (select PD.PLANTDEPARTMENT_ID "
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
		return products("select " + COLUMNS + " from PRODUCT P where " + where + "order by P.CODE", values.toArray());
	}

	/** The product's fulfillment group; 0 when it has none. */
	@Override
	public int getFulfillmentGroup(long productID) throws ServerArchipelException {
		return (int) queryLong(0, "select FULFILLMENTGROUP from PRODUCT where PRODUCT_ID = ?", productID);
	}

	/**
	 * Replaces the product's modification groups (PRODUCTMODIFICATIONGROUP) by those of the list (ProductModificationGroup,
	 * its ID that of the group), each with its sequence number (its place in the list, from 1, when it has none).
	 */
	@Override
	public void storeAllModificationGroups(long productId, ArrayList modificationGroups) throws ServerArchipelException {
		// The delete comes first, so the list replaces the stored groups. A null list leaves the
		// product with none.
		update("delete from PRODUCTMODIFICATIONGROUP where PRODUCT_ID = ?", productId);
		if (modificationGroups == null) {
			return;
		}
		short sequence = 0;
		for (Object o : modificationGroups) {
			ProductModificationGroup pmg = (ProductModificationGroup) o;
			// The counter moves before the null check, so a null entry still takes its place. For
			// example, [g1, null, g2] stores sequence numbers 1 and 3.
			sequence++;
			if (pmg == null) {
				continue;
			}
			// A sequence number above 0 that the group already carries is kept in place of its
			// position.
			update("insert into PRODUCTMODIFICATIONGROUP (PRODUCT_ID, MODIFICATIONGROUP_ID, SEQUENCENUMBER) values (?, ?, ?)", productId, pmg.getID(),
					pmg.getSequenceNumber() > 0 ? pmg.getSequenceNumber() : sequence);
		}
	}

	/** The product's type of merchandise; 0 when the product is not there. */
	@Override
	public int getTypeOfMerchandise(long productId) throws ServerArchipelException {
		return (int) queryLong(0, "select TYPEOFMERCHANDISE from PRODUCT where PRODUCT_ID = ?", productId);
	}

	/** Loads the product, with its details (loadDetails) for includeDetails. */
	@Override
	public void loadProductDetails(Product product, boolean includeDetails) throws ServerArchipelException {
		loadInfo(product);
		if (includeDetails) {
			loadDetails(product);
		}
	}

	/** The description of the product in the language. */
	@Override
	public String getLinkDescription(long productID, long languageID) throws ServerArchipelException {
		return pdDescriptionObject.getDescription(productID, languageID);
	}

	/**
	 * The processing business unit of the customer's row of the activity (process) with the ID, with code and
	 * description; null when none.
	 */
	@Override
	public BusinessUnit getProcessBusinessUnit(long processId, long customerId) throws ServerArchipelException {
		return businessUnit(queryLong(-1, "select CA.PROCESSBUSINESSUNIT_ID from CUSTOMERACTIVITIES CA where CA.ACTIVITY_ID = ? and CA.CUSTOMER_ID = ? "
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
		// regexp_like keeps only codes made of digits, so the cast never meets text. For example,
		// "00123" counts as 123, and "A12" is ignored.
		return queryLong(0, "select max(cast(LEGACYPRODUCTCODE as number(20))) from PRODUCT where regexp_like(LEGACYPRODUCTCODE, '^[0-9]+$')");
	}

	/** The products of the stock room (STOCKROOMPRODUCT), each once, by code. */
	@Override
	public ArrayList getAllStockRoomProducts(long stockRoomID) throws ServerArchipelException {
		return products("select " + COLUMNS + " from PRODUCT P where P.PRODUCT_ID in (select SRP.PRODUCT_ID from STOCKROOMPRODUCT SRP "
				+ "where SRP.STOCKROOM_ID = ?) order by P.CODE", stockRoomID);
	}

	/** Sets the product's export date to today. */
	@Override
	public void updateExportDate(long productID) throws ServerArchipelException {
		update("update PRODUCT set EXPORTDATE = ? where PRODUCT_ID = ?", today(), productID);
	}

	/** The products of the work order's lines, each once, by code. */
	@Override
	public ArrayList getProductsForExportToIndaut(long workOrderID) throws ServerArchipelException {
		return products("select " + COLUMNS + " from PRODUCT P where P.PRODUCT_ID in (select WOL.PRODUCT_LINK_ID from WORKORDERLINE WOL "
				+ "where WOL.WORKORDER_ID = ?) order by P.CODE", workOrderID);
	}

	/** ID, code, type of merchandise and description (session language) of the products of the selection, by code. */
	@Override
	public ArrayList getAllProductsMinimalInfo(SelectionCriteria selection) throws ServerArchipelException {
		String sqlWhere = getSQLWhere(selection);
		return minimalInfo(sqlWhere != null ? "where " + sqlWhere : "", sessionLanguageID(), new Object[0], sqlWhere != null ? selection : null);
	}

	/**
	 * The active products of the product group that the customer of the product list line (plpcId) has in its product list
	 * today.
	 */
	@Override
	public ArrayList getAllProductsPerProductGroupAndActivePLPC(long productGroupID, long plpcId) throws ServerArchipelException {
		Date today = today();
		return products("select " + COLUMNS + " from PRODUCT P where P.PRODUCTGROUP_ID = ? and P.ACTIVE = 'Y' and exists (select 1 from "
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
		Date day = date != null ? date : today();
		return minimalInfo("where" + IN_CUSTOMER_LIST + "and P.TYPEOFMERCHANDISE = ?", languageId, new Object[0], null, customerId, day, day,
				typeOfMerchandise);
	}
	// ---------------------------------------------------------------- IPDProduct: members whose parameters without a
	// column of their own filter nothing

	/** " and P.PRODUCT_ID in (?, ...)" for the IDs (Numbers) of the list, their values added; "" for a null or empty list. */
	private static String inIDs(List<?> ids, List<Object> values) {
		if (ids == null || ids.isEmpty()) {
			return "";
		}
		StringBuilder sb = new StringBuilder("and P.PRODUCT_ID in (");
		for (int i = 0; i < ids.size(); i++) {
			sb.append(i == 0 ? "?" : ", ?");
			// Each placeholder and its value are added together, so the text and the value list
			// stay aligned. Each ID must be a Number. For example, [5, 7] gives "and P.PRODUCT_ID
			// in (?, ?) " and adds 5 and 7.
			values.add(((Number) ids.get(i)).longValue());
		}
		return sb.append(") ").toString();
	}

	/**
	 * The products of the customer's product list valid on the day (only the one with the ID when > 0) that the extra
	 * condition (" and ..." on P, its values after) selects: whole products, or ID, code and description in the session's
	 * language for minimalInformation.
	 */
	private ArrayList<Product> listPerCustomer(long customerId, long productID, Date day, boolean minimalInformation, String extraCondition,
			List<Object> extraValues) throws ServerArchipelException {
		List<Object> values = new ArrayList<>();
		values.add(customerId);
		values.add(day);
		values.add(day);
		String where = "where" + IN_CUSTOMER_LIST;
		if (productID > 0) {
			where += "and P.PRODUCT_ID = ? ";
			values.add(productID);
		}
		where += extraCondition;
		// The extra condition's placeholders follow those of the customer list and the product, so
		// its values are appended last.
		values.addAll(extraValues);
		if (minimalInformation) {
			// For minimal information, minimalInfo puts the session language ahead of these values
			// for its select-list sub-select.
			return minimalInfo(where, sessionLanguageID(), new Object[0], null, values.toArray());
		}
		return products("select " + COLUMNS + " from PRODUCT P " + where + "order by P.CODE", values.toArray());
	}

	/** Runs the 6-argument form with the criteria of the DTO. */
	@Override
	public ArrayList getProductListPerCustomer(DTOProductSearchCriteria productDTO) throws ServerArchipelException {
		return getProductListPerCustomer(productDTO.getCustomerID(), productDTO.getProductID(), productDTO.getModificationGroupID(),
				productDTO.isOnlyActiveProducts(), productDTO.isOnlyForGarments(), productDTO.getDate());
	}

	/**
	 * The products of the customer's product list valid today (only the one with the ID when > 0), limited to the product
	 * IDs of ONLY_DELIVERED_PRODUCTS_WALK_IN when it holds any. forWaiting and deliveredAllowed: they filter nothing.
	 */
	@Override
	public ArrayList getProductListPerCustomer(long customerID, long productID, boolean forWaiting, boolean deliveredAllowed,
			ArrayList ONLY_DELIVERED_PRODUCTS_WALK_IN) throws ServerArchipelException {
		List<Object> values = new ArrayList<>();
		String condition = inIDs(ONLY_DELIVERED_PRODUCTS_WALK_IN, values);
		return listPerCustomer(customerID, productID, today(), false, condition, values);
	}

	/**
	 * As the 5-argument form, also limited to the product IDs of ONLY_ARCHIPEL_PRODUCTS when it holds any; ID, code and
	 * description only with MINIMUM_INFORMATION. forWaiting selects nothing.
	 */
	@Override
	public ArrayList getProductListPerCustomer(long customerId, long productID, Boolean forWaiting, ArrayList ONLY_DELIVERED_PRODUCTS_WALK_IN,
			ArrayList ONLY_ARCHIPEL_PRODUCTS, boolean MINIMUM_INFORMATION) throws ServerArchipelException {
		List<Object> values = new ArrayList<>();
		// Both lists add their conditions and values in the same order, so the IDs of the first
		// list come first.
		String condition = inIDs(ONLY_DELIVERED_PRODUCTS_WALK_IN, values) + inIDs(ONLY_ARCHIPEL_PRODUCTS, values);
		return listPerCustomer(customerId, productID, today(), MINIMUM_INFORMATION, condition, values);
	}

	/**
	 * As the 5-argument form, also limited to the product IDs of ONLY_ARCHIPEL_PRODUCTS when it holds any, and to the
	 * products of the washing process with the ID REWORK_WASHINGPROCESSID when it is given. forWaiting selects nothing.
	 */
	@Override
	public ArrayList getProductListPerCustomer(long customerId, long productID, Boolean forWaiting, ArrayList ONLY_DELIVERED_PRODUCTS_WALK_IN,
			ArrayList ONLY_ARCHIPEL_PRODUCTS, String REWORK_WASHINGPROCESSID) throws ServerArchipelException {
		List<Object> values = new ArrayList<>();
		String condition = inIDs(ONLY_DELIVERED_PRODUCTS_WALK_IN, values) + inIDs(ONLY_ARCHIPEL_PRODUCTS, values);
		if (REWORK_WASHINGPROCESSID != null && !REWORK_WASHINGPROCESSID.trim().isEmpty()) {
			condition += "and P.WASHINGPROCESS_ID = ? ";
			// Text that is not a whole number makes parseLong throw NumberFormatException, which
			// this method does not catch.
			values.add(Long.parseLong(REWORK_WASHINGPROCESSID.trim()));
		}
		return listPerCustomer(customerId, productID, today(), false, condition, values);
	}

	/**
	 * As the 5-argument form, only active products with ONLY_ACTIVE, only those with the modification group when its ID
	 * is > 0, only those assigned to a distribution point of the department (PRODUCTLISTPERDISTRIBPOINT) when its ID is
	 * > 0. forWaiting and FIRST_PROCESS_ROW select nothing.
	 */
	@Override
	public ArrayList getProductListPerCustomer(long customerId, long productID, Boolean forWaiting, ArrayList ONLY_DELIVERED_PRODUCTS_WALK_IN,
			boolean FIRST_PROCESS_ROW, boolean ONLY_ACTIVE, long modGroupID, long departmentID) throws ServerArchipelException {
		List<Object> values = new ArrayList<>();
		String condition = inIDs(ONLY_DELIVERED_PRODUCTS_WALK_IN, values) + (ONLY_ACTIVE ? "and P.ACTIVE = 'Y' " : "");
		if (modGroupID > 0) {
			condition += "and exists (select 1 from PRODUCTMODIFICATIONGROUP PMG where PMG.PRODUCT_ID = P.PRODUCT_ID and PMG.MODIFICATIONGROUP_ID = ?) ";
			values.add(modGroupID);
		}
		if (departmentID > 0) {
			condition += "and exists (select 1 from PRODUCTLISTPERDISTRIBPOINT PLPD join DISTRIBUTIONPOINT DP on DP.DISTRIBUTIONPOINT_ID = "
					+ "PLPD.DISTRIBUTIONPOINT_ID where PLPD.PRODUCT_ID = P.PRODUCT_ID and DP.DEPARTMENT_ID = ?) ";
			values.add(departmentID);
		}
		return listPerCustomer(customerId, productID, today(), false, condition, values);
	}

	/**
	 * The customer's bundle products: the lines of its product list valid today (with CUSTOMER.USESBUNDLES 'Y') and their
	 * custom bundle quantity, by product code, size and finishing method; only the product with the code productId when
	 * given, only active products with isOnlyActiveProducts.
	 */
	@Override
	public List<BundleProduct> getBundleProductsCollectionForCustomer(long customerID, final String productId, final boolean isOnlyActiveProducts)
			throws ServerArchipelException {
		List<Object> values = new ArrayList<>();
		String condition = isOnlyActiveProducts ? "and P.ACTIVE = 'Y' " : "";
		if (productId != null && !productId.trim().isEmpty()) {
			condition += "and P.CODE = ? ";
			values.add(productId.trim());
		}
		return bundleProducts(customerID, condition, values);
	}

	/**
	 * The customer's bundle products (getBundleProductsCollectionForCustomer) of the plant's products (of a plant
	 * department of the plant, or of none; any plant for an ID <= 0). processRowID and onlyForArchipel select nothing.
	 */
	@Override
	public ArrayList<BundleProduct> getAllBundleProducts(long customerID, long plantID, String processRowID, boolean onlyForArchipel)
			throws ServerArchipelException {
		List<Object> values = new ArrayList<>();
		values.add(plantID);
		values.add(plantID);
		return bundleProducts(customerID, "and (? <= 0 or P.PLANTDEPARTMENT_ID is null or P.PLANTDEPARTMENT_ID in (select PD.PLANTDEPARTMENT_ID "
				+ "from PLANTDEPARTMENT PD where PD.PLANT_ID = ?)) ", values);
	}

	private ArrayList<BundleProduct> bundleProducts(long customerID, String condition, List<Object> extraValues) throws ServerArchipelException {
		Date today = today();
		List<Object> values = new ArrayList<>();
		values.add(customerID);
		values.add(today);
		values.add(today);
		// The extra condition follows the validity test in the text, so its values follow
		// customer, today and today.
		values.addAll(extraValues);
		return query("select PLPC.PRODUCTLISTPERCUSTOMER_ID, P.PRODUCT_ID, P.CODE, PLPC.SIZEDEFINITION_ID, PLPC.FINISHINGMETHOD_ID, "
				+ "PLPC.CUSTOMBUNDLEQUANTITY from PRODUCTLISTPERCUSTOMER PLPC join PRODUCT P on P.PRODUCT_ID = PLPC.PRODUCT_ID join CUSTOMER C "
				+ "on C.CUSTOMER_ID = PLPC.CUSTOMER_ID where PLPC.CUSTOMER_ID = ? and C.USESBUNDLES = 'Y' and PLPC.DATEACTIVE <= ? and "
				+ "(PLPC.DATEINACTIVE is null or PLPC.DATEINACTIVE > ?) " + condition + "order by P.CODE, PLPC.SIZEDEFINITION_ID, PLPC.FINISHINGMETHOD_ID",
				rs -> {
					BundleProduct bp = new BundleProduct();
					bp.setID(rs.getLong(1));
					Product product = new Product(rs.getLong(2));
					product.setCode(rs.getString(3));
					bp.setProduct(product);
					long id;
					bp.setSizeDefinition((id = longOrNone(rs, 4)) > 0 ? new SizeDefinition(id) : null);
					bp.setFinishingMethod((id = longOrNone(rs, 5)) > 0 ? new FinishingMethod(id) : null);
					bp.setBundleQuantity(rs.getInt(6));
					return bp;
				}, values.toArray());
	}

	/**
	 * As getCollection(selection, plantId). The row helper declares no member (ITableRowHelper), so nothing is handed to
	 * it.
	 */
	@Override
	public ArrayList getCollection(SelectionCriteria selection, long plantId, ITableRowHelper rowHelper) throws ServerArchipelException {
		return getCollection(selection, plantId);
	}

	/**
	 * Whether the product has a product list line valid today: the line with the ID rowId when it is a number, else any.
	 * No table holds process rows, so plantId and processId filter nothing.
	 */
	@Override
	public boolean checkForActiveLines(final String rowId, final long plantId, final long processId, final long productId) throws ServerArchipelException {
		Date today = today();
		// Only a string of digits is taken as a line ID. Anything else gives -1, which switches on
		// "? <= 0" so that any line counts. For example, " 42 " gives 42. Digits beyond the range
		// of a long make parseLong throw.
		long lineID = rowId != null && rowId.trim().matches("[0-9]+") ? Long.parseLong(rowId.trim()) : -1;
		return selectsRow("select 1 from PRODUCTLISTPERCUSTOMER PLPC where PLPC.PRODUCT_ID = ? and (? <= 0 or PLPC.PRODUCTLISTPERCUSTOMER_ID = ?) "
				+ "and PLPC.DATEACTIVE <= ? and (PLPC.DATEINACTIVE is null or PLPC.DATEINACTIVE > ?)", productId, lineID, lineID, today, today);
	}

	/**
	 * The garments (type of merchandise 2; linen, 1, for a linen lift) of the customer's product list valid on the day,
	 * with includeNonGarments also its products of the other types (not 1 or 2); those of the type of merchandise instead
	 * when it is > 0; only those of the plant (of a plant department of the plant, or of none) when its ID is > 0.
	 */
	private ArrayList<Product> garmentsAndNonGarments(long customerID, boolean includeNonGarments, boolean isForLinenLift, int typeOfMerchandise,
			long plantId, Date day) throws ServerArchipelException {
		List<Object> values = new ArrayList<>();
		String condition;
		// A type of merchandise above 0 overrides both flags.
		if (typeOfMerchandise > 0) {
			condition = "and P.TYPEOFMERCHANDISE = ? ";
			values.add(typeOfMerchandise);
		} else {
			// With includeNonGarments, linen for a linen lift, for example, gives type 1 or any
			// type other than 1 and 2. Without it, only type 1.
			condition = includeNonGarments ? "and (P.TYPEOFMERCHANDISE = ? or P.TYPEOFMERCHANDISE not in (1, 2)) " : "and P.TYPEOFMERCHANDISE = ? ";
			values.add(isForLinenLift ? 1 : 2);
		}
		if (plantId > 0) {
			condition += "and (P.PLANTDEPARTMENT_ID is null or P.PLANTDEPARTMENT_ID in (select PD.PLANTDEPARTMENT_ID from PLANTDEPARTMENT PD "
					+ "where PD.PLANT_ID = ?)) ";
			values.add(plantId);
		}
		// -1 means no single product, so listPerCustomer adds no PRODUCT_ID test.
		return listPerCustomer(customerID, -1, day != null ? day : today(), false, condition, values);
	}

	/** garmentsAndNonGarments of today. forElimination selects nothing. */
	@Override
	public ArrayList getGarmentsAndNonGarmentsPerCustomer(long customerID, boolean forElimination, boolean includeNonGarments, boolean isForLinenLift,
			int typeOfMerchandise) throws ServerArchipelException {
		return garmentsAndNonGarments(customerID, includeNonGarments, isForLinenLift, typeOfMerchandise, -1, null);
	}

	/**
	 * garmentsAndNonGarments of today of the plant's garments. forElimination and listOfPairedPSEIDS select nothing.
	 */
	@Override
	public ArrayList getGarmentsAndNonGarmentsPerCustomer(long customerID, boolean forElimination, boolean includeNonGarments, long plantId,
			long listOfPairedPSEIDS) throws ServerArchipelException {
		return garmentsAndNonGarments(customerID, includeNonGarments, false, -1, plantId, null);
	}

	/** garmentsAndNonGarments of today. filterShoes and forElimination select nothing. */
	@Override
	public ArrayList getGarmentsAndNonGarmentsPerCustomer(long customerID, boolean filterShoes, boolean forElimination, boolean includeNonGarments,
			boolean isForLinenLift, int typeOfMerchandise) throws ServerArchipelException {
		return garmentsAndNonGarments(customerID, includeNonGarments, isForLinenLift, typeOfMerchandise, -1, null);
	}

	/**
	 * garmentsAndNonGarments of the transaction date, of the plant's garments. forElimination, assetCategoryId and matchingSelection select nothing.
	 */
	@Override
	public ArrayList getGarmentsAndNonGarmentsPerCustomer(long customerId, boolean forElimination, boolean includeNonGarments, long plantId,
			long assetCategoryId, long matchingSelection, java.sql.Date txDate) throws ServerArchipelException {
		return garmentsAndNonGarments(customerId, includeNonGarments, false, -1, plantId, txDate);
	}

	/** As getMerchandiseGarmentsPerCustomer(customerID, typeOfMerch); isCompleted selects nothing. */
	@Override
	public ArrayList getMerchandiseGarmentsPerCustomer(long customerID, int typeOfMerch, boolean isCompleted) throws ServerArchipelException {
		return getMerchandiseGarmentsPerCustomer(customerID, typeOfMerch);
	}

	/**
	 * The garments (type of merchandise 2) of the customer's product list valid today, with code and description in the
	 * web user's language, else in that of the user's plant; with showParentProduct a model is shown as its parent product
	 * (each product once). The wearer function filters nothing: no table links a wearer function to products.
	 */
	@Override
	public List getGarmentsForWEB(long customerId, long wearerFunctionID, WebLanguagesDTO webLanguage, boolean showParentProduct) throws ServerArchipelException {
		Date today = today();
		// With showParentProduct, a model counts as its parent. Selecting W by "in" lists each
		// product once, however many of its models qualify.
		String productColumn = showParentProduct ? "NVL(P.PARENTPRODUCT_ID, P.PRODUCT_ID)" : "P.PRODUCT_ID";
		return query("select W.PRODUCT_ID, W.CODE, " + getCFsDescriptionSubSelectForWeb("W.PRODUCT_ID", "PRODUCT") + " from PRODUCT W where "
				+ "W.PRODUCT_ID in (select " + productColumn + " from PRODUCT P where" + IN_CUSTOMER_LIST + "and P.TYPEOFMERCHANDISE = 2) "
				+ "order by W.CODE", rs -> {
					Product product = new Product(rs.getLong(1));
					product.setCode(rs.getString(2));
					product.setDescription(rs.getString(3));
					return product;
				}, webLanguage.getWebUserLanguageID(), webLanguage.getWebUserPlantLanguageID(), customerId, today, today);
	}

	/**
	 * The substitutes of the product in the customer's product list valid today: its other products of the same product
	 * group and type of merchandise (linen, 1, for isForLinen, else garments, 2).
	 */
	@Override
	public ArrayList getAllSubstituteProducts(long customerID, long productID, boolean isForLinen) throws ServerArchipelException {
		List<Object> values = new ArrayList<>();
		values.add(isForLinen ? 1 : 2);
		values.add(productID);
		// The product ID is bound twice: once to leave the product out, and once to find its
		// product group.
		values.add(productID);
		return listPerCustomer(customerID, -1, today(), false, "and P.TYPEOFMERCHANDISE = ? and P.PRODUCT_ID <> ? and P.PRODUCTGROUP_ID = "
				+ "(select X.PRODUCTGROUP_ID from PRODUCT X where X.PRODUCT_ID = ?) ", values);
	}

	/**
	 * The substitute sizes of the sizes in the customer's product list valid today: the alternative sizes
	 * (ALTERNATIVESIZEDEFINITION) of the sizes of its linen (isForLinen) or garment lines, of products of the plant (of a
	 * plant department of the plant, or of none; any plant for an ID <= 0), each pair once.
	 */
	@Override
	public ArrayList getAllSubstituteSizes(long customerID, long plantID, boolean isForLinen) throws ServerArchipelException {
		Date today = today();
		return query("select distinct ASD.SIZEDEFINITION_ID, ASD.ALTERNATIVESIZEDEFINITION_ID from ALTERNATIVESIZEDEFINITION ASD join "
				+ "PRODUCTLISTPERCUSTOMER PLPC on PLPC.SIZEDEFINITION_ID = ASD.SIZEDEFINITION_ID join PRODUCT P on P.PRODUCT_ID = PLPC.PRODUCT_ID "
				+ "where PLPC.CUSTOMER_ID = ? and PLPC.DATEACTIVE <= ? and (PLPC.DATEINACTIVE is null or PLPC.DATEINACTIVE > ?) and P.TYPEOFMERCHANDISE = ? "
				+ "and (? <= 0 or P.PLANTDEPARTMENT_ID is null or P.PLANTDEPARTMENT_ID in (select PD.PLANTDEPARTMENT_ID from PLANTDEPARTMENT PD "
				+ "where PD.PLANT_ID = ?)) order by ASD.SIZEDEFINITION_ID, ASD.ALTERNATIVESIZEDEFINITION_ID", rs -> {
					AlternativeSizeDefinition asd = new AlternativeSizeDefinition();
					asd.setSizeDefinition(new SizeDefinition(rs.getLong(1)));
					asd.setAlternativeSizeDefinition(new SizeDefinition(rs.getLong(2)));
					// The entry's ID is that of the alternative size, and distinct keeps each pair
					// once.
					asd.setID(rs.getLong(2));
					asd.setDbFlag('X');
					return asd;
				}, customerID, today, today, isForLinen ? 1 : 2, plantID, plantID);
	}

	/** As loadProductDetails(product, includeDetails). Product holds no product list data, so includePLPC changes nothing. */
	@Override
	public void loadProductDetails(Product product, boolean includeDetails, boolean includePLPC) throws ServerArchipelException {
		loadProductDetails(product, includeDetails);
	}

	/**
	 * How many of the customer's turnover group definitions of the product (CUSTOMERPRODUCTTOGDEF, as
	 * PDSpecialCharge.getNoOfCustGDefTaxChangedForSpecialCharge reads CUSTOMERSPECIALCHARGETOGDEF) name a turnover group of
	 * another tax group than the product's.
	 */
	@Override
	public long getNoOfCustGDefTaxChangedForProduct(long customerId, long productId) throws ServerArchipelException {
		return queryLong(0, "select count(A.CUSTOMER_ID) from CUSTOMERPRODUCTTOGDEF A join TURNOVERGROUP TG on TG.TURNOVERGROUP_ID = A.TURNOVERGROUP_ID "
				+ "join PRODUCT P on P.PRODUCT_ID = A.PRODUCT_ID where A.CUSTOMER_ID = ? and A.PRODUCT_ID = ? and TG.TAXGROUP_ID <> P.TAXGROUP_ID",
				customerId, productId);
	}

	/**
	 * The customer's products of the type of merchandise (all when <= 0) valid today (garmentsAndNonGarments with its
	 * non-garments). grigiaruotaDesk selects nothing.
	 */
	@Override
	public ArrayList getGarmentsAndNonGarmentsForWorkOrder(long customerID, long grigiaruotaDesk, int typeOfMerchandise) throws ServerArchipelException {
		return garmentsAndNonGarments(customerID, true, false, typeOfMerchandise, -1, null);
	}

	/** As the 3-argument form; forElimination selects nothing. */
	@Override
	public ArrayList getGarmentsAndNonGarmentsForWorkOrder(long customerID, long grigiaruotaDesk, boolean forElimination, int typeOfMerchandise)
			throws ServerArchipelException {
		return getGarmentsAndNonGarmentsForWorkOrder(customerID, grigiaruotaDesk, typeOfMerchandise);
	}

	/**
	 * The product's treatment check scheme (PRODUCT.TREATMENTCHECKSCHEME_ID) with code and active
	 * flag; null when it has none.
	 */
	@Override
	public TreatmentCheckScheme getTreatmentCheckScheme(long productID) throws ServerArchipelException {
		ArrayList<TreatmentCheckScheme> al = query("select T.TREATMENTCHECKSCHEME_ID, T.CODE, T.ACTIVE from TREATMENTCHECKSCHEME T join PRODUCT P "
				+ "on P.TREATMENTCHECKSCHEME_ID = T.TREATMENTCHECKSCHEME_ID where P.PRODUCT_ID = ?", rs -> {
					TreatmentCheckScheme scheme = new TreatmentCheckScheme();
					scheme.setID(rs.getLong(1));
					scheme.setCode(rs.getString(2));
					scheme.setActive("Y".equals(rs.getString(3)));
					return scheme;
				}, productID);
		return al.isEmpty() ? null : al.get(0);
	}

	/** The products of the criteria that have the treatment check scheme (PRODUCT.TREATMENTCHECKSCHEME_ID), by code. */
	@Override
	public ArrayList getAllProductsPerTreatmentCheckScheme(long treatmentCheckSchemeID, SelectionCriteria criteria) throws ServerArchipelException {
		String sqlWhere = getSQLWhere(criteria);
		// The scheme is passed as valuesBefore because its placeholder precedes the criteria's in
		// the text.
		return products("select " + COLUMNS + " from PRODUCT P where P.TREATMENTCHECKSCHEME_ID = ? " + (sqlWhere != null ? "and " + sqlWhere : "")
				+ "order by P.CODE", new Object[] { treatmentCheckSchemeID }, sqlWhere != null ? criteria : null);
	}

	/** The active products of the selection. */
	@Override
	public ArrayList getCollectionToExportForLeanLift(SelectionCriteria selection) throws ServerArchipelException {
		String sqlWhere = getSQLWhere(selection);
		return products("select " + COLUMNS + " from PRODUCT P where P.ACTIVE = 'Y' " + (sqlWhere != null ? "and " + sqlWhere : "") + "order by P.CODE",
				new Object[0], sqlWhere != null ? selection : null);
	}

	/**
	 * Loads the product and puts in the packing sequence that the plant defines for it (PLANTPRODUCTSETTINGS), when the
	 * plant defines one.
	 */
	@Override
	public void loadProductDefined(Product product, long plantId) throws ServerArchipelException {
		loadInfo(product);
		long sequence = queryLong(-1, "select PPS.PACKINGSEQUENCE from PLANTPRODUCTSETTINGS PPS where PPS.PRODUCT_ID = ? and PPS.PLANT_ID = ? "
				+ "and PPS.PACKINGSEQUENCE is not null", product.getID(), plantId);
		// -1 means the plant sets no sequence. A stored 0 is still taken over.
		if (sequence >= 0) {
			product.setPackingSequence((int) sequence);
		}
	}

	/**
	 * The emblem templates of the customer's product list lines of the product valid today (PRODUCTLISTPERCUSTOMER.
	 * EMBLEMTEMPLATE_ID), with the line's size and finishing method. No table holds a type of emblem template, so
	 * typeOfEmblemTemplate filters nothing.
	 */
	@Override
	public List<DTOPlpcEmblemTemplateInfo> getAllEmblemTemplatesFromPlpcForProductConversion(long customerID, long productID, int typeOfEmblemTemplate)
			throws ServerArchipelException {
		Date today = today();
		return query("select PLPC.PRODUCTLISTPERCUSTOMER_ID, PLPC.SIZEDEFINITION_ID, PLPC.FINISHINGMETHOD_ID, ET.EMBLEMTEMPLATE_ID, ET.CODE from "
				+ "PRODUCTLISTPERCUSTOMER PLPC join EMBLEMTEMPLATE ET on ET.EMBLEMTEMPLATE_ID = PLPC.EMBLEMTEMPLATE_ID where PLPC.CUSTOMER_ID = ? "
				+ "and PLPC.PRODUCT_ID = ? and PLPC.DATEACTIVE <= ? and (PLPC.DATEINACTIVE is null or PLPC.DATEINACTIVE > ?) order by ET.CODE, "
				+ "PLPC.PRODUCTLISTPERCUSTOMER_ID", rs -> {
					DTOPlpcEmblemTemplateInfo info = new DTOPlpcEmblemTemplateInfo();
					info.setPlpcID(rs.getLong(1));
					info.setSizeDefinitionID(rs.getLong(2));
					info.setFinishingMethodID(rs.getLong(3));
					info.setEmblemTemplateID(rs.getLong(4));
					info.setEmblemTemplateCode(rs.getString(5));
					return info;
				}, customerID, productID, today, today);
	}
	/**
	 * The products that the Proteus export writes, by code, with their descriptions, the codes of their registration unit,
	 * wash turnover group, product group and weighing category, and their prices (getPricesPerProduct) in
	 * allModificationGroups, where the export reads them. The callers (ExportToProteus) pass the first and last product code
	 * (defaultGarmentSourceType, defaultFabricSourceType; either may be empty), the selection (maxShortItemCodeLen: 1 the
	 * products never exported, 2 those also changed since their export, else all) and activeOnly (useSupplierItemCode),
	 * as getWeighingCategoryForProteusExport selects the weighing categories.
	 */
	@Override
	public ArrayList getProductsForProteusExport(String defaultGarmentSourceType, String defaultFabricSourceType, int maxShortItemCodeLen,
			boolean useSupplierItemCode) throws ServerArchipelException {
		List<Object> values = new ArrayList<>();
		// "where 1 = 1" lets every optional condition begin with "and".
		String where = "where 1 = 1 ";
		if (defaultGarmentSourceType != null && !defaultGarmentSourceType.isEmpty()) {
			where += "and P.CODE >= ? ";
			values.add(defaultGarmentSourceType);
		}
		if (defaultFabricSourceType != null && !defaultFabricSourceType.isEmpty()) {
			where += "and P.CODE <= ? ";
			values.add(defaultFabricSourceType);
		}
		where += (maxShortItemCodeLen == 1 ? "and P.EXPORTDATE is null " : "")
				+ (maxShortItemCodeLen == 2 ? "and (P.EXPORTDATE is null or P.TIMESTAMP > P.EXPORTDATE) " : "") + (useSupplierItemCode ? "and P.ACTIVE = 'Y' " : "");
		String codes = ", (select RU.CODE from REGISTRATIONUNIT RU where RU.REGISTRATIONUNIT_ID = P.REGISTRATIONUNIT_ID), (select TG.CODE from "
				+ "TURNOVERGROUP TG where TG.TURNOVERGROUP_ID = P.WASHTURNOVERGROUP_ID), (select PG.CODE from PRODUCTGROUP PG where PG.PRODUCTGROUP_ID = "
				+ "P.PRODUCTGROUP_ID), (select WC.CODE from WEIGHINGCATEGORY WC where WC.WEIGHINGCATEGORY_ID = P.WEIGHINGCATEGORY_ID)";
		ArrayList<Product> al = query("select " + COLUMNS + codes + " from PRODUCT P " + where + "order by P.CODE", rs -> {
			Product p = new Product();
			// Column 68 is the registration unit code, 69 the wash turnover group code, 70 the
			// product group code and 71 the weighing category code, following the order of the
			// sub-selects in codes. Each is set only on a reference that readColumns created.
			int index = readColumns(rs, p, 1);
			if (p.getRegistrationUnit() != null) p.getRegistrationUnit().setCode(rs.getString(index));
			if (p.getWashTurnoverGroup() != null) p.getWashTurnoverGroup().setCode(rs.getString(index + 1));
			if (p.getProductGroup() != null) p.getProductGroup().setCode(rs.getString(index + 2));
			if (p.getWeighingCategory() != null) p.getWeighingCategory().setCode(rs.getString(index + 3));
			return p;
		}, values.toArray());
		PreparedStatement psContract = null;
		PreparedStatement psPrices = null;
		try {
			Connection con = Transaction.getConnection();
			// Both statements are prepared once for all products and reused for each, then closed
			// after the loop.
			psContract = con.prepareStatement("select distinct CPL.GENERALPRICELIST_ID from CONTRACTPRICELIST CPL join GENERALWASHPRICE GWP "
					+ "on GWP.GENERALPRICELIST_ID = CPL.GENERALPRICELIST_ID where GWP.PRODUCT_ID = ? order by CPL.GENERALPRICELIST_ID");
			psPrices = con.prepareStatement("select GWP.PRICE from GENERALWASHPRICE GWP where GWP.GENERALPRICELIST_ID = ? and GWP.PRODUCT_ID = ? "
					+ "order by GWP.STARTDATE desc");
			for (Product p : al) {
				p.setAllDescriptions(pdDescriptionObject.loadDescriptions(p.getID()));
				// The prices go into allModificationGroups, where the export reads them.
				p.setAllModificationGroups(getPricesPerProduct(psContract, psPrices, p.getID()));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(psPrices);
			DbUtils.close(psContract);
		}
		return al;
	}

	/**
	 * The product's prices (Double), one a price list: psContract, bound with the product ID, selects the price lists (first
	 * column); psPrices, bound with a price list and the product ID, selects its price (first column of the first row).
	 * The statements stay open for the next product.
	 */
	@Override
	public ArrayList getPricesPerProduct(PreparedStatement psContract, PreparedStatement psPrices, long productID) throws ServerArchipelException {
		ArrayList<Double> prices = new ArrayList<>();
		ResultSet rsContract = null;
		try {
			psContract.setLong(1, productID);
			rsContract = psContract.executeQuery();
			while (rsContract.next()) {
				psPrices.setLong(1, rsContract.getLong(1));
				psPrices.setLong(2, productID);
				// Each price result set is closed in its own finally, so no cursor stays open per
				// price list while the loop goes on.
				ResultSet rsPrice = psPrices.executeQuery();
				try {
					// Only the first row is taken, which is the latest start date given the
					// descending order. A price list without a price adds nothing, so the list can
					// be shorter than the number of price lists.
					if (rsPrice.next()) {
						prices.add(rsPrice.getDouble(1));
					}
				} finally {
					DbUtils.close(rsPrice);
				}
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rsContract);
		}
		return prices;
	}
	/**
	 * Writes the weekly product export: for each product changed from fromDate until endDate (PRODUCT.TIMESTAMP), by code,
	 * a line "code;description;type of merchandise;active (Y/N)" (description in the session's language), showing progName
	 * and the progress on the listener; returns the number of lines written.
	 */
	@Override
	public long writeExportWeekly(OutputStreamWriter fw, ProxyCallbackProgressListener progressListener, Date fromDate, Date endDate, String progName,
			String path, boolean isFTP, String username, String password, boolean useproxie, long proxieport, String proxieusername, String proxiepassword)
			throws ServerArchipelException {
		// the end date's whole day
		Timestamp until = new Timestamp(endDate.getTime() + 24L * 60 * 60 * 1000);
		// The range is half open, from fromDate up to but not including until, which lies a day
		// after endDate. For example, an endDate at midnight covers that whole day. Parameters go
		// in the order language, from, until.
		ArrayList<String> products = query("select P.CODE, " + getCFsDescriptionSubSelect("P.PRODUCT_ID", "PRODUCT", "?") + ", P.TYPEOFMERCHANDISE, "
				+ "P.ACTIVE from PRODUCT P where P.TIMESTAMP >= ? and P.TIMESTAMP < ? order by P.CODE", rs -> rs.getString(1) + ";"
						+ (rs.getString(2) != null ? rs.getString(2) : "") + ";" + rs.getInt(3) + ";" + ("Y".equals(rs.getString(4)) ? "Y" : "N"),
				sessionLanguageID(), new Timestamp(fromDate.getTime()), until);
		if (progressListener != null) {
			progressListener.setMessage(progName);
			progressListener.setNoOfUnitsBar(products.size());
		}
		long lines = 0;
		try {
			for (String line : products) {
				// Lines end with "\r\n" on every platform.
				fw.write(line + "\r\n");
				lines++;
				if (progressListener != null) {
					progressListener.incrementBar();
				}
			}
			fw.flush();
		} catch (IOException e) {
			// When handle returns after a write failure, the count holds the lines written before
			// it.
			ExceptionHandlerServer.handle(e);
		}
		return lines;
	}
	// ---------------------------------------------------------------- IPDProduct, from isUniquePoolItem on

	private static final int INVENTORY_MODEL_LINEN_GARMENTS = 1;
	private static final int INVENTORY_MODEL_MERCHANDISE = 2;

	// binds the values in their order: numbers, text, dates, booleans as 'Y'/'N', null as a null number
	private static void bindParams(PreparedStatement stmt, Object... params) throws SQLException {
		int index = 1;
		for (Object param : params) {
			// null is bound as a NUMERIC NULL. Integer is tested before Number because it is one.
			// Booleans become 'Y' or 'N', matching the flags readColumns reads. Any other type
			// goes as its toString text.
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
	private static <V> ArrayList<V> select(String sql, RowMapper<V> reader, Object... params) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<V> al = new ArrayList<V>();
		try {
			stmt = con.prepareStatement(sql);
			// select binds through bindParams, unlike query, which binds through bindFrom. Callers
			// of select get the typed binding and the 'Y'/'N' booleans.
			bindParams(stmt, params);
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(reader.map(rs));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	// the first row of the statement, read by the reader; null when there is none
	private static <V> V selectOne(String sql, RowMapper<V> reader, Object... params) throws ServerArchipelException {
		ArrayList<V> al = select(sql, reader, params);
		return al.isEmpty() ? null : al.get(0);
	}

	// the number in the first column of the first row; notFound when there is no row or the value is null
	private static long selectLong(long notFound, String sql, Object... params) throws ServerArchipelException {
		Long value = selectOne(sql, rs -> {
			long l = rs.getLong(1);
			// A NULL column gives null, so selectLong returns notFound instead of 0.
			return rs.wasNull() ? null : l;
		}, params);
		return value == null ? notFound : value;
	}

	private static int execute(String sql, Object... params) throws ServerArchipelException {
		PreparedStatement stmt = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(sql);
			bindParams(stmt, params);
			return stmt.executeUpdate();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
			return 0;
		} finally {
			DbUtils.close(stmt);
		}
	}

	// a product of the columns PRODUCT_ID, CODE, description (in the language asked for), from the column at index
	private static Product readProduct(ResultSet rs, int index, Language language) throws SQLException {
		Product product = new Product(rs.getLong(index++));
		product.setCode(rs.getString(index++));
		String description = rs.getString(index);
		product.setDescription(description);
		// A description in a language is set only when a language is given. The plain description
		// is set either way.
		if (language != null)
			product.setAllDescriptions(language, description);
		return product;
	}

	// "P.PRODUCT_ID, P.CODE, <description in the web user's language, else in the plant's>": two parameters
	private static String webProductColumns() {
		// The two parameters must be the first two values bound: the web user's language, then the
		// plant's.
		return "P.PRODUCT_ID, P.CODE, " + getCFsDescriptionSubSelectForWeb("P.PRODUCT_ID", "PRODUCT");
	}

	/**
	 * Gets true if at least one link product (PRODUCTPACKINGLINK) is found with the minimum quantity equal to 1
	 * for the product.
	 */
	public boolean isUniquePoolItem(long productID) throws ServerArchipelException {
		// count(*) always returns a row, so the default 0 applies only on a failure that handle
		// lets through.
		return selectLong(0, "select count(*) from PRODUCTPACKINGLINK where PRODUCT_ID = ? and MINIMUMQUANTITY = 1", productID) > 0;
	}

	/**
	 * The lot numbers of a product: per product, size and lot number, the quantity received in stock at the business unit (RECEIVEINSTOCKHISTORY)
	 * and the quantity used in OR packs (UNIQUEORPACKCONTENTS), as Object[] {product ID, product code, size ID,
	 * size code, lot number, received, used}. A lot number narrows them (like, '%' allowed); show only available
	 * keeps the lots with more received than used.
	 */
	public ArrayList getCollectionForProductLotNumber(long productID, String lotNumber, boolean showOnlyAvailable, long businessUnitID) throws ServerArchipelException {
		List<Object> params = new ArrayList<Object>();
		// The business unit is the first placeholder of the inner statement, which the wrapping
		// keeps as the only statement text.
		params.add(businessUnitID);
		String sql = "select RSH.PRODUCT_ID, RSH.SIZEDEFINITION_ID, RSH.LOTNUMBER, sum(RSH.QUANTITY) RECEIVED from RECEIVEINSTOCKHISTORY RSH "
				+ "where RSH.BUSINESSUNIT_ID = ? and RSH.LOTNUMBER is not null ";
		if (productID > 0) {
			sql += "and RSH.PRODUCT_ID = ? ";
			params.add(productID);
		}
		if (lotNumber != null && lotNumber.trim().length() > 0) {
			sql += "and RSH.LOTNUMBER like ? ";
			// The text is used as a like pattern, so without '%' it matches one lot number
			// exactly.
			params.add(lotNumber.trim());
		}
		sql += "group by RSH.PRODUCT_ID, RSH.SIZEDEFINITION_ID, RSH.LOTNUMBER";
		sql = "select * from (select R.PRODUCT_ID, P.CODE PRODUCTCODE, R.SIZEDEFINITION_ID, SD.CODE SIZECODE, R.LOTNUMBER, R.RECEIVED, "
				+ "(select NVL(sum(NVL(U.QTYNONUNIQUE, 1)), 0) from UNIQUEORPACKCONTENTS U where U.PRODUCT_ID = R.PRODUCT_ID "
				+ "and U.SIZEDEFINITION_ID = R.SIZEDEFINITION_ID and U.LOTNUMBER = R.LOTNUMBER) USED "
				+ "from (" + sql + ") R join PRODUCT P on P.PRODUCT_ID = R.PRODUCT_ID "
				+ "left outer join SIZEDEFINITION SD on SD.SIZEDEFINITION_ID = R.SIZEDEFINITION_ID) L "
				+ (showOnlyAvailable ? "where L.RECEIVED > L.USED " : "") + "order by L.PRODUCTCODE, L.SIZECODE, L.LOTNUMBER";
		// A NULL size ID reads as 0.
		return select(sql, rs -> new Object[] { rs.getLong(1), rs.getString(2), rs.getLong(3), rs.getString(4), rs.getString(5), rs.getLong(6),
				rs.getLong(7) }, params.toArray());
	}

	/**
	 * The details of one lot number: with receivedOrUsed 1 the receipts in stock at the business unit as Object[] {receive date, PO number, supplier
	 * delivery note number, quantity}; else the OR packs that used it as Object[] {unique item ID, primary ID,
	 * quantity}.
	 */
	public ArrayList getCollectionForProductLotNumberDetails(long businessUnitID, long productID, String lotNumber, long sizeDefinitionID, int receivedOrUsed) throws ServerArchipelException {
		if (receivedOrUsed == 1) {
			return select("select RSH.RECEIVEDATE, RSH.PONUMBER, RSH.SUPPLIERDELNOTENUMBER, RSH.QUANTITY from RECEIVEINSTOCKHISTORY RSH "
					+ "where RSH.BUSINESSUNIT_ID = ? and RSH.PRODUCT_ID = ? and RSH.SIZEDEFINITION_ID = ? and RSH.LOTNUMBER = ? order by RSH.RECEIVEDATE",
					rs -> new Object[] { rs.getTimestamp(1), rs.getString(2), rs.getString(3), rs.getLong(4) }, businessUnitID, productID, sizeDefinitionID,
					lotNumber);
		}
		// The left outer join keeps contents whose unique item has no row. Their primary ID is
		// null.
		return select("select U.UNIQUEITEM_ID, UI.PRIMARYID, NVL(U.QTYNONUNIQUE, 1) from UNIQUEORPACKCONTENTS U "
				+ "left outer join UNIQUEITEM UI on UI.UNIQUEITEM_ID = U.UNIQUEITEM_ID "
				+ "where U.PRODUCT_ID = ? and U.SIZEDEFINITION_ID = ? and U.LOTNUMBER = ? order by UI.PRIMARYID",
				rs -> new Object[] { rs.getLong(1), rs.getString(2), rs.getLong(3) }, productID, sizeDefinitionID, lotNumber);
	}

	/**
	 * The products of the customer's active price list lines (PRODUCTLISTPERCUSTOMER), with code and description in
	 * the web languages: the merchandise ones (inventory model 2) when merchandise is asked for, else all.
	 */
	public ArrayList<Product> getAllCustomerProductsForWeb(long customerID, int typeOfMerchandise, WebLanguagesDTO languageDTO) throws ServerArchipelException {
		Date today = today();
		// Only type 2 narrows the list. Any other value, including 1, returns every product of the
		// lines.
		boolean onlyMerchandise = typeOfMerchandise == INVENTORY_MODEL_MERCHANDISE;
		String sql = "select " + webProductColumns() + " from PRODUCT P where exists (select 1 from PRODUCTLISTPERCUSTOMER PLPC "
				+ "where PLPC.PRODUCT_ID = P.PRODUCT_ID and PLPC.CUSTOMER_ID = ? and PLPC.DATEACTIVE <= ? and (PLPC.DATEINACTIVE is null or PLPC.DATEINACTIVE > ?)) "
				+ (onlyMerchandise ? "and P.TYPEOFMERCHANDISE = ? " : "") + "order by P.CODE";
		Language language = new Language(languageDTO.getWebUserLanguageID());
		List<Object> params = new ArrayList<Object>();
		// The two web language IDs must be bound first for the description sub-select, ahead of
		// the customer and the dates.
		params.add(languageDTO.getWebUserLanguageID());
		params.add(languageDTO.getWebUserPlantLanguageID());
		params.add(customerID);
		params.add(today);
		params.add(today);
		if (onlyMerchandise)
			params.add(INVENTORY_MODEL_MERCHANDISE);
		return select(sql, rs -> readProduct(rs, 1, language), params.toArray());
	}

	// the products of the residential items of the customer's clients
	private static final String RESIDENTIAL_PRODUCTS_WHERE = " from PRODUCT P where exists (select 1 from UNIQUERESIDENTIALITEMPRODUCT URIP "
			+ "join UNIQUERESIDENTIALITEM URI on URI.UNIQUERESIDENTIALITEM_ID = URIP.UNIQUERESIDENTIALITEM_ID "
			+ "join CLIENT C on C.CLIENT_ID = URI.CLIENT_ID where URIP.PRODUCT_ID = P.PRODUCT_ID and C.CUSTOMER_ID = ?) order by P.CODE";

	/**
	 * The products of the residential items of the customer's clients, with code and description in the web
	 * languages.
	 */
	public ArrayList<Product> getResidentialItemsForWeb(long customerID, WebLanguagesDTO languageDTO) throws ServerArchipelException {
		Language language = new Language(languageDTO.getWebUserLanguageID());
		return select("select " + webProductColumns() + RESIDENTIAL_PRODUCTS_WHERE, rs -> readProduct(rs, 1, language),
				languageDTO.getWebUserLanguageID(), languageDTO.getWebUserPlantLanguageID(), customerID);
	}

	/**
	 * The product whose code is the text (case ignored), with code and description in the session's language; with
	 * extendedItemInfo the whole product row is loaded. Null when no product has the code.
	 */
	public Product loadProdForSearchField(String textToSearch, boolean extendedItemInfo) throws ServerArchipelException {
		if (textToSearch == null)
			return null;
		long languageID = sessionLanguageID();
		// The session language is bound ahead of the code because the description sub-select sits
		// in the select list. The code is trimmed and compared in upper case on both sides.
		Product product = selectOne("select P.PRODUCT_ID, P.CODE, " + getCFsDescriptionSubSelect("P.PRODUCT_ID", "PRODUCT") + " from PRODUCT P where upper(P.CODE) = ?",
				rs -> readProduct(rs, 1, new Language(languageID)), languageID, textToSearch.trim().toUpperCase());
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
		long languageID = sessionLanguageID();
		Date today = today();
		List<Object> params = new ArrayList<Object>();
		params.add(languageID);
		params.add(customerId);
		String sql = "select P.PRODUCT_ID, P.CODE, " + getCFsDescriptionSubSelect("P.PRODUCT_ID", "PRODUCT") + " from PRODUCT P "
				+ "where exists (select 1 from PRODUCTLISTPERCUSTOMER PLPC where PLPC.PRODUCT_ID = P.PRODUCT_ID and PLPC.CUSTOMER_ID = ? ";
		// Only TRUE selects the waiting lines, which take a single date parameter. FALSE and null
		// both take the two of the validity test.
		if (Boolean.TRUE.equals(forWaiting)) {
			sql += "and PLPC.DATEACTIVE > ?) ";
			params.add(today);
		} else {
			sql += "and PLPC.DATEACTIVE <= ? and (PLPC.DATEINACTIVE is null or PLPC.DATEINACTIVE > ?)) ";
			params.add(today);
			params.add(today);
		}
		if (productID > 0) {
			sql += "and P.PRODUCT_ID = ? ";
			params.add(productID);
		}
		if (ONLY_DELIVERED_PRODUCTS_WALK_IN != null && !ONLY_DELIVERED_PRODUCTS_WALK_IN.isEmpty()) {
			sql += "and " + prepareConditionsForSqlInSplitted("P.PRODUCT_ID", ONLY_DELIVERED_PRODUCTS_WALK_IN.size());
			// The list's elements are bound as they are, so they must be product IDs in the order
			// of the placeholders.
			params.addAll(ONLY_DELIVERED_PRODUCTS_WALK_IN);
		}
		if (plantAvailable) {
			sql += "and exists (select 1 from PLANTPRODUCTSETTINGS PPS, CUSTOMER C, BUSINESSUNIT BU where PPS.PRODUCT_ID = P.PRODUCT_ID "
					+ "and BU.BUSINESSUNIT_ID = C.DEFAULTBUSINESSUNIT_ID and PPS.PLANT_ID = BU.PLANT_ID and C.CUSTOMER_ID = ?) ";
			// The customer is bound a second time for the plant test.
			params.add(customerId);
		}
		sql += "order by P.CODE";
		return select(sql, rs -> readProduct(rs, 1, new Language(languageID)), params.toArray());
	}

	/**
	 * The packing sequence of the product (PRODUCT.PACKINGSEQUENCE); 0 when it has none.
	 */
	public int getPackingSequence(long productID) throws ServerArchipelException {
		return (int) selectLong(0, "select PACKINGSEQUENCE from PRODUCT where PRODUCT_ID = ?", productID);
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
		long languageID = sessionLanguageID();
		try {
			String where = criteria == null ? null : getSQLWhere(criteria);
			// The language is written into the text, so the criteria's placeholders start at 1. An
			// ACTIVE of NULL counts as active.
			stmt = con.prepareStatement("select P.PRODUCT_ID, P.CODE, " + getCFsDescriptionSubSelect("P.PRODUCT_ID", "PRODUCT", String.valueOf(languageID))
					+ " from PRODUCT P where NVL(P.ACTIVE, 'Y') = 'Y' " + (where != null ? "and (" + where + ") " : "") + "order by P.CODE");
			if (criteria != null)
				doBindVariables(stmt, criteria);
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(readProduct(rs, 1, new Language(languageID)));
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
			Date today = today();
			// A DATEACTIVE of NULL counts as active since always. When several rows match, the
			// first one the database returns is taken.
			businessUnitID = selectLong(-1, "select CA.PROCESSBUSINESSUNIT_ID from CUSTOMERACTIVITIES CA join PRODUCTGROUP PG on PG.ACTIVITY_ID = CA.ACTIVITY_ID "
					+ "where PG.PRODUCTGROUP_ID = ? and CA.CUSTOMER_ID = ? and CA.PROCESSBUSINESSUNIT_ID is not null "
					+ "and (CA.DATEACTIVE is null or CA.DATEACTIVE <= ?) and (CA.DATEINACTIVE is null or CA.DATEINACTIVE > ?)", productGroupId, customerId, today, today);
		}
		// The plant's unit is tried both when the caller asks for no customer and when the
		// customer row gives none.
		if (businessUnitID < 0) {
			businessUnitID = selectLong(-1, "select IBUA.INTERNALPROCESSINGBU_ID from INTERNALBUACTIVITIES IBUA "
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
		long fabricID = selectLong(-1, "select FABRIC_ID from PRODUCTFABRIC where PRODUCT_ID = ? and PARTOFFABRIC_ID = ?", productId, partOfFabricId);
		return fabricInfo(productId, fabricID);
	}

	/**
	 * The product's fabric (PRODUCT.FABRIC_ID), color (PRODUCT.COLOR_ID) and remark for the web (PRODUCT.REMARKFORWEB);
	 * fabric and color carry their descriptions in all languages (WebPortalService picks the web user's).
	 */
	public Product getProductFabricInfoForWeb(long productId, WebLanguagesDTO webLanguagesDTO) throws ServerArchipelException {
		return fabricInfo(productId, selectLong(-1, "select FABRIC_ID from PRODUCT where PRODUCT_ID = ?", productId));
	}

	// the product with the fabric (an empty one when fabricID < 0), its color and its remark for the web
	private Product fabricInfo(long productId, long fabricID) throws ServerArchipelException {
		Product product = new Product(productId);
		// A missing fabric gives an empty Fabric rather than null, so callers can read it without
		// a null test. The color follows the same rule.
		product.setFabric(fabricID < 0 ? new Fabric() : genericLoad(new Fabric(fabricID)));
		long colorID = selectLong(-1, "select COLOR_ID from PRODUCT where PRODUCT_ID = ?", productId);
		product.setColor(colorID < 0 ? new Color() : genericLoad(new Color(colorID)));
		// This is null when the product has no row or no remark.
		product.setRemarkForWeb(selectOne("select REMARKFORWEB from PRODUCT where PRODUCT_ID = ?", rs -> rs.getString(1), productId));
		return product;
	}

	/**
	 * The default sales grade of the product: the quality grade of its product group (PRODUCTGROUP.QUALITYGRADE_ID);
	 * null when the group has none.
	 */
	public QualityGrade getGetDefaultSalesGrade(long productId) throws ServerArchipelException {
		long gradeID = selectLong(-1, "select PG.QUALITYGRADE_ID from PRODUCT P join PRODUCTGROUP PG on PG.PRODUCTGROUP_ID = P.PRODUCTGROUP_ID where P.PRODUCT_ID = ?",
				productId);
		return gradeID < 0 ? null : genericLoad(new QualityGrade(gradeID));
	}

	// the products of the IDs with code and description in the web languages, ordered by code
	private ArrayList<Product> productsForWeb(List<Long> productIds, WebLanguagesDTO webLanguagesDTO) throws ServerArchipelException {
		// An empty or null list returns at once, so no "in" condition is built for zero IDs.
		if (productIds == null || productIds.isEmpty())
			return new ArrayList<Product>();
		Language language = new Language(webLanguagesDTO.getWebUserLanguageID());
		List<Object> params = new ArrayList<Object>();
		params.add(webLanguagesDTO.getWebUserLanguageID());
		params.add(webLanguagesDTO.getWebUserPlantLanguageID());
		params.addAll(productIds);
		return select("select " + webProductColumns() + " from PRODUCT P where " + prepareConditionsForSqlInSplitted("P.PRODUCT_ID", productIds.size())
				+ "order by P.CODE", rs -> readProduct(rs, 1, language), params.toArray());
	}

	/**
	 * The products of the IDs (of the delivery history) with code and description in the web languages.
	 */
	public ArrayList<Product> getAllProductsFromDeliveryHistory(ArrayList<Long> productIds, WebLanguagesDTO webLanguagesDTO) throws ServerArchipelException {
		return productsForWeb(productIds, webLanguagesDTO);
	}

	// the ID of the turnover group, null for none
	private static Long turnoverGroupID(TurnoverGroup group) {
		return group == null ? null : group.getID();
	}

	/**
	 * Writes the turnover groups that the product holds into its row.
	 */
	public void updateTurnOverGroupsForProduct(Product product) throws ServerArchipelException {
		// The same timestamp goes into the row and onto the product, so both agree. SYSTEMUSER_ID
		// is left as it was.
		Timestamp timestamp = new Timestamp(System.currentTimeMillis());
		execute("update PRODUCT set WASHTURNOVERGROUP_ID = ?, RENTTURNOVERGROUP_ID = ?, WASHCOGTURNOVERGROUP_ID = ?, REPLACEMENTTURNOVERGROUP_ID = ?, "
				+ "SALESTURNOVERGROUP_ID = ?, LOSSTURNOVERGROUP_ID = ?, ADVANCETURNOVERGROUP_ID = ?, CORRECTIONSTURNOVERGROUP_ID = ?, TIMESTAMP = ? where PRODUCT_ID = ?",
				turnoverGroupID(product.getWashTurnoverGroup()), turnoverGroupID(product.getRentTurnoverGroup()),
				turnoverGroupID(product.getWashCOGTurnoverGroup()), turnoverGroupID(product.getReplacementTurnoverGroup()),
				turnoverGroupID(product.getSalesTurnoverGroup()), turnoverGroupID(product.getLossTurnoverGroup()),
				turnoverGroupID(product.getAdvanceTurnoverGroup()), turnoverGroupID(product.getCorrectionsTurnoverGroup()), timestamp, product.getID());
		product.setTimestamp(timestamp);
	}

	// the packing sequence of the product at the customer's plant (PLANTPRODUCTSETTINGS), else the product's
	private static final String PACKING_SEQUENCE_AT_CUSTOMER_PLANT = "coalesce((select max(PPS.PACKINGSEQUENCE) from PLANTPRODUCTSETTINGS PPS, CUSTOMER CU, BUSINESSUNIT BU "
			+ "where PPS.PRODUCT_ID = P.PRODUCT_ID and BU.BUSINESSUNIT_ID = CU.DEFAULTBUSINESSUNIT_ID and PPS.PLANT_ID = BU.PLANT_ID and CU.CUSTOMER_ID = ?), "
			+ "P.PACKINGSEQUENCE, 0)";

	// an LA product of the columns PRODUCT_ID, CODE, description, PACKINGAMOUNT, packing sequence
	private static LAProductDTO readLAProduct(ResultSet rs) throws SQLException {
		LAProductDTO dto = new LAProductDTO();
		dto.setProductID(rs.getLong(1));
		dto.setCode(rs.getString(2));
		dto.setDescription(rs.getString(3));
		dto.setPackingAmount(rs.getInt(4));
		dto.setPackingSequence(rs.getInt(5));
		return dto;
	}

	/**
	 * The products of the customer's price list lines active today, for the linen assistant: code, description (the line's custom description, else the product's in the
	 * language of determineLanguageTranslateDescriptionLA), packing amount and packing sequence at the customer's plant.
	 */
	public ArrayList<LAProductDTO> getProductDataForLA(long webUserID, long customerID) throws ServerArchipelException {
		long languageID = determineLanguageTranslateDescriptionLA(webUserID, customerID);
		Date today = today();
		// When several valid lines carry a custom description, max picks one. The product's
		// description applies only when none has one.
		return select("select P.PRODUCT_ID, P.CODE, coalesce((select max(PLPC.CUSTOMDESCRIPTION) from PRODUCTLISTPERCUSTOMER PLPC where PLPC.PRODUCT_ID = P.PRODUCT_ID "
				+ "and PLPC.CUSTOMER_ID = ? and PLPC.DATEACTIVE <= ? and (PLPC.DATEINACTIVE is null or PLPC.DATEINACTIVE > ?)), "
				+ getCFsDescriptionSubSelect("P.PRODUCT_ID", "PRODUCT") + "), NVL(P.PACKINGAMOUNT, 0), " + PACKING_SEQUENCE_AT_CUSTOMER_PLANT + " from PRODUCT P "
				+ "where exists (select 1 from PRODUCTLISTPERCUSTOMER PLPC where PLPC.PRODUCT_ID = P.PRODUCT_ID and PLPC.CUSTOMER_ID = ? "
				+ "and PLPC.DATEACTIVE <= ? and (PLPC.DATEINACTIVE is null or PLPC.DATEINACTIVE > ?)) order by P.CODE", PDProduct::readLAProduct,
				customerID, today, today, languageID, customerID, customerID, today, today);
	}

	/**
	 * The products of the customer's price list lines active today, for the garment app: code, description in the
	 * plant's language (PLANT.LANGUAGE_ID) and inventory model.
	 */
	public ArrayList<GAProductDTO> getProductDataForGA(long customerID, long plantID) throws ServerArchipelException {
		Date today = today();
		// The plant ID is bound first because the language sub-select sits in the select list,
		// ahead of the where clause.
		return select("select P.PRODUCT_ID, P.CODE, " + getCFsDescriptionSubSelect("P.PRODUCT_ID", "PRODUCT", "(select PL.LANGUAGE_ID from PLANT PL where PL.PLANT_ID = ?)")
				+ ", NVL(P.TYPEOFMERCHANDISE, 0) from PRODUCT P where exists (select 1 from PRODUCTLISTPERCUSTOMER PLPC where PLPC.PRODUCT_ID = P.PRODUCT_ID "
				+ "and PLPC.CUSTOMER_ID = ? and PLPC.DATEACTIVE <= ? and (PLPC.DATEINACTIVE is null or PLPC.DATEINACTIVE > ?)) order by P.CODE", rs -> {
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
		// Either list switches to one row per product, customer and plant. The join to
		// PRODUCTLISTPERCUSTOMER has no date test, and distinct keeps each combination once.
		boolean perCustomer = (customerIds != null && !customerIds.isEmpty()) || (plantIds != null && !plantIds.isEmpty());
		List<Object> params = new ArrayList<Object>();
		params.add(sessionLanguageID());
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
		// Position 2 is P.CODE.
		return select(sql + "order by 2", rs -> {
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
		// There is no fallback to another language. A product without a row in the session's
		// language gives null.
		return selectOne("select DESCRIPTION from PRODUCT_DESC where PRODUCT_ID = ? and LANGUAGE_ID = ?", rs -> rs.getString(1), productId, sessionLanguageID());
	}

	/**
	 * The product with only its code, description (session's language) and inventory model.
	 */
	public Product getProductMinimalInfo(long productDTO) throws ServerArchipelException {
		long languageID = sessionLanguageID();
		Product product = selectOne("select P.PRODUCT_ID, P.CODE, " + getCFsDescriptionSubSelect("P.PRODUCT_ID", "PRODUCT") + ", NVL(P.TYPEOFMERCHANDISE, 0) from PRODUCT P "
				+ "where P.PRODUCT_ID = ?", rs -> {
					Product p = readProduct(rs, 1, new Language(languageID));
					p.setTypeOfMerchandise(rs.getInt(4));
					return p;
				}, languageID, productDTO);
		// A product ID with no row gives a bare Product with that ID.
		return product == null ? new Product(productDTO) : product;
	}

	/**
	 * The products of the IDs (those that the web sales report's data name) with code and description in the web
	 * languages.
	 */
	public ArrayList<Product> getAllProductsForWebReport(ArrayList<Long> productIds, WebLanguagesDTO webLanguagesDTO) throws ServerArchipelException {
		return productsForWeb(productIds, webLanguagesDTO);
	}

	/**
	 * The LA data of one product, with no customer: description in the session's language, packing amount and the
	 * product's own packing sequence. Null when there is no such product.
	 */
	public LAProductDTO getProductForLACustomerProduct(long productId) throws ServerArchipelException {
		return selectOne("select P.PRODUCT_ID, P.CODE, " + getCFsDescriptionSubSelect("P.PRODUCT_ID", "PRODUCT") + ", NVL(P.PACKINGAMOUNT, 0), NVL(P.PACKINGSEQUENCE, 0) "
				+ "from PRODUCT P where P.PRODUCT_ID = ?", PDProduct::readLAProduct, sessionLanguageID(), productId);
	}

	/**
	 * The products of the customer's price list lines active at the date, narrowed to the product IDs when some are
	 * given, with code and description in the plant's language (PLANT.LANGUAGE_ID).
	 */
	public ArrayList<Product> getAllActiveProducts(long customerId, long plantId, Date date, ArrayList<Long> products) throws ServerArchipelException {
		long languageID = selectLong(-1, "select LANGUAGE_ID from PLANT where PLANT_ID = ?", plantId);
		List<Object> params = new ArrayList<Object>();
		params.add(languageID);
		params.add(customerId);
		params.add(date);
		params.add(date);
		String sql = "select P.PRODUCT_ID, P.CODE, " + getCFsDescriptionSubSelect("P.PRODUCT_ID", "PRODUCT") + " from PRODUCT P where exists (select 1 "
				+ "from PRODUCTLISTPERCUSTOMER PLPC where PLPC.PRODUCT_ID = P.PRODUCT_ID and PLPC.CUSTOMER_ID = ? and PLPC.DATEACTIVE <= ? and (PLPC.DATEINACTIVE is null or PLPC.DATEINACTIVE > ?)) ";
		if (products != null && !products.isEmpty()) {
			sql += "and " + prepareConditionsForSqlInSplitted("P.PRODUCT_ID", products.size());
			params.addAll(products);
		}
		return select(sql + "order by P.CODE", rs -> readProduct(rs, 1, new Language(languageID)), params.toArray());
	}

	/**
	 * True when a size of the product (PRODUCTSIZE) allows reserving an alternative size (SIZEDEFINITION.RESERVEALTERNATIVESIZE).
	 */
	public boolean isAlternativeSizeReservation(long productId) throws ServerArchipelException {
		return selectLong(0, "select count(*) from PRODUCTSIZE PS join SIZEDEFINITION SD on SD.SIZEDEFINITION_ID = PS.SIZEDEFINITION_ID "
				+ "where PS.PRODUCT_ID = ? and SD.RESERVEALTERNATIVESIZE = 'Y'", productId) > 0;
	}

	// the products linked to aggregated supplier product sizes (PRODSIZEAGGSUPPLPRODSIZE) that the condition selects
	private ArrayList<Product> productsOfAggSupplierSizes(String condition, long id) throws ServerArchipelException {
		long languageID = sessionLanguageID();
		// The condition is a column name pasted into the SQL, so only the fixed names of the
		// callers go there. exists lists each product once however many sizes link it.
		return select("select P.PRODUCT_ID, P.CODE, " + getCFsDescriptionSubSelect("P.PRODUCT_ID", "PRODUCT") + " from PRODUCT P where exists (select 1 "
				+ "from PRODSIZEAGGSUPPLPRODSIZE PAGG join AGGSUPPLIERPRODUCTSIZE AGGSPS on AGGSPS.AGGSUPPLIERPRODUCTSIZE_ID = PAGG.AGGSUPPLIERPRODUCTSIZE_ID "
				+ "join AGGSUPPLIERPRODUCT AGGSP on AGGSP.AGGSUPPLIERPRODUCT_ID = AGGSPS.AGGSUPPLIERPRODUCT_ID where PAGG.PRODUCT_ID = P.PRODUCT_ID and "
				+ condition + " = ?) order by P.CODE", rs -> readProduct(rs, 1, new Language(languageID)), languageID, id);
	}

	/**
	 * The products linked to a size of the aggregated supplier product.
	 */
	public List<Product> getAllProductsForProdSizeAggSupplProduct(long prodSizeAggSupplProductId) throws ServerArchipelException {
		return productsOfAggSupplierSizes("AGGSP.AGGSUPPLIERPRODUCT_ID", prodSizeAggSupplProductId);
	}

	/**
	 * Gets the packing sequence of a product that exists in the delivery variations (DELIVERYVARIATIONS), otherwise 0.
	 */
	public int getPackingSequenceForDeliveryVariations(long productId) throws ServerArchipelException {
		return (int) selectLong(0, "select NVL(P.PACKINGSEQUENCE, 0) from PRODUCT P where P.PRODUCT_ID = ? "
				+ "and exists (select 1 from DELIVERYVARIATIONS DV where DV.PRODUCT_ID = P.PRODUCT_ID)", productId);
	}

	/**
	 * The pattern needs "(", digits at once, then anything but ")" before the closing bracket. For
	 * example, "(5 pcs)" gives 5, while "(pcs 5)" matches nothing.
	 */
	private static final Pattern BRACKETED_NUMBER = Pattern.compile("\\((\\d+)[^)]*\\)");

	/**
	 * The contents allowed in an OR pack: the number between the brackets of the product's description (session's
	 * language), e.g. "OR-Pack-201(5)" gives 5; 0 when the description has none.
	 */
	public int getORPackContentsAllowed(long productID) throws ServerArchipelException {
		String description = getProductDescriptionForProduct(productID);
		if (description == null)
			return 0;
		Matcher matcher = BRACKETED_NUMBER.matcher(description);
		int contents = 0;
		// Every match overwrites the last, so the last bracketed number wins. For example, "A(2)
		// B(5)" gives 5. Digits beyond the range of an int make parseInt throw.
		while (matcher.find()) {
			contents = Integer.parseInt(matcher.group(1));
		}
		return contents;
	}

	/**
	 * The products linked to the sizes of the aggregated supplier products of the supplier model.
	 */
	public List<Product> getAllProductsForProdSizeAggSupplModel(long prodSizeAggSupplModelId) throws ServerArchipelException {
		return productsOfAggSupplierSizes("AGGSP.SUPPLIERMODEL_ID", prodSizeAggSupplModelId);
	}

	/**
	 * The products linked to the aggregated supplier product size.
	 */
	public List<Product> getAllProductsForProdSizeAggSupplProductSize(long prodSizeAggSupplProdSizeId) throws ServerArchipelException {
		return productsOfAggSupplierSizes("AGGSPS.AGGSUPPLIERPRODUCTSIZE_ID", prodSizeAggSupplProdSizeId);
	}

	/**
	 * Loads the pack type (PRODUCT.PACKTYPE) into the product and returns it.
	 */
	public Product loadPackType(Product product) throws ServerArchipelException {
		product.setPackType((int) selectLong(0, "select PACKTYPE from PRODUCT where PRODUCT_ID = ?", product.getID()));
		return product;
	}

	/**
	 * The products of the items in the active production process buffers of the plant and process
	 * (UNIQUEITEMBUFFERINFO.PRODUCT_LINK_ID), as code entries with the description in the session's language.
	 */
	public List<DTOCode> findAllProductsForProcessBuffer(long plantID, long processID) throws ServerArchipelException {
		return select("select P.PRODUCT_ID, P.CODE, " + getCFsDescriptionSubSelect("P.PRODUCT_ID", "PRODUCT") + " from PRODUCT P where exists (select 1 "
				+ "from UNIQUEITEMBUFFERINFO B join PRODUCTIONPROCESSBUFFER PPB on PPB.PRODUCTIONPROCESSBUFFER_ID = B.PRODUCTIONPROCESSBUFFER_ID "
				+ "where B.PRODUCT_LINK_ID = P.PRODUCT_ID and PPB.PLANT_ID = ? and PPB.PROCESS_ID = ? and PPB.ACTIVE = 'Y') order by P.CODE",
				rs -> new DTOCode(rs.getLong(1), rs.getString(2), rs.getString(3)), sessionLanguageID(), plantID, processID);
	}

	/**
	 * The products of the IDs (all active products when none is given) for the item dispenser, with code and
	 * description in the language.
	 */
	public List<ItemDispenseProductDTO> getAllProducts(List<Long> productIDs, long languageID) throws ServerArchipelException {
		List<Object> params = new ArrayList<Object>();
		params.add(languageID);
		String sql = "select P.PRODUCT_ID, P.CODE, " + getCFsDescriptionSubSelect("P.PRODUCT_ID", "PRODUCT") + " from PRODUCT P ";
		// With IDs given, inactive products are included too. Without them, only active ones, and
		// an ACTIVE of NULL counts as active.
		if (productIDs != null && !productIDs.isEmpty()) {
			sql += "where " + prepareConditionsForSqlInSplitted("P.PRODUCT_ID", productIDs.size());
			params.addAll(productIDs);
		} else {
			sql += "where NVL(P.ACTIVE, 'Y') = 'Y' ";
		}
		return select(sql + "order by P.CODE", rs -> {
			ItemDispenseProductDTO dto = new ItemDispenseProductDTO();
			dto.setProductID(rs.getLong(1));
			dto.setCode(rs.getString(2));
			dto.setDescription(rs.getString(3));
			return dto;
		}, params.toArray());
	}

	/**
	 * The packing group of the product (PRODUCT.PACKINGGROUP); 0 when it has none.
	 */
	public int getProductPackingGroup(long productID) throws ServerArchipelException {
		return (int) selectLong(0, "select PACKINGGROUP from PRODUCT where PRODUCT_ID = ?", productID);
	}

	/**
	 * The ID of the product with the code; 0 when there is none.
	 */
	public long getProductByCode(String productCode) throws ServerArchipelException {
		// The code is compared exactly, case included. When several products share it, the first
		// row the database returns wins.
		return selectLong(0, "select PRODUCT_ID from PRODUCT where CODE = ?", productCode);
	}

	/**
	 * The products of the residential items of the customer's clients, with code and description in the session's
	 * language.
	 */
	public ArrayList getAllProductsPerCustomerForResidentialItems(long customerID) throws ServerArchipelException {
		long languageID = sessionLanguageID();
		return select("select P.PRODUCT_ID, P.CODE, " + getCFsDescriptionSubSelect("P.PRODUCT_ID", "PRODUCT") + RESIDENTIAL_PRODUCTS_WHERE,
				rs -> readProduct(rs, 1, new Language(languageID)), languageID, customerID);
	}

	/**
	 * Loads the code and the description (session's language, as it is stored, dots included) of the OR pack's product.
	 */
	public void loadProductORPackCode(ProductORPack pack) throws ServerArchipelException {
		long languageID = sessionLanguageID();
		// The pack's own ID is looked up as a PRODUCT_ID.
		Product product = selectOne("select P.PRODUCT_ID, P.CODE, " + getCFsDescriptionSubSelect("P.PRODUCT_ID", "PRODUCT") + " from PRODUCT P where P.PRODUCT_ID = ?",
				rs -> readProduct(rs, 1, new Language(languageID)), languageID, pack.getID());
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
		// distinct keeps a fabric used by several parts once.
		ArrayList<Long> ids = select("select distinct FABRIC_ID from PRODUCTFABRIC where PRODUCT_ID = ? and FABRIC_ID is not null order by FABRIC_ID",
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
		ArrayList<DTOCodeDesc> fabrics = select("select F.FABRIC_ID, F.CODE, " + getCFsDescriptionSubSelect("F.FABRIC_ID", "FABRIC") + " from FABRIC F "
				+ "where exists (select 1 from PRODUCTFABRIC PF where PF.FABRIC_ID = F.FABRIC_ID and PF.PRODUCT_ID = ?) order by F.CODE",
				rs -> new DTOCodeDesc(rs.getLong(1), rs.getString(2), rs.getString(3)), sessionLanguageID(), productId);
		return fabrics.toArray(new DTOCodeDesc[fabrics.size()]);
	}

	/**
	 * The inventory model (PRODUCT.TYPEOFMERCHANDISE) of the contract product's product; 0 when there is none.
	 */
	public int getTypeOfMerchandiseForContractProduct(long contractProductId) throws ServerArchipelException {
		return (int) selectLong(0, "select P.TYPEOFMERCHANDISE from CONTRACTPRODUCT CP join PRODUCT P on P.PRODUCT_ID = CP.PRODUCT_ID where CP.CONTRACTPRODUCT_ID = ?",
				contractProductId);
	}

	/**
	 * The customer's delivery days for linen (CUSTOMERDELIVERYDAY of inventory model 1), in day order.
	 */
	public List<DeliveryDay> getLinenDeliveryDays(long customerId) throws ServerArchipelException {
		return select("select D.DAY_ID, D.DAYNUMBER from CUSTOMERDELIVERYDAY CDD join DAY D on D.DAY_ID = CDD.DAY_ID "
				+ "where CDD.CUSTOMER_ID = ? and CDD.TYPEOFMERCHADISE = ? order by D.DAYNUMBER", rs -> {
					DeliveryDay day = new DeliveryDay(rs.getLong(1));
					day.setDayNumber(rs.getByte(2));
					return day;
				}, customerId, INVENTORY_MODEL_LINEN_GARMENTS);
	}

	/**
	 * The inventory model (PRODUCT.TYPEOFMERCHANDISE) of the price list line's product; 0 when there is none.
	 */
	public int getTypeOfMerchandiseForPLPC(long plpcId) throws ServerArchipelException {
		return (int) selectLong(0, "select P.TYPEOFMERCHANDISE from PRODUCTLISTPERCUSTOMER PLPC join PRODUCT P on P.PRODUCT_ID = PLPC.PRODUCT_ID "
				+ "where PLPC.PRODUCTLISTPERCUSTOMER_ID = ?", plpcId);
	}

	/**
	 * The language of the LA descriptions: the customer's
	 * language, else the language of the plant of its default business unit, else the session's.
	 */
	public long determineLanguageTranslateDescriptionLA(long webUserID, long customerID) throws ServerArchipelException {
		// The customer's language is taken, else the language of the plant of its default business
		// unit. When the customer is missing, or neither language is set, the session's applies.
		long languageID = selectLong(-1, "select NVL(CU.LANGUAGE_ID, PL.LANGUAGE_ID) from CUSTOMER CU left outer join BUSINESSUNIT BU on BU.BUSINESSUNIT_ID = CU.DEFAULTBUSINESSUNIT_ID "
				+ "left outer join PLANT PL on PL.PLANT_ID = BU.PLANT_ID where CU.CUSTOMER_ID = ?", customerID);
		return languageID < 0 ? sessionLanguageID() : languageID;
	}

	/**
	 * The contract's products (CONTRACTPRODUCT, released and not ended) of the inventory model, with code and
	 * description in the session's language.
	 */
	public ArrayList<Product> getAvailableMerchandiseGarmentsForContract(final long contractId, final int inventoryModel) throws ServerArchipelException {
		long languageID = sessionLanguageID();
		Date today = today();
		return select("select P.PRODUCT_ID, P.CODE, " + getCFsDescriptionSubSelect("P.PRODUCT_ID", "PRODUCT") + " from PRODUCT P where P.TYPEOFMERCHANDISE = ? "
				+ "and exists (select 1 from CONTRACTPRODUCT CP where CP.PRODUCT_ID = P.PRODUCT_ID and CP.CONTRACT_ID = ? and NVL(CP.RELEASED, 'Y') = 'Y' "
				+ "and (CP.ENDDATE is null or CP.ENDDATE > ?)) order by P.CODE", rs -> readProduct(rs, 1, new Language(languageID)), languageID,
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
				// null entries add nothing.
				if (param == null)
					continue;
				sql += "and (upper(P.CODE) like ? or exists (select 1 from PRODUCT_DESC PD where PD.PRODUCT_ID = P.PRODUCT_ID and PD.LANGUAGE_ID = ? "
						+ "and upper(PD.DESCRIPTION) like ?)) ";
				// Each term becomes "%TERM%", so '%' or '_' inside it act as wildcards. Every term
				// adds three values. For example, ["ab", "cd"] after the product ID gives %AB%,
				// language, %AB%, %CD%, language, %CD%.
				String like = "%" + param.toString().trim().toUpperCase() + "%";
				params.add(like);
				params.add(sessionLanguageID());
				params.add(like);
			}
		}
		if (plantId > 0) {
			sql += "and exists (select 1 from PLANTPRODUCTSETTINGS PPS where PPS.PRODUCT_ID = P.PRODUCT_ID and PPS.PLANT_ID = ?) ";
			params.add(plantId);
		}
		return selectLong(0, sql, params.toArray()) > 0;
	}

	/**
	 * The supplier of the product (PRODUCT.SUPPLIER_ID); 0 when it has none.
	 */
	public long getSupplierID(long productID) throws ServerArchipelException {
		return selectLong(0, "select SUPPLIER_ID from PRODUCT where PRODUCT_ID = ?", productID);
	}

	/**
	 * The merchandise products (inventory model 2) of the customer's price list lines active today, for replacement,
	 * with code and description in the session's language.
	 */
	public ArrayList getMerchandiseGarmentsPerCustomerForReplacement(long customerId) throws ServerArchipelException {
		long languageID = sessionLanguageID();
		Date today = today();
		return select("select P.PRODUCT_ID, P.CODE, " + getCFsDescriptionSubSelect("P.PRODUCT_ID", "PRODUCT") + " from PRODUCT P where P.TYPEOFMERCHANDISE = ? "
				+ "and exists (select 1 from PRODUCTLISTPERCUSTOMER PLPC where PLPC.PRODUCT_ID = P.PRODUCT_ID and PLPC.CUSTOMER_ID = ? and PLPC.DATEACTIVE <= ? "
				+ "and (PLPC.DATEINACTIVE is null or PLPC.DATEINACTIVE > ?)) order by P.CODE", rs -> readProduct(rs, 1, new Language(languageID)), languageID, INVENTORY_MODEL_MERCHANDISE,
				customerId, today, today);
	}

	/**
	 * The active products whose description in the language with the code (LANGUAGES.CODE) contains the search text
	 * (case ignored; all when it is empty), as code and description (value).
	 */
	public List<BPAReturnProductDTO> getProductsForReturn(String language, String searchByDescription) throws ServerArchipelException {
		// A null or blank text gives "%%", which matches every description that is not NULL.
		String like = "%" + (searchByDescription == null ? "" : searchByDescription.trim().toUpperCase()) + "%";
		return select("select P.CODE, PD.DESCRIPTION from PRODUCT P join PRODUCT_DESC PD on PD.PRODUCT_ID = P.PRODUCT_ID "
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
		Product parent = selectOne("select " + webProductColumns() + " from PRODUCT P join PRODUCT C on C.PARENTPRODUCT_ID = P.PRODUCT_ID where C.PRODUCT_ID = ?",
				rs -> readProduct(rs, 1, language), webLanguagesDTO.getWebUserLanguageID(), webLanguagesDTO.getWebUserPlantLanguageID(), product.getID());
		// Any parent reference already on the product is replaced, by null when no parent row is
		// found.
		product.setParentProduct(parent);
		return product;
	}

	/**
	 * The products of the customer's price list lines active at the date whose inventory model is one of the allowed
	 * ones (all when none is given), narrowed by the product filter (properties of getDBColumnByProperty), with code
	 * and description in the session's language.
	 */
	public List<Product> getActivePLPCProducts(final long customerId, final List<Integer> allowedProductTypes, final Date date, final SelectionCriteria productFilter) throws ServerArchipelException {
		long languageID = sessionLanguageID();
		// The language is written into the text, so binding by position runs customer, date, date,
		// the types, then the criteria.
		String sql = "select P.PRODUCT_ID, P.CODE, " + getCFsDescriptionSubSelect("P.PRODUCT_ID", "PRODUCT", String.valueOf(languageID)) + " from PRODUCT P "
				+ "where exists (select 1 from PRODUCTLISTPERCUSTOMER PLPC where PLPC.PRODUCT_ID = P.PRODUCT_ID and PLPC.CUSTOMER_ID = ? "
				+ "and PLPC.DATEACTIVE <= ? and (PLPC.DATEINACTIVE is null or PLPC.DATEINACTIVE > ?)) ";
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
			// A null or empty type list adds no placeholder and binds nothing, matching the
			// condition above.
			if (allowedProductTypes != null) {
				for (Integer type : allowedProductTypes) {
					stmt.setInt(index++, type);
				}
			}
			if (where != null)
				doBindVariables(index, stmt, productFilter);
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(readProduct(rs, 1, new Language(languageID)));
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
		long languageID = sessionLanguageID();
		String columns = "select P.PRODUCT_ID, P.CODE, " + getCFsDescriptionSubSelect("P.PRODUCT_ID", "PRODUCT") + " from PRODUCT P ";
		List<Product> contents = select(columns + "join PACKCONTENTS PC on PC.PRODUCT_ID = P.PRODUCT_ID where PC.PACK_ID = ? "
				+ "order by PC.PACKSEQUENCE, PC.ROWNUMBER, PC.POSITIONNUMBER", rs -> readProduct(rs, 1, new Language(languageID)), languageID, productId);
		// A product without contents lists itself.
		if (contents.isEmpty())
			contents = select(columns + "where P.PRODUCT_ID = ?", rs -> readProduct(rs, 1, new Language(languageID)), languageID, productId);
		return contents;
	}

	/**
	 * True when the product is scanned as a cleanroom pair (PRODUCT.SCANCLEANROOMPAIR 'Y').
	 */
	public boolean isProductScanCleanroomPair(final long productID) throws ServerArchipelException {
		return selectLong(0, "select count(*) from PRODUCT where PRODUCT_ID = ? and SCANCLEANROOMPAIR = 'Y'", productID) > 0;
	}

	/**
	 * True when the literature has rows for the printing order form report for the product in the web language
	 * (LITERATUREPRODUCT).
	 */
	public boolean hasRecordsToPrintingOrderFormReport(long literatureId, long productID, long webLanguageID) throws ServerArchipelException {
		return selectLong(0, "select count(*) from LITERATUREPRODUCT where LITERATURE_ID = ? and PRODUCT_ID = ? and LANGUAGE_ID = ?", literatureId, productID,
				webLanguageID) > 0;
	}

	/**
	 * True when the product is used only for the Vertex tax (PRODUCT.VERTEXTAXONLY 'Y').
	 */
	public boolean existsVertexTaxOnlyProductForProductID(final long product) throws ServerArchipelException {
		return selectLong(0, "select count(*) from PRODUCT where PRODUCT_ID = ? and VERTEXTAXONLY = 'Y'", product) > 0;
	}

	/**
	 * Converts a product list line (plpcLocationID, a PRODUCTLISTPERCUSTOMER_ID of the customer) to the new product and
	 * finishing method (a finishing method <= 0 keeps the line's). Unless isOnlyProdConversion, the customer's unique items
	 * of the line's product, size and finishing method (UNIQUEITEM.RELATEDCUSTOMER_ID) follow. With saveConvInfo a
	 * PRODUCTCONVERSIONINFO row keeps what was converted (line, old and new product, date, user, prodToCIConversionID,
	 * process). generateInvoiceAdd and plantId: they change nothing. A line that is not the
	 * customer's converts nothing.
	 */
	public void convertProduct(long newProductId, long customerId, long plantId, long processId, long finishingMethodId, boolean generateInvoiceAdd,
			boolean saveConvInfo, final long prodToCIConversionID, boolean isOnlyProdConversion, long plpcLocationID) throws ServerArchipelException {
		// NVL turns a missing size or finishing method into 0 on both sides of the item match
		// below. A line without a size then matches items without a size.
		long[] line = selectOne("select PRODUCT_ID, NVL(SIZEDEFINITION_ID, 0), NVL(FINISHINGMETHOD_ID, 0) from PRODUCTLISTPERCUSTOMER "
				+ "where PRODUCTLISTPERCUSTOMER_ID = ? and CUSTOMER_ID = ?", rs -> new long[] { rs.getLong(1), rs.getLong(2), rs.getLong(3) }, plpcLocationID,
				customerId);
		if (line == null)
			return;
		// The line is read before it is updated, so line[] still holds the old product, size and
		// finishing method for the item update and the conversion record.
		long newFinishingMethodID = finishingMethodId > 0 ? finishingMethodId : line[2];
		long sysUserID = getSysUserID();
		Timestamp now = new Timestamp(System.currentTimeMillis());
		// The finishing method is written even when it is kept. FINISHINGMETHOD_ID then holds 0
		// where it was NULL and no new one is given.
		execute("update PRODUCTLISTPERCUSTOMER set PRODUCT_ID = ?, FINISHINGMETHOD_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where PRODUCTLISTPERCUSTOMER_ID = ?",
				newProductId, newFinishingMethodID, sysUserID, now, plpcLocationID);
		if (!isOnlyProdConversion) {
			execute("update UNIQUEITEM set PRODUCT_ID = ?, FINISHINGMETHOD_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where RELATEDCUSTOMER_ID = ? "
					+ "and PRODUCT_ID = ? and NVL(SIZEDEFINITION_ID, 0) = ? and NVL(FINISHINGMETHOD_ID, 0) = ?", newProductId, newFinishingMethodID, sysUserID, now,
					customerId, line[0], line[1], line[2]);
		}
		if (saveConvInfo) {
			long id;
			try {
				// When no ID can be drawn, the conversion info is left out, but the line and items
				// are already updated in the transaction.
				id = getTableNextID(Transaction.getConnection(), "PRODUCTCONVERSIONINFO");
			} catch (SQLException e) {
				ExceptionHandlerServer.handle(e);
				return;
			}
			// The conversion date is the same instant as the timestamp, taken as a date.
			execute("insert into PRODUCTCONVERSIONINFO (PRODUCTCONVERSIONINFO_ID, PRODUCTLISTPERCUSTOMER_ID, OLDPRODUCT_ID, NEWPRODUCT_ID, CONVERSIONDATE, "
					+ "PRODTOCICONVERSION_ID, PROCESS_ID, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(9) + ")", id, plpcLocationID, line[0], newProductId,
					new Date(now.getTime()), prodToCIConversionID, processId, sysUserID, now);
		}
	}

	// the bundle products of the product list lines valid today of the customers that use bundles (CUSTOMER.USESBUNDLES 'Y'):
	// of the customer, or of every such customer for an ID <= 0 when allCustomers; narrowed by the filter, sorted by the
	// column of the property (the product code when none)
	private ArrayList<BundleProduct> bundleProductsOfBundleCustomers(long customerID, boolean allCustomers, SelectionCriteria productFilter, String sortProperty, boolean asc)
			throws ServerArchipelException {
		Date today = today();
		String where = productFilter == null ? null : getSQLWhere(productFilter);
		// The sort goes through getDBColumnByProperty, so a sort on "description" uses its
		// sub-select with the session language written in.
		String sortColumn = sortProperty == null || sortProperty.trim().isEmpty() ? null : getDBColumnByProperty(sortProperty);
		String sql = "select PLPC.PRODUCTLISTPERCUSTOMER_ID, P.PRODUCT_ID, P.CODE, PLPC.SIZEDEFINITION_ID, PLPC.FINISHINGMETHOD_ID, NVL(PLPC.CUSTOMBUNDLEQUANTITY, 0) "
				+ "from PRODUCTLISTPERCUSTOMER PLPC join PRODUCT P on P.PRODUCT_ID = PLPC.PRODUCT_ID join CUSTOMER C on C.CUSTOMER_ID = PLPC.CUSTOMER_ID "
				+ "where C.USESBUNDLES = 'Y' and PLPC.DATEACTIVE <= ? and (PLPC.DATEINACTIVE is null or PLPC.DATEINACTIVE > ?) "
				+ (allCustomers && customerID <= 0 ? "" : "and PLPC.CUSTOMER_ID = ? ") + (where != null ? "and (" + where + ") " : "")
				+ "order by " + (sortColumn == null ? "P.CODE" : sortColumn) + (asc ? " asc" : " desc") + ", PLPC.SIZEDEFINITION_ID, PLPC.FINISHINGMETHOD_ID";
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<BundleProduct> al = new ArrayList<BundleProduct>();
		try {
			stmt = con.prepareStatement(sql);
			int index = 1;
			stmt.setDate(index++, today);
			stmt.setDate(index++, today);
			if (!(allCustomers && customerID <= 0))
				stmt.setLong(index++, customerID);
			if (where != null)
				doBindVariables(index, stmt, productFilter);
			rs = stmt.executeQuery();
			while (rs.next()) {
				BundleProduct bp = new BundleProduct();
				bp.setID(rs.getLong(1));
				Product product = new Product(rs.getLong(2));
				product.setCode(rs.getString(3));
				bp.setProduct(product);
				long sizeID = rs.getLong(4);
				// wasNull right after getLong keeps a NULL size apart from an ID of 0.
				bp.setSizeDefinition(rs.wasNull() ? null : new SizeDefinition(sizeID));
				long finishingMethodID = rs.getLong(5);
				bp.setFinishingMethod(rs.wasNull() ? null : new FinishingMethod(finishingMethodID));
				bp.setBundleQuantity(rs.getInt(6));
				al.add(bp);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * The customer's bundle products: its product list lines valid today, when it uses bundles, with their custom bundle
	 * quantity (PRODUCTLISTPERCUSTOMER.CUSTOMBUNDLEQUANTITY). processRowID and includePredecessorProcesses: they narrow nothing.
	 */
	public List<BundleProduct> getBundleProductsCollection(long customerID, final String processRowID, final boolean includePredecessorProcesses) throws ServerArchipelException {
		// The customer test always applies here, even for an ID of 0 or less.
		return bundleProductsOfBundleCustomers(customerID, false, null, null, true);
	}

	/**
	 * The bundle products of the customer (of every customer that uses bundles for an ID <= 0), narrowed by the product
	 * filter and sorted by the property named code (the product code when none), ascending with asc.
	 */
	public ArrayList dynamicGetBundleProductsCollection(SelectionCriteria productFilter, long customerId, String code, boolean asc) throws ServerArchipelException {
		return bundleProductsOfBundleCustomers(customerId, true, productFilter, code, asc);
	}

	/**
	 * The customer's bundle products, narrowed by the product filter and sorted by the property named code (the product
	 * code when none), ascending with asc.
	 */
	public ArrayList dynamicGetBundleProductsCollectionForCustomer(SelectionCriteria productFilter, long customerId, String code, boolean asc) throws ServerArchipelException {
		return bundleProductsOfBundleCustomers(customerId, false, productFilter, code, asc);
	}

	/**
	 * Loads the product's unique item service (its PRODUCTUNIQUEITEMSERVICE row: type, product barcode, secondary barcode)
	 * into it. A failure is logged, as the member declares no exception.
	 */
	public void loadUniqueItemServiceInfo(Product product) {
		try {
			// When the product has several rows, the lowest TYPE wins, with a NULL TYPE counting
			// as 0.
			Object[] service = selectOne("select NVL(TYPE, 0), PRODUCTBARCODE, SECONDARYPRODUCTBARCODE from PRODUCTUNIQUEITEMSERVICE where PRODUCT_ID = ? order by TYPE",
					rs -> new Object[] { rs.getInt(1), rs.getString(2), rs.getString(3) }, product.getID());
			if (service != null) {
				product.setUniqueItemServiceType((Integer) service[0]);
				product.setProductBarcode((String) service[1]);
				product.setSecondaryProductBarcode((String) service[2]);
			}
		} catch (ServerArchipelException e) {
			// On a failure the product keeps whatever it held.
			logger.error("loadUniqueItemServiceInfo of product " + product.getID(), e);
		}
	}

	/**
	 * Loads the product's material budget protection settings: its general budget protection prices
	 * (GENERALBGPROTECTIONPRICE, through their delegate), latest start date first.
	 */
	public void loadMaterialBudgetProtectionInfo(Product product) throws ServerArchipelException {
		product.setAllBgProtectionPrices(this.<GeneralBgProtectionPrice>loadRelatedChildren("select PRODUCT_ID, GENERALBGPROTECTIONPRICE_ID from GENERALBGPROTECTIONPRICE "
				+ "where PRODUCT_ID = ? order by STARTDATE desc, GENERALBGPROTECTIONPRICE_ID", product.getID(), GeneralBgProtectionPrice.class.getName()));
	}

	/**
	 * Loads the billing method 6 info of the product: the BM6 histories of its product list lines (PLPCBM6HISTORY, through
	 * their delegate), latest change first. A failure is logged, as the member declares no exception.
	 */
	public void loadBillingMethod6Info(Product product) {
		try {
			product.setAllBM6Histories(this.<PLPCBM6History>loadRelatedChildren("select PLPC.PRODUCT_ID, H.PLPCBM6HISTORY_ID from PLPCBM6HISTORY H "
					+ "join PRODUCTLISTPERCUSTOMER PLPC on PLPC.PRODUCTLISTPERCUSTOMER_ID = H.PRODUCTLISTPERCUSTOMER_ID where PLPC.PRODUCT_ID = ? "
					+ "order by H.DATEOFCHANGE desc, H.PLPCBM6HISTORY_ID", product.getID(), PLPCBM6History.class.getName()));
		} catch (ServerArchipelException e) {
			logger.error("loadBillingMethod6Info of product " + product.getID(), e);
		}
	}

	/**
	 * Loads the information of the product: its row (codes, settings and descriptions, as loadInfo).
	 */
	public void loadInformation(Product product) throws ServerArchipelException {
		loadInfo(product);
	}

	/**
	 * The packing amount of the product (PRODUCT.PACKINGAMOUNT); 0 when it has none.
	 */
	public int getPackingAmount(long productID) throws ServerArchipelException {
		return (int) selectLong(0, "select PACKINGAMOUNT from PRODUCT where PRODUCT_ID = ?", productID);
	}

	/**
	 * The active stock type used for bulk packing of the product (PRODUCT.BULKPACKINGACTIVESTOCKTYPE); 0 when it has none.
	 */
	public int getBulkPackingActiveStockType(long productID) throws ServerArchipelException {
		return (int) selectLong(0, "select BULKPACKINGACTIVESTOCKTYPE from PRODUCT where PRODUCT_ID = ?", productID);
	}

	/**
	 * The auto replacement percentage of the product (PRODUCT.AUTOREPLACEMENT: no customer is given, so no price list
	 * line is chosen); 0 when it has none.
	 */
	public double getAutoReplacementPercentage(long productId) throws ServerArchipelException {
		// A NULL reads as 0.0, and no row gives 0.
		Double percentage = selectOne("select AUTOREPLACEMENT from PRODUCT where PRODUCT_ID = ?", rs -> rs.getDouble(1), productId);
		return percentage == null ? 0 : percentage;
	}

	/**
	 * The products of the customer's price list lines active today that are charged per worn with billing method 1
	 * (BILLINGMETHOD 1) and a maximum instead of rent (BM1RENTCPWMAX above 0), with code and description in the
	 * session's language.
	 */
	public List<Product> getProductsWithNoRentBM1CPWMax(final long customerId) throws ServerArchipelException {
		long languageID = sessionLanguageID();
		Date today = today();
		return select("select P.PRODUCT_ID, P.CODE, " + getCFsDescriptionSubSelect("P.PRODUCT_ID", "PRODUCT") + " from PRODUCT P "
				+ "where exists (select 1 from PRODUCTLISTPERCUSTOMER PLPC where PLPC.PRODUCT_ID = P.PRODUCT_ID and PLPC.CUSTOMER_ID = ? and PLPC.DATEACTIVE <= ? "
				+ "and (PLPC.DATEINACTIVE is null or PLPC.DATEINACTIVE > ?) and PLPC.BILLINGMETHOD = 1 and NVL(PLPC.BM1RENTCPWMAX, 0) > 0) order by P.CODE",
				rs -> readProduct(rs, 1, new Language(languageID)), languageID, customerId, today, today);
	}

	/**
	 * The fabric with its data and descriptions when it is one of the product's (PRODUCT.FABRIC_ID or PRODUCTFABRIC);
	 * null otherwise.
	 */
	public Fabric getFabricInfoForProduct(long product, long fabric) throws ServerArchipelException {
		// The fabric is bound twice: once for PRODUCT.FABRIC_ID, once for PRODUCTFABRIC.
		long count = selectLong(0, "select count(*) from PRODUCT P where P.PRODUCT_ID = ? and (P.FABRIC_ID = ? or exists (select 1 from PRODUCTFABRIC PF "
				+ "where PF.PRODUCT_ID = P.PRODUCT_ID and PF.FABRIC_ID = ?))", product, fabric, fabric);
		return count > 0 ? genericLoad(new Fabric(fabric)) : null;
	}

	/**
	 * The exchange method (ID) and the minimum turnaround (number) of the contract product's product
	 * (PRODUCT.EXCHANGEMETHOD, MINIMUMTURNAROUND); null when there is no such contract product.
	 */
	public DTONumber getProductExchangeMethodAndTomForContractProduct(long contractProductId) throws ServerArchipelException {
		// NVL makes a missing exchange method or turnaround 0.
		return selectOne("select NVL(P.EXCHANGEMETHOD, 0), NVL(P.MINIMUMTURNAROUND, 0) from CONTRACTPRODUCT CP join PRODUCT P on P.PRODUCT_ID = CP.PRODUCT_ID "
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
		// An empty or null set returns false without a query, so no "in" list of zero IDs is
		// built.
		if (productIDs == null || productIDs.isEmpty())
			return false;
		List<Long> ids = new ArrayList<Long>(productIDs);
		// Only 'N' counts. A RECORDPASSIVESTOCK of NULL does not.
		return selectLong(0, "select count(*) from PRODUCT where RECORDPASSIVESTOCK = 'N' and " + prepareConditionsForSqlInSplitted("PRODUCT_ID", ids.size()),
				ids.toArray()) > 0;
	}

	/**
	 * The packing sequence (PRODUCT.PACKINGSEQUENCE) of each product of the packing note lines.
	 */
	public Map<Long, Integer> getPackingSequencesFromPNLs(List<PackingNoteLine> pnls) throws ServerArchipelException {
		Map<Long, Integer> sequences = new HashMap<Long, Integer>();
		// The set keeps each product once, in order, so a product on several lines is bound once.
		Set<Long> productIDs = new LinkedHashSet<Long>();
		for (PackingNoteLine pnl : pnls) {
			if (pnl.getProduct() != null)
				productIDs.add(pnl.getProduct().getID());
		}
		// No product on any line returns an empty map without a query. Products without a row are
		// missing from the map.
		if (productIDs.isEmpty())
			return sequences;
		List<Long> ids = new ArrayList<Long>(productIDs);
		for (Object[] row : select("select PRODUCT_ID, NVL(PACKINGSEQUENCE, 0) from PRODUCT where " + prepareConditionsForSqlInSplitted("PRODUCT_ID", ids.size()),
				rs -> new Object[] { rs.getLong(1), rs.getInt(2) }, ids.toArray())) {
			sequences.put((Long) row[0], (Integer) row[1]);
		}
		return sequences;
	}
}
