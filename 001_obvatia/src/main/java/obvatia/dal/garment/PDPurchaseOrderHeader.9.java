package obvatia.dal.garment;

import obvatia.bl.ABSModules;
import obvatia.bl.billing.InvoiceLine;
import obvatia.bl.billing.InvoiceLineProduct;
import obvatia.bl.contract.ContractPurchaseOrder;
import obvatia.bl.contract.ContractPurchaseOrderLine;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.garment.OrderPriority;
import obvatia.bl.garment.PurchaseOrderHeader;
import obvatia.bl.garment.PurchaseOrderLine;
import obvatia.bl.garment.PurchaseRequisition;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSDateUtils;
import obvatia.util.SelectionCriteria;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public final class PDPurchaseOrderHeader extends PersistenceDelegate<PurchaseOrderHeader> implements IPDPurchaseOrderHeader
{
	private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;
	
	/**
	 * Builds an extra WHERE fragment restricting a date column to the same calendar quarter as the
	 * bound parameter. dateType 1 uses the approval timestamp, 2 the requested date and 3 the
	 * order date. Any other value returns an empty string, which adds no "?" placeholder, so the
	 * caller must then bind one parameter fewer.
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
	
	// Matches dates lying on the same side of the 1 July reference date as the parameter
	private String getConditionForApprovePOPerHalfYear(int dateType)
	{
		String sqlPeriod ="";
		
		switch(dateType)
		{
			case 1:				
				sqlPeriod = " and sign( to_date('01-07-2015', 'DD-MM-YYYY') - POAPP.APPROVALTIMESTAMP) = sign( to_date('01-07-2015', 'DD-MM-YYYY') - ?)";
				break;
			case 2:
				sqlPeriod = " and sign( to_date('01-07-2015', 'DD-MM-YYYY') - POH.REQUESTEDDATE) = sign( to_date('01-07-2015', 'DD-MM-YYYY') - ?)";
				break;	
			case 3:
				sqlPeriod = " and sign( to_date('01-07-2015', 'DD-MM-YYYY') - POH.ORDERDATE) = sign( to_date('01-07-2015', 'DD-MM-YYYY') - ?)";
				break;				
		}
		
		return sqlPeriod;
	}
	
	/**
	 * Restricts to the same calendar year as the parameter, with the same dateType mapping. An
	 * unknown dateType gives an empty fragment with no placeholder.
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
		Connection conn = Transaction.getConnection();
		CallableStatement stmt = null;    
		// Stays 0 when the call fails and the exception is handled, so callers cannot tell a
		// failure apart from status 0.
		int result = 0;
		
		try
	    {
			ProductListPerCustomer plpc = null;
            // Only product invoice lines carry a customer product list; other line types bind NULL
            // for that argument.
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
 			// The contract references are read only for status 0 or 1. Indexes 7, 8 and 9 are the
 			// three out parameters registered last, counted after the return value at index 1.
 			if(result == 0 || result == 1)
 			{
 				ContractPurchaseOrder contractPO = new ContractPurchaseOrder(stmt.getLong(7));
 				contractPO.setPurchaseOrderNumber(stmt.getString(9));
 				// wasNull here refers to the purchase order number just read. A contract purchase
 				// order already set on the line is never overwritten.
 				if(!stmt.wasNull() && il.getContractPO() == null)
 					il.setContractPO(contractPO);
 				
 				// getInt returns 0 for SQL NULL, so wasNull must be checked immediately after this
 				// call, before any other getter.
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
	
	@Override
	public void callCreatePOS(long stockRoomID) throws ServerArchipelException
	{
		Connection con = null;
    	CallableStatement stmt = null;  
    	
    	// The module flag is read before the connection is taken and is passed to the procedure as
    	// 1 or 0.
    	boolean hasFININTERFACEPOS = systemSettingsAndModulesMgr.hasModule(ABSModules.FININTERFACEPOS);
    	
		try
        {
			con = Transaction.getConnection(); 
			
			stmt = con.prepareCall("{call PACK_POSPLIT.CREATEPOS(?,?,?,?)}");
			stmt.setLong(1, stockRoomID);
			stmt.setLong(2, getSession().getSysUserProfile().getID());				
			
			// The current time, converted to a long, is passed as the additional-info value of
			// this split run.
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
			// Null means no header with this ID exists. Null is also returned after a handled SQL
			// error.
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
	
	@Override
	public PurchaseOrderHeader getPOHForPurchaseRequisition(PurchaseRequisition pr, OrderPriority orderPriority, long statusID) throws ServerArchipelException
	{
		// Without a requisition there is nothing to match, so no query runs.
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
			// The query wraps the delivery point in NVL(...,0), so a requisition without a
			// delivery point binds 0 and matches headers without one.
			stmt.setLong(idx++, pr.getDeliveryPoint() != null ? pr.getDeliveryPoint().getID() : 0);
			stmt.setLong(idx++, orderPriority.getID());
			// Order type and origin are bound as fixed literals, so only headers with exactly
			// these values are found.
			stmt.setInt(idx++, 0);
			stmt.setLong(idx++, pr.getSupplier().getID());
			stmt.setLong(idx++, pr.getStockRoom().getID());
			stmt.setInt(idx++, 6);
			
			rs = stmt.executeQuery();
			// Only the first row is used. With no ORDER BY, which header is returned is undefined
			// if several match.
			if(rs.next())
			{
				long pohID = rs.getLong(1);
				poh = new PurchaseOrderHeader(pohID);
				// The header and its full set of lines are loaded so the caller receives a
				// complete object.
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
	
	@Override
	public PurchaseOrderHeader getMinPurchaseOrderInfo(long workOrderID) throws ServerArchipelException 
	{
		Connection con = Transaction.getConnection();
		
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		// A fresh, empty header is returned when the work order has no linked purchase order, so
		// callers get an object with unset fields rather than null.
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
	
	@Override
	public boolean hasAllPOLinesCancelled(long purchaseOrderHeaderID) throws ServerArchipelException
	{
		Connection con = Transaction.getConnection(); 
		PreparedStatement stmt = null; 
		ResultSet rs = null; 
		boolean allLinesAreCancelled = false;
		
		try 
		{
			// sum(1) counts the header's lines, and the CASE sum counts lines whose cancelled
			// quantity equals the ordered quantity.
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
				// For a header with no lines both sums are NULL, and getInt returns 0 for each, so
				// the result is true. A line with a NULL quantity counts as not cancelled.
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
	
	@Override
	public void updateStatusToCancelled(long purchaseOrderHeaderID) throws ServerArchipelException
	{
		Connection con = Transaction.getConnection(); 
		PreparedStatement stmt = null; 
		
		try 
		{
			// The cancelled status is looked up by the "PO" group and code "50" in the session
			// locale.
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
			// The same timestamp and user are written as both the cancel data and the last-change
			// data, so the two always agree.
			stmt.setTimestamp(index++, timestamp);
			stmt.setLong(index++, sysUserID);
			stmt.setLong(index++, purchaseOrderHeaderID);
			
			// The affected row count is not checked, so an unknown header ID updates nothing
			// without error.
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
	
    @Override
    public List getCollectionForSearchField(SelectionCriteria sc) throws ServerArchipelException
    {
		// Search-field lookups go straight to the generic collection loader, driven entirely by
		// the selection criteria.
		return dynamicGetCollection(sc);
	}
}
