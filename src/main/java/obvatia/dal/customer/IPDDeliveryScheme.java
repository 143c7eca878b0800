/*
 * Declares the persistence contract for DeliveryScheme on top of IPersistenceDelegate, with
 * lookups by route stop, customer, product list, code, and frequency with offset. It also computes
 * delivery dates, taking a java.sql.Date and a Calendar. Results come back as raw ArrayLists,
 * typed lists or maps depending on the method, and errors surface as ServerArchipelException.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.DeliveryScheme;
import obvatia.bl.customer.Language;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.delivery.DTODayOfWeekDeliveryScheme;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public interface IPDDeliveryScheme extends IPersistenceDelegate<DeliveryScheme>{

	public ArrayList getDeliverySchemesPerRouteStop(long routeStopId) throws ServerArchipelException;
	
	/**
	 * Two overloads: the second also takes a department id and a route id. Both return a
	 * java.sql.Date computed from the input date and the supplied Calendar.
	 */
	public Date getDeliveryDateExchangeMethod4(long customerId, long deliverySchemeId, Date date, Calendar calendar) throws ServerArchipelException;
	public Date getDeliveryDateExchangeMethod4(long customerId, long deliverySchemeId, long intDepartmentID, Date date, Calendar calendar, long routeID) throws ServerArchipelException;
	
	public int getDeliverySchemeFrequencyForCode(String code) throws ServerArchipelException;

	/**
	 * Compares two DeliveryScheme objects, and the result may involve storage access, since the
	 * method declares ServerArchipelException.
	 */
	public boolean matchDeliveryScheme(DeliveryScheme sourceScheme, DeliveryScheme destinationScheme) throws ServerArchipelException;

	public long getDeliverySchemeWithHighFrequency() throws ServerArchipelException;
	
	/**
	 * Has no public modifier but is implicitly public. deliverySchemeToIgnore is passed as a whole
	 * DeliveryScheme rather than as an id.
	 */
	ArrayList getDeliverySchemesAndRoutesForCustomerScreen(long customerId, DeliveryScheme deliverySchemeToIgnore, boolean forInternet, long lngRouteID) throws ServerArchipelException;

	/**
	 * Takes a Language alongside the selection criteria, unlike the plain criteria lookups
	 * elsewhere.
	 */
	public ArrayList getCollection(SelectionCriteria selectionCriteria, Language loggedInLanguage) throws ServerArchipelException;

	public ArrayList getDeliverySchemesThroughPLPDP(long customerId, long productId, long productListId, long departmentID) throws ServerArchipelException; 
	
	public DeliveryScheme getHighestFreqDelSchemePerCustomerPLPC(long customerId, long productId, long productListId, long departmentID) throws ServerArchipelException;

	/**
	 * Maps an int frequency and an int offset to a single long scheme id.
	 */
	public long getDeliverySchemeIDForFrequencyAndOffset(int frequency, int offset) throws ServerArchipelException;

	public ArrayList getActiveDeliverySchemesForRouteStop(long routeStopId) throws ServerArchipelException;

	public List<Integer> getAllDeliveryFrequencies() throws ServerArchipelException;

	/**
	 * Returns schemes keyed by Long id, so callers can look them up without a further query.
	 */
	public Map<Long, DeliveryScheme> getDeliverySchemesMinInfo() throws ServerArchipelException;

    /**
     * Method to get all the next possible Deliveries and corresponding DayID (DayOfWeek) for one selected delivery scheme
     */
    public List<DTODayOfWeekDeliveryScheme> getNextPossibleDeliveriesBasedOnDayOfWeekAndDeliveryScheme(long deliverySchemeId) throws ServerArchipelException;

}
