package obvatia.bl.customer;

import obvatia.bl.Main;
import obvatia.dto.customer.DTOTaxAreaResult;
import obvatia.dto.ws.freedompay.LoggingDataDTO;
import obvatia.exceptions.ServerArchipelException;
import obvatia.ws.vertex.VertexTaxAreaService;

import com.vertexinc.oseries.services.types90.TaxAreaResultType;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

/**
 * The tax areas that the tax service finds for a customer's address, for the business layer.
 */
@Service
public class VertexService {
	private static final Logger logger = Logger.getLogger(VertexService.class);

	/**
	 * Looks the address up through the tax-area web service client (a new client for each lookup)
	 * and returns the tax areas found, in the order of the answer.
	 */
	public List<DTOTaxAreaResult> getTaxAreaResult(long customerId, Address address, Country country) throws MalformedURLException, ServerArchipelException {
		VertexTaxAreaService taxAreaService = Main.getBean(VertexTaxAreaService.class);
		// A fresh logging object is passed on each call, so no logging data is shared between
		// lookups.
		List<TaxAreaResultType> found = taxAreaService.getTaxAreaResult(address, country, new LoggingDataDTO());
		List<DTOTaxAreaResult> results = new ArrayList<DTOTaxAreaResult>();
		// A null answer gives an empty list. The caller never receives null.
		if (found != null) {
			for (TaxAreaResultType taxArea : found)
				results.add(new DTOTaxAreaResult(taxArea.getTaxAreaId()));
		}
		// Logs only the customer id and the count, not the address itself.
		logger.debug("Tax areas found for the address of customer " + customerId + ": " + results.size());
		return results;
	}
}
