package obvatia.bl.delivery;
import obvatia.bl.HelperService;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerActivities;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.StandardDelivery;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductGroup;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.webservice.blweb.InterfaceBOSGenericWebSrv;
import obvatia.bl.webservice.errors.ErrorMessages;
import obvatia.bl.webservice.process.ProcessCancelPackingNote;
import obvatia.dal.AbsTransactional;
import obvatia.dal.product.IPDProduct;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.exceptions.TransactionShouldNotBeCommittedException;
import obvatia.util.ABSDateUtils;
import obvatia.util.SelectionCriteria;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.cancelpackingnoterequest.CancelPackingNoteRequest;
import java.sql.Date;
import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * <p>Title: InterfaceBOSWebSrv</p>
 * <p>Description: The web service for BOS interface.</p>
 */
@Service
@Scope("prototype")
public class InterfaceBOSWebSrv extends InterfaceBOSGenericWebSrv
{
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
    String errorCode = "";
    // The -1 ID marks a line that was not stored. On a validation failure only the remark field
    // carries meaning, holding an error code such as "PRD001".
    PackingNoteLine pnl = new PackingNoteLine( -1);
    try
    {
      // get product
      Product prod = null;
      ArrayList list = null;
      SelectionCriteria sc = new SelectionCriteria();
      sc.addCondition("code", 1, prodCode, 9);
      sc.addCondition("active", 1, "Y", 9);
      list = pdProduct.getCollection(sc);
      // Only the first active product with this code is used. If the product has no product group,
      // the customer activity and invoice business unit checks are skipped entirely.
      if (list != null && list.size() >= 1)
      {
        prod = (Product) list.get(0);
        if (prod.getProductGroup() != null)
        {
          ProductGroup pg = new ProductGroup(prod.getProductGroup().getID());
          pdProductGroup.loadInfo(pg);
          sc.resetConditions();
          sc.addCondition("customer_id", 1, new Long(custID), 9);
          sc.addCondition("activity_id", 1,
                          new Long(pg.getActivity().getID()), 9);
          sc.addCondition("processbusinessunit", 1,
                          new Long(buID), 9);
          list = pdCustomerActivities.getCollection(sc);
          if (list == null || list.isEmpty())
          {
            pnl.setRemarkForPackingInstructions("PNT002");
            return pnl;
          }
          else
          {
            // The invoice business unit from the first matching customer activity must equal
            // invBUID. Otherwise the line is rejected with PNT003.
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

      // The first check uses only product and customer. The later calls narrow it to size (PLC002)
      // and then to size plus finishing method (PLC003), so each failure gets its own code.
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
        // An unknown size code fails here with PRD002, before the "*" check. So even "*" must
        // exist as a size code.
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

      // "*" skips the check that the size belongs to the product.
      if (!"*".equals(sizeCode))
      {
        if (!pdProductSize.existsProductSize(prod.getID(), sizeID))
        {
          //Size Code '{0}' does not exist.
          pnl.setRemarkForPackingInstructions("PRD002");
          return pnl;
        }
      }

      errorCode = "PLC002";
      // The -1 passed for the finishing method leaves that parameter unset at this stage. It is
      // filled with fmID in the PLC003 lookup.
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
        fmID = HelperService.getIDByCode("FINISHINGMETHOD", "CODE",
                                         "FINISHINGMETHOD_ID", fmCode);
        FinishingMethod fm = new FinishingMethod(fmID);
        pdFinishingMethod.loadInfo(fm);
        if (!fm.isActive())
        {
          //Finishing Method Code '{0}' is inactive.
          pnl.setRemarkForPackingInstructions("PRD003");
          return pnl;
        }

        // A missing finishing method/product combination returns PRD004. A code that cannot be
        // resolved lands in the catch below as PRD003, the same code used for an inactive method.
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
      plpc = pdProductListPerCustomer.getProductListPerCustomer(new Date(
          deliveryDate.getTime()), custID, prod.getID(), sizeID, fmID, -1, false,
          true);
      if (plpc == null)
      {
        //Code/Description '{0}' does not exist at deliveryDate '{1}'. Price Per Customer for this product doesn't exist.
        pnl.setRemarkForPackingInstructions("PLC003");
        return pnl;
      }
      // Quantity is checked only after all lookups. Valid range is 1 to 9999 inclusive, so 0 or
      // 10000 gives PNT004.
      if ( (qty > 9999) || (qty < 1))
      { // Quantity '{0}' outside valid range [1-9999].
        pnl.setRemarkForPackingInstructions("PNT004");
        return pnl;
      }

      // This may return null when storing the line fails, because addPackingNoteLineRecord
      // swallows that error.
      pnl = addPackingNoteLineRecord(prod.getID(), sizeID, fmID, qty,
                                     packNoteID, location,
                                     remark, plpc.getCustomDescription(),
                                     plpc.getCustomCode(),
                                     prod.getPackingSequence());
    }
    catch (Exception ex)
    {
      // Unexpected errors go to the full handler rather than log-only. If it does not throw, the
      // line built so far, which has ID -1 and may have no remark, is returned.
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
    Customer cust = null;
    Date cutOffdate = null;
    // The -1 ID marks a note that was not stored. On failure only the remark, holding an error
    // code, is meaningful. The checks run in a fixed order: customer, department, distribution
    // point, delivery point, business unit, plant department, then transport article.
    PackingNote packNote = new PackingNote( -1);
    try
    {
      custID = HelperService.getIDByCode("CUSTOMER", "CUSTOMERNUMBER",
                                         "CUSTOMER_ID", new Long(custNumber));

      //get customer info
      cust = pdCustomer.getCustomerInfoForActive(custID);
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
        return packNote;
      }

      // A cut-off date later than the delivery date rejects the note with PNT007. With no cut-off
      // date, this check is skipped.
      if ((cutOffdate != null) && (ABSDateUtils.compareSQLDates(cutOffdate, deliveryDate) > 0))
      {
        packNote.setRemark("PNT007");
        return packNote;
      }
    }
    catch (Exception ex)
    {
      // Any failure in the customer block, including an unknown customer number, is reported as
      // CUS001.
      ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
      packNote.setRemark("CUS001");
      return packNote;
    }

    //check department number (DEPARTMENTNUMBER into DEPARTMENT)
    long deptID = 0;
    try
    {
      // Department numbers are unique only within a customer, so the lookup uses both CUSTOMER_ID
      // and DEPARTMENTNUMBER.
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
    DistributionPoint dp = null;
    try
    {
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

      if (!dp.isActive())
      {
        //Distribution Point is inactive.
        packNote.setRemark("CUS007");
        return packNote;
      }
    }
    catch (ServerArchipelException sae)
    {
      ExceptionHandlerServer.handleWithLogOnly(sae, sae.getMessage());
      packNote.setRemark("CUS004");
      return packNote;
    }

    //check delivery point code (CODE into DELIVERYPOINT)
    long deliveryPointID = 0;
    try
    {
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
    BusinessUnit bu = new BusinessUnit();
    try
    {
      buID = HelperService.getIDByCode("BUSINESSUNIT", "CODE",
                                       "BUSINESSUNIT_ID", businessUnitCode);
      bu.setID(buID);
      pdBusinessUnit.load(bu);

      SelectionCriteria sc = new SelectionCriteria();
      sc.addCondition("processbusinessunit", 1, new Long(buID), 9);
      sc.addCondition("customer_id", 1, new Long(custID), 9);
      ArrayList listCA = pdCustomerActivities.getCollection(sc);
      // The business unit must appear as the process business unit on at least one activity of
      // this customer.
      if (listCA == null || listCA.isEmpty())
      {
        // no customer activity found - BU not supported
        packNote.setRemark("CUS0010");
        return packNote;
      }

    }
    catch (Exception ex)
    {
      ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
      packNote.setRemark("BUN001");
      return packNote;
    }

    //Check the plant department code
    long plantdeptID = 0;
    try
    {
      // The plant department code is resolved within the plant of the business unit loaded above,
      // so the business unit must be resolved first.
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
    // When no transport article code is given, the transport article comes from the distribution
    // point's standard delivery. Failure on either path returns PNT001.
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
      // extendedRemark 0 caps remarks at 80 characters, and any other value caps them at 1000.
      // pnRemark is trimmed only when remark is non-empty and over the limit.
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
    invBUID = pdCustomerActivities.getInvoiceBUForCustProduct(custID, prodID,
        buID);
    // When no invoice business unit exists, no note is created. PLC001 is returned if no customer
    // price exists for the product, and PNT010 otherwise.
    if (invBUID <= 0)
    {
      try
      {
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
    try
    {
      PackingNoteLine pnl = new PackingNoteLine();
      pnl.setProduct(new Product(prodID));
      pnl.setSizeDefinition(new SizeDefinition(sizeID));
      pnl.setFinishingMethod(new FinishingMethod(fmID));
      // No standard amount is used. The requested qty is written to the variation, delivered, and
      // to-be-delivered amounts alike. Price and discount start at zero.
      pnl.setStandardAmount(0);
      pnl.setVariationAmount(qty);
      pnl.setDeliveredAmount(qty);
      pnl.setPackingSequence(seq);
      pnl.setDiscount( (byte) 0);
      pnl.setPackingNote(new PackingNote(pnID));
      // The placeholder distribution point, department, and customer (-999) give the packing note
      // a complete object chain without loading the real records.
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

      pdPackingNoteLine.create(pnl);
      return pnl;
    }
    catch (Exception ex)
    {
      // Storage errors are only logged, and the caller receives null instead of a line.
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
    String returnCode = ""; //The retCode returnCode value
    String codeError = ""; //The error code a certain issue raised during the transaction process.
    String codeAdditional = ""; //An additional success message code is raised during the transaction process.
    String statusCode = "";
    String response = "";

    // The DTO is created here and passed into the transactional call, which fills it in. That lets
    // the outer method read the response even after the inner call throws.
    CancelPackingNoteDTO cancelPackingNoteDTO = new CancelPackingNoteDTO(
        returnCode, codeError, codeAdditional, statusCode, response);

    try
    {
      // The call goes through runThroughProxy so the @AbsTransactional annotation on the target
      // method takes effect. A direct this-call would skip that handling.
      return runThroughProxy(this).cancelPackingNoteTransactional(packingNote,
          header, cancelPackingNoteDTO);
    }
    catch (TransactionShouldNotBeCommittedException e)
    {
      // the response already stored in the DTO is returned
    }
    catch (ServerArchipelException ex)
    {
      ExceptionHandlerServer.handleWithLogOnly(ex,
          "An exception has occurred: " + ex.getMessage());
    }

    // Reached only when the transactional call threw. Returns whatever response the DTO holds,
    // which is an empty string if none was set.
    return cancelPackingNoteDTO.getResponse();
  }

  /**
   * doCommit = true commits the work when this method returns normally. Throwing
   * TransactionShouldNotBeCommittedException is how the method prevents that commit.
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
        // A non-empty response from the processing step is returned at once, so no web service log
        // record is written here for that path.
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

        // The XML response is built from the status code before the log call, because the log
        // stores that response text.
        cancelPackingNoteDTO.setResponse(ProcessCancelPackingNote.convertStatusCodeToXML(cancelPackingNoteDTO.getStatusCode()));

        isProcessedWebServiceLog(header.getMessageID(), "Update",
                                 header.getFunction(), header.getApplication(), header.getCustomer(),
                                 header.getWebuser(), cancelPackingNoteDTO.getReturnCode(), cancelPackingNoteDTO.getCodeError(),
                                 ErrorMessages.getInstance().getMessage(cancelPackingNoteDTO.getCodeError()), cancelPackingNoteDTO.getResponse(), null, cancelPackingNoteDTO.getCodeAdditional());
      }
      catch (Exception ex1)
      {
        ExceptionHandlerServer.handleWithLogOnly(ex1,
            "Error when store/create web service log record!");
        // If writing the log record fails, the exception stops the commit. The cancellation is not
        // stored without its log entry.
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
      // Runs on every exit from the transactional method, including returns and thrown exceptions.
      // When the return code is not "OK" and no status code was set, the error code is copied into
      // the status code so the caller still gets a status.
      if (!cancelPackingNoteDTO.getReturnCode().equals("OK") && (cancelPackingNoteDTO.getStatusCode() == null || cancelPackingNoteDTO.getStatusCode().isEmpty()))
      {
        // if statusCode was not filled up, try to fill it with codeError value
        cancelPackingNoteDTO.setStatusCode(cancelPackingNoteDTO.getCodeError());
      }
    }
    return cancelPackingNoteDTO.getResponse();
  }
}
