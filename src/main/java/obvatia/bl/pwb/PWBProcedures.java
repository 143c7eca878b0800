package obvatia.bl.pwb;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.InvoiceLine;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.delivery.Status;
import obvatia.bl.garment.FlagOptions;
import obvatia.bl.garment.Stay;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.scan.ScanFlag;
import obvatia.bl.scan.ScanFlagVO;
import obvatia.bl.scan.TransactionType;
import obvatia.bl.session.AppServerCache;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.pwb.IPDClientDeliveryNote;
import obvatia.dal.pwb.IPDClientDeliveryNoteLine;
import obvatia.dal.pwb.IPDClientDeliveryNoteLineScan;
import obvatia.dal.pwb.IPDResidentialItemScan;
import obvatia.dal.pwb.IPDUniqueResidentialItem;
import obvatia.dal.pwb.IPDUniqueResidentialItemFlag;
import obvatia.dal.scan.IPDResidentialRepair;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The procedures of scanning residential items out to their clients on client delivery notes: the notes, their
 * lines (one per product, size and finishing method) and the items' scans on them, the items' scan records
 * (RESIDENTIALITEMSCAN) and flags.
 */
@Service
@Scope("prototype")
public class PWBProcedures {

	/** The scan types of an item on a note line, as the transaction types of its scan records: 1 in, 2 out. */
	private static final int SCAN_IN = 1;
	/**
	 * Both values go into stored rows, so changing one changes how older rows read back.
	 */
	private static final int SCAN_OUT = 2;

	private IPDClientDeliveryNote pdClientDeliveryNote;
	private IPDClientDeliveryNoteLine pdClientDeliveryNoteLine;
	private IPDClientDeliveryNoteLineScan pdClientDeliveryNoteLineScan;
	private IPDResidentialItemScan pdResidentialItemScan;
	private IPDUniqueResidentialItem pdUniqueResidentialItem;
	private IPDUniqueResidentialItemFlag pdUniqueResidentialItemFlag;
	private IPDResidentialRepair pdResidentialRepair;
	private AppServerCache appServerCache;

	/** The flags set on the residential item, with their details, each with the flag options of the dialog. */
	public ArrayList<UniqueResidentialItemFlag> getFlagsList(long uniqueResidentialItemID, ArrayList<FlagOptions> flagOptions) throws ServerArchipelException {
		// Copied into a new list, so the caller may change it without touching what loadAll
		// returned.
		ArrayList<UniqueResidentialItemFlag> flags = new ArrayList<UniqueResidentialItemFlag>(pdUniqueResidentialItemFlag.loadAll(uniqueResidentialItemID, true));
		// Every flag is handed the same flagOptions list; a null list is passed on as null.
		flags.forEach(flag -> flag.setAllFlagOptions(flagOptions));
		return flags;
	}

	/**
	 * A new note of the client in the batch: the next note number when none is given (0), today's delivery date, the
	 * business unit of the session as processing one and the client's customer unless given, the status, closing date
	 * (today when closed and none is given), outscan start, invoice line and origin given; created in the database
	 * when asked.
	 */
	public ClientDeliveryNote createClientDeliveryNote(Batch batch, Client client, Date deliveryDate, BusinessUnit processBU, BusinessUnit invoiceBU,
			CostCenter costCenter, long noteNumber, int status, long customerID, Date closingDate, Timestamp startOutscanDate, InvoiceLine invoiceLine,
			int origin, boolean create, boolean closed, boolean pdfArchived) throws ServerArchipelException {
		// The session's business unit is used only when processBU is null.
		Session session = ServerSessionMgr.getCurrentSession();
		ClientDeliveryNote cdn = new ClientDeliveryNote();
		cdn.setBatch(batch);
		cdn.setClient(client);
		// With a customerID of 0 or less the client's customer is taken, so client must then be
		// non-null.
		cdn.setCustomer(customerID > 0 ? new Customer(customerID) : client.getCustomer());
		// A number is drawn from the sequence even when create is false, so a note that is never
		// created still uses one up.
		cdn.setNoteNumber(noteNumber > 0 ? noteNumber : nextValue("SEQ_CLIENTDELIVERYNOTENUMBER"));
		cdn.setDeliveryDate(deliveryDate != null ? deliveryDate : Date.valueOf(LocalDate.now()));
		cdn.setProcessBU(processBU != null ? processBU : session.getCurrentBusinessUnit());
		cdn.setInvoiceBU(invoiceBU);
		cdn.setCostCenter(costCenter);
		// closed takes precedence over status: a closed note always gets status 1.
		cdn.setStatus(closed ? 1 : status);
		// A given closing date is kept even when the note is not closed; today is used only for a
		// closed note without one.
		cdn.setClosingDate(closingDate == null && closed ? Date.valueOf(LocalDate.now()) : closingDate);
		cdn.setStartOutscanDate(startOutscanDate);
		cdn.setInvoiceLine(invoiceLine);
		cdn.setOrigin(origin);
		cdn.setPdfArchived(pdfArchived);
		// Without create the note is only built, and the caller must create it before anything
		// refers to its ID.
		if (create)
			pdClientDeliveryNote.create(cdn);
		return cdn;
	}

	/** Sets the note's outscan start to now when it has none yet; true when it changed. */
	public boolean updateCDNStartOutscanDate(ClientDeliveryNote cdn) {
		// Only the first out scan sets the start. The note is not stored here; the caller stores
		// it when true comes back.
		if (cdn.getStartOutscanDate() != null)
			return false;
		cdn.setStartOutscanDate(new Timestamp(System.currentTimeMillis()));
		return true;
	}

	/**
	 * Counts the item out on the note's line of its product, size and finishing method: the given line, else the
	 * note's line of those, else a new line; its quantity scanned out goes up by one.
	 */
	public ClientDeliveryNoteLine createUpdateClientDeliveryNoteLineForOutscan(ClientDeliveryNote cdn, ClientDeliveryNoteLine cdnl,
			UniqueResidentialItemProduct urip) throws ServerArchipelException {
		// A given line is used as it is, with no check that its product, size and finishing method
		// match the item.
		ClientDeliveryNoteLine line = cdnl != null ? cdnl : findLine(cdn, urip);
		if (line == null) {
			line = new ClientDeliveryNoteLine();
			line.setClientDeliveryNote(cdn);
			line.setProduct(urip.getProduct());
			line.setSizeDefinition(urip.getSizeDefinition());
			line.setFinishingMethod(urip.getFinishingMethod());
			// A new line starts at one, counting this item, and is created; an existing line is
			// stored.
			line.setQtyScannedOut(1);
			pdClientDeliveryNoteLine.create(line);
			return line;
		}
		line.setQtyScannedOut(line.getQtyScannedOut() + 1);
		pdClientDeliveryNoteLine.store(line);
		return line;
	}

	private ClientDeliveryNoteLine findLine(ClientDeliveryNote cdn, UniqueResidentialItemProduct urip) throws ServerArchipelException {
		SelectionCriteria sc = new SelectionCriteria();
		// The database narrows the lines to the note and product; size and finishing method are
		// compared below, as either may be null.
		sc.addCondition("clientDeliveryNote", 1, Long.valueOf(cdn.getID()), 9);
		sc.addCondition("product", 1, Long.valueOf(urip.getProduct().getID()), 9);
		for (Object o : pdClientDeliveryNoteLine.getCollection(sc)) {
			ClientDeliveryNoteLine line = (ClientDeliveryNoteLine) o;
			// The first match in the collection's order is taken; if two lines match, the other is
			// never counted.
			if (sameID(line.getSizeDefinition(), urip.getSizeDefinition()) && sameID(line.getFinishingMethod(), urip.getFinishingMethod()))
				return line;
		}
		return null;
	}

	private static boolean sameID(PersistentObject a, PersistentObject b) {
		// Two nulls match, and a null and an object never do; otherwise only the IDs count.
		return (a == null || b == null) ? a == b : a.getID() == b.getID();
	}

	/** The item's scan on the line becomes an out scan now: its scan on that line is updated, else one is made. */
	public void createUpdateClientDNLScanForOutscan(UniqueResidentialItem uri, ClientDeliveryNote cdn, ClientDeliveryNoteLine cdnl,
			ClientDeliveryNoteLineScan cdnls) throws ServerArchipelException {
		// cdnl must not be null. A scan the item has on another line is left as it is, and a new
		// one is made for this line.
		boolean onLine = cdnls != null && cdnls.getClientDeliveryNoteLine() != null && cdnls.getClientDeliveryNoteLine().getID() == cdnl.getID();
		ClientDeliveryNoteLineScan scan = onLine ? cdnls : new ClientDeliveryNoteLineScan();
		scan.setClientDeliveryNoteLine(cdnl);
		scan.setUniqueResidentialItem(uri);
		scan.setScanType(SCAN_OUT);
		// The timestamp is reset on update too, so it always holds the latest out scan.
		scan.setScanTimestamp(new Timestamp(System.currentTimeMillis()));
		if (onLine)
			pdClientDeliveryNoteLineScan.store(scan);
		else
			pdClientDeliveryNoteLineScan.create(scan);
	}

	/**
	 * An item that is scanned out again without having been scanned in since its last out scan is scanned in first:
	 * an in scan record, its in scan date, and the line's quantity scanned in.
	 */
	public void simulateInscan(UniqueResidentialItem uri, ClientDeliveryNote cdn, ClientDeliveryNoteLine cdnl, Batch batch, ArrayList<ScanFlagVO> scanFlags)
			throws ServerArchipelException {
		// Nothing to do when the item was never scanned out, or was scanned in at or after its
		// last out scan. Example: out at 10:00 and in at 09:00 gives a simulated in scan; in at
		// 10:00 or later gives none. Must run before updateResidentialItemAtOutscan, which sets
		// the last out scan to now and would make this test always pass.
		if (uri.getLastOutScanDate() == null || (uri.getLastInScanDate() != null && !uri.getLastInScanDate().before(uri.getLastOutScanDate())))
			return;
		makeResidentialItemScan(uri, cdn, cdnl, batch, SCAN_IN, scanFlags);
		// The item is not stored here; the new in scan date is kept only when the caller stores
		// the item afterwards, as updateResidentialItemAtOutscan does.
		uri.setLastInScanDate(new Timestamp(System.currentTimeMillis()));
		cdnl.setQtyScannedIn(cdnl.getQtyScannedIn() + 1);
		pdClientDeliveryNoteLine.store(cdnl);
	}

	/** Links the item's open repairs to the note, or unlinks them. */
	public void linkResidentialItemRepairs(long uniqueResidentialItemID, long clientDeliveryNoteID, boolean link) throws ServerArchipelException {
		pdResidentialRepair.linkOrUnlinkResidentialItemRepairs(uniqueResidentialItemID, clientDeliveryNoteID, link);
	}

	/** Records the scan of the item (a product item) on the note's line in the batch, of the transaction type, with its flags. */
	public void makeResidentialItemScan(UniqueResidentialItem uri, ClientDeliveryNote cdn, ClientDeliveryNoteLine cdnl, Batch batch, long transactionTypeID,
			ArrayList<ScanFlagVO> scanFlags) throws ServerArchipelException {
		Session session = ServerSessionMgr.getCurrentSession();
		// One instant feeds the timestamp and the year, week and day numbers, so they always
		// agree.
		Timestamp now = new Timestamp(System.currentTimeMillis());
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(now);
		ResidentialItemScan scan = new ResidentialItemScan();
		scan.setUniqueResidentialItem(uri);
		scan.setPrimaryID(uri.getPrimaryid());
		scan.setClient(uri.getClient());
		scan.setCustomer(cdn.getCustomer());
		// Only product items carry a product, size and finishing method; a record of any other
		// item leaves them unset.
		if (uri instanceof UniqueResidentialItemProduct) {
			UniqueResidentialItemProduct urip = (UniqueResidentialItemProduct) uri;
			scan.setProduct(urip.getProduct());
			scan.setSizeDefinition(urip.getSizeDefinition());
			scan.setFinishingMethod(urip.getFinishingMethod());
		}
		// an item whose own status is not known is scanned as in circulation
		scan.setStatus(uri instanceof UniqueResidentialItemProduct && ((UniqueResidentialItemProduct) uri).getStatus() != null
				? ((UniqueResidentialItemProduct) uri).getStatus() : new Status(appServerCache.getStatusID("UI", "20", session.getLocale())));
		scan.setTransactionType(new TransactionType(transactionTypeID));
		scan.setTransactionTypeId(transactionTypeID);
		scan.setStay(uri.getStay());
		scan.setBusinessUnit(session.getCurrentBusinessUnit());
		scan.setScanStation(session.getWorkstationCode());
		scan.setScanTimestamp(now);
		// The calendar uses the default time zone and locale, so the week number and the first day
		// of the week follow the locale, and DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). At
		// the turn of the year YEAR and WEEK_OF_YEAR can disagree: the last days of December may
		// fall in week 1.
		scan.setYear(calendar.get(Calendar.YEAR));
		scan.setWeek(calendar.get(Calendar.WEEK_OF_YEAR));
		scan.setDayNo(calendar.get(Calendar.DAY_OF_WEEK));
		scan.setBatch(batch);
		// A scan without a batch is recorded with no batch number.
		scan.setBatchNumber(batch != null ? batch.getBatchNumber() : null);
		scan.setClientDeliveryNoteNumber(cdn.getNoteNumber());
		scan.setClientDeliveryNoteLine(cdnl);
		ArrayList<ScanFlag> flags = new ArrayList<ScanFlag>();
		// Only each flag's ID and response are copied; a null list records no flags.
		if (scanFlags != null)
			for (ScanFlagVO vo : scanFlags) {
				ScanFlag flag = new ScanFlag(vo.getID());
				flag.setFlagResponse(vo.getFlagResponse());
				flags.add(flag);
			}
		scan.setAllFlags(flags);
		pdResidentialItemScan.create(scan);
	}

	/** The item goes out: its stay becomes scanned out (5/20), the former one its last, with the dates, and a wash is counted. */
	public void updateResidentialItemAtOutscan(UniqueResidentialItem uri) throws ServerArchipelException {
		Timestamp now = new Timestamp(System.currentTimeMillis());
		// Taken before the stay is replaced, so the last stay is the one the item had before this
		// out scan.
		uri.setLastStay(uri.getStay());
		uri.setStay(new Stay(appServerCache.getStayID(5, 20, ServerSessionMgr.getCurrentSession().getLocale())));
		uri.setLastStayDate(now);
		uri.setLastOutScanDate(now);
		// Every out scan counts one wash, so scanning the same item out twice counts two.
		uri.setNumberOfWashes(uri.getNumberOfWashes() + 1);
		pdUniqueResidentialItem.store(uri);
	}

	/**
	 * Sets the flags given with the scan that the dialog offers (its flag options) on the item as of today, with the
	 * response as free text: a flag the item has is updated, another added.
	 */
	public void updateFlagsList(long uniqueResidentialItemID, ArrayList<ScanFlagVO> scanFlags, ArrayList<FlagOptions> flagOptions) throws ServerArchipelException {
		// With no flags given, the item's flags stay untouched and no database call is made.
		if (scanFlags == null || scanFlags.isEmpty())
			return;
		List<UniqueResidentialItemFlag> flags = new ArrayList<UniqueResidentialItemFlag>();
		for (ScanFlagVO vo : scanFlags) {
			// Flags the dialog does not offer are skipped; with no flag options every flag is
			// skipped and storeAll gets an empty list.
			if (flagOptions == null || flagOptions.stream().noneMatch(fo -> fo.getID() == vo.getID()))
				continue;
			UniqueResidentialItemFlag flag = pdUniqueResidentialItemFlag.getUniqueItemFlag(uniqueResidentialItemID, vo.getID());
			if (flag == null) {
				flag = new UniqueResidentialItemFlag(vo.getID());
				flag.setUniqueResidentialItemID(uniqueResidentialItemID);
				// For storeAll, 'I' marks a flag to insert and 'U' one to update.
				flag.setDbFlag('I');
			} else
				flag.setDbFlag('U');
			// The start date moves to today even for a flag the item already had.
			flag.setStartDate(Date.valueOf(LocalDate.now()));
			flag.setFreeText(vo.getFlagResponse());
			flags.add(flag);
		}
		pdUniqueResidentialItemFlag.storeAll(uniqueResidentialItemID, flags);
	}

	private static long nextValue(String sequenceName) throws ServerArchipelException {
		try {
			// Uses the current transaction's connection; an SQLException is rethrown as a
			// ServerArchipelException with its text and message.
			return PersistenceDelegate.getSequenceNextVal(Transaction.getConnection(), sequenceName);
		} catch (SQLException e) {
			throw new ServerArchipelException(e.toString(), e.getMessage());
		}
	}
}
