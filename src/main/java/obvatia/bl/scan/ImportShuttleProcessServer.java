/*
 * Turns one line of a shuttle import file into a single stock transaction for a business unit,
 * chosen by the order-type field: receive without or against a purchase order, rag from stock,
 * issue against a work order, or a stock count correction. parseAndProcessShuttleImportLine loads
 * the business unit and stores its plant, which the system-setting readers need, then
 * parseAndProcessImportLine checks the fields in a fixed order and dispatches to one
 * validateFieldsAndProcess method. Rejections surface as ImportShuttleProcessException with a
 * localized message. Non-blocking findings return as a warning in ImportShuttleDataDTO, with a
 * label print queue for purchase-order receives and wearer issues.
 */
package obvatia.bl.scan;

import obvatia.bl.ABSModules;
import obvatia.bl.HelperService;
import obvatia.bl.Main;
import obvatia.bl.MethodObject;
import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.applicationaccess.PrintQueue;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliverySchemeProcedures;
import obvatia.bl.customer.GenericPrice;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.delivery.RouteStop;
import obvatia.bl.garment.GarmentService;
import obvatia.bl.garment.LabelLayout;
import obvatia.bl.garment.PurchaseOrderHeader;
import obvatia.bl.garment.PurchaseOrderLine;
import obvatia.bl.garment.QualityGrade;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.ReceiveItemsInStockProcessing;
import obvatia.bl.garment.StockDefinitionPerItem;
import obvatia.bl.garment.StockQuantity;
import obvatia.bl.garment.StockReservationPerGrade;
import obvatia.bl.garment.StockRoom;
import obvatia.bl.garment.StockRoomLocation;
import obvatia.bl.garment.StockRoomService;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.garment.WorkOrder;
import obvatia.bl.garment.WorkOrderLine;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.SubstituteProduct;
import obvatia.bl.product.SubstituteSize;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.dal.applicationaccess.IPDLabelPrinter;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.customer.IPDProductListPerCustomer;
import obvatia.dal.customer.IPDResidualValueScheme;
import obvatia.dal.customer.PricesPDHelper;
import obvatia.dal.garment.IPDLabelLayout;
import obvatia.dal.garment.IPDPurchaseOrderHeader;
import obvatia.dal.garment.IPDQualityGrade;
import obvatia.dal.garment.IPDReasonCode;
import obvatia.dal.garment.IPDStockDefinitionPerItem;
import obvatia.dal.garment.IPDStockQuantity;
import obvatia.dal.garment.IPDStockReservationPerGrade;
import obvatia.dal.garment.IPDStockRoom;
import obvatia.dal.garment.IPDStockRoomLocation;
import obvatia.dal.garment.IPDWorkOrder;
import obvatia.dal.plant.IPDBusinessUnit;
import obvatia.dal.plant.IPDPlant;
import obvatia.dal.product.IPDProduct;
import obvatia.dal.product.IPDProductSize;
import obvatia.dal.scan.IPDRagReason;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ImportShuttleProcessException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSResourceBundle;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope("prototype")
public class ImportShuttleProcessServer implements MethodObject {
    /**
     * Localized message bundle; the error and warning texts built below are looked up from it by
     * key, so a new message needs a matching key in ImportShuttleProcess_Res.
     */
    private ABSResourceBundle res;

    private static final String SPACE = " ";

    /**
     * Captured once when the instance is created. Its workstation decides whether label printers
     * and layouts are looked up, and its current language picks the status description shown by
     * getDesc.
     */
    private Session session = ServerSessionMgr.getCurrentSession();

    /**
     * Business services: scanService performs the issue calls, stockRoomService the reservation
     * lookups, creation and corrections, helperService the generic reads of stock room locations.
     */
    private ScanService scanService;
    private HelperService helperService;
    private StockRoomService stockRoomService;
    //business services
    private GarmentService garmentService;
    //data persistence services
    private IPDCustomer pdCustomer;
    /**
     * Persistence objects, one per entity type, used by the processing paths to load records and
     * run the specific lookups each step needs.
     */
    private IPDWorkOrder pdWorkOrder;
    private IPDReasonCode pdReasonCode;
    private IPDBusinessUnit pdBusinessUnit;
    private IPDPlant pdPlant;
    private IPDProductListPerCustomer pdProductListPerCustomer;
    private IPDQualityGrade pdQualityGrade;
    private IPDLabelPrinter pdLabelPrinter;
    private IPDLabelLayout pdLabelLayout;
    private IPDStockReservationPerGrade pdStockReservationPerGrade;
    private IPDPurchaseOrderHeader pdPurchaseOrderHeader;
    private IPDResidualValueScheme pdResidualValueScheme;
    private IPDStockRoomLocation pdStockRoomLocation;
    private IPDProductSize pdProductSize;
    private IPDStockRoom pdStockRoom;
    private IPDProduct pdProduct;
    private IPDRagReason pdRagReason;
    private IPDStockQuantity pdStockQuantity;
    private IPDStockDefinitionPerItem pdStockDefinitionPerItem;
    //system settings
    private Plant plant;
    /**
     * Issue-path settings, filled by readSysSettingsForIssue; that reader runs only for order type
     * 4, so on other paths these keep their field defaults.
     */
    private boolean scanByRouteSysSetting;
    private boolean stockDeliverySysSetting;
    private int defaultStartRentSysSetting;
    private int determineStartRentSysSetting;
    private boolean isSTARTRENT1TODAYaSysSetting;
    private boolean isSTARTRENT2ATDELIVERYaSysSetting;
    private boolean isSTARTRENT3INUSEaSysSetting;
    /**
     * Read for order types 1 and 3. getLabelLayoutReceiveOnStock returns a layout only when this
     * is 1 or 2, so the default 0 means no receive labels.
     */
    private int printLabelsReceiveOnStockSysSetting;
    private boolean hasTransferStockModule;

    //misc variables
    private Date currentDate = new java.sql.Date(System.currentTimeMillis());

    private Logger logger = Logger.getLogger(this.getClass());
    private static final String CRLF = "\r\n";

    /**
     * Source of plant settings and module checks; the readSysSettings methods query it with the
     * plant field, which must already be set.
     */
    private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

    /**
     * Loads the message bundle and sets this class's log4j logger to INFO, the level the
     * isInfoEnabled guards around the traces below test for.
     */
    public ImportShuttleProcessServer() {
        this.res = ABSResourceBundle.getBundle("ImportShuttleProcess_Res");
        logger.setLevel(Level.INFO);
    }

    /**
     * Reads the label setting for the plain receive. A failure is logged and leaves the field at
     * its previous value, 0 on a fresh instance, which disables receive labels. Needs plant to be
     * set first.
     */
    private void readSysSettingsForReceiveItemsInStock() {
        //print labels receive on stock sys setting
        try {
            this.printLabelsReceiveOnStockSysSetting = this.systemSettingsAndModulesMgr.getIntSettingValue(plant, "PRINTLABELRECEIVEONSTOCK");
        }
        catch (Exception ex) {
            ExceptionHandlerServer.handleWithLogOnly(ex, res.getString("msgErrSystemSetting") + " PRINTLABELRECEIVEONSTOCK.");
        }
        if (logger.isInfoEnabled()) logger.info("printLabelsReceiveOnStockSysSetting=" + this.printLabelsReceiveOnStockSysSetting);
    }

    /**
     * Same label setting as for the plain receive, plus whether the plant has the transfer-stock
     * module. Only the setting read is guarded; a runtime exception from the module lookup is not
     * caught here.
     */
    private void readSysSettingsForReceiveFromPO() {
        //print labels receive on stock sys setting
        try {
            this.printLabelsReceiveOnStockSysSetting = this.systemSettingsAndModulesMgr.getIntSettingValue(plant, "PRINTLABELRECEIVEONSTOCK");
        }
        catch (Exception ex) {
            ExceptionHandlerServer.handleWithLogOnly(ex, res.getString("msgErrSystemSetting") + " PRINTLABELRECEIVEONSTOCK.");
        }
        //transfer stock module
        this.hasTransferStockModule = this.systemSettingsAndModulesMgr.hasModuleForPlant(plant.getCode(), ABSModules.TRANSFERSTOCK);
        if (logger.isInfoEnabled()) logger.info("printLabelsReceiveOnStockSysSetting=" + this.printLabelsReceiveOnStockSysSetting +
                ", hasTransferStockModule=" + this.hasTransferStockModule);
    }


    /**
     * Reads the issue settings, each with its own fallback on failure: scan by route and stock
     * room delivery become false, default start rent 1, determine start rent 0. The three
     * STARTRENT flags share one try, so a failure there leaves that flag and those after it at
     * their previous values.
     */
    private void readSysSettingsForIssue() {
        // scan by route
        try {
            this.scanByRouteSysSetting = this.systemSettingsAndModulesMgr.getBooleanSettingValue(plant, "SCANBYROUTE");
        }
        catch (Exception ex) {
            this.scanByRouteSysSetting = false;
            ExceptionHandlerServer.handleWithLogOnly(ex, res.getString("msgErrSystemSetting") + " SCANBYROUTE.");
        }
        // stock delivery
        try {
            this.stockDeliverySysSetting = this.systemSettingsAndModulesMgr.getBooleanSettingValue(plant, "STOCKROOMDELIVERY");
        }
        catch (Exception ex) {
            this.stockDeliverySysSetting = false;
            ExceptionHandlerServer.handleWithLogOnly(ex, res.getString("msgErrSystemSetting") + " STOCKROOMDELIVERY.");
        }
        //default startrent sys setting
        try {
            this.defaultStartRentSysSetting = this.systemSettingsAndModulesMgr.getIntSettingValue(plant, "DEFAULTSTARTRENT");
        }
        catch (Exception e) {
            this.defaultStartRentSysSetting = 1;
            ExceptionHandlerServer.handleWithLogOnly(e, res.getString("msgErrSystemSetting") + " DEFAULTSTARTRENT.");
        }
        //startday sys setting
        try {
            this.isSTARTRENT1TODAYaSysSetting = this.systemSettingsAndModulesMgr.getBooleanSettingValue(plant, "STARTRENT1TODAY");
            this.isSTARTRENT2ATDELIVERYaSysSetting = this.systemSettingsAndModulesMgr.getBooleanSettingValue(plant, "STARTRENT2ATDELIVERY");
            this.isSTARTRENT3INUSEaSysSetting = this.systemSettingsAndModulesMgr.getBooleanSettingValue(plant, "STARTRENT3INUSE");
        }
        catch (Exception ex) {
            ExceptionHandlerServer.handleWithLogOnly(ex, "");
        }
        //determine startday sys setting
        try {
            this.determineStartRentSysSetting = this.systemSettingsAndModulesMgr.getIntSettingValue(plant, "DETERMINESTARTRENT");
        }
        catch (Exception e) {
            this.determineStartRentSysSetting = 0;
            ExceptionHandlerServer.handleWithLogOnly(e, res.getString("msgErrSystemSetting") + " DETERMINESTARTRENT.");
        }
        if (logger.isInfoEnabled()) logger.info(
                "scanByRouteSysSetting=" + this.scanByRouteSysSetting +
                ", stockDeliverySysSetting=" + this.stockDeliverySysSetting +
                ", defaultStartRentSysSetting=" + this.defaultStartRentSysSetting +
                ", isSTARTRENT1TODAYaSysSetting=" + this.isSTARTRENT1TODAYaSysSetting +
                ", isSTARTRENT2ATDELIVERYaSysSetting=" + this.isSTARTRENT2ATDELIVERYaSysSetting +
                ", isSTARTRENT3INUSEaSysSetting=" + this.isSTARTRENT3INUSEaSysSetting +
                ", determineStartRentSysSetting=" + this.determineStartRentSysSetting
        );
    }

    /**
     * Public entry point for one import line. The business unit and then its plant are loaded
     * before anything else, because the settings readers take the plant from the field set here;
     * the business unit ID is passed on unchanged.
     */
    public ImportShuttleDataDTO parseAndProcessShuttleImportLine(long businessUnitID, String importLine) throws ServerArchipelException {
        BusinessUnit bu = new BusinessUnit(businessUnitID);
        this.pdBusinessUnit.loadInfo(bu);
        this.pdPlant.loadInfo(bu.getPlant());
        plant = bu.getPlant();

        if (logger.isInfoEnabled()) logger.info(
                "parseAndProcessShuttleImportLine for bu " + bu.getCode() + " " + bu.getDescription() + " " + bu.getID() +
                CRLF +
                "importLine===" + importLine + "==="
        );

        return parseAndProcessImportLine(businessUnitID, importLine);
    }

    /**
     * Validation runs in a fixed order and stops at the first problem: order type (field 13),
     * laundry-owned flag (4), product code (5), size code (7), quantity (9) or a forced 0 for
     * corrections, state (8), correction quantity (14). Customer number (0) and work-order number
     * (3) are only extracted here and checked by the chosen path. An order type outside the switch
     * cannot reach it, since the first check rejects it.
     */
    private ImportShuttleDataDTO parseAndProcessImportLine(long businessUnitID, String importLine) throws ImportShuttleProcessException {
        //returns a DTO carrying an optional warning message
        //throw an ImportShuttleProcessException in case of an error
        String errMsg = null;

        //fields to determine
        //          0- Customer number
        String customerNumberStr;
        //          3- workorder number
        String workOrderNumberStr;
        //          4- laundry owned
        boolean laundryOwned = false;
        //          5- product code
            String productCode = null;
        //          7- size code
            String sizeCode = null;
        //          8- Grade/State
            boolean gradeStateNew = false;
        //          9- quantity
            int qty = 0;
        //         13- ordertype
            int orderType = 0;
        //         14- correction qty
            int correctionQty = 0;

        //parse and validate importLine
        String hlp = ImportShuttleProcessServerUtils.extractField(13, importLine);
        // A missing or non-numeric order type fails the parse and is rejected at once; a numeric
        // value outside 1 to 6 and 12 only records the message, which the check after the try
        // turns into the exception.
        try {
            orderType = Integer.parseInt(hlp);
            if (orderType != 1 && orderType !=2 && orderType !=3 && orderType !=4 && orderType !=5 && orderType !=6 && orderType !=12)
                errMsg = res.getString("msgUnknownOrderType") +
                        orderType;
        }
        catch (Exception e) {
            errMsg = res.getString("OrderType") + ": " + res.getString("msgInvalidChar");
            if (logger.isInfoEnabled()) logger.info(errMsg, e);
            throw new ImportShuttleProcessException(errMsg);
        }

        if (errMsg != null) {
            if (logger.isInfoEnabled()) logger.info(errMsg);
            throw new ImportShuttleProcessException(errMsg);
        }

        // The message is prepared first and cleared only for an accepted value. J or Y in any case
        // mean laundry owned, N means customer owned; "y" gives true, "n" false, and "X" or a
        // missing field throws with that value appended.
        hlp = ImportShuttleProcessServerUtils.extractField(4, importLine);
        errMsg = res.getString("LaundryOwned") + ": " + res.getString("msgInvalidChar") + " " + hlp;
        if (hlp != null && ("J".equalsIgnoreCase(hlp) || "Y".equalsIgnoreCase(hlp) || "N".equalsIgnoreCase(hlp))) {
            laundryOwned = "J".equalsIgnoreCase(hlp) || "Y".equalsIgnoreCase(hlp);
            errMsg = null;
        }
        if (errMsg != null) {
            if (logger.isInfoEnabled()) logger.info(errMsg);
            throw new ImportShuttleProcessException(errMsg);
        }

        // A blank or missing product code is rejected before any lookup; a non-blank code is
        // trimmed and resolved by findProductByCode, which tries the normal code and then the
        // legacy code.
        hlp = ImportShuttleProcessServerUtils.extractField(5, importLine);  //productcode
        if (hlp == null || "".equals(hlp.trim())) {
            errMsg = res.getString("msgInvalid") + " " + res.getString("Product") + " " + res.getString("code");
            if (logger.isInfoEnabled()) logger.info(errMsg);
            throw new ImportShuttleProcessException(errMsg);
        }
        else {
            productCode = hlp.trim();
            // The Product returned carries only its ID; the rag and receive paths load its details
            // later through pdProduct.loadInfo.
            Product product = findProductByCode(productCode);
            if (product == null) {
                errMsg = res.getString("msgProductNotFound");
                if (logger.isInfoEnabled()) logger.info(errMsg);
                throw new ImportShuttleProcessException(errMsg);
            }

            // The size follows the product's rules: blank is rejected, otherwise the trimmed code
            // is resolved through the normal and then the legacy size code.
            hlp = ImportShuttleProcessServerUtils.extractField(7, importLine);  //size code
            if (hlp == null || "".equals(hlp.trim())) {
                errMsg = res.getString("msgInvalid") + " " + res.getString("Size") + " " + res.getString("code");
                if (logger.isInfoEnabled()) logger.info(errMsg);
                throw new ImportShuttleProcessException(errMsg);
            }
            else {
                sizeCode = hlp.trim();
                SizeDefinition size = findSizeByCode(sizeCode);
                if (size == null) {
                    errMsg = res.getString("msgSizeNotFound");
                    if (logger.isInfoEnabled()) logger.info(errMsg);
                    throw new ImportShuttleProcessException(errMsg);
                }

                // Order types 5, 6 and 12 are corrections and ignore field 9; every other type
                // needs a numeric quantity. errMsg is null here because the laundry-owned check
                // cleared it, so the check after the try fires only for a failed parse.
                if (orderType != 5 && orderType !=6 && orderType !=12) {  //not for corrections
                    hlp = ImportShuttleProcessServerUtils.extractField(9, importLine);  //quantity
                    try {
                        qty = Integer.parseInt(hlp);
                    }
                    catch (Exception e) {
                        errMsg = res.getString("Quantity") + ": " + res.getString("msgInvalidChar");
                        if (logger.isInfoEnabled()) logger.info(errMsg, e);
                    }
                    if (errMsg != null) throw new ImportShuttleProcessException(errMsg);

                    // Only an issue (type 4) rejects a zero quantity; other types accept 0, and no
                    // type rejects a negative quantity at this point.
                    if (qty == 0 && orderType == 4){
                        errMsg = res.getString("Quantity") + " " + res.getString("isZero");
                        if (logger.isInfoEnabled()) logger.info(errMsg);
                        throw new ImportShuttleProcessException(errMsg);
                    }
                }
                else {  //for corrections
                    qty = 0;
                }

                // State U, G or N in any case is accepted, and only N marks the goods as new; "g"
                // gives gradeStateNew false. Anything else throws with the value appended.
                hlp = ImportShuttleProcessServerUtils.extractField(8, importLine);
                errMsg = res.getString("State") + ": " + res.getString("msgInvalidChar") + " " + hlp;
                if (hlp != null && ("U".equalsIgnoreCase(hlp) || "G".equalsIgnoreCase(hlp) || "N".equalsIgnoreCase(hlp))) {
                    gradeStateNew = "N".equalsIgnoreCase(hlp);
                    errMsg = null;
                }
                if (errMsg != null) {
                    if (logger.isInfoEnabled()) logger.info(errMsg);
                    throw new ImportShuttleProcessException(errMsg);
                }

                //process...
                if (orderType == 5 || orderType == 6 || orderType == 12) {  //corrections
                    // Corrections take their target count from field 14. A failed parse only sets
                    // errMsg, which the check after this if/else throws. For other types the
                    // correction quantity mirrors the line quantity and is not passed on.
                    hlp = ImportShuttleProcessServerUtils.extractField(14, importLine);  //correction quantity
                    try {
                        correctionQty = Integer.parseInt(hlp);
                    }
                    catch (Exception e) {
                        errMsg = res.getString("CorrectionQuantity") + ": " + res.getString("msgInvalidChar");
                        if (logger.isInfoEnabled()) logger.info(errMsg, e);
                    }
                }
                else
                    correctionQty = qty;

                if (errMsg != null) throw new ImportShuttleProcessException(errMsg);

                // Both numbers stay raw strings here; field 3 is parsed as a work-order number for
                // issues and as a purchase-order number for order type 3.
                customerNumberStr = ImportShuttleProcessServerUtils.extractField(0, importLine);
                workOrderNumberStr = ImportShuttleProcessServerUtils.extractField(3, importLine);
                ImportShuttleDataDTO data = null;
                if (logger.isInfoEnabled()) logger.info("orderType=" + orderType);
                // Receive and issue cases read their system settings right before processing,
                // because those depend on the plant loaded by the public entry point; rag and
                // corrections read no plant settings.
                switch(orderType) {
                    case 1:  //receive
                        readSysSettingsForReceiveItemsInStock();
                        data = validateFieldsAndProcessReceiveInStockNoPurchaseOrder(businessUnitID, laundryOwned,
                            customerNumberStr, product, size, gradeStateNew, qty);
                        break;
                    case 2:  //rag
                        data = validateFieldsAndProcessRagFromStock(businessUnitID, laundryOwned,
                            customerNumberStr, product, size, qty);
                        break;
                    case 3:  //receive from purchase order
                        readSysSettingsForReceiveFromPO();
                        data = validateFieldsAndProcessReceivePurchaseOrder(workOrderNumberStr, businessUnitID,
                            laundryOwned, customerNumberStr, product, size, qty);
                        break;
                    case 4:  //issue
                        readSysSettingsForIssue();
                        data = validateFieldsAndProcessIssue(businessUnitID, laundryOwned,
                            customerNumberStr, workOrderNumberStr, product, size, gradeStateNew, qty);
                        break;
                    case 5:
                    case 6:
                    case 12:
                        //stock corrections; type 12 leaves the unique StockQuantity untouched
                        data = validateFieldsAndProcessStockCorrection(businessUnitID, laundryOwned,
                            customerNumberStr, product, size, gradeStateNew, correctionQty, orderType == 12);
                        break;
                    default:
                        break;
                }
                return data;
            }
        }
    }

    /**
     * Sets the non-unique stock of a product size to a counted quantity in the highest-priority
     * stock room of the business unit, against the new-garment quality grade. If no reservation
     * row exists for that room, product, size, owner and grade, it first builds the stock
     * definition, the reservation and, when the room has a location, one StockQuantity. The gap
     * between the count and the current non-unique sum is booked through correctStockReservation.
     */
    private ImportShuttleDataDTO validateFieldsAndProcessStockCorrection(long businessUnitID, boolean laundryOwned,
        String customerNrStr, Product product, SizeDefinition size, boolean gradeStateNew, int correctionQuantity,
            boolean doNotUpdateUniqueStockQuantity) throws ImportShuttleProcessException {

        String errMsg = null;
        if (logger.isInfoEnabled()) logger.info(
                "validateFieldsAndProcessStockCorrectio: " +
                CRLF +
                "businessUnitID=" + businessUnitID +
                CRLF +
                "laundryOwned=" + laundryOwned +
                CRLF +
                "customerNrStr=" + customerNrStr +
                CRLF +
                "product=" + product.getID() + ", code=" + product.getCode() +
                CRLF +
                "size=" + size.getID() + ", code=" + size.getCode() +
                CRLF +
                "gradeStateNew=" + gradeStateNew +
                CRLF +
                "correctionQuantity=" + correctionQuantity +
                CRLF +
                "doNotUpdateUniqueStockQuantity=" + doNotUpdateUniqueStockQuantity
        );

        //01- validate customer
        Customer cust = null;
        // A customer is required only for customer-owned goods; validateCustomer rejects numbers
        // that do not parse, are unknown, or whose related value is not
        // Customer.CUSTOMERRELATED_THIS. For laundry-owned lines cust stays null and the customer
        // ID becomes -1 below.
        if (!laundryOwned) {
            try {
                cust = validateCustomer(customerNrStr, true);
            } catch(ImportShuttleProcessException e) {
                errMsg = e.getMessage();
                if (logger.isInfoEnabled()) logger.info(errMsg, e);
                throw new ImportShuttleProcessException(errMsg);
            }
        }

        //02- validate product size
        boolean b = false;
        // The product must be defined in this size. A lookup exception is rethrown with its own
        // message, a false result with msgNoProductSize.
        try {
            b = this.pdProductSize.existsProductSize(product.getID(), size.getID());
        } catch (Exception e) {
            errMsg = e.getMessage();
            if (logger.isInfoEnabled()) logger.info(errMsg, e);
            throw new ImportShuttleProcessException(errMsg);
        }
        if (!b) {
            errMsg = res.getString("msgNoProductSize");
            if (logger.isInfoEnabled()) logger.info(errMsg);
            throw new ImportShuttleProcessException(errMsg);
        }

        //04- process
        String warningMessage = null;
        try {
            //ReasonCode
            ReasonCode reasonCode = this.pdReasonCode.getReasonCodeForImportShuttleProcess();
            if (reasonCode == null) {
                errMsg = res.getString("msgNoReasonCodeFound");
                if (logger.isInfoEnabled()) logger.info(errMsg);
                throw new ImportShuttleProcessException(errMsg);
            }
            //StockRoom
            StockRoom stockRoom = this.pdStockRoom.getStockRoomWithHighestPriorityForBusinessUnit(businessUnitID);
            if (stockRoom == null) {
                errMsg = res.getString("msgNoStockRoomFound");
                if (logger.isInfoEnabled()) logger.info(errMsg);
                throw new ImportShuttleProcessException(errMsg);
            }
            //QualityGrade
            boolean customerOwned = !laundryOwned;
            // -1 is used when there is no customer and is passed as is to the reservation lookups
            // and selection criteria for laundry-owned stock.
            long customerID = cust != null ? cust.getID() : -1;

            //correction is always on new garment
            QualityGrade gradeNew = this.garmentService.getQualityGradeForNewGarment();
            if (gradeNew == null) {
                errMsg = res.getString("msgNoNewQualityGraderPriority1");
                if (logger.isInfoEnabled()) logger.info(errMsg);
                throw new ImportShuttleProcessException(errMsg);
            }
            //StockreservationPerGrade
            StockReservationPerGrade srpg = this.stockRoomService.getStockReservationPerGrade(
                    stockRoom.getID(),
                    product.getID(),
                    size.getID(),
                    customerID,
                    customerOwned,
                    gradeNew.getID()
            );
            // An existing reservation only needs its stock definition loaded; otherwise the chain
            // is built here so the correction has a reservation row to book on.
            if (srpg != null) {
                this.pdStockDefinitionPerItem.loadInfo(srpg.getStockDefinitionPerItem());
            }
            else {
                // createOrGetStockDefinitionPerItem returns an ID, but the definition attached to
                // the new reservation is the one reloaded by stock room, product, size, ownership
                // and customer on the next lines.
                long sdiID = this.stockRoomService.createOrGetStockDefinitionPerItem(
                    stockRoom.getID(),
                    product.getID(),
                    size.getID(),
                    customerID,
                    customerOwned,
                    true
                );
                StockDefinitionPerItem sdi = new StockDefinitionPerItem(sdiID);
                sdi = (StockDefinitionPerItem) this.pdStockDefinitionPerItem.getStockDefinitionPerItem(
                    stockRoom.getID(),
                    product.getID(),
                    size.getID(),
                    customerOwned,
                    customerID
                );
                srpg = new StockReservationPerGrade();
                srpg.setStockDefinitionPerItem(sdi);
                srpg.setQualityGrade(gradeNew);
                this.pdStockReservationPerGrade.create(srpg);

                // The first location of the stock room, in the order genericGetAll returns them,
                // gets a new StockQuantity linking it to the new reservation; a room without
                // locations gets none.
                SelectionCriteria sc = new SelectionCriteria();
                sc.addCondition("stockRoom", 1, stockRoom.getID(), 9);
                ArrayList locations = this.helperService.genericGetAll(sc, StockRoomLocation.class);
                if (locations != null && !locations.isEmpty()) {
                    StockRoomLocation location = (StockRoomLocation) locations.get(0);
                    //unique stockquantity
                    StockQuantity sq = new StockQuantity();
                    sq.setStockReservationPerGrade(srpg);
                    sq.setStockRoomLocation(location);
                    this.pdStockQuantity.create(sq);
                }
            }
            //4-bis
            long qtyNonUnique = this.stockRoomService.getSumQtyNonUnique(srpg.getID());
            //correction
            int qtyToCorrect = correctionQuantity - (int) qtyNonUnique;

            //5- correction stockrommreservation
            if (qtyToCorrect == 0) {
                // A count equal to the current sum, for example 15 against 15, changes nothing and
                // is reported as a warning, not an error.
                warningMessage = res.getString("msgStockNotChanged");
            }
            else {
                // The difference booked is the count minus the current non-unique sum: a count of
                // 12 against 15 books -3, a count of 20 books +5. The location passed along is
                // that of the first StockQuantity matched for correction, or -1 when none matches.
                long stockRoomLocationID = -1;
                SelectionCriteria sc = createSelectionCriteriaForStockQuantities(
                    stockRoom.getID(),
                    product.getID(),
                    size.getID(),
                    gradeNew.getID(),
                    customerID,
                    customerOwned
                );
                ArrayList stockQuantities = this.pdStockQuantity.getCollectionForCorrection(sc);
                if (stockQuantities != null && !stockQuantities.isEmpty()) {
                    stockRoomLocationID = ((StockQuantity) stockQuantities.get(0)).getStockRoomLocation().getID();
                }
                if (logger.isInfoEnabled()) logger.info(
                    "call correctStockReservation with parameters:" + CRLF +
                    "srpg=" + srpg.getID() + ", qtyToCorrect=" + qtyToCorrect +
                        ", reasonCode=" + reasonCode.getID() +  ", stockRoomLocationID=" + stockRoomLocationID
                );
                this.stockRoomService.correctStockReservation(
                    srpg,
                    qtyToCorrect,
                    reasonCode,
                    stockRoomLocationID,
                    false
                );

                // Order type 12 stops after the reservation correction. Types 5 and 6 also write
                // the count onto the reservation's StockQuantity, but only when exactly one such
                // record exists; with none or several nothing is written there.
                if (!doNotUpdateUniqueStockQuantity) {
                    //5-bis update unique StockQuantity
                    if (logger.isInfoEnabled()) logger.info("check unique StockQuantity");
                    sc = new SelectionCriteria();
                    sc.addCondition("stockReservationPerGrade", 1, srpg.getID(), 9);
                    stockQuantities = this.pdStockQuantity.getCollection(sc);
                    if (logger.isInfoEnabled()) logger.info("found " + (stockQuantities != null ? stockQuantities.size() + " StockQuantity records" : "no StockQuantity records"));
                    if (stockQuantities != null && stockQuantities.size() == 1) {
                        StockQuantity sq = (StockQuantity) stockQuantities.get(0);
                        this.pdStockQuantity.load(sq);
                        // The stored count is the absolute quantity from the line, not the
                        // difference, stamped with the current time.
                        sq.setQtyCounted(correctionQuantity);
                        sq.setDateCounted(new Timestamp(System.currentTimeMillis()));
                        if (logger.isInfoEnabled()) logger.info(
                            "update StockQuantity " + sq.getID() + ", countedQty=" + correctionQuantity
                        );
                        this.pdStockQuantity.store(sq);
                    }
                }
            }

        } catch (ServerArchipelException e) {
            // Service and data-layer failures are logged and rethrown as
            // ImportShuttleProcessException with the same message, so the caller handles one
            // exception type.
            ExceptionHandlerServer.handleWithLogOnly(e, "");
            if (logger.isInfoEnabled()) logger.info(e.getMessage(), e);
            throw new ImportShuttleProcessException(e.getMessage());
        }

        ImportShuttleDataDTO importShuttleDataDTO = new ImportShuttleDataDTO();
        importShuttleDataDTO.setWarningMessage(warningMessage);

        return importShuttleDataDTO;
    }

    /**
     * Rags non-unique goods of the new-garment grade from the highest-priority stock room of the
     * business unit. It uses the first reservation getSizesReserved returns for that room,
     * product, size, owner and customer, warns when the quantity exceeds what is free there, and
     * hands the ragging to ScanProcedures.ragNonUniqueItemFromStock with the import-process reason
     * code and rag reason.
     */
    private ImportShuttleDataDTO validateFieldsAndProcessRagFromStock(long businessUnitID, boolean laundryOwned,
        String customerNrStr, Product product, SizeDefinition size,
        int quantity) throws ImportShuttleProcessException {

        String errMsg = null;
        if (logger.isInfoEnabled()) logger.info(
                "validateFieldsAndProcessRagFromStock:" +
                CRLF +
                "businessUnitID = " + businessUnitID +
                CRLF +
                "laundryOwned = " + laundryOwned +
                CRLF +
                "customerNrStr = " + customerNrStr +
                CRLF +
                "product=" + product.getID() + ", code=" + product.getCode() +
                CRLF +
                "size=" + size.getID() + ", code=" + size.getCode() +
                CRLF +
                "quantity = " + quantity
        );

        //01- validate customer
        Customer cust = null;
        if (!laundryOwned) {
            try {
                cust = validateCustomer(customerNrStr, true);
            } catch(ImportShuttleProcessException e) {
                errMsg = e.getMessage();
                if (logger.isInfoEnabled()) logger.info(errMsg, e);
                throw new ImportShuttleProcessException(errMsg);
            }
        }

        //02- validate product size
        boolean b = false;
        try {
            b = this.pdProductSize.existsProductSize(product.getID(), size.getID());
        } catch (Exception e) {
            errMsg = e.getMessage();
            if (logger.isInfoEnabled()) logger.info(errMsg, e);
            throw new ImportShuttleProcessException(errMsg);
        }
        if (!b) {
            errMsg = res.getString("msgNoProductSize");
            if (logger.isInfoEnabled()) logger.info(errMsg);
            throw new ImportShuttleProcessException(errMsg);
        }

        //04- process
        String warningMessage = null;
        try {
            // Full product data is loaded here because its supplier is read further down.
            this.pdProduct.loadInfo(product);

            //ReasonCode
            ReasonCode reasonCode = this.pdReasonCode.getReasonCodeForImportShuttleProcess();
            if (reasonCode == null) {
                errMsg = res.getString("msgNoReasonCodeFound");
                if (logger.isInfoEnabled()) logger.info(errMsg);
                throw new ImportShuttleProcessException(errMsg);
            }
            //StockRoom
            StockRoom stockRoom = this.pdStockRoom.getStockRoomWithHighestPriorityForBusinessUnit(businessUnitID);
            if (stockRoom == null) {
                errMsg = res.getString("msgNoStockRoomFound");
                if (logger.isInfoEnabled()) logger.info(errMsg);
                throw new ImportShuttleProcessException(errMsg);
            }
            //QualityGrade
            QualityGrade gradeNew = this.garmentService.getQualityGradeForNewGarment();
            if (gradeNew == null) {
                errMsg = res.getString("msgNoNewQualityGraderPriority1");
                if (logger.isInfoEnabled()) logger.info(errMsg);
                throw new ImportShuttleProcessException(errMsg);
            }
            boolean customerOwned = !laundryOwned;
            long customerID = cust != null ? cust.getID() : -1;

            if (logger.isInfoEnabled()) logger.info(
                    "determine size reseravtions for" + CRLF +
                    "stockRoom=" + stockRoom.getID() + ", code=" + stockRoom.getCode() +
                    CRLF +
                    "product id=" + product.getID() +
                    CRLF +
                    "customerOwned=" + customerOwned +
                    CRLF +
                    "size ID=" + size.getID() +
                    CRLF +
                    "gradeNew=" + gradeNew.getID() + ", code=" + gradeNew.getCode() + " new/used=" + gradeNew.isNewGarment() + ", defect=" + gradeNew.isDefectItem()
            );

            ArrayList sizesReserved = pdStockReservationPerGrade.getSizesReserved(
                stockRoom.getID(),
                product.getID(),
                customerOwned,
                customerID,
                size.getID(),
                gradeNew.getID()
            );

            //take the first size reservation found for this stockroom and customer
            StockReservationPerGrade srg = null;

            if (logger.isInfoEnabled()) logger.info("sizesReserved=" + (sizesReserved != null ? "" + sizesReserved.size(): "-1"));

            // Several reservations may match; the first in the returned order is used, and an
            // empty or null list rejects the line.
            if (sizesReserved != null && !sizesReserved.isEmpty()) {
                srg = (StockReservationPerGrade) sizesReserved.get(0);
                if (logger.isInfoEnabled()) logger.info("determined StockReservationPerGrade ID=" + srg.getID());
            }
            if (srg == null) {
                errMsg = res.getString("msgNoStockReservationsFound");
                if (logger.isInfoEnabled()) logger.info(errMsg);
                throw new ImportShuttleProcessException(errMsg);
            }
            //ragged quantity check
            if (logger.isInfoEnabled()) logger.info(
                    "quantity=" + quantity +
                    ", srg.getQtyNonUnique()=" + srg.getQtyNonUnique() +
                    ", srg.getQtyNonUniqueReserved()=" + srg.getQtyNonUniqueReserved()
            );
            // Free stock is qtyNonUnique minus qtyNonUniqueReserved. Ragging 5 with 8 on stock and
            // 4 reserved (4 free) only sets warningRaggedQuantity; the rag still goes ahead with
            // the full quantity.
            if (quantity > srg.getQtyNonUnique() - srg.getQtyNonUniqueReserved()) {
                warningMessage = res.getString("warningRaggedQuantity");
            }

            //RagReason
            RagReason ragReason = this.pdRagReason.getRagReasonForImportShuttleProcess();
            if (ragReason == null) {
                errMsg = res.getString("msgNoRagReasonFound");
                if (logger.isInfoEnabled()) logger.info(errMsg);
                throw new ImportShuttleProcessException(errMsg);
            }
            if (logger.isInfoEnabled()) logger.info("initialize ScanProcedures");
            // ScanProcedures is taken from the application context and initialized with null
            // before use; the reference is dropped after the single call.
            ScanProcedures scanProcedures = Main.getBean(ScanProcedures.class);
            scanProcedures.initialize(null);
            long productSupplierID = -1;
            // The product's supplier is passed only when the advanced purchasing module is absent;
            // with the module, -1 is passed.
            if (!hasAdvancedPurchasing()) {
                productSupplierID = product.getSupplier().getID();
            }
            if (logger.isInfoEnabled()) logger.info(
                    "call ragNonUniqueItemFromStock:" + CRLF +
                    "stockRoom=" + stockRoom.getID() + ", code=" + stockRoom.getCode() + CRLF +
                    "customerOwned=" + customerOwned + CRLF +
                    "customerID=" + customerID + CRLF +
                    "product=" + product.getID() + ", code=" + product.getCode() + CRLF +
                    "product.getSupplier()=" + productSupplierID + CRLF +
                    "size=" + size.getID() + ", code=" + size.getCode() + CRLF +
                    "gradeNew=" + gradeNew.getID() + ", code=" + gradeNew.getCode() + ", new-used="+ gradeNew.isNewGarment() + CRLF +
                    "ragReason=" + ragReason.getID() + ", code=" + ragReason.getCode() + CRLF +
                    "quantity=" + quantity + CRLF +
                    "reasonCode=" + reasonCode.getID() + ", code=" + reasonCode.getCode() + CRLF +
                    "srg.getLocationID()=" + srg.getLocationID() + CRLF+
                    "srgID=" + srg.getID()
            );

            scanProcedures.ragNonUniqueItemFromStock(
                stockRoom.getID(),
                customerOwned,
                customerID,
                product.getID(),
                productSupplierID,
                size.getID(),
                gradeNew.getID(),
                ragReason.getID(),
                quantity,
                reasonCode.getID(),
                srg.getLocationID(),
                srg.getID()
            );
            scanProcedures = null;

        } catch (ServerArchipelException e) {
            ExceptionHandlerServer.handleWithLogOnly(e, "");
            if (logger.isInfoEnabled()) logger.info(e.getMessage(), e);
            throw new ImportShuttleProcessException(e.getMessage());
        }

        ImportShuttleDataDTO importShuttleDataDTO = new ImportShuttleDataDTO();
        importShuttleDataDTO.setWarningMessage(warningMessage);

        return importShuttleDataDTO;
    }

    /**
     * Receives non-unique goods into the highest-priority stock room of the business unit without
     * a purchase order. The quality grade is the high-priority grade for new or used goods, per
     * the line's state. The quantity is split over stock room locations in a map from location ID
     * to quantity, then passed to ReceiveItemsInStockProcessing with no work order, delivery date
     * or purchase-order line.
     */
    private ImportShuttleDataDTO validateFieldsAndProcessReceiveInStockNoPurchaseOrder(long businessUnitID, boolean laundryOwned,
        String customerNrStr, Product product, SizeDefinition size, boolean gradeStateNew,
        int quantity) throws ImportShuttleProcessException {

        String errMsg = null;
        if (logger.isInfoEnabled()) logger.info(
                "validateFieldsAndProcessReceiveInStockNoPurchaseOrder:" +
                "businessUnitID=" + businessUnitID +
                CRLF +
                "laundryOwned=" + laundryOwned +
                CRLF +
                "customerNrStr=" + customerNrStr +
                CRLF +
                "product=" + product.getID() + ", code=" + product.getCode() +
                CRLF +
                "size=" + size.getID() + ", code=" + size.getCode() +
                CRLF +
                "gradeStateNew=" + gradeStateNew +
                CRLF +
                "quantity=" + quantity
        );

        //01- validate customer
        Customer cust = null;
        if (!laundryOwned) {
            try {
                cust = validateCustomer(customerNrStr, true);
            } catch(ImportShuttleProcessException e) {
                errMsg = e.getMessage();
                if (logger.isInfoEnabled()) logger.info(errMsg, e);
                throw new ImportShuttleProcessException(errMsg);
            }
        }

        //02- validate product size
        boolean b = false;
        try {
            b = this.pdProductSize.existsProductSize(product.getID(), size.getID());
        } catch (Exception e) {
            errMsg = e.getMessage();
            if (logger.isInfoEnabled()) logger.info(errMsg, e);
            throw new ImportShuttleProcessException(errMsg);
        }
        if (!b) {
            errMsg = res.getString("msgNoProductSize");
            if (logger.isInfoEnabled()) logger.info(errMsg);
            throw new ImportShuttleProcessException(errMsg);
        }

        //04- process
        String warningMessage = null;
        try {

            //ReasonCode
            ReasonCode reasonCode = this.pdReasonCode.getReasonCodeForImportShuttleProcess();
            if (reasonCode == null) {
                errMsg = res.getString("msgNoReasonCodeFound");
                if (logger.isInfoEnabled()) logger.info(errMsg);
                throw new ImportShuttleProcessException(errMsg);
            }
            //Stockroom
            StockRoom stockRoom = this.pdStockRoom.getStockRoomWithHighestPriorityForBusinessUnit(businessUnitID);
            if (stockRoom == null) {
                errMsg = res.getString("msgNoStockRoomFound");
                if (logger.isInfoEnabled()) logger.info(errMsg);
                throw new ImportShuttleProcessException(errMsg);
            }
            //QualityGrade
            QualityGrade myNewOrUsedQualityGrade = null;
            // A lookup failure is logged and treated like a missing grade, so the line is rejected
            // with the message for new or used goods.
            try {
                //determine the correct QualityGrade based on gradeStateNew
                myNewOrUsedQualityGrade = this.pdQualityGrade.getQualityGradeForHighPriority(gradeStateNew, false);
            } catch (Exception ex) {
                ExceptionHandlerServer.handleWithLogOnly(ex, "");
                if (logger.isInfoEnabled()) logger.info("", ex);
            }
            if (myNewOrUsedQualityGrade == null) {
                errMsg = gradeStateNew ? res.getString("msgQualityGradeNew") : res.getString("msgQualityGradeUsed");
                if (logger.isInfoEnabled()) logger.info(errMsg);
                throw new ImportShuttleProcessException(errMsg);
            }
            //09- process
            boolean customerOwned = !laundryOwned;
            Customer customerRelated = cust != null ? cust : null;
            long customerRelatedID = customerRelated != null ? customerRelated.getID() : -1L;
            this.pdProduct.loadInfo(product);
            Map<Long, Integer> stockRoomLocationQuantityMap = new HashMap<Long, Integer>();
            if (logger.isInfoEnabled()) logger.info("product.isRecordPassiveStock()=" + product.isRecordPassiveStock());
            // Products that do not record passive stock are received without a location: the whole
            // quantity goes under key -1. Only passive-stock products are assigned to real
            // locations below.
            if (!product.isRecordPassiveStock()) {
                stockRoomLocationQuantityMap.put(-1L, quantity);
            }
            else {

                ArrayList stockLocations = null;
                SelectionCriteria sc = null;
                //normal locations
                if (logger.isInfoEnabled()) logger.info("determine stockroom locations: normal locations");
                sc = createSelectionCriteriaForStockRoomLocations(
                        stockRoom,
                        product,
                        size,
                        myNewOrUsedQualityGrade,
                        customerRelated,
                        customerOwned,
                        false
                );
                // Normal locations are tried first and overflow locations only when none are
                // available; if both come back empty the line is rejected.
                stockLocations = this.pdStockRoomLocation.getAvailableLocations(sc, true);
                if (stockLocations == null || stockLocations.isEmpty()) {
                    //overflow locations
                    if (logger.isInfoEnabled()) logger.info("determine stockroom locations: oveflow locations");
                    sc = createSelectionCriteriaForStockRoomLocations(
                            stockRoom,
                            product,
                            size,
                            myNewOrUsedQualityGrade,
                            customerRelated,
                            customerOwned,
                            true
                    );
                    stockLocations = this.pdStockRoomLocation.getAvailableLocations(sc, true);
                }
                if (stockLocations == null || stockLocations.isEmpty()) {
                    errMsg = res.getString("msgNoStockroomLocationFound");
                    if (logger.isInfoEnabled()) logger.info(errMsg);
                    throw new ImportShuttleProcessException(errMsg);
                }

                if (logger.isInfoEnabled()) logger.info("stockRoom=" + stockRoom.getID() + ", code=" + stockRoom.getCode() + ", isVolumeCheck=" + stockRoom.isVolumeCheck());

                // With volume check, locations are filled in the returned order, each taking as
                // many items as its free volume holds. Example: 10 items of 2 volume units;
                // location A with 9 free fits 4 and gets 4, location B with 20 free fits 10 and
                // gets the remaining 6, giving {A=4, B=6}. Any rest after the last location
                // rejects the line, and nothing is received.
                if (stockRoom.isVolumeCheck()) {
                    long qtysStillToReceive = quantity;
                    Iterator it = stockLocations.iterator();
                    while (it.hasNext() && qtysStillToReceive>0) {
                        StockRoomLocation srl = (StockRoomLocation) it.next();
                        long emptyVolumeAvailable = getEmptyVolumeAvailable(srl);
                        // Free volume divided by the product's volume units, with the fraction
                        // dropped by the long cast; negative free volume gives a negative count
                        // and the location is skipped.
                        long howManyItemsWouldFit = (long) (emptyVolumeAvailable/product.getVolumeUnits());

                        if (logger.isInfoEnabled()) logger.info(
                                "StockRoomLocation=" + srl.getID() +
                                ", row=" + srl.getRowCode() +
                                ", loc=" + srl.getLocationCode() +
                                ", emptyVolumeAvailable=" + emptyVolumeAvailable +
                                ", howManyItemsWouldFit=" + howManyItemsWouldFit
                        );

                        if (howManyItemsWouldFit>0) {
                            //yes there is enough
                            long howManyItemsWePutOnThisLocation = Math.min(qtysStillToReceive, howManyItemsWouldFit);
                            qtysStillToReceive -= howManyItemsWePutOnThisLocation;
                            stockRoomLocationQuantityMap.put(srl.getID(), (int) howManyItemsWePutOnThisLocation);
                        }
                    }
                    if (qtysStillToReceive>0) {
                        errMsg = res.getString("msgThere_is_not_enough");
                        if (logger.isInfoEnabled()) logger.info(errMsg + ", qtysStillToReceive=" + qtysStillToReceive);
                        throw new ImportShuttleProcessException(errMsg);
                    }
                }
                else {
                    // Without volume check all items go to the first available location, whatever
                    // its capacity.
                    StockRoomLocation srl = (StockRoomLocation) stockLocations.get(0);
                    stockRoomLocationQuantityMap.put(srl.getID(), quantity);

                    if (logger.isInfoEnabled()) logger.info(
                            "StockRoomLocation=" + srl.getID() +
                            ", row=" + srl.getRowCode() +
                            ", loc=" + srl.getLocationCode()
                    );

                }
            }

            boolean isPrinterDefinedPerWorkStation = false;
            //check if labels should be printed
            try {
                SelectionCriteria sc = new SelectionCriteria();
                sc.addCondition("workstation", 1, session.getWorkstation().getID(), 9);
                isPrinterDefinedPerWorkStation = pdLabelPrinter.isAnyLabelPrinterDefined(sc);
            }
            catch (Exception ex) {
                ExceptionHandlerServer.handleWithLogOnly(ex, "");
                if (logger.isInfoEnabled()) logger.info("", ex);
                isPrinterDefinedPerWorkStation = false;
            }
            LabelLayout labelLayout = null;
            if (isPrinterDefinedPerWorkStation) {
                labelLayout = this.getLabelLayoutReceiveOnStock();
            }

            if (logger.isInfoEnabled()) logger.info(
                    "call receiveItemIntoStock:" + CRLF +
                    "stockRoom=" + stockRoom.getID() + ", code=" + stockRoom.getCode() + CRLF +
                    "product=" + product.getID() + ", code=" + product.getCode() + CRLF +
                    "size=" + size.getID() + ", code=" + size.getCode() + CRLF +
                    "myNewOrUsedQualityGrade=" + myNewOrUsedQualityGrade.getID() + ", code=" + myNewOrUsedQualityGrade.getCode() + CRLF +
                    "reasonCode=" + reasonCode.getID() + ", code=" + reasonCode.getCode() + CRLF +
                    "customerOwned=" + customerOwned + CRLF +
                    "customerRelatedID=" + customerRelatedID + CRLF +
                    "stockRoomLocationIDs=" + stockRoomLocationQuantityMap.size() + CRLF +
                    "quantities=" + stockRoomLocationQuantityMap.values() + CRLF +
                    "labelLayout=" + (labelLayout == null ? "NULL" : labelLayout.getID() + ", code=" + labelLayout.getCode())
            );
            // Receive without purchase order: no missing or useless quantities, no work order or
            // purchase-order line (-1) and no delivery date; the location split is the map built
            // above.
            Main.getBean(ReceiveItemsInStockProcessing.class).receiveItemIntoStockNonUniqueWhenNoPO(
                stockRoom.getID(),
                product.getID(),
                size.getID(),
                myNewOrUsedQualityGrade.getID(),
                0,  //missingQtyCheckedIn,
                0,  //uselessQtyCheckedIn,
                reasonCode.getID(),
                customerOwned,
                customerRelatedID,
                stockRoomLocationQuantityMap,
                -1,  //workOrderID,
                10,  //orderedPrice,
                null, //deliveryDate,
                -1  //purchaseOrderLineID
            );

        } catch (ServerArchipelException ex) {
            // If an ImportShuttleProcessException raised inside the try, such as a missing reason
            // code or location, reaches this handler, it is rethrown unchanged; other service
            // exceptions are logged and wrapped with their message.
            if ((Object) ex instanceof ImportShuttleProcessException) {
                throw (ImportShuttleProcessException) (Object) ex;
            }
            ExceptionHandlerServer.handleWithLogOnly(ex, "");
            if (logger.isInfoEnabled()) logger.info("", ex);
            throw new ImportShuttleProcessException(ex.getMessage());
        }

        ImportShuttleDataDTO importShuttleDataDTO = new ImportShuttleDataDTO();
        importShuttleDataDTO.setWarningMessage(warningMessage);

        return importShuttleDataDTO;
    }

    /**
     * Receives goods against a purchase order found by the number in field 3 and the business
     * unit. The order must exist, have a stock room, be in status 20, 25 or 30, name the line's
     * customer for customer-owned goods, and hold exactly one line for the product and size.
     * Locations are chosen as in the plain receive but in the order's stock room, and
     * receiveItemIntoStockPO returns the print queue put in the DTO.
     */
    private ImportShuttleDataDTO validateFieldsAndProcessReceivePurchaseOrder(String purchaseOrderNumberStr, long businessUnitID, boolean laundryOwned,
        String customerNrStr, Product product, SizeDefinition size,
        int quantity) throws ImportShuttleProcessException {

        String errMsg = null;
        if (logger.isInfoEnabled()) logger.info(
                "validateFieldsAndProcessReceivePurchaseOrder:" + CRLF +
                "purchaseOrderNumberStr=" + purchaseOrderNumberStr + CRLF +
                "businessUnitID=" + businessUnitID + CRLF +
                "laundryOwned=" + laundryOwned + CRLF +
                "customerNrStr=" + customerNrStr + CRLF +
                "product=" + product.getID() + ", code=" + product.getCode() + CRLF +
                "size=" + size.getID() + ", code=" + size.getCode() + CRLF +
                "quantity=" + quantity
        );
        //01- validate po
        long poNr = 0;
        PurchaseOrderHeader po = null;
        try {
            // A purchase-order number that does not parse as a long is rejected before any lookup.
            poNr = Long.parseLong(purchaseOrderNumberStr);
            po = null;
        }
        catch (Exception e) {
            poNr = 0;
            errMsg = res.getString("purchaseOrder") + ": " + res.getString("msgInvalidChar");
            if (logger.isInfoEnabled()) logger.info(errMsg, e);
            throw new ImportShuttleProcessException(errMsg);
        }
        // A non-positive ID means the number is unknown for this business unit. The exception
        // thrown for it is caught by the generic handler below, which logs it and rethrows a new
        // one with the same message; load errors take the same route.
        try {
            long poID = this.pdPurchaseOrderHeader.findUniqueByNumberAndBusinessUnit(
                poNr,
                businessUnitID
            );
            if (poID <= 0) {
                errMsg = res.getString("msgPurchaseOrderNotFound");
                throw new ImportShuttleProcessException(errMsg);
            }
            po = new PurchaseOrderHeader(poID);
            this.pdPurchaseOrderHeader.load(po);

        } catch (Exception e) {
            ExceptionHandlerServer.handleWithLogOnly(e, "");
            po = null;
            errMsg = e.getMessage();
            if (logger.isInfoEnabled()) logger.info(errMsg, e);
            throw new ImportShuttleProcessException(errMsg);
        }
        // The receiving stock room comes from the order itself, not from the business unit, so an
        // order without one cannot be received.
        if (po.getStockRoom() == null) {
            errMsg = res.getString("msgPurchaseOrderNoStockroom");
            if (logger.isInfoEnabled()) logger.info(errMsg);
            throw new ImportShuttleProcessException(errMsg);
        }

        //02- validate customer
        if (!laundryOwned) {
            Customer cust = null;
            try {
                cust = validateCustomer(customerNrStr, true);
            } catch(ImportShuttleProcessException e) {
                errMsg = e.getMessage();
                if (logger.isInfoEnabled()) logger.info(errMsg, e);
                throw new ImportShuttleProcessException(errMsg);
            }

            //03- customer set on PO equal to customer
            Customer poCust = po.getCustomer();
            // For customer-owned goods the order must name the same customer as the line, and an
            // order without a customer fails as well. Laundry-owned lines skip both customer
            // checks.
            if (poCust == null || cust == null || poCust.getID() != cust.getID()) {
                errMsg = res.getString("msgWrongPoCustomer");
                if (logger.isInfoEnabled()) logger.info(errMsg);
                throw new ImportShuttleProcessException(errMsg);
            }
        }

        //04- po status
        if (po.getStatus().getCode().equals("25") ||
            po.getStatus().getCode().equals("20") ||
            po.getStatus().getCode().equals("30")
        ){
            //ok
        }
        else {
            // Status codes other than 20, 25 and 30 reject the line; the message appends the
            // status description in the session language through getDesc.
            errMsg = res.getString("msgPurchaseOrderStatus") + " " + (getDesc(po.getStatus()));
            if (logger.isInfoEnabled()) logger.info(errMsg);
            throw new ImportShuttleProcessException(errMsg);
        }

        //05- determine pol in case of 1 pol, multiple pols
        PurchaseOrderLine pol = determineUniquePurchaseOrderLine(po, product, size);
        // determineUniquePurchaseOrderLine throws its own messages for duplicates or a missing
        // product or size; null here means the order has no lines at all.
        if (pol == null) {
            errMsg = res.getString("msgProductNotOnPurchaseOrder");
            if (logger.isInfoEnabled()) logger.info(errMsg);
            throw new ImportShuttleProcessException(errMsg);
        }
        //06- check quantity
        String warningMessage = null;
        // The warning compares with the open quantity, ordered minus cancelled minus received.
        // Example: 50 ordered, 5 cancelled, 40 received leaves 5 open, so receiving 8 warns
        // msgMoreItemsReceivedThanPurchased, but the receipt still proceeds.
        if (warningMessage == null &&
            (quantity > pol.getQuantityOrdered() - pol.getQuantityCancelled() - pol.getQuantityReceived())
        ) {
            warningMessage = res.getString("msgMoreItemsReceivedThanPurchased");
        }

        //09- receive from po
        ArrayList<PrintQueue> queue = null;
        try {
            // The grade received is the line's requested grade when set, otherwise the new-garment
            // grade. The new-garment grade must exist even when the line has its own, and it is
            // the grade used to pick locations.
            QualityGrade requestedGrade = pol.getQualityGrade();
            QualityGrade gradeNew = this.garmentService.getQualityGradeForNewGarment();
            if (gradeNew == null) {
                errMsg = res.getString("msgNoNewQualityGraderPriority1");
                if (logger.isInfoEnabled()) logger.info(errMsg);
                throw new ImportShuttleProcessException(errMsg);
            }
            StockRoom stockroom = po.getStockRoom();
            ReasonCode reasonCode = this.pdReasonCode.getReasonCodeForImportShuttleProcess();
            if (reasonCode == null) {
                errMsg = res.getString("msgNoReasonCodeFound");
                if (logger.isInfoEnabled()) logger.info(errMsg);
                throw new ImportShuttleProcessException(errMsg);
            }

            // Uniqueness follows the order line; every import receipt passes isGenerate true and a
            // null idCode.
            boolean forUnique = pol.isUniqueitem();
            boolean isGenerate = true;
            String idCode = null;
            // Unlike the other paths, ownership and customer come from the order: the goods are
            // customer owned exactly when the order has a customer, whatever the laundry-owned
            // field said.
            boolean customerOwned = po.getCustomer() != null;
            long customerID = po.getCustomer() != null ? po.getCustomer().getID() : -1;
            Map<Long, Integer> stockRoomLocationQuantityMap = new HashMap<Long, Integer>();
            if (logger.isInfoEnabled()) logger.info("pol.getProduct().isRecordPassiveStock()=" + pol.getProduct().isRecordPassiveStock());
            // Same location split as the plain receive, for the order line's product and size in
            // the order's stock room: key -1 for products without passive stock, otherwise normal
            // then overflow locations, spread by free volume when the room checks volume.
            if (!pol.getProduct().isRecordPassiveStock()) {
                stockRoomLocationQuantityMap.put(-1L, quantity);
            }
            else {
                Customer customerRelated = po.getCustomer() != null ? po.getCustomer() : null;

                ArrayList stockLocations = null;
                SelectionCriteria sc = null;
                //normal locations
                if (logger.isInfoEnabled()) logger.info("determine stockroom locations: normal locations");
                sc = createSelectionCriteriaForStockRoomLocations(
                        po.getStockRoom(),
                        pol.getProduct(),
                        pol.getSizeDefinition(),
                        gradeNew,
                        customerRelated,
                        customerOwned,
                        false
                );
                stockLocations = this.pdStockRoomLocation.getAvailableLocations(sc, true);
                if (stockLocations == null || stockLocations.isEmpty()) {
                    //overflow locations
                    if (logger.isInfoEnabled()) logger.info("determine stockroom locations: oveflow locations");
                    sc = createSelectionCriteriaForStockRoomLocations(
                            po.getStockRoom(),
                            pol.getProduct(),
                            pol.getSizeDefinition(),
                            gradeNew,
                            customerRelated,
                            customerOwned,
                            true
                    );
                    stockLocations = this.pdStockRoomLocation.getAvailableLocations(sc, true);
                }
                if (stockLocations == null || stockLocations.isEmpty()) {
                    errMsg = res.getString("msgNoStockroomLocationFound");
                    if (logger.isInfoEnabled()) logger.info(errMsg);
                    throw new ImportShuttleProcessException(errMsg);
                }

                if (logger.isInfoEnabled()) logger.info("stockroom=" + stockroom.getID() + ", code=" + stockroom.getCode() + ", isVolumeCheck=" + stockroom.isVolumeCheck());

                if (stockroom.isVolumeCheck()) {
                    long qtysStillToReceive = quantity;
                    Iterator it = stockLocations.iterator();
                    while (it.hasNext() && qtysStillToReceive>0) {
                        StockRoomLocation srl = (StockRoomLocation) it.next();
                        long emptyVolumeAvailable = getEmptyVolumeAvailable(srl);
                        long howManyItemsWouldFit = (long) (emptyVolumeAvailable/pol.getProduct().getVolumeUnits());
                        if (logger.isInfoEnabled()) logger.info(
                                "StockRoomLocation=" + srl.getID() +
                                ", row=" + srl.getRowCode() +
                                ", loc=" + srl.getLocationCode() +
                                ", emptyVolumeAvailable=" + emptyVolumeAvailable +
                                ", howManyItemsWouldFit=" + howManyItemsWouldFit
                        );
                        if (howManyItemsWouldFit>0) {
                            //yes there is enough
                            long howManyItemsWePutOnThisLocation = Math.min(qtysStillToReceive, howManyItemsWouldFit);
                            qtysStillToReceive -= howManyItemsWePutOnThisLocation;
                            stockRoomLocationQuantityMap.put(srl.getID(), (int) howManyItemsWePutOnThisLocation);
                        }
                    }
                    if (qtysStillToReceive>0) {
                        errMsg = res.getString("msgThere_is_not_enough");
                        if (logger.isInfoEnabled()) logger.info(errMsg + ", qtysStillToReceive=" + qtysStillToReceive);
                        throw new ImportShuttleProcessException(errMsg);
                    }
                }
                else {
                    StockRoomLocation srl = (StockRoomLocation) stockLocations.get(0);
                    stockRoomLocationQuantityMap.put(srl.getID(), quantity);
                    if (logger.isInfoEnabled()) logger.info(
                            "StockRoomLocation=" + srl.getID() +
                            ", row=" + srl.getRowCode() +
                            ", loc=" + srl.getLocationCode()
                    );

                }
            }
            // A layout is passed only when the workstation has a label printer and the
            // receive-label setting is 1 or 2; otherwise the call gets null.
            LabelLayout labelLayout = getLabelLayout();

            if (logger.isInfoEnabled()) logger.info(
                    "call receiveItemIntoStockPO:" + CRLF +
                    "forUnique=" + forUnique + ", isGenerate=" + isGenerate + ", idCode=" + idCode + CRLF +
                    "stockroom=" + stockroom.getID() + ", code=" + stockroom.getCode() + CRLF +
                    "pol.getProduct()=" + pol.getProduct().getID() + ", code=" + pol.getProduct().getCode() + CRLF +
                    "pol.getSizeDefinition()=" + pol.getSizeDefinition().getID() + ", code=" + pol.getSizeDefinition().getCode() + CRLF +
                    "requestedGrade=" + (requestedGrade != null ? requestedGrade.getID() + ", rcode=" + requestedGrade.getCode() : gradeNew.getID()+ ", ncode=" + gradeNew.getCode()) + CRLF +
                    "reasonCode=" + reasonCode.getID() + ", code=" + reasonCode.getCode() + CRLF +
                    "customerOwned=" + customerOwned + CRLF +
                    "customerID=" + customerID + CRLF +
                    "stockRoomLocationIDs=" + stockRoomLocationQuantityMap.keySet().size() + CRLF +
                    "quantities=" + new ArrayList(stockRoomLocationQuantityMap.values()) + CRLF +
                    (labelLayout == null ? "labelLayout=NULL" : "labelLayout=" + labelLayout.getID() + ", code=" + labelLayout.getCode()) + CRLF +
                    "po.getSupplier()=" + (po.getSupplier() != null ? po.getSupplier().getID() : -1) + CRLF +
                    "pol.getProduct().isRecordPassiveStock()=" + pol.getProduct().isRecordPassiveStock() + CRLF +
                    "po.getID()=" + po.getID() + CRLF +
                    "pol.getID()=" + pol.getID() + CRLF +
                    "isUpdatingTransferStock=" + (this.hasTransferStockModule && po.getPurchaseorderType() == 1)
            );
            // The grade argument repeats the requested-or-new choice made above; the returned
            // queue goes into the DTO unchanged.
            queue = Main.getBean(ReceiveItemsInStockProcessing.class).receiveItemIntoStockPO(
                forUnique,
                isGenerate,
                idCode,
                stockroom.getID(),
                requestedGrade != null ? requestedGrade.getID() : gradeNew.getID(),
                reasonCode.getID(),
                customerOwned,
                customerID,
                stockRoomLocationQuantityMap,
                false,
                labelLayout,
                po.getID(),
                pol.getID(),
                null,
                null
            );
        } catch (ServerArchipelException ex) {
            // If an ImportShuttleProcessException raised inside the try reaches this handler, it
            // is rethrown unchanged so its message is kept.
            if ((Object) ex instanceof ImportShuttleProcessException) {
                throw (ImportShuttleProcessException) (Object) ex;
            }
            String msg = ex.getMessage();
            // A missing exception message is replaced by a fixed text so the rethrown exception
            // carries one.
            if (msg == null) {
                msg = "Error.";
            }
            ExceptionHandlerServer.handleWithLogOnly(ex, "");
            if (logger.isInfoEnabled()) logger.info("", ex);
            throw new ImportShuttleProcessException(msg);
        }

        ImportShuttleDataDTO importShuttleDataDTO = new ImportShuttleDataDTO();

        importShuttleDataDTO.setPrintQueueList(queue);
        importShuttleDataDTO.setWarningMessage(warningMessage);

        return importShuttleDataDTO;
    }

    /**
     * Returns the receive-on-stock layout when the session's workstation has any label printer,
     * else null; a failure while checking printers is logged and counts as no printer. Called from
     * the purchase-order receive.
     */
    private LabelLayout getLabelLayout() {
        //check if labels should be printed
        boolean isPrinterDefinedPerWorkStation = false;
        try {
            SelectionCriteria sc = new SelectionCriteria();
            sc.addCondition("workstation", 1, session.getWorkstation().getID(), 9);
            isPrinterDefinedPerWorkStation = pdLabelPrinter.isAnyLabelPrinterDefined(sc);
        }
        catch (Exception ex) {
            ExceptionHandlerServer.handleWithLogOnly(ex, "");
            if (logger.isInfoEnabled()) logger.info("", ex);
            isPrinterDefinedPerWorkStation = false;
        }
        LabelLayout labelLayout = null;
        if (isPrinterDefinedPerWorkStation) {
            labelLayout = this.getLabelLayoutReceiveOnStock();
        }
        return labelLayout;
    }


    /**
     * Issues goods of a work-order line as sales items through scanService.issueSalesItem, drawing
     * on reservations in the highest-priority stock room of the business unit. The split comes
     * from getStockReservationsForIssue for the line's product and size, tied to the order's
     * customer for customer-owned goods. The warning computed by the caller is passed through into
     * the returned DTO.
     */
    private ImportShuttleDataDTO validateFieldsAndProcessIssueSales(WorkOrder wo, WorkOrderLine wol,
                                                           String warningMessage, QualityGrade myNewOrUsedQualityGrade,
                                                           long businessUnitID, int quantity,
                                                           boolean laundryOwned) throws ImportShuttleProcessException {

        if (logger.isInfoEnabled()) logger.info(
                "validateFieldsAndProcessIssueSales:" + CRLF +
                "businessUnitID=" + businessUnitID + CRLF +
                "wo=" + wo.getID()+ CRLF +
                "myNewOrUsedQualityGrade=" + myNewOrUsedQualityGrade.getID() + CRLF +
                "quantity=" + quantity
        );

        String errMsg = null;

        try {

            long processBusinessUnitID = businessUnitID;
            int qty = quantity;

            ArrayList reservations = null;
            StockRoom srm = this.pdStockRoom.getStockRoomWithHighestPriorityForBusinessUnit(businessUnitID);
            if (srm == null) {
                errMsg = res.getString("msgNoStockRoomFound");
                if (logger.isInfoEnabled()) logger.info(errMsg);
                throw new ImportShuttleProcessException(errMsg);
            }
            // customerOwned and customerRelated both follow the ownership of the line,
            // laundry-owned stock is looked up with customer -1, and the grade filter is the
            // priority of the chosen quality grade.
            reservations = getStockReservationsForIssue(
                srm.getID(),
                wol.getProduct().getID(),
                wol.getSizeDefinition().getID(),
                !laundryOwned,
                !laundryOwned,
                laundryOwned ? -1 : wo.getCustomer().getID(),
                myNewOrUsedQualityGrade.getPriority(),
                -1,
                false,
                wol.getID(),
                quantity
            );
            // null means the requested quantity could not be assigned to any reservation row with
            // stock, so nothing is issued.
            if (reservations == null) {
                errMsg = res.getString("msgNoStockReservationsFound");
                if (logger.isInfoEnabled()) logger.info(errMsg);
                throw new ImportShuttleProcessException(errMsg);
            }

            // A sales issue sets no rag reason, emblems or missing flag; the missing-flag date is
            // still today, converted to the long form ABSDateUtils uses.
            long ragReasonID = -1;
            ArrayList emblems = null;
            boolean putMissingFlag = false;
            long missingFlagDate = ABSDateUtils.fromDateToLong(new Date(System.currentTimeMillis()));
            String missingFlagRemark = null;

            //08- process scan
            scanService.issueSalesItem(
                wol.getID(),
                processBusinessUnitID,
                null,
                qty,
                ragReasonID,
                reservations,
                emblems,
                putMissingFlag,
                missingFlagDate,
                missingFlagRemark,
                false,
                0,
                -1,
                -1
            );

        } catch (Exception ex) {
            // Every exception, including the ImportShuttleProcessException thrown above, is logged
            // and rewrapped with its message.
            ExceptionHandlerServer.handleWithLogOnly(ex, "");
            if (logger.isInfoEnabled()) logger.info("", ex);
            throw new ImportShuttleProcessException(ex.getMessage());
        }

        ImportShuttleDataDTO importShuttleDataDTO = new ImportShuttleDataDTO();
        importShuttleDataDTO.setWarningMessage(warningMessage);

        return importShuttleDataDTO;
    }

    /**
     * Issues goods from stock against a work order found by the number in field 3 and the business
     * unit. After checking the order, its status, its customer and finding the single line for the
     * product and size, it sets warnings and branches: orders of origin 6 go to the sales issue,
     * others need a wearer employment and are issued through
     * scanService.issueNonPoolItemFromStockWO with rent dates, pricing flags, label layouts and
     * reservations worked out here.
     */
    private ImportShuttleDataDTO validateFieldsAndProcessIssue(long businessUnitID, boolean laundryOwned,
        String customerNrStr, String workOrderNumberStr,
        Product product, SizeDefinition size, boolean gradeStateNew,
        int quantity
    ) throws ImportShuttleProcessException {

        String errMsg = null;
        if (logger.isInfoEnabled()) logger.info(
                "validateFieldsAndProcessIssue:" + CRLF +
                "businessUnitID=" + businessUnitID + CRLF +
                "laundryOwned=" + laundryOwned + CRLF +
                "customerNrStr=" + customerNrStr + CRLF +
                "workOrderNumberStr=" + workOrderNumberStr + CRLF +
                "product=" + product.getID() + ", code=" + product.getCode()  + CRLF +
                "size=" + size.getID() + ", code=" + size.getCode()  + CRLF +
                "gradeStateNew=" + gradeStateNew + CRLF +
                "quantity=" + quantity
        );

        //01- validate wo

        long woNr = 0;
        WorkOrder wo = null;
        try {
            // A work-order number that does not parse is rejected before any lookup.
            woNr = Long.parseLong(workOrderNumberStr);
            wo = null;
        }
        catch (Exception e) {
            woNr = 0;
            errMsg = res.getString("workOrder") + ": " + res.getString("msgInvalidChar");
            if (logger.isInfoEnabled()) logger.info(errMsg);
            throw new ImportShuttleProcessException(errMsg);
        }
        // The order is loaded with the details the issue needs, plus its customer's info when it
        // has one. An unknown number throws inside the try and is logged and rethrown with the
        // same message by the handler.
        try {
            long woID = this.pdWorkOrder.findWOByNumberAndBusinessUnit(woNr, businessUnitID);
            if (woID <= 0) {
                errMsg = res.getString("msgWorkOrderNotFound");
                if (logger.isInfoEnabled()) logger.info(errMsg);
                throw new ImportShuttleProcessException(errMsg);
            }
            wo = new WorkOrder(woID);
            this.pdWorkOrder.loadDetailsForIssue(wo);
            if (wo.getCustomer()!= null)
                this.pdCustomer.loadInfo(wo.getCustomer());

        } catch (Exception e) {
            ExceptionHandlerServer.handleWithLogOnly(e, "");
            wo = null;
            errMsg = e.getMessage();
            if (logger.isInfoEnabled()) logger.info(errMsg);
            throw new ImportShuttleProcessException(errMsg);
        }

        //02- wo status
        if (wo.getStatus().getCode().equals("10") ||
            wo.getStatus().getCode().equals("20") ||
            wo.getStatus().getCode().equals("25")
        ){
            //ok
        }
        else {
            // Only status codes 10, 20 and 25 can be issued; the message appends the localized
            // status description.
            errMsg = res.getString("msgWorkOrderStatus") + " " + (getDesc(wo.getStatus()));
            if (logger.isInfoEnabled()) logger.info(errMsg);
            throw new ImportShuttleProcessException(errMsg);
        }

        //03- validate customer
        if (!laundryOwned) {
            Customer cust = null;
            try {
                cust = validateCustomer(customerNrStr, true);
            } catch(ImportShuttleProcessException e) {
                errMsg = e.getMessage();
                if (logger.isInfoEnabled()) logger.info(errMsg);
                throw new ImportShuttleProcessException(errMsg);
            }

            //04- customer set on WO equal to customer
            Customer woCust = wo.getCustomer();
            // For customer-owned goods the order's customer must equal the line's customer;
            // laundry-owned lines are not tied to a customer here.
            if (woCust == null || cust == null || woCust.getID() != cust.getID()) {
                errMsg = res.getString("msgWrongWoCustomer");
                if (logger.isInfoEnabled()) logger.info(errMsg);
                throw new ImportShuttleProcessException(errMsg);
            }
        }

        //05- determine wol in case of 1 wol, multiple wols
        WorkOrderLine wol = determineUniqueWorkOrderLine(wo, product, size);
        // null means the order has no lines; duplicates and a missing product or size are reported
        // by determineUniqueWorkOrderLine itself.
        if (wol == null) {
            errMsg = res.getString("msgProductNotOnWorkOrder");
            if (logger.isInfoEnabled()) logger.info(errMsg);
            throw new ImportShuttleProcessException(errMsg);
        }

        //08- qualitygrade new or used
        QualityGrade myNewOrUsedQualityGrade = null;
        // High-priority grade for new or used goods, by the line's state; a lookup failure counts
        // as no grade and rejects the line.
        try {
            //determine the correct QualityGrade based on gradeStateNew
            myNewOrUsedQualityGrade = this.pdQualityGrade.getQualityGradeForHighPriority(gradeStateNew, false);
        } catch (Exception ex) {
            ExceptionHandlerServer.handleWithLogOnly(ex, "");
            if (logger.isInfoEnabled()) logger.info("", ex);
        }
        if (myNewOrUsedQualityGrade == null) {
            errMsg = gradeStateNew ? res.getString("msgQualityGradeNew") : res.getString("msgQualityGradeUsed");
            if (logger.isInfoEnabled()) logger.info(errMsg);
            throw new ImportShuttleProcessException(errMsg);
        }

        //09- check quantity
        String warningMessage = null;
        if (logger.isInfoEnabled()) logger.info(
                "quantity=" + quantity +
                ", wol.getQuantityOrdered()=" + wol.getQuantityOrdered() +
                ", wol.getQuantityCancelled()=" + wol.getQuantityCancelled() +
                ", wol.getQuantityFilled()=" + wol.getQuantityFilled()

        );
        // At most one warning is kept: the over-request check runs first and the stock check only
        // when it did not fire. Example: 10 ordered, 2 cancelled, 6 filled leaves 2 open, so
        // issuing 3 warns msgMoreItemsIssuedThanRequested and skips the stock check.
        if (warningMessage == null &&
            (quantity > wol.getQuantityOrdered() - wol.getQuantityCancelled() - wol.getQuantityFilled())
        ) {
            warningMessage = res.getString("msgMoreItemsIssuedThanRequested");
        }
        // Stock sufficiency uses the order's customer or -1 and the grade priority; a failed stock
        // query counts as insufficient. Neither warning stops the issue.
        if (warningMessage == null &&
            !isNUQtyEnoughOnStock(wo.getCustomer() != null ? wo.getCustomer().getID() : -1, wol, myNewOrUsedQualityGrade.getPriority(), quantity)
        ) {
            warningMessage = res.getString("msgMoreItemsIssuedThanOnStock");
        }

        // The sales branch returns its own DTO; everything below applies to other origins only.
        ImportShuttleDataDTO importShuttleDataDTO;
        //work orders originating from a sales order are issued as sales items
        if (wo.getOrigin() == 6) {
            importShuttleDataDTO = validateFieldsAndProcessIssueSales(wo, wol, warningMessage, myNewOrUsedQualityGrade, businessUnitID, quantity, laundryOwned);

            return importShuttleDataDTO; //end of processing and return
        }
        //else
        if (wo.getWearerEmployment() == null) {
            // Non-sales issues go to a wearer, so an order without a wearer employment is
            // rejected.
            errMsg = res.getString("msgWoWearerEmploymentForWorkOrder");
            if (logger.isInfoEnabled()) logger.info(errMsg);
            throw new ImportShuttleProcessException(errMsg);
        }

        //09- route, if any
        RouteStop routeStop = null;
        WearerEmployment wearerEmployment = wo.getWearerEmployment();
        // A route stop is looked up only when scanning by route is enabled and the order has a
        // customer; without one the route argument becomes -1.
        if (scanByRouteSysSetting && wo.getCustomer() != null) {
            routeStop = getNextRouteStopForCustomer(
                wo.getCustomer().getID(),
                currentDate,
                wearerEmployment
            );
        }

        WearerInventory wearerInventory = null;
        // The wearer inventory for the line's product and size is fetched with minimal info; a
        // failure is only logged and leaves it null.
        try {
            wearerInventory = this.garmentService.getWearerInvMinInfoToIssue(
                wearerEmployment.getID(),
                wol.getProduct().getID(),
                wol.getSizeDefinition().getID()
            );

        } catch (Exception e) {
            ExceptionHandlerServer.handleWithLogOnly(e, "");
            if (logger.isInfoEnabled()) logger.info("", e);
        }

        ArrayList queue = null;
        try {
            // Delivery date and flag start date are both the date captured when this instance was
            // created, not the moment of the call.
            long ldeliveryDate = ABSDateUtils.fromDateToLong(currentDate);
            SubstituteProduct substProduct = null;
            SubstituteSize substSize = null;

            ArrayList reservations = null;
            long wolID = wol.getID();

            long lFlagStartDate = ABSDateUtils.fromDateToLong(this.currentDate);
            ReasonCode rc = wo.getReasonCode();

            this.pdReasonCode.loadInfo(rc);

            if (logger.isInfoEnabled()) logger.info("ReasonCode=" + rc.getID() + ", code=" + rc.getCode() + ", rc.getInventoryTrigger()=" + rc.getInventoryTrigger());

            this.pdCustomer.loadInfo(wo.getCustomer());

            // Product list entry for customer, product, size and finishing method on the captured
            // date. It is null when there is none or the lookup fails, which turns off automatic
            // sales, lease handling, replacement price and the residual-value end date.
            ProductListPerCustomer productListPerCustomer = determinePLPC(
                wo.getCustomer().getID(),
                wol.getProduct().getID(),
                wol.getSizeDefinition().getID(),
                wol.getFinishingMethod().getID(),
                currentDate
            );

            if (logger.isInfoEnabled()) logger.info(
                    " productListPerCustomer=" + (productListPerCustomer == null ? "-1" : productListPerCustomer.getID() + ", BillingMethod=" + productListPerCustomer.getBillingMethod() + ", AutomaticSales=" + productListPerCustomer.isAutomaticSales())
            );
            // Inventory trigger 5 on the order's reason code marks the goods free of charge;
            // trigger 9 or automatic sales on the product list entry marks them as sold; billing
            // method 5 on the entry issues them as lease items.
            boolean itemFreeOfCharge = rc.getInventoryTrigger() == 5;
            boolean itemWillBeSold = (rc != null && rc.getInventoryTrigger() == 9)
                    || (productListPerCustomer != null && productListPerCustomer.isAutomaticSales());
            boolean issueAsLeaseItem = productListPerCustomer != null
                    && productListPerCustomer.getBillingMethod() == 5;
            double replacementPrice = 0;
            // The replacement price is the entry's current price of type 3, which determinePLPC
            // fills for billing method 5; without such a price it stays 0.
            if (productListPerCustomer != null) {
                if (logger.isInfoEnabled()) logger.info("determine replacement price");
                GenericPrice genericPrice = productListPerCustomer.getCurrentPrice(3);
                if (genericPrice != null) {
                    replacementPrice = genericPrice.getPrice();
                    if (logger.isInfoEnabled()) logger.info("replacementPrice=" + replacementPrice);
                }
            }
            // The start-rent mode is the DEFAULTSTARTRENT setting; the start date comes from
            // getDefaultStartDateRent and can be null for some setting combinations.
            int startRentFrom = defaultStartRentSysSetting;

            long lstartDateFullRent = ABSDateUtils.fromDateToLong(getDefaultStartDateRent(wo, wol));

            // Full rent runs to the system's maximum date unless the product list entry has a
            // residual value scheme and the start-rent setting is neither 2 nor 3; then it ends
            // the scheme's calculation weeks after the start, for example 52 weeks after a start
            // of today.
            long lendDateFullRent = ABSDateUtils.fromDateToLong(ABSDateUtils.getABSMaxDate());

            if (productListPerCustomer != null && productListPerCustomer.getResidualValueScheme() != null) {
                if (defaultStartRentSysSetting == 2 || defaultStartRentSysSetting == 3) {
                    //stays maxdate
                } else {
                    lendDateFullRent = ABSDateUtils.fromDateToLong(ABSDateUtils.getDatePlusWeeks(ABSDateUtils.fromLongToDate(lstartDateFullRent), productListPerCustomer.getResidualValueScheme().getCalculationWeeks()));
                }
            }
            // Outscan delivery is the inverse of the STOCKROOMDELIVERY setting.
            boolean outscanDelivery = !stockDeliverySysSetting;

            LabelLayout codeLabelLayout = null;
            LabelLayout nameLabelLayout = null;
            // labels
            SelectionCriteria sc = new SelectionCriteria();
            sc.addCondition("workstation", 1, session.getWorkstation().getID(), 9);
            boolean isPrinterDefinedPerWorkStation = false;
            try {
                isPrinterDefinedPerWorkStation = this.pdLabelPrinter.isAnyLabelPrinterDefined(sc);
            } catch (Exception ex) {
                ExceptionHandlerServer.handleWithLogOnly(ex, "");
                isPrinterDefinedPerWorkStation = false;
                if (logger.isInfoEnabled()) logger.info("", ex);
            }
            // Layouts are chosen only when the workstation has a label printer: the wearer
            // function's code and name layouts first, each falling back on its own to the
            // customer's layout when the function has none.
            if (isPrinterDefinedPerWorkStation) {
                if (wearerEmployment.getWearerFunction() != null) {
                    codeLabelLayout = wearerEmployment.getWearerFunction().getCodeLabelLayout();
                    nameLabelLayout = wearerEmployment.getWearerFunction().getNameLabelLayout();
                }
                if (codeLabelLayout == null) {
                    codeLabelLayout = wo.getCustomer().getCodeLabelLayout();
                }
                if (nameLabelLayout == null) {
                    nameLabelLayout = wo.getCustomer().getNameLabelLayout();
                }
            }

            // One stock type per item: 3 for customer-owned goods, 2 for laundry-owned goods whose
            // product list entry is customer related, otherwise 1. Example: 3 laundry-owned items
            // with a customer-related entry give [2, 2, 2].
            ArrayList stockType = new ArrayList();
            for (int i = 0; i < quantity; i++) {
                int stockTypeInt = 1 /*NEW*/;
                if (!laundryOwned) {
                    stockTypeInt = 3 /*RENT*/;
                }
                else if (productListPerCustomer != null && productListPerCustomer.isCustomerRelated()) {
                    stockTypeInt = 2 /*USED*/;
                }
                stockType.add(stockTypeInt);
            }
            // See isCustomerRelated: the result depends on the customer's related setting, the
            // entry's billing method and flag, and whether the goods are sold.
            boolean custRelated = isCustomerRelated(wo.getCustomer(), productListPerCustomer, itemWillBeSold);

            StockRoom stockRoom = this.pdStockRoom.getStockRoomWithHighestPriorityForBusinessUnit(businessUnitID);
            if (stockRoom == null) {
                errMsg = res.getString("msgNoStockRoomFound");
                if (logger.isInfoEnabled()) logger.info(errMsg);
                throw new ImportShuttleProcessException(errMsg);
            }
            // Reservations are split as in the sales issue; the result, null included, is passed
            // to the issue call as is.
            reservations = getStockReservationsForIssue(
                stockRoom.getID(),
                wol.getProduct().getID(),
                wol.getSizeDefinition().getID(),
                !laundryOwned,
                !laundryOwned,
                laundryOwned ? -1 : wo.getCustomer().getID(),
                myNewOrUsedQualityGrade.getPriority(),
                -1,
                false,
                wol.getID(),
                quantity
            );
            if (logger.isInfoEnabled()) logger.info(
                    "call issueNonPoolItemFromStockWO:" + CRLF +
                    "ldeliveryDate=" + ldeliveryDate + CRLF +
                    "routeID=" + (routeStop != null ? routeStop.getRoute().getID() : -1) + CRLF +
                    "wearerInventory=" + wearerInventory.getID() + CRLF +
                    "wolID=" + wolID + ", woID=" + wo.getID() + CRLF +
                    "wearerEmployment=" + wearerEmployment.getID() + CRLF +
                    "businessUnitID=" + businessUnitID + CRLF +
                    "wol.isCodeUniquely()=" + wol.isCodeUniquely() + CRLF +
                    "wo.getReasonCode().getID()=" + wo.getReasonCode().getID() + CRLF +
                    "wol.getRequestedGrade().getID()=" + wol.getRequestedGrade().getID() + CRLF +
                    "myNewOrUsedQualityGrade=" + myNewOrUsedQualityGrade.getID() + ", code=" + myNewOrUsedQualityGrade.getCode() + CRLF +
                    "startRentFrom=" + startRentFrom + ", lstartDateFullRent=" + lstartDateFullRent + ", lendDateFullRent=" + lendDateFullRent + CRLF +
                    "lFlagStartDate=" + lFlagStartDate + ", itemFreeOfCharge=" + itemFreeOfCharge + ", itemWillBeSold=" + itemWillBeSold + ", custRelated=" + custRelated + CRLF +
                    "outscanDelivery=" + outscanDelivery + ", stockType=" + stockType + CRLF +
                    "quantity=" + quantity + CRLF +
                    "codeLabelLayout=" + (codeLabelLayout == null ? "-1" : codeLabelLayout.getID() + ", code=" + codeLabelLayout.getCode()) + CRLF +
                    "nameLabelLayout=" + (nameLabelLayout == null ? "-1" : nameLabelLayout.getID() + ", code=" + nameLabelLayout.getCode()) + CRLF +
                    "issueAsLeaseItem=" + issueAsLeaseItem + ", replacementPrice=" + replacementPrice + CRLF +
                    "reservations=" + reservations
            );

            // Most trailing arguments are fixed values for an import issue; substitute product and
            // size stay null.
            queue = scanService.issueNonPoolItemFromStockWO(
                ldeliveryDate,
                routeStop != null ? routeStop.getRoute().getID() : -1,
                wearerInventory.getID(),
                wol.getID(),
                wo.getID(),
                wearerEmployment.getID(),
                businessUnitID,
                wol.isCodeUniquely(),
                wo.getReasonCode().getID(),
                wol.getRequestedGrade().getID(),
                myNewOrUsedQualityGrade.getID(),
                startRentFrom,
                lstartDateFullRent,
                lendDateFullRent,
                lFlagStartDate,
                itemFreeOfCharge,
                itemWillBeSold,
                custRelated,
                outscanDelivery,
                false,
                stockType,
                null,
                quantity,
                null,
                null,
                codeLabelLayout == null ? -1 : codeLabelLayout.getID(),
                nameLabelLayout == null ? -1 : nameLabelLayout.getID(),
                false,
                issueAsLeaseItem,
                replacementPrice,
                false,
                ABSDateUtils.fromDateToLong(null),
                null,
                substProduct,
                substSize,
                reservations,
                false,
                false,
                0,
                -1,
                null,
                0,
                -1,
                -1,
                null,
                null,
                -1,
                false
            );

        } catch (ServerArchipelException ex) {
            ExceptionHandlerServer.handleWithLogOnly(ex, "");
            if (logger.isInfoEnabled()) logger.info("", ex);
            throw new ImportShuttleProcessException(ex.getMessage());
        }
        importShuttleDataDTO = new ImportShuttleDataDTO();

        // The first entry of the print queue returned by the issue call is removed before the
        // queue is handed back.
        queue.remove(0);
        importShuttleDataDTO.setPrintQueueList(queue);
        importShuttleDataDTO.setWarningMessage(warningMessage);

        return importShuttleDataDTO;
    }

    /**
     * Spreads toIssue over the mixed reservation rows for stock room, product, size, ownership,
     * customer and grade priority, writing each row's share into qtyNonUniqueOrdered and returning
     * the rows with a positive share. It returns null when toIssue is not positive, no rows exist,
     * no row has positive non-unique stock, or nothing could be assigned.
     */
    private ArrayList getStockReservationsForIssue(long stockRoomID,
                                                   long productID,
                                                   long sizeID,
                                                   boolean customerOwned,
                                                   boolean customerRelated,
                                                   long customerID,
                                                   int priorityGrade,
                                                   long unfinishedSizeID,
                                                   boolean hasAlternativeSize,
                                                   long workOrderLineID,
                                                   long toIssue
                                                   ) throws ServerArchipelException {
        ArrayList data = this.pdStockReservationPerGrade.getMixedStockReservationsPerGrade(
            stockRoomID,
            productID,
            sizeID,
            customerOwned,
            customerRelated,
            customerID,
            priorityGrade,
            unfinishedSizeID,
            hasAlternativeSize,
            workOrderLineID
        );
        StockReservationPerGrade srg;
        Iterator it;

        int firstRowToFillIn = 0;
        boolean found = false;

        long stillToIssue = toIssue;
        if ((stillToIssue <= 0) || (data == null || data.isEmpty())) return null;

        // Rows before the first row with positive non-unique stock are not touched by either pass
        // below; both passes start at that row.
        it = data.iterator();
        while (it.hasNext() && !found) {
            srg = (StockReservationPerGrade) it.next();
            if (srg.getQtyNonUnique() > 0)
                found = true;
            else
                firstRowToFillIn++;
        }

        if (firstRowToFillIn > data.size() || !found) return null;
        //now we have an array with at least 1 positive row
        int crtRowtoFillIn = firstRowToFillIn;
        // First pass: rows whose stock definition has getSystemUserID() <= 0 are skipped; the
        // others get min(stillToIssue, max(0, qtyNonUnique - qtyNonUniqueReserved +
        // systemUserID)), overwriting any earlier ordered value. Example: 5 to issue, a row with
        // qtyNonUnique 3, reserved 1, systemUserID 1 gets 3, leaving 2.
        while (stillToIssue > 0 && crtRowtoFillIn < data.size()) {
            srg = (StockReservationPerGrade) data.get(crtRowtoFillIn);
            if (srg.getStockDefinitionPerItem().getSystemUserID() <= 0) {   //minus on stock
                crtRowtoFillIn++;
                continue;
            }
            //stock may be negative
            long available = Math.max(0, srg.getQtyNonUnique() - srg.getQtyNonUniqueReserved() + srg.getStockDefinitionPerItem().getSystemUserID());
            long issued = Math.min((int) stillToIssue, available);
            srg.setQtyNonUniqueOrdered(issued);
            stillToIssue -= issued;
            crtRowtoFillIn++;
        }

        // Second pass, over all rows from the same start: each adds what is still free after its
        // first-pass share. Continuing the example, that row has 3 - 1 + 1 - 3 = 0 left, and a
        // next row with qtyNonUnique 4, reserved 0, systemUserID 0 takes the remaining 2.
        crtRowtoFillIn = firstRowToFillIn;
        //now we fill the rest of the array
        while (stillToIssue > 0 && crtRowtoFillIn < data.size()) {
            srg = (StockReservationPerGrade) data.get(crtRowtoFillIn);
            //stock may be negative:
            long available = Math.max(0, srg.getQtyNonUnique() - srg.getQtyNonUniqueReserved() + srg.getStockDefinitionPerItem().getSystemUserID() - srg.getQtyNonUniqueOrdered());
            long issued = Math.min((int) stillToIssue, available);
            srg.setQtyNonUniqueOrdered(srg.getQtyNonUniqueOrdered() + issued);
            stillToIssue -= issued;
            crtRowtoFillIn++;
        }

        //now we return an array with those rows which have been set  non zero
        ArrayList data2 = new ArrayList();
        // Only rows with a positive ordered quantity are returned, in their original order; an
        // empty result is returned as null.
        it = data.iterator();
        while (it.hasNext()) {
            srg = (StockReservationPerGrade) it.next();
            if (srg.getQtyNonUniqueOrdered() > 0)
                data2.add(srg);
        }
        if (data2 != null && data2.isEmpty()) data2 = null;
        return data2;
    }

    /**
     * Looks up the customer's product list entry for the date, product, size and finishing method.
     * For billing method 5 it fills current price type 3 through PricesPDHelper, and it loads the
     * residual value scheme details when one is attached, since the issue path reads its
     * calculation weeks. Any exception is logged and yields null.
     */
    private ProductListPerCustomer determinePLPC(long customerID,
                                                 long productID,
                                                 long sizeID,
                                                 long finMethID,
                                                 java.sql.Date date) {
        ProductListPerCustomer plpc = null;
        if (logger.isInfoEnabled()) logger.info("determinePLPC for cust/prod/size/finMeth/date" + customerID + "/" + productID + "/" + sizeID + "/" + finMethID + "/" + date);
        try {
            plpc = this.pdProductListPerCustomer.getProductListPerCustomer(date, customerID, productID, sizeID, finMethID);
            if (plpc != null &&
                plpc.getBillingMethod() == 5
            ){
                //replacement value price for lease items
                plpc.setCurrentPrice(3, Main.getBean(PricesPDHelper.class).findPrice(3, plpc, date, false));
            }
            if (plpc != null && plpc.getResidualValueScheme() != null) {
                this.pdResidualValueScheme.loadInfo(plpc.getResidualValueScheme());
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handleWithLogOnly(ex, "");
            if (logger.isInfoEnabled()) logger.info("", ex);
            plpc = null;
        }
        return plpc;
    }

    /**
     * Without a customer or product list entry the result is false. For a customer whose related
     * value is CUSTOMERRELATED_NOT_APPLICABLE it follows itemWillBeSold alone; otherwise sold
     * goods or billing method 5 give true, and the entry's own flag decides the rest. Example:
     * another related value, not sold, billing method 5 gives true.
     */
    protected boolean isCustomerRelated(Customer customer, ProductListPerCustomer productListPerCustomer, boolean itemWillBeSold) {
        if (customer == null || productListPerCustomer == null) {
            return false;
        }
        if (customer.getCustomerRelated() == Customer.CUSTOMERRELATED_NOT_APPLICABLE) {
            return itemWillBeSold;
        }
        if (itemWillBeSold || productListPerCustomer.getBillingMethod() == 5) {
            return true;
        }
        return productListPerCustomer.isCustomerRelated();
    }

    /**
     * Finds the next route stop from the given date through DeliverySchemeProcedures, first for
     * the wearer's delivery point (-1 without an employment), then again with -2 when that gives
     * none. Any exception, including a missing distribution point or delivery point on the
     * employment, returns null, which the issue treats as no route.
     */
    private RouteStop getNextRouteStopForCustomer(long customerID, java.sql.Date date, WearerEmployment wearerEmployment) {
        RouteStop rs = null;
        long departmentID = -1;
        long deliveryPointID = -1;
        try {
            if (logger.isInfoEnabled()) logger.info("getNextRouteStopForCustomer: customerID=" + customerID +
                    ", wearerEmployment=" + (wearerEmployment == null ? "-1" : wearerEmployment.getID() + "/" + wearerEmployment.getSequenceNumber())
            );
            if (wearerEmployment != null) {
                departmentID = wearerEmployment.getDistributionPoint().getDepartment().getID();
                deliveryPointID = wearerEmployment.getDeliveryPoint().getID();
                if (logger.isInfoEnabled()) logger.info("departmentID=" + departmentID + ", deliveryPointID=" + deliveryPointID);
            }

            DeliverySchemeProcedures deliverySchemesProcedures = Main.getBean(DeliverySchemeProcedures.class);
            rs = deliverySchemesProcedures.getNextRouteStopForCustomer(date, customerID, -1, 2, true, deliveryPointID);
            if (rs == null) {
                rs = deliverySchemesProcedures.getNextRouteStopForCustomer(date, customerID, -1, 2, true, -2);
            }
        } catch (Exception e) {
            return null;
        }
        return rs;
    }

    /**
     * True when non-unique stock for the line's product and size, customer and grade priority is
     * at least the quantity, for example 4 on stock for 3 requested; a failed query is logged and
     * gives false.
     */
    private boolean isNUQtyEnoughOnStock(long customerID, WorkOrderLine wol, int priority, int quantity) {
        boolean ok = false;
        long stockQty = 0;
        try {
            stockQty = this.pdStockReservationPerGrade.getNUQuantityOnStock(wol.getProduct().getID(), wol.getSizeDefinition().getID(), customerID, priority, -1, false, -1);
            ok = (stockQty >= quantity);
        } catch (Exception e) {
            ExceptionHandlerServer.handleWithLogOnly(e, "");
            if (logger.isInfoEnabled()) logger.info("", e);
        }
        return ok;
    }

    /**
     * Start date of full rent. DEFAULTSTARTRENT 1, 4 or 5 gives today, and a null order gives
     * null. When DETERMINESTARTRENT is 0 or the order has no start-rent date, the line's
     * start-rent date is used if present, otherwise null. When determination is on and the order
     * has a date, settings 2 and 3 give today and other values the order's date.
     */
    private java.sql.Date getDefaultStartDateRent(WorkOrder wo, WorkOrderLine wol) {
        if (defaultStartRentSysSetting == 4 || defaultStartRentSysSetting == 5 || defaultStartRentSysSetting == 1) {
            //start of rent on today
            return new java.sql.Date(System.currentTimeMillis());
        }
        if (wo == null) {
            return null;
        }
        if (determineStartRentSysSetting == 0 || wo.getStartRentDate() == null) {
            //not wo startrent
            if ((wol != null) && wol.getStartRentDate() != null) {
                //wol startrent
                return wol.getStartRentDate();
            }
            if (defaultStartRentSysSetting == 1) {
                return new java.sql.Date(System.currentTimeMillis());
            }
        }
        else {
            //wo startrent is on the workorder header
            if (defaultStartRentSysSetting == 2 || defaultStartRentSysSetting == 3) {
                return new java.sql.Date(System.currentTimeMillis());
            }
            return wo.getStartRentDate();
        }
        return null; //default initial value  null
    }

    /**
     * Finds the single purchase-order line for the product and size by comparing IDs. It returns
     * null only when the order has no lines; more than one matching line, no line for the product,
     * or lines for the product in other sizes only each throw a specific message. The scan stops
     * once three product-and-size matches are collected, enough to know there are duplicates.
     */
    private PurchaseOrderLine determineUniquePurchaseOrderLine(
        PurchaseOrderHeader po,
        Product p,
        SizeDefinition s
        ) throws ImportShuttleProcessException {
        PurchaseOrderLine pol = null;
        String errMsg = null;

        if (po.getAllPurchaseOrderLines() == null || po.getAllPurchaseOrderLines().isEmpty()) return null;
        ArrayList productLines = new ArrayList();
        ArrayList productAndSizeLines = new ArrayList();
        Iterator it = po.getAllPurchaseOrderLines().iterator();
        while (it.hasNext() && productAndSizeLines.size() <= 2) {
            pol = (PurchaseOrderLine) it.next();
            if (pol.getProduct().getID() == p.getID()) {
                productLines.add(pol);
                if (pol.getSizeDefinition().getID() == s.getID()) {
                    productAndSizeLines.add(pol);
                }
            }
        }
        if (productAndSizeLines.size() > 1) {
            errMsg = res.getString("msgMorePurchaseOrderLinesFound");
            if (logger.isInfoEnabled()) logger.info(errMsg);
            throw new ImportShuttleProcessException(errMsg);
        }
        if (productLines.isEmpty()) {
            errMsg = res.getString("msgProductNotOnPurchaseOrder");
            if (logger.isInfoEnabled()) logger.info(errMsg);
            throw new ImportShuttleProcessException(errMsg);
        }
        if (productAndSizeLines.isEmpty()) {
            errMsg = res.getString("msgProductAndSizeNotOnPurchaseOrder");
            if (logger.isInfoEnabled()) logger.info(errMsg);
            throw new ImportShuttleProcessException(errMsg);
        }
        pol = (PurchaseOrderLine) productAndSizeLines.get(0);
        return pol;
    }

    /**
     * Same selection rules as determineUniquePurchaseOrderLine, applied to the work order's lines
     * with work-order messages.
     */
    private WorkOrderLine determineUniqueWorkOrderLine(
        WorkOrder wo,
        Product p,
        SizeDefinition s
        ) throws ImportShuttleProcessException {
        WorkOrderLine wol = null;
        String errMsg = null;

        if (wo.getAllWorkOrderLines() == null || wo.getAllWorkOrderLines().isEmpty()) return null;
        ArrayList productLines = new ArrayList();
        ArrayList productAndSizeLines = new ArrayList();
        Iterator it = wo.getAllWorkOrderLines().iterator();
        while (it.hasNext() && productAndSizeLines.size() <= 2) {
            wol = (WorkOrderLine) it.next();
            if (wol.getProduct().getID() == p.getID()) {
                productLines.add(wol);
                if (wol.getSizeDefinition().getID() == s.getID()) {
                    productAndSizeLines.add(wol);
                }
            }
        }
        if (productAndSizeLines.size() > 1) {
            errMsg = res.getString("msgMoreWorkOrderLinesFound");
            if (logger.isInfoEnabled()) logger.info(errMsg);
            throw new ImportShuttleProcessException(errMsg);
        }
        if (productLines.isEmpty()) {
            errMsg = res.getString("msgProductNotOnWorkOrder");
            if (logger.isInfoEnabled()) logger.info(errMsg);
            throw new ImportShuttleProcessException(errMsg);
        }
        if (productAndSizeLines.isEmpty()) {
            errMsg = res.getString("msgProductAndSizeNotOnWorkOrder");
            if (logger.isInfoEnabled()) logger.info(errMsg);
            throw new ImportShuttleProcessException(errMsg);
        }
        wol = (WorkOrderLine) productAndSizeLines.get(0);
        return wol;
    }

    /**
     * Parses the customer number, resolves it through the CUSTOMERNUMBER column to an ID and loads
     * the customer's info. A lookup or load failure is logged and treated as not found. With
     * checkRelatedCustomer set, as every caller here passes it, the customer's related value must
     * be CUSTOMERRELATED_THIS or the line is rejected.
     */
    private Customer validateCustomer(String customerNrStr, boolean checkRelatedCustomer) throws ImportShuttleProcessException {
        Customer cust = null;
        String errMsg = null;
        long custNr = 0;
        try {
            custNr = Long.parseLong(customerNrStr);
        }
        catch (Exception e) {
            custNr = 0;
            errMsg = res.getString("Customer") + ": " + res.getString("msgInvalidChar") + " " + customerNrStr;
            if (logger.isInfoEnabled()) logger.info(errMsg, e);
            throw new ImportShuttleProcessException(errMsg);
        }
        long custId = -1;

        try {
            custId = HelperService.getIDByCode("CUSTOMER", "CUSTOMERNUMBER", "CUSTOMER_ID", custNr);
            if (custId > 0) {
                cust = new Customer(custId);
                cust.setNumber(custNr);
                this.pdCustomer.loadInfo(cust);
            }
        } catch (Exception erse) {
            custId = -1;
            if (logger.isInfoEnabled()) logger.info("", erse);
        }

        if (cust == null) {
            errMsg = res.getString("msgCustNotFound");
            if (logger.isInfoEnabled()) logger.info(errMsg);
            throw new ImportShuttleProcessException(errMsg);
        }
        if (checkRelatedCustomer && (cust.getCustomerRelated() != Customer.CUSTOMERRELATED_THIS)) {
            errMsg = res.getString("msgCustNotRelated");
            if (logger.isInfoEnabled()) logger.info(errMsg);
            throw new ImportShuttleProcessException(errMsg);
        }
        return cust;
    }

    /**
     * Resolves a size code to a SizeDefinition holding only its ID: first by CODE, then by
     * LEGACYSIZECODE when the first lookup gives -1 or fails. A positive ID is required; any other
     * result, including a first lookup returning 0, gives null.
     */
    private SizeDefinition findSizeByCode(String code) {
        SizeDefinition s = null;
        //Also allow legacy size code as input
        long id = -1;
        try {
            id = HelperService.getIDByCode("SIZEDEFINITION", "CODE" , "SIZEDEFINITION_ID", code);
        } catch (Exception erse) {
            id = -1;
            if (logger.isInfoEnabled()) logger.info("", erse);
        }
        if (id == -1) {
            try {
                id = HelperService.getIDByCode("SIZEDEFINITION", "LEGACYSIZECODE" , "SIZEDEFINITION_ID", code);
            } catch (Exception erse) {
                id = -1;
                if (logger.isInfoEnabled()) logger.info("", erse);
            }
        }
        if (id > 0) {
            s = new SizeDefinition(id);
        }
        return s;
    }

    /**
     * Same two-step resolution for products: CODE first, LEGACYPRODUCTCODE when that gives -1 or
     * fails, and a Product holding only its ID for a positive result, else null.
     */
    private Product findProductByCode(String code) {
        Product p = null;
        //Also allow legacy product code as input
        long id = -1;
        try {
            id = HelperService.getIDByCode("PRODUCT", "CODE" , "PRODUCT_ID", code);
        } catch (Exception erse) {
            id = -1;
            if (logger.isInfoEnabled()) logger.info("", erse);
        }
        if (id == -1) {
            try {
                id = HelperService.getIDByCode("PRODUCT", "LEGACYPRODUCTCODE" , "PRODUCT_ID", code);
            } catch (Exception erse) {
                id = -1;
                if (logger.isInfoEnabled()) logger.info("", erse);
            }
        }
        if (id > 0) {
            p = new Product(id);
        }
        return p;
    }

    /**
     * Description of a coded object in the session language, trimmed; an object without such a
     * description yields an empty string.
     */
    private String getDesc(PersistentObjectDesc obj) {
        String hlp = "";
        if (obj.getDescription(session.getCurrentLanguage()) != null) {
            hlp = obj.getDescription(session.getCurrentLanguage()).getDescription();
        }
        if (hlp == null) {
            hlp = "";
        }
        return hlp.trim();
    }

    /**
     * Receive-on-stock label layout for PRINTLABELRECEIVEONSTOCK values 1 and 2; other values,
     * including the default 0, and lookup failures give null.
     */
    private LabelLayout getLabelLayoutReceiveOnStock() {
        if (printLabelsReceiveOnStockSysSetting <= 0 || printLabelsReceiveOnStockSysSetting > 2) return null;
        LabelLayout ll = null;
        try {
            ll = this.pdLabelLayout.getLabelLayoutForReceiveOnStock(-1);
        } catch (Exception e) {
            ExceptionHandlerServer.handleWithLogOnly(e, "");
            if (logger.isInfoEnabled()) logger.info("", e);
            return null;
        }
        return ll;
    }

    /**
     * Criteria for the stock quantities a correction looks at: stock room, product, size and
     * grade, plus conditions on qtyCounted and differencesOnStock. The customer filter with
     * customerOwned Y applies only to customer-owned stock with a positive customer ID; otherwise
     * a different operator is set on customer with no value.
     */
    private SelectionCriteria createSelectionCriteriaForStockQuantities(
        long stockRoomID,
        long productID,
        long sizeID,
        long gradeID,
        long customerID,
        boolean customerOwned
        ) {
        SelectionCriteria newSC = new SelectionCriteria();
        newSC.addCondition("stockRoom", 1, stockRoomID, 9);
        newSC.addCondition("qtyCounted", 14, null, 9);
        newSC.addCondition("differencesOnStock", 14, null, 9);
        newSC.addCondition("product", 1, productID, 9);
        newSC.addCondition("sizeDefinition", 1, sizeID, 9);
        newSC.addCondition("Grade Code", 1, gradeID, 9);
        if (customerOwned && customerID > 0) {
            newSC.addCondition("customer", 1, customerID, 9);
            newSC.addCondition("customerOwned", 1, "Y", 9);
        }
        else {
            newSC.addCondition("customer", 13, null, 9);
        }
        return newSC;
    }

    /**
     * Criteria for available stock room locations; null when stock room, product, size or grade is
     * missing. The overflow flag picks normal or overflow locations, volume figures are added for
     * rooms with volume check, and gradeAllowed is D for defect grades, else N for new and U for
     * used, so a defect grade that is also new gives D.
     */
    private SelectionCriteria createSelectionCriteriaForStockRoomLocations(
        StockRoom stockRoom,
        Product product,
        SizeDefinition sizeDefinition,
        QualityGrade qualityGrade,
        Customer customerRelated,
        boolean customerOwned,
        boolean overflowLocations
    ) {
        SelectionCriteria sc = new SelectionCriteria();
        if (stockRoom == null || product == null || qualityGrade == null || sizeDefinition == null) return null;
        sc.addCondition("standardVSOverflow", 1, Boolean.valueOf(overflowLocations), 9);
        sc.addCondition("stockRoomID", 1, stockRoom.getID(), 9);
        if (stockRoom.isVolumeCheck()) {
            sc.addCondition("volumeCheck", 1, null, 9);
        }
        sc.addCondition("productID", 1, product.getID(), 9);
        sc.addCondition("productCode", 1, product.getCode(), 9);
        sc.addCondition("productVolumeUnits", 1, product.getVolumeUnits(), 9);
        sc.addCondition("sizeDefinitionID", 1, sizeDefinition.getID(), 9);
        if (customerRelated != null) {
            sc.addCondition("customerRelatedID", 1, customerRelated.getID(), 9);
        }
        sc.addCondition("customerOwned", 1, Boolean.valueOf(customerOwned), 9);
        //D = defect, N = new, U = used
        String gradeAllowed = "";
        if (qualityGrade.isDefectItem()) {
            gradeAllowed = "D";
        }
        else {
            gradeAllowed = qualityGrade.isNewGarment() ? "N" : "U";
        }
        sc.addCondition("gradeAllowed", 1, gradeAllowed, 9);

        return sc;
    }

    /**
     * Free volume of a location as its volume minus the used volume from the data layer; it can be
     * negative when the used volume is larger. A null location or a failed query gives 0.
     */
    private long getEmptyVolumeAvailable(StockRoomLocation srl) {
        if (srl == null) return 0;
        long usedVolume;
        try {
            usedVolume = this.pdStockRoomLocation.getUsedVolume(srl.getID(), true);
            return srl.getVolume() - usedVolume;
        } catch (Exception e) {
            ExceptionHandlerServer.handleWithLogOnly(e, "");
            if (logger.isInfoEnabled()) logger.info("", e);
            return 0;
        }
    }
    /**
     * Module check without a plant; the rag path passes the product's supplier only when this is
     * false.
     */
    private boolean hasAdvancedPurchasing() {
        return systemSettingsAndModulesMgr.hasModule(ABSModules.ADVANCEDPURCHASING);
    }
}
