/*
 * Persists repair types in the REPAIRTYPE table and builds the lists of them that screens,
 * scanning and pricing ask for. The constructor assigns the inherited SQL string fields. loadInfo,
 * readDataIntoObject and createOrStore bind or read the same eighteen columns in one fixed order,
 * so those strings and methods must change together. Descriptions per language sit in
 * REPAIRTYPE_DESC behind a shared helper that is set up after construction. Plant settings, flex
 * fields and the image are loaded or stored next to the main row. The list queries use the
 * transaction's current connection, pass failures to ExceptionHandlerServer.handle, and close
 * their result set and statement in finally.
 */
package obvatia.dal.scan;

import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObject;
import obvatia.bl.garment.Image;
import obvatia.bl.product.Activity;
import obvatia.bl.scan.PlantRepairTypeSettings;
import obvatia.bl.scan.RepairType;
import obvatia.dal.DbUtils;
import obvatia.dal.DescriptionObjectPDHelper;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.billing.IPDDialogFlexFieldHelper;
import obvatia.dto.rere.RepairTypeDTO;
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
 * Registered as a Spring repository. The autowired constructor receives only the description
 * helper; the SQL strings it assigns are fields inherited from PersistenceDelegate.
 */
@Repository
public final class PDRepairType extends PersistenceDelegate<RepairType> implements IPDRepairType {

	/**
	 * Reads and writes the per-language description rows. It is pointed at its table in
	 * initialize, so the constructor must not use it.
	 */
	private final DescriptionObjectPDHelper pdDescriptionObject;
	/**
	 * Used only by the two-argument auto-add query, to count how many repair types are linked to a
	 * business unit.
	 */
	private IPDRepairTypesPerBU pdRepairTypesPerBU;

    /**
     * Loads and stores flex-field values under the key "RepairType", in loadDetails and after a
     * create or store.
     */
    private IPDDialogFlexFieldHelper<RepairType> dialogFlexFieldPDHelper;

	@Autowired
	public PDRepairType(DescriptionObjectPDHelper pdDescriptionObjectHelper) {

		this.pdDescriptionObject = pdDescriptionObjectHelper;

		// This column order fixes the read order in readDataIntoObject: ID first, SEQUENCENUMBER
		// eighteenth. Adding a column means changing this list, CREATE, STORE, getCollection and
		// createOrStore together.
		TABLE_FIELDS = " REPAIRTYPE_ID, CODE, ACTIVE, DEFAULTFOR, DEFAULTTIME, LEGACYCODE"
				+ " , SYSTEMUSER_ID, TIMESTAMP,  AUTOADDONREPAIRSCAN, CATEGORY, SELECTABLEFOR, ACTIVITY_ID, REPAIRPOINTERSELECTABLE, REPAIRPOINTERSEQUENCE, "
				+ " REPAIRUSAGE, ALLOWMANUALPRICE, IMAGE_ID, SEQUENCENUMBER ";

		// Eighteen placeholders, which createOrStore binds in the listed column order with the new
		// ID at position 1.
		CREATE = " insert into REPAIRTYPE (REPAIRTYPE_ID, CODE, ACTIVE, DEFAULTFOR, DEFAULTTIME, LEGACYCODE , SYSTEMUSER_ID, TIMESTAMP, "
				+ "\t\t\t\t\t\t\t\t\t\t\t\tAUTOADDONREPAIRSCAN, CATEGORY, SELECTABLEFOR, ACTIVITY_ID, REPAIRPOINTERSELECTABLE, REPAIRPOINTERSEQUENCE, "
				+ "\t\t\t\t\t\t\t\t\t\t\t\tREPAIRUSAGE, ALLOWMANUALPRICE, IMAGE_ID, SEQUENCENUMBER)"
				+ "  values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

		// Seventeen SET placeholders, then the ID in the WHERE clause at position 18, which
		// createOrStore binds last when it is not creating.
		STORE = "update REPAIRTYPE " + "\t\tset CODE = ?, "
				+ "ACTIVE = ?, DEFAULTFOR = ?, DEFAULTTIME = ?,  " + "LEGACYCODE = ?, "
				+ "SYSTEMUSER_ID = ?, " + "TIMESTAMP = ?, " + "\t\t\t\tAUTOADDONREPAIRSCAN = ?, CATEGORY = ?, SELECTABLEFOR = ?, ACTIVITY_ID = ?, REPAIRPOINTERSELECTABLE = ?, "
				+ "\t\t\t\tREPAIRPOINTERSEQUENCE = ?, REPAIRUSAGE = ?, ALLOWMANUALPRICE = ?, IMAGE_ID = ?, SEQUENCENUMBER = ? "
				+ "\twhere REPAIRTYPE_ID = ?";

		// Its single parameter is the ID, which loadInfo binds as parameter 1 before reading the
		// TABLE_FIELDS columns.
		LOAD = "select " + TABLE_FIELDS
						+ " \tfrom REPAIRTYPE "
						+ " where REPAIRTYPE_ID = ? ";

		REMOVE = "delete from REPAIRTYPE where REPAIRTYPE_ID = ?";

	}

	/**
	 * Runs once after construction, pointing the description helper at REPAIRTYPE_DESC before any
	 * method calls loadCodesAndDescriptions or storeDescriptions.
	 */
	@PostConstruct
	public void initialize() {
		pdDescriptionObject.initialize("REPAIRTYPE_DESC");
	}

	/**
	 * Returns each repair type that matches the criteria, ordered by code, with every column and
	 * the descriptions in all languages filled in.
	 */
	@Override
	public ArrayList<RepairType> getCollection(SelectionCriteria sc) throws ServerArchipelException {

		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
        ArrayList<RepairType> al = null;

		try {

            String sqlStatement = "SELECT REPAIRTYPE_ID, CODE, ACTIVE, DEFAULTFOR, DEFAULTTIME, LEGACYCODE, SYSTEMUSER_ID, TIMESTAMP, " +
								  "\t\t\t\tAUTOADDONREPAIRSCAN, CATEGORY, SELECTABLEFOR, ACTIVITY_ID, REPAIRPOINTERSELECTABLE, REPAIRPOINTERSEQUENCE, " +
								  "\t\t\t\tREPAIRUSAGE, ALLOWMANUALPRICE, IMAGE_ID, SEQUENCENUMBER " +
								  "\t FROM REPAIRTYPE ";

            // A null fragment means no criteria, so the query reads the whole table and no
            // variables are bound.
            String sqlWhere = getSQLWhere(sc);
            if (sqlWhere != null) {
                sqlStatement = sqlStatement.concat(" WHERE " + sqlWhere);
            }

            sqlStatement = sqlStatement + " ORDER BY CODE ";

            stmt = con.prepareStatement(sqlStatement);
            if (sqlWhere != null) { doBindVariables(stmt, sc); }
            rs = stmt.executeQuery();

            al = new ArrayList<>();
            while (rs.next()) {
                // Columns are read by position in the SELECT order above, which matches
                // TABLE_FIELDS. The loop repeats readDataIntoObject's mapping inline, so both must
                // change together.
                int index = 1;

                RepairType repairType = new RepairType(rs.getLong(index++));

                repairType.setCode(rs.getString(index++));
                // Text flags count as true only for exactly "Y"; NULL, "N" or any other value
                // gives false.
                repairType.setActive("Y".equals(rs.getString(index++)));
                repairType.setDefaultFor(rs.getInt(index++));
                repairType.setDefaultTime(rs.getInt(index++));
                repairType.setLegacyCode(rs.getString(index++));
                repairType.setSystemUserID(rs.getLong(index++));
                repairType.setTimestamp(rs.getTimestamp(index++));

                repairType.setAutoAddRepairScan("Y".equals(rs.getString(index++)));
                repairType.setCategory(rs.getInt(index++));
                repairType.setSelectableFor(rs.getInt(index++));
                // getLong returns 0 for SQL NULL, so wasNull is what tells a missing activity
                // apart from an activity with ID 0.
                long activityID = rs.getLong(index++);
                    if (rs.wasNull()) {
                        repairType.setActivity(null);
                    } else {
                        repairType.setActivity(new Activity(activityID));
                    }
                repairType.setRepairPointerSelectable("Y".equals(rs.getString(index++)));
                repairType.setRepairPointerSequence(rs.getInt(index++));
                repairType.setRepairUsage(rs.getInt(index++));
                // Unlike the text flags, ALLOWMANUALPRICE is numeric and only 1 means true.
                repairType.setAllowManualPrice(rs.getInt(index++) == 1);
                long imageID = rs.getLong(index++);
                    if (rs.wasNull()) {
                        repairType.setImage(null);
                    } else {
                        repairType.setImage(new Image(imageID));
                    }
                // This is the last column, so index is read without being advanced.
                repairType.setRepairUsageSequenceNumber(rs.getInt(index));

                // Each row triggers its own description lookup, so large results cost one extra
                // query per row.
                List allDescriptions = pdDescriptionObject.loadCodesAndDescriptions(repairType.getID());
                repairType.setAllDescriptions((ArrayList) allDescriptions);

                al.add(repairType);
            }


		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
            DbUtils.close(rs, stmt);
		}

		// al stays null if the failure comes before the list is created and the handler returns
		// without throwing.
		return al;
	}

	/**
	 * Lists repair types for the repair pointer, ordered by REPAIRPOINTERSEQUENCE and then by
	 * code. Only rows with REPAIRPOINTERSELECTABLE "Y" are kept, and each carries just its ID,
	 * code, selectableFor and descriptions.
	 */
	@Override
    public ArrayList<RepairType> getCollectionForRepairPointer(long businessUnitID) throws ServerArchipelException {


		Connection con = Transaction.getConnection();

		PreparedStatement stmt = null;
		ResultSet rs = null;

        ArrayList<RepairType> al = null;
		try {

            String sqlStatement = "SELECT RT.REPAIRTYPE_ID, RT.CODE, RT.REPAIRPOINTERSELECTABLE, RT.SELECTABLEFOR " +
								"\t FROM REPAIRTYPE RT ";

            // A positive business unit joins REPAIRTYPESPERBU and filters on it; zero or a
            // negative value lists all repair types.
            if (businessUnitID > 0) {
                sqlStatement = sqlStatement + ", REPAIRTYPESPERBU RPB ";
            }

            // 0 = 0 lets the optional business unit condition always start with AND.
            sqlStatement = sqlStatement + " WHERE 0 = 0 ";

            if (businessUnitID > 0) {
                sqlStatement = sqlStatement + " AND RPB.REPAIRTYPE_ID = RT.REPAIRTYPE_ID AND RPB.BUSINESSUNIT_ID = ? ";
            }

            sqlStatement = sqlStatement + " ORDER BY RT.REPAIRPOINTERSEQUENCE, RT.CODE";

            stmt = con.prepareStatement(sqlStatement);
            int i = 1;
            if (businessUnitID > 0) {
                stmt.setLong(i++, businessUnitID);
            }

			rs = stmt.executeQuery();

            al = new ArrayList<>(rs.getFetchSize());

            // No repair types linked to the business unit: fall back to all selectable ones
            boolean hasRow = rs.next();
            // Without a business unit there is no fallback, so an empty result returns the empty
            // list; the finally block still closes the statement.
            if (!hasRow && businessUnitID <= 0) {
                return al;
            }
            if (!hasRow) {
                // The first statement and result set are closed here, because finally only closes
                // the objects the variables hold at the end.
                stmt.close();
                rs.close();

                // Fallback when the business unit has no linked types: selectable pointers whose
                // REPAIRUSAGE is at most 1, whatever the business unit.
                sqlStatement = "select RT.REPAIRTYPE_ID,\r\n" +
                               "       RT.CODE,\r\n" +
                               "       RT.REPAIRPOINTERSELECTABLE,\r\n" +
                               "       RT.SELECTABLEFOR\r\n" +
                               "  from REPAIRTYPE RT\r\n" +
                               " where RT.REPAIRPOINTERSELECTABLE = ?\r\n" +
                               "   and RT.REPAIRUSAGE <= ?\r\n" +
                               " order by RT.REPAIRPOINTERSEQUENCE, RT.CODE";

                stmt = con.prepareStatement(sqlStatement);
                stmt.setString(1,"Y");
                stmt.setInt(2, 1);

                rs = stmt.executeQuery();

                if (!rs.next()) {
                    return al;
                }
            }

            // The cursor already sits on the first row from the earlier next() call, so that row
            // is handled here before the loop moves on. For example, rows flagged Y, N, Y add the
            // first and the third.
            long id = 0;
            RepairType repairtype = null;
            List allDescriptions;
			if ("Y".equals(rs.getString(3))){
				id = rs.getLong(1);
				repairtype = new RepairType(id);
				repairtype.setCode(rs.getString(2));
                repairtype.setSelectableFor(rs.getInt(4));

				allDescriptions = pdDescriptionObject.loadCodesAndDescriptions(repairtype.getID());
				repairtype.setAllDescriptions((ArrayList) allDescriptions);
				al.add(repairtype);
			}

            while (rs.next()) {
                if ("Y".equals(rs.getString(3))){
                    id = rs.getLong(1);

                    repairtype = new RepairType(id);
                    repairtype.setCode(rs.getString(2));
                    repairtype.setSelectableFor(rs.getInt(4));
                    allDescriptions = pdDescriptionObject.loadCodesAndDescriptions(repairtype.getID());
                    repairtype.setAllDescriptions((ArrayList) allDescriptions);

                    al.add(repairtype);
                }
            }

		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}

		return al;
	}

	/**
	 * Same combo list with no selection filter.
	 */
	@Override
    public ArrayList getCollectionForCombo(int categ)
			throws ServerArchipelException {
		return getCollectionForCombo(categ, null);
	}

	/**
	 * Builds light repair types for a combo: ID, code, one description in the session language,
	 * selectableFor and category. categ -1 drops all filters, and selection is ignored in that
	 * case. For example, categ 2 with selection 5 keeps active types of category 2 whose
	 * SELECTABLEFOR is 0 or 5.
	 */
	@Override
    public ArrayList getCollectionForCombo(int categ, Integer selection)
			throws ServerArchipelException {

		Connection con = Transaction.getConnection();

		PreparedStatement stmt = null;
		ResultSet rs = null;

        ArrayList al = new ArrayList();
		try {

            String sqlStatement = "  select RT.REPAIRTYPE_ID,  RT.CODE, "
									+ getCFsDescriptionSubSelect("RT.REPAIRTYPE_ID", "REPAIRTYPE", "?")
									+ "\t\t\t\t\t"
									+ ", SELECTABLEFOR, CATEGORY "
									+ "    from REPAIRTYPE RT "
									+ ((categ != -1) ? "   where RT.CATEGORY = ? "
											: "")
									+ (categ != -1 && selection != null ? "\tand RT.ACTIVE = ? "
											+ "\tand RT.SELECTABLEFOR in (?, ?) "
											: "");

			stmt = con.prepareStatement(sqlStatement);
            int idx = 1;
            // The description sub-select's placeholder comes before the WHERE clause. The session
            // language is therefore parameter 1 and the filters start at 2.
            stmt.setLong(idx++, getSession().getCurrentLanguage().getID());
			if (categ != -1) {
                stmt.setInt(idx++, categ);
				if (selection != null) {
                    stmt.setString(idx++, "Y");
                    stmt.setInt(idx++, 0);
                    stmt.setInt(idx++, selection);
				}
			}

			rs = stmt.executeQuery();

			RepairType repairType;

            while (rs.next()) {
                idx = 1;

                repairType = new RepairType(rs.getLong(idx++));
                repairType.setCode(rs.getString(idx++));
                repairType.addDescription(new DescriptionObject('U',
                        getSession().getCurrentLanguage(),
                        rs.getString(idx++)));
                repairType.setSelectableFor(rs.getInt(idx++));
                repairType.setCategory(rs.getInt(idx++));

                al.add(repairType);
            }

		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}

		return al;
	}

	/**
	 * Fills po from the single-row LOAD query and then replaces its descriptions with those from
	 * the helper. If no row exists it throws an SQLException carrying NO_DATA_FOUND. Only the
	 * result set is closed here; the statement stays with the caller.
	 */
	@Override
    public void loadInfo(PreparedStatement stmt, RepairType po) throws Exception {

		ResultSet rs = null;

		try {
			RepairType repairtype = po;

			stmt.setLong(1, repairtype.getID());

			rs = stmt.executeQuery();
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}

			readDataIntoObject(rs, repairtype, 1);

			List allDescriptions = pdDescriptionObject.loadCodesAndDescriptions(repairtype
					.getID());
			repairtype.setAllDescriptions((ArrayList) allDescriptions);

		} finally {
			DbUtils.close(rs);
		}
	}

	/**
	 * Maps the eighteen TABLE_FIELDS columns into po, starting at column idx. It returns the index
	 * just after the last column read, so a caller can keep reading a wider row; with idx 1 it
	 * returns 19.
	 */
	@Override
    public int readDataIntoObject(ResultSet rs, RepairType po, int idx)
			throws SQLException {

		// read data from the result set into the object

		RepairType repairType = po;

		// The ID is overwritten from the row, not only taken from the object.
		repairType.setID(rs.getLong(idx++));
		repairType.setCode(rs.getString(idx++));
		repairType.setActive("Y".equals(rs.getString(idx++)));
		repairType.setDefaultFor(rs.getInt(idx++));
		repairType.setDefaultTime(rs.getInt(idx++));
		repairType.setLegacyCode(rs.getString(idx++));
		repairType.setSystemUserID(rs.getLong(idx++));
		repairType.setTimestamp(rs.getTimestamp(idx++));

		repairType.setAutoAddRepairScan("Y".equals(rs.getString(idx++)));
		repairType.setCategory(rs.getInt(idx++));
		repairType.setSelectableFor(rs.getInt(idx++));
		// wasNull tells a NULL ACTIVITY_ID apart from 0, so a missing link becomes a null
		// activity.
		long id = rs.getLong(idx++);
		if (rs.wasNull()) {
			repairType.setActivity(null);
		} else {
			repairType.setActivity(new Activity(id));
		}
		repairType.setRepairPointerSelectable("Y".equals(rs.getString(idx++)));
		repairType.setRepairPointerSequence(rs.getInt(idx++));
		repairType.setRepairUsage(rs.getInt(idx++));
        repairType.setAllowManualPrice(rs.getInt(idx++) == 1);
        // The same NULL check applies to the image. A NULL IMAGE_ID leaves the image null, which
        // loadDetails relies on before it loads the image.
        long imageID = rs.getLong(idx++);
        if (rs.wasNull()) {
            repairType.setImage(null);
        } else {
            repairType.setImage(new Image(imageID));
        }
        repairType.setRepairUsageSequenceNumber(rs.getInt(idx++));
		return idx;
	}

	/**
	 * Loads the plant settings, flex fields and image of a repair type whose main row is already
	 * read.
	 */
	@Override
    public void loadDetails(RepairType po) throws ServerArchipelException {

		RepairType repairtype = po;
		// A settings object is created when none exists. In both branches it gets a new RepairType
		// holding only the ID, not po itself.
		if (repairtype.getPlantRepairTypeSettings() == null) {
			repairtype.setPlantRepairTypeSettings(new PlantRepairTypeSettings());
			repairtype.getPlantRepairTypeSettings().setRepairType(
					new RepairType(repairtype.getID()));
		} else {
			repairtype.getPlantRepairTypeSettings().setRepairType(
					new RepairType(repairtype.getID()));
		}
		genericLoad(repairtype.getPlantRepairTypeSettings());

        dialogFlexFieldPDHelper.loadFlexFields(repairtype, "RepairType");

        // The image is loaded only when one is linked.
        if (repairtype.getImage() != null){

            genericLoad(repairtype.getImage());
        }
	}

	/**
	 * A create runs the same follow-up as an update, so settings and flex fields are saved after
	 * both.
	 */
	@Override
	protected void actionsAfterCreatePO(RepairType po) throws ServerArchipelException {
		actionsAfterStorePO(po);
	}

	/**
	 * The list holds at most the one settings object, and genericStoreAll is skipped when there is
	 * none.
	 */
	@Override
	protected void actionsAfterStorePO(RepairType po) throws ServerArchipelException {
		RepairType repairtype = po;
		ArrayList<PlantRepairTypeSettings> plantRepairTypeSettings = new ArrayList<>();
		if (repairtype.getPlantRepairTypeSettings() != null) {
			plantRepairTypeSettings.add(repairtype.getPlantRepairTypeSettings());
		}
		if (!plantRepairTypeSettings.isEmpty()) {
			genericStoreAll(repairtype.getID(), plantRepairTypeSettings);
		}

        // Flex fields are stored even when there are no plant settings.
        dialogFlexFieldPDHelper.storeFlexFields(po, "RepairType");
	}

	/**
	 * Binds every column for CREATE or STORE and runs the statement. A create takes the next
	 * REPAIRTYPE ID, binds it first and sets it on po; a store binds the ID last for the WHERE
	 * clause. It returns the new ID on create and 0 on store.
	 */
	public long createOrStore(
			PreparedStatement stmt, PersistentObject po, long sysUserID, boolean createOperation
	) throws Exception {

		long id = 0;
        int idx = 1;
		// bind all the fields of the object to the insert or update statement
		RepairType repairtype = (RepairType) po;
		if (createOperation) {
			id = getTableNextID(
					Transaction.getConnection(), "REPAIRTYPE"
			);
			stmt.setLong(idx++, id);
			po.setID(id);
		}

		stmt.setString(idx++, repairtype.getCode());
		stmt.setString(idx++, (repairtype.isActive() ? "Y" : "N"));
		stmt.setInt(idx++, repairtype.getDefaultFor());
		stmt.setInt(idx++, repairtype.getDefaultTime());
		stmt.setString(idx++, repairtype.getLegacyCode());

		// The audit columns take the caller's user ID and the current time, not the values held in
		// po.
		stmt.setLong(idx++, sysUserID);
		stmt.setTimestamp(idx++, new Timestamp(System.currentTimeMillis()));
		stmt.setString(idx++, repairtype.isAutoAddRepairScan() ? "Y" : "N");
		stmt.setInt(idx++, repairtype.getCategory());
		stmt.setInt(idx++, repairtype.getSelectableFor());
        // A missing activity is written as SQL NULL, which readDataIntoObject turns back into a
        // null activity through wasNull.
        if (repairtype.getActivity() == null) {
            stmt.setNull(idx++, Types.NUMERIC);
		} else {
			stmt.setLong(idx++, repairtype.getActivity().getID());
		}
		stmt.setString(idx++, repairtype.isRepairPointerSelectable() ? "Y" : "N");
		stmt.setInt(idx++, repairtype.getRepairPointerSequence());
		stmt.setInt(idx++, repairtype.getRepairUsage());
        // Written as 1 or 0 to match the numeric read in readDataIntoObject.
        stmt.setInt(idx++, repairtype.isAllowManualPrice() ? 1 : 0);
        if (repairtype.getImage() == null) {
            stmt.setNull(idx++, Types.NUMERIC);
		} else {
			stmt.setLong(idx++, repairtype.getImage().getID());
		}
		stmt.setInt(idx++, repairtype.getRepairUsageSequenceNumber());

		// Binds position 18 of STORE, the WHERE clause ID.
		if (!createOperation) {
            stmt.setLong(idx++, po.getID());
        }

		int rows = stmt.executeUpdate();

		// An update that touches no row means the ID does not exist, and raises the same
		// NO_DATA_FOUND code as loadInfo. A create is not checked this way.
		if (!createOperation && rows == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}

		// Descriptions are written after the main row, so on create the new ID is already set on
		// po.
		pdDescriptionObject.storeDescriptions(
				repairtype.getID(), sysUserID, repairtype.getAllDescriptions()
		);

		return id;
	}

	@Override
	public long create(PreparedStatement stmt, RepairType po, long sysUserID)
			throws Exception {
		return createOrStore(stmt, po, sysUserID, true);
	}

	@Override
	public void store(PreparedStatement stmt, RepairType po, long sysUserID)
			throws Exception {
		createOrStore(stmt, po, sysUserID, false);
	}

	/**
	 * Returns the types whose DEFAULTFOR is above 0, ordered by code, each with one description in
	 * the session language. It returns null, not an empty list, when none match.
	 */
	@Override
    public List<RepairType> getAllRepairTypesDefaultFor() throws ServerArchipelException {

		Connection con = Transaction.getConnection();

		PreparedStatement stmt = null;
		ResultSet rs = null;

		long languageID = getSession().getCurrentLanguage().getID();

		List<RepairType> repairTypes = null;

		try {

			String sqlStatement = "select REPAIRTYPE_ID, CODE, ACTIVE, DEFAULTFOR, "
									+ "\t\t\t\tDEFAULTTIME, LEGACYCODE, SYSTEMUSER_ID, TIMESTAMP, "
									+ getCFsDescriptionSubSelect("REPAIRTYPE.REPAIRTYPE_ID", "REPAIRTYPE", String.valueOf(languageID))
									+ "\t\t\t\t, AUTOADDONREPAIRSCAN "
									+ "\tfrom REPAIRTYPE "
									+ " where DEFAULTFOR > 0 "
									+ " order by CODE ";

			stmt = con.prepareStatement(sqlStatement);
			rs = stmt.executeQuery();

			while (rs.next()) {
				RepairType rt = new RepairType(rs.getLong(1));
				rt.setCode(rs.getString(2));
				rt.setActive("Y".equals(rs.getString(3)));
				rt.setDefaultFor(rs.getInt(4));
				rt.setDefaultTime(rs.getInt(5));
				rt.setLegacyCode(rs.getString(6));
				rt.setSystemUserID(rs.getLong(7));
				rt.setTimestamp(rs.getTimestamp(8));
				// Column 9 is the description sub-select, stored for the session language only.
				rt.setAllDescriptions(getSession().getCurrentLanguage(), rs.getString(9));

				rt.setAutoAddRepairScan("Y".equals(rs.getString(10)));
				if (repairTypes == null) {
					repairTypes = new ArrayList<>();
				}
				repairTypes.add(rt);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return repairTypes;
	}

	/**
	 * -1 skips the business unit lookup, so all auto-add types are considered.
	 */
	@Override
    public ArrayList getAllAutoAddRepairTypes(long uniqueItemID)
			throws ServerArchipelException {
		return getAllAutoAddRepairTypes(uniqueItemID, -1);
	}

	/**
	 * Returns active auto-add types with REPAIRUSAGE at most 1 that have no REPAIRHISTORY row for
	 * this item dated today, ordered by code. The business unit filter applies only when that unit
	 * has at least one linked type. For example, unit 7 with no links gets the unfiltered list.
	 */
	@Override
    public ArrayList<RepairType> getAllAutoAddRepairTypes(long uniqueItemID,
			long businessUnitID) throws ServerArchipelException {

		Connection con = Transaction.getConnection();

		PreparedStatement stmt = null;
		ResultSet rs = null;

		long languageID = getSession().getCurrentLanguage().getID();

		int noRepairTypesPerBU = 0;
		int index = 1;

        ArrayList<RepairType> repairTypes = new ArrayList<>();
		try {

			if (businessUnitID > 0) {
				noRepairTypesPerBU = pdRepairTypesPerBU.getNoOfRepairTypesPerBU(businessUnitID);
			}

			String sqlStatement = "select R.REPAIRTYPE_ID, R.CODE, R.ACTIVE, R.DEFAULTFOR, "
									+ "\t\t\t\tR.DEFAULTTIME, R.LEGACYCODE, R.SYSTEMUSER_ID, R.TIMESTAMP, "
									+ getCFsDescriptionSubSelect("R.REPAIRTYPE_ID", "REPAIRTYPE", String.valueOf(languageID))
									+ "\t\t\t\t, R.AUTOADDONREPAIRSCAN "
									+ "\tfrom REPAIRTYPE R "
									+ ((noRepairTypesPerBU > 0) ? ", REPAIRTYPESPERBU RB " : "")
									+ " where R.AUTOADDONREPAIRSCAN = 'Y' "
									+ " and R.ACTIVE = 'Y' "
									+ "  and R.REPAIRUSAGE <= ? "
									+ "   and not exists (select * "
									+ "\t\t\t\t\t\t\t\t\t\t\tfrom REPAIRHISTORY RH "
									+ "                     where RH.REPAIRTYPE_ID = R.REPAIRTYPE_ID "
									+ "                     and RH.UNIQUEITEM_LINK_ID = ? "
									+ "                     and TRUNC(RH.REPAIRDATE) = ? ) "
									+ ((noRepairTypesPerBU > 0) ? " and RB.REPAIRTYPE_ID = R.REPAIRTYPE_ID " : "")
									+ ((noRepairTypesPerBU > 0) ? " and RB.BUSINESSUNIT_ID = ? " : "")
									+ " order by R.CODE ";

			stmt = con.prepareStatement(sqlStatement);
			stmt.setInt(index++, 1);
			stmt.setLong(index++, uniqueItemID);
			// Today's date from the server clock; the SQL truncates the repair date to the day
			// before comparing.
			stmt.setDate(index++, new Date(System.currentTimeMillis()));

			if (noRepairTypesPerBU > 0) {
				// The fourth and last parameter, present only when the business unit join was
				// added.
				stmt.setLong(index, businessUnitID);
			}

			rs = stmt.executeQuery();

			while (rs.next()) {
				index = 1;
				RepairType rt = new RepairType(rs.getLong(index++));
				rt.setCode(rs.getString(index++));
				rt.setActive("Y".equals(rs.getString(index++)));
				rt.setDefaultFor(rs.getInt(index++));
				rt.setDefaultTime(rs.getInt(index++));
				rt.setLegacyCode(rs.getString(index++));
				rt.setSystemUserID(rs.getLong(index++));
				rt.setTimestamp(rs.getTimestamp(index++));
				rt.setAllDescriptions(getSession().getCurrentLanguage(), rs.getString(index++));

				rt.setAutoAddRepairScan("Y".equals(rs.getString(index)));

				repairTypes.add(rt);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return repairTypes;
	}

    /**
     * Turns a property name used in selection criteria into a column name; any name not listed
     * throws IllegalArgumentException.
     */
    @Override
    public String getDBColumnByProperty(String property) {
        switch (property) {
            case "active":
                return "ACTIVE";
            case "CATEGORY":
                return "category";
            case "SEQUENCENUMBER":
                return "SEQUENCENUMBER";
            case "REPAIRUSAGE":
                return "REPAIRUSAGE";
        case "REPAIRTYPE_ID":
            return "REPAIRTYPE_ID";
            default:
                throw new IllegalArgumentException("Wrong property : "+property);
        }
    }

    /**
     * Returns true when at least one REPAIRTYPE row matches the criteria. If the query fails and
     * the handler returns, the result is false.
     */
    @Override
    public boolean isUsageSequenceNumberAlreadyUsed(SelectionCriteria sc) throws ServerArchipelException {
        Connection con = Transaction.getConnection();

        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            String sqlStatement = "select 1 " +
                                  "  from REPAIRTYPE " +
                                  " where 0 = 0 ";

            // 0 = 0 lets the criteria be appended with AND. With no criteria, any existing row
            // makes the result true.
            String sqlWhere = getSQLWhere(sc);
            if (sqlWhere != null) {
                sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
            }

            stmt = con.prepareStatement(sqlStatement);
            // The base query has no placeholders, so binding starts at parameter 1.
            if (sqlWhere != null) { doBindVariables(1,stmt, sc); }
            rs = stmt.executeQuery();

            return rs.next();

        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex);
            return false;
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

	/**
	 * Returns active category-1 repair types as DTOs, with descriptions in the user's profile
	 * language and the current plant's language, plus image data. Usage 3 matches only REPAIRUSAGE
	 * 3; any other value matches usage 0 or that value, so 2 matches 0 or 2.
	 */
	@Override
	public List<RepairTypeDTO> getAllRepairTypesForUsage(int repairUsage)
			throws ServerArchipelException {
        List<RepairTypeDTO> repairTypes = new ArrayList<>();

		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		int index = 1;

		try {
			String sqlStatement = "select RT.REPAIRTYPE_ID,\r\n" +
												 "       RTD.DESCRIPTION,\r\n" +
												 "       RTD2.DESCRIPTION,\r\n" +
												 "       RT.CODE,\r\n" +
												 "       I.IMAGE,\r\n" +
												 "       RT.AUTOADDONREPAIRSCAN,\r\n" +
												 "       RT.SEQUENCENUMBER,\r\n" +
												 "       RT.DEFAULTTIME,\r\n" +
                                   "       RT.ALLOWMANUALPRICE\r\n" +
												 "  from REPAIRTYPE RT\r\n" +
												 "  left outer join REPAIRTYPE_DESC RTD\r\n" +
												 "    on RTD.REPAIRTYPE_ID = RT.REPAIRTYPE_ID\r\n" +
												 "   and RTD.LANGUAGE_ID = ?\r\n" +
												 "  left outer join REPAIRTYPE_DESC RTD2\r\n" +
												 "    on RTD2.REPAIRTYPE_ID = RT.REPAIRTYPE_ID\r\n" +
												 "   and RTD2.LANGUAGE_ID = ?\r\n" +
												 "  left outer join IMAGE I\r\n" +
												 "    on I.IMAGE_ID = RT.IMAGE_ID\r\n" +
												 " where RT.ACTIVE = ?\r\n" +
												 "   and RT.CATEGORY = ?\r\n" +
												 (repairUsage == 3 ?
														 "   and RT.REPAIRUSAGE = ?" :
														 "   and (RT.REPAIRUSAGE = ? or RT.REPAIRUSAGE = ?)");

			stmt = con.prepareStatement(sqlStatement);
			// The first placeholder feeds the RTD join (profile language) and the second the RTD2
			// join (plant language).
			stmt.setLong(index++,getSession().getSysUserProfile().getLanguage().getID());
			stmt.setLong(index++, getSession().getCurrentBusinessUnit().getPlant().getLanguage().getID());
			stmt.setString(index++, "Y");

			stmt.setInt(index++, 1);

			// Only the two-value form has the extra placeholder for usage 0, so the given usage is
			// always the last parameter.
			if (repairUsage != 3) {
				stmt.setInt(index++, 0);
			}
			stmt.setInt(index, repairUsage);

			rs = stmt.executeQuery();
            // The DTO factory reads this result set, so changing the SELECT's column order or
            // count affects what it builds.
            repairTypes = RepairTypeDTO.getAllRepairTypesFromResultSet(rs);

		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return repairTypes;
	}

    /**
     * Same usage rule as getAllRepairTypesForUsage but with no category filter. It returns only
     * the ID, the code and a session-language description of each active type.
     */
    @Override
    public List<RepairType> getRepairTypesForComboByRepairUsage(int repairUsage)
            throws ServerArchipelException {

        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;

        List<RepairType> al = new ArrayList<>();
        try {

            String sqlStatement = "  select RT.REPAIRTYPE_ID,  RT.CODE, "
                                  + getCFsDescriptionSubSelect("RT.REPAIRTYPE_ID", "REPAIRTYPE", "?")
									+ "  from REPAIRTYPE RT "
									+ "   where RT.ACTIVE = ?"
									+ (repairUsage != 3 ?
                    "   and (RT.REPAIRUSAGE = ? or RT.REPAIRUSAGE = ?)"
													   : "   and RT.REPAIRUSAGE = ?");

			stmt = con.prepareStatement(sqlStatement);
			int index = 1;
			// The sub-select's placeholder comes first, so the language is parameter 1, before
			// ACTIVE and the usage values.
			stmt.setLong(index++, getSession().getCurrentLanguage().getID());
			stmt.setString(index++, "Y");

			if (repairUsage != 3) {
				stmt.setInt(index++, 0);
			}
			stmt.setInt(index, repairUsage);

			rs = stmt.executeQuery();

			RepairType repairType;

			while (rs.next()) {

				index = 1;

                repairType = new RepairType(rs.getLong(index++));
				repairType.setCode(rs.getString(index++));
                repairType.addDescription(new DescriptionObject('U',
                                                                getSession().getCurrentLanguage(),
                                                                rs.getString(index)));

				al.add(repairType);
			}

		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}

		return al;
	}

}
