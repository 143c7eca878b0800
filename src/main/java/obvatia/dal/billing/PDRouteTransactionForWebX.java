/*
 * Reads billing route transactions of types 850 to 856 for a web check-in screen and works out
 * product details for route transactions. getServiceTransactionsForCheckInScreen builds one SQL
 * statement from a CTE prefix, two fixed column and FROM fragments, and per-language description
 * subselects. It binds the route-control and language parameters and maps each row through
 * populateDTOServiceRouteTransaction, whose read order must match the select list.
 * getPlpcForContractAdjustmentTrx picks a ProductListPerCustomer source by transaction type. Two
 * more methods look for type-851 transactions with a non-null STRINGVALUE2, either for one
 * transaction or to flag matches in a list.
 */
package obvatia.dal.billing;

import obvatia.bl.DescriptionObject;
import obvatia.bl.billing.RouteTransaction;
import obvatia.bl.billing.RouteTransactionType;
import obvatia.bl.billing.Stop;
import obvatia.bl.contract.ContractProduct;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.dal.contract.IPDContractProduct;
import obvatia.dal.customer.IPDProductListPerCustomer;
import obvatia.dal.customer.IPDProductListPerDistributionPoint;
import obvatia.dto.billing.DTOServiceRouteTransaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * Spring repository holding the check-in queries; the current session's language drives both the
 * bound language parameter and the inlined description subselects.
 */
@Repository
public final class PDRouteTransactionForWebX implements IPDRouteTransactionForWebX {

	/**
	 * Collaborator that loads contract products for types 500 and 505 in
	 * getPlpcForContractAdjustmentTrx.
	 */
	private IPDContractProduct pdContractProduct;
	/**
	 * Collaborator that loads a ProductListPerCustomer by id for types 501, 504 and 505.
	 */
	private IPDProductListPerCustomer pdProductListPerCustomer;
	/**
	 * Collaborator that loads the product, size and finishing method of a distribution-point list
	 * for types 506 and 507.
	 */
	private IPDProductListPerDistributionPoint pdProductListPerDistributionPoint;

	@Autowired
	public PDRouteTransactionForWebX() {}

	/**
	 * This method populates the fields of a new {@link DTOServiceRouteTransaction} object from the 
	 * specified {@link ResultSet} result set
	 * 
	 * @param rs result set positioned on the row to read
	 * @return DTOServiceRouteTransaction object populated with database info
	 * @throws SQLException in case of an error while extracting data
	 */
	private DTOServiceRouteTransaction populateDTOServiceRouteTransaction(ResultSet rs) throws SQLException {

		DTOServiceRouteTransaction dtoRt;
		// Columns are read strictly in select-list order (1 to 27), so idx must reach the column
		// that the next setter expects.
		int idx = 1;

		dtoRt = new DTOServiceRouteTransaction(rs.getLong(idx++));
		// getLong returns 0 for SQL NULL, so wasNull is what tells a missing stop apart from id 0.
		long stopID = rs.getLong(idx++);
		if (!rs.wasNull()) {
			dtoRt.setStop(new Stop(stopID));
			dtoRt.getStop().setStopNumber(rs.getInt(idx++));
		} else {
			dtoRt.setStop(null);
			// Skips the STOPNUMBER column (3) so that the customer id is still read from column 4.
			idx++;
		}
		// Columns 4 to 6 hold CUSTOMER_ID, CUSTOMERNUMBER and NAME; number and name are read only
		// when the id is present.
		long customerID = rs.getLong(idx++);
		if (!rs.wasNull()) {
			dtoRt.setCustomerLink(new CustomerLink(customerID));
			dtoRt.getCustomerLink().setCustomerNumber(rs.getLong(idx++));
			dtoRt.getCustomerLink().setName(rs.getString(idx++));
		} else {
			dtoRt.setCustomerLink(null);
			idx = 2;
		}
		dtoRt.setRouteTransactionType(new RouteTransactionType(rs.getLong(idx++)));
		// Only the exact string "Y" counts as true, so "N", any other value or NULL all give
		// false.
		dtoRt.getRouteTransactionType().setApproveManually_YN("Y".equals(rs.getString(idx++)));
		dtoRt.setApprovalStatus(rs.getInt(idx++));
		// TRANSDESC is already the session-language description, or RTT.FACTORYDESCRIPTION when
		// none exists.
		dtoRt.getRouteTransactionType().addDescription(new DescriptionObject('X', getSession().getCurrentLanguage(), rs.getString(idx++)));
		dtoRt.setLocationOfServiceItem(rs.getString(idx++));
		dtoRt.setTemporaryIdCode(rs.getString(idx++));
		// The CASE columns from here on are NULL for the types that do not use them, and getLong
		// turns NULL into 0, so for example a type-853 row gets productId 0 and size and finishing
		// method objects with id 0.
		dtoRt.setProductId(rs.getLong(idx++));
		dtoRt.setSizeDef(new SizeDefinition(rs.getLong(idx++)));
		dtoRt.setFinMeth(new FinishingMethod(rs.getLong(idx++)));
		dtoRt.setQtyOrdered(rs.getLong(idx++));
		dtoRt.setQtyDelivered(rs.getLong(idx++));
		dtoRt.setDeliveryNoteNumber(rs.getLong(idx++));
		// Columns 19 to 21 are the inlined description subselects (service item, ordered and
		// delivered product) built in getServiceTransactionsForCheckInScreen.
		dtoRt.setProductDescription(rs.getString(idx++));
		dtoRt.setProductOrderedDescription(rs.getString(idx++));
		dtoRt.setProductDeliveredDescription(rs.getString(idx++));
		dtoRt.setUniqueId(rs.getString(idx++));
		dtoRt.setServiced(rs.getString(idx++));
		dtoRt.setServiceTime(rs.getTimestamp(idx++));
		dtoRt.setProductCode(rs.getString(idx++));
		dtoRt.setSystemUserID(rs.getLong(idx++));		
		// Column 27 is the last one, so idx is not advanced.
		dtoRt.setTimestamp(rs.getTimestamp(idx));

		return dtoRt;
	}
	
	/**
	 * CTE that links each type 850 to 856 transaction to its unique item, by STRINGVALUE1 for most
	 * types and by STRINGVALUE3 for type 852. The inner join on PRODUCT drops transactions with no
	 * matching item. The string leaves the CTE's parenthesis open so the caller can add a
	 * route-control filter before closing it.
	 */
	private String sqlServiceTabPartialPrepare = "with ROUTETRANSUNIQUEPROD as\r\n" + 
													" (select RT.ROUTETRANSACTION_ID,\r\n" + 
													"         RT.ROUTETRANSACTIONTYPE_ID,\r\n" + 
													"         RT.STRINGVALUE1,\r\n" + 
													"         RT.STRINGVALUE3,\r\n" + 
													"         UI.PRIMARYID,\r\n" + 
													"         UI.PRODUCT_ID,\r\n" + 
													"         PROD.CODE,\r\n" + 
													"         UIF.REMARK\r\n" + 
													"    from ROUTETRANSACTION RT\r\n" + 
													"    left outer join UNIQUEITEM UI\r\n" + 
													"      on (RT.STRINGVALUE1 = UI.PRIMARYID  \r\n" + 
													"      AND RT.ROUTETRANSACTIONTYPE_ID in (850,851,853,854,855,856 ))" + 
													"       or (RT.STRINGVALUE3 = UI.PRIMARYID\r\n" + 
													"      AND RT.ROUTETRANSACTIONTYPE_ID = 852)" + 
													"    inner join PRODUCT PROD\r\n" + 
													"      on PROD.PRODUCT_ID = UI.PRODUCT_ID\r\n" + 
													"    left outer join UNIQUEITEMFIXEDINFO UIF\r\n" + 
													"      on UI.UNIQUEITEM_ID = UIF.UNIQUEITEM_ID \r\n" + 
													"  where RT.ROUTETRANSACTIONTYPE_ID between 850 and 856";


	/**
	 * Columns 1 to 18 of the select list; the language placeholder in TRANSDESC is the only bind
	 * marker here. The trailing comma requires the description CASE columns to be appended
	 * directly after it.
	 */
	private String sqlServiceTabPartialFirst = "select RT.ROUTETRANSACTION_ID, \r\n" + 
												"       RT.STOP_ID as STOPID, \r\n" + 
												"       ST.STOPNUMBER, \r\n" + 
												"       C.CUSTOMER_ID, \r\n" + 
												"       C.CUSTOMERNUMBER,\r\n" + 
												"       C.NAME,\r\n" + 
												"       RT.ROUTETRANSACTIONTYPE_ID,\r\n" + 
												"\t\t\t\tRTT.APPROVEMANUALLY_YN,\r\n" + 
												"       RT.APPROVALSTATUS,\r\n" + 
												""+
												"       NVL((select DESCRIPTION\n" + 
												"             from ROUTETRANSACTIONTYPE_DESC\n" + 
												"            where ROUTETRANSACTIONTYPE_DESC.ROUTETRANSACTIONTYPE_ID =\n" + 
												"                  RT.ROUTETRANSACTIONTYPE_ID\n" + 
												"              and LANGUAGE_ID = ?),\n" + 
												"           RTT.FACTORYDESCRIPTION) TRANSDESC,\n" + 
												"       case\r\n" + 
												"         when RT.ROUTETRANSACTIONTYPE_ID in (851,852 ) then\r\n" + 
												"          RT.STRINGVALUE2\r\n" + 
												"         when RT.ROUTETRANSACTIONTYPE_ID in (850,853,854,855,856 ) then\r\n" + 
												"          TEMPVIEW.REMARK\r\n" + 
												"         else\r\n" + 
												"          null\r\n" + 
												"       end as LOCATIONOFSERVICEITEM,\r\n" + 
												"       case\r\n" + 
												"         when RT.ROUTETRANSACTIONTYPE_ID in ( 851,852 ) then\r\n" + 
												"          RT.STRINGVALUE3\r\n" + 
												"         else\r\n" + 
												"          null\r\n" + 
												"       end as TEMPORARYIDCODE,\r\n" + 
												"       case\r\n" + 
												"         when RT.ROUTETRANSACTIONTYPE_ID in (850,851,856 ) then\r\n" + 
												"          RT.NUMBERVALUE1\r\n" + 
												"       else\r\n" + 
												"          null\r\n" + 
												"       end as PRODUCTID,\r\n" + 
												"       case\r\n" + 
												"         when RT.ROUTETRANSACTIONTYPE_ID= 856 then\r\n" + 
												"          RT.NUMBERVALUE2\r\n" + 
												"         else\r\n" + 
												"          null\r\n" + 
												"       end as SIZEID,\r\n" + 
												"       case\r\n" + 
												"         when RT.ROUTETRANSACTIONTYPE_ID = 856 then\r\n" + 
												"          RT.NUMBERVALUE3\r\n" + 
												"         else\r\n" + 
												"          null\r\n" + 
												"       end as FINMETHID,\r\n" + 
												"       case\r\n" + 
												"         when RT.ROUTETRANSACTIONTYPE_ID =850 then\r\n" + 
												"          RT.NUMBERVALUE4\r\n" + 
												"         else\r\n" + 
												"          null\r\n" + 
												"       end as QTYORDERED,\r\n" + 
												"       case\r\n" + 
												"         when RT.ROUTETRANSACTIONTYPE_ID = 856 then\r\n" + 
												"          RT.NUMBERVALUE4\r\n" + 
												"         else\r\n" + 
												"          null\r\n" + 
												"       end as QTYDELIVERED,\r\n" + 
												"       case\r\n" + 
												"         when RT.ROUTETRANSACTIONTYPE_ID = 856 then\r\n" + 
												"          RT.NUMBERVALUE5\r\n" + 
												"         else\r\n" + 
												"          null\r\n" + 
												"       end as DELIVERYNOTENUMBER,\r\n";

	/**
	 * Columns 22 to 27 plus the FROM clause. SERVICED turns NUMBERVALUE1 values 0, 1 and 2 of
	 * type-855 rows into labels. PRODUCTCODE comes from P for types 850 and 851, from TEMPVIEW2
	 * for 852 and from TEMPVIEW otherwise. Because CUSTOMER is inner-joined on
	 * ST.CUSTOMER_LINK_ID, a row is returned only when its stop links to a customer. The string
	 * ends in a WHERE clause, so the caller can append further "and" filters.
	 */
	private String sqlServiceTabPartialSecond = "       RT.STRINGVALUE1 as UNIQUEID,\r\n" + 
												"       case\r\n" + 
												"           when RT.ROUTETRANSACTIONTYPE_ID = 855" + 
												"           then" + 
												"               case" + 
												"               when RT.NUMBERVALUE1 = 0 then\r\n" + 
												"                 'Scan'\r\n" + 
												"              when  RT.NUMBERVALUE1 = 1 then\r\n" + 
												"                 'Barcode Unreadable'\r\n" + 
												"              when RT.NUMBERVALUE1 = 2 then\r\n" + 
												"                 'No Access'\r\n" + 
												"              else \r\n" + 
												"                  null \r\n" + 
												"              end \r\n" + 
												"         else \r\n" + 
												"            null" + 
												"         end as SERVICED,\r\n" + 
												"        case\r\n" + 
												"           when RT.ROUTETRANSACTIONTYPE_ID =  855" + 
												"           then\r\n" +
												"                RT.PDACREATIONTIMESTAMP\r\n" + 
												"           else\r\n" + 
												"                null\r\n" + 
												"        end as SERVICETIME, \r\n" + 
				
												"        case\r\n" + 
												"           when RT.ROUTETRANSACTIONTYPE_ID in (850,851) then" + 
												"             P.CODE" + 
												"            when RT.ROUTETRANSACTIONTYPE_ID = 852" + 
												"           then\r\n" + 
												"               TEMPVIEW2.CODE\r\n" + 
												"           else\r\n" + 
												"               TEMPVIEW.CODE\r\n" + 
												"        end as PRODUCTCODE, \r\n " + 
												"        RT.SYSTEMUSER_ID, \n" + 
												"        RT.TIMESTAMP    \n" + 
												"  from ROUTETRANSACTION RT\r\n" + 
												"  left outer join ROUTETRANSUNIQUEPROD TEMPVIEW\r\n" + 
												"    on RT.ROUTETRANSACTION_ID = TEMPVIEW.ROUTETRANSACTION_ID\r\n" + 
												"   and TEMPVIEW.ROUTETRANSACTIONTYPE_ID in ( \r\n" + 
												"850,851,853,854,855,856) \r\n" +
												" left outer join ROUTETRANSUNIQUEPROD TEMPVIEW2 \r\n" +
												"    on RT.ROUTETRANSACTION_ID = TEMPVIEW2.ROUTETRANSACTION_ID \r\n" +
												"   and RT.STRINGVALUE3 = TEMPVIEW2.PRIMARYID \r\n" +
												"   and TEMPVIEW2.ROUTETRANSACTIONTYPE_ID = 852" + 
												"  inner join ROUTETRANSACTIONTYPE RTT \r\n" +
												"    on RT.ROUTETRANSACTIONTYPE_ID = RTT.ROUTETRANSACTIONTYPE_ID" + 
												"  left outer join STOP ST\r\n" + 
												"    on RT.STOP_ID = ST.STOP_ID\r\n" + 
												"  inner join CUSTOMER C\r\n" + 
												"    on ST.CUSTOMER_LINK_ID = C.CUSTOMER_ID\r\n" +
												"  left join PRODUCT P" +
												"     on RT.NUMBERVALUE1 = P.PRODUCT_ID " +
												" AND RT.ROUTETRANSACTIONTYPE_ID in ( 850, 851) " +
												"  where RT.ROUTETRANSACTIONTYPE_ID between 850 and 856";


	/**
	 * Returns the check-in rows, optionally limited to the ROUTECONTROL_ID condition. No other
	 * condition in the criteria is read here.
	 */
	@Override
	public ArrayList<DTOServiceRouteTransaction> getServiceTransactionsForCheckInScreen(SelectionCriteria conditions) throws ServerArchipelException {
		
		// Language ids in these description subselects are inlined as literals taken from the
		// session, not bound, so they add no placeholders.
		String sqlServiceTabPartialEnd = sqlServiceTabPartialFirst +
										"       case\r\n" + 
										"           when RT.ROUTETRANSACTIONTYPE_ID IN (850,851)" +
										"         then\r\n" + 
										getCFsDescriptionSubSelect("P.PRODUCT_ID", "PRODUCT", 
												String.valueOf(getSession().getCurrentLanguage().getID())) + 
										"          when RT.ROUTETRANSACTIONTYPE_ID =852" +
										"          then\r\n" + 
										getCFsDescriptionSubSelect("TEMPVIEW2.PRODUCT_ID", "PRODUCT", 
												String.valueOf(getSession().getCurrentLanguage().getID())) + 
  										"          else\r\n" + 
										getCFsDescriptionSubSelect("TEMPVIEW.PRODUCT_ID", "PRODUCT", 
												String.valueOf(getSession().getCurrentLanguage().getID())) + 
										"       end as SERVICEITEMDESCRIPTION,\r\n" + 
										"       case\r\n" + 
										"           when RT.ROUTETRANSACTIONTYPE_ID = 850" + 
										"           then\r\n" + 
										getCFsDescriptionSubSelect("RT.NUMBERVALUE1", "PRODUCT", 
												String.valueOf(getSession().getCurrentLanguage().getID())) + 
										"           else\r\n" + 
										"        null\r\n" + 
										"       end as ORDEREDPRODUCT,\r\n" + 
										"       case\r\n" + 
										"           when RT.ROUTETRANSACTIONTYPE_ID = 856" + 
										"           then\r\n" + 
										getCFsDescriptionSubSelect("RT.NUMBERVALUE1", "PRODUCT", 
												String.valueOf(getSession().getCurrentLanguage().getID())) + 
										"           else\r\n" + 
										"        null\r\n" + 
										"       end as DELIVEREDPRODUCT,\r\n" + sqlServiceTabPartialSecond;
		
		ArrayList<DTOServiceRouteTransaction> ret = null;
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// Empty or null criteria are rejected even though only ROUTECONTROL_ID is used
			// afterwards.
			if ( (conditions == null) || (conditions.getConditions() == null) || (conditions.getConditions().isEmpty()) ) {
				throw new IllegalArgumentException("Method should be called with at least on selection!!!");
			}
			SelectionCriteria.ConditionObject co = conditions.getConditionForField("ROUTECONTROL_ID");
			con = Transaction.getConnection();
			// The statement is assembled as CTE plus optional filter, then " )" to close the CTE,
			// then the select, then the same optional filter on the outer query.
			String sqlStatement = sqlServiceTabPartialPrepare;
			if (co != null) {
				sqlStatement = sqlStatement.concat(" and rt.routecontrol_id = ? ");
			}
			sqlStatement = sqlStatement.concat(" )");
			sqlStatement = sqlStatement + sqlServiceTabPartialEnd;
			if (co != null) {
				sqlStatement = sqlStatement.concat(" and rt.routecontrol_id = ? ");
			}
			// With a route-control filter the placeholders are route control (1), language (2),
			// route control (3); without it the language is the only one.
			stmt = con.prepareStatement(sqlStatement);
			if (co != null) {
				// A condition value that is not a Long throws ClassCastException, which the
				// RuntimeException clause rethrows unchanged.
				stmt.setLong(1, (Long) co.value);
			}
			// the language parameter is the first one when no route control filter is present
			stmt.setLong(co != null ? 2 : 1, getSession().getCurrentLanguage().getID());
			if (co != null) {
				stmt.setLong(3, (Long) co.value);
				// Removes the route-control condition from the caller's criteria object, so a
				// second call with the same object would find no ROUTECONTROL_ID filter.
				conditions.removeCondition(co);
			}
			rs = stmt.executeQuery();
			ret = new ArrayList<DTOServiceRouteTransaction>();
			while (rs.next()) {
				ret.add(populateDTOServiceRouteTransaction(rs));
			}
		} catch (RuntimeException re) {
			// Runtime exceptions such as the IllegalArgumentException above go straight to the
			// caller instead of through the handler.
			throw re;
		} catch (Exception ex) {
			// If the handler returns instead of throwing, ret may still be null and null is
			// returned.
			ExceptionHandlerServer.handle(ex);
		} finally {
			try {
				// Only the result set and statement are closed here; the connection is obtained
				// from Transaction.
				DbUtils.close(rs, stmt);
			} catch (Exception ex) {
				ExceptionHandlerServer.handle(ex);
			}
		}
		return ret;
	}

										
	/**
	 * Builds a ProductListPerCustomer according to the transaction type. Types without a branch,
	 * and type 505 with neither value positive, give null.
	 */
	@Override
	public ProductListPerCustomer getPlpcForContractAdjustmentTrx(RouteTransaction rt) throws ServerArchipelException {
		ProductListPerCustomer plpc = null;
		if (rt.getRouteTransactionType().getID() == 500L ) {
			// Type 500: NumberValue1 is a contract product id, and the list is built under id -1
			// with its product and size only.
			ContractProduct contractProduct = new ContractProduct(rt.getNumberValue1());
			pdContractProduct.loadInfo(contractProduct, false);
			plpc = new ProductListPerCustomer(-1L);
			plpc.setProduct(contractProduct.getProduct());
			plpc.setSizeDefinition(contractProduct.getSizeDefinition());
		} else if (rt.getRouteTransactionType().getID() == 505L) {
			// Type 505 prefers a stored list from NumberValue3; for example, NumberValue3 = 0 and
			// NumberValue1 = 42 falls through to contract product 42, which also supplies the
			// finishing method.
			if (rt.getNumberValue3() > 0) {
				plpc = pdProductListPerCustomer.loadPLPCminInfo(rt.getNumberValue3());			
			} else if (rt.getNumberValue1() > 0) {
				ContractProduct contractProduct = new ContractProduct(rt.getNumberValue1());
				pdContractProduct.loadInfo(contractProduct, false);
				plpc = new ProductListPerCustomer(-1L);
				plpc.setProduct(contractProduct.getProduct());
				plpc.setSizeDefinition(contractProduct.getSizeDefinition());
				plpc.setFinishingMethod(contractProduct.getFinishingMethod());
			}
		} else if ( (rt.getRouteTransactionType().getID() == 501L)
								|| (rt.getRouteTransactionType().getID() == 504L) ) {
			// Types 501 and 504 keep the stored list id in NumberValue1.
			plpc = pdProductListPerCustomer.loadPLPCminInfo(rt.getNumberValue1());
		} else if ((rt.getRouteTransactionType().getID() == 507L)
									|| (rt.getRouteTransactionType().getID() == 506L)) {
			// Types 506 and 507 still return an id -1 list when no distribution-point list is
			// found, just with product, size and finishing method left unset.
			ProductListPerDistributionPoint plpd = pdProductListPerDistributionPoint.loadProductSizeFMForPLPD(rt.getNumberValue3());
			plpc = new ProductListPerCustomer(-1L);
			if ( plpd != null ) {
				plpc.setProduct(plpd.getProduct());
				plpc.setSizeDefinition(plpd.getSizeDefinition());
				plpc.setFinishingMethod(plpd.getFinishingMethod());
			}
		}
		return plpc;
	}

	@Override
	public boolean existsUniqueItemServiceInstalled(RouteTransaction rt) throws ServerArchipelException {
		
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			con = Transaction.getConnection();
			String sqlExistsInstallTrx = "select  P.CODE\r\n" + 
										"  from ROUTETRANSACTION RT,  PRODUCT P\r\n" + 
										" where RT.ROUTETRANSACTIONTYPE_ID = \r\n" + 
										"851" +
										"   and RT.CUSTOMER_LINK_ID = "+rt.getCustomerLink().getID() +
										"   and RT.NUMBERVALUE1 =  P.Product_Id " +
										"   and P.CODE = ?" +
										"    and RT.STRINGVALUE2 is not null " +
										"   and rt.routecontrol_id = "+rt.getRouteControl().getID();
			stmt = con.prepareStatement(sqlExistsInstallTrx);
			stmt.setString(1, rt.getPlpc().getProduct().getCode());
			rs = stmt.executeQuery();
			// One row is enough, so the first hit decides the result.
			if (rs.next()) {
				return true;
			} else {
				return false;
			}
		} catch (Exception ex) {
			ExceptionHandlerServer.handle(ex);
		} finally {
			try {
				DbUtils.close(rs, stmt);
			} catch (Exception ex) {
				ExceptionHandlerServer.handle(ex);
			}
		}
		// Reached only after an exception that the handler did not rethrow, so such a failure
		// reads as false.
		return false;
	}

	@Override
	public void checkUniqueItemServiceInstalled(ArrayList<RouteTransaction> ret, SelectionCriteria conditions) throws ServerArchipelException {
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			con = Transaction.getConnection();
			String sqlExistsInstallTrx = "select C.CUSTOMERNUMBER, P.CODE\r\n" + 
											"  from ROUTETRANSACTION RT,  CUSTOMER C, PRODUCT P\r\n" + 
											" where RT.ROUTETRANSACTIONTYPE_ID = \r\n" + 
											"851" +
											"   and RT.CUSTOMER_LINK_ID = C.CUSTOMER_ID\r\n" +
											"   and RT.NUMBERVALUE1 = P.PRODUCT_ID " + 
											"   and RT.STRINGVALUE2 is not null ";

			// Populate following object when condition object is filled, otherwise leave it null
			SelectionCriteria.ConditionObject coRouteControl;
			// Set RouteControl.id if there is, to ease Query
			coRouteControl = conditions.getConditionForField("ROUTECONTROL_ID");
			if ( coRouteControl != null ) {
				// Unlike in getServiceTransactionsForCheckInScreen, the route-control condition
				// stays in the criteria here and its value is concatenated into the SQL.
				sqlExistsInstallTrx = sqlExistsInstallTrx.concat(" and rt.routecontrol_id = " + 
																	((Long) coRouteControl.value).longValue());
			}
			stmt = con.prepareStatement(sqlExistsInstallTrx);
			rs = stmt.executeQuery();
			Map<Long, ArrayList<String>> hmCustomerProds = 
						new HashMap<Long, ArrayList<String>>();
			while (rs.next()) {
				// Groups product codes by customer number; for example, rows (1001, "A") and
				// (1001, "B") give {1001: [A, B]}. A NULL customer number becomes key 0, and
				// repeated codes stay in the list.
				ArrayList<String> aCustCodes = hmCustomerProds.get(rs.getLong(1));
				if ( aCustCodes == null ) {
					aCustCodes = new ArrayList<String>(); 
				}
				aCustCodes.add(rs.getString(2));
				// Needed for a newly created list; for an existing list it stores the same list
				// again.
				hmCustomerProds.put(rs.getLong(1), aCustCodes);
			}
			// Compares every transaction with every stored pair, so the cost grows with the list
			// size times the number of rows. For example, a transaction for customer 1001 whose
			// product code is "B" gets flagged by the map above.
			ret.stream().forEach( e -> 
			{
				hmCustomerProds.keySet().stream().forEach( h -> 
				{
					hmCustomerProds.get(h).stream().forEach( c -> 
					{
						if ((h.longValue() == e.getStop().getCustomer().getNumber())
							&& (c.equals(e.getPlpc().getProduct().getCode()))) 
						{
							e.setUniqueItemServiceInstalled(true);
						}
					});
				});
			});
		} catch (Exception ex) {
			ExceptionHandlerServer.handle(ex);
		} finally {
			try {
				DbUtils.close(rs, stmt);
			} catch (Exception ex) {
				ExceptionHandlerServer.handle(ex);
			}
		}
	}
	
	/**
	 * Current server session, read on each call; supplies the language for descriptions and query
	 * parameters.
	 */
	private Session getSession() {
		return ServerSessionMgr.getCurrentSession();
	}
	
	/**
	 * @return subselect string to get CustomFieldDescription
	 */
    private static String getCFsDescriptionSubSelect(String columnIDName, String tableName, String languageID) {
    	// For example, ("P.PRODUCT_ID", "PRODUCT", "3") gives "(select DESCRIPTION from
    	// PRODUCT_DESC where PRODUCT_DESC.PRODUCT_ID=P.PRODUCT_ID and LANGUAGE_ID = 3)", a scalar
    	// subselect that yields NULL when no description exists for that language.
    	return "(select DESCRIPTION from " + tableName +"_DESC where " + tableName + "_DESC." + tableName + "_ID="+columnIDName+" and LANGUAGE_ID = " + languageID + ")";
    }
}
