package obvatia.bl.delivery;

import obvatia.bl.ABSModules;
import obvatia.bl.HelperService;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.StandardDeliveryLine;
import obvatia.bl.customer.WebServiceLog;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.session.AppServerCache;
import obvatia.bl.webservice.blweb.InterfaceBOSGenericWebSrv;
import obvatia.bl.webservice.errors.ErrorMessages;
import obvatia.bl.webservice.process.ProcessDeliveryVariation;
import obvatia.bl.webservice.process.ProcessStandardDeliveries;
import obvatia.dal.AbsTransactional;
import obvatia.dal.applicationaccess.IPDSysUserProfile;
import obvatia.dal.garment.IPDPurchaseOrderLine;
import obvatia.dal.product.IPDProduct;
import obvatia.dto.DTONumber;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.exceptions.TransactionShouldNotBeCommittedException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSDateUtils;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.addpackingnoterequest.AddPackingNoteRequest;

import java.io.IOException;
import java.sql.Date;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import javax.xml.bind.JAXBException;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope("prototype") 
public class InterfaceBOSWebSrv extends InterfaceBOSGenericWebSrv {

	private IPDProduct pdProduct; 
	/**
	 * SimpleDateFormat is not thread-safe; the prototype scope gives each injection its own bean
	 * instance and so its own formatter.
	 */
	protected SimpleDateFormat dateTimeFormat = new SimpleDateFormat( "dd-MM-yyyy HH:mm:ss" );
 	
 	static IPDSysUserProfile					pdSysUserProfile   		 			= null;
 	static IPDPurchaseOrderLine					pdPurchaseOrderLine					= null;
 	private AppServerCache appServerCache;
 	protected SystemSettingsAndModulesMgr 				systemSettingsAndModulesMgr = null;
 	

    /**
     * Retrieves the full list of standard delivery products of a distribution point
     * for the given delivery date.
     * 
     * @param custNr         The customer number
     * @param dept           The department number
     * @param distribPointNr The distribution point number
     * @param deliveryDate   The date of delivery
     * @param messageID      The ID of the message
     * @param function       The function to retrieve the standard delivery products
     * @param application    The application
     * @param customer       The customer name or ID or checkpoint
     * @param webUser        The user of the web product usage
     * 
     * @return   XML containing the list of all products for that delivery line
     *  
     * @throws JAXBException
     * @throws ServerArchipelException
     */
    @AbsTransactional(doCommit=true)
    public String getStandardDeliveryProducts(long custNr, long dept, long distribPointNr, Timestamp deliveryDate, String messageID, String function, String application, String customer, String webUser) throws JAXBException, ServerArchipelException {
    	String response = "";
    	ArrayList<StandardDeliveryLine> sdlLines = null;
    	
    	String codeError = "";
    	String returnCode = "";
    	
    	returnCode = "OK";
    	
    	long custID = 0;
    	try {
    		custID = HelperService.getIDByCode("CUSTOMER", "CUSTOMERNUMBER", "CUSTOMER_ID", custNr);
    	} 
    	catch (Exception ex) {
    		// With logging level 2 the exception is not written to the log; only the error code is
    		// kept.
    		if (levelLog!=2) ExceptionHandlerServer.handleWithLogOnly(ex, "");
    		codeError = "CUS001";
    	}
    	
    	long deptID = 0;
		if ("".equals(codeError)) {
	    	try {
	    		deptID = HelperService.getIDByCode("DEPARTMENT", "DEPARTMENT_ID", 2, new String[] {"CUSTOMER_ID", "DEPARTMENTNUMBER"}, new Object[] {custID, dept});
	    	} 
	    	catch (Exception ex) {
	    		if (levelLog!=2) ExceptionHandlerServer.handleWithLogOnly(ex, "");
	    		codeError = "CUS003";
	    	}
		}
    	
		long distribPointID = 0;
		if ("".equals(codeError)) {
			try {
				distribPointID = HelperService.getIDByCode("DISTRIBUTIONPOINT", "DISTRIBUTIONPOINT_ID", 2, new String[] {"DEPARTMENT_ID", "DISTRIBUTIONPOINTNUMBER"}, new Object[] {deptID, distribPointNr});
			} catch (Exception ex) {
	    		if (levelLog!=2) ExceptionHandlerServer.handleWithLogOnly(ex, "");
	    		codeError = "CUS004";
			}
		}

		if ("".equals(codeError)) {
			// The standard lines are looked up by ABS weekday number as well as by the date
			// itself.
			int dayNo = ABSDateUtils.getABSDayOfWeek(deliveryDate);
	    	try {
	    		sdlLines = pdStandardDeliveryLine.getStandardDeliveriesLines(custID, deptID, distribPointID, dayNo, deliveryDate);		
        	} 
	    	catch (Exception ex) {
	    	}
		} else {
			returnCode = "ERROR";
		}
		
       	try {
	       	response = ProcessStandardDeliveries.convertStandardDeliveriesToXML(sdlLines);
	       	
	        // Update Web Service Log Status
	        isProcessedWebServiceLog(messageID, "Retrieve", function, application, customer, webUser, returnCode, codeError, ErrorMessages.getInstance().getMessage(codeError), response, null);
        } catch (Exception ex) {
			// A failure to build the XML or write the log is only logged, and the reply fields
			// below are still filled in.
			if (levelLog!=2) ExceptionHandlerServer.handleWithLogOnly(ex, "Error when store/create web service log record!");
        }
       	
        msgResponse.setMessageID(messageID); 
       	msgResponse.setResponseCode(returnCode);
       	msgResponse.setCode(codeError);
       	msgResponse.setMessage(ErrorMessages.getInstance().getMessage(codeError));
            	
    	return response;
    }

	/**
     * <b>The purpose of this method</b> is to create, update or remove a delivery variation of a product
     * for a customer's distribution point.
     * 
     * @param custNr 			= The customer number
     * @param dept   			= The department number
     * @param distribPointNr  = The consumption point number
     * @param prodCode			= The coded product
     * @param sizeCode			= The code of the size
     * @param fmCode	 		= The finishing method code
     * @param reasonCode		= The reasoncode of adjustments 
     * @param deliveryDate		= Delivery date
     * @param transactionType  = The type of transaction (New, Update, CreateOrUpdate, Remove or Retrieve)
     * @param endDate			= The end date, needed for reasoncodes with inventory trigger 3
     * @param qty				= The amount to be processed
     * @param fixedDelivery	= whether the quantity of the delivery variation is fixed
     * @param updateRentQty	= determines if the quantity of the product must be adjusted 
     * 
     * @param messageID 		= ID unique of message
     * @param function			= The function we are using on the web service
     * @param application 		= Variables sent over the webservice
     * @param customer 		= The customer code the user has information on
     * @param webUser 			= login of the webuser
     * 
     * @return XML holding the processed quantity
     * @throws ServerArchipelException 
     */
    public String processDeliveryVariation(long custNr, long dept, long distribPointNr, String prodCode, String sizeCode
    									,  String fmCode, String reasonCode, Timestamp deliveryDate, String transactionType
    									,  Timestamp endDate,  int qty, boolean fixedDelivery, boolean updateRentQty
    									,  String reference, String messageID, String function, String application, String customer, String webUser) throws ServerArchipelException {
    	// The result is carried in a DTONumber because the inner method returns void; its name
    	// holds the XML reply and stays empty if the inner call rolls back before setting it.
    	DTONumber result = new DTONumber();
    	result.setName("");
    	try {
    		// The call goes through runThroughProxy so that the @AbsTransactional annotation on
    		// the inner method is applied; a direct this-call would run it without that
    		// transaction handling.
    		runThroughProxy(this).processDeliveryVariationInner(
    				custNr, dept, distribPointNr, prodCode, sizeCode, fmCode, reasonCode, deliveryDate, transactionType,
    				endDate, qty, fixedDelivery, updateRentQty, reference, messageID, function, application, customer,
    				webUser, result);
    	} catch (TransactionShouldNotBeCommittedException ex) {
    		// Shouldn't be committed
    	}
    	
    	return result.getName();
    }
    
    /**
     * Runs in its own transaction through the proxy; throwing
     * TransactionShouldNotBeCommittedException rolls it back, and the outer method swallows that
     * exception so the caller still gets whatever was put into result.
     */
    @AbsTransactional(doCommit=true)
    public void processDeliveryVariationInner(long custNr, long dept, long distribPointNr, String prodCode, String sizeCode
    		,  String fmCode, String reasonCode, Timestamp deliveryDate, String transactionType
    		,  Timestamp endDate,  int qty, boolean fixedDelivery, boolean updateRentQty
    		,  String reference, String messageID, String function, String application, String customer, String webUser, DTONumber result) throws ServerArchipelException {
        
    	String returnCode = "";
		String codeError = "";
    	String codeAddition = "";
    	
    	int qtyReturn = 0;
    	
		try {
	    	returnCode = "OK";
	    	WebServiceLog wsLog = null;

	    	try{
	    		initializeWebServiceForUsage(hasWS_DELIVERYVARIATION_PACKINGNOTE, ABSModules.WS_DELIVERYVARIATION_PACKINGNOTE);
		    	
		    	// Retrieve requests change nothing, so they skip the repeat check and are always
		    	// processed.
		    	if (!transactionType.equals("Retrieve")) {
		    		// check whether the message already exists in the web service log
		    		wsLog = pdWebServiceLog.getWebSrvLog(messageID, application);
		    		Date today = new Date (System.currentTimeMillis());
		    		// A message with the same ID and application, logged as OK for the same
		    		// function within one day, is answered from the log instead of being processed
		    		// again, so repeated requests do not create a second variation.
		    		if (wsLog !=null && wsLog.getReturnCode().equals("OK") && wsLog.getFunction().equalsIgnoreCase(function) && ABSDateUtils.getDaysBetween(today,new Date(wsLog.getRequestTimestamp().getTime())) <= 1){ 
		    			 // this transaction was already processed successfully within the last day
		    			returnCode = "OK";
		    			msgResponse.setMessageID(messageID);
		    			msgResponse.setResponseCode(wsLog.getReturnCode() + " - Record already processed");
		    			msgResponse.setCode(wsLog.getCode());
		    			msgResponse.setMessage("Record already processed by " + wsLog.getFunction() + " request, at date: " +  dateTimeFormat.format(wsLog.getRequestTimestamp()));
		    		    // The reply is the data stored with the earlier log record, or an empty
		    		    // string when the record holds none.
		    		    result.setName(wsLog.getData() != null ? wsLog.getData().toString() : "");		    			
		    			return;
		    		}
		    	}
		    	
		    	// Validate customer parameter
				long custID = 0;
				Customer cust = null;
				try {
					custID = HelperService.getIDByCode("CUSTOMER", "CUSTOMERNUMBER", "CUSTOMER_ID", custNr);
				
					// obtain customer info
					cust = pdCustomer.getCustomerInfoForActive(custID) ;
				
					// validate that the customer is active
					if (ABSDateUtils.compareSQLDates(cust.getDateInactive(),deliveryDate) <= 0 && ABSDateUtils.compareSQLDates(cust.getDateInactive(),ABSDateUtils.getABSMaxDate()) !=0)
						codeError = "CUS002";
				} catch (Exception ex) {
					codeError = "CUS001";
				}
				
				// Validate that the department and distributionpoint exists and belongs to customer
				long deptID = 0;
				// Each check runs only while codeError is still empty, so the reply carries the
				// first failure found and later lookups never use an ID that was not resolved.
				if ("".equals(codeError)) {
					try {
						deptID = HelperService.getIDByCode("DEPARTMENT", "DEPARTMENT_ID", 2, new String[] {"CUSTOMER_ID", "DEPARTMENTNUMBER"}, new Object[] {custID, dept});
					} catch (Exception ex) {
						codeError = "CUS003";
					}
				}

				long distribPointID = 0;
				if ("".equals(codeError)) {
					try {
						distribPointID = HelperService.getIDByCode("DISTRIBUTIONPOINT", "DISTRIBUTIONPOINT_ID", 2, new String[] {"DEPARTMENT_ID", "DISTRIBUTIONPOINTNUMBER"}, new Object[] {deptID, distribPointNr });
					} catch (ServerArchipelException sae) {
						codeError = "CUS004";
					}
				}				
			
				// Validate the type of merchandise of the product and that the customer has this product in its product list
				long prodID = 0;
				Product prod = new Product();
				if ("".equals(codeError)) {
					try {
						prodID = HelperService.getIDByCode("PRODUCT", "CODE", "PRODUCT_ID", prodCode);
						prod = pdProduct.getInfoProduct(prodID);
						// Only merchandise types 1, 2 and 3 are accepted; an unknown product code
						// also ends up as PRD001 through the catch below.
						if (!(prod.getTypeOfMerchandise() == 1
								|| prod.getTypeOfMerchandise() == 2
								|| prod.getTypeOfMerchandise() == 3)) 
							{
							codeError = "PRD001";
						}
						if ("".equals(codeError)) {
							ProductListPerCustomer plpc = pdProductListPerCustomer.getProductListPerCustomer(new java.sql.Date(deliveryDate.getTime()), custID, prodID);
							if (plpc == null) {
								codeError = "PLC001"; // no data found
							}
						}
					} catch (Exception ex) {
						codeError = "PRD001";
					}
				}
				
				long sizeID = 0;
				if ("".equals(codeError)) {
					try {
						sizeID = HelperService.getIDByCode("SIZEDEFINITION", "CODE", "SIZEDEFINITION_ID", sizeCode);
						// validate if size is used for this product
						if (!pdProductSize.existsProductSize(prodID, sizeID)) 
							codeError = "PRD002";
						else {
							// The product list is checked again at each level, first by product,
							// then by size, then by finishing method, so PLC001, PLC002 and PLC003
							// show which level has no entry for the delivery date.
							ProductListPerCustomer plpc = pdProductListPerCustomer.getProductListPerCustomer(new java.sql.Date(deliveryDate.getTime()), custID, prodID, sizeID, -1, -1, false, true);
							if (plpc == null) {
								codeError = "PLC002"; // no data found
							}
						}
					} catch (Exception ex) {
						codeError = "PRD002";
					}
				}								

				long fmID = 0;
				if ("".equals(codeError)) {
					// Validate the presence of the finishing method code
					try {
						fmID = HelperService.getIDByCode("FINISHINGMETHOD", "CODE", "FINISHINGMETHOD_ID", fmCode);
						// validate if finishing method is used for this product
						if (!pdProductFinishingMethod.existsFinMethodSize(prodID, fmID)) {
							codeError = "PRD003";
						} else { 
							ProductListPerCustomer plpc = pdProductListPerCustomer.getProductListPerCustomer(new java.sql.Date(deliveryDate.getTime()), custID, prodID, sizeID, fmID, -1, false, true);
							if (plpc == null) {
								codeError = "PLC003"; // no data found
							}
						}
					} catch (Exception ex) {
						codeError = "PRD003";
					}
				}				
				
				DeliveryVariations dv = null;
				long rcID = 0;
				ReasonCode reasoncode = null;
				boolean dvFound = false;
				if ("".equals(codeError)) {
					//	Validate that a new registration doesn't already exists or doesn't exist at all in case of update or deletion
					//	Check if the document exists already on the delivery date
					try {
						dv = pdDeliveryVariations.getDeliveryVariationsForWS(distribPointID, prodID, sizeID, fmID, new java.sql.Date(deliveryDate.getTime()), transactionType);
						if (dv != null) dvFound = true;
					} catch (Exception ex) { }
					if (dv != null && transactionType.equals("New"))					
						codeError = "ABS001";
					if (dv == null && (transactionType.equals("Update") || transactionType.equals("Remove")))
						codeError = "ABS002";						
					// A variation that is already processed can no longer be updated or removed.
					if (dv != null && dv.isProcessed() && (transactionType.equals("Update") || transactionType.equals("Remove")))
						codeError = "ABS003";
					
					// The reason code is only checked when the rent quantity is to be updated;
					// otherwise reasoncode stays null and rcID stays 0.
					if ("".equals(codeError) && updateRentQty) {
						// Validate if reasoncode exists in database
						try {	
							rcID = HelperService.getIDByCode("REASONCODE", "CODE", "REASONCODE_ID", reasonCode);
							reasoncode = new ReasonCode(rcID);
							pdReasonCode.loadInfo(reasoncode);						

							// Linen reasons are only accepted for type 1 and garment reasons only
							// for type 2, so a type 3 product with updateRentQty set always fails
							// with DVL001.
							if (!((prod.getTypeOfMerchandise() == 1 && reasoncode.isLinenReason())
									|| ( prod.getTypeOfMerchandise() == 2 && reasoncode.isGarmentReason()))) 
								codeError = "DVL001";
						} catch (Exception ex) {
							codeError = "DVL001";
						}
					}
					
					// A reasoncode with inventory trigger 3 needs an end date after the delivery date
					if (updateRentQty && reasoncode != null && reasoncode.getInventoryTrigger() == 3) {
						// For trigger 3 the end date must be strictly after the delivery date; an
						// end date on the same day fails.
						if (endDate == null || ABSDateUtils.compareSQLDates(endDate, deliveryDate) <= 0)	codeError = "DVL002"; 
					}

					// The returned quantity is the requested quantity for New, Update and
					// CreateOrUpdate, zero for Remove, and stays zero for any other type such as
					// Retrieve.
					if (transactionType.equals("Update") || transactionType.equals("New") ||  transactionType.equals("CreateOrUpdate")) {
						qtyReturn = qty;
					}else if (transactionType.equals("Remove")) {
						qtyReturn = 0;
					}
				}

				if ("".equals(codeError)) {
					// create the data entity
					if ((transactionType.equals("New")|| transactionType.equals("CreateOrUpdate"))&& dv == null) {
						dv = new DeliveryVariations();
					}
					dv.setProduct(new Product(prodID));
					dv.setSizeDefinition(new SizeDefinition(sizeID));
					dv.setFinishingMethod(new FinishingMethod(fmID));
					dv.setDeliveryDate(new java.sql.Date (deliveryDate.getTime()));
					dv.setDistributionPoint(new DistributionPoint(distribPointID));
					// The origin is always 6 for variations created or changed through this
					// service.
					dv.setOrigin( 6 );
					dv.setAmount(qty);
					dv.setFixedAmount(fixedDelivery);
					dv.setReference(reference);
					dv.setProcessed(false);
					
					// Type 3 products never update the rent quantity, whatever the request asks
					// for.
					if (prod.getTypeOfMerchandise() == 3) {
						dv.setUpdateRentQty(false);
					} else  {
						dv.setUpdateRentQty(updateRentQty);
					}
					
					if (updateRentQty) {
						dv.setAdjustmentReason(new ReasonCode(rcID));
					}
					if (updateRentQty && reasoncode != null && reasoncode.getInventoryTrigger() == 3) {
						// endDate is known to be non-null here, because the trigger 3 check above
						// would otherwise have set DVL002.
						dv.setEndDate(new java.sql.Date (endDate.getTime()));
					}

					// store record in the database
					if (transactionType.equals("New") || transactionType.equals("CreateOrUpdate") && dvFound == false) {
						pdDeliveryVariations.create(dv);
					}
					if (transactionType.equals("Update") || transactionType.equals("CreateOrUpdate") && dvFound == true) pdDeliveryVariations.storeInfo(dv);
					
					if (transactionType.equals("Remove")) {
						// Remove deletes the record by ID; the fields set above only matter for
						// create and store.
						pdDeliveryVariations.remove(dv.getID());
					}
				}
	    	} catch (ABSWebServiceException webEx) {
				// Errors raised by the web service layer, such as the module check at the start,
				// arrive here with their code in the message and extra text that is added to the
				// reply.
				codeError = webEx.getMessage();
				codeAddition = webEx.getAditionalErrorMessage();
				returnCode = "ERROR";

	    		// Response from processing web service data
	        	msgResponse.setMessageID(messageID);
	        	msgResponse.setResponseCode("ERROR");
	        	msgResponse.setCode(codeError);
				msgResponse.setMessage(ErrorMessages.getInstance().getMessage(codeError) + codeAddition);
	    	}

	    	// Process the final webServiceLog                
	    	try {
	            // Any error code found during validation turns the return code to ERROR before it
	            // is logged.
	            if (!"".equals(codeError)) returnCode = "ERROR";
 
	            result.setName(
	            		ProcessDeliveryVariation.convertDeliveryVariationToXML(qtyReturn));
	            // Passing the earlier log record lets the log step update that record instead of
	            // writing a new one.
	            isProcessedWebServiceLog(messageID, transactionType, function, application, customer, webUser, returnCode, codeError, ErrorMessages.getInstance().getMessage(codeError), result.getName(), wsLog, codeAddition );
	    	} 
	    	catch (ServerArchipelException ex){
	    		// A failed log write is only logged, so the transaction still commits the delivery
	    		// variation.
	    		ExceptionHandlerServer.addToLogOnly("An exception has occurred: " + ex);
	    	}

    		// Response
	    	msgResponse.setMessageID(messageID);
        	msgResponse.setResponseCode(returnCode);
        	msgResponse.setCode(codeError);
        	msgResponse.setMessage(ErrorMessages.getInstance().getMessage(codeError));
		} catch (IOException | JAXBException ex) {
			ExceptionHandlerServer.handleWithLogOnly(ex, "Error on delivery variation function!");
			// IO and JAXB failures roll back the whole transaction, and the caller then returns
			// whatever result holds.
			throw new TransactionShouldNotBeCommittedException();
		}
    }
    
    /** This method will be used to transform the XML into a packing note and store it inside the application server
     * 
     * @param packingNote  The packing note information is posted in an XML format as parameter
     * @param header       The header of the web service message
     * 
     * @return The result set while processing the packing note
     * @throws ServerArchipelException 
     */
    public String addPackingNote(AddPackingNoteRequest packingNote,ABSServiceHeader header) throws ServerArchipelException {
			DTONumber result = new DTONumber();
	    	result.setName("");
	    	try {
	    		runThroughProxy(this).addPackingNoteInner(packingNote, header, result);
	    	} catch (TransactionShouldNotBeCommittedException ex) {
	    		// Shouldn't be committed
	    	}

	        return result.getName();
    }


    /**
     * The two steps each run through the proxy in their own transactions, so a rollback in the
     * line step does not stop the packing note step from running.
     */
    @AbsTransactional(doCommit=true)
    public void addPackingNoteInner(AddPackingNoteRequest packingNote, ABSServiceHeader header, DTONumber result) throws ServerArchipelException {
		ArrayList<PackingNoteLine> pnlList = new ArrayList<PackingNoteLine>();
		// The packing note starts with ID -1 and the DTO collects the return code and error fields
		// shared by both steps.
		DTOWebServiceProcessing dtoWebServiceProcessing = new DTOWebServiceProcessing("", "", "", "", new PackingNote(-1));
	    
		try {
			// Process the data from the packingnote  
			dtoWebServiceProcessing.setReturnCode("OK");

			try  {
	    		runThroughProxy(this).processPackingNoteLine(packingNote, header, result, pnlList, dtoWebServiceProcessing);
	    	} catch (TransactionShouldNotBeCommittedException ex) {
	    		// Shouldn't be committed
	    	}

			try  {
	    		runThroughProxy(this).processAddPackingNote(header, result, dtoWebServiceProcessing);
	    	} catch (TransactionShouldNotBeCommittedException ex) {
	    		// Shouldn't be committed
	    	}
	        
	        // Response
	    	msgResponse.setMessageID(header.getMessageID());
	    	msgResponse.setResponseCode(dtoWebServiceProcessing.getReturnCode());
	    	msgResponse.setCode(dtoWebServiceProcessing.getCodeError());
	    	msgResponse.setMessage(ErrorMessages.getInstance().getMessage(dtoWebServiceProcessing.getCodeError()) + dtoWebServiceProcessing.getCodeAdditional());
		} catch (ServerArchipelException ex) {
			ExceptionHandlerServer.handleWithLogOnly(ex, "Error on delivery variation function! " + ex.getMessage());
			throw new TransactionShouldNotBeCommittedException();
		}
    }
}
