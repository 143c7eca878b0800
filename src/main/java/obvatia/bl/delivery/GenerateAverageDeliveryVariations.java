/*
 * Generates delivery variations for one delivery date from stored per-distribution-point delivery
 * averages, scaled by a percentage, and reports each one as a fixed-width text line through a
 * progress listener. The public method fetches averages filtered by customer, department,
 * distribution point, activity, product group, product and merchandise-type ranges. It builds one
 * variation per average and tries to create it; on a unique-index collision it adds the new amount
 * to the matching existing row instead. A temporary delivery stop can mark a new variation as
 * processed, depending on a plant setting read once at initialization, and created and updated
 * counts are summarised at the end.
 */
package obvatia.bl.delivery;

import obvatia.bl.MethodObject;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.dal.customer.IPDTemporaryDeliveryStop;
import obvatia.dal.delivery.IPDDeliveryAverage;
import obvatia.dal.delivery.IPDDeliveryVariations;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.exceptions.UniqueConstrainedException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSStringUtils;
import obvatia.util.ProxyCallbackProgressListener;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;

import javax.annotation.PostConstruct;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

// Method object to create delivery variations based on the average found for a certain day in a distribution point
@Service
@Scope("prototype")
public class GenerateAverageDeliveryVariations implements MethodObject {
  /**
   * Message bundle resolved in initialize for the session locale; every header, label and summary
   * text comes from it.
   */
  private ABSResourceBundle res;
  
  /**
   * Taken from the server session manager when the instance is constructed, so locale, plant and
   * language belong to the session active at that moment; prototype scope gives each lookup a
   * fresh instance.
   */
  private Session session = ServerSessionMgr.getCurrentSession();

  /**
   * Set at the start of each generate call and read by showMessage; while it is null, all report
   * output is dropped.
   */
  private ProxyCallbackProgressListener proxyPL;

  /**
   * NEWLINE is sent as a message of its own to produce blank separator lines in the report.
   */
  private final static String NEWLINE = "\r\n";
  private final static String SPACE = " ";

  private IPDDeliveryVariations pdDeliveryVariations;
  private IPDDeliveryAverage pdDeliveryAverage;
  private IPDTemporaryDeliveryStop pdTemporaryDeliveryStop;
  private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;
  /**
   * Plant setting; only the value 2 has an effect here, making a temporary delivery stop mark new
   * variations as processed. Any other value, including the fallback 0, leaves them unprocessed.
   */
  private int ssAlwaysConsiderDelStopCPL;
    
  
  /**
   * Runs once after the container builds the instance, so the bundle and the setting stay fixed
   * for the instance's life; the settings manager must already be available at this point.
   */
  @PostConstruct
  private void initialize() {
    res = ABSResourceBundle.getBundle("GenerateAverageDeliveryVariations_Res", session.getLocale());
    
    try {
      ssAlwaysConsiderDelStopCPL = systemSettingsAndModulesMgr.getIntSettingValue(session.getCurrentBusinessUnit().getPlant(), "ALWAYSCONSIDERDELSTOPCPL");
    }
    catch (Exception e) {
      ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
      // Fall back to 0 when the setting cannot be read
      ssAlwaysConsiderDelStopCPL = 0;
    }
  }
  
  /**
   * Generates delivery variations as found based on the average delivery table
   * @throws Exception
   */
  public void generateAverageDeliveryVariations(ProxyCallbackProgressListener proxyPL, Date deliveryDate, long minCustomerNo, long maxCustomerNo, long minDepartmentNo, long maxDepartmentNo,
      long minDistributionPointNo, long maxDistributionPointNo, String minActivityCode, String maxActivityCode, String minProductGroupCode, String maxProductGroupCode, String minProductCode, 
      String maxProductCode, boolean garments, boolean nonGarments, boolean sales, ReasonCode reasonCode, int multiply, String reference, boolean fixedQuantity) throws Exception {
    // Stored in the field so showMessage can reach it; the title, date, optional reason code and
    // optional reference are written before any data is read.
    this.proxyPL = proxyPL;
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");

    showMessage(res.getString("titleGenerateAverageDeliveryVariations"));
    showMessage(res.getString("msgDeliveryDate") + ": " + dateFormat.format(deliveryDate));
    if (reasonCode != null) {
      showMessage(res.getString("msgReasonCode") + ": " + reasonCode.getCode() + " " + reasonCode.getDescription(session.getCurrentLanguage()).getDescription());
    }
    if (reference != null && !"".equals(reference)) {
      showMessage(res.getString("msgReference") + ": " + reference);
    }
    
    showMessage(NEWLINE);

    // Types of merchandise: 2 = garments, 1 = non-garments, 3 = sales
    ArrayList allowedTypesOfMerchandize = new ArrayList();
    // Each enabled flag adds its numeric type to the filter; if all three flags are false the list
    // stays empty and is passed to the query as it is.
    if (garments) {
      allowedTypesOfMerchandize.add(Integer.valueOf(2));
    }
    if (nonGarments) {
      allowedTypesOfMerchandize.add(Integer.valueOf(1));
    }
    if (sales) {
      allowedTypesOfMerchandize.add(Integer.valueOf(3));
    }
    
    ArrayList deliveryAverages;
    try {
      // The ranges and the merchandise-type list go straight to the query; the result is a raw
      // list whose elements are cast to DeliveryAverage in the loop.
      deliveryAverages = pdDeliveryAverage.getDeliveryAveragesForGenerateAverageDeliveryVariations(deliveryDate, minCustomerNo, maxCustomerNo, minDepartmentNo, maxDepartmentNo, minDistributionPointNo,
          maxDistributionPointNo, minActivityCode, maxActivityCode, minProductGroupCode, maxProductGroupCode, minProductCode, maxProductCode, 
          allowedTypesOfMerchandize);
      
      // A null result and an empty result both lead to the single no-variations message, with no
      // header printed.
      if (deliveryAverages != null && !deliveryAverages.isEmpty()) {
        long totalDeliveryVariationsCreated = 0;
        long totalDeliveryVariationsUpdated = 0;
        
        // Both header rows use the column widths 12, 25, 15, 15, 12, 25, 12, 12 and 8 that each
        // data line uses, so labels split over two resource keys line up; changing one width means
        // changing it in all three places.
        String msg = ABSStringUtils.rightPad(res.getString("msgCustomerNumber1"), 12, ' ') + ABSStringUtils.rightPad(res.getString("msgCustomerName"), 25, ' ')
          + ABSStringUtils.rightPad(res.getString("msgDepartment"), 15, ' ') + ABSStringUtils.rightPad(res.getString("msgDistributionPoint1"), 15, ' ')
          + ABSStringUtils.rightPad(res.getString("msgProductCode1"), 12, ' ') + ABSStringUtils.rightPad(res.getString("msgProductDescription"), 25, ' ')
          + ABSStringUtils.rightPad(res.getString("msgSizeCode1"), 12, ' ') + ABSStringUtils.rightPad(res.getString("msgFinishingMethodCode1"), 12, ' ')
          + ABSStringUtils.rightPad(res.getString("msgQuantity"), 8, ' ');
        showMessage(msg);

        msg = ABSStringUtils.rightPad(res.getString("msgCustomerNumber2"), 12, ' ') + ABSStringUtils.rightPad("", 25, ' ')
            + ABSStringUtils.rightPad("", 15, ' ') + ABSStringUtils.rightPad(res.getString("msgDistributionPoint2"), 15, ' ')
            + ABSStringUtils.rightPad(res.getString("msgProductCode2"), 12, ' ') + ABSStringUtils.rightPad("", 25, ' ')
            + ABSStringUtils.rightPad(res.getString("msgSizeCode2"), 12, ' ') + ABSStringUtils.rightPad(res.getString("msgFinishingMethodCode2"), 12, ' ')
            + ABSStringUtils.rightPad("", 8, ' ');
        showMessage(msg);

        // 160 dashes, wider than the 136 characters of the padded columns.
        showMessage(ABSStringUtils.rightPad("", 160, '-'));

        for (Iterator it=deliveryAverages.iterator(); it.hasNext(); ) {
          DeliveryAverage da = (DeliveryAverage) it.next();
          String line = "";
          DeliveryVariations dv = new DeliveryVariations();
          // Only IDs are copied into new entity objects, so the variation points at the
          // distribution point, product, size and finishing method of the average's product list
          // entry.
          dv.setDistributionPoint(new DistributionPoint(da.getProductListPerDistribPoint().getDistributionPoint().getID()));
          dv.setProduct(new Product(da.getProductListPerDistribPoint().getProduct().getID()));
          dv.setSizeDefinition(new SizeDefinition(da.getProductListPerDistribPoint().getSizeDefinition().getID()));
          dv.setFinishingMethod(new FinishingMethod(da.getProductListPerDistribPoint().getFinishingMethod().getID()));
          dv.setDeliveryDate(deliveryDate);
          dv.setOrigin(3);
          // The average is scaled by multiply as a percentage; for example, an average of 10 with
          // multiply 150 gives 10 * 150 / 100 = 15.
          int amount = Math.round(da.getAverage() * multiply / 100);
          dv.setAmount(amount);
          dv.setFixedAmount(fixedQuantity);
          // An empty reference is stored as null, using the same blank check as the header line.
          dv.setReference(reference != null && !"".equals(reference) ? reference : null);
          // Consider temporary delivery stop
          dv.setProcessed(shouldSetDVToProcessed(dv));
          dv.setPackingNote(null);
          dv.setCauseNote(null);

          // Set data from given reason code
          if (reasonCode != null) {
            dv.setReasonCode(new ReasonCode(reasonCode.getID()));
            // Inventory triggers 1, 2 and 3 adjust the rent quantity
            if (reasonCode.getInventoryTrigger() == 1 || reasonCode.getInventoryTrigger() == 2
                || reasonCode.getInventoryTrigger() == 3) {
              dv.setUpdateRentQty(true);
              dv.setAdjustmentReason(new ReasonCode(reasonCode.getID()));
            }
            else {
              dv.setUpdateRentQty(false);
              dv.setAdjustmentReason(null);
            }
          }
          else {
            dv.setReasonCode(null);
            dv.setUpdateRentQty(false);
            dv.setAdjustmentReason(null);
          }
          
          dv.setSoilCountSubType(0);
          dv.setPlantDepartment(null);

          // Check if there exists outstanding delivery variations for this date                                                      
          int outstandingAmount = pdDeliveryVariations.getAllOutstandingDeliveryVariationsForDeliveryDate(dv.getDistributionPoint().getID(), dv.getProduct().getID(),
              dv.getSizeDefinition().getID(), dv.getFinishingMethod().getID(), dv.getDeliveryDate());

          // The created counter goes up before the insert, and only for unprocessed variations;
          // the collision branch below moves one count from created to updated when the existing
          // row is unprocessed.
          if (!dv.isProcessed()) {
            totalDeliveryVariationsCreated++;
          }
          
          // The insert is tried first; a UniqueConstrainedException signals that a row with the
          // same key already exists.
          try {
            pdDeliveryVariations.create(dv, false);
          }
          catch (UniqueConstrainedException ex) {
            // Finds the existing row by every field of the unique index, passing -1 for each
            // absent packing note, cause note, web order line, reason code and adjustment reason.
            DeliveryVariations delVarTemp = pdDeliveryVariations.getDeliveryVariationsByUniqueIndex(dv.getDistributionPoint().getID(), dv.getProduct().getID(), dv.getSizeDefinition().getID(), 
                dv.getFinishingMethod().getID(), dv.getPackingNote() != null ? dv.getPackingNote().getID() : -1, dv.isProcessed(), dv.getDeliveryDate(), dv.getOrigin(), dv.getCauseNote() != null ? 
                    dv.getCauseNote().getID() : -1, dv.isUpdateRentQty(), dv.getSoilCountSubType(), dv.getReference(), dv.getWebOrderLine() == null ? -1 : dv.getWebOrderLine().getID(), dv.getID(), 
                        dv.getReasonCode() != null ? dv.getReasonCode().getID() : -1, dv.getAdjustmentReason() != null ? dv.getAdjustmentReason().getID() : -1);
            // If the collision cannot be matched to a row, the original exception is rethrown and
            // ends the whole run through the outer catch.
            if (delVarTemp == null) {
              throw ex;
            }
            else {
              // Re-calculate outstanding
              outstandingAmount = outstandingAmount - delVarTemp.getAmount();
              // Raise existing delivery variations if found
              amount = delVarTemp.getAmount() + dv.getAmount();
              // The existing row keeps its ID and other fields, and only its amount grows.
              // Example: outstanding 10, existing amount 4 and new amount 6 give outstanding 6 and
              // amount 10, so the report line shows 16.
              delVarTemp.setAmount(amount);
              pdDeliveryVariations.storeInfo(delVarTemp);
              if (!delVarTemp.isProcessed()) {
                // Entry already existed, so count it as updated instead of created
                totalDeliveryVariationsCreated--;
                totalDeliveryVariationsUpdated++;
              }
            }
          }
          // Only show if outstanding amount is positive or the variation is not processed
          if(!(outstandingAmount <= 0 && dv.isProcessed())) {
            // The product description falls back to the product code when there is no text for the
            // current language.
            String productDesc = da.getProductListPerDistribPoint().getProduct().getDescription(session.getCurrentLanguage()).getDescription();
            if (productDesc == null) {
              productDesc = da.getProductListPerDistribPoint().getProduct().getCode();
            }
            // Both the description and the customer name are cut to 24 characters, so at least one
            // pad space separates them from the next column.
            if (productDesc.length() > 24) {
              productDesc = productDesc.substring(0, 24);
            }
            String customerName = da.getProductListPerDistribPoint().getDistributionPoint().getDepartment().getCustomer().getName();
            if (customerName.length() > 24) {
              customerName = customerName.substring(0, 24);
            }
            // The quantity column shows the new or raised amount plus the outstanding amount found
            // for the same key and date.
            line = ABSStringUtils.rightPad(String.valueOf(da.getProductListPerDistribPoint().getDistributionPoint().getDepartment().getCustomer().getNumber()), 12, ' ') + 
              ABSStringUtils.rightPad(customerName, 25, ' ') + ABSStringUtils.rightPad(String.valueOf(da.getProductListPerDistribPoint().getDistributionPoint().getDepartment().getNumber()), 15, ' ') + 
              ABSStringUtils.rightPad(String.valueOf(da.getProductListPerDistribPoint().getDistributionPoint().getDistributionPointNumber()), 15, ' ') +
              ABSStringUtils.rightPad(da.getProductListPerDistribPoint().getProduct().getCode(), 12, ' ') + 
              ABSStringUtils.rightPad(productDesc, 25, ' ') +
              ABSStringUtils.rightPad(da.getProductListPerDistribPoint().getSizeDefinition().getCode(), 12, ' ') +
              ABSStringUtils.rightPad(da.getProductListPerDistribPoint().getFinishingMethod().getCode(), 12, ' ') +
              ABSStringUtils.rightPad(String.valueOf(amount + outstandingAmount), 8, ' ');

            showMessage(line);
          }
        }
      
        // Show summary only if something was created or updated
        if (totalDeliveryVariationsCreated > 0 || totalDeliveryVariationsUpdated > 0) {
          // Both totals use the same created prefix key; only the suffix key differs between
          // created and updated.
          showMessage(ABSStringUtils.rightPad("", 160, '-'));
          showMessage(NEWLINE);
          if (totalDeliveryVariationsCreated > 0) {
            showMessage(res.getString("msgTotalDeliveryVariationsCreated1") + " " + totalDeliveryVariationsCreated + " " + res.getString("msgTotalDeliveryVariationsCreated2"));
          }
          if (totalDeliveryVariationsUpdated > 0) {
            showMessage(res.getString("msgTotalDeliveryVariationsCreated1") + " " + totalDeliveryVariationsUpdated + " " + res.getString("msgTotalDeliveryVariationsUpdated2"));
          }
        }
      }
      else {
        showMessage(res.getString("msgNoDeliveryVariationsCreated"));
      }
    }
    catch (Exception e) {
      // Any failure, including a rethrown unique-constraint error, is reported as an error line
      // and passed to the server exception handler; variations stored earlier in the loop are not
      // revisited here.
      showMessage("Error: " + e.getMessage());
      ExceptionHandlerServer.handle(e);
    }
  }

  /**
   * Checks if delivery variations should be set to processed based on
   * system setting ALWAYSCONSIDERDELSTOPCPL
   * @param dv
   * @return
   * @throws ServerArchipelException 
   */
  private boolean shouldSetDVToProcessed(DeliveryVariations dv) throws ServerArchipelException {
    // Only setting value 2 triggers the lookup, which uses product, size, finishing method,
    // distribution point and delivery date, so those must be set on dv before this is called, as
    // the loop does.
    if (ssAlwaysConsiderDelStopCPL == 2) {
      if (pdTemporaryDeliveryStop.hasTemporaryDeliveryStop(dv.getProduct().getID(), dv.getSizeDefinition().getID(), dv.getFinishingMethod().getID(),
          dv.getDistributionPoint().getID(), dv.getDeliveryDate())) {
        return true;
      }
    }
    
    return false;
  }

  /**
   * Sends one line to the progress listener; generateAverageDeliveryVariations must have set the
   * field for anything to appear.
   */
  private void showMessage(String message) {
    if (proxyPL != null) {
      proxyPL.setMessage(message);
    }
  }
}
