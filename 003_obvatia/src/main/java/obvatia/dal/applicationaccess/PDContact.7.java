package obvatia.dal.applicationaccess;
import obvatia.bl.applicationaccess.Contact;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dto.ra.ContactDTO;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.MobileAppCode;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSMobileUtils;
import obvatia.util.ABSServerUtils;
import obvatia.util.ABSStringUtils;
import obvatia.util.ProxyCallbackProgressListener;

import java.io.FileWriter;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public final class PDContact extends PersistenceDelegate<Contact>
							 implements IPDContact {
	
    private IPDContactFollowUpNote pdContactFollowUpNote;
	
	/*** 
	 *  Update alle contacts for a systemuser
	 * @param fromSystemUserID, toSystemUserID, customerID, contactCategoryID, isStatusNew, isStatusFollowUp,
	 * 		  isStatusInProgress, isPriorityHigh, isPriorityMedium, isPriorityLow, canCommit, proxyPL, logProcessing
	 * @return None.
	 * @throws ServerArchipelException
	 */
	@Override
	public void updateContactsForReassign(long fromSystemUserID, 
										  long toSystemUserID, 
										  long customerID, 
										  long contactCategoryID, 
										  boolean isStatusNew, 
										  boolean isStatusFollowUp, 
										  boolean isStatusInProgress, 
										  boolean isPriorityHigh, 
										  boolean isPriorityMedium, 
										  boolean isPriorityLow, 
										  boolean canCommit, 
										  ProxyCallbackProgressListener proxyPL, 
										  FileWriter logProcessing)throws ServerArchipelException{
		Connection con = Transaction.getConnection();	
		PreparedStatement stmt = null;								
		ResultSet rs = null;
		String sqlStatement = null;
		String line = "";
		long noOfErrors = 0;
		long totalContacts = 0;
		
		try {
			String loggingError = getResourceBundle("ReassignContacts_Res").getString("Cannot_write_into_log");
			
			//Report the header col names		
			line =   ABSStringUtils.rightPad(getResourceBundle("ReassignContacts_Res").getString("msgCall"),15,' ')					
	        		+" "
	        		+ABSStringUtils.rightPad(getResourceBundle("ReassignContacts_Res").getString("msgDate"),15,' ')
	        		+" "
	        		+ABSStringUtils.rightPad(getResourceBundle("ReassignContacts_Res").getString("msgCustomer"),50,' ')
	        		+" "
	        		+ABSStringUtils.rightPad(getResourceBundle("ReassignContacts_Res").getString("msgStatus"),15,' ')
	        		+" "
	        		+ABSStringUtils.rightPad(getResourceBundle("ReassignContacts_Res").getString("msgMessage"),30,' ');    		
			ABSServerUtils.showMessage(line, proxyPL, logProcessing, loggingError);
			
			//Report the separator
			line =   ABSStringUtils.rightPad("",120,'-');
			ABSServerUtils.showMessage(line, proxyPL, logProcessing, loggingError);
			
			String toUserName = appServerCache.getSysUserName(toSystemUserID);									
        	//Fetch all connected SystemUser contacts with the parameters
			sqlStatement = "SELECT CONTACT.CONTACT_ID, CONTACT.CREATEDBYUSER_ID, "
					+ "       CONTACT.INPROGRESSBYUSER_ID, CONTACT.FOLLOWUPBYUSER_ID, " 
					+ "       CONTACT.CALLNUMBER, CONTACT.STATUS, CONTACT.NEWDATE, CONTACT.FOLLOWUPDATE, CONTACT.INPROGRESSDATE, " 
					+ "       CUSTOMER_LINK.CUSTOMERNUMBER, CUSTOMER_LINK.NAME, "
					+ "       (SELECT MIN(BUG.BUSINESSUNIT_ID) FROM BUSINESSUNITSPERUSERGROUP BUG, SYSTEMUSER SYSU "
					+ "           WHERE BUG.USERGROUP_ID = SYSU.USERGROUP_ID "
					+ "           AND SYSU.SYSTEMUSER_ID = ? "														
					+ "           AND BUG.BUSINESSUNIT_ID = CONTACT.BUSINESSUNIT_ID) BU "						
					+ " FROM CONTACT, CUSTOMER_LINK "
					+ " WHERE CONTACT.CUSTOMER_LINK_ID = CUSTOMER_LINK.CUSTOMER_LINK_ID "
					+ " AND (CONTACT.CREATEDBYUSER_ID = ? "
					+ "     OR CONTACT.INPROGRESSBYUSER_ID = ? "
					+ "     OR CONTACT.FOLLOWUPBYUSER_ID = ?) ";
						
			if(customerID > 0){
				sqlStatement += " AND CONTACT.CUSTOMER_LINK_ID = ? ";							
			}   
			
			if(contactCategoryID > 0){
				sqlStatement +=" AND CONTACT.CONTACTCATEGORY_ID = ? ";							
			}
			
			int noOfStatus = 0;
			if(isStatusFollowUp){
				noOfStatus++;							
			}
			if(isStatusInProgress){
				noOfStatus++;								
			}
			if(isStatusNew){
				noOfStatus++;								
			}
			if(noOfStatus > 0){
				sqlStatement +=" AND CONTACT.STATUS IN "+addMarksInSQLStatement(noOfStatus);
			}
			
			
			int noOfPriority = 0;
			if(isPriorityHigh){
				noOfPriority++;							
			}
			if(isPriorityMedium){
				noOfPriority++;								
			}
			if(isPriorityLow){
				noOfPriority++;								
			}
			if(noOfPriority > 0){
				sqlStatement +=" AND CONTACT.PRIORITY IN "+addMarksInSQLStatement(noOfPriority);
			}
			
			sqlStatement +=" ORDER BY CONTACT.CALLNUMBER ";			
			
			
			// Placeholders are bound in the order they appear in the SQL: first the target user
			// for the BU subquery, then the source user three times, then the optional customer
			// and category, then status and priority values. Each optional bind must use the same
			// condition that added its marker, or the values shift onto the wrong columns.
			stmt = con.prepareStatement(sqlStatement);
			int index = 1;
			stmt.setLong(index++, toSystemUserID);
			stmt.setLong(index++, fromSystemUserID);
			stmt.setLong(index++, fromSystemUserID);
			stmt.setLong(index++, fromSystemUserID);
			if(customerID > 0){
				stmt.setLong(index++, customerID);
			}
			if(contactCategoryID > 0){
				stmt.setLong(index++, contactCategoryID);
			}
			// Status binds follow the order follow-up (2), in-progress (3), new (1). Only the
			// count has to match the IN list built above, so the order here is free, but the
			// values must stay in step with the status checks in the row loop.
			if(isStatusFollowUp){
				stmt.setInt(index++, 2);
			}
			if(isStatusInProgress){
				stmt.setInt(index++, 3);
			}
			if(isStatusNew){
				stmt.setInt(index++, 1);
			}	
			
			if(isPriorityHigh){
				stmt.setInt(index++, 3);
			}
			if(isPriorityMedium){
				stmt.setInt(index++, 2);
			}
			if(isPriorityLow){
				stmt.setInt(index++, 1);
			}
			
			rs = stmt.executeQuery();					
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
			while(rs.next()){
				index = 1;
				long contactID = rs.getLong(index++);
				long createdByUserID = rs.getLong(index++);
				long inProgressByUserID = rs.getLong(index++);
				long followUpByUserID = rs.getLong(index++);
				String callNumber = rs.getString(index++);
				int status = rs.getInt(index++);
				Date date = null;
				String statusDesc = "";
				// Pick the date column that matches the status (new, follow-up, in progress)
				if(status == 1){
					date = rs.getDate(index++);
					statusDesc = getResourceBundle("ReassignContacts_Res").getString("msgContactStatusNew");
					index++;
					index++;
				}else if(status == 2){
					index++;
					date = rs.getDate(index++);
					statusDesc = getResourceBundle("ReassignContacts_Res").getString("msgContactStatusFollowUp");
					index++;
				}else if(status == 3){
					index++;
					index++;
					date = rs.getDate(index++);
					statusDesc = getResourceBundle("ReassignContacts_Res").getString("msgContactStatusInProgress");
				}
				String customerNumber = rs.getString(index++);
				String customerName = rs.getString(index++);
				line = ABSStringUtils.rightPad(callNumber,15,' ')
						+ABSStringUtils.rightPad(dateFormat.format(date),15,' ')
						+ABSStringUtils.rightPad(customerNumber,10,' ')
						+ABSStringUtils.rightPad(customerName,40,' ')
						+ABSStringUtils.rightPad(statusDesc,15,' ');                       				                     
				//Check if the contact's BusinessUnit is also associated to the target SystemUser
				rs.getLong(index++);
				if(rs.wasNull()){
					//If the basic check has failed add the error msg
					line += ABSStringUtils.rightPad(getResourceBundle("ReassignContacts_Res").getString("msgErrorContactBU"),30,' ');
					noOfErrors++;
				}
				else{
					//Update the UserBy
					totalContacts++;
					boolean createdBy = false;
					boolean followUpBy = false;
					boolean inProgressBy = false;
					// A contact matched by the query may name the source user in any one or more
					// of the three user columns. Only the columns that match are overwritten, so
					// the others keep their current users.
					if(createdByUserID == fromSystemUserID){
						createdBy = true;
					}
					if(followUpByUserID == fromSystemUserID){
						followUpBy = true;
					}
					if(inProgressByUserID == fromSystemUserID){
						inProgressBy = true;
					}
					// The update runs whether canCommit is true or false. This method never
					// commits, so canCommit only picks the OK or test-run label.
					updateContactSetUserBy(contactID, toSystemUserID, toUserName, createdBy, followUpBy, inProgressBy);
					if (canCommit){
						line += ABSStringUtils.rightPad(getResourceBundle("ReassignContacts_Res").getString("msgOK"),5,' ');
					}else{
						line+=ABSStringUtils.rightPad(getResourceBundle("ReassignContacts_Res").getString("msgTestRun"),20,' ');
					}
				}
				ABSServerUtils.showMessage(line, proxyPL, logProcessing, loggingError);
			}
			// The totals block also prints the error count, which is left out when nothing was
			// reassigned.
			if(totalContacts > 0){
				//Report the separator
				line =   ABSStringUtils.rightPad("",120,'-');
				ABSServerUtils.showMessage(line, proxyPL, logProcessing, loggingError);
				
				//Format the values
				line = getResourceBundle("ReassignContacts_Res").getString("msgTotalContacts")+": "+totalContacts;
				ABSServerUtils.showMessage(line, proxyPL, logProcessing, loggingError);
				line = getResourceBundle("ReassignContacts_Res").getString("msgTotalErrors")+": "+noOfErrors;
				ABSServerUtils.showMessage(line, proxyPL, logProcessing, loggingError);
			}
			else{
				
				line = getResourceBundle("ReassignContacts_Res").getString("msgNoLines");
			    ABSServerUtils.showMessage(line, proxyPL, logProcessing, loggingError);							
			}
			
		}
		catch(Exception e){
			// Errors go to the handler and are not rethrown here. Statement and result set are
			// closed in finally, and the connection belongs to Transaction.
			ExceptionHandlerServer.handle(e);
		}
		finally{
			try {
				DbUtils.close(rs, stmt);
			} catch (Exception e) {
				ExceptionHandlerServer.handle(e);
			}
		}
	}	

	/***
	 * Update the SystemUser of the Contact
	 * @param contactID, toSystemUserID, toUserName, createdBy,
	 * 		  followUpBy, inProgressBy
	 * @return None.
	 * @throws ServerArchipelException
	 */
	public void updateContactSetUserBy(long contactID, long toSystemUserID, String toUserName, boolean createdBy, boolean followUpBy,
			boolean inProgressBy)throws ServerArchipelException{
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		try{
			// SET items are added for each selected role and each ends in ", ". The TIMESTAMP item
			// always closes the list, so the SQL stays valid even when no role is selected.
			String sqlUpdate = "UPDATE CONTACT C SET ";
			if(createdBy){
				sqlUpdate += "C.CREATEDBYUSER_ID = ?, C.CREATEDBYUSERNAME = ?, ";
			}
			if(followUpBy){
				sqlUpdate +="C.FOLLOWUPBYUSER_ID = ?, C.FOLLOWUPBYUSERNAME = ?, ";
			}
			if(inProgressBy){
				sqlUpdate +="C.INPROGRESSBYUSER_ID = ?, C.INPROGRESSBYUSERNAME = ?, ";
			}
			sqlUpdate +="C.TIMESTAMP = ? WHERE C.CONTACT_ID = ? ";
			stmt= con.prepareStatement(sqlUpdate);
			// Binds follow the same role order as the SET list above: created, follow-up,
			// in-progress, then timestamp and ID.
			int index = 1;
			if(createdBy){
				stmt.setLong(index++, toSystemUserID);
				stmt.setString(index++, toUserName);
			}
			if(followUpBy){
				stmt.setLong(index++, toSystemUserID);
				stmt.setString(index++, toUserName);
			}
			if(inProgressBy){
				stmt.setLong(index++, toSystemUserID);
				stmt.setString(index++, toUserName);
			}
			stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
			stmt.setLong(index++, contactID);
			stmt.executeUpdate();			
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		}finally {
			DbUtils.close(stmt);
		}
	}
	
	/***
	 * Check if a SystemUser has Connected Contacts
	 * @param systemUserID
	 * @return true exists, false not exists.
	 * @throws ServerArchipelException
	 */
	@Override
	public boolean hasSystemUserConnectedContacts(long systemUserID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();	
		PreparedStatement stmt = null;								
		ResultSet rs = null;
		String sqlStatement = null;
		try{ 		        		
 			sqlStatement = "SELECT 1 "
					+ " FROM CONTACT " 					
					+ " WHERE (CONTACT.CREATEDBYUSER_ID = ? "
					+ "     OR CONTACT.INPROGRESSBYUSER_ID = ? "
					+ "     OR CONTACT.FOLLOWUPBYUSER_ID = ?) "
					+ " AND CONTACT.STATUS <> ? ";		    						
				        	       	
        	stmt = con.prepareStatement(sqlStatement);  
        	stmt.setLong(1, systemUserID);
        	stmt.setLong(2, systemUserID);
        	stmt.setLong(3, systemUserID);
        	stmt.setInt(4, 6);
        	rs = stmt.executeQuery();
        	if(!rs.next()){
        		return false;
        	}
        	else {
        		return true;
        	}
		}        		
        catch (Exception e){
        	ExceptionHandlerServer.handle(e);
        }finally{
        	DbUtils.close(rs, stmt);
        }
		// Reached only when the handler returns without throwing, which reports "no connected
		// contacts".
		return false;
	}
	
	@Override
	public ArrayList<Contact> getContactForCallNumberAndSystemUser(long systemUserID, long userGroupID, 
																	boolean hasContactMgrFullRights) throws ServerArchipelException{
		Connection conn = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
        ArrayList<Contact> al = null;
        try{    
            String sqlStatement = "select c.contact_id "
            					+ "  from contact c "
            					+ " where exists (select 1 from businessunitsperusergroup bupug where bupug.businessunit_id = c.businessunit_id and bupug.usergroup_id = ?) "
        						+ (!hasContactMgrFullRights ?
            					    "   and (c.createdbyuser_id = ? or "
            					  + "        c.followupbyuser_id = ? or "
            					  + "       c.inprogressbyuser_id = ? or "
            					  + "        c.closedbyuser_id = ?) "
        						  : "");            				            					
            
            
            stmt = conn.prepareStatement(sqlStatement);                              
            stmt.setLong(1, userGroupID);
        	if (!hasContactMgrFullRights) {
	            stmt.setLong(2, systemUserID);
	            stmt.setLong(3, systemUserID);
	            stmt.setLong(4, systemUserID);
	            stmt.setLong(5, systemUserID);		
        	}
            rs = stmt.executeQuery();
            // getFetchSize is a driver hint, not a row count, and is used only as the starting
            // capacity. The list stays null if an exception is handled before this line.
            al = new ArrayList<>(rs.getFetchSize());
            while (rs.next()){                            	
            	Contact contact = new Contact(rs.getLong(1));
            	// loadInfo runs once per row, which adds further work for each contact returned.
            	loadInfo(contact);            	
            	al.add(contact);
            }                    
        } catch (Exception e){
        	ExceptionHandlerServer.handle(e);
        } finally{
        	DbUtils.close(rs, stmt);
        }
        return al;
	}
	
	@Override
	public Contact getContactForCallNumberAndBusinessUnit(long callNumber, long businessUnitID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();	
		PreparedStatement stmt = null;								
		ResultSet rs = null;
		String sqlStatement = null;
		int index = 1;
		try{ 		        		
 			sqlStatement = "select c.contact_id "
 					    + "  from contact c "
 					    + " where c.callnumber = ? "
                     	+ " and c.businessunit_id = ? ";				        	       	
        	stmt = con.prepareStatement(sqlStatement);  
        	stmt.setLong(index++, callNumber);
        	// No increment is needed on the last bind.
        	stmt.setLong(index, businessUnitID);
        	rs = stmt.executeQuery();
        	// Only the first row is used if the call number occurs more than once in the business
        	// unit.
        	if(!rs.next()){        		
        		return null;
        	}
        	else{
        		Contact contact = new Contact(rs.getLong(1));
        		loadInfo(contact);
        		return contact;
        	}
		}        		
        catch (Exception e){
        	ExceptionHandlerServer.handle(e);
        }finally{
        	DbUtils.close(rs, stmt);
        }
		return null;
	}
	
	@Override
	public void updateContactForReplacedPerson(long contactPersonID, long replaceContactPersonID) throws ServerArchipelException{
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		String sqlStatement = null;
		try{
			sqlStatement = 
					  "update contact c\n"
					+ "   set c.contactperson_id  = ?,\n"
					+ "       c.contactpersonname = (select cp.name\n"
					+ "                                from contactperson cp\n"
					+ "                               where cp.contactperson_ID = ?)\n"
					+ " where c.contactperson_id = ?\n"
					+ "   and status <> ?"; 
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, replaceContactPersonID);
			stmt.setLong(2, replaceContactPersonID);
			stmt.setLong(3, contactPersonID);			
			stmt.setInt(4, 6);
			stmt.executeUpdate();
		}catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		}finally{
			DbUtils.close(stmt);
		}
	}
	
	@Override
	public List<ContactDTO> getContactsForRA(List<Long> customerIDList, long systemUserID, double raVersion) throws ServerArchipelException {
		List<ContactDTO> contactDTOList = null;
		// Returns null, not an empty list, when there are no customers. Callers must handle null.
		if(customerIDList == null || customerIDList.isEmpty()) {
			return contactDTOList;
		}
		
		Connection conn = Transaction.getConnection(); 
		PreparedStatement stmt = null;                  
        ResultSet rs = null;
        try {               
            String sqlStatement = 
			        "select CO.CONTACT_ID, "
					+ "       CO.CUSTOMER_LINK_ID, "
					+ "       CO.CALLNUMBER, "
					+ "       CO.NEWDATE, "
					+ "       CO.PRIORITY, "		
					+ "       CO.CONTACTPERSON_ID, "	
					+ "       CO.CONTACTCATEGORY_ID, "
					+ "       CO.CONTACTCAUSE_ID, "
					+ "       CO.CONTACTRESOLUTION_ID, "		
					+ "       CO.CONTACTNOTES, "	
					+ "       CO.FOLLOWUPNOTES, "		
					+ "       CO.STATUS, "
					+ "\t\t\t\tCO.FOLLOWUPBYUSER_ID, "
					+ "\t\t\t\tCO.FOLLOWUPBYROUTE, "
					+ "\t\t\t\tCO.FOLLOWUPDATE, "
					+ "\t\t\t\tCO.BLOCKDEPARTUREONSTOP, "
					+ "\t\t\t\tCO.CHECKBEFOREROUTESTART, "
					+ "\t\t\t\tCO.TITLE, "
					+ "\t\t\t\tCO.CONTACTPHONE, "
					+ "       CO.CONTACTPERSONNAME, "					
					+ " \t\t\tCT.SR_NUMBER"
					+ " from CONTACT CO "					
					+ "  left join CONTACTTELESERVICES CT "
					+ "    on CO.CONTACT_ID = CT.CONTACT_ID "
					+ " where CO.STATUS < ? \r\n"
					+ "   and CO.SHOWONROUTELIST = ?\r\n"
					+ " and "+ prepareConditionsForSqlInSplitted("CO.CUSTOMER_LINK_ID", customerIDList, customerIDList.size());
        
            stmt =  conn.prepareStatement(sqlStatement);
            int idx = 1;
            // Status below 4 only. Together with SHOWONROUTELIST 'Y', this limits results to
            // contacts shown on the route list.
            stmt.setInt(idx++, 4);
            stmt.setString(idx, "Y");
            rs= stmt.executeQuery();
            contactDTOList = new ArrayList<>();
			while(rs.next()){
				idx = 1;
				ContactDTO contactDTO = new ContactDTO();
				contactDTO.setOriginalID(rs.getLong(idx++));
				contactDTO.setCustomerID(rs.getLong(idx++));
				contactDTO.setNumber(rs.getLong(idx++));
				contactDTO.setNewDate(ABSMobileUtils.fromLocalDateToLongForMobile(rs.getObject(idx++, LocalDate.class), MobileAppCode.RA, raVersion));
				contactDTO.setPrioriy(rs.getInt(idx++));
				contactDTO.setContactPerson_ID(rs.getLong(idx++));
				contactDTO.setCategory_ID(rs.getLong(idx++));				
				contactDTO.setCause_ID(rs.getLong(idx++));
				contactDTO.setResolution_ID(rs.getLong(idx++));
				contactDTO.setContactNotes(rs.getString(idx++));
				contactDTO.setFollowUpNotes(rs.getString(idx++));
				contactDTO.setStatus(rs.getInt(idx++));
				
				long followUpByUserID = rs.getLong(idx++);
				boolean isFollowUpByRoute = "Y".equals(rs.getString(idx++));
				// Only this user or a by-route follow-up receives the real follow-up date. The
				// column is read only in that branch, and idx is stepped once after the if.
				if(followUpByUserID == systemUserID || isFollowUpByRoute) {
					contactDTO.setFollowUpDate(ABSMobileUtils.fromLocalDateToLongForMobile(rs.getObject(idx, LocalDate.class), MobileAppCode.RA, raVersion));
				}
				else {
					//Not followed up by this user or by route: use the maximum date instead of the stored follow-up date
					contactDTO.setFollowUpDate(ABSMobileUtils.fromLocalDateToLongForMobile(ABSDateUtils.getABSMaxLocalDate(), MobileAppCode.RA, raVersion)); 
				}
				idx++;
				
				contactDTO.setBlockDepartureOnStop("1".equals(rs.getString(idx++)));
				contactDTO.setCheckBeforeRouteStart("1".equals(rs.getString(idx++)));
				contactDTO.setTitle(rs.getString(idx++));
				contactDTO.setContactPhone(rs.getString(idx++));
				contactDTO.setContactName(rs.getString(idx++));
				contactDTO.setSrNumber(rs.getString(idx));
				// This runs one extra query per contact row while the outer result set is still
				// open.
				contactDTO.setFollowUpNotesList(pdContactFollowUpNote.getContactFollowUpNotesDTO(contactDTO.getOriginalID(), raVersion));
				
				contactDTOList.add(contactDTO);
			}			
		
        } catch (Exception e) {
        	ExceptionHandlerServer.handle(e);
        } finally{
        	DbUtils.close(rs, stmt);
        }         
        return contactDTOList;    
	}
	
}
