/*
 * Maps stock transactions between StockTransaction objects and the STOCKTRANSACTION table, and
 * writes semicolon-separated ledger export lines for purchase receipts, other stock movements and
 * cost price changes. Plain persistence uses the SQL texts set in the constructor: createOrStore
 * binds parameters in the column order of the insert and update texts, and loadInfo and
 * getCollection read columns in select order, so a column change must touch the text and its
 * reader together. Each export method queries grouped rows, finds a ledger account and a cost
 * price for each row, sums amounts per account and writes blocks that sum to zero through
 * exportLine.
 */
package obvatia.dal.garment;

import obvatia.bl.ABSModules;
import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.garment.ProductSizeQuality;
import obvatia.bl.garment.QualityGrade;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.StockDefinitionPerItem;
import obvatia.bl.garment.StockReservationPerGrade;
import obvatia.bl.garment.StockRoom;
import obvatia.bl.garment.StockRoomLocation;
import obvatia.bl.garment.StockTransaction;
import obvatia.bl.garment.StockValueDTO;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.scan.TransactionType;
import obvatia.bl.scan.UniqueItemLink;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dto.garment.DTOStockTransaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSNumberUtils;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSStringUtils;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.util.SelectionCriteria;

import java.io.BufferedWriter;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public final class PDStockTransaction extends PersistenceDelegate<StockTransaction> implements IPDStockTransaction
{
    /**
     * Day-month-year pattern with a four-digit year, used for the trailing date field of every
     * export line header.
     */
    private static final String DATE_TIME_FORMATTER_PATTERN = "dd-MM-yyyy";
    /**
     * Field separator used in every export line.
     */
    private static final String SEMICOLON = ";";

    /**
     * Supplier text written in a purchase export header when the supplier name is empty, and in
     * every header of the other-transaction and price-change exports.
     */
    private static final String NO_SUPPLIER = "Autom. boeking ABSSolute"; //$NON-NLS-1$

    /**
     * Used only by updateStockTransaction to obtain the stock valuation method and calculation
     * price of a transaction.
     */
    private IPDStockRoom pdStockRoom;

    /**
     * Asked by updateStockTransaction whether the HTSSTOCKTRANSACTIONS module is present, which
     * decides whether a document number prefix is chosen.
     */
    private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

    /**
     * Fills the inherited statement texts. Their column order is the order in which createOrStore
     * binds and loadInfo reads, so each text and its reader change together.
     */
    public PDStockTransaction()
    {
	this.CREATE = this.getSQLInsert();
	this.STORE = this.getSQLUpdate();
	this.REMOVE = this.getSQLDelete();
	this.LOAD = this.getSQLSelectOneRecord();
	this.LOCK_AND_GET_UPD_INFO = this.getLockAndGetUpdateInfo();
    }

    /**
     * Returns every transaction that joins to a stock reservation per grade and to a reason code
     * and matches the criteria. If the query fails before the list is created, the method ends
     * with null unless the handler throws.
     */
    @Override
    public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException
    {
	Connection con = Transaction.getConnection();
	PreparedStatement stmt = null;
	ResultSet rs = null;
	ArrayList al = null;
	try
	{
	    String sqlStatement = this.getSQLSelectAll();
	    String sqlWhere = this.getSQLWhere(sc);
	    // The base select already ends inside a WHERE clause holding the two joins, so extra
	    // criteria are appended with AND.
	    if (sqlWhere != null)
	    {
		sqlStatement = sqlStatement.concat(" AND " + sqlWhere); //$NON-NLS-1$
	    }

	    stmt = con.prepareStatement(sqlStatement);
	    // Variables are bound only when a where clause was added; without it the statement has no
	    // placeholders.
	    if (sqlWhere != null)
	    {
		this.doBindVariables(stmt, sc);
	    }

	    rs = stmt.executeQuery();
	    al = new ArrayList(rs.getFetchSize());

	    while (rs.next())
	    {
		// Column 1 is the ID; index is moved to 2 and every later column is read strictly in
		// select order, 25 columns in all.
		long id = rs.getLong(1);
		int index = 1;
		index++;
		StockTransaction stocktransaction = new StockTransaction(id);
		long id1 = rs.getLong(index++);

		// wasNull refers to the last getLong, so the test must come right after it; a NULL key
		// becomes a null reference instead of an object with ID 0.
		if (rs.wasNull())
		{
		    stocktransaction.setStockReservationPerGrade(null);
		}
		else
		{
		    stocktransaction.setStockReservationPerGrade(new StockReservationPerGrade(id1));
		}
		stocktransaction.setTransactionDate(rs.getDate(index++));
		long id2 = rs.getLong(index++);

		if (rs.wasNull())
		{
		    stocktransaction.setReasoncode(null);
		}
		else
		{
		    stocktransaction.setReasoncode(new ReasonCode(id2));
		}
		long id3 = rs.getLong(index++);

		if (rs.wasNull())
		{
		    stocktransaction.setTransactionType(null);
		}
		else
		{
		    stocktransaction.setTransactionType(new TransactionType(id3));
		}
		// UNIQUESTOCK holds 'Y' or 'N'; any other value, NULL included, reads as false.
		stocktransaction.setUniqueStock("Y".equals(rs.getString(index++))); //$NON-NLS-1$
		stocktransaction.setQuantity(rs.getLong(index++));
		stocktransaction.setSystemUserID(rs.getLong(index++));
		stocktransaction.setTimestamp(rs.getTimestamp(index++));
		// The inner join with REASONCODE means each row has a reason code, so its code and the
		// description column from the sub-select can be attached to the object set above.
		stocktransaction.getReasoncode().setCode(rs.getString(index++));
		stocktransaction.getReasoncode().addDescription(new DescriptionObject('X',
			this.getSession().getCurrentLanguage(), rs.getString(index++)));
		stocktransaction.getTransactionType().addDescription(new DescriptionObject('X',
			this.getSession().getCurrentLanguage(), rs.getString(index++)));
		stocktransaction.setDelayed("Y".equals(rs.getString(index++))); //$NON-NLS-1$
		stocktransaction.setTransactionTimestamp(rs.getTimestamp(index++));
		long idFromSRL = rs.getLong(index++);
		if (rs.wasNull())
		{
		    stocktransaction.setFromStockRoomLocation(null);
		}
		else
		{
		    stocktransaction.setFromStockRoomLocation(new StockRoomLocation(idFromSRL));
		}
		long idToSRL = rs.getLong(index++);
		if (rs.wasNull())
		{
		    stocktransaction.setToStockRoomLocation(null);
		}
		else
		{
		    stocktransaction.setToStockRoomLocation(new StockRoomLocation(idToSRL));
		}
		stocktransaction.setRemark(rs.getString(index++));
		stocktransaction.setDocumentType(rs.getInt(index++));
		stocktransaction.setDocumentNumber(rs.getLong(index++));
		stocktransaction.setDocumentNumberPrefix(rs.getString(index++));
		stocktransaction.setStockValuationMethod(rs.getInt(index++));
		stocktransaction.setCalculationPrice(rs.getDouble(index++));
		// The unique item, new size and returning customer keys are nullable and are loaded as
		// bare ID objects without further data.
		long idUI = rs.getLong(index++);
		if (rs.wasNull())
		{
		    stocktransaction.setUniqueItemLink(null);
		}
		else
		{
		    stocktransaction.setUniqueItemLink(new UniqueItemLink(idUI));
		}
		long idSZ = rs.getLong(index++);
		if (rs.wasNull())
		{
		    stocktransaction.setNewSizeDefinition(null);
		}
		else
		{
		    stocktransaction.setNewSizeDefinition(new SizeDefinition(idSZ));
		}
		long idReturnedCustomer = rs.getLong(index++);
		if (rs.wasNull())
		{
		    stocktransaction.setReturnCustomerLink(null);
		}
		else
		{
		    stocktransaction.setReturnCustomerLink(new CustomerLink(idReturnedCustomer));
		}
		al.add(stocktransaction);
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
     * Reads one row by ID through the given statement and fills the given object in place. A
     * missing row raises an SQLException whose vendor code is
     * ExceptionHandlerServer.NO_DATA_FOUND.
     */
    @Override
    public void loadInfo(PreparedStatement stmt, StockTransaction po) throws Exception
    {
	int index = 1;
	StockTransaction stocktransaction = po;
	stmt.setLong(1, stocktransaction.getID());
	ResultSet rs = null;
	try
	{
	    rs = stmt.executeQuery();
	    if (!rs.next())
	    {
		throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	    }
	    // Column 1 is the ID the row was selected by, so reading starts at column 2; here
	    // SYSTEMUSER_ID and TIMESTAMP come last, unlike in getCollection.
	    index = 2;
	    long id4 = rs.getLong(index++);

	    if (rs.wasNull())
	    {
		stocktransaction.setStockReservationPerGrade(null);
	    }
	    else
	    {
		stocktransaction.setStockReservationPerGrade(new StockReservationPerGrade(id4));
	    }
	    stocktransaction.setTransactionDate(rs.getDate(index++));
	    long id5 = rs.getLong(index++);

	    if (rs.wasNull())
	    {
		stocktransaction.setReasoncode(null);
	    }
	    else
	    {
		stocktransaction.setReasoncode(new ReasonCode(id5));
	    }
	    long id6 = rs.getLong(index++);

	    if (rs.wasNull())
	    {
		stocktransaction.setTransactionType(null);
	    }
	    else
	    {
		stocktransaction.setTransactionType(new TransactionType(id6));
	    }
	    stocktransaction.setUniqueStock("Y".equals(rs.getString(index++))); //$NON-NLS-1$
	    stocktransaction.setQuantity(rs.getLong(index++));
	    stocktransaction.setDelayed("Y".equals(rs.getString(index++))); //$NON-NLS-1$
	    stocktransaction.setTransactionTimestamp(rs.getTimestamp(index++));
	    long idFromSRL = rs.getLong(index++);
	    if (rs.wasNull())
	    {
		stocktransaction.setFromStockRoomLocation(null);
	    }
	    else
	    {
		stocktransaction.setFromStockRoomLocation(new StockRoomLocation(idFromSRL));
	    }
	    long idToSRL = rs.getLong(index++);
	    if (rs.wasNull())
	    {
		stocktransaction.setToStockRoomLocation(null);
	    }
	    else
	    {
		stocktransaction.setToStockRoomLocation(new StockRoomLocation(idToSRL));
	    }
	    stocktransaction.setRemark(rs.getString(index++));
	    stocktransaction.setDocumentType(rs.getInt(index++));
	    stocktransaction.setDocumentNumber(rs.getLong(index++));
	    stocktransaction.setDocumentNumberPrefix(rs.getString(index++));
	    stocktransaction.setStockValuationMethod(rs.getInt(index++));
	    stocktransaction.setCalculationPrice(rs.getDouble(index++));
	    long idUI = rs.getLong(index++);
	    if (rs.wasNull())
	    {
		stocktransaction.setUniqueItemLink(null);
	    }
	    else
	    {
		stocktransaction.setUniqueItemLink(new UniqueItemLink(idUI));
	    }
	    long idSZ = rs.getLong(index++);
	    if (rs.wasNull())
	    {
		stocktransaction.setNewSizeDefinition(null);
	    }
	    else
	    {
		stocktransaction.setNewSizeDefinition(new SizeDefinition(idSZ));
	    }
	    long idReturnedCustomer = rs.getLong(index++);
	    if (rs.wasNull())
	    {
		stocktransaction.setReturnCustomerLink(null);
	    }
	    else
	    {
		stocktransaction.setReturnCustomerLink(new CustomerLink(idReturnedCustomer));
	    }
	    stocktransaction.setSystemUserID(rs.getLong(index++));
	    stocktransaction.setTimestamp(rs.getTimestamp(index++));
	}
	finally
	{
	    // Only the result set is closed here; the statement passed in is left open for the caller.
	    DbUtils.close(rs);
	}
    }

    /**
     * Binds every column of the insert or update text in order and executes it. On create it draws
     * the next STOCKTRANSACTION ID, stores it on the object and binds it as parameter 1, shifting
     * the rest by one; on store the ID is bound last for the WHERE clause. Both paths set
     * SYSTEMUSER_ID to sysUserID and TIMESTAMP to the current time. Returns the new ID on create
     * and 0 on store.
     */
    public long createOrStore(PreparedStatement stmt, PersistentObject po, long sysUserID, boolean createOperation)
	    throws Exception
    {
	long id = 0;
	int index = 1;
	StockTransaction stocktransaction = (StockTransaction) po;
	if (createOperation)
	{
	    try
	    {
		// Any failure to get the next ID is rethrown as an SQLException with the localized
		// msgFail_to_get_nextID text; the original exception is not attached.
		id = this.getTableNextID(Transaction.getConnection(), "STOCKTRANSACTION"); //$NON-NLS-1$
	    }
	    catch (Exception ex)
	    {
		throw new SQLException(this.getResourceBundle().getString("msgFail_to_get_nextID")); //$NON-NLS-1$
	    }
	    stocktransaction.setID(id);
	    stmt.setLong(1, stocktransaction.getID());
	    index++;
	}

	if (stocktransaction.getStockReservationPerGrade() == null)
	{
	    // A missing reservation is stored as NULL, typed NUMERIC like the other foreign keys.
	    stmt.setNull(index, java.sql.Types.NUMERIC);
	}
	else
	{
	    stmt.setLong(index, stocktransaction.getStockReservationPerGrade().getID());
	}
	// Here index is advanced after each if/else, while the last three foreign keys advance it
	// inside each branch; either way each column takes exactly one position.
	index++;
	stmt.setDate(index++, stocktransaction.getTransactionDate());

	if (stocktransaction.getReasoncode() == null)
	{
	    stmt.setNull(index, java.sql.Types.NUMERIC);
	}
	else
	{
	    stmt.setLong(index, stocktransaction.getReasoncode().getID());
	}
	index++;
	if (stocktransaction.getTransactionType() == null)
	{
	    stmt.setNull(index, java.sql.Types.NUMERIC);
	}
	else
	{
	    stmt.setLong(index, stocktransaction.getTransactionType().getID());
	}
	index++;
	stmt.setString(index++, stocktransaction.isUniqueStock() ? "Y" : "N"); //$NON-NLS-1$ //$NON-NLS-2$
	stmt.setLong(index++, stocktransaction.getQuantity());
	stmt.setString(index++, stocktransaction.isDelayed() ? "Y" : "N"); //$NON-NLS-1$ //$NON-NLS-2$
	stmt.setTimestamp(index++, stocktransaction.getTransactionTimestamp());
	if (stocktransaction.getFromStockRoomLocation() == null)
	{
	    stmt.setNull(index, java.sql.Types.NUMERIC);
	}
	else
	{
	    stmt.setLong(index, stocktransaction.getFromStockRoomLocation().getID());
	}
	index++;
	if (stocktransaction.getToStockRoomLocation() == null)
	{
	    stmt.setNull(index, java.sql.Types.NUMERIC);
	}
	else
	{
	    stmt.setLong(index, stocktransaction.getToStockRoomLocation().getID());
	}
	index++;
	stmt.setString(index++, stocktransaction.getRemark());
	stmt.setInt(index++, stocktransaction.getDocumentType());
	stmt.setLong(index++, stocktransaction.getDocumentNumber());
	stmt.setString(index++, stocktransaction.getDocumentNumberPrefix());
	stmt.setInt(index++, stocktransaction.getStockValuationMethod());
	stmt.setDouble(index++, stocktransaction.getCalculationPrice());

	if (stocktransaction.getUniqueItemLink() == null)
	{
	    stmt.setNull(index++, java.sql.Types.NUMERIC);
	}
	else
	{
	    stmt.setLong(index++, stocktransaction.getUniqueItemLink().getID());
	}
	if (stocktransaction.getNewSizeDefinition() == null)
	{
	    stmt.setNull(index++, java.sql.Types.NUMERIC);
	}
	else
	{
	    stmt.setLong(index++, stocktransaction.getNewSizeDefinition().getID());
	}
	if (stocktransaction.getReturnCustomerLink() == null)
	{
	    stmt.setNull(index++, java.sql.Types.NUMERIC);
	}
	else
	{
	    stmt.setLong(index++, stocktransaction.getReturnCustomerLink().getID());
	}
	stmt.setLong(index++, sysUserID);
	// The row stamp is the server's current time, not the transaction timestamp.
	stmt.setTimestamp(index++, new java.sql.Timestamp(System.currentTimeMillis()));
	// After the 21 column parameters index is 22, the WHERE placeholder of the update text.
	if (!createOperation)
	{
	    stmt.setLong(index, po.getID());
	}

	int rows = stmt.executeUpdate();
	// An update that touches no row means the ID no longer exists and is reported as
	// NO_DATA_FOUND; a create is not checked.
	if (!createOperation)
	{
	    if (rows == 0)
	    {
		throw new java.sql.SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND); //$NON-NLS-1$
	    }
	}
	return id;
    }

    /**
     * Delegates with createOperation true, so the statement must hold the 22 placeholders of the
     * insert text.
     */
    @Override
    public long create(PreparedStatement stmt, StockTransaction po, long sysUserID) throws Exception
    {
	return this.createOrStore(stmt, po, sysUserID, true);
    }

    /**
     * Delegates with createOperation false; the statement must hold the update text with the ID as
     * its last placeholder.
     */
    @Override
    public void store(PreparedStatement stmt, StockTransaction po, long sysUserID) throws Exception
    {
	this.createOrStore(stmt, po, sysUserID, false);
    }

    /**
     * The inner joins with B and C drop transactions without a reservation or reason code. The A
     * and B aliases are those getDBColumnByProperty returns for transactionDate,
     * stockDefinitionPerItem and Grade Code. The text ends inside the WHERE clause, so callers
     * append AND conditions. Each description sub-select supplies one column, as getCollection
     * reads them.
     */
    private String getSQLSelectAll()
    {
	return "select A.STOCKTRANSACTION_ID, A.STOCKRESERVATIONPERGRADE_ID, A.TRANSACTIONDATE, A.REASONCODE_ID, " //$NON-NLS-1$
		+ "A.TRANSACTIONTYPE_ID, A.UNIQUESTOCK, A.QUANTITY, " //$NON-NLS-1$
		+ "A.SYSTEMUSER_ID, A.TIMESTAMP, C.CODE, " //$NON-NLS-1$
		+ this.getCFsDescriptionSubSelect("A.REASONCODE_ID", "REASONCODE", //$NON-NLS-1$ //$NON-NLS-2$
			"" + this.getSession().getCurrentLanguage().getID()) + "," //$NON-NLS-1$
		+ this.getCFsDescriptionSubSelect("A.TRANSACTIONTYPE_ID", "TRANSACTIONTYPE", //$NON-NLS-1$ //$NON-NLS-2$
			"" + this.getSession().getCurrentLanguage().getID()) //$NON-NLS-1$
		+ " , A.DELAYED, " //$NON-NLS-1$
		+ " A.TRANSACTIONTIMESTAMP, A.FROMSTOCKROOMLOCATION_ID, A.TOSTOCKROOMLOCATION_ID, " //$NON-NLS-1$
		+ "REMARK, DOCUMENTTYPE, DOCUMENTNUMBER, DOCUMENTNUMBERPREFIX, STOCKVALUATIONMETHOD, CALCULATIONPRICE, " //$NON-NLS-1$
		+ "UNIQUEITEM_LINK_ID " //$NON-NLS-1$
		+ " , NEWSIZEDEFINITION_ID, RETURNEDCUSTOMER_LINK_ID " //$NON-NLS-1$
		+ " from STOCKTRANSACTION A, STOCKRESERVATIONPERGRADE B, REASONCODE C " //$NON-NLS-1$
		+ " where A.STOCKRESERVATIONPERGRADE_ID = B.STOCKRESERVATIONPERGRADE_ID AND A.REASONCODE_ID = C.REASONCODE_ID "; //$NON-NLS-1$
    }

    /**
     * Twenty-two columns in the order loadInfo reads them, with the ID as the only parameter.
     */
    private static String getSQLSelectOneRecord()
    {
	return "select STOCKTRANSACTION_ID, STOCKRESERVATIONPERGRADE_ID, TRANSACTIONDATE, REASONCODE_ID, " //$NON-NLS-1$
		+ "TRANSACTIONTYPE_ID, UNIQUESTOCK, QUANTITY, DELAYED, " //$NON-NLS-1$
		+ " TRANSACTIONTIMESTAMP, FROMSTOCKROOMLOCATION_ID, TOSTOCKROOMLOCATION_ID, " //$NON-NLS-1$
		+ " REMARK, DOCUMENTTYPE, DOCUMENTNUMBER, DOCUMENTNUMBERPREFIX, STOCKVALUATIONMETHOD, CALCULATIONPRICE, " //$NON-NLS-1$
		+ "UNIQUEITEM_LINK_ID, " //$NON-NLS-1$
		+ " NEWSIZEDEFINITION_ID, RETURNEDCUSTOMER_LINK_ID, SYSTEMUSER_ID, TIMESTAMP from STOCKTRANSACTION where STOCKTRANSACTION_ID = ?"; //$NON-NLS-1$
    }

    /**
     * getParams(22) supplies one placeholder per listed column; createOrStore and
     * createStockTransactionsForIssueWOByProduct bind in exactly this order.
     */
    private static String getSQLInsert()
    {
	return "insert into STOCKTRANSACTION (STOCKTRANSACTION_ID, STOCKRESERVATIONPERGRADE_ID, " //$NON-NLS-1$
		+ "TRANSACTIONDATE, REASONCODE_ID, TRANSACTIONTYPE_ID, UNIQUESTOCK, QUANTITY, DELAYED, " //$NON-NLS-1$
		+ " TRANSACTIONTIMESTAMP, FROMSTOCKROOMLOCATION_ID, TOSTOCKROOMLOCATION_ID, " //$NON-NLS-1$
		+ " REMARK, DOCUMENTTYPE, DOCUMENTNUMBER, DOCUMENTNUMBERPREFIX, STOCKVALUATIONMETHOD, CALCULATIONPRICE, " //$NON-NLS-1$
		+ "UNIQUEITEM_LINK_ID, " //$NON-NLS-1$
		+ " NEWSIZEDEFINITION_ID, RETURNEDCUSTOMER_LINK_ID, SYSTEMUSER_ID, TIMESTAMP " //$NON-NLS-1$
		+ ") values ( " + getParams(22) + ")"; //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Twenty-one SET placeholders followed by the ID in the WHERE clause, 22 in all, matching the
     * store path of createOrStore.
     */
    private static String getSQLUpdate()
    {
	return "update STOCKTRANSACTION set STOCKRESERVATIONPERGRADE_ID = ?, TRANSACTIONDATE = ?, " //$NON-NLS-1$
		+ "REASONCODE_ID = ?, TRANSACTIONTYPE_ID = ?, UNIQUESTOCK = ?, QUANTITY = ?, DELAYED = ?, " //$NON-NLS-1$
		+ " TRANSACTIONTIMESTAMP = ?, FROMSTOCKROOMLOCATION_ID = ?, TOSTOCKROOMLOCATION_ID = ?, " //$NON-NLS-1$
		+ " REMARK = ?, DOCUMENTTYPE = ?, DOCUMENTNUMBER = ?, DOCUMENTNUMBERPREFIX = ?, STOCKVALUATIONMETHOD = ?, CALCULATIONPRICE = ?, " //$NON-NLS-1$
		+ "UNIQUEITEM_LINK_ID = ?, " //$NON-NLS-1$
		+ " NEWSIZEDEFINITION_ID = ?, RETURNEDCUSTOMER_LINK_ID = ?, " //$NON-NLS-1$
		+ " SYSTEMUSER_ID = ?, TIMESTAMP = ? " //$NON-NLS-1$
		+ " where STOCKTRANSACTION_ID = ? "; //$NON-NLS-1$
    }

    private static String getSQLDelete()
    {
	return "delete from STOCKTRANSACTION where STOCKTRANSACTION_ID = ? "; //$NON-NLS-1$
    }

    /**
     * FOR UPDATE locks the row until the transaction ends and returns its last user and timestamp.
     */
    private static String getLockAndGetUpdateInfo()
    {
	return "select SYSTEMUSER_ID, TIMESTAMP from STOCKTRANSACTION where STOCKTRANSACTION_ID = ? for update "; //$NON-NLS-1$
    }

    /**
     * Maps a selection property to a qualified column. The A and B aliases fit the selects of
     * getCollection and getCollectionForInquiryStock, the ST and WOL aliases fit
     * getReceptionHistory. Any other property throws IllegalArgumentException, so a new criterion
     * needs its own branch here.
     */
    @Override
    public String getDBColumnByProperty(String property)
    {
	if (property.equals("stockDefinitionPerItem")) //$NON-NLS-1$
	{
	    return "B.STOCKDEFINITIONPERITEM_ID"; //$NON-NLS-1$
	}
	if (property.equals("Grade Code")) //$NON-NLS-1$
	{
	    return "B.QUALITYGRADE_ID"; //$NON-NLS-1$
	}
	if (property.equals("transactionDate")) //$NON-NLS-1$
	{
	    return "A.TRANSACTIONDATE"; //$NON-NLS-1$
	}
	if (property.equals("transactionType")) //$NON-NLS-1$
	{
	    return "ST.TRANSACTIONTYPE_ID"; //$NON-NLS-1$
	}
	if (property.equals("WORKORDERLINE_ID")) //$NON-NLS-1$
	{
	    return "WOL.WORKORDERLINE_ID"; //$NON-NLS-1$
	}
	if (property.equals("DOCUMENTTYPE")) //$NON-NLS-1$
	{
	    return "ST.DOCUMENTTYPE"; //$NON-NLS-1$
	}
	throw new IllegalArgumentException("Wrong property : " + property); //$NON-NLS-1$
    }

    /**
     * Returns a two-element list, the ledger account ID as a string and then its export code, for
     * the account with the lowest account number in the turnover group. The list is empty when the
     * group has no accounts, or when the query fails and the handler does not throw.
     */
    private ArrayList getLedgerAccountForExport(long idTurnOverGroup) throws ServerArchipelException
    {
	Connection con = Transaction.getConnection();
	PreparedStatement stmtLedgerAcc = null;
	ResultSet rsLedgerAcc = null;
	ArrayList result = new ArrayList();
	try
	{
	    // only the first ledger account of the turnover group is used
	    String sqlStrLedgerAccount = "select la.LEDGERACCOUNTS_ID, la.exportcode from ledgeraccounts la, " + //$NON-NLS-1$
		    " ledgeracctsperturnovergroup latg where latg.turnovergroup_id = ? and " + //$NON-NLS-1$ 
		    " latg.ledgeraccounts_id = la.ledgeraccounts_id order by la.accountnumber "; //$NON-NLS-1$
	    stmtLedgerAcc = con.prepareStatement(sqlStrLedgerAccount);

	    stmtLedgerAcc.setLong(1, idTurnOverGroup);

	    rsLedgerAcc = stmtLedgerAcc.executeQuery();

	    if (rsLedgerAcc.next())
	    {
		result.add(String.valueOf(rsLedgerAcc.getLong(1)));
		result.add(rsLedgerAcc.getString(2));

	    }
	}
	catch (Exception e)
	{
	    ExceptionHandlerServer.handle(e);
	}
	finally
	{
	    try
	    {
		if (rsLedgerAcc != null)
		{
		    rsLedgerAcc.close();
		}
		if (stmtLedgerAcc != null)
		{
		    stmtLedgerAcc.close();
		}
	    }
	    catch (Exception e)
	    {
		ExceptionHandlerServer.handle(e);
	    }
	}
	return result;
    }

    /**
     * Sends one message to the log file and to the progress listener, each only if it is given.
     * Exceptions from either are dropped, so logging does not interrupt the export that calls it.
     */
    private void writeinLog(String msgErr, ScheduledProcessLogFile logFailed, ProxyCallbackProgressListener proxyPL)
	    throws ServerArchipelException
    {
	try
	{
	    if (logFailed != null)
	    {
		logFailed.addMessageLine(msgErr);
	    }
	    if (proxyPL != null)
	    {
		proxyPL.setErrorMessage(msgErr);
	    }
	}
	catch (Exception e)
	{
	}
    }

    /**
     * Looks up the cost price of a product and size for a plant on a date. The plant's cost price
     * list must be active, of price type 1 and valid on the date (start on or before, end after);
     * of its detail rows only those starting strictly before the date count, newest first. Only
     * the first row is used, and with none the price is 0, which makes every amount built from it
     * 0 too.
     */
    private double getPriceForExport(Plant p, long idProd, long idSize, Date startDate,
	    ScheduledProcessLogFile logFailed, ProxyCallbackProgressListener proxyPL) throws ServerArchipelException
    {
	Connection con = Transaction.getConnection();
	PreparedStatement stmtPrice = null;
	ResultSet rsPrice = null;
	double price = 0;
	try
	{

	    String sqlStrPrice = " select cpld.price " + //$NON-NLS-1$
		    " from costpricelistperplant cplp, costpricelist cpl, costpricelistdetail cpld  " + //$NON-NLS-1$
		    " where cplp.startdate <= ? and cplp.enddate > ? and cplp.plant_id = ? and" + //$NON-NLS-1$
		    " cplp.costpricelist_id = cpl.costpricelist_id and " + //$NON-NLS-1$
		    " cpl.active = 'Y' and cpl.pricetype = 1 and cpld.costpricelist_id = cpl.costpricelist_id  " + //$NON-NLS-1$
		    " and cpld.product_id = ? and cpld.sizedefinition_id = ? " + //$NON-NLS-1$
		    " and cpld.startdate < ? " + //$NON-NLS-1$
		    " order by cpld.startdate desc "; //$NON-NLS-1$

	    stmtPrice = con.prepareStatement(sqlStrPrice);
	    stmtPrice.setDate(1, startDate);
	    stmtPrice.setDate(2, startDate);
	    stmtPrice.setLong(3, p.getID());
	    stmtPrice.setLong(4, idProd);
	    stmtPrice.setLong(5, idSize);
	    stmtPrice.setDate(6, startDate);

	    rsPrice = stmtPrice.executeQuery();

	    if (rsPrice.next())
	    {
		price = rsPrice.getDouble(1);
	    }
	}
	catch (Exception e)
	{
	    // A query failure is written to the export log with the database message before the
	    // general handler runs.
	    this.writeinLog(this.getResourceBundle().getString("msgErrDBPrice") + " " + e.getMessage(), logFailed, //$NON-NLS-1$ //$NON-NLS-2$
		    proxyPL);
	    ExceptionHandlerServer.handle(e);
	}
	finally
	{
	    try
	    {
		if (rsPrice != null)
		{
		    rsPrice.close();
		}
		if (stmtPrice != null)
		{
		    stmtPrice.close();
		}
	    }
	    catch (Exception e)
	    {
		this.writeinLog(this.getResourceBundle().getString("msgErrDBPrice") + " " + e.getMessage(), logFailed, //$NON-NLS-1$ //$NON-NLS-2$
			proxyPL);
		ExceptionHandlerServer.handle(e);
	    }
	}
	return price;
    }

    /**
     * @param p
     *            Plant
     * @return the business units of the plant that manage a stock room
     * @throws ServerArchipelException
     */
    @Override
    public ArrayList getBusinessUnitsForExport(Plant p) throws ServerArchipelException
    {
	// A business unit managing several stock rooms would appear once per room; grouping by ID and
	// code returns it once. The plant parameter must not be null.
	ArrayList result = new ArrayList();
	Connection con = Transaction.getConnection();
	PreparedStatement stmt = null;
	ResultSet rs = null;
	BusinessUnit bu = null;
	try
	{
	    String sql = "select bu.businessunit_id, bu.code \n" +
		    "from businessunit bu, stockroom sr\n" +
		    "where sr.managedbybu_id = bu.businessunit_id\n" +
		    "and bu.plant_id = ? \n" +
		    "group by bu.businessunit_id , bu.code";
	    stmt = con.prepareStatement(sql);
	    stmt.setLong(1, p.getID());

	    rs = stmt.executeQuery();
	    while (rs.next())
	    {
		bu = new BusinessUnit(rs.getLong(1));
		bu.setCode(rs.getString(2));
		result.add(bu);
	    }
	}
	catch (Exception e)
	{
	    // On failure the method returns null rather than a partial list, unless handle throws
	    // first.
	    ExceptionHandlerServer.handle(e);
	    return null;
	}
	finally
	{
	    DbUtils.close(rs, stmt);
	}

	return result;
    }

    /**
     * Lists work-order stock transactions with their stock room location and the work-order
     * quantity, newest transaction timestamp first. The caller's criteria object is changed: a
     * considerQty condition is removed from it. Returns null on failure unless the handler throws.
     */
    @Override
    public ArrayList<DTOStockTransaction> getReceptionHistory(SelectionCriteria sc) throws ServerArchipelException
    {
	ArrayList<DTOStockTransaction> result = new ArrayList<DTOStockTransaction>();
	Connection con = Transaction.getConnection();
	PreparedStatement stmt = null;
	ResultSet rs = null;
	try
	{
	    String sql = "select ST.TRANSACTIONDATE,\r\n" +
		    "       ST.DOCUMENTNUMBER,\r\n" +
		    "       SL.ROWCODE,\r\n" +
		    "       SL.LOCATIONCODE,\r\n" +
		    "       WOST.QUANTITY,\r\n" +
		    "       SL.AREACODE,\r\n" +
		    "       ST.TRANSACTIONTIMESTAMP,\r\n" +
		    "       ST.TIMESTAMP,\r\n" +
		    "       ST.SYSTEMUSER_ID,\r\n" +
		    "\t\t\t\tSL.STOCKROOMLOCATION_ID,\r\n" +
		    "\t\t\t\tST.STOCKRESERVATIONPERGRADE_ID,\r\n" +
		    "\t\t\t\tST.CALCULATIONPRICE\r\n" +
		    "  from STOCKTRANSACTION          ST,\r\n" +
		    "       STOCKROOMLOCATION         SL,\r\n" +
		    "       WORKORDERSTOCKTRANSACTION WOST,\r\n" +
		    "       WORKORDERLINE             WOL\r\n" +
		    " where WOST.STOCKTRANSACTION_ID = ST.STOCKTRANSACTION_ID\r\n" +
		    "   and WOST.WORKORDERLINE_ID = WOL.WORKORDERLINE_ID\r\n"; //$NON-NLS-1$

	    StringBuilder sqlB = new StringBuilder(sql);
	    // considerQty only switches the location join and has no column, so it is removed before
	    // getSQLWhere builds the bound conditions. With it, a negative quantity is shown at its
	    // from location and any other at its to location; without it, always at the to location.
	    SelectionCriteria.ConditionObject cond = sc.getConditionForField("considerQty"); //$NON-NLS-1$

	    if (cond != null)
	    {
		sqlB.append("  and SL.STOCKROOMLOCATION_ID = (case\r\n" + //$NON-NLS-1$
			"         when ST.QUANTITY < 0 then\r\n" + //$NON-NLS-1$
			"          ST.FROMSTOCKROOMLOCATION_ID\r\n" + //$NON-NLS-1$
			"         else\r\n" + //$NON-NLS-1$
			"          ST.TOSTOCKROOMLOCATION_ID\r\n" + //$NON-NLS-1$
			"       end)"); //$NON-NLS-1$
		sc.removeCondition(cond);
	    }
	    else
	    {
		sqlB.append("   and SL.STOCKROOMLOCATION_ID = ST.TOSTOCKROOMLOCATION_ID\r\n"); //$NON-NLS-1$
	    }

	    String whereClause = this.getSQLWhere(sc);
	    if (whereClause != null)
	    {
		sqlB.append(" and " + whereClause); //$NON-NLS-1$
	    }

	    sqlB.append(" order by ST.TRANSACTIONTIMESTAMP desc "); //$NON-NLS-1$

	    stmt = con.prepareStatement(sqlB.toString());
	    if (whereClause != null)
	    {
		this.doBindVariables(stmt, sc);
	    }

	    rs = stmt.executeQuery();
	    while (rs.next())
	    {
		DTOStockTransaction st = new DTOStockTransaction();
		int i = 1;
		st.setTransactionDate(rs.getDate(i++));
		st.setDocumentNumber(rs.getLong(i++));
		st.setRowCode(rs.getString(i++));
		st.setLocationCode(rs.getString(i++));
		st.setQuantity(rs.getLong(i++));
		st.setAreaCode(rs.getString(i++));
		st.setTransactionTimestamp(rs.getTimestamp(i++));
		st.setTimestamp(rs.getTimestamp(i++));
		st.setSystemUserID(rs.getLong(i++));

		// Read in select order; getLong gives 0 when the reservation ID is NULL.
		st.setStockRoomLocationID(rs.getLong(i++));
		st.setStockReservationPerGradeID(rs.getLong(i++));
		st.setCalculationPrice(rs.getDouble(i++));

		result.add(st);
	    }
	}
	catch (Exception e)
	{
	    ExceptionHandlerServer.handle(e);
	    return null;
	}
	finally
	{
	    DbUtils.close(rs, stmt);
	}
	return result;
    }

    /**
     * Writes one line and a line break and returns the running count plus one. Write errors are
     * only logged and the count is still increased, so the export loop keeps going.
     */
    private long exportLine(long expLines, BufferedWriter buf, String line)
    {
	try
	{
	    buf.write(line);
	    buf.newLine();
	}
	catch (Exception e)
	{
	    ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
	}
	expLines++;
	return expLines;
    }

    /**
     * Returns the year as plain decimal text, for example 7 gives "7", with no padding.
     */
    private String formatStrYear(int year)
    {
	String yearStr = String.valueOf(year);
	if (yearStr != null && yearStr.length() != 0)
	{
	    return yearStr;
	}
	return ""; // $NON-NLS-1$
    }

    private long exportLines(ArrayList ledgerAcc, int yearNr, Date stPrevDate, long pohPrevNr, int period,
	    String supplierStr, long supplierNr, BufferedWriter buf, long expExactPriceDif, long expExactPO)
    {
	if (ledgerAcc == null || ledgerAcc.isEmpty())
	{
	    return 0;
	}
	Iterator it = ledgerAcc.iterator();
	long seq = 0, expLines = 0;

	// Every line starts with its sequence number followed by this header: M, 106, period, year, PO
	// number, supplier name and the date, each closed by a semicolon.
	String lineHeader = SEMICOLON + "M" + SEMICOLON + "106" + SEMICOLON + period + SEMICOLON //$NON-NLS-1$ //$NON-NLS-2$
		+ formatStrYear(yearNr) + SEMICOLON + pohPrevNr + SEMICOLON + supplierStr + SEMICOLON
		+ stPrevDate.toLocalDate().format(DateTimeFormatter.ofPattern(DATE_TIME_FORMATTER_PATTERN)) + SEMICOLON;
	// The supplier number is left-padded with zeros to six digits, so 42 becomes 000042.
	expLines = this.exportLine(
		expLines,
		buf,
		"0" + lineHeader + "9999;;" + ABSStringUtils.LeftPad(String.valueOf(supplierNr), 6, '0') + ";;0.00"); //$NON-NLS-1$ //$NON-NLS-2$
	double sumAcc = 0, sumLines = 0, costLine = 0;
	String sumDifStr = "0.00"; //$NON-NLS-1$
	while (it.hasNext())
	{
	    // Reads the four entries of one account in order; the ID is skipped because only the
	    // export code goes into the file.
	    it.next(); // id Acc
	    String lAccStr = (String) it.next();
	    costLine = (((Double) it.next()).doubleValue());
	    sumAcc = sumAcc + (((Double) it.next()).doubleValue());
	    sumLines = sumLines + costLine;
	    seq++;
	    sumDifStr = "0.00"; //$NON-NLS-1$
	    // A zero cost amount is written as the literal 0.00 instead of being formatted.
	    if (costLine != 0)
	    {
		sumDifStr = ABSStringUtils.getDouble(costLine, '.', 2);
	    }
	    expLines = this.exportLine(expLines, buf,
		    String.valueOf(seq) + lineHeader + lAccStr + ";;" + ABSStringUtils.LeftPad(String.valueOf(supplierNr), //$NON-NLS-1$
			    6, '0') + ";;" + sumDifStr); //$NON-NLS-1$
	}
	// line with Price DIF
	seq++;
	expLines = this.exportLine(expLines, buf, String.valueOf(seq) + lineHeader + String.valueOf(expExactPriceDif)
		+ ";;" + ABSStringUtils.LeftPad(String.valueOf(supplierNr), 6, '0') + ";;" //$NON-NLS-1$ //$NON-NLS-2$
		+ ABSStringUtils.getDouble(sumAcc, '.', 2));
	// end with line to match everything to 0 (sales, price, dif in price)
	seq++;
	sumLines = sumLines + sumAcc;
	double sumDif = -1 * sumLines;

	sumDifStr = "0.00"; //$NON-NLS-1$
	if (sumLines != 0)
	{
	    sumDifStr = ABSStringUtils.getDouble(sumDif, '.', 2);
	}

	expLines = this.exportLine(
		expLines,
		buf,
		String.valueOf(seq) + lineHeader + String.valueOf(expExactPO) + ";;" //$NON-NLS-1$
			+ ABSStringUtils.LeftPad(String.valueOf(supplierNr), 6, '0') + ";;" + sumDifStr); //$NON-NLS-1$
	return expLines;
    }

    /**
     * Exports receipts from purchase orders (type 12) into stock rooms managed by business unit
     * buID, dated from startDate to endDate inclusive, leaving out customer-owned stock. The query
     * groups by date, PO number, product and size and orders by date and PO number, so consecutive
     * rows of one PO on one date form a block. Each row gets a ledger account and cost price; rows
     * without an account are skipped. Amounts are summed per account and written by exportLines
     * whenever date or PO number changes, and once after the loop. Returns the lines written.
     */
    @Override
    public long exportPOTransaction(Plant p, Date startDate, Date endDate, ABSResourceBundle res, BufferedWriter buf,
	    ScheduledProcessLogFile logFailed, String pathFile, boolean manual, ProxyCallbackProgressListener proxyPL,
	    long expExactPriceDif, long expExactPO, long buID) throws ServerArchipelException
    {
	Connection con = Transaction.getConnection();
	PreparedStatement stmt = null;
	ResultSet rs = null;
	String msgError = ""; //$NON-NLS-1$
	long expLines = 0;
	try
	{
	    String sqlStatement = " select st.transactiondate, poh.purchaseordernumber,  \n" + //$NON-NLS-1$
		    "\tp.lossturnovergroup_id, pg.lossturnovergroup_id, \n" + //$NON-NLS-1$
		    "\tp.product_id, p.code, sd.sizedefinition_id, sd.code , " + //$NON-NLS-1$
		    " s.suppliernumber , s.name , sum( post.quantity), sum(pol.purchaseprice) " + //$NON-NLS-1$
		    " from stocktransaction st, stockdefinitionperitem sdi, purchaseorderheader poh, " + //$NON-NLS-1$
		    " stockreservationpergrade srg, purchaseorderstocktransaction post, supplier s, " + //$NON-NLS-1$
		    "  purchaseorderline pol, product_link pl, product p, productgroup pg, sizedefinition sd, sizedefinition_link sdl, stockroom sr \n" + //$NON-NLS-1$
		    " where st.transactiondate >= ? and " + //$NON-NLS-1$
		    " st.transactiondate <= ? " + //$NON-NLS-1$
		    " and st.transactiontype_id = 12 " + // Receive in stock (from PO) //$NON-NLS-1$
		    " and st.stockreservationpergrade_id = srg.stockreservationpergrade_id and " + //$NON-NLS-1$
		    " srg.stockdefinitionperitem_id = sdi.stockdefinitionperitem_id and sdi.customerowned <> 'Y' " + //$NON-NLS-1$
		    " and post.stocktransaction_id = st.stocktransaction_id and " + //$NON-NLS-1$
		    " post.purchaseorderline_id = pol.purchaseorderline_id and " + //$NON-NLS-1$
		    " pol.purchaseorderheader_id = poh.purchaseorderheader_id and " + //$NON-NLS-1$
		    " poh.supplier_id = s.supplier_id and pl.product_link_id = pol.product_link_id and " + //$NON-NLS-1$
		    " pl.product_id = p.product_id and sdi.product_id = p.product_id and sd.sizedefinition_id = sdi.sizedefinition_id " + //$NON-NLS-1$
		    " and " + //$NON-NLS-1$
		    " pol.sizedefinition_link_id = sdl.sizedefinition_link_id and sdl.sizedefinition_id = sdi.sizedefinition_id " + //$NON-NLS-1$
		    " and pg.productgroup_id = p.productgroup_id " + //$NON-NLS-1$
		    " and sr.stockroom_id = sdi.stockroom_id\n\tand sr.managedbybu_id = ? \n" + //$NON-NLS-1$
		    " group by st.transactiondate, poh.purchaseordernumber, " + //$NON-NLS-1$
		    "   p.lossturnovergroup_id , pg.lossturnovergroup_id, " + //$NON-NLS-1$
		    "   p.product_id,p.code, sd.sizedefinition_id, sd.code , " + //$NON-NLS-1$
		    " s.suppliernumber , s.name   order by st.transactiondate, poh.purchaseordernumber "; //$NON-NLS-1$

	    stmt = con.prepareStatement(sqlStatement);
	    stmt.setDate(1, startDate);
	    stmt.setDate(2, endDate);
	    stmt.setLong(3, buID);

	    rs = stmt.executeQuery();
	    // The message logged on a failure names the output file.
	    msgError = this.getResourceBundle().getString("msgFailToWriteInExpToAxapta") + " " + pathFile; //$NON-NLS-1$ //$NON-NLS-2$

	    if (proxyPL != null)
	    {
		proxyPL.setNoOfSubunitsBar(rs.getFetchSize());
	    }

	    Date stPrevDate = null;
	    long pohPrevNr = -1;
	    String supplierStr = ""; //$NON-NLS-1$
	    int period = 0, weekNr = 0, yearNr = 0;
	    long qty = 0;
	    double pricePOL = 0, costPrice = 0;
	    boolean exportLines = false;

	    ArrayList ledgerAcc = new ArrayList();
	    long supplierNr = 0;
	    while (rs.next())
	    {
		// Column 11 is the summed receipt quantity and column 12 the summed purchase price of the
		// grouped PO lines.
		qty = rs.getLong(11);
		pricePOL = rs.getDouble(12);
		String ledgerAccStr = "";
		String ledgerAccID = "";
		// Columns 3 and 4 hold the product's and the product group's loss turnover group;
		// getAccountExp uses the first and falls back to the second.
		ArrayList ledgerAccArray = this.getAccountExp(rs.getDate(1), rs.getString(6), rs.getString(8), rs, 3,
			logFailed, proxyPL);
		if (ledgerAccArray != null && !ledgerAccArray.isEmpty())
		{
		    ledgerAccStr = (String) ledgerAccArray.get(1);
		    ledgerAccID = (String) ledgerAccArray.get(0);
		    costPrice = this.getPriceForExport(p, rs.getLong(5), rs.getLong(7), rs.getDate(1), logFailed, proxyPL);
		}
		else
		{
		    // Rows without a usable ledger account are skipped before the block check, so they
		    // neither start nor end a block.
		    continue;
		}
		// A change of date or PO number closes the previous block; pohPrevNr of -1 means no block
		// has started, so the first kept row never flushes.
		if ((ABSDateUtils.compareSQLDates(stPrevDate, rs.getDate(1)) != 0 || pohPrevNr != rs.getLong(2))
			&& pohPrevNr != -1)
		{
		    expLines += this.exportLines(ledgerAcc, yearNr, stPrevDate, pohPrevNr, period, supplierStr,
			    supplierNr, buf, expExactPriceDif, expExactPO);
		    exportLines = true;
		    ledgerAcc.clear();
		    ledgerAcc = new ArrayList();
		}
		// The header values of a block come from its first row: PO number, date, supplier name
		// (NO_SUPPLIER if empty), supplier number, period and year.
		if (exportLines || pohPrevNr == -1)
		{
		    pohPrevNr = rs.getLong(2);
		    stPrevDate = rs.getDate(1);
		    supplierStr = rs.getString(10);
		    if (supplierStr == null || "".equals(supplierStr)) //$NON-NLS-1$
		    {
			supplierStr = NO_SUPPLIER;
		    }
		    supplierNr = rs.getLong(9);
		    weekNr = ABSDateUtils.getWeekNumber(rs.getDate(1));
		    // Periods are four weeks long: weeks 1 to 4 give period 1, week 5 gives 2 and week 49
		    // gives 48 / 4 + 1 = 13; week 53 is set to 13 as well, so weeks 49 to 53 all fall in
		    // period 13.
		    if (weekNr == 53)
		    {
			period = 13;
		    }
		    else
		    {
			period = (weekNr - 1) / 4 + 1;
		    }
		    yearNr = ABSDateUtils.getYearNumber(rs.getDate(1));
		    exportLines = false;
		}
		// indexOf finds the ID string at the start of its four-entry group, so idx + 2 and idx + 3
		// are that account's cost amount and price difference.
		int idx = ledgerAcc.indexOf(ledgerAccID);
		if (idx == -1)
		{
		    ledgerAcc.add(ledgerAccID);
		    ledgerAcc.add(ledgerAccStr);
		    ledgerAcc.add(Double.valueOf(qty * costPrice));
		    ledgerAcc.add(Double.valueOf(qty * (pricePOL - costPrice)));
		}
		else
		{
		    double qtyCostPrice = qty * costPrice + ((Double) ledgerAcc.get(idx + 2)).doubleValue();
		    double qtyPricePOL = qty * (pricePOL - costPrice) + ((Double) ledgerAcc.get(idx + 3)).doubleValue();
		    // Both amounts are removed at idx + 2 and reinserted there in the same order, which
		    // keeps the four-entry layout intact.
		    ledgerAcc.remove(idx + 2);
		    ledgerAcc.remove(idx + 2);
		    ledgerAcc.add(idx + 2, Double.valueOf(qtyCostPrice));
		    ledgerAcc.add(idx + 3, Double.valueOf(qtyPricePOL));
		}
		if (proxyPL != null)
		{
		    proxyPL.incrementBar();
		}
	    }
	    // Writes the last open block; exportLines returns 0 if nothing was collected.
	    expLines += this.exportLines(ledgerAcc, yearNr, stPrevDate, pohPrevNr, period, supplierStr, supplierNr, buf,
		    expExactPriceDif, expExactPO);
	}
	catch (Exception e)
	{
	    this.writeinLog(msgError, logFailed, proxyPL);
	    ExceptionHandlerServer.handle(e);
	}
	finally
	{
	    DbUtils.close(rs, stmt);
	}
	return expLines;
    }

    /**
     * Chooses the configured counter account for a transaction type ID. Types 22, 23, 32 and 33
     * share the issue account; 15, 16 and 53 the return-to-stock account; 40 and 41 the rag
     * account; 44 and 84 the stock-correction account; 10, 50 and 93 have their own. Any other
     * type returns 0, and exportOtherTransaction skips rows with 0, so a type must be listed here
     * to be exported.
     */
    private long getCounterLedgerAccount(int transactionID, long expExactStockCorrection, long expExactReceive,
	    long expExactSales, long expExactIssue, long expExactReturnToStock, long expExactMoveStock,
	    long expExactRagFromStock)
    {
	switch (transactionID)
	{
	case 10: // PutStockNew
	    return expExactReceive;
	case 15: // ReturnToStock
	    return expExactReturnToStock;
	case 16: // ReturnToStockFromAssigned
	    return expExactReturnToStock;
	case 22: // IncircStockissueWithWorkorder
	    return expExactIssue;
	case 23: // IncircStockissueWithoutWorkorder
	    return expExactIssue;
	case 32:
	    return expExactIssue;
	case 33:
	    return expExactIssue;
	case 40: // RaggedFromStock
	    return expExactRagFromStock;
	case 41: // RaggedBatchFromStock
	    return expExactRagFromStock;
	case 44: // RaggedFromStockCorrection
	    return expExactStockCorrection;
	case 50: // SoldFromStock
	    return expExactSales;
	case 53: // UndoSales
	    return expExactReturnToStock;
	case 84: // StockCorrection
	    return expExactStockCorrection;
	case 93: // MoveStock
	    return expExactMoveStock;
	}
	return 0;
    }

    private boolean isNegQty(long transactionTypeID)
    {
	if (logger.isDebugEnabled())
	{
	    logger.debug("transactionTypeID=" + transactionTypeID);
	}
	return false;
    }

    /**
     * Finds the ledger account for one result row: column idx is the product's turnover group, idx
     * + 1 the product group's, and the first non-NULL one is used. Returns null and logs when both
     * are NULL or the account found has an empty export code, an empty list when the group has no
     * account, and otherwise the two-element list from getLedgerAccountForExport. Callers treat
     * null and empty alike and skip the row.
     */
    private ArrayList getAccountExp(Date date, String prodCode, String sizeCode, ResultSet rs, int idx,
	    ScheduledProcessLogFile logFailed, ProxyCallbackProgressListener proxyPL)

    {
	// The message names product code, size code and date so a missing account can be traced to its
	// row.
	String msgErrLedgerAcc = this.getResourceBundle().getString("msgErrLedgerAcc") + prodCode + "/ " + sizeCode //$NON-NLS-1$ //$NON-NLS-2$
		+ "/ " + date + ". " + this.getResourceBundle().getString("msgExportLedgerAcc"); //$NON-NLS-1$ //$NON-NLS-2$
	try
	{
	    long id = rs.getLong(idx);
	    ArrayList ledgerAcc = new ArrayList();
	    // wasNull must follow the getLong it checks, which is why the fallback column is read only
	    // inside this branch.
	    if (!rs.wasNull())
	    {
		ledgerAcc = this.getLedgerAccountForExport(id);
	    }
	    else
	    {
		id = rs.getLong(idx + 1);
		if (rs.wasNull())
		{
		    this.writeinLog(msgErrLedgerAcc, logFailed, proxyPL);
		    return null;
		}
		ledgerAcc = this.getLedgerAccountForExport(id);
	    }
	    if (!ledgerAcc.isEmpty())
	    {
		if ("".equals(ledgerAcc.get(1))) //$NON-NLS-1$
		{
		    this.writeinLog(msgErrLedgerAcc, logFailed, proxyPL);
		    return null;
		}
	    }
	    return ledgerAcc;
	}
	catch (Exception e)
	{
	}
	return null;
    }

    private long exportLinesOtherTrans(Date prevDate, HashMap arrayLedgerAcc, BufferedWriter buf, long counterLedgerAcc)
    {
	ArrayList resultArray = new ArrayList(arrayLedgerAcc.keySet());
	if (resultArray.isEmpty())
	{
	    return 0;
	}
	long expLines = 0;
	// Period is worked out as in exportPOTransaction: four-week periods, with weeks 49 to 53 in
	// period 13.
	int period, weekNr = ABSDateUtils.getWeekNumber(prevDate);
	if (weekNr == 53)
	{
	    period = 13;
	}
	else
	{
	    period = (weekNr - 1) / 4 + 1;
	}
	int yearNr = ABSDateUtils.getYearNumber(prevDate);
	Iterator it = resultArray.iterator();
	long seq = 0;
	String lineHeader = SEMICOLON + "M" + SEMICOLON + "106" + SEMICOLON + period + SEMICOLON //$NON-NLS-1$ //$NON-NLS-2$
		+ formatStrYear(yearNr) + SEMICOLON + prevDate.toLocalDate().format(DateTimeFormatter.ofPattern("ddMMyy"))
		+ SEMICOLON + NO_SUPPLIER + SEMICOLON
		+ prevDate.toLocalDate().format(DateTimeFormatter.ofPattern(DATE_TIME_FORMATTER_PATTERN)) + SEMICOLON;
	expLines = this.exportLine(expLines, buf, "0" + lineHeader + "9999;;099999;;0.00"); //$NON-NLS-1$ //$NON-NLS-2$
	double costLine = 0, sumAcc = 0;
	while (it.hasNext())
	{
	    String lAccExpCode = (String) it.next();
	    costLine = ((Double) arrayLedgerAcc.get(lAccExpCode)).doubleValue();
	    sumAcc = sumAcc + costLine;
	    seq++;
	    String amountStr = "0.00"; //$NON-NLS-1$
	    if (costLine != 0)
	    {
		amountStr = ABSStringUtils.getDouble(costLine, '.', 2);
	    }
	    expLines = this.exportLine(expLines, buf, String.valueOf(seq) + lineHeader + lAccExpCode + ";;099999;;" //$NON-NLS-1$
		    + amountStr);
	}
	// end with line to match everything
	seq++;
	sumAcc = -1 * sumAcc;
	String amountStr = "0.00"; //$NON-NLS-1$
	if (sumAcc != 0)
	{
	    amountStr = ABSStringUtils.getDouble(sumAcc, '.', 2);
	}
	String line = String.valueOf(seq) + lineHeader + String.valueOf(counterLedgerAcc) + ";;099999;;" + amountStr; //$NON-NLS-1$
	expLines = this.exportLine(expLines, buf, line);
	return expLines;
    }

    /**
     * Exports stock movements of buID's stock rooms in the date range, leaving out customer-owned
     * stock, grouped by date, transaction type, product and size with summed quantities. Each row
     * adds quantity times cost price to its ledger export code; the sums for one date and type are
     * written by exportLinesOtherTrans with that type's counter account. Types without a counter
     * account and rows without a ledger account add nothing. Returns the lines written.
     */
    @Override
    public long exportOtherTransaction(Plant p, Date startDate, Date endDate, ABSResourceBundle res,
	    BufferedWriter buf, ScheduledProcessLogFile logFailed, String pathFile, boolean manual,
	    ProxyCallbackProgressListener proxyPL, long expExactStockCorrection, long expExactReceive,
	    long expExactSales, long expExactIssue, long expExactReturnToStock, long expExactMoveStock,
	    long expExactRagFromStock, long buID) throws ServerArchipelException
    {
	Connection con = Transaction.getConnection();
	PreparedStatement stmt = null;
	ResultSet rs = null;
	long expLines = 0;
	String msgError = ""; //$NON-NLS-1$
	try
	{

	    String sqlStatement = "select st.transactiondate, st.transactiontype_id,  " + //$NON-NLS-1$
		    " p.lossturnovergroup_id, pg.lossturnovergroup_id,  " + //$NON-NLS-1$
		    " p.product_id, sd.sizedefinition_id, p.code, sd.code, sum(st.quantity)  " + //$NON-NLS-1$
		    " from stocktransaction st, stockreservationpergrade srg, stockdefinitionperitem sdi,  product p, sizedefinition sd , productgroup pg , stockroom sr \n" + //$NON-NLS-1$
		    " where st.transactiondate >= ? and st.transactiondate <= ? " + // Period //$NON-NLS-1$
		    " and st.stockreservationpergrade_id = srg.stockreservationpergrade_id and " + //$NON-NLS-1$
		    " srg.stockdefinitionperitem_id = sdi.stockdefinitionperitem_id and sdi.customerowned <> 'Y' and " + //$NON-NLS-1$
		    " sdi.product_id = p.product_id and sd.sizedefinition_id = sdi.sizedefinition_id and " + //$NON-NLS-1$
		    " p.productgroup_id = pg.productgroup_id " + //$NON-NLS-1$
		    "  and sr.stockroom_id = sdi.stockroom_id\n\t and sr.managedbybu_id = ? \n" + //$NON-NLS-1$
		    " group by st.transactiondate, st.transactiontype_id, p.lossturnovergroup_id, " + //$NON-NLS-1$
		    "pg.lossturnovergroup_id, p.product_id, sd.sizedefinition_id , p.code, sd.code " + //$NON-NLS-1$
		    " order by st.transactiondate, st.transactiontype_id, p.product_id, sd.sizedefinition_id "; //$NON-NLS-1$

	    stmt = con.prepareStatement(sqlStatement);
	    stmt.setDate(1, startDate);
	    stmt.setDate(2, endDate);
	    stmt.setLong(3, buID);
	    rs = stmt.executeQuery();

	    msgError = this.getResourceBundle().getString("msgFailToWriteInExpToAxapta") + " " + pathFile; //$NON-NLS-1$ //$NON-NLS-2$
	    if (proxyPL != null)
	    {
		proxyPL.setNoOfSubunitsBar(rs.getFetchSize());
	    }
	    long counterLedgerAcc = 0;
	    HashMap arrayLedgerAcc = new HashMap();
	    int prevTransactionID = -1;
	    Date prevDate = null;
	    boolean expDone = false;

	    ArrayList ledgerAcc = new ArrayList();
	    while (rs.next())
	    {
		// The block check runs before the counter account is recomputed, so a flush still uses the
		// counter account of the previous row.
		if (prevTransactionID != -1
			&& (ABSDateUtils.compareSQLDates(prevDate, rs.getDate(1)) != 0 || prevTransactionID != rs
				.getLong(2)))
		{
		    expLines += this.exportLinesOtherTrans(prevDate, arrayLedgerAcc, buf, counterLedgerAcc);
		    arrayLedgerAcc.clear();
		    expDone = true;
		}
		counterLedgerAcc = this.getCounterLedgerAccount(rs.getInt(2), expExactStockCorrection, expExactReceive,
			expExactSales, expExactIssue, expExactReturnToStock, expExactMoveStock, expExactRagFromStock);
		// Types mapped to 0 are skipped before the block key is taken, so such a row never starts
		// a block.
		if (counterLedgerAcc == 0)
		{
		    continue;
		}
		// The block key is taken from the first counted row after a flush; expDone marks that a
		// flush has just happened.
		if (prevTransactionID == -1 || expDone)
		{
		    prevTransactionID = rs.getInt(2);
		    prevDate = rs.getDate(1);
		    expDone = false;
		}
		ledgerAcc = this.getAccountExp(rs.getDate(1), rs.getString(7), rs.getString(8), rs, 3, logFailed, proxyPL);
		if (ledgerAcc == null || ledgerAcc.isEmpty())
		{
		    continue;
		}
		String expAccCode = ""; //$NON-NLS-1$
		expAccCode = (String) ledgerAcc.get(1);
		double costPrice = this.getPriceForExport(p, rs.getLong(5), rs.getLong(6), rs.getDate(1), logFailed,
			proxyPL);
		// Column 9 is the summed quantity, read as a double so its product with the cost price
		// stays in floating point.
		double qty = rs.getDouble(9);
		if (this.isNegQty(rs.getLong(2)))
		{
		    qty = -1.0 * qty;
		}
		// Amounts of the same export code within one block are added together.
		if (arrayLedgerAcc.containsKey(expAccCode))
		{
		    double oldAmount = ((Double) arrayLedgerAcc.get(expAccCode)).doubleValue() + qty * costPrice;
		    arrayLedgerAcc.put(expAccCode, oldAmount);
		}
		else
		{
		    arrayLedgerAcc.put(expAccCode, qty * costPrice);
		}
		if (proxyPL != null)
		{
		    proxyPL.incrementBar();
		}
	    }
	    // prevDate is null only when no row was counted, so the last block is written only when
	    // one exists.
	    if (prevDate != null)
	    {
		expLines += this.exportLinesOtherTrans(prevDate, arrayLedgerAcc, buf, counterLedgerAcc);
	    }
	}
	catch (Exception e)
	{
	    this.writeinLog(msgError, logFailed, proxyPL);
	    ExceptionHandlerServer.handle(e);
	}
	finally
	{
	    DbUtils.close(rs, stmt);
	}
	return expLines;
    }

    /**
     * Returns the non-unique stock of a product in buID's stock rooms, without customer-owned
     * stock. For a real size code it sums QTYNONUNIQUE of that size, counting a missing quantity
     * row as 0 through the outer join and NVL. For size code '*' it adds up every size of the
     * product except the codes getSizeList returns.
     */
    private double getQtyNonUnique(long pID, long sID, ScheduledProcessLogFile logFailed, String sizeCode, long buID) throws ServerArchipelException
    {
	Connection con = Transaction.getConnection();
	PreparedStatement stmt = null;
	ResultSet rs = null;
	String msgError = ""; //$NON-NLS-1$
	double result = 0;
	try
	{
	    // sizeCode must not be null; the code '*' selects the all-sizes branch.
	    if (!sizeCode.equals("*")) //$NON-NLS-1$
	    {
		String sqlStatement = "select  sum(nvl(sq.qtynonunique,0))" + //$NON-NLS-1$
			" from stockreservationpergrade srg " + //$NON-NLS-1$
			" left outer join stockquantity sq on sq.stockreservationpergrade_id = srg.stockreservationpergrade_id, " +
			" stockdefinitionperitem sdi, stockroom sr " +
			" where srg.stockdefinitionperitem_id = sdi.stockdefinitionperitem_id and " + //$NON-NLS-1$
			" sdi.product_id = ? and sdi.sizedefinition_id = ? " +
			" and sdi.customerowned <> 'Y' " +
			" and sdi.stockroom_id = sr.stockroom_id and sr.managedbybu_id = ?"; //$NON-NLS-1$

		stmt = con.prepareStatement(sqlStatement);
		stmt.setLong(1, pID);
		stmt.setLong(2, sID);
		stmt.setLong(3, buID);
		rs = stmt.executeQuery();

		if (rs.next())
		{
		    result = rs.getLong(1);
		}
	    }
	    else
	    {
		ArrayList list = getSizeList(pID);
		String sqlStatement = "select sd.code, sq.qtynonunique " + //$NON-NLS-1$
			" from stockreservationpergrade srg " +
			" left outer join stockquantity sq on sq.stockreservationpergrade_id = srg.stockreservationpergrade_id, " +
			" stockdefinitionperitem sdi , sizedefinition sd , stockroom sr where srg.stockdefinitionperitem_id = sdi.stockdefinitionperitem_id and " +
			" sdi.product_id = ? "
			+ "  and sdi.customerowned <> 'Y'"
			+ " and sd.sizedefinition_id = sdi.sizedefinition_id and sdi.stockroom_id = sr.stockroom_id " +
			" and sr.managedbybu_id = ? ";

		stmt = con.prepareStatement(sqlStatement);
		stmt.setLong(1, pID);
		stmt.setLong(2, buID);
		rs = stmt.executeQuery();

		while (rs.next())
		{
		    if (!isContainedInArrayStr(list, rs.getString(1)))
		    {
			// getLong returns 0 for the NULL the outer join gives when a reservation has no
			// quantity row.
			result += rs.getLong(2);
		    }
		}
	    }
	}
	catch (Exception e)
	{
	    this.writeinLog(msgError, logFailed, null);
	    ExceptionHandlerServer.handle(e);
	}
	finally
	{
	    DbUtils.close(rs, stmt);
	}
	return result;
    }

    /**
     * A null or empty list contains nothing, so every size counts when getSizeList found no codes.
     */
    private boolean isContainedInArrayStr(ArrayList arraygrp, String sizeCode)
    {
	if (arraygrp != null && !arraygrp.isEmpty())
	{
	    return arraygrp.contains(sizeCode);
	}
	return false;
    }

    /**
     * Returns the distinct size codes, other than '*', that have a replacement price for the
     * product in the active general price list with code '999', sorted by code. The list is null
     * if the query fails before it is created and the handler does not throw.
     */
    private ArrayList getSizeList(long pID) throws ServerArchipelException
    {
	ArrayList grpArray = null;
	PreparedStatement stmt = null;
	Connection con = Transaction.getConnection();
	ResultSet rs = null;
	try
	{
	    String sqlStatement = "select distinct sd.code " + //$NON-NLS-1$
		    " from generalpricelist gpl, generalreplacementprice grp, sizedefinition sd " + //$NON-NLS-1$
		    " where  gpl.active = 'Y' and gpl.code = '999' " + //$NON-NLS-1$
		    " and grp.generalpricelist_id = gpl.generalpricelist_id " + //$NON-NLS-1$
		    " and grp.product_id = ? and grp.sizedefinition_id = sd.sizedefinition_id " + //$NON-NLS-1$
		    " and sd.code <> '*' order by " + //$NON-NLS-1$
		    " sd.code "; //$NON-NLS-1$

	    stmt = con.prepareStatement(sqlStatement);
	    stmt.setLong(1, pID);
	    rs = stmt.executeQuery();
	    grpArray = new ArrayList(rs.getFetchSize());
	    while (rs.next())
	    {
		String scode = rs.getString(1);
		grpArray.add(scode);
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
	return grpArray;
    }

    /**
     * Returns unique stock of a product as QTYUNIQUE plus QTYUNIQUEWITHMODIFICATIONS. Unlike
     * getQtyNonUnique, the quantity rows are inner-joined, so reservations without one are left
     * out, and the business unit is matched through the stock room of the quantity's location
     * rather than the item's stock room. The '*' size code works as in getQtyNonUnique.
     */
    private double getQtyUnique(long pID, long sID, ScheduledProcessLogFile logFailed, String sizeCode, long buID) throws ServerArchipelException
    {
	Connection con = Transaction.getConnection();
	PreparedStatement stmt = null;
	ResultSet rs = null;
	String msgError = ""; //$NON-NLS-1$
	double result = 0;
	try
	{
	    if (!sizeCode.equals("*")) //$NON-NLS-1$
	    {
		String sqlStatement = "select sum(sq.qtyunique),sum( sq.qtyuniquewithmodifications) " + //$NON-NLS-1$
			"  from stockreservationpergrade srg, " + //$NON-NLS-1$
			" stockdefinitionperitem sdi, " + //$NON-NLS-1$
			" stockquantity sq, stockroom sr, stockroomlocation srl " + //$NON-NLS-1$
			"  where srg.stockdefinitionperitem_id = sdi.stockdefinitionperitem_id and " + //$NON-NLS-1$
			" sdi.product_id = ? and sdi.sizedefinition_id = ? and " + //$NON-NLS-1$
			" sq.stockreservationpergrade_id = srg.stockreservationpergrade_id and " + //$NON-NLS-1$
			" sq.stockroomlocation_id = srl.stockroomlocation_id and srl.stockroom_id = sr.stockroom_id " + //$NON-NLS-1$
			" and sdi.customerowned <> 'Y' " + //$NON-NLS-1$
			" and sr.managedbybu_id = ? "; //$NON-NLS-1$

		stmt = con.prepareStatement(sqlStatement);
		stmt.setLong(1, pID);
		stmt.setLong(2, sID);
		stmt.setLong(3, buID);
		rs = stmt.executeQuery();

		if (rs.next())
		{
		    // Both sums are read with getLong, so a NULL sum, as with no matching rows, counts as
		    // 0.
		    result = (double) rs.getLong(1) + rs.getLong(2);
		}
	    }
	    else
	    {
		ArrayList list = getSizeList(pID);

		String sqlStatement = "select sd.code, sq.qtyunique, sq.qtyuniquewithmodifications " + //$NON-NLS-1$
			" from stockreservationpergrade srg, " + //$NON-NLS-1$
			" stockdefinitionperitem sdi, sizedefinition sd, " +
			" stockquantity sq, stockroom sr, stockroomlocation srl " + //$NON-NLS-1$
			" where srg.stockdefinitionperitem_id = sdi.stockdefinitionperitem_id and " + //$NON-NLS-1$
			" sdi.product_id = ? and sdi.sizedefinition_id = sd.sizedefinition_id and " + //$NON-NLS-1$
			" sq.stockreservationpergrade_id = srg.stockreservationpergrade_id and " + //$NON-NLS-1$
			" sq.stockroomlocation_id = srl.stockroomlocation_id and srl.stockroom_id = sr.stockroom_id " + //$NON-NLS-1$
			" and sdi.customerowned <> 'Y' " + //$NON-NLS-1$
			" and sr.managedbybu_id = ? "; //$NON-NLS-1$

		stmt = con.prepareStatement(sqlStatement);
		stmt.setLong(1, pID);
		stmt.setLong(2, buID);
		rs = stmt.executeQuery();

		while (rs.next())
		{
		    if (!isContainedInArrayStr(list, rs.getString(1)))
		    {
			result = result + rs.getLong(2) + rs.getLong(3);
		    }
		}
	    }
	}
	catch (Exception e)
	{
	    this.writeinLog(msgError, logFailed, null);
	    ExceptionHandlerServer.handle(e);
	}
	finally
	{
	    DbUtils.close(rs, stmt);
	}
	return result;
    }

    /**
     * Exports the stock revaluation for cost prices of the plant that start exactly on
     * processDate. For each product and size the new price is the average over matching lists, the
     * old price comes from getPriceForExport on that same date, and the amount is current stock
     * times new minus old price. Amounts are summed per ledger export code and each code is
     * written as its own three-line block. Returns the lines written.
     */
    @Override
    public long exportPriceChangeTransaction(Date processDate, ABSResourceBundle res, BufferedWriter buf,
	    ScheduledProcessLogFile logFailed, String pathFile, Plant plant, String exportPriceChangeTransaction,
	    long buID) throws ServerArchipelException
    {
	Connection con = Transaction.getConnection();
	PreparedStatement stmt = null;
	ResultSet rs = null;
	String msgError = ""; //$NON-NLS-1$
	long countExported = 0;
	HashMap accuntLedger = new HashMap(); // key: ledger account export code, value: amount

	try
	{
	    // sum(price) / count(1) averages the new price when several active lists of the plant
	    // carry a detail for the same product and size.
	    String sqlStatement = " select cpld.startdate, " + //$NON-NLS-1$
		    " p.lossturnovergroup_id, pg.lossturnovergroup_id, " + //$NON-NLS-1$
		    " cpld.product_id, cpld.sizedefinition_id, " + //$NON-NLS-1$
		    " p.code, sd.code, sum(cpld.price) / count(1) " + //$NON-NLS-1$
		    " from costpricelistperplant cplp, costpricelist cpl, costpricelistdetail cpld , product p, " + //$NON-NLS-1$
		    " productgroup pg, sizedefinition sd " + //$NON-NLS-1$
		    " where  cplp.plant_id = ? and " + //$NON-NLS-1$
		    " cpld.startdate = ? and " + //$NON-NLS-1$
		    " cplp.costpricelist_id = cpl.costpricelist_id and " + //$NON-NLS-1$
		    " cpl.active = 'Y' and cpl.pricetype = 1 and " + //$NON-NLS-1$
		    " cpld.costpricelist_id = cpl.costpricelist_id " + //$NON-NLS-1$
		    " and  p.product_id = cpld.product_id and " + //$NON-NLS-1$
		    " p.productgroup_id = pg.productgroup_id and " + //$NON-NLS-1$
		    " sd.sizedefinition_id = cpld.sizedefinition_id " + //$NON-NLS-1$
		    " group by  cpld.startdate, p.lossturnovergroup_id, pg.lossturnovergroup_id, " + //$NON-NLS-1$
		    "  cpld.product_id, cpld.sizedefinition_id, p.code, sd.code " + //$NON-NLS-1$
		    " order by 1,2,3,4,5 "; //$NON-NLS-1$

	    stmt = con.prepareStatement(sqlStatement);
	    stmt.setLong(1, plant.getID());
	    // only prices starting on the process date
	    stmt.setDate(2, processDate);

	    rs = stmt.executeQuery();

	    msgError = this.getResourceBundle().getString("msgFailToWriteInExpToAxapta") + " " + pathFile; //$NON-NLS-1$ //$NON-NLS-2$
	    ArrayList ledgerAcc = new ArrayList(rs.getFetchSize());
	    int yearNr = ABSDateUtils.getYearNumber(processDate);

	    while (rs.next())
	    {
		// Here the turnover groups are columns 2 and 3, as this select has no transaction type
		// column.
		ArrayList ledgerAccArray = this.getAccountExp(rs.getDate(1), rs.getString(6), rs.getString(7), rs, 2,
			logFailed, null);
		if (ledgerAccArray == null || ledgerAccArray.isEmpty())
		{
		    continue;
		}
		String expAccCode = ""; //$NON-NLS-1$
		expAccCode = (String) ledgerAccArray.get(1);
		// The date passed is the start of the new price, and getPriceForExport only takes details
		// starting before it, so this is the price in force just before the change.
		double oldPrice = this.getPriceForExport(plant, rs.getLong(4), rs.getLong(5), rs.getDate(1), logFailed,
			null);
		double newPrice = rs.getDouble(8);
		double actualstock = 0;
		double qtyUnique = this.getQtyUnique(rs.getLong(4), rs.getLong(5), logFailed, rs.getString(7),buID);
		double qtyNonUnique = this.getQtyNonUnique(rs.getLong(4), rs.getLong(5), logFailed, rs.getString(7),buID);
		actualstock = qtyUnique + qtyNonUnique;
		// Without stock there is nothing to revalue; the product and size are logged and skipped.
		if (actualstock == 0)
		{
		    String msgErr = this.getResourceBundle().getString("msgStockNotDefined") + rs.getString(6) + "/ " + rs.getString(7) + "/ " //$NON-NLS-1$ //$NON-NLS-2$
			    + rs.getDate(1) + ". " + this.getResourceBundle().getString("msgExportLedgerAcc"); //$NON-NLS-1$ //$NON-NLS-2$
		    this.writeinLog(msgErr, logFailed, null);
		    continue;
		}
		// Example: 20 pieces with old price 5.00 and new price 5.50 give 20 × 0.50 = 10.00 for the
		// account.
		double amount = actualstock * (newPrice - oldPrice);
		if (accuntLedger.containsKey(expAccCode))
		{
		    double oldAmount = ((Double) accuntLedger.get(expAccCode)).doubleValue();
		    accuntLedger.put(expAccCode, oldAmount + amount);
		}
		else
		{
		    accuntLedger.put(expAccCode, amount);
		}
	    }
	    // The period comes from processDate in four-week steps, with weeks 49 to 53 in period 13.
	    int period, weekNr = ABSDateUtils.getWeekNumber(processDate);
	    if (weekNr == 53)
	    {
		period = 13;
	    }
	    else
	    {
		period = (weekNr - 1) / 4 + 1;
	    }

	    ArrayList resultArray = new ArrayList(accuntLedger.keySet());
	    Iterator it = resultArray.iterator();

	    String sHeader = SEMICOLON + "M" + SEMICOLON + "106" + SEMICOLON + period + SEMICOLON + formatStrYear(yearNr) //$NON-NLS-1$ //$NON-NLS-2$
		    + SEMICOLON + processDate.toLocalDate().format(DateTimeFormatter.ofPattern("ddMMyy")) + SEMICOLON + NO_SUPPLIER + SEMICOLON //$NON-NLS-1$
		    + processDate.toLocalDate().format(DateTimeFormatter.ofPattern(DATE_TIME_FORMATTER_PATTERN)) + SEMICOLON;
	    String expCode = ""; //$NON-NLS-1$
	    double amount = 0;
	    String amountStr = "0.00"; //$NON-NLS-1$
	    while (it.hasNext())
	    {
		// First insert a 0 line.
		expCode = (String) it.next();
		amount = ((Double) accuntLedger.get(expCode)).doubleValue();
		countExported = this.exportLine(countExported, buf, "0" + sHeader + "9999;;099999;;0.00"); // $NON-NLS-1$ //$NON-NLS-2$
		amountStr = "0.00"; //$NON-NLS-1$
		if (amount != 0)
		{
		    amountStr = ABSStringUtils.getDouble(amount, '.', 2);
		}
		countExported = this.exportLine(countExported, buf, "1" + sHeader + expCode + ";;099999;;" + amountStr); // $NON-NLS-1$ //$NON-NLS-2$

		countExported = this.exportLine(
			countExported,
			buf,
			"2" + sHeader + exportPriceChangeTransaction + ";;099999;;" //$NON-NLS-1$ //$NON-NLS-2$
				+ ABSStringUtils.getDouble((-1.0) * amount, '.', 2));
	    }
	}
	catch (Exception e)
	{
	    this.writeinLog(msgError, logFailed, null);
	    ExceptionHandlerServer.handle(e);
	}
	finally
	{
	    DbUtils.close(rs, stmt);
	}
	return countExported;
    }

    /**
     * Clears the delayed flag and stamps user and time on the stock transactions of one work order
     * with the given origin that are still delayed and not yet exported. Origin 10 selects
     * transaction type 22 and any other origin type 15. origin is placed into the SQL text as a
     * number, while customer and work order are bound.
     */
    @Override
    public void processDelayedStockTransactionsForConfirmMountingOrder(long workOrderID, long customerID, int origin)
	    throws ServerArchipelException
    {
	Connection con = Transaction.getConnection();
	PreparedStatement stmt = null;

	try
	{
	    String sqlStatement = "UPDATE STOCKTRANSACTION \n " + //$NON-NLS-1$
		    "  SET STOCKTRANSACTION.DELAYED       = 'N', \n " + // N
		    "      STOCKTRANSACTION.SYSTEMUSER_ID = ?, \n " + // systemuser_id
		    "      STOCKTRANSACTION.TIMESTAMP     = ? \n " + // timestamp
		    "WHERE STOCKTRANSACTION.STOCKTRANSACTION_ID IN \n " + //$NON-NLS-1$
		    "      (select distinct wst.stocktransaction_id \n " + //$NON-NLS-1$
		    "         from workorderstocktransaction wst, \n " + // stock transactions of the work order
		    "              workorderline             wol, \n " + //$NON-NLS-1$
		    "              workorder                 wo, \n " + //$NON-NLS-1$
		    "              stocktransaction          st, \n " + //$NON-NLS-1$
		    "              customer                  cu \n " + //$NON-NLS-1$
		    "        where wol.workorderline_id = wst.workorderline_id \n " + //$NON-NLS-1$
		    "          and wo.workorder_id = wol.workorder_id \n " + //$NON-NLS-1$
		    "          and wo.origin = " + origin + " \n " + //$NON-NLS-1$
		    "          and st.stocktransaction_id = wst.stocktransaction_id \n " + //$NON-NLS-1$
		    "          and cu.customer_id = ? \n " + // customer_id
		    "          and wo.workorder_id = ? \n " + // workorder
		    "          and st.transactiontype_id = " + ((origin == 10) ? 22L : 15L) + " \n " + // origin 10: issue with work order (22), otherwise return to stock (15)
		    "          and st.exported = 'N' \n " + // exported
		    "          and st.delayed = 'Y') "; //$NON-NLS-1$

	    stmt = con.prepareStatement(sqlStatement);
	    int idx = 1;
	    // Parameters follow the text: user, timestamp, customer, work order.
	    stmt.setLong(idx++, this.getSysUserID());
	    stmt.setTimestamp(idx++, new java.sql.Timestamp(System.currentTimeMillis()));
	    stmt.setLong(idx++, customerID);
	    stmt.setLong(idx++, workOrderID);

	    stmt.executeUpdate();
	}
	catch (Exception e)
	{
	    ExceptionHandlerServer.handle(e);
	}
	finally
	{
	    try
	    {
		DbUtils.close(stmt);
	    }
	    catch (Exception e)
	    {
		ExceptionHandlerServer.handle(e);
	    }
	}
    }

    /**
     * Finds a transaction by reservation, date, reason code, type and unique flag; only the first
     * row is used if several match. Returns null when none matches. With loadInfo true the object
     * is filled through the inherited loadInfo, otherwise it carries only its ID.
     */
    @Override
    public StockTransaction getUniqueStockTransaction(long stockReservationPerGradeID, Date transactionDate,
	    long reasonCodeID, long transactionTypeID, boolean uniqueStock, boolean loadInfo)
	    throws ServerArchipelException
    {
	Connection con = Transaction.getConnection();
	PreparedStatement stmt = null;
	ResultSet rs = null;
	StockTransaction st = null;

	try
	{
	    String sqlStatement = "SELECT ST.STOCKTRANSACTION_ID \n" + // STOCKTRANSACTION //$NON-NLS-1$
		    "FROM STOCKTRANSACTION ST \n" + //$NON-NLS-1$
		    "WHERE ST.STOCKRESERVATIONPERGRADE_ID = ? \n" + // STOCKRESERVATIONPERGRADE
		    "      AND ST.TRANSACTIONDATE = ? \n" + // TRANSACTIONDATE
		    "      AND ST.REASONCODE_ID = ? \n" + // REASONCODE_ID
		    "      AND ST.TRANSACTIONTYPE_ID = ? \n" + // TRANSACTIONTYPE_ID
		    "      AND ST.UNIQUESTOCK = ? "; // UNIQUESTOCK

	    stmt = con.prepareStatement(sqlStatement);
	    int idx = 1;
	    stmt.setLong(idx++, stockReservationPerGradeID);
	    stmt.setDate(idx++, transactionDate);
	    stmt.setLong(idx++, reasonCodeID);
	    stmt.setLong(idx++, transactionTypeID);
	    stmt.setString(idx++, uniqueStock ? "Y" : "N"); //$NON-NLS-1$ //$NON-NLS-2$
	    rs = stmt.executeQuery();

	    if (rs.next())
	    {
		st = new StockTransaction(rs.getLong(1));
		if (loadInfo)
		{
		    this.loadInfo(st);
		}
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
	return st;
    }

    /**
     * Get StockTransactions collection conditioned by SelectionCriteria object
     *
     * @param sc
     *            SelectionCriteria object
     * @return an ArrayList object
     */
    @Override
    public ArrayList getCollectionForInquiryStock(SelectionCriteria sc) throws ServerArchipelException
    {

	// Works like getCollection but adds display data: locations as row/location text, the quality
	// grade, the unique or ragged item's primary ID, the new size's code and description, the
	// delivery note number and the returning customer's number and name. A null criteria object is
	// only logged and processing continues.
	if (sc == null)
	{
	    ExceptionHandlerServer.addToLogOnly(this.getClass().getName() + ": empty SelectionCriteria!!! "); //$NON-NLS-1$
	}

	// The outer join with purchaseorderstocktransaction keeps transactions without a purchase
	// order link; their delivery note number reads as NULL.
	String sqlStatement = "select A.STOCKTRANSACTION_ID, A.STOCKRESERVATIONPERGRADE_ID, A.TRANSACTIONDATE, A.REASONCODE_ID, " + //$NON-NLS-1$
		"A.TRANSACTIONTYPE_ID, A.UNIQUESTOCK, A.QUANTITY, " +
		"A.SYSTEMUSER_ID, A.TIMESTAMP, C.CODE, " +
		this.getCFsDescriptionSubSelect("A.REASONCODE_ID", "REASONCODE", "" + this.getSession().getCurrentLanguage().getID()) + "," +
		this.getCFsDescriptionSubSelect("A.TRANSACTIONTYPE_ID", "TRANSACTIONTYPE", "" + this.getSession().getCurrentLanguage().getID()) +
		" , A.DELAYED, " +
		" A.TRANSACTIONTIMESTAMP, " +
		"A.FROMSTOCKROOMLOCATION_ID, (SELECT SL.ROWCODE || '/' || SL.LOCATIONCODE FROM STOCKROOMLOCATION SL WHERE SL.STOCKROOMLOCATION_ID = A.FROMSTOCKROOMLOCATION_ID) LOCATIONFROM, " + "A.TOSTOCKROOMLOCATION_ID, " + "(SELECT SL.ROWCODE || '/' || SL.LOCATIONCODE FROM STOCKROOMLOCATION SL WHERE SL.STOCKROOMLOCATION_ID = A.TOSTOCKROOMLOCATION_ID) LOCATIONTO,  B.QUALITYGRADE_ID, (SELECT Q.CODE FROM QUALITYGRADE Q WHERE Q.QUALITYGRADE_ID = B.QUALITYGRADE_ID) CODEQ " +
		" , A.REMARK, A.DOCUMENTTYPE, A.DOCUMENTNUMBER, A.DOCUMENTNUMBERPREFIX, A.STOCKVALUATIONMETHOD, A.CALCULATIONPRICE " +
		", COALESCE (" + // primary id of unique item or ragged item, whichever is loaded
		"       (SELECT  UI.PRIMARYID FROM UNIQUEITEM UI WHERE " + " UI.UNIQUEITEM_ID = A.UNIQUEITEM_LINK_ID)," + "        (SELECT  RI.PRIMARYID FROM RAGGEDITEM RI WHERE" + "  RI.RAGGEDITEM_ID =  A.UNIQUEITEM_LINK_ID)" + "  ) UI_PRIMARYID, "
		+ "A.NEWSIZEDEFINITION_ID, (SELECT SZ.CODE FROM SIZEDEFINITION SZ WHERE SZ.SIZEDEFINITION_ID = A.NEWSIZEDEFINITION_ID) SZCODE, " + this.getCFsDescriptionSubSelect("A.NEWSIZEDEFINITION_ID", "SIZEDEFINITION", "" + this.getSession().getCurrentLanguage()
			.getID())
		+ ", "
		+ "p.supplierdelnotenumber, "
		+ "A.RETURNEDCUSTOMER_LINK_ID, (SELECT C.CUSTOMERNUMBER FROM CUSTOMER C WHERE C.CUSTOMER_ID = A.RETURNEDCUSTOMER_LINK_ID) CUSTNUMBER, "
		+ "\t (SELECT C.NAME FROM CUSTOMER C WHERE C.CUSTOMER_ID = A.RETURNEDCUSTOMER_LINK_ID) CUSTNAME "
		+ "from STOCKTRANSACTION A left outer join purchaseorderstocktransaction p on p.stocktransaction_id=a.stocktransaction_id , STOCKRESERVATIONPERGRADE B, REASONCODE C  where A.STOCKRESERVATIONPERGRADE_ID = B.STOCKRESERVATIONPERGRADE_ID AND A.REASONCODE_ID = C.REASONCODE_ID "; //$NON-NLS-1$

	Connection con = Transaction.getConnection();
	PreparedStatement stmt = null;
	ResultSet rs = null;
	ArrayList al = null;
	StockTransaction stocktransaction = null;
	try
	{
	    String sqlWhere = this.getSQLWhere(sc);
	    if (sqlWhere != null)
	    {
		sqlStatement = sqlStatement.concat(" AND " + sqlWhere); //$NON-NLS-1$
	    }

	    stmt = con.prepareStatement(sqlStatement);
	    if (sqlWhere != null)
	    {
		this.doBindVariables(stmt, sc);
	    }

	    rs = stmt.executeQuery();
	    al = new ArrayList();

	    while (rs.next())
	    {
		long id = rs.getLong(1);
		int index = 1;
		index++;
		stocktransaction = new StockTransaction(id);
		long id1 = rs.getLong(index++);

		if (rs.wasNull())
		{
		    stocktransaction.setStockReservationPerGrade(null);
		}
		else
		{
		    stocktransaction.setStockReservationPerGrade(new StockReservationPerGrade(id1));
		}
		stocktransaction.setTransactionDate(rs.getDate(index++));
		long id2 = rs.getLong(index++);

		if (rs.wasNull())
		{
		    stocktransaction.setReasoncode(null);
		}
		else
		{
		    stocktransaction.setReasoncode(new ReasonCode(id2));
		}
		long id3 = rs.getLong(index++);

		if (rs.wasNull())
		{
		    stocktransaction.setTransactionType(null);
		}
		else
		{
		    stocktransaction.setTransactionType(new TransactionType(id3));
		}
		stocktransaction.setUniqueStock("Y".equals(rs.getString(index++))); //$NON-NLS-1$
		stocktransaction.setQuantity(rs.getLong(index++));
		stocktransaction.setSystemUserID(rs.getLong(index++));
		stocktransaction.setTimestamp(rs.getTimestamp(index++));
		stocktransaction.getReasoncode().setCode(rs.getString(index++));
		stocktransaction.getReasoncode().addDescription(new DescriptionObject('X',
			this.getSession().getCurrentLanguage(), rs.getString(index++)));
		stocktransaction.getTransactionType().addDescription(new DescriptionObject('X',
			this.getSession().getCurrentLanguage(), rs.getString(index++)));

		stocktransaction.setDelayed("Y".equals(rs.getString(index++))); //$NON-NLS-1$
		stocktransaction.setTransactionTimestamp(rs.getTimestamp(index++));
		// When a location key is NULL its text column is skipped with index++ to keep later reads
		// aligned; the text joins row code and location code with '/', for example A/12.
		long idFromSRL = rs.getLong(index++);
		if (rs.wasNull())
		{
		    stocktransaction.setFromStockRoomLocation(null);
		    index++;
		}
		else
		{
		    stocktransaction.setFromStockRoomLocation(new StockRoomLocation(idFromSRL));
		    stocktransaction.getFromStockRoomLocation().setLocationCode(rs.getString(index++));
		}
		long idToSRL = rs.getLong(index++);
		if (rs.wasNull())
		{
		    stocktransaction.setToStockRoomLocation(null);
		    index++;
		}
		else
		{
		    stocktransaction.setToStockRoomLocation(new StockRoomLocation(idToSRL));
		    stocktransaction.getToStockRoomLocation().setLocationCode(rs.getString(index++));
		}
		// The join on STOCKRESERVATIONPERGRADE means a reservation is present, so the quality
		// grade ID and code are attached to it.
		if (stocktransaction.getStockReservationPerGrade() != null)
		{
		    stocktransaction.getStockReservationPerGrade().setQualityGrade(
			    new QualityGrade(rs.getLong(index++)));
		    stocktransaction.getStockReservationPerGrade().getQualityGrade().setCode(rs.getString(index++));
		}
		stocktransaction.setRemark(rs.getString(index++));
		stocktransaction.setDocumentType(rs.getInt(index++));
		stocktransaction.setDocumentNumber(rs.getLong(index++));
		stocktransaction.setDocumentNumberPrefix(rs.getString(index++));
		stocktransaction.setStockValuationMethod(rs.getInt(index++));
		stocktransaction.setCalculationPrice(rs.getDouble(index++));
		// get uniqueItemLink by the primary id instead of the ID
		// because we don't always have them
		String idCode = rs.getString(index++);

		if (rs.wasNull())
		{
		    stocktransaction.setUniqueItemLink(null);
		}
		else
		{
		    // The link gets ID -1 and carries only the primary ID that COALESCE took from
		    // UNIQUEITEM first and from RAGGEDITEM otherwise.
		    stocktransaction.setUniqueItemLink(new UniqueItemLink(-1));
		    stocktransaction.getUniqueItemLink().setPrimaryID(idCode);
		}

		long idSZ = rs.getLong(index++);
		if (rs.wasNull())
		{
		    stocktransaction.setNewSizeDefinition(null);
		    index++; // ignore sizedefinition code, because it is
		    // already null
		    index++; // ignore sizedefinition description
		}
		else
		{
		    stocktransaction.setNewSizeDefinition(new SizeDefinition(idSZ));
		    stocktransaction.getNewSizeDefinition().setCode(rs.getString(index++));
		    stocktransaction.getNewSizeDefinition().addDescription(
			    new DescriptionObject('X', this.getSession().getCurrentLanguage(), rs.getString(index++)));
		}
		stocktransaction.setSupplierDelNoteNumber(rs.getString(index++));
		long returnedCustomerLinkId = rs.getLong(index++);
		if (rs.wasNull())
		{
		    stocktransaction.setReturnCustomerLink(null);
		    index += 2; // ignore the number and name of
		    // the returnCustomerLink
		}
		else
		{
		    CustomerLink returnCustomerLink = new CustomerLink(returnedCustomerLinkId);
		    returnCustomerLink.setCustomerNumber(rs.getLong(index++));
		    returnCustomerLink.setName(rs.getString(index++));
		    stocktransaction.setReturnCustomerLink(returnCustomerLink);
		}
		al.add(stocktransaction);
	    }
	}
	catch (SQLException e)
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
     * Loads one transaction with inquiry data: exported flag, stock room, product, size and
     * quality grade with descriptions, reason code, locations with row, location and area codes,
     * unique or ragged item, new size, delivery note number and returning customer. Locations and
     * the purchase link are outer-joined, while reason code, reservation, item definition, stock
     * room, product, size and quality grade are inner-joined, so a transaction lacking any of them
     * returns null.
     */
    @Override
    public StockTransaction getStockTransactionForInquiryStock(long stocktransactionID) throws ServerArchipelException
    {
	StockTransaction stocktransaction = null;
	String sqlStatement = " SELECT ST.STOCKTRANSACTION_ID, ST.STOCKRESERVATIONPERGRADE_ID, ST.TRANSACTIONDATE, ST.REASONCODE_ID, ST.TRANSACTIONTYPE_ID, ST.UNIQUESTOCK, ST.QUANTITY, ST.DELAYED, " +
		" ST.TRANSACTIONTIMESTAMP, ST.FROMSTOCKROOMLOCATION_ID, ST.TOSTOCKROOMLOCATION_ID, " +
		" ST.EXPORTED, ST.REMARK, ST.DOCUMENTTYPE, ST.DOCUMENTNUMBER, ST.DOCUMENTNUMBERPREFIX, ST.STOCKVALUATIONMETHOD, ST.CALCULATIONPRICE, " +
		" ST.SYSTEMUSER_ID, ST.TIMESTAMP ," +
		this.getCFsDescriptionSubSelect("ST.TRANSACTIONTYPE_ID", "TRANSACTIONTYPE", "" + this.getSession().getCurrentLanguage().getID()) + " , " +
		"SDI.STOCKDEFINITIONPERITEM_ID , SR.STOCKROOM_ID, SR.CODE, SR.NAME , PR.PRODUCT_ID, PR.CODE ," +
		this.getCFsDescriptionSubSelect("PR.PRODUCT_ID", "PRODUCT", "" + this.getSession().getCurrentLanguage().getID()) + ", SD.SIZEDEFINITION_ID, SD.CODE ," +
		this.getCFsDescriptionSubSelect("SD.SIZEDEFINITION_ID", "SIZEDEFINITION", "" + this.getSession().getCurrentLanguage().getID()) + ", QG.QUALITYGRADE_ID, QG.CODE ," +
		this.getCFsDescriptionSubSelect("QG.QUALITYGRADE_ID", "QUALITYGRADE", "" + this.getSession().getCurrentLanguage().getID()) + ",  RC.CODE ," +
		this.getCFsDescriptionSubSelect("RC.REASONCODE_ID", "REASONCODE", "" + this.getSession().getCurrentLanguage().getID()) +
		", SRL_FROM.ROWCODE, SRL_FROM.LOCATIONCODE, SRL_FROM.AREACODE ," + // from stockroomlocation
		" SRL_TO.ROWCODE, SRL_TO.LOCATIONCODE, " + // to stockroomlocation
		" SRL_TO.AREACODE, " +
		" ST.UNIQUEITEM_LINK_ID ," + // primary id of unique item or ragged item, whichever is loaded
		" COALESCE (" +
		"       (SELECT  UI.PRIMARYID FROM UNIQUEITEM UI WHERE" +
		"  UI.UNIQUEITEM_ID = ST.UNIQUEITEM_LINK_ID)," +
		"        (SELECT  RI.PRIMARYID FROM RAGGEDITEM RI WHERE" +
		"  RI.RAGGEDITEM_ID =  ST.UNIQUEITEM_LINK_ID)" +
		"  ) UI_PRIMARYID, " +
		"ST.NEWSIZEDEFINITION_ID, (SELECT SZ.CODE FROM SIZEDEFINITION SZ WHERE SZ.SIZEDEFINITION_ID = ST.NEWSIZEDEFINITION_ID) SZCODE, " + this.getCFsDescriptionSubSelect("ST.NEWSIZEDEFINITION_ID", "SIZEDEFINITION", "" + this.getSession().getCurrentLanguage().getID())
		+ ", "
		+ "P.SUPPLIERDELNOTENUMBER, "
		+ "ST.RETURNEDCUSTOMER_LINK_ID, (SELECT C.CUSTOMERNUMBER FROM CUSTOMER C WHERE C.CUSTOMER_ID = ST.RETURNEDCUSTOMER_LINK_ID) CUSTNUMBER, "
		+ "  (SELECT C.NAME FROM CUSTOMER C WHERE C.CUSTOMER_ID = ST.RETURNEDCUSTOMER_LINK_ID) CUSTNAME "
		+ "  FROM STOCKTRANSACTION ST left outer join purchaseorderstocktransaction p on p.stocktransaction_id=st.stocktransaction_id "
		+ " LEFT OUTER JOIN STOCKROOMLOCATION SRL_TO ON SRL_TO.STOCKROOMLOCATION_ID=ST.toSTOCKROOMLOCATION_ID " + " LEFT OUTER JOIN STOCKROOMLOCATION SRL_FROM ON SRL_FROM.STOCKROOMLOCATION_ID=ST.FROMSTOCKROOMLOCATION_ID "
		+ ", REASONCODE RC, STOCKRESERVATIONPERGRADE SRG,  " +
		" STOCKDEFINITIONPERITEM SDI, STOCKROOM SR, PRODUCT PR, SIZEDEFINITION SD, QUALITYGRADE QG " +
		" WHERE ST.STOCKTRANSACTION_ID = ? " +
		" AND ST.REASONCODE_ID=RC.REASONCODE_ID " +
		" AND ST.STOCKRESERVATIONPERGRADE_ID=SRG.STOCKRESERVATIONPERGRADE_ID " +
		" AND SRG.STOCKDEFINITIONPERITEM_ID=SDI.STOCKDEFINITIONPERITEM_ID " +
		" AND SDI.STOCKROOM_ID=SR.STOCKROOM_ID " +
		" AND SDI.PRODUCT_ID=PR.PRODUCT_ID " +
		" AND SDI.SIZEDEFINITION_ID=SD.SIZEDEFINITION_ID " +
		" AND SRG.QUALITYGRADE_ID=QG.QUALITYGRADE_ID ";

	Connection con = Transaction.getConnection();
	PreparedStatement stmt = null;
	ResultSet rs = null;
	try
	{
	    stmt = con.prepareStatement(sqlStatement);
	    stmt.setLong(1, stocktransactionID);
	    rs = stmt.executeQuery();

	    if (rs.next())
	    {
		long id = rs.getLong(1);
		int index = 1;
		index++;
		stocktransaction = new StockTransaction(id);
		long id4 = rs.getLong(index++);

		if (rs.wasNull())
		{
		    stocktransaction.setStockReservationPerGrade(null);
		}
		else
		{
		    stocktransaction.setStockReservationPerGrade(new StockReservationPerGrade(id4));
		}
		stocktransaction.setTransactionDate(rs.getDate(index++));
		long id5 = rs.getLong(index++);

		if (rs.wasNull())
		{
		    stocktransaction.setReasoncode(null);
		}
		else
		{
		    stocktransaction.setReasoncode(new ReasonCode(id5));
		}
		long id6 = rs.getLong(index++);

		if (rs.wasNull())
		{
		    stocktransaction.setTransactionType(null);
		}
		else
		{
		    stocktransaction.setTransactionType(new TransactionType(id6));
		}
		stocktransaction.setUniqueStock("Y".equals(rs.getString(index++))); //$NON-NLS-1$
		stocktransaction.setQuantity(rs.getLong(index++));
		stocktransaction.setDelayed("Y".equals(rs.getString(index++))); //$NON-NLS-1$
		stocktransaction.setTransactionTimestamp(rs.getTimestamp(index++));
		long idFromSRL = rs.getLong(index++);
		if (rs.wasNull())
		{
		    stocktransaction.setFromStockRoomLocation(null);
		}
		else
		{
		    stocktransaction.setFromStockRoomLocation(new StockRoomLocation(idFromSRL));
		}
		long idToSRL = rs.getLong(index++);
		if (rs.wasNull())
		{
		    stocktransaction.setToStockRoomLocation(null);
		}
		else
		{
		    stocktransaction.setToStockRoomLocation(new StockRoomLocation(idToSRL));
		}
		stocktransaction.setExported("Y".equals(rs.getString(index++))); //$NON-NLS-1$
		stocktransaction.setRemark(rs.getString(index++));
		stocktransaction.setDocumentType(rs.getInt(index++));
		stocktransaction.setDocumentNumber(rs.getLong(index++));
		stocktransaction.setDocumentNumberPrefix(rs.getString(index++));
		stocktransaction.setStockValuationMethod(rs.getInt(index++));
		stocktransaction.setCalculationPrice(rs.getDouble(index++));
		stocktransaction.setSystemUserID(rs.getLong(index++));
		stocktransaction.setTimestamp(rs.getTimestamp(index++));
		stocktransaction.getTransactionType().addDescription(
			new DescriptionObject('X', this.getSession().getCurrentLanguage(), rs.getString(index++)));
		// The inner joins ensure the reservation and reason code used by the chained setters
		// below.
		stocktransaction.getStockReservationPerGrade().setStockDefinitionPerItem(
			new StockDefinitionPerItem(rs.getLong(index++)));
		stocktransaction.getStockReservationPerGrade().getStockDefinitionPerItem()
			.setStockRoom(new StockRoom(rs.getLong(index++)));
		stocktransaction.getStockReservationPerGrade().getStockDefinitionPerItem().getStockRoom()
			.setCode(rs.getString(index++));
		stocktransaction.getStockReservationPerGrade().getStockDefinitionPerItem().getStockRoom()
			.setName(rs.getString(index++));
		stocktransaction.getStockReservationPerGrade().getStockDefinitionPerItem()
			.setProduct(new Product(rs.getLong(index++)));
		stocktransaction.getStockReservationPerGrade().getStockDefinitionPerItem().getProduct()
			.setCode(rs.getString(index++));
		stocktransaction.getStockReservationPerGrade().getStockDefinitionPerItem().getProduct()
			.addDescription(
				new DescriptionObject('X', this.getSession().getCurrentLanguage(), rs.getString(index++)));
		stocktransaction.getStockReservationPerGrade().getStockDefinitionPerItem()
			.setSizeDefinition(new SizeDefinition(rs.getLong(index++)));
		stocktransaction.getStockReservationPerGrade().getStockDefinitionPerItem().getSizeDefinition()
			.setCode(rs.getString(index++));
		stocktransaction.getStockReservationPerGrade().getStockDefinitionPerItem().getSizeDefinition()
			.addDescription(
				new DescriptionObject('X', this.getSession().getCurrentLanguage(), rs.getString(index++)));
		stocktransaction.getStockReservationPerGrade().setQualityGrade(new QualityGrade(rs.getLong(index++)));
		stocktransaction.getStockReservationPerGrade().getQualityGrade().setCode(rs.getString(index++));
		stocktransaction.getStockReservationPerGrade().getQualityGrade()
			.addDescription(
				new DescriptionObject('X', this.getSession().getCurrentLanguage(), rs.getString(index++)));
		stocktransaction.getReasoncode().setCode(rs.getString(index++));
		stocktransaction.getReasoncode().addDescription(
			new DescriptionObject('X', this.getSession().getCurrentLanguage(), rs.getString(index++)));
		// The location columns are always in the row, so an absent location has its three columns
		// skipped to keep index aligned.
		if (stocktransaction.getFromStockRoomLocation() != null)
		{
		    stocktransaction.getFromStockRoomLocation().setRowCode(rs.getString(index++));
		    stocktransaction.getFromStockRoomLocation().setLocationCode(rs.getString(index++));
		    stocktransaction.getFromStockRoomLocation().setAreaCode(rs.getString(index++));
		}
		else
		{
		    index++;// ignore rowCode
		    index++;// ignore locationCode
		    index++;// ignore areaCode
		}
		if (stocktransaction.getToStockRoomLocation() != null)
		{
		    stocktransaction.getToStockRoomLocation().setRowCode(rs.getString(index++));
		    stocktransaction.getToStockRoomLocation().setLocationCode(rs.getString(index++));
		    stocktransaction.getToStockRoomLocation().setAreaCode(rs.getString(index++));
		}
		else
		{
		    index++;// ignore rowCode
		    index++;// ignore locationCode
		    index++;// ignore areaCode
		}

		// get uniqueItemLink
		long uniqueItemLink = rs.getLong(index++);
		// wasNull here tests the primary ID, not the link ID read just before, so a link whose
		// item has no primary ID is set to null.
		String idCode = rs.getString(index++);

		if (rs.wasNull())
		{
		    stocktransaction.setUniqueItemLink(null);
		}
		else
		{
		    stocktransaction.setUniqueItemLink(new UniqueItemLink(uniqueItemLink));
		    stocktransaction.getUniqueItemLink().setPrimaryID(idCode);
		}

		long idSZ = rs.getLong(index++);
		if (rs.wasNull())
		{
		    stocktransaction.setNewSizeDefinition(null);
		    index++; // ignore sizedefinition code, because it is
		    // already null
		    index++; // ignore sizedefinition description
		}
		else
		{
		    stocktransaction.setNewSizeDefinition(new SizeDefinition(idSZ));
		    stocktransaction.getNewSizeDefinition().setCode(rs.getString(index++));
		    stocktransaction.getNewSizeDefinition().addDescription(
			    new DescriptionObject('X', this.getSession().getCurrentLanguage(), rs.getString(index++)));
		}
		stocktransaction.setSupplierDelNoteNumber(rs.getString(index++));
		long returnedCustomerLinkId = rs.getLong(index++);
		if (rs.wasNull())
		{
		    stocktransaction.setReturnCustomerLink(null);
		    index += 2; // ignore the number and name of
		    // the returnCustomerLink
		}
		else
		{
		    CustomerLink returnCustomerLink = new CustomerLink(returnedCustomerLinkId);
		    returnCustomerLink.setCustomerNumber(rs.getLong(index++));
		    returnCustomerLink.setName(rs.getString(index++));
		    stocktransaction.setReturnCustomerLink(returnCustomerLink);
		}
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
	return stocktransaction;
    }

    /**
     * Passes -999 for document number and type, which the full overload treats as not given.
     */
    @Override
    public void updateStockTransaction(long stockTransactionID, long transTypeID, long stockReservationPerGradeID)
	    throws ServerArchipelException
    {
	this.updateStockTransaction(stockTransactionID, transTypeID, stockReservationPerGradeID, -999, -999);
    }

    /**
     * Reloads a transaction and rewrites its document data and valuation. Document number defaults
     * to the transaction ID and document type to 0 when given as -999; with the
     * HTSSTOCKTRANSACTIONS module a document number prefix is chosen by transaction type; then the
     * valuation method and calculation price come from pdStockRoom.getProductValue. store saves
     * the object and stamps the current user and time. A negative ID returns without any change.
     */
    @Override
    public void updateStockTransaction(long stockTransactionID, long transTypeID, long stockReservationPerGradeID,
	    long documentNumber, int documentType) throws ServerArchipelException
    {
	if (stockTransactionID < 0)
	{
	    return;
	}
	boolean hasModuleHTSSTOCKTRANSACTIONS = this.systemSettingsAndModulesMgr
		.hasModule(ABSModules.HTSSTOCKTRANSACTIONS);
	logger.debug("UPDSTOCKTRANS--hasModuleHTSSTOCKTRANSACTIONS=" + hasModuleHTSSTOCKTRANSACTIONS //$NON-NLS-1$
		+ "\nstockTransactionID=" + stockTransactionID + ", transTypeID=" + transTypeID + ", docNo=" + documentNumber); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	// TODO get values from constants like
	// ClsTransactionType.SOLDFROMSTOCKISSUEGARMENTSWO
	// ClsTransactionType.ADDTOTRUCKSTOCK,ClsTransactionType.RAGGEDSTOCKINCIRC
	long transactionTypeMoveStockID = 93;
	long transactionTypePutStockNewID = 10;
	long moveNewItemTransID = 415;
	long moveUsedItemTransID = 416;
	long moveToNewItemTransID = 405;
	long moveToUsedItemTransID = 406;
	long transactionTypeAddToTruckStockCorrectionID = 414;
	long transactionTypeTypeRaggedFromTruckStockCorrectionID = 444;
	long transactionTypeItemPropertiesChange = 80;
	long transactionTypeProductChange = 81;
	long transactionTypeSizeChange = 82;
	long transactionTypeCustomerOwned = 85;
	long transactionTypeLaundryOwned = 86;
	long transactionTypeMoveTruckStock = 493;
	long transactionTypeSoldFromTruckStock = 450;
	long transactionTypeSoldFromStock = 50;
	long transactionTypeIssueStockDeliveryWo = 409;
	long transactionTypeInCircViaIssueFromTruckStockWithMo = 423;
	long transactionTypeSoldFromTruckStockWithMo = 453;
	long transactionTypeReceiveInStockFromPo = 12;
	long transactionTypeReceiveInStockFromPoUsed = 400;
	long transactionTypeReturnToStock = 15;
	long transactionTypePutInStockUsed = 401;
	long transactionTypePutInStockDefect = 402;
	long transactionTypeUndoSales = 53;
	long transactionTypeRaggedBatchFromStock = 41;
	long transactionTypeRaggedFromStockCorrection = 44;
	long transactionTypeRaggedFromStock = 40;
	long transactiontypeDummySoldFromStockIssueGarmentsNoWo = ABSNumberUtils.toLong(100050L, -1L);
	long transactionTypeIncircStockissueWithoutWorkorder = 23;
	long transactionTypeIncircStockissueWithWorkorder = 22;
	long transactionTypeStockCorrection = 84;
	long transactiontypeDummySoldFromStockIssueGarmentsWo = ABSNumberUtils.toLong(100150L, -1L);
	long transactionTypeDummyIncircStockissueWithWorkorderFromIssueGarmentsWo = ABSNumberUtils.toLong(100122L, -1L);
	long transactionTypeDummyIncircStockissueWithWorkorderFromPickList = ABSNumberUtils.toLong(100022L, -1L);
	long transactionTypeDummySoldFromStockIssueGarmentsWoWearer = ABSNumberUtils.toLong(100250L, -1L);
	long transactionTypeDummyReceiveInStockTransferHeader = ABSNumberUtils.toLong(100010L, -1L);
	long transactionTypeReturnToStockFromAssigned = 16;
	long transactionTypeUndoStockReceptionFromPO = 102;
	long transactionTypeTransitViaInternalPO = 411;
	long transactionTypeReturnToStockByCustomer = 18;
	StockTransaction st = new StockTransaction(stockTransactionID);
	// store writes every column, so the object is loaded first to keep the fields not changed
	// below.
	this.load(st);

	// without a given document number and type, the stock transaction ID
	// is used as document number and the document type is 0
	if (documentNumber == -999)
	{
	    st.setDocumentNumber(stockTransactionID);
	}
	else
	{
	    st.setDocumentNumber(documentNumber);
	}
	if (documentType == -999)
	{
	    st.setDocumentType(0);
	}
	else
	{
	    st.setDocumentType(documentType);
	}

	// Types that match no branch keep the prefix they were loaded with.
	if (hasModuleHTSSTOCKTRANSACTIONS) // then set the document number prefix
	{
	    if (transTypeID == transactionTypeMoveStockID)
	    {
		st.setDocumentNumberPrefix("L"); //$NON-NLS-1$
	    }
	    else if (transTypeID == transactionTypePutStockNewID || transTypeID == transactionTypePutInStockUsed
		    || transTypeID == transactionTypePutInStockDefect)
	    {
		st.setDocumentNumberPrefix("B"); //$NON-NLS-1$
	    }
	    else if (transTypeID == moveNewItemTransID || transTypeID == moveUsedItemTransID
		    || transTypeID == moveToNewItemTransID || transTypeID == moveToUsedItemTransID)
	    {
		st.setDocumentNumberPrefix("T"); //$NON-NLS-1$
	    }
	    else if (transTypeID == transactionTypeAddToTruckStockCorrectionID
		    || transTypeID == transactionTypeTypeRaggedFromTruckStockCorrectionID)
	    {
		st.setDocumentNumberPrefix("S"); //$NON-NLS-1$
	    }
	    else if (transTypeID == transactionTypeItemPropertiesChange || transTypeID == transactionTypeProductChange
		    || transTypeID == transactionTypeSizeChange || transTypeID == transactionTypeCustomerOwned
		    || transTypeID == transactionTypeLaundryOwned)
	    {
		st.setDocumentNumberPrefix(null);
	    }
	    else if (transTypeID == transactionTypeMoveTruckStock)
	    {
		st.setDocumentNumberPrefix(null);
	    }
	    else if (transTypeID == transactionTypeDummySoldFromStockIssueGarmentsWoWearer)
	    {
		st.setDocumentNumberPrefix("W"); //$NON-NLS-1$
	    }
	    else if (transTypeID == transactionTypeSoldFromTruckStock || transTypeID == transactionTypeSoldFromStock)
	    {
		// Sales types also set document type 6, replacing the value set above.
		st.setDocumentType(6);
		st.setDocumentNumberPrefix("V"); //$NON-NLS-1$

	    }
	    else if (transTypeID == transactionTypeIssueStockDeliveryWo)
	    {
		st.setDocumentNumberPrefix("C"); //$NON-NLS-1$
	    }
	    else if (transTypeID == transactionTypeInCircViaIssueFromTruckStockWithMo
		    || transTypeID == transactionTypeSoldFromTruckStockWithMo)
	    {
		st.setDocumentNumberPrefix("M"); //$NON-NLS-1$
	    }
	    else if (transTypeID == transactionTypeReceiveInStockFromPo
		    || transTypeID == transactionTypeReceiveInStockFromPoUsed
		    || transTypeID == transactionTypeUndoStockReceptionFromPO
		    || transTypeID == transactionTypeTransitViaInternalPO)
	    {
		// The test uses the documentType argument, not the stored one, so -999 gives E. Example:
		// type 12 with documentType 2 gives Z, with 5 gives E.
		if (documentType == 2)
		{
		    st.setDocumentNumberPrefix("Z"); //$NON-NLS-1$
		}
		else
		{
		    st.setDocumentNumberPrefix("E"); //$NON-NLS-1$
		}
	    }
	    else if (transTypeID == transactionTypeReturnToStock || transTypeID == transactionTypeReturnToStockByCustomer)
	    {
		// Document type 11 gives M, any other value G.
		if (documentType == 11)
		{
		    st.setDocumentNumberPrefix("M"); //$NON-NLS-1$
		}
		else
		{
		    st.setDocumentNumberPrefix("G"); //$NON-NLS-1$
		}
	    }
	    else if (transTypeID == transactionTypeUndoSales)
	    {
		st.setDocumentNumberPrefix("V"); //$NON-NLS-1$
	    }
	    else if (transTypeID == transactionTypeRaggedBatchFromStock
		    || transTypeID == transactionTypeRaggedFromStock)
	    {
		st.setDocumentNumberPrefix("R"); //$NON-NLS-1$
	    }
	    else if (transTypeID == transactionTypeRaggedFromStockCorrection)
	    {
		st.setDocumentNumberPrefix("S"); //$NON-NLS-1$
	    }
	    else if (transTypeID == transactiontypeDummySoldFromStockIssueGarmentsNoWo
		    || transTypeID == transactionTypeIncircStockissueWithoutWorkorder)
	    {
		st.setDocumentNumberPrefix("S"); //$NON-NLS-1$
	    }
	    else if (transTypeID == transactionTypeIncircStockissueWithWorkorder
		    || transTypeID == transactionTypeDummyIncircStockissueWithWorkorderFromPickList)
	    {
		st.setDocumentNumberPrefix("A"); //$NON-NLS-1$
	    }
	    else if (transTypeID == transactionTypeStockCorrection)
	    {
		st.setDocumentNumberPrefix("S"); //$NON-NLS-1$
	    }
	    else if (transTypeID == transactiontypeDummySoldFromStockIssueGarmentsWo)
	    {
		st.setDocumentNumberPrefix("V"); //$NON-NLS-1$
	    }
	    else if (transTypeID == transactionTypeDummyIncircStockissueWithWorkorderFromIssueGarmentsWo)
	    {
		st.setDocumentNumberPrefix("W"); //$NON-NLS-1$
	    }
	    else if (transTypeID == transactionTypeDummyReceiveInStockTransferHeader)
	    {
		st.setDocumentNumberPrefix("C"); //$NON-NLS-1$
	    }
	    else if (transTypeID == transactionTypeReturnToStockFromAssigned)
	    {
		st.setDocumentNumberPrefix("G"); //$NON-NLS-1$
	    }

	}
	// Applies with or without the module: sold from truck stock with document type 12 keeps type
	// 12 and no prefix, replacing the type 6 and V set above.
	if (transTypeID == transactionTypeSoldFromTruckStock && documentType == 12)
	{
	    st.setDocumentType(documentType);
	    st.setDocumentNumberPrefix(null);
	}

	ArrayList pvList = new ArrayList();
	// A single ProductSizeQuality describes reservation, transaction and type for the valuation
	// lookup.
	ProductSizeQuality psq = new ProductSizeQuality();
	psq.setStockReservationPerGrade_ID(stockReservationPerGradeID);
	psq.setStockTransactionId(st.getID());
	psq.setTransactionTypeId(transTypeID);
	pvList.add(psq);

	StockValueDTO valueDTO = this.pdStockRoom.getProductValue(pvList, -1, true);
	int stockValuationMethod = valueDTO.getStockValuationMethod();
	double calculationPrice = valueDTO.getCalculationPrice();
	// now set the calculationPrice and stockvaluationmethod to the values
	// that we found
	st.setStockValuationMethod(stockValuationMethod);
	// for a return by customer the price is only taken over with valuation
	// method 2
	if (transTypeID != transactionTypeReturnToStockByCustomer
		|| transTypeID == transactionTypeReturnToStockByCustomer && stockValuationMethod == 2)
	{
	    // The price is taken for every type except a return by customer whose valuation method is
	    // not 2; then the loaded price stays.
	    st.setCalculationPrice(calculationPrice);
	}
	logger.debug("UPDSTOCKTRANS----st=" + st);//$NON-NLS-1$
	this.store(st);
    }

    /**
     * @param dtoStockTransaction
     *            containing pieces of info about the already created stock transaction that we want to delete
     * @throws ServerArchipelException
     */
    @Override
    public void deleteAlreadyCreatedStockTransaction(DTOStockTransaction dtoStockTransaction)
	    throws ServerArchipelException
    {
	// Deletes every transaction matching all seven DTO values, which can be more than one row.
	// Both locations are compared by equality, so rows with a NULL location do not match.
	Connection con = Transaction.getConnection();
	PreparedStatement stmt = null;
	try
	{
	    String sqlStatement = "delete STOCKTRANSACTION ST\r\n" + // STOCKTRANSACTION //$NON-NLS-1$
		    " where ST.STOCKRESERVATIONPERGRADE_ID = ?\r\n" + // STOCKRESERVATIONPERGRADE //$NON-NLS-1$
		    "   and ST.TRANSACTIONDATE = ?\r\n" + // TRANSACTIONDATE //$NON-NLS-1$
		    "   and ST.REASONCODE_ID = ?\r\n" + // REASONCODE_ID //$NON-NLS-1$
		    "   and ST.TRANSACTIONTYPE_ID = ?\r\n" + // TRANSACTIONTYPE_ID //$NON-NLS-1$
		    "   and ST.UNIQUESTOCK = ?\r\n" + // UNIQUESTOCK //$NON-NLS-1$
		    "   and ST.FROMSTOCKROOMLOCATION_ID = ?\r\n" + // FROMSTOCKROOMLOCATION //$NON-NLS-1$
		    "   and ST.TOSTOCKROOMLOCATION_ID = ?\r\n";

	    stmt = con.prepareStatement(sqlStatement);
	    int index = 1;
	    stmt.setLong(index++, dtoStockTransaction.getStockReservationPerGradeID());
	    stmt.setDate(index++, dtoStockTransaction.getTransactionDate());
	    stmt.setLong(index++, dtoStockTransaction.getReasonCodeID());
	    stmt.setLong(index++, dtoStockTransaction.getTransactionTypeID());
	    stmt.setString(index++, dtoStockTransaction.isUnique() ? "Y" : "N"); //$NON-NLS-1$ //$NON-NLS-2$
	    stmt.setLong(index++, dtoStockTransaction.getFromStockRoomLocationID());
	    stmt.setLong(index, dtoStockTransaction.getToStockRoomLocationID());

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
     * @param stList
     *            stock transactions to be created
     * @throws ServerArchipelException
     */
    @Override
    public void createStockTransactionsForIssueWOByProduct(List<StockTransaction> stList) throws ServerArchipelException
    {
	// Inserts the given transactions in one JDBC batch with the insert text, each receiving its
	// own next ID first. Unique and delayed are fixed to N, and to-location, unique item, new size
	// and returning customer to NULL, whatever the object holds. Reservation, reason code and
	// transaction type must be set because their IDs are read directly. TIMESTAMP gets the
	// transaction timestamp, not the current time as in createOrStore.
	Connection con = Transaction.getConnection();
	PreparedStatement stmt = null;
	try
	{
	    stmt = con.prepareStatement(CREATE);
	    int index = 1;

	    // The user ID is fetched once and used for every row.
	    long sysUserID = this.getSysUserID();
	    for (StockTransaction stocktransaction : stList)
	    {
		stocktransaction.setID(this.getTableNextID(Transaction.getConnection(), "STOCKTRANSACTION"));
		// index is reset per object because each batch entry rebinds all 22 parameters.
		index = 1;
		stmt.setLong(index++, stocktransaction.getID());
		stmt.setLong(index++, stocktransaction.getStockReservationPerGrade().getID());
		stmt.setDate(index++, stocktransaction.getTransactionDate());
		stmt.setLong(index++, stocktransaction.getReasoncode().getID());
		stmt.setLong(index++, stocktransaction.getTransactionType().getID());
		stmt.setString(index++, "N"); // isunique //$NON-NLS-1$
		stmt.setLong(index++, stocktransaction.getQuantity());
		stmt.setString(index++, "N"); // isdelayed
		stmt.setTimestamp(index++, stocktransaction.getTransactionTimestamp());
		if (stocktransaction.getFromStockRoomLocation() == null)
		{
		    stmt.setNull(index++, java.sql.Types.NUMERIC);
		}
		else
		{
		    stmt.setLong(index++, stocktransaction.getFromStockRoomLocation().getID());
		}
		stmt.setNull(index++, java.sql.Types.NUMERIC); // tosrl
		stmt.setString(index++, stocktransaction.getRemark());
		stmt.setInt(index++, stocktransaction.getDocumentType());
		stmt.setLong(index++, stocktransaction.getDocumentNumber());
		stmt.setString(index++, stocktransaction.getDocumentNumberPrefix());
		stmt.setInt(index++, stocktransaction.getStockValuationMethod());
		stmt.setDouble(index++, stocktransaction.getCalculationPrice());
		stmt.setNull(index++, java.sql.Types.NUMERIC); // uniqueitemlink
		stmt.setNull(index++, java.sql.Types.NUMERIC); // newsizedefinition
		stmt.setNull(index++, java.sql.Types.NUMERIC); // returnedcustomerlink
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, stocktransaction.getTransactionTimestamp()); // Timestamp
		stmt.addBatch();
	    }
	    stmt.executeBatch();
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
     * Deletes all transactions of one reservation per grade. Errors go to handleWithLogOnly, and
     * the method declares no checked exception.
     */
    @Override
    public void deleteStockTransactionForStockReservationPerGradeId(long stockReservationPerGradeId)
    {
	Connection con = Transaction.getConnection();
	PreparedStatement stmt = null;
	try
	{
	    String sqlStatement = "delete from STOCKTRANSACTION S where S.STOCKRESERVATIONPERGRADE_ID = ?\n";

	    stmt = con.prepareStatement(sqlStatement);
	    stmt.setLong(1, stockReservationPerGradeId);
	    stmt.executeUpdate();

	}
	catch (Exception e)
	{
	    ExceptionHandlerServer.handleWithLogOnly(e, ""); //$NON-NLS-1$
	}
	finally
	{
	    DbUtils.close(stmt);
	}
    }

}
