package obvatia.bl.customer;

import obvatia.bl.PersistentObjectDesc;

import java.util.ArrayList;
import java.util.List;

/**
 * A residual value scheme (RESIDUALVALUESCHEME table): how the residual value of an item goes down
 * with its age, in weeks or washes (calculation basis), line by line (its definitions), or by a
 * declining balance; with a description per language.
 */
public class ResidualValueScheme extends PersistentObjectDesc {
	private static final long serialVersionUID = 1L;

	private String code;
	private int calculationWeeks;
	private int calculationBasis;
	private int internalValueMaxWashes;
	private int internalValueMaxWeeks;
	private int flagDelay;
	private int replacementPriceType;
	private int decliningBalanceInterval;
	private double decliningBalanceFactor;
	private double decliningBalanceMinimum;
	/**
	 * Starts as an empty list, but setDefinitions may replace it with null, which
	 * getProperDefinition allows for.
	 */
	private List<ResValSchemeDefinition> definitions = new ArrayList<ResValSchemeDefinition>();

	public ResidualValueScheme() {
		super();
	}

	public ResidualValueScheme(long id) {
		super(id);
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getCalculationWeeks() {
		return calculationWeeks;
	}

	public void setCalculationWeeks(int calculationWeeks) {
		this.calculationWeeks = calculationWeeks;
	}

	public int getCalculationBasis() {
		return calculationBasis;
	}

	public void setCalculationBasis(int calculationBasis) {
		this.calculationBasis = calculationBasis;
	}

	public int getInternalValueMaxWashes() {
		return internalValueMaxWashes;
	}

	public void setInternalValueMaxWashes(int internalValueMaxWashes) {
		this.internalValueMaxWashes = internalValueMaxWashes;
	}

	public int getInternalValueMaxWeeks() {
		return internalValueMaxWeeks;
	}

	public void setInternalValueMaxWeeks(int internalValueMaxWeeks) {
		this.internalValueMaxWeeks = internalValueMaxWeeks;
	}

	public int getFlagDelay() {
		return flagDelay;
	}

	public void setFlagDelay(int flagDelay) {
		this.flagDelay = flagDelay;
	}

	public int getReplacementPriceType() {
		return replacementPriceType;
	}

	public void setReplacementPriceType(int replacementPriceType) {
		this.replacementPriceType = replacementPriceType;
	}

	public int getDecliningBalanceInterval() {
		return decliningBalanceInterval;
	}

	public void setDecliningBalanceInterval(int decliningBalanceInterval) {
		this.decliningBalanceInterval = decliningBalanceInterval;
	}

	public double getDecliningBalanceFactor() {
		return decliningBalanceFactor;
	}

	public void setDecliningBalanceFactor(double decliningBalanceFactor) {
		this.decliningBalanceFactor = decliningBalanceFactor;
	}

	public double getDecliningBalanceMinimum() {
		return decliningBalanceMinimum;
	}

	public void setDecliningBalanceMinimum(double decliningBalanceMinimum) {
		this.decliningBalanceMinimum = decliningBalanceMinimum;
	}

	/**
	 * Returns the live list, so lines added or removed through it change this scheme.
	 */
	public List<ResValSchemeDefinition> getDefinitions() {
		return definitions;
	}

	public void setDefinitions(List<ResValSchemeDefinition> definitions) {
		this.definitions = definitions;
	}

	/**
	 * Whether the scheme goes down by a declining balance: it has an interval to apply it in.
	 */
	public boolean isDecliningBalanceChecked() {
		// An interval of 0 or below means no declining balance, whatever the factor and minimum
		// hold.
		return decliningBalanceInterval > 0;
	}

	/**
	 * The first definition whose range holds the age, or null when none does.
	 */
	public ResValSchemeDefinition getProperDefinition(int age) {
		// A null list is treated as a list with no lines.
		if (definitions == null)
			return null;
		for (ResValSchemeDefinition definition : definitions) {
			if (definition.covers(age))
				return definition;
		}
		return null;
	}
}
