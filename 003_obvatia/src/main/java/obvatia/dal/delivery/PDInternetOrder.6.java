package obvatia.dal.delivery;

import obvatia.bl.customer.Department;
import obvatia.bl.delivery.InternetOrder;
import obvatia.bl.delivery.InternetOrderLine;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSStringUtils;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.springframework.stereotype.Repository;

@Repository
public final class PDInternetOrder extends PersistenceDelegate<InternetOrder> implements IPDInternetOrder {


    private final String CREATE_LINE;
    private final String STORE_LINE;
    private final String STORE_LINE2;



@Override
protected void actionsAfterStorePO(InternetOrder obj) throws ServerArchipelException {
InternetOrder internetOrder = obj;
List<InternetOrderLine> internetOrderLines = internetOrder.getInternetOrderLines();
// A null line list means there is nothing to store; an empty list runs the loop zero times.
if (internetOrderLines == null) {
return;
}
Connection con = Transaction.getConnection();
PreparedStatement stmt = null;
try {
stmt = con.prepareStatement(STORE_LINE);
Iterator<InternetOrderLine> it = internetOrderLines.iterator();
while (it.hasNext()) {
// The index restarts for every line because the one prepared statement is reused; parameters must
// be bound in the exact column order of STORE_LINE, with the line ID last for the where clause.
int index = 1;
InternetOrderLine ioline = it.next();
// a line with status -1 gets its quantity cleared
if (ioline.getStatus() == -1) {
stmt.setNull(index++, Types.NUMERIC);
} else {
stmt.setInt(index++, ioline.getQuantity());
}
stmt.setString(index++, ioline.isFixedAmount() ? "Y" : "N");
// -999 marks a line without a delivery variation and is written as NULL rather than as a number.
if (ioline.getDeliveryVariationID() == -999L) {
stmt.setNull(index++, Types.NUMERIC);
} else {
stmt.setLong(index++, ioline.getDeliveryVariationID());
}
stmt.setLong(index++, getSysUserID());
stmt.setTimestamp(index++, new java.sql.Timestamp(System.currentTimeMillis()));
if (ioline.getNormStockAmount() == null) {
stmt.setNull(index++, Types.INTEGER);
} else {
stmt.setInt(index++, ioline.getNormStockAmount().intValue());
}
if (ioline.getStandardDeliveryAmount() == null) {
stmt.setNull(index++, Types.INTEGER);
} else {
stmt.setInt(index++, ioline.getStandardDeliveryAmount().intValue());
}
if ( ioline.getSecondaryDeliveryVar() == null ) {
stmt.setNull( index++, Types.NUMERIC );
} else {
stmt.setLong( index++, ioline.getSecondaryDeliveryVar().getID() );
}
stmt.setLong(index++, ioline.getID());
int rows = stmt.executeUpdate();
// Zero rows means the line no longer exists in the database; this is reported as NO_DATA_FOUND so
// the whole store fails instead of silently skipping it.
if (rows == 0) {
DbUtils.close(stmt);
throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
}
}
} catch (Exception ex) {
ExceptionHandlerServer.handle(ex);
} finally {
DbUtils.close(stmt);
}
}



@Override
public void createLine(long headerID, InternetOrderLine ioline) throws ServerArchipelException {
Connection con = Transaction.getConnection();
PreparedStatement stmt = null;
try {
stmt = con.prepareStatement(CREATE_LINE);




// The ID is fetched before binding and copied back to the line, so the caller sees the new ID even
// though the insert runs later.
long id = getTableNextID(con, "INTERNETORDERLINE");
int index = 1;
stmt.setLong(index++, id);
ioline.setID(id);

// Zero or negative quantities are stored as NULL, which marks the line as having no quantity.
if (ioline.getQuantity() > 0) {
stmt.setInt(index++, ioline.getQuantity());
} else {
stmt.setNull(index++, Types.NUMERIC);
}

stmt.setInt(index++, ioline.getType());
stmt.setString(index++, ioline.isFixedAmount() ? "Y" : "N");
stmt.setLong(index++, headerID);
stmt.setLong(index++, ioline.getProduct().getID());
stmt.setLong(index++, ioline.getSizeDefinition().getID());
if (ioline.getDeliveryVariationID() == -999L) {
stmt.setNull(index++, Types.NUMERIC);
} else {
stmt.setLong(index++, ioline.getDeliveryVariationID());
}

stmt.setLong(index++, ioline.getFinishingMethod().getID());
stmt.setString(index++, ioline.getProduct().getCode());
stmt.setString(index++, ioline.getProduct().getStrDescription() != null ? ioline.getProduct().getStrDescription() : ioline.getProduct().getDescription());
stmt.setLong(index++, getSysUserID());
stmt.setTimestamp(index++, new java.sql.Timestamp(System.currentTimeMillis()));
if (ioline.getNormStockAmount() == null) {
stmt.setNull(index++, Types.INTEGER);
} else {
stmt.setInt(index++, ioline.getNormStockAmount().intValue());
}
if (ioline.getStandardDeliveryAmount() == null) {
stmt.setNull(index++, Types.INTEGER);
} else {
stmt.setInt(index++, ioline.getStandardDeliveryAmount().intValue());
}

if ( ioline.getSecondaryDeliveryVar() == null ) {
stmt.setNull( index++, Types.NUMERIC );
} else {
stmt.setLong( index++, ioline.getSecondaryDeliveryVar().getID() );
}

stmt.executeUpdate();

} catch (Exception ex) {
ExceptionHandlerServer.handle(ex);
} finally {
DbUtils.close(stmt);
}
}



/**
 * @param headerID - internetorder id
 * @param ioline - internetorderline object
 * @param createOperation - if true: create, otherwise: store operation
 * @return the id of the line
 */
@Override
public long createOrStoreLine(long headerID, InternetOrderLine ioline, boolean createOperation) throws ServerArchipelException {
Connection con = Transaction.getConnection();
PreparedStatement stmt = null;
try {
// In create mode the ID is the first parameter, in store mode it is the last; all other parameters
// are shared, so CREATE_LINE and STORE_LINE2 must list the same columns in the same order apart
// from the ID.
int idx = 1;
if (createOperation) {
stmt = con.prepareStatement(CREATE_LINE);
long id = getTableNextID(con, "INTERNETORDERLINE");
ioline.setID(id);
stmt.setLong(idx++, ioline.getID());
} else {
stmt = con.prepareStatement(STORE_LINE2);
}

// Unlike createLine, a zero quantity is written as 0 here, not as NULL.
stmt.setInt(idx++, ioline.getQuantity());
stmt.setInt(idx++, ioline.getType());
stmt.setString(idx++, ioline.isFixedAmount() ? "Y" : "N");
stmt.setLong(idx++, headerID);
stmt.setLong(idx++, ioline.getProduct().getID());
stmt.setLong(idx++, ioline.getSizeDefinition().getID());
if (ioline.getDeliveryVariationID() == -999L) {
stmt.setNull(idx++, Types.NUMERIC);
} else {
stmt.setLong(idx++, ioline.getDeliveryVariationID());
}

stmt.setLong(idx++, ioline.getFinishingMethod().getID());
stmt.setString(idx++, ioline.getProduct().getCode());
stmt.setString(idx++, ioline.getProduct().getStrDescription() != null ? ioline.getProduct().getStrDescription() : ioline.getProduct().getDescription());
stmt.setLong(idx++, getSysUserID());
stmt.setTimestamp(idx++, new java.sql.Timestamp(System.currentTimeMillis()));
if (ioline.getNormStockAmount() == null) {
stmt.setNull(idx++, Types.INTEGER);
} else {
stmt.setInt(idx++, ioline.getNormStockAmount().intValue());
}
if (ioline.getStandardDeliveryAmount() == null) {
stmt.setNull(idx++, Types.INTEGER);
} else {
stmt.setInt(idx++, ioline.getStandardDeliveryAmount().intValue());
}

if ( ioline.getSecondaryDeliveryVar() == null ) {
stmt.setNull( idx++, Types.NUMERIC );
} else {
stmt.setLong( idx++, ioline.getSecondaryDeliveryVar().getID() );
}

if (!createOperation ) {
stmt.setLong( idx++, ioline.getID() );
}

int rows = stmt.executeUpdate();
// Only an update can hit zero rows; an insert that fails raises its own exception.
if (!createOperation && rows == 0) {
// line has been deleted
throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
}

} catch (Exception ex) {
ExceptionHandlerServer.handle(ex);
} finally {
DbUtils.close(stmt);
}

// Returned even if the statement failed and the exception handler did not throw, in which case the
// ID may not exist in the database.
return ioline.getID();
}











@Override
public void deleteObsoleteData(long customerID) throws ServerArchipelException {
Connection con = Transaction.getConnection();
PreparedStatement stmt = null;
try {
// 1. Delete the lines without quantity of the customer's orders with status 2
String deleteStatement = "delete from INTERNETORDERLINE  where INTERNETORDER_ID in (select INTERNETORDER_ID from INTERNETORDER IO, DISTRIBUTIONPOINT DIP, DEPARTMENT DEP where IO.STATUS = 2 and IO.DISTRIBUTIONPOINT_LINK_ID = DIP.DISTRIBUTIONPOINT_ID and DIP.DEPARTMENT_ID = DEP.DEPARTMENT_ID and DEP.CUSTOMER_ID = ?) " +
"and INTERNETORDERLINE.QUANTITY is null ";
stmt = con.prepareStatement(deleteStatement);
stmt.setLong(1, customerID);
stmt.execute();
stmt.close();

// 2. Delete the customer's orders that have no lines left

deleteStatement = "delete -- + index(internetorder XIF3INTERNETORDER) \n" +
"from INTERNETORDER " +
" where not exists " +
" (select 1 " +
"          from INTERNETORDERLINE IOLINE " +
"         where IOLINE.INTERNETORDER_ID = INTERNETORDER.INTERNETORDER_ID)   " +
" and INTERNETORDER.STATUS in (1,2)  " +
" and internetorder.distributionpoint_link_id in " +
"       (select dip.distributionpoint_id " +
"          from DISTRIBUTIONPOINT DIP, DEPARTMENT DEP " +
"         where INTERNETORDER.DISTRIBUTIONPOINT_LINK_ID = " +
"               DIP.DISTRIBUTIONPOINT_ID " +
"           and DIP.DEPARTMENT_ID = DEP.DEPARTMENT_ID " +
"           and DEP.CUSTOMER_ID = ?) ";

stmt = con.prepareStatement(deleteStatement);
stmt.setLong(1, customerID);
stmt.execute();


} catch (Exception e) {
ExceptionHandlerServer.handle(e);
} finally {
DbUtils.close(stmt);
}
}








/*
* The real database column - property translation method.
*/
@Override
public String getDBColumnByProperty(String property) {
// Maps only these three properties; any other name throws IllegalArgumentException.
if (property.equals("date")) {
return "orderdate";
}
if (property.equals("distributionPoint")) {
return "distributionpoint_link_id";
}
if (property.equals("WEBUSER_ID")) {
return "WEBUSER_ID";
}
throw new IllegalArgumentException("Wrong property : " + property);
}







private static String getLockAndGetUpdateInfo() {
return "select systemuser_id, timestamp from INTERNETORDER where internetorder_id = ? for update";
}



@Override
public ArrayList<Integer> changeFinishingMethod(long dipID, long productID,
long sizeID, long sourceFinMethID, long destinationFinMethID, long sizeStarID)
throws ServerArchipelException {
Connection conn = Transaction.getConnection();
PreparedStatement stmt = null;
PreparedStatement stmtUpd = null;
ResultSet rs = null;
int countUpdated = 0;
int countNotUpdated = 0;
ArrayList<Integer> result = null;
try {
StringBuilder sb = new StringBuilder(250);
// When sizeID equals sizeStarID the size condition is left out, so all sizes of the product match;
// the binding below must skip the size parameter in the same case.
sb.append("select il.internetorderline_id ")
.append("\tfrom internetorder i, internetorderline il ")
.append(
"\twhere i.internetorder_id = il.internetorder_id and ")
.append("\t\t\t\ti.distributionpoint_link_id = ? and ").
append("\t\t\t\til.product_link_id = ? and ")
.append(sizeID != sizeStarID ?
"\t\t\t\til.sizedefinition_link_id = ? and " : "")
.append("\t\t\t\til.finishingmethod_id = ? and ")
.append("\t\t\t\ti.status in (1, 2) ");
stmt = conn.prepareStatement(sb.toString());

StringBuilder sb2 = new StringBuilder(250);

sb2.append("update internetorderline ")
.append("\tset finishingmethod_id = ?, systemuser_id = ?, timestamp = ? ")
.append("\twhere internetorderline_id = ?");
stmtUpd = conn.prepareStatement(sb2.toString());

int i = 1;
stmt.setLong(i++, dipID);
stmt.setLong(i++, productID);
if (sizeID != sizeStarID) {
stmt.setLong(i++, sizeID);
}
stmt.setLong(i++, sourceFinMethID);
rs = stmt.executeQuery();
// Each selected line is updated on its own so one duplicate does not stop the rest.
while (rs.next()) {

try {
stmtUpd.setLong(1, destinationFinMethID);
stmtUpd.setLong(2, getSession().getSysUserProfile()
.getID());
stmtUpd.setTimestamp(3, new java.sql.Timestamp(System.currentTimeMillis()));
stmtUpd.setLong(4, rs.getLong(1));
stmtUpd.executeUpdate();
countUpdated++;
} catch (Exception ex) {
// a line that would duplicate an existing one is skipped and counted
if (ex instanceof SQLException &&
((SQLException) ex).getErrorCode() ==
ExceptionHandlerServer.DUP_VAL_ON_INDEX) {
countNotUpdated++;
} else {
// Any other error closes all statements and goes to the outer handler, which leaves result null.
DbUtils.close(rs, stmt);
if (stmtUpd != null) {
stmtUpd.close();
}
throw ex;
}
}
}
// Element 0 is the number of updated lines, element 1 the number skipped as duplicates.
result = new ArrayList<Integer>(2);
result.add(countUpdated);
result.add(countNotUpdated);
} catch (Exception e) {
ExceptionHandlerServer.handle(e);
} finally {
DbUtils.close(rs, stmt);
DbUtils.close(stmtUpd);
}
return result;
}



@Override
public ArrayList<Department> getAllDepartmentsForInternetOrderDate(long customerId,
long webUserId, Date countDate) throws ServerArchipelException {
Connection conn = Transaction.getConnection();
PreparedStatement stmt = null;
ResultSet rs = null;
ArrayList<Department> data = null;
try {
String sqlStatement =
"SELECT DISTINCT d.department_id, d.departmentnumber, d.description \n" +
"FROM internetorder io, distributionpoint dp, department d \n" +
"WHERE io.distributionpoint_link_id = dp.distributionpoint_id \n" +
"      AND dp.department_id = d.department_id \n" +
"      AND d.active = 'Y' \n" +
"      AND d.customer_id = ? \n" +
"      AND io.orderdate = ? \n";
// A webUserId of zero or less means no user filter; the parameter is then not bound either.
if (webUserId > 0) {
sqlStatement = sqlStatement +
"      AND EXISTS (SELECT 1 FROM webuserdepartment wd, webusercustomer wcus \n" +
"                   WHERE wd.webusercustomer_id = wcus.webusercustomer_id \n" +
"                         AND wcus.webuser_id = ? \n" +
"                         AND wd.department_id = d.department_id) ";
}
// Orders with status 1 and orders whose lines all lack a quantity are excluded.
sqlStatement = sqlStatement + " AND IO.STATUS != 1" +
" AND EXISTS (SELECT 1 FROM INTERNETORDERLINE IOL" +
"              WHERE IOL.INTERNETORDER_ID = IO.INTERNETORDER_ID AND" +
"                    IOL.QUANTITY is not null) ";
sqlStatement = sqlStatement + " ORDER BY d.departmentnumber ";
stmt = conn.prepareStatement(sqlStatement);
int idx = 1;
stmt.setLong(idx++, customerId);
stmt.setDate(idx++, countDate);
if (webUserId > 0) {
stmt.setLong(idx++, webUserId);
}
rs = stmt.executeQuery();
// The fetch size is only a capacity hint; the list still grows as rows are read.
data = new ArrayList<Department>(rs.getFetchSize());
Department d = null;
while (rs.next()) {
idx = 1;
d = new Department(rs.getLong(idx++));
d.setNumber(rs.getLong(idx++));
d.setDescription(rs.getString(idx++));
data.add(d);
}
} catch (Exception e) {
ExceptionHandlerServer.handle(e);
} finally {
DbUtils.close(rs, stmt);
}
return data;
}





//FOR DELETE ACTION
@Override
public void deleteNotProcessedForCustomer(long customerID, long scheduleID, long webUserID, Date countDate) throws ServerArchipelException {
Connection con = Transaction.getConnection();
PreparedStatement stmt = null;
// The count date is moved back 7 days before matching, so the orders deleted are those dated a
// week before the given date.
countDate = ABSDateUtils.getDatePlusDays(countDate, -7);

try {
// Parameters 4-5 and 6-7 are the same customer and web user: an order is deleted if its department
// is one of the user's departments, or if the user has no departments for this customer at all.
String sqlStatement =
"delete from internetorder a where a.internetorder_id in       (select io.internetorder_id         from internetorder     io,              distributionpoint dp,              department        dep,              customer          cu        where dp.distributionpoint_id = io.distributionpoint_link_id          and dep.department_id = dp.department_id          and cu.customer_id = dep.customer_id          and io.status = 1          and cu.customer_id = ?           and trunc(io.orderdate)= trunc( ? )          and ((dp.distributionpoint_id in (select scp.distributionpoint_id                                              from stockcountscheduledist scp                                             where scp.stockcountschedule_id = ?)))          and ((dp.department_id in (select wd.department_id                                       from webusercustomer wc, webuserdepartment wd                                      where wd.webusercustomer_id = wc.webusercustomer_id                                        and wc.customer_id = ?\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t and wc.webuser_id = ?))           or  (not exists (select 1                              from webusercustomer wc, webuserdepartment wd                             where wd.webusercustomer_id = wc.webusercustomer_id                               and wc.customer_id = ?\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t  and wc.webuser_id = ?))))";
stmt = con.prepareStatement(sqlStatement);
stmt.setLong(1, customerID);
stmt.setDate(2, countDate);
stmt.setLong(3, scheduleID);
stmt.setLong(4, customerID);
stmt.setLong(5, webUserID);
stmt.setLong(6, customerID);
stmt.setLong(7, webUserID);
stmt.execute();

} catch (Exception e) {
ExceptionHandlerServer.handle(e);
} finally {
DbUtils.close(stmt);
}

}


//FOR CHECK ACTION
@Override
public String deleteNotConfirmedForCustomer(long customerID, Date countDate,
boolean deleteOrders, boolean futuredate, long scheduleID,
long webUserID, Locale webUserLocale) throws ServerArchipelException {
Connection con = Transaction.getConnection();
PreparedStatement stmt = null;
// Parameters 8 and 9 use today minus 7 days, not the count date.
java.sql.Date date = new java.sql.Date(System.currentTimeMillis());
date = ABSDateUtils.getDatePlusDays(date, -7);
ResultSet rs = null;
StringBuilder message = new StringBuilder();

try {
try {

String sqlStatement =
getSqlStatementForDeleteNotConfirmedForCustomer(deleteOrders,
futuredate);

stmt = con.prepareStatement(sqlStatement);
stmt.setLong(1, customerID);
stmt.setDate(2, countDate);
stmt.setLong(3, scheduleID);
stmt.setLong(4, customerID);
stmt.setLong(5, webUserID);
stmt.setLong(6, customerID);
stmt.setLong(7, webUserID);
stmt.setDate(8, date);
stmt.setDate(9, date);

// With deleteOrders the statement deletes; otherwise the same parameters run a query whose rows
// are turned into a message.
if (deleteOrders) {
stmt.execute();
} else {
rs = stmt.executeQuery();
boolean found = false;
ABSResourceBundle res = ABSResourceBundle
.getBundle("PersistenceDelegateMessages_Res",
webUserLocale);
message.append(res.getString("stock.count.error1"));


while (rs.next()) {
found = true;
String formattedOrderDate = ABSStringUtils
.getABSDateFormatted(webUserLocale,
rs.getDate(2));
String webuser = rs.getString(3);
// Each order date is listed once; later rows with a date already in the message are skipped.
if (!message.toString().contains(formattedOrderDate)) {
ABSStringUtils.concatenateStringsToStringBuilder(
message, new String[] {
" ",
formattedOrderDate,
" ",
webuser != null ? res.getString("stock.count.error2")
+ " "
+ webuser
+ " "
: " "
});

}
}

// Null means no unconfirmed orders were found, while an empty string is returned in delete mode.
if (!found) {
return null;
}

String formattedCountDate = ABSStringUtils
.getABSDateFormatted(webUserLocale, countDate);
ABSStringUtils.concatenateStringsToStringBuilder(message,
new String[] {
futuredate ? res
.getString("stock.count.error4") : res.
getString("stock.count.error3"),
" ",
formattedCountDate,
" ?" });

}

} catch (Exception e) {
ExceptionHandlerServer.handle(e);
}

} finally {
DbUtils.close(rs, stmt);
}

return message.toString();
}



}
