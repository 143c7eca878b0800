/*
 * Child-object persistence for general Bg protection prices. Two criteria queries return entities,
 * one of them scoped to a general price list ID. Two contract-product queries driven by a
 * BudgetProtectionPriceDTO return GenericPrice values instead.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.GeneralBgProtectionPrice;
import obvatia.bl.customer.GenericPrice;
import obvatia.dal.IPDPOChild;
import obvatia.dto.customer.BudgetProtectionPriceDTO;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;
import java.util.List;

/**
 * Persistence contract for GeneralBgProtectionPrice.
 */
public interface IPDGeneralBgProtectionPrice extends IPDPOChild<GeneralBgProtectionPrice> {
	ArrayList<GeneralBgProtectionPrice> getCollectionExtended(SelectionCriteria sc) throws ServerArchipelException;

	List<GeneralBgProtectionPrice> getInfoCollection(SelectionCriteria sc, long generalPriceListID) throws ServerArchipelException;

	ArrayList<GenericPrice> getAllGeneralBgProtectionPricesForContractProduct(BudgetProtectionPriceDTO dto) throws ServerArchipelException;

	/**
	 * This returns a single GenericPrice, where the other DTO-driven query returns a list.
	 */
	GenericPrice findContractGeneralBudgetProtectionPrice(BudgetProtectionPriceDTO dto) throws ServerArchipelException;
}
