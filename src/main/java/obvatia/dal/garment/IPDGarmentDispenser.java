package obvatia.dal.garment;

import obvatia.bl.garment.GarmentDispenser;
import obvatia.bl.garment.dispenser.GarmentDispenserForMessageBroker;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

/**
 * Persistence delegate for garment dispensers of a customer.
 */
public interface IPDGarmentDispenser extends
		IPersistenceDelegate<GarmentDispenser> {

	/**
	 * The type and wearerConnectionOnly arguments narrow which dispenser counts as the first one.
	 */
	String getFirstGarmentDispenserCode(long customerId, int type,
			boolean wearerConnectionOnly) throws ServerArchipelException;

	boolean hasCustomerNotConnectedWearers(long customerId)
			throws ServerArchipelException;

	/**
	 * Get garment dispensers in a code range. */
	List<GarmentDispenser> getGarmentDispensersForInitialUpload(
			long customerId, String codeFrom, String codeTill)
			throws ServerArchipelException;

	/**
	 * Get the garment dispensers of the customers whose product list holds the product.
	 */
	List<GarmentDispenser> getAllRecordsLinkedWithActivePLPC(long productId)
			throws ServerArchipelException;

	/**
	 * Gives the highest dispenser number in use for the customer, which is the basis for numbering
	 * the next one.
	 */
	int getMaxDispenserNumberForCustomer(long customerId)
			throws ServerArchipelException;

	/**
	 * Looks the code up through the wearer's employments instead of through the dispensers directly.
	 */
	String getFirstGarmentDispenserCodeFromWearer(long wearerId)
			throws ServerArchipelException;

	/**
	 * gets the type of interface for the customer's garment dispenser
	 * 
	 * @param customerId
	 * @return
	 * @throws ServerArchipelException
	 */
	int getInterfaceTypeGarmentDispenser(long customerId)
			throws ServerArchipelException;

	/**
	 * Codes are looked up per customer, so the same code may exist for other customers.
	 */
	GarmentDispenser getGarmentDispenserForCode(long customerId, String code)
			throws ServerArchipelException;

	/**
	 * Finds the dispenser tied to one delivery point of the customer.
	 */
	GarmentDispenser getGarmentDispenserForDeliveryPoint(long customerId,
			long deliveryPointId) throws ServerArchipelException;
	
	/**
	 * get the Garment Dispenser that is used for the CustomerPool
	 * @param customerId
	 * @param interfaceType
	 * @param sequenceNumber
	 * @return
	 * @throws ServerArchipelException
	 */
	GarmentDispenser getGarmentDispenserForCustomerPool(long customerId,
			int interfaceType, int sequenceNumber) throws ServerArchipelException;

	/**
	 * Checks whether any dispenser of the customer uses secondary ids.
	 */
	boolean hasGarmentDispenserForSecondaryID(long customerId)
			throws ServerArchipelException;

	/**
	 * Gets the garmentDispensers for a customer
	 * @param customerId
	 * @param interfaceType
	 * @param sequenceNumber
	 * @return
	 * @throws ServerArchipelException
	 */
	List<GarmentDispenser> getGarmentDispenserForCustomer(long customerId,
			int interfaceType, int sequenceNumber) throws ServerArchipelException;

	/**
	 * Narrows the WnC dispensers to one customer and dispenser type.
	 */
	List<GarmentDispenser> getSpecificWnCGarmentDispensers(long customerId,
			int garmentDispenserType) throws ServerArchipelException;
	
	/**
	 * This overload takes no arguments and so is not limited to one customer.
	 */
	public List<GarmentDispenser> getSpecificWnCGarmentDispensers() throws ServerArchipelException ;

	/**
	 * Customer numbers arrive as one comma-separated string, not as a list.
	 */
	List<GarmentDispenserForMessageBroker> getGarmentDispensersForMessageBroker(
			String customerNumberSeparatedWithComma)
			throws ServerArchipelException;

	/**
	 * Checks whether the given customer has a garment dispenser for the given communication method.
	 * @param customerId
	 * @param dispenserNumber
	 * @param interfaceType
	 * @param communicationType
	 * @return
	 * @throws ServerArchipelException 
	 */
	public boolean hasDispenserForCommunicationMethod(long customerId, int dispenserNumber, int interfaceType, int communicationType)  throws ServerArchipelException;
}
