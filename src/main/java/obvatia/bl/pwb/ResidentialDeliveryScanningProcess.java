package obvatia.bl.pwb;

import obvatia.bl.ABSModules;
import obvatia.bl.Main;
import obvatia.bl.MethodObject;
import obvatia.bl.garment.FlagOptions;
import obvatia.bl.garment.Stay;
import obvatia.bl.product.Color;
import obvatia.bl.product.Product;
import obvatia.bl.scan.ScanFlag;
import obvatia.bl.scan.ScanFlagVO;
import obvatia.bl.scan.ScanProcedures;
import obvatia.bl.scan.TransactionType;
import obvatia.bl.session.AppServerCache;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.dal.applicationaccess.IPDUniqueIdConfiguration;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.garment.IPDFlag;
import obvatia.dal.garment.IPDStay;
import obvatia.dal.product.IPDColor;
import obvatia.dal.pwb.IPDBatch;
import obvatia.dal.pwb.IPDBatchColor;
import obvatia.dal.pwb.IPDClient;
import obvatia.dal.pwb.IPDClientDeliveryNote;
import obvatia.dal.pwb.IPDClientDeliveryNoteLine;
import obvatia.dal.pwb.IPDClientDeliveryNoteLineScan;
import obvatia.dal.pwb.IPDCustomerResidentialSettings;
import obvatia.dal.pwb.IPDResidentialItemScan;
import obvatia.dal.pwb.IPDUniqueResidentialItem;
import obvatia.dal.pwb.IPDUniqueResidentialItemFlag;
import obvatia.dal.scan.IPDAutomaticFlag;
import obvatia.dto.ra.ProductCountsDTO;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSServerUtils;

import java.sql.Date;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

import javax.annotation.PostConstruct;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope("prototype")
public class ResidentialDeliveryScanningProcess implements MethodObject {

	private Session session;
	protected IPDUniqueResidentialItem pdUniqueResidentialItem;
	protected IPDClient pdClient;
	private PwbService pwbService;
	protected IPDCustomerResidentialSettings pdCustomerResidentialSettings;
	private IPDClientDeliveryNoteLine pdClientDeliveryNoteLine;
	private IPDAutomaticFlag pdAutomaticFlag;
	private IPDUniqueResidentialItemFlag pdUniqueResidentialItemFlag;
	private IPDResidentialItemScan pdResidentialItemScan;
	private IPDUniqueIdConfiguration pdUniqueIdConfiguration;
	private IPDColor pdColor;
	private IPDClientDeliveryNote pdClientDeliveryNote;
	private IPDBatch pdBatch;
	private IPDBatchColor pdBatchColor;
	private IPDCustomer pdCustomer;
	private IPDStay pdStay; 
	private ABSResourceBundle res;
	private int outscanHours;
	private IPDFlag pdFlag;
	private IPDClientDeliveryNoteLineScan pdClientDeliveryNoteLineScan;
	private AppServerCache appServerCache;
	private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;
	
	public ResidentialDeliveryScanningProcess() {
		session = ServerSessionMgr.getCurrentSession();
	}
	
	@PostConstruct
	public void initialize() throws ServerArchipelException {
		this.res = ABSResourceBundle.getBundle("TSPWB_Res", session.getLocale());
		
		// Read once per instance. The prototype scope gives each use its own session and setting.
		this.outscanHours = systemSettingsAndModulesMgr
				.getIntSettingValue(session.getCurrentBusinessUnit().getPlant(), "PWBOUTSCANHOURS");  
		this.pwbService = Main.getBean(PwbService.class);
	}

	/* Load the information for the residential item & CDN for scanning process */
	/**
	 * @param idCode The scanned ID code
	 * @param cdnIDlist The CDN ID list
	 * @exception Throws {@code ServerArchipelException}
	 */
	public UniqueResidentialItem getURIForScan(String idCode, List<Long> cdnIDlist) throws ServerArchipelException {
		UniqueResidentialItem uri = getResidentialItemInfo(idCode); // Find the residential item for the scanned ID code
		validateUniqueResidentialItem(uri, idCode);
		if (uri.getClient() != null && uri.getClient().getFlag() != null)
			pdFlag.loadInfo(uri.getClient().getFlag());
		if (uri instanceof UniqueResidentialItemProduct && ((UniqueResidentialItemProduct) uri).getProduct() != null)
			loadProductColor((UniqueResidentialItemProduct) uri);
		loadURIFlags(uri);
		// A null or empty CDN list both mean that no note was chosen yet. Only then may loadCDN
		// create a note, and only then is the client check skipped.
		boolean cdnListIsEmpty = cdnIDlist == null || cdnIDlist.isEmpty();
		loadCDN(uri, cdnListIsEmpty);	// Load the CDN when the residential item is scanned for the first time or the last outscan CDN if it's already scanned out.
		if (cdnListIsEmpty)
			return uri;
		// Only the first ID of the list is checked against the item's client.
		validateCDN(uri, new ClientDeliveryNote(cdnIDlist.get(0)));
		return uri;
	}
	
	private void loadURIFlags(UniqueResidentialItem uri) throws ServerArchipelException {
		ScanProcedures scanProcedures = Main.getBean(ScanProcedures.class);
		scanProcedures.initialize(null);
        PWBProcedures pwbProcedures = Main.getBean(PWBProcedures.class);
		ArrayList<FlagOptions> showFlagsPerDialog = scanProcedures.getShowFlagsPerDialog(20);
		ArrayList<UniqueResidentialItemFlag> flags = pwbProcedures.getFlagsList(uri.getID(), showFlagsPerDialog);
		if (flags != null && !flags.isEmpty()) {
			flags.forEach(p -> p.setAllFlagOptions(showFlagsPerDialog));
			Iterator<UniqueResidentialItemFlag> iterator = flags.iterator();
			while (iterator.hasNext()) {
				UniqueResidentialItemFlag uniqueResidentialItemFlag = iterator.next();
				Optional<FlagOptions> firstFlagOptions = showFlagsPerDialog.stream()
						.filter(fo -> fo.getID() == uniqueResidentialItemFlag.getID())
						.findFirst();
				FlagOptions fop = null;
				if (firstFlagOptions.isPresent())
					fop = firstFlagOptions.get();
				// Flags with no matching plant option, or whose option neither asks for
				// acceptance, confirms nor shows, are dropped. Only flags that can appear on the
				// scanning dialog stay on the item.
				if (fop == null || !(fop.isAskAccept() || fop.isConfirm() || fop.isShow())) {
					// flag set which is not allowed to be shown on the dialog according to plant configuration
					iterator.remove();
				}
			}
		}
		// The list is set even when null or empty, so earlier flags on the item are always
		// replaced.
		uri.setAllUniqueResidentialItemFlags(flags);
	}

	private void loadProductColor(UniqueResidentialItemProduct uri) throws ServerArchipelException {
		Product prod = pwbService.genericLoadInfo(uri.getProduct().getID(), Product.class);
		
		// use the specific colour of the item if there is one, otherwise the colour of the product
		Color color = uri.getSpecificColor();
		if (color == null)
			color = prod.getColor();
		pdColor.loadInfo(color);
		
		uri.setProduct(prod);
	}

	private void validateCDN(UniqueResidentialItem uri, ClientDeliveryNote cdn) throws ServerArchipelException {
		pdClientDeliveryNote.loadInfo(cdn);
		// The client is compared by ID after loading the note. A mismatch aborts the scan with the
		// item's client number and name in the message.
		if (cdn.getClient().getID() != uri.getClient().getID()) {
			String message = MessageFormat.format(res.getString("msgItemBelongsToDifferentClient"), uri.getClient().getClientNumber(), uri.getClient().getName());
			throw new PWBException(message);
		}
	}

	/* Process the outscan of the residential item */
	/**
	 * @param uri The unique residential item ({@code UniqueResidentialItem}) to perform the scanning
	 * @param scanFlags The {@code ArrayList<ScanFlagVO>} with the flags created by scanning process
	 * @param accept The value that indicates if the scan is accepted; the item repairs are then linked to the CDN
	 * @exception Throws {@code ServerArchipelException}
	 */
	public void doScan(UniqueResidentialItem uri, ArrayList<ScanFlagVO> scanFlags, boolean accept) throws ServerArchipelException {
		processScannedResidentialItem(uri, scanFlags, accept);
	}

	/**
	 * Returns the {@code UniqueResidentialItem} for ID code
	 * @param idCode The scanned ID code
	 * @exception Throws {@code ServerArchipelException}
	 * @return The {@code UniqueResidentialItem} that was found. If nothing is found, null will be returned
	 */
	protected UniqueResidentialItem getResidentialItemInfo(String idCode) throws ServerArchipelException {
		UniqueResidentialItem uri = null;
		// Only a positive ID counts as found. For zero or less this returns null and the caller
		// rejects the code.
		long id = pdUniqueResidentialItem.getUniqueResidentialItemID(idCode, false);
		if (id > 0) {
			uri = new UniqueResidentialItemProduct(id);
			// The item is first loaded as a product item. When no product data exists, a plain
			// residential item with the same ID is used instead, so later code must check the
			// subtype before using product fields.
			try {
				uri = pwbService.genericLoadInfo(id, UniqueResidentialItemProduct.class);
			} catch (NoDataFoundException ndfe) {
				uri = new UniqueResidentialItem(id);
			}
		    this.pdUniqueResidentialItem.loadInfo(uri);
			// The client is reloaded by ID and replaces the one on the item, so the customer and
			// its residential settings are loaded onto the instance this method returns.
			Client client = pdClient.getClientByID(uri.getClient().getID());
			pdCustomer.loadInfo(client.getCustomer());
			pdCustomer.loadCustomerResidentialSettings(client.getCustomer());
			uri.setClient(client);
		}
		return uri;
	}

	/**
	 * Updates the repair fields (cdnline, delivery note, uri, residential item scan, flag) for a repair transaction (3). 
	 * Updates Rewash fields (cdnline, delivery note, uri, residential item scan, flag) for a rewash transaction (4).
	 * @param uniqueResidentialItem The unique residential item ({@code UniqueResidentialItem}) to perform the given transaction type.
	 * @param transactionType The residential transaction type
	 * @throws ServerArchipelException In case of foreseen error
	 */
	public void processURIForRewashRepair(UniqueResidentialItem uniqueResidentialItem, long transactionType) throws ServerArchipelException {
		// A rewash (4) updates the line with scan type 1, every other type with 3. For types other
		// than 3 or 4, flagID stays -1, so no scan flag and no item flag are written.
		ClientDeliveryNoteLine cdnline = pdClientDeliveryNoteLine.updateCDNLineAndLineScan(uniqueResidentialItem, transactionType == 4L ? 1 : 3);
		long flagID = -1;
		if (transactionType == 4L)
			flagID = pdAutomaticFlag.getFlagID_LinkedToAutomaticFlag(22L);
		if (transactionType == 3L)
			flagID = pdAutomaticFlag.getFlagID_LinkedToAutomaticFlag(30L);
		// The item is stored before the scan record, and the scan record is written before the
		// flag. storeResidentialItemScan reads the item's new stay.
		updateURIForRewashRepair(uniqueResidentialItem, transactionType);
		storeResidentialItemScan(uniqueResidentialItem, transactionType, cdnline, flagID);
		createUniqueResidentialFlag(uniqueResidentialItem.getID(), flagID);
	}

	/**
	 * Creates the {@code UniqueResidentialItemFlag}, or updates it if it is already in place
	 * @param id The residential item ID
	 * @param flagID The flag ID
	 * @exception Throws {@code ServerArchipelException}
	 */
	public void createUniqueResidentialFlag(long id, long flagID) throws ServerArchipelException {
		// A negative flag ID means no flag applies, and nothing is stored.
		if (flagID < 0)
			return;
		UniqueResidentialItemFlag urif = pdUniqueResidentialItemFlag.getUniqueItemFlag(id, flagID);
		if (urif == null) {
			urif = new UniqueResidentialItemFlag(flagID);
			urif.setUniqueResidentialItemID(id);
			// 'I' inserts a new flag row and 'U' updates the existing one. In both cases the start
			// date is reset to today and the free text is cleared.
			urif.setDbFlag('I');
		}
		else
			urif.setDbFlag('U');
		urif.setStartDate(new java.sql.Date(System.currentTimeMillis()));
		urif.setFreeText(null);
		ArrayList<UniqueResidentialItemFlag> list = new ArrayList<UniqueResidentialItemFlag>(Arrays.asList(urif));
		pdUniqueResidentialItemFlag.storeAll(id, list);
	}

	private void storeResidentialItemScan(UniqueResidentialItem uniqueResidentialItem, long transactionType, ClientDeliveryNoteLine cdnline,
			long flagID) throws ServerArchipelException {
		// The last outscan note is loaded before the subtype check, so a missing note fails even
		// for items that are not products.
		ClientDeliveryNote cdn = pwbService.genericLoadInfo(uniqueResidentialItem.getLastOutscanDelNote().getID(), ClientDeliveryNote.class);
		if (!(uniqueResidentialItem instanceof UniqueResidentialItemProduct)) {
			// no residential item scan is made for items that are not products
			return;
		}
		// The item's latest scan record is loaded and overwritten rather than a new one added. A
		// missing batch stores batch number 0.
		long lastscanID = pdResidentialItemScan.getLastResidentialItemScanID(uniqueResidentialItem.getID());
		ResidentialItemScan scan = new ResidentialItemScan(lastscanID);
		pdResidentialItemScan.loadInfo(scan);
		scan.setBatchNumber(cdn.getBatch() != null ? cdn.getBatch().getBatchNumber() : 0);
		scan.setClientDeliveryNoteNumber(cdn.getNoteNumber());
		scan.setBatch(cdn.getBatch());
		scan.setClientDeliveryNoteLine(cdnline);
		scan.setStay(uniqueResidentialItem.getStay());
		scan.setTransactionType(new TransactionType(transactionType));
		scan.setTimestamp(new Timestamp(System.currentTimeMillis()));
		// A scan flag is attached only for a positive flag ID.
		if (flagID > 0) {
			ScanFlag sf = new ScanFlag(flagID);
			ArrayList<ScanFlag> list = new ArrayList<ScanFlag>(Arrays.asList(sf));
			scan.setAllFlags(list);
		}

		pdResidentialItemScan.store(scan);
	}
	
	private void updateURIForRewashRepair(UniqueResidentialItem uniqueResidentialItem, long transactionType) throws ServerArchipelException {
		// The item is reloaded before the update so that values changed since the scan are not
		// lost. The previous stay is kept as the last stay before the new one is set.
		this.pdUniqueResidentialItem.loadInfo(uniqueResidentialItem);
		uniqueResidentialItem.setLastStay(uniqueResidentialItem.getStay());
		if (transactionType == 4L) {
			uniqueResidentialItem.setStay(new Stay(appServerCache.getStayID(5, 50, session.getLocale())));
			uniqueResidentialItem.setLastRewashDate(new java.sql.Date(System.currentTimeMillis()));
			uniqueResidentialItem.setNumberOfRewashes(uniqueResidentialItem.getNumberOfRewashes() + 1);
		}
		if (transactionType == 3L) {
			uniqueResidentialItem.setStay(new Stay(appServerCache.getStayID(5, 40, session.getLocale())));
			uniqueResidentialItem.setLastRepairDate(Date.valueOf(LocalDate.now()));
			// The repair count is raised here only when the repair module is off.
			if (!systemSettingsAndModulesMgr.hasModule(ABSModules.PWBREPAIR))
				uniqueResidentialItem.setNumberOfRepairs(uniqueResidentialItem.getNumberOfRepairs() + 1);
		}
		uniqueResidentialItem.setLastStayDate(Timestamp.valueOf(LocalDateTime.now()));
		this.pdUniqueResidentialItem.store(uniqueResidentialItem);
	}
	
	private void validateUniqueResidentialItem(UniqueResidentialItem uri, String idCode) throws ServerArchipelException {
		// do we have IDCode format defined?
		if (pdUniqueIdConfiguration.getMatchedConfigurationForIDCode(session.getCurrentBusinessUnit().getID(), 5, idCode) == null) {
			String message = MessageFormat.format(res.getString("msgInvalidIdCode"), idCode);
			throw new PWBException(message); 
		}
		// The business unit check comes before the null check but is guarded by it. So an unknown
		// ID code with a valid format always ends in IDCodeNotFound, never in a null dereference.
		// The owning unit's name is appended after the formatted message.
		if (uri != null && uri.getBusinessunit().getID() != session.getCurrentBusinessUnit().getID()) {
			String bu = this.pdUniqueResidentialItem.getBusinessUnit(uri.getID());
			String message = MessageFormat.format(res.getString("ItemBelongsToBusiness"), idCode);
			throw new PWBException(message + " " + bu);
		}
		if (uri == null) {
			String message = MessageFormat.format(res.getString("IDCodeNotFound"), idCode);
			throw new PWBException(message);
		}
		// Only one of the two outscan markers is ever set here. An outscan within the configured
		// PWBOUTSCANHOURS window, with the item still in the outscan stay, marks it as scanned out
		// within the interval. An older outscan in that stay only marks it as already scanned out.
		// A setting of 0 or less turns the window check off, so the second branch decides alone.
		// Example: outscanHours 12 and a last outscan 5 hours ago gives the interval marker.
		if (outscanHours > 0 && uri.getLastOutScanDate()!=null
                && ABSServerUtils.getNoHoursInBetween(uri.getLastOutScanDate(), new java.util.Date()) < outscanHours
                && uri.getStay().getID() == (appServerCache.getStayID(5, 20, session.getLocale())))
                uri.setAlreadyScannedOutInHoursInterval(true);
		else {
            if (uri.getLastOutScanDate()!=null
                && uri.getStay().getID() == (appServerCache.getStayID(5, 20, session.getLocale())))
            			uri.setAlreadyScannedOut(true);
		}
	}

	/**
	 * The branch picks which note becomes the item's last outscan note. An item not yet scanned
	 * out gets its open note, or a new one when no note exists and no CDN list was given. An item
	 * already scanned out gets the note of its earlier outscan. When a note is missing and
	 * creation is not allowed, the last outscan note is set to null.
	 */
	private void loadCDN(UniqueResidentialItem uniqueResidentialItem, boolean shouldCreateCDN) throws ServerArchipelException {
		if (!uniqueResidentialItem.isAlreadyScannedOut() && !uniqueResidentialItem.isAlreadyScannedOutInHoursInterval()) {
			ClientDeliveryNote cdn = pdClientDeliveryNote.getClientDelNoteForResidentialItem(uniqueResidentialItem.getID());
			// Creation needs a batch. The current scanning batch of the business unit is reused,
			// and a new one is built and stored only when none exists. The new note is flagged as
			// created so callers can tell it apart from one that was loaded.
			if (cdn == null && shouldCreateCDN) {
				Batch batch = pdBatch.getCurrentBatchForResidentialItemScanning(session.getCurrentBusinessUnit().getID());
				if (batch == null) {
					batch = makeBatchForResidentialScanning(uniqueResidentialItem.getClient().getCustomer().getID());
					pdBatch.create(batch);
				}
				PWBProcedures pwbProcedures = Main.getBean(PWBProcedures.class);
				cdn = pwbProcedures.createClientDeliveryNote(batch, uniqueResidentialItem.getClient(), null, null, null, null, 0, 0, 0, null, null, null, 4, true, false, false);
				cdn.setCreated(true);
				uniqueResidentialItem.setLastOutscanDelNote(cdn);
				return;
			}
			uniqueResidentialItem.setLastOutscanDelNote(cdn);
			return;
		}
		ClientDeliveryNote cdn = pdClientDeliveryNote.getClientDelNoteForURI(uniqueResidentialItem.getID());
		uniqueResidentialItem.setLastOutscanDelNote(cdn);
	}

	private Batch makeBatchForResidentialScanning(long customerID) throws ServerArchipelException { 
		Batch batch = pwbService.makeBatchWithoutColor(customerID);
		batch.setStatus(3);
		batch.setOrigin(4);
		batch.setBatchColor(pdBatchColor.getNextBatchColor(null));
		return batch;
	}
	
	private void processScannedResidentialItem(UniqueResidentialItem uri, ArrayList<ScanFlagVO> scanFlags, boolean accept) throws ServerArchipelException {
		Client client = uri.getClient();
		pdCustomer.loadInfo(client.getCustomer());
		pdStay.loadInfo(uri.getStay());
		CustomerResidentialSettings crs = new CustomerResidentialSettings(client.getCustomer().getID()); 
		pdCustomerResidentialSettings.loadInfo(crs);
		client.getCustomer().setCustomerResidentialSettings(crs);
		ClientDeliveryNoteLine cdnl = null;
		PWBProcedures pwbProcedures = Main.getBean(PWBProcedures.class);
		ClientDeliveryNote cdn = uri.getLastOutscanDelNote();
		pdClientDeliveryNote.load(cdn);
		// The note is stored only when its outscan start date actually changed.
		boolean somethingChanged = pwbProcedures.updateCDNStartOutscanDate(cdn);
		if (somethingChanged)
			pdClientDeliveryNote.store(cdn);
		
		UniqueResidentialItemProduct urip = (uri instanceof UniqueResidentialItemProduct) ? (UniqueResidentialItemProduct)uri : null;
		ScanProcedures scanProcedures = Main.getBean(ScanProcedures.class);
		scanProcedures.initialize(null);
		// Delivery note lines, the simulated inscan, repair linking and the scan record apply only
		// to product items. Every item still gets its outscan update and its flag refresh.
		if (urip != null) {
			cdnl = pwbProcedures.createUpdateClientDeliveryNoteLineForOutscan(cdn, cdnl, urip);
			ClientDeliveryNoteLineScan cdnls = pdClientDeliveryNoteLineScan.getClientDeliveryNoteLineScan(uri.getID());
			pwbProcedures.createUpdateClientDNLScanForOutscan(uri, cdn, cdnl, cdnls);
			// An accepted scan is recorded as transaction 2 and also links the item's repairs to
			// the note. Otherwise it is recorded as 0.
			long transactionTypeID = accept ? 2L : 0;
			pwbProcedures.simulateInscan(uri, cdn, cdnl, cdn.getBatch(), scanFlags);
			if (accept)
                pwbProcedures.linkResidentialItemRepairs(uri.getID(), cdn.getID(), true);
			pwbProcedures.makeResidentialItemScan(uri, cdn, cdnl, cdn.getBatch(), transactionTypeID, scanFlags);
		}
		pwbProcedures.updateResidentialItemAtOutscan(uri);
		pwbProcedures.updateFlagsList(uri.getID(), scanFlags, scanProcedures.getShowFlagsPerDialog(20));
		// Flags of the item are removed as of today after the new flag list is stored.
		pdUniqueResidentialItemFlag.removeFlags(uri.getID(), new java.sql.Date(System.currentTimeMillis()), 20L);
	}

	/* Delegate the call to execute {@code IPDClientDeliveryNote.getProductCountsForCDNList} */
	/**
	 * @param cdnIDlist The CDN ID list
	 * @param languageID The language ID
	 * @return A list of {@code ProductCountsDTO} with the found CDN lines
	 * @exception Throws {@code ServerArchipelException}
	 */
	public List<ProductCountsDTO> getResidentialScansForCdnList(List<Long> cdnIDlist, long languageID) throws ServerArchipelException {
		return pdClientDeliveryNote.getProductCountsForCDNList(cdnIDlist, languageID);
	}

	/* Delegate the call to execute {@code IPDClientDeliveryNote.getResidentialInscansForCDNList} */
	/**
	 * @param templist The CDN ID list
	 * @return The number of residential inscans for the CDN list
	 * @exception Throws {@code ServerArchipelException}
	 */
	public int getResidentialInscans(List<Long> templist) throws ServerArchipelException {
		return pdClientDeliveryNote.getResidentialInscansForCDNList(templist);
	}

}
