package obvatia.bl.delivery;

import obvatia.bl.ABSModules;
import obvatia.bl.HelperService;
import obvatia.bl.Main;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.Stop;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.TransportArticle;
import obvatia.bl.customer.WebServiceLog;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.PlantDepartment;
import obvatia.bl.session.AppServerCache;
import obvatia.bl.webservice.blweb.InterfaceBOSGenericWebSrv;
import obvatia.bl.webservice.errors.ErrorMessages;
import obvatia.bl.webservice.process.ProcessAddPackingNote;
import obvatia.dal.AbsTransactional;
import obvatia.dto.DTONumber;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.exceptions.TransactionShouldNotBeCommittedException;
import obvatia.util.ABSDateUtils;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.addpackingnoterequest.AddPackingNoteRequest;
import obvatia.webservice.generated.xmlbindings.addpackingnoterequest.ArrayOfPackingnoteLine;
import obvatia.webservice.generated.xmlbindings.addpackingnoterequest.PackingnoteLine;
import java.math.BigInteger;
import java.sql.Date;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope("prototype")
public class InterfaceBOSWebSrv extends InterfaceBOSGenericWebSrv {

    protected SimpleDateFormat dateTimeFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");;

    private AppServerCache appServerCache;

    @AbsTransactional(doCommit = true)
    public void processPackingNoteLine(AddPackingNoteRequest packingNote, ABSServiceHeader header,
                                       DTONumber result, ArrayList<PackingNoteLine> packingNoteLineList,
                                       DTOWebServiceProcessing dtoWebServiceProcessing) throws ServerArchipelException {
        try {
            // other task related with "new" webservice
            initializeWebServiceForUsage(hasWS_DELIVERYVARIATION_PACKINGNOTE,
                    ABSModules.WS_DELIVERYVARIATION_PACKINGNOTE);

            // Idempotency check. A request with the same MessageID and Application that already
            // succeeded for the same function within one day is answered from the stored log and
            // nothing is created again. A previous "ERROR" log, another function or an older
            // request is processed anew.
            WebServiceLog wsLog = null;
            // check with MessageID and Application if the data was already processed
            wsLog = pdWebServiceLog.getWebSrvLog(header.getMessageID(), header.getApplication());
            // get today date
            Date today = new Date(System.currentTimeMillis());
            //If wsLog is different from null and the processing was OK and the current time request is smaller than one day from available time of old request
            //and is the same function. if already process return the same record from log
            if (wsLog != null && wsLog.getReturnCode().equals("OK") && wsLog.getFunction().equalsIgnoreCase(header.getFunction()) &&
                    ((ABSDateUtils.getDaysBetween(today, new Date(wsLog.getRequestTimestamp().getTime()))) <= 1)) {
                /*********************** Set parameters for Web Service Processing DTO ***************************/
                //set return code of dto, set the key of error message
                dtoWebServiceProcessing.setReturnCode("OK");
                //set message id from data base from the previews request as it is now for the new request
                msgResponse.setMessageID(header.getMessageID());
                //set response code from webservicelog record from data base with aditional text
                msgResponse.setResponseCode(wsLog.getReturnCode() + " - Record already processed");
                //set the code of response from the webservicelog record from data base
                msgResponse.setCode(wsLog.getCode());
                //set message with info about when is the request already processed
                msgResponse.setMessage("Record already processed by " + wsLog.getFunction() +
                        " request, at date: " + dateTimeFormat.format(wsLog.getRequestTimestamp()));

                //set the response to data transfer object of web service processing
                dtoWebServiceProcessing.setResponse(wsLog.getData() != null ? wsLog.getData().toString() : "");

                // set result from web service processing
                result.setName(dtoWebServiceProcessing.getResponse());
                // Returning here leaves the packing note of dtoWebServiceProcessing untouched and
                // skips the rollback check below, so the transaction ends normally with nothing
                // written.
                return;
            }

            // get extendedremark from from system settings
            int extendedRemark = 0;
            // A failed lookup of EXTENDEDREMARK is only logged, and processing goes on with
            // extendedRemark = 0.
            try {
                extendedRemark = getIntSettingValue(session.getCurrentBusinessUnit().getPlant(), "EXTENDEDREMARK");
            } catch (Exception ex) {
                ExceptionHandlerServer.handleWithLogOnly(ex, "Error getting system setting EXTENDEDREMARK");
            }

            // A missing line container is the only structural check. An empty list still passes
            // here but fails later because prodID stays -1 (PRD001).
            if (packingNote.getPackingnote().getPackingnoteLines() == null) {
                // Invalid packing note line: packing note line not found
                dtoWebServiceProcessing.setCodeError("PNT005");
                dtoWebServiceProcessing.setReturnCode("ERROR");
            }

            // if no errors so far we can go and try to make the packing notes

            // three steps: 1. create packing note 2. Create packing note line 3. put the packing notes lines to the packing note
            if (dtoWebServiceProcessing.getReturnCode().equals("OK")) {

                // set if is necessary default values for milliseconds, seconds, minutes and hours
                if (packingNote.getPackingnote().getDeliverydate().getMilliseconds() == null) {
                    // The XML date may arrive without a time part. Each missing field defaults to
                    // 0, so a date given only as year 2024, month 3, day 5 becomes 2024-03-05
                    // 00:00:00.000. Year, month and day are not defaulted and must be present.
                    packingNote.getPackingnote().getDeliverydate().setMilliseconds(new BigInteger("0"));
                }
                if (packingNote.getPackingnote().getDeliverydate().getSeconds() == null) {
                    packingNote.getPackingnote().getDeliverydate().setSeconds(new BigInteger("0"));
                }
                if (packingNote.getPackingnote().getDeliverydate().getMinutes() == null) {
                    packingNote.getPackingnote().getDeliverydate().setMinutes(new BigInteger("0"));
                }
                if (packingNote.getPackingnote().getDeliverydate().getHours() == null) {
                    packingNote.getPackingnote().getDeliverydate().setHours(new BigInteger("0"));
                }

                //create timestamp from the given packingNote date
                Timestamp deliveryDate = ABSDateUtils.getTimestamp(
                        packingNote.getPackingnote().getDeliverydate().getYear().intValue(),
                        packingNote.getPackingnote().getDeliverydate().getMonth().intValue(),
                        packingNote.getPackingnote().getDeliverydate().getDay().intValue(),
                        packingNote.getPackingnote().getDeliverydate().getHours().intValue(),
                        packingNote.getPackingnote().getDeliverydate().getMinutes().intValue(),
                        packingNote.getPackingnote().getDeliverydate().getSeconds().intValue(),
                        packingNote.getPackingnote().getDeliverydate().getMilliseconds().intValue());

                ArrayOfPackingnoteLine pnLines = packingNote.getPackingnote().getPackingnoteLines();
                List<PackingnoteLine> packLines = pnLines.getPackingnoteLine();
                Iterator<PackingnoteLine> itList = packLines.iterator();

                //get productID from getProductCode()
                long prodID = -1;
                // Only the first line's product code is resolved here. It decides whether a
                // packing note is created at all, and it is passed to getPackingNote. Each line's
                // own product code is resolved again later by getPackingNoteLine.
                if (itList.hasNext()) {
                    PackingnoteLine packnoteline = itList.next();
                    try {
                        // A lookup failure is only logged. prodID then stays -1 and the request
                        // ends with PRD001.
                        prodID = HelperService.getIDByCode("PRODUCT", "CODE", "PRODUCT_ID", packnoteline.getProductCode());
                    } catch (Exception ex) {
                        // Cannot find the product for the productcode, this exception is just logged
                        ExceptionHandlerServer.handleWithLogOnly(ex, "Error when determine product code! error : " + ex.getMessage());
                    }
                }
                // valid product id
                if (prodID == -1) {
                    // Invalid product code (product ID can't be correctly determined from the product code)
                    dtoWebServiceProcessing.setCodeError("PRD001");
                    // With prodID -1 no packing note is set here. The final commit check reads the
                    // packing note left in dtoWebServiceProcessing by whoever created it.
                    dtoWebServiceProcessing.setReturnCode("ERROR");
                } else {
                    // Start adding packing note
                    // create packing note
                    try {
                        // create packing note with information about date, customer number and department number, distrubution point code, delivery point code,
                        // business unit code(customer bu), transport article code, plant department code, remark, extended remark and reference number
                        dtoWebServiceProcessing.setPackingNote(getPackingNote(new Date(deliveryDate.getTime()), packingNote.getPackingnote().getCustomerNumber(),
                                packingNote.getPackingnote().getDepartmentNumber(), packingNote.getPackingnote().getDistributionPointNumber(),
                                packingNote.getPackingnote().getDeliveryPointCode(),
                                packingNote.getPackingnote().getBusinessUnitCode(), packingNote.getPackingnote().getTransportarticleCode(),
                                packingNote.getPackingnote().getRemark(), extendedRemark, packingNote.getPackingnote().getReferenceNumber(), prodID,
                                packingNote.getPackingnote().getPlantdepartmentCode()));
                    } catch (Exception ex) {
                        // in case we had an exception and could not create
                        // the packing note was unable
                        dtoWebServiceProcessing.setCodeError("PNT007");
                        // After a creation failure, the packing note previously held by
                        // dtoWebServiceProcessing is what the ID check below inspects. If that is
                        // null, the check throws.
                        dtoWebServiceProcessing.setReturnCode("ERROR");
                        ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
                    }

                    // if everything is fine so far we can go and try to make packing note lines
                    if (dtoWebServiceProcessing.getPackingNote().getID() != -1) {
                        // These IDs stay 0 if the lookup fails. The return code is already set to
                        // ERROR, but the line loop below still runs with these zero IDs, and all
                        // of its work is rolled back at the end.
                        long custID = 0;
                        long buID = 0;
                        try {
                            // GET CUSTOMER ID by CUSTOMER CODE PROCESS
                            custID = HelperService.getIDByCode("CUSTOMER", "CUSTOMERNUMBER", "CUSTOMER_ID",
                                Long.valueOf(packingNote.getPackingnote().getCustomerNumber()));
                            // GET BUSINESSUNIT(CUSTOMER) ID By BUSINESSUNIT CODE PROCESS
                            buID = HelperService.getIDByCode("BUSINESSUNIT", "CODE", "BUSINESSUNIT_ID",
                                    packingNote.getPackingnote().getBusinessUnitCode());
                        } catch (Exception ex) {
                            ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
                            // No codeError is set here, so the logged error code stays whatever an
                            // earlier step left.
                            dtoWebServiceProcessing.setReturnCode("ERROR");
                        }

                        // Try to create the packing note lines
                        itList = packLines.iterator();
                        while (itList.hasNext()) {
                            PackingnoteLine packnoteline = itList.next();
                            try {
                                //ID of createed packing note line is the result of getPackingNoteLine with productcode, customer ID, date, bodysizecode,
                                //finishing method code, quantity in logistic units, and location, packing note ID, remark for packing instructions and
                                //invoice BU id from packing note. In case is exception create packing note line is rollback
                                PackingNoteLine pnl = getPackingNoteLine(packnoteline.getProductCode(), custID, new Date(deliveryDate.getTime()),
                                        packnoteline.getSizeCode(), buID, packnoteline.getFinishingMethodCode(),
                                        packnoteline.getQuantityLOG().intValue(), packnoteline.getLocation(),
                                        dtoWebServiceProcessing.getPackingNote().getID(), packnoteline.getPackingInstructions(),
                                        dtoWebServiceProcessing.getPackingNote().getInvoiceBU().getID());

                                // if an error occurs during the packing note
                                // line creation we cancel everything
                                if (pnl != null && pnl.getID() == -1) {
                                    // A line result with ID -1 carries its error code in
                                    // remarkForPackingInstructions. The first such line stops the
                                    // loop, and the lines already collected are never attached.
                                    dtoWebServiceProcessing.setCodeError(pnl.getRemarkForPackingInstructions());
                                    dtoWebServiceProcessing.setReturnCode("ERROR");
                                    break;
                                }
                                // A null result from getPackingNoteLine is added to the list as it
                                // is.
                                packingNoteLineList.add(pnl);
                            } catch (Exception ex) {
                                // log the error and go on with the next line
                                dtoWebServiceProcessing.setCodeAdditional("PNT008");
                                // Unlike the ID -1 case, an exception does not stop the loop.
                                // Later lines are still attempted, but the return code stays
                                // ERROR, so none are attached and the transaction rolls back.
                                dtoWebServiceProcessing.setReturnCode("ERROR");
                                ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
                            }
                        }
                        // add all packing note lines to the packing note
                        if (dtoWebServiceProcessing.getReturnCode().equals("OK")) {
                            // Lines are attached only when every line succeeded. Otherwise
                            // getAllPackingNoteLines stays as it was, and the check below rolls
                            // back.
                            dtoWebServiceProcessing.getPackingNote().setAllPackingNoteLines(packingNoteLineList);
                        }

                    } else {
                        // A packing note with ID -1 carries its error code in its remark field.
                        dtoWebServiceProcessing.setCodeError(dtoWebServiceProcessing.getPackingNote().getRemark());
                        dtoWebServiceProcessing.setReturnCode("ERROR");
                    }
                }
            }

            // if the packing notes were successfully generated make a commit (without the XML is not commited)
            if (dtoWebServiceProcessing.getPackingNote().getID() > -1 &&
                    dtoWebServiceProcessing.getPackingNote().getAllPackingNoteLines() != null &&

                    dtoWebServiceProcessing.getReturnCode().equals("OK")) {
            }
            // ROLLBACK the transaction
            else {
                // Throwing this exception is what rolls back the transaction that doCommit would
                // otherwise commit. It is reached whenever the return code is not "OK", the
                // packing note has no ID, or the line list is null. That includes the idempotent
                // early return path, which never gets here.
                throw new TransactionShouldNotBeCommittedException();
            }

        } catch (ABSWebServiceException webEx) {
            // An ABSWebServiceException from initialization or lookups is turned into an error
            // response rather than propagated. No rollback exception is thrown on this path.
            dtoWebServiceProcessing.setCodeError(webEx.getMessage());
            dtoWebServiceProcessing.setCodeAdditional(webEx.getAditionalErrorMessage());
            dtoWebServiceProcessing.setReturnCode("ERROR");
        }
    }


    /**
     * This is the second step after processPackingNoteLine. It builds the XML response and writes
     * the web service log in its own commit scope, so a failed packing note still leaves a log
     * entry recording the error.
     */
    @AbsTransactional(doCommit = true)
    public void processAddPackingNote(ABSServiceHeader header, DTONumber result,
            DTOWebServiceProcessing dtoWebServiceProcessing) throws ServerArchipelException {
        try {
            // A failure while building the response XML is only logged. The log record is still
            // written, with whatever response was set before.
            try {
                // Both checks must match the success condition of processPackingNoteLine.
                // Otherwise a rolled-back note could be reported as created.
                if (dtoWebServiceProcessing.getPackingNote().getID() > -1 &&
                        dtoWebServiceProcessing.getPackingNote().getAllPackingNoteLines() != null) {
                    // set the response to the current processing for the packing note with the packing note lines
                    dtoWebServiceProcessing.setResponse(ProcessAddPackingNote.convertPNToXML(dtoWebServiceProcessing.getPackingNote()));
                }
                else {
                    // set the response to the current processing for the error message
                    dtoWebServiceProcessing.setResponse(ProcessAddPackingNote.convertNULLToXML(dtoWebServiceProcessing.getPackingNote()));
                }


                // set result from web service processing with the processing response
                result.setName(dtoWebServiceProcessing.getResponse());
            } catch (Exception e) {
                // set info if has error by creating the data field for WebServiceLog
                ExceptionHandlerServer.handleWithLogOnly(e, "Error when creating data field for WebServiceLog!");
            }

            // store/create the webservicelog record
            isProcessedWebServiceLog(header.getMessageID(), "New", header.getFunction(), header.getApplication(),
                    header.getCustomer(), header.getWebuser(), dtoWebServiceProcessing.getReturnCode(), dtoWebServiceProcessing.getCodeError(),
                    ErrorMessages.getInstance().getMessage(dtoWebServiceProcessing.getCodeError()),
                    dtoWebServiceProcessing.getResponse(), null, dtoWebServiceProcessing.getCodeAdditional());

        } catch (Exception ex1) {
            // CATCH EXCEPTION INFORMATION
            ExceptionHandlerServer.handleWithLogOnly(ex1, "Error when store/create web service log record!");
            // rallback all information in the database
            throw new TransactionShouldNotBeCommittedException();
        }
    }

    /**
     * Builds and persists a packing note with fixed defaults. Any exception is handled and null is
     * returned, so callers must handle a null result.
     */
    private PackingNote addPackingNoteRecord(Date deliveryDate, String remark, String pnRemark, long distrpointID,
                                             long delPointID, long plantDeptID, long transportArtID, long buID, long custID, long invBUID,
                                             String referenceNumber, BusinessUnit bu)
            throws ServerArchipelException {

        try {

            PackingNote pn = new PackingNote();

            pn.setEmployee(null);
            pn.setProductionDate(deliveryDate);

            /// get status
            pn.setStatus(new Status(appServerCache.getStatusID("PN", "10", session.getLocale())));
            pn.getStatus().setCode("10");

            // set distribution point
            pn.setDistributionPoint(new DistributionPoint(distrpointID));
            // set delivery point
            pn.setDeliveryPoint(new DeliveryPoint(delPointID));
            // set delivery date
            pn.setDeliveryDate(deliveryDate);
            // set plant department
            pn.setPlantDepartment(new PlantDepartment(plantDeptID));
            // set transport article
            if (transportArtID != -1) {
                pn.setTransportArticle(new TransportArticle(transportArtID));
            }

            pn.setRemark(remark);
            pn.setPnRemark(pnRemark);

            pn.setProcessBU(new BusinessUnit(buID));

            // This route is only a preliminary value. Lookup failures and empty lists are ignored,
            // and it is overwritten by setRoute further below.
            try {
                ArrayList route = pdRoute.getRoutesForPendingDeliveries(deliveryDate, custID, delPointID);
                pn.setRoute((Route) route.get(0));
            } catch (Exception e) {
            }

            // Clean return false
            pn.setCleanReturn(false);
            // Sequence number
            pn.setSequenceNumber((byte) 1);

            // deadline, as we do not know how to set it for the moment we set it as null
            pn.setDeadline(null);
            // occupancy
            pn.setOccupancy((short) 100);
            // invoice buiness unit id
            pn.setInvoiceBU(new BusinessUnit(invBUID));

            // route control, route expedient, stop
            // check if a route stop exists
            RouteStop rs = deliveryService.getRouteStopForCustomerForDate(custID, deliveryDate, delPointID, buID);
            // If no route stop exists for the specific delivery point, the search falls back to -1
            // as the delivery point, meaning any delivery point of the customer.
            if (rs == null) {
                rs = deliveryService.getRouteStopForCustomerForDate(custID, deliveryDate, -1, buID);
            }
            // should route control be generated

            int val = getIntSettingValue(bu.getPlant(), "ROUTECONTROLCREATION");
            // A ROUTECONTROLCREATION value of 1 disables creating route controls. Any other value,
            // including 0, enables it.
            boolean createRouteControl = (val != 1);

            Route route = rs == null ? null : rs.getRoute();
            // check if a route control exists for the packing note date and current route
            RouteControl routeControl = null;
            if (route != null) {
                routeControl = pdRouteControl.getRouteControlForRouteAndDate(route.getID(), deliveryDate);
                // if it finds a routecontrol update the packing status: Waiting(1) -> NoteGeneration(2)
                if (routeControl != null && routeControl.getPackingstatus() == 1) {
                    // Packing status 1 (Waiting) is moved to 2 (NoteGeneration) for an existing
                    // route control only. A newly created control is created directly with status
                    // 2.
                    pdRouteControl.updateRouteControlPackingStatus(routeControl.getID(), 2);
                }
            }
            // create a new route control when none exists and the setting allows it
            if (route != null) {
                if (routeControl == null) {
                    if (createRouteControl) {

                        pdRoute.loadInfo(route);

                        PackingNoteGenerator packingNoteGenerator = Main.getBean(PackingNoteGenerator.class);

                        routeControl = packingNoteGenerator.createNewRouteControl(route,
                                deliveryDate, route.getPlant(), 2, true);
                    }
                }
            }
            Stop stop = null;
            // if a route control is found
            if (routeControl != null) {
                //then call service in order to retrieve stop
                stop = billingService.getStopForRouteControlAndCustomer(new Customer(custID), routeControl, rs);
            }
            // otherwise
            else {
                // get the stop separately
                stop = pdStop.getStopForCustomerForDate(custID, deliveryDate);
                // update routeControl object that is set in the PackingNote
                if (stop != null) {
                    // The stop's route control and route are loaded before use, so the fields of
                    // the packing note are filled in.
                    pdRouteControl.loadInfo(stop.getRouteControl());
                    pdRoute.loadInfo(stop.getRouteControl().getRoute());
                    routeControl = stop.getRouteControl();
                    // update the packing status: Waiting(1) -> NoteGeneration(2)
                    if (routeControl != null && routeControl.getPackingstatus() == 1) {
                        pdRouteControl.updateRouteControlPackingStatus(routeControl.getID(), 2);
                    }
                    route = routeControl != null ? routeControl.getRoute() : null;
                    // rs is cleared because the route now comes from the stop. The stop number
                    // below is then taken from the stop, never from the old route stop.
                    rs = null;
                }
            }

            pn.setRouteControl(routeControl);
            pn.setRoute(route);
            pn.setStop(stop);
            // stop number (0 if there is no stop and no route stop)
            if (stop != null) {
                pn.setStopNumber(stop.getStopNumber());
            } else {
                // The stop number comes from the stop if there is one, otherwise from the route
                // stop, otherwise it is 0.
                pn.setStopNumber(rs == null ? 0 : rs.getStopNumber());
            }
            // original date
            pn.setOriginalDate(deliveryDate);
            // origin
            pn.setOrigin(0);
            // correctedNoteNumber
            pn.setCorrectedNoteNumber(0);
            // reference number
            pn.setReferenceNumber(referenceNumber);
            pn.setReturnDateLoan(null);

            // set data based on deliverydate
            pn.setWeek(ABSDateUtils.getWeekNumber(deliveryDate));
            pn.setDayNumber(ABSDateUtils.getABSDayOfWeek(deliveryDate));
            pn.setYear(ABSDateUtils.getYearNumber(deliveryDate));

            pn.setPricesCalculated(false);
            pn.setShowOnInvoiceAppendix(true);
            pn.setDeliveryRemark(false);
            pn.setExported(false);

            pn.setCorrectedNoteNumber(0);
            pn.setReturnDateLoan(null);

            // This -1 is overwritten by -999 further below before create.
            pn.setConsignmentNoteID(-1);
            pn.setStraightEvenReturn(false);

            pn.setNoOfGarmentsInLocker(0);
            pn.setNoOfLockers(0);

            pn.setBulkPackingNoteID(-1);
            pn.setFreeOfChargeReason(null);
            pn.setWeighingTicket(null);

            // note number
            if (pn.getNoteNumber() == 0) {
                long noteNumber = pdPackingNote.getNoteNumber(bu.getCode());
                pn.setNoteNumber(noteNumber);
            }
            // The final value stored is -999, which replaces the -1 set earlier.
            pn.setConsignmentNoteID(-999);

            // make create according to the packing note pn entity
            pdPackingNote.create(pn);

            return pn;

        } catch (Exception ex) {
            // Any failure, including in create, is reported through the handler, and the method
            // returns null instead of throwing.
            ExceptionHandlerServer.handle(ex);
            return null;
        }
    }

}
