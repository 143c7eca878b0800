package obvatia.bl.delivery;

import obvatia.bl.ABSModules;
import obvatia.bl.DescriptionObject;
import obvatia.bl.HelperService;
import obvatia.bl.customer.WebServiceLog;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.PackContents;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductFinishingMethod;
import obvatia.bl.product.ProductSize;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.blweb.InterfaceBOSGenericWebSrv;
import obvatia.bl.webservice.errors.ErrorMessages;
import obvatia.bl.webservice.process.ProcessProduct;
import obvatia.bl.webservice.process.ProcessPurchaseOrderConfirmation;
import obvatia.dal.AbsTransactional;
import obvatia.dal.Transaction;
import obvatia.dal.product.IPDProduct;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.util.ABSDateUtils;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope("prototype")
public class InterfaceBOSWebSrv extends InterfaceBOSGenericWebSrv {
    
	private IPDProduct pdProduct;
	protected SimpleDateFormat dateTimeFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

	/**
	 * Returns "" when all contents are valid and flagged, or the first error code met; stops at
	 * the first failing content.
	 */
	private String fillPackContents(Product prod) {

		
    	if (prod == null) {
    		
    		return "";
    	}
    	
    	ArrayList<PackContents> list = prod.getAllPackContents();
    	
    	if (list == null || list.isEmpty()) {
    		return "";
    	}
    	
    	Iterator<PackContents> it = list.iterator();
    	while (it.hasNext()) {
    		
    		PackContents ps = it.next();
    		
    		// A content with no product code is rejected at once, before any lookup.
    		if (ps.getProduct() == null || ps.getProduct().getCode() == null) {
    			return "PRD032";
    		}
    		
    		try {
    			long id = HelperService.getIDByCode("PRODUCT","CODE","PRODUCT_ID",ps.getProduct().getCode());
    			Product product = new Product(id);    			
    			pdProduct.load(product);
    			
    			// check if we want to add a pack product as a part of the current product
    			if (product.isPack()) {
    				return "PRD083";
    			}
    			
    			if (ps.getWebServiceTransaction().getWebservicetype().equals("New") && !product.isActive()) {
    				return "PRD084";
    			}
    			// a main product of merchandise type 3 accepts only new parts of the same type
    			if (prod.getTypeOfMerchandise() == 3 && ps.getWebServiceTransaction().getWebservicetype().equals("New")
    					&& ps.getProduct().getTypeOfMerchandise() != 3) {
    				return "PRD085";
    			}
    			ps.setProduct(product);
    			ps.setPack(product);
    			
    			if (ps.getSizeDefinition() != null) {
    				
        			try {
        				
            			long sideId = HelperService.getIDByCode("SIZEDEFINITION","CODE","SIZEDEFINITION_ID",ps.getSizeDefinition().getCode());
            			// For a stored product the size must already be linked to it; a new
            			// product (ID not above 0) skips this check.
            			if (prod.getID() > 0 && !pdProductSize.existsProductSize(prod.getID(), sideId)) {
            				return "PRD086";
            			}
            			ps.getSizeDefinition().setID(sideId);
                    } catch (Exception ex) {
        				
        				ExceptionHandlerServer.handleWithLogOnly(ex,ex.getMessage());
        				return "PRD024";
        			}
    			}
    			
    			if (ps.getFinishingMethod() != null) {
    				
        			try {
        				
            			long fmID = HelperService.getIDByCode("FINISHINGMETHOD", "CODE", "FINISHINGMETHOD_ID", 
            													 ps.getFinishingMethod().getCode());
            			// Same rule as for sizes: a stored product must already have this
            			// finishing method.
            			if (prod.getID() > 0 && !pdProductFinishingMethod.existsFinMethodSize(prod.getID(), fmID)) {
            				return "PRD087";
            			}
            			ps.getFinishingMethod().setID(fmID);
                    } catch (Exception ex) {
        				
        				ExceptionHandlerServer.handleWithLogOnly(ex,ex.getMessage());
        				return "PRD029";
        			}
    			}
    			
    			if (ps.getAmount() <= 0) {    				
    				return "PRD090";
    			}
    			
    			// check if pack size-fmets-product/pack is already defined
    			boolean isDefInList = isProdSizeFmDefined(prod, ps.getFinishingMethod().getCode(), ps.getSizeDefinition().getCode(), ps.getProduct().getCode());
    			// a new pack content for an existing product must not repeat a defined size, product and finishing method
    			if (isDefInList && prod.getID() > 0 && ps.getWebServiceTransaction().getWebservicetype().equals("New")) {
    				return "PRD089";
    			}
    			
    			// new product, or CreateOrUpdate of a content not yet defined: insert it
    			if ((prod.getID() < 0 && ps.getWebServiceTransaction().getWebservicetype().equals("New")) 
    					|| ((prod.getID() < 0 || !isDefInList) && ps.getWebServiceTransaction().getWebservicetype().equals("CreateOrUpdate"))) {
    				ps.setDbFlag('I');
    				ps.setSequenceNumber((short)0);
    			}
    			
    			if (isDefInList && (prod.getID() > 0) && ps.getWebServiceTransaction().getWebservicetype().equals("CreateOrUpdate")) {
    				ps.setDbFlag('U');
    			}
    			
    			// Remove is allowed only for a defined content of a stored product, and the loaded
    			// pack must keep more than one content; otherwise the request fails with PRD089.
    			if (prod.getID() > 0 && "Remove".equals(ps.getWebServiceTransaction().getWebservicetype())) {
    				if (isDefInList && (product.getAllPackContents() != null && product.getAllPackContents().size() > 1)) {
    					ps.setDbFlag('D');
    				} else {
    					return "PRD089";
    				}
    			}
    			
    		} catch (Exception ex) {
				
				ExceptionHandlerServer.handleWithLogOnly(ex,ex.getMessage());
				return "PRD032";
			}
    	}
 
    	// update other insert operations of packContents with right sequenceNumber
    	
    	ArrayList<PackContents> listUpdated = new ArrayList<PackContents>();    	
    	Iterator<PackContents> itList = list.iterator();
    	
    	while (itList.hasNext()) {
    		
    		PackContents ps = itList.next();
    		if (ps.getDbFlag() == 'I') {
    			try {
    				
    				// Insert sequence numbers grow per key (pack, product, size, finishing
    				// method); a match already flagged 'I' earlier in this request continues from
    				// its number, so two new rows with the same key get consecutive values instead
    				// of both reading the same stored maximum.
    				int seqMax = getSeqFromList(listUpdated,ps);
    				// Zero means no earlier insert in this request shares the key, so the stored
    				// maximum is the base; e.g. a stored maximum of 2 gives this row 3, and the
    				// next matching row in the request gives 4.
    				if (seqMax == 0) {
    					seqMax = pdPackContents.getMaxSequenceNumber(ps.getPack().getID(),
                                                                 ps.getProduct().getID(),
                                                                 ps.getSizeDefinition().getID(),
                                                                 ps.getFinishingMethod().getID());
    				}
    				seqMax++;
    				ps.setSequenceNumber((short) seqMax);
    			} catch (Exception ex) {
					
				}
    		}
    		// Every content, flagged or not, is carried into the new list, so later rows can see
    		// the sequence numbers given here.
    		listUpdated.add(ps);
    	}

    	// The content list is replaced only after every content passes; any error code above
    	// returns with the product's contents unchanged.
    	prod.setAllPackContents(listUpdated);
    	return "";
    }

    /**
     * Returns the sequence number of the first 'I' row in the list with the same pack, product,
     * size and finishing method IDs, or 0 when none matches.
     */
    private int getSeqFromList(ArrayList<PackContents> list,PackContents pcCurrent) {
    	
    	Iterator<PackContents> it = list.iterator();
    	int seq = 0;
    	
    	while (it.hasNext()) {
    		
    		PackContents pc = it.next();
    		if (pc.getDbFlag() == 'I'
    				&& pcCurrent.getPack().getID() == pc.getPack().getID()
    				&& pcCurrent.getProduct().getID() == pc.getProduct().getID()
                    && pcCurrent.getSizeDefinition().getID() == pc.getSizeDefinition().getID()
                    && pcCurrent.getFinishingMethod().getID() == pc.getFinishingMethod().getID()) {
    			seq = pc.getSequenceNumber();
    			return seq;
    		}
    	}
    	
    	return 0;
    }
    
	/**
	 * True when any content of the product already has the same finishing method, size and product
	 * codes; false for a null product or an empty list.
	 */
	private boolean isProdSizeFmDefined(Product prod,String fmCode,String sizeCode,String prodCode) {
		
		if (prod == null) {
			return false;
		}
		
		ArrayList<PackContents> list = prod.getAllPackContents();
		if (list == null || list.isEmpty()) {
			return false;
		}
		
		Iterator<PackContents> it = list.iterator();
		while (it.hasNext()) {
			
			PackContents pc = it.next();
			if (pc.getFinishingMethod().getCode().equals(fmCode) 
					&& pc.getSizeDefinition().getCode().equals(sizeCode) 
					&&  pc.getProduct().getCode().equals(prodCode)) {
				return true;
			} 
		}
		
		return false;
	}

	/**
	 * Returns the first product size with this code, or null when the product or its size list is
	 * null or empty.
	 */
	private ProductSize isProdSizeDefined(Product prod, String code) {

		if (prod == null) {
			return null;
		}
		
		ArrayList<ProductSize> list = prod.getAllProductSizes();
		if (list == null || list.isEmpty()) {
			return null;
		}
		
		Iterator<ProductSize> it = list.iterator();
		while (it.hasNext()) {
			
			ProductSize ps = it.next();
			if (ps.getCode().equals(code)) {
				return ps;
			}
		}
		
		return null;
	}
    
	/**
	 * True only when a size with this code exists and its special-size flag differs from the given
	 * one.
	 */
	private boolean isChangedSpecialProdSize(Product prod, String code, boolean isSpecialSize) {
		
		if (prod == null) {
			return false;
		}
		
		ArrayList<ProductSize> list = prod.getAllProductSizes();
		if (list == null || list.isEmpty()) {
			return false;
		}
		
		Iterator<ProductSize> it = list.iterator();
		while (it.hasNext()) {
			
			ProductSize ps = it.next();
			if (ps.getCode().equals(code) && ps.isSpecialSize() != isSpecialSize) {
				return true;
			}
		}		
		return false;
	}

	/**
	 * The product must not be null here, unlike the other lookups in this class.
	 */
	private boolean isFMDefined(Product prod, String code) {
		
		ArrayList<ProductFinishingMethod> list = prod.getAllProductFinishingMethods();
		if (list == null || list.isEmpty()) {
			return false;
		}
		
		Iterator<ProductFinishingMethod> it = list.iterator();
		while (it.hasNext()) {
			
			ProductFinishingMethod pfm = it.next();
			if (pfm.getCode().equals(code)) {
				return true;
			}
		}
		
		return false;
	}
    
    /**
     * Fills fmResult with each finishing method handled; returns "" on success, or the first error
     * code, leaving fmResult partly filled.
     */
    public String getErrorCodeFinMethod(ArrayList fmList, ABSServiceHeader header) {
    	
    	if (fmList == null) {
    		return "";
    	}
    	
    	try {
    		
    		fmResult = new ArrayList();
    		Iterator<FinishingMethod> itList = fmList.iterator();
    		
    		while (itList.hasNext()) {
    			
    			FinishingMethod fm = itList.next();
    			String code = fm.getCode();
    			
    			// Stays -1 when the code lookup throws, so the mode checks below run with that ID.
    			long fmID = -1;
    			FinishingMethod finMethod = new FinishingMethod();
    			
    			// get finishing method by code
        		try {
        			
        			fmID = HelperService.getIDByCode("FINISHINGMETHOD","CODE","FINISHINGMETHOD_ID",code);
        			fm.setID(fmID);
        			finMethod.setID(fmID);
        			
        			pdFinishingMethod.load(finMethod);
        			
            		// are we in retrieve mode ? 
                	if (isRetrieveMode(header, fmID)) {
                		
                		fmResult.add(fm);
                		continue;
                	}
    
                	// are we in add mode ?
                	if (isAddMode(header, fmID)) {
                		return "PRD028";
                	}
    
                } catch (Exception ex) {
    				
    				ExceptionHandlerServer.handleWithLogOnly(ex,ex.getMessage());
    				
    	        	// are we in update mode ?
    	        	if (isUpdateMode(header, fmID)) {
    	        		return "PRD029";
    	        	}    				
    			}
        		
        		// add mode
            	if (isAddMode(header, fmID) && fm.getDescription(session.getCurrentLanguage()) == null) {
            		DescriptionObject dob = new DescriptionObject('I',session.getCurrentLanguage(),fm.getCode());
            		ArrayList descr = new ArrayList();
            		descr.add(dob);
            		fm.setAllDescriptions(descr);
            	}
            	
            	// update mode
            	if (isUpdateMode(header, fmID) && fm.getDescription(session.getCurrentLanguage()) != null) {
            		
                	DescriptionObject dob = new DescriptionObject('U',session.getCurrentLanguage(),
                								fm.getDescription(session.getCurrentLanguage()).getDescription());
                	finMethod.addDescription(dob);
            		
            	}
            	if (isAddMode(header,fmID) && !fm.isDefActive()) {
            		fm.setActive(true);
            	}
            	
            	// if add mode and price factor not set set it to 1
            	if (isAddMode(header,fmID) && (fm.getPriceFactor() <= 0)) {
            		fm.setPriceFactor(1);
            	}
            	
            	// if update mode and price factor not set use the value loaded
            	if (isUpdateMode(header,fmID) && (fm.getPriceFactor() <= 0)) {
            		fm.setPriceFactor(finMethod.getPriceFactor());
            	}
            	
            	// Valid range is 1 to 99999 inclusive.
            	if ((fm.getPriceFactor() < 1 || fm.getPriceFactor() > 99999)) {
            		return "PRD030";
            	}

            	try {
            		
            		if (isAddMode(header,fmID)) {
            			pdFinishingMethod.create(fm);
            		}
            		
            		if (isUpdateMode(header,fmID)) {
            			finMethod.setPriceFactor(fm.getPriceFactor());
            			finMethod.setActive(fm.isActive());
            			pdFinishingMethod.store(finMethod);
            		}
            		
            		// The code is cleared only on the result copy after storing.
            		fm.setCode("");
            		fmResult.add(fm);
            		
            	} catch (Exception ex) {    				
    				ExceptionHandlerServer.handleWithLogOnly(ex,ex.getMessage());
    				return "PRD0301";
    			}
    		}
    		
    		return "";
		} catch (Exception ex) {
			
			ExceptionHandlerServer.handleWithLogOnly(ex,ex.getMessage());
			return "PRD0301";
		}
    }
    
	/**
	 * Sizes, then finishing methods, then products are processed in that order; the first step
	 * that fails ends the request with an empty response and rolls nothing else forward.
	 */
	@AbsTransactional(doCommit = true)
    public String processProduct(Session session,
                                 ArrayList sizeDefList,
                                 ArrayList finishingMethodList,
	                             ArrayList productList, 
	                             ABSServiceHeader header) {
    	
    	String returnCode   = "";
    	String codeError    = "";
    	String codeAdditional = "";
    	String response     = "";
    	
    	try {

    		try {
		    	
    			initializeWebServiceForUsage(hasWS_ABSSOLUTESTRUCTURES, ABSModules.WS_ABSSOLUTESTRUCTURES);
    			    	
		    	returnCode   = "OK";
		    	
		    	// remove is not supported for products
		    	if (header.getTransactionType().equals("Remove")) {
		    		codeError   = "ABS006";
		    		msgResponse.setMessageID(header.getMessageID());
			    	msgResponse.setResponseCode("ERROR");
			    	msgResponse.setCode(codeError);
			    	msgResponse.setMessage(ErrorMessages.getInstance().getMessage(codeError));
			    	return ProcessProduct.convertNULLToXML();
		    	}
		    	
		    	// check if web service called before for the same message and if that was completed ok
		    	WebServiceLog wsLog = null;
		    	
		    	wsLog = pdWebServiceLog.getWebSrvLog(header.getMessageID(), header.getApplication());
		    	Date today = new Date(System.currentTimeMillis());
		    	
		    	// A repeat of the same message ID and application that ended OK for the same
		    	// function within a day returns the stored response instead of processing again.
		    	if (wsLog != null 
		    			&& wsLog.getReturnCode().equals("OK") 
		    			&& wsLog.getFunction().equalsIgnoreCase(header.getFunction()) 
		    			&& (ABSDateUtils.getDaysBetween(today,new Date(wsLog.getRequestTimestamp().getTime())) <= 1)) {

		    		returnCode  = "OK";
		    		msgResponse.setMessageID(header.getMessageID());
			    	msgResponse.setResponseCode(wsLog.getReturnCode() + " - Record already processed");
			    	msgResponse.setCode(wsLog.getCode());
			    	msgResponse.setMessage("Record already processed by " + wsLog.getFunction() + " request, at date: " + dateTimeFormat.format(wsLog.getRequestTimestamp()));
			    	response = wsLog.getData() != null ? wsLog.getData().toString() : "";
			    	
		    		return response;
		    	}
		    	
		        // sizes - first level of xml
		    	codeError = getErrorCodeSizeDef(sizeDefList,header);
		    	if (!isValidRequest(codeError,"")) {

		    		setMessageResponse(header, codeError, "");
		    		sdResult = null;
		    		return ProcessProduct.convertNULLToXML();
		    	}
		    	
		    	// finishing methods - first level of xml
		    	codeError = getErrorCodeFinMethod(finishingMethodList,header);
		    	if (!isValidRequest(codeError,"")) {

		    		setMessageResponse(header, codeError, "");
		    		fmResult = null;
		    		return ProcessProduct.convertNULLToXML();
		    	}
    
		    	// process products
		    	codeError = getErrorCodeProdList(session,productList,header);

		    	if (!isValidRequest(codeError,"")) {

		    		setMessageResponse(header, codeError, "");
		    		return ProcessProduct.convertNULLToXML();
		    	}
		    	
		    	msgResponse.setMessageID(header.getMessageID());
		    	msgResponse.setResponseCode(returnCode);
		    	msgResponse.setCode(codeError);
		    	if (returnCode.equals("ERROR")) {
		    		msgResponse.setMessage(ErrorMessages.getInstance().getMessage(codeError));
		    	}
		    	
		    	// Only a result of "" or PRDW001 commits; any other code rolls back and returns an
		    	// empty response.
		    	if (isValidRequest(codeError,"PRDW001")) {
		    		Transaction.commit();
		    		response = ProcessProduct.convertProductToXML(session,sdResult,fmResult,prodResult);
		    	} 
		    	else {
		    		Transaction.rollback();
		    		response = ProcessProduct.convertNULLToXML();
		    	}
	    	
    		} catch (ABSWebServiceException webEx) {
    			codeError = webEx.getMessage();
    			codeAdditional = webEx.getAditionalErrorMessage();
    			returnCode = "ERROR";
            	msgResponse.setMessageID(header.getMessageID());
        		msgResponse.setResponseCode("ERROR");
        		msgResponse.setCode(codeError);
        		msgResponse.setMessage(ErrorMessages.getInstance().getMessage(codeError) + codeAdditional);
    		}
        	
        	// If writing the log fails, the transaction is rolled back and the response built so
        	// far is still returned.
        	try {
        		isProcessedWebServiceLog(header.getMessageID(), header.getTransactionType(),
                                         header.getFunction(), header.getApplication(), header.getCustomer(),
                                         header.getWebuser(), returnCode, codeError, ErrorMessages.getInstance().getMessage(codeError),
                                         response, null, codeAdditional);
        		return response;
				
        	} catch (Exception ex1) {
        		
		    	Transaction.rollback();        		
        		ExceptionHandlerServer.handleWithLogOnly(ex1,"Error when store/create web service log record!");
        		return response;
        	}
    	} catch (Exception ex) {
    		
    		ExceptionHandlerServer.handleWithLogOnly(ex,"Error on process product function!" + "error : " + ex.getMessage());
    		return response;
    	}
    }
    
    /**
     * Returns null when the code lookup or load fails; the error is only logged.
     */
    public Product getProduct(String code) {

    	Product product = null;
    	
    	try {
    		
			long pID = HelperService.getIDByCode("PRODUCT", "CODE", "PRODUCT_ID", code);
			product = new Product(pID);
			pdProduct.load(product);
			
			return product;
		} catch (Exception ex) {
			ExceptionHandlerServer.handleWithLogOnly(ex,ex.getMessage());
		}	
		
		return null;
    }
    
	/**
	 * Only Update transactions are accepted; any other type returns an empty response with ABS006.
	 */
	@AbsTransactional(doCommit = true)
	public String processPurchaseOrderConfirmation(Session session,ArrayList poList,ABSServiceHeader header, Date dateConfirm, String remark) {

    	String returnCode = "";
    	String codeError = "";
    	String response  = "";
    	String codeAdditional = "";
    	
    	try {
    		
    		try {
    			
	    		returnCode = "OK";
	    		
    			initializeWebServiceForUsage(hasWS_PURCHASEORDER, ABSModules.WS_PURCHASEORDER);

		    	if (!header.getTransactionType().equals("Update")) {

		    		codeError   = "ABS006";
		    		msgResponse.setMessageID(header.getMessageID());
			    	msgResponse.setResponseCode("ERROR");
			    	msgResponse.setCode(codeError);
			    	msgResponse.setMessage(ErrorMessages.getInstance().getMessage(codeError));
			    	return ProcessPurchaseOrderConfirmation.convertNULLToXML();
		    	}
		    	
		    	// check if web service called before for the same message and if that was completed ok
		    	WebServiceLog wsLog = null;
		    	
		    	wsLog = pdWebServiceLog.getWebSrvLog(header.getMessageID(), header.getApplication());
		    	Date today = new Date(System.currentTimeMillis());
		    	
		    	if (wsLog != null 
		    			&& wsLog.getReturnCode().equals("OK") 
		    			&& wsLog.getFunction().equalsIgnoreCase(header.getFunction())
		    			&& (ABSDateUtils.getDaysBetween(today,new Date(wsLog.getRequestTimestamp().getTime())) <= 1)) {

		    		returnCode  = "OK";
		    		msgResponse.setMessageID(header.getMessageID());
			    	msgResponse.setResponseCode(wsLog.getReturnCode() + " - Record already processed");
			    	msgResponse.setCode(wsLog.getCode());
			    	msgResponse.setMessage("Record already processed by " + wsLog.getFunction() + " request, at date: " + dateTimeFormat.format(wsLog.getRequestTimestamp()));
			    	response = wsLog.getData() != null ? wsLog.getData().toString() : "";
			    	
		    		return response;
		    	}
		    	
		    	// purchase orders
		    	codeError = getErrorCodePurchaseOrder(poList,session,dateConfirm,true);
    		} catch (ABSWebServiceException webEx) {
    			codeError = webEx.getMessage();
    			codeAdditional = webEx.getAditionalErrorMessage();
    			returnCode = "ERROR";
            	msgResponse.setMessageID(header.getMessageID());
        		msgResponse.setResponseCode("ERROR");
        		msgResponse.setCode(codeError);
        		msgResponse.setMessage(ErrorMessages.getInstance().getMessage(codeError) + codeAdditional);
    		}
	    	
	    	// Errors, including those raised as web service exceptions above, return here before
	    	// the log step, so such failures are not logged by this method.
	    	if (!isValidRequest(codeError,"")) {

	    		setMessageResponse(header, codeError, "");
	    		sdResult = null;
	    		return ProcessPurchaseOrderConfirmation.convertNULLToXML();
	    	}
	    	
		   	msgResponse.setMessageID(header.getMessageID());
	    	msgResponse.setResponseCode(returnCode);
	    	msgResponse.setCode(codeError);
	    	
	    	if (returnCode.equals("ERROR")) {
	    		msgResponse.setMessage(ErrorMessages.getInstance().getMessage(codeError) + codeAdditional);
	    	}
	    	
	    	// Purchase order headers are processed only after every order passed validation, and
	    	// the commit follows them in the same transaction.
	    	if (isValidRequest(codeError,"")) {
	    		
	    		processPOH(poResult,dateConfirm,remark);
	    		Transaction.commit();
        		response = ProcessPurchaseOrderConfirmation.convertNULLToXML();
	    	} 
	    	else {
	    		Transaction.rollback();
	    		response = ProcessPurchaseOrderConfirmation.convertNULLToXML();
	    	}
    	
            try {
        		// The transaction type is logged as Update, since no other type reaches this
        		// point.
        		isProcessedWebServiceLog(header.getMessageID(), "Update",
										 header.getFunction(), header.getApplication(), header.getCustomer(), 
										 header.getWebuser(), returnCode, codeError, ErrorMessages.getInstance().getMessage(codeError),
										 response, null, codeAdditional);
        		return response;
				
        	} catch (Exception ex1) {
        		
		    	Transaction.rollback();        		
        		ExceptionHandlerServer.handleWithLogOnly(ex1,"Error when store/create web service log record!");
        		return response;
        	}
    	} catch (Exception ex) {
    		
    		ExceptionHandlerServer.handleWithLogOnly(ex,"Error on process product function!" + "error : " + ex.getMessage());
    		return response;
    	}
    }
}
