/*
 * Reads and writes weighing categories in WEIGHINGCATEGORY through PersistenceDelegate. The
 * instance initializer builds the base class's statements from one column list, and
 * readDataIntoObject maps that list back for getCollection, loadInfo and the export query alike.
 * create and store bind the same values through bindValues. The export query adds state, EAN
 * number and a left-joined turnover group, then fetches each category's descriptions through the
 * helper that initialize points at WEIGHINGCATEGORY_DESC; updateExportDate later stamps a category
 * as exported.
 */
package obvatia.dal.product;

import obvatia.bl.billing.TurnoverGroup;
import obvatia.bl.product.WeighingCategory;
import obvatia.dal.DbUtils;
import obvatia.dal.DescriptionObjectPDHelper;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * PDWeighingCategory: the weighing categories (WEIGHINGCATEGORY) that standard deliveries, unique curtains and
 * weighing tickets refer to, read by code and description; for the export to Proteus also with their state (ACTIVE,
 * EXPORTDATE), EAN number, turnover group and descriptions per language (WEIGHINGCATEGORY_DESC).
 */
@Repository
public final class PDWeighingCategory extends PersistenceDelegate<WeighingCategory> implements IPDWeighingCategory {

	/**
	 * Order matters: ID first, then the columns that readDataIntoObject reads and bindValues binds
	 * in this same sequence.
	 */
	private static final String COLUMNS = "WEIGHINGCATEGORY_ID, CODE, DESCRIPTION, SYSTEMUSER_ID, TIMESTAMP";

	private final DescriptionObjectPDHelper pdDescriptionObject;

	@Autowired
	public PDWeighingCategory(DescriptionObjectPDHelper pdDescriptionObject) {
		this.pdDescriptionObject = pdDescriptionObject;
	}

	/**
	 * Runs after constructor injection, so the helper is bound to its table before any export
	 * loads descriptions.
	 */
	@PostConstruct
	public void initialize() {
		pdDescriptionObject.initialize("WEIGHINGCATEGORY_DESC");
	}

	{
		// Runs on each instance creation, after the superclass constructor and before the
		// constructor body, filling the inherited statement fields.
		TABLE_FIELDS = COLUMNS;
		CREATE = "insert into WEIGHINGCATEGORY (" + COLUMNS + ") values (" + getParams(5) + ")";
		STORE = "update WEIGHINGCATEGORY set CODE = ?, DESCRIPTION = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where WEIGHINGCATEGORY_ID = ?";
		LOAD = "select " + COLUMNS + " from WEIGHINGCATEGORY where WEIGHINGCATEGORY_ID = ?";
		REMOVE = "delete from WEIGHINGCATEGORY where WEIGHINGCATEGORY_ID = ?";
		// for update locks the row until the transaction ends while user and timestamp are read.
		LOCK_AND_GET_UPD_INFO = "select SYSTEMUSER_ID, TIMESTAMP from WEIGHINGCATEGORY where WEIGHINGCATEGORY_ID = ? for update";
	}

	@Override
	public ArrayList<WeighingCategory> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<WeighingCategory> al = new ArrayList<>();
		try {
			// null means no criteria: the whole table is read and nothing is bound.
			String sqlWhere = getSQLWhere(sc);
			stmt = Transaction.getConnection().prepareStatement("select " + COLUMNS + " from WEIGHINGCATEGORY"
					+ (sqlWhere == null ? "" : " where " + sqlWhere) + " order by CODE");
			if (sqlWhere != null) {
				doBindVariables(stmt, sc);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				WeighingCategory category = new WeighingCategory();
				readDataIntoObject(rs, category, 1);
				al.add(category);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	@Override
	public int readDataIntoObject(ResultSet rs, WeighingCategory po, int index) throws SQLException {
		po.setID(rs.getLong(index++));
		po.setCode(rs.getString(index++));
		po.setDescription(rs.getString(index++));
		po.setSystemUserID(rs.getLong(index++));
		po.setTimestamp(rs.getTimestamp(index++));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, WeighingCategory po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			if (!rs.next()) {
				throw new NoDataFoundException("No data found while searching in table WEIGHINGCATEGORY for id " + po.getID(), "");
			}
			readDataIntoObject(rs, po, 1);
		} finally {
			// Only the result set is closed; the statement belongs to the caller.
			DbUtils.close(rs);
		}
	}

	@Override
	public long create(PreparedStatement stmt, WeighingCategory po, long sysUserID) throws Exception {
		long id = getTableNextID(Transaction.getConnection(), "WEIGHINGCATEGORY");
		stmt.setLong(1, id);
		bindValues(stmt, po, sysUserID, 2);
		stmt.execute();
		// The ID reaches po only after the insert has run.
		po.setID(id);
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, WeighingCategory po, long sysUserID) throws Exception {
		int index = bindValues(stmt, po, sysUserID, 1);
		stmt.setLong(index, po.getID());
		// execute is used, so the number of updated rows is not looked at.
		stmt.execute();
	}

	// the columns after the ID, in the order of CREATE and STORE
	private int bindValues(PreparedStatement stmt, WeighingCategory po, long sysUserID, int index) throws SQLException {
		stmt.setString(index++, po.getCode());
		stmt.setString(index++, po.getDescription());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public ArrayList<WeighingCategory> getWeighingCategoryForProteusExport(String minCode, String maxCode, int select, boolean activeOnly)
			throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<WeighingCategory> al = new ArrayList<>();
		// A null or empty bound drops that side of the code range.
		boolean hasMin = minCode != null && !minCode.isEmpty();
		boolean hasMax = maxCode != null && !maxCode.isEmpty();
		try {
			// where 1 = 1 lets each optional filter start with and. select 1 keeps never-exported
			// categories, select 2 also those changed since export (TIMESTAMP after EXPORTDATE),
			// and any other value adds no export filter. readDataIntoObject reads the columns from
			// getTableFields as the first five.
			stmt = Transaction.getConnection().prepareStatement("select " + getTableFields("W") + ", W.EXPORTDATE, W.ACTIVE, W.EANNUMBER, "
					+ "W.TURNOVERGROUP_ID, TG.CODE, TG.LEGACYCODE from WEIGHINGCATEGORY W left outer join TURNOVERGROUP TG "
					+ "on TG.TURNOVERGROUP_ID = W.TURNOVERGROUP_ID where 1 = 1 " + (hasMin ? "and W.CODE >= ? " : "") + (hasMax ? "and W.CODE <= ? " : "")
					+ (select == 1 ? "and W.EXPORTDATE is null " : "") + (select == 2 ? "and (W.EXPORTDATE is null or W.TIMESTAMP > W.EXPORTDATE) " : "")
					+ (activeOnly ? "and W.ACTIVE = 'Y' " : "") + "order by W.CODE");
			// Parameters follow their order in the SQL: with only maxCode given, it is parameter
			// 1.
			int index = 1;
			if (hasMin) {
				stmt.setString(index++, minCode);
			}
			if (hasMax) {
				stmt.setString(index++, maxCode);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				WeighingCategory category = new WeighingCategory();
				// After the five base columns index is 6: EXPORTDATE 6, ACTIVE 7, EANNUMBER 8,
				// TURNOVERGROUP_ID 9, TG.CODE 10, TG.LEGACYCODE 11.
				index = readDataIntoObject(rs, category, 1);
				category.setExportDate(rs.getDate(index++));
				// Only "Y" counts as active; NULL or any other value gives false.
				category.setActive("Y".equals(rs.getString(index++)));
				// A NULL EAN number reads as 0.
				category.setEANNumber(rs.getLong(index++));
				long turnoverGroupID = rs.getLong(index++);
				// Without a matching turnover group the left join yields NULL, so the category
				// keeps no turnover group and the two TG columns are skipped.
				if (!rs.wasNull()) {
					TurnoverGroup turnoverGroup = new TurnoverGroup(turnoverGroupID);
					turnoverGroup.setCode(rs.getString(index++));
					turnoverGroup.setLegacyCode(rs.getString(index));
					category.setTurnoverGroup(turnoverGroup);
				}
				al.add(category);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		// Descriptions are loaded after the result set and statement are closed, with one helper
		// call per category.
		for (WeighingCategory category : al) {
			category.setAllDescriptions(pdDescriptionObject.loadDescriptions(category.getID()));
		}
		return al;
	}

	@Override
	public void updateExportDate(long weighingCategoryID) throws ServerArchipelException {
		PreparedStatement stmt = null;
		try {
			stmt = Transaction.getConnection().prepareStatement("update WEIGHINGCATEGORY set EXPORTDATE = ? where WEIGHINGCATEGORY_ID = ?");
			// EXPORTDATE becomes today's date as a java.sql.Date of the current time, which the
			// select 2 filter later compares with TIMESTAMP.
			stmt.setDate(1, new Date(System.currentTimeMillis()));
			stmt.setLong(2, weighingCategoryID);
			// An unknown ID updates no row and raises nothing.
			stmt.executeUpdate();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}
}
