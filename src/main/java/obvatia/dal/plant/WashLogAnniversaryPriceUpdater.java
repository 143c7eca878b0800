/*
 * Adapts the generic anniversary price update to customer wash prices through the WashLog variant
 * of the update query and a separate log message. Rows are identified by product list entry, start
 * date and price type. Each result row gives a CustomerWashPrice its product list entry and price
 * type, and prototype scope keeps that price object per instance.
 */
package obvatia.dal.plant;

import obvatia.bl.HelperService;
import obvatia.bl.Main;
import obvatia.bl.customer.CustomerWashPrice;
import obvatia.bl.customer.ProductListPerCustomer;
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
public class WashLogAnniversaryPriceUpdater extends AnniversaryPriceUpdaterBasic<CustomerWashPrice> {

   @Override
   @PostConstruct
   public void init() {
      super.init();

      setPrice(new CustomerWashPrice());
   }

   @Override
   public PreparedStatement getSqlStmtForPriceUpdate(final Connection conn) throws SQLException {
      return Main.getBean(AnniversaryPriceUpdatePDHelper.class).preparePriceUpdateAtAnniversaryDateWashLog(conn);
   }

   @Override
   public String getMessage() {
      return resPrice.getString("msgUpdPriceAnniversaryDate_52");
   }

   @Override
   public long getIdByCode(final CustomerWashPrice price) throws ServerArchipelException {
      // All three key columns are compared together. A price lacking its product list entry or
      // price type cannot match a row.
      final String[] columnCode = new String[] { "Productlistpercustomer_Id", "Startdate", "Pricetype" };
      final Object[] valueCode = new Object[] { price.getProductListPerCustomer().getID(), price.getStartDate(),
            price.getPriceType() };
      return HelperService.getIDByCode("CustomerWashPrice", "CustomerWashPrice_id", columnCode.length, columnCode,
            valueCode);
   }

   @Override
   public void setFieldsFromResultSet(final ResultSet rs, final CustomerWashPrice price,
         final long customerIdFirstRef, final long firstRef, final long secondRef) throws SQLException {
      price.setProductListPerCustomer(new ProductListPerCustomer(firstRef));
      // The price type comes from column 8 as an int, so SQL NULL becomes 0.
      price.setPriceType(rs.getInt(8));
   }

}
