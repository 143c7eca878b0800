/*
 * Maps PURCHASEREQUISITION rows to PurchaseRequisition objects and builds new requisitions from
 * open back orders. COLUMNS, VALUES and the private bind and read fix one column order that the
 * CREATE, LOAD and STORE statements, create, store and loadInfo share. select serves all list
 * queries: it joins a criteria where clause with an optional extra condition.
 * buildWOLPurchaseRequisitions and buildWOLEmblemPurchaseRequisitions pass build a select over
 * back orders. build merges the rows into one requisition per product, size, grade, prewash,
 * coding and modifications, then keeps only those for which fillSupplier finds a supplier. The
 * remaining methods sum, test or load requisitions for the session's user or for all users.
 */
package obvatia.dal.garment;

import obvatia.bl.Main;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.garment.PurchaseRequisition;
import obvatia.bl.garment.QualityGrade;
import obvatia.bl.garment.StockReservationPerGrade;
import obvatia.bl.garment.StockRoom;
import obvatia.bl.product.AggSupplierOrderingTerms;
import obvatia.bl.product.AggSupplierPriceTerms;
import obvatia.bl.product.AggSupplierProduct;
import obvatia.bl.product.AggSupplierProductSize;
import obvatia.bl.product.DTOSupplierOrderingTerm;
import obvatia.bl.product.Modification;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.Supplier;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.StatementHelper;
import obvatia.dal.Transaction;
import obvatia.dal.product.IPDAggSupplierOrderingTerms;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for PURCHASEREQUISITION rows (category 1: of work order lines, 2: of their emblems, 5: manual), and
 * the requisitions that the open back orders of work order lines (BACKORDERWOL) and of their emblems (BACKORDERWOLE) ask
 * for.
 */
@Repository
public final class PDPurchaseRequisition extends PersistenceDelegate<PurchaseRequisition> implements IPDPurchaseRequisition {

	/**
	 * Is the PURCHASECATEGORY value of requisitions of work order lines, used both to filter and
	 * to mark built requisitions.
	 */
	private static final int CATEGORY_WOL = 1;
	/**
	 * Is the PURCHASECATEGORY value of requisitions of work order line emblems.
	 */
	private static final int CATEGORY_WOL_EMBLEM = 2;

	/**
	 * Has 31 plain columns in the order read takes them. Column 32 is the price terms level from
	 * AGGSUPPLIERPRICETERMS, NULL when there are no price terms.
	 */
	private static final String COLUMNS = "PR.PURCHASEREQUISITION_ID, PR.SHIPTO, PR.DELIVERYPOINT_ID, PR.SUPPLIER_ID, PR.STOCKROOM_ID, PR.PRODUCT_ID, "
			+ "PR.SIZEDEFINITION_ID, PR.REQUESTEDGRADE_ID, PR.SUPPLIERORDERINGTERMS_ID, PR.SUPPLIERPRICETERMS_ID, PR.AGGSUPPLIERPRODUCTSIZE_ID, "
			+ "PR.AGGSUPPLIERPRODUCT_ID, PR.STOCKRESERVATIONPERGRADE_ID, PR.RECALCNEEDED, PR.QTYREQUESTED, PR.QTYCALCULATED, PR.QTYTOORDER, "
			+ "PR.PURCHASECATEGORY, PR.SUPPLIERDELIVERYDAYS, PR.PURCHASEPRICE, PR.PREWASH, PR.PREWASHBYSUPPLIER, PR.CODEUNIQUELY, "
			+ "PR.CODEUNIQUELYBYSUPPLIER, PR.MODIFICATION1_ID, PR.MODIFICATION2_ID, PR.MODIFICATION3_ID, PR.EXPECTEDDELIVERYDATE, PR.CREATIONUSER_ID, "
			+ "PR.SYSTEMUSER_ID, PR.TIMESTAMP, (select ASPT.PRICETERMSLEVEL from AGGSUPPLIERPRICETERMS ASPT where ASPT.SUPPLIERPRICETERMS_ID = "
			+ "PR.SUPPLIERPRICETERMS_ID)";

	/**
	 * Lists thirty assignments in the order bind's array uses. STORE uses them as its set clause,
	 * and CREATE strips " = ?" to get the column list.
	 */
	private static final String VALUES = "SHIPTO = ?, DELIVERYPOINT_ID = ?, SUPPLIER_ID = ?, STOCKROOM_ID = ?, PRODUCT_ID = ?, SIZEDEFINITION_ID = ?, "
			+ "REQUESTEDGRADE_ID = ?, SUPPLIERORDERINGTERMS_ID = ?, SUPPLIERPRICETERMS_ID = ?, AGGSUPPLIERPRODUCTSIZE_ID = ?, AGGSUPPLIERPRODUCT_ID = ?, "
			+ "STOCKRESERVATIONPERGRADE_ID = ?, RECALCNEEDED = ?, QTYREQUESTED = ?, QTYCALCULATED = ?, QTYTOORDER = ?, PURCHASECATEGORY = ?, "
			+ "SUPPLIERDELIVERYDAYS = ?, PURCHASEPRICE = ?, PREWASH = ?, PREWASHBYSUPPLIER = ?, CODEUNIQUELY = ?, CODEUNIQUELYBYSUPPLIER = ?, "
			+ "MODIFICATION1_ID = ?, MODIFICATION2_ID = ?, MODIFICATION3_ID = ?, EXPECTEDDELIVERYDATE = ?, CREATIONUSER_ID = ?, SYSTEMUSER_ID = ?, "
			+ "TIMESTAMP = ?";

	public PDPurchaseRequisition() {
		// 31 placeholders: the ID plus the thirty VALUES columns.
		CREATE = "insert into PURCHASEREQUISITION (PURCHASEREQUISITION_ID, " + VALUES.replace(" = ?", "") + ") values (" + getParams(31) + ")";
		LOAD = "select " + COLUMNS + " from PURCHASEREQUISITION PR where PR.PURCHASEREQUISITION_ID = ?";
		STORE = "update PURCHASEREQUISITION set " + VALUES + " where PURCHASEREQUISITION_ID = ?";
		REMOVE = "delete from PURCHASEREQUISITION where PURCHASEREQUISITION_ID = ?";
	}

	@Override
	public long create(PreparedStatement stmt, PurchaseRequisition po, long sysUserID) throws Exception {
		long id = getTableNextID(Transaction.getConnection(), "PURCHASEREQUISITION");
		po.setID(id);
		// The ID goes to index 1, and bind fills indexes 2 to 31.
		StatementHelper.bind(stmt, 1, id);
		bind(stmt, 2, po, sysUserID);
		stmt.executeUpdate();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, PurchaseRequisition po, long sysUserID) throws Exception {
		// bind returns the index after its last value, 31 when it starts at 1, which is where the
		// where clause's ID belongs.
		StatementHelper.bind(stmt, bind(stmt, 1, po, sysUserID), po.getID());
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	/**
	 * Binds the thirty VALUES fields from index and returns the next free index; for example,
	 * index 2 returns 32. The array order must stay in step with VALUES.
	 */
	private static int bind(PreparedStatement stmt, int index, PurchaseRequisition po, long sysUserID) throws SQLException {
		AggSupplierProductSize asps = po.getAggSupplierProductSize();
		// AGGSUPPLIERPRODUCT_ID is taken from the supplier product size, so it is null whenever
		// the size is null.
		Object[] values = { po.getShipTo(), po.getDeliveryPoint(), po.getSupplier(), po.getStockRoom(), po.getProduct(), po.getSizeDefinition(),
				po.getRequestedGrade(), po.getSupplierOrderingTerms(), po.getSupplierPriceTerms(), asps, asps == null ? null : asps.getAggSupplierProduct(),
				po.getStockReservationPerGrade(), po.getRecalcNeeded(), po.getQtyRequested(), po.getQtyCalculated(), po.getQtyToOrder(),
				po.getPurchaseCategory(), po.getSupplierdeliverydays(), po.getPurchasePrice(), po.getPreWash(), po.getPreWashBySupplier(),
				po.isCodeUniquely(), po.getCodeUniquelyBySupplier(), po.getModification1(), po.getModification2(), po.getModification3(),
				po.getExpectedDeliveryDate(), po.getCreationUser(), sysUserID, StatementHelper.now() };
		StatementHelper.bind(stmt, index, values);
		return index + values.length;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, PurchaseRequisition po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			read(rs, po);
		} finally {
			DbUtils.close(rs);
		}
	}

	private static PurchaseRequisition read(ResultSet rs, PurchaseRequisition po) throws SQLException {
		po.setID(rs.getLong(1));
		po.setShipTo(rs.getInt(2));
		// getLong returns 0 for SQL NULL, so each reference below is null when its ID is NULL or
		// not positive.
		po.setDeliveryPoint(rs.getLong(3) > 0 ? new DeliveryPoint(rs.getLong(3)) : null);
		po.setSupplier(rs.getLong(4) > 0 ? new Supplier(rs.getLong(4)) : null);
		po.setStockRoom(rs.getLong(5) > 0 ? new StockRoom(rs.getLong(5)) : null);
		po.setProduct(rs.getLong(6) > 0 ? new Product(rs.getLong(6)) : null);
		po.setSizeDefinition(rs.getLong(7) > 0 ? new SizeDefinition(rs.getLong(7)) : null);
		po.setRequestedGrade(rs.getLong(8) > 0 ? new QualityGrade(rs.getLong(8)) : null);
		po.setSupplierOrderingTerms(rs.getLong(9) > 0 ? new AggSupplierOrderingTerms(rs.getLong(9)) : null);
		// The price terms level of column 32 is set only when there are price terms to hold it.
		AggSupplierPriceTerms priceTerms = rs.getLong(10) > 0 ? new AggSupplierPriceTerms(rs.getLong(10)) : null;
		if (priceTerms != null)
			priceTerms.setPriceTermsLevel(rs.getInt(32));
		po.setSupplierPriceTerms(priceTerms);
		// A size object is built when either ID is present, with -1 as the size ID when only the
		// product is known. For example, a NULL column 11 and a 7 in column 12 give size -1 under
		// product 7.
		if (rs.getLong(11) > 0 || rs.getLong(12) > 0) {
			AggSupplierProductSize asps = new AggSupplierProductSize(rs.getLong(11) > 0 ? rs.getLong(11) : -1);
			asps.setAggSupplierProduct(rs.getLong(12) > 0 ? new AggSupplierProduct(rs.getLong(12)) : null);
			po.setAggSupplierProductSize(asps);
		}
		po.setStockReservationPerGrade(rs.getLong(13) > 0 ? new StockReservationPerGrade(rs.getLong(13)) : null);
		po.setRecalcNeeded(rs.getInt(14));
		po.setQtyRequested(rs.getInt(15));
		po.setQtyCalculated(rs.getInt(16));
		po.setQtyToOrder(rs.getInt(17));
		po.setPurchaseCategory(rs.getInt(18));
		po.setSupplierdeliverydays(rs.getInt(19));
		po.setPurchasePrice(rs.getDouble(20));
		po.setPreWash(rs.getInt(21));
		po.setPreWashBySupplier(rs.getInt(22));
		// Only "Y" means coded uniquely.
		po.setCodeUniquely("Y".equals(rs.getString(23)));
		po.setCodeUniquelyBySupplier(rs.getInt(24));
		po.setModification1(rs.getLong(25) > 0 ? new Modification(rs.getLong(25)) : null);
		po.setModification2(rs.getLong(26) > 0 ? new Modification(rs.getLong(26)) : null);
		po.setModification3(rs.getLong(27) > 0 ? new Modification(rs.getLong(27)) : null);
		po.setExpectedDeliveryDate(rs.getDate(28));
		po.setCreationUser(rs.getLong(29));
		po.setSystemUserID(rs.getLong(30));
		po.setTimestamp(rs.getTimestamp(31));
		return po;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		// Runs select with no extra condition and no extra parameters.
		return select(null, sc);
	}

	// the requisitions of the criteria and the extra condition (with its parameter), in the order they were made
	private ArrayList<PurchaseRequisition> select(String extraCondition, SelectionCriteria sc, Object... params) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<PurchaseRequisition> al = new ArrayList<>();
		try {
			// A null criteria object is allowed and adds no condition.
			String sqlWhere = sc == null ? null : getSQLWhere(sc);
			// The criteria part is wrapped in parentheses so that an or inside it cannot escape
			// the and. For example, "A or B" with the category condition gives "(A or B) and
			// PR.PURCHASECATEGORY = ?".
			String where = sqlWhere == null ? extraCondition : extraCondition == null ? sqlWhere : "(" + sqlWhere + ") and " + extraCondition;
			stmt = Transaction.getConnection().prepareStatement("select " + COLUMNS + " from PURCHASEREQUISITION PR" + (where != null ? " where " + where : "")
					+ " order by PR.PURCHASEREQUISITION_ID");
			int index = 1;
			if (sqlWhere != null) {
				doBindVariables(stmt, sc);
				// The extra parameters come after the criteria's own. With two criteria variables,
				// for example, params start at index 3.
				index += sc.getNoOfConditionsUsedToBindVariables();
			}
			StatementHelper.bind(stmt, index, params);
			rs = stmt.executeQuery();
			while (rs.next())
				al.add(read(rs, new PurchaseRequisition()));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	@Override
	public String getDBColumnByProperty(String property) {
		// Names are matched case-sensitively. priceTermsLevel and typeOfMerchandise map to
		// subqueries, so criteria can filter on the price terms level and the product's
		// merchandise type.
		if ("id".equals(property)) return "PR.PURCHASEREQUISITION_ID";
		if ("stockRoom".equals(property)) return "PR.STOCKROOM_ID";
		if ("supplier".equals(property)) return "PR.SUPPLIER_ID";
		if ("product".equals(property)) return "PR.PRODUCT_ID";
		if ("sizeDefinition".equals(property)) return "PR.SIZEDEFINITION_ID";
		if ("supplierOrderingTerms".equals(property)) return "PR.SUPPLIERORDERINGTERMS_ID";
		if ("supplierdeliverydays".equals(property)) return "PR.SUPPLIERDELIVERYDAYS";
		if ("creationUser".equals(property)) return "PR.CREATIONUSER_ID";
		if ("purchaseCategory".equals(property)) return "PR.PURCHASECATEGORY";
		if ("priceTermsLevel".equals(property))
			return "(select ASPT.PRICETERMSLEVEL from AGGSUPPLIERPRICETERMS ASPT where ASPT.SUPPLIERPRICETERMS_ID = PR.SUPPLIERPRICETERMS_ID)";
		if ("typeOfMerchandise".equals(property)) return "(select P.TYPEOFMERCHANDISE from PRODUCT P where P.PRODUCT_ID = PR.PRODUCT_ID)";
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	@Override
	public ArrayList<PurchaseRequisition> getExistingPurchaseRequisitionsWOL(SelectionCriteria sc) throws ServerArchipelException {
		// Narrows the criteria to work order line requisitions through select's extra condition.
		return select("PR.PURCHASECATEGORY = ?", sc, CATEGORY_WOL);
	}

	@Override
	public ArrayList<PurchaseRequisition> getExistingPurchaseRequisitionsWOLEmblem(SelectionCriteria sc) throws ServerArchipelException {
		// Narrows the criteria to emblem requisitions.
		return select("PR.PURCHASECATEGORY = ?", sc, CATEGORY_WOL_EMBLEM);
	}

	@Override
	public PurchaseRequisition getDetailedPurchaseRequisition(long purchaseRequisitionID) throws ServerArchipelException {
		PurchaseRequisition pr = new PurchaseRequisition();
		pr.setID(purchaseRequisitionID);
		// The requisition row is loaded first, so its references exist. Each of the seven
		// references is then passed to StatementHelper.loadReference.
		loadInfo(pr);
		for (PersistentObject reference : new PersistentObject[] { pr.getSupplier(), pr.getProduct(), pr.getSizeDefinition(), pr.getRequestedGrade(),
				pr.getModification1(), pr.getModification2(), pr.getModification3() })
			StatementHelper.loadReference(reference);
		return pr;
	}

	@Override
	public ArrayList<PurchaseRequisition> getAllPurchaseRequisitions(SelectionCriteria sc) throws ServerArchipelException {
		ArrayList<PurchaseRequisition> list = select(null, sc);
		for (PurchaseRequisition pr : list) {
			if (pr.getAggSupplierProductSize() != null) {
				// The supplier product size is loaded before its supplier product, which read
				// attached to it.
				StatementHelper.loadReference(pr.getAggSupplierProductSize());
				StatementHelper.loadReference(pr.getAggSupplierProductSize().getAggSupplierProduct());
			}
			// the ordering terms through their delegate's one-row select
			if (pr.getSupplierOrderingTerms() != null)
				Main.getBean(IPDAggSupplierOrderingTerms.class).load(pr.getSupplierOrderingTerms());
		}
		return list;
	}

	@Override
	public int getAggregatedPurchaseRequisitionQty(DTOSupplierOrderingTerm dto, boolean allUsers) throws ServerArchipelException {
		// Sums QTYTOORDER over the requisitions matching the DTO's ordering terms, stock room,
		// delivery days and price terms level, where a missing level counts as 0. The "? = 'Y'"
		// test lets allUsers drop the creator filter; otherwise only the session user's
		// requisitions count. No matching row gives 0.
		return (int) StatementHelper.longValue(0, "select sum(PR.QTYTOORDER) from PURCHASEREQUISITION PR where PR.SUPPLIERORDERINGTERMS_ID = ? and PR.STOCKROOM_ID = ? "
				+ "and PR.SUPPLIERDELIVERYDAYS = ? and nvl(" + getDBColumnByProperty("priceTermsLevel") + ", 0) = ? and (? = 'Y' or PR.CREATIONUSER_ID = ?)",
				dto.getAggSupplierOrderingTermsID(), dto.getStockRoomID(), dto.getDeliveryTerm(), dto.getAggSupplierPriceTermLevel(), allUsers,
				getSession().getSysUserProfile().getID());
	}

	@Override
	public ArrayList<PurchaseRequisition> buildWOLPurchaseRequisitions(long legalEntityID, SelectionCriteria sc) throws ServerArchipelException {
		// Selects ten values per back order of a work order line: product, size, grade, prewash (0
		// when NULL), unique coding, the modifications with sequence numbers 1 to 3, the back
		// order ID and the OPEN_WOL quantity. The trailing "where " lets build append its
		// conditions.
		return build(sc, CATEGORY_WOL, "select WOL.PRODUCT_LINK_ID, WOL.SIZEDEFINITION_LINK_ID, WOL.REQUESTEDGRADE_ID, nvl(WOL.PREWASH, 0), WOL.CODEUNIQUELY, "
				+ "(select MODIFICATION_ID from WORKORDERLINEMODIFICATION where WORKORDERLINE_ID = WOL.WORKORDERLINE_ID and SEQUENCENUMBER = 1), "
				+ "(select MODIFICATION_ID from WORKORDERLINEMODIFICATION where WORKORDERLINE_ID = WOL.WORKORDERLINE_ID and SEQUENCENUMBER = 2), "
				+ "(select MODIFICATION_ID from WORKORDERLINEMODIFICATION where WORKORDERLINE_ID = WOL.WORKORDERLINE_ID and SEQUENCENUMBER = 3), "
				+ "BO.BACKORDERWOL_ID, " + OPEN_WOL + " from BACKORDERWOL BO join WORKORDERLINE WOL on WOL.WORKORDERLINE_ID = BO.WORKORDERLINE_ID "
				+ "join WORKORDER WO on WO.WORKORDER_ID = WOL.WORKORDER_ID join PRODUCT P on P.PRODUCT_ID = WOL.PRODUCT_LINK_ID where ");
	}

	@Override
	public ArrayList<PurchaseRequisition> buildWOLEmblemPurchaseRequisitions(long legalEntityID, SelectionCriteria sc) throws ServerArchipelException {
		// Emblem rows use the same ten positions, with 'N' for unique coding and no modifications.
		return build(sc, CATEGORY_WOL_EMBLEM, "select WOLE.PRODUCT_ID, WOLE.SIZEDEFINITION_ID, WOL.REQUESTEDGRADE_ID, nvl(WOL.PREWASH, 0), 'N', null, null, null, "
				+ "BO.BACKORDERWOLE_ID, " + OPEN_WOLE + " from BACKORDERWOLE BO join WORKORDERLINEEMBLEM WOLE on WOLE.WORKORDERLINEEMBLEM_ID = "
				+ "BO.WORKORDERLINEEMBLEM_ID join WORKORDERLINE WOL on WOL.WORKORDERLINE_ID = WOLE.WORKORDERLINE_ID join WORKORDER WO on WO.WORKORDER_ID = "
				+ "WOL.WORKORDER_ID join PRODUCT P on P.PRODUCT_ID = WOLE.PRODUCT_ID where ");
	}

	// what the back order of a work order line (BO) has open beyond what it filled, requisitions cover and purchase orders execute
	private static final String OPEN_WOL = "nvl(BO.QUANTITY, 0) - nvl(BO.QUANTITYFILLED, 0) - nvl((select sum(BOR.QUANTITY) from BACKORDERREQUISITIONWOL BOR "
			+ "where BOR.BACKORDERWOL_ID = BO.BACKORDERWOL_ID), 0) - nvl((select sum(BOE.QUANTITYORDERED) from BACKORDEREXECUTIONWOL BOE "
			+ "where BOE.BACKORDERWOL_ID = BO.BACKORDERWOL_ID), 0)";

	// as OPEN_WOL, for the back order of an emblem of a work order line
	private static final String OPEN_WOLE = "nvl(BO.QUANTITY, 0) - nvl(BO.QUANTITYFILLED, 0) - nvl((select sum(BOR.QUANTITY) from BACKORDERREQUISITIONWOLE BOR "
			+ "where BOR.BACKORDERWOLE_ID = BO.BACKORDERWOLE_ID), 0) - nvl((select sum(BOE.QUANTITYORDERED) from BACKORDEREXECUTIONWOLE BOE "
			+ "where BOE.BACKORDERWOLE_ID = BO.BACKORDERWOLE_ID), 0)";

	// the requisitions of the open back orders that the select (product, size, grade, prewash, unique coding, three modifications, back order ID,
	// open quantity) reads for the open work orders processed in the criteria's stock room, one per product, size, grade, prewash, coding and
	// modifications
	private ArrayList<PurchaseRequisition> build(SelectionCriteria sc, int category, String select) throws ServerArchipelException {
		// The criteria must carry a stockRoom condition with a numeric value; it is the first
		// parameter.
		long stockRoomID = ((Number) sc.getConditionForField("stockRoom").value).longValue();
		SelectionCriteria.ConditionObject type = sc.getConditionForField("typeOfMerchandise");
		List<Object> params = new ArrayList<>();
		params.add(stockRoomID);
		// Work orders whose status has code 30 or 40 under status type WO are left out. A NULL
		// status becomes 0 for the comparison.
		String sql = select + "WO.PROCESSINGSTOCKROOM_ID = ? and nvl(WO.STATUS_ID, 0) not in (select S.STATUS_ID from STATUS S where S.STATUSTYPE = 'WO' "
				+ "and S.CODE in ('30', '40'))";
		// The merchandise type filter applies only when the criteria include typeOfMerchandise.
		if (type != null) {
			sql += " and P.TYPEOFMERCHANDISE = ?";
			params.add(((Number) type.value).intValue());
		}
		// Uses each requisition as its own key, so rows equal under PurchaseRequisition's equals
		// and hashCode merge into the first one. Insertion order keeps the order of the sorted
		// rows.
		Map<PurchaseRequisition, PurchaseRequisition> requisitions = new LinkedHashMap<>();
		// Rows are ordered by product, size, grade and back order ID.
		for (Object[] row : StatementHelper.rows(sql + " order by 1, 2, 3, 9", params.toArray())) {
			int open = StatementHelper.toInt(row[9]);
			// Back orders that are already fully covered or overdrawn add nothing.
			if (open <= 0)
				continue;
			PurchaseRequisition pr = new PurchaseRequisition();
			pr.setStockRoom(new StockRoom(stockRoomID));
			pr.setProduct(new Product(StatementHelper.toLong(row[0])));
			pr.setSizeDefinition(row[1] == null ? null : new SizeDefinition(StatementHelper.toLong(row[1])));
			pr.setRequestedGrade(row[2] == null ? null : new QualityGrade(StatementHelper.toLong(row[2])));
			pr.setPreWash(StatementHelper.toInt(row[3]));
			pr.setCodeUniquely("Y".equals(row[4]));
			pr.setModification1(row[5] == null ? null : new Modification(StatementHelper.toLong(row[5])));
			pr.setModification2(row[6] == null ? null : new Modification(StatementHelper.toLong(row[6])));
			pr.setModification3(row[7] == null ? null : new Modification(StatementHelper.toLong(row[7])));
			// putIfAbsent returns the requisition already mapped, and that one is updated instead.
			// For example, back orders 11 and 12 with 4 and 6 open for the same key give 10
			// requested and the IDs "11,12".
			PurchaseRequisition existing = requisitions.putIfAbsent(pr, pr);
			pr = existing != null ? existing : pr;
			pr.setQtyRequested(pr.getQtyRequested() + open);
			String ids = category == CATEGORY_WOL ? pr.getLinkedWOLIDs() : pr.getLinkedWOLEIDs();
			// IDs accumulate as a comma-separated list, with no comma before the first.
			ids = (ids == null ? "" : ids + ",") + StatementHelper.toLong(row[8]);
			if (category == CATEGORY_WOL)
				pr.setLinkedWOLIDs(ids);
			else
				pr.setLinkedWOLEIDs(ids);
		}
		ArrayList<PurchaseRequisition> list = new ArrayList<>();
		for (PurchaseRequisition pr : requisitions.values()) {
			// Requisitions for which no supplier is found are dropped from the result.
			if (fillSupplier(pr)) {
				pr.setPurchaseCategory(category);
				// The calculated quantity and the quantity to order both start as the requested
				// quantity.
				pr.setQtyCalculated(pr.getQtyRequested());
				pr.setQtyToOrder(pr.getQtyRequested());
				pr.setCreationUser(getSession().getSysUserProfile().getID());
				// Looks up the reservation for the requested grade in the stock room's stock
				// definition that has no customer, with -1 when there is none.
				long srgID = StatementHelper.longValue(-1, "select SRG.STOCKRESERVATIONPERGRADE_ID from STOCKRESERVATIONPERGRADE SRG join STOCKDEFINITIONPERITEM SDI "
						+ "on SDI.STOCKDEFINITIONPERITEM_ID = SRG.STOCKDEFINITIONPERITEM_ID where SDI.STOCKROOM_ID = ? and SDI.PRODUCT_ID = ? and SDI.SIZEDEFINITION_ID = ? "
						+ "and SDI.CUSTOMER_ID is null and SRG.QUALITYGRADE_ID = ?", stockRoomID, pr.getProduct(), pr.getSizeDefinition(), pr.getRequestedGrade());
				pr.setStockReservationPerGrade(srgID > 0 ? new StockReservationPerGrade(srgID) : null);
				list.add(pr);
			}
		}
		return list;
	}

	// the supplier product size of the product and size (and its supplier), else the stock room's default supplier of the product and size;
	// whether there is a supplier
	private boolean fillSupplier(PurchaseRequisition pr) throws ServerArchipelException {
		// Size links are ordered by ID, and only the first is used.
		List<Object[]> sizes = StatementHelper.rows("select ASPS.AGGSUPPLIERPRODUCTSIZE_ID, ASPS.AGGSUPPLIERPRODUCT_ID, ASP.SUPPLIER_ID from PRODSIZEAGGSUPPLPRODSIZE PSA "
				+ "join AGGSUPPLIERPRODUCTSIZE ASPS on ASPS.AGGSUPPLIERPRODUCTSIZE_ID = PSA.AGGSUPPLIERPRODUCTSIZE_ID join AGGSUPPLIERPRODUCT ASP "
				+ "on ASP.AGGSUPPLIERPRODUCT_ID = ASPS.AGGSUPPLIERPRODUCT_ID where PSA.PRODUCT_ID = ? and PSA.SIZEDEFINITION_ID = ? order by ASPS.AGGSUPPLIERPRODUCTSIZE_ID",
				pr.getProduct(), pr.getSizeDefinition());
		long supplierID;
		if (!sizes.isEmpty()) {
			AggSupplierProductSize asps = new AggSupplierProductSize(StatementHelper.toLong(sizes.get(0)[0]));
			asps.setAggSupplierProduct(new AggSupplierProduct(StatementHelper.toLong(sizes.get(0)[1])));
			pr.setAggSupplierProductSize(asps);
			// A NULL supplier on that supplier product becomes -1. The size stays set on pr even
			// when the method then returns false.
			supplierID = sizes.get(0)[2] == null ? -1 : StatementHelper.toLong(sizes.get(0)[2]);
		} else {
			// Without a size link, the supplier comes from the stock room's customer-free stock
			// definition of the product and size.
			supplierID = StatementHelper.longValue(-1, "select DEFAULTSUPPLIER_ID from STOCKDEFINITIONPERITEM where STOCKROOM_ID = ? and PRODUCT_ID = ? "
					+ "and SIZEDEFINITION_ID = ? and CUSTOMER_ID is null", pr.getStockRoom(), pr.getProduct(), pr.getSizeDefinition());
		}
		// -1 or any non-positive ID means no supplier, and build drops the requisition.
		if (supplierID <= 0)
			return false;
		pr.setSupplier(new Supplier(supplierID));
		// The supplier is loaded so the returned requisition carries its details.
		StatementHelper.loadReference(pr.getSupplier());
		return true;
	}

	@Override
	public boolean existsAggregatedPurchaseRequisitionOtherUser(long supplierOrderingTermID, long stockRoomID, long supplierID, int deliveryDays)
			throws ServerArchipelException {
		// nvl turns a NULL creator into -1, so such a requisition counts as another user's unless
		// the session user's ID is -1.
		return StatementHelper.exists("select 1 from PURCHASEREQUISITION where SUPPLIERORDERINGTERMS_ID = ? and STOCKROOM_ID = ? and SUPPLIER_ID = ? "
				+ "and SUPPLIERDELIVERYDAYS = ? and nvl(CREATIONUSER_ID, -1) <> ?", supplierOrderingTermID, stockRoomID, supplierID, deliveryDays,
				getSession().getSysUserProfile().getID());
	}
}
