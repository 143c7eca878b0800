package obvatia.bl.delivery;

import obvatia.bl.MethodObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryScheme;
import obvatia.bl.customer.DeliverySchemeProcedures;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.delivery.IPDExchangeCart;
import obvatia.dal.delivery.IPDExchangeCartDeliveryStop;
import obvatia.dal.delivery.IPDExchangeCartReplacement;
import obvatia.dal.delivery.IPDExchangeCartSchedule;
import obvatia.dal.delivery.IPDPackingNoteExchangeCart;
import obvatia.exceptions.ExchangeCartValidationException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;

import java.sql.Date;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.time.temporal.TemporalField;
import java.time.temporal.WeekFields;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope gives each caller its own instance.
 */
@Service
@Scope("prototype")
public class ValidateExchangeCart implements MethodObject {
	
    private IPDExchangeCart pdExchangeCart;

    private IPDExchangeCartReplacement pdExchangeCartReplacement;
    
    private IPDExchangeCartDeliveryStop pdExchangeCartDeliveryStop;

    private IPDExchangeCartSchedule pdExchangeCartSchedule;
	
    private IPDCustomer pdCustomer;

    private IPDPackingNoteExchangeCart pdPackingNoteExchangeCart;

	/**
	 * Method object to validate exchange cart container
	 * 
	 * @param containerID
	 * @throws ServerArchipelException
	 */
	public void validateExchangeCart(long containerID, Date date, String dialogName) throws ServerArchipelException {
		// 1. verify if there is an exchange cart that replaces this container

        long substituteContainer = pdExchangeCartReplacement.getExchangeCartReplacement(containerID,1);
        // Checks whether another cart replaces this container as a substitute (type 1); if one
        // does, the container itself cannot be validated.
        if (substituteContainer > -1) {
        	throw new ExchangeCartValidationException("", 2);
        }

        // 2. verify if container is linked to an exchange cart
        ExchangeCart exchangeCart = isExchangeCartOrSwapCartOrSubstitute(containerID, 2);
        if (exchangeCart == null) {
        	throw new ExchangeCartValidationException("", 1);
        }
        
        // 3. verify if exchange cart's customer is processed by current business unit
        boolean isCustomerProcessedByCurrentBusinessUnit = isCustomerProcessedByCurrentBU(exchangeCart);
        if (!isCustomerProcessedByCurrentBusinessUnit) {
        	throw new ExchangeCartValidationException("", 3);
        }

        boolean exchangeCartHasStopDeliveryPeriod = pdExchangeCartDeliveryStop.existDeliveryStopsForExchangeCart(containerID, date);
        // A delivery stop only raises an error for the packing and manual count dialogs; any other
        // dialog name falls through to the swap check.
        if (exchangeCartHasStopDeliveryPeriod) {
        	ExchangeCartValidationException ecvException = null;
        	// display different message for packing and manual count
        	if ("TSExchangeCartPacking".equals(dialogName)) {
        		ecvException = new ExchangeCartValidationException("", 17);
        	} else if ("TSExchangeCartManualCount".equals(dialogName)) {
        		ecvException = new ExchangeCartValidationException("", 5);
        	}
        	if (ecvException != null) {
        		ecvException.setExchangeCart(exchangeCart);
        		throw ecvException;
        	}
        }

        // 4. verify if container is a swap exchange cart
        long swapContainer = pdExchangeCartReplacement.getExchangeCartReplacement(containerID,2);
        if (swapContainer > -1) {
        	ExchangeCartValidationException ecvException = new ExchangeCartValidationException("", 4);
        	ecvException.setExchangeCart(exchangeCart);
        	throw ecvException;
        }
        
        //return new exchange cart
        ExchangeCartValidationException ecvException = new ExchangeCartValidationException("", 6);
        ecvException.setExchangeCart(exchangeCart);
        throw ecvException;
    }
    

	/**
	 * Validate exchange cart for clean return
	 * 
	 * @param containerID
	 * @throws ServerArchipelException
	 */
	public void validateExchangeCartForCleanReturn(long containerID) throws ServerArchipelException {
		// Verify if there is a exchange cart linked to the current container
		// check based on replacement or exchange cart
		ExchangeCart exchangeCart = isExchangeCartOrSwapCartOrSubstitute(containerID,1);
        // Falls back to a swap replacement (type 2) after the direct cart or substitute (type 1)
        // lookup fails.
        if (exchangeCart == null) {
        	exchangeCart = isReplacementCart(containerID, 2);
        }
        
        if (exchangeCart == null) {
        	throw new ExchangeCartValidationException("", 10);
        }
        
		// 1. Get exchange cart pickup day
		//and 2. Show warning (if needed) when pick up day is a stop delivery day or its schedule is deleted
        Date pickupDate = getPickupDate(exchangeCart.getID(), exchangeCart.getDistributionPoint().getDepartment().getCustomer().getID());
        
        // 2. verify if exchange cart's customer is processed by current business unit
        boolean isCustomerProcessedByCurrentBusinessUnit = isCustomerProcessedByCurrentBU(exchangeCart);
        if (!isCustomerProcessedByCurrentBusinessUnit) {
        	throw new ExchangeCartValidationException("", 3);
        }

        // 3. verify if exchange cart has stop delivery period
        boolean exchangeCartHasStopDeliveryPeriod = pdExchangeCartDeliveryStop.existDeliveryStopsForExchangeCart(containerID,pickupDate);
        if (exchangeCartHasStopDeliveryPeriod) {
        	ExchangeCartValidationException ecvException = new ExchangeCartValidationException("", 5);
        	ecvException.setExchangeCart(exchangeCart);
        	ecvException.setPickupDate(pickupDate);
        	throw ecvException;
        }
        
        // 4. verify if there is an exchange cart that replaces this container
        long substituteContainer = pdExchangeCartReplacement.getExchangeCartReplacement(containerID,1);
        if (substituteContainer > -1) {
        	ExchangeCartValidationException ecvException = new ExchangeCartValidationException("", 11);
        	ecvException.setExchangeCart(exchangeCart);
        	ecvException.setPickupDate(pickupDate);
        	throw ecvException;
        }

		// 3. If container is linked to a distribution point, department or customer that is not active show warning on exchange cart. 
        DistributionPoint dp = exchangeCart.getDistributionPoint();
        if (!dp.isActive()) {
        	ExchangeCartValidationException ecvException = new ExchangeCartValidationException("", 12);
        	ecvException.setExchangeCart(exchangeCart);
        	ecvException.setPickupDate(pickupDate);
        	throw ecvException;
        }
        
        Department department = exchangeCart.getDistributionPoint().getDepartment();
        if (!department.isActive()) {
        	ExchangeCartValidationException ecvException = new ExchangeCartValidationException("", 13);
        	ecvException.setExchangeCart(exchangeCart);
        	ecvException.setPickupDate(pickupDate);
        	throw ecvException;
        }

        Customer customer = exchangeCart.getDistributionPoint().getDepartment().getCustomer();
        // The customer passes only if active and the pickup date lies within its active and
        // inactive dates, both ends included.
        if (customer.isActive() 
        	&& ABSDateUtils.compareSQLDates(customer.getDateActive(), pickupDate) <= 0 
        	&& ABSDateUtils.compareSQLDates(customer.getDateInactive(), pickupDate) >= 0) {
        	ExchangeCartValidationException ecvException = new ExchangeCartValidationException("", 6);
        	ecvException.setExchangeCart(exchangeCart);
        	ecvException.setPickupDate(pickupDate);
        	throw ecvException;
        }
        
        // customer is not active on the pickup date
        ExchangeCartValidationException ecvException = new ExchangeCartValidationException("", 14);
        ecvException.setExchangeCart(exchangeCart);
        ecvException.setPickupDate(pickupDate);
        throw ecvException;
	}

	/**
	 * Validate exchange cart for replacement
	 * 
	 * @param containerID
	 * @param exchangeCartID
	 * @throws ServerArchipelException
	 */
	public void validateExchangeCartForReplacement(long containerID, long exchangeCartID) throws ServerArchipelException {
		//verify if exchange cart is not already substitute for other container
        long replacementForExchangeCartID = pdExchangeCart.getReplacementForExchangeCart(exchangeCartID);
        // -1 means no replacement is recorded; a replacement pointing at this same container is
        // allowed.
        if (replacementForExchangeCartID != -1 && replacementForExchangeCartID != containerID) {
        	throw new ExchangeCartValidationException("", 15);
        }

        //verify if current container is an exchange cart
        boolean isExchangeCart = pdExchangeCart.isExchangeCartNotReplacedWithContainer(containerID, exchangeCartID);
        // The container cannot itself be an unreplaced exchange cart unless a replacement for this
        // cart already exists.
        if (replacementForExchangeCartID == -1 && isExchangeCart) {
        	throw new ExchangeCartValidationException("", 7);
        }

        //verify if exchange cart is not already swap container
        long swapContainer = pdExchangeCartReplacement.getExchangeCartReplacement(containerID,2);
        if (swapContainer > -1) {
        	throw new ExchangeCartValidationException("", 8);
        }

        //verify if exchange cart is not already substitute for other container
        long substituteContainer = pdExchangeCartReplacement.getExchangeCartReplacement(containerID,1);
        if (substituteContainer > -1) {
        	throw new ExchangeCartValidationException("", 16);
        }
	
        // All checks passed; code 6 is thrown as the success signal, as in the other validations.
        throw new ExchangeCartValidationException("", 6);

	}


	/**
	 * Validate exchange cart for swap back
	 * 
	 * @param containerID
	 * @param exchangeCartID
	 * @throws ServerArchipelException
	 */
	public void validateExchangeCartForSwapBack(long containerID, long exchangeCartID) throws ServerArchipelException {
		//verify if current container is an exchange cart
        boolean isExchangeCart = pdExchangeCart.isExchangeCartSwappedForContainer(containerID, exchangeCartID);
        // Only a cart recorded as swapped for this container may be swapped back.
        if (!isExchangeCart) {
        	throw new ExchangeCartValidationException("", 15);
        }

        throw new ExchangeCartValidationException("", 6);
	}
	
	
	/**
	 * Unlike the other validations this returns the code: 6 when there is no linked cart or all
	 * checks pass, otherwise 18, 17 or 19.
	 */
	public int validateExchangeCartFromDeliveryNote(PackingNote packingNote, Container container) throws ServerArchipelException {
		//verify if there is an exchange cart linked to the delivery note
        long exchangeCartId = pdPackingNoteExchangeCart.getExchangeCartIdFromPackingNoteExchangeCart(packingNote.getID());
        if (exchangeCartId == -1) {
        	return 6;
        }

        //verify if exchange cart replacement has the same ID as registered for this delivery note
        long replacementExchangeCart = pdExchangeCartReplacement.getExchangeCartReplacement(container.getID(), -1);
        // The container must be the linked cart itself or be a replacement of any type (-1) for it.
        if ((exchangeCartId != container.getID()) && (replacementExchangeCart != exchangeCartId)) {
        	return 18;
        }

        //verify if exchange cart has delivery stop
        boolean exchangeCartHasStopDeliveryPeriod = pdExchangeCartDeliveryStop.existDeliveryStopsForExchangeCart(exchangeCartId,packingNote.getDeliveryDate());
        if (exchangeCartHasStopDeliveryPeriod) {
        	return 17;
        }

        //verify if exchange cart is already counted
        if (1 == container.getPackingStatus()) {
        	return 19;
        }
        
        //all validations passed
        return 6;
	}

	/**
	 * Get exchange cart for an container id
	 * 
	 * @param containerID
	 * @throws ServerArchipelException
	 */
	public ExchangeCart isExchangeCartOrSwapCartOrSubstitute(long containerID, int replacementType) throws ServerArchipelException {
		//check if container is an exchange cart
		boolean isExchangeCart = pdExchangeCart.alreadyExistsExchangeCartForContainer(containerID);
		// A direct exchange cart wins over any replacement record.
		if (isExchangeCart) {
			ExchangeCart exchangeCart = new ExchangeCart();
			exchangeCart.setID(containerID);
			pdExchangeCart.load(exchangeCart);
			return exchangeCart;
		}
		
		//check if exchange cart has a substitute container
		return isReplacementCart(containerID, replacementType);
	}
	
	/**
	 * Check if current container is replacement cart for an exchange cart (based on replacement type)
	 * 
	 * @param containerID
	 * @param replacementType
	 * @throws ServerArchipelException
	 */
	public ExchangeCart isReplacementCart(long containerID, int replacementType) throws ServerArchipelException {
		//check replacement cart type (substitute or swap)
		long replaceExchangeCart = pdExchangeCartReplacement.getExchangeCartReplacement(containerID,replacementType);
		// The lookup returns -1 when there is no replacement, so any value of 0 or more is taken
		// as a cart ID.
		if (replaceExchangeCart > -1) {
			ExchangeCart exchangeCart = new ExchangeCart();
			exchangeCart.setID(replaceExchangeCart);
			pdExchangeCart.load(exchangeCart);
			return exchangeCart;
		}
		return null;
	}

	/**
	 * Check if current customer is processed by current business unit 
	 * 
	 * @param exchangeCart
	 * @throws ServerArchipelException
	 */
	public boolean isCustomerProcessedByCurrentBU(ExchangeCart exchangeCart) throws ServerArchipelException {
		//check if current customer is processed by current business unit
		long customerID = exchangeCart.getDistributionPoint().getDepartment().getCustomer().getID();
		// Depends on a server session with a current business unit being bound to the calling
		// thread.
		long businessUnitID = ServerSessionMgr.getCurrentSession().getCurrentBusinessUnit().getID();
		return pdCustomer.isCustomerProcessedByBusinessUnit(customerID, businessUnitID);
	}
	
	
	/**
	 * 
	 * @param exchangeCartID
	 * @param customerID
	 * @throws ServerArchipelException
	 */
	public Date getPickupDate(long exchangeCartID, long customerID) throws ServerArchipelException {
		// 1. Get exchange cart pickup day
		List<ExchangeCartSchedule> list = pdExchangeCartSchedule.getSchedulesForExchangeCart(exchangeCartID);
		// Day IDs are used as ISO weekday numbers (1 = Monday ... 7 = Sunday) in DayOfWeek.of
		// below; any other ID would throw.
		long pickupDay = getPickupDay(list);
		
		//get today date and subtract pick up day from it 
		//so we end up with last pick up day
		LocalDate currentDate = LocalDate.now();
		// With no pickup schedule, today is used as the pickup date.
		if (pickupDay==-1) {
			return Date.valueOf(currentDate);
		}
		// previous() is strictly before today: on a Monday with pickup day 1, this gives the
		// Monday one week earlier.
		LocalDate date = currentDate.with(TemporalAdjusters.previous(DayOfWeek.of((int)pickupDay)));
		
		//select from database the delivery scheme that will get the comming days
		TemporalField woy = WeekFields.of(Locale.getDefault()).weekOfWeekBasedYear();
		DeliveryScheme delScheme = pdExchangeCartSchedule.getDeliveryScheme(exchangeCartID, customerID, pickupDay, 2L);
        
        //check if it has delivery day in current week, 
		//if not, subtract a week and check again
		boolean isDeliveryWeek = DeliverySchemeProcedures.isWeekDeliveryWeek(date.getYear(), date.get(woy), delScheme.getFrequency(), delScheme.getOffsetWeek());
		// Steps back a week at a time until the scheme's frequency and offset match; a scheme that
		// never matches would loop forever.
		while (!isDeliveryWeek) {
			date = date.minusWeeks(1);
			isDeliveryWeek = DeliverySchemeProcedures.isWeekDeliveryWeek(date.getYear(), date.get(woy), delScheme.getFrequency(), delScheme.getOffsetWeek());
		}
        //based on offset week from delivery scheme + pick up day, determine specific date 
		return Date.valueOf(date);
	}
	
	
	/**
	 * Select nearest pickup day comparing to current day
	 * 
	 * @param list
	 */
	public long getPickupDay(List<ExchangeCartSchedule> list) {
		// Keeps only pickup actions (2), sorted with the largest day first after the reverse.
		List<Long> daylist = list.stream().filter(x -> x.getAction() == 2L).map(x -> x.getDay().getID()).sorted().collect(Collectors.toList());
		// reverse list
		Collections.reverse(daylist);

		//check if pickup days exists, if not return -1
		if (daylist.isEmpty()) return -1;

		long max = daylist.get(0); 	// the largest day from pickup days
		long min = daylist.get(daylist.size()-1); 	// the smallest day from pickup days
		LocalDate sysdate = LocalDate.now();
		long today = sysdate.getDayOfWeek().getValue();
		
		// When today is on or before the earliest pickup day, the latest pickup day is taken,
		// which belongs to the previous week. Example: today 1, days [5, 3] gives 5.
		if (today <= min) {
			//no pickup day has passed yet this week, 
			//so we pick the largest pickup day from last week
			return max;
		}
		
		// The first day strictly before today in descending order is the most recent pickup this
		// week. Example: today 4, days [5, 3] gives 3.
		for(long day : daylist) {
			if (today > day) {
				//return current pickup day because we selected the largest
				//pickup day that has to be performed before current day
				return day;
			}
		}
		// Not reached for a non-empty list, since today > min holds whenever the earlier return is
		// skipped.
		return -1;
	}
}
