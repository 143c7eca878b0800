package obvatia.bl.garment;

import obvatia.bl.GenericService;
import obvatia.bl.Main;
import obvatia.dal.garment.BackOrderProcessing;
import obvatia.dal.garment.ReserveProductSizeGradeOnStock;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Service;

/**
 * The service of the garment area (wearers, their employments and inventories, flags and quality
 * grades) that the managers and services hold; the generic create, load, store and remove of
 * GenericService run through it.
 */
@Service
public class GarmentService extends GenericService {

	/**
	 * The work order line is delivered from back order (a direct purchase order): it waits on its
	 * back order for what it has open. The reservation helper and the flag of the caller change
	 * nothing here: a back order reserves no stock.
	 */
	public void processBackOrdersForDirectPOPerWoLine(WorkOrder wo, ReserveProductSizeGradeOnStock reserve, WorkOrderLine wol, boolean fromPurchaseOrder)
			throws ServerArchipelException {
		Main.getBean(BackOrderProcessing.class).createOrUpdateBackOrderForWorkOrderLine(wol);
	}
}
