package obvatia.dal.applicationaccess;
import obvatia.bl.applicationaccess.Contact;
import obvatia.bl.contract.ContractService;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.customer.IPDCustomer;
import obvatia.server.SystemSettingsAndModulesMgr;

import org.springframework.stereotype.Repository;

@Repository
public final class PDContact extends PersistenceDelegate<Contact> implements IPDContact {

  private static final String YES = "Y";

  
  private IPDCustomer pdCustomer;
  private IPDContactFollowUpNote pdContactFollowUpNote;
  private IPDTeleservicesExport pdTeleservicesExport;
  private IPDContactTeleservices pdContactTeleservices;
  private IPDContactRASync pdContactRASync;
  private IPDRouteAssistantSyncRequest pdRouteAssistantSyncRequest;
  private IPDContactCategory pdContactCategory;
  private IPDApplicationServer pdApplicationServer;

  private ContractService contractService;

  private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

  /**
   * Two parameters: a status bound, where only contacts whose STATUS is strictly below it match,
   * and the SHOWONROUTELIST value to match. The left join keeps contacts that have no
   * CONTACTTELESERVICES row; their SR_NUMBER comes back null. A contact with several such rows
   * appears once per row.
   */
  private final static String SQL_CONTACTS_RA = 
      "select CO.CONTACT_ID,"
      + "        CO.CUSTOMER_LINK_ID,"
      + "        CO.CALLNUMBER,"
      + "        CO.NEWDATE,"
      + "        CO.PRIORITY,"
      + "        CO.CONTACTPERSON_ID,"
      + "        CO.CONTACTCATEGORY_ID,"
      + "        CO.CONTACTCAUSE_ID,"
      + "        CO.CONTACTRESOLUTION_ID,"
      + "        CO.CONTACTNOTES,"
      + "        CO.FOLLOWUPNOTES,"
      + "        CO.STATUS, "
      + "\t\t\t\tCO.FOLLOWUPBYUSER_ID, "
      + "\t\t\t\tCO.FOLLOWUPBYROUTE, "
      + "\t\t\t\tCO.FOLLOWUPDATE, "
      + "\t\t\t\tCO.BLOCKDEPARTUREONSTOP, "
      + "\t\t\t\tCO.CHECKBEFOREROUTESTART, "
      + "\t\t\t\tCO.TITLE, "
      + "\t\t\t\tCO.CONTACTPHONE,"
      + "        CO.CONTACTPERSONNAME,  "
      + "\t\t\tCT.SR_NUMBER from CONTACT CO "
      + "  left join CONTACTTELESERVICES CT "
      + "    on CO.CONTACT_ID = CT.CONTACT_ID "
      + " where CO.STATUS < ? "
      + "\r\n   and CO.SHOWONROUTELIST = ?\r\n";


  
  
  

  /**
   * Fills in the statement texts inherited from PersistenceDelegate. The order of placeholders in
   * each text fixes the order in which values must be bound.
   */
  public PDContact() {
    // Lists 48 columns, so getParams(48) must produce exactly 48 placeholders. Adding or removing
    // a column means changing both the list and the count.
    CREATE = " insert into CONTACT (CONTACT_ID, CUSTOMER_LINK_ID, DEPARTMENT_LINK_ID, BUSINESSUNIT_ID, CONTACTCATEGORY_ID," + "    CALLNUMBER, STATUS, PRIORITY, CREATEDBYUSER_ID, CREATEDBYUSERNAME, NEWDATE, INPROGRESSBYUSER_ID, INPROGRESSBYUSERNAME," + "    INPROGRESSDATE, COMPLETEDBYUSER_ID, COMPLETEDBYUSERNAME, COMPLETEDDATE, REVIEWEDBYUSER_ID, REVIEWEDBYUSERNAME," + "    REVIEWDATE, CLOSEDBYUSER_ID, CLOSEDBYUSERNAME, CLOSEDATE, FOLLOWUPBYUSER_ID, FOLLOWUPBYUSERNAME, FOLLOWUPDATE," + "    FOLLOWUPBYROUTE, BLOCKDEPARTUREONSTOP, CHECKBEFOREROUTESTART, CONTACTPERSON_ID, CONTACTPERSONNAME, CONTACTNOTES, FOLLOWUPNOTES," + "    ATTACHMENT, SHOWONROUTELIST, STOP_ID, CONTACTCAUSE_ID, CONTACTRESOLUTION_ID, ORIGINALCONTACT_ID," + "    TITLE, CONTACTPHONE, CONTACTEMAIL, ORIGIN, ACTIVITY_ID, CREATEDBYWEBUSER_ID, CLOSEDBYWEBUSER_ID, SYSTEMUSER_ID, TIMESTAMP)" + "\tvalues (" + getParams(48) + ") ";

    // Sets the 47 non-key columns in the same order as CREATE minus CONTACT_ID. CONTACT_ID is
    // bound last, as the 48th parameter, for the where clause.
    STORE = "update CONTACT " + "   set CUSTOMER_LINK_ID     = ?, DEPARTMENT_LINK_ID   = ?, " + "  BUSINESSUNIT_ID      = ?, " + "       CONTACTCATEGORY_ID   = ?, CALLNUMBER           = ?, " + "  STATUS               = ?, PRIORITY             = ?, " + "       CREATEDBYUSER_ID     = ?, CREATEDBYUSERNAME    = ?, " + "  NEWDATE              = ?, INPROGRESSBYUSER_ID  = ?, " + "       INPROGRESSBYUSERNAME = ?, INPROGRESSDATE       = ?, " + "  COMPLETEDBYUSER_ID   = ?, COMPLETEDBYUSERNAME  = ?, " + "       COMPLETEDDATE        = ?, REVIEWEDBYUSER_ID    = ?, " + "  REVIEWEDBYUSERNAME   = ?, REVIEWDATE           = ?, " + "       CLOSEDBYUSER_ID      = ?, CLOSEDBYUSERNAME     = ?, " + "  CLOSEDATE            = ?, FOLLOWUPBYUSER_ID    = ?, " + "       FOLLOWUPBYUSERNAME   = ?, FOLLOWUPDATE         = ?, " + "  FOLLOWUPBYROUTE      = ?, BLOCKDEPARTUREONSTOP = ?, " + "CHECKBEFOREROUTESTART = ?, " + "       CONTACTPERSON_ID     = ?, CONTACTPERSONNAME    = ?, " + "  CONTACTNOTES         = ?, FOLLOWUPNOTES        = ?, " + "       ATTACHMENT           = ?, SHOWONROUTELIST      = ?, " + "  STOP_ID              = ?, CONTACTCAUSE_ID      = ?, " + "       CONTACTRESOLUTION_ID = ?, ORIGINALCONTACT_ID   = ?,  " + "        TITLE                = ?, CONTACTPHONE         = ?, " + "  CONTACTEMAIL         = ?, ORIGIN               = ?,  " + "\t\t\tACTIVITY_ID \t\t\t\t = ?, CREATEDBYWEBUSER_ID\t = ?, " + "\tCLOSEDBYWEBUSER_ID\t = ?, " + "       SYSTEMUSER_ID        = ?, TIMESTAMP            = ? " + "  where CONTACT_ID = ? ";

    // The first parameter is a cutoff compared with RS.DATEINACTIVE, so only route stops still
    // active after it are joined. The second parameter is the contact id. If the joined stops give
    // more than one distinct GETROUTESTOPCODE for the contact, the column shows '<Multiple>'
    // instead of a code. For example, stops with codes A and B give '<Multiple>', while two stops
    // both coded A give A. BUSINESSUNIT is an inner join, so a contact whose BUSINESSUNIT_ID has
    // no match returns no row.
    LOAD = "select C.CONTACT_ID, C.CUSTOMER_LINK_ID, C.DEPARTMENT_LINK_ID, DL.DEPARTMENTNUMBER, DL.DESCRIPTION, C.BUSINESSUNIT_ID, BU.CODE, " + "       C.CONTACTCATEGORY_ID, C.CREATEDBYUSER_ID, C.CREATEDBYUSERNAME, C.NEWDATE, C.INPROGRESSBYUSER_ID, C.INPROGRESSBYUSERNAME, " + "       C.INPROGRESSDATE, C.COMPLETEDBYUSER_ID, C.COMPLETEDBYUSERNAME, C.COMPLETEDDATE, C.REVIEWEDBYUSER_ID, C.REVIEWEDBYUSERNAME, " + "       C.REVIEWDATE, C.CLOSEDBYUSER_ID, C.CLOSEDBYUSERNAME, C.CLOSEDATE, C.FOLLOWUPBYUSER_ID, C.FOLLOWUPBYUSERNAME, " + "       C.FOLLOWUPDATE, C.CALLNUMBER, C.STATUS, C.CONTACTPERSON_ID, C.CONTACTPERSONNAME, CP.CONTACTPERSONNUMBER, CP.EMAIL, " + "       CP.ACTIVE, C.CONTACTNOTES, C.FOLLOWUPNOTES, C.ATTACHMENT, C.SYSTEMUSER_ID, C.TIMESTAMP, C.SHOWONROUTELIST, " + "       C.BLOCKDEPARTUREONSTOP, C.CHECKBEFOREROUTESTART, C.PRIORITY, C.STOP_ID, C.CONTACTCAUSE_ID, C.CONTACTRESOLUTION_ID, ORIGINALCONTACT_ID, FOLLOWUPBYROUTE, " + "\t\t\t\t(case " + "         when count(distinct GETROUTESTOPCODE(RS.ROUTESTOP_ID)) " + "          OVER(partition by CONTACT_ID) > 1 then " + "          '<Multiple>' " + "         else " + "          GETROUTESTOPCODE(RS.ROUTESTOP_ID) " + "       end), " + "      C.TITLE, C.CONTACTPHONE, C.CONTACTEMAIL, C.ORIGIN, C.ACTIVITY_ID, C.CREATEDBYWEBUSER_ID, C.CLOSEDBYWEBUSER_ID " + "  from CONTACT C " + "  left outer join ROUTESTOP RS " + "    on (RS.CUSTOMER_ID = C.CUSTOMER_LINK_ID and " + "       RS.DATEINACTIVE > ?) " + "  left outer join CONTACTPERSON CP " + "    on C.CONTACTPERSON_ID = CP.CONTACTPERSON_ID " + "  left outer join DEPARTMENT_LINK DL " + "    on C.DEPARTMENT_LINK_ID = DL.DEPARTMENT_LINK_ID, BUSINESSUNIT BU " + " where C.BUSINESSUNIT_ID = BU.BUSINESSUNIT_ID " + "   and CONTACT_ID = ? ";

    REMOVE = "delete from CONTACT where CONTACT_ID = ? ";

    // "for update" holds a lock on the contact row until the surrounding transaction ends.
    // SYSTEMUSER_ID and TIMESTAMP are read while that lock is held.
    LOCK_AND_GET_UPD_INFO = "select SYSTEMUSER_ID, TIMESTAMP " + "  from CONTACT " + " where CONTACT_ID = ? " + "   for update";

    // In each entry, the last element is a SQL column or subquery, and the integers before it are
    // the row numbers that use it. One row number may map to several expressions, for example 20
    // through 28, and one number may be shared across entries, for example 5 with three
    // expressions. The subqueries refer to the outer table by the name CONTACT, so the outer query
    // must use that name and no alias.
    additionalColumnsByRowNum = new Object[][] { { 3, 4, "CONTACT.CUSTOMER_LINK_ID" }, { 7, 8, "CONTACT.CONTACTCATEGORY_ID" },{ 13, 14, "CONTACT.DEPARTMENT_LINK_ID" },{ 15,"CONTACT.BUSINESSUNIT_ID" }, { 20, 21, 22, 23, 24, 25, 26, 27, 28, "stop.stop_id" }, { 20, 21, 22, 23, 24, 25, 26, 27, 28, "rc.routecontrol_id" }, { 20, 21, 22, 23, 24, 25, 26, 27, 28, "route.route_id" }, { 20, 21, 22, "day.day_id" }, { 23, 24, "DISTRICT.DISTRICT_ID" }, { 25, 26, "e.employee_id" }, { 27, 28, "rm.employee_id" }, { 5, "CONTACT.CONTACTPERSON_ID" }, { 5, "(SELECT CP.ACTIVE " + "   FROM CONTACTPERSON CP " + "   WHERE CP.CONTACTPERSON_ID = CONTACT.CONTACTPERSON_ID)" }, { 5, "(SELECT CP.EMAIL " + "   FROM CONTACTPERSON CP " + "   WHERE CP.CONTACTPERSON_ID = CONTACT.CONTACTPERSON_ID)" }, { 33, "CONTACT.CREATEDBYUSER_ID" }, { 34, "CONTACT.FOLLOWUPBYUSER_ID" }, { 37, "CONTACT.REVIEWEDBYUSER_ID" }, { 40, "CONTACT.COMPLETEDBYUSER_ID" }, { 42, "CONTACT.INPROGRESSBYUSER_ID" }, { 44, "CONTACT.CLOSEDBYUSER_ID" } };
  }

 
}
