package obvatia.bl.delivery;

import obvatia.bl.ABSModules;
import obvatia.bl.HelperService;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.garment.PurchaseOrderHeader;
import obvatia.bl.garment.PurchaseOrderLine;
import obvatia.bl.garment.WorkOrder;
import obvatia.bl.garment.WorkOrderLine;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.Product;
import obvatia.bl.session.AppServerCache;
import obvatia.bl.webservice.blweb.InterfaceBOSGenericWebSrv;
import obvatia.bl.webservice.errors.ErrorMessages;
import obvatia.dal.Transaction;
import obvatia.dal.garment.IPDPurchaseOrderLine;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.util.ABSDateUtils;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Iterator;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope("prototype")
public class InterfaceBOSWebSrv extends InterfaceBOSGenericWebSrv {
    static IPDPurchaseOrderLine pdPurchaseOrderLine;
    private AppServerCache appServerCache;
    
    
    // remark is the purchase order confirmation remark
    public void processPOH(ArrayList pohList, Date confirmDate, String remark) {
        Iterator it = pohList.iterator();
        Date currentDate = new Date(System.currentTimeMillis());
        ArrayList woList = new ArrayList();
        while (it.hasNext()) {
            PurchaseOrderHeader poh = (PurchaseOrderHeader) it.next();
            Iterator itPOL = poh.getAllPurchaseOrderLines().iterator();
            while (itPOL.hasNext()) {
                PurchaseOrderLine pol = (PurchaseOrderLine) itPOL.next();
                // A failure on one line is only logged; the remaining lines and the header are
                // still processed, so a header can move on with some lines not updated.
                try {
                    // get purchaseorderline object from database
                    pdPurchaseOrderLine.load(pol);
                    // Only lines whose confirmed date still equals the ABS max date get a new
                    // confirmed date, so a line confirmed earlier keeps its date on a repeat call.
                    if (ABSDateUtils.compareSQLDates(ABSDateUtils.getABSMaxDate(), pol.getConfirmedDate()) == 0) {
                        if (ABSDateUtils.compareSQLDates(confirmDate, currentDate) >= 0) {
                            pol.setConfirmedDate(confirmDate);
                        }
                        else {
                            pol.setConfirmedDate(currentDate);
                        }
                    }
                    // Confirmed quantity is recomputed on every call as ordered minus cancelled,
                    // e.g. 100 ordered and 15 cancelled gives 85, even when the confirmed date is
                    // kept.
                    pol.setQuantityConfirmed(pol.getQuantityOrdered() -                         pol.getQuantityCancelled());
                    pol.setConfirmationUser_id(session.getSysUserProfile().getID());
                    // set system user
                    pol.setSystemUserID(session.getSysUserProfile().getID());
                    pdPurchaseOrderLine.store(pol);
                    // Linked work order lines are reloaded after the purchase order line is
                    // stored, so their expected date follows the confirmed date just set.
                    ArrayList wolList = pdWorkOrderLine.getPurchaseWorkOrderLinesWebSrv(pol.getID());
                    Iterator itWOL = wolList.iterator();
                    while (itWOL.hasNext()) {
                        WorkOrderLine wol = (WorkOrderLine) itWOL.next();
                        pdWorkOrderLine.load(wol);
                        // Only lines with quantity still open take the new expected date, e.g. 10
                        // ordered, 6 filled and 4 cancelled leaves 0 open and keeps the old date.
                        // The line is stored either way.
                        if (wol.getQuantityOrdered() > wol.getQuantityFilled() +                             wol.getQuantityCancelled()) {
                            wol.setExpectedDate(pol.getConfirmedDate());
                        }
                        pdWorkOrderLine.store(wol);
                        pdWorkOrder.load(wol.getWorkOrder());
                        // Each work order is collected once and only when its status code is
                        // neither 30 nor 40, so its completion date is recalculated a single time
                        // after all headers are done.
                        if (!woList.contains(wol.getWorkOrder()) &&
                            !wol.getWorkOrder().getStatus().getCode().equals("30") &&
                            !wol.getWorkOrder().getStatus().getCode().equals("40")) {
                            woList.add(wol.getWorkOrder());
                        }
                    }
                }
                catch (Exception ex) {
                    ExceptionHandlerServer.handleWithLogOnly(ex,"Error on process purchaseorder confirmation function!error : " + ex.getMessage());
                }
            }
            // move order from status 10/20 to 25 and store the confirmation data
            try {
                // Only headers in status 10 or 20 move to 25; headers in other statuses keep their
                // status but still get the confirm date, user and remark.
                if (poh.getStatus().getCode().equals("20") ||
                    poh.getStatus().getCode().equals("10")) {
                    long statusID = appServerCache.getStatusID("PO",                        "25",                        session.getLocale());
                    poh.setStatus(new Status(statusID));
                }
                if (ABSDateUtils.compareSQLDates(confirmDate, currentDate) >= 0) {
                    poh.setConfirmDate(confirmDate);
                }
                else {
                    poh.setConfirmDate(currentDate);
                }
                poh.setConfirmedUser_id(session.getSysUserProfile().getID());
                // A null or empty remark leaves the stored remark unchanged.
                if (remark != null && !"".equals(remark)) {
                    poh.setRemark(remark);
                }
                pdPurchaseOrderHeader.store(poh);
            }
            catch (Exception exe) {
                ExceptionHandlerServer.handleWithLogOnly(exe,"Error on process purchaseorder confirmation function!error : " + exe.getMessage());
            }
        }
        // Work order completion dates are recalculated after every header is stored. One failing
        // work order stops the loop for the rest, and the error is only logged.
        try {
            Iterator itWO = woList.iterator();
            while (itWO.hasNext()) {
                WorkOrder wo = (WorkOrder) itWO.next();
                pdWorkOrder.updateWOExpectedCompleteDate(wo.getID(), false);
            }
        }
        catch (Exception ex) {
            ExceptionHandlerServer.handleWithLogOnly(ex,"Error on process workorder   function!error : " + ex.getMessage());
        }
    }
    
    
    @Override
    protected void setMessageResponse(ABSServiceHeader header, String codeError, String warningCode) {
        msgResponse.setMessageID(header.getMessageID());
        msgResponse.setResponseCode("ERROR");
        msgResponse.setCode(codeError);
        msgResponse.setMessage(ErrorMessages.getInstance().getMessage(codeError));
        try {
            Transaction.rollback();
        } catch (Exception ex) {
            ExceptionHandlerServer.handleWithLogOnly(ex, "Error when rollback transaction for " + codeError + " : " + ex.getMessage());
        }
    }
    
    @Override
    protected InvoiceHeader validateInvoiceHeader(long invoiceNumber) throws ABSWebServiceException {
        InvoiceHeader invoiceHeader = null;
        try {
            long invoiceHeaderID = -1;
            try {
                // An invoice number with no row gives ID -1, which the check below turns into
                // INV001.
                invoiceHeaderID = HelperService.getIDByCode("INVOICEHEADER",  "INVOICENUMBER",  "INVOICEHEADER_ID", invoiceNumber);
            } catch (ExhaustedResultSetException erse) {
                invoiceHeaderID = -1;
            }
            invoiceHeader = new InvoiceHeader(invoiceHeaderID);
            //// code is not valid
            if (invoiceHeader.getID() <= 0) {
                throw new obvatia.exceptions.ABSWebServiceException("INV001");
            }
            pdInvoiceHeader.load(invoiceHeader);
        } catch (Exception ex) {
            // When levelLog is 2, unexpected exceptions are swallowed and the method can return a
            // header that was not loaded, or null. At any other level they are logged and reported
            // as ABS999. Validation codes are rethrown at every level.
            if (levelLog != 2) {
                if (!(ex instanceof ABSWebServiceException)) {
                    ExceptionHandlerServer.handleWithLogOnly(ex, "");
                    throw new obvatia.exceptions.ABSWebServiceException("ABS999");
                } else {
                    throw (ABSWebServiceException)ex;
                }
            } else {
                if (ex instanceof ABSWebServiceException) {
                    throw (ABSWebServiceException)ex;
                }
            }
        }
        return invoiceHeader;
    }
    
    
    /**
     * Checks that the business unit ID exists and loads it. Throws BUN001 when it is unknown;
     * other errors follow the same levelLog rule as validateInvoiceHeader.
     */
    protected BusinessUnit validateBusinessUnit(long buID) throws ABSWebServiceException {
        BusinessUnit businessUnit = null;
        try {
            long businessUnitID = -1;
            try {
                businessUnitID =
                        HelperService.getIDByCode("BUSINESSUNIT",  "BUSINESSUNIT_ID",  "BUSINESSUNIT_ID", buID);
            } catch (ExhaustedResultSetException erse) {
                businessUnitID = -1;
            }
            businessUnit = new BusinessUnit(businessUnitID);
            //// code is not valid
            if (businessUnit.getID() <= 0) {
                throw new obvatia.exceptions.ABSWebServiceException("BUN001");
            }
            pdBusinessUnit.load(businessUnit);
        }
        catch (Exception ex) {
            if (levelLog != 2) {
                if (!(ex instanceof ABSWebServiceException)) {
                    ExceptionHandlerServer.handleWithLogOnly(ex, "");
                    throw new obvatia.exceptions.ABSWebServiceException("ABS999");
                } else {
                    throw (ABSWebServiceException)ex;
                }
            } else {
                if (ex instanceof ABSWebServiceException) {
                    throw (ABSWebServiceException)ex;
                }
            }
        }
        return businessUnit;
    }
    
    /**
     * Set all productSizes of a product to inactive, only when the AMMCUSTOM module is active.
     * 
     * @param prod Product
     */
    private void setAllProductSizesToInactiveForAMMCustom(Product prod) {
        // Without the AMMCUSTOM module this does nothing. A database error is only logged, so
        // callers go on whether or not the sizes were changed.
        if (!hasModule(ABSModules.AMMCUSTOM)) {
            return;
        }
        try {            
            pdProductSize.setAllProductSizesToInactive(prod.getID());            
        } catch (Exception ex) {
            ExceptionHandlerServer.handleWithLogOnly(ex, "Error while setting all productsize-s to inactive" + ex.getMessage());
        }
    }

    
    /**
     * Carries the outcome of a packing note cancellation. Every field starts as an empty string,
     * not null.
     */
    private class CancelPackingNoteDTO {
        private String returnCode = "";
        private String codeError = "";
        private String codeAdditional = "";
        private String statusCode = "";
        private String response = "";
        
        public CancelPackingNoteDTO(String returnCode, String codeError, String codeAdditional, String statusCode, String response) {
            this.returnCode = returnCode;
            this.codeError = codeError;
            this.codeAdditional = codeAdditional;
            this.statusCode = statusCode;
            this.response = response;
        }
        
        public String getReturnCode() {
            return returnCode;
        }
        
        public void setReturnCode(String returnCode) {
            this.returnCode = returnCode;
        }
        
        public String getCodeError() {
            return codeError;
        }
        
        public void setCodeError(String codeError) {
            this.codeError = codeError;
        }
        
        public String getCodeAdditional() {
            return codeAdditional;
        }
        
        public void setCodeAdditional(String codeAdditional) {
            this.codeAdditional = codeAdditional;
        }
        
        public String getStatusCode() {
            return statusCode;
        }
        
        public void setStatusCode(String statusCode) {
            this.statusCode = statusCode;
        }
        
        public String getResponse() {
            return response;
        }
        
        public void setResponse(String response) {
            this.response = response;
        }

    }
    
    /**
     * Carries the result of processing a packing note request together with the packing note it
     * concerns. Fields that are not set stay null.
     */
    private class DTOWebServiceProcessing{
        String returnCode;
        String codeError;
        String codeAdditional;
        String response;
        PackingNote packingNote;
        
        
        public DTOWebServiceProcessing(String returnCode, String codeError, String codeAdditional, String response, PackingNote packingNote) {
            this.returnCode = returnCode;
            this.codeError = codeError;
            this.codeAdditional = codeAdditional;
            this.response = response;
            this.packingNote = packingNote;
        }
        
        public String getReturnCode() {
            return returnCode;
        }
        
        public void setReturnCode(String returnCode) {
            this.returnCode = returnCode;
        }
        
        public String getCodeError() {
            return codeError;
        }
        
        public void setCodeError(String codeError) {
            this.codeError = codeError;
        }
        
        public String getCodeAdditional() {
            return codeAdditional;
        }
        
        public void setCodeAdditional(String codeAdditional) {
            this.codeAdditional = codeAdditional;
        }
        
        public String getResponse() {
            return response;
        }
        
        public void setResponse(String response) {
            this.response = response;
        }
        
        public PackingNote getPackingNote() {
            return packingNote;
        }
        
        public void setPackingNote(PackingNote packingNote) {
            this.packingNote = packingNote;
        }
    }   

}
