package obvatia.bl.customer;

/**
 * The short names of the companies (COMPANYSHORTNAME of the database settings) for which parts of
 * the server behave in their own way.
 */
public enum CustomerCode {
	AMM, ARW, BDE, BNL, BOH, CBD, DFD, EDE, EUP, EUT, HUE, LLG, LTS, NAF, NLI, PCO, PHS, POS, RAS, SGS, SHL, SKR, SMG, URM, VEN,
	VOS, WMU;

	/**
	 * The company short name, which is the name of the constant.
	 */
	public String getCode() {
		// The code is tied to the constant's name. Renaming a constant changes the code it
		// reports, so it no longer matches the stored short name.
		return name();
	}
}
