package obvatia.dal.ors;

import obvatia.bl.ABSModules;
import obvatia.bl.ors.CleanroomBatch;
import obvatia.bl.plant.FlexibleStorageLocation;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.plant.IPDFlexibleStorageLocation;
import obvatia.dto.DTODouble;
import obvatia.dto.ors.DTOCleanroomBatch;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSStringUtils;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public final class PDCleanroomBatch extends PersistenceDelegate<CleanroomBatch> implements IPDCleanroomBatch
{
	
    private IPDFlexibleStorageLocation pdFlexibleStorageLocation;

    private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

    @Override
    public List<DTOCleanroomBatch> getCollectionForCleanroomBatchControl(SelectionCriteria sc) throws ServerArchipelException
    {

		Connection con = Transaction.getConnection();

	    PreparedStatement stmt = null;
		ResultSet rs = null;
		List<DTOCleanroomBatch> dtoCleanroomBatchList = null;

		try
		{
			String sqlStatement = getSQLSelectAllForDTOCleanroomBatch();

			// Condition for IDCode
		    SelectionCriteria.ConditionObject co = null;
			String idCode = null;
			// Conditions handled by hand are removed from the criteria so that getSQLWhere does
			// not add them a second time.
			co = sc.getConditionForField("idcode");
			if (co != null) {
				idCode = co.value.toString();
				sc.removeCondition(co);
			}

			String cleanroomBatchID = null;
			co = sc.getConditionForField("CLEANROOMBATCH_ID");
			if (co != null) {
				cleanroomBatchID = co.value.toString();
				sc.removeCondition(co);
			}

			String batchNumber = null;
			co = sc.getConditionForField("batchnumber");
			if (co != null) {
				batchNumber = co.value.toString();
				sc.removeCondition(co);
			}

			// If no batch is chosen, filter by the selected statuses
			List<String> batchStatuses = new ArrayList<>();
			// Statuses are only turned into SQL here when neither a batch number nor a batch ID
			// was given. Otherwise the status conditions stay in the criteria and reach
			// getSQLWhere below.
			if ((batchNumber == null && cleanroomBatchID == null)
					&& sc.getConditionForField("status") != null) {
				sqlStatement += " AND (";
				StringBuilder sb = new StringBuilder(sqlStatement);
				// Each status condition is removed once it is read, so this loop ends and the same
				// statuses are not emitted again by getSQLWhere.
				while ((co = sc.getConditionForField("status")) != null) {
					ABSStringUtils.concatenateStringsToStringBuilder(sb,
							new String[]{"BATCHSTATUS", " = ", "?", " OR "});
					batchStatuses.add(co.value.toString());
					sc.removeCondition(co);
				}
				// Remove the extra OR and then close the parenthesis
				sqlStatement = sb.toString().substring(0, sb.toString().length()-4);
				sqlStatement += " ) ";
			}

			// The outscan status filter is applied even when a batch number or batch ID was given.
			if ((co = sc.getConditionForField("statusForOutscan")) != null) {

				sqlStatement += " AND (BATCHSTATUS = 7 OR BATCHSTATUS = 8) ";

				sc.removeCondition(co);
			}

			if (idCode != null) {

				sqlStatement += " AND (CLEANROOMBATCH_ID IN\n"
						+ "       (SELECT CB.CLEANROOMBATCH_ID\n"
						+ "          FROM CLEANROOMBATCH CB, CLEANROOMBATCHCONTENT CBC, UNIQUEITEM UI\n"
						+ "         WHERE UI.Uniqueitem_Id = CBC.UNIQUEITEM_ID\n"
						+ "         AND CBC.CLEANROOMBATCH_ID = CB.CLEANROOMBATCH_ID\n"
						+ "         AND UI.PRIMARYID = ? ))";
			}

			if (cleanroomBatchID != null) {
				sqlStatement += " AND CB.CLEANROOMBATCH_ID = ? ";
			}

			if (batchNumber != null) {
				sqlStatement += " AND CB.CLEANROOMBATCHNUMBER"
						+ " = ? ";
			}

			// CREATIONDATE is read twice because each call removes one condition. A range uses two
			// conditions, for example ">=" and "<=", and each one gets its own TRUNC comparison
			// and placeholder.
			SelectionCriteria.ConditionObject cond = sc.getAndRemoveCondition("CREATIONDATE");
			Date creationDate1 = null;
			if (cond != null) {
				creationDate1 = (java.sql.Date) cond.value;
				sqlStatement += " and TRUNC(CREATIONDATE"
						+ ") "+ getRelationalOperator(cond.relOperator) +" TRUNC(?) ";
			}

			cond = sc.getAndRemoveCondition("CREATIONDATE");
			Date creationDate2 = null;
			if (cond != null) {
				creationDate2 = (java.sql.Date) cond.value;
				sqlStatement += " and TRUNC(CREATIONDATE"
						+ ") "+ getRelationalOperator(cond.relOperator) +" TRUNC(?) ";
			}

			cond = sc.getAndRemoveCondition("cleanroombatchnumber");
			String cleanroomBatchNumber1 = null;
			if (cond != null) {
				cleanroomBatchNumber1 = cond.value.toString();
				sqlStatement += " and CLEANROOMBATCHNUMBER"
						+ " "+ getRelationalOperator(cond.relOperator) +" TRUNC(?) ";
			}

			cond = sc.getAndRemoveCondition("cleanroombatchnumber");
			String cleanroomBatchNumber2 = null;
			if (cond != null) {
				cleanroomBatchNumber2 = cond.value.toString();
				sqlStatement += " and CLEANROOMBATCHNUMBER"
						+ " "+ getRelationalOperator(cond.relOperator) +" TRUNC(?) ";
			}

			cond = sc.getAndRemoveCondition("plantDepartment");
			String plantDepartmentID = null;
			if (cond != null) {
				plantDepartmentID = cond.value.toString();
				sqlStatement += " and PLANTDEPARTMENT_ID"
						+ " "+ getRelationalOperator(cond.relOperator) +" TRUNC(?) ";
			}

			cond = sc.getAndRemoveCondition("distributionPoint");
			String distributionPointID = null;
			if (cond != null) {
				distributionPointID = String.valueOf(cond.value);
				sqlStatement += " and exists \n"
						+ " (select 1 \n"
						+ "          from CLEANROOMBATCHCUSTOMER CBC \n"
						+ "         where CBC.CLEANROOMBATCH_ID = CB.CLEANROOMBATCH_ID \n"
						+ "           and CBC.DISTRIBUTIONPOINT_LINK_ID = ?) ";
			}

			cond = sc.getAndRemoveCondition("consumptionPointProofOfVisit");
			String proofOfVisit = null;
			if (cond != null) {
				proofOfVisit = String.valueOf(cond.value);
				sqlStatement += " and exists\n"
						+ " (select 1\n"
						+ "          from CLEANROOMBATCHCUSTOMER CBC, DISTRIBUTIONPOINT DP\n"
						+ "         where CBC.CLEANROOMBATCH_ID = CB.CLEANROOMBATCH_ID\n"
						+ "           and CBC.DISTRIBUTIONPOINT_LINK_ID = DP.DISTRIBUTIONPOINT_ID\n"
						+ "           and DP.Proofofvisitbarcode = ?) ";
			}

			// Delivery dates are only collected here. The subquery below is added only when both
			// bounds exist, so a single DELIVERYDATE condition is removed and then ignored.
			cond = sc.getAndRemoveCondition("DELIVERYDATE");
			java.sql.Date deliveryDate1 = null;
			String date1Operator = null;
			if (cond != null) {
				deliveryDate1 = (java.sql.Date) cond.value;
				date1Operator = getRelationalOperator(cond.relOperator);
			}

			cond = sc.getAndRemoveCondition("DELIVERYDATE");
			java.sql.Date deliveryDate2 = null;
			String date2Operator = null;
			if (cond != null) {
				deliveryDate2 = (java.sql.Date) cond.value;
				date2Operator = getRelationalOperator(cond.relOperator);
			}

			cond = sc.getAndRemoveCondition("CUSTOMER");
			// -1 means "not given". The customer filter below applies only when both bounds are
			// greater than zero, so a single bound, or a zero bound, adds no filter.
			long customerNumber1 = -1, customerNumber2 = -1;
			String customerNumber1Operator = null;
			if (cond != null) {
				customerNumber1 = (Long) cond.value;
				customerNumber1Operator = getRelationalOperator(cond.relOperator);
			}

			cond = sc.getAndRemoveCondition("CUSTOMER");
			String customerNumber2Operator = null;
			if (cond != null) {
				customerNumber2 = (Long) cond.value;
				customerNumber2Operator = getRelationalOperator(cond.relOperator);
			}

			cond = sc.getAndRemoveCondition("ROUTENUMBER");
			long routeNumber1 = -1, routeNumber2 = -1;
			String routeNumber1Operator = null;
			if (cond != null) {
				// The route value arrives as an Integer and is widened to long, with -1 again
				// meaning "not given".
				routeNumber1 = (Integer) cond.value;
				routeNumber1Operator = getRelationalOperator(cond.relOperator);
			}

			cond = sc.getAndRemoveCondition("ROUTENUMBER");
			String routeNumber2Operator = null;
			if (cond != null) {
				routeNumber2 = (Integer) cond.value;
				routeNumber2Operator = getRelationalOperator(cond.relOperator);
			}

			// When a distribution point is set, its ID is placed inside this subquery as well. It
			// is then bound twice: once for the exists clause above and once here.
			if (deliveryDate1 != null && deliveryDate2 != null) {
				sqlStatement += " and exists "
						+ "       (select 1 "
						+ "          from CLEANROOMBATCHCUSTOMER CBC "
						+ "         where CBC.CLEANROOMBATCH_ID = CB.CLEANROOMBATCH_ID "
						+ " and CBC.DELIVERYDATE " + date1Operator + " ? "
						+ " and CBC.DELIVERYDATE " + date2Operator + " ? "
						+ (distributionPointID != null ? "and CBC.DISTRIBUTIONPOINT_LINK_ID =  ? "
								: "") + ")";
			}

			if (customerNumber1 > 0 && customerNumber2 > 0) {
				sqlStatement += " and exists "
						+ "       ( select 1 "
						+ "\tfrom CLEANROOMBATCHCUSTOMER CBC, "
						+ "\tDISTRIBUTIONPOINT_LINK DP, "
						+ "\tDEPARTMENT_LINK        D, "
						+ "\tCUSTOMER_LINK          C "
						+ "  where CBC.DISTRIBUTIONPOINT_LINK_ID = DP.DISTRIBUTIONPOINT_LINK_ID "
						+ " and DP.DEPARTMENT_LINK_ID = D.DEPARTMENT_LINK_ID "
						+ " and C.CUSTOMER_ID = D.CUSTOMER_LINK_ID "
						+ " and CBC.CLEANROOMBATCH_ID = CB.CLEANROOMBATCH_ID "
						+ " \t\t\t\t\tand C.CUSTOMERNUMBER "
						+ customerNumber1Operator
						+ " ? "
						+ " \t\t\t\t\tand C.CUSTOMERNUMBER "
						+ customerNumber2Operator + " ?"
						+ " )";
			}

			if (routeNumber1 > 0 && routeNumber2 > 0) {
				sqlStatement += " and exists "
						+ "       ( select 1 "
						+ "\tfrom CLEANROOMBATCHCUSTOMER CBC, "
						+ "\tROUTE R" + "  where CBC.DELIVERYROUTE_ID = R.ROUTE_ID "
						+ " and CBC.CLEANROOMBATCH_ID = CB.CLEANROOMBATCH_ID "
						+ " \t\t\t\t\tand R.ROUTENUMBER "
						+ routeNumber1Operator
						+ " ? "
						+ " \t\t\t\t\tand R.ROUTENUMBER "
						+ routeNumber2Operator + " ?"
						+ " )";
			}

			String sqlWhere = getSQLWhere(sc);
			if (sqlWhere != null) {
				sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
			}

			stmt = con.prepareStatement(sqlStatement);

			// The first two placeholders are both bound to the current language ID, so every
			// appended condition starts at index 3. Each later bind must follow the same order in
			// which its SQL fragment was appended above.
			int i = 1;
			long languageID = getSession().getCurrentLanguage().getID();
			stmt.setLong(i++, languageID);
			stmt.setLong(i++, languageID);

			for (String batchStatus : batchStatuses) {
				stmt.setString(i++, batchStatus);
			}

			if (idCode != null) {
				stmt.setString(i++, idCode);
			}

			if (cleanroomBatchID != null) {
				stmt.setLong(i++, Long.parseLong(cleanroomBatchID));
			}

			if (batchNumber != null) {
				stmt.setLong(i++, Long.parseLong(batchNumber));
			}

			if (creationDate1 != null) {
				stmt.setDate(i++, creationDate1);
			}

			if (creationDate2 != null) {
				stmt.setDate(i++, creationDate2);
			}

			if (cleanroomBatchNumber1 != null) {
				stmt.setLong(i++, Long.parseLong(cleanroomBatchNumber1));
			}

			if (cleanroomBatchNumber2 != null) {
				stmt.setLong(i++, Long.parseLong(cleanroomBatchNumber2));
			}

			if (plantDepartmentID != null) {
				stmt.setLong(i++, Long.parseLong(plantDepartmentID));
			}

			if (distributionPointID != null) {
				stmt.setLong(i++, Long.parseLong(distributionPointID));
			}

			if (proofOfVisit != null) {
				stmt.setString(i++, proofOfVisit);
			}

			if (deliveryDate1 != null && deliveryDate2 != null) {
				stmt.setDate(i++, deliveryDate1);
				stmt.setDate(i++, deliveryDate2);
				// This second bind of the distribution point must stay inside the delivery-date
				// branch, matching the optional placeholder in that subquery.
				if (distributionPointID != null) {
					stmt.setLong(i++, Long.parseLong(distributionPointID));
				}
			}

			if (customerNumber1 > 0 && customerNumber2 > 0) {
				stmt.setLong(i++, customerNumber1);
				stmt.setLong(i++, customerNumber2);
			}

			if (routeNumber1 > 0 && routeNumber2 > 0) {
				stmt.setLong(i++, routeNumber1);
				stmt.setLong(i++, routeNumber2);
			}

			// Whatever conditions remain in the criteria are bound last, starting at the next free
			// index.
			if (sqlWhere != null) {
				doBindVariables(i, stmt, sc);
			}

			rs = stmt.executeQuery();

			// The fetch size is only a capacity hint for the list. It does not limit the number of
			// rows read.
			dtoCleanroomBatchList = new ArrayList<>(rs.getFetchSize());

			while (rs.next()) {

				int index = 1;

				// Property ID
				DTOCleanroomBatch cleanroomBatchDTO = new DTOCleanroomBatch(
						rs.getLong(index++));

				cleanroomBatchDTO.setBatchNumber(rs.getLong(index++));
				cleanroomBatchDTO.setCreationDate(rs.getTimestamp(index++));
				cleanroomBatchDTO.setCreationUserName(rs.getString(index++));
				cleanroomBatchDTO.setPlantDepartmentCode(rs.getString(index++));
				cleanroomBatchDTO.setPlantDepartmentDescription(rs
						.getString(index++));
				cleanroomBatchDTO.setBatchStatus(rs.getInt(index++));

				// Machine Compartment info
				long
				id = rs.getLong(index++);
				cleanroomBatchDTO.setMachineCompartmentID(id);
				// getLong returns 0 for SQL NULL, so wasNull decides whether a machine compartment
				// exists. The 0 is still stored on the DTO when it is NULL.
				if (!rs.wasNull()) {
					loadMachineCompartmentInfo(con, cleanroomBatchDTO, id);
				}

				cleanroomBatchDTO.setClosedUser(rs.getString(index++));
				cleanroomBatchDTO.setClosedDate(rs.getTimestamp(index++));

				cleanroomBatchDTO.setWashingUser(rs.getString(index++));
				cleanroomBatchDTO.setWashingDate(rs.getTimestamp(index++));

				cleanroomBatchDTO.setDryingUser(rs.getString(index++));
				cleanroomBatchDTO.setDryingDate(rs.getTimestamp(index++));

				cleanroomBatchDTO.setFoldingUser(rs.getString(index++));
				cleanroomBatchDTO.setFoldingDate(rs.getTimestamp(index++));

				cleanroomBatchDTO.setOutOfCleanroomUser(rs.getString(index++));
				cleanroomBatchDTO.setOutOfCleanroomDate(rs.getTimestamp(index++));

				cleanroomBatchDTO.setCompletionUser(rs.getString(index++));
				cleanroomBatchDTO.setCompletionDate(rs.getTimestamp(index++));

				cleanroomBatchDTO.setRejectedEmployee(rs.getString(index++));
				cleanroomBatchDTO.setRejectedDate(rs.getTimestamp(index++));

				cleanroomBatchDTO.setInternalBatchCardID(rs.getLong(index++));

				cleanroomBatchDTO.setBatchCardPrintedDate(rs
						.getTimestamp(index++));

				cleanroomBatchDTO.setRemark(rs.getString(index++));

				cleanroomBatchDTO.setWashingProcessDescription(rs
						.getString(index++));
				cleanroomBatchDTO.setWashingProcessID(rs.getLong(index++));
				cleanroomBatchDTO.setBatchCardEmployeeName(rs
						.getString(index++));
				cleanroomBatchDTO.setBatchCardEmployeeID(rs.getLong(index++));

				cleanroomBatchDTO.setRejectedReasonDescription(rs
						.getString(index++));

				cleanroomBatchDTO.setClonedBatchNumber(rs.getLong(index++));

				cleanroomBatchDTO.setWashingProcessDuration(rs
						.getInt(index++));

				cleanroomBatchDTO.setRepairBatch("Y".equals(rs.getString(index++)));

				cleanroomBatchDTO.setCancelledEmployee(rs.getString(index++));
				cleanroomBatchDTO.setCancelledDate(rs.getTimestamp(index++));
				cleanroomBatchDTO.setLastUpdatedWorkstationDesc(rs
						.getString(index++));
				cleanroomBatchDTO.setSystemUserID(rs.getLong(index++));
				cleanroomBatchDTO.setTimestamp(rs.getTimestamp(index++));

				// Set the Min SterilizationDate
				java.sql.Date minContentDate = rs.getDate(index++);
				java.sql.Date minCountContentDate = rs.getDate(index++);
				// The earlier of the two content dates is used. Either date may be NULL.
				java.sql.Date minSterilizationDate = ABSDateUtils
						.getMinDateAcceptNull(minContentDate,
								minCountContentDate);
				cleanroomBatchDTO.setMinSterilizationDate(minSterilizationDate);

				// initialize the pieces and weight for the batch
				DTODouble quantityAndWeightForBatch = getPiecesAndWeight(
						cleanroomBatchDTO.getID(), false);
				cleanroomBatchDTO.setBatchQuantity(quantityAndWeightForBatch
						.getNumber());
				cleanroomBatchDTO
						.setBatchWeight(quantityAndWeightForBatch.getNumber2());

				// Load the route
				loadRoute(con, cleanroomBatchDTO);

				// Load the delivery date
				loadDeliveryDate(con, cleanroomBatchDTO);

				loadCustomerContainerNumber(con, cleanroomBatchDTO);

                loadHasFlexibleStorageLocations(cleanroomBatchDTO);

				// Add batch to list
				dtoCleanroomBatchList.add(cleanroomBatchDTO);
			}

		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}

		// This stays null if the failure happens before the list is created and the handler
		// returns normally.
		return dtoCleanroomBatchList;
    }

    /**
     * This sets whether the batch has any flexible storage location linked in the session's
     * current plant department.
     */
    public void loadHasFlexibleStorageLocations(DTOCleanroomBatch
            cleanroomBatchDTO) throws ServerArchipelException
    {
        // Without the flexible storage module the flag on the DTO is left unchanged.
        if (!systemSettingsAndModulesMgr.hasModule(ABSModules.FLEXIBLESTORAGE)) {
            return;
        }
        final List<FlexibleStorageLocation > linkedStorage = pdFlexibleStorageLocation
                .getFlexibleStorageForCleanroomBatch(
                cleanroomBatchDTO.getID(),
                getSession().getCurrentPlantDepartmentID());

        // A null or empty result counts as "no linked location".
        cleanroomBatchDTO.setHasLinkedFlexibleStorageLocation(linkedStorage != null && !linkedStorage.isEmpty());
    }
}
