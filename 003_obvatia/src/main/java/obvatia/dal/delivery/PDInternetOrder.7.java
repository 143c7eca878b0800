package obvatia.dal.delivery;

import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.delivery.InternetOrder;
import obvatia.bl.delivery.InternetOrderLine;
import obvatia.bl.scan.UniqueItem;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.customer.IPDWEBUser;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSDateUtils;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public final class PDInternetOrder extends PersistenceDelegate<InternetOrder> implements IPDInternetOrder
{
	private IPDWEBUser pdWEBUser; // persistence delegate for WEBUser
	private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;
	
	/*
	 * Builds the query for the unconfirmed (status 2) stock count orders of a customer;
	 * with deleteOrders it returns a delete of those orders instead of a select.
	 */
	private String getSqlStatementForDeleteNotConfirmedForCustomer(boolean deleteOrders, boolean futuredate)
	{
		// The result has nine placeholders, bound in this order: customer ID, order date, schedule
		// ID, customer ID, web user ID, customer ID, web user ID, lower date bound, excluded date.
		String sqlStatement;
		sqlStatement = "select IO.INTERNETORDER_ID ";
		if( !deleteOrders )
		{
			sqlStatement += ", IO.ORDERDATE, WU.LOGINNAME";
		}
		sqlStatement += "         FROM INTERNETORDER IO ";
		if( !deleteOrders )
		{
			sqlStatement += " left outer join WEBUSER WU on WU.WEBUSER_ID = IO.WEBUSER_ID ";
		}
		// The last group keeps only points in the given schedule, and then only departments linked
		// to the web user for this customer; when the user has no department links for the
		// customer at all, every department of the customer matches.
		sqlStatement += "            , DISTRIBUTIONPOINT DP," +
			"               DEPARTMENT        DEP," +
			"               CUSTOMER          CU" +
			"         where DP.DISTRIBUTIONPOINT_ID = IO.DISTRIBUTIONPOINT_LINK_ID" +
			"           and DEP.DEPARTMENT_ID = DP.DEPARTMENT_ID" +
			"           and CU.CUSTOMER_ID = DEP.CUSTOMER_ID" +
			"           and IO.STATUS = 2" +
			"          and CU.CUSTOMER_ID = ?" +
			"          and getabsdaynumber(trunc(IO.ORDERDATE)) = getabsdaynumber(?)" +
			"\t\t\t\t\t and ((DP.DISTRIBUTIONPOINT_ID in (select SCP.DISTRIBUTIONPOINT_ID" +
			"                                              from STOCKCOUNTSCHEDULEDIST SCP" +
			"                                             where SCP.STOCKCOUNTSCHEDULE_ID = ?))" +
			"          and ((DP.DEPARTMENT_ID in (select WD.DEPARTMENT_ID" +
			"                                       from WEBUSERCUSTOMER WC, WEBUSERDEPARTMENT WD" +
			"                                      where WD.WEBUSERCUSTOMER_ID = WC.WEBUSERCUSTOMER_ID" +
			"                                        and WC.CUSTOMER_ID = ?" +
			"\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t \t and WC.WEBUSER_ID = ?))" +
			"           or  (not exists (select 1" +
			"                              from WEBUSERCUSTOMER WC, WEBUSERDEPARTMENT WD" +
			"                             where WD.WEBUSERCUSTOMER_ID = WC.WEBUSERCUSTOMER_ID" +
			"                               and WC.CUSTOMER_ID = ?" +
			"\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\tand WC.WEBUSER_ID = ?)))";

		// The futuredate branch keeps orders from the first date onward, including future ones;
		// the other branch keeps only orders strictly after that date and before now. Both leave
		// out orders on the second date's day.
		if( futuredate )
		{
			sqlStatement += " and trunc(IO.ORDERDATE) >= trunc(?) and trunc(IO.ORDERDATE) <> trunc(?) ";
		}
		else
		{
			sqlStatement += " and trunc(IO.ORDERDATE) > trunc(?) and trunc(IO.ORDERDATE) < sysdate and trunc(IO.ORDERDATE) <> trunc(?)";
		}
			if( deleteOrders )
			{
				// With deleteOrders the select above lists only INTERNETORDER_ID, so it can serve
				// as the IN subquery; the extra ")" closes both the open predicate group and the
				// IN list.
				sqlStatement = "delete from INTERNETORDER A where A.INTERNETORDER_ID in ( "+
								sqlStatement + "))";
			}
			else
			{
				// Closes the parenthesis opened by "and ((DP.DISTRIBUTIONPOINT_ID in" in the base
				// query; the select and delete branches each add their own closing.
				sqlStatement += ")";
			}
			
			return sqlStatement;
	}
	
	@Override
	public InternetOrder getInternetOrderForDistributionPoint(Date date, long distributionID)
			throws ServerArchipelException 
	{
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		InternetOrder internetorder = null;
		try 
		{
			con = Transaction.getConnection();
			String sqlStatement = "select IO.INTERNETORDER_ID, "
					+ "IO.STATUS, IO.SYSTEMUSER_ID, IO.TIMESTAMP, IO.DISTRIBUTIONPOINT_LINK_ID"			
					// distribution point
					+ ", DIP.DISTRIBUTIONPOINTNUMBER, DIP.DESCRIPTION, DIP.ACTIVE, DIP.DEPARTMENT_ID"
					+ ", DEP.DEPARTMENTNUMBER, DEP.DESCRIPTION, DEP.OCCUPANCY, DEP.ACTIVE "
					+ "from INTERNETORDER IO, DISTRIBUTIONPOINT DIP, DEPARTMENT DEP "
					+ "where IO.DISTRIBUTIONPOINT_LINK_ID = DIP.DISTRIBUTIONPOINT_ID "
					+ "and DIP.DEPARTMENT_ID = DEP.DEPARTMENT_ID and IO.ORDERDATE = ? "
					+ "and DIP.DISTRIBUTIONPOINT_ID = ? ";
										
			// Newest order first, so only the most recent order for this point and date is read
			// when several exist.
			sqlStatement += " order by IO.INTERNETORDER_ID desc";
			stmt = con.prepareStatement(sqlStatement);
			int index = 1;
	        stmt.setDate(index++, date);
			stmt.setLong(index, distributionID);
			rs = stmt.executeQuery();
			if (rs.next()) 
			{
				index = 1;
				long id = rs.getLong(index++);
				internetorder = new InternetOrder(id);
				internetorder.setStatus(rs.getInt(index++));
				internetorder.setSystemUserID(rs.getLong(index++));
				internetorder.setTimestamp(rs.getTimestamp(index++));
				
				// set distribution point object
				internetorder.setDistributionPoint(new DistributionPoint(rs.getLong(index++)));
				internetorder.getDistributionPoint().setDistributionPointNumber(rs.getLong(index++));
				internetorder.getDistributionPoint().setDescription(rs.getString(index++));
				internetorder.getDistributionPoint().setActive("Y".equals(rs.getString(index++)));
								
				// set department
				internetorder.getDistributionPoint().setDepartment(new Department(rs.getLong(index++)));
				internetorder.getDistributionPoint().getDepartment().setNumber(rs.getLong(index++));
				internetorder.getDistributionPoint().getDepartment().setDescription(rs.getString(index++));
				internetorder.getDistributionPoint().getDepartment().setOccupancy(rs.getShort(index++));
				// The last column has index 15; index is not incremented here because no column
				// follows.
				internetorder.getDistributionPoint().getDepartment().setActive("Y".equals(rs.getString(index)));
				// The order date is taken from the argument rather than read from the result set.
				internetorder.setDate(date);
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
		return internetorder;
	}

	@Override
	public void revokeConfirmationPerInternetOrders(List<Long> ordersIDs, long webUserID) throws ServerArchipelException 
	{
		Connection con = null;
		PreparedStatement stmt = null;
		// This setting decides whether secondary delivery variations are removed as well; when it
		// can't be read, the value 0 leaves them in place instead of failing the revoke.
		int spreadLargeStockcountDV = 0;
		try
		{
			spreadLargeStockcountDV = systemSettingsAndModulesMgr.getIntSettingValue(pdWEBUser.getWEBUserPlant(webUserID), "SPREADLARGESTOCKCOUNTDV");
		}
		catch(Exception e)
		{
			ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
			spreadLargeStockcountDV = 0;
		}

		try 
		{
			con = Transaction.getConnection();

			// delete delivery variations
			String sql = "delete DELIVERYVARIATIONS  " +
					"\twhere exists " +
					"       (select 1 " +
					"          from INTERNETORDER     IO, " +
					"               INTERNETORDERLINE IOL " +
					"         where IOL.INTERNETORDER_ID = IO.INTERNETORDER_ID " +
					"           and IO.STATUS = ? " +
					"           and "+ prepareConditionsForSqlInSplitted("IO.INTERNETORDER_ID", ordersIDs, ordersIDs.size())+
					"\t\t\t\t\t\t and (IOL.DELIVERYVARIATIONS_ID = DELIVERYVARIATIONS.DELIVERYVARIATIONS_ID "+
					(spreadLargeStockcountDV > 0 ? " or IOL.SECONDARYDELIVERYVAR_ID = DELIVERYVARIATIONS.DELIVERYVARIATIONS_ID ":"")+
					"\t\t\t\t\t\t\t\t\t)"+
					"\t\t\t\t)";
					
			stmt = con.prepareStatement(sql);
			stmt.setInt(1, 3);
			
			stmt.executeUpdate();	
			stmt.close();
			
			// update order status
			String updateOrder = 
					" update INTERNETORDER" +
					" set INTERNETORDER.STATUS = ? " +
					"\t\twhere INTERNETORDER.STATUS = ? "+
					"  \t\tand "+ prepareConditionsForSqlInSplitted("INTERNETORDER.INTERNETORDER_ID", ordersIDs, ordersIDs.size()) +
					"  \t\tand exists " +
					"\t\t\t\t\t(select 1 " +
					"\t\t\t\t\t\tfrom INTERNETORDERLINE IL " +
					"\t\t\t\t\t where IL.INTERNETORDER_ID = INTERNETORDER.INTERNETORDER_ID " +
					"\t\t\t\t\t\tand IL.QUANTITY is not null)";
			stmt = con.prepareStatement(updateOrder);
			stmt.setInt(1, 2);
			stmt.setInt(2, 3);
			
			stmt.executeUpdate();
			stmt.close();
			// Confirmed orders without any counted line go back to status 1. The two updates split
			// status-3 orders by whether a line has a quantity, so each order is changed only
			// once.
			updateOrder =
					" update INTERNETORDER" +
					" set INTERNETORDER.STATUS = ? " +
					"\t\twhere INTERNETORDER.STATUS = ? "+
					"  and "+ prepareConditionsForSqlInSplitted("INTERNETORDER.INTERNETORDER_ID", ordersIDs, ordersIDs.size()) +
					"  and not exists "+
					"\t\t\t(select 1 "+
					"\t\t\t\tfrom INTERNETORDERLINE IL "+
					"\t\t\t where IL.INTERNETORDER_ID = INTERNETORDER.INTERNETORDER_ID "+
					"\t\t\t\tand IL.QUANTITY is not null)";
			stmt = con.prepareStatement(updateOrder);
			stmt.setInt(1, 1);
			stmt.setInt(2, 3);
			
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

	@Override
	public void clearCountsForDepartment(long customerID, long departmentID, long distributionID, Date countDate)
			throws ServerArchipelException
	{
		Connection con = null;
		PreparedStatement stmt = null;
		try 
		{
			con = Transaction.getConnection();
			// Sets the quantity to NULL on every line of the matching order so the department
			// counts as not counted; the order row itself is reset in the next statement.
			String sql = "update INTERNETORDERLINE\n" +
				"   set QUANTITY = ? \n" +
				" where INTERNETORDERLINE.INTERNETORDERLINE_ID in\n" +
				"       (select IOL.INTERNETORDERLINE_ID\n" +
				"          from INTERNETORDER     IO,\n" +
				"               INTERNETORDERLINE IOL,\n" +
				"               DEPARTMENT        DEP,\n" +
				"               DISTRIBUTIONPOINT DIP\n" +
				"         where IO.DISTRIBUTIONPOINT_LINK_ID = DIP.DISTRIBUTIONPOINT_ID\n" +
				"           and DIP.DEPARTMENT_ID = DEP.DEPARTMENT_ID\n" +
				"           and IO.ORDERDATE = ?\n" +
				"           and DEP.CUSTOMER_ID = ?\n" +
				"           and DEP.DEPARTMENT_ID = ?\n" +
				"           and DIP.DISTRIBUTIONPOINT_ID = ?\n" +
				"           and IOL.INTERNETORDER_ID = IO.INTERNETORDER_ID)";
			stmt = con.prepareStatement(sql);
			int idx = 1;
			stmt.setNull(idx++, Types.NUMERIC);
			stmt.setDate(idx++, countDate);
			stmt.setLong(idx++, customerID);
			stmt.setLong(idx++, departmentID);
			stmt.setLong(idx++, distributionID);
			stmt.executeUpdate();
			stmt.clearParameters();
			stmt.close();
			
			// Puts the order back to status 1 and clears skippedorder, matching the empty lines
			// left by the update above.
			String sql2 = "update INTERNETORDER\n" +
				"   set STATUS = ?, skippedorder = 0 \n" +
				" where INTERNETORDER.INTERNETORDER_ID in\n" +
				"       (select IO.INTERNETORDER_ID\n" +
				"          from INTERNETORDER     IO,\n" +
				"               DEPARTMENT        DEP,\n" +
				"               DISTRIBUTIONPOINT DIP\n" +
				"         where IO.DISTRIBUTIONPOINT_LINK_ID = DIP.DISTRIBUTIONPOINT_ID\n" +
				"           and DIP.DEPARTMENT_ID = DEP.DEPARTMENT_ID\n" +
				"           and IO.ORDERDATE = ?\n" +
				"           and DEP.CUSTOMER_ID = ?\n" +
				"           and DEP.DEPARTMENT_ID = ?\n" +
				"           and DIP.DISTRIBUTIONPOINT_ID = ?)";
			stmt = con.prepareStatement(sql2);
			idx = 1;
			stmt.setInt(idx++, 1);
			stmt.setDate(idx++, countDate);
			stmt.setLong(idx++, customerID);
			stmt.setLong(idx++, departmentID);
			stmt.setLong(idx++, distributionID);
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

	@Override
	public void updateInternetOrdersForWeb(InternetOrder inetOrder) 
			throws ServerArchipelException
	{
		// move the order from status 1 to status 2
		// if any of its lines has a status other than -1
		if( inetOrder.getStatus() == 1 )
		{
			InternetOrderLine line = null;
			for( int i = 0; i < inetOrder.getInternetOrderLines().size(); i++ )
			{
				line = (InternetOrderLine)inetOrder.getInternetOrderLines().get(i);
				if( line.getStatus() != -1 )
				{
					inetOrder.setStatus(2);
					break;
				}
			}
		}
		store(inetOrder);		
	}

	@Override
	public int returnStdAmount(long sdlID, Date delDate, long custID, long depID, int amount) 
			throws ServerArchipelException
	{
		// Three stored functions are checked in turn, and the first zero result ends the method
		// with 0. Example: amount 5 is returned only if the stop check gives 0 and both the
		// visit-date and delivery-day checks give a non-zero value.
		Connection conn = Transaction.getConnection();
		CallableStatement stmt = null;
		try
		{
			stmt = conn.prepareCall("{? = call istemporarydeliverystop3(?, ?, ?)}");
			stmt.registerOutParameter(1, Types.INTEGER);
			stmt.setInt(2, ABSDateUtils.getYearNumber(delDate));
			stmt.setInt(3, ABSDateUtils.getWeekNumber(delDate));
			stmt.setLong(4, sdlID);
			stmt.execute();
			if (0 != stmt.getInt(1)) // temporarily stopped
			{
				return 0;
			}
			else
			{
				stmt.close();
				stmt = conn.prepareCall("{? = call pack_sort.iscustomervisitdateint(?, ?)}");
				stmt.registerOutParameter(1, Types.INTEGER);
				stmt.setLong(2, custID);
				stmt.setDate(3, delDate);
				stmt.execute();
				if (0 != stmt.getInt(1)) // customer visit date
				{
					stmt.close();
					stmt = conn.prepareCall("{? = call pack_sort.isdepartmentdeliverydayint(?, ?)}");
					stmt.registerOutParameter(1, Types.INTEGER);
					stmt.setLong(2, depID);
					stmt.setInt(3, ABSDateUtils.getABSDayOfWeek(delDate));
					stmt.execute();
					if (0 != stmt.getInt(1)) // delivery day
					{
						return amount;
					}
					else
					{
						return 0;
					}
				}
				else // non customer visit date
				{
					return 0; // clear standard delivery amount
				}
			}
		}
		catch(Exception e) 
		{
			ExceptionHandlerServer.handle(e);
		}
		finally 
		{
			DbUtils.close(stmt);
		}
		// Reached only when one of the calls failed and the handler did not throw; the requested
		// amount is then returned unchanged.
		return amount;
	}
	
	@Override
	public void processImportStockCountTransaction(UniqueItem uniqueItem, DistributionPoint dp, 
			Date countDate, String productCode, String sizeCode) throws ServerArchipelException
	{
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try
		{
			// One imported item raises the count by one. An open status-2 order for the point and
			// date gets an existing line increased or a new line added; with no open order, a new
			// order is created with a single line.
			con = Transaction.getConnection();

			//find stock count order for distribution point
			String sql = 
				"select io.internetorder_id\n" +
				"  from internetorder io\n" +
				" where io.distributionpoint_link_id = ?\n" +
				"   and io.orderdate = ?\n" +
				"   and io.status = ?\n";
			stmt = con.prepareStatement(sql);
			int index = 1;
			stmt.setLong(index++, dp.getID());
			stmt.setDate(
				index++, 
				countDate
				);
			stmt.setInt(index++, 2);
			rs = stmt.executeQuery();
			//find the corresponding stock count order
			InternetOrder internetOrder = null;
			// A value of -1 means there is no open order, so the line lookup below is skipped and
			// a new order is built.
			long ioID = -1;
			if (rs.next())
			{
				ioID = rs.getLong(1);
				//***** there is an open stock count order, read it in
				internetOrder = new InternetOrder(ioID);
				load(internetOrder);
			}
			else // no open stock count order
			{
				//****** there is no open stock count order, create a new one
				internetOrder = new InternetOrder();
				//set stock count distribution point
				internetOrder.setDistributionPoint(dp);
				//set stock count orderStatus
				internetOrder.setStatus(2);
				//set stock count orderDate
				internetOrder.setDate(countDate);
			}
			rs.close();
			stmt.close();
			
			//load unique item from search condition
			genericLoad(uniqueItem, UniqueItem.class);

			//find product line on the order
			long iolID = -1;
			int qty = 0;
			if (ioID > 0) //only if there is an open stock count order
			{
				sql = 
					"select iol.internetorderline_id, iol.quantity\n" +
					"  from internetorderline iol\n" +
					" where iol.internetorder_id = ?\n" +
					"   and iol.product_link_id = ?\n" +
					"   and iol.sizedefinition_link_id = ?\n" +
					"   and iol.finishingmethod_id = ?\n";
				stmt = con.prepareStatement(sql);
				int idx = 1;
				stmt.setLong(idx++, ioID);//there is an open order
				stmt.setLong(idx++, uniqueItem.getProduct().getID());
				stmt.setLong(idx++, uniqueItem.getSizeDefinition().getID());
				stmt.setLong(idx++, uniqueItem.getFinishingMethod().getID());
				rs = stmt.executeQuery();
				if (rs.next()) //order line found on the order
				{
					//****** scenario 2 detected
					iolID = rs.getLong(1);
					qty = rs.getInt(2);
				}
				rs.close();
				stmt.close();
			}
			
			//figure out course of action: scenario 2 or 3
			if (iolID > 0) //there is an order line for the product
			{
				//****** scenario 2
				//just increase quantity by one
				String sqlUpdate = 
					"update internetorderline iol\n" +
					"   set iol.quantity = ?\n" +
					" where iol.internetorderline_id = ?\n";
				stmt = con.prepareStatement(sqlUpdate);
				// Read and write are two separate statements; two imports of the same item running
				// at the same time could both read the same quantity.
				stmt.setInt(1, qty + 1);
				stmt.setLong(2, iolID);
				stmt.executeUpdate();
				stmt.close();
			}
			else
			{
				//****** scenario 3
				//create internetorderline object
				InternetOrderLine iol = new InternetOrderLine();
				//set product
				iol.setProduct(uniqueItem.getProduct());
				//set stock count orderline non-fixed amount
				iol.setFixedAmount(false);
				//set stock count orderline type
				iol.setType(1);
				//set stock count orderLine quantity
				iol.setQuantity(1);
			 
				// Here the weekday is numbered from Monday = 1 to Sunday = 7, for example 4 for a
				// Thursday; that number is used as the norm stock day_id.
				LocalDate localDate = countDate.toLocalDate();
				int	dayID = localDate.getDayOfWeek().getValue();
				
				int normStockAmount = getNormStockAmount(
					uniqueItem.getProduct().getID(),
					uniqueItem.getSizeDefinition().getID(),
					uniqueItem.getFinishingMethod().getID(),
					dp.getID(),
					dayID
					);
				// A stored 0 or a missing amount both become null on the line, so 0 is never kept
				// as a norm stock value.
				iol.setNormStockAmount(normStockAmount > 0 ? normStockAmount : null);
				int stdDeliveryAmount = getStandardDeliveryAmount(
					uniqueItem.getProduct().getID(),
					uniqueItem.getSizeDefinition().getID(),
					uniqueItem.getFinishingMethod().getID(),
					dp.getID());
				iol.setStandardDeliveryAmount(stdDeliveryAmount > 0 ? stdDeliveryAmount : null);
				iol.setSizeDefinition(uniqueItem.getSizeDefinition());//set size definition for defined product
				iol.setFinishingMethod(uniqueItem.getFinishingMethod());
				iol.setProduct(uniqueItem.getProduct());
				//register internetorderline for the order
				ArrayList<InternetOrderLine> lines = new ArrayList<>();
				lines.add(iol);
				// The new line replaces the whole line list; when the order already exists, only
				// this line is passed on to create().
				internetOrder.setInternetOrderLines(lines);
				//call create(), it is assumed that the whole graph was created in the previous steps
				create(internetOrder);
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
	}

	public int getNormStockAmount(long productID, long sizeDefID, long finMethID, long distribPointID, int dayID) 
	throws ServerArchipelException
	{
		Connection conn = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		// Also returned when no row matches or when the query fails and the handler does not
		// throw.
		int normStockAmount = 0;//by default 0 means no norm stock amount for this product
		try
		{
			// The subquery must find at most one product-list row for this product, size,
			// finishing method and point; if it finds more, the query fails.
			String sql = 
				"select nsa.amount\n" +
				"  from normstockamount nsa\n" +
				" where nsa.productlistperdistribpoint_id =\n" +
				"       (select plpdp.productlistperdistribpoint_id\n" +
				"          from productlistperdistribpoint plpdp\n" +
				"         where plpdp.product_id = ?\n" +
				"           and plpdp.sizedefinition_id = ?\n" +
				"           and plpdp.finishingmethod_id = ?\n" +
				"           and plpdp.distributionpoint_id = ?)\n" +
				"   and nsa.day_id = ?";
			stmt = conn.prepareStatement(sql);
			int index = 1;
			stmt.setLong(index++, productID);
			stmt.setLong(index++, sizeDefID);
			stmt.setLong(index++, finMethID);
			stmt.setLong(index++, distribPointID);
			stmt.setInt(index++, dayID);
			rs = stmt.executeQuery();
			if (rs.next()) //norm stock amount found for the product and day
			{
				normStockAmount = rs.getInt(1);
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
		return normStockAmount;
	}

}
