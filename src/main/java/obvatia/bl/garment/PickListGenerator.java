/*
 * Turns candidate work-order lines into stored pick lists, pick list lines, origin records and
 * per-location quantities. It also records confirmed picking against stock quantities,
 * reservations, stock transactions and work orders. processWOForPickList opens a timestamped log
 * file, calls createSeparatePickLists (a new pick list whenever the stock room changes between
 * consecutive rows), then hands the returned lines to linkQuantitiesToLocation. Both creation
 * steps write to the shared logProcessing writer, so they expect it to be open, and it is closed
 * in processWOForPickList's finally block. The confirmation methods load and store pick list, line
 * and location records, reduce stock and reservations, and create stock transactions through
 * stockRoomService. When the pick list has origin 2 and a route control, they also book truck
 * loading and active-stock transactions.
 */
package obvatia.bl.garment;

import obvatia.bl.ABSModules;
import obvatia.bl.HelperService;
import obvatia.bl.Main;
import obvatia.bl.MethodObject;
import obvatia.bl.delivery.PackingNoteLine;
import obvatia.bl.delivery.Status;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.session.AppServerCache;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.dal.delivery.IPDPackingNoteLine;
import obvatia.dal.delivery.IPDTruck;
import obvatia.dal.garment.IPDPickList;
import obvatia.dal.garment.IPDPickListLine;
import obvatia.dal.garment.IPDPickListLineAS;
import obvatia.dal.garment.IPDPickListLineLocation;
import obvatia.dal.garment.IPDPickListLineOrigin;
import obvatia.dal.garment.IPDPickListPickingSequence;
import obvatia.dal.garment.IPDPickListStockTransaction;
import obvatia.dal.garment.IPDStockQuantity;
import obvatia.dal.garment.IPDStockReservationPerGrade;
import obvatia.dal.garment.IPDStockRoom;
import obvatia.dal.garment.IPDStockRoomLocation;
import obvatia.dal.garment.IPDStockTransaction;
import obvatia.dal.garment.IPDWorkOrder;
import obvatia.dal.garment.IPDWorkOrderLine;
import obvatia.dal.garment.IPDWorkOrderLineReservation;
import obvatia.dal.garment.ReserveProductSizeGradeOnStock;
import obvatia.dto.DTONumber2;
import obvatia.dto.product.DTOConfirmPicking;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSFolders;
import obvatia.util.ABSNumberUtils;
import obvatia.util.ABSResourceBundle;
import obvatia.util.FileEncodingWriter;
import obvatia.util.HelperTools;
import obvatia.util.SelectionCriteria;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Date;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.apache.log4j.Logger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * PickListGenerator deals with pick list creation, adding lines to existing pick list
 * and splitting lines by locations
 */
@Service
@Scope("prototype")
public class PickListGenerator implements MethodObject {
	
	
	/**
	 * Bundle "PickList_Res" supplies every log heading and user message; it is set only in the
	 * constructor, so it stays null if the locale lookup there fails.
	 */
	private ABSResourceBundle res;
	/**
	 * Captured once at construction, so an instance keeps using the session that was current then;
	 * with prototype scope each bean request gets a fresh instance and session.
	 */
	private Session session = ServerSessionMgr.getCurrentSession();
	
	/**
	 * Creates the stock transactions and truck stock quantities booked when picking is confirmed.
	 */
	private StockRoomService stockRoomService;
	
    /**
     * Data-access objects for the records their types name; the methods below call them directly
     * to load, store and create, so each one must be set before a public method uses it.
     */
    private IPDStockRoom pdStockRoom;
	private IPDStockRoomLocation pdStockRoomLocation;
	private IPDPickList pdPickList;
	private IPDPickListLine pdPickListLine;
	private IPDPickListLineAS pdPickListLineAS;
	private IPDPickListLineOrigin pdPickListLineOrigin;
	private IPDPickListLineLocation pdPickListLineLocation;
	private IPDStockReservationPerGrade pdStockReservationPerGrade;
	private IPDStockQuantity pdStockQuantity;
	private IPDStockTransaction pdStockTransaction;
	private IPDWorkOrder pdWorkOrder;
	private IPDPickListPickingSequence pdPickListPickingSequence;
	private IPDWorkOrderLineReservation pdWorkOrderLineReservation;
	private IPDWorkOrderLine pdWorkOrderLine;
	private IPDPackingNoteLine pdPackingNoteLine;
	private IPDTruck pdTruck;
	private IPDPickListStockTransaction pdPickListStockTransaction;
	
	/**
	 * Resolves status IDs from the type "PL", a status code and the session locale.
	 */
	private AppServerCache appServerCache;
	/**
	 * Answers module checks and per-plant system settings such as CONFIRMPICKNOSCAN and the
	 * REASONCODEFOR* codes.
	 */
	private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;
	
	/**
	 * Subfolder for process logs: it goes under the configured log folder, or is used as a
	 * relative path when no log folder is configured.
	 */
	public static final String LOG_DIRECTORY="processes";
	/**
	 * Base name only; createLogFile appends an underscore, a minute-precision timestamp and
	 * ".log".
	 */
	private static final String PROCESSING_FILE_NAME="Pick_List";
	
	//separators for log
	private static final String SPACE = " ";
	private static final String COMMA = ", ";
	private static final String SLASH = " / ";
	/**
	 * addToLog appends this after every message, so passing NEWLINE alone produces a blank line in
	 * the log.
	 */
	private static final String NEWLINE = "\r\n";
	private static final String TAB = "\t";
	/**
	 * Width of the dashed separator rows, and the limit at which the list of work order numbers
	 * wraps to a new log line.
	 */
	private static final int LINE_LENGTH = 120;
	/**
	 * Shared writer for one processing run: null until createOrGetLogFile opens it, written by the
	 * creation and linking steps, and closed by processWOForPickList.
	 */
	private FileWriter logProcessing = null;
	
	protected Logger logger = Logger.getLogger(getClass());
	
	
	/**
	 * Builds the bundle locale from the session language code in lower case plus the JVM default
	 * country; for example, language "EN" with default country "BE" gives Locale("en","BE"). Any
	 * exception goes to ExceptionHandlerServer.handle.
	 */
	public PickListGenerator() throws ServerArchipelException {
		try {
			//get locale
			String languageCode = session.getCurrentLanguage().getCode();
		    Locale defaultLocale = Locale.getDefault();
			String country = defaultLocale.getCountry();
			languageCode = languageCode.toLowerCase();
			this.res= ABSResourceBundle.getBundle("PickList_Res",new Locale(languageCode,country));
		} catch(Exception e) {
			ExceptionHandlerServer.handle(e);
		}
	}
	
	/**
	 * create the log file
	 * @throws ServerArchipelException 
	 */
	private void createOrGetLogFile() throws ServerArchipelException {
		// An already open writer is reused, so repeated calls in one run write to a single file;
		// otherwise a FileEncodingWriter is opened on a new timestamped file. An IOException is
		// rethrown carrying only its message.
		try {
			if(logProcessing != null) {
				return;
			}
			logProcessing = new FileEncodingWriter ( createLogFile(PROCESSING_FILE_NAME));

		} catch(IOException e) {
			throw new ServerArchipelException(e.getMessage());
		}
		
	}
	
	/**
	 * main method
	 * @param workOrders list of workorders
	 * @throws ServerArchipelException
	 */
	public void processWOForPickList(ArrayList workOrders) throws ServerArchipelException {
		// The order matters: the log must be open before the creation step writes to it, and only
		// the lines returned by createSeparatePickLists are linked to locations. Any exception is
		// passed to ExceptionHandlerServer.handle, and the finally block closes the log whatever
		// happens.
		try {
			createOrGetLogFile();
			ArrayList pllList = createSeparatePickLists(workOrders);
			linkQuantitiesToLocation(pllList);
		}catch (Exception e) {
			ExceptionHandlerServer.handle (e);
		} finally {
			// close the log file
			closeLog (logProcessing);
		}
	}
	
	/**
	 * create pick list and their lines for wolr in workOrders collection
	 *  
	 * @param workOrders
	 * @return ArrayList containing the PickListLine created for this pick list
	 * @throws ServerArchipelException
	 */
	public ArrayList createSeparatePickLists(ArrayList workOrders) throws ServerArchipelException {
	
		// The stock room, reservation per grade and stock type of the last row written; they start
		// at -1 so the first eligible row always opens a pick list and a new line. Because only
		// consecutive rows are compared, the order of woList decides the grouping.
		long prevStockRoomId = -1;
		long prevSrpgId = -1;
		long prevStockType = -1;
		ArrayList pllList = new ArrayList();
		
		try {			
			// build the pick list
			addToLog(logProcessing, res.getString("Create_unique_pick_list"));
			addToLog(logProcessing, NEWLINE);
			addToLog(logProcessing, res.getString("date_time")+TAB+ java.time.format.DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm:ss").format(LocalDateTime.now()));
			addToLog(logProcessing, res.getString("user")+TAB+TAB+session.getSysUserProfile().getFullName());
			addToLog(logProcessing, NEWLINE);
			// One VCreatePickList row per candidate quantity to pick; the list is walked twice,
			// first to evaluate stock and then to create records.
			ArrayList woList = pdPickList.getCollectionFromVCreatePickList(workOrders);
			
			addWorkOrdersToLog(logProcessing, woList);
			addToLog(logProcessing, NEWLINE);
			
			addToLog(logProcessing, res.getString("created_pick_lists_for"));
			addToLog(logProcessing, NEWLINE);
			
			// Placeholder with ID -1 until the first stock-room change creates a real pick list.
			PickList pl = new PickList (-1);
			VCreatePickList vcpl = null;
			Iterator it = woList.iterator();
			boolean isFirst = true;
			boolean isCreated = false;
			int lineNumber = 0;
			String allErrorMessages = "";
			
			// Maps a work order line ID to whether every one of its rows has enough stock,
			// combined with AND; for example, rows for the same line evaluated as true and then
			// false leave false.
			HashMap wolEnoughQty = new HashMap();
			int alreadyAllocatedQty = 0;
			
			while(it.hasNext()) {
				

				// Reset for each row so that, without the advanced picking module, nothing already
				// allocated is subtracted from available stock.
				alreadyAllocatedQty = 0;
				vcpl = (VCreatePickList)it.next();
			
				if(hasModuleAdvancedPicking()) {
					
					// quantity already allocated on pick lists for the same srpg and stock type
					
					alreadyAllocatedQty = pdPickList.getAlreadyAllocatedQty(vcpl.getStockReservationPerGrade().getID(), vcpl.getStockType());
				}
				
				// Available stock is the sum for the row's stock type (1, 2 or 3) minus the
				// quantity already allocated. enoughQtyValue is the shortfall: quantity 10, sum 8,
				// allocated 2 gives available 6, not enough, shortfall 4; quantity 5 would give
				// enough and -1. Any other stock type is simply not enough.
				switch (vcpl.getStockType()) {
					case 1:
						vcpl.setEnoughQty(vcpl.getQuantity() <= (vcpl.getSumQuantityNonUnique() - alreadyAllocatedQty));
						vcpl.setEnoughQtyValue(vcpl.getQuantity() - (vcpl.getSumQuantityNonUnique() - alreadyAllocatedQty));
						
						break;
					case 2:
						vcpl.setEnoughQty(vcpl.getQuantity() <= (vcpl.getSumQuantityUnique() - alreadyAllocatedQty));
						vcpl.setEnoughQtyValue(vcpl.getQuantity() - (vcpl.getSumQuantityUnique() - alreadyAllocatedQty));
						
						break;
					case 3:
						vcpl.setEnoughQty(vcpl.getQuantity() <= (vcpl.getSumQuantityUniqueWithModifications() - alreadyAllocatedQty));
						vcpl.setEnoughQtyValue(vcpl.getQuantity() - (vcpl.getSumQuantityUniqueWithModifications() - alreadyAllocatedQty));
						
						break;
					default:
						vcpl.setEnoughQty(false);
				}
				long key = vcpl.getWorkOrderLine().getID();
				if (wolEnoughQty.containsKey(key)) {
					boolean enough = ((Boolean)wolEnoughQty.get(key)).booleanValue();
					wolEnoughQty.put(key, new Boolean(enough && vcpl.getEnoughQty()));
				} else {
					wolEnoughQty.put(key, new Boolean(vcpl.getEnoughQty()));
				}
			}
			
			// Second pass, run only after every row has been evaluated, so each row sees the
			// combined result for its whole work order line.
			it = woList.iterator();
			
			while(it.hasNext()) {
				
				vcpl = (VCreatePickList)it.next();
				boolean enough = vcpl.getEnoughQty();
				
				if (wolEnoughQty.containsKey(vcpl.getWorkOrderLine().getID())) {
					// Because && binds tighter than ||, this reads (line enough AND row enough) OR
					// (advanced picking AND phased delivery allowed). A work order with phased
					// delivery therefore stays eligible under the module even when its stock is
					// short.
					enough = ((Boolean)wolEnoughQty.get(vcpl.getWorkOrderLine().getID())).booleanValue() && vcpl.getEnoughQty() ||
							hasModuleAdvancedPicking() && vcpl.getWorkOrder().isAllowPhasedDelivery();
				}
				
				boolean notAllWOcanBePartiallyDelivered = false;
				// A short row that is still eligible is picked partially when the work order
				// allows it: quantity 10 with shortfall 4 becomes 6 and is marked enough. If the
				// reduction would leave zero or less, the row stays not enough. If partial picking
				// is refused, the flag is set for the error message.
				if (vcpl.getEnoughQty() == false && enough == true) {
					if (pdWorkOrder.canPartiallyPickWO(vcpl)) {
						if ((vcpl.getQuantity() - vcpl.getEnoughQtyValue()) > 0) {
							vcpl.setQuantity(vcpl.getQuantity() - vcpl.getEnoughQtyValue());
							vcpl.setEnoughQty(true);
						}
					}
					else notAllWOcanBePartiallyDelivered = true;
				}
				else {
					// The row's own result is replaced by the combined one, so a row with enough
					// stock is dropped when a sibling row of the same work order line is short,
					// unless phased delivery applies.
					vcpl.setEnoughQty(enough);
				}
				
				if(vcpl.getEnoughQty()) {
					
					// A new pick list is opened whenever the stock room differs from the previous
					// written row, and line numbering restarts at 1 for it.
					if(prevStockRoomId != vcpl.getStockRoom().getID()) {
						pl = createPickList(vcpl);
						addToLog(logProcessing, res.getString("stockroom") + TAB + vcpl.getStockRoom().getCode() + SPACE +
								vcpl.getStockRoom().getName());
						addToLog(logProcessing, res.getString("pick_list") + TAB + pl.getPicklistNumber());
						addToLog(logProcessing, fillWithChars("-", LINE_LENGTH));
						addToLog(logProcessing, res.getString("product")+TAB+TAB+res.getString("size")+TAB+res.getString("grade")+TAB+
							res.getString("cust")+TAB+res.getString("customer")+TAB+TAB+ res.getString("result")+TAB);
						addToLog(logProcessing, TAB+TAB+TAB+TAB+res.getString("owned")+TAB+res.getString("number")+TAB+res.getString("name"));
						addToLog(logProcessing, fillWithChars("-", LINE_LENGTH));
						
						isFirst = false;
						prevStockRoomId = vcpl.getStockRoom().getID();
						lineNumber = 1;
					}
					PickListLine pll = null;
					// A row with the same reservation per grade and stock type as the previous
					// written row is merged. The existing line is found by pick list, reservation
					// and stock type, its qtyToPick is increased by the row quantity, and its
					// entry in pllList is replaced with the updated object.
					if(vcpl.getStockReservationPerGrade().getID() == prevSrpgId && vcpl.getStockType() == prevStockType) {
						// The initial 1 is always overwritten by the lookup below.
						long pickListLineId = 1;

						pickListLineId = HelperService.getIDByCode ("PICKLISTLINE", "PICKLISTLINE_ID", "PICKLIST_ID", pl.getID(), "STOCKRESERVATIONPERGRADE_ID",vcpl.getStockReservationPerGrade().getID(), "STOCKTYPE",vcpl.getStockType());

						pll = new PickListLine (pickListLineId);
						pdPickListLine.load(pll);
						pll.setQtyToPick(pll.getQtyToPick()+vcpl.getQuantity());
						pdPickListLine.store(pll);
						
						updatePLLDataArray(pllList, pll);
						isCreated = false;
					} else {
						pll  = createPickListLine(pl.getID(), vcpl.getStockReservationPerGrade().getID(), 
								vcpl.getStockType(), vcpl.getQuantity(), lineNumber++);
						
						// will be used for next line to identify if line is sharing same srpg, 
						prevSrpgId = vcpl.getStockReservationPerGrade().getID(); 
						prevStockType = vcpl.getStockType();
						isCreated = true;
					}
					
					// Every written row gets its own origin record carrying its possibly reduced
					// quantity, whether the line was created or merged. The origins of a line
					// therefore add up to the qtyToPick built in this run.
					createPickListLineOrigin(pll.getID(), vcpl);
					// Only new lines are appended here; merged lines are already in the list
					// through updatePLLDataArray.
					if (isCreated) {
						pllList.add(pll);
					}
					
					addToLogPickListLine(logProcessing, vcpl.getProduct().getCode(), vcpl.getSizeDefinition().getCode(),
							vcpl.getQualityGrade().getCode(), vcpl.isCustomerOwned(), 
							vcpl.getCustomer()!=null ? String.valueOf(vcpl.getCustomer().getNumber()):"",
							vcpl.getCustomer()!=null ? vcpl.getCustomer().getName():"",
									res.getString("pick_list_line")+SPACE+pll.getID()+SPACE+(isCreated ? res.getString("created"):res.getString("updated")));
				} else 
					if(vcpl.getEnoughQtyValue()>0) {
						// Only skipped rows with a positive shortfall produce a message. Rows
						// dropped because a sibling row was short have zero or negative shortfall
						// and are skipped silently. Stock type 1 is labelled NonUnique and every
						// other type Unique.
						String errMsg = res.getString("msgPickListCancelled")+SPACE+
								vcpl.getProduct().getCode()+SLASH+SPACE+
								vcpl.getSizeDefinition().getCode()+SLASH+SPACE+
								vcpl.getQualityGrade().getCode()+SLASH+SPACE+
								(vcpl.getStockType()==1 ? "NonUnique" : "Unique")+"\n"+
								Math.abs(vcpl.getEnoughQtyValue()) +res.getString("msgPickListCancelledItemsMissing")+"\n"+
								(notAllWOcanBePartiallyDelivered ? res.getString("msgNotAllWOPartiallyDel") : "");
							addToLog(logProcessing, errMsg);
							// Messages are joined with a blank line between them.
							allErrorMessages = (allErrorMessages.length()==0) ? errMsg : allErrorMessages+"\n\n"+errMsg;
					}
					addToLog(logProcessing, NEWLINE);
				}
			
			// If nothing at all was created, the collected messages are thrown, then caught below,
			// logged and rethrown. If some lines exist, the messages go to
			// ExceptionHandlerServer.handle with !hasModuleAdvancedPicking() and true as flags,
			// and the lines are still returned.
			if(allErrorMessages!=null && !("".equals(allErrorMessages))) {
				if(pllList == null || pllList.isEmpty()) {
					throw new ServerArchipelException(allErrorMessages);
				} else {
					ExceptionHandlerServer.handle(new ServerArchipelException(allErrorMessages), 
							"system", "user mess", !hasModuleAdvancedPicking(), true);
				}
				
			}
			return pllList;
			
		}catch(Exception e) {
			// Every failure, including the one thrown above, is written to the log and rethrown as
			// a new exception carrying only the message.
			addToLog(logProcessing, "Error on createSeparatePickLists: "+e.getMessage());
			throw new ServerArchipelException(e.getMessage());
			
		}
		
	}
	
	/** 
	 * link quantities for pick list lines to quantities available on stock locations
	 * @param pickListLines Collection of PickListLine where pick list lines are identified
	 * @throws ServerArchipelException
	 */
	public void linkQuantitiesToLocation(ArrayList pickListLines) throws ServerArchipelException {
		Iterator itLines = null;
		Iterator itLocations = null;
		PickListLine line = null;
		PickListLineLocation location = null;
		ArrayList<PickListLineLocation> allowedLocations = null;
		// ID of the first location record created for the current line, and the record that
		// receives any quantity no location could cover; it is reset to 0 after each line.
		long firstPlloLineId = 0;
		int qtyNeeded = 0;
		int qtyToPick = 0;
		PickListLineLocation plll = null;
		StockRoomLocation sl;
		
		itLines = pickListLines.iterator();
		
		addToLog(logProcessing, NEWLINE);
		addToLog(logProcessing, res.getString("linking_locations") );
		addToLog(logProcessing, fillWithChars("-", LINE_LENGTH));
		addToLog(logProcessing, res.getString("row")+TAB+res.getString("location")+TAB+TAB+res.getString("result"));
		addToLog(logProcessing, fillWithChars("-", LINE_LENGTH));

		try{
			// Each line gets its allowed locations for its reservation per grade and stock type;
			// each location's qtyToPick holds the quantity available there. The needed quantity is
			// spread greedily in list order.
			while(itLines.hasNext()) {
				line = (PickListLine) itLines.next();
				qtyNeeded = line.getQtyToPick();
				qtyToPick = qtyNeeded;
				
				allowedLocations = pdPickListLine.getCollectionForAllowedLocations(line.getStockReservationPerGrade().getID(), line.getStockType());
				itLocations = allowedLocations.iterator();
				// The greedy path runs when the list is empty or the first location's quantity is
				// zero or more. An empty list creates no location record, so the line stays
				// unlinked.
				if(allowedLocations == null || allowedLocations.isEmpty()
						|| allowedLocations.get(0).getQtyToPick() >= 0) {
					while(itLocations.hasNext()) {
						location = (PickListLineLocation) itLocations.next();
					
						// While quantity remains, each location gets the smaller of its available
						// quantity and what is still needed. Need 10 over locations 4, 3, 8 gives
						// records 4, 3 and 3, and any later locations get zero.
						if(qtyToPick > 0) {
							// A location with negative availability ends the walk once a record
							// exists; with locations 4, 3, -2 and need 10, the loop stops after 4
							// and 3 and the leftover 3 is added below.
							if(location.getQtyToPick() < 0 && firstPlloLineId > 0) {
								break;
							}
							plll = createPickListLineLocation(line.getID(), location.getStockRoomLocation().getID(),
									(location.getQtyToPick()>=qtyToPick?qtyToPick:location.getQtyToPick()));
							if(location.getQtyToPick() >= qtyToPick) {
								qtyToPick = 0;
							
								if(firstPlloLineId == 0) { 
									firstPlloLineId = plll.getID();
								}
							} else {
								qtyToPick = qtyToPick - location.getQtyToPick();
							
								if(firstPlloLineId == 0) {
									firstPlloLineId = plll.getID();
								}
							}
						} else {
							// Once the need is covered, each remaining allowed location still gets
							// a record with quantity zero.
							plll = createPickListLineLocation(line.getID(), location.getStockRoomLocation().getID(), 0);
						}

					    sl = plll.getStockRoomLocation();
					    // Fills the row and location codes used in the log line; both are blank if
					    // the location is null.
					    pdStockRoomLocation.loadInfo(sl);
					    addToLog(logProcessing, (sl != null ? sl.getRowCode():"")+TAB+(sl != null ? sl.getLocationCode():"")+TAB+TAB+TAB+
					    		res.getString("linked_to")+SPACE+
							res.getString("pick_list_line")+SPACE+res.getString("with_id")+SPACE+plll.getPickListLine().getID());
						
					 };
					 
					 // Uncovered quantity goes onto the first record: in the 4, 3, -2 example the
					 // first record grows from 4 to 7, so the location records still total the
					 // line's qtyToPick.
					 if(qtyToPick > 0 && firstPlloLineId > 0) {
						 plll = new PickListLineLocation(firstPlloLineId);
						 pdPickListLineLocation.load(plll);
						 plll.setQtyToPick(plll.getQtyToPick() + qtyToPick);
						 pdPickListLineLocation.store(plll);
					 }
					 
				} else {
					//first allowed location has a negative quantity: the whole quantity is linked to it
					plll=createPickListLineLocation(line.getID(), allowedLocations.get(0).getStockRoomLocation().getID(), qtyToPick);
				}
				// Reset so the next line starts its own first-record tracking.
				firstPlloLineId = 0;
			}
			
		}catch(Exception e) {
			// Logged, then rethrown carrying only the message.
			addToLog(logProcessing, "Error on linkQuantitiesToLocation: "+e.getMessage());
			throw new ServerArchipelException(e.getMessage());
			
		}
		
	}

	/**
	 * Loads the stock room to take its managing business unit. The new list gets origin 1, type 1,
	 * the "PL" status with code "10", the current user and time, and no area code or mobile
	 * device. Callers rely on create giving pl the ID used for its lines.
	 */
	private PickList createPickList (VCreatePickList vcpl) throws ServerArchipelException {
		PickList pl = new PickList(-1);
		StockRoom sr = new StockRoom(vcpl.getStockRoom().getID());
		pdStockRoom.load(sr);
		pl.setBusinessUnit(new BusinessUnit(sr.getManagedByBU().getID()));
		pl.setProcessingStockroom(sr);
		pl.setOrigin(1);
		Status status = null;
		status = new Status(appServerCache.getStatusID("PL", "10", session.getLocale()));
		pl.setStatus (status);
		pl.setPickListType(1);
		pl.setCreationUser (session.getSysUserProfile());
		pl.setCreationTimestamp (new Timestamp(System.currentTimeMillis()));
		pl.setAreaCode(null);
		pl.setMobileDevice(null);
		
		pdPickList.create (pl);
		
		return pl;
	}
	
	/**
	 * Stores a new line for the pick list and reservation per grade, with stock type, quantity to
	 * pick and line number.
	 */
	private PickListLine createPickListLine(long pickListId,
								long srpgId, int stockType, int qty, int lineNumber) throws ServerArchipelException{
		PickListLine pll = new PickListLine(-1);
		pll.setPickList(new PickList(pickListId));
		pll.setStockReservationPerGrade(new StockReservationPerGrade(srpgId));
		pll.setStockType(stockType);
		pll.setQtyToPick(qty);
		pll.setLineNumber(lineNumber);
		pdPickListLine.create (pll);
		
		return pll;
	}

	/**
	 * Links the pick list line back to its work order line: the table name "WORKORDERLINE", the
	 * work order line ID, the row's origin as base line type, and the row's quantity.
	 */
	private PickListLineOrigin createPickListLineOrigin(long pickListLineId, VCreatePickList vcpl) 
	throws ServerArchipelException {
		PickListLineOrigin pllo = new PickListLineOrigin(-1);
		
		pllo.setPickListLine(new PickListLine(pickListLineId));
		pllo.setBaseLineType(vcpl.getOrigin());
		pllo.setBaseLineTable("WORKORDERLINE");
		pllo.setBaseLineTableLink(vcpl.getWorkOrderLine().getID());
		pllo.setQtyToPick(vcpl.getQuantity());
		pdPickListLineOrigin.create (pllo);
		return pllo;
	}

	/**
	 * Stores one location share of a line; qty may be zero, or negative when the first allowed
	 * location is negative.
	 */
	private PickListLineLocation createPickListLineLocation(long pickListLineID, long stockRoomLocationID,
			int qty) throws ServerArchipelException {
		PickListLineLocation plll = new PickListLineLocation(-1);
		plll.setPickListLine(new PickListLine(pickListLineID));
		plll.setStockRoomLocation(new StockRoomLocation(stockRoomLocationID));
		
		plll.setQtyToPick(qty);
		pdPickListLineLocation.create (plll);
		
		return plll;
	}

	/**
	 * Switches on allocation-aware stock checks and phased delivery eligibility in
	 * createSeparatePickLists, and controls the message flag when partial results exist.
	 */
	public boolean hasModuleAdvancedPicking () {
		return systemSettingsAndModulesMgr.hasModule(ABSModules.ADVANCEDPICKING);
	}
	
	public boolean hasModuleMag () {
		return systemSettingsAndModulesMgr.hasModule(ABSModules.MAG);
	}

	
	/**
	 * add string to log file
	 * @param fw FileWriter  where to write to
	 * @param message String String to be written
	 */
	private void addToLog(FileWriter fw, String message) {
		
		// Write failures are only logged, so the run continues without them; a null writer raises
		// NullPointerException, which is not caught here.
		try {
			fw.write(message+NEWLINE);
		} catch(IOException e) {
			ExceptionHandlerServer.handleWithLogOnly (e, res.getString("Cannot_write_into_log"));
		}
		
	}
	
	/**
	 * add a line in pick list line detail to log file
	 * @param fw FileWriter  where to write to
	 * @param product String
	 * @param size String
	 * @param grade String
	 * @param customerOwned boolean
	 * @param customerNumber String
	 * @param customerName String
	 * @param result String
	 */
	private void addToLogPickListLine(FileWriter fw, String product, String size, String grade,
							boolean customerOwned, String customerNumber, String customerName, String result) {
		
		// Writes one tab-separated row: padded product code, size, grade, Y or N for customer
		// ownership, customer number, name and result text.
		try {
			fw.write(arrangeProductCode(product) +TAB+size+TAB+grade+
					TAB+(customerOwned?"Y":"N")+TAB+customerNumber+TAB+customerName+
					TAB+TAB+result+NEWLINE);
		} catch(IOException e) {
			ExceptionHandlerServer.handleWithLogOnly (e, res.getString("Cannot_write_into_log"));
		}
		
	}
	
	/**
	 * Writes the work order numbers of the selected rows as comma-separated lines no longer than
	 * LINE_LENGTH; failures are logged only.
	 */
	private void addWorkOrdersToLog(FileWriter fw, ArrayList woList) {
		try {
			
			addToLog(logProcessing,res.getString("selected_orders"));
			
			Iterator it = woList.iterator();
			VCreatePickList vcpl = null;
			String woLine = "";
			
			while(it.hasNext()) {
				vcpl = (VCreatePickList)it.next();
				
				// A number is skipped if its text already occurs in the line being built, which
				// removes repeats of consecutive rows of the same work order.
				if(woLine.indexOf(vcpl.getWorkOrder().getWorkOrderNumber()+"")>=0) {
					continue;
				}
				// When adding a number would reach LINE_LENGTH, the current line is flushed
				// without its trailing ", " (the last two characters) and a new line starts with
				// that number.
				if((woLine+vcpl.getWorkOrder().getWorkOrderNumber()).length()<LINE_LENGTH) {
					woLine += vcpl.getWorkOrder().getWorkOrderNumber()+COMMA;
				} else {
					addToLog(fw,woLine.length()>1 ? woLine.substring(0, woLine.length()-2) : woLine);
					woLine = vcpl.getWorkOrder().getWorkOrderNumber()+COMMA;
				}
			}
		
			if(woLine.length()>0) {
				// The last line is written without NEWLINE; the caller adds a blank line right
				// after.
				fw.write(woLine.length()>1 ? woLine.substring(0, woLine.length()-2) : woLine);
			}
			
		} catch (IOException e) {
			ExceptionHandlerServer.handleWithLogOnly (e, res.getString("Cannot_write_into_log"));
		} catch(Exception ee) {
			ExceptionHandlerServer.handleWithLogOnly (ee, "");
		}
	}
	
	private File createLogFile(String fileName) {
		// The name follows yyyyMMdd_HHhmm, so two runs started in the same minute use the same
		// file name.
		fileName = fileName + "_"+java.time.format.DateTimeFormatter.ofPattern("yyyyMMdd'_'HH'h'mm").format(LocalDateTime.now())+".log";
		String folder = null;
		if(ABSFolders.getInstance().getLogFolder().length() > 0) {
			folder = ABSFolders.getInstance().getLogFolder()+File.separatorChar+LOG_DIRECTORY;
		}
		else {
			folder = LOG_DIRECTORY;
		}
		
		// Makes sure the folder exists before the File is handed to the writer.
		HelperTools.makeFolder (folder);
		
		return new File (folder, fileName);
	}
	
	/**
	 * The parameter shadows the field of the same name; a null writer is ignored and close
	 * failures are logged only.
	 */
	private void closeLog (FileWriter logProcessing) {
		try {
			if (logProcessing != null) {
				logProcessing.close();
			}
		} catch(Exception ex) {
			ExceptionHandlerServer.handleWithLogOnly (ex, res.getString("Cannot_close_log_file"));
		}
	}
	
	/**
	 * returns a string with the chars given as parameter repetead nr times
	 * @param toFill String
	 * @param nr int
	 * @return
	 */
	private String fillWithChars(String toFill, int nr) {
		// Repeats toFill nr times, for example "-" and 120 give the 120-dash separator row.
		StringBuffer s = new StringBuffer();
		for(int i=0; i<nr; i++) {
			s.append(toFill);
		}
		return s.toString();
	}
	
	/**
	 * if the product code is not over a minimum length we arrange it
	 * so the following fields in the log file start in the same column
	 * @param productCode
	 * @return
	 */
	private String arrangeProductCode(String productCode) {
		// Codes of seven characters or fewer get an extra tab so the following log columns line
		// up.
		return productCode.length()>7 ? productCode : productCode+TAB;
	}
	
	public void processConfirmPickingNonUniqueAll(boolean isPickedWithDifferences, int quantity, 
			long pickListID, long pickListLineID, long pickListLineLocationID, boolean calledFromCompletePicking) throws ServerArchipelException {
		
		// In the normal path for a non-unique pick list, the passed quantity is not used. Every
		// outstanding quantity (to pick minus picked) is confirmed group by group, over
		// consecutive items sharing product, size and grade, then the pick list is completed.
		// Otherwise a single confirmation is recorded.
		if (!isPickedWithDifferences && !calledFromCompletePicking)
		{
			if (pdPickListLineLocation.isPickListNonUnique(pickListID))
			{
				// Outstanding amounts are taken from this in-memory list, so confirmations made
				// during the loop do not change them.
				ArrayList<ConfirmPickedItems> cpiList = pdPickListLineLocation.getCollectionForConfirmPickedItems(pickListID, false);
				Iterator <ConfirmPickedItems> it = cpiList.iterator();
				
				long prevProd = 0;
				long prevSize = 0;
				long prevQuality = 0;
				int quantToPick = 0;
				int quantPicked = 0;
				int quantToPickedDiff = 0;
				int prevQuantToPick = 0;
				int jj = 0;
				int ii = 0;
				ConfirmPickedItems cpi = null;
				boolean confirm = false;
				while (it.hasNext())
				{
					jj++;
					cpi = it.next();
					// A new product, size and grade group starts; from the second group on,
					// confirm is set so the previous group's outstanding total is distributed.
					if (prevProd != cpi.getProduct().getID() || prevSize != cpi.getSizeDefinition().getID() ||
							prevQuality != cpi.getQualityGrade().getID())
					{
						if (prevProd != 0)
						{
							confirm = true;
						}
						
						prevProd = cpi.getProduct().getID();
						prevSize = cpi.getSizeDefinition().getID();
						prevQuality = cpi.getQualityGrade().getID();
						quantToPick = 0;
						quantPicked = 0;
						// quantToPickedDiff still holds the previous group's outstanding total
						// from the end of the last iteration.
						prevQuantToPick = quantToPickedDiff;
					}
					// The last item is added to the running sums here. If it belongs to the same
					// group as the item before it, jj is advanced so the distribution range below
					// includes it.
					if (!it.hasNext())//if this is the last one from the iteration
					{
						quantToPick += cpi.getPickListLineLocation().getQtyToPick();
						quantPicked += cpi.getPickListLineLocation().getQtyPicked();
						quantToPickedDiff = quantToPick - quantPicked;
						confirm = true;
						// Index jj-2 is the item before the last; with a single item it is the
						// item itself.
						ConfirmPickedItems cpi1 = cpiList.get(jj > 1 ? jj - 2 : jj - 1);
						if (cpi1.getProduct().getID() == cpi.getProduct().getID() &&
								cpi1.getSizeDefinition().getID() == cpi.getSizeDefinition().getID() &&
								cpi1.getQualityGrade().getID() == cpi.getQualityGrade().getID())
						{
							prevQuantToPick = quantToPickedDiff;
							quantToPickedDiff = 0;
							jj++;
						}
					}
					
					// Spreads the group's outstanding total over its items from ii to jj-2, each
					// capped at its own outstanding. For items A1 (5 to pick, 2 picked), A2 (4, 0)
					// and then B1 (6, 1), reaching B1 confirms 3 on A1 and 4 on A2.
					if (prevQuantToPick > 0 && confirm)
					{
						int k = 0;
						int qtyTemp = prevQuantToPick;
						for (int i = ii; i < jj - 1; i++)
						{
							k++;
							ConfirmPickedItems cpi1 = cpiList.get(i);

							pickListLineID = cpi1.getPickListLine().getID();
							pickListLineLocationID = cpi1.getPickListLineLocation().getID();
							if ((cpi1.getPickListLineLocation().getQtyToPick() - cpi1.getPickListLineLocation().getQtyPicked()) >= qtyTemp)
							{
								quantity = qtyTemp;
								qtyTemp = 0;
							}
							else
							{
								quantity = cpi1.getPickListLineLocation().getQtyToPick() - cpi1.getPickListLineLocation().getQtyPicked();
								qtyTemp -= quantity;
							}
							if (quantity > 0)
								processConfirmPickingNonUnique(isPickedWithDifferences, quantity, pickListID, pickListLineID, pickListLineLocationID);
							
						}
						confirm = false;
						// Advances the start of the next group's range past the items just
						// handled.
						ii += k;
					}
					// When the last item forms its own group, its outstanding is confirmed on it
					// alone: B1 above gets 5.
					if (quantToPickedDiff > 0 && !it.hasNext())
					{
						ConfirmPickedItems cpi1 = cpiList.get((jj-1));

						pickListLineID = cpi1.getPickListLine().getID();
						pickListLineLocationID = cpi1.getPickListLineLocation().getID();
						if ((cpi1.getPickListLineLocation().getQtyToPick() - cpi1.getPickListLineLocation().getQtyPicked()) >= quantToPickedDiff)
							quantity = quantToPickedDiff;
						else 
						{
							quantity = cpi1.getPickListLineLocation().getQtyToPick() - cpi1.getPickListLineLocation().getQtyPicked();
						}
						if (quantity > 0)
							processConfirmPickingNonUnique(isPickedWithDifferences, quantity, pickListID, pickListLineID, pickListLineLocationID);
					}

					
					// Running sums for the current group, used when the next group begins.
					quantToPick += cpi.getPickListLineLocation().getQtyToPick();
					quantPicked += cpi.getPickListLineLocation().getQtyPicked();
					quantToPickedDiff = quantToPick - quantPicked;
				}
				// pickListLineID now holds the last line confirmed in the loop, or the passed ID
				// if nothing was confirmed.
				processCompletePicking(pickListID, pickListLineID, false);
			}
			else
				processConfirmPickingNonUnique(isPickedWithDifferences, quantity, pickListID, pickListLineID, pickListLineLocationID);
		}
		else
			processConfirmPickingNonUnique(isPickedWithDifferences, quantity, pickListID, pickListLineID, pickListLineLocationID);
	}
	
	/**
	 * Records quantity as picked on one line location. Stock and reservations are lowered and
	 * stock transactions written; truck and active-stock bookings follow for origin 2 pick lists
	 * with a route control.
	 */
	public void processConfirmPickingNonUnique(boolean isPickedWithDifferences, int quantity, 
			long pickListID, long pickListLineID, long pickListLineLocationID) throws ServerArchipelException {
		
		// determine the quantities to be used for stock
		if(logger.isInfoEnabled()) {
			logger.info("isPickedWithDifferences: "+isPickedWithDifferences );
		}
		Timestamp currentTimestamp = new Timestamp(System.currentTimeMillis());
		Date currentDate = new Date(currentTimestamp.getTime());
		
		boolean hasModuleHTSSTOCKTRANSACTIONS = systemSettingsAndModulesMgr.hasModule (ABSModules.HTSSTOCKTRANSACTIONS);
		
		// Stays 0 when the setting cannot be read, which keeps unique stock types out of the stock
		// and reservation decreases below.
		int confirmPickNoScan = 0;
		try{
		     confirmPickNoScan = systemSettingsAndModulesMgr.getIntSettingValue (session.getCurrentBusinessUnit().getPlant(), "CONFIRMPICKNOSCAN");
		}
		catch(Exception e){
			ExceptionHandlerServer.handleWithLogOnly(e,"");
		}
		
		PickListLine pickListLine = new PickListLine (pickListLineID);
		PickListLineLocation pickListLineLocation = new PickListLineLocation (pickListLineLocationID);
		PickList pickList = new PickList (pickListID);
		
		pdPickListLineLocation.load (pickListLineLocation);
		pdPickListLine.load (pickListLine);
		pickListLine.setPickWithDiff (isPickedWithDifferences);
		pdPickList.load(pickList);
		
		int qtyNonUnique= quantity;
		
		int qtyFirstDeliv = 0;
		// Computed before qtyPicked is raised. It is the quantity still open for first delivery,
		// capped at quantity and floored at 0: to pick 10, picked 6, truck difference 1 and
		// quantity 5 give 3. Only the truck booking uses it.
		if(qtyNonUnique < pickListLine.getQtyToPick() - pickListLine.getQtyPicked() - pickListLine.getQtyTruckDifference()) {
			qtyFirstDeliv = qtyNonUnique;
		} else {
			qtyFirstDeliv = pickListLine.getQtyToPick() - pickListLine.getQtyPicked() - pickListLine.getQtyTruckDifference();
			if (qtyFirstDeliv < 0)
				qtyFirstDeliv = 0; //in cazul cand se scaneaza mai mult decat s-a vrut	
		} 

		
		// The full quantity is added to both location and line, even when it exceeds what was
		// still open.
		pickListLineLocation.setQtyPicked(pickListLineLocation.getQtyPicked()+qtyNonUnique);
		pickListLineLocation.setSystemUserID(session.getSysUserProfile().getID());
		pickListLineLocation.setTimestamp(currentTimestamp);
		pdPickListLineLocation.store(pickListLineLocation);
		
		pickListLine.setQtyPicked(pickListLine.getQtyPicked()+qtyNonUnique);
		pickListLine.setSystemUserID(session.getSysUserProfile().getID());
		pickListLine.setTimestamp(new Timestamp(System.currentTimeMillis()));

		// A line counts as fully confirmed once picked reaches to pick, or at once when picked
		// with differences.
		if(pickListLine.getQtyPicked() >= pickListLine.getQtyToPick() || isPickedWithDifferences) {
			pickListLine.setConfirmedCompletely(true);
		}
		pdPickListLine.store(pickListLine);
		
		// decrease quantity for the stock line
		StockQuantity sq = new StockQuantity();
		// Stock at this reservation and location is lowered and floored at 0. Type 1 always
		// changes; types 2 and 3 change only when CONFIRMPICKNOSCAN is 1; the record is stored in
		// every case.
		sq.setStockReservationPerGrade(pickListLine.getStockReservationPerGrade());
		sq.setStockRoomLocation(pickListLineLocation.getStockRoomLocation());
		pdStockQuantity.loadInfo(sq);
		if(pickListLine.getStockType() == 1) {
			sq.setQtyNonUnique(sq.getQtyNonUnique()-quantity < 0 ? 0 : sq.getQtyNonUnique()-quantity);
		} else 
			if(confirmPickNoScan == 1){
				if(pickListLine.getStockType() == 2) {
					 sq.setQtyUnique(sq.getQtyUnique()-quantity < 0 ? 0 : sq.getQtyUnique()-quantity);
			     } else 
		         if(pickListLine.getStockType() == 3) {
				   	sq.setQtyUniqueWithModifications(sq.getQtyUniqueWithModifications()-quantity < 0 ? 0 : sq.getQtyUniqueWithModifications()-quantity);
				 }
		}
		
		pdStockQuantity.store(sq);
		
		 String reasonCode = null;
	     try {
			// A failed setting read is reported and leaves reasonCode null; a failed reason code
			// lookup is then rethrown with a message naming the setting.
			reasonCode = systemSettingsAndModulesMgr.getStringSettingValue(session.getCurrentBusinessUnit().getPlant(), "REASONCODEFORPICKING");
		  } catch (Exception ex) {
			ExceptionHandlerServer.handle(ex,res.getString("Scanning"),res.getString("Error_getting1")+" REASONCODEFORPICKING "+res.getString("systemsetting_"),false,true);
			reasonCode = null;
		  }
		  long reasonCodeID = -1;
		  try {
		      reasonCodeID = HelperService.getIDByCode("REASONCODE", "CODE", "REASONCODE_ID", reasonCode);
		  } catch (Exception ex) {
			  throw new ServerArchipelException ("The reason code \"" + reasonCode + "\" defined in system settings (REASONCODEFORPICKING) not found in database. \n Please define an appropriate reason code using reason code screen.", ex.getMessage());
		  }
		ArrayList<ProductSizeQuality> pvList = new ArrayList<ProductSizeQuality>();
		ProductSizeQuality psq = new ProductSizeQuality();
		psq.setStockReservationPerGrade_ID(pickListLine.getStockReservationPerGrade().getID());
		pvList.add(psq);
		// Supplies the valuation method and calculation price for the stock transactions below.
		StockValueDTO valueDTO = pdStockRoom.getProductValue(pvList, -1, true);
	
		// Pick lists of origin 1 get a negative stock transaction for the picked quantity on the
		// picking location, linked to the line through a PickListStockTransaction record.
		if(pickList.getOrigin() == 1) {
			long stockTransactionID = stockRoomService.createOrStoreStockTransaction(pickListLine.getStockReservationPerGrade().getID(), 
					reasonCodeID, -quantity, pickListLine.getStockType()!=1, 
					410, false, currentDate, new Timestamp(System.currentTimeMillis()), 
					pickListLineLocation.getStockRoomLocation().getID(), -1, 4, 
					pickList.getPicklistNumber(), (hasModuleHTSSTOCKTRANSACTIONS ? "C" : null), 
					valueDTO.getStockValuationMethod(),valueDTO.getCalculationPrice(),-1,-1, "");
			
			PickListStockTransaction pickListStockTransaction = new PickListStockTransaction();
			pickListStockTransaction.setPickListLine(pickListLine);
			pickListStockTransaction.setStockTransaction(new StockTransaction(stockTransactionID));
			pickListStockTransaction.setQuantity(quantity);
			
			pdPickListStockTransaction.create(pickListStockTransaction);
		}
		
		StockReservationPerGrade srg = pickListLine.getStockReservationPerGrade();
		// Reservations are lowered only for origin 1, floored at 0. Type 1 always changes, while
		// types 2 and 3 change only when CONFIRMPICKNOSCAN is 1.
		pdStockReservationPerGrade.load(srg);
		
		if (pickList.getOrigin () == 1)
		{
			if (pickListLine.getStockType () == 1)
				srg.setQtyNonUniqueReserved (srg.getQtyNonUniqueReserved ()-quantity < 0 ? 0 :srg.getQtyNonUniqueReserved ()-quantity);
			else
				if(confirmPickNoScan == 1 && pickListLine.getStockType() == 2) {
					 srg.setQtyUniqueReserved(srg.getQtyUniqueReserved()-quantity < 0 ? 0 : srg.getQtyUniqueReserved()-quantity);
				} else 
			     if(confirmPickNoScan == 1 && pickListLine.getStockType() == 3) {
				   	srg.setQtyUniqueWithModifReserved(srg.getQtyUniqueWithModifReserved()-quantity < 0 ? 0 : srg.getQtyUniqueWithModifReserved()-quantity);
				}			
			pdStockReservationPerGrade.storeInfo(srg);
		}
		
		//create StockTransaction for packing notes
		if(pickList.getOrigin() == 2 && pickList.getRouteControl() != null) {
			// A value of -1 or less means no truck location was found, and the truck stock
			// quantity update is skipped.
			long stockRoomLocationID = pdTruck.getStockRoomLocationFromTruck(pickList.getRouteControl().getID());
		
			// The product percentage is read as the first-delivery share: 30 gives 0.3, leaving
			// 0.7 for active stock.
			double percentage1stDelivery = pdStockReservationPerGrade.getProductPercentageForSRPG(pickListLine.getStockReservationPerGrade().getID())/100.0;
			double percentageActiveStock = 1 - percentage1stDelivery;
			
			if(stockRoomLocationID > -1){
				try {
				   // Adds the first-delivery quantity to the non-unique stock on the truck
				   // location.
				   stockRoomService.createOrStoreStockQuantityNonUnique(pickListLine.getStockReservationPerGrade().getID(),
					     stockRoomLocationID, qtyFirstDeliv, true);
				  } catch (Exception ex) {
					throw new ServerArchipelException ("Cannot update stock. \nSelected product not found on truck location.", ex.getMessage());
				}
			}
				
			long transactionTypeID = -1;
			// The transaction type depends on whether the grade is a new garment (405) or not
			// (406), so it is never -1 below.
			if(srg.getQualityGrade().isNewGarment()){
				transactionTypeID = 405;
			}else{
				transactionTypeID = 406;
			}
			String code = null;
			long reasonCodeIDTruck = -1;
			try {
				
		      // A null setting leaves the truck reason at -1; a failed lookup throws with the
		      // plant code in the message.
		      code = systemSettingsAndModulesMgr.getStringSettingValue (session.getCurrentBusinessUnit().getPlant(), "REASONCODEFORTRUCKLOAD");
		      if(code != null) {
		    	  reasonCodeIDTruck = HelperService.getIDByCode ("REASONCODE", "CODE", "REASONCODE_ID", code);
		      }
		    } catch (Exception ex) {
			  String errMsg = "Error when determine reasoncode based on REASONCODEFORTRUCKLOAD system setting for plant "+
					session.getCurrentBusinessUnit().getPlant().getCode()+", please check!";
			  
			  throw new ServerArchipelException (errMsg);
	        }
			
			// Books a positive transaction of the first-delivery quantity from the picking
			// location to the truck location, but records the full quantity on the link. A missing
			// truck reason code throws; a zero first-delivery quantity is only logged.
			if(transactionTypeID > -1 && reasonCodeIDTruck > -1 && qtyFirstDeliv != 0) {
				long stockTransactionID = stockRoomService.createOrStoreStockTransaction(srg.getID(), 
						reasonCodeIDTruck, qtyFirstDeliv, false, 
						transactionTypeID, false, currentDate, new Timestamp (System.currentTimeMillis()), 
						pickListLineLocation.getStockRoomLocation().getID (), stockRoomLocationID, 
						5, pickList.getPicklistNumber(), (hasModuleHTSSTOCKTRANSACTIONS ? "U" : null),
						valueDTO.getStockValuationMethod(),valueDTO.getCalculationPrice(), -1,-1, "");
				
				PickListStockTransaction pickListStockTransaction = new PickListStockTransaction();
				pickListStockTransaction.setPickListLine(pickListLine);
				pickListStockTransaction.setStockTransaction(new StockTransaction(stockTransactionID));
				pickListStockTransaction.setQuantity(quantity);
				
				pdPickListStockTransaction.create(pickListStockTransaction);
			} else {
				
				String errMsg = "Error on creating StockTransaction: "+
								(transactionTypeID == -1 ? " Transaction type not found ":"")+
						        (reasonCodeIDTruck == -1 ? " reasonCode based on REASONCODEFORPICKING system setting not found" : "");
				if(reasonCodeIDTruck == -1) {
					throw new ServerArchipelException(errMsg);
				} else {
					logger.error(errMsg);
				}
			}
			
			// Both the active-stock and MO sales reason codes are required once the truck booking
			// is done; a null setting leaves -1 and the checks below throw.
			long reasonCodeActiveStock = -1;
			try {
				
		        code = systemSettingsAndModulesMgr.getStringSettingValue (session.getCurrentBusinessUnit().getPlant(), "REASONCODEFORACTIVESTOCK");
		        if(code != null) {
		    	  reasonCodeActiveStock = HelperService.getIDByCode ("REASONCODE", "CODE", "REASONCODE_ID", code);
		        }
		    } catch (Exception ex) {
			  String errMsg = "Error when determine reasoncode based on REASONCODEFORACTIVESTOCK system setting for plant "+
					session.getCurrentBusinessUnit().getPlant().getCode()+", please check!";
			  
			  throw new ServerArchipelException (errMsg);
		    }
			
			long reasonCodeMOSales = -1;
			try {
				
		        code = systemSettingsAndModulesMgr.getStringSettingValue (session.getCurrentBusinessUnit().getPlant(), "REASONCODEFORMOSALES");
		        if(code != null) {
		    	  reasonCodeMOSales = HelperService.getIDByCode ("REASONCODE", "CODE", "REASONCODE_ID", code);
		        }
		    } catch (Exception ex) {
			  String errMsg = "Error when determine reasoncode based on REASONCODEFORACTIVESTOCK system setting for plant "+
					session.getCurrentBusinessUnit().getPlant().getCode()+", please check!";
			  
			  throw new ServerArchipelException (errMsg);
		    }
			
			if(reasonCodeActiveStock == -1) {
				throw new ServerArchipelException(" reasonCode based on REASONCODEFORACTIVESTOCK system setting not found ");
			}
			
			if(reasonCodeMOSales == -1) {
				throw new ServerArchipelException(" reasonCode based on REASONCODEFORMOSALES system setting not found ");
			}
			
			// Skipped when the whole product goes to first delivery (percentage 100 gives 0) or
			// when picking was done with differences.
			if (percentageActiveStock > 0 && !isPickedWithDifferences) {
				createTransactionsForPickListActiveStock(pickListLine, percentageActiveStock, quantity,
						reasonCodeActiveStock, reasonCodeMOSales, srg.getID(), pickListLineLocation.getStockRoomLocation().getID());
			}
		}

	}
	
	public void processCompletePicking(long pickListID, long pickListLineID, boolean forActiveStock) throws ServerArchipelException  {
		
		
		//confirm the pick list line
		
		if (!forActiveStock)
		{
			// forActiveStock chooses whether the regular line record or its AS counterpart is
			// marked confirmed; both share the given ID.
			PickListLine pickListLine = new PickListLine (pickListLineID);
			pdPickListLine.load(pickListLine);
			pickListLine.setConfirmedCompletely(true);
			pdPickListLine.store(pickListLine);
		}
		else
		{
			PickListLineAS pickListLineAS = new PickListLineAS(pickListLineID);
			pdPickListLineAS.load(pickListLineAS);
			pickListLineAS.setConfirmedCompletely(true);
			pdPickListLineAS.store(pickListLineAS);
		}
		
		
		
		//set the status of the pick list to confirmed
		PickList pickList  = new PickList(pickListID);
		// The pick list gets the "PL" status with code "30", the current user as pick user and
		// today as completion date, then its work orders are confirmed by pick list and origin.
		pdPickList.load(pickList);
		
		long statusIDPickListConfirmed = appServerCache.getStatusID("PL", "30", session.getLocale());
		pickList.setStatus(new Status(statusIDPickListConfirmed));
		pickList.setPickUser(session.getSysUserProfile());
		pickList.setCompletionDate(new java.sql.Date(System.currentTimeMillis()));
		pdPickList.store(pickList);
		
		//confirm the work orders of the pick list lines
		pdWorkOrder.confirmWorkOrderForPickListLine(pickListID, pickList.getOrigin());
		
	}
		
	/**
	 * Books negative active-stock and sales transactions for one confirmed line, scaled by
	 * percentageActiveStock where the origin calls for it, and links each one to the line.
	 */
	public void createTransactionsForPickListActiveStock(PickListLine pickListLine, 
			double percentageActiveStock, long quantity, long reasonCodeActiveStock, long reasonCodeMOSales,
			long srgID, long locationID) throws ServerArchipelException {
		
		
		// Fixed transaction type IDs used for issue and sale bookings below.
		long transactionTypeStockIssueID = 22;
		long transactionTypeStockSaleID = 50;
		
		Timestamp currentTimestamp = new Timestamp(System.currentTimeMillis());
		Date currentDate = new Date(currentTimestamp.getTime());
		
		//get picklistoforigin

		DTONumber2 dtoSum = pdPickListLineOrigin.getSumPLLOforOrigin(pickListLine.getID());
		
		// An ID of 0 in the summed origins is taken as having no originating planned sales. The
		// two totals are then booked as sale (Number) and issue (Number2), each rounded to whole
		// units and negated, using the active-stock reason.
		if (dtoSum.getID() == 0L)
		{
			//there are no originating planned sales
			
			//create a stockTransaction to decrease the qty from active stock:
			
			long stockTransID = -1;
			if (dtoSum.getNumber() > 0)
			{
				stockTransID = stockRoomService.createOrStoreStockTransaction(srgID, reasonCodeActiveStock, 
						-(int)ABSNumberUtils.round(dtoSum.getNumber(), 0), false, transactionTypeStockSaleID, false, currentDate, currentTimestamp, 
						locationID, -1, -1, "");
					
				createPickListLineTransaction (stockTransID, -(int)ABSNumberUtils.round(dtoSum.getNumber(), 0), srgID, pickListLine);
			}
			
			if (dtoSum.getNumber2() > 0)
			{
				stockTransID = stockRoomService.createOrStoreStockTransaction(srgID, reasonCodeActiveStock, 
					-(int)ABSNumberUtils.round(dtoSum.getNumber2(), 0), false, transactionTypeStockIssueID, false, currentDate, currentTimestamp, 
					locationID, -1, -1, "");
				createPickListLineTransaction (stockTransID, -(int)ABSNumberUtils.round(dtoSum.getNumber2(), 0), srgID, pickListLine);
			}
			
		}
		else
		{
			//if there are originating planned sales:
			
			long qtySalesOriginSN = 0, qtySalesOriginMO = 0, qtySales = 0;
			long qtyNOSales = 0;
			
			// The originating quantities split into sales ordered singly (SN), mounting-order
			// sales (MO) and non-sales (NO); only SN and MO count as sales.
			DTOConfirmPicking dto = pdPickListLineOrigin.getPLLOSalesQuantities(pickListLine.getID());
			qtySalesOriginSN = dto.getQtySalesOriginSN();
			qtySalesOriginMO = dto.getQtySalesOriginMO();
			qtySales = qtySalesOriginSN + qtySalesOriginMO;
			qtyNOSales = dto.getQtyNOSales();
			
			long stockTransID = -1;
			
			//only sales ordered in single - no active stock issued
			if (qtySales > 0 && qtyNOSales == 0)
			{
				// SN sales are booked in full; MO sales only by the active share, for example 0.7
				// × 10 = 7 booked as -7.
				if (qtySalesOriginSN > 0)//not active stock
				{
					stockTransID = stockRoomService.createOrStoreStockTransaction(srgID, reasonCodeMOSales, 
							-(int)ABSNumberUtils.round(qtySalesOriginSN, 0), false, transactionTypeStockSaleID, false, currentDate, currentTimestamp, 
							locationID, -1, -1, "");
						
					createPickListLineTransaction (stockTransID, -(int)ABSNumberUtils.round(qtySalesOriginSN, 0), srgID, pickListLine);
					
				}
				if (qtySalesOriginMO > 0)
				{
					stockTransID = stockRoomService.createOrStoreStockTransaction(srgID, reasonCodeMOSales, 
							-(int)ABSNumberUtils.round(percentageActiveStock * qtySalesOriginMO, 0), false, transactionTypeStockSaleID, false, currentDate, currentTimestamp, 
							locationID, -1, -1, "");
					createPickListLineTransaction (stockTransID, -(int)ABSNumberUtils.round(percentageActiveStock * qtySalesOriginMO, 0), srgID, pickListLine);
				}
			}
				//only orders originating from active stock issued - no sales ordered in single
			else if (qtySales == 0 && qtyNOSales > 0)	
			{
				// Without sales, only the active share of the quantity just confirmed is issued,
				// not the origin totals.
				stockTransID = stockRoomService.createOrStoreStockTransaction(srgID, reasonCodeActiveStock, 
						-(int)ABSNumberUtils.round(percentageActiveStock * quantity, 0), false, transactionTypeStockIssueID, false, currentDate, currentTimestamp, 
						locationID, -1, -1, "");
				createPickListLineTransaction (stockTransID, -(int)ABSNumberUtils.round(percentageActiveStock * quantity, 0), srgID, pickListLine);
			}	
				//both types of originating sales are present - ordered in single and active stock issued
			else if (qtySales > 0 && qtyNOSales > 0)
			{
				// Uses the line as updated by the caller. Only a fully picked line books its SN,
				// MO and NO totals; partial picking issues only the active share of the quantity
				// just confirmed. When neither sales nor NO quantities are positive, nothing is
				// booked.
				if (pickListLine.getQtyToPick() == pickListLine.getQtyPicked())
				{
					//the whole pick list line is picked
					if (qtySalesOriginSN > 0)
					{
						stockTransID = stockRoomService.createOrStoreStockTransaction(srgID, reasonCodeMOSales, 
								-(int)ABSNumberUtils.round(qtySalesOriginSN, 0), false, transactionTypeStockSaleID, false, currentDate, currentTimestamp, 
								locationID, -1, -1, "");
							
						createPickListLineTransaction (stockTransID, -(int)ABSNumberUtils.round(qtySalesOriginSN, 0), srgID, pickListLine);
					}
					
					if (qtySalesOriginMO > 0)
					{
						stockTransID = stockRoomService.createOrStoreStockTransaction(srgID, reasonCodeMOSales, 
								-(int)ABSNumberUtils.round(percentageActiveStock * qtySalesOriginMO, 0), false, transactionTypeStockSaleID, false, currentDate, currentTimestamp, 
								locationID, -1, -1, "");
							
						createPickListLineTransaction (stockTransID, -(int)ABSNumberUtils.round(percentageActiveStock * qtySalesOriginMO, 0), srgID, pickListLine);
					}
					
					stockTransID = stockRoomService.createOrStoreStockTransaction(srgID, reasonCodeActiveStock, 
							-(int)ABSNumberUtils.round(percentageActiveStock * qtyNOSales, 0), false, transactionTypeStockIssueID, false, currentDate, currentTimestamp, 
							locationID, -1, -1, "");
						
					createPickListLineTransaction (stockTransID, -(int)ABSNumberUtils.round(percentageActiveStock * qtyNOSales, 0), srgID, pickListLine);
					
				}
				else //if not all are confirmed for these srpg and locations, create a new StockTransaction
				{
					stockTransID = stockRoomService.createOrStoreStockTransaction(srgID, reasonCodeActiveStock, 
							-(int)ABSNumberUtils.round(percentageActiveStock * quantity, 0), false, transactionTypeStockIssueID, false, currentDate, currentTimestamp, 
							locationID, -1, -1, "");
						
					createPickListLineTransaction (stockTransID, -(int)ABSNumberUtils.round(percentageActiveStock * quantity, 0), srgID, pickListLine);
					
				}
				
			}

		}

	}
	
	public void createPickListLineTransaction (long stockTransID, int quantity, 
			long srgID, PickListLine pickListLine) throws ServerArchipelException {
		// Updates the stock transaction with srgID, the pick list number and the fixed value 5,
		// then links it to the line with the signed quantity passed in, which callers here pass as
		// negative.
		pdStockTransaction.updateStockTransaction(stockTransID, ABSNumberUtils.toLong(Long.valueOf(100022L), -1), srgID, pickListLine.getPickList().getPicklistNumber(), 5);
		PickListStockTransaction pickListStockTransaction = new PickListStockTransaction();
		pickListStockTransaction.setPickListLine(pickListLine);
		pickListStockTransaction.setStockTransaction(new StockTransaction(stockTransID));
		pickListStockTransaction.setQuantity(quantity);
		
		pdPickListStockTransaction.create(pickListStockTransaction);
	}
	
	public void updateWorkOrderLineReservationsForMountingOrder(long pickListID, int quantity,
			boolean pickedWithDifferences, long pickListLineID) throws ServerArchipelException {
		
		//update the reservations and the issued quantities
		//for mounting order work order lines
		
		if (pickedWithDifferences && quantity == 0)
		{
			// Picking with differences and nothing picked only stores the flag on the line; no
			// reservations or quantities change.
			PickListLine pllTemp = new PickListLine(pickListLineID);
			pdPickListLine.load(pllTemp);
			pllTemp.setPickWithDiff(pickedWithDifferences);
			pdPickListLine.store(pllTemp);
			
			return;
		}
		
		// Issued quantities for the whole pick list are updated before the reservations are
		// walked.
		pdWorkOrderLine.updateIssuedQuantitiesForActiveStockPicking(pickListID);
		
		ArrayList<PickListLine> pickListLines = new ArrayList<PickListLine> ();
		// With differences, only the given line is processed, with the caller's quantity;
		// otherwise every line returned for the mounting order is processed, each with its own
		// outstanding quantity.
		if (pickedWithDifferences)
		{
			PickListLine pllTemp = new PickListLine(pickListLineID);
			pdPickListLine.load(pllTemp);
			pllTemp.setPickWithDiff(pickedWithDifferences);
			pickListLines.add(pllTemp);
		}
		else
			pickListLines = pdPickListLine.getQuantitiesForMountingOrder(pickListID);
		
		if(pickListLines == null || pickListLines.isEmpty()) {
			return;
		}
		
		Iterator iterPickListLines = pickListLines.iterator();

		// Reservation lookups are prepared for the current plant before the loop.
		ReserveProductSizeGradeOnStock reserve = Main.getBean(ReserveProductSizeGradeOnStock.class);
        reserve.initialize (session.getCurrentBusinessUnit().getPlant());
        
		ArrayList workOrderLines = null;
		ArrayList packingNoteLines = null;
		ArrayList reservations = null;
		WorkOrderLineReservation wolr = null;
		WorkOrderLine wol = null;
		PackingNoteLine pnl = null;
		PickListLine pll = null;
		Iterator it = null, itPnl = null, iterReservations = null;
		long qtyToPickPLO = 0;
		long qtyFilledWOL = 0;
		int register = 0;
		
		while(iterPickListLines.hasNext()) {
			pll = (PickListLine) iterPickListLines.next();
			
			// quantity is not reset between work order lines, so one line's quantity is consumed
			// across its work order lines in order.
			if (!pickedWithDifferences)
				quantity = pll.getQtyToPick() - pll.getQtyPicked();
			
			qtyToPickPLO = quantity;
			
			workOrderLines = (ArrayList) pdWorkOrderLine.getWorkOrderLinesForMountingOrder(pll.getID());
			packingNoteLines = pdPackingNoteLine.getPackingNoteLinesForMountingOrder(pll.getID());
			
			it = workOrderLines.iterator();
			itPnl = packingNoteLines.iterator();
			
			while(it.hasNext()) {
				// Snapshot of the remaining quantity before this work order line, used to work out
				// how much it consumed.
				qtyFilledWOL=quantity;
				wol = (WorkOrderLine) it.next();
				
				int originWO = wol.getWorkOrder().getOrigin();
				
				reservations = (ArrayList) reserve.getWorkOrderLineReservations(wol.getID());
				iterReservations = reservations.iterator();
				// Reservations are used up in order: one no larger than the remainder is removed,
				// a larger one is reduced and ends the walk. Remainder 5 over reservations 3 and 4
				// removes the first and lowers the second to 2.
				while(iterReservations.hasNext() && quantity > 0) {

					wolr = (WorkOrderLineReservation) iterReservations.next();
					
					if(wolr.getQuantity() <= quantity) {
						quantity = quantity - (int) wolr.getQuantity();
						pdWorkOrderLineReservation.removeWorkOrderLineReservation(wolr.getWorkOrderLineID(), wolr.getStocktype(), wolr.getStockReservationPerGrade().getID(),
								wolr.getSequenceNumber());
					} else {
						wolr.setQuantity(wolr.getQuantity() - quantity);
						pdWorkOrderLineReservation.store(wolr);						
						quantity = 0;
					}
					
					// The query returns 0 plus the stock room's register flag, 1 for 'Y', for
					// origin 10 or for origin 6 on an origin 2 pick list. Any other origin always
					// yields 0.
					String sql = "SELECT 0 ";
					if(originWO ==10) {
						sql += " + TO_NUMBER( DECODE( SR.REGISTERPICKINGFORMOUNTING, 'Y', '1', '0')) ";
					}
					if(originWO == 6 && pll.getPickList().getOrigin() == 2) {
						sql += " + TO_NUMBER( DECODE( SR.REGISTERPICKINGFORSALESNOTE, 'Y', '1', '0')) ";
					}
					
					sql += " FROM STOCKROOM SR, STOCKDEFINITIONPERITEM SDI, STOCKRESERVATIONPERGRADE SRPG " +
					" WHERE " +
					" SRPG.STOCKDEFINITIONPERITEM_ID = SDI.STOCKDEFINITIONPERITEM_ID " +
					" AND SDI.STOCKROOM_ID = SR.STOCKROOM_ID ";
					SelectionCriteria sc = new SelectionCriteria();
					sc.addCondition("SRPG.STOCKRESERVATIONPERGRADE_ID", 1, wolr.getStockReservationPerGrade().getID(),
										9  );
					// A result that cannot be read as a number becomes -1, which counts as not
					// registering.
					register = ABSNumberUtils.toInt(pdPickListLineOrigin.selectOneColumnGeneric(sql, sc), -1);
					
					// Issued quantity is charged to this work order line's origin records; the
					// call returns what is left for the next one.
					if (register > 0)
					qtyToPickPLO = pdPickListLineOrigin.updatePickListIssuedQuantity(qtyToPickPLO, wol.getID(),
							originWO, "WORKORDERLINE", pickedWithDifferences);
					
				}
				
				// Reloaded before the filled quantity is set. Origin 10 takes its first-delivery
				// quantity, picking with differences adds what was consumed here, and otherwise
				// the line is filled to ordered minus cancelled.
				pdWorkOrderLine.loadInfo(wol);
				
				if(originWO == 10)
					wol.setQuantityFilled(wol.getQtyFirstDelivery());
				else {
					if (pickedWithDifferences)
						wol.setQuantityFilled(wol.getQuantityFilled() + ((int) qtyFilledWOL - quantity));
					else
						wol.setQuantityFilled(wol.getQuantityOrdered() - wol.getQuantityCancelled());
				}
				pdWorkOrderLine.storeInfo(wol);
			}
			
			while(itPnl.hasNext()) {
				
				pnl = (PackingNoteLine) itPnl.next();
				// Whatever pick quantity remains is then charged to the line's packing note lines
				// with base type 90.
				qtyToPickPLO = pdPickListLineOrigin.updatePickListIssuedQuantity(qtyToPickPLO, pnl.getID(), 90, 
								"PACKINGNOTELINE", pickedWithDifferences);
			}
		}

	}

	public void checkLocationsAvailability(ArrayList<WorkOrder> workOrders) throws ServerArchipelException {
		// Work orders without locations for a pick list are collected first and removed in a
		// second pass, so the list is not changed while it is being iterated; exceptions go to
		// ExceptionHandlerServer.handle.
		try {
			ArrayList<WorkOrder> arrDelete = new ArrayList<WorkOrder>();
			Iterator<WorkOrder> it= workOrders.iterator();
			WorkOrder wo = null;
			boolean isOK = false;
			while(it.hasNext()) {
				wo = it.next();
				isOK = pdWorkOrder.hasLocationsForCreatingPickList(wo.getID());
				if(!isOK) {
					arrDelete.add(wo);
				}
			}
			Iterator<WorkOrder> itDelete = arrDelete.iterator();
			while(itDelete.hasNext()) {
				wo = itDelete.next();
				workOrders.remove(wo);
			}
		} catch(Exception e) {
			ExceptionHandlerServer.handle (e);
		}
		
	}
	
	/**
	 * replaces the pick list line having the same id in the list with the given one
	 * @param pllList
	 * @param pll
	 */
	private void updatePLLDataArray(ArrayList pllList, PickListLine pll) {
		// Every entry with the same ID is removed and the given object appended, so a merged line
		// moves to the end and is linked to locations in that position.
		Iterator it = pllList.iterator();
		PickListLine pllCrt = null;
		while(it.hasNext()) {
			pllCrt = (PickListLine) it.next();
			if(pllCrt.getID() == pll.getID()) {
				it.remove();
			}
		}
			
		pllList.add(pll);
	}
	
	public void updatePickedQtysForOriginatingWOLines(long pickListID, long pickListLineID, long pickListLocationID, int quantity) throws ServerArchipelException  {
		
		//get all the pickListPickingSequence
		
		SelectionCriteria sc = new SelectionCriteria();
		// Only picking sequences for this pick list, line and location are fetched; none means
		// nothing to update.
		sc.addCondition("PICKLIST_ID", 1, pickListID, 9);
		sc.addCondition("PICKLISTLINE_ID", 1, pickListLineID, 9);
		sc.addCondition("PICKLISTLOCATION_ID", 1, pickListLocationID, 9);
		ArrayList<PickListPickingSequence> pickListPickingSequences = (ArrayList<PickListPickingSequence>)pdPickListPickingSequence.getCollection(sc);
		if (pickListPickingSequences == null || pickListPickingSequences.isEmpty())
			return;
		int remainder = quantity;

		PickListPickingSequence plps = null;
		Iterator<PickListPickingSequence> it = pickListPickingSequences.iterator();
		//for each PickListPickingSequence update the qty picked to have the same
		//value with the qty pick in PickListLineLocation
		PickListLineOrigin plo = null;
		
		// The quantity fills each sequence up to its quantity to pick, and the same amount is
		// added to its origin record. 5 over sequences with 2 and 4 outstanding gives +2 and then
		// +3; zero or negative quantity changes nothing.
		while (it.hasNext() && remainder > 0)
		{
			plps = it.next();
			plo = new PickListLineOrigin(plps.getPickListLineOrigin().getID());
			pdPickListLineOrigin.load(plo);
			
			if (remainder > (plps.getQtyToPick() - plps.getQtyPicked()))
			{
				plo.setQtyPicked(plo.getQtyPicked() + (plps.getQtyToPick()-plps.getQtyPicked()));
				pdPickListLineOrigin.store(plo);
								
				remainder -= plps.getQtyToPick() - plps.getQtyPicked();
				
				plps.setQtyPicked(plps.getQtyToPick());
				pdPickListPickingSequence.store(plps);
			}
			else
			{
				plps.setQtyPicked(plps.getQtyPicked() + remainder);
				pdPickListPickingSequence.store(plps);
				plo.setQtyPicked(plo.getQtyPicked() + remainder);
				pdPickListLineOrigin.store(plo);
				remainder = 0;
			}
		};

	}
}
