/*
 * Gathers everything one linen assistant request returns into a single serializable reply: a
 * status code and the server version, plus the user, products, consumption points, product lines,
 * schedules, schedule departments, unique items and packing notes. Each part has its own setter
 * and no default, so any part that was not set reads null rather than an empty list.
 */
package obvatia.dto.la;

import obvatia.bl.delivery.PackingNote;
import java.io.Serializable;
import java.util.List;

/**
 * The answer of the linen assistant web service to the mobile application: an error code ("OK" when done), the server's
 * version, and the data that the request downloads.
 */
public class LAResponseDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String errorCode;
	/**
	 * The accessors getAbssoluteVersion and setAbssoluteVersion give the bean property the same
	 * spelling as the field, so any name-based mapping of this reply sees exactly that name.
	 */
	private String abssoluteVersion;
	private LAWebUserDTO webUser;
	private List<LAUniqueItemDTO> uniqueItems;
	private List<LAProductDTO> products;
	private List<LAConsumptionPointDTO> consumptionPoints;
	/**
	 * Holds LAProductsPerDistributionPointDTO rows, one per product line of a consumption point.
	 */
	private List<LAProductsPerDistributionPointDTO> plpd;
	private List<LAReplenishmentScheduleDTO> replenishmentSchedules;
	private List<LAReplenishmentScheduleDeptDTO> replenishmentScheduleDepartments;
	/**
	 * Unlike the other lists, this one holds PackingNote objects from the business layer directly.
	 * With Java serialization, the whole reply serializes only if those objects do too.
	 */
	private List<PackingNote> packingNoteHeaders;

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getAbssoluteVersion() {
		return abssoluteVersion;
	}

	public void setAbssoluteVersion(String abssoluteVersion) {
		this.abssoluteVersion = abssoluteVersion;
	}

	public LAWebUserDTO getWebUser() {
		return webUser;
	}

	public void setWebUser(LAWebUserDTO webUser) {
		this.webUser = webUser;
	}

	public List<LAUniqueItemDTO> getUniqueItems() {
		return uniqueItems;
	}

	public void setUniqueItems(List<LAUniqueItemDTO> uniqueItems) {
		this.uniqueItems = uniqueItems;
	}

	/**
	 * Lists are stored and returned by reference, not copied, so filling a list after it has been
	 * set still changes this reply.
	 */
	public List<LAProductDTO> getProducts() {
		return products;
	}

	public void setProducts(List<LAProductDTO> products) {
		this.products = products;
	}

	public List<LAConsumptionPointDTO> getConsumptionPoints() {
		return consumptionPoints;
	}

	public void setConsumptionPoints(List<LAConsumptionPointDTO> consumptionPoints) {
		this.consumptionPoints = consumptionPoints;
	}

	public List<LAProductsPerDistributionPointDTO> getPlpd() {
		return plpd;
	}

	public void setPlpd(List<LAProductsPerDistributionPointDTO> plpd) {
		this.plpd = plpd;
	}

	public List<LAReplenishmentScheduleDTO> getReplenishmentSchedules() {
		return replenishmentSchedules;
	}

	public void setReplenishmentSchedules(List<LAReplenishmentScheduleDTO> replenishmentSchedules) {
		this.replenishmentSchedules = replenishmentSchedules;
	}

	public List<LAReplenishmentScheduleDeptDTO> getReplenishmentScheduleDepartments() {
		return replenishmentScheduleDepartments;
	}

	public void setReplenishmentScheduleDepartments(List<LAReplenishmentScheduleDeptDTO> replenishmentScheduleDepartments) {
		this.replenishmentScheduleDepartments = replenishmentScheduleDepartments;
	}

	public List<PackingNote> getPackingNoteHeaders() {
		return packingNoteHeaders;
	}

	public void setPackingNoteHeaders(List<PackingNote> packingNoteHeaders) {
		this.packingNoteHeaders = packingNoteHeaders;
	}

}
