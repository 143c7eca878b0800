/*
 * Reads and writes purchase order headers in PURCHASEORDERHEADER through JDBC on the connection
 * from Transaction.getConnection, and builds the header, line and reference objects the purchasing
 * code works with. The three list queries (getCollection, dynamicGetCollection and
 * dynamicGetCollectionForPurchaseOrderTable) work the same way. They remove the named ship-to,
 * stockroom and legal entity conditions from the SelectionCriteria and write them as SQL, append
 * the rest through getSQLWhere, then bind values in the order their placeholders were written.
 * Create and store bind one field list in createOrStore, and the hook overrides assign numbers,
 * default priorities, and save lines, address info, flex fields and stock transfer results. The
 * rest are targeted lookups, status updates, export selection and a scheduled run that turns
 * internal orders into work orders.
 */
package obvatia.dal.garment;

import obvatia.bl.ABSModules;
import obvatia.bl.garment.PurchaseOrderHeader;
import obvatia.bl.garment.PurchaseOrderLine;
import obvatia.bl.garment.PurchaseOrderLineDetail;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.billing.IPDDialogFlexFieldHelper;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.product.IPDFinishingMethod;
import obvatia.dal.product.IPDSupplier;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import java.util.List;

import org.springframework.stereotype.Repository;
import obvatia.bl.DescriptionObject;
import obvatia.bl.billing.LegalEntity;
import obvatia.bl.customer.Currency;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.delivery.ShipmentType;
import obvatia.bl.delivery.Status;
import obvatia.bl.garment.OrderPriority;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.StockRoom;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Employee;
import obvatia.bl.plant.PlantCompany;
import obvatia.bl.product.Supplier;
import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSNumberUtils;
import obvatia.util.SelectionCriteria;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import obvatia.bl.garment.PurchaseOrderAddressInfo;
import obvatia.bl.garment.StockRoomSupplier;
import obvatia.bl.garment.WorkOrder;
import obvatia.bl.PersistentObject;
import java.sql.Timestamp;
import java.sql.Date;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.billing.TurnoverGroup;
import obvatia.bl.customer.Address;
import obvatia.bl.garment.WorkOrderLine;
import obvatia.bl.garment.WorkOrderShippingInfo;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.util.ABSStringUtils;
import java.util.Iterator;
import obvatia.bl.HelperService;
import obvatia.bl.applicationaccess.PlantProcess;
import java.text.SimpleDateFormat;
import obvatia.util.ABSResourceBundle;
import obvatia.bl.billing.InvoiceLine;
import obvatia.bl.billing.InvoiceLineProduct;
import obvatia.bl.contract.ContractPurchaseOrder;
import obvatia.bl.contract.ContractPurchaseOrderLine;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.garment.PurchaseRequisition;
import java.sql.CallableStatement;
import java.sql.Types;


/**
 * Persistence delegate for purchase order headers.
 *
 * Purchase Order Header Persistence Delegate Class
 *
 * Handles purchase order header persistence: lookups, store and create hooks,
 * stock transfer updates, and approval amount queries.
 *
 * Persistence delegate for purchase order headers: builds the dynamic list query for the purchase
 * order table, marks an order as exported and reads an order's ship-to stock room.
 */
@Repository
public final class PDPurchaseOrderHeader extends PersistenceDelegate<PurchaseOrderHeader> implements IPDPurchaseOrderHeader
{


    /**
     * Used only by hasGarmentsDirectEmbroidery, which asks it about each work order line that is
     * linked directly to one of the order's lines.
     */
    private IPDWorkOrderLineEmblem pdWorkOrderLineEmblem;

    // Maps a column index of the purchase order overview to its database expression.
    @Override
    public String getDBColumnNameByIndex(int index) {
        // The language ID is spliced into the description subselects for status, order priority,
        // reason code and shipment type as text, so those expressions carry no placeholder that
        // would need binding. The index numbers are the same ones
        // dynamicGetCollectionForPurchaseOrderTable tests in its visible-column flags, and its
        // optional joins supply the aliases used here. For example, index 8 returns
        // BU.DESCRIPTION, and BU is joined there only when column 8 is visible; index 34 needs CBU
        // in the same way.
        long languageID = getSession().getCurrentLanguage().getID();
        // Indexes without a case, namely 0, 1, 10, 26 to 29, 45, 52 and 57, fall through to the
        // default and yield an empty string instead of a column expression.
        switch (index) {
            case 2:
                return "B.NAME";
            case 3:
                return "A.ORDERDATE";
            case 4:
                return "A.REQUESTEDDATE";
            case 5:
                return getCFsDescriptionSubSelect("A.STATUS_ID", "STATUS", String.valueOf(languageID));
            case 6:
                return "A.APPROVALDATE";
            case 7:
                return "A.REMARK";
            case 8:
                return "BU.DESCRIPTION";
            case 9:
                return "A.ORDERTYPE";
            case 11:
                return "A.EXPORTBATCHNUMBER";
            case 12:
                return "A.CONFIRMEDDATE";
            case 13:
                return "A.APPROVALUSER_ID";
            case 14:
                return "A.EXPORTUSER_ID";
            case 15:
                return "A.CONFIRMEDUSER_ID";
            case 16:
                return "A.FIRSTRECEIVINGDATE";
            case 17:
                return "CURRENCY.CODE";
            case 18:
                return "A.ORIGIN";
            case 19:
                return "A.LASTRECEIVINGDATE";
            case 20:
                return "A.CANCELDATE";
            case 21:
                return "A.CANCELUSER_ID";
            case 22:
                // Order total computed in the database per header as the sum over its lines of
                // (ordered minus cancelled) times purchase price. For example, one line with 10
                // ordered, 2 cancelled at 3.0 and another with 5 ordered at 4.0 give 24 + 20 = 44.
                // loadDetails computes the same figure in Java.
                return "(select sum((POL.QUANTITYORDERED - POL.QUANTITYCANCELLED) *\r\n" +
                       "                   POL.PURCHASEPRICE)\r\n" +
                       "          from PURCHASEORDERLINE POL\r\n" +
                       "         where POL.PURCHASEORDERHEADER_ID = A.PURCHASEORDERHEADER_ID)";
            case 23:
                return "A.ORDERUSER_ID";
            case 24:
                return "A.SYSTEMUSER_ID";
            case 25:
                return "A.TIMESTAMP";
            case 30:
                return "OP.SEQUENCENUMBER";
            case 31:
                return "OP.PRIORITYCODE";
            case 32:
                return getCFsDescriptionSubSelect("A.ORDERPRIORITY_ID",
                        "ORDERPRIORITY", String.valueOf(languageID));
            case 33:
                return "OP.PRIORITYCOLOR";
            case 34:
                return "CBU.CODE";
            case 35:
                return "A.EXECUTEDBY";
            case 36:
                return "C.CUSTOMERNUMBER";
            case 37:
                return "C.NAME";
            case 38:
                return "A.REQUESTEDDELIVERYDATE";
            case 39:
                return "RC.CODE";
            case 40:
                return getCFsDescriptionSubSelect("A.REASONCODE_ID", "REASONCODE", String.valueOf(languageID));
            case 41:
                return "A.ALLOWPHASEDDELIVERY";
            case 42:
                return "SPT.CODE";
            case 43:
                return getCFsDescriptionSubSelect("A.SHIPMENTTYPE_ID", "SHIPMENTTYPE", String.valueOf(languageID));
            case 44:
                return "OP.PURCHASECATEGORY";
            case 46:
                // Ship-to code chosen per row. When SHIPTO is 0 it is the ordering stockroom's
                // code (SH, joined on STOCKROOM_ID). Otherwise it is the ship-to stockroom's code
                // (SHSR) when one is set, else an empty string. Index 47 applies the same choice
                // to the name, and the table reader mirrors it when it decides which object
                // receives the value.
                return "(case\r\n" +
                       "         when A.SHIPTO = 0 then\r\n" +
                       "          SH.CODE\r\n" +
                       "         when A.SHIPTOSTOCKROOM_ID is not null then\r\n" +
                       "          SHSR.CODE\r\n" +
                       "         else\r\n" +
                       "          ''\r\n" +
                       "       end)";
            case 47:
                return "(case\r\n" +
                       "         when A.SHIPTO = 0 then\r\n" +
                       "          SH.NAME\r\n" +
                       "         when A.SHIPTOSTOCKROOM_ID is not null then\r\n" +
                       "          SHSR.NAME\r\n" +
                       "         else\r\n" +
                       "          ''\r\n" +
                       "       end)";
            case 48:
                // CDP is the customer that owns the delivery point DP, so indexes 48 and 49 need
                // both joins. The table query adds DP for any of 48 to 51, but CDP only for 48 and
                // 49.
                return "CDP.CUSTOMERNUMBER";
            case 49:
                return "CDP.NAME";
            case 50:
                return "DP.CODE";
            case 51:
                        return "DP.DESCRIPTION";
            //operating company
            case 53:
                // LE is the legal entity joined on LEGALENTITY_ID. E, used by indexes 55 and 56,
                // is the approval employee joined on APPROVALEMPLOYEE_ID.
                return "LE.CODE";
            case 54:
                return "LE.NAME";
            case 55:
                return "E.EMPLOYEENUMBER";
            case 56:
                return "E.NAME";
            case 58:
                return "A.EXPORTEDTOEDI";
            case 59:
                return "A.INTERNALREMARK";
            default:
                return "";
        }
    }

    /**
     * Draws the next value from a sequence named SEQ_PURCHASEORDER_ followed by the business
     * unit's code, so numbers are counted separately per unit. A unit with code 01 uses
     * SEQ_PURCHASEORDER_01. The number is set on po before the update runs, so the caller's object
     * carries it even though nothing is returned. actionsAfterCreatePO calls this for headers
     * created with the number -999.
     */
    public void updatePurchaseOrderNumber(PurchaseOrderHeader po) throws ServerArchipelException {
    	
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        try {
            String sqlStatement = "update PURCHASEORDERHEADER set PURCHASEORDERNUMBER = ? where PURCHASEORDERHEADER_ID = ? ";
            stmt = con.prepareStatement(sqlStatement);
            // po must have a business unit with a code, because the code becomes part of the
            // sequence name; the header ID must already exist so the update can find the row.
            po.setPurchaseOrderNumber(getSequenceNextVal(con, "SEQ_PURCHASEORDER_" + po.getBusinessUnit().getCode()));
            stmt.setLong(1, po.getPurchaseOrderNumber());
            stmt.setLong(2, po.getID());
            stmt.executeUpdate();
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(stmt);
        }
    }

    /**
     * Returns one more than the highest export batch number stored for the given export date, so
     * batches are numbered per date. With batches 1 to 4 on that date it returns 5. With none, MAX
     * yields NULL, getInt reads it as 0, and the result is 1. Together with the date, this number
     * is what getExportedPurchaseOrders uses to find a batch.
     */
    @Override
    public int getNextBatchNr(Date date) throws ServerArchipelException {
        Connection con = Transaction.getConnection();

        PreparedStatement stmt = null;
        ResultSet rs = null;

        int result = 0;
        try {
            stmt = con.prepareStatement("select max(a.exportbatchnumber)from purchaseorderheader a where a.exportdate = ? ");
            stmt.setDate(1, date);
            rs = stmt.executeQuery();
            if (rs.next()) {
                result = rs.getInt(1);
            }

        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        // The pre-increment turns the stored maximum, or 0 when none exists, into the next free
        // batch number.
        return ++result;
    }

    /**
     * Counts wearers reached from a purchase order through its lines, then the work order lines
     * that point at those lines directly, then their work orders, then the wearers of each work
     * order's customer link. The query returns distinct wearer IDs and the loop counts the rows,
     * so a wearer reached through several lines counts once. Zero matches give 0.
     */
    @Override
    public int getNoWearers(long purchaseOrderID) throws ServerArchipelException {
        Connection con = Transaction.getConnection();

        PreparedStatement stmt = null;
        ResultSet rs = null;

        int result = 0;
        try {
            // Comma joins mean only lines linked through WORKORDERLINE.PURCHASEORDERLINE_ID count
            // here; links kept only in WORKORDERLINEPURCHORDLINE are not followed.
            stmt = con.prepareStatement("select distinct d.wearer_id from purchaseorderline a,workorderline b,workorder c,wearer d where a.purchaseorderheader_id = ? and a.purchaseorderline_id = " +
                    "b.purchaseorderline_id and b.workorder_id = c.workorder_id and c.customer_link_id = d.customer_id ");
            stmt.setLong(1, purchaseOrderID);
            rs = stmt.executeQuery();
            while (rs.next()) {
                result++;
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return result;
    }

    /**
     * Count of distinct wearers done by COUNT(DISTINCT) in the database. It reaches the wearer
     * through the work order's wearer employment rather than its customer link, so it and
     * getNoWearers can give different numbers for the same order. COUNT returns one row even when
     * nothing matches, and a NULL result is mapped to 0.
     */
    @Override
    public int getNoWearersForPurchaseOrder(long purchaseOrderID) throws ServerArchipelException {
    	
    	Connection con = Transaction.getConnection();
    	PreparedStatement stmt = null;
    	ResultSet rs = null;
    	int result = 0;
    	try 
    	{
			String sqlStatement=
					"SELECT COUNT(DISTINCT WE.WEARER_ID) \n" +
					"FROM PURCHASEORDERLINE POL, WORKORDERLINE WOL, WORKORDER WO, WEAREREMPLOYMENT WE \n" +
					"WHERE POL.PURCHASEORDERHEADER_ID = ? \n" +
					"      AND POL.PURCHASEORDERLINE_ID = WOL.PURCHASEORDERLINE_ID \n" +
					"      AND WOL.WORKORDER_ID = WO.WORKORDER_ID \n" +
					"      AND WO.WEAREREMPLOYMENT_LINK_ID = WE.WEAREREMPLOYMENT_ID ";	
			
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, purchaseOrderID);
			rs = stmt.executeQuery();
            if (rs.next()) 
            {
                result =  rs.getInt(1);
                if (rs.wasNull())
                	result = 0;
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
        return result;
    	
    }
    
    /**
     * Returns the buyer code stored in STOCKROOMSUPPLIER for the pair formed by the order's
     * stockroom and supplier. When no such pair exists, or the order does not exist, the result is
     * null. If several rows matched, only the first is read.
     */
    @Override
    public String getBuyerCodeForPurchaseOrder(long purchaseOrderID) throws ServerArchipelException {
    	
    	Connection con = Transaction.getConnection();
    	PreparedStatement stmt = null;
    	ResultSet rs = null;
    	String buyerCode = null;
    	try 
    	{
			String sqlStatement=
					"SELECT SS.BUYERCODE \n" +
					"FROM STOCKROOMSUPPLIER SS, PURCHASEORDERHEADER POH \n" +
					"WHERE SS.STOCKROOM_ID = POH.STOCKROOM_ID \n" +
					"      AND SS.SUPPLIER_ID = POH.SUPPLIER_ID \n" +
					"      AND POH.PURCHASEORDERHEADER_ID = ? ";	
			
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, purchaseOrderID);
			rs = stmt.executeQuery();
            if (rs.next()) 
            {
                buyerCode =  rs.getString(1);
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
        return buyerCode;
    	
    }    
    
    /**
     * Returns true as soon as any work order line linked directly to one of the order's lines has
     * emblems for which pdWorkOrderLineEmblem.existsEmblemsDirectEmbroidery answers true. The
     * early return inside the try still runs the finally block, so the result set and statement
     * are closed. With no linked lines the result is false.
     */
    @Override
    public boolean hasGarmentsDirectEmbroidery(long purchaseOrderID) throws ServerArchipelException {
        Connection con = Transaction.getConnection();

        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            stmt = con.prepareStatement("select distinct b.workorderline_id from purchaseorderline a,workorderline b where a.purchaseorderheader_id = ? and a.purchaseorderline_id = b.purchaseorderline_id ");
            stmt.setLong(1, purchaseOrderID);
            rs = stmt.executeQuery();
            while (rs.next()) {
                long id = rs.getLong(1);
                // One extra lookup per distinct work order line; the loop stops at the first
                // positive answer, so the cost depends on where the first hit falls.
                if (pdWorkOrderLineEmblem.existsEmblemsDirectEmbroidery(id))
                    return true;
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return false;

    }

    /**
     * Collects the header IDs, as Long values, of every order exported in the given batch on the
     * given date. Batch numbers restart per date (see getNextBatchNr), so the pair of number and
     * date identifies a batch. An empty list means no order carries that pair.
     */
    @Override
    public ArrayList getExportedPurchaseOrders(int batchnr, Date exportDate) throws ServerArchipelException {
        Connection con = Transaction.getConnection();

        PreparedStatement stmt = null;
        ResultSet rs = null;

        ArrayList result = null;
        try {
            stmt = con.prepareStatement("select a.purchaseorderheader_id from purchaseorderheader a where a.exportbatchnumber = ? and a.exportdate = ? ");
            stmt.setInt(1,batchnr);
            stmt.setDate(2, exportDate);
            rs = stmt.executeQuery();
            result = new ArrayList();
            while (rs.next()) {
                result.add(Long.valueOf(rs.getLong(1)));
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return result;
    }

    /**
     * Lists purchase order lines whose product and size match the stock definition item and whose
     * header's stockroom is that item's stockroom. Each line carries a partly filled header with
     * supplier, business unit and status description. onlyInProgress drops headers whose status
     * code is 05, 40 or 50, and a positive customerID keeps only headers linked to that customer.
     * Placeholders are bound in text order: the language for the status description subselect, the
     * stock definition item, then the optional status codes and customer.
     */
    @Override
    public ArrayList getStockRoomCollection(long stockDefinitionPerItemID, long customerID, boolean onlyInProgress) throws ServerArchipelException {
        Connection con = Transaction.getConnection();

        PreparedStatement stmt = null;
        ResultSet rs = null;

        ArrayList al = null;
        getSession().getCurrentLanguage().getID();
        try {
            String sqlStatement = "select d.purchaseorderline_id, a.PURCHASEORDERHEADER_ID,a.PURCHASEORDERNUMBER,a.SUPPLIER_ID,b.suppliernumber,b.name,a.BUSINESSUNIT_ID,c.description ," +
                    "a.ORDERDATE,a.REQUESTEDDATE,a.STATUS_ID," + getCFsDescriptionSubSelect("a.STATUS_ID", "STATUS") + ", a.ORDERTYPE,a.EXPORTDATE,a.EXPORTBATCHNUMBER,a.CONFIRMEDDATE,d.lastreceiveddate,d.quantityordered,d.quantityreceived," +
                    "d.quantitycancelled, d.SYSTEMUSER_ID,d.TIMESTAMP,d.quantityorderedstock,d.quantityordereddirectissue,d.quantityreceiveddirectissue, d.confirmeddate from purchaseorderheader a ," +
                    "supplier b,businessunit c ,purchaseorderline d, stockdefinitionperitem e, status s where a.supplier_id = b.supplier_id and a.businessunit_id = c.businessunit_id and d.purchaseorderheader_id = a.purchaseorderheader_id and d.product_link_id = e.product_id " +
                    "and d.sizedefinition_link_id = e.sizedefinition_id and a.status_id = s.status_id and a.stockroom_id = e.stockroom_id and e.stockdefinitionperitem_id = ? ";
            // The three status codes are bound, not spliced, so the placeholder count grows by
            // three only when onlyInProgress is set; the bind calls below follow the same
            // condition.
            if (onlyInProgress)
                sqlStatement += " and s.code <> ? and s.code <> ? and s.code <> ? ";
            if (customerID > 0)
                sqlStatement += " and a.customer_link_id = ? ";
            stmt = con.prepareStatement(sqlStatement);
            int i = 1;
            stmt.setLong(i++, getSession().getCurrentLanguage().getID());
            stmt.setLong(i++, stockDefinitionPerItemID);
            if (onlyInProgress) {
                stmt.setString(i++, "05");
                stmt.setString(i++, "40");
                stmt.setString(i++, "50");
            }
            if (customerID > 0) {
                stmt.setLong(i++,customerID);
            }
            rs = stmt.executeQuery();
            // getFetchSize only sets the list's initial capacity; the list still grows with every
            // row read.
            al = new ArrayList(rs.getFetchSize());
            DescriptionObject dob = null;
            ArrayList descr = null;

            while (rs.next()) {
                // Each row builds a new line and a new header object, so two lines of the same
                // order get separate header instances with identical content.
                PurchaseOrderLine pol = new PurchaseOrderLine(rs.getLong(1));
                PurchaseOrderHeader poh = new PurchaseOrderHeader(rs.getLong(2));
                poh.setPurchaseOrderNumber(rs.getLong(3));
                poh.setSupplier(new Supplier(rs.getLong(4)));
                poh.getSupplier().setSupplierNumber(rs.getInt(5));
                poh.getSupplier().setName(rs.getString(6));
                poh.setBusinessUnit(new BusinessUnit(rs.getLong(7)));
                poh.getBusinessUnit().setDescription(rs.getString(8));
                poh.setOrderDate(rs.getDate(9));
                poh.setRequestedDate(rs.getDate(10));
                poh.setStatus(new Status(rs.getLong(11)));
                // The status description becomes a single DescriptionObject in the session's
                // current language; other languages are not loaded.
                dob = new DescriptionObject('U', getSession().getCurrentLanguage(), rs.getString(12));
                descr = new ArrayList();
                descr.add(dob);
                poh.getStatus().setAllDescriptions(descr);
                poh.setOrdertype(rs.getInt(13));
                poh.setExportDate(rs.getDate(14));
                poh.setExportBatchnumber(rs.getInt(15));
                poh.setConfirmDate(rs.getDate(16));
                pol.setPurchaseOrderHeader(poh);
                pol.setLastReceiveDate(rs.getDate(17));
                pol.setQuantityOrdered(rs.getInt(18));
                pol.setQuantityReceived(rs.getInt(19));
                pol.setQuantityCancelled(rs.getInt(20));
                pol.setSystemUserID(rs.getLong(21));
                pol.setTimestamp(rs.getTimestamp(22));
                pol.setQuantityOrderedStock(rs.getInt(23));
                pol.setQuantityOrderedDirrectIssue(rs.getInt(24));
                pol.setQuantityReceivedDirectIssue(rs.getInt(25));
                pol.setConfirmedDate(rs.getDate( 26 ));
                al.add(pol);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return al;
    }

	/**
	 * Returns the distinct purchase order numbers behind a work order, each wrapped in a header
	 * that carries nothing but the number (no ID). A work order line counts when it points at a
	 * purchase order line itself or through the WORKORDERLINEPURCHORDLINE link table. The link
	 * table is outer joined, so lines without a link row can still match on the direct column.
	 */
	@Override
	public List<PurchaseOrderHeader> getPurchaseOrderNumbersForWorkOrder(long workOrderId) throws ServerArchipelException 	{
		
		Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;

        List<PurchaseOrderHeader> al = null;
        try {
            String sqlStatement = "select distinct PO.PURCHASEORDERNUMBER \n" +
            		"from PURCHASEORDERHEADER PO, \n" +
            		"\t\tPURCHASEORDERLINE   PL, \n" +
            		"\t\tWORKORDER           WO, \n" +
            		"\t\tWORKORDERLINE       WL \n" +
            		"left outer join WORKORDERLINEPURCHORDLINE WOLPOL \n" +
            		"\t\ton WOLPOL.WORKORDERLINE_ID = WL.WORKORDERLINE_ID \n" +
            		"where WO.WORKORDER_ID = ? \n" +
            		"\t\tand WO.WORKORDER_ID = WL.WORKORDER_ID \n" +
            		"\t\tand (WL.PURCHASEORDERLINE_ID = PL.PURCHASEORDERLINE_ID OR  \n" +
            		"\t\t\tWOLPOL.PURCHASEORDERLINE_ID = PL.PURCHASEORDERLINE_ID) \n" +
            		"\t\tand PO.PURCHASEORDERHEADER_ID = PL.PURCHASEORDERHEADER_ID \n";
            
            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, workOrderId);
            rs = stmt.executeQuery();
            
            al = new ArrayList<PurchaseOrderHeader>(rs.getFetchSize());
            while (rs.next()) {
            	PurchaseOrderHeader poh = new PurchaseOrderHeader();
            	poh.setPurchaseOrderNumber(rs.getLong(1));
                al.add(poh);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return al;
	}
    /**
     * Supplies the lines of each internal purchase order in processStockDelivery.
     */
    private IPDPurchaseOrderLine pdPurchaseOrderLine;
    /**
     * Contains a reference to an IPDCustomer item.
     */
    private IPDCustomer pdCustomer;
	
	/**
	 * Paged or counted variant of getCollection. It builds the same column list and filters, lets
	 * persistenceDelegateHelper.prepareDynamicSql produce the statement to run, and binds the
	 * row-window values with doBindRowLoadVariables. When isCountSelect is true it returns the
	 * count as a single Long instead of headers. A null criteria, or one with no conditions,
	 * returns an empty list without touching the database.
	 */
	@Override
	public List dynamicGetCollection(SelectionCriteria sc) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList al = null;
        try {
            // check if there is a condition
            if (sc == null || sc.getConditions() == null || sc.getConditions().isEmpty()) {
               // optimization for empty conditions
               // this, to perform better as there are no conditions-columns at all
               return new ArrayList();
            }
            // The select list is read back by position in the loop below, so adding or moving a
            // column means moving the matching rs.get call. The status and shipment type
            // description subselects each take a language placeholder, and the SDO subquery adds
            // one more language and a work order origin. These four are the first values bound.
            String columns = 
            		"    \t\t\tA.PURCHASEORDERHEADER_ID,\r\n" + 
    				"                       A.PURCHASEORDERNUMBER,\r\n" + 
    				"                       A.SUPPLIER_ID,\r\n" + 
    				"                       A.BUSINESSUNIT_ID,\r\n" + 
    				"                       A.STOCKROOM_ID,\r\n" + 
    				"                       A.ORDERDATE,\r\n" + 
    				"                       A.REQUESTEDDATE,\r\n" + 
    				"                       A.STATUS_ID,\r\n" + 
    				"                       A.EXPORTEDTOEDI,\r\n" + 
    				"                       A.ORDERTYPE,\r\n" + 
    				"                       A.EXPORTDATE,\r\n" + 
    				"                       A.EXPORTBATCHNUMBER,\r\n" + 
    				"                       A.CONFIRMEDDATE,\r\n" + 
    				"                       A.CUSTOMER_LINK_ID,\r\n" + 
    				"                       A.APPROVALDATE,\r\n" + 
    				"                       A.APPROVALUSER_ID,\r\n" + 
    				"                       A.EXPORTUSER_ID,\r\n" + 
    				"                       A.CONFIRMEDUSER_ID,\r\n" + 
    				"                       A.FIRSTRECEIVINGDATE,\r\n" + 
    				"                       A.LASTRECEIVINGDATE,\r\n" + 
    				"                       A.CURRENCY_ID,\r\n" + 
    				"                       A.ORIGIN,\r\n" + 
    				"                       A.CANCELDATE,\r\n" + 
    				"                       A.CANCELUSER_ID,\r\n" + 
    				"                       A.ORDERAMOUNT,\r\n" + 
    				"                       (select sum((POL.QUANTITYORDERED -\r\n" + 
    				"                                   POL.QUANTITYCANCELLED) * POL.PURCHASEPRICE)\r\n" + 
    				"                          from PURCHASEORDERLINE POL\r\n" + 
    				"                         where POL.PURCHASEORDERHEADER_ID =\r\n" + 
    				"                               A.PURCHASEORDERHEADER_ID) TOTALORDERAMOUNT,\r\n" + 
    				"                       A.ORDERUSER_ID,\r\n" + 
    				"                       A.REMARK,\r\n" + 
    				"                       A.SYSTEMUSER_ID,\r\n" + 
    				"                       A.TIMESTAMP,\r\n" + 
    				"                       B.SUPPLIERNUMBER,\r\n" + 
    				"                       B.NAME,\r\n" + 
    				"                       C.DESCRIPTION,\r\n" + 
    				"                       D.NAME dname," +
    				PersistenceDelegate.getCFsDescriptionSubSelect("a.STATUS_ID", "STATUS") + " statusDesc," +
    				"                        CURRENCY.CODE,\r\n" + 
    				"                       D.PASSWORDAPPROVEPO,\r\n" + 
    				"                       CURRENCY.INVOICEAMOUNTDECIMALS,\r\n" + 
    				"                       S.CODE scode,\r\n" + 
    				"                       B.FILELAYOUT,\r\n" + 
    				"                       B.SENDPURCHASEORDER,\r\n" + 
    				"                       A.FINEXPDATE,\r\n" + 
    				"                       A.PURCHASEORDERTYPE,\r\n" + 
    				"                       A.SUPLYINGSTOCKROOM_ID,\r\n" + 
    				"                       C.CODE cCode,\r\n" + 
    				"                       PRIORITY,\r\n" + 
    				"                       B.SUPPLIERTYPE,\r\n" + 
    				"                       A.PLANTCOMPANY_ID,\r\n" + 
    				"                       A.SHIPMENTTYPE_ID,\r\n" + 
    				"                       SPT.CODE sptCode,\r\n" +
    				PersistenceDelegate.getCFsDescriptionSubSelect("a.SHIPMENTTYPE_ID", "SHIPMENTTYPE") + " shipmentDesc," +
    				"        (SELECT MAX(wo.status_id ||'&SEP;'||wo.workordernumber ||'&SEP;'|| NVL((SELECT sd.description\n"
    				+"          FROM status_desc sd\n"
    				+"         WHERE sd.status_id = wo.status_id\n"
    				+"           AND sd.language_id = ?),\n"
    				+"        '<NULL>'))"
    				+ "          FROM workorder wo"
    				+ "         WHERE wo.referencenumber = TO_CHAR(a.purchaseordernumber) "
    				+ "          AND wo.processingstockroom_id = a.suplyingstockroom_id "
    				+ "          AND wo.origin = ?) sdostatus,"
    				+ "                        A.POSPLITADDITIONALINFO,\r\n" + 
    				"                       B.ELECTRONICDATATRANSFER,\r\n" + 
    				"                       A.ORDERPRIORITY_ID,\r\n" + 
    				"                       OP.SEQUENCENUMBER,\r\n" + 
    				"                       OP.PRIORITYCODE,\r\n" + 
    				"                       OPD.DESCRIPTION opdDesc,\r\n" + 
    				"                       OP.PRIORITYCOLOR,\r\n" + 
    				"                       OP.PURCHASECATEGORY,\r\n" + 
    				"                       A.REQUESTEDDELIVERYDATE,\r\n" + 
    				"                       A.CREATIONBUSINESSUNIT_ID,\r\n" + 
    				"                       BU.CODE buCode,\r\n" + 
    				"                       A.SPLITCUSTOMER_LINK_ID,\r\n" + 
    				"                       C.CUSTOMERNUMBER,\r\n" + 
    				"                       C.NAME cName,\r\n" + 
    				"                       A.EXECUTEDBY,\r\n" + 
    				"                       A.REASONCODE_ID,\r\n" + 
    				"                       RC.CODE rcCode,\r\n" + 
    				"                       RCD.DESCRIPTION rcdDesc,\r\n" + 
    				"                       A.ALLOWPHASEDDELIVERY,\r\n" + 
    				"                       A.ERPEXPORT,\r\n" + 
    				"                       A.SHIPTO,\r\n" + 
    				"                       A.SHIPTOSTOCKROOM_ID,\r\n" + 
    				"                       A.BILLTOCOMPANY,\r\n" + 
    				"                       A.LEGALENTITY_ID,\r\n" + 
    				"\t(select le.code from legalentity le where le.legalentity_id = a.legalentity_id) leCode, " + 
    				"\t(select le.name from legalentity le where le.legalentity_id = a.legalentity_id) leName, " +
    				"a.APPROVALEMPLOYEE_ID, a.CUSTOMEROWNED, a.INTERNALREMARK, a.DELIVERYPOINT_LINK_ID ";
    		// Supplier, business unit, status and currency are inner joined, so every returned
    		// header has those four references and the loop calls their setters without null
    		// checks. Stockroom, priority, reason code, shipment type, creation business unit and
    		// split customer are outer joined and may be absent. The language ID for the priority
    		// and reason code descriptions is spliced into the join text rather than bound.
    		String sqlFromWhere = " from purchaseorderheader a " +
    		" left outer join customer c on a.splitcustomer_link_id = c.customer_id " +  
    		" left outer join orderpriority op on a.orderpriority_id = op.orderpriority_id " +
    		" left outer join orderpriority_desc opd on op.orderpriority_id = opd.orderpriority_id and opd.language_id =  " + getSession().getCurrentLanguage().getID() +
    		" left outer join businessunit bu on a.creationbusinessunit_id = bu.businessunit_id " +  
    		" left outer join reasoncode rc on a.reasoncode_id = rc.reasoncode_id " +
    		" left outer join reasoncode_desc rcd on rc.reasoncode_id = rcd.reasoncode_id and rcd.language_id =  " + getSession().getCurrentLanguage().getID() +       
    		" left outer join stockroom d on a.stockroom_id = d.stockroom_id " +   
    		"  left outer join STOCKROOM SH " +
    		"    on A.STOCKROOM_ID = SH.STOCKROOM_ID " +  
    		" left outer join shipmenttype spt on a.shipmenttype_id = spt.shipmenttype_id " +    
    		"    ,supplier b,businessunit c," +
    		" status s,currency where a.supplier_id = b.supplier_id " +
            "and a.businessunit_id = c.businessunit_id " +
            "and a.status_id = s.status_id " +
            "and a.currency_id = currency.currency_id ";
            
            /**
             * there is a special handleling for notexported because, we need the next condition 
             * a.exportdate = ?
             * to be inserted before the rest of the dynamic conditions (which are appended to the
             * query according to the coditions in the SelectionCriteria)
             * this, because the values for the ? should be bound to variables in correct order
             */
            boolean notExported = false;
            // Only the first condition is tested for the notexported field, so it takes effect
            // only when the caller puts it first. It is bound to ABSDateUtils.getABSMaxDate, so it
            // keeps orders whose export date holds that maximum date.
            if ("notexported".equals(sc.getField(0))) {
                sqlFromWhere = sqlFromWhere + " and a.exportdate = ? ";
                // The condition is removed so that getSQLWhere does not turn it into SQL and bind
                // it a second time.
                sc.removeCondition(sc.getConditionForField("notexported"));
                notExported = true;
            }
            long filterForShipToStockroomID = 0;
            // getAndRemoveCondition returns and removes the named condition, so these special
            // fields never reach getSQLWhere. The caller's criteria object is left without them
            // afterwards. shipToStockRoom compares the effective destination: the ordering
            // stockroom when SHIPTO is not 1, and the ship-to stockroom when it is 1.
            SelectionCriteria.ConditionObject co = sc.getAndRemoveCondition("shipToStockRoom");

            if (co != null) {
                    sqlFromWhere = sqlFromWhere + " and (case when a.shipto <> 1" 
                    + " then a.stockroom_id " 
                    + "           when a.shipto = 1 then a.shiptostockroom_id end) = ? ";
                    // The value is cast to Long, so the caller must store a Long for this field;
                    // any other type throws ClassCastException before the query runs.
                    filterForShipToStockroomID = ((Long)co.value).longValue();
            }
            
            /**
             * Filter for supplying stockroom
             */
            long filterForInternalPOSupplyingStockroomID = 0;
            // supplyingstockroom_id adds five placeholders. They are bound later to the stockroom,
            // purchase order type 1, processed flag Y, work order origin 8 and the ID of the WO
            // status with code 05. The clause also requires a work order whose reference number
            // equals the order number.
            co = sc.getAndRemoveCondition("supplyingstockroom_id");
            if (co != null) {
                    sqlFromWhere = sqlFromWhere 
                    + " and a.suplyingstockroom_id = ? \n"
                    + " and a.purchaseordertype = ? \n"
                    + " and a.processedtoworkorder = ? \n"
                    + " and exists (select 1 \n "
                    + "       from workorder wo \n"
                    + "       where wo.referencenumber = a.purchaseordernumber \n"
                    + "         and wo.origin = ? \n"
                    + "         and wo.status_id = ?) \n";
                    filterForInternalPOSupplyingStockroomID = ((Long)co.value).longValue();
            }
            /**
             * Filter for ordering stockroom
             */
            long filterForOrderingStockroomID = 0;
            // stockroom_id filters on the ordering stockroom column only; the ship-to stockroom is
            // not considered.
            co = sc.getAndRemoveCondition("stockroom_id");
            if (co != null) {
                    sqlFromWhere = sqlFromWhere + "   and a.stockroom_id = ? \n";
                    filterForOrderingStockroomID = ((Long)co.value).longValue();
            }
            long filterForOtherStockroomID = 0;
            long filterForCurrentStockroomID = 0;
            long filterForOtherStockroomsThanID = 0;
            long filterByCustomerID = 0;
            int filterByShipTo = -1;
            boolean filterByCustomerALL = false;
            // These six conditions only record their values here. The SQL for them is written
            // together below because they form one parenthesised OR group, and their bind order
            // has to follow the order in which that group is written.
            co = sc.getAndRemoveCondition("shipToOtherStockRoom");
            if (co != null) {
            	filterForOtherStockroomID = ((Long)co.value).longValue();
            }
            co = sc.getAndRemoveCondition("shipToOtherStockRoomALL");
            if (co != null) {
            	filterForOtherStockroomsThanID = ((Long)co.value).longValue();
            }
            co = sc.getAndRemoveCondition("shipToCurrentStockRoom");
            if (co != null) {
            	filterForCurrentStockroomID = ((Long)co.value).longValue();
            }
            co = sc.getAndRemoveCondition("shipToCustomer");
            if (co != null) {
            	filterByCustomerID = ((Long)co.value).longValue();
            }
            co = sc.getAndRemoveCondition("shipToCustomerALL");
            if (co != null) {
            	filterByCustomerALL = ((Boolean)co.value).booleanValue();
            }
            co = sc.getAndRemoveCondition("shipTo");
            if (co != null) {
            	filterByShipTo = ((Integer)co.value).intValue();
            }
            // closeParanthesis tracks whether the opening ' and (' has been written. Each later
            // alternative then starts with ' or ', and one ')' closes the group at the end.
            // Everything inside the group is OR-ed, so an order passes if it meets any one of the
            // ship-to filters.
            boolean closeParanthesis = false;
            // When both the current stockroom and the other-than stockroom are given, the pair
            // collapses to a test that SHIPTO is 0 or 1, and both values are reset to 0. The reset
            // also suppresses their bind calls later. For example, current 5 and other-than 7 give
            // ' and (a.shipto in(0 ,1)' with no stockroom placeholder.
            if (filterForCurrentStockroomID > 0 && filterForOtherStockroomsThanID > 0) {
            	sqlFromWhere = sqlFromWhere + " and (a.shipto in(0";
            	sqlFromWhere = sqlFromWhere + " ,1)";
            	filterForOtherStockroomsThanID = 0;
            	filterForCurrentStockroomID = 0;
            	closeParanthesis = true;
            }
            // Current and other stockroom together become one IN test with two placeholders, bound
            // later in the same order: current first, then other. Values 5 and 9 bind (5, 9). The
            // CASE yields NULL when SHIPTO is neither 0 nor 1, so such orders never match this
            // test.
            if (filterForCurrentStockroomID > 0 && filterForOtherStockroomID > 0) {
            	if (closeParanthesis)
            		sqlFromWhere = sqlFromWhere + " or ";
            	else
            		sqlFromWhere = sqlFromWhere + " and (";
	        		sqlFromWhere = sqlFromWhere 
	        		+ "(case when a.shipto = 0 then a.stockroom_id "  
	        		+ "  when a.shipto = 1 then a.shiptostockroom_id end" 
	        		+ ") in (?,?) ";
	        	closeParanthesis = true;
            } else if ((filterForCurrentStockroomID > 0 || filterForOtherStockroomID > 0) && filterForOtherStockroomsThanID == 0) {
            	// Exactly one of current or other stockroom, with no other-than value, gives an
            	// equality test against the effective stockroom with a single placeholder.
            	if (closeParanthesis)
            		sqlFromWhere = sqlFromWhere + " or ";
            	else
            		sqlFromWhere = sqlFromWhere + " and (";
            		sqlFromWhere = sqlFromWhere 
            		+ "(case when a.shipto = 0 then a.stockroom_id "  
            		+ "           when a.shipto = 1 then a.shiptostockroom_id end" 
            		+ ") = ? ";
            	closeParanthesis = true;
            } else if ((filterForOtherStockroomsThanID > 0)) {
            	// An other-than value keeps orders whose effective stockroom differs from it. NULL
            	// from the CASE fails this test too, so SHIPTO values other than 0 and 1 never
            	// pass it.
            	if (closeParanthesis)
            		sqlFromWhere = sqlFromWhere + " or ";
            	else
            		sqlFromWhere = sqlFromWhere + " and (";
            		sqlFromWhere = sqlFromWhere 
            		+ "(case when a.shipto = 0 then a.stockroom_id "  
            		+ "  when a.shipto = 1 then a.shiptostockroom_id end" 
            		+ ") != ? ";
            	closeParanthesis = true;
            }
            // A customer filter keeps orders whose delivery point belongs to that customer; orders
            // without a delivery point cannot match it.
            if (filterByCustomerID > 0) {
            	if (closeParanthesis)
            		sqlFromWhere = sqlFromWhere + " or ";
            	else {
            		sqlFromWhere = sqlFromWhere + " and ( ";
            		closeParanthesis = true;
            	}
        		sqlFromWhere = sqlFromWhere + " exists (select 1 from customer c1, deliverypoint dp where dp.customer_id = c1.customer_id and dp.deliverypoint_id = a.deliverypoint_link_id and c1.customer_id = ?)";
            }
            // shipToCustomerALL adds a SHIPTO test that is bound later to the constant 2. With the
            // flag set, every order with SHIPTO 2 passes the group.
            if (filterByCustomerALL) {
            	if (closeParanthesis)
            		sqlFromWhere = sqlFromWhere + " or ";
            	else {
            		sqlFromWhere = sqlFromWhere + " and ( ";
            		closeParanthesis = true;
            	}
        		sqlFromWhere = sqlFromWhere + " a.shipto = ? ";
            }
            // shipTo applies only when it is zero or more; -1, the initial value, means no filter
            // was given.
            if (filterByShipTo >= 0) {
            	if (closeParanthesis)
            		sqlFromWhere = sqlFromWhere + " or ";
            	else {
            		sqlFromWhere = sqlFromWhere + " and ( ";
            		closeParanthesis = true;
            	}
        		sqlFromWhere = sqlFromWhere + " a.shipto = ? ";
            }
            if (closeParanthesis)
            	sqlFromWhere = sqlFromWhere + ")";
            // The legal entity filter is written after the OR group is closed, so it is AND-ed
            // with the group rather than being one of its alternatives.
            long filterByLegalEntityID = 0;
            co = sc.getAndRemoveCondition("legalEntity");
            if (co != null) {
	    		sqlFromWhere = sqlFromWhere + " and a.legalentity_id = ? ";
	    		filterByLegalEntityID = ((Long)co.value).longValue();
            }

            /**
             * add the dynamic conditions to the query
             */
            String sqlWhere = getSQLWhere(sc);
            // A null result leaves the where clause as built so far and skips doBindVariables
            // further down.
            if (sqlWhere != null) {
                sqlFromWhere = sqlFromWhere.concat(" AND " + sqlWhere);
            }

            String sqlStatement = "select " + columns + sqlFromWhere;
            
            String sqlToEx = persistenceDelegateHelper.prepareDynamicSql(sc, sqlFromWhere, "", 
            		"A.purchaseorderheader_id", this, sqlStatement);
            stmt = con.prepareStatement(sqlToEx);
            
            // Binding follows the textual order of placeholders: the column-list values, then
            // notexported, shipToStockRoom, the supplying stockroom group, the ordering stockroom,
            // the ship-to group in the order it was written, and the legal entity. After those
            // come the generic conditions and, last, the row-window values.
            int from = 1;
            // For a count select the four column-list values are not bound, and binding starts at
            // the first filter placeholder.
            if (!isCountSelect(sc)) {
                stmt.setLong(from++, getSession().getCurrentLanguage().getID());
                stmt.setLong(from++, getSession().getCurrentLanguage().getID());
                stmt.setLong(from++, getSession().getCurrentLanguage().getID());
                stmt.setInt(from++, 8);
            }
                if (notExported) {
                    // use max_date as exportdate if a.exportdate is empty
                    stmt.setDate(from++, ABSDateUtils.getABSMaxDate());
                }
                if (filterForShipToStockroomID > 0) {
                        stmt.setLong(from++, filterForShipToStockroomID);
                }
                if (filterForInternalPOSupplyingStockroomID > 0) {
                        // The work order status is looked up in the application server cache by
                        // type WO and code 05, in the session's locale, and bound as the last of
                        // the five supplying stockroom values.
                        long woStatusWaitingForApproval = appServerCache.getStatusID("WO",
                                        "05",
                                        getSession().getLocale());
                    	stmt.setLong(from++, filterForInternalPOSupplyingStockroomID);
                        stmt.setInt(from++, 1);
                        stmt.setString(from++, "Y");
                        stmt.setInt(from++, 8);
                        stmt.setLong(from++, woStatusWaitingForApproval);
                }
                if (filterForOrderingStockroomID > 0) {
                        stmt.setLong(from++, filterForOrderingStockroomID);
                }
                if (filterForCurrentStockroomID > 0) {
                	stmt.setLong(from++, filterForCurrentStockroomID);
                }
                if (filterForOtherStockroomID > 0) {
                	stmt.setLong(from++, filterForOtherStockroomID);
                }
                if (filterForOtherStockroomsThanID > 0) {
                	stmt.setLong(from++, filterForOtherStockroomsThanID);
                }
                if (filterByCustomerID > 0) {
                	stmt.setLong(from++, filterByCustomerID);
                }
                if (filterByCustomerALL) {
                	stmt.setInt(from++, 2);
                }
                if (filterByShipTo >= 0) {
                	stmt.setInt(from++, filterByShipTo);
                }
                if (filterByLegalEntityID > 0) {
                	stmt.setLong(from++, filterByLegalEntityID);
                }
            if (sqlWhere != null) {
                doBindVariables(from, stmt, sc);
            }
            doBindRowLoadVariables(stmt, sc);
            
            rs = stmt.executeQuery();
            
            // hmStockRooms keeps one loaded StockRoom per ID for this call, so genericLoadInfo
            // runs once per distinct ordering stockroom even when many orders share it. Headers
            // with the same stockroom share one object.
            HashMap<Long, StockRoom> hmStockRooms = new HashMap();
            al = new ArrayList();
            /**
             * we are only interested in the fist column after the ResultSet was reseted
             */
            if (isCountSelect(sc)) {
                // A count select returns a one-element list holding the count as a Long. If the
                // count query returns no row, the code falls through to the row loop.
                if (rs.next()) {
                    al.add(Long.valueOf(rs.getLong(1)));
                    return al;
                }
            }
            while (rs.next()) {
				long id = rs.getLong(1);
				// index starts at 2 because column 1, the header ID, was read above. Every read
				// advances it, so each branch that skips a column must still increment it to keep
				// later reads aligned.
				int index = 1;
				index++;
				PurchaseOrderHeader purchaseorderheader = new PurchaseOrderHeader(id);
				purchaseorderheader.setPurchaseOrderNumber(rs.getLong(index++));
				long refId = rs.getLong(index++);
				if (rs.wasNull()) {
					purchaseorderheader.setSupplier(null);
				} else {
					purchaseorderheader.setSupplier(new Supplier(refId));
				}
				refId = rs.getLong(index++);
				if (rs.wasNull()) {
					purchaseorderheader.setBusinessUnit(null);
				} else {
					purchaseorderheader.setBusinessUnit(new BusinessUnit(refId));
				}
				refId = rs.getLong(index++);
				// A NULL stockroom leaves the header without one. The stockroom name and approval
				// password columns further down are then skipped by incrementing index.
				if (rs.wasNull()) {
					purchaseorderheader.setStockRoom(null);
				} else if (!hmStockRooms.containsKey(refId)) {
					StockRoom st = new StockRoom(refId);
					genericLoadInfo(st);
					hmStockRooms.put(refId, st);
					purchaseorderheader.setStockRoom(st);
				} else
					purchaseorderheader.setStockRoom(hmStockRooms.get(refId));
				
				purchaseorderheader.setOrderDate(rs.getDate(index++));
				purchaseorderheader.setRequestedDate(rs.getDate(index++));
				refId = rs.getLong(index++);
				if (rs.wasNull()) {
					purchaseorderheader.setStatus(null);
				} else {
					purchaseorderheader.setStatus(new Status(refId));
				}
				purchaseorderheader.setExportedToEDI(rs.getInt(index++));
				purchaseorderheader.setOrdertype(rs.getInt(index++));
				purchaseorderheader.setExportDate(rs.getDate(index++));
				
				// NULL export batch numbers and user IDs are held as -999 in the object.
				// createOrStore writes -999 back as NULL, so the marker survives a load and store
				// round trip.
				int expBN = rs.getInt(index++);
				if (rs.wasNull())
					purchaseorderheader.setExportBatchnumber(-999);
				else
					purchaseorderheader.setExportBatchnumber(expBN);
				
				purchaseorderheader.setConfirmDate(rs.getDate(index++));
				refId = rs.getLong(index++);
				if (rs.wasNull()) {
					purchaseorderheader.setCustomer(null);
				} else {
					purchaseorderheader.setCustomer(new Customer(refId));
				}
				purchaseorderheader.setApprovalDate(rs.getDate(index++));
				long userID = rs.getInt(index++);
				if (rs.wasNull())
					purchaseorderheader.setApprovalUser_id(-999L);
				else
					purchaseorderheader.setApprovalUser_id(userID);
				userID = rs.getInt(index++);
				if (rs.wasNull())
					purchaseorderheader.setExportUser_id(-999L);
				else
					purchaseorderheader.setExportUser_id(userID);
				userID = rs.getInt(index++);
				if (rs.wasNull())
					purchaseorderheader.setConfirmedUser_id(-999L);
				else
					purchaseorderheader.setConfirmedUser_id(userID);
				purchaseorderheader.setFirstReceivingDate(rs.getDate(index++));
				purchaseorderheader.setLastReceivingDate(rs.getDate(index++));
				refId = rs.getLong(index++);
				if (rs.wasNull()) {
					purchaseorderheader.setCurrency(null);
				} else {
					purchaseorderheader.setCurrency(new Currency(refId));
				}
				purchaseorderheader.setOrigin(rs.getInt(index++));
				purchaseorderheader.setCancelDate(rs.getDate(index++));
				userID = rs.getInt(index++);
				if (rs.wasNull())
					purchaseorderheader.setCancelUser_id(-999L);
				else
					purchaseorderheader.setCancelUser_id(userID);
				purchaseorderheader.setOrderAmount(rs.getDouble(index++));
				purchaseorderheader.setTotalOrderAmount(rs.getDouble(index++));
				userID = rs.getInt(index++);
				if (rs.wasNull()) {
					purchaseorderheader.setOrderUser_id(-999L);
				} else {
					purchaseorderheader.setOrderUser_id(userID);
				}
				purchaseorderheader.setRemark(rs.getString(index++));
				purchaseorderheader.setSystemUserID(rs.getLong(index++));
				purchaseorderheader.setTimestamp(rs.getTimestamp(index++));
				purchaseorderheader.getSupplier().setSupplierNumber(rs.getInt(index++));
				purchaseorderheader.getSupplier().setName(rs.getString(index++));
				purchaseorderheader.getBusinessUnit().setDescription(rs.getString(index++));
				if (purchaseorderheader.getStockRoom() != null)
					purchaseorderheader.getStockRoom().setName(rs.getString(index++));
				else
					index++;
				
				DescriptionObject dob = new DescriptionObject('U', getSession()
						.getCurrentLanguage(), rs.getString(index++));
				ArrayList descr = new ArrayList();
				descr.add(dob);
				purchaseorderheader.getStatus().setAllDescriptions(descr);
				purchaseorderheader.getCurrency().setCode(rs.getString(index++));
				if (purchaseorderheader.getStockRoom() != null)
					purchaseorderheader.getStockRoom().setPasswordApprovePo(rs.getString(index++));
				else
					index++;
				purchaseorderheader.getCurrency().setInvoiceAmountDecimals(rs.getInt(index++));
				purchaseorderheader.getStatus().setCode(rs.getString(index++));
				purchaseorderheader.getSupplier().setFileLayout(rs.getInt(index++));
				purchaseorderheader.getSupplier().setSendPurchaseOrder(rs.getInt(index++));
				purchaseorderheader.setFinExpDate(rs.getDate(index++));
				purchaseorderheader.setPurchaseorderType(rs.getInt(index++));
				long idSupplyingStockroom = rs.getLong(index++);
				if (rs.wasNull()) {
					purchaseorderheader.setSupplyingStockroom(null);
				} else {
					purchaseorderheader.setSupplyingStockroom(new StockRoom(idSupplyingStockroom));
				}
				purchaseorderheader.getBusinessUnit().setCode(rs.getString(index++));
				purchaseorderheader.setPriority(rs.getInt(index++));
				purchaseorderheader.getSupplier().setSupplierType(rs.getInt(index++));
				int plantCompanyID = rs.getInt(index++);
				if (rs.wasNull()) {
					purchaseorderheader.setPlantCompany(null);
				} else {
					purchaseorderheader.setPlantCompany(new PlantCompany(plantCompanyID));
				}
				// With no shipment type, its code and description columns are skipped by the two
				// increments so the SDO column is still read at the right position.
				long shipmentTypeID =  rs.getLong(index++);
				if (rs.wasNull()) {
					purchaseorderheader.setShipmentType(null);
					index++;
					index++;
				} else {
					purchaseorderheader.setShipmentType(new ShipmentType(shipmentTypeID));
					purchaseorderheader.getShipmentType().setCode(rs.getString(index++));
		        	dob = new DescriptionObject('U', getSession()
		        			.getCurrentLanguage(), rs.getString(index++));
		        	descr = new ArrayList();
		        	descr.add(dob);
		        	purchaseorderheader.getShipmentType().setAllDescriptions(descr);
				}
				// SDO Number
				String noAndDescr = rs.getString(index++);
				// The SDO column packs status ID, work order number and status description
				// separated by &SEP;, with <NULL> standing for a missing description. For
				// 123&SEP;4567&SEP;<NULL> the status ID is 123, the number 4567, and the
				// description list stays empty. MAX compares the packed strings as text, so among
				// several matching work orders the greatest string wins. A NULL column leaves the
				// SDO fields unset.
				if (noAndDescr != null && !noAndDescr.isEmpty() && noAndDescr.indexOf("&SEP;") > 0) {
					int sepID = noAndDescr.indexOf("&SEP;");
					// The > 0 test above also rejects a string starting with the separator, so the
					// status part is never empty here. Text that does not parse still yields -1.
					long sdoID = ABSNumberUtils.toLong(noAndDescr.substring(0, sepID), -1L);
					// The second separator is searched from just after the first, and the number
					// is the text between them; 0 is used if it does not parse.
					int sepNumber = noAndDescr.indexOf("&SEP;", sepID + 1);
					purchaseorderheader.setSDONumber(ABSNumberUtils.toLong(noAndDescr.substring(sepID + "&SEP;".length(), 
						sepNumber), 0L));
			    	DescriptionObject sdoStatus = new DescriptionObject('U', getSession()
			    			.getCurrentLanguage(), noAndDescr.substring(noAndDescr.lastIndexOf("&SEP;") + "&SEP;".length()));
			    	ArrayList dobSDOStatus = new ArrayList();
			    	if (!"<NULL>".equals(sdoStatus.getDescription()))
			    		dobSDOStatus.add(sdoStatus);
			    	purchaseorderheader.setSDOStatus(new Status(sdoID));
			    	purchaseorderheader.getSDOStatus().setAllDescriptions(dobSDOStatus);
				}
				// POSPLITADDITIONALINFO is read as a plain long, so a NULL column becomes 0.
				purchaseorderheader.setPoSplitAdditionalInfo(rs.getLong(index++));
				purchaseorderheader.getSupplier().setElectronicDataTransfer(rs.getInt(index++));
				
				// GARMENTS
				purchaseorderheader.setOrderPriority(new OrderPriority(rs.getLong(index++)));
				purchaseorderheader.getOrderPriority().setSequenceNumber(rs.getShort(index++));
				purchaseorderheader.getOrderPriority().setPriorityCode(rs.getString(index++));
				purchaseorderheader.getOrderPriority().setFactoryDescription(rs.getString(index++));
				purchaseorderheader.getOrderPriority().setPriorityColor(rs.getString(index++));
				purchaseorderheader.getOrderPriority().setPurchaseCategory(rs.getInt(index++));
				purchaseorderheader.setRequestedDeliveryDate(rs.getDate(index++));
				// id is reused for the creation business unit. When it is NULL, its code column is
				// skipped and the reference stays unset.
				id = rs.getLong(index++);
				if (!rs.wasNull()) {
					purchaseorderheader.setCreationBusinessUnit(new BusinessUnit(id));
					purchaseorderheader.getCreationBusinessUnit().setCode(rs.getString(index++));
				} else
					index++;
				
				// The split customer is always created, with ID and number 0 when the order has
				// none, because the columns come from an outer join that yields NULL.
				purchaseorderheader.setSplitCustomerLink(new Customer(rs.getLong(index++)));
				purchaseorderheader.getSplitCustomerLink().setNumber(rs.getLong(index++));
				purchaseorderheader.getSplitCustomerLink().setName(rs.getString(index++));
				purchaseorderheader.setExecutedBy(rs.getInt(index++));
				purchaseorderheader.setReasonCode(new ReasonCode(rs.getLong(index++)));
				purchaseorderheader.getReasonCode().setCode(rs.getString(index++));
				purchaseorderheader.getReasonCode().setPriorityDescription(rs.getString(index++));
				
				purchaseorderheader.setAllowPhasedDelivery(rs.getString(index++));
				// ERPEXPORT and later CUSTOMEROWNED are Y/N text columns; any value other than Y,
				// including NULL, reads as false.
				purchaseorderheader.setErpExport("Y".equals(rs.getString(index++)));
				purchaseorderheader.setShipTo(rs.getInt(index++));
				
				// The ship-to stockroom is loaded with genericLoadInfo on every row that has one,
				// without the per-call cache used for the ordering stockroom.
				long shipToStockroomID = rs.getInt(index++);
				if (!rs.wasNull()) {
					purchaseorderheader.setShipToStockroom(new StockRoom(shipToStockroomID));
					genericLoadInfo(purchaseorderheader.getShipToStockroom());
				}
				
				purchaseorderheader.setBillToCompany(rs.getInt(index++));
				
				// When there is no legal entity, both its code and name columns, which come from
				// scalar subselects, are skipped with index += 2.
				long legalEntityID = rs.getInt(index++);
				if (!rs.wasNull()) {
					purchaseorderheader.setLegalEntity(new LegalEntity(legalEntityID));
					purchaseorderheader.getLegalEntity().setCode(rs.getString(index++));
					purchaseorderheader.getLegalEntity().setName(rs.getString(index++));
				} else
					index += 2;
				
				long approvalEmployeeID = rs.getInt(index++);
				if (!rs.wasNull()) {
					purchaseorderheader.setApprovalEmployee(new Employee(approvalEmployeeID));
				}
				
				purchaseorderheader.setCustomerOwned("Y".equals(rs.getString(index++)));
				purchaseorderheader.setInternalRemark(rs.getString(index++));
				
				// The delivery point's customer is fetched by pdCustomer on every row that has
				// one; getCollection keeps a per-call cache for the same lookup.
				long deliveryPointID = rs.getInt(index++);
				if (!rs.wasNull()) {
					purchaseorderheader.setDeliveryPointLinkId(new DeliveryPoint(deliveryPointID));
					Customer customer = pdCustomer.getCustomerForDeliveryPoint(deliveryPointID);
					purchaseorderheader.getDeliveryPointLinkId().setCustomer(customer);
				}
				
                al.add(purchaseorderheader);
            }
        } catch (SQLException e) {
            // Only SQLException is passed to ExceptionHandlerServer here. Other runtime exceptions
            // leave the method directly after the finally block closes the result set and
            // statement.
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return al;
    }
    /**
     * Non-paged list of fully populated headers for the given criteria. It applies the same
     * special filters as dynamicGetCollection but always binds the column-list values and never
     * returns a count. Empty or missing conditions return an empty list. The criteria object is
     * changed: the special conditions are removed from it, so passing the same object again runs
     * without them.
     */
    @Override
    public ArrayList<PurchaseOrderHeader> getCollection(final SelectionCriteria sc) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList<PurchaseOrderHeader> al = null;
        try {
            if (sc == null || sc.getConditions() == null || sc.getConditions().isEmpty()) {
                return new ArrayList<PurchaseOrderHeader>();
            }
            // Same columns in the same order as dynamicGetCollection's list, without aliases; the
            // loop below reads them by position, so the two lists have to stay in step with their
            // readers.
            String sqlStatement = "select a.PURCHASEORDERHEADER_ID,a.PURCHASEORDERNUMBER,a.SUPPLIER_ID,a.BUSINESSUNIT_ID,a.STOCKROOM_ID,a.ORDERDATE,a.REQUESTEDDATE,a.STATUS_ID,a.EXPORTEDTOEDI,a.ORDERTYPE,a.EXPORTDATE,a.EXPORTBATCHNUMBER,a.CONFIRMEDDATE,a.CUSTOMER_LINK_ID,a.APPROVALDATE, "
                + "a.APPROVALUSER_ID, a.EXPORTUSER_ID, a.CONFIRMEDUSER_ID,a.FIRSTRECEIVINGDATE, a.LASTRECEIVINGDATE, a.CURRENCY_ID, a.ORIGIN, a.CANCELDATE,a.CANCELUSER_ID, a.ORDERAMOUNT, (select sum((POL.QUANTITYORDERED - POL.QUANTITYCANCELLED) * POL.PURCHASEPRICE) "
                + "  from PURCHASEORDERLINE POL "
                + " where POL.PURCHASEORDERHEADER_ID = A.PURCHASEORDERHEADER_ID) TOTALORDERAMOUNT, a.ORDERUSER_ID, a.REMARK, a.SYSTEMUSER_ID, a.TIMESTAMP, b.suppliernumber,b.name,c.description,d.name,"
                + PersistenceDelegate.getCFsDescriptionSubSelect("a.STATUS_ID", "STATUS")
                + ", currency.code,d.PASSWORDAPPROVEPO, currency.invoiceamountdecimals, s.code "
                + ",  b.filelayout,b.sendpurchaseorder ,a.finexpdate, a.purchaseordertype, a.suplyingstockroom_id, c.code, priority, b.suppliertype, a.PLANTCOMPANY_ID, a.shipmenttype_id, "
                + " spt.code, "
                + PersistenceDelegate.getCFsDescriptionSubSelect("a.SHIPMENTTYPE_ID", "SHIPMENTTYPE")
                + ",        (SELECT MAX(wo.status_id ||'&SEP;'||wo.workordernumber ||'&SEP;'|| NVL((SELECT sd.description\n"
                + "          FROM status_desc sd\n"
                + "         WHERE sd.status_id = wo.status_id\n"
                + "           AND sd.language_id = ?),\n"
                + "        '<NULL>'))"
                + "          FROM workorder wo"
                + "         WHERE wo.referencenumber = TO_CHAR(a.purchaseordernumber)"
                + "           AND wo.processingstockroom_id = a.suplyingstockroom_id"
                + "           AND wo.origin = ?) sdostatus"
                + ",  a.posplitadditionalinfo"
                + ",  b.electronicdatatransfer"
                + ",  a.ORDERPRIORITY_ID, op.SEQUENCENUMBER, op.PRIORITYCODE, opd.DESCRIPTION, op.PRIORITYCOLOR, op.PURCHASECATEGORY"
                + ", a.REQUESTEDDELIVERYDATE, a.CREATIONBUSINESSUNIT_ID,  bu.CODE"
                + ", a.SPLITCUSTOMER_LINK_ID, c.CUSTOMERNUMBER, c.NAME, a.EXECUTEDBY"
                + ", a.REASONCODE_ID, rc.CODE, rcd.DESCRIPTION, a.ALLOWPHASEDDELIVERY"
                + ",  a.ERPEXPORT"
                + ",  a.SHIPTO, a.SHIPTOSTOCKROOM_ID, a.BILLTOCOMPANY"
                + ", a.LEGALENTITY_ID,"
                + "\t(select le.code from legalentity le where le.legalentity_id = a.legalentity_id),"
                + " \t(select le.name from legalentity le where le.legalentity_id = a.legalentity_id)"
                + ", a.APPROVALEMPLOYEE_ID, a.CUSTOMEROWNED"
                + ", a.INTERNALREMARK"
                + ", a.DELIVERYPOINT_LINK_ID "

                + " from purchaseorderheader a "
                + " left outer join customer c on a.splitcustomer_link_id = c.customer_id "
                + " left outer join orderpriority op on a.orderpriority_id = op.orderpriority_id "
                + " left outer join orderpriority_desc opd on op.orderpriority_id = opd.orderpriority_id and opd.language_id =  "
                + this.getSession().getCurrentLanguage().getID()
                + " left outer join businessunit bu on a.creationbusinessunit_id = bu.businessunit_id "
                + " left outer join reasoncode rc on a.reasoncode_id = rc.reasoncode_id "
                + " left outer join reasoncode_desc rcd on rc.reasoncode_id = rcd.reasoncode_id and rcd.language_id =  "
                + this.getSession().getCurrentLanguage().getID()
                + " left outer join stockroom d on a.stockroom_id = d.stockroom_id "
                + " left outer join shipmenttype spt on a.shipmenttype_id = spt.shipmenttype_id"
                + "     ,supplier b,businessunit c, status s,currency"
                + " where a.supplier_id = b.supplier_id"
                + " and a.businessunit_id = c.businessunit_id"
                + " and a.status_id = s.status_id"
                + " and a.currency_id = currency.currency_id ";

            boolean notExported = false;
            // As in dynamicGetCollection, notexported takes effect only as the first condition,
            // and its placeholder is bound right after the four column-list values.
            if ("notexported".equals(sc.getField(0))) {
                sqlStatement += " and a.exportdate = ? ";
                sc.removeCondition(sc.getConditionForField("notexported"));
                notExported = true;
            }
            SelectionCriteria.ConditionObject co;
            long filterForShipToStockroomID = 0;
            co = sc.getAndRemoveCondition("shipToStockRoom");
            if (co != null) {
                sqlStatement += " and (case"
                    + " when a.shipto <> 1 then a.stockroom_id "
                    + "           when a.shipto = 1 then a.shiptostockroom_id end) = ? ";
                // Effective destination is the stockroom when SHIPTO is not 1 and the ship-to
                // stockroom when it is. SHIPTO 2 or 3 therefore compares the ordering stockroom
                // here, while the CASE in the OR group yields NULL for those values.
                filterForShipToStockroomID = ((Long) co.value).longValue();
            }
            long filterForInternalPOSupplyingStockroomID = 0;
            co = sc.getAndRemoveCondition("supplyingstockroom_id");
            if (co != null) {
                // Five placeholders, bound to the stockroom, type 1, flag Y, origin 8 and the WO
                // status with code 05; the existence test needs a work order referencing the order
                // number.
                sqlStatement += " and a.suplyingstockroom_id = ? "
                    + "\n and a.purchaseordertype = ? "
                    + "\n and a.processedtoworkorder = ? "
                    + "\n and exists (select 1 "
                    + "\n        from workorder wo "
                    + "\n       where wo.referencenumber = a.purchaseordernumber "
                    + "\n         and wo.origin = ? "
                    + "\n         and wo.status_id = ?) \n";
                filterForInternalPOSupplyingStockroomID = ((Long) co.value).longValue();
            }
            
            long filterForOrderingStockroomID = 0;
            co = sc.getAndRemoveCondition("stockroom_id");
            if (co != null) {
                sqlStatement += "   and a.stockroom_id = ? \n";
                filterForOrderingStockroomID = ((Long) co.value).longValue();
            }
            
            long filterForOtherStockroomID = 0;
            long filterForCurrentStockroomID = 0;
            long filterForOtherStockroomsThanID = 0;
            long filterByCustomerID = 0;
            int filterByShipTo = -1;
            boolean filterByCustomerALL = false;
            co = sc.getAndRemoveCondition("shipToOtherStockRoom");
            if (co != null) {
                filterForOtherStockroomID = ((Long) co.value).longValue();
            }
            co = sc.getAndRemoveCondition("shipToOtherStockRoomALL");
            if (co != null) {
                filterForOtherStockroomsThanID = ((Long) co.value).longValue();
            }
            co = sc.getAndRemoveCondition("shipToCurrentStockRoom");
            if (co != null) {
                filterForCurrentStockroomID = ((Long) co.value).longValue();
            }
            co = sc.getAndRemoveCondition("shipToCustomer");
            if (co != null) {
                filterByCustomerID = ((Long) co.value).longValue();
            }
            co = sc.getAndRemoveCondition("shipToCustomerALL");
            if (co != null) {
                filterByCustomerALL = ((Boolean) co.value).booleanValue();
            }
            co = sc.getAndRemoveCondition("shipTo");
            if (co != null) {
                filterByShipTo = (Integer) co.value;
            }
            // The ship-to filters are combined into one parenthesised OR group
            boolean closeParanthesis = false;
            if (filterForCurrentStockroomID > 0 && filterForOtherStockroomsThanID > 0) {
                sqlStatement += " and (a.shipto in(0";
                sqlStatement += " ,1";
                sqlStatement += ")";
                filterForOtherStockroomsThanID = 0;
                filterForCurrentStockroomID = 0;
                closeParanthesis = true;
            }
            if (filterForCurrentStockroomID > 0 && filterForOtherStockroomID > 0) {
                if (closeParanthesis) {
                    sqlStatement += " or ";
                } else {
                    sqlStatement += " and (";
                }
                sqlStatement
                    += "(case"
                    + " when a.shipto = 0 then a.stockroom_id "
                    + "  when a.shipto = 1 then a.shiptostockroom_id end)"
                    + " in (?,?) ";
                closeParanthesis = true;
            } else if (filterForCurrentStockroomID <= 0 && filterForOtherStockroomID <= 0
                    || filterForOtherStockroomsThanID != 0) {
                // This branch is reached when neither current nor other stockroom is set, or when
                // an other-than value is present. Only the other-than test is written, and only if
                // that value is positive. The final else covers exactly one of current or other
                // stockroom with no other-than value.
                if (filterForOtherStockroomsThanID > 0) {
                    if (closeParanthesis) {
                        sqlStatement += " or ";
                    } else {
                        sqlStatement += " and (";
                    }
                    sqlStatement
                        += "(case"
                        + " when a.shipto = 0 then a.stockroom_id "
                        + "  when a.shipto = 1 then a.shiptostockroom_id end)"
                        + " != ? ";
                    closeParanthesis = true;
                }
            } else {
                // One of current or other stockroom alone gives an equality test against the
                // effective stockroom; the value bound later is whichever of the two is positive.
                if (closeParanthesis) {
                    sqlStatement += " or ";
                } else {
                    sqlStatement += " and (";
                }
                sqlStatement
                    += "(case"
                    + " when a.shipto = 0 then a.stockroom_id "
                    + "           when a.shipto = 1 then a.shiptostockroom_id end)"
                    + " = ? ";
                closeParanthesis = true;
            }
            if (filterByCustomerID > 0) {
                if (closeParanthesis) {
                    sqlStatement += " or ";
                } else {
                    sqlStatement += " and ( ";
                    closeParanthesis = true;
                }
                sqlStatement += " exists (select 1 from customer c1, deliverypoint dp where dp.customer_id = c1.customer_id and dp.deliverypoint_id = a.deliverypoint_link_id and c1.customer_id = ?)";
            }
            if (filterByCustomerALL) {
                if (closeParanthesis) {
                    sqlStatement += " or ";
                } else {
                    sqlStatement += " and ( ";
                    closeParanthesis = true;
                }
                sqlStatement += " a.shipto = ? ";
            }
            if (filterByShipTo >= 0) {
                if (closeParanthesis) {
                    sqlStatement += " or ";
                } else {
                    sqlStatement += " and ( ";
                    closeParanthesis = true;
                }
                sqlStatement += " a.shipto = ? ";
            }
            if (closeParanthesis) {
                sqlStatement += ")";
            }
            long filterByLegalEntityID = 0;
            co = sc.getAndRemoveCondition("legalEntity");
            if (co != null) {
                filterByLegalEntityID = ((Long) co.value).longValue();
                sqlStatement += " and a.legalentity_id = ? ";
            }
            String sqlWhere = this.getSQLWhere(sc);
            if (sqlWhere != null) {
                sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
            }

            // Placeholders are bound in text order: the three language values and the origin from
            // the column list, then the filters in the order they were appended. doBindVariables
            // continues from the next free index for the generic conditions.
            stmt = con.prepareStatement(sqlStatement);
            int from = 1;
            stmt.setLong(from++, getSession().getCurrentLanguage().getID());
            stmt.setLong(from++, getSession().getCurrentLanguage().getID());
            stmt.setLong(from++, getSession().getCurrentLanguage().getID());

            // work order origin in the SDO status subquery
            stmt.setInt(from++, 8);

            if (notExported) {
                stmt.setDate(from++, ABSDateUtils.getABSMaxDate());
            }
            if (filterForShipToStockroomID > 0) {
                stmt.setLong(from++, filterForShipToStockroomID);
            }
            // The WO status with code 05 is fetched from the application server cache for the
            // session locale and becomes the fifth value of the supplying stockroom group.
            if (filterForInternalPOSupplyingStockroomID > 0) {
                long woStatusWaitingForApproval = appServerCache.getStatusID("WO", "05",
                    getSession().getLocale());
                stmt.setLong(from++, filterForInternalPOSupplyingStockroomID);
                stmt.setInt(from++, 1);
                stmt.setString(from++, "Y");
                stmt.setInt(from++, 8);
                stmt.setLong(from++, woStatusWaitingForApproval);
            }
            if (filterForOrderingStockroomID > 0) {
                stmt.setLong(from++, filterForOrderingStockroomID);
            }
            if (filterForCurrentStockroomID > 0) {
                stmt.setLong(from++, filterForCurrentStockroomID);
            }
            if (filterForOtherStockroomID > 0) {
                stmt.setLong(from++, filterForOtherStockroomID);
            }
            if (filterForOtherStockroomsThanID > 0) {
                stmt.setLong(from++, filterForOtherStockroomsThanID);
            }
            if (filterByCustomerID > 0) {
                stmt.setLong(from++, filterByCustomerID);
            }
            if (filterByCustomerALL) {
                stmt.setInt(from++, 2);
            }
            if (filterByShipTo >= 0) {
                stmt.setInt(from++, filterByShipTo);
            }
            if (filterByLegalEntityID > 0) {
                stmt.setLong(from++, filterByLegalEntityID);
            }
            if (sqlWhere != null) {
                doBindVariables(from, stmt, sc);
            }

            rs = stmt.executeQuery();
            // Both maps live for this call only. hmStockRooms is shared by ordering and ship-to
            // stockrooms, so an ID seen in either role is loaded once. hmCustomers keeps the
            // customer per delivery point ID.
            Map<Long, StockRoom> hmStockRooms = new HashMap<Long, StockRoom>();
            Map<Long, Customer> hmCustomers = new HashMap<Long, Customer>();
            al = new ArrayList<PurchaseOrderHeader>();
            while (rs.next()) {
                long id = rs.getLong(1);
                // index starts at 2 because column 1, the header ID, has been read; every skipped
                // column must still advance it.
                int index = 1;
                index++;
                PurchaseOrderHeader purchaseorderheader = new PurchaseOrderHeader(id);
                purchaseorderheader.setPurchaseOrderNumber(rs.getLong(index++));
                long id99 = rs.getLong(index++);
                if (rs.wasNull()) {
                    purchaseorderheader.setSupplier(null);
                } else {
                    purchaseorderheader.setSupplier(new Supplier(id99));
                }
                id99 = rs.getLong(index++);
                if (rs.wasNull()) {
                    purchaseorderheader.setBusinessUnit(null);
                } else {
                    purchaseorderheader.setBusinessUnit(new BusinessUnit(id99));
                }
                id99 = rs.getLong(index++);
                if (rs.wasNull()) {
                    purchaseorderheader.setStockRoom(null);
                } else if (!hmStockRooms.containsKey(id99)) {
                    StockRoom st = new StockRoom(id99);
                    genericLoadInfo(st);
                    hmStockRooms.put(id99, st);
                    purchaseorderheader.setStockRoom(st);
                } else {
                    purchaseorderheader.setStockRoom(hmStockRooms.get(id99));
                }
                purchaseorderheader.setOrderDate(rs.getDate(index++));
                purchaseorderheader.setRequestedDate(rs.getDate(index++));
                id99 = rs.getLong(index++);
                if (rs.wasNull()) {
                    purchaseorderheader.setStatus(null);
                } else {
                    purchaseorderheader.setStatus(new Status(id99));
                }
                purchaseorderheader.setExportedToEDI(rs.getInt(index++));
                purchaseorderheader.setOrdertype(rs.getInt(index++));
                purchaseorderheader.setExportDate(rs.getDate(index++));
                int expBN = rs.getInt(index++);
                if (rs.wasNull()) {
                    purchaseorderheader.setExportBatchnumber(-999);
                } else {
                    purchaseorderheader.setExportBatchnumber(expBN);
                }
                purchaseorderheader.setConfirmDate(rs.getDate(index++));
                id99 = rs.getLong(index++);
                if (rs.wasNull()) {
                    purchaseorderheader.setCustomer(null);
                } else {
                    purchaseorderheader.setCustomer(new Customer(id99));
                }
                purchaseorderheader.setApprovalDate(rs.getDate(index++));
                long userID = rs.getInt(index++);
                if (rs.wasNull()) {
                    purchaseorderheader.setApprovalUser_id(-999L);
                } else {
                    purchaseorderheader.setApprovalUser_id(userID);
                }
                userID = rs.getInt(index++);
                if (rs.wasNull()) {
                    purchaseorderheader.setExportUser_id(-999L);
                } else {
                    purchaseorderheader.setExportUser_id(userID);
                }
                userID = rs.getInt(index++);
                if (rs.wasNull()) {
                    purchaseorderheader.setConfirmedUser_id(-999L);
                } else {
                    purchaseorderheader.setConfirmedUser_id(userID);
                }
                purchaseorderheader.setFirstReceivingDate(rs.getDate(index++));
                purchaseorderheader.setLastReceivingDate(rs.getDate(index++));
                id99 = rs.getLong(index++);
                if (rs.wasNull()) {
                    purchaseorderheader.setCurrency(null);
                } else {
                    purchaseorderheader.setCurrency(new Currency(id99));
                }
                purchaseorderheader.setOrigin(rs.getInt(index++));
                purchaseorderheader.setCancelDate(rs.getDate(index++));
                userID = rs.getInt(index++);
                if (rs.wasNull()) {
                    purchaseorderheader.setCancelUser_id(-999L);
                } else {
                    purchaseorderheader.setCancelUser_id(userID);
                }
                purchaseorderheader.setOrderAmount(rs.getDouble(index++));
                purchaseorderheader.setTotalOrderAmount(rs.getDouble(index++));
                userID = rs.getInt(index++);
                if (rs.wasNull()) {
                    purchaseorderheader.setOrderUser_id(-999L);
                } else {
                    purchaseorderheader.setOrderUser_id(userID);
                }
                purchaseorderheader.setRemark(rs.getString(index++));
                purchaseorderheader.setSystemUserID(rs.getLong(index++));
                purchaseorderheader.setTimestamp(rs.getTimestamp(index++));
                purchaseorderheader.getSupplier().setSupplierNumber(rs.getInt(index++));
                purchaseorderheader.getSupplier().setName(rs.getString(index++));
                purchaseorderheader.getBusinessUnit().setDescription(rs.getString(index++));
                if (purchaseorderheader.getStockRoom() != null) {
                    purchaseorderheader.getStockRoom().setName(rs.getString(index++));
                } else {
                    index++;
                }
                // The status description
                DescriptionObject dob = new DescriptionObject('U', getSession().getCurrentLanguage(), rs.getString(index++));
                ArrayList descr = new ArrayList();
                descr.add(dob);
                purchaseorderheader.getStatus().setAllDescriptions(descr);
                purchaseorderheader.getCurrency().setCode(rs.getString(index++));

                //possibly null

                if (purchaseorderheader.getStockRoom() != null) {
                    purchaseorderheader.getStockRoom().setPasswordApprovePo(rs.getString(index++));
                } else {
                    index++;
                }
                purchaseorderheader.getCurrency().setInvoiceAmountDecimals(rs.getInt(index++));
                purchaseorderheader.getStatus().setCode(rs.getString(index++));
                purchaseorderheader.getSupplier().setFileLayout(rs.getInt(index++));
                purchaseorderheader.getSupplier().setSendPurchaseOrder(rs.getInt(index++));
                purchaseorderheader.setFinExpDate(rs.getDate(index++));
                purchaseorderheader.setPurchaseorderType(rs.getInt(index++));
                long idSupplyingStockroom = rs.getLong(index++);
                if (rs.wasNull()) {
                    purchaseorderheader.setSupplyingStockroom(null);
                } else {
                    purchaseorderheader.setSupplyingStockroom(new StockRoom(idSupplyingStockroom));
                }
                purchaseorderheader.getBusinessUnit().setCode(rs.getString(index++));
                purchaseorderheader.setPriority(rs.getInt(index++));
                purchaseorderheader.getSupplier().setSupplierType(rs.getInt(index++));

                // PlantCompany, possibly NULL
                int plantCompanyID = rs.getInt(index++);
                if (rs.wasNull()) {
                    purchaseorderheader.setPlantCompany(null);
                } else {
                    purchaseorderheader.setPlantCompany(new PlantCompany(plantCompanyID));
                }

                // ShipmentType code and description
                long shipmentTypeID = rs.getLong(index++);
                if (rs.wasNull()) {
                    purchaseorderheader.setShipmentType(null);
                    index++;
                    index++;
                } else {
                    purchaseorderheader.setShipmentType(new ShipmentType(shipmentTypeID));
                    purchaseorderheader.getShipmentType().setCode(rs.getString(index++));
                    dob = new DescriptionObject('U', getSession().getCurrentLanguage(), rs.getString(index++));
                    descr = new ArrayList();
                    descr.add(dob);
                    purchaseorderheader.getShipmentType().setAllDescriptions(descr);
                }

                // SDO status, number and status description, separated by &SEP;
                String noAndDescr = rs.getString(index++);
                if (noAndDescr != null && !noAndDescr.isEmpty() && noAndDescr.indexOf("&SEP;") > 0) {
                    int sepID = noAndDescr.indexOf("&SEP;");
                    // The status part becomes -1 when it does not parse, and the work order number
                    // defaults to 0 for the same reason.
                    long sdoID = ABSNumberUtils.toLong(noAndDescr.substring(0, sepID), -1);
                    int sepNumber = noAndDescr.indexOf("&SEP;", sepID + 1);
                    purchaseorderheader.setSDONumber(ABSNumberUtils.toLong(noAndDescr.substring(sepID + "&SEP;".length(), sepNumber), 0));
                    DescriptionObject sdoStatus = new DescriptionObject('U', getSession().getCurrentLanguage(), noAndDescr.substring(noAndDescr.lastIndexOf("&SEP;") + "&SEP;".length()));
                    ArrayList dobSDOStatus = new ArrayList();
                    if (!"<NULL>".equals(sdoStatus.getDescription())) {
                        dobSDOStatus.add(sdoStatus);
                    }
                    purchaseorderheader.setSDOStatus(new Status(sdoID));
                    purchaseorderheader.getSDOStatus().setAllDescriptions(dobSDOStatus);
                }
                purchaseorderheader.setPoSplitAdditionalInfo(rs.getLong(index++));
                purchaseorderheader.getSupplier().setElectronicDataTransfer(rs.getInt(index++));

                purchaseorderheader.setOrderPriority(new OrderPriority(rs.getLong(index++)));
                purchaseorderheader.getOrderPriority().setSequenceNumber(rs.getShort(index++));
                purchaseorderheader.getOrderPriority().setPriorityCode(rs.getString(index++));
                purchaseorderheader.getOrderPriority().setFactoryDescription(rs.getString(index++));
                purchaseorderheader.getOrderPriority().setPriorityColor(rs.getString(index++));
                purchaseorderheader.getOrderPriority().setPurchaseCategory(rs.getInt(index++));
                purchaseorderheader.setRequestedDeliveryDate(rs.getDate(index++));
                id = rs.getLong(index++);
                if (!rs.wasNull()) {
                    purchaseorderheader.setCreationBusinessUnit(new BusinessUnit(id));
                    purchaseorderheader.getCreationBusinessUnit().setCode(rs.getString(index++));
                } else {
                    index++;
                }
                purchaseorderheader.setSplitCustomerLink(new Customer(rs.getLong(index++)));
                purchaseorderheader.getSplitCustomerLink().setNumber(rs.getLong(index++));
                purchaseorderheader.getSplitCustomerLink().setName(rs.getString(index++));
                purchaseorderheader.setExecutedBy(rs.getInt(index++));
                purchaseorderheader.setReasonCode(new ReasonCode(rs.getLong(index++)));
                purchaseorderheader.getReasonCode().setCode(rs.getString(index++));
                purchaseorderheader.getReasonCode().setPriorityDescription(rs.getString(index++));
                purchaseorderheader.setAllowPhasedDelivery(rs.getString(index++));
                purchaseorderheader.setErpExport("Y".equals(rs.getString(index++)));

                purchaseorderheader.setShipTo(rs.getInt(index++));
                long shipToStockroomID = rs.getInt(index++);
                if (!rs.wasNull()) {
                    // A ship-to stockroom that equals another row's ordering stockroom reuses the
                    // same cached object, so setName on one role is seen in the other.
                    if (!hmStockRooms.containsKey(shipToStockroomID)) {
                        StockRoom st = new StockRoom(shipToStockroomID);
                        genericLoadInfo(st);
                        hmStockRooms.put(shipToStockroomID, st);
                        purchaseorderheader.setShipToStockroom(st);
                    } else {
                        purchaseorderheader.setShipToStockroom(hmStockRooms.get(shipToStockroomID));
                    }
                }
                purchaseorderheader.setBillToCompany(rs.getInt(index++));
                long legalEntityID = rs.getInt(index++);
                if (!rs.wasNull()) {
                    purchaseorderheader.setLegalEntity(new LegalEntity(legalEntityID));
                    purchaseorderheader.getLegalEntity().setCode(rs.getString(index++));
                    purchaseorderheader.getLegalEntity().setName(rs.getString(index++));
                } else {
                    index += 2;
                }

                long approvalEmployeeID = rs.getInt(index++);
                if (!rs.wasNull()) {
                    purchaseorderheader.setApprovalEmployee(new Employee(approvalEmployeeID));
                }
                purchaseorderheader.setCustomerOwned("Y".equals(rs.getString(index++)));
                purchaseorderheader.setInternalRemark(rs.getString(index++));
                long deliveryPointID = rs.getInt(index++);
                if (!rs.wasNull()) {
                    purchaseorderheader.setDeliveryPointLinkId(new DeliveryPoint(deliveryPointID));
                    // Keyed by delivery point ID, so each delivery point triggers at most one
                    // customer lookup per call.
                    if (!hmCustomers.containsKey(deliveryPointID)) {
                        Customer customer = pdCustomer.getCustomerForDeliveryPoint(deliveryPointID);
                        hmCustomers.put(deliveryPointID, customer);
                        purchaseorderheader.getDeliveryPointLinkId().setCustomer(customer);
                    } else {
                        purchaseorderheader.getDeliveryPointLinkId().setCustomer(hmCustomers.get(deliveryPointID));
                    }
                }
                al.add(purchaseorderheader);
            }
        } catch (SQLException e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return al;
    }
    /**
     * Provides the apparel center stockroom-supplier that loadDetails compares with the order's
     * supplier.
     */
    private IPDSupplier pdSupplier;
    /**
     * Creates work order headers for internal orders in createWO.
     */
    private IPDWorkOrder pdWorkOrder;
    /**
     * Finds, creates and updates work order lines and their modifications during
     * processStockDelivery.
     */
    private IPDWorkOrderLine pdWorkOrderLine;
    /**
     * Supplies the default work order priority that processStockDelivery gives every work order it
     * creates.
     */
    private IPDOrderPriority pdOrderPriority;
    /**
     * Copies a purchase order address info into work order shipping info for
     * createWorkOrderShippingInfo.
     */
    private IPDWorkOrderShippingInfo pdWorkOrderShippingInfo;

	/**
	 * Loads the purchase order lines linked to the lines of a work order.
	 * @param	workOrderID
	 * @return	ArrayList of PurchaseOrderLine
	 * @throws	ServerArchipelException
	 */
	@Override
	public ArrayList getWorkOrderCollection(long workOrderID)
	throws ServerArchipelException
	{
		// Three language values are bound before the work order ID because the status, product and
		// size description subselects come first in the statement text. A work order line counts
		// whether it points at the purchase order line directly or through
		// WORKORDERLINEPURCHORDLINE. Products, sizes and suppliers are inner joined, so lines
		// missing one of them are not returned.
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList al = null;
		long languageID = getSession().getCurrentLanguage().getID();
		try
		{
			String sqlStatement = 	"select pl.purchaseorderline_id, po.purchaseordernumber, po.orderdate, " +
			"product.code, s.code," +
			"supplier.name,pl.confirmeddate, " +
			getCFsDescriptionSubSelect("po.status_id", "STATUS") + ", " +
			"pl.quantityordered," +
			"pl.quantitycancelled," +
			"pl.quantityreceived, " +
			"po.approvaldate," +
			"po.exportdate," +
			"po.firstreceivingdate," +
			"po.lastreceivingdate, " +
			"pl.quantityconfirmed, " +
			"" + getCFsDescriptionSubSelect("pl.product_link_id", "PRODUCT") + ", " +
			getCFsDescriptionSubSelect("pl.sizedefinition_link_id", "SIZEDEFINITION") +
			" from purchaseorderheader po, purchaseorderline pl, workorder wo, " +
			" workorderline wl left outer join workorderlinepurchordline wolpol on wolpol.workorderline_id = wl.workorderline_id," +
			"product, sizedefinition s, supplier " +
			"where wo.workorder_id = ? " +
			"and wo.workorder_id = wl.workorder_id " +
			"and (wl.purchaseorderline_id = pl.purchaseorderline_id or wolpol.purchaseorderline_id = pl.purchaseorderline_id)" +
			"and po.purchaseorderheader_id = pl.purchaseorderheader_id " +
			"and pl.product_link_id = product.product_id " +
			"and pl.sizedefinition_link_id = s.sizedefinition_id " +
			"and po.supplier_id = supplier.supplier_id ";

			stmt = con.prepareStatement(sqlStatement);
			int i = 1;
			stmt.setLong(i++, languageID);
			stmt.setLong(i++, languageID);
			stmt.setLong(i++, languageID);
			stmt.setLong(i++, workOrderID);
			rs = stmt.executeQuery();
			al = new ArrayList(rs.getFetchSize());
			DescriptionObject dob = null;
			ArrayList descr = null;
			while (rs.next())
			{
				PurchaseOrderLine pol;
				PurchaseOrderHeader poh;
				int index = 1;
				pol = new PurchaseOrderLine(rs.getLong(index++));
				// The header built here has no ID; it only carries display fields such as number,
				// dates, supplier name and status description for its line.
				poh = new PurchaseOrderHeader();
				poh.setPurchaseOrderNumber(rs.getLong(index++));
				poh.setOrderDate(rs.getDate(index++));
				pol.setProduct(new Product());
				pol.getProduct().setCode(rs.getString(index++));
				pol.setSizeDefinition(new SizeDefinition());
				pol.getSizeDefinition().setCode(rs.getString(index++));
				poh.setSupplier(new Supplier());
				poh.getSupplier().setName(rs.getString(index++));				
				pol.setConfirmedDate(rs.getDate(index++));
				poh.setStatus(new Status());
				dob = new DescriptionObject('U', getSession().getCurrentLanguage(), rs.getString(index++));
				descr = new ArrayList();
				descr.add(dob);
				poh.getStatus().setAllDescriptions(descr);
				pol.setQuantityOrdered(rs.getInt(index++));
				pol.setQuantityCancelled(rs.getInt(index++));
				pol.setQuantityReceived(rs.getInt(index++));
				poh.setApprovalDate(rs.getDate(index++));
				poh.setExportDate(rs.getDate(index++));
				poh.setFirstReceivingDate(rs.getDate(index++));
				poh.setLastReceivingDate(rs.getDate(index++));
				pol.setQuantityConfirmed(rs.getInt(index++));
				dob = new DescriptionObject('U', getSession().getCurrentLanguage(), rs.getString(index++));
				descr = new ArrayList();
				descr.add(dob);
				pol.getProduct().setAllDescriptions(descr);
				dob = new DescriptionObject('U', getSession().getCurrentLanguage(), rs.getString(index++));
				descr = new ArrayList();
				descr.add(dob);
				pol.getSizeDefinition().setAllDescriptions(descr);
				pol.setPurchaseOrderHeader(poh);
				al.add(pol);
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

	/**
	 * Unlinks work order lines and their emblems from the lines of the purchase order.
	 * @param id purchase order header id
	 * @throws ServerArchipelException
	 */
	@Override
	protected void actionsBeforeRemovePO(long id)
			throws ServerArchipelException
	{
		Connection con = null;
		PreparedStatement stmt = null;
		try
		{
			con = Transaction.getConnection();
			
			// Both updates select the order's lines by header ID and clear references to them:
			// first on work order line emblems, then on work order lines. Afterwards neither table
			// points at purchase order lines of this header. Each statement is closed after use,
			// and the finally block closes the last one.
			String sqlStatement = 	"update workorderlineemblem set purchaseorderline_id = null "+
								" where purchaseorderline_id in " +
								" (select purchaseorderline_id from purchaseorderline where purchaseorderheader_id = ? ) ";
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, id);
			stmt.executeUpdate();
			DbUtils.close(stmt);
			
			sqlStatement = 	"update workorderline set purchaseorderline_id = null "+
			" where purchaseorderline_id in " +
			" (select purchaseorderline_id from purchaseorderline where purchaseorderheader_id = ? ) ";
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, id);
			stmt.executeUpdate();
			DbUtils.close(stmt);
		}
		catch (Exception e)
		{
			ExceptionHandlerServer.handle(e);
		}
		finally
		{
			DbUtils.close(stmt);
		}
	}

	/**
	 * @param purchaseOrderID
	 * @return true if a purchase order header has the given plant company
	 * @throws ServerArchipelException
	 */
	@Override
	public boolean hasPlantCompanyConnected(long purchaseOrderID)
	throws ServerArchipelException
	{
		// Returns true if at least one header has a PLANTCOMPANY_ID equal to the value passed in.
		// Returns false when none does or when a handled error occurs.
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		boolean result = false;
		try
		{
				stmt = con.prepareStatement("select  ph.plantcompany_id from purchaseorderheader ph " +
						                    "where ph.plantcompany_id = ? ");
				stmt.setLong(1,purchaseOrderID);
			
			rs = stmt.executeQuery();
			if( rs.next() )
			{
				result = true;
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
		return result;
	}

	@Override
	public ArrayList checkIfExistsPOLWithoutTaxCodes(ArrayList poHeaderList) throws ServerArchipelException{
		
		// Returns the distinct numbers of the given orders that have at least one line whose tax
		// code is NULL or a single space, since NVL maps NULL to a space. The header IDs are
		// concatenated into the IN list rather than bound. On a handled error the method returns
		// null rather than a list.
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList resultList = new ArrayList();
		try{
			Iterator itPOH = poHeaderList.iterator();
			PurchaseOrderHeader poh; 
			StringBuilder stringBuilder = new StringBuilder();
			while (itPOH.hasNext()){
				poh = (PurchaseOrderHeader) itPOH.next();
				ABSStringUtils.concatenateStringsToStringBuilder(stringBuilder,new String[]{ "," + poh.getID()}); 
			}
			String poHeadersID = stringBuilder.toString();
			// Each ID was appended with a leading comma, and replaceFirst turns only the first
			// comma into a space, so IDs 10 and 11 become ' 10,11'.
			poHeadersID = poHeadersID.replaceFirst(",", " ");
			String selectStr = "select distinct poh.purchaseordernumber from purchaseorderline pol, purchaseorderheader poh " +
					"where  pol.purchaseorderheader_id = poh.purchaseorderheader_id " +
					"and nvl(pol.taxcode, ' ') = ' ' " +
					" and poh.purchaseorderheader_id in  (" + poHeadersID + ") ";
			stmt = con.prepareStatement(selectStr);
			    
			rs = stmt.executeQuery();
			while (rs.next()){
				resultList.add(Long.valueOf(rs.getLong(1)));
			}
		}
		catch(Exception e){
			ExceptionHandlerServer.handle(e);
			return null;
		}
		finally
		{
			DbUtils.close(rs, stmt);
		}	
		return resultList;
	}
	
	/**
	 * Maps one row of either export line query to a PurchaseOrderLine by position, so both queries
	 * must keep the same 19 columns in the same order. The turnover group code is read only when
	 * the group ID was not NULL; otherwise its column is skipped. A handled error yields null,
	 * which the caller adds to its list.
	 */
	private PurchaseOrderLine setPOL(ResultSet rs, PurchaseOrderHeader poh) throws ServerArchipelException{
		PurchaseOrderLine pol = null;
		int i = 1;
		try{
			pol = new PurchaseOrderLine(rs.getLong(i++));
			pol.setQuantityOrdered(rs.getInt(i++));
			pol.setQuantityCancelled(rs.getInt(i++));
			pol.setPurchaseOrderHeader(poh);
			String code = rs.getString(i++);
			pol.setProduct(new Product(rs.getLong(i++)));
			pol.getProduct().setCode(rs.getString(i++));
			pol.setSizeDefinition(new SizeDefinition(rs.getLong(i++)));
			pol.getSizeDefinition().setCode(rs.getString(i++));
			pol.setPurchasePrice(rs.getDouble(i++));
			pol.setPacking(rs.getInt(i++));
			long turnoverGroupID = rs.getLong(i++);
			if (rs.wasNull()){
				pol.setTurnoverGroup(null);
			}
			else{
				pol.setTurnoverGroup(new TurnoverGroup(turnoverGroupID));
			}
			pol.setRemark(rs.getString(i++));
			pol.setTaxCode(rs.getString(i++));
			if (pol.getTurnoverGroup() != null){
				pol.getTurnoverGroup().setCode(rs.getString(i++));
			}
			else{
				i++;
			}
			// The supplier product code becomes the line's code column followed directly by the
			// supplier product description from the outer join.
			pol.setSupplierProductCode(code + rs.getString(i++));
			pol.setFinExpQtyOrdered(rs.getLong(i++));
			pol.setFinExpQtyCancelled(rs.getLong(i++));
			pol.setFinExpDate(rs.getTimestamp(i++));
			pol.setLineNumber(rs.getLong(i++));
			return pol;
		}
		catch (Exception e)
		{
			ExceptionHandlerServer.handle(e);
			return null;
		}
	}

	/**
	 * Selects headers for the financial export: supplier flagged FINEXPORT Y and a PO-type status
	 * whose code is not 5, ordered by number. For each header one of two prepared line queries
	 * runs. A header is returned only when it yields at least one line, and its remaining fields
	 * are filled only in that case. All three statements are closed in the finally block.
	 */
	@Override
	public ArrayList getPOHForPosExport() throws ServerArchipelException
	{
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		PreparedStatement stmtPOLAll = null;
		PreparedStatement stmtPOL = null;
		ResultSet rs = null;
		ArrayList polList = null;
		ArrayList result = new ArrayList();
		String sqlStatementPOLAll = "";
		try{
			
			String  sqlStatement = " select poh.purchaseorderheader_id, poh.purchaseordernumber, poh.finexpdate, poh.status_id, " +
                                   " st.code, poh.timestamp,  " +
                                   " s.supplier_id, s.suppliernumber, poh.approvaldate, poh.businessunit_id, " +
                                   " poh.remark , bu.plant_id, p.address_id, s.paymentterms, bu.code , approvaluser_id " +
                                   "  from purchaseorderheader poh, supplier s, status st, businessunit bu, plant p  "+
                                   "  where bu.plant_id = p.plant_id and " +
                                   "         bu.businessunit_id = poh.businessunit_id and" +
                                   "        poh.supplier_id = s.supplier_id and" +
                                   "       s.finexport = 'Y' and poh.status_id = st.status_id and" +
                                   "       st.statustype ='PO' and st.code != 5" +
                                    "  order by poh.purchaseordernumber ";
			stmt = con.prepareStatement(sqlStatement);
			rs = stmt.executeQuery();
			result = new ArrayList();

			// All lines of the order, with the supplier product description looked up for the
			// order's supplier by supplier product code and supplier size code; both placeholders
			// are rebound per header.
			sqlStatementPOLAll = " select pol.purchaseorderline_id , pol.quantityordered , pol.quantitycancelled, " +  
			" pol.supplierproductcode, pl.product_link_id, pl.code, sdl.sizedefinition_link_id, sdl.code, " +  
			" pol.purchaseprice, pol.packing, pol.turnovergroup_id, pol.remark , pol.taxcode, " +
			" tg.code  , sp.supplierproductdescription, pol.finexpqtyordered, pol.finexpqtycancelled, POL.FINEXPDATE, POL.LINENUMBER " +  
			" from purchaseorderline pol " +   
			"       left outer join supplierproduct sp on sp.supplierproductcode = pol.supplierproductcode and " +   
			"                        sp.suppliersizecode = pol.suppliersizecode and sp.supplier_id = ? " + 
			"        left outer join turnovergroup tg on tg.turnovergroup_id = pol.turnovergroup_id," +  
			" product_link pl, sizedefinition_link sdl " +  
			" where pol.product_link_id = pl.product_link_id and " +  
			" pol.sizedefinition_link_id = sdl.sizedefinition_link_id  and " +
			" pol.purchaseorderheader_id = ?" +
			" order by pol.purchaseorderline_id";
		
			// Only lines not yet exported or changed since: FINEXPDATE NULL or the year-one
			// default date in the query, or exported ordered or cancelled quantities that differ
			// from the current ones.
			String sqlStatementPOL ="" +
			" select   pol.purchaseorderline_id , pol.quantityordered , pol.quantitycancelled, " +  
			" pol.supplierproductcode, pl.product_link_id, pl.code, sdl.sizedefinition_link_id, sdl.code, pol.purchaseprice, " +  
			" pol.packing, pol.turnovergroup_id , pol.remark , " +
			" pol.taxcode, " +  
			" tg.code  , sp.supplierproductdescription, pol.finexpqtyordered, pol.finexpqtycancelled, POL.FINEXPDATE, POL.LINENUMBER " +  
			" from purchaseorderline pol " +   
			"       left outer join supplierproduct sp on sp.supplierproductcode = pol.supplierproductcode and " +   
			"                        sp.suppliersizecode = pol.suppliersizecode and sp.supplier_id = ? " + 
			"        left outer join turnovergroup tg on tg.turnovergroup_id = pol.turnovergroup_id," +  
			"      product_link pl, sizedefinition_link sdl "+
			"where   pol.purchaseorderheader_id = ? and " +  
			"	   pol.product_link_id = pl.product_link_id and " +  
			"	   pol.sizedefinition_link_id = sdl.sizedefinition_link_id and " +  
			"	   ( (nvl(pol.finexpdate, to_date('01/01/0001','dd/mm/yyyy')) = to_date('01/01/0001','dd/mm/yyyy')) or (pol.finexpqtyordered <> pol.quantityordered) " +  
			"	   	or (pol.finexpqtycancelled <> pol.quantitycancelled)) order by pol.purchaseorderline_id";
				
			stmtPOL = con.prepareStatement(sqlStatementPOL);
			stmtPOLAll = con.prepareStatement(sqlStatementPOLAll);
			
			while(rs.next()){
				PurchaseOrderHeader poh = new PurchaseOrderHeader(rs.getLong(1));
				poh.setPurchaseOrderNumber(rs.getLong(2));
				java.sql.Date pohDate = rs.getDate(3);
				if (rs.wasNull()){
					poh.setFinExpDate(null);
				}
				else{
					poh.setFinExpDate(pohDate);
				}
				// The status carries type PO and the code read from STATUS, which the
				// line-selection test below compares with 50.
				Status s = new Status(rs.getLong(4));
				s.setStatusType("PO");
				s.setCode(rs.getString(5));
				poh.setStatus(s);
				poh.setTimestamp(rs.getTimestamp(6));				
				poh.setSupplier(new Supplier(rs.getLong(7)));					

				polList = new ArrayList();
				// With null and the maximum date ruled out by its first part, the test below
				// reduces to this: the header has a real finexp date and either its status code is
				// not 50 or that date is not earlier than its timestamp. A header with status 50
				// changed after its last export therefore gets all lines again; other exported
				// headers get only new or changed lines.
				long seq = 1L;
				// header already exported: only lines not yet exported or changed since; otherwise all lines
				if (poh.getFinExpDate() != null && ABSDateUtils.compareSQLDates(poh.getFinExpDate(), ABSDateUtils.getABSMaxDate()) != 0
						&& (poh.getFinExpDate() == null ||
						ABSDateUtils.compareSQLDates(poh.getFinExpDate(), ABSDateUtils.getABSMaxDate()) == 0 ||
						!"50".equals(poh.getStatus().getCode()) ||
						ABSDateUtils.compareSQLDates(poh.getFinExpDate(), poh.getTimestamp()) >= 0)){
					stmtPOL.setLong(1, poh.getSupplier().getID());
					stmtPOL.setLong(2, poh.getID());
					// try-with-resources closes each per-header result set, while the prepared
					// statement is kept and rebound for the next header.
					try (ResultSet rsPOL = stmtPOL.executeQuery()) {
						while (rsPOL.next()) {
							polList.add(setPOL(rsPOL, poh));
						}
					}
				}
				else{
					stmtPOLAll.setLong(1, poh.getSupplier().getID());
					stmtPOLAll.setLong(2, poh.getID());
					try (ResultSet rsPOLALL = stmtPOLAll.executeQuery()) {
						while (rsPOLALL.next()) {
							polList.add(setPOL(rsPOLALL, poh));
						}
					}
				}
				// polList was created fresh for this header; an empty list means the header is
				// left out of the result and its remaining columns are not read.
				if (polList != null && !polList.isEmpty()){
					poh.setAllPurchaseOrderLines(polList);
					poh.getSupplier().setSupplierNumber(rs.getInt(8));
					poh.setApprovalDate(rs.getDate(9));
					poh.setBusinessUnit(new BusinessUnit(rs.getLong(10)));
					poh.setRemark(rs.getString(11));
					poh.getBusinessUnit().setPlant(new Plant(rs.getLong(12)));
					Address adr = new Address(rs.getLong(13));
					poh.getBusinessUnit().getPlant().setAddress(adr);
					// The plant's address is loaded fully with genericLoad, so the exported header
					// carries its details.
					genericLoad(poh.getBusinessUnit().getPlant().getAddress());
					poh.getSupplier().setPaymentTerms(rs.getString(14));
					poh.getBusinessUnit().setCode(rs.getString(15));
					long approval_id = rs.getLong(16);
					if (!rs.wasNull()){
						poh.setApprovalUser_id(approval_id);
					}
					else{
						poh.setApprovalUser_id(-999L);
					}
					result.add(poh);
				}	
			}	
		}
		catch (Exception e){
			ExceptionHandlerServer.handle(e);
		}
		finally{
			DbUtils.close(rs, stmt);
			DbUtils.close(stmtPOLAll);
			DbUtils.close(stmtPOL);
		}
		return result;
	}

	/**
	 * Marks a header as exported to the financial interface by setting FINEXPDATE and TIMESTAMP to
	 * the same current moment, plus the session user. Because the two become equal,
	 * getPOHForPosExport afterwards sends only unexported or changed lines for this header until
	 * its timestamp moves again.
	 */
	@Override
	public void updatePOHForPosExport(long pohID) throws ServerArchipelException
	{
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		long sysUserID = getSession().getSysUserProfile().getID();
		Timestamp timeStamp = new Timestamp(System.currentTimeMillis());

		try
		{
			String sqlStatement = "UPDATE PURCHASEORDERHEADER \n"+
							" SET FINEXPDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? \n" +
			" WHERE PURCHASEORDERHEADER_ID = ? ";
			
			stmt = con.prepareStatement(sqlStatement);
			int index = 1;
			// The same Timestamp object is bound to both date columns, which is what makes them
			// compare as equal later.
			stmt.setTimestamp(index++, timeStamp);
			stmt.setLong(index++, sysUserID);
			stmt.setTimestamp(index++, timeStamp);
			stmt.setLong(index++, pohID);
			stmt.executeUpdate();
		}
		catch (Exception e)
		{
			ExceptionHandlerServer.handle(e);
		}
		finally
		{
			DbUtils.close(stmt);
		}
	}

	/** 
	 *  create work order line for an internal purchase order; errors are written to the log
	 *  @returns     : id of the work order line
	 *  @exceptions  : ServerArchipelException
	 */
	private long createWOL (long woID, long prodID, long sizeID, long fmID, long reqGradeID, long reasonCodeID,
								   String uniqueItem,int qrtOrdered, String instructions,
								   int prewash, ScheduledProcessLogFile log) throws ServerArchipelException
	{
		// Delegates to pdWorkOrderLine.createWOLForInternalPO. On any exception the error is
		// logged with its message and the ID of the blank WorkOrderLine created first is returned.
		// processStockDelivery treats a negative ID as a failed line and removes the work order.
		WorkOrderLine wol = new WorkOrderLine ();
		try
		{
			wol = pdWorkOrderLine.createWOLForInternalPO (woID, prodID, sizeID, fmID, reqGradeID, reasonCodeID, uniqueItem, qrtOrdered, instructions, prewash);
		}
		catch (Exception ex)
		{
			log.addMessageLine(getServerResourceBundle().getString("errorSDOLine") + 
							   getServerResourceBundle().getString("errorWOL") + " for work order id  = " + woID +
							   " : " + ex.getMessage(), -1, true);
		}
		return wol.getID();	
	}
	
	/** 
	 *  create workOrder header for an internal purchase order; errors are written to the log
	 *  @returns     : id of the work order
	 *  @exceptions  : ServerArchipelException
	 */
	private long createWO(Connection con, Date requestedDate, long purchaseOrder, long stockRoomID, long reasonCodeID, long statusID,
					long buID, long idCust, String remark, int supplierDefaultDeliveryDays, Date exportDate, ScheduledProcessLogFile log,
					long priorityID, int shipTo, long shipToStockroomID, long deliveryPointLinkID) throws ServerArchipelException
	{
		// Creates the work order through pdWorkOrder and logs its number padded to 15 characters
		// as the SDO column of the report line. Only SQLException is caught and logged; the blank
		// WorkOrder's ID is then returned, and processStockDelivery skips the order when the ID is
		// not positive. Other exceptions propagate to the caller.
		WorkOrder wo = new WorkOrder (); 
		try 
		{
			wo = pdWorkOrder.createWOForInternalPO(con, requestedDate, purchaseOrder, stockRoomID, reasonCodeID, statusID, buID, idCust, remark, supplierDefaultDeliveryDays, exportDate, priorityID, shipTo, shipToStockroomID, deliveryPointLinkID);
			log.addMessageLine(ABSStringUtils.rightPad(String.valueOf(wo.getWorkOrderNumber()), 15, ' '));
		}
		catch (SQLException ex)
		{
			log.addMessageLine(getServerResourceBundle().getString("errorWOH") + ex.getMessage(), -1, true);
		}
		return wo.getID();
	}
	
	/** 
	 *  create workOrder Shipping Info from the purchase order address info
	 *  @parameter   : long, PurchaseOrderAddressInfo, ScheduledProcessLogFile
	 *  @returns     : long
	 *  @exceptions  : ServerArchipelException
	 */
	private long createWorkOrderShippingInfo(long woID, PurchaseOrderAddressInfo poai, ScheduledProcessLogFile log) throws ServerArchipelException
	{
		// On any exception the message is logged without the error flag used elsewhere, and the
		// blank object's ID is returned. processStockDelivery removes the work order when that ID
		// is negative.
		WorkOrderShippingInfo workOrderShippingInfo = new WorkOrderShippingInfo();
		try
		{
			workOrderShippingInfo = pdWorkOrderShippingInfo.createWOShippingInfoFromPOAddressInfo(woID, poai);
			log.addMessageLine(getServerResourceBundle().getString("createWOShippingInfo") + " id = " + workOrderShippingInfo.getID());	
		}
		catch (Exception ex)
		{
			log.addMessageLine(getServerResourceBundle().getString("errorWOShippingInfo") + " for work order id  = " + woID +
							   " : " + ex.getMessage());
		}
		return workOrderShippingInfo.getID();
	}
    /**
     * Creates SDO line details from purchase order line details in processStockDelivery.
     */
    private IPDSDOrderLineDetail pdSDOrderLineDetail;
    /**
     * Records the link between an internal purchase order line and the work order line created for
     * it.
     */
    private IPDIPOLineSDOLine pdIPOLineSDOLine;
    /**
     * Gives the finishing method for a line's product; a non-positive ID stops the processing of
     * that order.
     */
    private IPDFinishingMethod pdFinishingMethod;

    /**
     * Loads and stores the dialog flex fields under the key PurchaseOrder from loadDetails and
     * from the after-store and after-create hooks.
     */
    private IPDDialogFlexFieldHelper<PurchaseOrderHeader> dialogFlexFieldPDHelper;

    /**
     * Fills po from the statement built from getSQLSelectOneRecord. Placeholders 1 and 2 are the
     * language for the priority and reason code description joins, and placeholder 3 is the header
     * ID. A missing row raises an SQLException carrying ExceptionHandlerServer.NO_DATA_FOUND.
     * References are created as ID-only objects, which loadDetails then fills.
     */
    @Override
    public void loadInfo(PreparedStatement stmt, PurchaseOrderHeader po) throws Exception {
        int index = 1;
        long languageID = this.getSession().getCurrentLanguage().getID();
        PurchaseOrderHeader purchaseOrderHeader = po;  //create easy access object
        stmt.setLong(1, languageID);
        stmt.setLong(2, languageID);
        stmt.setLong(3, purchaseOrderHeader.getID());

        ResultSet rs = null;
        try {
            rs = stmt.executeQuery();
            if (!rs.next()) {
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            }
            // Column 1 is the ID already set on po, so reading starts at column 2 and follows the
            // column order of getSQLSelectOneRecord exactly.
            index = 2;
            purchaseOrderHeader.setPurchaseOrderNumber(rs.getLong(index++));
            long foreignId = rs.getLong(index++);
            if (rs.wasNull()) {
                purchaseOrderHeader.setSupplier(null);
            } else {
                purchaseOrderHeader.setSupplier(new Supplier(foreignId));
            }
            foreignId = rs.getLong(index++);
            if (rs.wasNull()) {
                purchaseOrderHeader.setBusinessUnit(null);
            } else {
                purchaseOrderHeader.setBusinessUnit(new BusinessUnit(foreignId));
            }
            foreignId = rs.getLong(index++);
            if (rs.wasNull()) {
                purchaseOrderHeader.setStockRoom(null);
            } else {
                purchaseOrderHeader.setStockRoom(new StockRoom(foreignId));
            }
            purchaseOrderHeader.setOrderDate(rs.getDate(index++));
            purchaseOrderHeader.setRequestedDate(rs.getDate(index++));
            foreignId = rs.getLong(index++);
            if (rs.wasNull()) {
                purchaseOrderHeader.setStatus(null);
            } else {
                purchaseOrderHeader.setStatus(new Status(foreignId));
            }
            purchaseOrderHeader.setOrdertype(rs.getInt(index++));
            purchaseOrderHeader.setExportDate(rs.getDate(index++));
            // NULL batch numbers and user IDs become -999, as in the list readers, so
            // createOrStore writes them back as NULL.
            int possibleNullInt = rs.getInt(index++);
            purchaseOrderHeader.setExportBatchnumber(rs.wasNull() ? -999 : possibleNullInt);
            purchaseOrderHeader.setConfirmDate(rs.getDate(index++));
            foreignId = rs.getLong(index++);
            if (rs.wasNull()) {
                purchaseOrderHeader.setCustomer(null);
            } else {
                purchaseOrderHeader.setCustomer(new Customer(foreignId));
            }
            purchaseOrderHeader.setApprovalDate(rs.getDate(index++));
            long possibleNullLong = rs.getInt(index++);
            purchaseOrderHeader.setApprovalUser_id(rs.wasNull() ? -999 : possibleNullLong);
            possibleNullLong = rs.getInt(index++);
            purchaseOrderHeader.setExportUser_id(rs.wasNull() ? -999 : possibleNullLong);
            possibleNullLong = rs.getInt(index++);
            purchaseOrderHeader.setConfirmedUser_id(rs.wasNull() ? -999 : possibleNullLong);
            purchaseOrderHeader.setFirstReceivingDate(rs.getDate(index++));
            purchaseOrderHeader.setLastReceivingDate(rs.getDate(index++));
            foreignId = rs.getLong(index++);
            if (rs.wasNull()) {
                purchaseOrderHeader.setCurrency(null);
            } else {
                purchaseOrderHeader.setCurrency(new Currency(foreignId));
            }
            purchaseOrderHeader.setOrigin(rs.getInt(index++));
            purchaseOrderHeader.setCancelDate(rs.getDate(index++));
            possibleNullLong = rs.getInt(index++);
            purchaseOrderHeader.setCancelUser_id(rs.wasNull() ? -999 : possibleNullLong);
            purchaseOrderHeader.setOrderAmount(rs.getDouble(index++));
            possibleNullLong = rs.getInt(index++);
            purchaseOrderHeader.setOrderUser_id(rs.wasNull() ? -999 : possibleNullLong);
            purchaseOrderHeader.setRemark(rs.getString(index++));
            purchaseOrderHeader.setSystemUserID(rs.getLong(index++));
            purchaseOrderHeader.setTimestamp(rs.getTimestamp(index++));
            possibleNullLong = rs.getLong(index++);
            purchaseOrderHeader.setPlantCompany(rs.wasNull() ? null : new PlantCompany(possibleNullLong));
            purchaseOrderHeader.setFinExpDate(rs.getDate(index++));
            purchaseOrderHeader.setPurchaseorderType(rs.getInt(index++));                                

            long idSupplyingStockroom = rs.getLong(index++);
            if (rs.wasNull()) {
                purchaseOrderHeader.setSupplyingStockroom(null);
            } else {
                purchaseOrderHeader.setSupplyingStockroom(new StockRoom(idSupplyingStockroom));
            }
            // PROCESSEDTOWORKORDER is Y/N text; equalsIgnoreCase also accepts a lower-case y, and
            // NULL reads as false.
            purchaseOrderHeader.setProcessedToWorkOrder("Y".equalsIgnoreCase(rs.getString(index++)));
            purchaseOrderHeader.setPriority(rs.getInt(index++));
            long id = rs.getLong(index++);
            if (!rs.wasNull()) {
                purchaseOrderHeader.setShipmentType(new ShipmentType(id));
            } else {
                purchaseOrderHeader.setShipmentType(null);
            }
            // The address info column is the header ID of a matching PURCHASEORDERADDRESSINFO row,
            // so the address info shares the header's ID, as actionsAfterCreatePO sets it.
            id = rs.getLong(index++);
            if (!rs.wasNull()) {
                purchaseOrderHeader.setPurchaseOrderAddressInfo(new PurchaseOrderAddressInfo(id));
            }
            purchaseOrderHeader.setPoSplitAdditionalInfo(rs.getLong(index++));
            // OrderPriority is always set, with ID 0 when the column is NULL. Its description is
            // read after the purchase category, matching the select order, which differs from the
            // list queries.
            purchaseOrderHeader.setOrderPriority(new OrderPriority(rs.getLong(index++)));
            purchaseOrderHeader.getOrderPriority().setSequenceNumber(rs.getShort(index++));
            purchaseOrderHeader.getOrderPriority().setPriorityCode(rs.getString(index++));
            purchaseOrderHeader.getOrderPriority().setPriorityColor(rs.getString(index++));
            purchaseOrderHeader.getOrderPriority().setPurchaseCategory(rs.getInt(index++));
            purchaseOrderHeader.getOrderPriority().setFactoryDescription(rs.getString(index++));
            purchaseOrderHeader.setRequestedDeliveryDate(rs.getDate(index++));
            id = rs.getLong(index++);
            if (!rs.wasNull()) {
                purchaseOrderHeader.setCreationBusinessUnit(new BusinessUnit(id));
            }
            // Split customer and reason code objects are always created, with ID 0 when NULL. The
            // reason code's code and description come from outer joins and may be null.
            purchaseOrderHeader.setSplitCustomerLink(new Customer(rs.getLong(index++)));
            purchaseOrderHeader.setExecutedBy(rs.getInt(index++));
            purchaseOrderHeader.setReasonCode(new ReasonCode(rs.getLong(index++)));
            purchaseOrderHeader.getReasonCode().setCode(rs.getString(index++));
            purchaseOrderHeader.getReasonCode().setPriorityDescription(rs.getString(index++));
            purchaseOrderHeader.setAllowPhasedDelivery(rs.getString(index++));

            purchaseOrderHeader.setErpExport("Y".equals(rs.getString(index++)));
            purchaseOrderHeader.setShipTo(rs.getInt(index++));
            id = rs.getInt(index++);
            if (!rs.wasNull()) {
                purchaseOrderHeader.setShipToStockroom(new StockRoom(id));
            }
            purchaseOrderHeader.setBillToCompany(rs.getInt(index++));
            id = rs.getInt(index++);
            if (!rs.wasNull()) {
                purchaseOrderHeader.setLegalEntity(new LegalEntity(id));
            }
            id = rs.getInt(index++);
            if (!rs.wasNull()) {
                purchaseOrderHeader.setApprovalEmployee(new Employee(id));
            }
            purchaseOrderHeader.setCustomerOwned("Y".equals(rs.getString(index++)));
            purchaseOrderHeader.setInternalRemark(rs.getString(index++));
            id = rs.getInt(index++);
            if (!rs.wasNull()) {
                purchaseOrderHeader.setDeliveryPointLinkId(new DeliveryPoint(id));
            }
        } finally {
            DbUtils.close(rs);
        }
    }

    /**
     * Completes a header read by loadInfo: minimal info for status, currency, stockroom, supplier,
     * business unit, priority, shipment type and the other references, the lines through
     * genericLoadAll, the computed total, SDO data and flex fields. Status, currency and supplier
     * are loaded without null checks, so they must be set.
     */
    @Override
    public void loadDetails(PurchaseOrderHeader po) throws ServerArchipelException {
        PurchaseOrderHeader purchaseOrderHeader = po;  //create easy access object
        genericLoadInfo(purchaseOrderHeader.getStatus()); //load minimal info

        genericLoadInfo(purchaseOrderHeader.getCurrency());//load minimal info
        if (purchaseOrderHeader.getCustomer() != null) {
            purchaseOrderHeader.setCustomer(pdCustomer.getCustomerMinimalInfo(purchaseOrderHeader.getCustomer().getID()));
        }
        purchaseOrderHeader.setAllPurchaseOrderLines(genericLoadAll(purchaseOrderHeader.getID(), PurchaseOrderLine.class));
        // The total is the sum over lines of price times (ordered minus cancelled), the same
        // formula as the TOTALORDERAMOUNT subselect. One line at 2.5 with 10 ordered and 2
        // cancelled adds 20.0, and an order with no lines totals 0.0.
        double totalOrderAmount = 0.0;
        if (purchaseOrderHeader.getAllPurchaseOrderLines() != null) {
            for (PurchaseOrderLine pol : (ArrayList<PurchaseOrderLine>) (ArrayList) purchaseOrderHeader.getAllPurchaseOrderLines()) {

                totalOrderAmount += (pol.getPurchasePrice() * (pol.getQuantityOrdered() - pol.getQuantityCancelled()));
            }
        }
        purchaseOrderHeader.setTotalOrderAmount(totalOrderAmount);

        if (purchaseOrderHeader.getStockRoom() != null) {
            genericLoadInfo(purchaseOrderHeader.getStockRoom()); //load minimal info
            if (purchaseOrderHeader.getStockRoom().getDeliveryAddress() != null) {
                genericLoadInfo(purchaseOrderHeader.getStockRoom().getDeliveryAddress()); //load minimal info
            }
            if (purchaseOrderHeader.getStockRoom().getLegalEntity() != null) {
                genericLoad(purchaseOrderHeader.getStockRoom().getLegalEntity());
            }
        }

        genericLoadInfo(purchaseOrderHeader.getSupplier()); //load minimal info

        // When the order's supplier has the same ID as the supplier of the apparel center
        // stockroom-supplier, the loaded supplier gets buyer code AC; any null along the way skips
        // this.
        StockRoomSupplier supplierAC = pdSupplier.getSupplierForApparelCenter();
        if (supplierAC != null
                && supplierAC.getSupplier() != null
                && purchaseOrderHeader.getSupplier() != null
                && purchaseOrderHeader.getSupplier().getID() == supplierAC.getSupplier().getID()) {
            purchaseOrderHeader.getSupplier().setBuyerCode("AC");
        }


        // A failure loading the address info is swallowed and the reference cleared, so the header
        // still loads without it.
        try {
            if (purchaseOrderHeader.getPurchaseOrderAddressInfo() != null) {
                genericLoad(purchaseOrderHeader.getPurchaseOrderAddressInfo());
            }
        } catch (Exception e) {
            purchaseOrderHeader.setPurchaseOrderAddressInfo(null);
        }

        if (purchaseOrderHeader.getBusinessUnit() != null) {
            genericLoadInfo(purchaseOrderHeader.getBusinessUnit()); //load minimal info
        }

        // SDO number, status and expected delivery date come from getSDOForPurchaseOrder; nothing
        // is set when no matching work order exists.
        WorkOrder wo = getSDOForPurchaseOrder(po.getID());
        if (wo != null) {
            purchaseOrderHeader.setSDONumber(wo.getWorkOrderNumber());
            purchaseOrderHeader.setSDOStatus(wo.getStatus());
            purchaseOrderHeader.setSDOExpectedDeliveryDate(wo.getExpectedCompleteDate());
        }

        if (purchaseOrderHeader.getOrderPriority() != null) {
            genericLoadInfo(purchaseOrderHeader.getOrderPriority()); //load minimal info
        }

        if (purchaseOrderHeader.getShipmentType() != null) {
            genericLoadInfo(purchaseOrderHeader.getShipmentType()); //load minimal info
        }

        if (purchaseOrderHeader.getShipToStockroom() != null) {
            genericLoadInfo(purchaseOrderHeader.getShipToStockroom());//load minimal info
            if (purchaseOrderHeader.getShipToStockroom().getDeliveryAddress() != null) {
                genericLoadInfo(purchaseOrderHeader.getShipToStockroom().getDeliveryAddress());//load minimal info
            }
            if (purchaseOrderHeader.getShipToStockroom().getLegalEntity() != null) {
                genericLoad(purchaseOrderHeader.getShipToStockroom().getLegalEntity());
            }
        }

        if (purchaseOrderHeader.getDeliveryPointLinkId() != null) {
            DeliveryPoint dp = purchaseOrderHeader.getDeliveryPointLinkId();
            genericLoadInfo(dp);
            Customer customer = pdCustomer.getCustomerForDeliveryPoint(dp.getID());
            dp.setCustomer(customer);
        }

        if (purchaseOrderHeader.getLegalEntity() != null) {
            genericLoad(purchaseOrderHeader.getLegalEntity());
        }

        //load supplying stockroom minimal info    
        if (purchaseOrderHeader.getSupplyingStockroom() != null) {
            genericLoadInfo(purchaseOrderHeader.getSupplyingStockroom());
        }

        if (purchaseOrderHeader.getPlantCompany() != null) {
            genericLoadInfo(purchaseOrderHeader.getPlantCompany());
        }

        dialogFlexFieldPDHelper.loadFlexFields(purchaseOrderHeader, "PurchaseOrder");

    }

    /**
     * Loads the ship-to stockroom in getPOHShipToStockroom.
     */
    private IPDStockRoom pdStockRoom;

  /**
   * Builds the list for the purchase order table with only the joins and columns the visible
   * columns need. A fixed block of 27 columns always comes first, and prepareDynamicSql receives
   * the from/where text and that block. The notexported, shipToStockRoom, supplyingstockroom_id
   * and stockroom_id conditions are not removed here, so they stay in the criteria for
   * getSQLWhere. Empty criteria return an empty list.
   */
  @Override
  public List dynamicGetCollectionForPurchaseOrderTable(SelectionCriteria sc)
                                                 throws ServerArchipelException {
    Connection con = Transaction.getConnection();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    ArrayList al = null;

    long filterForOtherStockroomID= 0;
    long filterForCurrentStockroomID = 0;
    long filterForOtherStockroomsThanID  = 0;
    long filterByCustomerID = 0;
    int filterByShipTo = -1;
    boolean filterByCustomerALL = false;
    boolean closeParanthesis = false;

    long filterByLegalEntityID = 0;

    try {
      if(sc == null || sc.getConditions() == null || sc.getConditions().isEmpty()) {
        return new ArrayList<PurchaseOrderHeader>();
      }

      // getVisibleColumns returns 60 flags for sc, indexed like getDBColumnNameByIndex; the array
      // decides both the optional joins below and which optional columns the loop reads.
      boolean[] columns = getVisibleColumns(sc, 60);

      // Each optional join is added only when a column using its alias is visible; supplier and
      // status are always joined. 'where 0 = 0' lets every later condition start with and.
      String sqlFromWhere =
              "  from PURCHASEORDERHEADER A\r\n" +
              "  left join SUPPLIER B\r\n" +
              "    on A.SUPPLIER_ID = B.SUPPLIER_ID\r\n" +
              "  left join STATUS S\r\n" +
              "    on A.STATUS_ID = S.STATUS_ID\r\n" +
              ((columns[36] || columns[37]) ? "  left outer join CUSTOMER C\r\n" +
              "    on A.SPLITCUSTOMER_LINK_ID = C.CUSTOMER_ID\r\n" : "") +
              ((columns[30] || columns[31] || columns[33] || columns[44]) ? "" +
              "  left outer join ORDERPRIORITY OP\r\n" +
              "    on A.ORDERPRIORITY_ID = OP.ORDERPRIORITY_ID\r\n" : "") +
              (columns[34] ? "  left outer join BUSINESSUNIT CBU\r\n" +
              "    on A.CREATIONBUSINESSUNIT_ID = CBU.BUSINESSUNIT_ID\r\n" : "") +
              (columns[39] ? "  left outer join REASONCODE RC\r\n" +
              "    on A.REASONCODE_ID = RC.REASONCODE_ID\r\n" : "") +
              (columns[42] ? "  left outer join SHIPMENTTYPE SPT\r\n" +
              "    on A.SHIPMENTTYPE_ID = SPT.SHIPMENTTYPE_ID\r\n" : "") +
              ((columns[46] || columns[47]) ? "  left outer join STOCKROOM SH\r\n" +
              "    on A.STOCKROOM_ID = SH.STOCKROOM_ID\r\n" +
              "\t\tleft outer join STOCKROOM SHSR\r\n" +
              "    on A.SHIPTOSTOCKROOM_ID = SHSR.STOCKROOM_ID" : "") +
              ((columns[50] || columns[51] || columns[48] || columns[49]) ? "  left join DELIVERYPOINT DP\r\n" +
              "    on A.DELIVERYPOINT_LINK_ID = DP.DELIVERYPOINT_ID\r\n" : "") +
              ((columns[48] || columns[49]) ? "  left join CUSTOMER CDP\r\n" +
              "    on DP.CUSTOMER_ID = CDP.CUSTOMER_ID\r\n" : "") +
              (columns[8] ? "  left join BUSINESSUNIT BU\r\n" +
              "    on A.BUSINESSUNIT_ID = BU.BUSINESSUNIT_ID\r\n" : "") +
              (columns[17] ? "  left join CURRENCY\r\n" +
              "    on A.CURRENCY_ID = CURRENCY.CURRENCY_ID\r\n" : "") +
              ((columns[53] || columns[54]) ? "  left join LEGALENTITY LE\r\n" +
              "    on LE.LEGALENTITY_ID = A.LEGALENTITY_ID\r\n" : "") +
              ((columns[55] || columns[56]) ? "  left join EMPLOYEE E\r\n" +
              "    on A.APPROVALEMPLOYEE_ID = E.EMPLOYEE_ID\r\n" : "") +
              "\twhere 0 = 0 ";

        // The casts assume the caller stored Long, Boolean or Integer values for these six fields;
        // unboxing a null value would throw NullPointerException.
        SelectionCriteria.ConditionObject co = sc.getAndRemoveCondition("shipToOtherStockRoom");
        if(co != null)
          filterForOtherStockroomID =  (Long)co.value;

        co = sc.getAndRemoveCondition("shipToOtherStockRoomALL");
        if(co != null)
          filterForOtherStockroomsThanID = (Long)co.value;

        co = sc.getAndRemoveCondition("shipToCurrentStockRoom");
        if(co != null)
          filterForCurrentStockroomID = (Long)co.value;

        co = sc.getAndRemoveCondition("shipToCustomer");
        if (co != null)
          filterByCustomerID = (Long)co.value;

        co = sc.getAndRemoveCondition("shipToCustomerALL");
        if (co != null)
          filterByCustomerALL = (Boolean)co.value;

        co = sc.getAndRemoveCondition("shipTo");
        if (co != null)
          filterByShipTo = (Integer)co.value;

        // The ship-to group is built the same way as in getCollection, with the same branch
        // conditions and the same later bind order.
        if (filterForCurrentStockroomID > 0 && filterForOtherStockroomsThanID > 0) {

          sqlFromWhere += " and (a.shipto in(0"; // use only stock room types
         sqlFromWhere += " ,1)"; // use only stock room types

          filterForOtherStockroomsThanID = 0;
          filterForCurrentStockroomID = 0;
          closeParanthesis = true;
        }

        if(filterForCurrentStockroomID > 0 && filterForOtherStockroomID > 0 ){

          if(closeParanthesis)
            sqlFromWhere += " or ";
          else
            sqlFromWhere += " and (";

          sqlFromWhere += "(case when a.shipto = 0 then a.stockroom_id   \t\t "+
                          "when a.shipto = 1 then a.shiptostockroom_id \tend) in (?,?) ";

          closeParanthesis = true;
        } else if((filterForCurrentStockroomID <= 0 && filterForOtherStockroomID <= 0) ||
                  filterForOtherStockroomsThanID != 0){

          // Only the other-than test can be written in this branch, and only when its value is
          // positive.
          if(filterForOtherStockroomsThanID>0){

            if(closeParanthesis)
              sqlFromWhere += " or ";
            else
              sqlFromWhere += " and (";

            sqlFromWhere += "(case when a.shipto = 0 then a.stockroom_id   "+
                            "when a.shipto = 1 then a.shiptostockroom_id end) != ? ";
            closeParanthesis = true;
          }
        } else {
          // One of current or other stockroom alone gives an equality test against the effective
          // stockroom.
          if(closeParanthesis)
            sqlFromWhere += " or ";
          else
            sqlFromWhere += " and (";
         sqlFromWhere += "(case when a.shipto = 0 then a.stockroom_id  " +
                         "     when a.shipto = 1 then a.shiptostockroom_id \tend) = ? ";
         closeParanthesis = true;
        }


      if(filterByCustomerID > 0) {
        if(closeParanthesis)
          sqlFromWhere += " or ";
        else {
          sqlFromWhere += " and ( ";
          closeParanthesis = true;
        }
        sqlFromWhere +=
                " exists (select 1 from customer c1, deliverypoint dp " +
                  "where dp.customer_id = c1.customer_id " +
                  "and dp.deliverypoint_id = a.deliverypoint_link_id " +
                  "and c1.customer_id = ?)";
      }

      if (filterByCustomerALL) {
        if(closeParanthesis)
          sqlFromWhere += " or ";
        else {
          sqlFromWhere += " and ( ";
          closeParanthesis = true;
        }
        sqlFromWhere +=
        		" a.shipto = ? ";
          }
          if (filterByShipTo >=0) {
            if(closeParanthesis)
              sqlFromWhere += " or ";
            else {
              sqlFromWhere += " and ( ";
              closeParanthesis = true;
            }
            sqlFromWhere +=
            		" a.shipto = ? ";
              }
      if(closeParanthesis)
          sqlFromWhere += ")";


      // The legal entity filter is AND-ed after the ship-to group closes.
      co = sc.getAndRemoveCondition("legalEntity");
      if (co != null) {
        filterByLegalEntityID = (Long)co.value;
         sqlFromWhere += " and a.legalentity_id = ? ";
      }

      String sqlWhere = getSQLWhere(sc);
      if (sqlWhere != null) {
        sqlFromWhere = sqlFromWhere.concat(" AND " + sqlWhere);
      }

      // The fixed columns are read first in this order. The SDO subquery inside them holds the
      // only language and origin placeholders before the filters, and both are bound below unless
      // this is a count select.
      String fixedColumns =
                "\t\t\t\tA.PURCHASEORDERHEADER_ID,\r\n" +
                "       A.PURCHASEORDERNUMBER,\r\n" +
                "       A.PURCHASEORDERTYPE,\r\n" +
                "       A.BILLTOCOMPANY,\r\n" +
                "       A.SUPPLIER_ID,\r\n" +
                "       B.SUPPLIERNUMBER,\r\n" +
                "\t\t\t\tB.SENDPURCHASEORDER,\r\n" +
                "\t\t\t\tB.ELECTRONICDATATRANSFER,\r\n" +
                "       A.BUSINESSUNIT_ID,\r\n" +
                "       A.STOCKROOM_ID,\r\n" +
                "       A.STATUS_ID,\r\n" +
                "       S.CODE,\r\n" +
                "       A.CUSTOMER_LINK_ID,\r\n" +
                "       A.CURRENCY_ID,\r\n" +
                "       A.ORDERAMOUNT,\r\n" +
                "       A.EXPORTDATE,\r\n" +
                "       A.CREATIONBUSINESSUNIT_ID,\r\n" +
                "       A.SPLITCUSTOMER_LINK_ID,\r\n" +
                "       A.REASONCODE_ID,\r\n" +
                "       A.SHIPMENTTYPE_ID,\r\n" +
                "       A.DELIVERYPOINT_LINK_ID,\r\n" +
                "       A.LEGALENTITY_ID,\r\n" +
                "       A.APPROVALEMPLOYEE_ID,\r\n" +
                "       A.ORDERPRIORITY_ID,\r\n" +
                "\t\t\t\tA.SHIPTO,\r\n" +
                "       A.SHIPTOSTOCKROOM_ID,\r\n" +
                "       (SELECT MAX(wo.status_id ||'&SEP;'||wo.workordernumber ||'&SEP;' ||                    NVL((select SD.DESCRIPTION\r\n" +
                "                         from STATUS_DESC SD\r\n" +
                "                        where SD.STATUS_ID = WO.STATUS_ID\r\n" +
                "                          and SD.LANGUAGE_ID = ?),\r\n" +
                "                       '<NULL>'))\r\n" +
                "          from WORKORDER WO\r\n" +
                "         where WO.REFERENCENUMBER = TO_CHAR(A.PURCHASEORDERNUMBER)\r\n" +
                "           and WO.PROCESSINGSTOCKROOM_ID = A.SUPLYINGSTOCKROOM_ID\r\n" +
                "           and WO.ORIGIN = ?) SDOSTATUS ";

      String sqlToEx = persistenceDelegateHelper.
                       prepareDynamicSql(sc,
                                         sqlFromWhere,
                                         fixedColumns,
                                         "A.PURCHASEORDERHEADER_ID", this);
      stmt = con.prepareStatement(sqlToEx);

      int index = 1;

      // The filters are then bound in the order their placeholders were written: current, other,
      // other-than, customer, the constant 2, shipTo, and finally the legal entity.
      if (!isCountSelect(sc)) {
        stmt.setLong(index++, getSession().getCurrentLanguage().getID());
        stmt.setInt(index++, 8);
      }

      if (filterForCurrentStockroomID > 0){
        stmt.setLong(index++,filterForCurrentStockroomID);
      }


      if(filterForOtherStockroomID > 0){
        stmt.setLong(index++, filterForOtherStockroomID);
          }

      if (filterForOtherStockroomsThanID > 0){
        stmt.setLong(index++,filterForOtherStockroomsThanID);
          }

      if (filterByCustomerID > 0)
        stmt.setLong(index++,filterByCustomerID);

      if (filterByCustomerALL)
        stmt.setInt(index++,2);

      if (filterByShipTo >=0)
          stmt.setInt(index++,filterByShipTo);

      if (filterByLegalEntityID > 0)
        stmt.setLong(index++,filterByLegalEntityID);

      doBindVariables(index, stmt, sc);
      doBindRowLoadVariables(stmt,sc);
      rs = stmt.executeQuery();



      al = new ArrayList<PurchaseOrderHeader>();
      // if it is a count select, no more processing is needed
      if(isCountSelect(sc) && rs.next()) {
        al.add(Long.valueOf(rs.getLong(1)));
        return al;
      }

      // Reference objects are created as ID-only instances from the fixed columns. The optional
      // columns then fill their fields in ascending index order, so the statement must list the
      // visible columns in that order. A column whose owner object is null is skipped with index++
      // to keep later reads aligned.
      while (rs.next()) {
        index = 1;
        PurchaseOrderHeader purchaseOrderHeader = new PurchaseOrderHeader(rs.getLong(index++));
        purchaseOrderHeader.setPurchaseOrderNumber(rs.getLong(index++));
        purchaseOrderHeader.setPurchaseorderType(rs.getInt(index++));
        purchaseOrderHeader.setBillToCompany(rs.getInt(index++));
        purchaseOrderHeader.setSupplier(new Supplier(rs.getLong(index++)));
        purchaseOrderHeader.getSupplier().setSupplierNumber(rs.getInt(index++));
       	purchaseOrderHeader.getSupplier().setSendPurchaseOrder(rs.getInt(index++));
       	purchaseOrderHeader.getSupplier().setElectronicDataTransfer(rs.getInt(index++));
        purchaseOrderHeader.setBusinessUnit(new BusinessUnit(rs.getLong(index++)));
        long  stockroomID = rs.getLong(index++);
        if(rs.wasNull())
          purchaseOrderHeader.setStockRoom(null);
        else
          purchaseOrderHeader.setStockRoom(new StockRoom(stockroomID));
        purchaseOrderHeader.setStatus(new Status(rs.getLong(index++)));
        purchaseOrderHeader.getStatus().setCode(rs.getString(index++));
        long  customerID = rs.getLong(index++);
        if(rs.wasNull())
          purchaseOrderHeader.setCustomer(null);
        else
          purchaseOrderHeader.setCustomer(new Customer(customerID));
        // Currency, status, business unit and supplier are always created, with ID 0 for a NULL
        // column, so columns 2, 5, 8 and 17 can set fields on them.
        purchaseOrderHeader.setCurrency(new Currency(rs.getLong(index++)));
        purchaseOrderHeader.setOrderAmount(rs.getDouble(index++));
        purchaseOrderHeader.setExportDate(rs.getDate(index++));
        long  creationBusinessUnitID = rs.getLong(index++);
        if(rs.wasNull())
          purchaseOrderHeader.setCreationBusinessUnit(null);
        else
          purchaseOrderHeader.setCreationBusinessUnit(new BusinessUnit(creationBusinessUnitID));
        long  splitCustomerLinkID = rs.getLong(index++);
        if(rs.wasNull())
          purchaseOrderHeader.setSplitCustomerLink(null);
        else
          purchaseOrderHeader.setSplitCustomerLink(new Customer(splitCustomerLinkID));
        long  reasonCodeID = rs.getLong(index++);
        if(rs.wasNull())
          purchaseOrderHeader.setReasonCode(null);
        else
          purchaseOrderHeader.setReasonCode(new ReasonCode(reasonCodeID));
        long  shipmentTypeID = rs.getLong(index++);
        if(rs.wasNull())
          purchaseOrderHeader.setShipmentType(null);
        else
          purchaseOrderHeader.setShipmentType(new ShipmentType(shipmentTypeID));

        long  deliveryPointID = rs.getInt(index++);
        if(rs.wasNull())
          purchaseOrderHeader.setDeliveryPointLinkId(null);
        else
          purchaseOrderHeader.setDeliveryPointLinkId(new DeliveryPoint(deliveryPointID));

        long legalEntityID  = rs.getInt(index++);
        if (rs.wasNull())
          purchaseOrderHeader.setLegalEntity(null);
        else
          purchaseOrderHeader.setLegalEntity(new LegalEntity(legalEntityID));

        long approvalEmployeeID  = rs.getInt(index++);
        if (rs.wasNull())
          purchaseOrderHeader.setApprovalEmployee(null);
        else
          purchaseOrderHeader.setApprovalEmployee(new Employee(approvalEmployeeID));

        purchaseOrderHeader.setOrderPriority(new OrderPriority(rs.getLong(index++)));

		    purchaseOrderHeader.setShipTo(rs.getInt(index++));

        long shipToStockRoomID = rs.getInt(index++);
        if (rs.wasNull())
            purchaseOrderHeader.setShipToStockroom(null);
        else
            purchaseOrderHeader.setShipToStockroom(new StockRoom(shipToStockRoomID));

        String noAndDescr = rs.getString(index++);
        // sepID is computed once; a null string gives -1 and skips the parse, which otherwise
        // follows the layout described for dynamicGetCollection.
        int sepID = noAndDescr != null ? noAndDescr.indexOf("&SEP;") : -1;
        if(noAndDescr != null && !noAndDescr.isEmpty() && sepID > 0) {
            long sdoID = ABSNumberUtils.toLong(noAndDescr.substring(0, sepID), -1L);
            int sepNumber = noAndDescr.indexOf("&SEP;", sepID + 1);
            purchaseOrderHeader.setSDONumber(ABSNumberUtils.toLong(noAndDescr.substring(
                      sepID + "&SEP;".length(), sepNumber), 0L));
            DescriptionObject sdoStatus = new DescriptionObject('U', getSession().getCurrentLanguage(), noAndDescr.substring(
                    noAndDescr.lastIndexOf("&SEP;") + "&SEP;".length()));
            ArrayList<DescriptionObject> dobSDOStatus = new ArrayList<>();
            if(!"<NULL>".equals(sdoStatus.getDescription()))
                dobSDOStatus.add(sdoStatus);
            purchaseOrderHeader.setSDOStatus(new Status(sdoID));
            purchaseOrderHeader.getSDOStatus().setAllDescriptions(dobSDOStatus);
        }

        // Supplier name exists in the statement only when column 2 is visible; the supplier object
        // always exists here because the fixed columns created it.
        if (columns[2]) {
          if(purchaseOrderHeader.getSupplier() != null)
            purchaseOrderHeader.getSupplier().setName(rs.getString(index++));
          else
            index++;
        }

        if (columns[3])
          purchaseOrderHeader.setOrderDate(rs.getDate(index++));

        if (columns[4])
          purchaseOrderHeader.setRequestedDate(rs.getDate(index++));

        if (columns[5]) {
          if(purchaseOrderHeader.getStatus() != null) {
            DescriptionObject dob = new DescriptionObject('U', getSession().
                                     getCurrentLanguage(), rs.getString(index++));
            ArrayList<DescriptionObject> descr = new ArrayList<DescriptionObject>();
            descr.add(dob);
            purchaseOrderHeader.getStatus().setAllDescriptions(descr);
          }
          else
            index++;
        }

        if (columns[6])
          purchaseOrderHeader.setApprovalDate(rs.getDate(index++));

        if (columns[7])
          purchaseOrderHeader.setRemark(rs.getString(index++));


        if (columns[8])
          purchaseOrderHeader.getBusinessUnit().setDescription(rs.getString(index++));

        if (columns[9])
          purchaseOrderHeader.setOrdertype(rs.getInt(index++));

        if (columns[11]) {
          int expBN = rs.getInt(index++);
          if (rs.wasNull())
            purchaseOrderHeader.setExportBatchnumber(-999);
          else
            purchaseOrderHeader.setExportBatchnumber(expBN);
        }

        if (columns[12])
          purchaseOrderHeader.setConfirmDate(rs.getDate(index++));

        if (columns[13]) {
          long approvalUserID = rs.getInt(index++);
          if(rs.wasNull())
            purchaseOrderHeader.setApprovalUser_id(-999L);
          else
            purchaseOrderHeader.setApprovalUser_id(approvalUserID);
        }

        if (columns[14]) {
          long exportUserID = rs.getInt(index++);
          if (rs.wasNull())
            purchaseOrderHeader.setExportUser_id(-999L);
          else
            purchaseOrderHeader.setExportUser_id(exportUserID);
        }

        if (columns[15]) {
          long confirmedUserID = rs.getInt(index++);
          if (rs.wasNull())
            purchaseOrderHeader.setConfirmedUser_id(-999L);
          else
            purchaseOrderHeader.setConfirmedUser_id(confirmedUserID);
        }

        if (columns[16])
          purchaseOrderHeader.setFirstReceivingDate(rs.getDate(index++));

        if (columns[17])
          purchaseOrderHeader.getCurrency().setCode(rs.getString(index++));

        if (columns[18])
          purchaseOrderHeader.setOrigin(rs.getInt(index++));

        if (columns[19])
          purchaseOrderHeader.setLastReceivingDate(rs.getDate(index++));

        if (columns[20])
          purchaseOrderHeader.setCancelDate(rs.getDate(index++));

        if (columns[21]) {
          long cancelUserID = rs.getInt(index++);
          if (rs.wasNull())
            purchaseOrderHeader.setCancelUser_id(-999L);
          else
            purchaseOrderHeader.setCancelUser_id(cancelUserID);
        }

        if (columns[22])
          purchaseOrderHeader.setTotalOrderAmount(rs.getDouble(index++));

        if (columns[23]) {
          long orderUserID = rs.getInt(index++);
          if (rs.wasNull())
            purchaseOrderHeader.setOrderUser_id(-999L);
          else
            purchaseOrderHeader.setOrderUser_id(orderUserID);
        }

        if (columns[24])
          purchaseOrderHeader.setSystemUserID(rs.getLong(index++));

        if (columns[25])
          purchaseOrderHeader.setTimestamp(rs.getTimestamp(index++));


        if (columns[30])
            purchaseOrderHeader.getOrderPriority().setSequenceNumber(rs.getShort(index++));

        if (columns[31])
            purchaseOrderHeader.getOrderPriority().setPriorityCode(rs.getString(index++));

        if (columns[32])
            purchaseOrderHeader.getOrderPriority().setFactoryDescription(rs.getString(index++));

        if (columns[33])
            purchaseOrderHeader.getOrderPriority().setPriorityColor(rs.getString(index++));

        if (columns[34]) {
          if(purchaseOrderHeader.getCreationBusinessUnit() != null)
            purchaseOrderHeader.getCreationBusinessUnit().setCode(rs.getString(index++));
          else
            index++;
        }

        if (columns[35])
            purchaseOrderHeader.setExecutedBy(rs.getInt(index++));

        if (columns[36]) {
          if (purchaseOrderHeader.getSplitCustomerLink() != null)
            purchaseOrderHeader.getSplitCustomerLink().setNumber(rs.getLong(index++));
          else
            index++;
        }

        if (columns[37]) {
          if (purchaseOrderHeader.getSplitCustomerLink() != null)
            purchaseOrderHeader.getSplitCustomerLink().setName(rs.getString(index++));
          else
            index++;
        }

        if (columns[38])
          purchaseOrderHeader.setRequestedDeliveryDate(rs.getDate(index++));

        if (columns[39]) {
          if(purchaseOrderHeader.getReasonCode() != null)
            purchaseOrderHeader.getReasonCode().setCode(rs.getString(index++));
          else
            index++;
        }

        if (columns[40]) {
          if (purchaseOrderHeader.getReasonCode() != null)
            purchaseOrderHeader.getReasonCode().setPriorityDescription(rs.getString(index++));
          else
            index++;
        }

        if (columns[41])
          purchaseOrderHeader.setAllowPhasedDelivery(rs.getString(index++));


        if (columns[42]) {
          if (purchaseOrderHeader.getShipmentType() != null)
            purchaseOrderHeader.getShipmentType().setCode(rs.getString(index++));
          else
            index++;
        }

        if (columns[43]) {
          if (purchaseOrderHeader.getShipmentType() != null) {
            DescriptionObject dob = new DescriptionObject('U',getSession().getCurrentLanguage(),rs.getString(index++));
	        List<DescriptionObject> descr = new ArrayList<DescriptionObject>();
            descr.add(dob);
            purchaseOrderHeader.getShipmentType().setAllDescriptions(descr);
          }
          else
            index++;
        }

        if (columns[44])
            purchaseOrderHeader.getOrderPriority().setPurchaseCategory(rs.getInt(index++));

		// Mirrors the CASE of index 46. With SHIPTO 0 and an ordering stockroom, the value goes to
		// that stockroom; otherwise it goes to the ship-to stockroom when one is present. With
		// neither, the column is skipped.
		if (columns[46]) {
                if (purchaseOrderHeader.getStockRoom() != null && purchaseOrderHeader.getShipTo()==0)
                    purchaseOrderHeader.getStockRoom().setCode(rs.getString(index++));
                else if(purchaseOrderHeader.getShipToStockroom() != null )
                    purchaseOrderHeader.getShipToStockroom().setCode(rs.getString(index++));
                else {
                    index++;
                }
        }

		if (columns[47]) {
                if (purchaseOrderHeader.getStockRoom() != null && purchaseOrderHeader.getShipTo()==0)
                    purchaseOrderHeader.getStockRoom().setName(rs.getString(index++));
                else if(purchaseOrderHeader.getShipToStockroom() != null )
                    purchaseOrderHeader.getShipToStockroom().setName(rs.getString(index++));
                else {
                    index++;
                }
            }

        if (columns[48]) {
          if (purchaseOrderHeader.getDeliveryPointLinkId() != null) {
            // A placeholder Customer is attached to the delivery point when none is present, so
            // the number and name from CDP have an object to go into.
            if (purchaseOrderHeader.getDeliveryPointLinkId().getCustomer() == null)
              purchaseOrderHeader.getDeliveryPointLinkId().setCustomer(new Customer());
            purchaseOrderHeader.getDeliveryPointLinkId().getCustomer().setNumber(rs.getLong(index++));
          }
          else
            index++;
        }

        if (columns[49]) {
          if (purchaseOrderHeader.getDeliveryPointLinkId() != null) {
            if (purchaseOrderHeader.getDeliveryPointLinkId().getCustomer() == null)
              purchaseOrderHeader.getDeliveryPointLinkId().setCustomer(new Customer());
            purchaseOrderHeader.getDeliveryPointLinkId().getCustomer().setName(rs.getString(index++));
          }
          else
            index++;
        }

        if (columns[50]) {
          if (purchaseOrderHeader.getDeliveryPointLinkId() != null)
            purchaseOrderHeader.getDeliveryPointLinkId().setCode(rs.getString(index++));
          else
            index++;
        }

        if (columns[51]) {
          if (purchaseOrderHeader.getDeliveryPointLinkId() != null)
            purchaseOrderHeader.getDeliveryPointLinkId().setDescription(rs.getString(index++));
          else
            index++;
        }

        if (columns[53]) {
          if (purchaseOrderHeader.getLegalEntity() != null)
            purchaseOrderHeader.getLegalEntity().setCode(rs.getString(index++));
          else
            index++;
        }

        if (columns[54]) {
          if (purchaseOrderHeader.getLegalEntity() != null)
            purchaseOrderHeader.getLegalEntity().setName(rs.getString(index++));
          else
            index++;
        }

        if (columns[55]) {
          if (purchaseOrderHeader.getApprovalEmployee() != null)
            purchaseOrderHeader.getApprovalEmployee().setEmployeeNumber(rs.getLong(index++));
          else
            index++;
        }

        if (columns[56]) {
          if (purchaseOrderHeader.getApprovalEmployee() != null)
            purchaseOrderHeader.getApprovalEmployee().setName(rs.getString(index++));
          else
            index++;
        }

        if (columns[58])
          purchaseOrderHeader.setExportedToEDI(rs.getInt(index++));

        if (columns[59])
 				purchaseOrderHeader.setInternalRemark(rs.getString(index++));

        al.add(purchaseOrderHeader);
      }
    } catch (SQLException e) {
      ExceptionHandlerServer.handle(e);
    } finally {
      DbUtils.close(rs, stmt);

    }
    return al;
  }

  /**
   * Sets the header's status to the PO status with code 20 from the application server cache. It
   * stamps export date, export user, timestamp and system user with one moment and the session
   * user. Errors go to ExceptionHandlerServer, and the statement is closed in every case.
   */
  @Override
  public void updateStatusToExported(long purchaseOrderHeaderID)
                         throws ServerArchipelException {
    Connection con = Transaction.getConnection();
    PreparedStatement stmt = null;
    try {
      long statusExportedID = this.appServerCache.getStatusID("PO", "20", getSession().getLocale());
      Timestamp timestamp = new Timestamp(System.currentTimeMillis());
      long sysUserID = getSession().getSysUserProfile().getID();
      String sqlStatement =
              " update PURCHASEORDERHEADER POH \n" +
              "    set POH.STATUS_ID     = ?, \n" +
              "        POH.EXPORTDATE    = ?, \n" +
              "        POH.EXPORTUSER_ID = ?, \n" +
              "        POH.TIMESTAMP     = ?, \n" +
              "        POH.SYSTEMUSER_ID = ? \n" +
              "  where POH.PURCHASEORDERHEADER_ID = ? ";
      stmt = con.prepareStatement(sqlStatement);
      int index = 1;
      stmt.setLong(index++, statusExportedID);
      stmt.setTimestamp(index++, timestamp);
      stmt.setLong(index++, sysUserID);
      stmt.setTimestamp(index++, timestamp);
      stmt.setLong(index++, sysUserID);
      stmt.setLong(index, purchaseOrderHeaderID);
      stmt.executeUpdate();
    } catch (Exception e) {
      ExceptionHandlerServer.handle(e);
    } finally {
      DbUtils.close(stmt);
    }
  }

  /**
   * Returns a StockRoom loaded by pdStockRoom from the header's SHIPTOSTOCKROOM_ID, or one with ID
   * -1 when the header does not exist. Errors are only logged, and the object built so far is
   * returned.
   */
  @Override
  public StockRoom getPOHShipToStockroom(long poID) throws ServerArchipelException {
    Connection con = Transaction.getConnection();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    StockRoom shipToStockRoom = new StockRoom();
    try {
        String sqlStatement =
                "select POH.SHIPTOSTOCKROOM_ID \n" +
                "  from PURCHASEORDERHEADER POH \n" +
                " where POH.PURCHASEORDERHEADER_ID = ? ";
        stmt = con.prepareStatement(sqlStatement);
        int index = 1;
        stmt.setLong(index, poID);
        rs = stmt.executeQuery();
        if(rs.next()) {
            // index still holds 1 and serves as the column number of the single selected column.
            shipToStockRoom.setID(rs.getLong(index));
            pdStockRoom.load(shipToStockRoom);
        } else
            shipToStockRoom.setID(-1L);
    } catch (Exception e) {
      ExceptionHandlerServer.handleWithLogOnly(e,"");
    } finally {
      DbUtils.close(rs, stmt);
    }
    return shipToStockRoom;
  }

    /**
     * Answers module checks (FININTERFACEPOS, TRANSFERSTOCK, ADVANCEDPURCHASING) and reads the
     * plant settings used by processStockDelivery.
     */
    private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;
	
	/**
	 * Quarter filter for getApprovedPOAmountPerPeriodEmployee. dateType 1 compares the approval
	 * timestamp, 2 the requested date and 3 the order date, each truncated to its quarter against
	 * the bound date. Any other dateType yields an empty string.
	 */
	private String getConditionForApprovePOPerQuarter(int dateType)
	{
		String sqlPeriod ="";
		
		switch(dateType)
		{
			case 1:
				sqlPeriod = "and trunc(POAPP.APPROVALTIMESTAMP, 'Q') = trunc(?, 'Q') ";
				break;
			case 2:
				sqlPeriod = "and trunc(POH.REQUESTEDDATE, 'Q') = trunc(?, 'Q') ";
				break;	
			case 3:
				sqlPeriod = "and trunc(POH.ORDERDATE, 'Q') = trunc(?, 'Q') ";
				break;				
		}
		
		return sqlPeriod;
	}
	
	// Matches dates lying in the same calendar half year as the parameter
	private String getConditionForApprovePOPerHalfYear(int dateType)
	{
		// Half years are numbered by counting months from the fixed base month in the expression,
		// dividing by 6 and flooring. A month 282 months after the base gives 47, as does one 287
		// months after, while 281 gives 46. The boundary therefore falls every six months from the
		// base. dateType selects the compared column as in the quarter filter.
		String sqlPeriod ="";
		
		switch(dateType)
		{
			case 1:				
				sqlPeriod = " and floor(months_between(trunc(POAPP.APPROVALTIMESTAMP, 'MM'), to_date('01-01-2000', 'DD-MM-YYYY')) / 6) = floor(months_between(trunc(?, 'MM'), to_date('01-01-2000', 'DD-MM-YYYY')) / 6)";
				break;
			case 2:
				sqlPeriod = " and floor(months_between(trunc(POH.REQUESTEDDATE, 'MM'), to_date('01-01-2000', 'DD-MM-YYYY')) / 6) = floor(months_between(trunc(?, 'MM'), to_date('01-01-2000', 'DD-MM-YYYY')) / 6)";
				break;	
			case 3:
				sqlPeriod = " and floor(months_between(trunc(POH.ORDERDATE, 'MM'), to_date('01-01-2000', 'DD-MM-YYYY')) / 6) = floor(months_between(trunc(?, 'MM'), to_date('01-01-2000', 'DD-MM-YYYY')) / 6)";
				break;				
		}
		
		return sqlPeriod;
	}
	
	/**
	 * Year filter: both sides are truncated with 'Y' to the first day of their year, so any date
	 * in the same calendar year matches.
	 */
	private String getConditionForApprovePOPerYear(int dateType)
	{
		String sqlPeriod ="";
		
		switch(dateType)
		{
			case 1:
				sqlPeriod = "and trunc(POAPP.APPROVALTIMESTAMP, 'Y') = trunc(?, 'Y') ";
				break;
			case 2:
				sqlPeriod = "and trunc(POH.REQUESTEDDATE, 'Y') = trunc(?, 'Y') ";
				break;	
			case 3:
				sqlPeriod = "and trunc(POH.ORDERDATE, 'Y') = trunc(?, 'Y') ";
				break;				
		}
		
		return sqlPeriod;
	}
	/**
	 * Process import contract purchase order 
	 */
	@Override
	public void processImportContractPurchaseOrder() throws SQLException
	{
		// Runs pack_imp_pocontract.imp_all with no arguments. A failure of the call propagates as
		// SQLException to the caller, while an error closing the statement is only logged.
		Connection conn = Transaction.getConnection();
		CallableStatement stmt = null;
		try
		{
		    stmt = conn.prepareCall("{call pack_imp_pocontract.imp_all()}");
		    int idx = 1;
		    stmt.execute();
			
		}
		finally
		{
			try
			{
				DbUtils.close(stmt);
			}
			catch(Exception e)
			{
				ExceptionHandlerServer.handleWithLogOnly(e, "");
			}
		}
		
	}
    
    
    /**
	 * Get purchase order
	 * @param il InvoiceLine
	 * @return status code returned by the database function
	 */
	@Override
	public int getPurchaseOrder(InvoiceLine il) throws ServerArchipelException
	{
		// Calls pack_contract.getpurchaseorder with the invoice line type, the invoice customer,
		// the invoice end date, the product list per customer and a NULL totals argument. It reads
		// back the contract purchase order ID, contract line ID and purchase order number. The
		// function result is returned, 0 after a handled error.
		Connection conn = Transaction.getConnection();
		CallableStatement stmt = null;    
		int result = 0;
		
		try
	    {
			ProductListPerCustomer plpc = null;
            // Only an InvoiceLineProduct can supply a product list per customer; every other line
            // type sends NULL for that argument.
            if(il instanceof InvoiceLineProduct) plpc = ((InvoiceLineProduct)il).getProductListPerCustomer();
			
			stmt = conn.prepareCall("{? = call pack_contract.getpurchaseorder( ?, ?, ?, ?, ?, ?, ?, ? )}");
			int idx = 1;
			stmt.registerOutParameter(idx++, Types.INTEGER);
			stmt.setLong(idx++, il.getInvoiceLineType().getID());
			stmt.setLong(idx++, il.getInvoiceHeader().getCustomer().getID());
			stmt.setDate(idx++, il.getInvoiceHeader().getEndDate());
			if(plpc == null)
                stmt.setNull(idx++, Types.NUMERIC);//PROC_PRODUCTLISTPERCUSTOMER
            else
                stmt.setLong(idx++, plpc.getID());//PROC_PRODUCTLISTPERCUSTOMER
                
			stmt.setNull(idx++, Types.NUMERIC);//PROC_NOTOTALSPERMATERIALTYPE
			stmt.registerOutParameter(idx++, Types.INTEGER);//PROC_CONTRACTPURCHASEORDER_ID
			stmt.registerOutParameter(idx++, Types.INTEGER);//PROC_CPOLINE_ID
			stmt.registerOutParameter(idx++, Types.VARCHAR);//PROC_PURCHASEORDERNR2
 			stmt.execute();
			
 			result = stmt.getInt(1);
 			// The out values sit at positions 7, 8 and 9, after the result at 1 and the five
 			// inputs at 2 to 6. The contract purchase order is set only when the number at 9 is
 			// not NULL and the line has none yet. The line ID at 8 is handled the same way, so
 			// existing links are kept.
 			if(result == 0 || result == 1)
 			{
 				ContractPurchaseOrder contractPO = new ContractPurchaseOrder(stmt.getLong(7));
 				contractPO.setPurchaseOrderNumber(stmt.getString(9));
 				if(!stmt.wasNull() && il.getContractPO() == null)
 					il.setContractPO(contractPO);
 				
 				Integer id = stmt.getInt(8);
				if(!stmt.wasNull() && il.getContractPOLine() == null)
					il.setContractPOLine(new ContractPurchaseOrderLine(id));
 			}
	    }
	    catch(Exception e)
	    {
	    	ExceptionHandlerServer.handle(e);
	    }
        finally
        {
        	try
        	{
        		DbUtils.close(stmt);
        	}
        	catch(Exception e)
        	{
        		ExceptionHandlerServer.handle(e);
        	}
        }
		
		return result;
		
	}
	
	/**
	 * Runs PACK_POSPLIT.CREATEPOS for a stockroom with the session user, a long made from the
	 * current timestamp by ABSDateUtils.fromTimestampToLong, and 1 or 0 depending on whether the
	 * FININTERFACEPOS module is present. The module flag is read before the connection is taken.
	 */
	@Override
	public void callCreatePOS(long stockRoomID) throws ServerArchipelException
	{
		Connection con = null;
    	CallableStatement stmt = null;  
    	
    	boolean hasFININTERFACEPOS = systemSettingsAndModulesMgr.hasModule(ABSModules.FININTERFACEPOS);
    	
		try
        {
			con = Transaction.getConnection(); 
			
			stmt = con.prepareCall("{call PACK_POSPLIT.CREATEPOS(?,?,?,?)}");
			stmt.setLong(1, stockRoomID);
			stmt.setLong(2, getSession().getSysUserProfile().getID());				
			
			long poSplitAdditionaInfo = ABSDateUtils.fromTimestampToLong(new Timestamp(System.currentTimeMillis()));
			
			stmt.setLong(3, poSplitAdditionaInfo);
			stmt.setInt(4, hasFININTERFACEPOS ? 1 : 0);
			
			stmt.execute();
		}
        catch(SQLException e)
        {
        	ExceptionHandlerServer.handle(e);
        }
    	finally
        {
    		DbUtils.close(stmt);
        }
	}
	
	/**
	 * Returns the CONFIRMEDDATE column. The result is null when the header does not exist, when
	 * the column is NULL, or after a handled SQL error.
	 */
	@Override
	public Date getConfirmDateForPurchaseOrder(long purchseOrderId) throws ServerArchipelException
	{
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		try 
		{
			Connection conn = Transaction.getConnection();
			
			stmt = conn.prepareStatement("select CONFIRMEDDATE from PURCHASEORDERHEADER where PURCHASEORDERHEADER_ID = ?");
			stmt.setLong(1, purchseOrderId);
			rs = stmt.executeQuery();
			if(!rs.next())
			{
				return null;
			}
			return rs.getDate(1);
			
		}
		catch (SQLException sqle)
		{
			ExceptionHandlerServer.handle(sqle);
		}
		finally
		{
			DbUtils.close(rs, stmt);
		}
		
		
		return null;
	}
	
	/**
	 * Looks for an existing header that a requisition can join: same status, ship-to mode,
	 * delivery point, order priority, supplier and stockroom, with order type 0 and origin 6. The
	 * first match is loaded with loadInfo plus its lines. The result is null when none matches or
	 * pr is null. orderPriority, the supplier and the stockroom must be non-null.
	 */
	@Override
	public PurchaseOrderHeader getPOHForPurchaseRequisition(PurchaseRequisition pr, OrderPriority orderPriority, long statusID) throws ServerArchipelException
	{
		if(pr == null) return null;
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		PurchaseOrderHeader poh = null;
		
		String sqlStatement = "SELECT POH.PURCHASEORDERHEADER_ID \n" +
							  "FROM PURCHASEORDERHEADER POH \n" +
							  "WHERE POH.STATUS_ID = ?\n" +
							  "AND POH.SHIPTO = ?\n" +
							  "AND NVL(POH.DELIVERYPOINT_LINK_ID, 0) = ?\n" +
							  "AND POH.ORDERPRIORITY_ID = ?\n" +
							  "AND POH.ORDERTYPE = ?\n" +
							  "AND POH.SUPPLIER_ID = ?\n" +
							  "AND POH.STOCKROOM_ID = ?\n" +
							  " AND POH.ORIGIN = ?"; 
		try 
		{
			stmt = con.prepareStatement(sqlStatement);
			int idx = 1;
			stmt.setLong(idx++, statusID);
			stmt.setInt(idx++, pr.getShipTo());
			// A missing delivery point is sent as 0, and NVL turns a NULL column into 0, so
			// requisitions without a point match headers without one.
			stmt.setLong(idx++, pr.getDeliveryPoint() != null ? pr.getDeliveryPoint().getID() : 0);
			stmt.setLong(idx++, orderPriority.getID());
			stmt.setInt(idx++, 0);
			stmt.setLong(idx++, pr.getSupplier().getID());
			stmt.setLong(idx++, pr.getStockRoom().getID());
			stmt.setInt(idx++, 6);
			
			rs = stmt.executeQuery();
			if(rs.next())
			{
				long pohID = rs.getLong(1);
				poh = new PurchaseOrderHeader(pohID);
				loadInfo(poh);
				
				List<PurchaseOrderLine> lines = genericLoadAll(pohID, PurchaseOrderLine.class);
				poh.setAllPurchaseOrderLines(lines);
			}
			
		}
		catch(Exception e)
		{
			ExceptionHandlerServer.handle(e);
		}
		finally
		{
			DbUtils.close(rs, stmt);
		}
		
		return poh;
	}

	/**
	 * Calls edi_purchasing_interface.sendorder with the header ID and the session user; SQL errors
	 * go to ExceptionHandlerServer.
	 */
	@Override
	public void updateEDIPurchasingOrderHeaderAndLines(long purchaseOrderHeaderID) throws ServerArchipelException 
	{
		Connection con = null;
    	CallableStatement stmt = null;    	
    	try
        {
			con = Transaction.getConnection(); 
			
			stmt = con.prepareCall("{? = call edi_purchasing_interface.sendorder(?,?)}");
			stmt.registerOutParameter(1, Types.INTEGER);
			stmt.setLong(2, purchaseOrderHeaderID);
			stmt.setLong(3, getSession().getSysUserProfile().getID());	
			
			stmt.execute();
		}
        catch(SQLException e)
        {
        	ExceptionHandlerServer.handle(e);
        }
    	finally
        {
    		DbUtils.close(stmt);
        }
    }
	
	/**
	 * Returns the number and confirmed date of the lowest-ID purchase order reachable from the
	 * work order's lines. COALESCE takes the direct line link first and the link table second; the
	 * last fallback, 0, matches no line. With no match the result is an empty PurchaseOrderHeader,
	 * not null.
	 */
	@Override
	public PurchaseOrderHeader getMinPurchaseOrderInfo(long workOrderID) throws ServerArchipelException 
	{
		Connection con = Transaction.getConnection();
		
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		PurchaseOrderHeader poh = new PurchaseOrderHeader();
		try 
		{
			stmt = con.prepareStatement("select POT.PURCHASEORDERNUMBER, POT.CONFIRMEDDATE\n" +
										"  from PURCHASEORDERHEADER POT\n" +
										" where POT.PURCHASEORDERHEADER_ID =\n" +
										"       (select min(POH.PURCHASEORDERHEADER_ID)\n" +
										"          from PURCHASEORDERLINE   POL,\n" +
										"               PURCHASEORDERHEADER POH,\n" +
										"               WORKORDERLINE       WOL\n" +
										"          left outer join WORKORDERLINEPURCHORDLINE WOLPOL\n" +
										"            on WOLPOL.WORKORDERLINE_ID = WOL.WORKORDERLINE_ID\n" +
										"         where WOL.WORKORDER_ID = ?\n" +
										"           and COALESCE(WOL.PURCHASEORDERLINE_ID,\n" +
										"                        WOLPOL.PURCHASEORDERLINE_ID,\n" +
										"                        0) = POL.PURCHASEORDERLINE_ID\n" +
										"           and POL.PURCHASEORDERHEADER_ID = POH.PURCHASEORDERHEADER_ID) ");
			stmt.setLong(1, workOrderID);
			rs = stmt.executeQuery();
			
			if(rs.next())
			{
				poh.setPurchaseOrderNumber(rs.getLong(1));
				poh.setConfirmDate(rs.getDate(2));
			}
			
		}
		catch(Exception e)
		{
			ExceptionHandlerServer.handle(e);
		}
		finally
		{
			DbUtils.close(rs, stmt);
		}
		
		return poh;
	}
	
	/**
	 * Compares the number of lines with the number whose cancelled quantity equals the ordered
	 * quantity. Three lines with two fully cancelled give 3 against 2, so the result is false. A
	 * header with no lines yields two NULL sums, both read as 0, so it counts as all cancelled.
	 */
	@Override
	public boolean hasAllPOLinesCancelled(long purchaseOrderHeaderID) throws ServerArchipelException
	{
		Connection con = Transaction.getConnection(); 
		PreparedStatement stmt = null; 
		ResultSet rs = null; 
		boolean allLinesAreCancelled = false;
		
		try 
		{
			String sqlStatement = " select sum(1), \n" +
								  "        sum(case \n" +
								  "             when POL.QUANTITYORDERED = POL.QUANTITYCANCELLED then \n" +
								  "              1 \n" +
								  "             else \n" +
								  "              0 \n" +
								  "           end) nr_cancelled_lines \n" +
								  "  from PURCHASEORDERLINE POL \n" +
								  " where POL.PURCHASEORDERHEADER_ID = ? ";
			
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, purchaseOrderHeaderID);
			
			rs = stmt.executeQuery();
			if(rs.next())
			{
				allLinesAreCancelled = (rs.getInt(1) == rs.getInt(2));
			} 
		}
		catch(Exception e)
		{
			ExceptionHandlerServer.handle(e);
		}
		finally
		{
			DbUtils.close(rs, stmt);
		}
		return allLinesAreCancelled;
	}
	
	/**
	 * Sets the PO status with code 50 and stamps cancel date, cancel user, timestamp and system
	 * user with one moment and the session user.
	 */
	@Override
	public void updateStatusToCancelled(long purchaseOrderHeaderID) throws ServerArchipelException
	{
		Connection con = Transaction.getConnection(); 
		PreparedStatement stmt = null; 
		
		try 
		{
			long statusCancelledID = appServerCache.getStatusID("PO", "50", getSession().getLocale());
			Timestamp timestamp = new Timestamp(System.currentTimeMillis());
			long sysUserID = getSession().getSysUserProfile().getID();
			
			String sqlStatement = " update PURCHASEORDERHEADER POH \n" +
								  "    set POH.STATUS_ID     = ?, \n" +
								  "        POH.CANCELDATE    = ?, \n" +
								  "        POH.CANCELUSER_ID = ?, \n" +
								  "        POH.TIMESTAMP     = ?, \n" +
								  "        POH.SYSTEMUSER_ID = ? \n" +
								  "  where POH.PURCHASEORDERHEADER_ID = ? ";
			
			stmt = con.prepareStatement(sqlStatement);
			int index = 1;
			stmt.setLong(index++, statusCancelledID);
			stmt.setTimestamp(index++, timestamp);
			stmt.setLong(index++, sysUserID);
			stmt.setTimestamp(index++, timestamp);
			stmt.setLong(index++, sysUserID);
			stmt.setLong(index++, purchaseOrderHeaderID);
			
			stmt.executeUpdate();
		}
		catch(Exception e)
		{
			ExceptionHandlerServer.handle(e);
		}
		finally
		{
			DbUtils.close(stmt);
		}
	}
	
    /**
     * Search fields use the same paged query as dynamicGetCollection, including its count mode and
     * its removal of special conditions from the criteria.
     */
    @Override
    public List getCollectionForSearchField(SelectionCriteria sc) throws ServerArchipelException
    {
		return dynamicGetCollection(sc);
	}

   /**
    * Finds the header behind a work order's reference number. For origins other than 8 it matches
    * the number and, when the work order has one, its business unit. For origin 8 it unions two
    * matches: rank 1 when the header's unit is the work order customer's default unit, rank 2
    * without that check, ordered so rank 1 comes first. Returns null when nothing matches or wo is
    * null.
    */
   @Override
   public PurchaseOrderHeader getPOHForStockTransHeader(WorkOrder wo) throws ServerArchipelException {

      if (wo == null)
         return null;

      Connection con = Transaction.getConnection();
      PreparedStatement stmt = null;
      ResultSet rs = null;
      PurchaseOrderHeader poh = null;

      String sqlStatement = "";

      try {

         // Origin decides both the statement and the bind list below; the two branches have to
         // stay paired.
         if (wo.getOrigin() != 8) {
            sqlStatement = " select 1, poh.purchaseorderheader_id, poh.businessunit_id, poh.stockroom_id, poh.customer_link_id   from purchaseorderheader poh  " +
                  " where poh.purchaseordernumber  = ? " + (wo.getBusinessUnit() != null ? "  and poh.businessunit_id = ? " : "");
         } else {
            sqlStatement = " select 1, poh.purchaseorderheader_id, poh.businessunit_id, poh.stockroom_id, poh.customer_link_id  \n" +
                  " from purchaseorderheader poh, workorder wo, customer cu, customer_link cul where \n" +
                  "cu.customer_id=cul.customer_id \n" +
                  "and cul.customer_link_id=wo.customer_link_id \n" +
                  "and poh.businessunit_id=cu.defaultbusinessunit_id \n" +
                  "  and to_char(poh.purchaseordernumber)=trim(wo.referencenumber) \n" +
                  "and poh.purchaseordernumber  = ?  and wo.origin = ?\n" +
                  " and wo.processingstockroom_id = poh.suplyingstockroom_id\n" +

                  "  union \n" +
                  "  select 2,\n" +
                  " poh.purchaseorderheader_id," +
                  "        poh.businessunit_id," +
                  "        poh.stockroom_id," +
                  "        poh.customer_link_id   from purchaseorderheader poh," +
                  "        workorder           wo  where  to_char(poh.purchaseordernumber) = trim(wo.referencenumber)   " +
                  " and poh.purchaseordernumber = ? " +
                   " and wo.origin = ?\n" +

                  " and wo.processingstockroom_id = poh.suplyingstockroom_id\n" +
                  "      order by 1";
         }
         stmt = con.prepareStatement(sqlStatement);
         int indx = 1;
         if (wo.getOrigin() != 8) {
            // A reference number that does not parse becomes -1, which no order number is expected
            // to match.
            stmt.setLong(indx++, ABSNumberUtils.toLong(wo.getReferenceNumber(), -1));
            if (wo.getBusinessUnit() != null)
               stmt.setLong(indx++, wo.getBusinessUnit().getID());
         } else {
            stmt.setLong(indx++, ABSNumberUtils.toLong(wo.getReferenceNumber(), -1));
            stmt.setLong(indx++,8);
            stmt.setLong(indx++, ABSNumberUtils.toLong(wo.getReferenceNumber(), -1));
            stmt.setLong(indx++,8);

         }

         rs = stmt.executeQuery();
         if (rs.next()) {
            poh = new PurchaseOrderHeader(rs.getLong(2));
            poh.setBusinessUnit(new BusinessUnit(rs.getLong(3)));
            poh.setStockRoom(new StockRoom(rs.getLong(4)));
            // wasNull refers to the column just read, so a NULL stockroom replaces the ID-0 object
            // with null; the customer is handled the same way.
            if (rs.wasNull())
               poh.setStockRoom(null);
            poh.setCustomer(new Customer(rs.getLong(5)));
            if (rs.wasNull())
               poh.setCustomer(null);
         }
      } catch (Exception e) {
         ExceptionHandlerServer.handle(e);
      } finally {
         DbUtils.close(rs, stmt);
      }
      return poh;
   }

   /**
    * Returns PURCHASEORDERTYPE for the number within the session's current business unit, or 0
    * when not found.
    */
   @Override
   public int getPOHType(long poNumber) throws ServerArchipelException {
      Connection con = Transaction.getConnection();
      PreparedStatement stmt = null;
      ResultSet rs = null;
      int result = 0;

      try {
         long buID = getSession().getCurrentBusinessUnit().getID();
         stmt = con.prepareStatement("SELECT PURCHASEORDERTYPE FROM PURCHASEORDERHEADER WHERE PURCHASEORDERNUMBER = ? AND BUSINESSUNIT_ID = ?");
         stmt.setLong(1, poNumber);
         stmt.setLong(2, buID);
         rs = stmt.executeQuery();
         if (rs.next())
            result = rs.getInt(1);

      } catch (Exception e) {
         ExceptionHandlerServer.handle(e);
      } finally {
         DbUtils.close(rs, stmt);
      }
      return result;
   }

   /**
    * Finds the work order of origin 8 whose reference number is the order number as text and whose
    * processing stockroom is the order's supplying stockroom. It is returned with number, expected
    * completion date and a status of ID -1 carrying only the description in the session language.
    * The result is null when none exists; with several matches only the first row is used.
    */
   @Override
   public WorkOrder getSDOForPurchaseOrder(long poID) throws ServerArchipelException {
      Connection con = Transaction.getConnection();
      PreparedStatement stmt = null;
      ResultSet rs = null;
      WorkOrder wo = null;

      try {
         getSession().getCurrentBusinessUnit().getID();

         String sqlString = "      select wo.workordernumber,  SDODESC.DESCRIPTION, wo.expectedcompletedate          " +
               " from  purchaseorderheader a, workorder wo left outer join STATUS_DESC SDODESC on " +
               "           SDODESC.STATUS_ID = wo.STATUS_ID " +
               "           and SDODESC.LANGUAGE_ID = ? " +
               "           where wo.referencenumber = to_char(a.purchaseordernumber) " +
               "           and wo.processingstockroom_id = a.suplyingstockroom_id " +
               "           and a.purchaseorderheader_ID = ? " +
               "           and wo.origin = ? ";

         stmt = con.prepareStatement(sqlString);

         stmt.setLong(1, getSession().getCurrentLanguage().getID());
         stmt.setLong(2, poID);
         stmt.setLong(3, 8);

         rs = stmt.executeQuery();
         if (rs.next()) {
            wo = new WorkOrder();
            wo.setWorkOrderNumber(rs.getLong(1));
            DescriptionObject sdoStatus = new DescriptionObject('U', getSession().getCurrentLanguage(), rs.getString(2));
            ArrayList dobSDOStatus = new ArrayList();
            dobSDOStatus.add(sdoStatus);
            wo.setStatus(new Status(-1));
            wo.getStatus().setAllDescriptions(dobSDOStatus);
            wo.setExpectedCompleteDate(rs.getDate(3));
         }
      }

      catch (Exception e) {
         ExceptionHandlerServer.handle(e);
      }

      finally {
         DbUtils.close(rs, stmt);
      }
      return wo;

   }

   /**
    * Returns true when the supplier has an order, outside the PO statuses with codes 40 and 50,
    * whose requested date falls outside the window from dateactive inclusive to dateinactive
    * exclusive. With a window from day 1 to day 10, an order requested on day 10 counts and one on
    * day 9 does not.
    */
   @Override
   public boolean checkPurchaseOrderForSupplier(long supplierID, Date dateactive, Date dateinactive) throws ServerArchipelException {
      Connection con = Transaction.getConnection();
      PreparedStatement stmt = null;
      ResultSet rs = null;
      // The two status IDs come from the cache and are concatenated into the SQL text as an IN
      // list, not bound.
      String pohStatus = appServerCache.getStatusID("PO","40", getSession().getLocale())+","+appServerCache.getStatusID("PO","50", getSession().getLocale());
      try {

         String sql = "select 1 from purchaseorderheader poh " +
               "where poh.supplier_id = ?"
               + " and poh.status_id not in (" + pohStatus + ")"
               + " and (poh.requestedDate < ? or poh.requestedDate >= ?) ";
         stmt = con.prepareStatement(sql);
         stmt.setLong(1, supplierID);
         stmt.setDate(2, dateactive);
         stmt.setDate(3, dateinactive);

         rs = stmt.executeQuery();
         if (rs.next()) {
            return true;
         } else {
            return false;
         }
      }

      catch (Exception e) {
         ExceptionHandlerServer.handle(e);
      }

      finally {
         DbUtils.close(rs, stmt);
      }
      return false;
   }

   @Override
   protected void actionsAfterStorePO(PurchaseOrderHeader obj) throws ServerArchipelException {
      PurchaseOrderHeader po = obj;
      // first - purchase order address info case
      if (po.getPurchaseOrderAddressInfo() != null) {
         if (po.getPurchaseOrderAddressInfo().getDbFlag() == 'U')
            genericStore(po.getPurchaseOrderAddressInfo());
         else if (po.getPurchaseOrderAddressInfo().getDbFlag() == 'I')
            genericCreate(po.getPurchaseOrderAddressInfo());
         else if (po.getPurchaseOrderAddressInfo().getDbFlag() == 'D')
            genericRemove(po.getPurchaseOrderAddressInfo().getID(), PurchaseOrderAddressInfo.class);
      }
      boolean hasTransfer  =  systemSettingsAndModulesMgr.hasModule(ABSModules.TRANSFERSTOCK);

      try {
         // The status is reloaded so its code is available; an exception here or in the transfer
         // updates is only added to the log, so the flex fields are still stored.
         genericLoadInfo(po.getStatus());

   if (hasTransfer && po.getPurchaseorderType() == 1 && (po.getStatus().getCode().equals("40") || po
            .getStatus().getCode().equals("50"))) {
            // Lines come first: filling their open quantities is what lets
            // updateStockTransferHeader find no open line and mark the header accepted.
            updateStockTransferLines(po);
            updateStockTransferHeader(po);
      }
      } catch (Exception e) {
         ExceptionHandlerServer.addToLog(e.getMessage());
      }

      // second - dialog window flex fields case
      dialogFlexFieldPDHelper.storeFlexFields(po, "PurchaseOrder");
   }

   /**
    * Gives an order with no priority, or a priority ID below 1, the standard priority of order
    * type 2. selectOneColumnGeneric receives a null SelectionCriteria. When no standard priority
    * exists, toLong falls back to -1 and that ID is kept.
    */
   @Override
   protected void actionsBeforeCreatePO(PurchaseOrderHeader obj) throws ServerArchipelException {
      PurchaseOrderHeader po = obj;
      if (po.getOrderPriority() == null || po.getOrderPriority().getID() < 1) { // get Standard Priority
         SelectionCriteria sc = new SelectionCriteria();
         sc = null;
         String sql =
               "select opr.orderpriority_id\n" +
                     "  from orderpriority opr\n" +
                     "  where opr.ordertype = 2\n" +
                     "  and opr.standardpriority = 'Y'";
         // The query has no placeholders, so nothing needs binding; toLong turns an empty or
         // non-numeric result into -1.
         long id = ABSNumberUtils.toLong(selectOneColumnGeneric(sql, sc), -1);
         if (po.getOrderPriority() == null) {
            po.setOrderPriority(new OrderPriority(id));
         } else {
            po.getOrderPriority().setID(id);
         }

      }
   }

   /**
    * Store applies the same priority defaulting as create, so an order saved without a priority
    * gets the standard one.
    */
   @Override
   protected void actionsBeforeStorePO(PurchaseOrderHeader obj) throws ServerArchipelException {
      actionsBeforeCreatePO(obj);
   }

   /**
    * Returns ID, purchase order type and number of the header that owns a purchase order line,
    * read from the first row of the join.
    */
   @Override
   public PurchaseOrderHeader getPOHMinimalInfoForPOLine(long poLineID) throws ServerArchipelException {
      Connection con = Transaction.getConnection();
      PreparedStatement stmt = null;
      ResultSet rs = null;

      PurchaseOrderHeader poh = new PurchaseOrderHeader();

      try {
         String sqlStatement =
               "select POH.PURCHASEORDERHEADER_ID, POH.PURCHASEORDERTYPE, POH.PURCHASEORDERNUMBER " +
                     "  from PURCHASEORDERHEADER POH, " +
                     "PURCHASEORDERLINE POL " +
                     " where POH.PURCHASEORDERHEADER_ID = POL.PURCHASEORDERHEADER_ID " +
                     "   and POL.PURCHASEORDERLINE_ID = ? ";

         stmt = con.prepareStatement(sqlStatement);
         stmt.setLong(1, poLineID);

         rs = stmt.executeQuery();
         rs.next();
         int index = 1;
         poh.setID(rs.getLong(index++));
         poh.setPurchaseorderType(rs.getInt(index++));
         poh.setPurchaseOrderNumber(rs.getLong(index++));
      } catch (Exception e) {
         ExceptionHandlerServer.handle(e);
      } finally {
         DbUtils.close(rs, stmt);
      }
      return poh;
   }

   /**
    * Header of a purchase order line with the references stockroom decisions need: currency,
    * supplier and stockroom as ID-only objects, plus the ship-to mode and ship-to stockroom, which
    * is null when unset.
    */
   @Override
   public PurchaseOrderHeader getPOHMinimalStockroomInfoForPOLine(long poLineID) throws ServerArchipelException {
      Connection con = Transaction.getConnection();
      PreparedStatement stmt = null;
      ResultSet rs = null;

      PurchaseOrderHeader poh = new PurchaseOrderHeader();

      try {
         String sqlStatement =
               "select POH.PURCHASEORDERHEADER_ID,\r\n" +
                     "       POH.PURCHASEORDERTYPE, \n" +
                     "       POH.PURCHASEORDERNUMBER, \n" +
                     "       POH.CURRENCY_ID, \n" +
                     "       POH.SUPPLIER_ID, \n" +
                     "       POH.STOCKROOM_ID, \n" +
                     "       POH.SHIPTO, \n" +
                     "       POH.SHIPTOSTOCKROOM_ID \n" +
                     "  from PURCHASEORDERHEADER POH, PURCHASEORDERLINE POL \n" +
                     " where POH.PURCHASEORDERHEADER_ID = POL.PURCHASEORDERHEADER_ID \n" +
                     "   and POL.PURCHASEORDERLINE_ID = ?";

         stmt = con.prepareStatement(sqlStatement);
         stmt.setLong(1, poLineID);

         rs = stmt.executeQuery();
         rs.next();
         int index = 1;
         poh.setID(rs.getLong(index++));
         poh.setPurchaseorderType(rs.getInt(index++));
         poh.setPurchaseOrderNumber(rs.getLong(index++));
         poh.setCurrency(new Currency(rs.getLong(index++)));
         poh.setSupplier(new Supplier(rs.getLong(index++)));
         poh.setStockRoom(new StockRoom(rs.getLong(index++)));
         poh.setShipTo(rs.getInt(index++));
         long shipToStockroomID = rs.getLong(index++);
         if (rs.wasNull()) {
            poh.setShipToStockroom(null);
         } else {
            poh.setShipToStockroom(new StockRoom(shipToStockroomID));
         }

      } catch (Exception e) {
         ExceptionHandlerServer.handle(e);
      } finally {
         DbUtils.close(rs, stmt);
      }
      return poh;
   }

   /**
    * Returns true when the order's requested date lies before the supplier's active date, or on or
    * after its inactive date. A requested date equal to the active date still counts as active.
    * Returns false when the header is not found.
    */
   @Override
   public boolean isSupplierInactive(long pohID) throws ServerArchipelException {
      Connection con = Transaction.getConnection();
      PreparedStatement stmt = null;
      ResultSet rs = null;
      try {

         String sql = " SELECT s.dateactive, s.dateinactive, poh.requesteddate \n" +
               " FROM   supplier s, purchaseorderheader poh \n" +
               " WHERE  s.supplier_id = poh.supplier_id\n" +
               " AND poh.purchaseorderheader_id = ? ";

         stmt = con.prepareStatement(sql);
         stmt.setLong(1, pohID);

         rs = stmt.executeQuery();
         if (rs.next()) {
            Date dateActive = rs.getDate(1);
            Date dateInactive = rs.getDate(2);
            Date requestedDate = rs.getDate(3);
            // Example: active from day 5, inactive from day 20. Requested day 4 or day 20 gives
            // true, and day 5 to 19 gives false.
            if (ABSDateUtils.compareSQLDates(dateActive, requestedDate) > 0 ||
                  ABSDateUtils.compareSQLDates(dateInactive, requestedDate) <= 0) {
               return true;
            } else {
               return false;
            }
         } else {
            return false;
         }
      }

      catch (Exception e) {
         ExceptionHandlerServer.handle(e);
      }

      finally {
         DbUtils.close(rs, stmt);
      }
      return false;

   }

   /**
    * Sets ACCEPTED to Y on every stock transfer header of this internal order that has no line
    * with shipped minus accepted minus rejected above zero. When no header qualifies, a message is
    * added to the log and nothing is thrown.
    */
   private void updateStockTransferHeader(PurchaseOrderHeader po) throws ServerArchipelException {
      Connection con = Transaction.getConnection();
      PreparedStatement stmt = null;
      ResultSet rs = null;
      try {
         String sqlStatement =
               "update stocktransferheader sth\n" +
                     "   set sth.accepted = 'Y'\n" +
                     " where not exists\n" +
                     " (select 1\n" +
                     "          from stocktransferline stl\n" +
                     "         where stl.stocktransferheader_id = sth.stocktransferheader_id\n" +
                     "           and stl.qtyshipped - stl.qtyaccepted - stl.qtyrejected > 0)\n" +
                     "           and sth.internalpurchaseorderheader_id = ?";
         stmt = con.prepareStatement(sqlStatement);
         stmt.setLong(1, po.getID());

         // The updated-row count is the only signal used: zero means every transfer header of the
         // order still has open quantity, or none exists.
         int countUpdated = stmt.executeUpdate();
         if (countUpdated == 0)
            ExceptionHandlerServer.addToLog(po.getID() + "stocktransferheader has still lines with stl.qtyshipped - stl.qtyaccepted - stl.qtyrejected > 0 . Please check");
      } catch (Exception e) {
         ExceptionHandlerServer.handle(e);
      } finally {
         DbUtils.close(rs, stmt);
      }
   }

   /**
    * Closes the open quantity of each line of the latest transfer header not yet accepted, meaning
    * the highest ID with ACCEPTED N. For shipped 10, accepted 6, rejected 1, status 40 gives
    * accepted 9 and the other case gives rejected 4. Lines without open quantity are not touched.
    */
   private void updateStockTransferLines(PurchaseOrderHeader po) throws ServerArchipelException {
      Connection con = Transaction.getConnection();
      PreparedStatement stmt = null;
      ResultSet rs = null;
      try {
         // cazul in care PO are statusul confirmed atunci se pune automat pe qtyAccepted = qtyshipped - qtyrejected; altfel daca e rejected atunci qtyrejected = qtyshipped - qtyaccepted

         String sqlStatement = null;
         String updateQty = "";
         if (po.getStatus().getCode().equals("40")) {
            updateQty = "   set stl.qtyaccepted = stl.qtyshipped -  stl.qtyrejected \n";
         } else {
            updateQty = "   set stl.qtyrejected = stl.qtyshipped -  stl.qtyaccepted \n";
         }
         sqlStatement =
               "update stocktransferline stl\n" +
                     updateQty +
                     " where stl.stocktransferheader_id = (select max(STOCKTRANSFERHEADER_ID)\n" +
                     "                                  from STOCKTRANSFERHEADER STH\n" +
                     "                                 where STH.INTERNALPURCHASEORDERHEADER_ID = ?\n" +
                     "                                   and STH.ACCEPTED = 'N')" +
                     "           and stl.qtyshipped - stl.qtyaccepted - stl.qtyrejected > 0 \n";
         stmt = con.prepareStatement(sqlStatement);
         stmt.setLong(1, po.getID());
         stmt.executeUpdate();

      } catch (Exception e) {
         ExceptionHandlerServer.handle(e);
      } finally {
         DbUtils.close(rs, stmt);
      }
   }

   /**
    * Messages for the process log come from the ServerMessages_Res bundle.
    */
   private ABSResourceBundle getServerResourceBundle() {
      return getResourceBundle("ServerMessages_Res");
   }

   /**
    * Sums ORDERAMOUNT of orders approved by the employee, joined through PURCHASEORDERAPPROVAL,
    * and limited by a period filter built for the dateType column. Period 1 is a day, 2 a week, 3
    * a month, 4 a quarter, 5 a half year and 6 a year. An order with several approval rows for the
    * employee is summed once per row. A SUM over no rows is NULL and reads as 0.
    */
   @Override
   public double getApprovedPOAmountPerPeriodEmployee(long employeeID, int period,
                                                      Date approvalDate, int dateType)
         throws ServerArchipelException {
      Connection con = Transaction.getConnection();
      PreparedStatement stmt = null;
      ResultSet rs = null;
      double result = 0;

      try {

         String sqlStatement =
               "select sum(POH.ORDERAMOUNT) " +
                     "from PURCHASEORDERHEADER POH, " +
                     "PURCHASEORDERAPPROVAL POAPP " +
                     "where POH.PURCHASEORDERHEADER_ID = POAPP.PURCHASEORDERHEADER_ID " +
                     "and POAPP.EMPLOYEE_ID = ? ";
         String sqlPeriod = "";

         switch (period) {
            case 1:
               sqlPeriod = getConditionForApprovePOPerDay(dateType);
               break;
            case 2:
               sqlPeriod = getConditionForApprovePOPerWeek(dateType);
               break;
            case 3:
               sqlPeriod = getConditionForApprovePOPerMonth(dateType);
               break;
            case 4:
               sqlPeriod = getConditionForApprovePOPerQuarter(dateType);
               break;
            case 5:
               sqlPeriod = getConditionForApprovePOPerHalfYear(dateType);
               break;
            case 6:
               sqlPeriod = getConditionForApprovePOPerYear(dateType);
               break;
         }

         sqlStatement += sqlPeriod;

         stmt = con.prepareStatement(sqlStatement);
         stmt.setLong(1, employeeID);
         // the weekly condition binds the date twice
         if (period == 2) {
            stmt.setDate(2, approvalDate);
            stmt.setDate(3, approvalDate);
         }
         else
            stmt.setDate(2, approvalDate);

         rs = stmt.executeQuery();
         rs.next();
         // The aggregate always returns one row, so reading it right after next is safe for an
         // empty match.
         result = rs.getDouble(1);

      }
      catch (Exception e) {
         ExceptionHandlerServer.handle(e);
      }
      finally {
         DbUtils.close(rs, stmt);
      }
      return result;
   }


   /**
    * Day filter: both sides are truncated to midnight, so any time on the same calendar day
    * matches.
    */
   private String getConditionForApprovePOPerDay(int dateType) {
      String sqlPeriod = "";
      switch (dateType) {
         case 1: //approval date
            sqlPeriod = "and trunc(POAPP.APPROVALTIMESTAMP) = trunc(?) ";
            break;
         case 2: //purchasing order deadline date
            sqlPeriod = "and trunc(POH.REQUESTEDDATE) = trunc(?) ";
            break;
         case 3: //purchase date
            sqlPeriod = "and trunc(POH.ORDERDATE) = trunc(?) ";
            break;
      }
      return sqlPeriod;

   }

   /**
    * Week filter: trunc with 'D' gives the first day of the week for the bound date, and the range
    * runs to six days after it. Both bounds need the date, so it is bound twice.
    */
   private String getConditionForApprovePOPerWeek(int dateType) {
      String sqlPeriod = "";

      switch (dateType) {
         case 1: //approval date
            sqlPeriod = " and POAPP.APPROVALTIMESTAMP >= trunc(?, 'D') " +
                  " and POAPP.APPROVALTIMESTAMP <= trunc(?, 'D') + 6 ";
            break;
         case 2: //purchasing order deadline date
            sqlPeriod = " and POH.REQUESTEDDATE >= trunc(?, 'D') " +
                  " and POH.REQUESTEDDATE <= trunc(?, 'D') + 6 ";
            break;
         case 3: //purchase date
            sqlPeriod = " and POH.ORDERDATE >= trunc(?, 'D') " +
                  " and POH.ORDERDATE <= trunc(?, 'D') + 6 ";
            break;
      }
      return sqlPeriod;
   }

   /**
    * Month filter: both sides are truncated to the first day of their month.
    */
   private String getConditionForApprovePOPerMonth(int dateType) {
      String sqlPeriod = "";

      switch (dateType) {
         case 1: //approval date
            sqlPeriod = " and trunc(POAPP.APPROVALTIMESTAMP, 'MM') = trunc(?, 'MM')";
            break;
         case 2: //purchasing order deadline date
            sqlPeriod = " and trunc(POH.REQUESTEDDATE, 'MM') = trunc(?, 'MM')";
            break;
         case 3: //purchase date
            sqlPeriod = " and trunc(POH.ORDERDATE, 'MM') = trunc(?, 'MM')";
            break;
      }
      return sqlPeriod;
   }

  /**
   * Scheduled process that turns internal purchase orders of a plant into work orders and writes a
   * report to a ScheduledProcessLogFile. Each selected order gets one work order with the default
   * priority, the reason code from the REASONCODEFORINTERNALPO setting and the WO status with code
   * 05. Its lines become work order lines. Failures while building a work order remove it and set
   * the process status to 6. Only fully processed orders are marked PROCESSEDTOWORKORDER Y, so the
   * others are selected again on the next run.
   */
  @Override
  public void processStockDelivery(PlantProcess plantProcess) throws ServerArchipelException {
    Connection con = Transaction.getConnection();
    PreparedStatement stmtPO = null;
    PreparedStatement stmtUpdate = null;
    ResultSet rsPO = null;

    // The log file is named after the process and tagged with its last run time and _Ok; its
    // destination comes from the plant's log setting.
    ScheduledProcessLogFile log = new ScheduledProcessLogFile(plantProcess.getProcess()
                                                                          .getLogFileName(),
                                                              ABSStringUtils.getTimestampToString(plantProcess.getLastRun()),
                                                              "_Ok", 3,
                                                              ((plantProcess.getAbsLogProcessJob() != null) ? plantProcess.getAbsLogProcessJob()
                                                                                                                          .getID() : -1),
                                                              ScheduledProcessLogFile.getSettingLogDestination(plantProcess.getPlant()),
                                                              null);

    // pobieranie defaultowego priorytetu
    OrderPriority orderPriority = pdOrderPriority.getDefaultPriority(OrderPriority.OrderType.WORKORDER, false);

    // AUTOMPROCINTPO decides which PO status codes are picked up. 0 means only 25, and it is also
    // the value kept when reading the setting fails; any other value means 20 and 25.
    int useAutomProcIntPO = 0;
    
    try{
    	useAutomProcIntPO = systemSettingsAndModulesMgr.getIntSettingValue(plantProcess.getPlant(), "AUTOMPROCINTPO");
    }catch(Exception e){
        ExceptionHandlerServer.handle(e);
    }
    
    try {
      Timestamp today = new Timestamp(System.currentTimeMillis());
      SimpleDateFormat sdftLog = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
      log.addMessageLine(getServerResourceBundle().getString("msgGenerateInternalStockDeliveryOrders"),
                         -1, true);
      log.addMessageLine("", -1, true);
      log.addMessageLine(ABSStringUtils.rightPad(getServerResourceBundle()
                                                 .getString("msgSPDateTime") +
                                                 ":", 15, ' ') +
                         sdftLog.format(today), -1, true);
      log.addMessageLine(ABSStringUtils.rightPad(getServerResourceBundle()
                                                 .getString("msgSPUser") + ":",
                                                 15, ' ') +
                         getSession().getSysUserProfile().getName(), -1, true);
      log.addMessageLine(ABSStringUtils.rightPad("", 25, '-'), -1, true);

      // pobzieranie REASONCODEFORINTERNALPO w celu wybrania reason code dla SO
      String reasonCode = null;
      try{
    	  reasonCode = systemSettingsAndModulesMgr.getStringSettingValue(plantProcess.getPlant(), "REASONCODEFORINTERNALPO");
      }catch(Exception ex) {
        ExceptionHandlerServer.addToLog("Error when determine reasoncode based on REASONCODEFORINTERNALPO system setting for plantID = " + plantProcess.getPlant().getID() + "please check !");
        ExceptionHandlerServer.handle(ex, " ");
      }
      // pobieranie statusu dla nowo utwrzonego rezerwacji
      long statusID = -1;
      try {
          // If the status cannot be found, statusID stays -1 and processing continues with it.
          statusID = appServerCache.getStatusID("WO", "05", getSession().getLocale());
      } catch (Exception ex) {
          // nie znaleziono statusu dla nowej rezerwacji
          // ale nie zatrzymuje to procesu
          ExceptionHandlerServer.handleWithLogOnly(ex, "");
      }

      long reasonCodeID = -1;
      // dopeine jest wybrac kod tylko wtedy kiedy jest podany
      // jesli nie zostaje -1 co jest rownowazne z tym ze ID jest null
      try {
        // A missing setting leaves reasonCodeID at -1 and only logs errorReasonCode. A code that
        // is set but absent from REASONCODE ends the run: the exception reaches the outer catch,
        // which logs it and hands it to ExceptionHandlerServer.
        if (reasonCode != null) {
        reasonCodeID = HelperService.getIDByCode("REASONCODE", "CODE", "REASONCODE_ID", reasonCode);
        }
      } catch (Exception ex) {
      	throw new ServerArchipelException("The reason code \"" + reasonCode + "\" defined in system settings (REASONCODEFORINTERNALPO) not found in database. \n Please define an appropriate reason code using reason code screen.",  ex.getMessage());
      }
      if (reasonCodeID == -1) {
          log.addMessageLine(getServerResourceBundle().getString("errorReasonCode") + reasonCode + " !",
                  -1, true);
      }

      // Selects orders of purchase order type 1 not yet processed, in the chosen status codes,
      // whose supplying stockroom is managed by a business unit of this plant and which have at
      // least one line. Column 5 is the lowest type-1 customer ordering from the order's
      // stockroom. Column 9 is the supplier's default delivery days, 1 if none. Column 14 is the
      // address info ID, equal to the header ID.
      String selectStr =
          " SELECT DISTINCT POH.PURCHASEORDERHEADER_ID,\n" +
          "                POH.PURCHASEORDERNUMBER,\n" +
          "                POH.REQUESTEDDATE,\n" +
          "                POH.SUPLYINGSTOCKROOM_ID,\n" +
          "                (SELECT MIN(CUSTOMER_ID)\n" +
          "                   FROM CUSTOMER CU\n" +
          "                  WHERE CU.ORDERINGSTOCKROOM_ID = POH.STOCKROOM_ID\n" +
          "                    AND CU.CUSTOMERTYPE = 1),\n" +
          "                SR.MANAGEDBYBU_ID,\n" +
          "                SR.CODE,\n" +
          "                POH.REMARK,\n" + 
          "NVL((select SDD.DELIVERYDAYS from SUPPLIERDELDAY SDD WHERE SDD.SUPPLIERDELDAY_ID =  SP.DEFAULTSUPPLIERDELDAY_ID), 1) DEFAULTDELIVERYDAYS,\n" +
          "                POH.EXPORTDATE,\n" +
          "                POH.SHIPTO,\n" +
          "                POH.SHIPTOSTOCKROOM_ID,\n" +
          "                POH.DELIVERYPOINT_LINK_ID,\n" +
          "                (SELECT A.PURCHASEORDERHEADER_ID\n" +
          "                   FROM PURCHASEORDERADDRESSINFO A\n" +
          "                  WHERE POH.PURCHASEORDERHEADER_ID =\n" +
          "                        A.PURCHASEORDERHEADER_ID)\n" +
          "  FROM PURCHASEORDERHEADER POH, STATUS S, STOCKROOM SR, SUPPLIER SP\n" +
          " WHERE POH.PROCESSEDTOWORKORDER = 'N'\r\n" +
          "   AND POH.STATUS_ID = S.STATUS_ID\r\n" +
          "   AND S.STATUSTYPE = 'PO' \r\n" +
          (useAutomProcIntPO == 0 ? "AND S.CODE = '25' " : "AND S.CODE IN ('20', '25') \n") + " \tAND POH.PURCHASEORDERTYPE = 1\r\n"+
          "   AND SR.STOCKROOM_ID = POH.SUPLYINGSTOCKROOM_ID\r\n" +
          "   AND SP.SUPPLIER_ID = POH.SUPPLIER_ID\r\n" +
          "   AND SR.MANAGEDBYBU_ID IN\r\n" +
          "       (SELECT BU.BUSINESSUNIT_ID FROM BUSINESSUNIT BU WHERE BU.PLANT_ID = ?)\r\n" +
          "   AND EXISTS\r\n"+
          " (SELECT POL.PURCHASEORDERHEADER_ID\r\n" +
          "          FROM PURCHASEORDERLINE POL\r\n" +
          "         WHERE POL.PURCHASEORDERHEADER_ID = POH.PURCHASEORDERHEADER_ID)\r\n" +
          " ORDER BY POH.PURCHASEORDERNUMBER";

      stmtPO = con.prepareStatement(selectStr);

      stmtPO.setLong(1, plantProcess.getPlant().getID());

      String updateStr = " update purchaseorderheader set processedtoworkorder = ?  where purchaseorderheader_id= ? ";
      stmtUpdate = con.prepareStatement(updateStr);
      // Parameter 1 of the update stays Y for the whole run; only the header ID is rebound per
      // order.
      stmtUpdate.setString(1, "Y");

      rsPO = stmtPO.executeQuery();

      long woID = 0;
      boolean errorOnLine;

      // Report header: IPO number and SDO number padded to 15 characters each, then the result
      // column.
      String testMsg = ABSStringUtils.rightPad(getServerResourceBundle().
                                               getString("msgIPONumber"), 15,
                                               ' ') +
                       ABSStringUtils.rightPad(getServerResourceBundle().
                                               getString("msgSDONumber"), 15,
                                               ' ') +
                       getServerResourceBundle().getString("msgResult");

      log.addMessageLine(testMsg, -1, true);
      log.addMessageLine(ABSStringUtils.rightPad("", 25, '-'), -1, true);

      while (rsPO.next()) {
        long idPOH = rsPO.getLong(1);
        Date reqDate = rsPO.getDate(3);
        long idStock = rsPO.getLong(4);
        if (rsPO.wasNull()) {
          idStock = -1;
        }
        // Without an internal customer the order is reported and skipped without changing the
        // process status, and it stays unprocessed.
        long idCust = rsPO.getLong(5);
        if (rsPO.wasNull()) {
          idCust = -1;
          log.addMessageLine(getServerResourceBundle().getString("notUpdatePOH") +
                             " number = " + rsPO.getLong(2));
          log.addMessageLine(getServerResourceBundle().getString(
              "noIntCustomerNo") + rsPO.getString(7),
                             -1, true);
          continue;
        }

        log.addMessageLine(ABSStringUtils.rightPad(String.valueOf(rsPO.getLong(2)),
            15, ' '));

        long buID = rsPO.getLong(6); // id BU manager stockroom SUPLYINGSTOCKROOM_ID
        int shipTo = rsPO.getInt(11);
        long shipToStockroom = -1;
        shipToStockroom = rsPO.getLong(12);
        if(rsPO.wasNull())
          shipToStockroom = -1;

        long deliveryPointLinkID = -1;
        deliveryPointLinkID = rsPO.getLong(13);
        if(rsPO.wasNull())
          deliveryPointLinkID = -1;

        // Passes the requested date, the order number as the work order reference, supplying
        // stockroom, reason code, status, managing business unit, internal customer, remark,
        // default delivery days and export date, plus priority and ship-to data.
        woID = this.createWO(con, reqDate, rsPO.getLong(2), idStock,
                             reasonCodeID, statusID, buID, idCust,
                             rsPO.getString(8), rsPO.getInt(9),
                             rsPO.getDate(10), log, orderPriority.getID(),
                             shipTo, shipToStockroom, deliveryPointLinkID);
        // A non-positive ID means createWO already logged an error; the order is skipped and stays
        // unprocessed.
        if (woID <= 0) {
          plantProcess.setStatus(6);
          continue;
        }

        // With ADVANCEDPURCHASING and SHIPTO 3, the work order also needs shipping info copied
        // from the order's address info. Without address info, or if copying fails, the work order
        // is removed and the order skipped.
        if(systemSettingsAndModulesMgr.hasModule(ABSModules.ADVANCEDPURCHASING)
                && shipTo  == 3){
          long poAddressInfoID = rsPO.getLong(14);
          if(rsPO.wasNull()){
            // nie znaleziono PO address info id wiec usuwamy utworzone WO
            log.addMessageLine(
                    getServerResourceBundle().
                    getString("errorWOShippingInfo") + "\r\n");
            log.addMessageLine("", -1, true);
            genericRemove(woID, WorkOrder.class);
            continue;
          }
          // pobieranie obiektu PurchaseOrderAddressInfo
          PurchaseOrderAddressInfo purchaseOrderAddressInfo = new PurchaseOrderAddressInfo(poAddressInfoID);
          // The address info is fully loaded before it is copied to the work order's shipping
          // info.
          genericLoad(purchaseOrderAddressInfo);
          long workOrderShippingInfoID = createWorkOrderShippingInfo(woID, purchaseOrderAddressInfo, log);
          if(workOrderShippingInfoID < 0){
            log.addMessageLine(
                    getServerResourceBundle().
                    getString("errorWOShippingInfo") + "\r\n");
            log.addMessageLine("", -1, true);
            genericRemove(woID, WorkOrder.class);
            continue;
          }
        }

        errorOnLine = false;
        // An order whose line list comes back empty keeps its work order with no lines and is
        // still marked processed.
        ArrayList<PurchaseOrderLine> polList = pdPurchaseOrderLine.
                                               getPurchaseOrderLineForPOH(idPOH);
        if (!polList.isEmpty()) {
          for (PurchaseOrderLine pol : polList) {
            // A product without finishing method removes the work order and stops this order's
            // lines. break leaves only the line loop, and errorOnLine makes the outer loop skip
            // the order.
            long fmID = pdFinishingMethod.getFinishingMethodIDForPOLProduct(pol.getProduct().getID());
            if(fmID <= 0){
              log.addMessageLine("", -1, true);
              log.addMessageLine(ABSStringUtils.rightPad(
                (getServerResourceBundle().
                 getString("errorSDOLine") +
                 getServerResourceBundle().getString("errorWOL") +
                 " " +
                 getServerResourceBundle().getString("msgProductCode") +
                 " " +
                 pol.getProduct().getCode() +
                 " " +
                 getServerResourceBundle().getString("msgFinishingMethodNotFound")), 30,
                ' '), -1, true);

              genericRemove(woID, WorkOrder.class);
              errorOnLine = true;
              break;
            }

            // probojemy zlaczyc linie ktore juz istnia¿ dla danego productu
            // sizedef, qulitygrade
            long wolID = -1;
            // pdWorkOrderLine.getWorkOrderLineForPOL decides whether a line of this work order
            // already fits the purchase order line. If one does, its ordered quantity is updated
            // with the line's stock quantity instead of creating a new line.
            WorkOrderLine wol = pdWorkOrderLine.getWorkOrderLineForPOL(woID, fmID,
              reasonCodeID, pol);
            if(wol != null){
              // juz istnieje linia dla której sie tworzy
              // robimy tylko update quantityordered
              pdWorkOrderLine.updateQuantityOrdered(wol.getID(), pol.getQuantityOrderedStock());
              wolID = wol.getID();
            } else {
              // nie bylo !, utwarz nowa linie WorkOrderLine
              wolID = this.createWOL(woID,
                  pol.getProduct().getID(),
                  pol.getSizeDefinition().getID(),
                  fmID,
                  pol.getQualityGrade().getID(),
                  reasonCodeID,
                  pol.isUniqueitem() ? "Y" : "N",
                  pol.getQuantityOrderedStock(),
                  pol.getRemark(),
                  pol.getPrewashBySupplier(),
                  log);
            }
           
            // A negative line ID means creation failed; the work order is removed and the order
            // will be skipped.
            if (wolID < 0) {
              log.addMessageLine("", -1, true);
              log.addMessageLine(ABSStringUtils.rightPad(
                  (getServerResourceBundle().
                   getString("errorSDOLine") +
                   getServerResourceBundle().getString("errorWOL") +
                   " " +
                   getServerResourceBundle().getString("msgProductCode") +
                   " " +
                   pol.getProduct().getCode() +
                   " " +
                   getServerResourceBundle().getString("msgSizeCode") +
                   " " +
                   pol.getSizeDefinition().getCode() +
                   " " +
                   getServerResourceBundle().getString("msgQualityGrade") +
                   " " +
                   pol.getQualityGrade().getCode() +
                   " " +
                   getServerResourceBundle().getString("msgUnique") +
                   " " +
                   (pol.isUniqueitem() ? "Y" : "N\r\n")), 30, ' '), -1, true);

              genericRemove(woID, WorkOrder.class);
              errorOnLine = true;
              break;
            }
            // With ADVANCEDPURCHASING each line also gets an IPO-to-SDO line link, its up to three
            // modifications (-1 for each missing one), and SDO line details copied from each
            // purchase order line detail. A failure in the link or modification step removes the
            // work order and stops the line loop.
            if(systemSettingsAndModulesMgr.hasModule(ABSModules.ADVANCEDPURCHASING)){
              // tworze IPOLineSDOLine
              try {
                pdIPOLineSDOLine.createIPOLineSDOLine(woID, wolID, pol.getID());
              } catch (Exception e) {
                log.addMessageLine("", -1, true);
                log.addMessageLine(ABSStringUtils.rightPad(
                  (getServerResourceBundle().
                   getString("errorSDOLine") +
                   getServerResourceBundle().getString("errorIPOLineSDOLine") +
                   " " +
                   getServerResourceBundle().getString("msgProductCode") +
                   " " +
                   pol.getProduct().getCode() +
                   " " +
                   getServerResourceBundle().getString("msgSizeCode") +
                   " " +
                   pol.getSizeDefinition().getCode() +
                   " " +
                   getServerResourceBundle().getString("msgQualityGrade") +
                   " " +
                   pol.getQualityGrade().getCode() +
                   " " +
                   getServerResourceBundle().getString("msgUnique") +
                   " " +
                   (pol.isUniqueitem() ? "Y" : "N\r\n")), 30, ' '), -1, true);

                genericRemove(woID, WorkOrder.class);
                errorOnLine = true;
                break;
              }

              // zapis modyfikatorow dla WorkOrderLine pobranych z POL
              // ale tylko wtedy kiedy system korzysta z pakietu AP
              try {
                pdWorkOrderLine.createWorkOrderLineModifications(woID, wolID,
                                                                 pol.getModification1() != null ? 
                                                                   pol.getModification1().getID() : -1,
                                                                 pol.getModification2() != null ? 
                                                                   pol.getModification2().getID() : -1,
                                                                 pol.getModification3() != null ? 
                                                                   pol.getModification3().getID() : -1);
              } catch (Exception e) {
                log.addMessageLine("", -1, true);
                log.addMessageLine(ABSStringUtils.rightPad(
                  (getServerResourceBundle().
                   getString("errorSDOLine") +
                   getServerResourceBundle().getString("errorWOLModification") +
                   " " +
                   getServerResourceBundle().getString("msgProductCode") +
                   " " +
                   pol.getProduct().getCode() +
                   " " +
                   getServerResourceBundle().getString("msgSizeCode") +
                   " " +
                   pol.getSizeDefinition().getCode() +
                   " " +
                   getServerResourceBundle().getString("msgQualityGrade") +
                   " " +
                   pol.getQualityGrade().getCode() +
                   " " +
                   getServerResourceBundle().getString("msgUnique") +
                   " " +
                   (pol.isUniqueitem() ? "Y" : "N") +
                   " " +
                   getServerResourceBundle().getString("msgModification\r\n")), 30, ' '), -1, true);

                genericRemove(woID, WorkOrder.class);
                errorOnLine = true;
                break;
              }

              // zapis PurchaseOrderLineDetail
              SelectionCriteria sc = new SelectionCriteria();
              sc.addCondition("purchaseorderline",
                                            1,
                                            pol.getID(),
                                            9);
              // All PurchaseOrderLineDetail rows of this purchase order line are fetched through
              // genericGetAll; each becomes an SDO line detail under the new or merged work order
              // line.
              ArrayList<PurchaseOrderLineDetail> poLineDetails =
                genericGetAll(sc, PurchaseOrderLineDetail.class);
              if(poLineDetails != null && !poLineDetails.isEmpty()){
                for(PurchaseOrderLineDetail pold: poLineDetails){
                  try {
                    // odwoluje sie tutaj bezposrednio do metody IPDSDOrderLineDetail
                    pdSDOrderLineDetail.createSDOrderLineForPOLineDetail(wolID, pold);
                  } catch (Exception e) {
                    log.addMessageLine("", -1, true);
                    log.addMessageLine(ABSStringUtils.rightPad(
                      (getServerResourceBundle().
                       getString("errorSDOLine") + " " +
                       getServerResourceBundle().getString("errorSDOrderLineDetail") +
                       " " +
                       getServerResourceBundle().getString("msgProductCode") +
                       " " +
                       pol.getProduct().getCode() +
                       " " +
                       getServerResourceBundle().getString("msgSizeCode") +
                       " " +
                       pol.getSizeDefinition().getCode() +
                       " " +
                       getServerResourceBundle().getString("msgQualityGrade") +
                       " " +
                       pol.getQualityGrade().getCode() +
                       " " +
                       getServerResourceBundle().getString("msgUnique") +
                       " " +
                       (pol.isUniqueitem() ? "Y" : "N") +
                       " " +
                       getServerResourceBundle().getString("msgCustomer") +
                       " " +
                       rsPO.getString(7) +
                       " " +
                       getServerResourceBundle().getString("msgOwned") +
                       " " +
                       (pold.isCustomerOwned() ? "Y" : "N") +
                       " " +
                       getServerResourceBundle().getString("msgOrigin") +
                       " " +
                       (pold.getOrigin() ==  0 ? getServerResourceBundle().
                       getString("msgOriginGenerated") :
                        getServerResourceBundle().getString("msgOriginManual")) +
                       " " +
                       getServerResourceBundle().getString("msgPrewash") +
                       " " +
                       (pold.getPrewash() == 1 ? "Y" : "N\r\n")), 30, ' '), -1, true);

                    genericRemove(woID, WorkOrder.class);
                    errorOnLine = true;
                    break;
                  }
                }
              }
            }
          }
        }

        // Any error on a line leaves the order unprocessed and sets the process status to 6.
        if(errorOnLine){
          plantProcess.setStatus(6);
          continue;
        }

        log.addMessageLine(getServerResourceBundle().
                           getString("createSDO") + "\r\n");

        // Marks the order processed, so the next run no longer selects it.
        stmtUpdate.setLong(2, idPOH);
        stmtUpdate.executeUpdate();
        log.addMessageLine(getServerResourceBundle().getString("updatePOH") +
                           " number = " + rsPO.getLong(2) + "\r\n");
        log.addMessageLine("");
      }

      // The closing report line carries the end time of the run.
      today = new Timestamp(System.currentTimeMillis());
      log.addMessageLine("", -1, true);
      log.addMessageLine(sdftLog.format(today) + " : " +
                         getServerResourceBundle().getString("endPSD") + "\r\n");
    } catch (Exception e) {
      log.addMessageLine("error " + e.getMessage());
      ExceptionHandlerServer.handle(e);
    } finally {
      // Result set and statements are closed by hand, in the order result set, select, update.
      try {
        if (rsPO != null) {
          rsPO.close();
        }
        if (stmtPO != null) {
          stmtPO.close();
        }
        if (stmtUpdate != null) {
          stmtUpdate.close();
        }
      } catch (Exception e) {
        ExceptionHandlerServer.handle(e);
      }
    }
  }

    // Constant values
    private static final String NEWLINE = "\r\n";
    private static final String SP = " ";

    /**
     * Separator between status ID, work order number and status description in the SDO subquery
     * column.
     */
    private static final String SEPARATOR = "&SEP;";
    /**
     * Marker the SDO subquery puts in place of a missing status description; parsers drop it and
     * leave the description list empty.
     */
    private static final String NULL = "<NULL>";
    /**
     * Sets up the SQL statements used by this delegate.
     */

    public PDPurchaseOrderHeader()
    {
        // The statement texts for create, store, remove, load and lock are built once per instance
        // and kept in the inherited fields. Their placeholder order must match createOrStore and
        // loadInfo.
        super();
        CREATE = getSQLInsert();
        STORE = getSQLUpdate();
        REMOVE = getSQLDelete();
        LOAD = getSQLSelectOneRecord();
        // The lock statement reads SYSTEMUSER_ID and TIMESTAMP with FOR UPDATE, which holds a row
        // lock until the transaction ends.
        LOCK_AND_GET_UPD_INFO = getLockAndGetUpdateInfo();
    }


    /**
     * After the header row exists: assigns a real number when the header was created with -999,
     * and stores all lines under the header ID. With ADVANCEDPURCHASING it also stores each line's
     * details under that line's ID. It creates the address info under the header's own ID and
     * stores the flex fields.
     */
    @Override
    protected void actionsAfterCreatePO(final PurchaseOrderHeader obj) throws ServerArchipelException {
        PurchaseOrderHeader po = obj;
        if (po.getPurchaseOrderNumber() == -999) {
            updatePurchaseOrderNumber(po);

        }
        // Lines are stored before their details, so pol.getID() is read only after genericStoreAll
        // has run for the lines.
        genericStoreAll(po.getID(),po.getAllPurchaseOrderLines());

        if (this.systemSettingsAndModulesMgr.hasModule(ABSModules.ADVANCEDPURCHASING)) {
            List<PurchaseOrderLine> poLines = po.getAllPurchaseOrderLines();
            if (poLines != null && !poLines.isEmpty()) {
                for (PurchaseOrderLine pol : poLines) {
                    List<PurchaseOrderLineDetail> purchaseOrderLineDetails = pol.getAllPurchaseOrderLineDetail();
                    genericStoreAll(pol.getID(), purchaseOrderLineDetails);
                }
            }
        }
        if (po.getPurchaseOrderAddressInfo() != null) {
            // The address info takes the header ID as its own, which loadInfo relies on when it
            // reads the address info column.
            po.getPurchaseOrderAddressInfo().setID(po.getID());
            genericCreate(po.getPurchaseOrderAddressInfo());
        }
        dialogFlexFieldPDHelper.storeFlexFields(po, "PurchaseOrder");

    }

    /**
     * Binds every header field for both insert and update, then executes. On create a new ID comes
     * from SEQ_PURCHASEORDERHEADER, is set on the object and bound first; on store the ID is bound
     * last for the where clause. The set calls must follow the column lists of getSQLInsert and
     * getSQLUpdate, 50 placeholders each. Returns the new ID on create and 0 on store.
     */
    public long createOrStore(PreparedStatement stmt, PersistentObject po, long sysUserID, boolean createOperation) throws Exception {

        long id = 0;
        int index = 1;
        PurchaseOrderHeader purchaseorderheader = (PurchaseOrderHeader) po;

        if (createOperation) {
            // The ID is set on the object before the insert runs, so a failed insert still leaves
            // the object holding the consumed sequence value.
            id = getSequenceNextVal(Transaction.getConnection(), "SEQ_PURCHASEORDERHEADER");
            purchaseorderheader.setID(id);
            stmt.setLong(index++, purchaseorderheader.getID());
        }
        final int nullType = java.sql.Types.NUMERIC;

        stmt.setLong(index++, purchaseorderheader.getPurchaseOrderNumber());
        // Absent references are written as NUMERIC NULL; index is advanced after the if/else, so
        // both branches use the same position.
        if (purchaseorderheader.getSupplier() == null) {stmt.setNull(index, nullType);}
        else {stmt.setLong(index, purchaseorderheader.getSupplier().getID());}
        index++;

        if (purchaseorderheader.getBusinessUnit() == null) {stmt.setNull(index, nullType);}
        else {stmt.setLong(index, purchaseorderheader.getBusinessUnit().getID());}
        index++;

        if (purchaseorderheader.getStockRoom() == null) {stmt.setNull(index, nullType);}
        else {stmt.setLong(index, purchaseorderheader.getStockRoom().getID());}
        index++;

        stmt.setDate(index++, purchaseorderheader.getOrderDate());
        stmt.setDate(index++, purchaseorderheader.getRequestedDate());

        if (purchaseorderheader.getStatus() == null) {stmt.setNull(index, nullType);}
        else {stmt.setLong(index, purchaseorderheader.getStatus().getID());}
        index++;

        stmt.setInt(index++, purchaseorderheader.getOrdertype());
        stmt.setDate(index++, purchaseorderheader.getExportDate());
        // -999 is the in-memory marker for NULL in the batch number and user ID fields, mirroring
        // how the readers map NULL to -999.
        if (purchaseorderheader.getExportBatchnumber() == -999) {stmt.setNull(index++, java.sql.Types.NUMERIC);}
        else {stmt.setInt(index++, purchaseorderheader.getExportBatchnumber());}

        // A missing confirm date is stored as ABSDateUtils.getABSMaxDate instead of NULL.
        stmt.setDate(index++, (purchaseorderheader.getConfirmDate() != null ? purchaseorderheader.getConfirmDate(): ABSDateUtils.getABSMaxDate()));
        // A customer is written only when its ID is positive; an ID of 0 or below becomes NULL.
        if ((purchaseorderheader.getCustomer() != null) && (purchaseorderheader.getCustomer().getID() > 0)) {stmt.setLong(index, purchaseorderheader.getCustomer().getID());}
        else {stmt.setNull(index, nullType);}
        index++;

        stmt.setDate(index++, purchaseorderheader.getApprovalDate());
        if (purchaseorderheader.getApprovalUser_id() == -999) {stmt.setNull(index++, java.sql.Types.NUMERIC);}
        else {stmt.setLong(index++, purchaseorderheader.getApprovalUser_id());}

        if (purchaseorderheader.getExportUser_id() == -999) {stmt.setNull(index++, java.sql.Types.NUMERIC);}
        else {stmt.setLong(index++, purchaseorderheader.getExportUser_id());}

        if (purchaseorderheader.getConfirmedUser_id() == -999) {stmt.setNull(index++, java.sql.Types.NUMERIC);}
        else {stmt.setLong(index++, purchaseorderheader.getConfirmedUser_id());}

        stmt.setDate(index++, purchaseorderheader.getFirstReceivingDate());
        stmt.setDate(index++, purchaseorderheader.getLastReceivingDate());

        if (purchaseorderheader.getCurrency() == null) {stmt.setNull(index, nullType);}
        else {stmt.setLong(index, purchaseorderheader.getCurrency().getID());}
        index++;

        stmt.setInt(index++, purchaseorderheader.getOrigin());
        stmt.setDate(index++, purchaseorderheader.getCancelDate());

        if (purchaseorderheader.getCancelUser_id() == -999) {stmt.setNull(index++, java.sql.Types.NUMERIC);}
        else {stmt.setLong(index++, purchaseorderheader.getCancelUser_id());}
        stmt.setDouble(index++, purchaseorderheader.getOrderAmount());
        if (purchaseorderheader.getOrderUser_id() == -999) {stmt.setNull(index++, java.sql.Types.NUMERIC);}
        else {stmt.setLong(index++, purchaseorderheader.getOrderUser_id());}

        // A null remark falls back to the supplier's order form remark, so a header without a
        // remark needs a supplier.
        if (purchaseorderheader.getRemark() != null){
             stmt.setString(index++, purchaseorderheader.getRemark());
        } else {
            stmt.setString(index++, purchaseorderheader.getSupplier().getOrderFormRemark());
        }
        stmt.setLong(index++, sysUserID);
        // The timestamp is the current time of this call, not a value taken from the object.
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));

        if (purchaseorderheader.getPlantCompany() == null) {stmt.setNull(index++, java.sql.Types.NUMERIC);}
        else {stmt.setLong(index++, purchaseorderheader.getPlantCompany().getID());}
        stmt.setDate(index++, purchaseorderheader.getFinExpDate());
        stmt.setInt(index++, purchaseorderheader.getPurchaseorderType());

        StockRoom supplyingStockroom = purchaseorderheader.getSupplyingStockroom();
        if (supplyingStockroom == null) {stmt.setNull(index++, java.sql.Types.NUMERIC);}
        else {stmt.setLong(index++, supplyingStockroom.getID());}
        stmt.setString(index++, purchaseorderheader.isProcessedToWorkOrder()? "Y": "N");
        stmt.setInt(index++, purchaseorderheader.getPriority());

        if (purchaseorderheader.getShipmentType() != null){
            stmt.setLong(index++, purchaseorderheader.getShipmentType().getID());
        } else{
            stmt.setNull(index++, java.sql.Types.NUMERIC);
        }
        stmt.setLong(index++, purchaseorderheader.getPoSplitAdditionalInfo());

        // An order priority with ID 0 is stored as NULL, and the reason code follows the same
        // rule; other IDs, including negative ones, are written as given.
        if(purchaseorderheader.getOrderPriority() != null && purchaseorderheader.getOrderPriority().getID() != 0)
            stmt.setLong(index++, purchaseorderheader.getOrderPriority().getID());
        else
            stmt.setNull(index++, java.sql.Types.NUMERIC);

        if (purchaseorderheader.getReasonCode() != null && purchaseorderheader.getReasonCode().getID() != 0){
            stmt.setLong(index++, purchaseorderheader.getReasonCode().getID());
        } else {
            stmt.setNull(index++, java.sql.Types.NUMERIC);
        }
        // Defaults: allow phased delivery is N when null, and executed-by is 1 when 0.
        if (purchaseorderheader.getAllowPhasedDelivery() == null) {
            stmt.setString(index++, "N");
        } else {
            stmt.setString(index++, purchaseorderheader.getAllowPhasedDelivery());
        }
        if(purchaseorderheader.getExecutedBy() == 0){
            stmt.setInt(index++, 1);
        }else{
            stmt.setInt(index++, purchaseorderheader.getExecutedBy());
        }

        // The condition reduces to a set creation business unit with a positive ID; anything else
        // writes NULL.
        if (purchaseorderheader.getCreationBusinessUnit() != null
            && (purchaseorderheader.getCreationBusinessUnit() == null || purchaseorderheader.getCreationBusinessUnit().getID() > 0)) {
            stmt.setLong(index++, purchaseorderheader.getCreationBusinessUnit().getID());
        } else {
            stmt.setNull(index++, java.sql.Types.NUMERIC);
        }

        if (purchaseorderheader.isErpExport()) {
            stmt.setString(index++, "Y");
        } else
            stmt.setString(index++, "N");

        stmt.setInt(index++, purchaseorderheader.getShipTo());
        StockRoom shipToStockroom = purchaseorderheader.getShipToStockroom();
        if (shipToStockroom == null) {stmt.setNull(index++, java.sql.Types.NUMERIC);}
        else {stmt.setLong(index++, shipToStockroom.getID());}

        stmt.setInt(index++, purchaseorderheader.getBillToCompany());

        LegalEntity legalEntity = purchaseorderheader.getLegalEntity();
        if (legalEntity == null) {stmt.setNull(index++, java.sql.Types.NUMERIC);}
        else {stmt.setLong(index++, legalEntity.getID());}

        Employee approvalEmployee = purchaseorderheader.getApprovalEmployee();
        if (approvalEmployee == null) {stmt.setNull(index++, java.sql.Types.NUMERIC);}
        else {stmt.setLong(index++, approvalEmployee.getID());}
        stmt.setString(index++, purchaseorderheader.isCustomerOwned()? "Y": "N");

        stmt.setString(index++, purchaseorderheader.getInternalRemark());

        DeliveryPoint deliveryPoint = purchaseorderheader.getDeliveryPointLinkId();
        if (deliveryPoint == null) {stmt.setNull(index++, java.sql.Types.NUMERIC);}
        else {stmt.setLong(index++, deliveryPoint.getID());}

        // On store the header ID fills the where-clause placeholder after the 49 field values.
        if (!createOperation)
            stmt.setLong(index++, purchaseorderheader.getID());

        int rows = stmt.executeUpdate();
        // On store zero updated rows means the header no longer exists, reported as NO_DATA_FOUND;
        // on create the count is not checked.
        if (!createOperation && (rows == 0))
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        return id;
    }

    @Override
    public long create(PreparedStatement stmt, PurchaseOrderHeader po, long sysUserID) throws Exception {
        return createOrStore(stmt, po, sysUserID, true);
    }

    @Override
    public void store(PreparedStatement stmt, PurchaseOrderHeader po, long sysUserID) throws Exception {
        createOrStore(stmt, po, sysUserID, false);
    }

    /**
     * Single-row select used by loadInfo, which reads by position, so the columns must stay in
     * this order. Placeholders are the language for the priority description, the language for the
     * reason code description, then the header ID.
     */
    private static String getSQLSelectOneRecord()
    {
      return "select poh.PURCHASEORDERHEADER_ID, "
              + "poh.PURCHASEORDERNUMBER, "
              + "poh.SUPPLIER_ID, "
              + "poh.BUSINESSUNIT_ID, "
              + "poh.STOCKROOM_ID, "
              + "poh.ORDERDATE, "
              + "poh.REQUESTEDDATE, "
              + "poh.STATUS_ID, "
              + "poh.ORDERTYPE, "
              + "poh.EXPORTDATE, "
              + "poh.EXPORTBATCHNUMBER, "
              + "poh.CONFIRMEDDATE, "
              + "poh.CUSTOMER_LINK_ID, "
              + "poh.APPROVALDATE, "
              + "poh.APPROVALUSER_ID, "
              + "poh.EXPORTUSER_ID, "
              + "poh.CONFIRMEDUSER_ID, "
              + "poh.FIRSTRECEIVINGDATE, "
              + "poh.LASTRECEIVINGDATE, "
              + "poh.CURRENCY_ID, "
              + "poh.ORIGIN, "
              + "poh.CANCELDATE, "
              + "poh.CANCELUSER_ID, "
              + "poh.ORDERAMOUNT, "
              + "poh.ORDERUSER_ID, "
              + "poh.REMARK, "
              + "poh.SYSTEMUSER_ID, "
              + "poh.TIMESTAMP, "
              + " poh.PLANTCOMPANY_ID, "
              + "poh.FINEXPDATE, "
              + "poh.PURCHASEORDERTYPE, "
              + "poh.SUPLYINGSTOCKROOM_ID, "
              + "poh.PROCESSEDTOWORKORDER, "
              + "poh.PRIORITY, "
              + " SHIPMENTTYPE_ID, "
              + " (select PURCHASEORDERHEADER_ID from PURCHASEORDERADDRESSINFO A where poh.PURCHASEORDERHEADER_ID = A.PURCHASEORDERHEADER_ID), "
              + " poh.POSPLITADDITIONALINFO, "
              + "poh.ORDERPRIORITY_ID, "
              + "op.SEQUENCENUMBER, "
              + "op.PRIORITYCODE, op.PRIORITYCOLOR, op.PURCHASECATEGORY, "
              + " opd.DESCRIPTION, "
              + "poh.REQUESTEDDELIVERYDATE, "
              + "poh.CREATIONBUSINESSUNIT_ID, "
              + "poh.SPLITCUSTOMER_LINK_ID, "
              + "poh.EXECUTEDBY, "
              + " poh.REASONCODE_ID, rc.CODE, rcd.DESCRIPTION, "
              + "poh.ALLOWPHASEDDELIVERY, "
              + "poh.ERPEXPORT, "
              + " poh.SHIPTO, "
              + "poh.SHIPTOSTOCKROOM_ID, "
              + "poh.BILLTOCOMPANY, "
              + "poh.LEGALENTITY_ID, "
              + "poh.APPROVALEMPLOYEE_ID, "
              + "poh.CUSTOMEROWNED, "
              + "poh.INTERNALREMARK, "
              + "poh.DELIVERYPOINT_LINK_ID "
              + " from PURCHASEORDERHEADER poh "
              + " left outer join ORDERPRIORITY op "
              + " on op.orderpriority_id = poh.orderpriority_id "
              + " left outer join ORDERPRIORITY_DESC opd "
              + " on op.orderpriority_id = opd.orderpriority_id and opd.language_id = ? "
              + " left outer join reasoncode rc "
              + " on poh.reasoncode_id = rc.reasoncode_id "
              + " left outer join reasoncode_desc rcd "
              + " on rc.reasoncode_id = rcd.reasoncode_id and rcd.language_id = ? "
              + " where PURCHASEORDERHEADER_ID = ?";
    }

    /**
     * Insert with 50 placeholders, in the column order createOrStore binds, with the ID first.
     */
    private static String getSQLInsert()
    {
      return "insert into PURCHASEORDERHEADER "
              + "(PURCHASEORDERHEADER_ID, PURCHASEORDERNUMBER, SUPPLIER_ID, BUSINESSUNIT_ID, "
              + "STOCKROOM_ID, ORDERDATE, REQUESTEDDATE, STATUS_ID, ORDERTYPE, "
              + "EXPORTDATE, EXPORTBATCHNUMBER, CONFIRMEDDATE, CUSTOMER_LINK_ID, "
              + "APPROVALDATE, APPROVALUSER_ID, EXPORTUSER_ID, CONFIRMEDUSER_ID, "
              + "FIRSTRECEIVINGDATE, LASTRECEIVINGDATE, CURRENCY_ID, ORIGIN, "
              + "CANCELDATE, CANCELUSER_ID, ORDERAMOUNT, ORDERUSER_ID, "
              + "REMARK, SYSTEMUSER_ID, TIMESTAMP, PLANTCOMPANY_ID, FINEXPDATE, "
              + "PURCHASEORDERTYPE, SUPLYINGSTOCKROOM_ID, "
              + "PROCESSEDTOWORKORDER, PRIORITY, "
              + " SHIPMENTTYPE_ID, "
              + " POSPLITADDITIONALINFO, ORDERPRIORITY_ID, "
              + "REASONCODE_ID, "
              + "ALLOWPHASEDDELIVERY, "
              + "EXECUTEDBY, "
              + "CREATIONBUSINESSUNIT_ID, "
              + " ERPEXPORT, "
              + " SHIPTO, "
              + "SHIPTOSTOCKROOM_ID, "
              + "BILLTOCOMPANY, "
              + "LEGALENTITY_ID, "
              + "APPROVALEMPLOYEE_ID, "
              + "CUSTOMEROWNED, "
              + "INTERNALREMARK, "
              + "DELIVERYPOINT_LINK_ID "
              + ")"
              + "  values ( " + getParams(50) + " )";
    }

    /**
     * Update of the same 49 fields in the same order as the insert, with the header ID as the last
     * placeholder.
     */
    private static String getSQLUpdate()
    {
      return "update PURCHASEORDERHEADER set "
              + "PURCHASEORDERNUMBER = ?, "
              + "SUPPLIER_ID = ?, "
              + "BUSINESSUNIT_ID = ?, "
              + "STOCKROOM_ID = ?, ORDERDATE = ?, "
              + "REQUESTEDDATE = ?, STATUS_ID = ?, "
              + "ORDERTYPE = ?, EXPORTDATE = ?, "
              + "EXPORTBATCHNUMBER = ?, CONFIRMEDDATE = ?, "
              + "CUSTOMER_LINK_ID = ?, APPROVALDATE = ?, "
              + "APPROVALUSER_ID = ?, EXPORTUSER_ID = ?, "
              + "CONFIRMEDUSER_ID = ?, FIRSTRECEIVINGDATE = ?, "
              + "LASTRECEIVINGDATE = ?, CURRENCY_ID = ?, "
              + "ORIGIN = ?, CANCELDATE = ?, "
              + "CANCELUSER_ID = ?, ORDERAMOUNT = ?, "
              + "ORDERUSER_ID = ?, REMARK = ?, "
              + "SYSTEMUSER_ID = ?, "
              + "TIMESTAMP = ?, PLANTCOMPANY_ID = ?, FINEXPDATE = ?, "
              + " PURCHASEORDERTYPE = ?, SUPLYINGSTOCKROOM_ID = ?, PROCESSEDTOWORKORDER = ?, PRIORITY = ?, "
              + " SHIPMENTTYPE_ID = ?, "
              + " POSPLITADDITIONALINFO = ?, ORDERPRIORITY_ID = ?, "
              + "REASONCODE_ID = ?, "
              + "ALLOWPHASEDDELIVERY = ?, "
              + "EXECUTEDBY = ?, "
              + "CREATIONBUSINESSUNIT_ID = ?, "
              + " ERPEXPORT = ?, "
              + "  SHIPTO = ?, "
              + "SHIPTOSTOCKROOM_ID = ?, "
              + "BILLTOCOMPANY = ?, "
              + "LEGALENTITY_ID = ?, "
              + "APPROVALEMPLOYEE_ID = ?, "
              + "CUSTOMEROWNED = ?, "
              + "INTERNALREMARK = ?, "
              + "DELIVERYPOINT_LINK_ID = ? "
              + " where PURCHASEORDERHEADER_ID = ? ";
    }

    private static String getSQLDelete()
    {
      return "delete from PURCHASEORDERHEADER where PURCHASEORDERHEADER_ID = ? ";
    }

    private static String getLockAndGetUpdateInfo()
    {
      // Reads the last writer and write time of one header under a row lock held until the
      // transaction ends.
      return "select SYSTEMUSER_ID, TIMESTAMP from PURCHASEORDERHEADER where PURCHASEORDERHEADER_ID = ? " + "for update ";
    }

    /**
     * Returns the ID of an existing header with the same supplier, status, customer, stockroom and
     * priority, or -1. Supplier and status must be set. With several matches the first row
     * returned wins, and a handled error also gives -1.
     */
    @Override
    public long getUnique(PurchaseOrderHeader po) throws ServerArchipelException {
      PurchaseOrderHeader purchaseOrderHeader = po;
      final Connection con = Transaction.getConnection();
      PreparedStatement stmt = null;
      ResultSet rs = null;
      try
      {
        String sqlStatement = "select PURCHASEORDERHEADER_ID from PURCHASEORDERHEADER where SUPPLIER_ID = ? and STATUS_ID = ?  ";

        // A missing customer or stockroom matches rows where the column is NULL or 0 through NVL;
        // otherwise a placeholder is added and bound in the same order below.
        if (purchaseOrderHeader.getCustomer() == null) sqlStatement += "and nvl(CUSTOMER_LINK_ID, 0) = 0 ";
        else sqlStatement += "and CUSTOMER_LINK_ID = ? ";

        if (purchaseOrderHeader.getStockRoom() == null) sqlStatement += "and nvl(STOCKROOM_ID, 0) = 0 ";
        else sqlStatement += "and STOCKROOM_ID = ? ";

        sqlStatement += "and PRIORITY = ? ";

        stmt = con.prepareStatement(sqlStatement);
        int i = 1;
        stmt.setLong(i++, purchaseOrderHeader.getSupplier().getID());
        stmt.setLong(i++, purchaseOrderHeader.getStatus().getID());
        if (purchaseOrderHeader.getCustomer() != null) stmt.setLong(i++, purchaseOrderHeader.getCustomer().getID());
        if (purchaseOrderHeader.getStockRoom() != null) stmt.setLong(i++, purchaseOrderHeader.getStockRoom().getID());
        stmt.setInt(i++, purchaseOrderHeader.getPriority());
        rs = stmt.executeQuery();
        if (!rs.next()) return -1;
        return rs.getLong(1);
      } catch (Exception ex)
      {
        ExceptionHandlerServer.handle(ex);
        return -1;
      } finally
      {
        DbUtils.close(rs,stmt);
      }
    }

    /**
     * Looks up a header by its number within a business unit, since numbers come from per-unit
     * sequences. Returns -1 when none is found or on a handled error.
     */
    @Override
    public long findUniqueByNumberAndBusinessUnit(long poNr, long businessUnitID) throws ServerArchipelException {
      final Connection con = Transaction.getConnection();
      PreparedStatement stmt = null;
      ResultSet rs = null;
      try
      {
        String sqlStatement = " select t.purchaseorderheader_id from purchaseorderheader t  where t.purchaseordernumber = ? and t.businessunit_id = ? ";
        stmt = con.prepareStatement(sqlStatement);
        int i = 1;
        stmt.setLong(i++, poNr);
        stmt.setLong(i++, businessUnitID);
        rs = stmt.executeQuery();
        if (!rs.next()) return -1;
        return rs.getLong(1);
      } catch (Exception ex)
      {
        ExceptionHandlerServer.handle(ex);
        return -1;
      } finally
      {
        DbUtils.close(rs,stmt);
      }
    }

    /**
     * Maps a property name to the SQL expression it stands for in the collection queries. An
     * unknown name throws IllegalArgumentException naming the property.
     */
    @Override
    public String getDBColumnByProperty(final String property) {
        final String DBColumnName;
        switch (property) {
            case "purchaseOrderNumber":DBColumnName="A.PURCHASEORDERNUMBER";
                break;
            case "exportDate":DBColumnName="A.EXPORTDATE";
                break;
            case "businessUnit":DBColumnName="A.BUSINESSUNIT_ID";
                break;
            case "stockRoom":DBColumnName="A.STOCKROOM_ID";
                break;
            case "code":DBColumnName="S.CODE";
                break;
            case "supplierNumber":DBColumnName="B.SUPPLIERNUMBER";
                break;
            case "name":DBColumnName="B.NAME";
                break;
            case "orderDate":DBColumnName="A.ORDERDATE";
                break;
            case "customernumber":DBColumnName="E.CUSTOMERNUMBER";
                break;
            case "managedByBU":DBColumnName="D.MANAGEDBYBU_ID";
                break;
            case "finexpdate":DBColumnName="A.FINEXPDATE";
                break;
            case "purchaseordertype":DBColumnName="A.PURCHASEORDERTYPE";
                break;
            case "suplyingstockroom_id":DBColumnName="A.SUPLYINGSTOCKROOM_ID";
                break;
            case "exportBatchnumber":DBColumnName="A.EXPORTBATCHNUMBER";
                break;
            case "approvalDate":DBColumnName="A.APPROVALDATE";
                break;
            case "priority":DBColumnName="A.PRIORITY";
                break;
            case "origin":DBColumnName="A.ORIGIN";
                break;
            // DECODE yields Y for supplier type 1 and N for every other value, including NULL.
            case "purchaseordertype_1":DBColumnName = "decode(B.SUPPLIERTYPE, 1, 'Y', 'N' )";
                break;
            case "requestedDate" :DBColumnName = "A.REQUESTEDDATE";
                break;
            case "customer" :DBColumnName =  "A.CUSTOMER_LINK_ID";
                break;
            case "posplitadditionalinfo" : DBColumnName =  "A.POSPLITADDITIONALINFO";
                break;
            case "systemuser_id" :DBColumnName = "A.SYSTEMUSER_ID";
                break;
            case "PRIORITY_CODE" : DBColumnName = "op.PRIORITYCODE";
                break;
            case "businessUnit.code" : DBColumnName = "bu.CODE";
                break;
            case "executedby" : DBColumnName = "A.executedby";
                break;
            case "customer.name" : DBColumnName = "c.name";
                break;
            case "requesteddeliverydate" : DBColumnName = "A.requesteddeliverydate";
                break;
            case "allowphaseddelivery" : DBColumnName = "A.allowphaseddelivery";
                break;
            default:throw new IllegalArgumentException("Wrong property : " + property);
        }
        return DBColumnName;
    }
}
