package obvatia.dal.billing;

import obvatia.dto.DTONumber;
import obvatia.dto.billing.DTOInvoiceHeaderForInvoiceAdj;
import obvatia.dto.billing.DTOInvoiceLineForInvoiceAdj;
import obvatia.dto.billing.DTORebillSalesNote;
import obvatia.dto.ra.InvoiceForRouteStopDTO;
import obvatia.dto.ws.cardconnect.StatementAmountsDTO;
import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.billing.BankInstitution;
import obvatia.bl.billing.ExportAutomaticCollectionFileClieop03;
import obvatia.bl.billing.InvoiceAppendix;
import obvatia.bl.billing.InvoiceFrequency;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLine;
import obvatia.bl.billing.InvoiceLineProduct;
import obvatia.bl.billing.InvoiceLineVarious;
import obvatia.bl.billing.InvoiceLineType;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.RouteControlExtraInfo;
import obvatia.bl.billing.Stop;
import obvatia.bl.billing.TaxGroup;
import obvatia.bl.customer.Chain;
import obvatia.bl.customer.ContactPerson;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.CostCenterGroup;
import obvatia.bl.customer.Currency;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerBillingInfo;
import obvatia.bl.customer.Language;
import obvatia.bl.delivery.RouteStop;
import obvatia.bl.delivery.Status;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.plant.Region;
import obvatia.bl.product.Product;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.customer.IPDCustomerBillingInfo;
import obvatia.dto.ws.taxhu.DTOManageInvoiceRequest;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.InternalImage;
import obvatia.util.SelectionCriteria;
import obvatia.util.SendReportsFromServer;

import java.sql.CallableStatement;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for invoice headers and statements (INVOICEHEADER, keyed by INVOICEHEADER_ID), with the
 * delivery-to customer (DELTOCUSTOMER_LINK_ID), the bill-to customer and debtor
 * (BILLTOCUSTOMER_LINK_ID), the invoice business unit, status (STATUS 'IN'; code 2 = settled), document type (1 invoice,
 * 2 statement, 3 client invoice), the period, amounts (TOTALAMOUNTEXCLVAT ...), e-mail status (0 none, 1 PDF made and
 * waiting, 2 sent, 3 PDF to make) and PDF archive flags. The lines are INVOICELINE rows of the header; the tax state of
 * an invoice is kept in INVOICEHEADEREXTRAINFO (TAXSTATUS with RouteControlExtraInfo's values, HUTAXEDINVOICE).
 */
@Repository
public class PDInvoiceHeader extends PersistenceDelegate<InvoiceHeader> implements IPDInvoiceHeader, IPDGenericInvoiceHeaderForExport {

	/**
	 * The values of IH.DOCUMENTTYPE that this class filters on: 1 invoice, 2 statement, 3 client
	 * invoice.
	 */
	private static final int DOCUMENT_INVOICE = 1;
	private static final int DOCUMENT_STATEMENT = 2;
	private static final int DOCUMENT_CLIENT_INVOICE = 3;
	/**
	 * The values of IH.EMAILSTATUS used here: 1 means the PDF is made and waits to be e-mailed, 3
	 * means the PDF is still to be made.
	 */
	private static final int EMAIL_WAITING = 1;
	private static final int EMAIL_PDF_TO_MAKE = 3;
	/** The invoice line type of washing (the price type WASH = 1 of the price list interface). */
	private static final int LINETYPE_WASH = 1;
	/** No consolidation parent, as EmailInvoicesProcess tests it. */
	private static final long NO_PARENT = -999L;
	/** The invoice types of periodical invoices; the others are direct (delivery) invoices (BookkeepingSystem). */
	private static final String PERIODICAL_TYPES = "(1, 4)";
	/** The settled status of invoices (STATUS 'IN', code '2'). */
	private static final String SETTLED = "(select S.STATUS_ID from STATUS S where S.STATUSTYPE = 'IN' and S.CODE = '2')";
	/** The tax status of the invoice IH (no extra info row: new). */
	private static final String TAXSTATUS = "coalesce((select IHE.TAXSTATUS from INVOICEHEADEREXTRAINFO IHE where IHE.INVOICEHEADER_ID = IH.INVOICEHEADER_ID), "
			+ RouteControlExtraInfo.TAX_STATUS_NEW + ")";

	/**
	 * readHeader reads these columns by position, so their order is fixed. IHRS.ROUTESTOP_ID and
	 * IHRS.STOPNUMBER come from SELECT's joins and are not header columns, so CREATE and STORE
	 * leave them out.
	 */
	private static final String COLUMNS = "IH.INVOICEHEADER_ID, IH.INVOICENUMBER, IH.INVOICEDATE, IH.INVOICETYPE, IH.DOCUMENTTYPE, IH.STATUS_ID, "
			+ "IH.DELTOCUSTOMER_LINK_ID, IH.BILLTOCUSTOMER_LINK_ID, IH.CURRENCY_ID, IH.INVOICEBUSINESSUNIT_ID, IH.INVOICEFREQUENCY_ID, "
			+ "IH.COSTCENTER_ID, IH.SPLITLEVEL, IH.SPLITUPCODE, IH.SPLITUPDESC, IH.ROUTECONTROL_ID, IH.STOP_ID, IHRS.ROUTESTOP_ID, IHRS.STOPNUMBER, "
			+ "IH.STARTDATE, IH.ENDDATE, IH.STARTWEEK, IH.STARTYEAR, IH.STARTMONTH, IH.ENDWEEK, IH.ENDYEAR, IH.ENDMONTH, "
			+ "IH.NEXTPERIODSTARTDATE, IH.NEXTPERIODENDDATE, "
			+ "IH.CONTRACTSTARTDATE, IH.CONTRACTENDDATE, IH.PAYMENTTERMSDUEDATE, IH.EXTERNALPRINTDATE, IH.PAYTHISAMOUNT, IH.PREBILLEDAMOUNT, "
			+ "IH.CASHCOLLECTED, IH.TOTALPLUSADJUSTMENT, IH.TOTALMINUSADJUSTMENT, IH.PAYMENTDISCOUNT, IH.PAYMENTDISCOUNTDAYS, IH.DISCOUNTDAYS2, "
			+ "IH.REALCOLLECTIONTYPE, IH.ORIGINALCOLLECTIONTYPE, IH.CHECKNUMBER, IH.EMAILADDRESS, IH.EMAILSTATUS, IH.EXPORTED, IH.EXTRANAME1, "
			+ "IH.CONTAINRESIDENTIALSERVICE, IH.PARENTINVOICEHEADER_ID, IH.CONTACTPERSON_ID, IH.COSTCENTERGROUP_ID, IH.PURCHASEORDER, "
			+ "IH.CONTRACTCODE, IH.INVOICECOMMENTS, IH.NETPAYMENTDAYS, IH.SYSTEMUSER_ID, IH.TIMESTAMP";

	/** The header with the route stop of its stop. */
	private static final String SELECT = "select " + COLUMNS + " from INVOICEHEADER IH left outer join STOP IHS on IHS.STOP_ID = IH.STOP_ID "
			+ "left outer join ROUTESTOP IHRS on IHRS.ROUTESTOP_ID = IHS.ROUTESTOP_ID ";

	private IPDCustomerBillingInfo pdCustomerBillingInfo;

	public PDInvoiceHeader() {
		// 56 marks: INVOICEHEADER_ID, then the 55 values that bindValues binds in this column
		// order.
		CREATE = "insert into INVOICEHEADER (INVOICEHEADER_ID, INVOICENUMBER, INVOICEDATE, INVOICETYPE, DOCUMENTTYPE, STATUS_ID, "
				+ "DELTOCUSTOMER_LINK_ID, BILLTOCUSTOMER_LINK_ID, CURRENCY_ID, INVOICEBUSINESSUNIT_ID, INVOICEFREQUENCY_ID, COSTCENTER_ID, "
				+ "SPLITLEVEL, SPLITUPCODE, SPLITUPDESC, ROUTECONTROL_ID, STOP_ID, STARTDATE, ENDDATE, STARTWEEK, STARTYEAR, STARTMONTH, "
				+ "ENDWEEK, ENDYEAR, ENDMONTH, NEXTPERIODSTARTDATE, NEXTPERIODENDDATE, CONTRACTSTARTDATE, CONTRACTENDDATE, "
				+ "PAYMENTTERMSDUEDATE, EXTERNALPRINTDATE, PAYTHISAMOUNT, PREBILLEDAMOUNT, CASHCOLLECTED, TOTALPLUSADJUSTMENT, "
				+ "TOTALMINUSADJUSTMENT, PAYMENTDISCOUNT, PAYMENTDISCOUNTDAYS, DISCOUNTDAYS2, REALCOLLECTIONTYPE, ORIGINALCOLLECTIONTYPE, "
				+ "CHECKNUMBER, EMAILADDRESS, EMAILSTATUS, EXPORTED, EXTRANAME1, CONTAINRESIDENTIALSERVICE, PARENTINVOICEHEADER_ID, "
				+ "CONTACTPERSON_ID, COSTCENTERGROUP_ID, PURCHASEORDER, CONTRACTCODE, INVOICECOMMENTS, NETPAYMENTDAYS, SYSTEMUSER_ID, TIMESTAMP) "
				+ "values (" + getParams(56) + ")";
		// The same 55 values in the same order as CREATE after its ID, then the key at mark 56.
		STORE = "update INVOICEHEADER set INVOICENUMBER = ?, INVOICEDATE = ?, INVOICETYPE = ?, DOCUMENTTYPE = ?, STATUS_ID = ?, "
				+ "DELTOCUSTOMER_LINK_ID = ?, BILLTOCUSTOMER_LINK_ID = ?, CURRENCY_ID = ?, INVOICEBUSINESSUNIT_ID = ?, INVOICEFREQUENCY_ID = ?, "
				+ "COSTCENTER_ID = ?, SPLITLEVEL = ?, SPLITUPCODE = ?, SPLITUPDESC = ?, ROUTECONTROL_ID = ?, STOP_ID = ?, STARTDATE = ?, "
				+ "ENDDATE = ?, STARTWEEK = ?, STARTYEAR = ?, STARTMONTH = ?, ENDWEEK = ?, ENDYEAR = ?, ENDMONTH = ?, NEXTPERIODSTARTDATE = ?, "
				+ "NEXTPERIODENDDATE = ?, CONTRACTSTARTDATE = ?, CONTRACTENDDATE = ?, PAYMENTTERMSDUEDATE = ?, EXTERNALPRINTDATE = ?, "
				+ "PAYTHISAMOUNT = ?, PREBILLEDAMOUNT = ?, CASHCOLLECTED = ?, TOTALPLUSADJUSTMENT = ?, TOTALMINUSADJUSTMENT = ?, "
				+ "PAYMENTDISCOUNT = ?, PAYMENTDISCOUNTDAYS = ?, DISCOUNTDAYS2 = ?, REALCOLLECTIONTYPE = ?, ORIGINALCOLLECTIONTYPE = ?, "
				+ "CHECKNUMBER = ?, EMAILADDRESS = ?, EMAILSTATUS = ?, EXPORTED = ?, EXTRANAME1 = ?, CONTAINRESIDENTIALSERVICE = ?, "
				+ "PARENTINVOICEHEADER_ID = ?, CONTACTPERSON_ID = ?, COSTCENTERGROUP_ID = ?, PURCHASEORDER = ?, CONTRACTCODE = ?, "
				+ "INVOICECOMMENTS = ?, NETPAYMENTDAYS = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where INVOICEHEADER_ID = ?";
		// LOAD uses SELECT, so a loaded header gets its stop's route stop and stop number too.
		LOAD = SELECT + "where IH.INVOICEHEADER_ID = ?";
		REMOVE = "delete from INVOICEHEADER where INVOICEHEADER_ID = ?";
		// Locks the row (for update) and reads the last writer and time.
		LOCK_AND_GET_UPD_INFO = "select SYSTEMUSER_ID, TIMESTAMP from INVOICEHEADER where INVOICEHEADER_ID = ? for update";
	}

	// ---------------------------------------------------------------- the header's own row

	@Override
	public void loadInfo(PreparedStatement stmt, InvoiceHeader invoiceHeader) throws SQLException {
		ResultSet rs = null;
		try {
			// The ID is the key, so there is one row at most; none is reported as NO_DATA_FOUND.
			stmt.setLong(1, invoiceHeader.getID());
			rs = stmt.executeQuery();
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			// The debtor is kept before readHeader replaces it with a bare Customer that holds
			// only the bill-to ID.
			Customer debtor = invoiceHeader.getDebtor();
			readHeader(rs, invoiceHeader);
			// a debtor already loaded (number, name, billing info) stays while the row names the same one
			if (debtor != null && invoiceHeader.getDebtor() != null && debtor.getID() == invoiceHeader.getDebtor().getID())
				invoiceHeader.setDebtor(debtor);
		} finally {
			DbUtils.close(rs);
		}
	}

	/** The header's lines (INVOICELINE in line number order): product lines (with a PRODUCT_ID) and various lines. */
	@Override
	public void loadDetails(InvoiceHeader invoiceHeader) throws ServerArchipelException {
		// Lines come in line number order. A failed query leaves the header with the lines read so
		// far, or an empty list, when the handler returns.
		invoiceHeader.setInvoiceLines(query("select IL.INVOICELINE_ID, IL.LINENUMBER, IL.DESCRIPTION, IL.QUANTITY, IL.PRICE, "
				+ "IL.DISCOUNTPERCENTAGE, IL.AMOUNT, IL.TAXTYPE, IL.INVOICELINETYPE_ID, IL.TAXGROUP_ID, IL.COSTCENTER_ID, IL.PRODUCT_ID "
				+ "from INVOICELINE IL where IL.INVOICEHEADER_ID = ? order by IL.LINENUMBER", rs -> {
					// PRODUCT_ID is read first because wasNull reports only on the last column
					// read. A null product makes a various line; any value makes a product line.
					long productID = rs.getLong(12);
					InvoiceLine line;
					if (rs.wasNull()) {
						line = new InvoiceLineVarious(rs.getLong(1));
					} else {
						line = new InvoiceLineProduct(rs.getLong(1));
						((InvoiceLineProduct) line).setProduct(new Product(productID));
					}
					line.setLineNumber(rs.getInt(2));
					line.setDescription(rs.getString(3));
					line.setBilledQty(rs.getDouble(4));
					line.setPrice(rs.getDouble(5));
					line.setDiscountPercentage(rs.getDouble(6));
					line.setAmount(rs.getDouble(7));
					line.setTaxType(rs.getInt(8));
					// Each nullable ID is read and checked with wasNull straight away, before the
					// next get changes what wasNull reports.
					long id = rs.getLong(9);
					line.setInvoiceLineType(rs.wasNull() ? null : new InvoiceLineType(id));
					id = rs.getLong(10);
					line.setTaxGroup(rs.wasNull() ? null : new TaxGroup(id));
					id = rs.getLong(11);
					line.setCostCenter(rs.wasNull() ? null : new CostCenter(id));
					// Every line points back at the same header object.
					line.setInvoiceHeader(invoiceHeader);
					return line;
				}, invoiceHeader.getID()));
	}

	/** Reads a row of COLUMNS into the header. */
	private static InvoiceHeader readHeader(ResultSet rs, InvoiceHeader ih) throws SQLException {
		// The positions follow COLUMNS. A column added there must be read here at the same place,
		// and written in CREATE, STORE and bindValues at the matching place.
		int i = 1;
		ih.setID(rs.getLong(i++));
		ih.setInvoiceNumber(rs.getLong(i++));
		ih.setInvoiceDate(rs.getDate(i++));
		ih.setInvoiceType(rs.getInt(i++));
		ih.setDocumentType(rs.getInt(i++));
		// For each nullable reference, wasNull is tested right after its getLong; a null column
		// gives a null reference, not an object with ID 0.
		long id = rs.getLong(i++);
		ih.setStatus(rs.wasNull() ? null : new Status(id));
		id = rs.getLong(i++);
		ih.setCustomer(rs.wasNull() ? null : new Customer(id));
		id = rs.getLong(i++);
		ih.setBillToCustomer(rs.wasNull() ? null : new Customer(id));
		// id still holds BILLTOCUSTOMER_LINK_ID here. The debtor is a second Customer object with
		// that ID, and it is null when the bill-to is null.
		ih.setDebtor(ih.getBillToCustomer() == null ? null : new Customer(id));
		id = rs.getLong(i++);
		ih.setCurrency(rs.wasNull() ? null : new Currency(id));
		id = rs.getLong(i++);
		ih.setInvoiceBusinessUnit(rs.wasNull() ? null : new BusinessUnit(id));
		id = rs.getLong(i++);
		ih.setInvoiceFrequency(rs.wasNull() ? null : new InvoiceFrequency(id));
		id = rs.getLong(i++);
		ih.setCostCenter(rs.wasNull() ? null : new CostCenter(id));
		ih.setSplitLevel(rs.getInt(i++));
		ih.setSplitUpCode(rs.getString(i++));
		ih.setSplitUpDesc(rs.getString(i++));
		id = rs.getLong(i++);
		ih.setRouteControl(rs.wasNull() ? null : new RouteControl(id));
		id = rs.getLong(i++);
		ih.setStop(rs.wasNull() ? null : new Stop(id));
		id = rs.getLong(i++);
		ih.setRouteStop(rs.wasNull() ? null : new RouteStop(id));
		// A null STOPNUMBER reads as 0. It is kept only when the header has a route stop.
		int stopNumber = rs.getInt(i++);
		if (ih.getRouteStop() != null)
			ih.getRouteStop().setStopNumber(stopNumber);
		ih.setStartDate(rs.getDate(i++));
		ih.setEndDate(rs.getDate(i++));
		ih.setStartWeek(rs.getInt(i++));
		ih.setStartYear(rs.getInt(i++));
		ih.setStartMonth(rs.getInt(i++));
		ih.setEndWeek(rs.getInt(i++));
		ih.setEndYear(rs.getInt(i++));
		ih.setEndMonth(rs.getInt(i++));
		ih.setNextPeriodStartDate(rs.getDate(i++));
		ih.setNextPeriodEndDate(rs.getDate(i++));
		ih.setContractStartDate(rs.getDate(i++));
		ih.setContractEndDate(rs.getDate(i++));
		ih.setPaymentTermsDueDate(rs.getDate(i++));
		ih.setExternalPrintDate(rs.getDate(i++));
		// getDouble and getInt give 0 for null columns, so unset amounts and days read as 0.
		ih.setPayThisAmount(rs.getDouble(i++));
		ih.setPreBilledAmount(rs.getDouble(i++));
		ih.setCashCollected(rs.getDouble(i++));
		ih.setTotalPlusAdjustment(rs.getDouble(i++));
		ih.setTotalMinusAdjustment(rs.getDouble(i++));
		ih.setPaymentDiscount(rs.getDouble(i++));
		ih.setPaymentDiscountDays(rs.getInt(i++));
		ih.setDiscountdays2(rs.getInt(i++));
		ih.setRealCollectionType(rs.getInt(i++));
		ih.setOriginalCollectionType(rs.getInt(i++));
		ih.setCheckNumber(rs.getString(i++));
		ih.setEmailAddress(rs.getString(i++));
		ih.setEmailStatus(rs.getInt(i++));
		// Only 'Y' reads as exported; a null or any other value reads as not exported.
		ih.setExported("Y".equals(rs.getString(i++)));
		ih.setExtraName1(rs.getString(i++));
		ih.setContainResidentialService(rs.getInt(i++));
		id = rs.getLong(i++);
		// A null parent reads as NO_PARENT (-999). bindValues writes any value of 0 or less back
		// as null, so a load and store keep it null.
		ih.setParentInvoiceHeaderID(rs.wasNull() ? NO_PARENT : id);
		id = rs.getLong(i++);
		ih.setContactPerson(rs.wasNull() ? null : new ContactPerson(id));
		id = rs.getLong(i++);
		ih.setCostCenterGroup(rs.wasNull() ? null : new CostCenterGroup(id));
		ih.setPurchaseOrder(rs.getString(i++));
		ih.setContractCode(rs.getString(i++));
		ih.setInvoiceComments(rs.getString(i++));
		ih.setNetPaymentDays(rs.getInt(i++));
		ih.setSystemUserID(rs.getLong(i++));
		ih.setTimestamp(rs.getTimestamp(i));
		return ih;
	}

	@Override
	public long create(PreparedStatement stmt, InvoiceHeader invoiceHeader, long sysUserID) throws SQLException {
		// The ID comes from the table's sequence and is set on the header before binding, so the
		// caller holds it after the insert.
		long id = getTableNextID("INVOICEHEADER");
		invoiceHeader.setID(id);
		stmt.setLong(1, id);
		// bindValues fills marks 2 to 56.
		bindValues(stmt, 2, invoiceHeader, sysUserID);
		stmt.executeUpdate();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, InvoiceHeader invoiceHeader, long sysUserID) throws SQLException {
		// bindValues fills marks 1 to 55 and returns 56, the mark of the key.
		int index = bindValues(stmt, 1, invoiceHeader, sysUserID);
		stmt.setLong(index, invoiceHeader.getID());
		// No row updated means the header is gone; this is reported as NO_DATA_FOUND.
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	private static int bindValues(PreparedStatement stmt, int index, InvoiceHeader ih, long sysUserID) throws SQLException {
		// With no bill-to customer the debtor is written as bill-to, so a header that only got a
		// debtor still fills BILLTOCUSTOMER_LINK_ID.
		Customer billTo = ih.getBillToCustomer() != null ? ih.getBillToCustomer() : ih.getDebtor();
		// Values go in CREATE's column order after the ID. References with ID 0 or less, or null,
		// become typed nulls through idOf. The timestamp is the current time. Returns index + 55.
		return bind(stmt, index, ih.getInvoiceNumber(), ih.getInvoiceDate(), ih.getInvoiceType(), ih.getDocumentType(), idOf(ih.getStatus()),
				idOf(ih.getCustomer()), idOf(billTo), idOf(ih.getCurrency()), idOf(ih.getInvoiceBusinessUnit()), idOf(ih.getInvoiceFrequency()),
				idOf(ih.getCostCenter()), ih.getSplitLevel(), ih.getSplitUpCode(), ih.getSplitUpDesc(), idOf(ih.getRouteControl()),
				idOf(ih.getStop()), ih.getStartDate(), ih.getEndDate(), ih.getStartWeek(), ih.getStartYear(), ih.getStartMonth(),
				ih.getEndWeek(), ih.getEndYear(), ih.getEndMonth(), ih.getNextPeriodStartDate(), ih.getNextPeriodEndDate(),
				ih.getContractStartDate(), ih.getContractEndDate(), ih.getPaymentTermsDueDate(), ih.getExternalPrintDate(),
				ih.getPayThisAmount(), ih.getPreBilledAmount(), ih.getCashCollected(), ih.getTotalPlusAdjustment(),
				ih.getTotalMinusAdjustment(), ih.getPaymentDiscount(), ih.getPaymentDiscountDays(), ih.getDiscountdays2(),
				ih.getRealCollectionType(), ih.getOriginalCollectionType(), ih.getCheckNumber(), ih.getEmailAddress(), ih.getEmailStatus(),
				ih.isExported(), ih.getExtraName1(), ih.getContainResidentialService(),
				ih.getParentInvoiceHeaderID() > 0 ? (Object) ih.getParentInvoiceHeaderID() : new Null(Types.NUMERIC),
				idOf(ih.getContactPerson()), idOf(ih.getCostCenterGroup()), ih.getPurchaseOrder(), ih.getContractCode(),
				ih.getInvoiceComments(), ih.getNetPaymentDays(), sysUserID, new Timestamp(System.currentTimeMillis()));
	}

	/** The selection's property names as columns. */
	@Override
	public String getDBColumnByProperty(String property) {
		// Maps a selection property to its column. Unknown properties give null.
		switch (property) {
		case "invoiceNumber":
			return "IH.INVOICENUMBER";
		case "invoiceDate":
			return "IH.INVOICEDATE";
		case "documentType":
			return "IH.DOCUMENTTYPE";
		case "customer":
			return "IH.DELTOCUSTOMER_LINK_ID";
		// billToCustomer and debtor select the same column, since the debtor is stored as the
		// bill-to customer.
		case "billToCustomer":
		case "debtor":
			return "IH.BILLTOCUSTOMER_LINK_ID";
		case "invoiceBusinessUnit":
			return "IH.INVOICEBUSINESSUNIT_ID";
		case "routeControl":
			return "IH.ROUTECONTROL_ID";
		case "status":
			return "IH.STATUS_ID";
		// The IA columns exist only in the appendix query of getAppendixesToPrintForInvoiceWithSC,
		// whose FROM has the IA alias; SELECT has none.
		case "reporttype":
			return "IA.REPORTTYPE";
		case "invoiceAppendixType":
			return "IA.INVOICEAPPENDIXTYPE";
		default:
			return null;
		}
	}

	/** The headers that the selection finds, in invoice number order. */
	@Override
	public ArrayList<InvoiceHeader> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		// A null selection gives no where clause and so every header.
		String where = sc == null ? null : getSQLWhere(sc);
		ArrayList<InvoiceHeader> list = new ArrayList<InvoiceHeader>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(SELECT + (where == null ? "" : "where " + where) + " order by IH.INVOICENUMBER");
			if (where != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next())
				list.add(readHeader(rs, new InvoiceHeader()));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return list;
	}

	// ---------------------------------------------------------------- IPDGenericInvoiceHeader

	@Override
	public long create(boolean writeToLog, InvoiceHeader invoiceHeader) throws ServerArchipelException {
		// Only the argument order differs from the base class's create(object, flag).
		return create(invoiceHeader, writeToLog);
	}

	/**
	 * Writes the header's totals from its lines: with updateTotals the total excluding VAT (sum of the line amounts), with
	 * updateTaxTotals the VAT (sum of the lines' VATAMOUNT) and the total including it, with updatePayThisAmount the amount
	 * to pay (total including VAT less the amount billed in advance).
	 */
	@Override
	public void updateInvoiceHeaderAmounts(InvoiceHeader invoiceHeader, boolean updateTotals, boolean updateTaxTotals, boolean updatePayThisAmount,
			boolean updateCreditSqueeze) throws ServerArchipelException {
		// Each subquery repeats the ID mark, so the ID is bound once per mark: 2 for the totals, 4
		// for the tax totals, 3 for the amount to pay.
		long id = invoiceHeader.getID();
		// coalesce makes a header with no lines total 0 instead of null.
		String exclVat = "(select coalesce(sum(IL.AMOUNT), 0) from INVOICELINE IL where IL.INVOICEHEADER_ID = ?)";
		String vat = "(select coalesce(sum(IL.VATAMOUNT), 0) from INVOICELINE IL where IL.INVOICEHEADER_ID = ?)";
		if (updateTotals)
			update("update INVOICEHEADER set TOTALAMOUNTEXCLVAT = " + exclVat + " where INVOICEHEADER_ID = ?", id, id);
		// The total including VAT is summed from the lines again, not taken from the stored
		// TOTALAMOUNTEXCLVAT, so each flag works without the others. Lines of 100 and 50 with VAT
		// 21 and 10.5 give VAT 31.5 and a total of 181.5.
		if (updateTaxTotals)
			update("update INVOICEHEADER set TOTALVATAMOUNT = " + vat + ", TOTALAMOUNTINCLVAT = " + exclVat + " + " + vat
					+ " where INVOICEHEADER_ID = ?", id, id, id, id);
		// A prebilled amount of 30 on those lines gives 181.5 - 30 = 151.5 to pay; a null
		// PREBILLEDAMOUNT counts as 0.
		if (updatePayThisAmount)
			update("update INVOICEHEADER set PAYTHISAMOUNT = " + exclVat + " + " + vat + " - coalesce(PREBILLEDAMOUNT, 0) where INVOICEHEADER_ID = ?",
					id, id, id);
		// The object's amount to pay is reread from the row whatever the flags, so it matches the
		// database. updateCreditSqueeze changes nothing.
		Double payThisAmount = queryFirst("select PAYTHISAMOUNT from INVOICEHEADER where INVOICEHEADER_ID = ?", rs -> rs.getDouble(1), id);
		if (payThisAmount != null)
			invoiceHeader.setPayThisAmount(payThisAmount);
	}

	@Override
	public Date getInvoiceDateFromInvoiceLine(long invoiceLineID) throws ServerArchipelException {
		// Null when the line is not found.
		return queryFirst("select IH.INVOICEDATE from INVOICEHEADER IH join INVOICELINE IL on IL.INVOICEHEADER_ID = IH.INVOICEHEADER_ID "
				+ "where IL.INVOICELINE_ID = ?", rs -> rs.getDate(1), invoiceLineID);
	}

	/**
	 * The appendixes of the invoice's delivery-to customer (INVOICEAPPENDIXPERCUSTOMER) that the selection finds, by code.
	 * The three flags filter on the columns of the appendix SQL:
	 * onlyInvoiceDocument keeps to invoices (document type 1), onlyNotPrinted to appendixes not printed on or after the
	 * invoice date (LASTPRINTEDDATE), onlyDirectInvoice to the definitions for direct invoices (DIRECTINVOICE 'Y').
	 */
	@Override
	public ArrayList<InvoiceAppendix> getAppendixesToPrintForInvoiceWithSC(long invoiceHeaderID, SelectionCriteria sc, boolean onlyInvoiceDocument,
			boolean onlyNotPrinted, boolean onlyDirectInvoice) throws ServerArchipelException {
		// A null selection adds no condition.
		String where = sc == null ? null : getSQLWhere(sc);
		ArrayList<InvoiceAppendix> list = new ArrayList<InvoiceAppendix>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement("select IA.INVOICEAPPENDIX_ID, IA.CODE, IA.DESCRIPTION, IA.INVOICEAPPENDIXTYPE, "
					+ "IA.REPORTNAME, IA.REPORTTYPE from INVOICEHEADER IH "
					+ "join INVOICEAPPENDIXPERCUSTOMER IAC on IAC.CUSTOMER_ID = IH.DELTOCUSTOMER_LINK_ID "
					+ "join INVOICEAPPENDIX IA on IA.INVOICEAPPENDIX_ID = IAC.INVOICEAPPENDIX_ID "
					+ (onlyDirectInvoice ? "join INVOICEAPPENDIXDEFINITION IAD on IAD.INVOICEAPPENDIXDEFINITION_ID = IA.INVOICEAPPENDIXDEFINITION_ID "
							+ "and IAD.DIRECTINVOICE = 'Y' " : "")
					+ "where IH.INVOICEHEADER_ID = ?" + (onlyInvoiceDocument ? " and IH.DOCUMENTTYPE = " + DOCUMENT_INVOICE : "")
					+ (onlyNotPrinted ? " and (IAC.LASTPRINTEDDATE is null or IAC.LASTPRINTEDDATE < IH.INVOICEDATE)" : "")
					+ (where == null ? "" : " and " + where) + " order by IA.CODE");
			// The invoice ID is mark 1, so the selection's values are bound from mark 2 on.
			stmt.setLong(1, invoiceHeaderID);
			if (where != null)
				doBindVariables(2, stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next()) {
				InvoiceAppendix ia = new InvoiceAppendix(rs.getLong(1));
				ia.setCode(rs.getString(2));
				ia.setDescription(rs.getString(3));
				ia.setInvoiceAppendixType(rs.getInt(4));
				ia.setReportName(rs.getString(5));
				ia.setReportType(rs.getInt(6));
				list.add(ia);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return list;
	}

	/**
	 * The header with the numbers and names of its delivery-to and bill-to customers, for the Stralfors export. The
	 * header's own columns carry no text to translate, so the language selects nothing.
	 */
	@Override
	public InvoiceHeader getInvoiceHeaderInfoForStralfors(long invoiceHeaderID, Language language) throws ServerArchipelException {
		// The language is not used.
		InvoiceHeader ih = new InvoiceHeader(invoiceHeaderID);
		// loadInfo fills the customers that loadCustomerNames then reads, so it must come first.
		loadInfo(ih);
		loadCustomerNames(ih);
		return ih;
	}

	/** Fills the number and name of the header's delivery-to customer and bill-to customer (and debtor). */
	private void loadCustomerNames(InvoiceHeader ih) throws ServerArchipelException {
		// The bill-to customer and the debtor are separate objects, even with the same ID, so each
		// is filled by its own query. Null entries are skipped.
		for (Customer customer : new Customer[] { ih.getCustomer(), ih.getBillToCustomer(), ih.getDebtor() }) {
			if (customer == null)
				continue;
			// The reader fills the customer in place and the returned list is dropped. A missing
			// customer row leaves the object unchanged.
			query("select CUSTOMERNUMBER, NAME, EMAIL from CUSTOMER where CUSTOMER_ID = ?", rs -> {
				customer.setNumber(rs.getLong(1));
				customer.setName(rs.getString(2));
				customer.setEMail(rs.getString(3));
				return customer;
			}, customer.getID());
		}
	}

	/** The invoices of the route control for which no soil ticket carries their number. */
	@Override
	public ArrayList getInvoicesWithoutSWTicket(long routeControlID) throws ServerArchipelException {
		// Soil tickets are matched by invoice number only.
		return headers("where IH.ROUTECONTROL_ID = ? and IH.DOCUMENTTYPE = ? and not exists (select 1 from SOILTICKET ST "
				+ "where ST.INVOICENUMBER = IH.INVOICENUMBER) order by IH.INVOICENUMBER", routeControlID, DOCUMENT_INVOICE);
	}

	/**
	 * The wash quantity (INVOICELINE.QUANTITY of wash lines) that the customer's invoices billed for the product, size (only
	 * with exactSizeMatch) and finishing method in invoice periods that overlap the dates, of the cost center when one is
	 * given (&gt; 0). isUnderuseMethodGarmentLinen: it selects nothing more.
	 */
	@Override
	public long getWashBilledQuantity(long customerID, long productID, long sizeDefinitionID, long finishingMethodID, boolean exactSizeMatch,
			Date startDate, Date endDate, long costCenterID, boolean isUnderuseMethodGarmentLinen) throws ServerArchipelException {
		// washLines adds the values in the order of its marks, so this list is bound as it is.
		List<Object> values = new ArrayList<Object>();
		String sql = "select coalesce(sum(IL.QUANTITY), 0) " + washLines(values, customerID, productID, sizeDefinitionID, finishingMethodID,
				exactSizeMatch, startDate, endDate, costCenterID);
		// The summed quantities are doubles rounded to the nearest long, so 12.5 gives 13.
		// coalesce makes the sum 0 when nothing matches. A null result only comes from a failed
		// read when the handler returns.
		Long quantity = queryFirst(sql, rs -> Math.round(rs.getDouble(1)), values.toArray());
		return quantity == null ? 0 : quantity;
	}

	/**
	 * As getWashBilledQuantity, per year and week (year * 100 + week of the invoice period's start), added to the given
	 * quantities per year and week.
	 */
	@Override
	public Hashtable<Long, Long> getWashBilledQuantityPerYearWeek(long customerID, long productID, long sizeDefinitionID, long finishingMethodID,
			boolean exactSizeMatch, Date startDate, Date endDate, long costCenterID, Hashtable<Long, Long> quantitiesPerYearWeek)
			throws ServerArchipelException {
		// The given table is changed in place and returned, so its earlier counts add up with
		// these. A null table starts a new one.
		Hashtable<Long, Long> result = quantitiesPerYearWeek == null ? new Hashtable<Long, Long>() : quantitiesPerYearWeek;
		List<Object> values = new ArrayList<Object>();
		// Key: start year * 100 + start week, so week 7 of year YYYY gives YYYY07. Week numbers
		// below 100 keep keys of different years apart.
		String sql = "select IH.STARTYEAR * 100 + IH.STARTWEEK, sum(IL.QUANTITY) " + washLines(values, customerID, productID, sizeDefinitionID,
				finishingMethodID, exactSizeMatch, startDate, endDate, costCenterID) + " group by IH.STARTYEAR * 100 + IH.STARTWEEK";
		query(sql, rs -> {
			Long yearWeek = rs.getLong(1);
			long quantity = Math.round(rs.getDouble(2));
			Long before = result.get(yearWeek);
			// An existing count for the year and week is added to, not replaced.
			result.put(yearWeek, before == null ? quantity : before + quantity);
			return yearWeek;
		}, values.toArray());
		return result;
	}

	@Override
	public Hashtable<Long, Long> getWashBilledQuantityPerYearWeek(long customerID, long productID, long sizeDefinitionID, long finishingMethodID,
			boolean exactSizeMatch, Date startDate, Date endDate) throws ServerArchipelException {
		// A cost center of -1 adds no cost center filter (washLines needs > 0), and null starts a
		// new table.
		return getWashBilledQuantityPerYearWeek(customerID, productID, sizeDefinitionID, finishingMethodID, exactSizeMatch, startDate, endDate, -1,
				null);
	}

	/** "from ... where ..." of the customer's wash lines of the product in the period; the values to bind go into values. */
	private static String washLines(List<Object> values, long customerID, long productID, long sizeDefinitionID, long finishingMethodID,
			boolean exactSizeMatch, Date startDate, Date endDate, long costCenterID) {
		// Each mark's value is added to values right after its SQL, in the same order; the two
		// must stay paired.
		StringBuilder sb = new StringBuilder("from INVOICELINE IL join INVOICEHEADER IH on IH.INVOICEHEADER_ID = IL.INVOICEHEADER_ID "
				+ "join INVOICELINETYPE ILT on ILT.INVOICELINETYPE_ID = IL.INVOICELINETYPE_ID "
				+ "where IH.DELTOCUSTOMER_LINK_ID = ? and IH.DOCUMENTTYPE = ? and ILT.TYPE = ? and IL.PRODUCT_ID = ? and IL.FINISHINGMETHOD_ID = ?");
		values.add(customerID);
		values.add(DOCUMENT_INVOICE);
		values.add(LINETYPE_WASH);
		values.add(productID);
		values.add(finishingMethodID);
		// The size is compared only with exactSizeMatch; otherwise every size of the product
		// counts.
		if (exactSizeMatch) {
			sb.append(" and IL.SIZEDEFINITION_ID = ?");
			values.add(sizeDefinitionID);
		}
		// A period overlaps the dates when it ends on or after the start and starts on or before
		// the end. A null date leaves that side open.
		if (startDate != null) {
			sb.append(" and IH.ENDDATE >= ?");
			values.add(startDate);
		}
		if (endDate != null) {
			sb.append(" and IH.STARTDATE <= ?");
			values.add(endDate);
		}
		if (costCenterID > 0) {
			// The line's cost center counts when it has one, and the header's when it does not.
			sb.append(" and coalesce(IL.COSTCENTER_ID, IH.COSTCENTER_ID) = ?");
			values.add(costCenterID);
		}
		return sb.toString();
	}

	/**
	 * The documents of the plant's business units whose PDF waits for e-mailing (e-mail status 1), direct invoices (invoice
	 * types other than the periodical ones) or periodical ones as isDirectInvoice says; statements are never direct. Each
	 * with its customers' numbers and names, its debtor's billing info and its contact person (the debtor's billing
	 * contact person when the document names none), whose e-mail address the documents are sent to.
	 */
	@Override
	public ArrayList<InvoiceHeader> getInvoicesReadyToSend(long plantID, int documentType, boolean isDirectInvoice) throws ServerArchipelException {
		// Three marks: plant, document type and e-mail status. directFilter adds no marks.
		ArrayList<InvoiceHeader> list = headers("join BUSINESSUNIT BU on BU.BUSINESSUNIT_ID = IH.INVOICEBUSINESSUNIT_ID where BU.PLANT_ID = ? "
				+ "and IH.DOCUMENTTYPE = ? and IH.EMAILSTATUS = ? and " + directFilter(documentType, isDirectInvoice) + " order by IH.INVOICENUMBER",
				plantID, documentType, EMAIL_WAITING);
		for (InvoiceHeader ih : list) {
			loadCustomerNames(ih);
			// The bare debtor from the row is replaced by one with number, name and billing info,
			// or null when the invoice has no bill-to.
			ih.setDebtor(getCustomerInfoForPrint(ih));
			// The debtor's billing contact person is used only when the document names none.
			if (ih.getContactPerson() == null && ih.getDebtor() != null)
				ih.setContactPerson(ih.getDebtor().getCustomerBillingInfo().getContactPerson());
			if (ih.getContactPerson() != null)
				genericLoadInfo(ih.getContactPerson());
		}
		return list;
	}

	/**
	 * For documents other than invoices the filter is "1 = 1", which keeps the "and ..." in the
	 * SQL valid and selects all.
	 */
	private static String directFilter(int documentType, boolean isDirectInvoice) {
		if (documentType != DOCUMENT_INVOICE)
			return "1 = 1";
		// Direct invoices are all types except 1 and 4; periodical ones are exactly 1 and 4.
		return "IH.INVOICETYPE " + (isDirectInvoice ? "not in " : "in ") + PERIODICAL_TYPES;
	}

	/**
	 * The root invoices of consolidations (PARENTINVOICEHEADER_ID = INVOICEHEADER_ID) in the ranges. A bound of -1 (or a
	 * null customer or date) selects nothing. The flags:
	 * onlyNotPrinted leaves out invoices printed externally, onlyRootInvoices keeps to the roots (else the roots' children
	 * come too), includeZeroAmounts keeps invoices with nothing to pay, onlyEmail keeps those that wait for e-mailing, and
	 * includeSettled keeps invoices in the given status, else leaves them out.
	 */
	@Override
	public ArrayList<InvoiceHeader> getConsolidatedInvoicesToPrint(Customer customer, long minCustomerNumber, long maxCustomerNumber,
			long minRouteNumber, long maxRouteNumber, long minInvoiceNumber, long maxInvoiceNumber, Date fromInvoiceDate, Date toInvoiceDate,
			long statusID, boolean onlyNotPrinted, boolean onlyRootInvoices, boolean includeZeroAmounts, boolean onlyEmail, boolean includeSettled,
			long businessUnitID) throws ServerArchipelException {
		// Each condition adds its values in the order of its marks.
		List<Object> values = new ArrayList<Object>();
		StringBuilder sb = new StringBuilder("where IH.DOCUMENTTYPE = ?");
		values.add(DOCUMENT_INVOICE);
		// Without onlyRootInvoices every invoice with a parent comes, the roots included.
		sb.append(onlyRootInvoices ? " and IH.PARENTINVOICEHEADER_ID = IH.INVOICEHEADER_ID" : " and IH.PARENTINVOICEHEADER_ID is not null");
		if (customer != null) {
			sb.append(" and IH.DELTOCUSTOMER_LINK_ID = ?");
			values.add(customer.getID());
		}
		// A negative bound leaves that side open. The CUSTOMER subquery is added only when at
		// least one bound is set.
		if (minCustomerNumber >= 0 || maxCustomerNumber >= 0) {
			sb.append(" and exists (select 1 from CUSTOMER C where C.CUSTOMER_ID = IH.DELTOCUSTOMER_LINK_ID");
			if (minCustomerNumber >= 0) {
				sb.append(" and C.CUSTOMERNUMBER >= ?");
				values.add(minCustomerNumber);
			}
			if (maxCustomerNumber >= 0) {
				sb.append(" and C.CUSTOMERNUMBER <= ?");
				values.add(maxCustomerNumber);
			}
			sb.append(")");
		}
		// Route bounds work the same way, through the route of the invoice's route control.
		if (minRouteNumber >= 0 || maxRouteNumber >= 0) {
			sb.append(" and exists (select 1 from ROUTECONTROL RC join ROUTE R on R.ROUTE_ID = RC.ROUTE_ID where RC.ROUTECONTROL_ID = IH.ROUTECONTROL_ID");
			if (minRouteNumber >= 0) {
				sb.append(" and R.ROUTENUMBER >= ?");
				values.add(minRouteNumber);
			}
			if (maxRouteNumber >= 0) {
				sb.append(" and R.ROUTENUMBER <= ?");
				values.add(maxRouteNumber);
			}
			sb.append(")");
		}
		// A negative invoice number bound becomes null, which range() leaves open. A null date
		// leaves that side open too.
		range(sb, values, "IH.INVOICENUMBER", minInvoiceNumber >= 0 ? minInvoiceNumber : null, maxInvoiceNumber >= 0 ? maxInvoiceNumber : null);
		range(sb, values, "IH.INVOICEDATE", fromInvoiceDate, toInvoiceDate);
		if (statusID > 0) {
			// statusID 0 or less adds no status condition. Otherwise includeSettled keeps only
			// that status and, when false, drops it.
			sb.append(includeSettled ? " and IH.STATUS_ID = ?" : " and IH.STATUS_ID <> ?");
			values.add(statusID);
		}
		if (onlyNotPrinted)
			sb.append(" and IH.EXTERNALPRINTDATE is null");
		if (!includeZeroAmounts)
			sb.append(" and IH.PAYTHISAMOUNT <> 0");
		if (onlyEmail) {
			sb.append(" and IH.EMAILSTATUS = ?");
			values.add(EMAIL_WAITING);
		}
		if (businessUnitID > 0) {
			sb.append(" and IH.INVOICEBUSINESSUNIT_ID = ?");
			values.add(businessUnitID);
		}
		return headers(sb.append(" order by IH.INVOICENUMBER").toString(), values.toArray());
	}

	/**
	 * Adds ">=" and "<=" only for the bounds that are not null, with their values in mark order.
	 */
	private static void range(StringBuilder sb, List<Object> values, String column, Object from, Object to) {
		if (from != null) {
			sb.append(" and ").append(column).append(" >= ?");
			values.add(from);
		}
		if (to != null) {
			sb.append(" and ").append(column).append(" <= ?");
			values.add(to);
		}
	}

	/**
	 * The other invoices that the same split-up made: the customer's invoices of the date, invoice frequency and business
	 * unit with a split-up code, without the given one.
	 */
	@Override
	public ArrayList<InvoiceHeader> getNotFinalizedInvoices(long customerID, long invoiceBusinessUnitID) throws ServerArchipelException {
		// A null status counts as not settled. The settled status is looked up inline by type 'IN'
		// and code '2'.
		return headers("where IH.DELTOCUSTOMER_LINK_ID = ? and IH.INVOICEBUSINESSUNIT_ID = ? and IH.DOCUMENTTYPE = ? "
				+ "and (IH.STATUS_ID is null or IH.STATUS_ID <> " + SETTLED + ") order by IH.INVOICENUMBER", customerID, invoiceBusinessUnitID,
				DOCUMENT_INVOICE);
	}

	@Override
	public ArrayList<InvoiceHeader> getAddSplitUpInvoices(long invoiceHeaderID, long customerID, Date invoiceDate, long invoiceFrequencyID,
			long businessUnitID) throws ServerArchipelException {
		// The given invoice is left out by its ID. Only split-up invoices (with a code) of the
		// same customer, date, frequency and business unit come.
		return headers("where IH.DELTOCUSTOMER_LINK_ID = ? and IH.INVOICEDATE = ? and IH.INVOICEFREQUENCY_ID = ? and IH.INVOICEBUSINESSUNIT_ID = ? "
				+ "and IH.SPLITUPCODE is not null and IH.INVOICEHEADER_ID <> ? and IH.DOCUMENTTYPE = ? order by IH.INVOICENUMBER", customerID,
				invoiceDate, invoiceFrequencyID, businessUnitID, invoiceHeaderID, DOCUMENT_INVOICE);
	}

	@Override
	public InvoiceHeader getInvoiceInfoForExport(InvoiceHeader invoiceHeader) throws ServerArchipelException {
		return getInvoiceInfoForExport(invoiceHeader, false);
	}

	/**
	 * The header as the e-mail export needs it: its row, its customers' numbers, names and e-mail addresses. With
	 * useDeliveryToEmailAddress the delivery-to customer's e-mail address is the one to send to when the header has none.
	 */
	@Override
	public InvoiceHeader getInvoiceInfoForExport(InvoiceHeader invoiceHeader, boolean useDeliveryToEmailAddress) throws ServerArchipelException {
		// loadInfo sets the customer objects that loadCustomerNames then fills, so this order is
		// needed.
		loadInfo(invoiceHeader);
		loadCustomerNames(invoiceHeader);
		// The delivery-to customer's EMAIL, just loaded, is used only when the header has no
		// address of its own.
		if (useDeliveryToEmailAddress && invoiceHeader.getEmailAddress() == null && invoiceHeader.getCustomer() != null)
			invoiceHeader.setEmailAddress(invoiceHeader.getCustomer().getEMail());
		return invoiceHeader;
	}

	/** As getInvoiceInfoForExport, for a client invoice (document type 3). */
	@Override
	public InvoiceHeader getClientInvoiceInfoForExport(InvoiceHeader invoiceHeader) throws ServerArchipelException {
		// The document type is not checked here, so this works for any header.
		return getInvoiceInfoForExport(invoiceHeader, false);
	}

	/** The document of the type with the number; null when there is none. */
	@Override
	public InvoiceHeader getDocumentHeaderByNumber(long number, int documentType) throws ServerArchipelException {
		// There is no order by, so with several matches the database decides which one comes
		// first.
		List<InvoiceHeader> found = headers("where IH.INVOICENUMBER = ? and IH.DOCUMENTTYPE = ?", number, documentType);
		return found.isEmpty() ? null : found.get(0);
	}

	@Override
	public void updateEmailStatus(long invoiceHeaderID, int emailStatus) throws ServerArchipelException {
		update("update INVOICEHEADER set EMAILSTATUS = ? where INVOICEHEADER_ID = ?", emailStatus, invoiceHeaderID);
	}

	/** The client invoices (document type 3) whose PDF is to be made (e-mail status 3), as getInvoicesToExportToPDF gives them. */
	@Override
	public List<InvoiceHeader> getClientInvoicesToExportToPDF() throws ServerArchipelException {
		return loadForPDF(headers("where IH.DOCUMENTTYPE = ? and IH.EMAILSTATUS = ? order by IH.INVOICENUMBER", DOCUMENT_CLIENT_INVOICE, EMAIL_PDF_TO_MAKE));
	}

	/**
	 * The invoices of the plant's business units whose PDF is to be made (e-mail status 3), direct or periodical as
	 * isDirectInvoice says; only the given invoice when invoiceHeaderID is &gt; 0. Each with its debtor's number, name
	 * and billing info, as the PDF goes to the folder of the debtor's number, and its invoice frequency, whose number
	 * chooses the report.
	 */
	@Override
	public List<InvoiceHeader> getInvoicesToExportToPDF(long invoiceHeaderID, boolean isDirectInvoice, long plantID) throws ServerArchipelException {
		// invoiceHeaderID is bound twice: with 0 or less, "? <= 0" is true and every waiting
		// invoice comes; above 0 only that one comes.
		return loadForPDF(headers("join BUSINESSUNIT BU on BU.BUSINESSUNIT_ID = IH.INVOICEBUSINESSUNIT_ID where BU.PLANT_ID = ? and IH.DOCUMENTTYPE = ? "
				+ "and IH.EMAILSTATUS = ? and " + directFilter(DOCUMENT_INVOICE, isDirectInvoice) + " and (? <= 0 or IH.INVOICEHEADER_ID = ?) "
				+ "order by IH.INVOICENUMBER", plantID, DOCUMENT_INVOICE, EMAIL_PDF_TO_MAKE, invoiceHeaderID, invoiceHeaderID));
	}

	private List<InvoiceHeader> loadForPDF(List<InvoiceHeader> list) throws ServerArchipelException {
		for (InvoiceHeader ih : list) {
			// The bare debtor from the row is replaced by the loaded one, or by null.
			ih.setDebtor(getCustomerInfoForPrint(ih));
			if (ih.getInvoiceFrequency() != null)
				genericLoadInfo(ih.getInvoiceFrequency());
		}
		return list;
	}

	/** The header's debtor (bill-to customer) with its number, name and billing information; null when it has none. */
	@Override
	public Customer getCustomerInfoForPrint(InvoiceHeader invoiceHeader) throws ServerArchipelException {
		// The bill-to is read from the database, not from the object, so only the stored bill-to
		// counts.
		Long debtorID = queryFirst("select BILLTOCUSTOMER_LINK_ID from INVOICEHEADER where INVOICEHEADER_ID = ? and BILLTOCUSTOMER_LINK_ID is not null",
				rs -> rs.getLong(1), invoiceHeader.getID());
		if (debtorID == null)
			return null;
		Customer debtor = queryFirst("select CUSTOMERNUMBER, NAME, EMAIL from CUSTOMER where CUSTOMER_ID = ?", rs -> {
			Customer c = new Customer(debtorID);
			c.setNumber(rs.getLong(1));
			c.setName(rs.getString(2));
			c.setEMail(rs.getString(3));
			return c;
		}, debtorID);
		// Null when the bill-to points at no customer row.
		if (debtor == null)
			return null;
		CustomerBillingInfo billingInfo = new CustomerBillingInfo(debtorID);
		pdCustomerBillingInfo.loadInfo(billingInfo, false);
		debtor.setCustomerBillingInfo(billingInfo);
		return debtor;
	}

	/**
	 * The IDs of the plant's documents of the type in the e-mail status; isDirectInvoice chooses direct or periodical
	 * invoices (statements are never direct).
	 */
	@Override
	public ArrayList<Long> getStatementsForExportToPDF(long plantID, int documentType, boolean isDirectInvoice, int emailStatus)
			throws ServerArchipelException {
		// The emailStatus filter is given by the caller, unlike the other PDF queries.
		return new ArrayList<Long>(query("select IH.INVOICEHEADER_ID from INVOICEHEADER IH join BUSINESSUNIT BU on BU.BUSINESSUNIT_ID = IH.INVOICEBUSINESSUNIT_ID "
				+ "where BU.PLANT_ID = ? and IH.DOCUMENTTYPE = ? and IH.EMAILSTATUS = ? and " + directFilter(documentType, isDirectInvoice)
				+ " order by IH.INVOICENUMBER", rs -> rs.getLong(1), plantID, documentType, emailStatus));
	}

	/** The number of the first of the customers (by number) that has an invoice dated up to the cut off not settled yet; 0 if none. */
	@Override
	public long getCustomerWithNotSettledInvoice(List<Long> customerIDs, Date cutOffDate) throws ServerArchipelException {
		// An empty or null list returns 0 without a query, so no empty IN list is built.
		if (customerIDs == null || customerIDs.isEmpty())
			return 0;
		List<Object> values = new ArrayList<Object>();
		// The values follow the marks: document type, cut off, then one per customer ID for the IN
		// list.
		values.add(DOCUMENT_INVOICE);
		values.add(cutOffDate);
		values.addAll(customerIDs);
		// min() always returns one row; with no match it is null, getLong reads it as 0, and so 0
		// means none.
		Long number = queryFirst("select min(C.CUSTOMERNUMBER) from INVOICEHEADER IH join CUSTOMER C on C.CUSTOMER_ID = IH.BILLTOCUSTOMER_LINK_ID "
				+ "where IH.DOCUMENTTYPE = ? and IH.INVOICEDATE <= ? and (IH.STATUS_ID is null or IH.STATUS_ID <> " + SETTLED + ") and "
				+ getEquivalentINStatement("IH.BILLTOCUSTOMER_LINK_ID", customerIDs, true), rs -> rs.getLong(1), values.toArray());
		return number == null ? 0 : number;
	}

	/**
	 * Fills the header's payment discount terms (discount, its days, the second discount days, net payment days and due
	 * date) from its extra info (INVOICEHEADEREXTRAINFO); the header keeps its own values when there is no such row.
	 */
	@Override
	public void getDiscountInfoFromIHEI(InvoiceHeader invoiceHeader) throws ServerArchipelException {
		// With no extra info row the reader never runs and the header keeps everything. With a
		// row, all the discount terms are replaced (null numbers as 0), but the due date only when
		// it is set.
		query("select PAYMENTDISCOUNT, PAYMENTDISCOUNTDAYS, DISCOUNTDAYS2, NETPAYMENTDAYS, PAYMENTTERMSDUEDATE from INVOICEHEADEREXTRAINFO "
				+ "where INVOICEHEADER_ID = ?", rs -> {
					invoiceHeader.setPaymentDiscount(rs.getDouble(1));
					invoiceHeader.setPaymentDiscountDays(rs.getInt(2));
					invoiceHeader.setDiscountdays2(rs.getInt(3));
					invoiceHeader.setNetPaymentDays(rs.getInt(4));
					Date due = rs.getDate(5);
					if (due != null)
						invoiceHeader.setPaymentTermsDueDate(due);
					return invoiceHeader;
				}, invoiceHeader.getID());
	}

	/**
	 * After a period statement, the customer's unsettled invoices dated up to the cut off are due when the statement is:
	 * their due date becomes the statement's.
	 */
	@Override
	public void updateDueDateForInvoicesAfterGenerateStatement(Date cutOffDate, Customer customer, long statementID) throws ServerArchipelException {
		// Values follow the marks: statement ID for the subquery, then the bill-to, document type
		// and cut off. Only invoices not settled are changed.
		update("update INVOICEHEADER set PAYMENTTERMSDUEDATE = (select S.PAYMENTTERMSDUEDATE from INVOICEHEADER S where S.INVOICEHEADER_ID = ?) "
				+ "where BILLTOCUSTOMER_LINK_ID = ? and DOCUMENTTYPE = ? and INVOICEDATE <= ? and (STATUS_ID is null or STATUS_ID <> " + SETTLED + ")",
				statementID, customer.getID(), DOCUMENT_INVOICE, cutOffDate);
	}

	/** The customer's invoices that the route control generated for the stop, of invoices dated on the driving date. */
	@Override
	public List<InvoiceHeader> getGeneratedInvoicesForCustomer(long customerID, long routeControlID, long stopID, Date drivingDate)
			throws ServerArchipelException {
		return headers("where IH.DELTOCUSTOMER_LINK_ID = ? and IH.ROUTECONTROL_ID = ? and IH.STOP_ID = ? and IH.INVOICEDATE = ? and IH.DOCUMENTTYPE = ? "
				+ "order by IH.INVOICENUMBER", customerID, routeControlID, stopID, drivingDate, DOCUMENT_INVOICE);
	}

	// ---------------------------------------------------------------- IPDGenericInvoiceHeaderForExport

	/**
	 * The invoices of the business unit in the status that are not printed externally yet, with their delivery-to and
	 * bill-to customers (and their languages) and their currency loaded, as the external print export reads them.
	 */
	@Override
	public ArrayList<InvoiceHeader> getCollectionForProcessExportInvoicesSmg(long businessUnitID, long statusID) throws ServerArchipelException {
		// Only invoices of that exact status that have no EXTERNALPRINTDATE come.
		ArrayList<InvoiceHeader> list = headers("where IH.INVOICEBUSINESSUNIT_ID = ? and IH.STATUS_ID = ? and IH.DOCUMENTTYPE = ? "
				+ "and IH.EXTERNALPRINTDATE is null order by IH.INVOICENUMBER", businessUnitID, statusID, DOCUMENT_INVOICE);
		// the export reads the customers (number, country, language, where invoices go) and the currency's decimals
		for (InvoiceHeader ih : list) {
			// The bill-to customer is loaded on its own object; the debtor object is not loaded
			// here.
			for (Customer customer : new Customer[] { ih.getCustomer(), ih.getBillToCustomer() }) {
				if (customer == null)
					continue;
				genericLoadInfo(customer);
				if (customer.getLanguage() != null)
					genericLoadInfo(customer.getLanguage());
			}
			if (ih.getCurrency() != null)
				genericLoadInfo(ih.getCurrency());
		}
		return list;
	}

	/** Marks the invoice as printed externally today, in the export run (EXTERNALPRINTRUN). */
	@Override
	public void updateInvoiceForSmgExport(long invoiceHeaderID, long sequenceNumber) throws ServerArchipelException {
		// The print date is the server's current time as a java.sql.Date, which bind passes on
		// through setObject.
		update("update INVOICEHEADER set EXTERNALPRINTDATE = ?, EXTERNALPRINTRUN = ? where INVOICEHEADER_ID = ?",
				new Date(System.currentTimeMillis()), sequenceNumber, invoiceHeaderID);
	}

	/**
	 * The invoices for the Proteus export: of the cluster's customers (CUSTOMER.INVOICECLUSTER_ID; all with -1), in the
	 * customer number range, of the invoice date, else of the year and period (the month of the invoice date), only those
	 * not exported yet (no EXTERNALPRINTDATE, which the export sets) with onlyNotExported.
	 */
	@Override
	public ArrayList<InvoiceHeader> getInvoicesForProteus(long clusterID, long minCustomerNumber, long maxCustomerNumber, int year, int period,
			Date invoiceDate, boolean onlyNotExported) throws ServerArchipelException {
		List<Object> values = new ArrayList<Object>();
		// CUSTOMER is always joined so the cluster and number filters and the ordering can use C.
		StringBuilder sb = new StringBuilder("join CUSTOMER C on C.CUSTOMER_ID = IH.DELTOCUSTOMER_LINK_ID where IH.DOCUMENTTYPE = ?");
		values.add(DOCUMENT_INVOICE);
		if (clusterID > 0) {
			sb.append(" and C.INVOICECLUSTER_ID = ?");
			values.add(clusterID);
		}
		// A bound of 0 or less leaves that side open.
		range(sb, values, "C.CUSTOMERNUMBER", minCustomerNumber > 0 ? minCustomerNumber : null, maxCustomerNumber > 0 ? maxCustomerNumber : null);
		if (invoiceDate != null) {
			sb.append(" and IH.INVOICEDATE = ?");
			values.add(invoiceDate);
		} else {
			// Without an invoice date, period is the month (1 to 12) of the invoice date in the
			// given year.
			sb.append(" and extract(year from IH.INVOICEDATE) = ? and extract(month from IH.INVOICEDATE) = ?");
			values.add(year);
			values.add(period);
		}
		if (onlyNotExported)
			sb.append(" and IH.EXTERNALPRINTDATE is null");
		ArrayList<InvoiceHeader> list = headers(sb.append(" order by C.CUSTOMERNUMBER, IH.INVOICENUMBER").toString(), values.toArray());
		// the export reads the customers (number, name, default business unit, chain), the invoice business unit (code,
		// region, division), the currency (code, exchange rate) and the lines; a customer without a chain and a business
		// unit without a region get one without a code, which the export writes as such
		for (InvoiceHeader ih : list) {
			for (Customer customer : new Customer[] { ih.getCustomer(), ih.getDebtor() }) {
				if (customer == null)
					continue;
				// genericLoadInfo returns the loaded customer; then its default business unit and
				// chain are loaded when set.
				loadReferences(genericLoadInfo(customer).getDefaultBU(), customer.getChain());
				// A customer without a chain gets an empty Chain, so the export finds an object.
				if (customer.getChain() == null)
					customer.setChain(new Chain());
			}
			// The currency, the invoice business unit's region and its division are loaded when
			// set.
			loadReferences(ih.getCurrency(), genericLoadInfo(ih.getInvoiceBusinessUnit()).getRegion(), ih.getInvoiceBusinessUnit().getDivision());
			if (ih.getInvoiceBusinessUnit().getRegion() == null)
				ih.getInvoiceBusinessUnit().setRegion(new Region());
			// One more query per invoice for its lines.
			loadDetails(ih);
		}
		return list;
	}

	/**
	 * Null references are skipped.
	 */
	private void loadReferences(PersistentObject... references) throws ServerArchipelException {
		for (PersistentObject reference : references) {
			if (reference != null)
				genericLoadInfo(reference);
		}
	}

	/** The settled invoices of the plant's business units that are not archived as PDF yet (PDFARCHIVED 'N'). */
	@Override
	public ArrayList<InvoiceHeader> exportToSaperionPDFArchiving(SendReportsFromServer sendReportsFromServer, Plant plant) throws ServerArchipelException {
		// A null PDFARCHIVED counts as 'N', so invoices never marked are included. The
		// sendReportsFromServer argument is not used.
		ArrayList<InvoiceHeader> list = headers("join BUSINESSUNIT BU on BU.BUSINESSUNIT_ID = IH.INVOICEBUSINESSUNIT_ID where BU.PLANT_ID = ? "
				+ "and IH.DOCUMENTTYPE = ? and IH.STATUS_ID = " + SETTLED + " and coalesce(IH.PDFARCHIVED, 'N') = 'N' order by IH.INVOICEHEADER_ID",
				plant.getID(), DOCUMENT_INVOICE);
		for (InvoiceHeader ih : list)
			loadCustomerNames(ih);
		return list;
	}

	// ---------------------------------------------------------------- IPDInvoiceHeader (its lines 27 to 160)

	/** Loads the header with its customers' numbers and names for the financial bookkeeping (FIBU) export. */
	@Override
	public void loadInfoForExportFIBU(InvoiceHeader aInvoice) throws ServerArchipelException {
		loadInfo(aInvoice);
		loadCustomerNames(aInvoice);
	}

	/** Sets the invoice's number, date and due date, all that the FIBU export reads of an AR transaction's invoice. */
	@Override
	public void loadInvoiceDateForExportFIBU(InvoiceHeader aInvoice) throws ServerArchipelException {
		// A missing row leaves the invoice unchanged.
		query("select INVOICENUMBER, INVOICEDATE, PAYMENTTERMSDUEDATE from INVOICEHEADER where INVOICEHEADER_ID = ?", rs -> {
			aInvoice.setInvoiceNumber(rs.getLong(1));
			aInvoice.setInvoiceDate(rs.getDate(2));
			aInvoice.setPaymentTermsDueDate(rs.getDate(3));
			return aInvoice;
		}, aInvoice.getID());
	}

	/** Marks the invoice as exported in an automatic collection (Clieop03) file. */
	@Override
	public void updateExportClieop03(long aInvoiceHeaderId) throws ServerArchipelException {
		update("update INVOICEHEADER set EXPORTEDCLIEOP03 = 'Y' where INVOICEHEADER_ID = ?", aInvoiceHeaderId);
	}

	/**
	 * Collects the invoices to collect automatically (REALCOLLECTIONTYPE 1, the collection type that StatementGenerator books
	 * as payment type 0) that are in no Clieop03 file yet (EXPORTEDCLIEOP03 'N'), dated from aFirstRecordDate to
	 * aLastRecordDate and numbered from aFirstRecord to aLastRecord (a null date or a bound of 0 or less leaves that side
	 * open), of the session's plant unless aDownloadAllPlants: each (InvoiceHeader) with its amount to pay, its debtor's name
	 * and bank account and its business unit's name and laundry bank account. Adds them to aInvoiceHeaders, has the export
	 * write the file and marks them exported.
	 */
	@Override
	public void collectDataAndCallExportClieop03(ExportAutomaticCollectionFileClieop03 aExportAutomaticCollectionFileClieop03, ArrayList aInvoiceHeaders,
			java.util.Date aFirstRecordDate, java.util.Date aLastRecordDate, long aFirstRecord, long aLastRecord, boolean aDownloadAllPlants)
			throws ServerArchipelException {
		// Values follow the marks: document type, then the date bounds, the number bounds and the
		// plant.
		List<Object> values = new ArrayList<Object>();
		StringBuilder sb = new StringBuilder("select IH.INVOICEHEADER_ID, IH.INVOICENUMBER, IH.PAYTHISAMOUNT, IH.BILLTOCUSTOMER_LINK_ID, C.NAME, "
				+ "CBI.BANKACCOUNT, BU.BUSINESSUNIT_ID, BU.DESCRIPTION, BI.LAUNDRYBANKACCOUNT from INVOICEHEADER IH "
				+ "join CUSTOMER C on C.CUSTOMER_ID = IH.BILLTOCUSTOMER_LINK_ID left outer join CUSTOMERBILLINGINFO CBI on CBI.CUSTOMER_ID = C.CUSTOMER_ID "
				+ "join BUSINESSUNIT BU on BU.BUSINESSUNIT_ID = IH.INVOICEBUSINESSUNIT_ID "
				+ "left outer join BANKINSTITUTION BI on BI.BANKINSTITUTION_ID = BU.DEFAULTBANKINSTITUTION_ID "
				+ "where IH.DOCUMENTTYPE = ? and IH.REALCOLLECTIONTYPE = 1 and coalesce(IH.EXPORTEDCLIEOP03, 'N') = 'N'");
		values.add(DOCUMENT_INVOICE);
		range(sb, values, "IH.INVOICEDATE", aFirstRecordDate, aLastRecordDate);
		// A bound of 0 or less becomes null and leaves that side open.
		range(sb, values, "IH.INVOICENUMBER", aFirstRecord > 0 ? aFirstRecord : null, aLastRecord > 0 ? aLastRecord : null);
		if (!aDownloadAllPlants) {
			sb.append(" and BU.PLANT_ID = ?");
			// The plant is the session's current plant.
			values.add(getSession().getCurrentPlantID());
		}
		// Rows come grouped by business unit, then by invoice number.
		List<InvoiceHeader> invoices = query(sb.append(" order by BU.BUSINESSUNIT_ID, IH.INVOICENUMBER").toString(), rs -> {
			InvoiceHeader ih = new InvoiceHeader(rs.getLong(1));
			ih.setInvoiceNumber(rs.getLong(2));
			ih.setPayThisAmount(rs.getDouble(3));
			// The debtor and the bill-to customer are one and the same object here. Without
			// billing info the bank account is null.
			Customer debtor = new Customer(rs.getLong(4));
			debtor.setName(rs.getString(5));
			CustomerBillingInfo billingInfo = new CustomerBillingInfo(debtor.getID());
			billingInfo.setBankAccount(rs.getString(6));
			debtor.setCustomerBillingInfo(billingInfo);
			ih.setDebtor(debtor);
			ih.setBillToCustomer(debtor);
			BusinessUnit bu = new BusinessUnit(rs.getLong(7));
			bu.setDescription(rs.getString(8));
			// The bank institution has no ID; only its laundry account is read.
			BankInstitution bank = new BankInstitution();
			bank.setLaundryBankAccount(rs.getString(9));
			bu.setDefaultBankInstitution(bank);
			ih.setInvoiceBusinessUnit(bu);
			return ih;
		}, values.toArray());
		// The invoices go into the caller's list before the export runs.
		aInvoiceHeaders.addAll(invoices);
		try {
			aExportAutomaticCollectionFileClieop03.export(invoices);
		} catch (java.io.IOException e) {
			ExceptionHandlerServer.handle(e);
		}
		// One update per invoice, after the export.
		for (InvoiceHeader ih : invoices)
			updateExportClieop03(ih.getID());
	}

	/**
	 * The number of invoices with the number in the company's (legal entity's) business units; more than 0 means the
	 * number is taken.
	 */
	@Override
	public int checkInvoiceNumber(long aInvoiceNumber, long aCompanyId) throws ServerArchipelException {
		// count(*) always returns one row; more than 0 means the number is already used within
		// that legal entity.
		Integer count = queryFirst("select count(*) from INVOICEHEADER IH join BUSINESSUNIT BU on BU.BUSINESSUNIT_ID = IH.INVOICEBUSINESSUNIT_ID "
				+ "where IH.INVOICENUMBER = ? and BU.LEGALENTITY_ID = ?", rs -> rs.getInt(1), aInvoiceNumber, aCompanyId);
		return count == null ? 0 : count;
	}

	/**
	 * The accept giro code line of the invoice for the Aspect4 export: its payment reference (the invoice number, 16
	 * digits), the amount to pay in cents (12 digits) and the debtor's number (10 digits); null when the invoice is not
	 * found.
	 */
	@Override
	public String loadInvoiceInfoForExportAspect4(long aInvoiceHeaderID) throws ServerArchipelException {
		// For invoice 1234, amount 56.78 and customer 42 the result is "0000000000001234
		// 000000005678 0000000042". The amount in cents is rounded, not cut, so 56.78 * 100 =
		// 5677.99... gives 5678. A missing customer gives 0.
		return queryFirst("select IH.INVOICENUMBER, IH.PAYTHISAMOUNT, C.CUSTOMERNUMBER from INVOICEHEADER IH "
				+ "left outer join CUSTOMER C on C.CUSTOMER_ID = IH.BILLTOCUSTOMER_LINK_ID where IH.INVOICEHEADER_ID = ?",
				rs -> String.format("%016d %012d %010d", rs.getLong(1), Math.round(rs.getDouble(2) * 100), rs.getLong(3)), aInvoiceHeaderID);
	}

	/** The (latest) invoice date of the customer's invoices of the route control; null when it has none. */
	@Override
	public Date getInvoiceDateForRouteControlAndCustomer(long aRouteControlId, long aCustomerId) throws ServerArchipelException {
		// max() returns one row with a null date when the customer has none on the route control.
		return queryFirst("select max(INVOICEDATE) from INVOICEHEADER where ROUTECONTROL_ID = ? and DELTOCUSTOMER_LINK_ID = ? and DOCUMENTTYPE = ?",
				rs -> rs.getDate(1), aRouteControlId, aCustomerId, DOCUMENT_INVOICE);
	}

	/** Adds the invoice number to the invoice's payment terms description (PAYMENTTERMSDESC). */
	@Override
	public void updateInvHeaderPaymentTermsDescWithInvoiceNo(long aInvoiceHeaderId, long aInvoiceHeaderNumber) throws ServerArchipelException {
		// Each call appends: a null description gives "1234", "Net 30" gives "Net 30 1234". trim
		// drops the space in the null case.
		update("update INVOICEHEADER set PAYMENTTERMSDESC = trim(coalesce(PAYMENTTERMSDESC, '') || ' ' || ?) where INVOICEHEADER_ID = ?",
				String.valueOf(aInvoiceHeaderNumber), aInvoiceHeaderId);
	}

	/** The end of the last period that the customer was invoiced for (latest ENDDATE of its invoices); null when none. */
	@Override
	public Date getLastCustomerInvoicedBillingDateforReplacement(long aCustomerID) throws ServerArchipelException {
		return queryFirst("select max(ENDDATE) from INVOICEHEADER where DELTOCUSTOMER_LINK_ID = ? and DOCUMENTTYPE = ?", rs -> rs.getDate(1),
				aCustomerID, DOCUMENT_INVOICE);
	}

	/** Shows the invoices on the web (SHOWONWEB 'Y'). */
	@Override
	public void updateInvoiceHeadersForShowOnWeb(ArrayList<InvoiceHeader> aInvoiceHeaders) throws ServerArchipelException {
		// One update per invoice.
		for (InvoiceHeader invoiceHeader : aInvoiceHeaders)
			updateInvoiceHeadersForShowOnWeb(invoiceHeader);
	}

	@Override
	public void updateInvoiceHeadersForShowOnWeb(InvoiceHeader aInvoiceHeader) throws ServerArchipelException {
		update("update INVOICEHEADER set SHOWONWEB = 'Y' where INVOICEHEADER_ID = ?", aInvoiceHeader.getID());
	}

	/** The number of invoices of the routes' route controls. */
	@Override
	public int getNumberOfInvoicesForRoutes(List<Long> aRouteIds) throws ServerArchipelException {
		// An empty or null list returns 0 without a query.
		if (aRouteIds == null || aRouteIds.isEmpty())
			return 0;
		List<Object> values = new ArrayList<Object>();
		values.add(DOCUMENT_INVOICE);
		values.addAll(aRouteIds);
		Integer count = queryFirst("select count(*) from INVOICEHEADER IH join ROUTECONTROL RC on RC.ROUTECONTROL_ID = IH.ROUTECONTROL_ID "
				+ "where IH.DOCUMENTTYPE = ? and " + getEquivalentINStatement("RC.ROUTE_ID", aRouteIds, true), rs -> rs.getInt(1), values.toArray());
		return count == null ? 0 : count;
	}

	/** Whether the contact person has direct invoices dated on the (non-business) day. */
	@Override
	public boolean hasDirectInvoicesForNonBusinessDay(long aContactPersonID, Date aNonBusinessDay) throws ServerArchipelException {
		// directFilter with true means invoice types other than 1 and 4.
		return exists("select count(*) from INVOICEHEADER IH where IH.CONTACTPERSON_ID = ? and IH.INVOICEDATE = ? and IH.DOCUMENTTYPE = ? and "
				+ directFilter(DOCUMENT_INVOICE, true), aContactPersonID, aNonBusinessDay, DOCUMENT_INVOICE);
	}

	/**
	 * Charges the loss of the plant's pool items (the scheduled process LossForPoolItems, 104): the database's function
	 * PROCESSLOSSFORPOOLITEMS does the work and returns the number of items it handled. An SQLException
	 * goes to the caller as it is.
	 */
	@Override
	public int processLossForPoolItems(long aPlantID) throws SQLException {
		// Mark 1 is the function's result and the plant goes to mark 2. An SQLException is not
		// handled here.
		return callCountFunction("{? = call PROCESSLOSSFORPOOLITEMS(?)}", aPlantID);
	}

	/**
	 * Processes the plant's WMU web sales (the scheduled processes 92/93), the cancelled transactions too when asked: the
	 * database's function PROCESSWMUWEBSALES does the work and returns the number of sales it handled.
	 */
	@Override
	public int processWmuWebSales(boolean aProcessCancelledTransactions, long aPlantID) throws SQLException {
		// The flag goes to the function as 'Y' or 'N'.
		return callCountFunction("{? = call PROCESSWMUWEBSALES(?, ?)}", aProcessCancelledTransactions ? "Y" : "N", aPlantID);
	}

	/**
	 * Purges the plant's data of the purge level (the scheduled process GenericPurge, 97): the database's function
	 * GENERICPURGE does the work and returns the number of rows removed.
	 */
	@Override
	public int genericPurge(long aPurgeLevelId, long aPlantID) throws ServerArchipelException {
		try {
			// Unlike the two calls above, failures go to the handler, and the result is 0 when it
			// returns.
			return callCountFunction("{? = call GENERICPURGE(?, ?)}", aPurgeLevelId, aPlantID);
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
			return 0;
		}
	}

	/**
	 * Generates the invoice's cost specification of the distribution point cost type: the database's function
	 * GENERATEDPCOSTSPECIFICATION does the work and returns the number of lines it made.
	 */
	@Override
	public int generateDpCostSpecification(long aInvoiceHeaderId, long aDPCostTypeId) throws ServerArchipelException {
		try {
			return callCountFunction("{? = call GENERATEDPCOSTSPECIFICATION(?, ?)}", aInvoiceHeaderId, aDPCostTypeId);
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
			return 0;
		}
	}

	/** Calls the database function (its result, a count, is the first mark) with the values. */
	private static int callCountFunction(String call, Object... values) throws SQLException {
		// Mark 1 is registered as the INTEGER result, and the values are bound from mark 2 in the
		// given order.
		CallableStatement stmt = null;
		try {
			stmt = Transaction.getConnection().prepareCall(call);
			stmt.registerOutParameter(1, Types.INTEGER);
			bind(stmt, 2, values);
			stmt.execute();
			return stmt.getInt(1);
		} finally {
			DbUtils.close(stmt);
		}
	}

	/** The number that the invoice's next line gets (highest line number + 1). */
	@Override
	public int getNextInvoiceLineNumber(long aInvoiceHeaderId) throws ServerArchipelException {
		// coalesce makes the first line of a header number 1.
		Integer number = queryFirst("select coalesce(max(LINENUMBER), 0) + 1 from INVOICELINE where INVOICEHEADER_ID = ?", rs -> rs.getInt(1),
				aInvoiceHeaderId);
		return number == null ? 1 : number;
	}

	/** The date of the customer's (as debtor) last statement; null when it has none. */
	@Override
	public Date getLastCustomerStatementDate(long pCustomerId) throws ServerArchipelException {
		// Statements are found by bill-to customer.
		return queryFirst("select max(INVOICEDATE) from INVOICEHEADER where BILLTOCUSTOMER_LINK_ID = ? and DOCUMENTTYPE = ?", rs -> rs.getDate(1),
				pCustomerId, DOCUMENT_STATEMENT);
	}

	/** Whether an invoice of the customer from a business unit of the plant covers part of the period. */
	@Override
	public boolean existsGeneratedInvoiceInPeriod(long aCustomerId, Date aStartDate, Date aEndDate, long aPlantID) throws ServerArchipelException {
		// The period overlaps when the invoice starts by the end and ends on or after the start,
		// so aEndDate is bound before aStartDate.
		return exists("select count(*) from INVOICEHEADER IH join BUSINESSUNIT BU on BU.BUSINESSUNIT_ID = IH.INVOICEBUSINESSUNIT_ID "
				+ "where IH.DELTOCUSTOMER_LINK_ID = ? and IH.DOCUMENTTYPE = ? and IH.STARTDATE <= ? and IH.ENDDATE >= ? and BU.PLANT_ID = ?",
				aCustomerId, DOCUMENT_INVOICE, aEndDate, aStartDate, aPlantID);
	}

	/**
	 * The invoices of the plant's business units that are not taxed yet (tax status new), of the category:
	 * 1 regular invoices (in no consolidation), 2 the roots of consolidations, 3 credit invoices (CREDITEDINVOICEHEADER_ID set,
	 * with the credited invoice's number and date).
	 */
	@Override
	public List<DTOManageInvoiceRequest> getInvoicesForSchedulerHUTaxExport(PlantProcess aPlantProcess, int aTaxProcessingThreshold)
			throws ServerArchipelException {
		// aTaxProcessingThreshold is passed on as the category (1, 2 or 3). A header with no extra
		// info row counts as new through TAXSTATUS.
		return huTaxRequests("join BUSINESSUNIT BU on BU.BUSINESSUNIT_ID = IH.INVOICEBUSINESSUNIT_ID where BU.PLANT_ID = ? and " + TAXSTATUS + " = ?",
				aTaxProcessingThreshold, aPlantProcess.getPlant().getID(), RouteControlExtraInfo.TAX_STATUS_NEW);
	}

	/** As getInvoicesForSchedulerHUTaxExport, for the given invoices whatever their tax status. */
	@Override
	public List<DTOManageInvoiceRequest> getInvoicesForResendHUTaxExport(int aTaxProcessingThreshold, List<Long> aInvoiceIdsToResend)
			throws ServerArchipelException {
		// An empty or null list returns an empty list without a query.
		if (aInvoiceIdsToResend == null || aInvoiceIdsToResend.isEmpty())
			return new ArrayList<DTOManageInvoiceRequest>();
		return huTaxRequests("where " + getEquivalentINStatement("IH.INVOICEHEADER_ID", aInvoiceIdsToResend, true), aTaxProcessingThreshold,
				aInvoiceIdsToResend.toArray());
	}

	private List<DTOManageInvoiceRequest> huTaxRequests(String where, int category, Object... values) throws ServerArchipelException {
		// Any category other than 2 or 3 selects the regular invoices, those neither credit
		// invoices nor part of a consolidation.
		String categoryFilter = category == 2 ? "IH.PARENTINVOICEHEADER_ID = IH.INVOICEHEADER_ID"
				: category == 3 ? "IH.CREDITEDINVOICEHEADER_ID is not null"
						: "IH.CREDITEDINVOICEHEADER_ID is null and IH.PARENTINVOICEHEADER_ID is null";
		// The values of the where part come first and the document type last, matching the order
		// of the marks.
		List<Object> all = new ArrayList<Object>(java.util.Arrays.asList(values));
		all.add(DOCUMENT_INVOICE);
		return query("select IH.INVOICEHEADER_ID, IH.INVOICENUMBER, IH.INVOICEDATE, CUR.CODE, IH.PAYTHISAMOUNT, CR.INVOICEHEADER_ID, "
				+ "CR.INVOICENUMBER, CR.INVOICEDATE, BT.NAME, BT.VATNUMBER from INVOICEHEADER IH left outer join CURRENCY CUR on CUR.CURRENCY_ID = IH.CURRENCY_ID "
				+ "left outer join CUSTOMER BT on BT.CUSTOMER_ID = IH.BILLTOCUSTOMER_LINK_ID "
				+ "left outer join INVOICEHEADER CR on CR.INVOICEHEADER_ID = IH.CREDITEDINVOICEHEADER_ID " + where + " and IH.DOCUMENTTYPE = ? and "
				+ categoryFilter + " order by IH.INVOICENUMBER", rs -> {
					DTOManageInvoiceRequest request = new DTOManageInvoiceRequest();
					request.setInvoiceHeaderID(rs.getLong(1));
					request.setInvoiceNumber(rs.getLong(2));
					request.setInvoiceDate(rs.getDate(3));
					request.setCurrencyCode(rs.getString(4));
					request.setPayThisAmount(rs.getDouble(5));
					// A null credited ID means no credited invoice; the self join gives its number
					// and date otherwise.
					long creditedID = rs.getLong(6);
					if (!rs.wasNull()) {
						DTOManageInvoiceRequest credited = new DTOManageInvoiceRequest();
						credited.setInvoiceHeaderID(creditedID);
						credited.setInvoiceNumber(rs.getLong(7));
						credited.setInvoiceDate(rs.getDate(8));
						request.setCreditedInvoiceInfo(credited);
					}
					request.setCustomerName(rs.getString(9));
					request.setCustomerTaxNumber(rs.getString(10));
					return request;
				}, all.toArray());
	}

	/**
	 * The customers that share a contract with the customer (CONTRACTCUSTOMER), the customer itself included: each
	 * customer's ID with the ID of the contract.
	 */
	@Override
	public Map<Long, Long> getContractCustomersForCustomerID(long aCustomerId) throws ServerArchipelException {
		Map<Long, Long> result = new LinkedHashMap<Long, Long>();
		// The self join includes the customer itself. A customer in several shared contracts keeps
		// the contract read last, since put replaces. The map keeps customer ID order.
		query("select CC2.CUSTOMER_LINK_ID, CC2.CONTRACT_ID from CONTRACTCUSTOMER CC1 join CONTRACTCUSTOMER CC2 on CC2.CONTRACT_ID = CC1.CONTRACT_ID "
				+ "where CC1.CUSTOMER_LINK_ID = ? order by CC2.CUSTOMER_LINK_ID", rs -> result.put(rs.getLong(1), rs.getLong(2)), aCustomerId);
		return result;
	}

	/** The headers of the IDs, by ID, for the EBiz payment web form. */
	@Override
	public Map<Long, InvoiceHeader> loadInvoicesForEBiz(List<Long> aInvoiceHeaderIds) throws ServerArchipelException {
		Map<Long, InvoiceHeader> result = new LinkedHashMap<Long, InvoiceHeader>();
		// Keyed by ID in ID order; IDs not found are left out.
		for (InvoiceHeader ih : headersOf(aInvoiceHeaderIds))
			result.put(ih.getID(), ih);
		return result;
	}

	/**
	 * The end of the last period that the customer was invoiced for, of the plant's business units of the company (legal
	 * entity), with a line of a product that the customer's product list (PRODUCTLISTPERCUSTOMER) has in the price group.
	 */
	@Override
	public Date getLastCustomerInvoicedBillingDateForPLPC(long aCompanyId, long aCustomerId, long aPlantId, long aPriceGroupId)
			throws ServerArchipelException {
		return queryFirst("select max(IH.ENDDATE) from INVOICEHEADER IH join BUSINESSUNIT BU on BU.BUSINESSUNIT_ID = IH.INVOICEBUSINESSUNIT_ID "
				+ "where IH.DELTOCUSTOMER_LINK_ID = ? and IH.DOCUMENTTYPE = ? and BU.PLANT_ID = ? and BU.LEGALENTITY_ID = ? and exists (select 1 "
				+ "from INVOICELINE IL join PRODUCTLISTPERCUSTOMER PLPC on PLPC.PRODUCT_ID = IL.PRODUCT_ID and PLPC.CUSTOMER_ID = IH.DELTOCUSTOMER_LINK_ID "
				+ "where IL.INVOICEHEADER_ID = IH.INVOICEHEADER_ID and PLPC.PRICEGROUP_ID = ?)", rs -> rs.getDate(1), aCustomerId, DOCUMENT_INVOICE,
				aPlantId, aCompanyId, aPriceGroupId);
	}

	/** The invoices of the customer (delivered to or billed to it), the latest first. */
	@Override
	public List<InvoiceHeader> getInvoicesForCustomer(long aPrimaryCustomerId) throws ServerArchipelException {
		// The customer ID is bound twice, once for delivery-to and once for bill-to.
		return headers("where (IH.DELTOCUSTOMER_LINK_ID = ? or IH.BILLTOCUSTOMER_LINK_ID = ?) and IH.DOCUMENTTYPE = ? "
				+ "order by IH.INVOICEDATE desc, IH.INVOICENUMBER desc", aPrimaryCustomerId, aPrimaryCustomerId, DOCUMENT_INVOICE);
	}

	/** The headers of the IDs with their customers' numbers and names. */
	@Override
	public List<InvoiceHeader> loadInvoiceInfoForTeapps(List<Long> aInvoiceIds) throws ServerArchipelException {
		List<InvoiceHeader> list = headersOf(aInvoiceIds);
		for (InvoiceHeader ih : list)
			loadCustomerNames(ih);
		return list;
	}

	/** The ID of the invoice's delivery-to customer; -1 when the invoice is not found. */
	@Override
	public long getDelToCustomerID(long aInvoiceHeaderID) throws ServerArchipelException {
		// -1 also when the query fails and the handler returns.
		Long id = queryFirst("select DELTOCUSTOMER_LINK_ID from INVOICEHEADER where INVOICEHEADER_ID = ?", rs -> rs.getLong(1), aInvoiceHeaderID);
		return id == null ? -1 : id;
	}

	/** Writes the invoice's tax status and the ID of the tax service's response (TAXRESPONSEID) into its extra info. */
	@Override
	public void updateTaxStatusAndError(long aInvoiceHeaderID, int aTaxStatus, String aTaxResponseID) throws ServerArchipelException {
		Timestamp now = new Timestamp(System.currentTimeMillis());
		// Updates first and inserts only when no extra info row exists, with HUTAXEDINVOICE 'N' on
		// insert. A null response ID is bound as a typed VARCHAR null, because bind makes a plain
		// null a DATE null.
		if (update("update INVOICEHEADEREXTRAINFO set TAXSTATUS = ?, TAXRESPONSEID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where INVOICEHEADER_ID = ?",
				aTaxStatus, aTaxResponseID == null ? new Null(Types.VARCHAR) : aTaxResponseID, getSysUserID(), now, aInvoiceHeaderID) == 0)
			update("insert into INVOICEHEADEREXTRAINFO (INVOICEHEADER_ID, TAXSTATUS, TAXRESPONSEID, HUTAXEDINVOICE, SYSTEMUSER_ID, TIMESTAMP) "
					+ "values (?, ?, ?, 'N', ?, ?)", aInvoiceHeaderID, aTaxStatus, aTaxResponseID == null ? new Null(Types.VARCHAR) : aTaxResponseID,
					getSysUserID(), now);
	}

	/**
	 * Whether the prep and emblem charges are left off the first invoice: true while the contact person has no invoice yet.
	 * isBuildSSD changes nothing.
	 */
	@Override
	public boolean hasToDiscardPrepOrEmblemChargeOnFirstInvoice(long aPrimaryContactPersonID, boolean aIsBuildSSD) throws ServerArchipelException {
		// True while the contact person has no invoice (document type 1) at all.
		return !exists("select count(*) from INVOICEHEADER where CONTACTPERSON_ID = ? and DOCUMENTTYPE = ?", aPrimaryContactPersonID, DOCUMENT_INVOICE);
	}

	/** Whether every invoice of the route control is taxed (tax status taxed, posting or posted). */
	@Override
	public boolean hasAllInvoicesTaxed(long aRouteControlID) throws ServerArchipelException {
		// Headers with no extra info row count as new through TAXSTATUS, so they are not taxed.
		return !exists("select count(*) from INVOICEHEADER IH where IH.ROUTECONTROL_ID = ? and IH.DOCUMENTTYPE = ? and " + TAXSTATUS + " not in ("
				+ RouteControlExtraInfo.TAX_STATUS_TAXED + ", " + RouteControlExtraInfo.TAX_STATUS_POSTING_IN_PROGRESS + ", "
				+ RouteControlExtraInfo.TAX_STATUS_POSTED + ")", aRouteControlID, DOCUMENT_INVOICE);
	}

	/** Sets the tax status and the HU tax flag (HUTAXEDINVOICE) of all invoices of the route control. */
	@Override
	public void updateTaxStatusForRouteControlID(long aRouteControlID, int aTaxStatus, boolean aHUTaxByte) throws ServerArchipelException {
		Timestamp now = new Timestamp(System.currentTimeMillis());
		// Ten marks: route control and document type in the source, four in the update and four in
		// the insert. The flag becomes 'Y' or 'N' through bind.
		update("merge into INVOICEHEADEREXTRAINFO IHE using (select IH.INVOICEHEADER_ID from INVOICEHEADER IH where IH.ROUTECONTROL_ID = ? "
				+ "and IH.DOCUMENTTYPE = ?) INFO on (IHE.INVOICEHEADER_ID = INFO.INVOICEHEADER_ID) "
				+ "when matched then update set IHE.TAXSTATUS = ?, IHE.HUTAXEDINVOICE = ?, IHE.SYSTEMUSER_ID = ?, IHE.TIMESTAMP = ? "
				+ "when not matched then insert (INVOICEHEADER_ID, TAXSTATUS, HUTAXEDINVOICE, SYSTEMUSER_ID, TIMESTAMP) values (INFO.INVOICEHEADER_ID, ?, ?, ?, ?)",
				aRouteControlID, DOCUMENT_INVOICE, aTaxStatus, aHUTaxByte, getSysUserID(), now, aTaxStatus, aHUTaxByte, getSysUserID(), now);
	}

	// ---------------------------------------------------------------- statement helpers

	/** A null to bind, of the SQL type. */
	private static final class Null {
		/**
		 * The java.sql.Types value that bind passes to setNull.
		 */
		private final int sqlType;

		private Null(int sqlType) {
			this.sqlType = sqlType;
		}
	}

	/** Reads one row of a result. */
	private interface RowReader<R> {
		R read(ResultSet rs) throws SQLException;
	}

	private static Object idOf(obvatia.bl.PersistentObject po) {
		// A null object, or one with ID 0 or less (not saved yet), is written as a NUMERIC null
		// rather than as 0.
		return po == null || po.getID() <= 0 ? new Null(Types.NUMERIC) : (Object) po.getID();
	}

	/** Binds the values from the index on (Boolean as 'Y'/'N', java.util.Date as a date, Null as a typed null); returns the next index. */
	private static int bind(PreparedStatement stmt, int index, Object... values) throws SQLException {
		// Null is tested before null itself, so typed nulls keep their type. A plain null becomes
		// a DATE null, so other columns need a Null object. java.sql.Date and Timestamp go through
		// setObject; other java.util.Date values become java.sql.Date.
		for (Object value : values) {
			if (value instanceof Null)
				stmt.setNull(index++, ((Null) value).sqlType);
			else if (value == null)
				stmt.setNull(index++, Types.DATE);
			else if (value instanceof Boolean)
				stmt.setString(index++, ((Boolean) value) ? "Y" : "N");
			else if (value instanceof java.util.Date && !(value instanceof Date) && !(value instanceof Timestamp))
				stmt.setDate(index++, new Date(((java.util.Date) value).getTime()));
			else
				stmt.setObject(index++, value);
		}
		// The index after the last value bound.
		return index;
	}

	/**
	 * Values bind from mark 1 in the given order. On failure the rows read so far are returned
	 * when the handler returns.
	 */
	private <R> List<R> query(String sql, RowReader<R> reader, Object... values) throws ServerArchipelException {
		List<R> list = new ArrayList<R>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(sql);
			bind(stmt, 1, values);
			rs = stmt.executeQuery();
			while (rs.next())
				list.add(reader.read(rs));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return list;
	}

	/** The first row's value; null when there is no row. */
	private <R> R queryFirst(String sql, RowReader<R> reader, Object... values) throws ServerArchipelException {
		// Reads every row and keeps the first.
		List<R> list = query(sql, reader, values);
		return list.isEmpty() ? null : list.get(0);
	}

	/** Whether the count of the statement is above 0. */
	private boolean exists(String sql, Object... values) throws ServerArchipelException {
		// The statement must select a count in column 1; true only when it is above 0.
		Integer count = queryFirst(sql, rs -> rs.getInt(1), values);
		return count != null && count > 0;
	}

	/** The first row's date; null when there is no row. */
	private java.sql.Date queryDate(String sql, Object... values) throws ServerArchipelException {
		return queryFirst(sql, rs -> rs.getDate(1), values);
	}

	/**
	 * Returns the number of rows changed, and 0 when the handler returns after a failure.
	 */
	private int update(String sql, Object... values) throws ServerArchipelException {
		PreparedStatement stmt = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(sql);
			bind(stmt, 1, values);
			return stmt.executeUpdate();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
			return 0;
		} finally {
			DbUtils.close(stmt);
		}
	}

	/** The headers of SELECT with the rest of the statement (joins, where, order). */
	private ArrayList<InvoiceHeader> headers(String rest, Object... values) throws ServerArchipelException {
		// rest starts with joins or "where" and is appended to SELECT, so it must use its IH, IHS
		// and IHRS aliases.
		return new ArrayList<InvoiceHeader>(query(SELECT + rest, rs -> readHeader(rs, new InvoiceHeader()), values));
	}

	/**
	 * An empty or null list returns an empty list without a query. The values follow the IN list's
	 * marks in list order.
	 */
	private List<InvoiceHeader> headersOf(List<Long> ids) throws ServerArchipelException {
		if (ids == null || ids.isEmpty())
			return new ArrayList<InvoiceHeader>();
		return headers("where " + getEquivalentINStatement("IH.INVOICEHEADER_ID", ids, true) + " order by IH.INVOICEHEADER_ID", ids.toArray());
	}


	/** The e-mail status of an invoice that is not to be e-mailed (1 waits for sending, 2 sent, 4 too large). */
	private static final int EMAIL_STATUS_NOT_APPLICABLE = 0;

	/** The tax states of an invoice whose taxation succeeded. */
	private static final String TAXED_STATES = "(" + RouteControlExtraInfo.TAX_STATUS_TAXED + ", " + RouteControlExtraInfo.TAX_STATUS_POSTING_IN_PROGRESS
			+ ", " + RouteControlExtraInfo.TAX_STATUS_POSTED + ")";
	/**
	 * Needs the IH alias in the outer query; an invoice needs one line with EXTEND 'Y'.
	 */
	private static final String HAS_EXTENDED_LINE = "exists (select 1 from INVOICELINE IL where IL.INVOICEHEADER_ID = IH.INVOICEHEADER_ID and IL.EXTEND = 'Y')";
	/** The invoice IH is settled: its status is the invoice status (STATUSTYPE 'IN') "Settled" (CODE '2'), as EmailInvoicesProcess reads it. */
	private static final String SETTLED_CONDITION = "IH.STATUS_ID = (select S.STATUS_ID from STATUS S where S.STATUSTYPE = ? and S.CODE = ?)";
	/**
	 * These two fill SETTLED_CONDITION's marks, type first and then code.
	 */
	private static final String STATUSTYPE_INVOICE = "IN";
	private static final String STATUS_SETTLED = "2";
	/** The SQL of the open amounts (its default methods). */
	private static final IOpenAmountARTransaction OPEN_AMOUNT = new IOpenAmountARTransaction() {
	};

	/**
	 * Sets the tax status of each invoice of the route control from its lines: an invoice with an extended line is to be taxed
	 * (TAX_STATUS_NEW), one without has nothing to tax (TAX_STATUS_TAXED).
	 */
	public void updateTaxStatusForRouteControlIDBasedOnInvoiceLineExtend(final long aRouteControlID) throws ServerArchipelException {
		// Both branches are cast to number(2) so the merge source column has one type. Values go
		// new, taxed, route control, document type. withHUTax is false, so existing rows keep
		// their HUTAXEDINVOICE and new ones get 'N'.
		mergeTaxStatus("select IH.INVOICEHEADER_ID, case when " + HAS_EXTENDED_LINE + " then cast(? as number(2)) else cast(? as number(2)) end as TAXSTATUS, "
				+ "'N' as HUTAXEDINVOICE "
				+ "from INVOICEHEADER IH where IH.ROUTECONTROL_ID = ? and IH.DOCUMENTTYPE = ?", false,
				RouteControlExtraInfo.TAX_STATUS_NEW, RouteControlExtraInfo.TAX_STATUS_TAXED, aRouteControlID, DOCUMENT_INVOICE);
	}

	/**
	 * The invoices of the route controls that have no extended line have nothing to tax: their extra info gets
	 * TAX_STATUS_TAXED and the HU tax flag (HUTAXEDINVOICE 'Y' when aIsHUTaxedInvoice).
	 */
	public void updateIHExtraInfoForInvoicesWithNoExtendedLines(final List<Long> aRouteControlIds, final boolean aIsHUTaxedInvoice) throws ServerArchipelException {
		// An empty or null list does nothing.
		if (aRouteControlIds == null || aRouteControlIds.isEmpty())
			return;
		List<Object> values = new ArrayList<Object>();
		// Values follow the select's marks: taxed status, flag, document type, then the route
		// control IDs for the IN list.
		values.add(RouteControlExtraInfo.TAX_STATUS_TAXED);
		values.add(aIsHUTaxedInvoice ? "Y" : "N");
		values.add(DOCUMENT_INVOICE);
		values.addAll(aRouteControlIds);
		mergeTaxStatus("select IH.INVOICEHEADER_ID, cast(? as number(2)) as TAXSTATUS, cast(? as char(1)) as HUTAXEDINVOICE from INVOICEHEADER IH where IH.DOCUMENTTYPE = ? and "
				+ getEquivalentINStatement("IH.ROUTECONTROL_ID", aRouteControlIds, true) + " and not " + HAS_EXTENDED_LINE, true, values.toArray());
	}

	/**
	 * Writes TAXSTATUS (and HUTAXEDINVOICE with withHUTax) of the rows of the select (INVOICEHEADER_ID, TAXSTATUS,
	 * HUTAXEDINVOICE) into INVOICEHEADEREXTRAINFO, creating the rows that are missing.
	 */
	private void mergeTaxStatus(String select, boolean withHUTax, Object... values) throws ServerArchipelException {
		// The select's values come first because its marks come first in the merge. Then the user
		// and time go twice, for the update branch and then the insert branch.
		Timestamp now = new Timestamp(System.currentTimeMillis());
		List<Object> all = new ArrayList<Object>(java.util.Arrays.asList(values));
		all.add(getSysUserID());
		all.add(now);
		all.add(getSysUserID());
		all.add(now);
		update("merge into INVOICEHEADEREXTRAINFO IHE using (" + select + ") INFO on (IHE.INVOICEHEADER_ID = INFO.INVOICEHEADER_ID) "
				+ "when matched then update set IHE.TAXSTATUS = INFO.TAXSTATUS" + (withHUTax ? ", IHE.HUTAXEDINVOICE = INFO.HUTAXEDINVOICE" : "")
				+ ", IHE.SYSTEMUSER_ID = ?, IHE.TIMESTAMP = ? "
				+ "when not matched then insert (INVOICEHEADER_ID, TAXSTATUS, HUTAXEDINVOICE, SYSTEMUSER_ID, TIMESTAMP) "
				+ "values (INFO.INVOICEHEADER_ID, INFO.TAXSTATUS, INFO.HUTAXEDINVOICE, ?, ?)", all.toArray());
	}

	/**
	 * Writes the two comment lines of a credit invoice (INVOICECOMMENTS, which the invoice loads as its comments, and
	 * INVOICECOMMENTS2).
	 */
	public void updateInvoiceCommentsForCredit(final String aInvoiceComments1, final String aInvoiceComments2, final long aInvoiceHeaderId)
			throws ServerArchipelException {
		// Both columns are replaced. A null comment is bound as a plain null, which bind types as
		// DATE.
		update("update INVOICEHEADER set INVOICECOMMENTS = ?, INVOICECOMMENTS2 = ? where INVOICEHEADER_ID = ?", aInvoiceComments1, aInvoiceComments2,
				aInvoiceHeaderId);
	}

	/**
	 * The invoice date of the credit invoice, null when there is none.
	 */
	public java.sql.Date getCreditInvoiceDate(final long aCreditInvoiceHeaderID) throws ServerArchipelException {
		return queryDate("select INVOICEDATE from INVOICEHEADER where INVOICEHEADER_ID = ?", aCreditInvoiceHeaderID);
	}

	/**
	 * Keeps the value of the customer's open payments that was used (OPENPAYMENTVALUEUSED) on the customer's last statement.
	 */
	public void updateOpenPaymentValueUsed(final long aPrimaryCustomerId, final double aOpenPaymentValueUsed) throws ServerArchipelException {
		// The last statement is the one with the highest ID among the customer's statements of the
		// latest date, as delivery-to customer.
		update("update INVOICEHEADER set OPENPAYMENTVALUEUSED = ? where INVOICEHEADER_ID = (select max(SH.INVOICEHEADER_ID) from INVOICEHEADER SH "
				+ "where SH.DELTOCUSTOMER_LINK_ID = ? and SH.DOCUMENTTYPE = ? and SH.INVOICEDATE = (select max(S2.INVOICEDATE) from INVOICEHEADER S2 "
				+ "where S2.DELTOCUSTOMER_LINK_ID = SH.DELTOCUSTOMER_LINK_ID and S2.DOCUMENTTYPE = SH.DOCUMENTTYPE))", aOpenPaymentValueUsed, aPrimaryCustomerId,
				DOCUMENT_STATEMENT);
	}

	/**
	 * The customer's statements that have an open amount, oldest first: each statement with the amount of its statement
	 * lines' open debits (IOpenAmountARTransaction.getSQLForOpenAmountForStatement).
	 */
	public List<StatementAmountsDTO> getStatementOpenAmounts(final long aCustomerId) throws ServerArchipelException {
		List<StatementAmountsDTO> result = new ArrayList<StatementAmountsDTO>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// The outer select is needed so the OPENAMOUNT alias can be filtered. Statements with
			// nothing open are left out, and the oldest come first.
			stmt = Transaction.getConnection().prepareStatement("select * from (select SH.INVOICEHEADER_ID, SH.INVOICENUMBER, SH.INVOICEDATE, ("
					+ OPEN_AMOUNT.getSQLForOpenAmountForStatement("SH.INVOICEHEADER_ID") + ") as OPENAMOUNT from INVOICEHEADER SH "
					+ "where SH.DELTOCUSTOMER_LINK_ID = ? and SH.DOCUMENTTYPE = ?) S where S.OPENAMOUNT <> 0 order by S.INVOICEDATE, S.INVOICENUMBER");
			bind(stmt, 1, aCustomerId, DOCUMENT_STATEMENT);
			rs = stmt.executeQuery();
			while (rs.next()) {
				StatementAmountsDTO dto = new StatementAmountsDTO();
				dto.setInvoiceHeaderID(rs.getLong(1));
				dto.setInvoiceNumber(rs.getLong(2));
				dto.setInvoiceDate(rs.getDate(3));
				dto.setOpenAmount(rs.getDouble(4));
				result.add(dto);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return result;
	}

	/**
	 * Whether an invoice of the route controls was not taxed successfully (its tax status is not taxed, posting or
	 * posted).
	 */
	public boolean existsInvoiceNotSuccessfullyTaxed(final List<RouteControl> aRouteControlList) throws ServerArchipelException {
		// An empty or null list gives false without a query.
		if (aRouteControlList == null || aRouteControlList.isEmpty())
			return false;
		List<Object> values = new ArrayList<Object>();
		values.add(DOCUMENT_INVOICE);
		for (RouteControl routeControl : aRouteControlList)
			values.add(routeControl.getID());
		// subList(1, ...) skips the document type, so the IN list gets only the route control IDs.
		// The full values bind the type first and then the IDs.
		return exists("select count(1) from INVOICEHEADER IH where IH.DOCUMENTTYPE = ? and "
				+ getEquivalentINStatement("IH.ROUTECONTROL_ID", values.subList(1, values.size()), true) + " and " + TAXSTATUS + " not in "
				+ TAXED_STATES, values.toArray());
	}

	/**
	 * Whether an extended (taxed) line of the invoice has no tax area (INVOICELINEEXTRAINFO.TAXAREAID, which the Vertex
	 * taxation writes) or no extra info at all.
	 */
	public boolean existNullTaxAreaIdsForInvoiceLines(final long aInvoiceHeaderId) throws ServerArchipelException {
		// Because of the left join, a line without an extra info row has a null TAXAREAID and so
		// counts too.
		return exists("select count(1) from INVOICELINE IL left outer join INVOICELINEEXTRAINFO ILEI on ILEI.INVOICELINE_ID = IL.INVOICELINE_ID "
				+ "where IL.INVOICEHEADER_ID = ? and IL.EXTEND = 'Y' and ILEI.TAXAREAID is null", aInvoiceHeaderId);
	}

	/**
	 * The date of the oldest settled invoice of the customer of the given invoice, null when none is settled.
	 */
	public java.sql.Date getOldestSettledInvoiceDate(final InvoiceHeader aInvoiceHeader) throws ServerArchipelException {
		// Marks: document type, the given invoice's ID, then the status type and code of
		// SETTLED_CONDITION.
		return queryDate("select min(IH.INVOICEDATE) from INVOICEHEADER IH where IH.DOCUMENTTYPE = ? and IH.DELTOCUSTOMER_LINK_ID = (select I2.DELTOCUSTOMER_LINK_ID "
				+ "from INVOICEHEADER I2 where I2.INVOICEHEADER_ID = ?) and " + SETTLED_CONDITION, DOCUMENT_INVOICE, aInvoiceHeader.getID(),
				STATUSTYPE_INVOICE, STATUS_SETTLED);
	}

	/**
	 * The date of the oldest invoice, from the given date on (all when it is null), of the customer and of every customer
	 * that shares a contract with it (CONTRACTCUSTOMER).
	 */
	public java.sql.Date getOldestInvoiceDateForAllContractCustomers(final long aPrimaryCustomerId, final java.sql.Date aOldestSettledInvoiceDate)
			throws ServerArchipelException {
		// The customer's own invoices come through the first condition; the others through its
		// contracts in CONTRACTCUSTOMER.
		String sql = "select min(IH.INVOICEDATE) from INVOICEHEADER IH where IH.DOCUMENTTYPE = ? and (IH.DELTOCUSTOMER_LINK_ID = ? or IH.DELTOCUSTOMER_LINK_ID in "
				+ "(select CC.CUSTOMER_LINK_ID from CONTRACTCUSTOMER CC where CC.CONTRACT_ID in (select P.CONTRACT_ID from CONTRACTCUSTOMER P "
				+ "where P.CUSTOMER_LINK_ID = ?)))";
		// The date condition and its value are added only when a date is given.
		if (aOldestSettledInvoiceDate == null)
			return queryDate(sql, DOCUMENT_INVOICE, aPrimaryCustomerId, aPrimaryCustomerId);
		return queryDate(sql + " and IH.INVOICEDATE >= ?", DOCUMENT_INVOICE, aPrimaryCustomerId, aPrimaryCustomerId, aOldestSettledInvoiceDate);
	}

	/**
	 * Of the given invoices, those without a purchase order: each as the pair customer number (ID) and invoice number
	 * (number), with the customer's name.
	 */
	public List<DTONumber> getCustomerAndInvoiceNumberForMissingPO(final List<InvoiceHeader> aInvoiceHeaders) throws ServerArchipelException {
		List<DTONumber> result = new ArrayList<DTONumber>();
		// An empty or null list returns an empty list without a query.
		if (aInvoiceHeaders == null || aInvoiceHeaders.isEmpty())
			return result;
		List<Object> ids = new ArrayList<Object>();
		for (InvoiceHeader invoiceHeader : aInvoiceHeaders)
			ids.add(invoiceHeader.getID());
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement("select C.CUSTOMERNUMBER, IH.INVOICENUMBER, C.NAME from INVOICEHEADER IH "
					+ "join CUSTOMER C on C.CUSTOMER_ID = IH.DELTOCUSTOMER_LINK_ID where " + getEquivalentINStatement("IH.INVOICEHEADER_ID", ids, true)
					+ " and nvl(length(trim(IH.PURCHASEORDER)), 0) = 0 order by C.CUSTOMERNUMBER, IH.INVOICENUMBER");
			bind(stmt, 1, ids.toArray());
			rs = stmt.executeQuery();
			while (rs.next())
				result.add(new DTONumber(rs.getLong(1), rs.getLong(2), rs.getString(3)));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return result;
	}

	/**
	 * Whether the route control's invoices are all generated (INVOICESGENERATED completed) and every one of them is taxed.
	 */
	public boolean hasAllInvoicesGeneratedAndTaxComplete(final long aRouteControlID) throws ServerArchipelException {
		// Counts 1 only when the route control is marked completed and none of its invoices is
		// outside the taxed states. Headers with no extra info row count as new.
		return exists("select count(1) from ROUTECONTROL RC where RC.ROUTECONTROL_ID = ? and RC.INVOICESGENERATED = ? and not exists "
				+ "(select 1 from INVOICEHEADER IH where IH.ROUTECONTROL_ID = RC.ROUTECONTROL_ID and IH.DOCUMENTTYPE = ? and " + TAXSTATUS
				+ " not in " + TAXED_STATES + ")", aRouteControlID, RouteControl.INVOICEGENERATED_COMPLETED, DOCUMENT_INVOICE);
	}

	/**
	 * Whether the route control has invoices and all of them are direct (delivery) invoices, none periodical (invoice type
	 * 1 or 4).
	 */
	public boolean hasRouteOnlyDeliveryInvoices(final long aRouteControlID) throws ServerArchipelException {
		// A route control with no invoice at all gives false.
		return exists("select count(1) from ROUTECONTROL RC where RC.ROUTECONTROL_ID = ? and exists (select 1 from INVOICEHEADER IH "
				+ "where IH.ROUTECONTROL_ID = RC.ROUTECONTROL_ID and IH.DOCUMENTTYPE = ?) and not exists (select 1 from INVOICEHEADER IH "
				+ "where IH.ROUTECONTROL_ID = RC.ROUTECONTROL_ID and IH.DOCUMENTTYPE = ? and IH.INVOICETYPE in (1, 4))", aRouteControlID,
				DOCUMENT_INVOICE, DOCUMENT_INVOICE);
	}

	/**
	 * The route number of the route control that the cancelled invoices were invoiced on (0 when there is none).
	 */
	public int getRouteNumberForCancelInvoiceMoveToSelectedDay(final long aInvoicedRouteControlID) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement("select R.ROUTENUMBER from ROUTECONTROL RC join ROUTE R on R.ROUTE_ID = RC.ROUTE_ID "
					+ "where RC.ROUTECONTROL_ID = ?");
			stmt.setLong(1, aInvoicedRouteControlID);
			rs = stmt.executeQuery();
			if (rs.next())
				return rs.getInt(1);
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		// 0 when the route control is not found, or when the handler returns after a failure.
		return 0;
	}

	/**
	 * The numbers of the customer's invoices that are not settled (no status or another than "Settled"), dated on or before the
	 * credit invoice's date (all when it is null), oldest first.
	 */
	public List<String> getUnsettledInvoices(final long aCustomerID, final java.sql.Date aCreditInvoiceDate) throws ServerArchipelException {
		List<String> result = new ArrayList<String>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement("select IH.INVOICENUMBER from INVOICEHEADER IH where IH.DELTOCUSTOMER_LINK_ID = ? and IH.DOCUMENTTYPE = ? and "
					+ "(IH.STATUS_ID is null or not " + SETTLED_CONDITION + ")" + (aCreditInvoiceDate != null ? " and IH.INVOICEDATE <= ?" : "") + " order by IH.INVOICEDATE, IH.INVOICENUMBER");
			if (aCreditInvoiceDate != null)
				bind(stmt, 1, aCustomerID, DOCUMENT_INVOICE, STATUSTYPE_INVOICE, STATUS_SETTLED, aCreditInvoiceDate);
			else
				bind(stmt, 1, aCustomerID, DOCUMENT_INVOICE, STATUSTYPE_INVOICE, STATUS_SETTLED);
			rs = stmt.executeQuery();
			while (rs.next())
				result.add(String.valueOf(rs.getLong(1)));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return result;
	}

	/**
	 * The invoices of the selected route stops (the route stop of the invoice's stop), of the selected routes, stops and invoice numbers (an
	 * empty or null list does not filter), by route, stop and invoice number.
	 */
	public List<InvoiceForRouteStopDTO> getInvoicesForRouteStop(final List<String> aSelectedRouteIDs, final List<String> aSelectedStopIDs,
			final List<String> aSelectedInvoices) throws ServerArchipelException {
		List<Object> values = new ArrayList<Object>();
		values.add(DOCUMENT_INVOICE);
		// inFilter adds values in the order it is called, which must be the order of the where
		// parts after the document type.
		String where = inFilter("RS.ROUTE_ID", aSelectedRouteIDs, values) + inFilter("RS.ROUTESTOP_ID", aSelectedStopIDs, values)
				+ inFilter("IH.INVOICENUMBER", aSelectedInvoices, values);
		// Inner joins: invoices without a stop whose route stop has a route are not listed.
		return routeStopInvoices("select R.ROUTE_ID, R.ROUTENUMBER, RS.ROUTESTOP_ID, C.CUSTOMER_ID, C.CUSTOMERNUMBER, C.NAME, IH.INVOICEHEADER_ID, "
				+ "IH.INVOICENUMBER, IH.INVOICEDATE, IH.TOTALAMOUNTINCLVAT from INVOICEHEADER IH join STOP S on S.STOP_ID = IH.STOP_ID "
				+ "join ROUTESTOP RS on RS.ROUTESTOP_ID = S.ROUTESTOP_ID "
				+ "join ROUTE R on R.ROUTE_ID = RS.ROUTE_ID left outer join CUSTOMER C on C.CUSTOMER_ID = IH.DELTOCUSTOMER_LINK_ID where IH.DOCUMENTTYPE = ?" + where
				+ " order by R.ROUTENUMBER, RS.ROUTESTOP_ID, IH.INVOICENUMBER", values);
	}

	/**
	 * The selected route stops (of the selected routes; an empty or null list does not filter) that have no invoice, each
	 * with its route and customer and no invoice.
	 */
	public List<InvoiceForRouteStopDTO> getInvoicesWhenRouteStopHasNoInvoice(final List<String> aSelectedRouteIDs, final List<String> aSelectedStopIDs)
			throws ServerArchipelException {
		List<Object> values = new ArrayList<Object>();
		values.add(DOCUMENT_INVOICE);
		String where = inFilter("RS.ROUTE_ID", aSelectedRouteIDs, values) + inFilter("RS.ROUTESTOP_ID", aSelectedStopIDs, values);
		// Zeros and a null date stand in for the invoice columns, so routeStopInvoices reads both
		// queries with one layout. The document type binds the mark inside not exists.
		return routeStopInvoices("select R.ROUTE_ID, R.ROUTENUMBER, RS.ROUTESTOP_ID, C.CUSTOMER_ID, C.CUSTOMERNUMBER, C.NAME, 0, 0, null, 0 "
				+ "from ROUTESTOP RS join ROUTE R on R.ROUTE_ID = RS.ROUTE_ID left outer join CUSTOMER C on C.CUSTOMER_ID = RS.CUSTOMER_ID "
				+ "where not exists (select 1 from INVOICEHEADER IH join STOP S on S.STOP_ID = IH.STOP_ID where S.ROUTESTOP_ID = RS.ROUTESTOP_ID "
				+ "and IH.DOCUMENTTYPE = ?)" + where
				+ " order by R.ROUTENUMBER, RS.ROUTESTOP_ID", values);
	}

	/** " and COLUMN in (?, ...)" of the IDs given as text (their values added to values), "" for no IDs. */
	private static String inFilter(String column, List<String> ids, List<Object> values) {
		// A null or empty list adds no filter.
		if (ids == null || ids.isEmpty())
			return "";
		List<Long> numbers = new ArrayList<Long>();
		// Each ID is trimmed and parsed as a long, so " 12 " gives 12. Text that is not a number
		// throws NumberFormatException.
		for (String id : ids)
			numbers.add(Long.valueOf(id.trim()));
		values.addAll(numbers);
		return " and " + getEquivalentINStatement(column, numbers, true);
	}

	private List<InvoiceForRouteStopDTO> routeStopInvoices(String sql, List<Object> values) throws ServerArchipelException {
		List<InvoiceForRouteStopDTO> result = new ArrayList<InvoiceForRouteStopDTO>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(sql);
			bind(stmt, 1, values.toArray());
			rs = stmt.executeQuery();
			while (rs.next()) {
				InvoiceForRouteStopDTO dto = new InvoiceForRouteStopDTO();
				int index = 1;
				dto.setRouteID(rs.getLong(index++));
				dto.setRouteNumber(rs.getInt(index++));
				dto.setRouteStopID(rs.getLong(index++));
				dto.setCustomerID(rs.getLong(index++));
				dto.setCustomerNumber(rs.getLong(index++));
				dto.setCustomerName(rs.getString(index++));
				dto.setInvoiceHeaderID(rs.getLong(index++));
				dto.setInvoiceNumber(rs.getLong(index++));
				dto.setInvoiceDate(rs.getDate(index++));
				// The last column is read without ++.
				dto.setTotalInclTax(rs.getDouble(index));
				result.add(dto);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return result;
	}

	/**
	 * Loads the invoice's lines that Vertex taxes (the extended ones), with their tax so far (INVOICELINEEXTRAINFO), into
	 * the invoice, in line number order; with aReloadVertexTaxable also when the invoice holds lines already, else only
	 * when it holds none.
	 */
	public void loadInvoiceLinesForVertexBCITax(final InvoiceHeader aInvoiceHeader, final boolean aReloadVertexTaxable) throws ServerArchipelException {
		// Without aReloadVertexTaxable, a header that already holds lines keeps them.
		if (!aReloadVertexTaxable && aInvoiceHeader.getInvoiceLines() != null && !aInvoiceHeader.getInvoiceLines().isEmpty())
			return;
		List<InvoiceLine> lines = new ArrayList<InvoiceLine>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement("select IL.INVOICELINE_ID, IL.LINENUMBER, IL.INVOICELINETYPE_ID, IL.DESCRIPTION, IL.QUANTITY, "
					+ "IL.PRICE, IL.AMOUNT, IL.TAXTYPE, ILEI.TOTALTAX, ILEI.TOTALTAXPERCENTAGE from INVOICELINE IL left outer join INVOICELINEEXTRAINFO ILEI "
					+ "on ILEI.INVOICELINE_ID = IL.INVOICELINE_ID where IL.INVOICEHEADER_ID = ? and IL.EXTEND = 'Y' order by IL.LINENUMBER");
			stmt.setLong(1, aInvoiceHeader.getID());
			rs = stmt.executeQuery();
			while (rs.next()) {
				int index = 1;
				// Every line is made a various line, since no product is read.
				InvoiceLine line = new InvoiceLineVarious(rs.getLong(index++));
				line.setLineNumber(rs.getInt(index++));
				long invoiceLineTypeID = rs.getLong(index++);
				line.setInvoiceLineType(rs.wasNull() ? null : new InvoiceLineType(invoiceLineTypeID));
				line.setDescription(rs.getString(index++));
				line.setBilledQty(rs.getDouble(index++));
				line.setPrice(rs.getDouble(index++));
				line.setAmount(rs.getDouble(index++));
				line.setTaxType(rs.getInt(index++));
				// With no extra info row the tax and its percentage read as 0.
				line.setTotalTaxInvoiceLineExtraInfo(rs.getDouble(index++));
				line.setTotalTaxPercentageInvoiceLineExtraInfo(rs.getDouble(index));
				line.setExtend(true);
				line.setInvoiceHeader(aInvoiceHeader);
				lines.add(line);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		// The header's lines are replaced even when nothing was read.
		aInvoiceHeader.setInvoiceLines(lines);
	}

	/**
	 * Marks the invoice as not to be e-mailed.
	 */
	public void updateEmailStatusToNotApplicable(final long aInvoiceHeaderId) throws ServerArchipelException {
		updateColumn("INVOICEHEADER", "EMAILSTATUS", aInvoiceHeaderId, EMAIL_STATUS_NOT_APPLICABLE, Types.INTEGER);
	}

	/**
	 * The invoice numbers of the list that the Vertex transaction log holds a document of (its DOCUMENTNUMBER with the
	 * trailing "L"/"D" trimmed off, as PDInvoiceLineExtraInfo matches it), in the order of the list.
	 */
	public List<Long> getInvoiceNumberListWhereExistsVertexTransactionLog(final List<Long> aInvoiceNumberList) throws ServerArchipelException {
		List<Long> result = new ArrayList<Long>();
		if (aInvoiceNumberList == null || aInvoiceNumberList.isEmpty())
			return result;
		List<Object> values = new ArrayList<Object>();
		// RTRIM with "LD" strips any trailing L and D characters, so "1234L", "1234D" and "1234LD"
		// all give "1234".
		values.add("LD");
		List<String> numbers = new ArrayList<String>();
		// The numbers are compared as text, as the log's DOCUMENTNUMBER is text.
		for (Long number : aInvoiceNumberList)
			numbers.add(String.valueOf(number));
		values.addAll(numbers);
		java.util.Set<String> logged = new java.util.HashSet<String>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement("select distinct V.DOCUMENTNUMBER from (select RTRIM(VTL.DOCUMENTNUMBER, ?) as DOCUMENTNUMBER "
					+ "from VERTEXTRANSACTIONLOG VTL) V where " + getEquivalentINStatement("V.DOCUMENTNUMBER", numbers, true));
			bind(stmt, 1, values.toArray());
			rs = stmt.executeQuery();
			while (rs.next())
				logged.add(rs.getString(1));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		// The result keeps the list's order and drops repeated numbers.
		for (Long number : aInvoiceNumberList)
			if (logged.contains(String.valueOf(number)) && !result.contains(number))
				result.add(number);
		return result;
	}

	/**
	 * The Vertex batch of the invoices went through: those of the numbers that the Vertex transaction log holds a document
	 * of (as getInvoiceNumberListWhereExistsVertexTransactionLog) and that are taxed get TAX_STATUS_POSTED. Returns the
	 * number of invoices updated.
	 */
	public int updateVertexBatchStatus(final List<Long> aInvoiceNumberList) throws ServerArchipelException {
		if (aInvoiceNumberList == null || aInvoiceNumberList.isEmpty())
			return 0;
		List<Object> values = new ArrayList<Object>();
		// Values follow the marks: posted, user, time, taxed, the invoice numbers, then "LD" for
		// the RTRIM, which comes last in the statement.
		values.add(RouteControlExtraInfo.TAX_STATUS_POSTED);
		values.add(getSysUserID());
		values.add(new Timestamp(System.currentTimeMillis()));
		values.add(RouteControlExtraInfo.TAX_STATUS_TAXED);
		values.addAll(aInvoiceNumberList);
		values.add("LD");
		// Only rows now taxed become posted; invoices with no extra info row are not touched.
		// INVOICENUMBER is cast to text to compare with the trimmed log number.
		return update("update INVOICEHEADEREXTRAINFO IHE set TAXSTATUS = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where IHE.TAXSTATUS = ? and "
				+ "IHE.INVOICEHEADER_ID in (select IH.INVOICEHEADER_ID from INVOICEHEADER IH where "
				+ getEquivalentINStatement("IH.INVOICENUMBER", aInvoiceNumberList, true) + " and exists (select 1 from VERTEXTRANSACTIONLOG VTL "
				+ "where RTRIM(VTL.DOCUMENTNUMBER, ?) = cast(IH.INVOICENUMBER as varchar2(30))))", values.toArray());
	}

	/**
	 * Keeps the customer's first service date (Customer.getFirstServiceDate) on the invoice (FIRSTSERVICEDATE; null when the
	 * invoice has no customer or the customer none).
	 */
	public void updateFirstServiceDate(final InvoiceHeader aInvoiceHeader) throws ServerArchipelException {
		// With no customer or no first service date the column is set to a DATE-typed null.
		java.util.Date firstServiceDate = aInvoiceHeader.getCustomer() != null ? aInvoiceHeader.getCustomer().getFirstServiceDate() : null;
		update("update INVOICEHEADER set FIRSTSERVICEDATE = ? where INVOICEHEADER_ID = ?",
				firstServiceDate != null ? new java.sql.Date(firstServiceDate.getTime()) : new Null(Types.DATE), aInvoiceHeader.getID());
	}

	/**
	 * The invoice as the web screen of invoice adjustments shows it: number, date, customer and amounts (an empty list when
	 * it does not exist).
	 */
	public List<DTOInvoiceHeaderForInvoiceAdj> getInvoiceHeaderForInvoiceAdjustementsFromWebX(final long aInvoiceHeaderID) throws ServerArchipelException {
		List<DTOInvoiceHeaderForInvoiceAdj> result = new ArrayList<DTOInvoiceHeaderForInvoiceAdj>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// INVOICEHEADER_ID is the key, so the list holds at most one entry. Without a
			// customer, its ID and number read as 0 and its name as null.
			stmt = Transaction.getConnection().prepareStatement("select IH.INVOICEHEADER_ID, IH.INVOICENUMBER, IH.INVOICEDATE, C.CUSTOMER_ID, C.CUSTOMERNUMBER, "
					+ "C.NAME, IH.TOTALAMOUNTEXCLVAT, IH.TOTALVATAMOUNT, IH.TOTALAMOUNTINCLVAT, IH.REBILLEDAMOUNTEXCLTAX from INVOICEHEADER IH left outer join CUSTOMER C "
					+ "on C.CUSTOMER_ID = IH.DELTOCUSTOMER_LINK_ID where IH.INVOICEHEADER_ID = ?");
			stmt.setLong(1, aInvoiceHeaderID);
			rs = stmt.executeQuery();
			while (rs.next()) {
				DTOInvoiceHeaderForInvoiceAdj dto = new DTOInvoiceHeaderForInvoiceAdj();
				int index = 1;
				dto.setInvoiceHeaderID(rs.getLong(index++));
				dto.setInvoiceNumber(rs.getLong(index++));
				dto.setInvoiceDate(rs.getDate(index++));
				dto.setCustomerID(rs.getLong(index++));
				dto.setCustomerNumber(rs.getLong(index++));
				dto.setCustomerName(rs.getString(index++));
				dto.setTotalExclTax(rs.getDouble(index++));
				dto.setTotalTax(rs.getDouble(index++));
				dto.setTotalInclTax(rs.getDouble(index++));
				dto.setRebilledAmountExclTax(rs.getDouble(index));
				result.add(dto);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return result;
	}

	/**
	 * The invoice's lines as the web screen of invoice adjustments lists them, by line number, with their tax
	 * (INVOICELINEEXTRAINFO). aSkipVisitIncentives leaves out the lines of the line types marked as visit incentives
	 * (INVOICELINETYPE.VISITINCENTIVE 'Y'), aSkipGeneratedRebillLines the generated lines that rebill an adjusted line
	 * (INVOICELINEREBILL.REBILLEDINVOICELINE_ID).
	 */
	public List<DTOInvoiceLineForInvoiceAdj> getInvoiceLinesForInvoiceAdjustmentsFromWebX(final long aInvoiceHeaderID, final boolean aSkipVisitIncentives,
			final boolean aSkipGeneratedRebillLines) throws ServerArchipelException {
		List<DTOInvoiceLineForInvoiceAdj> result = new ArrayList<DTOInvoiceLineForInvoiceAdj>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// Each flag adds its own not exists condition. A null line type or missing tax reads
			// as 0.
			stmt = Transaction.getConnection().prepareStatement("select IL.INVOICELINE_ID, IL.LINENUMBER, IL.INVOICELINETYPE_ID, IL.DESCRIPTION, IL.QUANTITY, "
					+ "IL.PRICE, IL.AMOUNT, ILEI.TOTALTAX from INVOICELINE IL left outer join INVOICELINEEXTRAINFO ILEI on ILEI.INVOICELINE_ID = IL.INVOICELINE_ID "
					+ "where IL.INVOICEHEADER_ID = ?"
					+ (aSkipVisitIncentives ? " and not exists (select 1 from INVOICELINETYPE ILT where ILT.INVOICELINETYPE_ID = IL.INVOICELINETYPE_ID "
							+ "and ILT.VISITINCENTIVE = 'Y')" : "")
					+ (aSkipGeneratedRebillLines ? " and not (IL.GENERATED = 'Y' and exists (select 1 from INVOICELINEREBILL ILRB "
							+ "where ILRB.REBILLEDINVOICELINE_ID = IL.INVOICELINE_ID))" : "")
					+ " order by IL.LINENUMBER");
			stmt.setLong(1, aInvoiceHeaderID);
			rs = stmt.executeQuery();
			while (rs.next()) {
				DTOInvoiceLineForInvoiceAdj dto = new DTOInvoiceLineForInvoiceAdj();
				int index = 1;
				dto.setInvoiceLineID(rs.getLong(index++));
				dto.setLineNumber(rs.getInt(index++));
				dto.setInvoiceLineTypeID(rs.getLong(index++));
				dto.setDescription(rs.getString(index++));
				dto.setQuantity(rs.getDouble(index++));
				dto.setPrice(rs.getDouble(index++));
				dto.setAmount(rs.getDouble(index++));
				dto.setTotalTax(rs.getDouble(index));
				result.add(dto);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return result;
	}

	/**
	 * Writes the invoice's amounts: total excluding tax, tax, total including tax and the rebilled amount excluding tax.
	 */
	public void updateInvoiceHeaderAmounts(final double aPDTotalExclTax, final double aPDTotalTax, final double aPDTotalInclTax,
			final double aPDRebilledAmountExclTax, final long aPDInvoiceHeaderID) throws ServerArchipelException {
		// All four amounts are replaced by the given values, not summed from the lines.
		update("update INVOICEHEADER set TOTALAMOUNTEXCLVAT = ?, TOTALVATAMOUNT = ?, TOTALAMOUNTINCLVAT = ?, REBILLEDAMOUNTEXCLTAX = ? where INVOICEHEADER_ID = ?",
				aPDTotalExclTax, aPDTotalTax, aPDTotalInclTax, aPDRebilledAmountExclTax, aPDInvoiceHeaderID);
	}

	/**
	 * Generates the rebill lines of the invoice's adjusted lines (INVOICELINEREBILL rows whose ADJUSTEDINVOICELINE_ID is a
	 * line of the invoice, as PDContact.generateContactForReBillInvoiceGeneratedOrManual reads them) that have none yet: for
	 * each, a generated, extended line of the invoice (next line number) with the adjusted line's type, description and tax
	 * type for the amount that the adjustment took off (AMOUNT - ADJUSTEDAMOUNT), and the row's REBILLEDINVOICELINE_ID set
	 * to it.
	 */
	public void generateReBillGeneratedOrManualAdjustmentLines(final long aPDInvoiceHeaderId) throws ServerArchipelException {
		// All pending rows are read and the reading statement closed before any insert runs, so no
		// result set stays open across the inserts and updates.
		List<Object[]> pending = new ArrayList<Object[]>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement("select ILRB.ROUTETRANSACTION_ID, IL.INVOICELINETYPE_ID, IL.DESCRIPTION, "
					+ "IL.AMOUNT - IL.ADJUSTEDAMOUNT, IL.TAXTYPE from INVOICELINEREBILL ILRB join INVOICELINE IL on IL.INVOICELINE_ID = ILRB.ADJUSTEDINVOICELINE_ID "
					+ "where IL.INVOICEHEADER_ID = ? and ILRB.REBILLEDINVOICELINE_ID is null order by IL.LINENUMBER, ILRB.ROUTETRANSACTION_ID");
			stmt.setLong(1, aPDInvoiceHeaderId);
			rs = stmt.executeQuery();
			while (rs.next()) {
				long invoiceLineTypeID = rs.getLong(2);
				// wasNull is tested right after getLong(2), before the next get changes what it
				// reports.
				Object lineType = rs.wasNull() ? new Null(Types.NUMERIC) : (Object) invoiceLineTypeID;
				String description = rs.getString(3);
				int taxType = rs.getInt(5);
				pending.add(new Object[] { rs.getLong(1), lineType, description != null ? description : new Null(Types.VARCHAR), rs.getDouble(4),
						rs.wasNull() ? new Null(Types.NUMERIC) : (Object) taxType });
			}
			DbUtils.close(rs, stmt);
			// Set to null so the finally block does not get the statements closed above.
			rs = null;
			stmt = null;
			for (Object[] row : pending) {
				// A new line ID is taken for each pending row.
				long invoiceLineID = getTableNextID(Transaction.getConnection(), "INVOICELINE");
				Timestamp now = new Timestamp(System.currentTimeMillis());
				// The line number is worked out in the insert from the current max, so each new
				// line follows the one before. Quantity is 1, and price and amount are both the
				// amount taken off: AMOUNT 100 with ADJUSTEDAMOUNT 80 gives 20.
				update("insert into INVOICELINE (INVOICELINE_ID, INVOICEHEADER_ID, LINENUMBER, INVOICELINETYPE_ID, DESCRIPTION, QUANTITY, PRICE, AMOUNT, "
						+ "TAXTYPE, EXTEND, GENERATED, SYSTEMUSER_ID, TIMESTAMP) select ?, ?, coalesce(max(LINENUMBER), 0) + 1, ?, ?, 1, ?, ?, ?, 'Y', 'Y', ?, ? "
						+ "from INVOICELINE where INVOICEHEADER_ID = ?", invoiceLineID, aPDInvoiceHeaderId, row[1], row[2], row[3], row[3], row[4],
						getSysUserID(), now, aPDInvoiceHeaderId);
				// Linking the rebill row to the new line makes the next run skip it, since only
				// rows without REBILLEDINVOICELINE_ID are read.
				update("update INVOICELINEREBILL set REBILLEDINVOICELINE_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where ROUTETRANSACTION_ID = ?",
						invoiceLineID, getSysUserID(), now, row[0]);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
	}

	/**
	 * The invoice's lines that route transactions adjusted (INVOICELINEREBILL.ADJUSTEDINVOICELINE_ID, as
	 * PDContact.generateContactForReBillInvoiceGeneratedOrManual reads them), by line number: the transaction and its stop,
	 * the contact, the amount that the adjustment took off (AMOUNT - ADJUSTEDAMOUNT) and the line that rebills it with its
	 * invoice number (0 while there is none).
	 */
	public List<DTORebillSalesNote> getInfoRebillSalesNote(final long aPDInvoiceHeaderId) throws ServerArchipelException {
		List<DTORebillSalesNote> result = new ArrayList<DTORebillSalesNote>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// Outer joins: a missing transaction, rebill line or invoice reads as 0.
			stmt = Transaction.getConnection().prepareStatement("select ILRB.ROUTETRANSACTION_ID, RT.STOP_ID, ILRB.CONTACT_ID, IL.INVOICELINE_ID, IL.LINENUMBER, "
					+ "IL.INVOICELINETYPE_ID, IL.DESCRIPTION, IL.AMOUNT - IL.ADJUSTEDAMOUNT, ILRB.REBILLEDINVOICELINE_ID, RIH.INVOICENUMBER "
					+ "from INVOICELINEREBILL ILRB join INVOICELINE IL on IL.INVOICELINE_ID = ILRB.ADJUSTEDINVOICELINE_ID "
					+ "left outer join ROUTETRANSACTION RT on RT.ROUTETRANSACTION_ID = ILRB.ROUTETRANSACTION_ID "
					+ "left outer join INVOICELINE RIL on RIL.INVOICELINE_ID = ILRB.REBILLEDINVOICELINE_ID "
					+ "left outer join INVOICEHEADER RIH on RIH.INVOICEHEADER_ID = RIL.INVOICEHEADER_ID "
					+ "where IL.INVOICEHEADER_ID = ? order by IL.LINENUMBER, ILRB.ROUTETRANSACTION_ID");
			stmt.setLong(1, aPDInvoiceHeaderId);
			rs = stmt.executeQuery();
			while (rs.next()) {
				DTORebillSalesNote dto = new DTORebillSalesNote();
				int index = 1;
				dto.setRouteTransactionID(rs.getLong(index++));
				dto.setStopID(rs.getLong(index++));
				dto.setContactID(rs.getLong(index++));
				dto.setAdjustedInvoiceLineID(rs.getLong(index++));
				dto.setLineNumber(rs.getInt(index++));
				dto.setInvoiceLineTypeID(rs.getLong(index++));
				dto.setDescription(rs.getString(index++));
				dto.setAdjustedAmount(rs.getDouble(index++));
				dto.setRebilledInvoiceLineID(rs.getLong(index++));
				dto.setRebilledInvoiceNumber(rs.getLong(index));
				result.add(dto);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return result;
	}

	/**
	 * Flags the invoices for rebilling (REBILL 'Y').
	 */
	public void flagInvoicesForReBill(final List<InvoiceHeader> aInvoiceHeaders) throws ServerArchipelException {
		// An empty or null list does nothing.
		if (aInvoiceHeaders == null || aInvoiceHeaders.isEmpty())
			return;
		List<Object> ids = new ArrayList<Object>();
		for (InvoiceHeader invoiceHeader : aInvoiceHeaders)
			ids.add(invoiceHeader.getID());
		update("update INVOICEHEADER set REBILL = 'Y' where " + getEquivalentINStatement("INVOICEHEADER_ID", ids, true), ids.toArray());
	}

	/**
	 * Whether the route control has an invoice that is not taxed yet (tax status new). ProcessRouteFinalization passes the
	 * route control's ID (the interface names the parameter aCustomerId).
	 */
	public boolean hasNewUntaxedInvoices(final long aCustomerId) throws ServerArchipelException {
		return exists("select count(1) from INVOICEHEADER IH where IH.ROUTECONTROL_ID = ? and IH.DOCUMENTTYPE = ? and " + TAXSTATUS + " = ?",
				aCustomerId, DOCUMENT_INVOICE, RouteControlExtraInfo.TAX_STATUS_NEW);
	}

	@Override
	public void removeWithLines(final long aInvoiceHeaderID) throws ServerArchipelException {
		// The lines and the extra info are deleted before the header row.
		update("delete from INVOICELINE where INVOICEHEADER_ID = ?", aInvoiceHeaderID);
		update("delete from INVOICEHEADEREXTRAINFO where INVOICEHEADER_ID = ?", aInvoiceHeaderID);
		remove(aInvoiceHeaderID);
	}

	/**
	 * The customer's invoices (document type 1) of the invoice business unit that have a next period
	 * (invoiced in advance), the latest period first.
	 */
	@Override
	public List<InvoiceHeader> getInvoicesInAdvance(final long aCustomerId, final long aInvoiceBusinessUnitId) throws ServerArchipelException {
		return query(SELECT + "where IH.DELTOCUSTOMER_LINK_ID = ? and IH.INVOICEBUSINESSUNIT_ID = ? and IH.DOCUMENTTYPE = ? and IH.NEXTPERIODSTARTDATE is not null "
				+ "order by IH.NEXTPERIODSTARTDATE desc, IH.INVOICEHEADER_ID desc", rs -> readHeader(rs, new InvoiceHeader()), aCustomerId, aInvoiceBusinessUnitId,
				DOCUMENT_INVOICE);
	}

	/**
	 * A row is not invoiced while its STATUS is 0. The customer is the table's CUSTOMER_LINK_ID (customerLink) or
	 * CUSTOMER_ID; out of circulation charges are those of residual values (residualValue) or the restocking fees
	 * (CHARGETYPE 2).
	 */
	@Override
	public boolean existsNotInvoicedInfo(String tableName, long customerID, long businessUnitID, boolean inBusinessUnit, boolean customerLink,
			boolean residualValue) throws ServerArchipelException {
		// A row counts while STATUS is 0. inBusinessUnit chooses the given business unit (=) or
		// any other (<>).
		String sql = "select 1 from " + tableName + " T where T." + (customerLink ? "CUSTOMER_LINK_ID" : "CUSTOMER_ID") + " = ? and T.STATUS = 0 "
				+ "and T.BUSINESSUNIT_ID " + (inBusinessUnit ? "=" : "<>") + " ?";
		// The table name is compared ignoring case. Residual values are the charges other than
		// type 2; without residualValue only type 2 counts.
		if ("OUTOFCIRCULATIONHISTORY".equalsIgnoreCase(tableName))
			sql += " and T.CHARGETYPE " + (residualValue ? "<>" : "=") + " 2";
		return queryExists(sql, customerID, businessUnitID);
	}

	/** Stores the signature given for the invoice (INVOICESIGNATURE), with the identification of the person who signed. */
	@Override
	public void createInvoiceSignature(long invoiceHeaderID, String personIdentification, InternalImage signature) throws ServerArchipelException {
		try {
			// The signature row takes its ID from its table's sequence.
			long id = getTableNextID(Transaction.getConnection(), "INVOICESIGNATURE");
			executeSql("insert into INVOICESIGNATURE (INVOICESIGNATURE_ID, INVOICEHEADER_ID, PERSONIDENTIFICATION, SIGNATURE, SYSTEMUSER_ID, TIMESTAMP) "
					+ "values (?, ?, ?, ?, ?, ?)", id, invoiceHeaderID, personIdentification, signature == null ? null : signature.getInternalImageData(),
					getSysUserID(), new Timestamp(System.currentTimeMillis()));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		}
	}
}
