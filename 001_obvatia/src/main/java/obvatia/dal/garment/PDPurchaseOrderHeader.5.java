package obvatia.dal.garment;
import obvatia.bl.DescriptionObject;
import obvatia.bl.delivery.Status;
import obvatia.bl.garment.PurchaseOrderHeader;
import obvatia.bl.garment.PurchaseOrderLine;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.Supplier;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public final class PDPurchaseOrderHeader extends PersistenceDelegate<PurchaseOrderHeader>
        implements IPDPurchaseOrderHeader {
    private IPDWorkOrderLineEmblem pdWorkOrderLineEmblem;

    // Maps a column index of the purchase order overview to its database expression.
    @Override
    public String getDBColumnNameByIndex(int index) {
        // The language ID is needed for the status, order priority, reason code and shipment type
        // descriptions so sorting and filtering use the session language.
        long languageID = getSession().getCurrentLanguage().getID();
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
                // Order value is the open quantity, ordered minus cancelled, times purchase price
                // summed over all lines; for example 10 ordered, 2 cancelled at 5.00 adds 40.00.
                // The sum is null for an order without lines.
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
                // Ship-to code comes from SH when SHIPTO is 0, otherwise from the ship-to
                // stockroom if set, and is empty otherwise.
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
                return "CDP.CUSTOMERNUMBER";
            case 49:
                return "CDP.NAME";
            case 50:
                return "DP.CODE";
            case 51:
                        return "DP.DESCRIPTION";
            //operating company
            case 53:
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
            // Indices with no mapped column, such as 10 or 45, return an empty string.
            default:
                return "";
        }
    }

    /**
     * Assigns a fresh purchase order number to an existing header row identified by its ID.
     */
    public void updatePurchaseOrderNumber(PurchaseOrderHeader po) throws ServerArchipelException {
    	
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        try {
            String sqlStatement = "update PURCHASEORDERHEADER set PURCHASEORDERNUMBER = ? where PURCHASEORDERHEADER_ID = ? ";
            stmt = con.prepareStatement(sqlStatement);
            // The sequence is chosen per business unit by appending its code to the name, so
            // numbering restarts independently for each unit. The header must already carry a
            // business unit with a code, and the new number is set on the object before the update
            // so the caller sees it even if the update fails.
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

    @Override
    public int getNextBatchNr(Date date) throws ServerArchipelException {
        Connection con = Transaction.getConnection();

        PreparedStatement stmt = null;
        ResultSet rs = null;

        int result = 0;
        try {
            // Only the date part is compared, so all exports sharing the same export date share
            // one batch number sequence.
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
        // The highest batch number already exported on the date plus one; with no exports that day
        // max() yields SQL null, read as 0, so the first batch is 1. Two callers on the same date
        // can receive the same number, since nothing here reserves it.
        return ++result;
    }

    @Override
    public int getNoWearers(long purchaseOrderID) throws ServerArchipelException {
        Connection con = Transaction.getConnection();

        PreparedStatement stmt = null;
        ResultSet rs = null;

        int result = 0;
        try {
            stmt = con.prepareStatement("select distinct d.wearer_id from purchaseorderline a,workorderline b,workorder c,wearer d where a.purchaseorderheader_id = ? and a.purchaseorderline_id = " +
                    "b.purchaseorderline_id and b.workorder_id = c.workorder_id and c.customer_link_id = d.customer_id ");
            stmt.setLong(1, purchaseOrderID);
            rs = stmt.executeQuery();
            // Counts rows one by one because the query returns distinct wearer IDs rather than a
            // count; wearers are reached through the work order's customer link.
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

    @Override
    public int getNoWearersForPurchaseOrder(long purchaseOrderID) throws ServerArchipelException {
    	
    	Connection con = Transaction.getConnection();
    	PreparedStatement stmt = null;
    	ResultSet rs = null;
    	int result = 0;
    	try 
    	{
			// Counts distinct wearers through the work order's wearer employment link, so one
			// wearer with several employments on the order is still counted once.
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
                // A count never yields SQL null, so this only keeps the result at 0 in that case.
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
            // If several stockroom-supplier rows match, only the first row's buyer code is
            // returned; null when none match.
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
    
    @Override
    public boolean hasGarmentsDirectEmbroidery(long purchaseOrderID) throws ServerArchipelException {
        Connection con = Transaction.getConnection();

        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            stmt = con.prepareStatement("select distinct b.workorderline_id from purchaseorderline a,workorderline b where a.purchaseorderheader_id = ? and a.purchaseorderline_id = b.purchaseorderline_id ");
            stmt.setLong(1, purchaseOrderID);
            rs = stmt.executeQuery();
            // Stops at the first work order line that has direct embroidery emblems, so later
            // lines are not checked.
            while (rs.next()) {
                long id = rs.getLong(1);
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
            // The list is created only after the query runs, so an exception handled above leaves
            // the result null, while no matching orders gives an empty list.
            result = new ArrayList();
            while (rs.next()) {
                // Holds boxed Long header IDs, not header objects.
                result.add(Long.valueOf(rs.getLong(1)));
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return result;
    }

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
            // The status filter is appended before the customer filter and bound in the same order
            // below; both conditions must keep matching order between the SQL text and the setter
            // calls.
            if (onlyInProgress)
                sqlStatement += " and s.code <> ? and s.code <> ? and s.code <> ? ";
            if (customerID > 0)
                sqlStatement += " and a.customer_link_id = ? ";
            stmt = con.prepareStatement(sqlStatement);
            int i = 1;
            // The language ID is bound to the first placeholder, which the two-argument
            // getCFsDescriptionSubSelect leaves in the select list, so it must stay ahead of the
            // stock definition ID; reordering the appends or the binds shifts every parameter.
            stmt.setLong(i++, getSession().getCurrentLanguage().getID());
            stmt.setLong(i++, stockDefinitionPerItemID);
            if (onlyInProgress) {
                // Orders whose status code is "05", "40" or "50" are left out when only orders in
                // progress are wanted.
                stmt.setString(i++, "05");
                stmt.setString(i++, "40");
                stmt.setString(i++, "50");
            }
            if (customerID > 0) {
                stmt.setLong(i++,customerID);
            }
            rs = stmt.executeQuery();
            // The fetch size is only an initial capacity hint; the list still grows to hold every
            // row, and it is empty rather than null when nothing matches.
            al = new ArrayList(rs.getFetchSize());
            DescriptionObject dob = null;
            ArrayList descr = null;

            while (rs.next()) {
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
                // Only the status description in the current session language is loaded, so the
                // status carries a single description instead of all translations.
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

	@Override
	public List<PurchaseOrderHeader> getPurchaseOrderNumbersForWorkOrder(long workOrderId) throws ServerArchipelException 	{
		
		Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;

        List<PurchaseOrderHeader> al = null;
        try {
            // A work order line reaches a purchase order line either directly or through the link
            // table; distinct removes duplicate numbers when both paths or several lines lead to
            // the same order.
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
            	// Only the purchase order number is filled; the header is built without an ID.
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
}
