/*
 * Maps EMBLEMTEMPLATE rows to and from EmblemTemplate objects and adds queries over the related
 * tables. The constructor's SQL drives the single-row operations; bind fills customer, code,
 * description and audit columns for both create and store, and read turns a row in COLUMNS order
 * back into a template for loadInfo and getInfoCollection, which getCollection forwards to. The
 * remaining methods each run one statement through base class helpers: clearing emblem history by
 * customer, copying a product's emblem type onto template lines, finding a code clash, listing
 * templates per customer, attaching the current contract and checking use by work order lines.
 */
package obvatia.dal.garment;

import obvatia.bl.contract.Contract;
import obvatia.bl.customer.Customer;
import obvatia.bl.garment.EmblemTemplate;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dto.ra.EmblemTemplateDTO;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;
import obvatia.util.SelectionCriteria;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for EMBLEMTEMPLATE rows: a customer's emblem template (code, description), whose lines
 * (EMBLEMTEMPLATELINE) place emblem products on garments. The emblems issued by a template's lines are recorded in
 * EMBLEMHISTORY.
 */
@Repository
public final class PDEmblemTemplate extends PersistenceDelegate<EmblemTemplate> implements IPDEmblemTemplate {

	/**
	 * Unlike the price delegates, the key is part of COLUMNS, so CREATE inserts exactly these six
	 * in this order and read reads them by position.
	 */
	private static final String COLUMNS = "EMBLEMTEMPLATE_ID, CUSTOMER_ID, CODE, DESCRIPTION, SYSTEMUSER_ID, TIMESTAMP";

	public PDEmblemTemplate() {
		CREATE = "insert into EMBLEMTEMPLATE (" + COLUMNS + ") values (" + getParams(6) + ")";
		STORE = "update EMBLEMTEMPLATE set CUSTOMER_ID = ?, CODE = ?, DESCRIPTION = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where EMBLEMTEMPLATE_ID = ?";
		LOAD = "select " + COLUMNS + " from EMBLEMTEMPLATE where EMBLEMTEMPLATE_ID = ?";
		REMOVE = "delete from EMBLEMTEMPLATE where EMBLEMTEMPLATE_ID = ?";
	}

	@Override
	public String getDBColumnByProperty(String property) {
		// id is accepted here, so criteria may select templates by their key.
		if ("id".equals(property)) return "EMBLEMTEMPLATE_ID";
		if ("customer".equals(property)) return "CUSTOMER_ID";
		if ("code".equals(property)) return "CODE";
		if ("description".equals(property)) return "DESCRIPTION";
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	private static int bind(PreparedStatement stmt, int index, EmblemTemplate po, long sysUserID) throws SQLException {
		// A template may have no customer; read maps a NULL CUSTOMER_ID back to a null customer.
		stmt.setObject(index++, nullableID(po.getCustomer()));
		stmt.setString(index++, po.getCode());
		stmt.setString(index++, po.getDescription());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new java.sql.Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public long create(PreparedStatement stmt, EmblemTemplate po, long sysUserID) throws Exception {
		long id = getTableNextID(Transaction.getConnection(), "EMBLEMTEMPLATE");
		po.setID(id);
		stmt.setLong(1, id);
		bind(stmt, 2, po, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, EmblemTemplate po, long sysUserID) throws Exception {
		// bind with start index 1 returns 6, which is where STORE expects the template ID.
		stmt.setLong(bind(stmt, 1, po, sysUserID), po.getID());
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	private static EmblemTemplate read(ResultSet rs, EmblemTemplate po) throws SQLException {
		po.setID(rs.getLong(1));
		// getLong yields 0 for NULL, so wasNull is what tells a missing customer apart from an ID
		// of 0.
		long customerID = rs.getLong(2);
		po.setCustomer(rs.wasNull() ? null : new Customer(customerID));
		po.setCode(rs.getString(3));
		po.setDescription(rs.getString(4));
		po.setSystemUserID(rs.getLong(5));
		po.setTimestamp(rs.getTimestamp(6));
		return po;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, EmblemTemplate po) throws Exception {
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

	/** Removes the template's lines with it. */
	@Override
	protected void actionsBeforeRemovePO(long id) throws ServerArchipelException {
		// Only the lines are deleted here; their EMBLEMHISTORY rows are not touched by this
		// method.
		executeSql("delete from EMBLEMTEMPLATELINE where EMBLEMTEMPLATE_ID = ?", id);
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		return getInfoCollection(sc);
	}

	/** The templates that the criteria select, by customer and code. */
	@Override
	public ArrayList<EmblemTemplate> getInfoCollection(SelectionCriteria where) throws ServerArchipelException {
		String sqlWhere = getSQLWhere(where);
		ArrayList<EmblemTemplate> all = new ArrayList<EmblemTemplate>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// Without criteria every template is returned; variables are bound only when a where
			// clause was built.
			stmt = Transaction.getConnection().prepareStatement("select " + COLUMNS + " from EMBLEMTEMPLATE" + (sqlWhere == null ? "" : " where " + sqlWhere)
					+ " order by CUSTOMER_ID, CODE");
			if (sqlWhere != null)
				doBindVariables(stmt, where);
			rs = stmt.executeQuery();
			while (rs.next())
				all.add(read(rs, new EmblemTemplate()));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return all;
	}

	/** Removes the emblem history of the lines of the customer's templates; whether there was any. */
	@Override
	public boolean clearEmblemHistory(long customerId) throws ServerArchipelException {
		// The subquery reaches history rows through their line's template, so only the customer's
		// templates count; the result is true when at least one row was deleted.
		return executeSql("delete from EMBLEMHISTORY where EMBLEMTEMPLATELINE_ID in (select L.EMBLEMTEMPLATELINE_ID from EMBLEMTEMPLATELINE L join EMBLEMTEMPLATE T "
				+ "on T.EMBLEMTEMPLATE_ID = L.EMBLEMTEMPLATE_ID where T.CUSTOMER_ID = ?)", customerId) > 0;
	}

	/** The lines that place the product take over its emblem type. */
	@Override
	public void updateEmblemTemplatesForProduct(long productId) throws ServerArchipelException {
		// The product ID fills both placeholders; if no PRODUCT row has that ID, the scalar
		// subquery yields NULL and the lines' EMBLEMTYPE is cleared.
		executeSql("update EMBLEMTEMPLATELINE set EMBLEMTYPE = (select P.EMBLEMTYPE from PRODUCT P where P.PRODUCT_ID = ?) where PRODUCT_ID = ?", productId,
				productId);
	}

	/** The ID of the other template of the customer with the template's code; 0 when there is none. */
	@Override
	public long getUnique(EmblemTemplate emblemTemplate) throws ServerArchipelException {
		// Excluding the template's own ID lets a saved template keep its code; when the customer
		// ID binds as NULL, CUSTOMER_ID = NULL never holds and 0 comes back.
		Long id = queryOne("select EMBLEMTEMPLATE_ID from EMBLEMTEMPLATE where CODE = ? and CUSTOMER_ID = ? and EMBLEMTEMPLATE_ID <> ?", rs -> rs.getLong(1),
				emblemTemplate.getCode(), nullableID(emblemTemplate.getCustomer()), emblemTemplate.getID());
		return id == null ? 0 : id.longValue();
	}

	/** The templates of the customers, by customer and code. */
	@Override
	public List<EmblemTemplateDTO> getAllEmblemTemplatesForRA(List<Long> customerIds) throws ServerArchipelException {
		// An empty or null list returns at once, so no IN condition is built without values.
		if (customerIds == null || customerIds.isEmpty())
			return new ArrayList<EmblemTemplateDTO>();
		// No bind values are passed, so the customer IDs are written into the SQL text by the
		// condition builder.
		return queryList("select EMBLEMTEMPLATE_ID, CUSTOMER_ID, CODE, DESCRIPTION from EMBLEMTEMPLATE where "
				+ prepareConditionsForSqlInSplitted("CUSTOMER_ID", customerIds, customerIds.size()) + " order by CUSTOMER_ID, CODE", rs -> {
					EmblemTemplateDTO dto = new EmblemTemplateDTO();
					dto.setEmblemTemplateID(rs.getLong(1));
					dto.setCustomerID(rs.getLong(2));
					dto.setCode(rs.getString(3));
					dto.setDescription(rs.getString(4));
					return dto;
				});
	}

	/** The contract active today that lays the template down (CONTRACTEMBTEMP); none when no contract does. */
	@Override
	public void loadContractInfo(EmblemTemplate emblemTemplate) throws ServerArchipelException {
		// A contract is active when it started by today and has no end or ends today or later;
		// today's date from getTruncSysdate fills both comparisons, and among several active ones
		// the latest-started comes first.
		emblemTemplate.setContract(queryOne("select CT.CONTRACT_ID, CT.CODE, CT.DESCRIPTION from CONTRACTEMBTEMP CET join CONTRACT CT on CT.CONTRACT_ID = "
				+ "CET.CONTRACT_ID where CET.EMBLEMTEMPLATE_ID = ? and CT.STARTDATE <= ? and (CT.ENDDATE is null or CT.ENDDATE >= ?) order by CT.STARTDATE desc", rs -> {
					// Only ID, code and description of the contract are filled.
					Contract contract = new Contract(rs.getLong(1));
					contract.setCode(rs.getString(2));
					contract.setDescription(rs.getString(3));
					return contract;
				}, emblemTemplate.getID(), ABSDateUtils.getTruncSysdate(), ABSDateUtils.getTruncSysdate()));
	}

	/** Whether work order lines carry emblems of the template's lines. */
	@Override
	public boolean hasAnyEmblemTempLinesUsedByWorkOrderLines(long emblemId) throws ServerArchipelException {
		// emblemId is compared with the lines' EMBLEMTEMPLATE_ID, so it is a template ID; one
		// matching row is enough.
		return queryExists("select 1 from WORKORDERLINEEMBLEM WOLE join EMBLEMTEMPLATELINE L on L.EMBLEMTEMPLATELINE_ID = WOLE.EMBLEMTEMPLATELINE_ID "
				+ "where L.EMBLEMTEMPLATE_ID = ?", emblemId);
	}
}
