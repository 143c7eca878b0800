package obvatia.dal.garment;
import obvatia.bl.PersistentObject;
import obvatia.bl.garment.QualityGrade;
import obvatia.bl.garment.StockDefinitionPerItem;
import obvatia.bl.garment.StockReservationPerGrade;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.springframework.stereotype.Repository;

@Repository
public final class PDStockReservationPerGrade extends PersistenceDelegate<StockReservationPerGrade> implements IPDStockReservationPerGrade {

/**
 * SQL fragments built once at class load from getQty, getQtyU and getQtyNu with 11 and 8; they are
 * added into the available-quantity expressions below.
 */
private static final String QTYBLOCKED = getQty(11);
private static final String QTYTRUCK = getQty(8);
private static final String QTYBLOCKED_U = getQtyU(11);
private static final String QTYTRUCK_U = getQtyU(8);
private static final String QTYBLOCKED_NU = getQtyNu(11);
private static final String QTYTRUCK_NU = getQtyNu(8);

@Override
public String getDBColumnByProperty(String property) {
	if (property.equals("stockDefinitionPerItem"))
		return "A.STOCKDEFINITIONPERITEM_ID";
	// "qualityNewGrade" and "newGarment" both map to QUALITYGRADE.NEWGARMENT.
	if (property.equals("qualityNewGrade"))
		return "QUALITYGRADE.NEWGARMENT";
	else if (property.equals("stockRoom")) 
		return "STOCKDEFINITIONPERITEM.STOCKROOM_ID";
	else if (property.equals("QUALITYGRADEID"))
		return "A.QUALITYGRADE_ID";
	else if (property.equals("QUALITYGRADECODE"))
		return "QG.CODE";
	else if (property.equals("SGC.CODE"))
		return "SGC.CODE";
	else if (property.equals("priority"))
		return "QUALITYGRADE.PRIORITY";
	else if (property.equals("newGarment"))
		return "QUALITYGRADE.NEWGARMENT";
	else if (property.equals("typeOfMerchandise"))
		return "PRODUCT.TYPEOFMERCHANDISE";
	else if (property.equals("defectItem"))
		return "DEFECTITEM";
	else if (property.equals("PGCODE"))
		return "PG.CODE";
	else if (property.equals("PCODE"))
		return "P.CODE";
	else if (property.equals("SDCODE"))
		return "SD.CODE";
	else if (property.equals("PLCODE"))
		return "PLM.CODE";
	else if (property.equals("SCODE"))
	    return "S.CODE";
    else if (property.equals("Grade Code"))
        return "e.code";
    else if (property.equals("Size code"))
        return "b.code";
    else if (property.equals("Row"))
        return "sl.rowcode";
    else if (property.equals("Location"))
        return "sl.locationcode";
    else if ("QtyOnStock".equals(property))
      return " nvl((select sum(sq.qtyunique + sq.qtyuniquewithmodifications + sq.qtynonunique) " +
      		"                from stockquantity sq " +
      		"                where sq.stockreservationpergrade_id = SRG.STOCKRESERVATIONPERGRADE_ID              ), 0) ";
    else if ("QtyAvailableNonUnique".equals(property))
      return " NVL((SELECT SUM(SQ.QTYNONUNIQUE)\r\n" + 
          "                     FROM STOCKQUANTITY SQ\r\n" + 
          "                    WHERE SQ.STOCKRESERVATIONPERGRADE_ID =\r\n" +
          "                          SRG.STOCKRESERVATIONPERGRADE_ID),\r\n" + 
          "                   0)  -  SRG.QTYNONUNIQUERESERVED +"+PDStockReservationPerGrade.QTYBLOCKED_NU+"+"+PDStockReservationPerGrade.QTYTRUCK_NU;
    else if ("QtyAvailableUnique".equals(property))
      return " NVL((SELECT SUM(SQ.QTYUNIQUE)\r\n" + 
          "                     FROM STOCKQUANTITY SQ\r\n" + 
          "                    WHERE SQ.STOCKRESERVATIONPERGRADE_ID =\r\n" + 
          "                          SRG.STOCKRESERVATIONPERGRADE_ID),\r\n" + 
          "                   0)   -  SRG.QTYUNIQUERESERVED +"+PDStockReservationPerGrade.QTYBLOCKED_U+"+"+PDStockReservationPerGrade.QTYTRUCK_U;
    else if ("QtyAvailableOnStock".equals(property))
      return " nvl((select sum(sq.qtyunique + sq.qtyuniquewithmodifications + sq.qtynonunique) " +
          "                from stockquantity sq " +
          "                where sq.stockreservationpergrade_id = SRG.STOCKRESERVATIONPERGRADE_ID              ), 0)  -  (SRG.QTYNONUNIQUERESERVED + SRG.QTYUNIQUERESERVED + SRG.QTYUNIQUEWIITHMODIFRESERVED)"
          + " +"+PDStockReservationPerGrade.QTYBLOCKED+"+"+PDStockReservationPerGrade.QTYTRUCK;
    else if ("Size description".equals(property))
        return getCFsDescriptionSubSelect("SD.SIZEDEFINITION_ID", "SIZEDEFINITION", String.valueOf(getSession().getCurrentLanguage().getID()));
    else if ("Product desc".equals(property))
        return getCFsDescriptionSubSelect("P.PRODUCT_ID", "PRODUCT", String.valueOf(getSession().getCurrentLanguage().getID()));
	else if (property.equals("customer"))
	    return "SDI.CUSTOMER_ID";
    else
		throw new IllegalArgumentException("Wrong property : " + property);
}

@Override
public void loadInfo(PreparedStatement stmt, StockReservationPerGrade po) throws Exception {
	// Parameter 1 is the ID; result columns start at 2 because column 1 is skipped. The getter
	// order below must follow the SELECT column order.
	int index = 1;
	StockReservationPerGrade stockreservationpergrade = (StockReservationPerGrade) po;
	stmt.setLong(1, stockreservationpergrade.getID());
	index++;
	ResultSet rs = null;
	try {
		rs = stmt.executeQuery();
		// A missing row is reported as SQLException carrying NO_DATA_FOUND as its error code, the
		// same signal store uses.
		if (!rs.next())
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);

		// Reset to 2 so reading starts at the second result column regardless of the parameter
		// counter above.
		index = 2;
		stockreservationpergrade.setStockDefinitionPerItem(new StockDefinitionPerItem(rs.getLong(index++)));
		stockreservationpergrade.setQualityGrade(new QualityGrade(rs.getLong(index++)));
		stockreservationpergrade.setQtyUniqueReserved(rs.getLong(index++));
		stockreservationpergrade.setQtyNonUniqueReserved(rs.getLong(index++));
		stockreservationpergrade.setQtyUniqueWithModifReserved(rs.getLong(index++));
		stockreservationpergrade.setQtyNonUnique(rs.getLong(index++));
		stockreservationpergrade.setQtyUniqueOrdered(rs.getLong(index++));
		stockreservationpergrade.setQtyNonUniqueOrdered(rs.getLong(index++));
		stockreservationpergrade.setSystemUserID(rs.getLong(index++));
		// Timestamp is read between the user ID and the direct-issue quantities; keep this in step
		// with the columns the select lists.
		stockreservationpergrade.setTimestamp(rs.getTimestamp(index++));
    stockreservationpergrade.setQtyUniqueOrderedDirectIssue(rs.getLong(index++));
    stockreservationpergrade.setQtyNonUniqueOrderedDirectIssue(rs.getLong(index++));
	}
	finally {
		DbUtils.close(rs);
	}
} 

@Override
public void loadDetails(StockReservationPerGrade obj) throws ServerArchipelException {
	// Only the quality grade is loaded in detail; the stock definition per item stays as the
	// ID-only object created in loadInfo.
	StockReservationPerGrade srpg = (StockReservationPerGrade) obj;
	if (srpg.getQualityGrade() != null)
		genericLoadInfo(srpg.getQualityGrade());
}

/**
 * Bind order must match the INSERT/UPDATE column order: on create the new ID goes first, on store
 * the ID is bound last as the WHERE key. Returns the new ID on create and 0 on store.
 */
public long createOrStore(PreparedStatement stmt, PersistentObject po, long sysUserID, boolean createOperation) throws Exception {
	long id = 0;
	int index = 1;
	StockReservationPerGrade stockreservationpergrade = (StockReservationPerGrade) po;
	if (createOperation) {
		// The ID is taken from getTableNextID and set on the object before the insert runs, so the
		// caller sees it even though the row is written afterwards.
		id = getTableNextID(Transaction.getConnection(), "STOCKRESERVATIONPERGRADE");
		stmt.setLong(index++, id);
		po.setID(id);
	}
	stmt.setLong(index++, stockreservationpergrade.getStockDefinitionPerItem().getID());
	stmt.setLong(index++, stockreservationpergrade.getQualityGrade().getID());
	stmt.setLong(index++, stockreservationpergrade.getQtyUniqueReserved());
	stmt.setLong(index++, stockreservationpergrade.getQtyNonUniqueReserved());
	stmt.setLong(index++, stockreservationpergrade.getQtyUniqueWithModifReserved());
	stmt.setLong(index++, stockreservationpergrade.getQtyNonUnique());
	stmt.setLong(index++, stockreservationpergrade.getQtyUniqueOrdered());
	stmt.setLong(index++, stockreservationpergrade.getQtyNonUniqueOrdered());
	stmt.setLong(index++, sysUserID);
	// The stored timestamp is the server clock at write time; any timestamp already on the object
	// is ignored.
	stmt.setTimestamp(index++, new java.sql.Timestamp(System.currentTimeMillis()));
  stmt.setLong(index++, stockreservationpergrade.getQtyUniqueOrderedDirectIssue());
  stmt.setLong(index++, stockreservationpergrade.getQtyNonUniqueOrderedDirectIssue());

	if (!createOperation)
		stmt.setLong(index++, po.getID());

	// execute sql statement
	int rows = stmt.executeUpdate();
	// An update that touches no row means the record no longer exists and is reported as
	// NO_DATA_FOUND; an insert is not checked.
	if (!createOperation && rows == 0) // create: rows == 0 is normal situation
		throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	
	return id;
}

@Override
public long create(PreparedStatement stmt, StockReservationPerGrade po, long sysUserID) throws Exception {
	return createOrStore(stmt, po, sysUserID, true);
}

@Override
public void store(PreparedStatement stmt, StockReservationPerGrade po, long sysUserID) throws Exception {
	createOrStore(stmt, po, sysUserID, false);
}

@Override
public PersistentObject getStockReservationPerGrade(long stockRoomID, long productID, long sizeID, boolean customerOwned, long customerID, long qualityGradeID) throws ServerArchipelException {
	Connection con = Transaction.getConnection();
	// Both lookups return only the first matching row and null when none match; an exception is
	// passed to ExceptionHandlerServer.handle and null is returned only if handle does not throw.
	PreparedStatement stmt = null;
	ResultSet rs = null;

	try {
		String sqlStatement = "select b.stockreservationpergrade_id " +
				"   from stockdefinitionperitem a, stockreservationpergrade b " +
				" where a.stockdefinitionperitem_id = b.stockdefinitionperitem_id " +
				"    and a.stockroom_id = ? " +
				"   and a.product_id = ? " +
				"   and a.sizedefinition_id = ? " +
				"   and a.customerowned = ? " +
				"   and b.qualitygrade_id = ? ";
		// A positive customerID filters on that customer; zero or negative matches rows whose
		// customer is NULL or 0, so the parameter count is 5 or 6 and must match the bind block
		// below.
		if (customerID > 0)
			sqlStatement += " and a.customer_id = ? ";
		else
		  sqlStatement += " and nvl(a.customer_id, 0) = 0 ";

		stmt = con.prepareStatement(sqlStatement);
	
		stmt.setLong(1, stockRoomID);
		stmt.setLong(2, productID);
		stmt.setLong(3, sizeID);
		// customerowned is stored as a 'Y'/'N' flag, not a boolean column.
		stmt.setString(4, customerOwned ? "Y" : "N");
		stmt.setLong(5, qualityGradeID);
		if (customerID > 0)
			stmt.setLong(6, customerID);
	
		rs = stmt.executeQuery();
		if (!rs.next())
			return null; // nothing found - OK
			
		StockReservationPerGrade srg = new StockReservationPerGrade(rs.getLong(1));
		loadInfo(srg);
		return srg;
	}
	catch (Exception e) {
		ExceptionHandlerServer.handle(e);
		return null;
	}
	finally {
		DbUtils.close(rs, stmt);
	}
}

@Override
public PersistentObject getStockReservationPerGrade(long stockDefPerItemID, long qualityGradeID) throws ServerArchipelException {
	Connection con = Transaction.getConnection();
	PreparedStatement stmt = null;
	ResultSet rs = null;

	try {
		String sqlStatement = " select b.stockreservationpergrade_id from stockreservationpergrade b "
		    + "where b.stockdefinitionperitem_id = ? and  b.qualitygrade_id = ? ";
		stmt = con.prepareStatement(sqlStatement);
	
		stmt.setLong(1, stockDefPerItemID);
		stmt.setLong(2, qualityGradeID);
	
		rs = stmt.executeQuery();
		if (!rs.next())
			return null; // nothing found - OK
			
		StockReservationPerGrade srg = new StockReservationPerGrade(rs.getLong(1));
		loadInfo(srg);
		return srg;
	}
	catch (Exception e) {
		ExceptionHandlerServer.handle(e);
		return null;
	}
	finally {
		DbUtils.close(rs, stmt);
	}
}

} // eof PDStockReservationPerGrade
