package obvatia.bl.customer;

import obvatia.bl.PersistentObjectDesc;

/**
 * A market segment (MARKETSEGMENT table), with a description per language.
 */
public class MarketSegment extends PersistentObjectDesc {
	private static final long serialVersionUID = 1L;
	private boolean batchCheck;
	private String code;
	private boolean defaultForInternalPO;
	private boolean useForInternalPO;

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
}
