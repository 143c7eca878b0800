/*
 * Adapts the generic anniversary price update to customer sales prices. It provides the sales
 * variant of the update query and its log message, and looks up an existing CustomerSalesPrice row
 * by customer, product, size definition and start date. It also fills a CustomerSalesPrice from
 * row references, where the size billing group is optional. Each bean lookup yields a new
 * prototype instance with its own price object.
 */
package obvatia.dal.plant;

import obvatia.bl.HelperService;
import obvatia.bl.Main;
import obvatia.bl.customer.CustomerSalesPrice;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeBillingGroup;
import obvatia.bl.product.SizeDefinition;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope(value = ConfigurableListableBeanFactory.SCOPE_PROTOTYPE)
public class SalesAnniversaryPriceUpdater extends AnniversaryPriceUpdaterBasic<CustomerSalesPrice> {

   @Override
   @PostConstruct
   public void init() {
      super.init();

      setPrice(new CustomerSalesPrice());
   }

   @Override
   public PreparedStatement getSqlStmtForPriceUpdate(final Connection conn) throws SQLException {
      return Main.getBean(AnniversaryPriceUpdatePDHelper.class).preparePriceUpdateAtAnniversaryDateSales(conn);
   }

   @Override
   public String getMessage() {
      return resPrice.getString("msgUpdPriceAnniversaryDate_7");
   }

   @Override
   public long getIdByCode(final CustomerSalesPrice price) throws ServerArchipelException {
      // The order of names here must match the order of values below, because getIDByCode pairs
      // them by index.
      final String[] columnCode = new String[] { "customer_id", "product_id", "sizedefinition_id", "startdate" };
      final Object[] valueCode = new Object[] { price.getCustomerID(), price.getProduct().getID(),
            price.getSizeDefinition().getID(), price.getStartDate() };
      return HelperService.getIDByCode("CustomerSalesPrice", "CustomerSalesPrice_id", columnCode.length, columnCode,
            valueCode);
   }

   @Override
   public void setFieldsFromResultSet(final ResultSet rs, final CustomerSalesPrice price,
         final long customerIdFirstRef, final long firstRef, final long secondRef) throws SQLException {
      // The customer id arrives as the first reference, and product and size definition arrive as
      // the second and third.
      price.setProduct(new Product(firstRef));
      price.setSizeDefinition(new SizeDefinition(secondRef));
      price.setCustomerID(customerIdFirstRef);

      // Column 8 carries the optional size billing group id. Because getLong maps SQL NULL to 0,
      // any value of 0 or less clears the group.
      final long sizeBillingGroupRef = rs.getLong(8);
      if (sizeBillingGroupRef > 0) {
         price.setSizeBillingGroup(new SizeBillingGroup(sizeBillingGroupRef));
      } else {
         price.setSizeBillingGroup(null);
      }
   }

}
