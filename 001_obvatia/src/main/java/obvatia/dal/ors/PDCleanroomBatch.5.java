package obvatia.dal.ors;

import obvatia.bl.ors.CleanroomBatch;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dto.DTODouble;
import obvatia.dto.ors.DTOCleanroomBatch;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.exceptions.WarningException;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSSystemUtils;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public final class PDCleanroomBatch extends PersistenceDelegate<CleanroomBatch> implements IPDCleanroomBatch
{
	
	@Override
    public List<DTOCleanroomBatch> getCollectionForCleanroomBatchPacking(SelectionCriteria sc) throws ServerArchipelException
    {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;

        List<DTOCleanroomBatch> dtoCleanroomBatchList = null;
        
        try 
        {
            String sqlStatement = getSQLSelectAllForDTOCleanroomBatch();
            String sqlWhere = getSQLWhere(sc);            
            
            if (sqlWhere != null)
            {
                // The base statement ends with "where 0 = 0", so extra criteria can always be
                // joined with AND, even when no other condition exists.
                sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
            }            

            stmt = con.prepareStatement(sqlStatement);
            
            int i = 1;
            long languageID = getSession().getCurrentLanguage().getID();

            // Both language binds go first because the two description sub-selects in the select
            // list each contain a "?", and those come before any placeholder in the WHERE text.
            // One bind is for the washing process and one for the rejection reason.
            stmt.setLong(i++, languageID);
            stmt.setLong(i++, languageID);
            
            if (sqlWhere != null)
            {                
                // Generic criteria placeholders start at position 3, after the two language binds.
                doBindVariables(i, stmt, sc);
            }

            rs = stmt.executeQuery();
            
            // The fetch size only sets the starting capacity; the list still grows to hold every
            // row.
            dtoCleanroomBatchList = new ArrayList<DTOCleanroomBatch>(rs.getFetchSize());
            
            while (rs.next()) 
            {
                int index = 1;
                DTOCleanroomBatch cleanroomBatchDTO = new DTOCleanroomBatch(rs.getLong(index++));

                cleanroomBatchDTO.setBatchNumber(rs.getLong(index++));
                cleanroomBatchDTO.setCreationDate(rs.getTimestamp(index++));
                cleanroomBatchDTO.setCreationUserName(rs.getString(index++));
                cleanroomBatchDTO.setPlantDepartmentCode(rs.getString(index++));
                cleanroomBatchDTO.setPlantDepartmentDescription(rs.getString(index++));
                cleanroomBatchDTO.setBatchStatus(rs.getInt(index++));

                long id = rs.getLong(index++);
                cleanroomBatchDTO.setMachineCompartmentID(id);
                // getLong returns 0 for SQL NULL, so wasNull is the only way to tell "no
                // compartment" from id 0. The id is still stored as 0 in that case, but
                // compartment details are loaded only for a real value.
                if (!rs.wasNull())
                {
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
                cleanroomBatchDTO.setBatchCardPrintedDate(rs.getTimestamp(index++));
                cleanroomBatchDTO.setRemark(rs.getString(index++));
                cleanroomBatchDTO.setWashingProcessDescription(rs.getString(index++));
                cleanroomBatchDTO.setWashingProcessID(rs.getLong(index++));
                cleanroomBatchDTO.setBatchCardEmployeeName(rs.getString(index++));
                cleanroomBatchDTO.setBatchCardEmployeeID(rs.getLong(index++));
                cleanroomBatchDTO.setRejectedReasonDescription(rs.getString(index++));
                cleanroomBatchDTO.setClonedBatchNumber(rs.getLong(index++));
                cleanroomBatchDTO.setWashingProcessDuration(rs.getInt(index++));
                // Only an exact "Y" counts as a repair batch; NULL or any other value gives false.
                cleanroomBatchDTO.setRepairBatch("Y".equals(rs.getString(index++)));
                cleanroomBatchDTO.setCancelledEmployee(rs.getString(index++));
                cleanroomBatchDTO.setCancelledDate(rs.getTimestamp(index++));
                cleanroomBatchDTO.setLastUpdatedWorkstationDesc(rs.getString(index++));
                cleanroomBatchDTO.setSystemUserID(rs.getLong(index++));
                cleanroomBatchDTO.setTimestamp(rs.getTimestamp(index++));
                
                Date minContentDate = rs.getDate(index++);
                Date minCountContentDate = rs.getDate(index++);
                // Either minimum can be NULL when the batch has no content of that kind. The
                // result is the earlier of the two dates, taking into account that either may be
                // missing.
                Date minSterilizationDate = ABSDateUtils.getMinDateAcceptNull(minContentDate, minCountContentDate);
                cleanroomBatchDTO.setMinSterilizationDate(minSterilizationDate);

                //Load quantity and weight
                DTODouble quantityAndWeightForBatch = this.getPiecesAndWeight(cleanroomBatchDTO.getID(), false);
                cleanroomBatchDTO.setBatchQuantity(quantityAndWeightForBatch.getNumber());
                cleanroomBatchDTO.setBatchWeight(quantityAndWeightForBatch.getNumber2());
                
                loadRoute(con, cleanroomBatchDTO);
                loadDeliveryDate(con, cleanroomBatchDTO);
                loadCustomerContainerNumber(con, cleanroomBatchDTO);
                
                dtoCleanroomBatchList.add(cleanroomBatchDTO);
            }
        }
        catch(SQLException e)
        {
            ExceptionHandlerServer.handle(e);
        }
        finally 
        {
            DbUtils.close(rs, stmt);
        }
        
        return dtoCleanroomBatchList;
    }
	
    /**
     * The column order here is the read order in getCollectionForCleanroomBatchPacking. Inserting
     * or moving a column shifts every later index there. The two "?" placeholders in the select
     * list must stay matched to the two language binds.
     */
    private static String getSQLSelectAllForDTOCleanroomBatch()
    {
        // In the where clause, WHERE 0 = 0 was used in case that there is no condition in the selection criteria
        return " SELECT CB.CLEANROOMBATCH_ID, " +
                     " CB.CLEANROOMBATCHNUMBER, " +
                     " CB.CREATIONDATE, " +
                     " (SELECT SU.USERNAME " +
                         " FROM SYSTEMUSER SU " +
                        " WHERE SU.SYSTEMUSER_ID = CB.CREATIONUSER_ID), " +
                     " (SELECT PD.CODE " +
                         " FROM PLANTDEPARTMENT PD " +
                        " WHERE PD.PLANTDEPARTMENT_ID = CB.PLANTDEPARTMENT_ID), " +
        			 " (SELECT PD.DESCRIPTION " +
                         " FROM PLANTDEPARTMENT PD " +
                        " WHERE PD.PLANTDEPARTMENT_ID = CB.PLANTDEPARTMENT_ID), " +
                     " CB.BATCHSTATUS, " +
                     " CB.MACHINECOMPARTMENT_ID, " +        //{8}
					 " (SELECT SU.USERNAME " +
                         " FROM SYSTEMUSER SU " +
                        " WHERE SU.SYSTEMUSER_ID = CB.CLOSINGUSER_ID), " +
                     " CB.CLOSINGDATE, " +
                     " (SELECT SU.USERNAME " +
                         " FROM SYSTEMUSER SU " +
                        " WHERE SU.SYSTEMUSER_ID = CB.WASHEDUSER_ID), " +
                     " CB.WASHEDDATE, " +
                     " (SELECT SU.USERNAME " +
                         " FROM SYSTEMUSER SU " +
                        " WHERE SU.SYSTEMUSER_ID = CB.DRIEDUSER_ID), " +
                     " CB.DRIEDDATE, " +
                     " (SELECT SU.USERNAME " +
                          " FROM SYSTEMUSER SU " +
                         " WHERE SU.SYSTEMUSER_ID = CB.FOLDEDUSER_ID), " +
                     " CB.FOLDEDDATE, " +
                     " (SELECT SU.USERNAME " +
                          " FROM SYSTEMUSER SU " +
                         " WHERE SU.SYSTEMUSER_ID = CB.OUTOFCLEANROOMUSER_ID), " +
                     " CB.OUTOFCLEANROOMDATE, " +
                     " (SELECT SU.USERNAME " +
                         " FROM SYSTEMUSER SU " +
                        " WHERE SU.SYSTEMUSER_ID = CB.COMPLETIONUSER_ID) , " +
                     " CB.COMPLETIONDATE, " +
                     " (SELECT E.NAME " +
                         " FROM EMPLOYEE E " +
                        " WHERE E.EMPLOYEE_ID = CB.REJECTEDEMPLOYEE_ID), " +
                     " CB.REJECTEDDATE, " +
                     " CB.INTERNALCART_ID, " +
                     " CB.BATCHCARDPRINTEDDATE, " +
                     " CB.REMARK, " +
                     getCFsDescriptionSubSelect("CB.WASHINGPROCESS_ID", "WASHINGPROCESS", "?") + ", " +                 
                     " CB.WASHINGPROCESS_ID, " +
                     " (SELECT E.NAME " +
                         " FROM EMPLOYEE E " +
                        " WHERE E.EMPLOYEE_ID = CB.BATCHCARDPRINTEDEMPLOYEE_ID), " +
                     " CB.BATCHCARDPRINTEDEMPLOYEE_ID, " +
                     getCFsDescriptionSubSelect("CB.REJECTIONREASONCODE_ID", "REASONCODE", "?") + ", " +
        			 " (SELECT CB1.CLEANROOMBATCHNUMBER " +
                         " FROM CLEANROOMBATCH CB1 " +
                        " WHERE CB1.CLEANROOMBATCH_ID = CB.CLONEDFROMBATCH_ID), " +
                     " (SELECT WP.DURATION " +
                         " FROM WASHINGPROCESS WP " +
                        " WHERE WP.WASHINGPROCESS_ID = CB.WASHINGPROCESS_ID), " +
                     " CB.REPAIRBATCH, " +
                     " (SELECT E.NAME " +
                         " FROM EMPLOYEE E " +
                        " WHERE E.EMPLOYEE_ID = CB.CANCELLEDEMPLOYEE_ID), " +
                     " CB.CANCELLEDDATE, " +
                     " (SELECT WS.DESCRIPTION " +
                         " FROM WORKSTATION WS" +
                        " WHERE WS.WORKSTATION_ID = CB.LASTUPDATEDWORKSTATION_ID), " +
                     " CB.SYSTEMUSER_ID, " +
                     " CB.TIMESTAMP, " +
                     " (SELECT MIN(CBC.REQUIREDSTERILIZATIONDATE) " +
                         "	FROM CLEANROOMBATCHCONTENT CBC " +
					  " WHERE CBC.CLEANROOMBATCH_ID = CB.CLEANROOMBATCH_ID), " +
                     " (SELECT MIN(CBCC.REQUIREDSTERILIZATIONDATE) " +
					   		" FROM CLEANROOMBATCHCOUNTCONTENT CBCC, CLEANROOMBATCHCUSTOMER CBCUST " +
							 " WHERE CBCC.CLEANROOMBATCHCUSTOMER_ID = CBCUST.CLEANROOMBATCHCUSTOMER_ID " +
							" AND CBCUST.CLEANROOMBATCH_ID = CB.CLEANROOMBATCH_ID) " +
                " FROM CLEANROOMBATCH CB where 0 = 0 ";
    }
    
    @Override
    public List<DTOCleanroomBatch> getCollectionForSearchField(SelectionCriteria sc) throws ServerArchipelException
    {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        List<DTOCleanroomBatch> collection = null;
        
        try 
        {
            String sqlStatement = "select CB.CLEANROOMBATCH_ID,\n" +
            				" 	CB.CLEANROOMBATCHNUMBER,\n" +
            				" CB.CREATIONDATE,\n" +
            				" (select SU.USERNAME from SYSTEMUSER SU where SU.SYSTEMUSER_ID = CB.CREATIONUSER_ID),\n" +
            				" (select PD.CODE\n" +
            				"    from PLANTDEPARTMENT PD\n" +
            				"   where PD.PLANTDEPARTMENT_ID = CB.PLANTDEPARTMENT_ID),\n" +
            				" CB.BATCHSTATUS,\n" +
            				" CB.REPAIRBATCH,\n" +
            				" CB.MACHINECOMPARTMENT_ID,\n" +
            				" (select SU.USERNAME from SYSTEMUSER SU where SU.SYSTEMUSER_ID = CB.CLOSINGUSER_ID),\n" +
            				" CB.CLOSINGDATE,\n" +
            				" (select WP.DURATION\n" +
            				"    from WASHINGPROCESS WP\n" +
            				"   where WP.WASHINGPROCESS_ID = CB.WASHINGPROCESS_ID),\n" +
            				getCFsDescriptionSubSelect("CB.WASHINGPROCESS_ID", "WASHINGPROCESS", "?") + " , " +
            				" (select c.cartnumber from cart c where c.cart_id = cb.internalcart_id)   from CLEANROOMBATCH CB\n" +
            				"	where 0 = 0\n";
            
            Date creationDate = null;
            // Special conditions are removed from the criteria so that getSQLWhere below does not
            // render them a second time.
            SelectionCriteria.ConditionObject cond = sc.getAndRemoveCondition("CREATIONDATE");
            
            if (cond != null)
            {
                creationDate = (Date)cond.value; 
                // TRUNC on both sides compares by calendar day, so any time of day on the creation
                // date matches.
                sqlStatement = sqlStatement
                        + " and TRUNC(CREATIONDATE) " + getRelationalOperator(cond.relOperator) + " TRUNC(?) ";
            }

            Date deliveryDate = null;
            // This default is never used unless a delivery date condition is present, which then
            // replaces it.
            int relationalOperatorForDeliveryDate = 1;
            cond = sc.getAndRemoveCondition("DELIVERYDATE");
            
            if (cond != null)
            {
                deliveryDate = (Date)cond.value;
                relationalOperatorForDeliveryDate = cond.relOperator;
            }

            // -1 means no filter. Only ids greater than 0 add a condition, so 0 or negative values
            // are ignored.
            long customerID = -1;
            cond = sc.getAndRemoveCondition("CUSTOMER");    
            
            if (cond != null)
            {
                // The condition value must be a Long; unboxing any other type fails with a
                // ClassCastException.
                customerID = (Long)cond.value;
            }           

            long distributionPointID = -1;
            cond = sc.getAndRemoveCondition("DISTRIBUTIONPOINT");
            
            if (cond != null)
            {
                distributionPointID = (Long)cond.value;
            }    

            String proofOfVisit = null;
            cond = sc.getAndRemoveCondition("consumptionPointProofOfVisit");
            if (cond != null)
            {
                // String.valueOf turns a null value into the text "null", which is then bound as
                // is.
                proofOfVisit = String.valueOf(cond.value);
                
                sqlStatement = sqlStatement + " and exists\n" +
                        " (select 1\n" +
                        "          from CLEANROOMBATCHCUSTOMER CBC, DISTRIBUTIONPOINT DP\n" +
                        "         where CBC.CLEANROOMBATCH_ID = CB.CLEANROOMBATCH_ID\n" +
                        "           and CBC.DISTRIBUTIONPOINT_LINK_ID = DP.DISTRIBUTIONPOINT_ID\n" +
                        "           and DP.Proofofvisitbarcode = ?) ";
            }
            
            if (deliveryDate != null || customerID > 0 || distributionPointID > 0)
            {
              // Customer, delivery date and distribution point are all tested inside a single
              // EXISTS, so they must all match the same CLEANROOMBATCHCUSTOMER row, not separate
              // rows. The customer placeholder sits in the join, ahead of the delivery date and
              // distribution point placeholders.
              sqlStatement = sqlStatement + " and exists\n" +
                  "       (select 1\n" +
                  "          from CLEANROOMBATCHCUSTOMER CBC " +
                          (customerID > 0 ? "          join DISTRIBUTIONPOINT_LINK DP\n" +
                          "            on CBC.DISTRIBUTIONPOINT_LINK_ID = DP.DISTRIBUTIONPOINT_LINK_ID\n" +
                          "          join DEPARTMENT_LINK D\n" +
                          "            on DP.DEPARTMENT_LINK_ID = D.DEPARTMENT_LINK_ID\n" +
          				  "					and D.CUSTOMER_LINK_ID = ? " : "") + 

                  "         where CBC.CLEANROOMBATCH_ID = CB.CLEANROOMBATCH_ID ";
              
              if (deliveryDate != null)
              {
                  sqlStatement = sqlStatement + " and CBC.DELIVERYDATE " + getRelationalOperator(relationalOperatorForDeliveryDate) + " ? ";
              }

              if (distributionPointID > 0)
              {
                  sqlStatement = sqlStatement + " and CBC.DISTRIBUTIONPOINT_LINK_ID = ? ";
              }

              sqlStatement = sqlStatement +
            			  "				) ";
                
            }
            
            String sqlWhere = getSQLWhere(sc);
            
            if (sqlWhere != null)
            {
                sqlStatement = sqlStatement + " and " + sqlWhere;
            }
            
            stmt = con.prepareStatement(sqlStatement);

            // Placeholders are bound in the order they appear in the text. First the language in
            // the select list, then creation date, proof of visit, customer, delivery date,
            // distribution point, and finally the generic criteria. Reordering either the text or
            // these binds misaligns every later value.
            int index = 1;

            stmt.setLong(index++, getSession().getCurrentLanguage().getID());
            
            if (creationDate != null)
            {
                stmt.setDate(index++, creationDate);
            }

            // The proof of visit condition is placed before the customer/delivery condition in the statement
            if (proofOfVisit != null)
            {
                stmt.setString(index++, proofOfVisit);
            }

            if (customerID > 0)
            {
                stmt.setLong(index++, customerID);
            }
            
            if (deliveryDate != null)
            {
                stmt.setDate(index++, deliveryDate);
            }

            if (distributionPointID > 0)
            {
                stmt.setLong(index++, distributionPointID);
            }
            
            if (sqlWhere != null)
            {
                doBindVariables(index, stmt, sc);
            }
            
            rs = stmt.executeQuery();
            collection = new ArrayList<DTOCleanroomBatch>();

            while (rs.next())
            {
                index = 1;                
                
                DTOCleanroomBatch dto = new DTOCleanroomBatch(rs.getLong(index++));
                dto.setBatchNumber(rs.getLong(index++));
                dto.setCreationDate(rs.getTimestamp(index++));
                dto.setCreationUserName(rs.getString(index++));
                dto.setPlantDepartmentCode(rs.getString(index++));
                dto.setBatchStatus(rs.getInt(index++));
                dto.setRepairBatch("Y".equals(rs.getString(index++)));
				// The compartment id is not stored on the DTO here; only its details are loaded,
				// and only when the column is not NULL.
				long id = rs.getLong(index++);				
                if (!rs.wasNull())
                {
                	loadMachineCompartmentInfo(con, dto, id);
                }

                // Values are copied only when not NULL, so the DTO keeps its own defaults for
                // missing users and dates.
                String closingUserName = rs.getString(index++);
                if (!rs.wasNull())
                {
                    dto.setClosedUser(closingUserName);
                }
                
                Timestamp closingDate = rs.getTimestamp(index++);                
                if (!rs.wasNull())
                {
                    dto.setClosedDate(closingDate);
                }

                // The duration is NULL when the batch has no washing process. In that case the
                // description column is skipped, and the index still advances so the cart number
                // is read from the right column.
                int washingProcessDuration = rs.getInt(index++);
                if (!rs.wasNull())
                {
                    dto.setWashingProcessDuration(washingProcessDuration);
                    dto.setWashingProcessDescription(rs.getString(index++));
                }
                else
                {
                    index ++;
                }
                
                // This column holds the cart number from the sub-select, not the internal cart id.
                long internalCart = rs.getLong(index++);
                if (!rs.wasNull())
                {
                    dto.setInternalBatchCardNumber(internalCart);
                }
                
                // Load the route
                loadRoute(con, dto);

                loadDeliveryDate(con, dto);
                
                loadCustomerContainerNumber(con, dto);
                
                collection.add(dto);
            }
            
//          If no batch have been returned check if the user have filled in a batch number and if this batch passes 
//          the filter for the status. If not, throw a warning exception.
            if (ABSSystemUtils.isEmpty(collection))
            {
                // Fallback for an empty result: when the user searched for one specific batch
                // number, report that batch's real status instead of returning an empty list
                // silently.
                SelectionCriteria.ConditionObject conditionForCleanroomBatchNumber = sc.getConditionForField("cleanroombatchnumber");
                
                if (conditionForCleanroomBatchNumber != null && conditionForCleanroomBatchNumber.relOperator == 1)
                {
                    String cleanroomBatchNumber = (String) conditionForCleanroomBatchNumber.value;
                    
                    sqlStatement = "select CB.BATCHSTATUS from CLEANROOMBATCH CB where CB.CLEANROOMBATCHNUMBER = ?";

                    // free the resources before reusing the connection
                    DbUtils.close(rs, stmt);

                    stmt = con.prepareStatement(sqlStatement);
                    stmt.setString(1, cleanroomBatchNumber);
                    rs = stmt.executeQuery();
                    
                    // If the batch number does not exist at all, no warning is raised and the
                    // empty list is returned.
                    if (rs.next())
                    {
                        int status = rs.getInt(1);
                        boolean found = false;

                        List<SelectionCriteria.ConditionObject> conditionsForStatus = sc.getConditionsForField("status");

                        for (SelectionCriteria.ConditionObject co : conditionsForStatus)
                        {
                            // Status condition values must be Integers for the unboxing. Only
                            // conditions with the same relOperator code as the batch number test
                            // can count as a match.
                            if (status == (Integer) co.value && co.relOperator == 1)
                            {
                                found = true;
                                break;
                            }
                        }

                        // This also throws when the criteria hold no status condition at all,
                        // since found stays false.
                        if (!found)
                        {
                            // The warning shows the localized message followed by the batch's
                            // current status description.
                            throw new WarningException(getResourceBundle("CleanroomBatch_Res").getString("srfMsgStatusIs") +
                                                       " " + CleanroomBatch.getStatusDescription(status), "");
                        }
                    }
                }
            }
        }
        catch(SQLException e)
        {
            ExceptionHandlerServer.handle(e);
        }
        finally 
        {
            DbUtils.close(rs, stmt);
        }
        
        return collection;
    }    

}
