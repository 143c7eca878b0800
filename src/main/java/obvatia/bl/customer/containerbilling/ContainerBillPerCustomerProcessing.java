/*
 * Handles container billing per customer: it loads bill records with today's container prices
 * attached, and records rent and charge rows when containers are scanned out or delivered. On
 * outscan, each packing-note container closes its previous open rent with a calculated return
 * date, then gets a new rent if an active bill exists for its distribution point, container type
 * and date. On delivery, each container first gets a type 2 return charge for its previous
 * delivery charge, then a type 1 delivery charge is created or updated. Both paths rely on
 * calculateReturnDateForContainer and on isConsecutiveScanningOnSiteAtCust, which decides how
 * previous records are looked up and whether today's rent is replaced.
 */
package obvatia.bl.customer.containerbilling;

import obvatia.bl.Main;
import obvatia.bl.MethodObject;
import obvatia.bl.customer.Day;
import obvatia.bl.customer.GenericPrice;
import obvatia.bl.delivery.Container;
import obvatia.bl.delivery.PackingNoteContainer;
import obvatia.bl.session.AppServerCache;
import obvatia.dal.billing.IPDStop;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.customer.containerbilling.IPDContainerBillPerCustomer;
import obvatia.dal.customer.containerbilling.IPDContainerCharge;
import obvatia.dal.customer.containerbilling.IPDContainerRent;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.sql.SQLException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

/**
 * Container billing per customer
 *
 */
@Service
public class ContainerBillPerCustomerProcessing implements MethodObject {

    private IPDContainerBillPerCustomer pdContainerBillPerCustomer;
    private IPDContainerRent pdContainerRent;
    private IPDStop pdStop;
    private IPDCustomer pdCustomer;
    private IPDContainerCharge pdContainerCharge;
    private AppServerCache appServerCache;

    /**
     * Each bill in the collection is changed in place: prices valid today, keyed by integer, are
     * fetched from ContainerPricesProcessing and set on it. The same list is then returned.
     */
    public List<ContainerBillPerCustomer> getAllContainerBillsPerCustomer(SelectionCriteria sc) throws ServerArchipelException {
        List<ContainerBillPerCustomer> containerBillCustomerList = pdContainerBillPerCustomer.getCollection(sc);
        for (ContainerBillPerCustomer cbpc : containerBillCustomerList) {
            Map<Integer, GenericPrice> currentContainerPrices = Main.getBean(ContainerPricesProcessing.class).getCurrentContainerPrices(cbpc, Date.valueOf(LocalDate.now()));
            for (Map.Entry<Integer, GenericPrice> entry : currentContainerPrices.entrySet()) {
                cbpc.setCurrentPrice(entry.getKey(), entry.getValue());
            }
        }
        return containerBillCustomerList;
    }

    /**
     * The bill is loaded into a new object carrying only the given ID, then enriched with today's
     * prices as in getAllContainerBillsPerCustomer.
     */
    public ContainerBillPerCustomer loadContainerBillPerCustomer(long id) throws ServerArchipelException {
        ContainerBillPerCustomer cbpc = new ContainerBillPerCustomer(id);
        pdContainerBillPerCustomer.load(cbpc);
        Map<Integer, GenericPrice> currentContainerPrices = Main.getBean(ContainerPricesProcessing.class).getCurrentContainerPrices(cbpc,
                Date.valueOf(LocalDate.now()));
        for (Map.Entry<Integer, GenericPrice> entry : currentContainerPrices.entrySet()) {
            cbpc.setCurrentPrice(entry.getKey(), entry.getValue());
        }
        return cbpc;
    }

    public void createOrUpdateContainerRentAtOutscan(long distributionPointID, Date deliveryDate,
            List<PackingNoteContainer> packingNoteContainerList) throws ServerArchipelException {
        // Packing-note rows without a container are dropped, since every later step reads the
        // container's ID, type or stays.
        List<PackingNoteContainer> packingNoteContainerWithContainerList = packingNoteContainerList.stream()
                .filter(p -> p.getContainer() != null).collect(Collectors.toList());
        for (PackingNoteContainer pnc : packingNoteContainerWithContainerList) {
            // The previous rent is closed before the new one is written; isFromPackingNote is true
            // unless the container was scanned consecutively at the on-site stay.
            updatePreviousContainerRent(pnc.getContainer().getID(),
                    !isConsecutiveScanningOnSiteAtCust(pnc.getContainer()));
            long containerBillPerCustomerID = pdContainerBillPerCustomer
                    .getActiveContainerBillPerCustomerIDForDistributionPoint(distributionPointID,
                            pnc.getContainer().getContainerType().getID(), deliveryDate);
            // A result of zero or less means no active bill matched, so no rent is written for
            // this container, although its previous rent was already closed above.
            if (containerBillPerCustomerID > 0) {
                ContainerRent containerRent = new ContainerRent();
                containerRent.setContainer(pnc.getContainer());
                containerRent.setContainerBillPerCustomer(new ContainerBillPerCustomer(containerBillPerCustomerID));
                containerRent.setDistributionPointID(distributionPointID);
                containerRent.setDeliveryDate(deliveryDate);
                // On a consecutive on-site scan, today's last rent record for the container is
                // deleted before the new rent is created or updated.
                if (isConsecutiveScanningOnSiteAtCust(pnc.getContainer()))
                    pdContainerRent.deleteLastRecordFromTodayForContainer(pnc.getContainer().getID());
                pdContainerRent.createOrUpdateContainerRent(containerRent);
            }
        }
    }

    public void createOrUpdateContainerChargeAtDelivery(long distributionPointID, Date deliveryDate,
            List<PackingNoteContainer> packingNoteContainerList) throws ServerArchipelException {
        List<PackingNoteContainer> packingNoteContainerWithContainerList = packingNoteContainerList.stream()
                .filter(p -> p.getContainer() != null).collect(Collectors.toList());
        for (PackingNoteContainer pnc : packingNoteContainerWithContainerList) {
            // The previous delivery's return charge is created before the new delivery charge,
            // using the same isFromPackingNote rule as the outscan path.
            createReturnFeeForPreviousDelivery(pnc.getContainer().getID(),
                    !isConsecutiveScanningOnSiteAtCust(pnc.getContainer()));
            createOrUpdateContainerDeliveryCharge(distributionPointID, deliveryDate, pnc.getContainer());
        }
    }

    private void createOrUpdateContainerDeliveryCharge(long distributionPointID, Date deliveryDate,
            Container container) throws ServerArchipelException {
        long containerBillPerCustomerID = pdContainerBillPerCustomer
                .getActiveContainerBillPerCustomerIDForDistributionPoint(distributionPointID,
                        container.getContainerType().getID(), deliveryDate);
        // Without an active bill for this distribution point, container type and date, no charge
        // is written.
        if (containerBillPerCustomerID > 0) {
            ContainerCharge containerCharge = new ContainerCharge();
            containerCharge.setContainer(container);
            containerCharge.setContainerBillPerCustomer(new ContainerBillPerCustomer(containerBillPerCustomerID));
            containerCharge.setDistributionPointID(distributionPointID);
            // type 1: delivery charge
            containerCharge.setType(1);
            containerCharge.setChargeCreatedDate(deliveryDate);
            // Find a already existing ContainerCharge for container which is not yet delivered
            long containerNotYetDeliveredChargeID = pdContainerCharge
                    .getContainerChargeIDForNotYetDeliveredContainer(containerCharge.getContainer().getID(),
                            isConsecutiveScanningOnSiteAtCust(container) ? containerBillPerCustomerID : -1);
            // -1 means no existing not-yet-delivered charge was found.
            if (containerNotYetDeliveredChargeID == -1) {
				// if this is not the case => create a new
                // ContainerCharge record
                pdContainerCharge.create(containerCharge);
            } else {
                // If we have found a already existing ContainerCharge then
				// update that
                // ContainerCharge
                containerCharge.setID(containerNotYetDeliveredChargeID);
                // The charge built above is given the found ID, so store overwrites that record
                // with the new bill, distribution point, type and date.
                pdContainerCharge.store(containerCharge);
            }
        }
    }

    /**
     * Sets the correct return date for the previous actve container rent for the
     * same container.
     *
     * @param containerID
     * @throws ServerArchipelException
     */
    public void updatePreviousContainerRent(long containerID, boolean isFromPackingNote) throws ServerArchipelException {
        ContainerRent previousContainerRent = pdContainerRent
                .getPreviousContainerRentWithNoReturnDate(containerID, isFromPackingNote);
        // With no open rent for the container, nothing changes.
        if (previousContainerRent != null) {
            Date calculatedContainerReturnDate = calculateReturnDateForContainer(
                    previousContainerRent.getContainerBillPerCustomer().getCustomer().getID(),
                    previousContainerRent.getDeliveryDate());
            pdContainerRent.updateContainerRentReturnDate(previousContainerRent.getID(), calculatedContainerReturnDate);
        }
    }

    /**
     * Finds the previous ContainerCharge entry which doesn't have a associated
     * return entry (type 2). If found, an extra entry of type 2 is created
     * with the calculated return date.
     *
     * @param containerID
     * @throws ServerArchipelException
     */
    public void createReturnFeeForPreviousDelivery(long containerID, boolean isFromPackingNote) throws ServerArchipelException {
        ContainerCharge prevContainerCharge = pdContainerCharge
                .getPreviousContainerDeliveryWithNoReturn(containerID, isFromPackingNote);
        if (prevContainerCharge != null) {
            Date calculatedContainerReturnDate = calculateReturnDateForContainer(
                    prevContainerCharge.getContainerBillPerCustomer().getCustomer().getID(),
                    prevContainerCharge.getChargeCreatedDate());
            // The fetched charge object is reused: its date becomes the calculated return date and
            // its type becomes 2 before create writes it as an extra entry.
            prevContainerCharge.setChargeCreatedDate(calculatedContainerReturnDate);
            // type 2: return charge
            prevContainerCharge.setType(2);
            pdContainerCharge.create(prevContainerCharge);
        }
    }

    private boolean isConsecutiveScanningOnSiteAtCust(Container cont) throws ServerArchipelException {
        // scanned consecutively at the "on site at customer" stay
        long kntOnSiteAtCustomerStayID = appServerCache.getStayID(2,
                21, Locale.getDefault());
        // True only when both the previous stay and the current stay equal that ID; a missing
        // previous stay gives false.
        return (cont.getPrevStay() != null && cont.getPrevStay().getID() == kntOnSiteAtCustomerStayID)
                && (cont.getStay().getID() == kntOnSiteAtCustomerStayID);
    }

    /**
     * Calculates the return date for a container previously delivered to this
     * customer. The result is never earlier than the previous delivery date.
     *
     * @param customerID
     * @param previousDeliveryDate
     * @return the calculated return date
     * @throws ServerArchipelException
     */
    public Date calculateReturnDateForContainer(long customerID, Date previousDeliveryDate)
            throws ServerArchipelException {
		// first we try to find a driving date for the same customer;
        // if not found => we derive it from the customer's visit days
        Date calculatedContainerReturnDate = pdStop.getLastDrivingDateAfterContainerDeliveryPerCustomer(customerID,
                previousDeliveryDate);
        // The fallback below runs only when no driving date was found for the customer after the
        // previous delivery.
        if (calculatedContainerReturnDate == null) {
            List<Integer> customerDeliveryDaysID = pdCustomer.getVisitDaysOfCustomer(customerID, -1, -1);
            List<Day> customerDeliveryDays = customerDeliveryDaysID.stream().map(Day::new)
                    .collect(Collectors.toList());
            // The previous delivery day is taken relative to today's weekday in ABS day numbering,
            // using the customer's visit days.
            int previousDeliveryDay = Day.getPreviousDeliveryDay(ABSDateUtils.getABSDayOfWeek(Date.valueOf(LocalDate.now())), (ArrayList) customerDeliveryDays);
            // Only a positive day sets a date, which is the last such weekday before today.
            if (previousDeliveryDay > 0) {
                calculatedContainerReturnDate = ABSDateUtils.getPrevDayBeforeDate(Date.valueOf(LocalDate.now()),ABSDateUtils.fromABSToJavaDayOfWeek(previousDeliveryDay));
            }
            // Inside this fallback, a date earlier than the previous delivery is raised to it. For
            // example, a computed day 3 against a delivery on day 5 yields day 5. A date found by
            // pdStop is returned as is.
            if (ABSDateUtils.compareSQLDates(calculatedContainerReturnDate, previousDeliveryDate) < 0) {
                calculatedContainerReturnDate = previousDeliveryDate;
            }
        }
        return calculatedContainerReturnDate;
    }

    public void updateContainerBillPerCustomer(ContainerBillPerCustomer cbpc, boolean startRentForContainersOnSite) throws ServerArchipelException {
        // The bill is always stored. Existing rents are updated before rents start for containers
        // on site, and only when the flag is set.
        pdContainerBillPerCustomer.store(cbpc);
        if (startRentForContainersOnSite) {
            pdContainerRent.updateContainerRentWhenStartingRentForOnSiteContainers(cbpc);
            pdContainerRent.startRentForContainersOnSite(cbpc);
        }
    }

    public long createContainerBillPerCustomer(ContainerBillPerCustomer cbpc, boolean startRentForContainersOnSite) throws ServerArchipelException, SQLException {
        // The new ID is set on the bill before its prices and rents are created, since both take
        // the bill object.
        cbpc.setID(pdContainerBillPerCustomer.create(cbpc));
        Main.getBean(ContainerPricesProcessing.class).createCustomerContainerPrices(cbpc);
        if (startRentForContainersOnSite) {
            // Unlike updateContainerBillPerCustomer, creation only starts rents and does not first
            // update existing rents.
            pdContainerRent.startRentForContainersOnSite(cbpc);
        }
        return cbpc.getID();
    }
}
