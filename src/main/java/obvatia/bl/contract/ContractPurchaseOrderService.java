/*
 * Maintains contract purchase orders (POs) and their links to customers, and moves invoice lines
 * from one PO to another. Adding or updating a PO saves the PO first and then applies each
 * customer-link DTO according to its flag. The listing methods build lists of POs a user can pick
 * from, either for one invoice (plus a blank entry for lines with no PO) or for several invoices,
 * filtered by customer date ranges and, for PO type 3, by invoice line types. The change methods
 * reassign invoice lines, move settled amounts between PO balances when the invoice has the
 * settled status, and write a log entry for each change. An invoice header id of -1 means the
 * header, number and status are taken from the PO DTO instead.
 */
package obvatia.bl.contract;

import obvatia.bl.GenericService;
import obvatia.bl.Main;
import obvatia.bl.applicationaccess.AbsLogProcessJob;
import obvatia.bl.applicationaccess.AbsLogProcessJobPart;
import obvatia.bl.applicationaccess.ContextAbsLogProcessJobCreation;
import obvatia.bl.applicationaccess.LogProcessJob;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.billing.InvoiceLineType;
import obvatia.bl.session.AppServerCache;
import obvatia.dal.billing.IPDInvoiceLine;
import obvatia.dal.contract.IPDContract;
import obvatia.dal.contract.IPDContractPOCustomer;
import obvatia.dal.contract.IPDContractPurchaseOrder;
import obvatia.dto.DTOCode;
import obvatia.dto.contract.DTOContractPONumber;
import obvatia.dto.contract.DTOContractPurchaseOrderCustomer;
import obvatia.dto.contract.DTOContractPurchaseOrderUsage;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSSystemUtils;
import obvatia.util.ExceptionHandler;

import java.sql.Date;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

@Service
public class ContractPurchaseOrderService extends GenericService {
    /**
     * Data-access objects and a status cache; the methods below keep no other state between calls.
     */
    private IPDContract pdContract;
    private IPDContractPOCustomer pdContractPOCustomer;
    private IPDContractPurchaseOrder pdContractPurchaseOrder;
    private IPDInvoiceLine pdInvoiceLine;
    private AppServerCache appServerCache;

    /**
     * Returns the id that create gives back; for a single-customer PO only the first customer DTO
     * is linked, and any others in the list are ignored.
     */
    public long addContractPurchaseOrder(ContractPurchaseOrder cpo) throws ServerArchipelException {
        long contractPurchaseOrderID = this.pdContractPurchaseOrder.create(cpo, false);
        if (cpo.isSingleCustomerPO() && !ABSSystemUtils.isEmpty(cpo.getContractPOCustomers())) {
            DTOContractPurchaseOrderCustomer dto = cpo.getContractPOCustomers().get(0);
            this.createContractPOCustomer(cpo, dto);
        }

        return contractPurchaseOrderID;
    }

    /**
     * Saves the PO and then walks its customer DTOs; 'D' removes a link, 'I' creates one, 'U'
     * changes only its dates, and any other flag is skipped.
     */
    public void updateContractPurchaseOrder(ContractPurchaseOrder cpo) throws ServerArchipelException {
        this.pdContractPurchaseOrder.store(cpo);

        for(DTOContractPurchaseOrderCustomer dtoContractPOCustomer : cpo.getContractPOCustomers()) {
            if (dtoContractPOCustomer.getDbFlag() == 'D') {
                this.pdContractPOCustomer.removeContractPOCustomer(cpo.getID(), dtoContractPOCustomer.getID());
            } else if (dtoContractPOCustomer.getDbFlag() == 'I') {
                // On a single-customer PO, a re-added customer first has its existing link for
                // this PO removed, so the create below does not leave two links for the same
                // customer.
                if (cpo.isSingleCustomerPO() && dtoContractPOCustomer.hasRemovedBeforeCreate()) {
                    this.pdContractPOCustomer.removeContractPOCustomer(cpo.getID(), dtoContractPOCustomer.getID());
                }

                this.createContractPOCustomer(cpo, dtoContractPOCustomer);
            } else if (dtoContractPOCustomer.getDbFlag() == 'U') {
                this.pdContractPOCustomer.updateContractPOCustomerStartDateAndEndDate(cpo.getID(), dtoContractPOCustomer);
            }
        }

    }

    /**
     * The link uses the PO's current id, the DTO id as the contract customer id, and the DTO's
     * start and end dates.
     */
    private void createContractPOCustomer(ContractPurchaseOrder cpo, DTOContractPurchaseOrderCustomer dto) throws ServerArchipelException {
        ContractPOCustomer cpoc = new ContractPOCustomer(cpo.getID());
        ContractCustomer contractCustomer = new ContractCustomer(dto.getID());
        cpoc.setContractCustomer(contractCustomer);
        cpoc.setStartDateContractPOCustomer(dto.getStartDate());
        cpoc.setEndDateContractPOCustomer(dto.getEndDate());
        this.pdContractPOCustomer.create(cpoc);
    }

    /**
     * Returns the POs already linked to the invoice, filtered by the customer's PO type, with one
     * blank entry appended at the end for lines that have no PO.
     */
    public ArrayList<DTOContractPONumber> getAllCPOsLinkedToInvoiceIncludingBlank(long invoiceHeaderID, long customerID, long invoiceNumber, long lInvoiceDate) throws ServerArchipelException {
        Date invoiceDate = ABSDateUtils.fromLongToDate(lInvoiceDate);
        int contractPOType = this.pdContract.getPurchaseOrderTypeForCustomer(customerID);
        ArrayList<DTOContractPONumber> linkedContractPOs = this.pdContractPurchaseOrder.getAllCPOsLinkedToInvoice(invoiceHeaderID);
        linkedContractPOs = this.filteredLinkedContractPOs(linkedContractPOs, customerID, lInvoiceDate, contractPOType);
        DTOContractPONumber blankPO = new DTOContractPONumber();
        // Long.MAX_VALUE marks the blank PO entry (invoice lines without an attached PO)
        blankPO.setID(9223372036854775807L);
        blankPO.setInvoiceNumber(String.valueOf(invoiceNumber));
        blankPO.setInvoiceDate(invoiceDate);
        // The blank entry's value is the total of the invoice lines that have no PO, and this same
        // total is used to find candidate POs below.
        double invoiceNetAmount = this.pdInvoiceLine.getAmountOfInvoiceLinesWithNoAttachedPO(invoiceHeaderID);
        blankPO.setInvoicedValue(invoiceNetAmount);
        // Only PO type 0 gets a pick list on the blank entry; for other types the blank entry is
        // returned without choices.
        if (contractPOType == 0) {
            blankPO.setEnablePONumbersList(true);
            blankPO.setAvailablePONumbersList(this.pdContractPurchaseOrder.getAllCPOsAvailableToBeAssignedToInvoice(customerID, invoiceDate, invoiceHeaderID, invoiceNetAmount));
        }

        linkedContractPOs.add(blankPO);
        return linkedContractPOs;
    }

    /**
     * Changes the given list in place and returns the same list. For types other than 0 and 3,
     * each PO is returned as it is, and its pick list is never turned on.
     */
    private ArrayList<DTOContractPONumber> filteredLinkedContractPOs(ArrayList<DTOContractPONumber> linkedContractPOs, long customerID, long lInvoiceDate, int contractPOType) throws ServerArchipelException {
        Date invoiceDate = ABSDateUtils.fromLongToDate(lInvoiceDate);
        if (contractPOType == 0 || contractPOType == 3) {
            for(DTOContractPONumber linkedCPO : linkedContractPOs) {
                // Errors are handled for each PO on its own, so a failure leaves that PO without
                // the enable flag being set, and the loop goes on with the next PO.
                try {
                    linkedCPO.setAvailablePONumbersList(this.pdContractPurchaseOrder.getAllCPOsAvailableForChanging(customerID, invoiceDate, linkedCPO.getID(), linkedCPO.getInvoicedValue()));
                    if (contractPOType == 3) {
                        linkedCPO.setInvoiceLineTypes(this.pdContractPurchaseOrder.getAllCPOInvoiceLineTypes(linkedCPO.getID()));
                        linkedCPO.getAvailablePONumbersList().stream().forEach((availablePO) -> {
                            try {
                                availablePO.setInvoiceLineTypes(this.pdContractPurchaseOrder.getAllCPOInvoiceLineTypes(availablePO.getID()));
                            } catch (Exception ex1) {
                                ExceptionHandler.handle(ex1);
                            }

                        });
                        // Type 3 keeps only candidates whose line types fit the linked PO: if the
                        // linked PO has types {A,B}, a candidate with {A,B,C} or {} stays and one
                        // with {A} is dropped; if the linked PO has none, only candidates with
                        // none stay.
                        linkedCPO.setAvailablePONumbersList((ArrayList)linkedCPO.getAvailablePONumbersList().stream().filter((availablePo) -> {
                            return linkedCPO.getInvoiceLineTypes().isEmpty() ? availablePo.getInvoiceLineTypes().isEmpty() : availablePo.getInvoiceLineTypes().isEmpty() || availablePo.getInvoiceLineTypes().containsAll(linkedCPO.getInvoiceLineTypes());
                        }).collect(Collectors.toList()));
                    }

                    linkedCPO.setEnablePONumbersList(true);
                } catch (Exception ex) {
                    ExceptionHandler.handle(ex);
                }
            }
        }

        return linkedContractPOs;
    }

    /**
     * Gives an empty list when there are no invoices or no line types for the existing PO.
     * Otherwise it narrows the candidates in steps: by customer and total value, then by customer
     * date ranges, and then for type 3 by line types.
     */
    public ArrayList<DTOContractPONumber> getAllCPOsAvailableForChangingOnMultipleInvoices(long existingCpoId, List<InvoiceLineType> existingCpoInvoiceLineTypes, int contractPOType, List<DTOContractPurchaseOrderUsage> invoicesToChange) throws ServerArchipelException {
        if (!ABSSystemUtils.isEmpty(invoicesToChange) && existingCpoInvoiceLineTypes != null) {
            List<Long> customerIDs = invoicesToChange.stream().map((dto) -> {
                return dto.getCustomerId();
            }).distinct().collect(Collectors.toList());
            // The summed value of every selected invoice is the amount a candidate PO must be able
            // to take, for example invoices of 100 and 40 give 140.
            double totalInvoicedValue = invoicesToChange.stream().mapToDouble((dto) -> {
                return dto.getValue();
            }).sum();
            ArrayList<DTOContractPONumber> availableCPOs = this.pdContractPurchaseOrder.getAllCPOsAvailableForChangingOnMultipleInvoices(customerIDs, existingCpoId, totalInvoicedValue);

            try {
                availableCPOs.stream().forEach((availablePO) -> {
                    try {
                        // Attaches only the candidate's links for the selected customers, which is
                        // what isCPOMatchingInvoices checks against.
                        availablePO.setContractPOCustomers(this.pdContractPOCustomer.getContractPOCustomerDTOsForGivenCustomers(availablePO.getID(), customerIDs));
                    } catch (Exception ex1) {
                        ExceptionHandler.handle(ex1);
                    }

                });
                availableCPOs = (ArrayList)availableCPOs.stream().filter((availablePo) -> {
                    return this.isCPOMatchingInvoices(availablePo, invoicesToChange);
                }).collect(Collectors.toList());
                if (contractPOType == 3) {
                    availableCPOs.stream().forEach((availablePO) -> {
                        try {
                            availablePO.setInvoiceLineTypes(this.pdContractPurchaseOrder.getAllCPOInvoiceLineTypes(availablePO.getID()));
                        } catch (Exception ex1) {
                            ExceptionHandler.handle(ex1);
                        }

                    });
                    // Uses the same line-type rule as filteredLinkedContractPOs, but compares
                    // against the line types passed in for the existing PO.
                    availableCPOs = (ArrayList)availableCPOs.stream().filter((availablePo) -> {
                        return existingCpoInvoiceLineTypes.isEmpty() ? availablePo.getInvoiceLineTypes().isEmpty() : availablePo.getInvoiceLineTypes().isEmpty() || availablePo.getInvoiceLineTypes().containsAll(existingCpoInvoiceLineTypes);
                    }).collect(Collectors.toList());
                }
            } catch (Exception ex) {
                ExceptionHandler.handle(ex);
            }

            return availableCPOs;
        } else {
            return new ArrayList();
        }
    }

    /**
     * A candidate matches only if every invoice has a link with the same customer whose
     * start-to-end range contains the invoice date, ends included. An invoice dated exactly on a
     * link's start or end date still matches. A candidate with no links never matches.
     */
    private boolean isCPOMatchingInvoices(DTOContractPONumber availablePO, List<DTOContractPurchaseOrderUsage> invoicesToChange) {
        if (ABSSystemUtils.isEmpty(availablePO.getContractPOCustomers())) {
            return false;
        } else {
            for(DTOContractPurchaseOrderUsage invoice : invoicesToChange) {
                boolean foundMatchingCPO = availablePO.getContractPOCustomers().stream().anyMatch((cpo) -> {
                    return cpo.getID() == invoice.getCustomerId() && ABSDateUtils.compareSQLDates(cpo.getStartDate(), invoice.getInvoiceDate()) <= 0 && ABSDateUtils.compareSQLDates(invoice.getInvoiceDate(), cpo.getEndDate()) <= 0;
                });
                if (!foundMatchingCPO) {
                    return false;
                }
            }

            return true;
        }
    }

    /**
     * Returns the sum of amounts moved on settled invoices only, for example settled invoices of
     * 100 and 50 plus one unsettled invoice give 150.
     */
    public double changeContractPOOnMultipleInvoices(DTOContractPONumber oldContractPurchaseOrder, DTOContractPONumber newContractPurchaseOrder, List<DTOContractPurchaseOrderUsage> selectedInvoicesIds) throws ServerArchipelException {
        // Used as the name of the log job for each change.
        String parentDialog = "Contract";
        double invoiceAmountDecreased = 0.0D;

        for(DTOContractPurchaseOrderUsage invoice : selectedInvoicesIds) {
            invoiceAmountDecreased += this.changeContractPOForInvoiceAndContractPO(invoice.getID(), String.valueOf(invoice.getInvoiceNumber()), invoice.getInvoiceStatusId(), parentDialog, oldContractPurchaseOrder, newContractPurchaseOrder);
        }

        return invoiceAmountDecreased;
    }

    /**
     * Each map entry pairs an old PO with its replacement. A key with the blank id goes to
     * updateNewContractPOForInvoice, and every other key goes to the line-by-line change. The
     * order of entries follows the HashMap and is not fixed.
     */
    public void changeContractPO(HashMap<DTOContractPONumber, DTOContractPONumber> contractPoList, long invoiceHeaderID, String invoiceNumber, long invoiceStatus, String parentDialog) throws ServerArchipelException {
        for(Map.Entry<DTOContractPONumber, DTOContractPONumber> entry : contractPoList.entrySet()) {
            DTOContractPONumber oldPO = entry.getKey();
            DTOContractPONumber newPO = entry.getValue();
            if (oldPO.getID() != 9223372036854775807L) {
                this.changeContractPOForInvoiceAndContractPO(invoiceHeaderID, invoiceNumber, invoiceStatus, parentDialog, oldPO, newPO);
            } else {
                this.updateNewContractPOForInvoice(invoiceHeaderID, invoiceNumber, invoiceStatus, parentDialog, oldPO, newPO);
            }
        }

    }

    private DTOCode getBasicCustomerInfo(long invoiceHeaderID, DTOContractPONumber newPO) throws ServerArchipelException {
        return this.pdContractPurchaseOrder.getDelCustomerBasicInfoBasedOnIH(invoiceHeaderID, newPO.getID());
    }

    /**
     * A header id of -1 means the PO DTO's own invoice header id is used for the lookup.
     */
    private String getLineNumberAndDescription(long invoiceHeaderID, DTOContractPONumber newPO) throws ServerArchipelException {
        return this.pdInvoiceLine.getInvoiceLinesAndDescriptionConnectedToCPO(newPO.getID(), invoiceHeaderID == -1L ? newPO.getInvoiceHeaderID() : invoiceHeaderID);
    }

    /**
     * A status of -1 means the PO DTO's own invoice status is used instead.
     */
    private long getCurrentInvoiceStatus(long invoiceStatus, DTOContractPONumber newPO) {
        return invoiceStatus == -1L ? newPO.getInvoiceStatusID() : invoiceStatus;
    }

    /**
     * The settled status id depends on the session locale, so it is fetched on each call and not
     * kept.
     */
    private long getSettledStatusId() throws ServerArchipelException {
        return this.appServerCache.getStatusID("IN", "2", this.getSession().getLocale());
    }

    /**
     * Handles the blank entry, meaning lines that had no PO before. The old PO's invoiced value,
     * which is the unattached-lines total from getAllCPOsLinkedToInvoiceIncludingBlank, is added
     * to the new PO only when the invoice is settled.
     */
    public void updateNewContractPOForInvoice(long invoiceHeaderID, String invoiceNumber, long invoiceStatus, String parentDialog, DTOContractPONumber oldPO, DTOContractPONumber newPO) throws ServerArchipelException {
        this.pdInvoiceLine.updateInvoiceLinesWithNewContractPO(newPO.getID(), invoiceHeaderID);
        long settledStatusId = this.getSettledStatusId();
        long currentInvoiceStatus = this.getCurrentInvoiceStatus(invoiceStatus, newPO);
        if (settledStatusId == currentInvoiceStatus) {
            double invoicedAmount = oldPO.getInvoicedValue();
            this.pdContractPurchaseOrder.updateChangePOSettledInvoice(newPO.getID(), invoicedAmount);
        }

        // Clears the old PO number so the log shows an empty old PO for lines that had none.
        oldPO.setPoNumber("");
        String lineNumberAndDescription = this.getLineNumberAndDescription(invoiceHeaderID, newPO);
        DTOCode basicCustomerInfo = this.getBasicCustomerInfo(invoiceHeaderID, newPO);
        this.loggingForChangeContractPO(invoiceHeaderID, invoiceNumber, parentDialog, oldPO, newPO, lineNumberAndDescription, basicCustomerInfo);
    }

    public double changeContractPOForInvoiceAndContractPO(long invoiceHeaderID, String invoiceNumber, long invoiceStatus, String parentDialog, DTOContractPONumber oldPO, DTOContractPONumber newPO) throws ServerArchipelException {
        // With -1, the header id and invoice number come from the old PO DTO, and these values are
        // used for every later step, logging included.
        if (invoiceHeaderID == -1L) {
            invoiceHeaderID = oldPO.getInvoiceHeaderID();
            invoiceNumber = oldPO.getInvoiceNumber();
        }

        // The description and the amount are read before the lines are moved, while the lines
        // still carry the old PO id.
        String lineNumberAndDescription = this.getLineNumberAndDescription(invoiceHeaderID, oldPO);
        double invoiceAmount = this.pdInvoiceLine.getInvoiceAmountForPO(oldPO.getID(), invoiceHeaderID);
        this.pdInvoiceLine.changeContractPO(oldPO.getID(), newPO.getID(), invoiceHeaderID);
        long settledStatusId = this.getSettledStatusId();
        DTOCode basicCustomerInfo = this.getBasicCustomerInfo(invoiceHeaderID, newPO);
        // The status fallback takes the old PO's status, while updateNewContractPOForInvoice takes
        // the new PO's.
        long currentInvoiceStatus = this.getCurrentInvoiceStatus(invoiceStatus, oldPO);
        // On a settled invoice of 150, the old PO's settled total goes down by 150 and the new
        // PO's goes up by 150.
        if (settledStatusId == currentInvoiceStatus) {
            this.pdContractPurchaseOrder.updateChangePOSettledInvoice(oldPO.getID(), -invoiceAmount);
            this.pdContractPurchaseOrder.updateChangePOSettledInvoice(newPO.getID(), invoiceAmount);
        }

        this.loggingForChangeContractPO(invoiceHeaderID, invoiceNumber, parentDialog, oldPO, newPO, lineNumberAndDescription, basicCustomerInfo);
        // Returns the moved amount only when the balances were shifted, and 0.0 otherwise, which
        // is what changeContractPOOnMultipleInvoices adds up.
        return settledStatusId == currentInvoiceStatus ? invoiceAmount : 0.0;
    }

    /**
     * Writes one summary line for the change, then one line for each ';'-separated part of the
     * invoice-line description.
     */
    public void loggingForChangeContractPO(long invoiceHeaderID, String invoiceNumber, String parentDialog, DTOContractPONumber oldPO, DTOContractPONumber newPO, String lineNumberAndDescription, DTOCode basicCustomerInfo) throws ServerArchipelException {
        ScheduledProcessLogFile logProcessing = null;
        ABSResourceBundle bundle = this.getResourceBundle();
        String[] invoiceLinesChangedPO = lineNumberAndDescription.split(";");

        try {
            String message = bundle.getString("msgInvoicePOChange");
            logProcessing = this.createAbsLogProcessJob(parentDialog, message, null);
            message = bundle.getString("msgInvoiceNumber") + ": " + invoiceNumber + ", " + bundle.getString("msg_repl_Customer") + ": " + basicCustomerInfo.getID() + " " + basicCustomerInfo.getDescription() + ", " + bundle.getString("msgContract") + ": " + basicCustomerInfo.getCode() + ", " + bundle.getString("msgOldPO") + " " + oldPO.getPoNumber() + ", " + bundle.getString("msgNewPO") + " " + newPO.getPoNumber();
            logProcessing.addMessageLinePlusNewLine(message, 1);
            String[] invoiceLinesChangedPo = invoiceLinesChangedPO;
            int invoiceLinesChangedPoLength = invoiceLinesChangedPO.length;

            for(int invoiceLinesChangedPoCount = 0; invoiceLinesChangedPoCount < invoiceLinesChangedPoLength; ++invoiceLinesChangedPoCount) {
                String il = invoiceLinesChangedPo[invoiceLinesChangedPoCount];
                // When the header id is -1, the line shows the old PO's invoice number instead of
                // the passed number.
                message = bundle.getString("msgInvoiceAmount") + "  " + (invoiceHeaderID == -1L ? oldPO.getInvoiceNumber() : invoiceNumber) + bundle.getString("msgLines") + " " + il;
                logProcessing.addMessageLinePlusNewLine(message, 1);
            }
        } catch (ServerArchipelException ex) {
            ExceptionHandlerServer.handleWithLogOnly(ex, "");
        } finally {
            // The log file is ended even when writing fails, but only if it was created.
            if (logProcessing != null) {
                logProcessing.end();
            }

        }

    }

    /**
     * Creates a new log job named after the dialog when none is passed in, and uses id -1 if no
     * job is available. It returns a log file named with a timestamp to the minute and sent to the
     * destination set for the session plant.
     */
    private ScheduledProcessLogFile createAbsLogProcessJob(String name, String processNameForJobPart, AbsLogProcessJob absLogProcessJob) throws ServerArchipelException {
        if (absLogProcessJob == null) {
            LogProcessJob logProcessJob = Main.getBean(LogProcessJob.class);
            ContextAbsLogProcessJobCreation contextAbsLogprocess = new ContextAbsLogProcessJobCreation(name);
            absLogProcessJob = logProcessJob.createAbsLogProcessJobObject(contextAbsLogprocess);
        }

        long absLogProcessJobID = -1L;
        if (absLogProcessJob != null) {
            absLogProcessJobID = absLogProcessJob.getID();
        }

        AbsLogProcessJobPart absLogProcessJobPart = new AbsLogProcessJobPart();
        absLogProcessJobPart.setAbsLogProcessJob(absLogProcessJob);
        absLogProcessJobPart.setProcessName(processNameForJobPart);
        int settingLogDestination = ScheduledProcessLogFile.getSettingLogDestination(this.getSession().getCurrentBusinessUnit().getPlant());
        LocalDateTime d = LocalDateTime.now();
        return new ScheduledProcessLogFile(processNameForJobPart, d.format(DateTimeFormatter.ofPattern("yyyyMMdd'_'HH'h'mm")), absLogProcessJobID, settingLogDestination);
    }
}
