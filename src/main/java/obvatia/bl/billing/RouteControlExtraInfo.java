/*
 * Persistent record of extra per-route state linked to a RouteControl. It holds bulk packing and
 * truck loading progress (status, start, end and user), several review flags, tax and finalization
 * status, two batch IDs and a reference to the main RouteControl. Both constructors end in
 * fillDefaultValues, which resets most fields. Java serialization is customized: four
 * LocalDateTime fields are transient. They are written after the default fields as
 * epoch-millisecond longs and rebuilt in the same order on reading.
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;
import obvatia.util.ABSDateUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.time.LocalDateTime;
import java.time.ZoneId;

public class RouteControlExtraInfo extends PersistentObject
{
   /**
    * Status codes 1 to 4 used for bulk packing.
    */
   public static final int STATUS_NOT_STARTED = 1;
   public static final int STATUS_IN_PROGRESS = 2;
   public static final int STATUS_COMPLETED = 3;
   public static final int STATUS_COMPLETED_SHORT = 4;

   public static final int TRUCK_LOAD_STATUS_NOT_STARTED = 1;
   public static final int TRUCK_LOAD_STATUS_IN_PROGRESS = 2;
   public static final int TRUCK_LOAD_STATUS_COMPLETED = 3;
   public static final int TRUCK_LOAD_STATUS_CLOSING_ROUTE = 4;

   /**
    * Tax status codes run from 0 to 6, and a new record starts at TAX_STATUS_NEW (0).
    */
   public static final int TAX_STATUS_NEW = 0;
   public static final int TAX_STATUS_TAXATION_IN_PROGRESS = 1;
   public static final int TAX_STATUS_TAXED = 2;
   public static final int TAX_STATUS_FAILED = 3;
   public static final int TAX_STATUS_POSTING_IN_PROGRESS = 4;
   public static final int TAX_STATUS_POSTED = 5;
   public static final int TAX_STATUS_POSTING_FAILED = 6;

   public static final int FINALIZATION_STATUS_NOT_STARTED = 0;
   public static final int FINALIZATION_STATUS_PENDING = 1;
   public static final int FINALIZATION_STATUS_COMPLETED = 2;

   /**
    * Column name strings, stored exactly as shown; no method of this class uses them.
    */
   public static final String COLUMN_SOILCOUNTREVIEW = "SOILCOUNTREVIEW";
   public static final String COLUMN_NEXTROUTEREVIEW = "NEXTROUTEREVIEW";

   private int bulkPackingStatus;
   /**
    * Transient, so default serialization skips this field; writeObject stores it as a long
    * instead, as it does the other three transient timestamps.
    */
   private transient LocalDateTime bulkPackingStart;
   private transient LocalDateTime bulkPackingEnd;
   /**
    * Starts at -1, as fillDefaultValues assigns, until a user ID is set.
    */
   private long bulkPackedSystemUserID;

   private int truckLoadStatus;
   private transient LocalDateTime truckLoadStartTimestamp;
   private transient LocalDateTime truckLoadEndTimestamp;
   private long truckLoadedSystemUserID;

   private boolean accountsReceivableReview;
   private boolean soilCountReview;
   private boolean invoiceAdjustmentReview;
   private boolean nextRoutePreview;

   private int taxStatus;

   /**
    * fillDefaultValues does not touch the two batch IDs or batchControlForDistributionStatus. A
    * new object therefore has them at 0, and a later reset keeps their old values.
    */
   private long vertexQuoteBatchId;
   private long vertexPostingBatchId;

   private int batchControlForDistributionStatus;

   /**
    * Unlike the four timestamps above, this field is not transient, so defaultWriteObject
    * serializes the LocalDateTime object itself.
    */
   private LocalDateTime finalizationCompleteTimestamp;
   private int finalizationStatus;

   /**
    * Not transient, so a non-null RouteControl is serialized along with this object.
    */
   private RouteControl mainRouteControl;

   private boolean wearerMaintenanceReview;
   private boolean contactsReview;

   public RouteControlExtraInfo()
   {
      // Delegates to the id constructor with -1, so defaults are filled the same way on both
      // paths.
      this(-1l);
   }

   public RouteControlExtraInfo(long id)
   {
      super(id);
      // Runs after super(id), so the defaults are set once the base constructor has stored the id.
      fillDefaultValues();
   }

   @Override
   public void fillDefaultValues()
   {
      bulkPackingStatus         = RouteControlExtraInfo.STATUS_NOT_STARTED;
      bulkPackingStart          = null;
      bulkPackingEnd            = null;
      bulkPackedSystemUserID    = -1;

      // Uses STATUS_NOT_STARTED rather than TRUCK_LOAD_STATUS_NOT_STARTED. Both are 1, so the
      // stored value is the same.
      truckLoadStatus               = RouteControlExtraInfo.STATUS_NOT_STARTED;
      truckLoadStartTimestamp       = null;
      truckLoadEndTimestamp         = null;
      truckLoadedSystemUserID = -1;

      accountsReceivableReview = false;
      soilCountReview = false;
      invoiceAdjustmentReview = false;
      wearerMaintenanceReview = false;
      contactsReview = false;

      nextRoutePreview = false;

      taxStatus = RouteControlExtraInfo.TAX_STATUS_NEW;

      mainRouteControl = null;

      finalizationCompleteTimestamp = null;
      finalizationStatus            = FINALIZATION_STATUS_NOT_STARTED;
   }

   /**
    * Writes the non-transient fields first, then the four timestamps in a fixed order. readObject
    * reads the longs back in exactly this order, so any reordering, addition or removal here must
    * be mirrored there, or values land in the wrong fields.
    */
   private void writeObject(ObjectOutputStream s) throws IOException
   {
      s.defaultWriteObject();
      s.writeLong(fromLocalDateTimeToLong(bulkPackingStart));
      s.writeLong(fromLocalDateTimeToLong(bulkPackingEnd));
      s.writeLong(fromLocalDateTimeToLong(truckLoadStartTimestamp));
      s.writeLong(fromLocalDateTimeToLong(truckLoadEndTimestamp));

   }

   /**
    * Treats the date-time as being in the JVM's default zone, so the same value gives different
    * longs on machines set to different zones. Null gives -999. Example: 1970-01-01T00:01 with a
    * UTC default zone becomes 60000.
    */
   public static long fromLocalDateTimeToLong(LocalDateTime ldt)
   {
      // As atZone resolves it, a time inside a daylight-saving gap is shifted forward, and one
      // inside an overlap takes the earlier offset.
      return ldt!=null ? ldt.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli() : -999;
   }

   private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException
   {
      // Restores the default fields before reading the four longs, matching writeObject's order.
      // The conversion back, including how -999 is treated, is left to ABSDateUtils.
      s.defaultReadObject();
      bulkPackingStart          = ABSDateUtils.fromLongToLocalDateTime(s.readLong());
      bulkPackingEnd            = ABSDateUtils.fromLongToLocalDateTime(s.readLong());
      truckLoadStartTimestamp   = ABSDateUtils.fromLongToLocalDateTime(s.readLong());
      truckLoadEndTimestamp     = ABSDateUtils.fromLongToLocalDateTime(s.readLong());
   }

   public int getBulkPackingStatus()
   {
      return bulkPackingStatus;
   }

   /**
    * No range check: any int is stored, including values outside the STATUS_ constants.
    */
   public void setBulkPackingStatus(int bulkPackingStatus)
   {
      this.bulkPackingStatus = bulkPackingStatus;
   }

   public LocalDateTime getBulkPackingStart()
   {
      return bulkPackingStart;
   }

   public void setBulkPackingStart(LocalDateTime bulkPackingStart)
   {
      this.bulkPackingStart = bulkPackingStart;
   }

   public LocalDateTime getBulkPackingEnd()
   {
      return bulkPackingEnd;
   }

   public void setBulkPackingEnd(LocalDateTime bulkPackingEnd)
   {
      this.bulkPackingEnd = bulkPackingEnd;
   }

   public long getBulkPackedSystemUserID()
   {
      return bulkPackedSystemUserID;
   }

   public void setBulkPackedSystemUserID(long bulkPackedSystemUserID)
   {
      this.bulkPackedSystemUserID = bulkPackedSystemUserID;
   }

   public int getTruckLoadStatus()
   {
      return truckLoadStatus;
   }

   public void setTruckLoadStatus(int truckLoadStatus)
   {
      this.truckLoadStatus = truckLoadStatus;
   }

   public LocalDateTime getTruckLoadStartTimestamp()
   {
      return truckLoadStartTimestamp;
   }

   public void setTruckLoadStartTimestamp(LocalDateTime truckLoadStartTimestamp)
   {
      this.truckLoadStartTimestamp = truckLoadStartTimestamp;
   }

   public LocalDateTime getTruckLoadEndTimestamp()
   {
      return truckLoadEndTimestamp;
   }

   public void setTruckLoadEndTimestamp(LocalDateTime truckLoadEndTimestamp)
   {
      this.truckLoadEndTimestamp = truckLoadEndTimestamp;
   }

   public long getTruckLoadedSystemUserID()
   {
      return truckLoadedSystemUserID;
   }

   public void setTruckLoadedSystemUserID(long truckLoadedSystemUserID)
   {
      this.truckLoadedSystemUserID = truckLoadedSystemUserID;
   }

   public boolean isAccountsReceivableReview()
   {
      return accountsReceivableReview;
   }

   public boolean isSoilCountReview()
   {
      return soilCountReview;
   }

   public void setAccountsReceivableReview(boolean accountsReceivableReview)
   {
      this.accountsReceivableReview = accountsReceivableReview;
   }

   public void setSoilCountReview(boolean soilCountReview)
   {
      this.soilCountReview = soilCountReview;
   }

   public int getTaxStatus()
   {
      return taxStatus;
   }

   /**
    * Accepts any int; it is not checked against the TAX_STATUS_ codes or the order they run in.
    */
   public void setTaxStatus(int taxStatus)
   {
      this.taxStatus = taxStatus;
   }

   public boolean isInvoiceAdjustmentReview()
   {
      return invoiceAdjustmentReview;
   }

   public void setInvoiceAdjustmentReview(boolean invoiceAdjustmentReview)
   {
      this.invoiceAdjustmentReview = invoiceAdjustmentReview;
   }

   public boolean isNextRoutePreview()
   {
      return nextRoutePreview;
   }

   public void setNextRoutePreview(boolean nextRoutePreview)
   {
      this.nextRoutePreview = nextRoutePreview;
   }

   public long getVertexQuoteBatchId()
   {
      return vertexQuoteBatchId;
   }

   public void setVertexQuoteBatchId(long vertexQuoteBatchId)
   {
      this.vertexQuoteBatchId = vertexQuoteBatchId;
   }

   public long getVertexPostingBatchId()
   {
      return vertexPostingBatchId;
   }

   public void setVertexPostingBatchId(long vertexPostingBatchId)
   {
      this.vertexPostingBatchId = vertexPostingBatchId;
   }

   public void setBatchControlForDistributionStatus(int batchControlForDistributionStatus)
   {
      this.batchControlForDistributionStatus = batchControlForDistributionStatus;
   }

   public int getBatchControlForDistributionStatus()
   {
      return batchControlForDistributionStatus;
   }

   public LocalDateTime getFinalizationCompleteTimestamp()
   {
      return finalizationCompleteTimestamp;
   }

   public void setFinalizationCompleteTimestamp(LocalDateTime finalizationCompleteTimestamp)
   {
      this.finalizationCompleteTimestamp = finalizationCompleteTimestamp;
   }

   public int getFinalizationStatus()
   {
      return finalizationStatus;
   }

   /**
    * Not checked against the FINALIZATION_STATUS_ codes 0 to 2 either.
    */
   public void setFinalizationStatus(int finalizationStatus)
   {
      this.finalizationStatus = finalizationStatus;
   }

   public RouteControl getMainRouteControl()
   {
      return mainRouteControl;
   }

   /**
    * Stores the reference as given; nothing is set on the RouteControl to point back here.
    */
   public void setMainRouteControl(RouteControl mainRouteControl)
   {
      this.mainRouteControl = mainRouteControl;
   }

   public boolean isWearerMaintenanceReview()
   {
      return wearerMaintenanceReview;
   }

   public void setWearerMaintenanceReview(boolean wearerMaintenanceReview)
   {
      this.wearerMaintenanceReview = wearerMaintenanceReview;
   }

   public boolean isContactsReview()
   {
      return contactsReview;
   }

   public void setContactsReview(boolean contactsReview)
   {
      this.contactsReview = contactsReview;
   }

}
