package obvatia.dal.ors;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.delivery.PackingNoteLine;
import obvatia.bl.delivery.Status;
import obvatia.bl.garment.LabelLayout;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.Stay;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Employee;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.TreatmentType;
import obvatia.bl.scan.UniqueItem;
import obvatia.bl.scan.UniqueORPack;
import obvatia.bl.ors.UniqueORPackContents;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.StatementHelper;
import obvatia.dto.ors.DTODepositORPackContents;
import obvatia.dto.ors.DTODepositORPacks;
import obvatia.dto.ors.DTOORPackStatusControlPacks;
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

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for UNIQUEORPACK: an OR pack, itself a unique item (UNIQUEITEM_ID), with its
 * treatment type, stock expiry, deposit location (DEPOSITSTOCKLOCATION, at the producing business
 * unit PRODUCEDBYBU_ID), label layout, delivery point, and who created, assembled, loaded,
 * delivered, cancelled or recalled it and when. Its status and stay are those of its unique item
 * (OR statuses: 10 generated, 20 assembled, 25 loaded, 30 sterilized, 40 delivered, 60 cancelled).
 */
@Repository
public final class PDUniqueORPack extends PersistenceDelegate<UniqueORPack> implements IPDUniqueORPack {

	/**
	 * The columns are joined by exactly ", ". SELECT prefixes each one with UOP. by replacing that
	 * separator, so "UNIQUEITEM_ID, TREATMENTTYPE_ID" becomes "UOP.UNIQUEITEM_ID,
	 * UOP.TREATMENTTYPE_ID". create, bindValues and read follow this order. PRODUCEDBYBU_ID and
	 * CANCELTYPE are not among these columns, so create and store never write them.
	 */
	private static final String COLUMNS = "UNIQUEITEM_ID, TREATMENTTYPE_ID, STOCKEXPIRATIONDATE, DEPOSITSTOCKLOCATION, LABELLAYOUT_ID, DELIVERYPOINT_ID, "
			+ "REASONCODE_ID, CREATIONEMPLOYEE_ID, CREATIONTIMESTAMP, ASSEMBLEEMPLOYEE_ID, ASSEMBLETIMESTAMP, ASSEMBLEENDTIMESTAMP, ASSEMBLESECONDS, "
			+ "ASSEMBLEPACKINGNOTELINE_ID, LOADEMPLOYEE_ID, LOADTIMESTAMP, DELIVERYEMPLOYEE_ID, DELIVERYTIMESTAMP, CANCELEMPLOYEE_ID, CANCELTIMESTAMP, "
			+ "RECALLEMPLOYEE_ID, RECALLTIMESTAMP, SYSTEMUSER_ID, TIMESTAMP";
	// the pack's columns (UOP) and those of its unique item (UI) that loadInfo reads
	private static final String SELECT = "select UOP." + COLUMNS.replace(", ", ", UOP.")
			+ ", UI.PRIMARYID, UI.PRODUCT_ID, UI.SIZEDEFINITION_ID, UI.FINISHINGMETHOD_ID, UI.STATUS_ID, UI.STAY_ID, UI.BUSINESSUNIT_ID "
			+ "from UNIQUEORPACK UOP join UNIQUEITEM UI on UI.UNIQUEITEM_ID = UOP.UNIQUEITEM_ID ";
	// the columns of DTOORPackStatusControlPacks, in the order of readStatusControlPack
	private static final String STATUS_CONTROL_SELECT = "select UI.UNIQUEITEM_ID, UI.PRIMARYID, UI.PRODUCT_ID, UI.SIZEDEFINITION_ID, UI.FINISHINGMETHOD_ID, "
			+ "UI.STATUS_ID, UI.STAY_ID, UI.BATCHNUMBER, UOP.TREATMENTTYPE_ID, UOP.DEPOSITSTOCKLOCATION, UOP.STOCKEXPIRATIONDATE, UOP.CREATIONTIMESTAMP, "
			+ "UOP.ASSEMBLETIMESTAMP, UOP.LOADTIMESTAMP, UOP.DELIVERYTIMESTAMP, UOP.CANCELTIMESTAMP, UOP.RECALLTIMESTAMP, UOPS.STERILIZATIONRUN_ID "
			+ "from UNIQUEORPACK UOP join UNIQUEITEM UI on UI.UNIQUEITEM_ID = UOP.UNIQUEITEM_ID "
			+ "left outer join UNIQUEORPACKSTERILE UOPS on UOPS.UNIQUEITEM_ID = UOP.UNIQUEITEM_ID ";

	public PDUniqueORPack() {
		// 24 parameters: the ID, then the 23 values of bindValues.
		CREATE = "insert into UNIQUEORPACK (" + COLUMNS + ") values (" + getParams(24) + ")";
		LOAD = SELECT + "where UOP.UNIQUEITEM_ID = ?";
		STORE = "update UNIQUEORPACK set TREATMENTTYPE_ID = ?, STOCKEXPIRATIONDATE = ?, DEPOSITSTOCKLOCATION = ?, LABELLAYOUT_ID = ?, DELIVERYPOINT_ID = ?, "
				+ "REASONCODE_ID = ?, CREATIONEMPLOYEE_ID = ?, CREATIONTIMESTAMP = ?, ASSEMBLEEMPLOYEE_ID = ?, ASSEMBLETIMESTAMP = ?, ASSEMBLEENDTIMESTAMP = ?, "
				+ "ASSEMBLESECONDS = ?, ASSEMBLEPACKINGNOTELINE_ID = ?, LOADEMPLOYEE_ID = ?, LOADTIMESTAMP = ?, DELIVERYEMPLOYEE_ID = ?, DELIVERYTIMESTAMP = ?, "
				+ "CANCELEMPLOYEE_ID = ?, CANCELTIMESTAMP = ?, RECALLEMPLOYEE_ID = ?, RECALLTIMESTAMP = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where UNIQUEITEM_ID = ?";
		REMOVE = "delete from UNIQUEORPACK where UNIQUEITEM_ID = ?";
		// "for update" locks the pack's row until the transaction ends.
		LOCK_AND_GET_UPD_INFO = "select SYSTEMUSER_ID, TIMESTAMP from UNIQUEORPACK where UNIQUEITEM_ID = ? for update";
	}

	@Override
	public String getDBColumnByProperty(String property) {
		// These aliases must occur in the statement the criteria go into. UOPS (sterilizationRun)
		// exists only where UNIQUEORPACKSTERILE is joined: in getCollection, getORPackContents,
		// the status control statements and IN_DEPOSIT. An unknown property throws.
		if ("id".equals(property) || "uniqueItem".equals(property)) return "UOP.UNIQUEITEM_ID";
		if ("primaryID".equals(property)) return "UI.PRIMARYID";
		if ("product".equals(property)) return "UI.PRODUCT_ID";
		if ("sizeDefinition".equals(property)) return "UI.SIZEDEFINITION_ID";
		if ("finishingMethod".equals(property)) return "UI.FINISHINGMETHOD_ID";
		if ("status".equals(property)) return "UI.STATUS_ID";
		if ("stay".equals(property)) return "UI.STAY_ID";
		if ("businessUnit".equals(property)) return "UI.BUSINESSUNIT_ID";
		if ("batchNumber".equals(property)) return "UI.BATCHNUMBER";
		if ("treatmentType".equals(property)) return "UOP.TREATMENTTYPE_ID";
		if ("depositStockLocation".equals(property)) return "UOP.DEPOSITSTOCKLOCATION";
		if ("stockExpirationDate".equals(property)) return "UOP.STOCKEXPIRATIONDATE";
		if ("deliveryPoint".equals(property)) return "UOP.DELIVERYPOINT_ID";
		if ("prodBusinessUnit".equals(property)) return "UOP.PRODUCEDBYBU_ID";
		if ("sterilizationRun".equals(property)) return "UOPS.STERILIZATIONRUN_ID";
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	/** The pack's row takes the ID of its unique item. */
	@Override
	public long create(PreparedStatement stmt, UniqueORPack pack, long sysUserID) throws Exception {
		stmt.setLong(1, pack.getID());
		bindValues(stmt, 2, pack, sysUserID);
		stmt.execute();
		return pack.getID();
	}

	@Override
	public void store(PreparedStatement stmt, UniqueORPack pack, long sysUserID) throws Exception {
		// bindValues fills the 23 set parameters and returns 24, the index of the where parameter.
		int index = bindValues(stmt, 1, pack, sysUserID);
		stmt.setLong(index, pack.getID());
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	/**
	 * A missing object, or one without an ID yet (<= 0), is stored as NULL, never as 0.
	 */
	private static void setID(PreparedStatement stmt, int index, PersistentObject po) throws SQLException {
		if (po != null && po.getID() > 0)
			stmt.setLong(index, po.getID());
		else
			stmt.setNull(index, Types.NUMERIC);
	}

	/**
	 * Binds in the order of COLUMNS after UNIQUEITEM_ID, which is also STORE's set list, and
	 * returns the next index: starting from 1 it returns 24, from 2 it returns 25.
	 */
	private int bindValues(PreparedStatement stmt, int index, UniqueORPack pack, long sysUserID) throws SQLException {
		setID(stmt, index++, pack.getTreatmentType());
		stmt.setDate(index++, pack.getStockExpirationDate());
		stmt.setString(index++, pack.getDepositStockLocation());
		setID(stmt, index++, pack.getLabelLayout());
		setID(stmt, index++, pack.getDeliveryPoint());
		setID(stmt, index++, pack.getReasoneCode());
		setID(stmt, index++, pack.getCreationEmployee());
		stmt.setTimestamp(index++, pack.getCreationTimestamp());
		setID(stmt, index++, pack.getAssembleEmployee());
		stmt.setTimestamp(index++, pack.getAssembleTimestamp());
		stmt.setTimestamp(index++, pack.getAssembleEndTimestamp());
		// This is always written as a number; read also gives 0 back for NULL.
		stmt.setInt(index++, pack.getAssembleSeconds());
		setID(stmt, index++, pack.getAssemblePackingNoteLine());
		setID(stmt, index++, pack.getLoadEmployee());
		stmt.setTimestamp(index++, pack.getLoadTimestamp());
		setID(stmt, index++, pack.getDeliveryEmployee());
		stmt.setTimestamp(index++, pack.getDeliveryTimestamp());
		setID(stmt, index++, pack.getCancelEmployee());
		stmt.setTimestamp(index++, pack.getCancelTimestamp());
		setID(stmt, index++, pack.getRecallEmployee());
		stmt.setTimestamp(index++, pack.getRecallTimestamp());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, UniqueORPack pack) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, pack.getID());
			rs = stmt.executeQuery();
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			read(rs, pack);
		} finally {
			DbUtils.close(rs);
		}
	}

	// reads the columns of SELECT, in their order
	private static UniqueORPack read(ResultSet rs, UniqueORPack pack) throws SQLException {
		int index = 1;
		// Each nullable ID is read and then checked with wasNull at once, since a NULL reads as 0.
		pack.setID(rs.getLong(index++));
		long id = rs.getLong(index++);
		pack.setTreatmentType(rs.wasNull() ? null : new TreatmentType(id));
		pack.setStockExpirationDate(rs.getDate(index++));
		pack.setDepositStockLocation(rs.getString(index++));
		id = rs.getLong(index++);
		pack.setLabelLayout(rs.wasNull() ? null : new LabelLayout(id));
		id = rs.getLong(index++);
		pack.setDeliveryPoint(rs.wasNull() ? null : new DeliveryPoint(id));
		id = rs.getLong(index++);
		pack.setReasoneCode(rs.wasNull() ? null : new ReasonCode(id));
		pack.setCreationEmployee(employee(rs, index++));
		pack.setCreationTimestamp(rs.getTimestamp(index++));
		pack.setAssembleEmployee(employee(rs, index++));
		pack.setAssembleTimestamp(rs.getTimestamp(index++));
		pack.setAssembleEndTimestamp(rs.getTimestamp(index++));
		pack.setAssembleSeconds(rs.getInt(index++));
		id = rs.getLong(index++);
		pack.setAssemblePackingNoteLine(rs.wasNull() ? null : new PackingNoteLine(id));
		pack.setLoadEmployee(employee(rs, index++));
		pack.setLoadTimestamp(rs.getTimestamp(index++));
		pack.setDeliveryEmployee(employee(rs, index++));
		pack.setDeliveryTimestamp(rs.getTimestamp(index++));
		pack.setCancelEmployee(employee(rs, index++));
		pack.setCancelTimestamp(rs.getTimestamp(index++));
		pack.setRecallEmployee(employee(rs, index++));
		pack.setRecallTimestamp(rs.getTimestamp(index++));
		pack.setSystemUserID(rs.getLong(index++));
		pack.setTimestamp(rs.getTimestamp(index++));
		// From here on come the unique item's columns (UI) that SELECT adds after COLUMNS.
		pack.setPrimaryID(rs.getString(index++));
		id = rs.getLong(index++);
		pack.setProduct(rs.wasNull() ? null : new Product(id));
		id = rs.getLong(index++);
		pack.setSizeDefinition(rs.wasNull() ? null : new SizeDefinition(id));
		id = rs.getLong(index++);
		pack.setFinishingMethod(rs.wasNull() ? null : new FinishingMethod(id));
		id = rs.getLong(index++);
		pack.setStatus(rs.wasNull() ? null : new Status(id));
		id = rs.getLong(index++);
		pack.setStay(rs.wasNull() ? null : new Stay(id));
		id = rs.getLong(index++);
		pack.setBusinessUnit(rs.wasNull() ? null : new BusinessUnit(id));
		return pack;
	}

	private static Employee employee(ResultSet rs, int index) throws SQLException {
		long id = rs.getLong(index);
		return rs.wasNull() ? null : new Employee(id);
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		String sqlWhere = getSQLWhere(sc);
		return selectPacks(SELECT + "left outer join UNIQUEORPACKSTERILE UOPS on UOPS.UNIQUEITEM_ID = UOP.UNIQUEITEM_ID "
				+ (sqlWhere != null ? "where " + sqlWhere : "") + " order by UI.PRIMARYID", sc);
	}

	// the packs that the statement selects (SELECT); its parameters the IDs, then the criteria's values
	private ArrayList<UniqueORPack> selectPacks(String sql, SelectionCriteria sc, long... ids) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<UniqueORPack> al = new ArrayList<UniqueORPack>();
		try {
			stmt = con.prepareStatement(sql);
			// The IDs come first, because in every calling statement their placeholders precede
			// those of the criteria.
			int index = bindIDs(stmt, 1, ids);
			// The criteria are bound only when the caller added their where clause, which it
			// decides on the same getSQLWhere result. sc is null when there are no criteria.
			if (sc != null && getSQLWhere(sc) != null)
				doBindVariables(index, stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next())
				al.add(read(rs, new UniqueORPack()));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * With no IDs the index comes back unchanged.
	 */
	private static int bindIDs(PreparedStatement stmt, int index, long... ids) throws SQLException {
		for (long id : ids)
			stmt.setLong(index++, id);
		return index;
	}

	// the packs as the status control views list them; the statement's parameters the values, then the criteria's values
	private ArrayList<DTOORPackStatusControlPacks> selectStatusControlPacks(String sql, SelectionCriteria sc, Object... params) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<DTOORPackStatusControlPacks> al = new ArrayList<DTOORPackStatusControlPacks>();
		try {
			stmt = con.prepareStatement(sql);
			int index = bind(stmt, 1, params);
			if (sc != null && getSQLWhere(sc) != null)
				doBindVariables(index, stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next()) {
				DTOORPackStatusControlPacks dto = new DTOORPackStatusControlPacks();
				// index restarts at 1 for the columns; before this it counted parameters.
				index = 1;
				dto.setId(rs.getLong(index++));
				dto.setPrimaryID(rs.getString(index++));
				dto.setProductID(rs.getLong(index++));
				dto.setSizeDefinitionID(rs.getLong(index++));
				dto.setFinishingMethodID(rs.getLong(index++));
				dto.setStatusID(rs.getLong(index++));
				dto.setStayID(rs.getLong(index++));
				dto.setBatchNumber(rs.getString(index++));
				dto.setTreatmentTypeID(rs.getLong(index++));
				dto.setDepositStockLocation(rs.getString(index++));
				dto.setStockExpirationDate(rs.getDate(index++));
				dto.setCreationTimestamp(rs.getTimestamp(index++));
				dto.setAssembleTimestamp(rs.getTimestamp(index++));
				dto.setLoadTimestamp(rs.getTimestamp(index++));
				dto.setDeliveryTimestamp(rs.getTimestamp(index++));
				dto.setCancelTimestamp(rs.getTimestamp(index++));
				dto.setRecallTimestamp(rs.getTimestamp(index++));
				// The sterile row is outer-joined, so a pack without one reads 0 here, as do the
				// other IDs when they are NULL.
				dto.setSterilizationRunID(rs.getLong(index++));
				al.add(dto);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	// binds the values (numbers, texts, times, dates; a null is a number) from the index on and returns the next index
	private static int bind(PreparedStatement stmt, int index, Object... params) throws SQLException {
		for (Object param : params) {
			if (param == null)
				stmt.setNull(index++, Types.NUMERIC);
			else if (param instanceof String)
				stmt.setString(index++, (String) param);
			else if (param instanceof Timestamp)
				stmt.setTimestamp(index++, (Timestamp) param);
			else if (param instanceof Date)
				stmt.setDate(index++, (Date) param);
			else
				stmt.setLong(index++, ((Number) param).longValue());
		}
		return index;
	}

	// the OR status of the code
	private long orStatus(String code) throws ServerArchipelException {
		// Status IDs, not codes, are stored. They are looked up per code in the cache, in the
		// session's locale.
		return appServerCache.getStatusID("OR", code, getSession().getLocale());
	}

	private long userID() {
		return getSession().getSysUserProfile().getID();
	}

	/** The packs of the sterilization run that are neither cancelled nor recalled yet. */
	@Override
	public ArrayList getPacksForRecallSterilizationRun(long sterilizationRunID) throws ServerArchipelException {
		// The inner join keeps only packs with a sterile row for the run; recalled and cancelled
		// (OR 60) packs are left out.
		return selectPacks(SELECT + "join UNIQUEORPACKSTERILE UOPS on UOPS.UNIQUEITEM_ID = UOP.UNIQUEITEM_ID where UOPS.STERILIZATIONRUN_ID = ? "
				+ "and UOP.RECALLTIMESTAMP is null and UI.STATUS_ID <> ? order by UI.PRIMARYID", null, sterilizationRunID, orStatus("60"));
	}

	/**
	 * The packs of the internal business unit (the unique item's) and of the processing business
	 * unit (that produced them), where given (> 0), whose date of the type lies in the period: 1
	 * creation, 2 assembly, 3 load, 4 delivery, 5 cancel, 6 recall, 7 stock expiration; packs in
	 * deposit (with a deposit location, not delivered or cancelled) only, for the deposit view.
	 */
	@Override
	public ArrayList getORPacks(SelectionCriteria sc, long intBusinessUnitID, long procBusinessUnitID, int dateType, Date fromDate, Date toDate, boolean forDepositORPack)
			throws ServerArchipelException {
		String dateColumn = dateColumn(dateType);
		String sqlWhere = getSQLWhere(sc);
		List<Object> params = new ArrayList<Object>();
		// 0 = 0 lets every condition start with "and". params follow the placeholders in the order
		// they are appended, and the criteria's values are bound after them.
		StringBuilder sql = new StringBuilder(STATUS_CONTROL_SELECT).append("where 0 = 0 ");
		if (intBusinessUnitID > 0) {
			sql.append("and UI.BUSINESSUNIT_ID = ? ");
			params.add(intBusinessUnitID);
		}
		if (procBusinessUnitID > 0) {
			sql.append("and UOP.PRODUCEDBYBU_ID = ? ");
			params.add(procBusinessUnitID);
		}
		if (forDepositORPack) {
			sql.append("and UOP.DEPOSITSTOCKLOCATION is not null and UI.STATUS_ID not in (?, ?) ");
			params.add(orStatus("40"));
			params.add(orStatus("60"));
		}
		// An unknown dateType has no column, so the date conditions are dropped even when dates
		// are given.
		if (dateColumn != null && fromDate != null) {
			sql.append("and ").append(dateColumn).append(" >= ? ");
			params.add(new Timestamp(fromDate.getTime()));
		}
		if (dateColumn != null && toDate != null) {
			// the whole last day of the period
			sql.append("and ").append(dateColumn).append(" < ? ");
			// toDate plus 86,400,000 ms (one day), compared with <, takes in every time on toDate
			// itself when toDate falls at the start of its day.
			params.add(new Timestamp(toDate.getTime() + 24L * 60 * 60 * 1000));
		}
		if (sqlWhere != null)
			sql.append("and ").append(sqlWhere);
		sql.append(" order by UI.PRIMARYID");
		return selectStatusControlPacks(sql.toString(), sc, params.toArray());
	}

	private static String dateColumn(int dateType) {
		switch (dateType) {
		case 1: return "UOP.CREATIONTIMESTAMP";
		case 2: return "UOP.ASSEMBLETIMESTAMP";
		case 3: return "UOP.LOADTIMESTAMP";
		case 4: return "UOP.DELIVERYTIMESTAMP";
		case 5: return "UOP.CANCELTIMESTAMP";
		case 6: return "UOP.RECALLTIMESTAMP";
		case 7: return "UOP.STOCKEXPIRATIONDATE";
		default: return null;
		}
	}

	/** The contents lines of the packs that the criteria select (on the pack, UOP and UI), by pack and sequence. */
	@Override
	public ArrayList getORPackContents(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<UniqueORPackContents> al = new ArrayList<UniqueORPackContents>();
		try {
			String sqlWhere = getSQLWhere(sc);
			// UOPS is joined only so that criteria on sterilizationRun work; none of its columns
			// are read.
			stmt = con.prepareStatement("select UOPC.UNIQUEORPACKCONTENTS_ID, UOPC.UNIQUEITEM_ID, UOPC.PRODUCT_ID, UOPC.SIZEDEFINITION_ID, UOPC.FINISHINGMETHOD_ID, "
					+ "UOPC.QTYNONUNIQUE, UOPC.PACKSEQUENCE, UOPC.ROWNUMBER, UOPC.POSITIONNUMBER, UOPC.REMARK, UOPC.LOTNUMBER "
					+ "from UNIQUEORPACKCONTENTS UOPC join UNIQUEORPACK UOP on UOP.UNIQUEITEM_ID = UOPC.UNIQUEITEM_ID "
					+ "join UNIQUEITEM UI on UI.UNIQUEITEM_ID = UOP.UNIQUEITEM_ID left outer join UNIQUEORPACKSTERILE UOPS on UOPS.UNIQUEITEM_ID = UOP.UNIQUEITEM_ID"
					+ (sqlWhere != null ? " where " + sqlWhere : "") + " order by UOPC.UNIQUEITEM_ID, UOPC.PACKSEQUENCE, UOPC.ROWNUMBER, UOPC.POSITIONNUMBER");
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next()) {
				int index = 1;
				UniqueORPackContents contents = new UniqueORPackContents(rs.getLong(index++));
				contents.setUniqueItem(new UniqueORPack(rs.getLong(index++)));
				// NULL IDs read as 0, so a line always gets product, size and finishing method
				// objects.
				contents.setProduct(new Product(rs.getLong(index++)));
				contents.setSizeDefinition(new SizeDefinition(rs.getLong(index++)));
				contents.setFinishingMethod(new FinishingMethod(rs.getLong(index++)));
				contents.setQtyNonUnique(rs.getInt(index++));
				contents.setPackSequence(rs.getInt(index++));
				contents.setRowNumber(rs.getInt(index++));
				contents.setPositionNumber(rs.getInt(index++));
				contents.setRemark(rs.getString(index++));
				contents.setLotNumber(rs.getString(index++));
				al.add(contents);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/** All packs of the sterilization run, as the status control lists them. */
	@Override
	public ArrayList getAllPacksForSterilizationRun(long sterilizationRunID) throws ServerArchipelException {
		// The condition on UOPS leaves out packs without a sterile row, despite the outer join.
		return selectStatusControlPacks(STATUS_CONTROL_SELECT + "where UOPS.STERILIZATIONRUN_ID = ? order by UI.PRIMARYID", null, sterilizationRunID);
	}

	/** The pack as the status control lists it; null when there is no such pack. */
	@Override
	public DTOORPackStatusControlPacks loadPackForSterilizationRunStatusControl(long packID) throws ServerArchipelException {
		ArrayList<DTOORPackStatusControlPacks> al = selectStatusControlPacks(STATUS_CONTROL_SELECT + "where UOP.UNIQUEITEM_ID = ?", null, packID);
		return al.isEmpty() ? null : al.get(0);
	}

	/** The recalled packs of the sterilization run, for its recall report. */
	@Override
	public ArrayList loadPacksPrintRecallReportForSterilizatioRun(long sterilizationRunID) throws ServerArchipelException {
		return selectStatusControlPacks(STATUS_CONTROL_SELECT + "where UOPS.STERILIZATIONRUN_ID = ? and UOP.RECALLTIMESTAMP is not null order by UI.PRIMARYID", null,
				sterilizationRunID);
	}

	/**
	 * Takes the pack off its cart: the cart link goes, the pack's load is cleared and it is
	 * assembled again (OR 20), the employee recorded as the one who last changed it.
	 */
	@Override
	public void unloadFromCart(long uniqueItemID, long employeeID) throws ServerArchipelException {
		Timestamp now = StatementHelper.now();
		executeSql("delete from UNIQUEORPACKCART where UNIQUEITEM_ID = ?", uniqueItemID);
		// SYSTEMUSER_ID is the session's user; employeeID only goes to the log.
		executeSql("update UNIQUEORPACK set LOADEMPLOYEE_ID = null, LOADTIMESTAMP = null, SYSTEMUSER_ID = ?, TIMESTAMP = ? where UNIQUEITEM_ID = ?", userID(), now,
				uniqueItemID);
		// PREVSTATUS_ID = STATUS_ID takes the status from before this update, because SQL
		// evaluates every right-hand side on the old row.
		executeSql("update UNIQUEITEM set PREVSTATUS_ID = STATUS_ID, STATUS_ID = ?, STATUSCHANGEDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where UNIQUEITEM_ID = ?",
				orStatus("20"), now, userID(), now, uniqueItemID);
		logger.info("Pack " + uniqueItemID + " unloaded from its cart by employee " + employeeID);
	}

	/**
	 * Cancels the pack (OR 60) now, by the employee for the reason, with the charge number (when
	 * given) as its batch number; it leaves its cart. The cancel type (0 cancelled by a user, 2
	 * with its rejected sterilization run) is kept with the pack.
	 */
	@Override
	public void cancelPack(long uniqueItemID, long reasonCodeID, long employeeID, String chargeNumber, int status) throws ServerArchipelException {
		Timestamp now = StatementHelper.now();
		// An employee or reason <= 0 is stored as NULL. status is the cancel type, not a status
		// ID.
		executeSql("update UNIQUEORPACK set CANCELEMPLOYEE_ID = ?, CANCELTIMESTAMP = ?, REASONCODE_ID = ?, CANCELTYPE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? "
				+ "where UNIQUEITEM_ID = ?", employeeID > 0 ? employeeID : null, now, reasonCodeID > 0 ? reasonCodeID : null, status, userID(), now, uniqueItemID);
		executeSql("update UNIQUEITEM set PREVSTATUS_ID = STATUS_ID, STATUS_ID = ?, STATUSCHANGEDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where UNIQUEITEM_ID = ?",
				orStatus("60"), now, userID(), now, uniqueItemID);
		// Without a charge number the batch number stays as it was.
		if (chargeNumber != null)
			executeSql("update UNIQUEITEM set BATCHNUMBER = ? where UNIQUEITEM_ID = ?", chargeNumber, uniqueItemID);
		executeSql("delete from UNIQUEORPACKCART where UNIQUEITEM_ID = ?", uniqueItemID);
	}

	@Override
	public void updateTreatmentType(long treatmentTypeID, long uniqueItemID) throws ServerArchipelException {
		// A treatment type <= 0 clears it.
		executeSql("update UNIQUEORPACK set TREATMENTTYPE_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where UNIQUEITEM_ID = ?", treatmentTypeID > 0 ? treatmentTypeID : null,
				userID(), StatementHelper.now(), uniqueItemID);
	}

	/** The customer, department and distribution point of the pack's unique item; empty when it has none. */
	@Override
	public ArrayList<PersistentObject> getCustDepDistribPointForUniqueORPack(long uniqueItemID) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<PersistentObject> al = new ArrayList<PersistentObject>();
		try {
			// The joins are inner, so an item without a distribution point, or one not found,
			// gives no row and an empty list. Otherwise the list holds the customer, department
			// and distribution point in that order.
			stmt = Transaction.getConnection().prepareStatement("select D.CUSTOMER_ID, DP.DEPARTMENT_ID, DP.DISTRIBUTIONPOINT_ID "
					+ "from UNIQUEITEM UI, DISTRIBUTIONPOINT DP, DEPARTMENT D where UI.UNIQUEITEM_ID = ? and DP.DISTRIBUTIONPOINT_ID = UI.DISTRIBUTIONPOINT_ID "
					+ "and D.DEPARTMENT_ID = DP.DEPARTMENT_ID");
			stmt.setLong(1, uniqueItemID);
			rs = stmt.executeQuery();
			if (rs.next()) {
				al.add(new Customer(rs.getLong(1)));
				al.add(new Department(rs.getLong(2)));
				al.add(new DistributionPoint(rs.getLong(3)));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * Starts the assembly of the pack now or, with endAssemble, ends it now and records the
	 * seconds it took since its start.
	 */
	@Override
	public void updateAssembleTimestamp(long uniqueORPackID, boolean endAssemble) throws ServerArchipelException {
		Timestamp now = StatementHelper.now();
		if (!endAssemble) {
			// Starting again clears an earlier end, so a restart is timed from the new start.
			executeSql("update UNIQUEORPACK set ASSEMBLETIMESTAMP = ?, ASSEMBLEENDTIMESTAMP = null, SYSTEMUSER_ID = ?, TIMESTAMP = ? where UNIQUEITEM_ID = ?", now, userID(),
					now, uniqueORPackID);
			return;
		}
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Timestamp start = null;
		try {
			stmt = Transaction.getConnection().prepareStatement("select ASSEMBLETIMESTAMP from UNIQUEORPACK where UNIQUEITEM_ID = ?");
			stmt.setLong(1, uniqueORPackID);
			rs = stmt.executeQuery();
			if (rs.next())
				start = rs.getTimestamp(1);
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		// The time is counted in whole seconds, cut off: a start 124,500 ms before now gives 124.
		// No start gives 0, and a start after now gives 0 rather than a negative count.
		long seconds = start != null ? Math.max(0, (now.getTime() - start.getTime()) / 1000) : 0;
		executeSql("update UNIQUEORPACK set ASSEMBLEENDTIMESTAMP = ?, ASSEMBLESECONDS = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where UNIQUEITEM_ID = ?", now, seconds, userID(),
				now, uniqueORPackID);
	}

	// the packs in deposit (neither delivered nor cancelled) that the business unit produced for the delivery business
	// unit, at the location, whose product's sterile flag (PRODUCTORPACK.STERILE) is the location type
	private static final String IN_DELIVERY_DEPOSIT = "from UNIQUEORPACK UOP, UNIQUEITEM UI, PRODUCTORPACK PORPACK where UI.UNIQUEITEM_ID = UOP.UNIQUEITEM_ID "
			+ "and PORPACK.PRODUCT_ID = UI.PRODUCT_ID and UOP.PRODUCEDBYBU_ID = ? and UI.BUSINESSUNIT_ID = ? and UOP.DEPOSITSTOCKLOCATION = ? and PORPACK.STERILE = ? "
			+ "and UI.STATUS_ID not in (?, ?)";

	@Override
	public boolean existsORPackOnDeliveryDepositLocation(long businessUnitID, long deliveryBusinessUnitID, String oldLocation, int locationType)
			throws ServerArchipelException {
		// The values follow the placeholders: producing unit, delivery unit, location, sterile
		// flag, then the delivered and cancelled statuses.
		return queryExists("select 1 " + IN_DELIVERY_DEPOSIT, businessUnitID, deliveryBusinessUnitID, oldLocation, locationType, orStatus("40"), orStatus("60"));
	}

	/** Moves the packs in deposit at the old location (see existsORPackOnDeliveryDepositLocation) to the new one. */
	@Override
	public void updateDeliveryDepositLocationForORPack(long businessUnitID, long deliveryBusinessUnitID, String oldLocation, String newLocation, int locationType)
			throws ServerArchipelException {
		// newLocation, the user and the time come first, then the values of IN_DELIVERY_DEPOSIT in
		// its order.
		executeSql("update UNIQUEORPACK set DEPOSITSTOCKLOCATION = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where UNIQUEITEM_ID in (select UOP.UNIQUEITEM_ID "
				+ IN_DELIVERY_DEPOSIT + ")", newLocation, userID(), StatementHelper.now(), businessUnitID, deliveryBusinessUnitID, oldLocation, locationType, orStatus("40"),
				orStatus("60"));
	}

	// the packs in deposit: with a deposit location, neither delivered nor cancelled
	private static final String IN_DEPOSIT = "from UNIQUEORPACK UOP join UNIQUEITEM UI on UI.UNIQUEITEM_ID = UOP.UNIQUEITEM_ID "
			+ "left outer join UNIQUEORPACKSTERILE UOPS on UOPS.UNIQUEITEM_ID = UOP.UNIQUEITEM_ID "
			+ "where UOP.DEPOSITSTOCKLOCATION is not null and UI.STATUS_ID not in (?, ?) ";

	/** The packs in deposit (with the criteria's conditions), counted by product, size, finishing method, producing and delivery business unit. */
	@Override
	public ArrayList<DTODepositORPacks> getDepositORPacks(SelectionCriteria sc) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<DTODepositORPacks> al = new ArrayList<DTODepositORPacks>();
		try {
			String sqlWhere = getSQLWhere(sc);
			// min(STOCKEXPIRATIONDATE) is the earliest expiry in the group. Groups are sorted by
			// product, size and finishing method only.
			stmt = Transaction.getConnection().prepareStatement("select UI.PRODUCT_ID, UI.SIZEDEFINITION_ID, UI.FINISHINGMETHOD_ID, UOP.PRODUCEDBYBU_ID, UI.BUSINESSUNIT_ID, "
					+ "count(*), min(UOP.STOCKEXPIRATIONDATE) " + IN_DEPOSIT + (sqlWhere != null ? "and " + sqlWhere : "")
					+ " group by UI.PRODUCT_ID, UI.SIZEDEFINITION_ID, UI.FINISHINGMETHOD_ID, UOP.PRODUCEDBYBU_ID, UI.BUSINESSUNIT_ID"
					+ " order by UI.PRODUCT_ID, UI.SIZEDEFINITION_ID, UI.FINISHINGMETHOD_ID");
			// IN_DEPOSIT's two statuses come before the criteria's placeholders, so they are bound
			// first.
			int index = bind(stmt, 1, orStatus("40"), orStatus("60"));
			if (sqlWhere != null)
				doBindVariables(index, stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next()) {
				DTODepositORPacks dto = new DTODepositORPacks();
				index = 1;
				dto.setProductID(rs.getLong(index++));
				dto.setSizeDefinitionID(rs.getLong(index++));
				dto.setFinishingMethodID(rs.getLong(index++));
				dto.setProdBusinessUnitID(rs.getLong(index++));
				dto.setDeliveryBusinessUnitID(rs.getLong(index++));
				dto.setQuantity(rs.getInt(index++));
				dto.setFirstStockExpirationDate(rs.getDate(index++));
				al.add(dto);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/** The packs in deposit of the product, size and finishing method, producing and delivery business unit (with the criteria's conditions). */
	@Override
	public ArrayList<DTODepositORPackContents> getDepositORPackDetails(SelectionCriteria sc, long productID, long sizeDefinitionID, long finishingMethodID,
			long prodBusinessUnitID, long deliveryBusinessUnitID) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<DTODepositORPackContents> al = new ArrayList<DTODepositORPackContents>();
		try {
			String sqlWhere = getSQLWhere(sc);
			stmt = Transaction.getConnection().prepareStatement("select UI.UNIQUEITEM_ID, UI.PRIMARYID, UI.STATUS_ID, UOP.DEPOSITSTOCKLOCATION, UOP.STOCKEXPIRATIONDATE "
					+ IN_DEPOSIT + "and UI.PRODUCT_ID = ? and UI.SIZEDEFINITION_ID = ? and UI.FINISHINGMETHOD_ID = ? and UOP.PRODUCEDBYBU_ID = ? and UI.BUSINESSUNIT_ID = ? "
					+ (sqlWhere != null ? "and " + sqlWhere : "") + " order by UOP.STOCKEXPIRATIONDATE, UI.PRIMARYID");
			// The values are bound in placeholder order: the two statuses of IN_DEPOSIT, then
			// product, size, finishing method, producing unit and delivery unit, then the
			// criteria.
			int index = bind(stmt, 1, orStatus("40"), orStatus("60"), productID, sizeDefinitionID, finishingMethodID, prodBusinessUnitID, deliveryBusinessUnitID);
			if (sqlWhere != null)
				doBindVariables(index, stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next()) {
				DTODepositORPackContents dto = new DTODepositORPackContents();
				dto.setId(rs.getLong(1));
				dto.setPrimaryID(rs.getString(2));
				dto.setStatusID(rs.getLong(3));
				dto.setDepositStockLocation(rs.getString(4));
				dto.setStockExpirationDate(rs.getDate(5));
				al.add(dto);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * Whether the unique item may be handled on its own: it is in the contents of no pack, or only
	 * of packs that are delivered (OR 40) or cancelled (OR 60).
	 */
	@Override
	public boolean validateUIStatusIfUIIsPackContent(long uniqueItemID) throws ServerArchipelException {
		return !queryExists("select 1 from UNIQUEORPACKUNIQUECONTENTS UOPUC, UNIQUEORPACKCONTENTS UOPC, UNIQUEITEM UIPACK "
				+ "where UOPUC.UNIQUEITEM_ID = ? and UOPC.UNIQUEORPACKCONTENTS_ID = UOPUC.UNIQUEORPACKCONTENTS_ID and UIPACK.UNIQUEITEM_ID = UOPC.UNIQUEITEM_ID "
				+ "and UIPACK.STATUS_ID not in (?, ?)", uniqueItemID, orStatus("40"), orStatus("60"));
	}

	/** The packs assembled for the packing note line. */
	@Override
	public ArrayList<UniqueORPack> getPacksOfPackingNoteLine(long packingNoteLineID) throws ServerArchipelException {
		return selectPacks(SELECT + "where UOP.ASSEMBLEPACKINGNOTELINE_ID = ? order by UI.PRIMARYID", null, packingNoteLineID);
	}

	/** The packs assembled for the lines of the cancelled packing note (number and processing business unit) are no longer delivered. */
	@Override
	public void updateUniqueORPackForCancelPackingNote(long packingNoteNumber, long businessUnitID) throws ServerArchipelException {
		// Only the delivery is undone; the statuses of the packs are left as they are.
		executeSql("update UNIQUEORPACK set DELIVERYEMPLOYEE_ID = null, DELIVERYTIMESTAMP = null, SYSTEMUSER_ID = ?, TIMESTAMP = ? where ASSEMBLEPACKINGNOTELINE_ID in "
				+ "(select PNL.PACKINGNOTELINE_ID from PACKINGNOTELINE PNL, PACKINGNOTE PN where PN.PACKINGNOTE_ID = PNL.PACKINGNOTE_ID and PN.NOTENUMBER = ? "
				+ "and PN.PROCESSBUSINESSUNIT_ID = ?)", userID(), StatementHelper.now(), packingNoteNumber, businessUnitID);
	}

	/** The packs assembled for the lines of the packing note whose delivery scans are deleted are no longer delivered. */
	@Override
	public void updateUniqueORPacksforDeleteDeliveryScansForCancelPackingNote(long packingNoteID) throws ServerArchipelException {
		executeSql("update UNIQUEORPACK set DELIVERYEMPLOYEE_ID = null, DELIVERYTIMESTAMP = null, SYSTEMUSER_ID = ?, TIMESTAMP = ? where ASSEMBLEPACKINGNOTELINE_ID in "
				+ "(select PNL.PACKINGNOTELINE_ID from PACKINGNOTELINE PNL where PNL.PACKINGNOTE_ID = ?)", userID(), StatementHelper.now(), packingNoteID);
	}

	/**
	 * Records the loading of the pack: on a cart (cartID not -1) the load employee and time, by an
	 * assembler (assembleEmployeeID > 0) the end of its assembly; with deposit locations the pack
	 * goes to the non-sterile deposit location of the session's business unit, which produced it.
	 * The type of the load (0 or 1) is that of the scan that the caller writes.
	 */
	@Override
	public void updateUniqueORPack(UniqueItem uniqueItem, long cartID, long loadEmployeeID, long assembleEmployeeID, Timestamp timestamp, int type,
			boolean usesDepositLocations) throws ServerArchipelException {
		// -1 means no cart; a load employee <= 0 is stored as NULL.
		if (cartID != -1)
			executeSql("update UNIQUEORPACK set LOADEMPLOYEE_ID = ?, LOADTIMESTAMP = ? where UNIQUEITEM_ID = ?", loadEmployeeID > 0 ? loadEmployeeID : null, timestamp,
					uniqueItem.getID());
		if (assembleEmployeeID > 0)
			executeSql("update UNIQUEORPACK set ASSEMBLEEMPLOYEE_ID = ?, ASSEMBLEENDTIMESTAMP = ? where UNIQUEITEM_ID = ?", assembleEmployeeID, timestamp, uniqueItem.getID());
		if (usesDepositLocations) {
			BusinessUnit bu = getSession().getCurrentBusinessUnit();
			executeSql("update UNIQUEORPACK set DEPOSITSTOCKLOCATION = ?, PRODUCEDBYBU_ID = ? where UNIQUEITEM_ID = ?", bu.getDepositLocationNonSterile(), bu.getID(),
					uniqueItem.getID());
		}
		// Each step above writes only its own columns. This last update stamps the user and time
		// once, even when no step ran; type only goes to the log.
		executeSql("update UNIQUEORPACK set SYSTEMUSER_ID = ?, TIMESTAMP = ? where UNIQUEITEM_ID = ?", userID(), StatementHelper.now(), uniqueItem.getID());
		logger.debug("Pack " + uniqueItem.getID() + " loaded, type " + type);
	}

	/** Sets the cart to loaded (CA 20). */
	@Override
	public void updateCartStatusToLoaded(long cartID) throws ServerArchipelException {
		executeSql("update CART set STATUS_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where CART_ID = ?", appServerCache.getStatusID("CA", "20", getSession().getLocale()),
				userID(), StatementHelper.now(), cartID);
	}

	/** The unique items scanned into the contents of the pack. */
	@Override
	public List<Long> getPackContent(UniqueItem uniqueItem) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<Long> ids = new ArrayList<Long>();
		try {
			stmt = Transaction.getConnection().prepareStatement("select UOPUC.UNIQUEITEM_ID from UNIQUEORPACKCONTENTS UOPC, UNIQUEORPACKUNIQUECONTENTS UOPUC "
					+ "where UOPC.UNIQUEITEM_ID = ? and UOPUC.UNIQUEORPACKCONTENTS_ID = UOPC.UNIQUEORPACKCONTENTS_ID order by UOPUC.UNIQUEITEM_ID");
			stmt.setLong(1, uniqueItem.getID());
			rs = stmt.executeQuery();
			while (rs.next())
				ids.add(rs.getLong(1));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return ids;
	}

	/**
	 * The generated packs (OR 10) whose primary IDs lie from the first to the last one, for a
	 * quick assembly on the cart: packs of the first one's product go into packsList and packsCode
	 * (ID and primary ID) while the volume of their products (PRODUCT.VOLUMEUNITS) fits the cart
	 * volume (when given, > 0); packs that already have contents or are on a cart are listed in
	 * packsAlreadyAssigned, packs of another product in differentPacks (primary IDs, each followed
	 * by ", ").
	 */
	@Override
	public void getPackContentFromQuickAssemble(String firstUniqueItemID, String lastUniqueItemID, long cartID, double cartVolume, ArrayList<Long> packsList,
			ArrayList<String> packsCode, StringBuffer packsAlreadyAssigned, StringBuffer differentPacks) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// Primary IDs are compared as text, so the range "A100" to "A200" also takes "A1000".
			// FIRSTPACK sorts the first ID's pack ahead of the others so that its product is read
			// first. If no generated pack has that ID, the lowest primary ID in the range sets the
			// product. A product without volume counts 0 towards the cart.
			stmt = Transaction.getConnection().prepareStatement("select UI.UNIQUEITEM_ID, UI.PRIMARYID, UI.PRODUCT_ID, NVL(P.VOLUMEUNITS, 0), "
					+ "(select count(*) from UNIQUEORPACKCONTENTS UOPC where UOPC.UNIQUEITEM_ID = UI.UNIQUEITEM_ID) + "
					+ "(select count(*) from UNIQUEORPACKCART UOPCA where UOPCA.UNIQUEITEM_ID = UI.UNIQUEITEM_ID), "
					+ "case when UI.PRIMARYID = ? then 0 else 1 end FIRSTPACK "
					+ "from UNIQUEORPACK UOP join UNIQUEITEM UI on UI.UNIQUEITEM_ID = UOP.UNIQUEITEM_ID left outer join PRODUCT P on P.PRODUCT_ID = UI.PRODUCT_ID "
					+ "where UI.PRIMARYID >= ? and UI.PRIMARYID <= ? and UI.STATUS_ID = ? order by FIRSTPACK, UI.PRIMARYID");
			stmt.setString(1, firstUniqueItemID);
			stmt.setString(2, firstUniqueItemID);
			stmt.setString(3, lastUniqueItemID);
			stmt.setLong(4, orStatus("10"));
			rs = stmt.executeQuery();
			long productID = -1;
			double volume = 0;
			while (rs.next()) {
				String primaryID = rs.getString(2);
				// -1 stands for no product yet. The first row's product becomes the one to
				// assemble, whether or not that pack is already assigned.
				if (productID == -1)
					productID = rs.getLong(3);
				// The check for an existing assignment (contents or cart rows) comes first, so
				// such a pack is listed there whatever its product.
				if (rs.getInt(5) > 0)
					packsAlreadyAssigned.append(primaryID).append(", ");
				else if (rs.getLong(3) != productID)
					differentPacks.append(primaryID).append(", ");
				else if (cartVolume <= 0 || volume + rs.getDouble(4) <= cartVolume) {
					volume += rs.getDouble(4);
					packsList.add(rs.getLong(1));
					packsCode.add(primaryID);
				}
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
	}

	// the packs in stock (neither delivered nor cancelled) that the business unit produced, at the location, of sterile or
	// non-sterile products
	private static final String IN_PRODUCING_DEPOSIT = "from UNIQUEORPACK UOP, UNIQUEITEM UI, PRODUCTORPACK PORPACK where UI.UNIQUEITEM_ID = UOP.UNIQUEITEM_ID "
			+ "and PORPACK.PRODUCT_ID = UI.PRODUCT_ID and UOP.PRODUCEDBYBU_ID = ? and UOP.DEPOSITSTOCKLOCATION = ? and PORPACK.STERILE " + "%s"
			+ " and UI.STATUS_ID not in (?, ?)";

	@Override
	public boolean existsORPackOnProducingDepositLocation(long businessUnitID, String oldLocation, boolean sterile) throws ServerArchipelException {
		// %s becomes "<> 0" for sterile or "= 0" for non-sterile, so any non-zero STERILE counts
		// as sterile. The values follow the placeholders: producing unit, location, then the two
		// statuses.
		return queryExists("select 1 " + String.format(IN_PRODUCING_DEPOSIT, sterile ? "<> 0" : "= 0"), businessUnitID, oldLocation, orStatus("40"), orStatus("60"));
	}

	/**
	 * Moves the packs at the business unit's old sterile or non-sterile deposit location to its
	 * current one (as stored, BUSINESSUNIT.DEPOSITLOCATIONSTERILE or DEPOSITLOCATIONNONSTERILE).
	 */
	@Override
	public void updateProducingDepositLocationForORPack(BusinessUnit businessUnit, String oldLocation, boolean sterile) throws ServerArchipelException {
		// The new location is read from the BUSINESSUNIT row inside the statement, not from the
		// object. The business unit ID is bound twice: once for that read and once for
		// PRODUCEDBYBU_ID.
		executeSql("update UNIQUEORPACK set DEPOSITSTOCKLOCATION = (select " + (sterile ? "DEPOSITLOCATIONSTERILE" : "DEPOSITLOCATIONNONSTERILE")
				+ " from BUSINESSUNIT where BUSINESSUNIT_ID = ?), SYSTEMUSER_ID = ?, TIMESTAMP = ? where UNIQUEITEM_ID in (select UOP.UNIQUEITEM_ID "
				+ String.format(IN_PRODUCING_DEPOSIT, sterile ? "<> 0" : "= 0") + ")", businessUnit.getID(), userID(), StatementHelper.now(), businessUnit.getID(), oldLocation,
				orStatus("40"), orStatus("60"));
	}
}
