package obvatia.bl;

import obvatia.bl.applicationaccess.ApplicationAccessService;
import obvatia.bl.applicationaccess.ConfigurationService;
import obvatia.bl.applicationaccess.DatabaseHealthCheckService;
import obvatia.bl.applicationaccess.LicenseService;
import obvatia.bl.billing.BillingService;
import obvatia.bl.billing.bm6.BM6Service;
import obvatia.bl.contract.ContractService;
import obvatia.bl.customer.CustomerService;
import obvatia.bl.delivery.DeliveryService;
import obvatia.bl.delivery.StockCountingService;
import obvatia.bl.garment.GarmentService;
import obvatia.bl.garment.StockRoomService;
import obvatia.bl.invgen.streamline.CreditFlowService;
import obvatia.bl.ors.OrsService;
import obvatia.bl.plant.PlantService;
import obvatia.bl.product.ProductService;
import obvatia.bl.pwb.PwbService;
import obvatia.bl.scan.ReturnToStockService;
import obvatia.bl.scan.ScanService;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.bl.uhf.UhfService;
import obvatia.dal.AbsPropagation;
import obvatia.dal.AbsTransactional;
import obvatia.dal.IPDPOChild;
import obvatia.dal.IPersistenceCollectionHelper;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dal.PDPOChild;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.spring.IABSInjectable;
import obvatia.util.ABSResourceBundle;
import obvatia.util.SelectionCriteria;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.apache.log4j.Logger;

/**
 * Base class for managers; the class-level transactional annotation applies to methods that
 * declare none of their own, and the write methods declare commit explicitly.
 */
@AbsTransactional
public abstract class GenericManager implements IGenericManager, IABSInjectable
{
    protected static final String TAB = "\t";
    protected static final String SPACE = " ";
    protected static final String COMMA = ", ";
    protected static final String NEWLINE = "\r\n";
    protected static final String SLASH = "/";

    protected static final String BUNDLE_NAME = "ServerMessages_Res";
    protected ConfigurationService configurationService;
    protected ScanService scanService;
    protected ContractService contractService;
    protected BillingService billingService;
    protected CustomerService customerService;
    protected DeliveryService deliveryService;
    protected OrsService orsService;
    protected StockRoomService stockRoomService;
    protected ApplicationAccessService applicationAccessService;
    protected DatabaseHealthCheckService databaseHealthCheckService;
    protected PwbService pwbService;
    protected StockCountingService stockCountingService;
    protected HelperService helperService;
    protected ProductService productService;
    protected GarmentService garmentService;
    protected PlantService plantService;
    protected UhfService uhfService;
    protected ReturnToStockService returnToStockService;
    protected CreditFlowService creditFlowService;
    protected LicenseService licenseService;
    protected BM6Service bm6Service;
    protected final Logger logger = Logger.getLogger(getClass());

    /**
     * Fetches the container bean of the same class so self-calls go through the proxy and its
     * transactional and timing interceptors; a direct this-call would skip them.
     */
    protected <T extends GenericManager> T runThroughProxy(final T instance)
    {
        // Unchecked cast; the bean returned for instance.getClass() is assumed assignable to T.
        return (T) Main.getBean(instance.getClass());
    }

    /**
     * Calls remove for generic managers.
     * @param <T> Type of PO.
     * @param id ID of the object to remove.
     * @param poClass Class of the object to remove.
     * @throws ServerArchipelException Thrown when an error occurs.
     */
    @AbsTransactional(doCommit = true)
    public <T extends PersistentObject> void genericDelete(long id, Class<T> poClass) throws ServerArchipelException
    {
        // The persistence delegate is chosen by the PO class, so poClass must have a registered
        // delegate.
        IPersistenceDelegate<T> pdTable = PersistenceDelegate.getPersistenceDelegateByPO(poClass);
        pdTable.remove(id);
    }

    /**
     * Generic implementation of the remove of PO Child.
     * @param <T> Type of PO.
     * @param obj Object to remove.
     * @param poClass Class of the object to remove.
     * @throws ServerArchipelException Thrown when an error occurs.
     */
    @AbsTransactional(doCommit = true)
    public <T extends PersistentObject & IPOChild> void genericChildDelete(T obj, Class<? extends T> poClass) 
            throws ServerArchipelException
    {
        // Unchecked cast; the delegate for poClass must implement IPDPOChild or a
        // ClassCastException occurs here.
        IPDPOChild<T> pdTable = (IPDPOChild<T>) PersistenceDelegate.getPersistenceDelegateByPO(poClass);
        pdTable.remove(obj);
 
    }
    
    /**
     * Performs store on the provided object, then returns the update info.
     * @param <T> Type of PO.
     * @param obj Object to store and get info on.
     * @return Object containing the update info.
     * @throws ServerArchipelException Thrown when an error occurs.
     */
    @AbsTransactional(doCommit = true)
    public <T extends PersistentObject> POUpdateInfo genericUpdateAndReturnUpdateInfo(T obj) 
            throws ServerArchipelException
    {
        IPersistenceDelegate<T> pdTable = PersistenceDelegate.getPersistenceDelegateByPO(obj.getClass());
        pdTable.store(obj);
        // Update info is read after the store within the same transaction, so it reflects the
        // values just written.
        return pdTable.getPOUpdateInfo(obj.getID());
    }
    
    /**
     * Calls store for generic managers.
     * @param <T> Type of PO.
     * @param obj Object to store.
     * @throws ServerArchipelException Thrown when an error occurs.
     */
    @AbsTransactional(doCommit = true)
    public <T extends PersistentObject> void genericUpdate(T obj) throws ServerArchipelException
    {
        IPersistenceDelegate<T> pdTable = PersistenceDelegate.getPersistenceDelegateByPO(obj.getClass());
        pdTable.store(obj);
    }

    /**
     * Calls store or create for generic managers, depending on the ID being 0.
     * @param <T> Type of PO.
     * @param obj Object to store or create.
     * @return Returns the object's ID.
     * @throws ServerArchipelException Thrown when an error occurs.
     */
    @AbsTransactional(doCommit = true)
    public <T extends PersistentObject> long genericCreateOrUpdate(T obj) throws ServerArchipelException
    {
        IPersistenceDelegate<T> pdTable = PersistenceDelegate.getPersistenceDelegateByPO(obj.getClass());
        // An ID above zero means an existing row and is stored; zero or a negative ID is treated
        // as new and created.
        if (obj.getID() > 0) {
            pdTable.store(obj);
        } else {
            pdTable.create(obj);
        }
        // After create, the delegate is expected to have set the new ID on obj, which is what is
        // returned.
        return obj.getID();
    }
    
    /**
     * Calls create for generic managers.
     * @param <T> Type of PO.
     * @param obj Object to create.
     * @return Returns the object's (newly created) ID.
     * @throws ServerArchipelException Thrown when an error occurs.
     */
    @AbsTransactional(doCommit = true)
    public <T extends PersistentObject> long genericCreate(T obj) throws ServerArchipelException
    {
        IPersistenceDelegate<T> pdTable = PersistenceDelegate.getPersistenceDelegateByPO(obj.getClass());
        pdTable.create(obj);
        // Returns the ID as set on obj by create, not a separate return value.
        return obj.getID();
    }

    /**
     * Calls load for generic managers.
     * @param <T> Type of PO.
     * @param id ID of object to load.
     * @param poClass Class of object to load.
     * @return Returned loaded object.
     * @throws ServerArchipelException Thrown when an error occurs.
     */
    public <T extends PersistentObject> T genericLoad(long id, Class<T> poClass) throws ServerArchipelException
    {
        T po = null;
        try {
            IPersistenceDelegate<T> pdTable = PersistenceDelegate.getPersistenceDelegateByPO(poClass);
            // Requires a public or accessible no-argument constructor; reflection failures are
            // passed to the exception handler.
            po = poClass.getDeclaredConstructor().newInstance();
            po.setID(id);
            pdTable.load(po);

        } catch (InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException |
                NoSuchMethodException | SecurityException ex) {
            ExceptionHandlerServer.handle(ex);
        }
        // If the handler returns without throwing, this can return null or an object holding only
        // the ID.
        return po;
    }

    /**
     * Calls load for generic managers.
     * @param <T> Type of PO.
     * @param po Object containing ID.
     * @return Returned loaded object.
     * @throws ServerArchipelException Thrown when an error occurs.
     */
    public <T extends PersistentObject> T genericLoad(T po) throws ServerArchipelException
    {
        try {
            // Unlike the ID overload, no instance is constructed, so po must be non-null and
            // already carry its ID.
            IPersistenceDelegate<T> pdTable = PersistenceDelegate.getPersistenceDelegateByPO(po.getClass());
            pdTable.load(po);

        } catch (IllegalArgumentException | SecurityException ex) {
            ExceptionHandlerServer.handle( ex);
        }
        return po;
    }
    
    /**
     * Calls load for generic managers.
     * @param <T> Type of PO.
     * @param id ID of object to load.
     * @param poClass Class of object to load.
     * @param logNoDataFound Whether  or not the load should log whenever the requested ID can't be found.
     * @return Returned loaded object.
     * @throws ServerArchipelException Thrown when an error occurs.
     */
    public <T extends PersistentObject> T genericLoad(long id, Class<T> poClass, boolean logNoDataFound) throws ServerArchipelException
    {
        T po = null;
        try {
            IPersistenceDelegate<T> pdTable = PersistenceDelegate.getPersistenceDelegateByPO(poClass);
            po = poClass.getDeclaredConstructor().newInstance();
            po.setID(id);
            // logNoDataFound is passed on to the delegate to control logging when no row matches
            // the ID.
            pdTable.load(po, logNoDataFound);

        } catch (InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException |
                NoSuchMethodException | SecurityException ex) {
            ExceptionHandlerServer.handle(ex);
        }
        return po;
    }     

    
    
    /**
     * Loads obj in place through the child delegate and returns the same instance; the cast
     * assumes a PDPOChild delegate.
     */
    public <T extends PersistentObject & IPOChild> T genericChildLoad(T obj, Class<T> poClass) throws ServerArchipelException
    {
        PDPOChild<T> pdTable;
        pdTable = (PDPOChild<T>) PersistenceDelegate.getPersistenceDelegateByPO(poClass);
        pdTable.load(obj);
        
        return obj;
    }
    

    /**
     * Calls getAll using the provided SelectionCriteria object.
     * @param <T> Type of PO.
     * @param sc Selectioncriteria for the PD.
     * @param poClass Class of the PO to load.
     * @return List of PO.
     * @throws ServerArchipelException Thrown when an error occurs.
     */
    public <T extends PersistentObject> List<T> genericGetAll(SelectionCriteria sc, Class<T> poClass) throws ServerArchipelException
    {
        IPersistenceDelegate<T> pdTable = null;
        pdTable = PersistenceDelegate.getPersistenceDelegateByPO(poClass);
        // When no delegate is found, an empty mutable list is returned instead of null.
        if (pdTable != null) {
            return pdTable.getCollection(sc);
        }

        return new ArrayList<>();
    }      
    /**
    * Gets all POs matching the provided selection criteria and returns the matching list.
    * To use for selection criteria that relate to search filter fields as defined in the display grid.
    *
    * @param sc Selection criteria to use.
    * @param poClass Class of the PO whose persistence delegate is used.
    * @param <T> Type of PO.
    * @return List of selected objects.
    * @throws ServerArchipelException Thrown when an error occurs.
    */     
    public <T extends PersistentObject> List genericGetAllForSearchField(SelectionCriteria sc, Class<T> poClass) 
            throws ServerArchipelException
    {
        IPersistenceCollectionHelper pdTable = null;
        // Unchecked cast; the delegate for poClass must implement IPersistenceCollectionHelper.
        pdTable = (IPersistenceCollectionHelper) PersistenceDelegate.getPersistenceDelegateByPO(poClass);
        if (pdTable != null) {
            return pdTable.getCollectionForSearchField(sc);
            
        }
        
        // Empty result is the immutable Collections.emptyList, so callers must not add to it.
        return Collections.emptyList();
    }
    /**
    * Gets all POs matching the provided selection criteria through a dynamic collection query
    * and returns the matching list.
    *
    * @param sc Selection criteria to use.
    * @param poClass Class of the PO whose persistence delegate is used.
    * @param <T> Type of PO.
    * @return List of selected objects.
    * @throws ServerArchipelException Thrown when an error occurs.
    */     
    public <T extends PersistentObject> List genericDynamicGetAll(SelectionCriteria sc, Class<T> poClass) 
            throws ServerArchipelException
    {
        IPersistenceCollectionHelper pdTable = null;
        pdTable = (IPersistenceCollectionHelper) PersistenceDelegate.getPersistenceDelegateByPO(poClass);
        if (pdTable != null) {
            return pdTable.dynamicGetCollection(sc);
            
        }
        
        return Collections.emptyList();
    }
 

    public <T extends PersistentObject & IPOChild> List<T> genericLoadAll(long parentID, Class<T> poClass) 
            throws ServerArchipelException
    {
        // Delegates to the scan service, so scanService must be injected before this is called.
        return scanService.genericLoadAll(parentID, poClass);
    }

    /**
     * Updates a column in the database (generic purpose only).
     * Do not use to update PO objects.
     * Use this ONLY to update specific system columns that do not contain PO data but that are maintenance related.
     *
     * @param <T> Type that controls the PD used.
     * @param c Class that controls the PD used.
     * @param tableName Name of the table containing the value to update.
     * @param columnName Name of the column to update.
     * @param primaryKeyColumnName Name of the primary key column (maintenance).
     * @param id ID identifying the unique row to update (maintenance).
     * @param value Value for the update.
     * @throws ServerArchipelException Thrown when an error occurs.
     */
    @AbsTransactional(doCommit = true)
    public <T extends PersistentObject> void genericUpdateColumn(Class<T> c,
                                                                 String tableName,
                                                                 String columnName,
                                                                 String primaryKeyColumnName,
                                                                 long id,
                                                                 Object value) throws ServerArchipelException
    {
        IPersistenceDelegate<T> pdTable = PersistenceDelegate.getPersistenceDelegateByPO(c);
        // The trailing 1 is passed on to the delegate's updateColumn unchanged.
        pdTable.updateColumn(tableName, primaryKeyColumnName, id, columnName, value, 1);
    }

     /**
     * Returning a ResourceBundle that any manager can use to retrieve strings from the resource bundles.
     *
     * @return the ResourceBundle
     */
    @AbsTransactional(propagation = AbsPropagation.SUPPORTS)
    protected ABSResourceBundle getResourceBundle() 
    {
        return getResourceBundle(BUNDLE_NAME);
    }

    /**
     * Returning a ResourceBundle for the given bundle name, that any manager can
     * use to retrieve strings from the resource bundles.
     *
     * @param bundleName the used bundle name
     * @return the ResourceBundle
     */
    @AbsTransactional(propagation = AbsPropagation.SUPPORTS)
    protected ABSResourceBundle getResourceBundle(String bundleName)
    {
        // Falls back to the JVM default locale when no session is bound to the current thread.
        return ABSResourceBundle.getBundle(bundleName, 
                getSession() == null ? Locale.getDefault() : getSession().getLocale());
    }

    /**
     * Getting the current session for the managers.
     * @return Session The existing session.
     */
    @AbsTransactional(propagation = AbsPropagation.SUPPORTS)
    public Session getSession()
    {
        return ServerSessionMgr.getCurrentSession();
    }

    public POUpdateInfo getPOUpdateInfo(String tableName, long id) throws ServerArchipelException
    {
        return PersistenceDelegate.getPOUpdateInfo(tableName, id);
    }

    public POUpdateInfo getPOUpdateInfo(String tableName, String primaryKey, long id) 
            throws ServerArchipelException
    {
        return PersistenceDelegate.getPOUpdateInfo(tableName, primaryKey, id);
    }
    /**
     * Calls getCollectionForGrid using the provided SelectionCriteria object.
     * @param <T> Type of PO.
     * @param sc Selectioncriteria for the PD.
     * @param poClass Class of the PO to load.
     * @return List of PO.
     * @throws ServerArchipelException Thrown when an error occurs.
     */
    public <T extends PersistentObject> List genericGetCollectionForGrid(SelectionCriteria sc, Class<T> poClass) 
            throws ServerArchipelException
    {
        IPersistenceCollectionHelper pdTable = null;
        // Unchecked cast; the delegate for poClass must implement IPersistenceCollectionHelper.
        pdTable = (IPersistenceCollectionHelper) PersistenceDelegate.getPersistenceDelegateByPO(poClass);
        if (pdTable != null) {
            return pdTable.getCollectionForGrid(sc);
        }

        // Returns the immutable empty list when no delegate exists.
        return Collections.emptyList();
    }    
    

    /**
     * Calls loadInfo for generic managers.
     * @param <T> Type of PO.
     * @param id ID of object to load.
     * @param poClass Class of object to load.
     * @return Returned loaded object.
     * @throws ServerArchipelException Thrown when an error occurs.
     */
    public <T extends PersistentObject> T genericLoadInfo(long id, Class<T> poClass) 
            throws ServerArchipelException
    {
        T po = null;
        try {
            IPersistenceDelegate<T> pdTable = PersistenceDelegate.getPersistenceDelegateByPO(poClass);
            // Same reflective creation as genericLoad; loadInfo fills the instance carrying the
            // given ID.
            po = poClass.getDeclaredConstructor().newInstance();
            po.setID(id);
            pdTable.loadInfo(po);                 
        
        }catch(InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException ex){
            ExceptionHandlerServer.handle(ex);         
        }
        return po;
    }     

    public Object getColumnByProperty(String tableName, String idFieldName, int pairs, String[] fieldNames, 
            Object[] values) throws ServerArchipelException
    {
        // Calls HelperService statically; the injected helperService field is not used here.
        return HelperService.getObjectByCode(tableName, idFieldName, pairs, fieldNames, values);
    }
}
