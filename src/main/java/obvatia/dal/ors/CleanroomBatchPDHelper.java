/*
 * Reads cleanroom batch data over JDBC on the connection returned by Transaction.getConnection().
 * It covers per-customer status counts for packing, the batches of one distribution point and
 * delivery date, the batches that in-scanned a unique item, the out-scanned unique items of chosen
 * batches, and whether a batch has customer rows at status 0. Each query method builds its SQL
 * text, binds placeholders in the order they appear in that text, and maps rows into DTOs or
 * CleanroomBatch objects. Each method passes SQL errors to ExceptionHandlerServer and closes its
 * result set and statement, never the connection. init() must run before the override-array
 * getters or the per-customer collection method.
 */
package obvatia.dal.ors;

import obvatia.bl.ABSModules;
import obvatia.bl.MethodObject;
import obvatia.bl.ors.CleanroomBatch;
import obvatia.bl.plant.FlexibleStorageLocation;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.dal.DbUtils;
import obvatia.dal.IDynamicSqlHelper;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.PersistenceDelegateHelper;
import obvatia.dal.Transaction;
import obvatia.dal.plant.IPDFlexibleStorageLocation;
import obvatia.dto.DTOCode;
import obvatia.dto.DTONumber;
import obvatia.dto.ors.DTOCleanroomBatchPerCustomer;
import obvatia.dto.scan.DTOUniqueItemForUndoOutScan;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSDateUtils;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope gives every lookup its own instance, so each caller gets its own
 * persistenceDelegateHelper.
 */
@Service
@Scope("prototype")
public class CleanroomBatchPDHelper implements IDynamicSqlHelper,
		MethodObject {

	private PersistenceDelegateHelper persistenceDelegateHelper;

	@PostConstruct
	public void init() {
		// Passing getClass() ties the helper to this class, and its override arrays and bind logic
		// come from it.
		persistenceDelegateHelper = new PersistenceDelegateHelper(getClass());
	}

	@Override
	public String getDBColumnNameByIndex(int index) {
		// No index-to-column mapping is kept here, so every index gives null.
		return null;
	}

	@Override
	public String getDBColumnByProperty(String property) {
		// No property-to-column mapping is kept here, so every property gives null.
		return null;
	}

	@Override
	public Object[][] getAdditionalColumnsByRowNumOverride() {
		return persistenceDelegateHelper.getAdditionalColumnsByRowNumOverride();
	}

	@Override
	public int[][] getDuplicateColumnsByRowNumOverride() {
		return persistenceDelegateHelper.getDuplicateColumnsByRowNumOverride();
	}

	/**
	 * Returns one DTO per group of delivery date, customer status, distribution point, customer
	 * and department, with a count of batches for each of ten statuses. A group is kept only if it
	 * has a batch whose status is 7 or 8.
	 */
	public List<DTOCleanroomBatchPerCustomer> getCollectionPerCustomerForCleanroomBatchPacking(
			SelectionCriteria sc, PDCleanroomBatch pdCleanroomBatch)
			throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<DTOCleanroomBatchPerCustomer> dtoCleanroomBatchList = new ArrayList<DTOCleanroomBatchPerCustomer>();

		try {
			String sqlStatement = getSQLSelectAllForCustomerCleanroomBatch();
			// The base select ends in "where 0 = 0", so the status check and any caller condition
			// can each start with "and". The group by clause must come after all of them.
			sqlStatement = sqlStatement.concat(getConditionForStatus());

			String sqlWhere = pdCleanroomBatch.getSQLWhere(sc);
			if (sqlWhere != null) {
				// The caller's filter comes from pdCleanroomBatch, and its placeholders are bound
				// later by persistenceDelegateHelper, after the fixed ones.
				sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
			}

			sqlStatement = sqlStatement.concat(getGroupBy());

			stmt = con.prepareStatement(sqlStatement);
			int idx = 1;
			// These ten values fill the count(case) placeholders in the order of the select list,
			// so 0 feeds OPEN, 1 CLOSED, 4 WASHED, 5 DRIED, 6 FOLDED, 7 OUT, 8 PROGRESS, 2
			// COMPLETED, 3 REJECTED and 10 CANCELLED. Reordering them would swap the counts.
			stmt.setInt(idx++, 0);
			stmt.setInt(idx++, 1);
			stmt.setInt(idx++, 4);
			stmt.setInt(idx++, 5);
			stmt.setInt(idx++, 6);
			stmt.setInt(idx++, 7);
			stmt.setInt(idx++, 8);
			stmt.setInt(idx++, 2);
			stmt.setInt(idx++, 3);
			stmt.setInt(idx++, 10);

			// subquery
			stmt.setInt(idx++, 7);
			// These two values fill the "in (?, ?)" of getConditionForStatus, which sits after the
			// select list in the text, so they are parameters 11 and 12.
			stmt.setInt(idx++, 8);

			if (sqlWhere != null) {
				// Binding starts at 13 because twelve fixed placeholders come before the caller's
				// condition.
				persistenceDelegateHelper.doBindVariables(idx, stmt, sc);
			}
			rs = stmt.executeQuery();

			while (rs.next()) {
				int index = 1;
				DTOCleanroomBatchPerCustomer dto = new DTOCleanroomBatchPerCustomer();
				// Columns are read by position, so the setters must follow the select list: ten
				// grouping columns, then the ten counts from OPEN to CANCELLED.
				dto.setDeliveryDate(rs.getDate(index++));
				dto.setCrbCustomerStatus(rs.getInt(index++));
				dto.setConsPointID(rs.getLong(index++));
				dto.setConsPointNo(rs.getInt(index++));
				dto.setConsPointName(rs.getString(index++));
				dto.setCustomerID(rs.getLong(index++));
				dto.setCustomerNumber(rs.getInt(index++));
				dto.setCustomerName(rs.getString(index++));
				dto.setDepartmentNo(rs.getInt(index++));
				dto.setDepartmentName(rs.getString(index++));
				dto.setNoOfOpenBatches(rs.getInt(index++));
				dto.setNoOfClosedBatches(rs.getInt(index++));
				dto.setNoOfWashedBatches(rs.getInt(index++));
				dto.setNoOfDriedBatches(rs.getInt(index++));
				dto.setNoOfFoldedBatches(rs.getInt(index++));
				dto.setNoOfOutForCleanroomBatches(rs.getInt(index++));
				dto.setNoOfPackingInProgessBatches(rs.getInt(index++));
				dto.setNoOfCompletedBatches(rs.getInt(index++));
				dto.setNoOfRejectedBatches(rs.getInt(index++));
				// The last read uses index without incrementing, because CANCELLED is column 20
				// and nothing follows it.
				dto.setNoOfCancelledBatches(rs.getInt(index));

				// Storage locations are loaded one row at a time, and only when the flexible
				// storage module is on. Otherwise the DTO keeps whatever its constructor gives it.
				if (systemSettingsAndModulesMgr
						.hasModule(ABSModules.FLEXIBLESTORAGE)) {
					List<FlexibleStorageLocation> fsl = pdFlexibleStorageLocation
							.getCollectionForDistribPoint(dto
									.getConsPointID());
					dto.setAllFlexibleStorageLocations(fsl);
				}
				dtoCleanroomBatchList.add(dto);
			}

		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}

		return dtoCleanroomBatchList;
	}

	private IPDFlexibleStorageLocation pdFlexibleStorageLocation;

	private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

	/**
	 * Finds the batches whose content holds the unique item with an in-scan record in SCAN and a
	 * customer row for the given delivery date and distribution point. One object is added per
	 * matching joined row, so the same batch can appear more than once.
	 */
	public List<CleanroomBatch> getInscanCleanroomBatchForUniqueItem(
			long uisiId, long delDate, long dipID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<CleanroomBatch> cleanroomBatchList = new ArrayList<CleanroomBatch>();
		try {
			String sqlStatement = "select CB.CLEANROOMBATCH_ID, CB.BATCHSTATUS \n"
					+ " from CLEANROOMBATCH CB\r\n"
					+ "  join CLEANROOMBATCHCUSTOMER CBCC\r\n"
					+ "    on CBCC.CLEANROOMBATCH_ID = CB.CLEANROOMBATCH_ID\r\n"
					+ "   and CBCC.DELIVERYDATE = ?\r\n"
					+ "   and CBCC.DISTRIBUTIONPOINT_LINK_ID = ?\r\n"
					+ "  join CLEANROOMBATCHCONTENT CBC\r\n"
					+ "    on CBC.CLEANROOMBATCH_ID = CB.CLEANROOMBATCH_ID\r\n"
					+ "  join SCAN S\r\n"
					+ "    on S.SCAN_ID = CBC.INSCANRECORD_ID\r\n"
					+ " where CBC.UNIQUEITEM_ID = ? ";

			stmt = con.prepareStatement(sqlStatement);
			// The delivery date arrives as a long and is turned into a SQL date by ABSDateUtils to
			// match CBCC.DELIVERYDATE.
			stmt.setDate(1, ABSDateUtils.fromLongToDate(delDate));
			stmt.setLong(2, dipID);
			stmt.setLong(3, uisiId);
			rs = stmt.executeQuery();
			while (rs.next()) {
				int index = 1;
				CleanroomBatch cleanroomBatch = new CleanroomBatch(rs.getLong(index++));
				cleanroomBatch.setBatchStatus(rs.getInt(index++));
				cleanroomBatchList.add(cleanroomBatch);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return cleanroomBatchList;
	}
	
	/**
	 * The ten count(case) placeholders each count the batches of one bound status. Batches of any
	 * other status still join in but add to no count.
	 */
	private String getSQLSelectAllForCustomerCleanroomBatch() {
		return "select CBC.DELIVERYDATE, \n"
				+ "\t\t\t\tCBC.CRBCUSTOMERSTATUS, \n"
				+ "       DIP.DISTRIBUTIONPOINT_ID, \n"
				+ "       DIP.DISTRIBUTIONPOINTNUMBER, \n"
				+ "       DIP.DESCRIPTION, \n"
				+ "       C.CUSTOMER_ID, \n"
				+ "       C.CUSTOMERNUMBER, \n"
				+ "       C.NAME, \n"
				+ "       DEP.DEPARTMENTNUMBER, \n"
				+ "       DEP.DESCRIPTION, \n"
				+ "       count(case \n"
				+ "               when CB.BATCHSTATUS = ? then \n"
				+ "                1 \n"
				+ "             end) OPEN, \n"
				+ "       count(case \n"
				+ "               when CB.BATCHSTATUS = ? then \n"
				+ "                1 \n"
				+ "             end) CLOSED, \n"
				+ "       count(case \n"
				+ "               when CB.BATCHSTATUS = ? then \n"
				+ "                1 \n"
				+ "             end) WASHED, \n"
				+ "       count(case \n"
				+ "               when CB.BATCHSTATUS = ? then \n"
				+ "                1 \n"
				+ "             end) DRIED, \n"
				+ "       count(case \n"
				+ "               when CB.BATCHSTATUS = ? then \n"
				+ "                1 \n"
				+ "             end) FOLDED, \n"
				+ "       count(case \n"
				+ "               when CB.BATCHSTATUS = ? then \n"
				+ "                1 \n"
				+ "             end) OUT, \n"
				+ "       count(case \n"
				+ "               when CB.BATCHSTATUS = ? then \n"
				+ "                1 \n"
				+ "             end) PROGRESS, \n"
				+ "       count(case \n"
				+ "               when CB.BATCHSTATUS = ? then \n"
				+ "                1 \n"
				+ "             end) COMPLETED, \n"
				+ "       count(case \n"
				+ "               when CB.BATCHSTATUS = ? then \n"
				+ "                1 \n"
				+ "             end) REJECTED, \n"
				+ "       count(case \n"
				+ "               when CB.BATCHSTATUS = ? then \n"
				+ "                1 \n"
				+ "             end) CANCELLED \n"
				+ "  from CLEANROOMBATCH CB \n"
				+ "  join CLEANROOMBATCHCUSTOMER CBC \n"
				+ "    on CBC.CLEANROOMBATCH_ID = CB.CLEANROOMBATCH_ID \n"
				+ "  join DISTRIBUTIONPOINT DIP \n"
				+ "    on DIP.DISTRIBUTIONPOINT_ID = CBC.DISTRIBUTIONPOINT_LINK_ID \n"
				+ "  join DEPARTMENT DEP \n"
				+ "    on DEP.DEPARTMENT_ID = DIP.DEPARTMENT_ID \n"
				+ "  join CUSTOMER C \n"
				+ "    on C.CUSTOMER_ID = DEP.CUSTOMER_ID \n"
				+ " where 0 = 0 \n";
	}

	/**
	 * Four placeholders, in order: delivery date, distribution point ID, and two batch statuses.
	 */
	private String getSQLSelectBatchForDipAndDelDate() {
		return "select CB.CLEANROOMBATCH_ID, \n"
				+ "\tCB.CLEANROOMBATCHNUMBER \n"
				+ "  from CLEANROOMBATCH CB \n"
				+ "  join CLEANROOMBATCHCUSTOMER CBC \n"
				+ "    on CB.CLEANROOMBATCH_ID = CBC.CLEANROOMBATCH_ID \n"
				+ "   and CBC.DELIVERYDATE = ?\n"
				+ "   and CBC.DISTRIBUTIONPOINT_LINK_ID = ?\n"
				+ " where CB.BATCHSTATUS in (?, ?)\n";
	}

	/**
	 * Lists every non-aggregated column of the select, so each result row is one customer group.
	 */
	private String getGroupBy() {
		return " group by cbc.deliverydate, \n"
				+ "\t\t\t\t\t cbc.CRBCUSTOMERSTATUS, \n"
				+ "          dip.distributionpoint_id, \n"
				+ "          dip.distributionpointnumber, \n"
				+ "          dip.description, \n" + "          c.customer_id, \n"
				+ "          c.customernumber, \n" + "          c.name, \n"
				+ "          dep.departmentnumber, \n"
				+ "          dep.description \n";
	}

	/**
	 * Correlated on CBC's delivery date and distribution point, so it checks every batch of that
	 * pair, not just the batch of the current row.
	 */
	private String getConditionForStatus() {
		return " and exists (select 1 \n"
				+ "          from CLEANROOMBATCH CB1 \n"
				+ "          join CLEANROOMBATCHCUSTOMER CBC1 \n"
				+ "            on CB1.CLEANROOMBATCH_ID = CBC1.CLEANROOMBATCH_ID \n"
				+ "           and CBC1.DELIVERYDATE = CBC.DELIVERYDATE \n"
				+ "           and CBC1.DISTRIBUTIONPOINT_LINK_ID = \n"
				+ "               CBC.DISTRIBUTIONPOINT_LINK_ID \n"
				+ "         where CB1.BATCHSTATUS in (?, ?)) \n";
	}

	/**
	 * Lists the number and ID of each batch for the DTO's delivery date and distribution point
	 * whose status is 7 or 8. These are the same two values the per-customer query uses for its
	 * exists check.
	 */
	public List<DTONumber> getCleanroomBatchPerCustomerForCleanroomBatchPacking(
			DTOCleanroomBatchPerCustomer obj) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<DTONumber> cleanroomBatchList = new ArrayList<DTONumber>();

		try {
			String sqlStatement = getSQLSelectBatchForDipAndDelDate();

			stmt = con.prepareStatement(sqlStatement);
			int idx = 1;
			stmt.setDate(idx++, obj.getDeliveryDate());
			stmt.setLong(idx++, obj.getConsPointID());
			stmt.setInt(idx++, 7);
			stmt.setInt(idx++, 8);

			rs = stmt.executeQuery();

			while (rs.next()) {
				// Column 1 is the batch ID and column 2 its number.
				DTONumber dto = new DTONumber(rs.getLong(1));
				// CLEANROOMBATCHNUMBER
				dto.setNumber(rs.getLong(2));
				cleanroomBatchList.add(dto);
			}

		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}

		return cleanroomBatchList;
	}
	
	/**
	 * Lists the out-scanned unique items of the chosen batches for one delivery date and
	 * distribution point, with product, size and finishing method codes. Descriptions come in the
	 * session's language. The three conditions it reads are removed from the caller's
	 * SelectionCriteria, so that object changes after the call.
	 */
	public List<DTOUniqueItemForUndoOutScan> getCollectionUniqueItemPoolOrNonPoolPerCustomer(SelectionCriteria sc)
			throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<DTOUniqueItemForUndoOutScan> al = new ArrayList<DTOUniqueItemForUndoOutScan>();
		// The current session must have a language, because its ID is bound to all three
		// description subselects.
		long languageID = ServerSessionMgr.getCurrentSession().getCurrentLanguage().getID();

		List<DTONumber> listIDs = new ArrayList<DTONumber>();
		SelectionCriteria.ConditionObject co = sc.getConditionForField("cleanroomBatch_id");
		if (co != null) {
			// The value is cast to a list of DTONumber, and each element's ID becomes one
			// placeholder of the "in (...)" list. With three IDs, parameters 6 to 8 are used.
			listIDs = (List<DTONumber>) co.value;
			sc.removeCondition(co);
		}

		co = sc.getConditionForField("deliveryDate");
		Date deliveryDate = null;
		if (co != null) {
			deliveryDate = (Date) co.value;
			sc.removeCondition(co);
		}
		
		co = sc.getConditionForField("consumptionPoint_id");
		long distribPointID = 0;
		if (co != null) {
			// Without a consumptionPoint_id condition, 0 is bound as the distribution point ID.
			distribPointID = (Long) co.value;
			sc.removeCondition(co);
		}

		try {
			// The in-list is sized from listIDs, so the number of placeholders and the loop below
			// stay equal.
			String sqlStatement = getSelectForCollection(listIDs.size());

			stmt = con.prepareStatement(sqlStatement);

			int idx = 1;

			// Three language IDs for the product, size and finishing method description
			// subselects, in the order they appear.
			stmt.setLong(idx++, languageID);
			stmt.setLong(idx++, languageID);
			stmt.setLong(idx++, languageID);

			// These fill the two P.PACKTYPE placeholders.
			stmt.setLong(idx++, 0L);
			stmt.setLong(idx++, 3L);

			for (int i = 0; i < listIDs.size(); i++) {
				stmt.setLong(i + idx, listIDs.get(i).getID());
			}
			// Moves idx past the in-list. For three IDs it goes from 6 to 9, where the delivery
			// date is bound.
			idx += listIDs.size();

			stmt.setDate(idx++, deliveryDate);
			stmt.setLong(idx++, distribPointID);
			// These fill the two UI.POOLITEM placeholders at the end of the where clause.
			stmt.setLong(idx++, 1L);
			stmt.setLong(idx++, 2L);

			rs = stmt.executeQuery();

			while (rs.next()) {
				idx = 1;
				DTOUniqueItemForUndoOutScan dto = new DTOUniqueItemForUndoOutScan(
						rs.getLong(idx++));
				dto.setUiPrimaryID(rs.getString(idx++));
				dto.setProduct(new DTOCode(rs.getLong(idx++), rs
						.getString(idx++), rs.getString(idx++)));
				dto.setSize(new DTOCode(rs.getLong(idx++), rs.getString(idx++),
						rs.getString(idx++)));

				long id = rs.getLong(idx++);
				// Without a finishing method ID, the code and description columns are skipped.
				// That keeps idx on column 12, the batch number.
				if (!rs.wasNull()) {
					dto.setFinishingMethod(new DTOCode(id, rs.getString(idx++),
							rs.getString(idx++)));
				} else
					idx += 2;

				// The batch number, batch ID and content ID are read from columns 12 to 14. The
				// batch ID and number are placed in the DTO's packing note line.
				long cleanroomBatchNumber = rs.getLong(idx++);
				long cleanroomBatchID = rs.getLong(idx++);
				long cleanrroomBatchCustomerID = rs.getLong(idx++);
				DTONumber batch = new DTONumber(cleanroomBatchID,
						cleanroomBatchNumber);
				dto.setPackingNoteLine(batch);
				dto.setLinkedPackingNoteNumber(cleanroomBatchNumber);
				dto.setCleanroomBatchCustomerID(cleanrroomBatchCustomerID);

				al.add(dto);
			}

		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	private String getSelectForCollection(int size) {
		return "select UI.UNIQUEITEM_ID,\r\n"
				+ "       UI.PRIMARYID,\r\n"
				+ "       UI.PRODUCT_ID,\r\n"
				+ "       P.CODE,\r\n"
				+ PersistenceDelegate.getCFsDescriptionSubSelect(
						"P.PRODUCT_ID", "PRODUCT", "?")
				+ ",        UI.SIZEDEFINITION_ID,\r\n"
				+ "       S.CODE,\r\n"
				+ PersistenceDelegate.getCFsDescriptionSubSelect(
						"S.SIZEDEFINITION_ID", "SIZEDEFINITION", "?")
				+ ",        UI.FINISHINGMETHOD_ID,\r\n"
				+ "       FM.CODE,\r\n"
				+ PersistenceDelegate.getCFsDescriptionSubSelect(
						"FM.FINISHINGMETHOD_ID", "FINISHINGMETHOD", "?")
				+ ",  \t\t\tCB.CLEANROOMBATCHNUMBER,\r\n"
				+ " \t\t\tCB.CLEANROOMBATCH_ID,\r\n"
				+ "\t\t\t\tCBCC.CLEANROOMBATCHCUSTOMER_ID\r\n"
				+ "  from UNIQUEITEM UI\r\n"
				+ "  join FINISHINGMETHOD FM\r\n"
				+ "    on FM.FINISHINGMETHOD_ID = UI.FINISHINGMETHOD_ID\r\n"
				+ "  join PRODUCT P\r\n"
				+ "    on P.PRODUCT_ID = UI.PRODUCT_ID\r\n"
				+ "   and (P.PACKTYPE = ? or P.PACKTYPE = ?)\r\n"
				+ "  join SIZEDEFINITION S\r\n"
				+ "    on S.SIZEDEFINITION_ID = UI.SIZEDEFINITION_ID\r\n"
				+ "  join CLEANROOMBATCHCONTENT CBCC\r\n"
				+ "    on CBCC.UNIQUEITEM_ID = UI.UNIQUEITEM_ID\r\n"
				+ "   and CBCC.OUTSCANRECORD_ID is not null\r\n"
				+ "  join CLEANROOMBATCH CB\r\n"
				+ "    on CB.CLEANROOMBATCH_ID = CBCC.CLEANROOMBATCH_ID\r\n"
				+ "\t\tand CB.CLEANROOMBATCH_ID in ("
				+ PersistenceDelegate.getParams(size)
				+ ")"
				+ "  join CLEANROOMBATCHCUSTOMER CBC\r\n"
				+ "    on CBC.CLEANROOMBATCH_ID = CBCC.CLEANROOMBATCH_ID\r\n"
				+ "   and CBC.DELIVERYDATE = ?\r\n"
				+ "   and CBC.DISTRIBUTIONPOINT_LINK_ID = ?\r\n"
				+ " where (UI.POOLITEM = ? or UI.POOLITEM = ?)\r\n";
	}

	/**
	 * Counts the customer rows of the batch whose status is 0 and returns true only when that
	 * count is 0. This includes a batch with no customer rows at all.
	 */
	public boolean hasAllCRBCClosed(long cleanroombatchID)
			throws ServerArchipelException {
		// The case yields a value only for status 0, and count ignores the nulls, so only those
		// rows are counted.
		String sqlStatement = "select count(case\r\n"
				+ "               when CRBCUST.CRBCUSTOMERSTATUS = 0 then\r\n"
				+ "                'no'\r\n" + "             end) \r\n"
				+ "  from CLEANROOMBATCHCUSTOMER CRBCUST where CRBCUST.CLEANROOMBATCH_ID = ?";
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Connection con = Transaction.getConnection();

		try {
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, cleanroombatchID);
			rs = stmt.executeQuery();
			if (rs.next()) {
				if (rs.getInt(1) == 0)
					return true;
				else
					return false;
			} else
				return false;
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		// Reached only when ExceptionHandlerServer.handle returns instead of throwing, and then
		// the result is false.
		return false;
	}
}
