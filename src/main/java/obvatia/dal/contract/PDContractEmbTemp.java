package obvatia.dal.contract;

import obvatia.bl.contract.Contract;
import obvatia.bl.contract.ContractCompliancyHelper;
import obvatia.bl.contract.ContractEmbTemp;
import obvatia.bl.garment.EmblemTemplate;
import obvatia.bl.garment.EmblemTemplateLine;
import obvatia.bl.garment.EmblemTemplateLinePrice;
import obvatia.dal.DbUtils;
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
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for CONTRACTEMBTEMP rows: the emblem templates that a contract lays down (a customer's template
 * with its compliancy), and the contract customers that took them (CONTRACTEMBTEMPCUST). The template's lines are its
 * EMBLEMTEMPLATELINE rows, their prices the EMBLEMTEMPLATELINEPRICE rows.
 */
@Repository
public final class PDContractEmbTemp extends PersistenceDelegate<ContractEmbTemp> implements IPDContractEmbTemp {

	/**
	 * The order of these columns is the order read() reads by position (1 to 8). Keep the two in
	 * step.
	 */
	private static final String COLUMNS = "CET.CONTRACTEMBTEMP_ID, CET.CONTRACT_ID, CET.EMBLEMTEMPLATE_ID, ET.CODE, ET.DESCRIPTION, CET.COMPLIANCY, "
			+ "CET.SYSTEMUSER_ID, CET.TIMESTAMP ";
	/**
	 * The outer join keeps rows whose template is NULL; their code and description come back NULL.
	 */
	private static final String FROM = "from CONTRACTEMBTEMP CET left outer join EMBLEMTEMPLATE ET on ET.EMBLEMTEMPLATE_ID = CET.EMBLEMTEMPLATE_ID ";

	public PDContractEmbTemp() {
		// The ID is the first parameter here but the last one in STORE, which is why bind() takes
		// a start index.
		CREATE = "insert into CONTRACTEMBTEMP (CONTRACTEMBTEMP_ID, CONTRACT_ID, EMBLEMTEMPLATE_ID, COMPLIANCY, SYSTEMUSER_ID, TIMESTAMP) values ("
				+ getParams(6) + ")";
		STORE = "update CONTRACTEMBTEMP set CONTRACT_ID = ?, EMBLEMTEMPLATE_ID = ?, COMPLIANCY = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where CONTRACTEMBTEMP_ID = ?";
		LOAD = "select " + COLUMNS + FROM + "where CET.CONTRACTEMBTEMP_ID = ?";
		REMOVE = "delete from CONTRACTEMBTEMP where CONTRACTEMBTEMP_ID = ?";
	}

	@Override
	public String getDBColumnByProperty(String property) {
		if ("id".equals(property)) return "CET.CONTRACTEMBTEMP_ID";
		if ("contract".equals(property)) return "CET.CONTRACT_ID";
		if ("emblemTemplate".equals(property)) return "CET.EMBLEMTEMPLATE_ID";
		if ("compliancy".equals(property)) return "CET.COMPLIANCY";
		if ("code".equals(property)) return "ET.CODE";
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	/**
	 * Binds contract, template, compliancy, user and time from index on, and returns the next free
	 * index. From 1 it returns 6, which is STORE's ID placeholder.
	 */
	private static int bind(PreparedStatement stmt, int index, ContractEmbTemp po, long sysUserID) throws SQLException {
		stmt.setObject(index++, nullableID(po.getContract()));
		stmt.setObject(index++, nullableID(po.getEmblemTemplate()));
		// Compliancy is kept as 1 or 0; see updateCompliancyEntityEmblemTemplate.
		stmt.setInt(index++, po.getCompliancy());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public long create(PreparedStatement stmt, ContractEmbTemp po, long sysUserID) throws Exception {
		// The new ID is set on the object before the insert, so the caller holds it whatever the
		// return value is used for.
		long id = getTableNextID(Transaction.getConnection(), "CONTRACTEMBTEMP");
		po.setID(id);
		stmt.setLong(1, id);
		bind(stmt, 2, po, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, ContractEmbTemp po, long sysUserID) throws Exception {
		// bind() from 1 returns 6, the position of CONTRACTEMBTEMP_ID in STORE.
		stmt.setLong(bind(stmt, 1, po, sysUserID), po.getID());
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	private static ContractEmbTemp read(ResultSet rs, ContractEmbTemp po) throws SQLException {
		po.setID(rs.getLong(1));
		long contractID = rs.getLong(2);
		po.setContract(rs.wasNull() ? null : new Contract(contractID));
		long templateID = rs.getLong(3);
		// Code and description are read only when there is a template ID; otherwise the template
		// stays null.
		if (rs.wasNull()) {
			po.setEmblemTemplate(null);
		} else {
			EmblemTemplate template = new EmblemTemplate(templateID);
			template.setCode(rs.getString(4));
			template.setDescription(rs.getString(5));
			po.setEmblemTemplate(template);
		}
		po.setCompliancy(rs.getInt(6));
		po.setSystemUserID(rs.getLong(7));
		po.setTimestamp(rs.getTimestamp(8));
		return po;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, ContractEmbTemp po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			// A missing row is an error here, not an empty object.
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			read(rs, po);
		} finally {
			DbUtils.close(rs);
		}
	}

	/** The template's lines and their prices. */
	@Override
	public void loadDetails(ContractEmbTemp po) throws ServerArchipelException {
		loadLines(po);
		loadPrices(po);
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		// By default templates are not limited to those customers took.
		return getCollection(sc, true, false, false);
	}

	/**
	 * The contract emblem templates that the criteria select, by code, each with its lines and prices;
	 * attachedToEmbeddedContract keeps those that customers of the contract took. A template has no attachments or
	 * contents of its own, so the other two switches change nothing.
	 */
	@Override
	public ArrayList<ContractEmbTemp> getCollection(SelectionCriteria pSC, boolean pPreserveAttachments, boolean attachedToEmbeddedContract,
			boolean clearBlobContent) throws ServerArchipelException {
		String sqlWhere = getSQLWhere(pSC);
		ArrayList<ContractEmbTemp> all = new ArrayList<ContractEmbTemp>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// Criteria and the customer filter are joined with "and". With criteria
			// "CET.CONTRACT_ID = ?" and the switch on, this gives "CET.CONTRACT_ID = ? and exists
			// (...)". The exists part has no parameters, so only the criteria are bound.
			String where = (sqlWhere == null ? "" : sqlWhere)
					+ (attachedToEmbeddedContract ? (sqlWhere == null ? "" : " and ")
							+ "exists (select 1 from CONTRACTEMBTEMPCUST CETC where CETC.CONTRACTEMBTEMP_ID = CET.CONTRACTEMBTEMP_ID)" : "");
			// An empty filter leaves out the where clause entirely.
			stmt = Transaction.getConnection().prepareStatement("select " + COLUMNS + FROM + (where.isEmpty() ? "" : "where " + where + " ") + "order by ET.CODE");
			if (sqlWhere != null)
				doBindVariables(stmt, pSC);
			rs = stmt.executeQuery();
			while (rs.next())
				all.add(read(rs, new ContractEmbTemp()));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		// Lines and prices are loaded after the result set and statement are closed, each by its
		// own queries.
		for (ContractEmbTemp cet : all)
			loadDetails(cet);
		return all;
	}

	/** The emblem templates of the contract's customers that the contract does not lay down yet, as new contract templates. */
	@Override
	public ArrayList<ContractEmbTemp> getAvailableContractEmblemTemplates(long pContractID) throws ServerArchipelException {
		// The contract ID is bound twice: once for the contract's customers and once to leave out
		// templates the contract already has. Only the contract and the template are set on the
		// results.
		return queryList("select ET.EMBLEMTEMPLATE_ID, ET.CODE, ET.DESCRIPTION from EMBLEMTEMPLATE ET where ET.CUSTOMER_ID in (select CC.CUSTOMER_LINK_ID "
				+ "from CONTRACTCUSTOMER CC where CC.CONTRACT_ID = ?) and not exists (select 1 from CONTRACTEMBTEMP CET where CET.CONTRACT_ID = ? and "
				+ "CET.EMBLEMTEMPLATE_ID = ET.EMBLEMTEMPLATE_ID) order by ET.CODE", rs -> {
					ContractEmbTemp cet = new ContractEmbTemp();
					cet.setContract(new Contract(pContractID));
					EmblemTemplate template = new EmblemTemplate(rs.getLong(1));
					template.setCode(rs.getString(2));
					template.setDescription(rs.getString(3));
					cet.setEmblemTemplate(template);
					return cet;
				}, pContractID, pContractID);
	}

	@Override
	public void createContractEmbTempCust(long pEmbTempID, long pContractCustomerID) throws ServerArchipelException {
		executeSql("insert into CONTRACTEMBTEMPCUST (CONTRACTEMBTEMP_ID, CONTRACTCUSTOMER_ID, SYSTEMUSER_ID, TIMESTAMP) values (?, ?, ?, ?)", pEmbTempID,
				pContractCustomerID, getSysUserID(), new Timestamp(System.currentTimeMillis()));
	}

	/** The lines of the template (none without a template). */
	@Override
	@SuppressWarnings("unchecked")
	public void loadLines(ContractEmbTemp pContractEmbTemp) throws ServerArchipelException {
		// Without a template the lines are an empty list, never null.
		pContractEmbTemp.setLines(pContractEmbTemp.getEmblemTemplate() == null ? new ArrayList<EmblemTemplateLine>()
				: genericLoadAll(pContractEmbTemp.getEmblemTemplate().getID(), EmblemTemplateLine.class));
	}

	/** The prices of the template's lines, by line and start date. */
	@Override
	public void loadPrices(ContractEmbTemp pContractEmbTemp) throws ServerArchipelException {
		ArrayList<EmblemTemplateLinePrice> prices = new ArrayList<EmblemTemplateLinePrice>();
		if (pContractEmbTemp.getEmblemTemplate() != null) {
			// Only price IDs are selected here; each price is then loaded in full one by one,
			// sorted by line and then by start date.
			for (Long priceID : queryList("select P.EMBLEMTEMPLATELINEPRICE_ID from EMBLEMTEMPLATELINEPRICE P join EMBLEMTEMPLATELINE L on "
					+ "L.EMBLEMTEMPLATELINE_ID = P.EMBLEMTEMPLATELINE_ID where L.EMBLEMTEMPLATE_ID = ? order by P.EMBLEMTEMPLATELINE_ID, P.STARTDATE",
					rs -> rs.getLong(1), pContractEmbTemp.getEmblemTemplate().getID())) {
				EmblemTemplateLinePrice price = new EmblemTemplateLinePrice();
				price.setID(priceID);
				prices.add(genericLoad(price));
			}
		}
		pContractEmbTemp.setLinePrices(prices);
	}

	/** The template's code and description, without lines and prices. */
	@Override
	public void loadMinimalDetails(ContractEmbTemp pContractEmbTemp) throws ServerArchipelException {
		loadInfo(pContractEmbTemp);
	}

	/**
	 * Each compliancy map of a contract emblem template (the template's entry holding the contract template's ID as its
	 * contract value) sets that template complied (1) when the customer's values match the contract's, else not (0);
	 * true when all comply.
	 */
	@Override
	public boolean updateCompliancyEntityEmblemTemplate(List<Map<String, ContractCompliancyHelper.ContractPair>> emblemTemplateList)
			throws ServerArchipelException {
		boolean allCompliant = true;
		for (Map<String, ContractCompliancyHelper.ContractPair> compliancyMap : emblemTemplateList) {
			ContractCompliancyHelper.ContractPair entity = compliancyMap.get(ContractCompliancyHelper.EMBLEMTEMPLATE);
			// Maps without a numeric contract-template ID are skipped and do not count against the
			// result. An empty list gives true.
			if (entity == null || !(entity.getContractValue() instanceof Number))
				continue;
			boolean compliant = ContractCompliancyHelper.isCompliant(Collections.singletonList(compliancyMap), ContractCompliancyHelper.ComponentGroup.ET);
			// The loop does not stop at the first non-compliant template, so every row still gets
			// its compliancy written.
			allCompliant &= compliant;
			// The contract value of the EMBLEMTEMPLATE pair is a CONTRACTEMBTEMP_ID, as set in
			// collectCompliancyEntityEmblemTemplate.
			executeSql("update CONTRACTEMBTEMP set COMPLIANCY = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where CONTRACTEMBTEMP_ID = ?", compliant ? 1 : 0,
					getSysUserID(), new Timestamp(System.currentTimeMillis()), ((Number) entity.getContractValue()).longValue());
		}
		return allCompliant;
	}

	/** Takes the contract's emblem templates from the customer's links to the contract. */
	@Override
	public void removeContractCustomerEmblemTemplates(long pContractID, long pContractCustomerID) throws ServerArchipelException {
		// The same ID is matched against both a contract customer's own ID and its customer link
		// ID. Only links between templates and customers of this contract are deleted.
		executeSql("delete from CONTRACTEMBTEMPCUST where CONTRACTEMBTEMP_ID in (select CET.CONTRACTEMBTEMP_ID from CONTRACTEMBTEMP CET where CET.CONTRACT_ID = ?) "
				+ "and CONTRACTCUSTOMER_ID in (select CC.CONTRACTCUSTOMER_ID from CONTRACTCUSTOMER CC where CC.CONTRACT_ID = ? and (CC.CONTRACTCUSTOMER_ID = ? "
				+ "or CC.CUSTOMER_LINK_ID = ?))", pContractID, pContractID, pContractCustomerID, pContractCustomerID);
	}

	/**
	 * Whether work order lines carry emblems of the template's lines: of the contract template, or with
	 * pIsContractcustomer of the templates taken by the contract customer of that ID.
	 */
	@Override
	public boolean existsEmblemTemplateUsingWorkOrder(long pContractEmblemTempID, boolean pIsContractcustomer) throws ServerArchipelException {
		// The subquery's one parameter is a contract customer ID with pIsContractcustomer,
		// otherwise a contract template ID.
		String templates = pIsContractcustomer
				? "select CET.EMBLEMTEMPLATE_ID from CONTRACTEMBTEMP CET join CONTRACTEMBTEMPCUST CETC on CETC.CONTRACTEMBTEMP_ID = CET.CONTRACTEMBTEMP_ID "
						+ "where CETC.CONTRACTCUSTOMER_ID = ?"
				: "select CET.EMBLEMTEMPLATE_ID from CONTRACTEMBTEMP CET where CET.CONTRACTEMBTEMP_ID = ?";
		return queryExists("select 1 from WORKORDERLINEEMBLEM WOLE join EMBLEMTEMPLATELINE ETL on ETL.EMBLEMTEMPLATELINE_ID = WOLE.EMBLEMTEMPLATELINE_ID "
				+ "where ETL.EMBLEMTEMPLATE_ID in (" + templates + ")", pContractEmblemTempID);
	}

	// ---------------------------------------------------------------- compliancy of the customers' templates with the contract's

	private static ContractCompliancyHelper.ContractPair pair(Object value, Object contractValue) {
		return new ContractCompliancyHelper.ContractPair<Object, Object>(value, contractValue);
	}

	/**
	 * For each contract customer, one map per emblem template of the contract: the template of the customer with the
	 * same code beside the contract's (EMBLEMTEMPLATE: the customer's template ID and the contract template's ID), and
	 * their codes and descriptions.
	 */
	@Override
	public Map<Long, List<Map<String, ContractCompliancyHelper.ContractPair>>> collectCompliancyEntityEmblemTemplate(long pContractID,
			List<Long> pContractCustomerIDList) throws ServerArchipelException {
		Map<Long, List<Map<String, ContractCompliancyHelper.ContractPair>>> all = new LinkedHashMap<Long, List<Map<String, ContractCompliancyHelper.ContractPair>>>();
		for (Long contractCustomerID : pContractCustomerIDList) {
			// One query per contract customer. The outer join on code gives a map for every
			// contract template, with a null customer side where the customer has no template of
			// that code.
			all.put(contractCustomerID, queryList("select CET.CONTRACTEMBTEMP_ID, ET.CODE, ET.DESCRIPTION, CUS.EMBLEMTEMPLATE_ID, CUS.CODE, CUS.DESCRIPTION "
					+ "from CONTRACTEMBTEMP CET join EMBLEMTEMPLATE ET on ET.EMBLEMTEMPLATE_ID = CET.EMBLEMTEMPLATE_ID left outer join EMBLEMTEMPLATE CUS on "
					+ "CUS.CODE = ET.CODE and CUS.CUSTOMER_ID = (select CC.CUSTOMER_LINK_ID from CONTRACTCUSTOMER CC where CC.CONTRACTCUSTOMER_ID = ?) "
					+ "where CET.CONTRACT_ID = ? order by ET.CODE", rs -> {
						Map<String, ContractCompliancyHelper.ContractPair> map = new LinkedHashMap<String, ContractCompliancyHelper.ContractPair>();
						long customerTemplateID = rs.getLong(4);
						// Column 1 is boxed to a Long, so the contract value always passes the
						// Number checks in templateIDs and updateCompliancyEntityEmblemTemplate.
						map.put(ContractCompliancyHelper.EMBLEMTEMPLATE, pair(rs.wasNull() ? null : Long.valueOf(customerTemplateID), rs.getLong(1)));
						map.put(ContractCompliancyHelper.CODE, pair(rs.getString(5), rs.getString(2)));
						map.put(ContractCompliancyHelper.DESCRIPTION, pair(rs.getString(6), rs.getString(3)));
						return map;
					}, contractCustomerID, pContractID));
		}
		return all;
	}

	// the template IDs of a template map: the customer's (may be null) and the contract template's
	private Long[] templateIDs(Map<String, ContractCompliancyHelper.ContractPair> map) throws ServerArchipelException {
		ContractCompliancyHelper.ContractPair entity = map.get(ContractCompliancyHelper.EMBLEMTEMPLATE);
		// The contract value is a CONTRACTEMBTEMP_ID; this query turns it into that row's
		// EMBLEMTEMPLATE_ID.
		Long contractTemplateID = entity == null || !(entity.getContractValue() instanceof Number) ? null
				: queryOne("select EMBLEMTEMPLATE_ID from CONTRACTEMBTEMP where CONTRACTEMBTEMP_ID = ?", rs -> rs.getLong(1),
						((Number) entity.getContractValue()).longValue());
		Long customerTemplateID = entity == null || !(entity.getValue() instanceof Number) ? null : ((Number) entity.getValue()).longValue();
		// Index 0 is the customer's template and index 1 the contract's; either may be null.
		return new Long[] { customerTemplateID, contractTemplateID };
	}

	// the sum of the current prices of the lines of a template; null without a template
	private Double templatePrice(Long templateID) throws ServerArchipelException {
		if (templateID == null)
			return null;
		// Per line, the current price is the one with the latest start date not after today. A
		// line with two prices on that date adds both. Lines without a current price add nothing,
		// and with none at all the sum is 0, not null.
		return queryOne("select coalesce(sum(P.PRICE), 0) from EMBLEMTEMPLATELINEPRICE P join EMBLEMTEMPLATELINE L on L.EMBLEMTEMPLATELINE_ID = "
				+ "P.EMBLEMTEMPLATELINE_ID where L.EMBLEMTEMPLATE_ID = ? and P.STARTDATE = (select max(P2.STARTDATE) from EMBLEMTEMPLATELINEPRICE P2 "
				+ "where P2.EMBLEMTEMPLATELINE_ID = P.EMBLEMTEMPLATELINE_ID and P2.STARTDATE <= current_date)", rs -> rs.getDouble(1), templateID);
	}

	/** Per template map, the template's price (the sum of its lines' current prices) of the customer beside the contract's. */
	@Override
	public List<Map<String, ContractCompliancyHelper.ContractPair>> collectCompliancyEntityEmblemTemplatePrice(
			List<Map<String, ContractCompliancyHelper.ContractPair>> compliancyData) throws ServerArchipelException {
		List<Map<String, ContractCompliancyHelper.ContractPair>> prices = new ArrayList<Map<String, ContractCompliancyHelper.ContractPair>>();
		for (Map<String, ContractCompliancyHelper.ContractPair> template : compliancyData) {
			Long[] ids = templateIDs(template);
			Map<String, ContractCompliancyHelper.ContractPair> map = new LinkedHashMap<String, ContractCompliancyHelper.ContractPair>();
			map.put(ContractCompliancyHelper.EMBLEMTEMPLATE, template.get(ContractCompliancyHelper.EMBLEMTEMPLATE));
			map.put(ContractCompliancyHelper.PRICE, pair(templatePrice(ids[0]), templatePrice(ids[1])));
			prices.add(map);
		}
		return prices;
	}

	// the lines of a template by placement, product and size: the line's ID and its current price
	private Map<String, Object[]> templateLines(Long templateID) throws ServerArchipelException {
		Map<String, Object[]> lines = new LinkedHashMap<String, Object[]>();
		if (templateID == null)
			return lines;
		// The key is "placement/product/size", e.g. "3/7/12"; a NULL ID shows as 0. The price is
		// null when the line has no current price, and the higher of two prices on the same latest
		// date wins.
		for (Object[] row : queryList("select L.EMBLEMTEMPLATELINE_ID, L.PLACEMENT_ID, L.PRODUCT_ID, L.SIZEDEFINITION_ID, (select max(P.PRICE) from "
				+ "EMBLEMTEMPLATELINEPRICE P where P.EMBLEMTEMPLATELINE_ID = L.EMBLEMTEMPLATELINE_ID and P.STARTDATE = (select max(P2.STARTDATE) from "
				+ "EMBLEMTEMPLATELINEPRICE P2 where P2.EMBLEMTEMPLATELINE_ID = L.EMBLEMTEMPLATELINE_ID and P2.STARTDATE <= current_date)) from EMBLEMTEMPLATELINE L "
				+ "where L.EMBLEMTEMPLATE_ID = ? order by L.EMBLEMTEMPLATELINE_ID", rs -> new Object[] { rs.getLong(1), rs.getLong(2) + "/" + rs.getLong(3) + "/"
						+ rs.getLong(4), rs.getObject(5) == null ? null : Double.valueOf(rs.getDouble(5)) }, templateID))
			lines.put((String) row[1], row);
		return lines;
	}

	// per template map and per line of the contract's template, the customer's line beside it: by line, with the line price or not
	private List<Map<String, ContractCompliancyHelper.ContractPair>> lineData(List<Map<String, ContractCompliancyHelper.ContractPair>> compliancyData,
			boolean withPrice) throws ServerArchipelException {
		List<Map<String, ContractCompliancyHelper.ContractPair>> all = new ArrayList<Map<String, ContractCompliancyHelper.ContractPair>>();
		for (Map<String, ContractCompliancyHelper.ContractPair> template : compliancyData) {
			Long[] ids = templateIDs(template);
			Map<String, Object[]> customerLines = templateLines(ids[0]);
			// Only the contract template's lines are walked; customer lines that have no contract
			// line with the same key appear nowhere.
			for (Map.Entry<String, Object[]> line : templateLines(ids[1]).entrySet()) {
				Object[] customerLine = customerLines.get(line.getKey());
				Map<String, ContractCompliancyHelper.ContractPair> map = new LinkedHashMap<String, ContractCompliancyHelper.ContractPair>();
				map.put(ContractCompliancyHelper.EMBLEMTEMPLATE, template.get(ContractCompliancyHelper.EMBLEMTEMPLATE));
				map.put(ContractCompliancyHelper.EMBLEMTEMPLATELINE, pair(customerLine == null ? null : customerLine[0], line.getValue()[0]));
				if (withPrice)
					map.put(ContractCompliancyHelper.PRICE, pair(customerLine == null ? null : customerLine[2], line.getValue()[2]));
				else
					map.put(ContractCompliancyHelper.ETL, pair(customerLine == null ? null : line.getKey(), line.getKey()));
				all.add(map);
			}
		}
		return all;
	}

	/** Per line of each contract template (placement, product, size), the customer's template's matching line beside it. */
	@Override
	public List<Map<String, ContractCompliancyHelper.ContractPair>> collectCompliancyEntityEmblemTemplateLine(
			List<Map<String, ContractCompliancyHelper.ContractPair>> compliancyData) throws ServerArchipelException {
		return lineData(compliancyData, false);
	}

	/** Per line of each contract template, the current price of the customer's matching line beside the contract line's. */
	@Override
	public List<Map<String, ContractCompliancyHelper.ContractPair>> collectCompliancyEntityEmblemTemplateLinePrice(
			List<Map<String, ContractCompliancyHelper.ContractPair>> compliancyData) throws ServerArchipelException {
		return lineData(compliancyData, true);
	}

	/** Per template map, the embroidery color of the customer's template beside the contract template's. */
	@Override
	public List<Map<String, ContractCompliancyHelper.ContractPair>> collectCompliancyEntityEmbroideryColor(
			List<Map<String, ContractCompliancyHelper.ContractPair>> compliancyData) throws ServerArchipelException {
		List<Map<String, ContractCompliancyHelper.ContractPair>> colors = new ArrayList<Map<String, ContractCompliancyHelper.ContractPair>>();
		for (Map<String, ContractCompliancyHelper.ContractPair> template : compliancyData) {
			Long[] ids = templateIDs(template);
			Map<String, ContractCompliancyHelper.ContractPair> map = new LinkedHashMap<String, ContractCompliancyHelper.ContractPair>();
			map.put(ContractCompliancyHelper.EMBLEMTEMPLATE, template.get(ContractCompliancyHelper.EMBLEMTEMPLATE));
			// The color is null when the template is absent.
			map.put(ContractCompliancyHelper.COLORID, pair(color(ids[0]), color(ids[1])));
			colors.add(map);
		}
		return colors;
	}

	private Long color(Long templateID) throws ServerArchipelException {
		return templateID == null ? null : queryOne("select COLOR_ID from EMBLEMTEMPLATE where EMBLEMTEMPLATE_ID = ?", rs -> {
			long colorID = rs.getLong(1);
			// getLong gives 0 for NULL, so wasNull() is what returns null for a template without a
			// color.
			return rs.wasNull() ? null : Long.valueOf(colorID);
		}, templateID);
	}
}
