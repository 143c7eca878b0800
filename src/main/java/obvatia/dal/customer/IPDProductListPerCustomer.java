package obvatia.dal.customer;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.bl.delivery.DTOGetActivePLPCListPerDate;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

/**
 * Persistence contract for ProductListPerCustomer: the product list line of a customer's product,
 * size and finishing method that is active on a date.
 */
public interface IPDProductListPerCustomer extends IPersistenceDelegate<ProductListPerCustomer> {
	/**
	 * 2 where an active line of the customer's product has the special size "*" on the date.
	 */
	int existsSizeStarForProductListPerCustomer(ProductListPerCustomer plpc, Date date) throws ServerArchipelException;

	/**
	 * Loads the current prices of the line on the date into it.
	 */
	ProductListPerCustomer getAllPricesForPlpc(ProductListPerCustomer plpc, Date date, int deliveryFrequency) throws ServerArchipelException;

	/**
	 * The number of items of the customer's product, size and finishing method in circulation on the date.
	 */
	int getCirculatingInventory(long customerID, long departmentID, Date date, long productID, long sizeDefinitionID, long finishingMethodID,
			boolean includePool) throws ServerArchipelException;

	/**
	 * Custom descriptions of the customer's product, size and finishing method on the date, as a
	 * raw list.
	 */
	ArrayList getCustomDescriptions(Date date, long customerID, long productID, long sizeDefinitionID, long finishingMethodID) throws ServerArchipelException;

	/**
	 * The end date of the full rent, given the days the previous issue was in circulation.
	 */
	Date getEndDateFullRent(long customerID, long productID, long sizeDefinitionID, long finishingMethodID, int daysInCirculationPreviousIssue) throws ServerArchipelException;

	/**
	 * The line's charge-wash-only-for-Cog setting, as an int rather than a boolean.
	 */
	int getPLPCChargeWashOnlyForCog(long plpcID) throws ServerArchipelException;

	/**
	 * Whether the customer's product, size and finishing method have a customer-related line.
	 */
	boolean getPLPCCustomerRelated(long customerID, long productID, long sizeDefinitionID, long finishingMethodID) throws ServerArchipelException;

	/**
	 * The line IDs for the customer's GDABS standard initial upload.
	 */
	List<Long> getPLPCForGDABSStandardInitialUpload(long customerID) throws ServerArchipelException;

	/**
	 * Overloads: this one takes only the product; the longer ones narrow by size and finishing
	 * method, then choose how much to load.
	 */
	ProductListPerCustomer getProductListPerCustomer(Date date, long customerID, long productID) throws ServerArchipelException;

	/**
	 * Same lookup for an exact size and finishing method.
	 */
	ProductListPerCustomer getProductListPerCustomer(Date date, long customerID, long productID, long sizeDefinitionID, long finishingMethodID)
			throws ServerArchipelException;

	/**
	 * typeOfMerchandise narrows the line; loadInfo and loadDetails choose what is loaded with it.
	 */
	ProductListPerCustomer getProductListPerCustomer(Date date, long customerID, long productID, long sizeDefinitionID, long finishingMethodID,
			int typeOfMerchandise, boolean loadInfo, boolean loadDetails) throws ServerArchipelException;

	/**
	 * As above; loadPrices also loads the line's prices.
	 */
	ProductListPerCustomer getProductListPerCustomer(Date date, long customerID, long productID, long sizeDefinitionID, long finishingMethodID,
			int typeOfMerchandise, boolean loadInfo, boolean loadDetails, boolean loadPrices) throws ServerArchipelException;

	/**
	 * Basic information only; logNoDataFound chooses whether a missing line is logged.
	 */
	ProductListPerCustomer getProductListPerCustomerBasicInfo(Date date, long customerID, long productID, long sizeDefinitionID, long finishingMethodID,
			boolean logNoDataFound) throws ServerArchipelException;

	/**
	 * Looks up by customer number and by product and size codes, not by IDs.
	 */
	ProductListPerCustomer getProductListPerCustomerForGD(long customerNumber, String productCode, String sizeCode) throws ServerArchipelException;

	/**
	 * The line for the residual value, with defaultPlpc as the default line.
	 */
	ProductListPerCustomer getProductListPerCustomerForResValue(Date date, long customerID, long productID, long sizeDefinitionID,
			long finishingMethodID, ProductListPerCustomer defaultPlpc) throws ServerArchipelException;

	/**
	 * The line with its information loaded.
	 */
	ProductListPerCustomer getProductListPerCustomerLoadInfo(Date date, long customerID, long productID, long sizeDefinitionID, long finishingMethodID)
			throws ServerArchipelException;

	/**
	 * The ID of the special size "*", which stands for every size of a product.
	 */
	/**
	 * The start date of the next line of the customer's product, size and finishing method that becomes active after the date.
	 */
	Date getStartDateForNextActivePlpc(long customerID, long productID, long sizeDefinitionID, long finishingMethodID, Date date)
			throws ServerArchipelException;

	/**
	 * Lines with this size ID cover every size of their product; several lookups here accept it in
	 * place of the exact size.
	 */
	long getSpecialSizeID() throws ServerArchipelException;

	/**
	 * Whether the line requires sterilization; logNoDataFound chooses whether a missing line is
	 * logged.
	 */
	boolean isSterilizationRequired(long customerID, long productID, long sizeDefinitionID, long finishingMethodID, boolean logNoDataFound)
			throws ServerArchipelException;

	/**
	 * Whether the line exists for the customer's product, size and finishing method, as a code: 1 or 3 where it exists.
	 */
	int existsProductListPerCustomer(ProductListPerCustomer plpc, boolean active) throws ServerArchipelException;

	/**
	 * Every product for the customer's ASCII order form, described in the language, as a raw list.
	 */
	ArrayList getAllProductsForASCIIOrderForm(long customerID, long languageID) throws ServerArchipelException;

	/**
	 * The default billing settings for a product that a stock take adds to the customer's list.
	 */
	ArrayList getDefaultValuesForStockTakeInsert(long customerID, long productID) throws ServerArchipelException;

	long getFinishingMethodForProductSizeFM(long customerID, long productID, long sizeDefinitionID, long finishingMethodID) throws ServerArchipelException;

	/**
	 * The line's prices on the date, as Doubles.
	 */
	ArrayList<Double> getPrices(long plpcID, long productID, long sizeDefinitionID, long finishingMethodID, Date date) throws ServerArchipelException;

	/**
	 * The customer's soil lines on the date.
	 */
	List<ProductListPerCustomer> getSoilPLPC(Customer customer, Date date) throws ServerArchipelException;

	/**
	 * customerID comes last here, unlike the other lookups in this contract.
	 */
	boolean isProductBM6(long productID, long sizeDefinitionID, long finishingMethodID, long customerID) throws ServerArchipelException;

	/**
	 * The line by its ID, with minimal information.
	 */
	ProductListPerCustomer loadPLPCminInfo(long plpcID) throws ServerArchipelException;

	/**
	 * All active lines that match the DTO's criteria.
	 */
	ArrayList<ProductListPerCustomer> getAllActiveProductListPerCustomerPerDate(DTOGetActivePLPCListPerDate dTOGetActivePLPCListPerDate) throws ServerArchipelException;

	/**
	 * The customer's line that matches the distribution point's line.
	 */
	ProductListPerCustomer getProductListPerCustomerForLA(long customerID, ProductListPerDistributionPoint plpd) throws ServerArchipelException;

	/**
	 * deliveryDate comes first here, before the customer, product, size and finishing method IDs.
	 */
	boolean isProductChargeWashForCogOnly(Date deliveryDate, long customerID, long prodID, long sizeID, long fmID) throws ServerArchipelException;

	/**
	 * Same arguments as the check above, for Cog or Log.
	 */
	boolean isProductChargeWashForCogOrLog(Date deliveryDate, long customerID, long prodID, long sizeID, long fmID) throws ServerArchipelException;

	/**
	 * weekno is the week of the year checked against the active season.
	 */
	boolean isProductInActiveSeasonChargedWashings(Date deliveryDate, long customerID, long prodID, long sizeID, long fmID, int weekno) throws ServerArchipelException;

	/**
	 * The customer's lines of the product active on the date, of the size and finishing method (-1: any), that a product
	 * conversion converts.
	 */
	ArrayList getCollectionForProductConversion(long customerID, long productID, long sizeDefinitionID, long finishingMethodID, Date date)
			throws ServerArchipelException;

	/**
	 * The description of the customer's product and size (by their codes) for a garment dispenser's initial upload.
	 */
	String getPLPCDescriptionForInitialUpload(long customerID, String productCode, String sizeCode) throws ServerArchipelException;

	/**
	 * The sizes (IDs) of the customer's product list lines of the product, active on the date, that
	 * rent per changes a week and maximum inventory (billing method 1) in a size of their own.
	 */
	List<Long> getAllSizesFromActivePlpcBM1RentForCustomerProduct(long customerID, long productID, Date date) throws ServerArchipelException;

	/** The products of the customer's active product list lines (loaded), by their description in the language. */
	List<Product> getPLPCForInitialUpload(long customerID, long languageID) throws ServerArchipelException;

	/** The sizes (with their code) of the customer's active product list lines of the product, by code. */
	List<SizeDefinition> getPLPCSizesForInitialUpload(long customerID, long productID) throws ServerArchipelException;

	/** Whether the customer's product list holds the product, size and finishing method today (its exchange carts use the chipping rate of it). */
	boolean useChippingRateExchangeCart(long customerID, long productID, long sizeDefinitionID, long finishingMethodID) throws ServerArchipelException;

	/**
	 * The rent on stock charge percentage of the customer's line of the status quo stock charge's
	 * product, of its size or of the size "*" (the highest); 0 when there is none.
	 */
	double existsRentOnStockChargePercentage(long customerID, obvatia.bl.garment.SQStockCharge sqStockCharge) throws ServerArchipelException;

	/**
	 * The customer's line of the product, of the size or of the size "*", active on the date with
	 * the highest image care, with its details; null when there is none.
	 */
	ProductListPerCustomer getProductListPerCustomerWithMaxImageCare(Date date, long customerID, long productID, long sizeDefinitionID)
			throws ServerArchipelException;

	/**
	 * The customer's line of the product (of the type of merchandise, -1: any), of the size or of
	 * the size "*", and of the finishing method (-1: any) active on the date, the latest started
	 * first; with end dated lines, a line that ended before the date counts too. With its details;
	 * null when there is none.
	 */
	ProductListPerCustomer getFirstActiveProductListPerCustomer(long customerID, long productID, int typeOfMerchandise, long sizeDefinitionID,
			long finishingMethodID, Date date, boolean includeEndDated) throws ServerArchipelException;

	/** The customer's product list lines of the business unit (PROCESSBU_ID) go to the new business unit. */
	void updateRentBUFromPLPC(long customerID, long fromBUID, long toBUID) throws ServerArchipelException;

	/**
	 * The customer's product list lines active on the date, whose losses the transfer checks, each with the code and
	 * type of merchandise of its product, its product described in the language, and the code of its size.
	 */
	ArrayList getPLPCForLossChargesToInvoice(Customer customer, Date date, long languageID) throws ServerArchipelException;
}
