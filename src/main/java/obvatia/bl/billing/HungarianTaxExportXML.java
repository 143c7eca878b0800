/*
 * Exports invoices to the Hungarian tax format as XML files, started either by a user with a list
 * of invoice IDs (manuallyExportInvoices) or by a scheduled plant process
 * (exportInvoicesByScheduler). Both paths get normal and credit invoices from the
 * HungarianTaxExport bean and cut each list into batches of at most MAX_NR_OF_INVOICES. Each batch
 * then goes through processInvoices. That step writes all the batch's invoices into a temp file,
 * renames the file to a .xml name built from the plant code, request sequence number and UTC time,
 * and records header and line export rows. It then raises the plant's request sequence number by
 * one, so the next batch gets a new file name and request number. Progress and totals go to a
 * callback progress listener in the manual path and to a scheduled-process log file in the
 * scheduled path.
 */
package obvatia.bl.billing;

import obvatia.bl.Main;
import obvatia.bl.MethodObject;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.plant.Plant;
import obvatia.bl.plant.PlantTaxExportSettings;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.callback.CallbackObject;
import obvatia.dal.billing.IPDInvoiceHeaderTaxExport;
import obvatia.dal.billing.IPDInvoiceLineTaxExport;
import obvatia.dal.plant.IPDPlantTaxExportSettings;
import obvatia.dal.plant.PDPlant;
import obvatia.dto.ws.taxhu.DTOInvoiceLineRequest;
import obvatia.dto.ws.taxhu.DTOManageInvoiceRequest;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSCalendar;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSStringUtils;
import obvatia.util.ExceptionHandler;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.ws.taxhu.clientrestws.ITaxHuAdapter;
import obvatia.ws.taxhu.clientrestws.InvoiceTypeRequestAdapter;
import obvatia.ws.taxhu.clientrestws.ManageInvoiceRequestAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

/**
 * Each export keeps no state between calls except through these data-access fields and the
 * database they reach.
 */
@Service
public class HungarianTaxExportXML implements MethodObject {

    private PDPlant pdPlant;    
    private IPDInvoiceLineTaxExport pdInvoiceLineTaxExport;    
    private IPDInvoiceHeaderTaxExport pdInvoiceHeaderTaxExport;
    private IPDPlantTaxExportSettings pdPlantTaxExportSettings;    
    
    /**
     * Batch size for one XML file: each batch of up to 100 invoices gets its own file, its own
     * request number and one step of the plant's sequence.
     */
    private static final int MAX_NR_OF_INVOICES = 100;
    

    /**
     * Loads the session's current plant in place; a load failure is passed to ExceptionHandler and
     * the plant object is still returned, possibly only partly filled.
     */
    public Plant getPlant() {
        Plant plant = getCurrentPlant();
        
        try {
            pdPlant.load(plant);
        } catch (ServerArchipelException e) {
            ExceptionHandler.handle(e);
        }     
        
        return plant;
    }
    
    /**
     * Reads the tax export settings stored under the plant's ID and adds the plant code to them;
     * returns null when loading throws, which checkTaxExportSettingsOnPlant later reports as
     * missing settings.
     */
    private PlantTaxExportSettings getPlantTaxExportSettings(Plant plant) {
        try {
            PlantTaxExportSettings plantTaxExportSettings = new PlantTaxExportSettings(plant.getID());                        
            pdPlantTaxExportSettings.load(plantTaxExportSettings);
            plantTaxExportSettings.setPlantCode(plant.getCode());
            return plantTaxExportSettings;
        } catch (ServerArchipelException e) {
            ExceptionHandler.handle(e);
            return null;
        }        
    }
    
    
    /**
     * Manual export of the given invoice IDs; the null first argument to the HungarianTaxExport
     * calls stands where the scheduled path passes its plant process. The progress bar gets one
     * unit per requested ID. Any exception is shown on the progress listener and handled, and the
     * process is always ended in the finally block.
     */
    public void manuallyExportInvoices(CallbackObject callbackObject, List<Long> invoiceIDsList) throws ServerArchipelException {            
        ABSResourceBundle res = ABSResourceBundle.getBundle("HungarianTaxExportXML_Res", ABSStringUtils.getLocale(getCurrentLanguage().getCode()));
        Plant plant = getPlant();
        PlantTaxExportSettings plantTaxExportSettings = this.getPlantTaxExportSettings(plant);
        ProxyCallbackProgressListener proxyPL = null;
        
        try {     
            proxyPL = new ProxyCallbackProgressListener(callbackObject);
            if (invoiceIDsList != null)  {
                proxyPL.startProcess();
                proxyPL.setNoOfUnitsBar(invoiceIDsList.size());
            }
            // Both invoice lists are built before the settings check, so a plant without valid
            // settings still runs the selection but fails before any file is written.
            List<DTOManageInvoiceRequest> normalInvoiceList = Main.getBean(HungarianTaxExport.class).processNormalInvoicesForExport(null, invoiceIDsList);
            List<DTOManageInvoiceRequest> creditInvoiceList = Main.getBean(HungarianTaxExport.class).processCreditInvoiceList(null, invoiceIDsList);
            Collection<List<DTOManageInvoiceRequest>> allNormalInvoices = this.getInvoicesSplitted(normalInvoiceList, MAX_NR_OF_INVOICES);
            Collection<List<DTOManageInvoiceRequest>> allCreditInvoices = this.getInvoicesSplitted(creditInvoiceList, MAX_NR_OF_INVOICES);   
            
            checkTaxExportSettingsOnPlant(res, plantTaxExportSettings);
            
            proxyPL.setMessage(res.getString("msgExportingInvoices")); 
            proxyPL.incrementBar();

            // Normal invoices are exported before credit invoices, so normal batches use the lower
            // sequence numbers.
            for (List<DTOManageInvoiceRequest> invoiceList : allNormalInvoices) {                      
                processInvoices(invoiceList, res, plant);                
            }  
            
            for (List<DTOManageInvoiceRequest> invoiceList : allCreditInvoices) {                      
                processInvoices(invoiceList, res, plant);                
            }     
            
            List<DTOManageInvoiceRequest> allExportedInvoices = new ArrayList<>();
            allExportedInvoices.addAll(normalInvoiceList);
            allExportedInvoices.addAll(creditInvoiceList);            
            // Zero is the fallback if the DEBUG_LEVEL setting cannot be read.
            int debugLevel = 0;
            debugLevel = getDebugLevel(debugLevel, res);

            // At debug level 6 the count is shown under a different message key; the numbers
            // reported are the same in both branches.
            if (debugLevel == 6) {
                proxyPL.setMessage(res.getString("msgExportedInvoices") + " : " + allExportedInvoices.size());
                proxyPL.setMessage(res.getString("msgTotalAmountExported") + " : " + this.getTotalAmountExported(allExportedInvoices));
                proxyPL.incrementBar();   
            } else {
                proxyPL.setMessage(res.getString("msgNrOfTotalInvoicesExported") + " : " + allExportedInvoices.size());
                proxyPL.setMessage(res.getString("msgTotalAmountExported") + " : " + this.getTotalAmountExported(allExportedInvoices));
                proxyPL.incrementBar();    
            }        

        } catch (Exception e) {
            if (proxyPL != null)
                proxyPL.setErrorMessage(res.getString("msgError") + " " + e.getMessage());
                
            ExceptionHandlerServer.handle(e, res.getString("msgError"));
        } finally {
            if (proxyPL != null)
                proxyPL.endProcess(ServerSessionMgr.getCurrentSession());    
        }        
    }
    
    /**
     * Settings are reloaded for every batch, because the previous batch raised the stored request
     * sequence number; for example, if batch one used 41, this reload reads 42. The file is
     * written first, so header and line rows are recorded only for a batch whose file write did
     * not throw.
     */
    private void processInvoices(List<DTOManageInvoiceRequest> allInvoices, ABSResourceBundle res, Plant plant) throws ServerArchipelException, IOException  {
        PlantTaxExportSettings plantTaxExportSettings = getPlantTaxExportSettings(plant); 
        writeToFile(allInvoices, res, plant, plantTaxExportSettings);
        processInvoiceHeaderTaxExport(allInvoices, plant, plantTaxExportSettings); 
        processInvoiceLineTaxExport(allInvoices);
        pdPlantTaxExportSettings.updateReqSeqNo(1 + plantTaxExportSettings.getRequestSequenceNR(), plantTaxExportSettings.getID());           
    }
    
    /**
     * createTempFile already creates the empty file, so exists() is true and the stream opens in
     * append mode on an empty file. Invoices are written one after another into the same file,
     * each as its own XML string. If one conversion fails, the temp file is deleted and a
     * ServerArchipelException carries the cause message.
     */
    private void writeToFile(List<DTOManageInvoiceRequest> invoices, ABSResourceBundle res, Plant plant, PlantTaxExportSettings plantTaxExportSettings) throws IOException, ServerArchipelException {        
        File tempFile = File.createTempFile(getFileName( plant, plantTaxExportSettings), ".tmp", new File(getStoreLocation(res)));            
        FileOutputStream fos = new FileOutputStream(tempFile, tempFile.exists());                   
        OutputStreamWriter osw = new OutputStreamWriter(fos, StandardCharsets.UTF_8);   
        
        try {        
            for (DTOManageInvoiceRequest ih : invoices) {                      
                try {          
                    osw.write(this.getInvoiceXML(ih, plant, plantTaxExportSettings));
                    osw.flush();
                } catch (Exception e) {
                    deleteTempFile(tempFile, fos, osw);
                    throw new ServerArchipelException(res.getString("msgFileNotCreated") + e.getMessage());
                }
            }        
        } finally {        
            osw.close();
            fos.close();
        }
        
        // The temp file is renamed to its final .xml name only if it is still there after writing.
        if (tempFile.exists())
            createXMLFile(tempFile, res, plant, plantTaxExportSettings);         
    }
        
    /**
     * Closes the writer and stream before deleting, since an open stream can stop the file from
     * being removed on some platforms; Files.delete throws if the file is already gone.
     */
    private void deleteTempFile(File tempFile, FileOutputStream fos, OutputStreamWriter osw) throws IOException {
        if (osw != null)
            osw.close();
        if (fos != null)
            fos.close();
        
        Files.delete(Paths.get(tempFile.getPath()));
    }

    /**
     * Wraps the invoice with the plant and its settings in an InvoiceTypeRequestAdapter, converts
     * it, and serialises the result to an XML string.
     */
    private String getInvoiceXML(DTOManageInvoiceRequest invoice, Plant plant, PlantTaxExportSettings plantTaxExportSettings) throws Exception {
        ITaxHuAdapter invoiceType = new InvoiceTypeRequestAdapter<>(invoice, plantTaxExportSettings, plant);
        return ManageInvoiceRequestAdapter.getXML(invoiceType.convert());        
    }
    
    /**
     * Output directory comes from the EXPDIRXMLORDERFORM system setting. A read error or a null
     * value gives msgSettingDoesNotExist, the value "-" is treated as not filled, and a path that
     * is missing or not a directory gives msgDirectoryDoesNotExist.
     */
    private String getStoreLocation(ABSResourceBundle res) throws ServerArchipelException {        
         String storeLocation = null;
         
         try { 
             storeLocation = this.getStringSettingValue("EXPDIRXMLORDERFORM");
         } catch (Exception ex) {
             ExceptionHandler.handleWithLogOnly(ex, "Error retrieving system setting EXPDIRXMLORDERFORM: " + ex.getMessage() + "\n Stack Trace:" + ABSStringUtils.getPrintStackTrace(0, -1));
             throw new ServerArchipelException(res.getString("msgSettingDoesNotExist"));
         }
         
         if (storeLocation != null) {
            if ("-".equals(storeLocation))
                throw new ServerArchipelException(res.getString("msgSettingValueNotFilled"));
             
            File file = new File(storeLocation);
            if (file.exists() && file.isDirectory())
               return storeLocation;
            else
               throw new ServerArchipelException(res.getString("msgDirectoryDoesNotExist"));                 
         } else // storeLocation == null
               throw new ServerArchipelException(res.getString("msgSettingDoesNotExist"));
    }    
      
    /**
     * The built format string is "%08d", so a request sequence number of 42 becomes "00000042".
     * The name is plantCode_00000042_ followed by the UTC timestamp, and it serves both as the
     * temp file prefix and as the final file and transaction ID.
     */
    private String getFileName(Plant plant, PlantTaxExportSettings plantTaxExportSettings) {
        String format = String.format("%%0%dd", 8);
        String date = getUTCDateAndTime();        
        return plant.getCode() + "_" + String.format(format, plantTaxExportSettings.getRequestSequenceNR()) + "_" +date;
    }
    
    /**
     * Builds the timestamp as year, month, day, hour, minute and second in UTC, each part after
     * the year passed through fill2chars; Calendar.MONTH is zero-based, hence the 1 added to it.
     */
    private static String getUTCDateAndTime() {
        Calendar cal = ABSCalendar.getInstance();
        cal.setTimeZone(TimeZone.getTimeZone("UTC"));
        return (cal.get(Calendar.YEAR) + ABSStringUtils.fill2chars(String.valueOf((1 + cal.get(Calendar.MONTH)))) + ABSStringUtils.fill2chars(String.valueOf(cal.get(Calendar.DAY_OF_MONTH))) + ABSStringUtils.fill2chars(String.valueOf(cal.get(Calendar.HOUR_OF_DAY))) + ABSStringUtils.fill2chars(String.valueOf(cal.get(Calendar.MINUTE))) + ABSStringUtils.fill2chars(String.valueOf(cal.get(Calendar.SECOND))));
    }  
   
    /**
     * The final name is computed again here, so it carries the current second, not the one used
     * for the temp file prefix. A failed rename raises an IOException with msgRenameFailed, and
     * the temp file is left in the directory.
     */
    private void createXMLFile(File temp, ABSResourceBundle res, Plant plant, PlantTaxExportSettings plantTaxExportSettings) throws ServerArchipelException, IOException {                    
        File invoiceXML = new File(getStoreLocation(res) + File.separatorChar + getFileName(plant, plantTaxExportSettings) + ".xml");

        if (!temp.renameTo(invoiceXML)) 
            throw new IOException(res.getString("msgRenameFailed"));                               
    }   
    
    /**
     * Creates or updates one export row per invoice line, keyed by the line's ID and holding its
     * line number and owning header ID. An existing row is overwritten through store, so exporting
     * the same invoice again does not add rows.
     */
    public void processInvoiceLineTaxExport(List<DTOManageInvoiceRequest> invoiceList) throws ServerArchipelException {
        
        for (DTOManageInvoiceRequest ih : invoiceList) {            
            List<DTOInvoiceLineRequest> allInvoiceLines = ih.getInvoiceLines();
            for (DTOInvoiceLineRequest il : allInvoiceLines) {
                    InvoiceLineTaxExport invoiceLineTaxExport = new InvoiceLineTaxExport(il.getInvoiceLineID());
                    invoiceLineTaxExport.setLineNumber(il.getLineNumber());
                    invoiceLineTaxExport.setInvoiceHeaderID(ih.getInvoiceHeaderID());
                    if (pdInvoiceLineTaxExport.existsInvoiceLineTaxExport(il.getInvoiceLineID())) {
                          pdInvoiceLineTaxExport.store(invoiceLineTaxExport);
                    } else 
                          pdInvoiceLineTaxExport.create(invoiceLineTaxExport);              
            }                       
        }        
    }
  
    /**
     * Creates or updates one export header row per invoice, with status "0", the request sequence
     * number used for this batch and the file name as transaction ID. All invoices in one batch
     * share the same request number.
     */
    public void processInvoiceHeaderTaxExport(List<DTOManageInvoiceRequest> invoiceList, Plant plant, PlantTaxExportSettings plantTaxExportSettings) throws ServerArchipelException {        
        for (DTOManageInvoiceRequest invoice : invoiceList) {
            InvoiceHeaderTaxExport invoiceHeaderTaxExport = new InvoiceHeaderTaxExport(invoice.getInvoiceHeaderID());
            invoiceHeaderTaxExport.setStatus(String.valueOf(0));
            invoiceHeaderTaxExport.setRequestNumber(String.valueOf(plantTaxExportSettings.getRequestSequenceNR()));
            invoiceHeaderTaxExport.setTransactionID(getFileName(plant, plantTaxExportSettings));
            
            if (pdInvoiceHeaderTaxExport.existsRecord(invoiceHeaderTaxExport.getID())) {
                pdInvoiceHeaderTaxExport.store(invoiceHeaderTaxExport);
            } else 
                pdInvoiceHeaderTaxExport.create(invoiceHeaderTaxExport);           
        }        
    }
         
    /**
     * Scheduled export: the plant process selects the invoices and no ID list is given. Unlike the
     * manual path, settings are checked before any invoice is selected.
     */
    public void exportInvoicesByScheduler(PlantProcess plantProcess) throws ServerArchipelException {
        ABSResourceBundle res = ABSResourceBundle.getBundle("HungarianTaxExportXML_Res", ABSStringUtils.getLocale(getCurrentLanguage().getCode()));
        Plant plant = getPlant();
        PlantTaxExportSettings plantTaxExportSettings = this.getPlantTaxExportSettings(plant);

        ScheduledProcessLogFile logProcessing = null;
        
        try {
            logProcessing = Main.getBean(HungarianTaxExport.class).createScheduledProcessLogFile(plantProcess);                    
            checkTaxExportSettingsOnPlant(res, plantTaxExportSettings);                        
            List<DTOManageInvoiceRequest> normalInvoiceList = Main.getBean(HungarianTaxExport.class).processNormalInvoicesForExport(plantProcess, null);
            List<DTOManageInvoiceRequest> creditInvoiceList = Main.getBean(HungarianTaxExport.class).processCreditInvoiceList(plantProcess, null);
            Collection<List<DTOManageInvoiceRequest>> allNormalInvoices = this.getInvoicesSplitted(normalInvoiceList, MAX_NR_OF_INVOICES);
            Collection<List<DTOManageInvoiceRequest>> allCreditInvoices = this.getInvoicesSplitted(creditInvoiceList, MAX_NR_OF_INVOICES);      
    
            for (List<DTOManageInvoiceRequest> invoiceList : allNormalInvoices) {                                     
                processInvoices(invoiceList, res, plant);                                                                              
            }
            
            for (List<DTOManageInvoiceRequest> invoiceList : allCreditInvoices) {                                     
                processInvoices(invoiceList, res, plant);                                                                              
            }

            List<DTOManageInvoiceRequest> allExportedInvoices = new ArrayList<>();
            allExportedInvoices.addAll(normalInvoiceList);
            allExportedInvoices.addAll(creditInvoiceList);
            
            logMessagesToProcessLogFile(logProcessing, allExportedInvoices, res);
        } catch (ServerArchipelException e1) {
            if (logProcessing != null)
                logProcessing.addMessageLinePlusNewLine(e1.getMessage());
            
            ExceptionHandlerServer.handle(e1, res.getString("msgError"));
        } catch (Exception e) {
            if (logProcessing != null)
                logProcessing.addMessageLinePlusNewLine(res.getString("msgError") + " " + e.getMessage(), 3);
        } finally {
            if (logProcessing != null)
                logProcessing.end();
        }
    }      
    
    /**
     * Settings count as missing when absent, when the request sequence number is zero or negative,
     * or when the tax number or signature key is null.
     */
    private void checkTaxExportSettingsOnPlant(ABSResourceBundle res, PlantTaxExportSettings plantTaxExportSettings) throws ServerArchipelException {       
        if ( (plantTaxExportSettings == null) || (plantTaxExportSettings.getRequestSequenceNR() <= 0) || (plantTaxExportSettings.getTaxNumber() == null) || (plantTaxExportSettings.getSignatureKey() == null) )
            throw new ServerArchipelException(res.getString("msgNoTaxExportSettings"));       
    }
    
    /**
     * An empty or null list logs msgNoInvoicesToBeExported. Otherwise debug level 6 logs every
     * invoice number, and any other level logs only the count; both then log the total amount.
     */
    private void logMessagesToProcessLogFile(ScheduledProcessLogFile logProcessing, List<DTOManageInvoiceRequest> allExportedInvoices, ABSResourceBundle res) throws ServerArchipelException  {
        int debugLevel = 0;
        debugLevel = getDebugLevel(debugLevel, res);

        if ((allExportedInvoices != null) && !allExportedInvoices.isEmpty()) {
            if (debugLevel == 6) {
                logProcessing.addMessageLinePlusNewLine(res.getString("msgExportedInvoices") + " : " + this.buildInvoiceNumberString(allExportedInvoices));
                logProcessing.addMessageLinePlusNewLine(res.getString("msgTotalAmountExported") + " : " + this.getTotalAmountExported(allExportedInvoices));
            } else {
                logProcessing.addMessageLinePlusNewLine(res.getString("msgNrOfTotalInvoicesExported") + " : " + allExportedInvoices.size());
                logProcessing.addMessageLinePlusNewLine(res.getString("msgTotalAmountExported") + " : " + this.getTotalAmountExported(allExportedInvoices));
            }
        } else 
            logProcessing.addMessageLinePlusNewLine(res.getString("msgNoInvoicesToBeExported"));    
    }  

    /**
     * Returns the DEBUG_LEVEL system setting, or the passed-in default when reading it throws; the
     * failure is only logged.
     */
    private int getDebugLevel(int debugLevel, ABSResourceBundle res) {
        try {
            debugLevel = this.getIntSettingValue("DEBUG_LEVEL");                                    
        } catch (Exception e) {
            ExceptionHandlerServer.addToLogOnly(res.getString("msgDebugLevelNotLoaded"));
        } 
        return debugLevel;
    }
    
    /**
     * Joins invoice numbers, each followed by a space, so the result ends with a trailing space;
     * an empty list gives an empty string.
     */
    public String buildInvoiceNumberString(List<DTOManageInvoiceRequest> invoiceList) {
        StringBuilder sb = new StringBuilder("");        
        invoiceList.forEach((inv) -> {
            sb.append(inv.getInvoiceNumber() + " ");
        });
        return sb.toString();        
    }
    
    /**
     * Groups items by running index divided by size. With 250 invoices and size 100, indexes 0–99
     * map to key 0, 100–199 to key 1 and 200–249 to key 2, giving batches of 100, 100 and 50. An
     * empty list gives no batches, so nothing is written and the sequence is not raised.
     */
    public Collection<List<DTOManageInvoiceRequest>> getInvoicesSplitted(List<DTOManageInvoiceRequest> list, int size) {      
        AtomicInteger counter = new AtomicInteger();      
        return list.stream().collect(Collectors.groupingBy(i -> counter.getAndIncrement() / size)).values();
    }
    
    /**
     * Sums getPayThisAmount over all invoices as a double; an empty list gives 0.0.
     */
    public double getTotalAmountExported(List<DTOManageInvoiceRequest> invoiceList) {    
         return invoiceList.stream().mapToDouble(DTOManageInvoiceRequest::getPayThisAmount).sum();     
    }    
}
