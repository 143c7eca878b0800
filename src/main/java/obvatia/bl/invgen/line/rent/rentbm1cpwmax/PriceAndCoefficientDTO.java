package obvatia.bl.invgen.line.rent.rentbm1cpwmax;

/**
 * A rent price per changes a week and maximum inventory, with the coefficient that it is charged at.
 */
public class PriceAndCoefficientDTO {

	/**
	 * Both values are set once in the constructor and never change.
	 */
	private final double price;
	private final double coefficient;

	public PriceAndCoefficientDTO(double price, double coefficient) {
		this.price = price;
		this.coefficient = coefficient;
	}

	public double getPrice() {
		return price;
	}

	public double getCoefficient() {
		return coefficient;
	}
}
