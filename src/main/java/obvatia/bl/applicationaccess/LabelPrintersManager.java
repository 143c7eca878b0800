/*
 * Turns print queue entries into one comma-separated label line each and appends that line to a
 * file in the label printer's directory, marking the entry processed as it goes.
 * printLabelOnServer is the entry point: it runs initialize, loads the printer, checks that the
 * directory exists, then calls processPrintQueue, either directly or inside a committing
 * transaction. processPrintQueue picks a line builder by queue class and label type: garment
 * labels, ORS pack labels or residential items. It then writes the result in a charset chosen per
 * plant. The builders rely on session state set up by initialize: the cached list of days and the
 * printer log. They also rely on a fixed field order: whenever a value is missing, getEmptyFields
 * writes the same number of bare commas so that later fields keep their positions. If processing
 * fails, the queue entry is removed and the error is written to the printer log.
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.ABSModules;
import obvatia.bl.DescriptionObject;
import obvatia.bl.HelperService;
import obvatia.bl.IPOSequence;
import obvatia.bl.MethodObject;
import obvatia.bl.customer.Address;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerCode;
import obvatia.bl.customer.Day;
import obvatia.bl.customer.DeliveryDay;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.delivery.RouteStop;
import obvatia.bl.garment.LabelLayout;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.ors.UniqueORPackSterile;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.Fabric;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Modification;
import obvatia.bl.product.PackContents;
import obvatia.bl.product.Product;
import obvatia.bl.product.TreatmentType;
import obvatia.bl.pwb.Client;
import obvatia.bl.pwb.ClientPrivatePerson;
import obvatia.bl.pwb.ClientResident;
import obvatia.bl.pwb.UniqueResidentialItem;
import obvatia.bl.pwb.UniqueResidentialItemProduct;
import obvatia.bl.scan.UniqueItemNonPool;
import obvatia.bl.scan.UniqueItemPool;
import obvatia.bl.scan.UniqueORPack;
import obvatia.bl.session.AppServerCache;
import obvatia.bl.session.AppServerConfig;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.dal.AbsTransactional;
import obvatia.dal.applicationaccess.IPDLabelPrinter;
import obvatia.dal.applicationaccess.IPDPrintQueue;
import obvatia.dal.applicationaccess.IPDPrintQueueResidentialItem;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.customer.IPDDay;
import obvatia.dal.customer.IPDLanguage;
import obvatia.dal.customer.IPDProductListPerCustomer;
import obvatia.dal.delivery.IPDRouteStop;
import obvatia.dal.garment.IPDLabelLayout;
import obvatia.dal.garment.IPDLabelLayoutEngine;
import obvatia.dal.garment.IPDWearerEmployment;
import obvatia.dal.garment.IPDWearerInventory;
import obvatia.dal.ors.IPDProductORPack;
import obvatia.dal.ors.IPDSterilizationRun;
import obvatia.dal.ors.IPDUniqueORPack;
import obvatia.dal.ors.IPDUniqueORPackSterile;
import obvatia.dal.plant.IPDBusinessUnit;
import obvatia.dal.plant.IPDEmployee;
import obvatia.dal.plant.IPDPlant;
import obvatia.dal.product.IPDFinishingMethod;
import obvatia.dal.product.IPDPackContents;
import obvatia.dal.product.IPDProduct;
import obvatia.dal.product.IPDSizeDefinition;
import obvatia.dal.product.IPDTreatmentType;
import obvatia.dal.product.IPDWashingProcess;
import obvatia.dal.pwb.IPDClient;
import obvatia.dal.pwb.IPDUniqueResidentialItem;
import obvatia.dal.pwb.IPDUniqueResidentialItemProduct;
import obvatia.dal.scan.IPDUniqueItem;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.DatabaseSettingsCache;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSFolders;
import obvatia.util.ABSStringUtils;
import obvatia.util.MessageQueueThread;
import obvatia.util.SelectionCriteria;
import obvatia.util.SessionCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.temporal.WeekFields;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Optional;

import org.springframework.stereotype.Service;

/**
 * Spring service bean. Callers share one instance unless scoped otherwise, so printLabelOnServer
 * is synchronized, and per-label data lives in locals or in the session rather than in fields.
 */
@Service
public class LabelPrintersManager extends LabelPrintersManagerCommon implements MethodObject {

    /**
     * Character that blanks() repeats to fill each field of a test label (label type 5).
     */
    private static final char FILLCHARFORTESTLABEL = 'X';

    /**
     * Shared formatter behind getTextToPrint(java.sql.Date): it prints year, month and day as
     * eight digits with no separators, so date fields never contain the comma separator.
     */
    private final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

    /**
     * Data-access objects that load the entities the label builders read and update the print
     * queue tables.
     */
    private IPDPlant pdPlant;
    private IPDLabelLayoutEngine pdLabelLayoutEngine;
    private IPDLabelPrinter pdLabelPrinter;
    private IPDUniqueItem pdUniqueItem;
    private IPDCustomer pdCustomer;
    private IPDRouteStop pdRouteStop;
    private IPDWearerEmployment pdWearerEmployment;
    private IPDWearerInventory pdWearerInventory;
    private IPDProduct pdProduct;
    private IPDSizeDefinition pdSizeDefinition;
    private IPDFinishingMethod pdFinishingMethod;
    private IPDProductListPerCustomer pdProductListPerCustomer;
    private IPDWashingProcess pdWashingProcess;
    private IPDDay pdDay;
    private IPDPrintQueue pdPrintQueue;
    private IPDLabelLayout pdLabelLayout;
    private IPDClient pdClient;
    private IPDUniqueResidentialItemProduct pdUniqueResidentialItemProduct;
    private IPDUniqueResidentialItem pdUniqueResidentialItem;
    private IPDPrintQueueResidentialItem pdPrintQueueResidentialItem;
    private IPDPackContents pdPackContents;
    private IPDUniqueORPack pdUniqueORPack;
    private IPDUniqueORPackSterile pdUniqueORPackSterile;
    private IPDLanguage pdLanguage;
    private IPDEmployee pdEmployee;
    private IPDProductORPack pdProductORPack;
    private IPDBusinessUnit pdBusinessUnit;
    private IPDSterilizationRun pdSterilizationRun;
    private IPDTreatmentType pdTreatmentType;

    /**
     * appServerCache resolves status IDs, appServerConfig supplies the host name and port used in
     * label file names, databaseSettingsCache supplies the extra-logging flag and company short
     * name, and systemSettingsAndModulesMgr answers setting and module questions.
     */
    private AppServerCache appServerCache;
    private AppServerConfig appServerConfig;
    private DatabaseSettingsCache databaseSettingsCache;
    private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

    /**
     * Caches the days in the session and starts the label printer log, once per session
     */
    public void initialize() throws ServerArchipelException {
        // The session's printer log file doubles as the "already initialized" flag. It is set
        // last, so if loading the days fails, the log stays null and the next call tries the whole
        // setup again.
        if (ServerSessionMgr.getCurrentSession().getLabelPrinterLogFile() != null) {
            return;
        }

        // Every day record is loaded and cached under the session key "days". getDayCode and
        // getDayNumber read it back, which is why each public line builder calls initialize before
        // doing anything else.
        ArrayList<Day> days = pdDay.getCollection(null);
        SessionCache.setSessionVariable(ArrayList.class, "days", days);

        // From here on, both addToLog overloads write to this queue-backed log named PrintErrorLog
        // in the log folder; before this they drop messages.
        ServerSessionMgr.getCurrentSession().setLabelPrinterLogFile(new MessageQueueThread(ABSFolders.getInstance().getLogFolder(), "PrintErrorLog"));
        addToLog("Printers Manager", "STARTED");
    }

    /**
     * Tries to print a label on the server
     */
    public synchronized void printLabelOnServer(IPrintQueue printQueue, LabelPrinter labelPrinter, boolean commitTransaction) {

        // An initialization failure is only logged. Printing still goes ahead, but the day lookups
        // and the printer log may then be unavailable.
        try {
            initialize();
        } catch (ServerArchipelException e) {
            ExceptionHandlerServer.handleWithLogOnly(e, "");
        }
        // A local 12-hour timestamp formatter, used only for the extra-logging timing lines.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss");

        // Timing marks are written only when scan extra logging is enabled in the database
        // settings.
        if (databaseSettingsCache.isScansExtraloggingEnabled()) {
            ExceptionHandlerServer.addToLog("1. BEFORE printLabelOnServer  TIME: " + dateFormat.format(new Date(System.currentTimeMillis())));
        }

        try {

            // find the print directory
            pdLabelPrinter.loadInfo(labelPrinter);
            // loadInfo must run first so that the printer's directory, code, print engine and
            // generate-file flag are filled in from the database.
            String printFolder = labelPrinter.getPrintDirectory();
            // A null directory becomes an empty string, so the concatenation below never produces
            // the text "null".
            if (printFolder == null) {
                printFolder = "";
            }

            File directory = new File(printFolder + File.separator);

            // With no directory, only a log line is written and the method returns. The queue
            // entry is neither marked processed nor removed, so it stays in the queue.
            if (!directory.exists()) {
                addToLog(labelPrinter.getCode(), "Path: " + labelPrinter.getPrintDirectory() + " not found.");
                return;
            }

            // When a commit is requested, the call goes through runThroughProxy(this) so that the
            // @AbsTransactional(doCommit = true) annotation on the wrapper is applied. A plain
            // self-call would skip the proxy.
            if (commitTransaction) {

                runThroughProxy(this).processPrintQueueWithCommit(printQueue, labelPrinter, directory);

            } else {
                // Without a commit, the queue update and the file write run inside whatever
                // transaction the caller already has.
                processPrintQueue(printQueue, labelPrinter, directory);
            }

            if (databaseSettingsCache.isScansExtraloggingEnabled()) {
                ExceptionHandlerServer.addToLog("1. AFTER printLabelOnServer  TIME: " + dateFormat.format(new Date(System.currentTimeMillis())));
            }

        } catch (ServerArchipelException | IOException ex) {
            // A failing entry is deleted from its queue table using the same commit mode as the
            // processing step, so a bad label is not picked up again.
            try {
                if (printQueue != null) {
                    if (commitTransaction) {
                        runThroughProxy(this).removePrintQueueWithCommit(printQueue, labelPrinter);
                    } else {
                        removePrintQueue(printQueue, labelPrinter);
                    }
                }
            } catch (Exception ex1) {
                // If the removal itself fails, that error is logged. The original error is still
                // logged on the next line, so both appear in the printer log.
                addToLog(labelPrinter.getCode(), ex1);
            }
            addToLog(labelPrinter.getCode(), ex);
        }
    }

    /**
     * Transactional wrapper. It must be public and reached through the proxy so that the commit
     * annotation takes effect. The work itself is done by processPrintQueue.
     */
    @AbsTransactional(doCommit = true)
    public void processPrintQueueWithCommit(IPrintQueue printQueue, LabelPrinter labelPrinter, File directory) throws ServerArchipelException, IOException {
        processPrintQueue(printQueue, labelPrinter, directory);
    }

    /**
     * Builds one label line, marks the queue row processed, and appends the line to the printer's
     * file when file generation is set to 0. Builder errors and IOException propagate to
     * printLabelOnServer, which removes the entry.
     */
    public void processPrintQueue(IPrintQueue printQueue, LabelPrinter labelPrinter, File directory) throws ServerArchipelException, IOException {

        FileOutputStream fos = null;
        OutputStreamWriter osw = null;
        // The setting ONELABELFILEPERUNIQUEITEM counts as enabled only when its value is exactly
        // 1. It is passed on to getLabelsFileName together with the category below.
        boolean isSeparateFileCreationPerUIEnabled = (this.systemSettingsAndModulesMgr.getIntSettingValue("ONELABELFILEPERUNIQUEITEM") == 1);

        try {
            StringBuilder sb = null;
            // This is a file-name category, not the queue's own label type: 1 for garment queue
            // labels, 2 for residential items, 3 for ORS labels. It stays 0 when the queue object
            // is neither known class.
            int labelType = 0; // 1=IPD 2=PWB 3=ORS

            // Queue label types 6, 7, 9 and 10 go to the ORS builder. Every other PrintQueue type
            // goes to the garment builder.
            if (printQueue instanceof PrintQueue) {
                // label types 6, 7, 9 and 10 are ORS labels
                if ((((PrintQueue) printQueue).getLabelType() != 6)
                        && (((PrintQueue) printQueue).getLabelType() != 7)
                        && (((PrintQueue) printQueue).getLabelType() != 10)
                        && (((PrintQueue) printQueue).getLabelType() != 9)
                        ) {
                    sb = getLineToPrintLabel((PrintQueue) printQueue, labelPrinter);
                    // The row is marked processed as soon as its line is built, before the file is
                    // written. If the write then fails, printLabelOnServer's catch removes the
                    // row.
                    pdPrintQueue.setPrintQueueToProcessed(((PrintQueue) printQueue).getID());
                    labelType = 1;
                } else {
                    // The ORS builder receives the queue's own printer from
                    // printQueue.getLabelPrinter(), while the directory was resolved from the
                    // labelPrinter argument.
                    sb = getLineToPrintLabelORS((PrintQueue) printQueue, printQueue.getLabelPrinter());
                    pdPrintQueue.setPrintQueueToProcessed(((PrintQueue) printQueue).getID());
                    labelType = 3;
                }
            }
            else if (printQueue instanceof PrintQueueResidentialItem) {
                sb = getLineToPrintLabel((PrintQueueResidentialItem) printQueue, labelPrinter);
                pdPrintQueueResidentialItem.setPrintQueueToProcessed(((PrintQueueResidentialItem) printQueue).getID());
                labelType = 2;
            }

            // The file name is built from the host name, port, generate-file flag, category and
            // station number. Labels that share these values therefore end up in the same file.
            String fileName = getLabelsFileName(isSeparateFileCreationPerUIEnabled,
                    appServerConfig.getHostNameUpperCase(),
                    appServerConfig.getPortNumber(),
                    labelPrinter.getGeneratePrintFile(),
                    labelType,
                    printQueue.getStationNumber());

            // Only a generate-file value of 0 writes anything here. For other values, the row has
            // already been marked processed and nothing is written.
            if (labelPrinter.getGeneratePrintFile() == 0) {
                File file = new File(directory, fileName);

                // The second argument opens the file in append mode when it already exists, so
                // each label adds one CRLF-terminated line to the end instead of replacing the
                // file.
                fos = new FileOutputStream(file.getAbsolutePath(), file.exists());

                Charset asciiCharsetPerPrintQueue;
                // The charset comes from the queue's plant settings, so one plant's labels can be
                // encoded differently from another's.
                asciiCharsetPerPrintQueue = getCharsetForPrintQueue(printQueue);

                osw = new OutputStreamWriter(fos, asciiCharsetPerPrintQueue);
                // sb is null only when the queue class matched neither branch; the file is then
                // opened but left unchanged.
                if (sb != null) {
                    osw.write(sb.toString());
                }
            }
        } finally {
            // The writer is closed before the stream so that its buffered characters are flushed
            // into the file. Closing the stream first would lose them.
            try {
                // Closing the writer also closes the underlying stream, so the second close below
                // has nothing left to release.
                if (osw != null) {
                    osw.close();
                }

                if (fos != null) {
                    fos.close();
                }
            } catch (Exception ex) {
                addToLog(labelPrinter.getCode(), ex);
            }
        }
    }

    /**
     * Committing counterpart of removePrintQueue, reached through the proxy from the error path of
     * printLabelOnServer.
     */
    @AbsTransactional(doCommit = true)
    public void removePrintQueueWithCommit(IPrintQueue printQueue, LabelPrinter labelPrinter) throws ServerArchipelException {
        removePrintQueue(printQueue, labelPrinter);
    }

    /**
     * Deletes the queue row for a label that could not be produced and logs it as "Wrong Label"
     * with the entry's string form. Any object that is not a PrintQueue is cast to
     * PrintQueueResidentialItem.
     */
    public void removePrintQueue(IPrintQueue printQueue, LabelPrinter labelPrinter) throws ServerArchipelException {
        if (printQueue instanceof PrintQueue) {
            pdPrintQueue.remove(((PrintQueue) printQueue).getID());
        } else {
            pdPrintQueueResidentialItem.remove(((PrintQueueResidentialItem) printQueue).getID());
        }

        addToLog(labelPrinter.getCode(), "Wrong Label: " + printQueue);
    }

    /**
     * chset stays 0 unless a setting supplies a value. A failure anywhere in the lookup is
     * swallowed and leaves chset at whatever value it had reached.
     */
    private Charset getCharsetForPrintQueue(IPrintQueue printQueue) {
        int chset = 0;
        try {
            // The plant is taken from the queue's business unit when it is already attached.
            // Otherwise it is built from the ID returned by pdPlant for that business unit.
            Plant pl = printQueue.getBusinessUnit().getPlant() != null ? printQueue.getBusinessUnit().getPlant() : new Plant(this.pdPlant.getPlantForBusinessUnit(printQueue.getBusinessUnit().getID()));
            // get the SystemSetting  setting by the settingCode depending on Plant
            chset = systemSettingsAndModulesMgr.getIntSettingValue(pl, "EXPORTCHARSETSPARK");

            // get the Default setting depending on value of the System Setting
            if (chset == 0) {
                chset = systemSettingsAndModulesMgr.getIntSettingValue(pl, "EXPORTCHARSET");

            }
        } catch (Exception e) {
        }
        // ABSStringUtils maps the numeric setting to a charset name, and Charset.forName turns
        // that name into the encoder used by the writer.
        return Charset.forName(ABSStringUtils.getCharsetForSystemSetting(chset));
    }

    /**
     * Builds a garment label line from a PrintQueue. It loads the unique item, customer, route
     * stop, wearer data, product and finishing method the queue refers to, then hands them to
     * prepareLabelString.
     */
    public StringBuilder getLineToPrintLabel(PrintQueue printQueue, LabelPrinter labelPrinter) throws ServerArchipelException {
        // initialize guarantees the cached day list that getDayCode and getDayNumber read.
        this.initialize();

        // special case for codes defined for business unit/label layout/print Engine
        String labelCode = pdLabelLayoutEngine.getInterfaceCode(printQueue.getLabelLayout().getID(),
                                                                printQueue.getBusinessUnit().getID(),
                                                                labelPrinter.getLabelPrintEngine().getID()
        );

        // An interface code defined for this business unit, layout and print engine replaces the
        // layout code on the in-memory layout object, so prepareLabelString prints it in the
        // layout field.
        if (labelCode != null) {
            printQueue.getLabelLayout().setCode(labelCode);
        }

        // Each of these stays null unless a branch below fills it in, and prepareLabelString
        // prints empty fields for the nulls.
        Language language = null;
        RouteStop routeStop = null;
        WearerInventory wearerInventory = null;
        ArrayList modifications = null;
        java.sql.Date issueReferenceDate = null;

        // For label type 1 (a unique item label), the item, its modifications and its plant's
        // language are loaded, and a reference date is computed for the week-difference fields.
        if (printQueue.getLabelType() == 1) {
            this.pdUniqueItem.loadInfoForPrintQueue(printQueue.getUniqueItem());

            modifications = this.pdUniqueItem.loadAllModifications(printQueue.getUniqueItem().getID());
            language = printQueue.getUniqueItem().getBusinessUnit().getPlant().getLanguage();

            // The reference date starts from today and then sets, in this order, the ISO
            // week-based year to ISSUEREFERENCEYEAR, the ISO week to ISSUEREFERENCEWEEK, and the
            // ISO day-of-week to the default locale's first weekday. For example, with week 10 and
            // a Monday-first locale it is the Monday of ISO week 10 of that year; with a
            // Sunday-first locale getValue() is 7, which gives the Sunday that ends that ISO week.
            issueReferenceDate = java.sql.Date.valueOf(LocalDate.now().with(WeekFields.ISO.weekBasedYear(), systemSettingsAndModulesMgr.getIntSettingValue(printQueue.getUniqueItem().getBusinessUnit().getPlant(), "ISSUEREFERENCEYEAR"))
                    .with(WeekFields.ISO.weekOfWeekBasedYear(), systemSettingsAndModulesMgr.getIntSettingValue(printQueue.getUniqueItem().getBusinessUnit().getPlant(), "ISSUEREFERENCEWEEK"))
                    .with(WeekFields.ISO.dayOfWeek(), WeekFields.of(Locale.getDefault()).getFirstDayOfWeek().getValue())
            );
        }

        // When a customer is present, its data is loaded. Its default business unit's plant
        // supplies the language if the unique item did not, and the first route stop returned
        // becomes the route stop printed on the label.
        if (printQueue.getCustomer() != null) {
            pdCustomer.loadInfoForPrintQueue(Arrays.asList(printQueue.getCustomer()));

            if (language == null) {
                language = printQueue.getCustomer().getDefaultBU().getPlant().getLanguage();
            }

            ArrayList routeStops = this.pdRouteStop.getRouteStopForCustomer(printQueue.getCustomer().getID(), -1, 2, true, true); //zoek laagste stopnr voor de customer.

            if ((routeStops != null) && (!routeStops.isEmpty())) {
                routeStop = (RouteStop) routeStops.get(0);

            }
        } else if (language == null) {
            // With neither a unique item language nor a customer, the session's current language
            // is used.
            language = ServerSessionMgr.getCurrentSession().getCurrentLanguage();
        }

        // Wearer labels load the employment record. A delivery point on it then decides the route
        // stop instead of the customer-level stop.
        if (printQueue.getWearerEmployment() != null) {
            this.pdWearerEmployment.loadInfoForPrintQueue(Arrays.asList(printQueue.getWearerEmployment()));

            if (printQueue.getWearerEmployment().getDeliveryPoint() != null) {
                // This lookup reads printQueue.getCustomer(), so an employment with a delivery
                // point requires the queue to carry a customer.
                ArrayList routeStops = this.pdRouteStop.getRouteStopForCustomer(printQueue.getCustomer().getID(), printQueue.getWearerEmployment().getDeliveryPoint().getID(), 2, true, true);
                if ((routeStops != null) && (!routeStops.isEmpty())) {
                    routeStop = (RouteStop) routeStops.get(0);

                } else {
                    // If the delivery point has no route stop, a second lookup with -2 in the same
                    // argument position is tried. If that also finds nothing, routeStop is
                    // cleared, even if a customer-level stop was found earlier.
                    routeStops = this.pdRouteStop.getRouteStopForCustomer(printQueue.getCustomer().getID(), -2, 2, true, true);
                    if ((routeStops != null) && (!routeStops.isEmpty())) {
                        routeStop = (RouteStop) routeStops.get(0);
                    } else {
                        routeStop = null;
                    }
                }
            }

        }

        // Every label type except 2 loads product and size. Wearer labels also build a wearer
        // inventory key from employment, product, size and the unique item's finishing method.
        if (printQueue.getLabelType() != 2) {
            if (printQueue.getProduct() != null) {
                this.pdProduct.loadInfoForPrintQueue(printQueue.getProduct(), language);
            }

            if (printQueue.getSizeDefinition() != null) {
                this.pdSizeDefinition.loadInfo(printQueue.getSizeDefinition());
            }

            if (printQueue.getWearerEmployment() != null) {
                wearerInventory = new WearerInventory();
                wearerInventory.setWearerEmployment(printQueue.getWearerEmployment());
                wearerInventory.setProduct(printQueue.getProduct());
                wearerInventory.setSizeDefinition(printQueue.getSizeDefinition());
                if (printQueue.getUniqueItem() != null) {
                    wearerInventory.setFinishingMethod(printQueue.getUniqueItem().getFinishingMethod());
                }

                try {
                    this.pdWearerInventory.loadInfoForPrintQueue(wearerInventory, language);
                    // Type 1 already holds the unique item's modifications, so only other types
                    // take the modifications stored on the wearer inventory.
                    if (printQueue.getLabelType() != 1) {
                        modifications = this.pdWearerInventory.loadAllModifications(wearerInventory.getID());
                    }

                    // The customer's product list entry valid today can override the product's
                    // washing process. The washing process code and sort code printed later then
                    // come from this entry.
                    ProductListPerCustomer plpc = this.pdProductListPerCustomer.getProductListPerCustomer(new java.sql.Date(System.currentTimeMillis()),
                                                                                                          printQueue.getCustomer().getID(),
                                                                                                          printQueue.getProduct().getID(),
                                                                                                          printQueue.getSizeDefinition().getID(),
                                                                                                          wearerInventory.getFinishingMethod().getID(),
                                                                                                          -1, false, true);

                    if (plpc != null) {
                        if (plpc.getWashProcess
                                () != null) {
                            printQueue.getProduct().setWashingProcess(plpc.getWashProcess());
                            this.pdWashingProcess.loadInfo(printQueue.getProduct().getWashingProcess());

                        }

                    }

                } catch (ExhaustedResultSetException erse) {
                    // No matching inventory row: the inventory is dropped, so its emblem template,
                    // remark and finishing method fields print empty. Modifications already loaded
                    // stay as they are.
                    wearerInventory = null;
                }

            }

        }

        // The layout's label type is loaded here because getLabelTypeForPrinting maps it to the N,
        // U or C letter in the second field.
        printQueue.getLabelLayout().setLabelType(this.pdLabelLayout.getLabelLayoutType(printQueue.getLabelLayout().getID()));

        // The finishing method comes from the wearer inventory, or, for pool items, from the
        // unique item. See getFinishingMethodForPrintQueue.
        FinishingMethod fm = getFinishingMethodForPrintQueue(printQueue, wearerInventory);

        return prepareLabelString(printQueue, language, routeStop, wearerInventory, modifications, issueReferenceDate, fm);
    }

    /**
     * assemble the StringBuilder to print a label
     *
     * @return StringBuilder
     */
    public StringBuilder prepareLabelString(PrintQueue printQueue, Language language, RouteStop routeStop, WearerInventory wearerInventory, ArrayList modifications, java.util.Date issueReferenceDate, FinishingMethod fm) {
        // Type 5 is the test label: its layout code is "1", its label letter is "C", and fields
        // with no data are filled with runs of X of fixed widths instead of being left empty.
        boolean typeTest = printQueue.getLabelType() == 5; // test label

        // The line is a fixed sequence of fields. Quantity comes first without a leading comma,
        // and every later field is preceded by one comma. In each block below, the branches append
        // the same number of fields (for example 5 for customer, 3 for route, 18 for wearer or
        // curtain, 8 for unique item), so positions never shift.
        StringBuilder sb = new StringBuilder(400);

        sb.append(getTextToPrint(printQueue.getQuantity())); // Quantity

        sb.append(",");
        // A test label always prints "C" here, whatever its layout type.
        sb.append(getTextToPrint(getLabelTypeForPrinting(printQueue, typeTest))); // Label Type  // Labeltype for User label = U, Normal=N existing Consumer = C

        sb.append(",");
        String layoutCode = typeTest ? "1" : printQueue.getLabelLayout().getCode();
        sb.append(getTextToPrint(layoutCode)); // Label Layout

        // Plant and business unit come from the unique item for type 1 and from the unique curtain
        // for type 11. Any other type uses the customer's default business unit, which requires a
        // customer unless the label is a test label.
        if (printQueue.getLabelType() == 1) {
            sb.append(",");
            sb.append(getTextToPrint(printQueue.getUniqueItem().getBusinessUnit().getPlant().getCode())); // Plant code

            sb.append(",");
            sb.append(getTextToPrint(printQueue.getUniqueItem().getBusinessUnit().getPlant().getName())); // Plant Name

            sb.append(",");
            sb.append(getTextToPrint(printQueue.getUniqueItem().getBusinessUnit().getCode())); // BusinessUnit code

            sb.append(",");
            sb.append(getTextToPrint(printQueue.getUniqueItem().getBusinessUnit().getDescription())); // BusinessUnit name

        } else if (printQueue.getLabelType() == 11) {
            sb.append(",");
            sb.append(getTextToPrint(printQueue.getUniqueCurtain().getBusinessUnit().getPlant().getCode())); // Plant code

            sb.append(",");
            sb.append(getTextToPrint(printQueue.getUniqueCurtain().getBusinessUnit().getPlant().getName())); // Plant Name

            sb.append(",");
            sb.append(getTextToPrint(printQueue.getUniqueCurtain().getBusinessUnit().getCode())); // BusinessUnit code

            sb.append(",");
            sb.append(getTextToPrint(printQueue.getUniqueCurtain().getBusinessUnit().getDescription())); // BusinessUnit name

        } else {

            sb.append(",");
            if (typeTest) {
                sb.append(getTextToPrint(blanks(6))); // Plant code
            } else {
                sb.append(getTextToPrint(printQueue.getCustomer().getDefaultBU().getPlant().getCode())); // Plant code
            }

            sb.append(",");
            if (typeTest) {
                sb.append(getTextToPrint(blanks(60))); // Plant Name
            } else {
                sb.append(getTextToPrint(printQueue.getCustomer().getDefaultBU().getPlant().getName())); // Plant Name
            }

            sb.append(",");
            if (typeTest) {
                sb.append(getTextToPrint(blanks(6))); // BusinessUnit code
            } else {
                sb.append(getTextToPrint(printQueue.getCustomer().getDefaultBU().getCode())); // BusinessUnit code
            }

            sb.append(",");
            if (typeTest) {
                sb.append(getTextToPrint(blanks(30))); // BusinessUnit name
            } else {
                sb.append(getTextToPrint(printQueue.getCustomer().getDefaultBU().getDescription())); // BusinessUnit name
            }

        }

        // Customer block: five fields, filled from the customer, with X runs for a test label, or
        // left empty.
        if (printQueue.getCustomer() != null) {
            sb.append(",");
            sb.append(getTextToPrint(printQueue.getCustomer().getNumber())); // Customer number

            sb.append(",");
            sb.append(getTextToPrint(printQueue.getCustomer().getSearchName())); // Customer search name

            sb.append(",");
            sb.append(getTextToPrint(printQueue.getCustomer().getName())); // Customer long name

            sb.append(",");
            sb.append(getTextToPrint(printQueue.getCustomer().getMarkingGarment())); // Customer garment code

            sb.append(",");
            sb.append(getTextToPrint(printQueue.getCustomer().getDebtor().getNumber())); // Debtor Number

        } else if (typeTest) {

            sb.append(",");
            sb.append(getTextToPrint(blanks(5))); // Customer number

            sb.append(",");
            sb.append(getTextToPrint(blanks(10))); // Customer search name

            sb.append(",");
            sb.append(getTextToPrint(blanks(40))); // Customer long name

            sb.append(",");
            sb.append(getTextToPrint(blanks(30))); // Customer garment code

            sb.append(",");
            sb.append(getTextToPrint(blanks(5))); // Debtor Number

        } else {

            sb.append(getEmptyFields(5));
        }

        // Route block: three fields, holding route number, day code for the label language and
        // stop number.
        if (routeStop != null) {
            sb.append(",");
            sb.append(getTextToPrint(routeStop.getRoute().getRouteNumber())); // RouteNumber

            sb.append(",");
            // getDayCode looks the driving day up in the session's cached days and returns its
            // code in the label language.
            sb.append(getTextToPrint(getDayCode(routeStop.getRoute().getDrivingDay().getID(), language))); // Day code

            sb.append(",");
            sb.append(getTextToPrint(routeStop.getStopNumber())); // Stopnumber

        } else if (typeTest) {

            sb.append(",");
            sb.append(getTextToPrint(blanks(1))); // RouteNumber

            sb.append(",");
            sb.append(getTextToPrint(blanks(3))); // Day code

            sb.append(",");
            sb.append(getTextToPrint(blanks(3))); // Stopnumber

        } else {

            sb.append(getEmptyFields(3));
        }

        // Wearer block: eighteen fields. Department, distribution point, delivery point, wearer
        // identity, sex, dispenser, locker bank and number, and function code and description each
        // fill their slots or are padded with empty fields.
        if (printQueue.getWearerEmployment() != null) {
            sb.append(",");
            sb.append(getTextToPrint(printQueue.getWearerEmployment().getDistributionPoint().getDepartment().getNumber())); // Department_Number

            sb.append(",");
            sb.append(getTextToPrint(printQueue.getWearerEmployment().getDistributionPoint().getDepartment().getDescription())); // desiription of dept

            sb.append(",");
            sb.append(getTextToPrint(printQueue.getWearerEmployment().getDistributionPoint().getDistributionPointNumber())); // DistributionPointNumber

            sb.append(",");
            sb.append(getTextToPrint(printQueue.getWearerEmployment().getDistributionPoint().getDescription())); // description of DP

            if (printQueue.getWearerEmployment().getDeliveryPoint() != null) {
                sb.append(",");
                sb.append(getTextToPrint(printQueue.getWearerEmployment().getDeliveryPoint().getCode())); // DP code

                sb.append(",");
                sb.append(getTextToPrint(printQueue.getWearerEmployment().getDeliveryPoint().getDescription())); // description of DP

            } else {
                sb.append(getEmptyFields(2));
            }

            sb.append(",");
            sb.append(getTextToPrint(printQueue.getWearerEmployment().getWearer().getWearerNumber())); // Wearer Number

            sb.append(",");
            sb.append(getTextToPrint(printQueue.getWearerEmployment().getWearer().getCustomerEmployeeNumber())); // Employee Number

            sb.append(",");
            sb.append(getTextToPrint(printQueue.getWearerEmployment().getWearer().getSearchName())); // search name

            sb.append(",");
            sb.append(getTextToPrint(printQueue.getWearerEmployment().getWearer().getFullName())); // full name

            sb.append(",");
            sb.append(getTextToPrint(printQueue.getWearerEmployment().getWearer().getEmblemName())); // emblem name

            sb.append(",");
            sb.append(getTextToPrint(printQueue.getWearerEmployment().getSequenceNumber())); // employment sequence nr

            sb.append(",");
            // Concatenating with "" turns the sex value into text before the comma check in
            // getTextToPrint.
            sb.append(getTextToPrint("" + printQueue.getWearerEmployment().getWearer().getSex())); // Sex

            if (printQueue.getWearerEmployment().getGarmentDispenser() != null) {
                sb.append(",");
                sb.append(getTextToPrint(printQueue.getWearerEmployment().getGarmentDispenser().getCode()));
            } else {
                sb.append(getEmptyFields(1));
            }

            if (printQueue.getWearerEmployment().getLocker() != null) {
                sb.append(",");
                sb.append(getTextToPrint(printQueue.getWearerEmployment().getLocker().getBank()));
                sb.append(",");
                sb.append(getTextToPrint(printQueue.getWearerEmployment().getLocker().getLocker()));
            } else {
                sb.append(getEmptyFields(2));
            }

            if (printQueue.getWearerEmployment().getWearerFunction() != null) {
                sb.append(",");
                sb.append(getTextToPrint(printQueue.getWearerEmployment().getWearerFunction().getCode()));
                sb.append(",");
                sb.append(getTextToPrint(printQueue.getWearerEmployment().getWearerFunction().getDescription()));
            } else {
                sb.append(getEmptyFields(2));
            }

        } else if (printQueue.getLabelType() == 11) {

            sb.append(",");
            sb.append(getTextToPrint(printQueue.getUniqueCurtain().getDistributionPoint().getDepartment().getNumber())); // Department_Number

            sb.append(",");
            sb.append(getTextToPrint(printQueue.getUniqueCurtain().getDistributionPoint().getDepartment().getDescription())); // description of dept

            sb.append(",");
            sb.append(getTextToPrint(printQueue.getUniqueCurtain().getDistributionPoint().getDistributionPointNumber())); // DistributionPointNumber

            sb.append(",");
            sb.append(getTextToPrint(printQueue.getUniqueCurtain().getDistributionPoint().getDescription())); // description of DP

            sb.append(",");
            sb.append(getTextToPrint(printQueue.getUniqueCurtain().getDistributionPoint().getDeliveryPoint().getCode())); // code of delivery point

            sb.append(",");
            sb.append(getTextToPrint(printQueue.getUniqueCurtain().getDistributionPoint().getDeliveryPoint().getDescription())); // description of delivery point

            // A curtain fills only the first six of the eighteen wearer-block slots; the other
            // twelve are empty.
            sb.append(getEmptyFields(12));

        } else {

            sb.append(getEmptyFields(18));
        }

        // Product block: four fields. The parent product's code and description come first, then
        // the product's own code and description, as the inline comments label them.
        if (printQueue.getProduct() != null) {
            sb.append(",");
            sb.append(getTextToPrint(printQueue.getProduct().getParentProduct().getCode())); // Product Code

            sb.append(",");
            sb.append(getTextToPrint(printQueue.getProduct().getParentProduct().getDescription(language))); // Product Description

            sb.append(",");
            sb.append(getTextToPrint(printQueue.getProduct().getCode())); //  Model Code

            sb.append(",");
            sb.append(getTextToPrint(printQueue.getProduct().getDescription(language))); // Model Description

        } else if (printQueue.getLabelType() == 11) {

            // Curtains put the weighing category code and description into the first two product
            // slots and leave the last two empty.
            if (printQueue.getUniqueCurtain().getWeighingCategory() != null) {
                sb.append(",");
                sb.append(getTextToPrint(printQueue.getUniqueCurtain().getWeighingCategory().getCode())); // Weighting Category code

                sb.append(",");
                sb.append(getTextToPrint(printQueue.getUniqueCurtain().getWeighingCategory().getDescription())); // Weighting Category Description

                sb.append(getEmptyFields(2));
            } else {

                sb.append(getEmptyFields(4));
            }

        } else if (typeTest) {

            sb.append(",");
            sb.append(getTextToPrint(blanks(12))); // Product Code

            sb.append(",");
            sb.append(getTextToPrint(blanks(30))); // Product Description

            sb.append(",");
            sb.append(getTextToPrint(blanks(12))); //  Model Code

            sb.append(",");
            sb.append(getTextToPrint(blanks(30))); // Model Description

        } else {

            sb.append(getEmptyFields(4));
        }

        if (printQueue.getSizeDefinition() != null) {
            sb.append(",");
            sb.append(getTextToPrint(printQueue.getSizeDefinition().getCode())); // SizeDefinition code

            sb.append(",");
            sb.append(getTextToPrint(printQueue.getSizeDefinition().getDescription(language))); // SizeDefinition Description

        } else if (typeTest) {

            sb.append(",");
            sb.append(getTextToPrint(blanks(12))); // SizeDefinition code

            sb.append(",");
            sb.append(getTextToPrint(blanks(30))); // SizeDefinition Description

        } else {

            sb.append(getEmptyFields(2));
        }

        if (fm != null) {
            sb.append(",");
            sb.append(getTextToPrint(fm.getCode())); // finishing method code

            sb.append(",");
            sb.append(getTextToPrint(fm.getDescription(language))); // finishing method description

        } else if (typeTest) {

            sb.append(",");
            sb.append(getTextToPrint(blanks(6))); // finishing method code

            sb.append(",");
            sb.append(getTextToPrint(blanks(30))); // finishing method description

        } else {

            sb.append(getEmptyFields(2));
        }

        // Three modification slots, for sequence numbers 1, 2 and 3. Each slot takes the first
        // modification with that number. For example, modifications numbered 1 and 3 produce
        // ",code1,,code3". Numbers above 3 are not printed.
        if (modifications != null && !modifications.isEmpty()) {
            for (int i = 1; i <= 3; i++) {
                Iterator it = modifications.iterator();
                boolean found = false;

                while (it.hasNext() && !found) {
                    Modification modification = (Modification) it.next();
                    // Each modification is cast to IPOSequence to read its sequence number, so
                    // every element of the list must implement that interface.
                    if (((IPOSequence) modification).getSequenceNumber() == i) {
                        found = true;
                        sb.append(",");
                        sb.append(getTextToPrint(modification.getCode()));
                    }

                }

                if (!found) {
                    sb.append(getEmptyFields(1));
                }

            }

        } else {
            sb.append(getEmptyFields(3));
        }

        if (printQueue.getWearerEmployment() != null && printQueue.getWearerEmployment().getWearerFunction() != null
                && printQueue.getWearerEmployment().getWearerFunction().getSpecialMinimumGrade() != null) {
            sb.append(",");
            sb.append(getTextToPrint(printQueue.getWearerEmployment().getWearerFunction().getSpecialMinimumGrade().getCode())); // Special minimum grade
        } else {
            sb.append(getEmptyFields(1));
        }

        if (wearerInventory != null && wearerInventory.getEmblemTemplate() != null) {
            sb.append(",");
            sb.append(getTextToPrint(wearerInventory.getEmblemTemplate().getCode())); // Emblem Template code
        } else {
            sb.append(getEmptyFields(1));
        }

        // With a product, fabric and washing process are read without null checks, so both must be
        // loaded. The washing process may be the customer-specific one set in getLineToPrintLabel.
        if (printQueue.getProduct() != null) {
            sb.append(",");
            sb.append(getTextToPrint(printQueue.getProduct().getFabric().getCode())); // Fabric Code

            sb.append(",");
            sb.append(getTextToPrint(printQueue.getProduct().getFabric().getDescription(language))); // Fabric Description

            sb.append(",");
            sb.append(getTextToPrint(printQueue.getProduct().getWashingProcess().getCode())); // Washing Process  code

            sb.append(",");
            sb.append(getTextToPrint(printQueue.getProduct().getWashingProcess().getSortCode())); // Washing Process Sortcode

        } else if (printQueue.getLabelType() == 11) {

            if (printQueue.getUniqueCurtain().getFabric() != null) {

                sb.append(",");
                sb.append(getTextToPrint(printQueue.getUniqueCurtain().getFabric().getCode())); // Fabric Code

                sb.append(",");
                sb.append(getTextToPrint(printQueue.getUniqueCurtain().getFabric().getDescription(language))); // Fabric Description

            } else {
                sb.append(getEmptyFields(2));
            }

            if (printQueue.getUniqueCurtain().getWashingProcess() != null) {

                sb.append(",");
                sb.append(getTextToPrint(printQueue.getUniqueCurtain().getWashingProcess().getCode())); // Washing Process  code

                sb.append(",");
                sb.append(getTextToPrint(printQueue.getUniqueCurtain().getWashingProcess().getSortCode())); // Washing Process Sortcode
            } else {
                sb.append(getEmptyFields(2));
            }

        } else {

            sb.append(getEmptyFields(4));
        }

        // Unique item block: eight fields. It holds the IDs, issue and end dates, the garment
        // sequence number (non-pool items only), the quality grade, and the weeks from the
        // reference date to the last issue date.
        if (printQueue.getUniqueItem() != null) {
            sb.append(",");
            sb.append(getTextToPrint(printQueue.getUniqueItem().getPrimaryID())); // Primary ID

            sb.append(",");
            sb.append(getTextToPrint(printQueue.getUniqueItem().getSecondaryID())); // secondary ID

            sb.append(",");
            sb.append(getTextToPrint(printQueue.getUniqueItem().getUniqueItemFixedInfo().getFirstIssueDate())); // First Issue Date

            sb.append(",");
            sb.append(getTextToPrint(printQueue.getUniqueItem().getUniqueItemFixedInfo().getLastIssueDate())); // Last Issue Date

            sb.append(",");
            sb.append(getTextToPrint(printQueue.getUniqueItem().getUniqueItemFixedInfo().getEndDateFullRent())); // End Date

            if (printQueue.getUniqueItem() instanceof UniqueItemNonPool) {
                sb.append(",");
                sb.append(getTextToPrint(((UniqueItemNonPool) printQueue.getUniqueItem()).getGarmentSequenceNumber())); // Garment Sequence Number

            } else {
                sb.append(getEmptyFields(1));
            }

            if (printQueue.getUniqueItem().getUniqueItemFixedInfo().getQualityGrade() != null) {
                sb.append(",");
                sb.append(getTextToPrint(printQueue.getUniqueItem().getUniqueItemFixedInfo().getQualityGrade().getCode())); // Quality Grade
            } else {
                sb.append(getEmptyFields(1));
            }

            sb.append(",");
            // For example, if the last issue date falls on or before the reference date, this
            // prints 0.
            sb.append(getTextToPrint(getWeeksInBetweenForPrinting(printQueue.getUniqueItem().getUniqueItemFixedInfo().getLastIssueDate(), issueReferenceDate))); // Week (difference)

        } else if (printQueue.getLabelType() == 11) {

            sb.append(",");
            sb.append(getTextToPrint(printQueue.getUniqueCurtain().getPrimaryID())); //Primary ID

            sb.append(getEmptyFields(7));

        } else {

            sb.append(getEmptyFields(3));

            // Type 4 puts the queue's issue date in the last-issue-date slot, the fourth of the
            // block, and the queue's garment sequence number in the sixth slot. The three empty
            // fields before them cover primary ID, secondary ID and first issue date.
            if (printQueue.getLabelType() == 4) {

                sb.append(",");
                sb.append(getTextToPrint(printQueue.getIssueDate())); // Compare date "IssueDate"

                sb.append(getEmptyFields(1));

                sb.append(",");
                sb.append(getTextToPrint(printQueue.getGarmentSequenceNumber())); // GarmentSequenenceNumber

                sb.append(getEmptyFields(2));

            } else {

                sb.append(getEmptyFields(5));
            }

        }

        if (wearerInventory != null) {
            sb.append(",");
            sb.append(getTextToPrint(wearerInventory.getRemark()));
        } else {
            sb.append(getEmptyFields(1));
        }

        if (printQueue.getWearerEmployment() != null) {
            sb.append(",");
            sb.append(getTextToPrint(printQueue.getWearerEmployment().getWearer().getFirstName()));
            sb.append(",");
            sb.append(getTextToPrint(getWearerRemarkForPrinting(printQueue)));
        } else {
            sb.append(getEmptyFields(2));
        }

        if (printQueue.getWearerEmployment() != null) {
            sb.append(",");
            sb.append(getTextToPrint(printQueue.getWearerEmployment().getDistributionPoint().getDepartment().getLegacyDepartmentCode())); // LegacyDepartmentCode
        } else {
            sb.append(getEmptyFields(1));
        }

        sb.append(",");
        // Unlike most fields, this one is always filled, with "Y" or "N".
        sb.append(getTextToPrint(printQueue.isCustomerOwned() ? "Y" : "N")); // Customer Owned

        if (printQueue.getWearerEmployment() != null) {

            // Address block: three fields. Street and house number share the first field,
            // separated by a space, and the house number is added only when it is above 0.
            Address a = getWearerDeliveryAddressForPrinting(printQueue);

            if (a != null) {

                sb.append(",");
                sb.append(getTextToPrint(a.getStreet()));
                if (a.getHouseNr() > 0) {
                    sb.append(" ");
                    sb.append(getTextToPrint(a.getHouseNr() + a.getHouseNrExt()));
                }

                sb.append(",");
                sb.append(getTextToPrint(a.getZipCode() != null ? a.getZipCode() : ""));
                sb.append(",");
                sb.append(getTextToPrint(a.getCity()));
            } else {
                sb.append(getEmptyFields(3));
            }

        } else {
            sb.append(getEmptyFields(3));
        }

        if (printQueue.getUniqueItem() != null) {
            sb.append(",");
            sb.append(getTextToPrint(getWeeksInBetweenForPrinting(printQueue.getUniqueItem().getUniqueItemFixedInfo().getEndDateFullRent(), issueReferenceDate))); // Weeks in between

        } else {
            sb.append(getEmptyFields(1));
        }

        if (routeStop != null) {

            sb.append(",");
            sb.append(getTextToPrint(routeStop.getRoute().getCodeOnLabel()));

            sb.append(",");
            sb.append(getTextToPrint(routeStop.getRoute().getRouteCode()));

            sb.append(",");
            sb.append(getTextToPrint(routeStop.getSortSequence()));

            sb.append(",");
            sb.append(getTextToPrint(getDrivingDayNumber(routeStop.getRoute().getDrivingDay(), printQueue.getCustomer().getID())));
        } else if (typeTest) {

            sb.append(",");
            sb.append(getTextToPrint(blanks(6)));

            sb.append(",");
            sb.append(getTextToPrint(blanks(1)));

            sb.append(",");
            sb.append(getTextToPrint(blanks(6)));

            sb.append(",");
            sb.append(getTextToPrint(blanks(1)));

        } else {

            sb.append(getEmptyFields(4));
        }

        // The curtain's weight, width and length are appended directly with StringBuilder.append's
        // default formatting, not through getTextToPrint.
        if (printQueue.getUniqueCurtain() != null) {
            sb.append(",");
            sb.append(printQueue.getUniqueCurtain().getWeight());

            sb.append(",");
            sb.append(printQueue.getUniqueCurtain().getWidth());

            sb.append(",");
            sb.append(printQueue.getUniqueCurtain().getLength());

            if (printQueue.getUniqueCurtain().getDepartmentRoom() != null) {
                sb.append(",");
                sb.append(getTextToPrint(printQueue.getUniqueCurtain().getDepartmentRoom().getRoomNumber()));

            } else {
                sb.append(getEmptyFields(1));
            }

        } else {

            sb.append(getEmptyFields(4));
        }

        if (printQueue.getInvoicedBusinessUnit() != null) {
            sb.append(",");
            sb.append(getTextToPrint(printQueue.getInvoicedBusinessUnit().getCode()));

            sb.append(",");
            sb.append(getTextToPrint(printQueue.getInvoicedBusinessUnit().getDescription()));
        } else {
            sb.append(getEmptyFields(2));
        }

        // Each label ends with CRLF, so appended labels form one line each in the print file.
        sb.append("\r\n");

        return sb;
    }

    /**
     * Gets the number of weeks from the issue reference date to the given date, or 0 if the given date is not later.
     *
     * @param dateToCompare the date to compare
     * @param issueReferenceDate the reference date
     * @return the number of weeks in between
     */
    private short getWeeksInBetweenForPrinting(java.util.Date dateToCompare, java.util.Date issueReferenceDate) {
        // Stays 0 when either date is null or when the date to compare does not fall after the
        // reference date.
        short weeksInBetween = 0;

        if (issueReferenceDate != null
                && dateToCompare != null
                && ABSDateUtils.compareSQLDates(issueReferenceDate, dateToCompare) < 0) {

            // The week count is narrowed to short. The caller's getTextToPrint(long) overload then
            // widens it back for printing.
            weeksInBetween = (short) ABSDateUtils.getNoWeeksInBetween(issueReferenceDate, dateToCompare);
        }

        return weeksInBetween;
    }

    private Address getWearerDeliveryAddressForPrinting(PrintQueue printQueue) {
        // The delivery address comes from the employment's delivery point, otherwise from the
        // locker's delivery point, otherwise from the dispenser's delivery point. It is null when
        // none of these is set.
        Address a = null;
        // first determine the address of the wearerEmployment
        if (printQueue.getWearerEmployment().getDeliveryPoint() != null) {
            a = printQueue.getWearerEmployment().getDeliveryPoint().getDeliveryAddress();
        } else if (printQueue.getWearerEmployment().getLocker() != null) {
            a = printQueue.getWearerEmployment().getLocker().getDeliveryPoint().getDeliveryAddress();
        } else if (printQueue.getWearerEmployment().getGarmentDispenser() != null) {
            a = printQueue.getWearerEmployment().getGarmentDispenser().getDeliveryPoint().getDeliveryAddress();
        }
        return a;
    }

    private String getWearerRemarkForPrinting(PrintQueue printQueue) {
        // Keeps only the wearer remark's first line, so the remark cannot break the label line.
        String wearerRemark = printQueue.getWearerEmployment().getWearer().getRemark();

        if (wearerRemark != null) {
            // A missing line break is represented as length + 5. Any real index is smaller and
            // wins the minimum, and if neither break exists, the check below leaves the remark
            // unchanged.
            int idx1 = -1;
            int idx2 = -1;

            idx1 = wearerRemark.indexOf("\n");
            if (idx1 < 0) {
                idx1 = wearerRemark.length() + 5;
            }

            idx2 = wearerRemark.indexOf("\r");
            if (idx2 < 0) {
                idx2 = wearerRemark.length() + 5;
            }

            // For example, "Left\r\nMore" has '\r' at 4 and '\n' at 5, so the minimum is 4 and the
            // result is "Left".
            int idx = Math.min(idx1, idx2);

            if (idx >= 0 && idx < wearerRemark.length()) {
                wearerRemark = wearerRemark.substring(0, idx);
                wearerRemark = wearerRemark.replace("\r", "");
                wearerRemark = wearerRemark.replace("\n", "");
            }

        }

        // A null remark prints as an empty field.
        return wearerRemark != null ? wearerRemark : "";
    }

    private String getLabelTypeForPrinting(PrintQueue printQueue, boolean typeTest) {
        String labelType = null;

        if (typeTest) {
            labelType = "C";
        } else {
            // Layout label type 2 gives "N", type 8 gives "U", and any other value, including 0,
            // gives "C".
            switch (printQueue.getLabelLayout().getLabelType()) {
                case 2:
                    labelType = "N";
                    break;
                case 8:
                    labelType = "U";
                    break;
                default:
                    labelType = "C";
                    break;
            }
        }

        return labelType;
    }

    private FinishingMethod getFinishingMethodForPrintQueue(PrintQueue printQueue, WearerInventory wearerInventory) throws ServerArchipelException {
        // A finishing method from the wearer inventory wins. Otherwise the unique item's method is
        // used, but only when its pool-item flag equals 1.
        FinishingMethod fm = null;

        if (wearerInventory != null) {
            fm = wearerInventory.getFinishingMethod();
        }

        if (fm == null && printQueue.getUniqueItem() != null && printQueue.getUniqueItem().getPoolItem() == 1 && printQueue.getUniqueItem().getFinishingMethod() != null) {
            fm = printQueue.getUniqueItem().getFinishingMethod();
        }

        // A method known only by ID, with no code yet, is loaded so that its code and description
        // can be printed.
        if (fm != null && fm.getCode() == null) {
            this.pdFinishingMethod.loadInfo(fm);
        }

        return fm;
    }

    private byte getDrivingDayNumber(Day drivingDay, long customerId) {

        // With the SMARTBARCODES module, customer-specific delivery-day codes replace plain day
        // numbers.
        boolean hasSmartBarcodesModule = this.systemSettingsAndModulesMgr.hasModule(ABSModules.SMARTBARCODES);

        if (hasSmartBarcodesModule) {
            return getDayNumberForSmartCodes(drivingDay, customerId);
        }

        // US day numbering starts on Sunday
        if ("US".equals(ServerSessionMgr.getCurrentSession().getLocale().getCountry())) {
            return getDayNumberForUS(getDayNumber(drivingDay));
        }

        // Otherwise the day number from the cached days is returned unchanged, so 0 is printed
        // when the day is not found.
        return getDayNumber(drivingDay);
    }

    /**
     * Map the dayNumber to an American daynumber instead of a European one.
     *
     * @param dayNumber the identified dayNumber
     * @return the daynumber to be used
     */
    private byte getDayNumberForUS(byte dayNumber) {
        // The numbering shifts by one and Sunday wraps to the front: Monday 1 becomes 2, Wednesday
        // 3 becomes 4, Sunday 7 becomes 1. An unknown value gives 0.
        switch (dayNumber) {
            case 1:
                return 2;
            case 2:
                return 3;
            case 3:
                return 4;
            case 4:
                return 5;
            case 5:
                return 6;
            case 6:
                return 7;
            case 7:
                return 1;
            default:
                return 0;
        }
    }

    /**
     * Returns the daynumber belonging to the ID of the driving day, or 0 if it is not found.
     *
     * @param drivingDay the driving day
     * @return the day number
     */
    private byte getDayNumber(Day drivingDay) {
        // The days list is the one cached by initialize, so that method must have run in this
        // session before this call.
        ArrayList<Day> days = (ArrayList<Day>) SessionCache.getSessionVariable(ArrayList.class, "days");
        // The first cached day whose ID equals the driving day's ID supplies the number.
        Optional<Byte> findFirst = days.stream().filter(d -> d.getID() == drivingDay.getID()).map(Day::getDayNumber).findFirst();
        if (findFirst.isPresent()) {
            return findFirst.get();
        }
        return 0;
    }

    /**
     * Returns the daynumer belonging to the ID of the driving day in case of the SmartBarcodes module.
     *
     * @param drivingDay the driving day
     * @param customerId Customer ID
     * @return the day number
     */
    private byte getDayNumberForSmartCodes(Day drivingDay, long customerId) {

        // The single-day codes returned here follow the same numbering as getDayNumberForUS:
        // Sunday 1, Monday 2, Tuesday 3, Wednesday 4, Thursday 5, Friday 6. Code 7 means
        // Monday/Thursday, 8 means Tuesday/Friday, and 9 covers every other case.
        byte dayNumber = getDayNumber(drivingDay);

        switch (dayNumber) {
            case 1: // Monday
            case 4: { // Thursday
                return getDayNumberForMondayOrThursday(customerId);
            }
            case 2: // Tuesday
            case 5: { // Friday
                return getDayNumberForTuesdayOrFriday(customerId);
            }
            case 3: { // Wednesday
                if (hasOtherDeliveryDays(customerId, 3)) {
                    return 9;
                }
                return 4; // Wednesday
            }
            case 7: { // Sunday
                if (hasOtherDeliveryDays(customerId, 7)) {
                    return 9;
                }
                return 1; // Sunday
            }
            // Saturday, and the 0 returned for a day missing from the cache, both map to 9.
            default: // Saturday
                return 9;
        }

    }

    /**
     * Returns true if the customer has a delivery day other than the day with the given daynumber.
     *
     * @param customerId Customer ID
     * @param dayNumber DayNumber that should be used.
     * @return boolean
     */
    protected boolean hasOtherDeliveryDays(long customerId, int dayNumber) {
        // A customer with no delivery days, or whose days could not be loaded, has no other days,
        // so a Wednesday route then prints 4.
        ArrayList<DeliveryDay> customerDeliveryDays = getDeliveryDays(customerId);
        return customerDeliveryDays.stream().anyMatch(dd -> dd.getDayNumber() != dayNumber);
    }

    // Monday or Thursday
    private byte getDayNumberForMondayOrThursday(long customerId) {

        // For example, delivery days {1, 4} give 7, {1} gives 2, {4} gives 5, and {1, 2} gives 9,
        // because Tuesday is outside the pair. An empty list also ends at 9.
        ArrayList<DeliveryDay> customerDeliveryDays = getDeliveryDays(customerId);

        boolean otherDays = customerDeliveryDays.stream().anyMatch(dd -> dd.getDayNumber() != 1 && dd.getDayNumber() != 4);

        if (otherDays) {
            return 9; // all
        }

        boolean mondayExists = customerDeliveryDays.stream().anyMatch(dd -> dd.getDayNumber() == 1);
        boolean thursdayExists = customerDeliveryDays.stream().anyMatch(dd -> dd.getDayNumber() == 4);

        if (mondayExists && thursdayExists) {
            return 7; // Monday/Thursday
        }
        if (mondayExists) {
            return 2; // Monday
        }
        if (thursdayExists) {
            return 5; // Thursday
        }
        return 9; // all
    }

    // Tuesday or Friday
    private byte getDayNumberForTuesdayOrFriday(long customerId) {

        // Same pattern for days 2 and 5. For example, {2, 5} gives 8, {2} gives 3, {5} gives 6,
        // and {2, 3} or an empty list gives 9.
        ArrayList<DeliveryDay> customerDeliveryDays = getDeliveryDays(customerId);

        boolean otherDays = customerDeliveryDays.stream().anyMatch(dd -> dd.getDayNumber() != 2 && dd.getDayNumber() != 5);

        if (otherDays) {
            return 9; // all
        }

        boolean tuesdayExists = customerDeliveryDays.stream().anyMatch(dd -> dd.getDayNumber() == 2);
        boolean fridayExists = customerDeliveryDays.stream().anyMatch(dd -> dd.getDayNumber() == 5);

        if (tuesdayExists && fridayExists) {
            return 8; // Tuesday/Friday
        }
        if (tuesdayExists) {
            return 3; // Tuesday
        }
        if (fridayExists) {
            return 6; // Friday
        }
        return 9; // all
    }

    private ArrayList<DeliveryDay> getDeliveryDays(long customerId) {
        // If loading fails, the error is logged and this empty list is returned, so a load failure
        // looks the same as a customer with no delivery days.
        ArrayList<DeliveryDay> loadDeliveryDays = new ArrayList<>();
        try {
            loadDeliveryDays = this.pdCustomer.loadDeliveryDays(customerId, 1);
        } catch (ServerArchipelException e) {
            ExceptionHandlerServer.handleWithLogOnly(e, "Cannot load CustomerDeliveryDays");
        }
        return loadDeliveryDays;
    }

    /**
     * Assembles the StringBuilder to print an ORS label
     *
     * @return StringBuilder
     */
    public StringBuilder getLineToPrintLabelORS(PrintQueue printQueue, LabelPrinter labelPrinter)
            throws ServerArchipelException {
        // Builds an ORS label line for queue types 6, 7, 9 and 10. Every type except 10 needs a
        // UniqueItemPool on the queue, because ui is dereferenced without a check in those
        // branches.
        this.initialize();

        // Read from the plant of the session's current business unit. A value of 2 selects pack
        // contents grouped by product with size and finishing-method fields blanked; a value of 1
        // passes true to the label-printing query; any other value passes false.
        int ssCompressSortLabelContent = systemSettingsAndModulesMgr.getIntSettingValue(ServerSessionMgr.getCurrentSession().getCurrentBusinessUnit().getPlant(), "COMPRESSORSLABELCONTENT");
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss");

        if (databaseSettingsCache.isScansExtraloggingEnabled()) {
            ExceptionHandlerServer.addToLog("BEFORE getLineToPrintLabelORS: " + " TIME: " + dateFormat.format(new java.sql.Date(System.currentTimeMillis())));
        }

        // The cast of a null unique item yields null, which type 10 labels rely on.
        UniqueItemPool ui = (UniqueItemPool) printQueue.getUniqueItem();

        StringBuilder sb = new StringBuilder(400);
        Language language = printQueue.getBusinessUnit().getPlant().getLanguage();

        // User exit to load the language for a product family
        if (CustomerCode.NAF.getCode().equalsIgnoreCase(databaseSettingsCache.getCompanyShortName())) {

            // For the company whose short name matches CustomerCode.NAF, products in a fixed
            // product group are labelled in a fixed language looked up by code. A failed lookup is
            // logged and leaves the plant language in place.
            try {
                long pgID = HelperService.getIDByCode("PRODUCTGROUP", "CODE", "PRODUCTGROUP_ID", "641");
                if (pgID == ui.getProduct().getProductGroup().getID()) {
                    language = pdLanguage.getLanguageForCode("FR_CH");
                }

                if (language == null) {
                    language = printQueue.getBusinessUnit().getPlant().getLanguage();
                }
            } catch (Exception e) {
                ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
            }
        }

        // Fallback order for the language: the plant's language after reloading the plant, then
        // the session's current language.
        if (language == null && printQueue.getBusinessUnit().getPlant() != null) {
            this.pdPlant.loadInfo(printQueue.getBusinessUnit().getPlant());
            language = printQueue.getBusinessUnit().getPlant().getLanguage();
        }

        if (language == null) {
            language = ServerSessionMgr.getCurrentSession().getCurrentLanguage();
        }

        int settingPackLabelPrinting = systemSettingsAndModulesMgr.getIntSettingValue(ServerSessionMgr.getCurrentSession().getCurrentBusinessUnit().getPlant(), "PACKLABELPRINTING");

        // IDs of OR status codes 20 and 40. They are compared with the unique item's status to
        // decide which layout applies.
        long statusAssambled = appServerCache.getStatusID("OR", "20", ServerSessionMgr.getCurrentSession().getLocale());
        long statusDelivered = appServerCache.getStatusID("OR", "40", ServerSessionMgr.getCurrentSession().getLocale());

        // A layout ID of -1 means no override, so the interface code lookup uses the queue's own
        // layout.
        long labelLayoutID = -1;
        ProductListPerCustomer plpc = null;

        if (ui != null) {
            // The customer used for the product list lookup is resolved from the unique item by
            // the layout engine.
            long customerID = this.pdLabelLayoutEngine.getORSCustomer(ui);
            plpc = this.pdProductListPerCustomer.getProductListPerCustomer(new java.sql.Date(System.currentTimeMillis()),
                    customerID,
                    ui.getProduct().getID(),
                    ui.getSizeDefinition().getID(),
                    ui.getFinishingMethod().getID(),
                    -1, false, true);

            if (databaseSettingsCache.isScansExtraloggingEnabled()) {
                ExceptionHandlerServer.addToLog("BEFORE BU LOAD: " + " TIME: " + dateFormat.format(new java.sql.Date(System.currentTimeMillis())));
            }

            // Loads the session's business unit together with its plant, so that its production
            // layout can be read below.
            this.pdBusinessUnit.loadInfoAndPlant(ServerSessionMgr.getCurrentSession().getCurrentBusinessUnit());

            if (databaseSettingsCache.isScansExtraloggingEnabled()) {
                ExceptionHandlerServer.addToLog("AFTER BU LOAD: " + " TIME: " + dateFormat.format(new java.sql.Date(System.currentTimeMillis())));
            }

            // Delivered items covered by a customer product list take their layout from the layout
            // engine. Assembled items take the business unit's production layout, but only when
            // PACKLABELPRINTING is above 0 and that layout has a positive ID.
            if (plpc != null && statusDelivered == ui.getStatus().getID()) {
                pdProductListPerCustomer.loadDetails(plpc);
                labelLayoutID = this.pdLabelLayoutEngine.getORSLabelLayoutID(ui, plpc);

            } else {
                LabelLayout labelLayout = ServerSessionMgr.getCurrentSession().getCurrentBusinessUnit().getOrProductionLabelLayout();
                if (settingPackLabelPrinting > 0 && statusAssambled == ui.getStatus().getID()) {
                    if (labelLayout != null && labelLayout.getID() > 0) {
                        labelLayoutID = labelLayout.getID();
                    }
                }
            }

        }

        // special case for codes defined for business unit/label layout/print Engine
        String labelCode = this.pdLabelLayoutEngine.getInterfaceCode(labelLayoutID != -1 ? labelLayoutID : printQueue.getLabelLayout().getID(),
                                                                     printQueue.getBusinessUnit().getID(),
                                                                     labelPrinter.getLabelPrintEngine().getID()
        );

        // labelCode may be null and then prints as an empty field. Unlike the garment builder, the
        // code is printed directly rather than stored on the layout.
        sb.append(getTextToPrint(printQueue.getQuantity())); // Quantity

        sb.append(",");
        // Label letter: type 7 gives "D" when the product list entry has a delivery layout with a
        // positive ID and "A" otherwise, type 9 gives "P", type 10 gives "L", and type 6 gives
        // "A".
        if (printQueue.getLabelType() == 7) {
            if (plpc != null && plpc.getDeliveryLabelLayout() != null && plpc.getDeliveryLabelLayout().getID() > 0) {
                sb.append(getTextToPrint("D"));
            } else {
                sb.append(getTextToPrint("A"));
            }
        } else if (printQueue.getLabelType() == 9) {
            sb.append(getTextToPrint("P"));
        } else if (printQueue.getLabelType() == 10) {
            sb.append(getTextToPrint("L"));
        } else if (printQueue.getLabelType() == 6) {
            sb.append(getTextToPrint("A"));
        }
        sb.append(",");
        sb.append(getTextToPrint(labelCode)); // Label Layout
        sb.append(",");
        // A constant printer type code field, written without a sanitizing step.
        sb.append("P2"); // Printer type code

        // Type 10 takes plant and business unit from the queue. The other types take them from the
        // unique item's business unit.
        if (printQueue.getLabelType() == 10) {
            sb.append(",");
            sb.append(getTextToPrint(printQueue.getBusinessUnit().getPlant().getCode())); // Plant code

            sb.append(",");
            sb.append(getTextToPrint(printQueue.getBusinessUnit().getPlant().getName())); // Plant Name

            sb.append(",");
            sb.append(getTextToPrint(printQueue.getBusinessUnit().getCode())); // BusinessUnit code

            sb.append(",");
            sb.append(getTextToPrint(printQueue.getBusinessUnit().getDescription())); // BusinessUnit name

        } else {

            sb.append(",");
            sb.append(getTextToPrint(ui.getBusinessUnit().getPlant().getCode())); // Plant code

            sb.append(",");
            sb.append(getTextToPrint(ui.getBusinessUnit().getPlant().getName())); // Plant Name

            sb.append(",");
            sb.append(getTextToPrint(ui.getBusinessUnit().getCode())); // BusinessUnit code

            sb.append(",");
            sb.append(getTextToPrint(ui.getBusinessUnit().getDescription())); // BusinessUnit name

        }

        // customer data
        if (printQueue.getLabelType() == 7
                || printQueue.getLabelType() == 6
                || printQueue.getLabelType() == 9) {

            // Customer block: nine fields, made of three customer fields and six from the item's
            // department, distribution point and delivery point. A missing customer, or type 10,
            // gives nine empty fields.
            Customer customer = printQueue.getCustomer();
            if (customer != null) {

                sb.append(",");
                sb.append(getTextToPrint(customer.getNumber())); // Customer number
                sb.append(",");
                sb.append(getTextToPrint(customer.getSearchName())); // Customer search name
                sb.append(",");
                sb.append(getTextToPrint(customer.getName())); // Customer long name

                sb.append(",");
                sb.append(getTextToPrint(ui.getDepartment().getNumber()));
                sb.append(",");
                sb.append(getTextToPrint(ui.getDepartment().getDescription()));
                sb.append(",");
                sb.append(getTextToPrint(ui.getDistributionPoint().getDistributionPointNumber()));
                sb.append(",");
                sb.append(getTextToPrint(ui.getDistributionPoint().getDescription()));
                sb.append(",");
                sb.append(getTextToPrint(ui.getDistributionPoint().getDeliveryPoint().getCode()));
                sb.append(",");
                sb.append(getTextToPrint(ui.getDistributionPoint().getDeliveryPoint().getDescription()));

            } else {
                sb.append(getEmptyFields(9));
            }

        } else if (printQueue.getLabelType() == 10) {
            sb.append(getEmptyFields(9));

        }

        // The comma for the product code is written here, before the product is loaded, so the
        // code branch below does not add its own.
        sb.append(",");
        if (databaseSettingsCache.isScansExtraloggingEnabled()) {
            ExceptionHandlerServer.addToLog("BEFORE LOAD PRODUCT: " + " TIME: " + dateFormat.format(new java.sql.Date(System.currentTimeMillis())));
        }

        // The product is loaded for the label language. For a model, the parent product's code and
        // description are printed instead of the model's own.
        pdProduct.loadInfoForPrintQueue(printQueue.getProduct(), language);
        Product model = printQueue.getProduct();

        if (databaseSettingsCache.isScansExtraloggingEnabled()) {
            ExceptionHandlerServer.addToLog("AFTER LOAD PRODUCT: " + " TIME: " + dateFormat.format(new java.sql.Date(System.currentTimeMillis())));
        }

        String code = null;
        String desc = null;
        if (model.isModel()) {
            code = model.getParentProduct().getCode();
            desc = model.getParentProduct().getDescription(language) == null ? null : model.getParentProduct().getDescription(language).getDescription();
        } else {
            code = model.getCode();
            desc = model.getDescription(language) == null ? null : model.getDescription(language).getDescription();
        }

        if (code != null) {
            sb.append(getTextToPrint(code));
        } else {
            sb.append(getEmptyFields(1));
        }

        if (desc != null) {
            sb.append(",");
            sb.append(getTextToPrint(desc)); // description per language
        } else {
            sb.append(getEmptyFields(1));
        }

        // The size is always loaded. A queue sterilization run, present for type 10 packs, is
        // loaded for the charge, date and employee fields.
        this.pdSizeDefinition.loadInfo(printQueue.getSizeDefinition());
        if (printQueue.getSterilizationRun() != null) {
            this.pdSterilizationRun.load(printQueue.getSterilizationRun());
        }

        sb.append(",");
        sb.append(getTextToPrint(printQueue.getSizeDefinition().getCode())); // SizeDefinition code

        sb.append(",");
        sb.append(getTextToPrint(printQueue.getSizeDefinition().getDescription(language))); // SizeDefinition Description

        FinishingMethod fm = null;
        if (printQueue.getLabelType() == 10) {

            if (printQueue.getFinishingMethod() == null) {
                fm = new FinishingMethod();
                fm.setCode(printQueue.getProduct().getABCCode());
                fm.setDescription(printQueue.getProduct().getLegacyProductCode());
            } else {
                fm = new FinishingMethod(printQueue.getFinishingMethod().getID());
                this.pdFinishingMethod.loadInfo(fm);
            }

        } else {
            // Other types use the unique item's finishing method, loaded so that its code and
            // description can be printed.
            fm = ui != null ? ui.getFinishingMethod() : null;
            if (fm != null) {
                this.pdFinishingMethod.loadInfo(fm);
            }
        }

        if (fm != null) {
            sb.append(",");
            sb.append(getTextToPrint(fm.getCode())); // finishing method code

            sb.append(",");
            sb.append(getTextToPrint(fm.getDescription(language))); // finishing method description

        } else {
            sb.append(getEmptyFields(2));
        }

        // The fabric is read without a null check here, so the product must have a fabric.
        Fabric f = printQueue.getProduct().getFabric();
        sb.append(",");
        sb.append(getTextToPrint(f.getCode())); // Fabric Code

        sb.append(",");
        sb.append(getTextToPrint(f.getDescription(language))); // Fabric Description

        // basic info
        if (ui != null) {
            sb.append(",");
            sb.append(getTextToPrint(ui.getPrimaryID()));
            sb.append(",");
            sb.append(getTextToPrint(ui.getExpirationDate()));
        } else if (printQueue.getLabelType() == 10) {
            if (printQueue.getSterilizationRun() != null) {
                sb.append(",");
                sb.append(getTextToPrint(printQueue.getSterilizationRun().getChargeNumber()));
                // The product's sterile-days value drives the expiration date. A value of -1 or
                // below leaves the date empty.
                int days = this.pdProductORPack.getDaySterileForProduct(printQueue.getProduct().getID());
                sb.append(",");
                if (days > -1) {

                    // For example, 30 sterile days give the date 30 days after the sterilization
                    // date, printed as yyyyMMdd.
                    java.util.Date expirationDate = ABSDateUtils.getDatePlusDays(printQueue.getSterilizationRun().getSterilizationDate(), days);
                    sb.append(getTextToPrint(getTextToPrint(new java.sql.Date(expirationDate.getTime()))));
                } else {
                    sb.append(getEmptyFields(1));
                }
            } else {
                sb.append(getEmptyFields(2));
            }
        } else {
            sb.append(getEmptyFields(2));
        }

        TreatmentType tt = null;

        UniqueORPack uiop = null;

        String hasTreatmentType = "N";

        if (printQueue.getLabelType() != 10) {
            // Packs load their UniqueORPack record, which has the same ID as the unique item, to
            // get the treatment type and the creating employee.
            uiop = new UniqueORPack(ui.getID());
            if (databaseSettingsCache.isScansExtraloggingEnabled()) {
                ExceptionHandlerServer.addToLog("BEFORE LOAD UNIQUEORPACK: " + " TIME: " + dateFormat.format(new java.sql.Date(System.currentTimeMillis())));
            }

            this.pdUniqueORPack.loadInfo(uiop);
            if (uiop.getTreatmentType() != null) {
                this.pdTreatmentType.loadInfo(uiop.getTreatmentType());
            }

            if (databaseSettingsCache.isScansExtraloggingEnabled()) {
                ExceptionHandlerServer.addToLog("AFTER LOAD UNIQUEORPACK: " + " TIME: " + dateFormat.format(new java.sql.Date(System.currentTimeMillis())));
            }

            // The creating employee is replaced by a record holding the employee's name and
            // number, which are printed further down.
            if (uiop.getCreationEmployee() != null) {
                uiop.setCreationEmployee(this.pdEmployee.getEmployeeNameNumberDate(uiop.getCreationEmployee().getID()));
            }

            tt = uiop.getTreatmentType();

        } else {
            // Type 10 has no unique pack, so the treatment type comes from the product's OR pack
            // definition.
            tt = this.pdProductORPack.getTreatmentTypeFromProductORPack(printQueue.getProduct().getID());

        }

        // Treatment block: three fields, holding the "Y"/"N" flag, the code and the description.
        if (tt != null) {
            hasTreatmentType = "Y";
            sb.append(",");
            sb.append(getTextToPrint(hasTreatmentType));
            sb.append(",");
            sb.append(getTextToPrint(tt.getCode()));
            sb.append(",");
            sb.append(getTextToPrint(tt.getDescription(language)));
        } else {
            sb.append(",");
            sb.append(getTextToPrint(hasTreatmentType));
            sb.append(getEmptyFields(2));
        }

        // Charge data
        if ((printQueue.getLabelType() == 7
                || printQueue.getLabelType() == 6) && tt != null) {
            // Types 6 and 7 with a treatment print the charge number of the item's sterile record
            // when one exists.
            UniqueORPackSterile uops = null;
            if (pdUniqueORPackSterile.existUniqueORPackSterileForUniqueItem(ui.getID())) {
                uops = new UniqueORPackSterile(ui.getID());
                this.pdUniqueORPackSterile.load(uops);
            }
            if (uops != null && uops.getSterilizationRun() != null) {
                sb.append(",");
                sb.append(getTextToPrint(uops.getSterilizationRun().getChargeNumber())); // chargeNumber
            } else {
                sb.append(getEmptyFields(1)); // chargeNumber
            }
        } else if (printQueue.getLabelType() == 10) {
            if (printQueue.getSterilizationRun() != null) {
                sb.append(",");
                sb.append(getTextToPrint(printQueue.getSterilizationRun().getChargeNumber())); // chargeNumber
            } else {
                sb.append(getEmptyFields(1));
            }
        } else {
            sb.append(getEmptyFields(1));
        }

        // Sterilization time, temperature and sort code of the treatment type, or three empty
        // fields.
        if (tt != null) {
            sb.append(",");
            sb.append(getTextToPrint(tt.getSterilizationtime()));
            sb.append(",");
            sb.append(getTextToPrint(String.valueOf(tt.getSterilizationtemperature())));
            sb.append(",");
            sb.append(getTextToPrint(tt.getSortcode()));
        } else {
            sb.append(getEmptyFields(3));
        }

        // One date field: the pack's creation date for packs, or the run's sterilization date for
        // type 10.
        if (printQueue.getLabelType() != 10) {
            sb.append(",");
            if (uiop != null) {
                sb.append(getTextToPrint(new java.sql.Date(uiop.getCreationTimestamp().getTime())));
            }
        } else {
            if (printQueue.getSterilizationRun() != null) {
                sb.append(",");
                sb.append(getTextToPrint(printQueue.getSterilizationRun().getSterilizationDate()));
            } else {
                sb.append(getEmptyFields(1));
            }
        }

        // Employee number and name come from the pack creator, or for type 10 from the run's
        // employee. The name is appended directly, not through getTextToPrint.
        if (printQueue.getLabelType() != 10) {
            if (uiop != null && uiop.getCreationEmployee() != null) {
                sb.append(",");
                sb.append(getTextToPrint(uiop.getCreationEmployee().getEmployeeNumber()));
                sb.append(",");
                sb.append((uiop.getCreationEmployee().getName()));
            } else {
                sb.append(getEmptyFields(2));
            }
        } else {
            if (printQueue.getSterilizationRun() != null) {
                if (printQueue.getSterilizationRun().getEmployee() != null) {
                    sb.append(",");
                    sb.append(getTextToPrint(printQueue.getSterilizationRun().getEmployee().getEmployeeNumber()));
                    sb.append(",");
                    sb.append((printQueue.getSterilizationRun().getEmployee().getName()));
                } else {
                    sb.append(getEmptyFields(2));
                }
            } else {
                sb.append(getEmptyFields(2));
            }
        }

        // special product information
        sb.append(",");
        // The EAN of the queue's product, which may be a model, rather than of its parent.
        sb.append(getTextToPrint(model.getEANNumber())); // Model EAN Code

        // Customer languages apply only to types 6, 7 and 9 with a customer. Otherwise all ten
        // language-specific fields below are empty.
        String secondDesc = null;
        Language secondLanguage = null;
        Language customerLanguage = null;
        if (printQueue.getLabelType() == 7
                || printQueue.getLabelType() == 6
                || printQueue.getLabelType() == 9) {

            Customer customer = printQueue.getCustomer();
            if (customer != null) {
                secondLanguage = customer.getSecondLanguage();
                customerLanguage = customer.getLanguage();
            }
        }

        // The product is reloaded for the customer's language before its description in that
        // language is read.
        if (customerLanguage != null) {
            pdProduct.loadInfoForPrintQueue(model, customerLanguage);

            if (model.isModel()) {
                secondDesc = model.getParentProduct().getDescription(customerLanguage) == null ? null : model.getParentProduct().getDescription(customerLanguage).getDescription();
            } else {
                secondDesc = model.getDescription(customerLanguage) == null ? null : model.getDescription(customerLanguage).getDescription();
            }
        }

        if (secondDesc != null) {
            sb.append(",");
            sb.append(getTextToPrint(secondDesc)); // model description per language
        } else {
            sb.append(getEmptyFields(1));
        }

        // secondDesc is reset so that the customer-language text cannot leak into the
        // second-language field.
        secondDesc = null;
        if (secondLanguage != null) {
            pdProduct.loadInfoForPrintQueue(model, secondLanguage);

            if (model.isModel()) {
                secondDesc = model.getParentProduct().getDescription(secondLanguage) == null ? null : model.getParentProduct().getDescription(secondLanguage).getDescription();
            } else {
                secondDesc = model.getDescription(secondLanguage) == null ? null : model.getDescription(secondLanguage).getDescription();
            }
        }

        if (secondDesc != null) {
            sb.append(",");
            sb.append(getTextToPrint(secondDesc)); // model description per language
        } else {
            sb.append(getEmptyFields(1));
        }

        // The next eight fields pair each item (size, finishing method, fabric, treatment type)
        // with its customer-language and second-language description. Each field is filled or left
        // empty on its own.
        if (customerLanguage != null) {
            sb.append(",");
            sb.append(getTextToPrint(printQueue.getSizeDefinition().getDescription(customerLanguage))); // SizeDefinition Description
        } else {
            sb.append(getEmptyFields(1));
        }

        if (secondLanguage != null) {
            sb.append(",");
            sb.append(getTextToPrint(printQueue.getSizeDefinition().getDescription(secondLanguage))); // SizeDefinition Description
        } else {
            sb.append(getEmptyFields(1));
        }

        if (fm != null && customerLanguage != null) {
            sb.append(",");
            sb.append(getTextToPrint(fm.getDescription(customerLanguage))); // finishing method description
        } else {
            sb.append(getEmptyFields(1));
        }

        if (fm != null && secondLanguage != null) {
            sb.append(",");
            sb.append(getTextToPrint(fm.getDescription(secondLanguage))); // finishing method description
        } else {
            sb.append(getEmptyFields(1));
        }

        if (f != null && customerLanguage != null) {
            sb.append(",");
            sb.append(getTextToPrint(f.getDescription(customerLanguage))); // Fabric Description
        } else {
            sb.append(getEmptyFields(1));
        }

        if (f != null && secondLanguage != null) {
            sb.append(",");
            sb.append(getTextToPrint(f.getDescription(secondLanguage))); // Fabric Description
        } else {
            sb.append(getEmptyFields(1));
        }

        if (tt != null && customerLanguage != null) {
            sb.append(",");
            sb.append(getTextToPrint(tt.getDescription(customerLanguage))); // treatment type
        } else {
            sb.append(getEmptyFields(1));
        }

        if (tt != null && secondLanguage != null) {
            sb.append(",");
            sb.append(getTextToPrint(tt.getDescription(secondLanguage))); // treatment type
        } else {
            sb.append(getEmptyFields(1));
        }

        // Pack contents: fifteen fields per content line. Type 10 instead gets one empty group of
        // fifteen, and an empty content list adds no fields.
        if (printQueue.getLabelType() != 10) {
            // select the pack contents of this product and unique item
            SelectionCriteria sc = new SelectionCriteria();
            // The selection matches on product ID and unique item ID, so only the contents of this
            // pack are listed.
            sc.addCondition("productID", 1, Long.valueOf(printQueue.getProduct().getID()), 9);
            sc.addCondition("uniqueItemID", 1, Long.valueOf(ui.getID()), 9);

            ArrayList<PackContents> packContents = null;
            // Setting 2 uses the product-grouped query. Its rows carry no size or finishing
            // method, which is why those fields are blanked below.
            if (ssCompressSortLabelContent == 2) {

                if (databaseSettingsCache.isScansExtraloggingEnabled()) {
                    ExceptionHandlerServer.addToLog("BEFORE getCollectionForAssembleOrPackGroupByProduct: " + " TIME: " + dateFormat.format(new java.sql.Date(System.currentTimeMillis())));
                }
                packContents = this.pdPackContents.getCollectionForAssembleOrPackGroupByProduct(sc);
                if (databaseSettingsCache.isScansExtraloggingEnabled()) {
                    ExceptionHandlerServer.addToLog("AFTER getCollectionForAssembleOrPackGroupByProduct: " + " TIME: " + dateFormat.format(new java.sql.Date(System.currentTimeMillis())));
                }

            } else {
                packContents = this.pdPackContents.getPackContentForLabelPrinting(sc, ssCompressSortLabelContent == 1);
            }

            for (int i = 0; i < packContents.size(); i++) {
                PackContents pc = packContents.get(i);

                sb.append(",");
                // The marker lets the reader spot the last content: with three contents, the
                // markers are C, C, T.
                sb.append(getTextToPrint(i < packContents.size() - 1 ? "C" : "T")); // C for all but the last line, T for the last

                sb.append(",");
                sb.append(getTextToPrint(String.valueOf(pc.getPackSequence()))); // pack sequence

                sb.append(",");
                sb.append(getTextToPrint(pc.getProduct().getCode())); // product code

                sb.append(",");
                sb.append(getTextToPrint(pc.getProduct().getDescription(language) != null ? pc.getProduct().getDescription(language).getDescription() : null)); // model description

                sb.append(",");
                sb.append(getTextToPrint(pc.getAmount())); // amount

                sb.append(",");
                sb.append(getTextToPrint(pc.isUniquelyCoded() ? "Y" : "N")); // unique code

                sb.append(",");
                sb.append(getTextToPrint(pc.getRemark())); // Remark at product level

                if (customerLanguage != null) {
                    sb.append(",");
                    sb.append(getTextToPrint(pc.getProduct().getDescription(customerLanguage) != null ? pc.getProduct().getDescription(customerLanguage).getDescription() : null)); // model description
                } else {
                    sb.append(getEmptyFields(1));
                }
                if (secondLanguage != null) {
                    sb.append(",");
                    sb.append(getTextToPrint(pc.getProduct().getDescription(secondLanguage) != null ? pc.getProduct().getDescription(secondLanguage).getDescription() : null)); // model description
                } else {
                    sb.append(getEmptyFields(1));
                }
                // In grouped mode, the size code, both size descriptions, the finishing-method
                // code and both finishing-method descriptions are written as empty fields.
                if (ssCompressSortLabelContent == 2) {
                    sb.append(getEmptyFields(1));

                } else {
                    sb.append(",");
                    sb.append(getTextToPrint(pc.getSizeDefinition().getCode())); // SizeDefinition code
                }

                if (customerLanguage != null && ssCompressSortLabelContent != 2) {
                    sb.append(",");
                    sb.append(getTextToPrint(pc.getSizeDefinition().getDescription(customerLanguage))); // SizeDefinition Description
                } else {
                    sb.append(getEmptyFields(1));
                }

                if (secondLanguage != null && ssCompressSortLabelContent != 2) {
                    sb.append(",");
                    sb.append(getTextToPrint(pc.getSizeDefinition().getDescription(secondLanguage))); // SizeDefinition Description
                } else {
                    sb.append(getEmptyFields(1));
                }

                if (ssCompressSortLabelContent != 2) {
                    sb.append(",");
                    sb.append(getTextToPrint(pc.getFinishingMethod().getCode())); // finishing method code
                } else {
                    sb.append(getEmptyFields(1));
                }

                if (customerLanguage != null && ssCompressSortLabelContent != 2) {
                    sb.append(",");
                    sb.append(getTextToPrint(pc.getFinishingMethod().getDescription(customerLanguage))); // finishing method description
                } else {
                    sb.append(getEmptyFields(1));
                }

                if (secondLanguage != null && ssCompressSortLabelContent != 2) {
                    sb.append(",");
                    sb.append(getTextToPrint(pc.getFinishingMethod().getDescription(secondLanguage))); // finishing method description
                } else {
                    sb.append(getEmptyFields(1));
                }

            }

        } else {
            sb.append(getEmptyFields(15));
        }

        // Ends the label line with CRLF, as in the garment builder.
        sb.append("\r\n");

        if (databaseSettingsCache.isScansExtraloggingEnabled()) {
            ExceptionHandlerServer.addToLog("AFTER getLineToPrintLabelORS: " + " TIME: " + dateFormat.format(new java.sql.Date(System.currentTimeMillis())));
        }

        // With extra logging enabled, the whole label line is logged as well.
        if (databaseSettingsCache.isScansExtraloggingEnabled()) {
            ExceptionHandlerServer.addToLog("Buffer for Label printing: " + sb);
        }

        return sb;
    }

    /**
     * Assemble the StringBuilder to print a label
     *
     * @return StringBuilder
     */
    public StringBuilder getLineToPrintLabel(PrintQueueResidentialItem printQueue, LabelPrinter labelPrinter) throws ServerArchipelException {
        // Builds a residential (PWB) label for a client's item. initialize runs first so that
        // getDayCode can read the cached days.
        this.initialize();

        // special case for codes defined for business unit/label layout/print Engine
        String labelCode = this.pdLabelLayoutEngine.getInterfaceCode(printQueue.getLabelLayout().getID(),
                                                                     printQueue.getBusinessUnit().getID(),
                                                                     labelPrinter.getLabelPrintEngine().getID()
        );

        // A code is applied only if something remains after removing spaces. The garment builder
        // applies any non-null code.
        if (labelCode != null && !"".equalsIgnoreCase(labelCode.replace(" ", ""))) {
            printQueue.getLabelLayout().setCode(labelCode);
        }
        // Language and customer come from the queue's business unit and client. customer must not
        // be null, since it is read without checks below.
        Language language = printQueue.getBusinessUnit().getPlant().getLanguage();
        Customer customer = printQueue.getClient().getCustomer();

        // The client is fetched again by ID, and its runtime class decides the branches below: a
        // ClientResident, or else a ClientPrivatePerson.
        Client client = this.pdClient.getClientByID(printQueue.getClient().getID());
        this.pdClient.loadClientExtraInfoForPrintQueue(client);

        UniqueResidentialItem uri = printQueue.getUniqueResidentialItem();
        UniqueResidentialItemProduct urip = null;

        if (uri != null) {
            this.pdUniqueResidentialItem.loadInfo(uri);

            // An item whose client has no customer gets the queue client's customer attached.
            if (uri.getClient().getCustomer() == null) {
                uri.getClient().setCustomer(customer);
            }

            urip = new UniqueResidentialItemProduct(uri.getID());
            try {
                this.pdUniqueResidentialItemProduct.loadInfo(urip, false);
                // Without a specific washing process, the product's washing process becomes the
                // specific one, and the product, size and finishing method are loaded for
                // printing.
                if (urip.getSpecificWashingProcess() == null && urip.getProduct() != null) {
                    this.pdProduct.loadInfo(urip.getProduct());
                    this.pdWashingProcess.loadInfo(urip.getProduct().getWashingProcess());
                    urip.setSpecificWashingProcess(urip.getProduct().getWashingProcess());
                    this.pdSizeDefinition.loadInfo(urip.getSizeDefinition());
                    this.pdFinishingMethod.loadInfo(urip.getFinishingMethod());
                } else if (urip.getSpecificWashingProcess() != null) {
                    this.pdWashingProcess.loadInfo(urip.getSpecificWashingProcess());
                }

            } catch (NoDataFoundException ndfe) {
                // With no product record for the item, urip is null and the eight product fields
                // print empty.
                urip = null;
            }
        }

        RouteStop routeStop = null;
        // The first route stop found for the customer supplies route number, day code and stop
        // number.
        ArrayList<RouteStop> routeStops = this.pdRouteStop.getRouteStopForCustomer(customer.getID(), -1, 5, true, true);
        if ((routeStops != null) && (!routeStops.isEmpty())) {
            routeStop = routeStops.get(0);
        }

        StringBuilder sb = new StringBuilder(400);

        sb.append(getTextToPrint(printQueue.getQuantity())); // Quantity

        sb.append(",");
        // The label letter is always "R" for this builder.
        sb.append(getTextToPrint("R")); // Label Type R for PWB (C)ustomer or (R)esidential

        sb.append(",");
        sb.append(getTextToPrint(printQueue.getLabelLayout().getCode())); // Label Layout

        sb.append(",");
        sb.append(getTextToPrint(printQueue.getBusinessUnit().getPlant().getCode())); // Plant code

        sb.append(",");
        sb.append(getTextToPrint(printQueue.getBusinessUnit().getPlant().getName())); // Plant Name

        sb.append(",");
        sb.append(getTextToPrint(printQueue.getBusinessUnit().getCode())); // BusinessUnit code

        sb.append(",");
        sb.append(getTextToPrint(printQueue.getBusinessUnit().getDescription())); // BusinessUnit name

        // customer data
        sb.append(",");
        // Customer block: number, long name, search name and garment code. This order differs from
        // the garment label, where the search name comes before the long name.
        sb.append(getTextToPrint(customer.getNumber())); // Customer number

        sb.append(",");
        sb.append(getTextToPrint(customer.getName())); // Customer long name

        sb.append(",");
        sb.append(getTextToPrint(customer.getSearchName())); // Customer search name

        sb.append(",");
        sb.append(getTextToPrint(customer.getMarkingGarment())); // Customer garment code

        if (routeStop != null) {
            sb.append(",");
            sb.append(getTextToPrint(routeStop.getRoute().getRouteNumber())); // RouteNumber

            sb.append(",");
            sb.append(getTextToPrint(getDayCode(routeStop.getRoute().getDrivingDay().getID(), language))); // Day code

            sb.append(",");
            sb.append(getTextToPrint(routeStop.getStopNumber())); // Stopnumber

        } else {
            sb.append(getEmptyFields(3));
        }

        // Residents print department number, department description and room number. Other clients
        // get three empty fields.
        if (client instanceof ClientResident) {
            ClientResident cr = (ClientResident) client;
            sb.append(",");
            sb.append(getTextToPrint(cr.getDepartmentRoom().getDepartment().getNumber())); // DepartmentNumber
            sb.append(",");
            sb.append(getTextToPrint(cr.getDepartmentRoom().getDepartment().getDescription())); // DepartmentDescription
            sb.append(",");
            sb.append(getTextToPrint(cr.getDepartmentRoom().getRoomNumber())); // Roomnumber
        } else {
            sb.append(getEmptyFields(3));
        }

        if (client instanceof ClientResident) {
            ClientResident cr = (ClientResident) client;
            sb.append(",");
            sb.append(getTextToPrint(cr.getDepartmentRoom().getDistributionPoint().getDistributionPointNumber())); // DistributionPointNumber
            sb.append(",");
            sb.append(getTextToPrint(cr.getDepartmentRoom().getDistributionPoint().getDescription())); // DistributionPointDescription
            sb.append(",");
            sb.append(getTextToPrint(cr.getDepartmentRoom().getDistributionPoint().getDeliveryPoint().getCode())); // Code of DP
            sb.append(",");
            sb.append(getTextToPrint(cr.getDepartmentRoom().getDistributionPoint().getDeliveryPoint().getDescription())); // Description of DP

        } else {
            // Every client that is not a resident is cast to ClientPrivatePerson. Its own delivery
            // point, if set, takes precedence over the distribution point's.
            ClientPrivatePerson cpp = (ClientPrivatePerson) client;
            sb.append(",");
            sb.append(getTextToPrint(cpp.getDistributionPoint().getDistributionPointNumber())); // DistributionPointNumber
            sb.append(",");
            sb.append(getTextToPrint(cpp.getDistributionPoint().getDescription())); // DistributionPointDescription
            sb.append(",");
            sb.append(getTextToPrint(cpp.getDeliveryPoint() != null ? cpp.getDeliveryPoint().getCode() : cpp.getDistributionPoint().getDeliveryPoint().getCode())); // Code of DP
            sb.append(",");
            sb.append(getTextToPrint(cpp.getDeliveryPoint() != null ? cpp.getDeliveryPoint().getDescription() : cpp.getDistributionPoint().getDeliveryPoint().getDescription())); // Description of DP

        }

        sb.append(",");
        sb.append(getTextToPrint(client.getClientNumber())); // client number

        sb.append(",");
        sb.append(getTextToPrint(client.getName())); // cient fullname

        sb.append(",");
        sb.append(getTextToPrint(client.getSearchName())); // client search name

        if (client instanceof ClientResident) {
            ClientResident cr = (ClientResident) client;
            sb.append(",");
            sb.append(getTextToPrint(cr.getLabelName())); // client label name

        } else {
            sb.append(getEmptyFields(1));
        }

        sb.append(",");
        sb.append(getTextToPrint(client.getFirstName())); // client first name

        sb.append(",");
        sb.append(getTextToPrint(client.getAdminNumber())); // client admin number

        // Product block: eight fields for product, size, finishing method and washing process,
        // each with code and description.
        if (urip != null) {
            sb.append(",");
            sb.append(getTextToPrint(urip.getProduct().getCode())); // product
            sb.append(",");
            sb.append(getTextToPrint(urip.getProduct().getDescription(language))); // product description
            sb.append(",");
            sb.append(getTextToPrint(urip.getSizeDefinition().getCode())); // sizeDefinition
            sb.append(",");
            sb.append(getTextToPrint(urip.getSizeDefinition().getDescription(language))); // sizeDefinition description
            sb.append(",");
            sb.append(getTextToPrint(urip.getFinishingMethod().getCode())); // finishing method
            sb.append(",");
            sb.append(getTextToPrint(urip.getFinishingMethod().getDescription(language))); // finishing method description
            sb.append(",");
            sb.append(getTextToPrint(urip.getSpecificWashingProcess().getCode())); // washing process
            sb.append(",");
            sb.append(getTextToPrint(urip.getSpecificWashingProcess().getDescription(language))); // washing process description
        } else {
            sb.append(getEmptyFields(8));
        }

        if (uri != null) {
            sb.append(",");
            sb.append(getTextToPrint(uri.getPrimaryid())); // primary ID
            sb.append(",");
            // The second ID field comes from getPrimaryOrSecondaryID for this item, with false as
            // the flag.
            sb.append(getTextToPrint(this.pdUniqueResidentialItem.getPrimaryOrSecondaryID(uri.getID(), false))); // combined ID
        } else {
            sb.append(getEmptyFields(2));
        }

        sb.append(",");
        sb.append(getTextToPrint(client.getRemark())); // remark
        sb.append(",");
        sb.append(getTextToPrint(client.getPresortNumber())); // presort clientnumber

        // Ends the label line with CRLF.
        sb.append("\r\n");

        return sb;
    }

    public void actionsAfterPrintLabelDirectly(IPrintQueue printQueue, boolean printedOK) throws ServerArchipelException {
        this.initialize();

        // Records the result of a label printed outside the file path. A good print marks the
        // queue row processed; a failed print deletes it. Anything that is not a PrintQueue is
        // treated as a residential queue row.
        if (printQueue instanceof PrintQueue) {
            if (printedOK) {
                this.pdPrintQueue.setPrintQueueToProcessed(((PrintQueue) printQueue).getID());
            } else {
                this.pdPrintQueue.remove(((PrintQueue) printQueue).getID());

            }

        } else if (printedOK) {
            this.pdPrintQueueResidentialItem.setPrintQueueToProcessed(((PrintQueueResidentialItem) printQueue).getID());
        } else {
            this.pdPrintQueueResidentialItem.remove(((PrintQueueResidentialItem) printQueue).getID());
        }

    }

    private String getDayCode(long dayID, Language language) {
        // Reads the day list cached by initialize, which must have run in this session.
        ArrayList<Day> days = (ArrayList) SessionCache.getSessionVariable(ArrayList.class, "days");
        Iterator<Day> it = days.iterator();
        while (it.hasNext()) {
            Day day = it.next();

            if (day.getID() == dayID) {
                DescriptionObject dObj = day.getCode(language);
                if (dObj != null) {
                    return dObj.getDescription();
                } else {
                    // "??" means the day exists but has no code in this language. The empty string
                    // returned below means no cached day has that ID.
                    return "??";
                }

            }
        }

        return "";
    }

    private void addToLog(String printerCode, String error) {
        // Messages are dropped while the session has no printer log, that is, before initialize
        // has completed.
        if (ServerSessionMgr.getCurrentSession().getLabelPrinterLogFile() != null) {
            ServerSessionMgr.getCurrentSession().getLabelPrinterLogFile().add(printerCode + ": " + error);
        }
    }

    private void addToLog(String printerCode, Throwable thr) {
        if (ServerSessionMgr.getCurrentSession().getLabelPrinterLogFile() != null) {
            // Throwable variant: it logs the printer code with an "Error" category and the
            // exception.
            ServerSessionMgr.getCurrentSession().getLabelPrinterLogFile().add(printerCode, "Error", "", thr);
        }
    }

    private String getTextToPrint(DescriptionObject dObj) {
        // A missing description prints as an empty field.
        if (dObj == null) {
            return "";
        }

        return getTextToPrint(dObj.getDescription());
    }

    private String getTextToPrint(java.sql.Date date) {
        if (date == null) {
            return "";
        }

        // Dates go through the shared yyyyMMdd formatter and then through the comma check.
        return getTextToPrint(sdf.format(date));
    }

    private String getTextToPrint(String text) {
        if (text == null) {
            return "";
        }
        // Commas become spaces because a comma separates the fields. For example, "Blue, large"
        // prints as "Blue  large".
        return text.replace(',', ' ');
    }

    private String getTextToPrint(long number) {
        // Numbers print in plain decimal form with no comma check, since digits cannot contain a
        // comma.
        return "" + number;
    }

    private String getEmptyFields(int noOfFields) {
        // Returns one bare comma per empty field. For example, 3 gives ",,,", and 0 gives an empty
        // string.
        StringBuffer sbuf = new StringBuffer(noOfFields);

        for (int i = 0; i < noOfFields; i++) {
            sbuf.append(",");
            sbuf.append("");
        }

        return sbuf.toString();
    }

    private String blanks(int dups) {
        // Used only for test labels. For example, blanks(6) is expected to give "XXXXXX", marking
        // a six-character field.
        return ABSStringUtils.rightPad("", dups, FILLCHARFORTESTLABEL);
    }

}
