/*
 * Copies the code, active flag, system user ID and timestamp between ContainerType and
 * ContainerTypeResource in both directions; object creation and the ID are handled by the
 * GenericMapper defaults that call these methods.
 */
package obvatia.rest.mappers;

import obvatia.bl.delivery.ContainerType;
import obvatia.exceptions.ServerArchipelException;
import obvatia.rest.entities.ContainerTypeResource;

import org.springframework.stereotype.Service;

@Service
public class ContainerTypeMapper implements GenericMapper<ContainerTypeResource, ContainerType> {
    @Override
    public void updateResourceFromPO(ContainerTypeResource containerTypeResource, ContainerType containerType) throws ServerArchipelException {
        containerTypeResource.setCode(containerType.getCode());
        containerTypeResource.setActive(containerType.isActive());
        containerTypeResource.setSystemUserID(containerType.getSystemUserID());
        containerTypeResource.setTimestamp(containerType.getTimestamp());
    }

    @Override
    public void updatePOFromResource(ContainerType containerType, ContainerTypeResource containerTypeResource) throws ServerArchipelException {
        containerType.setCode(containerTypeResource.getCode());
        containerType.setActive(containerTypeResource.isActive());
        containerType.setSystemUserID(containerTypeResource.getSystemUserID());
        containerType.setTimestamp(containerTypeResource.getTimestamp());
    }
}
