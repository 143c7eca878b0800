/*
 * Abstract base for server-side services. It resolves the current session and a localized message
 * bundle, and offers generic create, store, load and list operations. Each of these looks up the
 * persistence delegate registered for a persistent object's class and forwards to it. The
 * parent-child variants cast that delegate to IPDPOChild and act on all children of one parent ID.
 * Every persistence call hands any exception to ExceptionHandlerServer.handle, so callers see a
 * failure only in whatever form that handler produces. Subclasses also get a logger per class,
 * shared string constants and references to sibling services.
 */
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

public abstract class GenericService implements IABSInjectable{

    protected static final String SPACE = " ";
    protected static final String TAB = "\t";
    protected static final String COMMA = ", ";
    protected static final String CRLF = "\r\n";
    protected static final String LF = "\n";
    /**
     * Holds the same value as CRLF.
     */
    protected static final String NEWLINE = "\r\n";
    protected static final String SLASH = "/";
    protected static final String BUNDLE_NAME = "ServerMessages_Res";
    protected static final String ERROR = "Error";
    /**
     * Built from getClass(), so log entries carry the concrete subclass name rather than
     * GenericService.
     */
    protected final Logger logger = Logger.getLogger(this.getClass());

    /**
     * References to sibling services for subclasses to use; nothing in this class assigns them, so
     * they stay null until set from outside.
     */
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

    public GenericService(){
    }

    public Session getSession() {
        return ServerSessionMgr.getCurrentSession();
    }

    public ABSResourceBundle getResourceBundle()
    {
        return getResourceBundle(BUNDLE_NAME);
    }

    protected ABSResourceBundle getResourceBundle(String bundleName)
    {
        // Without a current session the JVM default locale is used; otherwise the session's locale
        // selects the bundle variant. getSession() is called twice, once for the null test and
        // once for the locale.
        return ABSResourceBundle.getBundle(bundleName,
                (getSession() == null) ? Locale.getDefault() : getSession().getLocale());
    }

    //-------------------------------------------------------------------------
    // CRUD aka generic methods
    //-------------------------------------------------------------------------

    public long genericCreate(PersistentObject obj) throws ServerArchipelException
    {
        try
        {
            // The delegate is chosen by the object's runtime class, so a subclass instance goes to
            // the delegate registered for that subclass.
            IPersistenceDelegate pdTable = PersistenceDelegate.getPersistenceDelegateByPO(obj.getClass());
            pdTable.create(obj);
        }
        catch (Exception ex)
        {
            ExceptionHandlerServer.handle(ex);
        }
        // Returns whatever ID the object holds after create. This line is also reached when the
        // handler returns instead of throwing, in which case the ID may still be the one from
        // before the call.
        return obj.getID();
    }

    public void genericStore(PersistentObject obj) throws ServerArchipelException
    {
        try
        {
            IPersistenceDelegate pdTable = PersistenceDelegate.getPersistenceDelegateByPO(obj.getClass());
            pdTable.store(obj);
        }
        catch (Exception ex)
        {
            ExceptionHandlerServer.handle(ex);
        }
    }

    public void genericStoreInfo(PersistentObject obj) throws ServerArchipelException
    {
        try
        {
            IPersistenceDelegate pdTable = PersistenceDelegate.getPersistenceDelegateByPO(obj.getClass());
            pdTable.storeInfo(obj);
        }
        catch (Exception ex)
        {
            ExceptionHandlerServer.handle(ex);
        }
    }

    public <T extends PersistentObject> T genericLoad(long id, Class<T> poClass) throws ServerArchipelException
    {
        T po = null;
        try
        {
            IPersistenceDelegate<T> pdTable = PersistenceDelegate.getPersistenceDelegateByPO(poClass);
            // A fresh instance is built through its no-argument constructor and given only the ID;
            // the delegate then fills it in place. A class without an accessible no-argument
            // constructor fails here and goes to the handler.
            po = poClass.getDeclaredConstructor().newInstance();
            po.setID(id);
            pdTable.load(po);
        }
        catch (Exception ex)
        {
            ExceptionHandlerServer.handle(ex);
        }
        // If the handler returns instead of throwing, the result is null when the failure came
        // before instantiation, or otherwise the instance as far as loading got.
        return po;
    }

    public <T extends PersistentObject> T genericLoadInfo(long id, Class<T> poClass) throws ServerArchipelException
    {
        T po = null;
        try
        {
            IPersistenceDelegate<T> pdTable = PersistenceDelegate.getPersistenceDelegateByPO(poClass);
            po = poClass.getDeclaredConstructor().newInstance();
            po.setID(id);
            pdTable.loadInfo(po);
        }
        catch (Exception ex)
        {
            ExceptionHandlerServer.handle(ex);
        }

        return po;
    }

    public <T extends PersistentObject> ArrayList<T> genericGetAll(SelectionCriteria sc, Class<T> poClass) throws ServerArchipelException
    {
        IPersistenceDelegate<T> pdTable=null;
        try
        {
            pdTable = PersistenceDelegate.getPersistenceDelegateByPO(poClass);
            // A class with no registered delegate yields an empty list rather than an error.
            if (pdTable != null)
            {
                return pdTable.getCollection(sc);
            }
        }
        catch (Exception ex)
        {
            ExceptionHandlerServer.handle(ex);
        }
        // Also reached when the handler returns after a failure, so an empty list does not by
        // itself mean no rows matched.
        return new ArrayList<T>();
    }

    public <T extends PersistentObject & IPOChild> List<T> genericLoadAll(long parentId, Class<T> poClass) throws ServerArchipelException
    {
        IPDPOChild<T> pdTable=null;
        try
        {
            // This is an unchecked cast: a delegate that does not implement IPDPOChild raises
            // ClassCastException here, which is passed to the handler.
            pdTable = (IPDPOChild<T>) PersistenceDelegate.getPersistenceDelegateByPO(poClass);
            if (pdTable != null)
            {
                return pdTable.loadAll(parentId);
            }
        }
        catch (Exception ex)
        {
            ExceptionHandlerServer.handle(ex);
        }
        return new ArrayList<T>();
    }



    protected <T extends PersistentObject & IPOChild> void genericRemoveAll(long parentID, Class<T> poClass) throws ServerArchipelException
    {
        IPDPOChild<T> pdTable=null;
        try
        {
            pdTable = (IPDPOChild<T>) PersistenceDelegate.getPersistenceDelegateByPO(poClass);
            // There is no null test here, unlike the other child operations, so a missing delegate
            // shows up as a NullPointerException routed to the handler.
            pdTable.removeAll(parentID, false);

        }
        catch (Exception ex)
        {
            ExceptionHandlerServer.handle(ex);
        }
    }

    public <T extends PersistentObject & IPOChild> void genericStoreAll(long parentId, List<T> objectList,
                                                                        Class<T> poClass) throws ServerArchipelException
    {
        IPDPOChild<T> pdTable=null;
        try
        {
            pdTable = (IPDPOChild<T>) PersistenceDelegate.getPersistenceDelegateByPO(poClass);
            // Without a registered delegate the list is skipped without any error.
            if (pdTable != null)
            {
                pdTable.storeAll(parentId, objectList);
            }
        }
        catch (Exception ex)
        {
            ExceptionHandlerServer.handle(ex);
        }
    }


}
