/*
 * Runs one scheduled archiving pass for a plant. It reads the plant's settings, works out which
 * document types are enabled for PDF export, and for each enabled type has SendReportsFromServer
 * render the documents the data layer supplies. With keyword file format 1 it also writes a
 * same-named comma-separated .txt file per document, and invoices have a second, multi-line
 * keyword layout for format 2. doExport must run first, because it fills the shared fields
 * (plantProcess, log, export directory, charset, weight unit) that every other method reads. A
 * file EXPORT_READY.TXT in the PDFARCHIVING subdirectory gates the run: while it exists nothing is
 * exported, and a completed run with enabled report types creates it.
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.Main;
import obvatia.bl.MethodObject;
import obvatia.bl.billing.InvoiceAppendix;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Language;
import obvatia.bl.delivery.ConsignmentNote;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.delivery.WeighingTicket;
import obvatia.bl.garment.WorkOrder;
import obvatia.bl.plant.PlantPDFExport;
import obvatia.bl.pwb.ClientDeliveryNote;
import obvatia.dal.AbsPropagation;
import obvatia.dal.AbsTransactional;
import obvatia.dal.billing.IPDGenericInvoiceHeaderForExport;
import obvatia.dal.billing.IPDInvoiceAppendix;
import obvatia.dal.customer.IPDLanguage;
import obvatia.dal.delivery.IPDConsignmentNote;
import obvatia.dal.delivery.IPDPackingNote;
import obvatia.dal.delivery.IPDWeighingTicket;
import obvatia.dal.garment.IPDWorkOrder;
import obvatia.dal.plant.IPDPlant;
import obvatia.dal.plant.IPDPlantPDFExport;
import obvatia.dal.pwb.IPDClientDeliveryNote;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSStringUtils;
import obvatia.util.SendReportsFromServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

///////////////////////////////////////////////////////////////////////////////
//
// Program      Process Saperion PDF Archiving
//
///////////////////////////////////////////////////////////////////////////////

@Service
@Scope("prototype")
public class ProcessSaperionPDFArchiving implements MethodObject {
     
    /**
     * Value "Y" is written to this column after a document's files are produced; packing notes,
     * consignment notes, weighing tickets, invoice headers and client delivery notes all use the
     * same column name.
     */
    private static final String PDFARCHIVEDCOLUMN = "pdfarchived";
    /**
     * addDocumentToProcessLog ends the log line after this many document numbers.
     */
    private static final byte NO_OF_DOCUMENTS_PER_LINE = 8;
    
    /**
     * Supplies the section headings and status messages written to the process log.
     */
    private ABSResourceBundle res = ABSResourceBundle.getBundle("ProcessSaperionPDFArchiving_Res");
    private PlantProcess plantProcess;
    /**
     * Created anew by doExport on each run; all section methods and addDocumentToProcessLog write
     * through it, so none of them can run before doExport has set it.
     */
    private ScheduledProcessLogFile log = null;
    /**
     * Together with documentsPerLine this is per-section state: each section method resets it, and
     * addDocumentToProcessLog reads it to decide whether a ", " separator goes before the next
     * number.
     */
    private boolean firstDocumentInLog = true;
    private byte documentsPerLine = 0;
    
    /**
     * Base directory from the PDFEXPORTPATH setting; the files themselves go into its PDFARCHIVING
     * subdirectory.
     */
    private String PDFExportPath;
    /**
     * WEIGHTUNIT setting, passed only to the invoice appendix report.
     */
    private String sysSettingWeighingUnit;
    
    /**
     * Report numbers enabled for this plant, rebuilt on every doExport call and held as Long
     * values.
     */
    private ArrayList<Long> reportTypesToExport;
    
    /**
     * Encoding for every keyword .txt file, resolved from the numeric EXPORTCHARSET setting.
     */
    private Charset exportCharset;
    
    /**
     * Assigned only in checkExportReadySemaphoreFile; getOutputWriter and the report server
     * initialisation both use it, so that check has to come before any export.
     */
    private File exportDirectory;
    /**
     * Day, month and four-digit year with no separators, used for the date fields of all
     * comma-separated keyword lines.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyy");
    
     private IPDPlantPDFExport pdPlantPDFExport;
    private IPDPackingNote pdPackingNote;
    /**
     * Used only to fetch the weighing tickets to export; pdWeighingTicket, of the same type, sets
     * their archived flag.
     */
    private IPDWeighingTicket pdWeighingCategory;
    private IPDWorkOrder pdWorkOrder;
    private IPDClientDeliveryNote pdClientDeliveryNote;
    private IPDGenericInvoiceHeaderForExport pdGenericInvoiceHeaderForExport;
    private IPDInvoiceAppendix pdInvoiceAppendix;
    private IPDLanguage pdLanguage;
    private IPDPlant pdPlant;
    private IPDWeighingTicket pdWeighingTicket;
    private IPDConsignmentNote pdConsignmentNote;

    private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;
    
    /**
     * Entry point of a run: loads settings and the log, selects enabled report types, passes the
     * EXPORT_READY.TXT gate, checks the report server, then runs each enabled section in a fixed
     * order and finally writes the semaphore file.
     */
    public void doExport(PlantProcess plantProcess) throws Exception {
        
        this.plantProcess = plantProcess;
        
        sysSettingWeighingUnit = systemSettingsAndModulesMgr.getStringSettingValue( this.plantProcess.getPlant(), "WEIGHTUNIT" );
        PDFExportPath = systemSettingsAndModulesMgr.getStringSettingValue( plantProcess.getPlant(), "PDFEXPORTPATH" );
        // Charset.forName throws for an unknown or unsupported name; this happens before the try
        // block, so such a failure leaves doExport directly.
        int chset = systemSettingsAndModulesMgr.getIntSettingValue( plantProcess.getPlant(), "EXPORTCHARSET" );
        exportCharset = Charset.forName( ABSStringUtils.getCharsetForSystemSetting( chset ) );

        // Stays -1 when the plant process has no log job attached.
        long absLogProcessJobID = -1;
        int settingLogDestination = ScheduledProcessLogFile.getSettingLogDestination(plantProcess.getPlant());
        AbsLogProcessJob absLogProcessJob = plantProcess.getAbsLogProcessJob();
        if (absLogProcessJob != null )
            absLogProcessJobID = absLogProcessJob.getID();
        log = new ScheduledProcessLogFile(plantProcess.getProcess().getLogFileName(),ABSStringUtils.getTimestampToString(plantProcess.getLastRun()), absLogProcessJobID, settingLogDestination);
        
        //obtain the report numbers selected for the specified plant
        List<PlantPDFExport> plantPDFExports = pdPlantPDFExport.loadAll(plantProcess.getPlant().getID());
        pdPlant.loadInfo(plantProcess.getPlant());
        pdLanguage.loadInfo(plantProcess.getPlant().getLanguage());
        
        //determine which report numbers actually have to be exported for this plant
        reportTypesToExport = new ArrayList<>();
        for (PlantPDFExport oneExport : plantPDFExports) {
            // A row counts only when PDF export is switched on and its keyword file format equals
            // the plant's own format; rows for other formats are ignored.
            if (oneExport.isExportPDF() && oneExport.getKeywordFileFormat() == plantProcess.getPlant().getKeywordFileFormat()) {
                // Stored as Long so that the contains(1L) checks below match, since an Integer
                // element would never equal a Long.
                reportTypesToExport.add(Long.valueOf(oneExport.getReportNumber()));
            }
        }
        
        try {
            
            // A false result means a previous export still has its EXPORT_READY.TXT in place; the
            // run ends here, and the finally block still closes the log.
            if (!checkExportReadySemaphoreFile()) {
                return;
            }

            SendReportsFromServer sendReportsFromServer = Main.getBean(SendReportsFromServer.class);
            // Initialised with the export directory path, which is only known after
            // checkExportReadySemaphoreFile has set exportDirectory.
            sendReportsFromServer.initialize(exportDirectory.getAbsolutePath(), 2);
            sendReportsFromServer.setEmailPdfPrefixNeeded(false);

            // An unreachable report server is logged and then leaves through the general catch,
            // not through the branch that writes the stop message.
            if (sendReportsFromServer.testConnection() == false) {
                log.addMessageLinePlusNewLine(res.getString("msgConnotConnectToReportServer"), 3);
                throw new Exception("");
            }

            // With no report type enabled, nothing is exported and no EXPORT_READY.TXT is written,
            // so the next run checks again.
            if (reportTypesToExport != null && !reportTypesToExport.isEmpty()) {

                // Sections run in the order 1, 7, 2, 3, 4, 5, 6, which is also their order in the
                // process log.
                if (reportTypesToExport.contains(1L)) {
                    doExportDeliveryNotes(sendReportsFromServer);
                }

                if (reportTypesToExport.contains(7L)) {
                    doExportConsignmentNotes(sendReportsFromServer);
                }

                if (reportTypesToExport.contains(2L)) {
                    doExportWeighingTickets(sendReportsFromServer);
                }

                if (reportTypesToExport.contains(3L)) {
                    doExportInvoices(sendReportsFromServer);   
                }

                if (reportTypesToExport.contains(4L)) {
                    doExportInvoiceAppendices(sendReportsFromServer);
                }

                if (reportTypesToExport.contains(5L)) {
                    doExportSaleNotes(sendReportsFromServer);
                }
                
                if (reportTypesToExport.contains(6L)) {
                    doExportClientDeliveryNotes(sendReportsFromServer);
                }

                // Reached even when single documents failed, because those failures are caught per
                // document; an exception thrown by a whole section skips this step.
                createExportReadySemaphoreFile();
                log.addMessageLinePlusNewLine(res.getString("msgDocumentsExportFinish"));
            }
        } catch (ServerArchipelException | IOException ex) {
            log.addMessageLinePlusNewLine(res.getString("msgStopped"), 3);
            throw ex;
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex);
       } finally {
            // Closes the log on every path, including the early return when the semaphore file
            // exists; a failure while closing is only logged.
            try {
                if (log != null) {
                    log.end();
                }
            } catch (Exception ex) {
                ExceptionHandlerServer.handleWithLogOnly(ex, "");
            }
        }
        // Reached only when the try block neither returned early nor threw.
        log = null;
        
    }

    /**
     * Logs the heading, resets the per-section counters, fetches the packing notes for this plant
     * and exports each one in its own transaction, then ends the open log line.
     */
    public void doExportDeliveryNotes (SendReportsFromServer sendReportsFromServer) throws ServerArchipelException {
        
        log.addMessageLinePlusNewLine(res.getString("DeliveryNotes"));
        firstDocumentInLog = true;
        documentsPerLine = 0;
        ArrayList<obvatia.bl.delivery.PackingNote> pnList = pdPackingNote.exportToSaperionPDFArchiving(sendReportsFromServer, plantProcess.getPlant().getID(),this);
        for(obvatia.bl.delivery.PackingNote pn: pnList) {
            // Called through runThroughProxy so the REQUIRES_NEW annotation on
            // exportSinglePackingNote applies and each note commits on its own.
            runThroughProxy(this).exportSinglePackingNote(sendReportsFromServer, pn);
        }
        // Terminates the line of document numbers that addDocumentToProcessLog left open.
        log.addMessageLineWithNoTimestamp("",-1,true);
        
    }

    /**
     * Exports one packing note and flags it archived in a new transaction; any failure is written
     * to the server log and the process log and swallowed, so the loop moves on and the flag for
     * this note is not set.
     */
    @AbsTransactional(doCommit=true, propagation= AbsPropagation.REQUIRES_NEW)
    public void exportSinglePackingNote(SendReportsFromServer sendReportsFromServer, obvatia.bl.delivery.PackingNote pn) throws ServerArchipelException {
        try {
            exportDeliveryNote(sendReportsFromServer, pn);

            pdPackingNote.updateColumn("packingnote", PDFARCHIVEDCOLUMN, pn.getID(), "Y");
        } catch (Exception e) {
            ExceptionHandlerServer.addToLog("Packing note "+pn.getNoteNumber()+" not exported, reason: "+e.getMessage());
            log.addMessageLineWithNoTimestamp("Packing note "+pn.getNoteNumber()+" not exported, reason: "+e.getMessage(),-1,true);
        }
    }
    
    /**
     * Renders the packing note PDF and, for keyword format 1, its keyword file; note 1234 with
     * process BU A1 and invoice BU B2 gives DELIVERYNOTE_1234_A1_B2, and the keyword file
     * DELIVERYNOTE_1234_A1_B2.txt.
     */
    public void exportDeliveryNote(SendReportsFromServer sendReportsFromServer, PackingNote packingNote) throws Exception {
        String filename = "DELIVERYNOTE_" + packingNote.getNoteNumber() + "_" + packingNote.getProcessBU().getCode() + "_" + packingNote.getInvoiceBU().getCode();
        
        sendReportsFromServer.exportDeliveryNote (plantProcess.getPlant(), packingNote, filename);
        
        if (plantProcess.getPlant().getKeywordFileFormat() == 1) {
            // getOutputWriter opens the file without append, so an existing keyword file of the
            // same name is overwritten.
            OutputStreamWriter osw = getOutputWriter (filename + ".txt");

            StringBuilder line = new StringBuilder();
            // Seven fields in the order customer, note number, process BU, invoice BU, department,
            // distribution point, delivery date.
            line.append(packingNote.getDistributionPoint().getDepartment().getCustomer().getNumber());
            line.append(",");
            line.append(packingNote.getNoteNumber());
            line.append(",");
            line.append(packingNote.getProcessBU().getCode());
            line.append(",");
            line.append(packingNote.getInvoiceBU().getCode());
            line.append(",");
            line.append(packingNote.getDistributionPoint().getDepartment().getNumber());
            line.append(",");
            line.append(packingNote.getDistributionPoint().getDistributionPointNumber());
            line.append(",");
            line.append(dateFormat.format(packingNote.getDeliveryDate()));

            osw.write(line.toString());

            osw.flush();
            osw.close();
        } 
        // Only reached when the PDF and keyword file succeeded, because any exception above skips
        // it.
        addDocumentToProcessLog(String.valueOf(packingNote.getNoteNumber()));
    }
    
    /**
     * Same pattern as the delivery-note section, with the list of consignment notes fetched for
     * this plant.
     */
    public void doExportConsignmentNotes (SendReportsFromServer sendReportsFromServer) throws ServerArchipelException {
        log.addMessageLinePlusNewLine(res.getString("ConsignmentNotes"));
        firstDocumentInLog = true;
        documentsPerLine = 0;
        List<ConsignmentNote> consNoteList = pdConsignmentNote.getNotesForExportToSaperionPDFArchiving(plantProcess.getPlant().getID());
        for (ConsignmentNote cn:consNoteList) {
            runThroughProxy(this).exportSingleConsignmentNote(sendReportsFromServer, cn);
        }
        log.addMessageLineWithNoTimestamp("",-1,true);
    }

    @AbsTransactional(doCommit=true, propagation= AbsPropagation.REQUIRES_NEW)
    public void exportSingleConsignmentNote(SendReportsFromServer sendReportsFromServer, ConsignmentNote cn) throws ServerArchipelException {
        try {
            exportConsignmentNote(sendReportsFromServer, cn);

            // The flag is only set when exportConsignmentNote returned normally.
            pdConsignmentNote.updateColumn("consignmentnote", PDFARCHIVEDCOLUMN, cn.getID(), "Y");
        } catch (Exception e) {
            ExceptionHandlerServer.addToLog("Consignment note "+cn.getNoteNumber()+" not exported, reason: "+e.getMessage());
            log.addMessageLineWithNoTimestamp("Consignment note "+cn.getNoteNumber()+" not exported, reason: "+e.getMessage(),-1,true);
        }
    }
    
/**
 * Consignment notes carry a single business unit, so the name is CONSIGNMENTNOTE_<number>_<BU>,
 * e.g. CONSIGNMENTNOTE_88_A1.
 */
public void exportConsignmentNote(SendReportsFromServer sendReportsFromServer, ConsignmentNote consignmentNote) throws Exception {
    String filename = "CONSIGNMENTNOTE_" + consignmentNote.getNoteNumber() + "_" + consignmentNote.getBusinessUnit().getCode();
    sendReportsFromServer.exportConsignmentNote(consignmentNote, filename);

         
        if (plantProcess.getPlant().getKeywordFileFormat() == 1) {
            OutputStreamWriter osw = getOutputWriter (filename + ".txt");

            StringBuilder line = new StringBuilder();
            line.append(consignmentNote.getCustomer().getNumber());
            line.append(",");
            line.append(consignmentNote.getNoteNumber());
            line.append(",");
            line.append(consignmentNote.getBusinessUnit().getCode());
            line.append(",");
            // Department, delivery point and external order are optional and become empty fields,
            // so the line always keeps seven comma-separated fields.
            line.append(consignmentNote.getDepartment() != null ?  consignmentNote.getDepartment().getNumber() : "");
            line.append(",");
            line.append(consignmentNote.getDeliveryPoint() != null ? consignmentNote.getDeliveryPoint().getCode() : "");
            line.append(",");
            line.append(consignmentNote.getExternalOrder() != null ? consignmentNote.getExternalOrder() : "");
            line.append(",");
            line.append(dateFormat.format(consignmentNote.getDeliveryDate()));

            osw.write(line.toString());

            osw.flush();
            osw.close();
        } 
        addDocumentToProcessLog(String.valueOf(consignmentNote.getNoteNumber()));

    }
    
    /**
     * Logs the heading, resets counters and exports each weighing ticket returned by the data
     * layer in its own transaction.
     */
    private void doExportWeighingTickets (SendReportsFromServer sendReportsFromServer) throws ServerArchipelException {
        
        log.addMessageLinePlusNewLine(res.getString("WeighingTickets"));
        firstDocumentInLog = true;
        documentsPerLine = 0;
        ArrayList<WeighingTicket> ticketList = pdWeighingCategory.exportToSaperionPDFArchiving(sendReportsFromServer, plantProcess.getPlant().getID(),this);
        for(WeighingTicket ticket: ticketList) {
            runThroughProxy(this).exportSingleWeighingTicket(sendReportsFromServer, ticket);
        }
        log.addMessageLineWithNoTimestamp("",-1,true);
        
    }
    
    @AbsTransactional(doCommit=true, propagation= AbsPropagation.REQUIRES_NEW)
    public void exportSingleWeighingTicket(SendReportsFromServer sendReportsFromServer, WeighingTicket ticket) throws ServerArchipelException {
        try {
            exportWeighingTicket (sendReportsFromServer, ticket);

            // Uses pdWeighingTicket for the flag, while the list came from pdWeighingCategory.
            pdWeighingTicket.updateColumn("weighingticket", PDFARCHIVEDCOLUMN, ticket.getID(), "Y");
        } catch (Exception e) {
            ExceptionHandlerServer.addToLog("Weighing ticket "+ticket.getTicketNumber()+" not exported, reason: "+e.getMessage());
            log.addMessageLineWithNoTimestamp("Weighing ticket "+ticket.getTicketNumber()+" not exported, reason: "+e.getMessage(),-1,true);
        }        
    }
    
    public void exportWeighingTicket(SendReportsFromServer sendReportsFromServer, WeighingTicket weighingTicket) throws Exception {
        
        // Ticket 501 with process BU A1 and invoice BU B2 gives WEIGHINGTICKET_501_A1_B2.
        String filename = "WEIGHINGTICKET_" + weighingTicket.getTicketNumber() + "_" + weighingTicket.getProcessBU().getCode() + "_" + weighingTicket.getInvoiceBU().getCode();

        sendReportsFromServer.exportWeighingTicket (plantProcess.getPlant(), weighingTicket, filename);
        
        if (plantProcess.getPlant().getKeywordFileFormat() == 1) {
            OutputStreamWriter osw = getOutputWriter (filename + ".txt");
            
            StringBuilder line = new StringBuilder();
            // Five fields: customer, ticket number, process BU, invoice BU, weighing date.
            line.append(weighingTicket.getCustomer().getNumber());
            line.append(",");
            line.append(weighingTicket.getTicketNumber());
            line.append(",");
            line.append(weighingTicket.getProcessBU().getCode());
            line.append(",");
            line.append(weighingTicket.getInvoiceBU().getCode());
            line.append(",");
            line.append(dateFormat.format(weighingTicket.getWeighingDate()));
            
            osw.write(line.toString());
            
            osw.flush();
            osw.close();
        } 
        
        addDocumentToProcessLog(String.valueOf(weighingTicket.getTicketNumber()));
    }

    /**
     * Logs the invoice heading and exports each invoice header returned for the plant, each
     * through the proxied, separately committed exportSingleInvoice.
     */
    private void doExportInvoices (SendReportsFromServer sendReportsFromServer) throws ServerArchipelException {
        
        log.addMessageLinePlusNewLine(res.getString("Invoices"));
        firstDocumentInLog = true;
        // As in the other sections, exportSingleInvoice is called through runThroughProxy so
        // that its per invoice transaction takes effect.
        ArrayList<InvoiceHeader> ihList = pdGenericInvoiceHeaderForExport.exportToSaperionPDFArchiving(sendReportsFromServer,plantProcess.getPlant());
        for(InvoiceHeader ih: ihList) {
            runThroughProxy(this).exportSingleInvoice(sendReportsFromServer, ih);
        }
        documentsPerLine = 0;
        log.addMessageLineWithNoTimestamp("",-1,true);
    }
    
    @AbsTransactional(doCommit=true, propagation= AbsPropagation.REQUIRES_NEW)
    public void exportSingleInvoice(SendReportsFromServer sendReportsFromServer, InvoiceHeader ih) throws ServerArchipelException {
        try {
            exportInvoice(sendReportsFromServer, ih);

            // Also runs when exportInvoice returned early for a format 2 sub-invoice, so such an
            // invoice is flagged archived without any file being written.
            pdGenericInvoiceHeaderForExport.updateColumn("invoiceheader", PDFARCHIVEDCOLUMN, ih.getID(), "Y");
        } catch (Exception e) {
            ExceptionHandlerServer.addToLog("Invoice "+ih.getInvoiceNumber()+" not exported, reason: "+e.getMessage());
            log.addMessageLineWithNoTimestamp("Invoice "+ih.getInvoiceNumber()+" not exported, reason: "+e.getMessage(),-1,true);
        }
    }
    
 
    /**
     * Builds the file name according to the plant's keyword file format, renders the PDF, writes
     * the matching keyword file and logs the invoice number; for any format other than 1 or 2 the
     * file name stays null and no keyword file is written.
     */
    public void exportInvoice(SendReportsFromServer sendReportsFromServer, InvoiceHeader invoice) throws Exception {
        
        String filename = null;
        
        if (plantProcess.getPlant().getKeywordFileFormat() == 1) {
            // A sub-invoice has a positive parent ID that differs from its own ID.
            if (invoice.getParentInvoiceHeaderID() > 0 && invoice.getParentInvoiceHeaderID() != invoice.getID()) {
                String sInvoicenumber=String.valueOf(invoice.getInvoiceNumber());
                // Keeps the last three characters of the invoice number, or "0" when the number is
                // 0 or shorter than three characters; invoice 1234567 with parent 1234000 and BU
                // NL gives IN_1234000_NL_567, and invoice 12 gives IN_1234000_NL_0.
                sInvoicenumber=(!"0".equals(sInvoicenumber) && sInvoicenumber.length()>=3)? sInvoicenumber.substring(sInvoicenumber.length()-3,sInvoicenumber.length()):"0";
                
                filename = "IN_"+invoice.getParentInvoiceHeaderNumber()+"_"+invoice.getInvoiceBusinessUnit().getCode()+"_"+sInvoicenumber;
            } else {
                // Main invoices in format 1: invoice 1234567 with BU NL gives INVOICE_1234567_NL.
                filename = "INVOICE_" + invoice.getInvoiceNumber() + "_" + invoice.getInvoiceBusinessUnit().getCode();
            }
        } else if (plantProcess.getPlant().getKeywordFileFormat() == 2) {
            // Format 2 archives only main invoices; a sub-invoice returns before any PDF, keyword
            // file or log entry.
            if (invoice.getParentInvoiceHeaderID() > 0 && invoice.getParentInvoiceHeaderID() != invoice.getID())
                return;
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("ddMMyy");
            String invoiceDate = simpleDateFormat.format(invoice.getInvoiceDate());
            // HHmmssSSS always yields nine digits, so the cut below keeps hours, minutes, seconds
            // and the first two millisecond digits, e.g. 14:07:09.381 gives 140709381, cut to
            // 14070938.
            SimpleDateFormat formatter = new SimpleDateFormat("HHmmssSSS");
            Timestamp timestamp = new Timestamp(System.currentTimeMillis());
            String creationTimestamp = formatter.format(timestamp);
            if(creationTimestamp.length()>8)
                creationTimestamp = creationTimestamp.substring(0,8);
            // Result is Rech, the BU code, an underscore, the six-digit invoice date and the eight
            // time digits; the time is taken once, so the PDF and the keyword file share the name.
            filename = "Rech" + invoice.getInvoiceBusinessUnit().getCode() + "_" + invoiceDate + creationTimestamp;
        }
        // A failed PDF creation throws after being handled, so no keyword file is written and the
        // caller leaves the invoice unarchived.
        createInvoicePDFFile(sendReportsFromServer, invoice, filename);

        // Used only for the date line of the format 2 keyword file.
        SimpleDateFormat dateWithDots = new SimpleDateFormat("dd.MM.yyyy");

        if (plantProcess.getPlant().getKeywordFileFormat() == 1) {
            OutputStreamWriter osw = getOutputWriter (filename + ".txt");

            StringBuilder line = new StringBuilder();
            line.append(invoice.getInvoiceNumber());
            line.append(",");
            line.append(invoice.getInvoiceBusinessUnit().getCode());
            line.append(",");
            line.append(invoice.getCustomer().getNumber());
            line.append(",");
            line.append(invoice.getBillToCustomer().getNumber());
            line.append(",");
            line.append(dateFormat.format(invoice.getInvoiceDate()));
            line.append(",");
            // The format 1 line always has seven fields, split-up code and parent number being
            // empty when absent, so the line of a main invoice ends with a comma.
            line.append(invoice.getSplitUpCode() != null ? invoice.getSplitUpCode() : "");
            line.append(",");
            // As in the sub-invoice check above, this compares the parent ID with the invoice
            // ID.
            if (invoice.getParentInvoiceHeaderID() > 0 && invoice.getParentInvoiceHeaderID() != invoice.getID()) {
                line.append(invoice.getParentInvoiceHeaderNumber());
            } else {
                line.append("");
            }

            osw.write(line.toString());
            osw.flush();
            osw.close();
        } else if (plantProcess.getPlant().getKeywordFileFormat() == 2) {

            // Format 2 writes ten values on separate lines, joined with the platform line
            // separator and with no separator after the last.
            OutputStreamWriter osw = getOutputWriter (filename + ".txt");

            StringBuilder line = new StringBuilder();
            line.append(invoice.getInvoiceBusinessUnit().getCode());
            line.append(System.lineSeparator());
            // Split level 0 uses the bill-to customer's name and the first extra name; split
            // invoices use the split-up description and the contact person's name instead, empty
            // when missing.
            if (invoice.getSplitLevel() == 0) {
                line.append(invoice.getBillToCustomer().getName());
                line.append(System.lineSeparator());
                line.append(invoice.getExtraName1());
            } else {
                line.append(invoice.getSplitUpDesc() != null ? invoice.getSplitUpDesc() : "");
                line.append(System.lineSeparator());
                line.append((invoice.getContactPerson() != null && invoice.getContactPerson().getName() != null) ? invoice.getContactPerson().getName() : "");
            }
            line.append(System.lineSeparator());
            line.append(invoice.getZipCode());
            line.append(System.lineSeparator());
            line.append(invoice.getCity());
            line.append(System.lineSeparator());
            line.append(invoice.getBillToCustomer().getNumber());
            line.append(System.lineSeparator());
            line.append(invoice.getInvoiceNumber());
            line.append(System.lineSeparator());
            line.append(dateWithDots.format(invoice.getInvoiceDate()));
            line.append(System.lineSeparator());
            line.append(invoice.getEndYear());
            line.append(System.lineSeparator());
            // 9999 is written when the invoice business unit has no legal entity.
            line.append((invoice.getInvoiceBusinessUnit().getLegalEntity() != null) ? invoice.getInvoiceBusinessUnit().getLegalEntity().getCode() : "9999");

            osw.write(line.toString());

            osw.flush();
            osw.close();

        }

        addDocumentToProcessLog(String.valueOf(invoice.getInvoiceNumber()));
    }

    /**
     * Chooses the report by invoice type, creates the report parameters and renders the PDF under
     * the given name; the language comes from the invoice customer, or from the plant when there
     * is no customer, and stays empty when there is no plant.
     */
    private String createInvoicePDFFile(SendReportsFromServer sendReportsFromServer, InvoiceHeader ih, String filename) throws ServerArchipelException {
        Customer cust = ih.getCustomer();
        
        long reportRunID = -1;
        String languageCode = "";
        if (plantProcess.getPlant() != null) {
           languageCode = cust == null ? plantProcess.getPlant().getLanguage().getCode() : cust.getLanguage().getCode();
        }
        int type = SendReportsFromServer.getInvoiceType(ih.getID(), ih.getParentInvoiceHeaderID(), ih.getInvoiceFrequency().getInvoiceFrequencyNumber(), false);

        String fileName = null;
        try {

            // Types 1, 3 and 4 have their own reports; every other value, 2 included, falls to the
            // direct EU invoice.
            switch (type) {
                
                case 1:
                    // A -1 from parameter creation is passed on to the report call unchanged.
                    reportRunID = createReportParamForInvoice(ih);
                    fileName = sendReportsFromServer.exportConsolidatedInvoice(ih, reportRunID, languageCode, filename);
                    break;
                    
                case 3:
                    reportRunID = createReportParamForInvoice(ih);
                    fileName = sendReportsFromServer.exportDirectInvoiceUS(ih, reportRunID, languageCode, true, filename);
                    break;
                    
                case 4:
                    reportRunID = createReportParamForInvoice(ih);
                    fileName = sendReportsFromServer.exportPeriodicalInvoice(ih, reportRunID, languageCode, false, filename);
                    break;
                    
                default:
                    reportRunID = createReportParamForInvoice(ih);
                    fileName = sendReportsFromServer.exportDirectInvoiceEU(ih, reportRunID, languageCode, true, filename);
            }
            
        } catch(Exception ex) {
            // Failures are handled here (logged and converted) and thrown on to the caller.
            ExceptionHandlerServer.handle(ex);
            fileName = null;
        }
                
        // Null when the render failed; exportInvoice does not use the returned name.
        return fileName;
    }
 

    /**
     * Registers one report parameter holding the invoice ID and returns the ID that
     * ReportParamCreator assigns; on any failure the error is only logged and -1 is returned.
     */
    private long createReportParamForInvoice(InvoiceHeader ih) {
        try {
            List<ReportParam> params = new ArrayList<>();
            ReportParam rp = new ReportParam(ih.getID(), 0);
            params.add(rp);
            ReportParamCreator rpCreator = Main.getBean(ReportParamCreator.class);
            return rpCreator.createReportParams(params);
        } catch (Exception e) {
            ExceptionHandlerServer.handleWithLogOnly(e, "");
            return -1;
        }
    }

    /**
     * Logs the heading and passes this instance to the appendix data layer call, which is given
     * the plant object rather than its ID; no list is returned here.
     */
    private void doExportInvoiceAppendices (SendReportsFromServer sendReportsFromServer) throws ServerArchipelException {
        
        log.addMessageLinePlusNewLine(res.getString("InvoiceAppendices"));
        firstDocumentInLog = true;
        pdInvoiceAppendix.exportToSaperionPDFArchiving(sendReportsFromServer, plantProcess.getPlant(),this);
        documentsPerLine = 0;
        log.addMessageLineWithNoTimestamp("",-1,true);

    }
    
    /**
     * Renders one invoice appendix, APPENDIX_<invoice number>_<appendix code>, e.g.
     * APPENDIX_1234567_A1, and for keyword format 1 writes its keyword file.
     */
    public void exportInvoiceAppendix(SendReportsFromServer sendReportsFromServer,InvoiceHeader invoice, InvoiceAppendix appendix) throws Exception {
        String filename = "APPENDIX_" + invoice.getInvoiceNumber() + "_" + appendix.getCode();

        boolean filterOnCustomerLanguage = false;
        Language language = null;
        
        // The customer's language, with language filtering switched on, is used only when that
        // language is set to translate descriptions; otherwise the plant's language is used with
        // filtering switched off.
        if (invoice.getCustomer() != null && invoice.getCustomer().getLanguage() != null && invoice.getCustomer().getLanguage().isTranslateDescription()) {
            language = invoice.getCustomer().getLanguage();
            filterOnCustomerLanguage = true;
        } else {
            language = plantProcess.getPlant().getLanguage();
            filterOnCustomerLanguage = false;
        }
        String result = sendReportsFromServer.exportInvoiceAppendix(invoice, appendix, language, filterOnCustomerLanguage, invoice.getBillToCustomer().getNumber(), sysSettingWeighingUnit, filename);
        if (plantProcess.getPlant().getKeywordFileFormat() == 1) {
            // The keyword file is written only when the report call returned a result, yet the
            // appendix code is logged in both cases.
            if (result != null) {
                OutputStreamWriter osw = getOutputWriter (filename + ".txt");
                
                StringBuilder line = new StringBuilder();
                // Eight fields: invoice number, appendix code, invoice BU, customer, bill-to
                // customer, invoice date, split-up code, parent invoice number for sub-invoices.
                line.append(invoice.getInvoiceNumber());
                line.append(",");
                line.append(appendix.getCode());
                line.append(",");
                line.append(invoice.getInvoiceBusinessUnit().getCode());
                line.append(",");
                line.append(invoice.getCustomer().getNumber());
                line.append(",");
                line.append(invoice.getBillToCustomer().getNumber());
                line.append(",");
                line.append(dateFormat.format(invoice.getInvoiceDate()));
                line.append(",");
                line.append(invoice.getSplitUpCode() != null ? invoice.getSplitUpCode() : "");
                line.append(",");
                if (invoice.getParentInvoiceHeaderID() > 0 && invoice.getParentInvoiceHeaderID() != invoice.getID()) {

                    line.append(invoice.getParentInvoiceHeaderNumber());
                } else {
                    line.append("");
                }
                
                osw.write(line.toString());
                osw.flush();
                osw.close();
            }
        }        
        
        addDocumentToProcessLog(appendix.getCode());
    }
    
    /**
     * Logs the heading and hands this instance to the work order data layer call; no list comes
     * back to this method.
     */
    private void doExportSaleNotes (SendReportsFromServer sendReportsFromServer) throws ServerArchipelException {
        log.addMessageLinePlusNewLine(res.getString("SalesNotes"));
        firstDocumentInLog = true;
        documentsPerLine = 0;
        pdWorkOrder.exportToSaperionPDFArchiving(sendReportsFromServer, plantProcess.getPlant().getID(),this);
        log.addMessageLineWithNoTimestamp("",-1,true);
    }
    
    public void exportSalesNote(SendReportsFromServer sendReportsFromServer, WorkOrder workOrder) throws Exception {
        
        // Work order 300 with BU A1 and invoice BU B2 gives SALESNOTE_300_A1_B2.
        String filename = "SALESNOTE_" + workOrder.getWorkOrderNumber() + "_" + workOrder.getBusinessUnit().getCode() + "_" + workOrder.getInvoiceBusinessUnit().getCode();
        
        sendReportsFromServer.exportSalesNote (plantProcess.getPlant(), workOrder, filename);
        
        if (plantProcess.getPlant().getKeywordFileFormat() == 1) {
            OutputStreamWriter osw = getOutputWriter (filename + ".txt");
            
            StringBuilder line = new StringBuilder();
            // Eight fields, ending with the request date and the confirmation date, both in
            // ddMMyyyy.
            line.append(workOrder.getWorkOrderNumber());
            line.append(",");
            line.append(workOrder.getBusinessUnit().getCode());
            line.append(",");
            line.append(workOrder.getInvoiceBusinessUnit().getCode());
            line.append(",");
            line.append(workOrder.getDistributionPoint().getDepartment().getCustomer().getNumber());
            line.append(",");
            line.append(workOrder.getDistributionPoint().getDepartment().getNumber());
            line.append(",");
            line.append(workOrder.getDistributionPoint().getDistributionPointNumber());
            line.append(",");
            line.append(dateFormat.format(workOrder.getRequestDate()));
            line.append(",");
            line.append(dateFormat.format(workOrder.getConfirmationDate()));
            
            osw.write(line.toString());
            
            osw.flush();
            osw.close();
        } 
        
        addDocumentToProcessLog(String.valueOf(workOrder.getWorkOrderNumber()));

    }

    /**
     * Logs the heading and hands this instance to the client delivery note data layer call; the
     * archived flag is set per note by exportClientDeliveryNote.
     */
    private void doExportClientDeliveryNotes (SendReportsFromServer sendReportsFromServer) throws ServerArchipelException {
        
        log.addMessageLinePlusNewLine(res.getString("ClientDeliveryNotes"));
        firstDocumentInLog = true;
        documentsPerLine = 0;
        pdClientDeliveryNote.exportToSaperionPDFArchiving(sendReportsFromServer, plantProcess.getPlant().getID(),this);
        log.addMessageLineWithNoTimestamp("",-1,true);
        
    }
    
    public void exportClientDeliveryNote(SendReportsFromServer sendReportsFromServer, ClientDeliveryNote note) throws Exception {
        
        // The invoice BU part is added only when present: note 55 with process BU P1 gives
        // CLIENTDELIVERYNOTE_55_P1, and with invoice BU I2 it gives CLIENTDELIVERYNOTE_55_P1_I2.
        String filename = "CLIENTDELIVERYNOTE_" + note.getNoteNumber() + "_" + note.getProcessBU().getCode() + (note.getInvoiceBU() != null ? "_" + note.getInvoiceBU().getCode() : "");

        sendReportsFromServer.exportClientDeliveryNote(note, filename);
        
        if (plantProcess.getPlant().getKeywordFileFormat() == 1) {
            OutputStreamWriter osw = getOutputWriter (filename + ".txt");
            
            StringBuilder line = new StringBuilder();
            line.append(note.getCustomer().getNumber());
            line.append(",");
            line.append(note.getNoteNumber());
            line.append(",");
            line.append(note.getProcessBU().getCode());
            line.append(",");
            // A missing invoice BU becomes an empty field, keeping six fields on the line.
            line.append(note.getInvoiceBU() != null ? note.getInvoiceBU().getCode() : "");
            line.append(",");
            line.append(note.getClient().getClientNumber());
            line.append(",");
            line.append(dateFormat.format(note.getDeliveryDate()));
            
            osw.write(line.toString());
            
            osw.flush();
            osw.close();
        } 
        
        addDocumentToProcessLog(String.valueOf(note.getNoteNumber()));
        
        // The flag is set last, through the proxy and in its own transaction, so a failure in any
        // step above leaves the note unflagged.
        runThroughProxy(this).innerUpdateCDNPdfArchived(note);
        
    }
    
    /**
     * Sets pdfarchived to Y for one client delivery note in a new transaction, committed
     * independently of the caller's.
     */
    @AbsTransactional(doCommit=true, propagation= AbsPropagation.REQUIRES_NEW)
    public void innerUpdateCDNPdfArchived(ClientDeliveryNote note) throws ServerArchipelException {
        pdClientDeliveryNote.updateColumn("clientdeliverynote", PDFARCHIVEDCOLUMN, note.getID(), "Y");        
    }

    /**
     * Creates or truncates the named file in exportDirectory and wraps it in the export charset;
     * the caller flushes and closes the writer.
     */
    private OutputStreamWriter getOutputWriter (String filename) throws Exception {
        File file = new File(exportDirectory, filename);
        FileOutputStream fos = new FileOutputStream(file.getAbsolutePath(),Boolean.FALSE);
        return new OutputStreamWriter(fos, exportCharset);
    }
    
    /**
     * Validates PDFEXPORTPATH, ensures the PDFARCHIVING subdirectory exists and sets
     * exportDirectory, then returns false when EXPORT_READY.TXT is already there.
     */
    private boolean checkExportReadySemaphoreFile() throws Exception {

        if (PDFExportPath == null || "".equals(PDFExportPath.trim())) {
            log.addMessageLinePlusNewLine(res.getString("msgNoDirectorySpecifiedInPDFExportPath"), 3);
            // An empty or blank path ends the run through the branch that logs the stop message
            // and rethrows.
            throw new ServerArchipelException("");
        }

        File directory = new File(PDFExportPath + File.separator);
        
        if (!directory.exists()) {

            log.addMessageLinePlusNewLine(res.getString("msgExportPDFPathDoesNotExist"), 3);
            // A missing base directory is thrown as a plain Exception, so doExport handles it in
            // its general catch rather than the stop branch.
            throw new Exception("");
        } else {
            // try to create the directory, do nothing if already exist
            exportDirectory = new File(PDFExportPath + File.separator + "PDFARCHIVING");

            if (!exportDirectory.exists()) {
                // mkdir creates one level only, which is enough because the base directory was
                // confirmed to exist above.
                boolean createOK = exportDirectory.mkdir();

                if (!createOK) {
                    log.addMessageLinePlusNewLine(res.getString("msgCouldNotCreateDirectoryForExport"), 3);
                    throw new ServerArchipelException("");
                }
            }
        }

        // check existence of empty file EXPORT_READY.TXT
        File exportReadyFile = new File (exportDirectory, "EXPORT_READY.TXT");
        // The export gate: while this file exists, every run stops here without contacting the
        // report server.
        if (exportReadyFile.exists()) {
            log.addMessageLinePlusNewLine(res.getString("msgDocumentsAlreadyExported"), 1);
            return false;
        } else
            return true;
    }

    /**
     * Writes the empty EXPORT_READY.TXT that blocks further runs.
     */
    private void createExportReadySemaphoreFile() throws ServerArchipelException, IOException {
        // Built again from PDFExportPath, which names the same directory as exportDirectory.
        File file = new File (PDFExportPath + File.separator + "PDFARCHIVING", "EXPORT_READY.TXT");
        if (!file.exists()) {
            boolean createOK = file.createNewFile();

            // A failed creation is only logged; doExport still reports that the export finished.
            if (!createOK) {
                log.addMessageLinePlusNewLine(res.getString("msgCouldNotCreateExportReadyFile"), 3);
            }
       }
    }
    
    /**
     * Appends one number to the current log line without a timestamp or line break, prefixed with
     * ", " unless it is the first of the section.
     */
    public void addDocumentToProcessLog(String documentNumber) throws ServerArchipelException {
        if (!firstDocumentInLog)
            log.addMessageLineWithNoTimestamp(", " + documentNumber,-1,false);
        else
            log.addMessageLineWithNoTimestamp(documentNumber, -1,false);

        documentsPerLine++;
        // Every eighth number ends the line, and the following number still starts with ", "
        // because firstDocumentInLog stays false. The byte counter wraps from 127 to -128 after
        // 128 documents, and -128 % 8 is 0, so the eight-per-line rhythm continues.
        if(documentsPerLine %  NO_OF_DOCUMENTS_PER_LINE == 0)
            log.addMessageLineWithNoTimestamp("",-1,true);
        
        firstDocumentInLog = false;
    }
    
}
