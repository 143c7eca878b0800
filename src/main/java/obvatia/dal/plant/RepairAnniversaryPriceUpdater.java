/*
 * Adapts the generic anniversary price update to customer repair prices by supplying the prepared
 * repair update query, the log message, the lookup of an existing CUSTOMERREPAIRPRICE row by its
 * key columns, and the mapping of row references onto a CustomerRepairPrice. Because the bean is
 * prototype scoped, each bean lookup gets a fresh instance with its own price object.
 */
package obvatia.dal.plant;

import obvatia.bl.HelperService;
import obvatia.bl.Main;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerRepairPrice;
import obvatia.bl.scan.RepairType;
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
public class RepairAnniversaryPriceUpdater extends AnniversaryPriceUpdaterBasic<CustomerRepairPrice> {

   @Override
   @PostConstruct
   public void init() {
      super.init();

      // Runs after super.init, so this updater ends up holding its own empty CustomerRepairPrice
      // to fill.
      setPrice(new CustomerRepairPrice());
   }

   @Override
   public PreparedStatement getSqlStmtForPriceUpdate(final Connection conn) throws SQLException {
      return Main.getBean(AnniversaryPriceUpdatePDHelper.class).preparePriceUpdateAtAnniversaryDateRepair(conn);
   }

   @Override
   public String getMessage() {
      return resPrice.getString("msgUpdPriceAnniversaryDate_54");
   }

   @Override
   public long getIdByCode(final CustomerRepairPrice price) throws ServerArchipelException {
      // Column names and values pair by position. For customer 12, repair type 3 and a start date,
      // the result is the id of the row where all three columns match.
      final String[] columnCode = new String[] { "CUSTOMER_ID", "REPAIRTYPE_ID", "STARTDATE" };
      final Object[] valueCode = new Object[] { price.getCustomer().getID(), price.getRepairType().getID(),
            price.getStartDate() };
      return HelperService.getIDByCode("CUSTOMERREPAIRPRICE", "CUSTOMERREPAIRPRICE_ID", columnCode.length, columnCode,
            valueCode);
   }

   @Override
   public void setFieldsFromResultSet(final ResultSet rs, final CustomerRepairPrice price, final long firstRef,
         final long secondRef, final long thirdRef) throws SQLException {
      price.setCustomer(new Customer(firstRef));
      price.setRepairType(new RepairType(thirdRef));
   }

}
