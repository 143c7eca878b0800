/*
 * Assembles data for a web portal: a wearer's inventory, a work order with its lines and budget,
 * one non-pool garment with its modifications and product details, product lists, and an invoice
 * PDF template as bytes. Entities are loaded through persistence helpers and then changed in place
 * for display. Customer-specific codes, descriptions and budgets come from the
 * product-list-per-customer entry valid on the current date. Text is picked in the web user's
 * language, falling back to the plant language. Work order and garment lookups compare the loaded
 * customer with the caller's, and several methods only delegate.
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
import obvatia.util.SelectionCriteria;

import java.io.File;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.springframework.stereotype.Service;

/**
 * Spring-managed service; the persistence helpers and the settings manager below are fields with
 * no assignment in this class, and each is used without a null check.
 */
@Service
public class WebPortalService extends GenericService{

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
	 * Used only for single garments, to fill the repair pointer data when the product has an
	 * image.
	 */
	private UniqueItemLoadService uniqueItemLoadService;
	
	/**
	 * Read for the SHOWLONGPRODUCTDESC, EXTENDEDWEARERSEARCH, SHOWFABRIC and SHOWPRODUCTREMARK
	 * settings; each is read on every call, not cached.
	 */
	private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

	/**
	 * Returns the wearer employment's inventory with each product overlaid by the customer's
	 * product-list entry, or an empty list when the inventory query returns null.
	 */
	public ArrayList<WearerInventory> getAllWearerInventoriesForWEB(long wearerEmpID, WebLanguagesDTO languages, boolean showParentProduct) throws ServerArchipelException{
		WearerEmployment wearerEmp = new WearerEmployment(wearerEmpID);
		// Loading the employment first fills its wearer, and loading the wearer fills the customer
		// whose ID keys the product-list lookup in the loop.
		pdWearerEmployment.loadInfo(wearerEmp);
		pdWearer.loadInfo(wearerEmp.getWearer());
		ArrayList<WearerInventory> inventories = pdWearerInventory.getCollectionForWEB(wearerEmpID, languages);
		if (inventories == null){
			return new ArrayList<>();
		}
		// Only the product-list entry valid today is used.
		Date date = new Date(System.currentTimeMillis());
		Iterator<WearerInventory> it = inventories.iterator();
		ProductListPerCustomer plpc = null;
		WearerInventory wInv = null;
		DescriptionObject dObj = null;
		// Read once, outside the loop, so every row uses the same setting.
		boolean showLong = systemSettingsAndModulesMgr.getBooleanSettingValue("SHOWLONGPRODUCTDESC");
		while (it.hasNext()){
			wInv = (WearerInventory)it.next();
			// Keyed by date, customer, product, size and finishing method; when no entry exists
			// the product keeps its own code and descriptions and no budget is set.
			plpc = pdProductListPerCustomer.getProductListPerCustomerLoadInfo(date, wearerEmp.getWearer().getCustomer().getID(), wInv.getProduct().getID(), wInv.getSizeDefinition().getID(), wInv.getFinishingMethod().getID());
			if (plpc != null){
				// A custom code that is only whitespace is ignored.
				if (plpc.getCustomCode() != null && !"".equals(plpc.getCustomCode().trim())){
					wInv.getProduct().setCode(plpc.getCustomCode());
				}
				if (plpc.getCustomDescription() != null && !"".equals(plpc.getCustomDescription().trim())){
					// The product is left with a single description tagged 'X' with no language,
					// so the web shows it whatever language is asked for.
					wInv.getProduct().setAllDescriptions(new ArrayList<DescriptionObject>());
					wInv.getProduct().addDescription(new DescriptionObject('X', null, plpc.getCustomDescription()));
				}else if (showLong){
					pdProduct.loadInfo(wInv.getProduct());
					dObj = (DescriptionObject)wInv.getProduct().getLongDescription(new Language(languages.getWebUserLanguageID()));
					if (dObj == null){
						dObj = (DescriptionObject)wInv.getProduct().getLongDescription(new Language(languages.getWebUserPlantLanguageID()));
					}
					if (dObj != null && dObj.getDescription() != null){
						wInv.getProduct().setAllDescriptions(new ArrayList<DescriptionObject>());
						wInv.getProduct().addDescription(new DescriptionObject('X', null, dObj.getDescription()));	
					}
				}
				// The budget is copied whenever an entry exists, whichever description branch ran.
				wInv.setActualBudgetFromPLPC(plpc.getWearerGarmentsBudgetValue());
			}
			// Parent code and description are loaded even for rows with no product-list entry.
			if (showParentProduct){
				pdProduct.loadParentWithCodeAndDescriptionForWeb(wInv.getProduct(), languages);
			}
		}
		return inventories;
	}


	public int countGarmentsPerCustomer(long customerID, SelectionCriteria sc) throws ServerArchipelException{
		return pdGarmentWebPortal.countGarmentsPerCustomer(customerID, sc);
	}

	public List<UniqueItemWeb> getGarmentsPerCustomer(long customerID, WebLanguagesDTO languages, SelectionCriteria sc, boolean showParentProduct) throws ServerArchipelException{
		return pdGarmentWebPortal.getGarmentsPerCustomer(customerID, languages, sc, showParentProduct);
	}
	
	/**
	 * Builds a work order for display: wearer, points, function, status and reason code text,
	 * lines with customer overrides and the total budget.
	 */
	public WorkOrder getWorkOrderForWEB(long customerID, long woID, WebLanguagesDTO languages, boolean showParentProduct) throws ServerArchipelException{
		WorkOrder workOrder = new WorkOrder(woID);
		Language webUserLanguage = new Language(languages.getWebUserLanguageID());
		Language webUserPlantLanguage = new Language(languages.getWebUserPlantLanguageID());
		pdWorkOrder.loadInfo(workOrder);
		pdWearerEmployment.loadInfo(workOrder.getWearerEmployment());
		pdWearer.loadInfo(workOrder.getWearerEmployment().getWearer());
		// A work order of another customer is refused unless EXTENDEDWEARERSEARCH is non-zero.
		if (workOrder.getWearerEmployment().getWearer().getCustomer().getID() != customerID){
			if (systemSettingsAndModulesMgr.getIntSettingValue("EXTENDEDWEARERSEARCH") == 0){ //then throw exception
				throw new ABSSecurityException();
			}
		}
		
		// Delivery point and wearer function are null-checked; the distribution point is loaded
		// without a check.
		if (workOrder.getWearerEmployment().getDeliveryPoint() != null)
			pdDeliveryPoint.loadInfo(workOrder.getWearerEmployment().getDeliveryPoint());
		pdDistributionPoint.loadRelatedInfo(workOrder.getWearerEmployment().getDistributionPoint());
		
		if (workOrder.getWearerEmployment().getWearerFunction() != null)
			pdWearerFunction.loadInfo(workOrder.getWearerEmployment().getWearerFunction());
		if (workOrder.getWearerEmployment().getDeliveryPoint() != null)		
			pdDeliveryPoint.loadInfo(workOrder.getWearerEmployment().getDeliveryPoint());
		pdStatus.loadInfo(workOrder.getStatus());
		// Status text falls back to a lookup by status ID in the plant language when no
		// description exists in the user language.
		DescriptionObject dObj = (DescriptionObject)workOrder.getStatus().getDescription(webUserLanguage);
		if (dObj == null){
			workOrder.getStatus().setAllDescriptions(new ArrayList<DescriptionObject>());
			dObj = new DescriptionObject('X', null, DescriptionObjectPDHelper.getDescription("STATUS", workOrder.getStatus().getID(), languages.getWebUserPlantLanguageID()));
			workOrder.getStatus().addDescription(dObj);
		}else{
			dObj.setLanguage(null);
		}
		// Both branches end with the status holding exactly one description whose language is
		// null.
		workOrder.getStatus().setAllDescriptions(new ArrayList<DescriptionObject>());
		workOrder.getStatus().addDescription(dObj);
		pdReasonCode.loadInfo(workOrder.getReasonCode());
		// The reason code's description list is not replaced, so its other language entries stay;
		// only the chosen one loses its language.
		dObj = (DescriptionObject)workOrder.getReasonCode().getDescription(webUserLanguage);
		if (dObj == null){
			dObj = (DescriptionObject)workOrder.getReasonCode().getDescription(webUserPlantLanguage);
		}
		if (dObj != null){
			dObj.setLanguage(null);
		}
		// When this returns null the loop is skipped and the work order's budget is not set.
		workOrder.setAllWorkOrderLines(pdWorkOrderLine.getCollectionForWEB(workOrder.getID(), languages));
		if (workOrder.getAllWorkOrderLines() != null){
			Date date = new Date(System.currentTimeMillis());
			Iterator<WorkOrderLine> it = workOrder.getAllWorkOrderLines().iterator();
			WorkOrderLine wol = null;
			ProductListPerCustomer plpc = null;
			// Sums only lines that have a product-list entry; lines without one add nothing.
			int totalBudget = 0;
			while (it.hasNext()){
				wol = (WorkOrderLine)it.next();
				plpc = pdProductListPerCustomer.getProductListPerCustomerLoadInfo(date, workOrder.getWearerEmployment().getWearer().getCustomer().getID(), wol.getProduct().getID(), wol.getSizeDefinition().getID(), wol.getFinishingMethod().getID());
				if (plpc != null){
					if (plpc.getCustomCode() != null && !"".equals(plpc.getCustomCode().trim())){
						wol.getProduct().setCode(plpc.getCustomCode());
					}
					if (plpc.getCustomDescription() != null && !"".equals(plpc.getCustomDescription().trim())){
						wol.getProduct().setAllDescriptions(new ArrayList<DescriptionObject>());
						wol.getProduct().addDescription(new DescriptionObject('X', null, plpc.getCustomDescription()));
						// the custom description is also put in the ABC code so it shows in orders
						wol.getProduct().setABCCode(plpc.getCustomDescription());
					}
				}
				if (plpc != null){
					// Per-garment budget times quantity still ordered, e.g. budget 25 with 4
					// ordered and 1 cancelled gives 25 × (4 − 1) = 75.
					wol.setBudgetRequired(plpc.getWearerGarmentsBudgetValue() * (wol.getQuantityOrdered() - wol.getQuantityCancelled()));
					totalBudget = totalBudget + wol.getBudgetRequired();
				}
				if (showParentProduct){
					pdProduct.loadParentWithCodeAndDescriptionForWeb(wol.getProduct(), languages);
					// The parent's ABC code is set to its description string, so orders show the
					// parent's text there.
					String abcCode = wol.getProduct().getParentProduct().getStrDescription(null, true);
					wol.getProduct().getParentProduct().setABCCode(abcCode);
				}
			}
			workOrder.setBudgetRequired(totalBudget);
		}
		return workOrder;
	}
	
	
	/**
	 * Loads one non-pool garment for the portal, with its modifications, modification groups and
	 * optional fabric, color, remark and parent product.
	 */
	public UniqueItemNonPool getNonPoolGarmentForWebPortal(long customerID, long uiID, WebLanguagesDTO languages, boolean showParentProduct) throws ServerArchipelException{
		UniqueItemNonPool uinp = null;
		uinp = pdUniqueItem.getNonPoolGarmentForWEB(uiID, languages);
		if (uinp.getCustomer().getID() != customerID){ //this is for the extended wearer search, so the customer can be a different one that the one that I am logged in.
			if (systemSettingsAndModulesMgr.getIntSettingValue("EXTENDEDWEARERSEARCH") == 0){ //then throw exception
				throw new ABSSecurityException();
			}
		}
		
		// Repair types and the free-text repair remark are loaded only when the product has an
		// image; otherwise they stay as the load left them.
		if (uinp.getProduct().getImage() != null){
			pdImage.load(uinp.getProduct().getImage());
			//here we need also to get the pointer for the repair box
			uniqueItemLoadService.loadRepairPointerInfoIntoUniqueItem(uinp);
			uinp.setAllRepairTypes(pdRepairType.getCollectionForRepairPointer(-1L));
			uinp.setRemarkForRepairPointer(pdUniqueItemFlag.getFreeTextRepairFlag(uiID));
		}
		// All modifications are loaded first; the helper below then drops those not meant for the
		// web.
		uinp.setAllUniqueItemModifications(pdUniqueItem.loadAllModifications(uiID));
		updateWithDescriptionForUseInWebApplication(languages, uinp);
		uinp.getProduct().setAllModificationGroups(pdProduct.loadAllModificationGroups(uinp.getProduct().getID()));
		
		//get product info
		int showFabric = systemSettingsAndModulesMgr.getIntSettingValue("SHOWFABRIC");
		int showProdRemark = systemSettingsAndModulesMgr.getIntSettingValue("SHOWPRODUCTREMARK");

		// The fabric query runs once when either setting equals 1; any other value counts as off.
		if (showFabric == 1 || showProdRemark == 1){
			Product p = pdProduct.getProductFabricInfoForWeb(uinp.getProduct().getID(), languages);
			if (showFabric == 1){ 
				DescriptionObject obj = p.getFabric().getDescription(new Language(languages.getWebUserLanguageID()));
				// A missing description becomes an empty string, so when the setting is on fabric
				// and color always end up with one description.
				String desc = obj != null ? obj.getDescription() : "";
				uinp.getProduct().setFabric(new Fabric());
				uinp.getProduct().getFabric().addDescription(new DescriptionObject('X', null, desc));
				obj = p.getColor().getDescription(new Language(languages.getWebUserLanguageID()));
				desc = obj != null ? obj.getDescription() : "";
				uinp.getProduct().setColor(new Color());
				uinp.getProduct().getColor().addDescription(new DescriptionObject('X', null, desc));
			}
			if (showProdRemark == 1){ 
				uinp.getProduct().setRemarkForWeb(p.getRemarkForWeb());
			}
		}
		if (showParentProduct){
			pdProduct.loadParentWithCodeAndDescriptionForWeb(uinp.getProduct(), languages);
		}
		return uinp;
	}

	/**
	 * Keeps only modifications flagged for the web application, each with a single language-free
	 * description in the user language, else the plant language, else none.
	 */
	private void updateWithDescriptionForUseInWebApplication(WebLanguagesDTO languages, UniqueItemNonPool uinp){
		DescriptionObject dObj = null;
		if (uinp.getAllUniqueItemModifications() != null && !uinp.getAllUniqueItemModifications().isEmpty()){
			Iterator<UniqueItemModification> it = uinp.getAllUniqueItemModifications().iterator();
			Modification mod = null;
			while (it.hasNext()){
				// Each element is cast to Modification to read its web flag and descriptions.
				mod = (Modification)it.next();
				if (mod.isUseInWebApplication()){
					dObj = mod.getDescription(new Language(languages.getWebUserLanguageID()));
					if (dObj == null){
						dObj = mod.getDescription(new Language(languages.getWebUserPlantLanguageID()));
					}
					mod.setAllDescriptions(new ArrayList<DescriptionObject>());
					if (dObj != null){
						dObj.setLanguage(null);
						mod.addDescription(dObj);	
					}
				}else{
					// Removing through the iterator keeps the loop valid while the list shrinks.
					it.remove();
				}
			}
		}
	}


	/**
	 * Delegates the product list for a customer and wearer function to the product helper.
	 */
	public List<Product> getGarmentsForWEB(long customerID, long wearerFunctionID, WebLanguagesDTO languages, boolean showParentProduct) throws ServerArchipelException{
		return pdProduct.getGarmentsForWEB(customerID, wearerFunctionID, languages, showParentProduct);
	}
	/**
	 * Reads the template file whose path the business unit holds for the invoice; a null or empty
	 * path gives an empty array instead of a read.
	 */
	public byte[] getPDFTemplate(long invoiceID) throws ServerArchipelException{
		String invoicePdfTemplatePath = this.pdBusinessUnit.getPDFTemplatePath(invoiceID);
		if(invoicePdfTemplatePath != null && !invoicePdfTemplatePath.isEmpty()) {
			File file = new File(invoicePdfTemplatePath);
			return PdfUtils.getBytesFromFile(file);
		}
		return new byte[0];
	}
}
