/*
 * Shared contract and default plumbing for two-way mapping between persistent objects and REST
 * resources. The single-object defaults build the target type reflectively, copy the ID,
 * optionally load the persistent object through its PersistenceDelegate, then call the
 * implementation's update method for the remaining fields. The list defaults apply the
 * single-object conversion to each element, logging failures and leaving null entries.
 * Implementations supply only the two update methods.
 */
package obvatia.rest.mappers;

import obvatia.bl.PersistentObject;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import obvatia.rest.entities.PersistentResource;
import obvatia.spring.IABSInjectable;
import obvatia.util.ABSStringUtils;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;

/**
 * R must be the resource type bound to P, so resource.getGenericClass() yields the persistent
 * class to instantiate.
 */
public interface GenericMapper<R extends PersistentResource<P>, P extends PersistentObject> extends IABSInjectable {
    /**
     * NO_ACTION means the persistence delegate is looked up but neither load nor loadInfo is
     * called.
     */
    default P getPOFromResource(R resource) throws ServerArchipelException {
        return getPOFromResource(resource, LoadActions.NO_ACTION);
    }

    default P getPOFromResource(R resource, LoadActions load) throws ServerArchipelException {
        if (resource == null) return null;
        try {
            // The persistent class needs an accessible no-argument constructor; otherwise the
            // reflective failure is rewrapped below.
            P persistentObj = resource.getGenericClass().getDeclaredConstructor().newInstance();
            // The ID is set before any load so the delegate receives an object that already
            // carries the resource's ID.
            persistentObj.setID(resource.getId());
            PersistenceDelegate<P> pd = (PersistenceDelegate) PersistenceDelegate.getPersistenceDelegateByPO(persistentObj.getClass());
            if (load == LoadActions.LOAD) pd.load(persistentObj);
            else if (load == LoadActions.LOAD_INFO) pd.loadInfo(persistentObj);
            // Runs after any load, so values from the resource overwrite whatever the load filled
            // in.
            updatePOFromResource(persistentObj, resource);
            return persistentObj;
        } catch (Exception e) {
            throw new ServerArchipelException(e.getMessage());
        }
    }

    default R getResourceFromPO(P persistentObj) throws ServerArchipelException {
        return getResourceFromPO(persistentObj, LoadActions.NO_ACTION);
    }

    default R getResourceFromPO(P persistentObj, LoadActions load) throws ServerArchipelException {
        if (persistentObj == null) return null;
        try {
            // The resource class is the first type argument of the implemented GenericMapper interface
            Class<R> resourceClass = (Class<R>)
                    ((ParameterizedType)getClass().getGenericInterfaces()[0]).getActualTypeArguments()[0];
            // Requires the concrete mapper to list GenericMapper first among its directly
            // implemented interfaces, with concrete type arguments; for ContainerMapper this
            // yields ContainerResource.
            R resource = resourceClass.getDeclaredConstructor().newInstance();
            resource.setId(persistentObj.getID());
            PersistenceDelegate<P> pd = (PersistenceDelegate) PersistenceDelegate.getPersistenceDelegateByPO(persistentObj.getClass());
            // Loading acts on the caller's own persistent object, changing it before its fields
            // are copied into the resource.
            if (load == LoadActions.LOAD) pd.load(persistentObj);
            else if (load == LoadActions.LOAD_INFO) pd.loadInfo(persistentObj);
            updateResourceFromPO(resource, persistentObj);
            return resource;
        } catch (Exception e) {
            throw new ServerArchipelException(e.getMessage());
        }
    }

    /**
     * Implementations copy every field except the ID, which the defaults have already set.
     */
    void updateResourceFromPO(R resource, P persistentObj) throws ServerArchipelException;
    void updatePOFromResource(P persistentObj, R resource) throws ServerArchipelException;

    /**
     * A null or empty input gives a new empty list; an element that fails is logged and mapped to
     * null, so the output keeps the input's size and order.
     */
    default List<R> getResourcesFromPersistentObjects(Collection<P> persistentObjs, LoadActions action) {
        Logger logger = Logger.getLogger(getClass());
        if (persistentObjs != null && !persistentObjs.isEmpty()) {
            return persistentObjs.stream().map(t -> {
                try {
                    return getResourceFromPO(t, action);
                } catch (ServerArchipelException e) {
                    logger.error("An exception has occured while trying to map from list of persistent objects to persistent resources: " + e + " " + ABSStringUtils.getPrintStackTrace(0,-1));
                    return null; }
            }).collect(Collectors.toList());
        } else return new ArrayList<>();
    }

    /**
     * Mirrors getResourcesFromPersistentObjects: null or empty gives an empty list, and failed
     * elements become null entries.
     */
    default List<P> getPersistentObjectsFromResources(Collection<R> resources, LoadActions action) {
        Logger logger = Logger.getLogger(getClass());
        if (resources != null && !resources.isEmpty()) {
            return resources.stream().map(r -> {
                try {
                    return getPOFromResource(r, action);
                } catch (ServerArchipelException e) {
                    logger.error("An exception has occured while trying to map from list of persistent resources to persistent objects: " + e + " " + ABSStringUtils.getPrintStackTrace(0,-1));
                    return null;
                }
            }).collect(Collectors.toList());
        } else return new ArrayList<>();
    }
}
