/*
 * Builds the web-portal views of a wearer's inventory, a work order and a single non-pool garment,
 * and returns a PDF template as bytes; the other public methods hand their work to the data-access
 * objects. Each view method creates a shell object from an ID and fills it and its related objects
 * through the data-access load calls. It then reads back from those same objects. Work orders and
 * garments owned by another customer are refused unless the EXTENDEDWEARERSEARCH setting is
 * nonzero. Items with a customer product-list entry valid today get the entry's custom code,
 * description and budget. Descriptions shown to the user fall back from the web user language to
 * the plant language.
 */
package obvatia.bl.webportal;

import obvatia.bl.DescriptionObject;
import obvatia.bl.GenericService;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.garment.WorkOrder;
import obvatia.bl.garment.WorkOrderLine;
import obvatia.bl.product.Color;
import obvatia.bl.product.Fabric;
import obvatia.bl.product.Modification;
import obvatia.bl.product.Product;
import obvatia.bl.scan.UniqueItemLoadService;
import obvatia.bl.scan.UniqueItemModification;
import obvatia.bl.scan.UniqueItemNonPool;
import obvatia.dal.DescriptionObjectPDHelper;
import obvatia.dal.customer.IPDDeliveryPoint;
import obvatia.dal.customer.IPDDistributionPoint;
import obvatia.dal.customer.IPDProductListPerCustomer;
import obvatia.dal.delivery.IPDStatus;
import obvatia.dal.garment.IPDImage;
import obvatia.dal.garment.IPDReasonCode;
import obvatia.dal.garment.IPDWearer;
import obvatia.dal.garment.IPDWearerEmployment;
import obvatia.dal.garment.IPDWearerFunction;
import obvatia.dal.garment.IPDWearerInventory;
import obvatia.dal.garment.IPDWorkOrder;
import obvatia.dal.garment.IPDWorkOrderLine;
import obvatia.dal.plant.IPDBusinessUnit;
import obvatia.dal.product.IPDProduct;
import obvatia.dal.scan.IPDRepairType;
import obvatia.dal.scan.IPDUniqueItem;
import obvatia.dal.scan.IPDUniqueItemFlag;
import obvatia.dal.webportal.PDGarmentWebPortal;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.dto.scan.UniqueItemWeb;
import obvatia.exceptions.ABSSecurityException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.pdf.PdfUtils;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSStringUtils;
import obvatia.util.SelectionCriteria;

import java.io.File;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class WebPortalService extends GenericService {
    
    
	/**
	 * Data-access collaborators; the methods pass domain objects to their load calls and then read
	 * the loaded values back from those same objects.
	 */
	private IPDWearerEmployment pdWearerEmployment;
	private IPDWearer pdWearer;
	private IPDWearerInventory pdWearerInventory;
	private IPDProductListPerCustomer pdProductListPerCustomer;
	private IPDProduct pdProduct;
	private IPDUniqueItem pdUniqueItem;
	private IPDWorkOrder pdWorkOrder;
	private IPDDeliveryPoint pdDeliveryPoint;
	private IPDDistributionPoint pdDistributionPoint;
	private IPDWearerFunction pdWearerFunction;
	private IPDStatus pdStatus;
	private IPDReasonCode pdReasonCode;
	private IPDWorkOrderLine pdWorkOrderLine;
	private IPDImage pdImage;
	private IPDRepairType pdRepairType;
	private IPDUniqueItemFlag pdUniqueItemFlag;
	private PDGarmentWebPortal pdGarmentWebPortal;
	private IPDBusinessUnit pdBusinessUnit;
	
	/**
	 * Supplies repair-pointer details for garments and the boolean and integer system settings
	 * that switch optional web content on or off.
	 */
	private UniqueItemLoadService uniqueItemLoadService;
	private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;
	
	/**
	 * The employment and wearer are loaded before the inventories because each product-list lookup
	 * in the loop needs the wearer's customer ID. A null collection from the data layer becomes an
	 * empty list, so callers never get null.
	 */
	public ArrayList<WearerInventory> getAllWearerInventoriesForWEB(long wearerEmpID,WebLanguagesDTO languages,boolean showParentProduct) throws ServerArchipelException {
	    WearerEmployment wearerEmp = new WearerEmployment(wearerEmpID);
	    pdWearerEmployment.loadInfo(wearerEmp);
	    pdWearer.loadInfo(wearerEmp.getWearer());
		ArrayList<WearerInventory> inventories = pdWearerInventory.getCollectionForWEB(wearerEmpID,languages);
		if (inventories == null) {
			return new ArrayList<WearerInventory>();
		}
		
		// Product-list entries are looked up as valid on the current date, so custom codes and
		// budgets can change from one day to the next.
		java.sql.Date date = new java.sql.Date(System.currentTimeMillis());
		Iterator<WearerInventory> it = inventories.iterator();
                //Check required setting
		boolean showLong = systemSettingsAndModulesMgr.getBooleanSettingValue("SHOWLONGPRODUCTDESC");
		while (it.hasNext()) {
			WearerInventory wInv = it.next();
			// The lookup is keyed by date, customer, product, size and finishing method; null
			// means there is no customer-specific entry, and the item keeps its loaded code,
			// description and budget.
			ProductListPerCustomer plpc = pdProductListPerCustomer.getProductListPerCustomerLoadInfo(date, 
					wearerEmp.getWearer().getCustomer().getID(), wInv.getProduct().getID(), wInv.getSizeDefinition().getID(), wInv.getFinishingMethod().getID());
			
			if (plpc != null) {
				//Code and description first
				if (!ABSStringUtils.isEmpty(plpc.getCustomCode())) {
					wInv.getProduct().setCode(plpc.getCustomCode());
				}
				if (!ABSStringUtils.isEmpty(plpc.getCustomDescription())) {
					// A custom description replaces all loaded descriptions with one language-less
					// entry, so the web shows it whatever the user's language.
					wInv.getProduct().setAllDescriptions(new ArrayList<DescriptionObject>());
					wInv.getProduct().addDescription(new DescriptionObject('X',null,plpc.getCustomDescription()));
				} else 
                    if (showLong) {
                        // Long description in the web user language, else in the plant language

					pdProduct.loadInfo(wInv.getProduct());
					// The long description is used only when the entry has no custom description
					// and SHOWLONGPRODUCTDESC is on. It is tried first in the web user language
					// and then in the plant language.
					DescriptionObject dObj = wInv.getProduct().getLongDescription(new Language(languages.getWebUserLanguageID()));
					if (dObj == null) {
						dObj = wInv.getProduct().getLongDescription(new Language(languages.getWebUserPlantLanguageID()));
					}
					// If neither language has a long description, the product keeps the
					// descriptions that pdProduct.loadInfo gave it.
					if ((dObj != null) && (dObj.getDescription() != null)) {
						wInv.getProduct().setAllDescriptions(new ArrayList<DescriptionObject>());
						wInv.getProduct().addDescription(new DescriptionObject('X',null,dObj.getDescription()));
					}
				} 
				//Set actual budget
				wInv.setActualBudgetFromPLPC(plpc.getWearerGarmentsBudgetValue());
			}
			// Parent product code and description are loaded for every inventory, whether or not
			// it had a product-list entry.
			if (showParentProduct) {
				pdProduct.loadParentWithCodeAndDescriptionForWeb(wInv.getProduct(), languages);
			}
		}
		return inventories;
	}
	
	/**
	 * Count to go with getGarmentsPerCustomer, which takes the same customer ID and selection
	 * criteria.
	 */
	public int countGarmentsPerCustomer(long customerID,SelectionCriteria sc) throws ServerArchipelException {
		return pdGarmentWebPortal.countGarmentsPerCustomer(customerID, sc);
	}
	
	public List<UniqueItemWeb> getGarmentsPerCustomer(long customerID,WebLanguagesDTO languages,SelectionCriteria sc,boolean showParentProduct) throws ServerArchipelException {
		return pdGarmentWebPortal.getGarmentsPerCustomer(customerID,languages,sc,showParentProduct);
	}
	
	public WorkOrder getWorkOrderForWEB(long customerID,long woID,WebLanguagesDTO languages,boolean showParentProduct,boolean productDescriptionOnly) throws ServerArchipelException {
		WorkOrder workOrder = new WorkOrder(woID);
		pdWorkOrder.loadInfo(workOrder);
		pdWearerEmployment.loadInfo(workOrder.getWearerEmployment());
		pdWearer.loadInfo(workOrder.getWearerEmployment().getWearer());
		//Extra check ==> customer logged in must be equal to customer of work order !
		if ((workOrder.getWearerEmployment().getWearer().getCustomer().getID() != customerID) &&
				(systemSettingsAndModulesMgr.getIntSettingValue("EXTENDEDWEARERSEARCH") == 0)) {
			// Thrown when the work order's wearer belongs to another customer and
			// EXTENDEDWEARERSEARCH is 0; any nonzero value allows cross-customer access.
			throw new ABSSecurityException();
		}
		if (workOrder.getWearerEmployment().getDeliveryPoint() != null) {
		    pdDeliveryPoint.loadInfo(workOrder.getWearerEmployment().getDeliveryPoint());
		}
		pdDistributionPoint.loadRelatedInfo( workOrder.getWearerEmployment().getDistributionPoint());
		if (workOrder.getWearerEmployment().getWearerFunction() != null) {
			pdWearerFunction.loadInfo(workOrder.getWearerEmployment().getWearerFunction());
		}
		if (workOrder.getWearerEmployment().getDeliveryPoint() != null) {
			pdDeliveryPoint.loadInfo(workOrder.getWearerEmployment().getDeliveryPoint());
		}
		
		// The status ends up with exactly one language-less description. It is the
		// web-user-language one if it exists, otherwise a text fetched from the STATUS
		// descriptions in the plant language.
		pdStatus.loadInfo(workOrder.getStatus());
		Language webUserLanguage = new Language(languages.getWebUserLanguageID());
		DescriptionObject dObj = workOrder.getStatus().getDescription(webUserLanguage);
		
		if (dObj == null) {
			workOrder.getStatus().setAllDescriptions(new ArrayList<DescriptionObject>());
			dObj = new DescriptionObject('X',null,DescriptionObjectPDHelper.getDescription("STATUS", workOrder.getStatus().getID(), languages.getWebUserPlantLanguageID()));
			workOrder.getStatus().addDescription(dObj);
		} else {
			dObj.setLanguage(null);
		}
		workOrder.getStatus().setAllDescriptions(new ArrayList<DescriptionObject>());
		workOrder.getStatus().addDescription(dObj);
		
		// Reason-code text falls back from the web user language to the plant language, and its
		// language is cleared. Unlike the status, its description list is not replaced.
		pdReasonCode.loadInfo(workOrder.getReasonCode());
		dObj = workOrder.getReasonCode().getDescription(webUserLanguage);
		if (dObj == null) {
			dObj = workOrder.getReasonCode().getDescription(new Language(languages.getWebUserPlantLanguageID()));
		}
		if (dObj != null) {
			dObj.setLanguage(null);
		}
		workOrder.setAllWorkOrderLines(pdWorkOrderLine.getCollectionForWEB(workOrder.getID(),languages));
		
		//Take product PLC info
		if (workOrder.getAllWorkOrderLines() != null) {
			// The order's budget is set only when the line collection is not null; otherwise the
			// order keeps whatever budget pdWorkOrder loaded.
			int totalBudget = updateInfoInWorkOrderLines(customerID, languages,showParentProduct, productDescriptionOnly, workOrder);
			workOrder.setBudgetRequired(totalBudget);			
		}
		return workOrder;
	}

	/**
	 * For each line it applies the customer's product-list entry (custom code, custom description,
	 * budget) and sets the display codes. It returns the summed budget. Lines without an entry add
	 * nothing to the total.
	 */
	private int updateInfoInWorkOrderLines(long customerID,WebLanguagesDTO languages,
			boolean showParentProduct, boolean productDescriptionOnly,WorkOrder workOrder)
			throws ServerArchipelException {
		java.sql.Date date = new java.sql.Date(System.currentTimeMillis());
		int totalBudget = 0;
		for (WorkOrderLine wol : workOrder.getAllWorkOrderLines()) {
			
			ProductListPerCustomer plpc = pdProductListPerCustomer.getProductListPerCustomerLoadInfo(date, 
					workOrder.getWearerEmployment().getWearer().getCustomer().getID(), wol.getProduct().getID(), wol.getSizeDefinition().getID(), wol.getFinishingMethod().getID());
			if (plpc != null) {
					if (!ABSStringUtils.isEmpty(plpc.getCustomCode())) {
							wol.getProduct().setCode(plpc.getCustomCode());
					}
					if (!ABSStringUtils.isEmpty(plpc.getCustomDescription())) {
							wol.getProduct().setAllDescriptions(new ArrayList<DescriptionObject>());
							wol.getProduct().addDescription(new DescriptionObject('X',null,plpc.getCustomDescription()));
					}
					// Budget counts only non-cancelled units: a unit budget of 25 with 4 ordered
					// and 1 cancelled gives 25 × (4 − 1) = 75.
					wol.setBudgetRequired(plpc.getWearerGarmentsBudgetValue() * (wol.getQuantityOrdered() - wol.getQuantityCancelled()));
					totalBudget += wol.getBudgetRequired();
			}
			// The product's ABC code is set from its description string, built with a null first
			// argument and the productDescriptionOnly flag. The parent product gets the same
			// treatment when it is loaded.
			String abcCode = wol.getProduct().getStrDescription(null,productDescriptionOnly);
			wol.getProduct().setABCCode(abcCode);
			if (showParentProduct) {
				pdProduct.loadParentWithCodeAndDescriptionForWeb(wol.getProduct(), languages);
				abcCode = wol.getProduct().getParentProduct().getStrDescription(null,productDescriptionOnly);
				wol.getProduct().getParentProduct().setABCCode(abcCode);
			}
		}
		return totalBudget;
	}
	
	public UniqueItemNonPool getNonPoolGarmentForWebPortal(long customerID,long uiID,WebLanguagesDTO languages,boolean showParentProduct) throws ServerArchipelException {
		UniqueItemNonPool uinp = null;
		// The garment must belong to the logged-in customer unless EXTENDEDWEARERSEARCH is
		// nonzero, in which case any customer's garment may be returned.
		uinp = pdUniqueItem.getNonPoolGarmentForWEB(uiID,languages);
		
		//Security
		if ((uinp.getCustomer().getID() != customerID) && (systemSettingsAndModulesMgr.getIntSettingValue("EXTENDEDWEARERSEARCH") == 0)) {
			throw new ABSSecurityException();
		}
		
		// The image, repair-pointer info, repair types and free-text repair remark are all loaded
		// only when the product has an image.
		if (uinp.getProduct().getImage() != null) {
			pdImage.load(uinp.getProduct().getImage());
		
			uniqueItemLoadService.loadRepairPointerInfoIntoUniqueItem(uinp);			
			uinp.setAllRepairTypes(pdRepairType.getCollectionForRepairPointer(-1L));
			uinp.setRemarkForRepairPointer(pdUniqueItemFlag.getFreeTextRepairFlag(uiID));
		}
		
		// Modifications are loaded before the filtering call below, which drops those not meant
		// for the web.
		uinp.setAllUniqueItemModifications(pdUniqueItem.loadAllModifications(uiID));
		//Code + description first
		updateWithDescriptionForUseInWebApplication(languages, uinp);
		
		uinp.getProduct().setAllModificationGroups(pdProduct.loadAllModificationGroups(uinp.getProduct().getID()));
		
		//Product information
		int showFabric = systemSettingsAndModulesMgr.getIntSettingValue("SHOWFABRIC");
		int showProdRemark = systemSettingsAndModulesMgr.getIntSettingValue("SHOWPRODUCTREMARK");
		if ((showFabric == 1) || (showProdRemark == 1)) {
			Product p = pdProduct.getProductFabricInfoForWeb(uinp.getProduct().getID(), languages);
			if (showFabric == 1) {
				// Fabric and colour text is taken only in the web user language, with no
				// plant-language fallback. A missing description becomes an empty string inside a
				// freshly created Fabric or Color.
				DescriptionObject obj = p.getFabric().getDescription(new Language(languages.getWebUserLanguageID()));
				String desc = (obj != null) ? obj.getDescription() : "";
				uinp.getProduct().setFabric(new Fabric());
				uinp.getProduct().getFabric().addDescription(new DescriptionObject('X',null,desc));
				
				obj = p.getColor().getDescription(new Language(languages.getWebUserLanguageID()));
				desc = (obj != null) ? obj.getDescription() : "";
				uinp.getProduct().setColor(new Color());
				uinp.getProduct().getColor().addDescription(new DescriptionObject('X',null,desc));
			}
			if (showProdRemark == 1) {
				uinp.getProduct().setRemarkForWeb(p.getRemarkForWeb());
			}
		}	
		
		if (showParentProduct) {
			pdProduct.loadParentWithCodeAndDescriptionForWeb(uinp.getProduct(), languages);
		}
		return uinp;
	}

	/**
	 * Removes each modification not flagged for the web application through the iterator, which
	 * avoids a concurrent-modification error. Each kept one is left with at most one language-less
	 * description, web user language first, then plant language; with neither, its list is empty.
	 */
	private void updateWithDescriptionForUseInWebApplication(WebLanguagesDTO languages,
			UniqueItemNonPool uinp) {
		if ((uinp.getAllUniqueItemModifications() != null) && (!uinp.getAllUniqueItemModifications().isEmpty())) {
			Iterator<UniqueItemModification> it = uinp.getAllUniqueItemModifications().iterator();
			while (it.hasNext()) {
				Modification mod = it.next();
				if (mod.isUseInWebApplication()) {
					DescriptionObject dObj = mod.getDescription(new Language(languages.getWebUserLanguageID()));
					if (dObj == null) {
						dObj = mod.getDescription(new Language(languages.getWebUserPlantLanguageID()));
					}
					mod.setAllDescriptions(new ArrayList<DescriptionObject>());
					if (dObj != null) {
						dObj.setLanguage(null);
						mod.addDescription(dObj);
					}
				} else {
					//Remove from list
					it.remove();
				}
			}
		}
	}

	/**
	 * Passes straight through to the product data access, which also handles parent products when
	 * asked.
	 */
	public List<Product> getGarmentsForWEB(long customerID, long wearerFunctionID, WebLanguagesDTO languages,boolean showParentProduct) throws ServerArchipelException {
		return pdProduct.getGarmentsForWEB(customerID, wearerFunctionID, languages, showParentProduct);
	}

    /**
     * The template path comes from the business unit linked to the invoice. A null or empty path
     * yields a zero-length array rather than null, so callers can test the length.
     */
    public byte[] getPDFTemplate(long invoiceID) throws ServerArchipelException {
        String invoicePdfTemplatePath = pdBusinessUnit.getPDFTemplatePath(invoiceID);
        if (invoicePdfTemplatePath != null && !invoicePdfTemplatePath.isEmpty()) {
            File file = new File(invoicePdfTemplatePath);
            return PdfUtils.getBytesFromFile(file);
        }
        return new byte[0];
    }

}
