/*
 * Carries a market segment's code, three flags and two child lists on top of PersistentObjectDesc.
 * It has no logic of its own: values go in through the setters and come back unchanged through the
 * getters.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObjectDesc;

import java.util.ArrayList;

/**
 * A market segment (MARKETSEGMENT table), with a description per language.
 */
public class MarketSegment extends PersistentObjectDesc {
	private static final long serialVersionUID = 1L;

	private boolean batchCheck;
	private String code;
	/**
	 * The two internal-PO flags are independent fields, and nothing here ties defaultForInternalPO
	 * to useForInternalPO.
	 */
	private boolean defaultForInternalPO;
	private boolean useForInternalPO;
	/**
	 * Both lists are null until set. The getters hand back the stored list itself, so a caller
	 * that adds to it changes the segment's own list.
	 */
	private ArrayList<DefResidualValueScheme> allResidualValueSchemes;
	private ArrayList<PriceListPerMarketSegment> priceLists;

	public MarketSegment() {
		super();
	}

	public MarketSegment(long id) {
		super(id);
	}

	public boolean isBatchCheck() {
		return batchCheck;
	}

	public void setBatchCheck(boolean batchCheck) {
		this.batchCheck = batchCheck;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public boolean isDefaultForInternalPO() {
		return defaultForInternalPO;
	}

	public void setDefaultForInternalPO(boolean defaultForInternalPO) {
		this.defaultForInternalPO = defaultForInternalPO;
	}

	public boolean isUseForInternalPO() {
		return useForInternalPO;
	}

	public void setUseForInternalPO(boolean useForInternalPO) {
		this.useForInternalPO = useForInternalPO;
	}

	public ArrayList<DefResidualValueScheme> getAllResidualValueSchemes() {
		return allResidualValueSchemes;
	}

	public void setAllResidualValueSchemes(ArrayList<DefResidualValueScheme> allResidualValueSchemes) {
		this.allResidualValueSchemes = allResidualValueSchemes;
	}

	public ArrayList<PriceListPerMarketSegment> getPriceLists() {
		return priceLists;
	}

	public void setPriceLists(ArrayList<PriceListPerMarketSegment> priceLists) {
		this.priceLists = priceLists;
	}
}
