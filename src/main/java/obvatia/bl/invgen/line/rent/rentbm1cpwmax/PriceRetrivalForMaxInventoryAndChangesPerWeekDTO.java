package obvatia.bl.invgen.line.rent.rentbm1cpwmax;

import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.rentbm1cpwmax.RentBm1SizeChWeekMaxDTO;

import java.sql.Date;

/**
 * What a rent price per changes a week and maximum inventory is looked up for: the product list
 * line in the size, the changes a week, the maximum inventory and the date.
 */
public class PriceRetrivalForMaxInventoryAndChangesPerWeekDTO {

	private final ProductListPerCustomer plpc;
	/**
	 * The size comes from the size, changes and maximum DTO, not from the product list line, so it
	 * can differ from the line's own size.
	 */
	private final long sizeDefinitionID;
	private final int changesPerWeek;
	private final int maxInventory;
	private final Date date;

	/**
	 * Private, so instances come only from the factory method and all fields are set together.
	 */
	private PriceRetrivalForMaxInventoryAndChangesPerWeekDTO(ProductListPerCustomer plpc, long sizeDefinitionID, int changesPerWeek, int maxInventory, Date date) {
		this.plpc = plpc;
		this.sizeDefinitionID = sizeDefinitionID;
		this.changesPerWeek = changesPerWeek;
		this.maxInventory = maxInventory;
		this.date = date;
	}

	/** The lookup of an invoice: the price at the invoice's end date of the size, changes a week and maximum. */
	public static PriceRetrivalForMaxInventoryAndChangesPerWeekDTO getPriceRetrievalDtoForInvoice(Date date, ProductListPerCustomer plpc,
			RentBm1SizeChWeekMaxDTO sizeChangesPerWeekAndMax) {
		return new PriceRetrivalForMaxInventoryAndChangesPerWeekDTO(plpc, sizeChangesPerWeekAndMax.getSizeDefinitionID(), sizeChangesPerWeekAndMax.getChangesPerWeek(),
				sizeChangesPerWeekAndMax.getMaxInventory(), date);
	}

	public ProductListPerCustomer getPlpc() {
		return plpc;
	}

	public long getSizeDefinitionID() {
		return sizeDefinitionID;
	}

	public int getChangesPerWeek() {
		return changesPerWeek;
	}

	public int getMaxInventory() {
		return maxInventory;
	}

	public Date getDate() {
		return date;
	}
}
