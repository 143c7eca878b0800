/*
 * Copies the code, system user ID and timestamp between FinishingMethod and
 * FinishingMethodResource in both directions; the GenericMapper defaults create the target object,
 * set its ID and then call these methods.
 */
package obvatia.rest.mappers;

import obvatia.bl.product.FinishingMethod;
import obvatia.exceptions.ServerArchipelException;
import obvatia.rest.entities.FinishingMethodResource;

import org.springframework.stereotype.Service;

@Service
public class FinishingMethodMapper implements GenericMapper<FinishingMethodResource, FinishingMethod> {
    @Override
    public void updateResourceFromPO(FinishingMethodResource finishingMethodResource, FinishingMethod finishingMethod) throws ServerArchipelException {
        finishingMethodResource.setCode(finishingMethod.getCode());
        finishingMethodResource.setSystemUserID(finishingMethod.getSystemUserID());
        finishingMethodResource.setTimestamp(finishingMethod.getTimestamp());
    }

    @Override
    public void updatePOFromResource(FinishingMethod finishingMethod, FinishingMethodResource finishingMethodResource) throws ServerArchipelException {
        finishingMethod.setCode(finishingMethodResource.getCode());
        finishingMethod.setSystemUserID(finishingMethodResource.getSystemUserID());
        finishingMethod.setTimestamp(finishingMethodResource.getTimestamp());
    }
}
