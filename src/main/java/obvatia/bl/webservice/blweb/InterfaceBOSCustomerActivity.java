/*
 * Processes a batch of customer-activity records sent to a web service and returns them as XML.
 * processMethod walks the list stored by setArrayObjectToProcess. For each record it resolves the
 * customer, the activity and the business units, and loads any stored copy. Then, by the header's
 * transaction type, it returns, creates or updates that record, checking and defaulting the
 * invoice frequency, the invoicing business unit and the cutoff date on the way. A rule violation
 * throws ABSWebServiceException with a code and ends the whole call. giveWarningMessage records
 * updates whose invoice settings were not applied and is read through isWarningMessage once
 * processMethod has run.
 */
package obvatia.bl.webservice.blweb;

import obvatia.bl.ABSModules;
import obvatia.bl.HelperService;
import obvatia.bl.billing.InvoiceFrequency;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerActivities;
import obvatia.bl.plant.BusinessUnitActivities;
import obvatia.bl.product.Activity;
import obvatia.bl.webservice.process.ProcessCustomerActivity;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.UniqueConstrainedException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSDateUtils;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Iterator;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope gives each lookup of this bean a fresh instance, so the list and the warning
 * flag belong to one request's instance rather than being shared.
 */
@Service
@Scope("prototype")
public class InterfaceBOSCustomerActivity extends InterfaceBOSGenericWebSrv {    
    /**
     * Raw list whose elements are cast to CustomerActivities in processMethod; it must be set
     * through setArrayObjectToProcess before processMethod is called.
     */
    private ArrayList custActivList;    
    /**
     * Only ever set to true in this class, so once an update triggers it, it stays true for the
     * rest of this instance's life.
     */
    private boolean giveWarningMessage = false;
    
    /**
     * Queried once per processMethod call for the invoice-per-activity module; that answer then
     * governs every record in the batch.
     */
    private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;
    
    public InterfaceBOSCustomerActivity(){
    }
      
    /**
     * Stores the caller's list reference itself, so later changes the caller makes to that list
     * are seen by processMethod.
     */
    public void setArrayObjectToProcess(ArrayList objList) {    	
         this.custActivList = objList;
    }
    
    /**
     * Returns the XML of every processed record in input order. Records are handled one at a time,
     * so records before a failing one may already have been created or stored when the exception
     * propagates.
     */
    public String processMethod(ABSServiceHeader sHeader) throws Exception {   	   		 
        this.initializeWebServiceForUsage(super.hasWS_CUSTOMER, ABSModules.WS_CUSTOMER);
        
    	Customer cust = null;
    	Activity activ = null;
        BusinessUnitActivities bua = null;
        CustomerActivities caUpdate = null;
        InvoiceFrequency invFreq = null;
        
        // An absent or empty batch is not an error: the converter is handed null and its result is
        // returned unchanged.
        if ( (custActivList == null) || (custActivList.isEmpty() )) {
            return ProcessCustomerActivity.convertCustomerActivitiesToXML(null);
        }

        boolean hasInvoicePerActivity = false;
        // One module flag drives the split-invoice rules for all records below.
        hasInvoicePerActivity = systemSettingsAndModulesMgr.hasModule(ABSModules.INVOICEPERACTIVITY);
        
        ArrayList custActivReturned = new ArrayList();
        Iterator caIterator = this.custActivList.iterator();
        while ( caIterator.hasNext() ){
            CustomerActivities ca = (CustomerActivities) caIterator.next();
            // The incoming ID is discarded, so ca counts as not yet stored until create assigns a
            // real ID; the isAddMode and isUpdateMode checks below all receive this -1.
            ca.setID(-1);
            // The customer is validated against today's date; its default business unit and
            // invoice frequency are used later as fallbacks.
            cust = this.validateCustomer( ca.getCustomer().getNumber(), new Date(System.currentTimeMillis()), false );
            activ = this.validateActivityCode( ca.getActivity().getCode() );

            ca.setCustomer(cust);
            ca.setActivity(activ);
            // A record that names no processing business unit takes the customer's default unit.
            if ( ca.getProcessBusinessUnit() == null ) {
                ca.setProcessBusinessUnit( cust.getDefaultBU() );
            }
           
            try {
                // Only a non-positive ID is looked up by code, so a record that already carries a
                // positive ID skips the code lookup and is loaded by that ID.
                if ( ca.getProcessBusinessUnit().getID() <= 0 ) {
                    long procBUID = HelperService.getIDByCode("BUSINESSUNIT", "CODE", "BUSINESSUNIT_ID", ca.getProcessBusinessUnit().getCode() );
                    ca.getProcessBusinessUnit().setID( procBUID );
                }
      	        pdBusinessUnit.load( ca.getProcessBusinessUnit() );
			} catch ( Exception ex) {
				// Not-found results become the unit error BUN001; any other failure is logged and
				// reported as the generic ABS999.
				if ( (ex instanceof NoDataFoundException ) || (ex instanceof ExhaustedResultSetException ) ) {
					// error-code: The specified unit code could not be found.
					throw new ABSWebServiceException("BUN001", null, "");
				} else {
					
					ExceptionHandlerServer.handleWithLogOnly(ex, "");
					throw new ABSWebServiceException("ABS999");
				}
			}
        
            try {          
                // The lookup runs on a copy, so ca keeps the values from the request while
                // caUpdate receives the stored values; the update path later compares and merges
                // the two.
                caUpdate = (CustomerActivities)ca.makeCopy();
                pdCustomerActivities.load( caUpdate );            
                if ( sHeader.getTransactionType().equals("New") ){
                     throw new ABSWebServiceException("PLC005", "", "");
                }
            } catch (Exception ex) {
                // A missing stored record is an error only for Update and Retrieve; for any other
                // transaction type processing continues toward creation.
                if ( (ex instanceof NoDataFoundException ) || (ex instanceof ExhaustedResultSetException ) ) {
                    if ( sHeader.getTransactionType().equals("Update") || sHeader.getTransactionType().equals("Retrieve") ) {
                        String addCode = "";
                        if ( sHeader.getTransactionType().equals("Update") ) 
                           addCode = "- Primary key fields can not be changed: Customer number, Activity, processBusinessUnit";
                        // error-code: The requested object does not exist
                        throw new ABSWebServiceException("ABS002", "", addCode);
                    }
                } else if ( !(ex instanceof ABSWebServiceException ) ) {
                    ExceptionHandlerServer.handleWithLogOnly(ex, "Error !error : " + ex.getMessage() );                    
                    throw new ABSWebServiceException("ABS999");                
                }                   
            }
            
            // Retrieve returns the loaded stored copy and skips every check and write below.
            if ( isRetrieveMode(sHeader, caUpdate.getID()) ){
            	// load Invoiced By BU for return XML
            	if ( caUpdate.getInvoiceBusinessUnit() != null ) {
            		pdBusinessUnit.load(caUpdate.getInvoiceBusinessUnit());
            	}    
                custActivReturned.add( caUpdate );                
                continue;
    		}     
            
            try {
                // The activity must be configured for the processing unit; a null result raises
                // PLC004, which the catch below rethrows unchanged, while other failures become
                // ABS999.
                bua = (BusinessUnitActivities) pdBusinessUnitActivities.loadBUA( activ.getID(), ca.getProcessBusinessUnit().getID() );
                if ( bua == null) {
                    // error-code: Activity not defined in the business unit structure
                    throw new ABSWebServiceException("PLC004", "", "");
                }            
            } catch (Exception ex) {
                if (!(ex instanceof ABSWebServiceException ) ) {
                    ExceptionHandlerServer.handleWithLogOnly(ex, "Error !error : " + ex.getMessage() );  
                    throw new ABSWebServiceException("ABS999", "", "");
                }  else {
                    throw ex;
                }          
            }
            
            if ( this.isAddMode(sHeader, ca.getID() ) ) {                
                // In add mode an existing record for the same customer, activity, unit and plant
                // is reported as ABS001.
                boolean isModuleMultiPlants = this.pdCustomerActivities.isDefinedCustomerActivityPerPlant(cust.getID(), activ.getID(), ca.getProcessBusinessUnit().getID(), ca.getProcessBusinessUnit().getPlant().getID() );
                if ( isModuleMultiPlants ) {
                   // error-code: The requested object already exist
                   throw new ABSWebServiceException("ABS001", "", "");
                }
            }
            // With no invoicing unit sent, the one configured on the unit-activity link is used; a
            // unit that was sent is also copied onto caUpdate so the response shows it.
            if ( ca.getInvoiceBusinessUnit() == null ) {
                ca.setInvoiceBusinessUnit( bua.getInvoicedbyBussinesUnit() );
            } else {
            	// assigned for response-xml
            	caUpdate.setInvoiceBusinessUnit(ca.getInvoiceBusinessUnit());
            }
            long invBUID = -1;
            try {               
                // Unlike the processing unit, the invoicing unit's ID is always re-resolved from
                // its code, even when an ID was sent.
                invBUID = HelperService.getIDByCode("BUSINESSUNIT", "CODE", "BUSINESSUNIT_ID", ca.getInvoiceBusinessUnit().getCode() );
                ca.getInvoiceBusinessUnit().setID( invBUID );
                pdBusinessUnit.load( ca.getInvoiceBusinessUnit() );                
                // Add mode and update mode run the same one-invoicing-unit check with -1L as the
                // last argument; either positive result raises PLC006.
                if ( this.isAddMode(sHeader, ca.getID() )) {            
                    boolean isInvBU = this.pdCustomerActivities.isInvoicedIntoOneInvBU(cust.getID(), activ.getID(), ca.getInvoiceBusinessUnit().getID(), -1L );
                    if ( isInvBU ) {
                       // error-code: This activity is already defined invoiced by one invoiced business
                       throw new ABSWebServiceException("PLC006", "", "");
                    }
                }
                if ( this.isUpdateMode(sHeader, ca.getID()) ) {
                	 boolean isInvBU = this.pdCustomerActivities.isInvoicedIntoOneInvBU(cust.getID(), activ.getID(), ca.getInvoiceBusinessUnit().getID(), -1L );
                     if ( isInvBU ) {
                        // error-code: This activity is already defined invoiced by one invoiced business
                        throw new ABSWebServiceException("PLC006", "", "");
                     }
                }
            } catch ( Exception exbu ) {
                // Codes raised inside this block are rethrown before the not-found mapping, so
                // PLC006 is not turned into BUN001.
                if ( exbu instanceof ABSWebServiceException ) {
                    throw exbu;
                }
                if ( (exbu instanceof NoDataFoundException ) || (exbu instanceof ExhaustedResultSetException ) ){
                    // error-code: The specified unit code could not be found.
                    throw new ABSWebServiceException("BUN001", null, "");
                } else {
                    ExceptionHandlerServer.handleWithLogOnly(exbu, "");                
                    throw new ABSWebServiceException("ABS999");  
                } 
            }
            
            // A new record without its own frequency inherits the customer's frequency.
            if ( this.isAddMode(sHeader, ca.getID()) && (ca.getInvoiceFrequency() == null)  ){
                ca.setInvoiceFrequency( cust.getInvoiceFrequency() );
            }

            // Frequency rules run when the record is being added or when the customer splits
            // invoices per activity under the module.
            if ((hasInvoicePerActivity && cust.isSplitInvoicesPerActivity()) || this.isAddMode(sHeader, ca.getID())) {
	            try {
	                // With splitting active, a missing frequency is PLC008 rather than a null
	                // dereference on the next line.
	                if (ca.getInvoiceFrequency() == null && hasInvoicePerActivity && cust.isSplitInvoicesPerActivity()){
	                    throw new ABSWebServiceException("PLC008", "", "");
	                }
	                // The frequency is replaced by the validated object for its number; a number
	                // that cannot be found surfaces as PLC007 through the catch below.
	                invFreq = this.validateFrequencyNumber( ca.getInvoiceFrequency().getInvoiceFrequencyNumber() );               
	                ca.setInvoiceFrequency( invFreq );
	                
	                // split invoices controls
	                if (hasInvoicePerActivity){
		                if (cust.isSplitInvoicesPerActivity()){
							// Under splitting, frequency numbers 0 and 200 are refused with
							// PLC008.
							if (ca.getInvoiceFrequency() == null || ca.getInvoiceFrequency().getInvoiceFrequencyNumber()==0
								|| ca.getInvoiceFrequency().getInvoiceFrequencyNumber() == 200){
								throw new ABSWebServiceException("PLC008", "", "");
                            }
							// The frequency is then validated again against the plant of the
							// invoicing business unit, and that result replaces it.
							invFreq = this.validateFrequencyNumberPerPlant(ca.getInvoiceFrequency().getInvoiceFrequencyNumber(), ca.getInvoiceBusinessUnit().getPlant().getID());
			                ca.setInvoiceFrequency( invFreq );
                        }
	                } 	                   
	                // PLC010 is raised when adding, or when updating to a frequency whose ID
	                // differs from the stored one, and checkNotFinalizedInvoices returns false for
	                // the customer, invoicing unit and frequency.
	                if ( ( this.isAddMode(sHeader, ca.getID()) || (this.isUpdateMode(sHeader, ca.getID())  && (caUpdate.getInvoiceFrequency().getID() != invFreq.getID() )))
	                        && !this.checkNotFinalizedInvoices( ca.getCustomer().getID(), ca.getInvoiceBusinessUnit().getID(), invFreq.getID() ) ){
	                    throw new ABSWebServiceException("PLC010", "", "");
	                }
	                // Changing the separate-invoice flag on update is refused with PLC012 under
	                // the same check.
	                if ( this.isUpdateMode(sHeader, ca.getID())  && (caUpdate.isSeparateInvoice() != ca.isSeparateInvoice() )
	                        && !this.checkNotFinalizedInvoices( ca.getCustomer().getID(), ca.getInvoiceBusinessUnit().getID(), invFreq.getID() ) )
	                {
						throw new ABSWebServiceException("PLC012", "", "");
	                }
	            } catch (Exception ex) {    
	                // Not-found here is reported as the frequency error PLC007; codes already
	                // raised are rethrown as they are.
	                if ( (ex instanceof NoDataFoundException ) || (ex instanceof ExhaustedResultSetException ) ){    	             			
						throw new ABSWebServiceException("PLC007", null, "");			        
					} else if ( !(ex instanceof ABSWebServiceException) ) {
	                    ExceptionHandlerServer.handleWithLogOnly(ex, "");                
	                    throw new ABSWebServiceException("ABS999");  
	                }  else {
	                    throw ex;
	                }          
	            }
            }
            
            if ( this.isAddMode(sHeader, ca.getID()) ){
                try {               
                    // The frequency number is overwritten with the frequency's ID before it is
                    // passed to the cutoff-date computation.
                    invFreq.setInvoiceFrequencyNumber( (int)invFreq.getID() );
                    // This call passes false as the last flag, whereas fillCutOffDateDefault
                    // passes the inverse of the module flag.
                    long lDateActivitiesCombined = this.customerService.getCutOffDate( ca.getCustomer().getID(), ca.getInvoiceBusinessUnit().getID(), false, invFreq, hasInvoicePerActivity, false );
                    // get a correct default cutoffDate                    
                    Date dateActivitiesCombined =  ABSDateUtils.fromLongToDate(lDateActivitiesCombined);
                                            
                    // With the module active, the new activity must share a period with the
                    // customer's other activities on the same invoicing unit and frequency, else
                    // PLC011.
                    if ( ( ca.getInvoiceBusinessUnit() != null ) && ( invFreq != null ) && hasInvoicePerActivity ) {
                    	// save all activities per customer with the same period:
                                      
                        boolean isComb = this.pdCustomerActivities.isActivitiyPerCustomerCombinable( ca.getCustomer().getID(), ca.getProcessBusinessUnit().getID(), ca.getActivity().getID(), ca.getInvoiceBusinessUnit().getID(), invFreq.getID(), dateActivitiesCombined );
                        if ( !isComb ) {
                            throw new ABSWebServiceException("PLC011", "", "");
                        }
                    }
                          
                    // A cutoff date sent in the request always wins; otherwise the computed
                    // combined date is used under the module, and fillCutOffDateDefault is used in
                    // every other case.
                    if ( (hasInvoicePerActivity) && (dateActivitiesCombined != null) ){
                        ca.setCutOffDate( (ca.getCutOffDate() == null)? dateActivitiesCombined: ca.getCutOffDate() );
                    } else {
                        ca.setCutOffDate( (ca.getCutOffDate() == null)? this.fillCutOffDateDefault( invFreq, ca.getInvoiceBusinessUnit().getID(), ca.getCustomer().getID(), ca.getCustomer().getDateActive(), hasInvoicePerActivity ) : ca.getCutOffDate() );                        
                    }
                    ca.setFinalInvoiceCreated(false);
                    ca.setInvoiceFrequency(invFreq);
                    
                    // When the request did not define the flag, new records include charges not
                    // related to the activity.
                    if (!ca.isDefIncludeNotActiv()){
                    	ca.setIncludeNotActivityRelCharges(true);
                    }
                    
                    // A second fallback for the case where the combined date was chosen but the
                    // request's date and the computed date both ended up null.
                    if (ca.getCutOffDate() == null){
                    	ca.setCutOffDate(fillCutOffDateDefault( invFreq, ca.getInvoiceBusinessUnit().getID(), ca.getCustomer().getID(), ca.getCustomer().getDateActive(), hasInvoicePerActivity));
                    }              
                    // create returns the new key, which replaces the -1 set at the start of the
                    // loop.
                    ca.setID( this.pdCustomerActivities.create(ca) );                            
                } catch ( UniqueConstrainedException ucex ) {
                    throw new ABSWebServiceException("PLC005", "", "");
                } catch (Exception e) {
                    // Every other exception is logged, including codes raised above, before being
                    // rethrown or replaced by ABS999.
                    ExceptionHandlerServer.handleWithLogOnly(e, "");                
                   	if (!(e instanceof ABSWebServiceException)){
                       	throw new ABSWebServiceException("ABS999");
                	} else {
                		throw e;
                	}
                }
                custActivReturned.add(ca);
                continue;
            }

           // Update path: only fields the request marked as defined are copied onto the stored
           // copy, so omitted fields keep their stored values.
           try {               
        	    if ( ca.getInvoiceBusinessUnit() != null ){
        	    	caUpdate.setInvoiceBusinessUnit( ca.getInvoiceBusinessUnit() );
        	    }
        	    if (ca.isDefFinalInvCreate()){
        	    	caUpdate.setFinalInvoiceCreated(ca.isFinalInvoiceCreated());
        	    }
        	    
        	    // The frequency, the include-charges flag and the separate-invoice flag are
        	    // applied only when the customer splits invoices per activity under the module.
        	    if (hasInvoicePerActivity && cust.isSplitInvoicesPerActivity()){
	        	    if (ca.getInvoiceFrequency() != null){
	        	    	caUpdate.setInvoiceFrequency(ca.getInvoiceFrequency());
	        	    }
	        	    if (ca.isDefIncludeNotActiv()){
	        	    	caUpdate.setIncludeNotActivityRelCharges(ca.isIncludeNotActivityRelCharges());
		        	}
	        	    if (ca.isDefSeparateInv()){
	        	    	caUpdate.setSeparateInvoice(ca.isSeparateInvoice());
	        	    }
	        	}
        	    
                pdCustomerActivities.store( caUpdate );                 
                // for return XML the title of InvoiceFrequency is required:
                if ( (caUpdate.getInvoiceFrequency() != null) && (caUpdate.getInvoiceFrequency().getID() > 0) ) {
                	this.pdInvoiceFrequency.load(caUpdate.getInvoiceFrequency());
                }
                custActivReturned.add( caUpdate );
                
                // warn when invoice settings were sent but not applied
                if  ((!( hasInvoicePerActivity && cust.isSplitInvoicesPerActivity() ) )     					
					&& 
						(
							(( ca.isDefIncludeNotActiv() ) && (caUpdate.isIncludeNotActivityRelCharges() != ca.isIncludeNotActivityRelCharges())) ||
							(( ca.isDefSeparateInv() )&& ( caUpdate.isDefSeparateInv() != ca.isDefSeparateInv() )) || ((ca.getInvoiceFrequency() != null ) 
							&& (caUpdate.getInvoiceFrequency() != null) && (!ca.getInvoiceFrequency().equals( caUpdate.getInvoiceFrequency() )))
						)
					){
						// For example, a customer without split invoices whose request defines the
						// include-charges flag as true while the stored value is false gets the
						// record saved with false and sets this warning.
						this.giveWarningMessage = true;         	
				}
                
            } catch (Exception ex) {
                // Any failure while merging, storing or reloading is logged and reported only as
                // ABS999.
                ExceptionHandlerServer.handleWithLogOnly(ex, "");                
                throw new ABSWebServiceException("ABS999");
            }           
		} 
        String xmlOutput = "";    
        xmlOutput = ProcessCustomerActivity.convertCustomerActivitiesToXML(custActivReturned);        
        return xmlOutput;
    }
    
    public boolean isWarningMessage(){
    	return this.giveWarningMessage;
    }
    
    /**
     * Computes a fallback cutoff date, ending one day before a derived date, and never throws: on
     * failure it logs and returns whatever default it held at that point.
     */
    public Date fillCutOffDateDefault( InvoiceFrequency frequency, long buID, long customerID, Date customerDateActive, boolean hasInvoicePerActivity ) 
    {
        // Starting value is yesterday, which is returned unchanged if the computation below fails
        // early.
        Date defaultCutOffDate = ABSDateUtils.getDatePlusDays(new Date( System.currentTimeMillis() ), -1);
        try {    
            // The final flag is the inverse of the module flag, so the combined date is computed
            // differently depending on whether invoicing per activity is enabled.
            Date dateActivitiesCombined =  ABSDateUtils.fromLongToDate( this.customerService.getCutOffDate( customerID, buID, false, frequency, hasInvoicePerActivity, !hasInvoicePerActivity ) );
            if ( hasInvoicePerActivity && (frequency != null)
            		&& (frequency.getID() != -1)  ) {

				// A year-start value other than 1 is treated as a cluster financial year and
				// passed on with the start value.
				int clusterFinacialYearStart = this.pdCluster.getClusterFinancialYearStart( customerID, frequency.getID() );
				boolean clusterFinancial = ( clusterFinacialYearStart != 1 );
                // The per-activity default is moved back one day; if it comes back null, yesterday
                // is kept.
                Date defaultCutOffDateForInvoicePerActivity = ABSDateUtils.getDatePlusDays(InvoiceFrequency.getDefaultCutOffDateForInvoicePerActivity(dateActivitiesCombined,
													frequency.getInvoiceFrequencyNumber(), clusterFinancial, clusterFinacialYearStart), -1);
                defaultCutOffDate = (defaultCutOffDateForInvoicePerActivity != null)? 
                		defaultCutOffDateForInvoicePerActivity : defaultCutOffDate;
            } else if ( dateActivitiesCombined != null ) {
                defaultCutOffDate = dateActivitiesCombined;
            } else {
                // Without a combined date, the cutoff is the day before the customer became
                // active.
                defaultCutOffDate = ABSDateUtils.getDatePlusDays(customerDateActive, -1);
            }
        } catch (Exception e){
            // Failures are only logged, so callers always receive a date, possibly yesterday's.
            ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
        }
        return defaultCutOffDate;
    }
}
