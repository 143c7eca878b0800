/*
 * Reconciles the modifications confirmed for a non-pool garment against those requested on its
 * work order line. processModifications drops null entries and loads the requested modifications.
 * It turns confirmed DTOs into UniqueItemModification objects with their codes and may write one
 * repair history per matching repair type. storeUniqueItemModifications then appends flags for
 * unconfirmed modifications and replaces the item's modification list. Both the flags and the
 * modification list are set only on the in-memory item.
 */
package obvatia.bl.wof;

import obvatia.bl.HelperService;
import obvatia.bl.MethodObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.garment.Flag;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WorkOrderLineModification;
import obvatia.bl.product.Modification;
import obvatia.bl.scan.RepairHistory;
import obvatia.bl.scan.RepairType;
import obvatia.bl.scan.ScanService;
import obvatia.bl.scan.UniqueItemFlag;
import obvatia.bl.scan.UniqueItemModification;
import obvatia.bl.scan.UniqueItemNonPool;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.dal.garment.IPDWorkOrderLine;
import obvatia.dal.product.IPDModification;
import obvatia.dal.scan.IPDRepairHistory;
import obvatia.dto.wof.response.WorkOrderFulfillmentModificationDTO;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;

import java.sql.Date;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope("prototype")
public class WOFModificationProcessing implements MethodObject {

    private ScanService scanService;
    private IPDRepairHistory pdRepairHistory;
    private IPDModification pdModification;
    private IPDWorkOrderLine pdWorkOrderLine;

    public void processModifications(WearerEmployment wearerEmployment,
                                     UniqueItemNonPool uniqueItem, List<WorkOrderFulfillmentModificationDTO> confirmedModificationList,
                                     long workOrderLineID) throws ServerArchipelException {
        // A null list returns at once. An empty list goes on, so every requested modification can
        // be flagged as missing.
        if (confirmedModificationList == null) {
            return;
        }
        confirmedModificationList = confirmedModificationList.stream().filter(Objects::nonNull).collect(Collectors.toList());

        List<WorkOrderLineModification> requestedModificationList = pdWorkOrderLine.loadAllModifications(workOrderLineID);
        // With no requested modifications nothing on the item changes, even if some were
        // confirmed.
        if (requestedModificationList.isEmpty()) {
            return;
        }

        List<UniqueItemModification> confirmedUniqueItemModificationList = new ArrayList<>();
        if (!confirmedModificationList.isEmpty()) {
            confirmedUniqueItemModificationList = getConfirmedUniqueItemModificationList(confirmedModificationList);

            // Repair history needs a customer whose variable services are not
            // VAR_SERV_DO_NOT_ALLOW. Modifications are stored either way.
            if (uniqueItem.getCustomer() != null &&
                    uniqueItem.getCustomer().getVariableServices() != Customer.VAR_SERV_DO_NOT_ALLOW) {
                createRepairHistory(wearerEmployment, uniqueItem, confirmedUniqueItemModificationList);
            }
        }

        // Also runs for an empty confirmed list, which leaves the item with an empty modification
        // list.
        storeUniqueItemModifications(uniqueItem, requestedModificationList, confirmedUniqueItemModificationList);
    }

    private void createRepairHistory(WearerEmployment wearerEmployment, UniqueItemNonPool uniqueItem, List<UniqueItemModification> confirmedUniqueItemModificationList) throws ServerArchipelException {

        // Repair types are looked up for the confirmed modifications and depend on whether the
        // item is customer owned.
        List<RepairType> modificationsRepair = pdModification.getModificationRepair(confirmedUniqueItemModificationList, uniqueItem.isCustomerOwned());

        for (RepairType repair : modificationsRepair) {

            // Year, week and day are all derived from the same date taken per repair.
            Date today = Date.valueOf(LocalDate.now());

            //create repair history
            RepairHistory rh = new RepairHistory();
            rh.setRepairType(repair);
            rh.setCustomer(uniqueItem.getCustomer());
            rh.setDistributionPoint(wearerEmployment.getDistributionPoint());
            rh.setWearerEmployment(wearerEmployment);
            rh.setProduct(uniqueItem.getProduct());
            rh.setUniqueItem(uniqueItem);
            rh.setRepairDate(Timestamp.valueOf(LocalDateTime.now()));
            rh.setYear(ABSDateUtils.getYearNumber(today));
            rh.setWeek(ABSDateUtils.getWeekNumber(today));
            rh.setDay(ABSDateUtils.getDayOfMonth(today));
            rh.setBusinessUnit(ServerSessionMgr.getCurrentSession().getCurrentBusinessUnit());
            rh.setPrimaryID(uniqueItem.getPrimaryID());
            // Amount is zero; quantity and minutes come from the repair type's defaults.
            rh.setAmount(0);
            rh.setQuantity(repair.getDefaultFor());
            rh.setMinutes(repair.getDefaultTime());
            rh.setCustomerOwned(uniqueItem.isCustomerOwned());

            // status depends on the customer's variable services and the item's reason code
            rh.setStatus(scanService.computeRepairHistoryStatus(uniqueItem.getCustomer().getVariableServices(), uniqueItem.getUniqueItemFixedInfo().getReasonCode()));
            pdRepairHistory.create(rh);
        }

    }

    private List<UniqueItemModification> getConfirmedUniqueItemModificationList(List<WorkOrderFulfillmentModificationDTO> confirmedModificationList) throws ServerArchipelException {
        List<UniqueItemModification> confirmedUniqueItemModificationList = new ArrayList<>();

        for (WorkOrderFulfillmentModificationDTO modification : confirmedModificationList) {
            UniqueItemModification uniqueItemModification = new UniqueItemModification();
            // The modification ID becomes the item modification's ID, and the missing check
            // compares it with the requested IDs. The code is fetched with one lookup per
            // modification.
            uniqueItemModification.setID(modification.getModificationID());
            uniqueItemModification.setCode((String) HelperService.getObjectByCode("MODIFICATION", "CODE", 1, new String[]{"MODIFICATION_ID"}, new Object[]{modification.getModificationID()}));
            uniqueItemModification.setSequenceNumber(modification.getSequenceNumber());
            confirmedUniqueItemModificationList.add(uniqueItemModification);
        }
        return confirmedUniqueItemModificationList;
    }

    public void storeUniqueItemModifications(UniqueItemNonPool uniqueItem, List<WorkOrderLineModification> requestedModificationList, List<UniqueItemModification> confirmedModificationList) throws ServerArchipelException {
        //find the modifications which were in the list but users didn't confirm them and put the UFlag according to them
        List<UniqueItemFlag> uiFlagMissingModification = getMissingModificationFlag(requestedModificationList, confirmedModificationList);
        if (!uiFlagMissingModification.isEmpty()) {
            if (uniqueItem.getAllUniqueItemFlags() == null) {
                uniqueItem.setAllUniqueItemFlags(new ArrayList<>());
            }
            uniqueItem.getAllUniqueItemFlags().addAll(uiFlagMissingModification);
        }

        // Replaces the item's modification list rather than merging into it.
        uniqueItem.setAllUniqueItemModifications(confirmedModificationList);
    }

    private List<UniqueItemFlag> getMissingModificationFlag(List<WorkOrderLineModification> requestedModificationList, List<UniqueItemModification> confirmedModificationList) throws ServerArchipelException {
        List<UniqueItemFlag> uniqueItemFlagMissingModificationList = new ArrayList<>();

        List<Modification> missingModificationList = getMissingModificationList(confirmedModificationList, requestedModificationList);
        // get the non confirmed modifications with the flag that should be added
        if (!missingModificationList.isEmpty()) {
            // Modifications without an unconfirmed flag are dropped. Grouping by that flag gives
            // one item flag per flag key, so two modifications sharing a flag produce one flag
            // with text "A,B".
            ArrayList<Modification> modificationWithFlagList = pdModification.getModificationFlag((ArrayList<Modification>) missingModificationList);
            Map<Flag, List<Modification>> modificationsPerUnconfirmedFlagMap =
                    modificationWithFlagList.stream().filter(p -> p != null && p.getUnconfirmedFlag() != null)
                            .collect(Collectors.groupingBy(Modification::getUnconfirmedFlag));

            if (!modificationsPerUnconfirmedFlagMap.isEmpty()) {
                for (Map.Entry<Flag, List<Modification>> entry : modificationsPerUnconfirmedFlagMap.entrySet()) {

                    String flagFreeText = entry.getValue().stream().map(this::getModificationDescriptionOrCode)
                            .collect(Collectors.joining(","));

                    // Dated today, with the joined descriptions or codes as free text.
                    UniqueItemFlag uniqueItemFlag = new UniqueItemFlag(entry.getKey(), Date.valueOf(LocalDate.now()), flagFreeText);
                    uniqueItemFlag.setDbFlag('I');
                    uniqueItemFlagMissingModificationList.add(uniqueItemFlag);
                }
            }
        }

        return uniqueItemFlagMissingModificationList;
    }

    private String getModificationDescriptionOrCode(Modification m) {
        // Uses the description in the session's current language and falls back to the
        // modification code.
        return m.getDescription(ServerSessionMgr.getCurrentSession().getCurrentLanguage()) != null ?
                m.getDescription(ServerSessionMgr.getCurrentSession().getCurrentLanguage()).getDescription() : m.getCode();
    }

    private List<Modification> getMissingModificationList(List<UniqueItemModification> confirmedModificationList, List<WorkOrderLineModification> requestedModificationList) {
        List<Modification> missingModificationList;
        if (confirmedModificationList != null && !confirmedModificationList.isEmpty()) {
            // Keeps the requested modifications whose ID no confirmed one matches: requested 1, 2,
            // 3 with 2 confirmed gives 1 and 3. A null or empty confirmed list copies all
            // requested ones.
            missingModificationList = requestedModificationList.stream().filter(wm -> confirmedModificationList.stream().noneMatch(um -> um.getID() == wm.getID())).collect(Collectors.toList());
        } else {
            missingModificationList = requestedModificationList.stream().collect(Collectors.toList());
        }
        return missingModificationList;
    }


}
