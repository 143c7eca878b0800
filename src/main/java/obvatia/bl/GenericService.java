package obvatia.bl;

import obvatia.bl.applicationaccess.ApplicationAccessService;
import obvatia.bl.applicationaccess.ConfigurationService;
import obvatia.bl.billing.BillingService;
import obvatia.bl.contract.ContractService;
import obvatia.bl.customer.CustomerService;
import obvatia.bl.delivery.DeliveryService;
import obvatia.bl.delivery.StockCountingService;
import obvatia.bl.garment.GarmentService;
import obvatia.bl.garment.StockRoomService;
import obvatia.bl.scan.ReturnToStockService;
import obvatia.bl.scan.ScanService;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.dal.IPDPOChild;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.spring.IABSInjectable;
import obvatia.util.ABSResourceBundle;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.log4j.Logger;

/**
 * Base class for services; unlike GenericManager it carries no transactional annotation, and each
 * generic method catches every exception.
 */
public abstract class GenericService implements IABSInjectable
{

    protected static final String SPACE = " ";
    protected static final String TAB = "\t";
    protected static final String COMMA = ", ";
    protected static final String CRLF = "\r\n";
    protected static final String LF = "\n";
    protected static final String NEWLINE = "\r\n";
    protected static final String SLASH = "/";
    protected static final String BUNDLE_NAME = "ServerMessages_Res";
    protected final Logger logger = Logger.getLogger(getClass());
    protected ApplicationAccessService applicationAccessService;
    protected StockRoomService stockRoomService;
    protected GarmentService garmentService;
    protected ConfigurationService configurationService;
    protected BillingService billingService;
    protected ScanService scanService;
    protected ContractService contractService;
    protected DeliveryService deliveryService;
    protected HelperService helperService;
    protected StockCountingService stockCountingService;
    protected CustomerService customerService;
    protected ReturnToStockService returnToStockService;

    /* ------------ Support methods -----------------*/ 
    public Session getSession()
    {
        return ServerSessionMgr.getCurrentSession( );
    }

    public ABSResourceBundle getResourceBundle()
    {
        return getResourceBundle(BUNDLE_NAME);
    }

    protected ABSResourceBundle getResourceBundle(String bundleName)
    {
        // Falls back to the JVM default locale when there is no current session.
        return ABSResourceBundle.getBundle(bundleName, 
                getSession() == null ? Locale.getDefault() : getSession().getLocale());
    }

    /*-------------- Generic Methods ------------------*/
    /**
     * Calls create for generic managers.
     * @param obj Object to create.
     * @return The object's ID.
     * @throws ServerArchipelException Thrown when an error occurs.
     */
    public long genericCreate(PersistentObject obj) throws ServerArchipelException
    {
        try {
            // Any exception, including a missing delegate, is routed to the exception handler
            // rather than propagating directly.
            IPersistenceDelegate pdTable = PersistenceDelegate.getPersistenceDelegateByPO(obj.getClass());
            pdTable.create(obj);
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex);
        }
        // If the handler does not rethrow, this returns whatever ID obj holds, which may be zero
        // for a failed create.
        return obj.getID();
    }

    public void genericStore(PersistentObject obj) throws ServerArchipelException
    {
        try {
            IPersistenceDelegate pdTable = PersistenceDelegate.getPersistenceDelegateByPO(obj.getClass());
            pdTable.store(obj);
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex);
        }
    }

    public void genericStoreInfo(PersistentObject obj) throws ServerArchipelException
    {
        try {
            IPersistenceDelegate pdTable = PersistenceDelegate.getPersistenceDelegateByPO(obj.getClass());
            // storeInfo is the delegate's variant of store; the same error routing applies.
            pdTable.storeInfo(obj);
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex);
        }
    }

    /**
     * Calls load for a specified PersistentObject.
     * @param <T> Type of PO.
     * @param id ID of the object to load.
     * @param poClass Class of the PO to load.
     * @return The loaded object.
     * @throws ServerArchipelException Thrown when an error occurs.
     */
    public <T extends PersistentObject> T genericLoad(long id, Class<T> poClass) throws ServerArchipelException
    {
        T po = null;
        try {
            IPersistenceDelegate<T> pdTable = PersistenceDelegate.getPersistenceDelegateByPO(poClass);
            // Requires an accessible no-argument constructor on poClass.
            po = poClass.getDeclaredConstructor().newInstance();
            po.setID(id);
            pdTable.load(po);

        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex);
        }
        // May return null when instantiation fails and the handler does not rethrow.
        return po;
    }
    
   /**
     * Calls loadInfo for a specified PersistentObject.
     * @param <T> Type of PO.
     * @param id ID of the object to load.
     * @param poClass Class of the PO to load.
     * @return The loaded object.
     * @throws ServerArchipelException Thrown when an error occurs.
     */
    public <T extends PersistentObject> T genericLoadInfo(long id, Class<T> poClass) throws ServerArchipelException
    {
        T po = null;
        try {
            IPersistenceDelegate<T> pdTable = PersistenceDelegate.getPersistenceDelegateByPO(poClass);
            po = poClass.getDeclaredConstructor().newInstance();
            po.setID(id);
            pdTable.loadInfo(po);                 
        
        }catch(Exception ex){
            ExceptionHandlerServer.handle(ex);         
        }
        return po;
    }     

    /**
     * Calls getAll using the provided SelectionCriteria object.
     * @param <T> Type of PO.
     * @param sc Selectioncriteria for the PD.
     * @param poClass Class of the PO to load.
     * @return List of PO.
     * @throws ServerArchipelException Thrown when an error occurs.
     */
    public <T extends PersistentObject> ArrayList<T> genericGetAll(SelectionCriteria sc, Class<T> poClass)
            throws ServerArchipelException
    {
        IPersistenceDelegate<T> pdTable = null;
        try {
            pdTable = PersistenceDelegate.getPersistenceDelegateByPO(poClass);
            if (pdTable != null) {
                // Return type is ArrayList, so the delegate's getCollection result must be an
                // ArrayList.
                return pdTable.getCollection(sc);
            }

        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex);
        }

        // A mutable empty list is returned when there is no delegate or the handler swallows an
        // error.
        return new ArrayList<>();
    }

    /**
     * Calls loadAll using the provided ID.
     * @param <T> Type of PO.
     * @param parentId ID used to load the child and sub-children the parent may be related to.
     * @param poClass Class of the PO to load.
     * @return List of PO.
     * @throws ServerArchipelException Thrown when an error occurs.
     */
    public <T extends PersistentObject & IPOChild> List<T> genericLoadAll(long parentId, Class<T> poClass) throws ServerArchipelException
    {
        IPDPOChild<T> pdTable = null;
        try {
            pdTable = (IPDPOChild<T>) PersistenceDelegate.getPersistenceDelegateByPO(poClass);
            if (pdTable != null) {
                // Returns children of the given parent ID as loaded by the child delegate.
                return pdTable.loadAll(parentId);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex);
        }

        return new ArrayList<>();
    }

    /**
     * Calls removeAll for the children of the parent with the provided ID.
     * @param parentID ID of the parent whose children are to be removed.
     * @throws ServerArchipelException
     */
    protected <T extends PersistentObject & IPOChild> void genericRemoveAll(long parentID, Class<T> poClass) 
            throws ServerArchipelException
    {
        IPDPOChild<T> pdTable = null;
        try {
            pdTable = (IPDPOChild<T>) PersistenceDelegate.getPersistenceDelegateByPO(poClass);
            // The false flag is passed on to removeAll unchanged; there is no null check here, so
            // a missing delegate goes to the handler.
            pdTable.removeAll(parentID, false);

        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex);
        }
    }    
    
    /**
     * Calls storeAll using the list passed.
     * @param <T> Type of PO.
     * @param parentId ID of the parent whose children are to be stored.
     * @param objectList List of elements to store.
     * @param poClass Class of the PO to load.
     * @throws ServerArchipelException Thrown when an error occurs.
     */
    public <T extends PersistentObject & IPOChild> void genericStoreAll(long parentId, List<T> objectList, Class<T> poClass) throws ServerArchipelException
    {
        IPDPOChild<T> pdTable = null;
        try {
            pdTable = (IPDPOChild<T>) PersistenceDelegate.getPersistenceDelegateByPO(poClass);
            if (pdTable != null) {
                // Stores the whole list under parentId; nothing is stored when no delegate is
                // registered for poClass.
                pdTable.storeAll(parentId, objectList);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex);
        }
    }

}
