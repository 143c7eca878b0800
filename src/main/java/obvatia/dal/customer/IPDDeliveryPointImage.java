/*
 * Child-object persistence for delivery point images, with lookups per delivery point (optionally
 * only active ones) and per route control, bulk and name-based deletes, and a sync query. The two
 * route-control queries return DTOs instead of entities.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.DeliveryPointImage;
import obvatia.dal.IPDPOChild;
import obvatia.dto.ra.DeliveryPointImageDTO;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

/**
 * Persistence contract for DeliveryPointImage.
 */
public interface IPDDeliveryPointImage extends IPDPOChild<DeliveryPointImage> {
	List<DeliveryPointImage> getAllDeliveryPointsImages(long deliveryPointID, boolean onlyActive) throws ServerArchipelException;

	void deleteMultipleDeliveryPointImages(List<Long> deliveryPointImageList) throws ServerArchipelException;

	List<DeliveryPointImageDTO> getAllDeliveryPointsImagesForRA(long routeControlID) throws ServerArchipelException;

	void deleteDeliveryPointImageByNameAndDeliveryPointID(String imageName, long deliveryPointID) throws ServerArchipelException;

	/**
	 * It takes the image IDs the caller already holds together with the current route control ID.
	 */
	List<DeliveryPointImageDTO> getDeliveryPointImagesForSync(List<Long> currentDeliveryPointImageIDs, long currentRouteControlID) throws ServerArchipelException;
}
