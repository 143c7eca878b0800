package obvatia.dal.garment;

import obvatia.bl.DescriptionObject;
import obvatia.bl.billing.LegalEntity;
import obvatia.bl.customer.Currency;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.delivery.ShipmentType;
import obvatia.bl.delivery.Status;
import obvatia.bl.garment.OrderPriority;
import obvatia.bl.garment.PurchaseOrderHeader;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.StockRoom;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Employee;
import obvatia.bl.plant.PlantCompany;
import obvatia.bl.product.Supplier;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.customer.IPDCustomer;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSNumberUtils;
import obvatia.util.SelectionCriteria;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public final class PDPurchaseOrderHeader extends PersistenceDelegate<PurchaseOrderHeader> implements
		IPDPurchaseOrderHeader 
{
	private IPDCustomer pdCustomer;
	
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
    		// The session language id is concatenated into the join text rather than bound, so it
    		// adds no placeholder.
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
            // Only position 0 is checked. A "notexported" condition anywhere else in the criteria
            // is not pulled out here and goes into getSQLWhere like any other field.
            if ("notexported".equals(sc.getField(0))) {
                sqlFromWhere = sqlFromWhere + " and a.exportdate = ? ";
                sc.removeCondition(sc.getConditionForField("notexported"));
                notExported = true;
            }
            long filterForShipToStockroomID = 0;
            SelectionCriteria.ConditionObject co = sc.getAndRemoveCondition("shipToStockRoom");

            if (co != null) {
                    // A shipto other than 1 filters on the ordering stockroom, and 1 filters on
                    // the ship-to stockroom. A NULL shipto matches neither.
                    sqlFromWhere = sqlFromWhere + " and (case when a.shipto <> 1" 
                    + " then a.stockroom_id " 
                    + "           when a.shipto = 1 then a.shiptostockroom_id end) = ? ";
                    // The filter is bound only when the id is greater than 0. A zero or negative
                    // id would leave this "?" unbound.
                    filterForShipToStockroomID = ((Long)co.value).longValue();
            }
            
            /**
             * Filter for supplying stockroom
             */
            long filterForInternalPOSupplyingStockroomID = 0;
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
            boolean closeParanthesis = false;
            // When both the current-stockroom and the "all other stockrooms" filters are set,
            // together they cover every shipto value of 0 or 1. Both ids are zeroed so that no
            // stockroom predicate or bind is added for them, and the group is left open for the
            // "or" branches that follow.
            if (filterForCurrentStockroomID > 0 && filterForOtherStockroomsThanID > 0) {
            	sqlFromWhere = sqlFromWhere + " and (a.shipto in(0";
            	sqlFromWhere = sqlFromWhere + " ,1)";
            	filterForOtherStockroomsThanID = 0;
            	filterForCurrentStockroomID = 0;
            	closeParanthesis = true;
            }
            // The current-stockroom and other-stockroom filters, and the customer and shipto
            // filters below, are joined by "or" inside one parenthesised group. closeParanthesis
            // records that the group is open and that the next branch needs " or ". Rows with a
            // shipto other than 0 or 1 make the CASE NULL and never match these stockroom tests.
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
            // The customer filter matches orders whose delivery point belongs to the given
            // customer.
            if (filterByCustomerID > 0) {
            	if (closeParanthesis)
            		sqlFromWhere = sqlFromWhere + " or ";
            	else {
            		sqlFromWhere = sqlFromWhere + " and ( ";
            		closeParanthesis = true;
            	}
        		sqlFromWhere = sqlFromWhere + " exists (select 1 from customer c1, deliverypoint dp where dp.customer_id = c1.customer_id and dp.deliverypoint_id = a.deliverypoint_link_id and c1.customer_id = ?)";
            }
            // The "all customers" flag is bound to shipto 2 further down.
            if (filterByCustomerALL) {
            	if (closeParanthesis)
            		sqlFromWhere = sqlFromWhere + " or ";
            	else {
            		sqlFromWhere = sqlFromWhere + " and ( ";
            		closeParanthesis = true;
            	}
        		sqlFromWhere = sqlFromWhere + " a.shipto = ? ";
            }
            if (filterByShipTo >= 0) {
            	if (closeParanthesis)
            		sqlFromWhere = sqlFromWhere + " or ";
            	else {
            		sqlFromWhere = sqlFromWhere + " and ( ";
            		closeParanthesis = true;
            	}
        		sqlFromWhere = sqlFromWhere + " a.shipto = ? ";
            }
            // The group is closed exactly once, and only if some branch opened it.
            if (closeParanthesis)
            	sqlFromWhere = sqlFromWhere + ")";
            // The legal entity filter stays outside the "or" group, so it always narrows the
            // result.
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
            // Generic conditions are appended after all the special filters. Their binds therefore
            // start at "from", after the special ones have been counted.
            if (sqlWhere != null) {
                sqlFromWhere = sqlFromWhere.concat(" AND " + sqlWhere);
            }

            String sqlStatement = "select " + columns + sqlFromWhere;
            
            String sqlToEx = persistenceDelegateHelper.prepareDynamicSql(sc, sqlFromWhere, "", 
            		"A.purchaseorderheader_id", this, sqlStatement);
            stmt = con.prepareStatement(sqlToEx);
            
            int from = 1;
            if (!isCountSelect(sc)) {
                // Positional binds must follow the order of the "?" marks in the final SQL. The
                // first three are the language ids in the select list: statusDesc, shipmentDesc
                // and the status_desc lookup inside sdostatus. The literal 8 after them is the
                // wo.origin of that same subselect. They are bound only for a data select, because
                // a count select built by prepareDynamicSql is expected to carry no select-list
                // placeholders.
                stmt.setLong(from++, getSession().getCurrentLanguage().getID());
                stmt.setLong(from++, getSession().getCurrentLanguage().getID());
                stmt.setLong(from++, getSession().getCurrentLanguage().getID());
                stmt.setInt(from++, 8);
                // Each filter below binds in exactly the order its SQL fragment was appended to
                // sqlFromWhere. Reordering either side shifts every later parameter.
                if (notExported) {
                    // use max_date as exportdate if a.exportdate is empty
                    stmt.setDate(from++, ABSDateUtils.getABSMaxDate());
                }
                if (filterForShipToStockroomID > 0) {
                        stmt.setLong(from++, filterForShipToStockroomID);
                }
                if (filterForInternalPOSupplyingStockroomID > 0) {
                        // The internal-PO filter binds, in order: the stockroom, purchaseordertype
                        // 1, processedtoworkorder "Y", origin 8, and the workorder status for code
                        // "05" under "WO". This matches the five "?" in that fragment.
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
            }
            if (sqlWhere != null) {
                doBindVariables(from, stmt, sc);
            }
            doBindRowLoadVariables(stmt, sc);
            
            rs = stmt.executeQuery();
            
            HashMap<Long, StockRoom> hmStockRooms = new HashMap();
            al = new ArrayList();
            /**
             * we are only interested in the fist column after the ResultSet was reseted
             */
            if (isCountSelect(sc)) {
                // A count select returns a single Long in the list. If the count query returns no
                // row, the loop below finds nothing and the list comes back empty.
                if (rs.next()) {
                    al.add(Long.valueOf(rs.getLong(1)));
                    return al;
                }
            }
            while (rs.next()) {
				// Column 1 is the id, so mapping starts at index 2. Every index++ below has to
				// stay in step with the column list. Every branch that skips a column still
				// advances index for it.
				long id = rs.getLong(1);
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
				
				// A NULL batch number and NULL user ids are stored as -999 rather than 0.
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
				// The user ids are read with getInt and widened to long, so ids beyond the int
				// range would not survive.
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
				// Supplier, business unit, status and currency come from inner joins, so they are
				// never null here. The stockroom comes from an outer join and may be null, in
				// which case its column is skipped.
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
				// When there is no shipment type, its code and description columns are skipped.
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
				if (noAndDescr != null && !noAndDescr.isEmpty() && noAndDescr.indexOf("&SEP;") > 0) {
					int sepID = noAndDescr.indexOf("&SEP;");
					long sdoID = ABSNumberUtils.toLong(noAndDescr.substring(0, sepID), -1L);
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
				// This reuses "id" for the creation business unit. The header id was already
				// passed to the constructor.
				id = rs.getLong(index++);
				if (!rs.wasNull()) {
					purchaseorderheader.setCreationBusinessUnit(new BusinessUnit(id));
					purchaseorderheader.getCreationBusinessUnit().setCode(rs.getString(index++));
				} else
					index++;
				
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
					purchaseorderheader.setShipToStockroom(new StockRoom(shipToStockroomID));
					genericLoadInfo(purchaseorderheader.getShipToStockroom());
				}
				
				purchaseorderheader.setBillToCompany(rs.getInt(index++));
				
				// When there is no legal entity, both the code and name columns are skipped.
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
				
				long deliveryPointID = rs.getInt(index++);
				if (!rs.wasNull()) {
					purchaseorderheader.setDeliveryPointLinkId(new DeliveryPoint(deliveryPointID));
					// One extra customer lookup runs per row that has a delivery point.
					Customer customer = pdCustomer.getCustomerForDeliveryPoint(deliveryPointID);
					purchaseorderheader.getDeliveryPointLinkId().setCustomer(customer);
				}
				
                al.add(purchaseorderheader);
            }
        } catch (SQLException e) {
            // SQL errors go to the handler. If it returns instead of throwing, the method returns
            // whatever has been collected so far, possibly null.
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return al;
    }

}
