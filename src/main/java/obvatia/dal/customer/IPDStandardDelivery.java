/*
 * Declares the persistence contract for StandardDelivery records, extending IPersistenceDelegate
 * bound to StandardDelivery. Lookups are keyed by customer, distribution point, weekday or
 * sequence number. Other methods fetch transport articles, sum delivery amounts, load consumption
 * point details and update the plant department on a customer's deliveries. Every method declares
 * ServerArchipelException. Several methods return a raw ArrayList or the PersistentObject base
 * type, which callers must cast.
 */
package obvatia.dal.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.StandardDelivery;
import obvatia.bl.customer.StandardDeliveryLine;
import obvatia.bl.customer.TransportArticle;
import obvatia.bl.delivery.DTOGetStandardDelivery;
import obvatia.bl.delivery.DTOStandardDelivery;
import obvatia.bl.delivery.InternetOrderLine;
import obvatia.bl.scan.DeliveryScan;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

public interface IPDStandardDelivery extends IPersistenceDelegate<StandardDelivery> {

	/**
	 * Four overloads build on one another, each adding parameters in order: loadLines, then
	 * firstLine and orderDepartment, then linesNumber, then a SelectionCriteria.
	 */
	public List<StandardDelivery> getCollection(long customerId, boolean loadLines) throws ServerArchipelException;
	public List<StandardDelivery> getCollection(long customerId, boolean loadLines, boolean firstLine, long orderDepartment) throws ServerArchipelException;
	public List<StandardDelivery> getCollection(long customerId, boolean loadLines, boolean firstLine, long orderDepartment, int linesNumber) throws ServerArchipelException;
	public List<StandardDelivery> getCollection(long customerId, boolean loadLines, boolean firstLine, long orderDepartment, int linesNumber, SelectionCriteria selectionCriteria) throws ServerArchipelException;
	/**
	 * Returns a raw ArrayList of sequences for one distribution point, and its element type is not
	 * fixed here.
	 */
	public ArrayList getAllSequences (long distributionPointID) throws ServerArchipelException;

	public ArrayList<StandardDelivery> getStandardDeliveries(DTOGetStandardDelivery dtoGetStandardDelivery) throws ServerArchipelException;
	/**
	 * The sequence here is an int, while getFirstProductOfDeliveryStandard takes a byte sequence
	 * number, so callers converting between them must stay within the byte range.
	 */
	public List<StandardDelivery> getDeliveryStandardsForPackingNote(long distributionPointID, int sequence, Date date) throws ServerArchipelException;

	public long getDeliveryStandardForCustomer(long customerId) throws ServerArchipelException;

	/**
	 * The weekday is passed as a byte. The next overload adds loadLines, so callers choose whether
	 * lines are read with the delivery.
	 */
	public StandardDelivery getDeliveryStandard(long customerId,byte weekDay) throws ServerArchipelException;

	public StandardDelivery getDeliveryStandard(long customerId,byte weekDay,boolean loadLines) throws ServerArchipelException;

	public long getFirstProductOfDeliveryStandard(long distributionPointID,byte sequenceNumber) throws ServerArchipelException;

	public long getDeliveryStandardForDistributionPoint(long distributionPointID) throws ServerArchipelException;

	/**
	 * The declared return type is the PersistentObject base type, so callers must cast to reach
	 * StandardDelivery members.
	 */
	public PersistentObject getStandardDeliveryMinInfoForWeb(long standardDeliveryId) throws ServerArchipelException;

	/**
	 * Takes a StandardDeliveryLine and returns a StandardDeliveryLine.
	 */
	public StandardDeliveryLine loadInfoBDE(StandardDeliveryLine standardDeliveryLine) throws ServerArchipelException;

	/**
	 * Returns a String rather than a TransportArticle, keyed by distribution point, product, size
	 * and finishing method ids.
	 */
	public String getTransportArticleForLuumakiExport(long distributionPointID, long productID, long sizeID, long finMethID) throws ServerArchipelException;

	public TransportArticle getTransportArticleForOutscanScreen(long uniqueItemID) throws ServerArchipelException;

	public int getNoOfTransportArticlesForPrintingStickers(long distributionPointID) throws ServerArchipelException;

	public int getStandardDelProductAmountSum(long customerID,long departmentID,long routeID,long productID, Date date)  throws ServerArchipelException;

	/**
	 * Takes a delivery date, plant, transportation moment, process type, distribution list flag,
	 * clearance and outbox id, and returns typed DeliveryScan entries.
	 */
	public List<DeliveryScan> getAllStandardDeliveryScansForOutscanSort(Date deliveryDate, long plantId, long transportationMomentId,  long processType, boolean distributionList, long clearance, long outboxId) throws ServerArchipelException;

	public int getAmountStandardDelivery(long distributionPointID, Date deliveryDate, long productID, long sizeID, long finishingMethodID) throws ServerArchipelException;

	/**
	 * The next overload adds a delivery standard id. Both fill in details on the passed
	 * PersistentObject and return nothing.
	 */
	public void loadDetailsForConsumptionPoint(PersistentObject po) throws ServerArchipelException;
	public void loadDetailsForConsumptionPoint(PersistentObject po,long delveryStandard) throws ServerArchipelException;

	public void updateStandardDeliveryPlantDepartmentForCustomer (long customerId, long plantDepartmentID) throws ServerArchipelException;

	public ArrayList<Long> getInfoForLog(long stdDeliveryID) throws ServerArchipelException;

	/**
	 * Like getStandardDeliveryMinInfoForWeb, returns the PersistentObject base type, which callers
	 * must cast.
	 */
	public PersistentObject getDeliveryStandardforPLPD(long plpdId) throws ServerArchipelException;

	public List<StandardDelivery> getAllDeliveryStandardsFor(DTOStandardDelivery dtoStandardDelivery, Date date) throws ServerArchipelException;

	public void updateSDForPlannedData (long customerID)  throws ServerArchipelException;

	/**
	 * Counts by customer, combined transportation number and a standard delivery id, and returns
	 * an int.
	 */
	public int noOfCPSameCombinedTransportationNr(long customerId,int combinedTransportationNr,long standarddeliveryID) throws ServerArchipelException;

	public int getLinenReduction(long distributionPointID, int sequenceNumber) throws ServerArchipelException;

	public  int getStandardDeliveryAmountForIOL (long distributionPointID, int dayID, InternetOrderLine internetOrderLine)throws ServerArchipelException;

	/**
	 * Mirrors getAllDeliveryStandardsFor with the same DTO and date, adds a plpId and returns an
	 * ArrayList instead of a List.
	 */
	public ArrayList<StandardDelivery> retrieveAllDeliveryStandards(DTOStandardDelivery dtoStandardDelivery, Date date, long plpId) throws ServerArchipelException;

	public TransportArticle getTransportArticleForOutscanPool(long uniqueItemID) throws ServerArchipelException;

	/**
	 * Repeats the parameters of the longest getCollection overload, adds a fieldString and returns
	 * a raw ArrayList instead of a typed List.
	 */
	public ArrayList dynamicGetCollection(long customerId, boolean loadLines, boolean firstLine, long orderDepartmentId, int linesNumber, SelectionCriteria selectionCriteria, String fieldString) throws ServerArchipelException;

	public void createStandarDeliveryForDP(DistributionPoint dp) throws ServerArchipelException;

	public TransportArticle getTransportArticleForConsNote(long distributionPointID) throws ServerArchipelException;

	/**
	 * Pairs with updateStandardDeliveryPlantDepartmentForCustomer: that method sets a department
	 * id on a customer, while this one takes the id of the department being removed.
	 */
	public void updateStandardDeliveryPlantDepartmentToNull(long customerId, long removedDepartmentId) throws ServerArchipelException;
}
