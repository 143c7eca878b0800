/*
 * Declares the persistence contract for AutoSoilQuantity records, adding to the generic
 * IPersistenceDelegate operations that are mostly keyed by a long product-list-per-customer id,
 * sometimes with a delivery day id. Every method can fail with ServerArchipelException, and the
 * interface imposes no call order between load, store and remove.
 */
package obvatia.dal.customer;

import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.customer.AutoSoilQuantity;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.product.DTOAutosoilPercentagePplc;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Map;

public interface IPDAutoSoilQuantity extends IPersistenceDelegate<AutoSoilQuantity> {

	/**
	 * The raw ArrayList return carries no element type, so callers must cast what they read from
	 * it.
	 */
	public ArrayList loadAutoSoilQuantities(long prodListPerCustId) throws ServerArchipelException;
		
	public void storeAutoSoilQuantities(long prodListPerCustId, ArrayList autoSoilQLines) throws ServerArchipelException;

	public void removeAutoSoilQuantities(long prodListPerCustId) throws ServerArchipelException;

	public int getQtyForPlpcAndDay(long prodListPerCustId, long deliveryDayId) throws ServerArchipelException;
	
	public void removeASQOnDeleteCustomerDeliveryDay(long prodListPerCustId, long deliveryDayId) throws ServerArchipelException;

	/**
	 * One of two updateAutosoil overloads: this one takes an id and returns a
	 * DTOAutosoilPercentagePplc, while the other takes a whole ProductListPerCustomer and returns
	 * nothing.
	 */
	public DTOAutosoilPercentagePplc updateAutosoil(long iPlpcId) throws ServerArchipelException;

	public DTOAutosoilPercentagePplc updateAutosoilByProductListPerDistributionPointID(long iIdProductListPerID, Date dTo, boolean dontIgnorePercentage) throws ServerArchipelException;

	/**
	 * The result maps Long keys to java.sql.Date values, so callers get dates without a
	 * time-of-day part.
	 */
	public Map<Long, Date> getAutoSoilRecalculationProcessIterator(PlantProcess plantProcess) throws ServerArchipelException;

	public void updateAutosoil(ProductListPerCustomer productListPerCustomer) throws ServerArchipelException;
}
