/*
 * Carries additional billing settings of a contract product as a flat set of properties: boolean
 * switches, int settings, a residual value scheme and a season type. The getters and setters only
 * read and write the fields, with no validation and no derived values, so any int, including a
 * negative one, is stored as given. Identity and persistence come from PersistentObject, reached
 * through the two constructors.
 */
package obvatia.bl.contract;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.ResidualValueScheme;
import obvatia.bl.customer.SeasonType;

/**
 * A contract product add billing.
 */
public class ContractProductAddBilling extends PersistentObject {
	/**
	 * A fixed serial version keeps Java serialization from deriving one from the class shape; keep
	 * it unless a change must make earlier serialized forms unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private boolean chargeWashInactiveSeason;
	private boolean deliverReplacementQty;
	/**
	 * Referenced objects are stored as given; a null scheme or season type is accepted and stays
	 * null until set.
	 */
	private ResidualValueScheme residualValueScheme;
	private SeasonType seasonType;
	private boolean showFOCRentOnInvoice;
	/**
	 * The src int fields start at 0, the Java default, after either constructor. Nothing here
	 * limits them, so a percentage field set above 100 is kept as is.
	 */
	private int srcFrequency;
	private int srcMethod;
	private int srcPercentageInventory;
	private int srcPercentageSoilCount;
	private int seasonalRent;
	private int srcPercentageBilledQty;
	private int srcChargeRent;
	/**
	 * Although its name reads like a switch, resetRVUponReissue is an int, not a boolean, so
	 * callers pass a number; it is only stored and returned here.
	 */
	private int resetRVUponReissue;

	public ContractProductAddBilling() {
		super();
	}

	public ContractProductAddBilling(long id) {
		super(id);
	}

	public boolean isChargeWashInactiveSeason() {
		return chargeWashInactiveSeason;
	}

	public void setChargeWashInactiveSeason(boolean chargeWashInactiveSeason) {
		this.chargeWashInactiveSeason = chargeWashInactiveSeason;
	}

	public boolean isDeliverReplacementQty() {
		return deliverReplacementQty;
	}

	public void setDeliverReplacementQty(boolean deliverReplacementQty) {
		this.deliverReplacementQty = deliverReplacementQty;
	}

	public ResidualValueScheme getResidualValueScheme() {
		return residualValueScheme;
	}

	public void setResidualValueScheme(ResidualValueScheme residualValueScheme) {
		this.residualValueScheme = residualValueScheme;
	}

	public SeasonType getSeasonType() {
		return seasonType;
	}

	public void setSeasonType(SeasonType seasonType) {
		this.seasonType = seasonType;
	}

	public boolean isShowFOCRentOnInvoice() {
		return showFOCRentOnInvoice;
	}

	public void setShowFOCRentOnInvoice(boolean showFOCRentOnInvoice) {
		this.showFOCRentOnInvoice = showFOCRentOnInvoice;
	}

	public int getSrcFrequency() {
		return srcFrequency;
	}

	public void setSrcFrequency(int srcFrequency) {
		this.srcFrequency = srcFrequency;
	}

	public int getSrcMethod() {
		return srcMethod;
	}

	public void setSrcMethod(int srcMethod) {
		this.srcMethod = srcMethod;
	}

	public int getSrcPercentageInventory() {
		return srcPercentageInventory;
	}

	public void setSrcPercentageInventory(int srcPercentageInventory) {
		this.srcPercentageInventory = srcPercentageInventory;
	}

	public int getSrcPercentageSoilCount() {
		return srcPercentageSoilCount;
	}

	public void setSrcPercentageSoilCount(int srcPercentageSoilCount) {
		this.srcPercentageSoilCount = srcPercentageSoilCount;
	}

	public int getSeasonalRent() {
		return seasonalRent;
	}

	public void setSeasonalRent(int seasonalRent) {
		this.seasonalRent = seasonalRent;
	}

	public int getSrcPercentageBilledQty() {
		return srcPercentageBilledQty;
	}

	public void setSrcPercentageBilledQty(int srcPercentageBilledQty) {
		this.srcPercentageBilledQty = srcPercentageBilledQty;
	}

	public int getSrcChargeRent() {
		return srcChargeRent;
	}

	public void setSrcChargeRent(int srcChargeRent) {
		this.srcChargeRent = srcChargeRent;
	}

	public int getResetRVUponReissue() {
		return resetRVUponReissue;
	}

	public void setResetRVUponReissue(int resetRVUponReissue) {
		this.resetRVUponReissue = resetRVUponReissue;
	}
}
