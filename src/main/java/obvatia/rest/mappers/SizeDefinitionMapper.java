/*
 * Copies the code, system user ID and timestamp between SizeDefinition and SizeDefinitionResource
 * in both directions; GenericMapper's defaults create the target object, set its ID and then call
 * these methods.
 */
package obvatia.rest.mappers;

import obvatia.bl.product.SizeDefinition;
import obvatia.exceptions.ServerArchipelException;
import obvatia.rest.entities.SizeDefinitionResource;

import org.springframework.stereotype.Service;

@Service
public class SizeDefinitionMapper implements GenericMapper<SizeDefinitionResource, SizeDefinition> {
    @Override
    public void updateResourceFromPO(SizeDefinitionResource sizeDefinitionResource, SizeDefinition sizeDefinition) throws ServerArchipelException {
        sizeDefinitionResource.setCode(sizeDefinition.getCode());
        sizeDefinitionResource.setSystemUserID(sizeDefinition.getSystemUserID());
        sizeDefinitionResource.setTimestamp(sizeDefinition.getTimestamp());
    }

    @Override
    public void updatePOFromResource(SizeDefinition sizeDefinition, SizeDefinitionResource sizeDefinitionResource) throws ServerArchipelException {
        sizeDefinition.setCode(sizeDefinitionResource.getCode());
        sizeDefinition.setSystemUserID(sizeDefinitionResource.getSystemUserID());
        sizeDefinition.setTimestamp(sizeDefinitionResource.getTimestamp());
    }
}
