package obvatia.dal.customer;

import obvatia.bl.Main;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.GenericPrice;
import obvatia.bl.customer.ProductConversion;
import obvatia.bl.customer.ProductConversionFM;
import obvatia.bl.customer.ProductConversionSize;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.garment.EmblemTemplate;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for PRODUCTCONVERSION rows: a conversion of a source product into a destination product (and emblem
 * template) from a start date, for a customer or a selection of customers (STATUS 0 open, 1 carried out), with the wearer
 * inventories that it gives a destination of their own.
 */
@Repository
public final class PDProductConversion extends PersistenceDelegate<ProductConversion> implements IPDProductConversion {

	/**
	 * read() takes these 11 columns by position, so their order must stay in step with it, CREATE
	 * and STORE.
	 */
	private static final String COLUMNS = "PC.PRODUCTCONVERSION_ID, PC.CUSTOMER_ID, PC.CUSTOMERSELECTION, PC.SOURCEPRODUCT_ID, PC.DESTINATIONPRODUCT_ID, PC.DESTINATIONEMBLEMTEMPLATE_ID, PC.PRODUCTCATEGORY, PC.STARTDATE, PC.STATUS, PC.SYSTEMUSER_ID, PC.TIMESTAMP";
	private static final String FROM = " from PRODUCTCONVERSION PC";

	public PDProductConversion() {
		// 11 placeholders: the id first, then the 10 that bind() fills from index 2.
		CREATE = "insert into PRODUCTCONVERSION (PRODUCTCONVERSION_ID, CUSTOMER_ID, CUSTOMERSELECTION, SOURCEPRODUCT_ID, DESTINATIONPRODUCT_ID, DESTINATIONEMBLEMTEMPLATE_ID, PRODUCTCATEGORY, STARTDATE, STATUS, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(11) + ")";
		STORE = "update PRODUCTCONVERSION set CUSTOMER_ID = ?, CUSTOMERSELECTION = ?, SOURCEPRODUCT_ID = ?, DESTINATIONPRODUCT_ID = ?, DESTINATIONEMBLEMTEMPLATE_ID = ?, PRODUCTCATEGORY = ?, STARTDATE = ?, STATUS = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where PRODUCTCONVERSION_ID = ?";
		LOAD = "select " + COLUMNS + FROM + " where PC.PRODUCTCONVERSION_ID = ?";
		REMOVE = "delete from PRODUCTCONVERSION where PRODUCTCONVERSION_ID = ?";
	}

	@Override
	public String getDBColumnByProperty(String property) {
		if ("id".equals(property))
			return "PC.PRODUCTCONVERSION_ID";
		if ("customer".equals(property))
			return "PC.CUSTOMER_ID";
		if ("customerSelection".equals(property))
			return "PC.CUSTOMERSELECTION";
		if ("sourceProduct".equals(property))
			return "PC.SOURCEPRODUCT_ID";
		if ("destinationProduct".equals(property))
			return "PC.DESTINATIONPRODUCT_ID";
		if ("destinationEmblemTemplate".equals(property))
			return "PC.DESTINATIONEMBLEMTEMPLATE_ID";
		if ("productCategory".equals(property))
			return "PC.PRODUCTCATEGORY";
		if ("startDate".equals(property))
			return "PC.STARTDATE";
		// Both spellings of status, and both "customer" and "CUSTOMERLINK", map to the same
		// column, so criteria built with either name work.
		if ("status".equals(property) || "STATUS".equals(property))
			return "PC.STATUS";
		if ("CUSTOMERLINK".equals(property))
			return "PC.CUSTOMER_ID";
		if ("CUSTOMERSELECTION".equals(property))
			return "PC.CUSTOMERSELECTION";
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	/**
	 * Binds the 10 value columns and returns the next free index: 1 gives 11, where store puts the
	 * id.
	 */
	private static int bind(PreparedStatement stmt, int index, ProductConversion po, long sysUserID) throws SQLException {
		stmt.setObject(index++, nullableID(po.getCustomer()));
		stmt.setInt(index++, po.getCustomerSelection());
		stmt.setObject(index++, nullableID(po.getSourceProduct()));
		stmt.setObject(index++, nullableID(po.getDestinationProduct()));
		stmt.setObject(index++, nullableID(po.getDestinationEmblemTemplate()));
		stmt.setInt(index++, po.getProductCategory());
		stmt.setDate(index++, po.getStartDate());
		stmt.setInt(index++, po.getStatus());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public long create(PreparedStatement stmt, ProductConversion po, long sysUserID) throws Exception {
		long id = getTableNextID(Transaction.getConnection(), "PRODUCTCONVERSION");
		stmt.setLong(1, id);
		bind(stmt, 2, po, sysUserID);
		stmt.executeUpdate();
		// storeSizesAndFMs writes po.getID() into the size and finishing method rows, so the id
		// has to be on po before it runs.
		po.setID(id);
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, ProductConversion po, long sysUserID) throws Exception {
		stmt.setLong(bind(stmt, 1, po, sysUserID), po.getID());
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	private static ProductConversion read(ResultSet rs, ProductConversion po) throws SQLException {
		int index = 1;
		po.setID(rs.getLong(index++));
		po.setCustomer(ref(rs.getLong(index++), Customer::new));
		po.setCustomerSelection(rs.getInt(index++));
		po.setSourceProduct(ref(rs.getLong(index++), Product::new));
		po.setDestinationProduct(ref(rs.getLong(index++), Product::new));
		po.setDestinationEmblemTemplate(ref(rs.getLong(index++), EmblemTemplate::new));
		po.setProductCategory(rs.getInt(index++));
		po.setStartDate(rs.getDate(index++));
		po.setStatus(rs.getInt(index++));
		po.setSystemUserID(rs.getLong(index++));
		po.setTimestamp(rs.getTimestamp(index));
		return po;
	}

	private static ProductConversion read(ResultSet rs) throws SQLException {
		return read(rs, new ProductConversion());
	}

	@Override
	public void loadInfo(PreparedStatement stmt, ProductConversion po) throws Exception {
		loadRow(stmt, po, PDProductConversion::read);
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		return queryCriteria("select " + COLUMNS + FROM, sc, "PC.STARTDATE, PC.PRODUCTCONVERSION_ID", PDProductConversion::read);
	}

	/**
	 * The sizes and finishing methods (with their codes) that the conversion maps from the source product to the destination product, and the
	 * wearer inventories that it gives a destination of their own.
	 */
	@Override
	public void loadDetails(ProductConversion po) throws ServerArchipelException {
		// The left joins keep mapping rows whose source or destination size is missing. A code is
		// set only on a reference that ref() has made.
		po.setAllProductConversionSizes(queryList("select PCS.PRODUCTCONVERSIONSIZE_ID, PCS.SOURCESIZEDEFINITION_ID, S.CODE, PCS.DESTINATIONSIZEDEFINITION_ID, D.CODE "
				+ "from PRODUCTCONVERSIONSIZE PCS left join SIZEDEFINITION S on S.SIZEDEFINITION_ID = PCS.SOURCESIZEDEFINITION_ID left join SIZEDEFINITION D "
				+ "on D.SIZEDEFINITION_ID = PCS.DESTINATIONSIZEDEFINITION_ID where PCS.PRODUCTCONVERSION_ID = ? order by PCS.PRODUCTCONVERSIONSIZE_ID", rs -> {
					ProductConversionSize pcs = new ProductConversionSize(rs.getLong(1));
					pcs.setSourceSizeDefinition(ref(rs.getLong(2), SizeDefinition::new));
					pcs.setDestinationSizeDefinition(ref(rs.getLong(4), SizeDefinition::new));
					if (pcs.getSourceSizeDefinition() != null)
						pcs.getSourceSizeDefinition().setCode(rs.getString(3));
					if (pcs.getDestinationSizeDefinition() != null)
						pcs.getDestinationSizeDefinition().setCode(rs.getString(5));
					return pcs;
				}, po.getID()));
		po.setAllProductConversionFMs(queryList("select PCF.PRODUCTCONVERSIONFM_ID, PCF.SOURCEFINISHINGMETHOD_ID, S.CODE, PCF.DESTFINISHINGMETHOD_ID, D.CODE "
				+ "from PRODUCTCONVERSIONFM PCF left join FINISHINGMETHOD S on S.FINISHINGMETHOD_ID = PCF.SOURCEFINISHINGMETHOD_ID left join FINISHINGMETHOD D "
				+ "on D.FINISHINGMETHOD_ID = PCF.DESTFINISHINGMETHOD_ID where PCF.PRODUCTCONVERSION_ID = ? order by PCF.PRODUCTCONVERSIONFM_ID", rs -> {
					ProductConversionFM pcfm = new ProductConversionFM(rs.getLong(1));
					pcfm.setSourceFM(ref(rs.getLong(2), FinishingMethod::new));
					pcfm.setDestinationFM(ref(rs.getLong(4), FinishingMethod::new));
					if (pcfm.getSourceFM() != null)
						pcfm.getSourceFM().setCode(rs.getString(3));
					if (pcfm.getDestinationFM() != null)
						pcfm.getDestinationFM().setCode(rs.getString(5));
					return pcfm;
				}, po.getID()));
		// The wearer inventories come from the IPDProductConvWrInventory bean and are copied into
		// an ArrayList.
		po.setAllProductConversionWearerInventories(new ArrayList(Main.getBean(IPDProductConvWrInventory.class).loadAll(po.getID())));
	}

	@Override
	protected void actionsAfterCreatePO(ProductConversion po) throws ServerArchipelException {
		storeSizesAndFMs(po);
	}

	@Override
	protected void actionsAfterStorePO(ProductConversion po) throws ServerArchipelException {
		storeSizesAndFMs(po);
	}

	/** The sizes as their dbFlag says (I new, U changed, D removed); the finishing methods replace those stored. */
	private void storeSizesAndFMs(ProductConversion po) throws ServerArchipelException {
		// One timestamp is shared by every size and finishing method row written in this save.
		Timestamp now = new Timestamp(System.currentTimeMillis());
		if (po.getAllProductConversionSizes() != null) {
			for (Iterator it = po.getAllProductConversionSizes().iterator(); it.hasNext();) {
				ProductConversionSize pcs = (ProductConversionSize) it.next();
				if (pcs.getDbFlag() == 'I') {
					pcs.setID(nextID("PRODUCTCONVERSIONSIZE"));
					executeSql("insert into PRODUCTCONVERSIONSIZE (PRODUCTCONVERSIONSIZE_ID, PRODUCTCONVERSION_ID, SOURCESIZEDEFINITION_ID, DESTINATIONSIZEDEFINITION_ID, "
							+ "SYSTEMUSER_ID, TIMESTAMP) values (?, ?, ?, ?, ?, ?)", pcs.getID(), po.getID(), nullableID(pcs.getSourceSizeDefinition()),
							nullableID(pcs.getDestinationSizeDefinition()), getSysUserID(), now);
				} else if (pcs.getDbFlag() == 'U') {
					executeSql("update PRODUCTCONVERSIONSIZE set SOURCESIZEDEFINITION_ID = ?, DESTINATIONSIZEDEFINITION_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? "
							+ "where PRODUCTCONVERSIONSIZE_ID = ?", nullableID(pcs.getSourceSizeDefinition()), nullableID(pcs.getDestinationSizeDefinition()),
							getSysUserID(), now, pcs.getID());
				} else if (pcs.getDbFlag() == 'D') {
					executeSql("delete from PRODUCTCONVERSIONSIZE where PRODUCTCONVERSIONSIZE_ID = ?", pcs.getID());
					// Deleted rows are removed through the iterator, so the list holds only stored
					// rows and a later save does not delete them again.
					it.remove();
				}
				// Every remaining row is marked X, so the next save skips it until it is flagged
				// again.
				pcs.setDbFlag('X');
			}
		}
		if (po.getAllProductConversionFMs() != null) {
			// Finishing methods are deleted and inserted again with new ids on every save. An
			// empty list removes them all, while a null list leaves the stored rows untouched.
			executeSql("delete from PRODUCTCONVERSIONFM where PRODUCTCONVERSION_ID = ?", po.getID());
			for (Object o : po.getAllProductConversionFMs()) {
				ProductConversionFM pcfm = (ProductConversionFM) o;
				pcfm.setID(nextID("PRODUCTCONVERSIONFM"));
				executeSql("insert into PRODUCTCONVERSIONFM (PRODUCTCONVERSIONFM_ID, PRODUCTCONVERSION_ID, SOURCEFINISHINGMETHOD_ID, DESTFINISHINGMETHOD_ID, "
						+ "SYSTEMUSER_ID, TIMESTAMP) values (?, ?, ?, ?, ?, ?)", pcfm.getID(), po.getID(), nullableID(pcfm.getSourceFM()),
						nullableID(pcfm.getDestinationFM()), getSysUserID(), now);
			}
		}
	}

	private static long nextID(String table) throws ServerArchipelException {
		try {
			return getTableNextID(Transaction.getConnection(), table);
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
			return -1;
		}
	}

	/**
	 * The price table when the product list line has prices of its own in it (the table of a line's wash or rent prices),
	 * null when it has none; allPrices false counts only prices started by today.
	 */
	@Override
	public String checkCustomerPriceForPlpc(String table, long plpcID, boolean allPrices) throws ServerArchipelException {
		return queryExists("select 1 from " + table + " where PRODUCTLISTPERCUSTOMER_ID = ?" + (allPrices ? "" : " and STARTDATE <= current_date"), plpcID)
				? table : null;
	}

	/**
	 * The price table when the customer has prices of its own in it for the product and size (the table of a customer's sales
	 * or replacement prices), null when it has none; allPrices false counts only prices started by today.
	 */
	@Override
	public String checkCustomerPriceForProductSize(String table, long customerID, long productID, long sizeDefinitionID, boolean allPrices)
			throws ServerArchipelException {
		return queryExists("select 1 from " + table + " where CUSTOMER_ID = ? and PRODUCT_ID = ? and SIZEDEFINITION_ID = ?"
				+ (allPrices ? "" : " and STARTDATE <= current_date"), customerID, productID, sizeDefinitionID) ? table : null;
	}

	/**
	 * The customer's own prices of the price type (1 wash and 2 rent of the product list line, 3 replacement and 4 sales of
	 * the customer's product and size), every start date, as new prices to be saved for another line or product.
	 */
	@Override
	public ArrayList getAllPrices(int priceType, long plpcID, long customerID, long productID, long sizeDefinitionID) throws ServerArchipelException {
		// An id of 0 or less counts as not given. The line id becomes 0, and the customer, product
		// and size are left unset.
		ProductListPerCustomer plpc = new ProductListPerCustomer(plpcID > 0 ? plpcID : 0);
		if (customerID > 0)
			plpc.setCustomer(new Customer(customerID));
		if (productID > 0)
			plpc.setProduct(new Product(productID));
		if (sizeDefinitionID > 0)
			plpc.setSizeDefinition(new SizeDefinition(sizeDefinitionID));
		ArrayList prices = Main.getBean(IPricesPDHelper.class).getAllCustomerPrices(priceType, plpc);
		for (Object price : prices)
			((GenericPrice) price).setDbFlag('I');
		return prices;
	}

	/** The latest conversion of the customer into the product (that phased out what the product now replaces); -1 when none. */
	@Override
	public long getPhaseOutProductConversion(long customerId, long newSourceProductId) throws ServerArchipelException {
		// max() over no rows still gives one row holding NULL. That NULL is turned into -1.
		Long id = queryOne("select max(PRODUCTCONVERSION_ID) from PRODUCTCONVERSION where CUSTOMER_ID = ? and DESTINATIONPRODUCT_ID = ?",
				rs -> rs.getObject(1) == null ? null : rs.getLong(1), customerId, newSourceProductId);
		return id == null ? -1 : id;
	}

	/** The phased-out product list lines of the earlier conversion become the lines of the later one. */
	@Override
	public void updatePhaseOutProductConversion(long oldPhaseOutProductConversionId, long newPhaseOutProductConversionId) throws ServerArchipelException {
		executeSql("update PRODUCTCONVERSIONCPL set PRODUCTCONVERSION_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where PRODUCTCONVERSION_ID = ?",
				newPhaseOutProductConversionId, getSysUserID(), new Timestamp(System.currentTimeMillis()), oldPhaseOutProductConversionId);
	}

	/**
	 * The carried-out conversion of the customer's product that had started when the work order was needed (today for a work
	 * order without that date); null when the product is not converted.
	 */
	@Override
	public ProductConversion getProductConversionWO(long customerID, long productID, long workOrderID) throws ServerArchipelException {
		// coalesce falls back to today when the work order does not exist or has no needed date.
		// Ordering by start date descending puts the latest started conversion first.
		return queryOne("select " + COLUMNS + FROM + " where PC.CUSTOMER_ID = ? and PC.SOURCEPRODUCT_ID = ? and PC.STATUS = 1 and PC.STARTDATE <= "
				+ "coalesce((select WO.NEEDEDDATE from WORKORDER WO where WO.WORKORDER_ID = ?), current_date) order by PC.STARTDATE desc",
				PDProductConversion::read, customerID, productID, workOrderID);
	}

	/**
	 * Gives the latest conversion of the customer with the product as source, or as destination
	 * when asDestination is true. Only open conversions (STATUS 0) count unless includeCarriedOut
	 * is true. A distributionPointID above 0 also requires the product to be on that distribution
	 * point's product list. A tie on the start date goes to the higher id.
	 */
	@Override
	public ProductConversion getProductConversionDTOByCheckingType(long customerID, long productID, boolean includeCarriedOut, long distributionPointID,
			boolean asDestination) throws ServerArchipelException {
		// The same column is used in the outer query and in the exists subquery.
		String product = asDestination ? "PC.DESTINATIONPRODUCT_ID" : "PC.SOURCEPRODUCT_ID";
		// includeCarriedOut is bound as 1 or 0 for "? = 1", and distributionPointID is bound
		// twice: once for the "<= 0" test and once for the subquery.
		return queryOne("select " + COLUMNS + FROM + " where PC.CUSTOMER_ID = ? and " + product + " = ? and (PC.STATUS = 0 or ? = 1) and (? <= 0 or exists "
				+ "(select 1 from PRODUCTLISTPERDISTRIBPOINT PLPD where PLPD.DISTRIBUTIONPOINT_ID = ? and PLPD.PRODUCT_ID = " + product + ")) "
				+ "order by PC.STARTDATE desc, PC.PRODUCTCONVERSION_ID desc", PDProductConversion::read, customerID, productID, includeCarriedOut ? 1 : 0,
				distributionPointID, distributionPointID);
	}
}
