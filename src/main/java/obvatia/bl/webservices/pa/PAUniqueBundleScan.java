/*
 * Checks a scanned unique bundle code against a packing note and, when the checks pass, books the
 * bundle's quantity as delivered on a packing note line. The caller passes the request through
 * initComponents and then calls isBundleInValidRange, which loads the packing note into the shared
 * pn field; validateUniqueBundle reads pn and so must come after it. validateUniqueBundle either
 * throws an error code, returns a response carrying an error code or a question number for the
 * client, or books the bundle through processUniqueBundleScan. When the client answers question 2
 * on a second call, createPnlFromBundle builds a new line for the bundle.
 */
package obvatia.bl.webservices.pa;

import obvatia.bl.Main;
import obvatia.bl.applicationaccess.ConfigurationService;
import obvatia.bl.applicationaccess.UniqueIdConfiguration;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.delivery.PackingNoteLine;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.scan.ScanException;
import obvatia.bl.scan.ScanProcesses;
import obvatia.bl.scan.UniqueBundle;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.customer.IPDDepartment;
import obvatia.dal.customer.IPDDistributionPoint;
import obvatia.dal.customer.IPDProductListPerCustomer;
import obvatia.dal.delivery.IPDPackingNote;
import obvatia.dal.delivery.IPDPackingNoteLine;
import obvatia.dal.scan.IPDUniqueBundle;
import obvatia.dto.pa.PAUniqueItemPoolValidationAndProcessingDTO;
import obvatia.exceptions.ServerArchipelException;
import obvatia.exceptions.WebServicesException;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope("prototype")
public class PAUniqueBundleScan {

	private IPDPackingNote pdPackingNote;

	private ConfigurationService configurationService;

	private IPDUniqueBundle pdUniqueBundle;

	private IPDCustomer pdCustomer;

	private IPDDepartment pdDepartment;

	private IPDDistributionPoint pdDistributionPoint;

	private IPDProductListPerCustomer pdProductListPerCustomer;

	private IPDPackingNoteLine pdPackingNoteLine;

	private PAUniqueItemPoolValidationAndProcessingDTO uniqueItemPool;

	/**
	 * Packing note loaded by isBundleInValidRange and reused by every later step, including the
	 * customer checks and the outscan call.
	 */
	private PackingNote pn;

	public void initComponents(PAUniqueItemPoolValidationAndProcessingDTO uniqueItemPool) {
		this.uniqueItemPool = uniqueItemPool;
	}

	/**
	 * Loads the note, its distribution point and that point's department before the range check,
	 * because isInValidRange needs the note's processing business unit.
	 */
	public boolean isBundleInValidRange() throws Exception {
		pn = new PackingNote(this.uniqueItemPool.getPnID());
		pdPackingNote.loadInfo(pn);
		pdDistributionPoint.loadInfo(pn.getDistributionPoint());
		pdDepartment.loadInfo(pn.getDistributionPoint().getDepartment());

		return isInValidRange();
	}

	private boolean isInValidRange() throws ServerArchipelException {

		SelectionCriteria sc = new SelectionCriteria();
		// Restricts the configurations to the note's processing business unit and one fixed
		// package type.
		sc.addCondition("businessUnit", 1, pn.getProcessBU().getID(), 9);
		sc.addCondition("packageType", 1, 4, 9);

		List<UniqueIdConfiguration> idCodeRanges = configurationService.getAllUniqueIdConfigurations(sc);
		// With no configuration for this unit, no code can be in range, so the answer is false.
		if (idCodeRanges == null || idCodeRanges.isEmpty()) {
			return false;
		} else {
			return idCodeRanges.stream().filter(uiConf -> uiConf.doesMatchConfiguration(uiConf.getFormat(),uniqueItemPool.getUniqueItemIdCode()))
					.findFirst().isPresent();
		}
	}

	public PAUniqueItemPoolValidationAndProcessingDTO validateUniqueBundle()
			throws ServerArchipelException, WebServicesException {

		// Looks the code up within the note's processing business unit; a null result means the
		// bundle does not exist.
		UniqueBundle uniqueBundle = pdUniqueBundle.getUniqueBundleIDCode(pn.getProcessBU().getID(),
				uniqueItemPool.getUniqueItemIdCode());
		PAUniqueItemPoolValidationAndProcessingDTO paResponse = new PAUniqueItemPoolValidationAndProcessingDTO();

		if (!existsUniqueBundle(uniqueBundle)) {
			throw new WebServicesException("ERR_UB_001");
		} else if (uniqueBundle.getOutscanDate() != null) {
			throw new WebServicesException("ERR_UB_002");
		} else if (uniqueBundle.getCustomer() != null) {
			// the bundle's customer must be the packing note's customer or related to it
			Customer relatedCustForPN = pdCustomer.getCustomerRelatedInfo(pn.getCustomer().getID());
			Customer relatedCustForBundle = pdCustomer.getCustomerRelatedInfo(uniqueBundle.getCustomer().getID());
			// Rejects only when all four links fail. For example, a note customer 10 and a bundle
			// customer 20 whose related customer is 10 pass the second test and are accepted.
			if ((pn.getCustomer().getID() != uniqueBundle.getCustomer().getID()) && ((relatedCustForBundle == null
					|| relatedCustForBundle.getID() != pn.getCustomer().getID()))
					&& ((relatedCustForPN == null || relatedCustForPN.getID() != uniqueBundle.getCustomer().getID()))
					&& ((relatedCustForPN == null || relatedCustForBundle == null
							|| relatedCustForPN.getID() != relatedCustForBundle.getID()))) {
				paResponse.setErrorCode("ERR_UB_004");
				paResponse.setWrongCustomer(uniqueBundle.getCustomer().getNumber());
				return paResponse;
			}
		}
		// A value of -1 stands for no finishing method, both in the product list lookup and in the
		// line comparison below.
		long finishingMethodID = -1;
		if (uniqueBundle.getFinishingMethod() != null) {
			finishingMethodID = uniqueBundle.getFinishingMethod().getID();
		}
		// The product, size and finishing method must be in the note customer's product list as of
		// today, or the scan fails with ERR_UB_005. Pack products are rejected after that check.
		ProductListPerCustomer plpc = pdProductListPerCustomer.getProductListPerCustomer(new Date(System.currentTimeMillis()),
				pn.getCustomer().getID(), uniqueBundle.getProduct().getID(), uniqueBundle.getSizeDefinition().getID(),
				finishingMethodID);
		if (plpc == null) {
			throw new WebServicesException("ERR_UB_005");
		} else if (uniqueBundle.getProduct().isPack()) {
			throw new WebServicesException("ERR_UB_003");
		}

		ScanProcesses scanProcesses = Main.getBean(ScanProcesses.class);
		scanProcesses.initialize(null);
		// Loads the line named in the request, which is the line booked on or reported back unless
		// a new line replaces it.
		PackingNoteLine pnl = new PackingNoteLine(uniqueItemPool.getPackingNoteLineID());
		pdPackingNoteLine.load(pnl);
		// On a second call, answer 2 means the client accepted a new line. Any failure while
		// creating, reloading or booking it becomes error 999. Other answers book on the line
		// whose id the request carries.
		if (uniqueItemPool.isCalledSecondTime()) {
			if (uniqueItemPool.getValidateQuestion() == 2) {
				try {
					pnl=createPnlFromBundle(pn, uniqueBundle);
					pdPackingNoteLine.create(pnl);
					// we need to load the new pnl
					pdPackingNoteLine.load(pnl);

					processUniqueBundleScan(uniqueBundle, scanProcesses, pnl);
				} catch (Exception e) {

					throw new WebServicesException("999");
				}

			} else {
				processUniqueBundleScan(uniqueBundle, scanProcesses, pnl);
			}
		} else {
			// validations here

			if (uniqueBundle.getProduct().getID() == pnl.getProduct().getID()
					&& uniqueBundle.getSizeDefinition().getID() == pnl.getSizeDefinition().getID()
					&& finishingMethodID == pnl.getFinishingMethod().getID()) {
				
				// For example, with 8 delivered, a bundle of 5 and 10 to deliver, 13 exceeds 10,
				// so question 3 is returned and nothing is booked.
				if (pnl.getDeliveredAmount() + uniqueBundle.getQuantity() > pnl.getToBeDeliveredAmount()
						) {
					paResponse.setValidateQuestion(3);
					return paResponse;
				}
				
				processUniqueBundleScan(uniqueBundle, scanProcesses, pnl);
			} else {

				// Looks for another line on the same note with the bundle's article. If one
				// exists, question 1 returns its id; if not, question 2 offers to create a line.
				long pnlForProductID = pdPackingNoteLine.getPackingNoteLine(uniqueItemPool.getPnID(),
						uniqueBundle.getProduct().getID(), uniqueBundle.getSizeDefinition().getID(),
						finishingMethodID);
				if (pnlForProductID > 0) {
					paResponse.setValidateQuestion(1);
					paResponse.setPackingNoteLineID(pnlForProductID);
				} else
					paResponse.setValidateQuestion(2);
			}
		}
		// After a booking this is the increased amount; otherwise it is the amount as loaded.
		paResponse.setDeliveredQty(pnl.getDeliveredAmount());
		return paResponse;
	}

	private void processUniqueBundleScan(UniqueBundle uniqueBundle, ScanProcesses scanProcesses, PackingNoteLine pnl)
			throws ServerArchipelException, WebServicesException {
		// The line's quantity is raised in memory before the outscan, so the outscan receives the
		// line with the new total.
		pnl.setDeliveredAmount(pnl.getDeliveredAmount() + uniqueBundle.getQuantity());
		pdPackingNote.loadInfo(pnl.getPackingNote());
		try {
			scanProcesses.processOutScanBundleOnDeliveryNote(uniqueBundle, pn.getCustomer().getID(), pnl, false);

			// Once the outscan succeeds, the line's AUXILIARYSTATUS column is set to 0.
			pdPackingNoteLine.updateColumn(PackingNoteLine.class.getSimpleName(), "AUXILIARYSTATUS",
					pnl.getID(), 0);

		} catch (ScanException e) {
			throw new WebServicesException("ERR_UB_008");
		}
	}

	private boolean existsUniqueBundle(UniqueBundle uniqueBundle) {
		return uniqueBundle != null;
	}

	/**
	 * Builds an unsaved line with id 0 and flag 'I' that copies the bundle's product, size and
	 * packing sequence; the caller must create it. Without a bundle finishing method, the method
	 * is taken from the customer's product list at the note's delivery date.
	 */
	public PackingNoteLine createPnlFromBundle( PackingNote packingNote, UniqueBundle uniqueBundle) throws Exception {
		PackingNoteLine pnLine = new PackingNoteLine(0);
		pnLine.setDbFlag('I');
		pnLine.setProduct(new Product(uniqueBundle.getProduct().getID()));
		pnLine.setSizeDefinition(new SizeDefinition(uniqueBundle.getSizeDefinition().getID()));
		if (uniqueBundle.getFinishingMethod() != null) {
			pnLine.setFinishingMethod(new FinishingMethod(uniqueBundle.getFinishingMethod().getID()));
		} else {
			ProductListPerCustomer plpc = pdProductListPerCustomer.getProductListPerCustomer(packingNote.getDeliveryDate(),
					packingNote.getCustomer().getID(), uniqueBundle.getProduct().getID(),
					uniqueBundle.getSizeDefinition().getID(), -1);
			pnLine.setFinishingMethod(new FinishingMethod(plpc.getFinishingMethod().getID()));
		}
		pnLine.setPackingNote(packingNote);
		pnLine.setOrigin(1);
		pnLine.setSystemUserID(ServerSessionMgr.getCurrentSysUserID());
		pnLine.setTimestamp(new Timestamp(System.currentTimeMillis()));
		pnLine.setPackingSequence(uniqueBundle.getProduct().getPackingSequence());
		pnLine.setFreeOfChargeReason(packingNote.getFreeOfChargeReason());
		pnLine.setCreationTimestamp(new Timestamp(System.currentTimeMillis()));
		pnLine.setCreationSystemUserId(ServerSessionMgr.getCurrentSysUserID());

		return pnLine;

	}

}
