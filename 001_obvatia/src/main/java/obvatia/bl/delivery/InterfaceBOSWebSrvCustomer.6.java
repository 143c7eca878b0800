package obvatia.bl.delivery;

import obvatia.bl.HelperService;
import obvatia.bl.MethodObject;
import obvatia.bl.customer.ContactPersonFunction;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerEDIInfo;
import obvatia.bl.customer.CustomerGeneral;
import obvatia.bl.customer.CustomerWebSrv;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.dal.billing.IPDBankInstitution;
import obvatia.dal.billing.IPDCityCounty;
import obvatia.dal.billing.IPDInvoiceFrequency;
import obvatia.dal.billing.IPDStates;
import obvatia.dal.customer.IPDChain;
import obvatia.dal.customer.IPDContactPerson;
import obvatia.dal.customer.IPDContactPersonFunction;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.customer.IPDCustomerEDIInfo;
import obvatia.dal.customer.IPDCustomerInsurancePrice;
import obvatia.dal.customer.IPDCustomerLabelLayoutPrice;
import obvatia.dal.customer.IPDCustomerLockerPrice;
import obvatia.dal.customer.IPDCustomerPrepCharge;
import obvatia.dal.customer.IPDCustomerRestockingFeePrice;
import obvatia.dal.customer.IPDCustomerStockChargePrice;
import obvatia.dal.customer.IPDNationalAccount;
import obvatia.dal.garment.IPDLabelLayout;
import obvatia.dal.garment.IPDQualityGrade;
import obvatia.dal.plant.IPDFormLayout;
import obvatia.dal.plant.IPDServiceTeam;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import java.util.ArrayList;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope(value = ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class InterfaceBOSWebSrvCustomer implements MethodObject {

   /**
    * Read once when the bean is built. Because the bean is prototype-scoped, each new instance
    * takes the session current at that moment.
    */
   protected Session session = ServerSessionMgr.getCurrentSession();

   protected IPDCustomer pdCustomer;

   protected IPDContactPersonFunction pdContactPersonFunction;

   private IPDQualityGrade pdQualityGrade;

   private IPDContactPerson pdContactPerson;

   private IPDBankInstitution pdBankInstitution;

   private IPDFormLayout pdFormLayout;

   private IPDCityCounty pdCityCounty;

   private IPDServiceTeam pdServiceTeam;

   private IPDLabelLayout pdLabelLayout;

   private IPDCustomerEDIInfo pdCustomerEDIInfo;

   private IPDNationalAccount pdNationalAccount;

   private IPDChain pdChain;

   private IPDInvoiceFrequency pdInvoiceFrequency;

   private IPDCustomerPrepCharge pdCustomerPrepCharge;

   private IPDCustomerRestockingFeePrice pdCustomerRestockingFeePrice;

   private IPDCustomerLabelLayoutPrice pdCustomerLabelLayoutPrice;

   private IPDStates pdStates;

   private IPDCustomerInsurancePrice pdCustomerInsurancePrice;

   private IPDCustomerStockChargePrice pdCustomerStockChargePrice;

   private IPDCustomerLockerPrice pdCustomerLockerPrice;

   private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

   /**
    * These settings keep their defaults unless something else assigns them. getCustomerGeneralInfo
    * uses the two flags as defaults in add mode.
    */
   int settingConsignmentNoteLevel = 0;

   boolean settingChargeResidualValue = false;

   boolean settingChargeLossCharge = false;

   public boolean checkCOGPrice(int type) {
      long cogGenPriceID = 0;
      try {
         cogGenPriceID = HelperService.getIDByCode("GENERALPRICELIST",
               "GENERALPRICELIST_ID", "CODE", systemSettingsAndModulesMgr
                     .getStringSettingValue(session.getCurrentBusinessUnit()
                           .getPlant(), "COGPRICETABLECODE"), "PRICETYPE", type);
      } catch (Exception e) {
      }
      // Any failure, including a missing setting or business unit, leaves the ID at 0, so this
      // reports false rather than throwing.
      return cogGenPriceID > 0;
   }

   public ContactPersonFunction getFirstContactPersonFunction() {
      ContactPersonFunction contactPersonFunction = new ContactPersonFunction();
      long id = -1;
      try {
         // A function with code "--" is preferred; when the lookup fails or finds nothing, the
         // first stored function is used instead.
         id = HelperService.getIDByCode("CONTACTPERSONFUNCTION", "CODE",
               "CONTACTPERSONFUNCTION_ID", "--");
      } catch (Exception e) {
         id = -1;
      }
      if (id > 0) {
         contactPersonFunction.setID(id);
      } else {
         ArrayList collection = null;
         try {
            collection = pdContactPersonFunction.getCollection(null);
            if (collection != null && !collection.isEmpty()) {
               // When the collection is empty or the load fails, the blank ContactPersonFunction
               // created above is returned, never null.
               contactPersonFunction = (ContactPersonFunction) collection
                     .get(0);
            }
         } catch (ServerArchipelException e) {
         }
      }
      return contactPersonFunction;
   }

   /**
    * Only acts when the EDI info has a contact person; the customer must already be created, since
    * its ID is copied into the EDI record.
    */
   public void actionsAfterCreateCustomerWS(Customer customer)
         throws ServerArchipelException {
      if (customer.getCustomerEDIInfo() != null
            && customer.getCustomerEDIInfo().getContactPerson() != null) {
         // A blank contact name is replaced with "EDI" before the contact person is created.
         if (!isNotEmpty(customer.getCustomerEDIInfo().getContactPerson()
               .getName())) {
            customer.getCustomerEDIInfo().getContactPerson().setName("EDI");
         }
         customer.getCustomerEDIInfo().getContactPerson()
               .setInvoiceContactPerson(false);
         customer.getCustomerEDIInfo().getContactPerson()
               .setContactPersonFunction(getFirstContactPersonFunction());
         customer.getCustomerEDIInfo().getContactPerson()
               .setCustomer(customer);
         // The contact person is created before the EDI info, which refers to it.
         pdContactPerson.create(customer.getCustomerEDIInfo()
               .getContactPerson());

         // The EDI record gets the customer's ID here, so a customer that has not been created yet
         // would pass on whatever ID it holds.
         customer.getCustomerEDIInfo().setCustomerID(customer.getID());
         pdCustomerEDIInfo.create(customer.getCustomerEDIInfo());
      }
   }

   /**
    * Fills in the referenced objects of a loaded customer. A reference is loaded only when it is
    * present and has a positive ID. Any ServerArchipelException is only logged, so the customer
    * can come back partly loaded with no error to the caller.
    */
   public void loadDetailsForRetrieve(Customer customer) {
      try {
         if (customer.getNationalAccount() != null
               && customer.getNationalAccount().getID() > 0) {
            pdNationalAccount.loadInfo(customer.getNationalAccount());
         }
         if (customer.getChain() != null && customer.getChain().getID() > 0) {
            pdChain.loadInfo(customer.getChain());
         }
         if (customer.getCommonCustomer() != null
               && customer.getCommonCustomer().getID() > 0) {
            pdCustomer.loadInfo(customer.getCommonCustomer());
         }
         if (customer.getInvoiceFrequency() != null
               && customer.getInvoiceFrequency().getID() > 0) {
            pdInvoiceFrequency.loadInfo(customer.getInvoiceFrequency());
         }
         if (customer.getInvoiceLayout() != null
               && customer.getInvoiceLayout().getID() > 0) {
            pdFormLayout.loadInfo(customer.getInvoiceLayout());
         }
         if (customer.getCodeLabelLayout() != null
               && customer.getCodeLabelLayout().getID() > 0) {
            pdLabelLayout.loadInfo(customer.getCodeLabelLayout());
         }
         if (customer.getFirstDaysGrade() != null
               && customer.getFirstDaysGrade().getID() > 0) {
            pdQualityGrade.loadInfo(customer.getFirstDaysGrade());
         }
         if (customer.getFirstIssueGrade() != null
               && customer.getFirstIssueGrade().getID() > 0) {
            pdQualityGrade.loadInfo(customer.getFirstIssueGrade());
         }
         // Price lists are loaded by customer ID alone, with no presence check, so they run even
         // for a customer with ID 0.
         customer.setAllPrepChargePrices(pdCustomerPrepCharge.loadAll(customer
               .getID()));
         if (customer.getCustomerBillingInfo() != null) {
            if (customer.getCustomerBillingInfo().getStatementLayout() != null
                  && customer.getCustomerBillingInfo().getStatementLayout()
                        .getID() > 0) {
               pdFormLayout.loadInfo(customer.getCustomerBillingInfo()
                     .getStatementLayout());
            }
         }
         if (customer.getServiceTeam() != null
               && customer.getServiceTeam().getID() > 0) {
            pdServiceTeam.loadInfo(customer.getServiceTeam());
         }
         if (customer.getQualityGrade() != null
               && customer.getQualityGrade().getID() > 0) {
            pdQualityGrade.loadInfo(customer.getQualityGrade());
         }
         customer.setAllRestockingFeePrices(pdCustomerRestockingFeePrice
               .loadAll(customer.getID()));
         customer
               .setAllCustomerLabelLayoutPrices(pdCustomerLabelLayoutPrice
                     .loadAll(customer.getID()));
         if (customer.getCustomerBillingInfo() != null
               && customer.getCustomerBillingInfo().getBankInstitution() != null
               && customer.getCustomerBillingInfo().getBankInstitution()
                     .getID() > 0) {
            pdBankInstitution.loadInfo(customer.getCustomerBillingInfo()
                  .getBankInstitution());
         }
         if (customer.getCustomerBillingInfo() != null
               && customer.getCustomerBillingInfo()
                     .getLaundryBankInstitution() != null
               && customer.getCustomerBillingInfo()
                     .getLaundryBankInstitution().getID() > 0) {
            pdBankInstitution.loadInfo(customer.getCustomerBillingInfo()
                  .getLaundryBankInstitution());
         }
         if (customer.getStates() != null && customer.getStates().getID() > 0) {
            pdStates.loadInfo(customer.getStates());
         }
         if (customer.getCityTaxAuthority() != null) {
            if (customer.getCityTaxAuthority().getID() > 0) {
               pdCityCounty.loadInfo(customer.getCityTaxAuthority());
            }
         }
         if (customer.getCountyTaxAuthority() != null) {
            if (customer.getCountyTaxAuthority().getID() > 0) {
               pdCityCounty.loadInfo(customer.getCountyTaxAuthority());
            }
         }
         if (customer.getNameLabelLayout() != null
               && customer.getNameLabelLayout().getID() > 0) {
            pdLabelLayout.loadInfo(customer.getNameLabelLayout());
         }
         customer.setAllInsurancePrices(pdCustomerInsurancePrice
               .loadAll(customer.getID()));
         customer.setAllStockChargePrices(pdCustomerStockChargePrice
               .loadAll(customer.getID()));
         // Replaces the list filled by the single-argument loadAll further up, so only the four
         // filtered loads below end up on the customer.
         customer.setAllCustomerLabelLayoutPrices(new ArrayList());
         customer.getAllCustomerLabelLayoutPrices().addAll(
               pdCustomerLabelLayoutPrice.loadAll(customer.getID(), 1, 4));
         customer.getAllCustomerLabelLayoutPrices().addAll(
               pdCustomerLabelLayoutPrice.loadAll(customer.getID(), 2, 6));
         customer.getAllCustomerLabelLayoutPrices().addAll(
               pdCustomerLabelLayoutPrice.loadAll(customer.getID(), 3));
         customer.getAllCustomerLabelLayoutPrices().addAll(
               pdCustomerLabelLayoutPrice.loadAll(customer.getID(), 6));
         // Locker prices are loaded only when locker management is already present on the
         // customer; it is not created here.
         if (customer.getCustomerLockerManagement() != null) {
            // price type 1: rent, 2: service
            customer.getCustomerLockerManagement().setAllRentPrices(
                  pdCustomerLockerPrice.loadAll(customer.getID(), 1));
            customer.getCustomerLockerManagement().setAllServicePrices(
                  pdCustomerLockerPrice.loadAll(customer.getID(), 2));
         }
         // The existing EDI info on the customer is replaced by a new object built from the stored
         // record, and its contact person is loaded afterward.
         if (pdCustomerEDIInfo.existsCustomerEDIInfo(customer.getID())) {
            customer.setCustomerEDIInfo(new CustomerEDIInfo(customer.getID()));
            customer.getCustomerEDIInfo().setCustomerID(customer.getID());
            pdCustomerEDIInfo.loadInfo(customer.getCustomerEDIInfo());
            pdContactPerson.loadInfo(customer.getCustomerEDIInfo()
                  .getContactPerson());
         }
      } catch (ServerArchipelException e) {
         ExceptionHandlerServer.handleWithLogOnly(e, "");
      }
   }

   public int getSettingConsignmentNoteLevel() {
      return settingConsignmentNoteLevel;
   }

   private CustomerGeneral getCustomerGeneralInfo(boolean isAddMode,
         boolean isUpdateMode, CustomerWebSrv customer, Customer cust) {
      // In update mode the existing CustomerGeneral of cust is edited in place, so fields not set
      // below keep their stored values; in add mode a fresh object is built.
      CustomerGeneral customerGeneral = isUpdateMode ? cust
            .getCustomerGeneral() : new CustomerGeneral();
      // Add mode always sets the flag; update mode only touches it when the request sent a value,
      // so a null in an update leaves the stored flag unchanged.
      if (isAddMode
            || isUpdateMode && customer.getNonGarmentChargeResidualValueObj()!=null) {
         // In add mode with no value in the request, the plant setting held in
         // settingChargeResidualValue is the default.
         if (isAddMode && customer.getNonGarmentChargeResidualValueObj()==null) {
            customerGeneral
                  .setNonGarmentChargeResidualValue(settingChargeResidualValue);
         } else {
            customerGeneral
                  .setNonGarmentChargeResidualValue(customer.getNonGarmentChargeResidualValueObj());
         }
      }

      // Same rule as the residual value flag: add mode always sets it, update mode only when the
      // request carries a value.
      if (isAddMode
            || isUpdateMode && customer.getNonGarmentChargeLossChargeObj()!=null) {
         // In add mode with no value in the request, settingChargeLossCharge is the default.
         if (isAddMode && customer.getNonGarmentChargeLossChargeObj()==null) {
            customerGeneral
                  .setNonGarmentChargeLossCharge(settingChargeLossCharge);
         } else {
            customerGeneral
                  .setNonGarmentChargeLossCharge(customer.getNonGarmentChargeLossChargeObj());
         }
      }
      return customerGeneral;
   }

}
