package obvatia.bl.delivery;

import obvatia.bl.ABSModules;
import obvatia.bl.HelperService;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.StandardDeliveryLine;
import obvatia.bl.customer.WebServiceLog;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.session.AppServerCache;
import obvatia.bl.webservice.blweb.InterfaceBOSGenericWebSrv;
import obvatia.bl.webservice.errors.ErrorMessages;
import obvatia.bl.webservice.process.ProcessDeliveryVariation;
import obvatia.bl.webservice.process.ProcessStandardDeliveries;
import obvatia.dal.AbsTransactional;
import obvatia.dal.applicationaccess.IPDSysUserProfile;
import obvatia.dal.garment.IPDPurchaseOrderLine;
import obvatia.dal.product.IPDProduct;
import obvatia.dto.DTONumber;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.exceptions.TransactionShouldNotBeCommittedException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSDateUtils;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.addpackingnoterequest.AddPackingNoteRequest;

import java.io.IOException;
import java.sql.Date;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import javax.xml.bind.JAXBException;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;
import obvatia.bl.Main;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.Stop;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.TransportArticle;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.PlantDepartment;
import obvatia.bl.webservice.process.ProcessAddPackingNote;
import obvatia.webservice.generated.xmlbindings.addpackingnoterequest.ArrayOfPackingnoteLine;
import obvatia.webservice.generated.xmlbindings.addpackingnoterequest.PackingnoteLine;
import java.math.BigInteger;
import java.util.Iterator;
import java.util.List;
import obvatia.bl.customer.CustomerActivities;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.StandardDelivery;
import obvatia.bl.product.ProductGroup;
import obvatia.bl.webservice.process.ProcessCancelPackingNote;
import obvatia.util.SelectionCriteria;
import obvatia.webservice.generated.xmlbindings.cancelpackingnoterequest.CancelPackingNoteRequest;
import obvatia.bl.DescriptionObject;
import obvatia.bl.billing.SalesJournalGroup;
import obvatia.bl.billing.TaxGroup;
import obvatia.bl.billing.TurnoverGroup;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.process.ProcessTurnoverGroup;
import obvatia.dal.AbsPropagation;
import obvatia.bl.product.Activity;
import obvatia.bl.webservice.process.ProcessProductGroup;
import obvatia.dal.Transaction;
import obvatia.dal.customer.PDCountry;
import obvatia.bl.garment.PurchaseOrderHeader;
import obvatia.bl.product.ProductModificationGroup;
import obvatia.bl.product.SizeType;
import obvatia.bl.garment.FinishingCode;
import obvatia.bl.garment.Image;
import obvatia.bl.garment.QualityGrade;
import obvatia.bl.product.Color;
import obvatia.bl.product.EmblemFont;
import obvatia.bl.product.Fabric;
import obvatia.bl.product.ProductFinishingMethod;
import obvatia.bl.product.ProductRanking;
import obvatia.bl.product.ProductSize;
import obvatia.bl.product.WeighingCategory;
import obvatia.bl.product.PackContents;
import obvatia.bl.webservice.process.ProcessProduct;
import obvatia.bl.webservice.process.ProcessPurchaseOrderConfirmation;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.garment.PurchaseOrderLine;
import obvatia.bl.garment.WorkOrder;
import obvatia.bl.garment.WorkOrderLine;
import obvatia.exceptions.ExhaustedResultSetException;


/**
 * <p>Title: InterfaceBOSWebSrv</p>
 * <p>Description: The web service for BOS interface.</p>
 *
 * Prototype scope gives each injection its own instance, so the result lists (sdResult, poResult)
 * held as fields are not shared between callers.
 *
 * Prototype scope gives each request its own instance. This matters because prodResult is a field
 * that this method resets and fills on every call.
 */
@Service
@Scope("prototype") 
public class InterfaceBOSWebSrv extends InterfaceBOSGenericWebSrv {

	/**
	 * Product data access. getPackingNoteLine uses it to query active products by code,
	 * fillPackContents and getProduct to load products, and getErrorCodeProdList to load, create,
	 * store and check EAN uniqueness.
	 */
	private IPDProduct pdProduct;

  /**
   * getPackingNoteLine
   *
   * @param prodCode String
   * @param custID long
   * @param deliveryDate Date
   * @param sizeCode String
   * @param buID long
   * @param fmCode String
   * @param qty int
   * @param location String
   * @param packNoteID long
   * @param remark String
   * @param invBUID long
   * @throws ServerArchipelException
   * @return PackingNoteLine
   *
   * On a validation failure the returned line only carries the error code
   * in its packing instructions remark.
   */
  private PackingNoteLine getPackingNoteLine(String prodCode, long custID,
                                             Date deliveryDate,
                                             String sizeCode, long buID,
                                             String fmCode, int qty,
                                             String location, long packNoteID,
                                             String remark, long invBUID) throws
      ServerArchipelException
  {
    // The checks below run in a fixed order and the first failure returns at once. The order is:
    // active product, customer activity and its invoice business unit, price list at the delivery
    // date, size, price list at the size, finishing method, price list at the size and finishing
    // method, quantity. Only when every check passes is a record written.
    String errorCode = "";
    // ID -1 marks a line that was not stored. processPackingNoteLine treats such a line as failed
    // and takes its remarkForPackingInstructions as the error code, so each early return below
    // writes its code there.
    PackingNoteLine pnl = new PackingNoteLine( -1);
    try
    {
      // get product
      Product prod = null;
      ArrayList list = null;
      // The same SelectionCriteria object is reused for the customer-activity query after
      // resetConditions, so its conditions must be cleared before the second use.
      SelectionCriteria sc = new SelectionCriteria();
      sc.addCondition("code", 1, prodCode, 9);
      sc.addCondition("active", 1, "Y", 9);
      // Filters on the product code together with the active flag "Y", so a product that exists
      // but is inactive is reported the same way as a missing one, with PRD001.
      list = pdProduct.getCollection(sc);
      if (list != null && list.size() >= 1)
      {
        // When several active rows share the code, only the first one returned is used.
        prod = (Product) list.get(0);
        // A product without a product group skips both customer-activity checks and goes straight
        // on to the price-list lookups.
        if (prod.getProductGroup() != null)
        {
          // A new ProductGroup is loaded by the group's ID so that its activity is available for
          // the customer-activity query.
          ProductGroup pg = new ProductGroup(prod.getProductGroup().getID());
          pdProductGroup.loadInfo(pg);
          sc.resetConditions();
          // The customer must have an activity record for the group's activity with buID as the
          // process business unit. The caller passes the business unit resolved from the packing
          // note's business unit code.
          sc.addCondition("customer_id", 1, new Long(custID), 9);
          sc.addCondition("activity_id", 1,
                          new Long(pg.getActivity().getID()), 9);
          sc.addCondition("processbusinessunit", 1,
                          new Long(buID), 9);
          list = pdCustomerActivities.getCollection(sc);
          if (list == null || list.isEmpty())
          {
            // PNT002: no customer activity matches customer, activity and process business unit.
            pnl.setRemarkForPackingInstructions("PNT002");
            return pnl;
          }
          else
          {
            // Only the first matching customer activity is compared. Its invoice business unit
            // must equal invBUID, which processPackingNoteLine takes from the invoice business
            // unit already stored on the packing note; any difference gives PNT003.
            if (invBUID != ( (CustomerActivities) list.get(0)).
                getInvoiceBusinessUnit().getID())
            {
              pnl.setRemarkForPackingInstructions("PNT003");
              return pnl;
            }
          }
        }
      }
      else
      {
        pnl.setRemarkForPackingInstructions("PRD001");
        return pnl;
      }

      // This first price-list lookup uses only delivery date, customer and product; a null result
      // means the product is not on the customer's list and gives PLC001. The delivery date is
      // rebuilt as a new java.sql.Date from its millisecond value.
      ProductListPerCustomer plpc = pdProductListPerCustomer.
          getProductListPerCustomer(new Date(deliveryDate.getTime()), custID,
                                    prod.getID());
      if (plpc == null)
      {
        pnl.setRemarkForPackingInstructions("PLC001");
        return pnl;
      }

      long sizeID = 0;
      try
      {
        // Any failure to find the size code, including a missing row, is logged without rethrowing
        // and reported as PRD002.
        sizeID = HelperService.getIDByCode("SIZEDEFINITION", "CODE",
                                           "SIZEDEFINITION_ID",
                                           sizeCode);
      }
      catch (Exception ex)
      {
        ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
        //Size Code '{0}' does not exist.
        pnl.setRemarkForPackingInstructions("PRD002");
        return pnl;
      }

      // The size code "*" skips the product-size check, but it still needs a SIZEDEFINITION row
      // with that code, because the lookup above runs first.
      if (!"*".equals(sizeCode))
      {
        // For any other code the size must be defined for this product, otherwise PRD002 is
        // returned just as for an unknown code.
        if (!pdProductSize.existsProductSize(prod.getID(), sizeID))
        {
          //Size Code '{0}' does not exist.
          pnl.setRemarkForPackingInstructions("PRD002");
          return pnl;
        }
      }

      errorCode = "PLC002";
      // The second lookup narrows the price list to the resolved size. The finishing method is
      // passed as -1 here because it is only resolved further down; the third lookup repeats the
      // query with it.
      plpc = pdProductListPerCustomer.getProductListPerCustomer(new Date(
          deliveryDate.getTime()), custID, prod.getID(), sizeID, -1, -1, false,
          true);
      if (plpc == null)
      {
        //Code/Description '{0}' does not exist at deliveryDate '{1}'. Price Per Customer for this product doesn't exist.
        pnl.setRemarkForPackingInstructions("PLC002");
        return pnl;
      }

      long fmID = 0;
      try
      {
        // Everything in this try, from the code lookup to loadInfo and existsFinMethodSize,
        // reports PRD003 on an exception, so a database failure and an unknown code give the same
        // result.
        fmID = HelperService.getIDByCode("FINISHINGMETHOD", "CODE",
                                         "FINISHINGMETHOD_ID", fmCode);
        FinishingMethod fm = new FinishingMethod(fmID);
        pdFinishingMethod.loadInfo(fm);
        // An inactive finishing method gives PRD003, the same code as an unknown one.
        if (!fm.isActive())
        {
          //Finishing Method Code '{0}' is inactive.
          pnl.setRemarkForPackingInstructions("PRD003");
          return pnl;
        }

        // PRD004 when the finishing method is not defined for this product.
        if (!pdProductFinishingMethod.existsFinMethodSize(prod.getID(), fmID))
        {
          //Finishing Method/Size combination doesnot exist
          pnl.setRemarkForPackingInstructions("PRD004");
          return pnl;
        }
      }
      catch (Exception ex)
      {
        ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
        //Finishing Method Code '{0}' does not exist.
        pnl.setRemarkForPackingInstructions("PRD003");
        return pnl;
      }

      errorCode = "PLC003";
      // The third and most specific lookup, with size and finishing method. The entry it returns
      // also supplies the custom code and description stored on the line.
      plpc = pdProductListPerCustomer.getProductListPerCustomer(new Date(
          deliveryDate.getTime()), custID, prod.getID(), sizeID, fmID, -1, false,
          true);
      if (plpc == null)
      {
        //Code/Description '{0}' does not exist at deliveryDate '{1}'. Price Per Customer for this product doesn't exist.
        pnl.setRemarkForPackingInstructions("PLC003");
        return pnl;
      }
      // Quantity is checked only after all lookups. Examples: 0 and 10000 give PNT004, while 1 and
      // 9999 pass.
      if ( (qty > 9999) || (qty < 1))
      { // Quantity '{0}' outside valid range [1-9999].
        pnl.setRemarkForPackingInstructions("PNT004");
        return pnl;
      }

      // A record is only created here. If storing fails, addPackingNoteLineRecord returns null,
      // and the caller reports that as PNT008 in codeAdditional.
      pnl = addPackingNoteLineRecord(prod.getID(), sizeID, fmID, qty,
                                     packNoteID, location,
                                     remark, plpc.getCustomDescription(),
                                     plpc.getCustomCode(),
                                     prod.getPackingSequence());
    }
    catch (Exception ex)
    {
      // Unexpected exceptions go to handle rather than handleWithLogOnly. If handle returns, pnl
      // is returned as it stood, normally the ID -1 placeholder with no error code in its remark.
      ExceptionHandlerServer.handle(ex, ex.getMessage());
    }
    return pnl; // good result for PackingNoteLine
  }

  /**
   * getPackingNote
   *
   * @param deliveryDate Date
   * @param custNumber long
   * @param departmentNumber long
   * @param distributionPointNumber long
   * @param deliveryPointCode String
   * @param businessUnitCode String
   * @param transportarticleCode String
   * @param remark String
   * @param extendedRemark int
   * @param referenceNumber String
   * @param prodID long
   * @param plantDeptCode String
   * @throws ServerArchipelException
   * @return PackingNote
   *
   * On a validation failure the returned packing note only carries the error code
   * in its remark.
   */
  private PackingNote getPackingNote(Date deliveryDate, long custNumber,
                                     long departmentNumber,
                                     long distributionPointNumber,
                                     String deliveryPointCode,
                                     String businessUnitCode,
                                     String transportarticleCode,
                                     String remark,
                                     int extendedRemark,
                                     String referenceNumber,
                                     long prodID,
                                     String plantDeptCode) throws
      ServerArchipelException
  {

    //check customer number (CUSTOMERNUMBER into CUSTOMER)
    long custID = 0;
    // The customer is kept as an object because its active flag and its active and inactive dates
    // are checked below.
    Customer cust = null;
    Date cutOffdate = null;
    // On any failure this ID -1 note is returned with the error code in its remark.
    // processPackingNoteLine detects ID -1 and copies the remark into its error code.
    PackingNote packNote = new PackingNote( -1);
    try
    {
      // Any exception in this block, whether from a missing customer number, the customer query or
      // the cut-off date query, ends in the catch below with CUS001.
      custID = HelperService.getIDByCode("CUSTOMER", "CUSTOMERNUMBER",
                                         "CUSTOMER_ID", new Long(custNumber));

      //get customer info
      cust = pdCustomer.getCustomerInfoForActive(custID);
      // The cut-off date is read for the customer and the product of the first request line,
      // before the active checks, so a failure here also reports CUS001.
      cutOffdate = pdCustomerActivities.getCutOffDateForProduct(custID, prodID);

      //Customer active flag must be set to 'Y'
      if (!cust.isActive())
      {
        //Customer is inactive.
        packNote.setRemark("CUS002");
        return packNote;
      }

      //Customer inactive date is larger than required date.
      //Customer active date is smaller than required date.
      if (ABSDateUtils.compareSQLDates(cust.getDateInactive(), deliveryDate) <= 0 ||
          ABSDateUtils.compareSQLDates(cust.getDateActive(), deliveryDate) > 0)
      {
        //Moment of use is out of given date frame.
        packNote.setRemark("CUS009");
        // Reached when the inactive date is on or before the delivery date, or the active date is
        // after it. An inactive date equal to the delivery date therefore already counts as
        // outside the window and gives CUS009.
        return packNote;
      }

      // A cut-off date later than the delivery date rejects the note with PNT007. A null cut-off
      // date skips this check.
      if ((cutOffdate != null) && (ABSDateUtils.compareSQLDates(cutOffdate, deliveryDate) > 0))
      {
        packNote.setRemark("PNT007");
        return packNote;
      }
    }
    catch (Exception ex)
    {
      // One catch covers every customer step, so the caller cannot tell a missing customer from a
      // failed query; both give CUS001.
      ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
      packNote.setRemark("CUS001");
      return packNote;
    }

    //check department number (DEPARTMENTNUMBER into DEPARTMENT)
    long deptID = 0;
    try
    {
      // The department is matched on the pair customer ID and department number, so the same
      // department number under another customer is not found. A missing department gives CUS003.
      deptID = HelperService.getIDByCode("DEPARTMENT",
                                         "DEPARTMENT_ID",
                                         2,
                                         new String[]
                                         {"CUSTOMER_ID", "DEPARTMENTNUMBER"},
                                         new Object[]
                                         {new Long(custID),
                                         new Long(departmentNumber)});

      Department dept = new Department(deptID);
      pdDepartment.loadInfo(dept);

      // An inactive department gives CUS006. The department itself is only needed for this flag
      // and for the distribution point lookup.
      if (!dept.isActive())
      {
        //Department is inactive.
        packNote.setRemark("CUS006");
        return packNote;
      }

    }
    catch (Exception ex)
    {
      ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
      packNote.setRemark("CUS003");
      return packNote;
    }

    //check distribution point (DISTRIBUTIONPOINTNUMBER into DISTRIBUTIONPOINT)
    long distribPointID = 0;
    // The loaded distribution point is kept for the remark selection further down and its ID for
    // the standard-delivery fallback of the transport article.
    DistributionPoint dp = null;
    try
    {
      // The distribution point is matched on the department ID and the distribution point number,
      // so it must belong to the department found above.
      distribPointID = HelperService.getIDByCode("DISTRIBUTIONPOINT",
                                                 "DISTRIBUTIONPOINT_ID",
                                                 2,
                                                 new String[]
                                                 {"DEPARTMENT_ID",
                                                 "DISTRIBUTIONPOINTNUMBER"},
                                                 new Object[]
                                                 {new Long(deptID),
                                                 new Long(
          distributionPointNumber)});

      //get distribution point info
      dp = new DistributionPoint(distribPointID);
      pdDistributionPoint.loadInfo(dp);

      // An inactive distribution point gives CUS007.
      if (!dp.isActive())
      {
        //Distribution Point is inactive.
        packNote.setRemark("CUS007");
        return packNote;
      }
    }
    catch (ServerArchipelException sae)
    {
      // Only ServerArchipelException is caught here and in the delivery-point block. Other
      // exceptions leave getPackingNote and reach the catch around this call in
      // processPackingNoteLine, which reports PNT007.
      ExceptionHandlerServer.handleWithLogOnly(sae, sae.getMessage());
      packNote.setRemark("CUS004");
      return packNote;
    }

    //check delivery point code (CODE into DELIVERYPOINT)
    long deliveryPointID = 0;
    try
    {
      // The delivery point is matched on customer ID and code and is not tied to the department or
      // the distribution point.
      deliveryPointID = HelperService.getIDByCode("DELIVERYPOINT",
                                                  "DELIVERYPOINT_ID",
                                                  2,
                                                  new String[]
                                                  {"CUSTOMER_ID", "CODE"},
                                                  new Object[]
                                                  {new Long(custID),
                                                  deliveryPointCode});

      //get delivery point info
      DeliveryPoint delPoint = new DeliveryPoint(deliveryPointID);
      pdDeliveryPoint.loadInfo(delPoint);

      // An inactive delivery point gives CUS008; a missing one gives CUS005 in the catch.
      if (!delPoint.isActive())
      {
        //Delivery Point is inactive.
        packNote.setRemark("CUS008");
        return packNote;
      }

    }
    catch (ServerArchipelException sae)
    {
      ExceptionHandlerServer.handleWithLogOnly(sae, sae.getMessage());
      packNote.setRemark("CUS005");
      return packNote;
    }

    //check business unit code (CODE into BUSINESSUNIT)
    long buID = 0;
    // The business unit is loaded fully because its plant is needed for the plant-department
    // lookup, its code for the note number and its plant settings for route-control creation.
    BusinessUnit bu = new BusinessUnit();
    try
    {
      buID = HelperService.getIDByCode("BUSINESSUNIT", "CODE",
                                       "BUSINESSUNIT_ID", businessUnitCode);
      bu.setID(buID);
      pdBusinessUnit.load(bu);

      SelectionCriteria sc = new SelectionCriteria();
      // The customer needs at least one customer activity with this business unit as process
      // business unit, whatever the activity. If none exists, CUS0010 is returned.
      sc.addCondition("processbusinessunit", 1, new Long(buID), 9);
      sc.addCondition("customer_id", 1, new Long(custID), 9);
      ArrayList listCA = pdCustomerActivities.getCollection(sc);
      if (listCA == null || listCA.isEmpty())
      {
        // no customer activity found - BU not supported
        packNote.setRemark("CUS0010");
        return packNote;
      }

    }
    catch (Exception ex)
    {
      // An unknown business unit code, or any failure in loading or querying, gives BUN001.
      ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
      packNote.setRemark("BUN001");
      return packNote;
    }

    //Check the plant department code
    long plantdeptID = 0;
    try
    {
      // The plant department code is only looked up within the plant of the business unit loaded
      // above, so the same code in another plant is not found and gives BUN002.
      plantdeptID = HelperService.getIDByCode("PLANTDEPARTMENT",
                                              "PLANTDEPARTMENT_ID",
                                              2,
                                              new String[]
                                              {"CODE", "PLANT_ID"},
                                              new Object[]
                                              {plantDeptCode,
                                              new Long(bu.getPlant().getID())});
    }
    catch (Exception ex)
    {
      ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
      packNote.setRemark("BUN002");
      return packNote;
    }

    //check transport article (CODE into TRANSPORTARTICLE)
    long transportCodeID = 0;
    // An explicit transport article code must exist, otherwise PNT001. A null or empty code falls
    // back to the transport article of the standard delivery of the distribution point.
    if (transportarticleCode != null && !"".equals(transportarticleCode))
    {
      try
      {
        transportCodeID = HelperService.getIDByCode("TRANSPORTARTICLE", "CODE",
            "TRANSPORTARTICLE_ID", transportarticleCode);
      }
      catch (Exception ex)
      {
        ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
        //Specified transport article code does not exist in the system.
        packNote.setRemark("PNT001");
        return packNote;
      }
    }
    else
    {
      try
      {
        // The fallback needs a standard delivery for the distribution point. A missing one, or one
        // without a transport article, also ends in PNT001.
        long stdID = pdStandardDelivery.getDeliveryStandardForDistributionPoint(
            distribPointID);
        StandardDelivery sd = new StandardDelivery(stdID);
        pdStandardDelivery.loadInfo(sd);
        transportCodeID = sd.getTransportArticle().getID();
      }
      catch (Exception ex)
      {
        ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
        packNote.setRemark("PNT001");
        return packNote;
      }
    }

    String pnRemark = "";
    //Distribution point -> DeliverRemarkText / PackRemarkText

    //get remark on packing note/delivery note
    if (dp.getRemarkOnDeliveryNote() != null &&
        !dp.getRemarkOnDeliveryNote().isEmpty() &&
        dp.getDeliverRemarkEndDate() != null &&
        dp.getDeliverRemarkEndDate().after(deliveryDate))
    {
      pnRemark = dp.getRemarkOnPackingNote();
    }

    if (dp.getRemarkOnPackingNote() != null &&
        !dp.getRemarkOnPackingNote().isEmpty() &&
        dp.getPackRemarkEndDate() != null &&
        dp.getPackRemarkEndDate().after(deliveryDate))
    {
      remark = (remark != null && !remark.isEmpty()) ? remark :
          dp.getRemarkOnDeliveryNote();
    }

    //get remarks as per extended remark type
    if (remark != null && !"".equals(remark))
    {
      // With extendedRemark 0 the limit is 80 characters, otherwise 1000. For example,
      // extendedRemark 0 and a 120-character remark keep the first 80 characters. pnRemark is only
      // shortened when remark is over the limit, and neither is touched when remark is empty.
      if (extendedRemark == 0 && remark.length() > 80)
      {
        remark = remark.substring(0, 80);
        pnRemark = (pnRemark != null && pnRemark.length() > 80) ?
            pnRemark.substring(0, 80) : pnRemark;
      }
      else if (extendedRemark != 0 && remark.length() > 1000)
      {
        remark = remark.substring(0, 1000);
        pnRemark = (pnRemark != null && pnRemark.length() > 1000) ?
            pnRemark.substring(0, 1000) : pnRemark;
      }
    }
    long invBUID = 0;
    // Finds the invoice business unit for customer, product and process business unit. A value of
    // 0 or less stops note creation.
    invBUID = pdCustomerActivities.getInvoiceBUForCustProduct(custID, prodID,
        buID);
    if (invBUID <= 0)
    {
      try
      {
        // The price-list check here only decides which error to report: PLC001 when the product is
        // not on the customer's list at the delivery date, otherwise PNT010.
        ProductListPerCustomer plpc = pdProductListPerCustomer.
            getProductListPerCustomer(new Date(deliveryDate.getTime()), custID,
                                      prodID);
        if (plpc == null)
        {
          packNote.setRemark("PLC001");
          return packNote;
        }
        packNote.setRemark("PNT010");
        return packNote;
      }
      catch (Exception ex1)
      {
        ExceptionHandlerServer.handleWithLogOnly(ex1, ex1.getMessage());
        //Code/Description '{0}' does not exist at deliveryDate '{1}'. Price Per Customer for this product doesn't exist.
        packNote.setRemark("PLC001");
        return packNote;
      }
    }

    //Create new PackingNote
    packNote = addPackingNoteRecord(new Date(deliveryDate.getTime()), remark,
                                    pnRemark, distribPointID,
                                    deliveryPointID, plantdeptID,
                                    transportCodeID, buID,
                                    custID, invBUID, referenceNumber, bu);

    return packNote;

  }

  /**
   * addPackingNoteLineRecord
   *
   * @param prodID long
   * @param sizeID long
   * @param fmID long
   * @param qty int
   * @param pnID long
   * @param location String
   * @param remark String
   * @param customDescription String
   * @param customCode String
   * @param seq int
   * @throws ServerArchipelException
   * @return PackingNoteLine
   */
  private PackingNoteLine addPackingNoteLineRecord(long prodID, long sizeID,
                                                   long fmID, int qty, long pnID,
                                                   String location,
                                                   String remark,
                                                   String customDescription,
                                                   String customCode,
                                                   int seq) throws
      ServerArchipelException
  {
    // Builds the line with standard amount 0 and prices 0. The requested quantity goes into
    // variation, delivered and to-be-delivered amounts alike, and the packing sequence comes from
    // the product.
    try
    {
      PackingNoteLine pnl = new PackingNoteLine();
      pnl.setProduct(new Product(prodID));
      pnl.setSizeDefinition(new SizeDefinition(sizeID));
      pnl.setFinishingMethod(new FinishingMethod(fmID));
      pnl.setStandardAmount(0);
      pnl.setVariationAmount(qty);
      pnl.setDeliveredAmount(qty);
      pnl.setPackingSequence(seq);
      pnl.setDiscount( (byte) 0);
      pnl.setPackingNote(new PackingNote(pnID));
      // The packing note reference gets an empty distribution point and department and a customer
      // with ID -999 attached, so the chain from line to customer exists on the object passed to
      // create.
      pnl.getPackingNote().setDistributionPoint(new DistributionPoint());
      pnl.getPackingNote().getDistributionPoint().setDepartment(new
          Department());
      pnl.getPackingNote().getDistributionPoint().getDepartment().setCustomer(
          new Customer( -999));
      pnl.setLocation(location);
      pnl.setRemarkForPackingInstructions(remark);
      pnl.setToBeDeliveredAmount(qty);
      pnl.setAutoReplacementQty(0);
      pnl.setPutUpType(1);
      pnl.setCustomCode(customCode);
      pnl.setCustomDesc(customDescription);
      pnl.setPrice(0.00d);
      pnl.setPriceCOG(0.00d);
      pnl.setAuxiliaryStatus( -999);

      // After create the line is returned to getPackingNoteLine, whose caller checks its ID
      // against -1 before collecting it.
      pdPackingNoteLine.create(pnl);
      return pnl;
    }
    catch (Exception ex)
    {
      // Storage failures are logged only and become null. processPackingNoteLine reports a null
      // line as PNT008 in codeAdditional and stops creating further lines.
      ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage()); //Packing Note Line not stored
      return null;
    }
  }

  /**
   * cancelPackingNote
   *
   * @param packingNote CancelPackingNoteRequest
   * @param header ABSServiceHeader
   * @throws ServerArchipelException
   * @return String
   */
  public String cancelPackingNote(CancelPackingNoteRequest packingNote,
                                  ABSServiceHeader header) throws
      ServerArchipelException
  {
    // The DTO is built from empty strings and passed down, so return code, error code, status and
    // response set by the transactional methods stay readable here even when one of them ends by
    // throwing.
    String returnCode = ""; //The retCode returnCode value
    String codeError = ""; //The error code a certain issue raised during the transaction process.
    String codeAdditional = ""; //An additional success message code is raised during the transaction process.
    String statusCode = "";
    String response = "";

    CancelPackingNoteDTO cancelPackingNoteDTO = new CancelPackingNoteDTO(
        returnCode, codeError, codeAdditional, statusCode, response);

    try
    {
      // The work runs in cancelPackingNoteTransactional, reached through runThroughProxy. When
      // that method throws TransactionShouldNotBeCommittedException its return value is lost, so
      // the response is read back from the DTO instead.
      return runThroughProxy(this).cancelPackingNoteTransactional(packingNote,
          header, cancelPackingNoteDTO);
    }
    catch (TransactionShouldNotBeCommittedException e)
    {
      // the response already stored in the DTO is returned
    }
    catch (ServerArchipelException ex)
    {
      // On a ServerArchipelException the response already held by the DTO is returned, which may
      // still be the empty string.
      ExceptionHandlerServer.handleWithLogOnly(ex,
          "An exception has occurred: " + ex.getMessage());
    }

    return cancelPackingNoteDTO.getResponse();
  }

  /**
   * Sets the return code to OK and runs processCancelPackingNoteRequest, which reports through the
   * same DTO. It then builds the XML response from the status code and writes the web-service log
   * record. A failure while writing the log throws TransactionShouldNotBeCommittedException to
   * roll back this transaction.
   */
  @AbsTransactional(doCommit = true)
  public String cancelPackingNoteTransactional(CancelPackingNoteRequest packingNote,
                                               ABSServiceHeader header,
                                               CancelPackingNoteDTO cancelPackingNoteDTO) throws
      ServerArchipelException
  {
    try
    {
      cancelPackingNoteDTO.setReturnCode("OK"); //The retCode returnCode value
      try
      {
        // A non-empty result only comes from the already-processed branch of
        // processCancelPackingNoteRequest and is returned at once, without writing a second log
        // record. A normal run returns an empty string and continues below.
        String cancelPackingNoteResponse = runThroughProxy(this).processCancelPackingNoteRequest(packingNote, cancelPackingNoteDTO, header);
        if (cancelPackingNoteResponse != null && !cancelPackingNoteResponse.isEmpty())
        {
          return cancelPackingNoteResponse;
        }
      }
      catch (TransactionShouldNotBeCommittedException e)
      {
        //continue
      }
      catch (ServerArchipelException ex)
      {
        ExceptionHandlerServer.handleWithLogOnly(ex,
            "An exception has occurred: " + ex.getMessage());
      }

      //store/create web service log record
      try
      {

        // The status code is 40 after a successful cancel. Otherwise it is the status loaded from
        // the stored note, or empty when the note could not be loaded.
        cancelPackingNoteDTO.setResponse(ProcessCancelPackingNote.convertStatusCodeToXML(cancelPackingNoteDTO.getStatusCode()));

        // The log record is written with transaction type "Update" whatever the header carries,
        // and includes the error code, its message text and codeAdditional.
        isProcessedWebServiceLog(header.getMessageID(), "Update",
                                 header.getFunction(), header.getApplication(), header.getCustomer(),
                                 header.getWebuser(), cancelPackingNoteDTO.getReturnCode(), cancelPackingNoteDTO.getCodeError(),
                                 ErrorMessages.getInstance().getMessage(cancelPackingNoteDTO.getCodeError()), cancelPackingNoteDTO.getResponse(), null, cancelPackingNoteDTO.getCodeAdditional());
      }
      catch (Exception ex1)
      {
        ExceptionHandlerServer.handleWithLogOnly(ex1,
            "Error when store/create web service log record!");
        // A failed log write rolls back this transaction and reaches the outer catch, which throws
        // the same exception again toward cancelPackingNote.
        throw new TransactionShouldNotBeCommittedException();
      }

    }
    catch (Exception ex)
    {
      ExceptionHandlerServer.handleWithLogOnly(ex,
          "Error on delivery variation function!error : " + ex.getMessage());
      throw new TransactionShouldNotBeCommittedException();
    } finally
    {
      // When the return code is not OK and no status was set, the error code becomes the status
      // code. For example, a note that failed to load (PNT005) ends with status code PNT005.
      if (!cancelPackingNoteDTO.getReturnCode().equals("OK") && (cancelPackingNoteDTO.getStatusCode() == null || cancelPackingNoteDTO.getStatusCode().isEmpty()))
      {
        // if statusCode was not filled up, try to fill it with codeError value
        cancelPackingNoteDTO.setStatusCode(cancelPackingNoteDTO.getCodeError());
      }
    }
    return cancelPackingNoteDTO.getResponse();
  } 
	
	/**
	 * Formats the request timestamp of an earlier log record in the "already processed" messages
	 * as day-month-year and 24-hour time with seconds.
	 */
	protected SimpleDateFormat dateTimeFormat = new SimpleDateFormat( "dd-MM-yyyy HH:mm:ss" );

	/**
	 * Validates the pack contents of a product and marks each one for insert (I), update (U) or
	 * delete (D). A second pass then gives inserted contents their sequence numbers, and the
	 * rebuilt list replaces the product's list. Returns the first error code, or "" when
	 * everything passes or there is nothing to check.
	 */
	private String fillPackContents(Product prod) {

		
    	// A null product or an empty pack-contents list passes with no changes.
    	if (prod == null) {
    		
    		return "";
    	}
    	
    	ArrayList<PackContents> list = prod.getAllPackContents();
    	
    	if (list == null || list.isEmpty()) {
    		return "";
    	}
    	
    	Iterator<PackContents> it = list.iterator();
    	while (it.hasNext()) {
    		
    		PackContents ps = it.next();
    		
    		// A content whose product or product code is missing stops the whole product with
    		// PRD032.
    		if (ps.getProduct() == null || ps.getProduct().getCode() == null) {
    			return "PRD032";
    		}
    		
    		try {
    			// The component product is looked up by code and loaded. Any exception in this
    			// block that is not handled by an inner catch gives PRD032.
    			long id = HelperService.getIDByCode("PRODUCT","CODE","PRODUCT_ID",ps.getProduct().getCode());
    			Product product = new Product(id);    			
    			pdProduct.load(product);
    			
    			// check if we want to add a pack product as a part of the current product
    			if (product.isPack()) {
    				// A pack cannot contain another pack: PRD083.
    				return "PRD083";
    			}
    			
    			// A content sent as "New" must refer to an active component product, otherwise
    			// PRD084.
    			if (ps.getWebServiceTransaction().getWebservicetype().equals("New") && !product.isActive()) {
    				return "PRD084";
    			}
    			// a main product of merchandise type 3 accepts only new parts of the same type
    			if (prod.getTypeOfMerchandise() == 3 && ps.getWebServiceTransaction().getWebservicetype().equals("New")
    					&& product.getTypeOfMerchandise() != 3) {
    				return "PRD085";
    			}
    			ps.setProduct(product);
    			ps.setPack(product);
    			
    			// With a size given, an existing main product (ID above 0) must already define
    			// that size, otherwise PRD086. A product that is being created skips this check,
    			// and an unknown size code gives PRD024.
    			if (ps.getSizeDefinition() != null) {
    				
        			try {
        				
            			long sideId = HelperService.getIDByCode("SIZEDEFINITION","CODE","SIZEDEFINITION_ID",ps.getSizeDefinition().getCode());
            			if (prod.getID() > 0 && !pdProductSize.existsProductSize(prod.getID(), sideId)) {
            				return "PRD086";
            			}
            			ps.getSizeDefinition().setID(sideId);
                    } catch (Exception ex) {
        				
        				ExceptionHandlerServer.handleWithLogOnly(ex,ex.getMessage());
        				return "PRD024";
        			}
    			}
    			
    			// The finishing method follows the same rule as the size: PRD087 when an existing
    			// product lacks it, PRD029 when the code is unknown.
    			if (ps.getFinishingMethod() != null) {
    				
        			try {
        				
            			long fmID = HelperService.getIDByCode("FINISHINGMETHOD", "CODE", "FINISHINGMETHOD_ID", 
            													 ps.getFinishingMethod().getCode());
            			if (prod.getID() > 0 && !pdProductFinishingMethod.existsFinMethodSize(prod.getID(), fmID)) {
            				return "PRD087";
            			}
            			ps.getFinishingMethod().setID(fmID);
                    } catch (Exception ex) {
        				
        				ExceptionHandlerServer.handleWithLogOnly(ex,ex.getMessage());
        				return "PRD029";
        			}
    			}
    			
    			// The amount must be at least 1, otherwise PRD090.
    			if (ps.getAmount() <= 0) {    				
    				return "PRD090";
    			}
    			
    			// check if pack size-fmets-product/pack is already defined
    			boolean isDefInList = isProdSizeFmDefined(prod, ps.getFinishingMethod().getCode(), ps.getSizeDefinition().getCode(), ps.getProduct().getCode());
    			// a new pack content for an existing product must not repeat a defined size, product and finishing method
    			if (isDefInList && prod.getID() > 0 && ps.getWebServiceTransaction().getWebservicetype().equals("New")) {
    				return "PRD089";
    			}
    			
    			// new product, or CreateOrUpdate of a content not yet defined: insert it
    			if ((prod.getID() < 0 && ps.getWebServiceTransaction().getWebservicetype().equals("New")) 
    					|| ((prod.getID() < 0 || !isDefInList) && ps.getWebServiceTransaction().getWebservicetype().equals("CreateOrUpdate"))) {
    				// Inserts get sequence number 0 for now; the second pass below replaces it.
    				ps.setDbFlag('I');
    				ps.setSequenceNumber((short)0);
    			}
    			
    			if (isDefInList && (prod.getID() > 0) && ps.getWebServiceTransaction().getWebservicetype().equals("CreateOrUpdate")) {
    				// An existing product with a content already defined under "CreateOrUpdate"
    				// updates that content.
    				ps.setDbFlag('U');
    			}
    			
    			// Removal needs the content to be defined and more than one stored content for the
    			// product, so the last remaining content cannot be removed and returns PRD089
    			// instead.
    			if (prod.getID() > 0 && "Remove".equals(ps.getWebServiceTransaction().getWebservicetype())) {
    				if (isDefInList && pdPackContents.loadAll(prod.getID()).size() > 1) {
    					ps.setDbFlag('D');
    				} else {
    					return "PRD089";
    				}
    			}
    			
    		} catch (Exception ex) {
				
				ExceptionHandlerServer.handleWithLogOnly(ex,ex.getMessage());
				return "PRD032";
			}
    	}
 
    	// update other insert operations of packContents with right sequenceNumber
    	
    	ArrayList<PackContents> listUpdated = new ArrayList<PackContents>();    	
    	Iterator<PackContents> itList = list.iterator();
    	
    	while (itList.hasNext()) {
    		
    		PackContents ps = itList.next();
    		if (ps.getDbFlag() == 'I') {
    			try {
    				
    				int seqMax = getSeqFromList(listUpdated,ps);
    				if (seqMax == 0) {
    					seqMax = pdPackContents.getMaxSequenceNumber(ps.getPack().getID(),
                                                                 ps.getProduct().getID(),
                                                                 ps.getSizeDefinition().getID(),
                                                                 ps.getFinishingMethod().getID());
    				}
    				seqMax++;
    				ps.setSequenceNumber((short) seqMax);
    			} catch (Exception ex) {
					
				}
    		}
    		listUpdated.add(ps);
    	}

    	// The list is rebuilt in the original order, with flags and sequence numbers now set, and
    	// replaces the product's pack contents.
    	prod.setAllPackContents(listUpdated);
    	return "";
    }

    /**
     * Returns the sequence number of the first insert in the list with the same pack, product,
     * size and finishing method IDs as pcCurrent, or 0 when none matches; fillPackContents then
     * falls back to the stored maximum.
     */
    private int getSeqFromList(ArrayList<PackContents> list,PackContents pcCurrent) {
    	
    	Iterator<PackContents> it = list.iterator();
    	while (it.hasNext()) {
    		
    		PackContents pc = it.next();
    		if (pc.getDbFlag() == 'I'
    				&& pcCurrent.getPack().getID() == pc.getPack().getID()
    				&& pcCurrent.getProduct().getID() == pc.getProduct().getID()
                    && pcCurrent.getSizeDefinition().getID() == pc.getSizeDefinition().getID()
                    && pcCurrent.getFinishingMethod().getID() == pc.getFinishingMethod().getID()) {
    			return pc.getSequenceNumber();
    		}
    	}
    	
    	return 0;
    }
    
	/**
	 * True when one of the product's pack contents has the given finishing method, size and
	 * product codes, all three equal; false for a null product or an empty list. Every content
	 * needs a finishing method, a size and a product, or the code comparison throws.
	 */
	private boolean isProdSizeFmDefined(Product prod,String fmCode,String sizeCode,String prodCode) {
		
		if (prod == null) {
			return false;
		}
		
		ArrayList<PackContents> list = prod.getAllPackContents();
		if (list == null || list.isEmpty()) {
			return false;
		}
		
		Iterator<PackContents> it = list.iterator();
		while (it.hasNext()) {
			
			PackContents pc = it.next();
			if (pc.getFinishingMethod().getCode().equals(fmCode) 
					&& pc.getSizeDefinition().getCode().equals(sizeCode) 
					&&  pc.getProduct().getCode().equals(prodCode)) {
				return true;
			} 
		}
		
		return false;
	}

	/**
	 * Returns the size with the given code from the product's size list, or null.
	 * getErrorCodeProdList calls it with the stored product, so a non-null result means the size
	 * is already defined.
	 */
	private ProductSize isProdSizeDefined(Product prod, String code) {

		if (prod == null) {
			return null;
		}
		
		ArrayList<ProductSize> list = prod.getAllProductSizes();
		if (list == null || list.isEmpty()) {
			return null;
		}
		
		Iterator<ProductSize> it = list.iterator();
		while (it.hasNext()) {
			
			ProductSize ps = it.next();
			if (ps.getCode().equals(code)) {
				return ps;
			}
		}
		
		return null;
	}
    
	/**
	 * True when a size with the given code exists whose special-size flag differs from
	 * isSpecialSize. getErrorCodeProdList uses it to refuse changing that flag through the sizes
	 * of a product that is not a special-size product.
	 */
	private boolean isChangedSpecialProdSize(Product prod, String code, boolean isSpecialSize) {
		
		if (prod == null) {
			return false;
		}
		
		ArrayList<ProductSize> list = prod.getAllProductSizes();
		if (list == null || list.isEmpty()) {
			return false;
		}
		
		Iterator<ProductSize> it = list.iterator();
		while (it.hasNext()) {
			
			ProductSize ps = it.next();
			if (ps.getCode().equals(code) && ps.isSpecialSize() != isSpecialSize) {
				return true;
			}
		}		
		return false;
	}

	/**
	 * True when a finishing method with the code is in the product's list. The product must not be
	 * null; getErrorCodeProdList always passes the product loaded from the database.
	 */
	private boolean isFMDefined(Product prod, String code) {
		
		ArrayList<ProductFinishingMethod> list = prod.getAllProductFinishingMethods();
		if (list == null || list.isEmpty()) {
			return false;
		}
		
		Iterator<ProductFinishingMethod> it = list.iterator();
		while (it.hasNext()) {
			
			ProductFinishingMethod pfm = it.next();
			if (pfm.getCode().equals(code)) {
				return true;
			}
		}
		
		return false;
	}
    
    /**
     * For each finishing method in the request, resolves the code, then retrieves, creates or
     * updates it according to the mode that isAddMode, isUpdateMode and isRetrieveMode report for
     * the header and the resolved ID. Each handled method is collected in fmResult. Returns the
     * first error code, or "" when all pass or the list is null.
     */
    public String getErrorCodeFinMethod(ArrayList fmList, ABSServiceHeader header) {
    	
    	if (fmList == null) {
    		return "";
    	}
    	
    	try {
    		
    		// fmResult is reset on every call. processProduct later passes it to
    		// convertProductToXML, or sets it to null when this method fails.
    		fmResult = new ArrayList();
    		Iterator<FinishingMethod> itList = fmList.iterator();
    		
    		while (itList.hasNext()) {
    			
    			FinishingMethod fm = itList.next();
    			String code = fm.getCode();
    			
    			// fmID stays -1 when the code lookup fails, and the mode checks below then receive
    			// -1.
    			long fmID = -1;
    			// finMethod holds the stored record while fm holds the request data. An update
    			// writes finMethod back with selected fields copied from fm.
    			FinishingMethod finMethod = new FinishingMethod();
    			
    			// get finishing method by code
        		try {
        			
        			fmID = HelperService.getIDByCode("FINISHINGMETHOD","CODE","FINISHINGMETHOD_ID",code);
        			fm.setID(fmID);
        			finMethod.setID(fmID);
        			
        			pdFinishingMethod.load(finMethod);
        			
            		// are we in retrieve mode ? 
                	if (isRetrieveMode(header, fmID)) {
                		
                		// In retrieve mode the request object is returned as it came in, with only
                		// its ID filled in.
                		fmResult.add(fm);
                		continue;
                	}
    
                	// are we in add mode ?
                	if (isAddMode(header, fmID)) {
                		// Add mode with a code that already exists gives PRD028.
                		return "PRD028";
                	}
    
                } catch (Exception ex) {
    				
    				ExceptionHandlerServer.handleWithLogOnly(ex,ex.getMessage());
    				
    	        	// are we in update mode ?
    	        	if (isUpdateMode(header, fmID)) {
    	        		// Update mode with an unknown code, or any failure while loading, gives
    	        		// PRD029.
    	        		return "PRD029";
    	        	}    				
    			}
        		
        		// add mode
            	if (isAddMode(header, fmID) && fm.getDescription(session.getCurrentLanguage()) == null) {
            		// In add mode without a description in the current language, the code becomes
            		// the description and replaces any other descriptions.
            		DescriptionObject dob = new DescriptionObject('I',session.getCurrentLanguage(),fm.getCode());
            		ArrayList descr = new ArrayList();
            		descr.add(dob);
            		fm.setAllDescriptions(descr);
            	}
            	
            	// update mode
            	if (isUpdateMode(header, fmID) && fm.getDescription(session.getCurrentLanguage()) != null) {
            		
                	// In update mode the request's description for the current language is added
                	// to the stored record flagged 'U'; descriptions in other languages are not
                	// taken over.
                	DescriptionObject dob = new DescriptionObject('U',session.getCurrentLanguage(),
                								fm.getDescription(session.getCurrentLanguage()).getDescription());
                	finMethod.addDescription(dob);
            		
            	}
            	// A new finishing method whose active flag was not given in the request is created
            	// active.
            	if (isAddMode(header,fmID) && !fm.isDefActive()) {
            		fm.setActive(true);
            	}
            	
            	// if add mode and price factor not set set it to 1
            	if (isAddMode(header,fmID) && (fm.getPriceFactor() <= 0)) {
            		fm.setPriceFactor(1);
            	}
            	
            	// if update mode and price factor not set use the value loaded
            	if (isUpdateMode(header,fmID) && (fm.getPriceFactor() <= 0)) {
            		fm.setPriceFactor(finMethod.getPriceFactor());
            	}
            	
            	if ((fm.getPriceFactor() < 1 || fm.getPriceFactor() > 99999)) {
            		return "PRD030";
            	}

            	try {
            		
            		if (isAddMode(header,fmID)) {
            			pdFinishingMethod.create(fm);
            		}
            		
            		// An update copies only price factor and active flag, together with the
            		// description added above, onto the stored record; other request fields are
            		// not written.
            		if (isUpdateMode(header,fmID)) {
            			finMethod.setPriceFactor(fm.getPriceFactor());
            			finMethod.setActive(fm.isActive());
            			pdFinishingMethod.store(finMethod);
            		}
            		
            		fm.setCode("");
            		fmResult.add(fm);
            		
            	} catch (Exception ex) {    				
    				ExceptionHandlerServer.handleWithLogOnly(ex,ex.getMessage());
    				// Create or store failures, and any unexpected exception in the loop, give
    				// PRD0301.
    				return "PRD0301";
    			}
    		}
    		
    		return "";
		} catch (Exception ex) {
			
			ExceptionHandlerServer.handleWithLogOnly(ex,ex.getMessage());
			return "PRD0301";
		}
    }
    
	@AbsTransactional(doCommit = true)
    public String processProduct(Session session,
                                 ArrayList sizeDefList,
                                 ArrayList finishingMethodList,
	                             ArrayList productList, 
	                             ABSServiceHeader header) {
    	
    	String returnCode   = "";
    	String codeError    = "";
    	String codeAdditional = "";
    	String response     = "";
    	
    	try {

    		try {
		    	
    			// Both the module check and the processing run inside this try, so an
    			// ABSWebServiceException from either becomes an ERROR response below.
    			initializeWebServiceForUsage(hasWS_ABSSOLUTESTRUCTURES, ABSModules.WS_ABSSOLUTESTRUCTURES);
    			    	
		    	returnCode   = "OK";
		    	
		    	// remove is not supported for products
		    	if (header.getTransactionType().equals("Remove")) {
		    		codeError   = "ABS006";
		    		msgResponse.setMessageID(header.getMessageID());
			    	msgResponse.setResponseCode("ERROR");
			    	msgResponse.setCode(codeError);
			    	msgResponse.setMessage(ErrorMessages.getInstance().getMessage(codeError));
			    	return ProcessProduct.convertNULLToXML();
		    	}
		    	
		    	// check if web service called before for the same message and if that was completed ok
		    	WebServiceLog wsLog = null;
		    	
		    	wsLog = pdWebServiceLog.getWebSrvLog(header.getMessageID(), header.getApplication());
		    	Date today = new Date(System.currentTimeMillis());
		    	
		    	// Duplicate-message check: an earlier log record for the same message ID and
		    	// application, with return code OK, the same function compared without case, and a
		    	// request timestamp at most one day away. Its stored data is returned and no new
		    	// log record is written.
		    	if (wsLog != null 
		    			&& wsLog.getReturnCode().equals("OK") 
		    			&& wsLog.getFunction().equalsIgnoreCase(header.getFunction()) 
		    			&& (ABSDateUtils.getDaysBetween(today,new Date(wsLog.getRequestTimestamp().getTime())) <= 1)) {

		    		returnCode  = "OK";
		    		msgResponse.setMessageID(header.getMessageID());
			    	msgResponse.setResponseCode(wsLog.getReturnCode() + " - Record already processed");
			    	msgResponse.setCode(wsLog.getCode());
			    	msgResponse.setMessage("Record already processed by " + wsLog.getFunction() + " request, at date: " + dateTimeFormat.format(wsLog.getRequestTimestamp()));
			    	response = wsLog.getData() != null ? wsLog.getData().toString() : "";
			    	
		    		return response;
		    	}
		    	
		        // sizes - first level of xml
		    	codeError = getErrorCodeSizeDef(sizeDefList,header);
		    	if (!isValidRequest(codeError,"")) {

		    		setMessageResponse(header, codeError, "");
		    		// setMessageResponse has already rolled back. sdResult is set to null so that
		    		// no partial result survives.
		    		sdResult = null;
		    		return ProcessProduct.convertNULLToXML();
		    	}
		    	
		    	// finishing methods - first level of xml
		    	codeError = getErrorCodeFinMethod(finishingMethodList,header);
		    	if (!isValidRequest(codeError,"")) {

		    		setMessageResponse(header, codeError, "");
		    		fmResult = null;
		    		return ProcessProduct.convertNULLToXML();
		    	}
    
		    	// process products
		    	codeError = getErrorCodeProdList(session,productList,header);

		    	if (!isValidRequest(codeError,"")) {

		    		setMessageResponse(header, codeError, "");
		    		return ProcessProduct.convertNULLToXML();
		    	}
		    	
		    	msgResponse.setMessageID(header.getMessageID());
		    	msgResponse.setResponseCode(returnCode);
		    	msgResponse.setCode(codeError);
		    	if (returnCode.equals("ERROR")) {
		    		msgResponse.setMessage(ErrorMessages.getInstance().getMessage(codeError));
		    	}
		    	
		    	// The commit happens only when isValidRequest accepts codeError with PRDW001 as
		    	// its second argument. The XML then holds the size, finishing-method and product
		    	// results gathered during this request.
		    	if (isValidRequest(codeError,"PRDW001")) {
		    		Transaction.commit();
		    		response = ProcessProduct.convertProductToXML(session,sdResult,fmResult,prodResult);
		    	} 
		    	else {
		    		Transaction.rollback();
		    		response = ProcessProduct.convertNULLToXML();
		    	}
	    	
    		} catch (ABSWebServiceException webEx) {
    			// The exception message is used as the error code, and its additional text is
    			// appended to the error message. The response stays empty, and the log record
    			// below still records the error.
    			codeError = webEx.getMessage();
    			codeAdditional = webEx.getAditionalErrorMessage();
    			returnCode = "ERROR";
            	msgResponse.setMessageID(header.getMessageID());
        		msgResponse.setResponseCode("ERROR");
        		msgResponse.setCode(codeError);
        		msgResponse.setMessage(ErrorMessages.getInstance().getMessage(codeError) + codeAdditional);
    		}
        	
        	try {
        		// The log record takes the header's transaction type. When writing it fails, the
        		// transaction is rolled back and the response built so far is still returned.
        		isProcessedWebServiceLog(header.getMessageID(), header.getTransactionType(),
                                         header.getFunction(), header.getApplication(), header.getCustomer(),
                                         header.getWebuser(), returnCode, codeError, ErrorMessages.getInstance().getMessage(codeError),
                                         response, null, codeAdditional);
        		return response;
				
        	} catch (Exception ex1) {
        		
		    	Transaction.rollback();        		
        		ExceptionHandlerServer.handleWithLogOnly(ex1,"Error when store/create web service log record!");
        		return response;
        	}
    	} catch (Exception ex) {
    		
    		// Any other exception is logged and the response as it stands, possibly empty, is
    		// returned.
    		ExceptionHandlerServer.handleWithLogOnly(ex,"Error on process product function!" + "error : " + ex.getMessage());
    		return response;
    	}
    }
    
    public Product getProduct(String code) {

    	Product product = null;
    	
    	try {
    		
			// Returns the product loaded by code, or null after logging when the code is unknown
			// or loading fails.
			long pID = HelperService.getIDByCode("PRODUCT", "CODE", "PRODUCT_ID", code);
			product = new Product(pID);
			pdProduct.load(product);
			
			return product;
		} catch (Exception ex) {
			ExceptionHandlerServer.handleWithLogOnly(ex,ex.getMessage());
		}	
		
		return null;
    }
    
	@AbsTransactional(doCommit = true)
	public String processPurchaseOrderConfirmation(Session session,ArrayList poList,ABSServiceHeader header, Date dateConfirm, String remark) {

    	String returnCode = "";
    	String codeError = "";
    	String response  = "";
    	String codeAdditional = "";
    	
    	try {
    		
    		try {
    			
	    		// The return code is set to OK before the module check, so an exception from that
	    		// check changes it to ERROR in the catch below.
	    		returnCode = "OK";
	    		
    			initializeWebServiceForUsage(hasWS_PURCHASEORDER, ABSModules.WS_PURCHASEORDER);

		    	// Only the "Update" transaction type is accepted; any other type gets ABS006 and
		    	// an empty XML without a log record.
		    	if (!header.getTransactionType().equals("Update")) {

		    		codeError   = "ABS006";
		    		msgResponse.setMessageID(header.getMessageID());
			    	msgResponse.setResponseCode("ERROR");
			    	msgResponse.setCode(codeError);
			    	msgResponse.setMessage(ErrorMessages.getInstance().getMessage(codeError));
			    	return ProcessPurchaseOrderConfirmation.convertNULLToXML();
		    	}
		    	
		    	// check if web service called before for the same message and if that was completed ok
		    	WebServiceLog wsLog = null;
		    	
		    	wsLog = pdWebServiceLog.getWebSrvLog(header.getMessageID(), header.getApplication());
		    	Date today = new Date(System.currentTimeMillis());
		    	
		    	// Same duplicate-message check as in processProduct: an OK record of the same
		    	// function within a day replays its stored data.
		    	if (wsLog != null 
		    			&& wsLog.getReturnCode().equals("OK") 
		    			&& wsLog.getFunction().equalsIgnoreCase(header.getFunction())
		    			&& (ABSDateUtils.getDaysBetween(today,new Date(wsLog.getRequestTimestamp().getTime())) <= 1)) {

		    		returnCode  = "OK";
		    		msgResponse.setMessageID(header.getMessageID());
			    	msgResponse.setResponseCode(wsLog.getReturnCode() + " - Record already processed");
			    	msgResponse.setCode(wsLog.getCode());
			    	msgResponse.setMessage("Record already processed by " + wsLog.getFunction() + " request, at date: " + dateTimeFormat.format(wsLog.getRequestTimestamp()));
			    	response = wsLog.getData() != null ? wsLog.getData().toString() : "";
			    	
		    		return response;
		    	}
		    	
		    	// purchase orders
		    	codeError = getErrorCodePurchaseOrder(poList,session,dateConfirm,true);
    		} catch (ABSWebServiceException webEx) {
    			codeError = webEx.getMessage();
    			codeAdditional = webEx.getAditionalErrorMessage();
    			returnCode = "ERROR";
            	msgResponse.setMessageID(header.getMessageID());
        		msgResponse.setResponseCode("ERROR");
        		msgResponse.setCode(codeError);
        		msgResponse.setMessage(ErrorMessages.getInstance().getMessage(codeError) + codeAdditional);
    		}
	    	
	    	// This check lies outside the inner try, so an error code taken from an
	    	// ABSWebServiceException also ends here with a rollback and an empty XML, before any
	    	// log record is written.
	    	if (!isValidRequest(codeError,"")) {

	    		setMessageResponse(header, codeError, "");
	    		sdResult = null;
	    		return ProcessPurchaseOrderConfirmation.convertNULLToXML();
	    	}
	    	
		   	msgResponse.setMessageID(header.getMessageID());
	    	msgResponse.setResponseCode(returnCode);
	    	msgResponse.setCode(codeError);
	    	
	    	if (returnCode.equals("ERROR")) {
	    		msgResponse.setMessage(ErrorMessages.getInstance().getMessage(codeError) + codeAdditional);
	    	}
	    	
	    	if (isValidRequest(codeError,"")) {
	    		
	    		// poResult holds the headers loaded by getErrorCodePurchaseOrder, not the request
	    		// objects. The response is an empty XML whether or not the confirmation succeeds.
	    		processPOH(poResult,dateConfirm,remark);
	    		Transaction.commit();
        		response = ProcessPurchaseOrderConfirmation.convertNULLToXML();
	    	} 
	    	else {
	    		Transaction.rollback();
	    		response = ProcessPurchaseOrderConfirmation.convertNULLToXML();
	    	}
    	
            try {
        		// The log record is always written with transaction type "Update". A failure rolls
        		// back, and on the success path this comes after the commit above.
        		isProcessedWebServiceLog(header.getMessageID(), "Update",
										 header.getFunction(), header.getApplication(), header.getCustomer(), 
										 header.getWebuser(), returnCode, codeError, ErrorMessages.getInstance().getMessage(codeError),
										 response, null, codeAdditional);
        		return response;
				
        	} catch (Exception ex1) {
        		
		    	Transaction.rollback();        		
        		ExceptionHandlerServer.handleWithLogOnly(ex1,"Error when store/create web service log record!");
        		return response;
        	}
    	} catch (Exception ex) {
    		
    		ExceptionHandlerServer.handleWithLogOnly(ex,"Error on process product function!" + "error : " + ex.getMessage());
    		return response;
    	}
    }
 	
 	/**
 	 * Static, so shared by every instance. processPOH uses it to load and store each purchase
 	 * order line.
 	 */
 	static IPDSysUserProfile					pdSysUserProfile   		 			= null;
 	static IPDPurchaseOrderLine					pdPurchaseOrderLine					= null;
 	/**
 	 * Gives status IDs by status type, code and locale; processPOH,
 	 * processCancelPackingNoteRequest and addPackingNoteRecord use it.
 	 */
 	private AppServerCache appServerCache;
    
    
    // remark is the purchase order confirmation remark
    public void processPOH(ArrayList pohList, Date confirmDate, String remark) {
        Iterator it = pohList.iterator();
        // Today's date is the lower bound for every confirmed date set below.
        Date currentDate = new Date(System.currentTimeMillis());
        // Collects the distinct work orders whose expected completion date must be recalculated
        // after every header has been handled.
        ArrayList woList = new ArrayList();
        while (it.hasNext()) {
            PurchaseOrderHeader poh = (PurchaseOrderHeader) it.next();
            Iterator itPOL = poh.getAllPurchaseOrderLines().iterator();
            while (itPOL.hasNext()) {
                PurchaseOrderLine pol = (PurchaseOrderLine) itPOL.next();
                try {
                    // get purchaseorderline object from database
                    pdPurchaseOrderLine.load(pol);
                    // Only a line whose confirmed date still equals the ABS maximum date gets a
                    // confirmed date. A line that already has another date keeps it.
                    if (ABSDateUtils.compareSQLDates(ABSDateUtils.getABSMaxDate(), pol.getConfirmedDate()) == 0) {
                        // The requested confirmation date is used only when it is today or later;
                        // an earlier date is replaced by today.
                        if (ABSDateUtils.compareSQLDates(confirmDate, currentDate) >= 0) {
                            pol.setConfirmedDate(confirmDate);
                        }
                        else {
                            pol.setConfirmedDate(currentDate);
                        }
                    }
                    // The confirmed quantity is the ordered quantity minus the cancelled quantity;
                    // for example 10 ordered and 2 cancelled confirm 8. It is recalculated even
                    // for lines that already had a confirmed date.
                    pol.setQuantityConfirmed(pol.getQuantityOrdered() -                         pol.getQuantityCancelled());
                    pol.setConfirmationUser_id(session.getSysUserProfile().getID());
                    // set system user
                    pol.setSystemUserID(session.getSysUserProfile().getID());
                    pdPurchaseOrderLine.store(pol);
                    // The work order lines linked to this purchase order line are each loaded in
                    // full before being changed.
                    ArrayList wolList = pdWorkOrderLine.getPurchaseWorkOrderLinesWebSrv(pol.getID());
                    Iterator itWOL = wolList.iterator();
                    while (itWOL.hasNext()) {
                        WorkOrderLine wol = (WorkOrderLine) itWOL.next();
                        pdWorkOrderLine.load(wol);
                        // Only open work order lines get the new expected date; for example 10
                        // ordered against 6 filled and 1 cancelled is still open. Every line is
                        // stored whether or not it changed.
                        if (wol.getQuantityOrdered() > wol.getQuantityFilled() +                             wol.getQuantityCancelled()) {
                            wol.setExpectedDate(pol.getConfirmedDate());
                        }
                        pdWorkOrderLine.store(wol);
                        // The work order is loaded after the line is stored so that its current
                        // status decides whether it is collected.
                        pdWorkOrder.load(wol.getWorkOrder());
                        // Work orders with status code 30 or 40 are left out. contains relies on
                        // WorkOrder.equals to keep each work order in the list only once.
                        if (!woList.contains(wol.getWorkOrder()) &&
                            !wol.getWorkOrder().getStatus().getCode().equals("30") &&
                            !wol.getWorkOrder().getStatus().getCode().equals("40")) {
                            woList.add(wol.getWorkOrder());
                        }
                    }
                }
                catch (Exception ex) {
                    ExceptionHandlerServer.handleWithLogOnly(ex,"Error on process purchaseorder confirmation function!error : " + ex.getMessage());
                }
            }
            // move order from status 10/20 to 25 and store the confirmation data
            try {
                // Headers in status 10 or 20 move to status 25; any other status is kept while the
                // confirmation date, user and remark are still stored.
                if (poh.getStatus().getCode().equals("20") ||
                    poh.getStatus().getCode().equals("10")) {
                    long statusID = appServerCache.getStatusID("PO",                        "25",                        session.getLocale());
                    poh.setStatus(new Status(statusID));
                }
                // Same date rule as for the lines: never earlier than today.
                if (ABSDateUtils.compareSQLDates(confirmDate, currentDate) >= 0) {
                    poh.setConfirmDate(confirmDate);
                }
                else {
                    poh.setConfirmDate(currentDate);
                }
                poh.setConfirmedUser_id(session.getSysUserProfile().getID());
                // An empty or null remark keeps the stored remark.
                if (remark != null && !"".equals(remark)) {
                    poh.setRemark(remark);
                }
                pdPurchaseOrderHeader.store(poh);
            }
            catch (Exception exe) {
                ExceptionHandlerServer.handleWithLogOnly(exe,"Error on process purchaseorder confirmation function!error : " + exe.getMessage());
            }
        }
        // Runs after all headers, so each work order is recalculated once even when several lines
        // point to it.
        try {
            Iterator itWO = woList.iterator();
            while (itWO.hasNext()) {
                WorkOrder wo = (WorkOrder) itWO.next();
                pdWorkOrder.updateWOExpectedCompleteDate(wo.getID(), false);
            }
        }
        catch (Exception ex) {
            ExceptionHandlerServer.handleWithLogOnly(ex,"Error on process workorder   function!error : " + ex.getMessage());
        }
    }
    
    
    /**
     * Fills msgResponse as an ERROR with the message for codeError and rolls back the current
     * transaction. A failed rollback is only logged. Callers rely on it to undo what the
     * validators wrote before they return an empty XML.
     */
    @Override
    protected void setMessageResponse(ABSServiceHeader header, String codeError, String warningCode) {
        msgResponse.setMessageID(header.getMessageID());
        msgResponse.setResponseCode("ERROR");
        msgResponse.setCode(codeError);
        msgResponse.setMessage(ErrorMessages.getInstance().getMessage(codeError));
        try {
            Transaction.rollback();
        } catch (Exception ex) {
            ExceptionHandlerServer.handleWithLogOnly(ex, "Error when rollback transaction for " + codeError + " : " + ex.getMessage());
        }
    }
    
    /**
     * Returns the invoice header loaded by invoice number. An unknown number gives
     * ABSWebServiceException INV001. Other failures give ABS999 unless levelLog is NEVER_LOG; in
     * that case they are neither logged nor rethrown, and the header is returned unloaded.
     */
    @Override
    protected InvoiceHeader validateInvoiceHeader(long invoiceNumber) throws ABSWebServiceException {
        InvoiceHeader invoiceHeader = null;
        try {
            long invoiceHeaderID = -1;
            try {
                invoiceHeaderID = HelperService.getIDByCode("INVOICEHEADER",  "INVOICENUMBER",  "INVOICEHEADER_ID", invoiceNumber);
            } catch (ExhaustedResultSetException erse) {
                // ExhaustedResultSetException from the lookup marks an unknown invoice number. The
                // ID -1 then fails the check below and raises INV001.
                invoiceHeaderID = -1;
            }
            invoiceHeader = new InvoiceHeader(invoiceHeaderID);
            //// code is not valid
            if (invoiceHeader.getID() <= 0) {
                throw new obvatia.exceptions.ABSWebServiceException("INV001");
            }
            pdInvoiceHeader.load(invoiceHeader);
        } catch (Exception ex) {
            if (levelLog != NEVER_LOG) {
                if (!(ex instanceof ABSWebServiceException)) {
                    ExceptionHandlerServer.handleWithLogOnly(ex, "");
                    throw new obvatia.exceptions.ABSWebServiceException("ABS999");
                } else {
                    throw (ABSWebServiceException)ex;
                }
            } else {
                if (ex instanceof ABSWebServiceException) {
                    throw (ABSWebServiceException)ex;
                }
            }
        }
        return invoiceHeader;
    }
    
    
    /**
     * Checks that a business unit with the given ID exists by looking the ID up against itself,
     * then loads it. Missing gives BUN001, and other failures follow the same levelLog rule as
     * validateInvoiceHeader.
     */
    protected BusinessUnit validateBusinessUnit(long buID) throws ABSWebServiceException {
        BusinessUnit businessUnit = null;
        try {
            long businessUnitID = -1;
            try {
                businessUnitID =
                        HelperService.getIDByCode("BUSINESSUNIT",  "BUSINESSUNIT_ID",  "BUSINESSUNIT_ID", buID);
            } catch (ExhaustedResultSetException erse) {
                businessUnitID = -1;
            }
            businessUnit = new BusinessUnit(businessUnitID);
            //// code is not valid
            if (businessUnit.getID() <= 0) {
                throw new obvatia.exceptions.ABSWebServiceException("BUN001");
            }
            pdBusinessUnit.load(businessUnit);
        }
        catch (Exception ex) {
            if (levelLog != NEVER_LOG) {
                if (!(ex instanceof ABSWebServiceException)) {
                    ExceptionHandlerServer.handleWithLogOnly(ex, "");
                    throw new obvatia.exceptions.ABSWebServiceException("ABS999");
                } else {
                    throw (ABSWebServiceException)ex;
                }
            } else {
                if (ex instanceof ABSWebServiceException) {
                    throw (ABSWebServiceException)ex;
                }
            }
        }
        return businessUnit;
    }
    
    /**
     * Set all productSizes of a product to inactive, only when the AMMCUSTOM module is active.
     * 
     * @param prod Product
     */
    private void setAllProductSizesToInactiveForAMMCustom(Product prod) {
        if (!hasModule(ABSModules.AMMCUSTOM)) {
            return;
        }
        try {            
            // Runs before the request's sizes are processed. Updated sizes then become active
            // again under AMMCUSTOM and inserted sizes are always active, so only stored sizes
            // left out of the request keep the inactive state set here.
            pdProductSize.setAllProductSizesToInactive(prod.getID());            
        } catch (Exception ex) {
            ExceptionHandlerServer.handleWithLogOnly(ex, "Error while setting all productsize-s to inactive" + ex.getMessage());
        }
    }

    
    /**
     * Carries the cancel outcome between cancelPackingNote, cancelPackingNoteTransactional and
     * processCancelPackingNoteRequest. Those methods can end by throwing, which leaves no return
     * value.
     */
    private class CancelPackingNoteDTO {
        private String returnCode = "";
        private String codeError = "";
        private String codeAdditional = "";
        /**
         * The status code of the packing note as reported in the response.
         * cancelPackingNoteTransactional may fill it with the error code when it is empty and the
         * return code is not OK.
         */
        private String statusCode = "";
        private String response = "";
        
        public CancelPackingNoteDTO(String returnCode, String codeError, String codeAdditional, String statusCode, String response) {
            this.returnCode = returnCode;
            this.codeError = codeError;
            this.codeAdditional = codeAdditional;
            this.statusCode = statusCode;
            this.response = response;
        }
        
        public String getReturnCode() {
            return returnCode;
        }
        
        public void setReturnCode(String returnCode) {
            this.returnCode = returnCode;
        }
        
        public String getCodeError() {
            return codeError;
        }
        
        public void setCodeError(String codeError) {
            this.codeError = codeError;
        }
        
        public String getCodeAdditional() {
            return codeAdditional;
        }
        
        public void setCodeAdditional(String codeAdditional) {
            this.codeAdditional = codeAdditional;
        }
        
        public String getStatusCode() {
            return statusCode;
        }
        
        public void setStatusCode(String statusCode) {
            this.statusCode = statusCode;
        }
        
        public String getResponse() {
            return response;
        }
        
        public void setResponse(String response) {
            this.response = response;
        }

    }
    
    /**
     * Carries return code, error codes, response and the packing note under construction across
     * the proxied calls of the packing-note and turnover-group flows, for the same reason as
     * CancelPackingNoteDTO.
     */
    private class DTOWebServiceProcessing{
        String returnCode;
        String codeError;
        String codeAdditional;
        String response;
        /**
         * addPackingNoteInner starts it as an ID -1 note. processPackingNoteLine replaces it with
         * the result of getPackingNote, and its ID and lines decide commit and response.
         */
        PackingNote packingNote;
        
        
        public DTOWebServiceProcessing(String returnCode, String codeError, String codeAdditional, String response, PackingNote packingNote) {
            this.returnCode = returnCode;
            this.codeError = codeError;
            this.codeAdditional = codeAdditional;
            this.response = response;
            this.packingNote = packingNote;
        }
        
        public String getReturnCode() {
            return returnCode;
        }
        
        public void setReturnCode(String returnCode) {
            this.returnCode = returnCode;
        }
        
        public String getCodeError() {
            return codeError;
        }
        
        public void setCodeError(String codeError) {
            this.codeError = codeError;
        }
        
        public String getCodeAdditional() {
            return codeAdditional;
        }
        
        public void setCodeAdditional(String codeAdditional) {
            this.codeAdditional = codeAdditional;
        }
        
        public String getResponse() {
            return response;
        }
        
        public void setResponse(String response) {
            this.response = response;
        }
        
        public PackingNote getPackingNote() {
            return packingNote;
        }
        
        public void setPackingNote(PackingNote packingNote) {
            this.packingNote = packingNote;
        }
    }

	///////cancelpackingnoterequest///////////////////////////////////////////////////////
	@AbsTransactional(doCommit = true, propagation = AbsPropagation.REQUIRES_NEW)
	public String processCancelPackingNoteRequest(CancelPackingNoteRequest packingNote, CancelPackingNoteDTO cancelPackingNoteDTO, ABSServiceHeader header) throws ServerArchipelException {

		// Declared REQUIRES_NEW, unlike its caller. It loads the note, replays a duplicate
		// message, allows cancelling only from status 10 or 20, sets status 40 through
		// DeliveryNoteCanceller and updates line quantities and route control. A non-OK outcome
		// throws TransactionShouldNotBeCommittedException after msgResponse is filled.
		try {
			initializeWebServiceForUsage(hasWS_DELIVERYVARIATION_PACKINGNOTE, ABSModules.WS_DELIVERYVARIATION_PACKINGNOTE);
			Status status = null;
			WebServiceLog wsLog = null;
			// The note ID is taken directly from the request; no code lookup is involved.
			PackingNote pn = new PackingNote(packingNote.getCancelPackingNote().getPackingnoteID());

			// A note that cannot be loaded sets ERROR with PNT005, but the duplicate-message check
			// below still runs.
			try {
				pdPackingNote.load(pn);
				cancelPackingNoteDTO.setStatusCode(pn.getStatus().getCode());
			} catch (Exception ex) {
				cancelPackingNoteDTO.setReturnCode("ERROR");
				cancelPackingNoteDTO.setCodeError("PNT005");
				ExceptionHandlerServer.handleWithLogOnly(ex, "Error : " + ex.getMessage());
			}

			wsLog = pdWebServiceLog.getWebSrvLog(header.getMessageID(), header.getApplication());
			Date today = new Date(System.currentTimeMillis());

			// A duplicate message returns its stored data as the response, and that non-empty
			// result makes the caller return at once.
			if (wsLog != null) {
				if (wsLog.getReturnCode().equals("OK")) {
					if (wsLog.getFunction().equalsIgnoreCase(header.getFunction())) {
						if (ABSDateUtils.getDaysBetween(today, new Date(wsLog.getRequestTimestamp().getTime())) <= 1) {
							cancelPackingNoteDTO.setReturnCode("OK");
							msgResponse.setMessageID(header.getMessageID());
							msgResponse.setResponseCode(wsLog.getReturnCode() + " - Record already processed");
							msgResponse.setCode(wsLog.getCode());
							msgResponse.setMessage("Record already processed by " + wsLog.getFunction() + " request, at date: " + dateTimeFormat.format(wsLog.getRequestTimestamp()));
							cancelPackingNoteDTO.setResponse(wsLog.getData() != null ? wsLog.getData().toString() : "");

							return cancelPackingNoteDTO.getResponse();
						}
					}
				}
			}

			// The note's status is compared with the Status objects for codes 10 and 20 built from
			// cached IDs. Any other status gives PNT006.
			if (cancelPackingNoteDTO.getReturnCode().equals("OK")) {

				status = new Status(appServerCache.getStatusID("PN", "10", session.getLocale()));
				if (!pn.getStatus().equals(status)) {
					status = new Status(appServerCache.getStatusID("PN", "20", session.getLocale()));
					if (!pn.getStatus().equals(status)) {
						cancelPackingNoteDTO.setReturnCode("ERROR");
						cancelPackingNoteDTO.setCodeError("PNT006");
					}
				}
			}

			if (cancelPackingNoteDTO.getReturnCode().equals("OK")) {
				try {
					// Status 40 of status type PN is looked up with two key pairs, the status type
					// and the code.
					long statusID = HelperService.getIDByCode("STATUS", "STATUS_ID", "STATUSTYPE", "PN", "CODE", "40");

					// The first argument is passed as null. The request's flag decides whether the
					// note's delivery variations are restored during the cancel.
					Main.getBean(DeliveryNoteCanceller.class).cancel(null, pn, statusID, packingNote.getCancelPackingNote().isRestoreDeliveryVariations());

					// Line quantities are updated only when the note has lines, and the route
					// control's packing status only when a route control is attached.
					if (pn.getAllPackingNoteLines() != null)
						Main.getBean(DeliveryNoteCancelLinesProcessing.class).tryUpdateQuantityForPNLinesForORS(pn.getAllPackingNoteLines());

					if (pn.getRouteControl() != null) {
						RouteControl rc = pn.getRouteControl();

						pdRouteControl.updateRouteControlPackingStatus(rc);
					}
					cancelPackingNoteDTO.setStatusCode("40");
				} catch (Exception ex) {
					ExceptionHandlerServer.handleWithLogOnly(ex, "Error on cancel packing note! error: " + ex.getMessage());
					cancelPackingNoteDTO.setReturnCode("ERROR");
					// The exception message itself becomes the error code, so the error text in
					// the log comes from whatever message the failing call produced.
					cancelPackingNoteDTO.setCodeError(ex.getMessage());
				}
			}

			msgResponse.setMessageID(header.getMessageID());
			msgResponse.setResponseCode(cancelPackingNoteDTO.getReturnCode());
			msgResponse.setCode(cancelPackingNoteDTO.getCodeError());
			msgResponse.setMessage(ErrorMessages.getInstance().getMessage(cancelPackingNoteDTO.getCodeError()));

			// A non-OK result rolls back this transaction by throwing.
			// cancelPackingNoteTransactional catches it and still builds the response and writes
			// the log from the DTO.
			if (!cancelPackingNoteDTO.getReturnCode().contentEquals("OK")) {
				throw new TransactionShouldNotBeCommittedException();
			}

		} catch (ABSWebServiceException webEx) {
			// On this branch nothing is rethrown, so the method returns an empty string normally
			// with the error recorded in the DTO.
			cancelPackingNoteDTO.setCodeError(webEx.getMessage());
			cancelPackingNoteDTO.setCodeAdditional(webEx.getAditionalErrorMessage());
			cancelPackingNoteDTO.setReturnCode("ERROR");
			msgResponse.setMessageID(header.getMessageID());
			msgResponse.setResponseCode("ERROR");
			msgResponse.setCode(cancelPackingNoteDTO.getCodeError());
			msgResponse.setMessage(ErrorMessages.getInstance().getMessage(cancelPackingNoteDTO.getCodeError()) + cancelPackingNoteDTO.getCodeAdditional());

		}
		return "";

	}

	public String processTurnoverGroup(Session session, ArrayList<TurnoverGroup> turnOverGroupList, ABSServiceHeader header) throws ServerArchipelException {

		// Starts with empty codes and no packing note; processTurnoverGroupInner and
		// processTurnoverGroupList fill it.
		DTOWebServiceProcessing dtoWebServiceProcessing = new DTOWebServiceProcessing("", "", "", "", null);
		try {
			// Only the DTO's response is returned, whether the inner call completes or ends with
			// TransactionShouldNotBeCommittedException.
			runThroughProxy(this).processTurnoverGroupInner(session, turnOverGroupList, header, dtoWebServiceProcessing);
		} catch (TransactionShouldNotBeCommittedException e) {
			// rolled back; the response in the DTO is still returned
		}
		return dtoWebServiceProcessing.getResponse();
	}

	@AbsTransactional(doCommit = true)
	public void processTurnoverGroupInner(Session session, ArrayList<TurnoverGroup> turnOverGroupList, ABSServiceHeader header, DTOWebServiceProcessing dtoWebServiceProcessing) throws ServerArchipelException {

		// lastCode is passed by value to processTurnoverGroupList, so the code set inside that
		// method is not seen here.
		String lastCode = "";
		// Collects the retrieved, created and updated turnover groups for the XML response.
		ArrayList<TurnoverGroup> tgResult = new ArrayList<TurnoverGroup>();

		try {
			String taxDefinition = "";
			try {
				dtoWebServiceProcessing.setReturnCode("OK");
				initializeWebServiceForUsage(hasWS_ABSSOLUTESTRUCTURES, ABSModules.WS_ABSSOLUTESTRUCTURES);
				try {
					// The tax definition comes from the first plant for tax. A failure is only
					// logged and leaves it empty, which turns off the EU tax-group requirement
					// below.
					Plant plant = pdPlant.getFirstPlantForTax();
					taxDefinition = getStringSettingValue(plant, "TAXDEFINITION");
					ExceptionHandlerServer.addToLog(" taxDefinition " + taxDefinition + " for plant  " + plant);
				} catch (Exception ex) {
					ExceptionHandlerServer.handleWithLogOnly(ex, "Error system setting TAXDEFINITION");
				}

				// Remove is refused with ABS006 and an empty XML response, without a log record.
				if (header.getTransactionType().equals("Remove")) {
					//not allowed
					dtoWebServiceProcessing.setCodeError("ABS006");
					msgResponse.setMessageID(header.getMessageID());
					msgResponse.setResponseCode("ERROR");
					msgResponse.setCode(dtoWebServiceProcessing.getCodeError());
					msgResponse.setMessage(ErrorMessages.getInstance().getMessage(dtoWebServiceProcessing.getCodeError()));
					dtoWebServiceProcessing.setResponse(ProcessTurnoverGroup.convertNULLToXML());
					return;
				}

				WebServiceLog wsLog = null;
				// if a log for same is already in the web service log, return that response
				wsLog = pdWebServiceLog.getWebSrvLog(header.getMessageID(), header.getApplication());
				Date today = new Date(System.currentTimeMillis());

				// Same duplicate-message check as the other handlers; a replay returns the stored
				// data and writes no log record.
				if (wsLog != null) {
					if (wsLog.getReturnCode().equals("OK")) {
						if ((wsLog.getFunction().equalsIgnoreCase(header.getFunction())) && (ABSDateUtils.getDaysBetween(today, new Date(wsLog.getRequestTimestamp().getTime())) <= 1)) {

							dtoWebServiceProcessing.setReturnCode("OK");
							msgResponse.setMessageID(header.getMessageID());
							msgResponse.setResponseCode(wsLog.getReturnCode() + " - Record already processed");
							msgResponse.setCode(wsLog.getCode());
							msgResponse.setMessage("Record already processed by " + wsLog.getFunction() + " request, at date: " + dateTimeFormat.format(wsLog.getRequestTimestamp()));
							dtoWebServiceProcessing.setResponse(wsLog.getData() != null ? wsLog.getData().toString() : "");
							dtoWebServiceProcessing.setResponse(dtoWebServiceProcessing.getResponse());
							return;
						}
					}
				}
				try {
					// The list is processed in its own proxied call. When it throws
					// TransactionShouldNotBeCommittedException its work is rolled back, while the
					// error code and the empty XML it set stay in the DTO for the log write below.
					runThroughProxy(this).processTurnoverGroupList(session, turnOverGroupList, header, lastCode, dtoWebServiceProcessing, tgResult, taxDefinition);
				} catch (TransactionShouldNotBeCommittedException e) {
					// rolled back; the error stays in the DTO and is logged below
				}
			} catch (ABSWebServiceException webEx) {
				// Any ABSWebServiceException is reported as ABS008, not as its own message, with
				// its additional text appended.
				dtoWebServiceProcessing.setCodeError("ABS008");
				dtoWebServiceProcessing.setCodeAdditional(webEx.getAditionalErrorMessage());
				dtoWebServiceProcessing.setReturnCode("ERROR");
				msgResponse.setMessageID(header.getMessageID());
				msgResponse.setResponseCode("ERROR");
				msgResponse.setCode(dtoWebServiceProcessing.getCodeError());
				msgResponse.setMessage(ErrorMessages.getInstance().getMessage(dtoWebServiceProcessing.getCodeError()) + dtoWebServiceProcessing.getCodeAdditional());
			}

			try {
				// The log record is always written here with type "Update", on success or error; a
				// failure to write it is only logged.
				isProcessedWebServiceLog(header.getMessageID(), "Update", header.getFunction(), header.getApplication(), header.getCustomer(), header.getWebuser(), dtoWebServiceProcessing.getReturnCode(),
						dtoWebServiceProcessing.getCodeError(), ErrorMessages.getInstance().getMessage(dtoWebServiceProcessing.getCodeError()), dtoWebServiceProcessing.getResponse(), null,
						dtoWebServiceProcessing.getCodeAdditional());
			} catch (Exception ex) {
				ExceptionHandlerServer.handleWithLogOnly(ex, "Error when store/create web service log record!");
			}
			return;
		} catch (IOException | JAXBException ex) {
			// An IOException or JAXBException rolls back this transaction; the DTO keeps whatever
			// response was set.
			ExceptionHandlerServer.handleWithLogOnly(ex, "Error on delivery variation function!error : " + ex.getMessage());

			throw new TransactionShouldNotBeCommittedException();
		}
	}

	/**
	 * Handles each turnover group of the request while isValidRequest still accepts the error code
	 * with PRDW001, so the first blocking error stops the loop. Each group is looked up, validated
	 * against sales journal group and tax group, then retrieved, created or updated. The DTO
	 * finally gets the XML, or an empty XML and a thrown exception that rolls back.
	 */
	@AbsTransactional(doCommit = true)
	public void processTurnoverGroupList(Session session, ArrayList<TurnoverGroup> turnOverGroupList, ABSServiceHeader header, String lastCode, DTOWebServiceProcessing dtoWebServiceProcessing,
			ArrayList<TurnoverGroup> tgResult, String taxDefinition) throws JAXBException, IOException, ServerArchipelException {
		Iterator<TurnoverGroup> itList = turnOverGroupList.iterator();
		while (itList.hasNext() && (isValidRequest(dtoWebServiceProcessing.getCodeError(), "PRDW001"))) {
			TurnoverGroup turnOverGroup = itList.next();
			lastCode = turnOverGroup.getCode();

			TurnoverGroup tg = new TurnoverGroup();
			long tgID = -1;
			try {
				// A found code combined with transaction type "New" gives PRD007 without loading
				// anything.
				tgID = HelperService.getIDByCode("TURNOVERGROUP", "CODE", "TURNOVERGROUP_ID", turnOverGroup.getCode());

				if (header.getTransactionType().equals("New")) {
					dtoWebServiceProcessing.setCodeError("PRD007");
				} else {
					turnOverGroup.setID(tgID);
					if (isUpdateMode(header, tgID) || isRetrieveMode(header, tgID)) {
						tg.setID(tgID);
						if (isUpdateMode(header, tgID)) {
							// Update mode loads only the base info into tg, while retrieve mode
							// loads it fully together with its tax group for the response.
							pdTurnoverGroup.loadInfo(tg);
						} else {
							pdTurnoverGroup.load(tg);
							if (tg.getTaxGroup() != null)
								pdTaxGroup.loadInfo(tg.getTaxGroup());
						}

						if (!isRetrieveMode(header, tgID)) {
							// Active flag, sales journal group and legacy code are copied onto the
							// stored record only when the request supplies them.
							if (turnOverGroup.isDefActive())
								tg.setActive(turnOverGroup.isActive());
							if (turnOverGroup.getSalesJournalGroup() != null)
								tg.setSalesJournalGroup(turnOverGroup.getSalesJournalGroup());
							if (turnOverGroup.getLegacyCode() != null)
								tg.setLegacyCode(turnOverGroup.getLegacyCode());
						}
					}
				}
			} catch (Exception ex) {
				ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
				// An unknown code, or a load failure, with transaction type Update or Retrieve
				// gives PRD008. In add mode a group whose active flag was not given is created
				// active.
				if (header.getTransactionType().equals("Update") || header.getTransactionType().equals("Retrieve")) {
					dtoWebServiceProcessing.setCodeError("PRD008");
				}
				if (isAddMode(header, tgID) && !turnOverGroup.isDefActive()) {
					turnOverGroup.setActive(true);
				}
			}

			// in add mode a missing or empty description defaults to the code
			if ((isValidRequest(dtoWebServiceProcessing.getCodeError(), "PRDW001")) && isAddMode(header, tgID) && (
					(turnOverGroup.getDescription(session.getCurrentLanguage()) == null) || (turnOverGroup.getDescription(session.getCurrentLanguage()) != null && ("".equals(turnOverGroup.getDescription(session.getCurrentLanguage()).getDescription())))))
			{
				// In add mode a missing or empty description in the current language becomes the
				// code and replaces all descriptions.
				DescriptionObject dob = new DescriptionObject('I', session.getCurrentLanguage(), turnOverGroup.getCode());
				ArrayList<DescriptionObject> descr = new ArrayList<DescriptionObject>();
				descr.add(dob);
				turnOverGroup.setAllDescriptions(descr);
			}
			// SalesJournalGroup (required only when adding new one)
			if ((isValidRequest(dtoWebServiceProcessing.getCodeError(), "PRDW001")) && isAddMode(header, tgID) && turnOverGroup.getSalesJournalGroup() == null) {
				// Add mode requires a sales journal group, otherwise PRD009.
				dtoWebServiceProcessing.setCodeError("PRD009");
			} else if ((!isRetrieveMode(header, tgID)) && (isValidRequest(dtoWebServiceProcessing.getCodeError(), "PRDW001")) && turnOverGroup.getSalesJournalGroup() != null) {
				try {
					// An unknown sales journal group code gives PRD010 and an inactive one PRD011.
					// The resolved ID is still copied onto the request object even when it is
					// inactive.
					long salesJournalGroupID = HelperService.getIDByCode("SALESJOURNALGROUP", "CODE", "SALESJOURNALGROUP_ID", turnOverGroup.getSalesJournalGroup().getCode());
					SalesJournalGroup sjg = new SalesJournalGroup(salesJournalGroupID);
					pdSalesJournalGroup.loadInfo(sjg);
					if (!sjg.isActive())
						dtoWebServiceProcessing.setCodeError("PRD011");

					turnOverGroup.getSalesJournalGroup().setID(salesJournalGroupID);

					// set all update mode
					if (isUpdateMode(header, tgID)) {
						// tg is the record loaded in update mode and is what gets stored, so both
						// ID and code of the new sales journal group go onto it.
						tg.getSalesJournalGroup().setID(salesJournalGroupID);
						//also set the wanted code, otherwise is null in update mode!
						tg.getSalesJournalGroup().setCode(turnOverGroup.getSalesJournalGroup().getCode());
					}

				} catch (Exception ex) {
					ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
					dtoWebServiceProcessing.setCodeError("PRD010");
				}
			}

			// TaxGroup (required only when adding new one with EU tax definition)
			if ((isValidRequest(dtoWebServiceProcessing.getCodeError(), "PRDW001")) && isAddMode(header, tgID) && "EU".equals(taxDefinition) && turnOverGroup.getTaxGroup() == null) {
				// Only with the "EU" tax definition does add mode require a tax group: PRD012.
				dtoWebServiceProcessing.setCodeError("PRD012");
			}

			if ((isValidRequest(dtoWebServiceProcessing.getCodeError(), "PRDW001")) && (!isRetrieveMode(header, tgID)) && turnOverGroup.getTaxGroup() != null) {
				try {
					// An unknown tax group code gives PRD013 and an inactive one PRD014.
					long taxGroupID = HelperService.getIDByCode("TAXGROUP", "CODE", "TAXGROUP_ID", turnOverGroup.getTaxGroup().getCode());
					TaxGroup taxGroup = new TaxGroup(taxGroupID);
					pdTaxGroup.loadInfo(taxGroup);
					if (!taxGroup.isActive())
						dtoWebServiceProcessing.setCodeError("PRD014");

					// In update mode a tax group code different from the stored one sets PRDW001,
					// and the stored tax group is kept. For example, stored code A with request
					// code B stores the group with tax group A.
					if (isUpdateMode(header, tgID) && !taxGroup.getCode().equals(tg.getTaxGroup().getCode())) {
						dtoWebServiceProcessing.setCodeError("PRDW001");
					} else {
						turnOverGroup.getTaxGroup().setID(taxGroupID);

						// set all update mode
						if (isUpdateMode(header, tgID))
							tg.setTaxGroup(turnOverGroup.getTaxGroup());
					}
				} catch (Exception ex) {
					dtoWebServiceProcessing.setCodeError("PRD013");
					ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
				}
			}

			// retrieve, create & update
			if (isValidRequest(dtoWebServiceProcessing.getCodeError(), "PRDW001")) {
				// Retrieve returns the stored record, add mode creates the request object, and
				// update mode stores the loaded record; each goes into tgResult with its code
				// blanked, except retrieved ones.
				if (isRetrieveMode(header, tgID)) {
					tgResult.add(tg);
				}
				if (isAddMode(header, tgID)) {
					try {
						pdTurnoverGroup.create(turnOverGroup);
						turnOverGroup.setCode("");
						tgResult.add(turnOverGroup);
					} catch (Exception ex) {
						// A create or store failure gives PRD0115 and stops the loop at the next
						// check.
						dtoWebServiceProcessing.setCodeError("PRD0115");
						ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
					}
				}
				if (isUpdateMode(header, tgID)) {
					try {
						// The request's description for the current language replaces the stored
						// descriptions for that language.
						if (turnOverGroup.getDescription(session.getCurrentLanguage()) != null)
							tg.setAllDescriptions(session.getCurrentLanguage(), turnOverGroup.getDescription(session.getCurrentLanguage()).getDescription());
						pdTurnoverGroup.store(tg);
						tg.setCode("");
						tgResult.add(tg);
					} catch (Exception ex) {
						dtoWebServiceProcessing.setCodeError("PRD0115");
						ExceptionHandlerServer.handleWithLogOnly(ex, "");
					}
				}

			}
		}

		// An error that isValidRequest does not accept with PRDW001 turns the return code to
		// ERROR.
		if (!isValidRequest(dtoWebServiceProcessing.getCodeError(), "PRDW001"))
			dtoWebServiceProcessing.setReturnCode("ERROR");

		msgResponse.setMessageID(header.getMessageID());
		msgResponse.setResponseCode(dtoWebServiceProcessing.getReturnCode());
		msgResponse.setCode(dtoWebServiceProcessing.getCodeError());
		if (dtoWebServiceProcessing.getReturnCode().equals("ERROR"))
			msgResponse.setMessage(ErrorMessages.getInstance().getMessage(dtoWebServiceProcessing.getCodeError()) + (dtoWebServiceProcessing.getReturnCode().equals("ERROR") ? " Error from turnovergroup code " + lastCode : ""));
		if (isValidRequest(dtoWebServiceProcessing.getCodeError(), "PRDW001")) {
			dtoWebServiceProcessing.setResponse(ProcessTurnoverGroup.convertTurnOverGroupToXML(session, tgResult));
			return;
		} else {
			dtoWebServiceProcessing.setResponse(ProcessTurnoverGroup.convertNULLToXML());
			// The empty response is set before throwing, so the outer methods still have an XML to
			// log and return after the rollback.
			throw new TransactionShouldNotBeCommittedException();
		}
	}

    /**
     * Validates the packing note of an AddPackingNoteRequest, creates the note through
     * getPackingNote and then one line per request line through getPackingNoteLine, and attaches
     * the lines only when all succeed. Any failure throws TransactionShouldNotBeCommittedException
     * so that the note and lines written here are rolled back. processAddPackingNote then builds
     * the response and log in a separate call.
     */
    @AbsTransactional(doCommit = true)
    public void processPackingNoteLine(AddPackingNoteRequest packingNote, ABSServiceHeader header,
                                       DTONumber result, ArrayList<PackingNoteLine> packingNoteLineList,
                                       DTOWebServiceProcessing dtoWebServiceProcessing) throws ServerArchipelException {
        try {
            // other task related with "new" webservice
            initializeWebServiceForUsage(hasWS_DELIVERYVARIATION_PACKINGNOTE,
                    ABSModules.WS_DELIVERYVARIATION_PACKINGNOTE);

            WebServiceLog wsLog = null;
            // check with MessageID and Application if the data was already processed
            wsLog = pdWebServiceLog.getWebSrvLog(header.getMessageID(), header.getApplication());
            // get today date
            Date today = new Date(System.currentTimeMillis());
            //If wsLog is different from null and the processing was OK and the current time request is smaller than one day from available time of old request
            //and is the same function. if already process return the same record from log
            if (wsLog != null && wsLog.getReturnCode().equals("OK") && wsLog.getFunction().equalsIgnoreCase(header.getFunction()) &&
                    ((ABSDateUtils.getDaysBetween(today, new Date(wsLog.getRequestTimestamp().getTime()))) <= 1)) {
                /*********************** Set parameters for Web Service Processing DTO ***************************/
                //set return code of dto, set the key of error message
                dtoWebServiceProcessing.setReturnCode("OK");
                //set message id from data base from the previews request as it is now for the new request
                msgResponse.setMessageID(header.getMessageID());
                //set response code from webservicelog record from data base with aditional text
                msgResponse.setResponseCode(wsLog.getReturnCode() + " - Record already processed");
                //set the code of response from the webservicelog record from data base
                msgResponse.setCode(wsLog.getCode());
                //set message with info about when is the request already processed
                msgResponse.setMessage("Record already processed by " + wsLog.getFunction() +
                        " request, at date: " + dateTimeFormat.format(wsLog.getRequestTimestamp()));

                //set the response to data transfer object of web service processing
                dtoWebServiceProcessing.setResponse(wsLog.getData() != null ? wsLog.getData().toString() : "");

                // set result from web service processing
                result.setName(dtoWebServiceProcessing.getResponse());
                // A replayed duplicate leaves the DTO's packing note at ID -1 and skips all
                // creation.
                return;
            }

            // get extendedremark from from system settings
            int extendedRemark = 0;
            try {
                // EXTENDEDREMARK comes from the plant of the session's current business unit. When
                // it cannot be read it stays 0, which limits remarks to 80 characters.
                extendedRemark = getIntSettingValue(session.getCurrentBusinessUnit().getPlant(), "EXTENDEDREMARK");
            } catch (Exception ex) {
                ExceptionHandlerServer.handleWithLogOnly(ex, "Error getting system setting EXTENDEDREMARK");
            }

            if (packingNote.getPackingnote().getPackingnoteLines() == null) {
                // Invalid packing note line: packing note line not found
                dtoWebServiceProcessing.setCodeError("PNT005");
                // A request without a lines element fails with PNT005 before any note is created.
                dtoWebServiceProcessing.setReturnCode("ERROR");
            }

            // if no errors so far we can go and try to make the packing notes

            // three steps: 1. create packing note 2. Create packing note line 3. put the packing notes lines to the packing note
            if (dtoWebServiceProcessing.getReturnCode().equals("OK")) {

                // set if is necessary default values for milliseconds, seconds, minutes and hours
                if (packingNote.getPackingnote().getDeliverydate().getMilliseconds() == null) {
                    // Missing time parts default to 0, so a delivery date with only year, month
                    // and day becomes midnight of that day.
                    packingNote.getPackingnote().getDeliverydate().setMilliseconds(new BigInteger("0"));
                }
                if (packingNote.getPackingnote().getDeliverydate().getSeconds() == null) {
                    packingNote.getPackingnote().getDeliverydate().setSeconds(new BigInteger("0"));
                }
                if (packingNote.getPackingnote().getDeliverydate().getMinutes() == null) {
                    packingNote.getPackingnote().getDeliverydate().setMinutes(new BigInteger("0"));
                }
                if (packingNote.getPackingnote().getDeliverydate().getHours() == null) {
                    packingNote.getPackingnote().getDeliverydate().setHours(new BigInteger("0"));
                }

                //create timestamp from the given packingNote date
                Timestamp deliveryDate = ABSDateUtils.getTimestamp(
                        packingNote.getPackingnote().getDeliverydate().getYear().intValue(),
                        packingNote.getPackingnote().getDeliverydate().getMonth().intValue(),
                        packingNote.getPackingnote().getDeliverydate().getDay().intValue(),
                        packingNote.getPackingnote().getDeliverydate().getHours().intValue(),
                        packingNote.getPackingnote().getDeliverydate().getMinutes().intValue(),
                        packingNote.getPackingnote().getDeliverydate().getSeconds().intValue(),
                        packingNote.getPackingnote().getDeliverydate().getMilliseconds().intValue());

                ArrayOfPackingnoteLine pnLines = packingNote.getPackingnote().getPackingnoteLines();
                List<PackingnoteLine> packLines = pnLines.getPackingnoteLine();
                Iterator<PackingnoteLine> itList = packLines.iterator();

                //get productID from getProductCode()
                long prodID = -1;
                // Only the first line's product code is resolved here. getPackingNote uses that
                // product for the cut-off date, the invoice business unit and the price-list
                // check, while other lines may name other products.
                if (itList.hasNext()) {
                    PackingnoteLine packnoteline = itList.next();
                    try {
                        // A failed lookup leaves prodID at -1, and the note is refused with PRD001
                        // below without calling getPackingNote.
                        prodID = HelperService.getIDByCode("PRODUCT", "CODE", "PRODUCT_ID", packnoteline.getProductCode());
                    } catch (Exception ex) {
                        // Cannot find the product for the productcode, this exception is just logged
                        ExceptionHandlerServer.handleWithLogOnly(ex, "Error when determine product code! error : " + ex.getMessage());
                    }
                }
                // valid product id
                if (prodID == -1) {
                    // Invalid product code (product ID can't be correctly determined from the product code)
                    dtoWebServiceProcessing.setCodeError("PRD001");
                    dtoWebServiceProcessing.setReturnCode("ERROR");
                } else {
                    // Start adding packing note
                    // create packing note
                    try {
                        // create packing note with information about date, customer number and department number, distrubution point code, delivery point code,
                        // business unit code(customer bu), transport article code, plant department code, remark, extended remark and reference number
                        dtoWebServiceProcessing.setPackingNote(getPackingNote(new Date(deliveryDate.getTime()), packingNote.getPackingnote().getCustomerNumber(),
                                packingNote.getPackingnote().getDepartmentNumber(), packingNote.getPackingnote().getDistributionPointNumber(),
                                packingNote.getPackingnote().getDeliveryPointCode(),
                                packingNote.getPackingnote().getBusinessUnitCode(), packingNote.getPackingnote().getTransportarticleCode(),
                                packingNote.getPackingnote().getRemark(), extendedRemark, packingNote.getPackingnote().getReferenceNumber(), prodID,
                                packingNote.getPackingnote().getPlantdepartmentCode()));
                    } catch (Exception ex) {
                        // in case we had an exception and could not create
                        // the packing note was unable
                        dtoWebServiceProcessing.setCodeError("PNT007");
                        dtoWebServiceProcessing.setReturnCode("ERROR");
                        ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
                    }

                    // if everything is fine so far we can go and try to make packing note lines
                    if (dtoWebServiceProcessing.getPackingNote().getID() != -1) {
                        // Customer and business unit are resolved again from the request for the
                        // line checks. A failure sets ERROR without an error code and the lines
                        // are still validated with the IDs found so far.
                        long custID = 0;
                        long buID = 0;
                        try {
                            // GET CUSTOMER ID by CUSTOMER CODE PROCESS
                            custID = HelperService.getIDByCode("CUSTOMER", "CUSTOMERNUMBER", "CUSTOMER_ID",
                                Long.valueOf(packingNote.getPackingnote().getCustomerNumber()));
                            // GET BUSINESSUNIT(CUSTOMER) ID By BUSINESSUNIT CODE PROCESS
                            buID = HelperService.getIDByCode("BUSINESSUNIT", "CODE", "BUSINESSUNIT_ID",
                                    packingNote.getPackingnote().getBusinessUnitCode());
                        } catch (Exception ex) {
                            ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
                            dtoWebServiceProcessing.setReturnCode("ERROR");
                        }

                        // Try to create the packing note lines
                        itList = packLines.iterator();
                        while (itList.hasNext()) {
                            PackingnoteLine packnoteline = itList.next();
                            try {
                                //ID of createed packing note line is the result of getPackingNoteLine with productcode, customer ID, date, bodysizecode,
                                //finishing method code, quantity in logistic units, and location, packing note ID, remark for packing instructions and
                                //invoice BU id from packing note. In case is exception create packing note line is rollback
                                PackingNoteLine pnl = getPackingNoteLine(packnoteline.getProductCode(), custID, new Date(deliveryDate.getTime()),
                                        packnoteline.getSizeCode(), buID, packnoteline.getFinishingMethodCode(),
                                        packnoteline.getQuantityLOG().intValue(), packnoteline.getLocation(),
                                        dtoWebServiceProcessing.getPackingNote().getID(), packnoteline.getPackingInstructions(),
                                        dtoWebServiceProcessing.getPackingNote().getInvoiceBU().getID());

                                // if an error occurs during the packing note
                                // line creation we cancel everything
                                if (pnl == null || pnl.getID() == -1) {
                                    // A line result with ID -1 carries its error code in
                                    // remarkForPackingInstructions. The first such line stops the
                                    // loop, and the lines already collected are never attached.
                                    // A null line, which was not stored, stops the loop the same way.
                                    if (pnl != null)
                                        dtoWebServiceProcessing.setCodeError(pnl.getRemarkForPackingInstructions());
                                    else
                                        dtoWebServiceProcessing.setCodeAdditional("PNT008");
                                    dtoWebServiceProcessing.setReturnCode("ERROR");
                                    break;
                                }
                                // Only stored lines reach the list.
                                packingNoteLineList.add(pnl);
                            } catch (Exception ex) {
                                // log the error and go on with the next line
                                dtoWebServiceProcessing.setCodeAdditional("PNT008");
                                // An exception here only marks ERROR and the loop goes on, so
                                // later lines may still be created; they are rolled back with the
                                // rest because the return code is no longer OK.
                                dtoWebServiceProcessing.setReturnCode("ERROR");
                                ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
                            }
                        }
                        // add all packing note lines to the packing note
                        if (dtoWebServiceProcessing.getReturnCode().equals("OK")) {
                            // Lines are attached only when the return code is still OK. The commit
                            // test below and the response step in processAddPackingNote both need
                            // attached lines.
                            dtoWebServiceProcessing.getPackingNote().setAllPackingNoteLines(packingNoteLineList);
                        }

                    } else {
                        // getPackingNote returned an ID -1 note whose remark holds the error code,
                        // and that code becomes the request's error code.
                        dtoWebServiceProcessing.setCodeError(dtoWebServiceProcessing.getPackingNote().getRemark());
                        dtoWebServiceProcessing.setReturnCode("ERROR");
                    }
                }
            }

            // if the packing notes were successfully generated make a commit (without the XML is not commited)
            if (dtoWebServiceProcessing.getPackingNote().getID() > -1 &&
                    dtoWebServiceProcessing.getPackingNote().getAllPackingNoteLines() != null &&

                    dtoWebServiceProcessing.getReturnCode().equals("OK")) {
            }
            // ROLLBACK the transaction
            else {
                // Anything short of a stored note with attached lines and return code OK rolls
                // back the note and every line created so far.
                throw new TransactionShouldNotBeCommittedException();
            }

        } catch (ABSWebServiceException webEx) {
            // An ABSWebServiceException sets ERROR without throwing, so the transaction is not
            // marked for rollback here.
            dtoWebServiceProcessing.setCodeError(webEx.getMessage());
            dtoWebServiceProcessing.setCodeAdditional(webEx.getAditionalErrorMessage());
            dtoWebServiceProcessing.setReturnCode("ERROR");
        }
    }


    @AbsTransactional(doCommit = true)
    public void processAddPackingNote(ABSServiceHeader header, DTONumber result,
            DTOWebServiceProcessing dtoWebServiceProcessing) throws ServerArchipelException {
        try {
            try {
                // A stored note with attached lines becomes the full XML; otherwise
                // convertNULLToXML gets the note as it stands, which may be the ID -1 note
                // carrying the error remark.
                if (dtoWebServiceProcessing.getPackingNote().getID() > -1 &&
                        dtoWebServiceProcessing.getPackingNote().getAllPackingNoteLines() != null) {
                    // set the response to the current processing for the packing note with the packing note lines
                    dtoWebServiceProcessing.setResponse(ProcessAddPackingNote.convertPNToXML(dtoWebServiceProcessing.getPackingNote()));
                }
                else {
                    // set the response to the current processing for the error message
                    dtoWebServiceProcessing.setResponse(ProcessAddPackingNote.convertNULLToXML(dtoWebServiceProcessing.getPackingNote()));
                }


                // set result from web service processing with the processing response
                result.setName(dtoWebServiceProcessing.getResponse());
            } catch (Exception e) {
                // set info if has error by creating the data field for WebServiceLog
                ExceptionHandlerServer.handleWithLogOnly(e, "Error when creating data field for WebServiceLog!");
            }

            // store/create the webservicelog record
            isProcessedWebServiceLog(header.getMessageID(), "New", header.getFunction(), header.getApplication(),
                    header.getCustomer(), header.getWebuser(), dtoWebServiceProcessing.getReturnCode(), dtoWebServiceProcessing.getCodeError(),
                    ErrorMessages.getInstance().getMessage(dtoWebServiceProcessing.getCodeError()),
                    dtoWebServiceProcessing.getResponse(), null, dtoWebServiceProcessing.getCodeAdditional());

        } catch (Exception ex1) {
            // CATCH EXCEPTION INFORMATION
            ExceptionHandlerServer.handleWithLogOnly(ex1, "Error when store/create web service log record!");
            // rallback all information in the database
            throw new TransactionShouldNotBeCommittedException();
        }
    }

    /**
     * Builds and stores a packing note in status 10 for the resolved IDs. It draws the route from
     * pending deliveries and the route stop, finds or creates the route control and its stop, sets
     * the week, day and year from the delivery date, and draws a note number for the business
     * unit's code. Any failure goes to ExceptionHandlerServer.handle and returns null.
     */
    private PackingNote addPackingNoteRecord(Date deliveryDate, String remark, String pnRemark, long distrpointID,
                                             long delPointID, long plantDeptID, long transportArtID, long buID, long custID, long invBUID,
                                             String referenceNumber, BusinessUnit bu)
            throws ServerArchipelException {

        try {

            PackingNote pn = new PackingNote();

            pn.setEmployee(null);
            // The delivery date also serves as production date and, further down, as original
            // date.
            pn.setProductionDate(deliveryDate);

            /// get status
            pn.setStatus(new Status(appServerCache.getStatusID("PN", "10", session.getLocale())));
            // The status code is set on the new Status object as well, so code that reads the
            // note's status code sees "10" without loading the status.
            pn.getStatus().setCode("10");

            // set distribution point
            pn.setDistributionPoint(new DistributionPoint(distrpointID));
            // set delivery point
            pn.setDeliveryPoint(new DeliveryPoint(delPointID));
            // set delivery date
            pn.setDeliveryDate(deliveryDate);
            // set plant department
            pn.setPlantDepartment(new PlantDepartment(plantDeptID));
            // set transport article
            if (transportArtID != -1) {
                pn.setTransportArticle(new TransportArticle(transportArtID));
            }

            pn.setRemark(remark);
            pn.setPnRemark(pnRemark);

            pn.setProcessBU(new BusinessUnit(buID));

            try {
                // If no pending route is found, get(0) throws and the empty catch leaves the note
                // without a route here. The route is set again from the route stop or the stop
                // further down.
                ArrayList route = pdRoute.getRoutesForPendingDeliveries(deliveryDate, custID, delPointID);
                pn.setRoute((Route) route.get(0));
            } catch (Exception e) {
            }

            // Clean return false
            pn.setCleanReturn(false);
            // Sequence number
            pn.setSequenceNumber((byte) 1);

            // deadline, as we do not know how to set it for the moment we set it as null
            pn.setDeadline(null);
            // occupancy
            pn.setOccupancy((short) 100);
            // invoice buiness unit id
            pn.setInvoiceBU(new BusinessUnit(invBUID));

            // route control, route expedient, stop
            // check if a route stop exists
            RouteStop rs = deliveryService.getRouteStopForCustomerForDate(custID, deliveryDate, delPointID, buID);
            if (rs == null) {
                rs = deliveryService.getRouteStopForCustomerForDate(custID, deliveryDate, -1, buID);
            }
            // should route control be generated

            int val = getIntSettingValue(bu.getPlant(), "ROUTECONTROLCREATION");
            // Route controls are created unless ROUTECONTROLCREATION is 1. For example, values 0
            // and 2 both allow creation.
            boolean createRouteControl = (val != 1);

            Route route = rs == null ? null : rs.getRoute();
            // check if a route control exists for the packing note date and current route
            RouteControl routeControl = null;
            if (route != null) {
                // An existing route control for this route and date whose packing status is
                // PACKINGSTATUS_NOT_PUT_UP is moved to PACKINGSTATUS_PUT_UP.
                routeControl = pdRouteControl.getRouteControlForRouteAndDate(route.getID(), deliveryDate);
                // if it finds a routecontrol update the packing status: Waiting(1) -> NoteGeneration(2)
                if (routeControl != null && routeControl.getPackingstatus() == RouteControl.PACKINGSTATUS_NOT_PUT_UP) {
                    pdRouteControl.updateRouteControlPackingStatus(routeControl.getID(), RouteControl.PACKINGSTATUS_PUT_UP);
                }
            }
            // create a new route control when none exists and the setting allows it
            if (route != null) {
                // A new route control is created only when the route has none for the date and the
                // setting allows it. The route is loaded first so that its plant can be passed on.
                if (routeControl == null) {
                    if (createRouteControl) {

                        pdRoute.loadInfo(route);

                        PackingNoteGenerator packingNoteGenerator = Main.getBean(PackingNoteGenerator.class);

                        routeControl = packingNoteGenerator.createNewRouteControl(route,
                                deliveryDate, route.getPlant(), 2, true);
                    }
                }
            }
            Stop stop = null;
            // if a route control is found
            if (routeControl != null) {
                //then call service in order to retrieve stop
                stop = billingService.getStopForRouteControlAndCustomer(new Customer(custID), routeControl, rs);
            }
            // otherwise
            else {
                // get the stop separately
                stop = pdStop.getStopForCustomerForDate(custID, deliveryDate);
                // update routeControl object that is set in the PackingNote
                if (stop != null) {
                    pdRouteControl.loadInfo(stop.getRouteControl());
                    pdRoute.loadInfo(stop.getRouteControl().getRoute());
                    routeControl = stop.getRouteControl();
                    // update the packing status: Waiting(1) -> NoteGeneration(2)
                    if (routeControl != null && routeControl.getPackingstatus() == RouteControl.PACKINGSTATUS_NOT_PUT_UP) {
                        pdRouteControl.updateRouteControlPackingStatus(routeControl.getID(), RouteControl.PACKINGSTATUS_PUT_UP);
                    }
                    route = routeControl != null ? routeControl.getRoute() : null;
                    rs = null;
                }
            }

            pn.setRouteControl(routeControl);
            pn.setRoute(route);
            pn.setStop(stop);
            // stop number (0 if there is no stop and no route stop)
            if (stop != null) {
                pn.setStopNumber(stop.getStopNumber());
            } else {
                // Stop number: from the stop when there is one, else from the route stop, else 0.
                pn.setStopNumber(rs == null ? 0 : rs.getStopNumber());
            }
            // original date
            pn.setOriginalDate(deliveryDate);
            // origin
            pn.setOrigin(0);
            // correctedNoteNumber
            pn.setCorrectedNoteNumber(0);
            // reference number
            pn.setReferenceNumber(referenceNumber);
            pn.setReturnDateLoan(null);

            // set data based on deliverydate
            pn.setWeek(ABSDateUtils.getWeekNumber(deliveryDate));
            pn.setDayNumber(ABSDateUtils.getABSDayOfWeek(deliveryDate));
            pn.setYear(ABSDateUtils.getYearNumber(deliveryDate));

            pn.setPricesCalculated(false);
            pn.setShowOnInvoiceAppendix(true);
            pn.setDeliveryRemark(false);
            pn.setExported(false);

            pn.setCorrectedNoteNumber(0);
            pn.setReturnDateLoan(null);

            pn.setConsignmentNoteID(-1);
            pn.setStraightEvenReturn(false);

            pn.setNoOfGarmentsInLocker(0);
            pn.setNoOfLockers(0);

            pn.setBulkPackingNoteID(-1);
            pn.setFreeOfChargeReason(null);
            pn.setWeighingTicket(null);

            // note number
            if (pn.getNoteNumber() == 0) {
                // A note with note number 0 gets a number drawn for the business unit's code.
                long noteNumber = pdPackingNote.getNoteNumber(bu.getCode());
                pn.setNoteNumber(noteNumber);
            }
            pn.setConsignmentNoteID(-999);

            // make create according to the packing note pn entity
            pdPackingNote.create(pn);

            return pn;

        } catch (Exception ex) {
            // Unlike the other helpers this uses handle instead of handleWithLogOnly. If handle
            // returns, null is returned.
            ExceptionHandlerServer.handle(ex);
            return null;
        }
    }
 	/**
 	 * Used by getErrorCodeProdList for plant module checks and by processProductGroup for the US
 	 * tax-definition check.
 	 */
 	protected SystemSettingsAndModulesMgr 				systemSettingsAndModulesMgr = null;

    /**
     * Validates and writes each product of the request in turn and returns the first error code,
     * or "" when all pass or the list is null. Plant settings are read once, each product is
     * matched to its stored version, defaults and limits are applied by type of merchandise, codes
     * are resolved to IDs, and sizes, finishing methods, pack contents and image are prepared
     * before create or store. Written products collect in prodResult, and an error ends processing
     * at that product.
     */
    public String getErrorCodeProdList(Session session, ArrayList prodList, ABSServiceHeader header) {
        if (prodList == null)
            return "";
        try {
            boolean hasEdiFakt = false;
            boolean useSettlement = false;
            boolean taxDefinitionEU = false;
            boolean useTurnoverGroup = false;
            boolean useRentSpecification = false;
            boolean keep_Linen_Stock = false;
            boolean keep_Garment_Stock = false;
            boolean keep_Disp_Stock = false;
            boolean hasMatInterface = false;
            // prodResult is reset on every call; processProduct passes it to convertProductToXML
            // after a successful run.
            prodResult = new ArrayList();

            // Holds the GARMENTRENTCOLUMNLINE1 to 5 settings at indexes 0 to 4. Invoice column n
            // is checked against index n-1; for example, column 3 needs a non-zero value at index
            // 2.
            int[] lineNoForColumn = {0, 0, 0, 0, 0};
            try {
                Plant plant = null;
                if (session.getCurrentBusinessUnit() != null)
                    plant = session.getCurrentBusinessUnit().getPlant();
                if (plant != null) {
                    hasEdiFakt = systemSettingsAndModulesMgr.hasModuleForPlant(plant.getCode(), ABSModules.EDIFAKT);
                    useSettlement = getBooleanSettingValue(plant, "SETTLEMENTACTIVE");
                    String taxDefinition = getStringSettingValue(plant, "TAXDEFINITION");
                    taxDefinitionEU = "EU".equals(taxDefinition);
                    useRentSpecification = getBooleanSettingValue(plant, "RENTSPECIFICATION2");
                    useTurnoverGroup = getBooleanSettingValue(plant, "USETURNOVERGROUP");

                    for (int i = 1; i <= 5; i++) {
                        lineNoForColumn[i - 1] = getIntSettingValue(plant, "GARMENTRENTCOLUMNLINE" + i);
                    }

                    keep_Linen_Stock = getBooleanSettingValue(plant, "KEEP_LINEN_STOCK");
                    keep_Garment_Stock = getBooleanSettingValue(plant, "KEEP_GARMENT_STOCK");
                    keep_Disp_Stock = getBooleanSettingValue(plant, "KEEP_DISP_STOCK");
                    hasMatInterface = systemSettingsAndModulesMgr.hasModuleForPlant(plant.getCode(), ABSModules.MATSORTINTERFACE);
                    ExceptionHandlerServer.addToLogOnly(" plant " + plant.getCode() + " has mat interface " + hasMatInterface);
                }
            } catch (Exception ex) {
                ExceptionHandlerServer.handleWithLogOnly(ex, "Error system setting  " + ex.getMessage());
            }
            Iterator itList = prodList.iterator();
            while (itList.hasNext()) {
                // prod is the request product. product, created below, holds the stored version
                // used for comparisons in update mode.
                obvatia.bl.product.Product prod = (obvatia.bl.product.Product) itList.next();
                String code = prod.getCode();
                long pID = -1;

                Product product = new Product();
                try {
                    // A found product is loaded into product. Retrieve returns it with finishing
                    // code and image loaded, while add mode with an existing code gives PRD031.
                    pID = HelperService.getIDByCode("PRODUCT", "CODE", "PRODUCT_ID", code);
                    prod.setID(pID);
                    product.setID(pID);
                    pdProduct.load(product);
                    if (isRetrieveMode(header, pID)) {
                        if (product.getFinishingCode() != null) {
                            try {
                                pdFinishingCode.load(product.getFinishingCode());
                            } catch (Exception ex) {
                                ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
                            }
                        }
                        if (product.getImage() != null) {
                            try {
                                pdImage.load(product.getImage());
                            } catch (Exception ex) {
                                ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
                            }
                        }
                        prodResult.add(product);
                        continue;
                    }
                    if (isAddMode(header, pID)) {
                        return "PRD031";
                    }
                } catch (Exception ex) {
                    ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
                    // An unknown code, or a load failure, in update or retrieve mode gives PRD032.
                    // In add mode pID stays -1 and processing goes on.
                    if (isUpdateMode(header, pID) || isRetrieveMode(header, pID)) {
                        return "PRD032";
                    }

                }
                if (isAddMode(header, pID) || isUpdateMode(header, pID)) {
                    if (prod.getAllDescriptions() != null && prod.getAllDescriptions().size() > 0) {
                        // Description languages given only by code are resolved to IDs; an unknown
                        // language code gives CUS019.
                        for (DescriptionObject descObj : prod.getAllDescriptions()) {
                            if (descObj.getLanguage() != null && descObj.getLanguage().getID() <= 0) {
                                try {
                                    long id = HelperService.getIDByCode("LANGUAGES", "CODE", "LANGUAGE_ID", descObj.getLanguage().getCode());
                                    descObj.getLanguage().setID(id);
                                } catch (Exception ex) {
                                    ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
                                    return "CUS019";
                                }
                            }
                        }
                    }
                    if (prod.getAllLongDescriptions() != null && prod.getAllLongDescriptions().size() > 0) {
                        for (DescriptionObject descObj : prod.getAllLongDescriptions()) {
                            if (descObj.getLanguage() != null && descObj.getLanguage().getID() <= 0) {
                                try {
                                    long id = HelperService.getIDByCode("LANGUAGES", "CODE", "LANGUAGE_ID", descObj.getLanguage().getCode());
                                    descObj.getLanguage().setID(id);
                                } catch (Exception ex) {
                                    ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
                                    return "CUS019";
                                }
                            }
                        }
                    }

                    // keep short and long descriptions aligned by language
                    if (prod.getAllDescriptions() != null) {
                        // Short and long descriptions are aligned position by position. Example:
                        // short [EN, NL] and long [EN] gives long [EN, NL], with the Dutch long
                        // text copied from the short one. The second loop does the same in the
                        // other direction.
                        for (int i = 0; i < prod.getAllDescriptions().size(); i++) {
                            if (prod.getAllLongDescriptions() == null || i >= prod.getAllLongDescriptions().size() ||
                                    prod.getAllDescriptions().get(i).getLanguage().getID() != prod.getAllLongDescriptions().get(i).getLanguage().getID()) {
                                if (prod.getAllLongDescriptions() == null)
                                    prod.setAllLongDescriptions(new ArrayList());
                                DescriptionObject newDescObj = new DescriptionObject('I', prod.getAllDescriptions().get(i).getLanguage(),
                                        prod.getAllDescriptions().get(i).getDescription());
                                prod.getAllLongDescriptions().add(i, newDescObj);
                            }

                        }
                    }
                    if (prod.getAllLongDescriptions() != null) {
                        for (int i = 0; i < prod.getAllLongDescriptions().size(); i++) {
                            if (prod.getAllDescriptions() == null || i >= prod.getAllDescriptions().size() ||
                                    prod.getAllLongDescriptions().get(i).getLanguage().getID() !=
                                            prod.getAllDescriptions().get(i).getLanguage().getID()) {
                                if (prod.getAllDescriptions() == null)
                                    prod.setAllDescriptions(new ArrayList());
                                DescriptionObject newDescObj = new DescriptionObject('I', prod.getAllLongDescriptions().get(i).getLanguage(),
                                        prod.getAllLongDescriptions().get(i).getDescription());
                                prod.getAllDescriptions().add(i, newDescObj);
                            }

                        }
                    }
                }

                if (isAddMode(header, pID)) {
                    //check description object on product
                    if (prod.getDescription(session.getCurrentLanguage()) == null || (prod.getDescription(session.getCurrentLanguage()) != null &&
                            ("".equals(prod.getDescription(session.getCurrentLanguage()).getDescription()) || prod.getDescription(session.getCurrentLanguage()).getDescription() == null))) {
                        DescriptionObject dob = new DescriptionObject('I', session.getCurrentLanguage(),
                                prod.getCode());
                        if (prod.getAllDescriptions() == null || prod.getAllDescriptions().isEmpty()) {
                            ArrayList descr = new ArrayList();
                            descr.add(dob);
                            prod.setAllDescriptions(descr);
                        } else {
                            prod.getAllDescriptions().add(dob);
                        }
                    }
                    if (prod.getLongDescription(session.getCurrentLanguage()) == null || (prod.getLongDescription(session.getCurrentLanguage()) != null &&
                            ("".equals(prod.getLongDescription(session.getCurrentLanguage()).getDescription()) || prod.getLongDescription(session.getCurrentLanguage()).getDescription() == null))) {
                        DescriptionObject dobLong = new DescriptionObject('I', session.getCurrentLanguage(),
                                prod.getDescription(session.getCurrentLanguage()).getDescription());
                        if (prod.getAllLongDescriptions() == null || prod.getAllLongDescriptions().isEmpty()) {
                            ArrayList descrLong = new ArrayList();
                            descrLong.add(dobLong);
                            prod.setAllLongDescriptions(descrLong);
                        } else {
                            prod.getAllLongDescriptions().add(dobLong);
                        }
                    }
                    //check shortdescription
                    if (prod.getShortDescription() == null || "".equals(prod.getShortDescription()))
                        prod.setShortDescription(prod.getCode().substring(0,
                                Math.min(6, prod.getCode().length())));
                    // In add mode these fields are required and each missing one has its own code.
                    // The type of merchandise must be between 1 and 5: 0 gives PRD042 and 6 gives
                    // PRD041.
                    if (prod.getRegistrationUnit() == null)
                        return "PRD034";
                    if (prod.getProductGroup() == null)
                        return "PRD036";
                    if (prod.getTypeOfMerchandise() <= 0)
                        return "PRD042";
                    if (prod.getTypeOfMerchandise() > 5)
                        return "PRD041";

                    if (prod.getColor() == null)
                        return "PRD043";
                    if (prod.getFabric() == null)
                        return "PRD045";
                    if (prod.getWashingProcess() == null)
                        return "PRD047";
                    if (prod.getSupplier() == null)
                        return "PRD049";
                    if (prod.getTaxGroups() == null || prod.getTaxGroups().isEmpty())
                        return "PRD012";

                }
                // With the EDIFAKT module, an existing product's EAN number must be unique,
                // otherwise PRD033.
                if (hasEdiFakt && prod.getID() > 0 && !pdProduct.isEANNumberUnique(prod.getID(), prod.getEANNumber()))
                    return "PRD033";
                if (prod.getRegistrationUnit() != null) {
                    try {
                        long id = HelperService.getIDByCode("REGISTRATIONUNIT", "CODE", "REGISTRATIONUNIT_ID", prod.getRegistrationUnit().getCode());
                        prod.getRegistrationUnit().setID(id);
                    } catch (Exception ex) {
                        ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
                        return "PRD035";
                    }
                }
                if (prod.getProductGroup() != null) {
                    try {
                        //set productgroup turnover groups
                        long id = HelperService.getIDByCode("PRODUCTGROUP", "CODE", "PRODUCTGROUP_ID", prod.getProductGroup().getCode());
                        ProductGroup pg = new ProductGroup(id);
                        pdProductGroup.load(pg);
                        if (!pg.isActive())
                            return "PRD037";
                        prod.getProductGroup().setID(id);

                        prod.setRentTurnoverGroup(pg.getRentTurnoverGroup());
                        prod.setWashTurnoverGroup(pg.getWashTurnoverGroup());
                        prod.setWashCOGTurnoverGroup(pg.getWashCOGTurnoverGroup());
                        prod.setReplacementTurnoverGroup(pg.getReplacementTurnoverGroup());
                        prod.setSalesTurnoverGroup(pg.getSalesTurnoverGroup());
                        prod.setLossTurnoverGroup(pg.getLossTurnoverGroup());
                        prod.setAdvanceTurnoverGroup(pg.getAdvanceTurnoverGroup());
                        prod.setCorrectionsTurnoverGroup(pg.getCorrectionsTurnoverGroup());
                    } catch (Exception ex) {
                        ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
                        return "PRD015";
                    }
                }
                if (prod.getWeighingCategory() != null) {
                    try {
                        // An unknown weighing category gives PRD039 and an inactive one PRD040.
                        long id = HelperService.getIDByCode("WEIGHINGCATEGORY", "CODE", "WEIGHINGCATEGORY_ID", prod.getWeighingCategory().getCode());
                        WeighingCategory wc = new WeighingCategory(id);
                        pdWeighingCategory.load(wc);
                        if (!wc.isActive())
                            return "PRD040";
                        prod.getWeighingCategory().setID(id);
                    } catch (Exception ex) {
                        ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
                        return "PRD039";
                    }
                }


                // In update mode the stored type of merchandise always wins over the request's
                // value.
                if (isUpdateMode(header, pID) && prod.getTypeOfMerchandise() != product.getTypeOfMerchandise()) {
                    prod.setTypeOfMerchandise(product.getTypeOfMerchandise());
                }
                // Exchange method 1 is refused for type 3 with PRD056, and type 5 always gets 1.
                // An unset value below 1 becomes 3, or 1 for type 2 or with settlement active; for
                // example, type 1 without settlement gets 3.
                if (prod.getExchangeMethod() == 1 &&
                        prod.getTypeOfMerchandise() == 3) {
                    return "PRD056";
                }
                if (prod.getTypeOfMerchandise() == 5)
                    prod.setExchangeMethod(1);
                if (prod.getExchangeMethod() < 1) {
                    if (prod.getTypeOfMerchandise() != 2 && !useSettlement)
                        prod.setExchangeMethod(3);
                    else
                        prod.setExchangeMethod(1);
                }
                // A new type 2 product needs a finishing code, otherwise PRD057.
                if (isAddMode(header, pID) && prod.getTypeOfMerchandise() == 2 && prod.getFinishingCode() == null) {
                    return "PRD057";
                }
                // A finishing code is kept only for type 2, or for type 1 with the
                // MATSORTINTERFACE module, and it is cleared for every other product. Its ID is
                // resolved by code when not already positive; unknown gives PRD058, inactive
                // PRD059.
                if ((prod.getTypeOfMerchandise() == 2 ||
                        (hasMatInterface && prod.getTypeOfMerchandise() == 1)) && prod.getFinishingCode() != null) {
                    try {
                        FinishingCode fc = new FinishingCode();
                        long id = prod.getFinishingCode().getID();
                        if (prod.getFinishingCode().getID() <= 0) {
                            id = HelperService.getIDByCode("FINISHINGCODE", "FINISHINGCODE", "FINISHINGCODE_ID", prod.getFinishingCode().getCode());
                            fc.setID(id);
                        } else fc.setID(prod.getFinishingCode().getID());
                        pdFinishingCode.load(fc);
                        if (!fc.isActive())
                            return "PRD059";
                        prod.getFinishingCode().setID(id);
                    } catch (Exception ex) {
                        ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
                        return "PRD058";
                    }
                } else prod.setFinishingCode(null);
                // Range checks: soil count method 0 to 3 (PRD060), put-up type 0 to 5 (PRD061),
                // maximum washes 0 to 999 (PRD062); types 3 and 4 get 0 washes.
                if (prod.getSoilCountMethod() > 3 || prod.getSoilCountMethod() < 0)
                    return "PRD060";
                if (prod.getTypeOfMerchandise() == 5)
                    prod.setSoilCountMethod(0);
                if (prod.getPutUpType() > 5 || prod.getPutUpType() < 0)
                    return "PRD061";
                if (prod.getTypeOfMerchandise() == 5)
                    prod.setSoilCountMethod(1);
                if (prod.getMaxWashes() < 0 || prod.getMaxWashes() > 999)
                    return "PRD062";
                if (prod.getTypeOfMerchandise() == 3 || prod.getTypeOfMerchandise() == 4)
                    prod.setMaxWashes(0);

                if (prod.getColor() != null) {
                    try {
                        // Colors are resolved by code, and for type 4 the color must be usable for
                        // emblems (PRD069); an unknown code gives PRD044. The fabric below follows
                        // the same pattern with PRD0691 and PRD046.
                        long id = HelperService.getIDByCode("COLOR", "CODE", "COLOR_ID", prod.getColor().getCode());
                        prod.getColor().setID(id);
                        if (prod.getTypeOfMerchandise() == 4) {
                            Color color = new Color(id);
                            pdColor.load(color);
                            if (!color.isUsedForEmblem())
                                return "PRD069";
                        }
                    } catch (Exception ex) {
                        ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
                        return "PRD044";
                    }
                }
                if (prod.getFabric() != null) {
                    try {
                        long id = HelperService.getIDByCode("FABRIC", "CODE", "FABRIC_ID", prod.getFabric().getCode());
                        prod.getFabric().setID(id);
                        if (prod.getTypeOfMerchandise() == 4) {
                            Fabric fabric = new Fabric(id);
                            pdFabric.load(fabric);
                            if (!fabric.isUsedForEmblem())
                                return "PRD0691";
                        }
                    } catch (Exception ex) {
                        ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
                        return "PRD046";
                    }
                }

                if (prod.getWashingProcess() != null) {
                    try {
                        long id = HelperService.getIDByCode("WASHINGPROCESS", "CODE", "WASHINGPROCESS_ID", prod.getWashingProcess().getCode());
                        prod.getWashingProcess().setID(id);
                    } catch (Exception ex) {
                        ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
                        return "PRD048";
                    }
                }
                if (prod.getSupplier() != null) {
                    try {
                        // The supplier is looked up by supplier number, not by code; an unknown
                        // number gives PRD050.
                        long id = HelperService.getIDByCode("SUPPLIER", "SUPPLIERNUMBER", "SUPPLIER_ID", Long.valueOf(prod.getSupplier().getSupplierNumber()));
                        prod.getSupplier().setID(id);
                    } catch (Exception ex) {
                        ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
                        return "PRD050";
                    }
                }

                // For type 1 with auto replacement given, the value must lie between 0.01 and
                // 9.99, otherwise PRD051.
                if (prod.getTypeOfMerchandise() == 1 && prod.isDefAutoReplacement()) {
                    if (prod.getAutoReplacement() < 0.01 || prod.getAutoReplacement() > 9.99)
                        return "PRD051";
                    prod.setAutoReplacement(0.0);
                }
                // For types other than 4 and 5, the minimum turnaround must not be negative when
                // given and must not exceed 99.99 (PRD052). Types 4 and 5 get 0.
                if (prod.getTypeOfMerchandise() != 4 && prod.getTypeOfMerchandise() != 5) {
                    if ((prod.isDefMinTurnOver() && prod.getMinimumTurnAround() < 0) ||
                        (prod.getMinimumTurnAround() > 99.99)) {
                        return "PRD052";
                    }
                } else prod.setMinimumTurnAround(0);

                ArrayList<TaxGroup> tgs = new ArrayList<>();
                // Each tax group is resolved by code. With a country code, the tax group is
                // searched for code and country: an unknown country gives CUS018 and no match
                // PRD098. An inactive group gives PRD014 and an unknown code PRD013.
                if(prod.getTaxGroups() != null && prod.getTaxGroups().size() > 0 && prod.getTaxGroups().get(0) != null) {
                    for (TaxGroup tg : prod.getTaxGroups()) {
                        try {
                            long id = HelperService.getIDByCode("TAXGROUP", "CODE", "TAXGROUP_ID", tg.getCode());
                            long countryID = -1;
                            TaxGroup taxGroup = null;
                            if(tg.getCountry() != null && tg.getCountry().getCode() != null && !"".equals(tg.getCountry().getCode()))
                            {
                                try {
                                    // country id
                                    countryID = HelperService.getIDByCode("COUNTRY", "CODE", "COUNTRY_ID", tg.getCountry().getCode());
                                } catch (Exception ex) {
                                    ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
                                    return "CUS018";
                                }
                                taxGroup = pdTaxGroup.getTaxGroupForCode(tg.getCode(), countryID);
                                if(taxGroup == null)
                                    return "PRD098";
                            }
                            else
                                taxGroup = new TaxGroup(id);
                            pdTaxGroup.load(taxGroup);
                            if (!taxGroup.isActive())
                                return "PRD014";

                            // In update mode, with turnover groups used and the EU tax definition,
                            // changing the product's tax group gives PRD020.
                            if (isUpdateMode(header, pID) && !(product.getTaxGroup() == null) &&
                                    prod.getTaxGroup().getID() != product.getTaxGroup().getID() && useTurnoverGroup && taxDefinitionEU)
                                return "PRD020";

                            // Each resolved group overwrites the product's single tax group, so
                            // the last one in the list ends up there, while tgs keeps them all.
                            prod.setTaxGroup(taxGroup);
                            tgs.add(taxGroup);
                        } catch (Exception ex) {
                            ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
                            return "PRD013";
                        }
                    }
                }
                // A null or empty request list, or one whose first entry is null, leaves tgs
                // empty, and that empty list replaces the product's tax groups.
                prod.setTaxGroups(tgs);

                // Volume units must lie between 0 and 999 (PRD055) and the packing sequence
                // between 0 and 999999 (PRD054).
                if (prod.getVolumeUnits() < 0 || prod.getVolumeUnits() > 999)
                    return "PRD055";

                if(prod.getPackingSequence() < 0 || prod.getPackingSequence() > 999999)
                    return "PRD054";

                // Without rent specification the invoice column is forced to 0. With it, a column
                // above 0 needs a non-zero line setting (PRD053), and a column above 5 falls
                // outside the array and ends in the outer catch with PRD100.
                if (!useRentSpecification)
                    prod.setInvoiceColumn(0);
                else if (prod.getInvoiceColumn() > 0 && lineNoForColumn[prod.getInvoiceColumn() - 1] == 0)
                    return "PRD053";
                // An update may not switch off passive-stock recording that is on in the stored
                // product, when the flag is given in the request: PRD063.
                if (isUpdateMode(header, pID) && product.isRecordPassiveStock()
                        && prod.isDefRecordPassive() && !prod.isRecordPassiveStock())
                    return "PRD063";
                // When passive stock is neither given nor set, types 1, 2 and 3 take the
                // KEEP_LINEN_STOCK, KEEP_GARMENT_STOCK and KEEP_DISP_STOCK settings, and types 4
                // and 5 get false.
                if (!prod.isDefRecordPassive() && !prod.isRecordPassiveStock()) {
                    if (prod.getTypeOfMerchandise() == 1) {
                        prod.setRecordPassiveStock(keep_Linen_Stock);
                    } else if (prod.getTypeOfMerchandise() == 2) {
                        prod.setRecordPassiveStock(keep_Garment_Stock);
                    } else if (prod.getTypeOfMerchandise() == 3) {
                        prod.setRecordPassiveStock(keep_Disp_Stock);
                    } else if (prod.getTypeOfMerchandise() == 4) {
                        prod.setRecordPassiveStock(false);
                    } else if (prod.getTypeOfMerchandise() == 5) {
                        prod.setRecordPassiveStock(false);
                    }

                }
                // Types 4 and 5 are never occupancy related, and types 3 to 5 are never unique
                // pool items.
                if (prod.getTypeOfMerchandise() == 4 || prod.getTypeOfMerchandise() == 5)
                    prod.setOccupancyRelated(false);

                if (prod.getTypeOfMerchandise() >= 3 && prod.getTypeOfMerchandise() <= 5)
                    prod.setUniquePoolItem(false);


                // The size type is required in add mode (PRD0251); an unknown code gives PRD025.
                if(prod.getSizeType()!=null) {
                    try {
                        long id = HelperService.getIDByCode("SIZETYPE", "CODE", "SIZETYPE_ID", prod.getSizeType().getCode());
                        prod.getSizeType().setID(id);
                    } catch (Exception ex) {
                        ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
                        return "PRD025";
                    }
                }
                else if(isAddMode(header, pID)){
                    return "PRD0251";
                }
                // Types 4 and 5 are always special-size products, and types 2, 4 and 5 get 0
                // square meters.
                if (prod.getTypeOfMerchandise() >= 4 && prod.getTypeOfMerchandise() <= 5)
                    prod.setSpecialSize(true);

                if (prod.getTypeOfMerchandise() >= 4 && prod.getTypeOfMerchandise() <= 5 || prod.getTypeOfMerchandise() == 2)
                    prod.setSquareMeters(0.0);

                // Up to three modification groups at positions 0 to 2 are resolved; the first
                // unknown code stops with PRD064.
                String codeError = getModificationGroups(prod, 0);
                if (!"".equals(codeError))
                    return codeError;
                codeError = getModificationGroups(prod, 1);
                if (!"".equals(codeError))
                    return codeError;

                codeError = getModificationGroups(prod, 2);
                if (!"".equals(codeError))
                    return codeError;
                //check pack content
                if (isUpdateMode(header, pID) && !prod.isPack() && product.isPack()) {
                    if (pdPackContents.isProductaPackContent(pID))
                        return "PRD065";
                }
                if (prod.getTypeOfMerchandise() == 4 || prod.getTypeOfMerchandise() == 5) {


                    prod.setPackingAmount((short) 0);
                    prod.setTheoreticalWeight(0);


                }
                // The packing amount must not exceed 999999 (PRD081). Types 4 and 5 have it and
                // their theoretical weight set to 0 just before.
                if (prod.getPackingAmount() > 999999)
                    return "PRD081";
                // A new type 4 product needs an emblem product (PRD066). The emblem type must be
                // 1, 2 or 3 (PRD067), and a new type 4 product needs text color, border color and
                // font.
                if (isAddMode(header, pID) && prod.getEmblemProduct() == null && prod.getTypeOfMerchandise() == 4)
                    return "PRD066";
                if (prod.getEmblemProduct() != null) {
                    if (isAddMode(header, pID) && prod.getEmblemProduct().getEmblemType() == 0 && prod.getTypeOfMerchandise() == 4)
                        return "PRD068";
                    if (prod.getEmblemProduct().getEmblemType() != 1 && prod.getEmblemProduct().getEmblemType() != 2
                            && prod.getEmblemProduct().getEmblemType() != 3)
                        return "PRD067";
                    if (isAddMode(header, pID) && prod.getEmblemProduct().getTextColor() == null && prod.getTypeOfMerchandise() == 4)
                        return "PRD043";
                    if (isAddMode(header, pID) && prod.getEmblemProduct().getBorderColor() == null && prod.getTypeOfMerchandise() == 4)
                        return "PRD043";
                    if (isAddMode(header, pID) && prod.getEmblemProduct().getFont() == null && prod.getTypeOfMerchandise() == 4)
                        return "PRD072";

                    if (prod.getEmblemProduct().getTextColor() != null) {
                        try {
                            // Text and border colors are resolved by code and must be usable for
                            // emblems (PRD069); an unknown code gives PRD044.
                            long idColor = HelperService.getIDByCode("COLOR", "CODE", "COLOR_ID", prod.getEmblemProduct().getTextColor().getCode());
                            Color color = new Color(idColor);
                            pdColor.load(color);
                            if(!color.isUsedForEmblem())
                                return "PRD069";
                            prod.getEmblemProduct().setTextColor(color);
                        } catch (Exception ex) {
                            ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
                            return "PRD044";
                        }
                    }
                    if (prod.getEmblemProduct().getBorderColor() != null) {
                        try {
                            long idColor = HelperService.getIDByCode("COLOR", "CODE", "COLOR_ID", prod.getEmblemProduct().getBorderColor().getCode());
                            Color color = new Color(idColor);
                            pdColor.load(color);
                            if(!color.isUsedForEmblem())
                                return "PRD069";
                            prod.getEmblemProduct().setBorderColor(color);
                        } catch (Exception ex) {
                            ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
                            return "PRD044";
                        }
                    }
                    if (prod.getEmblemProduct().getFont() !=null) {
                        try {
                            // The emblem font is found by its description, not a code. An inactive
                            // font gives PRD071 and an unknown one PRD070.
                            long id = HelperService.getIDByCode("EMBLEMFONT", "DESCRIPTION", "EMBLEMFONT_ID", prod.getEmblemProduct().getFont().getDescription());
                            EmblemFont ef = new EmblemFont(id);
                            pdEmblemFont.load(ef);
                            if(!ef.isActive())
                                return "PRD071";
                            prod.getEmblemProduct().setFont(ef);
                        } catch (Exception ex) {
                            ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
                            return "PRD070";
                        }
                    }
                    prod.getEmblemProduct().setID(prod.getID());
                }

                // A new type 4 product must send finishing methods (PRD074) and sizes (PRD076).
                if(isAddMode(header, pID) && prod.getAllProductFinishingMethods() == null && prod.getTypeOfMerchandise() == 4)
                    return "PRD074";
                if(isAddMode(header, pID) && prod.getAllProductSizes() == null && prod.getTypeOfMerchandise() == 4)
                    return "PRD076";
                if (prod.getAllProductFinishingMethods() != null && !prod.getAllProductFinishingMethods().isEmpty()) {
                    boolean hasAllFinishingMethodMarkedForRemove = true;
                    Iterator listFM = prod.getAllProductFinishingMethods().iterator();
                    while (listFM.hasNext()) {
                        // Each finishing method must have a code (PRD029) and be active (PRD073).
                        // "New" for one already defined on the stored product gives PRD075; "New"
                        // or "CreateOrUpdate" for an undefined one marks it I. "Remove" on an
                        // existing product marks it D when defined.
                        ProductFinishingMethod prodFM = (ProductFinishingMethod) listFM.next();
                        if (prodFM.getCode() == null)
                            return "PRD029";
                        try {
                            long id = HelperService.getIDByCode("FINISHINGMETHOD", "CODE", "FINISHINGMETHOD_ID", prodFM.getCode());
                            FinishingMethod fm = new FinishingMethod(id);
                            pdFinishingMethod.load(fm);
                            if(!fm.isActive())
                                return "PRD073";
                            if(prodFM.getWebServiceTransaction() != null) {
                                boolean isDefined  = isFMDefined(product, prodFM.getCode());
                                if (prodFM.getWebServiceTransaction().getWebservicetype().equals("New") && isDefined)
                                    return "PRD075";
                                if ((prodFM.getWebServiceTransaction().getWebservicetype().equals("New")
                                    || prodFM.getWebServiceTransaction().getWebservicetype().equals("CreateOrUpdate"))
                                        && !isDefined)
                                    prodFM.setDbFlag('I');
                                if (pID > 0 && prodFM.getWebServiceTransaction().getWebservicetype().equals("Remove") &&
                                        isDefined && product.getAllProductFinishingMethods() != null && product.getAllProductFinishingMethods().size() >= 1)
                                    prodFM.setDbFlag('D');
                            }
                            prodFM.setID(id);
                            prodFM.setProduct(prod);
                            if(prodFM.getDbFlag() != 'D')
                                hasAllFinishingMethodMarkedForRemove = false;
                        } catch (Exception ex) {
                            ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
                            return "PRD029";
                        }

                    }
                    // When every finishing method is marked D the product would keep none, so the
                    // request is refused with PRD074.
                    if(hasAllFinishingMethodMarkedForRemove)
                        return "PRD074";
                }

                if(prod.getAllProductSizes() != null && !prod.getAllProductSizes().isEmpty())
                {
                    boolean hasAllSizesMarkedForRemove = true;
                    Iterator listSD = prod.getAllProductSizes().iterator();
                    int seqMax = 0;
                    try {
                        ProductSize ps = new ProductSize();
                        ps.setProduct(prod);
                        // seqMax starts at the highest stored size sequence. A failure is logged
                        // and leaves 0, so numbering then starts at 1.
                        seqMax = pdProductSize.getMaxSequenceNumber(ps);
                    } catch (Exception ex) {
                        ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
                    }
                    setAllProductSizesToInactiveForAMMCustom(prod);
                    while (listSD.hasNext()) {
                        ProductSize prodSize = (ProductSize) listSD.next();
                        // Each size needs a code (PRD024). For type 4 the size definition must be
                        // usable for emblems (PRD077), and "New" for a size the product already
                        // has gives PRD078.
                        if (prodSize.getCode() == null)
                            return "PRD024";
                        try {
                            long id = HelperService.getIDByCode("SIZEDEFINITION", "CODE", "SIZEDEFINITION_ID", prodSize.getCode());
                            SizeDefinition sd = new SizeDefinition(id);
                            pdSizeDefinition.load(sd);
                            if(!sd.isUsedForEmblem() && prod.getTypeOfMerchandise() == 4)
                                return "PRD077";
                            ProductSize productSize = isProdSizeDefined(product, sd.getCode());

                            if(productSize != null && (prodSize.getWebServiceTransaction().getWebservicetype().equals("New")))
                                return "PRD078";
                            prodSize.setProduct(prod);
                            prodSize.setID(id);

                            // New sizes get the next sequence numbers; for example a stored
                            // maximum of 4 gives 5 and 6 to two new sizes. A packing amount or
                            // square meters of -1, meaning not given, becomes 1 or 0, and the size
                            // is active.
                            if((prodSize.getWebServiceTransaction().getWebservicetype().equals("New") ||
                                    (productSize == null &&
                                    prodSize.getWebServiceTransaction().getWebservicetype().equals("CreateOrUpdate")))) {
                                prodSize.setDbFlag('I');
                                try {
                                    seqMax++;
                                    prodSize.setSequenceNumber((short) seqMax);
                                    if(prodSize.getPackingAmount() == -1)
                                        prodSize.setPackingAmount(1);
                                    if(prodSize.getSquareMeters() == -1)
                                        prodSize.setSquareMeters(0.0);
                                    prodSize.setActive(true);
                                }
                                catch(Exception ex)
                                {
                                    ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
                                }
                            }
                            // Updated sizes keep the stored sequence number, and any value left at
                            // -1 or a special-size flag not given is taken from the stored size.
                            // With AMMCUSTOM the size is always made active, otherwise it keeps
                            // its stored active state.
                            if (isUpdateMode(header, pID) && productSize != null && (prodSize.getWebServiceTransaction().getWebservicetype().equals("CreateOrUpdate")
                                || prodSize.getWebServiceTransaction().getWebservicetype().equals("Update"))) {
                                prodSize.setDbFlag('U');
                                prodSize.setSequenceNumber(productSize.getSequenceNumber());
                                if (!prodSize.isSpecialSizeDefined())
                                    prodSize.setSpecialSize(productSize.isSpecialSize());
                                if(prodSize.getPackingAmount() == -1)
                                    prodSize.setPackingAmount(productSize.getPackingAmount());
                                if(prodSize.getSquareMeters() == -1)
                                    prodSize.setSquareMeters(productSize.getSquareMeters());
                                if(prodSize.getTheoreticalWeight() == -1)
                                    prodSize.setTheoreticalWeight(productSize.getTheoreticalWeight());

                                    prodSize.setActive(hasModule(ABSModules.AMMCUSTOM) ? true : productSize.isActive());
                            }
                            // Removal needs the size to exist and the stored product to have more
                            // than one size, so the last size cannot be removed this way.
                            if (pID > 0 && "Remove".equals(prodSize.getWebServiceTransaction().getWebservicetype()) && productSize != null
                                    && product.getAllProductSizes() != null && product.getAllProductSizes().size() > 1)
                                prodSize.setDbFlag('D');
                            // A product that is not a special-size product cannot change the
                            // special-size flag of a stored size: PRD080.
                            if(!prod.isSpecialSize() && isChangedSpecialProdSize(product, prodSize.getCode(), prod.isSpecialSize()))
                                return "PRD080";
                            if(prodSize.getPackingAmount() > 999999)
                                return "PRD081";
                            if(prod.getTypeOfMerchandise() == 4 || prod.getTypeOfMerchandise() == 5)
                                prodSize.setTheoreticalWeight(0);
                            if(prodSize.getDbFlag() != 'D')
                                hasAllSizesMarkedForRemove = false;
                        } catch (Exception ex) {
                            ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
                            return "PRD024";
                        }

                    }
                    // Marking every size for removal is refused with PRD076.
                    if(hasAllSizesMarkedForRemove)
                        return "PRD076";
                }

                // Pack contents are only allowed on pack products: PRD082.
                if(!prod.isPack() && prod.getAllPackContents()!= null && prod.getAllPackContents().size() > 0)
                    return "PRD082";

                String codeErr = fillPackContents(prod);
                if (!"".equals(codeErr))
                    return codeErr;

                long imageID = -1;
                // The image is handled only when it carries a web-service transaction. Retrieve is
                // refused with ABS006 and Remove detaches the image from the product. A new image
                // without a name takes its code as name.
                if (prod.getImage() != null && prod.getImage().getWebServiceTransaction() != null)
                {
                    if (prod.getImage().getWebServiceTransaction().getWebservicetype().equals("Retrieve")) {
                        return "ABS006";
                    }
                    else if (prod.getImage().getWebServiceTransaction().getWebservicetype().equals("Remove")) {
                        prod.setImage(null);
                    } else {
                        if(prod.getImage().getWebServiceTransaction().getWebservicetype().equals("New")
                        && (prod.getImage().getImageName() == null || "".equals(prod.getImage().getImageName())))
                            prod.getImage().setImageName(prod.getImage().getCode());
                        try {
                            // The image is looked up by code together with image type 1. When
                            // found, "New" gives PRD091 and any other type loads it. When not
                            // found, "Update" gives PRD094 and any other type goes on to creation.
                            imageID = HelperService.getIDByCode("IMAGE", "IMAGE_ID", "CODE",
                                    prod.getImage().getCode(), "IMAGETYPE", 1L);
                            if (prod.getImage().getWebServiceTransaction().getWebservicetype().equals("New")) {
                                return "PRD091";
                            }
                            else
                            {
                                prod.getImage().setID(imageID);
                                pdImage.load(prod.getImage());
                            }
                        } catch (Exception ex) {
                            ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
                            if (prod.getImage().getWebServiceTransaction().getWebservicetype().equals("Update"))
                                return "PRD094";

                        }

                        try {
                            // An image still without ID is created as type 1 and the product
                            // refers to the new ID. An existing image with a description in the
                            // current language gets that description stored; a failure in either
                            // gives PRD101.
                            if (prod.getImage().getID() < 0) {
                                prod.getImage().setImageType(1);
                                imageID = pdImage.create(prod.getImage());
                                prod.setImage(new Image(imageID));
                            } else if (prod.getImage().getDescription(session.getCurrentLanguage()) != null && !""
                                .equals(prod.getImage().getDescription(session.getCurrentLanguage()).getDescription())) {
                                DescriptionObject dob = new DescriptionObject('U', session.getCurrentLanguage(),
                                        prod.getImage().getDescription(session.getCurrentLanguage()).getDescription());
                                prod.getImage().addDescription(dob);
                                pdImage.store(prod.getImage());
                            }
                        } catch (Exception ex) {
                            ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
                            return "PRD101";
                        }
                    }
                }
                if (prod.getDefaultQualityGrade() != null) {
                    try {
                        // The default quality grade is resolved by code and replaced by a new
                        // object carrying ID and code; unknown gives PRD095. The product ranking
                        // is resolved by its ranking value the same way, with PRD096.
                        long id = HelperService.getIDByCode("QUALITYGRADE", "CODE", "QUALITYGRADE_ID", prod.getDefaultQualityGrade().getCode());
                        QualityGrade qg = new QualityGrade(id);
                        qg.setCode(prod.getDefaultQualityGrade().getCode());
                        prod.setDefaultQualityGrade(qg);
                    } catch (Exception ex) {
                        ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
                        return "PRD095";
                    }
                }
                if (prod.getProductRanking() != null && prod.getProductRanking().getRanking() != null) {
                    try {
                        long id = HelperService.getIDByCode("PRODUCTRANKING", "RANKING", "PRODUCTRANKING_ID", prod.getProductRanking().getRanking());
                        ProductRanking pr = new ProductRanking(id);
                        pr.setRanking(prod.getProductRanking().getRanking());
                        prod.setProductRanking(pr);
                    } catch (Exception ex) {
                        ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
                        return "PRD096";
                    }
                }
                // A fulfillment group of -999 skips this check. Otherwise, with the
                // APPARELINTERFACE module, only 1, 3 and 4 are accepted (PRD097).
                if(prod.getFulFillmentGroup() != -999 && hasModule(ABSModules.APPARELINTERFACE))
                {
                    if (prod.getFulFillmentGroup() != 1 && prod.getFulFillmentGroup() != 3
                            && prod.getFulFillmentGroup() != 4)
                        return "PRD097";
                }
                // A confirm-on-PDA value of -999 is refused with PRD099.
                if(prod.getConfirmProductOnPda() == -999)
                    return "PRD099";
                try {
                    if (isAddMode(header, pID)) {
                        // A new product without a default quality grade gets one from
                        // getQualityGradeForHighPriority: types 1, 2 and 5 with false for the
                        // first argument, types 3 and 4 with true. A failure there is only logged.
                        if (prod.getDefaultQualityGrade() == null) {
                            if (prod.getTypeOfMerchandise() == 5 || prod.getTypeOfMerchandise() == 1
                                    || prod.getTypeOfMerchandise() == 2)
                                try {
                                    prod.setDefaultQualityGrade(pdQualityGrade.getQualityGradeForHighPriority(false, false));
                                }
                                catch(Exception ex)
                                {
                                    ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
                                }
                            if (prod.getTypeOfMerchandise() == 3 || prod.getTypeOfMerchandise() == 4 )
                                try {
                                    prod.setDefaultQualityGrade(pdQualityGrade.getQualityGradeForHighPriority(true, false));
                                }
                                catch(Exception ex)
                                {
                                    ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
                                }
                        }
                        pdProduct.create(prod);
                    }
                    if (isUpdateMode(header, pID)) {
                        // An update takes timestamp and parent product from the stored product
                        // before storing the request product in its place.
                        prod.setTimestamp(product.getTimestamp());
                        prod.setParentProduct(product.getParentProduct());
                        pdProduct.store(prod);
                    }
                    // Every created or updated product has its code blanked before it is added to
                    // prodResult. A create or store failure gives PRD100.
                    prod.setCode("");
                    prodResult.add(prod);

                }
                catch(Exception ex)
                {
                    ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
                    return "PRD100";
                }

            }
            return "";
        } catch (Exception ex) {
            ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
            // Any exception not handled above, including one thrown while reading the product
            // list, gives PRD100.
            return "PRD100";
        }
    }
	
	/**
	 * Checks one turnover group of a product group. An error from an earlier call is passed
	 * through unchanged, so a chain of calls keeps the first failure. Without turnover groups in
	 * use the result is unchanged; otherwise add mode requires the group (PRD021), and it must
	 * exist (PRD008) and be active (PRD022).
	 */
	private String evaluateTurnOverGroup(boolean useTurnoverGroup, boolean useTaxGroup, TurnoverGroup turnOverGroup, ProductGroup productGroup, ABSServiceHeader header, long pgID, String codeError) {
		if (!"".equals(codeError))
			return codeError;
		if (!useTurnoverGroup)
			return codeError;
		
		if (isAddMode(header, pgID) && turnOverGroup==null)
			return "PRD021";

		if (turnOverGroup != null) {
			String code = turnOverGroup.getCode();
			try {
				long tgID = HelperService.getIDByCode("TURNOVERGROUP", "CODE", "TURNOVERGROUP_ID", code);
				turnOverGroup.setID(tgID);
				
				pdTurnoverGroup.loadInfo(turnOverGroup);
				// The tax group of the turnover group is loaded as well, because its code is
				// compared below.
				pdTaxGroup.loadInfo(turnOverGroup.getTaxGroup());
						
				if (!turnOverGroup.isActive())
					return "PRD022";
						
				// Only when useTaxGroup holds must the turnover group's tax group code equal the
				// product group's tax group code, otherwise PRD020.
				if (useTaxGroup)
					if (!turnOverGroup.getTaxGroup().getCode().equals(productGroup.getTaxGroup().getCode()))
						return "PRD020";
			}
			catch (Exception ex) {
				ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
				return "PRD008";
			}
		}
		
		return codeError;
	}
	
	@AbsTransactional(doCommit = true)	
	public String processProductGroup(Session session, ArrayList productGroupList, ABSServiceHeader header) throws ServerArchipelException {
		// Unlike the turnover-group flow, this method commits or rolls back itself and returns the
		// response directly.
		String returnCode = "";
		String codeError = "";
		String response = "";
		ArrayList pgResult = null;
		String lastCode = "";
		String codeAdditional = "";
		
		try {
			returnCode = "OK";
			
			try {
				initializeWebServiceForUsage(hasWS_ABSSOLUTESTRUCTURES, ABSModules.WS_ABSSOLUTESTRUCTURES);				
				// With the US tax definition, more than one taxable country stops processing with
				// a ServerArchipelException. It is not caught below, so it leaves the method
				// before any response or log record.
				boolean isTaxDefinitionUS = systemSettingsAndModulesMgr.isTaxDefinitionUS(session);
				if (isTaxDefinitionUS && PDCountry.getNumberOfTaxableCountries()>1) {
					throw new ServerArchipelException("WebService process can not be started because tax is defined for multiple countries !");
				}
				String taxDefinition = "";
				boolean useTurnoverGroup = false;
				boolean taxDefinitionEU = false;
				try {
					// Settings come from the first plant for tax or, when there is none, from the
					// current business unit's plant. Read errors are logged and leave turnover
					// groups unused and a non-EU tax definition.
					Plant plant = pdPlant.getFirstPlantForTax();
					if (plant == null) {
						plant = session.getCurrentBusinessUnit().getPlant();
					}
					taxDefinition = getStringSettingValue(plant, "TAXDEFINITION");
					taxDefinitionEU = "EU".equals(taxDefinition);
					useTurnoverGroup = getBooleanSettingValue(plant, "USETURNOVERGROUP");
				}
				catch (Exception ex) {
					ExceptionHandlerServer.handleWithLogOnly(ex, "Error system setting ");
				}
				
				// Remove is refused with ABS006 and an empty XML, with no log record.
				if (header.getTransactionType().equals("Remove")) {
					codeError = "ABS006";
					msgResponse.setMessageID(header.getMessageID());
					msgResponse.setResponseCode("ERROR");
					msgResponse.setCode(codeError);
					msgResponse.setMessage(ErrorMessages.getInstance().getMessage(codeError));
					return ProcessProductGroup.convertNULLToXML();
				}

				WebServiceLog wsLog = null;
				wsLog = pdWebServiceLog.getWebSrvLog(header.getMessageID(), header.getApplication());
				Date today = new Date(System.currentTimeMillis());
				// Same duplicate-message check as the other handlers; a replay returns the stored
				// data without a new log record.
				if (wsLog != null && wsLog.getReturnCode().equals("OK") && wsLog.getFunction().equalsIgnoreCase(header.getFunction()) && ABSDateUtils.getDaysBetween(today, new Date(wsLog.getRequestTimestamp().getTime())) <= 1) {
					returnCode = "OK";
					msgResponse.setMessageID(header.getMessageID());
					msgResponse.setResponseCode(wsLog.getReturnCode() + " - Record already processed");
					msgResponse.setCode(wsLog.getCode());
					msgResponse.setMessage("Record already processed by " + wsLog.getFunction() + " request, at date: " + dateTimeFormat.format(wsLog.getRequestTimestamp()));
					response = (wsLog.getData() != null ? wsLog.getData().toString() : "");
					return response;
				}

				Iterator itPG = productGroupList.iterator();
				pgResult = new ArrayList();
				// The loop stops at the first error that isValidRequest does not accept with
				// PRDW002.
				while (itPG.hasNext() && isValidRequest(codeError, "PRDW002")) {
					ProductGroup productGroup = (ProductGroup) itPG.next();
					ProductGroup pg = new ProductGroup();
					long pgID = -1;
					try {
						pgID = HelperService.getIDByCode("PRODUCTGROUP", "CODE", "PRODUCTGROUP_ID", productGroup.getCode());
						// lastCode changes only when the code is found, so for a new group the
						// error message names the last existing group handled.
						lastCode = productGroup.getCode();

						// A found code with transaction type "New" gives PRD016. Update mode loads
						// the stored group into pg, and retrieve mode loads the request object and
						// adds it to the results.
						if (header.getTransactionType().equals("New"))
							codeError = "PRD016";
						else {
							productGroup.setID(pgID);
							if (isUpdateMode(header, pgID)) {
								pg.setID(pgID);
								pdProductGroup.load(pg);
							}
							if (isRetrieveMode(header, pgID)) {
								pdProductGroup.load(productGroup);
								pgResult.add(productGroup);
								continue;
							}
						}
					} catch (Exception ex) {
						ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
						// An unknown code with Update or Retrieve gives PRD015. In add mode a
						// group whose active flag was not given is created active.
						if (pgID < 0 && (header.getTransactionType().equals("Update") || header.getTransactionType().equals("Retrieve")))
							codeError = "PRD015";
						if (!productGroup.isDefActive() && isAddMode(header, pgID))
							productGroup.setActive(true);
					}

					if (isValidRequest(codeError, "PRDW002")) {
						if (isAddMode(header, pgID)) {
							// In add mode a missing or empty description in the current language
							// becomes the code and replaces all descriptions. An activity is also
							// required, otherwise PRD017.
							if (productGroup.getDescription(session.getCurrentLanguage()) == null
									|| ((productGroup.getDescription(session.getCurrentLanguage()) != null) && ("".equals(productGroup.getDescription(session.getCurrentLanguage()).getDescription())))) {
								DescriptionObject dob = new DescriptionObject('I', session.getCurrentLanguage(), productGroup.getCode());
								ArrayList descr = new ArrayList();
								descr.add(dob);
								productGroup.setAllDescriptions(descr);
							}
						}
					
						if (isAddMode(header, pgID) && productGroup.getActivity() == null) {
							codeError = "PRD017";
						}
					}

					if (!isRetrieveMode(header, pgID) && productGroup.getActivity() != null && isValidRequest(codeError, "PRDW002")) {
						try {
							// An unknown activity code gives PRD018 and an inactive one PRD019.
							long activityID = HelperService.getIDByCode("ACTIVITY", "CODE", "ACTIVITY_ID", productGroup.getActivity().getCode());
							Activity activ = new Activity(activityID);
							pdActivity.loadInfo(activ);
							if (!activ.isActive())
								codeError = "PRD019";
							
							// In update mode with a changed activity, addNotDefinedCustActiv may
							// report true, which sets PRDW002. That code still lets processing go
							// on, and pg takes the new activity either way.
							if (isUpdateMode(header, pgID) && (!pg.getActivity().getCode().equals(productGroup.getActivity().getCode()))) {
								try {
									if (pdCustomerActivity.addNotDefinedCustActiv(productGroup.getID(), activityID, pg.getActivity().getID())) {
										codeError = "PRDW002";
									}
									pg.setActivity(new Activity(activityID));
								} catch (Exception ex) {
									ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
								}
							}
							productGroup.getActivity().setID(activityID);
						} catch (Exception ex) {
							ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
							codeError = "PRD018";
						}
					}
					
					// Add mode requires a tax group as the first list entry, otherwise PRD012.
					if (isValidRequest(codeError, "PRDW002") && isAddMode(header, pgID)
									&& (productGroup.getTaxGroups() == null || productGroup.getTaxGroups().get(0) == null)) {
						codeError = "PRD012";
					}
					
					boolean useTaxGroup = false;
					if (isValidRequest(codeError, "PRDW002")
									&& (productGroup.getTaxGroups() != null && productGroup.getTaxGroups().get(0) != null)) {
						try {
							// Only the first tax group of the list is used. An unknown code gives
							// PRD013 and an inactive group PRD014.
							TaxGroup tg = productGroup.getTaxGroups().get(0);
							long tgID = HelperService.getIDByCode("TAXGROUP", "CODE", "TAXGROUP_ID", tg.getCode());
							TaxGroup ptg = null;
							if (pg.getTaxGroups() != null && pg.getTaxGroups().size() > 0)
								ptg = pg.getTaxGroups().get(0);
							tg.setID(tgID);
							
							pdTaxGroup.loadInfo(tg);
							if (!tg.isActive())
								codeError = "PRD014";
							else {
								// useTaxGroup holds only in update mode, with turnover groups used
								// and the EU tax definition, when the tax group differs from the
								// stored first one. Example: stored A and request B make every
								// turnover group below need tax group B.
								useTaxGroup = isUpdateMode(header, pgID) && (ptg==null || !tg.getCode().equals(ptg.getCode())) && useTurnoverGroup && taxDefinitionEU;
							}
							
							// The tax group is tied to the taxable country, and in update mode it
							// becomes the stored group's tax group.
							tg.setCountry(pdCountry.getTaxableCountry());
							if (isUpdateMode(header, pgID))
								pg.setTaxGroup(tg);
						} catch (Exception ex) {
							codeError = "PRD013";
							ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
						}
					}
					
					// The five turnover groups are checked in sequence and the first failure
					// sticks.
					codeError = evaluateTurnOverGroup(useTurnoverGroup, useTaxGroup, productGroup.getRentTurnoverGroup(), productGroup, header, pgID, codeError);
					codeError = evaluateTurnOverGroup(useTurnoverGroup, useTaxGroup, productGroup.getWashTurnoverGroup(), productGroup, header, pgID, codeError);
					codeError = evaluateTurnOverGroup(useTurnoverGroup, useTaxGroup, productGroup.getReplacementTurnoverGroup(), productGroup, header, pgID, codeError);
					codeError = evaluateTurnOverGroup(useTurnoverGroup, useTaxGroup, productGroup.getSalesTurnoverGroup(), productGroup, header, pgID, codeError);
					codeError = evaluateTurnOverGroup(useTurnoverGroup, useTaxGroup, productGroup.getLossTurnoverGroup(), productGroup, header, pgID, codeError);
					
					// In add mode a missing advance or corrections turnover group takes the rent
					// turnover group, and a missing wash COG group takes the wash turnover group.
					// Otherwise each is checked like the others.
					if (isValidRequest(codeError, "PRDW002") && isAddMode(header, pgID) && (productGroup.getAdvanceTurnoverGroup() == null)) {
						productGroup.setAdvanceTurnoverGroup(productGroup.getRentTurnoverGroup());
					}
					else {
						codeError = evaluateTurnOverGroup(useTurnoverGroup, useTaxGroup, productGroup.getAdvanceTurnoverGroup(), productGroup, header, pgID, codeError);
					}
					
					if (isValidRequest(codeError, "PRDW002") && isAddMode(header, pgID) && (productGroup.getCorrectionsTurnoverGroup() == null)) {
						productGroup.setCorrectionsTurnoverGroup(productGroup.getRentTurnoverGroup());
					}
					else {
						codeError = evaluateTurnOverGroup(useTurnoverGroup, useTaxGroup, productGroup.getCorrectionsTurnoverGroup(), productGroup, header, pgID, codeError);
					}
					
					if (isValidRequest(codeError, "PRDW002") && isAddMode(header, pgID) && (productGroup.getWashCOGTurnoverGroup() == null)) {
						productGroup.setWashCOGTurnoverGroup(productGroup.getWashTurnoverGroup());
					}
					else {
						codeError = evaluateTurnOverGroup(useTurnoverGroup, useTaxGroup, productGroup.getWashCOGTurnoverGroup(), productGroup, header, pgID, codeError);
					}
					
					if (isValidRequest(codeError, "PRDW002") && isUpdateMode(header, pgID)) {
						// In update mode the turnover groups sent are copied onto the stored group
						// only when turnover groups are used.
						if (useTurnoverGroup && productGroup.getWashTurnoverGroup() != null)
							pg.setWashTurnoverGroup(productGroup.getWashTurnoverGroup());
						if (useTurnoverGroup && productGroup.getRentTurnoverGroup() != null)
							pg.setRentTurnoverGroup(productGroup.getRentTurnoverGroup());
						if (useTurnoverGroup && productGroup.getReplacementTurnoverGroup() != null)
							pg.setReplacementTurnoverGroup(productGroup.getReplacementTurnoverGroup());
						if (useTurnoverGroup && productGroup.getSalesTurnoverGroup() != null)
							pg.setSalesTurnoverGroup(productGroup.getSalesTurnoverGroup());
						if (useTurnoverGroup && productGroup.getLossTurnoverGroup() != null)
							pg.setLossTurnoverGroup(productGroup.getLossTurnoverGroup());
						if (useTurnoverGroup && productGroup.getAdvanceTurnoverGroup() != null)
							pg.setAdvanceTurnoverGroup(productGroup.getAdvanceTurnoverGroup());
						if (useTurnoverGroup && productGroup.getWashCOGTurnoverGroup() != null)
							pg.setWashCOGTurnoverGroup(productGroup.getWashCOGTurnoverGroup());
						if (useTurnoverGroup && productGroup.getCorrectionsTurnoverGroup() != null) {
							pg.setCorrectionsTurnoverGroup(productGroup.getCorrectionsTurnoverGroup());
						}
						// The exclusion and legacy-code fields are copied only when the stored
						// object reports them as defined.
						if (pg.isDefExcludeCorrOverDeliveries()) pg.setCorrectionOverDeliveries(productGroup.isCorrectionOverDeliveries());
						if (pg.isDefExcludeCorrShortages()) pg.setCorrectionShortages(productGroup.isCorrectionShortages());
						if (pg.isDefLegacyCode()) pg.setLegacyProductGroupCode(productGroup.getLegacyProductGroupCode());
						if (productGroup.getDescription(session.getCurrentLanguage()) != null) {
							DescriptionObject dob = new DescriptionObject('U', session.getCurrentLanguage(), productGroup.getDescription(session.getCurrentLanguage()).getDescription());
							pg.addDescription(dob);
						}
					}
					
					// A new group gets no turnover groups at all when they are not used, whatever
					// the request sent.
					if (isValidRequest(codeError, "PRDW002") && isAddMode(header, pgID) && !useTurnoverGroup) {
						productGroup.setWashTurnoverGroup(null);
						productGroup.setRentTurnoverGroup(null);
						productGroup.setReplacementTurnoverGroup(null);
						productGroup.setSalesTurnoverGroup(null);
						productGroup.setLossTurnoverGroup(null);
						productGroup.setAdvanceTurnoverGroup(null);
						productGroup.setWashCOGTurnoverGroup(null);
						productGroup.setCorrectionsTurnoverGroup(null);				
					}
					
					if (isValidRequest(codeError, "PRDW002")) {
						// A group without a plant department takes the workstation's one when a
						// workstation exists.
						if (productGroup.getPlantDepartment() == null && session.getWorkstation()!=null)
							productGroup.setPlantDepartment(session.getWorkstation().getPlantDepartment());

						if (isAddMode(header, pgID)) {
							try {
								// Created with the insertAllPD flag set. A create or store failure
								// gives PRD0116.
								productGroup.setInsertAllPD(true);
								pdProductGroup.create(productGroup);
								productGroup.setCode("");
								pgResult.add(productGroup);
							} catch (Exception ex) {
								codeError = "PRD0116";
								ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
							}
						}

						if (isUpdateMode(header, pgID)) {
							try {
								pdProductGroup.store(pg);
								pg.setCode("");
								pgResult.add(pg);
							} catch (Exception ex) {
								codeError = "PRD0116";
								ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
							}
						}
					}
				}
			}
			catch(ABSWebServiceException webEx) {
				// The ABSWebServiceException's message becomes the error code, and the full
				// message text is added after the loop.
				codeError = webEx.getMessage();
				codeAdditional = webEx.getAditionalErrorMessage();
				returnCode = "ERROR";
				msgResponse.setMessageID(header.getMessageID());
				msgResponse.setResponseCode("ERROR");
				msgResponse.setCode(codeError);
			}			
            
			if (!isValidRequest(codeError, "PRDW002"))
				returnCode = "ERROR";
				
			msgResponse.setMessageID(header.getMessageID());
			msgResponse.setResponseCode(returnCode);
			msgResponse.setCode(codeError);
			// For an error the message ends with the code of the last group found, where
			// processing stopped.
			if (returnCode.equals("ERROR"))
				msgResponse.setMessage(ErrorMessages.getInstance().getMessage(codeError) + codeAdditional + 
							(isValidRequest(codeError, "PRDW002") ? " " : " Error when process product group " + lastCode));
			
			// Commit uses the same "PRDW002" check as the rest of the request.
			if (isValidRequest(codeError, "PRDW002"))
				Transaction.commit();
			else
				Transaction.rollback();
			
			try {
				if (isValidRequest(codeError, "PRDW002")) {
					if (pgResult != null && !pgResult.isEmpty())
						response = ProcessProductGroup.convertProductGroupToXML(session, pgResult);
					else
						response = ProcessProductGroup.convertNULLToXML();
				} else {
					response = ProcessProductGroup.convertNULLToXML();
				}
				// The log record is written after the commit or rollback, with type "Update". A
				// failure to write it rolls back and is only logged.
				isProcessedWebServiceLog(header.getMessageID(), "Update", header.getFunction(), header.getApplication(), header.getCustomer(), header.getWebuser(),
						returnCode, codeError, ErrorMessages.getInstance().getMessage(codeError), response, null, codeAdditional);
			}
			catch (Exception ex) {
				Transaction.rollback();
				ExceptionHandlerServer.handleWithLogOnly(ex, "Error when store/create web service log record!");
			}

		} catch (IOException | JAXBException ex) {
			// An IOException or JAXBException rolls back, and the response set so far, possibly
			// empty, is returned.
			Transaction.rollback();
			ExceptionHandlerServer.handleWithLogOnly(ex, "Error on process product group function!" + "error : " + ex.getMessage());
		}
		return response;
	}

	protected ArrayList getListSD() {
		// Returns the size definitions collected by the last getErrorCodeSizeDef call: null after
		// a failure, and not reset between requests handled by the same instance.
		return sdResult;
	}
 	

    /**
     * Retrieves the full list of standard delivery products of a distribution point
     * for the given delivery date.
     * 
     * @param custNr         The customer number
     * @param dept           The department number
     * @param distribPointNr The distribution point number
     * @param deliveryDate   The date of delivery
     * @param messageID      The ID of the message
     * @param function       The function to retrieve the standard delivery products
     * @param application    The application
     * @param customer       The customer name or ID or checkpoint
     * @param webUser        The user of the web product usage
     * 
     * @return   XML containing the list of all products for that delivery line
     *  
     * @throws JAXBException
     * @throws ServerArchipelException
     */
    @AbsTransactional(doCommit=true)
    public String getStandardDeliveryProducts(long custNr, long dept, long distribPointNr, Timestamp deliveryDate, String messageID, String function, String application, String customer, String webUser) throws JAXBException, ServerArchipelException {
    	// Unlike the other handlers there is no duplicate-message check. Customer, department and
    	// distribution point are resolved in turn, each step only when the previous one succeeded.
    	String response = "";
    	ArrayList<StandardDeliveryLine> sdlLines = null;
    	
    	String codeError = "";
    	String returnCode = "";
    	
    	returnCode = "OK";
    	
    	long custID = 0;
    	try {
    		custID = HelperService.getIDByCode("CUSTOMER", "CUSTOMERNUMBER", "CUSTOMER_ID", custNr);
    	} 
    	catch (Exception ex) {
    		// With levelLog at NEVER_LOG lookup failures are not logged; only the error code
    		// records them.
    		if (levelLog!=NEVER_LOG) ExceptionHandlerServer.handleWithLogOnly(ex, "");
    		codeError = "CUS001";
    	}
    	
    	long deptID = 0;
		if ("".equals(codeError)) {
	    	try {
	    		deptID = HelperService.getIDByCode("DEPARTMENT", "DEPARTMENT_ID", 2, new String[] {"CUSTOMER_ID", "DEPARTMENTNUMBER"}, new Object[] {custID, dept});
	    	} 
	    	catch (Exception ex) {
	    		if (levelLog!=NEVER_LOG) ExceptionHandlerServer.handleWithLogOnly(ex, "");
	    		codeError = "CUS003";
	    	}
		}
    	
		long distribPointID = 0;
		if ("".equals(codeError)) {
			try {
				distribPointID = HelperService.getIDByCode("DISTRIBUTIONPOINT", "DISTRIBUTIONPOINT_ID", 2, new String[] {"DEPARTMENT_ID", "DISTRIBUTIONPOINTNUMBER"}, new Object[] {deptID, distribPointNr});
			} catch (Exception ex) {
	    		if (levelLog!=NEVER_LOG) ExceptionHandlerServer.handleWithLogOnly(ex, "");
	    		codeError = "CUS004";
			}
		}

		if ("".equals(codeError)) {
			// The standard delivery lines are selected by the ABS day of week of the delivery date
			// as well as the date itself. A failing query is ignored and leaves the list null.
			int dayNo = ABSDateUtils.getABSDayOfWeek(deliveryDate);
	    	try {
	    		sdlLines = pdStandardDeliveryLine.getStandardDeliveriesLines(custID, deptID, distribPointID, dayNo, deliveryDate);		
        	} 
	    	catch (Exception ex) {
	    	}
		} else {
			returnCode = "ERROR";
		}
		
       	try {
	       	// The XML is built even after an error, then from a null list. The log record uses
	       	// type "Retrieve" with no earlier log record.
	       	response = ProcessStandardDeliveries.convertStandardDeliveriesToXML(sdlLines);
	       	
	        // Update Web Service Log Status
	        isProcessedWebServiceLog(messageID, "Retrieve", function, application, customer, webUser, returnCode, codeError, ErrorMessages.getInstance().getMessage(codeError), response, null);
        } catch (Exception ex) {
			if (levelLog!=NEVER_LOG) ExceptionHandlerServer.handleWithLogOnly(ex, "Error when store/create web service log record!");
        }
       	
        msgResponse.setMessageID(messageID); 
       	msgResponse.setResponseCode(returnCode);
       	msgResponse.setCode(codeError);
       	// The message is set for every outcome, including OK with an empty error code.
       	msgResponse.setMessage(ErrorMessages.getInstance().getMessage(codeError));
            	
    	return response;
    }

	/**
     * <b>The purpose of this method</b> is to create, update or remove a delivery variation of a product
     * for a customer's distribution point.
     * 
     * @param custNr 			= The customer number
     * @param dept   			= The department number
     * @param distribPointNr  = The consumption point number
     * @param prodCode			= The coded product
     * @param sizeCode			= The code of the size
     * @param fmCode	 		= The finishing method code
     * @param reasonCode		= The reasoncode of adjustments 
     * @param deliveryDate		= Delivery date
     * @param transactionType  = The type of transaction (New, Update, CreateOrUpdate, Remove or Retrieve)
     * @param endDate			= The end date, needed for reasoncodes with inventory trigger 3
     * @param qty				= The amount to be processed
     * @param fixedDelivery	= whether the quantity of the delivery variation is fixed
     * @param updateRentQty	= determines if the quantity of the product must be adjusted 
     * 
     * @param messageID 		= ID unique of message
     * @param function			= The function we are using on the web service
     * @param application 		= Variables sent over the webservice
     * @param customer 		= The customer code the user has information on
     * @param webUser 			= login of the webuser
     * 
     * @return XML holding the processed quantity
     * @throws ServerArchipelException 
     */
    public String processDeliveryVariation(long custNr, long dept, long distribPointNr, String prodCode, String sizeCode
    									,  String fmCode, String reasonCode, Timestamp deliveryDate, String transactionType
    									,  Timestamp endDate,  int qty, boolean fixedDelivery, boolean updateRentQty
    									,  String reference, String messageID, String function, String application, String customer, String webUser) throws ServerArchipelException {
    	// The XML is returned through the DTONumber's name, so it survives the inner call ending
    	// with TransactionShouldNotBeCommittedException.
    	DTONumber result = new DTONumber();
    	result.setName("");
    	try {
    		runThroughProxy(this).processDeliveryVariationInner(
    				custNr, dept, distribPointNr, prodCode, sizeCode, fmCode, reasonCode, deliveryDate, transactionType,
    				endDate, qty, fixedDelivery, updateRentQty, reference, messageID, function, application, customer,
    				webUser, result);
    	} catch (TransactionShouldNotBeCommittedException ex) {
    		// Shouldn't be committed
    	}
    	
    	return result.getName();
    }
    
    /**
     * Validates customer, department, distribution point, product, size, finishing method and
     * price list, looks up an existing delivery variation, and checks the reason code when rent
     * quantities are updated. It then creates, updates or removes the delivery variation. The
     * response XML holds the quantity processed and is logged with the given transaction type.
     */
    @AbsTransactional(doCommit=true)
    public void processDeliveryVariationInner(long custNr, long dept, long distribPointNr, String prodCode, String sizeCode
    		,  String fmCode, String reasonCode, Timestamp deliveryDate, String transactionType
    		,  Timestamp endDate,  int qty, boolean fixedDelivery, boolean updateRentQty
    		,  String reference, String messageID, String function, String application, String customer, String webUser, DTONumber result) throws ServerArchipelException {
        
    	String returnCode = "";
		String codeError = "";
    	String codeAddition = "";
    	
    	int qtyReturn = 0;
    	
		try {
	    	returnCode = "OK";
	    	WebServiceLog wsLog = null;

	    	try{
	    		initializeWebServiceForUsage(hasWS_DELIVERYVARIATION_PACKINGNOTE, ABSModules.WS_DELIVERYVARIATION_PACKINGNOTE);
		    	
		    	// Retrieve skips the duplicate-message check, so every retrieve is processed
		    	// again.
		    	if (!transactionType.equals("Retrieve")) {
		    		// check whether the message already exists in the web service log
		    		wsLog = pdWebServiceLog.getWebSrvLog(messageID, application);
		    		Date today = new Date (System.currentTimeMillis());
		    		if (wsLog !=null && wsLog.getReturnCode().equals("OK") && wsLog.getFunction().equalsIgnoreCase(function) && ABSDateUtils.getDaysBetween(today,new Date(wsLog.getRequestTimestamp().getTime())) <= 1){ 
		    			 // this transaction was already processed successfully within the last day
		    			returnCode = "OK";
		    			msgResponse.setMessageID(messageID);
		    			msgResponse.setResponseCode(wsLog.getReturnCode() + " - Record already processed");
		    			msgResponse.setCode(wsLog.getCode());
		    			msgResponse.setMessage("Record already processed by " + wsLog.getFunction() + " request, at date: " +  dateTimeFormat.format(wsLog.getRequestTimestamp()));
		    		    result.setName(wsLog.getData() != null ? wsLog.getData().toString() : "");		    			
		    			return;
		    		}
		    	}
		    	
		    	// Validate customer parameter
				long custID = 0;
				Customer cust = null;
				try {
					custID = HelperService.getIDByCode("CUSTOMER", "CUSTOMERNUMBER", "CUSTOMER_ID", custNr);
				
					// obtain customer info
					cust = pdCustomer.getCustomerInfoForActive(custID) ;
				
					// validate that the customer is active
					if (ABSDateUtils.compareSQLDates(cust.getDateInactive(),deliveryDate) <= 0 && ABSDateUtils.compareSQLDates(cust.getDateInactive(),ABSDateUtils.getABSMaxDate()) !=0)
						codeError = "CUS002";
				} catch (Exception ex) {
					codeError = "CUS001";
				}
				
				// Validate that the department and distributionpoint exists and belongs to customer
				long deptID = 0;
				if ("".equals(codeError)) {
					try {
						deptID = HelperService.getIDByCode("DEPARTMENT", "DEPARTMENT_ID", 2, new String[] {"CUSTOMER_ID", "DEPARTMENTNUMBER"}, new Object[] {custID, dept});
					} catch (Exception ex) {
						codeError = "CUS003";
					}
				}

				long distribPointID = 0;
				if ("".equals(codeError)) {
					try {
						distribPointID = HelperService.getIDByCode("DISTRIBUTIONPOINT", "DISTRIBUTIONPOINT_ID", 2, new String[] {"DEPARTMENT_ID", "DISTRIBUTIONPOINTNUMBER"}, new Object[] {deptID, distribPointNr });
					} catch (ServerArchipelException sae) {
						codeError = "CUS004";
					}
				}				
			
				// Validate the type of merchandise of the product and that the customer has this product in its product list
				long prodID = 0;
				Product prod = new Product();
				if ("".equals(codeError)) {
					try {
						prodID = HelperService.getIDByCode("PRODUCT", "CODE", "PRODUCT_ID", prodCode);
						prod = pdProduct.getInfoProduct(prodID);
						// Only types of merchandise 1, 2 and 3 can take delivery variations; any
						// other type gives PRD001.
						if (!(prod.getTypeOfMerchandise() == 1
								|| prod.getTypeOfMerchandise() == 2
								|| prod.getTypeOfMerchandise() == 3)) 
							{
							codeError = "PRD001";
						}
						if ("".equals(codeError)) {
							// The price list is checked at three levels, as in getPackingNoteLine:
							// product (PLC001), then size (PLC002), then size and finishing method
							// (PLC003).
							ProductListPerCustomer plpc = pdProductListPerCustomer.getProductListPerCustomer(new java.sql.Date(deliveryDate.getTime()), custID, prodID);
							if (plpc == null) {
								codeError = "PLC001"; // no data found
							}
						}
					} catch (Exception ex) {
						codeError = "PRD001";
					}
				}
				
				long sizeID = 0;
				if ("".equals(codeError)) {
					try {
						sizeID = HelperService.getIDByCode("SIZEDEFINITION", "CODE", "SIZEDEFINITION_ID", sizeCode);
						// validate if size is used for this product
						if (!pdProductSize.existsProductSize(prodID, sizeID)) 
							codeError = "PRD002";
						else {
							ProductListPerCustomer plpc = pdProductListPerCustomer.getProductListPerCustomer(new java.sql.Date(deliveryDate.getTime()), custID, prodID, sizeID, -1, -1, false, true);
							if (plpc == null) {
								codeError = "PLC002"; // no data found
							}
						}
					} catch (Exception ex) {
						codeError = "PRD002";
					}
				}								

				long fmID = 0;
				if ("".equals(codeError)) {
					// Validate the presence of the finishing method code
					try {
						fmID = HelperService.getIDByCode("FINISHINGMETHOD", "CODE", "FINISHINGMETHOD_ID", fmCode);
						// validate if finishing method is used for this product
						if (!pdProductFinishingMethod.existsFinMethodSize(prodID, fmID)) {
							codeError = "PRD003";
						} else { 
							ProductListPerCustomer plpc = pdProductListPerCustomer.getProductListPerCustomer(new java.sql.Date(deliveryDate.getTime()), custID, prodID, sizeID, fmID, -1, false, true);
							if (plpc == null) {
								codeError = "PLC003"; // no data found
							}
						}
					} catch (Exception ex) {
						codeError = "PRD003";
					}
				}				
				
				DeliveryVariations dv = null;
				long rcID = 0;
				ReasonCode reasoncode = null;
				boolean dvFound = false;
				if ("".equals(codeError)) {
					//	Validate that a new registration doesn't already exists or doesn't exist at all in case of update or deletion
					//	Check if the document exists already on the delivery date
					try {
						// A lookup failure is ignored and counts as no delivery variation found.
						dv = pdDeliveryVariations.getDeliveryVariationsForWS(distribPointID, prodID, sizeID, fmID, new java.sql.Date(deliveryDate.getTime()), transactionType);
						if (dv != null) dvFound = true;
					} catch (Exception ex) { }
					// "New" for one that exists gives ABS001. Update, Remove or Retrieve for one
					// that is missing gives ABS002, and updating or removing one already processed
					// gives ABS003.
					if (dv != null && transactionType.equals("New"))					
						codeError = "ABS001";
					if (dv == null && (transactionType.equals("Update") || transactionType.equals("Remove") || transactionType.equals("Retrieve")))
						codeError = "ABS002";						
					if (dv != null && dv.isProcessed() && (transactionType.equals("Update") || transactionType.equals("Remove")))
						codeError = "ABS003";
					
					if ("".equals(codeError) && updateRentQty) {
						// Validate if reasoncode exists in database
						try {	
							// The reason code must fit the type: a linen reason for type 1, a
							// garment reason for type 2. Type 3 with updateRentQty therefore
							// always gets DVL001.
							rcID = HelperService.getIDByCode("REASONCODE", "CODE", "REASONCODE_ID", reasonCode);
							reasoncode = new ReasonCode(rcID);
							pdReasonCode.loadInfo(reasoncode);						

							if (!((prod.getTypeOfMerchandise() == 1 && reasoncode.isLinenReason())
									|| ( prod.getTypeOfMerchandise() == 2 && reasoncode.isGarmentReason()))) 
								codeError = "DVL001";
						} catch (Exception ex) {
							codeError = "DVL001";
						}
					}
					
					// A reasoncode with inventory trigger 3 needs an end date after the delivery date
					if (updateRentQty && reasoncode != null && reasoncode.getInventoryTrigger() == 3) {
						// With inventory trigger 3 the end date must be after the delivery date. A
						// null end date or the same day gives DVL002.
						if (endDate == null || ABSDateUtils.compareSQLDates(endDate, deliveryDate) <= 0)	codeError = "DVL002"; 
					}

					if (transactionType.equals("Update") || transactionType.equals("New") ||  transactionType.equals("CreateOrUpdate")) {
						// The reported quantity is the requested quantity for New, Update and
						// CreateOrUpdate and 0 for Remove.
						qtyReturn = qty;
					}else if (transactionType.equals("Remove")) {
						qtyReturn = 0;
					}
				}

				if ("".equals(codeError)) {
					// create the data entity
					if ((transactionType.equals("New")|| transactionType.equals("CreateOrUpdate"))&& dv == null) {
						dv = new DeliveryVariations();
					}
					dv.setProduct(new Product(prodID));
					dv.setSizeDefinition(new SizeDefinition(sizeID));
					dv.setFinishingMethod(new FinishingMethod(fmID));
					dv.setDeliveryDate(new java.sql.Date (deliveryDate.getTime()));
					dv.setDistributionPoint(new DistributionPoint(distribPointID));
					// Origin 6 is set on every delivery variation written by this method.
					dv.setOrigin( 6 );
					dv.setAmount(qty);
					dv.setFixedAmount(fixedDelivery);
					dv.setReference(reference);
					dv.setProcessed(false);
					
					// Type 3 products never update rent quantities, whatever the request says.
					if (prod.getTypeOfMerchandise() == 3) {
						dv.setUpdateRentQty(false);
					} else  {
						dv.setUpdateRentQty(updateRentQty);
					}
					
					if (updateRentQty) {
						dv.setAdjustmentReason(new ReasonCode(rcID));
					}
					if (updateRentQty && reasoncode != null && reasoncode.getInventoryTrigger() == 3) {
						dv.setEndDate(new java.sql.Date (endDate.getTime()));
					}

					// store record in the database
					if (transactionType.equals("New") || transactionType.equals("CreateOrUpdate") && dvFound == false) {
						pdDeliveryVariations.create(dv);
					}
					if (transactionType.equals("Update") || transactionType.equals("CreateOrUpdate") && dvFound == true) pdDeliveryVariations.storeInfo(dv);
					
					if (transactionType.equals("Remove")) {
						pdDeliveryVariations.remove(dv.getID());
					}
				}
	    	} catch (ABSWebServiceException webEx) {
				codeError = webEx.getMessage();
				codeAddition = webEx.getAditionalErrorMessage();
				returnCode = "ERROR";

	    		// Response from processing web service data
	        	msgResponse.setMessageID(messageID);
	        	msgResponse.setResponseCode("ERROR");
	        	msgResponse.setCode(codeError);
				msgResponse.setMessage(ErrorMessages.getInstance().getMessage(codeError) + codeAddition);
	    	}

	    	// Process the final webServiceLog                
	    	try {
	            // Any error code turns the return code to ERROR. The XML with the quantity is
	            // built regardless, and the earlier log record is passed along.
	            if (!"".equals(codeError)) returnCode = "ERROR";
 
	            result.setName(
	            		ProcessDeliveryVariation.convertDeliveryVariationToXML(qtyReturn));
	            isProcessedWebServiceLog(messageID, transactionType, function, application, customer, webUser, returnCode, codeError, ErrorMessages.getInstance().getMessage(codeError), result.getName(), wsLog, codeAddition );
	    	} 
	    	catch (ServerArchipelException ex){
	    		ExceptionHandlerServer.addToLogOnly("An exception has occurred: " + ex);
	    	}

    		// Response
	    	msgResponse.setMessageID(messageID);
        	msgResponse.setResponseCode(returnCode);
        	msgResponse.setCode(codeError);
        	msgResponse.setMessage(ErrorMessages.getInstance().getMessage(codeError));
		} catch (IOException | JAXBException ex) {
			ExceptionHandlerServer.handleWithLogOnly(ex, "Error on delivery variation function!");
			throw new TransactionShouldNotBeCommittedException();
		}
    }
    
    /** This method will be used to transform the XML into a packing note and store it inside the application server
     * 
     * @param packingNote  The packing note information is posted in an XML format as parameter
     * @param header       The header of the web service message
     * 
     * @return The result set while processing the packing note
     * @throws ServerArchipelException 
     */
    public String addPackingNote(AddPackingNoteRequest packingNote,ABSServiceHeader header) throws ServerArchipelException {
			// The response XML comes back through the DTONumber's name, which
			// processPackingNoteLine or processAddPackingNote sets.
			DTONumber result = new DTONumber();
	    	result.setName("");
	    	try {
	    		runThroughProxy(this).addPackingNoteInner(packingNote, header, result);
	    	} catch (TransactionShouldNotBeCommittedException ex) {
	    		// Shouldn't be committed
	    	}

	        return result.getName();
    }


    @AbsTransactional(doCommit=true)
    public void addPackingNoteInner(AddPackingNoteRequest packingNote, ABSServiceHeader header, DTONumber result) throws ServerArchipelException {
		ArrayList<PackingNoteLine> pnlList = new ArrayList<PackingNoteLine>();
		// The note starts at ID -1 so that every error path has a note to read;
		// processPackingNoteLine replaces it once getPackingNote runs.
		DTOWebServiceProcessing dtoWebServiceProcessing = new DTOWebServiceProcessing("", "", "", "", new PackingNote(-1));
	    
		try {
			// Process the data from the packingnote  
			dtoWebServiceProcessing.setReturnCode("OK");

			try  {
	    		// Step one creates the note and lines in its own proxied call; when it throws,
	    		// that work is rolled back and the DTO keeps the error.
	    		runThroughProxy(this).processPackingNoteLine(packingNote, header, result, pnlList, dtoWebServiceProcessing);
	    	} catch (TransactionShouldNotBeCommittedException ex) {
	    		// Shouldn't be committed
	    	}

			try  {
	    		// Step two runs even after step one rolled back, so the response and the "New" log
	    		// record are written for failures too.
	    		runThroughProxy(this).processAddPackingNote(header, result, dtoWebServiceProcessing);
	    	} catch (TransactionShouldNotBeCommittedException ex) {
	    		// Shouldn't be committed
	    	}
	        
	        // Response
	    	msgResponse.setMessageID(header.getMessageID());
	    	msgResponse.setResponseCode(dtoWebServiceProcessing.getReturnCode());
	    	msgResponse.setCode(dtoWebServiceProcessing.getCodeError());
	    	msgResponse.setMessage(ErrorMessages.getInstance().getMessage(dtoWebServiceProcessing.getCodeError()) + dtoWebServiceProcessing.getCodeAdditional());
		} catch (ServerArchipelException ex) {
			ExceptionHandlerServer.handleWithLogOnly(ex, "Error on delivery variation function! " + ex.getMessage());
			throw new TransactionShouldNotBeCommittedException();
		}
    }

	/**
	 * Validates the supplied SizeDefinition(s)
	 * 
	 * @param sdList
	 * @param header
	 * @return error code
	 */

	public String getErrorCodeSizeDef(ArrayList sdList, ABSServiceHeader header) {

		// A null list passes with no changes and leaves sdResult as it was.
		if (sdList == null)
			return "";

		try {
			Iterator it = sdList.iterator();
			// sdResult is reset for this request and set to null on most failures, so
			// processProduct never returns a partial list.
			sdResult = new ArrayList();

			while (it.hasNext()) {

				/**
				 * 1. check if object already exists
				 */

				SizeDefinition sd = (SizeDefinition) it.next();

				String sdCode = sd.getCode();
				long sdID = -1;

				SizeDefinition tmpSD = new SizeDefinition();

				try {
					// A found code is loaded into tmpSD. Retrieve returns the request object with
					// its ID, and add mode with an existing code gives PRD023.
					sdID = HelperService.getIDByCode("SIZEDEFINITION", "CODE", "SIZEDEFINITION_ID", sdCode);
					sd.setID(sdID);
					tmpSD.setID(sdID);
					pdSizeDefinition.load(tmpSD);

					if (isRetrieveMode(header, sdID)) {

						// retrieve mode - record exists - add record to results
						sdResult.add(sd);
						continue;

					} else if (isAddMode(header, sdID))

						// add mode - record exists - return already exists error
						return "PRD023";
				} catch (Exception e) {

					ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
					// An unknown code in update or retrieve mode gives PRD024; in add mode sdID
					// stays -1 and processing continues.
					if (isUpdateMode(header, sdID) || isRetrieveMode(header, sdID))
						// update or retrieve mode - record does not exist - return not exist error
						return "PRD024";
				}

				/**
				 * 2. Fill Description Objects
				 */

				String description = sd.getDescription(session.getCurrentLanguage()) != null
						? sd.getDescription(session.getCurrentLanguage()).getDescription() : null;

				// Add mode stores a single description in the current language, the request's text
				// or else the code. Update mode flags an existing one 'U' or adds a new one 'I'.
				if (isAddMode(header, sdID)) {

					DescriptionObject descrObj = new DescriptionObject('I', session.getCurrentLanguage(),
							(description != null ? description : sd.getCode()));
					ArrayList descr = new ArrayList();
					descr.add(descrObj);
					sd.setAllDescriptions(descr);

				} else if (isUpdateMode(header, sdID)) {
					DescriptionObject descrObj = sd.getDescription(session.getCurrentLanguage());
					if (descrObj != null) {
						descrObj.setDbFlag('U');
					} else {
						descrObj = new DescriptionObject('I', session.getCurrentLanguage(),
								(description != null ? description : sd.getCode()));
						if (sd.getAllDescriptions() == null) {
							ArrayList descr = new ArrayList();
							descr.add(descrObj);
							sd.setAllDescriptions(descr);
						} else
							sd.getAllDescriptions().add(descrObj);
					}
				}

				/**
				 * 3. check if a size type is assigned to the size definition
				 */

				SizeType st = sd.getSizeType();
				long sizetypeID = -1;

				// A size type given by code is looked up. When it is not found, update mode gives
				// PRD025, and any other mode prepares a new size type with that code and usage
				// type 1.
				if (st != null && st.getCode() != null && !"".equals(st.getCode())) {

					SizeType tmpST = new SizeType();

					try {
						sizetypeID = HelperService.getIDByCode("SIZETYPE", "CODE", "SIZETYPE_ID", st.getCode());
						tmpST.setID(sizetypeID);
						pdSizeType.load(tmpST);
						st.setID(tmpST.getID());
					} catch (Exception e) {
						ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
						if (isUpdateMode(header, sizetypeID))
							// update mode - record does not exist - return not exist error
							return "PRD025";
						tmpST.setCode(st.getCode());
						tmpST.setUsageType(1);
					}

					// The request's description for the current language replaces all descriptions
					// of the size type.
					if (st.getDescription(session.getCurrentLanguage()) != null) {
						DescriptionObject sizeTypeDescr = new DescriptionObject('U', session.getCurrentLanguage(),
								st.getDescription(session.getCurrentLanguage()).getDescription());
						ArrayList descr = new ArrayList();
						descr.add(sizeTypeDescr);
						tmpST.setAllDescriptions(descr);
					}

					try {
						// sizetypeID -1 means the lookup failed and the size type is created;
						// otherwise the loaded one is stored. Either failure gives PRD0271.
						if (sizetypeID == -1)
							pdSizeType.create(tmpST);
						else
							pdSizeType.store(tmpST);

					} catch (Exception e) {
						ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
						return "PRD0271";
					}
				}

				// In update mode the unfinished-length flag cannot be cleared once
				// getUnfinishedSizeID reports 0 or more for this size definition; for example
				// stored true, request false and a reported 12 give PRD026.
				if (isUpdateMode(header, sdID)) {
					/**
					 * 4. if unfinishedLength was checked, you cannot change this flag
					 */
					if (sd.isUnfinishedLength() != tmpSD.isUnfinishedLength())
						if (!sd.isUnfinishedLength() && pdSizeDefinition.getUnfinishedSizeID(sdID) >= 0) {
							return "PRD026";
						}
				}

				/**
				 * 5. check if unfinished size definition has been defined
				 */
				if (sd.getUnfinishedSizeDefinition() != null) {
					try {
						// The ID of the unfinished size definition is set on that object; sdID is
						// kept, so step 6 picks add or update mode for this size definition.
						sd.getUnfinishedSizeDefinition().setID(HelperService.getIDByCode("SIZEDEFINITION", "CODE", "SIZEDEFINITION_ID",
								sd.getUnfinishedSizeDefinition().getCode()));
						// Naming an unfinished size definition requires unfinishedLength on this
						// size definition, otherwise PRD027. An unknown code gives PRD024.
						if (!sd.isUnfinishedLength())
							return "PRD027";
					} catch (Exception e) {
						ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
						sdResult = null;
						// unfinished size definition does not exist - return not exist error
						return "PRD024";
					}
				}

				/**
				 * 6. modify or create the object
				 */

				try {
					// Created or stored according to the mode, with the code blanked, then added
					// to sdResult; failure gives PRD0271.
					if (isAddMode(header, sdID))
						pdSizeDefinition.create(sd);
					if (isUpdateMode(header, sdID))
						pdSizeDefinition.store(sd);
					sd.setCode("");
					sdResult.add(sd);

				} catch (Exception e) {
					ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
					sdResult = null;
					return "PRD0271";
				}

			}
			return "";
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
			sdResult = null;
			return "PRD0271";
		}
	}

	/**
	 * Validates the supplied PurchaseOrder(s) (basic validation -
	 * approvalDate)
	 * 
	 * @param poList
	 * @param session
	 * @param dateApproval
	 * @param isConfirmation
	 * @return error code
	 */

	public String getErrorCodePurchaseOrder(ArrayList poList, Session session, java.sql.Date dateApproval,
			boolean isConfirmation) {
		// Selects purchase orders for approval or confirmation into poResult and returns the first
		// error code, or "".
		try {

			/**
			 * 1. nothing to validate
			 */
			if ((poList == null && dateApproval == null) && isConfirmation == false)
				return "";

			// poResult is reset for every call that gets past the first check.
			// processPurchaseOrderConfirmation passes it to processPOH.
			poResult = new ArrayList();

			// Date-only mode applies when this is not a confirmation, no purchase orders are named
			// and an approval date is given. Every header matching the approval-date condition is
			// then loaded with details.
			boolean isDateCheckOnly = (!isConfirmation && (poList == null || poList.isEmpty()) && dateApproval != null);

			// all PO selected by approval date
			if (isDateCheckOnly) {

				SelectionCriteria dateCriteria = new SelectionCriteria();
				dateCriteria.addCondition("approvalDate", 4, dateApproval, 9);

				ArrayList tmp = pdPurchaseOrderHeader.getCollection(dateCriteria);
				Iterator it = tmp.iterator();

				while (it.hasNext()) {

					PurchaseOrderHeader poHeader = (PurchaseOrderHeader) it.next();

					try {

						/**
						 * 3.3 load details
						 */
						pdPurchaseOrderHeader.loadDetails(poHeader);

						/**
						 * 3.4 add result
						 */

						poResult.add(poHeader);

					} catch (Exception e) {
						ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
						// A failure loading any header's details stops with PUR001.
						return "PUR001";
					}

				}

				tmp = null;

			} else {

				/**
				 * 2. else take each and check basic data
				 */
				Iterator it = poList.iterator();
				while (it.hasNext()) {

					PurchaseOrderHeader poh = (PurchaseOrderHeader) it.next();

					/**
					 * 3. check businessUnit
					 */
					if (poh.getBusinessUnit() == null || "".equals(poh.getBusinessUnit().getCode()))
						return "BUN001";

					String buCode = poh.getBusinessUnit().getCode();
					long buID = -1;

					try {
						buID = HelperService.getIDByCode("BUSINESSUNIT", "CODE", "BUSINESSUNIT_ID", buCode);
					} catch (Exception e) {
						ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
						return "BUN001";
					}

					// check existing user-BU relation
					try {
						// A missing relation or a thrown exception blocks access here.
						if (!pdBusinessUnitPerUserGroup.isExistingRecord(buID,
								session.getSysUserProfile().getUserGroup().getID()))
							return "BUN003";
					} catch (Exception e) {
						ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
						return "BUN003";
					}

					/**
					 * 3.1 check ID
					 */

					long poID = -1;

					try {
						// The purchase order is found by number within the business unit; a
						// negative ID or an exception gives PUR001.
						poID = pdPurchaseOrderHeader.findUniqueByNumberAndBusinessUnit(poh.getPurchaseOrderNumber(),
								buID);
					} catch (Exception e) {
						ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
						return "PUR001";
					}

					if (poID < 0) {
						// PO not found
						return "PUR001";
					}

					/**
					 * 3.2 load header for date check and other data
					 */
					try {
						final PurchaseOrderHeader poHeader = new PurchaseOrderHeader(poID);
						pdPurchaseOrderHeader.load(poHeader);

						if (!isConfirmation) {

							// Without confirmation, a header is kept only when its approval date
							// is on or after dateApproval. Stock room, supplier and business unit
							// are loaded for the response.
							if (ABSDateUtils.compareSQLDates(poHeader.getApprovalDate(), dateApproval) >= 0) {

								/**
								 * fill poheader
								 */

								pdStockRoom.load(poHeader.getStockRoom());
								pdSupplier.load(poHeader.getSupplier());
								pdBusinessUnit.load(poHeader.getBusinessUnit());
								poResult.add(poHeader);
							}
						}

						if (isConfirmation) {
							// For confirmation every header must be in status 10 or 20, otherwise
							// PUR002; accepted headers are collected for processPOH.
							if (!poHeader.getStatus().getCode().equals("10")
									&& !poHeader.getStatus().getCode().equals("20"))
								return "PUR002";
							poResult.add(poHeader);
						}

					} catch (Exception e) {
						ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
						return "PUR001";
					}

				}
			}

			return "";

		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
			sdResult = null;
			return "PRD0271";
		}

	}

	protected boolean isNotNull(String s) {
		// False for null and for the empty string, true for any other string, including one of
		// only spaces.
		if (s == null || "".equals(s))
			return false;
		return true;
	}

	/**
	 * Resolves the modification group at position cnt by code and gives it sequence number cnt +
	 * 1; for example position 2 gets sequence 3. A missing list, a position past its end or a null
	 * entry passes with "", and an unknown code gives PRD064.
	 */
	private String getModificationGroups(Product prod, int cnt) {

		if (prod.getAllModificationGroups() == null || cnt >= prod.getAllModificationGroups().size())
			return "";

		if (prod.getAllModificationGroups().get(cnt) == null)
			return "";

		ProductModificationGroup pmg = (ProductModificationGroup) prod.getAllModificationGroups().get(cnt);
		long modificationGroupID = -1;

		try {
			modificationGroupID = HelperService.getIDByCode("MODIFICATIONGROUP", "CODE", "MODIFICATIONGROUP_ID",
					pmg.getCode());

			pmg.setID(modificationGroupID);
			pmg.setSequenceNumber((short) (cnt + 1));

			// modify modification group object
			prod.getAllModificationGroups().set(cnt, pmg);

		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
			return "PRD064";
		}

		return "";

	}
}
