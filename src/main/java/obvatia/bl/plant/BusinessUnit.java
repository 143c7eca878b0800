/*
 * Holds one business unit: its plant, code, description, status bar color, region, division, stock
 * rooms, default bank institution, legal entity, invoice settings, merchant ID, OR production
 * label layout and more. Most fields are plain get and set pairs. allStockrooms has only a getter,
 * so this class gives callers no way to replace it.
 */
package obvatia.bl.plant;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.BankInstitution;
import obvatia.bl.billing.LegalEntity;
import obvatia.bl.garment.LabelLayout;
import obvatia.bl.garment.StockRoom;
import java.util.ArrayList;

/**
 * A BusinessUnit as the persistence delegates read and store it.
 */
public class BusinessUnit extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private Plant plant;
	/**
	 * This is a string kept as given, with no length or format check here.
	 */
	private String extInvoicesNumberPrefix;
	private String code;
	private String description;
	private String statusBarColor;
	private Region region;
	private Division division;
	/**
	 * The getter returns this list itself, so callers that change it change the unit's list. Until
	 * it is filled, it is null.
	 */
	private ArrayList<StockRoom> allStockrooms;
	private BankInstitution defaultBankInstitution;
	private String depositLocationNonSterile;
	/**
	 * This is the invoice PDF template kept as a string, and it is not checked here.
	 */
	private String invoicePdfTemplate;
	private LegalEntity legalEntity;
	private String merchantId;
	/**
	 * This is the unit's OR production label layout, kept apart from ProductORPack's own assembly
	 * layout.
	 */
	private LabelLayout orProductionLabelLayout;
	private String proteusLaundryCode;

	public BusinessUnit() {
		super();
	}

	/**
	 * Objects such as SterilizationRun and Sterilizer hold a BusinessUnit, and can build one from
	 * an ID alone with this constructor.
	 */
	public BusinessUnit(long id) {
		super(id);
	}

	public Plant getPlant() {
		return plant;
	}

	public void setPlant(Plant plant) {
		this.plant = plant;
	}

	public String getExtInvoicesNumberPrefix() {
		return extInvoicesNumberPrefix;
	}

	public void setExtInvoicesNumberPrefix(String extInvoicesNumberPrefix) {
		this.extInvoicesNumberPrefix = extInvoicesNumberPrefix;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Region getRegion() {
		return region;
	}

	public void setRegion(Region region) {
		this.region = region;
	}

	public Division getDivision() {
		return division;
	}

	public void setDivision(Division division) {
		this.division = division;
	}

	public ArrayList<StockRoom> getAllStockrooms() {
		return allStockrooms;
	}

	public BankInstitution getDefaultBankInstitution() {
		return defaultBankInstitution;
	}

	public void setDefaultBankInstitution(BankInstitution defaultBankInstitution) {
		this.defaultBankInstitution = defaultBankInstitution;
	}

	public String getDepositLocationNonSterile() {
		return depositLocationNonSterile;
	}

	public void setDepositLocationNonSterile(String depositLocationNonSterile) {
		this.depositLocationNonSterile = depositLocationNonSterile;
	}

	public String getInvoicePdfTemplate() {
		return invoicePdfTemplate;
	}

	public void setInvoicePdfTemplate(String invoicePdfTemplate) {
		this.invoicePdfTemplate = invoicePdfTemplate;
	}

	public LegalEntity getLegalEntity() {
		return legalEntity;
	}

	public void setLegalEntity(LegalEntity legalEntity) {
		this.legalEntity = legalEntity;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public LabelLayout getOrProductionLabelLayout() {
		return orProductionLabelLayout;
	}

	public void setOrProductionLabelLayout(LabelLayout orProductionLabelLayout) {
		this.orProductionLabelLayout = orProductionLabelLayout;
	}

	public String getProteusLaundryCode() {
		return proteusLaundryCode;
	}

	public void setProteusLaundryCode(String proteusLaundryCode) {
		this.proteusLaundryCode = proteusLaundryCode;
	}

	/** The color of the status bar of the client while it works in the business unit. */
	public String getStatusBarColor() {
		return statusBarColor;
	}

	/** The color of the status bar of the client while it works in the business unit. */
	public void setStatusBarColor(String statusBarColor) {
		this.statusBarColor = statusBarColor;
	}
}
