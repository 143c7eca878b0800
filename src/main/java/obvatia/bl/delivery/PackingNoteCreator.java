/*
 * Builds one PackingNote from a DeliveryNoteForDeliveryNoteGeneration request. When reuse is
 * enabled it may instead return a note that is already in progress. initialize reads plant
 * settings into fields, and create relies on them: it fills customer, department and business-unit
 * data, then works out route, route control and stop through one of several lookups. It clears an
 * invoiced route control when linking is off, and finally sets origin, dates and colli. The route
 * lookups read the delivery date, customer, delivery point and process business unit that
 * fillBasicInfo has already put on the note, so that step must run first.
 */
package obvatia.bl.delivery;

import obvatia.bl.ABSModules;
import obvatia.bl.HelperService;
import obvatia.bl.Main;
import obvatia.bl.MethodObject;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.Stop;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerCode;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.DeliverySchemeProcedures;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Employee;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.dal.billing.IPDRouteControl;
import obvatia.dal.billing.IPDStop;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.customer.IPDCustomerActivities;
import obvatia.dal.delivery.IPDPackingNote;
import obvatia.dal.delivery.IPDRoute;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSDateUtils;
import obvatia.util.ProxyCallbackProgressListener;

import java.util.List;

import javax.annotation.PostConstruct;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/***
 * Method Object for creating a packing note
 */
@Service
@Scope("prototype")
public class PackingNoteCreator implements MethodObject {
    /**
     * Taken from the session manager when the instance is built, so an instance keeps that
     * session's business unit and plant for every later call.
     */
    private Session session = ServerSessionMgr.getCurrentSession();
    private DeliveryService deliveryService;
    private int linkToInvoicedRC;
    private int deliveryDetermination;
    private boolean fromBatchDeliveryNote;
    private IPDPackingNote pdPackingNote;
    private IPDRoute pdRoute;
    private IPDRouteControl pdRouteControl;
    private IPDCustomer pdCustomer;
    private IPDStop pdStop;
    private IPDCustomerActivities pdCustomerActivities;
    private boolean addToExistingNote;
    private boolean hasInternalCalc;
    /**
     * Origin used by fillAdditionalInfo when the request carries no positive origin of its own.
     */
    int origin = 2;
    private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

    public PackingNoteCreator() {
    }

    /**
     * Runs after construction with batch mode off and no dialog code; callers needing other values
     * call initialize again, which overwrites every setting field.
     */
    @PostConstruct
    public void init() throws ServerArchipelException{
        initialize(false, null);
    }

    /**
     * Only the exact dialog code ComplenenessCheckScansAndCounts forces reuse of an existing note;
     * otherwise the BATCHADDTOEXISTINGNOTE plant setting decides. A failure reading that boolean
     * setting or the module flag propagates to the caller.
     */
    public void initialize(boolean fromBatchDeliveryNote, String dialogCode) throws ServerArchipelException{
        this.fromBatchDeliveryNote = fromBatchDeliveryNote;
        boolean startedFromScansAndCounts = dialogCode != null && "ComplenenessCheckScansAndCounts".equals(dialogCode);
        addToExistingNote = startedFromScansAndCounts || 
            systemSettingsAndModulesMgr.getBooleanSettingValue(session.getCurrentBusinessUnit().getPlant(), "BATCHADDTOEXISTINGNOTE");
        hasInternalCalc = systemSettingsAndModulesMgr.hasModule(ABSModules.INTERNALCALC);
        deliveryDetermination = 0;
        // A failure reading either integer setting is logged only and leaves the value at 0, so
        // later checks for 1 behave as if the setting were off.
        try {
            deliveryDetermination =
                systemSettingsAndModulesMgr.getIntSettingValue(session.getCurrentBusinessUnit().getPlant(),
                                                            "DELIVERYDETERMINATION");
        } catch (Exception ex) {
            deliveryDetermination = 0;
            ExceptionHandlerServer.handleWithLogOnly(ex,"DELIVERYDETERMINATIONerror Reading systemsetting");
        }
        linkToInvoicedRC = 0;
        try {
            linkToInvoicedRC =
                systemSettingsAndModulesMgr.getIntSettingValue(session.getCurrentBusinessUnit().getPlant(),
                                                            "LINKTOINVOICEDRC");
        } catch (Exception ex) {
            linkToInvoicedRC = 0;
            ExceptionHandlerServer.handleWithLogOnly(ex,"LINKTOINVOICEDRCerror Reading systemsetting");
        }
    }

    /**
     * Returns one of three results: a reused note, a newly filled one, or null. Null comes back
     * when the customer's stop is moved out of the delivery date under DELIVERYDETERMINATION 1 and
     * no moved-in stop falls on that same date.
     */
    public PackingNote create(ProxyCallbackProgressListener proxyPL,
        DeliveryNoteForDeliveryNoteGeneration po) throws ServerArchipelException {
        PackingNote pn = new PackingNote();

        DeliverySchemeProcedures deliverySchemeProcedures = Main.getBean(DeliverySchemeProcedures.class);
        // Reuse is skipped for work-order requests. The lookup uses the request's processing
        // business unit when its ID is positive, else the session's current one; e.g. an ID of 0
        // falls back to the session unit. A found note is loaded and returned as is, without any
        // of the fill steps below.
        if (!po.isCreateForWO() && addToExistingNote){
            /* first look for an existing packing note */
            long id = pdPackingNote.getPackingNoteInProgress(po.getDipID(),po.getDelPointID(),
                po.getBuDto().getProcessingBusinessUnitID() > 0? po.getBuDto().getProcessingBusinessUnitID()
                    : session.getCurrentBusinessUnit().getID(),
                po.getDeliveryDate(), po.getPlantDepartment().getID(), po.getBuDto().getInternalBusinessUnitId());
            if (id > 0){
                pn.setID(id);
                pdPackingNote.load(pn);
                return pn;
            }
        }
        fillBasicInfo(po, pn);
        RouteStop routeStop=null;
        // A request with origin 12 gets no route, route control or stop and goes straight to the
        // final fill step.
        if (po.getPackingNoteOrigin()!= 12) {
            try {
                if (po.isSkipRouteControlCreation()){
                    // When linkToInvoicedRC is 0 the request's exclude-invoiced flag is passed
                    // unchanged; otherwise it is inverted. For example, setting 1 with exclude
                    // true passes false. If no route control is found, route and stop stay unset.
                    RouteControl rc = pdRouteControl.getRouteControlForRouteAndDate(po.getRouteId(),pn.getDeliveryDate(),false,
                                                                                    linkToInvoicedRC==0?po.isExcludeInvoicedRouteControls():!po.isExcludeInvoicedRouteControls());
                    if (rc!=null){
                        pn.setRoute(rc.getRoute());
                        //** work out stop (if possible) **//
                        deliveryService.determineAndFillStop(proxyPL, pn, rc, false);
                    }
                } else {
                    // Looks up the stop on the route the request names. If that finds nothing and
                    // a route ID above 0 was given, the lookup is repeated with -1 in place of the
                    // route ID.
                    routeStop = deliverySchemeProcedures.
                        getRouteStopForCustomer(pn.getDeliveryDate(),pn.getCustomer().getID(),pn.getDeliveryPoint().getID(),
                                                pn.getProcessBU().getPlant(),po.getRouteId());

                    if (po.getRouteId()>0&&routeStop==null){
                        routeStop = deliverySchemeProcedures.getRouteStopForCustomer(pn.getDeliveryDate(),pn.getCustomer().getID(),
                                                                                     pn.getDeliveryPoint().getID(), pn.getProcessBU().getPlant(),-1);
                    }

                    if (routeStop != null){
                        /* if the stop is moved out on this date and the DELIVERYDETERMINATION setting is 1 then use the route
                         * of a stop moved in to this date for the same customer and delivery point
                         */
                        if (pdStop.
                            isStopMovedOutForDrivingDate(routeStop.getID(),routeStop.getStopNumber(),pn.getDeliveryDate())
                            && deliveryDetermination ==1) {
                            Stop nextStopMovedIn = pdRoute.getNextDateFromMovedInStops(pn.getDeliveryDate(), null,
                                                                                       po.getCustomerID(), po.getDelPointID());
                            if (nextStopMovedIn != null &&
                                ABSDateUtils.fromDateToLong(
                                    nextStopMovedIn.getRouteControl().getDrivingDate())==
                                    ABSDateUtils.fromDateToLong(pn.getDeliveryDate())){
                                routeStop.setRoute(nextStopMovedIn.getRouteControl().getRoute());
                            } else {
                                //** no need to continue with this netDelivery **//
                                return null;
                            }
                        }

                        fillRouteControlInfo(proxyPL, po, pn, routeStop);
                    } else {
                        // Without a route stop, the stop is found from the customer's visit days
                        // instead. A missing stop there throws, and the catch below handles it.
                        fillInfo(po, pn);
                    }

                }
                // Runs on every branch inside the try, after any route control has been assigned.
                resetRouteControlInfo(pn);
            } catch (ServerArchipelException ex) {
                ExceptionHandlerServer.
                    handle(ex, "", "", false, true);
            }
        }
        fillAdditionalInfo(po, pn);
        return pn;
    }

    /**
     * Route and stop number set earlier stay on the note; only the route control and the stop
     * object are removed.
     */
    private void resetRouteControlInfo(PackingNote pn) {
        /* Check if the link to invoiced route control is disabled and the rc is invoiced then no route control is given on packing note */
        if (pn.getRouteControl()!=null && pn.getRouteControl().getInvoicesGenStatus() == RouteControl.INVOICEGENERATED_COMPLETED &&
            linkToInvoicedRC == 0) {
            pn.setRouteControl(null);
            pn.setStop(null);
        }
    }

    /**
     * Runs for every newly built note, whichever route branch ran. The original date and the end
     * date for use both take the request's delivery date.
     */
    private void fillAdditionalInfo(DeliveryNoteForDeliveryNoteGeneration po, PackingNote pn) {
        pn.setCleanReturn(false);
        pn.setSequenceNumber((byte)1);
        pn.setOrigin(po.getPackingNoteOrigin() > 0 ? po.getPackingNoteOrigin() : origin);
        pn.setOriginalDate(po.getDeliveryDate());
        pn.setEndDateForUse(po.getDeliveryDate());
        pn.setNumberOfColli(po.getNoOfColli());
    }

    /**
     * Uses the request's IDs to load the distribution point, its department and the delivery
     * point. It then builds a customer from request data and three customer lookups and attaches
     * it to the department.
     */
    private void fillBasicInfo(DeliveryNoteForDeliveryNoteGeneration po, PackingNote pn) throws
        ServerArchipelException {
        // An employee is set only when the request carries a positive ID.
        if (po.getEmployeeID() > 0) {
            pn.setEmployee(new Employee(po.getEmployeeID()));
        }
        pn.setProductionDate(po.getProductionDate());
        pn.setDeliveryDate(po.getDeliveryDate());
        pn.setStatus(po.getStatus());
        pn.setRemark(po.getDipDescr());
        pn.setPnRemark(po.getPnRemark());
        DistributionPoint dp = deliveryService.genericLoadInfo(po.getDipID(), DistributionPoint.class);
        pn.setOccupancy(dp.getDepartment().getOccupancy());
        Department dept = deliveryService.genericLoadInfo(dp.getDepartment().getID(), Department.class);
        dp.setDepartment(dept);
        pn.setEmailMayBeSent(dept.isDelNoteToEmail());
        Customer cust = new Customer(po.getCustomerID());
        // The note is kept off the invoice appendix only when the customer suppresses printing and
        // the company short name equals the BDE code, ignoring case. The batch flag is checked in
        // batch mode and the normal flag otherwise; every other combination shows the note.
        boolean isBDE = CustomerCode.BDE.getCode().equalsIgnoreCase(getCompanyShortName());
        if (fromBatchDeliveryNote) {
            cust.setSuppressPrintDelNoteBatch(pdCustomer.isCustomerSuppressPrintDelNoteBatch(po.getCustomerID()));
            pn.setShowOnInvoiceAppendix(!cust.isSuppressPrintDelNoteBatch() || !isBDE);
        } else {
            cust.setSuppressPrintDelNote(pdCustomer.isCustomerSuppressPrintDelNote(po.getCustomerID()));
            pn.setShowOnInvoiceAppendix(!cust.isSuppressPrintDelNote() || !isBDE);
        }
        cust.setNumber(po.getCustNo());
        cust.setExportDelNoteInfo(pdCustomer.isExportDeliveryNotesToCSV(po.getCustomerID()));
        cust.setSearchName((String)HelperService.
            getObjectByCode("CUSTOMER", "SEARCHNAME", 1, new String[] {"CUSTOMER_ID"},new Object[] {po.getCustomerID()}));
        dept.setCustomer(cust);
        pn.setDistributionPoint(dp);
        pn.setDeliveryPoint(deliveryService.genericLoadInfo(po.getDelPointID(), DeliveryPoint.class));
        pn.setPlantDepartment(po.getPlantDepartment());
        pn.setTransportArticle(po.getTa());
        pn.setProcessBU(po.getBuDto().getProcessingBusinessUnitID() > 0 ? new
            BusinessUnit(po.getBuDto().getProcessingBusinessUnitID()) :
            session.getCurrentBusinessUnit());
        // A business unit built from an ID alone has no plant, so it is reloaded in full; the
        // route lookups in create read that plant.
        if (pn.getProcessBU().getPlant() == null) {
            pn.setProcessBU(deliveryService.genericLoadInfo(pn.getProcessBU().getID(), BusinessUnit.class));
        }
        // When a list comes back, its second element becomes the invoice business unit; a null
        // result falls back to the session's current unit.
        List<BusinessUnit> buList= pdCustomerActivities.getInternalAndInvBUForProduct(po.getCustomerID(),po.getFirstProductID(),
                                                               pn.getProcessBU().getID());
        if (buList != null) {
            pn.setInvoiceBU(buList.get(1));
        } else {
            pn.setInvoiceBU(session.getCurrentBusinessUnit());
        }
        // The request's internal business unit ID is copied only when the internal calculation
        // module is present.
        if (hasInternalCalc) {
            pn.setInternalProcessingBU(new BusinessUnit(po.getBuDto().getInternalBusinessUnitId()));
        }
    }

    /**
     * Looks up the route control for the stop's route on the delivery date, using the same flag
     * rule as create. When one exists, the route is set and the stop is filled from it. With
     * linkToInvoicedRC 0 and invoiced controls excluded, the delivery date is then replaced by
     * that control's driving date.
     */
    private void fillRouteControlInfo(ProxyCallbackProgressListener proxyPL,
        DeliveryNoteForDeliveryNoteGeneration po, PackingNote pn, RouteStop routeStop) throws ServerArchipelException {
        Route route = routeStop.getRoute();
        RouteControl rc = pdRouteControl.
            getRouteControlForRouteAndDate(route.getID(), pn.getDeliveryDate(), false,
                                           linkToInvoicedRC==0?po.isExcludeInvoicedRouteControls():
                                           !po.isExcludeInvoicedRouteControls());
        if (rc != null) {
            pn.setRoute(route);
            deliveryService.
                determineAndFillStop(proxyPL, pn, rc, true);
            if (linkToInvoicedRC==0 && po.isExcludeInvoicedRouteControls())
                pn.setDeliveryDate(rc.getDrivingDate());
        } else {
            // Without a route control the note keeps the route and stop number but no control.
            // Only ROUTECONTROLCREATION values 2 and 4 create a new control for the request's
            // delivery date and fill the stop from it.
            pn.setRouteControl(null);
            pn.setRoute(route);
            pn.setStopNumber(routeStop.getStopNumber());
            int val = systemSettingsAndModulesMgr.
                getIntSettingValue(session.getCurrentBusinessUnit().getPlant(), "ROUTECONTROLCREATION");
            if (val == 2 ||
                val == 4) {
                PackingNoteGenerator packingNoteGenerator =
                    Main.
                    getBean(PackingNoteGenerator.class);
                rc = packingNoteGenerator.createNewRouteControl(route, po.getDeliveryDate(), null,
                                                                2, false);
                if (rc != null)
                    deliveryService.
                        determineAndFillStop(proxyPL, pn, rc, true);
            }
        }
    }

    /**
     * Picks the stop search by the DELIVERYDETERMINATION value read in initialize. Any value but
     * 1, including the 0 left after a read failure, takes the visit-day search.
     */
    private void fillInfo(DeliveryNoteForDeliveryNoteGeneration po,
        PackingNote pn) throws ServerArchipelException {
       if (deliveryDetermination ==1) {
            fillInfoForDelDetermination1(po, pn);
        } else {
            fillInfoForDelDeterminationNot1(po, pn);
        }
    }

    /**
     * Searches the customer's stops on the delivery date at the request's delivery point, then
     * again with -1 in its place. The found stop supplies route control, stop number and stop; the
     * route comes from the control, or is null if the stop has none.
     */
    private void fillInfoForDelDeterminationNot1(DeliveryNoteForDeliveryNoteGeneration po, PackingNote pn) throws
        ServerArchipelException {
        Stop stop = pdStop.getStopForCustomerForDate(pn.getCustomer().getID(), pn.getDeliveryDate(), false, po.getDelPointID(),-1);
        if (stop == null) {
            stop = pdStop.getStopForCustomerForDate(pn.getCustomer().getID(), pn.getDeliveryDate(), false, -1,-1);
        }
        if (stop != null) {
            pn.setRoute(stop.getRouteControl() != null ? stop.getRouteControl().getRoute() : null);
            pn.setRouteControl(stop.getRouteControl());
            pn.setStopNumber(stop.getStopNumber());
            pn.setStop(stop);
        } else {
            throw new ServerArchipelException("Customer  has no visit days!","Customer  has no visit days!");
        }
    }

    /**
     * Tries moved-in stops first, then moved-in or manual stops. A stop is accepted only if it has
     * no delivery point or its delivery point ID equals the request's; a stop at another delivery
     * point counts as not found. If neither search yields one, the customer is reported as having
     * no visit days.
     */
    private void fillInfoForDelDetermination1(DeliveryNoteForDeliveryNoteGeneration po, PackingNote pn) throws
        ServerArchipelException {
        Stop stop = pdRoute.getNextDateFromMovedInStops(pn.getDeliveryDate(), null, po.getCustomerID(), po.getDelPointID());
        if (stop != null &&
            (stop.getDeliveryPoint() == null ||
             (stop.getDeliveryPoint() != null && (stop.getDeliveryPoint().getID() ==
                                                  po.getDelPointID())))) {
            pn.setRoute(stop.getRouteControl() != null ? stop.getRouteControl().getRoute() : null);
            pn.setRouteControl(stop.getRouteControl());
            pn.setStopNumber(stop.getStopNumber());
            pn.setStop(stop);
        } else {
            stop = pdRoute.getNextDateFromMovedInOrManualStops(pn.getDeliveryDate(), null, po.getCustomerID(),
                                                               po.getDelPointID(),0);
            if (stop != null && (stop.getDeliveryPoint() == null ||
                                 (stop.getDeliveryPoint() != null &&
                                  stop.getDeliveryPoint() != null &&
             (stop.getDeliveryPoint().getID() == po.getDelPointID())))) {
                pn.setRoute(stop.getRouteControl() != null ? stop.getRouteControl().getRoute() : null);
                pn.setRouteControl(stop.getRouteControl());
                pn.setStopNumber(stop.getStopNumber());
                pn.setStop(stop);
            } else {
                throw new ServerArchipelException("Customer  has no visit days!","Customer  has no visit days!");
            }
        }
    }
}
