package obvatia.dal.customer;

import obvatia.bl.customer.Season;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * Persistence contract for Season.
 */
public interface IPDSeason extends IPersistenceDelegate<Season> {

	/**
	 * The weeks of the year in which the season holds.
	 */
	ArrayList<Integer> loadAllSeasonWeeks(long seasonID) throws ServerArchipelException;
}
