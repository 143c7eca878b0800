package obvatia.ws.taxhu.clientrestws;

/**
 * Turns what the program holds of an invoice into what the tax authority's invoice service takes.
 */
public interface ITaxHuAdapter<T> {

	/**
	 * Builds the converted form from what the adapter was constructed with, so it takes no
	 * argument.
	 */
	T convert() throws Exception;
}
