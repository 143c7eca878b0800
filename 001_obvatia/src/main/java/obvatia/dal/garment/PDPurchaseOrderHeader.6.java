package obvatia.dal.garment;
import obvatia.bl.DescriptionObject;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.billing.TurnoverGroup;
import obvatia.bl.customer.Address;
import obvatia.bl.delivery.Status;
import obvatia.bl.garment.PurchaseOrderAddressInfo;
import obvatia.bl.garment.PurchaseOrderHeader;
import obvatia.bl.garment.PurchaseOrderLine;
import obvatia.bl.garment.WorkOrder;
import obvatia.bl.garment.WorkOrderLine;
import obvatia.bl.garment.WorkOrderShippingInfo;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.Supplier;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSStringUtils;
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
 * Purchase Order Header Persistence Delegate Class
 */

@Repository
public final class PDPurchaseOrderHeader extends PersistenceDelegate<PurchaseOrderHeader>
implements IPDPurchaseOrderHeader
{
	private IPDWorkOrder pdWorkOrder;
	private IPDWorkOrderLine pdWorkOrderLine;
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
			// The three description subselects each take the language id, and they come before the
			// work order id in the SQL, so the binds must follow that order.
			stmt.setLong(i++, languageID);
			stmt.setLong(i++, languageID);
			stmt.setLong(i++, languageID);
			stmt.setLong(i++, workOrderID);
			rs = stmt.executeQuery();
			// The fetch size is only a capacity hint; the list grows as rows are read.
			al = new ArrayList(rs.getFetchSize());
			DescriptionObject dob = null;
			ArrayList descr = null;
			while (rs.next())
			{
				PurchaseOrderLine pol;
				PurchaseOrderHeader poh;
				int index = 1;
				pol = new PurchaseOrderLine(rs.getLong(index++));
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
				// Each description is wrapped in a single-language DescriptionObject for the
				// session language, the same language used for the subselect binds.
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
		// Returns null when the query fails after the error has been handled, so callers must
		// handle a null list.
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
			
			// Emblems are unlinked before work order lines; both updates find their rows through
			// the purchase order lines of this header, which are still present at this point.
			String sqlStatement = 	"update workorderlineemblem set purchaseorderline_id = null "+
								" where purchaseorderline_id in " +
								" (select purchaseorderline_id from purchaseorderline where purchaseorderheader_id = ? ) ";
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, id);
			stmt.executeUpdate();
			// The statement is closed before the variable is reused, so the finally block closes
			// only the last statement.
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
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		boolean result = false;
		try
		{
				// The given id is compared with plantcompany_id, not with the header id, so the
				// result is true when any header carries that value as its plant company.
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

	/**
	 * Returns the numbers of the given purchase orders that have at least one line whose tax code
	 * is null or blank. It returns null after handling an error.
	 */
	@Override
	public ArrayList checkIfExistsPOLWithoutTaxCodes(ArrayList poHeaderList) throws ServerArchipelException{
		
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
			// The ids are built as ",1,2,3"; replacing the first comma leaves " 1,2,3" for the IN
			// list. An empty list leaves an empty IN list, which is not valid SQL, so the error
			// path is taken and null is returned.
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
	 * Maps one row of either export line query, reading columns strictly in SELECT order; on any
	 * error the problem is handled and null is returned, and that null is still added to the
	 * caller's list.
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
			// A null turnover group id reads as 0 from getLong, so wasNull decides whether a
			// TurnoverGroup is attached at all.
			if (rs.wasNull()){
				pol.setTurnoverGroup(null);
			}
			else{
				pol.setTurnoverGroup(new TurnoverGroup(turnoverGroupID));
			}
			pol.setRemark(rs.getString(i++));
			pol.setTaxCode(rs.getString(i++));
			// The turnover group code column is always read by position; when there is no group
			// its column is skipped so the later columns stay aligned.
			if (pol.getTurnoverGroup() != null){
				pol.getTurnoverGroup().setCode(rs.getString(i++));
			}
			else{
				i++;
			}
			// The supplier product code is rebuilt from the code column plus the supplier product
			// description, both read by position. A null on either side is joined as the text
			// "null".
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

			// Both line queries must keep the same column order, because setPOL reads either
			// result set by position.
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
				
			// Both line statements are prepared once and re-bound for every header, so one
			// header's line query is open at a time while the outer header result set stays open.
			stmtPOL = con.prepareStatement(sqlStatementPOL);
			stmtPOLAll = con.prepareStatement(sqlStatementPOLAll);
			
			while(rs.next()){
				PurchaseOrderHeader poh = new PurchaseOrderHeader(rs.getLong(1));
				poh.setPurchaseOrderNumber(rs.getLong(2));
				// A null finexpdate is stored as null on the header, which sends the header to the
				// all-lines query.
				java.sql.Date pohDate = rs.getDate(3);
				if (rs.wasNull()){
					poh.setFinExpDate(null);
				}
				else{
					poh.setFinExpDate(pohDate);
				}
				Status s = new Status(rs.getLong(4));
				s.setStatusType("PO");
				s.setCode(rs.getString(5));
				poh.setStatus(s);
				poh.setTimestamp(rs.getTimestamp(6));				
				poh.setSupplier(new Supplier(rs.getLong(7)));					

				polList = new ArrayList();
				long seq = 1L;
				// header already exported: only lines not yet exported or changed since; otherwise all lines
				if (poh.getFinExpDate() != null && ABSDateUtils.compareSQLDates(poh.getFinExpDate(), ABSDateUtils.getABSMaxDate()) != 0
						&& (poh.getFinExpDate() == null ||
						ABSDateUtils.compareSQLDates(poh.getFinExpDate(), ABSDateUtils.getABSMaxDate()) == 0 ||
						!"50".equals(poh.getStatus().getCode()) ||
						ABSDateUtils.compareSQLDates(poh.getFinExpDate(), poh.getTimestamp()) >= 0)){
					stmtPOL.setLong(1, poh.getSupplier().getID());
					stmtPOL.setLong(2, poh.getID());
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
				// A header with no lines to export is left out of the result, so a header whose
				// lines were all exported and unchanged since is not sent again.
				if (polList != null && !polList.isEmpty()){
					poh.setAllPurchaseOrderLines(polList);
					// The remaining header columns are read only for headers that are kept, from
					// the same outer row, which is still current here.
					poh.getSupplier().setSupplierNumber(rs.getInt(8));
					poh.setApprovalDate(rs.getDate(9));
					poh.setBusinessUnit(new BusinessUnit(rs.getLong(10)));
					poh.setRemark(rs.getString(11));
					poh.getBusinessUnit().setPlant(new Plant(rs.getLong(12)));
					Address adr = new Address(rs.getLong(13));
					poh.getBusinessUnit().getPlant().setAddress(adr);
					// The plant address is loaded in full here, once for every header that is
					// kept.
					genericLoad(poh.getBusinessUnit().getPlant().getAddress());
					poh.getSupplier().setPaymentTerms(rs.getString(14));
					poh.getBusinessUnit().setCode(rs.getString(15));
					long approval_id = rs.getLong(16);
					if (!rs.wasNull()){
						poh.setApprovalUser_id(approval_id);
					}
					else{
						// -999 marks a header without an approval user, so the caller can tell it
						// apart from a real id that getLong would otherwise turn into 0.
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

	@Override
	public void updatePOHForPosExport(long pohID) throws ServerArchipelException
	{
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		long sysUserID = getSession().getSysUserProfile().getID();
		// One timestamp is used for both the export date and the row timestamp, so they compare
		// equal on the next export run.
		Timestamp timeStamp = new Timestamp(System.currentTimeMillis());

		try
		{
			String sqlStatement = "UPDATE PURCHASEORDERHEADER \n"+
							" SET FINEXPDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? \n" +
			" WHERE PURCHASEORDERHEADER_ID = ? ";
			
			stmt = con.prepareStatement(sqlStatement);
			int index = 1;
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
		// When creation fails the error is logged and the id of the empty WorkOrderLine built
		// above is returned instead; callers must detect it themselves.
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
		WorkOrder wo = new WorkOrder (); 
		try 
		{
			wo = pdWorkOrder.createWOForInternalPO(con, requestedDate, purchaseOrder, stockRoomID, reasonCodeID, statusID, buID, idCust, remark, supplierDefaultDeliveryDays, exportDate, priorityID, shipTo, shipToStockroomID, deliveryPointLinkID);
			log.addMessageLine(ABSStringUtils.rightPad(String.valueOf(wo.getWorkOrderNumber()), 15, ' '));
		}
		catch (SQLException ex)
		{
			// Only SQLException is caught and logged here; other exceptions propagate, and after a
			// logged error the id of the empty WorkOrder is returned.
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
		WorkOrderShippingInfo workOrderShippingInfo = new WorkOrderShippingInfo();
		try
		{
			workOrderShippingInfo = pdWorkOrderShippingInfo.createWOShippingInfoFromPOAddressInfo(woID, poai);
			log.addMessageLine(getServerResourceBundle().getString("createWOShippingInfo") + " id = " + workOrderShippingInfo.getID());	
		}
		catch (Exception ex)
		{
			// Failures are logged without the error flag used by the other helpers, and the id of
			// the empty shipping info is returned.
			log.addMessageLine(getServerResourceBundle().getString("errorWOShippingInfo") + " for work order id  = " + woID +
							   " : " + ex.getMessage());
		}
		return workOrderShippingInfo.getID();
	}


}
