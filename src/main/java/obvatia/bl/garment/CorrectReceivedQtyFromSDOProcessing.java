/*
 * Applies a received-quantity correction to each given stock transaction line. For each line it
 * adjusts the non-unique stock quantity at the line's stockroom location, then records a stock
 * transaction whose type follows the line's quality grade. It then links that transaction to the
 * correction DTO's ID and, when the FIFO module applies, writes a FIFO value entry. The two module
 * flags are read once in initialize, which @PostConstruct runs after construction, so
 * systemSettingsAndModulesMgr must already be set by then. The order inside the loop matters
 * because the link call needs the ID of the transaction just created.
 */
package obvatia.bl.garment;

import obvatia.bl.ABSModules;
import obvatia.bl.HelperService;
import obvatia.bl.MethodObject;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.dal.garment.IPDStockQuantity;
import obvatia.dto.garment.DTOCorrectReceivedQtySDO;
import obvatia.dto.garment.DTOStockTransaction;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.List;

import javax.annotation.PostConstruct;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope("prototype")
public class CorrectReceivedQtyFromSDOProcessing implements MethodObject {
	private Session session = ServerSessionMgr.getCurrentSession();
	private StockRoomService stockRoomService;
	private IPDStockQuantity pdStockQuantity;
	private boolean hasHTSSTOCKTRANSACTIONS;
	private boolean hasModuleFifoValuation;
	private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;
	
	@PostConstruct
	private void initialize() {
		// Both flags are cached for the life of this prototype-scoped instance, so a module
		// switched on or off later is not seen by an existing instance.
		hasHTSSTOCKTRANSACTIONS = systemSettingsAndModulesMgr.hasModule(ABSModules.HTSSTOCKTRANSACTIONS);		
		hasModuleFifoValuation = systemSettingsAndModulesMgr.hasModule(ABSModules.FIFOVALUATION);		
	}

	
	/**
	 * The same qtyToCorrect is applied to every line, so three lines with a correction of -2
	 * reduce stock by 2 at each of the three locations. An empty list returns before any load or
	 * write.
	 */
	public void processCorrection(DTOCorrectReceivedQtySDO dto, long reasonCodeID, int qtyToCorrect, List<DTOStockTransaction> lines) throws ServerArchipelException{
		if(lines.isEmpty())
			return;


		for (DTOStockTransaction line : lines) {
			StockRoomLocation slocation = stockRoomService.genericLoad(line.getStockRoomLocationID(), StockRoomLocation.class);
			createOrStoreStockQuantity(line.getStockReservationPerGradeID(), slocation, qtyToCorrect);
			
			StockReservationPerGrade srg = stockRoomService.genericLoadInfo(line.getStockReservationPerGradeID(), StockReservationPerGrade.class);
			QualityGrade qualityGrade = stockRoomService.genericLoadInfo(srg.getQualityGrade().getID(), QualityGrade.class);
			
			// transaction type depends on the quality grade: new, worn or defect
			long transactionTypeID = -1L;
			// isNewGarment is checked first, so a grade that is both new and marked defect still
			// gets 1030.
			if (qualityGrade.isNewGarment()) {
				transactionTypeID = 1030L;
			}
			else {
				if (!qualityGrade.isDefectItem())
					transactionTypeID = 1031L;
				else
					transactionTypeID = 1032L; 
			}
			StockTransaction stockTransaction = createStockTransaction(line.getDocumentNumber(), reasonCodeID, slocation, qtyToCorrect,
					line.getStockReservationPerGradeID(), qualityGrade, transactionTypeID, line.getCalculationPrice());
			stockRoomService.createOrStoreWorkOrderStockTransaction(stockTransaction.getID(), dto.getID(), qtyToCorrect);
			
			// Corrections are always valued as not customer-owned with a PO number of 0, using the
			// price stored on the transaction just created.
			processingForFIFOValuation(false, qtyToCorrect, 0L, stockTransaction.getCalculationPrice(), srg, qualityGrade);
		}
	}
	
	
	/**
	 * @param isCustomerOwned
	 * @param quantityPerStockRoomLocation
	 * @param poNumber
	 * @param pieceValue
	 * @param stockReservationPerGrade
	 * @param qualityGrade
	 * @throws ServerArchipelException
	 */
	public void processingForFIFOValuation(boolean isCustomerOwned, int quantityPerStockRoomLocation,
			long poNumber, double pieceValue, StockReservationPerGrade stockReservationPerGrade, QualityGrade qualityGrade) throws ServerArchipelException {
		// All four conditions must hold: the FIFO module is active, the stock is not
		// customer-owned, the grade's valuation method is 1, and the grade is new. Otherwise
		// nothing is written.
		if (hasModuleFifoValuation && !isCustomerOwned && qualityGrade.getStockValuationMethod() == 1 && qualityGrade.isNewGarment()) {
			// The sign of the quantity picks the type: -5 gives transType 2 and +5 gives 1, while
			// zero counts as 1. origin is 4 in both cases, and the quantity fills two constructor
			// arguments.
			int transType = quantityPerStockRoomLocation < 0 ? 2 : 1;
			int origin = transType == 2 ? 4 : 4;
			StockValueFifo stockValueFifo = new StockValueFifo(stockReservationPerGrade, transType, origin, pieceValue,
					quantityPerStockRoomLocation, quantityPerStockRoomLocation, poNumber, null, null);
			stockRoomService.createOrStoreStockValueFifo(stockValueFifo);
		}
	}
	

	/**
	 * The same millisecond value feeds both the Date and the Timestamp, so they agree. Document
	 * type is fixed at 9, and the prefix is "C" only when the HTS stock transactions module is
	 * present, otherwise null.
	 */
	private StockTransaction createStockTransaction(long documentNumber, long reasonCodeID, StockRoomLocation location, int quantity,
			long stockResPerGradeID, QualityGrade qualityGrade, long transactionTypeID, double price) throws ServerArchipelException {
		long time = System.currentTimeMillis();
		int documentType = 9;
		String documentNumberPrefix = null;
		if (hasHTSSTOCKTRANSACTIONS) {
			documentNumberPrefix = "C";
		}
		
		long fromStockRoomLocationID = -1L;
		long toStockRoomLocationID = -1L;
		// Exactly one location side is filled and the other stays -1. A quantity of 3 books into
		// the location as the destination, -3 books out of it as the source, and 0 counts as
		// incoming.
		if (quantity >= 0)
			toStockRoomLocationID = location.getID(); 
		else
			fromStockRoomLocationID = location.getID();

		StockTransaction stockTransaction = new StockTransaction(stockResPerGradeID, new Date(time), reasonCodeID, transactionTypeID, false,
				new Timestamp(time), fromStockRoomLocationID, toStockRoomLocationID, documentType, documentNumber, documentNumberPrefix,
				qualityGrade.getStockValuationMethod(), price, null, quantity);
		// The transaction is persisted before it is returned, which processCorrection relies on
		// when it passes getID() to the work-order link.
		stockRoomService.genericCreate(stockTransaction);
		return stockTransaction;
	}

	/** Declaration that updates or creates StockQuantity
	 * @param stockResPerGradeID
	 * @param location
	 * @param qtyNonUnique
	 * @throws ServerArchipelException
	 */
	private void createOrStoreStockQuantity(long stockResPerGradeID, StockRoomLocation location, int qtyNonUnique) throws ServerArchipelException {
		
		long existingStockQuantityNonUnique = 0L;
		// Any exception from the lookup is treated as "no StockQuantity row for this grade and
		// location", not only a missing row.
		try {
			existingStockQuantityNonUnique = HelperService.getIDByCode("STOCKQUANTITY", "QTYNONUNIQUE", 
							"STOCKRESERVATIONPERGRADE_ID", stockResPerGradeID, "STOCKROOMLOCATION_ID", location.getID());  
		}
		catch (Exception ex) {
			// StockQuantity doesn't exists
			if (qtyNonUnique > 0) {
				StockQuantity stockQuantity = new StockQuantity(stockResPerGradeID); 
				stockQuantity.setStockReservationPerGrade(new StockReservationPerGrade(stockResPerGradeID));
				stockQuantity.setStockRoomLocation(location);
				stockQuantity.setQtyNonUnique(qtyNonUnique);
				pdStockQuantity.create(stockQuantity);
			}
			return;
		}
		
		// A positive resulting total passes the correction with flag true. Otherwise 0 is passed
		// with flag false; for example, an existing 4 with a correction of -6 gives -2 and takes
		// this branch.
		if (existingStockQuantityNonUnique + qtyNonUnique > 0) {
			pdStockQuantity.updateQtyNONUniqueSQ(stockResPerGradeID, qtyNonUnique, location.getID(), true);	
		}
		else {	
			pdStockQuantity.updateQtyNONUniqueSQ(stockResPerGradeID, 0, location.getID(), false);	
		}
	}

}
