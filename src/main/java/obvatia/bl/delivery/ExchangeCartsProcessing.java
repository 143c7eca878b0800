package obvatia.bl.delivery;

import obvatia.bl.Main;
import obvatia.bl.MethodObject;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliverySchemeProcedures;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.DistributionPointLink;
import obvatia.bl.customer.WeighingCategoryPerCustomer;
import obvatia.bl.garment.Stay;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.ProductLink;
import obvatia.bl.product.SizeDefinitionLink;
import obvatia.bl.product.WeighingCategory;
import obvatia.bl.scan.MultiReadExchangeCartCleanReturn;
import obvatia.bl.session.AppServerCache;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.dal.customer.IPDCustomerActivities;
import obvatia.dal.customer.IPDDistributionPoint;
import obvatia.dal.customer.IPDProductListPerCustomer;
import obvatia.dal.customer.IPDWeighingCategoryPerCustomer;
import obvatia.dal.delivery.IPDChippingRate;
import obvatia.dal.delivery.IPDContainer;
import obvatia.dal.delivery.IPDContainerScan;
import obvatia.dal.delivery.IPDExchangeCart;
import obvatia.dal.delivery.IPDExchangeCartCycle;
import obvatia.dal.delivery.IPDExchangeCartReplacement;
import obvatia.dal.delivery.IPDExchangeCartSchedule;
import obvatia.dal.delivery.IPDPackingNote;
import obvatia.dal.delivery.IPDPackingNoteContainer;
import obvatia.dal.delivery.IPDPackingNoteExchangeCart;
import obvatia.dal.delivery.IPDPackingNoteLine;
import obvatia.dal.delivery.IPDWeighingTicket;
import obvatia.dal.delivery.IPDWeighingTicketLine;
import obvatia.dto.DTONumber2;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSDateUtils;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope(value = "prototype")
public class ExchangeCartsProcessing implements MethodObject {

	private IPDContainer pdContainer;
	private IPDContainerScan pdContainerScan;
	private IPDExchangeCartSchedule pdExchangeCartSchedule;
	private IPDPackingNote pdPackingNote;
	private IPDPackingNoteContainer pdPackingNoteContainer;
	private IPDPackingNoteExchangeCart pdPackingNoteExchangeCart;
	private IPDExchangeCartCycle pdExchangeCartCycle;
	private IPDPackingNoteLine pdPackingNoteLine;
	private IPDExchangeCartReplacement pdExchangeCartReplacement;
	private IPDProductListPerCustomer pdProductListPerCustomer;
	private IPDWeighingTicket pdWeighingTicket;
	private IPDWeighingTicketLine pdWeighingTicketLine;
	private IPDCustomerActivities pdCustomerActivities;
	private IPDChippingRate pdChippingRate;
	private IPDWeighingCategoryPerCustomer pdWeighingCategoryPerCustomer;
	private IPDDistributionPoint pdDistributionPoint;
	private IPDExchangeCart pdExchangeCart;

	private AppServerCache appServerCache;

	private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

	/**
	 * Processes an exchange cart for packing 1. Checks if exists packingnote for
	 * exchange cart, if so use this existing packingnote, if not generate a new
	 * one. 2. Create a record in PACKINGNOTECONTAINER when not already exists. 3.
	 * Create a record in PACKINGNOTEEXHANGECART when not already exists. 4. Updates
	 * packingnumber for packingnote on PACKINGNOTLINE. 5. Creates container scan
	 * (532 scan)
	 * 
	 * @param containerID
	 * @param exchangeCart
	 * @return PackingNote
	 * @throws ServerArchipelException
	 */
	public PackingNote processExchangeCartForPacking(long containerID, ExchangeCart exchangeCart)
			throws ServerArchipelException {

		Container scannedContainer = new Container(containerID);
		pdContainer.load(scannedContainer);

		// Stay 42 means the container is already being packed; only containers not yet in that
		// stay get their previous stay, stay, change date and packing status reset, so a repeated
		// packing scan keeps the original stay change date.
		if (scannedContainer.getStay().getStayNr() != 42) {
			// update container for packing, when not already done
			updateContainerForExchangeCartPacking(scannedContainer);
		}
		// in all cases create Scan 532
		createContainerScanForPacking(exchangeCart, scannedContainer);

		// The container is stored and the 532 scan created before the packing note lookup, so the
		// scan exists even when no packing note can be found or generated.
		return getPackingNoteForExchangeCart(exchangeCart, scannedContainer, "TSExchangeCartPacking");
	}

	private PackingNote getPackingNoteForExchangeCart(ExchangeCart exchangeCart, Container scannedContainer,
			String dialogCode) throws ServerArchipelException {
		// get deliverydate for exchangecart
		Date deliveryDate = getDeliveryDateForExchangeCart(exchangeCart);

		PackingNote pn = pdPackingNote.getPackingNoteForExchangeCart(exchangeCart, deliveryDate);

		if (pn == null) {
			// generate packingnote for exchangecart
			pn = generatePackingNoteForExchangeCart(exchangeCart, deliveryDate, dialogCode);
		} else {
			// The remark is only set on the in-memory object to tell the caller the note was
			// reused; it is not stored here.
			pn.setRemark("Existing PackingNote");
		}
		// handle packingnote, unless its status code is 30
		if (pn != null && !"30".equals(pn.getStatus().getCode())) {
			// create PACKINGNOTECONTAINER when container not already exists
			createPackingNoteContainerForExchangeCartIfNotExist(scannedContainer, pn);
			// create PACKINGNOTEEXCHANGECART when not already exists
			createPackingNoteExchangeCart(exchangeCart, pn);
			// update all records for packingnote in table PACKINGNOTELINE
			pdPackingNote.updatePackingNoteForExchangeCart(pn.getID(), exchangeCart.getPrimaryID());
			// update EXCHANGECARTCYCLE and PACKINGNOTELINE
			updateExchangeCartCycle(exchangeCart, deliveryDate, pn);
		}
		return pn;
	}

	/**
	 * Processes an exchange cart 1. Updates exchange container, when its stay is
	 * of type 2 and not 50, set stay to 11 2. Creates container scan with
	 * transactiontype 521 3. Gets or generates the packingnote for the exchange
	 * cart and updates EXCHANGECARTCYCLE and PACKINGNOTELINE records.
	 * 
	 * @param containerId
	 * @param exchangeCart
	 * @return PackingNote
	 * @throws ServerArchipelException
	 */
	public PackingNote processExchangeCart(long containerId, ExchangeCart exchangeCart) throws ServerArchipelException {
		Container container = new Container(containerId);
		pdContainer.load(container);
		// Only containers of stay type 2 are moved to stay 11, and stay 50 is excluded so a
		// container set aside by a replacement keeps that stay; any other container gets no stay
		// change and no 521 scan.
		if (container.getStay().getStayType() == 2
				&& container.getStay().getStayNr() != 50) {
			// update and store container
			container.setPrevStay(container.getStay());
			long stayId = appServerCache.getStayID(2, 11, Locale.getDefault());
			container.setStay(new Stay(stayId));
			container.setStayChangeDate(new Timestamp(System.currentTimeMillis()));
			pdContainer.store(container);

			// update fields (not store in db, only for CS init in remote call)
			container.setDistributionPoint(exchangeCart.getDistributionPoint());

			// create container scan for updated container
			ContainerScan containerScan = container.makeScan(ServerSessionMgr.getCurrentSession().toUserSession(),
					521L);
			pdContainerScan.create(containerScan);
		}

		return getPackingNoteForExchangeCart(exchangeCart, container, "TSExchangeCartManualCount");

	}

	/**
	 * Processes an exchange cart from clean return. 1. Updates exchange container,
	 * set stay to '10-Leeg gewassen' 2. Creates container scan with transactiontype
	 * 514 3. Adds new EXCHANGECARTCYCLE records 4. Creates record in WEIGHINGTICKET
	 * and WEIGHINGTICKETLINE
	 * 
	 * @param products,               a list of MultiReadExchangeCart
	 * @param containerId
	 * @param exchangeCart
	 * @param cleanReturnWeight,      stores total weight of clean return
	 * @param weightDecimals
	 * @param weighingSequenceNo
	 * @return WeighingTicket
	 * @throws ServerArchipelException
	 */
	public WeighingTicket processExchangeCartFromCleanReturn(List<MultiReadExchangeCartCleanReturn> products,
			long containerId, ExchangeCart exchangeCart, double cleanReturnWeight, int weightDecimals,
			String weighingSequenceNo) throws ServerArchipelException {

		// update container and create container scan
		Container container = new Container(containerId);
		pdContainer.load(container);
		updateContainerAndCreateContainerScanForCleanReturn(container, exchangeCart,
				514L);
		// create exchangeCartCycle
		createExchangeCartCycle(products, containerId, exchangeCart);
		// create WeighingTicket and WeighingTicketLine
		if (cleanReturnWeight > 0) {
			return createWeighingTicketAndWTL(exchangeCart, container, cleanReturnWeight, weightDecimals,
					weighingSequenceNo);
		} else {
			return null;
		}
	}

	/**
	 * Processes an exchange cart from clean return for a substitute container. 1.
	 * Updates exchange container, set stay to '10-Leeg gewassen' 2. Creates
	 * container scan with transactiontype 514 3. Removes the
	 * EXCHANGECARTREPLACEMENT record
	 * 
	 * NOTE: * No WEIGHINGTICKET or WEIGHINGTICKETLINE are created
	 * 
	 * @param containerId
	 * @param exchangeCart
	 * @throws ServerArchipelException
	 */
	public void processExchangeCartFromCleanReturnSubstitute(long containerId, ExchangeCart exchangeCart)
			throws ServerArchipelException {

		// update container and create container scan
		Container container = new Container(containerId);
		pdContainer.load(container);
		updateContainerAndCreateContainerScanForCleanReturn(container, exchangeCart,
				514L);
		// Replacement type 1 is passed as a fixed value, unlike processSubstituteBackContainer
		// which also checks the cart's own replacement type before updating packing note
		// containers.
		pdExchangeCartReplacement.removeExchangeCartReplacement(containerId, 1);

	}

	private void updateContainerForExchangeCartPacking(Container container) throws ServerArchipelException {
		// update container
		long stayPackingStartFillingID = appServerCache.getStayID(2,
				42, Locale.getDefault());
		container.setPrevStay(container.getStay());
		container.setStay(new Stay(stayPackingStartFillingID));
		container.setStayChangeDate(new Timestamp(System.currentTimeMillis()));
		// These changes stay in memory; the caller stores the container right after through
		// createContainerScanForPacking.
		container.setPackingStatus(0);
	}

	/**
	 * Updates PACKINGSTATUS for given exchangeCart
	 * 
	 * @param exchangeCart
	 * @param status
	 * @throws ServerArchipelException
	 */
	public void updateContainerPackingStatus(ExchangeCart exchangeCart, int status)
			throws ServerArchipelException {
		// The status is written to the container table before the scan reloads the container, so
		// the scan picks up the new status.
		pdContainer.updatePackingStatus(exchangeCart.getID(), status);
		createContainerScanForPackingStatus(exchangeCart, status);
	}

	/**
	 * Creates container scan, when packing status is updated
	 * 
	 * @param exchangeCart
	 * @param packingStatus
	 * @throws ServerArchipelException
	 */
	private void createContainerScanForPackingStatus(ExchangeCart exchangeCart, int packingStatus)
			throws ServerArchipelException {

		// get tranactiontype based on packingstatus (open and close)
		Container container = new Container(exchangeCart.getID());
		pdContainer.load(container);

		// Packing status 0 gives scan type 534 and status 1 gives 533; any other status leaves -1
		// and still creates a scan with that type.
		long transactionType = -1;
		if (packingStatus == 0) {
			transactionType = 534L;
		} else if (packingStatus == 1) {
			transactionType = 533L;
		}

		// create new container scan
		ContainerScan containerScan = container.makeScan(ServerSessionMgr.getCurrentSession().toUserSession(),
				transactionType);
		containerScan.setDistributionPoint(exchangeCart.getDistributionPoint());
		pdContainerScan.create(containerScan);
	}

	/**
	 * Stores exchange container and creates container scan
	 * 
	 * @param exchangeCart
	 * @param container
	 * @throws ServerArchipelException
	 */
	private void createContainerScanForPacking(ExchangeCart exchangeCart, Container container)
			throws ServerArchipelException {
		// This store also persists the stay and packing status changes made in
		// updateContainerForExchangeCartPacking.
		pdContainer.store(container);
		ContainerScan containerScan = container.makeScan(ServerSessionMgr.getCurrentSession().toUserSession(),
				532L);
		containerScan.setDistributionPoint(exchangeCart.getDistributionPoint());
		pdContainerScan.create(containerScan);
	}

	/**
	 * Returns NextDeliveryDate for exchangeCart
	 * 
	 * @param exchangeCart
	 * @return
	 * @throws ServerArchipelException
	 */
	public Date getDeliveryDateForExchangeCart(ExchangeCart exchangeCart) throws ServerArchipelException {
		DeliverySchemeProcedures deliverySchemeProcedures = Main.getBean(DeliverySchemeProcedures.class);
		Date deliveryDate = null;
		List<ExchangeCartSchedule> exchangeCartSchedulesList = pdExchangeCartSchedule
				.getExchangeCartSchemesForDelivery(exchangeCart.getID());
		// Without a schedule list the delivery date stays null and is passed on as null to the
		// packing note lookup, generation and cycle queries.
		if (exchangeCartSchedulesList != null) {
			deliveryDate = deliverySchemeProcedures.getNextDeliveryDateForExchangeCart(exchangeCartSchedulesList);

		}
		return deliveryDate;
	}

	/**
	 * Generates packingnote for exchangecart
	 * 
	 * @param exchangeCart
	 * @param deliveryDate
	 * @param dialogCode
	 * @return PackingNote
	 * @throws ServerArchipelException
	 */
	private PackingNote generatePackingNoteForExchangeCart(ExchangeCart exchangeCart, Date deliveryDate,
			String dialogCode) throws ServerArchipelException {
		PackingNote pn = null;
		ArrayList<DistributionPoint> distributionPointList = new ArrayList<>();
		distributionPointList.add(exchangeCart.getDistributionPoint());

		// Only the cart's own distribution point is passed, so at most one packing note is
		// expected and only the first returned note is used; an empty or null result gives a null
		// note.
		ArrayList<PackingNote> packingNoteList = Main.getBean(PackingNoteGenerator.class).generatePackingNotes(null,
				distributionPointList, deliveryDate, Date.valueOf(LocalDate.now()), Time.valueOf(LocalTime.now()),
				dialogCode, 1, null, -1, 0, null, null, "", "ZZZZZZZZZZ", false);

		if (packingNoteList != null && !packingNoteList.isEmpty()) {
			pn = packingNoteList.get(0);
		}
		return pn;
	}

	/**
	 * Creates PackingnoteContainer for exchange cart, when not exists
	 * 
	 * @param container
	 * @param pn
	 * @throws ServerArchipelException
	 */
	private void createPackingNoteContainerForExchangeCartIfNotExist(Container container, PackingNote pn)
			throws ServerArchipelException {
		// Guarded by an existence check so repeated packing scans for the same container and
		// packing note do not add duplicate rows.
		if (!pdPackingNoteContainer.existsPackingNoteContainerForPN(pn.getID(), container.getID())) {
			PackingNoteContainer packingNoteContainer = createPackingNoteContainerFromExchangeCart(pn, container);
			pdPackingNoteContainer.create(packingNoteContainer);
		}
	}

	/**
	 * Creates PackingnoteExchangeCart for pn and exchangeCart, when not exists
	 * 
	 * @param exchangeCart
	 * @param pn
	 * @throws ServerArchipelException
	 */
	private void createPackingNoteExchangeCart(ExchangeCart exchangeCart, PackingNote pn)
			throws ServerArchipelException {
		if (!pdPackingNoteExchangeCart.existsPackingNoteExchangeCartForPN(pn.getID(), exchangeCart.getID())) {
			PackingNoteExchangeCart pnec = new PackingNoteExchangeCart(pn.getID());
			pnec.setExchangeCart(exchangeCart);
			pdPackingNoteExchangeCart.create(pnec);
		}
	}

	/**
	 * Updates ExchangeCartCycletable with packingNoteLinetobedelivered amount
	 * (packingnotelinetobedel) 1. Get exchangecart cycles for exchangecart. 2. For
	 * each exchangecart cycle, update the packingnoteline and sets
	 * PACKINGNOTELINETOBEDELIVERED in exchangecartcycle table
	 * 
	 * @param exchangeCart
	 * @param deliveryDate
	 * @param pn
	 * @throws ServerArchipelException
	 */
	private void updateExchangeCartCycle(ExchangeCart exchangeCart, Date deliveryDate, PackingNote pn)
			throws ServerArchipelException {
		List<ExchangeCartCycle> exchangeCartCycleList = pdExchangeCartCycle
				.getCyclesForExchangeCart(exchangeCart.getID(), deliveryDate);

		for (ExchangeCartCycle ecc : exchangeCartCycleList) {
			// get pnl for exchangecartline
			long pnlToBeDeliveredAmount = pdPackingNoteLine.updatePackingNoteLineForExchangeCartCycle(ecc, pn.getID());
			// stores packingnote amount into exchangecartcycle
			if (pnlToBeDeliveredAmount > -1) {
				pdExchangeCartCycle.updateExchangeCartCycleForPNL(ecc.getID(), pnlToBeDeliveredAmount, deliveryDate);
			}
		}
	}

	/**
	 * Processes a substitution of clean exchange container
	 * 
	 * Updates substitute container, set stay to 10, Creates container scan with
	 * transactiontype 551, Removes EXCHANGECARTREPLACEMENT record, Updates
	 * PACKINGNOTECONTAINER when the replacement type of the exchange cart is 1
	 * 
	 * @param substituteId
	 * @param exchangeCart
	 */
	public void processSubstituteBackContainer(long substituteId, ExchangeCart exchangeCart)
			throws ServerArchipelException {
		Container container = new Container(substituteId);
		pdContainer.load(container);
		updateContainerAndCreateContainerScanForCleanReturn(container, exchangeCart,
				551L);

		// remove replacement record for sub
		pdExchangeCartReplacement.removeExchangeCartReplacement(substituteId, 1);
		// Only for replacement type 1 are the packing note containers of the substitute moved back
		// to the exchange cart itself.
		if (exchangeCart.getReplacementType() == 1) {
			pdPackingNoteContainer.updatePackingNoteContainerForReplacement(substituteId, exchangeCart.getID(),
					exchangeCart.getID());
		}
	}

	/**
	 * Updates CONTAINER records for exchangecart and creates new CONTAINERSCAN
	 * 
	 * @param container
	 * @param exchangeCart
	 * @param transactionType
	 * @throws ServerArchipelException
	 */
	private void updateContainerAndCreateContainerScanForCleanReturn(Container container, ExchangeCart exchangeCart,
			long transactionType) throws ServerArchipelException {
		// update and store container
		Timestamp currentDate = new Timestamp(System.currentTimeMillis());
		container.setLastBusinessUnit(container.getBusinessUnit());
		container.setBusinessUnit(ServerSessionMgr.getCurrentSession().getCurrentBusinessUnit());
		// Only a container still linked to a distribution point counts as coming back from a
		// customer: the point is kept as last point, the days since the last out scan are added to
		// the days at the previous customer, and the link is cleared. For example 12 days already
		// counted plus 5 days since the last out scan gives 17.
		if (container.getDistributionPoint() != null) {
			container
					.setLastDistributionPoint(new DistributionPointLink(container.getDistributionPoint().getID()));
			// use last send date to calculate days at previous post
			long dayBetweenCurrentDateAndLastOutscanDate = ABSDateUtils.getNoDaysInBetween(
					container.getLastOutScanDate(), currentDate);
			long numberOfDaysAtCustomer = container.getNumberOfDaysAtCustPrev() + dayBetweenCurrentDateAndLastOutscanDate;
			container.setNumberOfDaysAtCustPrev(numberOfDaysAtCustomer);
			container.setDistributionPoint(null);
		}
		container.setPrevStay(container.getStay());
		long stayId = appServerCache.getStayID(2, 10, Locale.getDefault());
		container.setStay(new Stay(stayId));
		container.setStayChangeDate(currentDate);
		container.setLastInScanDate(currentDate);
		// Stored while the distribution point is null, so the container is detached in the
		// database; the cart's point set below is only for the scan and the caller.
		pdContainer.store(container);
		// update fields (not store in db, only for CS init in remote call)
		container.setDistributionPoint(exchangeCart.getDistributionPoint());

		// create container scan for updated container
		ContainerScan containerScan = container.makeScan(ServerSessionMgr.getCurrentSession().toUserSession(),
				transactionType);
		pdContainerScan.create(containerScan);
	}

	/**
	 * Creates PackingNoteContainer for exchangecart
	 * 
	 * @param packingNote
	 * @param container
	 * @return PackingNoteContainer
	 * @throws ServerArchipelException
	 */
	private PackingNoteContainer createPackingNoteContainerFromExchangeCart(PackingNote packingNote, Container container)
			throws ServerArchipelException {
		PackingNoteContainer packingNoteContainer = new PackingNoteContainer();
		packingNoteContainer.setContainer(container);
		packingNoteContainer.setPackingNoteID(packingNote.getID());
		// An exchange cart gets one packing note container with sequence 1 and gross weight equal
		// to tare weight, so its net weight is zero.
		packingNoteContainer.setSequenceNumber((short) 1);
		packingNoteContainer.setContainerType(container.getContainerType());
		// weighingcategory not for exchangecarts
		packingNoteContainer.setWeighingCategory(null);
		packingNoteContainer.setTareWeight(container.getTareWeight());
		packingNoteContainer.setGrossWeight(container.getTareWeight());
		packingNoteContainer.setSoilPortion(0);
		int decimals = systemSettingsAndModulesMgr.getIntSettingValue("WEIGHTDECIMALSMANUALINPUT");
		// The setting is an int but the field is a short; going through a string makes values
		// outside the short range throw a NumberFormatException instead of wrapping.
		packingNoteContainer.setWeightDecimals(Short.valueOf(String.valueOf(decimals)));
		// The caller creates its own container scans, so storing this record must not create
		// another one.
		packingNoteContainer.setCreateContainerScanAfterStore(false);
		return packingNoteContainer;
	}

	/**
	 * Stores products and sizes into EXCHANGECARTCYCLE 1. Creates local instance of
	 * ExchangeCartCycle. 2. Sets properties. 3. Check existence of ExchangeCartCycle
	 * record in DB with similar properties set. 4. When no EXCHANGECARTCYCLE is
	 * found, insert a new one. Else modify properties and update.
	 * 
	 * @param products
	 * @param containerId
	 * @param exchangeCart
	 * @throws ServerArchipelException
	 */
	private void createExchangeCartCycle(List<MultiReadExchangeCartCleanReturn> products, long containerId, ExchangeCart exchangeCart)
	
			throws ServerArchipelException {
		Date currentDate = new Date(System.currentTimeMillis());

		for (MultiReadExchangeCartCleanReturn p : products) {
			// Products that are not coded uniquely are counted rather than scanned, so their cycle
			// row is created or refreshed with the par and all scan counters reset to zero.
			if (!p.isCodeUniquely()) {
				// product is not unique, so save product/size combination for further
				// processing
				ExchangeCartCycle exchangeCartCycle = new ExchangeCartCycle();
				exchangeCartCycle.setExchangeCart(new ExchangeCart(containerId));
				exchangeCartCycle.setDeliveryDate(null);
				exchangeCartCycle.setProduct(new ProductLink(p.getProduct().getID()));
				exchangeCartCycle.setSizeDefinition(new SizeDefinitionLink(p.getSizeDefinition().getID()));
				exchangeCartCycle.setFinishingMethod(p.getFinishingMethod());
				// A result above zero is the ID of a cycle row with the same cart, product, size
				// and finishing method and no delivery date; that row is loaded and updated
				// instead of adding a duplicate.
				long exchangeCartCycleID = pdExchangeCartCycle.existExchangeCartCycle(exchangeCartCycle);
				if (exchangeCartCycleID > 0) {
					exchangeCartCycle.setID(exchangeCartCycleID);
					pdExchangeCartCycle.load(exchangeCartCycle);
				} 

				exchangeCartCycle.setPar(p.getPar());
				exchangeCartCycle.setCleanReturnDate(currentDate);
				exchangeCartCycle.setCodeUniquely(p.isCodeUniquely());
				int chippingRate = getChippingRate(p, exchangeCart);

				exchangeCartCycle.setChippingRate(chippingRate);
				exchangeCartCycle.setRealScannedIn(0);
				exchangeCartCycle.setRealScannedIn(0);
				exchangeCartCycle.setCountedIn(0);
				exchangeCartCycle.setRealScannedOut(0);
				exchangeCartCycle.setCalculatedScannedOut(0);

				if (exchangeCartCycleID > 0) {
					pdExchangeCartCycle.store(exchangeCartCycle);
				} else {
					pdExchangeCartCycle.create(exchangeCartCycle);
				}			
			} else {
				// product is unique so for each product with scanned > 0, find existing
				// exchangecartcycle and store EXCHANGECARTINSCAN (currently scanned)
				if (p.getScanned() > 0) {
					pdExchangeCartCycle.updateExchangeCartCycleForScannedProducts(p.getProduct().getID(),
							p.getSizeDefinition().getID(), p.getFinishingMethod().getID(), exchangeCart.getID(), p.getPar());
				}
			}
		}
	}

	/**
	 * Gets chippingrate for exchnage cart. Check if product is available for current
	 * customer in product_fm_sd_list, when not return 100. When yes, from
	 * chiptabel (PRODUCT,SIZE,FINISHINGMETHOD, weeknummber) when not found then
	 * 100
	 * 
	 * @param p
	 * @param exchangeCart
	 * @return
	 * @throws ServerArchipelException
	 */
	private int getChippingRate(MultiReadExchangeCartCleanReturn p, ExchangeCart exchangeCart)
			throws ServerArchipelException {
		// get customer ID for exchnagecar
		long customerID = exchangeCart.getDistributionPoint().getDepartment().getCustomer().getID();
		// when product not in list set default to 100
		boolean useChippingRate = pdProductListPerCustomer.useChippingRateExchangeCart(customerID,
				p.getProduct().getID(), p.getSizeDefinition().getID(), p.getFinishingMethod().getID());
		// Products not marked for chipping for the customer, a missing week and year for the
		// business unit, and a chipping rate of -1 all give the default rate of 100.
		if (!useChippingRate) {
			return 100;
		} else {
			DTONumber2 weekAndYear = pdChippingRate
					.getWeekAndYear(ServerSessionMgr.getCurrentSession().getCurrentBusinessUnit().getID());
			// when no week and year available, set default
			if (weekAndYear == null) {
				return 100;
			} else {
				// when found, check chippingrate for product
				int chippingRate = pdChippingRate.getChippingRate(
						ServerSessionMgr.getCurrentSession().getCurrentBusinessUnit().getID(),
						(int) weekAndYear.getNumber(), (int) weekAndYear.getNumber2(),
						p.getProduct().getID(), p.getSizeDefinition().getID(), p.getFinishingMethod().getID());

				return chippingRate == -1 ? 100 : chippingRate;
			}
		}
	}

	/**
	 * Create weighing ticket and weighing ticket line 1. Preparation 2. Create
	 * WeighingTicket and store in database 3. Create WeighingTicketLine and store
	 * in database
	 * 
	 * @param exchangeCart
	 * @param container
	 * @param cleanReturnWeight,      weight of clean error container
	 * @param weightDecimals
	 * @param weighingSequenceNo
	 * @return WeighingTicket
	 * @throws ServerArchipelException
	 */
	private WeighingTicket createWeighingTicketAndWTL(ExchangeCart exchangeCart, Container container,
			double cleanReturnWeight, int weightDecimals, String weighingSequenceNo) throws ServerArchipelException {

		// preparation
		long customerID = exchangeCart.getDistributionPoint().getDepartment().getCustomer().getID();
		// A customer without a weight-clean weighing category gives -1, which is then used as
		// category ID for the invoice business unit lookups and the ticket line.
		long weighingCategoryId = getWeighingCategoryId(customerID);

		// create weighingticket header
		WeighingTicket wt = new WeighingTicket();
		wt.setSoilTicket(false);
		wt.setCustomer(exchangeCart.getDistributionPoint().getDepartment().getCustomer());
		wt.setWeighingDate(Date.valueOf(LocalDate.now()));
		long statusId = appServerCache.getStatusID("WN",
				"20", ServerSessionMgr.getCurrentSession().getLocale());
		wt.setStatus(new Status(statusId));
		wt.setEmployee(ServerSessionMgr.getCurrentSession().getSysUserProfile().getEmployee());
		wt.setProcessBU(ServerSessionMgr.getCurrentSession().getCurrentBusinessUnit());
		long invoiceBUId = pdCustomerActivities.getInvoiceBUForWeighingCategory(customerID, weighingCategoryId);
		wt.setInvoiceBU(new BusinessUnit(invoiceBUId));
		// Origin 3 marks tickets from a clean return; the soil weighing ticket below uses origin
		// 1.
		wt.setOrigin(3);
		wt.setCorrectedNoteNumber(0);
		wt.setDayNumber(ABSDateUtils.getABSDayOfWeek(wt.getWeighingDate()));
		long internalProcessBUId = pdCustomerActivities.getInternalBUForWeighingCategory(
				ServerSessionMgr.getCurrentSession().getCurrentBusinessUnit().getID(), customerID, weighingCategoryId);
		if (internalProcessBUId == -1) {
			wt.setInternalProcessingBu(null);
		} else {
			wt.setInternalProcessingBu(new BusinessUnit(internalProcessBUId));
		}

		// store weighing ticket in database
		long wtId = pdWeighingTicket.create(wt);
		// The ID from create is set on the ticket before the line is built, because the line
		// refers to the ticket.
		wt.setID(wtId);

		// create weighingticketline
		WeighingTicketLine wtl = new WeighingTicketLine();
		wtl.setWeighingTicket(wt);
		wtl.setSequenceNumber((short) 1);
		wtl.setContainerType(container.getContainerType());
		wtl.setDepartment(exchangeCart.getDistributionPoint().getDepartment());
		wtl.setWeighingCategory(new WeighingCategory(weighingCategoryId));
		// Tare and gross weight are stored negative so this clean return weight is deducted from
		// the customer's weighed total.
		wtl.setTareWeight(-1 * container.getTareWeight());
		wtl.setGrossWeight(-1 * cleanReturnWeight); // weight of errorcontainer
		wtl.setSoilPortion(0);
		wtl.setWeightDecimals(weightDecimals);
		wtl.setWeighingSequenceNr(weighingSequenceNo);
		wtl.setWeighingTimestamp(new Timestamp(System.currentTimeMillis()));
		wtl.setContainer(new Container(exchangeCart.getID()));
		// distpoint is set and not only distpoint link because this will not be reload
		// again from database
		wtl.setDistributionPoint(exchangeCart.getDistributionPoint());
		wtl.setInvoiceHeader(null);

		// store weighing ticket line in database
		pdWeighingTicketLine.create(wtl);

		return wt;
	}

	/**
	 * Looks for WeighingCategoryPerCustomer that can be labelled as the WeighingCategory to use
	 * 
	 * @param customerID
	 * @return
	 * @throws ServerArchipelException
	 */
	private long getWeighingCategoryId(long customerID) throws ServerArchipelException {

		// all weighingCategoryPerCustomer for customer with
		// weighingCategoryweightclean
		List<WeighingCategoryPerCustomer> list = pdWeighingCategoryPerCustomer
				.getWeighingCategoryPerCustomerForWeightClean(customerID);

		// Choice order: one category is used directly; otherwise only invoice method 3 entries
		// count when there are any, then the newest date active, then on a tie the highest
		// weighing category ID.
		if (list.isEmpty()) {
			return -1;
		} else if (list.size() == 1) {
			return list.get(0).getWeighingCategory().getID();
		} else {

			// get invoicemethode three
			List<WeighingCategoryPerCustomer> listInvoiceMethThree = list.stream()
					.filter(p -> p.getInvoiceMethod() == 3)
					.collect(Collectors.toList());

			// When no entry has invoice method 3, all weight-clean entries are used instead.
			if (listInvoiceMethThree.isEmpty()) {
				listInvoiceMethThree = list;
			}
			if (listInvoiceMethThree.size() == 1) {
				// there is only one with invoice method three
				return listInvoiceMethThree.get(0).getWeighingCategory().getID();
			} else {

				// more the one with invoiceme method three, then get the newest by date active
				List<WeighingCategoryPerCustomer> sortedListByActiveDate = listInvoiceMethThree.stream()
						.sorted((e1, e2) -> e2.getDateActive().compareTo(e1.getDateActive()))
						.collect(Collectors.toList());

				// Only reached with two or more entries in the list, so index 1 exists.
				if (!sortedListByActiveDate.get(0).getDateActive()
						.equals(sortedListByActiveDate.get(1).getDateActive())) {
					// the newest has one of the most recent dateActive
					return sortedListByActiveDate.get(0).getWeighingCategory().getID();
				} else {
					// find all with the most recent dateActive
					Date mostRecentActiveDate = sortedListByActiveDate.get(0).getDateActive();
					List<WeighingCategoryPerCustomer> listMostRecentActiveDate = sortedListByActiveDate.stream()
							.filter(p -> p.getDateActive().equals(mostRecentActiveDate)).collect(Collectors.toList());

					// from the list with same dateActive, get the most recent weighingCategoryId
					return (listMostRecentActiveDate.stream()
							.sorted((e1, e2) -> Long.compare(e2.getWeighingCategory().getID(), e1.getWeighingCategory().getID()))
							.collect(Collectors.toList())).get(0).getWeighingCategory().getID();
				}
			}
		}
	}

	/**
	 * Creates containerscan with transactiontype 551 for exchange container
	 * 
	 * @param obj
	 * @throws ServerArchipelException
	 */
	public void scanExchangeCart(PersistentObject obj) throws ServerArchipelException {

		// The object must be a Container or the cast throws a ClassCastException; no distribution
		// point is put on this scan.
		Container container = (Container) obj;
		ContainerScan containerScan = container.makeScan(ServerSessionMgr.getCurrentSession().toUserSession(), 551L);
		pdContainerScan.create(containerScan);

	}

	/**
	 * Creates a soil weighing ticket with one line for the customer and department. The line uses
	 * the distribution point with the lowest ID; without any point for the department get(0)
	 * throws. The soil weight is stored as a negative gross weight with no tare or container.
	 */
	public WeighingTicket createWeighingTicketAndWTLForSoilWeighing(Customer customer, Department department,
			long weighingCategoryId, double soilWeight, int weightDecimals, String weighingSequenceNo)
			throws ServerArchipelException {

		long customerID = customer.getID();

		List<DistributionPoint> dpList = pdDistributionPoint.getAllDistrPontsForCustomerAndDepartment(customerID,
				department.getID());
			List<DistributionPoint> dpSortedList = dpList.stream().sorted((e1, e2) -> Long.compare(e1.getID(), e2.getID())).collect(Collectors.toList());
			DistributionPoint dp = dpSortedList.get(0);
		
			// create weighingticket header
		WeighingTicket wt = new WeighingTicket();
		wt.setSoilTicket(true);
		wt.setCustomer(customer);
		wt.setWeighingDate(Date.valueOf(LocalDate.now()));
		long statusId = appServerCache.getStatusID("WN",
				"20", ServerSessionMgr.getCurrentSession().getLocale());
		wt.setStatus(new Status(statusId));
		wt.setEmployee(ServerSessionMgr.getCurrentSession().getSysUserProfile().getEmployee());
		wt.setProcessBU(ServerSessionMgr.getCurrentSession().getCurrentBusinessUnit());
		long invoiceBUId = pdCustomerActivities.getInvoiceBUForWeighingCategory(customerID, weighingCategoryId);
		wt.setInvoiceBU(new BusinessUnit(invoiceBUId));
		wt.setOrigin(1);
		wt.setCorrectedNoteNumber(0);
		wt.setDayNumber(ABSDateUtils.getABSDayOfWeek(wt.getWeighingDate()));
		long internalProcessBUId = pdCustomerActivities.getInternalBUForWeighingCategory(
				ServerSessionMgr.getCurrentSession().getCurrentBusinessUnit().getID(), customerID, weighingCategoryId);
			if (internalProcessBUId == -1) {
				wt.setInternalProcessingBu(null);
			} else {
				wt.setInternalProcessingBu(new BusinessUnit(internalProcessBUId));
			}

		// store weighing ticket in database
		long wtId = pdWeighingTicket.create(wt);
		wt.setID(wtId);

		// create weighingticketline
		WeighingTicketLine wtl = new WeighingTicketLine();
		wtl.setWeighingTicket(wt);
		wtl.setSequenceNumber((short) 1);
		wtl.setContainerType(null);
		wtl.setDepartment(department);
		wtl.setWeighingCategory(new WeighingCategory(weighingCategoryId));
		wtl.setTareWeight(0);
		wtl.setGrossWeight(-1 * soilWeight); 
		wtl.setSoilPortion(0);
		wtl.setWeightDecimals(weightDecimals);
		wtl.setWeighingSequenceNr(weighingSequenceNo);
		wtl.setWeighingTimestamp(new Timestamp(System.currentTimeMillis()));
		wtl.setContainer(null);
		wtl.setDistributionPoint(dp);
		wtl.setInvoiceHeader(null);

			// store weighing ticket line in database
		pdWeighingTicketLine.create(wtl);
			return wt;
	}

	/**
	 * Processes a substitution of error exchange container
	 * 
	 * 1. Updates new container, set stay to 42. 2. Creates container scan with
	 * transactiontype 532 3. Adds new EXCHANGECARTREPLACEMENT record.
	 * 
	 * @param substituteId
	 * @param exchangeCart
	 * @throws ServerArchipelException
	 */
	public void processSubstituteContainer(long substituteId, ExchangeCart exchangeCart) throws ServerArchipelException {

		// update and store new container
		updateReplacementContainer(substituteId, 42, 532L);
		// The substitute is moved to stay 42 and scanned with 532 before the replacement row links
		// it to the cart with the cart's replacement type.
		createExchangeCartReplacement(substituteId, exchangeCart);
	}

	/**
	 * Updates substituted container records
	 * 
	 * @param newContainerId
	 * @throws ServerArchipelException
	 */
	private void updateReplacementContainer(long newContainerId, int stay, long transactionType)
			throws ServerArchipelException {
		Container newContainer = new Container(newContainerId);
		pdContainer.load(newContainer);

		newContainer.setPrevStay(newContainer.getStay());
		long stayNewContainerId = appServerCache.getStayID(2, stay, Locale.getDefault());
		newContainer.setStay(new Stay(stayNewContainerId));
		newContainer.setStayChangeDate(new Timestamp(System.currentTimeMillis()));
		pdContainer.store(newContainer);

		ContainerScan newContainerScan = newContainer.makeScan(ServerSessionMgr.getCurrentSession().toUserSession(),
				transactionType);
		pdContainerScan.create(newContainerScan);
	}

	/**
	 * Creates new ExchangeCartReplacementRecord
	 * 
	 * @param newContainerId
	 * @throws ServerArchipelException
	 */
	private void createExchangeCartReplacement(long newContainerId, ExchangeCart exchangeCart) throws ServerArchipelException {
		// create records in ExchangeCartReplacement
		ExchangeCartReplacement containerReplacement = new ExchangeCartReplacement();
		containerReplacement.setExchangeCart(exchangeCart);
		containerReplacement.setContainer(new Container(newContainerId));
		containerReplacement.setReplacementType(exchangeCart.getReplacementType());

		pdExchangeCartReplacement.create(containerReplacement);
	}

	/**
	 * Processes a replacement of an exchange container
	 * 
	 * 1. Updates old container, set stay to 50 and creates container scan with
	 * transactiontype 551. 2. Updates new container, set stay to the stay of the
	 * exchange cart and creates container scan with transactiontype 551. 3. When
	 * the old container was already used as replacement, removes that
	 * EXCHANGECARTREPLACEMENT record, else adds a new one.
	 * 
	 * @param oldContainerId
	 * @param newContainerId
	 * @param exchangeCart
	 * @throws ServerArchipelException
	 */
	public void updateContainerForReplacement(long oldContainerId, long newContainerId, ExchangeCart exchangeCart)
			throws ServerArchipelException {

		updateReplacedContainer(oldContainerId);
		// The new container takes over the stay number of the exchange cart it replaces, with stay
		// type 2.
		updateReplacementContainer(newContainerId, exchangeCart.getStay().getStayNr(),
				551L);

		// check if old container was already used as replacement
		long containerAsReplacement = pdExchangeCartReplacement.getContainerReplacementForExchangeCart(
				exchangeCart.getID(), oldContainerId, exchangeCart.getReplacementType());
		// A result above -1 means the old container was itself a substitute for this cart; undoing
		// that replacement removes the row, and no new row is made for the new container.
		if (containerAsReplacement > -1) {
			// YES: cancel record
			pdExchangeCartReplacement.remove(containerAsReplacement);
			updatePackingNoteContainerForReplacement(oldContainerId, exchangeCart);
		} else {
			// NO: create new one
			createExchangeCartReplacement(newContainerId, exchangeCart);
		}
	}

	/**
	 * Updates PACKINGNOTECONTAINER for substitute, when the exchange cart is in
	 * stay 42.
	 * 
	 * @param oldContainerId
	 * @param exchangeCart
	 * @throws ServerArchipelException
	 */
	private void updatePackingNoteContainerForReplacement(long oldContainerId, ExchangeCart exchangeCart)
			throws ServerArchipelException {

		// Only when the cart is being packed (stay 42) are packing note containers of the old
		// container moved to the cart.
		if (exchangeCart.getStay().getStayNr() == 42) {
			// in this case pack to exchangecart
			pdPackingNoteContainer.updatePackingNoteContainerForReplacement(oldContainerId, exchangeCart.getID(),
					exchangeCart.getID());
		}
	}

	/**
	 * Updates old EXCHANGECART container that is substituted. 1. Updates
	 * CONTAINER, sets STAY to 50-Herstel/Afkeuring
	 * 
	 * @param oldContainerId
	 * @throws ServerArchipelException
	 */
	private void updateReplacedContainer(long oldContainerId) throws ServerArchipelException {

		// set stay of substituted container to 50-Herstel/Afkeuring
		Container oldContainer = new Container(oldContainerId);
		pdContainer.load(oldContainer);

		oldContainer.setPrevStay(oldContainer.getStay());
		long stayOldContainerId = appServerCache.getStayID(2, 50,
				Locale.getDefault());
		oldContainer.setStay(new Stay(stayOldContainerId));
		oldContainer.setStayChangeDate(new Timestamp(System.currentTimeMillis()));
		pdContainer.store(oldContainer);

		// creates containerscan for substituted container with 551
		ContainerScan oldContainerScan = oldContainer.makeScan(ServerSessionMgr.getCurrentSession().toUserSession(),
				551L);
		pdContainerScan.create(oldContainerScan);
	}

	/**
	 * Saves/creates new ExchangeCart record
	 * 
	 * @param obj
	 * @return
	 * @throws ServerArchipelException
	 */
	public long addExchangeCart(ExchangeCart obj) throws ServerArchipelException {
		ExchangeCart exchangeCart = obj;

		// The ID from create is set before the scan is made, so the scan refers to the new cart
		// record.
		exchangeCart.setID(pdExchangeCart.create(obj));

		// create containerscan
		createContainerScanWhenAddingExchangeCart(exchangeCart);

		return exchangeCart.getID();
	}

	/**
	 * Creates containerscan for new exchangecart record
	 * 
	 * @param exchangeCart
	 */
	private void createContainerScanWhenAddingExchangeCart(ExchangeCart exchangeCart) throws ServerArchipelException {
		ContainerScan containerScan = exchangeCart.makeScan(ServerSessionMgr.getCurrentSession().toUserSession(), 551L);
		containerScan.setDistributionPoint(exchangeCart.getDistributionPoint());
		pdContainerScan.create(containerScan);
	}

	/**
	 * Creates PackingNoteContainer for exchange cart list
	 * 
	 * @param pn
	 * @param container
	 * @throws ServerArchipelException
	 */
	public void createPackingNoteContainerForExchangeCart(PackingNote pn, Container container)
			throws ServerArchipelException {
		// Builds the packing note container in memory only; nothing is stored and nothing is
		// returned.
		PackingNoteContainer pnc = new PackingNoteContainer();
		pnc.setPackingNoteID(pn.getID());
		pnc.setSequenceNumber(Short.valueOf("1"));
		pnc.setContainerType(container.getContainerType());
		pnc.setContainer(container);
		pnc.setWeighingCategory(null);
		pnc.setTareWeight(container.getTareWeight());
		pnc.setGrossWeight(container.getTareWeight());
		pnc.setSoilPortion(0);
		int decimals = systemSettingsAndModulesMgr
				.getIntSettingValue("WEIGHTDECIMALSMANUALINPUT");
		pnc.setWeightDecimals(Short.valueOf(String.valueOf(decimals)));

	}

}
