/*
 * Turns a web-service request for one product-list entry of a distribution point into a checked,
 * stored entity. validateAndLoadPLPDP is called first: it resolves each key in the request, loads
 * or prepares the entry and links its parent chain. createPLPD or storePLPD then copies the count
 * sequence, ordering method and holiday usage factor onto the entry, applies per-day norm stock
 * amounts when the ordering method is 1, and writes the entry through the DAO. Rejected input
 * surfaces as ABSWebServiceException codes.
 */
package obvatia.bl.webservice.blweb;

import obvatia.bl.AmountPerDay;
import obvatia.bl.HelperService;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Day;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.customer.IPDProductListPerDistributionPoint;
import obvatia.dal.delivery.IPDStockCountScheduleDist;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.productlistperdistribrequest.NormStockAmountType;
import obvatia.webservice.generated.xmlbindings.productlistperdistribrequest.ProductListPerDistribType;
import obvatia.webservice.generated.xmlbindings.productlistperdistribrequest.UniquePLPDPType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope gives each injection its own instance.
 */
@SuppressWarnings("rawtypes")
@Scope("prototype")
@Service
public class InterfaceBOSGenericPLPD extends InterfaceBOSGenericWebSrv{
	
	
	/**
	 * DAO that reads, creates and stores entries and shifts their count sequences within a
	 * distribution point.
	 */
	private IPDProductListPerDistributionPoint pdProductListPerDistributionPoint;
	/**
	 * Used only to pick the default ordering method when an entry is created.
	 */
	private IPDStockCountScheduleDist pdStockCountScheduleDist;

	
	/**
	 * The flags select the mode: shouldExist is isJustUpdate or isRetrieve, and shouldNotExist is
	 * isJustCreate. Each lookup takes the ID found one step earlier, so the customer, department,
	 * distribution point, product, size, finishing method order must hold. The finishing-method
	 * combination is checked only for create or update, so a retrieve can still read an entry
	 * whose combination is no longer valid.
	 */
	protected ProductListPerDistributionPoint validateAndLoadPLPDP(
			UniquePLPDPType plpdType,
			boolean isJustCreate,
			boolean isJustUpdate,
			boolean isAnyFormOfCreateOrUpdate,
			boolean isRetrieve
			) throws ABSWebServiceException,ServerArchipelException{
		
		Customer customer=null;
		Department department=null;
		DistributionPoint distribPoint=null;
		Product product=null;
		SizeDefinition sizeDefinition=null;
		FinishingMethod finMethod=null;
		ProductListPerDistributionPoint prodListPerDistribPoint=null;
		
		customer = validateCustomer(plpdType.getCustomerNumber(),null,false,isAnyFormOfCreateOrUpdate);
		department = validateDepartment(plpdType.getDepartmentNumber(),customer.getID(),isAnyFormOfCreateOrUpdate);
		distribPoint = validateDistribPoint(plpdType.getDistributionPointNumber(),department.getID(),isAnyFormOfCreateOrUpdate);
		product = validateProduct(plpdType.getProductCode(),false,customer.getID());
		sizeDefinition = validateSizeDefinition(plpdType.getSizeDefinitionCode(),product.getID(),true);
		validateCustProdSizeCombination(customer.getID(),product.getID(),sizeDefinition.getID());
		finMethod = validateFinishingMethod(plpdType.getFinishingMethodCode(),product.getID());
		
		if(isAnyFormOfCreateOrUpdate){
			validateCustProdSizeFinMethodCombination(customer.getID(),product.getID(),sizeDefinition.getID(),finMethod.getID());
		}
		prodListPerDistribPoint = loadProdListPerDistribPoint(distribPoint.getID(),product.getID(),sizeDefinition.getID(),finMethod.getID(),isJustUpdate||isRetrieve,isJustCreate);
		
		//Now link parents and return
		prodListPerDistribPoint.setDistributionPoint(distribPoint);
		// Later steps rely on these links. processNormStockAmount reaches the customer through
		// distribution point, department and customer.
		distribPoint.setDepartment(department);
		department.setCustomer(customer);
		prodListPerDistribPoint.setProduct(product);
		prodListPerDistribPoint.setSizeDefinition(sizeDefinition);
		prodListPerDistribPoint.setFinishingMethod(finMethod);
		
		return prodListPerDistribPoint;
	}


	/**
	 * Fields missing from the request, or a null request, are left as they are on update. On
	 * create they get defaults: the next sequence, an ordering method of 1 or 2, and a holiday
	 * factor of 100.
	 */
	private void setPLPDPValuesFromRequest(ProductListPerDistribType completePldp, ProductListPerDistributionPoint prodListPerDistribPoint,boolean isForCreate)throws Exception {

		long dipID=prodListPerDistribPoint.getDistributionPoint().getID();
		int maxSeq=pdProductListPerDistributionPoint.getMaxCountSequence(dipID);
		
		
		if(completePldp!=null && completePldp.isSetCountSequence()){
		
			int newSeq=completePldp.getCountSequence().shortValue();
			
			// On create, the entry's current position is taken to be one past the end, that is
			// maxSeq+1.
			int oldSeq=isForCreate?maxSeq+1:(int)prodListPerDistribPoint.getCountSequence();
			
			if ( (newSeq < 1 )  || (newSeq > 999999)  ) {
		        throw new ABSWebServiceException("ABS005","",": CountSequence");
			}
			// A value past the end is clamped. For example, with maxSeq 5 a request for 9 becomes
			// 5 on update or 6 on create, and a create then needs no shifting.
			if (newSeq > maxSeq) {
				newSeq = maxSeq + (isForCreate?1:0);
			}
			// Moving down the list, for example from 2 to 4: the entry's own sequence is parked
			// with -oldSeq-1 so it can't clash. Then range 3..4 is passed with -1 so those entries
			// close the gap, and the entry takes 4.
			if (newSeq > oldSeq) {
				//so we first set negative of current seq to -oldSeq-1 to make it unique
				pdProductListPerDistributionPoint.changeCountSequenceForDistribPoint(dipID,oldSeq,oldSeq,-oldSeq-1);
				//then line up the count sequences
			 	pdProductListPerDistributionPoint.changeCountSequenceForDistribPoint(dipID,oldSeq+1,newSeq,-1);
			} else if (newSeq < oldSeq) {
				//so we first set negative of current seq to -oldSeq-1 to make it unique
				pdProductListPerDistributionPoint.changeCountSequenceForDistribPoint(dipID,oldSeq,oldSeq,-oldSeq-1);
				//then line up the count sequences
				pdProductListPerDistributionPoint.changeCountSequenceForDistribPoint(dipID,newSeq,oldSeq-1,1);
			}
			prodListPerDistribPoint.setCountSequence((short)newSeq);
		
		}else if(isForCreate){
			prodListPerDistribPoint.setCountSequence((short)(maxSeq+1));
		}
		
		
		
		if(completePldp!=null && completePldp.isSetOrderingMethod()){
		
			byte orderingMethod=completePldp.getOrderingMethod().byteValue();
			
			if ( (orderingMethod < 1 )  || (orderingMethod > 2)  ) {
		        throw new ABSWebServiceException("ABS005","",": OrderingMethod");
			}
			prodListPerDistribPoint.setOrderingMethod(orderingMethod);
			
		}else if(isForCreate){
			// On create without an explicit value, ordering method 1 is used if the distribution
			// point has a stock-count schedule, otherwise 2.
			boolean isCounted=pdStockCountScheduleDist.isDistribuionPointCounted(prodListPerDistribPoint.getDistributionPoint().getID());
			prodListPerDistribPoint.setOrderingMethod((byte)(isCounted?1:2));
		}
		
		
		if(completePldp!=null && completePldp.isSetHolidayUsageFactor()){
		
			int holidayUsegeFactor=completePldp.getHolidayUsageFactor().intValue();
			
			if ( (holidayUsegeFactor < 1 )  || (holidayUsegeFactor > 999)  ) {
		        throw new ABSWebServiceException("ABS005","",": HoliDayUsageFactor");
			}
			prodListPerDistribPoint.setHolydayUsageFactor(holidayUsegeFactor);
		}else if(isForCreate){
			prodListPerDistribPoint.setHolydayUsageFactor(100);
		}
		
	}
	
	/**
	 * Merges the requested amounts into the entry's list keyed by day. An amount of 0 removes that
	 * day, a nonzero amount updates or adds it, and a 0 for a day that isn't there is ignored. A
	 * rejection partway through leaves the earlier items already applied to the in-memory list.
	 */
	private void processNormStockAmount(List allNormStockAmountsFromReq,ProductListPerDistributionPoint pldp) throws Exception {
		
		NormStockAmountType nsa;
		AmountPerDay normStockAmnt;
		int day,idx,amount;
		Iterator nsaIt=allNormStockAmountsFromReq.iterator();
		
		if (pldp.getAllAmounts() == null){
			pldp.setAllAmounts(new ArrayList<AmountPerDay>());
		}
		
		List<AmountPerDay> allNormStockAmounts=pldp.getAllAmounts();

		while(nsaIt.hasNext()){
			nsa=(NormStockAmountType)(nsaIt.next());
			day=nsa.getDayNumber().intValue();
			if ( (day < 1 )  || (day > 7)){
				throw new ABSWebServiceException("CPL005");
				
			}
			
			// The day must be a delivery day for the customer and the product's type of
			// merchandise. A result of zero or less is rejected.
			if(pdCustomer.isDeliveryDay(pldp.getDistributionPoint().getDepartment().getCustomer().getID(), day,pldp.getProduct().getTypeOfMerchandise())<=0){
				throw new ABSWebServiceException("CPL006");
				
			}
			
			// Rejected when the department already has this delivery day.
			if(pdDepartment.existsDeliveryDayForDepartment(day,pldp.getDistributionPoint().getDepartment().getID())){
				throw new ABSWebServiceException("CPL007");
			}
			
			amount=nsa.getAmount().intValue();
			if ( (amount < 0 )  || (amount > 9999)){
				throw new ABSWebServiceException("ABS005","",": Amount");
				
			}
			// Looks up the existing amount for this day by an equality test against a new
			// Day(day).
			idx=allNormStockAmounts.indexOf(new Day(day));
			if(idx>=0){ 
				//Amount PER day already exists
				if(nsa.getAmount().intValue() ==0){
					allNormStockAmounts.remove(idx);
				}else{
					normStockAmnt=allNormStockAmounts.get(idx);
					normStockAmnt.setAmount(amount);
				}
			}else{//This is a new one
				if(nsa.getAmount().intValue() !=0){//we ignore those that don't exist and have amount=0 anyway
					normStockAmnt=new AmountPerDay(new Day(day),amount);
					allNormStockAmounts.add(normStockAmnt);
				}
			}
		}	
	}
	
	
	
	
	/**
	 * The entity should come from validateAndLoadPLPDP in create mode, with ID -1 and parents
	 * linked. Values are set before the norm stock check because that check reads the ordering
	 * method just decided. The ID returned by the DAO is written back onto the entity.
	 */
	protected void createPLPD(ProductListPerDistribType completePldp, ProductListPerDistributionPoint prodListPerDistribPoint)throws Exception {
		
		setPLPDPValuesFromRequest(completePldp,prodListPerDistribPoint, true);
		
		if(completePldp!=null && completePldp.isSetNormStockAmount()){ 
			if(prodListPerDistribPoint.getOrderingMethod()==1){
				processNormStockAmount(completePldp.getNormStockAmount(),prodListPerDistribPoint);
			}
		}
		
		 prodListPerDistribPoint.setID(pdProductListPerDistributionPoint.create(prodListPerDistribPoint));
		
	}
	
	/**
	 * A null request returns without storing anything. Unlike createPLPD, no defaults are applied.
	 */
	protected void storePLPD(ProductListPerDistribType completePldp, ProductListPerDistributionPoint prodListPerDistribPoint)throws Exception {
		
		if(completePldp==null){
			return;
		}
		
		setPLPDPValuesFromRequest(completePldp,prodListPerDistribPoint, false);
		if(completePldp.isSetNormStockAmount()){ 
			if(prodListPerDistribPoint.getOrderingMethod()==1){
				processNormStockAmount(completePldp.getNormStockAmount(),prodListPerDistribPoint);
			}
		}
		pdProductListPerDistributionPoint.store(prodListPerDistribPoint);
		
	}
	
	
	
	
		
	/**
	 * Looks up the row by its four-part key and returns an entity with ID -1 when no row is found,
	 * unless shouldExist is set. It throws ABS001 if a row exists and shouldNotExist is set. Other
	 * failures become ABS999, and are logged unless levelLog is 2.
	 */
	protected ProductListPerDistributionPoint loadProdListPerDistribPoint(long dipID, long prodID, long sizeID, long fmID,boolean shouldExist,boolean shouldNotExist)throws ABSWebServiceException {
		long pldpID;
		ProductListPerDistributionPoint pldp=null;
		String fieldNames[]={"DISTRIBUTIONPOINT_ID","PRODUCT_ID","SIZEDEFINITION_ID","FINISHINGMETHOD_ID"};
		Object values[]={dipID,prodID,sizeID,fmID};

		try {
			  // The helper signals a missing row with ExhaustedResultSetException, which maps to
			  // ID -1. Any other failure falls through to the ABS999 path.
			  try{
				  pldpID=HelperService.getIDByCode("PRODUCTLISTPERDISTRIBPOINT", "PRODUCTLISTPERDISTRIBPOINT_ID",4,fieldNames,values);
			  } catch(ExhaustedResultSetException erse){
				  pldpID=-1;
			  }
		      // The entity is built even when no row is found, so create callers get an empty
		      // shell with ID -1 to fill in.
		      pldp = new ProductListPerDistributionPoint(pldpID);
		      if ((pldpID <= 0) && shouldExist) {
		        throw new ABSWebServiceException("ABS002"); 
		      } else 
		    if(pldpID > 0) {
		    	if(shouldNotExist){
		    		throw new ABSWebServiceException("ABS001"); 
		    	}else {
		    		pdProductListPerDistributionPoint.loadInfo(pldp);
		    	}
		    }
		    } catch (Exception ex) {
		      if (!(ex instanceof ABSWebServiceException)) {
		        if (levelLog != NEVER_LOG) {
		          ExceptionHandlerServer.handleWithLogOnly(ex,"");
		        }
		        throw new ABSWebServiceException("ABS999");
		        }else if (ex instanceof ABSWebServiceException) {
		        // Codes raised above, ABS001 and ABS002, pass through unchanged rather than
		        // becoming ABS999.
		        throw (ABSWebServiceException) ex;
		      }
		    }
		    return pldp;
		  }
	

}
