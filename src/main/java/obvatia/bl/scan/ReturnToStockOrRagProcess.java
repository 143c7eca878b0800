/*
 * Loads a scanned unique item by its ID code for return to stock or ragging, decides which return
 * action is fixed for it, and checks whether returning or ragging is allowed.
 * getUniqueItemForReturnToStock turns the code into an item ID and loads the item with its
 * customer, route, flag, wearer inventory and quality grade details. It rejects items whose pack
 * status fails validation and items still linked to a packing note in progress.
 * getUniqueItemForReturnToStockInBatch builds on that load: it picks a fixed action, checks the
 * business unit and runs the return or rag checks, then packs the result with a standard location
 * and a default stock room into a DTO. The module flags and integer settings read once in
 * postConstruct steer most of these decisions, and validateUIForReturnToStockOrRag runs the same
 * checks for an action the caller has chosen.
 */
package obvatia.bl.scan;

import obvatia.bl.ABSModules;
import obvatia.bl.HelperService;
import obvatia.bl.MethodObject;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerCode;
import obvatia.bl.customer.ProductConversionLine;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.garment.Flag;
import obvatia.bl.garment.StockRoom;
import obvatia.bl.garment.StockRoomService;
import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.session.AppServerCache;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.dal.customer.IPDCurrency;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.customer.IPDCustomerActivities;
import obvatia.dal.customer.IPDDay;
import obvatia.dal.customer.IPDProductConversionLine;
import obvatia.dal.customer.IPDProductListPerCustomer;
import obvatia.dal.delivery.IPDRoute;
import obvatia.dal.garment.IPDQualityGrade;
import obvatia.dal.garment.IPDStockRoom;
import obvatia.dal.garment.IPDStockRoomLocation;
import obvatia.dal.garment.IPDWearer;
import obvatia.dal.garment.IPDWearerInventory;
import obvatia.dal.ors.IPDProductORPack;
import obvatia.dal.ors.IPDUniqueORPack;
import obvatia.dal.product.IPDProductSize;
import obvatia.dal.scan.IPDAutomaticFlag;
import obvatia.dal.scan.IPDCustomerRagReason;
import obvatia.dal.scan.IPDCustomerReasonCode;
import obvatia.dal.scan.IPDUniqueItem;
import obvatia.dal.scan.IPDUniqueItemRoute;
import obvatia.dto.scan.DTOUniqueItemReturnToStock;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.DatabaseSettingsCache;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSStringUtils;
import obvatia.util.ExceptionHandler;

import java.sql.Date;
import java.text.MessageFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;

import org.apache.log4j.Logger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope("prototype")
public class ReturnToStockOrRagProcess implements MethodObject {

  private IPDUniqueItem pdUniqueItem;
  private IPDWearerInventory pdWearerInventory;
  private IPDCustomer pdCustomer;
  private IPDCustomerRagReason pdCustomerRagReason;
  private IPDCustomerReasonCode pdCustomerReasonCode;
  private IPDUniqueORPack pdUniqueORPack;
  private IPDUniqueItemRoute pdUniqueItemRoute;
  private IPDDay pdDay;
  private IPDRoute pdRoute;
  private IPDStockRoomLocation pdStockRoomLocation;
  private IPDAutomaticFlag pdAutomaticFlag;
  private IPDProductORPack pdProductORPack;
  private IPDProductListPerCustomer pdProductListPerCustomer;
  private IPDProductSize pdProductSize;
  private IPDProductConversionLine pdProductConversionLine;
  private IPDStockRoom pdStockRoom;
  private IPDQualityGrade pdQualityGrade;

  private ScanService scanService;

  protected StockRoomService stockRoomService;

  private IPDCustomerActivities pdCustomerActivities;
  private IPDWearer pdWearer;
  private UniqueItemLoadService uniqueItemLoadService;
  private IPDCurrency pdCurrency;
  private AppServerCache appServerCache;
  private DatabaseSettingsCache databaseSettingsCache;
  private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

  /**
   * Captured when the instance is created; because the bean is prototype scoped, each new instance
   * takes the session that is current at that moment, and postConstruct reads its language and
   * plant.
   */
  private Session session = ServerSessionMgr.getCurrentSession();

  protected ABSResourceBundle res;
  protected ABSResourceBundle resReturnToStock;

  protected static final String SPACE = " ";

  /**
   * Integer value of OUTOFCIRCACTION; the fixed-action tests compare it with 0, 1 and 2, but only
   * when isFixedOUTOFCIRCACTION is true.
   */
  private int ssOUTOFCIRCACTION;
  /**
   * Value of RETURNTOSTOCKINACTIVEONLY; only the value 2 turns on the inactive or route returns
   * check in validateUIForReturnToStockOrRag.
   */
  private int ssReturnToStockInactiveOnly;
  private boolean isFixedOUTOFCIRCACTION;
  /**
   * Value of CONFIRMPICKNOSCAN; the value 1, together with isFixedCONFIRMPICKNOSCAN, makes items
   * with status code 10 a fixed no-action case.
   */
  private int ssCONFIRMPICKNOSCAN;
  private boolean isFixedCONFIRMPICKNOSCAN;

  /**
   * Module flags filled by readModulesSystemSettings; hasINTERNALCALCAndOverallUniqueID is true
   * only when the INTERNALCALC module is present and garment IDs are unique across all units.
   */
  private boolean hasPHASEINOUTPLPC, hasCENTRALSTOCK, hasINTERNALCALCAndOverallUniqueID;
  private boolean hasBATCHJOB, hasUNFCUSTOM;

  /**
   * Return action codes; ACTION_NOT_DETERMINED means no fixed action applies, and it is one of the
   * values that make checkItemAndActionForReturnToStockOrRag run its checks.
   */
  public static final int ACTION_NOT_DETERMINED = -1;
  public static final int ACTION_NO_ACTION = 1;
  public static final int ACTION_DECREASE_MAX_INVENTORY = 2;
  public static final int ACTION_CREATE_WO_REPLACEMENT = 3;

  protected final Logger logger = Logger.getLogger(getClass());

  /**
   * Runs after the container builds the bean, so the session, the caches and the settings manager
   * must already be available. Loads both message bundles in the session language, then reads the
   * modules and settings that every later check depends on.
   */
  @PostConstruct
  public void postConstruct() {
    this.res =
        ABSResourceBundle.getBundle(
            "ServerMessages_Res",
            ABSStringUtils.getLocale(this.session.getCurrentLanguage().getCode()));

    this.resReturnToStock =
        ABSResourceBundle.getBundle(
            "ReturnToStock_Res",
            ABSStringUtils.getLocale(this.session.getCurrentLanguage().getCode()));
    this.readModulesSystemSettings();
  }

  /**
   * Throws ServerArchipelException when neither lookup finds the code. Throws ScanException when
   * the second lookup fails, when the item is pack content with a failing status, or when it is
   * still linked to a packing note in progress.
   */
  public PersistentObject getUniqueItemForReturnToStock(String idCodeStr)
      throws ServerArchipelException, ScanException {

    LocalDateTime begin = LocalDateTime.now();
    long itemID = -1;
    String companyShortName = this.databaseSettingsCache.getCompanyShortName();
    // The ID lookup is limited to the business unit when the company short name matches the POS
    // customer code, ignoring case, or when garment IDs are not unique across all units.
    boolean checkOnBU =
        CustomerCode.POS.getCode().equalsIgnoreCase(companyShortName)
            || !this.databaseSettingsCache.isDatabaseSettingsOverAllUniqueGarmentID();
    // With the internal calculation module and overall unique IDs but no batch job module, the
    // item is looked up a second time through the OR business unit check, even when the first
    // lookup already found it.
    boolean checkForInternalProcessingBU = this.hasINTERNALCALCAndOverallUniqueID && !this.hasBATCHJOB;

    LocalDateTime checkpointStart1 = LocalDateTime.now();
    itemID = pdUniqueItem.getUniqueItemID(idCodeStr, checkOnBU);
    LocalDateTime checkpointEnd1 = LocalDateTime.now();
    logger.info("pdUniqueItem.getUniqueItemID() for " + idCodeStr + " took: " + checkpointStart1.until(checkpointEnd1, ChronoUnit.MILLIS)
            + " milliseconds (" + checkpointStart1 + "->" + checkpointEnd1 + ").");

    // The second lookup's ID replaces the first one. A ServerArchipelException from it is rethrown
    // as a ScanException carrying the same message.
    if (itemID == -1 || checkForInternalProcessingBU) {
      try {
        LocalDateTime checkpointStart2 = LocalDateTime.now();
        UniqueItem ui =
            pdUniqueItem.getUniqueItemByIDCodeCheckForORBU(
                this.session.getCurrentBusinessUnit().getID(), idCodeStr, true, false, false, false);
        LocalDateTime checkpointEnd2 = LocalDateTime.now();
        logger.info("getUniqueItemByIDCodeCheckForORBU() for " + idCodeStr + " took: " + checkpointStart2.until(checkpointEnd2, ChronoUnit.MILLIS)
                + " milliseconds (" + checkpointStart2 + "->" + checkpointEnd2 + ").");
        itemID = ui.getID();
      } catch (ServerArchipelException e) {
        throw new ScanException(e.getMessage());
      }
    }

    // If both lookups leave the ID at -1, the method skips this block and throws the not-found
    // exception at the end.
    if (itemID != -1) {
      LocalDateTime checkpointStart3 = LocalDateTime.now();
      // Loads the item with both load options off, then adds its secondary ID info and its full
      // list of modifications before anything else reads the item.
      UniqueItem ui = uniqueItemLoadService.getUniqueItem(itemID, false, false);
      this.pdUniqueItem.loadSecondaryIDInfo(ui);
      ui.setAllUniqueItemModifications(this.pdUniqueItem.loadAllModifications(itemID));
      LocalDateTime checkpointEnd3 = LocalDateTime.now();
      logger.info("uniqueItemLoadService.getUniqueItem() for " + idCodeStr + " took: " + checkpointStart3.until(checkpointEnd3, ChronoUnit.MILLIS)
              + " milliseconds (" + checkpointStart3 + "->" + checkpointEnd3 + ").");

      // The item's own customer object is filled from a separate minimal load: number, name and
      // currency, plus whether the customer has rag reasons or reason codes, with -1 passed as the
      // second argument to both checks.
      if (ui.getCustomer() != null) {
        long customerID = ui.getCustomer().getID();
        Customer cust = this.pdCustomer.getCustomerMinimalInfo(customerID);
        ui.getCustomer().setNumber(cust.getNumber());
        ui.getCustomer().setName(cust.getName());
        this.pdCurrency.loadInfo(cust.getCurrency());
        ui.getCustomer().setCurrency(cust.getCurrency());
        ui.getCustomer()
            .setHasRagReasons(
                this.pdCustomerRagReason.isCustomerRagReasonForCustomer(customerID, -1));
        ui.getCustomer()
            .setHasReasonCodes(
                this.pdCustomerReasonCode.isCustomerReasonForCustomer(customerID, -1));
      }

      LocalDateTime checkpointStart4 = LocalDateTime.now();
      // Rejects the scan when the item is pack content whose pack status fails validation; this
      // runs before the packing note lookup.
      if (!this.pdUniqueORPack.validateUIStatusIfUIIsPackContent(itemID)) {
        throw new ScanException(this.res.getString("msgStatusOfPackOfUniqueItemIs"));
      }
      LocalDateTime checkpointEnd4 = LocalDateTime.now();
      logger.info("validateUIStatusIfUIIsPackContent.getUniqueItem() for " + idCodeStr + " took: " + checkpointStart4.until(checkpointEnd4, ChronoUnit.MILLIS)
              + " milliseconds (" + checkpointStart4 + "->" + checkpointEnd4 + ").");

      LocalDateTime checkpointStart5 = LocalDateTime.now();
      long inProgressPNLinked =
          this.pdUniqueItem.getPackingNoteInProgressForUniqueItem(itemID);
      LocalDateTime checkpointEnd5 = LocalDateTime.now();
      logger.info("pdUniqueItem.getPackingNoteInProgressForUniqueItem() for " + idCodeStr + " took: " + checkpointStart5.until(checkpointEnd5, ChronoUnit.MILLIS)
              + " milliseconds (" + checkpointStart5 + "->" + checkpointEnd5 + ").");

      // A non-zero value is the ID of a packing note still in progress. It is passed as a String
      // so MessageFormat prints it unchanged; a numeric argument would be formatted with grouping,
      // e.g. 12345 as 12,345 in an English locale.
      if (inProgressPNLinked != 0) {
        String msg = this.res.getString("msgItemStillConnected");
        MessageFormat messageFormat = new MessageFormat(msg);
        msg = messageFormat.format(new String[] {String.valueOf(inProgressPNLinked)});
        throw new ScanException(msg);
      }

      /* add last out route info */
      UniqueItemRoute uir = new UniqueItemRoute(itemID);
      // Route data is optional. When none exists, the NoDataFoundException is only logged,
      // setUniqueItemRoute is skipped and loading goes on. Any other exception is passed to
      // ExceptionHandlerServer.handle.
      try {
        LocalDateTime checkpointStart6 = LocalDateTime.now();
        this.pdUniqueItemRoute.loadInfo(uir, false);
        LocalDateTime checkpointEnd6 = LocalDateTime.now();
        logger.info("pdUniqueItemRoute.loadInfo() for " + idCodeStr + " took: " + checkpointStart6.until(checkpointEnd6, ChronoUnit.MILLIS)
                + " milliseconds (" + checkpointStart6 + "->" + checkpointEnd6 + ").");
        // The last out route and its driving day are loaded only when the item has a last out
        // route.
        if (uir.getLastOutRoute() != null) {
          LocalDateTime checkpointStart7 = LocalDateTime.now();
          this.pdRoute.loadInfo(uir.getLastOutRoute());
          LocalDateTime checkpointEnd7 = LocalDateTime.now();
          logger.info("pdRoute.loadInfo() for " + idCodeStr + " took: " + checkpointStart7.until(checkpointEnd7, ChronoUnit.MILLIS)
                  + " milliseconds (" + checkpointStart7 + "->" + checkpointEnd7 + ").");
          this.pdDay.loadInfo(uir.getLastOutRoute().getDrivingDay());
          LocalDateTime checkpointEnd8 = LocalDateTime.now();
          // This timing starts at the end of the route load, so it measures only the day load.
          logger.info("pdDay.loadInfo() for " + idCodeStr + " took: " + checkpointEnd7.until(checkpointEnd8, ChronoUnit.MILLIS)
                  + " milliseconds (" + checkpointEnd7 + "->" + checkpointEnd8 + ").");
        }
        ui.setUniqueItemRoute(uir);
      } catch (NoDataFoundException ndf) {
        ExceptionHandlerServer.handleWithLogOnly(ndf, ndf.getMessage());
      } catch (Exception ex) {
        ExceptionHandlerServer.handle(ex);
      }

      LocalDateTime checkpointStart9 = LocalDateTime.now();
      this.scanService.getScanProcedures().buildFlagListForReturnToStock(ui);
      LocalDateTime checkpointEnd9 = LocalDateTime.now();
      logger.info("buildFlagListForReturnToStock() for " + idCodeStr + " took: " + checkpointStart9.until(checkpointEnd9, ChronoUnit.MILLIS)
              + " milliseconds (" + checkpointStart9 + "->" + checkpointEnd9 + ").");

      // For wearer-bound items the wearer inventory is loaded. If no record exists, a placeholder
      // with ID -1 is built from the item's employment, product, size and finishing method, so
      // isFixedActionNOForReturn still has an inventory to read.
      if (ui instanceof UniqueItemNonPool) {
        try {
          LocalDateTime checkpointStart10 = LocalDateTime.now();
          this.pdWearerInventory.loadInfo(((UniqueItemNonPool) ui).getWearerInventory());
          LocalDateTime checkpointEnd10 = LocalDateTime.now();
          logger.info("pdWearerInventory.loadInfo() for " + idCodeStr + " took: " + checkpointStart10.until(checkpointEnd10, ChronoUnit.MILLIS)
                  + " milliseconds (" + checkpointStart10 + "->" + checkpointEnd10 + ").");
        } catch (NoDataFoundException ex) {
          WearerInventory wi = this.buildWeareInventtory(ui);
          ((UniqueItemNonPool) ui).setWearerInventory(wi);
        }
      }
      
  	  // The quality grade is loaded only when the item's fixed info has one.
  	  if(ui.getUniqueItemFixedInfo().getQualityGrade()!=null) {
  		  this.pdQualityGrade.load(ui.getUniqueItemFixedInfo().getQualityGrade());
  	  }

      LocalDateTime end = LocalDateTime.now();
      logger.info("getUniqueItemForReturnToStock() for ID: " + idCodeStr + " took: " + begin.until(end, ChronoUnit.MILLIS)
              + " milliseconds (" + begin + "->" + end + ").");
      return ui;
    }
    // Reached only when the item ID is still -1. The message joins the ID code label, the scanned
    // code and the not-found text with single spaces.
    throw new ServerArchipelException(
        this.res.getString("ID_Code") + " " + idCodeStr + " " + this.res.getString("msghas_not_been_found_"), "");
  }

  /**
   * Builds an unsaved wearer inventory with ID -1. The item must be a UniqueItemNonPool, or the
   * cast throws ClassCastException.
   */
  protected WearerInventory buildWeareInventtory(UniqueItem ui) {
    WearerInventory wi = new WearerInventory(-1);
    wi.setWearerEmployment(((UniqueItemNonPool) ui).getWearerEmployment());
    wi.setProduct(ui.getProduct());
    wi.setSizeDefinition(ui.getSizeDefinition());
    wi.setFinishingMethod(ui.getFinishingMethod());
    return wi;
  }

  /**
   * Loads the item, picks its fixed action, checks the business unit and returns everything in a
   * DTO. A failed return or rag check lowers the action to ACTION_NO_ACTION instead of failing the
   * call. A business unit rejection or a load error still throws.
   */
  public DTOUniqueItemReturnToStock getUniqueItemForReturnToStockInBatch(
      long stockroomID, String idCodeStr, boolean returnToStock)
      throws ServerArchipelException, ScanException {

    UniqueItem ui = (UniqueItem) getUniqueItemForReturnToStock(idCodeStr);
    // calculate the action

    int fixedAction = getUniqueItemFixedActionForReturn(ui);

    this.checkIfScanAcceptedInBU(ui);

    try {
      checkItemAndActionForReturnToStockOrRag(ui, fixedAction, returnToStock);
    } catch (ScanException ex) {
      // The failure is only logged and the action becomes ACTION_NO_ACTION. For example, an item
      // with ACTION_NOT_DETERMINED and an inactive customer is still returned in the DTO, but with
      // no action.
      ExceptionHandler.handleWithLogOnly(ex, "");
      fixedAction = ACTION_NO_ACTION;
    }
    
    DTOUniqueItemReturnToStock dtoUniqueItem = new DTOUniqueItemReturnToStock();

    // Short customer info is loaded only for an actual customer, meaning an ID above 0.
    if (ui.getCustomer() != null && ui.getCustomer().getID() > 0) {
		this.pdCustomer.loadCustomerShortInfo(ui.getCustomer());
    }
    
    dtoUniqueItem.setUniqueItem(ui);

    // -1 tells the standard location lookup that there is no related customer.
    long relatedCustomer =
        (ui.getRelatedCustomer() != null) ? ui.getRelatedCustomer().getID() : -1;

    dtoUniqueItem.setStandardLocation(
        this.pdStockRoomLocation.getStandardStockRoomLocationForProduct(
            stockroomID,
            ui.getProduct().getID(),
            ui.getSizeDefinition().getID(),
            relatedCustomer,
            ui.isCustomerOwned()));

    dtoUniqueItem.setReturnAction(fixedAction);

    // set stock room of default BU
    dtoUniqueItem.setDefaultStockRoom(getDefaultStockroom(ui));
    return dtoUniqueItem;
  }

  /**
   * The tests run in order: no action beats decrease, and decrease beats creating a replacement
   * work order. If none matches, the result stays ACTION_NOT_DETERMINED.
   */
  private int getUniqueItemFixedActionForReturn(UniqueItem uniqueItem)
      throws ServerArchipelException {
    int fixedAction = ACTION_NOT_DETERMINED;
    if (this.isFixedActionNOForReturn(uniqueItem)) {
      fixedAction = ACTION_NO_ACTION;
    } else if (this.isFixedActionDecreaseForReturn(uniqueItem)) {
      fixedAction = ACTION_DECREASE_MAX_INVENTORY;
    } else if (this.isFixedActionCreateWOForReturn(uniqueItem)) {
      fixedAction = ACTION_CREATE_WO_REPLACEMENT;
    }
    return fixedAction;
  }

  /**
   * True for status codes 25 or 70, and for status 10 when CONFIRMPICKNOSCAN is fixed and set to
   * 1. Pool items and OR packs are always true. Otherwise the flag and wearer tests below decide.
   */
  private boolean isFixedActionNOForReturn(UniqueItem uniqueItem)
      throws ServerArchipelException {
    boolean result = false;

    result =
        uniqueItem.getStatus().getCode().equals("25")
            || uniqueItem.getStatus().getCode().equals("70")
            || ((uniqueItem.getStatus().getCode().equals("10")
                && this.isFixedCONFIRMPICKNOSCAN
                && this.ssCONFIRMPICKNOSCAN == 1));

    result = (result || uniqueItem instanceof UniqueItemPool || uniqueItem instanceof UniqueORPack);

    List<UniqueItemFlag> flagList = uniqueItem.getAllUniqueItemFlags();

    // Each item flag is mapped to its automatic flag. The result is reassigned for each flag, and
    // the loop stops at the first automatic flag whose ID is 7 or 12; flags with no automatic flag
    // leave the result as it was.
    if (!result && flagList != null && !flagList.isEmpty()) {
      for (Flag flag : flagList) {
        if (!(flag instanceof UniqueItemFlag)) {
          continue;
        }
        AutomaticFlag autoFlag =
            (AutomaticFlag) this.pdAutomaticFlag.getAutomaticFlagForFlagID(flag.getID());
        if (autoFlag != null) {
          result = (autoFlag.getID() == 7 || autoFlag.getID() == 12);
        }
        if (result) {
          break;
        }
      }
    }

    // A wearer item is a no-action case if it has a positive quantity to return with max decrease,
    // or any replacement work order line. Without such a line, it is also a no-action case when
    // OUTOFCIRCACTION is fixed to 0. This relies on the wearer inventory set during the load.
    if (!result && uniqueItem instanceof UniqueItemNonPool) {
      UniqueItemNonPool uiNonPool = (UniqueItemNonPool) uniqueItem;
      result = result || uiNonPool.getWearerInventory().getQtyToBeReturnedDecreaseMax() > 0;
      result =
          result
              || (this.isFixedOUTOFCIRCACTION
                      && this.ssOUTOFCIRCACTION == 0
                      && uiNonPool.getReplacementWorkOrderLine() == null)
                  || uiNonPool.getReplacementWorkOrderLine() != null;
    }
    return result;
  }

  /**
   * Only wearer items can qualify. It is true for an item that is not a free extra garment and
   * carries automatic flag 16, or for one without a replacement work order line when
   * OUTOFCIRCACTION is fixed to 1.
   */
  private boolean isFixedActionDecreaseForReturn(UniqueItem uniqueItem)
      throws ServerArchipelException {
    boolean result = false;

    if (uniqueItem instanceof UniqueItemNonPool) {
      UniqueItemNonPool uiNonPool = (UniqueItemNonPool) uniqueItem;
      List<UniqueItemFlag> flagList = uniqueItem.getAllUniqueItemFlags();

      if (!uiNonPool.isFreeExtraGarment() && flagList != null && !flagList.isEmpty()) {
        for (Flag flag : flagList) {
          if (!(flag instanceof UniqueItemFlag)) {
            continue;
          }
          AutomaticFlag autoFlag =
              (AutomaticFlag) this.pdAutomaticFlag.getAutomaticFlagForFlagID(flag.getID());
          if (autoFlag != null) {
            result = autoFlag.getID() == 16;
          }
          if (result) {
            break;
          }
        }
      }

      result =
          result
              || (this.isFixedOUTOFCIRCACTION
                  && this.ssOUTOFCIRCACTION == 1
                  && uiNonPool.getReplacementWorkOrderLine() == null);
    }
    return result;
  }

  /**
   * True only for wearer items without a replacement work order line when OUTOFCIRCACTION is fixed
   * to 2. For example, setting 2 with no line gives ACTION_CREATE_WO_REPLACEMENT unless an earlier
   * test already matched.
   */
  private boolean isFixedActionCreateWOForReturn(UniqueItem uniqueItem) {
    boolean result = false;

    if (uniqueItem instanceof UniqueItemNonPool) {
      UniqueItemNonPool uiNonPool = (UniqueItemNonPool) uniqueItem;
      result =
          (this.isFixedOUTOFCIRCACTION
              && this.ssOUTOFCIRCACTION == 2
              && uiNonPool.getReplacementWorkOrderLine() == null);
    }

    return result;
  }

  /**
   * Finds the PLPC record for the item's customer (or -1 when there is none), size and product. If
   * the item is content of an OR pack that has a product, the pack's product is used instead.
   */
  public ProductListPerCustomer getPLPC(UniqueItem ui) throws ServerArchipelException {
    ProductListPerCustomer plpc = null;

    long productID = ui.getProduct().getID();
    UniqueORPack uniqueORPack = this.pdProductORPack.isORPackContents(ui.getID(), true);
    // load unique or pack info
    if (uniqueORPack != null) { // check uniqueorpack
      this.pdUniqueORPack.load(uniqueORPack);
    }

    if (uniqueORPack != null && uniqueORPack.getProduct() != null) {
      productID = uniqueORPack.getProduct().getID();
    }

    // First tries the item's finishing method, then falls back to -1 when there is no finishing
    // method or no match. A found record gets its full product size set for the chosen product.
    if (ui.getFinishingMethod() != null) {
      plpc =
          this.pdProductListPerCustomer.getProductListPerCustomer(
              null,
              (ui.getCustomer() != null ? ui.getCustomer().getID() : -1),
              productID,
              ui.getSizeDefinition().getID(),
              ui.getFinishingMethod().getID());
    }

    if (plpc == null) {
      plpc =
          this.pdProductListPerCustomer.getProductListPerCustomer(
              null,
              (ui.getCustomer() != null ? ui.getCustomer().getID() : -1),
              productID,
              ui.getSizeDefinition().getID(),
              -1);
    }

    if (plpc != null) {
      plpc.setSizeDefinition(this.pdProductSize.getProductSize(productID, ui.getSizeDefinition().getID()));
    }

    return plpc;
  }

  /**
   * Works only with the central stock module; otherwise it returns null. Customer and business
   * unit come from the wearer when the item has a wearer employment, and from the item's customer
   * otherwise. With no customer it returns null.
   */
  private StockRoom getDefaultStockroom(UniqueItem ui) throws ServerArchipelException {
    StockRoom stockRoom = null;
    if (hasCENTRALSTOCK) {
      BusinessUnit businessUnit = null;
      Customer customer = null;
      Wearer wearer = null;
      if (ui instanceof UniqueItemNonPool && ((UniqueItemNonPool) ui).getWearerEmployment() != null) {
        wearer = ((UniqueItemNonPool) ui).getWearerEmployment().getWearer();
        customer = wearer.getCustomer();
        businessUnit = wearer.getCustomer().getDefaultBU();
      } else {
        customer = ui.getCustomer();
        if (customer != null) {
          businessUnit = ui.getCustomer().getDefaultBU();
        }
      }
      if (customer == null) {
        return stockRoom;
      }
      long customerID = customer.getID();
      // The first choice is the default stock room for the PLPC, using the item's finishing method
      // or -1.
      stockRoom =
          this.pdStockRoom.getDefaultStockroomForPLPC(
              customerID,
              ui.getProduct().getID(),
              ui.getSizeDefinition().getID(),
              ui.getFinishingMethod() != null ? ui.getFinishingMethod().getID() : -1,
              -1,
              true);

      // If that room is not in the list of rooms the business unit serves, it is replaced by the
      // highest-priority room of the customer's default business unit, read from the CUSTOMER
      // table, when one exists. A null first choice is not in the list either, so it also takes
      // this path.
      ArrayList<StockRoom> stockRoomList =
          this.pdStockRoom.getAllStockRoomsServicedByBUForCombo(businessUnit, false, false);
      if (!stockRoomList.contains(stockRoom)) {
        long buID =
            HelperService.getIDByCode(
                "CUSTOMER", "CUSTOMER_ID", "DEFAULTBUSINESSUNIT_ID", Long.valueOf(customerID));
        StockRoom stockRoomBU = this.stockRoomService.getStockRoomHighestPriorityForBU(buID);

        if (stockRoomBU != null) {
          stockRoom = stockRoomBU;
        }
      }

      // Last fallback while the room is still null: the highest-priority room of the business unit
      // found above. Errors here go to the handler and are not thrown.
      try {
        if (stockRoom == null && businessUnit != null) {
          stockRoom =
              this.stockRoomService.getStockRoomHighestPriorityForBU(
                  businessUnit.getID());
        }
      } catch (Exception e) {
        ExceptionHandler.handle(e);
      }
    }
    return stockRoom;
  }

  /**
   * Module flags are read outside the try. The settings share one catch, so a failing read leaves
   * that field and every later one at its default of 0 or false. For example, a failure on
   * CONFIRMPICKNOSCAN also leaves hasINTERNALCALCAndOverallUniqueID and
   * ssReturnToStockInactiveOnly unset.
   */
  private void readModulesSystemSettings() {
    this.hasPHASEINOUTPLPC = systemSettingsAndModulesMgr.hasModule(ABSModules.PHASEINOUTPLPC);
    this.hasCENTRALSTOCK = systemSettingsAndModulesMgr.hasModule(ABSModules.CENTRALSTOCK);
    boolean hasINTERNALCALC = systemSettingsAndModulesMgr.hasModule(ABSModules.INTERNALCALC);
    this.hasBATCHJOB = systemSettingsAndModulesMgr.hasModule(ABSModules.BATCHJOB);
    this.hasUNFCUSTOM = systemSettingsAndModulesMgr.hasModule(ABSModules.UNFCUSTOM);

    try {
      this.ssOUTOFCIRCACTION = systemSettingsAndModulesMgr.getIntSettingValue("OUTOFCIRCACTION");
      // OUTOFCIRCACTION counts as fixed when the plant does not use the default. CONFIRMPICKNOSCAN
      // below uses the same test.
      this.isFixedOUTOFCIRCACTION =
          !systemSettingsAndModulesMgr.isSettingUsedAsDefault(
              this.session.getCurrentBusinessUnit().getPlant(), "OUTOFCIRCACTION");

      this.ssCONFIRMPICKNOSCAN =
          systemSettingsAndModulesMgr.getIntSettingValue("CONFIRMPICKNOSCAN");
      this.isFixedCONFIRMPICKNOSCAN =
          !systemSettingsAndModulesMgr.isSettingUsedAsDefault(
              this.session.getCurrentBusinessUnit().getPlant(), "CONFIRMPICKNOSCAN");

      this.hasINTERNALCALCAndOverallUniqueID =
          hasINTERNALCALC && this.databaseSettingsCache.isDatabaseSettingsOverAllUniqueGarmentID();

      this.ssReturnToStockInactiveOnly =
          this.systemSettingsAndModulesMgr.getIntSettingValue("RETURNTOSTOCKINACTIVEONLY");
    } catch (ServerArchipelException ex) {
      ExceptionHandler.handleWithLogOnly(ex, ex.getMessage());
    }
  }

  /**
   * Runs the business unit check, then the item and action checks, then the inactive or route
   * returns check, but only when RETURNTOSTOCKINACTIVEONLY is 2. In that last case the item must
   * be a UniqueItemNonPool because of the cast.
   */
  public void validateUIForReturnToStockOrRag(
      UniqueItem uniqueitem, int action, boolean returnToStock)
      throws ServerArchipelException, ScanException {

    this.checkIfScanAcceptedInBU(uniqueitem);

    checkItemAndActionForReturnToStockOrRag(uniqueitem, action, returnToStock);

    if (this.ssReturnToStockInactiveOnly == 2) { // precondition to execute validation for return to stock
      checkUniqueItemForInactiveAndRouteReturns((UniqueItemNonPool)uniqueitem, action, returnToStock);
	}

  }

  /**
   * Checks run only for items whose pool item value is 2, and only for an undetermined action,
   * create work order, or decrease with PHASEINOUTPLPC. For example, ACTION_NO_ACTION, or decrease
   * without that module, skips every check.
   */
  protected void checkItemAndActionForReturnToStockOrRag(
      UniqueItem uniqueitem, int action, boolean returnToStock)
      throws ServerArchipelException, ScanException {
    boolean doChecks = uniqueitem.getPoolItem() == 2
            && (action == ACTION_NOT_DETERMINED
            || action == ACTION_CREATE_WO_REPLACEMENT
            || (this.hasPHASEINOUTPLPC && action == ACTION_DECREASE_MAX_INVENTORY));
    if (!doChecks) return;

    // if the existing action is to DECREASE INV, only check PLPC
    if (action != ACTION_DECREASE_MAX_INVENTORY) {
      // For any action other than decrease, the customer, the wearer and the wearer inventory must
      // all be active. These casts need the item to be a UniqueItemNonPool.
      checkUniqueItemforInactiveCustomer(uniqueitem, returnToStock);
      checkUniqueItemForExpiredWearerEmployment(returnToStock, (UniqueItemNonPool) uniqueitem);
      checkUniqueItemForExpiredWearerInventory(returnToStock, (UniqueItemNonPool) uniqueitem);
    }

    checkUniqueItemForPLPC(uniqueitem, action, returnToStock);
  }

  /**
   * With the UNFCUSTOM module when ragging, the item needs a replacement work order, the
   * create-work-order action, or status code 80. Otherwise, when wearer inventory, employment and
   * wearer are present, the wearer or the inventory must be inactive, or the status must be code
   * 80.
   */
  private void checkUniqueItemForInactiveAndRouteReturns(
      UniqueItemNonPool uinp, int action, boolean returnToStock)
      throws ServerArchipelException, ScanException {
    if (this.hasUNFCUSTOM && !returnToStock) {
      boolean existsWO = this.pdUniqueItem.existsWorkOrderReplacementForUniqueItem(uinp.getID());
      if (!existsWO &&
              action != ACTION_CREATE_WO_REPLACEMENT &&
              uinp.getStatus().getID()
                      != this.appServerCache.getStatusID("UI", "80", this.session.getLocale())) {
        throw new ScanException(
            this.resReturnToStock.getString("msgInactiveOrRouteReturnsItemsToBeReturned"));
      }
    } else {
      if (uinp.getWearerInventory() != null
          && uinp.getWearerEmployment() != null
          && uinp.getWearerEmployment().getWearer() != null) {
        Wearer wearer = uinp.getWearerEmployment().getWearer();
        this.pdWearer.loadInfo(wearer);
        Date currentDate = Date.valueOf(LocalDate.now());
        // This comparison uses >= against the inactive date, so the inactive date itself already
        // counts as inactive; the expiry checks further down use > instead.
        boolean wearerInactive =
            ABSDateUtils.compareSQLDates(currentDate, wearer.getDateInactive())
                >= 0;

        boolean wearerInventoryInactive =
            ABSDateUtils.compareSQLDates(currentDate, uinp.getWearerInventory().getDateInActive())
                >= 0;

        if (!(wearerInactive || wearerInventoryInactive)
            && (uinp.getStatus().getID()
                != this.appServerCache.getStatusID("UI", "80", this.session.getLocale()))) {
          throw new ScanException(
              this.resReturnToStock.getString("msgInactiveOrRouteReturnsItemsToBeReturned"));
        }
      }
    }
  }

  /**
   * Needs a customer and a finishing method on the item. The PLPC is looked up with the finishing
   * method first and then with -1.
   */
  private void checkUniqueItemForPLPC(UniqueItem uniqueitem, int action, boolean returnToStock)
      throws ServerArchipelException, ScanException {
    Date currentDate = Date.valueOf(LocalDate.now());

    ProductListPerCustomer plpc =
        this.pdProductListPerCustomer.getProductListPerCustomer(
            null,
            uniqueitem.getCustomer().getID(),
            uniqueitem.getProduct().getID(),
            uniqueitem.getSizeDefinition().getID(),
            uniqueitem.getFinishingMethod().getID(),
            -1,
            false,
            true);

    if (plpc == null) {
      plpc =
          this.pdProductListPerCustomer.getProductListPerCustomer(
              null,
              uniqueitem.getCustomer().getID(),
              uniqueitem.getProduct().getID(),
              uniqueitem.getSizeDefinition().getID(),
              -1,
              -1,
              false,
              true);
    }

    // With PHASEINOUTPLPC, an item whose PLPC has a conversion line is rejected when the existence
    // check on the destination PLPC returns 1 or 3.
    if (this.hasPHASEINOUTPLPC && plpc != null) {
      ProductConversionLine conversionLine =
          this.pdProductConversionLine.getProductLineToConvertTo(plpc.getID(), -1);

      if (conversionLine != null) {
        int exists =
            this.pdProductListPerCustomer.existsProductListPerCustomer(
                conversionLine.getDestinationPLPC(), true);
        if (exists == 1 || exists == 3) {
          throw new ScanException(this.resReturnToStock.getString("convertedProductMsg"));
        }
      }
    }

    // A missing PLPC counts as active, so no rejection follows from it.
    boolean isPlpcInactive = plpc != null && !plpc.isActive(currentDate);

    // An inactive PLPC blocks return and ragging except for decrease. For create work order it is
    // allowed when the size-star check on a copy of the record, dated now, returns 2.
    if (isPlpcInactive && action != ACTION_DECREASE_MAX_INVENTORY) {
      final int PLPCACTIVERECORDWITHSIZESTAR = 2;

      ProductListPerCustomer plpcCopy = (ProductListPerCustomer) plpc.makeCopy();

      boolean isSizeStarForPlpcToGenerateWO = action == ACTION_CREATE_WO_REPLACEMENT &&
              (this.pdProductListPerCustomer.existsSizeStarForProductListPerCustomer(
                              plpcCopy, new Date(System.currentTimeMillis()))
                      == PLPCACTIVERECORDWITHSIZESTAR);
      if (!isSizeStarForPlpcToGenerateWO) {
        // The message joins the PLPC label, the not-active text and either the return-to-stock or
        // the ragging text with single spaces.
        String msgPLPCNotActive =
            this.resReturnToStock.getString("msgPLPC")
                + " "
                + this.resReturnToStock.getString("msgis_not_active")
                + " "
                + (returnToStock
                    ? this.resReturnToStock.getString("msgreturn_to_stock_not_possible")
                    : this.resReturnToStock.getString("msgragging_not_possible"));
        throw new ScanException(msgPLPCNotActive);
      }
    }
  }

  /**
   * Rejects the item when its inventory's active date is after today or today is after its
   * inactive date. A missing inventory passes.
   */
  private void checkUniqueItemForExpiredWearerInventory(
      boolean returnToStock, UniqueItemNonPool uinp) throws ScanException {
    Date currentDate = Date.valueOf(LocalDate.now());
    if (uinp.getWearerInventory() != null
        && (ABSDateUtils.compareSQLDates(uinp.getWearerInventory().getDateActive(), currentDate)
                > 0
            || ABSDateUtils.compareSQLDates(
                    currentDate, uinp.getWearerInventory().getDateInActive())
                > 0)) {
      throw new ScanException(
          this.resReturnToStock.getString("lblWearerInventory_Text")
              + " "
              + this.resReturnToStock.getString("msgis_not_active")
              + " "
              + (returnToStock
                  ? this.resReturnToStock.getString("msgreturn_to_stock_not_possible")
                  : this.resReturnToStock.getString("msgragging_not_possible")));
    }
  }

  /**
   * Loads the wearer first, then applies the same active-window test to its dates. A missing
   * employment or wearer passes.
   */
  private void checkUniqueItemForExpiredWearerEmployment(
      boolean returnToStock, UniqueItemNonPool uinp)
      throws ServerArchipelException, ScanException {
    Date currentDate = Date.valueOf(LocalDate.now());
    if (uinp.getWearerEmployment() != null && uinp.getWearerEmployment().getWearer() != null) {
      Wearer wearer = uinp.getWearerEmployment().getWearer();
      this.pdWearer.loadInfo(wearer);

      if (ABSDateUtils.compareSQLDates(wearer.getDateActive(), currentDate) > 0
          || ABSDateUtils.compareSQLDates(currentDate, wearer.getDateInactive()) > 0) {
        throw new ScanException(
            this.resReturnToStock.getString("lblWearer_Text")
                + " "
                + this.resReturnToStock.getString("msgis_not_active")
                + " "
                + (returnToStock
                    ? this.resReturnToStock.getString("msgreturn_to_stock_not_possible")
                    : this.resReturnToStock.getString("msgragging_not_possible")));
      }
    }
  }

  /**
   * The customer must be flagged active, and today must fall within its active and inactive dates.
   * An item without a customer passes.
   */
  private void checkUniqueItemforInactiveCustomer(UniqueItem uniqueitem, boolean returnToStock)
      throws ServerArchipelException, ScanException {

    Date currentDate = Date.valueOf(LocalDate.now());
    if (uniqueitem.getCustomer() != null) {
      Customer cust = uniqueitem.getCustomer();
      this.pdCustomer.loadInfo(cust);
      if (!cust.isActive()
          || ABSDateUtils.compareSQLDates(cust.getDateActive(), currentDate) > 0
          || ABSDateUtils.compareSQLDates(currentDate, cust.getDateInactive()) > 0) {
        throw new ScanException(
            this.resReturnToStock.getString("lblCustomer_Text")
                + " "
                + this.resReturnToStock.getString("msgis_not_active")
                + " "
                + (returnToStock
                    ? this.resReturnToStock.getString("msgreturn_to_stock_not_possible")
                    : this.res.getString("msgragging_not_possible")));
      }
    }
  }

  /**
   * Accepts the scan when the item's business unit is the current one. With internal calculation
   * and overall unique IDs, it is also accepted when the internal business unit for the customer
   * and product is the current one. A failing lookup is only logged and leaves the scan not
   * accepted.
   */
  protected void checkIfScanAcceptedInBU(UniqueItem uniqueitem)
      throws ScanException {
    boolean isCurrentBU =
        uniqueitem.getBusinessUnit().getID() == this.session.getCurrentBusinessUnit().getID();
    if (this.hasINTERNALCALCAndOverallUniqueID && !isCurrentBU && uniqueitem.getCustomer() != null) {
      BusinessUnit bu = null;
      try {
        bu =
            this.pdCustomerActivities.getInternalBUForProduct(
                uniqueitem.getCustomer().getID(),
                uniqueitem.getProduct().getID(),
                uniqueitem.getBusinessUnit().getID());
        if (bu != null) {
          isCurrentBU = bu.getID() == this.session.getCurrentBusinessUnit().getID();
        }
      } catch (Exception e) {
        ExceptionHandler.handleWithLogOnly(e, "");
      }
    }

    // Without the module combination this never throws. With it, the message names the item's
    // business unit code and description.
    if (this.hasINTERNALCALCAndOverallUniqueID && !isCurrentBU) {
      throw new ScanException(
          this.resReturnToStock.getString("msgErrorBU")
              + " "
              + uniqueitem.getBusinessUnit().getCode()
              + " - "
              + uniqueitem.getBusinessUnit().getDescription());
    }
  }
}
