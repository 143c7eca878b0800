package obvatia.dto.invgen;

/**
 * The parameters of a periodical invoice run: whether it generates the turnover forecast
 * (forecast runs take the delivery notes and weighing tickets of the period only, no older ones).
 */
public class InvoiceParametersForPeriodicalInvoiceDTO extends InvoiceParametersForGlobalUseDTO {
	private static final long serialVersionUID = 1L;

	private boolean tgForecastGen;

	public boolean isTgForecastGen() {
		return tgForecastGen;
	}

	public void setTgForecastGen(boolean tgForecastGen) {
		this.tgForecastGen = tgForecastGen;
	}
}
