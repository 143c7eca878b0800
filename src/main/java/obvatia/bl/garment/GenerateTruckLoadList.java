/*
 * Builds truck-loading pick lists for a set of route controls, one pick list per route whose
 * checks pass, and writes a text log of every step. For each route it creates the pick list
 * header. It then adds active-stock lines from packing notes and from work orders, then regular
 * lines from packing notes and from work orders, recording an origin row for every source line.
 * Next it links the regular lines to stockroom locations. The per-route working lists held in
 * fields carry line copies and source-line IDs from the four process methods to the linking step
 * and to the final work order and packing note updates. A route whose lines cannot all be covered,
 * or any unexpected error, raises TransactionShouldNotBeCommittedException, which ends the run.
 */
package obvatia.bl.garment;

import obvatia.bl.HelperService;
import obvatia.bl.Main;
import obvatia.bl.MethodObject;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.delivery.Status;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.session.AppServerCache;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.callback.CallbackObject;
import obvatia.dal.billing.IPDRouteControl;
import obvatia.dal.delivery.IPDPackingNote;
import obvatia.dal.garment.IPDPickList;
import obvatia.dal.garment.IPDPickListLine;
import obvatia.dal.garment.IPDPickListLineAS;
import obvatia.dal.garment.IPDPickListLineLocation;
import obvatia.dal.garment.IPDPickListLineOrigin;
import obvatia.dal.garment.IPDPickListLineOriginAS;
import obvatia.dal.garment.IPDStockRoomLocation;
import obvatia.dal.garment.IPDWorkOrder;
import obvatia.dal.garment.IPDWorkOrderLine;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.exceptions.TransactionShouldNotBeCommittedException;
import obvatia.util.ABSFolders;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSStringUtils;
import obvatia.util.FileEncodingWriter;
import obvatia.util.HelperTools;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.util.ProxyCallbackProgressListenerWithLogger;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Iterator;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope gives each bean lookup its own instance, so the log writer, progress proxy and
 * working lists in the fields belong to a single run.
 */
@Service 
@Scope("prototype")
public class GenerateTruckLoadList implements MethodObject
{	
	/**
	 * Supplies every message and log text, in the locale of the session captured when the instance
	 * was built.
	 */
	ABSResourceBundle res;
	
	/**
	 * Subfolder for the log file, placed under the configured log folder, or relative when that
	 * folder is empty.
	 */
	public static final String LOG_DIRECTORY = "processes";	
	
	/**
	 * Used as the log file name prefix and as the process name given to the progress proxy.
	 */
	private static final String PROCESSING_FILE_NAME = "GenerateTruckLoadList";
	
	private static final String SPACE = " ";
	/**
	 * Every addToLog call appends one of these; addPickListLineToLog adds a second, so each line
	 * record is followed by an empty line.
	 */
	private static final String NEWLINE = "\r\n";
	private static final String TAB = "\t";
	private static final String COLUMN = ":";
	private static final String COMMA = ",";
	
	/**
	 * Width of the dashed separator rows, and the limit used to wrap the list of selected routes.
	 */
	private static final int LINE_LENGTH = 120;
		
	/**
	 * Opened once per run and closed in the finally block; it stays null if the run fails before
	 * the file is created, which is why closeLog and showErrorMessage check for null.
	 */
	private FileWriter logProcessing = null;
	/**
	 * Created anew at the start of each run; addToLog forwards every log message to it, so the
	 * caller sees the same text that goes to the file.
	 */
	private ProxyCallbackProgressListenerWithLogger proxyPL;
		
	/**
	 * Field initializers run before the constructor body, so the session is already set when the
	 * constructor reads its locale.
	 */
	private Session session = ServerSessionMgr.getCurrentSession();
		
	//temporary holds active or internal stock quantities for linking them later to locations and stockreservationpergrade
	private ArrayList pickListLineListForLinking = null; 
	/**
	 * Copies of active-stock lines made by processPNAS and processWOAS. Like the regular-line list
	 * above, it is replaced with an empty list at the start of each route, before the process
	 * methods add to it.
	 */
	private ArrayList pickListLineListForLinkingAS = null; 
	/**
	 * IDs of packing note lines linked by processPNAS and processPNPS; they are applied to packing
	 * notes only after the route passes the location check.
	 */
	private ArrayList packingNoteLineListForUpdate = null;
	/**
	 * IDs of work order lines linked by processWOPS; used for the work order update once the route
	 * succeeds.
	 */
	private ArrayList workOrderLineListForUpdate = null;
	/**
	 * IDs of work order lines linked by processWOAS; only links whose origin row was created are
	 * added. The list feeds both the active-stock quantity update and the final work order update.
	 */
	private ArrayList workOrderLineFromASListForUpdate = null;
	
	/**
	 * Data access objects through which the methods below read the views and create, load and
	 * store pick list rows.
	 */
	private IPDRouteControl pdRouteControl;
	private IPDPickList pdPickList;
	private IPDPickListLine pdPickListLine;
	private IPDPickListLineAS pdPickListLineAS;
	private IPDPickListLineOrigin pdPickListLineOrigin;
	private IPDPickListLineOriginAS pdPickListLineOriginAS;
	private IPDPickListLineLocation pdPickListLineLocation;
	private IPDPackingNote pdPackingNote;
	private IPDWorkOrder pdWorkOrder;
	private IPDStockRoomLocation pdStockRoomLocation;
	private IPDWorkOrderLine pdWorkOrderLine;
	
	/**
	 * Used by createPickList to resolve the status ID for a new pick list.
	 */
	private AppServerCache appServerCache;
		

	/**
	 * Loads the PickList_Res bundle in the session locale; every log line and progress message is
	 * taken from it.
	 */
	public GenerateTruckLoadList()
	{
		res = ABSResourceBundle.getBundle("PickList_Res", session.getLocale());
	}
	
	/**
	 * Same as the three-argument version, with no dialog code passed to the progress proxy.
	 */
	public Result generateTruckLoadFromRouteStatusControl(CallbackObject pl, ArrayList routeControlIds) throws ServerArchipelException
	{
		return this.generateTruckLoadFromRouteStatusControl(pl, routeControlIds, null);
	}
	
	/**
	 * Processes each stockroom-per-route entry in turn and returns the created pick lists. The
	 * method throws TransactionShouldNotBeCommittedException as soon as one route fails its
	 * location check, or when any error other than an IOException occurs. An IOException ends the
	 * run without throwing.
	 */
	public Result generateTruckLoadFromRouteStatusControl(CallbackObject pl, ArrayList routeControlIds, String dialogCode) throws ServerArchipelException
	{	 	  
		// A new proxy per call ties progress, error messages and the logger to this run and
		// dialog.
		proxyPL = new ProxyCallbackProgressListenerWithLogger(pl, dialogCode, PROCESSING_FILE_NAME, session, true);
	    PickList pickList = null;
	    // Holds the ID of the current route's pick list, which is reported as the processed object
	    // once that route succeeds.
	    long currPickListID = -1;
	    
	    ArrayList resultList = new ArrayList();
	    
	    Result result = new Result();
		
		boolean processOK = false;
			
		try
		{
			// Each entry combines a route control with its route and its truck, and the truck's
			// stockroom when one exists.
			ArrayList stockRoomPerRouteList = pdRouteControl.getCollectionFromVStockRoomPerRoute(routeControlIds);
			
			// Seven progress units are reserved for each entry; a skipped entry advances all seven
			// at once.
			proxyPL.setNoOfUnitsBar(7*stockRoomPerRouteList.size());
			
			Iterator iterStockRoomPerRoute = stockRoomPerRouteList.iterator(); 
			VStockRoomPerRoute vStockRoomPerRoute;
			
			proxyPL.startProcess();
								
			// An IOException from opening the file goes to the IOException handler below, which
			// returns the result instead of throwing.
			logProcessing = new FileEncodingWriter(createLogFile(PROCESSING_FILE_NAME));
			
			// The header lists all selected route numbers before any pick list section is written.
			createLogHeader(stockRoomPerRouteList);
				    
			while(iterStockRoomPerRoute.hasNext())
			{	
				// The lists are replaced before the process methods run, so lines and IDs from the
				// previous route are neither linked nor updated again.
				pickListLineListForLinking = new ArrayList();
				pickListLineListForLinkingAS = new ArrayList();
				packingNoteLineListForUpdate = new ArrayList();
				workOrderLineListForUpdate = new ArrayList();
				workOrderLineFromASListForUpdate = new ArrayList();
				
				vStockRoomPerRoute = (VStockRoomPerRoute)iterStockRoomPerRoute.next();
				
				// A route that fails a check has already been logged by checkStockRoomPerRoute; it
				// gets no pick list, and the loop moves on to the next entry.
				if(!checkStockRoomPerRoute(vStockRoomPerRoute))
				{
					for(int i=1; i<=7; i++)
						proxyPL.incrementBar();
				
					continue;
				}
			    
			    // The pick list belongs to the business unit that manages the truck's stockroom;
			    // the check above has already rejected routes whose truck has no stockroom.
			    pickList = createPickList(vStockRoomPerRoute.getTruck().getStockRoom().getManagedByBU().getID(), vStockRoomPerRoute.getTruck().getStockRoom(), vStockRoomPerRoute.getRouteControl().getID());
				
			    // The pick list is added before its lines exist; the Result gets this same list,
			    // so it also holds pick lists of earlier successful routes.
			    resultList.add(pickList);
			    
			    proxyPL.incrementBar();
			    
			    currPickListID = pickList.getID();
			    
			    // The order matters. processWOAS merges into active-stock lines that processPNAS
			    // created for the same product, size and stock type. processWOPS numbers its new
			    // lines after the highest one left by processPNPS and merges into its lines by
			    // stock reservation and stock type.
			    processPNAS(vStockRoomPerRoute.getRouteControl().getID(), pickList.getID());

			    proxyPL.incrementBar();
			    
				processWOAS(vStockRoomPerRoute.getRouteControl().getID(), pickList.getID());
				
				proxyPL.incrementBar();
				
				processPNPS(vStockRoomPerRoute.getRouteControl().getID(), vStockRoomPerRoute.getRoute().getRouteNumber(), pickList.getID(), vStockRoomPerRoute.getTruck().getStockRoom().getID());
							    
				proxyPL.incrementBar();
			    
			    processWOPS(vStockRoomPerRoute.getRouteControl().getID(), pickList.getID());
				
				proxyPL.incrementBar();
				
				//link all active and internal stock quantities to their locations in data warehouse and fill stockreservationpergrade
				processOK = linkQuantitiesToLocation(pickListLineListForLinking, pickListLineListForLinkingAS);
				
				// linkQuantitiesToLocation returns true when only active-stock lines exist,
				// because there are no regular lines to check. Each active-stock line is then
				// completed at once through processCompletePicking. Any failure there sets
				// processOK to false, so the route is rejected below.
				if (pickListLineListForLinking.isEmpty() && !pickListLineListForLinkingAS.isEmpty())
				{
					addToLog(logProcessing,res.getString("msgActiveStockOnly"), false);
					PickListGenerator pickListGenerator = Main.getBean(PickListGenerator.class);
					Iterator itLines = pickListLineListForLinkingAS.iterator();
					PickListLineAS line = null;
					try 
					{
						while (itLines.hasNext())
						{
							line = (PickListLineAS)itLines.next();										
							pickListGenerator.processCompletePicking(line.getPickList().getID(),line.getID(), true);

							if (workOrderLineFromASListForUpdate != null && !workOrderLineFromASListForUpdate.isEmpty())
								pdWorkOrderLine.updateQtyFilledForActiveStock(workOrderLineFromASListForUpdate);
						}
					} 
					catch (Exception e)
					{
						processOK = false;
						addToLog(logProcessing,"Generate TruckLoadFromRouteStatusControl. Error on completing active stock lines", false);
						ExceptionHandlerServer.handleWithLogOnly(e, "Generate TruckLoadFromRouteStatusControl. Error on completing active stock lines");
					}
				}
				
				//change packing status of route
				pdRouteControl.updateRouteControlPackingStatus(vStockRoomPerRoute.getRouteControl().getID(), 2);
				
				 //create result for calling method
			    result.setResultOk(processOK);
			    // The packing status update above runs whatever the outcome; it stays in the
			    // transaction that the throw below keeps from being committed.
			    result.setPickLists(resultList);
			    
			    // A false result stops the whole run: later routes are not processed, and the
			    // catch below rethrows.
			    if (!processOK)
			    {
			    	throw new TransactionShouldNotBeCommittedException();
			    } 
			    else
			    {
			    	//update qty filled on workorderlines
				    if(!workOrderLineListForUpdate.isEmpty())
				 		pdWorkOrder.updateWorkOrderForTruckLoadList(workOrderLineListForUpdate);
				    
				    // Work order lines from active stock go through the same update as those from
				    // regular stock.
				    if(!workOrderLineFromASListForUpdate.isEmpty())
				 		pdWorkOrder.updateWorkOrderForTruckLoadList(workOrderLineFromASListForUpdate);
				    
				    //update qty_nbrtruckload on packingnotelines and packingnote status
				    if(!packingNoteLineListForUpdate.isEmpty())
				    	pdPackingNote.updatePackingNoteForTruckLoadList(packingNoteLineListForUpdate);
						    				   				
					// Only routes that reach this point are reported as processed objects.
					proxyPL.addProcessedObject(currPickListID);
				    
				    proxyPL.incrementBar();
			    }
		    }//while
		}
		catch (IOException e)
		{
			// No exception is thrown on this path. If no route was finished, the result still
			// holds its default false flag.
			ExceptionHandlerServer.handleWithLogOnly(e, res.getString("Cannot_write_into_log"));
			return result;
		}
		catch (TransactionShouldNotBeCommittedException te)
		{
			// The message goes to the caller and to the log file, if the file was opened.
			showErrorMessage(proxyPL, logProcessing, "ERROR " + te.getMessage());
			// Rethrown so the surrounding transaction is not committed. Other exceptions, apart
			// from log write failures, also end with the transaction not committed.
			throw te;
		}
		catch(Exception ex)
		{
			// The original error is logged and replaced by
			// TransactionShouldNotBeCommittedException, so any other failure also ends the run
			// uncommitted.
			showErrorMessage(proxyPL, logProcessing, "ERROR " + ex.getMessage());
			ExceptionHandlerServer.handleWithLogOnly(ex, "Generate TruckLoadFromRouteStatusControl");
			result.setResultOk(false);
			throw new TransactionShouldNotBeCommittedException();
		}
		finally
		{
			// Runs on every path, including the rethrows, so the progress dialog always ends and
			// the file is always released.
			proxyPL.endProcess(session);
			closeLog(logProcessing);
		}
			
		// resultOk reflects the last route processed. When every route was skipped, it stays false
		// and the pick list collection is empty.
		return result;	
	}//end generateTruckLoadFromRouteStatusControl


	/**
	 * Applies four checks in order, each of which logs its reason and returns false. The order
	 * matters: the truck code is checked before the truck's stockroom, and the work order query
	 * runs only when both exist.
	 */
	public boolean checkStockRoomPerRoute(VStockRoomPerRoute vStockRoomPerRoute)
	{
		//check if route has the flag to create pick list for truck loading	
		if(!vStockRoomPerRoute.getRoute().isPrintPickListRSC())
		{
			addToLog(logProcessing, res.getString("msgNoTruckLoadForRoute") + " " + vStockRoomPerRoute.getRoute().getRouteNumber(), true);
			return false;
		}
		
		//check if truck is defined on route;
		if (vStockRoomPerRoute.getRouteControl().getTruckcode() == null)
		{
			addToLog(logProcessing, res.getString("msgNoTruckDefinedForRoute") + " " + vStockRoomPerRoute.getRoute().getRouteNumber() + 
					". " + res.getString("msgCannotCreateTruckLoadList"), true);
			return false;
		}
			
		//check if stockroom with same code as trukcode is defined
		if (vStockRoomPerRoute.getTruck().getStockRoom() == null)
		{
			addToLog(logProcessing, res.getString("msgNoStockRoomDefinedForRoute") + vStockRoomPerRoute.getRoute().getRouteNumber() + " " +
					res.getString("msgAndTruck") + " " + vStockRoomPerRoute.getRouteControl().getTruckcode() + ". " + res.getString("msgCannotCreateTruckLoadList"), true);
			return false;
		}//end if
		
		// The last check asks the database whether the route control has any work order to load;
		// without one, no pick list is made.
		if (!pdWorkOrder.hasTruckLoadForRoute(vStockRoomPerRoute.getRouteControl().getID()))
		{
			addToLog(logProcessing, res.getString("pick_list") + TAB + res.getString("msgPickListNotCreated"), true);
			return false;
		}
		
		return true;
    }//end checkStockRoomPerRoute
	
	/**
	 * Creates and stores the pick list header for one route and writes its log section. On a
	 * storage error it logs the stockroom and the error, and still returns the object it built.
	 */
	private PickList createPickList(long buId, StockRoom stockRoom, long routeControlID)
	{
		PickList pl = new PickList(-1);
		
		try
		{
		  pl.setBusinessUnit(new BusinessUnit(buId));
		  pl.setProcessingStockroom(stockRoom);
		  pl.setOrigin(2);
		  Status status = null;
		  // The status ID is looked up from the cache by group PL and code 10 in the session
		  // locale.
		  status = new Status(appServerCache.getStatusID("PL", "10", session.getLocale()));
		  pl.setStatus(status);
		  pl.setPickListType(4);
		  pl.setCreationUser(session.getSysUserProfile());
		  pl.setCreationTimestamp(new Timestamp(System.currentTimeMillis()));
		  pl.setRouteControl(new RouteControl(routeControlID));
		  pl.setAreaCode(null);
		  pl.setMobileDevice(null);
		  
		  // The pick list number used in the section header is read from the object after create.
		  pdPickList.create(pl);
		  
		  createLogPickListTableHeader(stockRoom, pl.getPicklistNumber());
		}
		catch (ServerArchipelException e)
		{
			addToLog(logProcessing, res.getString("msgError1") + COLUMN + stockRoom.getCode() + " " + stockRoom.getName()  + " " + e.getOriginalMessage(), true);
		}
		
		return pl;
	}//end createPickList
	
		
	/**
	 * Adds one active-stock line per packing note row of the route and links each line to its
	 * packing note lines through origin rows. Any storage error ends the method for the remaining
	 * rows. The error is logged here and not rethrown.
	 */
	private void processPNAS(long routeControlId, long pickListId)
	{
		// One instance is refilled for every row, which is why a copy is stored for later linking.
		PickListLineAS pickListLineAS = new PickListLineAS(-1);
		
		VCreatePickListRscPnas vcplRscPnas = null;
		boolean isCreated = true;		
		QuantityDTO quantityDTO = null;
		
		// Line numbers start at 1 on each call and rise by one per created line.
		long lineNumber = 0;
		
		try
		{
			PickListLineOriginAS pickListLineOriginAS = new PickListLineOriginAS(-1);
			
			ArrayList pnasList = pdPackingNote.getCollectionFromVCreatePickListRscPnas(routeControlId);
			Iterator iterPnas = pnasList.iterator();
			Iterator iterPackingNoteLineIDs = null;
						
			// The sub-progress bar is reset to the number of rows in this view.
			proxyPL.setNoOfSubunitsBar(pnasList.size());
			
			if(iterPnas.hasNext())
				addToLog(logProcessing, res.getString("processingPNAS"));
									
			while(iterPnas.hasNext())
			{
				proxyPL.incrementSubUnitsBar();
												
				isCreated = true;
				
				vcplRscPnas = (VCreatePickListRscPnas)iterPnas.next();
				
				pickListLineAS.setPickList(new PickList(pickListId));
				pickListLineAS.setProduct(new Product(vcplRscPnas.getProduct().getID()));
				pickListLineAS.setSizeDefinition(new SizeDefinition(vcplRscPnas.getSizeDefinition().getID()));
				// Stock type 2 is used for uniquely coded items and 1 otherwise; the other process
				// methods use the same mapping.
				pickListLineAS.setStockType(vcplRscPnas.isCodeUniquely() ? 2 : 1);
				pickListLineAS.setQtyToPick(vcplRscPnas.getQuantity());
				pickListLineAS.setQtyRequired(vcplRscPnas.getQuantity());
				pickListLineAS.setLineNumber(++lineNumber);
								
				pdPickListLineAS.create(pickListLineAS);
				
				//keep copy of pickListLineAS for later linking to storagelevel
				pickListLineListForLinkingAS.add(pickListLineAS.makeCopy());
				
				// Each QuantityDTO stands for one packing note line and its quantity. Each one
				// becomes an origin row with base line type 90 on table PACKINGNOTELINE, and its
				// ID is queued for the packing note update.
				iterPackingNoteLineIDs = vcplRscPnas.getPackingNoteLineIDs().iterator();
				
				while(iterPackingNoteLineIDs.hasNext())
				{
					pickListLineOriginAS.setPickListLineAS(new PickListLineAS(pickListLineAS.getID()));
					pickListLineOriginAS.setBaseLineType(90);
					pickListLineOriginAS.setBaseLineTable("PACKINGNOTELINE");
					
		        	quantityDTO = (QuantityDTO)iterPackingNoteLineIDs.next();
		        	
		        	pickListLineOriginAS.setBaseLineTableLink(quantityDTO.getID());
		        	pickListLineOriginAS.setQtyToPick(quantityDTO.getQuantity());
		        	
		        	pdPickListLineOriginAS.create(pickListLineOriginAS);
		        	
		        	//packingnotelines for update_status after processing is finished
		        	packingNoteLineListForUpdate.add(new Long(pickListLineOriginAS.getBaseLineTableLink()));
				}
				
				// isCreated is never set to false in this method, so every log entry reads as
				// created.
				addPickListLineToLog(logProcessing, vcplRscPnas.getProduct().getCode(),vcplRscPnas.getSizeDefinition().getCode(), 
						" ", false, vcplRscPnas.isCodeUniquely(), vcplRscPnas.getQuantity(), res.getString("pick_list_lineAS") 
						+ " " + pickListLineAS.getID() + " " + (isCreated ? res.getString("created") : res.getString("updated")));				
			}//while
		}//end try
		catch(ServerArchipelException e)
		{
			// The null checks cover a failure that happens before any row is read, such as the
			// view query itself failing.
			addPickListLineToLog(logProcessing, (vcplRscPnas!=null ? vcplRscPnas.getProduct().getCode() : " "),
					 (vcplRscPnas!=null ? vcplRscPnas.getSizeDefinition().getCode() : " "),
					" ", false, (vcplRscPnas!=null ? vcplRscPnas.isCodeUniquely() : false), 
					(vcplRscPnas!=null ? vcplRscPnas.getQuantity() : 0), 
					res.getString("msgCouldNotLink") + " " + res.getString("msgPackingNote") + " " + (vcplRscPnas!=null ? vcplRscPnas.getPackingNote().getNoteNumber() :0)
					+ " " + res.getString("to_pick_list_lineAS") + " " + pickListLineAS.getID() + " " + e.getOriginalMessage(), true);												 
		}
	}//end processPNAS

	
	/**
	 * Adds active-stock quantities from the route's work orders. A row is merged into an existing
	 * line for the same product, size and stock type when there is one; otherwise a new line is
	 * created. The second parameter is the pick list ID.
	 */
	private void processWOAS(long routeControlId, long packingListId)
	{
		VCreatePickListRscWoas vcplRscWoas = null;
		
		PickListLineAS pickListLineAS = new PickListLineAS(-1);		
		boolean isCreated = true;		
		QuantityDTO quantityDTO = null;
		
		try
		{
			PickListLineOriginAS pickListLineOriginAS = new PickListLineOriginAS(-1);
			
			ArrayList woasList = pdWorkOrder.getCollectionFromVCreatePickListRscWoas(routeControlId);
			Iterator iterWoas = woasList.iterator();
			Iterator iterWolIDs = null;
			long currPickListLineAS = -1;
			
			long lineNumber = 0;
			
			proxyPL.setNoOfSubunitsBar(woasList.size());
			
			if(iterWoas.hasNext())
				addToLog(logProcessing, res.getString("processingWOAS"));	
			
			while(iterWoas.hasNext())
			{
				proxyPL.incrementSubUnitsBar();
												
				isCreated = true;
				
				vcplRscWoas = (VCreatePickListRscWoas)iterWoas.next();
						
				//check if entry for this product-size is already entered into picklistlineas
				currPickListLineAS = getExistingPickListLineAS(packingListId, vcplRscWoas.getProduct().getID(),  vcplRscWoas.getSizeDefinition().getID(), (vcplRscWoas.isCodeUniquely() ? 2 : 1));
				
				// A negative ID means no matching line was found, or the lookup failed. Example:
				// processPNAS left a line of 4 for a product and size with stock type 1, and a
				// work order row adds 2 for the same product and size, so the stored line becomes
				// 6.
				if(currPickListLineAS < 0)
				{
					pickListLineAS.setPickList(new PickList(packingListId));
					pickListLineAS.setProduct(new Product(vcplRscWoas.getProduct().getID()));
					pickListLineAS.setSizeDefinition(new SizeDefinition(vcplRscWoas.getSizeDefinition().getID()));
					pickListLineAS.setStockType(vcplRscWoas.isCodeUniquely() ? 2 : 1);
					pickListLineAS.setQtyToPick(vcplRscWoas.getQuantity());
					pickListLineAS.setQtyRequired(vcplRscWoas.getQuantity());
					pickListLineAS.setLineNumber(++lineNumber);
					
					pdPickListLineAS.create(pickListLineAS);
					
					//keep copy of pickListLineAS for later linking to storagelevel
					pickListLineListForLinkingAS.add(pickListLineAS.makeCopy());
				}
				else
				{
					// The existing row is loaded so its current quantities can be increased and
					// stored back.
					pickListLineAS = new PickListLineAS(currPickListLineAS);
					
					pdPickListLineAS.load(pickListLineAS);
					
					pickListLineAS.setQtyToPick(pickListLineAS.getQtyToPick() + vcplRscWoas.getQuantity());
					pickListLineAS.setQtyRequired(pickListLineAS.getQtyRequired() + vcplRscWoas.getQuantity());
					
					pdPickListLineAS.store(pickListLineAS);
					
					isCreated = false;
				}
											
				// Origin 6 selects the sales-note wording; any other origin selects the
				// mounting-order wording.
				addPickListLineToLog(logProcessing, vcplRscWoas.getProduct().getCode(),
						vcplRscWoas.getSizeDefinition().getCode(), " ", false, vcplRscWoas.isCodeUniquely(), vcplRscWoas.getQuantity(), res.getString("pick_list_lineAS") 
						+ " " + pickListLineAS.getID() + " " + (isCreated ? res.getString("created") : res.getString("updated")) + " " + 
						(vcplRscWoas.getWorkOrder().getOrigin() == 6 ? res.getString("msgForSalesNote") : res.getString("msgForMountingOrder")) + 
						" "+ vcplRscWoas.getWorkOrder().getWorkOrderNumber());
					
				// One origin row per work order line; unlike packing note links, the base line
				// type comes from each DTO.
				iterWolIDs = vcplRscWoas.getWorkOrderLineIDs().iterator();
									
				while(iterWolIDs.hasNext())
				{
					pickListLineOriginAS.setPickListLineAS(new PickListLineAS(pickListLineAS.getID()));
					pickListLineOriginAS.setBaseLineTable("WORKORDERLINE");
					
		        	quantityDTO = (QuantityDTO)iterWolIDs.next();
		        	
		        	pickListLineOriginAS.setBaseLineTableLink(quantityDTO.getID());
		        	pickListLineOriginAS.setQtyToPick(quantityDTO.getQuantity());
		        	pickListLineOriginAS.setBaseLineType(quantityDTO.getOrigin());
		        	
		        	// A failed origin row is logged and skipped, and the loop goes on with the
		        	// next work order line; only links that were created are queued for the work
		        	// order update.
		        	try
		        	{
		        		pdPickListLineOriginAS.create(pickListLineOriginAS);
		        		//workorderlines for update_status after processing is finished
		        		workOrderLineFromASListForUpdate.add(new Long(pickListLineOriginAS.getBaseLineTableLink()));
		        	}
		        	catch(ServerArchipelException e)
		        	{
		        		addPickListLineToLog(logProcessing, vcplRscWoas.getProduct().getCode(),
								vcplRscWoas.getSizeDefinition().getCode(),
								" ", false, vcplRscWoas.isCodeUniquely(), vcplRscWoas.getQuantity(), 
								res.getString("msgCouldNotLink") + " " + (vcplRscWoas.getWorkOrder().getOrigin() == 6 ? res.getString("msgForSalesNote") : res.getString("msgForMountingOrder")) + " "+ vcplRscWoas.getWorkOrder().getWorkOrderNumber() 
								+ " " + res.getString("to_pick_list_lineAS") + " " + pickListLineAS.getID() + " " + e.getOriginalMessage(), true);												 
		        	}
				}
			}
		}//end try
		catch(ServerArchipelException e) 
		{
			// Errors outside the per-link try end the method for all remaining rows; they are
			// logged here and not rethrown.
			addPickListLineToLog(logProcessing, (vcplRscWoas!=null ? vcplRscWoas.getProduct().getCode() : " "),
					 (vcplRscWoas!=null ? vcplRscWoas.getSizeDefinition().getCode() : " "),
					 " ", false, (vcplRscWoas!=null ? vcplRscWoas.isCodeUniquely() : false),
					 (vcplRscWoas!=null ? vcplRscWoas.getQuantity() : 0), e.getOriginalMessage(), true);
		}
	}//end processWOAS


	/**
	 * Adds regular-stock lines from packing notes, limited to the truck's stockroom, and links
	 * them to their packing note lines. Each line also gets the extra data that
	 * linkQuantitiesToLocation needs for its missing-stock message.
	 */
	private void processPNPS(long routeControlId, long routeNumber, long packingListId, long stockRoomID)
	{
		PickListLine pickListLine = new PickListLine(-1);		
		
		VCreatePickListRscPnps vcplRscPnps = null;
		boolean isCreated = true;		
		QuantityDTO quantityDTO = null;
		
		long lineNumber = 0;
			
		try
		{
			PickListLineOrigin pickListLineOrigin = new PickListLineOrigin(-1);
			
			ArrayList pnpsList = pdPackingNote.getCollectionFromVCreatePickListRscPnps(routeControlId, stockRoomID);
			Iterator iterPnps = pnpsList.iterator();
			Iterator iterPackingNoteLineIDs = null;
						
			proxyPL.setNoOfSubunitsBar(pnpsList.size());
			
			if(iterPnps.hasNext())
				addToLog(logProcessing, res.getString("processingPNPS"));
									
			while(iterPnps.hasNext())
			{
				proxyPL.incrementSubUnitsBar();
					
				isCreated = true;
				
				vcplRscPnps = (VCreatePickListRscPnps)iterPnps.next();
				
				// Without a stock reservation per grade the row cannot become a line; it is logged
				// with product, size, packing note and route, and no line or origin rows are
				// written.
				if(vcplRscPnps.getStockReservationPerGrade() == null)
				{
					addToLog(logProcessing, res.getString("msgNoSRPG_Determined") + " " + vcplRscPnps.getProduct().getCode()
							+ " " + res.getString("size") + " " + vcplRscPnps.getSizeDefinition().getCode()
							+ " " + res.getString("msgFromPackingNote") + " " + vcplRscPnps.getNoteNumber() 
							+ " " + res.getString("msgWithinRoute") + " " + routeNumber, true);
					continue;
				}
				
				// One instance is reused for all rows; the copy made after create keeps this row's
				// values.
				pickListLine.setPickList(new PickList(packingListId));
				pickListLine.setStockReservationPerGrade(vcplRscPnps.getStockReservationPerGrade());
				pickListLine.setStockType(vcplRscPnps.isCodeUniquely() ? 2 : 1);
				pickListLine.setQtyToPick(vcplRscPnps.getQuantity());
				pickListLine.setQtyRequired(vcplRscPnps.getQuantity());
				pickListLine.setLineNumber(++lineNumber);
								
				pdPickListLine.create(pickListLine);
				
				//for temporary use when linking qty with storagelevel
				pickListLine.getStockReservationPerGrade().setQualityGrade(new QualityGrade(-1));
				// Only the grade code is kept, and product and size are attached below. These
				// objects are not stored; they let linkQuantitiesToLocation name the product, size
				// and grade when stock is short.
				pickListLine.getStockReservationPerGrade().getQualityGrade().setCode(vcplRscPnps.getQualityGrade().getCode());
				
				//for temporary use when linking qty with storagelevel
				pickListLine.getStockReservationPerGrade().setStockDefinitionPerItem(new StockDefinitionPerItem(-1));
				pickListLine.getStockReservationPerGrade().getStockDefinitionPerItem().setProduct(vcplRscPnps.getProduct());
				pickListLine.getStockReservationPerGrade().getStockDefinitionPerItem().setSizeDefinition(vcplRscPnps.getSizeDefinition());
								
				// The packing note number lets a missing-stock message point to the packing note
				// that required the line.
				pickListLine.setDummyPackingNoteNumber(vcplRscPnps.getNoteNumber());
				
				//keep copy of pickListLine for later linking to storagelevel
				pickListLineListForLinking.add(pickListLine.makeCopy());
				
				iterPackingNoteLineIDs = vcplRscPnps.getPackingNoteLineIDs().iterator();
				
				while(iterPackingNoteLineIDs.hasNext())
				{
					// The origin row takes the line object itself, whose ID was set when the line
					// was created.
					pickListLineOrigin.setPickListLine(pickListLine);
					pickListLineOrigin.setBaseLineType(90);
					pickListLineOrigin.setBaseLineTable("PACKINGNOTELINE");
					
		        	quantityDTO = (QuantityDTO)iterPackingNoteLineIDs.next();
		        	
		        	pickListLineOrigin.setBaseLineTableLink(quantityDTO.getID());
		        	pickListLineOrigin.setQtyToPick(quantityDTO.getQuantity());
		        	
		        	pdPickListLineOrigin.create(pickListLineOrigin);
		        	
		        	//packingnotelines for update_status after processing is finished
		        	packingNoteLineListForUpdate.add(new Long(pickListLineOrigin.getBaseLineTableLink()));
				}
				
				addPickListLineToLog(logProcessing, vcplRscPnps.getProduct().getCode(),
						vcplRscPnps.getSizeDefinition().getCode(), vcplRscPnps.getQualityGrade().getCode(), false, vcplRscPnps.isCodeUniquely(), 
						vcplRscPnps.getQuantity(), res.getString("pick_list_line") + " " + pickListLine.getID() + " " + 
						(isCreated ? res.getString("created") : res.getString("updated")));
			}
		}//end try
		catch(ServerArchipelException e)
		{
			addPickListLineToLog(logProcessing, (vcplRscPnps!=null ? vcplRscPnps.getProduct().getCode() : " "),
					 (vcplRscPnps!=null ? vcplRscPnps.getSizeDefinition().getCode() : " "), 
					 " ", false, (vcplRscPnps!=null ? vcplRscPnps.isCodeUniquely() : false),
					 (vcplRscPnps!=null ? vcplRscPnps.getQuantity() : 0), e.getOriginalMessage(), true);	
		}
	}//end processPNPS


	/**
	 * Adds regular-stock lines from the route's work orders. It merges quantities into lines
	 * already on the pick list for the same stock reservation and stock type, and skips rows
	 * reserved in a different stockroom. Any storage error outside the stockroom lookup ends the
	 * method for the remaining rows.
	 */
	private void processWOPS(long routeControlId, long pickListId)
	{
		VCreatePickListRscWops vcplRscWops = null;
		PickListLine pickListLine = new PickListLine(-1);		
		long currPickListLine = -1;
		boolean isCreated = true;
		QuantityDTO quantityDTO = null;
		
		long lineNumber = 0;
			
		try
		{
			lineNumber = pdPickListLine.getMaxLineNumber(pickListId); 
			
			PickListLineOrigin pickListLineOrigin = new PickListLineOrigin(-1);
			
			ArrayList woList = pdWorkOrder.getCollectionFromVCreatePickListRscWops(routeControlId);
			Iterator iterWops = woList.iterator();
			Iterator iterWolIDs = null;
			
			proxyPL.setNoOfSubunitsBar(woList.size());
			
			if(iterWops.hasNext())
				addToLog(logProcessing, res.getString("processingWOPS"));
									
			while(iterWops.hasNext())
			{	
				proxyPL.incrementSubUnitsBar();
				
				isCreated = true;
				
				vcplRscWops = (VCreatePickListRscWops)iterWops.next();
				// When both stockroom IDs are set and differ, the stock is reserved outside the
				// truck's stockroom. Such a row is not picked; instead a cancel message is logged
				// for each affected work order. A zero on either side turns this check off.
				if(vcplRscWops.getStockroom_id() !=0 && vcplRscWops.getTruckstockroom_id() !=0 && vcplRscWops.getStockroom_id() != vcplRscWops.getTruckstockroom_id())
				{
					// Route, truck stockroom and truck code are loaded only to fill the message;
					// each use is guarded against null.
					VStockRoomPerRoute vStockRoomPerRoute = pdRouteControl.getRouteFromVStockRoomPerRouteControl(routeControlId);
			    	// Finds all work orders that share this row's stock reservation and stock
			    	// type, so each one can be named in the log.
			    	ArrayList orders = pdWorkOrder.getWorkOrdersFromVCreatePickListRscWops(vcplRscWops.getStockReservationPerGrade().getID(), vcplRscWops.getStockType());
			    	Object result;
			    	String stockCode1 = "";
			    	if(orders != null  && !orders.isEmpty())
			    	{
			    		Iterator it = orders.iterator();
			    		while(it.hasNext())
			    		{
			    			VCreatePickListRscWops vpsr = (VCreatePickListRscWops)it.next();
			    			try 
			    			{
			    				 String[] colNames = {"STOCKROOM_ID"};
							     Object[] colValues = {vpsr.getStockroom_id()};
						    	 // Looks up the code of the work order's stockroom; if it fails,
						    	 // the error is handled and the code stays empty in the message.
						    	 result = HelperService.getObjectByCode("STOCKROOM", "CODE", 1, colNames, colValues);
						    	 stockCode1 = result.toString();
						   	}
				    		catch (Exception e) 
				   			{
					    		ExceptionHandlerServer.handle(e);
				    		}
			    			String messageOrder = res.getString("msgCancelWO21");
			    			// Origin 10 selects the alternative message wording.
			    			if(vpsr.getWorkOrder().getOrigin() == 10)
			    				messageOrder = res.getString("msgCancelWO22");
			    			
			    			String message = res.getString("msgCancelWO1")+" "+stockCode1+" "+messageOrder+" "+vpsr.getWorkOrder().getWorkOrderNumber()+" "+
			    					res.getString("msgCancelWO3")+" "+(vStockRoomPerRoute != null && vStockRoomPerRoute.getTruck().getStockRoom() != null ? vStockRoomPerRoute.getTruck().getStockRoom().getCode() : "") +
			    					" "+res.getString("msgCancelWO4")+" "+(vStockRoomPerRoute != null ? ""+vStockRoomPerRoute.getRoute().getRouteNumber() : "")+
			    					" "+res.getString("msgCancelWO5")+" "+(vStockRoomPerRoute != null ? vStockRoomPerRoute.getRouteControl().getTruckcode() : "") +
			    					" "+res.getString("msgCancelWO6");
			    			addToLog(logProcessing, message, true);
			    			// The code is cleared so that a failed lookup for the next work order
			    			// does not repeat this one.
			    			stockCode1 = "";
			    		}
			    	}
			    	// Skipped rows produce no line or origin rows, and no work order line IDs.
			    	continue;
				}
					
				//check if entry for this grade is already entered into picklistline
				currPickListLine = getExistingPickListLine(pickListId, vcplRscWops.getStockReservationPerGrade().getID(), vcplRscWops.getStockType());
				
				// The merge key is pick list, stock reservation and stock type, so lines created
				// by processPNPS can also receive work order quantities.
				if(currPickListLine < 0)
				{
					// A fresh instance for each new line means earlier lines and their stored
					// copies are not changed by the setters that follow.
					pickListLine = new PickListLine(-1);
					
					pickListLine.setPickList(new PickList(pickListId));
					pickListLine.setStockReservationPerGrade(vcplRscWops.getStockReservationPerGrade());
					pickListLine.setStockType(vcplRscWops.getStockType());
					pickListLine.setQtyToPick(vcplRscWops.getQuantity());
					pickListLine.setQtyRequired(vcplRscWops.getQuantity());
					// The truck difference is taken from the row's delFromActive value and is
					// summed as rows are merged.
					pickListLine.setQtyTruckDifference(vcplRscWops.getDelFromActive());
					pickListLine.setLineNumber(++lineNumber);
								
					pdPickListLine.create(pickListLine);
					
					//for temporary use when linking qty with storagelevel
					pickListLine.getStockReservationPerGrade().setQualityGrade(vcplRscWops.getQualityGrade());
									
					//for temporary use when linking qty with storagelevel
					pickListLine.getStockReservationPerGrade().setStockDefinitionPerItem(new StockDefinitionPerItem(-1));
					pickListLine.getStockReservationPerGrade().getStockDefinitionPerItem().setProduct(vcplRscWops.getProduct());
					pickListLine.getStockReservationPerGrade().getStockDefinitionPerItem().setSizeDefinition(vcplRscWops.getSizeDefinition());
									
					// The work order number and origin let a missing-stock message name the order
					// and pick its wording.
					pickListLine.setDummyWorkOrderNumber(vcplRscWops.getWorkOrder().getWorkOrderNumber());
					pickListLine.setDummyWorkOrderOrigin(vcplRscWops.getWorkOrder().getOrigin());
					
					//keep copy of pickListLine for later linking to storagelevel
					pickListLineListForLinking.add(pickListLine.makeCopy());
				}
				else
				{
					// The existing row is loaded, its quantities increased and stored back.
					pickListLine = new PickListLine(currPickListLine);
					
					pdPickListLine.load(pickListLine);
					
					pickListLine.setQtyToPick(pickListLine.getQtyToPick() + vcplRscWops.getQuantity());
					pickListLine.setQtyRequired(pickListLine.getQtyRequired() + vcplRscWops.getQuantity());
					pickListLine.setQtyTruckDifference(pickListLine.getQtyTruckDifference() + vcplRscWops.getDelFromActive());
					
					pdPickListLine.store(pickListLine);
					
					isCreated = false;
					
					//update also pickListLine for linking to storagelevel
					Iterator iterLink = pickListLineListForLinking.iterator();
					
					// The stored copy is updated as well, so linking allocates the merged
					// quantity. Example: a packing note line of 5 plus a work order row of 3 for
					// the same reservation and stock type gives 8, both in the database and in the
					// copy.
					while(iterLink.hasNext())
					{
						PickListLine pllLink = (PickListLine)iterLink.next();
						
						if(pllLink.getPickList().getID() == pickListId && pllLink.getStockReservationPerGrade().getID() == vcplRscWops.getStockReservationPerGrade().getID() && pllLink.getStockType() == vcplRscWops.getStockType())
						{ 
							pllLink.setQtyToPick(pllLink.getQtyToPick() + vcplRscWops.getQuantity());
							pllLink.setQtyRequired(pllLink.getQtyRequired() + vcplRscWops.getQuantity());
						}
					}					
				}
				
				// Each work order line becomes an origin row whose base line type comes from the
				// DTO; its ID is queued for the work order update.
				iterWolIDs = vcplRscWops.getWorkOrderLineIDs().iterator();
					
				while(iterWolIDs.hasNext())
				{
					pickListLineOrigin.setPickListLine(pickListLine);
					pickListLineOrigin.setBaseLineTable("WORKORDERLINE");
					
		        	quantityDTO = (QuantityDTO)iterWolIDs.next();
		        	
		        	pickListLineOrigin.setBaseLineTableLink(quantityDTO.getID());
		        	pickListLineOrigin.setQtyToPick(quantityDTO.getQuantity());
		        	pickListLineOrigin.setBaseLineType(quantityDTO.getOrigin());
		        	
		        	pdPickListLineOrigin.create(pickListLineOrigin);
		        	
		        	//workorderlines for update_status after processing is finished
		        	workOrderLineListForUpdate.add(new Long(pickListLineOrigin.getBaseLineTableLink()));
				}
				
				// Any stock type above 1 is logged as unique.
				addPickListLineToLog(logProcessing, vcplRscWops.getProduct().getCode(),
						vcplRscWops.getSizeDefinition().getCode(), vcplRscWops.getQualityGrade().getCode(), false, 
						(vcplRscWops.getStockType() > 1), vcplRscWops.getQuantity(), res.getString("pick_list_line") + " " + pickListLine.getID() + " " + 
						(isCreated ? res.getString("created") : res.getString("updated")));			
			}
		}//end try
		catch(ServerArchipelException e) 
		{
			// The null checks cover a failure that happens before any row is read.
			addPickListLineToLog(logProcessing, (vcplRscWops!=null ? vcplRscWops.getProduct().getCode() : " "), 
					 (vcplRscWops!=null ? vcplRscWops.getSizeDefinition().getCode() : " "), 
					 (vcplRscWops!=null ? vcplRscWops.getQualityGrade().getCode() : " "), false, 
					 (vcplRscWops!=null ? (vcplRscWops.getStockType() > 1) : false), 
					 (vcplRscWops!=null ? vcplRscWops.getQuantity() : 0), e.getOriginalMessage() + " ", true);
		}
	}//end processWOPS

	
	/**
	 * Spreads each regular line's quantity over its allowed stockroom locations in the order
	 * returned, and creates a location link for every location visited. It returns false when any
	 * line cannot be fully covered or when there are no lines at all. Active-stock lines are not
	 * linked here; their list only counts in the emptiness check.
	 */
	public boolean linkQuantitiesToLocation(ArrayList pickListLines, ArrayList pickListLinesAS) throws ServerArchipelException
	{
		// With nothing to pick the route is cancelled; the caller turns the false result into
		// TransactionShouldNotBeCommittedException.
		if(pickListLines.isEmpty() && pickListLinesAS.isEmpty())
		{
			addToLog(logProcessing, NEWLINE + res.getString("msgCreationCancelled"), true);
			return false;
		}
		
		long firstPlloLineId = 0;
		int qtyNeeded = 0;
		int qtyToPick = 0;
		
		int noOfErrors = 0;
		boolean ret = true;
		
		// The sub-progress bar counts only regular lines, since only they are linked.
		proxyPL.setNoOfSubunitsBar(pickListLines.size());
		
		String firstRowLocation = null;
		PickListLineLocation plll = null;
		
		Iterator itLines = pickListLines.iterator();
		
		addToLog(logProcessing, NEWLINE);
		
		addToLog(logProcessing, res.getString("linking_locations"));
		
		addToLog(logProcessing,ABSStringUtils.LeftPad("", LINE_LENGTH, '-'));
		
		addToLog(logProcessing,res.getString("row") + TAB + res.getString("location") + TAB + TAB + res.getString("result"));			
		
		addToLog(logProcessing,ABSStringUtils.LeftPad("", LINE_LENGTH, '-'));
		
		try
		{
			while(itLines.hasNext())
			{
				proxyPL.incrementSubUnitsBar();
								
				PickListLine line = (PickListLine)itLines.next();
				
				qtyNeeded = line.getQtyToPick();
				qtyToPick = qtyNeeded;
				
				// Each location returned carries, in its qtyToPick, the quantity available there
				// for this stock reservation and stock type.
				ArrayList allowedLocations = pdPickListLine.getCollectionForAllowedLocations(line.getStockReservationPerGrade().getID(), line.getStockType());
				
				Iterator itLocations = allowedLocations.iterator();
				
				while(itLocations.hasNext())
				{
					PickListLineLocation location = (PickListLineLocation)itLocations.next(); 
		
					//remaining locations are linked with quantity 0 once the needed quantity is covered
					if(qtyToPick > 0)
					{
						//all available quantity is already taken 
						if(location.getQtyToPick() < 0 && firstPlloLineId > 0)
							break;					
						
						// Each link takes the smaller of the available and remaining quantity.
						// Example: 10 needed over locations with 4, 3 and 8 gives links of 4, 3
						// and 3. Any later locations get links of 0.
						plll = createPickListLineLocation(line.getID(), location.getStockRoomLocation().getID(), (location.getQtyToPick() >= qtyToPick ? qtyToPick : location.getQtyToPick()));
						
						if(location.getQtyToPick() >= qtyToPick)
						{
							qtyToPick = 0;
							
							// Once a first link exists, a later location with a negative available
							// quantity ends the scan for this line.
							if(firstPlloLineId == 0)
								firstPlloLineId = plll.getID();
						}
						else
						{
							qtyToPick = qtyToPick -location.getQtyToPick();
							
							if(firstPlloLineId == 0)
								firstPlloLineId = plll.getID();
						}
					}
					else
						plll = createPickListLineLocation(line.getID(), location.getStockRoomLocation().getID(), 0);
					
					// Every link, including links of 0, is logged with its row and location codes,
					// which loadInfo fills in.
					StockRoomLocation srl = plll.getStockRoomLocation();
					pdStockRoomLocation.loadInfo(srl);
			
					addToLog(logProcessing, (srl!=null ? srl.getRowCode() : "") + TAB + (srl!=null ? srl.getLocationCode() : "")
							+ TAB + TAB + TAB + res.getString("linked_to") + " " + res.getString("pick_list_line")
							+ " " + res.getString("with_id") + " " + plll.getPickListLine().getID());
					
					// The first linked location is kept so that a shortage message can say where
					// picking starts.
					if(firstRowLocation == null)
						firstRowLocation = res.getString("msgAtRow") + " " + (srl!=null ? srl.getRowCode() : "") + " " + res.getString("msgAndLocation") + " " +  (srl!=null ? srl.getLocationCode() : "");
				}
				
				// Stock that is still missing after all locations counts as an error. Example: 10
				// needed with only 4 and 3 available leaves 3, which are reported as missing.
				if(qtyToPick > 0)
				{
					noOfErrors++;
					
					// The unique flag prints N only for stock type 1, and Y for any other type.
					String msg = res.getString("unique1") + "="+(line.getStockType() == 1 ? "N" : "Y")+", ";
					
					// A packing note number, set by processPNPS, is named first; otherwise the
					// work order number set by processWOPS is named.
					if(line.getDummyPackingNoteNumber() != 0)
						msg += res.getString("msgPackingNote") + " " + line.getDummyPackingNoteNumber();
					else if(line.getDummyWorkOrderNumber() != 0)
						msg += (line.getDummyWorkOrderOrigin() == 6 ? res.getString("msgForSalesNote") : res.getString("msgForMountingOrder")) + " " + line.getDummyWorkOrderNumber();
					
					addToLog(logProcessing,res.getString("msgNotEnaughItems") + " " +
							(line.getStockReservationPerGrade()!=null && line.getStockReservationPerGrade().getStockDefinitionPerItem()!=null && 
							line.getStockReservationPerGrade().getStockDefinitionPerItem().getProduct()!=null ? line.getStockReservationPerGrade().getStockDefinitionPerItem().getProduct().getCode() : " ") + COMMA + SPACE 
							+ res.getString("size") + SPACE + (line.getStockReservationPerGrade()!=null && line.getStockReservationPerGrade().getStockDefinitionPerItem()!=null && 
							line.getStockReservationPerGrade().getStockDefinitionPerItem().getSizeDefinition()!=null ? line.getStockReservationPerGrade().getStockDefinitionPerItem().getSizeDefinition().getCode() : " ") + COMMA + SPACE
							+ res.getString("msgGrade") + SPACE + (line.getStockReservationPerGrade()!=null && line.getStockReservationPerGrade().getQualityGrade()!=null ? line.getStockReservationPerGrade().getQualityGrade().getCode() : "") 
							+ COMMA + SPACE + msg + COMMA + SPACE + (firstRowLocation!=null ? firstRowLocation : "") + "." + SPACE + qtyToPick + SPACE + res.getString("msgItemsMissing"), true);
				}
				
				// Both values are reset so the next line starts a fresh allocation and finds its
				// own first location.
				firstPlloLineId = 0;
				firstRowLocation = null;
			}
			
			// A single short line rejects the whole route, even though the links for the other
			// lines were already created.
			if(noOfErrors > 0)
			{
				addToLog(logProcessing, NEWLINE + res.getString("msgCreationCancelled"), true);
				ret = false;
			}
			
			return ret;
		}	
		catch(Exception e)
		{
			addToLog(logProcessing, "Error on linkQuantitiesToLocation: " + e.getMessage(), true);
			// Any failure, including a failed location create, is turned into a
			// ServerArchipelException. The caller's general handler then logs it and keeps the
			// transaction from being committed.
			throw new ServerArchipelException(e.getMessage());
		}
	}//end linkQuantitiesToLocation
	   
	
	/**
	 * Stores one link between a pick list line and a stockroom location with the given quantity,
	 * and returns it with the ID assigned by create.
	 */
	private PickListLineLocation createPickListLineLocation(long pickListLineID, long stockRoomLocationID, int qty) throws ServerArchipelException
	{
		PickListLineLocation plll = new PickListLineLocation(-1);
		
		plll.setPickListLine(new PickListLine(pickListLineID));
		plll.setStockRoomLocation(new StockRoomLocation(stockRoomLocationID));
		plll.setQtyToPick(qty);
		
		pdPickListLineLocation.create(plll);
		
		return plll;
	}
	
	
	/**
	 * Finds the active-stock line on the pick list with the given product, size and stock type.
	 */
	private long getExistingPickListLineAS(long pickListId, long prevProductID, long prevSizeDefinitionID, long prevStockType) 
	{
		long id = -1;
		
		String fieldNames[] = {"PICKLIST_ID","PRODUCT_LINK_ID","SIZEDEFINITION_LINK_ID","STOCKTYPE"};
		Object values[] = {pickListId, prevProductID, prevSizeDefinitionID, prevStockType};
		
		try 
		{
			// The lookup matches on all four columns and returns the PICKLISTLINEAS_ID column.
			id = HelperService.getIDByCode("PICKLISTLINEAS", "PICKLISTLINEAS_ID", 4, fieldNames, values);		
		}
		catch (ExhaustedResultSetException e) 
		{
			// ExhaustedResultSetException means no row matched.
			return -1;
		}
		catch (ServerArchipelException e) 
		{
			// Other lookup errors are logged, and id stays -1, so the caller creates a new line
			// instead of merging.
			addToLog(logProcessing, res.getString("msgError1") + e.getOriginalMessage(), true);		
		}
		
		return id;
	}//end getExistingPickListLineAS
	
	
	/**
	 * Finds the regular line on the pick list with the given stock reservation per grade and stock
	 * type; returns -1 when none matches or the lookup fails.
	 */
	private long getExistingPickListLine(long pickListId, long srpgID, int stockType)
	{
		long id = -1;
		
		String fieldNames[] = {"PICKLIST_ID","STOCKRESERVATIONPERGRADE_ID","STOCKTYPE"};
		Object values[] = {pickListId, srpgID, stockType};
		
		try 
		{
			id = HelperService.getIDByCode("PICKLISTLINE", "PICKLISTLINE_ID", 3, fieldNames, values);		
		}
		catch (ExhaustedResultSetException e)
		{
			return -1;
		}
		catch (ServerArchipelException e) 
		{
			addToLog(logProcessing, res.getString("msgError1") + e.getOriginalMessage(), true);		
		}
		
		return id;
	}//end getExistingPickListLine
	
	
	/**
	 * Writes the run header: title, timestamp, user and selected routes, followed by the heading
	 * for the pick list sections.
	 */
	private void createLogHeader(ArrayList selectedRoutes)
	{
		addToLog(logProcessing, res.getString("generateTruckLoadList"));
		
		addToLog(logProcessing,NEWLINE);
		
		// The timestamp has underscore-separated year, month, day and hour, then an h and the
		// minutes, the same form used in the log file name.
		addToLog(logProcessing,res.getString("date_time")+TAB+DateTimeFormatter.ofPattern("yyyy'_'MM'_'dd'_'HH'h'mm").format(LocalDateTime.now()));
		
		addToLog(logProcessing,res.getString("user")+TAB+TAB+session.getSysUserProfile().getFullName());
		
		addToLog(logProcessing,NEWLINE);
		
		addSelectedRoutesToLog(logProcessing, selectedRoutes);
		
		addToLog(logProcessing,NEWLINE);
		
		addToLog(logProcessing, res.getString("created_pick_lists_for"));
	}
	
	
	/**
	 * Starts the log section for one pick list; later line records follow the column order written
	 * here.
	 */
	private void createLogPickListTableHeader(StockRoom stockRoom, long pickListNumber)
	{
		addToLog(logProcessing,NEWLINE);
		
		addToLog(logProcessing, res.getString("stockroom") + TAB + stockRoom.getCode() + SPACE + stockRoom.getName());
		
		addToLog(logProcessing, res.getString("pick_list") + TAB + pickListNumber);
		
		addToLog(logProcessing,ABSStringUtils.LeftPad("", LINE_LENGTH, '-'));
		
		addToLog(logProcessing,res.getString("product") + TAB + TAB + res.getString("size") + TAB + res.getString("grade") + TAB + res.getString("cust") 
				+ TAB + res.getString("unique") + TAB + res.getString("qty") + TAB + res.getString("result") + TAB);
		
		addToLog(logProcessing,TAB + TAB + TAB + TAB + res.getString("owned"));

		addToLog(logProcessing,ABSStringUtils.LeftPad("", LINE_LENGTH, '-'));
	}
	
	
	/**
	 * Writes the route numbers of all entries as comma-separated lines of fewer than LINE_LENGTH
	 * characters.
	 */
	private void addSelectedRoutesToLog(FileWriter fw, ArrayList selectedRoutes)
	{
		addToLog(logProcessing, res.getString("selectedRoutes"));
		
		Iterator it = selectedRoutes.iterator();
		VStockRoomPerRoute vStockRoomPerRoute;
		String rcLine = "";
		
		while(it.hasNext())
		{
			vStockRoomPerRoute = (VStockRoomPerRoute)it.next();
			
			// A route number already present in the line being built is not written again, since
			// several entries can share a route.
			if(rcLine.indexOf(""+vStockRoomPerRoute.getRoute().getRouteNumber()) >= 0)
				continue;
			else if((rcLine + vStockRoomPerRoute.getRoute().getRouteNumber()).length() < LINE_LENGTH)
				rcLine += vStockRoomPerRoute.getRoute().getRouteNumber() + ", ";
			else
			{
				// When the next number would make the line too long, the line is written without
				// its trailing comma and space, and the new line starts with that route.
				addToLog(fw,(rcLine.length()>1 ? rcLine.substring(0,rcLine.length()-2) : rcLine));
				//start the next line with the route that did not fit
				rcLine = vStockRoomPerRoute.getRoute().getRouteNumber() + ", ";
			}
		}
		
		// Writes the last, partly filled line, again without the trailing separator.
		if(rcLine.length() > 0)
			addToLog(fw,(rcLine.length()>1 ? rcLine.substring(0,rcLine.length()-2) : rcLine));
	}

	
	/**
	 * Writes a line record as a normal message rather than as an error.
	 */
	private void addPickListLineToLog(FileWriter fw, String productCode, String sizeCode, String gradeCode,
		boolean customerOwned, boolean unique, int qty, String result)
	{
		addPickListLineToLog(fw, productCode, sizeCode, gradeCode, customerOwned,unique, qty, result, false);
	}
	
	
	/**
	 * Formats one pick list line record in the column order of the section header and sends it to
	 * addToLog.
	 */
	private void addPickListLineToLog(FileWriter fw, String productCode, String sizeCode, String gradeCode,
			boolean customerOwned, boolean unique, int qty, String result, boolean isError)
	{
		// A size code longer than 7 characters is followed by a space instead of a tab to keep
		// columns aligned. A negative quantity prints as blank, and every caller here passes false
		// for customer ownership.
		addToLog(fw,arrangeProductCode(productCode) + TAB 
				+ (sizeCode.length() > 7 ? sizeCode + SPACE : sizeCode + TAB) + gradeCode + TAB
				+ (customerOwned ? "Y" : "N") + TAB + (unique ? "Y" : "N") + TAB + (qty > -1 ? "" + qty : " ") + TAB + result + NEWLINE, isError);
	}
		
	
	/**
	 * Codes of 7 characters or fewer get an extra tab so the next column lines up with longer
	 * codes.
	 */
	private String arrangeProductCode(String productCode)
	{
		return (productCode.length() > 7 ? productCode : productCode + TAB);
	}
	
	
	/**
	 * Builds the log file path from the prefix, a minute-level timestamp and the .log extension,
	 * and creates the folder first.
	 */
	private File createLogFile(String fileName)
	{
		fileName = fileName + DateTimeFormatter.ofPattern("yyyy'_'MM'_'dd'_'HH'h'mm").format(LocalDateTime.now()) + ".log";
		
		String folder = null;
		
		// An empty configured log folder leaves the path relative, under the processes folder.
		if(ABSFolders.getInstance().getLogFolder().length() > 0)
			folder = ABSFolders.getInstance().getLogFolder() + File.separatorChar +LOG_DIRECTORY;
		else
			folder = LOG_DIRECTORY;
		
		HelperTools.makeFolder(folder);
			
		return new File(folder, fileName);
	}
	
	
	/**
	 * Sends the message to the proxy as an error or as a normal message, depending on the flag.
	 */
	private void showMessage(ProxyCallbackProgressListener proxyPL, String message, boolean error)
	{
		if(error)
			proxyPL.setErrorMessage(message);
		else
			proxyPL.setMessage(message);
	}//end showMessage
	
	
	private void addToLog(FileWriter fw, String message)
	{
		addToLog(fw, message, false);
	}
	
	
	/**
	 * Each message goes to the progress proxy first and then to the file with CRLF. A write
	 * failure is only logged, so logging problems never stop processing.
	 */
	private void addToLog(FileWriter fw, String message, boolean error)
	{
		try
		{
			showMessage(proxyPL, message, error);
			fw.write(message + NEWLINE);
		}
		catch (IOException e)
		{
			ExceptionHandlerServer.handleWithLogOnly(e, res.getString("Cannot_write_into_log"));
		}
	}//end addToLog
	
	/**
	 * The null check covers runs that failed before the file was opened; errors on close are
	 * logged and not rethrown.
	 */
	private void closeLog(FileWriter logProcessing)
	{
		try 
		{
			if(logProcessing!=null)
				logProcessing.close();
		}
		catch(Exception ex)
		{
			ExceptionHandlerServer.handleWithLogOnly(ex, res.getString("Cannot_close_log_file"));
		}
	}//end closeLog
	
	
	/**
	 * Both targets are checked for null, since this is called from catch blocks, possibly before
	 * the log file exists, for example when the first view query fails.
	 */
	protected void showErrorMessage(ProxyCallbackProgressListener proxyPL, FileWriter fw, String message)
	{
		if(proxyPL != null)
			proxyPL.setErrorMessage(message);
		
		if(fw != null)
			addToLog(fw, message);
	}//end showErrorMessage()	 
	
	
	/**
	 * The outcome returned to the caller: a success flag, false by default, and the pick lists
	 * created during the run.
	 */
	public class Result
	{
		 private boolean resultOk;
		 /**
		  * Starts empty and is replaced by the caller's list through setPickLists, without
		  * copying.
		  */
		 private ArrayList pickLists = new ArrayList();
		 
		 public Result()
		 {
		 }
		  
		 public void setResultOk(boolean resultOk)
		 {
		 	this.resultOk=resultOk;
		 }
		 
		 public boolean isResultOk()
		 {
		 	return resultOk;
		 }
		 
		 public void setPickLists(ArrayList pickLists)
		 {
		 	this.pickLists = pickLists;
		 }
		 
		 public ArrayList getPickLists()
		 {
		 	return pickLists;
		 }
	}

}//end class GenerateTruckLoadList
