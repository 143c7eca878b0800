/*
 * Converts a customer's use of one source product into a destination product as a long batch run
 * that reports to a progress listener. convertProductsForCustomer selects open ProductConversion
 * records. convertProductConversion checks each one and hands it to processCustomerProducts, which
 * runs in a new transaction and rolls back on a test run by throwing
 * TransactionShouldNotBeCommittedException. For each selected customer,
 * convertProductsForOneCustomer maps every active source ProductListPerCustomer row (PLPC) to a
 * reused or newly created destination PLPC. It then copies prices, and also either wearer
 * inventories (product category 0) or distribution-point logistics and delivery variations (other
 * categories). The same proxy listener is passed down through the methods, so every step's
 * messages, warnings and errors end up in one progress log.
 */
package obvatia.bl.customer;

import obvatia.bl.ABSModules;
import obvatia.bl.Main;
import obvatia.bl.MethodObject;
import obvatia.bl.delivery.DeliveryVariations;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.garment.EmblemTemplate;
import obvatia.bl.garment.PhaseOutWearerInventory;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.callback.CallbackObject;
import obvatia.dal.AbsPropagation;
import obvatia.dal.AbsTransactional;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.customer.IPDCustomerActivities;
import obvatia.dal.customer.IPDPhaseOutCPL;
import obvatia.dal.customer.IPDProductConvWrInventory;
import obvatia.dal.customer.IPDProductConversion;
import obvatia.dal.customer.IPDProductConversionCPL;
import obvatia.dal.customer.IPDProductConversionLine;
import obvatia.dal.customer.IPDProductGroupPerCustomer;
import obvatia.dal.customer.IPDProductListPerCustomer;
import obvatia.dal.customer.IPDProductListPerDistributionPoint;
import obvatia.dal.customer.IPDStandardDeliveryLine;
import obvatia.dal.customer.PricesPDHelper;
import obvatia.dal.delivery.IPDDeliveryVariations;
import obvatia.dal.delivery.IPDPackingNote;
import obvatia.dal.garment.IPDPhaseOutWearerInventory;
import obvatia.dal.garment.IPDWearerInventory;
import obvatia.dal.product.IPDProduct;
import obvatia.dal.product.IPDProductSize;
import obvatia.dal.product.IPDSizeDefinition;
import obvatia.dto.DTONumber;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.exceptions.TransactionShouldNotBeCommittedException;
import obvatia.exceptions.UniqueConstrainedException;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSNumberUtils;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ProxyCallbackProgressListenerWithLogger;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.springframework.stereotype.Service;

/**
 * Keeps no per-run state in fields apart from the shared date formatter; each method gets the
 * conversion, resource bundle and listener it works on as parameters, so the call order between
 * methods is set only by the calls below.
 */
@Service
public class ProductConversionProcedures implements MethodObject
{

  /** **********************************************************************
   * SPACE
   *
   */
  private static final String SPACE = " ";

  /** **********************************************************************
   * TAB
   *
   */
  private static final String TAB = "\t";

  /** **********************************************************************
   * TAB2
   *
   */
  private static final String TAB2 = "\t\t";

  /** **********************************************************************
   * TAB3
   *
   */
  private static final String TAB3 = TAB2 + TAB;

  /** **********************************************************************
   * TAB4
   *
   */
  private static final String TAB4 = TAB2 + TAB2;

  /** **********************************************************************
   * PROCESSING_LOG_FILE_NAME
   *
   */
  private static final String PROCESSING_LOG_FILE_NAME = "ProductConversion";

  /** **********************************************************************
   * PRICE AND DISCOUNT  PRICE TABLES
   *
   */
  private static final String PRICE_AND_DISCOUNT_CUSTOMERWASHPRICETABLE = "CUSTOMERWASHPRICE";
  /**
   * Table names passed to checkCustomerPriceForPlpc or checkCustomerPriceForProductSize in
   * checkPriceList; wash and rent prices are checked per destination PLPC, sales and replacement
   * prices per customer, destination product and destination size.
   */
  private static final String PRICE_AND_DISCOUNT_CUSTOMERRENTPRICETABLE = "CUSTOMERRENTPRICE";
  private static final String PRICE_AND_DISCOUNT_CUSTOMERREPLACEMNTPRICETABLE = "CUSTOMERREPLACEMENTPRICE";
  private static final String PRICE_AND_DISCOUNT_CUSTOMERSALESPRICETABLE = "CUSTOMERSALESPRICE";

  /**
   * Formats every date shown in progress messages as day-month-year with dashes; the conversion
   * itself never parses dates with it.
   */
  private final SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");

  /**
   * Data-access objects; every read and write of conversion, product, inventory, logistics and
   * price data in this class goes through one of these.
   */
  private IPDProductConversion pdProductConversion;
  private IPDProductConversionLine pdProductConversionLine;
  private IPDCustomer pdCustomer;
  private IPDProduct pdProduct;
  private IPDProductSize pdProductSize;
  private IPDProductListPerCustomer pdProductListPerCustomer;
  private IPDSizeDefinition pdSizeDefinition;
  private IPDWearerInventory pdWearerInventory;
  private IPDPhaseOutWearerInventory pdPhaseOutWearerInventory;
  private IPDProductConvWrInventory pdProductConvWrInventory;
  private IPDProductConversionCPL pdProductConversionCPL;
  private IPDPhaseOutCPL pdPhaseOutCPL;
  private IPDProductListPerDistributionPoint pdProductListPerDistributionPoint;
  private IPDStandardDeliveryLine pdStandardDeliveryLine;
  private IPDPackingNote pdPackingNote;
  private IPDDeliveryVariations pdDeliveryVariations;
  private IPDProductGroupPerCustomer pdProductGroupPerCustomer;
  private IPDCustomerActivities pdCustomerActivities;


  /** **********************************************************************
   *
   * @param pl CallbackObject
   * @param dialogCode String
   * @param testRun boolean
   * @param customerSelection int
   * @param customerId long
   * @throws ServerArchipelException
   */
  public void convertProductsForCustomer(final CallbackObject pl, final String dialogCode,
      final boolean testRun, final int customerSelection, final long customerId) throws ServerArchipelException
  {
    //Localisation
    final ABSResourceBundle res = ABSResourceBundle.getBundle("ProductConversionProcedures_Res", getCurrentLocale());

    // One bar unit beyond the number of conversions, used by the final incrementBar after the
    // summary; with 3 conversions the bar gets 4 units, one per loop pass and one at the end.
    final int firstLevelIncrement = 1;
    // Declared outside the try so the finally block can end the process whatever happens later; it
    // stays null if the constructor itself throws, which is why the finally checks for null.
    ProxyCallbackProgressListenerWithLogger proxyPl = null;

    try
    {
      proxyPl = new ProxyCallbackProgressListenerWithLogger(pl, dialogCode, PROCESSING_LOG_FILE_NAME,
          ServerSessionMgr.getCurrentSession());

      proxyPl.startProcess();

      // messages for testrun/finalrun
      showMessage(testRun ? res.getString("TestRun") : res.getString("FinalRun"), proxyPl);

      final SelectionCriteria sc = new SelectionCriteria();
      // Only conversions with status 0 are picked up; processCustomerProducts sets status 1 after
      // a committed final run, so a finished conversion is not selected again, while a test run or
      // a failed one stays open.
      sc.addCondition("STATUS", 1, Integer.valueOf(0), 9);
      // A customerId of zero or less means no customer filter, so every open conversion is
      // processed; a positive ID requires both the customer link and the selection type to match.
      if (customerId > 0) {
        sc.addCondition("CUSTOMERLINK", 1, Long.valueOf(customerId), 9);
        sc.addCondition("CUSTOMERSELECTION", 1, Integer.valueOf(customerSelection), 9);
      }
      final ArrayList<ProductConversion> pcToConvert = pdProductConversion.getCollection(sc);

      proxyPl.setNoOfUnitsBar(pcToConvert != null ? pcToConvert.size() + firstLevelIncrement : firstLevelIncrement);
      // Null and empty results are handled alike: the bar is sized to the single extra unit and
      // only the no-data message is shown before returning.
      if (pcToConvert == null || pcToConvert.isEmpty())
      {
        showMessage(res.getString("msgNoData"), proxyPl);
        return;
      }

      int noOfCustomersConverted = 0;
      ProductConversion pc = null;
      // The bar advances in the loop's update clause, once per conversion, whatever
      // convertProductConversion returned, including 0 for a rejected conversion.
      for (final Iterator<ProductConversion> it = pcToConvert.iterator(); it.hasNext(); proxyPl.incrementBar())
      {
        pc = it.next();
        // Adds the number of customers converted within this conversion; on a test run the count
        // still shows the customers that would have converted, because the rollback exception is
        // caught before the count is read.
        noOfCustomersConverted += convertProductConversion(pc, res, proxyPl, testRun);
        // remove processed ProductConversion from the list for GC
        it.remove();
      }

      showMessage(res.getString("msgNoOfCustoemrs") + SPACE + noOfCustomersConverted, proxyPl);

      proxyPl.incrementBar();
    }
    catch (final Exception ex)
    {
      // Any exception thrown while selecting or converting leaves the loop, so the remaining
      // conversions wait for a later run; the finally block still ends the process on the
      // listener.
      ExceptionHandlerServer.handle(ex);
    }
    finally
    {
      if (proxyPl != null)
      {
        proxyPl.endProcess(ServerSessionMgr.getCurrentSession());
      }
    }
  }

  /** **********************************************************************
   * At the beginning it is checked if all prerequisites are fulfilled, so that the conversion can start.
   * Then processCustomerProducts is called in a transaction with no committing if it is a test run (option testrun is set).
   *
   */
  private int convertProductConversion(final ProductConversion pcToConvert, final ABSResourceBundle res,
      final ProxyCallbackProgressListenerWithLogger proxyPl, final boolean testRun)
      throws ServerArchipelException {


    // Stays null for product category 0; other categories need this reason code for the
    // phase-in/phase-out delivery variations, and the conversion is abandoned when none is
    // configured.
    ReasonCode reasonCodeForPhaseInOut = null;

    // load info for the selection customer
    final Customer selectionCustomer = pcToConvert.getCustomer();
    // Fills in the number and name of the selecting customer, which the header messages below
    // print.
    pdCustomer.loadCustomerShortInfo(selectionCustomer);
    // load product info
    pdProduct.loadInfo(pcToConvert.getDestinationProduct());

    // create selection type for message
    String selectionTypeStr = "";
    // Selection 1 labels the selecting customer as debtor, 2 as master account, and any other
    // value as a plain customer; the same value is passed on to getCustomersForProductConversion.
    switch (pcToConvert.getCustomerSelection())
    {
    case 1:
      selectionTypeStr = res.getString("debtor");
      break;
    case 2:
      selectionTypeStr = res.getString("masterAccount");
      break;
    default:
      selectionTypeStr = res.getString("customer");
      break;
    }

    showMessage(SPACE, proxyPl);
    showMessage(selectionTypeStr + SPACE + selectionCustomer.getNumber() + SPACE + selectionCustomer.getName(),
        proxyPl);
    showMessage(res.getString("sourceProduct") + SPACE + pcToConvert.getSourceProduct().getCode(), proxyPl);
    showMessage(res.getString("destinationProduct") + SPACE + pcToConvert.getDestinationProduct().getCode(), proxyPl);
    showMessage(res.getString("StartDate") + SPACE + sdf.format(pcToConvert.getStartDate()), proxyPl);
    showMessage(SPACE, proxyPl);
    List<Customer> customers = null;

    // Expands the selecting customer into the concrete customers to convert, based on its ID and
    // the selection type; an empty result ends this conversion with 0 and leaves its status open.
    customers = pdCustomer.getCustomersForProductConversion(pcToConvert.getCustomer().getID(),
        pcToConvert.getCustomerSelection());
    if (customers == null || customers.isEmpty()) {
      showMessage(res.getString("NoCustomersFound"), proxyPl);
      return 0;
    }

    // Loads the conversion's size, finishing-method and wearer-inventory mappings; each check
    // below returns 0 before any data is written, so the conversion stays at status 0 and is
    // selected again on the next run.
    pdProductConversion.load(pcToConvert);
    if (pcToConvert.getAllProductConversionSizes() == null || pcToConvert.getAllProductConversionSizes().isEmpty()) {
      showErrorMessage(res.getString("NoSizesFound"), proxyPl);
      return 0;
    }
    if (pcToConvert.getAllProductConversionFMs() == null || pcToConvert.getAllProductConversionFMs().isEmpty()) {
      showErrorMessage(res.getString("NoFinishingMethodsFound"), proxyPl);
      return 0;
    }

    // A wearer-inventory mapping flagged with multiple finishing methods blocks the whole
    // conversion for every customer, not just that wearer; only the first such wearer found is
    // reported, by wearer number.
    if (pcToConvert.getAllProductConversionWearerInventories() != null
        && !pcToConvert.getAllProductConversionWearerInventories().isEmpty()) {
      for (final Iterator pcwrInvIt = pcToConvert.getAllProductConversionWearerInventories().iterator(); pcwrInvIt
          .hasNext();) {
        final ProductConvWrInventory pcw = (ProductConvWrInventory) pcwrInvIt.next();
        if (pcw.isFoundMultipleFM()) {
          showErrorMessage(res.getString("msgMultipleFM") + " for wearer " + pcw.getDtoWearerInfo().getWearerNumber()
              + " .", proxyPl);
          return 0;
        }
      }
    }

    // get reason code for automatic phase delivery variations
    if (pcToConvert.getProductCategory() != 0) {
      reasonCodeForPhaseInOut = getReasonCodeForPhaseInOut();
      if (reasonCodeForPhaseInOut == null) {
        showErrorMessage(res.getString("msgReasonCodeForPhaseInOutNotFound"), proxyPl);
        return 0;
      }

    }

    // Mutable holder so processCustomerProducts can hand its count back even when it ends by
    // throwing the rollback exception.
    final DTONumber noOfCustomersConverted = new DTONumber();
    noOfCustomersConverted.setNumber(0);

    try {
      // Called through runThroughProxy rather than directly on this, so that the @AbsTransactional
      // settings of processCustomerProducts, a new transaction per conversion, apply; a test run
      // or a run with no converted customer leaves that method through the rollback exception
      // caught below.
      runThroughProxy(this).processCustomerProducts(pcToConvert, customers, noOfCustomersConverted, res, proxyPl, testRun,
          reasonCodeForPhaseInOut);
    }
    catch (final TransactionShouldNotBeCommittedException e)
    {
    }

    // Reached after both a commit and the deliberate rollback; the caught exception carries no
    // data, so the count comes only from the holder.
    return (int) noOfCustomersConverted.getNumber();
  }

  /** **********************************************************************
   * noOfCustomersConverted [number OUT] Counter for customers which are converted.
   * @throws ServerArchipelException
   *
   */
  @AbsTransactional(doCommit = true, propagation = AbsPropagation.REQUIRES_NEW)
  public void processCustomerProducts(final ProductConversion pcToConvert, final List<Customer> customers,
      final DTONumber noOfCustomersConverted, final ABSResourceBundle res,
      final ProxyCallbackProgressListenerWithLogger proxyPl, final boolean testRun,
      final ReasonCode reasonCodeForPhaseInOut)
      throws ServerArchipelException {

    Customer cust = null;
    boolean b = false;

    for (final Iterator<Customer> itCust = customers.iterator(); itCust.hasNext();) {
      cust = itCust.next();
      // Reset for each customer so that a failure never inherits the previous customer's success.
      b = false;

      try {
        // Each customer is handled inside this catch: a failure is logged and shown, counts as not
        // converted, and the loop goes on with the next customer in the same transaction.
        b = convertProductsForOneCustomer(cust, pcToConvert, res, proxyPl, reasonCodeForPhaseInOut);
      }
      catch (final Exception ex)
      {

        ExceptionHandlerServer.handleWithLogOnly(ex, "");
        String str = ex.getMessage();
        // Exceptions whose message is null or blank fall back to the generic error text, so the
        // log line never shows an empty error.
        if (str == null || "".equals(str.trim()))
        {
          str = res.getString("msgError");
        }

        // Indented by one tab to sit under the customer's own processing message.
        showErrorMessage(TAB + str, proxyPl);
        b = false;
      }

      if (b) {
        noOfCustomersConverted.setNumber(noOfCustomersConverted.getNumber() + 1);
      }
      // remove processed customer from the list for GC
      itCust.remove();
    }

    // if it is a final run, indicate that the product conversion is done
    if (testRun || noOfCustomersConverted.getNumber() <= 0) {
      // Throwing rolls back everything written for all customers of this conversion: always on a
      // test run, and on a final run when no customer converted, e.g. 0 of 3. The status stays 0
      // in both cases.
      throw new TransactionShouldNotBeCommittedException();
    }
    // Status 1 marks the conversion as done, so the status-0 selection skips it later; it is
    // stored in the same transaction as the converted data, so both commit together or neither
    // does.
    pcToConvert.setStatus(1);
    pdProductConversion.storeInfo(pcToConvert);
  }

  /**
   * Start the conversion of the products for all sources PLPC records of the given customer.
   * At first an existing destination PLPC is searched for the source PLPC data.
   * If a destination PLPC is found, a ProductConversionLine is created for the source and destination PLPC.
   * If no destination PLPC is found, then a new destination PLPC is saved, using the source PLPC data,
   * then a ProductConversionLine is created and the price list is checked.
   * In any case the WearerInventory lines are copied as are the logistical data of the CPLs.
   * In the end it is checked if there are any Phase Out products and the links in the CustomerContract table are updated.
   *
   */
  private boolean convertProductsForOneCustomer(final Customer cust, final ProductConversion pcToConvert, final ABSResourceBundle res,
      final ProxyCallbackProgressListenerWithLogger proxyPl, final ReasonCode reasonCodeForPhaseInOut) throws ServerArchipelException {

    // Opens the customer's block in the log; every later message for this customer is indented
    // beneath it.
    showMessage(res.getString("ProcessingCustomer") + SPACE + cust.getNumber() + SPACE + cust.getName(), proxyPl);

    // Checked per customer together with contract usage 1: such customers never get a new
    // destination PLPC or a price copy, only links to destination rows that already exist.
    final boolean hasMamModule = hasModule(ABSModules.MASTERACCOUNTMANAGEMENT);

    ArrayList sourcePlpcList = null;
    ProductListPerCustomer sourcePlpc = null;
    ProductListPerCustomer destPlpc = null;

    // Active source PLPCs of the source product for this customer on the conversion start date,
    // one per size and finishing-method combination.
    sourcePlpcList = pdProductListPerCustomer.getCollectionForProductConversion(cust.getID(),
        pcToConvert.getSourceProduct().getID(),
        -1L,
        -1L, pcToConvert.getStartDate());

    // No active source row means nothing to convert; returning false keeps this customer out of
    // the count.
    if (sourcePlpcList == null || sourcePlpcList.isEmpty()) {
      showErrorMessage(TAB + res.getString("msgNoActivePlpcFound"), proxyPl);
      return false;
    }

    // The reference date is used for destination lookups, new rows and reactivated inventories; it
    // stays the conversion start date except for the CustomerCode.SMG company below.
    Date referenceDate = pcToConvert.getStartDate(); // set reference date to initial value
    boolean isSMG = false;
    try
    {
      // For CustomerCode.SMG the conversion is dated today, destination PLPCs must already exist,
      // and reused ones skip the price copy; a failure reading the company name is logged and
      // treated as not SMG.
      isSMG = CustomerCode.SMG.getCode().equalsIgnoreCase(getCompanyShortName());
    } catch (final Exception e) {
      ExceptionHandlerServer.handleWithLogOnly(e, "");
    }
    if (isSMG) referenceDate = new Date(System.currentTimeMillis());

    // Whether the destination product itself offers size*; if not, a size* source row is spread
    // over the explicit size mappings instead of being converted as one row.
    final boolean existsSizeStarForDestProduct = pdProductSize.existsProductSize(pcToConvert.getDestinationProduct().getID(),
        pdSizeDefinition.getSizeStarID());
    // Set only when a size* source row reuses an existing size* destination; the finishing method
    // of that destination is remembered for the inventory skip below.
    boolean existsSizeStarDestinationPLPC = false;
    long sizeStarFinishingMethodOfDestination = -1;

    // sort according to size*>null
    Collections.sort(sourcePlpcList, (o1, o2) -> {
      try
      {
        final boolean o1IsSizeStar = ((ProductListPerCustomer) o1).getSizeDefinition().getID() == pdSizeDefinition.getSizeStarID();
        final boolean o2IsSizeStar = ((ProductListPerCustomer) o2).getSizeDefinition().getID() == pdSizeDefinition.getSizeStarID();
        return Boolean.compare(o2IsSizeStar, o1IsSizeStar);
      }
      catch (final ServerArchipelException e)
      {
        ExceptionHandlerServer.handleWithLogOnly(e, "");
        return 0;
      }
    });

    for (Iterator sourcePlpcIt = sourcePlpcList.iterator(); sourcePlpcIt.hasNext();) {
      sourcePlpc = (ProductListPerCustomer) sourcePlpcIt.next();

      showMessage(TAB + res.getString("SourcePLPC") + SPACE + res.getString("msgSize") + SPACE + sourcePlpc.getSizeDefinition().getCode() + ", "
          + res.getString("FinishingMethod") + SPACE + sourcePlpc.getFinishingMethod().getCode() + ", " + res.getString("DateActive") + SPACE + sdf.format(sourcePlpc.getDateActive()), proxyPl);

      // Finishing-method mapping: a mapped source finishing method converts to its destination
      // one, an unmapped one keeps the source finishing method.
      final ProductConversionFM pcFm = findProductConversionFM(pcToConvert.getAllProductConversionFMs(), sourcePlpc.getFinishingMethod());
      final FinishingMethod destFm = (pcFm != null ? (pcFm.getDestinationFM()) : (sourcePlpc.getFinishingMethod()));

      if (sourcePlpc.getSizeDefinition().getID() == pdSizeDefinition.getSizeStarID())
      {

        // The destination has size* too, so the size* row converts one to one, and the messages
        // show the same size on both sides.
        if (existsSizeStarForDestProduct)
        {
          showMessage(TAB2 + res.getString("SourceSize") + SPACE + sourcePlpc.getSizeDefinition().getCode() + ", "
              + res.getString("DestinationSize") + SPACE + sourcePlpc.getSizeDefinition().getCode(), proxyPl);
          showMessage(TAB2 + res.getString("SourceFinishingMethod") + SPACE + sourcePlpc.getFinishingMethod().getCode() + ", "
              + res.getString("DestinationFinishingMethod") + SPACE + destFm.getCode(), proxyPl);
        }
        else
        {
          // The destination lacks size*, so one size* row fans out to every conversion size;
          // continue then skips the single-destination logic and moves to the next source row.
          processAllProductConversionSizes(cust,
              pcToConvert,
              sourcePlpc,
              destFm,
              referenceDate,
              res,
              proxyPl);
          continue;
        }
        // find destination PLPC
        destPlpc = pdProductListPerCustomer.getProductListPerCustomer(referenceDate,
            cust.getID(),
            pcToConvert.getDestinationProduct().getID(),
            pdSizeDefinition.getSizeStarID(),
            destFm.getID(),
            -1, true, false);

        if (destPlpc != null) {
          // indicate existing destination size*plpc
          existsSizeStarDestinationPLPC = true;
          sizeStarFinishingMethodOfDestination = destPlpc.getFinishingMethod().getID();
          showMessage(TAB3 + res.getString("msgReusePlpc"), proxyPl);

          // Master-account customers (module present, contract usage 1) get the conversion line
          // and inventories but no price copy; for CustomerCode.SMG the price copy is skipped in
          // the other branch.
          if (hasMamModule && cust.getContractUsage() == 1) {
            createProductConversionLine(pcToConvert, sourcePlpc, destPlpc);
            processAllWearerInvetoryLines(cust, pcToConvert, sourcePlpc.getFinishingMethod(), destPlpc.getFinishingMethod(),
                destPlpc.getEmblemTemplate(), referenceDate, res, proxyPl);
          }

          else {
            // create DV and product conversion line
            createProductConversionLine(pcToConvert, sourcePlpc, destPlpc);
            if (!isSMG) checkPriceList(cust, sourcePlpc, destPlpc, res, proxyPl);

            // process wearer inventory data
            processAllWearerInvetoryLines(cust, pcToConvert, sourcePlpc.getFinishingMethod(), destPlpc.getFinishingMethod(),
                destPlpc.getEmblemTemplate(), referenceDate, res, proxyPl);
          }

          // A destination emblem template set on the conversion overrides the reused PLPC's
          // template when they differ; equal templates cause no store.
          if (pcToConvert.getDestinationEmblemTemplate() != null && !pcToConvert.getDestinationEmblemTemplate().equals(destPlpc.getEmblemTemplate())){
            destPlpc.setEmblemTemplate(pcToConvert.getDestinationEmblemTemplate());
            pdProductListPerCustomer.store(destPlpc);
          }

        } else { // if no destination plpc is found, then if it has MAM-Module and we are inside, then there is no active PLPC found for Destination Product and Group is used
        // Without a destination row, master-account and CustomerCode.SMG customers fail as a whole
        // and return false; rows already written for earlier source rows of this customer stay in
        // the transaction.
        if (hasMamModule && cust.getContractUsage() == 1) {
          showErrorMessage(TAB3 + res.getString("msgNoActivePlpcFoundDest1"), proxyPl);
          return false;
        }
        else if (isSMG) {

          showErrorMessage(TAB3 + res.getString("msgNoActivePlpcFoundDest2"), proxyPl);
          return false;
        }
        else {
          // Any other customer gets a new destination size* PLPC copied from the source row, which
          // is then linked, priced and has its inventories copied.
          destPlpc = createDestinationPlpc(sourcePlpc, pcToConvert, sourcePlpc.getSizeDefinition(), destFm, referenceDate, res, proxyPl);

          createProductConversionLine(pcToConvert, sourcePlpc, destPlpc);
          checkPriceList(cust, sourcePlpc, destPlpc, res, proxyPl);
          // process wearer inventory data
          processAllWearerInvetoryLines(cust, pcToConvert, sourcePlpc.getFinishingMethod(), destPlpc.getFinishingMethod(),
              destPlpc.getEmblemTemplate(), referenceDate, res, proxyPl);
        }
      }

      }

      else {
        // Size mapping: a mapped source size converts to its destination size, an unmapped one
        // keeps its own size, e.g. with only S→M mapped, L stays L.
        final ProductConversionSize pcSize = findProductConversionSize(pcToConvert.getAllProductConversionSizes(),
            sourcePlpc.getSizeDefinition());
        final SizeDefinition destSize = (pcSize == null ? (sourcePlpc.getSizeDefinition()) : (pcSize.getDestinationSizeDefinition()));

        showMessage(TAB2 + res.getString("SourceSize") + SPACE + sourcePlpc.getSizeDefinition().getCode() + ", "
            + res.getString("DestinationSize") + SPACE + destSize.getCode(), proxyPl);

        showMessage(TAB2 + res.getString("SourceFinishingMethod") + SPACE + sourcePlpc.getFinishingMethod().getCode() + ", "
            + res.getString("DestinationFinishingMethod") + SPACE + destFm.getCode(), proxyPl);

        // find destination PLPC
        destPlpc = pdProductListPerCustomer.getProductListPerCustomer(referenceDate,
            cust.getID(),
            pcToConvert.getDestinationProduct().getID(),
            destSize.getID(),
            destFm.getID(),
            -1, true, false);

        // if no active destination size PLPC is found, check if there is one for size*
        if (destPlpc == null && existsSizeStarForDestProduct)
        {
          // Falls back to the destination's size* row when no row exists for the exact size, so
          // explicit source sizes can convert into a size* destination.
          destPlpc = pdProductListPerCustomer.getProductListPerCustomer(referenceDate,
              cust.getID(),
              pcToConvert.getDestinationProduct().getID(),
              pdSizeDefinition.getSizeStarID(),
              destFm.getID(),
              -1, true, false);
        }

      if (destPlpc != null) {
        showMessage(TAB3 + res.getString("msgReusePlpc"), proxyPl);
        // processConsumptionPointLogistics below does nothing for product category 0, and
        // processWearerInvetoryLines does nothing for any other category, so only one of the two
        // takes effect for a given conversion.
        if (hasMamModule && cust.getContractUsage() == 1) {
          // create product conversion line
          createProductConversionLine(pcToConvert, sourcePlpc, destPlpc);

          // Skipped when the size* row already reused a destination with this same finishing
          // method, because processAllWearerInvetoryLines ran over every conversion size there; a
          // destination with a different finishing method still gets its own pass.
          if (!existsSizeStarDestinationPLPC || destPlpc.getFinishingMethod().getID() != sizeStarFinishingMethodOfDestination)
          {
            processWearerInvetoryLines(cust, pcToConvert, sourcePlpc.getFinishingMethod(), destPlpc.getFinishingMethod(), pcSize,
                destPlpc.getEmblemTemplate(), referenceDate, res, proxyPl);
          }

          // process DVs and logistics for consumption products
          processConsumptionPointLogistics(cust, pcToConvert, sourcePlpc.getFinishingMethod(), destPlpc.getFinishingMethod(),
              pcSize, destPlpc, res, proxyPl, reasonCodeForPhaseInOut);
        }

        else {

          // if destination plpc exists, create product conversion line
          createProductConversionLine(pcToConvert, sourcePlpc, destPlpc);
          if (!isSMG) checkPriceList(cust, sourcePlpc, destPlpc, res, proxyPl);

          if (!existsSizeStarDestinationPLPC || destPlpc.getFinishingMethod().getID() != sizeStarFinishingMethodOfDestination)
          {
            // process wearer inventory data (WI)
            processWearerInvetoryLines(cust, pcToConvert, sourcePlpc.getFinishingMethod(), destPlpc.getFinishingMethod(), pcSize,
                destPlpc.getEmblemTemplate(), referenceDate, res, proxyPl);
          }

          // process DVs and logistics for consumption products
          processConsumptionPointLogistics(cust, pcToConvert, sourcePlpc.getFinishingMethod(), destPlpc.getFinishingMethod(),
              pcSize, destPlpc, res, proxyPl, reasonCodeForPhaseInOut);
        }

        // Same emblem-template override as in the size* branch, applied to the reused or fallback
        // destination row.
        if (pcToConvert.getDestinationEmblemTemplate() != null && !pcToConvert.getDestinationEmblemTemplate().equals(destPlpc.getEmblemTemplate())){
          destPlpc.setEmblemTemplate(pcToConvert.getDestinationEmblemTemplate());
          pdProductListPerCustomer.store(destPlpc);
        }

      }
      else {
        if (hasMamModule && cust.getContractUsage() == 1) {
          showErrorMessage(TAB3 + res.getString("msgNoActivePlpcFoundDest1"), proxyPl);
          return false;
        }
        else if (isSMG) {
          showErrorMessage(TAB3 + res.getString("msgNoActivePlpcFoundDest2"), proxyPl);
          return false;
        }
        else {
          // create new destination PLPC
          destPlpc = createDestinationPlpc(sourcePlpc, pcToConvert, destSize, destFm, referenceDate, res, proxyPl);
          // create new product conversion line
          createProductConversionLine(pcToConvert, sourcePlpc, destPlpc);
          // check price list
          checkPriceList(cust, sourcePlpc, destPlpc, res, proxyPl);
          if (!existsSizeStarDestinationPLPC || destPlpc.getFinishingMethod().getID() != sizeStarFinishingMethodOfDestination)
          {
            // process wearer inventory data (WI)
            processWearerInvetoryLines(cust, pcToConvert, sourcePlpc.getFinishingMethod(), destPlpc.getFinishingMethod(), pcSize,
                destPlpc.getEmblemTemplate(), referenceDate, res, proxyPl);
          }
          // process DVs and logistics for consumption products
          processConsumptionPointLogistics(cust, pcToConvert, sourcePlpc.getFinishingMethod(), destPlpc.getFinishingMethod(),
              pcSize, destPlpc, res, proxyPl, reasonCodeForPhaseInOut);
        }
      }
      }
    }

    // Check if it is necessary to update the CustomerContract links to the phase out product
    checkForPhaseOutProducts(cust.getID(),
        pcToConvert.getID(),
        pcToConvert.getSourceProduct().getID(),
        res,
        proxyPl);
    // Reached only when every source row found or created a destination; the phase-out link update
    // runs once per customer, after all of its rows.
    return true;
  }

  /** **********************************************************************
   * Find ProductConversionSize the key is SourceSizeDefinition
   *
   */
  private ProductConversionSize findProductConversionSize(final List allSizes, final SizeDefinition sourceSize)
  {
    // Linear search by source size ID; the first match wins if a size is mapped twice, and null
    // means the size is unmapped, so the caller keeps the source size.
    if (allSizes != null && !allSizes.isEmpty())
    {
      ProductConversionSize pcs = null;
      for (final Iterator<ProductConversionSize> it = allSizes.iterator(); it.hasNext();)
      {
        pcs = it.next();
        if (pcs.getSourceSizeDefinition().getID() == sourceSize.getID())
        {
          return pcs;
        }
      }
    }

    return null;
  }

  /** **********************************************************************
   * Find ProductConversionFM, the key is SourceFM
   *
   */
  private ProductConversionFM findProductConversionFM(final List allFMs, final FinishingMethod sourceFM)
  {
    // Linear search by source finishing-method ID; the first match wins, and null tells the caller
    // to keep the source finishing method.
    if (allFMs != null && !allFMs.isEmpty())
    {
      ProductConversionFM pcfm = null;
      for (final Iterator<ProductConversionFM> it = allFMs.iterator(); it.hasNext();)
      {
        pcfm = it.next();
        if (pcfm.getSourceFM().getID() == sourceFM.getID())
        {
          return pcfm;
        }
      }
    }

    return null;
  }

  /**
   * Spreads a size* source row over every conversion size when the destination product has no
   * size*. Each mapped destination size gets a reused or new PLPC and a conversion line. New PLPCs
   * always get prices and wearer inventories copied; reused ones get inventories at most once per
   * destination size.
   */
  private void processAllProductConversionSizes(final Customer cust,
      final ProductConversion pcToConvert,
      final ProductListPerCustomer sourcePlpc,
      final FinishingMethod destFm,
      final Date referenceDate,
      final ABSResourceBundle res,
      final ProxyCallbackProgressListenerWithLogger proxyPl)
          throws ServerArchipelException
  {

    ProductConversionSize pcs = null;
    ProductListPerCustomer destPlpc = null;

    final boolean hasMamModule = hasModule(ABSModules.MASTERACCOUNTMANAGEMENT);
    // Destination size IDs whose inventories were already processed in this call; e.g. with S→M
    // and L→M both reusing row M, only the first mapping runs processWearerInvetoryLines for M.
    final HashMap destSizes = new HashMap();
    for (final Iterator itSize = pcToConvert.getAllProductConversionSizes().iterator(); itSize.hasNext();)
    {
      pcs = (ProductConversionSize) itSize.next();
      // Loads the codes of both sizes so that the messages below can print them.
      pdSizeDefinition.loadInfo(pcs.getSourceSizeDefinition());
      pdSizeDefinition.loadInfo(pcs.getDestinationSizeDefinition());

      showMessage(TAB2 + res.getString("SourceSize") + SPACE + pcs.getSourceSizeDefinition().getCode() + ", "
          + res.getString("DestinationSize") + SPACE + pcs.getDestinationSizeDefinition().getCode(), proxyPl);
      showMessage(TAB2 + res.getString("SourceFinishingMethod") + SPACE + sourcePlpc.getFinishingMethod().getCode() + ", "
          + res.getString("DestinationFinishingMethod") + SPACE + destFm.getCode(), proxyPl);

      // check if there is an existing destination PLPC
      destPlpc = pdProductListPerCustomer.getProductListPerCustomer(referenceDate,
          cust.getID(),
          pcToConvert.getDestinationProduct().getID(),
          pcs.getDestinationSizeDefinition().getID(),
          destFm.getID(),
          -1, true, false);
      // if destination plpc exists, create product conversion line
      if (destPlpc != null)
      {
        showMessage(TAB3 + res.getString("msgReusePlpc"), proxyPl);
        createProductConversionLine(pcToConvert, sourcePlpc, destPlpc);
        // process wearer inventory data (WI)
        if (sourcePlpc.getSizeDefinition().getID() == pdSizeDefinition.getSizeStarID())
        {
          // Size*-to-size* mappings are left out of inventory processing on reused rows.
          if (pcs.getSourceSizeDefinition().getID() != pdSizeDefinition.getSizeStarID())
          {
            if (!destSizes.containsKey(destPlpc.getSizeDefinition().getID()))
            {
              processWearerInvetoryLines(cust, pcToConvert, sourcePlpc.getFinishingMethod(), destPlpc.getFinishingMethod(), pcs,
                  destPlpc.getEmblemTemplate(), referenceDate, res, proxyPl);
              destSizes.put(destPlpc.getSizeDefinition().getID(), true);
            }
          }
        }
      } else { // if no active destination plpc is found, then if the source is not size* then the according destination and FM has no active PLPC
      // Unlike convertProductsForOneCustomer, a missing destination here only reports an error and
      // goes on with the next size; the customer is not failed.
      if (hasMamModule && cust.getContractUsage() == 1) {
        showErrorMessage(TAB3 + res.getString("msgNoActivePlpcFoundDest1"), proxyPl);
      }

      else {
        // create new destination PLPC
        destPlpc = createDestinationPlpc(sourcePlpc, pcToConvert, pcs.getDestinationSizeDefinition(), destFm, referenceDate, res, proxyPl);
        // create new product conversion line
        createProductConversionLine(pcToConvert, sourcePlpc, destPlpc);
        // check price list
        checkPriceList(cust, sourcePlpc, destPlpc, res, proxyPl);
        // process wearer inventory data (WI)
        processWearerInvetoryLines(cust, pcToConvert, sourcePlpc.getFinishingMethod(), destPlpc.getFinishingMethod(), pcs,
            destPlpc.getEmblemTemplate(), referenceDate, res, proxyPl);
      }
      }
    }
  }

  /**
   * Copies the source row's customer prices to the destination for each of four price kinds, but
   * only for kinds that have no prices on the destination yet, so existing destination prices are
   * never overwritten. Kinds 1 (wash) and 2 (rent) are saved against destPlpc. Kinds 4 (sales) and
   * 3 (replacement) are keyed by customer, product and size, so each copied price is moved to the
   * destination product and size and saved with no PLPC.
   */
  private void checkPriceList(final Customer cust, final ProductListPerCustomer sourcePlpc,
      final ProductListPerCustomer destPlpc, final ABSResourceBundle res,
      final ProxyCallbackProgressListenerWithLogger proxyPl)
          throws ServerArchipelException
  {
    // if it is under a Master Account, skip this step
    final boolean hasMamModule = hasModule(ABSModules.MASTERACCOUNTMANAGEMENT);
    // Master-account customers get no price copy; this guard applies whatever the caller has
    // already checked.
    if (hasMamModule && cust.getContractUsage() == 1) return;
    // check wash price
    String priceTable = pdProductConversion.checkCustomerPriceForPlpc(PRICE_AND_DISCOUNT_CUSTOMERWASHPRICETABLE,
        destPlpc.getID(), true);
    ArrayList prices = null;
    final PricesPDHelper pdPrices = Main.getBean(PricesPDHelper.class);
    // A null table name means the destination PLPC has no wash prices yet; the source PLPC's wash
    // prices are then loaded by its ID, the other three keys passed as -1.
    if (priceTable == null)
    {
      prices = pdProductConversion.getAllPrices(1,
          sourcePlpc.getID(),
          -1,
          -1,
          -1);
      if (prices != null && !prices.isEmpty())
      {
        // set plpc and save
        pdPrices.saveAllCustomerPrices(1, destPlpc, prices);
        showMessage(TAB4 + prices.size() + SPACE + res.getString("WashPrices") + SPACE + res.getString("converted"), proxyPl);
      } else
      {
        showMessage(TAB4 + res.getString("msgNoWashPrices"), proxyPl);
      }
    }
    // check rent price
    priceTable = pdProductConversion.checkCustomerPriceForPlpc(PRICE_AND_DISCOUNT_CUSTOMERRENTPRICETABLE,
        destPlpc.getID(), true);
    if (priceTable == null)
    {
      // Rent prices follow the same rule as wash prices, keyed by source PLPC ID.
      prices = pdProductConversion.getAllPrices(2,
          sourcePlpc.getID(), -1, -1, -1);
      if (prices != null && !prices.isEmpty())
      {
        // set plpc and save
        pdPrices.saveAllCustomerPrices(2, destPlpc, prices);
        showMessage(TAB4 + prices.size() + SPACE + res.getString("RentPrices") + SPACE + res.getString("converted"), proxyPl);
      } else
      {
        showMessage(TAB4 + res.getString("msgNoRentPrices"), proxyPl);
      }
    }
    // check sales prices
    priceTable = pdProductConversion.checkCustomerPriceForProductSize(PRICE_AND_DISCOUNT_CUSTOMERSALESPRICETABLE,
        cust.getID(),
        destPlpc.getProduct().getID(),
        destPlpc.getSizeDefinition().getID(),
        true);
    if (priceTable == null)
    {
      // Sales prices are read by customer, source product and source size, so the PLPC argument is
      // -1.
      prices = pdProductConversion.getAllPrices(4,
          -1,
          cust.getID(),
          sourcePlpc.getProduct().getID(),
          sourcePlpc.getSizeDefinition().getID());
      if (prices != null && !prices.isEmpty())
      {

        CustomerSalesPrice gp = null;
        // Set product and size definition to each price
        for (final Iterator priceIt = prices.iterator(); priceIt.hasNext();)
        {
          gp = (CustomerSalesPrice) priceIt.next();
          gp.setProduct(destPlpc.getProduct());
          gp.setSizeDefinition(destPlpc.getSizeDefinition());
        }
        // Product and size were set on each price above, so no PLPC is passed.
        pdPrices.saveAllCustomerPrices(4, null, prices);
        showMessage(TAB4 + prices.size() + SPACE + res.getString("SalesPrices") + SPACE + res.getString("converted"), proxyPl);
      } else
      {
        showMessage(TAB4 + res.getString("msgNoSalesPrices"), proxyPl);
      }
    }
    // check replacement prices
    priceTable = pdProductConversion.checkCustomerPriceForProductSize(PRICE_AND_DISCOUNT_CUSTOMERREPLACEMNTPRICETABLE, cust.getID(), destPlpc.getProduct().getID(), destPlpc
        .getSizeDefinition().getID(), true);
    if (priceTable == null) {
      prices = pdProductConversion.getAllPrices(3, -1, cust.getID(), sourcePlpc.getProduct().getID(), sourcePlpc.getSizeDefinition()
          .getID());
      if (prices != null && !prices.isEmpty()) {

        CustomerReplacementPrice gp = null;

        // Set product and size definition to each price
        for (final Iterator priceIt = prices.iterator(); priceIt.hasNext();) {
          gp = (CustomerReplacementPrice) priceIt.next();
          gp.setProduct(destPlpc.getProduct());
          gp.setSizeDefinition(destPlpc.getSizeDefinition());
        }
        pdPrices.saveAllCustomerPrices(3, null, prices);
        showMessage(TAB4 + prices.size() + SPACE + res.getString("ReplacementPrices") + SPACE + res.getString("converted"), proxyPl);
      } else {
        showMessage(TAB4 + res.getString("msgNoReplacementPrices"), proxyPl);
      }
    }
    else {
      // Shown only when replacement prices already exist for the destination product and size.
      showMessage(TAB4 + res.getString("msgPricesFoundForDestinationPLPC") + SPACE + res.getString("msgNoPricesConverted"), proxyPl);
    }
  }

  /** **********************************************************************
   * Copy available WearerInventory information for each product conversion size, only for product category 0.
   *
   */
  private void processAllWearerInvetoryLines(final Customer cust, final ProductConversion pcToConvert, final FinishingMethod sourceFm,
      final FinishingMethod destFm,final EmblemTemplate plpcEmblemTemplate, final Date referenceDate,
      final ABSResourceBundle res, final ProxyCallbackProgressListenerWithLogger proxyPl)
          throws ServerArchipelException
  {
    // wearer inventories are converted only for product category 0, for each product conversion size
      if (pcToConvert.getProductCategory() == 0)
    {
      // Runs processWearerInvetoryLines once per conversion size with the same finishing-method
      // pair; each source size's inventories convert to that mapping's destination size.
      ProductConversionSize pcs = null;
      for (final Iterator pcsIt = pcToConvert.getAllProductConversionSizes().iterator(); pcsIt.hasNext();)
      {
        pcs = (ProductConversionSize) pcsIt.next();
        processWearerInvetoryLines(cust, pcToConvert, sourceFm, destFm, pcs, plpcEmblemTemplate, referenceDate, res, proxyPl);
      }
    }
  }

  /**
   * Converts the wearer inventories of one source size and finishing method into destination
   * inventories, wearer employment by employment. An existing destination inventory is reused,
   * otherwise a zero-quantity copy is created, and source and destination are linked by a
   * PhaseOutWearerInventory record. Product categories other than 0 return at once.
   */
  private void processWearerInvetoryLines(final Customer cust, final ProductConversion pcToConvert,
      final FinishingMethod sourceFm, final FinishingMethod destFm, final ProductConversionSize pcs,
      final EmblemTemplate plpcEmblemTemplate, final Date referenceDate, final ABSResourceBundle res,
      final ProxyCallbackProgressListenerWithLogger proxyPl)
          throws ServerArchipelException
  {
    // wearer inventories are converted only for product category 0
    if (pcToConvert.getProductCategory() != 0)

    {
      return;
    }

    WearerInventory destWi;
    // Source inventories of the source product, size and finishing method for this customer; -1 is
    // passed where the destination lookup below passes one employment's ID.
    final ArrayList sourceWearerInventories = pdWearerInventory.getAllInventoriesForProductConversion(
        cust.getID(),
        pcToConvert.getSourceProduct().getID(),
        pcs.getSourceSizeDefinition().getID(),
        sourceFm.getID(), -1);

    // Nothing to convert for this size and finishing method; no link or message is written.
    if (sourceWearerInventories == null || sourceWearerInventories.isEmpty()) return;

    ArrayList<WearerInventory> hlpArray = null;
    // find existing destination wearer inventory
    WearerInventory sourceWi = null;
    destWi = null;
    for (final Iterator<WearerInventory> itWi = sourceWearerInventories.iterator(); itWi.hasNext();)
    {
      sourceWi = itWi.next();
      // check if there is a ProductConvWrInventory for Destination product, otherwise it will be the default pcs.getDestinationSizeDefinition()
      final ProductConvWrInventory pcwi = pdProductConvWrInventory.getUnique(pcToConvert.getID(), sourceWi.getID());
      hlpArray = pdWearerInventory.getAllInventoriesForProductConversion(cust.getID(),
          pcToConvert.getDestinationProduct().getID(),
          (pcwi != null && pcwi.getDestinationWiSizeDefinition() != null ? pcwi.getDestinationWiSizeDefinition() : pcs.getDestinationSizeDefinition()).getID(),
          destFm.getID(),
          sourceWi.getWearerEmployment().getID());
      destWi = null;
      if (hlpArray != null && !hlpArray.isEmpty()) {
        // When several destination inventories match, only the first one returned is used.
        destWi = hlpArray.get(0);
      }
      boolean wiCreated = false;
      // find EmblemTemplate for destWi
      EmblemTemplate emblemTemplate = pcwi != null && pcwi.getDestinationWiEmblemTemplate() != null ? pcwi.getDestinationWiEmblemTemplate() : pcToConvert.getDestinationEmblemTemplate();
      if (destWi != null) // Once a Destination WearerInventory exists its dateActive and dateInactive must be updated
      {
        boolean shouldUpdateWi = false;
        // Reactivates a destination inventory that is not active on the reference date, i.e. its
        // dateActive is after it or its dateInactive on or before it. E.g. active from the 10th
        // with the reference on the 1st gives compare > 0, so it becomes active from the 1st until
        // the max date.
        if (ABSDateUtils.compareSQLDates(destWi.getDateActive(), referenceDate) > 0
            || ABSDateUtils
            .compareSQLDates(referenceDate, destWi.getDateInActive()) >= 0) {
          destWi.setDateActive(referenceDate);
          destWi.setDateInActive(ABSDateUtils.getABSMaxDate());
          shouldUpdateWi = true;
        }
        final long destPlpcEtId = plpcEmblemTemplate == null ? -1 : plpcEmblemTemplate.getID();
        final long wearerInvEtId = destWi.getEmblemTemplate() == null ? -1 : destWi.getEmblemTemplate().getID();
        // Only an inventory still carrying the PLPC's template takes the new one (two null
        // templates count as equal, -1 == -1); an inventory with its own different template keeps
        // it.
        if (destPlpcEtId == wearerInvEtId && emblemTemplate != null) {
          destWi.setEmblemTemplate(emblemTemplate);
          shouldUpdateWi = true;
        }
        if (shouldUpdateWi) {
          pdWearerInventory.store(destWi);
        }
      }
      else // Creating new destination WearerInventory
      {
            if (emblemTemplate == null) {
              emblemTemplate = plpcEmblemTemplate;
            }
        // The copy keeps the source's wearer employment and other data; quantities are zeroed so
        // the destination starts empty, and it ends when the source ends, since dateInactive is
        // copied.
        destWi = (WearerInventory) sourceWi.makeCopy();
        destWi.setProduct(pcToConvert.getDestinationProduct());
        destWi.setSizeDefinition(pcwi != null && pcwi.getDestinationWiSizeDefinition() != null ? pcwi.getDestinationWiSizeDefinition() : pcs.getDestinationSizeDefinition());
        destWi.setEmblemTemplate(emblemTemplate);
        destWi.setFinishingMethod(destFm);
        // set all quantities to zero
        destWi.setMaxInventory(0);
        destWi.setMaxFreeOfCharge(0);
        destWi.setFreeOfChargeQty(0);
        destWi.setCircInventory(0);
        destWi.setChangesPerWeek(0);
        // update date fields
        destWi.setDateActive(referenceDate);
        destWi.setDateInActive(sourceWi.getDateInActive());
        destWi.setReturnedQty(0);
        destWi.setQtyToBeReturnedReplacement(0);
        destWi.setQtyToBeReturnedDecreaseMax(0);
        try
        {
          // On a unique-key clash an equal row already exists, so its ID is fetched and reloaded,
          // and wiCreated stays false, so the message reports it as reused.
          destWi.setID(pdWearerInventory.create(destWi, false));
          wiCreated = true;
        }
        catch (final UniqueConstrainedException e)
        {
          final long id = pdWearerInventory.getUnique(destWi);
          destWi.setID(id);
          pdWearerInventory.loadInfo(destWi);
        }
      }
      // save/update PhaseOutWi-PhaseInWi record
      final PhaseOutWearerInventory powi = new PhaseOutWearerInventory(sourceWi.getID());
      powi.setPhaseInWearerInventory(destWi);
      powi.setProductConversionSize(pcs);
      try
      {
        pdPhaseOutWearerInventory.create(powi);
      }
      catch (final UniqueConstrainedException e)
      {
        pdPhaseOutWearerInventory.store(powi);
      }

      // messages
      final String wearerMsg = res.getString("WearerEmployment") + SPACE + sourceWi.getWearerEmployment().getWearer().getWearerNumber() + " / "
          + sourceWi.getWearerEmployment().getSequenceNumber();
      showMessage(TAB3 + wearerMsg + SPACE
          + ((wiCreated) ? (res.getString("msgCreatedNewWearerInventory") + SPACE) : "")
          + res.getString("DateActive") + SPACE + sdf.format(destWi.getDateActive()), proxyPl);
      // Cleared and the source entry removed so a large inventory list can be released as the loop
      // goes on.
      hlpArray = null;
      // remove processed source wi
      itWi.remove();
    }
  }

  /** **********************************************************************
   * @throws ServerArchipelException
   *
   */
  private void processConsumptionPointLogistics(final Customer cust, final ProductConversion pcToConvert,
      final FinishingMethod sourceFm, final FinishingMethod destFm, final ProductConversionSize pcs, final ProductListPerCustomer destProdListPerCust, final ABSResourceBundle res,
      final ProxyCallbackProgressListenerWithLogger proxyPl, final ReasonCode reasonCodeForPhaseInOut)
          throws ServerArchipelException
  {
    // consumption point logistics are updated only for product categories other than 0
    if (pcToConvert.getProductCategory() == 0)
    {
      return;
    }
    // find all Logistic CPLs for Source PLPC data to be converted
    ArrayList<ProductListPerDistributionPoint> sourcePLDPs = null;
    ProductListPerDistributionPoint sourcePLDP = null;

    // Distribution-point rows of the source product, size and finishing method for this customer;
    // each one gets a destination row, a phase-out link, standard delivery lines and delivery
    // variations.
    sourcePLDPs = pdProductListPerDistributionPoint.loadAllForProductConversion(pcToConvert.getID(),
        cust.getID(),
        pcToConvert.getSourceProduct().getID(),
        pcs.getSourceSizeDefinition().getID(),
        sourceFm.getID());
    if (sourcePLDPs == null || sourcePLDPs.isEmpty()) return;

    // Iterate through all source PLPD
    ProductListPerDistributionPoint destPLDP = null; // Needed when the current PLPD has to be converted to Destination data
    boolean destPLDPCreated = false;
    for (final Iterator<ProductListPerDistributionPoint> it = sourcePLDPs.iterator(); it.hasNext();)
    {
      // Packing notes still in progress only produce warnings; they do not stop the conversion of
      // this row.
      sourcePLDP = it.next();
      // check for existing packing notes for the logistic CPLs of Source PLPC data
      checkExistingPackingNotesForPhaseOutProduct(pcToConvert, sourceFm, pcs, sourcePLDP, res, proxyPl);

      // Check if a Destination PLPC Data exists for next PLPC Data Instance, for Product, SizeDefinition and FinishingMethod and DistrPoint is Source Distr Point
      // If it doesn't exists a new one has to be created and copied from actual one (destination)
      // Following is the standard delivery line processing according to the destination distribution point data
      // (create, insert phase in/phase out)
      destPLDPCreated = false;
      // The destination row is looked up by distribution point, destination product, destination
      // size and finishing method, regardless of customer.
      destPLDP = pdProductListPerDistributionPoint.getUnique(sourcePLDP.getDistributionPoint().getID(), pcToConvert.getDestinationProduct().getID(), pcs
          .getDestinationSizeDefinition().getID(), destFm.getID());
      if (destPLDP == null)
      {
        destPLDP = (ProductListPerDistributionPoint) sourcePLDP.makeCopy();
        destPLDP.setProduct(pcToConvert.getDestinationProduct());
        destPLDP.setSizeDefinition(pcs.getDestinationSizeDefinition());
        destPLDP.setFinishingMethod(destFm);
        // Look for max countsequence field in DB and +1 for distrpoint of the source PLDPD, because it is a new product for it
        final int seq = pdProductListPerDistributionPoint.getMaxSequenceForDistributionPoint(sourcePLDP.getDistributionPoint().getID()) + 1;
        // A new product at the distribution point goes to the end of its count order, e.g. a
        // current maximum of 7 gives 8; the value is narrowed to short.
        destPLDP.setCountSequence((short)seq);
        try
        {
          destPLDP.setID(pdProductListPerDistributionPoint.create(destPLDP, false));
          destPLDPCreated = true;
        }
        catch (final UniqueConstrainedException e)
        {
          // Same clash handling as for wearer inventories: the existing row is reused and
          // destPLDPCreated stays false.
          final long id = pdProductListPerDistributionPoint.getUnique(destPLDP);
          destPLDP.setID(id);
          pdProductListPerDistributionPoint.loadInfo(destPLDP);
        }
      }
      final PhaseOutCPL phaseOutCPL = new PhaseOutCPL(sourcePLDP.getID());
      phaseOutCPL.setPhaseInPLDP(destPLDP);
      // Upsert of the phase-out link for the source row; it is loaded first so that stored fields
      // other than the phase-in row keep their values.
      if (pdPhaseOutCPL.existsPhaseOutCPL(sourcePLDP.getID()))
      {
        pdPhaseOutCPL.load(phaseOutCPL);
        phaseOutCPL.setPhaseInPLDP(destPLDP);
        pdPhaseOutCPL.store(phaseOutCPL);
      }
      else
      {
        pdPhaseOutCPL.create(phaseOutCPL);
      }
      // Given the selection dateFrom, dateInactive plpcdata is active loading its standardDeliveryLine

      StandardDeliveryLine sourceSDL = pdStandardDeliveryLine.getStandardDeliveryLine(sourcePLDP.getID(), pcToConvert.getStartDate(), false);
      boolean destSDLCreated = false;
      StandardDeliveryLine destSDL = null;

      // if source SDL exists then its date inactive must be properly set and destination SDL has to be updated or created
      if (sourceSDL != null) {

        //set conversionDate as dateInactive for OLD SDL and dateActive for NEW SDL when No OrderPlacement
        Date conversionStartDateForSDL = null;
        try {
          // The destination line starts on the later of the conversion start and the source line's
          // start, e.g. conversion on the 1st with the source active from the 15th gives the 15th;
          // if that comparison throws, the conversion start is used.
          conversionStartDateForSDL = ABSDateUtils.getMaxDate(pcToConvert.getStartDate(), sourceSDL.getDateActive());
        }
        catch (final Exception e) {
          conversionStartDateForSDL = pcToConvert.getStartDate();
        }

        // check if the current PLPD has to be converted to the Destination PLPC record
        destSDL = pdStandardDeliveryLine.getStandardDeliveryLine(destPLDP.getID(), pcToConvert.getStartDate(), true);
        // A missing destination line is copied from the source, including amounts and temporary
        // delivery stops, and pointed at the destination rows; an existing one is left unchanged.
        if (destSDL == null)
        {
          destSDL = (StandardDeliveryLine) sourceSDL.makeCopy();
          destSDL.setProductListPerDistrPoint(destPLDP);
          destSDL.setProductListPerCustomer(destProdListPerCust);
          destSDL.setDateActive(conversionStartDateForSDL);
          destSDL.setDateInactive(sourceSDL.getDateInactive());
          destSDL.setAllAmounts(sourceSDL.getAllAmounts());
          destSDL.setTemporaryDeliveryStops(sourceSDL.getTemporaryDeliveryStops());
          try
          {
            destSDL.setID(pdStandardDeliveryLine.create(destSDL, false));
            destSDLCreated = true;
          }
          catch (final UniqueConstrainedException e) // SDL already exists
          {
            // On a clash the existing line is loaded, and destSDLCreated stays false; in every
            // case the source lines then get the start date computed above as their dateInactive.
            final long id = pdStandardDeliveryLine.getUnique(destSDL);
            destSDL.setID(id);
            pdStandardDeliveryLine.loadInfo(destSDL);
          }
        }
        // set dateInactive on the old SDLs of the source distribution point
        pdStandardDeliveryLine.updateDateInactiveOnStandardDeliveryLines(sourcePLDP.getID(), pcToConvert.getStartDate(), true, conversionStartDateForSDL);
      }

      // Messages
      final String msgCpl = res.getString("DepartmentDistributionPoint") + SPACE + sourcePLDP.getDistributionPoint().getDepartment().getNumber() + " / "
          + sourcePLDP.getDistributionPoint().getDistributionPointNumber();
      showMessage(TAB3 + msgCpl, proxyPl);

      if (destPLDPCreated) {
        showMessage(TAB4 + res.getString("msgCreatedNewPLDP"), proxyPl);
      }
      // there is no destination SDL when the source PLDP has no standard delivery line
      if (destSDL != null) {
        // The destination line, created or found, is reported with its start date; a source row
        // without a standard delivery line prints nothing here.
        final String dateActiveAsString = sdf.format(destSDL.getDateActive());
        if (destSDLCreated) {
          showMessage(TAB4 + res.getString("msgCreatedNewSDL") + SPACE + res.getString("DateActive") + SPACE + dateActiveAsString, proxyPl);
        } else {
          showMessage(TAB4 + res.getString("DateActiveDestSDL") + SPACE + dateActiveAsString, proxyPl);
        }
      }

      // Check for already saved delivery amount (DV) for source PLPC at TCC point and change their product and size for destination PLPC product and size
      final int numberDVsForPhaseOutProduct = processDVsForPhaseOutProduct(pcToConvert, sourceFm, destFm, pcs, sourcePLDP);
      // Number of source delivery variations moved to the destination product; zero prints
      // nothing.
      if (numberDVsForPhaseOutProduct > 0) {
        showMessage(TAB4 + res.getString("msgFound") + SPACE + numberDVsForPhaseOutProduct + SPACE + res.getString("msgDVsForPhaseOutProduct"), proxyPl);
      }

      // Process Logistic CPLs and create deliveryVariations
      // Check whether the product was already found and modified through the wearer wearerinventory changes

      boolean DVsForPhaseInProductCreated = false;
      // An existing ProductConversionCPL for this conversion and source row triggers the
      // phase-in/out variations from its new rental quantity; without one a new record is added
      // and no variations are created, so the not-created message follows.
      final ProductConversionCPL productConversionCPL = pdProductConversionCPL.getUnique(pcToConvert.getID(), sourcePLDP.getID());

      if (productConversionCPL != null)
      {
        DVsForPhaseInProductCreated = createDVsForPhaseInProductForNewRQA(pcToConvert, destFm, pcs, sourcePLDP, productConversionCPL, res, reasonCodeForPhaseInOut);
      }
      // if CPL has not changed throughout the Wearer Inventory changes
      else
      {
        addProductConversionCPL(pcToConvert, sourcePLDP, res, proxyPl);
      }

      // Messages
      if (DVsForPhaseInProductCreated)
      {
        showMessage(TAB4 + res.getString("msgCreatedDVsForPhaseInProduct"), proxyPl);
      }
      else
      {
        showMessage(TAB4 + res.getString("msgNotCreatedDVsForPhaseInProduct"), proxyPl);
      }
    }
  }

  /** **********************************************************************
   * Copies the not processed delivery variations of the phase out product to the phase in product.
   *
   */
  public int processDVsForPhaseOutProduct(final ProductConversion pcToConvert,
      final FinishingMethod sourceFm,
      final FinishingMethod destFm,
      final ProductConversionSize pcs,
      final ProductListPerDistributionPoint sourcePLDP)
          throws ServerArchipelException
  {
    // Unprocessed delivery variations of the source product, size and finishing method at this
    // distribution point, from the conversion start date on.
    final ArrayList<DeliveryVariations> dvsForPhaseOutProduct = pdDeliveryVariations.getNotProcessedDeliveryVariationsForConversion(
        sourcePLDP.getDistributionPoint().getID(),
        pcToConvert.getSourceProduct().getID(),
        pcs.getSourceSizeDefinition().getID(),
        sourceFm.getID(),
        pcToConvert.getStartDate());

    if (dvsForPhaseOutProduct == null || dvsForPhaseOutProduct.isEmpty()) return 0;

    for (DeliveryVariations dv : dvsForPhaseOutProduct)
    {
      // set a record processed flag
      if (dv.getOrigin() != 1)
      {
        // Variations of origin 1 are copied but not flagged as processed; all others are flagged
        // on the source record.
        pdDeliveryVariations.updateColumn("DELIVERYVARIATIONS", "PROCESSED", dv.getID(), "Y");
      }

      // The copy keeps every value of the source variation, including origin, amount, dates and
      // reasons, but uses the destination product, size and finishing method.
      final DeliveryVariations dvForPhaseInProduct = new DeliveryVariations();
      dvForPhaseInProduct.setDistributionPoint(sourcePLDP.getDistributionPoint());
      dvForPhaseInProduct.setProduct(pcToConvert.getDestinationProduct());
      dvForPhaseInProduct.setSizeDefinition(pcs.getDestinationSizeDefinition());
      dvForPhaseInProduct.setFinishingMethod(destFm);
      dvForPhaseInProduct.setOrigin(dv.getOrigin());
      dvForPhaseInProduct.setDeliveryDate(dv.getDeliveryDate());
      dvForPhaseInProduct.setAmount(dv.getAmount());
      dvForPhaseInProduct.setReference(dv.getReference());
      dvForPhaseInProduct.setUpdateRentQty(dv.isUpdateRentQty());

      dvForPhaseInProduct.setAdjustmentReason(dv.getAdjustmentReason());
      dvForPhaseInProduct.setReasonCode(dv.getReasonCode());
      dvForPhaseInProduct.setAddToExistingPN(dv.isAddToExistingPN());
      dvForPhaseInProduct.setProductConversionCPL(dv.getProductConversionCPL());
      dvForPhaseInProduct.setCauseNote(dv.getCauseNote());
      dvForPhaseInProduct.setChargeStartDate(dv.getChargeStartDate());
      dvForPhaseInProduct.setEndDate(dv.getEndDate());
      dvForPhaseInProduct.setFixedAmount(dv.isFixedAmount());

      dvForPhaseInProduct.setWebOrderLine(dv.getWebOrderLine());

      pdDeliveryVariations.createOrStoreDV(dvForPhaseInProduct, true);
    }

    // Returns the number of source variations copied, whether or not each was flagged.
    return dvsForPhaseOutProduct.size();
  }

  /** **********************************************************************
   * Creates the phase in and phase out delivery variations for the new rental quantity.
   * @return true if delivery variations were created
   *
   */
  private boolean createDVsForPhaseInProductForNewRQA(final ProductConversion pcToConvert,
      final FinishingMethod destFm,
      final ProductConversionSize pcs,
      final ProductListPerDistributionPoint sourcePLDP,
      final ProductConversionCPL productConversionCPL,
      final ABSResourceBundle res,
      final ReasonCode reasonCodeForPhaseInOut)
          throws ServerArchipelException
  {
    boolean DVsForPhaseInProductCreated = false;
    int ssDeliveryVarReasonCode = 0;
    try
    {
      // A missing or failing setting is logged and left at 0, which leaves the reason code empty
      // on the phase-in variation.
      ssDeliveryVarReasonCode = getIntSettingValue("DELIVERYVARREASONCODE");
    } catch (final ServerArchipelException e) {
      ExceptionHandlerServer.handleWithLogOnly(e, res.getString("msgErrSystemSetting") + SPACE + "DELIVERYVARREASONCODE");
    }
    // A new rental quantity of zero or less creates nothing and returns false.
    if (productConversionCPL.getNewRentalQuantity() > 0)
    {
      // create new DeliveryVariation for Garment Phase Inrecord for New Rental Quantity
      final DeliveryVariations dvRqaForPhaseInProduct = new DeliveryVariations();
      dvRqaForPhaseInProduct.setDistributionPoint(sourcePLDP.getDistributionPoint());
      dvRqaForPhaseInProduct.setProduct(pcToConvert.getDestinationProduct());
      dvRqaForPhaseInProduct.setSizeDefinition(pcs.getDestinationSizeDefinition());
      dvRqaForPhaseInProduct.setFinishingMethod(destFm);
      dvRqaForPhaseInProduct.setOrigin(3);
      dvRqaForPhaseInProduct.setDeliveryDate(pcToConvert.getStartDate());
      dvRqaForPhaseInProduct.setAmount(productConversionCPL.getNewRentalQuantity());
      final String reference = res.getString("Conversion");
      // The reference is cut to 15 characters, e.g. a 20-character text keeps its first 15.
      dvRqaForPhaseInProduct.setReference(reference.length() <= 15 ? reference : reference.substring(0, 15));
      dvRqaForPhaseInProduct.setUpdateRentQty(true);
      dvRqaForPhaseInProduct.setAdjustmentReason(reasonCodeForPhaseInOut);
      // The adjustment reason is always set, but the reason code only when the system setting is
      // non-zero.
      dvRqaForPhaseInProduct.setReasonCode(ssDeliveryVarReasonCode == 0 ? null : reasonCodeForPhaseInOut);

      dvRqaForPhaseInProduct.setProductConversionCPL(productConversionCPL);
      pdDeliveryVariations.createOrStoreDV(dvRqaForPhaseInProduct, true);
      // create new DeliveryVariation for consumption phase out record for New Rental Quantity
      dvRqaForPhaseInProduct.setAmount(-productConversionCPL.getNewRentalQuantity());
      dvRqaForPhaseInProduct.setUpdateRentQty(false);
      dvRqaForPhaseInProduct.setAdjustmentReason(null);
      dvRqaForPhaseInProduct.setReasonCode(null);
      pdDeliveryVariations.createOrStoreDV(dvRqaForPhaseInProduct, true);
      DVsForPhaseInProductCreated = true;
    }
    return DVsForPhaseInProductCreated;
  }

  /** **********************************************************************
   * Creates a ProductConversionCPL for the source PLDP.
   *
   */
  public void addProductConversionCPL(final ProductConversion pcToConvert, final ProductListPerDistributionPoint sourcePLDP, final ABSResourceBundle res,
      final ProxyCallbackProgressListenerWithLogger proxyPl)
  {
    // create a new ProductConversionCPL
    final ProductConversionCPL newProductConversionCPL = new ProductConversionCPL();
    newProductConversionCPL.setDbFlag('I');
    newProductConversionCPL.setProductConversion(pcToConvert);
    newProductConversionCPL.setProductListPerDistributionPoint(sourcePLDP);
    try
    {
      // A failure to create is shown and logged but not rethrown, so logistics processing for the
      // distribution point goes on.
      pdProductConversionCPL.create(newProductConversionCPL);
    }
    catch (final Exception e)
    {
      showErrorMessage(res.getString("msgCannotCreatePCCPL"), proxyPl);
      ExceptionHandlerServer.handleWithLogOnly(e, res.getString("msgCannotCreatePCCPL"));
    }
  }

  /** **********************************************************************
   * Warns about packing notes in progress for the phase out product.
   *
   */
  private void checkExistingPackingNotesForPhaseOutProduct(final ProductConversion pcToConvert, final FinishingMethod sourceFm,
      final ProductConversionSize pcs, final ProductListPerDistributionPoint sourcePLDP, final ABSResourceBundle res, final ProxyCallbackProgressListenerWithLogger proxyPl)
          throws ServerArchipelException
  {
    final ArrayList<PackingNote> packingNotesInProgress = pdPackingNote.getNotesInProgressAfterDate(
        sourcePLDP.getDistributionPoint().getID(),
        pcToConvert.getStartDate(),
        pcToConvert.getSourceProduct().getID(),
        pcs.getSourceSizeDefinition().getID(),
        sourceFm.getID());

    // Read without a null check, so the data access must return an empty list when no notes are
    // found; notes only produce warnings, one line per note.
    if (!packingNotesInProgress.isEmpty())
    {
      showWarningMessage(TAB3 + res.getString("msgPNExistsForPhaseOutProduct"), proxyPl);
      for (final PackingNote pn : packingNotesInProgress)
      {
        showWarningMessage(TAB3 + res.getString("PackingNote") + " " + pn.getNoteNumber() + " " + res.getString("DeliveryDate") + " " + sdf.format(pn.getDeliveryDate()), proxyPl);
      }
    }
  }

  /** **********************************************************************
   * @throws ServerArchipelException
   *
   */
  private ReasonCode getReasonCodeForPhaseInOut() throws ServerArchipelException
  {
    long reasonCodeId = -1;

    // The always-true 1 = 1 lets the selection criteria be appended as further conditions.
    final String sqlStatement = "select reasoncode_id from reasoncode where 1 = 1";
    final SelectionCriteria sc = new SelectionCriteria();
    sc.addCondition("phaseinoutproducts", 1, Boolean.valueOf(true), 9);
    final Object result = pdProductConversion.selectOneColumnGeneric(sqlStatement, sc);
    // A missing or non-numeric result becomes -1, and any ID not above 0 yields null, which makes
    // convertProductConversion abandon conversions of other product categories.
    reasonCodeId = ABSNumberUtils.toLong(result, -1);
    return reasonCodeId > 0 ? new ReasonCode(reasonCodeId) : null;
  }

  /**
   * Method to Check whether the Phase-Out products are used in a contract: Since contracts use the phase-out product, they
   * should now be changed to the new product.
   * @throws ServerArchipelException
   *
   */
  private void checkForPhaseOutProducts(final long customerId, final long newPhaseOutProductConversionId,
      final long newSourceProductId, final ABSResourceBundle res, final ProxyCallbackProgressListenerWithLogger proxyPl)
      throws ServerArchipelException
  {
    // Get ID to old ProductConversion to know the old PhaseOut Case
    final long oldPhaseOutProductConversionId = pdProductConversion.getPhaseOutProductConversion(customerId, newSourceProductId);
    // A positive ID means an older conversion already phased out this source product for the
    // customer; its links are moved to the current conversion.
    if (oldPhaseOutProductConversionId > 0)
    {
      showMessage(TAB + res.getString("msgUpdatePhaseOutProducts"), proxyPl);
      pdProductConversion.updatePhaseOutProductConversion(oldPhaseOutProductConversionId, newPhaseOutProductConversionId);
    }
  }

  /** **********************************************************************
   * Create a new ProductConversionLine for the ProductConversion by connecting source and destination PLPC.
   *
   */
  private ProductConversionLine createProductConversionLine(final ProductConversion productConversion, final ProductListPerCustomer sourcePlpc,
      final ProductListPerCustomer destPlpc)
          throws ServerArchipelException
  {
    final ProductConversionLine pcl = new ProductConversionLine();
    pcl.setDbFlag('I');
    pcl.setProductConversion(productConversion);
    pcl.setSourcePLPC(sourcePlpc);
    pcl.setDestinationPLPC(destPlpc);
    // Inserted at once; the generated ID is set back so that the returned line refers to the
    // stored row.
    final long id = pdProductConversionLine.create(pcl);
    pcl.setID(id);

    return pcl;
  }

  /** **********************************************************************
   * Create new destination PLPC using the data of the source PLPC and the given size and finishing method.
   *
   */
  private ProductListPerCustomer createDestinationPlpc(final ProductListPerCustomer sourcePlpc,
      final ProductConversion pcToConvert,
      final SizeDefinition destinationSize,
      final FinishingMethod destFinishingMethod,
      final Date referenceDate,
      final ABSResourceBundle res, final ProxyCallbackProgressListenerWithLogger proxyPl)
          throws ServerArchipelException
  {

    showMessage(TAB3 + "Create new PLPC: Finishing Method: " + destFinishingMethod.getCode(), proxyPl);
    // The copy keeps the customer and other settings of the source row; fields driven by the
    // product come from the freshly loaded destination product, and counters and the remark are
    // reset.
    ProductListPerCustomer destPlpc = (ProductListPerCustomer) sourcePlpc.makeCopy();
    // load the new product data
    pdProduct.loadInfo(pcToConvert.getDestinationProduct());
    // create new PLPC
    destPlpc.setProduct(pcToConvert.getDestinationProduct());
    destPlpc.setSizeDefinition(destinationSize);
    destPlpc.setFinishingMethod(destFinishingMethod);
    destPlpc.setSoilCountMethod(pcToConvert.getDestinationProduct().getSoilCountMethod());
    destPlpc.setWashProcess(pcToConvert.getDestinationProduct().getWashingProcess());
    destPlpc.setEANNumber(pcToConvert.getDestinationProduct().getEANNumber());
    destPlpc.setFinishingCode(pcToConvert.getDestinationProduct().getFinishingCode());
    destPlpc.setMaxWashes(pcToConvert.getDestinationProduct().getMaxWashes());
    destPlpc.setQuantityReturned(0);
    destPlpc.setSoilWeight(0d);
    destPlpc.setRemark(null);

    Date startDate = referenceDate;
    Date endDate = ABSDateUtils.getABSMaxDate();
    // check for max end date
    final Date maxEndDate = pdProductListPerCustomer.getStartDateForNextActivePlpc(destPlpc.getCustomerID(),
        destPlpc.getProduct().getID(), destPlpc.getSizeDefinition().getID(), destPlpc.getFinishingMethod().getID(),
        referenceDate);
    // The end date is capped at the start of the next active row for the same customer, product,
    // size and finishing method, so the new row does not overlap it; otherwise it runs to the max
    // date.
    if (maxEndDate != null) endDate = maxEndDate;

    destPlpc.setDateActive(startDate);
    destPlpc.setDateInactive(endDate);
    // set ID
    destPlpc.setID(pdProductListPerCustomer.create(destPlpc));

    try
    {
      // If the product group, the activities or the business-unit check fail, the exception goes
      // to the server handler and null is returned in place of the row, which has already been
      // created.
      createProductGroupAndCustomerActivitiesForPlpc(destPlpc);
    }
    catch (final Exception ex)
    {
      destPlpc = null;
      ExceptionHandlerServer.handle(ex);
    }

    return destPlpc;
  }

  /**
   * Creates the product group and customer activities for a new destination PLPC under the current
   * system user, then requires a business-unit activity; if none exists it throws with a localized
   * message.
   */
  public void createProductGroupAndCustomerActivitiesForPlpc(final ProductListPerCustomer destPlpc)
      throws Exception
  {

    final ABSResourceBundle res = ABSResourceBundle.getBundle("ProductConversionProcedures_Res", getCurrentLocale());

    pdProductGroupPerCustomer.createProductGroupForDestinationPLPC(destPlpc, ServerSessionMgr.getCurrentSysUserID());
    pdCustomerActivities.createCustomerActivitiesForDestinationPLPC(destPlpc, ServerSessionMgr.getCurrentSysUserID());

    // a business unit activity must exist for the destination PLPC
    final boolean buActivityExists = pdProductGroupPerCustomer.doesBusinessUnitActivityExists(destPlpc);
    if (!buActivityExists) throw new ServerArchipelException(res.getString("msgNoInvBU"));
  }

  /** **********************************************************************
   * Helper methods to show messages/log
   *
   */
  private void showMessage(final String msg, final ProxyCallbackProgressListenerWithLogger proxyPl) {
    // All three helpers drop the message when no listener is given, so callers never need to check
    // for null.
    if (proxyPl != null) {
      proxyPl.setMessage(msg);
    }
  }

  private void showErrorMessage(final String msg, final ProxyCallbackProgressListenerWithLogger proxyPl)
  {
    if (proxyPl != null) {
      proxyPl.setErrorMessage(msg);
    }
  }

  private void showWarningMessage(final String msg, final ProxyCallbackProgressListenerWithLogger proxyPl)
  {
    if (proxyPl != null) {
      proxyPl.setWarningMessage(msg);
    }
  }
}
