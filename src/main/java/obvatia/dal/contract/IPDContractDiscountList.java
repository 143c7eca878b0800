package obvatia.dal.contract;

import obvatia.bl.contract.Contract;
import obvatia.bl.contract.ContractDiscountList;
import obvatia.dal.IPDPOChild;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

/**
 * Persistence delegate for discount lists, which are child records of a contract.
 */
public interface IPDContractDiscountList extends IPDPOChild<ContractDiscountList> {
	/**
	 * Renews all ContractDiscountList of a Discount type
	 * @param pParent -> Contract Discount value
	 * @param pToday -> Today date
	 */
	public void updateContractDiscountListsForExtendedContract(final Contract pParent, long pId, long pToday) throws ServerArchipelException;

	/**
	 * Set To today all ContractDiscountList of a Discount type
	 * @param pParent -> Contract Discount value
	 * @param pToday -> Today date
	 */
	public void updateContractDiscountListsForTerminatedContract(final Contract pParent, long pToday) throws ServerArchipelException;
	
	/**
	 * Returns the general discount list of the given type for the contract, creating it if needed.
	 * discountLines is a raw list, so its element type is not checked.
	 */
	public ContractDiscountList createOrUpdateGeneralDiscountListForContract(final int priceType, final Contract contract, final List discountLines) throws ServerArchipelException ;
	
	/**
	 * @param customerID
	 * @param discountPages
	 * @param discountType
	 * @return discountpage per uniform from the general pricing discount lists
	 * @throws ServerArchipelException
	 */
	public List<Long> hasCustomerDiscountForPriceType(final long customerID, final List<Long> discountPages, final Integer discountType) throws ServerArchipelException;
}
