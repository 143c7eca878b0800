/*
 * Reads and writes the lines of a weighing ticket in the WEIGHINGTICKETLINE table over JDBC, using
 * the connection held by Transaction. The constructor hands the insert, update and delete SQL to
 * the PDPOChild base class, and create and store both route through createOrStore, which binds
 * parameters in the column order of those statements. The store hooks share one session variable,
 * "prevContainer": actionsBeforeStore saves the container the line has in the database, and
 * actionsAfterStore compares it with the new one. When the container changed, actionsAfterStore
 * moves the container to an in-scan or out-scan stay and records a ContainerScan. The other
 * methods are read queries: lines per ticket, single lines, uninvoiced lines for invoicing, a CSV
 * export row and a container's clean return weight.
 */
package obvatia.dal.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerActivities;
import obvatia.bl.customer.CustomerCode;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.DistributionPointLink;
import obvatia.bl.customer.WeighingCategoryPerCustomer;
import obvatia.bl.delivery.Container;
import obvatia.bl.delivery.ContainerScan;
import obvatia.bl.delivery.ContainerType;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.delivery.WeighingTicket;
import obvatia.bl.delivery.WeighingTicketLine;
import obvatia.bl.delivery.WeightBasedDelHistory;
import obvatia.bl.garment.Stay;
import obvatia.bl.product.WeighingCategory;
import obvatia.dal.DbUtils;
import obvatia.dal.PDPOChild;
import obvatia.dal.Transaction;
import obvatia.dal.customer.IPDDistributionPoint;
import obvatia.dal.customer.IPDWeighingCategoryPerCustomer;
import obvatia.dto.DTODouble;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.DatabaseSettingsCache;
import obvatia.util.ABSDateUtils;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;

import org.springframework.stereotype.Repository;

/**
 * Data access object for weighing ticket lines, treated as children of a weighing ticket whose ID
 * getParentID supplies.
 */
@Repository
public final class  PDWeighingTicketLine 
                    extends PDPOChild<WeighingTicketLine>
                    implements IPDWeighingTicketLine {
    
    /**
     * Used by loadAll to look up the invoice method that applies to the ticket's customer and the
     * line's weighing category on the ticket's weighing date.
     */
    private IPDWeighingCategoryPerCustomer pdWeighingCategoryPerCustomer;
    
    /**
     * Used only for the PCO company, to take the department's first distribution point as the
     * container's new location.
     */
    private IPDDistributionPoint pdDistributionPoint;
    
    /**
     * Supplies the company short name, which actionsAfterStore compares case-insensitively with
     * the PCO customer code.
     */
    private DatabaseSettingsCache databaseSettingsCache;
        
    /**
     * Twenty-one placeholders: the new line ID comes first, then twenty values in the order that
     * createOrStore binds them when createOperation is true, ending with referenceweighing.
     */
    private static final String CREATE
        = "insert into WEIGHINGTICKETLINE " +
          "(weighingticketline_id, weighingticket_id, sequencenumber, " +
          "containertype_id, department_id, weighingcategory_id " +
          "\t, tareweight, grossweight, systemuser_id, timestamp, soilportion, weightdecimals " +
          "\t, weighingsequencenr, weighingtimestamp, container_id, distributionpoint_id, INVOICEHEADER_ID, INTERNALCALCPRICE, FIXEDINTERNALCALCPRICE, weightbaseddelhistory_id, referenceweighing) " +
          "values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    
    /**
     * Has the same twenty columns as CREATE but no ID column; the line ID is the twenty-first
     * placeholder in the where clause, and createOrStore binds it last when createOperation is
     * false.
     */
    private static final String STORE
        = "update WEIGHINGTICKETLINE " +
          "set weighingticket_id = ?, sequencenumber = ?, " +
          "containertype_id = ?, department_id = ?, " + 
          " \tweighingcategory_id = ?, tareweight = ?, grossweight = ?, systemuser_id = ?, timestamp = ?, soilportion = ?, " +
          " \tweightdecimals = ?, weighingsequencenr = ?, weighingtimestamp = ?, container_id = ?, distributionpoint_id = ? " +
          ", INVOICEHEADER_ID = ?, INTERNALCALCPRICE = ?, FIXEDINTERNALCALCPRICE = ?, weightbaseddelhistory_id = ?, referenceweighing = ? " +
          "   where weighingticketline_id = ?";
    
    private static final String REMOVE
        = "delete from WEIGHINGTICKETLINE where weighingticketline_id = ?";
    
    public PDWeighingTicketLine()
    {
        super(CREATE, STORE, REMOVE);
        // Columns 1 to 21 follow the same order as CREATE. loadInfo reads positions 2 to 21 by
        // number, so adding or reordering a column here needs the same change there.
        LOAD = "select weighingticketline_id, weighingticket_id, sequencenumber, containertype_id, " +
               "department_id, weighingcategory_id " +
               "\t, tareweight, grossweight, systemuser_id, timestamp, soilportion, weightdecimals " +
               "\t, weighingsequencenr, weighingtimestamp, container_id " +
               ", distributionpoint_id, INVOICEHEADER_ID, INTERNALCALCPRICE, FIXEDINTERNALCALCPRICE, weightbaseddelhistory_id, referenceweighing " +
               "  from WEIGHINGTICKETLINE where weighingticketline_id = ? ";
        // The statement selects the row's systemuser_id and timestamp "for update", which locks
        // the row inside the current transaction.
        LOCK_AND_GET_UPD_INFO = getLockAndGetUpdateInfo();
    }
    
    /**
     * Asks the application server cache for a stay ID, passing the arguments 2 and 20 as they are
     * along with the session locale. Any failure is only logged, and the method then returns 0.
     */
    private long getStayOutscanID() {
        long stayOutscanID = 0L;
        try {
            stayOutscanID = appServerCache.getStayID(2, 20, getSession().getLocale());
        } catch (Exception e) {
            ExceptionHandlerServer.handleWithLogOnly(e, "");
        }
        return stayOutscanID;
    }
    
    /**
     * Same lookup as getStayOutscanID with 10 as the second argument; returns 0 after a logged
     * failure.
     */
    private long getStayInscanID() {
        long stayInscanID = 0L;
        try {
            stayInscanID = appServerCache.getStayID(2, 10, getSession().getLocale());
        } catch (Exception e) {
            ExceptionHandlerServer.handleWithLogOnly(e, "");
        }
        return stayInscanID;
    }
        
    /**
     * Transaction type given to container scans made from clean (non-soil) tickets.
     */
    private long getTransactionTypeCleanID() {
        long transactionTypeCleanID = 0L;
        try {
            transactionTypeCleanID = 541;
        } catch (Exception e) {
            ExceptionHandlerServer.handleWithLogOnly(e, "");
        }
        return transactionTypeCleanID;
    }

    /**
     * Transaction type given to container scans made from soil tickets.
     */
    private long getTransactionTypeSoilID() {
        long transactionTypeSoilID = 0L;
        try {
            transactionTypeSoilID = 510;
        } catch (Exception e) {
            ExceptionHandlerServer.handleWithLogOnly(e, "");
        }
        return transactionTypeSoilID;
    }
    
    @Override
    protected void actionsAfterCreate(final WeighingTicketLine po)
        throws ServerArchipelException
    {
        // A new line has no earlier container, so the variable is cleared. Otherwise a value left
        // by an earlier store in the same session could make the container look unchanged. The
        // after-store logic then treats any container on the new line as a change.
        setSessionVariable("prevContainer", null);
        actionsAfterStore(po);
    }
    
    @Override
    protected void actionsBeforeStore(final WeighingTicketLine po)
        throws ServerArchipelException
    {
        // Reads container_id from the row as it is in the database, before the update runs, so
        // that actionsAfterStore can tell whether the container was replaced.
        setSessionVariable("prevContainer", getPrevContainer(po.getID()));
    }
    
    @Override
    protected void actionsAfterStore(final WeighingTicketLine po) 
        throws ServerArchipelException 
    {
        WeighingTicketLine wtl = po;
        // Without a value, getSessionVariable falls back to the null default, which counts as "no
        // previous container".
        Container prevContainer = getSessionVariable("prevContainer", null);
        
        // A change means a container is set now and either none was set before or the IDs differ.
        // Example: previous 12 and new 15 gives true. Previous 12 and new null gives false, so
        // removing a container from a line leaves the container record untouched.
        boolean changeContainer = ((prevContainer == null && wtl.getContainer() != null) || (prevContainer != null && wtl.getContainer() != null && prevContainer.getID() != wtl.getContainer().getID()));
        // A negative gross weight blocks the container update. Example: gross -3.0 makes
        // changeContainer false even when the container changed.
        changeContainer = changeContainer && wtl.getGrossWeight() >= 0;

        if (changeContainer) {
            // If another line of the same ticket already carries this container, it was already
            // moved and scanned, so no second update or scan is made.
            changeContainer = !isContainerAlreadyScanned(wtl.getWeighingTicket().getID(), wtl.getID(), wtl.getContainer().getID());
        }
        
        if (changeContainer) {
            Container container = wtl.getContainer();
            // Reloads the container so that the stay, business unit and counters changed below
            // start from its stored state.
            genericLoad(container);
            DistributionPoint distribP = null;
            
            // For PCO, the location comes from the first distribution point of the line's
            // department. Other companies use the line's own distribution point, and its details
            // are loaded only when it is set and its ID is not -1.
            boolean isPCO = CustomerCode.PCO.getCode().equalsIgnoreCase(databaseSettingsCache.getCompanyShortName());
            if (!isPCO) {
                distribP = wtl.getDistributionPoint();
                if (distribP != null && distribP.getID() != -1)
                {
                    genericLoadInfo(distribP);
                }
            } else {
                 distribP = new DistributionPoint(pdDistributionPoint.getFirstDistributionPointOfDepartment(wtl.getDepartment().getID(), false));
            }
            
            // The current business unit and stay are copied into the "last" and "prev" fields
            // before they are overwritten, so that the previous stay can be tested below.
            container.setLastBusinessUnit(container.getBusinessUnit());
            container.setBusinessUnit(getSession().getCurrentBusinessUnit());
            container.setPrevStay(container.getStay());
            // A soil ticket puts the container in the in-scan stay, and a clean ticket in the
            // out-scan stay. If the cache lookup failed, the stay ID is 0.
            container.setStay( (wtl.getWeighingTicket().isSoilTicket()) ? new Stay(getStayInscanID()) : new Stay(getStayOutscanID()) ); 
            container.setStayChangeDate(new Timestamp(System.currentTimeMillis()));
            
            // Soil ticket: the container comes back in. Its in-scan date becomes the stay change
            // date. If it was at a distribution point, that point becomes the last one and the
            // days returned by getDaysBetween for today and the last out-scan date are added to
            // its running total. The count is 0 when it was never scanned out. The current
            // location is then cleared.
            if (wtl.getWeighingTicket().isSoilTicket()) {
                container.setLastInScanDate(container.getStayChangeDate());
                if (container.getDistributionPoint() != null) {
                    container.setLastDistributionPoint(new DistributionPointLink(container.getDistributionPoint().getID()));
                    int days = 0;
                    if (container.getLastOutScanDate() != null) {
                        days = ABSDateUtils.getDaysBetween(new java.sql.Date(System.currentTimeMillis()), new java.sql.Date(container.getLastOutScanDate().getTime()));
                    }
                    container.setNumberOfDaysAtCustPrev(container.getNumberOfDaysAtCustPrev() + days);
                }
                container.setDistributionPoint(null);
            } else {
                // Clean ticket: the last-location bookkeeping runs only when the container was
                // already in the out-scan stay and had a location, meaning it is moved again
                // without an in-scan first.
                if (container.getPrevStay().getID() == getStayOutscanID() && container.getDistributionPoint() != null) {
                    container.setLastDistributionPoint(new DistributionPointLink(container.getDistributionPoint().getID()));
                    int days = 0;
                    if (container.getLastOutScanDate() != null) {
                        days = ABSDateUtils.getDaysBetween(new java.sql.Date(System.currentTimeMillis()), new java.sql.Date(container.getLastOutScanDate().getTime()));
                    }
                    container.setNumberOfDaysAtCustPrev(container.getNumberOfDaysAtCustPrev() + days);
                }
                // The container goes out: it takes the new location and out-scan date, its
                // shipment count goes up by one, and the ticket number is kept as its last note
                // number.
                container.setDistributionPoint(distribP);
                container.setLastOutScanDate(container.getStayChangeDate());
                container.setNumberOfShipments(container.getNumberOfShipments() + 1);
                
                container.setLastNoteNumber(wtl.getWeighingTicket().getTicketNumber());
            }
            // The container is stored before the scan is made, so the scan is built from the
            // updated stay and location.
            genericStore(container);
            
            // The scan's transaction type follows the ticket kind: 510 for soil and 541 for clean.
            // The scan gets the distribution point chosen above even on a soil ticket, where the
            // container itself no longer has one.
            ContainerScan scan = container.makeScan(getSession().toUserSession(), (wtl.getWeighingTicket().isSoilTicket() ? getTransactionTypeSoilID() : getTransactionTypeCleanID() ));
            scan.setDistributionPoint(distribP);
            genericCreate(scan);
            
        }
        
    }

    /**
     * Lines of one ticket without the delivery point and packing note columns.
     */
    public ArrayList loadAll(final long parentID)
       throws ServerArchipelException
    {
        return loadAll(parentID, false, false);
    }

    /**
     * Lines of one ticket including their delivery point and packing note number and date.
     */
    public ArrayList loadAllForMaintain(final long parentID)
       throws ServerArchipelException
    {
       return loadAll(parentID, true, true);
    }

    /**
     * Loads every line of the ticket parentID, ordered by sequence number, with descriptions
     * filled in. The two flags change the select list, and the reader keeps a running column index
     * to stay aligned with it. The weightbaseddelhistory and referenceweighing columns are not
     * loaded here.
     */
    public ArrayList loadAll(final long parentID, final boolean loadDeliveryPoint, final boolean loadDeliveryNote)
        throws ServerArchipelException 
    {
        Connection con = Transaction.getConnection();
        PreparedStatement stmtLoadAll  = null;
        ResultSet         rs           = null;
        
        ArrayList objectList = new ArrayList();
        
        try
        {
            // Column layout: 1 to 14 are line fields; 15 to 17 are the distribution point ID,
            // number and description; 18 to 20 are the delivery point ID, code and description
            // when loadDeliveryPoint is set; then come the invoice header, internal price and
            // fixed-price flag; the note number and delivery date come last when loadDeliveryNote
            // is set. The delivery point join sits inside the left outer join, so lines without a
            // matching point are still returned with those columns null.
            String strSelect = "select WTL.WEIGHINGTICKETLINE_ID, WTL.SEQUENCENUMBER, "
               +                     "WTL.CONTAINERTYPE_ID, WTL.DEPARTMENT_ID, "
               +                     "WTL.WEIGHINGCATEGORY_ID, WTL.TAREWEIGHT, "
               +                     "WTL.GROSSWEIGHT, WTL.SYSTEMUSER_ID, WTL.TIMESTAMP, "
               +                     "WTL.SOILPORTION, WTL.WEIGHTDECIMALS, WTL.WEIGHINGSEQUENCENR, "
               +                     "WTL.WEIGHINGTIMESTAMP,WTL.CONTAINER_ID, "
               +                     "WTL.DISTRIBUTIONPOINT_ID, D.DISTRIBUTIONPOINTNUMBER, D.DESCRIPTION, "
               +                     ((loadDeliveryPoint) ? "DP.DELIVERYPOINT_ID, DP.CODE, DP.DESCRIPTION, " : "")
               +                     "WTL.INVOICEHEADER_ID, WTL.INTERNALCALCPRICE, WTL.FIXEDINTERNALCALCPRICE "
                                     + ((loadDeliveryNote) 
                                            ?  ", (select PN.NOTENUMBER "
                                               + "          from PACKINGNOTE PN, PACKINGNOTECONTAINER PNC "
                                               + "          where PN.PACKINGNOTE_ID = PNC.PACKINGNOTE_ID "
                                               + "            and WTL.WEIGHINGTICKETLINE_ID = PNC.WEIGHINGTICKETLINE_ID "
                                               + "            and PN.ORIGIN = ? "
                                               + "            and PNC.WEIGHINGCATEGORY_ID = WTL.WEIGHINGCATEGORY_ID), "
                                               + "       (select PN.DELIVERYDATE "
                                               + "          from PACKINGNOTE PN, PACKINGNOTECONTAINER PNC "
                                               + "          where PN.PACKINGNOTE_ID = PNC.PACKINGNOTE_ID "
                                               + "            and WTL.WEIGHINGTICKETLINE_ID = PNC.WEIGHINGTICKETLINE_ID "
                                               + "            and PN.ORIGIN = ? "
                                               + "            and PNC.WEIGHINGCATEGORY_ID = WTL.WEIGHINGCATEGORY_ID) "
                                           : "")
               +                     " from WEIGHINGTICKETLINE WTL "
               +                     " left outer join DISTRIBUTIONPOINT D "
                                     + ((loadDeliveryPoint) ? "join DELIVERYPOINT DP on D.DELIVERYPOINT_ID = DP.DELIVERYPOINT_ID " : "")
               +                     " \ton WTL.DISTRIBUTIONPOINT_ID = D.DISTRIBUTIONPOINT_ID "
               +                     " where WEIGHINGTICKET_ID = ? "
               +                     " order by SEQUENCENUMBER";
            
            // The two origin parameters of the packing note subqueries come before the ticket ID
            // in the SQL text, so they must be bound first. The value 8 is passed as it is.
            int idx = 1;
            stmtLoadAll = con.prepareStatement(strSelect);
            if (loadDeliveryNote) {
                stmtLoadAll.setInt(idx++, 8);
                stmtLoadAll.setInt(idx++, 8);
            }
            stmtLoadAll.setLong(idx++, parentID);
            
            rs = stmtLoadAll.executeQuery();
            
            // The ticket is loaded once and shared by every line. Its customer and weighing date
            // feed the per-customer category lookup below.
            WeighingTicket wt = new WeighingTicket(parentID);
            genericLoadInfo(wt);
            
            while (rs.next())
            {
                // The column index restarts at 1 for each row.
                idx = 1;
                long id = rs.getLong(idx++);
                WeighingTicketLine line = new WeighingTicketLine(id);
                line.setWeighingTicket(wt);
                line.setSequenceNumber(rs.getShort(idx++));
                long containerTypeID = rs.getLong(idx++);
                // getLong returns 0 for SQL NULL, so wasNull is the only way to tell a missing
                // container type from ID 0.
                if (rs.wasNull())
                {
                    line.setContainerType(null);
                }
                else
                {
                    line.setContainerType(new ContainerType(containerTypeID));
                }
    
                long departmentID = rs.getLong(idx++);
                if (rs.wasNull())
                {
                    line.setDepartment(null);
                }
                else
                {
                    line.setDepartment(new Department(departmentID));
                }
                
                long weighingCategoryID = rs.getLong(idx++);
                if (rs.wasNull())
                {
                    line.setWeighingCategory(null);
                }
                else
                {
                    line.setWeighingCategory(
                            new WeighingCategory(weighingCategoryID));
                }
                
                line.setTareWeight(rs.getDouble(idx++));
                line.setGrossWeight(rs.getDouble(idx++));
                line.setSystemUserID(rs.getLong(idx++));
                line.setTimestamp(rs.getTimestamp(idx++));
                line.setSoilPortion(rs.getDouble(idx++));
                line.setWeightDecimals(rs.getInt(idx++));
                line.setWeighingSequenceNr(rs.getString(idx++));
                line.setWeighingTimestamp(rs.getTimestamp(idx++));
                
                long containerID = rs.getLong(idx++);
                if (rs.wasNull())
                {
                    line.setContainer(null);
                }
                else
                {
                    line.setContainer(new Container(containerID));
                }
                
                //descriptions
                if (line.getContainerType() != null) genericLoadInfo(line.getContainerType());
                // Department and weighing category are loaded without a null check, unlike
                // container type and container, so every line is expected to have both.
                genericLoadInfo(line.getDepartment());
                genericLoadInfo(line.getWeighingCategory());
                if (line.getContainer() != null) genericLoadInfo(line.getContainer());
                
                
                // The invoice method of the matching per-customer record sets the two flags.
                // Example: method 3 gives chargedClean true and chargedSoil false, method 2 gives
                // the reverse, and any other value gives both false. With no record, both flags
                // keep their defaults.
                WeighingCategoryPerCustomer wcpc = pdWeighingCategoryPerCustomer.getWeighingCategoryPerCustomer(wt.getCustomer().getID(), line.getWeighingCategory().getID(), wt.getWeighingDate());
                if (wcpc != null) {
                	line.setChargedClean(wcpc.getInvoiceMethod() == 3);
                	line.setChargedSoil(wcpc.getInvoiceMethod() == 2);
                }
                
                // Must run right after the line fields, because the distribution point ID is
                // column 15 in the select list.
                long distributionPointID = rs.getLong(idx++);
                line.setDistributionPoint(rs.wasNull() ? null : new DistributionPoint(distributionPointID));
                if (line.getDistributionPoint() != null) {
                    line.getDistributionPoint().setDistributionPointNumber(rs.getLong(idx++));
                    line.getDistributionPoint().setDescription(rs.getString(idx++));
                    
                    if (loadDeliveryPoint) {
                        line.getDistributionPoint().setDeliveryPoint(new DeliveryPoint(rs.getLong(idx++)));
                        line.getDistributionPoint().getDeliveryPoint().setCode(rs.getString(idx++));
                        line.getDistributionPoint().getDeliveryPoint().setDescription(rs.getString(idx++));                        
                    }
                } else {
                   // With no distribution point, its unread columns are skipped: number and
                   // description, plus the three delivery point columns when requested. Example:
                   // without delivery points idx goes from 16 to 18, which is the invoice header
                   // column.
                   idx = idx + ((loadDeliveryPoint) ? 5 : 2);
                }
                
                long invoiceHeaderID = rs.getLong(idx++);
                if (rs.wasNull()) {
                    line.setInvoiceHeader(null);
                } else {
                   line.setInvoiceHeader(new InvoiceHeader(invoiceHeaderID));
                }
                
                line.setInternalCalcPrice(rs.getDouble(idx++));
                // Only "Y" counts as a fixed price; "N", any other text or NULL gives false.
                line.setFixedInternalCalcPrice("Y".equals(rs.getString(idx++)));
                
                if (loadDeliveryNote) {
                    // When there is no packing note, the delivery date column is left unread. That
                    // is harmless because it is the last column of the row.
                    long noteNumber = rs.getLong(idx++);
                    if (!rs.wasNull()) {
                        line.setPackingNote(new PackingNote());
                        line.getPackingNote().setNoteNumber(noteNumber);
                        line.getPackingNote().setDeliveryDate(rs.getDate(idx++));
                    } else {
                        line.setPackingNote(null);
                    }
                } 
                
                objectList.add(line);
            }
        }
        catch (Exception e)
        {
            ExceptionHandlerServer.handle(e);
        }
        finally
        {
        	try {
                DbUtils.close(rs);
                if (stmtLoadAll != null) stmtLoadAll.close();
            } catch (Exception e) 
            {
            	ExceptionHandlerServer.handle(e);
            }
        }
        return objectList;
    }    


    /**
     * Returns the lines that match the selection criteria, with only the first eleven columns
     * mapped. SELECT * is read by position, so the mapping depends on the table's column order;
     * tickets are set by ID only.
     */
    public ArrayList getCollection(final SelectionCriteria selectionCriteria)
       throws ServerArchipelException
    {
    	Connection con = Transaction.getConnection();
    	PreparedStatement stmt  = null;
    	ResultSet         rs    = null;
    	ArrayList         al    = null;
        
        try
        {
        	// "0=0" lets the criteria be appended with AND whether or not other conditions exist.
        	String sqlStatement  = "SELECT * FROM WEIGHINGTICKETLINE " 
                + "WHERE 0=0 ";
            
        	String sqlWhere = getSQLWhere(selectionCriteria);
            if (sqlWhere != null)
            {
            	sqlStatement += " AND " + sqlWhere;
            }

            stmt = con.prepareStatement(sqlStatement);
            
            if (sqlWhere != null)
            {
               // Variables are bound only when criteria text was added, so the placeholders in the
               // statement and the bound values stay in step.
               doBindVariables(stmt, selectionCriteria);
            }

            rs = stmt.executeQuery();
            
            // The fetch size only sets the starting capacity; the list grows as rows are added.
            al = new ArrayList(rs.getFetchSize());
            
            while (rs.next())
            {
            	long id = rs.getLong(1);
            	WeighingTicketLine line = new WeighingTicketLine(id);
            	
            	long weighingTicketID = rs.getLong(2);
            	if (rs.wasNull())
            	{
            		line.setWeighingTicket(null);
            	}
                else
            	{
            		line.setWeighingTicket(new WeighingTicket(weighingTicketID));
            	}

            	line.setSequenceNumber(rs.getShort(3));

            	long containerTypeID = rs.getLong(4);
            	if (rs.wasNull())
            	{
            		line.setContainerType(null);
            	}
                else
                {
            		line.setContainerType(new ContainerType(containerTypeID));
                }

            	long departmentID = rs.getLong(5);
            	if (rs.wasNull())
            	{
            		line.setDepartment(null);
            	}
                else
            	{
            		line.setDepartment(new Department(departmentID));
            	}

            	long weighingCategoryID = rs.getLong(6);
            	if (rs.wasNull())
            	{
            		line.setWeighingCategory(null);
            	}
                else
            	{
            		line.setWeighingCategory(
                        new WeighingCategory(weighingCategoryID));
            	}

            	line.setTareWeight(rs.getDouble(7));
            	line.setGrossWeight(rs.getDouble(8));
            	line.setSystemUserID(rs.getLong(9));
            	line.setTimestamp(rs.getTimestamp(10));
            	line.setSoilPortion(rs.getDouble(11));
 
               al.add(line);
            }
         }
        catch (Exception e)
        {
        	ExceptionHandlerServer.handle(e);
        }
        finally
        {
        	DbUtils.close(rs, stmt);
        }
        return al;
    }
		
    public void loadInfo(PreparedStatement stmt, final WeighingTicketLine po)
          throws Exception
    {
    	ResultSet rs = null;
    	try
    	{
    		WeighingTicketLine line = po;
    		// The line ID binds the single placeholder of LOAD; positions 2 to 21 are then read in
    		// LOAD's column order.
    		stmt.setLong(1, line.getID());
    		rs = stmt.executeQuery();
    		if (rs.next())
    		{
    			long weighingTicketID = rs.getLong(2);
    			if (rs.wasNull())
    			{
    				line.setWeighingTicket(null);
    			}
    			else
    			{
    				line.setWeighingTicket(
                        new WeighingTicket(weighingTicketID));
    			}
    
    			line.setSequenceNumber(rs.getShort(3));
    
    			long containerTypeID = rs.getLong(4);
    			if (rs.wasNull())
    			{
    				line.setContainerType(null);
    			}
    			else
    			{
    				line.setContainerType(new ContainerType(containerTypeID));
    			}
    
    			long departmentID = rs.getLong(5);
    			if (rs.wasNull())
    			{
    				line.setDepartment(null);
    			}
    			else
    			{
    				line.setDepartment(new Department(departmentID));
    			}
    
    			long weighingCategoryID = rs.getLong(6);
    			if (rs.wasNull())
    			{
    				line.setWeighingCategory(null);
    			}
    			else
    			{
    				line.setWeighingCategory(
                        new WeighingCategory(weighingCategoryID));
    			}
    
    			line.setTareWeight(rs.getDouble(7));
    			line.setGrossWeight(rs.getDouble(8));
    			line.setSystemUserID(rs.getLong(9));
    			line.setTimestamp(rs.getTimestamp(10));
    			line.setSoilPortion(rs.getDouble(11));
    			line.setWeightDecimals(rs.getInt(12));
    			line.setWeighingSequenceNr(rs.getString(13));
    			line.setWeighingTimestamp(rs.getTimestamp(14));
    			
                long containerID = rs.getLong(15);
                if (rs.wasNull())
                {
                    line.setContainer(null);
                }
                else
                {
                    line.setContainer(new Container(containerID));
                }

                long distributionPointID = rs.getLong(16);
                line.setDistributionPoint(rs.wasNull() ? null : new DistributionPoint(distributionPointID));

                long invoiceHeaderID = rs.getLong(17);
                line.setInvoiceHeader(rs.wasNull() ? null : new InvoiceHeader(invoiceHeaderID));

                line.setInternalCalcPrice(rs.getDouble(18));
                line.setFixedInternalCalcPrice("Y".equals(rs.getString(19)));
                
                long weightBasedDelHistoryID = rs.getLong(20);
                if (rs.wasNull())
                {
                    line.setWeightBasedDelHistory(null);
                }
                else
                {
                    line.setWeightBasedDelHistory(new WeightBasedDelHistory(weightBasedDelHistoryID));
                }
                
                // Only "Y" marks a reference weighing.
                line.setReferenceWeighing("Y".equals(rs.getString(21)));
    		}
    		else
    		{
    			// A missing row raises an SQLException carrying the NO_DATA_FOUND code instead of
    			// leaving the object half-filled. The finally block closes only the result set;
    			// the statement belongs to the caller.
    			throw new SQLException("", "",
                   ExceptionHandlerServer.NO_DATA_FOUND);
    		}
    	}
    	finally
    	{
    		DbUtils.close(rs);
    	}
    }
    
    public void loadInfo(final WeighingTicketLine po)
        throws ServerArchipelException
    {
        Connection conn = null;
        PreparedStatement stmt = null;
        try
        {
            conn = Transaction.getConnection();
            // Prepares LOAD on the transaction's connection and closes the statement afterwards.
            // Errors from the delegate, including the no-data case, go to the exception handler.
            stmt = conn.prepareStatement(LOAD);
            loadInfo(stmt, po);
        }
        catch (Exception ex)
        {
            ExceptionHandlerServer.handle(ex);
        }
        finally
        {
            DbUtils.close(stmt);
        }
    }

    /**
     * Binds every value of CREATE or STORE in column order and runs the statement. On create it
     * fetches the next table ID, binds it first and sets it on the object; on update the ID is
     * bound last, for the where clause. It returns the new ID, or 0 on update.
     */
    private long createOrStore(PreparedStatement stmt, final long parentID, 
    		final PersistentObject po, final long sysUserID, boolean createOperation) 
    	throws SQLException 
    {
        long id = 0;
        int index = 1;
        
        WeighingTicketLine line = (WeighingTicketLine)po;
        
        // The timestamp is set on the object before binding, so after the call the object holds
        // the same value as the row.
        line.setTimestamp(new Timestamp(System.currentTimeMillis()));
        
        if (createOperation) {
        	try
	        {
	        	id = getTableNextID(Transaction.getConnection(), "WEIGHINGTICKETLINE");
	        }
	        catch (Exception ex)
	        {
	        	// Failure to get the next ID is reported as an SQLException using the resource
	        	// bundle's message.
	        	throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
	        }
	        
	        stmt.setLong(index++, id);
	        po.setID(id);
        }
        
        // The parent comes from the argument, not from the line's own ticket reference.
        stmt.setLong(index++, parentID);
        stmt.setShort(index++, line.getSequenceNumber());
        
        if (line.getContainerType() == null)
        {
            // Optional references are written as SQL NULL of type NUMERIC; loadAll and loadInfo
            // read them back as null objects.
            stmt.setNull(index++, java.sql.Types.NUMERIC);
        }
        else
        {
        	stmt.setLong(index++, line.getContainerType().getID());
        }
        
        if (line.getDepartment() == null)
        {
            stmt.setNull(index++, java.sql.Types.NUMERIC);
        }
        else
        {
        	stmt.setLong(index++, line.getDepartment().getID());
        }
        
        if (line.getWeighingCategory() == null)
        {
            stmt.setNull(index++, java.sql.Types.NUMERIC);
        }
        else
        {
        	stmt.setLong(index++, line.getWeighingCategory().getID());
        }
        
        stmt.setDouble(index++, line.getTareWeight());
        stmt.setDouble(index++, line.getGrossWeight());
        stmt.setLong(index++, sysUserID);
        stmt.setTimestamp(index++, line.getTimestamp());
        stmt.setDouble(index++, line.getSoilPortion());
        stmt.setInt(index++, line.getWeightDecimals());
        stmt.setString(index++, line.getWeighingSequenceNr());
        stmt.setTimestamp(index++, line.getWeighingTimestamp());
        
        if (line.getContainer() == null)
        {
            stmt.setNull(index++, java.sql.Types.NUMERIC);
        }
        else
        {
            stmt.setLong(index++, line.getContainer().getID());
        }
        
        if (line.getDistributionPoint() == null) {
            stmt.setNull(index++, java.sql.Types.NUMERIC); 
        } else {
           stmt.setLong(index++, line.getDistributionPoint().getID()); 
        }
        
        if (line.getInvoiceHeader() == null) {
            stmt.setNull(index++, java.sql.Types.NUMERIC); 
        } else {
            stmt.setLong(index++, line.getInvoiceHeader().getID()); 
        }
        
        stmt.setDouble(index++, line.getInternalCalcPrice()); 
        stmt.setString(index++, line.isFixedInternalCalcPrice()? "Y":"N"); 
        
        if (line.getWeightBasedDelHistory() == null)
        {
            stmt.setNull(index++, java.sql.Types.NUMERIC);
        }
        else
        {
            stmt.setLong(index++, line.getWeightBasedDelHistory().getID());
        }
        
        stmt.setString(index++, line.isReferenceWeighing()? "Y":"N");
		
        if (!createOperation)
        {
            stmt.setLong(index++, po.getID());
        }

        int rows = stmt.executeUpdate();
        
        // An update that matches no row, for example because the row was deleted, raises
        // NO_DATA_FOUND instead of passing silently. An insert is not checked this way.
        if (!createOperation && rows == 0)
        {
            throw new SQLException("", "",
               ExceptionHandlerServer.NO_DATA_FOUND);
        }
        
        return id;
    }

    public long create(PreparedStatement stmt, final long parentID, 
    		final WeighingTicketLine po, final long sysUserID) 
    	throws SQLException 
    {
    	return createOrStore(stmt, parentID, po, sysUserID, true);
    }
	
    public void store(PreparedStatement stmt, final long parentID,
    		final WeighingTicketLine po, final long sysUserID) 
	throws SQLException 
    {
    	createOrStore(stmt, parentID, po, sysUserID, false);
    }

    /**
     * Totals gross and tare weight per weighing category over the uninvoiced lines of tickets with
     * the given customer, status, invoice business unit and soil flag. It returns one line object
     * per category, with no ID, holding the sums. Example: lines of category 7 with gross 100 and
     * 50 give one object with gross 150. After a handled error it returns null.
     */
    public ArrayList getLinesToInvoice(final long customerID, final long statusID, final boolean soil, final long invoiceBU, final Date date) 
    	throws ServerArchipelException
    {
        Connection con = Transaction.getConnection();
    	PreparedStatement stmt   = null;
        ResultSet         rs     = null;
        try {
        	String sqlStatement = "select WTL.WEIGHINGCATEGORY_ID, sum(WTL.GROSSWEIGHT), sum(WTL.TAREWEIGHT) ";
        	sqlStatement +=	  "from WEIGHINGTICKETLINE WTL, WEIGHINGTICKET WT ";
        	sqlStatement +=   "where WTL.WEIGHINGTICKET_ID = WT.WEIGHINGTICKET_ID ";
        	sqlStatement +=   "and WT.CUSTOMER_ID = ? "; 
        	sqlStatement +=   "and WT.STATUS_ID = ? ";
        	sqlStatement +=   "and WT.INVOICEBUSINESSUNIT_ID = ? ";
        	sqlStatement +=   "and WT.SOILTICKET = ? ";
        	// nvl makes a NULL invoice header count as 0, so both a missing header and ID 0 mean
        	// "not yet invoiced".
        	sqlStatement +=   "and nvl(WTL.INVOICEHEADER_ID, 0) = 0 ";
        	sqlStatement +=   "group by  WTL.WEIGHINGCATEGORY_ID";
        	
        	stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, customerID);
            stmt.setLong(2, statusID);
            stmt.setLong(3, invoiceBU);
            stmt.setString(4, (soil) ? "Y" : "N");
            
            ArrayList al = new ArrayList();
            
            rs = stmt.executeQuery();
            while (rs.next()) {
            	WeighingTicketLine wtl = new WeighingTicketLine(); 
            	wtl.setWeighingCategory(new WeighingCategory(rs.getLong(1)));
            	wtl.setGrossWeight(rs.getDouble(2));
            	wtl.setTareWeight(rs.getDouble(3));
            	al.add(wtl);
            }
            return al; 
            
        } catch(Exception e)
        {
            ExceptionHandlerServer.handle(e);
            return null;
            
        } finally {
            DbUtils.close(rs, stmt);
        }
    }
    
    public void fillLinesToInvoice(ArrayList weighingTickets, ArrayList wcpc) 
        throws ServerArchipelException 
    {
        // Same as the three-argument form without an activity filter.
        fillLinesToInvoice(weighingTickets, null, wcpc);
    }
    
    /**
     * For each ticket in the list, replaces its lines and its list of line IDs with the uninvoiced
     * lines that pass the category filter. One prepared statement is reused for every ticket. Each
     * line object carries its department with cost center, category, gross and tare weight, and a
     * no-budget flag.
     */
    public void fillLinesToInvoice(ArrayList weighingTickets, ArrayList customerActivities, ArrayList wcpc) 
            throws ServerArchipelException 
    {
        
        // A null or empty ticket list returns at once, without using the connection.
        if (weighingTickets == null || weighingTickets.isEmpty()) return;
        
        Connection con = Transaction.getConnection();
        PreparedStatement stmt   = null;
        ResultSet         rs     = null;
        boolean isInvoicedPerActivity = customerActivities != null && !customerActivities.isEmpty();

          try {
            // The counting subquery finds how many budget definitions of the line's category list
            // the line's department as having no budget. A count above 0 sets the
            // no-department-budget flag.
            String sqlStatement = "select WTL.WEIGHINGTICKETLINE_ID, WTL.DEPARTMENT_ID, DEP.COSTCENTER_ID, " 
                +          "WTL.WEIGHINGCATEGORY_ID, WTL.GROSSWEIGHT, WTL.TAREWEIGHT, " 
                +               "(SELECT COUNT(1) " +
                                 "FROM NOBUDGETDEPARTMENT NB, WEIGHINGCATEGPERCUSTOMER WCPC\t" +
                                "WHERE WTL.DEPARTMENT_ID = NB.DEPARTMENT_ID AND NB.CUSTOMERBUDGETDEFINITION_ID=WCPC.CUSTOMERBUDGETDEFINITION_ID AND " + 
                                 " \t\t\tWCPC.WEIGHINGCATEGORY_ID=WTL.WEIGHINGCATEGORY_ID) " 
                +          "from WEIGHINGTICKETLINE WTL, DEPARTMENT DEP, WEIGHINGTICKET WT, WEIGHINGCATEGPERCUSTOMER WCPC "
                +          "where WTL.WEIGHINGTICKET_ID = ? " 
                +          "and WTL.DEPARTMENT_ID = DEP.DEPARTMENT_ID " 
                +          "and nvl(WTL.INVOICEHEADER_ID, 0) = 0 " 
                +          "and WTL.WEIGHINGCATEGORY_ID = WCPC.WEIGHINGCATEGORY_ID " 
                +          "and WCPC.CUSTOMER_ID = WT.CUSTOMER_ID " 
                +          "and WT.WEIGHINGTICKET_ID = WTL.WEIGHINGTICKET_ID "
                +          "and (WCPC.INVOICEMETHOD != ? OR (WT.SOILTICKET = ? AND WT.ORIGIN = ?))";
            // The activity filter is added only when activities were given, with one placeholder
            // per activity so that the count matches the binding loop below.
            sqlStatement += (isInvoicedPerActivity)?" and exists ( select 1 \n" +
                            "               from WEIGHINGCATEGORY WC\n" +
                            "               where WC.WEIGHINGCATEGORY_ID = WTL.WEIGHINGCATEGORY_ID\n" +
                            "               and WC.ACTIVITY_ID in " + addMarksInSQLStatement(customerActivities.size()) + " )" : " " ; 
            // Restricts to the given per-customer category records, again with one placeholder per
            // element.
            sqlStatement += (wcpc != null && !wcpc.isEmpty())?" and WCPC.WEIGHINGCATEGPERCUSTOMER_ID in " + addMarksInSQLStatement(wcpc.size()) : " " ;

            stmt = con.prepareStatement(sqlStatement);
              
            Iterator it = weighingTickets.iterator();
            while (it.hasNext())
            {
                WeighingTicket weighingTicket = (WeighingTicket)it.next();
                ArrayList wtlIDs = new ArrayList();
                // Binding order must follow the SQL text: ticket ID, invoice method 4, soil flag
                // "Y", origin 2, then activity IDs, then per-customer record IDs. The numbers are
                // passed as they are. All parameters are bound again for every ticket.
                int index = 1;
                stmt.setLong(index++, weighingTicket.getID());
                stmt.setLong(index++, 4L); 
                stmt.setString(index++, "Y");
                stmt.setLong(index++, 2L); 
                if (isInvoicedPerActivity) {
                    Iterator cua = customerActivities.iterator();
                    while (cua.hasNext()) {
                        stmt.setLong(index++, ((CustomerActivities)cua.next()).getActivity().getID() ); 
                    }
                }
                if (wcpc != null && !wcpc.isEmpty()) {
                    Iterator itWcpc = wcpc.iterator();
                    while(itWcpc.hasNext()) {
                         stmt.setLong(index++, ((WeighingCategoryPerCustomer) itWcpc.next()).getID() );       
                    } 
                }
                rs = stmt.executeQuery(); 
                ArrayList al = new ArrayList();
                
                while (rs.next()) {
                    WeighingTicketLine wtl = new WeighingTicketLine(rs.getLong(1));
                    wtl.setDepartment(new Department(rs.getLong(2)));
                    wtl.getDepartment().setCostCenter(new CostCenter(rs.getLong(3)));
                    wtl.setWeighingCategory(new WeighingCategory(rs.getLong(4)));
                    wtl.setGrossWeight(rs.getDouble(5));
                    wtl.setTareWeight(rs.getDouble(6));
                    wtl.setNoDepartmentBudget(rs.getLong(7) > 0);
                    wtlIDs.add(wtl.getID());
                    al.add(wtl);
                }
                // The ticket's lines are replaced even when the query finds nothing, leaving an
                // empty list.
                weighingTicket.setWeighingTicketLines(al);
                weighingTicket.setWeighingTicketLinesIds(wtlIDs);
                // Each result set is closed before the next execution. Setting it to null keeps
                // the finally block from closing it again.
                rs.close();
                rs = null;
            } 
            
        } catch(Exception e)
        {
            ExceptionHandlerServer.handle(e);
            
        } finally {
            DbUtils.close(rs, stmt);
        } 
    }
    
	protected String getErrorMessage(final PersistentObject po)
    {
		WeighingTicketLine wtl = (WeighingTicketLine)po;
        // The message joins the localized label with the line's string form.
        return getResourceBundle().getString("Weighing_ticket_line") + wtl + " cannot be saved. ";
    }
	
    protected long getParentID(final PersistentObject po)
    {
    	WeighingTicketLine wtl = (WeighingTicketLine)po;
    	// The line must have its weighing ticket set, because the base class uses this ID as the
    	// parent.
    	return wtl.getWeighingTicket().getID();
    }
	
    /**
     * Returns the container stored on the line's row as an ID-only Container. It returns null when
     * the row does not exist, when container_id is NULL, or after a handled error.
     */
    public Container getPrevContainer(long weighingticketlineID) 
    	throws ServerArchipelException 
    {
        Connection con = Transaction.getConnection();
    	PreparedStatement stmt = null;
        ResultSet         rs   = null;
        
        try {
        	String sqlStatement  = "select container_id from weighingticketline where weighingticketline_id = ? ";
        	stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, weighingticketlineID);
            rs = stmt.executeQuery();
            if (rs.next()) {
            	long id = rs.getLong(1);
            	if (rs.wasNull()) {
            		return null;
            	} else {
            		return new Container(id);
            	}
            } else {
                return null;
            }
        } catch (Exception e) {
        	ExceptionHandlerServer.handle(e);
        	return null;
        } finally {
        	DbUtils.close(rs, stmt);
        }
    }
    
    public boolean isContainerAlreadyScanned(final long weighingticketID,
            final long lineID, final long containerID)
            throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            String sqlStatement = "select count(*) from weighingticketline "
                + "where weighingticket_id = ? "
                + "and weighingticketline_id <> ? "
                + "and container_id = ? ";
            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, weighingticketID);
            stmt.setLong(2, lineID);
            stmt.setLong(3, containerID);
            rs = stmt.executeQuery();
            if (rs.next()) {
                return (rs.getInt(1) > 0);
            } else {
                return false;
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
            return false;
        } finally {
            DbUtils.close(rs, stmt);
        }
    }
    
    private static String getLockAndGetUpdateInfo() {
    	// The "for update" clause locks the line row and returns its last user and timestamp.
    	String upd = "select systemuser_id, timestamp from WEIGHINGTICKETLINE "
    			   + "where weighingticketline_id = ? for update";
    	
    	return upd;
    }
    
   /*
    * loads a weighing ticket line with its ticket, customer, department and weighing category data for the CSV export
    */
 
    public WeighingTicketLine getWeighingTicketLineForCSVExport(long weighingticketlineID) 
        throws ServerArchipelException 
    {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet          rs  = null;
        WeighingTicketLine wl  = null;
        
        try {
        	// All joins are inner joins, so a line without a department or weighing category, or a
        	// missing customer, yields no row and the method returns null.
        	String sqlStatement = "select h.weighingticket_id, h.ticketnumber, h.soilticket, h.customer_id, c.customernumber, c.name, " +  
            						"l.weighingticketline_id, l.sequencenumber, l.department_id, d.departmentnumber, d.description, " +
            						"l.weighingcategory_id, wg.code, " +
            				   "l.weightdecimals, l.grossweight, l.tareweight from weighingticketline l, weighingticket h, customer c, department d, weighingcategory wg " +
                               "where h.weighingticket_id = l.weighingticket_id " +
                               "      and l.weighingticketline_id = ? " +
                               "      and h.customer_id = c.customer_id " +
                               "      and l.department_id = d.department_id " +
                                "      and l.weighingcategory_id = wg.weighingcategory_id ";
            					
            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, weighingticketlineID);
            rs = stmt.executeQuery();
        	
            if (rs.next()) {
            	WeighingTicket wt = new WeighingTicket(rs.getLong(1));
                wt.setTicketNumber(rs.getLong(2));
                // Only "Y" marks a soil ticket.
                wt.setSoilTicket("Y".equals(rs.getString(3)));
                wt.setCustomer(new Customer(rs.getLong(4)));
                wt.getCustomer().setNumber(rs.getLong(5));
                wt.getCustomer().setName(rs.getString(6));
                
                wl = new WeighingTicketLine(rs.getLong(7));
                wl.setWeighingTicket(wt);
                wl.setSequenceNumber(rs.getShort(8));
                wl.setDepartment(new Department(rs.getLong(9)));
                wl.getDepartment().setNumber(rs.getLong(10));
                wl.getDepartment().setDescription(rs.getString(11));
                wl.setWeighingCategory(new WeighingCategory(rs.getLong(12)));
                wl.getWeighingCategory().setCode(rs.getString(13));
                wl.setWeightDecimals(rs.getInt(14));
                wl.setGrossWeight(rs.getDouble(15));
                wl.setTareWeight(rs.getDouble(16));
            }
        } catch (Exception e) {
        	ExceptionHandlerServer.handle(e);
        } finally {
        	DbUtils.close(rs, stmt);
        }
        return wl;
    }

    /*
     * returns clean return weight of a container
     */

    public DTODouble getCleanReturnWeight(long containerId) 
        throws ServerArchipelException 
    {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet          rs  = null;
        int noOfDecimals = 0;
        double cleanReturnWeight = 0;

        try {
            // Looks at lines of tickets with origin 3 in the session's current business unit that
            // carry the container, newest ticket ID first. Only the first row is used.
            String sqlStatement = "select WTL.GROSSWEIGHT, WTL.TAREWEIGHT, WTL.WEIGHTDECIMALS" + "\r\n" +
                           "  from WEIGHINGTICKETLINE WTL, WEIGHINGTICKET WT" + "\r\n" +
            			   " where WTL.WEIGHINGTICKET_ID = WT.WEIGHINGTICKET_ID" + "\r\n" +
            			   "   and WT.ORIGIN = 3" + "\r\n" +
            			   "   and WT.PROCESSBUSINESSUNIT_ID = ?" + "\r\n" +
                           "   and WTL.CONTAINER_ID = ?" + "\r\n" +
            			   " order by WT.WEIGHINGTICKET_ID desc ";
            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, getSession().getCurrentBusinessUnit().getID());
            stmt.setLong(2, containerId);
            rs = stmt.executeQuery();
            if (rs.next()) {
            	// The weight is the line's net weight with its sign reversed. Example: gross 120
            	// and tare 20 give -100. With no matching row, the weight stays 0 with 0 decimals.
            	cleanReturnWeight = -1 * (rs.getDouble(1) - rs.getDouble(2));
            	noOfDecimals = rs.getInt(3);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        // The decimal count, -1, the weight and an empty string are passed to DTODouble as they
        // are.
        return new DTODouble(noOfDecimals, -1, cleanReturnWeight, "");
    }

 }
