/*
 * Records a scanned garment as temporarily assigned to a wearer.
 * processTemporaryAssignPoolGarments loads the item, the wearer employment and the optional
 * delivery load through the inherited pd data objects, writes a temp-assignment row, adds an
 * automatic flag, moves the item's stay and stores it, then writes a scan record. When the
 * guaranteed-minimum-delivery module is on, it also writes a delivery-load-detail scan, updates
 * loss and load status, writes a delivery scan and returns a code taken from the load detail. The
 * fields guaranteedMinimumDelivery, dld and scanTimestamp are set during that call and read by the
 * private helpers, so the helpers depend on that call order. Two public methods open and close
 * temp assignments by ID outside the scan flow.
 */
package obvatia.bl.scan;

import obvatia.bl.ABSModules;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.customer.DeliveryPointLink;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.DistributionPointLink;
import obvatia.bl.garment.Flag;
import obvatia.bl.garment.Stay;
import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WearerEmploymentLink;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.garment.WearerTempAssignment;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.ProductLink;
import obvatia.bl.product.SizeDefinitionLink;
import obvatia.bl.session.AppServerCache;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSDateUtils;

import java.sql.Date;
import java.sql.Timestamp;
import java.time.LocalDateTime;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope gives each lookup its own instance, so the per-call fields below are not shared
 * between lookups.
 */
@Service
@Scope("prototype")
public class TemporaryAssignPoolProcess extends GenericScanProcedures{

	/**
	 * Set at the start of each processTemporaryAssignPoolGarments call and read by
	 * createWearerTempAssignment, updateUniqueItem and createScanRecord to choose their branch.
	 */
	private boolean guaranteedMinimumDelivery;
	/**
	 * Set only in the guaranteed-minimum-delivery branch, before createDeliveryLoadDetailsScan
	 * reads its ID.
	 */
	private DeliveryLoadDetail dld;

	/**
	 * Lets the load-detail scan, the delivery scan and, with the module on, the scan record carry
	 * the same instant.
	 */
	private Timestamp scanTimestamp;

	private AppServerCache appServerCache;
	private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

	/**
	 * Returns 1 in the plain branch. With the module on, it returns 2 when the load detail has a
	 * nonzero sort position, otherwise 3 when the load is complete, otherwise 1.
	 */
	public int processTemporaryAssignPoolGarments(UniqueItemScanInfo uisi, WearerEmployment we, DeliveryLoad dl)
			throws ServerArchipelException {

		guaranteedMinimumDelivery = systemSettingsAndModulesMgr.hasModule(ABSModules.GUARANTEEDMINIMUMDELIVERY);

		UniqueItem ui = null;
		ui = loadUniqueItemInfo(uisi);
		pdWearerEmployment.load(we);
		Wearer wearer = we.getWearer();
		pdWearer.load(wearer);
		if (dl != null){
			pdDeliveryLoad.loadInfo(dl);
		}

		// Uses the wearer's first employment rather than the we argument; every helper below also
		// reads index 0, so they all refer to the same employment.
		createWearerTempAssignment(ui, wearer.getWearerEmployments().get(0), dl);

		// With a load, the flag starts on the load's delivery date; without one, null is passed
		// and addAutomaticFlagToUniqueItem falls back to today.
		addAutomaticFlagToUniqueItem(ui, dl != null ? ABSDateUtils.fromLongToDate(dl.getDeliveryDate()):null);

		updateUniqueItem(ui, wearer);

		// Taken after the item is stored, so it is later than the item's stay-change date.
		scanTimestamp = new Timestamp(System.currentTimeMillis());

		if (guaranteedMinimumDelivery){
			// Matches the load detail by load ID and by the ID of the wearer inventory with the
			// item's product and size.
			dld = pdDeliveryLoadDetail.getDeliveryLoadDetailForWearerInventory(dl.getID(), getWearerInventoryForUniqueItem(ui, wearer).getID());
			createScanRecord(ui, wearer, dl);

			createDeliveryLoadDetailsScan(ui);
			updateUniqueItemLoss(ui);

			updateDeliveryLoadStatus(dl);

			createDeliveryScan(dl, ui, wearer);

			// Sort position is checked first: a completed load whose detail has sort position 4
			// still returns 2.
			if (dld.getSortPosition() != 0){
				return 2;
			} else if (pdDeliveryLoad.isDeliveryLoadCompleted(dl.getID())){
				return 3;
			}
			return 1;
		}
		else{
			createScanRecord(ui, wearer, dl);
		}

		return 1;
	}

	/**
	 * Pool items are built from the scan ID alone; non-pool items first load their non-pool data.
	 * Both kinds then load the common unique-item data.
	 */
	private UniqueItem loadUniqueItemInfo(UniqueItemScanInfo uisi) throws ServerArchipelException{
		UniqueItem ui;
		if (uisi.isPoolItem()){
			ui = new UniqueItemPool(uisi.getId());
		}
		else{
			ui = new UniqueItemNonPool(uisi.getId());
			pdUniqueItemNonPool.load((UniqueItemNonPool) ui);
		}
		pdUniqueItem.load(ui);
		return ui;
	}

	private void updateDeliveryLoadStatus(DeliveryLoad dl) throws ServerArchipelException{
		pdDeliveryLoad.updateDeliveryLoadStatus(dl.getID());
	}

	/**
	 * Uses the wearer's first employment, the load's delivery point and the finishing method of
	 * the matching inventory, stamped with the shared scanTimestamp.
	 */
	private void createDeliveryScan(DeliveryLoad dl, UniqueItem ui, Wearer wearer) throws ServerArchipelException {
		DeliveryScan ds = new DeliveryScan();
		ds.setBusinessUnit(getSession().getCurrentBusinessUnit());
		ds.setScanTimeStamp(scanTimestamp);
		ds.setUniqueItemLink(new UniqueItemLink(ui.getID()));
		// Loads the delivery point so that getCustomer below returns its customer.
		pdDeliveryPoint.loadInfo(dl.getDeliveryPoint());
		ds.setCustomerLink( new CustomerLink(dl.getDeliveryPoint().getCustomer().getID()) );
		ds.setWearerEmploymentLink(new WearerEmploymentLink(wearer.getWearerEmployments().get(0).getID()));
		ds.setDistributionPointLink(new DistributionPointLink(wearer.getWearerEmployments().get(0).getDistributionPoint().getID()));
		ds.setDeliveryPointLink(new DeliveryPointLink(dl.getDeliveryPoint().getID()));
		ds.setProductLink(new ProductLink(ui.getProduct().getID()));
		ds.setSizeDefinitionLink(new SizeDefinitionLink(ui.getSizeDefinition().getID()));	
		ds.setFinishingMethod(getWearerInventoryForUniqueItem(ui, wearer).getFinishingMethod());
		ds.setFromStock(ui.isDeliveryFromStock());
		// The previous stay is recorded only when the item was not delivered from stock.
		ds.setPreviousStay(ds.isFromStock() ? null  : ui.getPrevStay());
		ds.setPlantDepartment(getSession().getWorkstation().getPlantDepartment());
		ds.setChargeWashing(true);
		ds.setOutScanNoDelivery(0);
		ds.setScanStation(getSession().getWorkstationCode());
		ds.setLocker(wearer.getWearerEmployments().get(0).getLocker());
		// Takes the load code with spaces removed and keeps its first 15 characters; a code
		// shorter than 15 characters after removing spaces is kept whole.
		ds.setBatchNumber(dl.getCode().replace(" ", "").substring(0, Math.min(15, dl.getCode().replace(" ", "").length())));

		pdDeliveryScan.create(ds);
	}

	private void updateUniqueItemLoss(UniqueItem ui) throws ServerArchipelException {
		pdUniqueItemLoss.updateUniqueItemLossReturnedDate(ui.getID());
	}

	/**
	 * Writes scan type 1 against dld with scanTimestamp converted to a long, so dld must already
	 * be set.
	 */
	private void createDeliveryLoadDetailsScan(UniqueItem ui) throws ServerArchipelException {
		DeliveryLoadDetailScan dlds = new DeliveryLoadDetailScan();
		dlds.setDeliveryLoadDetail(new DeliveryLoadDetail(dld.getID()));
		dlds.setUniqueItem(ui);
		dlds.setScanType(1);
		dlds.setScanTimestamp(ABSDateUtils.fromTimestampToLong(scanTimestamp));
		pdDeliveryLoadDetailScan.create(dlds);
	}


	/**
	 * The issue date is the load's delivery date with the module on, otherwise the current time.
	 * The origin is 3, unlike the 2 written by createTempAssignmentForIssueToWearer.
	 */
	private void createWearerTempAssignment(UniqueItem ui, WearerEmployment we, DeliveryLoad dl) throws ServerArchipelException {
		WearerTempAssignment wta = new WearerTempAssignment();
		wta.setDistributionPoint( we.getDistributionPoint() );
		wta.setWearerEmployment( we );
		wta.setUniqueItemLink ( new UniqueItemLink( ui.getID() ) );
		wta.setIssueToWearerDate(guaranteedMinimumDelivery ? 
				new Timestamp(ABSDateUtils.fromLongToDate(dl.getDeliveryDate()).getTime()) : new Timestamp(System.currentTimeMillis()));
		wta.setOrigin(3);
		pdWearerTempAssignment.create(wta);
	}

	/**
	 * Only appends the flag, marked 'I', to the item's in-memory flag list; nothing is written
	 * here, and updateUniqueItem stores the item afterwards.
	 */
	private void addAutomaticFlagToUniqueItem(UniqueItem ui, Date flagStartDate){
		if (flagStartDate == null){
			flagStartDate = new Date(System.currentTimeMillis());
		}
		// get automatic flag
		Flag flag = getAutomaticFlag(31);

		UniqueItemFlag uif = new UniqueItemFlag(flag, flagStartDate, "");
		uif.setUniqueItemID(ui.getID());
		uif.setDbFlag('I');
		ui.getAllUniqueItemFlags().add(uif);
	}


	/**
	 * The current stay is saved as the previous stay before it is replaced, so the scan record
	 * made afterwards carries both stays.
	 */
	private void updateUniqueItem(UniqueItem ui, Wearer wearer) throws ServerArchipelException {
		// Update Unique Item's Stay
		ui.setPrevStay(ui.getStay());
		ui.setStay( new Stay(appServerCache.getStayID(1, 23, getSession().getLocale())) );
		ui.setStayChangeDate( new Timestamp(System.currentTimeMillis()) );
		// Update last scan date
		ui.setLastScanDate( new Timestamp(System.currentTimeMillis()) );
		// Update planned delivery date
		ui.setPlannedDeliveryDate(null);				

		// Overwritten in both branches below.
		long finishingMethodPLPC = -1;
		if (guaranteedMinimumDelivery){
			// Loads the first employment before its inventories are searched.
			pdWearerEmployment.load(wearer.getWearerEmployments().get(0));
			finishingMethodPLPC = getWearerInventoryForUniqueItem(ui, wearer).getFinishingMethod().getID();
		}
		else{
			// Looks up the customer's product list by product, size and current finishing method,
			// passing -1 when the item has none.
			finishingMethodPLPC = pdProductListPerCustomer.getFinishingMethodForProductSizeFM(wearer.getCustomer().getID(), 
					ui.getProduct().getID(), ui.getSizeDefinition().getID(), 
					ui.getFinishingMethod() != null ? ui.getFinishingMethod().getID() : -1);
		}
		ui.setFinishingMethod(new FinishingMethod(finishingMethodPLPC));

		// Write back unique item to database
		pdUniqueItem.store(ui);
	}

	/**
	 * Records transaction type 71 for the wearer's first employment, with the year, week and day
	 * number taken from today's date.
	 */
	private void createScanRecord(UniqueItem uniqueItem, Wearer wearer, DeliveryLoad dl) throws ServerArchipelException {
		WearerEmployment we = wearer.getWearerEmployments().get(0);
		Scan scan = new Scan();
		scan.setBusinessUnit( new BusinessUnit( uniqueItem.getBusinessUnit().getID() ) );
		scan.setPrimaryID(uniqueItem.getPrimaryID());
		scan.setUniqueItemLink(new UniqueItemLink(uniqueItem.getID()));
		scan.setScanTimestamp(new Timestamp(System.currentTimeMillis()));
		scan.setSecondaryID(uniqueItem.getSecondaryID());
		scan.setCustomerLink(new CustomerLink(wearer.getCustomer().getID()));
		scan.setWearerEmploymentLink(new WearerEmploymentLink(we.getID()));
		scan.setDistributionPointLink(new DistributionPointLink(we.getDistributionPoint().getID()));
		scan.setProductLink( new ProductLink( uniqueItem.getProduct().getID()) );
		scan.setSizeDefinitionLink( new SizeDefinitionLink( uniqueItem.getSizeDefinition().getID()) );
		scan.setStay(uniqueItem.getStay());
		scan.setPrevStay(uniqueItem.getPrevStay());
		scan.setScanStation(getSession().getWorkstationCode());
		scan.setStatus(uniqueItem.getStatus());
		scan.setIssueDate(uniqueItem.getUniqueItemFixedInfo().getLastIssueDate());
		scan.setTransactionType(new TransactionType(71L));
		scan.setCustomerOwned(uniqueItem.isCustomerOwned());
		scan.setYear(ABSDateUtils.getYearNumber(new Date(System.currentTimeMillis())));
		scan.setWeek(ABSDateUtils.getWeekNumber(new Date(System.currentTimeMillis())));
		scan.setDayNo(ABSDateUtils.getABSDayOfWeek(new Date(System.currentTimeMillis())));
		scan.setDaysLate(0);

		if (guaranteedMinimumDelivery){
			// Same rule as the delivery scan but keeps 24 characters; a shorter code is kept
			// whole.
			scan.setBatchnumber(dl.getCode().replace(" ", "").substring(0, Math.min(24, dl.getCode().replace(" ", "").length()))); 
			// Replaces the current time set above, so this record matches the delivery scans.
			scan.setScanTimestamp(scanTimestamp);
		}
		pdScan.create(scan);
	}

	/**
	 * Linear search over the first employment's inventories for matching product and size IDs. It
	 * returns the first match, or null when none match.
	 */
	private WearerInventory getWearerInventoryForUniqueItem(UniqueItem ui, Wearer wearer){
		for (WearerInventory wi : wearer.getWearerEmployments().get(0).getWearerInventories()){
			if (ui.getProduct().getID() == wi.getProduct().getID() && wi.getSizeDefinition().getID() == ui.getSizeDefinition().getID()){
				return wi;
			}
		}
		return null;
	}

	/**
	 * Opens a temp assignment from raw IDs with issue date now and origin 2; no entity is loaded,
	 * so the IDs are not checked here.
	 */
	public void createTempAssignmentForIssueToWearer(long distrPointID, long wearerEmploymentId, long uniqueItemID) throws ServerArchipelException {

		WearerTempAssignment wta = new WearerTempAssignment();

		wta.setDistributionPoint(new DistributionPoint(distrPointID ));
		wta.setWearerEmployment(new WearerEmployment( wearerEmploymentId ));
		wta.setUniqueItemLink ( new UniqueItemLink( uniqueItemID ));	
		wta.setIssueToWearerDate(Timestamp.valueOf(LocalDateTime.now()));
		wta.setOrigin(2);
		pdWearerTempAssignment.create(wta);
	}

	public void updateTempAssignmentForSoilScan(long uniqueItemID) throws ServerArchipelException {
		long wearerTempAssignID = pdWearerTempAssignment.getWearerTempAssignmentForSoilScan(uniqueItemID);
		// Only a positive ID gets a return date; a result of zero or less leaves the data
		// unchanged.
		if (wearerTempAssignID > 0){
			pdWearerTempAssignment.updateReturnFromWearerDate(wearerTempAssignID);
		}
	}
}
