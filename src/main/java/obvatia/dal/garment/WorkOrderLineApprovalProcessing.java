/*
 * Approves a batch of work order lines: each line and its work order are locked and loaded, the
 * line is marked approved, its soft back-order allocations are removed, and stock or back-order
 * handling plus emblem reservations follow, after which line and order are stored. Progress and
 * per-line error texts go to the ProxyCallbackProgressListener, and a ServerArchipelException on
 * one line is reported and logged without stopping the batch. After the loop, each touched work
 * order with no open line and at least one approved line is set to approved, and its deliver-from
 * is set to stock or back order. approveWorkOrderLines must run first, because it initializes the
 * shared reservation helper and the extended-customer-service flag that the per-line methods read.
 */
package obvatia.dal.garment;

import obvatia.bl.ABSModules;
import obvatia.bl.Main;
import obvatia.bl.MethodObject;
import obvatia.bl.customer.Department;
import obvatia.bl.garment.DTOWorkOrderLineApproval;
import obvatia.bl.garment.ExpectedDeliveryDateHelper;
import obvatia.bl.garment.GarmentService;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WorkOrder;
import obvatia.bl.garment.WorkOrderLine;
import obvatia.bl.garment.WorkOrderLineEmblem;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.dal.customer.IPDDepartment;
import obvatia.dto.garment.DTOWorkOrderDelivery;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.OutOfServiceException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSStringUtils;
import obvatia.util.ProxyCallbackProgressListener;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.annotation.PostConstruct;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * This class is responsible for reservation of all WorkOrderLine and WorkOrderLineEmblem.
 * 
 */
@Service
@Scope("prototype")
public class WorkOrderLineApprovalProcessing implements MethodObject {

    /**
     * Read once when the object is constructed; with prototype scope, each bean obtained holds the
     * session that was current at that moment.
     */
    private Session session = ServerSessionMgr.getCurrentSession();

    /**
     * Built in initialize from the session's language; every user message in this class is read
     * from it.
     */
    private ABSResourceBundle res;

    protected static final String SPACE = " ";

    private IPDWorkOrder pdWorkOrder;

    private IPDWorkOrderLine pdWorkOrderLine;

    private IPDDepartment pdDepartment;

    private IPDWearer pdWearer;

    private IPDWearerInventory pdWearerInventory;

    private IPDWorkOrderLineEmblem pdWorkOrderLineEmblem;

    private IPDWorkOrderLineReservation pdWorkOrderLineReservation;

    private boolean hasExtendedCustomerService;

    private GarmentService garmentService;

    private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

    /**
     * Runs after construction, so res is ready before any approval message is built.
     */
    @PostConstruct
    private void initialize() {
        this.res = ABSResourceBundle.getBundle("ServerMessages_Res",
                ABSStringUtils.getLocale(this.session
                        .getCurrentLanguage().getCode()));
    }

    /**
     * Make reservation of the given WorkOrderLines and their attached WorkOrderLineEmblems for the
     * specified deliver from, and mark the affected WorkOrders as approved once they have no open
     * lines left.
     *
     * @param proxyPL
     * @param workOrderLines
     * @param deliverFrom
     * @param reasonCode
     */

    public void approveWorkOrderLines(ProxyCallbackProgressListener proxyPL,
            ArrayList<DTOWorkOrderLineApproval> workOrderLines,
            long deliverFrom, ReasonCode reasonCode) throws ServerArchipelException {

        boolean woApproved;
        ReserveProductSizeGradeOnStock reserve = null;
        // A set, so each work order is checked once after the loop even when several of its lines
        // are in the batch; three lines from two orders give two checks.
        HashSet<Long> workOrderIDs = new HashSet<Long>();

        try {
            reserve = Main.getBean(ReserveProductSizeGradeOnStock.class);
            // One helper is initialized for the current business unit's plant and passed to every
            // line of the batch.
            reserve.initialize(session.getCurrentBusinessUnit().getPlant());
            // Stored in a field because approveWorkOrderLine reads it for each line.
            this.hasExtendedCustomerService = systemSettingsAndModulesMgr
                    .hasModule(ABSModules.EXTENDEDCUSTOMERSERVICE);

            int numberOfWOLsApproved = 0;
            woApproved = true;
            for (DTOWorkOrderLineApproval dtoWol : workOrderLines) {
                // The ID is added before the line is processed, so the order is re-checked even
                // when approving its line fails.
                workOrderIDs.add(dtoWol.getWorkOrderID());

                // Only the ID is set here; approveWorkOrderLine fills the rest by loading it.
                WorkOrderLine wol = new WorkOrderLine(dtoWol.getWolID());
                woApproved = approveWorkOrderLine(proxyPL, wol, deliverFrom, reasonCode,
                        reserve);

                if (woApproved) {
                    // The success text uses the codes carried by the DTO, while the error paths
                    // build it from the loaded line.
                    proxyPL.setMessage(getWOLApprovedMessage(dtoWol.getProductCode(),
                            dtoWol.getSizeCode(), dtoWol.getQualityGradeCode(),
                            dtoWol.getWorkOrderNumber()));
                    ++numberOfWOLsApproved;
                }
            }

            // Gives, for example, "<3> " followed by the resource text when three lines succeeded.
            proxyPL.setMessage("<" + numberOfWOLsApproved + "> " +
                    res.getString("msgNoOfWOLsApproved"));

            for (Long workOrderID : workOrderIDs) {
                // Both conditions are needed: an order that still has an open line stays
                // unchanged, and so does an order without any approved line.
                if (!this.pdWorkOrder.hasOpenWOL(workOrderID) &&
                        this.pdWorkOrder.hasApprovedWOL(workOrderID)) {
                    this.pdWorkOrder.updateWorkOrderStatusToApproved(workOrderID);

                    // 2 = stock, 1 = back order
                    long dlvfrom = (pdWorkOrderLineReservation.existWorkOrderlineReservationWithQty(workOrderID) ? 2L
                            : 1L);
                    this.pdWorkOrder.updateWorkOrderDeliverFromToStock(workOrderID, dlvfrom);
                }
            }

        } catch (ServerArchipelException e) {
            // Only failures outside the per-line handling reach this point, such as getting or
            // initializing the helper, reading the module, or the final status loop; they are
            // fully handled here rather than only logged.
            proxyPL.setErrorMessage(res.getString("msgFailedApproveWorkOrderLine") +
                    e.getMessage());
            ExceptionHandlerServer.handle(e);
        }
    }

    /**
     * Make reservation of WorkOrderLine and its attached WorkOrderLineEmblem for the specified
     * deliver from. If the reservation from stock fails, the WorkOrderLine is not stored as
     * approved.
     *
     * @param proxyPL
     * @param workOrderLine
     * @param deliverFrom
     * @param reasonCode
     * @param reserve
     * @return whether the WorkOrderLine was approved
     */
    private boolean approveWorkOrderLine(ProxyCallbackProgressListener proxyPL,
            WorkOrderLine workOrderLine, long deliverFrom,
            ReasonCode reasonCode, ReserveProductSizeGradeOnStock reserve) {

        // Stays false when locking or loading throws, so a line that failed there is not reported
        // as approved or counted by the caller.
        boolean wolApproved = false;

        try {
            // The line must be locked and loaded first, because getWorkOrder below relies on
            // loadInfo having filled in the line's work order.
            this.pdWorkOrderLine.lockAndGetUpdateInfo(workOrderLine);
            this.pdWorkOrderLine.loadInfo(workOrderLine);
            WorkOrder wo = workOrderLine.getWorkOrder();

            // False here means the stock reservation failed; the line and order are then not
            // stored, so the approved status set in memory is not saved.
            wolApproved = makeReservations(wo, workOrderLine, deliverFrom, reserve, proxyPL);

            if (wolApproved) {
                // A null reason code keeps whatever reason code the loaded line already has.
                if (reasonCode != null) {
                    workOrderLine.setReasonCode(reasonCode);
                }

                if (this.hasExtendedCustomerService) {
                    // Computed before storing, so both the line's dates and the order's raised
                    // dates are saved by the two storeInfo calls below.
                    setExpectedDeliveryDate(workOrderLine, wo);
                }

                try {
                    // A failure storing the line is reported, the work order is not stored after
                    // it, and the line is not counted as approved.
                    this.pdWorkOrderLine.storeInfo(workOrderLine);
                    this.pdWorkOrder.storeInfo(wo);
                } catch (Exception e) {
                    wolApproved = false;
                    proxyPL.setErrorMessage(getWOLApprovedMessage(workOrderLine) + e.getMessage());
                    ExceptionHandlerServer.handleWithLogOnly(e, "");
                }

            }
        } catch (ServerArchipelException ex) {
            proxyPL.setErrorMessage(getWOLApprovedMessage(workOrderLine) + ex.getMessage());
            ExceptionHandlerServer.handleWithLogOnly(ex, "");
        }
        // Reached whether or not the line was approved, so the bar advances once for each line
        // handled.
        proxyPL.incrementBar();
        return wolApproved;
    }

    /**
     * Locks and loads the work order, marks the line approved in memory, drops its soft back-order
     * allocations, then reserves stock or runs back-order processing depending on deliverFrom. It
     * returns false only when the stock reservation throws OutOfServiceException; emblem failures
     * are reported but do not change the result.
     */
    public boolean makeReservations(WorkOrder wo, WorkOrderLine workOrderLine, long deliverFrom,
            ReserveProductSizeGradeOnStock reserve, ProxyCallbackProgressListener proxyPL)
            throws ServerArchipelException {
        this.pdWorkOrder.lockAndGetUpdateInfo(wo);
        this.pdWorkOrder.load(wo);

        boolean wolApproved = true;

        // The status is set only in memory; it is saved only if the caller goes on to store the
        // line.
        workOrderLine.setApprovalStatus(WorkOrderLine.STATUS_APPROVED_VIA_MANUAL_SELECTION);

        // delete back order allocations before making a reservation
        // for this WOL
        BackOrderProcessing backOrderProcessing = Main.getBean(BackOrderProcessing.class);
        // Runs for every deliverFrom value and before the reservation, so the allocations are gone
        // even when the stock reservation then fails.
        backOrderProcessing
                .deleteBackOrderAllocationsSoftlyReservedForWorkOrderLine(workOrderLine.getID());

        // Made the reservation only if the workOrderLine delivered from stock
        if (deliverFrom == 2L) {
            try {
                reserve.makeWorkOrderLineReservation(workOrderLine, wo);
            } catch (OutOfServiceException ex) {
                proxyPL.setErrorMessage(
                        getWOLApprovedMessage(workOrderLine) + ex.getMessage());

                // Skipping the emblem reservations below for this line follows from this flag.
                wolApproved = false;
            }
        }

        // Reservations for the wol emblems will be made only if the wol
        // is approved
        if (wolApproved) {
            // Need to make reservations of the attached workOrderline emblems
            List<WorkOrderLineEmblem> emblems = this.pdWorkOrderLineEmblem.loadAll(workOrderLine
                    .getID());
            // A null or empty list simply makes no emblem reservations.
            if (emblems != null && !emblems.isEmpty()) {
                for (WorkOrderLineEmblem embl : emblems) {
                    try {
                        reserve.makeWorkOrderLineEmblemReservation(embl);
                    } catch (OutOfServiceException ex) {
                        // An emblem failure is only reported, and the loop goes on with the next
                        // emblem.
                        proxyPL.setErrorMessage(getWOLApprovedMessage(embl.getWorkOrderLine())
                                + ex.getMessage());
                    }
                }
            }
        }

        // delivered from back order
        if (deliverFrom == 1L) {
            this.garmentService.processBackOrdersForDirectPOPerWoLine(wo,
                    reserve, workOrderLine, false);
        }
        return wolApproved;
    }

    protected void setExpectedDeliveryDate(WorkOrderLine workOrderLine, WorkOrder wo)
            throws ServerArchipelException {

        // Gathers the IDs the date calculation needs; a missing customer, wearer or department is
        // passed on as -1.
        long stockRoomID = wo.getProcessingStockRoom().getID();
        long businessUnitID = wo.getBusinessUnit().getID();
        // Today's date, converted to the long form, is used as the earliest allowed date.
        long lminimumFutureDate = ABSDateUtils.fromDateToLong(new Date(System.currentTimeMillis()));
        // customerType is 1 only when the order's origin equals 8, and 0 otherwise.
        int customerType = (wo.getOrigin() == 8 ? 1
                : 0);

        long customerID = wo.getCustomer() != null ? wo.getCustomer().getID() : -1;
        long wearerID = -1;
        long departmentID = -1;

        if (wo.getWearerEmployment() != null) {
            Wearer wearer = pdWearer.getWearerInfoFromWearerEmployment(wo.
                    getWearerEmployment().getID());
            wearerID = (wearer != null ? wearer
                    .getID() : wearerID);
        }

        // The distribution point takes precedence; if its lookup finds no department, departmentID
        // stays -1 and the wearer employment is not consulted.
        if (wo.getDistributionPoint() != null) {
            Department department = this.pdDepartment
                    .getDepartmentForCustomerDistributionPoint(customerID, wo
                            .getDistributionPoint().getID(), false);
            departmentID = (department != null ? department.getID() : departmentID);
        } else
        if (wo.getWearerEmployment() != null) {
            departmentID = this.pdDepartment.getDepartmentIDForWearerEmployment(
                    wo.getWearerEmployment().getID());
        }

        // Calculate dates created in workOrderLine regarding the deliveryDate and internal shipping
        // date
        calculateDatesForExtendedCustomerServiceService(workOrderLine, wo,
                stockRoomID, customerID, wearerID, businessUnitID,
                departmentID, lminimumFutureDate, customerType);
    }

    /**
     * This method calculates the expected delivery date and internal shipping date for the
     * workOrder Line.
     */
    protected void calculateDatesForExtendedCustomerServiceService(
            WorkOrderLine workOrderLine, WorkOrder wo,
            long stockRoomID, long customerID,
            long wearerID, long businessUnitID,
            long departmentID, long lminimumFutureDate,
            int customerType) throws ServerArchipelException {
        long productID = workOrderLine.getProduct().getID();
        int prewash = workOrderLine.getPrewash();
        // For origin 6 the merchandise type is forced to 1 instead of the product's own type.
        int typeOfMerchandise = (wo.getOrigin() == 6 ? 1
                : workOrderLine.getProduct().getTypeOfMerchandise());

        long processingBusinessUnitID = -1;

        // A processing business unit is looked up only for prewash 1; otherwise -1 is passed on.
        if (prewash == 1) {
            processingBusinessUnitID = (wo
                    .getOrigin() == 9 ? businessUnitID
                    : this.pdWearerInventory.getProcessingBUForWI(productID, customerID));
        }

        ExpectedDeliveryDateHelper expectedDeliveryDateHelper =
                Main.getBean(ExpectedDeliveryDateHelper.class);

        DTOWorkOrderDelivery dto = null;
        // Each calculation has its own try, so a failed expected-date calculation still lets the
        // internal shipping date be computed; errors are handled here and not rethrown.
        try {
            dto = expectedDeliveryDateHelper
                    .calculateExpectedDeliveryDateForExtendedCustomerService(stockRoomID,
                            customerID, wearerID, businessUnitID,
                            lminimumFutureDate, false, processingBusinessUnitID,
                            prewash, departmentID, typeOfMerchandise, customerType);

            // A null date leaves the line's expected date as it was, while the internal shipping
            // date below is set even when null.
            if (dto.getDefaultDeliveryDate() != null) {
                workOrderLine.setExpectedDate(dto.getDefaultDeliveryDate());
            }
        } catch (ServerArchipelException e) {
            ExceptionHandlerServer.handle(e);
        }

        try {
            dto = expectedDeliveryDateHelper
                    .calculateInternalShippingDateForExtendedCustomerService(stockRoomID,
                            customerID, businessUnitID,
                            lminimumFutureDate, prewash);

            workOrderLine.setInternalShippingDate(dto.getDefaultDeliveryDate());
        } catch (ServerArchipelException e) {
            ExceptionHandlerServer.handle(e);
        }

        // The order's expected complete date is raised to the line's date when the line date is
        // not the getABSMaxDate value and is either later than the order's date or the order's
        // date is that max value. For example, an order still at the max value takes the line's
        // date, and an order already later than the line keeps its own date.
        if ((ABSDateUtils.compareSQLDates(workOrderLine
                .getExpectedDate(), ABSDateUtils.getABSMaxDate()) != 0) &&
                ((ABSDateUtils.compareSQLDates(workOrderLine.getExpectedDate(),
                wo.getExpectedCompleteDate()) > 0) || (ABSDateUtils
                        .compareSQLDates(wo.getExpectedCompleteDate(),
                                ABSDateUtils.getABSMaxDate()) == 0))) {
            wo.setExpectedCompleteDate(workOrderLine.getExpectedDate());
        }

        // Same rule for the internal shipping date: the order ends up with the latest real line
        // date.
        if ((ABSDateUtils.compareSQLDates(workOrderLine.getInternalShippingDate(), ABSDateUtils
                .getABSMaxDate()) != 0) &&
                ((ABSDateUtils.compareSQLDates(workOrderLine.getInternalShippingDate(), wo
                        .getInternalShippingDate()) > 0) || (ABSDateUtils.compareSQLDates(wo
                                .getInternalShippingDate(), ABSDateUtils.getABSMaxDate()) == 0))) {
            wo.setInternalShippingDate(workOrderLine.getInternalShippingDate());
        }
    }

    /**
     * Used on the error paths, where the codes come from the loaded line and its work order
     * instead of a DTO.
     */
    private String getWOLApprovedMessage(WorkOrderLine workOrderLine) {
        return getWOLApprovedMessage(workOrderLine.getProduct().getCode(),
                workOrderLine.getSizeDefinition().getCode(),
                workOrderLine.getRequestedGrade().getCode(),
                workOrderLine.getWorkOrder().getWorkOrderNumber());
    }

    /**
     * Builds the "WOL approved" message of the line from resource texts and codes, each followed
     * by a space, and ends with the work order number; the error paths put it before the
     * exception's message.
     */
    private String getWOLApprovedMessage(String productCode,
            String sizeCode, String qualityGradeCode, long woNumber) {
        StringBuffer msg = new StringBuffer();
        // The ": " followed by SPACE leaves two spaces between the header text and the product
        // label.
        msg.append(res.getString("msgWOLApproved")).append(": ").append(SPACE);
        msg.append(res.getString("lblProduct_code")).append(": ").append(productCode).append(
                SPACE);
        msg.append(res.getString("lblSize_code")).append(": ").append(sizeCode).append(SPACE);
        msg.append(res.getString("lblQualityGradeCode")).append(": ").append(qualityGradeCode)
                .append(SPACE);
        msg.append(res.getString("msgForWO")).append(SPACE).append(woNumber);

        return msg.toString();
    }
}
