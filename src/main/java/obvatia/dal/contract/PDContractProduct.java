package obvatia.dal.contract;

import obvatia.bl.contract.Contract;
import obvatia.bl.contract.ContractDTO;
import obvatia.bl.contract.ContractPriceList;
import obvatia.bl.contract.ContractProduct;
import obvatia.bl.customer.GeneralPriceList;
import obvatia.bl.customer.GeneralSalesPrice;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.StatementHelper;
import obvatia.dto.contract.DTOContractForContractProduct;
import obvatia.dto.contract.DTOCustomerContractCompliancy;
import obvatia.dto.contract.DTODeliveryCompliancyStatus;
import obvatia.dto.contract.DTOProductCompliancyStatus;
import obvatia.dto.ra.RSContractProdChngDTO;
import obvatia.dto.ra.RSContractProdDTO;
import obvatia.dto.ra.RSContractProdDelFDTO;
import obvatia.dto.ra.RSContractProdInsPDTO;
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
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for the products that a contract lists (CONTRACTPRODUCT: contract, product, size, finishing
 * method, start and end date, and RELEASED 'Y' while a customer of the contract has no price list line of the
 * product yet). The price list lines of the customers (PRODUCTLISTPERCUSTOMER) follow a contract product through
 * CONTRACTPRODUCTPLPC; the contract product's settings stand in CONTRACTPRODUCTBILLING, CONTRACTPRODUCTORDERDELIVERY,
 * CONTRACTPRODUCTMISCELLANEOUS, CONTRACTPRODUCTBGPROTECTION, CONTRACTPRODUCTIMAGECARE and CONTRACTPRODUCTDELFREQCOMPL
 * (one row per contract product). A compliancy status lists one entry per price list line (or contract product) that
 * differs from the contract.
 */
@Repository
public final class PDContractProduct extends PersistenceDelegate<ContractProduct> implements IPDContractProduct {

	/**
	 * The trailing space lets "from" be appended directly. The column order must match read(),
	 * which reads by position.
	 */
	private static final String COLUMNS = "CP.CONTRACTPRODUCT_ID, CP.CONTRACT_ID, CP.PRODUCT_ID, CP.SIZEDEFINITION_ID, CP.FINISHINGMETHOD_ID, "
			+ "CP.STARTDATE, CP.ENDDATE, CP.SYSTEMUSER_ID, CP.TIMESTAMP ";

	// the price list lines of the customers that follow the contract's products, with the contract product as CP
	private static final String PLPC_OF_CONTRACT = "from CONTRACTPRODUCT CP join CONTRACTPRODUCTPLPC CPLPC on CPLPC.CONTRACTPRODUCT_ID = CP.CONTRACTPRODUCT_ID "
			+ "join PRODUCTLISTPERCUSTOMER PLPC on PLPC.PRODUCTLISTPERCUSTOMER_ID = CPLPC.PRODUCTLISTPERCUSTOMER_ID ";

	public PDContractProduct() {
		// The placeholders are bound in this order: the ID, the six values of bindValues,
		// RELEASED, the user and the timestamp, which makes 10.
		CREATE = "insert into CONTRACTPRODUCT (CONTRACTPRODUCT_ID, CONTRACT_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, STARTDATE, ENDDATE, "
				+ "RELEASED, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(10) + ")";
		LOAD = "select " + COLUMNS + "from CONTRACTPRODUCT CP where CP.CONTRACTPRODUCT_ID = ?";
		// create() and store() share bindValues, so its six values come first here, followed by
		// the user, the timestamp and, last, the ID.
		STORE = "update CONTRACTPRODUCT set CONTRACT_ID = ?, PRODUCT_ID = ?, SIZEDEFINITION_ID = ?, FINISHINGMETHOD_ID = ?, STARTDATE = ?, ENDDATE = ?, "
				+ "SYSTEMUSER_ID = ?, TIMESTAMP = ? where CONTRACTPRODUCT_ID = ?";
		REMOVE = "delete from CONTRACTPRODUCT where CONTRACTPRODUCT_ID = ?";
		LOCK_AND_GET_UPD_INFO = "select SYSTEMUSER_ID, TIMESTAMP from CONTRACTPRODUCT where CONTRACTPRODUCT_ID = ? for update";
	}

	@Override
	public String getDBColumnByProperty(String property) {
		if ("id".equals(property)) return "CP.CONTRACTPRODUCT_ID";
		if ("contract".equals(property)) return "CP.CONTRACT_ID";
		if ("product".equals(property)) return "CP.PRODUCT_ID";
		if ("sizeDefinition".equals(property)) return "CP.SIZEDEFINITION_ID";
		if ("finishingMethod".equals(property)) return "CP.FINISHINGMETHOD_ID";
		if ("startDate".equals(property)) return "CP.STARTDATE";
		if ("endDate".equals(property)) return "CP.ENDDATE";
		// An unknown property has no column and gives null.
		return null;
	}

	/**
	 * Inserts the contract product, released (the customers of the contract get its price list lines afterwards).
	 */
	@Override
	public long create(PreparedStatement stmt, ContractProduct cp, long sysUserID) throws Exception {
		// The ID is taken before the insert and set on the object, so the caller holds it once the
		// insert has run.
		long id = getTableNextID(Transaction.getConnection(), "CONTRACTPRODUCT");
		cp.setID(id);
		stmt.setLong(1, id);
		int index = bindValues(stmt, 2, cp);
		// RELEASED is only set here. store() leaves it unchanged, and the release methods below
		// maintain it.
		stmt.setString(index++, "Y");
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, ContractProduct cp, long sysUserID) throws Exception {
		int index = bindValues(stmt, 1, cp);
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		stmt.setLong(index, cp.getID());
		// No row updated means the contract product no longer exists. This is reported as
		// NO_DATA_FOUND rather than passing silently.
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	private int bindValues(PreparedStatement stmt, int index, ContractProduct cp) throws SQLException {
		// A missing reference or an ID of 0 or less is stored as NULL through setID, not as 0.
		setID(stmt, index++, cp.getContract() == null ? 0 : cp.getContract().getID());
		setID(stmt, index++, cp.getProduct() == null ? 0 : cp.getProduct().getID());
		setID(stmt, index++, cp.getSizeDefinition() == null ? 0 : cp.getSizeDefinition().getID());
		setID(stmt, index++, cp.getFinishingMethod() == null ? 0 : cp.getFinishingMethod().getID());
		stmt.setDate(index++, cp.getStartDate());
		stmt.setDate(index++, cp.getEndDate());
		return index;
	}

	// an ID of 0 or less is no reference
	private static void setID(PreparedStatement stmt, int index, long id) throws SQLException {
		if (id > 0) {
			stmt.setLong(index, id);
		} else {
			stmt.setNull(index, Types.NUMERIC);
		}
	}

	@Override
	public void loadInfo(PreparedStatement stmt, ContractProduct cp) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, cp.getID());
			rs = stmt.executeQuery();
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			read(rs, cp);
		} finally {
			DbUtils.close(rs);
		}
	}

	// reads the columns of COLUMNS, in their order, into the contract product
	private static ContractProduct read(ResultSet rs, ContractProduct cp) throws SQLException {
		// ResultSet.getLong gives 0 for a NULL column, so a contract product without a size or
		// finishing method gets a SizeDefinition or FinishingMethod with ID 0, never null.
		int idx = 1;
		cp.setID(rs.getLong(idx++));
		cp.setContract(new Contract(rs.getLong(idx++)));
		cp.setProduct(new Product(rs.getLong(idx++)));
		cp.setSizeDefinition(new SizeDefinition(rs.getLong(idx++)));
		cp.setFinishingMethod(new FinishingMethod(rs.getLong(idx++)));
		cp.setStartDate(rs.getDate(idx++));
		cp.setEndDate(rs.getDate(idx++));
		cp.setSystemUserID(rs.getLong(idx++));
		cp.setTimestamp(rs.getTimestamp(idx++));
		return cp;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<ContractProduct> al = new ArrayList<ContractProduct>();
		try {
			String sqlWhere = getSQLWhere(sc);
			// Variables are bound only when criteria produced a where clause.
			stmt = con.prepareStatement("select " + COLUMNS + "from CONTRACTPRODUCT CP" + (sqlWhere != null ? " where " + sqlWhere : "")
					+ " order by CP.CONTRACT_ID, CP.PRODUCT_ID, CP.SIZEDEFINITION_ID");
			if (sqlWhere != null) {
				doBindVariables(stmt, sc);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(read(rs, new ContractProduct()));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	// ---------------------------------------------------------------- statements with parameters

	// binds the values in their order; a collection binds each of its elements, a null (a condition left out) nothing
	private static void bind(PreparedStatement stmt, Object... values) throws SQLException {
		int index = 1;
		for (Object value : values) {
			// Skipping nulls keeps the bound values in step with optional SQL clauses. A caller
			// passes null exactly when it leaves a clause out. A value can therefore never be
			// bound as SQL NULL through bind.
			if (value == null) {
				continue;
			}
			if (value instanceof Collection) {
				// An empty collection binds nothing, which matches the "1 = 0" that in() writes
				// for it.
				for (Object element : (Collection<?>) value) {
					stmt.setObject(index++, element);
				}
			} else {
				stmt.setObject(index++, value);
			}
		}
	}

	// "column in (?, ...)" for the values; a condition that no row meets for no values
	private static String in(String column, Collection<?> values) {
		// An empty or null list gives "1 = 0" rather than the invalid "in ()", so the statement
		// selects no rows.
		return values == null || values.isEmpty() ? "1 = 0" : column + " in (" + getParams(values.size()) + ")";
	}

	private ArrayList<ContractProduct> selectContractProducts(String sql, Object... values) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<ContractProduct> al = new ArrayList<ContractProduct>();
		try {
			stmt = con.prepareStatement(sql);
			bind(stmt, values);
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(read(rs, new ContractProduct()));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	// the first column of each row, as numbers
	private List<Long> selectIDs(String sql, Object... values) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<Long> ids = new ArrayList<Long>();
		try {
			stmt = con.prepareStatement(sql);
			bind(stmt, values);
			rs = stmt.executeQuery();
			while (rs.next()) {
				ids.add(rs.getLong(1));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return ids;
	}

	// the first ID that the statement selects, -1 when there is none
	private long selectID(String sql, Object... values) throws ServerArchipelException {
		List<Long> ids = selectIDs(sql, values);
		// Without a row the result is -1. A NULL first column gives 0, because getLong reads it as
		// 0.
		return ids.isEmpty() ? -1 : ids.get(0);
	}

	// reads one row of a statement into a DTO
	private interface RowReader<D> {
		D read(ResultSet rs) throws SQLException;
	}

	// one DTO for each row that the statement selects, read by the reader
	private <D> List<D> selectRows(RowReader<D> reader, String sql, Object... values) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<D> rows = new ArrayList<D>();
		try {
			stmt = con.prepareStatement(sql);
			bind(stmt, values);
			rs = stmt.executeQuery();
			while (rs.next()) {
				rows.add(reader.read(rs));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return rows;
	}

	private int update(String sql, Object... values) throws ServerArchipelException {
		PreparedStatement stmt = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(sql);
			bind(stmt, values);
			return stmt.executeUpdate();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
			// Reached only if the handler returns; the caller then sees no rows updated.
			return 0;
		} finally {
			DbUtils.close(stmt);
		}
	}

	// ---------------------------------------------------------------- the contract's dates

	/**
	 * Moves the contract products that still run at the contract's old end date (pId) to its new end date (pToday),
	 * not before their start.
	 */
	@Override
	public void updateContractProductsForExtendedContract(Contract pParent, long pId, long pToday) throws ServerArchipelException {
		Date newEndDate = ABSDateUtils.fromLongToDate(pToday);
		// Only products that run until at least the old end date move; an open end date (NULL)
		// never matches ">=". greatest keeps a product that starts after the new end date at its
		// own start date rather than ending before it.
		update("update CONTRACTPRODUCT set ENDDATE = greatest(?, STARTDATE), SYSTEMUSER_ID = ?, TIMESTAMP = ? where CONTRACT_ID = ? and ENDDATE >= ?",
				newEndDate, getSysUserID(), StatementHelper.now(), pParent.getID(), ABSDateUtils.fromLongToDate(pId));
	}

	/**
	 * Ends at the date the contract products of the terminated contract that run past it, not before their start.
	 */
	@Override
	public void updateContractProductsForTerminatedContract(Contract pParent, long pToday) throws ServerArchipelException {
		Date endDate = ABSDateUtils.fromLongToDate(pToday);
		// Unlike the extension, open-ended products (ENDDATE NULL) are ended here as well.
		update("update CONTRACTPRODUCT set ENDDATE = greatest(?, STARTDATE), SYSTEMUSER_ID = ?, TIMESTAMP = ? where CONTRACT_ID = ? and (ENDDATE is null or ENDDATE >= ?)",
				endDate, getSysUserID(), StatementHelper.now(), pParent.getID(), endDate);
	}

	/**
	 * Ends the contract's products that run past the date (today, or pToday), not before their start.
	 */
	@Override
	public void updateContractProductsEndDates(ContractDTO pParent, long pToday, boolean pUseCurrentDate) throws ServerArchipelException {
		Date endDate = pUseCurrentDate ? ABSDateUtils.getTruncSysdate() : ABSDateUtils.fromLongToDate(pToday);
		// ">" leaves products that already end on the date untouched, so their user and timestamp
		// keep their values.
		update("update CONTRACTPRODUCT set ENDDATE = greatest(?, STARTDATE), SYSTEMUSER_ID = ?, TIMESTAMP = ? where CONTRACT_ID = ? and (ENDDATE is null or ENDDATE > ?)",
				endDate, getSysUserID(), StatementHelper.now(), pParent.getContractID(), endDate);
	}

	/**
	 * The contract products that ended with the contract (at its termination date, or at its old end date when it
	 * has none) run again up to the reactivated contract's end date.
	 */
	@Override
	public void updateContractProductsForReactivatedContract(Contract pParent, long pContractEndDate) throws ServerArchipelException {
		// Without a termination date or an end date there is nothing to match, and no row is
		// changed.
		Date endedAt = pParent.getTerminationDate() != null ? pParent.getTerminationDate() : pParent.getEndDate();
		if (endedAt == null) {
			return;
		}
		update("update CONTRACTPRODUCT set ENDDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where CONTRACT_ID = ? and ENDDATE >= ?",
				ABSDateUtils.fromLongToDate(pContractEndDate), getSysUserID(), StatementHelper.now(), pParent.getID(), endedAt);
	}

	/**
	 * Ends the contract products that follow the price list line at the last end date of their lines.
	 */
	@Override
	public void updateEndDate(long pPlpcID) throws ServerArchipelException {
		// The case yields NULL as soon as one following line has no DATEINACTIVE: three lines with
		// two dates give count(*) 3 > count 2, so NULL. greatest with NULL is NULL in the
		// database, so the end date becomes open. Only when every line is inactive does the
		// product end at the latest DATEINACTIVE, and never before its start.
		update("update CONTRACTPRODUCT CP set CP.ENDDATE = greatest(CP.STARTDATE, (select case when count(*) > count(PLPC.DATEINACTIVE) then null "
				+ "else max(PLPC.DATEINACTIVE) end from CONTRACTPRODUCTPLPC CPLPC "
				+ "join PRODUCTLISTPERCUSTOMER PLPC on PLPC.PRODUCTLISTPERCUSTOMER_ID = CPLPC.PRODUCTLISTPERCUSTOMER_ID "
				+ "where CPLPC.CONTRACTPRODUCT_ID = CP.CONTRACTPRODUCT_ID)), CP.SYSTEMUSER_ID = ?, CP.TIMESTAMP = ? "
				+ "where CP.CONTRACTPRODUCT_ID in (select CPLPC.CONTRACTPRODUCT_ID from CONTRACTPRODUCTPLPC CPLPC where CPLPC.PRODUCTLISTPERCUSTOMER_ID = ?)",
				getSysUserID(), StatementHelper.now(), pPlpcID);
	}

	// ---------------------------------------------------------------- release

	// the contract's customers that are active today and have no active price list line following the contract product
	private static final String CUSTOMERS_WITHOUT_PRODUCT = "select CC.CUSTOMER_LINK_ID from CONTRACTPRODUCT CP "
			+ "join CONTRACTCUSTOMER CC on CC.CONTRACT_ID = CP.CONTRACT_ID "
			+ "where CP.CONTRACTPRODUCT_ID = ? and CC.STARTDATE <= trunc(sysdate) and (CC.ENDDATE is null or CC.ENDDATE >= trunc(sysdate)) "
			+ "and not exists (select 1 from CONTRACTPRODUCTPLPC CPLPC join PRODUCTLISTPERCUSTOMER PLPC "
			+ "on PLPC.PRODUCTLISTPERCUSTOMER_ID = CPLPC.PRODUCTLISTPERCUSTOMER_ID where CPLPC.CONTRACTPRODUCT_ID = CP.CONTRACTPRODUCT_ID "
			+ "and PLPC.CUSTOMER_ID = CC.CUSTOMER_LINK_ID and (PLPC.DATEINACTIVE is null or PLPC.DATEINACTIVE >= trunc(sysdate)))";

	/**
	 * Releases the contract product (RELEASED 'Y') while an active customer of its contract has no active price list
	 * line of it, else closes it for adding (arguments: the contract product's ID).
	 */
	@Override
	public void updateRelease(long pPLPC) throws ServerArchipelException {
		// Despite its name, pPLPC is the contract product's ID. One customer without an active
		// line is enough for 'Y'.
		boolean released = !selectIDs(CUSTOMERS_WITHOUT_PRODUCT, pPLPC).isEmpty();
		update("update CONTRACTPRODUCT set RELEASED = ? where CONTRACTPRODUCT_ID = ?", released ? "Y" : "N", pPLPC);
	}

	/**
	 * True when a customer of the contract has no price list line of the product while the contract product is not
	 * released yet; the contract product is released then.
	 */
	@Override
	public boolean isProductNotDefinedForAllCustomers(ContractProduct contractProduct) throws ServerArchipelException {
		// Every active customer already has a line, so the release state stays as it is.
		if (selectIDs(CUSTOMERS_WITHOUT_PRODUCT, contractProduct.getID()).isEmpty()) {
			return false;
		}
		// True only when this call changed RELEASED. If the product was already released, the
		// result is false even though a customer still lacks a line.
		return update("update CONTRACTPRODUCT set RELEASED = 'Y' where CONTRACTPRODUCT_ID = ? and (RELEASED is null or RELEASED <> 'Y')",
				contractProduct.getID()) > 0;
	}

	@Override
	public boolean isReleased(long pContractProductID) throws ServerArchipelException {
		// RELEASED NULL or any value other than 'Y' counts as not released.
		return !selectIDs("select CONTRACTPRODUCT_ID from CONTRACTPRODUCT where CONTRACTPRODUCT_ID = ? and RELEASED = 'Y'", pContractProductID).isEmpty();
	}

	/**
	 * True when no price list line follows the contract product.
	 */
	@Override
	public boolean isContractProductNotUsed(ContractProduct pContractProduct) throws ServerArchipelException {
		return selectIDs("select CPLPC.PRODUCTLISTPERCUSTOMER_ID from CONTRACTPRODUCTPLPC CPLPC where CPLPC.CONTRACTPRODUCT_ID = ?",
				pContractProduct.getID()).isEmpty();
	}

	// ---------------------------------------------------------------- look-ups

	/**
	 * The DTO of the contract of the contract product, null when there is no such contract product.
	 */
	@Override
	public DTOContractForContractProduct getAllContractInfoForContractProduct(long pContractProductID) throws ServerArchipelException {
		List<DTOContractForContractProduct> contracts = selectRows(rs -> {
			DTOContractForContractProduct dto = new DTOContractForContractProduct();
			dto.setContractProductID(rs.getLong(1));
			dto.setContractID(rs.getLong(2));
			dto.setCode(rs.getString(3));
			dto.setDescription(rs.getString(4));
			dto.setCategory(rs.getInt(5));
			dto.setStartDate(rs.getDate(6));
			dto.setEndDate(rs.getDate(7));
			dto.setTerminationDate(rs.getDate(8));
			return dto;
		}, "select CP.CONTRACTPRODUCT_ID, C.CONTRACT_ID, C.CODE, C.DESCRIPTION, C.CATEGORY, C.STARTDATE, C.ENDDATE, C.TERMINATIONDATE from CONTRACTPRODUCT CP "
				+ "join CONTRACT C on C.CONTRACT_ID = CP.CONTRACT_ID where CP.CONTRACTPRODUCT_ID = ?", pContractProductID);
		// The join to CONTRACT means an existing contract product without its contract also gives
		// null.
		return contracts.isEmpty() ? null : contracts.get(0);
	}

	/**
	 * The contract's products that have not ended before today, for a price list of the contract.
	 */
	@Override
	public ArrayList<ContractProduct> getAvailableContractProducts(long pContractID) throws ServerArchipelException {
		// ENDDATE is a date without time here, so a product ending today still counts.
		return selectContractProducts("select " + COLUMNS + "from CONTRACTPRODUCT CP where CP.CONTRACT_ID = ? "
				+ "and (CP.ENDDATE is null or CP.ENDDATE >= trunc(sysdate)) order by CP.PRODUCT_ID, CP.SIZEDEFINITION_ID, CP.FINISHINGMETHOD_ID", pContractID);
	}

	/**
	 * For each contract product that the price list line follows: the products of the given contracts with the same
	 * product, size and finishing method, less those of contracts of the excluded customer (pExcludedCustomer) or less
	 * the excluded contract product.
	 */
	@Override
	public Map<ContractProduct, List<ContractProduct>> getContractProductsForCopyPLPC(long pPLPCID, List<Long> pContractIDs, boolean pExcludedCustomer,
			long pExcludedID) throws ServerArchipelException {
		Map<ContractProduct, List<ContractProduct>> copies = new LinkedHashMap<ContractProduct, List<ContractProduct>>();
		// The sources are read by read(), so their size and finishing method IDs are 0 when NULL.
		ArrayList<ContractProduct> sources = selectContractProducts("select " + COLUMNS + "from CONTRACTPRODUCT CP join CONTRACTPRODUCTPLPC CPLPC "
				+ "on CPLPC.CONTRACTPRODUCT_ID = CP.CONTRACTPRODUCT_ID where CPLPC.PRODUCTLISTPERCUSTOMER_ID = ?", pPLPCID);
		// Either branch has exactly one placeholder, bound last with pExcludedID. That value is
		// the customer's ID in the first branch and the excluded contract product's ID in the
		// second.
		String exclusion = pExcludedCustomer
				? "and not exists (select 1 from CONTRACTCUSTOMER CC where CC.CONTRACT_ID = CP.CONTRACT_ID and CC.CUSTOMER_LINK_ID = ?) "
				: "and CP.CONTRACTPRODUCT_ID <> ? ";
		for (ContractProduct source : sources) {
			// coalesce turns a NULL size or finishing method into 0, matching the 0 that read()
			// gives the source for the same NULL. An empty pContractIDs gives an empty list for
			// each source.
			copies.put(source, selectContractProducts("select " + COLUMNS + "from CONTRACTPRODUCT CP where " + in("CP.CONTRACT_ID", pContractIDs)
					+ " and CP.PRODUCT_ID = ? and coalesce(CP.SIZEDEFINITION_ID, 0) = ? and coalesce(CP.FINISHINGMETHOD_ID, 0) = ? " + exclusion + "order by CP.CONTRACT_ID",
					pContractIDs, source.getProduct().getID(), source.getSizeDefinition().getID(), source.getFinishingMethod().getID(), pExcludedID));
		}
		return copies;
	}

	@Override
	public long getContractIDForContractProduct(long pContractProductID) throws ServerArchipelException {
		return selectID("select CONTRACT_ID from CONTRACTPRODUCT where CONTRACTPRODUCT_ID = ?", pContractProductID);
	}

	@Override
	public long getProductIDForContractProduct(long pContractProductID) throws ServerArchipelException {
		return selectID("select PRODUCT_ID from CONTRACTPRODUCT where CONTRACTPRODUCT_ID = ?", pContractProductID);
	}

	/**
	 * The contract's category (CONTRACT.CATEGORY), -1 when there is no such contract.
	 */
	@Override
	public int getContractCategory(long pContractID) throws ServerArchipelException {
		// -1 when there is no contract. A NULL category reads as 0.
		return (int) selectID("select CATEGORY from CONTRACT where CONTRACT_ID = ?", pContractID);
	}

	/**
	 * The contract product that the price list line follows, of the uniform's product (or the towel's when no uniform is
	 * given); -1 when there is none.
	 */
	@Override
	public long getContractProductForPLPC(long pPriceListPerCustomerID, long pContractID, long pUniformID, long pTowelID) throws ServerArchipelException {
		// A uniform ID above 0 wins, otherwise the towel's product is used. With several matches,
		// the latest start comes first and selectID takes it.
		return selectID("select CP.CONTRACTPRODUCT_ID from CONTRACTPRODUCT CP join CONTRACTPRODUCTPLPC CPLPC on CPLPC.CONTRACTPRODUCT_ID = CP.CONTRACTPRODUCT_ID "
				+ "where CPLPC.PRODUCTLISTPERCUSTOMER_ID = ? and CP.PRODUCT_ID = ? order by CP.STARTDATE desc",
				pPriceListPerCustomerID, pUniformID > 0 ? pUniformID : pTowelID);
	}

	/**
	 * As getContractProductForPLPC, among the products of the contract.
	 */
	@Override
	public long getContractProductForContractAndPLPC(long pPriceListPerCustomerID, long pContractID, long pUniformID, long pTowelID)
			throws ServerArchipelException {
		return selectID("select CP.CONTRACTPRODUCT_ID from CONTRACTPRODUCT CP join CONTRACTPRODUCTPLPC CPLPC on CPLPC.CONTRACTPRODUCT_ID = CP.CONTRACTPRODUCT_ID "
				+ "where CPLPC.PRODUCTLISTPERCUSTOMER_ID = ? and CP.CONTRACT_ID = ? and CP.PRODUCT_ID = ? order by CP.STARTDATE desc",
				pPriceListPerCustomerID, pContractID, pUniformID > 0 ? pUniformID : pTowelID);
	}

	/**
	 * The contract product that the price list line follows and that runs today, null when there is none.
	 */
	@Override
	public ContractProduct getActiveContractForPLPC(long pPlpcID) throws ServerArchipelException {
		ArrayList<ContractProduct> al = selectContractProducts("select " + COLUMNS + "from CONTRACTPRODUCT CP join CONTRACTPRODUCTPLPC CPLPC "
				+ "on CPLPC.CONTRACTPRODUCT_ID = CP.CONTRACTPRODUCT_ID where CPLPC.PRODUCTLISTPERCUSTOMER_ID = ? and CP.STARTDATE <= trunc(sysdate) "
				+ "and (CP.ENDDATE is null or CP.ENDDATE >= trunc(sysdate)) order by CP.STARTDATE desc", pPlpcID);
		// Of several running contract products, the one that started last is returned.
		return al.isEmpty() ? null : al.get(0);
	}

	/**
	 * The contract's price list (not one of a single contract customer) of the price type that runs at the date, of the
	 * highest priority; null when there is none.
	 */
	@Override
	public ContractPriceList getContractPriceListForContractAndPriceType(ContractProduct pContractProduct, Date pDate, long pPriceType)
			throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// Ascending PRIORITY comes first, so the lowest value is the highest priority; ties go
			// to the latest start. The date is bound twice, once for the start and once for the
			// end.
			stmt = con.prepareStatement("select CPL.CONTRACTPRICELIST_ID, CPL.CONTRACT_ID, CPL.GENERALPRICELIST_ID, CPL.PRICETYPE, CPL.STARTDATE, CPL.ENDDATE, "
					+ "CPL.AGREED, CPL.PRIORITY, CPL.SYSTEMUSER_ID, CPL.TIMESTAMP from CONTRACTPRICELIST CPL "
					+ "join CONTRACTPRODUCT CP on CP.CONTRACT_ID = CPL.CONTRACT_ID where CP.CONTRACTPRODUCT_ID = ? and CPL.PRICETYPE = ? "
					+ "and CPL.CONTRACTCUSTOMER_ID is null and CPL.STARTDATE <= ? and (CPL.ENDDATE is null or CPL.ENDDATE >= ?) "
					+ "order by CPL.PRIORITY, CPL.STARTDATE desc");
			bind(stmt, pContractProduct.getID(), pPriceType, pDate, pDate);
			rs = stmt.executeQuery();
			if (!rs.next()) {
				return null;
			}
			int idx = 1;
			ContractPriceList cpl = new ContractPriceList(rs.getLong(idx++));
			cpl.setContract(new Contract(rs.getLong(idx++)));
			cpl.setGeneralPriceList(new GeneralPriceList(rs.getLong(idx++)));
			cpl.setPriceType(rs.getInt(idx++));
			cpl.setStartDate(rs.getDate(idx++));
			cpl.setEndDate(rs.getDate(idx++));
			// Any value other than 'Y', NULL included, reads as not agreed.
			cpl.setAgreed("Y".equals(rs.getString(idx++)));
			cpl.setPriority(rs.getShort(idx++));
			cpl.setSystemUserID(rs.getLong(idx++));
			cpl.setTimestamp(rs.getTimestamp(idx++));
			return cpl;
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return null;
	}

	/**
	 * The sales price (GENERALSALESPRICE) of the contract product's product and size in the general price list of the
	 * contract's sales price list (price type 3) that runs at the date, the latest that started by then; null when
	 * there is none.
	 */
	@Override
	public GeneralSalesPrice getGeneralSalesPriceForContractProduct(ContractProduct pContractProduct, Date pDate) throws ServerArchipelException {
		// A missing sales price list ends the look-up before the price query runs.
		ContractPriceList salesPriceList = getContractPriceListForContractAndPriceType(pContractProduct, pDate, 3);
		if (salesPriceList == null) {
			return null;
		}
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// The join compares SIZEDEFINITION_ID with "=", so a contract product without a size
			// matches no price.
			stmt = con.prepareStatement("select GSP.GENERALSALESPRICE_ID, GSP.PRODUCT_ID, GSP.SIZEDEFINITION_ID, GSP.PRICE, GSP.STARTDATE, "
					+ "GSP.RATIFICATIONSTARTDATE, GSP.SYSTEMUSER_ID, GSP.TIMESTAMP from GENERALSALESPRICE GSP join CONTRACTPRODUCT CP "
					+ "on CP.PRODUCT_ID = GSP.PRODUCT_ID and CP.SIZEDEFINITION_ID = GSP.SIZEDEFINITION_ID "
					+ "where CP.CONTRACTPRODUCT_ID = ? and GSP.GENERALPRICELIST_ID = ? and GSP.STARTDATE <= ? order by GSP.STARTDATE desc");
			bind(stmt, pContractProduct.getID(), salesPriceList.getGeneralPriceList().getID(), pDate);
			rs = stmt.executeQuery();
			if (!rs.next()) {
				return null;
			}
			int idx = 1;
			GeneralSalesPrice gsp = new GeneralSalesPrice(rs.getLong(idx++));
			gsp.setProduct(new Product(rs.getLong(idx++)));
			gsp.setSizeDefinition(new SizeDefinition(rs.getLong(idx++)));
			gsp.setPrice(rs.getDouble(idx++));
			gsp.setStartDate(rs.getDate(idx++));
			gsp.setRatificationStartDate(rs.getDate(idx++));
			gsp.setSystemUserID(rs.getLong(idx++));
			gsp.setTimestamp(rs.getTimestamp(idx++));
			// The price list reference is taken from the contract price list found above; the
			// query does not select it.
			gsp.setGeneralPriceList(salesPriceList.getGeneralPriceList());
			return gsp;
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return null;
	}

	// ---------------------------------------------------------------- remote synchronisation (route assistant)

	/**
	 * One entry per product of the contracts changed since the synchronisation mark (all of them without a mark).
	 */
	@Override
	public List<RSContractProdDTO> getAllRSContractProductsForRA(List<Long> pContractIDs, Date pDataSign, long pLanguageID) throws ServerArchipelException {
		// pLanguageID is bound first because its placeholder in the join precedes those of the
		// where clause. The outer join keeps products without a description in that language,
		// whose description is null.
		return selectRows(rs -> {
			RSContractProdDTO dto = new RSContractProdDTO();
			dto.setContractProductID(rs.getLong(1));
			dto.setContractID(rs.getLong(2));
			dto.setProductID(rs.getLong(3));
			dto.setSizeDefinitionID(rs.getLong(4));
			dto.setFinishingMethodID(rs.getLong(5));
			dto.setStartDate(rs.getDate(6));
			dto.setEndDate(rs.getDate(7));
			dto.setProductDescription(rs.getString(8));
			return dto;
		}, "select CP.CONTRACTPRODUCT_ID, CP.CONTRACT_ID, CP.PRODUCT_ID, CP.SIZEDEFINITION_ID, CP.FINISHINGMETHOD_ID, CP.STARTDATE, CP.ENDDATE, "
				+ "PD.DESCRIPTION from CONTRACTPRODUCT CP left outer join PRODUCT_DESC PD on PD.PRODUCT_ID = CP.PRODUCT_ID and PD.LANGUAGE_ID = ? where "
				+ in("CP.CONTRACT_ID", pContractIDs) + (pDataSign == null ? "" : " and CP.TIMESTAMP >= ?") + " order by CP.CONTRACTPRODUCT_ID", pLanguageID,
				pContractIDs, pDataSign);
	}

	/**
	 * One entry per product of the contracts billed by changes per week (CONTRACTPRODUCTBILLING.CHANGESPERWEEK), changed
	 * since the synchronisation mark.
	 */
	@Override
	public List<RSContractProdChngDTO> getAllRSContractProdChngForRA(List<Long> pContractIDs, Date pDataSign) throws ServerArchipelException {
		return selectRows(rs -> {
			RSContractProdChngDTO dto = new RSContractProdChngDTO();
			dto.setContractProductID(rs.getLong(1));
			dto.setContractID(rs.getLong(2));
			dto.setProductID(rs.getLong(3));
			dto.setBillingMethod(rs.getInt(4));
			dto.setMinimumFrequency(rs.getInt(5));
			return dto;
		}, "select CP.CONTRACTPRODUCT_ID, CP.CONTRACT_ID, CP.PRODUCT_ID, CPB.BILLINGMETHOD, CPB.MINIMUMFREQUENCY from CONTRACTPRODUCT CP "
				+ "join CONTRACTPRODUCTBILLING CPB "
				+ "on CPB.CONTRACTPRODUCT_ID = CP.CONTRACTPRODUCT_ID where " + in("CP.CONTRACT_ID", pContractIDs) + " and CPB.CHANGESPERWEEK = 'Y'"
				+ (pDataSign == null ? "" : " and CPB.TIMESTAMP >= ?"), pContractIDs, pDataSign);
	}

	/**
	 * One entry per delivery frequency of the contracts' products (CONTRACTPRODUCTDELFREQCOMPL), changed since the
	 * synchronisation mark.
	 */
	@Override
	public List<RSContractProdDelFDTO> getAllRSContractProdDelForRA(List<Long> pContractIDs, Date pDataSign) throws ServerArchipelException {
		return selectRows(rs -> {
			RSContractProdDelFDTO dto = new RSContractProdDelFDTO();
			dto.setContractProductID(rs.getLong(1));
			dto.setContractID(rs.getLong(2));
			dto.setProductID(rs.getLong(3));
			dto.setMinimumFrequency(rs.getInt(4));
			return dto;
		}, "select CP.CONTRACTPRODUCT_ID, CP.CONTRACT_ID, CP.PRODUCT_ID, CPD.MINIMUMFREQUENCY from CONTRACTPRODUCT CP join CONTRACTPRODUCTDELFREQCOMPL CPD "
				+ "on CPD.CONTRACTPRODUCT_ID = CP.CONTRACTPRODUCT_ID where " + in("CP.CONTRACT_ID", pContractIDs)
				+ (pDataSign == null ? "" : " and CPD.TIMESTAMP >= ?"), pContractIDs, pDataSign);
	}

	/**
	 * One entry per product of the contracts (of the products and customers asked for, when given) whose image care
	 * covers what is asked (loss 2, residual value 4, repair 1 of the IMAGECARE bits) or whose budget protection covers
	 * loss or repair; changed since the synchronisation mark.
	 */
	@Override
	public List<RSContractProdInsPDTO> getRSContractProdInsuranceForImageCareOrBudgetProtection(List<Long> pContractIDs, List<Long> pProductIDs,
			List<Long> pCustomerIDs, Date pDataSign, boolean pLoadInsurance, boolean pLoadInsuranceNoClaim, boolean pLoadRepair)
			throws ServerArchipelException {
		// Each flag adds its bit. Insurance and repair give 2 | 1 = 3, and all three give 7. The
		// bitand test then selects image care with any of the asked bits set.
		int imageCareBits = (pLoadInsurance ? 2 : 0) | (pLoadInsuranceNoClaim ? 4 : 0) | (pLoadRepair ? 1 : 0);
		List<String> coverage = new ArrayList<String>();
		if (imageCareBits > 0) {
			coverage.add("bitand(cast(CPIC.IMAGECARE as integer), " + imageCareBits + ") > 0");
		}
		if (pLoadInsurance) {
			// The loss flag also asks for budget protection with garment loss, and repair for
			// garment repair. The residual value flag has no budget protection counterpart.
			coverage.add("CPBP.GARMENTLOSS = 'Y'");
		}
		if (pLoadRepair) {
			coverage.add("CPBP.GARMENTREPAIR = 'Y'");
		}
		// With nothing asked the "or" list would be empty and the SQL invalid, so no query runs.
		if (coverage.isEmpty()) {
			return new ArrayList<RSContractProdInsPDTO>();
		}
		// Here an empty product or customer list means no filter, while an empty contract list
		// selects nothing.
		boolean byProduct = pProductIDs != null && !pProductIDs.isEmpty();
		boolean byCustomer = pCustomerIDs != null && !pCustomerIDs.isEmpty();
		// Through the outer joins a product may have only one of the two settings. The missing
		// side reads as 0 or false.
		return selectRows(rs -> {
			RSContractProdInsPDTO dto = new RSContractProdInsPDTO();
			dto.setContractProductID(rs.getLong(1));
			dto.setContractID(rs.getLong(2));
			dto.setProductID(rs.getLong(3));
			dto.setImageCare(rs.getInt(4));
			dto.setGarmentLoss("Y".equals(rs.getString(5)));
			dto.setGarmentRepair("Y".equals(rs.getString(6)));
			return dto;
		}, "select CP.CONTRACTPRODUCT_ID, CP.CONTRACT_ID, CP.PRODUCT_ID, CPIC.IMAGECARE, CPBP.GARMENTLOSS, CPBP.GARMENTREPAIR from CONTRACTPRODUCT CP "
				+ "left outer join CONTRACTPRODUCTIMAGECARE CPIC on CPIC.CONTRACTPRODUCT_ID = CP.CONTRACTPRODUCT_ID "
				+ "left outer join CONTRACTPRODUCTBGPROTECTION CPBP on CPBP.CONTRACTPRODUCT_ID = CP.CONTRACTPRODUCT_ID "
				+ "where " + in("CP.CONTRACT_ID", pContractIDs) + (byProduct ? " and " + in("CP.PRODUCT_ID", pProductIDs) : "")
				+ (byCustomer ? " and exists (select 1 from CONTRACTCUSTOMER CC where CC.CONTRACT_ID = CP.CONTRACT_ID and "
						+ in("CC.CUSTOMER_LINK_ID", pCustomerIDs) + ")" : "")
				+ " and (" + String.join(" or ", coverage) + ")" + (pDataSign == null ? "" : " and CP.TIMESTAMP >= ?"),
				pContractIDs, byProduct ? pProductIDs : null, byCustomer ? pCustomerIDs : null, pDataSign);
	}

	// ---------------------------------------------------------------- compliancy of the customers' lines with the contract

	// the condition on the one contract product when one is given (an ID above 0)
	private static String oneContractProduct(long contractProductID) {
		// oneContractProduct and idOrNull must be given the same ID, so that the condition and its
		// value appear together or not at all.
		return contractProductID > 0 ? " and CP.CONTRACTPRODUCT_ID = ?" : "";
	}

	// the ID as a parameter when one is given, else nothing to bind
	private static Long idOrNull(long id) {
		// A null is skipped by bind, so it leaves no value for a clause that oneContractProduct
		// did not write.
		return id > 0 ? Long.valueOf(id) : null;
	}

	// the contract product and the line that follows it (PLPC_OF_CONTRACT), read by readProductStatus
	private static final String PRODUCT_STATUS = "select CP.CONTRACTPRODUCT_ID, PLPC.PRODUCTLISTPERCUSTOMER_ID, PLPC.CUSTOMER_ID, PLPC.PRODUCT_ID, "
			+ "PLPC.SIZEDEFINITION_ID, PLPC.FINISHINGMETHOD_ID ";

	private static DTOProductCompliancyStatus readProductStatus(ResultSet rs) throws SQLException {
		DTOProductCompliancyStatus dto = new DTOProductCompliancyStatus();
		dto.setContractProductID(rs.getLong(1));
		dto.setProductListPerCustomerID(rs.getLong(2));
		dto.setCustomerID(rs.getLong(3));
		dto.setProductID(rs.getLong(4));
		dto.setSizeDefinitionID(rs.getLong(5));
		dto.setFinishingMethodID(rs.getLong(6));
		return dto;
	}

	// the lines of the contract (of the one contract product, when given) whose settings in the table differ
	private List<DTOProductCompliancyStatus> getLinesDifferingFrom(String table, String difference, long pContractID, long pContractProductID)
			throws ServerArchipelException {
		// The column order of PRODUCT_STATUS must match readProductStatus.
		return selectRows(PDContractProduct::readProductStatus, PRODUCT_STATUS + PLPC_OF_CONTRACT + "join " + table
				+ " S on S.CONTRACTPRODUCT_ID = CP.CONTRACTPRODUCT_ID where CP.CONTRACT_ID = ?" + oneContractProduct(pContractProductID) + " and ("
				+ difference + ")", pContractID, idOrNull(pContractProductID));
	}

	/**
	 * The lines of the customer (of every customer when customerID is 0 or less) whose billing differs from the
	 * contract product's (CONTRACTPRODUCTBILLING).
	 */
	@Override
	public List<DTOProductCompliancyStatus> getProductBillingCompliancyStatus(long pContractID, long customerID) throws ServerArchipelException {
		// A customerID of 0 or less writes no customer condition, and idOrNull binds nothing for
		// it.
		return selectRows(PDContractProduct::readProductStatus, PRODUCT_STATUS + PLPC_OF_CONTRACT
				+ "join CONTRACTPRODUCTBILLING S on S.CONTRACTPRODUCT_ID = CP.CONTRACTPRODUCT_ID where CP.CONTRACT_ID = ?"
				+ (customerID > 0 ? " and PLPC.CUSTOMER_ID = ?" : "") + " and (" + BILLING_DIFFERENCE + ")", pContractID, idOrNull(customerID));
	}

	/**
	 * coalesce makes NULL on both sides equal, and NULL against a value different. A line without
	 * a billing method against a contract product with 2 gives -1 <> 2, so the line is listed. A
	 * stored -1 counts the same as NULL.
	 */
	private static final String BILLING_DIFFERENCE = "coalesce(PLPC.BILLINGMETHOD, -1) <> coalesce(S.BILLINGMETHOD, -1) "
			+ "or coalesce(PLPC.MINFREQUENCY, -1) <> coalesce(S.MINIMUMFREQUENCY, -1) "
			+ "or coalesce(PLPC.MINIMUMTURNAROUND, -1) <> coalesce(S.MINIMUMTURNAROUND, -1) "
			+ "or coalesce(PLPC.INVENTORYBILLINGTYPE, -1) <> coalesce(S.INVENTORYBILLINGTYPE, -1)";

	/**
	 * The lines whose logistics (soil count method, customer related, coded uniquely) differ from the contract
	 * product's order and delivery settings.
	 */
	@Override
	public List<DTOProductCompliancyStatus> getProductLogisticsCompliancyStatus(long pContractID, long pContractProductID) throws ServerArchipelException {
		return getLinesDifferingFrom("CONTRACTPRODUCTORDERDELIVERY", "coalesce(PLPC.SOILCOUNTMETHOD, -1) <> coalesce(S.SOILCOUNTMETHOD, -1) "
				+ "or coalesce(PLPC.CUSTOMERRELATED, 'N') <> coalesce(S.CUSTOMERRELATED, 'N') "
				+ "or coalesce(PLPC.CODEUNIQUELY, 'N') <> coalesce(S.CODEUNIQUELY, 'N')", pContractID, pContractProductID);
	}

	/**
	 * The lines whose custom code or description differ from the contract product's.
	 */
	@Override
	public List<DTOProductCompliancyStatus> getProductMiscellaneousCompliancyStatus(long pContractID, long pContractProductID) throws ServerArchipelException {
		// A blank and a missing code or description count as equal.
		return getLinesDifferingFrom("CONTRACTPRODUCTMISCELLANEOUS", "coalesce(PLPC.CUSTOMCODE, ' ') <> coalesce(S.CUSTOMCODE, ' ') "
				+ "or coalesce(PLPC.CUSTOMDESCRIPTION, ' ') <> coalesce(S.CUSTOMDESCRIPTION, ' ')", pContractID, pContractProductID);
	}

	/**
	 * The lines whose image care differs from the contract product's.
	 */
	@Override
	public List<DTOProductCompliancyStatus> getProductImageCareCompliancyStatus(long pContractID, long pContractProductID) throws ServerArchipelException {
		// No image care and image care 0 count as equal.
		return getLinesDifferingFrom("CONTRACTPRODUCTIMAGECARE", "coalesce(PLPC.IMAGECARE, 0) <> coalesce(S.IMAGECARE, 0)", pContractID,
				pContractProductID);
	}

	/**
	 * The lines of contract products with budget protection whose customer has no budget protection price for the
	 * line's product and size (CUSTOMERBGPROTECTIONPRICE).
	 */
	@Override
	public List<DTOProductCompliancyStatus> getProductBgProtectionComponentCompliancyStatus(long pContractID, long pContractProductID)
			throws ServerArchipelException {
		// The price must match product and size exactly. A line without a size therefore never
		// finds one and is always listed.
		return getLinesDifferingFrom("CONTRACTPRODUCTBGPROTECTION", "not exists (select 1 from CUSTOMERBGPROTECTIONPRICE CBP "
				+ "where CBP.CUSTOMER_ID = PLPC.CUSTOMER_ID and CBP.PRODUCT_ID = PLPC.PRODUCT_ID and CBP.SIZEDEFINITION_ID = PLPC.SIZEDEFINITION_ID)",
				pContractID, pContractProductID);
	}

	/**
	 * One entry per product of the contract (the one contract product, when given), for the compliancy of the
	 * contract's price lists with its products.
	 */
	@Override
	public List<DTOProductCompliancyStatus> getAllContractProductsForCompliancyStatus(long pContractID, long pTransferContractProductID)
			throws ServerArchipelException {
		// The zeros fill the line and customer columns so that readProductStatus reads these rows
		// too. Entries with line ID 0 stand for the contract product itself.
		return selectRows(PDContractProduct::readProductStatus, "select CP.CONTRACTPRODUCT_ID, 0, 0, CP.PRODUCT_ID, CP.SIZEDEFINITION_ID, "
				+ "CP.FINISHINGMETHOD_ID from CONTRACTPRODUCT CP where CP.CONTRACT_ID = ?" + oneContractProduct(pTransferContractProductID)
				+ " order by CP.CONTRACTPRODUCT_ID", pContractID, idOrNull(pTransferContractProductID));
	}

	/**
	 * One entry per delivery frequency of the contract's products (the one contract product, when given) that a line
	 * following it does not meet: a line whose minimum frequency is below the contract product's
	 * (CONTRACTPRODUCTDELFREQCOMPL.MINIMUMFREQUENCY).
	 */
	@Override
	public List<DTODeliveryCompliancyStatus> getProductDeliveryFrequencyCompliancyStatus(long pContractID, long pContractProductID)
			throws ServerArchipelException {
		return selectRows(rs -> {
			DTODeliveryCompliancyStatus dto = new DTODeliveryCompliancyStatus();
			dto.setProductListPerCustomerID(rs.getLong(1));
			dto.setCustomerID(rs.getLong(2));
			dto.setProductID(rs.getLong(3));
			dto.setContractProductID(rs.getLong(4));
			dto.setMinFrequency(rs.getInt(5));
			dto.setContractMinimumFrequency(rs.getInt(6));
			return dto;
		}, "select PLPC.PRODUCTLISTPERCUSTOMER_ID, PLPC.CUSTOMER_ID, PLPC.PRODUCT_ID, CP.CONTRACTPRODUCT_ID, PLPC.MINFREQUENCY, S.MINIMUMFREQUENCY "
				+ PLPC_OF_CONTRACT
				+ "join CONTRACTPRODUCTDELFREQCOMPL S on S.CONTRACTPRODUCT_ID = CP.CONTRACTPRODUCT_ID where CP.CONTRACT_ID = ?"
				+ oneContractProduct(pContractProductID) + " and coalesce(PLPC.MINFREQUENCY, 0) < coalesce(S.MINIMUMFREQUENCY, 0)",
				pContractID, idOrNull(pContractProductID));
	}

	// the contract and the customer of a line that follows its products (PLPC_OF_CONTRACT + CUSTOMER), read by readCustomer
	private static final String CUSTOMER_OF_CONTRACT = "select distinct CP.CONTRACT_ID, PLPC.CUSTOMER_ID, CU.CUSTOMERNUMBER, CU.NAME ";

	private static final String CUSTOMER = "join CUSTOMER CU on CU.CUSTOMER_ID = PLPC.CUSTOMER_ID ";

	/**
	 * The column order of CUSTOMER_OF_CONTRACT must match.
	 */
	private static DTOCustomerContractCompliancy readCustomer(ResultSet rs) throws SQLException {
		DTOCustomerContractCompliancy dto = new DTOCustomerContractCompliancy();
		dto.setContractID(rs.getLong(1));
		dto.setCustomerID(rs.getLong(2));
		dto.setCustomerNumber(rs.getLong(3));
		dto.setCustomerName(rs.getString(4));
		return dto;
	}

	/**
	 * One entry per customer of the contract that has lines following its products, of the price types of the
	 * contract's price lists and of the product types asked for (all of them for an empty list).
	 */
	@Override
	public List<DTOCustomerContractCompliancy> getAllCustomersWithContractProducts(long pContractID, List<Integer> pPriceListTypes,
			List<Integer> pProductTypes) throws ServerArchipelException {
		boolean byPriceType = pPriceListTypes != null && !pPriceListTypes.isEmpty();
		boolean byProductType = pProductTypes != null && !pProductTypes.isEmpty();
		// The join to CONTRACTCUSTOMER keeps only customers linked to the contract. Several link
		// rows or lines per customer are merged by the distinct.
		return selectRows(PDContractProduct::readCustomer, CUSTOMER_OF_CONTRACT + PLPC_OF_CONTRACT + CUSTOMER
				+ "join CONTRACTCUSTOMER CC on CC.CONTRACT_ID = CP.CONTRACT_ID and CC.CUSTOMER_LINK_ID = PLPC.CUSTOMER_ID "
				+ "join PRODUCT P on P.PRODUCT_ID = CP.PRODUCT_ID where CP.CONTRACT_ID = ?"
				+ (byPriceType ? " and exists (select 1 from CONTRACTPRICELIST CPL where CPL.CONTRACT_ID = CP.CONTRACT_ID and "
						+ in("CPL.PRICETYPE", pPriceListTypes) + ")" : "")
				+ (byProductType ? " and " + in("P.TYPEOFMERCHANDISE", pProductTypes) : ""),
				pContractID, byPriceType ? pPriceListTypes : null, byProductType ? pProductTypes : null);
	}

	/**
	 * One entry per customer with a line that follows the contract product.
	 */
	@Override
	public List<DTOCustomerContractCompliancy> getCustomersUsingContractProduct(long pContractPorductID) throws ServerArchipelException {
		// Only customers with a row in CUSTOMER are listed.
		return selectRows(PDContractProduct::readCustomer, CUSTOMER_OF_CONTRACT + PLPC_OF_CONTRACT + CUSTOMER + "where CP.CONTRACTPRODUCT_ID = ?",
				pContractPorductID);
	}
}
