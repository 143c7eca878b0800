package obvatia.dal.delivery;
import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.bl.delivery.DeliveryVariations;
import obvatia.bl.delivery.InternetOrder;
import obvatia.bl.delivery.InternetOrderLine;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.customer.IPDProductListPerDistributionPoint;
import obvatia.dal.customer.IPDWEBUser;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSDateUtils;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * The Internet order PD.
 *
 */
@Repository
public final class PDInternetOrder extends PersistenceDelegate<InternetOrder> implements IPDInternetOrder {

    /** The IPD PDized ProductList per distributionpoint. */
    private IPDProductListPerDistributionPoint pdProductListPerDistributionPoint;

    /** The Web user PDizer. */
    private IPDWEBUser pdWEBUser;

    /** The system settings and modules manager. */
    private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

    /** The create statement for the Internet order lines. */
    private final String CREATE_LINE;

    /*
     * (non-Javadoc)
     * 
     * @see obvatia.dal.delivery.IPDInternetOrder#getInternetOrderLines(obvatia.bl.delivery .InternetOrder, java.lang.String, int,
     * obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO, long, long)
     */
    @Override
    public ArrayList<InternetOrderLine> getInternetOrderLines(
	    InternetOrder internetOrder, String typeOfMerchandise,
	    int deliveryDayDetermination,
	    WebLanguagesDTO webLanguagesDTO, long webUserId, long customerID)
	    throws ServerArchipelException {

	Connection con = Transaction.getConnection();
	PreparedStatement stmt = null;
	ResultSet rs = null;
	int webWksAverageDelivery = getWebWksAverageDelivery(webUserId);

	try {
	    String sqlStatement = getSqlStatementForInternetOrderLines(typeOfMerchandise);

	    int index = 1;
	    stmt = con.prepareStatement(sqlStatement);
	    // Parameters are bound in the order their placeholders appear in the SQL: two language
	    // pairs come first, then the customer of the custom-code sub select, then the order ID and
	    // the customer of the main join.
	    stmt.setLong(index++, webLanguagesDTO.getWebUserLanguageID());
	    stmt.setLong(index++, webLanguagesDTO.getWebUserPlantLanguageID());
	    // The size definition and finishing method descriptions each take the same user-then-plant
	    // language pair, so the pair is repeated once per description sub select.
	    stmt.setLong(index++, webLanguagesDTO.getWebUserLanguageID());
	    stmt.setLong(index++, webLanguagesDTO.getWebUserPlantLanguageID());
	    stmt.setLong(index++, webLanguagesDTO.getWebUserLanguageID());
	    stmt.setLong(index++, webLanguagesDTO.getWebUserPlantLanguageID());
	    stmt.setLong(index++, internetOrder.getDistributionPoint().getDepartment().getCustomer().getID());
	    stmt.setLong(index++, internetOrder.getID());
	    stmt.setLong(index++, customerID);
	    // The merchandise-type values are bound last because the IN list is the final clause of
	    // the query; the number of values bound here must match the placeholders added in
	    // getSqlStatementForInternetOrderLines, so both parse the same string.
	    for (Integer type : getTypesOfMerchandise(typeOfMerchandise)) {
		stmt.setInt(index++, type);
	    }

	    rs = stmt.executeQuery();

	    ArrayList<InternetOrderLine> al = new ArrayList<>(rs.getFetchSize());
	    while (rs.next()) {
		index = 1;
		InternetOrderLine ioLine = new InternetOrderLine(rs.getLong(index++)); // INTERNETORDERLINE_ID
		ioLine.setProduct(new Product(rs.getLong(index++))); // PRODUCT_LINK_ID
		ioLine.getProduct().setCode(rs.getString(index++)); // PRODUCTCODE
		ioLine.getProduct().addDescription(new DescriptionObject('X', null, rs.getString(index++))); // PRODUCTDESCRIPTION

		ioLine.setSizeDefinition(new SizeDefinition(rs.getLong(index++))); // SIZEDEFINITION_LINK_ID
		ioLine.getSizeDefinition().setCode(rs.getString(index++)); // SIZEDEFINITION_CODE
		ioLine.getSizeDefinition().addDescription(new DescriptionObject('X', getSession().getCurrentLanguage(), rs.getString(index++))); // CFs
													 // DESCRIPTION
													 // SIZEDEFINITION

		ioLine.setFinishingMethod(new FinishingMethod(rs.getLong(index++))); // FINISHINGMETHOD_ID
		ioLine.getFinishingMethod().setCode(rs.getString(index++)); // Finishing method code
		ioLine.getFinishingMethod().addDescription(new DescriptionObject('X', getSession().getCurrentLanguage(), rs.getString(index++))); // CFs
													 // DESCRIPTION
													 // FINISHINGMETHOD
		ioLine.setType(rs.getInt(index++)); // TYPE
		// A NULL quantity marks the line with status -1; getInt still returns 0 for it, so qty is
		// stored as 0.
		int qty = rs.getInt(index++); // QUANTITY
		if (rs.wasNull()) {
		    ioLine.setStatus(-1);
		}
		ioLine.setQuantity(qty);
		ioLine.setFixedAmount("Y".equals(rs.getString(index++))); // FIXEDAMOUNT
		long delVarsID = rs.getLong(index++); // DELIVERYVARIATIONS_ID
		// Without a delivery variation the status becomes 0 unless the quantity was NULL, which
		// keeps -1; -999 is the marker that actionsAfterCreatePO turns back into a NULL column.
		if (rs.wasNull()) {
		    // leave status as it is, except when it is not initialized
		    if (ioLine.getStatus() != -1) {
			ioLine.setStatus(0);
		    }
		    ioLine.setDeliveryVariationID(-999);
		} else {
		    // A delivery variation overrides a -1 status set by a NULL quantity.
		    ioLine.setStatus(1); // confirmed
		    ioLine.setDeliveryVariationID(delVarsID);
		}
		ioLine.setSystemUserID(rs.getLong(index++)); // SYSTEMUSER_ID
		ioLine.setTimestamp(rs.getTimestamp(index++)); // TIMESTAMP

		ioLine.getProduct().setOccupancyRelated("Y".equals(rs.getString(index++))); // OCCUPANCYRELATED
		int amt = rs.getInt(index++); // NORMSTOCKAMOUNT
		// wasNull must be checked right after the getInt it belongs to, because a later getter
		// resets it.
		ioLine.setNormStockAmount(rs.wasNull() ? null : Integer.valueOf(amt));
		amt = rs.getInt(index++);
		ioLine.setStandardDeliveryAmount(rs.wasNull() ? null : Integer.valueOf(amt));
		ioLine.getProduct().setTypeOfMerchandise(rs.getInt(index++));
		ioLine.setMaxOrderQty(rs.getInt(index++));
		// The last column is read without incrementing index because no column follows the
		// custom-code sub select.
		ioLine.getProduct().setLegacyProductCode(rs.getString(index));

		// This runs a lookup and a stored function call per line, so the cost grows with the
		// number of lines.
		determineAndFillQtiesAndAmountsForInternetOrderLine(internetOrder, webWksAverageDelivery, ioLine);

		al.add(ioLine);
	    }
	    return al;
	} catch (Exception e) {
	    ExceptionHandlerServer.handle(e);
	    return new ArrayList<>();
	} finally {
	    DbUtils.close(rs, stmt);
	}
    }

    /**
     * Determine and fill qties and amounts for Internet order line which are determined by information from the product list per distribution point (PLPDP), the average delivery in the
     * past weeks and the order date. When the line has a fixed amount, the quantity to be delivered is the quantity field. Otherwise the standard quantity is
     * added to the quantity field.
     *
     * @param internetorder        the Internet order
     * @param webWksAverageDelivery the web wks average delivery
     * @param ioLine               the Internet order line
     * @throws ServerArchipelException Server Exception
     */
    private
	    void determineAndFillQtiesAndAmountsForInternetOrderLine(InternetOrder internetorder, int webWksAverageDelivery, InternetOrderLine ioLine)
		    throws ServerArchipelException {

	// The standard quantity comes from the stored STANDARDDELIVERYAMOUNT and must be set before
	// the to-be-delivered amount is derived from it below.
	ioLine.setStdQuantity(ioLine.getStandardDeliveryAmount());

	ProductListPerDistributionPoint plpd = null;
	long plpdID = pdProductListPerDistributionPoint.getPLPDPID(internetorder.getDistributionPoint().getID(),
		ioLine.getProduct().getID(), ioLine.getSizeDefinition().getID(), ioLine.getFinishingMethod().getID());
	// An ID of 0 or below means no product list entry exists; plpd then stays null, the count
	// sequence is left unset and setNormStockLevel leaves the norm stock level as it is.
	if (plpdID > 0) {
	    plpd = new ProductListPerDistributionPoint(plpdID);
	    genericLoadInfo(plpd);
	    ioLine.setCountSequence(plpd.getCountSequence());
	}

	if (ioLine.getType() == 1) {
	    setNormStockLevel(internetorder.getDate(), ioLine, plpd);
	    // For type 1 lines the amount tops stock up to the norm: with norm 20, quantity 12 and
	    // standard 5 it is 20 - 12 + 5 = 13. A NULL norm amount gives 0, not the standard
	    // quantity.
	    ioLine.setTobeDeliveredAmount(ioLine.getNormStockAmount() == null ? 0 : ioLine.getNormStockAmount() - ioLine.getQuantity() + ioLine.getStdQuantity());
	} else {
	    ioLine.setNormStockLevel(0);
	    // For other types a fixed amount delivers exactly the quantity; otherwise the standard is
	    // added, so quantity 4 and standard 6 gives 10.
	    int toBeDeliveredAmount = ioLine.isFixedAmount() ? ioLine.getQuantity() : ioLine.getQuantity() + ioLine.getStdQuantity();
	    ioLine.setTobeDeliveredAmount(toBeDeliveredAmount);
	}

	ioLine.setAverageDelivery(getAverageDeliveryLastWeeks(ioLine, internetorder.getDistributionPoint().getID(), internetorder.getDate(), webWksAverageDelivery));
    }

    /**
     * Gets the sql statement that will actually get the Internet order lines.
     *
     * @param typeOfMerchandise the type of merchandise
     * @return the sql statement for Internet order lines
     */
    private String getSqlStatementForInternetOrderLines(String typeOfMerchandise) {
	// The NVL sub select fetches the custom code and is read last, as the legacy product code; the
	// select list order is tied to the index-based reads in getInternetOrderLines.
	String sqlStatement = "select IOLINE.INTERNETORDERLINE_ID, IOLINE.PRODUCT_LINK_ID, IOLINE.PRODUCTCODE, "
		+ "COALESCE(PLPC.CUSTOMDESCRIPTION,   " + getProductDescriptionSubSelectForWeb() + ") ,"
		+ "IOLINE.SIZEDEFINITION_LINK_ID, S.CODE, "
		+ getCFsDescriptionSubSelectForWeb("IOLINE.SIZEDEFINITION_LINK_ID", "SIZEDEFINITION") + ", "
		+ "IOLINE.FINISHINGMETHOD_ID, F.CODE, "
		+ getCFsDescriptionSubSelectForWeb("IOLINE.FINISHINGMETHOD_ID", "FINISHINGMETHOD") + ", "
		+ "IOLINE.TYPE, IOLINE.QUANTITY, IOLINE.FIXEDAMOUNT, IOLINE.DELIVERYVARIATIONS_ID, IOLINE.SYSTEMUSER_ID, "
		+ "IOLINE.TIMESTAMP, P.OCCUPANCYRELATED, IOLINE.NORMSTOCKAMOUNT, IOLINE.STANDARDDELIVERYAMOUNT, P.TYPEOFMERCHANDISE, IOLINE.MAXORDERQTY , (select NVL(PLPC.CUSTOMCODE, '')\n"
		+ "  from PRODUCTLISTPERCUSTOMER PLPC\n" + " where PLPC.PRODUCT_ID = P.PRODUCT_ID\n"
		+ "   and PLPC.SIZEDEFINITION_ID = S.SIZEDEFINITION_ID\n"
		+ "   and PLPC.FINISHINGMETHOD_ID = F.FINISHINGMETHOD_ID\n" + "   and PLPC.CUSTOMER_ID = ?\n"
		+ "   and PLPC.DATEACTIVE <= sysdate\n" + "   and PLPC.DATEINACTIVE > sysdate)\n"
		+ "from  SIZEDEFINITION S, FINISHINGMETHOD F, PRODUCT P, INTERNETORDERLINE IOLINE, PRODUCTLISTPERCUSTOMER PLPC  "
		+ "where IOLINE.INTERNETORDER_ID = ? "
		+ "and IOLINE.SIZEDEFINITION_LINK_ID = S.SIZEDEFINITION_ID "
		+ "and IOLINE.FINISHINGMETHOD_ID = F.FINISHINGMETHOD_ID "
		+ "and IOLINE.PRODUCT_LINK_ID = P.PRODUCT_ID " + "and PLPC.PRODUCT_ID = P.PRODUCT_ID "
		+ "and PLPC.CUSTOMER_ID = ? "
		+ "and PLPC.SIZEDEFINITION_ID = S.SIZEDEFINITION_ID " + "and PLPC.FINISHINGMETHOD_ID = F.FINISHINGMETHOD_ID ";
	// An empty type string adds no IN clause, so every merchandise type is returned and no extra
	// parameters are bound.
	if (!typeOfMerchandise.isEmpty()) {
	    List<Integer> types = getTypesOfMerchandise(typeOfMerchandise);
	    // One placeholder per parsed type, so "1, 3" gives "in (?, ?)"; the values are bound
	    // rather than concatenated into the SQL.
	    sqlStatement += "and P.TYPEOFMERCHANDISE in (  " + String.join(", ", Collections.nCopies(types.size(), "?")) + ") ";
	}
	sqlStatement += " order by IOLINE.INTERNETORDERLINE_ID ";
	return sqlStatement;
    }

    /**
     * Parses the comma separated list of types of merchandise.
     *
     * @param typeOfMerchandise the comma separated types of merchandise
     * @return the types of merchandise
     */
    private static List<Integer> getTypesOfMerchandise(String typeOfMerchandise) {
	List<Integer> types = new ArrayList<>();
	// Each entry must be an integer after trimming; any other text makes Integer.valueOf throw
	// NumberFormatException.
	if (!typeOfMerchandise.isEmpty()) {
	    for (String type : typeOfMerchandise.split(",")) {
		types.add(Integer.valueOf(type.trim()));
	    }
	}
	return types;
    }

    /**
     * Gets the average number of articles delivered by the specified distribution point over the last weeks.
     *
     * @param ioLine               the Internet order line
     * @param distributionPointId   the distribution point id determines which distribution point the calculation is based on
     * @param internetOrderDate     the Internet order date
     * @param webWksAverageDelivery the web wks average delivery
     * @return the average delivery over the last weeks
     * @throws ServerArchipelException Server Exception
     */
    private int getAverageDeliveryLastWeeks(InternetOrderLine ioLine, long distributionPointId, Date internetOrderDate, int webWksAverageDelivery)
	    throws ServerArchipelException {
	Connection con = Transaction.getConnection();
	CallableStatement stmt = null;
	try {
	    stmt = con.prepareCall("{? = call GetAverageDeliveryLastWeeks(?, ?, ?, ?, ?, ?, ?)}");
	    int index = 1;
	    stmt.registerOutParameter(index++, Types.INTEGER);
	    stmt.setLong(index++, distributionPointId);
	    stmt.setLong(index++, ioLine.getProduct().getID());
	    stmt.setLong(index++, ioLine.getSizeDefinition().getID());
	    stmt.setLong(index++, ioLine.getFinishingMethod().getID());
	    stmt.setDate(index++, internetOrderDate);
	    // The function receives 1 when the plant setting is 0 or could not be read, and 2
	    // otherwise; the setting's own value is not passed.
	    stmt.setInt(index++, webWksAverageDelivery == 0 ? 1 : 2); // 1 when the setting is not set, otherwise 2

	    stmt.setLong(index++, getSession().getCurrentLanguage().getID());

	    stmt.execute();
	    // On any failure the average falls back to 0 after the handler has run.
	    return stmt.getInt(1);
	} catch (Exception e) {
	    ExceptionHandlerServer.handle(e);
	    return 0;
	} finally {
	    DbUtils.close(stmt);
	}
    }

    /**
     * Checks if the SHOWLONGPRODUCTDESC setting is true.
     *
     * @return true, in any other case false
     */
    private boolean isShowLongProductDesc() {
	try {
	    return systemSettingsAndModulesMgr.getBooleanSettingValue("SHOWLONGPRODUCTDESC");
	} catch (ServerArchipelException e) {
	    ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
	    // A setting that cannot be read counts as false, so the short description is used.
	    return false;
	}

    }

    /**
     * Gets the WEBWKSAVERAGEDELIVERY setting of the plant of the given web user.
     *
     * @param webUserId the web user id
	 * @return average delivery for specific plant, in other case 0
     */
    private int getWebWksAverageDelivery(long webUserId) {
	try {
	    // Any failure, including the plant lookup, is logged and treated as 0.
	    return systemSettingsAndModulesMgr.getIntSettingValue(pdWEBUser.getWEBUserPlant(webUserId), "WEBWKSAVERAGEDELIVERY");
	} catch (Exception e) {
	    ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
	    return 0;
	}
    }

  /**
   * Sets the norm stock level for the specified Internet order line
   *
   * @param date
   *                The date for which you want to know the norm stock level.
   * @param ioLine
   *                The InternetOrderLine to set the norm stock level for.
   * @param plpd
   *                The product list per distribution point.
   */
  private void setNormStockLevel(Date date, InternetOrderLine ioLine, ProductListPerDistributionPoint plpd) {
      if (plpd != null && plpd.getAllAmounts() != null && !plpd.getAllAmounts().isEmpty()) {
	  int dayID = ABSDateUtils.getABSDayOfWeek(date);
	  // If several amounts share the day number, the last one in the list wins; with no match the
	  // level is left unchanged.
	  plpd.getAllAmounts().stream().filter(apd -> (apd.getDayNumber() == dayID)).forEach(apd -> ioLine.setNormStockLevel(apd.getAmount()));
      }
  }

    /**
     * Gets the sub select for the product description, first in the web user language, then in the plant language.
     *
     * @return the sub select
     */
    private String getProductDescriptionSubSelectForWeb() {
	// The inner COALESCE tries the web user language first and then the plant language; its two
	// placeholders take the first language pair bound in getInternetOrderLines.
	return " COALESCE  ((select "
		+ (isShowLongProductDesc() ? "PRODUCT_DESC.LONGDESCRIPTION\n" : "PRODUCT_DESC.DESCRIPTION\n")
		+ "          from PRODUCT_DESC\n         where PRODUCT_DESC.PRODUCT_ID = IOLINE.PRODUCT_LINK_ID\n           and PRODUCT_DESC.LANGUAGE_ID = ?),\n(select "
		+ (isShowLongProductDesc() ? "PRODUCT_DESC.LONGDESCRIPTION\n" : "PRODUCT_DESC.DESCRIPTION\n")
		+ "          from PRODUCT_DESC\n         where PRODUCT_DESC.PRODUCT_ID = IOLINE.PRODUCT_LINK_ID\n           and PRODUCT_DESC.LANGUAGE_ID = ?))";
    }

    @Override
    public long create(PreparedStatement stmt, InternetOrder po, long sysUserID) throws Exception {
	return createOrStore(stmt, po, sysUserID, true);
    }

    /**
     * Creates or stores the object.
     *
     * @param stmt            the statement
     * @param po            the po
     * @param sysUserID      the system user id
     * @param createOperation true to create, false to store
     * @return the id
     * @throws Exception on database errors, or when no row was stored
     */
    public long createOrStore(PreparedStatement stmt, PersistentObject po, long sysUserID, boolean createOperation) throws Exception {
	long id = 0L;
	int idx = 1;
	InternetOrder internetorder = (InternetOrder) po;
	// The timestamp is refreshed on every create and store, and the same value is written to the
	// row.
	internetorder.setTimestamp(new Timestamp(System.currentTimeMillis()));

	if (createOperation) {
	    // Only a create takes a new ID from the table sequence and binds it as the first
	    // parameter, so the create and update statements differ in parameter positions.
	    id = getTableNextID(Transaction.getConnection(), "INTERNETORDER");
	    stmt.setLong(idx++, id); // INTERNETORDER_ID
	    po.setID(id);
	}

	stmt.setDate(idx++, internetorder.getDate()); // DATE
	stmt.setInt(idx++, internetorder.getStatus()); // STATUS
	stmt.setLong(idx++, internetorder.getDistributionPoint().getID()); // DISTRIBUTIONPOINT_ID
	stmt.setLong(idx++, sysUserID); // SYSTEMUSER_ID
	stmt.setTimestamp(idx++, internetorder.getTimestamp()); // TIMESTAMP

	if (internetorder.getWebUser() == null) { // WEBUSER_ID
	    stmt.setNull(idx++, Types.NUMERIC);
	} else {
	    stmt.setLong(idx++, internetorder.getWebUser().getID());
	}

	stmt.setTimestamp(idx++, internetorder.getConfirmationTimestamp()); // CONFIRMATIONTIMESTAMP

	if (!createOperation) {
		// For an update the object's ID is bound last, as the key of the WHERE clause.
		stmt.setLong(idx++, po.getID());
	}

	int rows = stmt.executeUpdate();

	// An update that touches no row raises NO_DATA_FOUND; a create returns the new ID and a store
	// returns 0.
	if (!createOperation && rows == 0) {
	    throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	return id;
    }

    @Override
    public void store(PreparedStatement stmt, InternetOrder po, long sysUserID) throws Exception {
	createOrStore(stmt, po, sysUserID, false);
    }

    @Override
    protected void actionsAfterCreatePO(InternetOrder obj) throws ServerArchipelException {
	InternetOrder internetOrder = obj;
	List<InternetOrderLine> internetOrderLines = internetOrder.getInternetOrderLines();
	// An order without a line list creates no lines.
	if (internetOrderLines == null) {
	    return;
	}
	Connection con = Transaction.getConnection();
	PreparedStatement stmt = null;
	try {
	    stmt = con.prepareStatement(CREATE_LINE); // the statement is created only once for the different lines
	    // of the same order
	    Iterator <InternetOrderLine> it = internetOrderLines.iterator();
	    while (it.hasNext()) {
		InternetOrderLine ioline = it.next();
		// Each line gets its own new ID, written back to the line object so callers can use it
		// afterwards.
		long id = getTableNextID(con, "INTERNETORDERLINE");
		stmt.setLong(1, id); // INTERNETORDERLINES_ID
		ioline.setID(id);
		// The second column is always written as NULL on creation.
		stmt.setNull(2, Types.NUMERIC);
		stmt.setInt(3, ioline.getType());
		stmt.setString(4, ioline.isFixedAmount() ? "Y" : "N");
		stmt.setLong(5, internetOrder.getID()); // INTERNETORDER_ID
		stmt.setLong(6, ioline.getProduct().getID());
		stmt.setLong(7, ioline.getSizeDefinition().getID());
		// -999 is the marker for no delivery variation and is stored as NULL.
		if (ioline.getDeliveryVariationID() == -999) {
		    stmt.setNull(8, Types.NUMERIC);
		} else {
		    stmt.setLong(8, ioline.getDeliveryVariationID());
		}
		stmt.setLong(9, ioline.getFinishingMethod().getID()); // FINISHINGMETHOD_ID
		stmt.setString(10, ioline.getProduct().getCode()); // PRODUCTCODE
		stmt.setString(11, ioline.getProduct().getStrDescription()); // PRODUCTDESCRIPTION
		// The user here comes from getSysUserID, not from the sysUserID passed to create.
		stmt.setLong(12, getSysUserID()); // SYSTEMUSER_ID
		stmt.setTimestamp(13, new Timestamp(System.currentTimeMillis())); // TIMESTAMP

		if (ioline.getNormStockAmount() == null) {
		    stmt.setNull(14, Types.INTEGER); // NORMSTOCKAMOUNT
		} else {
		    stmt.setInt(14, ioline.getNormStockAmount()); // NORMSTOCKAMOUNT
		}

		if (ioline.getStandardDeliveryAmount() == null) {
		    stmt.setNull(15, Types.INTEGER); // STANDARDDELIVERYAMOUNT
		} else {
		    stmt.setInt(15, ioline.getStandardDeliveryAmount()); // STANDARDDELIVERYAMOUNT
		}

		stmt.executeUpdate();
	    }
	} catch (Exception ex) {
	    ExceptionHandlerServer.handle(ex);
	} finally {
	    DbUtils.close(stmt);
	}
    }

  /**
   * Maps result set data to a given Internet order lines map.
   *
   * @param rs     The result set with data.
   * @param hm     The map to fill.
   * @throws SQLException the sql exception
   */
  private void mapRSToInternetOrderLinesMap(ResultSet rs, HashMap<Long, List<InternetOrderLine>> hm)
      throws SQLException {

    while (rs.next()) {
      int index = 1;
      // The first column is the owning order's ID, used below to group the lines by order.
      long ioID = rs.getLong(index++);

      InternetOrderLine ioLine = new InternetOrderLine(rs.getLong(index++)); // INTERNETORDERLINE_ID
      ioLine.setProduct(new Product(rs.getLong(index++))); // PRODUCT_LINK_ID
      ioLine.getProduct().setCode(rs.getString(index++)); // PRODUCT_CODE
      ioLine.getProduct().addDescription(new DescriptionObject('X', null, rs.getString(index++))); // PRODUCTDESCRIPTION

      ioLine.setSizeDefinition(new SizeDefinition(rs.getLong(index++))); // SIZEDEFINITION_LINK_ID
      ioLine.getSizeDefinition().setCode(rs.getString(index++)); // SIZEDEFINITION_CODE
      ioLine.getSizeDefinition()
          .addDescription(new DescriptionObject('X', getSession().getCurrentLanguage(), rs.getString(index++))); // CFs
      // DESCRIPTION
      // SIZEDEFINITION

      ioLine.setFinishingMethod(new FinishingMethod(rs.getLong(index++))); // FINISHINGMETHOD_ID
      ioLine.getFinishingMethod().setCode(rs.getString(index++)); // Finishing method code
      ioLine.getFinishingMethod()
          .addDescription(new DescriptionObject('X', getSession().getCurrentLanguage(), rs.getString(index++))); // CFs
      // DESCRIPTION
      // FINISHINGMETHOD
      ioLine.setType(rs.getInt(index++)); // TYPE
      int qty = rs.getInt(index++); // QUANTITY
      if (rs.wasNull()) {
	ioLine.setStatus(-1);
      }
      ioLine.setQuantity(qty);
      ioLine.setFixedAmount("Y".equals(rs.getString(index++))); // FIXEDAMOUNT
      long delVarsID = rs.getLong(index++); // DELIVERYVARIATIONS_ID
      if (rs.wasNull()) {
	// leave status as it is, except when it is not initialized
	if (ioLine.getStatus() != -1) {
	  ioLine.setStatus(0);
	}
	ioLine.setDeliveryVariationID(-999);
	// skip the delivery note status code and number
	index++;
	index++;
      } else {
	String statusCode = rs.getString(index++); // Code of the delivery note status
	if (rs.wasNull()) {
	  ioLine.setStatus(1);
	  // A NULL status code means the line is only confirmed; the note number column is skipped to
	  // keep later positions aligned.
	  index++; // delivery note number not set
	} else {
	  // Status code "30" gives 3, any other code 2, and only then is the delivery note number
	  // read.
	  ioLine.setStatus("30".equals(statusCode) ? 3 : 2); // status code 30 gives 3, any other code 2
	  ioLine.setNoteNumber(rs.getLong(index++)); // DELIVERYNOTENUMBER
	}
	ioLine.setDeliveryVariationID(delVarsID);
      }
      ioLine.setSystemUserID(rs.getLong(index++)); // SYSTEMUSER_ID
      ioLine.setTimestamp(rs.getTimestamp(index++));

      ioLine.getProduct().setOccupancyRelated("Y".equals(rs.getString(index++))); // OCCUPANCYRELATED
      int amt = rs.getInt(index++);
      ioLine.setNormStockAmount(rs.wasNull() ? null : Integer.valueOf(amt)); // NORMSTOCKAMOUNT
      amt = rs.getInt(index++); // STANDARDDELIVERYAMOUNT
      ioLine.setStandardDeliveryAmount(rs.wasNull() ? null : Integer.valueOf(amt)); // STANDARDDELIVERYAMOUNT
      // The secondary delivery variation is the last column, so index is not incremented; it is
      // set only when not NULL.
      long secondaryDelVarID = rs.getLong(index);
      if (!rs.wasNull()) {
	ioLine.setSecondaryDeliveryVar(new DeliveryVariations(secondaryDelVarID));
      }
      // Lines are appended per order ID in result set order, creating the list on the first line
      // of each order.
      hm.computeIfAbsent(ioID, k -> new ArrayList<>()).add(ioLine);

    }
  }

}
