/*
 * Handles the loss-charge state of a wearer inventory's items. markItemsChargedForLoss marks
 * unique and non-unique items as charged for loss, choosing between all items and only flagged
 * items by comparing the inventory's end date with the invoice date, then writes a log through
 * BillingService. ragOrMakeCOGItems either rags the inventory's items or makes COG items from
 * them, depending on a system setting. getQtyOfFlaggedItems counts flagged items of both kinds.
 */
package obvatia.bl.billing;

import obvatia.bl.Main;
import obvatia.bl.MethodObject;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.scan.RagReason;
import obvatia.dal.billing.IPDInvoiceHeader;
import obvatia.dal.garment.IPDWearerInventory;
import obvatia.dal.scan.IPDNonUniqueItem;
import obvatia.dal.scan.IPDUniqueItem;
import obvatia.dto.billing.DTOLossChargesMonitor;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class LossChargesService implements MethodObject {
    private IPDUniqueItem pdUniqueItem;
    private IPDNonUniqueItem pdNonUniqueItem;
    private IPDInvoiceHeader pdInvoiceHeader;
    private IPDWearerInventory pdWearerInventory;
    private BillingService billingService;

    public void markItemsChargedForLoss(DTOLossChargesMonitor dtoLossChargesMonitor) throws ServerArchipelException {
        //Search for the right invoice date  

        Date invDate = pdInvoiceHeader.getInvoiceDateFromInvoiceLine(dtoLossChargesMonitor.getInvoiceLineID());

        //Primary IDs of the unique items that get marked
        List<Long> uiPrimaryIdList = null;
        // The monitor DTO's ID is used as the wearer inventory ID for every item update below.
        long wearerInvID = dtoLossChargesMonitor.getID();
        
        //Wearer inventory end dated before the invoice date        
        if (pdWearerInventory.isWearerInventoryEndDatedBeforeInvoice(wearerInvID, invDate)){
            //UniqueItems            
            uiPrimaryIdList = pdUniqueItem.updateUniqueItemNonPoolChargedForLossStatus(wearerInvID);           
            
            //NonUniqueItems
            pdNonUniqueItem.updateNonUniqueItemChargedForLossStatus(wearerInvID);            
        } else {
            //UniqueItems            
            uiPrimaryIdList = pdUniqueItem.updateFlaggedUniqueItemNonPoolChargedForLossStatus(wearerInvID, invDate);           
            
            //NonUniqueItems
            pdNonUniqueItem.updateFlaggedNonUniqueItemChargedForLossStatus(wearerInvID, invDate);  
        }
        
        //Write a log
        billingService.writeLogForCancelingLossCharges(dtoLossChargesMonitor, uiPrimaryIdList);                   
    }

    /**
     * The PROCESSLOSSINSETTLEMENT setting selects the action: 1 rags both unique and non-unique
     * items, 2 makes COG items from unique items only, and any other value does nothing. The
     * single inventory ID is wrapped in a list because the batch methods take lists.
     */
    public void ragOrMakeCOGItems(long weInvID) throws ServerArchipelException {
        int ssPROCESSLOSSINSETTLEMENT = this.getIntSettingValue("PROCESSLOSSINSETTLEMENT");
        SettlementAndSoilCountProcessing settlementService = Main.getBean(SettlementAndSoilCountProcessing.class);

        ReasonCode reasonCodeProcessLostItems = settlementService.getProcessLossItemsReasonCode();
        RagReason ragReasonProcessLostItems = settlementService.getRagReasonCodeForProcessLostItems();
        
        /*Items are either RAGged or COGed depending on system setting */
        if (ssPROCESSLOSSINSETTLEMENT == 1) {
            pdUniqueItem.ragInBatch(new ArrayList<>(Arrays.asList(weInvID)), reasonCodeProcessLostItems, ragReasonProcessLostItems, false, null, true, -1L);
        
            //RAG Non Uniques
            pdNonUniqueItem.ragInBatch(new ArrayList<>(Arrays.asList(weInvID)), reasonCodeProcessLostItems, ragReasonProcessLostItems, false, null, true);
        } else if (ssPROCESSLOSSINSETTLEMENT == 2) {
            pdUniqueItem.makeCOGFromCompleteSettlement(new ArrayList<>(Arrays.asList(weInvID)), reasonCodeProcessLostItems, false, null);
        }                               
    }
    
    /**
     * Sum of flagged unique and flagged non-unique items for the wearer inventory; for example, 3
     * unique and 2 non-unique gives 5.
     */
    public int getQtyOfFlaggedItems(long wearerInvID) throws ServerArchipelException {
        int qty = 0;
        
        qty += pdUniqueItem.getNumberOfFlaggedUniqueItems(wearerInvID);
        qty += pdNonUniqueItem.getNumberOfFlaggedNonUniques(wearerInvID);
        
        return qty;
    }      
}
