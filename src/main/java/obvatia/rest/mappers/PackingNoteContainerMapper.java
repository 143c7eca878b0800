/*
 * Maps PackingNoteContainer to and from PackingNoteContainerResource. The nested container and
 * container type are converted through their own mappers using the no-load defaults, while the
 * sequence number, system user ID and timestamp are copied directly. Through ContainerMapper, the
 * nested container in turn maps its own container type.
 */
package obvatia.rest.mappers;

import obvatia.bl.delivery.PackingNoteContainer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.rest.entities.PackingNoteContainerResource;

import org.springframework.stereotype.Service;

@Service
public class PackingNoteContainerMapper implements GenericMapper<PackingNoteContainerResource, PackingNoteContainer> {
    /**
     * Handles the nested container; a null container maps to null, and no load is performed.
     */
    private ContainerMapper containerMapper;

    /**
     * Maps the packing-note-level container type, which is stored separately from the nested
     * container's own type.
     */
    private ContainerTypeMapper containerTypeMapper;

    @Override
    public void updateResourceFromPO(PackingNoteContainerResource packingNoteContainerResource, PackingNoteContainer packingNoteContainer) throws ServerArchipelException {
        // The nested resource is built and filled by ContainerMapper, including its owner IDs and
        // dates.
        packingNoteContainerResource.setContainer(containerMapper.getResourceFromPO(packingNoteContainer.getContainer()));
        packingNoteContainerResource.setSequenceNumber(packingNoteContainer.getSequenceNumber());
        packingNoteContainerResource.setContainerType(containerTypeMapper.getResourceFromPO(packingNoteContainer.getContainerType()));
        packingNoteContainerResource.setSystemUserID(packingNoteContainer.getSystemUserID());
        packingNoteContainerResource.setTimestamp(packingNoteContainer.getTimestamp());
    }

    @Override
    public void updatePOFromResource(PackingNoteContainer packingNoteContainer, PackingNoteContainerResource packingNoteContainerResource) throws ServerArchipelException {
        // The nested container object is created from the resource's generic class and filled
        // without loading from persistence.
        packingNoteContainer.setContainer(containerMapper.getPOFromResource(packingNoteContainerResource.getContainer()));
        packingNoteContainer.setSequenceNumber(packingNoteContainerResource.getSequenceNumber());
        packingNoteContainer.setContainerType(containerTypeMapper.getPOFromResource(packingNoteContainerResource.getContainerType()));
        packingNoteContainer.setSystemUserID(packingNoteContainerResource.getSystemUserID());
        packingNoteContainer.setTimestamp(packingNoteContainerResource.getTimestamp());
    }
}
