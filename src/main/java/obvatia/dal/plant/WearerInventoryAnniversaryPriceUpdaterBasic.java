/*
 * Base for anniversary increases on wearer inventory prices. create runs the subclass's query for
 * one customer, raises each row's price by a percentage, and rounds it. When the rounded value
 * differs, it writes a new price through createPrice, and it logs every row either way. Per-row
 * wearer and product details are kept in fields so updateLog can report the current row. init
 * takes the session current at that time, and that session supplies the query's language.
 */
package obvatia.dal.plant;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.garment.IPOPrice;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSNumberUtils;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope(value = ConfigurableListableBeanFactory.SCOPE_PROTOTYPE)
public abstract class WearerInventoryAnniversaryPriceUpdaterBasic<T extends PersistentObject & IPOPrice>
      extends AbstractAnniversaryPriceCreator<T> {

   /**
    * Per-row state that is overwritten on every result row and is meaningful only while that row
    * is processed.
    */
   private long wearerNumber;
   private String wearerName;
   private String productCode;
   private String productDesc;
   private String sizeCode;
   private String finMethCode;

   private Session session;

   @Override
   @PostConstruct
   public void init() {
      super.init();
      this.session = ServerSessionMgr.getCurrentSession();
   }

   public void create(final long customerId,
         final double percentIncrease, final int targetDecimals, final Date checkDate, final ScheduledProcessLogFile log)
         throws ServerArchipelException {

      final String msgNotUpd = resPrice.getString("msgUpdPriceAnniversaryDate_10");

      log.addMessageLine("");
      log.addMessageLinePlusNewLine(resPrice.getString("msgUpdPriceAnniversaryDate_12") + " "
            + resPrice.getString("msgUpdPriceAnniversaryDate_9") + ": " + percentIncrease + "%");

      PreparedStatement stmt = null;
      ResultSet rs = null;
      final Connection conn = Transaction.getConnection();

      try {
         int i = 1;
         stmt = getSqlStmtForPriceUpdate(conn);
         // Parameter order must match the prepared query: the language id, then the check date
         // seven times, then the customer id.
         stmt.setLong(i++, session.getCurrentLanguage().getID());
         stmt.setDate(i++, checkDate);
         stmt.setDate(i++, checkDate);
         stmt.setDate(i++, checkDate);
         stmt.setDate(i++, checkDate);
         stmt.setDate(i++, checkDate);
         stmt.setDate(i++, checkDate);
         stmt.setDate(i++, checkDate);
         stmt.setLong(i++, customerId);

         rs = stmt.executeQuery();
         int cnt = 0;
         double priceOld;
         while (rs.next()) {
            // Columns 2 to 8 give the old price, the wearer number and the name, followed by the
            // product code, description, size code and finMethCode. Each SQL NULL among the last
            // four is stored as an empty string.
            priceOld = rs.getDouble(2);
            wearerNumber = rs.getLong(3);
            wearerName = rs.getString(4);

            productCode = rs.getString(5);
            if (rs.wasNull()) {
               productCode = "";
            }
            productDesc = rs.getString(6);
            if (rs.wasNull()) {
               productDesc = "";
            }
            sizeCode = rs.getString(7);
            if (rs.wasNull()) {
               sizeCode = "";
            }

            finMethCode = rs.getString(8);
            if (rs.wasNull()) {
               finMethCode = "";
            }

            // For example, an old price of 10.00 with an increase of 2.5 and 2 decimals gives
            // 10.25. An old price of 0 stays 0 and is logged as not updated.
            final double priceNew = ABSNumberUtils.round(priceOld + priceOld * percentIncrease / 100.0, targetDecimals);
            if (priceOld != priceNew) {
               price.setPrice(priceNew);
               price.setStartDate(checkDate);
               // createPrice gets only the row and the old price, so the new value and start date
               // travel on the price object set just above. The three refs are -1.
               super.createPrice(log, rs, priceOld, -1l, -1l, -1l);
               log.addLinePrice(String.valueOf(wearerNumber), wearerName, "", productCode, productDesc, sizeCode,
                     finMethCode, priceOld, priceNew);
            } else {
               log.addLinePrice(String.valueOf(wearerNumber), wearerName, "", productCode, productDesc, sizeCode,
                     finMethCode, priceOld, msgNotUpd);
            }

            cnt++;
         }

         if (cnt == 0) {
            super.logNoPriceFound(log);
         }

      } catch (final SQLException ex) {
         // SQL failures go to the server exception handler, and rows already processed are not
         // undone here.
         ExceptionHandlerServer.handle(ex);
      } finally {
         try {
            // Only the result set and statement are closed; the connection from
            // Transaction.getConnection stays open.
            DbUtils.close(rs, stmt);
         } catch (final Exception ex) {
            ExceptionHandlerServer.handle(ex);
         }
      }

   }

   @Override
   public void updateLog(final ScheduledProcessLogFile log, final double priceOld, final String string)
         throws ServerArchipelException {
      // Reports the row currently held in the fields, with the given text in place of a new price.
      log.addLinePrice(String.valueOf(wearerNumber), wearerName, "", productCode, productDesc, sizeCode, finMethCode,
            priceOld, string);

   }

}
