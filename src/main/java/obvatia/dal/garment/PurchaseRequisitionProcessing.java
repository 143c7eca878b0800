/*
 * Builds purchase requisitions for one stock room, matches them against requisitions already
 * stored, and creates or updates them; it also saves manual requisitions and reprices groups of
 * requisitions that share ordering terms. generatePurchaseRequisitions drives the run: the
 * persistence layer builds WOL and WOL emblem candidates, calculatePurchaseRequisitions folds them
 * into existing ones, mergeEmblemPurchaseRequisitions joins matching entries, and the create and
 * update methods persist the results. Before persisting, each requisition with a product size goes
 * through loadAggSupplierProductSizeInfo, then the fill methods for supplier flags and quantities,
 * then fillPriceByVolumePurchaseRequisition, which reads the quantity set just before it. Every
 * persisted or skipped requisition is reported through writeLog to the progress listener and to
 * the run's log file, which is held in logProcessing until the run's finally block closes it.
 */
package obvatia.dal.garment;

import obvatia.bl.MethodObject;
import obvatia.bl.garment.PurchaseRequisition;
import obvatia.bl.garment.StockDefinitionPerItem;
import obvatia.bl.garment.StockReservationPerGrade;
import obvatia.bl.product.AggSupplierOrderingTerms;
import obvatia.bl.product.AggSupplierPriceTerms;
import obvatia.bl.product.AggSupplierProduct;
import obvatia.bl.product.AggSupplierProductSize;
import obvatia.bl.product.DTOSupplierOrderingTerm;
import obvatia.bl.session.AppServerCache;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.callback.CallbackObject;
import obvatia.dal.product.IPDAggSupplierOrderingTerms;
import obvatia.dal.product.IPDAggSupplierPriceTerms;
import obvatia.dal.product.IPDAggSupplierProduct;
import obvatia.dal.product.IPDAggSupplierProductSize;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.RecordChangedException;
import obvatia.exceptions.ResourceBusyException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSFolders;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSStringUtils;
import obvatia.util.FileEncodingWriter;
import obvatia.util.HelperTools;
import obvatia.util.ProcessCancelledException;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.util.SelectionCriteria;
import obvatia.util.SelectionCriteriaForAGGPREQ;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Date;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope gives each lookup a new instance, so the session, resource bundle and open log
 * writer held in fields belong to a single caller and run.
 */
@Service
@Scope("prototype")
public class PurchaseRequisitionProcessing implements MethodObject {
	
	/**
	 * Captured when the instance is built, so the user, language and override rights used later
	 * are those of the session current at that moment.
	 */
	private Session session = ServerSessionMgr.getCurrentSession();

	private ABSResourceBundle res;

	private IPDPurchaseRequisition pdPurchaseRequisition;

	private IPDBackOrderRequisitionWOL pdBackOrderRequisitionWOL;

	private IPDBackOrderRequisitionWOLE pdBackOrderRequisitionWOLE;

	private IPDStockRoom pdStockRoom;

	private IPDAggSupplierProductSize pdAggSupplierProductSize;

	private IPDAggSupplierOrderingTerms pdAggSupplierOrderingTerms;

	private IPDStockDefinitionPerItem pdStockDefinitionPerItem;

	private IPDStockReservationPerGrade pdStockReservationPerGrade;

	private IPDAggSupplierProduct pdAggSupplierProduct;

	private IPDAggSupplierPriceTerms pdAggSupplierPriceTerms;

	/**
	 * These values match the logType cases handled in writeLog: creation is reported as a message,
	 * update as a warning, skip as an error.
	 */
	private static final int LOG_CREATION = 0;
	private static final int LOG_UPDATE = 1;
	private static final int LOG_SKIPED = 2;
	private static final String SPACE = " ";
	private static final String NEWLINE = "\r\n";
	private static final String PROCESSING_FILE_NAME = "GeneratePurchaseRequisitions";

	/**
	 * Opened at the start of generatePurchaseRequisitions and closed in its finally block; while
	 * it is null the show methods only notify the progress listener.
	 */
	private FileWriter logProcessing = null;

	private IPurchaseRequisitionPriceFinder priceFinderDefault;
	private IPurchaseRequisitionPriceFinder priceFinderForUpdateAgregate;
	
	private AppServerCache appServerCache;

	@PostConstruct
	private void initialize() {
		// The bundle follows the session's current language, so every label and message written to
		// the listener and the log file uses that language.
		this.res = ABSResourceBundle.getBundle("PurchaseRequisition_Res",
				ABSStringUtils.getLocale(this.session.getCurrentLanguage().getCode()));
		this.priceFinderDefault = PurchaseRequisitionPriceFinderFactory.getDefaultPriceFinder();
		// Used only by updateAggregatedPurchaseRequsionDeliveryTerms for its per-requisition
		// fallback pass, after the default finder has not produced price terms.
		this.priceFinderForUpdateAgregate = PurchaseRequisitionPriceFinderFactory
				.getPriceFinderSpecial(11);
	}

	// Generate Purchase Requisitions
	public void generatePurchaseRequisitions(CallbackObject pl, SelectionCriteria sc) throws ServerArchipelException {
		// Wraps the caller's callback so progress, messages and the end of the process all reach
		// the client; endProcess is called in finally on every path.
		ProxyCallbackProgressListener proxyPL = new ProxyCallbackProgressListener(pl);
		try {
			proxyPL.startProcess();
			this.logProcessing = new FileEncodingWriter(createLogFile(PROCESSING_FILE_NAME));

			// The stockRoom condition must be present and hold a Long; its legal entity, not the
			// stock room itself, is what the build queries receive.
			SelectionCriteria.ConditionObject co = sc.getConditionForField("stockRoom");
			long stockRoomID = (Long) co.value;
			long legalEntityStockRoomID = this.pdStockRoom.getStockroomLegalEntity(stockRoomID);

			// Without a legal entity nothing is generated; the return still passes through
			// finally, so the log is closed and the process ended.
			if (legalEntityStockRoomID <= 0L) {
				showErrorMessage(proxyPL, this.res.getString("msgNoLegalEntity"));
				return;
			}

			ArrayList<PurchaseRequisition> purchaseRequisitionInfoWOLEmblem = new ArrayList<PurchaseRequisition>();
			ArrayList<PurchaseRequisition> purchaseRequisitionInfoWOL = new ArrayList<PurchaseRequisition>();

			// A missing typeOfMerchandise condition builds both lists; value 4 builds only the
			// emblem list, and any other value builds only the WOL list.
			co = sc.getConditionForField("typeOfMerchandise");

			if (co == null || ((Integer) co.value).intValue() == 4) {
				purchaseRequisitionInfoWOLEmblem = this.pdPurchaseRequisition
						.buildWOLEmblemPurchaseRequisitions(legalEntityStockRoomID, sc);
			}

			if (co == null || ((Integer) co.value).intValue() != 4) {
				purchaseRequisitionInfoWOL = this.pdPurchaseRequisition
						.buildWOLPurchaseRequisitions(legalEntityStockRoomID, sc);
			}

			// With no candidates in either list the run ends with an error message before existing
			// requisitions are read.
			if ((purchaseRequisitionInfoWOLEmblem.isEmpty()) && (purchaseRequisitionInfoWOL.isEmpty())) {
				showErrorMessage(proxyPL, this.res.getString("msgNoDataToGenerate"));
				return;
			}

			ArrayList<PurchaseRequisition> existingPurchaseReqWOL = this.pdPurchaseRequisition
					.getExistingPurchaseRequisitionsWOL(sc);
			ArrayList<PurchaseRequisition> existingPurchaseReqWOLEmblem = this.pdPurchaseRequisition
					.getExistingPurchaseRequisitionsWOLEmblem(sc);

			ArrayList<PurchaseRequisition> createdByOtherUserPurchaseReq = new ArrayList<PurchaseRequisition>();

			// Taken before calculatePurchaseRequisitions removes unmatched and locked entries from
			// existingPurchaseReqWOL, so this list still holds one entry per existing WOL
			// requisition loaded for the criteria.
			ArrayList<PurchaseRequisition> existingPurchaseReqWOLForEmblem = copyPurchaseRequisitions(
					existingPurchaseReqWOL);

			// After each call the new list keeps only candidates with no existing match, and the
			// existing list keeps only matches the user may change, with quantities already added.
			if ((existingPurchaseReqWOL != null) && (!existingPurchaseReqWOL.isEmpty())) {
				calculatePurchaseRequisitions(purchaseRequisitionInfoWOL, existingPurchaseReqWOL,
						createdByOtherUserPurchaseReq);
			}
			if ((existingPurchaseReqWOLEmblem != null) && (!existingPurchaseReqWOLEmblem.isEmpty())) {
				calculatePurchaseRequisitions(purchaseRequisitionInfoWOLEmblem, existingPurchaseReqWOLEmblem,
						createdByOtherUserPurchaseReq);
			}

			// The bar total is taken after matching, so it counts the trimmed lists: new
			// candidates to create plus existing requisitions to update.
			proxyPL.setNoOfSubunitsBar(purchaseRequisitionInfoWOL.size() + purchaseRequisitionInfoWOLEmblem.size()
					+ ((existingPurchaseReqWOL != null) ? existingPurchaseReqWOL.size() : 0)
					+ ((existingPurchaseReqWOLEmblem != null) ? existingPurchaseReqWOLEmblem.size() : 0));

			// Order matters: WOL candidates that equal an emblem candidate are folded into it and
			// dropped, then emblem candidates equal to an existing WOL requisition are folded into
			// that copy, so each surviving candidate is created once.
			mergeEmblemPurchaseRequisitions(purchaseRequisitionInfoWOL, purchaseRequisitionInfoWOLEmblem);
			mergeEmblemPurchaseRequisitions(purchaseRequisitionInfoWOLEmblem, existingPurchaseReqWOLForEmblem);

			createWOLPurchaseRequisitions(proxyPL, purchaseRequisitionInfoWOL);
			createWOLEmblemPurchaseRequisitions(proxyPL, purchaseRequisitionInfoWOLEmblem);

			// Each of the three lists is stored separately; the copy list carries the quantities
			// and linked executions added by the second merge.
			updatePurchaseRequisitions(proxyPL, existingPurchaseReqWOL);
			updatePurchaseRequisitions(proxyPL, existingPurchaseReqWOLEmblem);
			updatePurchaseRequisitions(proxyPL, existingPurchaseReqWOLForEmblem);
			// Requisitions locked by another user are logged only after all creates and updates
			// have run.
			if (!createdByOtherUserPurchaseReq.isEmpty()) {
				displayNotProcessedPurchaseRequisitions(proxyPL, createdByOtherUserPurchaseReq);
			}

		} catch (ProcessCancelledException e) {
		} catch (RecordChangedException rcex) {
			String msg = this.res.getString("recChanged");

			// When the exception carries update information, the message names the user who
			// changed the record and the time of the change, looked up in the server cache.
			if (rcex.getPOUpdateInfo() != null) {
				String sysUserName = this.appServerCache.getSysUserName(rcex.getPOUpdateInfo().getSystemUserID());

				msg = msg + SPACE
						+ this.res.getString("recChangedBy") + SPACE
						+ sysUserName
						+ SPACE + this.res.getString("recChangedAt")
						+ SPACE + rcex.getPOUpdateInfo().getTimestamp().toString();
			}

			ExceptionHandlerServer.handleWithLogOnly(rcex, msg);
			showErrorMessage(proxyPL, msg);
		} catch (Exception ex) {

			// A busy resource gets its own message prefix; every other exception uses the generic
			// one, and both append the exception text.
			if ((ex instanceof ResourceBusyException)) {
				proxyPL.setErrorMessage(this.res.getString("proxyPL_ErrorMessage2") + ex.getMessage());
			} else {
				proxyPL.setErrorMessage(this.res.getString("proxyPL_ErrorMessage1") + ex.getMessage());
			}
			ExceptionHandlerServer.handleWithLogOnly(ex, this.res.getString("Generate_PurchaseRequisition"));
		} finally {
			try {
				if (this.logProcessing != null) {
					this.logProcessing.close();
				}
			} catch (Exception ex) {
				ExceptionHandlerServer.handleWithLogOnly(ex, this.res.getString("Error_closing_log"));
			}

			proxyPL.endProcess(this.session);
		}
	}

	/**
	 * Copies each purchase requisition of the given list.
	 * 
	 * @param purchaseRequisitions
	 * @return a list with the copies of the given purchase requisitions
	 */
	private ArrayList<PurchaseRequisition> copyPurchaseRequisitions(
			ArrayList<PurchaseRequisition> purchaseRequisitions) {
		// A null or empty input yields a new empty list, so callers never receive null; otherwise
		// each element is replaced by the result of its makeCopy.
		ArrayList<PurchaseRequisition> copiedPurchaseRequisitions = new ArrayList<PurchaseRequisition>();
		if (purchaseRequisitions != null && !purchaseRequisitions.isEmpty()) {
			copiedPurchaseRequisitions = (ArrayList<PurchaseRequisition>)
					purchaseRequisitions.stream().map(preq -> (PurchaseRequisition) preq.makeCopy())
					.collect(Collectors.toList());
			return copiedPurchaseRequisitions;
		}
		return copiedPurchaseRequisitions;
	}
	/**
	 * Fills and persists each remaining WOL candidate, logs it as a creation and links the new
	 * requisition ID to the executions listed in its linked WOL IDs.
	 */
	private void createWOLPurchaseRequisitions(ProxyCallbackProgressListener proxyPL,
			ArrayList<PurchaseRequisition> purchaseRequsitions) throws ServerArchipelException {

		Iterator<PurchaseRequisition> it = purchaseRequsitions.iterator();

		while (it.hasNext()) {
			// se genereaza explicit pentru fiecare fisa
			PurchaseRequisition pReq = it.next();
			// Each requisition has its own try block, so an exception for one is passed to
			// ExceptionHandlerServer.handle there and the bar is still advanced afterwards.
			try {
				// se populeaza informatiile despre fiecare din purchase
				// requisition
				if (pReq.getAggSupplierProductSize() != null) {
					loadAggSupplierProductSizeInfo(pReq);
					fillSupplierPurchaseRequisionInfo(pReq);
					fillQtyPurchaseRequisionInfo(pReq);
					// se incearca a se determina pret bazat pe volum;ca sa se
					// stie care din politici se aplica
					fillPriceByVolumePurchaseRequisition(pReq);
				} else {
					// Without a product size the supplier flags cannot come from the product, so
					// the prewash flag is taken from the requisition when the supplier type is 1,
					// and unique coding by supplier is turned off.
					if (pReq.getPreWash() == 1 && pReq.getSupplier().getSupplierType() == 1) {
						pReq.setPreWashBySupplier(1);
					}

					pReq.setCodeUniquelyBySupplier(0);
				}

				// se memoreaza PReq
				long purchaseRequisitionID = this.pdPurchaseRequisition.create(pReq);
				// The log line is built from the record just created, read back by its new ID.
				writeLog(proxyPL, 0, purchaseRequisitionID);
				this.pdBackOrderRequisitionWOL
						.createBackOrderRequisitionWOLForPReqExecutionList(purchaseRequisitionID,
								pReq.getLinkedWOLIDs());
			} catch (Exception e) {
				ExceptionHandlerServer.handle(e);
			}
			proxyPL.incrementBar();
		}
	}

	/**
	 * Determines if the price is calculated by volume or not and according to
	 * that a proper price finder is called.
	 * 
	 * @param pReq
	 * @throws ServerArchipelException
	 */
	private void fillPriceByVolumePurchaseRequisition(PurchaseRequisition pReq) throws ServerArchipelException {
		// Picks the owner of the ordering terms from the size's level: level 3 uses the size
		// itself; level 2 uses the product when the product is also at level 2, else the supplier
		// model; any other level uses the supplier model.
		AggSupplierProductSize aggSuppProdSize = pReq.getAggSupplierProductSize();
		int level = pReq.getAggSupplierProductSize().getOrderTermsLevel();
		long orderingTermsParentID = 0;
		switch (level) {
			case 2:
				AggSupplierProduct aggSuppProduct = aggSuppProdSize.getAggSupplierProduct();
				if (aggSuppProduct.getOrderTermsLevel() == 2) {
					orderingTermsParentID = aggSuppProdSize.getAggSupplierProduct().getID();
				} else {
					orderingTermsParentID = aggSuppProdSize.getAggSupplierProduct().getSupplierModel().getID();
				}
				break;
			case 3:
				orderingTermsParentID = aggSuppProdSize.getID();
				break;
			default:
				// default at supplier model level
				orderingTermsParentID = aggSuppProdSize.getAggSupplierProduct().getSupplierModel().getID();
		}
		// Asks whether a volume price exists for qtyToOrder, so fillQtyPurchaseRequisionInfo must
		// have run first; the answer selects which price finder fills the price.
		boolean isVolumeReached = this.pdAggSupplierPriceTerms.isVolumePriceDefinedForPurchaseRequisitionQty(
				pReq.getAggSupplierProductSize().getOrderTermsLevel(), orderingTermsParentID, pReq.getQtyToOrder());
		IPurchaseRequisitionPriceFinder priceFinderByVolume = PurchaseRequisitionPriceFinderFactory
				.getPriceFinderByVolumeAndPrio(isVolumeReached);
		priceFinderByVolume.fillPrice(pReq);
	}

	/**
	 * Same flow as createWOLPurchaseRequisitions, but unique coding by supplier can be set from
	 * the requisition, and WOL and WOLE execution links are each created only when their ID string
	 * is non-empty.
	 */
	private void createWOLEmblemPurchaseRequisitions(ProxyCallbackProgressListener proxyPL,
			ArrayList<PurchaseRequisition> purchaseRequsitions) throws ServerArchipelException {

		Iterator<PurchaseRequisition> it = purchaseRequsitions.iterator();

		while (it.hasNext()) {
			// se genereaza explicit pentru fiecare fisa
			PurchaseRequisition pReq = it.next();

			try {
				// se populeaza informatiile despre fiecare din purchase
				// requisition
				if (pReq.getAggSupplierProductSize() != null) {
					loadAggSupplierProductSizeInfo(pReq);
					fillSupplierPurchaseRequisionInfo(pReq);
					fillQtyPurchaseRequisionInfo(pReq);
					// se incearca a se determina pret bazat pe volum;ca sa se
					// stie care din politici se aplica
					fillPriceByVolumePurchaseRequisition(pReq);
				} else {
					if (pReq.getPreWash() == 1 && pReq.getSupplier().getSupplierType() == 1) {
						pReq.setPreWashBySupplier(1);
					}
					// Here unique coding by supplier is set only when the requisition asks for it
					// and the supplier type is 1; otherwise the field keeps the value it already
					// had.
					if (pReq.isCodeUniquely() && pReq.getSupplier().getSupplierType() == 1) {
						pReq.setCodeUniquelyBySupplier(1);
					}
				}
				// se memoreaza PReq
				long purchaseRequisitionID = this.pdPurchaseRequisition.create(pReq);
				writeLog(proxyPL, 0, purchaseRequisitionID);

				if (pReq.getLinkedWOLIDs() != null && pReq.getLinkedWOLIDs().length() > 0) {
					this.pdBackOrderRequisitionWOL
							.createBackOrderRequisitionWOLForPReqExecutionList(purchaseRequisitionID,
									pReq.getLinkedWOLIDs());
				}
				if (pReq.getLinkedWOLEIDs() != null && pReq.getLinkedWOLEIDs().length() > 0) {
					this.pdBackOrderRequisitionWOLE
							.createBackOrderRequisitionWOLEForPReqExecutionList(purchaseRequisitionID,
									pReq.getLinkedWOLEIDs());
				}
			} catch (Exception e) {
				ExceptionHandlerServer.handle(e);
			}
			proxyPL.incrementBar();
		}
	}

	/**
	 * Matching uses PurchaseRequisition equality through indexOf and remove. An existing
	 * requisition with no equal candidate is removed, so it is not updated. A match created by
	 * another user, when the current user lacks override rights, moves to
	 * createdByOtherUserPurchaseReq. Any other match takes the candidate's linked executions and
	 * adds its quantity, e.g. existing 10 plus new 4 gives 14.
	 */
	public void calculatePurchaseRequisitions(ArrayList<PurchaseRequisition> newPurchaseRequisitions,
			ArrayList<PurchaseRequisition> existingPurchaseRequisitions,
			ArrayList<PurchaseRequisition> createdByOtherUserPurchaseReq) {
		Iterator<PurchaseRequisition> existingPRIt = existingPurchaseRequisitions.iterator();
		while (existingPRIt.hasNext()) {
			PurchaseRequisition existingPReq = existingPRIt.next();
			int index = newPurchaseRequisitions.indexOf(existingPReq);
			if (index >= 0) {
				
				boolean isPreqCreatedByAnotherUser = existingPReq.getCreationUser() != this.session.getSysUserProfile().getID();
				boolean logedUserCannotModifyPreq = this.session.getSysUserProfile().getOverridePreqOtherUsers() != 1;
				
				if (isPreqCreatedByAnotherUser && logedUserCannotModifyPreq) {
					existingPRIt.remove();
					createdByOtherUserPurchaseReq.add(existingPReq);
				} else {
					PurchaseRequisition newPReq = newPurchaseRequisitions.get(index);
					existingPReq.setQtyRequested(existingPReq.getQtyRequested() + newPReq.getQtyRequested());
					existingPReq.setLinkedWOLIDs(newPReq.getLinkedWOLIDs());
					existingPReq.setLinkedWOLEIDs(newPReq.getLinkedWOLEIDs());
				}
				// The matched candidate leaves the new list in both cases, so it is neither
				// created nor left as a duplicate of the existing requisition.
				newPurchaseRequisitions.remove(existingPReq);
			} else {
				// Existing requisitions removed here are dropped from this run's update list only;
				// nothing is deleted from storage.
				existingPRIt.remove();
			}
		}
	}

	/**
	 * Merges the matching source purchase requisitions into the destination ones. The QtyReq is
	 * raised and the execution list is updated
	 * 
	 * @param sourcePurchaseRequisitions
	 * @param destinationPurchaseRequisitions
	 */
	private void mergeEmblemPurchaseRequisitions(List<PurchaseRequisition> sourcePurchaseRequisitions,
			List<PurchaseRequisition> destinationPurchaseRequisitions) {

		// Equality decides the match; the source entry is removed through its iterator so the loop
		// can continue over the same list safely.
		Iterator<PurchaseRequisition> sourcePreqIt = sourcePurchaseRequisitions.iterator();
		while (sourcePreqIt.hasNext()) {
			PurchaseRequisition sourcePreq = sourcePreqIt.next();
			int index = destinationPurchaseRequisitions.indexOf(sourcePreq);
			if (index >= 0) {
				PurchaseRequisition destinationPreq = destinationPurchaseRequisitions.get(index);
				// All three quantities are reset to the combined requested quantity, e.g. source 3
				// plus destination 5 sets requested, calculated and to-order to 8, discarding
				// earlier rounding.
				destinationPreq.setQtyRequested(sourcePreq.getQtyRequested() + destinationPreq.getQtyRequested());
				destinationPreq.setQtyCalculated(destinationPreq.getQtyRequested());
				destinationPreq.setQtyToOrder(destinationPreq.getQtyRequested());
				updateLinkedExecutionsForMergedPREQ(sourcePreq, destinationPreq);
				sourcePreqIt.remove();
			}
		}
	}

	/**
	 * Gets the linked executions ids from source pReq and adds the ids to destination pReq
	 * @param sourcePreq - original or equal pReq that has id of related linked executions with emblem or wol execution
	 * @param destinationPreq - destination Purchase Requisition of the merge
	 */
	private void updateLinkedExecutionsForMergedPREQ(PurchaseRequisition sourcePreq,
			PurchaseRequisition destinationPreq) {
		// Linked IDs are comma-separated strings; appending source "5,6" to destination "3" gives
		// "3,5,6", and an empty destination simply takes the source string.
		String linkedWOLIDs = destinationPreq.getLinkedWOLIDs();
		
		if (sourcePreq.getLinkedWOLIDs() != null && !sourcePreq.getLinkedWOLIDs().isEmpty()) {
			if (linkedWOLIDs != null && !linkedWOLIDs.isEmpty()) {
				destinationPreq.setLinkedWOLIDs(linkedWOLIDs+','+sourcePreq.getLinkedWOLIDs());
			} else {
				destinationPreq.setLinkedWOLIDs(sourcePreq.getLinkedWOLIDs());
			}
		}
		String linkedWOLEIDs = destinationPreq.getLinkedWOLEIDs();
		
		if (sourcePreq.getLinkedWOLEIDs() != null && !sourcePreq.getLinkedWOLEIDs().isEmpty()) {
			if (linkedWOLEIDs != null && !linkedWOLEIDs.isEmpty()) {
				destinationPreq.setLinkedWOLEIDs(linkedWOLEIDs+','+sourcePreq.getLinkedWOLEIDs());
			} else {
				destinationPreq.setLinkedWOLEIDs(sourcePreq.getLinkedWOLEIDs());
			}
		}
	}
	/**
	 * For each requisition, the WOL execution links are recreated when present, otherwise the WOLE
	 * links; requisitions with a product size have quantities and price refilled, and then the
	 * requisition is stored and logged as an update.
	 */
	private void updatePurchaseRequisitions(ProxyCallbackProgressListener proxyPL,
			ArrayList<PurchaseRequisition> purchaseRequsitions) throws ServerArchipelException {
		if ((purchaseRequsitions == null) || (purchaseRequsitions.isEmpty())) {
			return;
		}
		Iterator<PurchaseRequisition> it = purchaseRequsitions.iterator();

		while (it.hasNext()) {
			PurchaseRequisition pReq = it.next();
			try {
				if ((pReq.getLinkedWOLIDs() != null) && (pReq.getLinkedWOLIDs().length() > 0)) {
					this.pdBackOrderRequisitionWOL.createBackOrderRequisitionWOLForPReqExecutionList(pReq.getID(),
							pReq.getLinkedWOLIDs());
				} else if ((pReq.getLinkedWOLEIDs() != null) && (pReq.getLinkedWOLEIDs().length() > 0)) {
					this.pdBackOrderRequisitionWOLE.createBackOrderRequisitionWOLEForPReqExecutionList(pReq.getID(),
							pReq.getLinkedWOLEIDs());
				}
				if (pReq.getAggSupplierProductSize() != null) {
					loadAggSupplierProductSizeInfo(pReq);
					fillQtyPurchaseRequisionInfo(pReq);
					fillPriceByVolumePurchaseRequisition(pReq);
				}
				this.pdPurchaseRequisition.store(pReq);
				writeLog(proxyPL, 1, pReq.getID());
			} catch (Exception e) {
				ExceptionHandlerServer.handle(e);
			}
			proxyPL.incrementBar();
		}
	}

	/**
	 * Restarts the progress bar sized to the skipped list and logs each entry as an error naming
	 * the user who created it; nothing is stored.
	 */
	private void displayNotProcessedPurchaseRequisitions(ProxyCallbackProgressListener proxyPL,
			ArrayList<PurchaseRequisition> purchaseRequsitions) throws ServerArchipelException {

		proxyPL.setNoOfSubunitsBar(purchaseRequsitions.size());
		if (!proxyPL.isProcessStarted()) {
			proxyPL.startProcess();
		}
		Iterator<PurchaseRequisition> it = purchaseRequsitions.iterator();
		while (it.hasNext()) {
			PurchaseRequisition pReq = it.next();
			writeLog(proxyPL, 2, pReq.getID());
		}
	}

	/**
	 * Fills the Prewash and Uniquecoded field for purchase requisition. The
	 * unique code is filled only when the option is active.
	 * 
	 * @param pReq
	 */
	public void fillSupplierPurchaseRequisionInfo(PurchaseRequisition pReq) {
		// Nothing is changed when the requisition neither asks for unique coding nor has prewash
		// set to 1.
		if ((!pReq.isCodeUniquely()) && (pReq.getPreWash() != 1)) {
			return;
		}
		AggSupplierProductSize aggSuppProdSize = pReq.getAggSupplierProductSize();

		AggSupplierProduct aggSuppProduct = aggSuppProdSize.getAggSupplierProduct();
		// Unique coding by supplier is 1 only when the requisition asks for it and the supplier
		// product has unique coding set to 1; otherwise it is 0.
		boolean isCodedUniqulyBySupplier = (pReq.isCodeUniquely()) && (aggSuppProduct.getCodeUniquely() == 1);
		pReq.setCodeUniquelyBySupplier(isCodedUniqulyBySupplier ? 1 : 0);

		if (pReq.getPreWash() == 1) {
			pReq.setPreWashBySupplier(aggSuppProduct.getPreWash());
		}
	}

	/**
	 * Fills the ordering terms, delivery days and quantities of the purchase
	 * requisition. When the ordering terms are defined at product size level,
	 * the quantity is raised to the minimum order quantity and rounded up to
	 * the package quantity.
	 */
	public void fillQtyPurchaseRequisionInfo(PurchaseRequisition pReq) throws ServerArchipelException {
		// Reads the product's levels, so loadAggSupplierProductSizeInfo must already have loaded
		// the size or product.
		AggSupplierProductSize aggSuppProdSize = pReq.getAggSupplierProductSize();
		long orderingTermsParentID = 0;
		SelectionCriteria sc = new SelectionCriteria();
		// The owner of the ordering terms is resolved as in fillPriceByVolumePurchaseRequisition,
		// but here as a query condition; levels other than 3 also set the recalculation flag to 2,
		// while level 3 leaves it unchanged.
		switch (aggSuppProdSize.getOrderTermsLevel()) {
			case 2:
				pReq.setRecalcNeeded(2);
				AggSupplierProduct aggSuppProduct = aggSuppProdSize.getAggSupplierProduct();
				if (aggSuppProduct.getOrderTermsLevel() == 2) {
					orderingTermsParentID = aggSuppProdSize.getAggSupplierProduct().getID();
					sc.addCondition("AGGSUPPLIERPRODUCT", 1, Long.valueOf(orderingTermsParentID), 9);
				} else {
					orderingTermsParentID = aggSuppProdSize.getAggSupplierProduct().getSupplierModel().getID();
					sc.addCondition("SUPPLIERMODEL", 1, Long.valueOf(orderingTermsParentID), 9);
				}
				break;
			case 3:
				orderingTermsParentID = aggSuppProdSize.getID();
				sc.addCondition("AGGSUPPLIERPRODUCTSIZE", 1, Long.valueOf(orderingTermsParentID), 9);
				break;
			default:
				// default at supplier model level
				pReq.setRecalcNeeded(2);
				orderingTermsParentID = aggSuppProdSize.getAggSupplierProduct().getSupplierModel().getID();
				sc.addCondition("SUPPLIERMODEL", 1, Long.valueOf(orderingTermsParentID), 9);
		}
		sc.addCondition("onlyActive", 1, Boolean.valueOf(true), 9);

		ArrayList<AggSupplierOrderingTerms> orderingTermsList = this.pdAggSupplierOrderingTerms.getCollection(sc);

		// The first active terms are used; with none, an empty terms object supplies defaults, and
		// the requisition's ordering terms are left unchanged.
		AggSupplierOrderingTerms orderingTerms = !orderingTermsList.isEmpty() ? orderingTermsList.get(0)
				: new AggSupplierOrderingTerms();

		if (!orderingTermsList.isEmpty()) {
			pReq.setSupplierOrderingTerms(orderingTerms);
		}
		
		// Terms without a delivery day give 1 day, so the expected delivery date is then tomorrow.
		int dd=orderingTerms.getDeliveryDay()!=null?orderingTerms.getDeliveryDay().getDays():1;
		pReq.setSupplierdeliverydays(dd);
		pReq.setExpectedDeliveryDate(ABSDateUtils.getDatePlusDays(java.sql.Date.valueOf(LocalDate.now()), dd));
		
		// A requested quantity of zero or less leaves the calculated and to-order quantities as
		// they were.
		if (pReq.getQtyRequested() > 0) {
			pReq.setQtyCalculated(pReq.getQtyRequested());
			pReq.setQtyToOrder(pReq.getQtyRequested());
		}

		int productAllowsModifications = pReq.getAggSupplierProductSize().getAggSupplierProduct()
				.getAllowSupplierModifications();
		boolean preqHasNoModifications = pReq.getModification1() == null && pReq.getModification2() == null
				&& pReq.getModification3() == null;
		// Minimum and package rounding apply only when the supplier product allows no
		// modifications, or allows them and the requisition has none of the three.
		if ((productAllowsModifications == 0)
				|| (productAllowsModifications == 1) && preqHasNoModifications) {
			// Only terms found through the product-size condition trigger rounding; e.g. requested
			// 3 with minimum 5 sets both calculated and to-order to 5.
			if (sc.getConditionForField("AGGSUPPLIERPRODUCTSIZE") != null) {
				if (orderingTerms.getMinOrderQuantity() > pReq.getQtyRequested()) {
					pReq.setQtyCalculated(orderingTerms.getMinOrderQuantity());
					pReq.setQtyToOrder(pReq.getQtyCalculated());
				}
				// When ordering terms are at product-size level the calculated quantity is first
				// raised to the minimum order quantity and then rounded up to a whole number of
				// packages, e.g. requested 7, minimum 10, package 4 gives 10, then (10 / 4 + 1) *
				// 4 = 12. A package quantity of zero rounds nothing.
				if (orderingTerms.getPackageQuantity() != 0 && pReq.getQtyCalculated() % orderingTerms.getPackageQuantity() != 0) {
					pReq.setQtyCalculated(
							(pReq.getQtyCalculated() / orderingTerms.getPackageQuantity() + 1)
									* orderingTerms.getPackageQuantity());
					pReq.setQtyToOrder(pReq.getQtyCalculated());
				}
			}
		}
	}

	/**
	 * A size with a positive ID is loaded in full; otherwise only its supplier product is loaded.
	 */
	public void loadAggSupplierProductSizeInfo(PurchaseRequisition pReq) throws ServerArchipelException {
		AggSupplierProductSize aggSuppProdSize = pReq.getAggSupplierProductSize();
		// product size
		if (aggSuppProdSize.getID() > 0) {
			this.pdAggSupplierProductSize.load(aggSuppProdSize);
		} else {
			this.pdAggSupplierProduct.loadInfo(aggSuppProdSize.getAggSupplierProduct());
		}
	}

	private void writeLog(ProxyCallbackProgressListener proxyPL, int logType, long pReqID)
			throws ServerArchipelException {
		// The message is built from the stored record, so it shows the values as persisted,
		// including the quantity after merging.
		PurchaseRequisition pReq = this.pdPurchaseRequisition.getDetailedPurchaseRequisition(pReqID);
		
		String purchaseRequisitionLogMessage = 
				res.getString("lblSupplierName") + " : "+ pReq.getSupplier().getName() + ", " +
				res.getString("lblProductCode") + " : "+ pReq.getProduct().getCode() + ", " +
				res.getString("lblSizeCode") + " : " + pReq.getSizeDefinition().getCode() + ", " +
				res.getString("lblGradeCode") + " : " + pReq.getRequestedGrade().getCode() + ", " +
				res.getString("lblUniquelyCoded") + " : "+ (pReq.isCodeUniquely()==true ? "Y" : "N") + ", " + 
				res.getString("lblPrewash") + " : " + (pReq.getPreWash()==1 ? "Y" : "N") + ", " +
				res.getString("lblModification1") + " : " + (pReq.getModification1()!=null?pReq.getModification1().getCode() : "") + ", "+
				res.getString("lblModification2") + " : " + (pReq.getModification2()!=null?pReq.getModification2().getCode() : "") + ", "+
				res.getString("lblModification3") + " : " + (pReq.getModification3()!=null?pReq.getModification3().getCode() : "") + ", "+
				res.getString("lblQtyRequested") + " : " + pReq.getQtyRequested() + NEWLINE;
		
		// Any logType other than 0, 1 or 2 produces no message.
		switch (logType) {
			case 0:
				showMessage(proxyPL,res.getString("msgCreationOfPurchaseRequisition") + SPACE + purchaseRequisitionLogMessage);
				break;
			case 1:
				showWarningMessage(proxyPL,res.getString("msgUpdateOfPurchaseRequisition") + SPACE + purchaseRequisitionLogMessage);
				break;
			case 2:
				showErrorMessage(proxyPL,res.getString("msgFailedToCreatePurchaseRequisition") + SPACE + purchaseRequisitionLogMessage
						+ SPACE + res.getString("msgAlreadExists") + SPACE
						+ this.appServerCache.getSysUserName(pReq.getCreationUser()) + NEWLINE);
				break;
		}
	}

	/**
	 * All three show methods send the text to the listener at their own severity and append it to
	 * the log file; a write error is only logged, so reporting never stops the run.
	 */
	private void showMessage(ProxyCallbackProgressListener proxyPL, String message) {
		proxyPL.setMessage(message);
		if (this.logProcessing != null) {
			try {
				addToLog(this.logProcessing, message);
			} catch (IOException ex) {
				ExceptionHandlerServer.handleWithLogOnly(ex, this.res.getString("Cannot_write_to"));
			}
		}
	}

	private void showErrorMessage(ProxyCallbackProgressListener proxyPL, String message) {
		proxyPL.setErrorMessage(message);
		if (this.logProcessing != null) {
			try {
				addToLog(this.logProcessing, message);
			} catch (IOException ex) {
				ExceptionHandlerServer.handleWithLogOnly(ex, this.res.getString("Cannot_write_to"));
			}
		}
	}

	private void showWarningMessage(ProxyCallbackProgressListener proxyPL, String message) {
		proxyPL.setWarningMessage(message);
		if (this.logProcessing != null) {
			try {
				addToLog(this.logProcessing, message);
			} catch (IOException ex) {
				ExceptionHandlerServer.handleWithLogOnly(ex, this.res.getString("Cannot_write_to"));
			}
		}
	}

	private void addToLog(FileWriter fw, String message) throws IOException {
		fw.write(message + NEWLINE);
	}

	/**
	 * The file name carries a timestamp to the minute, so two runs within the same minute produce
	 * the same name; the StockRoom folder sits under the configured log folder, or is relative
	 * when none is set.
	 */
	private synchronized File createLogFile(String fileName) {
		LocalDateTime now = LocalDateTime.now();
		DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyyMMdd_HH'h'mm");

		fileName = fileName + '_' + now.format(formatter) + ".log";
		String folder = null;

		if (ABSFolders.getInstance().getLogFolder().length() > 0) {
			folder = ABSFolders.getInstance().getLogFolder() + File.separatorChar + "StockRoom";
		} else {
			folder = "StockRoom";
		}
		HelperTools.makeFolder(folder);

		return new File(folder, fileName);
	}

	/**
	 * Ensures a stock definition for the stock room, product and size and a grade reservation
	 * under it exist, creating each one when missing, before the requisition is created or stored.
	 */
	public void saveManualPurchaseRequisition(PurchaseRequisition pr, boolean isUpdate) throws ServerArchipelException {
		StockDefinitionPerItem sdi = (StockDefinitionPerItem) pdStockDefinitionPerItem.getStockDefinitionPerItem(pr.getStockRoom().getID(),
				pr.getProduct().getID(), pr.getSizeDefinition().getID(), false, -1L);
		StockReservationPerGrade srg = null;
		if (sdi == null) {
			sdi = pdStockDefinitionPerItem.createSDIForPurchaseRequisition(pr);
			srg = pdStockReservationPerGrade.createSRGForPurchaseRequisition(sdi, pr);
		} else {
			srg = (StockReservationPerGrade) pdStockReservationPerGrade.getStockReservationPerGrade(sdi.getID(), pr.getRequestedGrade().getID());
			if (srg == null) {
				srg = pdStockReservationPerGrade.createSRGForPurchaseRequisition(sdi, pr);
			}
		}
		srg.setStockDefinitionPerItem(sdi);
		
		// Terms at level 3 clear the recalculation flag; any other level sets it to 2, matching
		// what fillQtyPurchaseRequisionInfo does for generated requisitions.
		if(pr.getSupplierOrderingTerms().getOrderTermsLevel() == 3) {
			pr.setRecalcNeeded(0);
		} else {
			pr.setRecalcNeeded(2);
		}
		pr.setQtyCalculated(pr.getQtyToOrder());
		
		// Only a new requisition gets the reservation, purchase category 5 and its generated ID;
		// an update stores the requisition with its existing fields.
		if (!isUpdate) {
			pr.setStockReservationPerGrade(srg);
			pr.setPurchaseCategory(5);
			pr.setID(pdPurchaseRequisition.create(pr));
		} else {
			pdPurchaseRequisition.store(pr);
		}
	}

	/**
	 * Finds the other requisitions sharing this one's ordering terms, stock room, supplier and
	 * delivery term, limited to the current user unless updatePricesForOtherUsers is set, and
	 * brings their price and delivery date in line with it.
	 */
	public void updateMakeUpPREQPrice(PurchaseRequisition pr, boolean updatePricesForOtherUsers) throws ServerArchipelException {
		DTOSupplierOrderingTerm dto = new DTOSupplierOrderingTerm();

		dto.setAggSupplierOrderingTermsID(pr.getSupplierOrderingTerms().getID());
		dto.setStockRoomID(pr.getStockRoom().getID());
		dto.setSupplierID(pr.getSupplier().getID());
		dto.setDeliveryTerm(pr.getSupplierdeliverydays());
		// With no price terms the ID is sent as -1 and no price-term level is set.
		dto.setAggSupplierPriceTermsID(pr.getSupplierPriceTerms() != null ? pr.getSupplierPriceTerms().getID() : -1L);
		if (pr.getSupplierPriceTerms() != null) {
			dto.setAggSupplierPriceTermLevel(pr.getSupplierPriceTerms().getPriceTermsLevel());
		}

		SelectionCriteria sc = getSelectionCriteriaForAggregatedPreq(dto, updatePricesForOtherUsers);

		ArrayList<PurchaseRequisition> al = this.pdPurchaseRequisition.getAllPurchaseRequisitions(sc);
		if ((al == null) || (al.isEmpty())) {
			return;
		}
		for (PurchaseRequisition purchaseRequisition : al) {
			if (purchaseRequisition.getID() == pr.getID()) {
				continue;
			}
			// When a requisition's price-term level equals this one's ordering-term level, it
			// takes the same price terms, price and date; otherwise the default finder prices it,
			// and its date becomes today plus this requisition's delivery days.
			if (purchaseRequisition.getAggSupplierProductSize().getPriceTermsLevel() == pr.getSupplierOrderingTerms()
					.getOrderTermsLevel()) {
				purchaseRequisition.setSupplierPriceTerms(pr.getSupplierPriceTerms());
				purchaseRequisition.setPurchasePrice(pr.getPurchasePrice());
				purchaseRequisition.setExpectedDeliveryDate(pr.getExpectedDeliveryDate());
				this.pdPurchaseRequisition.store(purchaseRequisition);
			} else {
				this.priceFinderDefault.fillPrice(purchaseRequisition);
				purchaseRequisition.setExpectedDeliveryDate(ABSDateUtils.getDatePlusDays(new Date(System.currentTimeMillis()), pr.getSupplierdeliverydays()));
				this.pdPurchaseRequisition.store(purchaseRequisition);
			}
		}
	}

	/**
	 * Adds supplier and, unless requested otherwise, creation user conditions to the defaults the
	 * DTO supplies.
	 */
	protected SelectionCriteria getSelectionCriteriaForAggregatedPreq(DTOSupplierOrderingTerm dto, boolean updatePricesForOtherUsers) {
		SelectionCriteriaForAGGPREQ sc = new SelectionCriteriaForAGGPREQ();

		sc.addDefaultConditions(dto);
		sc.addCondition("supplier", 1, Long.valueOf(dto.getSupplierID()), 9);
		if (!updatePricesForOtherUsers) {
			sc.addCondition("creationUser", 1, Long.valueOf(this.session.getSysUserProfile().getID()), 9);
		}
		return sc;
	}

	public boolean updateAggregatedPurchaseRequsionDeliveryTerms(List<DTOSupplierOrderingTerm> changedAggPurchaseReqList)
			throws ServerArchipelException {
		boolean allPreqHavePrice = true;
		// Users with the override flag set to 1 reprice requisitions of all users; others reprice
		// only their own.
		boolean updatePricesForOtherUsers = session.getSysUserProfile().getOverridePreqOtherUsers()==1;
		for (DTOSupplierOrderingTerm changedAggPurchaseReq : changedAggPurchaseReqList) {
			SelectionCriteria sc = getSelectionCriteriaForAggregatedPreq(changedAggPurchaseReq, updatePricesForOtherUsers);

			ArrayList<PurchaseRequisition> preqList = this.pdPurchaseRequisition.getAllPurchaseRequisitions(sc);

			int deliveryDays = changedAggPurchaseReq.getChangedDeliveryDays();

			if ((preqList != null) && (!preqList.isEmpty())) {
				// The first requisition is priced with the changed quantity and delivery days to
				// find price terms for the whole group; its own to-order quantity is restored
				// afterwards, and the price found is kept for every member.
				PurchaseRequisition purchaseRequisition = preqList.get(0);
				AggSupplierPriceTerms priceTerms = purchaseRequisition.getSupplierPriceTerms();

				int qtyToOrder = purchaseRequisition.getQtyToOrder();
				purchaseRequisition.setQtyToOrder(changedAggPurchaseReq.getQtyOrdered());
				int initialdelDays = purchaseRequisition.getSupplierdeliverydays();
				purchaseRequisition.setSupplierdeliverydays(deliveryDays);
				loadAggSupplierProductSizeInfo(purchaseRequisition);
				this.priceFinderDefault.fillPrice(purchaseRequisition);

				double purchasePrice = purchaseRequisition.getPurchasePrice();
				purchaseRequisition.setQtyToOrder(qtyToOrder);

				// Price terms found apply to every requisition in the group; none found restores
				// the first requisition's days and terms and switches to the per-requisition pass.
				if (purchaseRequisition.getSupplierPriceTerms() != null) {
					for (PurchaseRequisition pr : preqList) {
						pr.setSupplierPriceTerms(purchaseRequisition.getSupplierPriceTerms());
						pr.setPurchasePrice(purchasePrice);
						pr.setSupplierdeliverydays(deliveryDays);
						pr.setExpectedDeliveryDate(ABSDateUtils.getDatePlusDays(java.sql.Date.valueOf(LocalDate.now()), deliveryDays));
						this.pdPurchaseRequisition.store(pr);
					}
				} else {
					purchaseRequisition.setSupplierdeliverydays(initialdelDays);
					purchaseRequisition.setSupplierPriceTerms(priceTerms);
					allPreqHavePrice = false;
				}
			}

			// While allPreqHavePrice is still true the loop ends after this entry; once it turns
			// false it stays false, and this and each later entry get the per-requisition pass,
			// where requisitions still without terms keep their old delivery days.
			if (!allPreqHavePrice) {

				for (PurchaseRequisition purchaseRequisition : preqList) {
					int initialdelDays = purchaseRequisition.getSupplierdeliverydays();
					purchaseRequisition.setSupplierdeliverydays(deliveryDays);
					this.priceFinderForUpdateAgregate.fillPrice(purchaseRequisition);
					if (purchaseRequisition.getSupplierPriceTerms() != null) {

						purchaseRequisition
								.setExpectedDeliveryDate(ABSDateUtils.getDatePlusDays(java.sql.Date.valueOf(LocalDate.now()), deliveryDays));
						this.pdPurchaseRequisition.store(purchaseRequisition);
					} else {
						purchaseRequisition.setSupplierdeliverydays(initialdelDays);
						allPreqHavePrice = false;
					}
				}
			} else {
				break;
			}
		}
		return allPreqHavePrice;
	}

	/**
	 * Every requisition returned is repriced with one aggregate quantity computed from the first
	 * requisition's terms, stock room, supplier and delivery term, rather than with its own
	 * quantity.
	 */
	public List<PurchaseRequisition> getAllPurchaseRequisitionsForAggregate(SelectionCriteria sc)
			throws ServerArchipelException {
		List<PurchaseRequisition> pReqList = this.pdPurchaseRequisition.getAllPurchaseRequisitions(sc);

		if (!pReqList.isEmpty()) {
			PurchaseRequisition pReq1 = pReqList.get(0);
			DTOSupplierOrderingTerm dtoDummy = new DTOSupplierOrderingTerm();

			dtoDummy.setAggSupplierOrderingTermsID(pReq1.getSupplierOrderingTerms().getID());
			dtoDummy.setStockRoomID(pReq1.getStockRoom().getID());
			dtoDummy.setSupplierID(pReq1.getSupplier().getID());
			dtoDummy.setDeliveryTerm(pReq1.getSupplierdeliverydays());
			// The first requisition must have price terms, since their level is read without a
			// null check.
			dtoDummy.setAggSupplierPriceTermLevel((pReq1.getSupplierPriceTerms().getPriceTermsLevel()));
			dtoDummy.setRecalcNeeded(pReq1.getRecalcNeeded());

			int aggregateQtySum = this.pdPurchaseRequisition.getAggregatedPurchaseRequisitionQty(dtoDummy, true);
			for (PurchaseRequisition pReq : pReqList) {
				this.priceFinderDefault.recalculatePrice(aggregateQtySum, pReq);
			}
		}
		return pReqList;
	}
}
