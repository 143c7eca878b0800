/*
 * Persistent transport article record with a code, a default marker, a maximum fill percentage and
 * a volume factor, plus descriptions per language from PersistentObjectDesc; values are stored as
 * given, without range checks.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObjectDesc;

/**
 * A transport article (TRANSPORTARTICLE table), with a description per language.
 */
public class TransportArticle extends PersistentObjectDesc {
	private static final long serialVersionUID = 1L;

	private String code;
	/**
	 * Named defaultValue because default is a reserved word in Java; the accessors are isDefault
	 * and setDefault.
	 */
	private boolean defaultValue;
	/**
	 * Not limited here to 0–100; any int is stored as given.
	 */
	private int maxFillPercentage;
	private double volumeFactor;

	public TransportArticle() {
		super();
	}

	public TransportArticle(long id) {
		super(id);
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public boolean isDefault() {
		return defaultValue;
	}

	public void setDefault(boolean defaultValue) {
		this.defaultValue = defaultValue;
	}

	public int getMaxFillPercentage() {
		return maxFillPercentage;
	}

	public void setMaxFillPercentage(int maxFillPercentage) {
		this.maxFillPercentage = maxFillPercentage;
	}

	public double getVolumeFactor() {
		return volumeFactor;
	}

	public void setVolumeFactor(double volumeFactor) {
		this.volumeFactor = volumeFactor;
	}
}
