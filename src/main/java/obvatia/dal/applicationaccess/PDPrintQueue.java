/*
 * Persists label print jobs in the PRINTQUEUE table as PrintQueue objects for the persistence
 * framework it extends. The constructor supplies the insert, update, load and delete SQL. Create
 * and store both go through createOrStore and createStatement, which bind the 31 data columns in
 * the order those statements list them. loadInfo and the three collection readers map result rows
 * back by a running column index, so an absent nullable reference must still advance that index
 * past its dependent columns. Further queries list unprinted jobs per label printer, check for
 * unprinted labels, pick processed but uninvoiced lines for invoicing and write invoice data back,
 * mark jobs processed, and insert many entries in one batch.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.LabelPrinter;
import obvatia.bl.applicationaccess.PrintQueue;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.delivery.UniqueCurtain;
import obvatia.bl.garment.LabelLayout;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.ors.SterilizationRun;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.pwb.DepartmentRoom;
import obvatia.bl.scan.UniqueItemNonPool;
import obvatia.bl.scan.UniqueItemPool;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.customer.IPDCostCenter;
import obvatia.dal.product.IPDProduct;
import obvatia.dto.DTOCodeDesc;
import obvatia.dto.DTONumber;
import obvatia.dto.DTOPrintQueue2;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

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

import org.springframework.stereotype.Repository;

/**
 * Spring registers this as a repository bean. As a PersistenceDelegate for PrintQueue it fills the
 * inherited CREATE, STORE, LOAD and REMOVE SQL fields and provides the bind and read callbacks for
 * them.
 */
@Repository
public final class PDPrintQueue extends PersistenceDelegate<PrintQueue> implements IPDPrintQueue {
	
	/**
	 * Used by actionsBeforeCreatePO to look up the invoicing business unit for a customer and
	 * product pair.
	 */
	private IPDProduct pdProduct;
	/**
	 * Used by every collection reader to fetch the cost center code and description for each
	 * returned row.
	 */
	private IPDCostCenter pdCostCenter;
	
	/**
	 * Number of columns in the insert, and so the number of placeholders CREATE gets. It covers
	 * the id plus the 31 values createStatement binds. Adding a column means changing this count,
	 * the column lists of CREATE and STORE, and createStatement together.
	 */
	public static final int 	NO_OF_COLUMNS = 32;

	public PDPrintQueue() {
		// The column order here is the bind order that createOrStore and createStatement follow:
		// the id first, then the 31 values, with the five curtain columns closing the list.
		CREATE = "insert into PRINTQUEUE (printqueue_id, labelprinter_id, creationdate, labellayout_id, labeltype " +
				"\t, processed, invoiceHeader_ID, customer_link_id, weareremployment_link_id, product_link_id, sizedefinition_link_id " +
				"\t, quantity, stationnumber, systemuser_id, timestamp, uniqueitem_link_id, businessunit_id " +
				"\t, issuedate, garmentsequencenumber, status, invoicebusinessunit_id, amount, price" +
				", customerowned, reasoncode_id, sterilizationrun_id, finishingmethod_id " +
				", uniquecurtain_id, curtainweight, curtainwidth, curtainlength, curtainroomnumber " +
				") values (" + getParams(NO_OF_COLUMNS) + ")";
	  	// Lists the same 31 columns in the same order as CREATE, minus the id. The id moves to the
	  	// final placeholder, number 32, which matches the last bind createStatement makes for a
	  	// store.
	  	STORE = "update PRINTQUEUE set labelprinter_id = ?, creationdate = ?, labellayout_id = ?,  " +
	  			"\tlabeltype = ?, processed = ?, invoiceHeader_ID = ?, customer_link_id = ?, weareremployment_link_id = ?, product_link_id = ?,  " +
	  			"\tsizedefinition_link_id = ?, quantity = ?, stationnumber = ?, systemuser_id = ?, timestamp = ?, uniqueitem_link_id = ?,  " +
	  			"\tbusinessunit_id = ?, issuedate = ?, garmentsequencenumber = ?, status = ?, invoicebusinessunit_id = ?, amount = ?, price = ?, " +
				"\tcustomerowned = ?, reasoncode_id = ?, sterilizationrun_id = ?, finishingmethod_id = ?,  " +
				"uniquecurtain_id = ?, curtainweight = ?, curtainwidth = ?, curtainlength = ?, curtainroomnumber = ?  " +
				"where printqueue_id = ? ";
	  	// loadInfo reads this row by position, starting at column 2, so the order matters. The
	  	// scalar subselect takes POOLITEM from whichever of UNIQUEITEM or RAGGEDITEM has
	  	// UNIQUEITEM_LINK_ID as its id, and ROWNUM keeps it to one row. It comes before
	  	// UNIQUEITEM_LINK_ID, which is why loadInfo reads the pool flag first.
	  	LOAD =	"select PRINTQUEUE_ID,\n" + 
	  			"       LABELPRINTER_ID,\n" + 
	  			"       CREATIONDATE,\n" + 
	  			"       LABELLAYOUT_ID,\n" + 
	  			"       LABELTYPE,\n" + 
	  			"       PROCESSED,\n" + 
	  			"       INVOICEHEADER_ID,\n" + 
	  			"       CUSTOMER_LINK_ID,\n" + 
	  			"       WEAREREMPLOYMENT_LINK_ID,\n" + 
	  			"       PRODUCT_LINK_ID,\n" + 
	  			"       SIZEDEFINITION_LINK_ID,\n" + 
	  			"       QUANTITY,\n" + 
	  			"       STATIONNUMBER,\n" + 
	  			"       SYSTEMUSER_ID,\n" + 
	  			"       timestamp,\n" + 
	  			"       (select *\n" + 
	  			"          from (select UI.POOLITEM\n" + 
	  			"                  from UNIQUEITEM UI\n" + 
	  			"                 where UI.UNIQUEITEM_ID = UNIQUEITEM_LINK_ID\n" + 
	  			"                union\n" + 
	  			"                select RI.POOLITEM\n" + 
	  			"                  from RAGGEDITEM RI\n" + 
	  			"                 where RI.RAGGEDITEM_ID = UNIQUEITEM_LINK_ID)\n" + 
	  			"         where ROWNUM = 1),\n" + 
	  			"       UNIQUEITEM_LINK_ID,\n" + 
	  			"       BUSINESSUNIT_ID,\n" + 
	  			"       ISSUEDATE,\n" + 
	  			"       GARMENTSEQUENCENUMBER,\n" + 
	  			"       STATUS,\n" + 
	  			"       INVOICEBUSINESSUNIT_ID,\n" + 
	  			"       AMOUNT,\n" + 
	  			"       PRICE,\n" + 
	  			"       CUSTOMEROWNED,\n" + 
	  			"       REASONCODE_ID,\n" + 
	  			"       STERILIZATIONRUN_ID,\n" + 
	  			"       FINISHINGMETHOD_ID,\n" + 
	  			"       UNIQUECURTAIN_ID,\n" + 
	  			"       CURTAINWEIGHT,\n" + 
	  			"       CURTAINWIDTH,\n" + 
	  			"       CURTAINLENGTH,\n" + 
	  			"       CURTAINROOMNUMBER\n" + 
	  			"  from PRINTQUEUE\n" + 
	  			" where PRINTQUEUE_ID = ?";
	  	REMOVE = "delete from PRINTQUEUE where printqueue_id = ? ";
	}

  /**
   * Fills in the invoiced business unit from the product when it is not set yet
   * @param obj PrintQueue
   * @throws ServerArchipelException
   * 
   */
	@Override
	protected void actionsBeforeCreatePO(PrintQueue obj) throws ServerArchipelException {
		PrintQueue history = obj;
		// Runs before an insert and, through actionsBeforeStorePO, before an update. The invoicing
		// business unit is only looked up when both customer and product are known and none is set
		// yet, so a unit set explicitly is kept.
		if (history.getCustomer() != null && history.getProduct() != null && history.getInvoicedBusinessUnit() == null)
			history.setInvoicedBusinessUnit(pdProduct.getInvoiceBusinessUnit(history.getCustomer().getID(), 
					history.getProduct().getID()));
	}
	
	  @Override
	  protected void actionsBeforeStorePO(PrintQueue obj) throws ServerArchipelException{
		  // Updates apply the same defaulting as inserts. An entry stored with a null invoiced
		  // business unit but with a customer and product gets one filled in.
		  actionsBeforeCreatePO(obj);
	  }

	/**
	 * Returns the print queue entries matching the selection criteria
	 * @return ArrayList of PrintQueue
	 * @param sc selectionCriteria
	 */
	@Override
	public ArrayList<PrintQueue> getCollection( SelectionCriteria sc ) throws ServerArchipelException {
	
    Connection con = Transaction.getConnection();
    PreparedStatement    stmt   = null;
    ResultSet            rs     = null;
    ArrayList<PrintQueue> al     = null;
    // Set when the criteria carry a memoryCheck condition. It switches the reader to DTONumber and
    // DTOCodeDesc placeholders instead of domain objects.
    boolean useMemoPerf = false;
    
    try {

      // a "memoryCheck" condition asks for lightweight DTO references instead of full objects
      if (sc != null) {
        SelectionCriteria.ConditionObject co = sc.getConditionForField("memoryCheck");
        if (co != null) {
          // The condition is removed from the caller's criteria object itself, so getSQLWhere
          // never turns it into SQL. The same criteria passed in again no longer carry it.
          sc.removeCondition(co);
          useMemoPerf = true;
        }
      }

		// The reading loop below depends on this exact column order, with the reason code
		// description subselect last. The language id is written into the subselect text rather
		// than bound, so the where values are the only bind values. The comma joins to
		// labelprinter and labellayout act as inner joins through the WHERE, so rows without a
		// printer or layout are left out.
		String sqlStatement = "SELECT pr.printqueue_id ,pr.labelprinter_id, pr.creationdate , pr.labellayout_id ," +
			"pr.labeltype ,pr.processed ,pr.invoiceHeader_ID ,  pr.product_link_id,  pr.sizedefinition_link_id, " +
			"pr.quantity ,pr.stationnumber ,pr.systemuser_id ,  pr.timestamp, pr.uniqueitem_link_id ,pr.businessunit_id ,  " +
			"pr.issuedate, pr.garmentsequencenumber,  pr.customer_link_id, cust.customernumber, cust.name , lp.description, " +
			"lp.code, ll.code, ll.description , pr.weareremployment_link_id, wearer.wearernumber, wearer.wearername,  " +
			"uni.uniqueitem_id, ui.poolitem, ui.primaryid, uni.raggeditem_id, ri.primaryid, " +
			"pr.status, ll.labeltype, pr.invoicebusinessunit_id , businessunit.code, businessunit.description, " +
			"pr.amount, pr.price, pr.customerowned, ih.invoicenumber , wearer.distributionpoint_link_id, rc.code, rc.reasoncode_id, " +
			"pr.sterilizationrun_id, pr.finishingmethod_id," +
			getCFsDescriptionSubSelect("PR.REASONCODE_ID", "REASONCODE", 
					 String.valueOf(getSession().getCurrentLanguage().getID())) +
			"FROM PRINTQUEUE pr " +
			"left outer join INVOICEHEADER ih on pr.INVOICEHEADER_ID = ih.INVOICEHEADER_ID " +
			"left outer join customer_link cust on pr.customer_link_id = cust.customer_link_id " + // only gets if pr.customer_link_id is not null
			"left outer join businessunit on pr.invoicebusinessunit_id = businessunit.businessunit_id " + // only gets if pr.invoicebusinessunit_id is not null
			"left outer join weareremployment_link wearer on pr.weareremployment_link_id = wearer.weareremployment_link_id " + // only gets if pr.weareremployment_link_id is not null
			"left outer join ( uniqueitem_link uni " + // only gets if pr.uniqueitem_link_id is not null
				"left outer join uniqueitem ui on uni.uniqueitem_id = ui.uniqueitem_id " + // gets if uni.uniqueitem_id is not null
				"left outer join raggeditem ri on uni.raggeditem_id = ri.raggeditem_id ) " + // gets if uni.raggeditem_id is not null
				"on pr.uniqueitem_link_id = uni.uniqueitem_link_id " +
		"   left outer join reasoncode rc on pr.reasoncode_id = rc.reasoncode_id, " + // only gets if pr.reasoncode_id is not null
		" labelprinter lp , labellayout ll  " +
		" WHERE  pr.labelprinter_id= lp.labelprinter_id and pr.labellayout_id = ll.labellayout_id  ";

 		String sqlWhere = getSQLWhere(sc);
		// When the criteria yield a clause, it is ANDed to the fixed join conditions and its
		// values are bound starting at index 1.
		if ( sqlWhere != null ) sqlStatement += (" AND " + sqlWhere); 

		stmt = con.prepareStatement(sqlStatement);

		if(sqlWhere != null) 
                  doBindVariables(stmt, sc);
    
		rs = stmt.executeQuery();

	  if (useMemoPerf) {
	    al = new ArrayList<PrintQueue>();
	  } else {
		// The fetch size only serves as an initial capacity for the list.
		al = new ArrayList<PrintQueue>(rs.getFetchSize());
	  }

		while (rs.next()) {
			
		  // Columns are read by a running index. Each optional group below therefore advances idx
		  // by the same number of columns whether or not its id is null; otherwise every later
		  // value would be read from the wrong column.
		  int idx = 1; 
		  PrintQueue printqueue = new PrintQueue(rs.getLong(idx++));
		  long labelPrinterID = rs.getLong(idx++);  
		  // wasNull refers to the getLong just before it. getLong returns 0 for SQL NULL, so this
		  // check is what tells a missing reference apart from id 0.
		  if(rs.wasNull()) printqueue.setLabelPrinter(null);
		  else printqueue.setLabelPrinter(new LabelPrinter(labelPrinterID));
		  printqueue.setCreationDate(rs.getTimestamp(idx++));
		  long labelLayoutID = rs.getLong(idx++);  
		  if(rs.wasNull()) printqueue.setLabelLayout(null);
		  else printqueue.setLabelLayout(new LabelLayout(labelLayoutID));
		  printqueue.setLabelType(rs.getInt(idx++));
		  // Flags are stored as Y or N strings; any other value, including null, reads as false.
		  printqueue.setProcessed("Y".equals(rs.getString(idx++)));
		  printqueue.setInvoiceHeaderID(rs.getLong(idx++));
		  long productID = rs.getLong(idx++);  
		  if(rs.wasNull()) printqueue.setProduct(null);
		  else {
			  if ( useMemoPerf ) printqueue.setProduct(new DTONumber(productID));
			  else printqueue.setProduct(new Product(productID));
		  }
		  long sizeDefinitionID = rs.getLong(idx++);  
		  if(rs.wasNull()) printqueue.setSizeDefinition(null);
		  else {
			  if ( useMemoPerf ) printqueue.setSizeDefinition(new DTONumber(sizeDefinitionID));
			  else printqueue.setSizeDefinition(new SizeDefinition(sizeDefinitionID));
			}
		  printqueue.setQuantity(rs.getInt(idx++));
		  printqueue.setStationNumber(rs.getString(idx++));
		  printqueue.setSystemUserID(rs.getLong(idx++));
		  printqueue.setTimestamp(rs.getTimestamp(idx++));
		  idx++; // skip pr.uniqueitem_link_id, the unique item is read from the joined columns
		  long businessUnitID = rs.getLong(idx++);  
		  if(rs.wasNull()) printqueue.setBusinessUnit(null);
		  else {
			  // The DTO gets an empty description, because the unit's code and description are not
			  // part of this select.
			  if ( useMemoPerf ) printqueue.setBusinessUnit(new DTOCodeDesc(businessUnitID, ""));
			  else printqueue.setBusinessUnit(new BusinessUnit(businessUnitID));
		  }
		  printqueue.setIssueDate(rs.getDate(idx++));
		  printqueue.setGarmentSequenceNumber(rs.getLong(idx++));

		  // A null customer link leaves custId at 0, and that 0 is what getHistoryCostCenter
		  // receives further down.
		  long custId = rs.getLong(idx++);
		  if (!rs.wasNull()) {
			  PersistentObject cust = null;
			  if ( useMemoPerf ) {
				  cust = new DTONumber(custId, rs.getLong(idx++), rs.getString(idx++));
			  } else {
				  cust = new Customer(custId) ;
				  ((Customer) cust).setNumber(rs.getLong(idx++));
				  ((Customer) cust).setName(rs.getString(idx++));
			  }
			  printqueue.setCustomer(cust);
		  } else{ 
			  printqueue.setCustomer(null) ;
			  // Skips customernumber and name (columns 19 and 20), so idx lands on lp.description
			  // at column 21.
			  ++idx;
			  ++idx;
		  }

		  // The WHERE joins to lp and ll drop rows with a null printer or layout id, so both
		  // objects were created above before being filled here.
		  printqueue.getLabelPrinter().setDescription(rs.getString(idx++));
		  printqueue.getLabelPrinter().setCode(rs.getString(idx++));
                    printqueue.getLabelLayout().setCode(rs.getString(idx++));
		  printqueue.getLabelLayout().setDescription(rs.getString(idx++));
		  long wearerEmpl = rs.getLong(idx++);
			if (!rs.wasNull()) {
				WearerEmployment wel = new WearerEmployment(wearerEmpl);
				if ( useMemoPerf ) {
					// In the lightweight form the wearer DTO gets id -1, because only the wearer
					// number and name are selected, not a wearer id.
					wel.setDTOWearer(new DTONumber(-1L, rs.getLong(idx++), rs.getString(idx++)));
				} else {
					wel.setWearer(new Wearer());
					wel.getWearer().setWearerNumber(rs.getLong(idx++));
					wel.getWearer().setFullName(rs.getString(idx++));
				}
			  printqueue.setWearerEmployment(wel);
		  }
			else {printqueue.setWearerEmployment(null) ;	++idx; ++idx;}

		  // uni.uniqueitem_id and uni.raggeditem_id come from the same link row. A missing unique
		  // item skips its two trailing columns (pool flag and primary id); a missing ragged item
		  // skips its one (primary id).
		  long uiID = rs.getLong(idx++);
			if (!rs.wasNull()) {
				int poolItem = rs.getInt(idx++);
				// Example: poolitem 1 gives UniqueItemPool. A value of 0, a null (read as 0) or
				// any other value becomes 2 and gives UniqueItemNonPool, and the DTO carries the
				// same 1 or 2.
				if (poolItem != 1) poolItem = 2; // explicit non-pool unique 
				if ( useMemoPerf ) printqueue.setUniqueItem(new DTONumber(uiID, poolItem, rs.getString(idx++)));
			  	else {
				  printqueue.setUniqueItem(poolItem == 1 ? new UniqueItemPool(uiID) : new UniqueItemNonPool(uiID));
				  printqueue.getUniqueItem().setPrimaryID(rs.getString(idx++));
			  	}
			}
			else { ++idx; ++idx;}  
			// If both a unique item and a ragged item are linked, the ragged item is set last and
			// replaces the unique item. A ragged item is always taken as non-pool (2).
			long riID = rs.getLong(idx++);
			if (!rs.wasNull()){
				if ( useMemoPerf ) printqueue.setUniqueItem(new DTONumber(riID, 2L, rs.getString(idx++)));
				else {
					printqueue.setUniqueItem(new UniqueItemNonPool(riID));
					printqueue.getUniqueItem().setPrimaryID(rs.getString(idx++));
				}
			}
			else ++idx;
			printqueue.setStatus(rs.getInt(idx++));
		  // Label type is read twice: pr.labeltype into the queue entry (column 5), and
		  // ll.labeltype into the layout here (column 34).
		  printqueue.getLabelLayout().setLabelType(rs.getInt(idx++));

		  long invoicedBusinessUnitID = rs.getLong(idx++);
		  // A null invoiced business unit skips its code and description columns.
		  if(rs.wasNull()) {printqueue.setInvoicedBusinessUnit(null) ; ++idx; ++idx;}
		  else {
			  if ( useMemoPerf ) printqueue.setInvoicedBusinessUnit(
					  new DTOCodeDesc(invoicedBusinessUnitID, rs.getString(idx++), rs.getString(idx++)));
			  else {
				  printqueue.setInvoicedBusinessUnit(new BusinessUnit(invoicedBusinessUnitID)) ; 
				  printqueue.getInvoicedBusinessUnit().setCode(rs.getString(idx++));
				  printqueue.getInvoicedBusinessUnit().setDescription(rs.getString(idx++));
			  }
		  }
		  printqueue.setAmount(rs.getDouble(idx++));
		  printqueue.setPrice(rs.getDouble(idx++));
		  printqueue.setCustomerOwned("Y".equals(rs.getString(idx++))) ;
		  // ih.invoicenumber is used only when the row has a positive invoice header id.
		  // createStatement writes ids of 0 or less as NULL, and NULL reads back here as 0.
		  if ( printqueue.getInvoiceHeaderID() > 0 ) printqueue.setInvoiceNumber(rs.getLong(idx++));
		  else idx++; 
		  
		  // CostCode and cost center desc. from invoice address (distributionpoint)
		  long distPointLinkID = rs.getLong(idx++); 
		  // -1 stands for "no distribution point" when calling the cost center lookup, which is
		  // called once per returned row.
		  if (rs.wasNull()) distPointLinkID = -1;  
		  ArrayList cc = new ArrayList(2);
		  cc = pdCostCenter.getHistoryCostCenter(distPointLinkID, custId);
		  // A non-empty result is read as the code at index 0 and the description at index 1.
		  if (!cc.isEmpty()) {
			  printqueue.setCostCenterCode((String)cc.get(0));
			  printqueue.setCostCenterDesc((String)cc.get(1));
		  }
			// Reason code and description
		  String rcCode = rs.getString(idx++);
		  // The code is read before the id because rc.code comes before rc.reasoncode_id in the
		  // select. wasNull then tests the id.
		  Long rcID = rs.getLong(idx++);
		  if (rs.wasNull()) printqueue.setReasonCode(null);
		  else {
			  printqueue.setReasonCode(new ReasonCode(rcID.longValue()));
			  printqueue.getReasonCode().setCode(rcCode);
		  }
		  
		  Long srId = rs.getLong(idx++);
			if(rs.wasNull()) printqueue.setSterilizationRun(null);
			else printqueue.setSterilizationRun(new SterilizationRun(srId.longValue()));
			
			Long fmId = rs.getLong(idx++);
			if(rs.wasNull()) printqueue.setFinishingMethod(null);
			else printqueue.setFinishingMethod(new FinishingMethod(fmId.longValue()));
			
			// The description is attached, in the session's current language, only when the row
			// has a reason code.
			String rcDescr = rs.getString(idx++);
			if (!rs.wasNull() && printqueue.getReasonCode() != null)
				printqueue.getReasonCode().setAllDescriptions(getSession().getCurrentLanguage(), rcDescr);

		  if (useMemoPerf) {
		    if (!al.add(printqueue)) return al; 
		  } else {
		    al.add(printqueue);
		  }
		}
	} catch(Exception e)	{ ExceptionHandlerServer.handle(e); } 
	finally	{ DbUtils.close(rs, stmt); }
		// Result set and statement are closed in finally. An exception goes to
		// ExceptionHandlerServer; if that returns, the list built so far, or null, is returned.
		return al;
	}
	
	/**
	 * Returns the print queue entries matching the selection criteria, using dynamically prepared SQL
	 * @return List of PrintQueue, or the row count for a count select
	 * @param sc selectionCriteria
	 */
	@Override
	public List dynamicGetCollection( SelectionCriteria sc ) throws ServerArchipelException {

	    Connection con = Transaction.getConnection();
	    PreparedStatement    stmt   = null;
	    ResultSet            rs     = null;
	    ArrayList            al     = null;
	    boolean useMemoPerf = false;

		try	{
		      // a "memoryCheck" condition asks for lightweight DTO references instead of full objects
			  if (sc != null) {
				// As in getCollection, the memoryCheck condition is removed from the passed
				// criteria before any SQL is built.
				SelectionCriteria.ConditionObject co = sc.getConditionForField("memoryCheck");
				if (co != null) {
					sc.removeCondition(co);
					useMemoPerf = true;
				}
			  }

	  	  // Only the FROM and WHERE part is written here; prepareDynamicSql combines it with
	  	  // fixedColumns. The reason code description comes from a join built by getCFsDescription
	  	  // rather than a subselect, and that join's language is the first bind value below.
	  	  String sqlStatement =	" FROM PRINTQUEUE pr " +
	  	  "left outer join INVOICEHEADER ih on pr.INVOICEHEADER_ID = ih.INVOICEHEADER_ID " +
	  	 	"left outer join customer_link cust on pr.customer_link_id = cust.customer_link_id " + // only gets if pr.customer_link_id is not null
	  	 	getCFsDescription("pr.REASONCODE_ID", "REASONCODE") +
			"left outer join businessunit on pr.invoicebusinessunit_id = businessunit.businessunit_id " + // only gets if pr.invoicebusinessunit_id is not null
			"left outer join weareremployment_link wearer on pr.weareremployment_link_id = wearer.weareremployment_link_id " + // only gets if pr.weareremployment_link_id is not null
			"left outer join ( uniqueitem_link uni " + // only gets if pr.uniqueitem_link_id is not null
				"left outer join uniqueitem ui on uni.uniqueitem_id = ui.uniqueitem_id " + // gets if uni.uniqueitem_id is not null
				"left outer join raggeditem ri on uni.raggeditem_id = ri.raggeditem_id ) " + // gets if uni.raggeditem_id is not null
				"on pr.uniqueitem_link_id = uni.uniqueitem_link_id " +
		"   left outer join reasoncode rc on pr.reasoncode_id = rc.reasoncode_id, " + // only gets if pr.reasoncode_id is not null
		 " labelprinter lp , labellayout ll  " +
		" WHERE  pr.labelprinter_id= lp.labelprinter_id and pr.labellayout_id = ll.labellayout_id  ";

	  	  // Kept in the same order as the select in getCollection, so the reading loop matches
	  	  // line for line. The aliases give repeated column names such as code, description and
	  	  // labeltype distinct names. rcdesc is the reason code description from the joined table.
	  	  String fixedColumns = "pr.printqueue_id ,pr.labelprinter_id, pr.creationdate , pr.labellayout_id ," +
			"pr.labeltype prlabeltype, pr.processed ,pr.invoiceHeader_ID , pr.product_link_id, pr.sizedefinition_link_id, pr.quantity ,pr.stationnumber ,pr.systemuser_id , "+
			"pr.timestamp, pr.uniqueitem_link_id ,pr.businessunit_id, pr.issuedate, pr.garmentsequencenumber, pr.customer_link_id, cust.customernumber, "+
			"cust.name , lp.description, lp.code lpcode, ll.code llcode, ll.description lldescr, pr.weareremployment_link_id, wearer.wearernumber, "+
			"wearer.wearername, uni.uniqueitem_id, ui.poolitem, ui.primaryid uiprimaryid, uni.raggeditem_id, ri.primaryid riprimaryid, "+
			"pr.status, ll.labeltype illabeltype, pr.invoicebusinessunit_id , businessunit.code bucode, businessunit.description budesc, "+
			"pr.amount, pr.price, pr.customerowned, ih.invoicenumber, wearer.distributionpoint_link_id, rc.code rccode, rc.reasoncode_id, "+
			"pr.sterilizationrun_id, pr.finishingmethod_id, REASONCODE_DESC.DESCRIPTION rcdesc";
	  					
	    String sqlWhere	= getSQLWhere(sc);
			// The where clause is appended to the FROM part before prepareDynamicSql sees it.
			if ( sqlWhere != null ) sqlStatement += (" AND " + sqlWhere); 

			  // getting the String containing dynamic SQL from persistence helper 		  
		      String sqlToExecute = persistenceDelegateHelper.
		    	prepareDynamicSql(sc, sqlStatement, fixedColumns, "pr.PRINTQUEUE_ID", this);
								
			stmt = con.prepareStatement(sqlToExecute);
			
			// the first bind variable is the language of the reason code description
			stmt.setLong(1, getSession().getCurrentLanguage().getID());
			// Where values therefore start at index 2, and doBindRowLoadVariables binds after
			// them. These three steps must keep the placeholder order of the generated SQL.
			if(sqlWhere != null)
        		doBindVariables(2, stmt, sc);
			doBindRowLoadVariables(stmt, sc);

			rs = stmt.executeQuery();

			  if (useMemoPerf) {
				al = new ArrayList();
			  } else {
				al = new ArrayList(rs.getFetchSize());
			  }
			  
			  // For a count select the result is a one-element list holding the count as a Long,
			  // or an empty list if no row came back, instead of PrintQueue objects.
			  if (isCountSelect(sc)) {
				if(rs.next()){
					al.add(rs.getLong(1));
				}
				return al;
			  }

		while (rs.next())
		{

		  // From here on, reading matches getCollection column for column. A change to one select
		  // list needs the same change to fixedColumns and to both loops.
		  int idx = 1;
		  PrintQueue printqueue = new PrintQueue(rs.getLong(idx++));
		  long labelPrinterID = rs.getLong(idx++);
		  if(rs.wasNull()) printqueue.setLabelPrinter(null);
		  else printqueue.setLabelPrinter(new LabelPrinter(labelPrinterID));
		  printqueue.setCreationDate(rs.getTimestamp(idx++));
		  
		  long labelLayoutID = rs.getLong(idx++);
		  if(rs.wasNull()) printqueue.setLabelLayout(null);
		  else printqueue.setLabelLayout(new LabelLayout(labelLayoutID));

		  printqueue.setLabelType(rs.getInt(idx++));
		  printqueue.setProcessed("Y".equals(rs.getString(idx++)));
		  printqueue.setInvoiceHeaderID(rs.getLong(idx++));
			long productID = rs.getLong(idx++);  
			if(rs.wasNull()) printqueue.setProduct(null);
			else {
				if ( useMemoPerf ) printqueue.setProduct(new DTONumber(productID));
				else printqueue.setProduct(new Product(productID));
			}
			long sizeDefinitionID = rs.getLong(idx++);  
			if(rs.wasNull()) printqueue.setSizeDefinition(null);
			else {
				if ( useMemoPerf ) printqueue.setSizeDefinition(new DTONumber(sizeDefinitionID));
				else printqueue.setSizeDefinition(new SizeDefinition(sizeDefinitionID));
			}
		  printqueue.setQuantity(rs.getInt(idx++));
		  printqueue.setStationNumber(rs.getString(idx++));
		  printqueue.setSystemUserID(rs.getLong(idx++));
		  printqueue.setTimestamp(rs.getTimestamp(idx++));
		  idx++; // skip pr.uniqueitem_link_id, the unique item is read from the joined columns
		  long businessUnitID = rs.getLong(idx++);  
		  if(rs.wasNull()) printqueue.setBusinessUnit(null);
		  else {
			  if ( useMemoPerf ) printqueue.setBusinessUnit(new DTOCodeDesc(businessUnitID, ""));
			  else printqueue.setBusinessUnit(new BusinessUnit(businessUnitID));
		  }
		  printqueue.setIssueDate(rs.getDate(idx++));
		  printqueue.setGarmentSequenceNumber(rs.getLong(idx++));

		  long custId = rs.getLong(idx++);
		  if (!rs.wasNull()) {
			  PersistentObject cust = null;
			  if ( useMemoPerf ) {
				  cust = new DTONumber(custId, rs.getLong(idx++), rs.getString(idx++));
			  } else {
				  cust = new Customer(custId) ;
				  ((Customer) cust).setNumber(rs.getLong(idx++));
				  ((Customer) cust).setName(rs.getString(idx++));
			  }
			  printqueue.setCustomer(cust);
		  } else{ 
			  printqueue.setCustomer(null) ;
			  ++idx;
			  ++idx;
		  }

		  printqueue.getLabelPrinter().setDescription(rs.getString(idx++));
		  printqueue.getLabelPrinter().setCode(rs.getString(idx++));
			printqueue.getLabelLayout().setCode(rs.getString(idx++));
		  printqueue.getLabelLayout().setDescription(rs.getString(idx++));
		  long wearerEmpl = rs.getLong(idx++);
			if (!rs.wasNull()) {
				WearerEmployment wel = new WearerEmployment(wearerEmpl);
				if ( useMemoPerf ) {
					wel.setDTOWearer(new DTONumber(-1L, rs.getLong(idx++), rs.getString(idx++)));
				} else {
					wel.setWearer(new Wearer());
					wel.getWearer().setWearerNumber(rs.getLong(idx++));
					wel.getWearer().setFullName(rs.getString(idx++));
				}
			  printqueue.setWearerEmployment(wel);
		  }
			else {printqueue.setWearerEmployment(null) ;	++idx; ++idx;}

		  long uiID = rs.getLong(idx++);
			if (!rs.wasNull()) {
				int poolItem = rs.getInt(idx++);
				if (poolItem != 1) poolItem = 2; // explicit non-pool unique 
				if ( useMemoPerf ) printqueue.setUniqueItem(new DTONumber(uiID, poolItem, rs.getString(idx++)));
			  	else {
				  printqueue.setUniqueItem(poolItem == 1 ? new UniqueItemPool(uiID) : new UniqueItemNonPool(uiID));
				  printqueue.getUniqueItem().setPrimaryID(rs.getString(idx++));
			  	}
			}
			else { ++idx; ++idx;}  
			long riID = rs.getLong(idx++);
			if (!rs.wasNull()){
				if ( useMemoPerf ) printqueue.setUniqueItem(new DTONumber(riID, 2L, rs.getString(idx++)));
				else {
					printqueue.setUniqueItem(new UniqueItemNonPool(riID));
					printqueue.getUniqueItem().setPrimaryID(rs.getString(idx++));
				}
			}
			else ++idx;
			printqueue.setStatus(rs.getInt(idx++));
		  printqueue.getLabelLayout().setLabelType(rs.getInt(idx++));

		  long invoicedBusinessUnitID = rs.getLong(idx++);
		  if(rs.wasNull()) {printqueue.setInvoicedBusinessUnit(null) ; ++idx; ++idx;}
		  else {
			  if ( useMemoPerf ) printqueue.setInvoicedBusinessUnit(
					  new DTOCodeDesc(invoicedBusinessUnitID, rs.getString(idx++), rs.getString(idx++)));
			  else {
				  printqueue.setInvoicedBusinessUnit(new BusinessUnit(invoicedBusinessUnitID)) ; 
				  printqueue.getInvoicedBusinessUnit().setCode(rs.getString(idx++));
				  printqueue.getInvoicedBusinessUnit().setDescription(rs.getString(idx++));
			  }
		  }
		  printqueue.setAmount(rs.getDouble(idx++));
		  printqueue.setPrice(rs.getDouble(idx++));
		  printqueue.setCustomerOwned("Y".equals(rs.getString(idx++))) ;
		  
		  if ( printqueue.getInvoiceHeaderID() > 0 ) printqueue.setInvoiceNumber(rs.getLong(idx++));
		  else idx++; 

		  // CostCode and cost center desc. from invoice address (distributionpoint)
		  long distPointLinkID = rs.getLong(idx++); 
		  if (rs.wasNull()) distPointLinkID = -1;  
		  ArrayList cc = new ArrayList(2);
		  // The cost center comes from a separate lookup per row, keyed by the distribution point
		  // link (or -1) and the customer link id (or 0).
		  cc = pdCostCenter.getHistoryCostCenter(distPointLinkID, custId);
		  if (!cc.isEmpty()) {
			  printqueue.setCostCenterCode((String)cc.get(0));
			  printqueue.setCostCenterDesc((String)cc.get(1));
		  }
			// Reason code and description
		  String rcCode = rs.getString(idx++);
		  Long rcID = rs.getLong(idx++);
		  if (rs.wasNull()) printqueue.setReasonCode(null);
		  else {
			  printqueue.setReasonCode(new ReasonCode(rcID.longValue()));
			  printqueue.getReasonCode().setCode(rcCode);
		  }
		  
		  Long srId = rs.getLong(idx++);
			if(rs.wasNull()) printqueue.setSterilizationRun(null);
			else printqueue.setSterilizationRun(new SterilizationRun(srId.longValue()));
			
			Long fmId = rs.getLong(idx++);
			if(rs.wasNull()) printqueue.setFinishingMethod(null);
			else printqueue.setFinishingMethod(new FinishingMethod(fmId.longValue()));
			
			// rcdesc is the last fixed column.
			String rcDescr = rs.getString(idx++);
			if (!rs.wasNull() && printqueue.getReasonCode() != null)
				printqueue.getReasonCode().setAllDescriptions(getSession().getCurrentLanguage(), rcDescr);

		  if (useMemoPerf) {
		    if (!al.add(printqueue)) return al; 
		  } else {
		    al.add(printqueue);
		  }
		}
	} catch(Exception e)	{ ExceptionHandlerServer.handle(e); } 
	finally	{ DbUtils.close(rs, stmt); }

		return al;
	}

	/**
	 * Builds flat DTOPrintQueue2 rows, with codes, names and descriptions copied in instead of
	 * linked objects. No nulls are checked: for a missing customer, wearer or invoice, the numeric
	 * getters read 0 and the string getters read null.
	 */
	@Override
	public ArrayList<DTOPrintQueue2> getDTOCollection( SelectionCriteria sc ) throws ServerArchipelException {
	    Connection con = Transaction.getConnection();
	    PreparedStatement    stmt   = null;
	    ResultSet            rs     = null;
	    ArrayList<DTOPrintQueue2>            al     = null;

		try	{

		// Compared with getCollection, the ids of linked rows are left out except
		// customer_link_id, which is still needed for the cost center lookup. The reason code
		// description subselect again comes last.
		String sqlStatement = "SELECT pr.printqueue_id, pr.creationdate , pr.labeltype ,pr.processed,  " +
			"pr.quantity ,pr.stationnumber ,pr.systemuser_id ,  pr.timestamp, " +
			"pr.issuedate, pr.garmentsequencenumber, pr.customer_link_id, cust.customernumber, cust.name , lp.description, " +
			"lp.code, ll.code, ll.description , wearer.wearernumber, wearer.wearername,  " +
			"ui.primaryid, ri.primaryid,pr.status, ll.labeltype, businessunit.code, businessunit.description, " +
			"pr.amount, pr.price, pr.customerowned, ih.invoicenumber , wearer.distributionpoint_link_id, rc.code, " +
			getCFsDescriptionSubSelect("PR.REASONCODE_ID", "REASONCODE", 
					 String.valueOf(getSession().getCurrentLanguage().getID())) +
			"FROM PRINTQUEUE pr " +
			"left outer join INVOICEHEADER ih on pr.INVOICEHEADER_ID = ih.INVOICEHEADER_ID " +
			"left outer join customer_link cust on pr.customer_link_id = cust.customer_link_id " + // only gets if pr.customer_link_id is not null
			"left outer join businessunit on pr.invoicebusinessunit_id = businessunit.businessunit_id " + // only gets if pr.invoicebusinessunit_id is not null
			"left outer join weareremployment_link wearer on pr.weareremployment_link_id = wearer.weareremployment_link_id " + // only gets if pr.weareremployment_link_id is not null
			"left outer join ( uniqueitem_link uni " + // only gets if pr.uniqueitem_link_id is not null
				"left outer join uniqueitem ui on uni.uniqueitem_id = ui.uniqueitem_id " + // gets if uni.uniqueitem_id is not null
				"left outer join raggeditem ri on uni.raggeditem_id = ri.raggeditem_id ) " + // gets if uni.raggeditem_id is not null
				"on pr.uniqueitem_link_id = uni.uniqueitem_link_id " +
		"   left outer join reasoncode rc on pr.reasoncode_id = rc.reasoncode_id, " + // only gets if pr.reasoncode_id is not null
		 " labelprinter lp , labellayout ll  " +
		" WHERE  pr.labelprinter_id= lp.labelprinter_id and pr.labellayout_id = ll.labellayout_id  ";

 		String sqlWhere = getSQLWhere(sc);
 		if ( sqlWhere != null ) sqlStatement += (" AND " + sqlWhere); 

		stmt = con.prepareStatement(sqlStatement);

		if(sqlWhere != null) 
                  doBindVariables(stmt, sc);
    
		rs = stmt.executeQuery();

		al = new ArrayList<DTOPrintQueue2>(rs.getFetchSize());

		while (rs.next())
		{
		  int idx = 1;
          DTOPrintQueue2 dtoPQ2 = new DTOPrintQueue2(rs.getLong(idx++));
		  dtoPQ2.setCreationDate(rs.getTimestamp(idx++));
		  dtoPQ2.setLabelType(rs.getInt(idx++));
		  dtoPQ2.setProcessed("Y".equals(rs.getString(idx++)));
		  dtoPQ2.setQuantity(rs.getInt(idx++));
		  dtoPQ2.setStationNr(rs.getString(idx++));
		  dtoPQ2.setSystemUserID(rs.getLong(idx++));
		  dtoPQ2.setTimestamp(rs.getTimestamp(idx++));
		  dtoPQ2.setIssueDate(rs.getDate(idx++));
		  dtoPQ2.setGarmentSeqNr(rs.getLong(idx++));
		  // custId is not stored in the DTO. It only feeds getHistoryCostCenter, which gets 0 when
		  // the customer link is null.
		  long custId = rs.getLong(idx++);
		  dtoPQ2.setCustNr(rs.getLong(idx++));
		  dtoPQ2.setCustName(rs.getString(idx++));
		  dtoPQ2.setLabelPrinterDesc(rs.getString(idx++));
		  dtoPQ2.setLabelPrinterCode(rs.getString(idx++));
		  dtoPQ2.setLabelLayoutCode(rs.getString(idx++));
		  dtoPQ2.setLabelLayoutDesc(rs.getString(idx++));
		  dtoPQ2.setWearerNr(rs.getLong(idx++));
		  dtoPQ2.setWearerFullName(rs.getString(idx++));
		  // The unique item's primary id is set first and replaced by the ragged item's primary id
		  // when that one is not null.
		  dtoPQ2.setUniqueItemPrimaryID(rs.getString(idx++));
  		  String primaryID = rs.getString(idx++);
  		  if(primaryID != null) {
  			dtoPQ2.setUniqueItemPrimaryID(primaryID);
  		  }
		  dtoPQ2.setStatus(rs.getInt(idx++));
		  // Overwrites the row's label type (column 3) with the layout's (column 23), so the DTO
		  // carries the layout value.
		  dtoPQ2.setLabelType(rs.getInt(idx++));
		  dtoPQ2.setInvoicedBUCode(rs.getString(idx++));
		  dtoPQ2.setInvoicedBUDesc(rs.getString(idx++));
		  dtoPQ2.setAmount(rs.getDouble(idx++));
		  dtoPQ2.setPrice(rs.getDouble(idx++));
		  dtoPQ2.setCustomerOwned("Y".equals(rs.getString(idx++))) ;
		  // Without an invoice, the null invoicenumber reads as 0.
		  dtoPQ2.setInvoiceNr(rs.getLong(idx++));
  
		  // CostCode and cost center desc. from invoice address (distributionpoint)
		  long distPointLinkID = rs.getLong(idx++); 
		  if (rs.wasNull()) distPointLinkID = -1;  
		  ArrayList<String> cc = new ArrayList<String>(2);
		  cc = pdCostCenter.getHistoryCostCenter(distPointLinkID, custId);
		  if (!cc.isEmpty()) {
			  dtoPQ2.setCostCenterCode(cc.get(0));
			  dtoPQ2.setCostCenterDesc(cc.get(1));
		  }
		// Reason code and description
		  dtoPQ2.setReasonCodeCode(rs.getString(idx++));
		  // Last column: the description subselect, in the session language.
		  dtoPQ2.setReasonCodeDesc(rs.getString(idx++));

		  if (!al.add(dtoPQ2)) return al; 
		}

	} catch(Exception e)	{ ExceptionHandlerServer.handle(e); } 
	finally	{ DbUtils.close(rs, stmt); }

		return al;
	}	

	  /**
	   * Get the not printed jobs, which should be printed from the passed label printer
	   * @param labelPrinterID long
	   * @throws ServerArchipelException
	   * @return ArrayList
	   */
	  @Override
	  public ArrayList getNotProcessedJobs(long labelPrinterID) throws ServerArchipelException {
		ResultSet rs = null;
	    ArrayList al = null;
	    PreparedStatement stmtNotProcessedJobs = null;

	    try  {
	      // contains all not processed entries for specific label printer, ordered by print queue id
	      stmtNotProcessedJobs =  Transaction.getConnection().prepareStatement(
	    		  "select PQ.PRINTQUEUE_ID, PQ.CREATIONDATE, PQ.LABELLAYOUT_ID, PQ.LABELTYPE, "+
				"PQ.CUSTOMER_LINK_ID, PQ.WEAREREMPLOYMENT_LINK_ID, PQ.PRODUCT_LINK_ID, PQ.SIZEDEFINITION_LINK_ID, "+
				"PQ.QUANTITY, PQ.STATIONNUMBER, PQ.UNIQUEITEM_LINK_ID, UI.POOLITEM, PQ.BUSINESSUNIT_ID, PQ.ISSUEDATE, "+
				"PQ.GARMENTSEQUENCENUMBER, LL.LABELTYPE, LL.CODE "+
				"from PRINTQUEUE PQ left outer join  UNIQUEITEM UI on PQ.UNIQUEITEM_LINK_ID = UI.UNIQUEITEM_ID, LABELLAYOUT LL "+
				"where PQ.LABELPRINTER_ID = ? and PQ.PROCESSED = 'N' "+
				"and PQ.LABELLAYOUT_ID = LL.LABELLAYOUT_ID order by PQ.PRINTQUEUE_ID ");
	      // The query returns only rows with PROCESSED = 'N' for this printer, in ascending
	      // PRINTQUEUE_ID order, and reads back 17 columns.
	      stmtNotProcessedJobs.setLong(1, labelPrinterID);
	      rs = stmtNotProcessedJobs.executeQuery();
	      al = new ArrayList(rs.getFetchSize());

	      while(rs.next())
	      {
	    	int idx = 1;
	        PrintQueue printqueue = new PrintQueue(rs.getLong(idx++));
	        printqueue.setCreationDate(rs.getTimestamp(idx++));
	        printqueue.setLabelLayout(new LabelLayout(
	        	rs.getLong(idx++)));
		    printqueue.setLabelType(rs.getInt(idx++));
		    // The query only returns N rows, so the flag is set without reading the column.
		    printqueue.setProcessed(false);
		    long custID = rs.getLong(idx++);
		    if(rs.wasNull()) printqueue.setCustomer(null);
		      else printqueue.setCustomer(new Customer(custID));
		    long wEmpID = rs.getLong(idx++);
		    if(rs.wasNull()) printqueue.setWearerEmployment(null);
		      else printqueue.setWearerEmployment(new WearerEmployment(wEmpID));
		    long productID = rs.getLong(idx++);
		    if(rs.wasNull()) printqueue.setProduct(null);
		      else printqueue.setProduct(new Product(productID));
		    long sizeDefID = rs.getLong(idx++);
		    if(rs.wasNull()) printqueue.setSizeDefinition(null);
		      else printqueue.setSizeDefinition(new SizeDefinition(sizeDefID));
		    printqueue.setQuantity(rs.getInt(idx++));
		    printqueue.setStationNumber(rs.getString(idx++));
		    // UNIQUEITEM_LINK_ID is column 11 and POOLITEM column 12; a null link skips the pool
		    // flag. Only UNIQUEITEM is joined, so an id with no UNIQUEITEM row gets a null
		    // POOLITEM, which reads as 0 and yields UniqueItemNonPool.
		    long uiID = rs.getLong(idx++);
		    if (rs.wasNull()) {printqueue.setUniqueItem(null) ; idx++;}
		    else {
			    int poolItem = rs.getInt(idx++);
				if (poolItem == 1) printqueue.setUniqueItem(new UniqueItemPool(uiID));
				else printqueue.setUniqueItem(new UniqueItemNonPool(uiID));
		    }	  
		    printqueue.setBusinessUnit(new BusinessUnit(rs.getLong(idx++)));
		    printqueue.setIssueDate(rs.getDate(idx++));
		    printqueue.setGarmentSequenceNumber(rs.getLong(idx++));

		    // The layout's label type and code (columns 16 and 17) fill the LabelLayout created
		    // from column 3.
		    printqueue.getLabelLayout().setLabelType(rs.getInt(idx++));
		    printqueue.getLabelLayout().setCode(rs.getString(idx++));

	        al.add(printqueue);
	      }
	      // The list is returned from inside try. null is returned only when an exception was
	      // passed to ExceptionHandlerServer and it did not throw.
	      return al;

	    }
	    catch(Exception e)
	    {  ExceptionHandlerServer.handle(e);  }
	    finally
	    {
	      try
	      {
	    	// free the result set and the statement
	    	DbUtils.close(rs);
	    	// The statement is closed directly, inside its own catch, so a failure while closing
	    	// goes through the same handler.
	    	if(stmtNotProcessedJobs != null)
	    		stmtNotProcessedJobs.close();
	      }
	      catch(Exception e)
	      {  ExceptionHandlerServer.handle(e);  }
	    }
	    return null;
	  }

	/**
	 * Loads the print queue data selected by the LOAD statement into the passed object
	 * @param stmt PreparedStatement
	 * @param po PrintQueue
	 */
	@Override
	public void loadInfo( PreparedStatement stmt, PrintQueue po ) throws Exception {

	  PrintQueue printqueue = po;
	  ResultSet rs = null;

	  int idx = 1;

	  // The id is bound at index 1 and idx then continues at 2. Reusing the counter skips
	  // PRINTQUEUE_ID (column 1), so reading starts at LABELPRINTER_ID.
	  stmt.setLong(idx++, printqueue.getID());

	  try {

		rs = stmt.executeQuery();

		if(!rs.next()) {
	  	  // No row raises an SQLException carrying NO_DATA_FOUND as its vendor code.
	  	  throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}

		long labelPrinterID = rs.getLong(idx++);
		if(rs.wasNull()) printqueue.setLabelPrinter(null);
		else printqueue.setLabelPrinter(new LabelPrinter(labelPrinterID));

		Timestamp creationTimestamp = rs.getTimestamp(idx++);
		if(rs.wasNull()) printqueue.setCreationDate(null);
		else printqueue.setCreationDate(creationTimestamp);

		long labelLayoutID = rs.getLong(idx++);
		if(rs.wasNull()) printqueue.setLabelLayout(null);
		else printqueue.setLabelLayout(new LabelLayout(labelLayoutID));

		printqueue.setLabelType(rs.getInt(idx++));
		printqueue.setProcessed("Y".equals(rs.getString(idx++)));
		printqueue.setInvoiceHeaderID(rs.getLong(idx++));

		long customerID = rs.getLong(idx++);
		if(rs.wasNull()) printqueue.setCustomer(null);
		else printqueue.setCustomer(new Customer(customerID));

		long wearerEmploymentID = rs.getLong(idx++);
		if(rs.wasNull()) printqueue.setWearerEmployment(null);
		else printqueue.setWearerEmployment(new WearerEmployment(wearerEmploymentID));

		long productID = rs.getLong(idx++);
		if(rs.wasNull()) printqueue.setProduct(null);
		else printqueue.setProduct(new Product(productID));

		long sizeDefinitionID = rs.getLong(idx++);
		if(rs.wasNull()) printqueue.setSizeDefinition(null);
		else printqueue.setSizeDefinition(new SizeDefinition(sizeDefinitionID));

		printqueue.setQuantity(rs.getInt(idx++));
		printqueue.setStationNumber(rs.getString(idx++));
		printqueue.setSystemUserID(rs.getLong(idx++));
		printqueue.setTimestamp(rs.getTimestamp(idx++));
		
		// Column 16 is the pool flag subselect and column 17 the link id. Example: flag 1 gives
		// UniqueItemPool. Flag 0, or NULL (read as 0) when the id is found in neither table, gives
		// UniqueItemNonPool.
		long poolItem = rs.getLong(idx++);
		long uniqueItemID = rs.getLong(idx++);
		if(rs.wasNull()) printqueue.setUniqueItem(null);
		else printqueue.setUniqueItem(
			poolItem == 1L ? new UniqueItemPool(uniqueItemID) : new UniqueItemNonPool(uniqueItemID));
		long businessUnitID = rs.getLong(idx++);
		if(rs.wasNull()) printqueue.setBusinessUnit(null);
		else printqueue.setBusinessUnit(new BusinessUnit(businessUnitID));

		printqueue.setIssueDate(rs.getDate(idx++));
		printqueue.setGarmentSequenceNumber(rs.getLong(idx++));
		printqueue.setStatus(rs.getInt(idx++));
		long invoicedBusinessUnitID = rs.getLong(idx++);
		if(rs.wasNull()) printqueue.setInvoicedBusinessUnit(null);
		else {
            BusinessUnit invoicedBU = new BusinessUnit(invoicedBusinessUnitID);
            // Unlike the other references, which carry only their id, the invoiced business unit
            // is filled through genericLoadInfo before it is attached.
            genericLoadInfo(invoicedBU);
		    printqueue.setInvoicedBusinessUnit(invoicedBU);
		}
		printqueue.setAmount(rs.getDouble(idx++));
		printqueue.setPrice(rs.getDouble(idx++));
		printqueue.setCustomerOwned("Y".equals(rs.getString(idx++)));

		long reasonCodeID = rs.getLong(idx++);
		if(rs.wasNull()) printqueue.setReasonCode(null);
		else printqueue.setReasonCode(new ReasonCode(reasonCodeID));

		long sterilizationRunID = rs.getLong(idx++);
		if(rs.wasNull()) printqueue.setSterilizationRun(null);
		else printqueue.setSterilizationRun(new SterilizationRun(sterilizationRunID));

		long finishingMethodID = rs.getLong(idx++);
		if(rs.wasNull()) printqueue.setFinishingMethod(null);
		else printqueue.setFinishingMethod(new FinishingMethod(finishingMethodID));

		// The curtain columns come last. When UNIQUECURTAIN_ID is null, the remaining four are
		// left unread, which shifts nothing because no column follows them.
		long uniqueCurtainID = rs.getLong(idx++);
		if (rs.wasNull()) printqueue.setUniqueCurtain(null);
		else {
			printqueue.setUniqueCurtain(new UniqueCurtain(uniqueCurtainID));
			printqueue.getUniqueCurtain().setWeight(rs.getDouble(idx++));
			printqueue.getUniqueCurtain().setWidth(rs.getInt(idx++));
			printqueue.getUniqueCurtain().setLength(rs.getInt(idx++));
			// The room number is kept on a new DepartmentRoom, of which only the number is filled.
			printqueue.getUniqueCurtain().setDepartmentRoom(new DepartmentRoom());
			printqueue.getUniqueCurtain().getDepartmentRoom().setRoomNumber(rs.getString(idx++));
		}

	  } finally {
		// Only the result set is closed here, because the statement is passed in by the caller.
		DbUtils.close(rs);
	  }
	}
  
	/**
	 * Resolves the label printer and, when present, the unique curtain and its business unit with
	 * genericLoad; other references stay as loadInfo set them. A null object is ignored.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void loadDetails(PrintQueue obj) throws ServerArchipelException {
		PrintQueue pq = null;
        if (obj == null)
            return;
        else {
            pq = obj;
            if (pq.getLabelPrinter() != null) {
                genericLoad(pq.getLabelPrinter());
            }
            if (pq.getUniqueCurtain() != null) {
            	genericLoad(pq.getUniqueCurtain());
				// The curtain's business unit is checked only after genericLoad has filled the
				// curtain.
				if (pq.getUniqueCurtain().getBusinessUnit() != null)
					genericLoad(pq.getUniqueCurtain().getBusinessUnit());
            }
		}
		return;
	}  
  

	  /**
	   * Method to create or store
	   * @param stmt PreparedStatement
	   * @param po PersistentObject
	   * @param sysUserID sysUserID
	   * @param createOperation detects if it is a create or store operation
	   * @throws Exception
	   * @return long id of the created record, 0 for a store operation
	   */
	public long createOrStore(PreparedStatement stmt, PersistentObject po, long sysUserID, boolean createOperation)
		throws Exception {
	  
		// For a create, the new id comes from getTableNextID, is bound at index 1 and written into
		// the object, and index 2 is passed on. For a store, index stays at 1 and createStatement
		// binds the id last.
		long id = 0;
	  int index = 1;
	  PrintQueue printqueue = (PrintQueue)po;
	  if(createOperation)
	  {
		Connection connection = Transaction.getConnection();
	    id = getTableNextID(connection, "PRINTQUEUE");
		stmt.setLong(index++, id);
		printqueue.setID(id);
	  }
	  createStatement(stmt, sysUserID, createOperation, index, printqueue);
	    
	  int rows = stmt.executeUpdate();
	  
	  // An update that matches no row is reported like a failed load, with NO_DATA_FOUND. A create
	  // returns the new id and a store returns 0.
	  if(!createOperation && rows == 0) 
		  throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	  
	  return id;
	  
	}

	/**
	 * Binds the 31 non-id columns in the column order of CREATE and STORE. index is a copy, so the
	 * caller's counter does not move. Worked positions: for a store, index starts at 1, the values
	 * take 1 to 31, and the id goes to 32, the WHERE placeholder. For a create, index starts at 2,
	 * the values take 2 to 32, and nothing more is bound.
	 */
	private void createStatement(PreparedStatement stmt, long sysUserID, boolean createOperation, int index,
			PrintQueue printqueue) throws SQLException {
		if(printqueue.getLabelPrinter() == null) 
		    stmt.setNull(index++, Types.NUMERIC);
		  else 
		  	stmt.setLong(index++, printqueue.getLabelPrinter().getID());
		  if(printqueue.getCreationDate() == null) 
		    stmt.setNull(index++, Types.DATE);
		  else 
		  	stmt.setTimestamp(index++, printqueue.getCreationDate());
		  if(printqueue.getLabelLayout() == null) 
		    stmt.setNull(index++, Types.NUMERIC);
		  else 
		  	stmt.setLong(index++, printqueue.getLabelLayout().getID());
		  stmt.setInt(index++, printqueue.getLabelType());
		  stmt.setString(index++, printqueue.isProcessed() ? "Y" : "N");
		  // An invoice header id of 0 or less is written as NULL. The readers and
		  // getLinesToInvoice treat NULL and 0 alike as not invoiced.
		  if(printqueue.getInvoiceHeaderID() > 0) stmt.setLong(index++, printqueue.getInvoiceHeaderID());
		  else stmt.setNull(index++, Types.NUMERIC);
		  if(printqueue.getCustomer() == null) 
		    stmt.setNull(index++, Types.NUMERIC);
		  else 
		  	stmt.setLong(index++, printqueue.getCustomer().getID());
		  if(printqueue.getWearerEmployment() == null) 
		    stmt.setNull(index++, Types.NUMERIC);
		  else 
		  	stmt.setLong(index++, printqueue.getWearerEmployment().getID());
		  if(printqueue.getProduct() == null) 
		    stmt.setNull(index++, Types.NUMERIC);
		  else 
		  	stmt.setLong(index++, printqueue.getProduct().getID());
		  if(printqueue.getSizeDefinition() == null) 
		    stmt.setNull(index++, Types.NUMERIC);
		  else 
		  	stmt.setLong(index++, printqueue.getSizeDefinition().getID());
		  stmt.setInt(index++, printqueue.getQuantity());
		  stmt.setString(index++, printqueue.getStationNumber());
		  // The system user and timestamp columns come from the argument and the clock, not from
		  // the object, so every create or store restamps them.
		  stmt.setLong(index++, sysUserID);
		  stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		  if(printqueue.getUniqueItem() == null) 
		    stmt.setNull(index++, Types.NUMERIC);
		  else 
		  	stmt.setLong(index++, printqueue.getUniqueItem().getID());
		  if(printqueue.getBusinessUnit() == null) 
		    stmt.setNull(index++, Types.NUMERIC);
		  else 
		  	stmt.setLong(index++, printqueue.getBusinessUnit().getID());
		  if(printqueue.getIssueDate() == null) 
		    stmt.setNull(index++, Types.TIMESTAMP);
		  else 
		  	stmt.setDate(index++, printqueue.getIssueDate());
		  stmt.setLong(index++, printqueue.getGarmentSequenceNumber());
		  stmt.setInt(index++, printqueue.getStatus());
		  if(printqueue.getInvoicedBusinessUnit() == null) 
		    stmt.setNull(index++, Types.NUMERIC);
		  else 
		  	stmt.setLong(index++, printqueue.getInvoicedBusinessUnit().getID());
		  stmt.setDouble(index++, printqueue.getAmount());
		  stmt.setDouble(index++, printqueue.getPrice());
		  stmt.setString(index++, printqueue.isCustomerOwned() ? "Y" : "N");
		  if(printqueue.getReasonCode()==null) stmt.setNull(index++, Types.NUMERIC);
		  else stmt.setLong(index++, printqueue.getReasonCode().getID());
		  
		  if(printqueue.getSterilizationRun()==null) stmt.setNull(index++, Types.NUMERIC);
		  else stmt.setLong(index++, printqueue.getSterilizationRun().getID());
		  if(printqueue.getFinishingMethod()==null) stmt.setNull(index++, Types.NUMERIC);
		  else stmt.setLong(index++, printqueue.getFinishingMethod().getID());
		  
		  // Curtain id, weight, width, length and room number are taken together from the
		  // UniqueCurtain. Without a curtain all five are NULL, so there are 31 binds either way.
		  if(printqueue.getUniqueCurtain() != null) {
		    stmt.setLong(index++, printqueue.getUniqueCurtain().getID());
			stmt.setDouble(index++, printqueue.getUniqueCurtain().getWeight());
			stmt.setLong(index++, printqueue.getUniqueCurtain().getWidth());
			stmt.setLong(index++, printqueue.getUniqueCurtain().getLength());
			if (printqueue.getUniqueCurtain().getDepartmentRoom() != null)
				stmt.setString(index++, printqueue.getUniqueCurtain().getDepartmentRoom().getRoomNumber());
			else stmt.setNull(index++,Types.VARCHAR);
		  } else {
		    stmt.setNull(index++, Types.NUMERIC);
			stmt.setNull(index++, Types.DOUBLE);
			stmt.setNull(index++, Types.NUMERIC);
			stmt.setNull(index++, Types.NUMERIC);
			stmt.setNull(index++, Types.VARCHAR);
		  }
		  
		  if(!createOperation) 
			  stmt.setLong(index, printqueue.getID());
	}  
	  @Override
	  public long create(PreparedStatement stmt, PrintQueue po, long sysUserID)
	  	throws Exception {
		return createOrStore(stmt, po, sysUserID, true);
	  }

	  @Override
	  public void store(PreparedStatement stmt, PrintQueue po, long sysUserID)
	  	throws Exception {
	    createOrStore(stmt, po, sysUserID, false);
	  }

	  /**
	   * Marks one entry printed and restamps its user and time. An id that matches no row updates
	   * nothing and raises no error.
	   */
	  @Override
	  public void setPrintQueueToProcessed(long printQueueID) throws ServerArchipelException
	    {
	      Connection con = Transaction.getConnection();
	      PreparedStatement 	stmt 	 = null;
	      Timestamp         timestamp = new Timestamp(System.currentTimeMillis());

	      try 
	      {      
	          String sqlStatement = "update PRINTQUEUE set PROCESSED = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where PRINTQUEUE_ID = ? ";
	          stmt = con.prepareStatement(sqlStatement);

	          stmt.setString(1, "Y");
	          stmt.setLong(2, getSysUserID());
	          stmt.setTimestamp(3, timestamp);
	          stmt.setLong(4, printQueueID);
	          stmt.executeUpdate();
	      }
	      catch(Exception e)      {  ExceptionHandlerServer.handle(e);   } 
	      finally 
	      {
//	        close the statement
	        DbUtils.close(stmt);
	      }
	    }

	

	 /**
	  * Maps a property name to its SQL expression, using the table aliases of the collection
	  * queries (pr, ih, lp, ll, cust, wearer). labelPrinter and labelPrinterCode both give
	  * lp.code, and labelLayout and labelLayoutCode both give ll.code. invoicedBusinessUnit maps
	  * to the id column. Any other name, including one that differs only in case, throws
	  * IllegalArgumentException.
	  */
	 @Override
	 public String getDBColumnByProperty(String property) {
		
		if(property.equals("creationDate")) return "pr.creationdate";
		if(property.equals("labelType")) return "pr.labeltype";
		if(property.equals("invoiceHeaderID")) return "pr.invoiceHeader_ID";
		if(property.equals("invoiceNumber")) return "ih.invoicenumber";
		if(property.equals("quantity")) return "pr.quantity";
		if(property.equals("stationNumber")) return "pr.stationnumber";
		if(property.equals("labelPrinter")) return "lp.code";
		if(property.equals("labelLayout")) return "ll.code";
		if(property.equals("issueDate")) return "pr.issuedate";
		if(property.equals("garmentSequenceNumber")) return "pr.garmentsequencenumber";
		if(property.equals("processed")) return "pr.processed";
		if(property.equals("labelLayoutCode")) return "ll.code";
		if(property.equals("labelLayoutDescription")) return "ll.description";
		if(property.equals("customerNumber")) return "cust.customernumber";
		if(property.equals("customerName")) return "cust.name";
		if(property.equals("wearerNumber")) return "wearer.wearernumber";
		if(property.equals("wearerName")) return "wearer.wearername";
		if(property.equals("labelPrinterCode")) return "lp.code";
		if(property.equals("labelPrinterDescription")) return "lp.description";

		if(property.equals("status")) return "pr.status";
		if(property.equals("invoicedBusinessUnit")) return "pr.invoicebusinessunit_id";
		
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	/**
	 * Counts unprocessed entries of the business unit that belong to the customer, either directly
	 * through CUSTOMER_LINK_ID or through a wearer employment of one of the customer's wearers.
	 * customerID is bound once per branch. Any count of 1 or more gives true.
	 */
	@Override
	public boolean existNotPrintedLabels(long customerID, long buID) throws ServerArchipelException
	{
	  Connection con = Transaction.getConnection();
	  PreparedStatement stmt = null;
	  ResultSet         rs   = null;

	  try
	  {
	    String sqlStatement = "select count(*) from PRINTQUEUE where BUSINESSUNIT_ID = ? and PROCESSED = 'N' " +
	    		"and (CUSTOMER_LINK_ID = ? or WEAREREMPLOYMENT_LINK_ID in " +
	    		"  (select WEAREREMPLOYMENT_ID from WEAREREMPLOYMENT, WEARER where " +
	    		"   WEAREREMPLOYMENT.WEARER_ID = WEARER.WEARER_ID and WEARER.CUSTOMER_ID = ? ))";
	    stmt = con.prepareStatement(sqlStatement);
	    stmt.setLong(1, buID);
        stmt.setLong(2, customerID);
        stmt.setLong(3, customerID);
        rs = stmt.executeQuery();
        if(!rs.next()) return false;
        return rs.getLong(1) >= 1;
	  } catch(Exception e)
	  {
		ExceptionHandlerServer.handle(e);
	  } finally
	  {
		DbUtils.close(rs, stmt);
	  }
	  // Reached only after an exception was handled without being rethrown.
	  return false;
	}

	// when invoiceBU is null the lines are selected regardless of the invoiced business unit
	@Override
	public ArrayList getLinesToInvoice(BusinessUnit invoiceBU, Customer customer, Date startDate, Date endDate) throws ServerArchipelException
    {
	  Connection con = Transaction.getConnection();
	  PreparedStatement stmt = null;
	  ResultSet         rs   = null;

	  ArrayList lines = new ArrayList();
	  
	  try
      {
		// Select only lines, that are already processed
	    String sqlStatement = "select pq.PRINTQUEUE_ID, pq.STATUS, pq.QUANTITY, pq.creationdate, pq.customerowned, "+
			" LABELLAYOUT.LABELLAYOUT_ID, LABELLAYOUT.LABELTYPE, LABELLAYOUT.CODE, LABELLAYOUT.DESCRIPTION, "+
			" we.weareremployment_id,\n" + 
			"       dp.costcenter_id, pq.businessunit_id from PRINTQUEUE pq left outer join (weareremployment we \n" + 
			"     join distributionpoint dp on \n" + 
			"     dp.distributionpoint_id = we.distributionpoint_id)on \n" + 
			"                     we.weareremployment_id = pq.weareremployment_link_id "+
			" , LABELLAYOUT where "+
			(invoiceBU!=null?"pq.INVOICEBUSINESSUNIT_ID = ? and ":"")+
			" pq.PROCESSED = 'Y' and "+
			"trunc(pq.creationdate) >= ? and trunc(pq.creationdate) <= ? and "+
			"nvl(pq.INVOICEHEADER_ID, 0) = 0 and pq.LABELLAYOUT_ID = LABELLAYOUT.LABELLAYOUT_ID"
			+ " AND pq.CUSTOMER_LINK_ID = ? "+
			"union all "+
			"select pq.PRINTQUEUE_ID, pq.STATUS, pq.QUANTITY, pq.creationdate, pq.customerowned,  LABELLAYOUT.LABELLAYOUT_ID, "+
			"LABELLAYOUT.LABELTYPE, LABELLAYOUT.CODE, LABELLAYOUT.DESCRIPTION, we.WEAREREMPLOYMENT_ID, "+
			"dip.COSTCENTER_ID, pq.businessunit_id from PRINTQUEUE pq, LABELLAYOUT, WEAREREMPLOYMENT we,WEARER w, DISTRIBUTIONPOINT dip where "+
			(invoiceBU!=null?"pq.INVOICEBUSINESSUNIT_ID = ? and ":"")+
			" pq.PROCESSED = 'Y' and "+
			"trunc(pq.creationdate) >= ? and trunc(pq.creationdate) <= ? and nvl(pq.INVOICEHEADER_ID, 0) = 0 "+
			"and pq.LABELLAYOUT_ID = LABELLAYOUT.LABELLAYOUT_ID AND pq.WEAREREMPLOYMENT_LINK_ID = "+
			"we.WEAREREMPLOYMENT_ID AND w.wearer_id = we.wearer_id and \n" + 
            "w.customer_id = ? and dip.DISTRIBUTIONPOINT_ID = we.DISTRIBUTIONPOINT_ID and (pq.CUSTOMER_LINK_ID != ? or nvl(pq.CUSTOMER_LINK_ID, 0) = 0) " +
			"order by 11";

	    // The first branch takes entries linked to the customer directly, with an optional wearer
	    // employment and its distribution point's cost center. The second takes entries reached
	    // through one of the customer's wearers whose customer link is different or NULL, so an
	    // entry linked both ways appears once. Both need PROCESSED = 'Y', no invoice header, and a
	    // creation day between startDate and endDate inclusive. order by 11 sorts on the cost
	    // center column.
	    int index=1;
	    stmt = con.prepareStatement(sqlStatement);
	    // Binds follow the placeholder order of the two branches. Example with an invoicing unit:
	    // 1 unit, 2 start, 3 end, 4 customer, 5 unit, 6 start, 7 end, 8 customer for the wearer, 9
	    // customer for the != test. Without a unit the two unit binds drop out and seven remain.
	    if (invoiceBU != null)
	    	stmt.setLong(index++, invoiceBU.getID());
	    stmt.setDate(index++, startDate);
	    stmt.setDate(index++, endDate);
	    // customer must not be null; its id is bound in both branches.
	    stmt.setLong(index++, customer.getID());
	    if (invoiceBU != null)
	    	stmt.setLong(index++, invoiceBU.getID());
	    stmt.setDate(index++, startDate);
	    stmt.setDate(index++, endDate);
	    stmt.setLong(index++, customer.getID());
	    stmt.setLong(index++, customer.getID());
	    rs = stmt.executeQuery();
	    
	    while (rs.next()) {
	    	
	    	int idx = 1;
	    	PrintQueue printQueue = new PrintQueue(rs.getLong(idx++));
	    	printQueue.setStatus(rs.getInt(idx++));
	    	printQueue.setQuantity(rs.getInt(idx++));
	    	printQueue.setCreationDate(rs.getTimestamp(idx++));
	    	printQueue.setCustomerOwned("Y".equals(rs.getString(idx++)));
	    	printQueue.setLabelLayout(new LabelLayout(rs.getLong(idx++)));
	    	printQueue.getLabelLayout().setLabelType(rs.getInt(idx++));
	    	printQueue.getLabelLayout().setCode(rs.getString(idx++));   
	    	printQueue.getLabelLayout().setDescription(rs.getString(idx++));
	    	long weID = rs.getLong(idx++);
	    	// A missing or non-positive wearer employment id means no wearer employment and no
	    	// cost center are attached.
	    	if (!rs.wasNull() && weID >= 1) {
	    		printQueue.setWearerEmployment(new WearerEmployment(weID));
	    		printQueue.getWearerEmployment().setDistributionPoint(new DistributionPoint());
	    		printQueue.getWearerEmployment().getDistributionPoint().setCostCenter(new CostCenter(rs.getLong(idx++)));
	    	}
	    	else {printQueue.setWearerEmployment(null) ; idx++;} // skip the cost center column to stay aligned with the select
	    	// The business unit is column 12 in both branches.
	    	printQueue.setBusinessUnit(new BusinessUnit(rs.getLong(idx++)));
	    	  	
			lines.add(printQueue);
		}
	    return lines;
	  }
	  catch(Exception e) { ExceptionHandlerServer.handle(e); }
      finally
      {
	    DbUtils.close(rs, stmt);
      }
	  // Returns null only when an exception was handled without being rethrown.
	  return null;
    }

	/**
	 * Writes the invoice header, price, status and amount from each PrintQueue back to its row; a
	 * non-zero header id then keeps the row out of getLinesToInvoice. Every row gets the same
	 * timestamp and current user, with one update run per line. A null or empty list returns
	 * before any statement is prepared.
	 */
	@Override
	public void setLinesToInvoiced(List printLines, InvoiceHeader invoiceHeader) throws ServerArchipelException
	    {
	      Connection con = Transaction.getConnection();
	      PreparedStatement 	stmt 	 = null;
	      Timestamp         	timestamp = new Timestamp(System.currentTimeMillis());

	      try 
	      {
	    	  if (printLines == null || printLines.isEmpty()) return;
	          String sqlStatement = "update PRINTQUEUE set INVOICEHEADER_ID = ?, PRICE = ?, STATUS = ?, " +
	          		"AMOUNT = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where PRINTQUEUE_ID = ? ";
	          stmt = con.prepareStatement(sqlStatement);
	          Iterator it = printLines.iterator();
	          while (it.hasNext()) {
	        	PrintQueue printQueue = (PrintQueue)it.next();
	        	// invoiceHeader is read for every line, so it must not be null when the list has
	        	// entries.
	        	stmt.setLong(1, invoiceHeader.getID());
	        	stmt.setDouble(2, printQueue.getPrice());
	        	stmt.setInt(3, printQueue.getStatus());
	        	stmt.setDouble(4, printQueue.getAmount());
	        	stmt.setLong(5, getSysUserID());
	    	    stmt.setTimestamp(6, timestamp);
	    	    stmt.setLong(7, printQueue.getID());
	    	    stmt.executeUpdate();
	          }  
	      }
	      catch(Exception e)      {
	    	  ExceptionHandlerServer.handle(e);   
	      } finally {          
//		    close the statement
		    DbUtils.close(stmt);
		  }
	    }

	  /**
	   * Inserts many entries with one prepared CREATE statement and a single batch execution. Each
	   * entry gets its id from getTableNextID, written into the object before binding, so callers
	   * can read the ids afterwards. The current system user is used for every row.
	   */
	  @Override
	  public void createPrinQueueInBatch(List<PrintQueue> printQueueList) throws ServerArchipelException
	    {
	      Connection con = Transaction.getConnection();
	      PreparedStatement 	stmt 	 = null;

	      try 
	      {
	          String sqlStatement = CREATE;
	          stmt = con.prepareStatement(sqlStatement);
	          
	          for (PrintQueue printQueue : printQueueList) {
	        	  printQueue.setID( getTableNextID(Transaction.getConnection(), "PRINTQUEUE") );	        	  
	        	  int index = 1;
	        	  // The id is bound at index 1 and createStatement continues at 2, as
	        	  // createOrStore does for a create.
	        	  stmt.setLong(index++, printQueue.getID());
	      	      createStatement(stmt, getSysUserID(), true, index, printQueue);
	      	      stmt.addBatch();
	          }
	          stmt.executeBatch();
	      }
	      catch(Exception e)      {
	    	  ExceptionHandlerServer.handle(e);   
	      } finally {          
//		    close the statement
		    DbUtils.close(stmt);
		  }
	    }

}
