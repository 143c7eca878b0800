/*
 * Converts between Container persistent objects and ContainerResource REST objects in both
 * directions. Owner customer, owner business unit and business unit references are flattened to
 * IDs, dates travel as longs through ABSDateUtils, and the nested container type is delegated to
 * ContainerTypeMapper. The inherited GenericMapper defaults create the target object and copy its
 * ID, then call the two update methods here for the remaining fields.
 */
package obvatia.rest.mappers;

import obvatia.bl.customer.Customer;
import obvatia.bl.delivery.Container;
import obvatia.bl.plant.BusinessUnit;
import obvatia.exceptions.ServerArchipelException;
import obvatia.rest.entities.ContainerResource;
import obvatia.util.ABSDateUtils;

import org.springframework.stereotype.Service;

@Service
public class ContainerMapper implements GenericMapper<ContainerResource, Container> {
    /**
     * Used by both update methods to map the nested container type; a null container type maps to
     * null through GenericMapper's null check.
     */
    private ContainerTypeMapper containerTypeMapper;

    @Override
    public void updateResourceFromPO(ContainerResource containerResource, Container container) throws ServerArchipelException {
        containerResource.setPrimaryID(container.getPrimaryID());
        containerResource.setSecondaryID(container.getSecondaryID());
        containerResource.setUsedByOtherBU(container.isUsedByOtherBU());
        // A missing owner customer or owner business unit is sent as -1 rather than null.
        containerResource.setOwnerCustomerID(container.getOwnerCustomer() != null
                ? container.getOwnerCustomer().getID() : -1);
        containerResource.setOwnerBusinessUnitID(container.getOwnerBusinessUnit() != null
                ? container.getOwnerBusinessUnit().getID() : -1);
        // The business unit is read without a null check, so a container without one throws here.
        containerResource.setBusinessUnitID(container.getBusinessUnit().getID());
        containerResource.setDateActive(ABSDateUtils.fromDateToLong(container.getDateActive()));
        containerResource.setDateInactive(ABSDateUtils.fromDateToLong(container.getDateInactive()));
        containerResource.setContainerType(containerTypeMapper.getResourceFromPO(container.getContainerType()));
        containerResource.setSystemUserID(container.getSystemUserID());
        containerResource.setTimestamp(container.getTimestamp());
    }

    @Override
    public void updatePOFromResource(Container container, ContainerResource containerResource) throws ServerArchipelException {
        container.setPrimaryID(containerResource.getPrimaryID());
        container.setSecondaryID(containerResource.getSecondaryID());
        container.setUsedByOtherBU(containerResource.isUsedByOtherBU());
        // Only IDs greater than zero become references, so both -1 (from updateResourceFromPO) and
        // 0 come back as null; ID 7 becomes a Customer stub built from ID 7.
        container.setOwnerCustomer(containerResource.getOwnerCustomerID() > 0 ?
                new Customer(containerResource.getOwnerCustomerID()) : null);
        container.setOwnerBusinessUnit(containerResource.getOwnerBusinessUnitID() > 0 ?
                new BusinessUnit(containerResource.getOwnerBusinessUnitID()) : null);
        // Always rebuilt as a new stub from the resource's ID, with no positive-ID check, unlike
        // the owner references.
        container.setBusinessUnit(new BusinessUnit(containerResource.getBusinessUnitID()));
        container.setDateActive(ABSDateUtils.fromLongToDate(containerResource.getDateActive()));
        container.setDateInactive(ABSDateUtils.fromLongToDate(containerResource.getDateInactive()));
        container.setContainerType(containerTypeMapper.getPOFromResource(containerResource.getContainerType()));
        container.setSystemUserID(containerResource.getSystemUserID());
        container.setTimestamp(containerResource.getTimestamp());
    }
}
