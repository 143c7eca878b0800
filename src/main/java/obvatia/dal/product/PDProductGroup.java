package obvatia.dal.product;

import obvatia.bl.ABSModules;
import obvatia.bl.DescriptionObject;
import obvatia.bl.billing.SpecialCharge;
import obvatia.bl.billing.TaxGroup;
import obvatia.bl.billing.TurnoverGroup;
import obvatia.bl.customer.Country;
import obvatia.bl.customer.Language;
import obvatia.bl.garment.StockRoom;
import obvatia.bl.plant.Plant;
import obvatia.bl.plant.PlantDepartment;
import obvatia.bl.product.Activity;
import obvatia.bl.product.ProductGroup;
import obvatia.bl.product.SizeBillGroupPerProdGroup;
import obvatia.dal.DbUtils;
import obvatia.dal.DescriptionObjectPDHelper;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.billing.IPDDialogFlexFieldHelper;
import obvatia.dal.billing.IPDSpecialCharge;
import obvatia.dal.billing.IPDTaxGroup;
import obvatia.dal.billing.bm6.IPDProductGroupBM6;
import obvatia.dal.customer.IPDCountry;
import obvatia.dal.plant.IPDPlantDepartment;
import obvatia.dto.DTOCode;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.exceptions.UniqueConstrainedException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * The description helper is the only constructor argument; the other delegates and the settings
 * manager sit in fields and are called directly, without null checks, by the methods below.
 */
@Repository
public final class PDProductGroup extends PersistenceDelegate<ProductGroup> implements IPDProductGroup {

    /**
     * Reads and writes PRODUCTGROUPTAX rows through the tax SQL constants: loading in loadDetails,
     * adding after create, updating or adding after store.
     */
    private IPDTaxGroup pdTaxGroup;

    /**
     * Syncs PRODUCTGROUPCHARGE rows, given both the add and the remove statement, and loads the
     * charges linked to a group.
     */
    private IPDSpecialCharge pdSpecialCharge;

    /**
     * Supplies the taxable country that decides whether tax columns, joins and filters are added;
     * a null country removes all tax handling from the queries below.
     */
    private IPDCountry pdCountry;

    /**
     * Used only by create when the group asks for a packing department row under every plant
     * department that has defaults.
     */
    private IPDPlantDepartment pdPlantDepartment;

    /**
     * Loads the size billing groups of a group, and only when the CHARGESPECIALSIZE module is
     * present.
     */
    private IPDSizeBillGroupPerProdGroup pdSizeBillGroupPerProdGroup;

    /**
     * Writes the extra billing record that shares the group's id, used only with the
     * BILLINGMETHOD6 module.
     */
    private IPDProductGroupBM6 pdProductGroupBM6;

    /**
     * Bound to the PRODUCTGROUP_DESC table in initialize; stores and loads the per-language
     * descriptions keyed by the group id.
     */
    private final DescriptionObjectPDHelper pdDescriptionObject;

    /**
     * Source of the USETURNOVERGROUP setting, the module checks and the US tax definition flag,
     * all of which change the SQL built in this class.
     */
    private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

    /**
     * Loads and stores the flex fields of a group under the key "ProductGroup".
     */
    private IPDDialogFlexFieldHelper<ProductGroup> dialogFlexFieldPDHelper;

    /**
     * The outer join keeps a group's tax row even when its tax group id has no TAXGROUP match,
     * while the plain join to COUNTRY keeps only countries that define tax. The text ends inside
     * the where clause, so callers may append more conditions and must append ORDER_BY_COUNTRY
     * last, as loadDetails does.
     */
    private static final String LOAD_PRODUCTGROUPTAX =
        "select PRODUCTGROUP_ID, PRODUCTGROUPTAX.COUNTRY_ID, COUNTRY.CODE, PRODUCTGROUPTAX.TAXGROUP_ID, " +
        "       TAXGROUP.CODE, TAXGROUP.DESCRIPTION, COUNTRY.DEFINETAX, PRODUCTGROUPTAX.SYSTEMUSER_ID, PRODUCTGROUPTAX.TIMESTAMP " +
        " from PRODUCTGROUPTAX left outer join TAXGROUP " + "on PRODUCTGROUPTAX.TAXGROUP_ID = TAXGROUP.TAXGROUP_ID, COUNTRY " +
        "where PRODUCTGROUP_ID = ? and " + "PRODUCTGROUPTAX.COUNTRY_ID = COUNTRY.COUNTRY_ID and " + "COUNTRY.DEFINETAX = 'Y' ";

    /**
     * Kept apart from LOAD_PRODUCTGROUPTAX so a country filter can be inserted before the
     * ordering.
     */
    private static final String ORDER_BY_COUNTRY = " order by COUNTRY.CODE";

    /**
     * Binds group id, country id, tax group id, user and timestamp in that order; used when a
     * group is created and as the insert half of updateORCreateRelatedTaxGroups on store.
     */
    private static final String ADD_PRODUCTGROUPTAX =
        "insert into PRODUCTGROUPTAX(PRODUCTGROUP_ID, COUNTRY_ID, TAXGROUP_ID, SYSTEMUSER_ID, TIMESTAMP) " +
        " values (?, ?, ?, ?, ?)";

    /**
     * The new tax group, user and timestamp come first and the key pair (group, country) last, so
     * a row is matched per country of the group.
     */
    private static final String MODIFY_PRODUCTGROUPTAX =
        "update PRODUCTGROUPTAX " + " set TAXGROUP_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? " +
        " where PRODUCTGROUP_ID = ? and COUNTRY_ID = ?";

    // constants : Special charge related.  
    public static final String LOAD_PRODUCTGROUPCHARGE =
        "select PRODUCTGROUP_ID, SPECIALCHARGE_ID, SYSTEMUSER_ID, TIMESTAMP " + " from PRODUCTGROUPCHARGE where PRODUCTGROUP_ID = ?";

    /**
     * Insert half of the special charge sync; the pair with REMOVE_PRODUCTGROUPCHARGE is passed
     * together to updateRelatedChildren.
     */
    public static final String ADD_PRODUCTGROUPCHARGE =
        "insert into PRODUCTGROUPCHARGE(PRODUCTGROUP_ID, SPECIALCHARGE_ID, SYSTEMUSER_ID, TIMESTAMP) " +
        " values (?, ?, ?, ?)";

    /**
     * Removes a single link by group and charge, leaving the other charges of the group in place.
     */
    public static final String REMOVE_PRODUCTGROUPCHARGE =
        "delete from PRODUCTGROUPCHARGE where PRODUCTGROUP_ID = ? and SPECIALCHARGE_ID = ?";

    /**
     * Fills the inherited SQL strings for the main table; the bind and read positions in create,
     * loadInfo and store are written against exactly these column lists.
     */
    @Autowired
    public PDProductGroup(DescriptionObjectPDHelper pdDescriptionObject) {
        this.pdDescriptionObject = pdDescriptionObject;
        // Thirty-two columns and thirty-two placeholders; create binds them by fixed position 1 to
        // 32 in this column order, so adding a column means changing both lists and every later
        // index in create.
        CREATE =
            "insert into PRODUCTGROUP (productgroup_id, code, activity_id, active, systemuser_id, legacyproductgroupcode " +
            ", timestamp, rentturnovergroup_id, washturnovergroup_id, replacementturnovergroup_id, salesturnovergroup_id, LOSSTURNOVERGROUP_ID, ADVANCETURNOVERGROUP_ID, CORRECTIONSTURNOVERGROUP_ID, EXCLUDECORRSHORTAGES, EXCLUDECORROVERDELIVERIES, washcogturnovergroup_id " +
            ",mountingproduct, showonmountingorder, showondismountingorder, showonpicklistrsc, usegradecategorydefect, CALCULATIONTYPE " +
            ",defaultstockroom_id, fixedstockroom, specialsdefaultstockroom_id, specialsfixedstockroom, LOANTURNOVERGROUP_ID, rentnotretturnovergroup_id, ALLOWBUNDLESORT, fullload, pricecheck) " +
            "values (?, ?, ?, ?, ?, " + "?, ?, ?, ?, ?, " + "?, ?, ?, ?, ? " +
            ", ?, ?, ?, ?, ?" + ", ?, ?, ?, ?, ?" + ", ?, ?, ?, ?, ?" + ", ?, ?) ";

        // Selects the same 32 columns in the same order as CREATE; loadInfo reads them by number,
        // so column 8 is the rent turnover group, 24 the default stockroom and 32 the price check.
        LOAD =
            "select productgroup_id, code, activity_id, active, systemuser_id, legacyproductgroupcode " +
            ", timestamp, rentturnovergroup_id, washturnovergroup_id, replacementturnovergroup_id, salesturnovergroup_id, LOSSTURNOVERGROUP_ID, ADVANCETURNOVERGROUP_ID, CORRECTIONSTURNOVERGROUP_ID, EXCLUDECORRSHORTAGES, EXCLUDECORROVERDELIVERIES, washcogturnovergroup_id " +
            ",mountingproduct, showonmountingorder, showondismountingorder, showonpicklistrsc, usegradecategorydefect, CALCULATIONTYPE " +
            " ,defaultstockroom_id, fixedstockroom, specialsdefaultstockroom_id, specialsfixedstockroom, LOANTURNOVERGROUP_ID, rentnotretturnovergroup_id, ALLOWBUNDLESORT, fullload, pricecheck from PRODUCTGROUP where productgroup_id = ? ";

        // Sets 31 columns in the CREATE order without the id and takes the key as placeholder 32;
        // store binds with a running counter, so the order here and its bind order must match one
        // to one.
        STORE =
            "update PRODUCTGROUP set code = ?, activity_id = ?, active = ?, systemuser_id = ?,  legacyproductgroupcode = ?, timestamp = ?, rentturnovergroup_id = ?, washturnovergroup_id = ?, replacementturnovergroup_id = ?, salesturnovergroup_id = ?, LOSSTURNOVERGROUP_ID = ?, ADVANCETURNOVERGROUP_ID = ?, CORRECTIONSTURNOVERGROUP_ID = ?, EXCLUDECORRSHORTAGES = ?, EXCLUDECORROVERDELIVERIES = ?, washcogturnovergroup_id=? " +
            ",mountingproduct= ?, showonmountingorder= ?, showondismountingorder= ?, showonpicklistrsc= ?, usegradecategorydefect= ?, CALCULATIONTYPE  = ? " +
            ",defaultstockroom_id = ?, fixedstockroom = ?, specialsdefaultstockroom_id = ?, specialsfixedstockroom = ?, LOANTURNOVERGROUP_ID = ? " +
            ",rentnotretturnovergroup_id = ?, ALLOWBUNDLESORT = ?, fullload = ?, pricecheck = ? where productgroup_id = ?";

        // Keyed by the id alone; the statement names no child table.
        REMOVE = "delete from PRODUCTGROUP where productgroup_id = ?";
    }

    /**
     * Runs once after injection, so the helper knows its table before any description is stored or
     * loaded.
     */
    @PostConstruct
    public void initialize() {
        pdDescriptionObject.initialize("PRODUCTGROUP_DESC");
    }

    /**
     * Binds the STORE statement in column order with a running index, executes it here, then
     * writes descriptions and the packing department of the session plant; booleans go in as "Y"
     * or "N" and missing references as NUMERIC nulls.
     */
    @Override
    public void store(PreparedStatement stmt, ProductGroup obj, long sysUserID) throws Exception {
        ProductGroup prodGroup = obj;
        // Every branch below advances index exactly once, whether it sets a value or a null, which
        // keeps each later value on its own placeholder.
        int index = 1;
        stmt.setString(index++, prodGroup.getCode());
        stmt.setLong(index++, prodGroup.getActivity().getID());
        stmt.setString(index++, (prodGroup.isActive()) ? "Y" : "N");
        stmt.setLong(index++, sysUserID);
        stmt.setString(index++, prodGroup.getLegacyProductGroupCode());
        // The row gets the server's current time, not the timestamp held on the object, and the
        // given user id rather than the one on the object.
        stmt.setTimestamp(index++, new java.sql.Timestamp(System.currentTimeMillis()));

        // Each turnover group is optional; a null reference clears the column instead of failing
        // on getID.
        if (prodGroup.getRentTurnoverGroup() == null) {
            stmt.setNull(index++, Types.NUMERIC);
        } else {
            stmt.setLong(index++, prodGroup.getRentTurnoverGroup().getID());
        }

        if (prodGroup.getWashTurnoverGroup() == null) {
            stmt.setNull(index++, Types.NUMERIC);
        } else {
            stmt.setLong(index++, prodGroup.getWashTurnoverGroup().getID());
        }

        if (prodGroup.getReplacementTurnoverGroup() == null) {
            stmt.setNull(index++, Types.NUMERIC);
        } else {
            stmt.setLong(index++, prodGroup.getReplacementTurnoverGroup().getID());
        }

        if (prodGroup.getSalesTurnoverGroup() == null) {
            stmt.setNull(index++, Types.NUMERIC);
        } else {
            stmt.setLong(index++, prodGroup.getSalesTurnoverGroup().getID());
        }

        if (prodGroup.getLossTurnoverGroup() == null) {
            stmt.setNull(index++, Types.NUMERIC);
        } else {
            stmt.setLong(index++, prodGroup.getLossTurnoverGroup().getID());
        }

        if (prodGroup.getAdvanceTurnoverGroup() == null) {
            stmt.setNull(index++, Types.NUMERIC);
        } else {
            stmt.setLong(index++, prodGroup.getAdvanceTurnoverGroup().getID());
        }

        if (prodGroup.getCorrectionsTurnoverGroup() == null) {
            stmt.setNull(index++, Types.NUMERIC);
        } else {
            stmt.setLong(index++, prodGroup.getCorrectionsTurnoverGroup().getID());
        }

        stmt.setString(index++, (prodGroup.isCorrectionShortages()) ? "Y" : "N");
        stmt.setString(index++, (prodGroup.isCorrectionOverDeliveries()) ? "Y" : "N");

        if (prodGroup.getWashCOGTurnoverGroup() == null) {
            stmt.setNull(index++, Types.NUMERIC);
        } else {
            stmt.setLong(index++, prodGroup.getWashCOGTurnoverGroup().getID());
        }

        stmt.setString(index++, (prodGroup.isMountingProduct()) ? "Y" : "N");
        stmt.setString(index++, (prodGroup.isShowOnMountingOrder()) ? "Y" : "N");
        stmt.setString(index++, (prodGroup.isShowOnDismountingOrder()) ? "Y" : "N");
        stmt.setString(index++, (prodGroup.isShowOnPicklistRsc()) ? "Y" : "N");
        stmt.setString(index++, (prodGroup.isUseGradeCategoryDefect()) ? "Y" : "N");
        // Calculation type, full load and price check are plain ints and are written as they are,
        // with no null form.
        stmt.setInt(index++, prodGroup.getCalculationType());

        // The stockroom checks are written with != null first, the reverse of the turnover checks,
        // but bind the same way: id when set, NUMERIC null otherwise.
        if (prodGroup.getDefaultStockroom() != null) {
            stmt.setLong(index++, prodGroup.getDefaultStockroom().getID());
        } else {
            stmt.setNull(index++, Types.NUMERIC);
        }

        stmt.setString(index++, (prodGroup.isFixedStockroom()) ? "Y" : "N");

        if (prodGroup.getSpecialsDefaultStockroom() != null) {
            stmt.setLong(index++, prodGroup.getSpecialsDefaultStockroom().getID());
        } else {
            stmt.setNull(index++, Types.NUMERIC);
        }

        stmt.setString(index++, (prodGroup.isSpecialsFixedStockroom()) ? "Y" : "N");

        if (prodGroup.getLoanTurnoverGroup() == null) {
            stmt.setNull(index++, Types.NUMERIC);
        } else {
            stmt.setLong(index++, prodGroup.getLoanTurnoverGroup().getID());
        }

        if (prodGroup.getRentNotRetTurnoverGroup() == null) {
            stmt.setNull(index++, Types.NUMERIC);
        } else {
            stmt.setLong(index++, prodGroup.getRentNotRetTurnoverGroup().getID());
        }

        stmt.setString(index++, (prodGroup.isAllowBundleSort()) ? "Y" : "N");
        stmt.setInt(index++, prodGroup.getFullLoad());
        stmt.setInt(index++, prodGroup.getPriceCheck());

        // The key is the last placeholder, after the 31 set values in the STORE update.
        stmt.setLong(index, (obj).getID());

        // Zero rows means the group no longer exists; it is reported as no data found instead of
        // silently succeeding.
        int rows = stmt.executeUpdate();

        if (rows == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);

        // Runs only after the update found the row, so descriptions are never written for a
        // missing group.
        pdDescriptionObject.storeDescriptions(prodGroup.getID(), sysUserID, prodGroup.getAllDescriptions());
        // Updates the packing department row for the session plant; if none exists yet, one is
        // inserted for that plant.
        if (updatePlantDepartment(Transaction.getConnection(), prodGroup, sysUserID) == 0) {
            insertPlantDepartment(Transaction.getConnection(),
                                  prodGroup,
                                  sysUserID,
                                  getSession().getCurrentBusinessUnit().getPlant().getID());
        }

    }

    /**
     * Returns each group linked to any of the given customers once, with its code and one
     * description from the web subselect; there is no active filter and no ordering.
     */
    @Override
    public ArrayList<ProductGroup> getCollectionForWeb(ArrayList<Long> customerIds,
                                                       WebLanguagesDTO webLanguagesDTO) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList<ProductGroup> al = null;
        try {
            // The two language ids bind first, for the description subselect, then one placeholder
            // per customer; an empty list gives an empty IN list.
            String sqlStatement =
                " SELECT DISTINCT PG.PRODUCTGROUP_ID, PG.CODE \n" + " , " +
                getCFsDescriptionSubSelectForWeb("PG.PRODUCTGROUP_ID", "PRODUCTGROUP") + " \n" +
                " FROM PRODUCTGROUP PG, productgrouppercustomer pgpc \n" +
                " WHERE pg.productgroup_id = pgpc.productgroup_id \n" +
                "       AND pgpc.customer_id IN (" + getParams(customerIds.size()) + ") ";
            stmt = con.prepareStatement(sqlStatement);
            int idx = 1;
            // These two language ids fill the placeholders inside the description subselect, which
            // sits in the select list ahead of the IN list.
            stmt.setLong(idx++, webLanguagesDTO.getWebUserLanguageID());
            stmt.setLong(idx++, webLanguagesDTO.getWebUserPlantLanguageID());
            for (Long l : customerIds) {
                long id = l.longValue();
                stmt.setLong(idx++, id);
            }
            rs = stmt.executeQuery();
            // The fetch size only sizes the list at first; it still grows with every row read.
            al = new ArrayList<ProductGroup>(rs.getFetchSize());
            while (rs.next()) {
                idx = 1;
                ProductGroup productGroup = new ProductGroup(rs.getLong(idx++));
                productGroup.setCode(rs.getString(idx++));
                // The subselect already chose the language, so the description is stored without a
                // Language object.
                productGroup.addDescription(new DescriptionObject('X', null, rs.getString(idx++)));
                al.add(productGroup);
            }

        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return al;
    }

    /**
     * Like getCollectionForWeb but for one customer and only for groups whose active flag is 'Y';
     * without DISTINCT, each matching link row gives one entry.
     */
    @Override
    public ArrayList getCollectionForCustomer(long customerID,
                                              WebLanguagesDTO languages) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList al = null;
        try {
            String sqlStatement =
                "select pg.productgroup_id, pg.code\n" + " , " +
                getCFsDescriptionSubSelectForWeb("PG.PRODUCTGROUP_ID", "PRODUCTGROUP") +
                "   from productgrouppercustomer p, productgroup pg\n" + " where p.productgroup_id = pg.productgroup_id\n" +
                "   and p.customer_id = ?\n" + "   and pg.active = 'Y'";
            stmt = con.prepareStatement(sqlStatement);
            int idx = 1;
            // Language binds come first because the description subselect precedes the customer
            // condition in the statement text.
            stmt.setLong(idx++, languages.getWebUserLanguageID());
            stmt.setLong(idx++, languages.getWebUserPlantLanguageID());
            stmt.setLong(idx++, customerID);
            rs = stmt.executeQuery();
            al = new ArrayList<ProductGroup>(rs.getFetchSize());
            while (rs.next()) {
                idx = 1;
                ProductGroup productGroup = new ProductGroup(rs.getLong(idx++));
                productGroup.setCode(rs.getString(idx++));
                String desc = rs.getString(idx++);
                productGroup.addDescription(new DescriptionObject('X', null, desc));
                al.add(productGroup);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);

        } finally {
            DbUtils.close(rs, stmt);
        }
        return al;
    }

    /**
     * Active groups linked to any of the customers, each once, ordered by code.
     */
    @Override
    public ArrayList<ProductGroup> getCollectionForMultipleCustomers(ArrayList<Long> customerIDs,
                                                                     WebLanguagesDTO webLanguagesDTO) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList al = null;
        try {
            // An empty customer list becomes "in (null)", which no row satisfies, so the query
            // runs and returns no rows instead of failing on an empty IN list.
            String sqlStatement =
                "select distinct pg.productgroup_id, pg.code\n" + " , " +
                getCFsDescriptionSubSelectForWeb("PG.PRODUCTGROUP_ID", "PRODUCTGROUP") +
                "   from productgrouppercustomer p, productgroup pg\n" + " where p.productgroup_id = pg.productgroup_id\n" +
                " and p.customer_id in (" + (!customerIDs.isEmpty() ? getParams(customerIDs.size()) : "null") + ")\n" +
                " and pg.active = 'Y'\n" + " order by pg.code asc";
            stmt = con.prepareStatement(sqlStatement);
            int idx = 1;
            stmt.setLong(idx++, webLanguagesDTO.getWebUserLanguageID());
            stmt.setLong(idx++, webLanguagesDTO.getWebUserPlantLanguageID());
            // With an empty list no customer binds are set, matching the literal null in the IN
            // clause.
            for (Long l : customerIDs) {
                stmt.setLong(idx++, l.longValue());
            }
            rs = stmt.executeQuery();
            al = new ArrayList<ProductGroup>(rs.getFetchSize());
            while (rs.next()) {
                idx = 1;
                ProductGroup productGroup = new ProductGroup(rs.getLong(idx++));
                productGroup.setCode(rs.getString(idx++));
                productGroup.addDescription(new DescriptionObject('X', null, rs.getString(idx++)));
                al.add(productGroup);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);

        } finally {
            DbUtils.close(rs, stmt);
        }
        return al;
    }

    /**
     * Builds the combo list with each filter added only when its value is not -1 (or checkActive).
     * The first bind is always the plant for the join, so filter binds start at 2 in the same
     * order as the clauses.
     */
    private ArrayList<ProductGroup> getCollectionForCombo(long buID, long customerID, long activityID, long plantID,
                                                          boolean checkActive) throws ServerArchipelException {

        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList<ProductGroup> al = null;
        // This first object is only a placeholder; each row replaces it with a new instance.
        ProductGroup productGroup = new ProductGroup();
        setCodeLength(6);
        try {
            // The plant placeholder belongs to the outer join on packing departments, so it is
            // bound first, before any where clause bind. The left joins keep groups with no
            // packing department for that plant; their department columns then read as null.
            String sqlStatement =
                "select PG.PRODUCTGROUP_ID, PG.CODE, " + " \t \t " + " PG.ACTIVITY_ID, PG.ACTIVE, PG.SYSTEMUSER_ID, " + " \t \t " +
                " PG.LEGACYPRODUCTGROUPCODE, PG.TIMESTAMP, " +
                "       PG.DEFAULTSTOCKROOM_ID, PG.FIXEDSTOCKROOM, PG.SPECIALSDEFAULTSTOCKROOM_ID, PG.SPECIALSFIXEDSTOCKROOM," +
                " \t \t " + " PDD.PLANTDEPARTMENT_ID, PDD.SOILRECEIVEPLANTDEPARTMENT_ID ," + " \t   " +
                " PD.CODE, PD.DESCRIPTION,  PD.DEFAULTPLANTDEPARTMENT,     " +
                " PD.USEONINTERNETWORKORDER, PD.SYSTEMUSER_ID, PD.TIMESTAMP" + " \t \t\t " + "from PRODUCTGROUP PG  " +
                "\t\t   left outer join packingdepartmentdefinition PDD on " +
                "       PDD.PRODUCTGROUP_ID = PG.PRODUCTGROUP_ID AND PDD.PLANT_ID = ? " +
                "      left outer join plantdepartment PD on " +
                "      PD.PLANTDEPARTMENT_ID   = PDD.SOILRECEIVEPLANTDEPARTMENT_ID AND PDD.PLANT_ID = PD.PLANT_ID  ";

            boolean addAnd = false;
            // Any filter means a WHERE; addAnd then joins later clauses with AND.
            if (checkActive || buID != -1L || customerID != -1L || activityID != -1L || plantID != -1L) {
                sqlStatement += " WHERE ";
                addAnd = false;
            }

            // The bare ACTIVE column is not prefixed with a table alias.
            if (checkActive) {
                sqlStatement += " ACTIVE = ?  ";
                addAnd = true;
            }

            if (buID != -1L) {
                sqlStatement +=
                    (addAnd ? " AND " : " ") + " exists (select * from BUSINESSUNITACTIVITIES " +
                    " where BUSINESSUNITACTIVITIES.ACTIVITY_ID = PG.ACTIVITY_ID and " +
                    " BUSINESSUNITACTIVITIES.BUSINESSUNIT_ID = ?) ";
                addAnd = true;
            }

            // Compared with the int -1, which equals -1L after widening, so the plant filter is
            // added under the same rule as the others.
            if (plantID != -1) {
                sqlStatement +=
                    (addAnd ? " AND " : " ") + " exists (select * from businessunitactivities bua, businessunit bu where" +
                    "             bua.activity_id = PG.activity_id" + " and bua.businessunit_id = bu.businessunit_id " +
                    "             and bu.plant_id = ?) ";
                addAnd = true;
            }

            if (customerID != -1L) {
                sqlStatement +=
                    (addAnd ? " AND " : " ") + " exists (select * from PRODUCTGROUPPERCUSTOMER " +
                    " where PRODUCTGROUPPERCUSTOMER.PRODUCTGROUP_ID = PG.PRODUCTGROUP_ID and " +
                    " PRODUCTGROUPPERCUSTOMER.CUSTOMER_ID = ?) ";
                addAnd = true;
            }

            if (activityID != -1L) {
                sqlStatement += (addAnd ? " AND " : " ") + " PG.ACTIVITY_ID = ? ";
                addAnd = true;
            }

            stmt = con.prepareStatement(sqlStatement);

            // The plant for the join comes from the session business unit when present, otherwise
            // from the plantID session variable.
            long plantIDPD = -1L;
            if (getSession().getCurrentBusinessUnit() != null && getSession().getCurrentBusinessUnit().getPlant() != null) {
                plantIDPD = getSession().getCurrentBusinessUnit().getPlant().getID();
            } else {
                plantIDPD = getPlantID();
            }

            // Example: checkActive true, buID 5 and the others -1 give binds 1 = the join plant, 2
            // = "Y", 3 = 5.
            stmt.setLong(1, plantIDPD);

            int i = 2;
            if (checkActive)
                stmt.setString(i++, "Y");
            if (buID != -1L)
                stmt.setLong(i++, buID);
            if (plantID != -1)
                stmt.setLong(i++, plantID);
            if (customerID != -1L)
                stmt.setLong(i++, customerID);
            if (activityID != -1L)
                stmt.setLong(i++, activityID);

            rs = stmt.executeQuery();
            al = new ArrayList<ProductGroup>(rs.getFetchSize());

            while (rs.next()) {
                long id = rs.getLong(1);
                productGroup = new ProductGroup(id);

                productGroup.setCode(rs.getString(2));
                productGroup.setActivity(new Activity(rs.getLong(3)));
                // Only "Y" marks a row active here, while loadInfo treats anything but "N" as
                // active.
                productGroup.setActive("Y".equals(rs.getString(4)));
                productGroup.setSystemUserID(rs.getLong(5));
                productGroup.setLegacyProductGroupCode(rs.getString(6));
                productGroup.setTimestamp(rs.getTimestamp(7));

                // Stockroom ids go through wasNull, so a missing stockroom becomes null rather
                // than a StockRoom with id 0.
                long id3 = rs.getLong(8);
                if (rs.wasNull()) {
                    productGroup.setDefaultStockroom(null);
                } else {
                    productGroup.setDefaultStockroom(new StockRoom(id3));
                }
                productGroup.setFixedStockroom("Y".equals(rs.getString(9)));

                long id4 = rs.getLong(10);
                if (rs.wasNull()) {
                    productGroup.setSpecialsDefaultStockroom(null);
                } else {
                    productGroup.setSpecialsDefaultStockroom(new StockRoom(id4));
                }
                productGroup.setSpecialsFixedStockroom("Y".equals(rs.getString(11)));

                // Descriptions are loaded with a separate query for every row.
                productGroup.setAllDescriptions(pdDescriptionObject.loadDescriptions(id));
                // The id variable is reused for the packing department id; the group id was
                // already consumed by the lines above.
                id = rs.getLong(12);
                if (!rs.wasNull()) {
                    // The packing department carries only its id here, while the soil receiving
                    // department is filled from the joined columns.
                    productGroup.setPlantDepartment(new PlantDepartment(id));
                }

                long id2 = rs.getLong(13);
                if (!rs.wasNull()) {
                    PlantDepartment plantDep = new PlantDepartment(id2);
                    Plant plant = new Plant();
                    // The department's plant is the one bound for the join, since the join only
                    // matches departments of that plant.
                    plant.setID(plantIDPD);
                    plantDep.setPlant(plant);
                    plantDep.setCode(rs.getString(14));
                    plantDep.setDescription(rs.getString(15));
                    plantDep.setDefault("Y".equals(rs.getString(16)));
                    plantDep.setUseOnInternetWO("Y".equals(rs.getString(17)));
                    plantDep.setSystemUserID(rs.getLong(18));
                    plantDep.setTimestamp(rs.getTimestamp(19));

                    productGroup.setSoilReceivingPlantDepartment(plantDep);
                }

                al.add(productGroup);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return al;
    }

    @Override
    public ArrayList<ProductGroup> getCollection(SelectionCriteria sc) throws ServerArchipelException {

        // A first field of "combo" selects the combo query; value 1 must be a Long business unit
        // id, and values 2 to 5 are optional customer, activity, plant and active flag.
        if (sc != null && "combo".equals(sc.getField(0))) {

            long buID = ((Long) sc.getValue(1)).longValue();
            long customerID = -1L;
            long activityID = -1L;
            long plantID = -1L;
            // Active-only is the default for the combo; value 5 can turn it off.
            boolean checkActive = true;

            if (sc.getValue(2) != null) {
                customerID = ((Long) sc.getValue(2)).longValue();
            }

            if (sc.getValue(3) != null) {
                activityID = ((Long) sc.getValue(3)).longValue();
            }

            if (sc.getValue(4) != null) {
                plantID = ((Long) sc.getValue(4)).longValue();
            }

            if (sc.getValue(5) != null) {
                checkActive = ((Boolean) sc.getValue(5)).booleanValue();
            }

            ArrayList<ProductGroup> data =
                getCollectionForCombo(buID, customerID, activityID, plantID, checkActive);

            return data;
        }

        // The language id is turned into text because it is written into the description
        // subselects rather than bound.
        Language crtLanguage = getSession().getCurrentLanguage();
        String strLanguageID = String.valueOf(crtLanguage.getID());
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList<ProductGroup> al = null;
        ProductGroup productGroup = new ProductGroup();
        Activity activity = new Activity();
        setCodeLength(6);
        boolean useTurnoverGroups = false;
        boolean isTaxDefinitionUS = systemSettingsAndModulesMgr.isTaxDefinitionUS(getSession());
        boolean hasOutscanBulkPutUpPerRoute = false;
        // With US tax definition the taxable country comes from the session plant's country, which
        // needs a current business unit with a plant; otherwise it comes from
        // pdCountry.getTaxableCountry() without arguments. A null result drops the tax join and
        // selects placeholders instead.
        Country country =
            (isTaxDefinitionUS) ? pdCountry.getTaxableCountry(getSession().getCurrentBusinessUnit().getPlant().getCountry().getID(),
                                                              false) : pdCountry.getTaxableCountry();
        try {
            // If the setting cannot be read, the error is only logged and turnover groups stay off
            // for this query.
            useTurnoverGroups = systemSettingsAndModulesMgr.getBooleanSettingValue("USETURNOVERGROUP");
        } catch (Exception ex) {
            ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
        }

        hasOutscanBulkPutUpPerRoute = systemSettingsAndModulesMgr.hasModule(ABSModules.OUTSCANBULKPUTUPPERROUTE);

        // The stockroom columns are added only when the criteria carried this marker condition.
        boolean forCentralStockRoom = false;
        // The marker is only a flag; removing it keeps it out of the generated where clause.
        if (sc != null && sc.getConditionForField("forCentralStockRoom") != null) {
            forCentralStockRoom = true;
            // remove the property because database field does not exist
            sc.removeCondition(sc.getConditionForField("forCentralStockRoom"));
        }

        try {
            String leftOuterJoin = "";
            String tables = " PRODUCTGROUP ";
            if (country != null) {
                // The country id is written into the join text, not bound, so it adds nothing to
                // the binds set by doBindVariables.
                leftOuterJoin +=
                    "left outer join (PRODUCTGROUPTAX join TAXGROUP on PRODUCTGROUPTAX.TAXGROUP_ID = TAXGROUP.TAXGROUP_ID and " +
                    "PRODUCTGROUPTAX.COUNTRY_ID = " + country.getID() +
                    ") on PRODUCTGROUPTAX.PRODUCTGROUP_ID = PRODUCTGROUP.PRODUCTGROUP_ID ";
            }
            // Fixed layout: 1 id, 2 code, 3 activity id, 4 active, 5 user, 6 legacy code, 7
            // timestamp, 8 description, 9 activity code, 10 activity description, 11 packing
            // department, 12 soil receiving department. The two plant department subselects inline
            // the session plant id, so they need a current business unit with a plant.
            String selectedColumns =
                " PRODUCTGROUP.PRODUCTGROUP_ID, PRODUCTGROUP.CODE, PRODUCTGROUP.ACTIVITY_ID," +
                " PRODUCTGROUP.ACTIVE, PRODUCTGROUP.SYSTEMUSER_ID," + " LEGACYPRODUCTGROUPCODE, PRODUCTGROUP.TIMESTAMP, " +
                PersistenceDelegate.getCFsDescriptionSubSelect("PRODUCTGROUP.PRODUCTGROUP_ID", "PRODUCTGROUP",
                                                               strLanguageID) + " DESCRIPTION, ACTIVITY.CODE, " +
                PersistenceDelegate.getCFsDescriptionSubSelect("PRODUCTGROUP.ACTIVITY_ID", "ACTIVITY", strLanguageID) +
                " DESCRIPTION," +
                " (select PLANTDEPARTMENT_ID from PACKINGDEPARTMENTDEFINITION where PRODUCTGROUP_ID = PRODUCTGROUP.PRODUCTGROUP_ID " +
                "and PLANT_ID = " + getSession().getCurrentBusinessUnit().getPlant().getID() + " ) PLANTDEP," +
                " (select SOILRECEIVEPLANTDEPARTMENT_ID from PACKINGDEPARTMENTDEFINITION where PRODUCTGROUP_ID = PRODUCTGROUP.PRODUCTGROUP_ID " +
                "and PLANT_ID = " + getSession().getCurrentBusinessUnit().getPlant().getID() + " ) SRPLANTDEP ";


            // The activity join is written as a where condition because ACTIVITY is added to the
            // from list after the outer joins.
            String totalSqlWhere = " WHERE ACTIVITY.ACTIVITY_ID = PRODUCTGROUP.ACTIVITY_ID ";

            if (useTurnoverGroups) {
                // The aliases A to J are the names getDBColumnByPropertyName returns for turnover
                // group properties, so filters on them only work when these joins are present.
                leftOuterJoin +=
                    "left outer join TURNOVERGROUP A on PRODUCTGROUP.RENTTURNOVERGROUP_ID = A.TURNOVERGROUP_id " +
                    "left outer join TURNOVERGROUP B on PRODUCTGROUP.WASHTURNOVERGROUP_ID = B.TURNOVERGROUP_ID " +
                    "left outer join TURNOVERGROUP C on PRODUCTGROUP.REPLACEMENTTURNOVERGROUP_ID = C.turnovergroup_id " +
                    "left outer join TURNOVERGROUP D on PRODUCTGROUP.SALESTURNOVERGROUP_ID = D.TURNOVERGROUP_ID " +
                    "left outer join TURNOVERGROUP E on PRODUCTGROUP.LOSSTURNOVERGROUP_ID = E.TURNOVERGROUP_ID " +
                    "left outer join TURNOVERGROUP F on PRODUCTGROUP.ADVANCETURNOVERGROUP_ID = F.TURNOVERGROUP_ID " +
                    "left outer join TURNOVERGROUP G on PRODUCTGROUP.CORRECTIONSTURNOVERGROUP_ID = G.TURNOVERGROUP_ID " +
                    "left outer join TURNOVERGROUP H on PRODUCTGROUP.WASHCOGTURNOVERGROUP_ID = H.TURNOVERGROUP_ID " +
                    "left outer join TURNOVERGROUP I on PRODUCTGROUP.LOANTURNOVERGROUP_ID = I.TURNOVERGROUP_ID " +
                    "left outer join TURNOVERGROUP J on PRODUCTGROUP.RENTNOTRETTURNOVERGROUP_ID = J.TURNOVERGROUP_ID ";

                // Columns 13 to 22 hold the ten turnover group ids and 23 to 42 hold ten code and
                // description pairs in the same order, rent first and rent-not-returned last.
                selectedColumns +=
                    ", RENTTURNOVERGROUP_ID, WASHTURNOVERGROUP_ID, REPLACEMENTTURNOVERGROUP_ID, SALESTURNOVERGROUP_ID, LOSSTURNOVERGROUP_ID, " +
                    " ADVANCETURNOVERGROUP_ID, CORRECTIONSTURNOVERGROUP_ID,WASHCOGTURNOVERGROUP_ID, LOANTURNOVERGROUP_ID, RENTNOTRETTURNOVERGROUP_ID, " +
                    " A.CODE, " +
                    PersistenceDelegate.getCFsDescriptionSubSelect("PRODUCTGROUP.RENTTURNOVERGROUP_ID", "TURNOVERGROUP",
                                                                   strLanguageID) + " DESCRIPTION , " +
                    " B.CODE, " +
                    PersistenceDelegate.getCFsDescriptionSubSelect("PRODUCTGROUP.WASHTURNOVERGROUP_ID", "TURNOVERGROUP",
                                                                   strLanguageID) + " DESCRIPTION , " +
                    " C.CODE, " +
                    PersistenceDelegate.getCFsDescriptionSubSelect("PRODUCTGROUP.REPLACEMENTTURNOVERGROUP_ID",
                                                                   "TURNOVERGROUP", strLanguageID) + " DESCRIPTION , " +
                    " D.CODE, " +
                    PersistenceDelegate.getCFsDescriptionSubSelect("PRODUCTGROUP.SALESTURNOVERGROUP_ID", "TURNOVERGROUP",
                                                                   strLanguageID) + " DESCRIPTION, " +
                    " E.CODE, " +
                    PersistenceDelegate.getCFsDescriptionSubSelect("PRODUCTGROUP.LOSSTURNOVERGROUP_ID", "TURNOVERGROUP",
                                                                   strLanguageID) + " DESCRIPTION, " +
                    " F.CODE, " +
                    PersistenceDelegate.getCFsDescriptionSubSelect("PRODUCTGROUP.ADVANCETURNOVERGROUP_ID", "TURNOVERGROUP",
                                                                   strLanguageID) + " DESCRIPTION, " +
                    " G.CODE, " +
                    PersistenceDelegate.getCFsDescriptionSubSelect("PRODUCTGROUP.CORRECTIONSTURNOVERGROUP_ID",
                                                                   "TURNOVERGROUP", strLanguageID) + " DESCRIPTION, " +
                    " H.CODE, " +
                    PersistenceDelegate.getCFsDescriptionSubSelect("PRODUCTGROUP.WASHCOGTURNOVERGROUP_ID", "TURNOVERGROUP",
                                                                   strLanguageID) + " DESCRIPTION,  " +
                    " I.CODE, " +
                    PersistenceDelegate.getCFsDescriptionSubSelect("PRODUCTGROUP.LOANTURNOVERGROUP_ID", "TURNOVERGROUP",
                                                                   strLanguageID) + " DESCRIPTION,  " +
                    " J.CODE, " +
                    PersistenceDelegate.getCFsDescriptionSubSelect("PRODUCTGROUP.RENTNOTRETTURNOVERGROUP_ID",
                                                                   "TURNOVERGROUP", strLanguageID) + " DESCRIPTION  ";
            } else {
                // Placeholders keep the column layout identical whether or not turnover groups are
                // used: 10 ids then 20 code/description values, matching the skip of 30 in the
                // read loop.
                selectedColumns +=
                    ", 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, '', '', '', '', '', '', '', '', '', '', '', '', '', '', '', '', '', '', '', '' ";

            }
            if (country != null) {
                // Tax columns land at 43 to 45 in both branches, so the flags that follow start at
                // 46.
                selectedColumns += ", TAXGROUP.TAXGROUP_ID, TAXGROUP.CODE, TAXGROUP.DESCRIPTION ";
            } else {
                // Three placeholders stand in for the tax group id, code and description so the
                // following columns keep the same positions.
                selectedColumns += ", 0, '', '' ";
            }
            // ACTIVITY follows the outer joins after a comma, which is why its join condition
            // lives in totalSqlWhere.
            tables += leftOuterJoin + ",ACTIVITY ";
            // The criteria text is searched for the table name because the businessUnitId property
            // maps to a BUSINESSUNITACTIVITIES column, and that table is not in the from list
            // unless added here.
            String sqlWhere = getSQLWhere(sc);
            // A filter on business unit activities needs that table joined on the activity.
            if (sqlWhere != null && sqlWhere.toUpperCase().indexOf("BUSINESSUNITACTIVITIES.") != -1) {
                tables = tables.concat(", BUSINESSUNITACTIVITIES ");
                totalSqlWhere = totalSqlWhere.concat(" AND BUSINESSUNITACTIVITIES.ACTIVITY_ID = PRODUCTGROUP.ACTIVITY_ID ");
            }

            // Columns 46 and 47 are the exclusion flags, 48 the price check, then 49 to 54 are the
            // five display flags and the bundle sort flag.
            selectedColumns += ", PRODUCTGROUP.EXCLUDECORRSHORTAGES, PRODUCTGROUP.EXCLUDECORROVERDELIVERIES, PRODUCTGROUP.PRICECHECK ";

            selectedColumns +=
                    " , PRODUCTGROUP.mountingproduct, PRODUCTGROUP.showonmountingorder, " +
                    "PRODUCTGROUP.showondismountingorder, PRODUCTGROUP.showonpicklistrsc, " +
                    "PRODUCTGROUP.usegradecategorydefect, PRODUCTGROUP.ALLOWBUNDLESORT ";

            if (forCentralStockRoom) {
                // Eight extra columns, 55 to 62: fixed flag, stockroom id, code and name, first
                // for the default and then for the specials stockroom.
                selectedColumns += ",PRODUCTGROUP.FIXEDSTOCKROOM, PRODUCTGROUP.DEFAULTSTOCKROOM_ID ";
                selectedColumns +=
                    ", (SELECT S.CODE FROM STOCKROOM S WHERE S.STOCKROOM_ID = PRODUCTGROUP.DEFAULTSTOCKROOM_ID) DEFAULTSTOCKROOMCODE ";
                selectedColumns +=
                    ", (SELECT S.NAME FROM STOCKROOM S WHERE S.STOCKROOM_ID = PRODUCTGROUP.DEFAULTSTOCKROOM_ID) DEFAULTSTOCKROOMNAME ";

                selectedColumns += ",PRODUCTGROUP.SPECIALSFIXEDSTOCKROOM, PRODUCTGROUP.SPECIALSDEFAULTSTOCKROOM_ID ";
                selectedColumns +=
                    ", (SELECT S.CODE FROM STOCKROOM S WHERE S.STOCKROOM_ID = PRODUCTGROUP.SPECIALSDEFAULTSTOCKROOM_ID) SPECIALSTOCKROOMCODE ";
                selectedColumns +=
                    ", (SELECT S.NAME FROM STOCKROOM S WHERE S.STOCKROOM_ID = PRODUCTGROUP.SPECIALSDEFAULTSTOCKROOM_ID) SPECIALSTOCKROOMNAME ";
            }

            if (hasOutscanBulkPutUpPerRoute) {
                // FULLLOAD is always appended last, at 55 without the stockroom columns or 63 with
                // them.
                selectedColumns += ", PRODUCTGROUP.FULLLOAD ";
            }

            if (sqlWhere != null) {
                // The criteria clause is added after the fixed joins, so its binds are the only
                // placeholders in the statement.
                totalSqlWhere = totalSqlWhere + " AND " + sqlWhere;
            }

            String sqlStatement =
                "SELECT" + selectedColumns + " FROM " + tables + totalSqlWhere + " ORDER BY PRODUCTGROUP.CODE";

            stmt = con.prepareStatement(sqlStatement);
            // Binds exist only when the criteria produced a where clause.
            if (sqlWhere != null)
                doBindVariables(stmt, sc);

            rs = stmt.executeQuery();

            // Rows arrive ordered by group code.
            al = new ArrayList<ProductGroup>(rs.getFetchSize());

            while (rs.next()) {
                // Reads follow the column layout above; every branch below must leave index1 on
                // the next column even when a value is null.
                int index1 = 1;
                //ProdGroup object
                long id = rs.getLong(index1++);
                productGroup = new ProductGroup(id);
                productGroup.setCode(rs.getString(index1++));
                activity = new Activity(rs.getLong(index1++));
                productGroup.setActive("Y".equals(rs.getString(index1++)));
                productGroup.setSystemUserID(rs.getLong(index1++));
                productGroup.setLegacyProductGroupCode(rs.getString(index1++));
                productGroup.setTimestamp(rs.getTimestamp(index1++));
                // Descriptions selected here are tagged with the session language used in the
                // subselects.
                productGroup.addDescription(new DescriptionObject('X', crtLanguage, rs.getString(index1++)));
                activity.setCode(rs.getString(index1++));

                activity.addDescription(new DescriptionObject('X', crtLanguage, rs.getString(index1++)));
                // A null subselect result means the group has no packing department row for the
                // session plant.
                long plantDepID = rs.getLong(index1++);
                if (rs.wasNull()) {
                    productGroup.setPlantDepartment(null);
                } else {
                    productGroup.setPlantDepartment(new PlantDepartment(plantDepID));
                }
                long srPlantDepID = rs.getLong(index1++);
                if (rs.wasNull()) {
                    productGroup.setSoilReceivingPlantDepartment(null);
                } else {
                    productGroup.setSoilReceivingPlantDepartment(new PlantDepartment(srPlantDepID));
                }
                // The activity carries only id, code and description here; loadDetails loads it
                // fully.
                productGroup.setActivity(activity);
                if (useTurnoverGroups) {
                    // The ten ids are read first, and a null id leaves that turnover group unset
                    // on the object.
                    long trnID = rs.getLong(index1++);
                    if (!rs.wasNull()) {
                        productGroup.setRentTurnoverGroup(new TurnoverGroup(trnID));
                    }
                    trnID = rs.getLong(index1++);
                    if (!rs.wasNull()) {
                        productGroup.setWashTurnoverGroup(new TurnoverGroup(trnID));
                    }
                    trnID = rs.getLong(index1++);
                    if (!rs.wasNull()) {
                        productGroup.setReplacementTurnoverGroup(new TurnoverGroup(trnID));
                    }
                    trnID = rs.getLong(index1++);
                    if (!rs.wasNull()) {
                        productGroup.setSalesTurnoverGroup(new TurnoverGroup(trnID));
                    }
                    trnID = rs.getLong(index1++);
                    if (!rs.wasNull()) {
                        productGroup.setLossTurnoverGroup(new TurnoverGroup(trnID));
                    }

                    trnID = rs.getLong(index1++);
                    if (!rs.wasNull()) {
                        productGroup.setAdvanceTurnoverGroup(new TurnoverGroup(trnID));
                    }

                    trnID = rs.getLong(index1++);
                    if (!rs.wasNull()) {
                        productGroup.setCorrectionsTurnoverGroup(new TurnoverGroup(trnID));
                    }

                    trnID = rs.getLong(index1++);
                    if (!rs.wasNull()) {
                        productGroup.setWashCOGTurnoverGroup(new TurnoverGroup(trnID));
                    }

                    trnID = rs.getLong(index1++);
                    if (!rs.wasNull()) {
                        productGroup.setLoanTurnoverGroup(new TurnoverGroup(trnID));
                    }
                    
                    trnID = rs.getLong(index1++);
                    if (!rs.wasNull()) {
                        productGroup.setRentNotRetTurnoverGroup(new TurnoverGroup(trnID));
                    }

                    // Each code and description pair is read only for a turnover group that was
                    // found; otherwise its two columns are stepped over so the next pair stays
                    // aligned.
                    if (productGroup.getRentTurnoverGroup() != null) {
                        productGroup.getRentTurnoverGroup().setCode(rs.getString(index1++));
                        productGroup.getRentTurnoverGroup().addDescription(new DescriptionObject('X', crtLanguage,
                                                                                                 rs.getString(index1++)));
                    } else {
                        index1 = index1 + 2;
                    }

                    if (productGroup.getWashTurnoverGroup() != null) {
                        productGroup.getWashTurnoverGroup().setCode(rs.getString(index1++));
                        productGroup.getWashTurnoverGroup().addDescription(new DescriptionObject('X', crtLanguage,
                                                                                                 rs.getString(index1++)));
                    } else {
                        index1 = index1 + 2;
                    }

                    if (productGroup.getReplacementTurnoverGroup() != null) {
                        productGroup.getReplacementTurnoverGroup().setCode(rs.getString(index1++));
                        productGroup.getReplacementTurnoverGroup().addDescription(new DescriptionObject('X', crtLanguage,
                                                                                                            rs.getString(index1++)));
                    } else {
                        index1 = index1 + 2;
                    }

                    if (productGroup.getSalesTurnoverGroup() != null) {
                        productGroup.getSalesTurnoverGroup().setCode(rs.getString(index1++));
                        productGroup.getSalesTurnoverGroup().addDescription(new DescriptionObject('X', crtLanguage,
                                                                                                       rs.getString(index1++)));
                    } else {
                        index1 = index1 + 2;
                    }

                    if (productGroup.getLossTurnoverGroup() != null) {
                        productGroup.getLossTurnoverGroup().setCode(rs.getString(index1++));
                        productGroup.getLossTurnoverGroup().addDescription(new DescriptionObject('X', crtLanguage,
                                                                                                      rs.getString(index1++)));
                    } else {
                        index1 = index1 + 2;
                    }

                    if (productGroup.getAdvanceTurnoverGroup() != null) {
                        productGroup.getAdvanceTurnoverGroup().setCode(rs.getString(index1++));
                        productGroup.getAdvanceTurnoverGroup().addDescription(new DescriptionObject('X', crtLanguage,
                                                                                                         rs.getString(index1++)));
                    } else {
                        index1 = index1 + 2;
                    }

                    if (productGroup.getCorrectionsTurnoverGroup() != null) {
                        productGroup.getCorrectionsTurnoverGroup().setCode(rs.getString(index1++));
                        productGroup.getCorrectionsTurnoverGroup().addDescription(new DescriptionObject('X', crtLanguage,
                                                                                                             rs.getString(index1++)));
                    } else {
                        index1 = index1 + 2;
                    }

                    if (productGroup.getWashCOGTurnoverGroup() != null) {
                        productGroup.getWashCOGTurnoverGroup().setCode(rs.getString(index1++));
                        productGroup.getWashCOGTurnoverGroup().addDescription(new DescriptionObject('X', crtLanguage,
                                                                                                         rs.getString(index1++)));
                    } else {
                        index1 = index1 + 2;
                    }

                    if (productGroup.getLoanTurnoverGroup() != null) {
                        productGroup.getLoanTurnoverGroup().setCode(rs.getString(index1++));
                        productGroup.getLoanTurnoverGroup().addDescription(new DescriptionObject('X', crtLanguage,
                                                                                                      rs.getString(index1++)));
                    } else {
                        index1 = index1 + 2;
                    }
                    
                    if (productGroup.getRentNotRetTurnoverGroup() != null) {
                        productGroup.getRentNotRetTurnoverGroup().setCode(rs.getString(index1++));
                        productGroup.getRentNotRetTurnoverGroup().addDescription(new DescriptionObject('X', crtLanguage,
                                                                                                              rs.getString(index1++)));
                    } else {
                        index1 = index1 + 2;
                    }
                } else {
                    // skip the placeholder turnover group columns
                    index1 = index1 + 30;
                }
                // A TaxGroup is built before the null check; when the id was null it is dropped
                // and its code and description columns are skipped.
                if (country != null) {
                    TaxGroup taxGroup = new TaxGroup(rs.getLong(index1++));
                    if (!rs.wasNull()) {
                        taxGroup.setCode(rs.getString(index1++));
                        taxGroup.setDescription(rs.getString(index1++));
                        taxGroup.setCountry(country);
                        productGroup.setTaxGroup(taxGroup);
                    } else {
                        index1++;
                        index1++;
                    }
                } else {
                    index1 = index1 + 3;
                }
                // A read error on the exclusion flags is ignored and the row is still added.
                try {
                    // Each flag is read twice, once to test for null and once to use it, so the
                    // index advances only on the second read or in the else branch.
                    if (rs.getString(index1) != null) {
                        productGroup.setCorrectionShortages("Y".equals(rs.getString(index1++)));
                    } else {
                        index1++;
                    }
                    if (rs.getString(index1) != null) {
                        productGroup.setCorrectionOverDeliveries("Y".equals(rs.getString(index1++)));
                    } else {
                        index1++;
                    }
                } catch (SQLException e) {
                    // ignored
                }

                // This read is outside the try, so an error here goes to the outer handler and the
                // whole list is abandoned.
                productGroup.setPriceCheck(rs.getInt(index1++));
                try{
                // A null flag is skipped but still advances the index, so later reads stay
                // aligned.
                if(rs.getString(index1) != null)
                    productGroup.setMountingProduct("Y".equals(rs.getString(index1++)));
                else index1++;
                if(rs.getString(index1) != null)
                    productGroup.setShowOnMountingOrder("Y".equals(rs.getString(index1++)));
                else index1++;
                if(rs.getString(index1) != null)
                    productGroup.setShowOnDismountingOrder("Y".equals(rs.getString(index1++)));
                else index1++;
                if(rs.getString(index1) != null)
                    productGroup.setShowOnPicklistRsc("Y".equals(rs.getString(index1++)));
                else index1++;
                if(rs.getString(index1) != null)
                    productGroup.setUseGradeCategoryDefect("Y".equals(rs.getString(index1++)));
                else index1++;

                } catch (SQLException e) {
                    // ignored
                }
                // Read after the try that covers the display flags, at column 54 when those flags
                // were all read.
                productGroup.setAllowBundleSort("Y".equals(rs.getString(index1++)));

                // Each packing department found triggers a full load through genericLoadInfo, one
                // more lookup per row.
                if(productGroup.getPlantDepartment() != null)
                    genericLoadInfo(productGroup.getPlantDepartment());

                if(productGroup.getSoilReceivingPlantDepartment() != null)
                    genericLoadInfo(productGroup.getSoilReceivingPlantDepartment());

                if (forCentralStockRoom) {
                    productGroup.setFixedStockroom("Y".equals(rs.getString(index1++)));
                    // Read with getInt though the id is a long, so ids above the int range would
                    // be cut.
                    long idStock = rs.getInt(index1++);
                    // On a null stockroom id the code and name columns are stepped over so the
                    // specials columns stay aligned.
                    if (!rs.wasNull()) {
                        productGroup.setDefaultStockroom(new StockRoom(idStock));
                        productGroup.getDefaultStockroom().setCode(rs.getString(index1++));
                        productGroup.getDefaultStockroom().setName(rs.getString(index1++));
                    } else {
                        index1++;
                        index1++;
                    }
                    productGroup.setSpecialsFixedStockroom("Y".equals(rs.getString(index1++)));
                    idStock = rs.getInt(index1++);
                    if (!rs.wasNull()) {
                        productGroup.setSpecialsDefaultStockroom(new StockRoom(idStock));
                        productGroup.getSpecialsDefaultStockroom().setCode(rs.getString(index1++));
                        productGroup.getSpecialsDefaultStockroom().setName(rs.getString(index1++));
                    }
                    else {
                        index1++;
                        index1++;
                    }
                }

                // FULLLOAD is selected only with this module, and is the last column.
                if (hasOutscanBulkPutUpPerRoute) {
                    // The index is not advanced because nothing is read after this column.
                    productGroup.setFullLoad(rs.getInt(index1));
                }

                al.add(productGroup);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return al;
    }

    /**
     * Fills in the related data of a group whose main row is already loaded: activity, tax groups,
     * special charges, departments, turnover groups, flex fields and, with the module, size
     * groups. It also records the group's tax group id in the session for the tax pass of
     * updateProductTurnoverGroups.
     */
    @Override
    public void loadDetails(ProductGroup obj) throws ServerArchipelException {
        ProductGroup productGroup = obj;

        // The activity is loaded without a null check, so the group must already carry one.
        genericLoadInfo(productGroup.getActivity());

        boolean isTaxDefinitionUS = systemSettingsAndModulesMgr.isTaxDefinitionUS(getSession());
        // Same country choice as getCollection: US tax definition uses the session plant's
        // country, otherwise the generic taxable country.
        Country country =(isTaxDefinitionUS) ?
            pdCountry.getTaxableCountry(getSession().getCurrentBusinessUnit().getPlant().getCountry().getID(), false) : pdCountry.getTaxableCountry();

        // With a taxable country only its row is loaded; otherwise all countries that define tax,
        // ordered by country code.
        productGroup.setTaxGroups(pdTaxGroup.loadRelatedTaxGroups(((country != null) ? (LOAD_PRODUCTGROUPTAX +
            " AND PRODUCTGROUPTAX.COUNTRY_ID = " + country.getID() +
            ORDER_BY_COUNTRY) : LOAD_PRODUCTGROUPTAX + ORDER_BY_COUNTRY), productGroup.getID()));

        // Charges come from PRODUCTGROUPCHARGE through the special charge delegate.
        productGroup.setSpecialCharges(getSpecialChargesForProductGroup(productGroup.getID()));

        // Only references already set on the group, usually by loadInfo, are filled in; null ones
        // are left as they are.
        if (productGroup.getPlantDepartment() != null) {
            genericLoadInfo(productGroup.getPlantDepartment());
        }

        if (productGroup.getSoilReceivingPlantDepartment() != null) {
            genericLoadInfo(productGroup.getSoilReceivingPlantDepartment());
        }

        // Turnover groups are loaded one by one, each with its own lookup.
        if (productGroup.getRentTurnoverGroup() != null) {
            genericLoadInfo(productGroup.getRentTurnoverGroup());
        }

        if (productGroup.getWashTurnoverGroup() != null) {
            genericLoadInfo(productGroup.getWashTurnoverGroup());
        }

        if (productGroup.getReplacementTurnoverGroup() != null) {
            genericLoadInfo(productGroup.getReplacementTurnoverGroup());
        }

        if (productGroup.getSalesTurnoverGroup() != null) {
            genericLoadInfo(productGroup.getSalesTurnoverGroup());
        }

        if (productGroup.getLossTurnoverGroup() != null) {
            genericLoadInfo(productGroup.getLossTurnoverGroup());
        }

        if (productGroup.getAdvanceTurnoverGroup() != null) {
            genericLoadInfo(productGroup.getAdvanceTurnoverGroup());
        }

        if (productGroup.getCorrectionsTurnoverGroup() != null) {
            genericLoadInfo(productGroup.getCorrectionsTurnoverGroup());
        }

        if (productGroup.getWashCOGTurnoverGroup() != null) {
            genericLoadInfo(productGroup.getWashCOGTurnoverGroup());
        }

        if (productGroup.getLoanTurnoverGroup() != null) {
            genericLoadInfo(productGroup.getLoanTurnoverGroup());
        }

        if (productGroup.getRentNotRetTurnoverGroup() != null) {
            genericLoadInfo(productGroup.getRentNotRetTurnoverGroup());
        }

        // Reset to 0 first so a group without a tax group does not keep the previous session
        // value.
        setOldTaxGroupID(0);
        if (productGroup.getTaxGroup() != null) {
            setOldTaxGroupID(productGroup.getTaxGroup().getID());
        }

        // Flex fields use the same "ProductGroup" key under which actionsAfterCreatePO and
        // actionsAfterStorePO store them.
        dialogFlexFieldPDHelper.loadFlexFields(productGroup, "ProductGroup");
        // Size groups are loaded only with the CHARGESPECIALSIZE module.
        if (hasChargeSpecialSize()) {
            productGroup.setSizeGroups(pdSizeBillGroupPerProdGroup.loadAll(productGroup.getID()));
        }
    }

    /**
     * Loads the linked charges through LOAD_PRODUCTGROUPCHARGE, passing the SpecialCharge class
     * name as text along with the group id.
     */
    @Override
    public List<SpecialCharge> getSpecialChargesForProductGroup(long productGroupID) throws ServerArchipelException {
        return pdSpecialCharge.loadRelatedChildren(LOAD_PRODUCTGROUPCHARGE, productGroupID,
                                                   "obvatia.bl.billing.SpecialCharge");
    }

    /**
     * Fills an object from the LOAD statement: binds the id, requires one row, reads the 32
     * columns by number, then loads descriptions and the packing department and saves the current
     * turnover group ids in the session for the next store.
     */
    @Override
    public void loadInfo(PreparedStatement stmt, ProductGroup obj) throws Exception {
        ProductGroup prod = obj;
        ResultSet rs = null;

        try {

            stmt.setLong(1, prod.getID());
            rs = stmt.executeQuery();

            // A missing group is reported as no data found rather than leaving the object half
            // filled.
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);

            // Column 1 is the id already on the object, so reading starts at column 2.
            prod.setCode(rs.getString(2));
            prod.setActivity(new Activity(rs.getLong(3)));
            // Only an explicit 'N' marks the group inactive; null or any other value counts as
            // active.
            prod.setActive(!"N".equals(rs.getString(4)));
            prod.setSystemUserID(rs.getLong(5));
            prod.setLegacyProductGroupCode(rs.getString(6));
            prod.setTimestamp(rs.getTimestamp(7));
            // A stored 0 and a SQL null both read as 0 from getLong, so either gives no turnover
            // group.
            prod.setRentTurnoverGroup((rs.getLong(8)) == 0 ? null : new TurnoverGroup(rs.getLong(8)));
            prod.setWashTurnoverGroup((rs.getLong(9)) == 0 ? null : new TurnoverGroup(rs.getLong(9)));
            prod.setReplacementTurnoverGroup((rs.getLong(10)) == 0 ? null : new TurnoverGroup(rs.getLong(10)));
            prod.setSalesTurnoverGroup((rs.getLong(11)) == 0 ? null : new TurnoverGroup(rs.getLong(11)));
            prod.setLossTurnoverGroup((rs.getLong(12)) == 0 ? null : new TurnoverGroup(rs.getLong(12)));
            prod.setAdvanceTurnoverGroup((rs.getLong(13)) == 0 ? null : new TurnoverGroup(rs.getLong(13)));
            prod.setCorrectionsTurnoverGroup((rs.getLong(14)) == 0 ? null : new TurnoverGroup(rs.getLong(14)));

            prod.setCorrectionShortages("Y".equals(rs.getString(15)));
            prod.setCorrectionOverDeliveries("Y".equals(rs.getString(16)));

            prod.setWashCOGTurnoverGroup((rs.getLong(17)) == 0 ? null : new TurnoverGroup(rs.getLong(17)));

            prod.setMountingProduct("Y".equals(rs.getString(18)));
            prod.setShowOnMountingOrder("Y".equals(rs.getString(19)));
            prod.setShowOnDismountingOrder("Y".equals(rs.getString(20)));
            prod.setShowOnPicklistRsc("Y".equals(rs.getString(21)));
            prod.setUseGradeCategoryDefect("Y".equals(rs.getString(22)));
            prod.setCalculationType(rs.getInt(23));

            // Stockroom ids use wasNull, unlike the turnover groups, so a stored 0 still gives a
            // StockRoom with id 0.
            long stockID = rs.getLong(24);
            if (!rs.wasNull()) {
                prod.setDefaultStockroom(new StockRoom(stockID));
            }
            prod.setFixedStockroom("Y".equals(rs.getString(25)));

            stockID = rs.getLong(26);
            if (!rs.wasNull()) {
                prod.setSpecialsDefaultStockroom(new StockRoom(stockID));
            }
            prod.setSpecialsFixedStockroom("Y".equals(rs.getString(27)));

            prod.setLoanTurnoverGroup((rs.getLong(28)) == 0 ? null : new TurnoverGroup(rs.getLong(28)));
            prod.setRentNotRetTurnoverGroup((rs.getLong(29)) == 0 ? null : new TurnoverGroup(rs.getLong(29)));

            prod.setAllowBundleSort("Y".equals(rs.getString(30)));

            prod.setFullLoad(rs.getInt(31));

            prod.setPriceCheck(rs.getInt(32));

            // Descriptions come from the PRODUCTGROUP_DESC helper in all languages, not only the
            // session language.
            prod.setAllDescriptions(pdDescriptionObject.loadDescriptions(prod.getID()));

            // The old turnover group ids are kept in session variables so the following store can
            // tell which products still follow the group; 0 means none was set.
            setOldPGTurnoverGroupRentID(rs.getLong(8));
            setOldPGTurnoverGroupWashID(rs.getLong(9));
            setOldPGTurnoverGroupReplacementID(rs.getLong(10));
            setOldPGTurnoverGroupSalesID(rs.getLong(11));
            setOldPGTurnoverGroupLossID(rs.getLong(12));
            setOldPGTurnoverGroupAdvanceID(rs.getLong(13));
            setOldPGTurnoverGroupCorrectionsID(rs.getLong(14));
            setOldPGTurnoverGroupWashCOGID(rs.getLong(17));
            setOldPGTurnoverGroupLoanID(rs.getLong(28));
            setOldPGTurnoverGroupRentNotRetID(rs.getLong(29));

            // The packing department is read with a separate query for the session plant, or the
            // plantID session variable when no business unit plant is known.
            loadPlantDepartment(Transaction.getConnection(), prod);

        } finally {
            DbUtils.close(rs);
        }
    }

    /**
     * Takes the next table id, binds all 32 CREATE placeholders by fixed number, inserts the row,
     * then writes descriptions and one or more packing department rows; tax groups, charges, flex
     * fields and the other child rows follow in actionsAfterCreatePO.
     */
    @Override
    public long create(PreparedStatement stmt, ProductGroup obj, long sysUserID) throws Exception {
        ProductGroup prod = obj;
        long id = 0;

        // The id is taken before the insert and also set on the object so later child rows can use
        // it.
        id = getTableNextID(Transaction.getConnection(), "PRODUCTGROUP");
        stmt.setLong(1, id);
        obj.setID(id);

        // Positions here are one above the matching STORE positions, since the id is first in
        // CREATE but last in STORE.
        stmt.setString(2, prod.getCode());
        stmt.setLong(3, prod.getActivity().getID());
        stmt.setString(4, (prod.isActive()) ? "Y" : "N");
        stmt.setLong(5, sysUserID);
        stmt.setString(6, prod.getLegacyProductGroupCode());
        // The created row gets the server's current time and the given user id.
        stmt.setTimestamp(7, new java.sql.Timestamp(System.currentTimeMillis()));

        if (prod.getRentTurnoverGroup() == null) {
            stmt.setNull(8, Types.NUMERIC);
        } else {
            stmt.setLong(8, prod.getRentTurnoverGroup().getID());
        }

        if (prod.getWashTurnoverGroup() == null) {
            stmt.setNull(9, Types.NUMERIC);
        } else {
            stmt.setLong(9, prod.getWashTurnoverGroup().getID());
        }

        if (prod.getReplacementTurnoverGroup() == null) {
            stmt.setNull(10, Types.NUMERIC);
        } else {
            stmt.setLong(10, prod.getReplacementTurnoverGroup().getID());
        }

        if (prod.getSalesTurnoverGroup() == null) {
            stmt.setNull(11, Types.NUMERIC);
        } else {
            stmt.setLong(11, prod.getSalesTurnoverGroup().getID());
        }

        if (prod.getLossTurnoverGroup() == null) {
            stmt.setNull(12, Types.NUMERIC);
        } else {
            stmt.setLong(12, prod.getLossTurnoverGroup().getID());
        }

        if (prod.getAdvanceTurnoverGroup() == null) {
            stmt.setNull(13, Types.NUMERIC);
        } else {
            stmt.setLong(13, prod.getAdvanceTurnoverGroup().getID());
        }

        if (prod.getCorrectionsTurnoverGroup() == null) {
            stmt.setNull(14, Types.NUMERIC);
        } else {
            stmt.setLong(14, prod.getCorrectionsTurnoverGroup().getID());
        }

        stmt.setString(15, (prod.isCorrectionShortages()) ? "Y" : "N");
        stmt.setString(16, (prod.isCorrectionOverDeliveries()) ? "Y" : "N");

        if (prod.getWashCOGTurnoverGroup() == null) {
            stmt.setNull(17, Types.NUMERIC);
        } else {
            stmt.setLong(17, prod.getWashCOGTurnoverGroup().getID());
        }

        stmt.setString(18, (prod.isMountingProduct()) ? "Y" : "N");
        stmt.setString(19, (prod.isShowOnMountingOrder()) ? "Y" : "N");
        stmt.setString(20, (prod.isShowOnDismountingOrder()) ? "Y" : "N");

        stmt.setString(21, (prod.isShowOnPicklistRsc()) ? "Y" : "N");
        stmt.setString(22, (prod.isUseGradeCategoryDefect()) ? "Y" : "N");
        stmt.setInt(23, prod.getCalculationType());


        if (prod.getDefaultStockroom() != null) {
            stmt.setLong(24, prod.getDefaultStockroom().getID());
        } else {
            stmt.setNull(24, Types.NUMERIC);
        }

        stmt.setString(25, (prod.isFixedStockroom()) ? "Y" : "N");

        if (prod.getSpecialsDefaultStockroom() != null) {
            stmt.setLong(26, prod.getSpecialsDefaultStockroom().getID());
        } else {
            stmt.setNull(26, Types.NUMERIC);
        }

        stmt.setString(27, (prod.isSpecialsFixedStockroom()) ? "Y" : "N");

        if (prod.getLoanTurnoverGroup() == null) {
            stmt.setNull(28, Types.NUMERIC);
        } else {
            stmt.setLong(28, prod.getLoanTurnoverGroup().getID());
        }

        if (prod.getRentNotRetTurnoverGroup() == null) {
            stmt.setNull(29, Types.NUMERIC);
        } else {
            stmt.setLong(29, prod.getRentNotRetTurnoverGroup().getID());
        }

        stmt.setString(30, (prod.isAllowBundleSort()) ? "Y" : "N");

        stmt.setInt(31, prod.getFullLoad());
        stmt.setInt(32, prod.getPriceCheck());

        // Unlike store, the row count is not checked; a failed insert surfaces only as an
        // exception.
        stmt.execute();

        // Descriptions are written under the new id, after the main row exists.
        pdDescriptionObject.storeDescriptions(id, sysUserID, prod.getAllDescriptions());

        // With isInsertAllPD a packing department row is written for each plant department with
        // defaults, each under its own plant; otherwise one row for the session plant.
        if (prod.isInsertAllPD()) {
            ArrayList plantDepts = pdPlantDepartment.getAllPlantDepartmentWithDefaults(Transaction.getConnection());
            Iterator it = plantDepts.iterator();
            while (it.hasNext()) {
                PlantDepartment pd = (PlantDepartment) it.next();
                // This overwrites the group's plant department, so after the loop it holds the
                // last department in the list.
                prod.setPlantDepartment(pd);
                insertPlantDepartment(Transaction.getConnection(),
                                      prod,
                                      sysUserID,
                                      pd.getPlant().getID());
            }
        } else {
            // The session business unit must have a plant here, or the plant id cannot be taken.
            insertPlantDepartment(Transaction.getConnection(),
                                  prod,
                                  sysUserID,
                                  getSession().getCurrentBusinessUnit().getPlant().getID());
        }
        // The id returned here is the one already set on the object before the insert.
        return id;
    }

    /**
     * Same insert as the variant below but always for the session plant.
     */
    private void insertPlantDepartment(Connection conn, ProductGroup productGroup,
                                           long systemUserID) throws ServerArchipelException {
        PreparedStatement stmt = null;
        // One timestamp per call, taken before the statement is prepared.
        Timestamp timestamp = new java.sql.Timestamp(System.currentTimeMillis());

        try {
            String sqlStatement =
                "insert into PACKINGDEPARTMENTDEFINITION(PRODUCTGROUP_ID, PLANT_ID, " +
                "PLANTDEPARTMENT_ID, SOILRECEIVEPLANTDEPARTMENT_ID, SYSTEMUSER_ID, TIMESTAMP)" +
                " values (?, ?, ?, ?, ?, ?) ";

            stmt = conn.prepareStatement(sqlStatement);


            stmt.setLong(1, productGroup.getID());
            // The plant comes from the session business unit, so this form needs a current
            // business unit with a plant.
            stmt.setLong(2, getSession().getCurrentBusinessUnit().getPlant().getID());

            if (productGroup.getPlantDepartment() != null) {
                stmt.setLong(3, productGroup.getPlantDepartment().getID());
            } else {
                stmt.setNull(3, Types.NUMERIC);
            }

            if (productGroup.getSoilReceivingPlantDepartment() != null) {
                stmt.setLong(4, productGroup.getSoilReceivingPlantDepartment().getID());
            } else {
                stmt.setNull(4, Types.NUMERIC);
            }

            stmt.setLong(5, systemUserID);
            stmt.setTimestamp(6, timestamp);

            stmt.executeUpdate();
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            // Errors while closing also go to the handler, after any earlier error has already
            // been handled.
            try {
                DbUtils.close(stmt);
            } catch (Exception e) {
                ExceptionHandlerServer.handle(e);
            }
        }
    }

    /**
     * Writes one PACKINGDEPARTMENTDEFINITION row for the group under the given plant, with both
     * department ids nullable; store calls it when the update found no row, and create calls it
     * per plant department or for the session plant.
     */
    private void insertPlantDepartment(Connection conn, ProductGroup productGroup,
                                       long systemUserID, long plantID) throws ServerArchipelException {
        PreparedStatement stmt = null;
        Timestamp timestamp = new java.sql.Timestamp(System.currentTimeMillis());

        try {
           String sqlStatement =
                "insert into PACKINGDEPARTMENTDEFINITION(PRODUCTGROUP_ID, PLANT_ID, " +
                "PLANTDEPARTMENT_ID, SOILRECEIVEPLANTDEPARTMENT_ID, SYSTEMUSER_ID, TIMESTAMP)" +
                " values (?, ?, ?, ?, ?, ?) ";

            stmt = conn.prepareStatement(sqlStatement);


            stmt.setLong(1, productGroup.getID());
            // The plant is passed in rather than taken from the session, which lets create write
            // rows for plants other than the session's.
            stmt.setLong(2, plantID);

            if (productGroup.getPlantDepartment() != null) {
                stmt.setLong(3, productGroup.getPlantDepartment().getID());
            } else {
                stmt.setNull(3, Types.NUMERIC);
            }

            if (productGroup.getSoilReceivingPlantDepartment() != null) {
                stmt.setLong(4, productGroup.getSoilReceivingPlantDepartment().getID());
            } else {
                stmt.setNull(4, Types.NUMERIC);
            }

            stmt.setLong(5, systemUserID);
            stmt.setTimestamp(6, timestamp);

            // Errors, including a duplicate row for the same group and plant, are handed to
            // ExceptionHandlerServer and nothing is returned to the caller.
            stmt.executeUpdate();
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            try {
                DbUtils.close(stmt);
            } catch (Exception e) {
                ExceptionHandlerServer.handle(e);
            }
        }
    }

    /**
     * Returns the number of rows updated, 0 when no row exists or when an error was handled, and
     * store then inserts one.
     */
    private int updatePlantDepartment(Connection conn, ProductGroup productGroup,
                                      long systemUserID) throws ServerArchipelException {
        PreparedStatement stmt = null;
        Timestamp timestamp = new java.sql.Timestamp(System.currentTimeMillis());

        try {
            String sqlStatement =
                "update PACKINGDEPARTMENTDEFINITION set PLANTDEPARTMENT_ID = ?, SOILRECEIVEPLANTDEPARTMENT_ID = ?, " +
                "SYSTEMUSER_ID = ?, TIMESTAMP = ? where PRODUCTGROUP_ID = ? and PLANT_ID = ?";

            stmt = conn.prepareStatement(sqlStatement);

            // A null department clears the column, so a store can remove a department assignment.
            if(productGroup.getPlantDepartment() != null)
                stmt.setLong(1, productGroup.getPlantDepartment().getID());
            else
                stmt.setNull(1,Types.NUMERIC);

            if(productGroup.getSoilReceivingPlantDepartment() != null)
                stmt.setLong(2, productGroup.getSoilReceivingPlantDepartment().getID());
            else
                stmt.setNull(2,Types.NUMERIC);

            stmt.setLong(3, systemUserID);
            stmt.setTimestamp(4, timestamp);

            stmt.setLong(5, productGroup.getID());
            // The plant comes from the session business unit, the same plant store's fallback
            // insert uses, so the pair acts as update-or-insert for that plant.
            stmt.setLong(6, getSession().getCurrentBusinessUnit().getPlant().getID());

            return stmt.executeUpdate();
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            try {
                DbUtils.close(stmt);
            } catch (Exception e) {
                ExceptionHandlerServer.handle(e);
            }
        }
        return 0;
    }

    /**
     * Looks up the packing department of the session plant, or the plantID session variable when
     * there is no business unit or plant; with no row both departments become null.
     */
    private void loadPlantDepartment(Connection conn, ProductGroup productGroup) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Timestamp timestamp = new java.sql.Timestamp(System.currentTimeMillis());
        try {
            String sqlStatement =
                    "select PLANTDEPARTMENT_ID,SOILRECEIVEPLANTDEPARTMENT_ID from PACKINGDEPARTMENTDEFINITION " +
                    "where PRODUCTGROUP_ID = ? and PLANT_ID = ?";

            // The group id is bound first; the plant is chosen below from the session.
            stmt = conn.prepareStatement(sqlStatement);
            stmt.setLong(1, productGroup.getID());

            long plantIdUsedForBinding = -1;
            if(getSession().getCurrentBusinessUnit() != null && getSession().getCurrentBusinessUnit().getPlant() != null) {
                plantIdUsedForBinding = getSession().getCurrentBusinessUnit().getPlant().getID();
            }
            else {
                plantIdUsedForBinding = getPlantID();
            }
            stmt.setLong(2, plantIdUsedForBinding);
            rs = stmt.executeQuery();

            // Only the first row is read; the group and plant pair is expected to give at most
            // one.
            if (rs.next()) {
                long id = rs.getLong(1);
                if (rs.wasNull()) {
                    productGroup.setPlantDepartment(null);
                } else {
                    productGroup.setPlantDepartment(new PlantDepartment(id));
                }

                long id2 = rs.getLong(2);
                if (rs.wasNull()) {
                    productGroup.setSoilReceivingPlantDepartment(null);
                } else {
                    productGroup.setSoilReceivingPlantDepartment(new PlantDepartment(id2));
                }
            }
            else {
                // With no row both departments are cleared, so a reloaded object does not keep
                // departments from before.
                productGroup.setPlantDepartment(null);
                productGroup.setSoilReceivingPlantDepartment(null);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
    }



    /**
     * Runs after the insert so the new id exists for the tax, charge, flex field, size and billing
     * rows.
     */
    @Override
    protected void actionsAfterCreatePO(ProductGroup obj) throws ServerArchipelException {
        // Child rows are written in this order: tax groups, special charges, flex fields, size
        // groups with the module, then the billing record.
        ProductGroup prod = obj;

        // Only adds tax rows, because a new group has none yet to update.
        pdTaxGroup.updateRelatedTaxGroups(ADD_PRODUCTGROUPTAX, prod.getID(), prod.getTaxGroups(), false);
        pdSpecialCharge.updateRelatedChildren(ADD_PRODUCTGROUPCHARGE, REMOVE_PRODUCTGROUPCHARGE, prod.getID(),
                                              prod.getSpecialCharges());
        dialogFlexFieldPDHelper.storeFlexFields(obj, "ProductGroup");
        if (hasChargeSpecialSize()) {
            // Size groups are stored under the new id only with the CHARGESPECIALSIZE module.
            genericStoreAll(obj.getID(), (ArrayList) obj.getSizeGroups());
        }
        createOrStoreProductGroupBM6(obj);
    }

    /**
     * Child rows are written after the main row: tax groups are updated or created, special
     * charges synced, and product turnover groups pushed down only when USETURNOVERGROUP is on.
     */
    @Override
    protected void actionsAfterStorePO(ProductGroup prod) throws ServerArchipelException {

        // Existing tax rows are updated and missing ones added, both through the PRODUCTGROUPTAX
        // constants.
        pdTaxGroup.updateORCreateRelatedTaxGroups(MODIFY_PRODUCTGROUPTAX, ADD_PRODUCTGROUPTAX,
                                                  prod.getID(), prod.getTaxGroups());

        pdSpecialCharge.updateRelatedChildren(ADD_PRODUCTGROUPCHARGE, REMOVE_PRODUCTGROUPCHARGE, prod.getID(),prod.getSpecialCharges());

        boolean useTurnoverGroups = false;
        try {
            // A failure to read the setting is only logged, and products are then left unchanged.
            useTurnoverGroups = systemSettingsAndModulesMgr.getBooleanSettingValue("USETURNOVERGROUP");
        } catch (Exception ex) {
            ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
        }

        if (useTurnoverGroups) {
            updateProductTurnoverGroups(prod);
        }

        // if code has changed update productlink accordingly.
        if (getOldProductGroupCode().compareTo(prod.getCode()) != 0) {
            updateProductLink(prod);
        }

        dialogFlexFieldPDHelper.storeFlexFields(prod, "ProductGroup");
        if (hasChargeSpecialSize()) {
            ArrayList<SizeBillGroupPerProdGroup> sizeGroupingList = (ArrayList) prod.getSizeGroups();
            genericStoreAll(prod.getID(), sizeGroupingList);
        }
        createOrStoreProductGroupBM6(prod);
    }

    /**
     * Only with the BILLINGMETHOD6 module; the extra record shares the product group's id.
     */
    private void createOrStoreProductGroupBM6(ProductGroup productGroup) throws ServerArchipelException {
        if (systemSettingsAndModulesMgr.hasModule(ABSModules.BILLINGMETHOD6) &&
            productGroup.getProductGroupBM6() != null) {
            // The billing record takes the group id before it is written, so both share the key.
            productGroup.getProductGroupBM6().setID(productGroup.getID());
            pdProductGroupBM6.createOrStoreProductGroupBM6(productGroup.getProductGroupBM6());
        }
    }

    /**
     * Runs before the update is written, while PRODUCTGROUP still holds the old activity.
     */
    @Override
    protected void actionsBeforeStorePO(ProductGroup prod) throws ServerArchipelException {
        // A duplicate customer activity is treated as already present and ignored.
        try {
            createCustomerActivities(prod);
        } catch (UniqueConstrainedException ucex) {
            // ignored
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        }

        // store old prod group code temporary to identity change on apply.
        ProductGroup prod1 = new ProductGroup(prod.getID());

        // A fresh object is loaded so the code read is the one still in the database, not the
        // edited value on prod.
        loadInfo(prod1);

        setOldProductGroupCode(prod1.getCode());
    }

    /**
     * When the activity of the group changes, gives each customer linked to the group a
     * CUSTOMERACTIVITIES row for the new activity, copying invoice frequency and cutoff date from
     * the old activity. Customers who already have it, or whose default business unit does not
     * carry the new activity, are skipped.
     */
    protected void createCustomerActivities(ProductGroup pg) throws ServerArchipelException {
        // Only the user id and the activity ids below feed the insert.
        long crtBusinessUnitID = getSession().getCurrentBusinessUnit().getID();
        long crtSysUserID = getSession().getSysUserProfile().getID();
        long newActivityID = pg.getActivity().getID();
        long oldActivityID = -1;

        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            conn = Transaction.getConnection();

            // Called from actionsBeforeStorePO, so this still reads the activity stored before the
            // update.
            String sqlStatement = "SELECT ACTIVITY_ID from PRODUCTGROUP " +
            "WHERE PRODUCTGROUP_ID = ? ";
            stmt = conn.prepareStatement(sqlStatement);
            stmt.setLong(1, pg.getID());
            rs = stmt.executeQuery();
            if (rs.next()) {
                oldActivityID = rs.getLong(1);
            }

            // An unchanged activity needs no new customer rows; an unknown group keeps -1 and so
            // never matches a real activity id.
            if(oldActivityID == newActivityID) {
                return;
            }

            // Copies each linked customer's old-activity row into one for the new activity, with
            // the customer's default business unit as both process and invoice unit and the final
            // invoice flag set to 'N'. Customers without a row for the old activity are not joined
            // and so get nothing.
            sqlStatement =
                    "INSERT INTO CUSTOMERACTIVITIES (ACTIVITY_ID, CUSTOMER_ID, " +
                    " PROCESSBUSINESSUNIT_ID, INVOICEBUSINESSUNIT_ID, SYSTEMUSER_ID, TIMESTAMP, FINALINVOICECREATED, INVOICEFREQUENCY_ID, CUTOFFDATE) " +
                    " SELECT DISTINCT ?, pgpc.CUSTOMER_ID, c.DEFAULTBUSINESSUNIT_ID , c.DEFAULTBUSINESSUNIT_ID, ?, ?, 'N', oldCA.INVOICEFREQUENCY_ID, oldCA.CUTOFFDATE " +
                    " FROM PRODUCTGROUPPERCUSTOMER pgpc, CUSTOMER c, CUSTOMERACTIVITIES oldCA " +
                    " WHERE pgpc.CUSTOMER_ID = c.CUSTOMER_ID AND " +
                    " pgpc.CUSTOMER_ID = oldCA.CUSTOMER_ID AND " +
                    " pgpc.PRODUCTGROUP_ID = ? AND " +
                    " oldCA.ACTIVITY_ID = ? AND " +
                    " NOT EXISTS (SELECT x.ACTIVITY_id from CUSTOMERACTIVITIES x " +
                    " WHERE x.ACTIVITY_ID = ? AND " +
                    " x.CUSTOMER_ID = pgpc.CUSTOMER_ID " +
                    " ) AND " + //the bit below means that the business unit c.DEFAULTBUSINESSUNIT_ID is included as a business unit for the activity
                    " EXISTS (SELECT y.ACTIVITY_id from BUSINESSUNITACTIVITIES y " +
                    " WHERE y.ACTIVITY_ID = ? AND " +
                    " y.BUSINESSUNIT_ID = c.DEFAULTBUSINESSUNIT_ID) ";

            // The select statement is closed before the variable is reused for the insert; its
            // result set stays open until the finally block.
            DbUtils.close(stmt);
            stmt = conn.prepareStatement(sqlStatement);
            // Binds: 1 new activity, 2 user, 3 timestamp, 4 group, 5 old activity, 6 new activity
            // for NOT EXISTS, 7 new activity for the business unit check. Example: group 8 moving
            // from activity 3 to 5 gives 5, user, now, 8, 3, 5, 5.
            stmt.setLong(1, newActivityID);
            stmt.setLong(2, crtSysUserID);
            stmt.setTimestamp(3, new java.sql.Timestamp(System.currentTimeMillis()));
            stmt.setLong(4, pg.getID());
            stmt.setLong(5, oldActivityID);
            stmt.setLong(6, newActivityID);
            stmt.setLong(7, newActivityID);

            stmt.execute();
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            try {
                DbUtils.close(stmt);
                if (rs != null) {
                    rs.close();
                }
            } catch (Exception ex) {
                ExceptionHandlerServer.handle(ex);
            }
        }
    }

    /**
     * Maps a criteria property to its column; turnover groups use the join aliases A to J from
     * getCollection, so those properties only work when turnover groups are joined. Unknown names
     * throw.
     */
    public static String getDBColumnByPropertyName(String property) {
        if (property.equals("code"))
            return "PRODUCTGROUP.CODE";

        else if ("businessUnitId".equals(property))
            return "BUSINESSUNITACTIVITIES.BUSINESSUNIT_ID";

        else if (property.equals("active"))
            return "PRODUCTGROUP.ACTIVE";

        else if (property.equals("rentturnovergroup"))
            return "A.CODE";

        else if (property.equals("washturnovergroup"))
            return "B.CODE";

        else if (property.equals("replacementturnovergroup"))
            return "C.CODE";

        else if (property.equals("salesturnovergroup"))
            return "D.CODE";

        else if (property.equals("lossturnovergroup"))
            return "E.CODE";

        else if (property.equals("advanceturnovergroup"))
            return "F.CODE";

        else if (property.equals("correctionssturnovergroup"))
            return "G.CODE";

        else if (property.equals("washcogturnovergroup"))
            return "H.CODE";

        else if (property.equals("loanturnovergroup")) {
            return "I.CODE";
        } else if(property.equals("rentnotretturnovergroup")) {
            return "J.CODE";
        } else if (property.equals("allowbundlesort"))
            return "PRODUCTGROUP.ALLOWBUNDLESORT";
        else if (property.equals("fullload")) {
            return "PRODUCTGROUP.FULLLOAD";
        }

        throw new IllegalArgumentException("Wrong property : " + property);
    }

    /**
     * Resolves a criteria property to an SQL expression: "description" becomes a subselect in the
     * session language, "activity." properties go to the activity delegate, anything else goes to
     * the static mapping.
     */
    @Override
    public String getDBColumnByProperty(String property) {
        if ("description".equals(property)) {
            return PersistenceDelegate.getCFsDescriptionSubSelect("PRODUCTGROUP.PRODUCTGROUP_ID", "PRODUCTGROUP",
                                              String.valueOf(getSession().getCurrentLanguage().getID()));
        }

        // "activity." is 9 characters; the rest is resolved by the activity delegate.
        if (property.startsWith("activity.")) {
            return PDActivity.getDBColumnByPropertyName(property.substring(9));
        }
        return getDBColumnByPropertyName(property);
    }

    @Override
    public String getDescription(long parentID, long languageID) throws ServerArchipelException {
        // Returns the description of the group in one language from the description helper; on
        // failure the handler is called and null is returned if it does not throw.
        try {
            return pdDescriptionObject.getDescription(parentID, languageID);
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex);
            return null;
        }
    }

    /**
     * Returns the description of the product's group, or the empty string when no product with
     * that id is found.
     */
    @Override
    public String getDescriptionByProduct(long productID, long languageID) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        // Starts empty, so a product without a group or a failed query that the handler does not
        // rethrow gives "" rather than null.
        String result = "";

        try {
            String sqlStatement =
                "select " + getCFsDescriptionSubSelect("PG.PRODUCTGROUP_ID", "PRODUCTGROUP") + "  from PRODUCT P " +
                "  join PRODUCTGROUP PG " + "    on PG.PRODUCTGROUP_ID = P.PRODUCTGROUP_ID" +
                "  where P.PRODUCT_ID = ? ";
            // The description subselect takes the language as its first bind, so the product id is
            // second.
            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, languageID);
            stmt.setLong(2, productID);

            rs = stmt.executeQuery();
            if (rs.next()) {
                result = rs.getString(1);
            }

        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return result;
    }

    /**
     * Pushes turnover group changes on the group down to its products. The first query picks
     * products where at least one turnover column equals the group's old value, since the product
     * of the differences is then zero: with old rent 12 and a product rent of 12, the factor (12 -
     * 12) zeroes the product. Nulls count as 0 through coalesce, and unset old values are -1 in
     * the session, so their factors never reach zero. A second pass runs when the tax group
     * changed.
     */
    public void updateProductTurnoverGroups(ProductGroup productGroup) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        // The country here is always the generic taxable country, without the US plant-based
        // choice used elsewhere in this class.
        Country country = pdCountry.getTaxableCountry();
        PreparedStatement stmt = null;
        PreparedStatement stmtUpdate = null;
        ResultSet rs = null;
        String sqlStatement = null;
        long crtProductTurnoverGroupRentID = 0;
        long crtProductTurnoverGroupWashID = 0;
        long crtProductTurnoverGroupReplacementD = 0;
        long crtProductTurnoverGroupSalesD = 0;
        long crtProductTurnoverGroupLossID = 0;
        long crtProductTurnoverGroupAdvanceID = 0;
        long crtProductTurnoverGroupCorrectionsID = 0;
        long crtProductTurnoverGroupWashCOGID = 0;
        long crtProductTurnoverGroupLoanID = 0;
        long crtProductTurnoverGroupRentNotRetID = 0;
        long productID = 0;
        try {
            boolean isTaxDefinitionUS = systemSettingsAndModulesMgr.isTaxDefinitionUS(getSession());
            sqlStatement =
                    "UPDATE PRODUCT SET " + "TIMESTAMP = ?, SYSTEMUSER_ID = ?, " +
                    "RENTTURNOVERGROUP_ID = ? , WASHTURNOVERGROUP_ID = ?, REPLACEMENTTURNOVERGROUP_ID = ? , " +
                    "SALESTURNOVERGROUP_ID = ?, LOSSTURNOVERGROUP_ID = ?,  ADVANCETURNOVERGROUP_ID = ?, " +
                    "CORRECTIONSTURNOVERGROUP_ID = ? , WASHCOGTURNOVERGROUP_ID = ?, LOANTURNOVERGROUP_ID = ?, RENTNOTRETTURNOVERGROUP_ID = ? " +
                    "  WHERE " +
                    "PRODUCT_ID = ? ";
            // One update statement is prepared and rebound for every product in both passes.
            stmtUpdate = con.prepareStatement(sqlStatement);

            sqlStatement =
                    " SELECT RENTTURNOVERGROUP_ID, WASHTURNOVERGROUP_ID, REPLACEMENTTURNOVERGROUP_ID, SALESTURNOVERGROUP_ID, " +
                    "LOSSTURNOVERGROUP_ID, ADVANCETURNOVERGROUP_ID, CORRECTIONSTURNOVERGROUP_ID, WASHCOGTURNOVERGROUP_ID, " +
                    " LOANTURNOVERGROUP_ID, RENTNOTRETTURNOVERGROUP_ID, PRODUCT_ID from PRODUCT WHERE " +
                    "PRODUCTGROUP_ID = ? AND (coalesce(RENTTURNOVERGROUP_ID, 0) - ?) * " +
                    "(coalesce(WASHTURNOVERGROUP_ID, 0) - ?) * (coalesce(REPLACEMENTTURNOVERGROUP_ID, 0) - ?) * " +
                    "(coalesce(SALESTURNOVERGROUP_ID, 0) - ?) * (coalesce(LOSSTURNOVERGROUP_ID, 0) - ?) * " +
                    "(coalesce(ADVANCETURNOVERGROUP_ID, 0) - ?) * (coalesce(CORRECTIONSTURNOVERGROUP_ID, 0) - ?) * " +
                    "(coalesce(WASHCOGTURNOVERGROUP_ID, 0) - ?) * (coalesce(LOANTURNOVERGROUP_ID, 0) - ?) *" +
                    " (coalesce(RENTNOTRETTURNOVERGROUP_ID, 0) - ?) = 0 ";
            // With a non-US tax definition, a taxable country and a group tax group, the first
            // pass is limited to products whose tax row for that country already has the group's
            // current tax group; both ids are written into the text.
            if (!isTaxDefinitionUS && country != null && productGroup.getTaxGroup() != null) {
                sqlStatement +=
                        " and (select TAXGROUP_ID from PRODUCTTAX " +
                        "where PRODUCTTAX.PRODUCT_ID = PRODUCT.PRODUCT_ID and COUNTRY_ID =  " + country.getID() + ") = " +
                        productGroup.getTaxGroup().getID();
            }
            stmt = con.prepareStatement(sqlStatement);

            // Bind 1 is the group and binds 2 to 11 are the old ids in the same order as the
            // coalesce factors.
            stmt.setLong(1, productGroup.getID());
            stmt.setLong(2, getOldPGTurnoverGroupRentID());
            stmt.setLong(3, getOldPGTurnoverGroupWashID());
            stmt.setLong(4, getOldPGTurnoverGroupReplacementID());
            stmt.setLong(5, getOldPGTurnoverGroupSalesID());
            stmt.setLong(6, getOldPGTurnoverGroupLossID());
            stmt.setLong(7, getOldPGTurnoverGroupAdvanceID());
            stmt.setLong(8, getOldPGTurnoverGroupCorrectionsID());
            stmt.setLong(9, getOldPGTurnoverGroupWashCOGID());
            stmt.setLong(10, getOldPGTurnoverGroupLoanID());
            stmt.setLong(11, getOldPGTurnoverGroupRentNotRetID());

            rs = stmt.executeQuery();
            while (rs.next()) {
                // update all product from productgroup
                crtProductTurnoverGroupRentID = rs.getLong(1);
                // -1 marks a null column, which then takes the group's new value in the checks
                // below.
                if (rs.wasNull()) {
                    crtProductTurnoverGroupRentID = -1;
                }
                crtProductTurnoverGroupWashID = rs.getLong(2);
                if (rs.wasNull()) {
                    crtProductTurnoverGroupWashID = -1;
                }
                crtProductTurnoverGroupReplacementD = rs.getLong(3);
                if (rs.wasNull()) {
                    crtProductTurnoverGroupReplacementD = -1;
                }
                crtProductTurnoverGroupSalesD = rs.getLong(4);
                if (rs.wasNull()) {
                    crtProductTurnoverGroupSalesD = -1;
                }
                crtProductTurnoverGroupLossID = rs.getLong(5);
                if (rs.wasNull()) {
                    crtProductTurnoverGroupLossID = -1;
                }

                crtProductTurnoverGroupAdvanceID = rs.getLong(6);
                if (rs.wasNull()) {
                    crtProductTurnoverGroupAdvanceID = -1;
                }

                crtProductTurnoverGroupCorrectionsID = rs.getLong(7);
                if (rs.wasNull()) {
                    crtProductTurnoverGroupCorrectionsID = -1;
                }

                crtProductTurnoverGroupWashCOGID = rs.getLong(8);
                if (rs.wasNull()) {
                    crtProductTurnoverGroupWashCOGID = -1;
                }

                crtProductTurnoverGroupLoanID = rs.getLong(9);
                if (rs.wasNull()) {
                    crtProductTurnoverGroupLoanID = -1;
                }
                
                // The loan column is read twice; the second read gives the same value and leaves
                // wasNull referring to column 9.
                crtProductTurnoverGroupLoanID = rs.getLong(9);
                if (rs.wasNull()) {
                    crtProductTurnoverGroupLoanID = -1;
                }
                
                crtProductTurnoverGroupRentNotRetID = rs.getLong(10);
                if (rs.wasNull()) {
                    crtProductTurnoverGroupRentNotRetID = -1;
                }
                productID = rs.getLong(11);

                boolean updateProduct = false;
                // Timestamp and user are bound on every row, since the statement is reused for
                // each product.
                stmtUpdate.setTimestamp(1, new Timestamp(System.currentTimeMillis()));
                stmtUpdate.setLong(2, getSysUserID());

                // A product keeps its own value only where it differs from the group's old value;
                // matching or null columns take the group's new value. The row is written only if
                // some column was left as the product's own, so products fully matching the group
                // are skipped here.
                if (crtProductTurnoverGroupRentID != -1 && crtProductTurnoverGroupRentID != getOldPGTurnoverGroupRentID()) {
                    stmtUpdate.setLong(3, crtProductTurnoverGroupRentID);
                    updateProduct = true;
                } else {
                    // This reads the new group value without a null check, so every turnover group
                    // except loan and rent-not-returned must be set when turnover groups are in
                    // use.
                    stmtUpdate.setLong(3, productGroup.getRentTurnoverGroup().getID());
                }

                if (crtProductTurnoverGroupWashID != -1 && getOldPGTurnoverGroupWashID() != crtProductTurnoverGroupWashID) {
                    stmtUpdate.setLong(4, crtProductTurnoverGroupWashID);
                    updateProduct = true;
                } else {
                    stmtUpdate.setLong(4, productGroup.getWashTurnoverGroup().getID());
                }

                if (crtProductTurnoverGroupReplacementD != -1 && getOldPGTurnoverGroupReplacementID() != crtProductTurnoverGroupReplacementD) {
                    stmtUpdate.setLong(5, crtProductTurnoverGroupReplacementD);
                    updateProduct = true;
                } else {
                    stmtUpdate.setLong(5, productGroup.getReplacementTurnoverGroup().getID());
                }

                if (crtProductTurnoverGroupSalesD != -1 && getOldPGTurnoverGroupSalesID() != crtProductTurnoverGroupSalesD) {
                    stmtUpdate.setLong(6, crtProductTurnoverGroupSalesD);
                    updateProduct = true;
                } else {
                    stmtUpdate.setLong(6, productGroup.getSalesTurnoverGroup().getID());
                }

                if (crtProductTurnoverGroupLossID != -1 && getOldPGTurnoverGroupLossID() != crtProductTurnoverGroupLossID) {
                    stmtUpdate.setLong(7, crtProductTurnoverGroupLossID);
                    updateProduct = true;
                } else {
                    stmtUpdate.setLong(7, productGroup.getLossTurnoverGroup().getID());
                }

                if (crtProductTurnoverGroupAdvanceID != -1 && getOldPGTurnoverGroupAdvanceID() != crtProductTurnoverGroupAdvanceID) {
                    stmtUpdate.setLong(8, crtProductTurnoverGroupAdvanceID);
                    updateProduct = true;
                } else {
                    stmtUpdate.setLong(8, productGroup.getAdvanceTurnoverGroup().getID());
                }

                if (crtProductTurnoverGroupCorrectionsID != -1 && getOldPGTurnoverGroupCorrectionsID() != crtProductTurnoverGroupCorrectionsID) {
                    stmtUpdate.setLong(9, crtProductTurnoverGroupCorrectionsID);
                    updateProduct = true;
                } else {
                    stmtUpdate.setLong(9, productGroup.getCorrectionsTurnoverGroup().getID());
                }

                if (crtProductTurnoverGroupWashCOGID != -1 && getOldPGTurnoverGroupWashCOGID() != crtProductTurnoverGroupWashCOGID) {
                    stmtUpdate.setLong(10, crtProductTurnoverGroupWashCOGID);
                    updateProduct = true;
                } else {
                    stmtUpdate.setLong(10, productGroup.getWashCOGTurnoverGroup().getID());
                }

                // Loan and rent-not-returned may be unset on the group; their column becomes null
                // then instead of failing on getID.
                if (crtProductTurnoverGroupLoanID != -1 && getOldPGTurnoverGroupLoanID() != crtProductTurnoverGroupLoanID) {
                    stmtUpdate.setLong(11, crtProductTurnoverGroupLoanID);
                    updateProduct = true;
                } else if (productGroup.getLoanTurnoverGroup() == null) {
                    stmtUpdate.setNull(11, Types.NUMERIC);
                } else {
                    stmtUpdate.setLong(11, productGroup.getLoanTurnoverGroup().getID());
                }
                
                if (crtProductTurnoverGroupRentNotRetID != -1 && crtProductTurnoverGroupRentNotRetID != getOldPGTurnoverGroupRentNotRetID()) {
                    stmtUpdate.setLong(12, crtProductTurnoverGroupRentNotRetID);
                    updateProduct = true;
                } else if (productGroup.getRentNotRetTurnoverGroup() == null) {
                    stmtUpdate.setNull(12, Types.NUMERIC);
                } else {
                    stmtUpdate.setLong(12, productGroup.getRentNotRetTurnoverGroup().getID());
                }

                stmtUpdate.setLong(13, productID);

                // Rows are still bound for skipped products; the values are simply replaced on the
                // next row.
                if (updateProduct) {
                    stmtUpdate.executeUpdate();
                }
            }
            // Runs only when the tax group changed, for non-US tax definition with a taxable
            // country; it revisits products still on the old tax group.
            if (productGroup.getTaxGroup() != null && getOldTaxGroupID() != productGroup.getTaxGroup().getID() && !isTaxDefinitionUS && country != null) {
                //Update for tax group
                sqlStatement =
                        "select RENTTURNOVERGROUP_ID,\r\n" + "       WASHTURNOVERGROUP_ID,\r\n" +
                        "       REPLACEMENTTURNOVERGROUP_ID,\r\n" + "       SALESTURNOVERGROUP_ID,\r\n" +
                        "       LOSSTURNOVERGROUP_ID,\r\n" + "       ADVANCETURNOVERGROUP_ID,\r\n" +
                        "       CORRECTIONSTURNOVERGROUP_ID,\r\n" + "       WASHCOGTURNOVERGROUP_ID,\r\n" +
                        "       LOANTURNOVERGROUP_ID,\r\n" + "       RENTNOTRETTURNOVERGROUP_ID,\r\n" + "       PRODUCT_ID\r\n" +
                        "  from PRODUCT\r\n" + " where PRODUCTGROUP_ID = ?\r\n" + "   and (select TAXGROUP_ID\r\n" +
                        "          from PRODUCTTAX\r\n" + "         where PRODUCTTAX.PRODUCT_ID = PRODUCT.PRODUCT_ID\r\n" +
                        "           and COUNTRY_ID = " + country.getID() + "           ) = " + getOldTaxGroupID() +
                        "   and (coalesce(RENTTURNOVERGROUP_ID, 0) - ?) * (coalesce(WASHTURNOVERGROUP_ID, 0) - ?) *\r\n" +
                        "       (coalesce(REPLACEMENTTURNOVERGROUP_ID, 0) - ?) * (coalesce(SALESTURNOVERGROUP_ID, 0) - ?) *\r\n" +
                        "       (coalesce(LOSSTURNOVERGROUP_ID, 0) - ?) * (coalesce(ADVANCETURNOVERGROUP_ID, 0) - ?) *\r\n" +
                        "       (coalesce(CORRECTIONSTURNOVERGROUP_ID, 0) - ?) * (coalesce(WASHCOGTURNOVERGROUP_ID, 0) - ?) *\r\n" +
                        "       (coalesce(LOANTURNOVERGROUP_ID, 0) - ?) * (coalesce(RENTNOTRETTURNOVERGROUP_ID, 0) - ?) = 0 ";
                DbUtils.close(stmt);
                stmt = con.prepareStatement(sqlStatement);

                stmt.setLong(1, productGroup.getID());
                // Same bind order as the first query; only the tax condition differs, selecting
                // products still on the old tax group.
                stmt.setLong(2, getOldPGTurnoverGroupRentID());
                stmt.setLong(3, getOldPGTurnoverGroupWashID());
                stmt.setLong(4, getOldPGTurnoverGroupReplacementID());
                stmt.setLong(5, getOldPGTurnoverGroupSalesID());
                stmt.setLong(6, getOldPGTurnoverGroupLossID());
                stmt.setLong(7, getOldPGTurnoverGroupAdvanceID());
                stmt.setLong(8, getOldPGTurnoverGroupCorrectionsID());
                stmt.setLong(9, getOldPGTurnoverGroupWashCOGID());
                stmt.setLong(10, getOldPGTurnoverGroupLoanID());
                stmt.setLong(11, getOldPGTurnoverGroupRentNotRetID());

                rs = stmt.executeQuery();
                while (rs.next()) {
                    // update all product from productgroup
                    crtProductTurnoverGroupRentID = rs.getLong(1);
                    if (rs.wasNull()) {
                        crtProductTurnoverGroupRentID = -1;
                    }
                    crtProductTurnoverGroupWashID = rs.getLong(2);
                    if (rs.wasNull()) {
                        crtProductTurnoverGroupWashID = -1;
                    }
                    crtProductTurnoverGroupReplacementD = rs.getLong(3);
                    if (rs.wasNull()) {
                        crtProductTurnoverGroupReplacementD = -1;
                    }
                    crtProductTurnoverGroupSalesD = rs.getLong(4);
                    if (rs.wasNull()) {
                        crtProductTurnoverGroupSalesD = -1;
                    }
                    crtProductTurnoverGroupLossID = rs.getLong(5);
                    if (rs.wasNull()) {
                        crtProductTurnoverGroupLossID = -1;
                    }

                    crtProductTurnoverGroupAdvanceID = rs.getLong(6);
                    if (rs.wasNull()) {
                        crtProductTurnoverGroupAdvanceID = -1;
                    }

                    crtProductTurnoverGroupCorrectionsID = rs.getLong(7);
                    if (rs.wasNull()) {
                        crtProductTurnoverGroupCorrectionsID = -1;
                    }

                    crtProductTurnoverGroupWashCOGID = rs.getLong(8);
                    if (rs.wasNull()) {
                        crtProductTurnoverGroupWashCOGID = -1;
                    }

                    crtProductTurnoverGroupLoanID = rs.getLong(9);
                    if (rs.wasNull()) {
                        crtProductTurnoverGroupLoanID = -1;
                    }

                    crtProductTurnoverGroupRentNotRetID = rs.getLong(10);
                    if (rs.wasNull()) {
                        crtProductTurnoverGroupRentNotRetID = -1;
                    }
                    productID = rs.getLong(11);

                    stmtUpdate.setTimestamp(1, new Timestamp(System.currentTimeMillis()));
                    stmtUpdate.setLong(2, getSysUserID());

                    // In this pass columns that followed the group are set to null rather than to
                    // the group's new value, and every matched row is written.
                    if (crtProductTurnoverGroupRentID != -1 &&
                        crtProductTurnoverGroupRentID != getOldPGTurnoverGroupRentID()) {
                        stmtUpdate.setLong(3, crtProductTurnoverGroupRentID);
                    } else {
                        stmtUpdate.setNull(3, Types.NUMERIC);
                    }

                    if (crtProductTurnoverGroupWashID != -1 &&
                        getOldPGTurnoverGroupWashID() != crtProductTurnoverGroupWashID) {
                        stmtUpdate.setLong(4, crtProductTurnoverGroupWashID);
                    } else {
                        stmtUpdate.setNull(4, Types.NUMERIC);
                    }

                    if (crtProductTurnoverGroupReplacementD != -1 &&
                        getOldPGTurnoverGroupReplacementID() != crtProductTurnoverGroupReplacementD) {
                        stmtUpdate.setLong(5, crtProductTurnoverGroupReplacementD);
                    } else {
                        stmtUpdate.setNull(5, Types.NUMERIC);
                    }

                    if (crtProductTurnoverGroupSalesD != -1 &&
                        getOldPGTurnoverGroupSalesID() != crtProductTurnoverGroupSalesD) {
                        stmtUpdate.setLong(6, crtProductTurnoverGroupSalesD);
                    } else {
                        stmtUpdate.setNull(6, Types.NUMERIC);
                    }

                    if (crtProductTurnoverGroupLossID != -1 &&
                        getOldPGTurnoverGroupLossID() != crtProductTurnoverGroupLossID) {
                        stmtUpdate.setLong(7, crtProductTurnoverGroupLossID);
                    } else {
                        stmtUpdate.setNull(7, Types.NUMERIC);
                    }

                    if (crtProductTurnoverGroupAdvanceID != -1 &&
                        getOldPGTurnoverGroupAdvanceID() != crtProductTurnoverGroupAdvanceID) {
                        stmtUpdate.setLong(8, crtProductTurnoverGroupAdvanceID);
                    } else {
                        stmtUpdate.setNull(8, Types.NUMERIC);
                    }

                    if (crtProductTurnoverGroupCorrectionsID != -1 &&
                        getOldPGTurnoverGroupCorrectionsID() != crtProductTurnoverGroupCorrectionsID) {
                        stmtUpdate.setLong(9, crtProductTurnoverGroupCorrectionsID);
                    } else {
                        stmtUpdate.setNull(9, Types.NUMERIC);
                    }

                    if (crtProductTurnoverGroupWashCOGID != -1 &&
                        getOldPGTurnoverGroupWashCOGID() != crtProductTurnoverGroupWashCOGID) {
                        stmtUpdate.setLong(10, crtProductTurnoverGroupWashCOGID);
                    } else {
                        stmtUpdate.setNull(10, Types.NUMERIC);
                    }

                    if (crtProductTurnoverGroupLoanID != -1 &&
                        getOldPGTurnoverGroupLoanID() != crtProductTurnoverGroupLoanID) {
                        stmtUpdate.setLong(11, crtProductTurnoverGroupLoanID);
                    } else {
                        stmtUpdate.setNull(11, Types.NUMERIC);
                    }
                    
                    if (crtProductTurnoverGroupRentNotRetID != -1 &&
                        getOldPGTurnoverGroupRentNotRetID() != crtProductTurnoverGroupRentNotRetID) {
                        stmtUpdate.setLong(12, crtProductTurnoverGroupRentNotRetID);
                    } else {
                        stmtUpdate.setNull(12, Types.NUMERIC);
                    }

                    stmtUpdate.setLong(13, productID);

                    stmtUpdate.executeUpdate();
                }
            }
        } catch (Exception e) {
            // Any failure stops both passes, and updates already executed are not undone here.
            ExceptionHandlerServer.handle(e);
        } finally {
            try {
                DbUtils.close(stmt);
                DbUtils.close(rs);
                if (stmtUpdate != null) {
                    stmtUpdate.close();
                }
            } catch (SQLException ex) {
                ExceptionHandlerServer.handle(ex);
            }
        }
    }

    /**
     * Lists every group with its code and its description in the given language, with no filter or
     * ordering, as plain ProductGroup objects.
     */
    @Override
    public ArrayList getProductGroupsForExportToIndaut(long languageID) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList al = new ArrayList();

        ProductGroup pg = null;

        try {

            Connection con = Transaction.getConnection();

            // The description is placed in the legacy code field; a null description becomes a
            // single space.
            String sqlStatement =
                    "select  pg.code , (select pgd.description \n" +
                    "\t\t\t\t                                  from productgroup_desc pgd \n" +
                    "\t\t\t\t                                  where pgd.language_id= ? \n" +
                    "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\tand pg.productgroup_id=pgd.productgroup_id )\n" +
                    "from productgroup pg ";

            stmt = con.prepareStatement(sqlStatement);

            stmt.setLong(1, languageID);
            rs = stmt.executeQuery();


            while (rs.next()) {

                int idx = 1;
                pg = new ProductGroup();

                pg.setCode(rs.getString(idx++));
                // The description is put into the legacy code field, and wasNull then refers to
                // this description column.
                pg.setLegacyProductGroupCode(rs.getString(idx++));

                if (rs.wasNull()) {
                    pg.setLegacyProductGroupCode(" ");
                }
                al.add(pg);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return al;
    }

    /**
     * Writes the group's current code into PRODUCT_LINK for every product of the group, one update
     * per product; a product without a PRODUCT_LINK row updates nothing and is passed over
     * silently.
     */
    public void updateProductLink(ProductGroup productGroup) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        ResultSet rs = null;
        PreparedStatement stmtUpdate = null;
        PreparedStatement stmt = null;
        String sqlStatement = null;
        long productID = 0;

        try {
            sqlStatement =
                    "UPDATE PRODUCT_LINK SET " + "TIMESTAMP = ?, " + "SYSTEMUSER_ID = ?, " +
                    "PRODUCTGROUPCODE = ? WHERE PRODUCT_ID = ?";
            stmtUpdate = con.prepareStatement(sqlStatement);

            // Products are found through PRODUCTGROUP_ID, so any product moved out of the group
            // before this runs is not touched.
            sqlStatement =
                    "SELECT PRODUCT_ID from PRODUCT WHERE PRODUCTGROUP_ID" +
                    " = ?";
            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, productGroup.getID());

            rs = stmt.executeQuery();
            while (rs.next()) {
                // update all product from productgroup
                productID = rs.getLong(1);

                stmtUpdate.setTimestamp(1, new Timestamp(System.currentTimeMillis()));
                stmtUpdate.setLong(2, getSysUserID());
                stmtUpdate.setString(3, productGroup.getCode());

                stmtUpdate.setLong(4, productID);
                stmtUpdate.executeUpdate();
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            try {
                DbUtils.close(stmt);
                DbUtils.close(rs);
                if (stmtUpdate != null) {
                    stmtUpdate.close();
                }
            } catch (SQLException ex) {
                ExceptionHandlerServer.handle(ex);
            }
        }
    }


    /**
     * Returns the product's group with only its id and the two exclusion flags filled, or null
     * when the product is not found or has no matching group.
     */
    @Override
    public ProductGroup getProductGroupForProduct(long productID) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ProductGroup pg = null;
        try {

            Connection con = Transaction.getConnection();
            String sqlStatement =

                    "SELECT PG.PRODUCTGROUP_ID, PG.EXCLUDECORRSHORTAGES, PG.EXCLUDECORROVERDELIVERIES FROM " +
                    "PRODUCT P, PRODUCTGROUP PG WHERE P.PRODUCTGROUP_ID = PG.PRODUCTGROUP_ID AND P.PRODUCT_ID = ? ";
            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, productID);
            rs = stmt.executeQuery();
            if (rs.next()) {
                int idx = 1;
                pg = new ProductGroup(rs.getLong(idx++));
                // Only "Y" sets a flag; null or any other value reads as false.
                pg.setCorrectionShortages("Y".equals(rs.getString(idx++)));
                pg.setCorrectionOverDeliveries("Y".equals(rs.getString(idx++)));

            }

        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return pg;
    }

    /**
     * Returns the product's group with only the group id and activity id, or null when no matching
     * row exists.
     */
    @Override
    public ProductGroup getProductGroupInfoForProduct(long productID) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ProductGroup pg = null;
        try {

            Connection con = Transaction.getConnection();
            String sqlStatement =
                    "select PG.PRODUCTGROUP_ID, PG.ACTIVITY_ID \n" + "  from PRODUCTGROUP PG, PRODUCT P\n" +
                    " where P.PRODUCTGROUP_ID = PG.PRODUCTGROUP_ID\n" + "   and P.PRODUCT_ID = ?";

            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, productID);
            rs = stmt.executeQuery();
            if (rs.next()) {
                int idx = 1;
                pg = new ProductGroup(rs.getLong(idx++));
                // The index is not advanced because the activity id is the last column.
                pg.setActivity(new Activity(rs.getLong(idx)));
            }

        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return pg;
    }

    /**
     * Lists each group that has a product in the plant's unique item buffer, paired with its
     * description in the session language; groups without a description in that language drop out
     * through the inner join.
     */
    @Override
    public List<DTOCode> findAllProductGroupsForProcessBuffer(long plantID) throws ServerArchipelException {
        String sql =
            "SELECT DISTINCT pgd.productgroup_id, pgd.description \n" +
            "  FROM uniqueitembufferinfo ubi, product p JOIN productgroup_desc pgd ON pgd.productgroup_id = p.productgroup_id \n" +
            " WHERE ubi.plant_id = ? \n" + "   AND p.product_id = ubi.product_link_id \n" + "   AND pgd.language_id = ?";
        List<DTOCode> productGroups = new ArrayList<DTOCode>();
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = con.prepareStatement(sql);
            stmt.setLong(1, plantID);
            stmt.setLong(2, getSession().getCurrentLanguage().getID());
            rs = stmt.executeQuery();
            while (rs.next()) {
                // The DTO code is left empty; only the id and description are filled.
                DTOCode productGroup = new DTOCode(rs.getLong(1), "", rs.getString(2));
                productGroups.add(productGroup);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return productGroups;
    }

    /**
     * All "old" values live in session variables, default -1 when unset, so they survive between
     * the load and the store of one edit.
     */
    private long getOldPGTurnoverGroupWashID() {
        return getSessionVariableLongType("oldPGTurnoverGroupWashID", -1);
    }

    private void setOldPGTurnoverGroupWashID(long oldPGTurnoverGroupWashID) {
        setSessionVariable("oldPGTurnoverGroupWashID", oldPGTurnoverGroupWashID);
    }

    /**
     * Set by loadInfo from the stored rent turnover group, with 0 for a null column, and read by
     * updateProductTurnoverGroups.
     */
    private long getOldPGTurnoverGroupRentID() {
        return getSessionVariableLongType("oldPGTurnoverGroupRentID", -1);
    }

    private void setOldPGTurnoverGroupRentID(long oldPGTurnoverGroupRentID) {
        setSessionVariable("oldPGTurnoverGroupRentID", oldPGTurnoverGroupRentID);
    }

    private long getOldPGTurnoverGroupReplacementID() {
        return getSessionVariableLongType("oldPGTurnoverGroupReplacementID", -1);
    }

    private void setOldPGTurnoverGroupReplacementID(long oldPGTurnoverGroupReplacementID) {
        setSessionVariable("oldPGTurnoverGroupReplacementID", oldPGTurnoverGroupReplacementID);
    }

    private long getOldPGTurnoverGroupSalesID() {
        return getSessionVariableLongType("oldPGTurnoverGroupSalesID", -1);
    }

    private void setOldPGTurnoverGroupSalesID(long oldPGTurnoverGroupSalesID) {
        setSessionVariable("oldPGTurnoverGroupSalesID", oldPGTurnoverGroupSalesID);
    }

    private long getOldPGTurnoverGroupLossID() {
        return getSessionVariableLongType("oldPGTurnoverGroupLossID", -1);
    }

    private void setOldPGTurnoverGroupLossID(long oldPGTurnoverGroupLossID) {
        setSessionVariable("oldPGTurnoverGroupLossID", oldPGTurnoverGroupLossID);
    }

    /**
     * Written by loadDetails, 0 when the group had no tax group, and compared with the new tax
     * group to decide on the second pass in updateProductTurnoverGroups.
     */
    private long getOldTaxGroupID() {
        return getSessionVariableLongType("oldTaxGroupID", -1);
    }

    private void setOldTaxGroupID(long oldTaxGroupID) {
        setSessionVariable("oldTaxGroupID", oldTaxGroupID);
    }

    private long getOldPGTurnoverGroupAdvanceID() {
        return getSessionVariableLongType("oldPGTurnoverGroupAdvanceID", -1);
    }

    private void setOldPGTurnoverGroupAdvanceID(long oldPGTurnoverGroupAdvanceID) {
        setSessionVariable("oldPGTurnoverGroupAdvanceID", oldPGTurnoverGroupAdvanceID);
    }

    private long getOldPGTurnoverGroupCorrectionsID() {
        return getSessionVariableLongType("oldPGTurnoverGroupCorrectionsID", -1);
    }

    private void setOldPGTurnoverGroupCorrectionsID(long oldPGTurnoverGroupCorrectionsID) {
        setSessionVariable("oldPGTurnoverGroupCorrectionsID", oldPGTurnoverGroupCorrectionsID);
    }

    private long getOldPGTurnoverGroupWashCOGID() {
        return getSessionVariableLongType("oldPGTurnoverGroupWashCOGID", -1);
    }

    private void setOldPGTurnoverGroupWashCOGID(long oldPGTurnoverGroupWashCOGID){
        setSessionVariable("oldPGTurnoverGroupWashCOGID",oldPGTurnoverGroupWashCOGID);
    }

    private long getOldPGTurnoverGroupLoanID() {
        return getSessionVariableLongType("oldPGTurnoverGroupLoanID", -1);
    }

    private void setOldPGTurnoverGroupLoanID(long oldPGTurnoverGroupLoanID){
        setSessionVariable("oldPGTurnoverGroupLoanID",oldPGTurnoverGroupLoanID);
    }
    
    private long getOldPGTurnoverGroupRentNotRetID() {
        return getSessionVariableLongType("oldPGTurnoverGroupRentNotRetID", -1);
    }

    private void setOldPGTurnoverGroupRentNotRetID(long oldPGTurnoverGroupRentNotRetID){
        setSessionVariable("oldPGTurnoverGroupRentNotRetID",oldPGTurnoverGroupRentNotRetID);
    }

    /**
     * Fallback plant for the combo query and loadPlantDepartment when the session has no business
     * unit with a plant.
     */
    @Override
    public void setPlantID(long plantID) throws ServerArchipelException {
        setSessionVariable("plantID", plantID);
    }

    /**
     * -1 when setPlantID has not been called in this session.
     */
    private long getPlantID() {
        return getSessionVariableLongType("plantID", -1);
    }

    /**
     * Null when actionsBeforeStorePO has not stored a code in this session.
     */
    private String getOldProductGroupCode() {
        return (String)getSessionVariable("oldProductGroupCode");
    }

    private void setOldProductGroupCode(String oldProductGroupCode){
        setSessionVariable("oldProductGroupCode",oldProductGroupCode);
    }

    /**
     * Asks the settings manager on every call, so a module change is picked up without a restart
     * of this delegate.
     */
    private boolean hasChargeSpecialSize() {
        return systemSettingsAndModulesMgr.hasModule(ABSModules.CHARGESPECIALSIZE);
    }

    /**
     * Returns the group's descriptions through the helper's loadDecs, cast from its raw list.
     */
    @Override
    public List<DescriptionObject> getAllDescriptions(long productGroupID) throws SQLException {
        return (List) pdDescriptionObject.loadDecs(productGroupID);
    }

    /**
     * Returns the code of the product's group, or the empty string when no product with that id is
     * found.
     */
    @Override
    public String getProductGroupCode(long productID) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        String result = "";

        try {
            String sqlStatement =
                "select PG.CODE\n" + "  from PRODUCT P\n" + "  join PRODUCTGROUP PG\n" + "    on PG.PRODUCTGROUP_ID = P.PRODUCTGROUP_ID\n" +
                " where P.PRODUCT_ID = ?";
            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, productID);

            rs = stmt.executeQuery();
            if (rs.next()) {
                result = rs.getString(1);
            }

        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return result;
    }

    /**
     * Returns a group with only its code, session-language description and activity (id, code,
     * description), or null when no group with that id exists. Column order: 1 code, 2 group
     * description, 3 activity id, 4 activity code, 5 activity description.
     */
    @Override
    public ProductGroup getMinimalProductGroupInfo(long productGroupID) throws ServerArchipelException{
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        long languageID = getSession().getCurrentLanguage().getID();

        try {
            // The language id is written into both subselects, so the group id is the only bind.
            String sqlStatement = "select PG.CODE,\n"
                                    + getCFsDescriptionSubSelect("PG.PRODUCTGROUP_ID", "PRODUCTGROUP", String.valueOf(languageID))
                                    + ",\n"
                                    + "\t\t\t\tA.ACTIVITY_ID,\n"
                                    + "\t\t\t\tA.CODE,\n"
                                    + getCFsDescriptionSubSelect("A.ACTIVITY_ID", "ACTIVITY", String.valueOf(languageID))
                                    + "  from PRODUCTGROUP PG\n" + "  join ACTIVITY A\n" + "    on PG.ACTIVITY_ID = A.ACTIVITY_ID\n"
                                    + " where PG.PRODUCTGROUP_ID = ?";

            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, productGroupID);

            rs = stmt.executeQuery();
            if(rs.next()){
                int index = 1;
                ProductGroup productGroup = new ProductGroup(productGroupID);
                productGroup.setCode(rs.getString(index++));
                productGroup.addDescription(new DescriptionObject('X', getSession().getCurrentLanguage(), rs.getString(index++)));
                productGroup.setActivity(new Activity(rs.getLong(index++)));
                productGroup.getActivity().setCode(rs.getString(index++));
                productGroup.getActivity().addDescription(new DescriptionObject('X', getSession().getCurrentLanguage(), rs.getString(index++)));

                return productGroup;
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return null;
    }
}
